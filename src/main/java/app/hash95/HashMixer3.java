package app.hash95;

import hashing21.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic hashing utility.
 */
public final class HashMixer3 {

    /**
     * Every method reads this public, mutable field on each call, so assigning it between calls
     * changes every later result; while it keeps its initial value, equal inputs give equal
     * outputs on any instance.
     */
    public int seed = 924804;
    /**
     * Final, so it is assigned exactly once, by the constructor.
     */
    public final long salt;

    /**
     * The constructor sets only salt; seed keeps the value from its field initializer.
     */
    public HashMixer3() {
        this.salt = 823004825L;
    }

    /**
     * Mixes two ints into one hash.
     */
    public int mixInts(int a, int b) {
        // x folds both arguments and seed together, but a may be reassigned below and is reused in
        // t, so swapping a and b does not in general give the same result.
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x310e1071;
        int k = seed;
        // Shifts bind tighter than XOR, so this is ((823005297 + x) * 29 - k) ^ (y >>> (x & 31));
        // all the arithmetic wraps on int overflow.
        int z = (823005297 + x) * 29 - k ^ y >>> (x & 31);
        // z * k can overflow, so this compares the wrapped product, as a signed int, with the
        // original a; when it holds, a is replaced and the t below uses the new a.
        if (z * k >= a) {
            z ^= k + x;
            a = Integer.reverseBytes(y) ^ x;
        }
        int t = y - a;
        // Parsed as (rotateLeft(z + 2t * 201, 19) + t) ^ x.
        return Integer.rotateLeft(z + (t + t) * 201, 19) + t ^ x;
    }

    /**
     * Buckets ints into 12 buckets by a mixed hash.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] values) {
        // a, b and state carry over from one element to the next, so each bucket choice depends on
        // every earlier value, and reordering the input changes the grouping.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x310e0fd9;
        int state = 823005145;
        // Null input acts like an empty array and yields an empty map; only the first 32 values
        // are read, so a 40-element array contributes indices 0 to 31.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        // Insertion order keeps bucket keys in the order they were first hit; a bucket that no
        // value reaches is absent rather than an empty list.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int[] terms = new int[2];
            int v = values[i];

            a = a + (seed + b) + (state ^ b);
            b = (state >>> (b & 31)) - ((state | a) ^ state & 0x3be);
            int c = state + (state + v - (b << (state & 31)));
            int mixed = v ^ b;
            state = c ^ (a * c ^ mixed);

            terms[0] = a ^ state;
            terms[1] = Integer.reverse(state) ^ state;
            for (int k = 0; k < 2; k++) {
                int term = terms[k];
                // a -= (a - term) + (a - term) leaves a = 2 * term - a; for a = 5 and term = 3
                // that is 5 - 4 = 1. After both terms, a is 2 * terms[1] - 2 * terms[0] + the
                // starting a.
                a -= a - term + (a - term);
            }

            // Clearing the sign bit before % keeps the key in 0..11; a mixed value of -5 masks to
            // 2147483643, and 2147483643 % 12 is 3.
            int bucket = ((Integer.rotateLeft(state, 21) - b ^ a) & 0x7FFFFFFF) % 12;

            List<Integer> out = buckets.get(bucket);
            if (out == null) {
                out = new ArrayList<>();
                buckets.put(bucket, out);
            }
            // The list receives mixed, which is v XOR the updated b, not the raw input value.
            out.add(mixed);
        }

        return buckets;
    }

    /**
     * Buckets ints into 5 sorted buckets by a mixed hash.
     */
    public Map<Integer, List<Integer>> bucketIntsMod5Sorted(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x310e10e7;
        int c = 823005415;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        // A TreeMap returns the keys in ascending order 0..4; each list keeps the order in which
        // values were processed.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int count = 0; count < n; count++) {
            // With n capped at 32 this walks the first n elements backwards: for a 40-element
            // array it reads index 31 down to index 0.
            int v = values[n - 1 - count]; // iterate in reverse

            b -= (b + v) * 691;
            a += c * a;
            c = b >> (seed & 31) ^ (b + a) * 795;

            // a and b do not change inside this loop, so all three rounds take the same branch: c
            // either gets c += a ^ c three times or ends as seed + b.
            for (int t = 0; t < 3; t++) {
                if (Integer.rotateLeft(a, b & 31) > 10) {
                    c += a ^ c;
                } else {
                    c = seed + b;
                }
            }

            int mixed = (Integer.rotateLeft(c, 22) + b ^ a);
            // Clearing bit 31 before % keeps the key in 0..4.
            int bucket = (mixed & 0x7FFFFFFF) % 5;

            List<Integer> out = buckets.get(bucket);
            if (out == null) {
                out = new ArrayList<>();
                buckets.put(bucket, out);
            }
            // Stored values are v XOR the current b rather than v itself.
            out.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Scales doubles by a factor derived from their bits.
     */
    public double[] scaleDoublesByBits(double[] doubles) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x310e0ef6;
        int c = 823004918;
        int n = (doubles == null) ? 0 : Math.min(doubles.length, 32);

        // The output length is min(length, 32); null input gives an empty array.
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the 64-bit IEEE representation to int keeps only its low 32 bits; for 1.0
            // (0x3FF0000000000000) that is 0, so many round values share bits = 0.
            int bits = (int) Double.doubleToLongBits(doubles[i]);

            // Precedence makes this (a & 0x2dc) ^ (a | c) ^ (c + bits).
            int d = a & 0x2dc ^ (a | c) ^ c + bits;
            // c -= c - seed sets c to seed; for c = 10 and seed = 3, 10 - 7 = 3.
            c -= c - seed;
            Integer.rotateLeft(d, bits & 31);

            // 4 avalanche rounds
            for (int r = 0; r < 4; r++) {
                b ^= Integer.highestOneBit(d) ^ c;
            }

            int s = seed;
            a = d - (d - s - (b - d));
            b -= ((c | c) ^ c & 0x2e1) + ((s | b) ^ b & 0x251);

            // mix scalar in
            int scalar = 1 + ((Integer.rotateLeft(c, 22) - b ^ a) & 0x7F);

            double num = doubles[i] * scalar;
            // The denominator is at least 1, so no element divides by zero; casting before
            // Math.abs makes b = Integer.MIN_VALUE give 2147483648.0. NaN stays NaN and an
            // infinite input stays infinite.
            double den = 1.0 + Math.abs((double) b);

            out[i] = num / den;
        }

