/*
 * Turns ints, longs, doubles, bytes, strings, int arrays, string maps and int matrices into
 * deterministic scrambled values, bucket groupings, chunk splits and rewritten keys. Every method
 * starts from the public seed field and keeps its other working state in local variables, so calls
 * may come in any order without affecting each other. Changing seed between calls changes every
 * later result. Each collection method walks its input once and feeds each element into a few
 * running int accumulators, which are then folded into that element's output or into a final
 * packed value. Inputs are capped at 32 array elements, 64 characters, 64 generated values or 16
 * by 16 matrix cells, and null arrays, strings and maps act as empty.
 */
package app.hash73;

import app.hash109.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic seed-based scrambling, bucketing and key-rewriting operations. */
public final class ScrambleMixer {
    /**
     * Set to a fixed value in the constructor; being final, it cannot be reassigned afterwards.
     */
    public final long marker;
    /**
     * Starting state for every method in this class; no method here writes it, but it is public
     * and not final, so a caller that reassigns it changes all later outputs.
     */
    public int seed;

    /**
     * Every new instance gets the same seed, so two fresh instances return identical results for
     * identical inputs.
     */
    public ScrambleMixer() {
        seed = 800989;
        marker = 577017036L;
    }

    /**
     * Combines two ints and the seed into one int. a and b first meet only as a ^ b inside h0, but
     * a also feeds the bit count in h4 and the final rotate distance, while b enters only through
     * h0.
     */
    public int mixPair(int a, int b) {
        int h0 = b ^ a ^ this.seed;
        int reversed = Integer.reverse(h0);
        int h1 = 577017947;
        int h2 = reversed ^ 0x2264985b;
        // Four fixed rounds, k from 3 down to 0: each round either subtracts a byte-reversed seed
        // term from h2 or folds h0 and h2 into h1, chosen by comparing a rotation of h1 with the
        // round number.
        for (int k = 3; k >= 0; k--) {
            if (Integer.rotateLeft(h1, h0 & 0x1f) != k) {
                h2 -= Integer.reverseBytes(this.seed) ^ h1;
            } else {
                h1 ^= h0 + h1 - (Integer.lowestOneBit(k) ^ h2);
            }
        }
        int cur = this.seed;
        int h3 = h2 + (h0 - cur ^ (h0 + cur) * 161);
        int h4 = ((h3 | h1) ^ h3 & 0x232) - (h1 ^ Integer.bitCount(a));
        int h5 = h3 + ((h0 + h3) * 413 + (this.seed + h4));
        // Minus binds tighter than XOR, so this is rotateRight(h0, a & 0x1f) ^ (rotateLeft(h4, 9)
        // - h5); the & 0x1f masks keep every rotate and shift distance in 0..31.
        return Integer.rotateRight(h0, a & 0x1f) ^ Integer.rotateLeft(h4, 9) - h5;
    }

