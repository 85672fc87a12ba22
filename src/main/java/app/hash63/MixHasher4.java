/*
 * Deterministic integer-mixing routines that turn ints, int arrays, strings, doubles and byte
 * arrays into derived longs, text, string chunks, keyed tallies, buckets, indices and bytes. Each
 * method loads a few local words from the public seed field and fixed constants, walks its input
 * while updating those words with rotate, shift, xor, add and multiply steps, and builds each
 * output from a final combination of them. Array inputs are capped at 32 elements and strings at
 * 64 characters, and a null input is treated as empty. The methods share no mutable state besides
 * seed, which none of them writes, so results depend only on the arguments and the current seed.
 * remix is the only method that calls out to another class.
 */
package app.hash63;

import app.hash17.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Non-cryptographic, deterministic mixing hasher.
 */
public final class MixHasher4 {

    /**
     * Public and mutable: every method reads it as a mix input, so assigning a new value changes
     * all later results, while two instances with equal seeds give equal outputs.
     */
    public int seed = 136644;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance produces
     * identical outputs until seed is reassigned.
     */
    public MixHasher4() {
        salt = 617403893L;
    }

    /**
     * Returns one running 64-bit value per element, so out[i] depends on every element up to i and
     * on the mix words carried across iterations; a null or empty input returns a zero-length
     * array.
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 617403956;
        int y = bitCount ^ 0x24ccd634;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // Elements past index 31 are never read, so two arrays that differ only after the
            // first 32 entries produce identical results.
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            int t = y ^ x * state;
            int u = Integer.rotateLeft(t, x & 0x1f) ^ t + state;
            int rounds = 3;
            while (rounds-- > 0) {
                // The two leading x terms cancel under xor, so each round adds x arithmetically
                // shifted right by u's low five bits.
                x += x ^ x ^ x >> (u & 0x1f);
                state += (x + u) * 33;
            }
            state ^= u >> (v & 0x1f);
            y = u - state ^ v * u;
            // Java precedence groups this as ((rotl(x,4) - y) ^ state) shifted into the high 32
            // bits, xored with x masked to its unsigned low 32 bits; the mask keeps x's sign from
            // filling the high half before acc is decreased by the word.
            acc -= (long) (Integer.rotateLeft(x, 4) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Pure function of x, y and seed. base is symmetric in x and y, but the rotation amount uses
     * only x's low five bits, so swapping the arguments can change the result.
     */
    public int combineInts(int x, int y) {
        int base = y ^ x ^ seed;
        int rev = Integer.reverse(base) ^ 0x24ccd847;
        int lo = base + 617404487 * base;
        int mid = rev + Integer.rotateLeft(rev, x & 0x1f);
        for (int r = 0; r < 3; r++) {
            // Three fixed rounds feed mid into lo through its bit-reversed form, so every bit of
            // mid can reach every bit position of lo.
            mid -= seed ^ 0x24ccd847 ^ ((0x24ccd847 | mid) ^ 7);
            lo += Integer.rotateLeft(617404487, 7) ^ (Integer.reverse(mid) ^ 0x24ccd847);
        }
        return Integer.rotateLeft(617404487, 9) - (mid + 617404487) * 235 ^ lo;
    }

