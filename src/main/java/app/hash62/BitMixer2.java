/*
 * Seeded integer mixing routines for ints, strings, byte and int arrays, 2D arrays, doubles and
 * string maps, each reading the public seed field at call time. Every method starts its local
 * state from seed, sometimes xored with an argument, folds in each input element in order through
 * wrap-around int arithmetic, shifts, rotations and bit reversals, and returns an array, list, map
 * or number. No method writes seed or bias or keeps state between calls, so a change to seed
 * changes every later output. Inputs are capped at 32 array elements, 64 characters, 16 by 16
 * matrix cells or 64 longs, and null arguments are treated as empty.
 */
package app.hash62;

import app.hash147.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * BitMixer2 — a collection of seeded mixers, hashers and transforms for
 * integers, strings, arrays and maps.
 */
public final class BitMixer2 {

    /** Seed (or “salt”) used to vary the mixing. */
    public int seed = 79_767;
    /**
     * Set once by the constructor to 173 281 024; being final, it cannot change afterwards.
     */
    public final long bias;

    /**
     * Only bias is assigned here; seed keeps its initializer value 79 767 until a caller
     * overwrites it, and every method uses whatever value seed holds at the time of the call.
     */
    public BitMixer2() {
        bias = 173_281_024L;
    }

    // // // ======================================= NUMBERS ======================================= // // //

