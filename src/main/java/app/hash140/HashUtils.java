/*
 * Turns arrays, strings, maps and matrices into seed-dependent derived values. The outputs include
 * per-element int, byte and double transforms, running accumulators, single int or long digests,
 * string splits, counting and prefix-key maps, and remainder buckets. Each method starts three int
 * registers from the seed field and a fixed constant, folds each input element into them, and
 * builds its result from a rotate/add/xor of the final registers. Every method keeps its registers
 * in locals and only reads seed, so a call's result follows from its arguments and the seed value
 * at call time. The order of elements matters, because each element's output depends on every
 * element folded before it.
 */
package app.hash140;

import app.hash148.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed on {@link #seed}. Inputs are truncated
 * to at most 32 elements, 64 characters or 16x16 matrices.
 */
public final class HashUtils {

    public final long salt = 73024981L;
    /**
     * Read on every call and never written by any method here, so assigning a new value changes
     * the results of later calls only.
     */
    public int seed = 809266;

    /**
     * Counts keys made from each trimmed element plus a hex tag taken from the running state.
     * Because the tag changes with position, equal strings usually land under different keys, and
     * a count above one needs a full key collision. Only the first 32 elements are used, and the
     * map keeps first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h0 = this.seed;
        int h1 = 73025291;
        int h2 = Integer.reverse(h0) ^ 0x45A470B;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tok = arr[i];
            // A null element contributes hash 0 to the mix and an empty prefix to its key, so
            // nulls are counted rather than rejected.
            int code = (tok == null) ? 0 : tok.hashCode();

            switch ((Integer.reverse(h0) ^ h2) & 3) {
                case 0:
                    h0 += (h0 + h2) * 937;
                    break;
                case 1:
                    h0 -= (h2 >> (h1 & 0x1F)) ^ ((h2 | code) ^ h2 & 0xCC);
                    break;
                case 2:
                    h0 += (Integer.reverseBytes(h0) ^ h1) + h1 * h1;
                    break;
                case 3:
                    h2 -= ((h0 | h2) ^ h0 & 0x35E) - Integer.rotateRight(h2, code & 0x1F);
                    break;
                default:
                    h0 -= Integer.rotateRight(h2, h1 & 0x1F) ^ (h0 + h0) * 375;
                    break;
            }

            for (int k = 0; k < 4; k++) {
                h0 -= h0 << (code & 0x1F) ^ h0 - h0;
                h1 += Integer.rotateLeft(h2, h2 & 0x1F);
            }

            int t = h1 - (h0 ^ h2 ^ (Integer.reverseBytes(this.seed) ^ h2));
            int t2 = t - t + (Integer.reverseBytes(t) ^ h2);
            h1 = h0 - this.seed + Integer.rotateRight(h2, h2 & 0x1F) + t2;

            // The tag is masked to 0..31, so toHexString yields one or two lowercase digits; for
            // example, element " ab " with masked value 26 gives key "ab1a".
            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 11) - h2 ^ h0) & 0x1F);
            // A repeated key keeps its first position in the LinkedHashMap, and its count goes up
            // by one.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Copies each entry under the key prefix + String.valueOf(key) + hex suffix, with the value
     * passed through String.valueOf. A null key or value becomes the text "null", and a null
     * prefix becomes empty. The state runs in the input map's iteration order, so the same entries
     * in another order get other suffixes. If two built keys collide, the later put replaces the
     * value in the earlier key's slot.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h0 = this.seed;
        int h1 = 73025021;
        int h2 = Integer.bitCount(h0) ^ 0x45A45FD;

        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty, modifiable map rather than null.
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            int t = (h2 ^ Integer.rotateRight(h1, this.seed & 0x1F)) - Integer.rotateRight(h1, h1 & 0x1F);
            // Masked to 0..31, the same range Java itself uses for int shift distances.
            int shift = h0 & 0x1F;
            h2 = t ^ (h0 << shift ^ t + h0);

            // Taking the first branch makes the next state depend on the key's hash; the second
            // advances the state from the registers alone.
            if ((h2 ^ h1) != h1) {
                Integer.rotateLeft(h2, shift);
                h1 = code + h2;
            } else {
                h1 += Integer.rotateRight(h2, this.seed & 0x1F) + h0 * h0;
            }

            // toHexString prints the suffix unsigned with no leading zeros, so a negative mix such
            // as -1 becomes "ffffffff" while 10 becomes "a".
            out.put(
                    prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 7) ^ h0 ^ h2),
                    String.valueOf(entry.getValue())
            );
        }

        return out;
    }

    /**
     * Scales each value by a state-derived factor: value times m / (|h2| + 1), where m is in
     * 1..128. The divisor is at least 1, so each result's magnitude is at most 128 times the
     * input; zero stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleValues(double[] vals) {
        int h0 = this.seed;
        int h1 = 73025347;
        int h2 = Integer.reverse(h0) ^ 0x45A4743;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE-754 bit pattern feed the mix, because the
            // long-to-int cast drops the upper half, which holds the sign and exponent.
            int bits = (int) Double.doubleToLongBits(vals[i]);

            for (int k = 0; k < 3; k++) {
                h2 = h1 - this.seed - h2 * h1;
                h1 ^= (h1 ^ k) + Integer.rotateRight(h2, k & 0x1F);
            }

            int base = this.seed;
            h1 ^= h2 * base;
            h0 -= (h1 | bits) ^ h1 & 0x149;
            h2 = (h2 + h1) * 679 + ((h2 | h0) ^ h2 & 0x189);

            if (((h0 | h2) ^ h0 & 0x217) >= h1) {
                int t = h0 + ((h1 | base) ^ h1 & 0x84);
                h0 = t - ((h2 ^ h2) - (t >> (base & 0x1F)));
            } else {
                h1 ^= (h2 >> (bits & 0x1F)) - Integer.rotateLeft(h1, base & 0x1F);
            }

            // Worked example: input 2.0, masked value 5 and h2 = -3 give 2.0 * 6.0 / 4.0 = 3.0.
            // The cast to double before Math.abs keeps h2 = Integer.MIN_VALUE positive.
            double scaled = vals[i] * (((Integer.rotateLeft(h1, 12) + h2 ^ h0) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
            out[i] = scaled;
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int; each output depends on the current value and,
     * through the carried registers, on every earlier value.
     */
    public int[] mixInts(int[] arr) {
        int h0 = this.seed;
        int h1 = 73025916;
        int h2 = Integer.reverse(h0) ^ 0x45A497C;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t = h1 ^ (h2 ^ h2 ^ (h1 ^ h2));
            int t2 = t ^ (Integer.highestOneBit(this.seed) ^ t) + (h2 ^ val);
            h1 = t2 + (h0 << (t2 & 0x1F));
            h2 = h1 - val;
            int shift = val & 0x1F;
            h0 ^= h2 * val - Integer.rotateLeft(h2, shift);

            // Addition binds tighter than &, so the selector is (h2 + h2) & 3.
            switch (h2 + h2 & 3) {
                case 0:
                    h1 = (Integer.bitCount(h0) ^ h1) + (h1 ^ Integer.lowestOneBit(val));
                    break;
                case 1:
                    h2 -= h0 - h1 + Integer.rotateLeft(h2, shift);
                    break;
                case 2:
                    h1 -= h1 - h2 ^ h2 * h2;
                    break;
                case 3:
                    h1 -= h0 ^ h2;
                    break;
                default:
                    h2 ^= (h0 ^ h1) - Integer.rotateRight(h1, h1 & 0x1F);
                    break;
            }

            // The + is evaluated before the ^, so this is (rotateLeft(h1, 18) + h2) ^ h0.
            out[i] = Integer.rotateLeft(h1, 18) + h2 ^ h0;
        }

        return out;
    }

    /**
     * Cuts the input into pieces, reading the first 64 characters from last to first and appending
     * each to the current piece. The pieces therefore hold characters in reverse order, and
     * joining them gives the reversed prefix: "abc" always joins back to "cba". Null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int h0 = this.seed;
        int h1 = 73025692;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A489C;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // With a 70-character string, n is 64; the first step reads index 63, the last reads
            // index 0, and indexes 64..69 are never read.
            int ch = s.charAt(n - 1 - i);

            int t = h2 - (h0 - ch);
            int t2 = (t ^ ch) - (h1 ^ Integer.highestOneBit(ch));
            int t3 = t + t2;
            for (int k = 0; k < 2; k++) {
                h0 -= t2 - this.seed ^ (h0 + t2) * 745;
            }

            int shift = t2 & 0x1F;
            int t4 = t ^ t3 * 913 + (t >>> shift);
            h1 = t4 + t2 + Integer.rotateRight(t4, shift) ^ t2;
            h2 = t4 - (Integer.reverse(h1) ^ h1);

            for (int k = 2; k > 0; k--) {
                if (h0 + h2 > k) {
                    h0 -= Integer.reverse(this.seed) ^ h2;
                } else {
                    h2 += h2 + h1 ^ h2 >> (k & 0x1F);
                }
            }

            acc.append((char) (ch));

            // A piece closes right after the current character whenever the two low bits of the
            // mix are zero, so a single-character piece is possible.
            if (((Integer.rotateLeft(h1, 17) ^ h0 ^ h2) & 3) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }

        // Flushes the last open piece; no piece is ever empty.
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    /**
     * Splits like splitChunks, reading the first 64 characters in reverse, but cuts when bits 0
     * and 2 of the mix (mask 5) are both clear, and returns an array.
     */
    public String[] chunkText(String s) {
        int h0 = this.seed;
        int h1 = 73025669;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A4885;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);

            for (int k = 0; k < 4; k++) {
                h1 += (Integer.lowestOneBit(h2) ^ h1) - (h1 >>> (this.seed & 0x1F));
                h2 += (h1 | h0) ^ h1 & 0x357;
            }

            int t = h0 + (h1 - h1 ^ (Integer.lowestOneBit(this.seed) ^ h0));
            h1 ^= ((h2 | h2) ^ h2 & 0x16B) + ((t | h2) ^ t & 0x79);
            int base = this.seed;
            h0 = t ^ t * base - base * t;

            acc.append((char) (ch));

            // Mask 5 tests bits 0 and 2 together, so a mix of 2 cuts (2 & 5 = 0) and a mix of 4
            // does not (4 & 5 = 4).
            if (((Integer.rotateLeft(h1, 22) + h2 ^ h0) & 5) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }

        if (acc.length() > 0) out.add(acc.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes. The seedIn argument is xored into
     * the seed, so the same data with another seedIn gives other bytes.
     */
    public byte[] mixBytes(byte[] data, int seedIn) {
        int h0 = seedIn ^ this.seed;
        int h1 = 73025891;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A4963;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // A byte is sign-extended in int arithmetic, so 0xFF enters the mix as -1, not 255.
            byte b = data[i];

            switch (Integer.rotateRight(h1, this.seed & 0x1F) & 3) {
                case 0:
                    h2 = h0 | h0;
                    h2 ^= h0 & 0x3D7;
                    break;
                case 1:
                    h2 = h0 ^ h0;
                    break;
                case 2:
                    h0 -= (h2 | b) ^ h2 & 0x56 ^ h1 + h1;
                    break;
                default:
                    h2 ^= (Integer.reverseBytes(h0) ^ h1) + (h2 + b) * 451;
                    break;
            }

            int base = this.seed;
            int t = h1 ^ h2 - base;
            h0 ^= (b ^ t) - (base + t) * 981;
            h1 = t + (h0 << (t & 0x1F));

            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(h1, h1 & 0x1F) >= h0) {
                    h0 ^= h0 * h2 ^ (h2 + h2) * 75;
                } else {
                    h2 += (this.seed | h2) ^ h2 & 0x1F1;
                }
            }

            // The cast keeps only the low 8 bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(h1, 30) + h2 ^ h0);
        }

        return out;
    }

    /**
     * Counts tagged keys like countStrings, but with its own mixing steps. The hash comes from the
     * untrimmed string while the key uses the trimmed one, so " a" and "a" share a key prefix but
     * feed different values into the state.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int h0 = this.seed;
        int h1 = 73025433;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A4799;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int code = (arr[i] == null) ? 0 : arr[i].hashCode();

            int t = h1 ^ (this.seed + h1) * 333;
            for (int k = 0; k < 4; k++) {
                // Until this test succeeds, t is folded with h0; once it does, the branch changes
                // h0 instead, so later rounds see a different h0.
                if (Integer.rotateRight(t, h2 & 0x1F) != 24) {
                    t ^= ((h0 | t) ^ h0 & 0xC3) - (h0 ^ h0);
                } else {
                    h0 -= (this.seed + t) * 945;
                }
            }

            int t2 = t + (t - code ^ this.seed + t);
            h0 -= Integer.rotateLeft(h2, h0 & 0x1F);
            h1 = t2 ^ ((code | h2) ^ h2 & 0x70) - (h0 << (t2 & 0x1F));

            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 25) ^ h0 ^ h2) & 0x1F);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. Count is
     * also xored into the starting state, which means generateLongs(3) is generally not a prefix
     * of generateLongs(4).
     */
    public List<Long> generateLongs(int count) {
        int h0 = this.seed ^ count;
        int h1 = 73025536;
        int h2 = Integer.bitCount(h0) ^ 0x45A4800;

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // The index counts down from n - 1 to 0 and is mixed in as data.
            int idx = n - 1 - i;

            int t = h1 - ((Integer.bitCount(idx) ^ h1) + Integer.rotateLeft(h2, this.seed & 0x1F));

            for (int k = 2; k > 0; k--) {
                if ((Integer.highestOneBit(k) ^ h0) > t) {
                    h0 ^= h0 * h2;
                } else {
                    t += h0 ^ k;
                }
            }

            int base = this.seed;
            switch (t + base & 3) {
                case 0:
                    t = (t & 0x30A ^ (base | t)) + (t + base);
                    break;
                case 1:
                    t ^= (t | base) ^ t & 0x94;
                    break;
                case 2:
                    t -= h2 * idx;
                    break;
                case 3:
                    h2 ^= h2 ^ idx;
                    break;
                default:
                    t ^= Integer.bitCount(h0);
                    break;
            }

            h0 -= (idx + h2) * 633;
            h1 = t ^ (this.seed ^ h2);

            // The shifted word has zero low bits and the masked h1 has zero high bits, so the xor
            // simply joins them: the upper half is the mix and the lower half is h1 read as
            // unsigned.
            long value = ((long) (Integer.rotateLeft(h1, 8) + h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL);

            out.add(value);
        }

        return out;
    }

    /**
     * Digests the first 64 characters, read from last to first, into an int. seedIn is xored with
     * the seed, and a null string hashes like an empty one, giving a value fixed by the seeds
     * alone.
     */
    public int hashString(String s, int seedIn) {
        int h0 = seedIn ^ this.seed;
        int h1 = 73025111;
        int h2 = Integer.bitCount(h0) ^ 0x45A4657;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);

            int t = h1 * h2;
            h2 = h2 * t ^ t >> (h0 & 0x1F);

            for (int k = 3; k > 0; k--) {
                int base = this.seed;
                if (((h0 | base) ^ h0 & 0x1BE) > 30) {
                    h2 -= Integer.rotateRight(t, h2 & 0x1F) - ((this.seed | t) ^ t & 0x4E);
                } else {
                    h2 ^= base + h0;
                }
            }

            // Shift binds tighter than &, so the selector is (t >> (ch & 31)) & 3, and values 2
            // and 3 both take the default branch.
            switch (t >> (ch & 0x1F) & 3) {
                case 1:
                    h2 += Integer.lowestOneBit(this.seed) ^ h2;
                    break;
                case 0:
                    t -= (h2 ^ t) + t * h2;
                    break;
                default:
                    h0 = h2 - h2;
                    break;
            }

            h1 = t - ((h2 ^ h2) + (h2 << (h0 & 0x1F)));
        }

        return Integer.rotateLeft(h1, 6) - h2 ^ h0;
    }

    /**
     * Spreads up to 64 characters, read from the end, over 12 counters. Each character adds 1..4
     * to one counter, so the counters sum to between n and 4n, and empty input gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int h0 = this.seed;
        int h1 = 73025390;
        int h2 = Integer.reverse(h0) ^ 0x45A476E;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);

            h1 ^= h1 * ch ^ (Integer.reverse(h2) ^ h1);
            int t = Integer.rotateLeft(h0, h0 & 0x1F) ^ ((h1 | h0) ^ h1 & 0x306);

            for (int k = 1; k > 0; k--) {
                t += (t >> (ch & 0x1F)) + (t >> (h2 & 0x1F));
                h1 -= Integer.rotateRight(h1, this.seed & 0x1F);
            }

            h2 += t - ch;
            h0 = Integer.rotateRight(h2, ch & 0x1F);

            // Clearing the sign bit keeps the remainder in 0..11; for example, -5 becomes
            // 2147483643, which lands in bucket 3.
            buckets[((Integer.rotateLeft(h1, 19) ^ h0 ^ h2) & 0x7FFFFFFF) % 12] += (h2 & 0x3) + 1;
        }

        return buckets;
    }

    /**
     * Digests the first 64 characters in forward order into an int, starting from seedIn xored
     * with the seed.
     */
    public int digestString(String s, int seedIn) {
        int h0 = seedIn ^ this.seed;
        int h1 = 73025063;
        int h2 = Integer.bitCount(h0) ^ 0x45A4627;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            for (int k = 0; k < 4; k++) {
                if ((h0 ^ h0) <= k) {
                    h1 -= h1;
                } else {
                    h0 += h2;
                }
            }

            int t = (h0 ^ (h0 - h2 ^ h2 + ch)) + (h1 + h2) * 539;
            int t2 = t + (h1 + h1 + Integer.rotateRight(h2, t & 0x1F));
            h1 += (Integer.reverseBytes(t2) ^ h1) - (t2 ^ h2);
            // Shift binds tighter than ^, and + tighter than both, so this is (h1 >> (seed & 31))
            // ^ (ch + h1).
            h0 = h1 >> (this.seed & 0x1F) ^ ch + h1;
        }

        return Integer.rotateLeft(h1, 13) + h2 ^ h0;
    }

    /**
     * Maps up to 32 ints with two registers instead of three. The input value chooses both the
     * shift width and, with t, the switch branch.
     */
    public int[] scrambleInts(int[] arr) {
        int h0 = this.seed;
        int h1 = 0x45A48BF ^ Integer.reverseBytes(h0);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int shift = v & 0x1F;
            h0 += ((h0 | v) ^ h0 & 0x169) + (h1 >>> shift);
            int t = (h0 >> shift) + (h0 ^ h1);

            // Multiplication binds tighter than &, so the branch is (t * v) & 3; an even v never
            // selects branches 1 or 3.
            switch (t * v & 3) {
                case 0: {
                    t ^= (h1 | h0) ^ h1 & 0x2EC ^ ((h1 | h1) ^ h1 & 0x343);
                    break;
                }
                case 1: {
                    t += t - v ^ this.seed + h1;
                    break;
                }
                case 2: {
                    t = h1 * h0 ^ h1 + h0;
                    break;
                }
                default: {
                    h0 -= (this.seed | h0) ^ h0 & 0x223;
                    break;
                }
            }

            h1 += (h0 ^ h0) - (this.seed + t) * 355;

            out[i] = Integer.rotateLeft(t, 25) + h1 ^ h0;
        }

        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the 64-bit words made at steps 0..i. The sum
     * wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int h0 = this.seed;
        int h1 = 73025906;
        int h2 = Integer.reverse(h0) ^ 0x45A4972;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            switch (h0 >>> (this.seed & 0x1F) & 3) {
                case 0:
                    h1 -= Integer.highestOneBit(h0) ^ h0;
                    break;
                case 1:
                    h0 -= h2 - h1 + (h2 + val);
                    break;
                default:
                    Integer.reverseBytes(h0);
                    break;
            }

            int t = (Integer.bitCount(h0) ^ h1) - ((h0 | val) ^ h0 & 0x1AF);
            Integer.rotateLeft(h1, h0 & 0x1F);
            Integer.rotateRight(h0, h1 & 0x1F);

            for (int k = 0; k < 4; k++) {
                h1 -= (t >> (this.seed & 0x1F)) + (Integer.bitCount(h1) ^ h1);
            }

            int t2 = t + val;
            int t3 = h0 + (((h0 | h0) ^ h0 & 0x2E6) + t2 * 499);
            h0 = t3 - (t2 ^ (Integer.reverse(h1) ^ t3));
            h2 = h1 * h0;

            // The shift and & bind tighter than ^, so the added word is the mix in the high half
            // joined with h1 as unsigned in the low half.
            acc += (long) (Integer.rotateLeft(h1, 26) ^ h0 ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Buckets up to 32 values, read from last to first, by a state-derived remainder 0..8. Each
     * list stores val ^ h2, not the input value. The TreeMap lists buckets in ascending order,
     * holds only buckets that received a value, and keeps each list in processing order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int h0 = this.seed;
        int h1 = 73025513;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A47E9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        TreeMap<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];

            int t = h0 ^ h2 - h0;
            h0 = t ^ (Integer.lowestOneBit(t) ^ h1);

            for (int k = 1; k > 0; k--) {
                h2 = h2 + h1 - (h0 ^ val);
                h1 -= h2 + h2;
            }

            h2 = Integer.rotateLeft(h2, h0 & 0x1F);

            switch (Integer.rotateLeft(h0, h2 & 0x1F) & 3) {
                case 0:
                    h1 ^= this.seed * h1 + h1 * val;
                    break;
                case 1:
                    h0 -= (h1 >> (h1 & 0x1F)) - (h1 + val);
                    break;
                default:
                    h0 ^= (h0 | h0) ^ h0 & 0x9F;
                    break;
            }

            // Clearing the sign bit before % 9 keeps the bucket number in 0..8 even when the mix
            // is negative.
            int mod = ((Integer.rotateLeft(h1, 5) - h2 ^ h0) & 0x7FFFFFFF) % 9;
            List<Integer> bkt = out.get(mod);
            if (bkt == null) {
                bkt = new ArrayList<>();
                out.put(mod, bkt);
            }
            bkt.add(val ^ h2);
        }

        return out;
    }

    /**
     * Maps up to 32 bytes with a single register h0, started from the bit-reversed xor of seedIn
     * and the seed.
     */
    public byte[] transformBytes(byte[] data, int seedIn) {

        int h0 = Integer.reverse(seedIn ^ this.seed) ^ 0x45A462F;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int t = (h0 + h0) * 393 ^ Integer.rotateLeft(h0, this.seed & 0x1F);
            // The u update runs only when reversing h0's bytes and xoring with h0 reaches this
            // threshold as a signed int, so the path depends on both the high and low bytes of h0.
            if ((Integer.reverseBytes(h0) ^ h0) >= 73025071) {
                int u = h0 ^ (73025071 + t) * 523 + (t + h0);
                h0 = u ^ (t * u ^ this.seed + 73025071);
            }

            Integer.rotateRight(73025071, this.seed & 0x1F);
            h0 += 437846182 - this.seed * h0;
            int t2 = (h0 << (h0 & 0x1F)) + (Integer.lowestOneBit(h0) ^ 0x45A462F);
            if (h0 * h0 == 19) {
                h0 = this.seed * 73025071;
            } else {
                t2 = t2 * h0 + (h0 ^ t2);
            }

            // Subtraction binds tighter than ^, so the stored byte is the low 8 bits of t2 ^
            // (rotateLeft(73025071, 24) - h0).
            out[i] = (byte) (t2 ^ Integer.rotateLeft(73025071, 24) - h0);

        }

        return out;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the pieces gives that prefix
     * unchanged. A cut follows any character whose mix has a clear low bit.
     */
    public String[] splitTokens(String s) {

        int h0 = this.seed;
        int h1 = 73025841;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A4931;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            int t = h0 + h0;
            // t is even, so t * 615 is even too, and the selector is only ever 0 or 2.
            switch (t * 615 & 3) {
                case 0:
                    h0 += h1 - h0 - ((h2 | h1) ^ h2 & 0x39);
                    break;
                case 1:
                    h1 -= h2 - h1 ^ h2 + h1;
                    break;
                default:
                    h2 += t * 645 ^ h2 + ch;
                    break;

            }

            h1 = (h1 + h0) * 959 + (h0 - ch);
            int t2 = (h2 ^ Integer.highestOneBit(this.seed)) - ((this.seed | h0) ^ h0 & 0x2F);
            h0 -= t2 + t2 - Integer.rotateRight(h0, h0 & 0x1F);
            int t3 = t2 ^ (h1 + h1) * 233 - (h0 + h0);
            h2 = t3 * ch + (Integer.lowestOneBit(ch) ^ t3);

            acc.append((char) ch);

            // Checking only bit 0 tends to give short pieces, often of one or two characters.
            if (((Integer.rotateLeft(h1, 19) - h2 ^ h0) & 1) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }

        if (acc.length() > 0) {
            out.add(acc.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Builds prefix + key + hex suffix entries like prefixKeys, but each key's hash enters the
     * state through t2 and h2, and the suffix comes from its own mixing steps.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {

        int h0 = this.seed;
        int h1 = 73025776;
        int h2 = Integer.reverse(h0) ^ 0x45A48F0;

        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int code = key.hashCode();

            int t = h1 + (h2 - h1 ^ h0 * h2);

            for (int k = 0; k < 3; k++) {
                int base = this.seed;
                // The test depends on h2 and the seed only, so all three rounds take the same
                // branch unless the second branch runs, and that branch changes only h0.
                if ((h2 + base) * 415 >= 29) {
                    h0 -= base * t;
                } else {
                    h0 = Integer.rotateLeft(h0, base & 0x1F) ^ (t ^ h2);
                }
            }

            int t2 = h0 + t * code;

            for (int j = 2; j > 0; j--) {
                h2 = h2 ^ (this.seed ^ h2 ^ t + code)
                        ^ Integer.rotateLeft(t2, t & 0x1F) + Integer.rotateRight(t2, j & 0x1F);
            }

            h0 = t2 - (t ^ code ^ h2 + code);
            int base = this.seed;
            // Addition binds tighter than shift, so this is (h2 + base) << (base & 31).
            h1 = h2 + base << (base & 0x1F);

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 8) ^ h0 ^ h2),
                    String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters forward, cutting when bit 2 (value 4) of the mix is clear.
     */
    public String[] splitSegments(String s) {

        int h0 = this.seed;
        int h1 = 73025855;
        int h2 = Integer.reverse(h0) ^ 0x45A493F;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            h2 += (h0 + h2) * 493;
            h0 ^= (h2 << (this.seed & 0x1F)) + (h0 >> (h1 & 0x1F));
            // The unsigned shift by h0's own low five bits makes h1 non-negative unless the shift
            // is zero.
            h1 = h0 >>> (h0 & 0x1F);

            for (int k = 0; k < 4; k++) {
                h2 -= this.seed;
                int t = h2 + h0;
                h0 -= t ^ t;
            }

            acc.append((char) ch);

            if (((Integer.rotateLeft(h1, 1) + h2 ^ h0) & 4) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }

        if (acc.length() > 0) {
            out.add(acc.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 whose derived value equals the needle, or -1 if
     * none does. Elements are never compared with the needle directly; the needle is also xored
     * into the starting state.
     */
    public int indexOfMatch(int[] arr, int needle) {
        int h0 = this.seed ^ needle;
        int h1 = 73025531;
        int h2 = Integer.bitCount(h0) ^ 0x45A47FB;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int t = h0 + (Integer.highestOneBit(h2) ^ h0);
            int shift = val & 0x1F;

            for (int j = 0; j < 3; j++) {
                h2 = Integer.rotateRight(h1, h1 & 0x1F) + (t << (this.seed & 0x1F));
            }

            int base = this.seed;
            int t2 = (t + base) * 127;
            if (((h1 | h2) ^ h1 & 0x36F) < 14) {
                h0 = (t2 << (base & 0x1F)) - (h1 - val);
                h1 += h2 * h2;
            } else {
                h0 = t2 - ((Integer.reverse(base) ^ h2) + Integer.rotateRight(h1, shift));
            }

            h1 += Integer.bitCount(this.seed) ^ h2;

            // Later matches overwrite best, so the last match wins rather than the first.
            if ((Integer.rotateLeft(h1, 22) ^ h0 ^ h2) == needle) best = i;
        }

        return best;
    }

    /**
     * Maps up to 32 ints through a four-way switch on (h2 - h1) & 3, carrying state from element
     * to element.
     */
    public int[] mapInts(int[] arr) {
        int h0 = this.seed;
        int h1 = 73025646;
        int h2 = Integer.bitCount(h0) ^ 0x45A486E;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            h1 += (h2 >> (h2 & 0x1F)) - (h1 ^ h1);
            int base = this.seed;
            int t = h0 - (h1 * h1 - ((h0 | base) ^ h0 & 0x84));

            switch (h2 - h1 & 0x3) {
                case 0:
                    h1 -= h2 >> (base & 0x1F);
                    break;
                case 1:
                    h2 = t ^ h2;
                    break;
                case 2:
                    // This is the only branch that multiplies by the input value; the default
                    // branch adds a scaled copy of it instead.
                    h2 *= val;
                    break;
                default:
                    h1 += (h2 + h2) * 585 ^ (val + h1) * 411;
                    break;
            }

            int t2 = (h1 + base) * 311;
            h0 = t2 + (t2 ^ h2) ^ (h1 ^ base) + (h1 >>> (h1 & 0x1F));

            out[i] = Integer.rotateLeft(h1, 6) ^ h0 ^ h2;
        }

        return out;
    }

    /**
     * Counts tagged keys like countStrings, with its own mixing steps; the untrimmed hash drives
     * the state and the trimmed string forms the key.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int h0 = this.seed;
        int h1 = 73025355;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A474B;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int code = (arr[i] == null) ? 0 : arr[i].hashCode();

            int t = h1 - (h1 + code) * 297;
            h2 -= (this.seed + h0) * 659;
            h1 = t ^ h0 - code;

            // Multiplication binds tighter than &, so the branch is ((h2 + h0) * 463) & 3.
            switch ((h2 + h0) * 463 & 0x3) {
                case 0:
                    h0 = (h2 | h1) ^ h2 & 0x28B;
                    break;
                case 1:
                    h1 += h2 - h2;
                    break;
                case 2:
                    h1 = Integer.rotateLeft(h1, code & 0x1F);
                    break;
                case 3:
                    h1 = (h1 + h0) * 503;
                    break;
                default:
                    h1 ^= (h1 + h2) * 197;
                    break;
            }

            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 4) ^ h0 ^ h2) & 0x1F);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Scales each value by (m / (|h2| + 1)) with m in 1..128, like scaleValues; only the way the
     * state evolves differs.
     */
    public double[] weighDoubles(double[] vals) {
        int h0 = this.seed;
        int h1 = 73025969;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A49B1;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps the mantissa's low 32 bits; the sign and exponent bits do
            // not reach the mix.
            int bits = (int) Double.doubleToLongBits(vals[i]);

            for (int k = 0; k < 4; k++) {
                int base = this.seed;
                h0 = Integer.rotateLeft(h2, base & 0x1F) + Integer.rotateRight(h2, k & 0x1F) ^ (h2 ^ h2) - h0 * base;
            }

            int t = h0 + (this.seed ^ h1);
            h0 = t + t + (h1 << (t & 0x1F));
            int t2 = h1 - (Integer.rotateLeft(h2, h2 & 0x1F) - bits * h2);
            h1 = t2 ^ (t2 - this.seed ^ (h0 + t2) * 315);
            h2 ^= (Integer.reverseBytes(1) ^ h2) - Integer.rotateLeft(h0, this.seed & 0x1F);

            double weight = vals[i] * (((Integer.rotateLeft(h1, 15) - h2 ^ h0) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
            out[i] = weight;
        }

        return out;
    }

    /**
     * Mixes one int: the result of HashMixer8's scrambleInt on the input, from a new instance each
     * call, is xored with the seed, and the result is then put through a fixed set of steps.
     */
    public int mixSeed(int in) {
        int h0 = new HashMixer8().scrambleInt(in) ^ this.seed;
        int h1 = 73025727;
        int h2 = Integer.reverse(h0) ^ 0x45A48BF;
        int base = this.seed;

        // The selector depends only on the seed. With the default 809266 the product is 2 mod 4,
        // and that stays true after overflow because 2^32 is a multiple of 4, so the default
        // branch runs and h1 and h2 keep their start values.
        switch (73025727 * base & 0x3) {
            case 1:
                h2 -= h0 + base ^ h2 << (h2 & 0x1F);
                break;
            case 3:
                h1 = 73025727 + h0 * h0;
                break;
            default:
                break;
        }

        int mix = h2 >> (h2 & 0x1F) ^ (h2 - base ^ (h1 ^ h2));
        int t = h2 ^ h2 + mix;
        // Subtraction binds tighter than ^, so the result is mix ^ (rotateLeft(h1, 31) - t).
        return mix ^ Integer.rotateLeft(h1, 31) - t;
    }

    /**
     * Returns running xors: out[i] is the xor of the 64-bit words made at steps 0..i, so no
     * overflow can occur.
     */
    public long[] accumulateHashes(int[] arr) {
        int h0 = this.seed;
        int h1 = 73025375;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A475F;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int t = h2 + (h1 - h0 + (Integer.bitCount(h2) ^ h1));
            for (int k = 0; k < 4; k++) {
                t -= t - h0 - (h0 + h1) * 989;
                h1 ^= t * t + (Integer.lowestOneBit(t) ^ h1);
            }

            for (int k = 0; k < 3; k++) {
                // The & binds tighter than ^, so the test is ((t | k) ^ (t & 0x13F)) != k, checked
                // for k = 0, 1, 2.
                if (((t | k) ^ t & 0x13F) != k) {
                    h1 += h0 >>> (this.seed & 0x1F);
                } else {
                    h0 += h1 * t;
                }
            }

            int t2 = h0 + (h0 << (h0 & 0x1F));
            h2 = t + (h1 >>> (this.seed & 0x1F));
            int t3 = t2 ^ ((t2 | h1) ^ t2 & 0x2C) + (t2 + h2);
            h0 = t3 ^ (t3 ^ h1);

            acc ^= (long) (Integer.rotateLeft(h1, 1) + h2 ^ h0) << 32 ^ h1 & 0xFFFFFFFFL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Like generateLongs, produces min(64, max(0, count)) longs from a count-dependent start, but
     * it has no index input and steps forward.
     */
    public List<Long> generateChain(int count) {
        int h0 = this.seed ^ count;
        int h1 = 73025015;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A45F7;

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int base = this.seed;
            int t = h1 ^ (h2 ^ h2 ^ ((h0 | base) ^ h0 & 0x372));
            h0 ^= h0 * base;

            int t2;
            if (h2 - h2 == 31) {
                t2 = (h2 + t) * 857;
                h0 -= (t ^ t2) - (h0 ^ t2);
            } else {
                t2 = h2 + (t - base - Integer.rotateRight(h0, h2 & 0x1F));
            }

            int rot = Integer.rotateRight(h0, this.seed & 0x1F);
            int t3 = t2 + h0;
            h1 = t ^ rot - t3;
            h2 = t2 - (h0 * t2 + t3);
            Integer.rotateLeft(h1, h1 & 0x1F);
            Integer.reverse(this.seed);

            for (int k = 0; k < 3; k++) {
                h1 ^= Integer.rotateLeft(h1, this.seed & 0x1F);
            }

            // Joins the high-half mix with h1 as unsigned in the low half, as generateLongs does.
            long value = ((long) (Integer.rotateLeft(h1, 13) - h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL);

            out.add(value);
        }

        return out;
    }

    /**
     * Maps each of up to 32 values to a mixed int, then sorts those mixed values. The output holds
     * mixed values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int h0 = this.seed;
        int h1 = 73025573;
        int h2 = Integer.reverse(h0) ^ 0x45A4825;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int t = Integer.rotateRight(h1, h0 & 0x1F) ^ h1;
            h0 = (val + t) * 559;
            int t2 = (t ^ (Integer.bitCount(h0) ^ h2)) - (h2 ^ h2);
            h1 = t2 + (t2 ^ h0);

            out[i] = Integer.rotateLeft(h1, 15) + h2 ^ h0;
        }

        // selection sort, descending or ascending
        for (int i = 0; i < n; i++) {
            // Selection sort: strict comparisons keep the first extreme found among ties, and a
            // swap of a slot with itself leaves it unchanged. Its n^2 cost is bounded by n <= 32.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Scales values by (m / (|h2| + 1)) with m in 1..128, like scaleValues. Here the bits of each
     * double both steer the first branch and feed the default switch case.
     */
    public double[] normalizeDoubles(double[] vals) {
        int h0 = this.seed;
        int h1 = 73025582;
        int h2 = Integer.reverse(h0) ^ 0x45A482E;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);

            // Subtracting the low bits of the double makes this comparison depend on the input
            // value, not only the carried state.
            if (h2 - bits < 19) {
                h0 = Integer.reverseBytes(h1) ^ h1 ^ (this.seed ^ h2);
                h2 += h1 << (bits & 0x1F);
            } else {
                h1 += h0 >> (h1 & 0x1F);
            }

            switch (h2 >>> (this.seed & 0x1F) & 3) {
                case 1:
                    h0 ^= Integer.reverse(h2) ^ h1;
                    break;
                case 0:
                    h1 ^= h1 >> (h0 & 0x1F);
                    break;
                default:
                    h1 ^= Integer.reverseBytes(bits) ^ h0 ^ Integer.rotateLeft(h2, bits & 0x1F);
                    break;
            }

            int t = h1 + h2;
            h1 = t + ((h2 ^ h0) - Integer.rotateRight(t, t & 0x1F));
            int t2 = (h1 >> (h1 & 0x1F)) + (((h0 | h0) ^ h0 & 0xDC) + h1);
            h2 = (t2 | bits) ^ t2 & 0xC5 ^ t2;

            double final_ = vals[i] * (((Integer.rotateLeft(h1, 27) + h2 ^ h0) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
            out[i] = final_;
        }

        return out;
    }

    /**
     * Digests at most 16 rows of at most 16 cells each into a long. Null rows are skipped without
     * changing the state, rows may differ in length, and each row's cells are read from right to
     * left.
     */
    public long hashMatrix(int[][] mat) {

        int h0 = this.seed;
        int h1 = 73025429;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A4795;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {

                // For a row of length 3, the cells are read at column 2, then 1, then 0.
                int val = mat[r][cols - 1 - c];

                int t = h0 ^ (Integer.reverse(this.seed) ^ h1);
                int t2;
                if (t + h2 > h1) {
                    t2 = h1 - (h2 & 0x15B ^ (h2 | h2));
                    h2 = Integer.rotateRight(t2, this.seed & 0x1F);
                } else {
                    t2 = h1 - ((t ^ h1) + (this.seed + h2) * 283);
                }

                int t3 = h2 ^ ((h2 + val) * 831 ^ h2 - h2);
                h1 = t2 - (t2 - val - (Integer.reverseBytes(this.seed) ^ t2));

                if ((t3 + t) * 917 <= t) {
                    h0 = t - (t >>> (t & 0x1F));
                } else {
                    h0 = Integer.reverseBytes(t3) ^ t3;
                }

                h2 = t3 << (val & 0x1F);
            }
        }
        // The high half is the mix and the low half is h1 as unsigned, as in the other long
        // digests.
        return ((long) (Integer.rotateLeft(h1, 10) ^ h0 ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Digests a matrix with the same traversal as hashMatrix: first 16 rows, first 16 cells of
     * each, cells right to left, and null rows skipped.
     */
    public long hashRows(int[][] mat) {

        int h0 = this.seed;
        int h1 = 73025247;
        int h2 = Integer.bitCount(h0) ^ 0x45A46DF;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {

                int val = mat[r][cols - 1 - c];

                int t = h0 + Integer.rotateLeft(h2, h1 & 0x1F);
                int t2 = h1 + ((h1 | t) ^ h1 & 0xE2 ^ h2 * h1);
                h1 = t2 + ((t2 >> (t2 & 0x1F)) - (t + h2));
                h2 ^= (h1 + h1) * 95;

                for (int k = 0; k < 4; k++) {
                    // The input value acts only as a shift width here, so only its low five bits
                    // reach the state.
                    h2 = h2 + (t ^ h2 ^ h2 >>> (val & 0x1F)) ^ ((t | h1) ^ t & 0x94);
                }

                h0 = (h2 | h2) ^ h2 & 0xAC;
            }
        }

        return ((long) (Integer.rotateLeft(h1, 21) + h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs, in forward order, into one long digest.
     */
    public long hashLongs(long[] arr) {
        int h0 = this.seed;
        int h1 = 73025794;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A4902;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[i];
            // Xoring the two halves keeps both in play; for example, 0x0000000100000002L gives lo
            // = 3.
            int lo = (int) (val ^ (val >>> 32));

            int t = h0 - ((h2 | h0) ^ h2 & 0x270 ^ h2 << (lo & 0x1F));

            for (int k = 2; k > 0; k--) {
                if (((h1 | k) ^ h1 & 0x182) > t) {
                    h1 += (this.seed | t) ^ t & 0x108;
                } else {
                    t += h2 * h1;
                }
            }

            int rot = Integer.rotateLeft(t, this.seed & 0x1F);
            int shift = h1 & 0x1F;
            h2 ^= rot ^ h2 << shift;
            h0 = t + ((lo | h2) ^ h2 & 0x105);
            h1 -= h0 + h1 + (h2 << shift);
        }

        return ((long) (Integer.rotateLeft(h1, 9) + h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL);
    }


    /**
     * Produces one character for each of the first 64 input positions, so the output length is
     * min(length, 64). Each character comes from the evolving state alone.
     */
    public String scrambleText(String s) {
        int h0 = this.seed;
        int h1 = 73025831;
        int h2 = Integer.bitCount(h0) ^ 0x45A4927;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);

            if ((h1 + h2) * 623 == h2) {
                h2 = (this.seed + h0) * 905;
                h0 ^= h0 + h1;
            } else {
                h1 ^= Integer.rotateRight(h2, this.seed & 0x1F);
            }

            h0 += this.seed * h2;
            int t = h1 - (Integer.reverseBytes(h0) ^ h2);
            int t2 = this.seed * h2;
            int shift = h0 & 0x1F;
            int t3 = h2 ^ (t2 ^ Integer.rotateRight(t, shift));
            h1 = t - (h0 >>> shift);
            h2 = t3 ^ (Integer.rotateLeft(t3, h1 & 0x1F) ^ h1 + h0);
            Integer.reverse(this.seed);

            for (int k = 0; k < 3; k++) {
                h1 ^= Integer.bitCount(h1) ^ h2;
            }

            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(h1, 1) - h2 ^ h0) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Digests the first 64 characters in forward order into an int, starting from seedIn xored
     * with the seed.
     */
    public int digestChars(String s, int seedIn) {
        int h0 = seedIn ^ this.seed;
        int h1 = 73025162;
        int h2 = Integer.reverse(h0) ^ 0x45A468A;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            if (h0 >>> (h0 & 0x1F) > 1) {
                h1 = (h0 | ch) ^ h0 & 0x115;
            } else {
                h0 += h1 - this.seed;
            }

            int t = h2 ^ (h2 + h2) * 453;
            int rot;
            if (Integer.rotateLeft(h0, t & 0x1F) < h0) {
                rot = Integer.rotateLeft(t, h0 & 0x1F);
            } else {
                rot = Integer.rotateRight(h1, this.seed & 0x1F) ^ (this.seed + h0) * 259;
            }

            // Multiplying by ch makes h0 depend on the character; a zero char resets nothing here,
            // because h0 is added back.
            h0 += h0 * ch;
            int base = this.seed;
            int t2 = rot + (rot - base + (ch + h0) * 491);
            h2 = t2 ^ ((h0 | base) ^ h0 & 0xD4) + (t2 + t2) * 325;
            h1 ^= h2 ^ h0;
        }
        return Integer.rotateLeft(h1, 22) ^ h0 ^ h2;
    }

    /**
     * Splits the first 64 characters read in reverse, cutting when bits 0 and 2 (mask 5) of the
     * mix are both clear; pieces hold reversed text as in splitChunks.
     */
    public List<String> splitBlocks(String s) {
        int h0 = this.seed;
        int h1 = 73025682;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A4892;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);

            int t = h1 ^ ((this.seed | h2) ^ h2 & 0x25E ^ (h0 ^ h1));
            int t2;
            if (t - t <= h2) {
                t2 = h2 ^ Integer.reverseBytes(ch) ^ h2 * t;
                t ^= (h0 | h0) ^ h0 & 0x36F ^ h0 << (h0 & 0x1F);
            } else {
                t2 = h2 ^ Integer.lowestOneBit(h2);
            }

            h0 -= (t2 | ch) ^ t2 & 0x30A ^ Integer.rotateLeft(h0, t & 0x1F);

            int t3;
            // The branch follows the two low bits of h0 xored with its byte-reversed self, so h0's
            // top byte also affects the choice.
            switch ((Integer.reverseBytes(h0) ^ h0) & 0x3) {
                case 0:
                    t3 = t ^ (((t | h0) ^ t & 0x15F) - Integer.rotateRight(h0, t2 & 0x1F));
                    break;
                case 1:
                    t3 = t ^ ((t | t) ^ t & 0x34A);
                    break;
                case 2:
                    t3 = t - (t * t2 - (t ^ t));
                    break;
                case 3:
                    t3 = t2 * this.seed - ((this.seed | t2) ^ t2 & 0x3C5);
                    break;
                default:
                    t3 = t - ((this.seed ^ t) + ((h0 | h0) ^ h0 & 0x237));
                    break;
            }

            int t4 = t3 + (h0 - t2);
            h2 = t2 ^ ((h0 | ch) ^ h0 & 0x2CC);
            h1 = t4 ^ h0 - this.seed + (Integer.bitCount(t4) ^ t4);

            acc.append((char) ch);

            if (((Integer.rotateLeft(h1, 14) - h2 ^ h0) & 5) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }

        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    /**
     * Splits the reversed first 64 characters, cutting whenever the low bit of the mix is clear,
     * and returns an array.
     */
    public String[] splitFragments(String s) {
        int h0 = this.seed;
        int h1 = 73025306;
        int h2 = Integer.bitCount(h0) ^ 0x45A471A;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);

            h0 ^= h1 + h1 - (h2 - ch);
            int base = this.seed;
            int t = h1 - (((h2 | h0) ^ h2 & 6) - (h2 - base));

            switch (Integer.rotateRight(h2, base & 0x1F) & 3) {
                case 0:
                    t ^= h2 * t + Integer.rotateRight(t, h2 & 0x1F);
                    break;
                case 1:
                    h2 += h0 - ch ^ t - h0;
                    break;
                case 2:
                    h0 -= t - h2 + (Integer.highestOneBit(h0) ^ h2);
                    break;
                case 3:
                    t = h2 ^ h0;
                    break;
                default:
                    h2 += h2 - this.seed - (t + h2);
                    break;
            }

            for (int k = 0; k < 4; k++) {
                h2 = h2 & 0xA3 ^ (h2 | h0);
                t ^= h2 + t ^ h0 + h0;
            }

            h1 = t ^ (h0 * h2 ^ h2 + h0);

            acc.append((char) ch);

            if (((Integer.rotateLeft(h1, 28) + h2 ^ h0) & 1) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }

        if (acc.length() > 0) out.add(acc.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts tagged keys like countStrings, with its own steps; equal strings at different
     * positions usually get different tags.
     */
    public Map<String, Integer> countLabels(String[] arr) {
        int h0 = this.seed;
        int h1 = 73025538;
        int h2 = Integer.bitCount(h0) ^ 0x45A4802;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int code = (arr[i] == null) ? 0 : arr[i].hashCode();

            for (int k = 2; k > 0; k--) {
                h2 += h2 - h1;
                h0 -= Integer.reverseBytes(k) ^ h0;
            }

            int t = h0 ^ h1 ^ ((h0 | h2) ^ h0 & 0xAD);
            h2 -= (h1 + h1) * 79 ^ t >>> (t & 0x1F);
            h1 -= (code + t) * 819;
            h0 = Integer.rotateLeft(t, this.seed & 0x1F) - (this.seed + h1) * 903;

            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 4) ^ h0 ^ h2) & 0x1F);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Splits the reversed first 64 characters, cutting when bits 1 and 2 (mask 6) are both clear;
     * bit 0 plays no part, so mixes 0 and 1 both cut.
     */
    public List<String> splitRuns(String s) {
        int h0 = this.seed;
        int h1 = 73025891;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A4963;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);

            h0 += h2 + ch;
            h2 ^= (h0 | h1) ^ h0 & 0x2A8;

            // Most steps take the first branch and rebuild h2 from h0 and the character; the
            // second runs only when h2 equals twice the character.
            if (h2 - ch != ch) {
                int t = h1 - h1;
                h2 = t - (t + t - (h0 + ch));
            } else {
                h0 += h1 ^ h2;
            }

            h1 = h1 + (h2 ^ h1) - (h0 ^ h0);

            acc.append((char) ch);

            if (((Integer.rotateLeft(h1, 29) + h2 ^ h0) & 6) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }

        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    /**
     * Maps up to 32 ints through a switch whose default label comes first; label order does not
     * change matching, so the default still handles selector 3.
     */
    public int[] shuffleInts(int[] arr) {
        int h0 = this.seed;
        int h1 = 73025498;
        int h2 = Integer.reverseBytes(h0) ^ 0x45A47DA;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int t = h2 + (Integer.highestOneBit(h2) ^ h2);
            int base = this.seed;
            h1 += h1 + base;
            int t2 = t + (h1 * base - Integer.rotateRight(h1, base & 0x1F));

            switch (((h1 | h0) ^ h1 & 0x34E) & 0x3) {
                default:
                    h1 -= h1 >> (this.seed & 0x1F);
                    break;
                case 0:
                    t2 += h1 + h0 + (Integer.highestOneBit(t2) ^ t2);
                    break;
                case 1:
                    h1 += this.seed ^ h0;
                    break;
                case 2:
                    t2 -= (Integer.reverseBytes(this.seed) ^ h0) + (this.seed ^ h1);
                    break;
            }

            int t3 = h0 + h1 - (h1 - this.seed);
            h2 = t2 - (h1 ^ t3);
            // The decrement runs before highestOneBit reads h1, so h0 sees the lowered value.
            h1--;
            h0 = t3 ^ Integer.highestOneBit(h1);

            out[i] = Integer.rotateLeft(h1, 7) + h2 ^ h0;
        }

        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a long using two registers.
     */
    public long hashLongArray(long[] arr) {
        int h0 = this.seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x45A492C;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            // High and low halves are xored together, so a value and its half-swapped twin give
            // the same lo.
            int lo = (int) (val ^ (val >>> 32));

            int t = Integer.highestOneBit(this.seed) ^ h0 ^ h0;
            h1 -= t * lo;

            for (int k = 2; k > 0; k--) {
                int u = (t ^ t) - (h1 - t);
                h1 = u - (t >>> (this.seed & 0x1F) ^ ((0x45A492C | u) ^ 0x108));
            }

            for (int k = 0; k < 2; k++) {
                Integer.rotateRight(h1, h1 & 0x1F);
                t = (73025836 + h1) * 23;
            }

            h0 = t - (this.seed ^ t ^ (lo + t) * 265);
        }

        return ((long) (Integer.rotateLeft(73025836, 7) ^ h0 ^ h1) << 32) ^ (73025836 & 0xFFFFFFFFL);
    }

    /**
     * Runs one round for each of the first 64 characters and returns a mixed int seeded by seedIn
     * xored with the seed.
     */
    public int foldChars(String s, int seedIn) {
        int h0 = seedIn ^ this.seed;
        int h1 = 73025798;
        int h2 = Integer.reverse(h0) ^ 0x45A4906;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            h0 = h2 + h1 + (h1 >> (h2 & 0x1F));
            h1 = h1 * h0 ^ h1;
            h2 = Integer.rotateRight(h2, this.seed & 0x1F) - (h2 ^ Integer.bitCount(h2));

            for (int k = 4; k > 0; k--) {
                // h1 - h2 == h2 means h1 equals 2 * h2 with wraparound; otherwise h1 is rotated
                // and folded with h2 and the round counter.
                if (h1 - h2 == h2) {
                    h2 -= (h2 | h0) ^ h2 & 0x26C;
                } else {
                    h1 = Integer.rotateLeft(h1, h0 & 0x1F) ^ (h2 ^ k);
                }
            }
        }

        return Integer.rotateLeft(h1, 31) - h2 ^ h0;
    }

    /**
     * Buckets values by remainder 0..8 like groupByModulo, but a LinkedHashMap orders buckets by
     * first use instead of by number. The values are read from last to first, and each bucket
     * stores val ^ h2.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
        int h0 = this.seed;
        int h1 = 73025821;
        int h2 = Integer.bitCount(h0) ^ 0x45A491D;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // A fresh three-slot array is made for each element, so no value carries between
            // iterations through parts.
            int[] parts = new int[3];
            int val = arr[n - 1 - i];

            int t = h2 ^ (h0 ^ h2);
            h0 += (h1 & 0x300 ^ (h1 | val)) + (h0 - this.seed);
            int t2 = h0 - val;
            h1 = t2 + (Integer.reverseBytes(t2) ^ t);
            h2 = t - (t ^ h1 ^ (this.seed ^ h1));

            int first = parts[0] = h1 - h1;
            parts[1] = (h0 | h2) ^ h0 & 0x3CE;
            parts[2] = first;

            for (int k = 0; k < 3; k++) {
                h0 = parts[k] ^ h1;
            }

            // Clearing the sign bit first keeps the remainder in 0..8.
            int mod = ((Integer.rotateLeft(h1, 28) + h2 ^ h0) & 0x7FFFFFFF) % 9;
            List<Integer> bkt = out.get(mod);
            if (bkt == null) {
                bkt = new ArrayList<>();
                out.put(mod, bkt);
            }
            bkt.add(val ^ h2);
        }

        return out;
    }

    /**
     * Runs one round for each of the first 64 positions, counting down, and returns a mixed int
     * seeded by seedIn xored with the seed.
     */
    public int foldCharsReversed(String s, int seedIn) {
        int h0 = seedIn ^ this.seed;
        int h1 = 73025457;
        int h2 = Integer.reverse(h0) ^ 0x45A47B1;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);

            int t = h1 ^ this.seed * h2;
            h2 ^= h2 + t + (Integer.highestOneBit(h2) ^ h0);
            int t2 = t - ((h2 >>> (this.seed & 0x1F)) - (h2 ^ h0));
            int shift = t2 & 0x1F;

            // The left shift can push bits past the sign, so this signed comparison can flip as
            // the shift grows.
            if (h0 << shift <= h2) {
                h1 = t2 - (Integer.highestOneBit(h2) ^ h0);
                h0 -= (h0 + h0) * 471;
            } else {
                h1 = t2 - ((t2 >> (h0 & 0x1F)) + (t2 >> shift));
            }

            h0 ^= (h1 | h2) ^ h1 & 0x2F2;
        }

        return Integer.rotateLeft(h1, 22) ^ h0 ^ h2;
    }

    /**
     * Mixes one int with the seed in a fixed four-round loop, with no array input.
     */
    public int scrambleValue(int value) {
        int h0 = this.seed ^ value;
        int h1 = Integer.bitCount(h0) ^ 0x45A4699;
        int h2 = (0x45A4699 | h0) ^ 0x45A4498;
        int t = h1 + ((h1 >> (value & 0x1F)) - h2 * h2);
        int t2 = h2 - h0 - (t >>> (this.seed & 0x1F)) ^ h0;

        for (int k = 0; k < 4; k++) {
            h2 ^= t2 + t;
            t2 ^= Integer.reverseBytes(t) ^ h2;
        }

        // Subtraction binds tighter than ^, so the result is t2 ^ (rotateLeft(h2, 20) - t).
        return t2 ^ Integer.rotateLeft(h2, 20) - t;
    }

    /**
     * Prefixes keys like prefixKeys, but no part of the key enters the state, so each suffix
     * depends only on the seed and the entry's position in iteration order.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int h0 = this.seed;
        int h1 = 73025623;
        int h2 = Integer.bitCount(h0) ^ 0x45A4857;

        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());

            for (int k = 0; k < 2; k++) {
                h0 = ((h0 | h0) ^ h0 & 0x310) - (h0 + h2);
            }

            for (int k = 0; k < 2; k++) {
                if ((h1 + h0) * 433 == h0) {
                    h2 += h1 + h2;
                } else {
                    h1 -= ((h2 | h2) ^ h2 & 0x2A3) - this.seed * h2;
                }
            }

            h1 -= h1 ^ h1;
            int t = (h2 << (h1 & 0x1F)) - (h0 ^ Integer.bitCount(h1));
            h0 = (Integer.reverseBytes(t) ^ t) + t;

            out.put(
                    prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 25) ^ h0 ^ h2),
                    String.valueOf(entry.getValue())
            );
        }

        return out;
    }

    /**
     * Combines two ints with the seed. The xor start is symmetric, but h2 rotates by first's low
     * five bits, so swapping the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int h0 = second ^ first ^ this.seed;
        int h1 = Integer.bitCount(h0) ^ 0x45A47F6 ^ h0 * 73025526;
        int h2 = 73025526 + (Integer.rotateRight(73025526, this.seed & 0x1F) - Integer.rotateRight(h1, first & 0x1F));

        for (int k = 0; k < 4; k++) {
            h0 ^= (h2 + h0) * 73;
        }

        int t = h0 * h0 - (h2 ^ h0);
        return t ^ (h0 + (h2 + t) ^ Integer.rotateLeft(h2, 29));
    }

    /**
     * Encodes up to 32 bytes with seedIn xored into the seed; each output byte is the low 8 bits
     * of the final mix.
     */
    public byte[] encodeBytes(byte[] data, int seedIn) {
        int h0 = seedIn ^ this.seed;
        int h1 = 73025668;
        int h2 = Integer.reverse(h0) ^ 0x45A4884;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int base = this.seed;
            // Multiplication binds tighter than >=, so the test is (h2 + base) * 379 >= 1 after
            // int overflow; the first branch mixes in the current byte.
            if ((h2 + base) * 379 >= 1) {
                h1 = (h2 + b) * 733;
            } else {
                h0 ^= Integer.reverse(base);
            }

            int t = h2 + ((h1 << (h2 & 0x1F)) + (Integer.lowestOneBit(this.seed) ^ h2));

            // Two rounds, k = 1 then 0; a round updates h0 unless (h0 + seed) * 955 equals k, in
            // which case it folds t with its own rotation.
            for (int k = 1; k >= 0; k--) {
                if ((h0 + this.seed) * 955 != k) {
                    h0 = (t >> (this.seed & 0x1F)) - (h0 + t) * 145;
                } else {
                    t -= Integer.rotateRight(t, t & 0x1F);
                }
            }

            h1 = this.seed + t;
            h2 = t * b;

            out[i] = (byte) (Integer.rotateLeft(h1, 26) ^ h0 ^ h2);
        }

        return out;
    }

    /**
     * Folds up to 32 longs read from last to first, after xoring each long's halves, into a long
     * digest.
     */
    public long hashLongsReversed(long[] arr) {
        int h0 = this.seed;
        int h1 = 73025720;
        int h2 = Integer.bitCount(h0) ^ 0x45A48B8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            int lo = (int) (val ^ (val >>> 32));

            for (int k = 1; k > 0; k--) {
                h1 = h1 - (h1 + h0 - Integer.rotateLeft(h0, this.seed & 0x1F)) + (h2 - this.seed);
            }

            int shift = lo & 0x1F;
            h0 -= (h0 >>> shift) - (Integer.bitCount(lo) ^ h2);
            h2 = h2 + (h0 << (h2 & 0x1F) ^ (h2 ^ h1)) ^ ((lo | h0) ^ h0 & 0xE5);
            h1 += h0 - this.seed ^ h0 << shift;
        }

        return ((long) (Integer.rotateLeft(h1, 9) + h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Maps each of up to 32 values to a mixed int, then selection-sorts the mixed values
     * ascending, or descending when desc is set; the inputs themselves are not returned.
     */
    public int[] sortMixedInts(int[] arr, boolean desc) {
        int h0 = this.seed;
        int h1 = 73025776;
        int h2 = Integer.reverse(h0) ^ 0x45A48F0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int t = (h0 + val) * 29 ^ (h2 ^ h1);
            for (int k = 0; k < 3; k++) {
                // Bit-reversing the value spreads its low bits into high positions before they
                // reach h2.
                h2 -= Integer.reverse(val) ^ h2;
                t -= h2 - h2;
            }

            h2 += h1 + h1 + (Integer.highestOneBit(t) ^ t);
            h1 = h1 * h2 + t * t;
            h0 = h1 - h2;

            out[i] = Integer.rotateLeft(h1, 23) + h2 ^ h0;
        }

        // selection sort, descending or ascending
        for (int i = 0; i < n; i++) {
            // Strict comparisons leave equal values in the order they were found during each pass.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }
}