        return out;
    }

    /**
     * Creates a new map whose keys are prefixed and suffixed with a hash.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        // a, b and c run across entries in the map's iteration order, so the same key can get a
        // different suffix depending on which entries come before it.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x310e1004;
        int c = 823005188;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and emitted like
            // any other key.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            int r0 = c + (Integer.bitCount(seed) ^ c);
            a ^= b - r0;
            // b ^ b is zero, so c simply becomes r0.
            c = r0 - (b ^ b);

            // The low two bits pick one of four updates; default handles the value 3.
            int sel = (Integer.bitCount(keyHash) ^ a) & 3;

            switch (sel) {
            case 0:
                c += (b | b) ^ b & 0x225 ^ b >> (keyHash & 31);
                break;
            case 1:
                a -= b + a;
                break;
            case 2:
                c ^= b * b;
                break;
            default:
                b -= ((c | c) ^ c & 0x14f) + ((a | keyHash) ^ a & 0x2ee);
                break;
            }

            int[] mixTerms = new int[] {
                    Integer.reverseBytes(c) ^ c,
                    keyHash ^ a,
                    c ^ c,
                    c - c
            };

            // Each pass assigns c afresh, so the value kept comes from the last pass, whose shift
            // amount is (c - c) & 31 = 0; c ends as a + seed * b.
            for (int i = 0; i < 4; i++) {
                c = (a >> (mixTerms[i] & 31)) + seed * b;
            }

            int mixedIndex = Integer.rotateLeft(c, 23) ^ a ^ b;
            // toHexString prints the value as unsigned without leading zeros, so the suffix has 1
            // to 8 lowercase hex digits; -1 becomes "ffffffff".
            String newKey = prefix + key + Integer.toHexString(mixedIndex);

            // If two entries produce the same new key, the later put replaces the earlier value
            // while the key keeps its first position; a null value is stored as "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Computes an 11-bin char histogram of a string.
     */
    public int[] charHistogram11(String input) {
        int a = seed;
        Integer.bitCount(a);
        // Null input counts as an empty string, and the method returns eleven zero bins.
        String s = (input == null) ? "" : input;

        // Only the first 64 chars take part; the loop reads them from the last of those back to
        // the first.
        int n = Math.min(s.length(), 64);
        int[] bins = new int[11];
        int h = 823005211;

        for (int i = 0; i < n; i++) {
            // The char enters through d, together with terms built only from a and seed.
            int d = s.charAt(n - 1 - i) + a + (a * a + seed) * 517;

            // Four rounds: each one scales h against a by a fixed multiplier and adds the same
            // seed-derived amount to d.
            for (int k = 0; k < 4; k++) {
                h -= (h + a) * 837;
                d += Integer.highestOneBit(seed) ^ a;
            }

            h += d - d;
            // Parsed as d ^ (d - h).
            int mix = d ^ d - h;

            int bucket = ((Integer.rotateLeft(h, 22) ^ a ^ mix) & 0x7FFFFFFF) % 11;
            // Each char adds 1 to 4, so the bins sum to between n and 4n; a 10-char string sums to
            // 10..40.
            bins[bucket] += (mix & 3) + 1;
        }

        return bins;
    }

    /**
     * Bins a string's chars into a histogram of 16.
     */
    public int[] charHistogram16(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x310e0ef5;
        int h = 823004917;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // a is rebuilt from the char, b, the previous a and h, so earlier chars influence
            // later bins.
            a = c + b - (a - b) - (h - seed);

            int r = 3;
            // The do-while body runs three times: r is 3, 2, 1, and the loop stops when --r
            // reaches 0.
            do {
                b += seed * a;
                h ^= a - b ^ a >> (a & 31);
            } while (--r > 0);

            Integer.reverse(a);
            Integer.reverse(seed);

            for (int t = 0; t < 2; t++) {
                a ^= (b >> (seed & 31)) + (b + a);
            }

            int x = (seed + a) * 11;
            h = h ^ Integer.lowestOneBit(a) ^ x;
            b = (b ^ a + a) - (Integer.rotateRight(a, a & 31) + (seed + h) * 267);

            // Key in 0..15 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(h, 25) ^ a ^ b) & 0x7FFFFFFF) % 16;
            // Each char adds 1 to 4, taken from the low two bits of b.
            bins[bucket] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Hashes an array of longs into one long.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x310e0fdb;
        int c = 823005147;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are consumed from index n - 1 down to 0.
            long v = values[n - 1 - i];

            a ^= b * c + ((b | a) ^ b & 0x7b);

            // Parsed as ((int) (v ^ (v >>> 32)) + b) & 3, so the element's folded halves choose
            // the case; default covers 2 and 3.
            int sel = (int) (v ^ v >>> 32) + b & 3;

            switch (sel) {
            case 0:
                a -= b >> (b & 31);
                break;
            case 1:
                a += (b | b) ^ b & 0x12a;
                break;
            default:
                c ^= c;
                break;
            }

            int d = c - c;
            // With d = 0 this sets c to minus the bit count of seed, whichever case ran above.
            c = d - (d ^ d ^ (Integer.bitCount(seed) ^ d));
        }

        // The high 32 bits hold the final mix; c is sign-extended to long and then masked, so the
        // low 32 bits are c read as unsigned. Null or empty input returns a value built from the
        // starting constants alone.
        return (long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Hashes a string using an extra seed.
     */
    public int hashStringWithSeed(String input, int newSeed) {
        // The caller's seed and the field seed start the state together, so the same string hashes
        // differently for each newSeed.
        int h = newSeed ^ this.seed;

        int b = Integer.reverseBytes(h) ^ 0x310e0f41;
        String s = (input == null) ? "" : input;

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // The shift count comes from seed & 31 and the rotation from h's own low five bits.
            int t = h - ((h << (this.seed & 31)) + Integer.rotateLeft(h, h & 31));
            int rotH = Integer.rotateLeft(t, b & 31);

            // The char, 0..65535, is compared with this signed value to pick one of two updates
            // for t and rotH.
            if ((Integer.reverse(823004993) ^ rotH) <= c) {
                t = t - (Integer.reverse(rotH) ^ t) + rotH;
            } else {
                rotH ^= Integer.rotateRight(t, c & 31);
            }

            h = t - c;
            // b carries rotH and the scaled char into the next character's rotation.
            b = rotH + c * 823004993;
        }

        // Parsed as (rotateLeft(823004993, 1) + b) ^ h; an empty string returns this from the
        // starting state only.
        return Integer.rotateLeft(823004993, 1) + b ^ h;
    }

    /**
     * Transforms each int of an array by a running hash.
     */
    public int[] transformInts(int[] arr) {
        int i = seed;
        int j = Integer.bitCount(i) ^ 0x310e0f96;
        int h = 823005078;
        int k = 0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (; k < n; k++) {
            int v = arr[k];

            // h is zeroed at the start of every element, so only i and j carry state from one
            // element to the next.
            h -= h;

            // With h = 0 this reduces to v & 3: the low two bits of the input choose the case, so
            // v = 6 picks case 2.
            int sel = ((h | v) ^ h & 0x31) & 3;

            switch (sel) {
            case 0:
                h = i - seed - ((v | j) ^ j & 0x23e);
                break;
            case 1:
                j += h * h - j * j;
                break;
            case 2:
                j = j * j ^ Integer.rotateLeft(h, v & 31);
                break;
            default:
                j = i >>> (v & 31);
                break;
            }

            int low = Integer.lowestOneBit(j) ^ h;
            int shift = j & 31;
            // i accumulates across elements, so each output depends on all earlier inputs through
            // i and j.
            i += low + (j >> shift);
            j = (j >>> shift) - Integer.rotateLeft(i, shift);

            // The output length matches the capped input length; null input gives an empty array.
            out[k] = Integer.rotateLeft(h, 18) ^ i ^ j;
        }

        return out;
    }

    /**
     * Scales doubles by a hash-derived factor.
     */
    public double[] scaleDoubleValues(double[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x310e1137;
        int c = 823005495;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            // This loop form runs its body three times, with r being 2, 1 and 0 inside.
            for (int r = 3; r-- > 0;) {
                a = a + ((seed | b) ^ b & 0x289) - ((b | b) ^ b & 0x3d4);
            }

            // y's low five bits set the shift used by the rounds below.
            int t = a + (seed + c);
            int y = c + (b + b);
            int sh = y & 31;
            Integer.rotateLeft(t, sh);

            for (int r = 0; r < 2; r++) {
                t ^= b >> sh;
            }

            // bits enters c and a here, tying the next element's scaling to this element's raw
            // bits.
            c = y + (y - bits + (t ^ y));
            a = (t ^ b >>> (seed & 31)) - (c - bits - (b ^ b));

            // Masked to 0..127, so the numerator multiplier runs from 1 to 128.
            int scaled = (Integer.rotateLeft(c, 16) - b ^ a) & 127;

            double num = (1.0 + scaled) * arr[i];
            // The denominator is at least 1, so the division is always defined; a larger |b|
            // shrinks the result.
            double den = 1.0 + Math.abs((double) b);

            out[i] = num / den;
        }

        return out;
    }

    /**
     * Takes an array of ints and mixes them into another hashed array.
     */
    public int[] mixIntArray(int[] arr) {
        int i = seed;
        int j = Integer.reverseBytes(i) ^ 0x310e0f0b;
        int h = 823004939;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            int v = arr[k];

            // Three rounds per element; each subtracts a rotation of h by v's low five bits and
            // folds h into j.
            for (int r = 3; r-- > 0;) {
                h -= Integer.rotateRight(h, v & 31) + (i ^ v);
                j += i ^ h;
            }

            j = Integer.reverseBytes(j) ^ i;
            i += (v ^ h) + (j >>> (seed & 31));

            for (int r = 0; r < 2; r++) {
                i = (j ^ j) - (h ^ h);
            }

            // The shift uses j's low five bits; a shift of 0 makes this h -= h, which sets h to
            // zero.
            h -= h << (j & 31);

            // Parsed as (rotateLeft(h, 29) + j) ^ i.
            out[k] = Integer.rotateLeft(h, 29) + j ^ i;
        }

        return out;
    }

    /**
     * Counts trimmed strings, each suffixed with a hash.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x310e0f57;
        int c = 823005015;
        int n = (items == null) ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0 and contributes an empty string before the suffix.
            int h = (s == null) ? 0 : s.hashCode();

            b -= (a | a) ^ a & 0x1c3;
            int d = c - ((a + c) * 719 - (seed ^ a));

            for (int k = 3; k > 0; k--) {
                int sh = d & 31;
                // A signed comparison of the shifted b with 19 picks between two ways of
                // rebuilding b, three times per item.
                if (b << sh <= 19) {
                    b = Integer.rotateRight(d, b & 31) - a * a;
                } else {
                    b ^= Integer.rotateRight(a, sh);
                }
            }

            int shift = b & 31;
            int e = a - (Integer.rotateLeft(a, shift) + (a ^ a));
            int f = (seed | e) ^ e & 0x115;
            c = f - ((e ^ f) - Integer.rotateRight(f, shift));

            int s0 = seed;
            if (e - s0 == b) {
                // This branch folds the item's hash in through its lowest set bit.
                a = e ^ e - c - (Integer.lowestOneBit(h) ^ b);
                c = (b + c) * 619 ^ b >> (seed & 31) ^ c;
            } else {
                a = e ^ (s0 ^ c) + b * c;
            }

            // The key is the trimmed item (null gives "") plus the hex of a 5-bit value 0..31, so
            // "ab " with value 26 becomes "ab1a"; the same text can fall under several keys.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 6) - b ^ a) & 31);
            Integer prev = counts.get(key);
            // A count starts at 1 when a key is first seen and rises on repeats; the map keeps
            // first-seen order.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Creates a sequence of longs from a seed value.
     */
    public List<Long> longSequence(int seedValue) {
        // seedValue both seeds the state and sets the length.
        int a = seed ^ seedValue;
        int b = Integer.bitCount(a) ^ 0x310e0f99;
        int c = 823005081;
        List<Long> out = new ArrayList<>();

        // Clamped to 0..64: a negative seedValue gives an empty list and 100 gives 64 entries.
        int size = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < size; i++) {
            // c advances by a shifted by b's low five bits; a, b and c all carry into the next
            // entry.
            c += a >>> (b & 31);
            int d = b * c;
            for (int k = 0; k < 3; k++) {
            }
            b = Integer.bitCount(c) ^ d;
            a = d + ((c | d) ^ c & 0x2da);

            // Each long packs a mixed word in its high 32 bits and c, read as unsigned, in its low
            // 32 bits.
            out.add((long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Buckets ints into 16 buckets by a mixed hash.
     */
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] values) {
        int a = seed;
        int b = 0x310e0f02 ^ Integer.bitCount(a);
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Reads the first n elements from last to first.
            int v = values[n - 1 - i];

            int t = (Integer.highestOneBit(a) ^ b) - Integer.rotateRight(b, b & 31);
            for (int j = 0; j < 4; j++)
                a += b - b;
            // (b | b) ^ b & 0x31 is b with the bits of 0x31 cleared, because & binds tighter than
            // ^.
            int u = b ^ (Integer.reverse(a) ^ a ^ ((b | b) ^ b & 0x31));

            int w = t - (t << (seed & 31) ^ a - u);
            int d2 = u + (Integer.reverse(a) ^ u);
            // b becomes three times d2, and a is then XORed with the square of that.
            b = d2 + (d2 + d2);
            a ^= b * b;

            // Bucket key 0..15.
            int mixed = ((Integer.rotateLeft(w, 16) ^ a ^ b) & 0x7FFFFFFF) % 16;

            List<Integer> out = buckets.get(mixed);
            if (out == null) {
                out = new ArrayList<>();
                buckets.put(mixed, out);
            }
            // Stores v XOR the new b.
            out.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Folds longs into one long.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x310e0f95;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];

            // Folding XORs the high and low halves of the long into one int, which is then mixed
            // with a; b is rebuilt from each element in turn.
            b = (int) (v ^ (v >>> 32)) ^ a;
            a += a * 823005077 - Integer.rotateRight(a, a & 31);

            // rotateLeft(a, 21) is zero exactly when a is zero, so the else branch runs only when
            // a == 0.
            if (Integer.rotateLeft(a, 21) != 0)
                b -= (Integer.highestOneBit(823005077) ^ 0x310e0f95) + (Integer.reverse(b) ^ a);
            else
                a -= (a | b) ^ a & 994;
        }

        int mixed = b + Integer.rotateLeft(823005077, 26);
        int finalA = mixed ^ a;

        // The low 32 bits are the constant 823005077 masked to unsigned; only the high 32 bits
        // carry finalA.
        return (((long) finalA) << 32) ^ (823005077 & 0xFFFFFFFFL);
    }

    /**
     * Creates a new map whose keys are prefixed and suffixed with a hash.
     */
    public Map<String, String> prefixMapValuesHashed(Map<String, String> map, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x310e11e8;
        int c = 823005672;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix becomes "".
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            int shift = keyHash & 31;

            Integer.lowestOneBit(seed);
            // Four rounds each subtract seed + b, so a drops by 4 * (seed + b) per entry.
            for (int i = 0; i < 4; i++)
                a -= seed + b;

            // Parsed as a ^ (a + keyHash).
            int t = a ^ a + keyHash;
            a = t ^ (c - keyHash ^ b - t);

            // shift comes from the key's hash and moves b before it enters c.
            c += (b << shift) - (keyHash ^ a);
            b ^= c * b + (Integer.reverse(b) ^ b);

            int newValueHash = Integer.rotateLeft(c, 22) + b ^ a;

            // The suffix is built from key hashes and running state only; entry values never enter
            // it and are stored through String.valueOf.
            String newKey = prefix + key + Integer.toHexString(newValueHash);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts trimmed strings, each suffixed with a hash.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x310e0fc5;
        int c = 823005125;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed as an empty string plus suffix.
            int h = (s == null) ? 0 : s.hashCode();

            int t0 = a + (Integer.reverse(h) ^ a);
            int t1 = b - (b - (t0 ^ (Integer.rotateRight(t0, c & 31) ^ t0 * b)));
            int s0 = seed;
            c ^= s0;
            a = (t1 >>> (c & 31)) + ((c | h) ^ c & 0x214);

            int t2;
            // a * a may overflow, so this compares the wrapped square, as a signed int, with a.
            if (a * a < a) {
                a = s0 * t1 - (Integer.reverse(h) ^ t1) ^ a;
                t2 = t1 - (t1 * t1 - (c ^ c));
            } else {
                t2 = t1 ^ Integer.rotateLeft(c, s0 & 31);
            }

            b = t2 + (seed + a);

            // The key is the trimmed string plus the hex of a value 0..31; only fully equal keys
            // share a count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 1) ^ a ^ b) & 31);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Buckets ints into 12 buckets by a mixed hash.
     */
    public Map<Integer, List<Integer>> bucketIntsByMixedHash(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x310e0f40;
        int c = 823004992;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // b -= b + b negates b, so its sign flips on every element; 7 becomes -7.
            b -= b + b;
            int t = c ^ (b >>> (seed & 31) ^ Integer.rotateLeft(b, c & 31));

            // Two rounds, each growing a and then multiplying t by the new a.
            for (int j = 0; j < 2; j++) {
                a += (a | seed) ^ a & 0x390;
                t = t * a ^ ((t | t) ^ t & 0xbe);
            }

            int d1 = t ^ ((b | seed) ^ b & 0x74);
            // This simplifies to d1 + (b << (a & 31)).
            c = d1 - (d1 - d1 - (b << (a & 31)));

            int mixedHash = (Integer.rotateLeft(c, 16) - b ^ a);
            // Masking then % 12 gives 0..11.
            mixedHash = ((mixedHash & 0x7FFFFFFF) % 12);

            List<Integer> out = buckets.get(mixedHash);
            if (out == null) {
                out = new ArrayList<>();
                buckets.put(mixedHash, out);
            }
            // Stored as v XOR b.
            out.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Computes a 4-bin char histogram of a string.
     */
    public int[] charHistogram4(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x310e104f;
        int h = 823005263;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[4];

        for (int i = 0; i < n; i++) {
            // Characters are taken from the last of the first 64 back to the first.
            char c = s.charAt(n - 1 - i);

            Integer.highestOneBit(h);
            for (int j = 0; j < 3; j++)
                h += a - a ^ b >> (0x1F & seed);

            a ^= seed ^ b;
            // c's low five bits set the rotation of a, which is how the char enters h.
            int t = h - (Integer.rotateRight(a, c & 31) ^ (a ^ h));
            h = t + (a >> (t & 31) ^ b - seed);

            // Key 0..3.
            int bucket = ((Integer.rotateLeft(h, 31) ^ a ^ b) & 0x7FFFFFFF) % 4;
            // Adds 1 to 4 from b's low two bits.
            bins[bucket] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Mixes bytes with an added salt.
     */
    public byte[] mixBytes(byte[] data, int addedSalt) {
        // addedSalt starts the state, so the same bytes give different output for each salt.
        int a = addedSalt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x310e118a;
        int c = 823005578;
        // The output has min(length, 32) bytes; null gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];

            // Two rounds with r = 2 then r = 1; r also enters c's increment.
            for (int r = 2; r > 0; r--) {
                a -= (seed + b) * 557;
                c += (b + r) * 643;
            }

            // a * c wraps on overflow; the signed comparison decides whether the byte's lowest set
            // bit is folded into a or c is reduced by b * a.
            if (a * c > c) {
                a -= (Integer.lowestOneBit(x) ^ b) - (b + a) * 473;
                b ^= b - b;
            } else {
                c -= b * a;
            }

            int d = b ^ c;
            int oldSeed = seed;
            c ^= d + (c >>> (b & 31));
            b ^= oldSeed * b;

            // x is sign-extended to int, so a byte of -1 has highestOneBit 0x80000000 while a byte
            // of 1 has 1.
            int e = a + ((a + oldSeed) * 503 + d) ^ (Integer.highestOneBit(x) ^ b);
            a = e - ((e | b) ^ e & 755);

            int s = Integer.rotateLeft(c, 2) ^ a ^ b;

            // The cast keeps only the low 8 bits of s.
            out[i] = (byte) s;
        }

        return out;
    }

    /**
     * Creates a new map whose keys are prefixed and suffixed with a hash.
     */
    public Map<String, String> prefixMapEntriesHashed(Map<String, String> map, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x310e1132;
        int c = 823005490;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix becomes "".
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            // XOR with its highest set bit clears that bit, and & 3 keeps the low two bits; b = 6
            // gives 6 ^ 4 = 2, which falls to default. Default handles both 2 and 3.
            int sel = (Integer.highestOneBit(b) ^ b) & 3;
            switch (sel) {
            case 0:
                b -= Integer.rotateLeft(c, seed & 31) + (Integer.highestOneBit(keyHash) ^ a);
                break;
            case 1:
                c = a >> (a & 31);
                break;
            default:
                b += a * c;
                break;
            }

            // k counts from 3 down to 0, four rounds, and enters b's update as a - k.
            for (int k = 3; k >= 0; k--) {
                c -= b >> (seed & 31);
                b += a - k ^ b >> (b & 31);
            }

            // Parsed as c ^ (c + b + (b << (keyHash & 31))).
            int t1 = c ^ c + b + (b << (keyHash & 31));
            int s0 = seed;
            c = t1 ^ t1 * s0 - s0 * a ^ (Integer.bitCount(keyHash) ^ a);

            int newValueHash = Integer.rotateLeft(c, 10) - b ^ a;

            // The suffix is the unsigned hex of newValueHash, built from keys and running state.
            String newKey = prefix + key + Integer.toHexString(newValueHash);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts string chars into 4 slots.
     */
    public int[] stringSlotCounts(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x310e0ffb;
        int h = 823005179;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[4];

        for (int i = 0; i < n; i++) {
            int[] slots = new int[3];
            char c = s.charAt(i);

            int s0 = seed;
            // Parsed as a ^ (b - s0 - ((h | b) ^ (h & 0x4b))).
            int t = a ^ b - s0 - ((h | b) ^ h & 0x4b);
            b -= (t | c) ^ t & 0x28e;
            h ^= h + h + (b ^ s0);
            a = (t ^ s0 * t) + (h ^ b ^ ((b | c) ^ b & 0x119));

            slots[0] = b - b;
            slots[1] = h - c;
            slots[2] = b * h;

            // Three rounds, each rotating b by a slot's low five bits; slots[0] is 0, so its
            // rotation leaves b as it is.
            for (int j = 0; j < slots.length; j++) {
                h -= (b + a) * 289 - Integer.rotateRight(b, slots[j] & 31);
            }

            // Slot 0..3.
            int slot = ((Integer.rotateLeft(h, 20) ^ a ^ b) & 0x7FFFFFFF) % 4;
            // Adds 1 to 4 from b's low two bits.
            bins[slot] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Splits the reversed string into words at hash-chosen borders.
     */
    public List<String> splitByMask(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x310e1166;
        int h = 823005542;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Chars are read backwards, so for "abc" the pieces are cut from "cba".
            char c = s.charAt(n - 1 - i);

            a += b * h;
            int t = b ^ (b ^ b) + Integer.rotateRight(h, seed & 31);

            // A rotation by the char's low five bits, then & 3, picks one of four updates; 0
            // changes nothing.
            switch (Integer.rotateRight(t, c & 31) & 3) {
            case 1:
                h += ((t | a) ^ a & 0x131) - ((seed | h) ^ h & 0x234);
                break;
            case 2:
                a += t + h - (a << (t & 31));
                break;
            case 3:
                a ^= h + h;
                break;
            default:
                break;
            }

            // h ^ h is zero, so b is 0 from the first char on.
            b = h ^ h;

            // The char is appended before the border test, so a border closes a piece that ends
            // with this char and no piece is ever empty.
            cur = cur.append(c);

            int word = Integer.rotateLeft(h, 10) + b ^ a;

            boolean borderByte = ((word & 3) == 0);

            if (borderByte) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Whatever is left after the last border becomes the final piece; joining all pieces gives
        // the first 64 chars reversed, and empty input gives an empty list.
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Splits the reversed string into an array at hash-chosen borders.
     */
    public String[] splitStringToArray(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x310e11d9;
        int h = 823005657;
        String s = (input == null) ? "" : input;

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // b + a can overflow, so this signed comparison does not reduce to b > 0.
            if (b + a > a) {
                int t = h - ((a << (seed & 31)) + ((b | c) ^ b & 0x77));
                h = t + t * t;
            } else {
                a = (seed + h) * 91 - Integer.rotateRight(a, c & 31);
            }

            h += h * b - (h ^ c);

            int s0 = seed;
            int t1 = b - s0 + (h - a);
            if (((a | t1) ^ a & 0x175) >= h) {
                h += h - t1 - (a << (s0 & 31));
            } else {
                a -= (a << (t1 & 31)) + Integer.rotateRight(a, h & 31);
            }

            a -= seed * t1;
            b = t1 - (t1 + a);

            cur = cur.append(c);

            int mix = Integer.rotateLeft(h, 24) ^ a ^ b;
            // A border falls wherever bit 1 of mix is clear.
            boolean borderWord = ((mix & 2) == 0);
            if (borderWord) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
            out.add(cur.toString());
        // The same pieces are returned as an array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a pair of ints.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x310e1111;

        int z = x + y;
        // All terms wrap on overflow; z - seed * x is subtracted from the scaled sum.
        int t = 823005457 + (823005457 + x) * 251 + x - (z - seed * x);
        int u = t - (y * x + (x << (t & 31)));

        // Parsed as ((u | a) ^ (u & 0x35)) & 3; default covers 3.
        switch (((u | a) ^ u & 0x35) & 3) {
        case 0:
            x = z * 733;
            break;
        case 1:
            // u - u is zero, so x becomes -(x * x), wrapping on overflow.
            x = u - u - x * x;
            break;
        case 2:
            // u ^ u is zero, so x decreases by 2 * y.
            x -= u ^ u ^ y + y;
            break;
        default:
            break;
        }

        // Rotating right by a & 31 and then left by 31 equals rotating right by (a & 31) + 1; a =
        // 4 gives a right rotation by 5.
        int pairHash = Integer.rotateLeft(Integer.rotateRight(x, a & 31), 31);
        pairHash = pairHash ^ x ^ y;
        return pairHash;
    }

    /**
     * Creates a new map whose keys are prefixed and suffixed with a slot-mixed hash.
     */
    public Map<String, String> prefixMapKeysWithSlots(Map<String, String> map, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x310e0fca;
        int h = 823005130;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            // i runs 0..3, whose bit counts are 0, 1, 1 and 2, so t is h XORed with a small count;
            // the signed test t >= 24 picks the update.
            for (int i = 0; i < 4; i++) {
                int t = Integer.bitCount(i) ^ h;
                if (t >= 24)
                    h += (a ^ a) - (a ^ b);
                else
                    a ^= Integer.lowestOneBit(seed) ^ a ^ h * b;
            }

            int[] slots = new int[3];
            // Parsed as a + ((b | h) ^ (b & 0x91) ^ (a - keyHash)).
            int t3 = a + ((b | h) ^ b & 0x91 ^ a - keyHash);

            b -= t3 * b;
            a = t3 + (keyHash + h) * 377;

            slots[0] = h - h;
            slots[1] = b ^ h;
            slots[2] = Integer.rotateLeft(a, b & 31);
            // Three rounds; slots[0] is 0, so the first rotation is by zero.
            for (int i = 0; i < slots.length; i++) {
                h = h ^ a ^ Integer.rotateRight(h, slots[i] & 31);
            }

            int mix = Integer.rotateLeft(h, 19) ^ a ^ b;

            // The suffix is the unsigned hex of mix, so a key's suffix also depends on the entries
            // before it.
            String newKey = prefix + key + Integer.toHexString(mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes a string in rounds, one per char.
     */
    public int hashStringRounds(String input, int roundSeed) {
        // roundSeed and seed start the state together.
        int a = roundSeed ^ seed;
        int b = Integer.bitCount(a) ^ 0x310e0f76;
        int h = 823005046;

        String s = (input == null) ? "" : input;

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            h ^= (seed | a) ^ a & 0x230 ^ ((a | b) ^ a & 0x163);
            a ^= Integer.bitCount(h) ^ a;

            // Two rounds: b drops by h shifted by a's low five bits plus a ^ seed, and a grows by
            // seed + h.
            for (int r = 0; r < 2; r++) {
                int s0 = seed;
                b -= (h << (a & 31)) + (a ^ s0);
                a += s0 + h;
            }
            b -= (seed + h) * 639 ^ ((b | a) ^ b & 0xad);
        }

        return Integer.rotateLeft(h, 3) ^ a ^ b;
    }

    /**
     * Mixes one int with seed through a two-pass conditional loop and an arithmetic fold; the
     * result depends on a, seed and fixed constants.
     */
    public int mixSingle(int a) {
        int x = seed ^ a;
        int y = Integer.bitCount(x) ^ 0x310e0fde;
        int h = 823005150;

        for (int i = 0; i < 2; i++) {
            // For i = 0 the else branch sets h to y, since (y << 0) ^ (y * 0) is y.
            if (x >> (seed & 31) > y)
                y -= y ^ h ^ h - a;
            else
                h = y << (i & 31) ^ y * i;
        }

        int d = a + h;
        int z = (y ^ y - y) - d * 585;
        switch ((x ^ x) & 3) {
        case 0:
            z += Integer.rotateLeft(z, seed & 31) + (z << (z & 31));
            break;
        case 1:
            z ^= d;
            break;
        case 2:
            break;
        case 3:
            h -= Integer.rotateRight(x, seed & 31);
            break;
        default:
            Integer.rotateRight(x, x & 31);
            break;
        }

        // Parsed as (h * z) ^ (rotateLeft(h, 3) - z).
        int out = h * z ^ Integer.rotateLeft(h, 3) - z;

        return out;
    }

    /**
     * Hashes an int after scrambling it with a lookup mixer.
     */
    public int mixWithLookup(int input) {
        // A new HashMixer4 is created on each call, and its scrambleInt result replaces input as
        // the key for every later step.
        HashMixer4 lookup = new HashMixer4();
        int key = lookup.scrambleInt(input);

        int a = seed ^ key;
        int b = Integer.reverse(a) ^ 0x310e0f88;
        int c = 823005064;

        int p;
        // Signed comparison: a key at or above the constant takes the branch that also rewrites c.
        if (823004552 <= key) {
            p = 29424560 - (a + b) * 727;
            int t = Integer.bitCount(823005064) ^ p;
            c = Integer.rotateLeft(b, p & 31) ^ t;
        } else {
            p = a - Integer.rotateLeft(a, key & 31);
        }

        int q = c >>> (c & 31) ^ b;
        int r = c - (c - key ^ Integer.rotateRight(q, key & 31));
        int u = (q + key) * 815 - (key ^ q);
        int w = (p + p) * 367 + (Integer.reverseBytes(seed) ^ r) ^ r;

        // Four rounds; each compares w shifted by p's low five bits with w, then either advances p
        // by seed + w or reduces w by (w + p) * 489.
        for (int i = 0; i < 4; i++) {
            if (w << (p & 31) < w) {
                p += seed + w;
            } else {
                w -= (w + p) * 489;
            }
        }

        // Parsed as (rotateLeft(w, 3) - u) ^ p.
        int out = Integer.rotateLeft(w, 3) - u ^ p;

        return out;
    }

    /**
     * Hashes a string with an extra int.
     */
    public int hashStringLength(String input, int stringLength) {
        int a = stringLength ^ seed;
        int b = Integer.bitCount(a) ^ 0x310e11b4;
        int h = 823005620;

        String s = (input == null) ? "" : input;

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);

            // d is h - 2h, that is -h; for h = 5, d = -5.
            int d = h - (h + h);
            for (int j = 0; j < 4; j++)
                b -= (d | b) ^ d & 0x24d;

            b -= b >>> (b & 31);
            // h is rebuilt from -h plus seed and b.
            h = d + (seed + b);
        }

        // Parsed as (rotateLeft(h, 21) - b) ^ a.
        return Integer.rotateLeft(h, 21) - b ^ a;
    }

    /**
     * Folds an array of longs into one long.
     */
    public long foldLongArray(long[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x310e124b;
        int h = 823005771;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];

            // Folds the long's halves into one int, which steers the rotation and offset below.
            int x = (int) (v ^ (v >>> 32));

            int c0 = h - ((seed | b) ^ b & 0x25f);
            int c1 = b + ((c0 | b) ^ c0 & 0x4e ^ c0 - a);
            int c2 = a + (c0 + a) + Integer.rotateRight(c0, c1 & 31);

            h = c0 - ((Integer.highestOneBit(seed) ^ c0) + (c0 ^ c1));
            a = Integer.reverse(c2) ^ c1;

            // This loop runs once, with k already 0 inside the body.
            for (int k = 1; k-- > 0;) {
                if ((Integer.lowestOneBit(a) ^ c1) != 26) {
                    h = Integer.rotateLeft(h, x & 31) + (c1 + x);
                } else {
                    c1 ^= c1 + k;
                }
            }

            // b takes a rotated by x's low five bits.
            b = c1 - Integer.rotateLeft(a, x & 31);
        }

        // High 32 bits from the mix, low 32 bits from h read as unsigned.
        return (long) (Integer.rotateLeft(h, 21) ^ a ^ b) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Hashes ints and insertion-sorts the results.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x310e0ed4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            int x = arr[i];

            terms[0] = seed + a;
            terms[1] = a - x;
            terms[2] = (b | 0x310e0ed4) ^ b & 0x3b8;
            terms[3] = b + b;

            for (int k = 0; k < terms.length; k++) {
                // a -= a - terms[k] sets a to terms[k], so after the loop a equals terms[3], that
                // is 2 * b.
                a -= a - terms[k];
            }

            b = b - 823004884 - (b ^ 0x310e0ed4);
            int t = a - (x ^ a ^ (a + 823004884) * 731);
            a = (b << (t & 31)) + t * b;

            // out[i] is a hash of the element; the original values are not kept.
            out[i] = Integer.rotateLeft(823004884, 28) ^ a ^ b;
        }

        // Insertion sort over the hashed outputs: asc true gives ascending order, false
        // descending; [3, 1, 2] ascending becomes [1, 2, 3].
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                // The comparison is strict, so equal values stop the shifting and ties keep their
                // relative order.
                boolean shouldShift = asc ? (out[j] > key) : (out[j] < key);
                if (!shouldShift)
                    break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes an array of longs into one long.
     */
    public long hashLongArray(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x310e0f70;
        int h = 823005040;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are read in forward order.
            long v = arr[i];

            int s0 = seed;
            int c0 = (h ^ a) + (a + s0) * 241;
            int c1 = a - (b >>> (a & 31));

            // The folded halves of v, scaled and offset by c1, set the new a.
            a = c1 ^ ((int) (v ^ (v >>> 32)) + c1) * 749 + (s0 ^ c0);
            Integer.bitCount(a);

            for (int i2 = 0; i2 < 4; i2++) {
                // Four rounds folding a into c0.
                c0 ^= (c0 | a) ^ c0 & 819;
            }

            int s1 = seed;
            int sh = a & 31;
            b ^= c0 ^ s1 ^ c0 >> sh;
            h = c0 ^ (s1 + c0) * 689 + (a << sh);

            for (int q = 0; q < 2; q++) {
                // (b + q) * 115 wraps on overflow, so the signed test can go either way for large
                // b.
                if ((b + q) * 115 >= 24)
                    b ^= seed + h - (h ^ b);
                else
                    a += h >>> (a & 31);
            }
        }

        // High 32 bits from the mix, low 32 bits from h read as unsigned.
        return (long) (Integer.rotateLeft(h, 19) + b ^ a) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Creates a sequence of longs from a seed value.
     */
    public List<Long> longSequenceFromInt(int seedValue) {
        int a = seed ^ seedValue;
        int b = 0x310e0efb ^ Integer.bitCount(a);
        int c;

        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, as in longSequence.
        int size = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < size; i++) {
            // c counts down from size - 1 to 0 and feeds case 3.
            c = size - 1 - i;

            int d = a * b;

            switch ((Integer.highestOneBit(b) ^ d) & 3) {
            case 0:
                a -= ((a | b) ^ a & 0x297) + (Integer.bitCount(d) ^ b);
                break;
            case 1:
                d = Integer.rotateRight(a, b & 31);
                break;
            case 2:
                b += (a + a) * 621 + ((a | a) ^ a & 0x66);
                break;
            case 3:
                a ^= d - c;
                break;
            default:
                b = (b | d) ^ d & 0x313;
                b += (c | a) ^ a & 0x324;
                break;
            }

            a -= seed ^ b;

            // Parsed as (d & 0xFFFFFFFFL) ^ ((long) mix << 32): the low half is d read as
            // unsigned, the high half the mix; d may have been replaced in case 1.
            long value = d & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(d, 30) + b ^ a) << 32;
            out.add(value);
        }
        return out;
    }

    /**
     * Hashes a string with a salt.
     */
    public int hashStringMixed(String input, int stringSalt) {
        int a = stringSalt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x310e0f8b;
        int h = 823005067;

        String s = (input == null) ? "" : input;

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);

            // Four rounds, with j from 3 down to 0.
            for (int j = 4; j-- > 0;) {
                a = h * h;
                h -= (b | a) ^ b & 0x29d;
            }

            // b ^ b is zero, so h becomes h + a * b.
            h = (h ^ (b ^ b)) + a * b;
            a = Integer.rotateRight(h, seed & 31);
        }

        // Parsed as rotateLeft(h, 25) ^ a ^ b.
        return Integer.rotateLeft(h, 25) ^ a ^ b;
    }

    /**
     * Returns the last index whose running hash equals the target, or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        // target seeds a, so both the running state and the comparison depend on it.
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x310e122c;
        int h = 823005740;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        // Stays -1 when no position matches or the input is null or empty.
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int s0 = seed;
            h -= ((a | s0) ^ a & 0x31f) - (a + a);
            int t = a ^ b + b;
            // Parsed as (t - rotateRight(t, s0 & 31)) ^ b.
            int d = t - Integer.rotateRight(t, s0 & 31) ^ b;

            switch ((b ^ d) & 3) {
            case 0:
                d = (d - d) ^ (Integer.highestOneBit(h) ^ b);
                break;
            case 1:
                h -= d ^ d;
                break;
            case 2:
                d = (d ^ h) ^ Integer.rotateLeft(h, v & 31);
                break;
            case 3:
                h += h - b;
                break;
            default:
                b >>>= b & 31;
                break;
            }

            a = d ^ b;

            boolean m = ((Integer.rotateLeft(h, 23) + b ^ a) == target);
            // A later match overwrites an earlier one, so the last matching index wins; only the
            // first 32 elements are scanned.
            if (m)
                foundIndex = i;
        }

        return foundIndex;
    }

    /**
     * Accumulates hashed ints into a running array of longs.
     */
    public long[] accumulateLongs(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x310e119c;
        int h = 823005596;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        // acc runs across all elements, and out[i] holds its value after element i.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = h + (seed + a) * 511;
            h = t ^ (t + v) * 599;

            for (int r = 0; r < 4; r++) {
                a ^= b - b;
                int sh = a << (a & 31);
                b += Integer.reverse(seed) ^ a ^ sh;
            }

            int[] terms = new int[4];
            int m = (a + h) * 765 ^ (h - seed ^ b + h);
            terms[0] = Integer.lowestOneBit(m) ^ b;
            terms[1] = Integer.lowestOneBit(seed) ^ m;
            terms[2] = b >>> (seed & 31);
            terms[3] = h * h;
            for (int k = 0; k < 4; k++) {
                b ^= h + h + (terms[k] ^ h);
            }

            // h + v - (h - v) is 2v, so a = m + 2 * v; v = 3 adds 6.
            a = m + (h + v - (h - v));
            // Each step subtracts a packed long (mix high, h unsigned low) from acc; long
            // arithmetic wraps on overflow.
            acc -= (long) (Integer.rotateLeft(h, 14) ^ a ^ b) << 32 ^ h & 0xFFFFFFFFL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Splits the reversed string into words at hash-chosen borders.
     */
    public String[] splitWords(String input) {
        int a = seed;
        int b = 0x310e0f02 ^ Integer.reverse(a);

        String s = (input == null) ? "" : input;

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // d0 is a shifted right arithmetically by its own low five bits.
            int d0 = a >> (a & 31);
            b -= b * d0 - (Integer.bitCount(d0) ^ a);

            for (int j = 0; j < 2; j++) {
                int s0 = seed;
                a -= (b ^ s0) + ((s0 | d0) ^ d0 & 789);
                b -= a ^ a;
            }

            a += a + b ^ (b ^ d0);
            int d1 = d0 - ((d0 + d0) * 325 - (a + d0) * 987);

            cur = cur.append(c);

            // a's low five bits shift d1 before the rotation by 30.
            int wordHash = (Integer.rotateLeft(d1 - ((d1 << (a & 31)) + (a + a)), 30) - b ^ a);

            // A border falls wherever the low two bits of wordHash are both zero.
            boolean wb = ((wordHash & 3) == 0);
            if (wb) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The trailing remainder becomes the last piece; empty input gives an empty array.
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs Euclid's algorithm on the adjusted absolute inputs and folds the
     * result with a mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x310e11df;

        // Parsed as 0x310e11df ^ ((823005663 + x) * 467 + 823005663 * y).
        int d0 = 0x310e11df ^ (823005663 + x) * 467 + 823005663 * y;
        int d1 = y ^ (x << (d0 & 31)) + ((x | a) ^ x & 0xf6);

        for (int k = 0; k < 3; k++) {
            // Compares x - seed with 0, 1 and 2 in turn.
            if (x - seed == k)
                x ^= Integer.rotateLeft(d1, x & 31);
            else
                d1 += (x + d1) * 477;
        }

        int d2 = d0 - (d0 + x);
        int d3 = d2 - (d2 >> (a & 31));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding
        // a low byte and 1 makes A and B at least 1.
        long A = Math.abs((long) a) + (x & 255) + 1L;
        long B = Math.abs((long) b) + (d3 & 255) + 1L;

        // Euclid's loop: for A = 12 and B = 18 the pairs go (18, 12), (12, 6), (6, 0), and the
        // next pass sees A = 0 and returns prev = 6.
        while (true) {
            long prev = A;
            A = B;
            if (A == 0L) {
                // prev is the gcd of the starting A and B; the int mix is sign-extended to long
                // before the XOR.
                return prev ^ (x ^ Integer.rotateLeft(d3, 20) ^ d1);
            }
            B = prev % A;
        }
    }

}
