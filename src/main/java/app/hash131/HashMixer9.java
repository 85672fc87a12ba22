/*
 * Seed-driven integer scramblers that turn ints, longs, doubles, bytes, strings, token arrays, int
 * matrices and string maps into scrambled values, running prefixes, reversed or forward text
 * chunks, bucket histograms, suffixed token counts and bucketed groups. Each method copies the
 * shared seed into local state, acc and key registers, updates them once per input element with
 * shifts, rotations and wrapping arithmetic, and reads its output or its branch choice from a
 * rotate-and-xor of those registers. No method writes seed or any other field, so calls need no
 * particular order, and the same input and seed give the same output, apart from mixHashed, which
 * also depends on ui.Mixer. The gcd-named methods and mixPair also run Euclid's algorithm on
 * offset absolute values of their two ints.
 */
package app.hash131;

import ui.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}; every input
 * collection is capped (32 or 64 entries, 16x16 for matrices) before mixing.
 */
public final class HashMixer9 {

    /**
     * Public and writable, so any caller may change it between calls; every method reads it when
     * called, so the same arguments give different results once it changes. Many methods shift or
     * rotate by seed & 0x1f, which for the initial 528786 is 18.
     */
    public int seed = 528786;
    public final long base;

    /**
     * Only fixes base; seed keeps its field initializer, so a new instance starts at 528786.
     */
    public HashMixer9() {
        base = 431968205L;
    }

    /**
     * The result is not symmetric in its arguments: a and b enter mixed only through b ^ a, but a
     * is also reversed, or-ed and xored on its own, so swapping them usually changes the output.
     */
    public int mixInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 431968254;
        int key = reverse ^ 0x19bf4ffe;

        // The body runs twice: on the first pass key is the reversed-and-xored value from above,
        // on the second it has become highestOneBit(0) ^ mixed, which is mixed; when the loop ends
        // key holds highestOneBit(1) ^ mixed, that is mixed ^ 1.
        for (int i = 0; i < 2; i++) {
            // Java binds & before ^ and ^ before |, so each pass subtracts (key & 0x208) ^ key
            // from acc.
            acc -= key & 0x208 ^ (key | key);
            key = Integer.highestOneBit(i) ^ mixed;
        }

