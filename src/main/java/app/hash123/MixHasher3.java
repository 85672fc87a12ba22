/*
 * Provides deterministic mixing routines that turn ints, longs, doubles, bytes, strings, string
 * maps and int matrices into scrambled numbers, split strings, buckets, histograms, sorted arrays
 * or search positions. Each method builds its own local registers from the public seed field and
 * fixed constants. It folds each input element into those registers with shifts, rotations,
 * multiplications and branches on low bits, and derives its outputs from rotate-and-xor
 * combinations of them. No method keeps state between calls apart from reading seed, so results
 * depend on seed and the arguments, plus HashMixer2.mixSingle for mixInt. Null is treated as
 * empty, and inputs are cut to 32 array elements, 64 characters or 16 by 16 matrix cells.
 */
package app.hash123;

import app.hash58.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
    /**
     * Read afresh at the start of every method, so assigning a new value changes every later
     * result of this instance while earlier results stay as they were.
     */
    public int seed = 822919;
    public final long salt;

    /**
     * Every new instance starts with this salt and with seed at 822919, so fresh instances agree
     * on every seed-dependent result for the same arguments.
     */
    public MixHasher3() {
        salt = 814166576L;
    }

    // Groups the (reversed) input values into 8 buckets chosen by the running state.
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 814167130;
        int h2 = bitCount ^ 0x3087345a;
        // Null gives zero iterations and an empty map. Only the first 32 values are read, and the
        // loop visits them from index len-1 down to 0.
        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket keys in ascending order, and a bucket appears only after at
        // least one value lands in it.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            // Java binds minus before xor, so each line here mixes sums and differences first and
            // xors them afterwards; reordering terms changes every bucket choice.
            int step = h1 - ((Integer.lowestOneBit(value) ^ h1) - (h2 + h1) * 939);
            for (int j = 0; j < 3; j++) {}
            int diff = step - value;
            h3 += step ^ diff;
            h2 = diff + ((diff | diff) ^ diff & 0x4a);
            h1 = (h2 + value) * 79 + (h3 ^ h2);
            // Masking with 0x7fffffff clears the sign before the remainder, so the key is always
            // 0..7. Example: a mixed value of -5 becomes 2147483643, and 2147483643 % 8 is 3.
            int bucket = ((Integer.rotateLeft(h3, 12) - h2 ^ h1) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The lists hold value ^ h2 rather than the input numbers, and within one bucket
            // entries keep visiting order, last input first.
            list.add(value ^ h2);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive non-empty pieces.
     * Each cut happens right after a character is appended, so joining the pieces gives back that
     * reversed prefix, and null or empty input yields an empty list.
     */
    public List<String> splitReversed(String input) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 814167412;
        int h2 = reverseBytes ^ 0x30873574;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reading at len-1-i walks the kept prefix backwards. Example: for "abc" the
            // characters arrive as c, b, a.
            char c = input.charAt(len - 1 - i);
            int low = Integer.lowestOneBit(c) ^ h1;
            int shift = h3 & 0x1f;
            int step = h1 - (low + Integer.rotateRight(h3, shift));
            h2 ^= (step + c) * 165 + seed * h3;
            for (int j = 0; j < 3; j++) {
                step -= (h3 >> shift) - (step ^ step);
            }
            // The shift amount comes from the low five bits of h2, matching how Java already masks
            // int shift counts, so it always lies in 0..31.
            h3 -= step + h3 + (step >> (h2 & 0x1f));
            h1 = step ^ h3 - seed - (h2 - h3);
            sb.append(c);
            // Bit 1 of the mixed value decides a cut. Example: for "abc" with a cut after the
            // second visited character, the pieces are "cb" and then "a", the latter added by the
            // trailing check.
            if (((Integer.rotateLeft(h3, 12) ^ h1 ^ h2) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps whatever remains after the last cut; without this check the tail characters would
        // be lost.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    // Maps each input character to a printable character in the range 32..95.
    public String encodeString(String input) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 814167502;
        int h2 = reverse ^ 0x308735ce;
        if (input == null) input = "";
        // One output character is produced per input character, so the result length is
        // min(length, 64) and null or empty input gives an empty string.
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int rounds = 3;
            // The do-while runs its body exactly three times before the character is folded in, so
            // h3 changes even before c is used.
            do {
                int t = h3 ^ h1 - h1;
                h3 = t - (t * seed - (h1 >>> (h2 & 0x1f)));
            } while (--rounds > 0);
            h2 += h3 + c;
            h3 -= (h3 ^ seed) - Integer.rotateLeft(h1, c & 0x1f);
            h1 += c;
            // Picks one of four updates from the low two bits of h2 squared, computed with int
            // overflow.
            int branch = h2 * h2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h3 += h1;
                        } else {
                            h1 ^= (h2 ^ h1) - Integer.rotateLeft(h3, h2 & 0x1f);
                        }
                    } else {
                        h3 = h3 * h1 - h3 * h2;
                    }
                } else {
                    h2 += h2;
                }
            } else {
                h1 -= c ^ h3 ^ (h1 + h3) * 571;
            }
            // Example: a masked value of 33 becomes 33 + 32 = 65, the character 'A'.
            sb.append((char) (((Integer.rotateLeft(h3, 5) - h2 ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters in their original order into non-empty pieces that join back
     * to that prefix. The result is an array, and null or empty input gives a zero-length array.
     */
    public String[] chunkStrings(String input) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x30873540;
        int h3 = 814167360;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            // Runs three times with j = 2, 1, 0. Since & binds before ^, the test compares (h2 |
            // h1) ^ (h2 & 0x3cf) with the current j.
            for (int j = 3; j-- > 0; ) {
                if (((h2 | h1) ^ h2 & 0x3cf) < j) {
                    h2 = h2 * c - (h1 ^ c);
                } else {
                    h1 -= (Integer.lowestOneBit(h1) ^ h3) + (h2 >> (seed & 0x1f));
                }
            }

            int shift = Integer.highestOneBit(c);
            h2 = (h2 ^ (shift ^ h2)) - ((seed | h1) ^ h1 & 0x114);
            h3 ^= Integer.rotateRight(h2, h2 & 0x1f);

            sb.append(c);
            // The mask 6 tests bits 1 and 2, so a cut needs both to be zero.
            if (((Integer.rotateLeft(h3, 25) - h2 ^ h1) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        // Passing a sized array lets toArray fill it directly with the pieces in order.
        return chunks.toArray(new String[chunks.size()]);
    }

    public double[] scaleDoubles(double[] values) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 814167369;
        int h2 = reverse ^ 0x30873549;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits. Under IEEE 754 this
            // is zero for 1.0 and for 2.0 alike, so such values feed identical bits into the
            // state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = (h3 & 0x12b ^ (h3 | h3)) - (h2 ^ h2);
            // Runs three times with j = 2, 1, 0, each round rebuilding h2 from step and then
            // folding it into h1.
            for (int j = 3; j-- > 0; ) {
                h2 = step >> (h1 & 0x1f);
                h1 -= (Integer.reverse(step) ^ step) + (h2 ^ h1);
            }
            h2 = h2 + (h2 - step + (bits + step)) ^ (h1 + step) * 335;
            h3 = (step + step) * 767;
            // The masked term lies in 0..127, so the multiplier is 1..128. The divisor is |h2| +
            // 1, taken in double so that Integer.MIN_VALUE gives 2147483649.0 instead of an
            // overflowing int. Example: masked 3 and h2 = -9 give values[i] * 4 / 10. Zero stays
            // zero and NaN stays NaN.
            result[i] = values[i] * (((Integer.rotateLeft(h3, 2) + h2 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    // Returns the running sum of the per-element mixed values.
    public long[] accumulateLongs(int[] values) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 814167041;
        int h2 = reverse ^ 0x30873401;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            h2 = h2 >> (h2 & 0x1f) ^ (h1 ^ value);
            // Java binds & before ^, so this compares (h3 | seed) ^ (h3 & 0x1b4) with 31.
            if (((h3 | seed) ^ h3 & 0x1b4) < 31) {
                h2 = h2 - ((h2 << (h3 & 0x1f)) + h2 * h2) + ((value | h3) ^ h3 & 0x322);
            } else {
                h1 += (Integer.lowestOneBit(seed) ^ h3) + (h2 - h3);
            }
            int rounds = 3;
            int folded;
            // The loop runs three times. folded keeps the value from the last round and is reused
            // after the loop.
            do {
                folded = h1 | h1;
                if ((h1 & 0x18c ^ folded) != 4) {
                    h2 += h2 ^ h1;
                } else {
                    h3 *= h2;
                }
            } while (--rounds > 0);
            h3 ^= h1 & 0xc3 ^ folded;
            // The upper 32 bits come from the rotated mix and the lower 32 from h3 read as
            // unsigned. Example: a mix of 1 and h3 = -1 add 4294967296 + 4294967295 = 8589934591.
            // The running total wraps on long overflow.
            total += (long) (Integer.rotateLeft(h3, 22) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Combines key with seed before building the registers, so the same data under two keys
     * usually gives different bytes. The output has min(length, 32) bytes and null gives an empty
     * array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h3 = 814166801;
        int h2 = reverse ^ 0x30873311;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            h1 -= (seed + h2) * 599;
            int step = h3 - (Integer.rotateLeft(h1, h2 & 0x1f) - (Integer.highestOneBit(h3) ^ h2));
            int branch = (Integer.reverse(h1) ^ h1) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // This xor runs only when the low two bits are 3.
                        h2 ^= branch != 3 ? h2 - b : Integer.bitCount(b);
                    } else {
                        h2 -= step - h1;
                    }
                } else {
                    h1 -= (step + h2) * 407;
                }
            } else {
                h1 = (step | h2) ^ step & 0x5c;
            }
            // Four rounds rebuild h2 from h1 and j; only the last round, with j = 3, decides the
            // value carried forward.
            for (int j = 0; j < 4; j++) {
                h2 = (h1 + j) * 347 - h1 * h1;
            }
            h3 = (step ^ (seed + step) * 597 - ((h1 | step) ^ h1 & 0x310))
                    + (((h1 | h1) ^ h1 & 0xc0) - (Integer.reverseBytes(b) ^ h1));
            // The cast keeps the low 8 bits of the final int, so each output byte depends on all
            // registers after this step.
            out[i] = (byte) (Integer.rotateLeft(h3, 19) - h2 ^ h1);
        }
        return out;
    }

    public long digestMatrix(int[][] arr) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 814167094;
        int h2 = reverseBytes ^ 0x30873436;
        // At most 16 rows are read, null rows are skipped, and within each row only the first 16
        // cells count.
        int rows = arr == null ? 0 : Math.min(arr.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = arr[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are visited from cols-1 down to 0, so reversing a row generally
                    // changes the digest.
                    int val = arr[i][cols - 1 - j];
                    int rot = Integer.rotateLeft(h1, h2 & 0x1f) ^ h2 * h2;
                    h2 -= (h1 | val) ^ h1 & 0xf8;
                    // The branch index is the low two bits of h2 rotated right by h1's low five
                    // bits, always 0..3.
                    int branch = Integer.rotateRight(h2, h1 & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                h2 -= h2 - val;
                            } else {
                                int rotateLeft = Integer.rotateLeft(h2, h2 & 0x1f);
                                h2 = Integer.bitCount(h2) ^ rot ^ rotateLeft;
                            }
                        } else {
                            h2 = h1 - h1;
                        }
                    } else {
                        h1 -= seed ^ h1;
                    }
                    h3 = (rot ^ h2) + (Integer.lowestOneBit(h2) ^ h1) + rot;
                }
            }
        }

        // Packs the rotated mix into the upper 32 bits and h3, read as unsigned, into the lower
        // 32.
        return (long) (Integer.rotateLeft(h3, 17) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    // Copies the map, appending a hex tag derived from the running state to each prefixed key.
    public Map<String, String> tagMapEntries(Map<String, String> input, String prefix) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 814167349;
        int h2 = reverse ^ 0x30873535;
        // LinkedHashMap keeps entries in the order the input map iterates them. Null input returns
        // this empty map, and a null prefix counts as empty.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same
            // way.
            String key = String.valueOf(entry.getKey());
            int base = h1 + h2;
            int rounds = 3;
            // Runs three times, each round mixing h3 with seed and the entry's base value.
            do {
                int t = h3 - (h3 + seed);
                h3 = t ^ ((t | seed) ^ t & 0x160) - ((t | base) ^ t & 0x181);
            } while (--rounds > 0);
            if (h3 >> (h3 & 0x1f) < base) {
                h3 -= (base | base) ^ base & 0x1b5;
                base = base - base ^ h3 * h3;
            } else {
                Integer.lowestOneBit(seed);
            }
            h2 = (h3 - seed ^ h3 * seed) + (((h3 | h3) ^ h3 & 0x27f) - (base << (seed & 0x1f)));
            h1 = base + (base ^ h2);
            // Integer.toHexString writes the tag as unsigned lowercase hex with no leading zeros,
            // 1 to 8 digits. Example: prefix "p", key "k" and tag 255 give "pkff". If two built
            // keys are equal, the later put replaces the earlier entry.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h3, 8) - h2 ^ h1), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public long gcdMix(int val1, int val2) {
        // Both arguments and seed are xored together, so swapping val1 and val2 leaves hash
        // unchanged, though later steps use val1 alone.
        int hash = val1 ^ val2 ^ seed;
        int rev = Integer.reverse(hash) ^ 0x308735c1;
        int base = rev - hash + (814167489 - hash);
        int combined = rev | base;
        Integer.rotateRight(hash, rev & 0x1f);
        for (int i = 0; i < 4; i++) {
            hash += base & 0x2fd ^ combined ^ seed * rev;
        }
        for (int i = 0; i < 3; i++) {
            base = rev ^ Integer.highestOneBit(seed);
        }
        int p = base + rev - hash * val1;
        int q = rev - p ^ ((p | p) ^ p & 0x52);
        int r = p - ((Integer.bitCount(seed) ^ p) + (hash - seed));
        int mixed = hash ^ q - r;

        // Euclid's algorithm on two bounded positive values
        long x = Math.abs((long) val1) + (mixed & 0xff) + 1L;
        // Working in long lets Math.abs accept Integer.MIN_VALUE, which has no positive int. The
        // added 1 to 256 keeps both operands at least 1, so the loop never divides by zero.
        long y = Math.abs((long) val2) + (r & 0xff) + 1L;
        // Standard remainder steps until y reaches zero; x then holds the gcd. Example: x = 15, y
        // = 24 goes through (24, 15), (15, 9), (9, 6), (6, 3) and (3, 0), giving 3.
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }

        // The int expression on the right is sign-extended to long, so a negative mix sets all
        // upper 32 bits of the result.
        return x ^ (mixed ^ Integer.rotateLeft(r, 11) ^ q);
    }

    public int hashString(String input, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h3 = 814167308;
        int h2 = reverse ^ 0x3087350c;
        if (input == null) input = "";
        // Only the first 64 characters count. Null or empty input skips the loop and returns a
        // value built from the starting registers alone.
        int max = Math.min(input.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 3; j++) {
                // h2 * j equals h2 at j = 1 for any h2, but at j = 0 or j = 2 only when h2 is
                // zero. So h1 is updated once per character, or three times when h2 is zero.
                if (h2 * j == h2) { h1 += (seed + h1) * 391; }
            }
            int base = h1 + seed;
            h1 ^= (seed + h2) * 819 + (base ^ c);

            int sum = h1 + base;
            // The comparison uses overflowing int products, so which branch runs depends on
            // wrapped values, not true magnitudes.
            h3 = base - (sum * 215 >= h1
                ? h1 >> (h1 & 0x1f)
                : sum * 595 + Integer.rotateLeft(h1, h1 & 0x1f))
                - Integer.rotateLeft(h2, c & 0x1f);
        }

        // The rotation by 30 and the subtraction come before the xor, because Java binds minus
        // before xor.
        return Integer.rotateLeft(h3, 30) - h2 ^ h1;
    }

    // Groups the (reversed) input values into 9 buckets chosen by the running state.
    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int h1 = seed;
        Integer.reverseBytes(h1);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int h3 = 814167451;
        for (int i = 0; i < len; i++) {
            // Values are visited from the last kept index back to the first.
            int value = values[len - 1 - i];
            int diff = h1 - seed;
            int step = h1 + (diff - h1);
            int t = step ^ (h3 + step) * 595;
            h1 = t + Integer.rotateRight(t, diff & 0x1f);
            h3 ^= diff >> (value & 0x1f);
            int h2;
            // Java binds & before ^, so the test compares (h3 | diff) ^ (h3 & 0x1eb) with h3, and
            // either branch sets h2 before it is used.
            if (((h3 | diff) ^ h3 & 0x1eb) <= h3) {
                h1 += diff >> (h3 & 0x1f);
                h2 = diff ^ (diff ^ h1) - (h3 - diff);
            } else {
                h2 = diff + ((h1 | diff) ^ h1 & 0xea);
            }
            // The masked remainder is always 0..8, and the TreeMap lists the buckets in ascending
            // order.
            int bucket = ((Integer.rotateLeft(h3, 12) - h2 ^ h1) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ h2);
        }
        return buckets;
    }

    public long digestLongs(long[] arr) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x30873391;
        int h3 = 814166929;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            // Elements are read from the last of the first 32 back to the first.
            long value = arr[len - 1 - i];
            // Folds the 64 bits by xoring the high half into the low half. Example:
            // 0x0000000100000002 gives 2 ^ 1 = 3.
            int key = (int) (value ^ value >>> 32);
            int step = h2 - (h1 - key);
            int t = h3 - (((h1 | seed) ^ h1 & 0x1d7) + seed * h1);

            int rounds = 4;
            // The loop runs four times. step is replaced by its product with h1 unless that
            // product equals h1, in which case t is updated instead.
            do {
                int product = step * h1;
                if (product != h1) {
                    step = product;
                } else {
                    t += t - seed - step * t;
                }
            } while (--rounds > 0);

            h2 = step - (seed + step) * 727;
            for (int j = 0; j < 2; j++) {
                t += (h2 << (t & 0x1f)) + (t + key) * 17;
                h1 ^= Integer.rotateLeft(h1, h2 & 0x1f);
            }

            h3 = t + ((key | h2) ^ h2 & 0x204);
            h1 -= (seed ^ h2) + (h1 + h3);
        }

        // Packs the mix into the upper 32 bits and h3, read as unsigned, into the lower 32.
        return (long) (Integer.rotateLeft(h3, 11) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    public int mixInt(int x) {
        // A new HashMixer2 is created on every call, and its mixSingle result feeds every later
        // step here.
        int mixed = new HashMixer2().mixSingle(x);
        int h1 = seed ^ mixed;
        int h2 = Integer.reverse(h1) ^ 0x30873594;
        int h3 = 814167444;

        // Two rounds, each taking one branch from an overflowing int comparison against h3.
        for (int i = 0; i < 2; i++) {
            if ((h2 + h1) * 201 < h3) {
                h3 += h2 - h2 - Integer.rotateLeft(h3, h1 & 0x1f);
            } else {
                h2 ^= h1 * h3;
            }
        }

        int h4 = h3 ^ h3 - seed - (h3 ^ h2);
        int h5 = h2 ^ (h2 + h4) * 507;
        int h6 = h1 + (h4 << (h2 & 0x1f))
                 - ((h5 >> (seed & 0x1f)) + (Integer.reverse(mixed) ^ h4));

        // Minus binds before xor, so the result is h6 ^ (rotateLeft(h4, 17) - (h4 ^ h6 ^ h5)).
        return h6 ^ Integer.rotateLeft(h4, 17) - (h4 ^ h6 ^ h5);
    }

    public double[] weightDoubles(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int h3 = 814167043;
        int h2 = bitCount ^ 0x30873403;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int weight = (seed + h2) * 265;
            // Runs twice with j = 1 and 0. weight resets from seed and h2 for each element before
            // these rounds.
            for (int j = 2; j-- > 0; ) {
                if (h2 + h2 == 18) {
                    int shift = h3 & 0x1f;
                    h2 -= Integer.rotateRight(h3, shift) ^ h2 >> shift;
                } else {
                    weight = h2 * h2 + (Integer.highestOneBit(h2) ^ h2);
                }
            }
            h3 ^= Integer.highestOneBit(h3) ^ h2;
            // Like scaleDoubles, the multiplier lies in 1..128 and the divisor is |h2| + 1 taken
            // in double. Example: masked 0 and h2 = 1 halve the value.
            result[i] = values[i] * (((weight ^ Integer.rotateLeft(h3, 11) - h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    public int[] sortArray(int[] arr, boolean descending) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 814167063;
        int h2 = reverseBytes ^ 0x30873417;
        // Sized to at most 32 elements. When arr is null the length is 0 and the loop never reads
        // arr.
        int[] result = new int[arr == null ? 0 : Math.min(arr.length, 32)];

        for (int i = 0; i < result.length; i++) {
            int target = arr[i];

            // Shifting h1 left by h3's low five bits before taking the low two bits selects one of
            // three updates; values 2 and 3 share the first branch.
            int branch = h1 << (h3 & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h1 += Integer.rotateLeft(h3, target & 0x1f) + Integer.rotateRight(h1, h1 & 0x1f);
                } else {
                    h2 = (h2 + h3) * 579;
                }
            } else {
                h2 ^= Integer.reverse(h1) ^ h3;
            }

            for (int j = 0; j < 2; j++) {
                if ((Integer.lowestOneBit(seed) ^ h2) <= 12) {
                    h1 ^= (h1 << (target & 0x1f)) - (h2 + h3);
                } else {
                    h2 ^= seed + h1;
                }
            }

            int t = h1 - ((target ^ h3) - (h1 - h2));
            int u = h3 + (t >> (seed & 0x1f));
            h1 = t ^ u + t;
            h3 = u + (Integer.bitCount(u) ^ h2);

            // The array holds mixed values rather than the inputs, so the later sort orders these
            // values.
            result[i] = Integer.rotateLeft(h3, 1) ^ h1 ^ h2;
        }

        // selection sort, largest first when descending
        for (int i = 0, j, k; i < result.length; i++)
            if (descending) {
                // j tracks the largest value seen so far. The strict comparison keeps the earliest
                // of equal values. Example: [3, 7, 7] becomes [7, 3, 7] after the first pass and
                // [7, 7, 3] after the second.
                for (j = i, k = i + 1; k < result.length; k++)
                    if (result[k] > result[j]) j = k;

                int temp = result[i];
                result[i] = result[j];
                result[j] = temp;
            } else {
                // Mirror of the descending pass, picking the smallest remaining value. With at
                // most 32 elements the sort makes at most 496 comparisons.
                for (j = i, k = i + 1; k < result.length; k++)
                    if (result[k] < result[j]) j = k;

                int temp = result[i];
                result[i] = result[j];
                result[j] = temp;
            }

        return result;
    }

    public long foldMatrix(int[][] arr) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 814166689;
        int h2 = bitCount ^ 0x308732a1;
        int rows = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = arr[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Cells are read row by row, left to right, within the 16 by 16 limit.
                    int val = arr[i][j];
                    int square = h3 * h3;
                    // The branch comes from the bit count of h3 squared xored with h1, keeping two
                    // bits, so it is 0..3.
                    int branch = (Integer.bitCount(square) ^ h1) & 3;
                    if (branch != 0) {
                        h1 ^= branch != 1 ? Integer.reverseBytes(h3) ^ h1 : h1 - h1;
                    } else {
                        square += h1 + h3 - h3 * val;
                    }
                    int t;
                    if (square << (square & 0x1f) > h1) {
                        h3 *= val;
                        t = square - ((square | square) ^ square & 0x5c);
                    } else {
                        t = square + square;
                    }
                    h3 += (val ^ h1) - (h1 - t);
                    h2 = (t ^ t) - ((h3 | h1) ^ h3 & 0x7c ^ (Integer.bitCount(seed) ^ h3));
                }
            }
        }
        // Packs the rotate-xor mix into the upper 32 bits and h3, read as unsigned, into the lower
        // 32.
        return (long) (Integer.rotateLeft(h3, 7) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }

    // Counts the (reversed) characters into 7 slots chosen by the running state.
    public int[] histogramString(String input) {
        int h1 = seed;
        Integer.reverse(h1);
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        // The result always has seven slots, all zero when input is null or empty.
        int[] result = new int[7];
        int h3 = 814167308;

        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the 64-character prefix toward its start.
            char c = input.charAt(len - 1 - i);
            int base = h3 - (h1 + seed);
            int folded = (base | base) ^ base & 0x1d3;
            int doubled = folded + folded;

            if (doubled < h1) {
                base = ((base | h1) ^ h1 & 0xda) - doubled;
            } else {
                h1 ^= ((h1 | folded) ^ h1 & 0x1c7) + Integer.rotateRight(h1, seed & 0x1f);
            }

            int next;
            // The test relies on int overflow: adding a char, which is 0..65535, exceeds h1 unless
            // c is zero or the sum wraps past Integer.MAX_VALUE.
            if (h1 + c > h1) {
                folded -= (c + folded) * 791 ^ (Integer.bitCount(folded) ^ folded);
                next = Integer.highestOneBit(base) ^ folded;
            } else {
                next = base - ((base | h1) ^ base & 0x38b);
            }

            h3 = next - (h1 + h1);
            // The slot index is 0..6 after masking the sign, and each character adds 1 to 4.
            // Example: folded with low bits 2 adds 3. The slots therefore sum to between len and 4
            // * len.
            result[((Integer.rotateLeft(h3, 29) ^ h1 ^ folded) & 0x7fffffff) % 7] += (folded & 3) + 1;
        }

        return result;
    }

    public long pairMix(int a, int b) {
        int hash = a ^ b ^ seed;
        // As in gcdMix, swapping a and b leaves hash unchanged, but a also sets shift amounts
        // below.
        int rev = 0x30873495 ^ Integer.reverseBytes(hash);
        int base = hash + (hash - hash - Integer.rotateRight(rev, seed & 0x1f));
        int mix = base >> (a & 0x1f) ^ 0x5ff2deb9;
        int v2 = base - (Integer.highestOneBit(base) ^ mix ^ rev >> (base & 0x1f));

        // Four rounds update mix and v2 together, each feeding on the other's rotated or scaled
        // value.
        for (int i = 0; i < 4; i++) {
            mix += mix - seed - Integer.rotateLeft(v2, rev & 0x1f);
            v2 += v2 - v2 ^ (rev + v2) * 775;
        }

        int r = rev - (v2 - a);
        // The long arithmetic and the +1 keep both operands positive, so the gcd loop below
        // terminates with x at least 1.
        long x = Math.abs((long) a) + (v2 & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;

        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }

        // The int mix is sign-extended before xoring with the gcd, so its sign decides the upper
        // 32 bits.
        return x ^ (v2 ^ Integer.rotateLeft(mix, 23) + r);
    }

    public List<String> splitString(String input) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 814167384;
        int h2 = reverse ^ 0x30873558;
        if (input == null) input = "";
        // Splits the first 64 characters in their original order. A piece is closed when bits 0
        // and 2 of the mix are both zero, and the pieces join back to that prefix.
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = h2 * h3 ^ h3;
            int u = t - t - seed * h1;
            int rounds = 3;
            // Runs with rounds = 3, 2, 1, and the round number enters the update through
            // reverseBytes.
            do {
                if ((Integer.reverseBytes(h1) ^ h1) == u) {
                    u ^= t;
                } else {
                    u ^= (Integer.reverseBytes(rounds) ^ t) + (t - h1);
                }
            } while (--rounds > 0);
            h3 = t - (t - u);
            h2 = u ^ u;
            sb.append(c);
            if (((Integer.rotateLeft(h3, 12) - h2 ^ h1) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    public long crossMix(int a, int b) {
        int hash = a ^ b ^ seed;
        Integer.bitCount(hash);
        int t = Integer.reverse(814166731) ^ hash ^ 814166731 * a;
        int u = hash * hash ^ (t + a) * 919;
        int v = hash ^ (hash + t) * 29 + ((seed | t) ^ t & 0x260);
        // The loop body runs once, with j = 0.
        for (int j = 1; j-- > 0; ) {
            if (v + u > u) {
                u -= u + u;
            } else {
                t -= Integer.rotateLeft(t, j & 0x1f);
            }
        }
        int w = u ^ (t << (u & 0x1f)) + (u + t) * 253;
        int z = t + (w + a - Integer.rotateLeft(t, w & 0x1f));
        // Long operands and the +1 keep x and y positive, so the Euclid loop ends with x equal to
        // their gcd.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;

        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }

        return x ^ (v ^ Integer.rotateLeft(z, 8) - w);
    }

    public List<Long> generateLongs(int seedBase) {
        int h1 = seedBase ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x30873477;
        int h3 = 814167159;
        // Clamps the count to 0..64. Example: seedBase -5 gives an empty list, 10 gives ten values
        // and 100 gives 64.
        int len = Math.min(64, Math.max(0, seedBase));

        List<Long> results = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            for (int j = 0; j < 3; j++) {
                if (h2 - h2 == 6) {
                    h3 = (seed + h2) * 493;
                } else {
                    h3 -= Integer.lowestOneBit(h2) ^ h1;
                }
            }

            int t = h3 + h3 * h2;
            h2 -= seed ^ h2 ^ h2 >>> (seed & 0x1f);
            // Mixing in the loop counter i keeps consecutive outputs from repeating even when the
            // other registers cycle.
            h3 = (t ^ t + h2) - (h2 ^ i ^ ((h2 | h1) ^ h2 & 0x2e7));

            // Each element packs the mix into the upper 32 bits and h3, read as unsigned, into the
            // lower 32.
            results.add((long) (Integer.rotateLeft(h3, 11) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL);
        }

        return results;
    }

    public byte[] hashBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 814167492;
        int h2 = bitCount ^ 0x308735c4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended to int, so a byte of -1 adds -1. Java evaluates data[i] +
            // h3 first, then xors it with the scaled sum of h1 and h2.
            h3 ^= data[i] + h3 ^ (h1 + h2) * 745;
            h2 -= h2 + h3;
            h1 ^= (seed + h3) * 259 ^ (h2 ^ seed);
            // Three rounds with j = 2, 1, 0 fold h1 and h2 into h3 unless h3, shifted by seed's
            // low bits, equals h1.
            for (int j = 3; j-- > 0; ) {
                if (h3 << (seed & 0x1f) != h1) {
                    h3 ^= (Integer.reverseBytes(h1) ^ h2) + (seed + h1);
                } else {
                    h1 ^= h2 + h3;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(h3, 2) + h2 ^ h1);
        }
        return out;
    }

    public int[] transformInts(int[] arr) {
        int hash = Integer.reverseBytes(seed) ^ 0x3087356c;
        // Output length is min(length, 32); null gives an empty array.
        int[] res = new int[arr == null ? 0 : Math.min(arr.length, 32)];

        for (int i = 0; i < res.length; i++) {
            int target = arr[i];
            // & binds before ^, so mask starts as hash ^ (hash & 0x1f0), which clears those bits
            // of hash.
            int mask = (hash | hash) ^ hash & 0x1f0;

            for (int j = 2; j-- > 0; ) {
                if (hash + 814167404 < j) {
                    hash -= seed + mask;
                } else {
                    mask ^= hash - mask;
                }
            }

            int low = hash - 1073803400;
            int high = hash - 259635996;
            // Only low bits 0 and 1 of high change mask; values 2 and 3 leave it as it is.
            int branch = high & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mask += (low ^ mask) - high * 915;
                }
            } else {
                mask ^= (mask + mask) * 681 - (mask ^ mask);
            }

            int sum = target + mask;
            // hash carries into the next element, so each output depends on all earlier inputs as
            // well as its own.
            hash = Integer.rotateLeft(sum, sum & 0x1f) + sum;
            res[i] = Integer.rotateLeft(814167404, 20) ^ mask ^ hash;
        }

        return res;
    }

    public int scrambleInt(int x) {
        int h1 = seed ^ x;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 814167518;
        int h2 = reverseBytes ^ 0x308735de;
        int diff = h1 - seed;

        // diff is (seed ^ x) - seed, and its low two bits pick which single register the argument
        // first disturbs.
        int branch = diff & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h1 = 814167518 * x;
                } else {
                    h2 += (h1 + x) * 927;
                }
            } else {
                h2 -= h2 >>> (x & 0x1f);
            }
        } else {
            h3 = 814167518 - reverseBytes;
        }

        // Three rounds with j = 2, 1, 0; each rounds either h2 or h3 depending on an overflowing
        // comparison.
        for (int j = 3; j-- > 0; ) {
            if ((h2 ^ h1) >= h3) {
                h2 -= (Integer.reverseBytes(x) ^ h2) - (seed + h3) * 527;
            } else {
                h3 -= h1 + h1 + Integer.rotateRight(h3, j & 0x1f);
            }
        }

        int part1 = (h1 & 0x211 ^ (h1 | x)) + (h2 ^ h3) ^ h2;
        int part2 = (x | part1) ^ part1 & 0x113;

        return Integer.rotateRight(part2, h3 & 0x1f) ^ Integer.rotateLeft(h3, 11) - part2;
    }

    public long hashMatrix(int[][] arr) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 814167304;
        int h2 = reverseBytes ^ 0x30873508;
        int rows = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = arr[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are visited from the last kept cell back to the first, as in
                    // digestMatrix.
                    int val = arr[i][cols - 1 - j];
                    int doubled = h1 + h1;
                    int t = h2 ^ (h3 * seed ^ doubled);
                    if (t + h1 <= h1) {
                        h3 += h3 - h1 ^ (t ^ h1);
                        t ^= (h1 ^ h3) - (t + h3) * 459;
                    } else {
                        h3 -= doubled * 303 ^ h3 - val;
                    }
                    int u = t - val;
                    h1 -= (h3 + val) * 905 ^ h3 * h3;
                    int w = u & 0x30c ^ (u | h1);
                    // The unsigned shift by w's low five bits, masked with 3, gives a branch index
                    // 0..3.
                    int branch = h1 >>> (w & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                h1 += h3 - seed - h3 * w;
                            } else {
                                h3 += w * h3;
                            }
                        } else {
                            h3 += val * w ^ (h1 + w) * 655;
                        }
                    } else {
                        w = (w << (h1 & 0x1f)) + (val + w);
                    }
                    h2 = w + (h3 + w - (w ^ seed));
                }
            }
        }
        // Packs the rotate-xor mix into the upper 32 bits and h3, read as unsigned, into the lower
        // 32.
        return (long) (Integer.rotateLeft(h3, 31) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }

    public int findIndex(int[] arr, int target) {
        int h1 = seed ^ target;
        int reverse = Integer.reverse(h1);
        int h3 = 814167558;
        int h2 = reverse ^ 0x30873606;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 when no position matches or the array is null or empty.
        int index = -1;

        for (int i = 0; i < len; i++) {
            int data = arr[i];

            if (h3 + h3 < 5) {
                h3 -= h2 ^ h1;
            } else {
                h2 += Integer.rotateRight(h2, 1) - (h2 >> (h1 & 0x1f));
            }

            if (((h2 | seed) ^ h2 & 0x66) > h1) {
                h1 = (h1 << (h2 & 0x1f)) + (h2 - h2);
            } else {
                h3 = (h1 | seed) ^ h1 & 0x126;
            }

            int t = h2 - (h3 - h3 - (h2 ^ seed));
            h3 = t - h3;
            h2 = t + Integer.rotateLeft(h3, seed & 0x1f);
            h1 ^= (h2 | h2) ^ h2 & 0xe0 ^ h3 * h3;

            // Later matches overwrite earlier ones, so the last matching position among the first
            // 32 is returned.
            if ((Integer.rotateLeft(h3, 24) - h2 ^ h1) == target)
                index = i;
        }

        return index;
    }

    public double[] scaleDoublesAlt(double[] arr) {
        int h1 = seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 814167486;
        int h2 = reverseBytes ^ 0x308735be;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] result = new double[len];

        for (int i = 0; i < len; i++) {
            // Like scaleDoubles, only the low 32 bits of each double's bit pattern are taken.
            int key = (int) Double.doubleToLongBits(arr[i]);
            h2 += h2 - h1;
            int t = Integer.rotateRight(h3, seed & 0x1f) - (h1 + h2);
            int u = h3 - ((t | t) ^ t & 0x257);
            Integer.rotateRight(h2, key & 0x1f);

            for (int j = 0; j < 3; j++) {
                t -= h2 - seed;
            }

            h3 = u ^ (t + t) * 977 - (h2 + u) * 623;
            h1 = t - ((h3 + t) * 471 - (t >>> (seed & 0x1f)));

            // The multiplier is 1..128 and the divisor |h2| + 1 is computed in double, so the
            // division never fails and never overflows.
            result[i] = arr[i] * (((Integer.rotateLeft(h3, 29) + h2 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return result;
    }

    public int finalizeInt(int value) {
        int h = seed ^ value;
        int reverse = Integer.reverse(h);
        int h3 = 814167093;
        int s1 = reverse ^ 0x30873435;
        int p1 = h ^ s1 >>> 21;
        int m = s1 + (p1 ^ 0x30873435);
        int c = m + (Integer.reverseBytes(value) ^ m);

        // Zero counts with the negatives here, so only value <= 0 changes h3, while positive
        // values change p1 instead.
        if (value <= 0) {
            h3 = (0x30873435 ^ p1 << (value & 0x1f)) - (value ^ p1);
        } else {
            p1 -= Integer.reverseBytes(seed) ^ p1;
        }

        // Minus binds before xor, so the result is (rotateLeft(h3, 20) - c) ^ p1.
        return Integer.rotateLeft(h3, 20) - c ^ p1;
    }

    public long mixMatrix(int[][] arr) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 814167246;
        int h2 = bitCount ^ 0x308734ce;
        int rows = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = arr[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Cells are read row by row, left to right, within the 16 by 16 limit; null
                    // rows are skipped.
                    int val = arr[i][j];
                    int t = h3 ^ seed * h3 - Integer.rotateRight(h1, h3 & 0x1f);
                    int u = h1 + Integer.rotateRight(h1, seed & 0x1f);
                    // Two rounds over u before it is mixed into h1.
                    for (int k = 0; k < 2; k++) {
                        u += u - u;
                    }
                    h1 = u ^ (seed ^ u) + (t + h2) * 297;
                    h2 -= (h2 + val) * 967 + (h2 ^ h1);
                    h3 = t ^ (val ^ t ^ t << (h1 & 0x1f));
                }
            }
        }
        // Packs the mix into the upper 32 bits and h3, read as unsigned, into the lower 32.
        return (long) (Integer.rotateLeft(h3, 17) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    public long hashLongArray(long[] arr) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 814167259;
        int h2 = reverse ^ 0x308734db;
        int max = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < max; i++) {
            long l = arr[i];
            // Folds each long to 32 bits by xoring its halves, reading elements in forward order.
            int v = (int) (l ^ (l >>> 32));
            int t = h2 ^ seed ^ h1 + seed;

            // The branch index is the low two bits of (h1 + v) * 519, so each element's value
            // steers which register changes.
            int branch = (h1 + v) * 519 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int shift = v & 0x1f;
                    int rotateRight = Integer.rotateRight(t, shift);
                    h2 ^= Integer.rotateRight(h2, shift) ^ rotateRight;
                } else {
                    t ^= (seed + h2) * 797;
                }
            } else {
                t -= t - h1;
            }

            h1 ^= t + h1 - (Integer.lowestOneBit(h1) ^ h1);
            h3 = t + (h2 - seed + ((h2 | h1) ^ h2 & 0x178)) - (Integer.lowestOneBit(h2) ^ h2 ^ h1 + h2);
        }
        // Packs the rotate-xor mix into the upper 32 bits and h3, read as unsigned, into the lower
        // 32.
        return (long) (Integer.rotateLeft(h3, 8) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }

    public String[] chunkReversed(String input) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 814167142;
        int h2 = bitCount ^ 0x30873466;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the 64-character prefix backwards, so the pieces join back to that reversed
            // prefix.
            char c = input.charAt(len - 1 - i);
            int t = h1 - (((h1 | c) ^ h1 & 0x4f) + h2 * h2);
            h2 -= h3 ^ c ^ (Integer.highestOneBit(seed) ^ h2);
            h3 -= ((h2 | h3) ^ h2 & 0x199) + seed * t;
            for (int j = 0; j < 2; j++) {
                t ^= (h3 + h3) * 693 + (t - h3);
            }
            if (t + h2 > h2) {
                h2 = Integer.rotateLeft(h2 - (t + c + (t >>> (h3 & 0x1f))), t & 0x1f);
            } else {
                h3 += t ^ t ^ Integer.rotateRight(h2, c & 0x1f);
            }
            h1 = t - (h3 - t);
            sb.append(c);
            // A piece closes when the low two bits of the mix are zero; the check after the loop
            // keeps any remainder.
            if (((Integer.rotateLeft(h3, 15) ^ h1 ^ h2) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    public byte[] scrambleBytes(byte[] data, int seedBase) {
        // seedBase is xored with seed, and mod and hash start from fixed constants for every call.
        int h1 = seedBase ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int mod = 814166928;
        int hash = reverseBytes ^ 0x30873390;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];

            for (int j = 0; j < 2; j++) {
                // b is sign-extended before the xor, so a negative byte flips the upper 24 bits of
                // mod as well.
                mod ^= b;
                h1 += (hash + hash) * 429 - hash * j;
            }

            int bits = hash ^ mod * hash;
            int val = bits ^ bits - mod;

            // The branch index is the low two bits of h1 rotated by val, always 0..3; branches 2
            // and 3 share one update.
            int branch = Integer.rotateRight(h1, val & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    mod = Integer.rotateLeft(mod, b & 0x1f);
                    delta = val * val;
                } else {
                    delta = (val + mod) * 781;
                }
                mod += delta;
            } else {
                val -= (mod | val) ^ mod & 0x79 ^ (seed + val) * 813;
            }

            hash = val ^ mod;
            mod -= Integer.lowestOneBit(mod) ^ hash;

            // The cast keeps the low 8 bits of the final mix for each output byte.
            out[i] = (byte) (Integer.rotateLeft(mod, 31) + hash ^ h1);
        }

        return out;
    }

    public int combineInts(int a, int b) {
        int hash = a ^ b ^ seed;
        int pos = Integer.reverse(hash) ^ 0x30873557;
        int base = 814167383 - (814167383 - pos);
        int top = Integer.highestOneBit(pos) ^ hash;
        int shifted = base + (base - seed);
        int masked = top + ((seed | top) ^ top & 0x33c);
        int acc = hash + (shifted ^ masked);

        // Three rounds with i = 0, 1, 2, each choosing from an arithmetic shift of shifted
        // compared with i.
        for (int i = 0; i < 3; i++) {
            if (shifted >> (seed & 0x1f) > i) {
                shifted ^= acc >> (seed & 0x1f);
            } else {
                acc ^= shifted >>> (i & 0x1f);
            }
        }

        // Subtraction happens before the xor, because Java binds minus before xor.
        return acc + (acc ^ acc) ^ Integer.rotateLeft(shifted, 25) - masked;
    }

    // Returns the last position whose mixed value equals val, or -1.
    public int searchIndex(int[] arr, int val) {
        int h1 = seed ^ val;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 814167357;
        int h2 = reverseBytes ^ 0x3087353d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int index = -1;

        for (int i = 0; i < len; i++) {
            int d = arr[i];

            // Three rounds fold h1, h2 and seed into h3 before the element is considered.
            for (int j = 0; j < 3; j++) {
                int t = h3 ^ (seed ^ h2 ^ (h3 ^ h1));
                h3 = t ^ ((t | h1) ^ t & 0x12c) - (h1 + t);
            }

            h2 += ((h2 | h3) ^ h2 & 0x273) + (h3 + h2);
            // When the low two bits are zero, neither update runs, and h1 is then rebuilt from h2
            // and h3.
            int branch = (Integer.reverse(h3) ^ h1) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h2 = h2 - seed + (h1 + d) * 871;
                } else {
                    h3 -= h1 - h2;
                }
            }

            h1 = (h3 ^ h2) - (h3 - h2);
            // Later matches replace earlier ones, so the last match wins.
            if ((Integer.rotateLeft(h3, 30) + h2 ^ h1) == val) {
                index = i;
            }
        }

        return index;
    }

    public long foldLongs(long[] arr) {
        int h1 = seed;
        int h3 = Integer.bitCount(h1) ^ 0x30873579;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            // Elements are read from the last kept index back to the first, each folded to 32 bits
            // by xoring its halves.
            long raw = arr[len - 1 - i];
            int key = (int) (raw ^ (raw >>> 32));

            int branch = h1 * 814167417 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.reverse(814167417);
                    } else {
                        h3 = (seed | h3) ^ h3 & 0x29d;
                    }
                } else {
                    Integer.reverse(h3);
                }
            }

            // A fresh two-slot array per element holds the two terms subtracted from t in the loop
            // below.
            int[] parts = new int[2];
            int t = (h3 | h3) ^ h3 & 0xfd;
            parts[0] = (t | key) ^ t & 0x1d1;
            parts[1] = t - h3;
            for (int j = 0; j < 2; j++) {
                t -= Integer.bitCount(h3) ^ 0x30873579 ^ parts[j] + t;
            }
            h1 = t - ((key + t) * 887 ^ t << (t & 0x1f)) - (Integer.reverse(seed) ^ 0x30873579);
        }

        // Packs the rotated constant minus h3, xored with h1, into the upper 32 bits.
        return (long) (Integer.rotateLeft(814167417, 9) - h3 ^ h1) << 32 ^ 814167417 & 0xffffffffL;
    }

    public List<Long> generateSequence(int seedBase) {
        int h1 = seed ^ seedBase;
        int m2 = Integer.bitCount(h1) ^ 0x308732A5;

        List<Long> list = new ArrayList<>();
        // Count is seedBase clamped to 0..64, so a negative seedBase returns an empty list.
        int len = Math.min(64, Math.max(0, seedBase));
        int h3 = 814166693;

        for (int i = 0; i < len; i++) {
            // index counts down from len-1 to 0 and enters both the branch test and the later
            // shift.
            int index = len - 1 - i;
            int candidate = m2 + index;

            if (candidate * 105 != index) {
                h1 -= candidate * 895
                        ^ Integer.rotateRight(h1, seed & 0x1f);
                h3 = (Integer.reverse(h3)
                         ^ m2) + (h1 >> (h3 & 0x1f));
            } else {
                h3 = ((h3 + h3) * 767
                         ^ ((h1 | index) ^ h1 & 0x2a0)) + h3;
            }

            // Minus binds before &, so the branch uses the low two bits of h1 + m2.
            int modVal = h1 + m2 & 3;
            if (modVal != 0) {
                if (modVal != 1) {
                    h3 += h1 ^ m2 ^ (Integer.highestOneBit(seed) ^ h1);
                } else {
                    h1 ^= Integer.rotateLeft(m2, h1 & 0x1f);
                }
            } else {
                h3 -= h3 * h3 ^ ((h3 | m2) ^ h3 & 0x2a3);
            }

            int t = m2 - (m2 >> (index & 0x1f) ^ m2 + seed);
            m2 = t - (t - seed);
            h1 += m2 + h3;

            // Each element packs the mix into the upper 32 bits and h3, read as unsigned, into the
            // lower 32.
            list.add((long) (Integer.rotateLeft(h3, 4) ^ h1 ^ m2) << 32 ^ h3 & 0xffffffffL);
        }

        return list;
    }

    public Map<String, String> prefixMapEntries(Map<String, String> input, String prefix) {
        int m1 = seed;
        int m2 = Integer.reverseBytes(m1) ^ 0x30873545;
        int m3 = 814167365;

        // Insertion order follows the input map. Null input returns this empty map, null keys and
        // values become "null", and equal built keys keep only the last value.
        Map<String, String> result = new LinkedHashMap<>();

        if (input == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t1 = m3 - ((seed | m2) ^ m2 & 0x31d);
            int temp = m2 ^ (Integer.lowestOneBit(m2) ^ t1);
            m1 = m1 ^ Integer.highestOneBit(t1) ^ seed * t1;
            m2 = temp ^ t1 - t1;
            Integer.reverseBytes(m1);
            for (int j = 0; j < 2; j++) {
                t1 += m2 ^ t1;
            }
            m3 = t1 - (Integer.reverse(m1) ^ m2);

            // The appended tag is unsigned lowercase hex with 1 to 8 digits, taken from the
            // updated registers, so it differs by entry position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(m3, 19) + m2 ^ m1), String.valueOf(entry.getValue()));
        }

        return result;
    }

    public String[] splitChunks(String input) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 814167485;
        int h2 = bitCount ^ 0x308735bd;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = h2 + (h1 * h3 + (h2 + h3) * 105);
            int u = t - c ^ (Integer.bitCount(seed) ^ t) ^ t;
            int rev = Integer.reverse(h3) ^ h3;
            int w = rev + (h3 << (seed & 0x1f)) ^ h3;
            h1 = u >>> (w & 0x1f);
            h3 = w ^ u - u;
            // The unsigned shift by seed's low five bits is compared with 11, which decides
            // whether u and h1 or h3 are updated.
            if (h3 >>> (seed & 0x1f) == 11) {
                int shift = h3 & 0x1f;
                h1 += Integer.rotateRight(u, shift) ^ h1 >> shift;
                u += (u + c) * 109;
            } else {
                h3 = (u >> (c & 0x1f)) - ((h1 | c) ^ h1 & 0xab);
            }
            h2 = ((seed | h3) ^ h3 & 0x275) - (u << (c & 0x1f));
            sb.append(c);
            // A piece closes when the low three bits of the mix are zero; joining the pieces gives
            // back the first 64 characters.
            if (((Integer.rotateLeft(h3, 1) + h2 ^ h1) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    public List<Long> expandSeed(int seedBase) {
        int h1 = seedBase ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x308733eb;
        int h3 = 814167019;
        // Count is seedBase clamped to 0..64. Example: seedBase 3 yields three values, computed
        // with j = 2, 1, 0.
        int len = Math.min(64, Math.max(0, seedBase));

        List<Long> results = new ArrayList<>();

        for (int i = 0, j; i < len; i++) {
            j = len - 1 - i;

            Integer.rotateRight(h3, h3 & 0x1f);

            for (int k = 0; k < 2; k++)
                h2 ^= Integer.lowestOneBit(h3) ^ h2;

            // Three rounds with k = 2, 1, 0 rebuild h2 from h3 and seed.
            for (int k = 3; k-- > 0; ) {
                if ((h3 + h2) * 171 != h3) {
                    h2 ^= h2 + seed + (h3 - seed);
                } else {
                    h2 ^= Integer.rotateLeft(h3, seed & 0x1f);
                }
            }

            h1 ^= seed * h3 ^ (h3 + seed) * 105;
            int t = h3 + (h2 >>> (h2 & 0x1f));
            // j is len-1-i, so the first element uses the largest multiplier of h2 and the last
            // uses zero.
            h3 = t - (((h2 | t) ^ h2 & 0x38) - j * h2);

            // Each element packs the mix into the upper 32 bits and h3, read as unsigned, into the
            // lower 32.
            results.add((long) (Integer.rotateLeft(h3, 28) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL);
        }

        return results;
    }

    public byte[] encodeBytes(byte[] data, int key) {
        // key is xored with seed first, so the output depends on both. The output has min(length,
        // 32) bytes and null gives an empty array.
        int h1 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h3 = 814166847;
        int h2 = reverseBytes ^ 0x3087333f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = h3 + Integer.rotateLeft(h1, h2 & 0x1f);
            h3 = t + (h2 - t);
            // Four rounds with j = 3 down to 0 update h1; j enters only through the masked
            // or-term.
            for (int j = 4; j-- > 0; ) {
                h1 = h1 - ((seed + h3) * 937 + ((h2 | h3) ^ h2 & 0x3a8))
                        + (((h2 | j) ^ h2 & 0x205) - (Integer.reverseBytes(h2) ^ h3));
            }
            h1 += (h2 ^ h3) + (h2 + h1) * 667;
            int shift = b & 0x1f;
            // The byte's low five bits set both rotation amounts, so only b & 0x1f affects h2
            // here.
            h2 -= Integer.rotateLeft(h1, shift) - Integer.rotateLeft(h2, shift);
            // The cast keeps the low 8 bits of the final mix for each output byte.
            out[i] = (byte) (Integer.rotateLeft(h3, 9) + h2 ^ h1);
        }
        return out;
    }
}
