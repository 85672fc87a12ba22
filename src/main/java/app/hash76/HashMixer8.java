/*
 * Maps strings, int and double arrays, byte arrays, maps, nested arrays and single ints to
 * pseudo-random outputs: bucket histograms, sorted mixes, packed long sequences, running sums,
 * re-keyed maps, token splits, scaled doubles and short printable strings. Each method starts
 * three int registers (x, y, z) from the public seed field and, in some methods, an input int. It
 * then folds each capped input element into those registers with wrapping 32-bit arithmetic and
 * derives each output from a rotate, add or XOR of the registers. The methods write no fields, so
 * no method depends on another or on call order. The only shared state is seed, read afresh on
 * every call.
 */
package app.hash76;

import app.hash41.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by a fixed seed.
 */
public final class HashMixer8 {
    /**
     * Read at the start of every method and inside most mixing steps, so assigning a new value
     * changes the output of every later call. No method in the class writes it.
     */
    public int seed = 785635;
    public final long salt = 473053745L;

    /**
     * Builds a 13-slot histogram from at most the first 64 characters. Each character adds a
     * weight of 1 to 4 to one slot, so the slot totals always sum to between len and 4*len.
     */
    public int[] bucketCountsA(String raw) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1C323C9B;
        int z = 473054363;
        // A null string is treated as empty, so the loop does not run and the result is thirteen
        // zeros.
        String text = raw == null ? "" : raw;
        // Characters at index 64 and beyond never affect the counts.
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            // The capped text is read from its end backwards: for "abc" the order is c, b, a. A
            // reversed input therefore usually gives different counts.
            char c = text.charAt(len - 1 - i);
            // Only values 0 and 1 have their own branch; 2 and 3 both fall to the last branch.
            int k = (y + x) & 3;
            if (k == 0) {
                z -= (y - x) + (y << (seed & 31));
            } else if (k == 1) {
                x ^= (y << (z & 31)) + (z - seed);
            } else {
                x ^= y ^ y;
            }
            int t = z - ((y << (seed & 31)) ^ Integer.rotateRight(z, y & 31));
            y -= x - x;
            x ^= t + seed - (x + x) * 495;
            z = ((x | y) ^ (x & 0x2D5)) + (c + y) * 549;
            // Masking with 0x7FFFFFFF clears the sign bit before % 13. Java's % keeps the sign of
            // a negative dividend, so without the mask the index could be negative and throw.
            int bucket = (((Integer.rotateLeft(z, 28) + y) ^ x) & 0x7FFFFFFF) % 13;
            // The weight is taken from the low two bits of y after this character's mixing: y & 3
            // = 2 adds 3.
            buckets[bucket] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one mixed int per input element from the first 32, then returns those derived values
     * sorted. The input values themselves are not sorted and not returned. A null array gives an
     * empty result.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1C323DDA;
        int z = 473054682;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // The low five bits of each value choose the shift. Later values see registers already
            // changed by earlier ones, so result[i] depends on every element up to i.
            z -= (z >> (value & 31)) + (z + value);
            int t = y - (((x + value) * 695) ^ (Integer.highestOneBit(value) ^ y));
            int u = t - ((Integer.bitCount(x) ^ x) + (t - value));
            x -= (u + u) * 53;
            y = ((seed + x) * 779) ^ (x ^ z);
            result[i] = Integer.rotateLeft(z, 24) ^ x ^ y;
        }
        // Insertion sort in place. The strict comparison below never moves equal keys past each
        // other, so ties keep their generated order.
        for (int i = 1; i < len; i++) {
            int key = result[i];
            int j = i - 1;
            // descending swaps the test from greater-than to less-than. For generated values [3,
            // 1, 2], ascending gives [1, 2, 3] and descending gives [3, 2, 1].
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Returns one packed long per step. seedIn sets both the starting register x and the step
     * count.
     */
    public List<Long> longSequenceA(int seedIn) {
        int x = seedIn ^ seed;
        int y = Integer.bitCount(x) ^ 0x1C323B3A;
        int z = 473054010;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: seedIn -5 or 0 gives an empty list, 5 gives five entries
        // and 100 gives 64.
        int max = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < max; i++) {
            // Compares the products after 32-bit wraparound, so an overflowing product can still
            // match.
            if ((z + z) * 405 == y) {
                y = y + ((seed + y) ^ (y - seed)) - (z + i) * 609;
            } else {
                x ^= seed * x - ((z | z) ^ (z & 0x2A7));
            }
            int t = x + (seed + x - (Integer.bitCount(i) ^ y));
            int u = z + ((z + y) * 427 - (y - z));
            z = u ^ ((Integer.lowestOneBit(seed) ^ t) - ((y | u) ^ (y & 0x340)));
            x = t + (Integer.highestOneBit(i) ^ z);
            // An arithmetic shift keeps the sign, so a negative z always takes this branch.
            if ((z >> (y & 31)) < 1) {
                x += Integer.rotateLeft(y, z & 31) - (Integer.reverseBytes(seed) ^ y);
            } else {
                z -= z + seed - (z << (seed & 31));
            }
            // The high word is the mix and the low word is z. The 0xFFFFFFFFL mask stops sign
            // extension: z = -1 fills only the low 32 bits instead of all 64.
            long value = ((long) (Integer.rotateLeft(z, 21) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL);
            out.add(value);
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map, renaming each key as prefix + key + hex
     * suffix. The suffix comes from registers carried across entries, so the same key gets a
     * different suffix at a different position in the iteration.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323C0C;
        int z = 473054220;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map; a null prefix adds nothing before the key.
        if (source == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            int[] parts = new int[3];
            // String.valueOf turns a null key into "null", so it still has a hash code and is
            // renamed.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = (x - (z * y - ((z | y) ^ (z & 0x39B)))) ^ (y << (z & 31));
            int u = Integer.bitCount(t) ^ y;
            x = t - y * h;
            parts[0] = Integer.rotateRight(x, seed & 31);
            parts[1] = u + y;
            parts[2] = u * h;
            // Folds the three intermediate parts into u so that the key hash h reaches the suffix
            // through several paths.
            for (int i = 0; i < 3; i++) {
                u += Integer.reverseBytes(parts[i]) ^ y;
            }
            for (int i = 0; i < 3; i++) {
                x ^= (seed ^ x) - (y + h);
                u += (u + u) * 671;
            }
            z = u + (((u | y) ^ (u & 0x176)) + Integer.rotateLeft(x, y & 31));
            // toHexString writes the value as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters.
            String mixedKey = pre + key + Integer.toHexString((Integer.rotateLeft(z, 31) + y) ^ x);
            // If two renamed keys coincide, the later value replaces the earlier one, so the
            // result can have fewer entries than the source. Null values become the string "null".
            out.put(mixedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the pair with seed, then computes the greatest common divisor of two positive longs
     * offset from |left| and |right|. It returns that divisor XORed with the remaining mix.
     */
    public long mixPairLong(int left, int right) {
        int x = left ^ right ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323D75;
        int z = 0x1C323D75 | seed;
        z = z ^ 0x61;
        z = z ^ (x >>> (y & 31));
        // Runs three rounds with i = 3, 2, 1, so the (i - 1) term takes 2, 1, 0.
        for (int i = 3; i > 0; i--) {
            if ((y << (z & 31)) >= z) z += y; else y -= (x - y) + ((z | (i - 1)) ^ (z & 0x371));
        }
        int mix = x + ((seed ^ z) + x * left);
        int shift = z & 31;
        if ((mix >>> shift) > y) {
            y = Integer.rotateRight(y, shift);
            mix = (mix ^ seed) + (y - z);
        } else {
            z -= (mix ^ z) + (z + y);
        }
        int tail = y - (y << (z & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding at least 1
        // keeps a above zero. Example: left = -5 and mix & 0xFF = 3 give a = 9.
        long a = Math.abs((long) left) + (mix & 0xFF) + 1L;
        long b = Math.abs((long) right) + (z & 0xFF) + 1L;
        // Euclid's algorithm; b shrinks every step, so the loop ends with a holding the gcd. For a
        // = 12, b = 18 the pairs are (18, 12), (12, 6), (6, 0), giving 6.
        while (b != 0L) {
            long t = a;
            a = b;
            b = t % b;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // of the upper 32 bits.
        return a ^ (mix ^ Integer.rotateLeft(z, 31) ^ tail);
    }

    /**
     * Uses the same 0..64 count rule as longSequenceA with a different mixing step. Entry i
     * depends on every earlier step.
     */
    public List<Long> longSequenceB(int seedIn) {
        int x = seedIn ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323B24;
        int z = 473053988;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < max; i++) {
            for (int j = 0; j < 3; j++) {
                x ^= seed + y;
            }
            z = (z - (Integer.bitCount(seed) ^ x)) + (Integer.reverseBytes(y) ^ x);
            int t = y - (Integer.rotateRight(x, seed & 31) + (seed + x));
            x += (t & 0x73) ^ (t | t);
            y = (z ^ x) - ((x | x) ^ (x & 0x239));
            // Packs the rotated mix into the high word and z into the low word, the same layout as
            // the other sequence methods.
            long packed = ((long) (Integer.rotateLeft(z, 14) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces and ends a piece after any character
     * where a bit of the mix is clear. Joining the tokens in order always reproduces the capped
     * text, and no token is empty.
     */
    public String[] splitTokens(String input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1C323B94;
        int z = 473054100;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Each character feeds y first, so the split test below depends on every character
            // read so far.
            y -= (x - y) ^ (x + c);
            for (int loop = 0; loop < 2; loop++) {
                if (z - x != y) z += (y | z) ^ (y & 0x216);
                else x += (z * z) ^ (Integer.highestOneBit(y) ^ z);
            }
            z = (Integer.rotateRight(y, c & 31) - x * y) ^ (x * seed + (seed + y));
            current.append(c);
            // A piece ends when bit 2 of the mix is zero, so about half the characters end one;
            // the bit is not tied to the text content.
            if (((Integer.rotateLeft(z, 5) ^ x ^ y) & 4) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps any trailing characters that no split closed. An empty or null input gives an
        // empty array.
        if (current.length() > 0) tokens.add(current.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Scans up to 32 positions and returns the index where a generated probe equals target, or -1.
     * The target enters only through the starting x and the comparison.
     */
    public int indexOfValue(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.reverseBytes(x) ^ 0x1C323A39;
        int z = 473053753;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // Only the element count of values drives the probe sequence.
        for (int i = 0; i < len; i++) {
            int shift = z & 31;
            y = ((y * z) ^ Integer.rotateRight(x, shift)) - (z ^ z);
            for (int k = 3; k > 0; k--) {
                y = y - (z - x) + Integer.rotateLeft(z, (k - 1) & 31);
            }
            for (int k = 0; k < 2; k++) {
                y += Integer.rotateRight(z, shift);
            }
            z += (seed ^ x) - y * x;
            int probe = (Integer.rotateLeft(z, 20) - y) ^ x;
            // found is overwritten on every match, so the last matching index wins. A null or
            // empty array returns -1.
            if (probe == target) found = i;
        }
        return found;
    }

    /**
     * Scales each of up to 32 doubles by a factor from the running mix. The factor's sign follows
     * the input and its size is at most 128.
     */
    public double[] scaleDoublesA(double[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1C323DA4;
        int z = 473054628;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the upper half
            // of each double (sign, exponent and high mantissa) does not reach the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = y & 31;
            z = ((z | seed) ^ (z & 0x14B)) - (z >>> shift);
            // Low two bits choose the branch; values 2 and 3 share the last one.
            int branch = (bits + x) * 157 & 3;
            if (branch == 0) {
                y = (y ^ Integer.reverse(seed)) + seed * x;
            } else if (branch == 1) {
                x -= (y >>> shift) ^ (y ^ y);
            } else {
                y ^= (x ^ seed) + (y - seed);
            }
            x = x ^ (Integer.reverse(z) ^ x) ^ z;
            // The numerator is 1..128 and the denominator |y| + 1 is at least 1, so the divisor is
            // never zero. Example: 2.0 with mask result 63 and y = -3 gives 2.0 * 64 / 4 = 32.0.
            // NaN stays NaN and zero stays zero.
            out[i] = values[i] * ((((Integer.rotateLeft(z, 30) + y) ^ x) & 0x7F) + 1.0D) / (Math.abs((double) y) + 1.0D);
        }
        return out;
    }

    /**
     * Reduces an ordered pair to one int. left appears alone in several terms, so swapping the
     * arguments usually changes the result.
     */
    public int mixPairInt(int left, int right) {
        int x = left ^ right ^ seed;
        int y = Integer.reverse(x) ^ 0x1C323B8A;
        int z = 473054090;
        // The product wraps, so this test can take either branch for any sign of left.
        if (z * left >= left) {
            z = z - (((0x1C323B8A | left) ^ 0x8A) + (x ^ x)) - ((y - left) ^ (x - seed));
        } else {
            x = (Integer.reverse(z) ^ y) - x * y;
        }
        int w = (z + z) ^ y;
        int v = x ^ ((seed | w) ^ (w & 0x19A));
        // Four rounds; each compares a w-derived value with z to choose between subtracting and
        // adding.
        for (int i = 4; i > 0; i--) {
            if (((w | (i - 1)) ^ (w & 0x1E3)) <= z) {
                v -= (z | w) ^ (z & 0x43);
            } else {
                v += Integer.rotateLeft(w, v & 31) ^ (w - z);
            }
        }
        int m = w ^ (Integer.reverseBytes(w) ^ w ^ Integer.rotateRight(v, v & 31));
        return m ^ ((v - (m + v + Integer.rotateRight(z, z & 31))) ^ Integer.rotateLeft(z, 20));
    }

    /**
     * Uses the same 0..64 count rule as the other sequence methods. The step index i is
     * bit-reversed and folded into z each round.
     */
    public List<Long> longSequenceC(int seedIn) {
        int x = seedIn ^ seed;
        int y = Integer.reverse(x) ^ 0x1C323D9A;
        int z = 473054618;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < max; i++) {
            x -= ((z | z) ^ (z & 0xFC)) + (y - y);
            int t = z - z * y;
            y -= seed;
            int u = t - ((Integer.reverse(y) ^ y) - (Integer.reverse(x) ^ x));
            z = (Integer.reverse(i) ^ y) - (u - x);
            // The low two bits of z + seed choose the update; values 2 and 3 both XOR y with x.
            int branch = (z + seed) & 3;
            if (branch == 0) x += (z >>> (y & 31)) + (Integer.lowestOneBit(i) ^ y);
            else if (branch == 1) x += (z ^ y) - Integer.rotateLeft(x, seed & 31);
            else y ^= x;
            long packed = ((long) ((Integer.rotateLeft(z, 25) - y) ^ x) << 32) ^ (z & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Builds a 5-slot histogram from the first 64 characters in forward order. Each character adds
     * 1 to 4 to the slot chosen by the masked mix % 5.
     */
    public int[] bucketCountsB(String input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323BA3;
        int z = 473054115;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = z - (z + z);
            // The character is folded through an OR with y and a masked y, so its bit pattern
            // enters x on every step.
            x -= x + t + ((c | y) ^ (y & 0x106));
            for (int k = 0; k < 2; k++) {
                x = (x ^ Integer.lowestOneBit(x)) + (t << (t & 31));
            }
            y += x * y;
            z = t - ((y + t) * 773 - ((t | t) ^ (t & 0x275)));
            for (int k = 0; k < 2; k++) {
                x = x + ((y - z) ^ (x + z)) + (z + z);
            }
            // The sign bit is cleared before % 5 so the slot stays in 0..4.
            int bucket = (((Integer.rotateLeft(z, 19) + y) ^ x) & 0x7FFFFFFF) % 5;
            buckets[bucket] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 bytes to as many output bytes. seedIn and seed seed the registers, so the same
     * bytes give different output for a different seedIn.
     */
    public byte[] transformBytes(byte[] values, int seedIn) {
        int x = seedIn ^ seed;
        int y = Integer.reverse(x) ^ 0x1C323BD7;
        int z = 473054167;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Widening a byte sign-extends it: 0xFF becomes -1, not 255.
            int b = values[i];
            z ^= Integer.reverseBytes(z) ^ x ^ (z ^ y);
            // Each pass adds z shifted right by its own low five bits; a shift of 0 doubles z.
            for (int k = 0; k < 2; k++) z += z >>> (z & 31);
            int t = y - (x - y);
            x -= z * b - Integer.rotateRight(t, z & 31);
            y = t - Integer.rotateRight(z, b & 31) + ((z | z) ^ (z & 0x328));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) ((Integer.rotateLeft(z, 1) + y) ^ x);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix of 0..1f
     * taken from the running mix. The same string can therefore be counted under several keys.
     */
    public Map<String, Integer> countStringsA(String[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1C323CE2;
        int z = 473054434;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            // The hash uses the untrimmed string while the key uses the trimmed one, so " a" and
            // "a" give different mixes. A null element hashes as 0.
            int h = value == null ? 0 : value.hashCode();
            int t = z ^ (z + h) * 241;
            for (int k = 0; k < 3; k++) {
                y -= x << (t & 31);
            }
            x ^= (y << (seed & 31)) + (h + t) * 499;
            z = t - y * y;
            // The suffix is one or two hex digits, so keys can merge across strings: "a" with
            // suffix "1f" and "a1" with suffix "f" both give "a1f".
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(((Integer.rotateLeft(z, 16) + y) ^ x) & 0x1F);
            // getOrDefault starts a new key at 1 and adds 1 to an existing count. The map keeps
            // first-seen key order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Uses the same 0..64 count rule. Each step runs four rounds that compare z ^ x with y before
     * z and x are rebuilt.
     */
    public List<Long> longSequenceD(int seedIn) {
        int x = seedIn ^ seed;
        int y = Integer.reverse(x) ^ 0x1C323B22;
        int z = 473053986;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < max; i++) {
            for (int k = 4; k > 0; k--) {
                if ((z ^ x) != y) {
                    x -= Integer.bitCount(y) ^ z;
                } else {
                    y += ((z | y) ^ (z & 0x19B)) - ((y | x) ^ (y & 0x175));
                }
            }
            // The unsigned shift by x's own low five bits brings high bits of x into z.
            z -= ((seed + y) * 333) ^ (x >>> (x & 31));
            int shift = y & 31;
            // The shift comes from y, so y's low bits decide how much of z and y survive into x.
            x = (z >>> shift) + (y << shift);
            long packed = ((long) (Integer.rotateLeft(z, 13) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Same key scheme as countStringsA, using only x and z as registers, with t rebuilt from each
     * string's hash.
     */
    public Map<String, Integer> countStringsB(String[] values) {
        int x = seed;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int z = 473054551;
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int h = value == null ? 0 : value.hashCode();
            int t = z * x + ((x | h) ^ (x & 0x20E));
            x = (x >>> (t & 31)) - (x - h);
            z -= z ^ x;
            for (int k = 4; k > 0; k--) {
                // Four rounds; each either rebuilds t from x or subtracts 2t from x, depending on
                // how x + (k - 1) compares with t.
                if (x + (k - 1) <= t) t = x - t + (x >> (t & 31));
                else x -= t + t;
            }
            int[] stages = {Integer.rotateRight(t, x & 31), z ^ x};
            for (int k = 0; k < 2; k++) {
                z -= stages[k] + z;
            }
            // Suffix is 0..1f in hex from the mix of z, x and t; counts merge when keys coincide.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 7) ^ x ^ t) & 0x1F);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles with the same factor formula as scaleDoublesA, using a different
     * register update.
     */
    public double[] scaleDoublesB(double[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1C323D9C;
        int z = 473054620;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t;
            // Compared after wraparound, so the test reflects the wrapped sum, not the
            // mathematical one: y + x with y = Integer.MAX_VALUE and x = 1 is negative.
            if ((y + x) > y) {
                z -= (x ^ seed) + Integer.rotateRight(z, seed & 31);
                t = x ^ (x - z);
            } else {
                t = (x & 0x2B8) ^ (x | x);
            }
            y ^= (y - z) ^ (z + t);
            int u = t ^ (t * bits + (z - z));
            z += (y | z) ^ (y & 0x266);
            x = u ^ bits ^ (z ^ z);
            // Numerator 1..128 over |y| + 1, as in the other scaling methods.
            out[i] = values[i] * ((((Integer.rotateLeft(z, 8) + y) ^ x) & 0x7F) + 1.0D) / (Math.abs((double) y) + 1.0D);
        }
        return out;
    }

    /**
     * Returns one long per element, each the XOR of all packed words so far. out[i] ^ out[i - 1]
     * gives back step i's packed word.
     */
    public long[] xorLongs(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323D89;
        int z = 473054601;
        long acc = 0L;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // y ^ y cancels, so y becomes the product term plus the value-dependent term.
            y = (y ^ y ^ ((z + x) * 211)) + (((z | value) ^ (z & 0x385)) ^ (seed * z));
            for (int k = 0; k < 3; k++) {
                z ^= (y - y) ^ (y ^ y);
            }
            int t = x ^ (x + z) * 597;
            // The test compares z against itself with seed's bits ORed in and the 0x34E bits
            // cleared, so it holds whenever those changes alter z.
            if (((z | seed) ^ (z & 0x34E)) != z) {
                int u = z - Integer.rotateRight(z, seed & 31);
                z = u + (seed * y - (Integer.highestOneBit(u) ^ u));
            } else {
                t ^= z - y + (value + z);
            }
            z -= Integer.reverseBytes(z) ^ z;
            x = t + (z - z - (y - t));
            // Packs the mix into the high word and z into the low word, then XORs it into the
            // accumulator.
            acc ^= ((long) ((Integer.rotateLeft(z, 8) + y) ^ x) << 32) ^ (z & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running sums of packed words. The long addition wraps silently on overflow.
     */
    public long[] accumulateHashes(int[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1C323C49;
        int z = 473054281;
        long acc = 0L;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Compares the wrapped product with y to pick one of two ways to build t from y and z.
            int t = (x + z) * 895 > y
                    ? y + ((Integer.lowestOneBit(seed) ^ y) + y * z)
                    : y + (z + z + (y << (value & 31)));
            int u = Integer.bitCount(value) ^ t;
            int v = u - (z + seed);
            z += z * v;
            x = v ^ (seed + v);
            for (int k = 4; k > 0; k--) {
                // Four rounds, each XORing t with one of two expressions chosen by whether (seed +
                // t) * 209 equals z.
                t ^= (seed + t) * 209 == z ? x - value : Integer.rotateLeft(x, (k - 1) & 31) - (Integer.reverseBytes(seed) ^ x);
            }
            y = t ^ (Integer.reverseBytes(value) ^ z);
            // Adds the packed word, high word from the mix and low word from z, to the running
            // total stored in out[i].
            acc += ((long) ((Integer.rotateLeft(z, 17) - y) ^ x) << 32) ^ (z & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds a 3-slot histogram from the first 64 characters in forward order, with weights 1 to
     * 4.
     */
    public int[] bucketCountsC(String input) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1C323DCF;
        int z = 473054671;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = y - ((z >>> (seed & 31)) - ((x | x) ^ (x & 0x214)));
            x -= ((t | c) ^ (t & 0x32A)) ^ (z + x);
            // x - x is 0, so this branch runs only when x is negative.
            if (x - x > x) {
                z ^= z ^ t ^ (Integer.reverseBytes(x) ^ t);
                t ^= seed + t;
            } else {
                x = z + z - (z - c);
            }
            int u = z + (Integer.rotateLeft(x, z & 31) ^ (z >> (x & 31)));
            y = t ^ (Integer.reverse(x) ^ t);
            z = u + ((Integer.highestOneBit(u) ^ x) - ((y | u) ^ (y & 0x8F)));
            // Masking and % 3 give a slot in 0..2.
            int bucket = ((Integer.rotateLeft(z, 8) ^ x ^ y) & 0x7FFFFFFF) % 3;
            buckets[bucket] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values into lists keyed 0..14. The lists store each value XORed with the y
     * of its step, not the original value. Keys appear in the map in order of first use.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323B6B;
        int z = 473054059;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // lowestOneBit of 0 is 0, so a zero value leaves t equal to z.
            int t = Integer.lowestOneBit(value) ^ z;
            int shift = x & 31;
            int u = y ^ (t - Integer.rotateLeft(z, shift));
            int v = seed * z + (u + z) * 305;
            z += Integer.rotateLeft(z, shift);
            // Takes the first branch whenever reversing x's bits leaves a non-zero value, that is,
            // whenever x is non-zero.
            if ((Integer.reverse(x) ^ v) != v) {
                int w = ((z | z) ^ (z & 0x314)) - Integer.rotateRight(z, z & 31);
                z = w - (w * v + (Integer.reverseBytes(value) ^ v));
            } else {
                v -= x - value + (z + x) * 169;
            }
            x ^= (v - v) ^ (v >> (z & 31));
            y = v - (v >>> (seed & 31));
            for (int k = 2; k > 0; k--) {
                y ^= z - seed;
                z += k - 1;
            }
            // Clearing the sign bit before % 15 keeps the key in 0..14.
            int bucket = (((Integer.rotateLeft(z, 4) - y) ^ x) & 0x7FFFFFFF) % 15;
            // Creates a bucket's list on its first value and reuses it after that.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters together with seedIn. A null or empty string returns the mix
     * of the starting registers alone.
     */
    public int hashStringWithSeed(String raw, int seedIn) {
        int x = seedIn ^ seed;
        int y = Integer.reverse(x) ^ 0x1C323C7F;
        int z = 473054335;
        String text = raw == null ? "" : raw;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int shift = y & 31;
            int t = z + (y - y + (x >> shift));
            int u = x + (t - y);
            int v = (Integer.bitCount(seed) ^ u) - (t - u);
            // Rarely true; when it is, y is rebuilt from the character, otherwise v is reduced by
            // a rotation of itself.
            if (v - seed == y) {
                int w = y - ((u >> shift) - (y + c) * 631);
                y = ((w & 0x39E) ^ (w | c)) - (u ^ u);
            } else {
                v -= Integer.rotateRight(v, c & 31);
            }
            x = u - (Integer.rotateRight(v, u & 31) ^ Integer.rotateRight(y, y & 31));
            z = ((y + y) * 809) ^ v;
            // Two rounds that fold x into z through an OR and a masked AND.
            for (int k = 0; k < 2; k++) {
                z -= (x | z) ^ (x & 0x2FC);
            }
        }
        // The final combination of all three registers is the hash.
        return (Integer.rotateLeft(z, 20) + y) ^ x;
    }

    /**
     * Same key-and-count scheme as countStringsA with its own mixing. The suffix is 0..1f in hex.
     */
    public Map<String, Integer> countStringsC(String[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1C323BC0;
        int z = 473054144;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int h = value == null ? 0 : value.hashCode();
            z ^= (z * x) ^ ((z | x) ^ (z & 0x352));
            int t = x ^ ((h + y) * 597 - (z + z));
            // Three rounds. The round counter k enters through reverseBytes, so each round changes
            // y differently.
            for (int k = 0; k < 3; k++) {
                int u = (seed ^ z) + (t >> (z & 31));
                y = u ^ (Integer.bitCount(t) ^ t ^ (Integer.reverseBytes(k) ^ u));
            }
            x = t - (Integer.rotateRight(t, t & 31) ^ ((z | t) ^ (z & 0x309)));
            // y is rebuilt from the new x, so the suffix below depends on both.
            y = x - y;
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 24) ^ x ^ y) & 0x1F);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Produces one output character per input character, up to 64, reading the capped text from
     * its end. Every output character lies between space (32) and underscore (95).
     */
    public String scrambleString(String raw) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1C323B3A;
        int z = 473054010;
        String text = raw == null ? "" : raw;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads backwards, so "ab" feeds b and then a.
            char c = text.charAt(len - 1 - i);
            // The character's low five bits set the shift of y, so characters differing only above
            // bit 4 shift by the same amount.
            z = (z ^ Integer.lowestOneBit(seed)) + y * x - (y << (c & 31));
            y = ((y & 0x1B5) ^ (y | x)) + (y + y) * 497;
            int t = x + (Integer.reverseBytes(z) ^ x);
            for (int k = 0; k < 2; k++) {
                int u = z ^ (((y | z) ^ (y & 0x3D6)) + (z + z));
                z = u + (((t | u) ^ (t & 0x263)) ^ (t + k));
            }
            x = t ^ ((Integer.reverse(seed) ^ y) - (z >> (t & 31)));
            // The low six bits of the mix plus 32: a mix of 0 gives ' ' and 63 gives '_'.
            char ch = (char) ((((Integer.rotateLeft(z, 23) + y) ^ x) & 0x3F) + 32);
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Returns running differences: each packed word is subtracted from the accumulator, and long
     * arithmetic wraps on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323D5A;
        int z = 473054554;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        // Only the length of values feeds the mix.
        for (int i = 0; i < len; i++) {
            for (int k = 0; k < 2; k++) y += y ^ x;
            // Folds x, y, z and seed into y in one expression; z keeps its starting value in every
            // step.
            y ^= (((x + ((y << (seed & 31)) + (x + z) * 653)) | z) ^ 0x58) - (y + y) * 993;
            // Shifting y left by its own low five bits can clear most of it, so x often has many
            // low zero bits.
            x = y << (y & 31);
            acc -= ((long) ((Integer.rotateLeft(z, 9) - y) ^ x) << 32) ^ (z & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running sums like accumulateHashes, with the element folded in through z.
     */
    public long[] accumulateLongsB(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1C323B21;
        int z = 473053985;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int k = 0; k < 2; k++) y ^= x - z;
            int t = y - (z + y) * 943;
            int u = z - (t + value);
            // The two u terms cancel, so z ends equal to the current element.
            z = u ^ (u ^ value);
            int v = z * x;
            // The low two bits of z * x choose how y is rebuilt; values 2 and 3 both take the
            // default.
            switch (v & 3) {
                case 0: y = t ^ (Integer.rotateLeft(x, t & 31) + (t + t)); break;
                case 1: y = t - (Integer.bitCount(seed) ^ z); break;
                default: y = t - value - v; break;
            }
            acc += ((long) ((Integer.rotateLeft(z, 25) + y) ^ x) << 32) ^ (z & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles with the shared factor formula. The low half of each value's bit
     * pattern reaches y only in the rare branch below.
     */
    public double[] scaleDoublesC(double[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1C323E12;
        int z = 473054738;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            x ^= x - z - (x + x);
            y += Integer.highestOneBit(x) ^ y;
            // The test is zero only when every set bit of x lies within 0xCA; otherwise z is
            // rotated and scaled.
            if (((x | x) ^ (x & 0xCA)) == 0) y = z - z + ((bits | z) ^ (z & 0x2A));
            else z = Integer.rotateRight(z, y & 31) + (z + z) * 941;
            z ^= (z | x) ^ (z & 0x1C);
            // Numerator 1..128 over |y| + 1, so a zero input always gives a zero output.
            out[i] = values[i] * ((((Integer.rotateLeft(z, 19) + y) ^ x) & 0x7F) + 1.0D) / (Math.abs((double) y) + 1.0D);
        }
        return out;
    }

    /**
     * Folds a long array down to one packed long. With a null or empty array it returns the packed
     * starting registers.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1C323B6F;
        int z = 473054063;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // Only the number of elements affects the result.
        for (int i = 0; i < len; i++) {
            // Adds y shifted right by its own low five bits to z.
            z += y >>> (y & 31);
            int t = 0;
            for (int k = 3; k > 0; k--) {
                int u = z ^ z;
                t = u - ((z << (u & 31)) - (x ^ z));
            }
            for (int k = 0; k < 3; k++) {
                x -= (t + x) ^ ((seed | t) ^ (t & 0x2BA));
            }
            y = (seed | x) ^ (x & 0x140);
        }
        // Same packing as the sequence methods: mix in the high word, z in the low word.
        return ((long) ((Integer.rotateLeft(z, 17) - y) ^ x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Builds a 9-slot histogram from the first 64 characters read backwards, with weights 1 to 4.
     */
    public int[] bucketCountsD(String input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323B7C;
        int z = 473054076;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // The character's low five bits set the shifts used on y below.
            int shift = c & 31;
            int t = z - (y >> shift);
            int u = y + ((y >> (t & 31)) - Integer.rotateLeft(y, shift));
            int v = t ^ Integer.bitCount(x) ^ (t - c);
            y = u ^ c;
            // Three rounds that rebuild y from v and add a v-based term to x; v itself does not
            // change inside the loop.
            for (int k = 0; k < 3; k++) {
                y = (Integer.highestOneBit(seed) ^ v) + Integer.rotateLeft(v, v & 31);
                x += v + v - (y >>> (seed & 31));
            }
            z = v - (x * x + (c + y) * 573);
            // Masking and % 9 give a slot in 0..8.
            int bucket = ((Integer.rotateLeft(z, 6) ^ x ^ y) & 0x7FFFFFFF) % 9;
            buckets[bucket] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a 5-slot histogram, with weights 1 to 4 and slots 0..4 from the masked mix % 5.
     */
    public int[] bucketCountsE(String input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323AD0;
        int z = 473053904;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        // Only the input length drives the counts.
        for (int i = 0; i < len; i++) {
            int t = y - ((y << (y & 31)) ^ (Integer.highestOneBit(z) ^ z));
            // Four rounds of multiply-and-add on t, all wrapping in 32 bits.
            for (int k = 0; k < 4; k++) {
                t = (t + x) * 867 + (z - seed);
            }
            int u = (t - (t ^ seed)) ^ (z ^ seed);
            z ^= x - u;
            y = u + (Integer.rotateLeft(z, seed & 31) ^ ((x | x) ^ (x & 0x15B)));
            x += z * seed - Integer.rotateLeft(x, seed & 31);
            int bucket = ((Integer.rotateLeft(z, 29) ^ x ^ y) & 0x7FFFFFFF) % 5;
            buckets[bucket] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one mixed int per element, up to 32. Each output depends on all earlier elements
     * through the carried registers.
     */
    public int[] mixInts(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323B9D;
        int z = 473054109;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = x - (((y + value) * 101) ^ (y << (x & 31)));
            // Four rounds of z += z ^ t.
            for (int k = 0; k < 4; k++) z += z ^ t;
            int u = z ^ value ^ (t << (t & 31));
            for (int k = 0; k < 4; k++) {
                // Four rounds chosen by whether t + u equals z; the usual path XORs u with t and
                // subtracts a seed-and-z term.
                if (t + u == z) u += u << (seed & 31);
                else u = (u ^ t) - (Integer.reverseBytes(seed) ^ z);
            }
            y = u ^ (Integer.reverseBytes(seed) ^ z) ^ (t * t);
            x = t + (y - z);
            // Output uses a 20-bit left rotation of z, minus y, XORed with x.
            out[i] = (Integer.rotateLeft(z, 20) - y) ^ x;
        }
        return out;
    }

    /**
     * Produces one character in the range 32..95 per input character, up to 64. The characters
     * themselves never enter the mix.
     */
    public String scrambleChars(String raw) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1C323D10;
        int z = 473054480;
        String text = raw == null ? "" : raw;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        // Output depends only on the input length.
        for (int i = 0; i < len; i++) {
            // The branch value comes from y and seed only, masked to 0..3.
            int branch = ((y | seed) ^ (y & 0x281)) & 3;
            if (branch == 0) {
                int sum = y + x;
                z -= sum ^ sum;
            } else if (branch == 1) {
                x += z - x - (y >> (z & 31));
            } else if (branch == 2) {
                z += (z >>> (y & 31)) ^ ((y | z) ^ (y & 0x2DE));
            } else if (branch == 3) {
                y += (seed | y) ^ (y & 0x27E);
            } else {
                x ^= Integer.bitCount(z) ^ z ^ Integer.rotateLeft(x, seed & 31);
            }
            int t = x * y;
            x = t - ((x & 0x5B) ^ (x | seed));
            int u = z - ((x * seed) ^ (x - seed));
            z = (u ^ ((y ^ seed) - (x - u))) + (x - x);
            for (int k = 0; k < 2; k++) {
                // Two rounds: while shifting x by seed's low five bits changes it, y is reduced;
                // otherwise z is reduced by a rotation of x.
                if (x << (seed & 31) != x) y -= z * x - (z + y);
                else z -= Integer.rotateLeft(x, z & 31);
            }
            // The low six bits of the mix plus 32 give one character between ' ' and '_'.
            char ch = (char) ((((Integer.rotateLeft(z, 10) - y) ^ x) & 0x3F) + 32);
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Same shape as sortInts: derives one mixed int per element, up to 32, then insertion-sorts
     * the derived values in the requested direction.
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1C323DA9;
        int z = 473054633;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t;
            // The first branch runs unless reverseBytes(seed) ^ x happens to equal z.
            if ((Integer.reverseBytes(seed) ^ x) != z) {
                int w = x + ((Integer.reverseBytes(value) ^ y) - (seed + x) * 677);
                t = w + (z * y + (w + y) * 305);
            } else {
                t = x ^ (seed + z) * 917;
            }
            for (int k = 0; k < 2; k++) {
                z ^= (t | seed) ^ (t & 0x25E);
                y -= z + y;
            }
            int zero = z - z;
            int u = y ^ zero;
            int v = (value + u) * 449 + Integer.rotateRight(u, seed & 31);
            x = (t >> (y & 31)) + (Integer.highestOneBit(z) ^ v);
            y = v ^ zero;
            // The stored value is the mix, not the input element.
            out[i] = (Integer.rotateLeft(z, 22) - y) ^ x;
        }
        // Stable insertion sort; equal keys keep their generated order.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles with the shared factor formula, folding the low half of each value's
     * bit pattern into z first.
     */
    public double[] scaleDoublesD(double[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1C323D0E;
        int z = 473054478;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = z + (seed + z);
            z = t ^ (((t | y) ^ (t & 0x14A)) + (bits ^ x));
            y = (y << (z & 31)) + (x + x);
            for (int k = 1; k > 0; k--) {
                z -= (Integer.bitCount(y) ^ y) + (seed + z);
                x += (y << (y & 31)) - (x + x);
            }
            // x >>> s equals x only when s is 0 or x is 0, so the other branch is the usual path.
            if (x >>> (seed & 31) == x) {
                z = ((z | seed) ^ (z & 0xD2)) + (Integer.highestOneBit(seed) ^ y);
                x = (x ^ seed) + (x ^ y);
            } else {
                y += ((x + z) * 311) ^ (x >>> (x & 31));
            }
            // Numerator 1..128 over |y| + 1.
            out[i] = values[i] * ((((Integer.rotateLeft(z, 18) + y) ^ x) & 0x7F) + 1.0D) / (Math.abs((double) y) + 1.0D);
        }
        return out;
    }

    /**
     * Maps one int to one int. value enters the starting x and two later terms.
     */
    public int mixInt(int value) {
        int x = value ^ seed;
        int y = Integer.reverse(x) ^ 0x1C323BD0;
        int shift = y & 31;
        // z starts as a shifted-then-rotated constant, both by the same amount from y.
        int z = Integer.rotateLeft(473054160 + (y << shift), shift);
        x = x - (y - seed + (y >> (value & 31))) - (y - value - (Integer.bitCount(value) ^ y));
        // Two rounds, each adding a z-derived term to x and then multiplying z by seed inside an
        // XOR.
        for (int i = 2; i > 0; i--) {
            x += (y >>> (z & 31)) + ((z | x) ^ (z & 0x139));
            z ^= seed * z;
        }
        return Integer.rotateLeft(z, 15) ^ x ^ y;
    }

    /**
     * Builds a 6-slot histogram from the first 64 characters in forward order, with weights 1 to
     * 4.
     */
    public int[] bucketCountsF(String input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1C323BEA;
        int z = 473054186;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            x ^= (seed + z) * 145 + (x + y);
            int t;
            // The character affects the registers only when this test holds.
            if ((Integer.bitCount(c) ^ z) == x) {
                y -= (c * z) ^ (x * seed);
                t = z - (x ^ seed);
            } else {
                t = (seed | x) ^ (x & 0x36A);
            }
            int u = t + ((y | x) ^ (y & 0x99));
            z = u + (x - u);
            // Masking and % 6 give a slot in 0..5.
            int bucket = ((Integer.rotateLeft(z, 21) ^ x ^ y) & 0x7FFFFFFF) % 6;
            buckets[bucket] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int to one int. Three branch values are possible: 0 changes z, 1 leaves both z and
     * u unchanged, and 2 or 3 subtract x * seed from u.
     */
    public int mixIntB(int value) {
        int x = value ^ seed;
        int z = 473054474;
        int y = z + x - (Integer.reverse(x) ^ 0x1C323D0A) * z;
        // Two rounds of z += reverse(y) ^ z.
        for (int i = 0; i < 2; i++) {
            z += Integer.reverse(y) ^ z;
        }
        int t = (x + value) * 173;
        int u = t + (((x | t) ^ (x & 0x273)) ^ ((x + z) * 389));
        int branch = u * z & 3;
        if (branch == 0) {
            z -= (z >>> (value & 31)) ^ (x ^ Integer.reverse(u));
        } else if (branch != 1) {
            u -= x * seed;
        }
        int v = seed + u;
        return (v - (v - u)) ^ Integer.rotateLeft(z, 12) ^ u;
    }

    /**
     * Same splitting rule as splitTokens with different mixing; a piece ends when bits 0 and 2 of
     * the mix are both clear. Returns a list instead of an array.
     */
    public List<String> splitTokensList(String input) {
        int x = seed;
        int y = 473054415;
        int z = Integer.reverseBytes(x) ^ y;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = x ^ (((z - (((z | y) ^ (z & 0x386)) + y * z)) | x) ^ (x & 0xAF));
            z = ((y + t) * 497) ^ (t + t);
            x = t - seed;
            current.append(c);
            // Both bits must be zero, so on average fewer split points than a single-bit test.
            if ((((Integer.rotateLeft(y, 11) - z) ^ x) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the unfinished last piece; null or empty input gives an empty list.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Maps one int to one int with a single branch step chosen by the low two bits of (x + y) *
     * 101.
     */
    public int mixIntC(int value) {
        int x = value ^ seed;
        int y = Integer.bitCount(x) ^ 0x1C323C47;
        // z depends on y, so the bit count of value ^ seed sets z's start.
        int z = 0x1C323C47 ^ (473054272 + y * 473054279);
        y = (y ^ (Integer.reverse(y) ^ x)) - (z ^ z);
        int branch = ((x + y) * 101) & 3;
        if (branch == 0) x += Integer.rotateRight(x, value & 31) ^ (z + value);
        else if (branch == 1) y += (y >> (x & 31)) ^ ((z | y) ^ (z & 0x24B));
        else y ^= Integer.rotateRight(x, x & 31) + Integer.rotateRight(z, y & 31);
        return Integer.rotateLeft(z, 8) ^ x ^ y;
    }

    /**
     * First passes value through a new HashMixer3 instance's finalizeInt, then mixes that result
     * with seed.
     */
    public int mixIntD(int value) {
        int mixed = new HashMixer3().finalizeInt(value);
        int x = seed ^ mixed;
        int z = 473054066;
        int y = ((Integer.bitCount(x) ^ 0x1C323B72) | 0x1C323B72) ^ 0x202;
        for (int i = 0; i < 3; i++) {
            z = (z & 0x31) ^ (z | z) ^ ((y + y) * 383);
        }
        int w = z - (Integer.rotateRight(y, z & 31) - (z + x));
        int u = x + (x + w + ((mixed | w) ^ (w & 0x145)));
        int v = ((w - y) ^ (u >> (u & 31))) + y;
        for (int i = 4; i > 0; i--) {
            // w - w is 0, so the test is y >= 0. The value of y decides which branch runs in all
            // four rounds.
            if (w - w <= y) {
                w = w ^ v ^ (v + v);
            } else {
                y += (y + i) * 155;
            }
        }
        // The final combination uses v, a 21-bit rotation of w and y.
        return v ^ (Integer.rotateLeft(w, 21) + y);
    }

    /**
     * Folds at most 16 rows of at most 16 ints into one packed long. Null rows are skipped, and a
     * null or empty outer array returns the packed starting registers.
     */
    public long foldNested(int[][] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323B0C;
        int z = 473053964;
        int len = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = values[i];
            // A null row contributes nothing and does not stop the later rows.
            if (row == null) continue;
            int rl = Math.min(row.length, 16);
            for (int j = 0; j < rl; j++) {
                int v = values[i][j];
                int t = y ^ Integer.lowestOneBit(v);
                int u = 0;
                // Three rounds; u is the same t + v each time while y and x keep changing.
                for (int k = 3; k > 0; k--) {
                    u = t + v;
                    y -= u * 763 + (y ^ v);
                    x ^= x + t;
                }
                z = t - ((y + y) ^ ((t + t) * 611));
                x = (x ^ (u * 655)) * t + z * y;
                // All four stages are computed from the current x before the loop below overwrites
                // x.
                int[] stages = new int[]{Integer.reverseBytes(x) ^ y, z - v, x + x, x * x};
                // Each stage replaces x with y shifted by that stage's low five bits, so x ends as
                // y shifted by the last stage, x * x.
                for (int s : stages) x = y >> (s & 31);
            }
        }
        return ((long) (Integer.rotateLeft(z, 21) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Same gcd-and-mix shape as mixPairLong: two positive longs offset from |left| and |right| go
     * through Euclid's algorithm, and the divisor is XORed with the mix.
     */
    public long mixPairLongB(int left, int right) {
        int x = left ^ right ^ seed;
        int y = Integer.reverse(x) ^ 0x1C323C5C;
        int z = 0x1C323C5C ^ (y + left) * 977;
        int w = z + (z + y);
        int v = (y + w) * 449 + (x - seed);
        int u = v + left;
        for (int i = 4; i > 0; i--) {
            // Four rounds; each either XORs v with a w- and u-based sum or subtracts v + i from v.
            if ((Integer.lowestOneBit(seed) ^ u) <= v) v ^= v + w + (w - u);
            else v -= v + i;
        }
        int m = v ^ ((w >>> (u & 31)) + v * v);
        // Widening before abs handles Integer.MIN_VALUE; the +1 keeps both operands at least 1, so
        // the loop below never divides by zero.
        long a = Math.abs((long) left) + (m & 0xFF) + 1L;
        long b = Math.abs((long) right) + (w & 0xFF) + 1L;
        while (b != 0L) {
            long t = a;
            a = b;
            b = t % b;
        }
        return a ^ (u ^ (m ^ Integer.rotateLeft(w, 25)));
    }

    /**
     * Groups up to 32 values into three lists keyed 0..2, reading the capped array from its end.
     * Each list holds value ^ y, not the original value.
     */
    public Map<Integer, List<Integer>> groupByModuloB(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323D32;
        int z = 473054514;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Reads backwards, so for [a, b, c] the order is c, b, a, and each list's entries are
            // in that order too.
            int value = values[len - 1 - i];
            int t = x + ((x + x) * 205 + (x + value) * 173);
            int u = t - (((y + t) * 549) ^ Integer.rotateRight(y, y & 31));
            y = z * value - ((u | u) ^ (u & 0xF7));
            for (int k = 2; k > 0; k--) {
                int w;
                // Two rounds; the shifted y is compared with the round number k to choose how w
                // and z are rebuilt.
                if ((y << (u & 31)) >= k) {
                    w = z + u + (z + z);
                } else {
                    z = seed | u;
                    w = u & 0x25B;
                }
                z ^= w;
            }
            x = u - (Integer.bitCount(y) ^ y);
            // The sign bit is cleared before % 3 so the key stays in 0..2.
            int mod = (((Integer.rotateLeft(z, 23) + y) ^ x) & 0x7FFFFFFF) % 3;
            List<Integer> list = out.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                out.put(mod, list);
            }
            list.add(value ^ y);
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 ints into one packed long, skipping null rows, with a different
     * mixing step from foldNested.
     */
    public long foldNestedB(int[][] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323DA6;
        int z = 473054630;
        int len = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int rl = Math.min(row.length, 16);
            for (int j = 0; j < rl; j++) {
                int v = values[i][j];
                // Three rounds; each subtracts a value-dependent product from x and adds y ^ k.
                for (int k = 3; k > 0; k--) {
                    x = x - (y + v) * 329 + (y ^ k);
                }
                z -= z >>> (x & 31);
                x ^= (seed + x) ^ ((x + v) * 271);
                int t = y ^ (Integer.highestOneBit(z) ^ z);
                // When seed's bits or the cleared 0x67 bits change t, z is reset to v + x;
                // otherwise t is folded with x and z.
                if (((seed | t) ^ (t & 0x67)) != t) {
                    z = v + x;
                } else {
                    t ^= x + x - (x + z);
                }
                y = t + (z * x + (Integer.reverseBytes(x) ^ t));
            }
        }
        // Packs a 16-bit rotation of z with x and y in the high word and z in the low word.
        return ((long) (Integer.rotateLeft(z, 16) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Same splitting rule as splitTokens, closing a piece when bits 1 and 2 of the mix are both
     * clear. Joining the tokens reproduces the first 64 characters.
     */
    public String[] splitTokensB(String input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323B7B;
        int z = 473054075;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = z ^ Integer.rotateLeft(y, z & 31);
            int u = (t * x) ^ (t >>> (t & 31));
            x += Integer.lowestOneBit(seed) ^ y ^ (x * x);
            // This compares after wraparound: y - x >= y can hold for a positive x if the
            // subtraction overflows.
            if (y - x >= y) {
                y = (Integer.reverseBytes(seed) ^ x) - ((u | c) ^ (u & 0x216));
                u ^= x << (seed & 31);
            } else {
                x ^= (x + u) * 165 - (x + c) * 155;
            }
            z = u ^ (x + y);
            current.append(c);
            if ((((Integer.rotateLeft(z, 31) - y) ^ x) & 6) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing piece; empty or null input gives an empty array.
        if (current.length() > 0) tokens.add(current.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Scales up to 32 doubles using only x and y as registers; w plays z's part in the factor.
     */
    public double[] scaleDoublesE(double[] values) {
        int x = seed;
        int y = 0x1C323B50 ^ Integer.reverseBytes(x);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (x + y) * 117;
            int u = x - (Integer.highestOneBit(bits) ^ t ^ (y - bits));
            for (int k = 2; k > 0; k--) {
                // The product is compared with the round number k, so the usual path is the else
                // branch, which folds u into y.
                if ((y + u) * 737 == k) {
                    u = (u >> (y & 31)) ^ ((t + t) * 969);
                } else {
                    y += y - u - Integer.rotateRight(u, u & 31);
                }
            }
            int w = t + ((seed ^ y) + (bits + u));
            x = u ^ (((w | u) ^ (w & 0x203)) ^ (w ^ y));
            // Numerator 1..128 over |y| + 1, as in the other scaling methods.
            out[i] = values[i] * ((((Integer.rotateLeft(w, 4) + y) ^ x) & 0x7F) + 1.0D) / (Math.abs((double) y) + 1.0D);
        }
        return out;
    }

    /**
     * Uses the same 0..64 count rule. The step index i is XORed into y every round, so identical
     * register states at different steps still diverge.
     */
    public List<Long> longSequenceE(int seedIn) {
        int x = seedIn ^ seed;
        int y = Integer.bitCount(x) ^ 0x1C323DCB;
        int z = 473054667;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < max; i++) {
            int t = z ^ ((Integer.highestOneBit(y) ^ x) - (z >>> (x & 31)));
            for (int k = 0; k < 2; k++) {
                y -= t - y;
                x += Integer.highestOneBit(seed) ^ t;
            }
            y ^= x + i;
            z = ((t | y) ^ (y & 0x1FE)) ^ (seed ^ y);
            // Packs a 1-bit left rotation of z, XORed with x and y, into the high word and z into
            // the low word.
            long packed = ((long) (Integer.rotateLeft(z, 1) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Maps an ordered pair to one int. left also enters t, w and the final r, so order matters.
     */
    public int mixPairIntB(int left, int right) {
        int x = left ^ right ^ seed;
        int y = Integer.bitCount(x) ^ 0x1C323A6C;
        int z = 473053804;
        int t = 473053224 - ((y & 0x272) ^ (y | left));
        int u = t + (z - t);
        int w = x ^ ((0x1C323A6C ^ left) + (z - left));
        // Four rounds that fold u and w into z.
        for (int i = 0; i < 4; i++) {
            int m = z ^ (z * u);
            z = m - (((seed | m) ^ (m & 0x150)) + ((w | w) ^ (w & 0x1B0)));
        }
        int r = (left + z) ^ w;
        // The shift amount for r comes from u's low five bits.
        return r ^ (r << (u & 31)) ^ (Integer.rotateLeft(z, 7) - u);
    }

    /**
     * Scales up to 32 doubles. The low half of each value's bit pattern first adjusts z, then x
     * and y are rebuilt from z.
     */
    public double[] scaleDoublesF(double[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323C67;
        int z = 473054311;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            z -= ((int) Double.doubleToLongBits(values[i]) + x) * 559;
            for (int k = 0; k < 2; k++) {
                // Two rounds; y grows by y * x each time, wrapping in 32 bits.
                y = (y ^ Integer.bitCount(x)) + y * x;
            }
            x = Integer.rotateRight(x, z & 31) + ((y | z) ^ (y & 0x284));
            y ^= x * y;
            // Numerator 1..128 over |y| + 1.
            out[i] = values[i] * ((((Integer.rotateLeft(z, 14) + y) ^ x) & 0x7F) + 1.0D) / (Math.abs((double) y) + 1.0D);
        }
        return out;
    }

    /**
     * Same renaming contract as prefixMapKeys: insertion order is kept, keys become prefix + key +
     * hex suffix, and null keys and values become "null".
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> source, String prefix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1C323DEF;
        int z = 473054703;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = x ^ ((y * z) ^ (Integer.reverseBytes(y) ^ x));
            // The low two bits choose one of four updates; only branches 0 and 2 use the key hash
            // directly.
            int branch = (t + seed) & 3;
            if (branch == 0) {
                z ^= (h ^ t) - (seed + z);
            } else if (branch == 1) {
                t = (t ^ z) - (z ^ y);
            } else if (branch == 2) {
                t = z ^ h ^ Integer.rotateRight(z, seed & 31);
            } else {
                y -= (t | y) ^ (t & 0x251);
            }
            int u = t - seed;
            for (int k = 0; k < 3; k++) {
                // y - y is 0, so round k = 0 takes the else branch and rounds 1 and 2 take this
                // one.
                if (y - y < k) {
                    z += Integer.rotateLeft(y, seed & 31) - Integer.rotateLeft(y, z & 31);
                } else {
                    y ^= y + k;
                }
            }
            x = u - ((Integer.reverseBytes(z) ^ y) - (u + u) * 447);
            String mixedKey = pre + key + Integer.toHexString((Integer.rotateLeft(z, 5) + y) ^ x);
            // If two renamed keys coincide, the later value replaces the earlier one.
            out.put(mixedKey, String.valueOf(e.getValue()));
        }
        return out;
    }
}
