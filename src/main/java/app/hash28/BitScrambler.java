/*
 * Turns ints, longs, strings, arrays, matrices and maps into scrambled ints, longs, lists, chunked
 * strings, histograms and bucket maps, each through a chain of 32-bit adds, XORs, shifts and
 * rotations that starts from the public seed field and fixed constants. Every method keeps its
 * running state (acc, k1, k2, key, t) in locals, so calls share only seed, which no method writes;
 * changing seed between calls changes later results. Inputs are capped before mixing: 32 array
 * elements, 64 characters or generated longs, and 16 rows by 16 columns of a matrix, with null
 * input treated as empty. Sorting methods mix first and then order the mixed words, splitting
 * methods cut the processed characters wherever a mixed bit test passes, and bucketing methods
 * file each mixed value under a remainder key. mixWithHasher is the only method that also calls a
 * Mixer from another package.
 */
package app.hash28;

import app.hash21.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic scrambling of ints, longs, strings and arrays, keyed by {@link #seed}. */
public final class BitScrambler {
    public final long baseKey;
    /**
     * Public and mutable, and read at call time by every method, so assigning it between calls
     * changes all later outputs. Its low five bits (seed & 31) often serve as a shift or rotate
     * distance.
     */
    public int seed = 940528;

    /**
     * Only baseKey is set here; seed keeps its field initializer until a caller assigns it.
     */
    public BitScrambler() {
        baseKey = 918641535L;
    }

    /**
     * The loop runs exactly three times. It shifts t right by the low five bits of seed each round
     * and folds in 918642067 - acc.
     */
    public int mixInt(int value) {
        int t = seed ^ value;
        int k1 = Integer.bitCount(t) ^ 0x36C15D93;
        int acc = k1 + Integer.rotateLeft(k1, 19);
        int round = 3;
        int current;
        do {
            current = seed;
            // Shift binds weaker than subtraction but tighter than XOR, so this reads (t >>
            // (current & 31)) ^ (918642067 - acc).
            t = t >> (current & 31) ^ 918642067 - acc;
            // Adds acc twice to itself, which triples it modulo 2^32: 5 becomes 15, 45 and then
            // 135 over the three rounds.
            acc += acc + acc;
        } while (--round > 0);

        int folded = 918642067 + (918642067 << (acc & 31));
        // acc - acc is zero, so combined is acc + t * acc, that is acc * (t + 1) with int
        // wraparound.
        int combined = acc + (t * acc + (acc - acc));
        // t ^ (t ^ folded) reduces to folded. The input value also enters directly here, not only
        // through t.
        return Integer.rotateLeft(folded - (value ^ combined ^ (current + folded) * 747), 5) ^ (t ^ (t ^ folded)) ^ combined;
    }

    /**
     * count is clamped to 0..64, so a negative count returns an empty list and 100 returns 64
     * longs. count is also XORed into the starting t, so different counts give different
     * sequences, not just longer or shorter ones.
     */
    public List<Long> generateLongs(int count) {
        int t = seed ^ count;
        int k1 = Integer.reverse(t) ^ 0x36C15EE7;
        int key = 918642407;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Elements are produced with idx counting down from limit - 1 to 0, and idx feeds the
            // mix.
            int idx = (limit - 1) - i;
            // Neither k1 nor idx changes inside this loop, so both rounds compute the same merged
            // value and key drops by twice the same amount.
            for (int r = 2; r > 0; r--) {
                t = k1 + idx;
                int merged = k1 | t;
                // & binds tighter than ^, so (k1 & 0x60 ^ merged) is (k1 & 0x60) ^ merged.
                key -= (k1 & 0x60 ^ merged) + (merged ^ k1 & 0x49);
            }
            t -= (k1 ^ t) - (k1 >>> (idx & 31));
            int diff = k1 - (seed + key);
            int folded = diff - ((key | diff) ^ key & 0x11C);
            // (t | t) ^ t & 0x279 equals t with the bits of 0x279 cleared, because t ^ (t & m) is
            // t & ~m.
            key = Integer.rotateRight(key, folded & 31) + ((t | t) ^ t & 0x279);
            k1 = folded + ((folded >>> (t & 31)) + (Integer.reverse(seed) ^ key));

            // The high word is shifted left by 32 and the low word is masked to 32 bits, so the
            // two never overlap and the XOR acts as concatenation.
            out.add(((long) (Integer.rotateLeft(key, 24) ^ t ^ k1) << 32) ^ (key & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Null counts as empty, and only the first 64 characters are read. The result holds exactly
     * one output character per character read.
     */
    public String scrambleText(String input) {
        int acc = seed;
        int k1 = 918642264;
        int k2 = Integer.reverse(acc) ^ 0x36C15E58;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // Multiplication binds first, so this is k2 ^ (seed ^ acc ^ (acc * seed)).
            int mix = k2 ^ (seed ^ acc ^ acc * seed);
            int value;
            if (Integer.rotateLeft(mix, acc & 31) >= k1) {
                value = k1 - ((acc | c) ^ acc & 0xBB) ^ (c + mix) * 329;
            } else {
                value = mix + acc + (c + acc);
            }

            for (int r = 2; r > 0; r--) {
                // Two rounds, with r = 2 and then r = 1. When (acc + r) * 615 equals acc, acc is
                // reset to zero instead, since value - value is zero.
                if ((acc + r) * 615 != acc) {
                    mix = seed * value + (mix - value);
                } else {
                    acc = value - value;
                }
            }

            int diff = mix - ((Integer.reverseBytes(seed) ^ acc) + (value + mix) * 215);
            int shifted = diff + value ^ acc << (diff & 31);
            k2 = shifted ^ (acc * acc ^ (shifted + seed) * 361);
            // value ^ (value ^ seed) cancels to seed, so from the first character on k1 equals
            // seed.
            k1 = value ^ (value ^ seed);
            // Masking with 0x3F gives 0..63, and adding 32 maps that onto the printable ASCII
            // range 32..95, from space to underscore.
            out.append((char) (((Integer.rotateLeft(k1, 6) - k2 ^ acc) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Returns an array of length min(length, 32), or an empty array for null, filled with mixed
     * words and then sorted in place.
     */
    public int[] mixAndSort(int[] source, boolean descending) {
        int acc = seed;
        Integer.reverse(acc);
        int t = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[t];
        int k1 = 918641736;

        for (int i = 0; i < t; i++) {
            int v = source[i];
            int base = k1 + acc;
            for (int r = 0; r < 2; r++) {
                // Precedence gives base - seed + ((acc + acc) * 997).
                k1 = base - seed + (acc + acc) * 997;
                // Reads as (k1 * k1) ^ (acc + r), because + binds tighter than ^.
                acc += k1 * k1 ^ acc + r;
            }

            // This overwrites acc, so the acc built up in the loop reaches later steps only
            // through k1.
            acc = k1 << (seed & 31);
            k1 ^= (seed + acc) * 387;
            // The rotation and base are added before the XOR with acc.
            out[i] = Integer.rotateLeft(k1, 16) + base ^ acc;
        }

        // Stable insertion sort, ascending unless descending is true. The strict comparison stops
        // on equal values, so ties keep their order. Ascending [3, 1, 2] becomes [1, 3, 2] after i
        // = 1 and [1, 2, 3] after i = 2.
        for (int i = 1; i < t; i++) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? out[j] < current : out[j] > current;
                if (!swap) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Multiplies each input by a factor (m + 1) / (|k1| + 1) with m in 0..127. The factor is
     * always finite and positive, so signs are kept, zero stays zero, NaN stays NaN and magnitudes
     * grow at most 128 times.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int k1 = 0x36C15E4C ^ Integer.reverseBytes(acc);
        int t = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[t];

        for (int i = 0; i < t; i++) {
            // Casting the raw long bits to int keeps only the low 32 bits of the double's
            // encoding.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rot = Integer.rotateLeft(acc, acc & 31);
            // rot cancels out, so base equals k1 modulo 2^32.
            int base = rot + (k1 - rot);
            int x = acc ^ base * k1;
            int shift = x & 31;
            int y = base + ((k1 << shift) - (k1 + base) * 499) - (Integer.reverse(seed) ^ k1);

            // The mask keeps two bits. Only 0 and 1 have their own arm; 2 and 3 both go to
            // default.
            switch ((k1 + y) * 673 & 3) {
                case 0 -> x ^= (x >>> shift) - (y - k1);
                case 1 -> x += (Integer.lowestOneBit(seed) ^ k1) - y * y;
                default -> k1 -= (seed + x) * 341;
            }

            // Compares (x >>> (x & 31)) with y as signed ints. The raw double bits then decide the
            // rotation of y or are subtracted from x.
            if (x >>> (x & 31) > y) {
                y ^= x * y ^ ((k1 | k1) ^ k1 & 0x6B);
                acc = x + Integer.rotateLeft(y, bits & 31);
            } else {
                acc = x - bits;
            }

            // Example: if the masked term is 0 and k1 is 0, the factor is 1 and the input passes
            // through unchanged; if it is 127 and k1 is -3, the factor is 128 / 4 = 32.
            out[i] = values[i] * (((Integer.rotateLeft(y, 21) - k1 ^ acc) & 0x7F) + 1.0) / (Math.abs((double) k1) + 1.0);
        }
        return out;
    }

    /**
     * b enters only through t = b ^ a ^ seed, while a also feeds the shift, rotation and product
     * terms.
     */
    public int combineInts(int a, int b) {
        int t = b ^ a ^ seed;
        int k1 = Integer.reverse(t) ^ 0x36C15EC8;
        int k2 = 918642376;

        // The low two bits of seed * k1 pick the arm. Case 2 leaves both k1 and k2 as they are.
        switch (seed * k1 & 3) {
            case 0 -> k2 = 0x36C15EC8 | k1;
            case 1 -> k1 ^= (t + 918642376) * 59 + (918642376 + a) * 257;
            case 2 -> { }
            case 3 -> k1 += t ^ k1;
            default -> k2 = Integer.rotateRight(918642376, a & 31);
        }

        int mix = Integer.rotateLeft(k2, a & 31) ^ k1;
        int prod = k2 * a;
        int folded = k2 + (k2 + seed) * 389;

        // Subtraction binds before XOR, so this is prod ^ (rotl(folded, 5) - (a ^ prod ^ (seed +
        // prod) ^ (mix + ...))).
        return prod ^ Integer.rotateLeft(folded, 5) - (a ^ prod ^ seed + prod ^ mix + ((folded | a) ^ folded & 0xDD));
    }

    /**
     * Both gcd operands are at least 1, because a low mixed byte plus 1 is added to each absolute
     * value. Euclid's loop therefore ends with az >= 1, and widening to long keeps Math.abs safe
     * for Integer.MIN_VALUE.
     */
    public long combineGcd(int a, int b) {
        int t = a ^ b ^ seed;
        int k1 = Integer.reverse(t) ^ 0x36C15DAB;
        int shift = t & 31;

        int x = k1 - ((k1 >> shift) - (0x36C15DAB ^ t));
        int base = 918642091 + (918642091 >> shift);
        // Evaluates as (x & ~0x2DA) ^ (base >> (seed & 31)), since shift binds before &, and &
        // before ^.
        int y = base - ((x | x) ^ x & 0x2DA ^ base >> (seed & 31));

        for (int i = 0; i < 3; i++) {
            // Three rounds of y ^ (y << (x & 31)) ^ (x + t), with x and t fixed throughout.
            y = y ^ y << (x & 31) ^ x + t;
        }

        int z = t - (y - seed + ((t | a) ^ t & 0x33B));
        long az = Math.abs((long) a) + (z & 0xFF) + 1L;
        long bz = Math.abs((long) b) + (y & 0xFF) + 1L;

        // Euclid's algorithm: with az = 12 and bz = 18, the pairs run (18, 12), (12, 6), (6, 0),
        // leaving gcd 6 in az.
        while (bz != 0) {
            long tmp = az % bz;
            az = bz;
            bz = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // 32 high bits of the gcd.
        return az ^ (z ^ Integer.rotateLeft(y, 27) - x);
    }

    /**
     * Returns min(length, 32) mixed ints, or an empty array for null. Each input enters only
     * through v & 31, so 3 and 35 in the same position produce the same output.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int k1 = 918642083;
        int k2 = Integer.bitCount(acc) ^ 0x36C15DA3;
        int t = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[t];

        for (int i = 0; i < t; i++) {
            int v = values[i];
            Integer.rotateRight(k1, seed & 31);

            for (int r = 0; r < 4; r++) {
                // Four rounds with k1 fixed, each subtracting k1 rotated right by the current low
                // five bits of k2.
                k2 -= Integer.rotateRight(k1, k2 & 31);
            }

            // Reads as (acc & 0x39B) ^ (acc | k1).
            acc = acc & 0x39B ^ (acc | k1);
            int shift = v & 31;
            int rot = Integer.rotateLeft(k1, shift);
            // Groups as ((k1 + rot) ^ (rot + rot)) - seed.
            k1 = (k1 + rot ^ rot + rot) - seed;

            for (int r = 0; r < 3; r++) {
                k1 -= k1 ^ acc;
                acc -= (seed + acc) * 775 ^ Integer.rotateLeft(rot, r & 31);
            }

            // rot >> shift is an arithmetic shift, so a negative rot shifts in one bits.
            k2 = rot - (rot * rot + (rot >> shift));
            out[i] = Integer.rotateLeft(k1, 10) ^ acc ^ k2;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive non-empty chunks; joining them
     * rebuilds that prefix. Null or empty input gives an empty list.
     */
    public List<String> splitText(String input) {
        int acc = seed;
        int k1 = 918642443;
        int k2 = Integer.reverseBytes(acc) ^ 0x36C15F0B;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int folded = Integer.lowestOneBit(acc) ^ k1;

            acc = acc * seed ^ folded;
            // The character's low five bits choose the left-shift distance for k2.
            int shifted = k2 << (c & 31);
            k2 = shifted - ((shifted | seed) ^ shifted & 0xB);

            // Runs once; the loop form does not change the result.
            for (int r = 1; r > 0; r--) {
                k2 ^= seed * k1;
                k1 += k1 + k2;
            }

            sb.append(c);

            // A chunk closes after the current character when the low two bits of the mixed word
            // are zero.
            if ((3 & (Integer.rotateLeft(k1, 3) + k2 ^ acc)) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes any trailing characters, so no character is dropped and no empty chunk is added.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of (k2 & 3) + 1 to one of
     * 14 buckets for each. k2 is never reassigned, so every character adds the same weight: 10
     * characters with k2 & 3 == 2 give bucket totals of 30.
     */
    public int[] histogramText(String input) {
        int acc = seed;
        int k1 = 918642439;
        int k2 = Integer.reverse(acc) ^ 0x36C15F07;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < limit; i++) {
            char c = text.charAt((limit - 1) - i);
            // Groups as (k1 | c) ^ (k1 & 0xA0).
            int mix = acc + ((k1 | c) ^ k1 & 0xA0);

            for (int r = 2; r > 0; r--) {
                if (Integer.rotateRight(mix, seed & 31) < k1) {
                    mix -= Integer.rotateRight(k1, mix & 31) ^ (k1 + mix) * 157;
                } else {
                    k1 -= (k2 | k1) ^ k2 & 0xBF;
                }
            }

            int shift = mix & 31;
            int offset;
            if (Integer.rotateRight(k1, shift) < mix) {
                mix ^= (k2 >> (seed & 31)) + (k1 << shift);
                k1 ^= Integer.bitCount(c);
                // (k2 | k2) ^ k2 & 0x19E is k2 with the bits of 0x19E cleared. Since k2 stays
                // fixed, this offset is the same on every character that takes this branch.
                offset = (k2 | k2) ^ k2 & 0x19E;
            } else {
                offset = ((mix | mix) ^ mix & 0x396) - (mix >>> (k1 & 31));
            }

            int sum = k1 + offset;
            int x = mix ^ sum * sum + (mix + k2) * 125;
            k1 = sum ^ seed + sum;
            // k1 ^ k1 is zero, so acc becomes x - (Integer.highestOneBit(k2) ^ x).
            acc = x - ((Integer.highestOneBit(k2) ^ x) - (k1 ^ k1));

            // Clearing the sign bit makes the operand non-negative, so % 14 gives an index in
            // 0..13 rather than a negative remainder that would go out of bounds.
            buckets[((Integer.rotateLeft(k1, 12) + k2 ^ acc) & Integer.MAX_VALUE) % 14] += (k2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts keys built from each of the first 32 strings, trimmed, with null as empty, plus a
     * mixed hex suffix. The LinkedHashMap keeps first-seen key order, and a repeated key increases
     * its count.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int k1 = 918641719;
        int k2 = Integer.reverseBytes(seed) ^ 0x36C15C37;
        int t = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < t; idx++) {
            String s = input[idx];
            if (s != null) {
                s.hashCode();
            }
            int base = (k2 + k1) * 149 + seed * k1;
            int mix = base + (Integer.rotateRight(k1, k2 & 31) + (Integer.reverseBytes(k2) ^ base));

            for (int r = 1; r > 0; r--) {
                // The loop runs once with r = 1, so this tests whether lowestOneBit(k2) ^ k1 is
                // zero; if so, k1 is tripled.
                if ((Integer.lowestOneBit(k2) ^ k1) == r - 1) {
                    k1 += k1 + k1;
                } else {
                    mix -= Integer.reverseBytes(mix) ^ k1;
                }
            }

            for (int r = 0; r < 2; r++) {
                // Two rounds. Multiplication binds first, and the mask term equals k1 with the
                // bits of 0x219 cleared.
                k2 = (k2 ^ (k2 + mix) * 827 - ((k1 | k1) ^ k1 & 0x219)) + (mix >>> (seed & 31));
            }

            String current = input[idx];
            // The suffix is a hex number from 0 to 1f, one or two lowercase digits, taken from the
            // running state for this position. So "a" + "1f" and "a1" + "f" both give key "a1f"
            // and count together.
            String key = (current == null ? "" : current.trim())
                    + Integer.toHexString((mix ^ Integer.rotateLeft(k1, 14) - k2) & 0x1F);

            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Groups up to 32 values into remainder-12 buckets in a TreeMap, so keys iterate in ascending
     * order. Only non-empty buckets exist, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder12(int[] values) {
        int acc = seed;
        int k1 = 918641547;
        int k2 = Integer.reverse(acc) ^ 0x36C15B8B;
        int t = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < t; idx++) {
            int v = values[idx];
            k2 += (acc | k1) ^ acc & 0x77;
            int mix = k1 - (((seed | k2) ^ k2 & 0xA2) - (k1 + v) * 669);
            int prod = acc ^ k2 * v;
            k1 = mix + (mix * prod ^ Integer.rotateLeft(mix, v & 31));

            for (int r = 0; r < 2; r++) {
                k2 += k1 * k2 + (Integer.bitCount(seed) ^ k2);
            }

            acc = prod ^ (Integer.bitCount(prod) ^ k1);
            // (k2 - acc) & 3 is 0..3; default handles 3.
            switch (k2 - acc & 3) {
                case 0 -> k2 += acc * v + (k1 - k2);
                case 1 -> {
                    k2 = Integer.reverse(seed) ^ k1;
                    k2 += (k1 + v) * 213;
                }
                case 2 -> k2 ^= k1 >> (k1 & 31) ^ (Integer.lowestOneBit(k1) ^ acc);
                default -> k1 = Integer.lowestOneBit(k1) ^ acc;
            }

            // The sign bit is cleared before % 12, so bucket is always 0..11.
            int bucket = ((Integer.rotateLeft(k1, 17) - k2 ^ acc) & Integer.MAX_VALUE) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the input XORed with this step's final k2, not the raw value.
            list.add(v ^ k2);
        }
        return buckets;
    }

    /**
     * Four rounds, each subtracting one of two terms from t depending on a signed compare that
     * overflow can flip.
     */
    public int mixSingle(int x) {
        int t = seed ^ x;
        int k1 = Integer.reverseBytes(t) ^ 0x36C15BCB;

        for (int r = 0; r < 4; r++) {
            // The whole conditional is evaluated first and then subtracted from t. The false arm
            // groups as (t << (seed & 31)) ^ (k1 + r).
            t -= (k1 + 918641611) * 131 <= k1
                    ? Integer.rotateRight(918641611, k1 & 31) - (Integer.reverseBytes(x) ^ k1)
                    : t << (seed & 31) ^ k1 + r;
        }

        int mix = t ^ Integer.rotateLeft(t, seed & 31) + 1786440890;
        // Groups as (x | mix) ^ (mix & 0x108) ^ mix ^ rotl(918641611, 3) ^ (k1 ^ (t - 918641611)).
        return (x | mix) ^ mix & 0x108 ^ mix ^ Integer.rotateLeft(918641611, 3) ^ (k1 ^ t - 918641611);
    }

    /**
     * A new Mixer is created on every call, and value reaches the result only through its mixInt
     * output.
     */
    public int mixWithHasher(int value) {
        int hashed = new Mixer().mixInt(value);
        int t = seed ^ hashed;
        int k1 = Integer.reverse(t) ^ 0x36C15C3B;
        // & binds before ^, so this is (hashed | k1) ^ (k1 & 0x26C) ^ rotl(k1, seed & 31) ^
        // 0x36C15C3B.
        int y = (hashed | k1) ^ k1 & 0x26C ^ Integer.rotateLeft(k1, seed & 31) ^ 0x36C15C3B;
        int z = t + ((y | y) ^ y & 0x1E6);

        // Signed comparison: one arm updates both z and k1, the other recomputes only y from z.
        if ((k1 ^ seed) > z) {
            z += ((y | seed) ^ y & 0x1C4) + (z + k1) * 269;
            k1 ^= (seed + k1) * 927 ^ k1 * y;
        } else {
            y = z - seed - Integer.rotateLeft(z, z & 31);
        }

        return Integer.rotateLeft(y ^ y * k1, 29) ^ z ^ k1;
    }

    public int mixResult(int x) {
        int t = seed ^ x;
        // Both operands are XORed with the same constant before the subtraction.
        int base = (Integer.reverse(t) ^ 0x36C15EBD) - (Integer.highestOneBit(seed) ^ 0x36C15EBD);
        int k1 = base - ((t << (base & 31)) + (base - 918642365));

        for (int r = 2; r > 0; r--) {
            // Each round XORs k1 with the same term 0x36C15EBD ^ (918642365 - x). After two rounds
            // k1 is back at its entry value, and only t keeps the effect of the rounds.
            k1 = k1 ^ 0x36C15EBD ^ 918642365 - x;
            t ^= Integer.rotateRight(k1, seed & 31);
        }

        int mixed = t ^ (Integer.reverse(seed) ^ k1) + ((0x36C15EBD | k1) ^ k1 & 0x17F);

        int k2 = seed * mixed + (mixed + k1);
        return Integer.rotateLeft(k2 + ((x | mixed) ^ mixed & 0x17D ^ Integer.rotateLeft(k1, k2 & 31)), 5) + k1 ^ mixed;
    }

    /**
     * Walks the first 32 longs from last to first. Null or empty input returns the value built
     * from the seed-derived starting state.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int k1 = 918641657;
        int k2 = Integer.reverseBytes(acc) ^ 0x36C15BF9;
        int t = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < t; idx++) {
            long v = values[(t - 1) - idx];
            // Folds the two 32-bit halves together: v = 0x0000000100000002 gives salt 1 ^ 2 = 3.
            int salt = (int) (v ^ v >>> 32);
            int mix = k1 ^ acc;
            int h = acc ^ Integer.rotateRight(acc, acc & 31);

            for (int r = 2; r > 0; r--) {
                int next = ((h | salt) ^ h & 0x4B) + (mix ^ Integer.bitCount(h));
                mix = next - (((h | k2) ^ h & 0x3B0) + Integer.rotateLeft(h, next & 31));
            }

            k1 = k2 * salt;
            acc = h - (h >> (salt & 31));
        }

        // Shift binds before ^, and the int k1 is sign-extended then masked to its unsigned low 32
        // bits. Without the mask a negative k1 would overwrite the high word.
        return (long) (Integer.rotateLeft(k1, 10) - k2 ^ acc) << 32 ^ k1 & 0xFFFFFFFFL;
    }

    /**
     * Same output layout as hashLongs, but elements are visited first to last and each long is
     * folded to 32 bits before mixing.
     */
    public long hashLongArray(long[] values) {
        int acc = seed;
        int k1 = 918641879;
        int k2 = Integer.bitCount(acc) ^ 0x36C15CD7;
        int t = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < t; idx++) {
            int[] nums = new int[2];
            long v = values[idx];
            // Unsigned shift binds before XOR: k1 ^ (k2 >>> (seed & 31)).
            int base = k1 ^ k2 >>> (seed & 31);
            int x = k2 ^ (((int) (v ^ v >>> 32) | k2) ^ k2 & 0x212);
            int y = base ^ Integer.rotateRight(x, x & 31);
            nums[0] = acc + acc;
            nums[1] = (x | y) ^ x & 0x3DD;

            for (int r = 0; r < 2; r++) {
                // Two rounds using nums[0] (twice acc) and then nums[1]. Shifting y left by acc &
                // 31 pushes low bits upward.
                y += (y << (acc & 31)) + (nums[r] ^ x);
            }

            // (y & 0x115) ^ y leaves y with the bits of 0x115 cleared.
            k1 = y & 0x115 ^ (y | y);
            acc = acc - seed - (seed ^ k1);
            int twice = acc + acc;
            // twice + twice is four times acc, XORed into x.
            k2 = x ^ twice + twice;
        }

        return (long) (Integer.rotateLeft(k1, 28) - k2 ^ acc) << 32 ^ k1 & 0xFFFFFFFFL;
    }

    /**
     * Same clamping and long layout as generateLongs, but indices run forward and key, k1 and t
     * are chained from one output to the next.
     */
    public List<Long> expandLongs(int count) {
        int t = seed ^ count;
        int key = 918642439;
        int k1 = Integer.reverseBytes(t) ^ 0x36C15F07;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int mix = t + ((key | key) ^ key & 0x375);
            key = (key ^ mix) + ((k1 | k1) ^ k1 & 0x2A6);
            // Groups as mix - ((mix - key) ^ (lowestOneBit(mix) ^ k1)).
            t = mix - (mix - key ^ (Integer.lowestOneBit(mix) ^ k1));

            // At i = 0 the left side is zero, so this branch is taken only when t is zero;
            // otherwise key is decreased instead.
            if (k1 * i == t) {
                int m = k1 + ((k1 >> (k1 & 31)) - ((t | i) ^ t & 0x2BB));
                k1 = m - (key - m);
            } else {
                key -= Integer.rotateRight(t, t & 31) + Integer.rotateLeft(key, seed & 31);
            }

            out.add(((long) (Integer.rotateLeft(key, 6) + k1 ^ t) << 32) ^ (key & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Visits up to 16 rows and 16 columns per row, row by row. Null rows are skipped and ragged
     * rows are allowed.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int k1 = 918642033;
        int k2 = Integer.bitCount(acc) ^ 0x36C15D71;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // Clears the bits of 0x324 from k1. Clearing them again changes nothing, so from
                // the first cell on k1 holds one fixed value.
                k1 = (k1 | k1) ^ k1 & 0x324;
                int y = k2 ^ ((seed | k2) ^ k2 & 0x8D);

                for (int i = 2; i > 0; i--) {
                    // Two rounds; the rarely met case k1 + acc == 22 takes the multiplying arm.
                    if (k1 + acc != 22) {
                        y ^= acc >> (seed & 31) ^ k1 + y;
                    } else {
                        y += acc * y + ((acc | k1) ^ acc & 0x36A);
                    }
                }

                // Cell values enter only here, through v * k1, as part of the next k2.
                k2 = y + (Integer.rotateLeft(y, seed & 31) ^ (y + k1) * 55)
                        - (v * k1 - (acc >>> (seed & 31)));
            }
        }

        return (long) (Integer.rotateLeft(k1, 7) - k2 ^ acc) << 32 ^ k1 & 0xFFFFFFFFL;
    }

    /**
     * Like bucketByRemainder12 but with 8 buckets, visiting the first 32 values from last to
     * first.
     */
    public Map<Integer, List<Integer>> bucketByRemainder8(int[] values) {
        int acc = seed;
        int k1 = 918642012;
        int k2 = Integer.bitCount(acc) ^ 0x36C15D5C;
        int t = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < t; idx++) {
            int v = values[(t - 1) - idx];
            int mix = k1 >>> (k1 & 31) ^ (acc ^ k1);
            int diff = acc - (acc + mix + (Integer.reverse(v) ^ mix));

            if (((mix | v) ^ mix & 0x118) >= k2) {
                mix ^= diff ^ diff;
                acc = diff - (k2 * mix ^ (k2 ^ v));
            } else {
                // k2 ^ k2 is zero, so acc is reset to zero on this branch.
                acc = k2 ^ k2;
            }

            // Only the low two bits of highestOneBit(k2) ^ mix pick the arm.
            switch ((Integer.highestOneBit(k2) ^ mix) & 3) {
                case 0 -> k2 ^= mix - k2 ^ acc * k2;
                // acc ^ acc is zero, so acc becomes (k2 + k2) * 325.
                case 1 -> acc = (k2 + k2) * 325 + (acc ^ acc);
                case 2 -> acc = Integer.reverseBytes(v) ^ k2;
                case 3 -> k2 = Integer.rotateLeft(mix, v & 31) - (k2 - v);
                default -> acc ^= Integer.rotateLeft(mix, v & 31) ^ seed + k2;
            }

            Integer.highestOneBit(v);
            k1 = acc - v;

            // The sign bit is cleared before % 8, so the key is 0..7, the same as the low three
            // bits.
            int bucket = ((Integer.rotateLeft(k1, 22) + k2 ^ acc) & Integer.MAX_VALUE) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ k2);
        }
        return buckets;
    }

    /**
     * Mixes up to 32 values into words and then insertion-sorts them in place, keeping ties in
     * order.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int acc = seed;
        int k1 = 918641581;
        int k2 = Integer.reverseBytes(acc) ^ 0x36C15BAD;
        int t = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[t];

        for (int i = 0; i < t; i++) {
            int[] parts = new int[3];
            int v = values[i];
            int sum = k2 + k1;
            int base = sum - (acc - sum);
            // An arithmetic shift by the input's low five bits, so v affects k1 only through v &
            // 31 here.
            k1 -= acc >> (v & 31);
            parts[0] = k1 - acc;
            parts[1] = k1 >> (base & 31);
            parts[2] = Integer.highestOneBit(k1) ^ k1;

            for (int r = 0; r < 3; r++) {
                // Three rounds, each folding one of the parts into acc.
                acc -= (base >>> (acc & 31)) - (parts[r] + base);
            }

            // Groups as (base ^ (k1 - seed + v * acc)) - (acc - k1).
            k2 = (base ^ k1 - seed + v * acc) - (acc - k1);
            out[i] = Integer.rotateLeft(k1, 30) + k2 ^ acc;
        }

        for (int i = 1; i < t; i++) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? out[j] < current : out[j] > current;
                if (!swap) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Mixes up to 32 values and then orders them by selection sort. Unlike insertion sort, the
     * swaps can reorder equal words.
     */
    public int[] sortWithOrder(int[] values, boolean descending) {
        int acc = seed;
        int k1 = 918642433;
        int k2 = Integer.reverseBytes(acc) ^ 0x36C15F01;
        int t = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[t];

        for (int idx = 0; idx < t; idx++) {
            int v = values[idx];
            // k2 - k2 is zero, so this is k2 -= seed ^ k2.
            k2 -= (seed ^ k2) - (k2 - k2);
            int mixed = k1 + ((k2 + acc) * 215 + (Integer.reverseBytes(v) ^ acc)) - seed;

            int s = v & 31;
            k1 = mixed ^ Integer.rotateRight(k2, s);

            // Shift binds before &, so branch is (acc >> s) & 3, which is 0..3.
            int branch = acc >> s & 3;
            if (branch == 0) {
                acc = Integer.reverseBytes(acc) ^ k1 ^ k2 >> (k1 & 31);
            } else if (branch == 1) {
                acc -= v ^ k1 ^ seed * acc;
            } else if (branch == 2) {
                k1 -= k1 ^ k2;
            } else if (branch == 3) {
                acc = k1 - seed + (acc ^ Integer.reverse(v));
            } else {
                acc -= k2 - acc + (Integer.reverse(seed) ^ acc);
            }

            out[idx] = Integer.rotateLeft(k1, 4) - k2 ^ acc;
        }

        int i = 0;
        // Each pass picks the smallest (or largest) of the remaining words and swaps it to
        // position i: ascending [5, 2, 9] becomes [2, 5, 9] after i = 0. The strict comparison
        // keeps the first word found among ties, and a self-swap when best == i changes nothing.
        while (i < t) {
            int best = i;
            int j = i + 1;
            while (j < t) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    public int[] mixArray(int[] values) {
        int acc = seed;
        int k1 = 918641545;
        int k2 = Integer.bitCount(acc) ^ 0x36C15B89;
        int idx = 0;
        int t = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[t];

        while (idx < t) {
            int v = values[idx];
            // Groups as acc ^= (reverseBytes(k1 + acc - k2 * k1 - (seed ^ acc)) ^ acc) + (k1 +
            // acc).
            acc ^= (Integer.reverseBytes(k1 + acc - k2 * k1 - (seed ^ acc)) ^ acc) + (k1 + acc);
            k2 = Integer.reverse(v) ^ acc;
            int prod = k1 * v;
            // The shift distance comes from the low five bits of the product k1 * v.
            k1 = prod - ((v + acc) * 795 - (acc << (prod & 31)));
            out[idx] = Integer.rotateLeft(k1, 20) + k2 ^ acc;
            idx++;
        }
        return out;
    }

    public int[] mixInput(int[] values) {
        int acc = seed;
        int k1 = Integer.reverse(acc) ^ 0x36C15EA2;
        int t = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[t];

        for (int i = 0; i < t; i++) {
            int v = values[i];
            int mix = Integer.rotateRight(acc, k1 & 31) + (acc + acc) * 489;

            // XORing the same term three times equals XORing it once, because the first two
            // cancel.
            for (int r = 3; r > 0; r--) {
                mix ^= 918642338 - k1;
            }

            acc = mix + ((seed | mix) ^ mix & 0x2C);
            k1 -= acc ^ k1;

            // Each round sets k1 to 0x36C15EA2 ^ seed, so after the loop k1 holds that value, and
            // the next element starts from it.
            for (int r = 0; r < 2; r++) {
                k1 = 0x36C15EA2 ^ seed;
                acc = Integer.rotateLeft(k1, seed & 31) - (acc << (k1 & 31));
            }

            out[i] = Integer.rotateLeft(918642338, 2) - k1 ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty blocks, so joining
     * the blocks gives that prefix reversed: "abc" rebuilds as "cba".
     */
    public String[] splitBlocks(String input) {
        int acc = seed;
        int k1 = 918642362;
        int k2 = Integer.reverse(acc) ^ 0x36C15EBA;

        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int mix = k1 - (k2 >> (k2 & 31));

            for (int r = 3; r > 0; r--) {
                if ((k2 + acc) * 255 >= acc) {
                    mix += seed * k2 ^ acc * k2;
                } else {
                    // k2 - (k2 - seed) is seed, so this branch sets k2 to seed.
                    k2 -= k2 - seed;
                }
            }

            acc = Integer.rotateRight(k2, mix & 31) + (seed + mix);
            k1 = mix - (k2 ^ c);

            for (int r = 0; r < 2; r++) {
                k1 -= k1 - acc + (k2 ^ k1);
            }

            sb.append(c);

            // A block closes when the low bit of the mixed word is zero.
            if (((Integer.rotateLeft(k1, 4) + k2 ^ acc) & 1) == 0) {
                blocks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            blocks.add(sb.toString());
        }
        return blocks.toArray(new String[blocks.size()]);
    }

    /**
     * Builds a new map whose keys are prefix + original key + a mixed hex tag and whose values are
     * copied. Null map gives an empty map and null prefix counts as empty; keys that come out
     * equal keep only the last value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int k1 = 918641572;
        int k2 = Integer.reverse(acc) ^ 0x36C15BA4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode is defined and it still
            // gets a key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The signed product can overflow, so this compare does not simply test the sign of
            // k1.
            if (k1 * h < h) {
                acc = acc + (k2 << (acc & 31)) + (k2 * k1 + (seed + k2) * 7);
            } else {
                k2 = acc - k2;
            }

            int base = k1 + (k1 - h);
            int mix = k2 - ((base >>> (k2 & 31)) - (acc ^ base));
            k1 = base - (base << (mix & 31));

            for (int r = 3; r > 0; r--) {
                // Precedence gives (acc - r) != r as the test, picking reverse(h) ^ acc or (acc |
                // k1) ^ (acc & 0x78).
                k1 += acc - r != r ? Integer.reverse(h) ^ acc : (acc | k1) ^ acc & 0x78;
            }

            k2 = (mix ^ mix + mix + (acc + acc) * 55) - Integer.rotateRight(acc, acc & 31);

            // toHexString writes the tag unsigned, in lowercase, without leading zeros: 0 gives
            // "0" and -1 gives "ffffffff".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(k1, 30) + k2 ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into nine remainder buckets of a TreeMap,
     * storing each value XORed with its k1.
     */
    public Map<Integer, List<Integer>> mixGcdMap(int[] values) {
        int acc = seed;
        int k1 = Integer.bitCount(acc) ^ 0x36C15E99;
        int t = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < t; idx++) {
            int v = values[(t - 1) - idx];
            // Groups as (k1 ^ ((acc + k1) * 485 - (918642329 + acc) * 503)) plus a seed-shifted
            // constant, v and acc squared.
            int mix = (k1 ^ (acc + k1) * 485 - (918642329 + acc) * 503)
                    + (918642329 >> (seed & 31)) + v + acc * acc;
            if (Integer.rotateRight(918642329, 25) >= mix) {
                k1 = mix - (Integer.reverseBytes(mix) ^ 0x36C15E99);
                acc -= Integer.rotateLeft(k1, acc & 31);
            } else {
                k1 = (acc + mix) * 983 + ((mix | acc) ^ acc & 0x49);
            }

            // Clearing the sign bit keeps the remainder in 0..8.
            int bucket = ((Integer.rotateLeft(918642329, 28) - k1 ^ acc) & Integer.MAX_VALUE) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ k1);
        }
        return buckets;
    }

    public int mixPair(int first, int second) {
        int t = second ^ first ^ seed;
        int k1 = 918641802;
        int k2 = Integer.reverse(t) ^ 0x36C15C8A;
        int x = t - ((Integer.bitCount(k2) ^ k2) + (t + t) * 777);
        int y = x ^ x * 918641802 - (918641802 << (x & 31));
        int z = k2 ^ y ^ (Integer.reverseBytes(first) ^ k2);

        switch (z + y & 3) {
            // y ^ y is zero, so k1 becomes 918641802 + seed + 918641802.
            case 0 -> k1 = 918641802 + ((y ^ y) + (seed + 918641802));
            case 1 -> z = y - z + (918641802 - first);
            // Arms 2 and 3 both land here.
            default -> k1 = 0xD74626EE ^ (first + y) * 125;
        }
        return Integer.rotateLeft(k1, 11) - z ^ y;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk when bit value 4 of the mixed word
     * is clear.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int k1 = 918642036;
        int k2 = Integer.reverseBytes(acc) ^ 0x36C15D74;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);

            for (int r = 2; r > 0; r--) {
                int mix = acc + (k1 ^ c ^ Integer.rotateRight(k2, c & 31));
                acc = mix + (k2 + mix + (seed + k1));
            }

            for (int r = 0; r < 2; r++) {
                if ((Integer.highestOneBit(seed) ^ k1) <= acc) {
                    k2 -= acc + c;
                } else {
                    k2 += k2 * r;
                }
            }

            // k2 ^ (h ^ k2) cancels to h, so k2 becomes highestOneBit(k1): zero or a single set
            // bit.
            k2 ^= Integer.highestOneBit(k1) ^ k2;
            int shifted = acc >>> (k2 & 31) ^ k1;
            Integer.highestOneBit(shifted);
            // k2 ^ k2 is zero, so acc is just seed * shifted.
            acc = seed * shifted + (k2 ^ k2);
            // Groups as shifted ^ ((k2 + c) - rotateRight(k2, acc & 31)).
            k1 = shifted ^ k2 + c - Integer.rotateRight(k2, acc & 31);

            sb.append(c);

            if (((Integer.rotateLeft(k1, 16) ^ acc ^ k2) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Clamps count to 0..64 like the other long generators, building each long from key in the low
     * word and a mixed word in the high word.
     */
    public List<Long> deriveLongs(int count) {
        int t = seed ^ count;
        int key = 918641577;
        int k1 = Integer.bitCount(t) ^ 0x36C15BA9;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            if ((Integer.bitCount(key) ^ key) > key) {
                int step = (t + key) * 421;
                key ^= (key + step) * 633 - ((step | k1) ^ k1 & 0x202);
            } else {
                // (key - key) ^ (key - seed) is key - seed, so k1 decreases by key - seed.
                k1 -= key - key ^ key - seed;
            }

            t = (k1 | key) ^ k1 & 0x1D1;
            key ^= (k1 + k1) * 395 - (k1 << (t & 31));
            int mix = k1 - seed * key;

            // Three rounds with r = 2, 1 and 0; on a match, mix ^= mix sets mix to zero.
            for (int r = 2; r >= 0; r--) {
                if (((key | t) ^ key & 0x33F) == mix) {
                    mix ^= mix;
                } else {
                    key = (key ^ Integer.reverseBytes(seed)) + (t >> (r & 31));
                }
            }

            k1 = mix + (key * mix ^ ((t | key) ^ t & 0x314));
            out.add(((long) (Integer.rotateLeft(key, 2) - k1 ^ t) << 32) ^ (key & 0xFFFFFFFFL));
        }
        return out;
    }

    public int[] mixAndSelectSort(int[] values, boolean descending) {
        int acc = seed;
        int k1 = 918641715;
        int k2 = Integer.reverseBytes(acc) ^ 0x36C15C33;
        int t = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[t];

        for (int i = 0; i < t; i++) {
            int v = values[i];
            int mix = acc ^ seed * k2 + (k2 ^ k1);
            // mix ^ (reverse(v) ^ mix) cancels to reverse(v), so acc is v with its bits reversed:
            // 1 becomes Integer.MIN_VALUE.
            acc = mix ^ (Integer.reverse(v) ^ mix);
            k2 -= acc - k1 ^ ((acc | k2) ^ acc & 0x106);

            for (int r = 2; r >= 0; r--) {
                // Adds acc, acc again and acc with the bits of 0x1B0 cleared.
                acc = acc + acc + ((acc | acc) ^ acc & 0x1B0);
                k1 += Integer.rotateRight(acc, seed & 31) ^ (k2 + r) * 965;
            }

            out[i] = Integer.rotateLeft(k1, 15) - k2 ^ acc;
        }

        int i = 0;
        while (i < t) {
            int best = i;
            int j = i + 1;
            while (j < t) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Runs one round for each of the first 64 character positions, chaining k1 and k2, and mixes
     * salt in through t.
     */
    public int hashReversedText(String input, int salt) {
        int t = salt ^ seed;
        int k1 = 918641793;
        int k2 = Integer.bitCount(t) ^ 0x36C15C81;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            Integer.reverse(t);
            int mix = (k1 + seed) * 87;
            k2 = mix >>> (mix & 31);
            // Groups as (mix & 0x172) ^ (mix | t).
            k1 = mix & 0x172 ^ (mix | t);
            if ((Integer.reverseBytes(k1) ^ k1) == 14) {
                k2 -= (t << (k2 & 31)) - (k2 ^ t);
            } else {
                k1 ^= (k2 | k2) ^ k2 & 0x33B;
            }
        }
        return Integer.rotateLeft(k1, 27) + k2 ^ t;
    }

    /**
     * Same gcd scheme as combineGcd: both operands are at least 1, so the loop ends with a
     * positive az, which is then XORed with a sign-extended int mix.
     */
    public long mixedGcd(int a, int b) {
        int t = a ^ b ^ seed;
        int k1 = Integer.bitCount(t) ^ 0x36C15EF4;
        int x = k1 + (1059068048 - Integer.rotateRight(918642420, k1 & 31));
        int y = x * a;
        int merged = y | x;

        switch ((y & 0x1A8 ^ merged) & 3) {
            case 0 -> t += merged ^ y & 0x3B8;
            case 1 -> y = (x >> (y & 31)) + (x << (a & 31));
            // x - (y + x) is -y, so x becomes the negation of y.
            case 2 -> x -= y + x;
            default -> x = (x ^ t) + (x - y);
        }

        long az = Math.abs((long) a) + (t & 0xFF) + 1L;
        long bz = Math.abs((long) b) + (y & 0xFF) + 1L;

        while (bz != 0) {
            long tmp = az % bz;
            az = bz;
            bz = tmp;
        }
        return az ^ (t ^ Integer.rotateLeft(y, 1) + x);
    }

    /**
     * Sixteen remainder buckets filled from the first 32 values read last to first. acc is never
     * reassigned, so it equals seed throughout.
     */
    public Map<Integer, List<Integer>> bucketByRemainder16(int[] values) {
        int acc = seed;
        int k1 = 918641618;
        int k2 = Integer.bitCount(acc) ^ 0x36C15BD2;
        int t = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < t; idx++) {
            int v = values[(t - 1) - idx];
            int mix = (k1 ^ k2) + Integer.rotateRight(k2, acc & 31);
            int y = k1 + (Integer.reverseBytes(v) ^ k1);
            // Signed comparison where acc + y may wrap.
            if (acc + y >= v) {
                k2 = mix - ((y >> (mix & 31)) - (acc - y));
                y ^= Integer.rotateRight(acc, y & 31) - (y ^ acc);
            } else {
                k2 = mix + (mix >>> (y & 31));
            }
            k1 = (y ^ k2) + (seed + y) * 487;

            // Clearing the sign bit before % 16 leaves the low four bits, 0..15.
            int bucket = ((Integer.rotateLeft(k1, 16) ^ acc ^ k2) & Integer.MAX_VALUE) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ k2);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and closes a chunk when bit values 2 and 4
     * of the mixed word are both clear.
     */
    public String[] splitReversedText(String input) {
        int acc = seed;
        int k1 = 918642490;
        int k2 = Integer.reverseBytes(acc) ^ 0x36C15F3A;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            if (((acc | k1) ^ acc & 0x24E) > k2) {
                acc ^= k1 * k2;
            } else {
                Integer.rotateRight(k2, c & 31);
            }
            Integer.bitCount(seed);

            // Precedence: k2 - (lowestOneBit(c) ^ acc ^ (reverse(c) ^ acc)), and the two acc terms
            // cancel.
            int mix = k2 - (Integer.lowestOneBit(c) ^ acc ^ (Integer.reverse(c) ^ acc));
            k1 = mix + mix - (mix ^ c);
            k2 = mix + ((mix + c) * 643 - (acc << (mix & 31)));

            switch (k2 + c & 3) {
                case 0 -> acc += Integer.rotateRight(acc, k1 & 31) ^ Integer.rotateLeft(k1, seed & 31);
                case 1 -> k1 -= Integer.reverse(k2) ^ k2;
                case 2 -> k1 = (k1 + c) * 621;
                // acc ^ acc is zero, so k2 gains acc ^ k2.
                default -> k2 += (acc ^ k2) + (acc ^ acc);
            }

            sb.append(c);

            if (((Integer.rotateLeft(k1, 11) ^ acc ^ k2) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    public List<Long> stretchLongs(int count) {
        int t = seed ^ count;
        int key = 918641979;
        int k1 = Integer.bitCount(t) ^ 0x36C15D3B;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = (limit - 1) - i;
            // (t | t) ^ t & 0x1BB is t with the bits of 0x1BB cleared, so this differs from t when
            // any of those bits are set in t.
            if (((t | t) ^ t & 0x1BB) != t) {
                t -= k1 - t - (k1 + k1) * 391;
                Integer.lowestOneBit(k1);
                Integer.reverse(k1);
            }
            Integer.rotateLeft(t, idx & 31);
            k1 = t + idx;
            t = (Integer.lowestOneBit(key) ^ key) - Integer.rotateLeft(k1, key & 31);
            Integer.highestOneBit(idx);

            for (int r = 0; r < 2; r++) {
                // Two rounds, each subtracting the same k1 >> (seed & 31), so key drops by twice
                // that amount.
                key -= k1 >> (seed & 31);
            }

            out.add(((long) (Integer.rotateLeft(key, 23) ^ t ^ k1) << 32) ^ (key & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and closes a chunk when the low bit of the
     * mixed word is zero.
     */
    public String[] splitReversedByParity(String input) {
        int acc = seed;
        int k1 = 918641843;
        int k2 = Integer.reverse(acc) ^ 0x36C15CB3;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);

            for (int r = 4; r > 0; r--) {
                // k1 - k1 is zero, so each round subtracts (k2 + k2) * 879 from acc, four times
                // per character.
                if (k1 - k1 > 5) {
                    k2 -= k2 - acc;
                } else {
                    acc -= (k2 + k2) * 879;
                }
            }

            int mix = k2 - (k2 + k2 + (Integer.reverse(k1) ^ k2));
            Integer.reverseBytes(seed);
            k2 = mix ^ mix - c;
            // acc cancels, so k1 becomes c - seed.
            k1 = acc + c - (seed + acc);

            sb.append(c);

            if (((Integer.rotateLeft(k1, 25) ^ acc ^ k2) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Same chunking rules as the other reversed splitters, closing a chunk when bit value 4 of the
     * mixed word is clear.
     */
    public List<String> splitReversedList(String input) {
        int acc = seed;
        int k1 = 918641798;
        int k2 = Integer.reverse(acc) ^ 0x36C15C86;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int mix = acc ^ k2 >>> (seed & 31);

            for (int r = 0; r < 4; r++) {
                if (k1 + k2 > mix) {
                    // mix - mix is zero, so k1 is just rotated right by mix & 31.
                    k1 = Integer.rotateRight(k1, mix & 31) - (mix - mix);
                } else {
                    mix += mix ^ r;
                }
            }

            k2 -= k1 << (mix & 31);
            int next = k1 + ((mix + k1) * 795 - (k2 + mix) * 461);

            for (int r = 1; r > 0; r--) {
                // Runs once; groups as (k2 ^ c) - seed * mix.
                k2 = (k2 ^ c) - seed * mix;
            }

            acc = mix ^ next * k2;
            k1 = next ^ Integer.lowestOneBit(k2);

            sb.append(c);

            if (((Integer.rotateLeft(k1, 5) + k2 ^ acc) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Nine remainder buckets, but in a LinkedHashMap, so keys appear in the order buckets are
     * first used instead of ascending order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder9Ordered(int[] values) {
        int acc = seed;
        int k1 = 918642486;
        int k2 = Integer.reverse(acc) ^ 0x36C15F36;
        int t = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int idx = 0; idx < t; idx++) {
            int v = values[idx];
            acc -= (k1 ^ acc) - (seed + k1) * 949;
            int mix = k1 - (Integer.lowestOneBit(k1) ^ k2);
            if (seed + mix <= acc) {
                k2 = mix * acc;
            } else {
                acc -= (k2 | k2) ^ k2 & 0x375;
            }
            k1 = mix + (acc + acc) * 803;

            for (int r = 0; r < 2; r++) {
                acc -= (Integer.reverse(k1) ^ k1) + ((k1 | acc) ^ k1 & 0x237);
            }

            // Clearing the sign bit keeps the key in 0..8.
            int bucket = ((Integer.rotateLeft(k1, 11) - k2 ^ acc) & Integer.MAX_VALUE) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ k2);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and closes a chunk when bit value 2 of the
     * mixed word is clear.
     */
    public List<String> splitReversedChunks(String input) {
        int acc = seed;
        int k1 = 918641951;
        int k2 = Integer.bitCount(acc) ^ 0x36C15D1F;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            k2 ^= k1 + k2;

            int round = 4;
            int mix;
            // Four rounds with round = 4, 3, 2, 1; each shifts mix right by the round number.
            do {
                mix = acc ^ k2;
                acc += acc + k2 - (mix >> (round & 31));
            } while (--round > 0);

            int folded = acc ^ mix + acc - (mix - k2);
            // mix cancels, so sum equals folded; the next line then gives acc = reverse(folded).
            int sum = mix + (folded - mix);
            acc = folded ^ (Integer.reverse(sum) ^ folded);
            k1 = k2 - acc - seed * sum ^ sum;

            sb.append(c);

            if (((Integer.rotateLeft(k1, 31) + k2 ^ acc) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    public int foldInt(int value) {
        int t = value ^ seed;
        int k1 = Integer.reverseBytes(t) ^ 0x36C15F3E;
        int k2 = 918642494 * t;
        int mix = t + ((t | k2) ^ t & 0x3B8);

        // Both rounds assign the same value, so k2 ends as seed ^ k1 whatever the earlier product
        // was.
        for (int r = 0; r < 2; r++) {
            k2 = seed ^ k1;
        }

        // Only when k1 + mix equals k2 is mix replaced, by (seed | k1) ^ (k1 & 0x149).
        if (k1 + mix != k2) {
            Integer.rotateLeft(k1 + (mix ^ k1), seed & 31);
            Integer.lowestOneBit(mix);
        } else {
            mix = (seed | k1) ^ k1 & 0x149;
        }

        int low = (mix | mix) ^ mix & 0x42;
        // Addition binds first, so the result is mix ^ (rotl(k2, 19) + low), where low is mix with
        // the bits of 0x42 cleared.
        return mix ^ Integer.rotateLeft(k2, 19) + low;
    }

    /**
     * Like hashMatrix, but each row's first 16 columns are read right to left.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int acc = seed;
        int k1 = 918642322;
        int k2 = Integer.reverse(acc) ^ 0x36C15E92;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];

                for (int i = 0; i < 3; i++) {
                    if ((k2 ^ i) >= acc) {
                        // acc ^ acc is zero, so this squares k2.
                        k2 = (acc ^ acc) + k2 * k2;
                    } else {
                        k2 -= Integer.rotateLeft(k1, seed & 31) + (Integer.highestOneBit(seed) ^ k2);
                    }
                }

                int[] parts = new int[4];
                // k1 ^ k1 is zero, so this is k1 ^= (k2 ^ -(k2 * k1)) - v.
                k1 ^= (k2 ^ (k1 ^ k1) - k2 * k1) - v;
                acc = (acc + k1) * 859 ^ (k1 + v) * 143;
                k2 = k1 * k1;
                parts[0] = k2 * v;
                parts[1] = seed + acc;
                parts[2] = (v + k2) * 413;
                parts[3] = Integer.rotateLeft(k2, k2 & 31);

                // Four rounds, one for each part, chaining acc.
                for (int i = 0; i < 4; i++) {
                    acc = acc * k2 ^ (parts[i] + acc) * 757;
                }
            }
        }

        return (long) (Integer.rotateLeft(k1, 7) - k2 ^ acc) << 32 ^ k1 & 0xFFFFFFFFL;
    }

    /**
     * Scales each value by a factor in the same form as scaleDoubles, so the same rules hold: sign
     * kept, zero stays zero and magnitude grows at most 128 times.
     */
    public double[] rescaleDoubles(double[] values) {
        int acc = seed;
        int k1 = Integer.bitCount(acc) ^ 0x36C15D61;
        int t = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[t];

        for (int i = 0; i < t; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            for (int r = 0; r < 4; r++) {
                if ((0x36C15D61 ^ k1) < 918642017) {
                    k1 = (k1 << (seed & 31)) + (918642017 - k1);
                } else {
                    acc += 918642017 + k1 + (Integer.reverseBytes(seed) ^ acc);
                }
            }

            // acc cancels, so mix always equals reverse(seed).
            int mix = acc ^ (Integer.reverse(seed) ^ acc);
            // Converts mix to its Gray code. Since mix is fixed, acc takes the same value at this
            // point for every element.
            acc = mix ^ mix >>> 1;
            // Arithmetic shift by acc & 31, which is fixed across the call.
            k1 = (k1 + bits) * 391 >> (acc & 31);

            out[i] = values[i] * (((Integer.rotateLeft(918642017, 28) - k1 ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) k1) + 1.0);
        }
        return out;
    }

    /**
     * Visits up to 16 rows by 16 columns row by row, skipping null rows, and packs k1 in the low
     * word and a mixed word in the high word.
     */
    public long digestMatrix(int[][] matrix) {
        int acc = seed;
        int k1 = 918641685;
        int k2 = Integer.reverse(acc) ^ 0x36C15C15;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                acc = acc ^ acc * acc ^ (Integer.reverseBytes(seed) ^ k1);
                k2 = Integer.lowestOneBit(acc) ^ k1;
                // k2 was just set to lowestOneBit(acc) ^ k1, so this XOR cancels and k1 is zero
                // before the loop.
                k1 ^= Integer.lowestOneBit(acc) ^ k2;

                for (int i = 0; i < 4; i++) {
                    // Signed compare; with k1 zero on the first round this tests whether acc is
                    // non-negative.
                    if (acc << (k1 & 31) >= k1) {
                        k1 = acc - k1;
                    } else {
                        acc ^= k1 + acc;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(k1, 23) + k2 ^ acc) << 32 ^ k1 & 0xFFFFFFFFL;
    }
}
