/*
 * Bundles independent, deterministic mixing routines that turn ints, strings, int arrays, grids
 * and maps into scrambled ints, longs, printable strings, split pieces or counting maps. Every
 * method starts its own local state from the public seed field and fixed constants, so a result
 * depends only on the arguments and the seed at call time, and nothing carries over between calls.
 * Inputs are capped at 64 characters, 32 array elements, or 16 grid rows and 16 columns, and null
 * inputs behave as empty. String encoders emit one character in the range 32..95 per input
 * character. The tally methods key a LinkedHashMap by trimmed text plus a short hex suffix.
 */
package app.hash58;

import app.hash.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and collection mixing routines keyed by {@link #seed}.
 */
public final class Mixer3 {

    /**
     * Mutable public key read by every method when it is called; assigning a new value changes all
     * later results, and two instances with equal seeds give equal outputs.
     */
    public int seed = 113969;
    /**
     * Set by the constructor to the same fixed value for every instance, and final, so it cannot
     * change afterwards.
     */
    public final long salt;

    public Mixer3() {
        salt = 349759317L;
    }

    /**
     * Scrambles one int with the seed, then picks one of four finishing formulas from the low two
     * bits of reverse(value) ^ (seed ^ value).
     */
    public int mixInt(int value) {
        int[] parts = new int[2];
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int acc = bits ^ 0x14d8eaa3;
        parts[0] = bits;
        parts[1] = seed | 0x14d8eaa3;
        for (int j = 0; j < 2; j++) {
            // Each pass reduces to acc = parts[j], so after the loop acc equals seed | 0x14d8eaa3.
            acc ^= parts[j] ^ acc;
        }
        int h = acc - (349760163 + x);
        // Mode is 0..3; for example, when reverse(value) ^ x ends in binary 10, the rotate-and-add
        // branch in case 2 runs.
        int mode = (Integer.reverse(value) ^ x) & 3;
        int t;
        int mixed;
        switch (mode) {
            case 0:
                x = Integer.reverse(x) ^ h;
                t = Integer.bitCount(h) ^ 0x14d8eaa3;
                mixed = x ^ t;
                break;
            case 1:
                t = h * value;
                mixed = x ^ t;
                break;
            case 2:
                mixed = Integer.rotateRight(h, x & 0x1f) + ((h | value) ^ h & 0x256);
                break;
            default:
                t = 0x14d8eaa3 ^ value;
                mixed = x ^ t;
        }
        // Multiplication and addition wrap on int overflow, and that wrapping is part of the mix
        // rather than an error.
        return Integer.rotateLeft((value + mixed) * 505, 4) ^ mixed ^ h;
    }

    /**
     * Produces one output character per input character for at most the first 64 characters; a
     * null or empty string yields an empty result.
     */
    public String scrambleText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 349759400;
        int k = bits ^ 0x14d8e7a8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc + (state + (Integer.rotateRight(k, acc & 0x1f) + (acc ^ k)) + acc);
            // This is an arithmetic shift by seed & 0x1f, so state keeps the sign of t; with the
            // default seed 113969 the shift is 17.
            state = t >> (seed & 0x1f);
            Integer.reverseBytes(k);
            for (int j = 0; j < 3; j++) {
                t ^= ((state | t) ^ state & 0x359) + Integer.rotateRight(t, t & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                k = (k ^ state - state) - (seed + t) * 271;
            }
            // Subtracting c here is the only place the text enters the state, so each output
            // character depends on every earlier input character.
            acc = t + (state - c);
            k += state;
            // Masking to six bits and adding 32 keeps the output in 32..95, so a masked 0 gives '
            // ' and 63 gives '_'. The + binds before ^, so the expression is (rotl(acc,29) + k) ^
            // state.
            out.append((char) (((Integer.rotateLeft(acc, 29) + k ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds one int with the seed through four rounds; each round either grows z or rotates h,
     * chosen by a signed comparison of a rotation of z with m.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int r = Integer.reverse(x) ^ 0x14d8e8f5;
        // By precedence this is x ^ ((x + value) - (r + x)), which is x ^ (value - r) under
        // wrapping arithmetic.
        int y = x ^ x + value - (r + x);
        int h = r ^ (r + y) * 945 + 349759733 * r;
        int m = 0x14d8e8f5 ^ (Integer.rotateLeft(h, value & 0x1f) ^ ((h | 0x14d8e8f5) ^ h & 0x2f2));
        int z = y ^ h - y;
        // Rounds count down 3, 2, 1, 0, and the round number is also the rotation amount used in
        // the test.
        for (int round = 3; round >= 0; round--) {
            if (Integer.rotateRight(z, round & 0x1f) > m) {
                z += z * value;
            } else {
                h = Integer.rotateLeft(h, seed & 0x1f);
            }
        }
        return Integer.rotateLeft(m - ((value + m) * 331 - (h + z)), 27) + h ^ z;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix. The suffix
     * comes from each string's hashCode and the running state, so identical strings at different
     * positions can land under different keys.
     */
    public Map<String, Integer> tallyHashedStrings(String[] arr) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x14d8e87d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed by the empty string plus its suffix.
            int hs = (s == null) ? 0 : s.hashCode();
            state = (state + hs) * 697;
            int t = h + 349759613;
            int u = t - ((349759613 + state) * 707 + (349759613 << (t & 0x1f)));
            h = (u ^ (Integer.highestOneBit(349759613) ^ u)) + (Integer.reverse(seed) ^ state);
            int rounds = 4;
            do {
                // state ^ hs ^ (state ^ h) reduces to hs ^ h, so each round subtracts hs ^ h from
                // state.
                state -= state ^ hs ^ (state ^ h);
                // state ^ state is zero, so this subtracts seed * state from h.
                h += (state ^ state) - seed * state;
            } while (--rounds > 0);
            // The suffix is 0..31 printed as unpadded lowercase hex; for example, 26 gives "1a",
            // so " abc " becomes the key "abc1a".
            String base = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(349759613, 13) ^ state ^ h) & 0x1f);
            // LinkedHashMap keeps first-insertion order, and a repeated key increments its count
            // instead of adding a new entry.
            m.put(base, m.getOrDefault(base, 0) + 1);
        }
        return m;
    }

    /**
     * Encodes up to 64 characters into printable characters 32..95, one per input character. k,
     * acc and state carry from step to step, so output i depends on every character before it.
     */
    public String encodeText(String str) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 349759682;
        int k = bits ^ 0x14d8e8c2;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // state - state is zero, so t = k - (acc + seed) * 17.
            int t = k - (state - state + (acc + seed) * 17);
            int u = t ^ (state + state ^ (t ^ state));
            int d = state - seed;
            // The loop runs once with round 0, so the test is whether the wrapped product u * 751
            // is below u.
            for (int round = 0; round < 1; round++) {
                if ((u + round) * 751 < u) {
                    acc += (seed | acc) ^ acc & 0x22a;
                } else {
                    u ^= d ^ acc ^ Integer.rotateRight(acc, acc & 0x1f);
                }
            }
            k = (acc + d) * 893;
            // The character enters only through the shift amount c & 0x1f; for example, 'A' (65)
            // shifts acc right by 1. By precedence the line is d ^ ((d >>> (d & 31)) - (acc >>> (c
            // & 31))).
            state = d ^ (d >>> (d & 0x1f)) - (acc >>> (c & 0x1f));
            out.append((char) (((Integer.rotateLeft(acc, 5) ^ state ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Twists one int through reversed bytes and bits, then three subtract-and-shift rounds and
     * three multiply rounds.
     */
    public int twistInt(int value) {
        int x = seed ^ value;
        int r = Integer.reverseBytes(x) ^ 0x14d8e86a ^ Integer.rotateRight(349759594, 10);
        // r ^ r cancels, so y is value itself.
        int y = value ^ r ^ r;
        int k = 349759594 - (seed + y);
        int p = y ^ (Integer.reverse(x) ^ k ^ seed * x);
        int h = p + ((Integer.reverseBytes(p) ^ k) - seed * x);
        int rounds = 3;
        do {
            // This is an arithmetic shift by k & 0x1f. The rounds counter takes 3, 2, 1 and is
            // also added into h.
            k -= x >> (k & 0x1f);
            h += x + rounds - (h + rounds) * 71;
        } while (--rounds > 0);
        for (int j = 0; j < 3; j++) {
            x ^= k * k - (h >>> (h & 0x1f));
            h = (h ^ Integer.lowestOneBit(seed)) + (k + h) * 473;
        }
        return h ^ (x ^ Integer.rotateLeft(k, 8));
    }

    /**
     * Reduces up to 32 longs to one long, walking the first n elements from last to first. A null
     * or empty array returns the packing of the initial h, state and k.
     */
    public long reduceLongs(long[] nums) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 349759516;
        int k = rb ^ 0x14d8e81c;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            long x = nums[n - 1 - i];
            // x ^ (x >>> 32) folds both halves of the long into the low word before the int cast;
            // by precedence the line is state ^ (h - folded).
            int t = state ^ h - (int) (x ^ x >>> 32);
            k = ((h | h) ^ h & 0xaa) + ((t | h) ^ t & 0x10b);
            int rounds = 2;
            do {
                k = ((h | h) ^ h & 0x249) - (k + t) * 961;
                h ^= (k | h) ^ k & 0x235;
            } while (--rounds > 0);
            state = h >> (h & 0x1f) ^ (t + t) * 499 ^ t;
        }
        // Packs rotl(h,22) ^ state ^ k into the high 32 bits and h into the low 32 bits. The mask
        // stops a negative h from sign-extending, so h = -1 gives the low word 0xffffffff and
        // leaves the high word unchanged.
        return (long) (Integer.rotateLeft(h, 22) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Uses the same keying and counting scheme as the other tally methods, but each suffix comes
     * from a four-way switch on k ^ state after the string's hashCode is folded in.
     */
    public Map<String, Integer> tallyTrimmedStrings(String[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 349759951;
        int k = rb ^ 0x14d8e9cf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hs = (s == null) ? 0 : s.hashCode();
            state = state + (h + state) - (k ^ hs ^ Integer.rotateLeft(h, h & 0x1f));
            int t = (h & 0x1ca ^ (h | hs)) - (k >> (hs & 0x1f));
            // t ^ t is zero, so k is unchanged here.
            k += t ^ t;
            h = t * k ^ ((k | state) ^ k & 0x2c6);
            int mix = k ^ state;
            // mix & 3 is 0..3, and the default label covers 3.
            switch (mix & 3) {
                case 0:
                    k -= (state | state) ^ state & 0x1b ^ (seed + h) * 889;
                    break;
                case 1:
                    h = mix;
                    break;
                case 2:
                    h -= Integer.lowestOneBit(seed) ^ k;
                    break;
                default:
                    state -= h >> (state & 0x1f);
            }
            // The suffix is (rotl(h,14) - k) ^ state, masked to 0..31 and printed in hex.
            String base = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 14) - k ^ state) & 0x1f);
            m.put(base, m.getOrDefault(base, 0) + 1);
        }
        return m;
    }

    /**
     * Hashes up to 64 characters under a caller-supplied second seed. It is combined with the
     * field seed by XOR, so swapping the two seeds gives the same starting x.
     */
    public int mixStringWithSeed(String s, int seed2) {
        int x = seed2 ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 349759711;
        int h = bits ^ 0x14d8e8df;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            for (int j2 = 0; j2 < 4; j2++) {
                h ^= (x >>> (acc & 0x1f)) - (acc ^ c);
                // acc - acc is zero, so each pass subtracts h + x from acc.
                acc -= acc - acc + (h + x);
            }
            for (int j2 = 0; j2 < 2; j2++) {
                // With j2 = 0 the test is h != 0; with j2 = 1 it is always false, so the second
                // pass always takes the else branch.
                if (h * j2 != h) {
                    h ^= (h + x) * 349 - (h - acc);
                } else {
                    h = (h & 0xe5 ^ (h | h)) - acc * x;
                }
            }
            int shift = acc & 0x1f;
            // By precedence this is (x << shift) ^ (x >> (x & 0x1f)), and Java uses only the low
            // five bits of a shift count.
            int y = x << shift ^ x >> (x & 0x1f);
            int z = acc - (shift ^ (acc | y));
            h = z - x + y;
            acc = z ^ (c ^ h);
        }
        // Returns (rotl(acc,16) - h) ^ x; an empty string gives a value built only from the
        // initial acc, h and x.
        return Integer.rotateLeft(acc, 16) - h ^ x;
    }

    /**
     * Keys each of up to 32 trimmed strings with a hex suffix from a state machine. The branch is
     * picked by state * seed & 3 before the string's hash is mixed in.
     */
    public Map<String, Integer> tallyKeyedStrings(String[] arr) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x14d8e8ea;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hs = (s == null) ? 0 : s.hashCode();
            // The branch depends only on state and seed. hs enters in case 2 here, and always in u
            // below.
            switch (state * seed & 3) {
                case 0:
                    h = h * state + (seed + 349759722);
                    break;
                case 1:
                    state -= (349759722 + state) * 547 + (349759722 + h);
                    break;
                case 2:
                    state = Integer.bitCount(hs) ^ 0x14d8e8ea ^ Integer.rotateLeft(349759722, h & 0x1f);
                    break;
                default:
                    // h - (h + state) leaves h = -state.
                    h -= h + state;
            }
            int t = h + (h * state + ((h | h) ^ h & 0x379));
            int u = state + (hs ^ t ^ Integer.rotateRight(349759722, t & 0x1f));
            h = t - (t * 349759722 ^ t - 349759722);
            // u ^ u is zero, so v = u ^ -(u >> 10).
            int v = u ^ (u ^ u) - (u >> 10);
            state = v + ((Integer.highestOneBit(seed) ^ 0x14d8e8ea) - (v << 10));
            String base = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(349759722, 16) + h ^ state) & 0x1f);
            m.put(base, m.getOrDefault(base, 0) + 1);
        }
        return m;
    }

    /**
     * Encodes up to 64 characters read from the last toward the first, so the first output
     * character depends on the last input character.
     */
    public String encodeString(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 349759595;
        int k = rev ^ 0x14d8e86b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Only the low five bits of the character matter here; 'a' (97) and 'A' (65) both
            // shift by 1.
            k -= state >> (s.charAt(n - 1 - i) & 0x1f);
            for (int j2 = 0; j2 < 3; j2++) {
                int dbl = state + state;
                // With wrapping, state + state > state holds for 0 < state < 2^30, and also for
                // state < -2^30, where doubling overflows to a positive value. In every other case
                // state is remixed instead.
                if (dbl > state) acc ^= k * state;
                else state ^= dbl * 491 ^ seed + acc;
            }

            state += Integer.rotateRight(state, seed & 0x1f);
            acc = Integer.bitCount(acc) ^ k;
            // (k << (acc & 0x1f)) & 3 is 0..3; values 2 and 3 both take the default branch.
            switch (k << (acc & 0x1f) & 3) {
                case 0:
                    acc ^= state - seed ^ acc + seed;
                    break;
                case 1:
                    k += state - state;
                    break;
                default:
                    acc = ((k | seed) ^ k & 0x4c) + (k - seed);
            }
            // Gives the same 32..95 output range as the other encoders, with - binding before ^.
            int b = ((Integer.rotateLeft(acc, 26) - k ^ state) & 0x3f) + 32;
            out.append((char) b);
        }
        return out.toString();
    }

    /**
     * Maps each of up to 32 ints to a new int at the same position. h, k and state carry from one
     * element to the next, so equal inputs at different positions give different outputs.
     */
    public int[] transformInts(int[] nums) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 349759545;
        int k = bits ^ 0x14d8e839;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            for (int j2 = 0; j2 < 4; j2++) {
                // This is a signed comparison; only the else branch uses the loop index j2.
                if (((h | seed) ^ h & 0x36a) >= k) {
                    state -= k - seed ^ k * h;
                } else {
                    k ^= (k | j2) ^ k & 0x295;
                }
            }
            int dbl = k + k;
            int t = state - ((h | h) ^ h & 0x3cd ^ dbl);
            // Selects one of the updates by the low two bits of the wrapped product h * t.
            switch (h * t & 3) {
                case 0:
                    k ^= h * x ^ k >>> (seed & 0x1f);
                    break;
                case 1:
                    h = (t << (h & 0x1f)) - (h << (k & 0x1f));
                    break;
                case 2:
                    h = (seed + k) * 679 ^ dbl * 697;
                    break;
                case 3:
                    k -= (seed + t) * 585 + ((k | k) ^ k & 0x297);
                    break;
                default:
                    k += t * k;
            }
            int u = t << (k & 0x1f) ^ k * h;
            k -= h * x;
            // The element x enters through h * x in k and through u + x here.
            state = (u + x) * 971;
            res[i] = Integer.rotateLeft(h, 4) ^ state ^ k;
        }

        return res;
    }

    /**
     * Shuffles one int using its reversed bytes and four conditional shift rounds.
     */
    public int shuffleInt(int value) {
        int x = seed ^ value;
        int r = 0x14d8e98e ^ Integer.reverseBytes(x);
        Integer.rotateLeft(r, r & 0x1f);
        for (int j = 0; j < 4; j++) {
        }
        // z is always 0, so the return value reduces to acc ^ x.
        int z = r ^ r;
        int acc = r + (r ^ x ^ z * r) + (x >>> (value & 0x1f));
        for (int j = 0; j < 4; j++) {
            int shift = x & 0x1f;
            // The first branch runs only when the rotation equals exactly 9. Otherwise acc becomes
            // x >> shift, and since x is unchanged in that case, later rounds recompute the same
            // value.
            if (Integer.rotateRight(acc, shift) == 9) {
                x -= (acc + value) * 703 - (z + acc);
            } else {
                acc = x >> shift;
            }
        }
        return Integer.rotateLeft(z, 1) + acc ^ x;
    }

    /**
     * Spins one int through a single branch chosen by the low two bits of acc rotated by value &
     * 0x1f.
     */
    public int spinInt(int value) {
        int h = seed ^ value;
        int r = Integer.reverse(h) ^ 0x14d8e8a8;
        int shift = value & 0x1f;
        int t = 0x14d8e8a8 ^ Integer.rotateRight(h, shift);
        int acc = h + Integer.rotateRight(r, r & 0x1f);
        // acc ^ acc - acc parses as (t + acc) ^ 0, so f = t + acc.
        int f = t + acc ^ acc - acc;
        // Values 2 and 3 both take the default branch.
        switch (Integer.rotateLeft(acc, shift) & 3) {
            case 0:
                r -= f - acc;
                break;
            case 1:
                acc += acc + value + ((acc | f) ^ acc & 0x319);
                break;
            default:
                r += r + f;
        }
        int g = acc * seed - (r + f) * 81;
        return Integer.rotateLeft(f - ((value | f) ^ f & 0x226), 21) + r ^ g;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces in their original order. A
     * piece ends after any character where bit 1 of rotl(h,4) ^ y ^ x is clear. Pieces are never
     * empty, and joining them gives back the capped prefix.
     */
    public String[] splitString(String s) {
        int rev = Integer.reverse(seed);
        int h = 349759986;
        int x = rev ^ 0x14d8e9f2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u = x - seed + (Integer.reverseBytes(x) ^ x);
            switch ((x & 0x1ad ^ (x | u)) & 3) {
                case 0:
                    Integer.lowestOneBit(h);
                    break;
                case 1:
                    break;
                case 2:
                    h += Integer.reverse(u) ^ u;
                    break;
                default:
                    u ^= (u + h) * 957 + Integer.rotateLeft(h, h & 0x1f);
            }
            int v = (Integer.bitCount(c) ^ h) + ((u | c) ^ u & 0x307);
            int y;
            // h ^ h is 0, so this branch runs exactly when h is negative.
            if ((h ^ h) > h) {
                y = u ^ (v ^ c);
                h = (h ^ c) + Integer.rotateRight(v, seed & 0x1f);
            } else {
                y = u + (seed * v - (Integer.reverseBytes(c) ^ v));
            }
            int w = v ^ h ^ (y + h) * 723;
            x = w + (w ^ h);
            // The split test below reads h after this multiplication by seed.
            h *= seed;
            cur.append(c);

            if (((Integer.rotateLeft(h, 4) ^ y ^ x) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail that never reached a cut; a null or empty input returns a zero-length
        // array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Starts from the mixBits result of a new HashMixer4 created on every call, then folds it with
     * the seed through two fixed-length loops.
     */
    public int delegateMix(int value) {
        int[] parts = new int[2];
        HashMixer4 other = new HashMixer4();
        int h = other.mixBits(value) ^ seed;
        int rev = Integer.reverse(h);
        int acc = 349759960;
        int k = rev ^ 0x14d8e9d8;
        parts[0] = (k | 0x14d8e9d8) ^ k & 0x1dd;
        parts[1] = (h + h) * 851;
        for (int j = 0; j < 2; j++) {
            // k ^ k is zero, so each pass sets acc = 2 * acc - parts[j].
            acc += acc - parts[j] - (k ^ k);
        }
        int t = (seed + acc) * 75;
        int u = acc - (t >> (acc & 0x1f));
        int v = k + ((k + t) * 471 + (k + u));
        int w = u - (v - v ^ t >>> (v & 0x1f));
        for (int j = 0; j < 2; j++) {
            // Tests a wrapped product for exact equality with t; when the test fails, v becomes 2
            // * w.
            if ((seed + w) * 911 == t) {
                t = (w + v) * 7 - (t ^ v);
            } else {
                v = w + w;
            }
        }
        return t ^ Integer.rotateLeft(w, 14) ^ v;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 16 buckets. Each character adds 1 to 4
     * to one bucket, so the bucket total lies between n and 4n.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 349759491;
        int k = bits ^ 0x14d8e803;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] arr = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = k ^ (Integer.reverse(c) ^ h ^ (h ^ state));
            for (int round = 2; round >= 0; round--) {
                h = h ^ (state - seed ^ Integer.rotateRight(t, t & 0x1f)) ^ state >> (round & 0x1f);
            }
            int u = state + ((state ^ t) + Integer.rotateLeft(h, seed & 0x1f));
            int v = t - ((u ^ h) - (h + c));
            state = u - (seed * u + (v ^ h));
            k = v + (Integer.rotateRight(v, c & 0x1f) ^ (seed ^ v));
            // Clearing the sign bit before % 16 keeps the index in 0..15; a mixed value of -1
            // becomes 0x7fffffff and lands in bucket 15. (k & 3) + 1 is the weight 1..4.
            arr[((Integer.rotateLeft(h, 29) ^ state ^ k) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return arr;
    }

    /**
     * Combines two ints. a and b meet symmetrically in x = a ^ b ^ seed, but a also enters h and u
     * directly, so swapping the arguments changes the result.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int h = (Integer.bitCount(x) ^ 0x14d8e95f) - (349759839 + a) * 929;
        int k = 349759839 - (((h | x) ^ h & 0x187) - (349759839 >>> (h & 0x1f)));
        int rounds = 4;
        do {
            // x - x is zero, so h stays fixed and all four rounds rotate k right by the same
            // amount.
            h ^= x - x;
            k -= Integer.rotateRight(k, h & 0x1f);
        } while (--rounds > 0);
        int t = k + (x + k ^ k * x);
        int u = x + (a + x - ((seed | x) ^ x & 0x236)) - (h - t);
        return Integer.rotateLeft(t, 24) - h ^ u;
    }

    /**
     * Turns up to 32 ints into a running series. Each element yields a packed 64-bit value that is
     * subtracted from sum, and prefix[i] records sum after element i.
     */
    public long[] accumulateLongs(int[] nums) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 349759665;
        int x = rb ^ 0x14d8e8b1;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] prefix = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            // A signed comparison of the wrapped acc - nums[i] against state picks whether acc or
            // x is perturbed.
            if (acc - nums[i] < state) {
                acc = (acc ^ acc + state) + (Integer.reverse(seed) ^ x);
            } else {
                x ^= Integer.rotateLeft(acc, seed & 0x1f) ^ state * state;
            }
            state -= x + acc - (state ^ x);
            int t = acc + (acc - state - (state << (seed & 0x1f)));
            for (int j = 0; j < 2; j++) {
                state -= Integer.rotateLeft(x, t & 0x1f) ^ x * state;
                // t ^ t cancels inside the right side, so t becomes t ^ (state * state).
                t ^= t ^ t ^ state * state;
            }
            acc = t + (x * state - (x - t));
            x ^= seed ^ state;
            // The packed value holds (rotl(acc,11) + x) ^ state in the high word and acc in the
            // low word; the long subtraction wraps on overflow.
            sum -= (long) (Integer.rotateLeft(acc, 11) + x ^ state) << 32 ^ acc & 0xffffffffL;
            prefix[i] = sum;
        }
        return prefix;
    }

    /**
     * Maps up to 32 ints position by position. The element q enters only through b = u - (q ^ u),
     * which feeds this output and the next element's update.
     */
    public int[] mapInts(int[] nums) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int a = 349759568;
        int b = rb ^ 0x14d8e850;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int q = nums[i];
            // b is remixed unless the wrapped product (b + state) * 343 equals a exactly; in that
            // case state is changed instead.
            if ((b + state) * 343 != a) {
                int t = b - (seed + state) * 471;
                b = t ^ (t >>> (a & 0x1f)) - ((a | t) ^ a & 0x317);
            } else {
                state -= (a >> (b & 0x1f)) - (a - b);
            }
            a = Integer.rotateRight(a, b & 0x1f) - (a << (a & 0x1f)) ^ a;
            int u = a - seed + ((a | a) ^ a & 0x1fd);
            Integer.highestOneBit(a);
            Integer.reverseBytes(seed);
            // rot is the same on every pass, and a chains between passes only through its low five
            // bits, used as the next rotation amount.
            for (int k2 = 0; k2 < 3; k2++) {
                int rot = Integer.rotateRight(state, seed & 0x1f);
                a = Integer.rotateLeft(u, a & 0x1f) + rot;
            }
            b = u - (q ^ u);
            res[i] = Integer.rotateLeft(a, 12) - b ^ state;
        }

        return res;
    }

    /**
     * Splits up to the first 64 characters taken in reverse, so each piece holds reversed text and
     * joining the pieces gives the capped prefix reversed; "abc" can come back as ["cb", "a"]. A
     * piece ends when the low three bits of the test value are all zero.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 349759589;
        int k = bits ^ 0x14d8e865;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> all = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state ^ h - c + Integer.rotateLeft(k, state & 0x1f) ^ k - h + (h + h);
            for (int j = 0; j < 2; j++) {
                h ^= Integer.reverse(seed) ^ t;
            }
            // This makes k = k * (1 - c) with wrapping.
            k -= k * c;
            state = (t + k) * 429;

            cur.append(c);

            if (((Integer.rotateLeft(h, 16) + k ^ state) & 7) == 0) {
                all.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            all.add(cur.toString());
        }
        return all.toArray(new String[all.size()]);
    }

    /**
     * Keys each of up to 32 trimmed strings with a hex suffix. state, h and k are updated from
     * seed and each other only, never from the string, so the suffix at position i depends only on
     * the seed and i.
     */
    public Map<String, Integer> tallySuffixedStrings(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 349759821;
        int k = bits ^ 0x14d8e94d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = state ^ ((state | k) ^ state & 0x106 ^ (Integer.bitCount(h) ^ k))
                    ^ (Integer.lowestOneBit(k) ^ k) - (k - h);
            state = t + (h - t + (Integer.highestOneBit(seed) ^ h));
            int u = k ^ k - k;
            // h - seed >= h holds when seed is not positive, or when the subtraction wraps.
            if (h - seed >= h) {
                h -= (u + h) * 193;
            }
            k = (h | state) ^ h & 0x9d;
            // Rounds run 1 then 0, and the round number is added into h.
            for (int round = 1; round >= 0; round--) {
                state += state * k;
                h = state + round - (k << (state & 0x1f));
            }
            String base = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 29) ^ state ^ k) & 0x1f);
            m.put(base, m.getOrDefault(base, 0) + 1);
        }
        return m;
    }

    /**
     * Scans up to 32 ints and returns the last index whose derived value equals target, or -1 if
     * none does. x and k carry across elements, so whether element i matches depends on earlier
     * elements too.
     */
    public int indexOfMatch(int[] nums, int target) {
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int acc = 349760141;
        int k = rev ^ 0x14d8ea8d;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = x ^ acc >> (k & 0x1f);
            x = t ^ t + k;
            // acc ^ acc cancels, so acc is reset to reverseBytes(seed) on every element.
            acc ^= Integer.reverseBytes(seed) ^ acc;
            k -= x - v;
            for (int j = 0; j < 4; j++) {
                int shift = k & 0x1f;
                x -= (x << shift) + (acc >> shift);
                acc -= (x + k) * 947 ^ (Integer.reverseBytes(seed) ^ x);
            }
            // A later match overwrites idx, which is why the last match wins.
            if ((Integer.rotateLeft(acc, 8) ^ x ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, row by row. Null rows are skipped, and a null
     * grid returns the packing of the initial values.
     */
    public long hashRows(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 349759876;
        int x = rev ^ 0x14d8e984;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = grid[i][j];
                    int t = x - (acc >>> (acc & 0x1f));
                    int rounds = 4;
                    do {
                        if ((state ^ rounds) == state) {
                            state += state ^ v;
                        } else {
                            t = state + state;
                        }
                    } while (--rounds > 0);
                    // Rotates state by seed & 0x1f, which is 17 for the default seed.
                    state = Integer.rotateLeft(state, seed & 0x1f);
                    int u = acc ^ ((state | acc) ^ state & 0x2fe);
                    acc = u ^ (Integer.lowestOneBit(seed) ^ u ^ (Integer.reverseBytes(state) ^ u));
                    for (int q = 0; q < 4; q++) {
                        // state * state is a wrapped signed product and can be negative, so this
                        // comparison against q (0..3) can fail.
                        if (state * state >= q) {
                            state += t + acc;
                        } else {
                            t ^= state ^ state;
                        }
                    }
                    x = t + (acc + acc);
                }
            }
        }
        // Packs (rotl(acc,13) + x) ^ state into the high word and acc into the low word, masked so
        // a negative acc does not sign-extend.
        return (long) (Integer.rotateLeft(acc, 13) + x ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes up to 64 characters read last to first, XORing each with k before use, and emits one
     * character in 32..95 per input character.
     */
    public String encodeReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int v = 349760128;
        int k = bits ^ 0x14d8ea80;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i) ^ k;
            v -= c;
            int u = state - (k + state ^ ((state | state) ^ state & 0x391)) - c;
            int w;
            if (v - seed != u) {
                u = u - (u - v ^ (Integer.lowestOneBit(k) ^ v)) ^ Integer.highestOneBit(seed);
                w = (v + v) * 269;
            } else {
                w = v >>> (seed & 0x1f);
            }
            state = u + w;
            // k and seed do not change inside this loop, so the sign of (k + seed) * 187 and the
            // branch taken are fixed for the whole call.
            if ((k + seed) * 187 > 0) {
                v += state - seed;
            } else {
                state ^= k;
            }
            out.append((char) (((Integer.rotateLeft(v, 1) + k ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Encodes up to 64 characters in reverse, mixing three derived words per character into state
     * before updating x and acc.
     */
    public String encodeMixed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 349759909;
        int x = bits ^ 0x14d8e9a5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = s.charAt(n - 1 - i);
            int t = x + (((acc | state) ^ acc & 0x359) - Integer.rotateLeft(state, x & 0x1f));
            // The character enters here, ORed with acc.
            parts[0] = (c | acc) ^ acc & 0x36b;
            parts[1] = acc >> (state & 0x1f);
            parts[2] = (seed | t) ^ t & 0x46;
            for (int j = 0; j < 3; j++) {
                state ^= (parts[j] + acc) * 695 - (Integer.highestOneBit(seed) ^ acc);
            }
            x = t - ((t ^ state) + (t + t));
            int u = (seed | acc) ^ acc & 0x3a6;
            int shift = x & 0x1f;
            acc = acc + (u - (x << shift)) + state + (x + x) * 639;
            // The reset branch needs exact equality; otherwise acc is multiplied by x.
            if (Integer.rotateLeft(acc, shift) == state) {
                Integer.rotateRight(state, acc & 0x1f);
                x = (seed + acc) * 119;
            } else {
                acc *= x;
            }
            res.append((char) (((Integer.rotateLeft(acc, 29) - x ^ state) & 0x3f) + 32));
        }
        return res.toString();
    }

    /**
     * Folds one int with two conditional rounds and a final combination in which + and - bind
     * before ^.
     */
    public int foldBits(int value) {
        int x = seed ^ value;
        int rev = Integer.reverse(x);
        int h = 349760221;
        int acc = rev ^ 0x14d8eadd;
        for (int j = 0; j < 2; j++) {
            // Compares an arithmetic shift of x with acc; on a mismatch acc absorbs x * h.
            if (x >> (seed & 0x1f) == acc) {
                h -= Integer.rotateLeft(x, acc & 0x1f) - (h - acc);
            } else {
                acc ^= x * h;
            }
        }
        int t = acc + (((acc | x) ^ acc & 0x364) + Integer.rotateLeft(acc, seed & 0x1f));
        int u = x - (h ^ x) + (t ^ value) ^ (seed + h) * 933;
        return Integer.rotateLeft(h, 28) ^ u - ((value | h) ^ h & 0x76 ^ ((t | u) ^ t & 0x36e)) ^ t;
    }

    /**
     * Maps up to 32 ints to new ints, carrying state, a and x across positions.
     */
    public int[] mapTwice(int[] nums) {
        int state = seed;
        int rev = Integer.reverse(state);
        int a = 349759706;
        int x = rev ^ 0x14d8e8da;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int q = nums[i];
            for (int z = 0; z < 3; z++) {
                // With z = 0 the test is state == 0; later passes compare a * z with state.
                if (a * z == state) {
                    a ^= a * q ^ state - q;
                } else {
                    x -= Integer.rotateRight(x, a & 0x1f);
                }
            }
            int t = seed + state;
            int v = state ^ Integer.reverse(x) ^ t;
            state = v ^ ((seed | a) ^ a & 0x1fd ^ (Integer.reverse(v) ^ a));
            x += x + state;
            out[i] = Integer.rotateLeft(a, 29) + x ^ state;
        }
        return out;
    }

    /**
     * Builds up to 32 longs by XOR-accumulating one packed word per element; out[i] holds the
     * accumulator after element i.
     */
    public long[] prefixLongs(int[] nums) {
        int a = Integer.bitCount(seed) ^ 0x14d8e79f;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i], j = 0;
            // The loop body runs exactly once, so a is rebuilt from v before the shift below.
            while (j++ < 1) {
                a = Integer.reverseBytes(349759391 + v) ^ 0x14d8e79f;
            }
            int x = 349759391 - seed;
            a ^= 349759391 >>> (v & 0x1f);
            // The high word is the per-element mix, and the low word XORs in the same constant
            // every time. The low 32 bits therefore alternate between that constant and 0 from one
            // index to the next.
            acc ^= (long) ((a | 0x14d8e79f) ^ a & 0x175 ^ x ^ Integer.rotateLeft(349759391, 21) ^ a) << 32
                    ^ 349759391 & 0xffffffffL;

            out[i] = acc;

        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from a and b, then XORs the gcd with a
     * seed-dependent mix.
     */
    public long gcdMix(int a, int b) {
        int z = a ^ b ^ seed;
        int r = 0x14d8e9b1 ^ Integer.reverseBytes(z);
        int acc = (seed * z ^ 0xd803ac61) - ((z + z) * 547 + (Integer.reverseBytes(z) ^ r));
        int k = r ^ (Integer.reverse(z) ^ r) - (z + r) * 961;
        switch (((z | k) ^ z & 0x1fb) & 3) {
            case 0:
                acc += Integer.rotateLeft(acc, seed & 0x1f);
                break;
            case 1:
                k -= k << (z & 0x1f) ^ (k ^ a);
                break;
            default:
                k = acc + a - Integer.rotateRight(acc, k & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding at least 1
        // makes both operands positive, so the loop never divides by zero.
        long res = Math.abs((long) a) + (z & 0xff) + 1L;
        long prev = Math.abs((long) b) + (acc & 0xff) + 1L;
        // The remainder loop runs until prev is 0; for example, res 13 and prev 20 step through
        // (20,13), (13,7), (7,6), (6,1), (1,0) and leave res = 1.
        while (prev != 0L) {
            long tmp = res % prev;
            res = prev;
            prev = tmp;
        }
        // The int term is sign-extended to long before the XOR, so a negative mix sets the upper
        // 32 bits of the result.
        return res ^ (z ^ Integer.rotateLeft(acc, 13) - k);
    }

    /**
     * Hashes up to 64 characters under seed2 ^ seed, with four inner subtractions per character
     * and a follow-up branch on h.
     */
    public int hashStringSeeded(String s, int seed2) {
        int h = seed2 ^ seed;
        int bits = Integer.bitCount(h);
        int x = 349759924;
        int k = bits ^ 0x14d8e9b4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                // By precedence this is (h - c) ^ ((seed | x) ^ (x & 0x29f)).
                h = h - c ^ ((seed | x) ^ x & 0x29f);
                k += k >>> (x & 0x1f);
            }
            int t = x ^ k - seed - (Integer.lowestOneBit(h) ^ x);
            int u = t & 0x11d ^ (t | h);
            h += u - k;
            x = u ^ Integer.bitCount(seed);
            switch (((h | h) ^ h & 0x19b) & 3) {
                case 0:
                    k -= (seed | x) ^ x & 0x3e2;
                    break;
                case 1:
                    h = (seed + x) * 467;
                    h -= (x + k) * 779;
                    break;
                case 2:
                    h -= (x ^ x) - (Integer.highestOneBit(seed) ^ h);
                    break;
                default:
                    x -= (c | h) ^ h & 0x2ba;
            }
        }
        return Integer.rotateLeft(x, 23) ^ h ^ k;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order. Each key is renamed to
     * prefix + key + a hex tag from the running state, and each value is copied through
     * String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 349759545;
        int k = rb ^ 0x14d8e839;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix is treated as empty.
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (var e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(e.getKey());
            acc = ((acc | state) ^ state & 0x28b) - (k ^ state);
            int shift = k & 0x1f;
            k ^= Integer.rotateLeft(state, shift) + Integer.rotateLeft(acc, shift);
            acc ^= (Integer.lowestOneBit(seed) ^ k) + ((state | state) ^ state & 0x244);
            k += Integer.rotateLeft(acc, state & 0x1f);
            state ^= k + k;
            for (int j = 0; j < 4; j++) {
                acc += Integer.reverse(seed) ^ state;
                k ^= Integer.bitCount(k) ^ acc;
            }

            // toHexString prints the full unsigned 32-bit pattern, so -1 gives "ffffffff". If two
            // generated keys coincide, the later entry replaces the earlier one.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }
}