        int folded = key + (key * acc + (key + acc)) ^ acc;
        // The arithmetic shift keeps the sign of folded; with the initial seed the shift count is
        // 18.
        int shifted = folded >> (seed & 0x1f);
        int result = folded + ((Integer.reverse(a) ^ shifted) + ((shifted | a) ^ shifted & 0x26a));
        // Rotating by 24 moves the low byte to the top before the final xor with mixed and result.
        return Integer.rotateLeft(shifted + ((seed ^ result) - (a ^ result)), 24) ^ mixed ^ result;
    }

    /**
     * Null text is treated as empty and yields an empty array. Characters are taken from the end
     * of the first 64 backwards, so joining the chunks gives that prefix reversed: for "abc" the
     * chunks, in order, hold 'c', 'b', 'a'. Every chunk holds at least one character, because a
     * cut is only made right after an append.
     */
    public String[] chunkText(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 431969059;
        int key = reverseBytes ^ 0x19bf5323;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // key - key is zero, so mix restarts at 0 for each character.
            int mix = key - key;
            key ^= (acc + mix) * 445 ^ Integer.rotateLeft(key, key & 0x1f);
            for (int round = 0; round < 3; round++) {
                // The test reads only seed and acc, neither of which changes inside this loop, so
                // all three rounds take the same branch; in the else branch mix stays 0, since 0
                // shifted is 0.
                if ((seed ^ acc) > acc) {
                    mix = (mix + acc) * 593 ^ key + c;
                } else {
                    mix += mix >> (acc & 0x1f);
                }
            }
            // acc - acc is zero, so this tests whether mix is still 0; in that case acc becomes -c
            // and mix is then xored with key + acc.
            if (acc - acc == mix) {
                acc = mix - c;
                mix ^= key + acc;
            } else {
                key ^= Integer.highestOneBit(acc) ^ acc ^ Integer.rotateLeft(mix, key & 0x1f);
            }
            b.append(c);
            // A chunk ends after this character whenever the low three bits of the rotated
            // register mix are zero.
            if (((Integer.rotateLeft(acc, 19) + key ^ mix) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; skipped when the last character already closed one,
        // so no empty string is added.
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Negative counts give an empty list and counts above 64 stop at 64 values. count also seeds
     * state through seed ^ count, so a shorter sequence is generally not a prefix of a longer one.
     */
    public List<Long> longSequence(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 431969181;
        int key = reverse ^ 0x19bf539d;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int mix = state ^ (state + acc) * 73 + (key - acc);
            state = mix + (acc * mix + (seed + mix));
            // acc - (acc + acc) equals -acc, so each step negates acc before the possible
            // rotate-xor below.
            acc -= acc + acc;

            if (Integer.rotateLeft(acc, key & 0x1f) > acc) {
                key = key * key ^ ((seed | key) ^ key & 0x1ce) ^ (acc ^ state) + ((acc | acc) ^ acc & 0x278);
            } else {
                acc ^= Integer.rotateRight(key, acc & 0x1f);
            }

            // Packs two ints into one long: cast-then-shift puts the first int's 32 bits in the
            // high half, and acc & 0xffffffffL keeps acc's bits in the low half without sign
            // extension. For acc = -1 the mask gives 0x00000000ffffffffL, whereas an unmasked -1L
            // would flip every high bit too. Shifts bind looser than +, and the mask binds before
            // the outer ^.
            out.add((long) (Integer.rotateLeft(acc, 15) + key ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns XOR prefixes: out[i] is the xor of the packed values of elements 0..i, so out[i] ^
     * out[i - 1] recovers element i's packed value. Null or empty input gives an empty array.
     */
    public long[] prefixLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 431969191;
        int key = reverseBytes ^ 0x19bf53a7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            // A fresh three-term array per element feeds three successive subtractions from acc.
            int[] t = new int[3];
            int v = values[i];
            t[0] = Integer.lowestOneBit(v) ^ acc;
            t[1] = (state + key) * 271;
            t[2] = Integer.lowestOneBit(key) ^ state;
            for (int k = 0; k < 3; k++) {
                acc -= (key >>> (seed & 0x1f)) - ((state | t[k]) ^ state & 0x3bf);
            }
            // state - state ^ x parses as (state - state) ^ x, which is x, so mix = state -
            // (highestOneBit(acc) ^ key).
            int mix = state - (state - state ^ (Integer.highestOneBit(acc) ^ key));
            key -= Integer.rotateLeft(acc, key & 0x1f);
            // The element's low five bits choose how far acc is shifted before the signed
            // comparison with mix.
            if (acc << (v & 0x1f) > mix) {
                // key - key is zero, so twist is acc ^ (key + mix).
                int twist = acc ^ (key + mix ^ key - key);
                acc = twist + (Integer.rotateRight(mix, mix & 0x1f) - (Integer.reverse(twist) ^ mix));
            } else {
                key ^= (seed + key) * 831;
            }
            int spread = (key + key) * 967;
            state = (mix ^ Integer.reverseBytes(seed)) + spread;
            // Packed as in longSequence and xored into the running value, which then becomes this
            // element's prefix output.
            running ^= (long) (Integer.rotateLeft(acc, 13) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Same reversed chunking contract as chunkText, but the cut test looks only at the low two
     * bits rather than three.
     */
    public String[] chunkHashed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431968961;
        int key = reverse ^ 0x19bf52c1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Subtraction binds tighter than ^, so mix = acc ^ -(state + acc).
            int mix = acc ^ acc - acc - (state + acc);
            int shift = mix & 0x1f;
            state ^= Integer.rotateRight(state, shift) ^ state - mix;
            // Each pass rebuilds key from state and mix; the character's low five bits set the
            // left shift of mix.
            for (int k = 0; k < 4; k++) {
                int stateShift = state & 0x1f;
                int t = key ^ (mix << (c & 0x1f) ^ key >>> stateShift);
                key = t ^ Integer.rotateRight(state, stateShift) - Integer.rotateLeft(t, shift);
            }
            key += (key | seed) ^ key & 0xeb;
            // mix - (mix - seed) equals seed, so from the second character on acc enters each step
            // as seed.
            acc = mix - (mix - seed);
            b.append(c);
            if (((Integer.rotateLeft(acc, 12) + key ^ state) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts trimmed tokens under a key made of the trimmed text plus toHexString of a five-bit
     * register value, "0" to "f" or "10" to "1f". Equal tokens can land under different keys, and
     * different tokens can share one: "a" with suffix "10" and "a1" with suffix "0" both give
     * "a10" and are counted together. Null tokens count as "" with hash 0; insertion order follows
     * first appearance.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 431968215;
        int key = reverseBytes ^ 0x19bf4fd7;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The hash comes from the untrimmed token, so " a" and "a" share a key prefix but
            // drive the registers differently.
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            state += (acc + h) * 951 ^ Integer.rotateRight(key, state & 0x1f);
            key += (state | state) ^ state & 0x198 ^ (acc + state) * 383;
            // key - key is zero, so this subtracts state >> (acc & 0x1f).
            acc -= state >> (acc & 0x1f) ^ key - key;
            int m = (Integer.reverseBytes(state) ^ key) & 3;
            if (m != 0) {
                // For m == 1 acc becomes acc - (seed + acc), which is -seed; for m == 2 or 3 acc
                // loses itself shifted left by the hash's low five bits.
                acc -= m != 1 ? acc << (h & 0x1f) : seed + acc;
            } else {
                state -= (h + state) * 25;
            }
            String s = tokens[i] == null ? "" : tokens[i].trim();
            String k = s + Integer.toHexString((Integer.rotateLeft(acc, 6) - key ^ state) & 0x1f);
            Integer count = out.get(k);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            // Re-putting an existing key keeps its first insertion position in the LinkedHashMap.
            out.put(k, next);
        }
        return out;
    }

    /**
     * Returns scrambled values sorted, not the inputs: the first loop replaces each element with a
     * value derived from it and the running key, then a selection sort orders them. Up to 32
     * elements means at most 496 comparisons. The input array is not changed.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int key = Integer.reverse(seed) ^ 0x19bf5261;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The constant is positive, so the arithmetic shift yields a value between 0 and the
            // constant.
            int w = 431968865 >> (key & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (w * 431968865 <= key) key *= w;
                else key = Integer.highestOneBit(key) ^ w;
            }
            int product = key * 431968865;
            // product - v is the only place the element enters, and key carries it into every
            // later element.
            key = (product ^ seed + product + (product - v)) + (431968865 - w);
            out[i] = Integer.rotateLeft(431968865, 14) + key ^ w;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into position i.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Reversed chunking like chunkText, with key started from the bit count of seed, a value
     * 0..32, instead of a bit or byte reversal.
     */
    public String[] chunkByBits(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 431968851;
        int key = bitCount ^ 0x19bf5253;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int mix = state ^ Integer.rotateRight(acc, c & 0x1f) - (Integer.bitCount(seed) ^ state);
            state = acc + ((key >> (seed & 0x1f)) - (mix - c)) ^ c;
            // offset is zero, so the first loop either xors state with key * 469 or copies state
            // into key.
            int offset = key - key;
            for (int k = 0; k < 4; k++) {
                if (state << (key & 0x1f) < state) {
                    state ^= (key + offset) * 469;
                } else {
                    key = offset ^ state;
                }
            }
            for (int k = 0; k < 3; k++) {
                if (((key | k) ^ key & 0x28e) > key) {
                    // key - (key + key) negates key.
                    key -= key + key;
                } else {
                    key ^= ((state | state) ^ state & 0x106) - Integer.rotateRight(state, k & 0x1f);
                }
            }
            // Both uses of offset are zero, so acc becomes ((key + key) * 805) ^ 0, that is key *
            // 1610 with wrapping.
            acc = offset + ((key + key) * 805 ^ key * offset);
            b.append(c);
            if (((Integer.rotateLeft(acc, 19) - key ^ state) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same count handling as longSequence with a different register schedule: negative counts give
     * an empty list, and the seed ^ count start means count changes every value.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 431968610;
        int key = reverseBytes ^ 0x19bf5162;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            if (key + acc < acc) {
                acc = acc * state + ((state | state) ^ state & 0x5c);
                state -= Integer.rotateLeft(state, seed & 0x1f);
            } else {
                key ^= Integer.rotateLeft(acc, state & 0x1f);
            }
            state -= Integer.lowestOneBit(seed) ^ acc;
            int mix = acc - Integer.rotateRight(acc, seed & 0x1f);
            acc = mix - (Integer.rotateRight(mix, key & 0x1f) - (key + mix));
            // Two passes rebuild key from acc's top bit and from acc shifted left by state's low
            // five bits.
            for (int k = 0; k < 2; k++) {
                key = (key ^ (Integer.highestOneBit(acc) ^ key ^ acc << (state & 0x1f)))
                        + ((Integer.highestOneBit(seed) ^ state) - seed * state);
            }
            // Packed as in longSequence, with rotl(acc, 1) ^ state ^ key in the high half.
            out.add((long) (Integer.rotateLeft(acc, 1) ^ state ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines a, b and seed into register values, runs Euclid's algorithm on |a| and |b| each
     * raised by an eight-bit register value plus one, and xors the gcd with register values.
     */
    public long gcdMix(int a, int b) {
        int[] steps = new int[4];
        int s = a ^ b ^ seed;
        int key = Integer.reverse(s) ^ 0x2ac1f1f8;
        int masked = (seed | key) ^ key & 0x2e8;
        int offset = masked - (key + masked);
        steps[0] = offset >> (key & 0x1f);
        steps[1] = s - s;
        steps[2] = (s | key) ^ s & 0xd9;
        steps[3] = offset + s;
        for (int i = 0; i < 4; i++) {
            key ^= Integer.rotateLeft(key, steps[i] & 0x1f);
        }
        int spread = s - (key * a - (offset << (seed & 0x1f)));
        int folded = spread ^ (Integer.reverse(seed) ^ spread);
        int rotated = key ^ Integer.rotateRight(key, seed & 0x1f);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes both operands positive, so the loop ends with x as their gcd, at
        // least 1. Example: a = 6, b = 4 with low bytes 5 and 1 give x = 12, y = 6; one step
        // leaves x = 6, y = 0, so the gcd is 6.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (offset & 0xff) + 1L;
        while (y != 0L) {
            long t = x;
            x = y;
            y = t % y;
        }
        // The int terms are sign-extended to long before the xor, so a negative combination flips
        // the gcd's high 32 bits.
        return x ^ (folded ^ Integer.rotateLeft(offset, 1) ^ rotated);
    }

    /**
     * Each output depends on its element and, through state and acc, on all earlier elements; null
     * input gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int acc = 431968559;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // s is recomputed per element from state and acc before acc absorbs it.
            int s = (state + acc) * 577;
            acc -= state ^ s;
            for (int k = 0; k < 2; k++) {
                // Neither state nor s changes in the if branch, so once taken it repeats on the
                // second pass; the else branch changes s, so the test may flip.
                if ((state + s) * 253 >= state) {
                    // The element's low five bits set the left shift of state here.
                    acc ^= (state | acc) ^ state & 0x22d ^ state << (v & 0x1f);
                } else {
                    s ^= seed * state;
                }
            }
            state = acc ^ s;
            // Rotation and subtraction bind before ^, so the output is (rotl(acc, 22) - s) ^
            // state.
            out[i] = Integer.rotateLeft(acc, 22) - s ^ state;
        }
        return out;
    }

    /**
     * Returns 12 counters; each of the first 64 characters, taken from the end, adds 1 to 4 to one
     * counter, so the counters sum to between n and 4n. Null or empty text gives all zeros.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 431969122;
        int key = reverseBytes ^ 0x19bf5362;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int mix = key - Integer.rotateRight(acc, seed & 0x1f);
            key = mix + ((state ^ mix) - acc * acc);
            int s = state - (key * state + (acc + acc) * 675);
            acc += (c + acc) * 799;
            // k runs 1 then 0; acc - acc is zero, so the else branch adds s - key to acc.
            for (int k = 1; k >= 0; k--) {
                if ((acc ^ s) <= k) key -= s * s;
                else acc += acc - acc ^ s - key;
            }
            state = s - acc ^ Integer.rotateRight(acc, acc & 0x1f);
            // acc + (acc + acc) * 551 is acc * 1103, so the four passes multiply acc by 1103 to
            // the fourth power, with wrapping.
            for (int k = 0; k < 4; k++) {
                acc += (acc + acc) * 551;
            }
            // Clearing the sign bit keeps the index in 0..11: for a test value of -7 the mask
            // gives 2147483641, and 2147483641 % 12 is 1, while -7 % 12 would be -7 and throw. The
            // amount added is key's low two bits plus one.
            counts[((Integer.rotateLeft(acc, 19) - key ^ state) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes a, b and seed into x, y and z, runs Euclid's algorithm on |a| and |b| raised by the
     * low bytes of x and z plus one, and xors the gcd with the registers.
     */
    public long mixPair(int a, int b) {
        int s = a ^ b ^ seed;
        int key = Integer.reverse(s) ^ 0x19bf5279;
        int w = 431968889 + (s * s + Integer.rotateLeft(s, 25));
        int x = s + (seed + key ^ s - w);
        int y = key - ((w | key) ^ w & 0x190 ^ Integer.rotateLeft(w, x & 0x1f));
        int z = w - (seed ^ y);
        for (int i = 3; i > 0; i--) {
            // z ^ z is zero, so this tests z > 0, and z is fixed in the loop: a positive z xors
            // the same value into y three times, leaving one xor in effect; otherwise y gains (z +
            // i) * 767 for i = 3, 2, 1.
            if ((z ^ z) < z) {
                y ^= (seed + x) * 911;
            } else {
                y += (z + i) * 767;
            }
        }
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        while (q != 0L) {
            long t = p;
            p = q;
            q = t % q;
        }
        // Addition binds before ^, so the gcd is xored with x ^ (rotl(z, 12) + y).
        return p ^ (x ^ Integer.rotateLeft(z, 12) + y);
    }

    /**
     * Folds up to 32 longs into one packed long; null or empty input packs the starting registers,
     * which depend only on seed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431969078;
        int key = reverse ^ 0x19bf5336;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Xors the high half into the low half: 0x0000000100000002L gives 3.
            int lo = (int) (v ^ v >>> 32);
            state -= key - lo;
            acc ^= (state | acc) ^ state & 0x36e ^ key >>> (seed & 0x1f);
            int mix = key ^ (key + state) * 359;
            // Signed comparison; the element's low five bits set the rotation.
            if (Integer.rotateRight(mix, lo & 0x1f) < 14) {
                state ^= (lo | mix) ^ mix & 0xc3;
                key = mix - Integer.rotateRight(acc, state & 0x1f);
            } else {
                key = mix + ((mix | state) ^ mix & 0x320);
            }
            for (int k = 0; k < 4; k++) {
                if (state << (state & 0x1f) > 21) {
                    state -= key >> (key & 0x1f);
                } else {
                    acc = acc * key ^ acc - k;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Five counters filled from the first 64 characters read front to back, unlike the reversed
     * histograms; each character adds 1 to 4, taken from mix's low two bits.
     */
    public int[] histogramFive(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[5];
        int key = 431969089;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // key appears twice and cancels, so state loses seed ^ reverseBytes(c); reverseBytes
            // moves the char's low byte to the top, so 'A' (0x41) becomes 0x41000000.
            state -= seed ^ key ^ (Integer.reverseBytes(c) ^ key);
            for (int k = 0; k < 3; k++) {
                if (state + k > state) {
                    Integer.rotateRight(state, k & 0x1f);
                }
            }
            // state & 0x75 binds first, then it is xored with c | state.
            int mix = (c | state) ^ state & 0x75;
            key += seed * key + (key + state);
            // The sign bit is cleared before % 5 so the index stays in 0..4.
            counts[((Integer.rotateLeft(key, 2) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Euclid-based like gcdMix; the starting branch decides whether uu is replaced by the constant
     * minus key squared, and how ss is derived.
     */
    public long gcdMixB(int a, int b) {
        int s = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int uu = 431968440;
        int key = reverseBytes ^ 0x19bf50b8;
        int ss;
        if (key - seed <= 431968440) {
            ss = s - (Integer.reverseBytes(key) ^ 0x19bf50b8);
            uu = 431968440 - key * key;
        } else {
            ss = s - ((s ^ key) - ((s | key) ^ s & 0x17f));
        }
        int v = uu + Integer.rotateRight(key, a & 0x1f);
        int y = key - Integer.rotateLeft(v, key & 0x1f);
        int c = y - (((y | a) ^ y & 0xc5) + (v + ss) * 973);
        // Both operands are at least 1, so the loop terminates with a positive gcd.
        long x = Math.abs((long) a) + (ss & 0xff) + 1L;
        long q = Math.abs((long) b) + (v & 0xff) + 1L;
        while (q != 0L) {
            long t = x;
            x = q;
            q = t % q;
        }
        // Addition binds first, so the gcd is xored with ss ^ (rotl(v, 19) + c).
        return x ^ (ss ^ Integer.rotateLeft(v, 19) + c);
    }

    /**
     * Runs value through a freshly created ui.Mixer and scrambles that result with seed; the
     * output is only as repeatable as mixValue.
     */
    public int mixHashed(int value) {
        int z = new Mixer().mixValue(value);
        int x = seed ^ z;
        int key = Integer.bitCount(x) ^ 0x19bf5317;
        // key ^ (key ^ x) cancels to x, so y starts equal to x.
        int y = key ^ (key ^ x);
        Integer.lowestOneBit(seed);
        for (int i = 0; i < 2; i++) {
            x += x ^ y;
        }
        // y ^ y is zero, so d = 0x19bf5317 ^ ((x + z) * 613).
        int d = 0x19bf5317 ^ (x + z) * 613 + (y ^ y);
        // Masking with 3 limits the selector to 0..3, so the default case handles 3.
        switch (((y | z) ^ y & 0x39d) & 3) {
            case 0: d -= y + z - (z ^ d); break;
            case 1: x -= d * d ^ y + x; break;
            case 2: x -= Integer.rotateLeft(d, z & 0x1f); break;
            default: d = y ^ Integer.lowestOneBit(x); break;
        }
        // Subtraction binds before the final ^, giving (rotl(y * d ^ d, 9) - y) ^ x.
        return Integer.rotateLeft(y * d ^ d, 9) - y ^ x;
    }

    /**
     * Returns a list of chunks of the first 64 characters in reverse order, cut where the low bit
     * of the register test is zero; cuts ignore spaces and character classes. Null text gives an
     * empty list.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431968275;
        int key = reverse ^ 0x19bf5013;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Three passes fold state with its own rotation and with key * state before key and
            // acc are updated from it.
            for (int k = 0; k < 3; k++) {
                state ^= Integer.rotateRight(state, state & 0x1f) + key * state;
            }
            key -= state * state;
            state = state * acc ^ Integer.rotateRight(key, state & 0x1f);
            acc -= Integer.lowestOneBit(state) ^ state ^ acc << (acc & 0x1f);
            b.append(c);
            if (((Integer.rotateLeft(acc, 28) - key ^ state) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Four counters over the first 64 characters taken from the end; each adds 1 to 4 from key's
     * low two bits.
     */
    public int[] histogramFour(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431968294;
        int key = reverse ^ 0x19bf5026;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int mix = state + (Integer.reverseBytes(c) ^ state);
            for (int k = 2; k > 0; k--) {
                // k runs 2 then 1; in the else branch acc becomes 0, since mix - mix is zero.
                if (Integer.rotateRight(acc, k & 0x1f) <= 29) {
                    acc ^= mix ^ key;
                } else {
                    acc = mix - mix;
                }
            }
            state = (key + acc) * 851 - (mix ^ Integer.bitCount(mix));
            acc ^= (state + state) * 779 - ((seed | acc) ^ acc & 0xf3);
            Integer.bitCount(c);
            for (int k = 0; k < 3; k++) {
                acc ^= key ^ key;
            }
            // Multiplication and subtraction bind first: key gains ((c + acc) * 231) ^ (acc -
            // key).
            key += (c + acc) * 231 ^ acc - key;
            // The sign bit is cleared before % 4 so the index stays in 0..3.
            counts[((Integer.rotateLeft(acc, 21) + key ^ state) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Branch-free scramble of value ^ seed.
     */
    public int scramble(int value) {
        int x = value ^ seed;
        int key = Integer.reverse(x) ^ 0x19bf5282;
        // x cancels, so uu is the constant 0x19bf5282 whatever value is; the input reaches the
        // result only through key.
        int uu = x ^ (0x19bf5282 ^ x);
        int xx = key + ((Integer.reverseBytes(uu) ^ key) - (uu - 431968898));
        // + binds before ^, so vv = xx ^ (431968898 + xx + rotl(431968898, 2)).
        int vv = xx ^ 431968898 + xx + Integer.rotateLeft(431968898, 2);
        int ww = Integer.rotateRight(uu, uu & 0x1f) ^ uu - vv;
        return ww ^ vv * ww
                ^ Integer.rotateLeft(0x19bf5282 ^ ((vv | 0x19bf5282) ^ vv & 0x392 ^ (seed + ww) * 301) ^ vv + vv, 18) ^ vv;
    }

    /**
     * Reversed chunking like chunkText, but a chunk closes when bit 2 (value 4) of the test value
     * is zero, regardless of bits 0 and 1.
     */
    public String[] chunkWithMask(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431968507;
        int key = reverse ^ 0x19bf50fb;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                if ((key + acc) * 385 > state) acc += (Integer.bitCount(state) ^ key)
                        - (Integer.reverse(seed) ^ key);
                else state ^= Integer.rotateRight(state, acc & 0x1f);
            }
            Integer.lowestOneBit(state);
            // state ^ state is zero, so each of the four passes subtracts (key + acc) * 243 from
            // key.
            for (int k = 0; k < 4; k++) key -= (key + acc) * 243 - (state ^ state);
            // Parses as acc -= acc ^ (acc & 0x38c) ^ (acc + c).
            acc -= (acc | acc) ^ acc & 0x38c ^ acc + c;
            state = acc - seed + (key + c) * 187;
            b.append(c);
            if (((Integer.rotateLeft(acc, 17) + key ^ state) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Euclid-based like gcdMix; the switch, on the low two bits of bitCount(key) ^ s, changes
     * either key or s before the operands are built.
     */
    public long gcdMixC(int a, int b) {
        int s = a ^ b ^ seed;
        int key = Integer.bitCount(s) ^ 0x19bf5147;
        int w = 431968583 + ((Integer.highestOneBit(s) ^ key) - (Integer.reverse(key) ^ s));
        switch ((Integer.bitCount(key) ^ s) & 3) {
            case 0: key ^= w; break;
            case 1: s = w + key; break;
            case 2: key = (key ^ Integer.highestOneBit(w)) + (s - s); break;
            default: s -= (key + key) * 363 ^ s - seed; break;
        }
        int v = Integer.reverse(seed) ^ key;
        int spread = w - (v + w * seed);
        int xx = s + (((spread | a) ^ spread & 0x3c1) - (spread << (a & 0x1f)));
        int uu = key ^ (key << (seed & 0x1f) ^ seed + spread);
        // xx - xx is zero, so yyuu equals spread.
        int yyuu = spread + (xx - xx);
        long x = Math.abs((long) a) + (xx & 0xff) + 1L;
        long y = Math.abs((long) b) + (yyuu & 0xff) + 1L;
        while (y != 0L) {
            long t = x;
            x = y;
            y = t % y;
        }
        // The gcd is xored with xx ^ (rotl(yyuu, 9) - uu).
        return x ^ (xx ^ Integer.rotateLeft(yyuu, 9) - uu);
    }

    /**
     * Folds up to 16 rows, skipping null rows; from each row it reads at most its first 16 entries
     * right to left, so entries past index 15 never affect the result. Null or empty input packs
     * the seed-only registers.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 431968360;
        int key = reverseBytes ^ 0x19bf5068;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            if (rows[i] == null) continue;
            int c = Math.min(rows[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = rows[i][c - 1 - j];
                int mix = key + (Integer.rotateRight(state, state & 0x1f) ^ acc << (seed & 0x1f));
                state ^= mix;
                int shift = acc & 0x1f;
                key = mix - (v + acc - Integer.rotateRight(acc, shift));
                acc = acc >>> shift ^ state >>> (key & 0x1f) ^ acc;
                for (int k = 0; k < 4; k++) {
                    // acc = t - seed * t is t * (1 - seed); with the initial seed each pass
                    // multiplies t by -528785.
                    int t = acc + (state + key);
                    acc = t - seed * t;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Six counters over the first 64 characters taken from the end, each character adding 1 to 4.
     */
    public int[] histogramSix(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 431969190;
        int key = reverseBytes ^ 0x19bf53a6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The product is masked to its low two bits; 2 and 3 both fall to the default.
            switch ((key + state) * 585 & 3) {
                case 0: acc -= state ^ key; break;
                case 1: key = (acc >>> (acc & 0x1f)) + (acc >> (state & 0x1f)); break;
                default: acc -= c + acc ^ state * state; break;
            }
            // state - state is zero, so s is key shifted left by its own low five bits.
            int s = (key << (key & 0x1f)) - (state - state);
            acc ^= acc + state;
            state -= acc + seed + (s >> (seed & 0x1f));
            key = s ^ (state ^ acc);
            // The sign bit is cleared before % 6 so the index stays in 0..5.
            counts[((Integer.rotateLeft(acc, 28) + key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Matrix fold with the same row, null and right-to-left rules as foldMatrix; acc is rebuilt
     * from key ^ state at each entry.
     */
    public long foldMatrixB(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 431968879;
        int key = reverseBytes ^ 0x19bf526f;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            if (rows[i] == null) continue;
            int c = Math.min(rows[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = rows[i][c - 1 - j];
                acc = key ^ state;
                // Runs once with k = 0: key ^ (key & 0x227) is key with those bits cleared, so the
                // branch is taken when key has no bits outside 0x227.
                for (int k = 0; k < 1; k++) {
                    if (((key | k) ^ key & 0x227) == k) {
                        state -= acc ^ key;
                    } else {
                        acc = acc - state - (key + key);
                    }
                }
                // state ^ (state & 0x23a) holds state's bits outside 0x23a, and subtracting it
                // leaves state & 0x23a.
                state -= (state | state) ^ state & 0x23a;
                int mix = key - ((state + acc) * 687 + (acc ^ state));
                // The element enters twice: its low five bits set the shift of mix, and its value
                // is xored in with acc.
                key = mix - (mix << (v & 0x1f) ^ mix + seed) ^ (v ^ acc ^ Integer.rotateLeft(acc, seed & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Each output depends on its element and all earlier ones; null input gives an empty array.
     */
    public int[] mixIntArrayB(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 431968312;
        int key = bitCount ^ 0x19bf5038;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // + binds before &, so the switch reads (state + v) & 3; 2 and 3 both take the
            // default.
            switch (state + v & 3) {
                case 0: state -= state * v; break;
                case 1: state -= key - v; break;
                default: key ^= ((state | v) ^ state & 0x1cc) - (Integer.reverse(key) ^ key); break;
            }
            state -= state * state - (Integer.reverseBytes(v) ^ state);
            // key ^ key is zero, so mix equals acc.
            int mix = acc - (key ^ key);
            int spread = (state + 1) * 793;
            int y = spread ^ (spread >>> (seed & 0x1f)) + (mix - mix);
            key = y + ((Integer.lowestOneBit(y) ^ y) - (v ^ state)) + seed * mix;
            acc = mix + (Integer.rotateRight(key, key & 0x1f) - (key ^ state));
            out[i] = Integer.rotateLeft(acc, 15) ^ state ^ key;
        }
        return out;
    }

    /**
     * Single-value scramble of value ^ seed with one selector-driven step and a four-pass key
     * update.
     */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x19bf521a;
        int acc = 431968794 + ((mixed >> (seed & 0x1f)) - (key + 431968794)) + (Integer.reverseBytes(key) ^ key);
        switch (acc + mixed & 3) {
            case 0: acc += (value | mixed) ^ mixed & 0x259; break;
            case 1: key += Integer.reverseBytes(seed) ^ acc ^ (mixed ^ key); break;
            case 2: key += acc >> (acc & 0x1f) ^ mixed >>> (key & 0x1f); break;
            case 3: mixed = (mixed + key) * 765 - mixed * key; break;
            default: key -= value + acc ^ (acc ^ key); break;
        }
        for (int k = 3; k >= 0; k--) {
            if (Integer.rotateLeft(acc, seed & 0x1f) > k) {
                // key | key is key, so this adds key's bits outside 0x37f to key.
                key += (key | key) ^ key & 0x37f;
            } else {
                key = acc & 0x2da ^ (acc | k);
            }
        }
        // (key | key) ^ key & 0x113 ^ key reduces to key & 0x113, so the result is mixed ^
        // (rotl(acc, 25) + (key & 0x113)).
        return mixed ^ Integer.rotateLeft(acc, 25) + ((key | key) ^ key & 0x113 ^ key);
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int lastMatchIndex(int[] values, int target) {
        // target seeds state, so the mixed value at each index depends on target and on all
        // earlier elements, and the same array can match at different positions for different
        // targets. Every element is checked, so a later match overwrites an earlier one; null or
        // empty input returns -1.
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 431969103;
        int key = reverse ^ 0x19bf534f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            state -= acc - v - (acc >>> (v & 0x1f));
            for (int k = 2; k > 0; k--) {
                state ^= acc - seed ^ (Integer.reverse(state) ^ state);
                // k is 2 then 1 and is or-ed into key before the xor with key & 0x37c and (acc +
                // acc) * 947.
                key += (key | k) ^ key & 0x37c ^ (acc + acc) * 947;
            }
            int mix = key - ((key ^ acc) - (key + key) * 967);
            acc -= mix + mix - ((seed | mix) ^ mix & 0x30b);
            key = Integer.rotateLeft(mix, mix & 0x1f);
            // Rotation and addition bind before ^, so the test compares (rotl(acc, 24) + key) ^
            // state with target.
            if ((Integer.rotateLeft(acc, 24) + key ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Single-value scramble of value ^ seed; value's low five bits set the shifts that build
     * spread.
     */
    public int twistInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.bitCount(mixed) ^ 0x19bf5179;
        int acc = key - (((mixed | key) ^ mixed & 0x228) + (mixed + mixed) * 935);
        int shift = value & 0x1f;
        int spread = 431968633 + (acc << shift ^ acc >>> shift);
        int twist;
        // When seed & 0x1f is 0 the shift leaves mixed as is and the else branch runs; for any
        // other shift count mixed >>> s equals mixed only when mixed is 0, so with the initial
        // seed (shift 18) the first branch runs for every nonzero mixed.
        if (mixed >>> (seed & 0x1f) != mixed) {
            twist = acc ^ spread + value;
            spread = Integer.rotateRight(twist, mixed & 0x1f) ^ (Integer.bitCount(value) ^ mixed);
        } else {
            twist = ((acc | spread) ^ spread & 0x37d) + Integer.rotateLeft(acc, acc & 0x1f);
        }
        // The inner shifts and rotation all use seed's low five bits; the outer rotation by 4 is
        // followed by xor with mixed and twist.
        return Integer.rotateLeft(Integer.rotateLeft(spread + (spread >> (seed & 0x1f)), seed & 0x1f) + (twist << (seed & 0x1f)), 4)
                ^ mixed ^ twist;
    }

    /**
     * Scramble of a, b and seed; a also enters the branch test alone, so swapping arguments can
     * change the result.
     */
    public int mixIntsB(int a, int b) {
        int mixed = b ^ a ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x19bf50b7;
        int acc;
        if ((a + mixed) * 409 != 431968439) {
            acc = mixed + (((key | mixed) ^ key & 0x137) + Integer.rotateRight(key, 23));
        } else {
            acc = mixed ^ 431968439 * mixed;
        }
        int spread = key + ((seed | acc) ^ acc & 0x1a2);
        // lowestOneBit(spread) ^ spread is spread with its lowest set bit cleared, so t is
        // spread's lowest set bit: 12 (0b1100) gives 12 - 8 = 4, and 0 stays 0.
        int t = spread - (Integer.lowestOneBit(spread) ^ spread);
        // t - t ^ x parses as 0 ^ x, so the rotated value is reverseBytes(acc) ^ acc; the result
        // is (that rotated by 11, minus t) ^ acc.
        return Integer.rotateLeft(t - t ^ (Integer.reverseBytes(acc) ^ acc), 11) - t ^ acc;
    }

    /**
     * Unlike the other chunkers this reads front to back, so joining the chunks gives the first 64
     * characters in their original order; a chunk closes when the low two bits of the test value
     * are zero. Null text gives an empty array.
     */
    public String[] chunkForward(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 431968331;
        int key = reverseBytes ^ 0x19bf504b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int mix = acc - (state - c + Integer.rotateLeft(state, key & 0x1f));
            int sum = state + (state + c);
            // sum | sum is sum, so key is sum with the bits of 0x1cb cleared.
            key = (sum | sum) ^ sum & 0x1cb;
            state = Integer.highestOneBit(sum) ^ mix;
            acc = mix ^ mix * state;
            for (int k = 0; k < 2; k++) {
                // The test uses acc, which the if branch changes, so the second pass can take a
                // different branch from the first.
                if ((acc + acc) * 103 >= 26) {
                    acc += state >>> (state & 0x1f);
                } else {
                    key = (key ^ Integer.highestOneBit(state)) + (acc >> (seed & 0x1f));
                }
            }
            b.append(c);
            if (((Integer.rotateLeft(acc, 13) + key ^ state) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same counting contract as countTokens with its own register schedule; keys are trimmed
     * tokens plus a 0..1f hex suffix, so equal tokens may split and different ones may merge.
     */
    public Map<String, Integer> countTokensB(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 431968608;
        int key = bitCount ^ 0x19bf5160;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            acc -= acc ^ key;
            int rotated = Integer.rotateLeft(key, acc & 0x1f);
            // The hash's low five bits set both the shift of acc here and the shift of state in
            // the test below.
            int shift = h & 0x1f;
            key = rotated ^ acc << shift;
            state -= key * acc;
            if (state >> shift < h) {
                key = Integer.lowestOneBit(key + ((state | h) ^ state & 0x1d7)) ^ state ^ h * acc;
            } else {
                acc = Integer.rotateLeft(key, key & 0x1f) - (h + state);
            }
            // Low two bits of reverse(acc) ^ state; 2 and 3 both take the default.
            switch ((Integer.reverse(acc) ^ state) & 3) {
                case 0: key ^= state ^ acc; break;
                case 1: state += (acc ^ state) + ((key | state) ^ key & 0x139); break;
                default: key ^= acc * key + (key + acc); break;
            }
            String s = tokens[i] == null ? "" : tokens[i].trim();
            String k = s + Integer.toHexString((Integer.rotateLeft(acc, 28) + key ^ state) & 0x1f);
            Integer count = out.get(k);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            out.put(k, next);
        }
        return out;
    }

    /**
     * Reads the first up to 32 elements from last to first and files each scrambled value v ^ key
     * under a bucket 0..3; buckets appear in first-use order and empty buckets are absent. The
     * stored numbers are not the inputs.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431968272;
        int key = reverse ^ 0x19bf5010;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            state -= (seed + key) * 707;
            // acc - acc is zero, so mix starts as key.
            int mix = key - (acc - acc);
            acc -= acc << (state & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc += Integer.reverseBytes(mix) ^ mix;
                mix += seed * mix ^ acc + k;
            }
            key = mix + acc * state;
            for (int k = 0; k < 4; k++) {
                state ^= acc - seed - (Integer.bitCount(state) ^ key);
                key += seed * acc;
            }
            // The sign bit is cleared before % 4 so the bucket stays in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ key) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ key);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, each reduced to lo by xoring its halves, into one packed long; null or
     * empty input packs the seed-only registers.
     */
    public long foldLongsB(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431968814;
        int key = reverse ^ 0x19bf522e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            int mix = state + ((state + acc) * 829 ^ Integer.rotateLeft(key, state & 0x1f)) - (Integer.lowestOneBit(acc) ^ key);
            // lo is only used in the else branch, so an element affects the fold only when seed *
            // mix < key.
            if (seed * mix >= key) {
                state = acc ^ key;
                acc = (state + key) * 429 - (acc >>> (acc & 0x1f));
            } else {
                state = mix - ((lo | mix) ^ mix & 0xb6);
            }
            acc -= Integer.reverse(acc) ^ acc;
            for (int k = 1; k >= 0; k--) {
                // k is 1 then 0 and is or-ed into state before comparing with k.
                if (((state | k) ^ state & 0x391) == k) {
                    state = seed + key;
                } else {
                    key = (seed | acc) ^ acc & 0xd2;
                }
            }
        }
        // Packed as in longSequence, with rotl(acc, 28) ^ state ^ key in the high half.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Running sums rather than XOR prefixes: each packed value is added with wrapping long
     * arithmetic, so out[i] - out[i - 1] gives element i's packed value.
     */
    public long[] prefixLongsB(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 431968438;
        int key = reverseBytes ^ 0x19bf50b6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The element's low five bits set both the arithmetic shift of acc and the right
            // rotation of mix.
            int shift = v & 0x1f;
            int shifted = acc >> shift;
            for (int k = 0; k < 2; k++) {
                key ^= key - key;
            }
            int mix = shifted - (seed ^ acc);
            // + binds before ^, so t = acc ^ (rotr(mix, shift) + (v + mix) * 349).
            int t = acc ^ Integer.rotateRight(mix, shift) + (v + mix) * 349;
            int rotated = Integer.rotateRight(mix, shift);
            acc = t + seed ^ rotated;
            for (int k = 0; k < 2; k++) {
                // acc - key != key means acc != 2 * key under wrapping; the chosen term is then
                // xored into mix.
                mix = (acc - key != key ? (mix >> (seed & 0x1f)) - (acc + mix) * 85 : mix >>> (key & 0x1f)) ^ mix;
            }
            sum += (long) (Integer.rotateLeft(acc, 6) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Euclid-based like gcdMix; the two-pass loop either xors s into key or replaces s before the
     * operands are built.
     */
    public long gcdMixD(int a, int b) {
        int s = a ^ b ^ seed;
        int key = Integer.reverseBytes(s) ^ 0x19bf513b;
        for (int i = 0; i < 2; i++) {
            if ((s + key) * 195 != key) {
                key ^= s;
            } else {
                s ^= s + 431968571;
            }
        }
        int x = s + (Integer.lowestOneBit(seed) ^ s);
        int y = key + 431968571 * x;
        int z = 431968571 - x * x;
        // Both operands are at least 1, so the gcd is positive.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        while (q != 0L) {
            long t = p;
            p = q;
            q = t % q;
        }
        // The gcd is xored with x ^ (rotl(z, 1) + y).
        return p ^ (x ^ Integer.rotateLeft(z, 1) + y);
    }

    /**
     * Returns one byte per input byte, up to 32; null gives an empty array. salt enters only
     * through the starting state.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int key = 0x19bf52cd ^ Integer.reverse(state);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // byte is signed, so the comparison below sees -128..127: 0xff is -1.
            byte v = data[i];
            int mix = (seed + key) * 139;
            int shift = key & 0x1f;
            // + binds before ^, so state = (state + ((key << (state & 0x1f)) - ((key | mix) ^ (key
            // & 0x19d)))) ^ (mix + key + (key << shift)).
            state = state + ((key << (state & 0x1f)) - ((key | mix) ^ key & 0x19d)) ^ mix + key + (key << shift);
            int t;
            if (((state | state) ^ state & 0x372) <= v) {
                t = mix + state * state;
                state -= (Integer.highestOneBit(key) ^ state) + (key >> shift);
            } else {
                t = mix - ((key ^ v) - (Integer.lowestOneBit(v) ^ state));
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 8) + key ^ state);
        }
        return out;
    }

    /**
     * One byte out per input byte, up to 32, with salt folded into the starting state; the signed
     * byte value is mixed into key, mix and state.
     */
    public byte[] mixBytesB(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 431968432;
        int key = reverseBytes ^ 0x19bf50b0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // Parses as key = (key + v) ^ (acc + acc); a byte of 0xff adds -1.
            key = key + v ^ acc + acc;
            int mix = state + (state - acc) ^ acc - seed + (acc + v);
            for (int k = 0; k < 2; k++) {
                acc ^= (seed + acc) * 483 + (Integer.bitCount(mix) ^ key);
            }
            int t = mix - ((Integer.highestOneBit(key) ^ acc) + (acc - acc));
            state = t + (((t | key) ^ t & 0x11d) - (key - v));
            out[i] = (byte) (Integer.rotateLeft(acc, 13) - key ^ state);
        }
        return out;
    }

    /**
     * Matrix fold with foldMatrix's row rules; per entry acc is rebuilt from seed and state, key
     * may change depending on bits of state, and state is then reset.
     */
    public long foldMatrixC(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431968607;
        int key = reverse ^ 0x19bf515f;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            if (rows[i] == null) continue;
            int c = Math.min(rows[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = rows[i][c - 1 - j];
                for (int k = 0; k < 4; k++) {
                    acc = (seed | state) ^ state & 0x1d6;
                }
                // Takes the two bits of state starting at position key & 0x1f; only the values 0
                // and 2 change key.
                int branch = state >>> (key & 0x1f) & 3;
                if (branch == 0) {
                    key -= (state & 0x61 ^ (state | state)) - (key >> (seed & 0x1f));
                } else if (branch == 2) {
                    key = acc - state;
                }
                // acc ^ acc is zero, so each entry ends with state at 0; offset is zero too, so
                // acc becomes acc + (key >>> 0), that is acc + key.
                state = acc ^ acc;
                int offset = key - key;
                acc = acc + ((key >>> (state & 0x1f)) + offset) + offset;
            }
        }
        return (long) (Integer.rotateLeft(acc, 9) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * XOR prefixes like prefixLongs: out[i] ^ out[i - 1] is element i's packed value.
     */
    public long[] prefixLongsC(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431968309;
        int key = reverse ^ 0x19bf5035;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int[] t = new int[3];
            int v = values[i];
            key = (key + state) * 969;
            int mix = (acc + seed) * 785;
            t[0] = state + state;
            // The only place the element enters: its low five bits set the arithmetic shift of
            // mix.
            t[1] = mix >> (v & 0x1f);
            t[2] = key - mix;
            for (int k = 0; k < 3; k++) {
                // Each pass adds t[k] ^ key to key.
                key += t[k] ^ key;
            }
            for (int k = 0; k < 4; k++) {
                mix -= mix >> (state & 0x1f);
                state -= Integer.rotateLeft(mix, mix & 0x1f);
            }
            state += ((key | mix) ^ key & 0xf3) + Integer.rotateLeft(key, key & 0x1f);
            acc = mix ^ key + key - key * mix;
            // Packed as in longSequence and xored into the running prefix.
            running ^= (long) (Integer.rotateLeft(acc, 3) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Byte mixer like mixBytes; null input gives an empty array and salt only sets the starting
     * state.
     */
    public byte[] mixBytesC(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 431968822;
        int key = reverse ^ 0x19bf5236;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            int mix = acc - state * key;
            // k counts down 3, 2, 1 and only enters the else branch's key update.
            for (int k = 3; k > 0; k--) {
                if (key >>> (seed & 0x1f) != state) {
                    state ^= Integer.reverse(key) ^ key;
                } else {
                    key ^= (mix + k) * 627 - (mix ^ state);
                }
            }
            // The byte is added before the final multiply by 299, so every later acc, state and
            // output depends on it.
            acc = (mix + (state * mix + Integer.rotateRight(key, seed & 0x1f)) + v) * 299;
            state -= state * acc ^ Integer.rotateRight(acc, state & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ state ^ key);
        }
        return out;
    }

    /**
     * Byte mixer that folds each signed byte into acc before updating key and state.
     */
    public byte[] mixBytesD(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 431968212;
        int key = reverse ^ 0x19bf4fd4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // data[i] is sign-extended when added to state.
            acc ^= (state + key) * 507 - (data[i] + state);
            key ^= (key >> (key & 0x1f)) + (state - seed);
            switch (key - key & 3) {
                case 0: key -= ((key | seed) ^ key & 0x2ea) + state * acc; break;
                case 1: state = (state ^ seed) + Integer.rotateLeft(state, state & 0x1f); break;
                case 2: key = (key + acc) * 255 + Integer.rotateRight(acc, acc & 0x1f); break;
                case 3: key -= acc ^ state; break;
                default: acc ^= state ^ seed ^ (Integer.reverse(key) ^ key); break;
            }
            // k counts 4 down to 1; the branch tests whether state rotated by key's low five bits
            // equals k.
            for (int k = 4; k > 0; k--) {
                if (Integer.rotateRight(state, key & 0x1f) == k) {
                    acc -= (key + key) * 847 + (state + acc);
                } else {
                    key ^= (acc ^ state) - (acc - acc);
                }
            }
            state = acc - state - (acc ^ acc);
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) + key ^ state);
        }
        return out;
    }

    /**
     * Scales each value by a factor f in 1..128 and divides by |key| + 1: with f - 1 = 3 and key =
     * -9, 5.0 gives 5.0 * 4.0 / 10.0 = 2.0. The divisor is at least 1, so NaN and infinities pass
     * through by IEEE rules rather than from division by zero. The registers never read the
     * values, so the factors depend only on seed and position.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431968879;
        int key = reverse ^ 0x19bf526f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int mix = acc + (key * key - (key + state) * 889);
            int[] terms = new int[2];
            terms[0] = (key + seed) * 89;
            terms[1] = seed * key;
            for (int t : terms) {
                key -= mix - t + Integer.rotateLeft(state, t & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                state += key - mix;
                key ^= Integer.reverseBytes(key) ^ mix;
            }
            Integer.rotateRight(key, state & 0x1f);
            state = (key + key) * 683;
            acc = mix ^ key * mix + (Integer.highestOneBit(mix) ^ key);
            // Casting key to double before Math.abs keeps Integer.MIN_VALUE positive as
            // 2147483648.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 29) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source map's iteration order, renaming each
     * key to prefix + key + hex of a register value that depends on the key's hash and on all
     * earlier entries. A null map gives an empty map and a null prefix is treated as "".
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431969023;
        int key = reverse ^ 0x19bf52ff;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            acc += (seed | state) ^ state & 0x19b;
            for (int i = 0; i < 2; i++) {
                if (state >>> (seed & 0x1f) == state) state += state * state ^ key + acc;
                else state ^= Integer.rotateLeft(key, state & 0x1f);
            }
            int mix = (acc | state) ^ acc & 0x320;
            int sum = state + mix;
            switch (sum * 925 & 3) {
                case 0: acc = state - seed ^ acc * mix; break;
                case 1: acc -= sum - seed * mix; break;
                case 2: acc += acc * mix; break;
                default: Integer.rotateLeft(state, h & 0x1f); break;
            }
            int spread = mix + (acc >> (h & 0x1f));
            state = acc + h;
            key = spread ^ (Integer.reverse(state) ^ acc) - (seed + spread);
            // toHexString prints the int unsigned, 1 to 8 lowercase hex digits. If two entries
            // produce the same new key, the later value replaces the earlier one at the earlier
            // position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 12) + key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same grouping as groupByBucket but with 14 buckets in a TreeMap, so buckets iterate in
     * ascending order 0..13; the stored numbers are v ^ key.
     */
    public Map<Integer, List<Integer>> groupByBucketTree(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 431969071;
        int key = reverseBytes ^ 0x19bf532f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int mix = acc + (seed + key);
            key -= Integer.rotateRight(key, key & 0x1f);
            Integer.highestOneBit(state);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                mix = key >>> (state & 0x1f);
            }
            state += state + v ^ key + v;
            acc = mix & 0x214 ^ (mix | state);
            // The sign bit is cleared before % 14 so the bucket stays in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 18) - key ^ state) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ key);
        }
        return out;
    }

    /**
     * count reaches the values only through the bit count of seed ^ count, so two counts whose xor
     * with seed has the same number of set bits give the same leading values; negative counts give
     * an empty list and 64 is the cap.
     */
    public List<Long> longSequenceB(int count) {
        int bitCount = Integer.bitCount(seed ^ count);
        int acc = 431968874;
        int key = bitCount ^ 0x19bf526a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {}
            // key gains (key | acc) ^ (key & 0x1de).
            key += (key | acc) ^ key & 0x1de;
            acc -= (key + acc) * 661;
            // The high half is (seed * acc) ^ (rotl(acc, 14) - key) and the low half is acc,
            // packed as in longSequence.
            out.add((long) (seed * acc ^ Integer.rotateLeft(acc, 14) - key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Each output depends on its element and the earlier ones; null gives an empty array.
     */
    public int[] mixIntArrayC(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431968225;
        int key = reverse ^ 0x19bf4fe1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            if ((state ^ key) == acc) {
                int rotated = Integer.rotateRight(acc, acc & 0x1f);
                acc = rotated ^ (seed ^ key ^ (rotated ^ state));
            } else {
                // Unsigned shift by the element's low five bits; this branch runs unless state ^
                // key equals acc.
                state >>>= v & 0x1f;
            }
            int x = key - (acc << (key & 0x1f));
            // Four passes alternate rebuilding x from state and resetting state from x, k and acc.
            for (int k = 0; k < 4; k++) {
                x ^= seed * state + (state + x) * 699;
                state = x ^ k ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            acc ^= x + seed + (acc - acc);
            key = x - (((seed | state) ^ state & 0x3be) - (Integer.lowestOneBit(state) ^ x));
            // The output is (rotl(acc, 16) + key) ^ state.
            out[i] = Integer.rotateLeft(acc, 16) + key ^ state;
        }
        return out;
    }

    /**
     * Same array contract as mixIntArray.
     */
    public int[] mixIntArrayD(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 431968872;
        int key = reverse ^ 0x19bf5268;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = acc - (key + key) * 553;
            // key cancels, so key becomes bitCount(mix), a value 0..32.
            key ^= Integer.bitCount(mix) ^ key;
            // Parses as acc = mix ^ ((state >> (v & 0x1f)) - (key ^ mix)).
            acc = mix ^ (state >> (v & 0x1f)) - (key ^ mix);
            for (int k = 0; k < 2; k++) {
                state ^= (acc ^ acc) + (Integer.highestOneBit(acc) ^ acc);
            }
            state -= acc >> (acc & 0x1f);
            out[i] = Integer.rotateLeft(acc, 3) ^ state ^ key;
        }
        return out;
    }

    /**
     * Same scaling contract as scaleDoubles, but the registers also read the low 32 bits of each
     * value's IEEE bit pattern.
     */
    public double[] scaleDoublesB(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 431968889;
        int key = bitCount ^ 0x19bf5279;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the pattern, so 1.0, 2.0 and 0.5, whose
            // low words are all 0, feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int sum = acc + state;
            int mix = key + sum;
            int x = state ^ sum * 89 - (acc ^ acc);
            for (int k = 4; k > 0; k--) {
                if ((Integer.lowestOneBit(acc) ^ mix) < acc) {
                    mix -= x;
                } else {
                    x ^= (x >> (k & 0x1f)) + (mix - k);
                }
            }
            if ((mix + seed) * 553 > 13) {
                // bits enter here through its highest one bit and its bit count.
                x = seed * mix + (Integer.highestOneBit(bits) ^ acc) - ((Integer.bitCount(bits) ^ acc) + ((mix | mix) ^ mix & 0x128));
            } else {
                acc += (seed | x) ^ x & 0x1f2;
            }
            key = mix + (mix >> (x & 0x1f));
            state = x - (bits + acc ^ acc * acc);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Same counting contract as countTokens: trimmed text plus a 0..1f hex suffix, with null
     * counted as "".
     */
    public Map<String, Integer> countStringsB(String[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x19bf52c9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int h = values[i] == null ? 0 : values[i].hashCode();
            // state ^ state is zero, so key is acc minus ((seed | 0x19bf52c9) ^ 9).
            int key = acc - (((seed | 0x19bf52c9) ^ 9) - (state ^ state));
            for (int k = 0; k < 2; k++) {
                state ^= (state + key) * 49 - Integer.rotateRight(state, seed & 0x1f);
            }
            int mix = state ^ (Integer.reverseBytes(seed) ^ key) + (431968969 >> (seed & 0x1f));
            // + binds before ^, so acc = (key + (reverse(mix) ^ mix)) ^ (431968969 + h).
            acc = key + (Integer.reverse(mix) ^ mix) ^ 431968969 + h;
            state = mix ^ mix - h;
            String s = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(431968969, 23) ^ state ^ acc) & 0x1f);
            Integer count = out.get(s);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            out.put(s, next);
        }
        return out;
    }

    /**
     * Same counting contract as countTokens, with a switch-driven first step per token.
     */
    public Map<String, Integer> countStringsC(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 431969169;
        int key = bitCount ^ 0x19bf5391;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int h = values[i] == null ? 0 : values[i].hashCode();
            // Shifts bind before &, so the selector is (key << (acc & 0x1f)) & 3; any shift of 2
            // or more clears those bits and picks case 0.
            switch (key << (acc & 0x1f) & 3) {
                case 0: state += key << (key & 0x1f); break;
                case 1: acc = (state + h) * 43 - (acc & 0x39f ^ (acc | h)); break;
                case 2: acc -= (acc | state) ^ acc & 0x350; break;
                case 3: key -= (state + h) * 807; break;
                default: state += state >>> (seed & 0x1f) ^ state - key; break;
            }
            int shift = h & 0x1f;
            int mix = key - (key << shift ^ Integer.rotateRight(state, shift));
            key = mix ^ mix + h;
            state = state - (Integer.rotateRight(acc, key & 0x1f) ^ (Integer.lowestOneBit(key) ^ key)) + (acc - h);
            acc -= key >> (acc & 0x1f);
            String s = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ key) & 0x1f);
            Integer count = out.get(s);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            out.put(s, next);
        }
        return out;
    }

    /**
     * Euclid-based like gcdMix: three passes of key = (w ^ seed) - key * w, then the gcd of |a|
     * and |b| raised by the low bytes of x and w plus one.
     */
    public long gcdMixE(int a, int b) {
        int key = Integer.reverse(a ^ b ^ seed) ^ 0x19bf52ef;
        int w = 431969007 - ((0x19bf52ef | a) ^ 0x31fa);
        for (int i = 0; i < 3; i++) key = (w ^ seed) - key * w;
        int x = Integer.reverseBytes(seed) ^ key;
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        while (q != 0L) {
            long t = p;
            p = q;
            q = t % q;
        }
        // The gcd is xored with x ^ (rotl(w, 18) - key).
        return p ^ (x ^ Integer.rotateLeft(w, 18) - key);
    }
}
