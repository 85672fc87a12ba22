/*
 * Derives repeatable int, long, double, string and map results from ints, arrays, matrices and
 * strings by running each input element through shifts, rotations, XORs and multiplications that
 * start from the public seed field. Each method keeps its own local state (mostly variables named
 * mix, k, h and t) and carries it from one element to the next, so later outputs depend on earlier
 * inputs. That state is folded into a final value, bucket index, split decision or key suffix. The
 * methods read seed but none assigns it, and they share no other mutable state, so they can be
 * called in any order. Most arrays and strings are capped at 32 elements or 64 chars and matrices
 * at 16 by 16, null inputs count as empty, and all int arithmetic wraps silently on overflow.
 */
package app.hash148;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing routines that derive hashes, splits, counts and orderings from a fixed seed.
 */
public final class HashMixer12 {
    /**
     * Public and mutable, so any caller can change it between calls; each method reads it at call
     * time, so a new value changes every later result. Its low five bits set several shift and
     * rotation distances: for 551057 they are 17.
     */
    public int seed = 551057;
    /**
     * Set once by the constructor to the same constant for every instance.
     */
    public final long salt;

    public HashMixer12() {
        this.salt = 683908267L;
    }

    /**
     * Both arguments go into h as left ^ right ^ seed, but the final rotation distance comes from
     * left's low five bits, so swapping the arguments keeps h the same yet can change the result.
     * acc starts from the byte-reversed h, four rounds grow either acc or mixed, and the return
     * folds mixed, a rotation of acc and a derived t together.
     */
    public int mixPair(int left, int right) {
        int h = right ^ left ^ seed;
        int swapped = Integer.reverseBytes(h);
        int k = 683908928;
        int acc = swapped ^ 0x28c39f40;
        // Java gives & higher precedence than ^, so this compares (h | 1) ^ (h & 0x303) with h as
        // signed ints.
        if (((h | 1) ^ h & 0x303) <= h) {
            // h - seed - (seed + h) cancels h, so this XORs acc with -2 * seed; with the default
            // seed that is -1102114.
            acc ^= h - seed - (seed + h);
        } else {
            k = 683908928 + (h ^ h);
        }
        // The shift distance is seed's low five bits (17 by default), and >> copies the sign bit,
        // so a negative h keeps ones in its top bits before the XOR with k * seed.
        int mixed = h ^ (h >> (seed & 0x1f) ^ k * seed);
        for (int round = 0; round < 4; round++) {
            if (Integer.rotateRight(acc, k & 0x1f) >= acc) {
                acc += (k | acc) ^ k & 0x3c7;
            } else {
                mixed += acc * acc;
            }
        }
        int rotated = Integer.rotateLeft(acc, left & 0x1f);
        // Addition binds tighter than ^, so t is ((mixed ^ k) + rotated * 2 * 979) ^ k, with every
        // product wrapping at 32 bits.
        int t = (mixed ^ k) + (rotated + rotated) * 979 ^ k;
        // The rotated sum is added to rotated before the XOR with mixed, because + binds tighter
        // than ^.
        return mixed ^ Integer.rotateLeft(t
                + ((Integer.lowestOneBit(seed) ^ t) + Integer.rotateRight(rotated, seed & 0x1f)), 13)
                + rotated;
    }