    /**
     * Scales each of the first 32 values by a factor that depends on the seed, the value and all
     * earlier values, because h0, h1 and h2 carry over from element to element.
     */
    public double[] scrambleDoubles(double[] doubles) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h1 = 577017569;
        int h2 = reversed ^ 0x226496e1;
        // A null array gives an empty result; a longer array is cut to its first 32 entries.
        int n1 = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[n1];
        // The factor is positive and the divisor is at least 1, so each output keeps its input's
        // sign and is at most 128 times its input in magnitude; zero stays zero, NaN stays NaN and
        // infinities stay infinite. Example: if the masked value is 0 and h2 is -3, the factor is
        // 1.0 / 4.0, so 2.0 becomes 0.5.
        for (int idx = 0; idx < n1; idx++) {
            // A fresh four-entry array is built for every element from that element's intermediate
            // values.
            int[] hArr = new int[4];
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so the sign, the
            // exponent and the upper mantissa bits never enter the hash state directly.
            final int dcBits = (int) Double.doubleToLongBits(doubles[idx]);
            int h3 = h0 - (((h0 | h2) ^ h0 & 0x6c) + (h2 + dcBits));
            int h4 = h2 ^ dcBits;
            int h5 = h4 ^ (h3 ^ h3) + ((h4 | h3) ^ h4 & 0x35f);
            h0 = h3 - (h5 ^ h3 ^ (h1 + h3) * 271);
            hArr[0] = (h0 + h1) * 553;
            hArr[1] = h5 + h5;
            hArr[2] = (h5 | h5) ^ h5 & 0x272;
            hArr[3] = h1 * h5;
            for (int k = 0; k < 4; k++) {
                h1 = hArr[k] * h5 + Integer.rotateRight(h5, this.seed & 0x1f);
            }
            h2 = h0 + h1;
            // The do-while runs with round set to 3, 2 and then 1, so there are three passes, and
            // round also sets the shift distance in the else branch.
            int round = 3;
            do {
                if (((this.seed | h1) ^ h1 & 0x1a0) > round) {
                    h0 += h2 ^ h1;
                } else {
                    h2 -= h1 + round - (h0 >> (round & 0x1f));
                }
            } while (--round > 0);
            // scale by a factor in 1..128, divided by |h2| + 1
            result[idx] = doubles[idx] * (((Integer.rotateLeft(h1, 6) - h2 ^ h0) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    /**
     * Puts the first 32 values into buckets keyed 0..15. The LinkedHashMap holds only buckets that
     * received a value, in the order they were first used, and each list stores v ^ h2 rather than
     * the original value. Because state carries across elements, the bucket chosen for a value
     * depends on every value before it.
     */
    public Map<Integer, List<Integer>> groupByHash16(int[] values) {
        int h0 = this.seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 577017236;
        int h2 = bitCount ^ 0x22649594;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // The value v does not enter the state until h0 is updated after the inner loop, so
            // these first steps depend only on the seed and on earlier elements.
            int h3 = h0 - Integer.rotateRight(h2, this.seed & 0x1f);
            int h4 = h3 | h1;
            h2 -= (h3 & 0xfb ^ h4) - (Integer.lowestOneBit(h1) ^ h1);
            if ((h3 + h1) * 519 != h1) {
                h1 += h4 ^ h1 & 0x23c;
                h3 += (h1 >> (h2 & 0x1f)) + (h3 - h2);
            } else {
                h1 = Integer.rotateRight(h3, h1 & 0x1f) - h2 * h3;
            }
            // The do-while runs with k set to 2 and then 1, giving two passes.
            int k = 2;
            do {
                if (Integer.rotateRight(h3, this.seed & 0x1f) != h3) {
                    h2 ^= Integer.bitCount(h1) ^ h1;
                } else {
                    int square = h1 * h1;
                    h2 = square ^ square;
                }
            } while (--k > 0);
            h0 = h3 + (h3 ^ v);
            // Masking with 0x7fffffff clears the sign bit, so % 16 can never be negative; for
            // example, a masked value of 37 gives bucket 5.
            int bucket = ((Integer.rotateLeft(h1, 24) + h2 ^ h0) & 0x7fffffff) % 16;
            // computeIfAbsent creates a bucket's list on its first use, which is why no empty
            // lists appear in the map.
            buckets.computeIfAbsent(bucket, j -> new ArrayList<>()).add(v ^ h2);
        }
        return buckets;
    }

    /**
     * Four-bucket grouping that visits the values from last to first. The TreeMap returns keys in
     * ascending order 0..3 whatever order they were filled in, and each list holds v ^ h1 in
     * reverse input order.
     */
    public Map<Integer, List<Integer>> groupByHashSorted4(int[] values) {
        int h0 = this.seed;
        int h1 = Integer.bitCount(h0) ^ 0x22649749;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Reads from the end: with n = 3, idx 0, 1 and 2 read positions 2, 1 and 0.
            int v = values[(n - 1 - idx)];
            h0 ^= Integer.reverseBytes(h1) ^ 0x22649749;
            int h2 = h1 ^ this.seed + 577017673;
            h1 = h2 - (h2 * 577017673 + (577017673 + v));
            for (int k = 0; k < 1; k++) {
                int h3 = h0 + h1 ^ Integer.rotateRight(577017673, this.seed & 0x1f);
                h0 = (this.seed + 577017673) * 5 - h3 * h3;
            }
            // The masked value is non-negative, so % 4 yields a bucket from 0 to 3.
            int bucket = ((Integer.rotateLeft(577017673, 5) ^ h0 ^ h1) & 0x7fffffff) % 4;
            result.computeIfAbsent(bucket, j -> new ArrayList<>()).add(v ^ h1);
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64) and a null input gives an empty string. The output at position i depends
     * only on input characters 0..i, because the state only moves forward.
     */
    public String scrambleString(String s) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int h2 = 577017184;
        int h128 = bitCount ^ 0x22649560;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // highestOneBit of the widened char, XORed with h, is compared with h128; the branch
            // taken decides whether h2 or h128 absorbs this character.
            if ((Integer.highestOneBit(c) ^ h) > h128) h2 = ((h ^ ((h2 + h128) * 633 ^ h - c)) + h128) * 607;
            else h128 -= Integer.rotateRight(h2, c & 31);
            int h5 = this.seed + h128;
            // This assigns h2 + 2 * h2, so h2 is tripled, wrapping modulo 2^32.
            h2 += h2 + h2;
            int shift = h128 & 0x1f;
            h = h5 + (Integer.rotateLeft(h2, shift) + (h2 - c));
            Integer.rotateRight(h2, h2 & 0x1f);
            Integer.rotateLeft(h2, c & 0x1f);
            // h and h128 stay fixed inside this loop, so its two passes add the same amount to h2
            // twice.
            for (int k = 0; k < 2; k++) {
                h2 += Integer.bitCount(h) ^ h128;
            }
            h128 += (h128 + h) * 281 + Integer.rotateRight(h2, shift);
            // The low six bits plus 32 give a character from 32 to 95: masked 0 gives a space, 33
            // gives 'A' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(h2, 13) - h128 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one long made of two state words. An empty or null array returns
     * the packing of the initial state.
     */
    public long foldLongs(long[] longs) {
        int h1 = this.seed;
        int reversed = Integer.reverse(h1);
        int h3 = 577017782;
        int h2 = reversed ^ 0x226497b6;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = longs[idx];
            // Folds the long to an int by XORing its high and low halves, the same folding
            // Long.hashCode uses; for example, 0x0000000100000002 becomes 1 ^ 2 = 3.
            int folded = (int) (v ^ (v >>> 32));
            // The low two bits pick the branch: 0 and 1 have their own cases, and 2 and 3 share
            // the default.
            switch ((h2 ^ h1) & 3) {
                case 0: h3 ^= h1 + h3; break;
                case 1: h2 -= h2 ^ folded ^ h2 + h3; break;
                default: h3 += this.seed ^ h3; break;
            }
            int h4 = h1 - (h2 - h1);
            h1 = h4 >> 1 ^ (h2 ^ ((h3 + h3) * 753 ^ h2 - h4) ^ h3) - (h3 >>> (folded & 0x1f));
            h2 = (folded + h1) * 63;
        }
        // The shift and the & bind tighter than ^, so this is (high << 32) ^ (h3 & 0xffffffffL);
        // the mask stops h3's sign extension from reaching the high word, so the upper 32 bits
        // come from the mixed expression and the lower 32 bits are h3.
        return (long) (Integer.rotateLeft(h3, 2) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Seven-bucket grouping with keys 0..6, kept in first-use order by the LinkedHashMap; each
     * list stores v ^ h6, where h6 is the value from that element's own mixing.
     */
    public Map<Integer, List<Integer>> groupByHash7(int[] values) {
        int h0 = this.seed;
        Integer.reverseBytes(h0);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int h2 = 577017923;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int cur = this.seed;
            int h3 = h2 - cur;
            int h4 = h0 - (h2 + h3);
            // The branch tests a product of the current state against h4, and only the first side
            // mixes v into h2.
            if ((h3 + h4) * 91 > h4) {
                h2 ^= (h3 + h3) * 545 - h4 * v;
                h3 ^= Integer.bitCount(cur);
            } else {
                h4 = h3 * h3;
            }
            int h5 = Integer.rotateRight(h4, v & 0x1f) ^ h3;
            int h6 = h5 - (h4 << (h5 & 0x1f));
            int h7 = h4 - ((h6 | h4) ^ h6 & 0x372);
            h0 = h7 ^ (this.seed ^ h2 ^ Integer.rotateLeft(h7, 0));
            h2 -= Integer.highestOneBit(h6) ^ h0;
            // As in the other groupings, the sign bit is masked off before % 7; a masked value of
            // 20 gives bucket 6.
            int bucket = ((Integer.rotateLeft(h2, 26) ^ h0 ^ h6) & 0x7fffffff) % 7;
            buckets.computeIfAbsent(bucket, j -> new ArrayList<>()).add(v ^ h6);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from the last one backwards, into chunks whose
     * boundaries come from the hash state. Joining the returned chunks gives the reversed prefix:
     * for "abc" they always join to "cba". No chunk is empty, and a null or empty input gives an
     * empty list.
     */
    public List<String> splitIntoChunks(String s) {
        int h0 = this.seed;
        int bitCount = Integer.bitCount(h0);
        int h = 577017510;
        int h1 = bitCount ^ 0x226496a6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int h2 = h0 ^ ((h1 | h) ^ h1 & 0x25a) + (h0 - c);
            // Four passes; the condition h1 + h < h holds exactly when the addition is smaller
            // than h, which decides which of h2 and h is updated.
            for (int k = 0; k < 4; k++) {
                if (h1 + h < h) h2 += h2 * h1 - (h + c) * 67;
                else h += h + h2 + (Integer.lowestOneBit(h2) ^ h1);
            }
            int h3 = (h2 ^ ((h2 | h) ^ h2 & 0x351) - (h1 - c)) - Integer.rotateRight(h, c & 0x1f);
            h1 -= this.seed ^ h;
            h0 = h1 << (h3 & 0x1f);
            buf.append(c);
            // A chunk closes after the current character when the low two bits of the mixed value
            // are zero; otherwise characters keep collecting in buf.
            if (((Integer.rotateLeft(h, 16) + h1 ^ h0) & 3) == 0) {
                result.add(buf.toString());
                // toString has already copied the chunk out, so a fresh builder starts the next
                // chunk.
                buf = new StringBuilder();
            }
        }
        // Any characters left after the last boundary form the final chunk; the length check keeps
        // an empty trailing chunk out.
        if (buf.length() > 0) result.add(buf.toString());
        return result;
    }

    /**
     * Returns a new map in which each key becomes prefix + key + a hex suffix from the running
     * state, and each value is converted with String.valueOf. Entries are visited in m's iteration
     * order, which the LinkedHashMap keeps. Each key's suffix depends on the entries visited
     * before it as well as on its own hash code.
     */
    public Map<String, String> hashMapKeysA(Map<String, String> m, String prefix) {
        int h0 = this.seed;
        int reversedBytes = Integer.reverseBytes(h0);
        int h2 = 577017469;
        int h1 = reversedBytes ^ 0x2264967d;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty result before the prefix is looked at; a null prefix is then
        // treated as empty.
        if (m == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same conversion is
            // applied to values.
            String k = String.valueOf(e.getKey());
            int h3 = k.hashCode();
            for (int step = 0; step < 1; step++) {
                int h4 = h2 - (h2 - h3 - (Integer.bitCount(h0) ^ h1));
                h2 = h4 + (h4 - step);
            }
            // The bitwise mix of h1 and h0 decides whether both get the extra update before the
            // key's own contribution.
            if (((h1 | h0) ^ h1 & 0x26b) <= 10) {
                h2 += h0 + h0;
                h1 -= (h1 | h1) ^ h1 & 0x35f;
            }
            Integer.highestOneBit(this.seed);
            int h5 = h1 + (h3 + h1);
            h0 = (h5 + h2) * 357;
            int h6 = h5 + (h5 >> (h0 & 0x1f) ^ (h0 + h0) * 93);
            h1 = h6 ^ h6 + h6 - (this.seed + h0);
            // toHexString writes the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters: 255 gives "ff" and -1 gives "ffffffff".
            String keyOut = prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 4) ^ h0 ^ h1);
            // put replaces an earlier entry with the same rewritten key, so the result can hold
            // fewer entries than m.
            result.put(keyOut, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Sixteen-bucket grouping in which v enters h2, h0 and, bit-reversed, h5; each list stores v ^
     * h1, using h1 after that element's update.
     */
    public Map<Integer, List<Integer>> groupByHashPairs16(int[] values) {
        int h0 = this.seed;
        int h1 = 0x22649546 ^ Integer.reverseBytes(h0);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int[] hArr = new int[2];
            int v = values[idx];
            int h2 = h0 + ((this.seed ^ h1) + (h0 + v) * 531);
            int h3 = Integer.reverse(h1) ^ h2;
            hArr[0] = (h1 + h3) * 961;
            hArr[1] = h3 * h3;
            // Two passes over the two precomputed entries, each folding one entry into h3.
            for (int k = 0; k < 2; k++) {
                h3 ^= (hArr[k] + h3) * 873;
            }
            int h4 = h1 + (h1 + h2) * 7;
            h0 = h2 + h4 * v;
            int h5 = h3 - ((Integer.reverse(v) ^ h4) + (h0 - h4));
            // The branch compares h0, rotated right by its own low five bits, with h5; the result
            // decides how h1 is rebuilt.
            if (Integer.rotateRight(h0, h0 & 0x1f) == h5) {
                h1 = h4 + (h0 * h5 - h0 * h4) - (h0 << (h5 & 0x1f));
            } else {
                h1 = h4 ^ this.seed * h0 + h4 * h4;
            }
            // The masked value is non-negative, so the bucket lies from 0 to 15.
            int bucket = ((Integer.rotateLeft(h5, 7) ^ h0 ^ h1) & 0x7fffffff) % 16;
            buckets.computeIfAbsent(bucket, j -> new ArrayList<>()).add(v ^ h1);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks and returns them as an array;
     * joining the pieces always gives back that prefix, so "hello" splits into pieces that join to
     * "hello". A null or empty input gives an empty array.
     */
    public String[] splitToArray(String s) {
        int h0 = this.seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 577017442;
        int h2 = bitCount ^ 0x22649662;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // The three entries are taken from h2 before the loop changes it, so every pass mixes
            // in values from the same starting point.
            int[] hArr = new int[3];
            char c = s.charAt(idx);
            // The character's low five bits serve as a shift or rotate distance, both here and in
            // the else branch.
            int shift = c & 0x1f;
            hArr[0] = h2 >>> shift;
            hArr[1] = h2 - h2;
            hArr[2] = Integer.reverse(h2) ^ h1;
            for (int k = 0; k < 3; k++) {
                h2 ^= this.seed * h2 ^ (hArr[k] ^ h0);
            }
            int h3 = h0 + (h2 + h0);
            int h4;
            // Compares the character's highest set bit, XORed with h3, against h1 as signed ints;
            // only the first side changes h2 before h1 is updated.
            if ((Integer.highestOneBit(c) ^ h3) <= h1) {
                h2 -= (h3 >> (this.seed & 0x1f)) + (Integer.reverseBytes(h1) ^ h1);
                h4 = h3 ^ ((h1 + c) * 67 ^ h1 + h1);
            } else {
                h4 = Integer.rotateRight(h1, shift);
            }
            int cur = this.seed;
            h1 ^= h4 ^ cur;
            h2 = (h2 ^ h1 + h2 | h4) ^ h4 & 0x3ad;
            h0 = h4 ^ Integer.rotateLeft(h2, cur & 0x1f);
            buf.append(c);
            // A chunk closes when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(h1, 20) + h2 ^ h0) & 7) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        // The list is copied into an array of exactly the right size.
        return result.toArray(new String[result.size()]);
    }

    /**
     * Returns one int for each of the first 32 input values; each output depends on its own value
     * and, through h0, h1 and h2, on all earlier values.
     */
    public int[] scrambleInts(int[] bucket) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h2 = 577017299;
        int h1 = reversed ^ 0x226495d3;
        int n = bucket == null ? 0 : Math.min(bucket.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = bucket[idx];
            int h3;
            // On the first element h2 still holds its initial constant; later elements see the h2
            // left by the previous element.
            if (h2 < 17) {
                h3 = h2 ^ ((h0 | h0) ^ h0 & 0x139 ^ h1 + h1);
            } else {
                h3 = h2 + h0 * h0;
            }
            // Four rounds; the round number k is the threshold in the comparison that chooses
            // whether h0 or h3 is updated.
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(h3) ^ h1) < k) {
                    int cur = this.seed;
                    h0 += (h1 + cur) * 707 - cur * h0;
                } else {
                    h3 = ((h0 | h0) ^ h0 & 0x2d3) + (h3 - this.seed);
                }
            }
            int cur = this.seed;
            int h4 = h1 + h0 * cur;
            int t = h3 - ((h3 | v) ^ h3 & 0x5e ^ h4 << (h3 & 0x1f));
            int h6 = t + ((v | h4) ^ h4 & 0x309 ^ (t + cur) * 985);
            h1 = h4 + h4 - (h4 - cur);
            h2 = h6 - ((h6 >> (cur & 0x1f)) + Integer.rotateLeft(h6, h0 & 0x1f));
            // Output word: h2 rotated left by 17, then XORed with h0 and h1.
            out[idx] = Integer.rotateLeft(h2, 17) ^ h0 ^ h1;
        }
        return out;
    }

    /**
     * Returns the index of the last position whose mixed value equals target, or -1 if none does
     * or the array is null or empty; the loop never stops early, so a later match replaces an
     * earlier one. target also enters the starting state through seed ^ target.
     */
    public int indexOfMatch(int[] bucket, int target) {
        int h0 = this.seed ^ target;
        Integer.reverse(h0);
        int n = bucket == null ? 0 : Math.min(bucket.length, 32);
        int h2 = 577017976;
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = bucket[idx], h3 = h0 - v;
            // Addition binds tighter than &, so the selector is (h0 + h0) & 3.
            switch (h0 + h0 & 3) {
                case 0: h0 += h3 ^ h2; break;
                case 1: h0 += h3; break;
                default: h3 -= h0 * h0 ^ Integer.rotateRight(h2, h3 & 0x1f); break;
            }
            h2 = Integer.rotateLeft(h2, h2 & 0x1f);
            h0 = h0 ^ h0 ^ h2 >> (v & 0x1f);
            int h4 = Integer.reverse(h0) ^ h3 ^ h3;
            // Minus binds tighter than XOR, so the test is h0 ^ (rotateLeft(h2, 6) - h4) ==
            // target.
            if ((h0 ^ Integer.rotateLeft(h2, 6) - h4) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs: a negative count gives an empty list and 100 gives
     * 64. count is also XORed into the starting state, so a shorter request is not guaranteed to
     * be a prefix of a longer one.
     */
    public List<Long> generateLongs(int count) {
        int h2 = this.seed ^ count;
        int reversedBytes = Integer.reverseBytes(h2);
        int h3 = 577017914;
        int h1 = reversedBytes ^ 0x2264983a;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // highestOneBit(idx) is 0 for idx 0 and otherwise the largest power of two not above
            // idx; for example, 5 gives 4.
            h3 += Integer.highestOneBit(idx) ^ h3;
            // Three passes; the test h2 - h1 < h2 compares a possibly wrapped difference, which
            // decides whether h1 or h2 is multiplied or mixed.
            for (int k = 0; k < 3; k++) {
                if (h2 - h1 < h2) {
                    h1 *= this.seed;
                } else {
                    h2 += h3 * h2 ^ Integer.rotateLeft(h2, h1 & 0x1f);
                }
            }
            int h4 = h1 - (h3 - h3);
            h1 = h4 + (h4 ^ h2);
            // The shift binds tighter than &, so this keeps the two lowest bits of h2 shifted left
            // by the seed's low five bits, giving a case from 0 to 3.
            int h5 = 3 & h2 << (this.seed & 0x1f);
            switch (h5) {
                case 0: h3 -= h1 + h3; break;
                case 1: h3 -= Integer.rotateLeft(h1, idx & 0x1f); break;
                case 2: h3 = h3 - h2 ^ h2 * h3; break;
                default: h1 ^= Integer.reverseBytes(h1) ^ h1; break;
            }
            // Packs (rotateLeft(h3, 13) + h1) ^ h2 into the high word and h3 into the low word, as
            // in the other long packings.
            result.add((long) (Integer.rotateLeft(h3, 13) + h1 ^ h2) << 32 ^ h3 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Returns one int for each of the first 32 values; v enters h3 both as an addend and as the
     * shift distance applied to h0.
     */
    public int[] scrambleIntsAlt(int[] bucket) {
        int h0 = this.seed;
        int bitCount = Integer.bitCount(h0);
        int h2 = 577018005;
        int h1 = bitCount ^ 0x22649895;
        int n = bucket == null ? 0 : Math.min(bucket.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = bucket[idx];
            int h3 = h1 ^ h1 + v + (h0 >>> (v & 0x1f));
            int h4 = h3 - (h2 - h3);
            int shift = h4 & 0x1f;
            h2 ^= (h0 >>> shift) - (h2 + h2) * 821;
            // When this test holds, h0 is left as it is; otherwise h0 absorbs h2 before the
            // rotation below.
            if ((h4 & 0x143 ^ (h4 | h4)) > h2) {
                Integer.rotateRight(h0, shift);
            } else {
                h0 ^= (h2 + h0) * 127;
            }
            int rotated = Integer.rotateRight(h0, h0 & 0x1f);
            h1 = (this.seed | h2) ^ h2 & 0x100 ^ rotated;
            h0 = h1 * h2;
            // Output word: h2 rotated by 16 XORed with the freshly updated h0 and h1.
            out[idx] = Integer.rotateLeft(h2, 16) ^ h0 ^ h1;
        }
        return out;
    }

    /**
     * Builds one scrambled int for each of the first 32 elements and returns them sorted,
     * ascending when descending is false. The input values reach the scrambled ints only through
     * their low five bits, which serve as a shift distance, so the output is not the input values
     * in sorted order.
     */
    public int[] sortInts(int[] bucket, boolean descending) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h2 = 577017676;
        int h1 = reversed ^ 0x2264974c;
        int n = bucket == null ? 0 : Math.min(bucket.length, 32);
        int[] sorted = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // bucket[idx] & 0x1f is the only place the element's value is used.
            int h3 = h0 + (h2 >> (bucket[idx] & 0x1f) ^ h1 >> (h1 & 0x1f));
            // Four passes that step h2 forward using h1, h3 and the seed.
            for (int k = 0; k < 4; k++) {
                int h4 = h2 + ((h1 >> (h2 & 0x1f)) + (this.seed + h3));
                h2 = h4 + (h4 - h3 ^ h1 - h3);
            }
            int h5 = h1 - h2 * h2;
            // Signed comparison against 25 chooses between the two formulas for h0.
            if (h3 + h2 > 25) {
                h0 = h5 - this.seed;
            } else {
                h0 = h3 ^ (Integer.lowestOneBit(1) ^ h5) - ((h3 | h5) ^ h3 & 0x13f);
            }
            h1 = h5 - (this.seed + h5 + ((h2 | h0) ^ h2 & 0x1ae));
            h2 = (h0 ^ h0) - (h2 + h2) * 515;
            sorted[idx] = Integer.rotateLeft(h2, 28) ^ h0 ^ h1;
        }
        // insertion sort, largest first when descending
        int start = 1;
        // Insertion sort over the whole array: each pass takes sorted[start] as the key and shifts
        // larger elements (smaller ones when descending) one slot right; strict comparisons leave
        // equal values in their order. Ascending example on [5, 1, 3]: key 1 moves 5 right to give
        // [1, 5, 3], then key 3 moves 5 right to give [1, 3, 5].
        while (start < n) {
            int key = sorted[start], start2 = start - 1;
            while (start2 >= 0) {
                boolean move = descending ? sorted[start2] < key : sorted[start2] > key;
                // Stops at the first element that should stay put; everything to its left is
                // already in order.
                if (!move) break;
                sorted[start2 + 1] = sorted[start2];
                start2--;
            }
            // The key goes into the gap left by the shifting, or into slot 0 if every earlier
            // element moved.
            sorted[start2 + 1] = key;
            start++;
        }
        return sorted;
    }

    /**
     * Returns one int for each of the first 32 values; each value's low five bits choose the
     * rotate distance and steer the branch, and the full value is mixed into h1 and h0.
     */
    public int[] scrambleIntsB(int[] bucket) {
        int h2 = this.seed;
        int reversedBytes = Integer.reverseBytes(h2);
        int h1 = 577017330;
        int h0 = reversedBytes ^ 0x226495f2;
        int n = bucket == null ? 0 : Math.min(bucket.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = bucket[idx];
            int shift = v & 0x1f;
            int h3;
            // Compares h1, rotated by the value's low five bits, with 29 as signed ints; the else
            // branch rebuilds h1 from h0 and v.
            if (Integer.rotateLeft(h1, shift) <= 29) {
                h2 ^= h0;
                h3 = h1 >> (h1 & 0x1f);
            } else {
                h1 = (h0 | v) ^ h0 & 0x240;
                h3 = Integer.rotateLeft(h0, shift);
            }
            h1 -= h3;
            int cur = this.seed;
            int h4 = h2 - ((h2 + cur) * 729 ^ (h2 ^ h1));
            h0 = (h0 ^ (h2 + v) * 579) * cur + (v + h4);
            // Four rounds, k from 3 down to 0; k enters h4, which the next round subtracts from
            // h1.
            for (int k = 3; k >= 0; k--) {
                h1 -= h0 - h0 - (h4 + h0);
                h4 = (h1 + k) * 881;
            }
            h2 = Integer.rotateLeft(h0, h0 & 0x1f);
            out[idx] = Integer.rotateLeft(h1, 24) ^ h2 ^ h0;
        }
        return out;
    }

    /**
     * Same length rule as generateLongs; here the position enters as j1, which counts down: with n
     * = 3 it takes 2, 1 and 0.
     */
    public List<Long> generateLongsDesc(int count) {
        int h2 = this.seed ^ count;
        int reversed = Integer.reverse(h2);
        int h3 = 577017347;
        int h1 = reversed ^ 0x22649603;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int j1 = n - 1 - idx;
            int h4 = h1 - Integer.rotateLeft(h2, this.seed & 0x1f);
            int h5 = h4 - (h3 ^ h4);
            // Two passes, each XORing h3 into h5 and then folding the sum into h2.
            for (int k = 0; k < 2; k++) {
                h5 ^= h3;
                h2 ^= (h3 + h5) * 223;
            }
            h3 -= (h2 + h3) * 209;
            h1 = (h5 + j1) * 299 ^ h5 * h2;
            // Packing as elsewhere: the high word is (rotateLeft(h3, 8) - h1) ^ h2 and the low
            // word is h3.
            result.add((long) (Integer.rotateLeft(h3, 8) - h1 ^ h2) << 32 ^ h3 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Returns one int for each of the first 32 values; precedence makes the element enter as h1 +
     * (((h3 + h3) * 135) ^ (h0 - bucket[idx])).
     */
    public int[] transformInts(int[] bucket) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h3 = 577017126;
        int h1 = reversed ^ 0x22649526;
        int n = bucket == null ? 0 : Math.min(bucket.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int h2 = h1 + ((h3 + h3) * 135 ^ h0 - bucket[idx]);
            h3 = h2 + h2;
            int cur = this.seed;
            int h4 = h2 ^ ((h3 | cur) ^ h3 & 0x287);
            h1 = (Integer.reverse(cur) ^ h4) + (h4 + h0) * 251;
            // h0 and seed stay fixed inside this loop, so after its two passes h3 has dropped by
            // twice (seed + h0) * 779.
            for (int k = 0; k < 2; k++) {
                h3 -= (this.seed + h0) * 779;
                h1 = h0 >>> (h0 & 0x1f);
            }
            // Output is (rotateLeft(h3, 23) + h1) ^ h0, because addition binds tighter than XOR.
            out[idx] = Integer.rotateLeft(h3, 23) + h1 ^ h0;
        }
        return out;
    }

    /**
     * Same length and count-seeding rules as generateLongs; the position enters only through
     * lowestOneBit(idx), which is 0 for idx 0 and, for example, 4 for idx 12.
     */
    public List<Long> generateLongsAlt(int count) {
        int h2 = this.seed ^ count;
        int bitCount = Integer.bitCount(h2);
        int h3 = 577017076;
        int h1 = bitCount ^ 0x226494f4;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            h2 ^= Integer.rotateLeft(h2, this.seed & 0x1f) - (h2 + h3) * 253;
            h3 = (h3 - ((h1 ^ h1) + (this.seed + h3) * 305)) * h1 ^ (Integer.lowestOneBit(idx) ^ h2);
            // Three passes, k from 2 down to 0, comparing a mix of h3 and h1 with k to choose
            // which accumulator changes.
            for (int k = 2; k >= 0; k--) {
                if (((h3 | h1) ^ h3 & 0x2b0) == k) {
                    h1 -= ((h2 | h2) ^ h2 & 0xb) + (h3 ^ h1);
                } else {
                    h2 -= (this.seed ^ h2) + (h3 - h3);
                }
            }
            // Three passes folding the bit-reversed seed and h3 into h2.
            for (int k2 = 0; k2 < 3; k2++) {
                h2 += (Integer.reverse(this.seed) ^ h3) - (h2 + h2);
            }
            result.add((long) (Integer.rotateLeft(h3, 23) + h1 ^ h2) << 32 ^ h3 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Like splitIntoChunks but returns an array: characters are read from the end, and the chunks
     * join to the reversed first 64 characters.
     */
    public String[] splitToArrayReversed(String s) {
        int h2 = this.seed;
        int reversed = Integer.reverse(h2);
        int h3 = 577017387;
        int h1 = reversed ^ 0x2264962b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            // h2 is tripled for every character, wrapping modulo 2^32.
            h2 += h2 + h2;
            for (int k = 0; k < 2; k++) {
                if (this.seed + h3 != h1) h3 ^= h2;
                else h2 ^= (h2 + h3) * 415;
            }
            h3 = ((h1 | h2) ^ h1 & 0x3ae) + h2 ^ Integer.rotateLeft(h2, this.seed & 0x1f);
            buf.append(c);
            // A chunk closes when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(h3, 25) + h1 ^ h2) & 3) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        return result.toArray(new String[result.size()]);
    }

    /**
     * Runs value through mixInt of a newly created HashMixer5, XORs the result with seed and mixes
     * it further; a new helper object is built on every call.
     */
    public int mixThroughHelper(int value) {
        int h0 = new HashMixer5().mixInt(value) ^ this.seed;
        // XOR is applied left to right: reverse(h0) ^ 0x2264984c ^ ((0x2264984c | h0) ^ 0x4c).
        int h1 = Integer.reverse(h0) ^ 0x2264984c ^ ((0x2264984c | h0) ^ 0x4c);
        int h2 = h0 - (577017932 + h0);
        // seed and h1 do not change in this loop, so h2 drops three times by the same amount,
        // highestOneBit(seed) ^ h1.
        for (int k = 0; k < 3; k++) {
            h2 -= Integer.highestOneBit(this.seed) ^ h1;
        }
        int h3;
        if (h1 - h1 < 8) {
            h3 = 577017932 >> (h2 & 0x1f);
        } else {
            h3 = ((h2 | 1) ^ h2 & 0xba) - (0x2264984c ^ h1);
        }
        // Precedence makes this (h2 * h3) ^ (rotateLeft(h3, 6) - h1).
        return h2 * h3 ^ Integer.rotateLeft(h3, 6) - h1;
    }

    /**
     * Same output shape as hashMapKeysA, with different mixing: a four-way switch on (h2 ^ seed) &
     * 3 picks which accumulator the key's hash code or the state updates.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> m, String prefix) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h2 = 577017054;
        int h1 = reversed ^ 0x226494de;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h3 = k.hashCode();
            int cur = this.seed;
            int h4;
            switch ((h2 ^ cur) & 3) {
                case 0: h4 = h1 * h1; h1 = h1 ^ h4; break;
                case 1: h2 = h2 ^ h3 ^ h1 * h2; break;
                case 2: h0 ^= Integer.lowestOneBit(cur) ^ h1; break;
                default: h4 = (h3 | h1) ^ h1 & 0x252; h1 = h1 ^ h4; break;
            }
            h2 = h2 ^ (h1 + h2) * 89 ^ Integer.bitCount(h0);
            h1 = (h1 + h1) * 43;
            // Four passes feeding the bit-reversed h1 and h0 back into h1.
            for (int k2 = 0; k2 < 4; k2++) {
                h1 = h1 + h0 + (Integer.reverse(h1) ^ h1);
            }
            String keyOut = prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 15) - h1 ^ h0);
            result.put(keyOut, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Returns running totals: result[i] is the sum of the terms for elements 0..i, with long
     * overflow wrapping, so result[0] is the first term alone. Each term's low 32 bits are the
     * same fixed value, and its high word comes from the state.
     */
    public long[] accumulateLongs(int[] list) {
        int h1 = this.seed;
        int h0 = Integer.bitCount(h1) ^ 0x226497e7;
        int n = list == null ? 0 : Math.min(list.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            // The three passes of this do-while (k = 3, 2, 1) do not involve v, which enters only
            // through reverseBytes(v) afterwards.
            int v = list[idx], k = 3;
            do {
                int h2 = h0 ^ (h1 ^ h0);
                h0 = h2 - (h2 - h2 - (Integer.bitCount(577017831) ^ h2));
            } while (--k > 0);
            int h3 = h1 - ((h0 + h1) * 15 - Integer.rotateRight(h1, 7)) ^ Integer.reverseBytes(v);
            h1 = h3 ^ Integer.reverse(h3);
            // The shift and the & bind tighter than ^, so the term is (high << 32) ^ (constant &
            // 0xffffffffL) before it is added to acc.
            acc += (long) (Integer.rotateLeft(577017831, 31) - h0 ^ h1) << 32 ^ 577017831 & 0xffffffffL;
            result[idx] = acc;
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one output character from 32 to 95. Each input
     * character enters only through c & 0x1f as a shift distance, so 'A' (65), 'a' (97) and '!'
     * (33), which all give 1, feed the same value at their position.
     */
    public String scrambleStringAlt(String s) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int h2 = 577017720;
        int h1 = bitCount ^ 0x22649778;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int cur = this.seed;
            h2 += h2 * h2 + h * cur;
            int h3 = h - (h2 ^ h1);
            // The selector is masked to 0..3 and the cases match those four values.
            switch (((h3 | h2) ^ h3 & 0xe0) & 3) {
                case 0: h3 = (h3 >>> (h3 & 0x1f)) + (h3 - cur); break;
                case 1: h3 ^= h1 * h2; break;
                case 2: h3 -= (cur + h1) * 45; break;
                case 3: h2 += h2 * h1; break;
                default: h2 -= ((h1 | h3) ^ h1 & 0x35) + (Integer.reverse(h2) ^ h3); break;
            }
            // Four passes that keep subtracting a mix of h1, h2 and seed from h2.
            for (int k = 0; k < 4; k++) {
                h2 -= ((h1 | h2) ^ h1 & 0x281) + (h1 - this.seed);
            }
            h1 = (h2 >>> (c & 0x1f)) + Integer.rotateRight(h2, h3 & 0x1f);
            int h4 = h1 << (h2 & 0x1f);
            h = h4 ^ Integer.rotateRight(h1, this.seed & 0x1f) - (h4 - h1);
            // The low six bits plus 32 again give a printable character from space to '_'.
            buf.append((char) (((Integer.rotateLeft(h2, 3) - h1 ^ h) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Visits up to 32 longs from last to first, folding each to an int as foldLongs does, and
     * returns the two packed state words; an empty or null array returns the packing of the
     * initial state.
     */
    public long foldLongArray(long[] longs) {
        int h1 = this.seed;
        int reversed = Integer.reverse(h1);
        int h3 = 577017440;
        int h2 = reversed ^ 0x22649660;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long l = longs[n - 1 - idx];
            h1 = (h1 + h2) * 807 - Integer.rotateRight(h2, h2 & 31);
            // h3 is reassigned from the current long and h1, so it does not carry anything over
            // from the previous element.
            h3 = ((int) (l ^ (l >>> 32)) | h1) ^ (h1 & 0x30);
            Integer.bitCount(h1);
            // Four passes, each rebuilding h3 from h3 and h1 shifted by the seed's low five bits.
            for (int k = 0; k < 4; k++) {
                int seed1 = this.seed;
                h3 = (h3 >>> (seed1 & 31)) + (h1 >> (seed1 & 31));
            }
        }
        // The high word is (rotateLeft(h3, 1) - h2) ^ h1 and the low word is h3, masked so its
        // sign does not spread upward.
        return ((long) (Integer.rotateLeft(h3, 1) - h2 ^ h1) << 32) ^ h3 & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string (null becomes "")
     * followed by one or two hex digits from a value in 0..31, and the counts add up to the number
     * of strings read. Equal strings are counted together only when their suffixes match, and the
     * suffix depends on state carried from earlier strings.
     */
    public Map<String, Integer> countTrimmedStrings(String[] list) {
        int h0 = this.seed;
        Integer.reverseBytes(h0);
        int n = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h1 = 577017940;
        for (int idx = 0; idx < n; idx++) {
            String s = list[idx];
            // The hash is taken from the untrimmed string, so " a" and "a" feed different values
            // even though both keys begin with "a".
            int hashPart = s == null ? 0 : s.hashCode();
            // Three passes that change h0 using only its own bits.
            for (int k = 0; k < 3; k++) h0 ^= (h0 | h0) ^ h0 & 0x2d7;
            int h2 = h0 ^ Integer.rotateLeft(h0, this.seed & 0x1f) + h0 * h1;
            int h3 = (Integer.highestOneBit(h1) ^ h2) + Integer.rotateLeft(h2, hashPart & 0x1f)
                    - (Integer.rotateLeft(h2, h2 & 0x1f) ^ (h2 ^ h1));
            // Three passes, k from 2 down to 0, updating h2 and then h1 with k mixed in.
            for (int k = 2; k >= 0; k--) {
                h2 += h3 * h1 - Integer.rotateLeft(h2, h3 & 0x1f);
                h1 += h2 ^ k;
            }
            h0 = h2 + (((h1 | h3) ^ h1 & 0x25d) - hashPart * h3);
            // The value is masked to 0..31 before it is written in hex, so the suffix is "0" to
            // "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 31) - h3 ^ h0) & 0x1f);
            // merge stores 1 the first time a key appears and adds 1 on every later occurrence.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns into one long, row by row and left to right.
     * Null rows are skipped and rows may differ in length; a null or empty matrix returns the
     * packing of the initial state.
     */
    public long hashMatrix(int[][] matrix) {
        int h1 = this.seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 577017666;
        int h2 = bitCount ^ 0x22649742;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int idx = 0; idx < rows; idx++) {
            int[] row = matrix[idx];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int jdx = 0; jdx < cols; jdx++) {
                int v = matrix[idx][jdx];
                // h1 and v do not change inside this loop, so after it h2 equals 3 * h1 + v.
                for (int k = 0; k < 4; k++) {
                    h2 = h1 + v + (h1 + h1);
                }
                int h4 = h1 - (Integer.rotateLeft(h1, this.seed & 0x1f) ^ h1 + v);
                h2 -= Integer.rotateRight(h3, v & 0x1f);
                h3 = (h4 + h2) * 809 - Integer.rotateRight(h4, h2 & 0x1f);
                h1 = h4 - ((h2 >> (h4 & 0x1f)) + (h4 - h2));
                int h5 = h3 + h1;
                // Multiplication binds tighter than &, so the case is (h5 * 937) & 3.
                switch (h5 * 937 & 3) {
                    case 0: h1 = (h3 << (h3 & 0x1f)) - (h1 + h2); break;
                    case 1: h2 ^= v * h3 + (h1 - h2); break;
                    case 2: h1 -= v * h2 + h5 * 259; break;
                    case 3: h3 += v + h3; break;
                    default: h2 ^= h3 * this.seed + (h3 << (this.seed & 0x1f)); break;
                }
            }
        }
        // The high word is rotateLeft(h3, 8) ^ h1 ^ h2 and the low word is h3.
        return ((long) (Integer.rotateLeft(h3, 8) ^ h1 ^ h2) << 32) ^ h3 & 0xFFFFFFFFL;
    }

    /**
     * Returns one int for each of the first 32 values; v enters h4, the rotate distance for h2 and
     * the (v + h0) * 113 term.
     */
    public int[] scrambleIntsC(int[] bucket) {
        int h1 = this.seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 577017837;
        int h0 = reversedBytes ^ 0x226497ed;
        int n = bucket == null ? 0 : Math.min(bucket.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = bucket[idx];
            int h4 = h1 ^ h1 - v;
            int h3 = h4 ^ h4 - this.seed + (h4 >> (h4 & 0x1f));
            h0 = h0 & 0xd8 ^ (h0 | h2) ^ (h0 + h0) * 871;
            // h0 stays fixed within these four passes, while h2 is rebuilt from itself each time.
            for (int k = 0; k < 4; k++) {
                int h5 = h2 - h2 * h0;
                h2 = h5 - this.seed * h5;
            }
            h1 = h3 + (((this.seed | h0) ^ h0 & 0x2d3) - Integer.rotateLeft(h2, v & 0x1f)) + (v + h0) * 113;
            // Precedence makes the output (rotateLeft(h2, 12) - h0) ^ h1.
            out[idx] = Integer.rotateLeft(h2, 12) - h0 ^ h1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the last one backwards, into chunks that join to
     * the reversed prefix; a chunk closes when bit 1 of the mixed value is clear.
     */
    public List<String> splitChunksA(String s) {
        int h0 = this.seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x226496c3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int h2 = h1 + ((this.seed | 0x226496c3) ^ 0x201 ^ h0 * h0);
            for (int k = 0; k < 2; k++) {
                h0 -= Integer.rotateRight(h2, this.seed & 0x1f);
                h2 = Integer.rotateLeft(h2, this.seed & 0x1f) + (h0 ^ h0);
            }
            int h3 = h0 + (h0 * c - this.seed * h0);
            h1 = h3 << (h2 & 0x1f);
            h0 = h3 + Integer.rotateLeft(h3, 3);
            buf.append(c);
            // & 2 tests only bit 1: a mixed value of 5 (binary 101) closes a chunk, and 6 (binary
            // 110) does not.
            if (((Integer.rotateLeft(577017539, 24) + h1 ^ h0) & 2) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        return result;
    }

    /**
     * Same output shape as hashMapKeysA; the key's hash code sets a shift distance for h2 and
     * later enters through its bit count.
     */
    public Map<String, String> hashMapKeysC(Map<String, String> m, String prefix) {
        int h1 = this.seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 577017765;
        int h0 = reversedBytes ^ 0x226497a5;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h3 = k.hashCode();
            int h4 = h1 + ((h2 << (h3 & 0x1f)) - Integer.rotateLeft(h2, h2 & 0x1f));
            // Four passes; each compares highestOneBit(h0) ^ h4 with h0 to decide whether h4 or h2
            // changes.
            for (int step = 0; step < 4; step++) {
                if ((Integer.highestOneBit(h0) ^ h4) > h0) {
                    h4 -= h4 + h4 + (h4 ^ h0);
                } else {
                    h2 -= Integer.rotateRight(h4, h4 & 0x1f);
                }
            }
            h2 ^= Integer.bitCount(h3) ^ h4;
            h0 += h2 * h2;
            h1 = h4 - (h4 ^ h2);
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 9) - h0 ^ h1);
            result.put(key, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, starting from key ^ seed, so the same bytes
     * with a different key go through different mixing. The (byte) cast at the end keeps only the
     * low eight bits of each mixed int.
     */
    public byte[] scrambleBytes(byte[] bucket, int key) {
        int h1 = key ^ this.seed;
        int h0 = 0x2264966d ^ Integer.reverseBytes(h1);
        int n = bucket == null ? 0 : Math.min(bucket.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = bucket[idx];
            // The byte is sign-extended when widened, so 0xFF enters reverseBytes as -1.
            int h8 = Integer.reverseBytes(b) ^ h0;
            h1 = (h1 >> (h0 & 0x1f)) + (h1 >>> (h8 & 0x1f));
            // Signed comparison of h8 - h0 with h1 picks which of the two update formulas runs.
            if (h8 - h0 < h1) {
                h8 = (this.seed + h8) * 33 - (h8 ^ Integer.reverseBytes(h8));
                h0 ^= h1 ^ b ^ h0 * b;
            } else {
                h0 = (h0 + h0) * 625 ^ ((this.seed | h0) ^ h0 & 0xd0);
            }
            // Three passes that rotate h1 into h8 and reset h0 to h8 * seed each time.
            for (int j = 0; j < 3; j++) {
                int rotated = Integer.rotateRight(h1, h8 & 0x1f);
                int cur = this.seed;
                h8 += rotated - ((h8 | cur) ^ h8 & 0xa6);
                h0 = h8 * cur;
            }
            out[idx] = (byte) (Integer.rotateLeft(h8 - b, 19) + h0 ^ h1);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into chunks; a chunk closes when bit 2 of the mixed
     * value is clear.
     */
    public List<String> splitChunksB(String s) {
        int h0 = this.seed;
        int reversedBytes = Integer.reverseBytes(h0);
        int h2 = 577017231;
        int h1 = reversedBytes ^ 0x2264958f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int h3 = h2 ^ (h0 ^ h2) + (h0 << (h0 & 0x1f));
            for (int k = 0; k < 1; k++) {
                int cur = this.seed;
                h0 += h3 * h3 ^ h1 + cur;
                h1 ^= h0 + k - (cur ^ h0);
            }
            h2 = (h3 ^ (h3 >> (h1 & 0x1f)) + ((h1 | h3) ^ h1 & 0x20))
                    + (Integer.reverseBytes(h0) ^ h0 ^ (Integer.bitCount(h1) ^ h1));
            buf.append(c);
            // & 4 tests only bit 2: a mixed value of 3 (binary 011) closes a chunk, and 4 (binary
            // 100) does not.
            if (((Integer.rotateLeft(h2, 1) + h1 ^ h0) & 4) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        return result;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks that join back to the prefix;
     * a chunk closes whenever the mixed value is even.
     */
    public List<String> splitChunksC(String s) {
        int h2 = this.seed;
        int reversedBytes = Integer.reverseBytes(h2);
        int h0 = 577017745;
        int h1 = reversedBytes ^ 0x22649791;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // Three passes rotating h1 ^ h0 left by the seed's low five bits.
            for (int k = 0; k < 3; k++) {
                h1 = Integer.rotateLeft(h1 ^ h0, this.seed & 0x1f);
            }
            int[] hArr = new int[4];
            int s3 = h1 + c;
            hArr[0] = s3 * 197;
            hArr[1] = (this.seed | h2) ^ h2 & 0x1c0;
            hArr[2] = s3;
            hArr[3] = h2 ^ h0;
            // Each entry's low five bits set how far h0 is shifted before that shifted copy is
            // subtracted from h0.
            for (int k = 0; k < 4; k++) {
                h0 -= h0 << (hArr[k] & 0x1f);
            }
            Integer.rotateRight(h0, h1 & 0x1f);
            h1 = this.seed + h2;
            buf.append(c);
            // Bit 0 clear means an even value, which closes the chunk after this character.
            if (((Integer.rotateLeft(h0, 8) - h1 ^ h2) & 1) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        return result;
    }

    /**
     * Scales each of the first 32 values in the same way as scrambleDoubles but with different
     * mixing; again only the low 32 bits of each value's bit pattern enter the state.
     */
    public double[] scrambleDoublesAlt(double[] doubles) {
        int h1 = this.seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h3 = 577017339;
        int h2 = reversedBytes ^ 0x226495fb;
        int n1 = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[n1];
        for (int idx = 0; idx < n1; idx++) {
            final int dcBits = (int) Double.doubleToLongBits(doubles[idx]);
            int h0 = h1 - h3 - (h2 - this.seed - (h2 ^ Integer.reverseBytes(h3)));
            h2 = Integer.reverseBytes(dcBits) ^ h0;
            int shift = dcBits & 0x1f;
            // Signed comparison of the rotated h0 with the value's low bits chooses whether h0 and
            // h3 or only h2 are updated.
            if (Integer.rotateRight(h0, shift) <= dcBits) {
                h0 = (h0 ^ dcBits) - Integer.rotateLeft(h3, shift);
                h3 = h2 + h0;
            } else {
                h2 ^= (Integer.bitCount(h0) ^ h2) - (Integer.reverseBytes(dcBits) ^ h2);
            }
            h1 = h0 ^ h3 - this.seed + (dcBits ^ h3);
            // The masked value plus 1.0 gives a factor from 1 to 128, and |h2| + 1 is at least 1,
            // so each output keeps its input's sign. abs is applied after the cast to double, so
            // h2 = Integer.MIN_VALUE gives 2147483648.0 instead of a negative int.
            result[idx] = doubles[idx] * (((Integer.rotateLeft(h3, 29) - h2 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    /**
     * Same output shape as hashMapKeysA; the key's hash code is multiplied into h2 and its lowest
     * set bit feeds h4.
     */
    public Map<String, String> hashMapKeysD(Map<String, String> m, String prefix) {
        int h1 = this.seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h0 = 577017927;
        int h2 = reversedBytes ^ 0x22649847;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h3 = k.hashCode();
            h2 = h2 * h3 ^ this.seed + h0;
            int h4 = h0 + (Integer.lowestOneBit(h3) ^ h2);
            h0 = (h1 + h2) * 93 + (h2 + h4) ^ h4;
            // Two passes folding a rotation of h0 into h2.
            for (int step = 0; step < 2; step++) {
                h2 ^= Integer.rotateRight(h0, h0 & 0x1f) - ((h0 | h2) ^ h0 & 0x21);
            }
            h1 = (this.seed | h2) ^ h2 & 0x2d3;
            // Three passes, j1 from 2 down to 0, with j1 entering both sides of the update to h0.
            for (int j1 = 2; j1 >= 0; j1--) {
                if (Integer.rotateRight(h2, h1 & 0x1f) == h0) {
                    h0 ^= h0 - h2;
                } else {
                    h0 -= h1 + j1 - (h0 + j1) * 631;
                }
            }
            String keyOut = prefix + k + Integer.toHexString(Integer.rotateLeft(h0, 3) - h2 ^ h1);
            result.put(keyOut, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Returns running differences: result[i] equals minus the sum of the terms for elements 0..i,
     * with wrapping, so terms 5 and 7 would give [-5, -12].
     */
    public long[] accumulateLongsNeg(int[] list) {
        int h1 = this.seed;
        int reversed = Integer.reverse(h1);
        int h3 = 577017193;
        int h2 = reversed ^ 0x22649569;
        int n = list == null ? 0 : Math.min(list.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = list[idx];
            // The four entries are taken from the state before v enters, which happens only after
            // the loop.
            int[] hArr = new int[]{(h1 | h2) ^ h1 & 0x37b, Integer.rotateLeft(h1, h1 & 0x1f), h3 ^ h1, h2 ^ Integer.reverseBytes(h3)};
            for (int k = 0; k < 4; k++) {
                h2 ^= hArr[k] * h3;
            }
            // The element's value enters the state here, by subtraction from h2.
            h2 -= v;
            int h4 = h3 + Integer.rotateRight(h2, h2 & 0x1f);
            h3 = h4 ^ (Integer.bitCount(this.seed) ^ h2) - (h4 ^ h1);
            // When the test holds, h1 and h3 absorb more state; otherwise h2 is rebuilt from v and
            // h1.
            if (((h1 | h2) ^ h1 & 0x28e) <= h3) {
                h1 += (this.seed + h2) * 571;
                h3 ^= (h3 + h1) * 105;
            } else {
                h2 = v * h1 - (h3 ^ h1);
            }
            acc -= (long) (Integer.rotateLeft(h3, 2) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
            result[idx] = acc;
        }
        return result;
    }

    /**
     * Same output shape as hashMapKeysA, but the suffix is computed without the key or value, so
     * it depends only on seed and on the entry's position in m's iteration order.
     */
    public Map<String, String> hashMapKeysE(Map<String, String> m, String prefix) {
        int h2 = this.seed;
        int bitCount = Integer.bitCount(h2);
        int h0 = 577017831;
        int h1 = bitCount ^ 0x226497e7;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h4 = h1 - (h0 - h2 + (Integer.reverseBytes(h0) ^ h2));
            int h3 = h0 >>> (h2 & 0x1f) ^ this.seed * h4;
            h1 = h4 - (((h2 | h4) ^ h2 & 0x118) - (h4 >> (h4 & 0x1f)));
            Integer.rotateLeft(h3, h1 & 0x1f);
            // Two passes that subtract from h1 a mix of h2 and h3 shifted by the seed's low five
            // bits.
            for (int j = 0; j < 2; j++) {
                h1 -= (h1 ^ h2) - (h3 << (this.seed & 0x1f));
            }
            h2 -= Integer.rotateLeft(h2, h1 & 0x1f);
            h0 = h3 - (h1 - h3);
            // The hex suffix comes from (rotateLeft(h0, 24) - h1) ^ h2.
            String keyOut = prefix + k + Integer.toHexString(Integer.rotateLeft(h0, 24) - h1 ^ h2);
            result.put(keyOut, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1; target enters the starting
     * state through seed ^ target.
     */
    public int indexOfMatchAlt(int[] bucket, int target) {
        int h2 = this.seed ^ target;
        int reversedBytes = Integer.reverseBytes(h2);
        int h0 = 577017478;
        int h1 = reversedBytes ^ 0x22649686;
        int n = bucket == null ? 0 : Math.min(bucket.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = bucket[idx];
            // The selector is masked to 0..3, and each value has its own case; v enters only in
            // cases 2 and 3 here.
            switch ((Integer.bitCount(h0) ^ h1) & 3) {
                case 0: h2 += (h0 + h0) * 903; break;
                case 1: h2 = Integer.rotateLeft(h2, h2 & 0x1f); break;
                case 2: h0 += h1 ^ v; break;
                case 3: h2 ^= (h1 >>> (v & 0x1f)) + (h0 ^ h2); break;
                default: h1 ^= h0 - h0 - (this.seed + h1) * 533; break;
            }
            int h3 = h1 + Integer.rotateRight(h1, this.seed & 0x1f);
            int h4 = h2 ^ h0 - h0;
            // Four passes, k from 3 down to 0, comparing h4 * seed with k.
            for (int k = 3; k >= 0; k--) {
                int cur = this.seed;
                if (h4 * cur == k) {
                    h3 -= cur * h3;
                } else {
                    h4 ^= Integer.bitCount(h3) ^ h3;
                }
            }
            h1 = h3 - ((h4 ^ h4) - (h4 - h0));
            h0 = h4 * h1 ^ v + h1;
            h2 = h0 << (this.seed & 0x1f);
            // Later matches replace earlier ones because the loop does not stop.
            if ((Integer.rotateLeft(h0, 1) + h1 ^ h2) == target) result = idx;
        }
        return result;
    }

    /**
     * Same output shape as hashMapKeysA; as in hashMapKeysE, the state never reads the key, so the
     * suffix depends only on seed and on the entry's position.
     */
    public Map<String, String> hashMapKeysF(Map<String, String> m, String prefix) {
        int h1 = this.seed;
        int bitCount = Integer.bitCount(h1);
        int h0 = 577017187;
        int h2 = bitCount ^ 0x22649563;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h3 = h2 + h1;
            int h4 = h0 + (this.seed + h1);
            h0 = h4 + (h3 + h4);
            h1 ^= h1 - h0 - h0 * h1;
            Integer.rotateRight(h1, h3 & 0x1f);
            Integer.bitCount(h0);
            // Four passes that fold the byte-reversed seed and h1 into h3.
            for (int j3 = 0; j3 < 4; j3++) {
                int cur = this.seed;
                h3 ^= Integer.reverseBytes(cur) ^ h1 ^ h3 + cur;
            }
            h2 = h3 + (((h3 | h3) ^ h3 & 0x169) + h3 * h1);
            String keyOut = prefix + k + Integer.toHexString(Integer.rotateLeft(h0, 30) + h2 ^ h1);
            result.put(keyOut, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Maps one int to another; the seed is read only in the first step, as value ^ seed, so the
     * result depends only on that XOR. For example, value 3 with seed 5 gives the same result as
     * value 5 with seed 3, since both XORs are 6.
     */
    public int permuteInt(int value) {
        int h2 = value ^ this.seed;
        int h1 = Integer.reverse(h2) ^ 0x2264973b;
        // Two passes; the shift distance comes from h1, which does not change inside the loop.
        for (int i2 = 0; i2 < 2; i2++) {
            h2 = h2 + (Integer.reverseBytes(577017659) ^ h2) - (577017659 << (h1 & 0x1f));
        }
        int h3 = h2 + (Integer.rotateRight(h2, h1 & 0x1f) + (h2 - 577017659));
        int h4 = h1 + (h1 - 1) ^ Integer.rotateLeft(h3, h3 & 0x1f) + (h3 - 577017659);
        int h5 = h4 - ((h3 + h4) * 407 ^ 577017659 - h3) ^ (Integer.reverse(577017659) ^ h3);
        // Precedence makes the result h3 ^ (rotateLeft(577017659, 5) + h5).
        return h3 ^ Integer.rotateLeft(577017659, 5) + h5;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1; the starting state uses the
     * bit count of seed ^ target.
     */
    public int findIndexStep(int[] bucket, int target) {
        int h2 = this.seed ^ target;
        int bitCount = Integer.bitCount(h2);
        int h0 = 577017411;
        int h1 = bitCount ^ 0x22649643;
        int n = bucket == null ? 0 : Math.min(bucket.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = bucket[idx];
            // Cases 0 and 1 have their own updates, while 2 and 3 share the default.
            switch ((h1 + h0) & 3) {
                case 0: h0 += h0; break;
                case 1: h1 ^= h2 ^ h2; break;
                default: h2 -= h1; break;
            }
            int h3 = h0 * h2;
            int cur = this.seed;
            h0 = h3 - (h1 ^ cur);
            h1 += Integer.highestOneBit(cur) ^ h0;
            h2 -= (h0 | h0) ^ h0 & 0x388;
            // Later matches replace earlier ones, as in the other index searches.
            if ((Integer.rotateLeft(h0, 18) ^ h2 ^ h1) == target) result = idx;
        }
        return result;
    }

    /**
     * Mixes one int with the seed; value enters through seed ^ value and also directly, in the
     * product, the highest-bit term and the final rotate distance.
     */
    public int mixScalar(int value) {
        int h2 = this.seed ^ value;
        int reversedBytes = Integer.reverseBytes(h2);
        int h0 = 577017534;
        int h1 = reversedBytes ^ 0x226496be;
        int h3 = h1 - (h1 * value + (577017534 - h1));
        // Shifting h3 left by 30 keeps only its two lowest bits, now at the top of the word,
        // before the signed comparison with h2.
        if (h3 << 30 <= h2) {
            int shifted = 577017534 << (h2 & 0x1f);
            h3 = shifted ^ h2 - shifted;
        } else {
            h0 = 0x226496be ^ (this.seed + h3) * 195;
        }
        int rotated = Integer.rotateLeft(h3, h0 & 0x1f);
        int h4 = (Integer.highestOneBit(value) ^ h2) - h2 * value;
        // Addition binds tighter than XOR, so the result is rotateRight(h2, value & 31) ^
        // (rotateLeft(h4, 31) + (h3 - (rotated >> (rotated & 0x1f)))).
        return Integer.rotateRight(h2, value & 31) ^ Integer.rotateLeft(h4, 31) + (h3 - (rotated >> (rotated & 0x1f)));
    }

    /**
     * Running totals as in accumulateLongs: result[i] is the wrapped sum of the terms for elements
     * 0..i, and each term packs the state into its high word with h0 in its low word.
     */
    public long[] accumulateLongsB(int[] bucket) {
        int h2 = this.seed;
        int reversed = Integer.reverse(h2);
        int h0 = 577017574;
        int h1 = reversed ^ 0x226496e6;
        long acc = 0L;
        int n = bucket == null ? 0 : Math.min(bucket.length, 32);
        long[] result = new long[n];
        for (int idx = 0; idx < n; idx++) {
            int v = bucket[idx];
            // Two passes that mix h2 and h0 before the element is read.
            for (int k = 0; k < 2; k++) {
                h2 -= (h2 ^ h0) - (h2 >> (this.seed & 0x1f));
                h0 ^= h1 + h2;
            }
            int h3 = h0 ^ h1 - h0 + (Integer.reverse(h2) ^ h1);
            h1 ^= h3 * h3 ^ (h2 + h2) * 275;
            int h4 = h2 - h2 ^ Integer.rotateRight(h1, v & 0x1f);
            // The low two bits of the rotated h3 pick the update: 0 and 1 have their own cases,
            // and 2 and 3 share the default.
            switch (Integer.rotateRight(h3, this.seed & 0x1f) & 3) {
                case 0: h3 += (Integer.bitCount(this.seed) ^ h3) - (Integer.bitCount(h4) ^ h3); break;
                case 1: h4 += Integer.reverseBytes(v) ^ h4; break;
                default: h3 += h4 - v; break;
            }
            h2 = (h4 << (h3 & 0x1f)) + (h1 - v);
            h0 = h3 + (h1 << (h1 & 0x1f));
            // The term is (high << 32) ^ (h0 & 0xffffffffL), added to acc with wrapping.
            acc += (long) (Integer.rotateLeft(h0, 26) ^ h2 ^ h1) << 32 ^ h0 & 0xffffffffL;
            result[idx] = acc;
        }
        return result;
    }

    /**
     * Returns one int for each of the first 32 positions, each taken from the state after that
     * position's update.
     */
    public int[] scrambleIntsD(int[] bucket) {
        int h0 = this.seed;
        int reversedBytes = Integer.reverseBytes(h0);
        int h2 = 577017170;
        int h1 = reversedBytes ^ 0x22649552;
        int n1 = bucket == null ? 0 : Math.min(bucket.length, 32);
        int[] out = new int[n1];
        for (int idx = 0; idx < n1; idx++) {
            int v = bucket[idx];
            // The branch tests h2 + h0 against h1; only the else side changes h1 before the shared
            // update of h0.
            if (h2 + h0 != h1) {
                int cur = this.seed;
                h2 -= h2 - cur;
                h0 ^= cur + h0 ^ h2 >> (h2 & 0x1f);
            } else {
                h1 += (h1 | h0) ^ h1 & 0x3a7;
            }
            h0 = (h0 + (Integer.lowestOneBit(h2) ^ h1) ^ Integer.reverse(h2)) - (h1 - this.seed);
            // Output is (rotateLeft(h2, 25) + h1) ^ h0, since addition binds tighter than XOR.
            out[idx] = Integer.rotateLeft(h2, 25) + h1 ^ h0;
        }
        return out;
    }

}
