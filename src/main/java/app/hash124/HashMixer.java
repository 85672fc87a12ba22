/*
 * Turns ints, longs, doubles, byte arrays, strings, token arrays, int matrices and string maps
 * into scrambled results by running seeded bit-mixing loops over them. Every method starts its
 * working state from the public seed field and reads it again during its rounds, but none writes
 * it. For the same seed, arguments and map iteration order, each method gives the same output,
 * except that hashInt also depends on MixHasher2.mixScalar. No method keeps state between calls,
 * so calls may come in any order. Inputs are capped first: counts at 64, arrays and token lists at
 * 32 entries, strings at 64 chars and matrices at 16 by 16, and null inputs act as empty. Long
 * results other than gcdMix's pack one int into the high 32 bits and a second, masked int into the
 * low 32 bits.
 */
package app.hash124;

import app.hash108.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper implementing several integer hashing and mixing routines.
 */
public final class HashMixer {
    /**
     * Public and mutable, and every method reads it, so reassigning seed between calls changes all
     * later outputs.
     */
    public int seed;
    public final long salt;

    /**
     * Starts every instance from the same fixed seed and salt, so two new instances give identical
     * results until seed is reassigned.
     */
    public HashMixer() {
        seed = 914066;
        salt = 613898189L;
    }


    /**
     * Derives an int from value and seed in three stages: four rotate-and-add rounds on seed ^
     * value, then a left/right pair joined by a combined rotation, then one closing adjustment
     * before the final fold. value enters through the first xor and again as the rotate distance
     * value & 0x1f.
     */
    public int mix(int value) {
        int mixed = seed ^ value;
        int scramble = Integer.bitCount(mixed) ^ 0x24975b51;
        // current is read from seed again on every pass, so all four passes rotate by the same
        // distance, seed & 0x1f, and only mixed carries from pass to pass.
        for (int idx = 0; idx < 4; idx++) {
            int current = seed;
            // & binds tighter than ^ in Java, so the inner term is (mixed | current) ^ (mixed &
            // 0x145), and scramble + scramble doubles scramble.
            int step = mixed - (((mixed | current) ^ mixed & 0x145) - (scramble + scramble));
            mixed = step + Integer.rotateRight(step, current & 0x1f);
        }
        int left = scramble - (seed + scramble - (scramble + 613899089) * 793);
        int right = mixed + (mixed - 613899089 + ((mixed | mixed) ^ mixed & 0x3a9));
        // + is evaluated before ^, so the constant is xored onto the sum of the two rotations
        // rather than onto the second rotation alone.
        int rotated = Integer.rotateRight(left, value & 0x1f) + Integer.rotateLeft(left, right & 0x1f) ^ 0x24975b51;
        int rounds = 1;
        // rounds starts at 1, so left and right are adjusted exactly once: the first check sees 1,
        // the body runs and sets rounds to 0, and the second check returns.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(rotated, 29) ^ right ^ left;
            }
            left -= Integer.rotateRight(rotated, rotated & 0x1f);
            right -= (seed | rotated) ^ rotated & 0x88;
            rounds = next;
        }
    }


    /**
     * Produces up to 64 longs, one per pass, each from a mask and key that carry across passes,
     * and returns an empty list for a count of zero or below.
     */
    public List<Long> mixLongs(int count) {
        int mask = seed ^ count;
        int key = Integer.bitCount(mask) ^ 0x24975b60;
        List<Long> out = new ArrayList<>();
        // Clamps the pass count to 0..64: count -5 gives 0, count 10 gives 10 and count 1000 gives
        // 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            mask -= (mask + key) * 331;
            int mixed = key ^ (key + mask ^ (seed + mask) * 611);
            for (int j = 0; j < 4; j++) {
                // The condition reads only seed, so all four passes take the same branch. In the
                // else branch mask is overwritten on each pass and ends as Integer.reverse(3) ^
                // 0x24975b60 after the j = 3 pass.
                if (seed * 613899104 == 19) {
                    mixed -= 0x24975b60 ^ mask;
                } else {
                    mask = Integer.reverse(j) ^ 0x24975b60;
                }
            }
            key = mixed - Integer.rotateRight(mixed, 0);
            // Packs two ints into one long. The cast int is shifted into the high 32 bits, and the
            // constant is masked with 0xffffffffL so that it fills only the low 32 bits without
            // sign extension. << and & bind tighter than ^, so the two halves don't overlap.
            out.add(Long.valueOf((long) (Integer.rotateLeft(613899104, 19) - key ^ mask) << 32 ^ 613899104 & 0xffffffffL));
        }
        return out;
    }


    /**
     * Produces up to 64 longs from state, key and carry, which carry over between passes. Each
     * long packs a fold of the three words in its high half and carry in its low half.
     */
    public List<Long> scrambleLongs(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int carry = 613898587;
        int key = reversed ^ 0x2497595b;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // bit counts down as idx counts up, so with limit 3 it takes 2, 1 and 0. It reaches
            // state only through the first branch of the do-while below.
            int bit = limit - 1 - idx;
            int shifted = key - (state >>> (state & 0x1f));
            int square = shifted * shifted;
            key = (square & 0xf2 ^ (square | carry)) + state * square;
            state += Integer.rotateLeft(state, carry & 0x1f);
            int j = 0;
            int rounds;
            // rounds is set to 2 on every check, including the one that breaks, so the do-while
            // below always starts at 2.
            while (true) {
                rounds = 2;
                if (j >= 2) {
                    break;
                }
                state = (carry | carry) ^ carry & 0xe5;
                j++;
            }
            carry -= state ^ key ^ key + carry;
            // Runs twice, with rounds 2 and then 1, because --rounds > 0 fails once rounds reaches
            // 0. The rotate distance is therefore 2 and then 1.
            do {
                // rotateRight returns a signed int, so a result with the top bit set counts as
                // negative and falls to the else branch.
                if (Integer.rotateRight(state, rounds & 0x1f) > 31) {
                    state = state & 0x1d2 ^ (state | bit);
                } else {
                    state -= (carry + state) * 647 ^ key >>> (key & 0x1f);
                }
            } while (--rounds > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(carry, 29) ^ state ^ key) << 32 ^ carry & 0xffffffffL));
        }
        return out;
    }


    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows, and folds each element
     * into acc, h and key. A null matrix, or one with only null or empty rows, returns the pack of
     * the starting values, with h in the low half.
     */
    public long hashMatrix(
            int[][] matrix
    ) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 613898982;
        int key = bitCount ^ 0x24975ae6;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left: with cols = 3, c = 0, 1 and 2 read indices 2, 1
                // and 0. Rows longer than 16 contribute only their first 16 entries, still in
                // reverse.
                int v = matrix[r][(cols - 1) - c];
                int rounds = 4;
                // Runs four times with rounds 4, 3, 2 and 1. Each pass either folds h into key or
                // adds a key-derived term to h.
                do {
                    if (h - rounds < acc) {
                        key ^= (h | key) ^ h & 0x3c2;
                    } else {
                        h += key + h ^ key >>> (key & 0x1f);
                    }
                } while (--rounds > 0);
                // v & 0x1f keeps the shift distance in 0..31, the range Java uses for int shifts,
                // and this shift is where the element enters acc.
                int shifted = acc ^ (acc << (v & 0x1f) ^ Integer.rotateRight(acc, key & 0x1f));
                acc = shifted ^ (shifted ^ key);
                // acc + v wraps on overflow, so this is not simply acc >= 0. With acc = -1 and v =
                // 5 the test is 4 >= 5, which is false, and acc = 1 with v = Integer.MAX_VALUE
                // wraps to a negative sum, which is also false.
                if (acc + v >= v) {
                    key += (key ^ key) - (seed + key);
                    acc += (h + key) * 177;
                } else {
                    key += acc + h;
                }
                h ^= (Integer.bitCount(key) ^ h) + (key + key);
            }
        }
        return (long) (Integer.rotateLeft(h, 1) - key ^ acc) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Returns a new array of at most 32 entries. Each entry is the input multiplied by a
     * per-position factor from 1 to 128 and divided by |key| + 1. k, factor and key carry from
     * element to element, so equal inputs at different positions scale differently.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int factor = 613898995;
        int key = reversed ^ 0x24975af3;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps the low 32 bits of the raw IEEE 754 bit pattern, so for 1.0 low is 0.
            int low = (int) Double.doubleToLongBits(values[i]);
            k += Integer.rotateLeft(key, seed & 0x1f);
            factor -= k - seed + (Integer.highestOneBit(factor) ^ key);
            // When the test holds, k keeps the value added just above; otherwise k is replaced by
            // key + low.
            if (((key | low) ^ key & 0x3a6) == low) {
                Integer.highestOneBit(factor);
            } else {
                k = key + low;
            }
            key = low * k - (k - seed);
            // The multiplier is 1..128 and the divisor is at least 1.0, so there is no division by
            // zero, and casting key to double before Math.abs keeps Integer.MIN_VALUE positive.
            // For example, value 3.0 with masked term 7 and key -4 gives 3.0 * 8.0 / 5.0 = 4.8.
            // NaN and infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(factor, 1) - key ^ k) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }


    /**
     * Produces up to 64 longs from three words x, y and z. Each pass first applies one of four
     * updates chosen by bits of z and x, then a fixed mixing step that also uses the pass index.
     */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 613898197;
        int z = bitCount ^ 0x249757d5;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // & 3 yields 0..3 even when the xor is negative, so the switch takes case 0, 1 or 2,
            // or its default for 3.
            int bits = (Integer.bitCount(z) ^ x) & 3;
            switch (bits) {
                case 0: {
                    z += (x | x) ^ x & 0xc2 ^ ((y | y) ^ y & 0x234);
                }
                break;
                case 1: {
                    y ^= Integer.rotateRight(x, x & 0x1f);
                }
                break;
                case 2: {
                    z -= Integer.rotateLeft(y, y & 0x1f);
                }
                break;
                default: {
                    y -= z - x;
                }
            }
            // parts collects three values derived from the new z and x, and the loop below adds
            // all three into y before packing.
            int[] parts = new int[3];
            int tmp = z - (x + y) * 427;
            x -= tmp ^ x ^ y * idx;
            y += x ^ idx;
            int shift = x & 0x1f;
            z = tmp + (y + idx + Integer.rotateLeft(y, shift));
            parts[0] = Integer.rotateRight(z, shift);
            // & binds tighter than ^, and x | x equals x, so this is x ^ (x & 0x30e).
            parts[1] = (x | x) ^ x & 0x30e;
            parts[2] = z + z;
            for (int j = 0; j < 3; j++) {
                y += parts[j];
            }
            // y supplies the low half, and the high half folds y rotated left by one with x and z.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 1) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }


    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix taken from the
     * running state, in first-seen order. The state changes with every token, so equal tokens can
     * land under different keys and be counted separately.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int mask = 613898649;
        int m = bitCount ^ 0x24975999;
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // A null token hashes as 0 and adds an empty string to its key, so null tokens are
            // still counted.
            int h = (tokens[i] == null) ? 0 : tokens[i].hashCode();
            int t = m + (Integer.rotateRight(mask, m & 0x1f) ^ m + h);
            for (int j = 0; j < 3; j++) {
                mask = (t << (mask & 0x1f)) + (mix >> (mix & 0x1f));
            }
            int rounds = 2;
            // Runs the body twice, with next = 1 and then 0. The test compares t + mix with next,
            // so the two passes can take different branches.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t + mix < next) {
                    mask += ((t | h) ^ t & 0x75) - Integer.rotateRight(t, h & 0x1f);
                } else {
                    t -= mask >> (next & 0x1f);
                }
                rounds = next;
            }
            int doubled = mask + mask;
            mask += Integer.rotateLeft(mix, mix & 0x1f);
            m = doubled ^ (Integer.rotateLeft(mix, seed & 0x1f) ^ (doubled + doubled) * 673);
            mix += mask >> (h & 0x1f);
            // The suffix is a value in 0..31 in lowercase hex, so it is one or two characters: "
            // ab " with suffix 17 becomes "ab11".
            String tok = ((tokens[i] == null) ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mask, 30) + m ^ mix) & 0x1f);
            // A first sighting stores 1, and a repeat stores the previous count plus 1. Replacing
            // an existing key in a LinkedHashMap keeps the position where it was first inserted.
            Integer prev1 = out.get(tok);
            int count = 1;
            if (prev1 != null) {
                count = 1 + prev1.intValue();
            }
            out.put(tok, count);
        }
        return out;
    }


    /**
     * Returns a new array of at most 32 bytes. Each output byte depends on its input byte, offset,
     * seed and the x and t left by all earlier bytes, so changing one input byte can change later
     * output bytes.
     */
    public byte[] scrambleBytes(byte[] data, int offset) {
        int x = offset ^ seed;
        int t = 0x24975964 ^ Integer.reverseBytes(x);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is a signed byte, so stored values 0x80..0xff enter the arithmetic as -128..-1.
            byte b = data[i];
            int mask = (t | x) ^ t & 0x9c;
            int z;
            // This is a signed comparison. When seed & 0x1f is 0 the rotation leaves x unchanged,
            // so x <= x holds and the first branch runs.
            if (Integer.rotateRight(x, seed & 0x1f) <= x) {
                z = (t ^ x - b) + (mask - mask ^ seed + mask);
            } else {
                z = t << (x & 0x1f);
            }
            x += b + z - ((x | mask) ^ x & 0xa0);
            int rounds = 2;
            // Two passes, with next = 1 and then 0. Squaring x on a match wraps silently on
            // overflow.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (z - mask == next) {
                    x *= x;
                } else {
                    z -= z ^ next;
                }
                rounds = next;
            }
            int mixed = z + ((Integer.highestOneBit(x) ^ mask) - Integer.rotateRight(x, mask & 0x1f));
            int current = seed;
            t = mixed - (x + current);
            // The cast keeps only the low 8 bits of the final int.
            out[i] = (byte) (Integer.rotateLeft(current * t + (x - t), 15) ^ x ^ t);
        }
        return out;
    }


    /**
     * Returns a new array of at most 32 bytes. state carries from byte to byte, while key is
     * rebuilt from state at the start of each byte.
     */
    public byte[] maskBytes(byte[] data, int offset) {
        int state = offset ^ seed;
        Integer.bitCount(state);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte dat = data[i];
            int key = Integer.reverse(613898817) ^ state;
            // * binds tighter than ^, so this is state ^ (dat * 613898817), with dat sign-extended
            // first.
            int mixed = state ^ dat * 613898817;
            // Two passes, each folding key into mixed and then mixed back into key.
            for (int u = 0; u < 2; u++) {
                mixed ^= 0x24975a41 ^ key;
                key ^= (key | mixed) ^ key & 0xb;
            }
            int rounds = 4;
            // Four passes with next = 3, 2, 1 and 0. Each either adds a seed-derived term to key
            // or subtracts mixed shifted by key's low five bits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(seed) ^ mixed) != next) {
                    key += Integer.lowestOneBit(seed) ^ key;
                } else {
                    key -= mixed >>> (key & 0x1f);
                }
                rounds = next;
            }
            state = mixed + (mixed << 1) ^ Integer.highestOneBit(key);
            out[i] = (byte) (Integer.rotateLeft(613898817, 22) - key ^ state);
        }
        return out;
    }


    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. The new key is
     * prefix + original key + hex of the running state, and the value is passed through
     * String.valueOf. A null map gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 613898988;
        int key = reverseBytes ^ 0x24975aec;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String px = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always gets a
            // non-null string; null values likewise become "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The test reads seed and acc, not the entry. acc changes in the else branch, so the
            // branch taken can differ from one entry to the next.
            if ((Integer.reverseBytes(seed) ^ acc) < 19) {
                int current = seed;
                key += (acc | current) ^ acc & 0x376;
                state -= Integer.lowestOneBit(current) ^ acc;
            } else {
                acc += key + key;
            }
            key ^= (key + acc) * 493 - (acc ^ h);
            int rotated = Integer.rotateLeft(state, h & 0x1f);
            state = rotated ^ ((rotated | acc) ^ rotated & 0x246) - ((rotated | rotated) ^ rotated & 0x184);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so -1
            // gives ffffffff. If two entries produce the same new key, the later put replaces the
            // earlier value.
            out.put(px + k + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ key),
                    String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Reads the first 64 characters from last to first and cuts them into pieces, so joining the
     * pieces gives those characters reversed: "abc" is split from the sequence c, b, a. Null or
     * empty text gives an empty array.
     */
    public String[] chunkString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 613898270;
        int key = bitCount ^ 0x2497581e;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state ^ (mixed + state) * 21;
            mixed += Integer.rotateRight(key, mixed & 0x1f);
            if ((t + t) * 581 != key) {
                mixed = t + key + (seed ^ t);
            } else {
                key = t ^ c ^ (seed + t) * 685;
            }
            state = t - mixed * t;
            int rounds = 4;
            // Four passes, with rounds 4 down to 1, and rounds feeds the branch test.
            do {
                int step;
                if (((mixed | rounds) ^ mixed & 0x2a9) != mixed) {
                    int shift = key & 0x1f;
                    step = key << shift ^ Integer.rotateLeft(state, shift);
                } else {
                    key *= key;
                    step = state >>> (mixed & 0x1f);
                }
                key ^= step;
            } while (--rounds > 0);
            acc = acc.append(c);
            // & 5 tests bits 0 and 2, so a piece ends, including the character just appended, when
            // both bits are zero.
            if (((Integer.rotateLeft(mixed, 11) - key ^ state) & 5) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // Keeps the trailing characters that never reached a cut.
        if (acc.length() > 0) {
            parts.add(acc.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }


    /**
     * Starts from MixHasher2.mixScalar(value) on a new MixHasher2 and mixes that base with seed.
     * value enters only through base.
     */
    public int hashInt(int value) {
        int base = new MixHasher2().mixScalar(value);
        int noiseSeed = seed ^ base;
        int noiseBase = Integer.bitCount(noiseSeed) ^ 0x24975afc;
        // tmp, the low five bits of base, is reused as the rotate distance in three places.
        int tmp = base & 0x1f;
        int noise = 613899004 - (Integer.rotateLeft(613899004, tmp) ^ noiseBase - seed);
        int mix = noise + (noiseBase - base + (noise - noise));
        int rounds = 2;
        // Two passes, with next = 1 and then 0, so the bitCount term is 1 and then 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            noiseBase -= (noiseSeed << (noiseBase & 0x1f)) - (noiseBase + mix) * 315;
            mix -= Integer.bitCount(next) ^ noiseSeed ^ (noiseSeed + mix) * 287;
            rounds = next;
        }
        int folded = (Integer.bitCount(mix) ^ noiseBase) + (noiseBase + noiseBase) * 503;
        int result = ((folded | mix) ^ folded & 0x34) + (mix + base) * 815;
        // folded * noiseBase & 3 is 0..3, so one of the four numbered cases runs. Case 0 changes
        // result, and cases 1 to 3 change only noiseBase.
        switch (folded * noiseBase & 3) {
            case 0:
                result += Integer.rotateRight(noiseBase, tmp) - (Integer.reverseBytes(result) ^ folded);
                break;
            case 1:
                noiseBase ^= result + result;
                break;
            case 2:
                noiseBase ^= Integer.rotateLeft(noiseBase, folded & 0x1f) - Integer.rotateRight(result, tmp);
                break;
            case 3:
                noiseBase -= result >>> (noiseBase & 0x1f);
                break;
            default:
                result -= (Integer.reverseBytes(seed) ^ folded) + Integer.rotateLeft(folded, folded & 0x1f);
        }
        // + binds before ^, so this is (rotateLeft(result, 9) + noiseBase) ^ folded.
        return Integer.rotateLeft(result, 9) + noiseBase ^ folded;
    }


    /**
     * Scans up to 32 elements, deriving a value from each element and the running mask and ones.
     * Returns the last index whose derived value equals target, or -1 when none does or the array
     * is null or empty. Elements are never compared to target directly.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mask = seed ^ target;
        Integer.reverse(mask);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ones = 613898376;
        int index = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int doubled = mask + mask;
            // Selects by the low two bits of ones xored with its bit reversal. ones is updated on
            // every pass, so the case can change from element to element.
            switch ((Integer.reverse(ones) ^ ones) & 3) {
                case 0:
                    doubled -= ones >> (val & 0x1f) ^ mask << (mask & 0x1f);
                    break;
                case 1:
                    mask += ones ^ mask;
                    break;
                case 2:
                    doubled -= Integer.highestOneBit(seed) ^ mask;
                    break;
                default:
                    mask ^= ones << (ones & 0x1f);
            }
            int mixed;
            if (Integer.rotateLeft(mask, doubled & 0x1f) < 3) {
                int current = seed;
                mixed = ones + (doubled - mask ^ ones + current);
                doubled += (current + mixed) * 169;
            } else {
                mixed = ones - ((ones ^ val) + (seed + mask));
            }
            int diff = mask - mixed;
            ones = diff * diff;
            // There is no break on a match, so later matches overwrite index: matches at 2 and 5
            // return 5.
            if ((Integer.reverseBytes(doubled - ((val ^ doubled) - (doubled + mask) * 391)) ^ ones ^ Integer.rotateLeft(mask, mask & 0x1f)
                    ^ (Integer.rotateLeft(ones, 13) ^ mask)) == target) {
                index = i;
            }
        }
        return index;
    }


    /**
     * Rebuilds the map with the same copying rule as prefixMapKeys. Here the branch for each entry
     * comes from the key's hashCode, and the suffix comes from mixer and state.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int mixer = Integer.reverse(state) ^ 0x249757ec;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String px = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // (613898220 - h) & 3 is 0..3: values 0 and 1 have their own cases, and 2 and 3 fall
            // to default.
            switch (613898220 - h & 3) {
                case 0:
                    mixer ^= mixer + 613898220 ^ (state ^ mixer);
                    break;
                case 1:
                    state = mixer + 613898220 - (mixer - seed);
                    break;
                default:
                    mixer = Integer.highestOneBit(h) ^ state;
            }
            int bits = mixer ^ (613898220 >>> (h & 0x1f)) + (mixer >>> (state & 0x1f));
            int scrambler = state - ((bits | bits) ^ bits & 0xeb);
            int mask = bits - ((scrambler ^ bits) - (bits + bits) * 577);
            mixer = mask ^ (seed + 613898220) * 285 - (mask - scrambler);
            // Four passes, each adding scrambler arithmetic-shifted by mixer's low five bits.
            // mixer changes on each pass, so the shift changes too.
            for (int p = 0; p < 4; p++) {
                mixer += scrambler >> (mixer & 0x1f);
            }
            state = scrambler + mixer;
            out.put(px + k + Integer.toHexString(Integer.rotateLeft(613898220, 31) - mixer ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Folds the first 64 characters, read from last to first, into state, code and key, and
     * returns a fold of the three. offset enters only through the starting state and key, and null
     * text hashes like the empty string.
     */
    public int hashString(String text, int offset) {
        int state = offset ^ seed;
        int reversed = Integer.reverse(state);
        int code = 613898241;
        int key = reversed ^ 0x24975801;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] local = new int[3];
            char c = s.charAt(n - 1 - i);
            int t = code - ((key | c) ^ key & 0x4b ^ code + state);
            int u = t - (t >> (key & 0x1f));
            state -= c + u ^ u + state;
            code = u - state - (u - key);
            local[0] = (seed | code) ^ code & 0x304;
            local[1] = key >> (code & 0x1f);
            // The chained assignment stores key + code in local[2] and keeps it in sum, which
            // every pass below multiplies into state.
            int sum = local[2] = key + code;
            // One pass per local entry. lowestOneBit isolates each entry's lowest set bit, and
            // gives 0 for a zero entry.
            for (int v : local) {
                state ^= Integer.lowestOneBit(v) ^ code ^ sum * 683;
            }
        }
        return Integer.rotateLeft(code, 3) - key ^ state;
    }


    /**
     * Splits the first 64 characters, kept in their original order, into pieces, so joining the
     * pieces gives back those characters. A piece ends after a character when bit 1 of a state
     * fold is clear.
     */
    public String[] tokenize(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 613898852;
        int key = bitCount ^ 0x24975a64;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int current = seed;
            int t = state ^ key ^ key - current;
            // c & 0x1f takes the shift from the character code, so 'a' (97) shifts key by 1.
            int u = q - ((key + c) * 47 + (t ^ t)) - (key >> (c & 0x1f));
            state = t + ((current | key) ^ key & 0x293);
            for (int j = 0; j < 2; j++) {
                state -= (seed | key) ^ key & 0x3e5;
                u ^= Integer.rotateLeft(u, key & 0x1f) + ((state | j) ^ state & 0x1ff);
            }
            q = u - (u >> (u & 0x1f));
            int rounds = 2;
            // Two passes, with rounds 2 and then 1. The shifted state is compared with q as a
            // signed int.
            do {
                int base = seed;
                if (state << (base & 0x1f) > q) {
                    key ^= ((q | q) ^ q & 0x135) - (Integer.bitCount(c) ^ q);
                } else {
                    state ^= (base + q) * 193;
                }
            } while (--rounds > 0);
            acc = acc.append(c);
            if (((Integer.rotateLeft(q, 9) ^ state ^ key) & 2) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) {
            out.add(acc.toString());
        }
        return out.toArray(new String[out.size()]);
    }


    /**
     * Same copying rule as prefixMapKeys, but the key's text is not mixed in. The suffix depends
     * only on seed and the entry's position, so the same number of entries always gets the same
     * sequence of suffixes.
     */
    public Map<String, String> saltMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int base = 613899031;
        int key = reverseBytes ^ 0x24975b17;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String px = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // key - base wraps on overflow, so the wrapped difference is compared, not the true
            // one.
            if (key - base > base) {
                int folded = state - ((key | state) ^ key & 0x24b);
                state = folded + (folded << (base & 0x1f));
            } else {
                // >> is an arithmetic shift, so a negative base gives a negative key.
                key = base >> (state & 0x1f);
            }
            key += (key + state) * 867 - (base ^ key);
            int scaled = (base + key) * 507;
            int current = seed;
            int mixed = base + (scaled + (base << (current & 0x1f)));
            base = mixed ^ mixed - current;
            out.put(px + k + Integer.toHexString(Integer.rotateLeft(base, 14) ^ state ^ key),
                    String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Maps up to 32 inputs to derived values, then sorts those derived values, not the inputs,
     * into the returned array. The input array is not modified.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x24975954;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int g = acc - (((seed | acc) ^ acc & 0x279) - Integer.rotateRight(613898580, v & 0x1f));
            int rounds = 3;
            // Three passes, each rebuilding state from g, the previous state and v.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = g - (state ^ Integer.reverseBytes(613898580) ^ (0x24975954 ^ v)) ^ Integer.rotateLeft(613898580, 20);
                rounds = next;
            }
            acc = Integer.rotateLeft(613898580, 20);
            out[i] = Integer.rotateLeft(613898580, 20) ^ state ^ acc;
        }
        // selection sort over the mixed values
        for (int i = 0; i < (out.length); i++) {
            int best = i;
            int j = ((i) + (1));
            while (j < (out.length)) {
                // Each pass keeps the smallest value from i onward, or the largest when
                // descending, so ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. The
                // strict comparison keeps the first of equal values as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                j = (j) + (1);
            }
            // The swap also runs when best == i, and then leaves the array unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }


    /**
     * Same copying rule as prefixMapKeys, with the suffix built from r, state and k after a fixed
     * sequence of updates per entry.
     */
    public Map<String, String> digestMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r = 613899006;
        int k = reversed ^ 0x24975afe;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String px = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String t = String.valueOf(e.getKey());
            int h = t.hashCode();
            Integer.rotateRight(k, r & 0x1f);
            Integer.highestOneBit(state);
            // Four passes, each multiplying state + k by 893 and adding the wrapped product to k.
            for (int i = 0; i < 4; i++) {
                k += (state + k) * 893;
            }
            int mixed = r + ((seed | k) ^ k & 0x20d ^ Integer.rotateRight(k, k & 0x1f));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k = mixed - mixed;
                rounds = next;
            }
            int current = seed;
            int scaled = (mixed + current) * 827;
            r = mixed ^ (k + scaled) * 37;
            // + binds before ^, so this is scaled ^ ((h ^ r) + (bitCount(seed) ^ r)). This is
            // where the key's hashCode enters the state.
            state = scaled ^ (h ^ r) + (Integer.bitCount(current) ^ r);
            k -= (r >> (k & 0x1f)) - seed * state;
            out.put(px + t + Integer.toHexString(Integer.rotateLeft(r, 11) ^ state ^ k),
                    String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Same copying rule as prefixMapKeys. h is derived from acc, and the key's hashCode t enters
     * through mixed, acc, key and the branch test.
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 613899172;
        int key = reversed ^ 0x24975ba4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String px = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = k.hashCode();
            int h = acc - (acc >> (key & 0x1f));
            int mixed = key ^ ((seed | h) ^ h & 0xf3);
            int rounds = 1;
            // rounds starts at 1, so the body runs exactly once.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed = (state ^ t) - (h >>> (mixed & 0x1f));
                int current = seed;
                state = state ^ Integer.bitCount(current) ^ h >>> (current & 0x1f);
                rounds = next;
            }
            acc = h - (Integer.reverseBytes(state) ^ mixed ^ (mixed + t) * 17);
            key = mixed + (((mixed | mixed) ^ mixed & 0x3d6) + (state - mixed));
            // shift is the low five bits of the key's hash. The branch compares key, shifted right
            // unsigned by that amount, with the full hash.
            int shift = t & 0x1f;
            if (key >>> shift != t) {
                int reversedState = Integer.reverse(seed) ^ state;
                int current = seed;
                int diff = reversedState - (acc + current);
                acc = (key << shift) - (diff ^ current) ^ diff;
            } else {
                key = acc - state ^ t + state;
            }
            out.put(px + k + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ state ^ key),
                    String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Produces up to 64 longs from x, l and key, which carry across passes. Each pass applies one
     * of four adjustments chosen by bits of x, and each long packs l into its low half.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int l = 613898249;
        int key = reverseBytes ^ 0x24975809;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int u = l + key;
            for (int d = 0; d < 3; d++) {
                x ^= seed * l ^ u * 267;
            }
            int t = key + (Integer.reverse(x) ^ l);
            int current = seed;
            int mixed = t + (t - l - ((x | current) ^ x & 0x2a2)) - (l * l - (current + x) * 675);
            // (reverseBytes(x) ^ x) & 3 yields 0..3, matching cases 0 to 3.
            int sel = (Integer.reverseBytes(x) ^ x) & 3;
            switch (sel) {
                case 0: {
                    x -= (x | mixed) ^ x & 0x180;
                }
                break;
                case 1: {
                    mixed ^= (x >> (mixed & 0x1f)) + ((mixed | i) ^ mixed & 0x2aa);
                }
                break;
                case 2: {
                    Integer.reverse(seed);
                }
                break;
                case 3: {
                    mixed = mixed + i ^ (l + i) * 931;
                }
                break;
                default: {
                    x -= (Integer.reverse(mixed) ^ mixed) - Integer.rotateLeft(l, seed & 0x1f);
                }
            }
            key = mixed ^ (Integer.lowestOneBit(mixed) ^ x) + (Integer.reverse(seed) ^ mixed);
            // l becomes the wrapped product, which the next pass uses both in u and in the
            // rotations.
            l = x * key;
            out.add(Long.valueOf((long) (Integer.rotateLeft(l, 14) ^ x ^ key) << 32 ^ l & 0xffffffffL));
        }
        return out;
    }


    /**
     * Folds up to 32 longs into x, acc and k and packs the result with acc in the low half. Null
     * or empty input returns the pack of the starting values.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int acc = 613898891;
        int k = bitCount ^ 0x24975a8b;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long vv = values[i];
            // Xors the high and low 32-bit halves, so 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (vv ^ vv >>> 32);
            int u;
            // A signed comparison of rotated x with acc chooses between updating x and then u, or
            // updating u alone.
            if (Integer.rotateLeft(x, seed & 0x1f) <= acc) {
                x += acc * k ^ (x ^ x);
                u = acc ^ (k - x ^ (k + acc) * 289);
            } else {
                u = (Integer.reverse(x) ^ k) + (x - seed);
            }
            int t = x + u;
            Integer.highestOneBit(u - (t * 537 + t * 827));
            Integer.reverse(folded);
            x ^= (seed | x) ^ x & 0x39f ^ (Integer.reverse(x) ^ x);
            // acc is rebuilt from the folded element and k, so only the latest element reaches acc
            // for the next pass.
            acc = (folded + k) * 75;
        }
        return (long) (Integer.rotateLeft(acc, 5) + k ^ x) << 32 ^ acc & 0xffffffffL;
    }


    /**
     * Splits the first 64 characters, kept in order, into a List, ending a piece after a character
     * when bit 0 of a state fold is clear. Unlike the array-returning splitters, this returns the
     * ArrayList itself, so callers can modify it.
     */
    public List<String> splitChunks(String text) {
        int n = seed;
        int reverseBytes = Integer.reverseBytes(n);
        int z = 613898643;
        int key = reverseBytes ^ 0x24975993;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // key + n can wrap, so this compares the wrapped sum with z as signed ints.
            if (key + n <= z) {
                key = seed * n;
            } else {
                n += Integer.bitCount(key) ^ key;
            }
            int t = key + n * key;
            z -= t + c;
            int rounds = 4;
            // Four passes, with rounds 4 down to 1.
            do {
                if ((Integer.reverse(z) ^ t) < n) {
                    t -= t * z - (n ^ t);
                } else {
                    n = Integer.rotateLeft(z, seed & 0x1f) - (n & 0x14f ^ (seed | n));
                }
            } while (--rounds > 0);
            n = n - t ^ z - t;
            key = t ^ Integer.reverseBytes(seed);
            acc = acc.append(c);
            if (((Integer.rotateLeft(z, 29) ^ n ^ key) & 1) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) {
            out.add(acc.toString());
        }
        return out;
    }


    /**
     * Scrambles value with seed in one step: it computes mixed and z, then picks one of two
     * expressions by whether x + mixed differs from z. That result is rotated left by 21 and
     * folded with x and mixed.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int key = Integer.bitCount(x) ^ 0x24975a1e;
        int current = seed;
        int mixed = key + ((613898782 >> (current & 0x1f)) - (613898782 + key));
        int z = current * x - Integer.rotateLeft(613898782 + (x >>> (current & 0x1f)), mixed & 0x1f);
        // ?: binds looser than != and the arithmetic, so the test is (x + mixed) != z and the
        // whole conditional result is rotated left by 21.
        return Integer.rotateLeft(x + mixed != z ? (mixed << (x & 0x1f) ^ z) - ((mixed | x) ^ mixed & 0x233)
                : Integer.rotateLeft(mixed, value & 0x1f) ^ (mixed + value) * 125, 21) ^ x ^ mixed;
    }


    /**
     * Counts up to 32 tokens in the same way as countTokens, keyed by trimmed token plus a 0..31
     * hex suffix, but the suffix comes from skew, mix and key. mix is never reassigned here, so it
     * stays equal to seed.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int skew = 613898804;
        int key = bitCount ^ 0x24975a34;
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int h = (tokens[i] == null) ? 0 : tokens[i].hashCode();
            key = skew - key + (mix + mix) * 743;
            int v = skew + (mix << (h & 0x1f));
            int count = 1;
            // The selector is 0..3. Values 2 and 3 fall to default, which changes v instead of
            // key.
            switch (((mix | h) ^ mix & 0x276) & 3) {
                case 0:
                    key ^= (h + v) * 55;
                    break;
                case 1:
                    key = (Integer.reverse(mix) ^ v) - (key + seed);
                    break;
                default:
                    v -= h ^ mix;
            }
            skew = v + ((key | mix) ^ key & 0x1ba ^ ((v | mix) ^ v & 0x357));
            String tok = ((tokens[i] == null) ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(skew, 28) ^ mix ^ key) & 0x1f);
            // A first sighting stores 1, and a repeat stores the earlier count plus 1 at its
            // original map position.
            Integer prev = out.get(tok);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(tok, count);
        }
        return out;
    }


    /**
     * Returns the last index among the first 32 elements whose derived value equals needle, or -1
     * when none does. As in indexOfMatch, elements are not compared to needle directly, and x, y
     * and carry carry over between elements.
     */
    public int findIndex(int[] arr, int needle) {
        int x = seed ^ needle;
        int n = Integer.reverse(x);
        int carry = 613898558;
        int y = n ^ 0x2497593e;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int index = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = x - (y ^ carry);
            int u = y - t * y;
            if (((carry | t) ^ carry & 0x3e3) == u) {
                y = (seed ^ carry) + Integer.rotateRight(u, val & 0x1f);
                carry += (y ^ y) - ((carry | val) ^ carry & 0x2aa);
            } else {
                y = t - val ^ u;
            }
            carry -= y;
            int rounds = 2;
            // Two passes, each folding val into carry and then setting y to carry shifted right
            // unsigned by its own low five bits.
            do {
                carry ^= (Integer.lowestOneBit(val) ^ t) - (y >> (val & 0x1f));
                y = carry >>> (carry & 0x1f);
            } while (--rounds > 0);
            x = t ^ val + carry;
            // + binds before ^, so (rotateLeft(carry, 10) + y) ^ x is compared with needle.
            if ((Integer.rotateLeft(carry, 10) + y ^ x) == needle) {
                index = i;
            }
        }
        return index;
    }


    /**
     * Runs Euclid's algorithm on |left| and |right|, each raised by a seed-derived amount from 1
     * to 256, and returns the resulting gcd xored with a fold of the derived words.
     */
    public long gcdMix(int left, int right) {
        int state = left ^ right ^ seed;
        int key = Integer.bitCount(state) ^ 0x24975964;
        for (int i = 0; i < 3; i++) {
            state ^= state - seed - 613898596 * key;
        }
        int low = state - 1232442944;
        int mid = low + key + low * low;
        int high = mid + (Integer.lowestOneBit(key) ^ mid);
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than
        // leaving it negative. Adding 1 to a low byte in 0..255 makes both operands at least 1, so
        // % never divides by zero.
        long first = Math.abs((long) left) + (low & 0xff) + 1L;
        long second = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            // Trace with first = 12 and second = 8: the pair goes (12, 8), then (8, 4), then (4,
            // 0). On the next pass first becomes 0, and previous, 4, is the gcd passed to the
            // return.
            long previous = first;
            first = second;
            if (first == 0L) {
                // - binds before ^, so this returns previous ^ (low ^ (rotateLeft(high, 24) -
                // key)).
                return previous ^ (low ^ Integer.rotateLeft(high, 24) - key);
            }
            second = previous % first;
        }
    }


    /**
     * Sorts up to 32 values into at most 12 buckets keyed 0..11, in order of first use. Each
     * stored entry is the value xored with key as updated for that value, not the value itself.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 613898210;
        int key = reversed ^ 0x249757e2;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            state -= (key | v) ^ key & 0x2e2;
            for (int j = 0; j < 3; j++) {
                state += state ^ state;
            }
            int diff = state - state;
            int t = acc + diff ^ key;
            acc = t - (t - state - Integer.rotateLeft(key, seed & 0x1f));
            // 3 & (...) is 0..3, and the default handles 3 by xoring the value into state.
            switch (3 & (Integer.bitCount(state) ^ state)) {
                case 0:
                    key += acc * acc ^ state << (key & 0x1f);
                    break;
                case 1:
                    state += Integer.highestOneBit(seed) ^ state;
                    break;
                case 2:
                    state -= diff ^ (seed + acc) * 595;
                    break;
                default:
                    state ^= v;
            }
            // Clearing the sign bit before % keeps the bucket in 0..11, so a masked value of 25
            // goes to bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ key) & 0x7fffffff) % 12;
            // Each bucket's list is created on first use, so buckets that receive nothing are
            // absent rather than empty.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ key));
        }
        return out;
    }


    /**
     * Same copying rule as prefixMapKeys, but the key's text is not mixed in, so the suffix
     * depends only on seed and the entry's position.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 613898972;
        int key = reverseBytes ^ 0x24975adc;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String px = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            state = h - state - state * key;
            Integer.rotateLeft(h, h & 0x1f);
            int scaled = (state + key) * 47;
            h = (scaled ^ scaled) - (key + key) ^ scaled;
            // Four passes, each masking state and rotating h by the masked value's low five bits.
            for (int i = 0; i < 4; i++) {
                int masked = state & 0xe ^ (state | state);
                state = masked ^ Integer.rotateLeft(h, masked & 0x1f);
            }
            out.put(px + k + Integer.toHexString(Integer.rotateLeft(h, 23) + key ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Folds up to 32 longs into x, acc and y and packs them with acc in the low half. Null or
     * empty input returns the pack of the starting values.
     */
    public long digestLongs(long[] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 613898629;
        int y = reverseBytes ^ 0x24975985;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Xors the high and low halves of the long into one int, as in foldLongs.
            int low = (int) (v ^ v >>> 32);
            int t = Integer.rotateRight(y, x & 0x1f);
            // t & 3 picks case 0, case 1, or the default for 2 and 3.
            switch (t & 3) {
                case 0:
                    acc ^= seed * x;
                    break;
                case 1:
                    x ^= (acc ^ low) - (acc + low) * 711;
                    break;
                default:
                    acc += (acc >>> (acc & 0x1f)) + (y << (low & 0x1f));
            }
            int tmp = (y ^ acc) + x;
            acc -= (acc | tmp) ^ acc & 0x371;
            int rounds = 4;
            // Four passes with rounds 4, 3, 2 and 1: acc gains low four times, and y gains tmp ^
            // 4, tmp ^ 3, tmp ^ 2 and tmp ^ 1.
            do {
                acc += low;
                y += tmp ^ rounds;
            } while (--rounds > 0);
            x = (tmp ^ (low + tmp) * 203 + Integer.rotateRight(acc, seed & 0x1f)) - (y + acc);
        }
        return (long) (Integer.rotateLeft(acc, 16) ^ x ^ y) << 32 ^ acc & 0xffffffffL;
    }


    /**
     * Splits the first 64 characters read from last to first, so joining the pieces gives them
     * reversed. A piece ends when bits 1 and 2 of a state fold are both clear.
     */
    public String[] splitBlocks(String text) {
        int comp = seed;
        int reversed = Integer.reverse(comp);
        int h = 613898892;
        int key = reversed ^ 0x24975a8c;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 3;
            // Three passes with next = 2, 1 and 0. comp >> is an arithmetic shift, so a negative
            // comp keeps its sign.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (comp >> (key & 0x1f) != next) {
                    comp -= ((key | h) ^ key & 0x371) + (h + h);
                } else {
                    h += ((seed | h) ^ h & 0x2c4) - Integer.rotateRight(key, next & 0x1f);
                }
                rounds = next;
            }
            int[] parts = new int[3];
            int mixed = (h ^ comp * key) - ((Integer.reverse(c) ^ comp) - Integer.rotateLeft(key, c & 0x1f));
            parts[0] = Integer.rotateLeft(key, mixed & 0x1f);
            parts[1] = Integer.rotateRight(comp, key & 0x1f);
            parts[2] = (key + c) * 941;
            // Adds each of the three parts to mixed and xors the sum into comp in turn.
            for (int j = 0; j < 3; j++) {
                comp ^= parts[j] + mixed;
            }
            int t = ((mixed | comp) ^ mixed & 0x2bb) - (mixed & 0x2a4 ^ (mixed | c));
            h = t + c ^ t;
            key -= Integer.bitCount(comp) ^ h;
            acc = acc.append(c);
            // & 6 tests bits 1 and 2 only.
            if (((Integer.rotateLeft(h, 28) - key ^ comp) & 6) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) {
            out.add(acc.toString());
        }
        return out.toArray(new String[out.size()]);
    }


    /**
     * Walks at most 16 rows and 16 columns per row in row-major order, skipping null rows, and
     * returns a pack of acc, key and k with acc in the low half.
     */
    public long digestMatrix(int[][] matrix) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 613898538;
        int key = reverseBytes ^ 0x2497592a;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = matrix[r][i];
                // - binds before ^, so this is k ^ ((acc ^ v) - (reverseBytes(seed) ^ k)).
                int t = k ^ (acc ^ v) - (Integer.reverseBytes(seed) ^ k);
                key = t ^ acc;
                int rounds = 2;
                // Two passes, each adjusting acc from key and t.
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    if ((key ^ key) == 25) {
                        acc -= (t | acc) ^ t & 0x13a;
                    } else {
                        acc += ((key | t) ^ key & 0x1ea) - (t + key) * 657;
                    }
                    rounds = next;
                }
                k = t ^ t - seed;
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) + key ^ k) << 32 ^ acc & 0xffffffffL;
    }

}