    /**
     * Scans at most the first 32 values, evolving state and key with each one, and records the
     * index whenever a check derived from them equals target. A later match overwrites an earlier
     * one, so the last matching index wins; null, empty or unmatched input returns -1, and values
     * past index 31 are never examined.
     */
    public int findMatchIndex(int[] values, int target) {
        int swapped = Integer.reverseBytes(seed ^ target);
        int key = 683908593;
        int state = swapped ^ 0x28c39df1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < length; idx++) {
            int v = values[idx];
            int t = Integer.reverseBytes(state) ^ key;
            // The low two bits of state ^ key choose one of four updates; the case that adds to t
            // changes only this element's t, which the steps below still read.
            switch ((state ^ key) & 3) {
                case 0:
                    state = (seed | t) ^ t & 0x71;
                    break;
                case 1:
                    t += Integer.bitCount(key) ^ key;
                    break;
                case 2:
                    state += t + t;
                    break;
                default:
                    // Integer.reverse flips the order of all 32 bits of v, unlike reverseBytes,
                    // which only swaps byte order.
                    state -= Integer.reverse(v) ^ t;
                    break;
            }
            // Only v's low five bits are used, so v = 37 gives shift 5; Java masks int shift
            // distances to five bits anyway.
            int shift = v & 0x1f;
            int u = state ^ Integer.rotateRight(t, shift);
            int doubled = u + u;
            // doubled can wrap past Integer.MAX_VALUE into a negative number, and the comparison
            // is signed, so a large u can still take the first branch.
            if (doubled <= t) {
                int w = t + (Integer.rotateRight(u, key & 0x1f) - doubled);
                t = w + (Integer.rotateRight(w, shift) ^ seed + w);
            } else {
                key ^= t * key;
            }
            // >>> fills with zeros, so t's sign does not spread into state the way >> would.
            state = u - (t >>> shift);
            int check = t + ((t >>> (key & 0x1f)) + (key + t) * 547);
            // Subtraction binds tighter than ^, so the check is (rotateLeft(key, 4) - state) ^
            // check, which must equal target exactly.
            if ((Integer.rotateLeft(key, 4) - state ^ check) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Cuts the first 64 chars of text into consecutive non-empty pieces, closing a piece after a
     * char whenever bit 1 of the mixed state is zero. Joining the pieces gives back that prefix
     * exactly; later chars are dropped, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int k = 683908618;
        int h = bits ^ 0x28c39e0a;
        String input = text != null ? text : "";
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int t = mix - (h * mix - (seed + mix));
            // This loop runs once with round = 1, so rest is 0, h * rest is 0 and h drops by (seed
            // + k) * 463.
            for (int round = 1; round > 0; round--) {
                int rest = round - 1;
                t += t * c;
                h -= h * rest ^ (seed + k) * 463;
            }
            // The char code's low five bits pick the rotation: 'a' (97) rotates h right by 1.
            h ^= h * c ^ Integer.rotateRight(h, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                t ^= h ^ c;
                k += t - h;
            }
            mix = k * h ^ (h ^ c);
            sb.append(c);
            // Inside the parentheses + comes before ^, so bit 1 of (rotateLeft(k, 2) + h) ^ mix
            // decides whether the piece ends here.
            if ((2 & (Integer.rotateLeft(k, 2) + h ^ mix)) == 0) {
                result.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the last open piece so no char is lost; a piece is only added right after a char
        // is appended, so no piece is empty.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Returns one long for each of at most the first 32 ints, each the running sum of the packed
     * values so far, so result[i] depends on every step up to i. Null or empty input yields an
     * empty array.
     */
    public long[] hashLongs(int[] nums) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int k = 683908328;
        int h = bits ^ 0x28c39ce8;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] result = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int n = nums[i];
            h ^= n ^ mix ^ (k ^ n);
            int t = k - (k + k + (Integer.highestOneBit(k) ^ h));
            int u = mix - (h + mix);
            int rot = Integer.rotateLeft(u, u & 0x1f);
            mix = u + (Integer.rotateLeft(u, t & 0x1f) ^ rot);
            // k restarts at zero for every element, so the inner rounds rebuild it from h and mix
            // alone.
            k = mix - mix;
            for (int round = 0; round < 2; round++) {
                // Shifting h left by seed's low five bits can move a different bit into the sign
                // position, so this signed test does not simply follow h's sign.
                if (h << (seed & 0x1f) >= h) {
                    int shift = k & 0x1f;
                    k += Integer.rotateRight(h, shift) ^ mix >>> shift;
                } else {
                    mix += (seed + mix) * 851 ^ k - h;
                }
            }
            // The high 32 bits come from (rotateLeft(k, 31) + h) ^ mix and the low 32 from k;
            // masking k with 0xffffffffL stops sign extension, so k = -1 contributes
            // 0x00000000FFFFFFFF, not all ones. The long sum wraps on overflow.
            acc += (long) (Integer.rotateLeft(k, 31) + h ^ mix) << 32 ^ k & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Spreads the first 64 chars, read from last to first, over 13 buckets. Each char adds between
     * 1 and 4 to one bucket, so the total lies between limit and 4 * limit, and null or empty text
     * gives all zeros.
     */
    public int[] hashHistogram13(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int k = 683909206;
        int h = bits ^ 0x28c3a056;
        String input = text != null ? text : "";
        int limit = Math.min(input.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            // limit - 1 - i walks the first 64 chars backwards; for a 100-char string it starts at
            // index 63, not 99.
            char c = input.charAt(limit - 1 - i);
            int t = mix ^ Integer.rotateRight(h, c & 0x1f);
            // - binds tighter than ^, so this is t ^ ((t - t) + (h + h)), which equals t ^ (h +
            // h).
            mix = t ^ t - t + (h + h);
            parts[0] = h * k;
            parts[1] = Integer.bitCount(h) ^ mix;
            parts[2] = (seed | mix) ^ mix & 0x101;
            for (int j = 0; j < 3; j++) {
                int p = parts[j];
                k ^= mix * p - (k - p);
            }
            int u = k + (mix ^ k);
            int w = h + ((h >> (seed & 0x1f)) + (h - seed));
            // lowestOneBit(seed) ^ w differs from w whenever seed is nonzero, so the first branch
            // runs for any nonzero seed and the second only when seed is 0.
            if ((Integer.lowestOneBit(seed) ^ w) != w) {
                k = u - ((w ^ Integer.rotateLeft(u, u & 0x1f) - (mix - w)) * mix - (u + c) * 553);
            } else {
                k = u + ((seed | mix) ^ mix & 0x21b);
            }
            h = ((mix | mix) ^ mix & 0xb6) - (k - c);
            // Masking with 0x7fffffff clears the sign bit so % 13 yields 0..12; a negative operand
            // would give a negative remainder and an out-of-range index.
            out[((Integer.rotateLeft(k, 28) + h ^ mix) & 0x7fffffff) % 13] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Uses the same bucket scheme as the 13-bucket histogram, but with 8 buckets, chars read first
     * to last, and each char XORed into h before mixing.
     */
    public int[] hashHistogram8(String text) {
        int bits = Integer.bitCount(seed);
        int k = 683908621;
        int h = bits ^ 0x28c39e0d;
        String input = text != null ? text : "";
        int limit = Math.min(input.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < limit; i++) {
            h ^= input.charAt(i);
            int t = Integer.reverse(seed) ^ k;
            int u = h - Integer.rotateLeft(h, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Runs twice, so k is multiplied by 643 two times per char, wrapping at 32 bits.
                k = (k + (k ^ u) + t) * 643 + (seed ^ u);
            }
            // u - u is zero, leaving v = t + (k + t) * 765.
            int v = t + (u - u + (k + t) * 765);
            int shift = u & 0x1f;
            int w = v ^ (u + k) * 47 - Integer.rotateLeft(v, shift);
            h = u + ((w ^ k) - (k >> shift));
            // The sign-bit mask keeps the bucket index in 0..7.
            out[((w ^ Integer.rotateLeft(k, 30) - h) & 0x7fffffff) % 8] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Like the running-sum long hash but accumulates with XOR, so out[i] is the XOR of the packed
     * values for elements 0..i, and each input n enters through k. At most 32 ints are read; null
     * gives an empty array.
     */
    public long[] digestLongs(int[] nums) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int k = 683908729;
        int h = bits ^ 0x28c39e79;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int n = nums[i];
            mix -= h * k + (h ^ k);
            int t = h ^ (h ^ h) - (seed + h) * 947;
            k -= mix - n;
            h = t + k * t;
            // Four passes with rest = 3, 2, 1, 0: each XORs k with itself shifted left by seed's
            // low five bits and adds mix ^ rest to h.
            for (int rest = 3; rest >= 0; rest--) {
                k ^= k << (seed & 0x1f);
                h += mix ^ rest;
            }
            Integer.highestOneBit(k);
            for (int j = 0; j < 2; j++) {
                h ^= mix - mix;
            }
            // Uses the same 64-bit packing as the other long hashes: the high half from the mixed
            // int, the low half from k, masked to stay unsigned.
            acc ^= (long) (Integer.rotateLeft(k, 17) + h ^ mix) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns a new array with the first 32 values, each multiplied by a factor from 1 to 128 and
     * divided by |h| + 1. A zero stays zero with its sign, NaN stays NaN, and an infinity stays
     * infinite with its sign. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int swapped = Integer.reverseBytes(seed);
        int k = 683909203;
        int h = swapped ^ 0x28c3a053;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE 754 pattern, so 1.0
            // and 2.0, whose low halves are both zero, give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int round = 0; round < 1; round++) {
                k ^= k - h + (Integer.reverse(h) ^ k);
                // h - (seed + h) leaves h equal to -seed, so after this loop h is -seed before the
                // XOR with k.
                h -= seed + h;
            }
            h ^= k;
            k = h - bits;
            int t = Integer.reverse(bits) ^ h;
            // & 0x7f gives 0..127, so the multiplier is 1.0 to 128.0. Converting h to double
            // before Math.abs avoids the int case where Math.abs(Integer.MIN_VALUE) stays
            // negative, and the divisor is at least 1.
            out[i] = values[i] * (((t ^ Integer.rotateLeft(k, 19) - h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 32 values one to one, carrying h, k and mix across elements so out[i] depends
     * on values[0..i]; null gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int k = 683908926;
        int h = bits ^ 0x28c39f3e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            h += Integer.rotateRight(k, v & 0x1f) ^ (mix ^ mix);
            int t = (h + v) * 665 - k * mix;
            // (mix + v) * 795 can wrap, and the signed comparison with h then picks the branch.
            if ((mix + v) * 795 >= h) {
                h ^= (t + h) * 315 - (Integer.bitCount(h) ^ t);
                k = t - (t - mix);
            } else {
                k = ((h | v) ^ h & 0x43) - (Integer.bitCount(mix) ^ t);
            }
            for (int j = 0; j < 2; j++) {
                int u = (k & 0x1bb ^ (k | seed)) - (seed + mix);
                // Shifts bind tighter than ^, so this is u - ((h << (mix & 31)) ^ (u >> (u &
                // 31))).
                k = u - (h << (mix & 0x1f) ^ u >> (u & 0x1f));
            }
            mix ^= Integer.rotateRight(mix, h & 0x1f) - (h ^ mix);
            out[idx] = Integer.rotateLeft(k, 18) ^ mix ^ h;
        }
        return out;
    }

    /**
     * Folds a matrix of at most 16 rows and 16 columns per row into one long, skipping null rows
     * and reading each row right to left; rows may differ in length. Null or empty input returns
     * the packing of the starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 683909186;
        int h = reversed ^ 0x28c3a042;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reads the first 16 entries of the row in reverse, so entries past
                // index 15 never count.
                int v = matrix[r][cols - 1 - c];
                mix = h * h + Integer.rotateRight(k, seed & 0x1f);
                int t = (k | h) ^ h & 0x335;
                // Four rounds, each shifting by t's low five bits as t stood at the start of that
                // round.
                for (int j = 0; j < 4; j++) {
                    int shift = t & 0x1f;
                    mix ^= Integer.rotateLeft(t, shift) + (mix - h);
                    t += (mix >>> (h & 0x1f)) - (mix << shift);
                }
                h = t + v + (mix + mix);
                k = mix - seed - (h >>> (mix & 0x1f));
            }
        }
        // Packs (rotateLeft(k, 8) + h) ^ mix into the high 32 bits and the unsigned k into the low
        // 32.
        return (long) (Integer.rotateLeft(k, 8) + h ^ mix) << 32 ^ k & 0xffffffffL;
    }

    public int mixInt(int x) {
        int h = seed ^ x;
        int k = Integer.bitCount(h) ^ 0x28c39f23;
        int t = 0x28c39f23 ^ (k + h) * 915;
        for (int round = 0; round < 2; round++) {
            // In round 0 this asks whether the rotated t is negative, in round 1 whether it is at
            // most zero.
            if (Integer.rotateLeft(t, h & 0x1f) < round) {
                k = (h + x) * 255 ^ (t + x) * 145;
            } else {
                k += (seed | h) ^ h & 0x138;
            }
        }
        int u;
        // & binds tighter than ^, so the left side is (k | t) ^ (k & 0x1e).
        if (((k | t) ^ k & 0x1e) != h) {
            u = (t << (h & 0x1f)) + Integer.rotateRight(h, x & 0x1f);
            k -= ((u | t) ^ u & 0x2ad) + t * t;
        } else {
            u = (k ^ t) + h;
        }
        int w = k - t * u;
        int z = u ^ (Integer.bitCount(seed) ^ u) - (Integer.reverseBytes(x) ^ u);
        // z ^ z is zero and - binds tighter than ^, so the result is z ^ (rotateLeft(t, 31) - w).
        return z - (z ^ z) ^ Integer.rotateLeft(t, 31) - w;
    }

    /**
     * Another running-sum long hash over at most 32 ints, with each n setting the rotation of h
     * and adjusting mix through a mask step.
     */
    public long[] hashLongsAlt(int[] nums) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 683908842;
        int h = reversed ^ 0x28c39eea;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int n = nums[idx];
            k += (k + h) * 261 - (h + h) * 809;
            // h + mix may wrap negative, so this signed test against 25 can fail even for large
            // operands.
            if (h + mix > 25) {
                mix -= Integer.rotateRight(mix, k & 0x1f) - (h - seed);
            } else {
                k -= h >> (h & 0x1f);
            }
            // n's low five bits set the rotation of h, so n = 33 rotates by 1.
            h = Integer.rotateLeft(h, n & 0x1f) - h * k;
            for (int rest = 1; rest >= 0; rest--) {
                if ((Integer.highestOneBit(h) ^ mix) == h) {
                    h ^= k + h;
                } else {
                    mix = (mix + rest) * 833 ^ k - seed;
                }
            }
            mix -= (n | k) ^ k & 0x2c8;
            // & binds tighter than ^ and << tighter than &, so this is (k & 0xffffffffL) ^ (high
            // << 32): the same unsigned low half and shifted high half as the other packers.
            acc += k & 0xffffffffL ^ (long) (Integer.rotateLeft(k, 2) + h ^ mix) << 32;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts strings by a derived key, the trimmed text plus a hex suffix from the mixed state,
     * over at most 32 elements. The LinkedHashMap keeps keys in first-seen order, a repeated key
     * raises its count, and a null element counts under the empty text with hash 0.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 683908716;
        int h = reversed ^ 0x28c39e6c;
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = strings[i];
            // The hash is taken before trimming, so " a" and "a" share their trimmed text but feed
            // different hashes into the state.
            int t = mix ^ mix - (s == null ? 0 : s.hashCode());
            k -= h << (h & 0x1f);
            int rounds = 4;
            do {
                Integer.bitCount(t);
            } while (--rounds > 0);
            mix = t ^ seed + t;
            h = k - k;
            // & 0x1f keeps the suffix value in 0..31, so toHexString gives one or two hex digits:
            // 26 becomes "1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 27) ^ mix ^ h) & 0x1f);
            Integer existing = counts.get(key);
            // Stores 1 for a new key, otherwise the old count plus one.
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    public int scrambleInt(int x) {
        int h = seed ^ x;
        int k = Integer.reverse(h) ^ 0x28c39f11;
        // The low two bits of (h + 683909881-style product) pick how k is adjusted before the
        // final rotations; * binds tighter than &.
        switch ((h + 683908881) * 839 & 3) {
            case 0:
                break;
            case 1:
                Integer.rotateLeft(h, k & 0x1f);
                break;
            case 2:
                k += h - h + (Integer.lowestOneBit(683908881) ^ h);
                break;
            default:
                // Adds k - x, so the input is subtracted in once more.
                k += k - x;
                break;
        }
        for (int round = 0; round < 3; round++) {
        }
        int t = k - x - Integer.rotateRight(k, h & 0x1f);
        // The shift binds tighter than ^, so this adds lowestOneBit(k) ^ h ^ (t >>> (k & 31)) to
        // t.
        int u = t + (Integer.lowestOneBit(k) ^ h ^ t >>> (k & 0x1f));
        // The rotated difference is added to k before the XOR with h.
        return Integer.rotateLeft(u - ((k + k) * 209 - Integer.rotateRight(u, u & 0x1f)), 24) + k ^ h;
    }

    /**
     * Hashes the first 64 chars of text from last to first, combining the caller's seedValue with
     * the field seed, so the same text gives different hashes for different seedValue. Null text
     * is treated as empty and returns a value built from the starting state.
     */
    public int hashString(String text, int seedValue) {
        int h = seedValue ^ seed;
        int swapped = Integer.reverseBytes(h);
        int k = 683909164;
        int q = swapped ^ 0x28c3a02c;
        String input = text != null ? text : "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            q = h ^ h ^ q;
            // h - h is zero, so t starts each char as k shifted left by its own low five bits.
            int t = h - h + (k << (k & 0x1f));
            int rounds = 4;
            // The do-while runs four times with rounds = 4, 3, 2, 1, and each pass compares h +
            // rounds with q.
            do {
                if (h + rounds >= q) {
                    t = t ^ t ^ seed * h;
                } else {
                    t ^= Integer.highestOneBit(t) ^ h ^ seed + q;
                }
            } while (--rounds > 0);
            // lowestOneBit keeps only the lowest set bit of the char code: 'a' (97) gives 1, 'b'
            // (98) gives 2 and '@' (64) gives 64.
            int[] parts = new int[]{Integer.lowestOneBit(c) ^ t, t - q, Integer.lowestOneBit(c) ^ t};
            for (int j = 0; j < 3; j++) {
                // Three passes fold the parts into q; & binds tighter than ^, so the tail is (seed
                // | h) ^ (h & 0x17).
                q += (parts[j] ^ h) + ((seed | h) ^ h & 0x17);
            }
            k = t - (Integer.rotateLeft(q, h & 0x1f) + (Integer.lowestOneBit(c) ^ h));
        }
        // rotateLeft(k, 12) + q is computed before the XOR with h.
        return Integer.rotateLeft(k, 12) + q ^ h;
    }

    /**
     * Folds a matrix of at most 16 by 16 entries into a long, reading rows in order and each row
     * left to right, skipping null rows.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int k = 683908934;
        int h = swapped ^ 0x28c39f46;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // + binds tighter than ^, so t is k ^ (k + h).
                int t = k ^ k + h;
                for (int j = 0; j < 4; j++) {
                    // seed + mix can wrap, so this signed comparison with t may flip as mix grows.
                    if (seed + mix < t) {
                        mix += (mix | v) ^ mix & 0xb6;
                    } else {
                        mix = Integer.bitCount(t) ^ t;
                    }
                }
                Integer.lowestOneBit(h);
                for (int j = 0; j < 3; j++) {
                    t += h - h;
                }
                k = t ^ (h >>> (seed & 0x1f) ^ ((h | t) ^ h & 0x32c));
                mix ^= (h | mix) ^ h & 0x158;
            }
        }
        // The high half is (rotateLeft(k, 28) - h) ^ mix and the low half is k as unsigned.
        return (long) (Integer.rotateLeft(k, 28) - h ^ mix) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Uses the same counting scheme as countStrings, but the suffix comes from a state updated by
     * each string's hash, with k carried from string to string and mix replaced after each one.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int mix = seed;
        int k = Integer.reverse(mix) ^ 0x28c39fb6;
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = strings[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = mix - (k ^ hash ^ mix - mix);
            // >> by the hash's low five bits; when those bits are zero u is 0, the shift test
            // below is false and the else branch runs.
            int u = 683909046 - (683909046 >> (hash & 0x1f));
            if (u << (t & 0x1f) != u) {
                k = Integer.rotateRight(t - ((Integer.reverse(hash) ^ u) - (u ^ 0x28c39fb6)), u & 0x1f) ^ u;
            } else {
                k = (seed | u) ^ u & 0x3d0 ^ ((0x28c39fb6 | seed) ^ 0xa2);
            }
            // The constant shifted left by k's low five bits is XORed with (hash + 683909046) *
            // 629, so mix now depends only on this string's hash and the current k.
            mix = 683909046 << (k & 0x1f) ^ (hash + 683909046) * 629;
            // The suffix is one or two hex digits from 0 to 1f.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(683909046, 24) + k ^ mix) & 0x1f);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Folds at most 16 by 16 entries into a long, row by row and left to right, skipping null
     * rows.
     */
    public long hashMatrixWide(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 683908525;
        int h = reversed ^ 0x28c39dad;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int t = h - (h << (h & 0x1f));
                mix -= Integer.rotateLeft(t, mix & 0x1f) ^ ((mix | t) ^ mix & 0xa2);
                k -= seed * k ^ (mix + mix) * 19;
                for (int j = 0; j < 4; j++) {
                    // k - (k + v + X) reduces to -(v + X), so each of the four rounds replaces k
                    // with -(v + (seed + k) * 615) rather than adding to it.
                    k -= k + v + (seed + k) * 615;
                    int u = mix + t;
                    // u * 797 - u * 405 equals u * 392 under wrapping arithmetic.
                    mix = u * 797 - u * 405;
                }
                // >> keeps the sign, so a negative t shifted by its own low five bits stays
                // negative.
                h = t - (t >> (t & 0x1f));
            }
        }
        // The high half is rotateLeft(k, 6) ^ mix ^ h and the low half is unsigned k.
        return (long) (Integer.rotateLeft(k, 6) ^ mix ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into non-empty pieces and returns them as a mutable list; a piece
     * ends after a char when bits 1 and 2 of the mixed state are both zero, and joining the pieces
     * restores the prefix.
     */
    public List<String> splitWords(String text) {
        int mix = seed;
        int k = 0x28c39fdc ^ Integer.reverse(mix);
        String input = text != null ? text : "";
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int t = k | mix;
            // & binds tighter than ^, so u is ((k & 0x33b) ^ t) - (t ^ (mix & 0x11c)).
            int u = (k & 0x33b ^ t) - (t ^ mix & 0x11c);
            k = (k >>> (seed & 0x1f)) - seed * u;
            int w = (Integer.lowestOneBit(k) ^ k) - Integer.rotateLeft(u, mix & 0x1f) ^ u;
            for (int round = 0; round < 2; round++) {
                w -= w * k ^ (mix ^ k);
                k += Integer.reverse(w) ^ mix;
            }
            sb.append(c);
            // The mask 6 requires bits 1 and 2 to be zero together.
            if (((Integer.rotateLeft(w, 28) + k ^ mix) & 6) == 0) {
                result.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Maps the first 32 values to mixed ints, carrying k and mix across elements while h keeps its
     * starting value.
     */
    public int[] mixArray(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 683909106;
        int h = reversed ^ 0x28c39ff2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // mix - mix is zero, so t is mix + mix + k.
            int t = mix + (mix + k - (mix - mix));
            int u = k + (h - t + (k - v));
            int w = u + t ^ u * h;
            for (int j = 0; j < 4; j++) {
                // t and h do not change inside this loop, so each of the four rounds adds the same
                // term and w grows by four times it, mod 2^32.
                w += t * h ^ Integer.rotateRight(t, h & 0x1f);
            }
            k = w - (h ^ w);
            // >> binds tighter than ^, so the middle term is (h * t) ^ (h >> (seed & 31)).
            mix = t + (h * t ^ h >> (seed & 0x1f)) + (Integer.reverseBytes(k) ^ k);
            out[i] = Integer.rotateLeft(k, 7) - h ^ mix;
        }
        return out;
    }

    /**
     * Derives one mixed int for each of the first 32 values, then sorts those mixed ints, not the
     * inputs, ascending, or descending when descending is true. Null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int k = 683908979;
        int h = bits ^ 0x28c39f73;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            // values[idx] * mix wraps at 32 bits.
            int t = h + values[idx] * mix;
            // k ^= k + k is k ^ (2 * k), so k = 1 becomes 3.
            k ^= k + k;
            int shift = k & 0x1f;
            int u = mix ^ (mix << shift) - (k - seed);
            if ((u ^ k) > t) {
                // The two identical rotations cancel, so this sets t to t * u.
                t = (t + (Integer.rotateLeft(t, seed & 0x1f) - Integer.rotateLeft(t, seed & 0x1f))) * u;
            } else {
                u -= Integer.rotateLeft(k, shift) - u * k;
            }
            h = t + (u ^ Integer.reverseBytes(k));
            int w = k - k - (h - k);
            mix = w ^ (k >> (h & 0x1f) ^ k - w);
            out[idx] = Integer.rotateLeft(k, 9) - h ^ mix;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < limit; i++) {
            // Each pass finds the smallest or largest remaining element and swaps it into place,
            // about n * n / 2 comparisons for n up to 32. The strict comparison keeps the first of
            // equal values, and a swap with itself leaves the array unchanged.
            int chosen = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[chosen] : out[j] < out[chosen]) chosen = j;
            }
            int swap = out[i];
            out[i] = out[chosen];
            out[chosen] = swap;
        }
        return out;
    }

    /**
     * Splits the first 64 chars taken in reverse order, so each piece holds its characters
     * backwards and joining the pieces gives the reversed prefix. A piece ends when bit 0 of the
     * mixed state is zero.
     */
    public String[] splitReversed(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 683908752;
        int h = reversed ^ 0x28c39e90;
        String input = text != null ? text : "";
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reading index limit - 1 - i reverses the first 64 chars, not the last 64.
            char c = input.charAt(limit - 1 - i);
            int t = k + (mix + h);
            int u = h ^ (Integer.lowestOneBit(h) ^ t ^ mix - h);
            int w = (t & 0x249 ^ (t | 1)) + mix;
            // The shift binds tighter than ^, so w << (w & 31) is XORed in last, after (mix | w) ^
            // (mix & 0x1c5).
            h = u ^ ((mix | w) ^ mix & 0x1c5) ^ w << (w & 0x1f);
            k = w ^ h ^ ((seed | mix) ^ mix & 0x1b2);
            sb.append(c);
            if (((Integer.rotateLeft(k, 10) ^ mix ^ h) & 1) == 0) {
                result.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Reads left and right only through h = left ^ right ^ seed, so the result is symmetric in the
     * two arguments, and mixPairAlt(a, a) equals mixPairAlt(0, 0).
     */
    public int mixPairAlt(int left, int right) {
        int h = left ^ right ^ seed;
        int k = Integer.reverse(h) ^ 0x28c3a061;
        int t = (683909217 + seed) * 915;
        int rounds = 4;
        do {
            // Under wrapping addition, h + t equals h exactly when t is zero, so this branch tests
            // for t == 0.
            if (h + t == h) {
                t ^= Integer.rotateRight(t, t & 0x1f) + (t - t);
            } else {
                t += Integer.rotateLeft(k, seed & 0x1f) + (t >>> (seed & 0x1f));
            }
        } while (--rounds > 0);
        int u = h + k * t;
        // u - (k + u) is -k, so the return is (-k) ^ (rotateLeft(t, 11) - k).
        return u - (k + u) ^ Integer.rotateLeft(t, 11) - k;
    }

    /**
     * Encodes the first 64 chars as the same number of chars, each computed from the running state
     * and the number of one bits in the char code.
     */
    public String encodeString(String text) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int k = 683908453;
        int h = swapped ^ 0x28c39d65;
        String input = text != null ? text : "";
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            // + binds tighter than ^, so t is mix ^ (mix + mix).
            int t = mix ^ mix + mix;
            for (int j = 0; j < 3; j++) {
                // Three rounds on k and h per char, each using the k just updated.
                k -= (t + k) * 893;
                h -= k * k + (t + t) * 891;
            }
            mix = t + ((seed | k) ^ k & 0x27);
            // Only Integer.bitCount(c) enters, the number of one bits in the char code: 'a' (97)
            // has 3.
            h ^= (Integer.bitCount(c) ^ k) - mix * mix;
            // maps each char into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(k, 22) + h ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a new app.mixing.IntMixer on every call and uses its result in place of x from then on.
     */
    public int mixExternal(int x) {
        // Everything below sees the input only through this result, so two inputs that IntMixer
        // maps to the same value give the same return.
        int external = new app.mixing.IntMixer().mix(x);
        int h = seed ^ external;
        int reversed = Integer.reverse(h);
        int k = 683908551;
        int t = reversed ^ 0x28c39dc7;
        int rounds = 4;
        do {
            // (k ^ t) != t holds exactly when k is nonzero.
            if ((k ^ t) != t) {
                h = k * external;
            } else {
                k ^= Integer.highestOneBit(rounds) ^ h;
            }
        } while (--rounds > 0);
        // >> by k's own low five bits keeps k's sign.
        int shifted = k >> (k & 0x1f);
        int u = h - seed ^ Integer.rotateRight(h, external & 0x1f);
        int w = h + h - (h >> (h & 0x1f)) ^ shifted - (u - external ^ Integer.rotateLeft(shifted, seed & 0x1f));
        // - binds tighter than ^, so the return is h ^ (rotateLeft(u, 24) - w * w).
        return h ^ Integer.rotateLeft(u, 24) - w * w;
    }

    /**
     * Splits the first 64 chars into non-empty pieces in order, ending a piece when the low three
     * bits of the mixed state are all zero.
     */
    public String[] splitOnMask(String text) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int k = 683909044;
        int h = swapped ^ 0x28c39fb4;
        String input = text != null ? text : "";
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            for (int round = 0; round < 2; round++) {
                // The scaled sum is compared with round, so the first pass asks whether it differs
                // from 0 and the second whether it differs from 1.
                if ((seed + mix) * 565 != round) {
                    k = Integer.rotateLeft(h, k & 0x1f) ^ h - mix;
                } else {
                    k -= ((mix | round) ^ mix & 0x153) + (k >> (k & 0x1f));
                }
            }
            int t = k - (mix - mix - (mix ^ c));
            // Subtraction binds tighter than >>, so this is (h - (seed ^ h)) >> (mix & 31), not h
            // minus a shifted value.
            int u = h - (seed ^ h) >> (mix & 0x1f);
            h = u + (t * u - (Integer.highestOneBit(u) ^ t));
            int w = mix + (t - seed + (t + mix));
            mix = w - (((t | t) ^ t & 0xb5) + Integer.rotateRight(h, w & 0x1f));
            k = t + (((t | mix) ^ t & 0x3a6) + (h - c));
            sb.append(c);
            if (((Integer.rotateLeft(k, 21) - h ^ mix) & 7) == 0) {
                result.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order, rewriting each key as
     * prefix + key + a hex string and each value through String.valueOf. A null map gives an empty
     * map, a null prefix counts as empty, and null keys or values become the text "null". If two
     * rewritten keys coincide, the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int mix = seed;
        Integer.reverseBytes(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String safePrefix = prefix != null ? prefix : "";
        int k = 683908815;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String keyStr = String.valueOf(entry.getKey());
            int keyHash = keyStr.hashCode();
            Integer.reverse(seed);
            // mix never changes inside this loop, so doubled and the case chosen below are the
            // same for every entry; only keyHash and the carried k differ.
            int h = mix ^ k;
            int doubled = mix + mix;
            int t = k ^ doubled * 509;
            // * binds tighter than &, so the case is the low two bits of doubled * 689, always 0
            // to 3.
            switch (doubled * 689 & 3) {
                case 0:
                    h *= t;
                    break;
                case 1:
                    t ^= Integer.lowestOneBit(seed) ^ mix;
                    break;
                case 2:
                    h ^= keyHash;
                    break;
                case 3:
                    h = h * h - (h ^ t);
                    break;
                default:
                    t = t + mix - (Integer.bitCount(t) ^ h);
                    break;
            }
            // When h - keyHash differs from mix, the else branch rebuilds k from mix alone.
            if (h - keyHash == mix) {
                int u = t + ((seed ^ h) - ((mix | t) ^ mix & 0x2e));
                k = u + (keyHash + u) * 609;
            } else {
                k = (mix | mix) ^ mix & 0x7b;
            }
            // toHexString prints the full int as unsigned hex without leading zeros, so the suffix
            // is 1 to 8 digits: -1 gives "ffffffff".
            String keyOut = safePrefix + keyStr + Integer.toHexString(Integer.rotateLeft(k, 21) + h ^ mix);
            out.put(keyOut, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like findMatchIndex, scans at most 32 values and returns the last index whose check equals
     * target, or -1 for null, empty or unmatched input.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int h = seed ^ target;
        int swapped = Integer.reverseBytes(h);
        int k = 683908558;
        int q = swapped ^ 0x28c39dce;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int idx = 0; idx < length; idx++) {
            int v = values[idx];
            int shift = v & 0x1f;
            // Inside the parentheses & comes before ^, then q << shift is subtracted, and the
            // result is XORed with h.
            int t = h ^ ((q | k) ^ q & 0x258) - (q << shift);
            if ((q ^ t) < t) {
                k = t << (t & 0x1f);
                q -= (t ^ k) - (t - t);
            } else {
                t += (k >> (seed & 0x1f)) - (k - seed);
            }
            k -= ((k | k) ^ k & 0x284) - (k + q) * 141;
            h = (q + q) * 83 - ((t | k) ^ k & 0x3ab);
            // & binds tighter than ^, so the case is the low two bits of (q | k) ^ (q & 0x42).
            switch (((q | k) ^ q & 0x42) & 3) {
                case 0:
                    q = Integer.bitCount(seed) ^ q ^ q;
                    break;
                case 1:
                    h -= (q << (q & 0x1f)) - (k - v);
                    break;
                case 2:
                    k += (k + k) * 851 + Integer.rotateLeft(h, h & 0x1f);
                    break;
                default:
                    k -= Integer.rotateLeft(h, shift) ^ q - q;
                    break;
            }
            // rotateLeft(k, 24) ^ h ^ q must equal target exactly.
            if ((Integer.rotateLeft(k, 24) ^ h ^ q) == target) {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Uses the same counting scheme as countStrings, with the suffix drawn from its own state and
     * k, h and mix carried across strings.
     */
    public Map<String, Integer> countTrimmedAlt(String[] strings) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int k = 683908759;
        int h = swapped ^ 0x28c39e97;
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = strings[i];
            Integer.rotateLeft(mix, (s == null ? 0 : s.hashCode()) & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three passes, each recomputing h from k and mix; >> binds tighter than ^, so it
                // is (k >> (h & 31)) ^ (k - mix).
                h = k >> (h & 0x1f) ^ k - mix;
            }
            int t = k ^ (h >>> (h & 0x1f)) + (h - h);
            int u = h - ((h | h) ^ h & 0x1bf ^ (t ^ t));
            // mix - mix is zero, so the first branch runs exactly when t is negative.
            if (mix - mix > t) {
                h = u - (t - t);
                mix ^= (mix + mix) * 103;
            } else {
                int shift = u & 0x1f;
                h = u - (Integer.rotateRight(u, shift) + (t >>> shift));
            }
            mix ^= ((h | mix) ^ h & 0x1f4) - (mix - h);
            int rot = Integer.rotateRight(t, t & 0x1f);
            k = Integer.rotateRight(t, mix & 0x1f) ^ rot;
            // The suffix is one or two hex digits in 0..1f, taken from (rotateLeft(k, 2) - h) ^
            // mix.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 2) - h ^ mix) & 0x1f);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Like sortInts, mixes the first 32 values with state carried across elements, then
     * selection-sorts the mixed results in the chosen direction.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 683909007;
        int h = reversed ^ 0x28c39f8f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int num = values[i];
            int shift = mix & 0x1f;
            int rot = Integer.rotateRight(h, shift);
            // rot + k may wrap, and this signed test against 1 decides whether num's bits enter
            // rot.
            if (rot + k <= 1) {
                rot += Integer.rotateRight(mix, num & 0x1f);
            } else {
                k += seed * mix;
            }
            // + binds tighter than &, so the case is the low two bits of mix + k.
            switch (mix + k & 3) {
                case 0:
                    rot ^= Integer.rotateRight(mix, shift) ^ mix >>> (rot & 0x1f);
                    break;
                case 1:
                    k -= k >> (rot & 0x1f);
                    break;
                case 2:
                    rot ^= mix - mix;
                    break;
                default:
                    k ^= (rot + rot) * 145;
                    break;
            }
            h = rot - ((mix + seed) * 583 - (seed + rot));
            int t = mix - (k - num + (mix ^ h));
            mix = t - ((k << (t & 0x1f)) + (k ^ k));
            out[i] = Integer.rotateLeft(k, 12) - h ^ mix;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < limit; i++) {
            int chosen = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[chosen] : out[j] < out[chosen]) chosen = j;
            }
            int swap = out[i];
            out[i] = out[chosen];
            out[chosen] = swap;
        }
        return out;
    }

    /**
     * Rewrites keys the same way as prefixKeys, but mix and k carry from entry to entry, so each
     * suffix depends on every earlier entry in the map's iteration order.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> values, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int k = 683908315;
        int h = bits ^ 0x28c39cdb;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String safePrefix = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String keyStr = String.valueOf(entry.getKey());
            int keyHash = keyStr.hashCode();
            // Each pass overwrites h, so only j = 3 counts: h ends as mix ^ 3 ^ (mix >>> 3).
            for (int j = 0; j < 4; j++) {
                h = mix ^ j ^ mix >>> (j & 0x1f);
            }
            k += mix * seed;
            // The low two bits of h ^ seed choose whether mix, k or h is updated for this entry.
            switch ((h ^ seed) & 3) {
                case 0:
                    mix ^= keyHash ^ h;
                    break;
                case 1:
                    k ^= h + h ^ Integer.rotateRight(h, k & 0x1f);
                    break;
                case 2:
                    mix -= (Integer.reverse(h) ^ h) + (mix >> (k & 0x1f));
                    break;
                default:
                    h = keyHash * k - (h + seed);
                    break;
            }
            mix = mix - (k - seed - (h << (k & 0x1f))) + (k - h);
            // The suffix is the full unsigned hex of the mixed int, 1 to 8 digits.
            String keyOut = safePrefix + keyStr + Integer.toHexString(Integer.rotateLeft(k, 4) ^ mix ^ h);
            out.put(keyOut, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars into non-empty pieces, ending one when bit 0 of the mixed state is
     * zero, and returns a mutable list.
     */
    public List<String> splitChunksAlt(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int k = 683909256;
        int h = bits ^ 0x28c3a088;
        String input = text != null ? text : "";
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            // The four parts are taken from k, mix and h before the loop below, so updating h
            // there does not change them.
            int[] parts = new int[]{(k | mix) ^ k & 0x1bf, k ^ h, k << (k & 0x1f), h + h};
            for (int pi = 0; pi < 4; pi++) {
                h ^= parts[pi] * h ^ Integer.rotateRight(h, mix & 0x1f);
            }
            // The char's low five bits set how far mix is shifted left.
            k = (mix << (c & 0x1f)) + (mix >> (mix & 0x1f)) ^ (h ^ k) - (k ^ Integer.reverse(mix));
            mix = mix * h + (Integer.reverseBytes(k) ^ h);
            sb.append(c);
            if (((Integer.rotateLeft(k, 11) - h ^ mix) & 1) == 0) {
                result.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Returns the greatest common divisor of two positive numbers derived from a and b, XORed with
     * a mixed int.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.bitCount(h) ^ 0x28c39faa;
        int t = 0x28c39faa ^ h * a;
        if ((k ^ t) >= k) {
            t -= (seed ^ h) + t * t;
            h ^= (k ^ t) - (t ^ h);
        } else {
            k ^= seed ^ t;
        }
        int u = h - (k << (a & 0x1f) ^ (k ^ a));
        int w = k - Integer.rotateLeft(u, t & 0x1f);
        int zero = u ^ u;
        // zero is always 0, so v reduces to 0 ^ (0 - t), which is -t.
        int v = zero ^ t * zero - (t - zero);
        int z = w - (((v | v) ^ v & 0x383) + (v + t)) + (v << (seed & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes x and y at least 1, so y is nonzero when the loop starts.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm: for x = 12 and y = 18 it steps through (18, 12), (12, 6) and (6, 0),
        // leaving x = 6.
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int on the right is sign-extended to long, so a negative value sets the top 32 bits
        // of the result.
        return x ^ (v ^ Integer.rotateLeft(t, 15) ^ z);
    }

    public int mixIntAlt(int x) {
        int h = seed ^ x;
        int k = (Integer.reverse(h) ^ 0x28c39eea) - (Integer.highestOneBit(h) ^ h);
        int shifted = k >>> (seed & 0x1f);
        int t = h + (Integer.highestOneBit(x) ^ h ^ shifted);
        int u = k + k ^ 0x28c39eea;
        for (int i = 0; i < 3; i++) {
            // t + u may wrap; once this branch sets t to 0, 0 + u >= u holds, so t stays 0 for the
            // remaining passes.
            if (t + u >= u) {
                t = u - u;
            } else {
                k -= t;
            }
        }
        // Inside the rotation, & binds tighter than ^ and |, and the rotated value is added to k
        // before the XOR with t.
        return Integer.rotateLeft(u - (((t | t) ^ t & 0x2e5) - ((t | k) ^ t & 0x1cd)), 18) + k ^ t;
    }
}