    /**
     * Same output shape as mixLongs, but each 64-bit word is added to acc rather than subtracted,
     * and the high half is built from rotl(x,23) + y xored with state.
     */
    public long[] foldLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 617404254;
        int y = reverseBytes ^ 0x24ccd75e;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            int t = state + (y << (x & 0x1f) ^ x - x);
            int rounds = 3;
            do {
                t -= x - v - ((seed | y) ^ y & 0x347);
                x -= y - y ^ (y + rounds) * 199;
            } while (--rounds > 0);
            int u = t + Integer.rotateRight(t, t & 0x1f);
            x = (x << (seed & 0x1f)) - u * x - ((y | y) ^ y & 0x28f ^ Integer.rotateRight(y, y & 0x1f));
            // y is not assigned inside this loop, so state is rebuilt from seed and y alone; what
            // carries from one element to the next is x and acc.
            state = (seed + y) * 181;
            acc += (long) (Integer.rotateLeft(x, 23) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character per input
     * character, so the result length equals min(length, 64) and a null input yields the empty
     * string.
     */
    public String hashToText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 617404877;
        int y = reverse ^ 0x24ccd9cd;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = y - (Integer.reverse(y) ^ x);
            int u = x - ((state + x) * 887 - ((x | ch) ^ x & 0xb1));
            for (int r = 0; r < 2; r++) {
                // Each of the two rounds either mixes t with the current character or bumps state,
                // depending on whether the scaled sum u + t equals the round number.
                if ((u + t) * 737 != r) {
                    t ^= t - state + (u ^ ch);
                } else {
                    state += u ^ r;
                }
            }
            x = u ^ seed * state - Integer.rotateRight(state, state & 0x1f);
            // Two low bits choose the step: 0 adds to t, 1 xors x with itself minus state, and 2
            // or 3 both take the t subtraction.
            int branch = (Integer.reverse(x) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t -= (state ^ t) - (t ^ t);
                } else {
                    x ^= x - state;
                }
            } else {
                t += (state + state) * 695;
            }
            y = t ^ (seed + state) * 955;
            // Six mixed bits plus 32 keep every output character in the range 32 to 95, so a
            // masked value of 0 gives a space and 63 gives an underscore.
            builder.append((char) (((Integer.rotateLeft(x, 13) + y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Pure function of input and seed, with the branch at the end picking which of x or y absorbs
     * the extra mixing.
     */
    public int scramble(int input) {
        int h = seed ^ input;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 617404058;
        int y = reverseBytes ^ 0x24ccd69a;
        for (int r = 0; r < 4; r++) {
            // h -= h - input sets h to input, so from the first round h equals input and each
            // round adds y - input to x.
            h -= h - input;
            x += y - h;
        }
        if ((y ^ input) >= input) {
            y = y + y * h + input;
        } else {
            x = x - x ^ (Integer.bitCount(seed) ^ y);
        }
        int t = x * x ^ (h ^ x);
        int u = h + ((y << (t & 0x1f)) + (input + h));
        int w = y + y ^ u + u ^ u;
        int z = w + t;
        int k = y - (z * 689 - z);
        return w ^ Integer.rotateLeft(t, 15) - k;
    }

    /**
     * Walks the first 64 characters backwards, appending each to the current chunk and closing the
     * chunk when two low bits of the mix are zero. Joined in order, the pieces spell those
     * characters reversed, and no piece is ever empty because a chunk closes only right after an
     * append.
     */
    public String[] splitByHash(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 617404775;
        int y = bitCount ^ 0x24ccd967;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int rounds = 2;
            while (rounds-- > 0) {
                x -= (x + state) * 545;
                state += Integer.rotateRight(state, y & 0x1f) + (state ^ state);
            }
            x ^= y + y;
            int doubled = x + x;
            y = ((x + ch) * 175 ^ doubled) - doubled;
            builder.append(ch);
            if (((Integer.rotateLeft(x, 29) ^ state ^ y) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes a trailing partial chunk; an empty or null input leaves the list empty, giving a
        // zero-length array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Combines a seed-dependent mix with the gcd of the two arguments after each is offset by a
     * mixed byte plus one.
     */
    public long gcdMixLong(int x, int y) {
        int h = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int p = 617404487;
        int q = reverseBytes ^ 0x24ccd847;
        int state = seed;
        int r;
        // Only h times state equal to 3 takes the else path; every other product rewrites p and
        // derives r from h and x.
        if (h * state != 3) {
            p = 0x24ccd847 ^ h - q - ((h | state) ^ h & 0x2e6);
            r = h ^ h * x + (h ^ h);
        } else {
            r = h - 617404487 * state;
        }
        int t = p - q - p * p;
        int u = r ^ t - r;
        int w = p ^ u + state - (t - t);
        int k = u + (w * t - (state + w) * 485);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added byte plus one makes both operands at least 1, so the first remainder never divides
        // by zero. Example: x = 12 and y = 18 with both offset bytes 0 give 13 and 19; the loop
        // runs 13, 19 to 19, 13 to 13, 6 to 6, 1 to 1, 0, leaving g1 = 1.
        long g1 = Math.abs((long) x) + (k & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's gcd of the two offset inputs
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        // The int expression k ^ (rotl(w,16) + t) is sign-extended to long before the xor, so a
        // negative mix sets all high bits of the result.
        return g1 ^ (k ^ Integer.rotateLeft(w, 16) + t);
    }

    /**
     * Like foldLongs, each element's 64-bit word is added to a running acc, so out[i] is a prefix
     * sum of per-element words.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 617404291;
        int y = bitCount ^ 0x24ccd783;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            y = y + Integer.rotateRight(x, v & 0x1f) ^ (state ^ v);
            int t = state ^ (Integer.rotateRight(y, seed & 0x1f) ^ y - seed);
            // Xorshift by t's own low five bits; when those bits are zero (for example t = 32) the
            // shift is 0 and t ^ t makes state 0.
            state = t ^ t >>> (t & 0x1f);
            x ^= v * y ^ (x ^ state);
            acc += (long) (Integer.rotateLeft(x, 27) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Forward-order counterpart of splitByHash: characters are taken first to last and the live
     * ArrayList is returned, so callers may modify it.
     */
    public List<String> chunkByHashAlt(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 617404412;
        int y = reverseBytes ^ 0x24ccd7fc;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int t = x + ((x << (seed & 0x1f)) + (state ^ y));
            x = t + (state * y + (t ^ t));
            state += Integer.rotateLeft(y, state & 0x1f);
            Integer.rotateLeft(state, y & 0x1f);
            for (int r = 0; r < 2; r++) {
                state += seed * y ^ state * seed;
            }
            int u = y ^ Integer.highestOneBit(state);
            int rounds = 1;
            while (rounds-- > 0) {
                x = x - (Integer.reverseBytes(state) ^ state) - ((state + rounds) * 355 + (seed ^ state));
            }
            y = u ^ seed + state;
            builder.append(ch);
            // A chunk closes when the two low bits of this mix are zero; otherwise the character
            // stays in the open chunk.
            if (((Integer.rotateLeft(x, 24) + y ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Counts how often each tag occurs, where a tag is the trimmed key (or "" for null) followed
     * by a hex number from 0 to 1f. LinkedHashMap keeps tags in first-seen order.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 617404837;
        int y = reverse ^ 0x24ccd9a5;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String key = keys[idx];
            if (key != null) {
                key.hashCode();
            }
            // The mix never reads the key, so the hex suffix depends only on seed and the key's
            // position in the array.
            int t = x ^ (x + seed) * 677;
            int rotateRight = Integer.rotateRight(y, seed & 0x1f);
            int u = y - (rotateRight - state * seed);
            y = u ^ (t >>> (t & 0x1f)) - (u + state) * 955;
            x = (t ^ y ^ t * seed) - (((state | y) ^ state & 0x2f4) + (y + seed));
            Integer.rotateLeft(state, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                state ^= (seed + y) * 365 ^ state * state;
            }
            // The suffix is one or two hex digits, so distinct keys can meet in one tag: trimmed
            // "a" with suffix "1f" and "a1" with suffix "f" both give "a1f".
            String tag = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(x, 5) + y ^ state) & 0x1f);
            Integer existing = map.get(tag);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(tag, count);
        }
        return map;
    }

    /**
     * Splits the first 64 characters in forward order, closing a chunk when bits 0 and 2 of the
     * mix are both clear.
     */
    public String[] splitByMask(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 617403985;
        int y = reverse ^ 0x24ccd651;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            for (int r = 0; r < 3; r++) {
                // For each of three rounds, the byte-reversed x xored with state is compared to
                // the round number to pick how y is mixed.
                if ((Integer.reverseBytes(x) ^ state) != r) {
                    y -= x + y - ((x | y) ^ x & 0x11f);
                } else {
                    y ^= (Integer.reverseBytes(y) ^ y) + ((state | x) ^ state & 0x338);
                }
            }
            int t = y + (state >>> (seed & 0x1f));
            int shift = x & 0x1f;
            y = t ^ Integer.rotateLeft(t, shift);
            state += Integer.rotateLeft(state, shift) - (x >>> (y & 0x1f));
            x = (seed | y) ^ y & 0x9b;
            builder.append(ch);
            if (((Integer.rotateLeft(x, 8) - y ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns the index of the last element among the first 32 whose mix equals target, or -1 if
     * none matches; later matches overwrite earlier ones.
     */
    public int indexOfHash(int[] values, int target) {
        int h = seed ^ target;
        int reverse = Integer.reverse(h);
        int x = 617404811;
        int y = reverse ^ 0x24ccd98b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            y = y & 0x1d0 ^ (y | x);
            int t = h - Integer.rotateLeft(x, x & 0x1f);
            int u = x - ((t | y) ^ t & 0x32d);
            for (int r = 0; r < 4; r++) {
                y -= (u ^ Integer.reverseBytes(u)) - Integer.rotateRight(t, t & 0x1f);
                u = seed * t;
            }
            x = y >> (seed & 0x1f);
            h = (t + y) * 419 + (t << (t & 0x1f));
            // target enters both the starting h and this comparison, so the same array can match
            // at different positions for different targets.
            if ((Integer.rotateLeft(x, 12) - y ^ h) == target) {
                bestIndex = idx;
            }
        }
        return bestIndex;
    }

    /**
     * Same tag-and-count scheme as countHashedKeys, but the key's hashCode (0 for null) feeds t
     * and state, so each suffix depends on the key and on all earlier keys.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 617404519;
        int y = reverseBytes ^ 0x24ccd867;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String key = keys[idx];
            int keyHash;
            if (key == null) {
                keyHash = 0;
            } else {
                keyHash = key.hashCode();
            }
            y ^= y >>> (seed & 0x1f);
            // Two low bits choose one of three updates: 0 changes state, 1 changes y, and 2 or 3
            // both shift state into x.
            int branch = (Integer.reverse(x) ^ state) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    x += state >>> (x & 0x1f);
                } else {
                    y += Integer.rotateLeft(x, x & 0x1f);
                }
            } else {
                state -= (seed + y) * 31;
            }
            int t = state + (seed ^ x ^ state - keyHash);
            x += t ^ t;
            int rounds = 2;
            while (rounds-- > 0) {
                int u = t - ((t << (y & 0x1f)) + (t - t));
                t = u ^ ((seed | u) ^ u & 0x382) - (u ^ u);
            }
            state = t ^ Integer.highestOneBit(seed) ^ keyHash + y;
            String tag = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(x, 4) - y ^ state) & 0x1f);
            Integer existing = counts.get(tag);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters read last to first, closing a chunk whenever bit 2 of the
     * final mix is clear.
     */
    public List<String> chunkByMask(String s) {
        int state = seed;
        int x = 0x24ccd937 ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = x ^ seed;
            int u = state + (state + ch) * 509;
            int w = t - (u << (t & 0x1f));
            // Four-way choice on the low bits of w xor the character: 2 reshapes u, while 0, 1 and
            // 3 each subtract a different p ^ q from x.
            int branch = (w ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        u = w >> (w & 0x1f);
                    } else {
                        int p = u - x;
                        int q = (u + u) * 881;
                        x -= p ^ q;
                    }
                } else {
                    int p = Integer.rotateRight(w, seed & 0x1f);
                    int q = (w + x) * 785;
                    x -= p ^ q;
                }
            } else {
                int p = u * w;
                int q = x ^ u;
                x -= p ^ q;
            }
            state = u + (u + w);
            for (int r = 0; r < 2; r++) {
                int k = x ^ state - state;
                x = k - (w * state ^ k * r);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(w, 22) - x ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produces min(length, 32) bytes, each the low eight bits of a mix of x, h and y; null input
     * gives a zero-length array.
     */
    public byte[] xorBytes(byte[] input, int mask) {
        int h = mask ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 617404485;
        int y = reverseBytes ^ 0x24ccd845;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            int[] gates = new int[3];
            h ^= x >> (x & 0x1f) ^ (Integer.reverse(seed) ^ h);
            int t = x * h - ((y | y) ^ y & 0x6a);
            x = t + (h * t ^ h - t);
            gates[0] = x ^ y;
            gates[1] = h << (seed & 0x1f);
            gates[2] = (y + y) * 527;
            // Each pass overwrites y from h, so after the loop y is h rotated by gates[2]'s low
            // five bits, and gates[2] was built from the previous y.
            for (int k = 0; k < 3; k++) {
                y = Integer.rotateLeft(h, gates[k] & 0x1f);
            }
            out[idx] = (byte) (Integer.rotateLeft(x, 13) ^ h ^ y);
        }
        return out;
    }

    /**
     * Forward-order splitter that closes a chunk when bits 1 and 2 of the final mix are both
     * clear.
     */
    public List<String> chunkByRotation(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 617404153;
        int y = reverse ^ 0x24ccd6f9;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            Integer.bitCount(x);
            x = ((state | state) ^ state & 0x279) + Integer.rotateLeft(y, y & 0x1f);
            Integer.bitCount(y);
            for (int r = 0; r < 3; r++) {
                state += state << (state & 0x1f);
            }
            int t = x - x;
            state ^= Integer.rotateLeft(t, t & 0x1f);
            int branch = 3 & (state + state) * 97;
            if (branch != 0) {
                if (branch != 1) {
                    y = t - ((Integer.reverse(seed) ^ x) - state * state);
                } else {
                    y = t ^ state + t;
                }
            } else {
                y = t + ch + (state << (state & 0x1f));
            }
            builder.append(ch);
            if (((Integer.rotateLeft(x, 5) - y ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns the last matching index among the first 32 elements, or -1.
     */
    public int findHashIndex(int[] values, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int x = 617404735;
        int y = bitCount ^ 0x24ccd93f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = x ^ y >>> (seed & 0x1f);
            x = t + (h + y ^ Integer.rotateLeft(t, y & 0x1f));
            y += x - v + (h >>> (x & 0x1f));
            // h - h is 0, so zero or negative elements take this branch and positive ones take the
            // multiply-add path.
            if (h - h >= v) {
                int u = h ^ (Integer.lowestOneBit(seed) ^ h);
                h = u ^ seed + u;
            } else {
                h += v * y + y * y;
            }
            if ((Integer.rotateLeft(x, 8) ^ h ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Tags combine the trimmed key with a hex suffix from 0 to 1f; the key's hashCode enters k, so
     * equal keys at different positions can still get different suffixes.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 617404601;
        int y = reverseBytes ^ 0x24ccd8b9;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String key = keys[idx];
            int keyHash = key == null ? 0 : key.hashCode();
            int t = x - x;
            int u = state * x ^ t;
            y -= t;
            int rounds = 2;
            while (rounds-- > 0) {
                u ^= x & 0xe7 ^ (x | y);
                x = (seed + y) * 833;
            }
            int k = keyHash + y;
            x = k * 637;
            state = u - k * 931;
            String tag = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(x, 5) + y ^ state) & 0x1f);
            Integer existing = map.get(tag);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(tag, count);
        }
        return map;
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|u| + 1), where m is a seven-bit mix from 0
     * to 127. The factor is always positive and finite, so signs, zeros, infinities and NaN pass
     * through unchanged.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        int x = 617403967;
        for (; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the raw IEEE bit pattern, so values differing
            // only in their high bits contribute the same bits here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = state - (x - seed + Integer.rotateLeft(x, state & 0x1f));
            int rot = Integer.rotateLeft(x, t & 0x1f);
            state = t ^ (bits ^ x);
            int rounds = 1;
            while (rounds-- > 0) {
                if (rot >> (x & 0x1f) <= 3) {
                    rot += state;
                } else {
                    x += state - rot - (state + rot);
                }
            }
            int u = (seed + x) * 723 ^ rot;
            // Example: a value of 2.0 with a masked mix of 3 and u = -1 gives 2.0 * 4 / 2 = 4.0.
            // Converting u to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 10) - u ^ state) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and adds a weight from 1 to 4 to one of seven
     * bins, so the bin total lies between the character count and four times it.
     */
    public int[] sevenBucketHistogram(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 617403937;
        int y = bitCount ^ 0x24ccd621;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = x - (Integer.bitCount(x) ^ state);
            int u = y ^ y + state;
            for (int r = 0; r < 2; r++) {
                u = (u ^ Integer.highestOneBit(t)) + (state << (ch & 0x1f));
                t = Integer.rotateLeft(u, state & 0x1f);
            }
            x = t - t;
            y = u - ((seed | state) ^ state & 0x155);
            // Clearing the sign bit keeps the remainder in 0 to 6 even when the mix is negative.
            counts[((Integer.rotateLeft(x, 20) ^ state ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters read last to first, closing a chunk when bit 2 of the mix is
     * clear; the returned array is never null.
     */
    public String[] splitReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 617404446;
        int y = reverseBytes ^ 0x24ccd81e;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int rounds = 4;
            do {
                y *= x;
                state += (x + y) * 81 + (state + y) * 943;
            } while (--rounds > 0);
            state ^= Integer.lowestOneBit(seed) ^ y;
            int t = Integer.rotateLeft(x, seed & 0x1f) + (state >>> (y & 0x1f));
            int u = x + (x + ch + (t + x) * 437);
            int shift = u & 0x1f;
            for (int r = 0; r < 4; r++) {
                t = (Integer.highestOneBit(seed) ^ u) + (u - u);
            }
            y = t << shift ^ (Integer.bitCount(u) ^ t) ^ t;
            x = u - (seed + state - ((u | u) ^ u & 0x1f6));
            builder.append(ch);
            if (((Integer.rotateLeft(x, 4) + y ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces min(length, 32) mixed bytes from key and seed; a null input gives an empty array.
     */
    public byte[] maskBytes(byte[] input, int key) {
        int h = key ^ seed;
        int y = 0x24ccd812 ^ Integer.reverseBytes(h);
        int idx = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = input[idx];
            int t = h ^ y;
            h = Integer.rotateRight(t, seed & 0x1f);
            int u = t - y * y;
            // The comparison picks which bit-reversed word, y or h, is folded into y before
            // subtracting seed ^ h.
            y = y - ((Integer.rotateLeft(u, u & 0x1f) >= u ? Integer.reverse(y) : Integer.reverse(h)) ^ h)
                    - (seed ^ h);
            out[idx] = (byte) (Integer.rotateLeft(u, 28) - y ^ h);
        }
        return out;
    }

    /**
     * Runs input through a new ScrambleHasher first, and that result drives the rotation amounts,
     * the branch and the final combination.
     */
    public int remix(int input) {
        int mixed = new ScrambleHasher().scrambleInt(input);
        int h = seed ^ mixed;
        int t = Integer.reverseBytes(h) ^ 0x24ccd8e2 ^ 1237778756 - (617404642 + mixed) * 753;
        int shift = mixed & 0x1f;
        int u = (617404642 - ((t << shift) + (t >>> shift)) << shift) + Integer.rotateRight(t, shift);
        int w = t - ((Integer.highestOneBit(u) ^ u) - (t + t));
        // Small or negative values of u ^ h take the h update; larger values reshape u instead.
        if ((u ^ h) < 29) {
            h -= h - mixed + (w ^ h);
        } else {
            u ^= (u | u) ^ u & 0x2c4 ^ ((u | 1) ^ u & 0x252);
        }
        return Integer.rotateLeft(u, 22) - w ^ h;
    }

    /**
     * Resets state to seed for every element, so carry-over between elements comes only from x and
     * y, which change only on the first branch.
     */
    public int[] mixInts(int[] values) {
        int reverse = Integer.reverse(seed);
        int x = 617404779;
        int y = reverse ^ 0x24ccd96b;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            int state = seed;
            int shift = v & 0x1f;
            int t = y ^ state ^ y + state;
            if (state * x < x) {
                y -= y - t + (y ^ y);
                x ^= t + x ^ x * x;
            } else {
                t += t << shift ^ (t ^ x);
            }
            int u = t - (y + t) * 421;
            out[idx] = Integer.rotateLeft(x, 15) - y ^ u;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|y| + 1) with m from 0 to 127; the positive
     * factor preserves sign, zero, infinity and NaN.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 617404878;
        int y = bitCount ^ 0x24ccd9ce;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Doubling state each element moves its bits upward, so the branch bits below depend
            // on how many elements have been processed.
            state += state;
            int branch = (state ^ y) & 3;
            int t;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t = x - (state ^ state);
                    } else {
                        int k = (Integer.reverse(state) ^ x) + (x + bits);
                        t = x + k;
                    }
                } else {
                    int k = (seed + x) * 923 ^ (state + seed) * 75;
                    t = x + k;
                }
            } else {
                t = x ^ y + bits - Integer.rotateLeft(state, x & 0x1f);
            }
            int u = t ^ (bits ^ state ^ (Integer.lowestOneBit(bits) ^ y));
            y -= y - y;
            for (int r = 0; r < 3; r++) {
                int w = y - (Integer.reverse(y) ^ u);
                y = ((w | u) ^ u & 0x33) + (w + state);
            }
            int z = u - ((state >> (seed & 0x1f)) - (state ^ state));
            x = z - (z - seed + (Integer.highestOneBit(state) ^ y));
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 4) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same gcd scheme as gcdMixLong: offset inputs of at least 1 go through Euclid's loop, and the
     * gcd is xored with a sign-extended mix of w, z and q.
     */
    public long gcdChecksum(int x, int y) {
        int h = x ^ y ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x24ccd7b0;
        int u = h + (h * 617404336 - (h ^ h));
        int w = u - ((u | 0x24ccd7b0) ^ u & 0x13 ^ 0xdce84620);
        int p = 617404336 - ((w + x) * 907 + (617404336 + w));
        for (int r = 0; r < 2; r++) {
            p = t * ((Integer.bitCount(t) ^ p) + (p ^ Integer.bitCount(t)));
        }
        int q = t - (t + w);
        int z = p ^ (Integer.rotateRight(p, x & 0x1f) ^ (Integer.lowestOneBit(q) ^ q));
        long g1 = Math.abs((long) x) + (w & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (z & 0xff) + 1L;
        // Euclid's gcd of the two offset inputs
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        return g1 ^ (w ^ Integer.rotateLeft(z, 17) - q);
    }

    /**
     * Each output is computed from the chained state, x and y after that element, without a
     * running accumulator.
     */
    public int[] chainInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 617403993;
        int y = bitCount ^ 0x24ccd659;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int t = y ^ state - values[idx];
            state ^= state * state + (x - t);
            y = t + Integer.rotateRight(x, state & 0x1f);
            x = state ^ state ^ (Integer.bitCount(y) ^ state);
            out[idx] = Integer.rotateLeft(x, 14) ^ state ^ y;
        }
        return out;
    }

    /**
     * Prefix-sum form: acc adds each element's 64-bit word, built from rotl(x,21) - y xored with
     * state in the high half and x's unsigned bits in the low half.
     */
    public long[] sumLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 617404571;
        int y = reverse ^ 0x24ccd89b;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            int shift = x & 0x1f;
            int t = state ^ Integer.rotateLeft(x, shift) - (seed + state) * 591;
            state = t + ((Integer.reverse(x) ^ y) - Integer.rotateRight(y, t & 0x1f));
            int u = x + (state + x) * 437;
            y = y + ((y >> shift) + x * v) + (v + state) * 45;
            // The rare case where the reversed u xored with state equals 28 mixes y into x instead
            // of state.
            if ((Integer.reverse(u) ^ state) != 28) {
                x = u ^ ((u | state) ^ u & 0x297);
            } else {
                x = u - ((y | y) ^ y & 0x33e);
            }
            acc += (long) (Integer.rotateLeft(x, 21) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mix equals target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int h = seed ^ target;
        int reverse = Integer.reverse(h);
        int x = 617404474;
        int y = reverse ^ 0x24ccd83a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = y - (h << (x & 0x1f));
            x = x + t ^ h >> (v & 0x1f);
            int u = (h >> (t & 0x1f)) - (h + seed);
            y = u ^ (u ^ x);
            h = x * u + ((seed | x) ^ x & 0x129);
            if ((Integer.rotateLeft(x, 11) ^ h ^ y) == target) {
                hit = idx;
            }
        }
        return hit;
    }

    /**
     * Reads the first 64 characters last to first and closes a chunk whenever bit 0 of the mix is
     * clear.
     */
    public List<String> chunkByBits(String s) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x24ccd897;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            if (((x | x) ^ x & 0xbd) >= 1) {
                state ^= (617404567 + x) * 57 - (x & 0x265 ^ (x | ch));
            }
            int t = state + seed + (state ^ seed);
            x = t + ((Integer.lowestOneBit(seed) ^ 0x24ccd897) - t * t) - (0x24ccd897 ^ state);
            int shift = ch & 0x1f;
            Integer.rotateRight(x, shift);
            Integer.highestOneBit(seed);
            for (int r = 0; r < 4; r++) {
                x -= Integer.reverseBytes(x) ^ 0x24ccd897;
            }
            state = state - ((x << 23) + (state + ch)) - seed - Integer.rotateLeft(x, shift);
            builder.append(ch);
            if (((Integer.rotateLeft(617404567, 22) - x ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Reads the first 64 characters last to first, closing a chunk only when the low three bits of
     * the mix are all zero.
     */
    public List<String> chunkByParity(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 617404318;
        int y = reverse ^ 0x24ccd79e;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = state + (y + y) * 903;
            int u = y + (Integer.lowestOneBit(x) ^ x);
            int w;
            if (x + ch != t) {
                w = t ^ t;
                u ^= ((w | u) ^ w & 0x2c8) + (Integer.bitCount(w) ^ u);
            } else {
                w = t ^ ((x | ch) ^ x & 0x49 ^ u - ch);
            }
            for (int r = 0; r < 4; r++) {
                // Each of four rounds compares a masked mix of x and w with the round number to
                // decide whether x or u is replaced.
                if (((x | w) ^ x & 0x2cc) > r) {
                    x = seed * u;
                } else {
                    u = x + w;
                }
            }
            y = u - (u * x - (w << (seed & 0x1f)));
            state = w - (Integer.reverseBytes(w) ^ y);
            builder.append(ch);
            if (((Integer.rotateLeft(x, 16) ^ state ^ y) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Pure function of v and seed with no loop; every step is a fixed combination of rotations,
     * byte reversals and multiplies.
     */
    public int rehashInt(int v) {
        int h = seed ^ v;
        int t = Integer.reverseBytes(h) ^ 0x24ccd70a;
        int u = h + (seed ^ 0x24ccd70a ^ ((t | t) ^ t & 0x323));
        int w = u - (u >> 10);
        int p = 0x24ccd70a ^ (Integer.reverseBytes(w) ^ t) - Integer.rotateRight(w, 0);
        int q = w - Integer.rotateRight(w, w & 0x1f);
        int r = t ^ (seed ^ q) + (p + q) * 735;
        int z = q - (q * v - (Integer.highestOneBit(v) ^ q));
        return Integer.rotateLeft(p, 2) + r ^ z;
    }

    /**
     * Input bytes enter the mix, where they are sign-extended to int, so bytes from -128 to 127
     * shape both the comparison and y's update.
     */
    public byte[] xorStream(byte[] input, int key) {
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 617404497;
        int y = reverseBytes ^ 0x24ccd851;
        int idx = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = input[idx];
            if (Integer.rotateRight(x, h & 0x1f) < b) {
                x -= Integer.rotateLeft(x, b & 0x1f);
            }
            int t = y - seed;
            h = t + (Integer.bitCount(t) ^ t ^ Integer.rotateRight(t, x & 0x1f));
            // Because b is sign-extended, a negative byte sets all high bits of b | x, changing y
            // far more than a positive one.
            y += (b | x) ^ x & 0x1c9;
            out[idx] = (byte) (Integer.rotateLeft(x, 18) + y ^ h);
        }
        return out;
    }

    /**
     * Sorts each value into one of 13 buckets. TreeMap keeps bucket keys in ascending order, and
     * each list keeps input order, but what is stored is v ^ y, not the original value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 617404015;
        int y = reverse ^ 0x24ccd66f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = state ^ (y ^ state);
            int u = t ^ (t >>> (v & 0x1f)) - ((y | y) ^ y & 0x395);
            int branch = (y + u) * 483 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = u + (x - y);
                } else {
                    state = u ^ (y << (y & 0x1f) ^ u + u);
                }
            } else {
                state = ((u | u) ^ u & 0x37d) + (u ^ u);
            }
            x += (y & 0xc9 ^ (seed | y)) - (state + v);
            y = (Integer.rotateRight(state, 0) ^ x * x) + (state * state ^ (seed + state) * 623);
            // Masking off the sign bit before % 13 keeps bucket numbers between 0 and 12.
            int bucket = ((Integer.rotateLeft(x, 22) + y ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Three-bin weighted histogram over the first 64 characters in forward order; each character
     * adds 1 to 4 to one bin.
     */
    public int[] histogram(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 617404742;
        int y = bitCount ^ 0x24ccd946;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] hist = new int[3];
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            state -= Integer.reverseBytes(ch) ^ x;
            int rounds = 4;
            do {
                if (y - state > y) {
                    y += Integer.reverse(seed) ^ state;
                } else {
                    state ^= y - seed;
                }
            } while (--rounds > 0);
            // This choice depends only on x and seed, not on the current character.
            int branch = x * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y += x + state + (ch + x) * 859;
                } else {
                    y ^= x * state;
                }
            } else {
                state ^= ch ^ x;
            }
            y ^= (y ^ y) - (y + x) * 427;
            x += x ^ y ^ (seed + state) * 271;
            hist[((Integer.rotateLeft(x, 15) - y ^ state) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds one mixed int per element and sorts those derived values, not the inputs; n is at
     * most 32, so the quadratic sort stays small.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 617404249;
        int y = reverse ^ 0x24ccd759;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            x = (state ^ v) + (y >>> (x & 0x1f));
            int t = y - (x >> (seed & 0x1f));
            state -= t ^ v;
            int rounds = 2;
            while (rounds-- > 0) {
                x += t - state;
                t ^= t - rounds - (state >>> (state & 0x1f));
            }
            y = t ^ v + state - t * x;
            out[idx] = Integer.rotateLeft(x, 21) + y ^ state;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest extreme found. Example: derived [5, -2, 9]
                // becomes [-2, 5, 9] ascending and [9, 5, -2] descending.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Xor-chained form: acc ^= each word, so out[i] ^ out[i-1] recovers the word for element i,
     * and out[0] is the first word itself.
     */
    public long[] accumulateChecksums(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 617404884;
        int y = bitCount ^ 0x24ccd9d4;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            int rounds = 2;
            do {
                if (y * state < y) {
                    state += ((y | y) ^ y & 0x23c) + x * v;
                } else {
                    state ^= x * state + (y >> (state & 0x1f));
                }
            } while (--rounds > 0);
            y = ((seed | x) ^ x & 0x16a) - (x ^ x);
            int t = state ^ (x ^ v);
            state = t ^ t - v - (y + t) * 437;
            x += (v | y) ^ y & 0x127;
            acc ^= (long) (Integer.rotateLeft(x, 20) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Same mix-then-selection-sort shape as sortInts, with a different mix per element; the
     * outputs are derived values in sorted order.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 617404562;
        int y = reverseBytes ^ 0x24ccd892;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            state += y >> (x & 0x1f);
            int t = x + ((y ^ v) + (y - v));
            int u = t ^ ((t + t) * 987 ^ (Integer.bitCount(t) ^ y));
            x = u - ((y + u) * 459 ^ y >>> (state & 0x1f));
            for (int r = 0; r < 2; r++) {
                int w = state - (Integer.lowestOneBit(state) ^ state ^ (state ^ x));
                state = w - (w ^ y);
            }
            out[idx] = Integer.rotateLeft(x, 11) + y ^ state;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Pure function of v and seed; two low bits of t choose whether h changes, x is rebuilt from
     * h, or x is set to a fixed value.
     */
    public int finalizeInt(int v) {
        int h = seed ^ v;
        int bitCount = Integer.bitCount(h);
        int x = 617404063;
        int y = bitCount ^ 0x24ccd69f;
        int t = y + (Integer.rotateLeft(617404063, y & 0x1f) ^ (h + v) * 783);
        int branch = (0x24ccd69f ^ t) & 3;
        if (branch != 0) {
            if (branch != 1) {
                h -= t * h - (h + t);
            } else {
                x = 0x24ccd69f ^ (h << (seed & 0x1f) ^ h >>> (v & 0x1f));
            }
        } else {
            x = 617404063 + Integer.rotateLeft(617404063, 31);
        }
        int u = h + (Integer.rotateLeft(h, x & 0x1f) ^ Integer.rotateLeft(t, h & 0x1f));
        return u ^ Integer.rotateLeft(x + (x - v + x * seed), 3) - ((u | seed) ^ u & 0x304 ^ t);
    }

    /**
     * The gcd step uses |x| offset by a seed-derived byte plus 1 and |y| offset by a fixed 192,
     * and the result xors that gcd with a mix of z and w.
     */
    public long pairChecksum(int x, int y) {
        int h = x ^ y ^ seed;
        Integer.bitCount(h);
        int t = Integer.highestOneBit(x) ^ h ^ (h + 617404607) * 879;
        int rounds = 3;
        while (rounds-- > 0) {
            t -= Integer.rotateLeft(t, h & 0x1f);
            // The arithmetic shift leaves 0 for non-negative t and -1 for negative t, so the next
            // round rotates by either 0 or 31 bits.
            h = t >> 31;
        }
        int u = h ^ (Integer.reverseBytes(x) ^ h);
        int w = t + t - (u - x);
        for (int r = 0; r < 4; r++) {
            int k = w - (u ^ x);
            w = k ^ (u ^ k);
        }
        int z = seed ^ 0x24ccd8bf;
        long g1 = Math.abs((long) x) + (z & 0xff) + 1L;
        long g2 = Math.abs((long) y) + 191 + 1L;
        // Euclid's gcd of the two offset inputs
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        return g1 ^ (z ^ Integer.rotateLeft(617404607, 10) ^ w);
    }

    /**
     * Each input byte changes h only when the comparison succeeds; otherwise t takes a seed-based
     * mix and the byte has no effect.
     */
    public byte[] cipherBytes(byte[] input, int passKey) {
        int h = passKey ^ seed;
        int reverse = Integer.reverse(h);
        int x = 617404743;
        int y = reverse ^ 0x24ccd947;
        int idx = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = input[idx];
            y += ((x | h) ^ x & 0x1bb) + Integer.rotateLeft(y, y & 0x1f);
            h ^= Integer.reverse(y) ^ x ^ y - y;
            int t = x + (x + x - y * h);
            int rounds = 3;
            do {
                int k = h ^ y;
                t -= k;
                y = (y + t) * 489 ^ k;
            } while (--rounds > 0);
            // The branch compares the bit-reversed seed xored with t against h as signed ints.
            if ((Integer.reverse(seed) ^ t) >= h) {
                h += (b + h) * 975;
            } else {
                t += Integer.reverseBytes(seed) ^ t ^ y * 535;
            }
            x = t + (y + y);
            out[idx] = (byte) (Integer.rotateLeft(x, 4) ^ h ^ y);
        }
        return out;
    }
}
