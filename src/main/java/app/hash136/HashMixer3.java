/*
 * Deterministic integer mixers that turn ints, longs, doubles, bytes, strings, 2-D arrays and
 * string maps into hashes, derived arrays, bucket counts, chunk lists and re-keyed maps. Each
 * method starts from the seed field plus its own constant words. It then folds its input, one
 * element at a time, into local int registers using shifts, rotations, multiplies and xors, and
 * emits either a value per element or one packed result. No method writes a field, so for a fixed
 * seed each result depends only on the arguments, with mixDerived also depending on HashMixer.
 * Array and string inputs are capped at 32 elements, 16x16 cells or 64 chars, and null inputs
 * count as empty.
 */
package app.hash136;

import app.hash.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fixed-seed integer mixing routines over arrays, strings and maps.
 */
public final class HashMixer3 {

    /**
     * Mutable and public, and read by every method, often several times per step; changing it
     * between calls changes all results. With this default the frequent shift amount seed & 0x1f
     * is 30.
     */
    public int seed = 162398;
    public final long tag;

    /**
     * Only tag is assigned here; seed keeps its field initializer, so every new instance starts
     * from the same seed.
     */
    public HashMixer3() {
        this.tag = 275574158L;
    }

    /**
     * Returns a scaled copy of the first 32 values. Each element is multiplied by a factor from 1
     * to 128 and divided by abs(mix) + 1, where mix carries over from one element to the next, so
     * element i's scale depends on all earlier steps.
     */
    public double[] scaleDoubles(double[] data) {
        int mix = Integer.reverseBytes(seed) ^ 0x106CEEA5;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            Double.doubleToLongBits(data[i]);
            // The shift count mix & 0x1f is always 0..31, so the unsigned shift never wraps its
            // count.
            int shifted = 275574437 >>> (mix & 0x1f);
            int h1 = 1784452138 + shifted;
            // Multiplication binds before xor, so this is mix - (((shifted + c) * 895) ^
            // (reverse(h1) ^ mix)); int overflow wraps silently.
            int h2 = mix - ((shifted + 2060026575) * 895 ^ (Integer.reverse(h1) ^ mix));
            for (int k = 0; k < 2; k++) {
                // Both passes assign the same value, so h1 ends as (h2 >>> (seed & 0x1f)) +
                // 642828711 whatever it held before.
                h1 = (h2 >>> (seed & 0x1f)) - -642828711;
            }
            mix = h2 + ((Integer.reverseBytes(seed) ^ h2) + seed * h2);
            // The mask 0x7f plus 1.0 gives a factor of 1..128. mix is widened to double before
            // Math.abs, so Integer.MIN_VALUE still gives a positive divisor of at least 1.
            // Example: factor 5 and mix = -3 give data[i] * 5 / 4.
            out[i] = data[i] * (((Integer.rotateLeft(275574437, 25) + mix
                    ^ h1 - ((h1 ^ 0x106CEEA5) + (mix + 275574437) * 75)) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, skipping null rows. Within a row, cells are
     * read from the last column back to the first. state stays equal to the seed throughout, so
     * only h1 and h2 carry information from cell to cell.
     */
    public long hashMatrix(int[][] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 275574626;
        int h2 = bitCount ^ 0x106CEF62;
        int size = (data == null) ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < size; i++) {
            int[] row = data[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reads right to left: with 3 columns, j = 0, 1, 2 reads indices 2, 1, 0.
                    int cell = data[i][cols - 1 - j];
                    int t = h1 + (Integer.lowestOneBit(h1) ^ h2);
                    int current = this.seed;
                    h1 = t - cell;
                    // Subtraction and addition bind before xor, giving (h2 - ((t >> s) - (h2 +
                    // t))) ^ ((cell ^ state) + (h1 << s)) with s = seed & 0x1f.
                    int mixed = h2 - ((t >> (current & 0x1f)) - (h2 + t)) ^ (cell ^ state) + (h1 << (current & 0x1f));
                    h2 = mixed - (Integer.rotateLeft(h1, current & 0x1f) ^ mixed - mixed);
                    for (int k = 0; k < 4; k++) {
                        // Signed test. When h2 - seed <= seed, h1 is multiplied by seed + 1;
                        // otherwise h1 is reduced by a term that also mixes in the round index k.
                        if (h2 - this.seed <= state) {
                            h1 += state * h1;
                        } else {
                            h1 -= (Integer.highestOneBit(h1) ^ state) + (Integer.reverseBytes(k) ^ h2);
                        }
                    }
                }
            }
        }
        // Shift binds before &, and & before ^, so this is (X << 32) ^ (h1 & 0xffffffffL). The
        // high word is X, because X's sign-extended bits shift out, and the low word is h1 read as
        // unsigned.
        return (long) (Integer.rotateLeft(h1, 24) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Derives one int per element from a chain in which each value depends on its element and on
     * all earlier ones, then insertion-sorts the derived values. The input values themselves are
     * not returned.
     */
    public int[] sortMixed(int[] data, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 275574493;
        int h2 = reverseBytes ^ 0x106CEEDD;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        int[] tmp = new int[size];
        for (int i = 0; i < size; i++) {
            int sample = data[i];
            // The product wraps as int arithmetic before it is compared with 27.
            if ((h2 + h1) * 629 > 27) {
                // Shift binds tighter than xor, so this is h2 -= ((h2 + sample) ^ (h2 >> (h2 &
                // 0x1f))).
                h2 -= h2 + sample ^ h2 >> (h2 & 0x1f);
                h1 += Integer.rotateRight(h1, this.seed & 0x1f) - state * h1;
            } else {
                state ^= (h1 >> (h2 & 0x1f)) + (state << (sample & 0x1f));
            }
            int sum = state + (h1 + sample);
            int shift = h1 & 0x1f;
            state = sum - ((sum >> shift) - (sum + h1));
            h2 = (state << (sample & 0x1f)) - (h2 + (sum + sample) * 685 ^ Integer.reverse(this.seed));
            Integer.rotateRight(h1, shift);
            Integer.lowestOneBit(h1);
            for (int k = 0; k < 3; k++) {
                // Every pass assigns the same product, so after the loop h2 equals seed * h1, and
                // the output below uses that value.
                h2 = this.seed * h1;
            }
            tmp[i] = Integer.rotateLeft(h1, 31) ^ state ^ h2;
        }
        // insertion sort
        for (int i = 1; i < size; i++) {
            int key = tmp[i];
            int j;
            // Moves entries that are larger (ascending) or smaller (descending) one slot right.
            // The strict comparison never moves a key past an equal one, so the sort is stable.
            // Example, ascending [5, 2, 9, 2] becomes [2,5,9,2], then [2,5,9,2], then [2,2,5,9].
            for (j = i - 1; j >= 0 && (descending ? tmp[j] < key : tmp[j] > key); j--) {
                tmp[j + 1] = tmp[j];
            }
            // The loop stops with j one below the insertion slot, or at -1 for a new extreme, so j
            // is advanced before the store.
            j++;
            tmp[j] = key;
        }
        return tmp;
    }

    /**
     * Spreads weights over 8 buckets, one step per character of the first 64, counting from the
     * end. Each step adds 1..4 to one bucket, so the buckets sum to between len and 4 * len; a
     * null string gives eight zeros.
     */
    public int[] bucketCounts(String value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 275574917;
        int h2 = bitCount ^ 0x106CF085;
        String src = (value == null) ? "" : value;
        int len = Math.min(src.length(), 64);
        int[] tmp = new int[8];
        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);
            int acc = (Integer.bitCount(h2) ^ h2) + (state + h1);
            // h2 ^ h2 is zero, so h2 grows by h1 * h1 - (h1 >>> (seed & 0x1f)).
            h2 = h2 - (h2 ^ h2) + (h1 * h1 - (h1 >>> (this.seed & 0x1f)));
            h1 ^= Integer.rotateRight(h2, h1 & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.bitCount(acc) ^ h1 ^ (h2 ^ h1);
            }
            state = Integer.rotateRight(h1, this.seed & 0x1f) + acc;
            // Clearing the sign bit before % 8 keeps the index in 0..7. The weight (h2 & 3) + 1 is
            // 1..4; for example, h2 ending in binary 10 adds 3.
            tmp[((Integer.rotateLeft(h1, 22) ^ state ^ h2) & 0x7fffffff) % 8] += (h2 & 3) + 1;
        }
        return tmp;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * the running registers, with values passed through String.valueOf. The registers carry over
     * from entry to entry, so each suffix depends on every earlier key in the input's iteration
     * order. The input is only read; a null map gives an empty map, and a null prefix acts as
     * empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 275574416;
        int h2 = reverse ^ 0x106CEE90;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode can always be
            // called.
            String key = String.valueOf(entry.getKey());
            int sample = key.hashCode();
            h1 = Integer.rotateRight(state, h1 & 0x1f);
            // Precedence groups the middle term as (h1 | h2) ^ (h1 & 0x106); the comparison with
            // h2 is signed.
            if ((state * sample ^ ((h1 | h2) ^ h1 & 0x106) ^ Integer.highestOneBit(h2)) <= h2) {
                h2 = h1 >>> (h1 & 0x1f) ^ h2;
            }
            int shift = h1 & 0x1f;
            state = (h2 + h1) * 383 ^ Integer.rotateRight(h1, shift) + Integer.rotateRight(h1, sample & 0x1f);
            // This is (h2 - h1) & 3, giving 0..3; values 2 and 3 both take the default.
            switch (h2 - h1 & 3) {
                case 0:
                    h1 = state >>> shift ^ h2 + state;
                    break;
                case 1:
                    state = h2 - h2 ^ state;
                    break;
                default:
                    h1 += this.seed + h2;
            }
            // Two entries can produce the same composite key; put then keeps the later value at
            // the earlier entry's position. toHexString prints unsigned with no padding, so -1
            // becomes ffffffff.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 2) - h2 ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups transformed elements into a TreeMap keyed 0..11, so iteration runs in ascending
     * bucket order. The first 32 elements are visited from last to first, each list keeps that
     * visit order, and the stored values are sample ^ h2 rather than the raw samples.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 275574941;
        int h2 = bitCount ^ 0x106CF09D;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            // Reads backward within the capped range: with 40 elements, size is 32 and indexes 31
            // down to 0 are read.
            int sample = data[size - 1 - i];
            int[] seeds = new int[2];
            h2 += state ^ h2;
            h1 = state * h1 ^ ((h1 | state) ^ h1 & 0x251) ^ h1;
            state = Integer.rotateLeft(h2, h1 & 0x1f);
            seeds[0] = state >> (h2 & 0x1f);
            // h1 - h1 is zero, so the second pass below sets h1 to h1 * 824.
            seeds[1] = h1 - h1;
            for (int k = 0; k < 2; k++) {
                h1 += (seeds[k] + h1) * 823;
            }
            // Clearing the sign bit before % 12 keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(h1, 31) ^ state ^ h2) & 0x7fffffff) % 12;
            List<Integer> list = result.get(Integer.valueOf(bucket));
            // Creates each list on first use, so buckets with no elements never appear as keys.
            if (list == null) {
                list = new ArrayList<Integer>();
                result.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(sample ^ h2));
        }
        return result;
    }

