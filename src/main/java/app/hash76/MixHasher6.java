/*
 * Deterministic, seed-driven mixing routines that turn ints, pairs, strings, arrays, maps and
 * small matrices into scrambled ints, longs, arrays, lists, maps or bucket counts. Each method
 * builds its own local state (usually x, y and z, started from seed, optionally XORed with a salt,
 * count or value, and combined with a fixed constant), walks the input in forward or reverse
 * order, updates that state with wrapping int arithmetic, and emits results per element or once at
 * the end. Calls share nothing except the mutable seed field, so the methods can be called in any
 * order, and one call does not affect the next. Inputs are capped before processing: arrays at 32
 * elements, strings at 64 chars, matrices at 16 rows by 16 columns, and generated sequences at 64
 * entries. Null inputs are treated as empty, so a null array, string or map yields an empty result
 * or a value that depends only on seed and any salt.
 */
package app.hash76;

import app.hash13.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Array and string
 * inputs are truncated to fixed lengths before they are processed.
 */
public final class MixHasher6 {
    /**
     * Public and mutable, and read directly throughout each call rather than copied once at the
     * start, so changing it changes every later result. Changing it while a call runs can mix the
     * old and new values within one result.
     */
    public int seed = 737537;
    /**
     * Final, and set only by the no-argument constructor, so every instance holds the same value.
     */
    public final long key;

    public MixHasher6() {
        key = 160436530L;
    }

