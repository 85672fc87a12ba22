/*
 * Deterministic mixing routines turn int, byte, long and double arrays, strings, string maps, int
 * matrices and int pairs into hashes, rescaled or remixed arrays, split string pieces, bucket
 * counts, bucket maps and sorted values. Each method starts a few local int registers (mostly s, x
 * and y) from the public seed field and fixed constants, steps them once per element or character,
 * and reads each output off the registers. No method writes a field, so calls may come in any
 * order, and equal input with an equal seed gives an equal result; encodeInt is the exception,
 * because its result also rests on MixingHasher. Most methods read only a prefix of 32 elements,
 * 64 characters or 16 by 16 cells, while prefixKeys copies the whole map.
 */
package app.hash92;

import app.hash78.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by a fixed seed. Every routine caps
 * its input (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class Mixer {

    /**
     * Every method reads this value and none assigns it, but it is public and mutable, so
     * reassigning it changes all later results. The low five bits of the default value are 31, so
     * expressions such as seed & 0x1f rotate or shift by 31.
     */
    public int seed = 777983;
    public final long salt = 67365602L;

    /**
     * Counts how often each derived key occurs among the first 32 elements. A key is the trimmed
     * element (empty for null) followed by a hex suffix taken from the registers. Because y
     * advances and x absorbs each element's hashCode, equal strings at different positions can
     * land under different keys. The LinkedHashMap keeps keys in order of first appearance, and a
     * null array gives an empty map.
     */
    public Map<String, Integer> countEntries(String[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 67366558;
        int y = reversed ^ 0x403ee9e;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String raw = input[i];
            int base = (raw == null) ? 0 : raw.hashCode();
            for (int spins = 0; spins < 2; spins++) {
                // Java binds & tighter than ^ and ^ tighter than |, so this is x ^ (x & 0x2af),
                // which is x with bits 0x2af cleared; the same pattern recurs throughout the
                // class.
                if (((x | x) ^ x & 0x2af) != y) {
                    x ^= Integer.lowestOneBit(s) ^ x;
                } else {
                    x ^= x;
                }
            }
            // s is never reassigned in this method, so y falls by the same amount at every
            // element.
            y -= Integer.bitCount(seed) ^ s;
            x = x + (s - base) + (base * y ^ s - y);
            String chunk = (raw == null) ? "" : raw.trim();
            // The mask keeps 0..31, so the suffix is one or two hex digits; for example 26 becomes
            // "1a". Because + binds tighter than ^, the mix reads as (rotateLeft(x, 27) + y) ^ s.
            String key = chunk + Integer.toHexString((Integer.rotateLeft(x, 27) + y ^ s) & 0x1f);
            Integer prev = out.get(key);
            int next = (prev == null) ? 1 : prev + 1;
            out.put(key, next);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor in 1..128 and divides by |y| + 1, which
     * is at least 1, so no result is more than 128 times its input in magnitude. Zero stays zero,
     * NaN stays NaN and infinities keep their sign. The factor and divisor come from registers
     * that absorb the low 32 bits of each value's IEEE bit pattern, so earlier elements affect
     * later scaling.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int x = 67366202;
        int y = reversedBytes ^ 0x403ed3a;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            int t = (int) bits;
            // With the default seed, seed & 0x1f is 31, so y >>> 31 contributes only y's sign bit
            // (0 or 1).
            s = s + ((y >>> (seed & 0x1f)) + (Integer.reverse(s) ^ y))
                    + (Integer.rotateLeft(x, t & 0x1f) ^ Integer.rotateLeft(x, x & 0x1f));
            for (int j = 0; j < 2; j++) {
                x += ((s | x) ^ s & 0x18d) - (y + y) * 139;
                y = x ^ s;
            }
            x += Integer.lowestOneBit(x) ^ s;
            double value = input[i];
            double frac = ((Integer.rotateLeft(x, 4) ^ s ^ y) & 0x7f) + 1.0d;
            // y is widened to double before Math.abs: for Integer.MIN_VALUE the int abs would stay
            // negative, while the double gives 2147483648, so the divisor stays positive.
            double denom = Math.abs((double) y) + 1.0d;
            out[i] = value * frac / denom;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive nonempty pieces whose concatenation is that
     * prefix. After each character the registers, which absorb the character's low five bits as a
     * rotation, decide whether the piece ends, and a leftover piece is appended after the loop.
     * Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int x = 67366302;
        int y = reversedBytes ^ 0x403ed9e;
        String safe0 = (input == null) ? "" : input;
        int limit = Math.min(safe0.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe0.charAt(i);
            if (x > s) {
                y = Integer.rotateLeft(x, s & 0x1f);
            } else {
                s += x + y;
            }
            x += (x | seed) ^ x & 0x18d;
            int t = s + (y >>> (seed & 0x1f));
            int u = t - t * seed;
            s = u + ((seed + u) * 799 + Integer.rotateRight(u, ch & 0x1f));
            cur.append(ch);
            // A piece ends when the two low bits of the mix are both zero.
            if (((Integer.rotateLeft(x, 4) ^ s ^ y) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one int per element of the first 32, read from the registers after they step. The
     * element value changes the state only when it equals (y + s) * 911, and then through its low
     * five bits as a shift amount.
     */
    public int[] mixInts(int[] nums) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 67365739;
        int y = reversed ^ 0x403eb6b;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            int t = y - (((x | s) ^ x & 0x1bd) - ((s | seed) ^ s & 0x114));
            int u = (t + ((t >> (s & 0x1f)) - (x - t))) * seed;
            // s - (u + s) simplifies to -u, so s becomes the negation of u.
            s -= u + s;
            y = u + ((x | u) ^ x & 0x8b);
            if ((y + s) * 911 == v) {
                x += s >>> (s & 0x1f);
                y ^= y >> (v & 0x1f);
            } else {
                x += s ^ y;
            }
            // Read as (rotateLeft(x, 25) + y) ^ s.
            out[i] = Integer.rotateLeft(x, 25) + y ^ s;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, starting from arg ^ seed as a running
     * key that is rebuilt from x and y at every byte. The byte value enters only through (x + v) *
     * 733, which is added when x ^ n is at most 27.
     */
    public byte[] mixBytes(byte[] data, int arg) {
        int keyMix = arg ^ seed;
        int bits = Integer.bitCount(keyMix);
        int x = 67365930;
        int y = bits ^ 0x403ec2a;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = data[i];
            int t = keyMix ^ Integer.rotateLeft(x, seed & 0x1f);
            if (((y | t) ^ y & 0x3e1) == y) {
                y = Integer.reverseBytes(x) ^ t;
                t -= x >>> (y & 0x1f) ^ Integer.rotateLeft(x, x & 0x1f);
            } else {
                x ^= seed * y - (y - x);
            }
            x += y - y;
            keyMix = x * y + (t - ((Integer.bitCount(x) ^ y) - ((x | y) ^ x & 0x2c4))) * seed;
            for (int n = 2; n >= 0; n--) {
                // This is a signed comparison, so any negative x ^ n takes this branch. Bytes are
                // signed, so a data byte 0xFF enters as -1.
                if ((x ^ n) <= 27) {
                    keyMix += (x + v) * 733;
                } else {
                    y -= keyMix * x;
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 28) + y ^ keyMix);
        }
        return out;
    }

    /**
     * Distributes the first 32 values over ten buckets keyed 0..9, storing each value XORed with
     * the y current at that element rather than the value itself. Buckets appear in the
     * LinkedHashMap in order of first use, and only buckets that received a value exist.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int x = 67366105;
        int y = reversedBytes ^ 0x403ecd9;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            s ^= (x + y) * 863;
            for (int j = 0; j < 4; j++) {
                x = Integer.rotateRight(y, s & 0x1f);
                // s - s cancels, so s becomes reverseBytes(y) ^ x; y stays fixed inside this loop
                // while x and s feed each other four times.
                s = s - s + (Integer.reverseBytes(y) ^ x);
            }
            int t = y + s - (x + v) * 995;
            y = t - ((x >> (t & 0x1f)) + (s + s) * 153);
            x -= Integer.reverse(s) ^ y;
            // Masking off the sign bit makes the remainder non-negative, so idx is always in 0..9;
            // without the mask a negative mix would give a negative key.
            int idx = ((Integer.rotateLeft(x, 1) + y ^ s) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Hashes one int with seed in fixed steps plus a three-pass inner loop.
     */
    public int mixInt(int value) {
        int t = seed ^ value;
        int bits = Integer.bitCount(t);
        int x = 67365634;
        int y = bits ^ 0x403eb02;
        // t ^ t is 0, so the branch below runs exactly when t is nonzero, that is when value
        // differs from seed; for value 777983 with the default seed, u stays 0.
        int u = t ^ t;
        if (u != t) {
            x = 0x403eb02 ^ (t * y ^ (0x403eb02 ^ t));
            u = (t + value) * 635 + t;
        }
        // Three passes with n = 2, 1, 0; starting from u = 0 the first pass gives x = 0 and u = 0
        // ^ (0 | 2) = 2.
        for (int n = 2; n >= 0; n--) {
            x = y * u;
            u = x & 0x17d ^ (x | n);
        }
        int w = y + ((value | u) ^ u & 0x208 ^ u - y);
        // w - w cancels, so z = 2x + w.
        int z = x + (x + w - (w - w));
        // (u | u) ^ u & 0x239 is u with bits 0x239 cleared.
        int r = ((u | u) ^ u & 0x239) - z * seed;
        int q = (Integer.bitCount(seed) ^ r) + w * r;
        return r ^ Integer.rotateLeft(z, 17) + q;
    }

    /**
     * Walks the first 64 characters from the last of them back to the first, so each piece is a
     * reversed run and the pieces come out back to front. For strings longer than 64, the first 64
     * characters are reversed, not the last 64. A piece ends when bits 1 and 2 of the mix are both
     * zero, and any leftover piece is appended. Null gives an empty list.
     */
    public List<String> splitReversed(String input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int x = 67365957;
        int y = reversedBytes ^ 0x403ec45;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            if (y + s >= ch) {
                x = (y + seed) * 447;
            } else {
                Integer.highestOneBit(ch);
            }
            // s is never reassigned in this method, so t is seed ^ seed, which is 0, and y becomes
            // seed with bits 0x1e8 cleared.
            int t = seed ^ s;
            y = t ^ ((s | t) ^ s & 0x1e8);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 22) - y ^ s) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one 64-bit word per element of the first 32, each the XOR of the words of all
     * elements so far, so out[i] ^ out[i - 1] recovers element i's own word. Only the low five
     * bits of each element are read, as a rotation amount, so 5 and 37 give the same result.
     */
    public long[] rollingHashes(int[] input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int x = 67366196;
        int y = reversedBytes ^ 0x403ed34;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long rolling = 0L;
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            s = (s ^ y) - (y + x);
            int shift = s & 0x1f;
            y -= (x >>> shift) - (x - s);
            Integer.bitCount(seed);
            for (int j = 0; j < 2; j++) {
                x -= Integer.rotateLeft(x, shift);
            }
            // y - y is 0, so this adds the rotation of s by the element's low five bits.
            x += Integer.rotateRight(s, v & 0x1f) ^ y - y;
            // Parsed as ((long) mix << 32) ^ (x & 0xffffffffL): the shift clears the low half, and
            // the mask stops x's sign extension from reaching the high half.
            rolling ^= (long) (Integer.rotateLeft(x, 23) + y ^ s) << 32 ^ x & 0xffffffffL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over five counters. Each character adds 1 to 4 ((y & 3) + 1)
     * to one counter, so the total lies between n and 4n for n characters read, and empty or null
     * input gives five zeros.
     */
    public int[] charBuckets(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 67366548;
        int y = bits ^ 0x403ee94;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            y ^= s - x;
            for (int n = 0; n < 3; n++) {
                s = (s ^ (Integer.lowestOneBit(y) ^ x ^ (y + y) * 503)) - ((seed | y) ^ y & 0x1b);
            }
            Integer.reverse(s);
            for (int k = 0; k < 3; k++) {
                // An int shift uses only the low five bits of its right operand, so s << (s &
                // 0x1f) equals s << s. When the rotation equals 1, y is XORed with s * k instead,
                // since s - s adds nothing.
                y ^= Integer.rotateLeft(y, k & 0x1f) != 1 ? s << (s & 0x1f) : s * k - (s - s);
            }
            // ch is widened to int, so ch * s brings the character's full code into x.
            x = Integer.reverseBytes(y) ^ s ^ ch * s;
            // The sign mask keeps the index in 0..4.
            buckets[((Integer.rotateLeft(x, 4) + y ^ s) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints with seed in fixed steps. q enters only through x = q ^ p ^ seed and the
     * bit count taken from it, while p also feeds z and its own bit count.
     */
    public int mixPair(int p, int q) {
        int[] parts = new int[3];
        int x = q ^ p ^ seed;
        int y = Integer.bitCount(x) ^ 0x403edd9;
        int z = 0x403edd9 ^ p;
        int w = y ^ z;
        int t = w - ((w >> (w & 0x1f)) + (x - x));
        parts[0] = Integer.rotateRight(67366361, seed & 0x1f);
        parts[1] = z;
        parts[2] = t >> (t & 0x1f);
        // XORs three derived words, each offset by 67366361, into x; parts[0] depends only on
        // seed.
        for (int j = 0; j < 3; j++) {
            x ^= parts[j] + 67366361;
        }
        int h1 = Integer.bitCount(p) ^ 0x403edd9 ^ x;
        int h2 = (t ^ ((0x403edd9 | seed) ^ 0x100)) + (Integer.reverse(seed) ^ h1);
        // Subtraction binds tighter than ^, so this is h1 ^ (rotateLeft(67366361, 15) - h2).
        return h1 ^ Integer.rotateLeft(67366361, 15) - h2;
    }

    /**
     * Copies every entry, in the source map's iteration order, into a new LinkedHashMap whose key
     * is the prefix, the key text and a hex mix suffix; values are copied as text. No size cap
     * applies here. A null map gives an empty map, a null prefix counts as empty, and null keys or
     * values become "null" through String.valueOf. If two built keys are equal, the later entry
     * replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 67366555;
        int y = bits ^ 0x403ee9b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = s + (y >> (s & 0x1f));
            int u = y + ((y ^ x) - (y ^ y));
            // With a positive seed this holds only when x + seed wraps past Integer.MAX_VALUE;
            // with the default 777983 that means x > 2146705664.
            if (x + seed <= x) {
                int w = u ^ Integer.rotateLeft(t, seed & 0x1f) + (t + x) * 837;
                u = w - (t * w - (x >>> (t & 0x1f)));
            }
            // Only the low five bits of the key's hashCode are used, as a shift amount.
            x = t >> (h & 0x1f);
            s = x >>> (u & 0x1f);
            y = u ^ ((x | s) ^ x & 0x1c2) + ((seed | s) ^ s & 0x67);
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(x, 15) - y ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a long, walking each capped row from its last
     * cell to its first. Null rows are skipped, and a null grid returns a value from the initial
     * registers alone. The high half is a mix of x, s and y, and the low half is x.
     */
    public long hashMatrix(int[][] grid) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 67365959;
        int y = bits ^ 0x403ec47;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int t = s + x;
                s = t + ((t ^ v) - y * t);
                // The case is chosen by the low two bits of x shifted right by the low five bits
                // of seed.
                switch ((x >>> (seed & 0x1f)) & 3) {
                    case 0:
                        // This case discards the s just computed and replaces it with a value from
                        // y alone.
                        s = Integer.reverseBytes(y) ^ y;
                        break;
                    case 1:
                        y -= (v + s) * 565;
                        break;
                    case 2:
                        break;
                    case 3:
                        Integer.bitCount(y);
                        break;
                    default:
                        y = Integer.rotateRight(y, s & 0x1f) ^ (x ^ s);
                        break;
                }
                x = (Integer.reverseBytes(seed) ^ s) - (s ^ y);
            }
        }
        int h1 = Integer.rotateLeft(x, 3) ^ s ^ y;
        return ((long) h1 << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Like rollingHashes, this returns for each of the first 32 elements the XOR of the 64-bit
     * words of all elements so far. Here the element value enters t, x and a shift of y, not just
     * a rotation amount.
     */
    public long[] hashInts(int[] input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int x = 67366354;
        int y = reversedBytes ^ 0x403edd2;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long rolling = 0L;
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            // The three words are rebuilt from the current registers at every element, and each of
            // them pulls x down.
            int[] words = {seed ^ x, (y + s) * 329, y ^ s};
            for (int w : words) {
                int rev = Integer.reverse(w) ^ s;
                x -= Integer.rotateLeft(s, y & 0x1f) ^ rev;
            }
            for (int j = 0; j < 2; j++) {
                s ^= y * x;
                y = s + s - (y + s) * 395;
            }
            int t = x + (y ^ v ^ (s + y) * 79) ^ v;
            // s - s cancels, so u = y + y * s.
            int u = y - (s - s - y * s);
            x = t & 0x16c ^ (t | v);
            y = u + (u >> (v & 0x1f));
            // Same layout as in rollingHashes: the mix in the high half and x zero-extended in the
            // low half.
            rolling ^= (long) (Integer.rotateLeft(x, 12) ^ s ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from the last of them back to the first, with fold and
     * seed. acc is overwritten before the loop reads it, so fold reaches the loop only through y.
     * For an empty string the result still depends on fold through both acc and y.
     */
    public int hashString(String input, int fold) {
        int acc = fold ^ seed;
        int reversed = Integer.reverse(acc);
        int x = 67366164;
        int y = reversed ^ 0x403ed14;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            acc = y - ((x + y) * 433 ^ x >>> (x & 0x1f));
            // Only the character's low five bits are used, so codes 32 apart hash alike; for
            // example 'A' (65) and 'a' (97) both give 1.
            int shift = ch & 0x1f;
            x -= Integer.rotateLeft(x, shift);
            int t = acc * seed ^ acc;
            // Parsed as (seed + x) & 3, with the default branch taking the value 3.
            switch (seed + x & 3) {
                case 0:
                    x -= acc * x;
                    break;
                case 1:
                    x -= Integer.lowestOneBit(acc) ^ t ^ (t + acc) * 609;
                    break;
                case 2:
                    acc = (t + x) * 265 ^ acc;
                    break;
                default:
                    acc -= acc >> shift ^ (Integer.bitCount(acc) ^ t);
                    break;
            }
            y = (t << (t & 0x1f)) + t;
        }
        return Integer.rotateLeft(x, 14) ^ acc ^ y;
    }

    /**
     * Hashes the first 64 characters front to back with fold and seed. Each character only
     * chooses, through its low five bits, the rotation of y that picks a branch, so 'A' and 'a'
     * again behave alike.
     */
    public int hashStringReversed(String input, int fold) {
        int acc = fold ^ seed;
        int reversed = Integer.reverse(acc);
        int x = 67366132;
        int y = reversed ^ 0x403ecf4;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int t = (acc ^ (Integer.reverse(y) ^ y ^ x + x)) + (y >>> (y & 0x1f));
            // This is a signed comparison, so a negative rotation takes the else branch.
            if (Integer.rotateLeft(y, ch & 0x1f) >= 3) {
                t += Integer.rotateRight(x, t & 0x1f) + (t + x) * 715;
                x = (t >>> (x & 0x1f)) - (x + t);
            } else {
                x = (Integer.bitCount(x) ^ y) + x;
            }
            y -= (x + t) * 485;
            acc = t - y * y;
            Integer.rotateRight(y, acc & 0x1f);
            // Three rotations by the same amount equal one rotation by three times that amount
            // modulo 32; for example y & 0x1f = 11 rotates by 33, which is 1.
            for (int j = 0; j < 3; j++) {
                x = Integer.rotateRight(x, y & 0x1f);
            }
        }
        // Parsed as (rotateLeft(x, 14) - y) ^ acc.
        return Integer.rotateLeft(x, 14) - y ^ acc;
    }

    public int encodeInt(int value) {
        // A new MixingHasher is built on every call; the result depends on its mixSeed as well as on
        // seed.
        MixingHasher local = new MixingHasher();
        int hashed = local.mixSeed(value);
        int t = seed ^ hashed;
        int y = Integer.bitCount(t) ^ 0x403ebd0;
        int u = t - (67365840 + y);
        // When y + seed is below 23, the else branch sets u to 2u - y instead of adjusting y.
        if (y + seed >= 23) {
            y += 201604208 >>> (hashed & 0x1f);
        } else {
            u += u - y;
        }
        int left = (seed + u) * 983 - Integer.rotateRight(u, u & 0x1f);
        int right = y - Integer.rotateLeft(201604208, y & 0x1f);
        // The sum hashed + left + (lowestOneBit(right) ^ left) is formed first, then XORed with
        // the rotated constant and with right.
        return hashed + left + (Integer.lowestOneBit(right) ^ left) ^ Integer.rotateLeft(201604208, 1) ^ right;
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into nonempty pieces.
     * Each character's bits feed y and a rotation of y. A piece ends when bits 1 and 2 of the mix
     * are both zero, and a leftover piece is appended.
     */
    public java.util.List<String> splitTokens(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 67366155;
        int y = bits ^ 0x403ed0b;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            y += Integer.reverseBytes(y) ^ s ^ ((x | ch) ^ x & 0xa);
            int t = x + Integer.rotateRight(y, ch & 0x1f);
            // Two passes, with j = 1 then j = 0; on the j = 0 pass the else branch subtracts (t +
            // t) * 535.
            for (int j = 1; j >= 0; j--) {
                if (s - y < j) {
                    s ^= Integer.rotateLeft(s, s & 0x1f);
                } else {
                    t -= y * j + (t + t) * 535;
                }
            }
            int u = t + (seed + t - (s + y) * 651);
            x = u - (y + u);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(x, seed & 0x1f) <= j) {
                    y += (s ^ seed) + ((seed | y) ^ y & 0x147);
                } else {
                    s ^= (s | x) ^ s & 0x210;
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(x, 18) ^ s ^ y) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters front to back with fold and seed, returning (rotateLeft(x,
     * 19) + y) ^ acc.
     */
    public int hashSeeded(String input, int fold) {
        int acc = fold ^ seed;
        int bits = Integer.bitCount(acc);
        int x = 67365928;
        int y = bits ^ 0x403ec28;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int t = x ^ Integer.rotateRight(x, acc & 0x1f);
            y ^= seed * y + (Integer.lowestOneBit(y) ^ y);
            // t cancels, so u is always bitCount(seed), a number from 0 to 32.
            int u = t ^ (Integer.bitCount(seed) ^ t);
            // The character enters through its bit count and, through its low five bits, as a
            // shift amount.
            int z = u + ((Integer.bitCount(ch) ^ y) - (u >>> (ch & 0x1f)));
            for (int j = 2; j >= 0; j--) {
                z ^= (z + y) * 703 ^ seed * z;
                // acc is changed three times per character, with j = 2, 1, 0, from its own value
                // alone; it then sets the rotation of x for the next character.
                acc ^= acc + j;
            }
            x = z ^ ((y | y) ^ y & 0x11c);
        }
        return Integer.rotateLeft(x, 19) + y ^ acc;
    }

    /**
     * Same rule as scaleDoubles: each of the first 32 values is scaled by a factor in 1..128 over
     * |y| + 1, so no magnitude grows more than 128-fold, and NaN, zeros and infinities keep their
     * kind. Only the register walk differs.
     */
    public double[] scaleDoublesMixed(double[] input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int x = 67366372;
        int y = reversedBytes ^ 0x403ede4;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            int t = (int) bits;
            // y ^ y is 0, so u = s - (y + seed).
            int u = s - (y + seed + (y ^ y));
            int w = y ^ (u << (t & 0x1f)) - Integer.rotateLeft(x, seed & 0x1f);
            if ((Integer.reverse(seed) ^ u) <= 15) {
                s = u - (w + seed) * 873;
                x = Integer.rotateLeft(s, seed & 0x1f) - ((t | s) ^ s & 0x166);
            } else {
                s = u - (u + u - Integer.rotateLeft(x, x & 0x1f));
            }
            y = w - seed * w;
            for (int j = 0; j < 3; j++) {
                y -= Integer.rotateRight(x, y & 0x1f) - (s >> (seed & 0x1f));
            }
            double value = input[i];
            out[i] = value * (((Integer.rotateLeft(x, 14) - y ^ s) & 0x7f) + 1.0d) / (Math.abs((double) y) + 1.0d);
        }
        return out;
    }

    /**
     * Emits one character per input character for the first 64, read from the last back to the
     * first, so the output length equals min(length, 64) and null gives an empty string.
     */
    public String scrambleText(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 67366001;
        int y = reversed ^ 0x403ec71;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            // Equals s * (1 - ch).
            int t = s - s * ch;
            // A shift binds tighter than <, so this compares y >> (ch & 0x1f) with 27.
            if (y >> (ch & 0x1f) < 27) {
                y += (y >>> (y & 0x1f)) - (y + y);
                x = (y + x) * 421 ^ x;
            } else {
                y = t + t + seed * x;
            }
            int u = y + y - ((x | y) ^ x & 0x219);
            s = u - (Integer.bitCount(u) ^ u);
            // printable character in the range 32..95
            int code = (Integer.rotateLeft(x, 21) - y ^ s) & 0x3f;
            out.append((char) (code + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 32 longs, the last of them first, into one long: a mix in the high half and
     * x in the low half.
     */
    public long foldLongs(long[] input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int x = 67366244;
        int y = reversedBytes ^ 0x403ed64;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = input[limit - 1 - i];
            // XOR of the upper and lower halves, the same 32-bit fold that Long.hashCode uses.
            int folded = (int) (v ^ v >>> 32);
            int t = x ^ Integer.lowestOneBit(x);
            // The fold's low five bits set shift, which is used both to shift s and in the case
            // selector below.
            int shift = folded & 0x1f;
            x = t + (s >>> shift);
            y = y - (((s | s) ^ s & 0x23a) + (x ^ y)) ^ (Integer.reverse(s) ^ s ^ x >> shift);
            s = (s ^ x) + (folded + y);
            // Parsed as (x << shift) & 3; any shift of 2 or more makes this 0 and selects case 0.
            switch (x << shift & 3) {
                case 0:
                    y += (y | y) ^ y & 0x19;
                    break;
                case 1:
                    x = (Integer.bitCount(seed) ^ s) - (x & 0x35d ^ (x | s));
                    break;
                case 2:
                    x += Integer.rotateLeft(x, x & 0x1f);
                    break;
                case 3:
                    x -= s * s ^ x * y;
                    break;
                default:
                    y += Integer.rotateRight(s, seed & 0x1f);
                    break;
            }
        }
        int h = Integer.rotateLeft(x, 23) + y ^ s;
        return ((long) h << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Folds the first 32 longs, the last of them first, into one long with a different register
     * walk from foldLongs: a mix in the high half and x in the low half.
     */
    public long foldLongsAlt(long[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 67366170;
        int y = reversed ^ 0x403ed1a;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = input[limit - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = s ^ (Integer.reverse(s) ^ y);
            int u = t * seed;
            // Since u = t * seed, this tests whether t equals 2u under int wrap-around.
            if (t - u == u) {
                x = (u & 0x3b0 ^ (u | folded)) - (y + folded) * 151;
                t >>>= seed & 0x1f;
            } else {
                x = u ^ (Integer.rotateRight(y, y & 0x1f) ^ u - u);
            }
            y ^= (folded + y) * 271;
            switch (((seed | x) ^ x & 0x11b) & 3) {
                case 0:
                    y ^= t << (y & 0x1f) ^ (y ^ t);
                    break;
                case 1:
                    y -= t - t;
                    break;
                case 2:
                    // Together these two steps set y to x * x.
                    y = x ^ x;
                    y ^= x * x;
                    break;
                default:
                    x = Integer.bitCount(t) ^ t;
                    break;
            }
            s = t - ((x | t) ^ x & 0x351);
        }
        int h = Integer.rotateLeft(x, 7) ^ s ^ y;
        return ((long) h << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Cuts the first 64 characters, front to back, into nonempty fields whose concatenation is
     * that prefix. No delimiter character is looked for: each character affects s only through (y
     * | ch) ^ y & 0x1ac. A field ends when bits 0 and 2 of the mix are both zero, and a nonempty
     * tail is kept.
     */
    public String[] splitFields(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 67366043;
        int y = reversed ^ 0x403ec9b;
        String safe = (input == null) ? "" : input;
        int length = Math.min(safe.length(), 64);
        List<String> outFields = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);
            // Parsed as (s + x) & 3: the values 0 and 1 have their own cases, and 2 and 3 share
            // the default.
            switch (s + x & 3) {
                case 0:
                    // s - s cancels, so this sets x to 2x - s.
                    x -= s - s - (x - s);
                    break;
                case 1:
                    y += seed + s;
                    break;
                default:
                    x ^= (y + y) * 47;
                    break;
            }
            s = s - (s ^ s) - ((y + x) * 31 + ((y | ch) ^ y & 0x1ac));
            x ^= (y ^ y) - ((x | s) ^ x & 0x297);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 21) ^ s ^ y) & 5) == 0) {
                outFields.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) outFields.add(cur.toString());
        return outFields.toArray(new String[outFields.size()]);
    }

    /**
     * Raises p and q to positive longs, finds their greatest common divisor, and XORs it with a
     * mix of p, q and seed.
     */
    public long mixGcd(int p, int q) {
        int t = p ^ q ^ seed;
        int y = Integer.bitCount(t) ^ 0x403ee2a;
        int x = (((67366442 + y) * 69 ^ Integer.rotateRight(y, y & 0x1f)) + t) * 499;
        int mixed;
        if ((y + seed) * 133 >= p) {
            mixed = x - ((t + seed) * 607 ^ x + t);
        } else {
            mixed = (Integer.reverse(seed) ^ x) + Integer.rotateLeft(x, t & 0x1f);
        }
        int rot = Integer.rotateLeft(y, mixed & 0x1f);
        // Computed in long so that Math.abs of Integer.MIN_VALUE gives 2147483648 instead of
        // staying negative. Adding 1 plus a byte-sized value makes both numbers at least 1, so the
        // loop below ends.
        long ua = Math.abs((long) p) + (rot & 0xff) + 1L;
        long ub = Math.abs((long) q) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two positive values
        while (true) {
            // Example with ua = 12 and ub = 18: (prev, ua, ub) becomes (12, 18, 12), then (18, 12,
            // 6), then (12, 6, 0); the next pass sets ua to 0 and returns with prev = 6, the gcd.
            long prev = ua;
            ua = ub;
            if (ua == 0L) {
                // The int mix is sign-extended when XORed with the long, so a negative mix flips
                // all of the gcd's high 32 bits.
                return prev ^ (rot ^ Integer.rotateLeft(mixed, 23) ^ y);
            }
            ub = prev % ua;
        }
    }

    /**
     * Combines two ints with seed in fixed steps, choosing between two branches by a rotation of
     * rot.
     */
    public int combineInts(int a, int b) {
        int g = b ^ a ^ seed;
        int y = Integer.reverse(g) ^ 0x403ed68;
        // Parsed as (g + 67366248) ^ (...).
        int x = g + 67366248 ^ ((0x403ed68 | y) ^ 0x168);
        int z = 0x403ed68 ^ y - x;
        int rot = (z ^ a) - (x + y);
        int shift = y & 0x1f;
        if (Integer.rotateRight(rot, shift) >= 17) {
            z ^= z - a - (seed ^ rot);
            y ^= (z ^ z) + (y ^ y);
        } else {
            rot = Integer.rotateLeft(y, shift);
        }
        int k = y - rot * y;
        // rot ^ rot cancels, so the result is k ^ (rotateLeft(z, 25) - k); rot still matters
        // through k.
        return k ^ rot ^ rot ^ Integer.rotateLeft(z, 25) - k;
    }

    /**
     * Like groupByBucket, but with 14 buckets keyed 0..13 in a TreeMap, so keys come back in
     * ascending order rather than first-use order. Each bucket holds element values XORed with the
     * y current at that element.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketSorted(int[] nums) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int x = 67366470;
        int y = reversedBytes ^ 0x403ee46;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            s = x * y + (s ^ x);
            int t = y - (y + v);
            x = s ^ seed;
            int u = t + ((t >>> (v & 0x1f)) + Integer.rotateLeft(t, seed & 0x1f));
            y = u - (x - seed);
            // (y | y) ^ y & 0xe9 is y with bits 0xe9 cleared, and its low two bits select the
            // case.
            switch (((y | y) ^ y & 0xe9) & 3) {
                case 0:
                    s = Integer.rotateRight(s, seed & 0x1f);
                    break;
                case 1:
                    x += y + s + (y + v);
                    break;
                case 2:
                    s = x + y ^ s;
                    break;
                case 3:
                    x ^= (seed ^ s) + ((s | x) ^ s & 0x1a8);
                    break;
                default:
                    y = s ^ v ^ (y + x) * 165;
                    break;
            }
            for (int j = 0; j < 2; j++) {
                // Shifts x left twice by the low five bits of seed, filling with zeros from the
                // right.
                x <<= seed & 0x1f;
            }
            // The sign mask keeps idx in 0..13.
            int idx = ((Integer.rotateLeft(x, 16) - y ^ s) & 0x7fffffff) % 14;
            java.util.List<Integer> list = out.get(idx);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                out.put(idx, list);
            }
            list.add(v ^ y);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, front to back, into nonempty pieces whose concatenation is
     * that prefix. A piece ends when bits 0 and 2 of the mix are both zero, and a leftover piece
     * is appended.
     */
    public java.util.List<String> splitOnMix(String input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int x = 67366532;
        int y = reversedBytes ^ 0x403ee84;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            y = y - ((y | ch) ^ y & 0xbb) - (x >>> (x & 0x1f));
            int t = s ^ (y + seed) * 761;
            int u;
            if (((x | x) ^ x & 0x29b) == y) {
                y ^= x;
                u = x + (seed ^ x);
            } else {
                u = Integer.rotateLeft(t, seed & 0x1f) - ((t | t) ^ t & 0x1f2);
            }
            int rot = Integer.rotateLeft(u, u & 0x1f);
            int shift = ch & 0x1f;
            x = u + (rot + (t << shift));
            // Parsed as (y - t) & 3, so all four values occur, the last taking the default; case 2
            // replaces t before using it for s.
            switch (y - t & 3) {
                case 0:
                    s = t + ((y + t) * 427 ^ ((t | t) ^ t & 0x1cc));
                    break;
                case 1:
                    s = t ^ x;
                    break;
                case 2:
                    t = Integer.rotateLeft(x, shift);
                    s = t + (y + y) * 893;
                    break;
                default:
                    s = t + (seed + x) * 719;
                    break;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(x, 2) - y ^ s) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces one int per element of the first 32, with each element feeding t, u and the branch
     * tests.
     */
    public int[] mixIntArray(int[] nums) {
        int reversedBytes = Integer.reverseBytes(seed);
        int x = 67366439;
        int y = reversedBytes ^ 0x403ee27;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            int t = x * v;
            int u = y - y * v;
            int w;
            if ((Integer.highestOneBit(t) ^ u) >= v) {
                int k = (x << (seed & 0x1f)) - (u - v);
                w = k + (k >>> (k & 0x1f));
            } else {
                w = x ^ u * u + (t - v);
            }
            int shift = w & 0x1f;
            // Taken only when rotating t right by w's low five bits yields w exactly; otherwise w
            // is rebuilt from u and seed.
            if (Integer.rotateRight(t, shift) == w) {
                t ^= t >> shift ^ ((u | w) ^ u & 0x96);
            } else {
                w = (Integer.reverseBytes(u) ^ u) - (Integer.highestOneBit(seed) ^ u);
            }
            x = w - (Integer.bitCount(w) ^ t);
            y = u + (Integer.highestOneBit(v) ^ x ^ Integer.rotateLeft(x, x & 0x1f));
            out[i] = Integer.rotateLeft(x, 9) - y ^ t;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one byte with arg ^ seed as a key. Unlike mixBytes, this
     * key never changes, and every byte feeds t, u and y directly.
     */
    public byte[] mixBytesSeeded(byte[] data, int arg) {
        int keyMix = arg ^ seed;
        int y = 0x403ed25 ^ Integer.reverseBytes(keyMix);
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = data[i];
            // Parsed as y ^ (keyMix - v); v is a signed byte, so 0xFF enters as -1.
            int t = y ^ keyMix - v;
            int u = seed ^ t ^ ((keyMix | v) ^ keyMix & 0x8e);
            y = t - ((v + u) * 159 ^ u * keyMix);
            // Four passes, with n going from 3 down to 0.
            for (int n = 3; n >= 0; n--) {
                if (((u | n) ^ u & 0x340) > u) {
                    u = Integer.rotateRight(u, keyMix & 0x1f);
                } else {
                    u += y + n - (u << (n & 0x1f));
                }
            }
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(u, 8) + y ^ keyMix);
        }
        return out;
    }

    /**
     * Generates one value per position of the first 32 and returns them sorted, ascending or
     * descending. Each value comes from the registers alone, so the output depends only on seed
     * and on min(length, 32).
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 67366403;
        int y = reversed ^ 0x403ee03;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] res = new int[limit];
        for (int i = 0; i < limit; i++) {
            int t = x & 0x199 ^ (x | seed);
            int u = s + (seed ^ y);
            x = t - ((Integer.bitCount(t) ^ t) - (y + u));
            int w = u + Integer.rotateRight(u, u & 0x1f);
            for (int j = 0; j < 4; j++) {
                int doubled = x + x;
                w = doubled ^ doubled << (seed & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                if (((y | w) ^ y & 0x3b4) == x) {
                    w += x - seed ^ w + y;
                } else {
                    x -= seed * x - (y + w);
                }
            }
            s = w + (x ^ y);
            res[i] = Integer.rotateLeft(x, 19) + y ^ s;
        }
        // selection sort
        for (int i = 0; i < limit - 1; i++) {
            int idx = i;
            for (int j = i + 1; j < limit; j++) {
                // When descending is set, the largest remaining value is picked, otherwise the
                // smallest; with at most 32 values the quadratic selection stays small.
                if (descending ? res[j] > res[idx] : res[j] < res[idx]) {
                    idx = j;
                }
            }
            // Swapping when idx == i leaves the array unchanged.
            int tmp = res[i];
            res[i] = res[idx];
            res[idx] = tmp;
        }
        return res;
    }

    /**
     * Adds 1 to 4 ((x & 3) + 1) to one of five counters for each position of the first 64
     * characters. The counts depend only on seed and on min(length, 64).
     */
    public int[] wordBuckets(String input) {
        int s = seed;
        int x = 0x403edfa ^ Integer.bitCount(s);
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            safe.charAt(i);
            x ^= (s + seed) * 689;
            // x - x is 0, so t is 0 and s restarts at 0 for each character.
            int t = x - x;
            s = Integer.rotateLeft(t, t & 0x1f);
            int u = t + Integer.rotateLeft(s, x & 0x1f);
            int w;
            if (x >>> (seed & 0x1f) <= s) {
                s = (Integer.reverseBytes(seed) ^ x) - (seed + x) ^ s;
                w = u - u + (s - s);
            } else {
                w = u + Integer.rotateLeft(u, s & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                w -= x << (w & 0x1f) ^ seed + x;
            }
            // The sign mask keeps the index in 0..4.
            buckets[((Integer.rotateLeft(w, 12) + x ^ s) & 0x7fffffff) % 5] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one int per element of the first 32, in the same order as the input.
     */
    public int[] mixIntsReverse(int[] nums) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 67366230;
        int y = reversed ^ 0x403ed56;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            int t = (x ^ y) - s;
            for (int j = 0; j < 4; j++) {
                int u = s - ((y | v) ^ y & 0x202 ^ y + s);
                s = u ^ (y ^ t) + (u << (t & 0x1f));
            }
            s ^= s * v;
            x = t - (y ^ seed);
            // The low two bits select the case, and the value 3 takes the default.
            switch ((Integer.reverseBytes(seed) ^ x) & 3) {
                case 0:
                    y ^= Integer.lowestOneBit(v) ^ x;
                    break;
                case 1:
                    x = ((x | s) ^ x & 0x285) - (x ^ seed);
                    break;
                case 2:
                    s -= seed ^ s;
                    break;
                default:
                    x -= Integer.rotateRight(y, s & 0x1f);
                    break;
            }
            out[i] = Integer.rotateLeft(x, 22) - y ^ s;
        }
        return out;
    }

    /**
     * Generates one value per element of the first 32, mixing each element into t and y, then
     * sorts the values by insertion, ascending unless descending is set.
     */
    public int[] insertionSortInts(int[] nums, boolean descending) {
        int bits = Integer.bitCount(seed);
        int x = 67366099;
        int y = bits ^ 0x403ecd3;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] res = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            int t = y - v;
            x += (y + y) * 337;
            int shift = x & 0x1f;
            Integer.rotateRight(y, shift);
            Integer.rotateRight(y, shift);
            Integer.rotateRight(x, t & 0x1f);
            for (int j = 0; j < 3; j++) {
                x ^= y ^ t ^ (seed + x) * 863;
            }
            y += (t + x) * 551 + (v + x) * 659;
            res[i] = Integer.rotateLeft(x, 19) ^ t ^ y;
        }
        // insertion sort
        for (int i = 1; i < limit; i++) {
            int key = res[i];
            int j;
            // Shifts larger values one slot right (smaller ones when descending) until key's slot
            // is found. For example, ascending [3, 1, 2] becomes [1, 3, 2] after key 1 and [1, 2,
            // 3] after key 2.
            for (j = i - 1; j >= 0 && (descending ? res[j] < key : res[j] > key); j--) {
                res[j + 1] = res[j];
            }
            // j + 1 is the slot just past the last value that stayed put, or 0 if every earlier
            // value moved.
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into nonempty pieces;
     * a piece ends where the three low bits of the mix are zero. Characters only fill the pieces,
     * so cut positions depend on seed and position, not on line breaks or any other character.
     */
    public java.util.List<String> splitLines(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 67366481;
        int y = bits ^ 0x403ee51;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int t = s * seed + (seed + x);
            for (int j = 0; j < 4; j++) {
                y += x ^ t ^ x * y;
                t ^= x * t;
            }
            x += (y + t) * 145;
            int u = t ^ (Integer.lowestOneBit(t) ^ t);
            int shift = x & 0x1f;
            s = u >>> shift ^ Integer.rotateLeft(y, shift);
            Integer.bitCount(x);
            for (int j = 0; j < 2; j++) {
                y ^= Integer.reverse(s);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(x, 12) + y ^ s) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces one int per element of the first 32; each element enters through u as v * y.
     */
    public int[] mixIntsAlt(int[] nums) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 67366574;
        int y = bits ^ 0x403eeae;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            // x - (x + s) is -s under wrap-around.
            int t = x - (x + s);
            int u = (t ^ s - t) - v * y;
            for (int j = 0; j < 4; j++) {
                // (s ^ y) == y holds exactly when s is 0.
                if ((s ^ y) == y) {
                    y += Integer.rotateRight(u, seed & 0x1f);
                } else {
                    u -= Integer.reverseBytes(y) ^ y;
                }
            }
            x = u + (u >>> (s & 0x1f));
            // This loop runs once, with n = 0, and reverseBytes(0) is 0.
            for (int n = 0; n >= 0; n--) {
                x = (x + y) * 515 ^ (seed ^ s);
                y += (Integer.reverseBytes(s) ^ s) + (Integer.reverseBytes(n) ^ x);
            }
            // Parsed as (rotateLeft(x, 1) - y) ^ s.
            out[i] = Integer.rotateLeft(x, 1) - y ^ s;
        }
        return out;
    }
}