    // Mixes both values with the seed, then returns the Euclidean GCD of two derived
    // positive values, xored with the mixing state.
    public long mixedGcd(int first, int second) {
        // x is symmetric in first and second, but the steps after it also use first and second on
        // their own.
        int x = first ^ second ^ seed;
        int reverse = Integer.reverse(x);
        int k = 173_281_650;
        int h = reverse ^ 0xA541172;
        // Rotating x right by its own low five bits and keeping two bits picks branch 0 to 3; for
        // x = 6 the set bits 1 and 2 move to bits 27 and 28, so branch is 0 and k is rebuilt from
        // seed + h.
        int branch = Integer.rotateRight(x, x & 0x1F) & 3;
        int rounds = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        h = 173_281_650 + first;
                    } else {
                        // Parsed as h ^ (highestOneBit(h) ^ 0xA541172 ^ (h - first)).
                        h ^= Integer.highestOneBit(h) ^ 0xA541172 ^ h - first;
                    }
                } else {
                    // Shift binds tighter than xor: the product (h + first) * 259 is xored with
                    // the constant shifted right by seed's low five bits, which are 23 for the
                    // default seed.
                    x ^= (h + first) * 259 ^ 173_281_650 >> (seed & 0x1F);
                }
            } else {
                k = 346_563_300 + h;
            }
        } else {
            // Addition binds tighter than xor, so this is 0xA541172 ^ (seed + h).
            k = 0xA541172 ^ seed + h;
        }
        int m = h - k * x;
        // (m | m) is m, so the first two terms give m with the bits of 0x7B cleared, which is then
        // xored with x + k.
        int n = k + ((m | m) ^ m & 0x7B ^ x + k);
        // The do-while body runs twice, with rounds 2 and then 1, because the decrement is checked
        // after each pass.
        do {
            if (Integer.rotateLeft(x, rounds & 0x1F) == rounds) {
                m ^= m >> (seed & 0x1F);
            } else {
                n -= m + rounds;
            }
        } while (--rounds > 0);
        // Parsed as m - ((seed * n) ^ (n * first)).
        int p = m - (seed * n ^ n * first);
        // p - p cancels, so q is x - (p + first) * 799 with wrap-around.
        int q = x + (p - p - (p + first) * 799);
        // Both values are widened to long before Math.abs, so Integer.MIN_VALUE becomes 2 147 483
        // 648 instead of staying negative, and adding the low byte of q or n plus one keeps
        // dividend and divisor at least 1, so the modulo never sees a zero divisor.
        long dividend = Math.abs((long) first) + (q & 0xFF) + 1L;
        long divisor = Math.abs((long) second) + (n & 0xFF) + 1L;
        // Euclid's algorithm by remainders: for dividend 12 and divisor 8 the pairs go (8, 4) and
        // then (4, 0), and 4 is returned mixed with q, n and p. The int mask is sign-extended to
        // long, so a negative mask also flips the upper 32 bits.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (q ^ Integer.rotateLeft(n, 13) ^ p);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Scrambles value with seed: x = value ^ seed drives four rounds that grow k or acc, then
     * three subtraction rounds over result; nothing besides value and seed is read.
     */
    public int scrambleInt(int value) {
        int x = value ^ seed;
        int reverse = Integer.reverse(x);
        int k = 173_281_873;
        int h = reverse ^ 0xA541251;
        // h ^ (h ^ h) is just h, so folded equals reverse ^ 0xA541251.
        int folded = h ^ (h ^ h);
        int acc = folded + (seed * 173_281_873 - folded * folded);
        int rounds = 4;
        // Runs four times with rounds 4, 3, 2, 1; x does not change inside, so the k branch adds
        // the same rotation each time it is taken.
        do {
            if ((acc + acc) * 377 > rounds) {
                k += Integer.rotateLeft(x, x & 0x1F);
            } else {
                // Unsigned shift binds tighter than xor, so acc gains acc ^ k ^ (x >>> rounds).
                acc += acc ^ k ^ x >>> (rounds & 0x1F);
            }
        } while (--rounds > 0);
        // Subtraction binds tighter than xor, so this is x ^ ((k >> s) - (k + acc)), with s the
        // low five bits of seed; k and acc are fixed from here on.
        int result = x ^ (k >> (seed & 0x1F)) - (k + acc);
        for (int round = 0; round < 3; round++) {
            // Only result changes across the three rounds; the product (seed + k) * 69 is the same
            // each time and is xored with highestOneBit(k) ^ result before being subtracted.
            result -= (seed + k) * 69 ^ (Integer.highestOneBit(k) ^ result);
        }
        // Evaluated as result ^ (rotateLeft(k, 18) + acc).
        return result ^ Integer.rotateLeft(k, 18) + acc;
    }

    /**
     * Mixes x with seed through a k chain built from the popcount of seed ^ x, then three rounds
     * over v; the output joins x | t with u and a rotation of v.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int h = Integer.bitCount(y) ^ 0xA540F53;
        int k = 173_281_107 + (y ^ h);
        // Each pass computes k ^ (k - h); h stays fixed, so the four passes form a recurrence on k
        // alone.
        for (int i = 0; i < 4; i++) {
            k ^= k - h;
        }
        // Parsed as y - ((h | seed) ^ (h & 0x1F6)).
        int t = y - ((h | seed) ^ h & 0x1F6);
        int u = h + (seed + t + (t - k));
        int shift = u & 0x1F;
        // Both shift counts use only five bits, so t is shifted by 0 to 31 places.
        int v = (t >> shift) - (t << (k & 0x1F));
        for (int i = 0; i < 3; i++) {
            // Precedence makes this (v - (rotateLeft(t, x') + rotateLeft(v, shift))) ^ ((t + u) *
            // 303), x' being x's low five bits; the rotate counts do not change across the three
            // rounds.
            v = v - (Integer.rotateLeft(t, x & 0x1F) + Integer.rotateLeft(v, shift)) ^ (t + u) * 303;
        }
        // Parsed as (x | t) ^ (t & 0x37) ^ u ^ (t ^ rotateLeft(v, 12)).
        return (x | t) ^ t & 0x37 ^ u ^ (t ^ Integer.rotateLeft(v, 12));
    }

    /**
     * Mixes value with seed; t keeps only a few bits of x, and the final value joins k, w and t.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int h = Integer.bitCount(x) ^ 0xA541213;
        // x | x is x, so the inner part is x with the bits of 0x18C cleared, and subtracting it
        // from x leaves t = x & 0x18C: for x = 0x1FF, t is 0x18C, and t always lies between 0 and
        // 0x18C.
        int t = x + (0 - ((x | x) ^ x & 0x18C));
        // Parsed as h - ((h + seed) ^ ((t | h) ^ (t & 0x2B))).
        int u = h - (h + seed ^ ((t | h) ^ t & 0x2B));
        int k = 173_281_811 - (t ^ u);
        // Parsed as ((seed | u) ^ (u & 0x378)) < u, a signed comparison.
        if (((seed | u) ^ u & 0x378) < u) {
            int shift = u & 0x1F;
            int rotateRight = Integer.rotateRight(t, shift);
            k -= Integer.rotateRight(t, shift) ^ rotateRight;
        }
        int w = Integer.rotateRight(t, value & 0x1F) + (value + k);
        // With the default seed the shift is 23, so w << 23 has its low 23 bits clear and does not
        // equal 1; the else branch needs a seed whose low five bits are zero together with w == 1.
        if (w << (seed & 0x1F) != 1) {
            // k - k cancels, so k loses Integer.reverse(seed) ^ t.
            k += k - k - (Integer.reverse(seed) ^ t);
        } else {
            w = t * seed;
        }
        // Parsed as (rotateLeft(k, 8) + w) ^ t.
        return Integer.rotateLeft(k, 8) + w ^ t;
    }

    // Mixes each element (up to 32) into a new array of the same length.
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 173_281_328;
        int h = reverseBytes ^ 0xA541030;
        // A null array gives an empty result, and only the first 32 elements are mixed, so a
        // 40-element input returns 32 values.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // k is rebuilt each element from h, the old k and state, so every output depends on
            // all earlier elements and not only on values[i].
            k = (h >>> (h & 0x1F)) - (k + state);
            for (int j = 0; j < 2; j++) {
                k ^= seed ^ state;
            }
            int t = h + (h - seed);
            // t cancels out, leaving h = 2k + v with wrap-around; this is where the element enters
            // the chain.
            h = t + (k + v + (k - t));
            // Addition binds tighter than xor: (state + h * seed) ^ ((v ^ k) + (h >>> s)), s being
            // seed's low five bits.
            state = state + h * seed ^ (v ^ k) + (h >>> (seed & 0x1F));
            // The output joins the rotated k, state and h, all three of which change per element.
            out[i] = Integer.rotateLeft(k, 20) ^ state ^ h;
        }
        return out;
    }

    /**
     * Finishing mix for one int: x ^ seed is spread by popcount, multiplication and a branch on h
     * - seed, then folded through w, z and q into the result.
     */
    public int finalizeMix(int x) {
        int y = x ^ seed;
        int h = Integer.bitCount(y) ^ 0xA540FF6;
        // Parsed as y ^ ((y * h) ^ ((y + y) * 655)).
        int t = y ^ (y * h ^ (y + y) * 655);
        // The right side reads h only as its leading term and t and seed do not change, so the
        // four passes add the same amount four times.
        for (int i = 0; i < 4; i++) {
            h = h + (173_281_270 >>> (seed & 0x1F)) - ((0xA540FF6 ^ seed) - (t - seed));
        }
        // Subtraction binds tighter than &, so branch is (h - seed) & 3, from 0 to 3; 1 takes the
        // multiply form, 2 and 3 the bit form.
        int branch = h - seed & 3;
        if (branch != 0) {
            t ^= branch != 1 ? (t | h) ^ t & 0x38 : (t + h) * 959 - ((h | seed) ^ h & 0x367);
        } else {
            // h - h is zero, so h is xored with 173 281 270 + h.
            h ^= 173_281_270 + h - (h - h);
        }
        int u = h + seed;
        // The constant rotated by seed's low five bits is xored with u = h + seed and added to the
        // constant.
        int w = 173_281_270 + (Integer.rotateRight(173_281_270, seed & 0x1F) ^ u);
        int z = t + (w + h) * 189;
        int shift = h & 0x1F;
        // Parsed as w - ((w << shift) + (z ^ h)), shift being the low five bits of h.
        int q = w - ((w << shift) + (z ^ h));
        // Parsed as z ^ rotateLeft(q - (rotateLeft(z, shift) + h * q), 22) ^ h.
        return z ^ Integer.rotateLeft(q - (Integer.rotateLeft(z, shift) + h * q), 22) ^ h;
    }

    // Produces up to 64 longs from a mixed state; the count is n clamped to [0, 64].
    public List<Long> expandToLongs(int n) {
        int x = seed ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 173_281_620;
        int h = reverseBytes ^ 0xA541154;
        List<Long> out = new ArrayList<>();
        // Negative n yields an empty list and n above 64 yields exactly 64 entries; seed ^ n still
        // uses the unclamped n, so n = 70 and n = 64 both give 64 entries but start from different
        // states.
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            // j counts down from max - 1 to 0 and is the only per-entry input besides the running
            // state.
            int j = max - 1 - i;
            int t = x - (k + seed);
            // Since j is never negative, k + j < k holds only when the sum wraps past
            // Integer.MAX_VALUE; then k += h - k makes k equal to h.
            if (k + j < k) {
                k += h - k;
            }
            // Parsed as t ^ ((t + t) * 217 - (j + t + 1) * 637).
            int u = t ^ (t + t) * 217 - (j + t + 1) * 637;
            h = (u >> (seed & 0x1F)) + (k + k) * 261;
            // (h | h) is h, so the middle term is h with the bits of 0x20B cleared, xored with u
            // rotated by h's low five bits.
            x = u + ((h | h) ^ h & 0x20B ^ Integer.rotateLeft(u, h & 0x1F));
            // The upper 32 bits come from (rotateLeft(k, 7) + h) ^ x and the lower 32 from k;
            // masking k with 0xFFFFFFFFL stops sign extension, so for k = -1 the low word is
            // 0xFFFFFFFF and the upper word is untouched.
            out.add((long) (Integer.rotateLeft(k, 7) + h ^ x) << 32 ^ k & 0xFFFFFFFFL);
        }
        return out;
    }

    // // // ======================================= STRINGS ======================================= // // //

    // Hashes the first 64 characters of the string together with the salt.
    public int hashString(String s, int salt) {
        int x = salt ^ seed;
        int reverse = Integer.reverse(x);
        int k = 173_281_135;
        int h = reverse ^ 0xA540F6F;
        // A null string hashes like the empty one, leaving the result a function of salt and seed;
        // nothing past 64 characters is read, so strings sharing their first 64 characters hash
        // the same.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parsed as k - (k ^ c ^ ((h + k) * 83)); the character enters here and again in the h
            // branch below.
            k -= k ^ c ^ (h + k) * 83;
            // (h | h) is h, so x grows by h with the bits of 0x147 cleared.
            x += (h | h) ^ h & 0x147;
            h *= x;
            // Three passes with j = 2, 1, 0; the comparison reads the updated h and k, so an
            // earlier pass can change which branch a later one takes.
            for (int j = 2; j >= 0; j--) {
                // Parsed as ((h | j) ^ (h & 0x3A4)) <= k, a signed comparison.
                if (((h | j) ^ h & 0x3A4) <= k) {
                    h += (x + c) * 167 - (x + k);
                } else {
                    k += (h + x) * 453;
                }
            }
        }
        // Parsed as (rotateLeft(k, 31) - h) ^ x.
        return Integer.rotateLeft(k, 31) - h ^ x;
    }

    // Transforms a byte array into a new one of the same length (max 32).
    public byte[] transformBytes(byte[] input, int n) {
        // The argument n only seeds x; the output length matches the input up to 32, and a null
        // input gives an empty array.
        int x = n ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 173_281_214;
        int h = reverseBytes ^ 0xA540FBE;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // v is a signed byte, so 0xFF enters the int arithmetic as -1.
            byte v = input[i];
            for (int j = 0; j < 4; j++) {
                // k stays fixed in this loop, so x gains k with the bits of 0x1CE cleared four
                // times over, and h ^= h ^ k sets h to k on the first pass.
                x += (k | k) ^ k & 0x1CE;
                h ^= h ^ k;
            }
            Integer.rotateLeft(h, k & 0x1F);
            for (int j = 0; j < 4; j++) {
                // Each pass reads the new x through its popcount, so the four additions differ.
                x += (Integer.bitCount(h) ^ h) + (Integer.bitCount(x) ^ k);
            }
            // Unsigned shift of h by its own low five bits; shifted feeds both t and the next x.
            int shifted = h >>> (h & 0x1F);
            int t = k + ((h + h) * 927 + (shifted + h) * 553);
            // t - t is zero and xor with zero changes nothing, so k = t - ((t | seed) ^ (t &
            // 0x25C)).
            k = t - (t - t ^ ((t | seed) ^ t & 0x25C));
            // Parsed as shifted - ((k - v) ^ (reverseBytes(seed) ^ shifted)); this is where the
            // input byte joins the state.
            x = shifted - (k - v ^ (Integer.reverseBytes(seed) ^ shifted));
            // Only the low 8 bits of (rotateLeft(k, 9) - h) ^ x survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(k, 9) - h ^ x);
        }
        return out;
    }

    // Buckets the mixed values (up to 32) into 12 lists, keyed by a hash of the state.
    public Map<Integer, List<Integer>> bucketStringsByMix(int[] values) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0xA540F66;
        // Null gives an empty map; only the first 32 values are read.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they are first hit; a bucket that receives
        // nothing is absent rather than mapped to an empty list.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // The three rotation amounts are taken from state and h before the loop below changes
            // h, so the loop adds rotations of the fixed state.
            int[] t = {Integer.rotateRight(173_281_126, state & 0x1F), state ^ h, state >>> (h & 0x1F)};
            for (int j = 0; j < 3; j++) {
                h += Integer.rotateRight(state, t[j] & 0x1F);
            }
            // The element v never enters state or h, so the bucket key and the xor mask depend
            // only on seed and the position i; v appears only in the stored value.
            h = h * state - (h ^ Integer.bitCount(state));
            // Parsed as (state ^ highestOneBit(h) ^ (173 281 126 - h)) - ((seed * 173 281 126) ^
            // rotateRight(h, 6)).
            state = (state ^ Integer.highestOneBit(h) ^ 173_281_126 - h) - (seed * 173_281_126 ^ Integer.rotateRight(h, 6));
            // Clearing the sign bit before % 12 keeps the key in 0 to 11; an all-ones value
            // becomes 2 147 483 647, which lands in bucket 7.
            int b = ((Integer.rotateLeft(173_281_126, 1) ^ state ^ h) & 0x7FFFFFFF) % 12;
            List<Integer> list = out.get(b);
            if (list == null) {
                list = new ArrayList<>();
                out.put(b, list);
            }
            // The list stores v xored with the current h, not v itself.
            list.add(v ^ h);
        }
        return out;
    }

    // Computes a histogram of 13 buckets for the string’s characters, read backwards
    // (only the first 64 characters are considered).
    public int[] charHistogram13(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 173_281_212;
        int h = reverse ^ 0xA540FBC;
        if (s == null) s = "";
        // Only the first 64 characters count, read from index len - 1 down to 0; for a
        // 70-character string that is indices 63 through 0.
        int len = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = k + (h + seed);
            h += h >> (seed & 0x1F);
            // Parsed as ((state ^ c) - (t >>> t') + h) ^ ((seed + h) * 669), t' being the low five
            // bits of t.
            int u = (state ^ c) - (t >>> (t & 0x1F)) + h ^ (seed + h) * 669;
            // Four passes; t is rotated and compared with 5 after each update, so the branch can
            // switch between passes.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(t, u & 0x1F) == 5) {
                    h ^= u * t;
                } else {
                    t ^= (t + h) * 323 + ((u | h) ^ u & 0x18A);
                }
            }
            // state is rebuilt each character from the lowest set bit of t and from h, so the old
            // state reaches it only through t and h.
            state = Integer.lowestOneBit(t) ^ h;
            // Signed comparison of the wrapped product with the character code, which lies in 0 to
            // 65 535.
            if (state * h <= c) {
                h ^= Integer.rotateLeft(h, h & 0x1F) + (Integer.lowestOneBit(state) ^ state);
                k = t + ((state + seed) * 269 + Integer.rotateRight(t, seed & 0x1F));
            } else {
                k = state >> (seed & 0x1F);
            }
            // Each character adds (h & 3) + 1, so 1 to 4, to one of 13 buckets; the counts sum to
            // between len and 4 * len, and a null or empty string returns 13 zeros.
            out[((Integer.rotateLeft(k, 13) - h ^ state) & 0x7FFFFFFF) % 13] += (h & 3) + 1;
        }
        return out;
    }

    // Builds a map from each input key (prefixed by `prefix` and suffixed with a hex hash)
    // to its value.
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 173_281_064;
        int h = bitCount ^ 0xA540F28;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as empty.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into the text null; the key's hashCode is
            // what enters the mix.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // lowestOneBit(state) ^ state is state with its lowest set bit cleared; the branch
            // either lowers k or moves state, never both.
            if ((Integer.lowestOneBit(state) ^ state) <= k) {
                k -= seed * state;
            } else {
                state -= Integer.rotateRight(h, state & 0x1F) - (h + h) * 971;
            }
            // Parsed as h + ((h - hash) ^ (h ^ state)).
            int t = h + (h - hash ^ (h ^ state));
            int u = t ^ state >> (t & 0x1F);
            // (k | k) is k, so h becomes u squared minus k with the bits of 0xBE cleared.
            h = u * u - ((k | k) ^ k & 0xBE);
            // The suffix is unsigned hex without leading zeros, so -1 prints as ffffffff and 255
            // as ff. Because state, k and h carry over, the same entries in another iteration
            // order get other suffixes, and a repeated output key overwrites the earlier value in
            // its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 12) - h ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Computes a histogram of 12 buckets for the string’s characters
    // (only the first 64 characters are considered).
    public int[] charHistogram12(String s) {
        int bitCount = Integer.bitCount(seed);
        int k = 173_281_381;
        int h = bitCount ^ 0xA541065;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // t starts as h shifted by its own low five bits and keeps that value only if every
            // pass below takes the h += k branch.
            int t = h >> (h & 0x1F);
            int rounds = 4;
            do {
                // Four passes, rounds 4 to 1; h can grow inside, so the k * rounds comparison is
                // redone each time.
                if (k * rounds != h) {
                    t = Integer.rotateLeft(h, seed & 0x1F) - (h - c);
                } else {
                    h += k;
                }
            } while (--rounds > 0);
            // Parsed as t - ((seed | t) ^ (t & 0x68)).
            int u = t - ((seed | t) ^ t & 0x68);
            // k - k is zero, so w is the negation of (u >>> c') + (highestOneBit(k) ^ k), c' being
            // the character's low five bits.
            int w = k - k - ((u >>> (c & 0x1F)) + (Integer.highestOneBit(k) ^ k));
            // Parsed as (w - k) & 3: 0 rebuilds u, 1 adjusts w, 2 xors k with the byte-reversed
            // character, 3 adds k ^ w to u.
            int sel = w - k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        u += k ^ w;
                    } else {
                        // The char widens to int before the bytes are reversed, so 'A' (0x41)
                        // becomes 0x41000000.
                        k ^= Integer.reverseBytes(c);
                    }
                } else {
                    w -= (u | w) ^ u & 0x31E;
                }
            } else {
                u = ((w | u) ^ w & 0x35F) - (u & 0xE9 ^ (seed | u));
            }
            h = w ^ (Integer.highestOneBit(seed) ^ k);
            // Clearing the sign bit keeps the index in 0 to 11, and each character adds 1 to 4.
            out[((Integer.rotateLeft(k, 25) ^ u ^ h) & 0x7FFFFFFF) % 12] += (h & 3) + 1;
        }
        return out;
    }

    // Hashes a sequence of values and buckets the mixed values into 12 lists.
    public Map<Integer, List<Integer>> bucketIntsByCarry(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 173_281_140;
        int h = reverseBytes ^ 0xA540F74;
        // At most 32 elements are read, null counts as empty, and buckets appear in first-hit
        // order.
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int t = k + (state + k);
            int u = state + t;
            // Signed, wrapping equality of u * 965 with t; otherwise state grows by h shifted
            // right by state's low five bits plus lowestOneBit(h) ^ state.
            if (u * 965 == t) {
                h = h ^ t ^ u;
            } else {
                state += (h >>> (state & 0x1F)) + (Integer.lowestOneBit(h) ^ state);
            }
            // Parsed as state ^ ((state * t) ^ (t + state)).
            int w = state ^ (state * t ^ t + state);
            Integer.rotateLeft(h, seed & 0x1F);
            for (int j = 0; j < 4; j++) {
                // h is fixed here, so t gains h with its 0xB4 bits cleared four times over.
                t += (h | h) ^ h & 0xB4;
            }
            k = t - h * w;
            // Parsed as w + (h - v - ((k | w) ^ (k & 0x32A))); the element enters state here,
            // after k has been set.
            state = w + (h - v - ((k | w) ^ k & 0x32A));
            // The key is (rotateLeft(k, 3) + h) ^ state with the sign bit cleared, modulo 12.
            int b = ((Integer.rotateLeft(k, 3) + h ^ state) & 0x7FFFFFFF) % 12;
            List<Integer> list = out.get(b);
            if (list == null) {
                list = new ArrayList<>();
                out.put(b, list);
            }
            // Stores v xored with h; h changes only in the equality branch above, so elements that
            // skip it share the same mask.
            list.add(v ^ h);
        }
        return out;
    }

    // Returns the last index whose mixed state equals the target, or -1.
    public int findIndex(int[] arr, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int k = 173_281_481;
        int h = bitCount ^ 0xA5410C9;
        // Only the first 32 elements are examined, so a match at index 40 is not reported; null or
        // empty arrays return -1.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Parsed as h + ((k | v) ^ (k & 0x130)).
            h += (k | v) ^ k & 0x130;
            // Parsed as x - (k - v + k * v); x starts from seed ^ target, so the target also
            // shapes the chain compared against it.
            int t = x - (k - v + k * v);
            Integer.reverseBytes(t);
            x = t - (h << (v & 0x1F));
            k = (seed + h) * 109;
            // The test compares a mixed value, (rotateLeft(k, 16) + h) ^ x, with target rather
            // than arr[i]; found is overwritten on each hit, so the last matching index wins.
            if ((Integer.rotateLeft(k, 16) + h ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    // Returns the last index whose mixed state equals the target, or -1.
    public int findIndexAlt(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int k = 173_282_017;
        int h = reverse ^ 0xA5412E1;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Parsed as k ^ ((k + x) * 883).
            int t = k ^ (k + x) * 883;
            for (int j = 0; j < 2; j++) {
                // t - t cancels, so each pass xors x with x - h; h stays fixed, but the second
                // pass sees the new x.
                x ^= t - t + (x - h);
            }
            // h is shifted left by t's low five bits; shifted then drives k, x and the next h.
            int shifted = h << (t & 0x1F);
            k = (x + seed) * 567 ^ (shifted ^ v);
            x = Integer.rotateLeft(shifted, k & 0x1F);
            int rounds = 2;
            do {
                // When the reversed-bits xor is at most x, x - (x - shifted) resets x to shifted;
                // otherwise k absorbs (shifted - seed) ^ (x * k).
                if ((Integer.reverse(x) ^ x) <= x) {
                    x -= x - shifted;
                } else {
                    k ^= shifted - seed ^ x * k;
                }
            } while (--rounds > 0);
            // The new h comes only from shifted and the element, so the old h reaches the next
            // element only through shifted.
            h = Integer.rotateLeft(shifted, v & 0x1F);
            // Checked after every element, so the highest matching index among the first 32 is
            // returned.
            if ((Integer.rotateLeft(k, 10) - h ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    // Scrambles a byte array into a new one of the same length (max 32).
    public byte[] scrambleBytes(byte[] src, int n) {
        int x = n ^ seed;
        int reverse = Integer.reverse(x);
        int m = 173_281_459;
        int h = reverse ^ 0xA5410B3;
        int limit = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[limit];
        // Here k is the element index; m carries the running key.
        for (int k = 0; k < limit; k++) {
            byte v = src[k];
            // Two bits of x xored with its byte-reversed form pick one of four updates: 0 adds m ^
            // h to m, 1 xors x with a rotation of m, 2 subtracts a rotation of m from m, 3 sets h
            // to x plus the byte.
            int branch = (Integer.reverseBytes(x) ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // v is read only here, so a byte affects its own output and later ones
                        // only when branch is 3.
                        h = x + v;
                    } else {
                        m -= Integer.rotateRight(m, seed & 0x1F);
                    }
                } else {
                    x ^= Integer.rotateRight(m, seed & 0x1F);
                }
            } else {
                m += m ^ h;
            }
            // (h | h) is h, so the last term is h with the bits of 0x6C cleared.
            int t = m + (Integer.rotateRight(h, h & 0x1F) + ((h | h) ^ h & 0x6C));
            m = t + (Integer.rotateRight(x, seed & 0x1F) + (t + h));
            h += (m | m) ^ m & 0x110;
            // Only the low 8 bits of (rotateLeft(m, 22) + h) ^ x are kept.
            out[k] = (byte) (Integer.rotateLeft(m, 22) + h ^ x);
        }
        return out;
    }

    // Runs the value through the Scrambler, then mixes the result with the seed.
    public int mixWithHelper(int original) {
        // A new Scrambler is created on each call, and its mixIntAlt result becomes the input to
        // the seeded mix below; scrambled is used again in two later steps.
        int scrambled = new Scrambler().mixIntAlt(original);
        int x = seed ^ scrambled;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 173_281_146;
        int h = reverseBytes ^ 0xA540F7A;
        // Signed, wrapping comparison of h plus the constant against x; one branch changes h, the
        // other x.
        if (h + 173_281_146 >= x) {
            h ^= x * 173_281_146 + (Integer.reverse(173_281_146) ^ 0xA540F7A);
        } else {
            // Parsed as x - (rotateRight(x, 26) - 173 281 146 * x).
            x -= Integer.rotateRight(x, 26) - 173_281_146 * x;
        }
        // Shift binds tighter than xor: t = x ^ (h >> 26), an arithmetic shift that copies h's
        // sign bit.
        int t = x ^ h >> 26;
        // h ^ h is zero, so u equals h.
        int u = h - (h ^ h);
        int w = u ^ t >>> (seed & 0x1F);
        // Parsed as ((w + 173 281 146) * 541) & 3; only case 0 rewrites k, the others adjust w, so
        // k keeps its constant unless sel is 0.
        int sel = (w + 173_281_146) * 541 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    w += (t + scrambled) * 329 ^ 173_281_146 - seed;
                } else {
                    w -= w ^ 0xA540F7A;
                }
            } else {
                w -= t ^ w;
            }
        } else {
            k = w - seed + (Integer.bitCount(t) ^ w);
        }
        // Parsed as (scrambled | w) ^ (w & 0x29C) ^ w.
        int z = (scrambled | w) ^ w & 0x29C ^ w;
        // Parsed as rotateRight(z, z') ^ (rotateLeft(k, 6) + z), z' being z's low five bits.
        return Integer.rotateRight(z, z & 0x1F) ^ Integer.rotateLeft(k, 6) + z;
    }

    // Splits the first 64 characters into chunks at positions chosen by the mixing state.
    public String[] splitWords(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int y = 173_281_290;
        int h = reverse ^ 0xA54100A;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are used; the returned chunks joined together give back
        // exactly those characters, and null or empty input returns an empty array.
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = s.charAt(index);
            int t = 3;
            // Three passes; h does not change inside, so each pass that misses the equality shifts
            // state left by the same amount, which can clear it: three shifts of 11 push every bit
            // past position 31 and leave 0.
            do {
                if ((Integer.reverse(state) ^ state) == y) {
                    state -= y - ch;
                } else {
                    state <<= h & 0x1F;
                }
            } while (--t > 0);
            Integer.reverse(h);
            for (int j = 0; j < 4; j++) {
                // Each pass adds state rotated right by its own low five bits.
                state += Integer.rotateRight(state, state & 0x1F);
            }
            // Parsed as (state - (((state + ch) * 615) ^ rotateLeft(state, s))) ^
            // lowestOneBit(seed) ^ (h + h), s being seed's low five bits.
            state = state - ((state + ch) * 615 ^ Integer.rotateLeft(state, seed & 0x1F)) ^ Integer.lowestOneBit(seed) ^ h + h;
            h ^= (Integer.highestOneBit(seed) ^ h) + (y - seed);
            // y doubles and adds state each character, so earlier characters keep moving into its
            // high bits.
            y += y + state;
            word.append(ch);
            // A chunk closes after the current character when the low two bits of rotateLeft(y,
            // 16) ^ state ^ h are zero, so no chunk is ever empty.
            if (((Integer.rotateLeft(y, 16) ^ state ^ h) & 3) == 0) {
                chunks.add(word.toString());
                word = new StringBuilder();
            }
        }
        // Characters after the last split form a final chunk.
        if (word.length() > 0) {
            chunks.add(word.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    // // // ======================================== MAPS ========================================= // // //

    // Returns a new map where each key is prefixed by `extra` and suffixed with a hex hash.
    public Map<String, String> mangleKeys(Map<String, String> m, String extra) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int first = 173_281_145;
        int h = reverseBytes ^ 0xA540F79;
        Map<String, String> output = new LinkedHashMap<>();
        // A null map returns an empty map, a null extra acts as empty, and null keys and values
        // become the text null.
        if (m == null) {
            return output;
        }
        if (extra == null) {
            extra = "";
        }
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // state xored with its rotation by seed's low five bits; when those bits are zero the
            // rotation is state itself and t is 0.
            int t = state ^ Integer.rotateRight(state, seed & 0x1F);
            int u;
            // Signed, wrapping product compared with 25; the first branch keeps u = t, since t - t
            // is zero.
            if (first * t > 25) {
                u = t + (t - t);
            } else {
                u = t - (Integer.rotateRight(h, seed & 0x1F) + h);
            }
            // first loses itself rotated by the key's hash; this is the only place the key's
            // hashCode enters the chain.
            first -= Integer.rotateRight(first, hash & 0x1F);
            Integer.bitCount(hash);
            Integer.rotateLeft(u, u & 0x1F);
            for (int k = 0; k < 4; k++) {
                // Parsed as u - ((reverseBytes(seed) ^ first) - h * u); h keeps its starting value
                // for the whole map.
                u -= (Integer.reverseBytes(seed) ^ first) - h * u;
            }
            // Parsed as u - (lowestOneBit(first) ^ first ^ (first * first)).
            state = u - (Integer.lowestOneBit(first) ^ first ^ first * first);
            // The suffix is unsigned hex without leading zeros of (rotateLeft(first, 19) + h) ^
            // state; an equal mangled key from a later entry overwrites the earlier value.
            String mangledKey = extra + key + Integer.toHexString(Integer.rotateLeft(first, 19) + h ^ state);
            output.put(mangledKey, String.valueOf(entry.getValue()));
        }
        return output;
    }

    // Counts the strings in the array (up to 32), each trimmed and suffixed with a hex digit
    // pair from the mixing state, and returns a map from that key to its count.
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int y = 173_281_426;
        int x = reverse ^ 0xA541092;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = arr[i];
            // A null element hashes as 0 and is counted under the empty text plus its suffix.
            int key = (value == null) ? 0 : value.hashCode();
            // Parsed as state ^ ((y - seed) ^ ((x | seed) ^ (x & 0x193))).
            state ^= y - seed ^ ((x | seed) ^ x & 0x193);
            int t;
            // Signed comparison of x - key with y picks how t is built; in the first branch x ^= x
            // ^ state sets x to state.
            if (x - key <= y) {
                t = y + ((seed + x) * 73 - state * x);
                x ^= x ^ state;
            } else {
                t = y - (state << (x & 0x1F));
            }
            // Two passes, idx 1 then 0, each reading the x or t the previous pass left.
            for (int idx = 1; idx >= 0; idx--) {
                if ((state + idx) * 117 <= x) {
                    x += (x + x) * 369 + (t - x);
                } else {
                    t = Integer.lowestOneBit(t) ^ x ^ (x ^ state);
                }
            }
            // The untrimmed hashCode enters through Integer.reverse(key), so " a" and "a" drive
            // different states even though both trim to a.
            y = t + ((Integer.reverseBytes(x) ^ state) - (Integer.reverse(key) ^ x))
                    - ((Integer.highestOneBit(seed) ^ x) + (x - seed));
            String rawKey = (value == null) ? "" : value.trim();
            // The mask keeps 0 to 31, printed as one or two hex digits (0 to f, 10 to 1f); so "a1"
            // with suffix 1 and "a" with suffix 0x11 both give "a11" and share one count.
            String normalizedKey = rawKey + Integer.toHexString((Integer.rotateLeft(y, 30) - x ^ state) & 0x1F);
            // A new key starts at 1, otherwise its count goes up by one; the map keeps keys in
            // first-seen order.
            Integer before = out.get(normalizedKey);
            int nextCount = 1;
            if (before != null) {
                nextCount = 1 + before;
            }
            out.put(normalizedKey, nextCount);
        }
        return out;
    }

    // Builds a map from each input key (prefixed by `prefix` and suffixed with a hex hash)
    // to its value.
    public Map<String, String> hashKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int y = 173_281_870;
        int x = bitCount ^ 0xA54124E;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hKey = key.hashCode();
            // Wrapping product of x and the key's hash, reused when state is set.
            int product = x * hKey;
            int q;
            if (product <= x) {
                q = state * x;
                // y - (highestOneBit(y) ^ y) leaves y equal to its highest set bit: 11 becomes 8,
                // and any negative y becomes Integer.MIN_VALUE.
                y -= Integer.highestOneBit(y) ^ y;
            } else {
                // Parsed as state + ((y << h') - x * y), h' being the hash's low five bits.
                q = state + ((y << (hKey & 0x1F)) - x * y);
            }
            int shift = x & 0x1F;
            // Parsed as y ^ (rotateRight(x, shift) + (q << shift)).
            int r = y ^ Integer.rotateRight(x, shift) + (q << shift);
            int w = q ^ x;
            // Parsed as w - ((w - hKey) ^ (reverse(r) ^ r)).
            int z = w - (w - hKey ^ (Integer.reverse(r) ^ r));
            y = r - (seed ^ r);
            state = z - product;
            // (y | y) is y, so sel is the low two bits of y with the 0x3A2 bits cleared, picking
            // an update to x, state or y.
            int sel = ((y | y) ^ y & 0x3A2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x ^= state - x;
                    } else {
                        x += (hKey + x) * 649 - state * x;
                    }
                } else {
                    state ^= (y | x) ^ y & 0xF6;
                }
            } else {
                y = (Integer.highestOneBit(y) ^ state) - (y >>> (state & 0x1F));
            }
            // Unsigned hex without leading zeros of (rotateLeft(y, 20) + x) ^ state; a repeated
            // output key keeps its first position but takes the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 20) + x ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Builds a map from each input key (prefixed by `prefix` and suffixed with a hex hash)
    // to its value.
    public Map<String, String> tagKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int y = 173_281_398;
        int x = reverse ^ 0xA541076;
        Map<String, String> result = new LinkedHashMap<>();
        if (src == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // Only the key's text goes into the output; its hashCode is never read, so the suffix
            // depends on seed and the entry's position alone.
            String key = String.valueOf(entry.getKey());
            int temp;
            // When rotating by seed's low five bits leaves x unchanged, as it does whenever those
            // bits are zero, temp is state - seed.
            if (Integer.rotateLeft(x, seed & 0x1F) != x) {
                int combo = y + x;
                // combo cancels in the xor, so temp is lowestOneBit(seed): 1 for the default seed
                // 79 767, which is odd.
                temp = combo ^ (Integer.lowestOneBit(seed) ^ combo);
            } else {
                temp = state - seed;
            }
            y = temp + (state + temp) * 549;
            // Parsed as (y * x - (x + y)) ^ (y * y).
            state = y * x - (x + y) ^ y * y;
            int reps = 4;
            do {
                // state -= y + state sets state to -y; y is then lowered by (state | x) ^ (state &
                // 0x234).
                state -= y + state;
                y -= (state | x) ^ state & 0x234;
            } while (--reps > 0);
            // The suffix is unsigned hex without leading zeros of (rotateLeft(y, 8) - x) ^ state.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(y, 8) - x ^ state);
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    // // // ======================================= ARRAYS ======================================== // // //

    // Folds a 2D array (up to 16x16, each row read backwards) into a 64-bit value.
    public long foldMatrix(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 173_281_074;
        int y = reverseBytes ^ 0xA540F32;
        // At most 16 rows and 16 columns per row are read; a null matrix folds to a seed-only
        // value, and a null row is skipped without advancing any state.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read from its sixteenth allowed cell back to the first: a
                    // 20-wide row gives indices 15 down to 0, never 16 to 19.
                    int v = m[i][cols - 1 - j];
                    int t = state + (y + state);
                    // Parsed as (t | seed) ^ (t & 0x349).
                    int z = (t | seed) ^ t & 0x349;
                    Integer.reverse(seed);
                    int rot = x & 0x1F;
                    for (int r = 0; r < 4; r++) {
                        // Each pass doubles z and adds t, so after four passes z is 16z + 15t with
                        // wrap-around.
                        z += z + t;
                    }
                    state = t - ((t | x) ^ t & 0x2D0);
                    int w = z * state;
                    int delta;
                    // Signed comparison of state shifted by the cell's low five bits with state;
                    // the true branch folds v into state, the other folds it into delta only.
                    if (state << (v & 0x1F) > state) {
                        state += (x ^ v) + (seed + state) * 609;
                        delta = Integer.rotateRight(state, w & 0x1F) + Integer.rotateRight(state, seed & 0x1F);
                    } else {
                        delta = Integer.rotateRight(x, rot) ^ ((state | v) ^ state & 0xC4);
                    }
                    x -= delta;
                    // Parsed as (w - x + ((v | w) ^ (w & 0x227))) ^ w.
                    y = w - x + ((v | w) ^ w & 0x227) ^ w;
                }
            }
        }
        // The high word is rotateLeft(x, 25) ^ state ^ y and the low word is x, masked so its sign
        // bits do not reach the high word.
        return (long) (Integer.rotateLeft(x, 25) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    // Folds an array of longs (up to 32) into a 64-bit value.
    public long foldLongs(long[] v) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 173_281_406;
        int y = reverse ^ 0xA54107E;
        // The count is capped at 32, so arrays of 32 and 50 elements fold alike, and a null array
        // folds like an empty one.
        int len = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < len; i++) {
            // The element values do not take part in the mix; only the count does.
            long val = v[i];
            // Parsed as state - ((reverseBytes(seed) ^ y) - (state + x) * 289).
            state -= (Integer.reverseBytes(seed) ^ y) - (state + x) * 289;
            // Parsed as x ^ ((seed | y) ^ (y & 0x131)).
            x ^= (seed | y) ^ y & 0x131;
            y = state - state + (x - x) ^ y;
            int r = 3;
            // Three passes with r = 3, 2, 1, each comparing a fresh bit mix of x with r.
            do {
                if (((seed | x) ^ x & 0x182) != r) {
                    // state ^ state is zero, so x is xored with -((y + state) * 771).
                    x ^= (state ^ state) - (y + state) * 771;
                } else {
                    state = (state + state) * 51 - (state + x);
                }
            } while (--r > 0);
        }
        // The high word holds the mixed formula and the low word holds x unsigned.
        return (long) (Integer.rotateLeft(x, 24) - y ^ state) << 32 ^ x & 0xFFFFFFFFL;
    }

    // Mixes each element (up to 32), then selection-sorts the results.
    public int[] mixSortInts(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 173_281_630;
        int x = reverseBytes ^ 0xA54115E;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // Parsed as y ^ ((y | state) ^ (y & 0xB2)).
            y ^= (y | state) ^ y & 0xB2;
            // highestOneBit(x) ^ x is x without its top set bit; state is xored with x + state
            // minus that.
            state ^= x + state - (Integer.highestOneBit(x) ^ x);
            for (int k = 0; k < 3; k++) {
                // Three passes, k = 0 to 2, each changing y or x, so every comparison sees fresh
                // values.
                if ((x ^ k) >= y) {
                    y ^= Integer.lowestOneBit(y) ^ x;
                } else {
                    x -= (seed | x) ^ x & 0x367;
                }
            }
            x ^= seed + y + (Integer.lowestOneBit(x) ^ y);
            // Only the middle entry reads the element, as the rotation count v & 0x1F; v = 35
            // therefore acts like v = 3.
            int[] block = {y >>> (state & 0x1F), Integer.rotateLeft(y, v & 0x1F), Integer.reverseBytes(seed) ^ y};
            for (int j = 0; j < 3; j++) {
                state = state ^ Integer.bitCount(state) ^ (Integer.reverseBytes(block[j]) ^ x);
            }
            // Parsed as (rotateLeft(y, 4) - x) ^ state.
            out[i] = Integer.rotateLeft(y, 4) - x ^ state;
        }
        // Selection sort on signed values; strict comparisons keep the first of equal candidates,
        // and after sorting out[i] no longer lines up with arr[i].
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                boolean better = descending ?
                        (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp  = out[i];
            out[i]   = out[best];
            out[best]= tmp;
        }
        return out;
    }

    // Mixes each element (up to 32), then selection-sorts the results.
    public int[] mixSortIntsAlt(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 173_281_210;
        int x = reverseBytes ^ 0xA540FBA;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // x keeps its starting value for the whole call, so state grows by the same 2x each
            // element.
            state += x + x;
            for (int k = 0; k < 2; k++) {
                // Each pass xors y with y - x; the second pass applies the same step to the new y.
                y ^= y - x;
            }
            int t = x + state;
            // t ^ t is zero, so u equals y.
            int u = y ^ (t ^ t);
            // Parsed as u ^ ((state - x) + (u + x)).
            int w = u ^ state - x + (u + x);
            // Case 0 folds v into state by multiplication, 1 mixes bits of state, 2 adds rotations
            // where v sets a shift, 3 subtracts v ^ state from w.
            int sel = Integer.rotateRight(x, seed & 0x1F) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state ^= (state | x) ^ state & 0x3A4;
                } else if (sel != 2) {
                    w -= v ^ state;
                } else {
                    state += Integer.rotateLeft(x, x & 0x1F) + (x >>> (v & 0x1F));
                }
            } else {
                state += x * x + v * x;
            }
            // Parsed as w + ((reverse(w) ^ w) - ((x | state) ^ (x & 0x2E9))).
            y = w + ((Integer.reverse(w) ^ w) - ((x | state) ^ x & 0x2E9));
            out[i] = Integer.rotateLeft(y, 21) ^ state ^ x;
        }
        // Same selection sort as mixSortInts: signed order, with the flag choosing the direction.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                boolean better = descending ?
                        (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp  = out[i];
            out[i]   = out[best];
            out[best]= tmp;
        }
        return out;
    }

    // Mixes each element (up to 32), then insertion-sorts the results.
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int y = 173_281_560;
        int x = reverse ^ 0xA541118;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // Parsed as x + (state - v - ((x | y) ^ (x & 0x7B))); v enters here and again as a
            // rotation count when y is updated.
            int d = x + (state - v - ((x | y) ^ x & 0x7B));
            // Parsed as state - (d >>> d') - d * y, d' being d's low five bits.
            state = state - (d >>> (d & 0x1F)) - d * y;
            y += Integer.rotateLeft(d, v & 0x1F) + (y + y);
            // Parsed as d - (rotateRight(y, y') - (state - seed)).
            x = d - (Integer.rotateRight(y, y & 0x1F) - (state - seed));
            int k = 3;
            // Three passes; both branches change the compared values, so the chosen branch can
            // switch between passes.
            do {
                if (x >> (x & 0x1F) <= state) {
                    x -= Integer.highestOneBit(y) ^ y;
                } else {
                    state += ((y | state) ^ y & 0x374) - (seed ^ y);
                }
            } while (--k > 0);
            out[i] = Integer.rotateLeft(y, 9) + x ^ state;
        }
        // Insertion sort: strict comparisons stop at equal values, so equal outputs keep their
        // generated order; the flag picks descending or ascending signed order.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0
                    && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Mixes an array (up to 32) into a new array where each element is transformed deterministically.
    public int[] mixArray(int[] values) {
        // y starts at seed; f is the running value carried between elements.
        int y = seed;
        Integer.bitCount(y);
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int f = 173_281_520;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // dist = f - y, so f + dist below is 2f - y.
            int dist = f - y;
            // Parsed as f ^ ((y >> v') - (f + dist) * 791), v' being the element's low five bits.
            int mix = f ^ (y >> (v & 0x1F)) - (f + dist) * 791;
            // Parsed as dist ^ (rotateLeft(y, y') - (reverseBytes(mix) ^ dist)).
            int h2  = dist ^ Integer.rotateLeft(y, y & 0x1F) - (Integer.reverseBytes(mix) ^ dist);
            int t;
            // Signed comparison of h2 shifted by its own low five bits against the element,
            // choosing whether y and t take the masked forms.
            if (h2 << (h2 & 0x1F) >= v) {
                y -= (seed | mix) ^ mix & 0x39B;
                // (h2 | h2) is h2, so t is mix minus h2 with its 0x19A bits cleared.
                t = mix - ((h2 | h2) ^ h2 & 0x19A);
            } else {
                t = mix + (y ^ mix);
            }
            int u = t - seed;
            // f carries into the next element, so each output depends on all earlier ones.
            f = Integer.rotateRight(t, y & 0x1F) + u;
            // Parsed as (rotateLeft(f, 30) + h2) ^ y.
            out[i] = Integer.rotateLeft(f, 30) + h2 ^ y;
        }
        return out;
    }

    // Folds a 2D array (up to 16x16) into a 64-bit value.
    public long foldMatrixAlt(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int y = 173_281_910;
        int x = reverse ^ 0xA541276;
        // Up to 16 rows and 16 columns; cells are read forward, and null rows are skipped.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    // Parsed as (x + state) * 469 - ((y & 0x138) ^ (seed | y)).
                    x = (x + state) * 469 - (y & 0x138 ^ (seed | y));
                    Integer.rotateRight(state, v & 0x1F);
                    y = (Integer.reverseBytes(x) ^ x) + Integer.rotateLeft(state, seed & 0x1F);
                    int s = 4;
                    do {
                        // x - s != s fails only when x equals 2s, so for s = 4, 3, 2, 1 the xor
                        // branch needs x to be 8, 6, 4 or 2 on that pass.
                        if (x - s != s) {
                            state -= (y + x) * 353 - (state >> (seed & 0x1F));
                        } else {
                            y ^= state * state;
                        }
                    } while (--s > 0);
                    // (x | x) is x, so the left side is x with its 0x17B bits cleared, compared
                    // signed with the cell value.
                    if (((x | x) ^ x & 0x17B) <= v) {
                        int tmp = x + (x << (seed & 0x1F));
                        x = tmp * y ^ tmp;
                    } else {
                        // state - state is zero, so state loses y * state, leaving state * (1 -
                        // y).
                        state -= y * state ^ state - state;
                    }
                }
            }
        }
        // The high word is (rotateLeft(y, 26) + x) ^ state and the low word is y unsigned.
        return (long) (Integer.rotateLeft(y, 26) + x ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    // Folds a 2D array (up to 16x16) into a 64-bit value; only the shape affects the result.
    public long foldMatrixDirect(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int y = 173_281_231;
        int x = bitCount ^ 0xA540FCF;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    // state is never reassigned here, so it stays equal to seed; parsed as y +
                    // (rotateRight(state, state') ^ (seed * x)).
                    int t = y + (Integer.rotateRight(state, state & 0x1F) ^ seed * x);
                    // k runs 2, 1, 0, where lowestOneBit(k) equals k, so the test is (k ^ state) <
                    // k; for k = 0 it is state < 0.
                    for (int k = 2; k >= 0; k--) {
                        if ((Integer.lowestOneBit(k) ^ state) < k) {
                            // Parsed as x + ((x + state) ^ (t - x)).
                            x += x + state ^ t - x;
                        } else {
                            t = x + k;
                        }
                    }
                    int u = state - x - Integer.rotateRight(t, seed & 0x1F);
                    // Sets x to x - (x ^ seed) with wrap-around.
                    x -= x ^ seed;
                    y = (Integer.lowestOneBit(seed) ^ u) + u;
                }
            }
        }
        // The high word is rotateLeft(y, 16) ^ state ^ x and the low word is y unsigned.
        return (long) (Integer.rotateLeft(y, 16) ^ state ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor, multiplying by 1 to 128 and then
     * dividing by |x| + 1, so signs, zeros, NaN and infinities carry through and a null array
     * gives an empty one; the multiply comes first, so a value near Double.MAX_VALUE can become
     * infinite.
     */
    public double[] scaleDoubles(double[] d) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int y = 173_281_351;
        int x = reverse ^ 0xA541047;
        int limit = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0, whose low word
            // is zero, contributes 0.
            int bits = (int) Double.doubleToLongBits(d[i]);
            state ^= (x << (y & 0x1F)) + (x + x);
            int dVal = y + (state * x + (bits + x));
            // s runs 0 to 3; at s = 0 the test is 0 == x.
            for (int s = 0; s < 4; s++) {
                if (state * s == x) {
                    state ^= (x + dVal) * 817;
                } else {
                    dVal -= Integer.highestOneBit(x) ^ state;
                }
            }
            // s runs 3 down to 0, and each pass that finds x + state above 4 lowers x by state +
            // s.
            for (int s = 3; s >= 0; s--) {
                if (x + state > 4) {
                    x -= state + s;
                }
            }
            // y is rebuilt from highestOneBit(seed) ^ x, dropping its previous value.
            y = Integer.highestOneBit(seed) ^ x;
            x ^= Integer.rotateLeft(x, state & 0x1F);
            // The multiplier is the low seven bits of the mix plus 1.0, so 1 to 128; the divisor
            // is at least 1, and taking Math.abs of the double avoids the Integer.MIN_VALUE case
            // of int abs.
            out[i] = d[i] * (((Integer.rotateLeft(y, 21) ^ state ^ x) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    // Hashes a sequence of values and buckets the mixed values into 5 lists.
    public Map<Integer, List<Integer>> bucketIntsByMod5(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int y = 173_281_560;
        int x = bitCount ^ 0xA541118;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // highestOneBit keeps only the element's top set bit: 0 for 0, Integer.MIN_VALUE for
            // any negative.
            int h = Integer.highestOneBit(v) ^ state;
            // Parsed as x ^ (h + (y >> s)), s being seed's low five bits.
            x ^= h + (y >> (seed & 0x1F));
            int u = y + y * x;
            state ^= state + u;
            // Signed, wrapping comparison with the element picks whether y and x are both rebuilt
            // or y alone is reset to a rotation of state.
            if ((x + u) * 17 >= v) {
                int rotateLeft = Integer.rotateLeft(state, seed & 0x1F);
                y = u + (rotateLeft ^ x + seed);
                // Parsed as (x * seed) ^ (state - y), using the y just computed.
                x = x * seed ^ state - y;
            } else {
                y = Integer.rotateLeft(state, seed & 0x1F);
            }
            Integer.rotateLeft(state, v & 0x1F);
            for (int j = 0; j < 4; j++) {
                // (x | x) is x, so each pass adds (x with 0x3D0 cleared) ^ rotateLeft(x, x'),
                // reading the x from the previous pass.
                x += (x | x) ^ x & 0x3D0 ^ Integer.rotateLeft(x, x & 0x1F);
            }
            // Clearing the sign bit and taking % 5 gives keys 0 to 4, kept in first-hit order.
            int b = ((Integer.rotateLeft(y, 15) ^ state ^ x) & 0x7FFFFFFF) % 5;
            List<Integer> list = out.get(b);
            if (list == null) {
                list = new ArrayList<>();
                out.put(b, list);
            }
            list.add(v ^ x);
        }
        return out;
    }

    // Hashes a sequence of values (read backwards) and buckets the mixed values into 16 sorted lists.
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 173_281_453;
        int x = reverseBytes ^ 0xA5410AD;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap iterates keys in ascending order whatever order they are hit in; each list keeps
        // the order its values were added.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // Elements are taken from index limit - 1 down to 0, so a 40-element array uses
            // indices 31 to 0.
            int v = arr[limit - 1 - i];
            // Parsed as x ^ ((y - x) ^ ((y + state) * 101)).
            int t = x ^ (y - x ^ (y + state) * 101);
            int sel = Integer.rotateRight(t, seed & 0x1F) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        state = seed ^ t;
                    } else if (sel != 3) {
                        t -= state ^ t;
                    } else {
                        state ^= state - t;
                    }
                } else {
                    // Sets state to state ^ (2 * state).
                    state ^= state + state;
                }
            } else {
                // Parsed as state ^ (state + t - ((t | state) ^ (t & 0x325))).
                state ^= state + t - ((t | state) ^ t & 0x325);
            }
            y ^= t ^ t;
            // The element enters only through this product and the stored value; v = 0 makes x
            // equal t.
            x = t ^ state * v;
            // Keys 0 to 15 come from (rotateLeft(y, 5) + x) ^ state with the sign bit cleared.
            int b = ((Integer.rotateLeft(y, 5) + x ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> list = out.get(b);
            if (list == null) {
                list = new ArrayList<>();
                out.put(b, list);
            }
            list.add(v ^ x);
        }
        return out;
    }

    // // // ====================================== STRINGS ====================================== // // //

    // Generates a histogram of 8 buckets for the string’s characters
    // (only the first 64 characters are considered).
    public int[] charHistogram8(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 173_281_496;
        int x = reverseBytes ^ 0xA5410D8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // x ^ rotateLeft(x, x'), rotating by x's own low five bits.
            int t = x ^ Integer.rotateLeft(x, x & 0x1F);
            int rotateRight = Integer.rotateRight(y, seed & 0x1F);
            // The character's low five bits set both the rotation of y and the shift of h.
            int shift = ch & 0x1F;
            int h = t + (rotateRight + Integer.rotateLeft(y, shift));
            // Parsed as state + ((h >> shift) ^ ((seed | y) ^ (y & 0x178))).
            state += h >> shift ^ ((seed | y) ^ y & 0x178);
            // Three passes that either lower state by y >> s or set y to y + (h ^ y); each
            // comparison reads the state left by the previous pass.
            for (int k = 0; k < 3; k++) {
                if (((state | seed) ^ state & 0x2B9) > h) {
                    state -= y >> (seed & 0x1F);
                } else {
                    y += h ^ y;
                }
            }
            // Parsed as h - ((y | state) ^ (y & 0xD7) ^ (state + h)).
            x = h - ((y | state) ^ y & 0xD7 ^ state + h);
            // Clearing the sign bit and taking % 8 gives buckets 0 to 7; each character adds (x &
            // 3) + 1.
            counts[((Integer.rotateLeft(y, 22) + x ^ state) & 0x7FFFFFFF) % 8] += (x & 3) + 1;
        }
        return counts;
    }

    // Splits the first 64 characters into chunks at positions chosen by the mixing state.
    public List<String> splitChunks(String text) {
        int h = seed;
        Integer.reverse(h);
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used; the chunks together spell them out exactly, and
        // null or empty text returns an empty list.
        int n = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // S is the running chunk state; h starts at seed.
        int S = 173_281_822;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // doubled is fixed for this character; the loop compares it with q = 2 and then q = 1.
            int doubled = (h + h) * 153;
            int t = S ^ c;
            S = t + (t - h);
            // Parsed as h ^ (h + c - (seed + S) * 905).
            int u = h ^ h + c - (seed + S) * 905;
            int q = 2;
            do {
                if ((doubled + doubled) * 771 > q) {
                    // Parsed as S - c + (S + doubled) * 183.
                    S = S - c + (S + doubled) * 183;
                } else {
                    S ^= Integer.highestOneBit(q) ^ doubled;
                }
            } while (--q > 0);
            // u + u * c is u * (c + 1), so a NUL character leaves h equal to u.
            h = u + u * c;
            current.append(c);
            // A chunk ends after c when the low three bits of (rotateLeft(S, 18) - doubled) ^ h
            // are zero.
            if (((Integer.rotateLeft(S, 18) - doubled ^ h) & 7) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    // Computes a histogram of 9 buckets for the string’s characters, read backwards
    // (only the first 64 characters are considered).
    public int[] charHistogram9(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int y = 173_281_906;
        int x = bitCount ^ 0xA541272;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            // Characters are taken from index len - 1 down to 0 of the first 64.
            char k = s.charAt(len - 1 - i);
            // Parsed as (x + y) ^ rotateRight(y, k'), k' being the character's low five bits.
            int t = x + y ^ Integer.rotateRight(y, k & 0x1F);
            // The right side is y ^ (y & 0x24B), so the xor leaves y = y & 0x24B, between 0 and
            // 587; u's shift amount y & 0x1F can then only be 0, 1, 2, 3, 8, 9, 10 or 11.
            y ^= (y | y) ^ y & 0x24B;
            int u = y >> (y & 0x1F);
            int h = state - k + u;
            // Parsed as ((y | t) ^ (y & 0x47)) & 3, choosing one of four updates to y or t.
            int mod = ((y | t) ^ y & 0x47) & 3;
            int steps = 2;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        // Parsed as y - (h + h - k * h).
                        y -= h + h - k * h;
                    } else {
                        t = (y | y) ^ y & 0x3AA;
                    }
                } else {
                    t = u;
                }
            } else {
                y += t >> (t & 0x1F) ^ seed + y;
            }
            // Two passes of t = (t ^ (t + y)) << h', h' being the low five bits of h.
            do {
                t = (t ^ t + y) << (h & 0x1F);
            } while (--steps > 0);
            x = t + h * y;
            // Parsed as h ^ (((x | seed) ^ (x & 0x2A1)) + rotateLeft(y, s)).
            state = h ^ ((x | seed) ^ x & 0x2A1) + Integer.rotateLeft(y, seed & 0x1F);
            // Buckets 0 to 8; each character adds (x & 3) + 1.
            buckets[((Integer.rotateLeft(y, 23) - x ^ state) & 0x7FFFFFFF) % 9] += (x & 3) + 1;
        }
        return buckets;
    }

    // Transforms a byte array into a new one of the same length (max 32).
    public byte[] transformBytesAlt(byte[] a, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int k = 173_281_317;
        int h = bitCount ^ 0xA541025;
        // Up to 32 bytes are read, null counts as empty, and salt only seeds x.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A fresh four-slot scratch array for each byte, filled from s, h and k before the k
            // loop reads it.
            int[] t = new int[4];
            byte v = a[i];
            // Parsed as h + (((h + v) * 755) ^ (x * h)); v is the signed byte, so 0x80 enters as
            // -128.
            h += (h + v) * 755 ^ x * h;
            int u = k + (k * h + (x + v) * 775);
            // Parsed as u ^ ((x | u) ^ (x & 0x1E6)).
            k = u ^ ((x | u) ^ x & 0x1E6);
            Integer.highestOneBit(seed);
            Integer.rotateLeft(x, h & 0x1F);
            // Parsed as ((seed | h) ^ (h & 0x27)) - k * v.
            int s = ((seed | h) ^ h & 0x27) - k * v;
            t[0] = s + s;
            t[1] = (s + h) * 201;
            t[2] = Integer.lowestOneBit(s) ^ k;
            t[3] = s ^ h;
            for (int q = 0; q < 4; q++) {
                // Parsed as k - ((k + s) ^ ((t[q] + h) * 5)); each pass reads the k left by the
                // previous one.
                k -= k + s ^ (t[q] + h) * 5;
            }
            // Parsed as s - (k + k - rotateRight(s, s')) + ((k ^ h) + ((v | k) ^ (k & 0x231))).
            x = s - (k + k - Integer.rotateRight(s, s & 0x1F)) + ((k ^ h) + ((v | k) ^ k & 0x231));
            // Only the low 8 bits of (rotateLeft(k, 17) - h) ^ x are kept.
            out[i] = (byte) (Integer.rotateLeft(k, 17) - h ^ x);
        }
        return out;
    }
}
