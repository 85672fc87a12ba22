package app.hash105;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash143.BitMixer;

/**
 * A deterministic, seed-based hash mixer with routines over strings, integer
 * and double arrays, byte arrays, matrices and maps.
 *
 * <p>The same seed and the same input always produce the same output.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer5 {
    /**
     * Every method reads this field, often several times per call. Changing it changes all later
     * results, and outputs made under different seeds do not match.
     */
    public int seed;

    public final long salt;

    /** Default constructor. */
    public HashMixer5() {
        // These fixed defaults make any two default-built instances give identical outputs.
        this.seed = 350993;
        this.salt = 936028338L;
    }

    /**
     * Splits a string into chunks; the mixed hash state after each character
     * decides where a chunk ends.
     *
     * @param input Raw text input to be chunked.
     * @return An array of string chunks, deterministic for the same seed and input.
     */
    public String[] chunkText(final String input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 936028867;
        int mix = bitCount ^ 0x37caaac3;

        String safe = (input == null) ? "" : input;
        // Null is treated as empty text, and only the first 64 characters take part.
        int limit = Math.min(safe.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);

            int step = acc - Integer.rotateLeft(acc, h & 0x1f);
            acc = step + (step >> (mix & 0x1f));
            h = ((mix | mix) ^ mix & 0xd9) - (mix - step) ^ (acc + c) * 909 ^ mix - acc - (acc + mix) * 153;
            Integer.reverse(h);

            for (int j = 0; j < 2; j++) {
                mix += Integer.bitCount(acc) ^ h;
            }

            for (int k = 0; k < 3; k++) {
                int s = this.seed;
                if ((acc + s) * 241 < acc) {
                    mix ^= h * acc;
                } else {
                    acc ^= ((s | acc) ^ acc & 0x1bb) - h * h;
                }
            }

            current.append(c);

            // & 5 tests bits 0 and 2, and a chunk closes only when both are zero. The character is
            // appended first, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 25) ^ h ^ mix) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // This flushes the trailing chunk, so the chunks joined together always equal the first
        // min(length, 64) characters. Null or empty input gives an empty array.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two integers and the seed into a single hash.
     *
     * @param primary   First integer
     * @param secondary Second integer
     * @return A mixed integer derived from both inputs and the seed
     */
    public int mixInts(final int primary, final int secondary) {
        int h = secondary ^ primary ^ this.seed;
        int t = 0x37caa8c6 ^ Integer.reverse(h);
        int t2 = Integer.rotateLeft(h, 6) + ((this.seed | h) ^ h & 0x371);
        int t3 = t2 + Integer.rotateRight(t2, primary & 0x1f);
        int acc = h ^ h - t - (h + primary) * 73;

        // Int arithmetic wraps, so acc + (t3 - acc) always equals t3. After the first pass acc
        // holds t3.
        for (int i = 0; i < 4; i++) {
            acc += t3 - acc;
        }

        for (int i = 0; i < 2; i++) {
            int s = this.seed;
            if (t - s >= acc) {
                t3 += ((t3 | t) ^ t3 & 0x16e) - (t + primary);
            } else {
                acc ^= s * t ^ t3 - t;
            }
        }

        // + binds before ^, so the result is (rotateLeft(t3, 27) + t) ^ acc.
        return Integer.rotateLeft(t3, 27) + t ^ acc;
    }

    /**
     * Produces a new array of mixed values, one per input element.
     *
     * @param input An array of integers.
     * @return A new transformed array
     */
    public int[] transformInts(final int[] input) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 936028412;
        int t = reverse ^ 0x37caa8fc;
        // A null array gives an empty result. Only the first 32 elements are used, so the output
        // length is min(length, 32).
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = input[i];
            int next = t + (this.seed + h ^ (Integer.bitCount(h) ^ t));
            h -= (this.seed + h) * 201 ^ (acc + next) * 269;
            t = next ^ next - h - acc * h;
            acc += h - h - ((acc | acc) ^ acc & 0x22c);
            Integer.rotateRight(t, t & 0x1f);
            for (int j = 0; j < 4; j++) {
                t -= (this.seed + h) * 579 - (h + acc) * 565;
            }
            for (int k = 0; k < 4; k++) {
                if (t << (t & 0x1f) <= h) {
                    acc ^= (acc | acc) ^ acc & 0x2a6;
                } else {
                    h += (h >> (h & 0x1f)) + ((t | h) ^ t & 0x2d);
                }
            }
            // - binds before ^, so the result is (rotateLeft(acc, 10) - t) ^ h.
            out[i] = Integer.rotateLeft(acc, 10) - t ^ h;
        }
        return out;
    }

    /**
     * Multiplies each value by a seed-derived weight ratio.
     *
     * @param input Raw double values.
     * @return Weighted output array.
     */
    public double[] weightByHash(final double[] input) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 936028697;
        int mix = reverseBytes ^ 0x37caaa19;
        // A null array gives an empty result, and anything past 32 elements is dropped rather than
        // copied.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int v;
            // Only the low 32 bits of the double's bit pattern are kept, and of those only the low
            // 5 choose the unsigned shift of h.
            if (h >>> ((int) Double.doubleToLongBits(input[i]) & 0x1f) < 26) {
                acc -= h << (this.seed & 0x1f);
                v = mix + (h ^ h);
            } else {
                v = this.seed * h - (Integer.reverse(acc) ^ h);
            }
            mix = (h ^ acc) + Integer.rotateRight(h, v & 0x1f);
            for (int k = 0; k < 1; k++) {
                if (h << (k & 0x1f) == h) {
                    mix -= mix - this.seed;
                } else {
                    int rot = Integer.rotateRight(mix, acc & 0x1f);
                    acc = (Integer.bitCount(this.seed) ^ mix) + rot;
                }
            }
            acc = (Integer.rotateLeft(acc, this.seed & 0x1f) - (Integer.highestOneBit(acc) ^ mix) ^ acc) - (mix + mix);
            // The numerator is 1..128 ((x & 0x7f) + 1) and the divisor is at least 1, so it never
            // divides by zero. Casting mix to double before Math.abs keeps Integer.MIN_VALUE
            // positive. For example masked value 127 and mix -3 give input * 128 / 4, 32 times the
            // input. NaN and infinite inputs follow IEEE rules.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 24) ^ h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts characters (read from the end) into eight seed-derived buckets.
     *
     * @param text Input text to analyse.
     * @return An array of bucket counts (size 8, seed-determined mapping)
     */
    public int[] countBuckets(final String text) {
        int bitCount = Integer.bitCount(this.seed);
        int acc = 936028934;
        int mix = bitCount ^ 0x37caab06;
        String json = (text == null) ? "" : text;
        int end = Math.min(json.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < end; i++) {
            // Characters are read from last to first within the first 64: "abc" is read as c, b,
            // a. With longer text, index 63 is read first and the rest is ignored.
            char base = json.charAt(end - 1 - i);

            int u = 4; do {} while (--u > 0);
            int s = this.seed;
            int t = (acc >>> (base & 0x1f)) + mix * s;
            int t2 = t - ((t + acc) * 717 - (mix << (t & 0x1f)));
            int t3 = acc ^ (s ^ t2 ^ ((acc | mix) ^ acc & 0x38b));
            acc = t3 - ((t2 + t3) * 463 ^ (Integer.bitCount(t2) ^ t2));
            // Masking with 0x7fffffff makes the value non-negative, so the remainder is never
            // negative and the index is always 0..7. mix is not changed in this loop, so every
            // character adds the same step of 1..4 and the counts always sum to end * ((mix & 3) +
            // 1).
            buckets[((t2 & 0x9c ^ (t2 | acc) ^ Integer.rotateLeft(acc, 29) - mix) & 0x7fffffff) % 9 % 8 == -1 ? 0 : ((t2 & 0x9c ^ (t2 | acc) ^ Integer.rotateLeft(acc, 29) - mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups mixed values into nine seed-derived buckets, in insertion order.
     *
     * @param inputs Integer input array.
     * @return Map from bucket number to the list of mixed values
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] inputs) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 936028948;
        int mix = reverseBytes ^ 0x37caab14;
        // A null array gives an empty map. Only the first 32 values are grouped.
        int len = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int s = inputs[i];
            h += Integer.rotateRight(acc, h & 0x1f);
            int t = mix + ((Integer.lowestOneBit(mix) ^ h) - Integer.rotateRight(h, this.seed & 0x1f))
                    - ((h | h) ^ h & 0x3b6);
            int diff = acc - s;
            mix = t - diff;
            // diff & 3 is 0..3 even when diff is negative, so the switch covers every value.
            switch (diff & 3) {
            case 0: acc ^= (Integer.bitCount(h) ^ mix) + (mix ^ s); break;
            case 1: h = (h + s) * 709 ^ this.seed + h; break;
            case 2: mix = mix & 0x2af ^ (mix | acc); break;
            default: {
                int sd = this.seed;
                mix = (mix + sd) * 63 ^ (Integer.highestOneBit(sd) ^ acc);
            }
            }
            // Built after the switch, so it sees this step's updated h, acc and mix.
            int[] mixArr = new int[]{(h + s) * 333, (h | acc) ^ h & 0x37f,
                    Integer.rotateLeft(acc, h & 0x1f), h - this.seed};
            for (int k = 0; k < 4; k++) {
                acc += Integer.rotateLeft(h, mix & 0x1f) + (mix - mixArr[k]);
            }
            // The value is non-negative before % 9, so keys are 0..8. Only buckets that receive a
            // value appear, in order of first use.
            int bk = ((Integer.rotateLeft(acc, 26) + mix ^ h) & 0x7fffffff) % 9;
            List<Integer> bucket = groups.get(bk);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(bk, bucket);
            }
            // Stores s XOR the updated mix, not the raw input.
            bucket.add(Integer.valueOf(s ^ mix));
        }
        return groups;
    }

    /**
     * Computes a running sum of mixed 64-bit values, one per input element.
     *
     * @param src Integer input array.
     * @return Running sums, one per element
     */
    public long[] cumulativeLongs(final int[] src) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 936028830;
        int mix = reverse ^ 0x37caaa9e;
        // A null array gives an empty result. The cap is 32 elements.
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int shift;
            int j = 4;
            // A do-while runs at least once, which makes shift definitely assigned for its use
            // after the loop. shift is the same on every pass because v does not change.
            do {
                shift = v & 0x1f;
                h += Integer.rotateLeft(mix, shift) ^ h - this.seed;
                acc -= (h | mix) ^ h & 0x297;
            } while (--j > 0);
            int t = acc + ((Integer.bitCount(acc) ^ mix) + (acc >>> shift));
            acc = t ^ (t - mix ^ t * h);
            mix = mix + Integer.rotateRight(acc, shift) ^ (acc + h) * 829;
            // << and & bind before ^, so each term has the mixed value in the high 32 bits and acc
            // as an unsigned low word. The long sum wraps on overflow, and out[i] holds the total
            // of terms 0..i.
            sum += (long) (Integer.rotateLeft(acc, 17) - mix ^ h) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts characters (read from the end) into four seed-derived buckets.
     *
     * @param text Input text.
     * @return Array of four bucket counters
     */
    public int[] histogram4(final String text) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 936028437;
        int mix = reverseBytes ^ 0x37caa915;
        String str = (text == null) ? "" : text;
        int end = Math.min(str.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < end; i++) {
            // Characters are read from last to first within the first 64.
            char ch = str.charAt(end - 1 - i);
            int r = 2; do {
                if (acc * mix != h) {
                    mix ^= Integer.rotateRight(mix, h & 0x1f);
                } else {
                    acc = Integer.highestOneBit(acc) ^ mix ^ h * h;
                }
            } while (--r > 0);
            int t = h - ((ch ^ h) - Integer.rotateLeft(mix, mix & 0x1f));
            int s = this.seed;
            h = t ^ acc - t - (t - s);
            mix += (acc + s) * 517;
            int d = mix - h;
            acc = d + ((Integer.reverseBytes(s) ^ mix) - (d + mix));
            // The index is 0..3 and the step is 1..4. mix changes with every character, so steps
            // vary.
            counts[((Integer.rotateLeft(acc, 30) - mix ^ h) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts characters into thirteen seed-derived buckets.
     *
     * @param s Input text string.
     * @return A 13-element histogram array.
     */
    public int[] histogram13(final String s) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 936028631;
        int mix = reverseBytes ^ 0x37caa9d7;
        String p = (s == null) ? "" : s;
        int end = Math.min(p.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < end; i++) {
            char ch = p.charAt(i);
            int t = acc - (h * h - (h + ch) * 583);
            int t2 = h + (h >>> (mix & 0x1f));
            Integer.rotateRight(t2, t & 0x1f);
            for (int x = 0; x < 3; x++) {
                t -= Integer.rotateLeft(mix, t2 & 0x1f) - (mix + t);
            }
            mix ^= (mix | ch) ^ mix & 0x117 ^ (mix ^ mix);
            acc = t - (t2 - t + (ch + t2));
            h = (t2 << (acc & 0x1f)) - (t2 & 0x17e ^ (t2 | acc));
            // Characters are read in order. The index is 0..12 and the step is 1..4.
            buckets[((Integer.rotateLeft(acc, 26) + mix ^ h) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }


    /**
     * Folds a string (read from the end) and a key into a single hash.
     *
     * @param text Input text.
     * @param f    Key mixed into the starting state
     * @return Aggregate integer hash
     */
    public int foldString(final String text, final int f) {
        int h = f ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 936028417;
        int mix = reverseBytes ^ 0x37caa901;
        String str = (text == null) ? "" : text;
        int end = Math.min(str.length(), 64);
        for (int i = 0; i < end; i++) {
            // Characters are read from last to first. For empty text, the result comes from the
            // starting state alone, which still depends on f and the seed.
            char ch = str.charAt(end - 1 - i);
            int t = h + (Integer.highestOneBit(mix) ^ h);
            acc = (mix ^ t) + (mix + mix);
            int p = seed * t;
            h = t ^ ((ch | t) ^ t & 0x42 ^ (Integer.lowestOneBit(ch) ^ t));
            int s = 4;
            while (s > 0) {
                int q = acc + ((acc | acc) ^ acc & 0x8a);
                acc = q - (Integer.rotateRight(p, q & 0x1f) + ((p | q) ^ p & 0x16c));
                s--;
            }
            mix = p ^ Integer.rotateRight(p, acc & 0x1f);
        }
        // - binds before ^, so the result is (rotateLeft(acc, 17) - mix) ^ h.
        return Integer.rotateLeft(acc, 17) - mix ^ h;
    }

    /**
     * Finds the index of the last element whose mixed state matches the target.
     *
     * @param arr    Integer array to search.
     * @param target Target integer to match.
     * @return Index of the last matching element, or -1 if not found
     */
    public int findMatchIndex(final int[] arr, final int target) {
        // target is folded into the starting state, so one array can match at different positions
        // for different targets.
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int acc = 936028457;
        int mix = bitCount ^ 0x37caa929;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundAt = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            mix += seed * mix;
            h ^= ((acc | h) ^ acc & 0x148) + Integer.rotateRight(mix, h & 0x1f);
            int t = acc - ((Integer.reverse(x) ^ h) - ((mix | acc) ^ mix & 0x1e2));
            if ((x + t) * 75 < h) {
                int u = h - ((Integer.reverse(mix) ^ h) - (t + t));
                h = (u >> (mix & 0x1f)) + (u & 0x191 ^ (seed | u));
            } else {
                mix ^= mix - seed;
            }
            acc = t + Integer.rotateRight(t, seed & 0x1f);
            // There is no break, so the last matching index wins. Null or empty input, or no
            // match, leaves -1. Only the first 32 elements are scanned.
            if ((Integer.rotateLeft(acc, 18) ^ h ^ mix) == target) {
                foundAt = i;
            }
        }
        return foundAt;
    }

    /**
     * Folds a two-dimensional integer array (rows read from the end) into a long.
     *
     * @param grid Two-dimensional integer grid.
     * @return Long value derived from matrix
     */
    public long digestMatrix(final int[][] grid) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 936028956;
        int mix = reverseBytes ^ 0x37caab1c;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row leaves the state untouched but still counts toward the 16-row cap.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the capped width: a 20-wide row reads
                // indexes 15 down to 0, and columns 16..19 are ignored.
                int cell = grid[r][cols - 1 - c];
                int s = h - (acc ^ h ^ (acc ^ mix));
                int sd = this.seed;
                switch ((acc - sd) & 3) {
                    case 0:  s ^= mix + mix;
                    break;
                    case 1:  s -= sd + acc;
                    break;
                    // The default branch covers both 2 and 3.
                    default: mix += sd * s;
                }
                int u = s + (mix - cell);
                acc -= mix ^ acc;
                int p = 3; do {
                    if (mix - mix <= 31) {
                        mix ^= Integer.rotateRight(u, this.seed & 0x1f);
                    } else {
                        acc += mix + mix;
                    }
                } while (--p > 0);
                h = mix + mix ^ cell + mix;
            }
        }
        // & binds before ^, so the low 32 bits equal acc exactly and the high 32 bits hold the
        // mixed value.
        return (long) (Integer.rotateLeft(acc, 2) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces seed- and key-derived noise bytes, one per input byte.
     *
     * @param bytes    Input byte array.
     * @param noiseKey Noise key
     * @return Noised byte array.
     */
    public byte[] mixBytes(final byte[] bytes, final int noiseKey) {
        int h = noiseKey ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 936028617;
        int mix = bitCount ^ 0x37caa9c9;
        // A null array gives an empty result. Bytes past 32 are dropped, not passed through.
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            // This sets acc to -acc with wrapping, so 5 becomes -5 and Integer.MIN_VALUE stays as
            // it is.
            acc -= acc + acc;
            // b is sign-extended, so byte 0x80 enters the product as -128.
            int t = h - (Integer.highestOneBit(h) ^ acc ^ h * b);
            int u = t - ((t << (t & 0x1f)) - ((acc | t) ^ acc & 0x1ba));
            mix ^= mix >>> (mix & 0x1f);
            int k = 3;
            do {
                u += (mix + acc) * 19;
                acc += acc >>> (acc & 0x1f);
            } while (--k > 0);
            h = u - ((Integer.bitCount(b) ^ mix) - (acc << (u & 0x1f)));

            // Only the low 8 bits of the mixed value survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Copies a map, prefixing each key and appending a seed-derived hex suffix.
     *
     * @param source Source map of string key to string value.
     * @param prefix Namespace prefix applied to all output keys.
     * @return Transformed map with mangled keys and the original values.
     */
    public Map<String, String> hashMapEntries(
            final Map<String, String> source, final String prefix) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 936028789;
        int mix = reverseBytes ^ 0x37caaa75;
        // LinkedHashMap keeps the source's iteration order. A null source returns this empty map.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String pf = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", and a null value likewise
            // becomes "null".
            String key = String.valueOf(entry.getKey());
            int r = key.hashCode();
            int t = mix - (h + r);
            int u;
            if (t - h > r) {
                acc += h ^ t;
                u = h + (t - t + Integer.rotateLeft(h, h & 0x1f));
            } else {
                u = h ^ (Integer.reverseBytes(r) ^ h);
            }
            acc += Integer.rotateLeft(acc, t & 0x1f);

            // This loop runs exactly once.
            for (int j = 1; j > 0; j--) {
                int v = Integer.highestOneBit(r) ^ acc;
                t = v - ((v | acc) ^ v & 0x281);
            }
            h = u & 0x111 ^ (u | r);
            mix = t + r ^ Integer.rotateRight(h, r & 0x1f);
            // toHexString gives 1 to 8 lowercase digits with no padding: 255 gives "ff", so prefix
            // "p" and key "k" become "pkff". If a later entry produces the same output key, it
            // replaces the earlier value.
            out.put(pf + key + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ h ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits a string, read from the end, into chunks using seed-derived
     * boundary logic.
     *
     * @param text Input text.
     * @return Array of chunks.
     */
    public String[] splitTokens(final String text) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x37caa8f3;
        String str = (text == null) ? "" : text;
        int end = Math.min(str.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < end; i++) {
            // Characters are read from the end, so each chunk holds reversed text. "abc" with no
            // boundary yields one chunk, "cba".
            char ch = str.charAt(end - 1 - i);
            int t = h + acc * ch;
            for (int w = 2; w >= 0; w--) {
                if (acc + w == 936028403) {
                    acc += Integer.rotateRight(936028403, t & 0x1f);
                } else {
                    acc ^= ((acc | t) ^ acc & 0x2c7) + Integer.rotateLeft(acc, this.seed & 0x1f);
                }
            }
            int u = t ^ Integer.rotateLeft(t, acc & 0x1f) + (this.seed ^ t);
            int v = u ^ (Integer.reverse(u) ^ u);
            int w2 = 0; while (w2 < 3) {
                if (this.seed * acc > w2) {
                    v += (acc + v) * 921 ^ v + 936028403;
                } else {
                    acc -= Integer.rotateRight(v, w2 & 0x1f) ^ ((v | 0x37caa8f3) ^ v & 0x187);
                }
                w2++;
            }
            int s = this.seed;
            acc = acc * v - (936028403 + s) * 41;
            h = v - (936028403 - s);
            buf.append(ch);
            // & 5 tests bits 0 and 2, and a chunk closes only when both are zero. The character is
            // appended first, so no chunk is ever empty.
            if (((Integer.rotateLeft(936028403, 1) + acc ^ h) & 5) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // This flushes the trailing chunk, so the chunks joined together always equal the first
        // min(length, 64) characters reversed. Null or empty text gives an empty array.
        if (buf.length() > 0) {
            result.add(buf.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Groups mixed values into four seed-derived buckets, sorted by bucket.
     *
     * @param vals Source integer array.
     * @return A TreeMap from bucket number to the list of mixed values.
     */
    public Map<Integer, List<Integer>> bucketTreeMap(final int[] vals) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 936028931;
        int mix = reverseBytes ^ 0x37caab03;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> tree
                = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int t = acc - (Integer.reverseBytes(v) ^ acc);
            if (Integer.rotateLeft(t, 0) <= t) {
                t = (t + t) * 25;
            } else {
                h ^= (Integer.reverseBytes(0) ^ t) + t * mix;
            }
            int s = this.seed;
            mix = (mix >>> (s & 0x1f)) - (h + s);
            acc = t - (mix ^ s);
            h = mix >> (mix & 0x1f);
            for (int k = 0; k < 1; k++) {
                if ((h ^ mix) <= 13) {
                    mix -= Integer.bitCount(v) ^ mix;
                } else {
                    mix += (acc << (acc & 0x1f)) - (mix >> (k & 0x1f));
                }
            }
            // Keys are 0..3, and TreeMap returns them in ascending order whatever order they were
            // added in.
            int bk = ((Integer.rotateLeft(acc, 31) + mix ^ h) & 0x7fffffff) % 4;
            List<Integer> bucket = tree.get(bk);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                tree.put(bk, bucket);
            }
            // Stores v XOR the updated mix, not the raw input.
            bucket.add(Integer.valueOf(v ^ mix));
        }
        return tree;
    }

    /**
     * Mixes each element and returns the mixed values sorted by insertion sort.
     *
     * @param input      Input array.
     * @param descending Whether to sort in descending order (else ascending)
     * @return A new sorted {@code int[]} array of mixed values.
     */
    public int[] sortInts(final int[] input, final boolean descending) {
        int h = seed;
        Integer.reverse(h);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[len];
        int acc = 936028399;
        // All values are mixed before sorting, and state carries from element to element, so a
        // value also depends on the inputs before it.
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int rot = Integer.rotateLeft(acc, h & 0x1f);
            int shift = v & 0x1f;
            int t = rot + Integer.rotateLeft(h, shift);
            if (((this.seed | t) ^ t & 0x27e) != t) {
                h <<= h & 0x1f;
            } else {
                acc += (acc >> 1) + (t ^ t);
            }
            h ^= acc;
            acc ^= Integer.rotateRight(t, shift);
            int c3 = 2; do {
                t ^= (t + v) * 587 ^ (Integer.reverseBytes(this.seed) ^ h);
                h += this.seed + acc;
            } while (--c3 > 0);
            arr[i] = Integer.rotateLeft(acc, 1) - t ^ h;
        }
        for (int i = 1; i < len; i++) {
            int temp = arr[i];
            int j = i - 1;
            // Strict comparisons keep equal values in their original order. At most 32 elements
            // keep the quadratic cost bounded. For example [3, 1, 2] becomes [1, 2, 3], or [3, 2,
            // 1] when descending.
            while (j >= 0 && (descending ? arr[j] < temp : arr[j] > temp)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = temp;
        }
        return arr;
    }

    /**
     * Counts trimmed tokens, each suffixed with a seed-derived hex digit pair.
     *
     * @param tokens Array of word tokens.
     * @return Count map keyed by suffixed token.
     */
    public Map<String, Integer> countStrings(final String[] tokens) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 936029305;
        int mix = bitCount ^ 0x37caac79;
        int count = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String tok = tokens[i];
            int tokHash = tok == null ? 0 : tok.hashCode();
            switch (Integer.rotateRight(acc, h & 0x1f) & 3) {
                case 0: mix -= (h + tokHash) * 725;
                break;
                case 1: h -= acc - h;
                break;
                case 2: mix = Integer.reverseBytes(tokHash) ^ acc;
                mix ^= h + acc;
                break;
                default: acc ^= (acc + h) * 537;
                break;
            }
            int t = acc ^ ((h | h) ^ h & 0x208);
            h += (Integer.reverseBytes(h) ^ mix) - (t >>> (this.seed & 0x1f));
            acc = t - ((h | tokHash) ^ h & 0x32f);
            int u = mix + (acc - tokHash ^ h << (h & 0x1f));
            int s;
            int j = 3; do {
                int w = u - (acc + tokHash) * 811;
                int z = (w + j) * 285;
                s = this.seed;
                u = w ^ s ^ z;
            } while (--j > 0);
            mix = u + s * acc;
            // & 0x1f leaves 0..31, so the suffix is one or two hex digits ("0" to "1f"). The
            // suffix follows running state, so repeats of one token can land under different keys,
            // and tokens that differ only in outer whitespace can share one. A null token hashes
            // as 0 and is keyed as "" plus the suffix.
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 16) - mix ^ h) & 0x1f);
            Integer prev = freq.get(key);
            // The first sight stores 1 and each later sight adds one. Keys stay in first-seen
            // order.
            freq.put(key, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Folds a two-dimensional integer matrix (rows read from the end) into a long.
     *
     * @param matrix Two-dim integer matrix.
     * @return A long packing the final mixed state.
     */
    public long longMatrixHash(final int[][] matrix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 936028746;
        int mix = reverse ^ 0x37caaa4a;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the first 16.
                int cell = matrix[r][cols - 1 - c];
                h = (h ^ acc * h) - (Integer.rotateRight(acc, mix & 0x1f) - acc * acc);
                int s = this.seed;
                mix = mix + ((h + s) * 791 - mix * h) - (h + h) * 269;
                acc = acc + (mix - cell) + ((Integer.bitCount(s) ^ mix) + (mix << (mix & 0x1f)));
            }
        }
        // The high word holds the mixed value and the low 32 bits equal acc.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a single integer, first passed through {@link BitMixer}, with the seed.
     *
     * @param x Input integer.
     * @return Single mixed integer result.
     */
    public int mixValue(final int x) {
        BitMixer mix = new BitMixer();
        int value = x;
        // value is replaced by the result of BitMixer.rotateInt before any seed mixing, so the
        // output also depends on that method.
        value = mix.rotateInt(value);
        int h = seed ^ value;
        int t = Integer.reverseBytes(h) ^ 0x37caaae1;
        int s = this.seed;
        int temp = t + (t << (s & 0x1f));
        int p = (h + 936028897) * 431 + ((0x37caaae1 | value) ^ 0x281);
        int q = p - (temp - h - (p + value));
        switch (temp * value & 3) {
        case 0: h += h + temp + Integer.rotateRight(h, q & 0x1f);
        break;
        case 1: q += temp >>> (value & 0x1f);
        break;
        default: h -= q - q ^ s + temp;
        }
        int r = q + Integer.rotateRight(q, temp & 0x1f);
        return Integer.rotateLeft(r ^ (r ^ r) + (value ^ temp), 1) ^ h ^ temp;
    }

    /**
     * Mixes two integers, then combines the Euclidean GCD of two derived
     * positive values with the mixed state.
     *
     * @param a First integer.
     * @param b Second integer.
     * @return GCD of the derived values XOR the mixed state
     */
    public long gcdDigest(final int a, final int b) {
        int h = a ^ b ^ this.seed;
        int t = Integer.bitCount(h) ^ 0x37caa8b7;
        int s = this.seed;
        int u = h ^ ((t | s) ^ t & 0x1a6) - (936028343 + h) * 143;
        int v = t - Integer.rotateRight(u, s & 0x1f);
        int shift = a & 0x1f;
        int w = 0x37caa8b7 ^ (u << shift ^ (Integer.reverseBytes(936028343) ^ u));
        int k = 3;
        do {
            w ^= v >>> shift ^ u >>> (this.seed & 0x1f);
            v ^= w + w ^ Integer.rotateRight(w, v & 0x1f);
        } while (--k > 0);
        int z = w ^ this.seed * w;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the masked byte plus one makes p at least 1. p stays below 2^31 + 257, well
        // inside long.
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        // q is built the same way and starts at 1 or more, so the loop runs at least once and the
        // GCD it leaves is at least 1.
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm ends when q reaches 0 and leaves the GCD in p. For example p = 12, q
        // = 18 passes through (18, 12), (12, 6), (6, 0), giving 6.
        while (q != 0L) {
            long t2 = q;
            q = p % t2;
            p = t2;
        }
        // The int state is sign-extended to long before the XOR, so a negative state flips all
        // upper 32 bits of the GCD.
        return p ^ (u ^ Integer.rotateLeft(z, 16) ^ v);
    }

    /**
     * Folds a string (read from the end) and a value into a single hash.
     *
     * @param text Input text.
     * @param v    Value mixed into the starting state.
     * @return Folded hash.
     */
    public int foldStringSeeded(final String text, final int v) {
        int h = v ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 936029020;
        int mix = bitCount ^ 0x37caab5c;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read from last to first. For empty text, the result depends only on v
            // and the seed.
            char c = s.charAt(len - 1 - i);
            acc = (seed + h) * 799;
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(j) ^ h) <= j) {
                    h = (mix + c) * 771 + (h + c) * 973;
                } else {
                    acc ^= (mix ^ j) + (mix >>> (seed & 0x1f));
                }
            }
            int t = h * mix - (h ^ Integer.bitCount(h));
            int sd = this.seed;
            int u = t + ((acc + sd) * 387 + (acc - sd));
            for (int j = 0; j < 2; j++) {
                u ^= acc - this.seed ^ (u + u) * 815;
            }
            h = u - (mix * acc ^ u + acc);
        }
        return Integer.rotateLeft(acc, 14) + mix ^ h;
    }

    /**
     * Splits a string into chunks; a seed-dependent condition rather than a
     * fixed delimiter decides where a chunk ends.
     *
     * @param input Input text.
     * @return Split fragment array.
     */
    public String[] splitByMask(final String input) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 936028933;
        int mix = reverseBytes ^ 0x37caab05;
        String text = (input == null) ? "" : input;
        int end = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char ch = text.charAt(i);
            Integer.lowestOneBit(ch);
            for (int j = 0; j < 3; j++) {
                acc += (h | acc) ^ h & 0x1d3;
            }
            int t = mix + (h + h);
            int shift = h & 0x1f;
            int u = acc - (Integer.rotateRight(h, shift) + (h >>> shift));
            int chShift = ch & 0x1f;
            acc = u + ((t >> chShift) + (Integer.highestOneBit(t) ^ h));
            switch (3 & t >> (t & 0x1f)) {
            case 0: h ^= t + t;
            break;
            case 1: t = t & 0x1df ^ (t | t);
            break;
            default: t = Integer.rotateRight(h, chShift);
            }
            mix = t - (acc + h + acc * acc);

            buf.append(ch);
            // & 2 tests bit 1 alone, so boundaries fall more often than with the & 5 tests
            // elsewhere. The character is appended first, so no fragment is empty.
            if (((Integer.rotateLeft(acc, 12) + mix ^ h) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // This flushes the remainder, so the fragments rebuild the first min(length, 64)
        // characters in order.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two integers, then combines the Euclidean GCD of two derived
     * positive values with the mixed state.
     *
     * @param a First integer.
     * @param b Second integer.
     * @return GCD of the derived values XOR the mixed state
     */
    public long euclidMix(final int a, final int b) {
        int x = a ^ b ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x37caabc0;
        int j = 2;
        while (j > 0) {
            x -= (h ^ h) + x * a;
            h -= Integer.reverse(x) ^ x;
            j--;
        }
        int rem = 936029120 + ((936029120 + a) * 809 + x);
        int k = rem - rem & 3;
        switch (k) {
        case 0: rem = (rem << (h & 0x1f)) + (rem + x);
        break;
        case 1: h -= (h ^ x) + (x - a);
        break;
        default : h = Integer.reverse(rem) ^ rem;
        }
        int t1 = (rem + a) * 637 ^ h * a;
        int t2 = x - (t1 ^ a);
        // As in gcdDigest, the long cast keeps Integer.MIN_VALUE positive and the offset keeps p
        // at least 1.
        long p = Math.abs((long) a) + (t2 & 0xff) + 1L;
        // q starts at 1 or more, so the loop below always terminates with a GCD of at least 1.
        long q = Math.abs((long) b) + (t1 & 0xff) + 1L;
        while (q != 0L) {
            long r = q;
            q = p % r;
            p = r;
        }
        // The int expression is sign-extended to long before the XOR with the GCD.
        return p ^ (t2 ^ Integer.rotateLeft(t1, 24) - h);
    }

    /**
     * Scrambles an integer with the seed through rotation rounds.
     *
     * @param x Input integer.
     * @return Scrambled integer value.
     */
    public int scrambleInt(final int x) {
        int h = seed ^ x;
        int h1 = Integer.bitCount(h) ^ 0x37caaa49;
        int rot = 936028745 - (Integer.rotateRight(h, 9) - (h1 - h));
        if ((Integer.reverseBytes(h1) ^ h1) == x) {
            h1 -= rot - seed;
            h -= h ^ h;
        } else {
            rot = Integer.rotateRight(rot, h & 0x1f) ^ rot - rot;
        }
        int t1 = (h1 - h1 ^ h) - ((rot | h1) ^ rot & 0x364);
        int k = 3; do {
            h1 ^= (h1 >> (seed & 0x1f)) - (Integer.reverse(h1) ^ t1);
            int shift = t1 & 0x1f;
            t1 ^= Integer.rotateLeft(rot, shift) - (h1 << shift);
        } while (--k > 0);
        return t1 ^ Integer.rotateLeft(Integer.rotateRight(t1, t1 & 0x1f)
                - Integer.rotateLeft(rot, rot & 0x1f), 9) - h1;
    }

    /**
     * Multiplies each value by a seed-derived weight ratio.
     *
     * @param values Array of double values
     * @return weighted values
     */
    public double[] weightByBits(final double[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 936029006;
        int mix = reverseBytes ^ 0x37caab4e;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            if (acc - mix != mix) {
                mix ^= (acc + mix) * 145 + (seed ^ acc);
            } else {
                acc ^= (bits ^ mix) + Integer.rotateLeft(h, mix & 0x1f);
            }
            int t = (mix ^ mix) + (mix >>> (mix & 0x1f));
            int s = this.seed;
            mix -= acc * s;
            int u = acc + (Integer.reverse(s) ^ acc);
            acc = u + Integer.rotateRight(t, u & 0x1f);
            h = t ^ (mix + mix) * 617;
            // Same weight as weightByHash: numerator 1..128, divisor at least 1, and abs is taken
            // on the double so Integer.MIN_VALUE stays positive.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 29) + mix ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces seed- and key-derived bytes, one per input byte.
     *
     * @param input   Input byte array
     * @param keyVect Key selection vector
     * @return Mixed byte array
     */
    public byte[] mixBytesSeeded(final byte[] input, final int keyVect) {
        int h = keyVect ^ seed;
        Integer.bitCount(h);
        int end = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[end];
        int h1 = 936028723;
        for (int i = 0; i < end; i++) {
            byte b = input[i];
            int t = h1 ^ h1 * h;
            int shift = h & 0x1f;
            int u = h >>> shift;
            h1 = Integer.rotateRight(t - (h - u ^ h - t), shift);
            Integer.rotateLeft(h, shift);
            for (int k = 0; k < 2; k++) {
                h1 += h1 - h1;
            }
            // & binds before ^. b is sign-extended, so a negative byte sets all high bits of b |
            // h.
            if (((b | h) ^ h & 0x18d) > 23) {
                int v = h1 + u ^ ((h | u) ^ h & 0x2b8);
                h1 = v - (Integer.lowestOneBit(seed) ^ v);
            } else {
                u = u * h + (h1 ^ h);
            }
            out[i] = (byte) (Integer.rotateLeft(h1, 29) + u ^ h);
        }
        return out;
    }

    /**
     * Mixes an integer with the seed using rotation and offset.
     *
     * @param x Input integer.
     * @return Single mixed integer result.
     */
    public int mixInt(final int x) {
        int h = x ^ seed;
        int bitCount = Integer.bitCount(h);
        int s = bitCount ^ 0x37caabf0;
        int shift = h & 0x1f;
        int r = 0x37caabf0 ^ (936029168 << shift) + bitCount;
        int k = 0; while (k < 4) {
            int sd = this.seed;
            if ((s * sd) <= k) {
                r -= (sd + r) * 971 ^ s * r;
            } else {
                r += r - k ^ r * h;
            }
            k++; }
        int t = ((Integer.lowestOneBit(seed) ^ r) - (r >> shift) ^ s) + ((h | h) ^ h & 0x16f);
        return h + ((seed | h) ^ h & 0x288) ^ Integer.rotateLeft(r, 11) ^ t;
    }

    /**
     * Folds an int matrix (array of arrays) into a single long.
     *
     * @param matrix 2D int array.
     * @return long digest
     */
    public long digestPairs(final int[][] matrix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 936029184;
        int mix = reverse ^ 0x37caac00;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Unlike the other matrix digests, columns here are read left to right.
                int cell = matrix[r][c];
                int[] seq = new int[]{h ^ mix, mix ^ mix,
                        mix * h, Integer.reverseBytes(mix) ^ mix};
                for (int k = 0; k < 4; k++) {
                    h += h * h - Integer.rotateRight(mix, seq[k] & 0x1f);
                }
                int t = h ^ (h ^ acc);
                int u = mix - (acc - acc ^ acc + mix);
                int s = this.seed;
                acc += acc - s - (u - s);
                mix = u - ((cell ^ u) + (s + acc) * 701);
                h = t + (mix + t);
            }
        }
        // The high word holds the mixed value and the low 32 bits equal acc.
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates up to 64 seed-derived 64-bit values.
     *
     * @param n Number of values to generate
     * @return List of generated long values.
     */
    public List<Long> generateLongs(final int n) {
        int h = seed ^ n;
        int reverse = Integer.reverse(h);
        int acc = 936028440;
        int mix = reverse ^ 0x37caa918;
        List<Long> out = new ArrayList<Long>();
        // A negative n gives an empty list, and any n above 64 gives 64 values. n also seeds the
        // state, so the value at a given index depends on n.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = (h + seed) * 585 ^ mix + h;
            mix += ((mix | mix) ^ mix & 0x2ea) + ((acc + (Integer.reverseBytes(mix) ^ acc) | mix) ^ mix & 0x2e0);
            acc = mix * t;
            int kk = 2; do {
                if (acc + kk >= kk) {
                    t -= (Integer.highestOneBit(t) ^ mix) + (t << (i & 0x1f));
                } else {
                    mix += t * kk;
                }
            } while (--kk > 0);
            h = t ^ (t ^ i);
            // The high word holds the mixed value and the low 32 bits equal acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) + mix ^ h) << 32
                    ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes two integers, then combines the Euclidean GCD of two derived
     * positive values with the mixed state.
     *
     * @param a First integer.
     * @param b Second integer.
     * @return GCD of the derived values XOR the mixed state
     */
    public long gcdMixPair(final int a, final int b) {
        int x = a ^ b ^ seed;
        int h1 = Integer.reverseBytes(x) ^ 0x37caabb6;
        int h2 = 936029110 - (((h1 | 0x37caabb6) ^ h1 & 0x1a5) + (h1 ^ x));
        switch (((x | h1) ^ x & 0xd2) & 3) {
        case 0: x += h2 * h1 + (h1 << (h2 & 0x1f));
        break;
        case 1: h1 ^= seed + h1;
        break;
        case 2: x -= h1 + h1;
        break;
        default : h1 ^= (x + h2) * 689 + (h2 + a);
        }
        int t = (h2 + x) * 533;
        int u = x + x * t;
        int w = t + (u - t);
        // The long cast keeps Integer.MIN_VALUE positive and the offset keeps p at least 1.
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        // q starts at 1 or more, so the Euclid loop below always ends with p at least 1.
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        while (q != 0L) {
            long r = q;
            q = p % r;
            p = r;
        }
        // The int state is sign-extended, so a negative value flips the upper 32 bits of the GCD.
        return p ^ (u ^ Integer.rotateLeft(w, 31) + h1);
    }

    /**
     * Produces a chain of seed- and key-derived bytes, one per input byte.
     *
     * @param input Input byte array.
     * @param m     Mixing value
     * @return Bit-mixed byte array
     */
    public byte[] mixBytesChain(final byte[] input, final int m) {
        int h = m ^ seed;
        Integer.reverseBytes(h);
        int end = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[end];
        int h1 = 936028383;

        for (int i = 0; i < end; i++) {
            byte b = input[i];
            int t = (h1 + h1) * 531;
            int s = this.seed;
            int u;
            if (h >> (s & 0x1f) < h1) {
                // The shift uses only the low 5 bits of the sign-extended byte.
                u = h1 + t - (h1 << (b & 0x1f));
            } else {
                u = t >> (h1 & 0x1f) ^ h1;
            }
            h1 = u - (u * h ^ s + t);
            int w = t + (b + h1 + (Integer.bitCount(t) ^ t));

            // Only the low 8 bits survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(h1, 8) + w ^ h);
        }
        return out;
    }

    /**
     * Counts trimmed strings, each suffixed with a seed-derived hex digit pair.
     *
     * @param vals Array of string values.
     * @return Map from suffixed string to its count
     */
    public Map<String, Integer> countHashedStrings(final String[] vals) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 936029220;
        int mix = reverseBytes ^ 0x37caac24;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> counts2 = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String s = vals[i];
            int r = s == null ? 0 : s.hashCode();
            int t;
            if (((h | r) ^ h & 0x269) == 9) {
                acc = (Integer.lowestOneBit(r) ^ acc) - ((acc | h) ^ h & 0x156);
                t = h ^ acc - acc;
            } else {
                t = h ^ (acc ^ h);
            }
            int u = mix + (t + r - seed * mix);
            int v = t + acc + (t ^ Integer.reverseBytes(acc));
            h = v - acc ^ u * acc ^ v;
            mix = u - (r + acc) * 83;
            // The suffix is one or two hex digits from 0..31 and depends on running state. Null
            // strings hash as 0 and are keyed as "" plus the suffix.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) + mix ^ h) & 0x1f);
            Integer prev2 = counts2.get(key);
            // The first sight stores 1 and later sights add one, in first-seen key order.
            counts2.put(key, prev2 == null ? 1 : prev2 + 1);
        }
        return counts2;
    }

    /**
     * Combines two integers and the seed into a single hash.
     *
     * @param a First integer.
     * @param b Second integer.
     * @return Combined integer result.
     */
    public int combineInts(final int a, final int b) {
        int h = b ^ a ^ seed;
        int t2 = Integer.reverse(h) ^ 0x37caabc7;
        int h1 = t2 + (936029127 << (t2 & 0x1f));
        int h2 = 0x37caabc7 ^ seed + h;
        int i = 0;
        do {
            if (h + i != i) {
                h1 -= (h1 | h) ^ h1 & 0x3c5 ^ h * h1;
            } else {
                h1 += h + h1 - (Integer.bitCount(h1) ^ h1);
            }
        } while (++i < 1);
        int sel = h1 * h & 3;
        // sel is 0..3. sel 0 takes the last branch, sel 1 the middle one, and sel 2 and 3 the
        // first.
        return (sel != 0 ? (sel != 1 ? h - h : h1 - h2 + ((h2 | h2) ^ h2 & 0x50)) ^ h : h ^ h1 - h2 + a * h)
                ^ Integer.rotateLeft((seed + h2) * 947 - Integer.rotateLeft(h2, h1 & 0x1f) ^ h2, 24) ^ h1;
    }

    /**
     * Folds a two-dimensional integer matrix (rows read from the end) into a long.
     *
     * @param matrix Int array.
     * @return Long digest
     */
    public long digestMatrixSeeded(final int[][] matrix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 936028392;
        int mix = bitCount ^ 0x37caa8e8;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the first 16.
                int cell = matrix[r][cols - 1 - c];
                int t = acc ^ mix + h;
                h = (h + t) * 603;
                int shift = h & 0x1f;
                acc = (t ^ (h << shift) - (t + mix)) - (Integer.reverseBytes(seed) ^ mix);
                int m = mix + acc & 3;
                if (m == 0) {
                    h ^= mix * h;
                } else if (m == 1) {
                    h -= Integer.rotateRight(acc, shift) ^ acc + acc;
                } else if (m == 2) {
                    mix -= cell + mix + (mix ^ h);
                } else if (m == 3) {
                    // >> keeps the sign bit, so a negative mix stays negative.
                    mix >>= acc & 0x1f;
                } else {
                    h = Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
        }
        // The low 32 bits equal acc and the high word holds the mixed value.
        return (long) (Integer.rotateLeft(acc, 25) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Finds the index of the last position at which the mixed state matches
     * the target, or -1 if none is found.
     *
     * @param arr    Integer array.
     * @param target Target integer to match.
     * @return Index of the last matching position, or -1 if not found
     */
    public int findIndexOf(final int[] arr, final int target) {
        int h = seed ^ target;
        Integer.reverse(h);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundAt = -1;
        int acc = 936028457;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int s = this.seed;
            int t = acc * s;
            int u = t ^ (t >> (s & 0x1f) ^ t + h);
            int v = u ^ h ^ (Integer.bitCount(u) ^ h);
            acc = u ^ ((seed | v) ^ v & 0x3a6);
            for (int j = 0; j < 3; j++) {
                v -= v + h;
            }
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateRight(h, v & 0x1f) == acc) {
                    h += Integer.lowestOneBit(seed) ^ v;
                } else {
                    h = acc - acc;
                }
            }
            // + binds before ^. There is no break, so the last match wins, and -1 means no match
            // in the first 32 elements.
            if ((h ^ Integer.rotateLeft(acc, 16) + v) == target) {
                foundAt = i;
            }
        }
        return foundAt;
    }
}