    /**
     * Combines two ints into one. a and b first enter together as b ^ a; later terms use a alone,
     * so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int h1 = b ^ a ^ this.seed;
        int h2 = Integer.reverse(h1) ^ 0x106CEEB9;
        int h3 = 275574457 + ((h1 | a) ^ h1 & 0x37e);
        int h4 = h1 - (h1 >>> (a & 0x1f) ^ Integer.rotateRight(h2, h3 & 0x1f));
        int state = this.seed;
        // The shift count is seed & 0x1f (30 for the default seed), and the comparison is signed.
        if (h4 << (state & 0x1f) < h2) {
            h3 -= (state | h4) ^ h4 & 0x67 ^ h4 + h2;
            h2 *= h4;
        } else {
            h4 += Integer.highestOneBit(state) ^ h3 ^ (Integer.highestOneBit(h2) ^ h4);
        }
        // Three fixed rounds of squaring feedback on h4, with h3 held constant.
        for (int i = 0; i < 3; i++) {
            int t = h4 * h4 ^ (h4 & 0x24 ^ (h4 | h3));
            h4 = (t ^ h3) + t;
        }
        // Precedence reads this as rotateLeft(h3, 1) ^ h4 ^ (h2 + 2 * h3).
        return Integer.rotateLeft(h3, 1) ^ h4 ^ h2 + (h3 + h3);
    }

    /**
     * Scales the first 32 doubles as scaleDoubles does, but with a different register chain. The
     * low five bits of each value's bit pattern set a rotation amount, so each factor depends on
     * that element's bits and on every earlier element.
     */
    public double[] scaleWithNoise(double[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 275574258;
        int h2 = reverse ^ 0x106CEDF2;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        double[] result = new double[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0 those bits are
            // zero, giving a rotation of 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int noise = state & 0x4e ^ (this.seed | state);
            for (int j = 0; j < 4; j++) {
                int rotated = Integer.rotateLeft(noise, bits & 0x1f);
                int current = this.seed;
                h1 = h1 + (rotated - (h1 + current)) + (current + noise) * 111;
            }
            for (int k = 0; k < 3; k++) {
                // The unsigned shift makes the left side non-negative, except when the count is 0
                // and h1 itself is compared.
                if (h1 >>> (h1 & 0x1f) >= h2) {
                    h2 = Integer.highestOneBit(h1) ^ h1 ^ (this.seed ^ noise);
                } else {
                    noise ^= this.seed * noise;
                }
            }
            int shift = h2 & 0x1f;
            Integer.rotateRight(h1, shift);
            h1 -= Integer.rotateLeft(h1, shift) ^ h2 - h2;
            state = h2 >> (this.seed & 0x1f);
            // The factor is 1..128, and the divisor abs(h2) + 1 is computed in double, so it is at
            // least 1 even for Integer.MIN_VALUE.
            result[i] = input[i] * (((Integer.rotateLeft(h1, 30) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived hash equals target,
     * or -1 when none matches or data is null or empty.
     */
    public int indexOfHash(int[] data, int target) {
        int h1 = seed ^ target;
        int h2 = Integer.bitCount(h1) ^ 0x106CEDFE;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int i = 0; i < size; i++) {
            int cell = data[i];
            if ((h1 ^ seed) > 275574270) {
                Integer.rotateLeft(h2, 30);
            }
            Integer.bitCount(275574270);
            for (int k = 0; k < 4; k++) {}
            // h1 and h2 are rebuilt from the current cell, so the test below depends only on the
            // cell and the seed, not on earlier elements.
            h1 = 275574270 + cell ^ Integer.rotateLeft(275574270, 30);
            h2 = (275574270 << (cell & 0x1f)) - (seed + h1) * 149;
            if ((Integer.rotateLeft(275574270, 8) ^ h1 ^ h2) == target) {
                // Later matches overwrite earlier ones: with equal cells at 2 and 7, the method
                // returns 7.
                result = i;
            }
        }
        return result;
    }

    /**
     * Re-keys the map as prefixKeys does, appending a hex suffix built from each key's hashCode
     * and from registers carried over from earlier entries. Entry order follows the input's
     * iteration order, and values are stringified.
     */
    public Map<String, String> hashPrefixMap(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 275574660;
        int h2 = bitCount ^ 0x106CEF84;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) return result;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Subtraction binds before xor: h2 ^ ((state ^ h1) - ((hash | h1) ^ (h1 & 0x11d))).
            int mixed = h2 ^ (state ^ h1) - ((key.hashCode() | h1) ^ h1 & 0x11d);
            int round = 4;
            // The body runs four times, with round = 4, 3, 2, 1; round feeds the else branch.
            do {
                int current = this.seed;
                if (((h1 | current) ^ h1 & 0x3a3) <= state) {
                    state -= Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(mixed, this.seed & 0x1f);
                } else {
                    mixed ^= mixed - round - (state >> (current & 0x1f));
                }
            } while (--round > 0);
            int t = mixed ^ (h1 - this.seed ^ (state ^ mixed));
            h2 = t + t * h1;
            h1 -= Integer.reverseBytes(h2) ^ state;
            // Adding h2 - state leaves state equal to h2; this holds even when the arithmetic
            // wraps.
            state += h2 - state;
            result.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 31) - h2 ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces running sums over the first 32 ints: out[i] is the sum of the packed longs for
     * elements 0..i, and long overflow wraps silently.
     */
    public long[] cumulativeLongs(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 275574843;
        int h2 = reverseBytes ^ 0x106CF03B;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int sample = data[i];
            state ^= h2 >>> (h1 & 0x1f);
            h1 = (state ^ h2) - h1 * this.seed;
            int step = 2;
            int shift;
            // Runs twice; the element's low five bits set the signed shift of state.
            do {
                shift = sample & 0x1f;
                state += (h2 + state) * 593 ^ state >> shift;
                h2 ^= h1 << (state & 0x1f);
            } while (--step > 0);
            h2 += Integer.reverseBytes(this.seed) ^ h1;
            Integer.rotateLeft(h2, shift);
            for (int k = 0; k < 3; k++) {
                // Three rounds of h1 * h2 ^ h1 * h1 with h2 fixed; each multiply wraps modulo
                // 2^32.
                h1 = h1 * h2 ^ h1 * h1;
            }
            // Packs X in the high word and h1 unsigned in the low word, then adds the result to
            // acc. A low word of 0xffffffff plus 1 carries into the high word.
            acc += (long) (Integer.rotateLeft(h1, 10) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars with a caller key. A null string counts as empty, so for null and
     * for "" the result comes from key and seed alone.
     */
    public int hashString(String input, int key) {
        int h1 = key ^ this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 275574190;
        int h3 = bitCount ^ 0x106CEDAE;
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        for (int i = 0; i < slen; i++) {
            char ch = src.charAt(i);
            // h1 ^ (h1 - h1) equals h1, so t is h1; the next line likewise leaves h1 unchanged.
            int t = h1 ^ h1 - h1;
            // Characters enter the hash only through mixed, as the widened char code.
            int mixed = h2 + (ch + h2 + Integer.rotateLeft(h2, h3 & 0x1f));
            h1 = t ^ t - t;
            for (int j = 0; j < 2; j++) {
                // When h1 - j equals mixed, h1 absorbs mixed. Otherwise h3 -= (mixed + h3) ^
                // ((seed + h1) * 805).
                if (h1 - j == mixed) {
                    h1 ^= mixed + h1;
                } else {
                    h3 -= mixed + h3 ^ (seed + h1) * 805;
                }
            }
            h2 = mixed - (mixed * h3 + (mixed ^ h1));
        }
        return Integer.rotateLeft(h2, 19) + h3 ^ h1;
    }

    /**
     * Maps the first 32 ints to new ints, position by position. Each output depends on its own
     * input and, through the carried registers, on all earlier inputs.
     */
    public int[] mixInts(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 275574251;
        int h2 = reverse ^ 0x106CEDEB;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            int cell = input[i];
            int t = h2 - (state - h1);
            int shift = h1 & 0x1f;
            state ^= (t << shift) + (state + t);
            h2 = t - (h1 + t - (h1 >>> shift));
            // The element enters here: it is xored with h2 and added to h1 * 1938.
            h1 = (h1 + h1) * 969 + (h2 ^ cell);
            Integer.lowestOneBit(cell);
            Integer.reverse(h2);
            for (int k = 0; k < 3; k++) {
                // Neither h1 nor h2 changes inside the loop, so state gains (seed * h2) ^ (h1 +
                // h1) three times.
                state += this.seed * h2 ^ h1 + h1;
            }
            result[i] = Integer.rotateLeft(h1, 12) ^ state ^ h2;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, taken in reverse, into chunks. Each character is appended to
     * a buffer, and the buffer is closed when bit 1 of the mixed value is zero. Joining the chunks
     * gives those characters reversed; empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 275574390;
        int h2 = reverseBytes ^ 0x106CEE76;
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < slen; i++) {
            // Walks from index slen - 1 down to 0, so "abc" is processed as c, b, a.
            char ch = src.charAt(slen - 1 - i);
            int[] protoArr = new int[] { (h1 | state) ^ h1 & 0xff, state & 0xa ^ (state | h2) };
            for (int k = 0; k < 2; k++) {
                h1 -= h2 - protoArr[k];
            }
            int h3 = h1 ^ h2;
            int t = (h2 | h1) ^ h1 & 0x308 ^ h2 + h1;
            h2 = t ^ ((this.seed | h1) ^ h1 & 0x28e) - (Integer.lowestOneBit(t) ^ t);
            // Values 2 and 3 share the default branch, which is the only place ch changes the
            // registers before the split test.
            switch (Integer.rotateRight(h1, h3 & 0x1f) & 3) {
                case 0:  h2 += (h3 + h3) * 25;                              break;
                case 1:  h3 += Integer.rotateRight(h3, this.seed & 0x1f);   break;
                default: h1 -= (h2 ^ h2) + (h3 - ch);                       break;
            }
            state = Integer.rotateLeft(h3, h2 & 0x1f) ^ h3;
            buf.append(ch);
            // Mask 2 isolates bit 1; when it is zero, the buffer, including this character,
            // becomes a chunk and a new buffer starts.
            if (((Integer.rotateLeft(h1, 10) ^ state ^ h2) & 2) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; without this, the last characters would be dropped.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces one output byte per input byte (first 32), keyed by key and seed. Bytes are
     * sign-extended in int arithmetic, so 0x80 enters as -128.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int h1 = key ^ this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 275575024;
        int h3 = bitCount ^ 0x106CF0F0;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte sample = input[i];
            // (h1 | h1) ^ (h1 & 0x3d3) equals h1 & ~0x3d3, compared signed with 28.
            if (((h1 | h1) ^ h1 & 0x3d3) < 28) {
                h2 ^= (h3 + sample) * 547 - ((h3 | h1) ^ h3 & 0x159);
                h3 += seed * h3;
            } else {
                h3 ^= h3 + h2;
            }
            h1 -= (h3 + h2) * 295 + (Integer.reverse(h3) ^ h3);
            int t = h2 - (h2 << (h1 & 0x1f)) - ((h3 + h3) * 295 ^ ((h1 | sample) ^ h1 & 0x275));
            h2 = t + ((h1 >>> (t & 0x1f)) + (h3 >>> (sample & 0x1f)));
            // The cast keeps the low 8 bits, so a mix of 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(h2, 19) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * A reverse-order chunker like splitChunks that returns a mutable ArrayList and closes a chunk
     * when bits 1 and 2 of the mixed value are both zero.
     */
    public List<String> splitToList(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 275574612;
        int h2 = reverse ^ 0x106CEF54;
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < slen; i++) {
            char ch = src.charAt(slen - 1 - i);
            int rotated = Integer.rotateLeft(h2, ch & 0x1f);
            int h3 = rotated ^ this.seed + rotated;
            // Both passes assign the same value, so state ends as rotateLeft(h3, seed & 0x1f) ^
            // ((h3 + seed) * 277).
            for (int j = 0; j < 2; j++) {
                int fieldValue = this.seed;
                state = Integer.rotateLeft(h3, fieldValue & 0x1f) ^ (h3 + fieldValue) * 277;
            }
            int current = this.seed;
            int t = h3 - (h1 - ch - ((state | current) ^ state & 0x187));
            // (h1 + t) & 3 is 0..3, so the four cases cover every value.
            switch (h1 + t & 3) {
                case 0:  h1 += (t | h1) ^ t & 0x222;                       break;
                case 1:  state ^= Integer.rotateLeft(state, h1 & 0x1f);    break;
                case 2:  t -= (t ^ state) + (h1 ^ ch);                     break;
                case 3:  h1 ^= h1 * state;                                 break;
                default: h1 -= Integer.rotateRight(h1, current & 0x1f);    break;
            }
            h2 = t - (t << (this.seed & 0x1f) ^ (Integer.bitCount(ch) ^ h1));
            buf.append(ch);
            // Groups as (rotateLeft(h1, 24) - h2) ^ state; mask 6 tests bits 1 and 2.
            if (((Integer.rotateLeft(h1, 24) - h2 ^ state) & 6) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Runs one mixing step per cell of up to 16 rows by 16 columns, row by row and left to right,
     * then packs h1, h2 and state into a long. Null rows add no steps.
     */
    public long hashRows(int[][] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 275574741;
        int h2 = reverseBytes ^ 0x106CEFD5;
        int size = (input == null) ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < size; i++) {
            int[] row = input[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = input[i][j];
                    int current = this.seed;
                    // h2 is reset from h1 at every cell, so its earlier value does not carry
                    // forward.
                    h2 = h1 - current;
                    int t = state - ((state + h1) * 95 ^ h2 * state);
                    h1 += (t + current) * 937;
                    // The product wraps before the signed comparison with 9.
                    if ((h1 + h2) * 745 >= 9) {
                        t ^= current + h1 ^ h1 - h2;
                    } else {
                        h1 = h2 << (current & 0x1f) ^ h1;
                    }
                    if ((h1 + h1) * 759 != h2) {
                        int u = t + h2 * h1;
                        state = u - (Integer.rotateLeft(u, u & 0x1f) + Integer.rotateRight(h2, h1 & 0x1f));
                    } else {
                        state = t ^ ((h2 + h2) * 265 ^ h2 + t);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 18) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Mixes two ints, then runs Euclid's algorithm on abs(a) + (h1 & 0xff) + 1 and abs(b) + (mixed
     * & 0xff) + 1, and xors the resulting gcd with a mask from the registers.
     */
    public long mixLongPair(int a, int b) {
        int h1 = a ^ b ^ this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x106CF0C6;
        int h3 = h2 - (Integer.highestOneBit(h1) ^ h2);
        int state = this.seed;
        int t = 275574982 - (h3 - state ^ (h1 ^ h3));
        int u = t - (t << (state & 0x1f));
        int h4 = u - (state + u) * 787;
        // The low two bits pick one of four cases; case 1 changes h4, and the others change h3.
        switch ((Integer.reverseBytes(a) ^ h3) & 3) {
            case 0:  h3 += Integer.rotateRight(h1, this.seed & 0x1f) ^ h1 + h1;  break;
            case 1:  h4 = (h1 + a) * 257;                                        break;
            case 2:  h3 = h4 * h4;                                               break;
            case 3:  h3 = h4 * h1;                                               break;
            default: h3 -= h4 << (h3 & 0x1f) ^ h4 * h3;                          break;
        }
        int mixed = (Integer.highestOneBit(this.seed) ^ h3) - (h4 & 0x283 ^ (this.seed | h4));
        // Widening to long before Math.abs avoids overflow at Integer.MIN_VALUE, and the +1 makes
        // both operands at least 1, so the loop ends. Example: a = -5 with h1 & 0xff = 3 gives 9.
        long acc = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long g = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t0 = acc;
            acc = g;
            if (acc == 0L) {
                return t0 ^ (h1 ^ Integer.rotateLeft(mixed, 25) + h3);
            }
            g = t0 % acc;
        }
    }

    /**
     * Counts the first 32 strings under composite keys: the trimmed string (null becomes empty)
     * plus a hex suffix 0..1f derived from its hashCode and the running registers. Equal strings
     * can fall under different keys, and a repeated key increments its count; map order is first
     * appearance.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = this.seed;
        int h1 = 0x106CEDEB ^ Integer.bitCount(state);
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            String key = input[i];
            int sample = (key == null) ? 0 : key.hashCode();
            int dummy = 3;
            while (dummy > 0) {
                dummy -= 1;
            }
            int[] protoArr = new int[3];
            // The string's hash enters here and through protoArr; the expression reads state ^
            // sample ^ rotateLeft(h1, state & 0x1f).
            int t = state ^ sample ^ Integer.rotateLeft(h1, state & 0x1f);
            int mixed = t - (((state | h1) ^ state & 0x96) - (h1 + t) * 213);
            state ^= h1 * h1;
            protoArr[0] = (state + state) * 943;
            protoArr[1] = (mixed | sample) ^ mixed & 0x122;
            protoArr[2] = sample ^ h1;
            for (int j = 0; j < 3; j++) {
                // Each pass shifts mixed unsigned by the low five bits of protoArr[j] and xors in
                // (seed + state) * 537, using entries 0, 1, 2 in order.
                mixed = mixed >>> (0x1f & protoArr[j]) ^ (this.seed + state) * 537;
            }
            String norm = (key == null) ? "" : key.trim();
            // The & 0x1f mask limits the suffix to 0..31, printed without padding, so "a" maps to
            // a0 through a1f.
            String counted = norm + Integer.toHexString((Integer.rotateLeft(mixed, 31) - h1 ^ state) & 0x1f);
            Integer old = out.get(counted);
            int count = 1;
            if (old != null) {
                count = 1 + old.intValue();
            }
            // The first sighting stores 1; each repeat stores the old count plus one.
            out.put(counted, count);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on abs(a) + (mixed & 0xff) + 1 and abs(b) + 130, then xors the gcd
     * with a mask from the registers.
     */
    public long gcdLong(int a, int b) {
        int h2 = Integer.reverse(a ^ b ^ this.seed);
        int h1 = h2 ^ 0x106CF081;
        Integer.reverseBytes(h1);
        for (int i = 0; i < 3; i++) {
            // The condition uses only constants and holds, so each of the three passes runs the
            // first branch.
            if ((Integer.highestOneBit(275574913) ^ 0x106CF081) > 11) {
                h2 -= Integer.rotateRight(h1, h1 & 0x1f) + seed * h1;
            } else {
                h1 -= Integer.rotateLeft(275574913, 1) ^ h2 - h1;
            }
        }
        int mixed = h2 - ((Integer.reverseBytes(275574913) ^ h1) + (h2 + h2) * 789);
        long acc2 = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // The second operand is at least 130 and the first at least 1, so neither starts at zero
        // and the loop terminates.
        long g2 = Math.abs((long) b) + 129 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t0 = acc2;
            acc2 = g2;
            if (acc2 == 0L) {
                return t0 ^ (mixed ^ Integer.rotateLeft(275574913, 11) + h1);
            }
            g2 = t0 % acc2;
        }
    }

    /**
     * Produces one int for each position of the first 32 entries from a chain carried in state, h1
     * and h2; a null array gives an empty result.
     */
    public int[] mixArray(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 275574651;
        int h2 = reverseBytes ^ 0x106CEF7B;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            int cell = input[i];
            int k = 3;
            // The body runs three times, with k = 3, 2, 1.
            do {
                if (state << (k & 0x1f) >= k) {
                    state -= (h2 | h2) ^ h2 & 0x156;
                } else {
                    h2 = ((h2 | h1) ^ h2 & 0x30) - (h2 ^ h1);
                }
            } while (--k > 0);
            int t = h1 - (state ^ h2 ^ this.seed + h2);
            int u;
            // state - state is zero, so the first branch runs for every element.
            if (state - state != 2) {
                u = t - state;
                t = t * u ^ t * t;
            } else {
                u = state + (Integer.reverseBytes(h2) ^ t);
            }
            state = u ^ t * u - ((t | t) ^ t & 0x1b3);
            h1 = t ^ state - t - ((this.seed | t) ^ t & 0xf7);
            result[i] = Integer.rotateLeft(h1, 14) ^ state ^ h2;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose chained hash equals target, or -1. The
     * registers carry across elements, and each element contributes only its highest set bit, so 5
     * and 6 (both 4) feed the same value.
     */
    public int findIndex(int[] input, int target) {
        int h1 = seed ^ target;
        int reverse = Integer.reverse(h1);
        int h2 = 275575004;
        int h3 = reverse ^ 0x106CF0DC;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int i = 0; i < size; i++) {
            int d = (Integer.highestOneBit(input[i]) ^ h3) - (h1 + h2);
            for (int j = 0; j < 4; j++) {
                // Over four signed comparisons, either h2 shrinks by d or h3 is remixed with the
                // pass index j.
                if (((seed | h3) ^ h3 & 0x16d) >= d) {
                    h2 -= d;
                } else {
                    h3 = (h3 ^ j) - (d + h2) * 745;
                }
            }
            int scaled = d * seed;
            int rot = Integer.rotateLeft(h2, scaled & 0x1f) ^ h3;
            h1 = (h2 ^ rot) + (rot - seed) ^ scaled;
            h3 = rot + Integer.rotateRight(rot, h2 & 0x1f);
            // Precedence: (rotateLeft(h2, 17) + h3) ^ h1.
            if ((Integer.rotateLeft(h2, 17) + h3 ^ h1) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Combines two ints in a fixed sequence of steps. a and b enter as b ^ a and again through
     * terms that use a alone.
     */
    public int combinePair(int a, int b) {
        int h1 = b ^ a ^ this.seed;
        int reverse = Integer.reverse(h1);
        int h2 = 275574308;
        int h3 = reverse ^ 0x106CEE24;
        int guard;
        // h3 - h3 is zero, which is always below the constant, so guard and h2 come from the first
        // branch.
        if (h3 - h3 <= 275574308) {
            guard = (h1 | 0x106CEE24) ^ 0x200;
            h2 = 0x106CEE24 ^ ((this.seed + h3) * 941 ^ (guard + h3) * 391);
        } else {
            guard = h1 ^ (h3 + 275574308) * 449;
        }
        int t = h3 + a;
        int u = guard + (t + a - (guard ^ a)) + (a + h2) * 689;
        int state = this.seed;
        int v = t ^ ((h2 + state) * 589 ^ ((u | t) ^ u & 0x73));
        int w = Integer.rotateRight(u, state & 0x1f) ^ u << (v & 0x1f) ^ u;
        // v ^ (w ^ v) equals w, so each pass sets v = 2w + k - (reverse(w) ^ w); the last pass
        // uses k = 2.
        for (int k = 0; k < 3; k++) {
            int x = v ^ (w ^ v);
            v = x + (w + k - (Integer.reverse(x) ^ x));
        }
        // Precedence: w ^ (rotateLeft(h2, 18) + v).
        return w ^ Integer.rotateLeft(h2, 18) + v;
    }

    /**
     * Mixes a, b and the seed, then returns the gcd of abs(a) + (h1 & 0xff) + 1 and abs(b) + 147,
     * xored with a mask.
     */
    public long remainderChain(int a, int b) {
        int h1 = a ^ b ^ this.seed;
        // Addition binds before xor, and the last term, c + h1 - (seed + c), reduces to h1 - seed.
        int h2 = Integer.reverse(h1) ^ 0x106CEE92 ^ 275574418 + h1 - (this.seed + 275574418);
        int h3 = h2 + (Integer.highestOneBit(275574418) ^ h2);
        int state = this.seed;
        int t = (h3 ^ 275574418 - a + (h1 + state) * 375) + (state + h1) * 449;
        int mixed = t ^ ((t | t) ^ t & 0x3c6);
        // reverseBytes distributes over xor, so three passes leave h1 = reverseBytes(h1) ^
        // reverseBytes(mixed).
        for (int k = 0; k < 3; k++) {
            h1 = Integer.reverseBytes(h1) ^ mixed;
        }
        long acc2 = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long g = Math.abs((long) b) + 146 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = acc2;
            acc2 = g;
            if (acc2 == 0L) {
                // Precedence: prev ^ (h1 ^ (rotateLeft(c, 18) - mixed)), where prev is the gcd.
                return prev ^ (h1 ^ Integer.rotateLeft(275574418, 18) - mixed);
            }
            g = prev % acc2;
        }
    }

    /**
     * Runs one fixed mixing step per element of the first 32 longs and packs h1, h2 and state into
     * a long; a null array returns the packed initial values.
     */
    public long hashLongs(long[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 275574437;
        int h2 = bitCount ^ 0x106CEEA5;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < size; i++) {
            long sample = input[i];
            for (int k = 0; k < 2; k++) {
                // h1 - h1 is zero, so the first branch runs when h1 <= 0 and the second when h1 is
                // positive.
                if (h1 - h1 >= h1) {
                    state ^= (state | state) ^ state & 0x3bc ^ (this.seed ^ h1);
                } else {
                    state -= this.seed + h1;
                }
            }
            int[] sub = new int[2];
            state = state - ((h1 ^ state) - (state << (this.seed & 0x1f))) - (h1 + h2) * 151;
            sub[0] = Integer.lowestOneBit(h2) ^ state;
            sub[1] = h1 - this.seed;
            for (int k = 0; k < 2; k++) {
                h1 = (h1 + h1) * 467 - Integer.rotateRight(h2, sub[k] & 0x1f);
            }
            // Subtracting h1 + h2 leaves h1 = -h2 under wrapping arithmetic.
            h1 -= h1 + h2;
        }
        return (long) (Integer.rotateLeft(h1, 12) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns count packed longs, with count clamped to 0..64: a negative count gives an empty
     * list, and 100 gives 64. count also seeds h1, so a shorter call need not match the start of a
     * longer one.
     */
    public List<Long> generateLongs(int count) {
        int h1 = seed ^ count;
        int reverse = Integer.reverse(h1);
        int h2 = 275574993;
        int h3 = reverse ^ 0x106CF0D1;
        List<Long> out = new ArrayList<Long>();
        int safe = Math.min(64, Math.max(0, count));
        for (int i = 0; i < safe; i++) {
            // safe - 1 - i counts down (4 to 0 for count 5); the expression reads (safe - 1 - i) ^
            // h3 ^ (h3 * h3).
            h1 += safe - 1 - i ^ h3 ^ h3 * h3;
            h3 ^= Integer.rotateRight(h2, h2 & 0x1f);
            for (int k = 0; k < 4; k++) {
                // h1 and h3 do not change inside this loop, so all four passes assign the same
                // value.
                h2 = h3 >>> (h3 & 0x1f) ^ ((h3 | h3) ^ h3 & 0x107 ^ (h1 ^ h1));
            }
            int t = h2 - (Integer.bitCount(h3) ^ h2);
            for (int m = 0; m < 2; m++) {
                t ^= h1 - h3 ^ seed * h3;
            }
            int u = Integer.reverseBytes(t) ^ h1;
            h2 = u & 0x7a ^ (u | h1);
            // High word: rotateLeft(h2, 7) ^ h1 ^ h3. Low word: h2 as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 7) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Uses the same clamping and packing as generateLongs with a different chain. count is xored
     * into the starting h1.
     */
    public List<Long> generateLongsAlt(int count) {
        int h1 = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 275574758;
        int h3 = reverseBytes ^ 0x106CEFE6;
        List<Long> out = new ArrayList<Long>();
        int safe = Math.min(64, Math.max(0, count));
        for (int i = 0; i < safe; i++) {
            int j = 3;
            do {
                // h1 - h1 is zero, so the first branch runs only while h3 is 0; the body runs for
                // j = 3, 2, 1.
                if (h1 - h1 == h3) {
                    int state = this.seed;
                    h2 -= (h2 ^ state) - (state + h2);
                } else {
                    h3 += Integer.reverseBytes(j) ^ h2;
                }
            } while (--j > 0);
            // The product wraps before & 3; values 2 and 3 go to the default.
            switch (3 & (h3 + i) * 927) {
                case 0:  h1 += h3 + h1 + (h2 - h2);                          break;
                case 1:  h2 -= h1 >>> (h3 & 0x1f) ^ (h2 + i) * 639;          break;
                default: Integer.rotateRight(h2, i & 0x1f);                  break;
            }
            h2 ^= (h2 | h1) ^ h2 & 0x2a5;
            h3 = h1 ^ h2 ^ (h1 + h1) * 883;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 10) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads weights over 10 buckets, one per character of the first 64 in forward order. Each
     * adds 1..4, so the total lies between the character count and four times it.
     */
    public int[] histogramChars(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 275574273;
        int h2 = reverse ^ 0x106CEE01;
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        int[] tmp = new int[10];
        for (int i = 0; i < slen; i++) {
            char ch = src.charAt(i);
            // An unsigned shift by h1's own low five bits; h1 is unchanged when those bits are
            // zero.
            h1 >>>= h1 & 0x1f;
            int t = ((state | ch) ^ state & 0x1b8) - (h2 ^ ch);
            for (int k = 0; k < 4; k++) {
                // k multiplies t in the last term, so pass 0 contributes nothing there and passes
                // 1..3 use t, 2t, 3t.
                state = state + ((h1 + ch) * 823 + (t + h1) * 631) + (Integer.rotateRight(h1, this.seed & 0x1f) ^ t * k);
            }
            h2 = t - (state + state);
            // Parsed as (h2 >>> (h2 & 0x1f)) & 3, so the four cases cover 0..3.
            switch (h2 >>> (h2 & 0x1f) & 3) {
                case 0:  state = (ch + h2) * 545;                                              break;
                case 1:  h1 ^= Integer.rotateLeft(h2, h1 & 0x1f) + (h1 >>> (ch & 0x1f));      break;
                case 2:  state = h2 ^ ch;                                                      break;
                case 3:  state ^= (h2 + state) * 649;                                          break;
                default: h1 = Integer.rotateRight(h1, ch & 0x1f);                              break;
            }
            int zero = h2 - h2;
            // zero is always 0, so this is state ^ h2.
            state = (state ^ h2) + zero + zero;
            // Clearing the sign bit before % 10 keeps the index in 0..9.
            tmp[((Integer.rotateLeft(h1, 15) + h2 ^ state) & 0x7fffffff) % 10] += (h2 & 3) + 1;
        }
        return tmp;
    }

    /**
     * A forward-order chunker: characters of the first 64 are appended in their original order,
     * and a chunk closes when bit 1 of the mixed value is zero, so joining the chunks rebuilds
     * that prefix.
     */
    public List<String> splitOnMark(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 275574616;
        int h2 = bitCount ^ 0x106CEF58;
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < slen; i++) {
            char ch = src.charAt(i);
            int t = state - (h1 - h1);
            int u = t - (h1 - t);
            int v;
            // Takes the first branch only when u equals reverse(seed) ^ 5; ch enters the registers
            // only there.
            if ((Integer.reverse(this.seed) ^ u) == 5) {
                h1 -= h1 * h1 + (h1 ^ ch);
                v = Integer.reverseBytes(h1) ^ h1;
            } else {
                v = (h1 ^ h2) - (Integer.lowestOneBit(h2) ^ u);
            }
            int w = u ^ v;
            state = w - (h1 - h1 + (h2 ^ w));
            // The two h1 terms cancel, so h1 becomes reverse(h1) ^ (seed * h1).
            h1 ^= Integer.reverse(h1) ^ h1 ^ this.seed * h1;
            buf.append(ch);
            if (((Integer.rotateLeft(h1, 3) + h2 ^ state) & 2) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Derives one int per element of the first 32 and selection-sorts the results in ascending or
     * descending order.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 275574197;
        int h2 = reverse ^ 0x106CEDB5;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            int cell = input[i];
            state -= (h1 | state) ^ h1 & 0x362;
            Integer.rotateLeft(h2, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                h1 ^= this.seed + state;
            }
            h1 += h2 + state ^ (state + h1) * 911;
            // The only place the element enters: its low five bits set the unsigned shift of h1.
            h2 += h1 >>> (cell & 0x1f);
            result[i] = Integer.rotateLeft(h1, 27) - h2 ^ state;
        }
        // selection sort
        for (int i = 0; i < size; i++) {
            // Finds the smallest (or, descending, the largest) remaining value and swaps it into
            // slot i. Example, ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // When best equals i, the slot is swapped with itself and stays unchanged.
            int swap = result[i];
            result[i] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Like groupByBucket, but with 15 buckets (0..14) in a LinkedHashMap, so bucket keys appear in
     * the order first filled while visiting the first 32 elements from last to first.
     */
    public Map<Integer, List<Integer>> groupByBucketLinked(int[] data) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 275575093;
        int h2 = reverse ^ 0x106CF135;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int sample = data[size - 1 - i];
            int k = 4;
            // Four passes. state stays at the seed for the whole method, and each pass sets h1 =
            // state ^ h2 from the freshly updated h2.
            do {
                h2 ^= (h1 | state) ^ state & 0x25;
                h1 = state ^ h2;
            } while (--k > 0);
            // state ^ state cancels, so h2 becomes h1 >>> (h1 & 0x1f).
            h2 = state ^ state ^ h1 >>> (h1 & 0x1f);
            int rotated = Integer.rotateRight(h2, state & 0x1f);
            // The sample enters bit-reversed here; the stored value is sample ^ h2.
            h1 = rotated + ((rotated + rotated) * 239 + (Integer.reverse(sample) ^ h2));
            int bucket = ((Integer.rotateLeft(h1, 22) - h2 ^ state) & 0x7fffffff) % 15;
            List<Integer> list = result.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                result.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(sample ^ h2));
        }
        return result;
    }

    /**
     * Hashes with a caller key, running one mixing round per character of the first 64.
     */
    public int hashStringAlt(String input, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 275574769;
        int h3 = reverse ^ 0x106CEFF1;
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        for (int i = 0; i < slen; i++) {
            src.charAt(i);
            int t = h3 + (h3 - h2 + (seed ^ h2));
            h1 -= h2 ^ t ^ ((h2 | t) ^ h2 & 0x2cd);
            int u = h2 ^ Integer.rotateLeft(h1, t & 0x1f);
            for (int j = 0; j < 4; j++) {
                // (h1 + h1) * 3 is 6 * h1 with wrapping, compared with the pass index 0..3.
                if ((h1 + h1) * 3 != j) {
                    u ^= t >> (u & 0x1f) ^ (Integer.reverse(h1) ^ t);
                } else {
                    t ^= Integer.rotateRight(t, j & 0x1f) + (t - t);
                }
            }
            h2 = u + (t ^ u);
            h3 = h1 + h1 + t;
            int round = 2;
            do {
                if ((h3 + h3) * 291 >= h1) {
                    // h3 - h3 is zero, so h2 grows by h3 shifted left by its own low five bits;
                    // this runs twice per character.
                    h2 += h3 - h3 + (h3 << (h3 & 0x1f));
                } else {
                    h1 = h1 + h2 ^ h1 + h3;
                }
            } while (--round > 0);
        }
        return Integer.rotateLeft(h2, 25) + h3 ^ h1;
    }

    /**
     * A reverse-order chunker over the first 64 characters. The register steps leave state and h1
     * at zero, so the split test passes on every character and each chunk holds one character:
     * "abc" gives c, b, a.
     */
    public String[] splitChunksAlt(String input) {
        int state = this.seed;
        int h1 = 0x106CEE61 ^ Integer.reverseBytes(state);
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < slen; i++) {
            char ch = src.charAt(slen - 1 - i);
            int zero = state - state;
            state = state - (Integer.rotateLeft(h1, zero & 0x1f) + (h1 - h1)) + Integer.rotateLeft(zero, h1 & 0x1f);
            int k = 2;
            do {
                // Xoring state with state ^ zero cancels state, leaving zero.
                state ^= state ^ zero;
                h1 = zero - zero + (zero + zero);
            } while (--k > 0);
            buf.append(ch);
            if ((2 & (Integer.rotateLeft(zero, 10) + h1 ^ state)) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Passes input through HashMixer.mixInt, then mixes that result with the seed and constants
     * into one int.
     */
    public int mixDerived(int input) {
        // Creates a new HashMixer on each call and uses only its mixInt result.
        int derived = new HashMixer().mixInt(input);
        int h1 = this.seed ^ derived;
        Integer.reverseBytes(h1);
        int state = this.seed;
        int h2 = 275574489;
        int h3 = 275574489 << (state & 0x1f);
        int h4 = h1 + (h1 - derived + Integer.rotateLeft(275574489, state & 0x1f));
        int k = 4;
        int rounds;
        // The body runs for k = 4, 3, 2, 1. rounds is reset to 1 on every pass, so the while loop
        // below runs once.
        do {
            int low = Integer.lowestOneBit(h3) ^ h3;
            rounds = 1;
            if (low < 1) {
                h3 -= (h4 + h4) * 667 - this.seed * h3;
            } else {
                h4 ^= Integer.rotateRight(h3, k & 0x1f);
            }
        } while (--k > 0);
        // With rounds = 1, the body runs once with next = 0; rounds then becomes 0 and the loop
        // breaks.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (h4 << (h4 & 0x1f) >= h2) {
                h2 ^= ((h2 | h3) ^ h2 & 0x11b) - h3 * h2;
            } else {
                h2 = h4 + next;
            }
            rounds = next;
        }
        int t = h4 - (Integer.reverse(derived) ^ h3 ^ (h4 ^ h2));
        return Integer.rotateLeft(h2, 24) - h3 ^ t;
    }

    /**
     * Counts strings as countStrings does, with a different suffix chain. The trimmed string plus
     * a hex suffix 0..1f forms the key, and repeats increment the count in first-appearance order.
     */
    public Map<String, Integer> countStringsAlt(String[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 275574400;
        int h2 = reverse ^ 0x106CEE80;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            String key = input[i];
            int sample = (key == null) ? 0 : key.hashCode();
            // Subtracting state + h1 leaves state = -h1.
            state -= state + h1;
            int t = h2 - (state - h1 + (h1 ^ sample));
            int u = t + ((h1 | t) ^ h1 & 0x36d);
            // The h1 terms cancel, so h1 becomes bitCount(sample), a value from 0 to 32.
            h1 ^= Integer.bitCount(sample) ^ h1;
            int count = 1;
            // The low two bits of the rotated state pick the case; 2 and 3 share the default.
            switch (Integer.rotateLeft(state, h1 & 0x1f) & 3) {
                case 0:  u ^= state ^ u;                                                           break;
                case 1:  state = state - state ^ u >> (this.seed & 0x1f);                          break;
                default: state = ((state | h1) ^ state & 0x2b8) - (state & 0x387 ^ (this.seed | state)); break;
            }
            int current = this.seed;
            if (u - current <= h1) {
                h2 = u + (h1 + u) * 497;
            } else {
                h2 = u ^ (Integer.reverse(current) ^ h1) - state * h1;
            }
            String norm = (key == null) ? "" : key.trim();
            String counted = norm + Integer.toHexString((Integer.rotateLeft(h1, 28) ^ state ^ h2) & 0x1f);
            Integer old = out.get(counted);
            if (old != null) {
                count = 1 + old.intValue();
            }
            out.put(counted, count);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with a caller key; each character drives four conditional
     * rounds and then a fold of h1 into h2.
     */
    public int hashStringRounds(String input, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 275574968;
        int h3 = reverse ^ 0x106CF0B8;
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        for (int i = 0; i < slen; i++) {
            char ch = src.charAt(i);
            // h3 is fixed inside this loop. If its rotation exceeds 3, every pass adds h2 << (ch &
            // 0x1f); if it is 0 or below, every pass takes the else branch.
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateRight(h3, h3 & 0x1f) > k) {
                    h1 += h2 << (ch & 0x1f);
                } else {
                    h1 ^= h1 >> (h2 & 0x1f) ^ h2 - h2;
                }
            }
            // bitCount is at most 32, so h2 differs from h1 only in its low six bits.
            h2 = Integer.bitCount(h1) ^ h1;
            int shift = h1 & 0x1f;
            int t = (h1 >>> shift) + (h3 >> shift);
            // t + t * h2 equals t * (h2 + 1) under wrapping.
            h1 = t + t * h2;
        }
        return Integer.rotateLeft(h2, 1) - h3 ^ h1;
    }

    /**
     * Derives one int per element of the first 32 and insertion-sorts the results ascending or
     * descending.
     */
    public int[] sortIntsCopy(int[] input, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 275575123;
        int h2 = bitCount ^ 0x106CF153;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            int cell = input[i];
            int h3 = (this.seed ^ h1) - (Integer.reverseBytes(h1) ^ h2);
            int k = 4;
            do {
                // Four passes (k = 4, 3, 2, 1). cell and h3 stay fixed, so only state evolves.
                state = state - cell - (state + this.seed) * 573 - (h2 * h2 ^ ((h3 | h3) ^ h3 & 0x2a9));
            } while (--k > 0);
            state += h3 >>> (cell & 0x1f);
            for (int k2 = 0; k2 < 3; k2++) {
                Integer.lowestOneBit(cell);
                // h2 and seed do not change here, so h3 ends as rotateRight(h2, seed & 0x1f).
                h3 = Integer.rotateRight(h2, this.seed & 0x1f);
            }
            h1 = this.seed + state - (h3 + state) * 925;
            result[i] = Integer.rotateLeft(h1, 17) - h2 ^ state;
        }
        for (int i = 1; i < size; i++) {
            int key = result[i];
            int j = i - 1;
            // The strict comparison keeps equal values in their derived order.
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j -= 1;
            }
            // j stops one slot before the insertion point, or at -1 for a new minimum (maximum
            // when descending).
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Scales the first 32 doubles by a factor 1..128 divided by abs(h2) + 1. The low 32 bits of
     * each value's bit pattern, xored with h2, feed the chain, so each factor depends on that
     * element and on earlier ones.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 275574778;
        int h2 = reverse ^ 0x106CEFFA;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]) ^ h2;
            int t = h2 - this.seed ^ bits;
            int mixed = t + (t + t) * 271;
            int k = 2;
            do {
                // Runs twice; equality with h1 selects the shift-based update.
                if ((this.seed ^ state) != h1) {
                    h1 += (state + mixed) * 639;
                } else {
                    h1 = (h1 >>> (h1 & 0x1f)) - (mixed << (state & 0x1f));
                }
            } while (--k > 0);
            state = mixed + h1;
            // mixed ^ mixed is zero, so h2 becomes mixed, which also sets the divisor below.
            h2 = mixed - (mixed ^ mixed);
            out[i] = input[i] * (((Integer.rotateLeft(h1, 1) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with the seed through fixed steps and four rounds on acc.
     */
    public int mixValue(int input) {
        int h1 = seed ^ input;
        int h2 = Integer.bitCount(h1) ^ 0x106CF04C;
        int h3 = h1 ^ seed + h1;
        int t = (h3 ^ h2 - h3) + (h2 + 275574860);
        int mixed = t - ((t << 12) + (275574860 - t));
        // Parsed as c + ((0x106CEEA5-style constant | input) ^ 0x44); input reaches acc only
        // through this OR.
        int acc = 275574860 + ((0x106CF04C | input) ^ 0x44);
        Integer.highestOneBit(input);
        for (int k = 0; k < 4; k++) {
            // mixed ^ mixed is zero, so each round xors acc with (acc | h2) ^ (acc & 0x2b8).
            acc ^= (mixed ^ mixed) + ((acc | h2) ^ acc & 0x2b8);
        }
        return Integer.rotateLeft(acc, 15) ^ mixed ^ h2;
    }

    /**
     * Hashes the first 64 characters with a caller key. Each character multiplies into h1, then
     * passes through case selection and two h2 rounds.
     */
    public int hashStringMix(String input, int key) {
        int h1 = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 275574580;
        int h3 = reverseBytes ^ 0x106CEF34;
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        for (int i = 0; i < slen; i++) {
            // The char widens to int, and h1 * ch wraps on overflow.
            int product = h1 * src.charAt(i);
            int state = this.seed;
            int t = h3 - (h2 + state) * 727;
            h1 = (t >> (t & 0x1f)) + product;
            h3 = t + (h2 >> (h2 & 0x1f));
            // h1 - h1 is zero, so case 0 runs for every character.
            switch (h1 - h1 & 3) {
                case 0:  h3 = h1 * state ^ (h3 ^ state);                  break;
                case 1:  h2 += h1 * h1 + ((h3 | h3) ^ h3 & 0x2aa);        break;
                default: h3 = (h1 | h1) ^ h1 & 0x1fa;                     break;
            }
            int round = 2;
            do {
                int current = this.seed;
                // Parsed as ((h2 | seed) ^ (h2 & 0x220)) == round ? seed * h3 : ((seed * h3 + (h1
                // + h3)) ^ h2), for round 2 and then 1.
                h2 = ((h2 | current) ^ h2 & 0x220) == round ? current * h3 : current * h3 + (h1 + h3) ^ h2;
            } while (--round > 0);
        }
        return Integer.rotateLeft(h2, 27) + h3 ^ h1;
    }

    /**
     * Visits up to 16x16 cells, row by row and left to right, and packs h1, h2 and state into a
     * long; null rows are skipped.
     */
    public long hashNested(int[][] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 275574231;
        int h2 = reverse ^ 0x106CEDD7;
        int size = (input == null) ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < size; i++) {
            int[] row = input[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = input[i][j];
                    int t = state + (state + h2 + (state >>> (this.seed & 0x1f)));
                    // k counts down from 3 to 0; the signed test h2 + k <= t can wrap.
                    for (int k = 3; k >= 0; k--) {
                        if (h2 + k <= t) {
                            h1 -= h2 + t;
                        } else {
                            h2 += Integer.rotateRight(h1, h1 & 0x1f);
                        }
                    }
                    // h2 ^ h2 cancels, so u = h2 ^ h1 ^ t.
                    int u = h2 ^ (h2 ^ h2 ^ (h1 ^ t));
                    h2 = u + (u ^ h1 ^ (Integer.highestOneBit(h1) ^ t));
                    // Precedence: t ^ (h2 << (seed & 0x1f)). With the default seed the shift is
                    // 30, keeping only h2's low two bits.
                    state = t ^ h2 << (this.seed & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 29) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns count packed longs, with count clamped to 0..64. Each step runs four rounds folding
     * h1, h2 and the index i, then packs mixed into the low word.
     */
    public List<Long> generateLongsSeeded(int count) {
        int h1 = seed ^ count;
        int h2 = 0x106CEF6B ^ Integer.reverse(h1);
        List<Long> out = new ArrayList<Long>();
        int safe = Math.min(64, Math.max(0, count));
        for (int i = 0; i < safe; i++) {
            int t = Integer.rotateRight(h1, seed & 0x1f) - (h1 ^ i) + (seed + h1);
            for (int k = 0; k < 4; k++) {
                int doubled = t + t;
                // t loses 2t + 814t, so t becomes -815 * t under wrapping.
                t -= doubled + doubled * 407;
                h1 -= (h1 ^ h2) - (seed + h1) * 635;
            }
            int mixed = t + (h2 + i + (h2 + h1) * 505);
            h2 ^= h2 - h1;
            h1 -= Integer.bitCount(h2) ^ h1;
            // High word: (rotateLeft(mixed, 20) + h2) ^ h1. Low word: mixed as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mixed, 20) + h2 ^ h1) << 32 ^ mixed & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with a caller key. For each character it either updates t and
     * h2 or updates h1.
     */
    public int hashCharsMix(String input, int key) {
        int h1 = key ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 275574296;
        int h3 = bitCount ^ 0x106CEE18;
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        for (int i = 0; i < slen; i++) {
            char ch = src.charAt(i);
            int t = (h3 ^ (h1 - ch ^ Integer.rotateRight(h2, seed & 0x1f))) - Integer.rotateRight(h1, ch & 0x1f);
            // A signed comparison of the wrapped product with the char code 0..65535.
            if (h2 * t <= ch) {
                t ^= Integer.rotateRight(h2, h1 & 0x1f);
                h2 ^= seed * h1 - (ch ^ h2);
            } else {
                h1 -= (ch | h2) ^ h2 & 0x28d ^ (Integer.lowestOneBit(seed) ^ h2);
            }
            // h3 is rebuilt from t alone for each character.
            h3 = t - t * t;
        }
        return Integer.rotateLeft(h2, 14) - h3 ^ h1;
    }

    /**
     * Returns the last index among the first 32 whose chained hash equals target, or -1. The
     * registers carry across elements, so the same value can match at one position and not at
     * another.
     */
    public int findMatch(int[] input, int target) {
        int h1 = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 275574735;
        int h3 = reverseBytes ^ 0x106CEFCF;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int i = 0; i < size; i++) {
            int[] sub = new int[2];
            int cell = input[i];
            h1 += (seed + h2) * 991 ^ (Integer.highestOneBit(h1) ^ h2);
            // h1 - h1 is zero, so h3 is unchanged here.
            h3 ^= h1 - h1;
            h2 -= (h3 + cell) * 667;
            sub[0] = h3 + h3;
            sub[1] = cell * h2;
            for (int k = 0; k < 2; k++) {
                // Precedence: h1 ^= (seed + h1) ^ (sub[k] * h3), applied for sub[0] and then
                // sub[1].
                h1 ^= seed + h1 ^ sub[k] * h3;
            }
            if ((Integer.rotateLeft(h2, 31) ^ h1 ^ h3) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes one int with the seed through fixed conditional rounds into a single int.
     */
    public int mixSingle(int input) {
        int h1 = input ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 275574942;
        int h3 = bitCount ^ 0x106CF09E;
        for (int k = 0; k < 3; k++) {
            if ((h2 + h2) * 753 > h2) {
                // h1 ^ h1 is zero, so this branch leaves h1 as it is.
                h1 -= h1 ^ h1;
            } else {
                h2 = h1 >>> (h2 & 0x1f);
            }
        }
        int t = h1 - Integer.rotateRight(h1, seed & 0x1f);
        for (int k = 0; k < 3; k++) {
            // h3 ^ h3 is zero, so h3 changes only when rotateRight(h2, k) equals t, and then drops
            // by t >>> (h3 & 0x1f).
            h3 -= Integer.rotateRight(h2, k & 0x1f) == t ? t >>> (h3 & 0x1f) : h3 ^ h3;
        }
        int u = h2 + ((seed + h2) * 235 - ((h3 | h2) ^ h3 & 0x17a));
        return t ^ Integer.rotateLeft(u + (u - u) - ((Integer.bitCount(h3) ^ t) - (Integer.highestOneBit(h3) ^ t)),
                24) + h3;
    }

    /**
     * Spreads weights over 5 buckets, one per character of the first 64 read from the end. The
     * total lies between the character count and four times it.
     */
    public int[] histogramMod5(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 275575069;
        int h2 = reverseBytes ^ 0x106CF11D;
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        int[] tmp = new int[5];
        for (int i = 0; i < slen; i++) {
            char ch = src.charAt(slen - 1 - i);
            h2 ^= h2 + ch - Integer.rotateLeft(state, h1 & 0x1f);
            int t = h1 ^ Integer.rotateRight(h1, h2 & 0x1f);
            // state ^ state cancels, so state becomes the char code.
            state ^= state ^ ch;
            h1 = t - (Integer.lowestOneBit(ch) ^ t ^ t - state);
            for (int k = 0; k < 3; k++) {
                h2 = h2 - Integer.rotateRight(h2, state & 0x1f) ^ Integer.rotateRight(state, this.seed & 0x1f);
            }
            // Clearing the sign bit before % 5 keeps the index in 0..4.
            tmp[((Integer.rotateLeft(h1, 23) - h2 ^ state) & 0x7fffffff) % 5] += (h2 & 3) + 1;
        }
        return tmp;
    }

    /**
     * A reverse-order chunker that closes a chunk when the low three bits of the mixed value are
     * all zero.
     */
    public List<String> splitOnBits(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 275574807;
        int h2 = bitCount ^ 0x106CF017;
        String src = (input == null) ? "" : input;
        int slen = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < slen; i++) {
            char ch = src.charAt(slen - 1 - i);
            Integer.reverse(h1);
            for (int k = 0; k < 3; k++) {
                state += h1 >> (state & 0x1f);
            }
            // ch enters h1 here, added to state and then multiplied by 819.
            h1 = (state + ch) * 819;
            int t = state ^ (Integer.rotateLeft(state, this.seed & 0x1f) ^ ((h2 | ch) ^ h2 & 0x15e));
            h2 ^= this.seed + h1 + (Integer.highestOneBit(h2) ^ h1);
            state = t - Integer.rotateLeft(h1, this.seed & 0x1f);
            buf.append(ch);
            if (((Integer.rotateLeft(h1, 15) ^ state ^ h2) & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Mixes one int with the seed through a single pass of the loop and returns a three-way xor.
     */
    public int mixLoop(int input) {
        int h1 = seed ^ input;
        int h2 = Integer.reverseBytes(h1) ^ 0x106CEDFD;
        // The h2 terms cancel, so h3 equals reverseBytes(h2).
        int h3 = h2 ^ (Integer.reverseBytes(h2) ^ h2);
        int h4 = (275574269 >> (input & 0x1f) ^ (h2 ^ h1)) - (seed * h3 ^ h3 + h3);
        int k = 1;
        // k starts at 1, so the body runs exactly once.
        while (k > 0) {
            k -= 1;
            h4 += h3 << (h4 & 0x1f);
            h1 = (h1 | h4) ^ h4 & 0x37a;
        }
        return Integer.rotateLeft(h4, 16) ^ h1 ^ h3;
    }

    /**
     * Re-keys the map as prefix + key + hex suffix, with stringified values and entries in input
     * iteration order; colliding composite keys keep the last value.
     */
    public Map<String, String> prefixKeysHash(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 275574670;
        int h2 = reverse ^ 0x106CEF8E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int sample = key.hashCode();
            h1 -= state - sample;
            // (seed ^ h1) & 3 picks the case; 2 and 3 share the default.
            switch ((this.seed ^ h1) & 3) {
                case 0:  h1 += state - h2 - Integer.rotateLeft(state, state & 0x1f);            break;
                case 1:  h2 ^= sample * state ^ ((state | sample) ^ state & 0xd2);              break;
                default: h1 += Integer.rotateRight(h2, h2 & 0x1f);                              break;
            }
            int t = h2 - (h1 + h1) * 489;
            h2 = t - ((t >>> (h1 & 0x1f)) + (this.seed + t));
            // The suffix is (rotateLeft(h1, 2) + h2) ^ state, printed unsigned.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 2) + h2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }
}