    /**
     * Returns one byte per input position, at most 32, from a state seeded by rounds XOR seed.
     * Null or empty input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] source, int rounds) {
        int x = rounds ^ seed;
        int reversed = Integer.reverse(x);
        int y = 160437387;
        int z = reversed ^ 0x990148b;
        // A null source gives length 0, so the loop never dereferences it, and longer input is
        // truncated: 50 bytes give 32 output bytes.
        byte[] out = new byte[Math.min(source == null ? 0 : source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte current = source[i];
            // The expression y ^ z ^ y cancels y, so this sets y to the current z.
            y ^= z ^ y;
            // In Java, minus binds tighter than XOR, so z - z is 0 and z ^ 0 is z, which makes t
            // equal to z + (seed ^ x).
            int t = (z ^ z - z) + (seed ^ x);
            int u;
            if ((Integer.reverse(x) ^ t) < y) {
                y += t ^ seed;
                // The rotation distance uses only the low five bits of y, matching the 0 to 31
                // range that Integer.rotateRight actually applies.
                u = (x ^ y) - Integer.rotateRight(x, y & 0x1f);
            } else {
                u = t - y;
            }
            // This parses as u ^ (u - y), minus the reverse of x XORed with x.
            z = u ^ u - y - (Integer.reverse(x) ^ x);
            // Addition binds before XOR, so the int is (rotl(y,28) + z) ^ x, and the byte cast
            // keeps only its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 28) + z ^ x);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor derived from the evolving state. The
     * sign of each input is kept, and NaN or infinite inputs pass through as NaN or infinity.
     */
    public double[] transformDoubles(double[] source) {
        int x = seed;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160436880;
        int z = reversedBytes ^ 0x9901290;
        double[] out = new double[Math.min(source == null ? 0 : source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(source[i]);
            for (int k = 0; k < 4; k++) {
                y -= (y >>> (y & 0x1f)) + (z - x);
                // Subtracting x + y from x leaves x equal to -y.
                x -= x + y;
            }
            int t = x ^ x * z;
            // The & binds tighter than ^, so t & 0x3c6 is computed before it is XORed with the
            // other terms.
            x = t ^ ((t | z) ^ t & 0x3c6 ^ (Integer.reverse(z) ^ y));
            // This holds when y is positive and x + y does not wrap, or when y is negative and the
            // sum wraps past Integer.MIN_VALUE.
            if (x + y > x) {
                int rotated = Integer.rotateLeft(x, y & 0x1f);
                z = z * seed ^ rotated;
                x ^= x - seed;
            } else {
                // XORing z with highestOneBit(seed) ^ z leaves z equal to highestOneBit(seed).
                z ^= Integer.highestOneBit(seed) ^ z;
            }
            // z ^ z is zero, so y grows only by its own unsigned right shift.
            y += (z ^ z) + (y >>> (y & 0x1f));
            // The multiplier is the low 7 bits plus one, in the range 1 to 128, and the divisor is
            // |z| + 1, which is at least 1. Casting to double before Math.abs avoids the negative
            // result that int abs gives for Integer.MIN_VALUE. For example, low bits 5 and z of -3
            // give source * 6 / 4.
            out[i] = source[i] * (((Integer.rotateLeft(y, 30) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Produces a list of longs whose length is count clamped to 0 to 64. Count is also mixed into
     * the starting x, so the first entries for count 3 and count 4 can differ.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int y = 160436742;
        int z = bits ^ 0x9901206;
        List<Long> out = new ArrayList<Long>();
        // Negative counts give an empty list, and 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            if ((Integer.highestOneBit(seed) ^ y) != z) {
                // Multiplication and & bind before ^, so this is z - ((y | x) ^ (y & 0x9d) ^ (y *
                // i)).
                int t = z - ((y | x) ^ y & 0x9d ^ y * i);
                z = t + ((t ^ y) + Integer.rotateRight(x, seed & 0x1f));
            } else {
                y ^= (Integer.reverse(y) ^ y) + (Integer.lowestOneBit(y) ^ z);
            }
            // The shift is captured here because y is reassigned two lines later.
            int shift = y & 0x1f;
            // This overwrites x from seed and y alone, so the earlier x reaches later steps only
            // through its effect on z.
            x = (seed + y) * 723;
            y = (y << (x & 0x1f)) + Integer.rotateRight(z, shift);
            for (int k = 4; k > 0; k--) {
                if ((Integer.reverseBytes(z) ^ x) != 29) {
                    x ^= (x + z) * 887 + (z + z) * 919;
                } else {
                    z ^= (x | x) ^ x & 0x235 ^ ((x | k) ^ x & 0x14f);
                }
            }
            // Packs two ints into one long: the high 32 bits hold (rotl(y,6) - z) ^ x, and the low
            // 32 bits hold y. The & 0xffffffffL mask stops a negative y from sign-extending into
            // the high half. The same packing appears in every long-producing method below.
            out.add((long) (Integer.rotateLeft(y, 6) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints through the mixing state, then sorts the mixed values in place: ascending
     * by default, descending when reverse is set.
     */
    public int[] sortTransformed(int[] source, boolean reverse) {
        int x = seed;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160437410;
        int z = reversedBytes ^ 0x99014a2;
        int[] out = new int[Math.min(source == null ? 0 : source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int value = source[i];
            for (int k = 0; k < 3; k++) {
                // This compares the doubled z, scaled by 139, with x using wrapping arithmetic.
                // The else path updates x with z and y, so x changes on each of the three passes
                // unless the test matches.
                if ((z + z) * 139 == x) {
                    y -= value;
                } else {
                    x += (z | y) ^ z & 0x367;
                }
            }
            int t = x + (((x | z) ^ x & 0x107) - (y + value));
            int u = t + value;
            // Multiplication binds before &, so branch is (u * 157) masked to 0 to 3. Values 2 and
            // 3 share the first inner branch.
            int branch = 3 & u * 157;
            if (branch != 0) {
                if (branch != 1) {
                    t ^= y - value;
                } else {
                    z -= Integer.reverse(seed) ^ z ^ seed + z;
                }
            } else {
                t += u;
            }
            // This parses as (bitCount(z ^ (y - z)) ^ t) - (t + y).
            z = (Integer.bitCount(z ^ y - z) ^ t) - (t + y);
            x = t ^ t - z;
            y ^= z - z;
            out[i] = Integer.rotateLeft(y, 4) + z ^ x;
        }
        // selection sort, largest first when reverse is set
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                int tmp;
                if (reverse) {
                    // Strict comparison means an equal later element never replaces the current
                    // best.
                    tmp = out[j] > out[best] ? 1 : 0;
                } else {
                    tmp = out[j] < out[best] ? 1 : 0;
                }
                if (tmp != 0) {
                    best = j;
                }
            }
            // When best equals i, this swaps an element with itself and the array is unchanged.
            // For example, ascending on [3,1,2], pass 0 moves 1 to the front giving [1,3,2], and
            // pass 1 gives [1,2,3].
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Hashes one int through three rounds that depend on seed ^ value, then runs a final
     * combination that reads value again.
     */
    public int hashInt(int value) {
        int x = seed ^ value;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160437384;
        int z = reversedBytes ^ 0x9901488;
        for (int k = 2; k >= 0; k--) {
            // z + z can wrap negative, so the test can fail even for a large positive z, and the
            // else path then feeds the loop counter into y.
            if (z + z >= k) {
                z = z - seed + (seed + x) * 313;
            } else {
                y -= x - k + Integer.rotateLeft(y, x & 0x1f);
            }
        }
        int t = z - (Integer.bitCount(x) ^ z);
        // u depends only on y, since y - y * y is computed with wrapping int multiplication.
        int u = y - y * y;
        int w = x + ((t + seed) * 23 - ((seed | u) ^ u & 0x231));
        // This parses as rotl(u - ((value | w) ^ (w & 0x7f)), 23) - t, with the result then XORed
        // with w.
        return Integer.rotateLeft(u - ((value | w) ^ w & 0x7f), 23) - t ^ w;
    }

    /**
     * Hashes the first 64 chars of the string with a salt. Null is treated like the empty string,
     * so both return a value that depends only on salt and seed.
     */
    public int hashString(String value, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int y = 160436948;
        int z = bits ^ 0x99012d4;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            Integer.bitCount(seed);
            for (int j = 0; j < 2; j++) {
                // This runs twice with the same y, so z absorbs the update twice. The second pass
                // reads the z that the first pass produced.
                z += (seed + y) * 753 - (Integer.lowestOneBit(y) ^ z);
            }
            // Only the low five bits of the char choose the shift: 'A' (65) gives a shift of 1.
            int t = ((y >>> (c & 0x1f)) + (Integer.reverse(seed) ^ y)) * y;
            int u = z + z;
            // Rotating t by z's low bits before masking spreads the choice of branch over more of
            // t's bits than t & 3 alone would.
            int branch = Integer.rotateLeft(t, z & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    u -= (u >>> (seed & 0x1f)) - (seed + z);
                } else {
                    // z - z is zero, so this subtracts (t + z) * 627 from z.
                    z -= z - z + (t + z) * 627;
                }
            } else {
                u += Integer.bitCount(z) ^ u;
            }
            // Addition binds first, so y becomes t ^ (z + seed).
            y = t ^ z + seed;
            x = u ^ (seed ^ z);
        }
        return Integer.rotateLeft(y, 1) + z ^ x;
    }

    /**
     * Maps up to 32 bytes with a salt. Each source byte enters z through a sign-extended int, so
     * byte -1 contributes 0xFFFFFFFF.
     */
    public byte[] mixBytes(byte[] source, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 160436729;
        int z = reversed ^ 0x99011f9;
        byte[] out = new byte[Math.min(source == null ? 0 : source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            z ^= ((source[i] | x) ^ x & 0xa1) + (Integer.highestOneBit(x) ^ x);
            for (int k = 1; k >= 0; k--) {
                // (x | x) ^ (x & 0x307) equals x with the bits of 0x307 cleared, and that value is
                // compared with the loop counter.
                if (((x | x) ^ x & 0x307) > k) {
                    // This sets x to zero. Later steps then rebuild x from y.
                    x -= x;
                } else {
                    z ^= x >>> (x & 0x1f) ^ Integer.rotateLeft(z, seed & 0x1f);
                }
            }
            // x ^ x is zero, so x becomes y shifted left by the old x's low five bits.
            x = (x ^ x) + (y << (x & 0x1f));
            y = seed * x;
            out[i] = (byte) (Integer.rotateLeft(y, 6) - z ^ x);
        }
        return out;
    }

    /**
     * Maps up to 32 ints, one output per input, with the state carried from element to element, so
     * equal inputs at different positions generally give different outputs.
     */
    public int[] mixInts(int[] source) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 160436713;
        int z = bits ^ 0x99011e9;
        int[] out = new int[Math.min(source == null ? 0 : source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int value = source[i];
            // Additions bind before ^, so t is (y + value) ^ (z + x).
            int t = y + value ^ z + x;
            x += Integer.rotateLeft(z, x & 0x1f) - ((value | t) ^ t & 0x23b);
            y = t - (t >>> (z & 0x1f));
            // This multiplies z by 1555, since z + (2z) * 777 equals z * 1555, wrapping on
            // overflow.
            z += (z + z) * 777;
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(y) ^ z) != 31) {
                    y ^= Integer.rotateLeft(y, z & 0x1f) ^ ((y | z) ^ y & 0x19b);
                } else {
                    z += Integer.rotateLeft(z, y & 0x1f) - (z - z);
                }
            }
            out[i] = Integer.rotateLeft(y, 11) ^ x ^ z;
        }
        return out;
    }

    public int mixValue(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x990149d;
        // This parses as x - ((y >>> (value & 0x1f)) ^ ((y | value) ^ (y & 0x325))).
        int z = x - (y >>> (value & 0x1f) ^ ((y | value) ^ y & 0x325));
        int w = Integer.bitCount(value) ^ 0x990149d ^ (seed ^ z);
        for (int k = 0; k < 2; k++) {
            int t = (0x990149d ^ seed) + ((w | z) ^ z & 0x184);
            // Each of the two passes rebuilds w from t, and t itself reads the previous w, so the
            // second pass depends on the first.
            w = (t | 0x990149d) ^ t & 0x160 ^ t - 160437405 ^ t;
        }
        // The constant is shifted arithmetically by seed's low five bits before it is subtracted.
        return (value + z) * 927 - (160437405 >> (seed & 0x1f)) ^ z ^ Integer.rotateLeft(160437405, 27) ^ w;
    }

    /**
     * Groups up to 32 ints into at most six lists keyed 0 to 5. Keys appear in the map in order of
     * first use, and each stored entry is the input XORed with the state z at that step.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] source) {
        int x = seed;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160437298;
        int z = reversedBytes ^ 0x9901432;
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        // The bound is re-evaluated on each pass, but it gives the same min(length, 32) because
        // the array is not modified.
        for (int i = 0; i < Math.min(source == null ? 0 : source.length, 32); i++) {
            int value = source[i];
            int t = z - (y ^ seed);
            y = x + value;
            x ^= x * seed;
            int u = t ^ ((t | seed) ^ t & 0x320) + ((t | x) ^ t & 0x3c5);
            if ((y + value) * 301 != x) {
                y -= x >> (y & 0x1f);
                u ^= y - seed + (x - value);
            } else {
                x += x * seed - (u >> (x & 0x1f));
            }
            z = u - (x - seed + (x + x));
            // Clearing the sign bit before % 6 keeps the key in 0 to 5, because Java's % can
            // return a negative result. For example, a mixed value of -1 becomes 2147483647, and
            // 2147483647 % 6 is 1.
            int bucket = ((Integer.rotateLeft(y, 5) ^ x ^ z) & 0x7fffffff) % 6;
            List<Integer> list = out.get(bucket);
            // A list is created only on the first hit for a bucket, so empty buckets never appear
            // as keys.
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Duplicates are kept, so the same input twice adds two entries, possibly to different
            // buckets.
            list.add(value ^ z);
        }
        return out;
    }

    /**
     * Folds an int through a four-round loop on w, followed by a two-step branch loop that updates
     * either y or w.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160436745;
        int z = reversedBytes ^ 0x9901209;
        int w = x - Integer.rotateLeft(z, seed & 0x1f);
        int shift = z & 0x1f;
        Integer.rotateLeft(160436745, shift);
        int valueShift = value & 0x1f;
        for (int k = 0; k < 4; k++) {
            // The & binds first, so each round computes ((seed | w) ^ (w & 0x1c6)) - w *
            // 160436745.
            w = ((seed | w) ^ w & 0x1c6) - w * 160436745;
        }
        for (int k = 0; k < 2; k++) {
            // The comparison is signed, so a rotation that sets the top bit makes the left side
            // negative and sends the loop to the y update.
            if (Integer.rotateLeft(w, shift) <= y) {
                y += Integer.rotateLeft(y, y & 0x1f);
            } else {
                w += seed * z;
            }
        }
        int t = z - z * w + (Integer.rotateLeft(y, valueShift) - y * w);
        return Integer.rotateLeft(y, 11) + t ^ w;
    }

    /**
     * Digests the first 64 chars with a salt. A null value is treated like the empty string.
     */
    public int digestString(String value, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 160437081;
        int z = reversed ^ 0x9901359;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            if ((seed + x) * 893 > z) {
                Integer.rotateRight(x, x & 0x1f);
            } else {
                y += y - z ^ Integer.rotateLeft(y, c & 0x1f);
            }
            int t = x * y;
            int u = y ^ Integer.rotateRight(y, c & 0x1f);
            // This parses as u ^ (c + u).
            y = u ^ c + u;
            for (int j = 0; j < 3; j++) {
                // For j = 0 this tests t >= 0. For larger j it differs from that only when t + j
                // overflows.
                if (t + j >= j) {
                    y += y ^ y;
                } else {
                    t += (y << (j & 0x1f)) - (x + t);
                }
            }
            // y ^ y is zero, so z becomes t + y.
            z = t + y ^ (y ^ y);
        }
        return Integer.rotateLeft(y, 29) - z ^ x;
    }

    /**
     * Emits min(64, max(0, count)) packed longs. x is never reassigned inside the loop, so it
     * stays seed ^ count for the whole call.
     */
    public List<Long> deriveLongs(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int y = 160437086;
        int z = bits ^ 0x990135e;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int k = 3; k > 0; k--) {
                // lowestOneBit(y) ^ y is y with its lowest set bit cleared, and that value is
                // compared with the counter k.
                if ((Integer.lowestOneBit(y) ^ y) != k) {
                    // x ^ x cancels, so z is decreased by y - i.
                    z -= x ^ x ^ y - i;
                } else {
                    y += (x + k) * 343;
                }
            }
            int t = z - ((y ^ y) + (z + z));
            int u = y ^ t * t;
            int w = t + (x + x) * 195;
            for (int k = 0; k < 4; k++) {
                int v = u - Integer.rotateLeft(u, w & 0x1f);
                u = v & 0x2f7 ^ (v | v) ^ (Integer.reverseBytes(v) ^ v);
            }
            // Using the loop index makes y differ from step to step even though x is fixed.
            y = x ^ i;
            z = w + (x >>> (w & 0x1f));
            out.add((long) (Integer.rotateLeft(y, 1) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: each key is the trimmed string, or "" for
     * null, followed by one lowercase hex tag from 0 to 1f.
     */
    public Map<String, Integer> countStrings(String[] source) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 160436652;
        int z = reversed ^ 0x99011ac;
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < Math.min(source == null ? 0 : source.length, 32); i++) {
            String item = source[i];
            // Null items hash as 0, the same as the empty string, so both feed the same value into
            // the mixing.
            int hash = item == null ? 0 : item.hashCode();
            int t = x - ((z + x) * 407 + (x - z));
            z = seed + y;
            int u = t + (Integer.reverseBytes(z) ^ y);
            y += (z ^ z) + (Integer.reverseBytes(z) ^ u);
            Integer.highestOneBit(y);
            for (int k = 0; k < 2; k++) {
                z += Integer.rotateLeft(y, u & 0x1f);
            }
            x = u ^ (u << (z & 0x1f)) + (hash + y);
            // The & 0x1f limits the tag to 0 to 31. For example, " ab " with a tag value of 26
            // becomes the key "ab1a", so equal trimmed strings may still land on different keys.
            String raw = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(y, 19) - z ^ x) & 0x1f);
            Integer old = out.get(raw);
            // The count starts at 1 for a new key and adds one for each repeat. The LinkedHashMap
            // keeps keys in the order they first appear.
            out.put(raw, 1 + (old == null ? 0 : old));
        }
        return out;
    }

    /**
     * Runs a state loop over min(length, 32) steps, walking the array from the last counted
     * element back to the first, and returns one packed long.
     */
    public long hashLongs(long[] source) {
        int x = seed;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160437292;
        int z = reversedBytes ^ 0x990142c;
        int count = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < count; i++) {
            // With count 3 the indices read are 2, 1, 0.
            long current = source[count - 1 - i];
            x -= z + z;
            y = y - (z - z) - (z >>> (x & 0x1f));
            for (int k = 1; k >= 0; k--) {
                // The else path overwrites x with y shifted right by 1 and then by 0, so the
                // second pass leaves x equal to y.
                if ((Integer.bitCount(z) ^ z) < 9) {
                    x += y * y;
                } else {
                    x = y >> (k & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 14) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and, in each, up to 16 columns from right to left. Null rows are
     * skipped, and rows of different lengths are allowed.
     */
    public long hashMatrix(int[][] rows) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 160436862;
        int z = bits ^ 0x990127e;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int[] parts = new int[3];
                // width - 1 - j reverses the column order: a 3-wide row is read at indices 2, 1,
                // 0.
                int value = rows[i][width - 1 - j];
                // The low five bits of each value set the shift distances used for y and z below.
                int shift = value & 0x1f;
                int t = x - (y << shift);
                x = t ^ (Integer.reverse(y) ^ t);
                int u = y + (z >> shift);
                z += (u + value) * 579 ^ (u ^ u);
                // The & binds first, giving (z | value) ^ (z & 9).
                parts[0] = (z | value) ^ z & 9;
                parts[1] = u >>> shift;
                parts[2] = u - x;
                for (int p = 0; p < 3; p++) {
                    int part = parts[p];
                }
                // y is replaced rather than updated, so each step's y depends only on the value
                // and the new z.
                y = Integer.bitCount(value) ^ z;
            }
        }
        return (long) (Integer.rotateLeft(y, 14) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Matrix digest with the same capping and right-to-left reading as hashMatrix. Each cell picks
     * one of four update rules from the mixing state.
     */
    public long digestMatrix(int[][] rows) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 160437298;
        int z = bits ^ 0x9901432;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int value = rows[i][width - 1 - j];
                int t = z * z + seed * x;
                int shift = x & 0x1f;
                int u = t ^ Integer.rotateRight(y, shift) - ((x | x) ^ x & 0x23c);
                // Multiplication binds before &, so branch is ((u + x) * 707) & 3, and each of the
                // values 0 to 3 has its own path.
                int branch = (u + x) * 707 & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            y += ((seed | u) ^ u & 0x26) + (u >> (value & 0x1f));
                        } else {
                            // u ^ u is zero, so x becomes x - seed * x.
                            x -= seed * x - (u ^ u);
                        }
                    } else {
                        y += Integer.rotateRight(y, shift);
                    }
                } else {
                    u -= Integer.rotateLeft(x, u & 0x1f);
                }
                int w = u + (seed ^ x);
                z = w + (w - y);
                // Expanded, this sets x to z - y - x using the new z and y.
                x -= x + y - (z - x);
            }
        }
        return (long) (Integer.rotateLeft(y, 8) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, mixing a countdown index into each step.
     */
    public List<Long> chainLongs(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int y = 160437062;
        int z = bits ^ 0x9901346;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // back counts down as i counts up: limit 3 gives back 2, 1, 0.
            int back = limit - 1 - i;
            for (int j = 0; j < 2; j++) {
                if (y >>> (seed & 0x1f) == j) {
                    // Subtracting z + y from z leaves z equal to -y.
                    z -= z + y;
                } else {
                    // (y | y) ^ (y & 0x221) is y with bits 0x221 cleared, and that value is added
                    // to y.
                    y += (y | y) ^ y & 0x221;
                }
            }
            x ^= Integer.rotateRight(y, back & 0x1f) ^ (z + z) * 727;
            // Shift binds before ^, so t is z ^ (x << (seed & 0x1f)).
            int t = z ^ x << (seed & 0x1f);
            int u = t + ((back + t) * 863 ^ x - seed);
            y ^= (u >> (seed & 0x1f)) + (y + u);
            z = u ^ Integer.rotateRight(x, y & 0x1f);
            out.add((long) (Integer.rotateLeft(y, 24) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs the input through HashMixer3.churnInt on a fresh instance for each call, then mixes the
     * result with seed through a four-way branch on its bits.
     */
    public int finalizeInt(int value) {
        int mixed = new HashMixer3().churnInt(value);
        int x = seed ^ mixed;
        // The mask has only bit positions 0 and 1 in play after & 3 below, so branch takes only
        // the values 0 to 3.
        int y = (Integer.bitCount(x) ^ 0x990139a) - 160437146;
        int z = 160437146 - y * 160437146;
        int branch = (Integer.highestOneBit(mixed) ^ x) & 3;
        int t;
        int u;
        if (branch != 0) {
            if (branch == 1) {
                u = x - z;
            } else if (branch == 2) {
                u = x ^ seed + x + (z + mixed) * 583;
            } else if (branch == 3) {
                u = y + z;
            } else {
                t = (seed + x) * 925;
                u = x + t;
            }
        } else {
            t = z - x - ((y | mixed) ^ y & 0x23);
            u = x + t;
        }
        // w and v combine the churned value and the branch result, and the return line mixes them
        // again with z.
        int w = y - (mixed ^ z);
        int v = w + (Integer.bitCount(w) ^ u ^ w - z);
        int tail = u + Integer.rotateLeft(v, u & 0x1f);
        return Integer.rotateLeft(z, 15) + v ^ tail;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex-tag keys, like countStrings, but
     * with a different state update and tag formula.
     */
    public Map<String, Integer> countTrimmedStrings(String[] source) {
        int x = seed;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160436843;
        int z = reversedBytes ^ 0x990126b;
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < Math.min(source == null ? 0 : source.length, 32); i++) {
            String item = source[i];
            int hash = item == null ? 0 : item.hashCode();
            int t = x ^ y * y - (seed + z);
            for (int k = 0; k < 2; k++) {
                y -= (Integer.reverse(seed) ^ y) + ((z | hash) ^ z & 0x182);
                // Each pass sets t to t + t * t, with wrapping multiplication.
                t += t * t;
            }
            z ^= z >>> (seed & 0x1f);
            y += Integer.rotateLeft(y, seed & 0x1f) ^ (Integer.reverseBytes(y) ^ z);
            // Shift binds before ^, so this is t - (seed ^ y ^ (t << (t & 0x1f))).
            x = t - (seed ^ y ^ t << (t & 0x1f));
            String raw = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(y, 28) + z ^ x) & 0x1f);
            Integer old = out.get(raw);
            out.put(raw, 1 + (old == null ? 0 : old));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to new ints, carrying state across positions. Each input reaches the
     * state only through the shift amount taken from its low five bits.
     */
    public int[] permuteInts(int[] source) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x9901314;
        int[] out = new int[Math.min(source == null ? 0 : source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Shift binds before ^, and ^ before the outer +, so t is x + ((x << s) ^ (y ^
            // 0x9901314)), where s is the input's low five bits.
            int t = x + (x << (source[i] & 0x1f) ^ (y ^ 0x9901314));
            // t - t is zero, so u equals t.
            int u = t - (t - t);
            for (int k = 4; k > 0; k--) {
                // This holds for negative y unless 160437012 - y wraps past Integer.MAX_VALUE.
                if (160437012 - y > 160437012) {
                    y += (u ^ y) + (seed + y);
                } else {
                    int v = u + k;
                    y ^= v ^ v * 335;
                }
            }
            x = u - (y + seed - Integer.rotateLeft(160437012, seed & 0x1f));
            for (int k = 0; k < 4; k++) {
                int v = x ^ (Integer.reverse(x) ^ x);
                x = v - ((v ^ v) + (v + y));
            }
            out[i] = Integer.rotateLeft(160437012, 7) - y ^ x;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long.
     */
    public long foldLongs(long[] source) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 160437260;
        int z = reversed ^ 0x990140c;
        int count = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < count; i++) {
            long current = source[count - 1 - i];
            // XORs the high 32 bits into the low 32 bits before truncating: 0x0000000100000002
            // folds to 3.
            int folded = (int) (current ^ current >>> 32);
            int branch = z * z & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y ^= branch != 2 ? z ^ x : y + x - ((x | y) ^ x & 0x337);
                } else {
                    z += x * folded ^ Integer.rotateRight(y, z & 0x1f);
                }
            } else {
                x -= y - z;
            }
            x += Integer.rotateRight(z, y & 0x1f);
            int t = y + (x << (folded & 0x1f));
            // The & binds first, so the test compares (t | x) ^ (t & 0x36e) with t.
            if (((t | x) ^ t & 0x36e) != t) {
                t -= x ^ folded;
                z -= (seed + z) * 435 + (folded + z);
            } else {
                z ^= (folded + z) * 227 - (x >> (x & 0x1f));
            }
            // y is rebuilt from t and x each step, so the earlier y reaches later steps only
            // through t.
            y = t + ((x ^ seed) + (seed + x) * 577);
        }
        return (long) (Integer.rotateLeft(y, 17) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Combines two ints with seed. a also enters w directly, so swapping a and b can change the
     * result even though x is symmetric in them.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverse(x);
        int y = 160436547;
        int z = reversed ^ 0x9901143;
        for (int k = 0; k < 3; k++) {
            // z does not change in this loop, so y gains z with bits 0xf7 cleared three times.
            y += (z | z) ^ z & 0xf7;
        }
        int t = Integer.rotateRight(z, x & 0x1f) ^ z;
        // t ^ t is zero, so u equals y.
        int u = y - (t ^ t);
        int w = t + u * a;
        int mixed = (u + w) * 819;
        int rotated = Integer.rotateRight(mixed, mixed & 0x1f);
        // Addition binds before &, so branch is (rotated + seed) & 3.
        int branch = 3 & rotated + seed;
        if (branch != 0) {
            if (branch != 1) {
                mixed -= w - a + (a + rotated) * 391;
            } else {
                // Only rotated changes here, and it reaches the result through the final XOR.
                rotated += (w << (w & 0x1f)) - (w << (a & 0x1f));
            }
        } else {
            mixed += (rotated + mixed) * 431 - Integer.rotateLeft(rotated, seed & 0x1f);
        }
        return Integer.rotateLeft(mixed, 27) - w ^ rotated;
    }

    /**
     * Returns a new map in the source's iteration order. Each key is prefix + key + hex tag, and
     * each value is String.valueOf of the old value, so null keys and values become "null". A null
     * source gives an empty map, and a null prefix is treated as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 160436713;
        int z = reversed ^ 0x99011e9;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            y -= (seed | z) ^ z & 0x1b3;
            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(seed) ^ z) == 5) {
                    x = x + x + Integer.rotateRight(y, y & 0x1f);
                } else {
                    z += (x | x) ^ x & 0x63;
                }
            }
            int t = x + (z ^ z ^ Integer.rotateLeft(z, hash & 0x1f));
            int shift = z & 0x1f;
            // Shift binds before &, so branch is (z >> shift) & 3.
            int branch = z >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y += Integer.rotateRight(y, seed & 0x1f);
                    } else {
                        t = Integer.rotateLeft(t, shift) + (t + y) * 613;
                    }
                } else {
                    t -= (Integer.lowestOneBit(hash) ^ y) + (t - y);
                }
            } else {
                z += z;
            }
            // Because z is shifted left by y's low bits, up to 31 low bits of z are zeroed at each
            // step.
            z <<= y & 0x1f;
            x = t ^ ((hash + y) * 103 ^ (t + z) * 421);
            // If two source keys produce the same final key, the later put replaces the earlier
            // value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 25) ^ x ^ z), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a running XOR of packed longs, so out[i] is the XOR of the packed values for
     * positions 0 to i.
     */
    public long[] accumulateMix(int[] source) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 160436920;
        int z = bits ^ 0x99012b8;
        long[] out = new long[Math.min(source == null ? 0 : source.length, 32)];
        long sum = 0L;
        for (int i = 0; i < out.length; i++) {
            int value = source[i];
            // y >>> s > y holds exactly when y is negative and s is nonzero, because an unsigned
            // shift of a negative int yields a non-negative one, and a zero shift leaves y
            // unchanged.
            int t = x - (y >>> (z & 0x1f) > y ? (seed + x) * 505 + ((x | z) ^ x & 0x275) : (seed | z) ^ z & 0x232);
            z = z ^ t * seed - (z - y) ^ y * seed;
            y += (seed | t) ^ t & 0x134 ^ (z + z) * 237;
            x = t + z * y;
            // The same high/low packing as generateLongs, folded into sum with XOR.
            sum ^= (long) (Integer.rotateLeft(y, 28) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive pieces in their original order. Joining the
     * pieces gives back the truncated text, and an empty or null input gives an empty list.
     */
    public List<String> splitString(String value) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 160437192;
        int z = bits ^ 0x99013c8;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = y - (y * y - (y - z));
            int u = x ^ (t ^ seed);
            int w = (t * u + (z - c) + u) * 969;
            x = u + ((w | seed) ^ w & 0x3a6);
            y = w + (x ^ w);
            z ^= y + seed + (Integer.reverse(seed) ^ x);
            buf.append(c);
            // The piece ends after c when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(y, 20) + z ^ x) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing piece, so no chars are lost when the last cut does not fall on the
        // final char.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Spreads the first 64 chars over ten counters. Each char adds 1 to 4 to one counter, so the
     * total lies between the char count and four times it.
     */
    public int[] countCharBuckets(String value) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x990124c;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = y + (y + c) * 865;
            int u = t + ((t | c) ^ t & 0xbc ^ (t ^ c));
            int w = u - (u + 160436812 + seed * x);
            int v = w - (w + w);
            for (int k = 0; k < 3; k++) {
                // Addition binds first, so r is v ^ (160436812 + c).
                int r = v ^ 160436812 + c;
                // r minus r-with-its-lowest-bit-cleared is lowestOneBit(r), so v becomes a single
                // power of two, or zero when r is zero.
                v = r - (Integer.lowestOneBit(r) ^ r);
            }
            y = v - ((c ^ x) + (x >> (v & 0x1f)));
            // Clearing the sign bit keeps the index in 0 to 9, and (y & 3) + 1 sets the increment
            // from 1 to 4.
            out[((Integer.rotateLeft(160436812, 23) - y ^ x) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Same contract as prefixKeys (ordering, null handling, String.valueOf values, later
     * duplicates win), but with a different tag computation.
     */
    public Map<String, String> hashPrefixKeys(Map<String, String> source, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 160436799;
        int z = reversed ^ 0x990123f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = x ^ (x >>> (y & 0x1f) ^ (Integer.highestOneBit(hash) ^ z));
            int u = t + z;
            int w = z - z ^ u * 733;
            int shift = hash & 0x1f;
            y = w - (((t | w) ^ t & 0x354) + Integer.rotateLeft(t, shift));
            int delta;
            // The test compares the scaled sum, which wraps on overflow, with the key's hashCode
            // using signed order.
            if ((z + y) * 663 <= hash) {
                int v = y + t;
                z += v - u;
                delta = v * 25 - (seed + y) * 411;
            } else {
                delta = t - seed;
            }
            // delta comes from either branch, so z always drops by it, and in the first branch z
            // has already absorbed v - u as well.
            z -= delta;
            x = t - (y >>> shift);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 15) - z ^ x), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like countCharBuckets but with four counters, reading the first 64 chars from last to first.
     * Each char adds 1 to 4 based on z's low two bits.
     */
    public int[] bucketCounts(String value) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 160437079;
        int z = bits ^ 0x9901357;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // The char is widened to int before Integer.reverse, so its bits land in the high half
            // of the word.
            int t = (z ^ (Integer.reverse(c) ^ y ^ x << (c & 0x1f)) ^ ((y | y) ^ y & 3))
                    - ((x | y) ^ x & 0xc8);
            int u = y + ((t ^ t) + Integer.rotateLeft(x, y & 0x1f));
            z = t - (u >>> (seed & 0x1f));
            y = u + (Integer.rotateRight(u, u & 0x1f) - (z >> (seed & 0x1f)));
            // Clearing the sign bit keeps the index in 0 to 3.
            out[((Integer.rotateLeft(y, 3) - z ^ x) & 0x7fffffff) % 4] += (z & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into pieces while reading them from the end, so each piece and the
     * piece order are reversed. For "abc" with one cut after the first char read, the result is
     * ["c", "ba"].
     */
    public List<String> chunkString(String value) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 160436797;
        int z = bits ^ 0x990123d;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int t = (x ^ (Integer.reverse(c) ^ y) - (x + z) * 637) + (y ^ z);
            // t * t <= t holds for 0 and 1, and otherwise only when the square wraps to a small or
            // negative value.
            if (t * t <= t) {
                z -= Integer.highestOneBit(y) ^ t;
            } else {
                t += (y + t) * 231;
            }
            int u = Integer.reverse(seed) ^ z;
            y = u - (z >> (seed & 0x1f));
            if (t - seed > y) {
                // Expanded, this sets z to z + c - seed.
                z -= z - c - (z - seed);
                x = t + c;
            } else {
                x = z >> (y & 0x1f);
            }
            buf.append(c);
            // A piece ends whenever the low bit of the mixed value is zero.
            if ((1 & (Integer.rotateLeft(y, 1) ^ x ^ z)) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns running totals in which each step subtracts a packed long from sum. The subtraction
     * wraps silently on long overflow.
     */
    public long[] accumulateSums(int[] source) {
        int x = seed;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160437325;
        int z = reversedBytes ^ 0x990144d;
        long[] out = new long[Math.min(source == null ? 0 : source.length, 32)];
        long sum = 0L;
        for (int i = 0; i < out.length; i++) {
            int value = source[i];
            int t = z << (y & 0x1f) ^ Integer.rotateRight(z, z & 0x1f);
            // Multiplication binds before &, so branch is ((y + seed) * 279) & 3.
            int branch = (y + seed) * 279 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    y -= x + y;
                } else if (branch != 2) {
                    t = Integer.rotateRight(x, x & 0x1f) ^ x + seed;
                } else {
                    y = (x + seed) * 733;
                    y ^= Integer.rotateLeft(x, seed & 0x1f);
                }
            } else {
                y ^= x + t ^ (t ^ y);
            }
            int u = y - Integer.rotateRight(t, y & 0x1f);
            x = t + t;
            // The & binds first, so z is (u | value) ^ (u & 0x2f8).
            z = (u | value) ^ u & 0x2f8;
            y = u + ((u | u) ^ u & 0x1b4);
            sum -= (long) (Integer.rotateLeft(y, 16) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles, like transformDoubles, by a factor of 1 to 128 over |y| +
     * 1, with the state driven by the doubles' bit patterns.
     */
    public double[] scaleDoubles(double[] source) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x99013ba;
        double[] out = new double[Math.min(source == null ? 0 : source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0, with
            // pattern 0x3FF0000000000000, contributes 0.
            int bits = (int) Double.doubleToLongBits(source[i]);
            int t = x - ((0x99013ba ^ bits) + (x - y));
            int u = t - bits * t;
            for (int k = 0; k < 4; k++) {
                // The loop never changes y on the first path, so with the fixed y the same path
                // repeats for all four passes.
                if ((y + 160437178) * 637 != 6) {
                    u ^= y >>> (u & 0x1f);
                } else {
                    y += (Integer.highestOneBit(k) ^ 0x99013ba) - (u >>> (seed & 0x1f));
                }
            }
            x = u ^ (0x99013ba ^ y) + (u + y) * 167;
            // Casting y to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE.
            out[i] = source[i] * (((Integer.rotateLeft(160437178, 29) + y ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into at most four lists keyed 0 to 3, in order of first use, storing
     * each value XORed with the state z.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] source) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 160437187;
        int z = reversed ^ 0x99013c3;
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < Math.min(source == null ? 0 : source.length, 32); i++) {
            int value = source[i];
            // The three shift sources are rebuilt from the current y, z and x for each element.
            int[] shifts = new int[]{Integer.rotateRight(y, seed & 0x1f), z >> (x & 0x1f), y << (y & 0x1f)};
            for (int j = 0; j < 3; j++) {
                x += (seed ^ z) - (y >>> (shifts[j] & 0x1f));
            }
            z ^= z + x;
            int t = y + (z * x ^ ((z | z) ^ z & 0x3b7));
            for (int k = 2; k >= 0; k--) {
                // z ^ (reverse(z) ^ z) is reverse(z), so three passes leave z bit-reversed once
                // overall.
                z ^= Integer.reverse(z) ^ z;
                x ^= (z ^ t) + (x + k);
            }
            y = t + ((z | t) ^ z & 0x32a);
            // Clearing the sign bit keeps the key in 0 to 3.
            int bucket = ((Integer.rotateLeft(y, 11) - z ^ x) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(value ^ z);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes with a salt through a four-way branch, then three y rounds and a
     * rotation step per byte.
     */
    public byte[] mixBytesWithKey(byte[] source, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 160437260;
        int z = reversed ^ 0x990140c;
        byte[] out = new byte[Math.min(source == null ? 0 : source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte current = source[i];
            // The arithmetic shift keeps the sign, so repeated shifts drive x toward 0 or -1.
            x >>= y & 0x1f;
            int branch = (z + x) * 209 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            z *= x;
                        } else {
                            // current is sign-extended here, so byte -1 subtracts as -1.
                            x ^= z - current;
                        }
                    } else {
                        z += (current | x) ^ x & 0x2cb;
                    }
                } else {
                    z -= Integer.highestOneBit(y) ^ y;
                }
            } else {
                y += (y + z) * 175;
            }
            for (int k = 0; k < 3; k++) {
                y ^= (Integer.reverseBytes(y) ^ y) + (Integer.lowestOneBit(seed) ^ x);
            }
            // Addition binds before ^, so y becomes (y + rotr(y, z) + y * z) ^ (reverse(z) ^ x).
            y = y + (Integer.rotateRight(y, z & 0x1f) + y * z) ^ (Integer.reverse(z) ^ x);
            int t = x + y;
            z = t ^ Integer.rotateLeft(t, x & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(y, 31) + z ^ x);
        }
        return out;
    }

    /**
     * Returns running totals in which each step subtracts a packed long, as in accumulateSums,
     * with a different per-step mix.
     */
    public long[] cumulativeLongs(int[] source) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 160437233;
        int z = reversed ^ 0x99013f1;
        long[] out = new long[Math.min(source == null ? 0 : source.length, 32)];
        long sum = 0L;
        for (int i = 0; i < out.length; i++) {
            int value = source[i];
            x -= (y + y) * 917 ^ y + x;
            // value enters y only through this line, as y * value + value + z, with wrapping
            // multiplication.
            int t = y * value + (value + z);
            y = t - (z - z - (seed + t));
            z = Integer.rotateLeft(x, y & 0x1f);
            for (int k = 3; k >= 0; k--) {
                // y is multiplied by seed four times per element, so an even seed pushes y's low
                // bits toward zero.
                y *= seed;
                x -= y * x - (x ^ k);
            }
            sum -= (long) (Integer.rotateLeft(y, 15) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes one int through reverse-byte setup, three z rounds and three branch rounds, then
     * combines z, w and t.
     */
    public int rotateMix(int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x99011cf;
        // Shift binds before ^, so z is x ^ (y >> (x & 0x1f)).
        int z = x ^ y >> (x & 0x1f);
        int w = 0x99011cf ^ (y - seed ^ z - seed);
        for (int k = 0; k < 3; k++) {
            z -= (w ^ y) + seed * z;
        }
        int t = y + (y + y);
        for (int k = 0; k < 3; k++) {
            // The arithmetic shift keeps z's sign, so any negative z takes the first branch.
            if (z >> (seed & 0x1f) < 17) {
                w += (seed + z) * 559 + (z >> (t & 0x1f));
            } else {
                t += (seed + z) * 791;
            }
        }
        // This parses as z ^ (rotl(w, 27) - t).
        return z ^ Integer.rotateLeft(w, 27) - t;
    }

    /**
     * Matrix fold over up to 16 by 16 cells, read left to right and skipping null rows.
     */
    public long foldMatrix(int[][] rows) {
        int x = seed;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160437341;
        int z = reversedBytes ^ 0x990145d;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int value = rows[i][j];
                for (int k = 0; k < 1; k++) {
                    // With only k = 0, this tests whether y - seed is negative, and that
                    // difference can wrap.
                    if (y - seed < k) {
                        z += Integer.reverse(seed) ^ z;
                    } else {
                        y = z + k + Integer.rotateRight(z, z & 0x1f);
                    }
                }
                // The & binds first, so this compares (seed | y) ^ (y & 0x399) with 23.
                if (((seed | y) ^ y & 0x399) == 23) {
                    int t = z ^ (Integer.rotateLeft(x, x & 0x1f) ^ z + value);
                    z = t + (x * value ^ t - x);
                } else {
                    x += x >> (x & 0x1f);
                }
                Integer.reverse(y);
                int shift = value & 0x1f;
                Integer.rotateRight(y, shift);
                z -= z - z;
                // y is rebuilt from z, x and the value's shift at each cell.
                y = z ^ x ^ Integer.rotateLeft(z, shift);
            }
        }
        return (long) (Integer.rotateLeft(y, 17) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex-tag keys, with the same key form
     * as countStrings but a different state update.
     */
    public Map<String, Integer> countHashedStrings(String[] source) {
        int x = seed;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160436686;
        int z = reversedBytes ^ 0x99011ce;
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < Math.min(source == null ? 0 : source.length, 32); i++) {
            String item = source[i];
            int hash = item == null ? 0 : item.hashCode();
            for (int k = 2; k > 0; k--) {
                // y + seed differs from y whenever seed is nonzero, even with wrapping, so a
                // nonzero seed always takes the first path.
                if (y + seed != y) {
                    // z - z is zero, so x is arithmetically shifted right by y's low five bits.
                    x = z - z + (x >> (y & 0x1f));
                } else {
                    z = x ^ k;
                }
            }
            int t;
            if (((y | hash) ^ y & 0x2a9) <= 11) {
                y += y ^ seed;
                t = x ^ (Integer.highestOneBit(y) ^ y);
            } else {
                t = x - (x * z + ((y | z) ^ y & 0x2cb));
            }
            // This parses as t ^ ((y * z) - (hash * y)).
            x = t ^ y * z - hash * y;
            z ^= z - z;
            // Adding y + y to y triples it.
            y += y + y;
            String raw = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(y, 10) ^ x ^ z) & 0x1f);
            Integer old = out.get(raw);
            out.put(raw, 1 + (old == null ? 0 : old));
        }
        return out;
    }

    /**
     * Combines two ints with seed. Like combine, a also enters on its own through z and w, so the
     * arguments are not interchangeable.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x9901468;
        int z = 160437352 - ((x | a) ^ x & 0x3ba);
        // Shift binds before ^, so w is x + ((x - a) ^ (x << (x & 0x1f))).
        int w = x + (x - a ^ x << (x & 0x1f));
        for (int k = 0; k < 4; k++) {
            // Each of the four passes picks between two updates based on a signed comparison of w
            // + seed with y, which can wrap.
            y ^= w + seed >= y ? (Integer.reverse(z) ^ w) - (y >>> (w & 0x1f)) : (seed + y) * 477 + (z + z) * 617;
        }
        return Integer.rotateLeft(z - (z ^ w), 27) - y ^ w;
    }

    /**
     * Maps up to 32 ints, one output per position, carrying x, y and z across positions.
     */
    public int[] transformInts(int[] source) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 160437478;
        int z = reversed ^ 0x99014e6;
        int[] out = new int[Math.min(source == null ? 0 : source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int value = source[i];
            int t = z + ((y + value) * 361 + y * seed);
            int shift = value & 0x1f;
            // Addition binds before >>>, and >>> before ^, so u is ((y + (t - x)) >>> shift) ^ ((t
            // | seed) ^ (t & 0x12a)).
            int u = y + (t - x) >>> shift ^ ((t | seed) ^ t & 0x12a);
            int w = t + (t + value);
            // This sets x to 2x - w.
            x -= w - x;
            z = w - (u ^ value);
            // Expanded, y becomes value - (u >>> shift).
            y = u - (u - value + (u >>> shift));
            out[i] = Integer.rotateLeft(y, 22) + z ^ x;
        }
        return out;
    }

    /**
     * Scans up to 32 positions, computing a mixed value at each one from the evolving state, and
     * reports the last position where that value equals needle.
     */
    public int findIndex(int[] source, int needle) {
        int x = seed ^ needle;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160437044;
        int z = reversedBytes ^ 0x9901334;
        // -1 is returned when no position matches, including for a null or empty source.
        int found = -1;
        for (int i = 0; i < Math.min(source == null ? 0 : source.length, 32); i++) {
            int value = source[i];
            int t = z - (y ^ x);
            for (int k = 0; k < 4; k++) {
                x -= t - y;
                y ^= (Integer.bitCount(x) ^ y) - (x - y);
            }
            int u = (x | y) ^ x & 0x1c5;
            z = u ^ Integer.rotateLeft(u, x & 0x1f);
            x = (seed | y) ^ y & 0x113;
            y ^= Integer.highestOneBit(z) ^ z ^ y << (seed & 0x1f);
            if ((Integer.rotateLeft(y, 18) + z ^ x) == needle) {
                // There is no break, so a later match overwrites an earlier one.
                found = i;
            }
        }
        return found;
    }

    /**
     * Matrix checksum over up to 16 by 16 cells, read left to right and skipping null rows. x and
     * y are updated from seed and z at each cell.
     */
    public long checksumMatrix(int[][] rows) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 160436989;
        int z = bits ^ 0x99012fd;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int value = rows[i][j];
                y = y - seed - (z ^ seed);
                // The unsigned shift keeps the subtracted amount non-negative.
                x -= y >>> (x & 0x1f);
                for (int k = 0; k < 3; k++) {
                    Integer.reverseBytes(seed);
                    Integer.rotateRight(x, x & 0x1f);
                }
                // x - x resets z to zero after every cell.
                z = x - x;
            }
        }
        return (long) (Integer.rotateLeft(y, 30) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Hashes one int with three z rounds seeded from reversed bytes, then adds a rotated constant
     * to z before the final XOR.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int reversedBytes = Integer.reverseBytes(x);
        int shift = value & 0x1f;
        int y = x - Integer.rotateRight(160436557, shift) + Integer.rotateRight(160436557, shift);
        int z = 0xe85b4064 ^ reversedBytes;
        for (int k = 0; k < 3; k++) {
            // The inner & binds first, so t is z - ((0x990114d ^ y) - rotr(y, y & 0x1f)).
            int t = z - ((0x990114d ^ y) - Integer.rotateRight(y, y & 0x1f));
            z = t ^ Integer.rotateLeft(160436557, seed & 0x1f) + (t + 160436557);
        }
        // Addition binds first, so the result is y ^ (rotl(160436557, 11) + z).
        return y ^ Integer.rotateLeft(160436557, 11) + z;
    }

    /**
     * Maps up to 32 bytes with a salt. Each byte enters through current * y as a sign-extended
     * int.
     */
    public byte[] shuffleBytes(byte[] source, int salt) {
        int x = salt ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x99012f4;
        byte[] out = new byte[Math.min(source == null ? 0 : source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte current = source[i];
            int t = x + 160436980 - (160436980 + y) * 295;
            for (int k = 0; k < 2; k++) {
                // (t | t) ^ (t & 0x3c) is t with bits 0x3c cleared, and that value is compared
                // with k using signed order.
                if (((t | t) ^ t & 0x3c) >= k) {
                    y -= (160436980 + y) * 365;
                } else {
                    t ^= y * 160436980 ^ t - y;
                }
            }
            // Shift binds before minus, and minus before ^, so u is t ^ ((t >>> s) - current * y).
            int u = t ^ (t >>> (seed & 0x1f)) - current * y;
            x = u + (u << (u & 0x1f));
            Integer.highestOneBit(y);
            for (int k = 0; k < 3; k++) {
                // Each pass adds 0x9901094 ^ x ^ y to x, so all three passes read the updated x.
                x += 0x9901094 ^ (x ^ y);
            }
            out[i] = (byte) (Integer.rotateLeft(160436980, 31) ^ x ^ y);
        }
        return out;
    }

    /**
     * Same structure as sortTransformed: each of up to 32 values is mixed and the results are
     * selection-sorted, ascending unless descending is set.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 160436612;
        int z = reversed ^ 0x9901184;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            int t = x - ((z + seed) * 661 ^ (x + x) * 547);
            // t - (t - seed) equals seed, so x is reset to seed at each element.
            x = t - (t - seed);
            int u = z ^ y + y;
            // Minus binds before &, so branch is (y - x) & 3. Values 2 and 3 share the multiply
            // path.
            int branch = y - x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    u *= y;
                } else {
                    y += seed + y - (x + u) * 459;
                }
            } else {
                u ^= x;
            }
            for (int k = 0; k < 4; k++) {
                // x - x is zero, so u becomes (u + value) * 199 on each pass.
                u = (u + value) * 199 + (x - x);
                y -= Integer.rotateRight(u, k & 0x1f) + (u - k);
            }
            int w = u - ((x ^ y) - (x + y) * 889);
            z = w + (Integer.lowestOneBit(w) ^ x);
            out[i] = Integer.rotateLeft(y, 18) - z ^ x;
        }
        // selection sort, largest first when descending is set
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparison keeps the first-found best among equal values.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into pieces while reading from the end, so each piece and the
     * piece order are reversed, and returns them as an array.
     */
    public String[] splitWords(String source) {
        int x = seed;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 160437114;
        int z = reversedBytes ^ 0x990137a;
        String text = source == null ? "" : source;
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int t = y ^ z;
            int u = (Integer.reverseBytes(t) ^ t) - z * x;
            // This parses as (u - t + (t >>> (c & 0x1f))) ^ u.
            z = u - t + (t >>> (c & 0x1f)) ^ u;
            for (int k = 0; k < 3; k++) {
                z += Integer.lowestOneBit(seed) ^ z;
                t += (t + z) * 869 + ((t | t) ^ t & 0x1e);
            }
            if ((t ^ z) == x) {
                z = z ^ z * seed ^ seed * x;
            } else {
                x = z - t;
            }
            y = (t + c) * 149;
            word.append(c);
            // A piece ends after c when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(y, 24) - z ^ x) & 5) == 0) {
                tokens.add(word.toString());
                word = new StringBuilder();
            }
        }
        // Flushes the last partial piece, so every char read appears in exactly one piece.
        if (word.length() > 0) {
            tokens.add(word.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Maps up to 32 bytes with a salt. Each byte drives the state through t, a shift from its low
     * five bits, and a four-way branch.
     */
    public byte[] encodeBytes(byte[] source, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 160437484;
        int z = reversed ^ 0x99014ec;
        byte[] out = new byte[Math.min(source == null ? 0 : source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int[] shifts = new int[2];
            byte current = source[i];
            int t = z - (x ^ current);
            int u = x ^ t ^ (x + t) * 149;
            int w = seed + t;
            // current is sign-extended before the mask, so byte -1 gives a shift of 31.
            int shift = current & 0x1f;
            x = u - (w ^ u >> shift);
            shifts[0] = x * current;
            shifts[1] = Integer.highestOneBit(x) ^ y;
            for (int k = 0; k < 2; k++) {
                // The two shift sources are read in order, and the second was set from the x just
                // computed.
                y ^= (t << (shifts[k] & 0x1f)) - seed * t;
            }
            // Minus binds before &, so branch is (x - current) & 3.
            int branch = x - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            z = t + seed ^ Integer.rotateLeft(x, shift);
                        } else {
                            z = t + (t * t ^ (seed ^ t));
                        }
                    } else {
                        z = t ^ ((seed | t) ^ t & 0x335);
                    }
                } else {
                    z = t ^ (y * y - Integer.rotateLeft(t, seed & 0x1f));
                }
            } else {
                z = t - ((seed + t) * 653 - (y + t));
            }
            out[i] = (byte) (Integer.rotateLeft(y, 25) - z ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into pieces while reading from the end, so pieces and their order
     * are reversed, and returns them as a list.
     */
    public List<String> splitTokens(String source) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 160436938;
        int z = reversed ^ 0x99012ca;
        String text = source == null ? "" : source;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int t = y ^ Integer.rotateRight(x, y & 0x1f) + (Integer.bitCount(z) ^ y);
            int u = t + ((t ^ t) - (Integer.lowestOneBit(seed) ^ x));
            int w;
            // c is never negative, so z + c < z holds only when the addition wraps past
            // Integer.MAX_VALUE.
            if (z + c < z) {
                x = Integer.rotateLeft(x, x & 0x1f);
                w = Integer.rotateRight(x, u & 0x1f) ^ Integer.rotateRight(z, z & 0x1f);
            } else {
                w = x ^ u;
            }
            int v = x ^ w;
            int r = u + ((seed + u) * 945 - Integer.rotateRight(u, c & 0x1f));
            // The & binds tighter than ^ and |, so this is (v & 0x30) ^ (v | r) ^ ((r | c) ^ (r &
            // 0x225)).
            x = v & 0x30 ^ (v | r) ^ ((r | c) ^ r & 0x225);
            y = r + ((x ^ r) - ((r | seed) ^ r & 0x1c3));
            int branch = (z ^ z) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    x ^= seed + y;
                } else {
                    y ^= (x | z) ^ x & 0x22f;
                }
            } else {
                y ^= (Integer.bitCount(z) ^ y) - (x + c);
            }
            token.append(c);
            // A piece ends whenever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(y, 11) ^ x ^ z) & 2) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        // Flushes the remaining chars, and an empty or null input gives an empty list.
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out;
    }
}
