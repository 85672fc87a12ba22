/*
 * Deterministic mixing routines turn strings, int, long, byte and double arrays, int matrices,
 * token arrays and string maps into hash ints, packed longs, bucket histograms, re-keyed maps,
 * chunk lists and printable text. Each method starts from the seed field plus fixed constants and
 * runs a loop over the input that updates local words (h, h2, h3, state) with rotations, shifts,
 * wrapping multiplications and branch-selected updates; the output is read from those words. No
 * method writes a field, so calls are independent and need no order, but the public, mutable seed
 * feeds every result. Null arrays, strings and maps count as empty, and inputs are cut to their
 * first 32 elements, 64 characters or 16x16 cells before mixing. Methods returning long put one
 * derived int in the high 32 bits and h, zero-extended, in the low 32 bits.
 */
package app.hash22;

import app.hash135.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing over strings, arrays and maps.
 * Array inputs are capped at 32 elements (16x16 for matrices), strings at 64 characters.
 */
public final class HashMixer7 {
    /**
     * Every method reads seed as its starting value, and no method assigns it, so concurrent calls
     * see the same value unless outside code changes it. Many methods use seed & 0x1f as a shift
     * or rotate count; for the initial 585896 that is 8, because 585896 = 18309 * 32 + 8.
     */
    public int seed = 585896;
    public final long salt = 666295742L;

    /**
     * Counts the first 32 tokens under keys made of the trimmed token (empty for null) plus a hex
     * suffix taken from the running state. The state carries over from earlier tokens, so equal
     * tokens can get different suffixes and land under different keys. The map keeps the order in
     * which keys first appear.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = seed;
        int h = 666296414;
        int h2 = Integer.reverseBytes(state) ^ 0x27b6e05e;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // The hash comes from the untrimmed token, while the key uses the trimmed text, so "
            // a" and "a" feed different hashes but share the same key prefix.
            int tokenHash = token == null ? 0 : token.hashCode();
            int t = state ^ h2;
            for (int k = 0; k < 3; k++) {
                int u = h2 - (((h | tokenHash) ^ h & 0x361) + (t >> (h2 & 0x1f)));
                h2 = u ^ ((u | u) ^ u & 0x1a0 ^ (t + u) * 79);
            }
            int u = h + ((h2 >> (tokenHash & 0x1f)) + (t - tokenHash));
            h = u ^ (t + h2) * 961 + (Integer.bitCount(u) ^ h2);
            state = t - (Integer.rotateRight(h2, h & 0x1f) ^ (h2 ^ h));
            // & 0x1f limits the suffix to 0..31, which toHexString prints as "0" through "1f",
            // e.g. 26 gives "1a". The suffix length varies, so different tokens can build the same
            // key, such as "a" + "11" and "a1" + "1".
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) ^ state ^ h2) & 0x1f);
            // merge stores 1 for a new key and adds 1 to an existing count, so the values always
            // sum to the number of tokens processed.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Starts from value ^ seed and runs one mixing round for each character position, up to 64.
     * The result XORs h2 rotated left by 15 with h and h3.
     */
    public int mixString(String input, int value) {
        int h = value ^ seed;
        int h2 = 666296737;
        int h3 = Integer.reverse(h) ^ 0x27b6e1a1;
        String safe = input != null ? input : "";
        // Characters past the 64th add no rounds. An empty or null input runs no rounds, so the
        // result comes straight from the starting words.
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            safe.charAt(i);
            h2 -= Integer.bitCount(h2) ^ h3;
            int t = Integer.reverse(seed) ^ h3;
            // + binds tighter than ^, so this is (h + h3 + seed) ^ t.
            int mix = h + h3 + seed ^ t;
            h3 ^= Integer.rotateLeft(mix, h3 & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
            for (int k = 0; k < 3; k++) mix = mix * h3 + (h3 - seed);

            h = mix + (mix + mix + (h2 - seed));
        }
        return Integer.rotateLeft(h2, 15) ^ h ^ h3;
    }

    /**
     * Builds a 14-bin histogram from the first 64 characters, read from last to first. Each
     * character adds a weight of 1 to 4 to one bin chosen by the running words. The bins sum to
     * between len and 4 * len; for example, 10 characters give a total from 10 to 40.
     */
    public int[] bucketCounts14(String input) {
        int state = seed;
        int h = 666295982;
        int h2 = Integer.reverse(state) ^ 0x27b6deae;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the truncated prefix backwards, so for a 100-character
            // string it reads positions 63 down to 0, not the last 64 characters.
            char c = safe.charAt(len - 1 - i);
            for (int k = 0; k < 3; k++) {
                state ^= (h + c) * 565;
                h2 ^= h2 >>> (seed & 0x1f);
            }
            h2 -= (state + h2) * 117 - (h2 + h) * 831;
            int t = state ^ ((h | c) ^ h & 0x24 ^ h << (seed & 0x1f));
            int sw = h - h & 3;
            switch (sw) {
                case 0 -> h = Integer.rotateRight(h2, h2 & 0x1f);
                case 1 -> h2 -= seed * t;
                case 2 -> h += h2 * c;
                default -> h2 ^= sw != 3 ? h2 + t : t + h2 - (Integer.reverse(c) ^ h2);
            }
            state = t ^ ((h | c) ^ h & 0xec) + (h2 << (c & 0x1f));
            // & 0x7fffffff clears the sign bit, so % 14 always yields 0..13. For example, a mix of
            // -1 becomes 2147483647, which lands in bin 1. The weight (h2 & 3) + 1 is 4 when h2 is
            // -1.
            buckets[((Integer.rotateLeft(h, 30) - h2 ^ state) & 0x7fffffff) % 14] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Starts from value ^ seed and runs one round for each of the first 64 positions, counting
     * down. Each round recomputes t from h3 and h, rebuilds h and h2 from it, then adds the new h2
     * into h3, so h3 accumulates every round's h2.
     */
    public int hashStringReversed(String input, int value) {
        int h = value ^ seed;
        int h2 = 666296309;
        int h3 = Integer.reverse(h) ^ 0x27b6dff5;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            safe.charAt(len - 1 - i);
            int t = h3 * h - (h2 + h3) * 321;
            int u = h + (t + t) * 943;
            h = u - (seed * u - ((u | t) ^ u & 0x20));
            // >>> fills with zeros, so a negative h3 shifted by t & 0x1f becomes non-negative
            // before t is added; a shift of 0 leaves h3 unchanged.
            h2 = (h3 >>> (t & 0x1f)) + t;
            h3 += h2;
        }
        return Integer.rotateLeft(h2, 31) ^ h ^ h3;
    }

    /**
     * Mixes one int with seed in straight-line code. Two derived parts are added into h2 in order,
     * and the result XORs u, a constant rotated by 16, and w built from the updated h2.
     */
    public int scrambleInt(int value) {
        int[] parts = new int[2];
        int h = seed ^ value;
        int h2 = Integer.reverse(h) ^ 0x27b6de9e;
        // Precedence groups this as (((h + C) * 409 + (C >> s)) - value) ^ ((C + value) * 503),
        // where C is the repeated constant and s is h2 & 0x1f.
        int t = (h + 666295966) * 409 + (666295966 >> (h2 & 0x1f)) - value ^ (666295966 + value) * 503;
        int u = (value | t) ^ t & 0x13 ^ t;
        parts[0] = u + u;
        parts[1] = u * h2;
        for (int k = 0; k < 2; k++) {
            h2 += parts[k];
        }
        // Groups as (h2 + h2 - seed * C) ^ h2. All products wrap in 32 bits.
        int w = h2 + h2 - seed * 666295966 ^ h2;
        return u ^ Integer.rotateLeft(666295966, 16) ^ w;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex suffix, with the
     * value passed through String.valueOf. The hash chains from entry to entry, so each suffix
     * depends on every earlier key in the map's iteration order. A null map gives an empty map,
     * and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 666295838;
        int h2 = Integer.bitCount(state) ^ 0x27b6de1e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String safe = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then drives both the
            // hash and the new key.
            String k = String.valueOf(e.getKey());
            int keyH = k.hashCode();
            for (int i = 0; i < 2; i++) {
                h = Integer.rotateLeft(h, state & 0x1f) ^ (state ^ keyH);
                h2 ^= h2 - h + (Integer.bitCount(h) ^ h2);
            }
            state = ((seed | h2) ^ h2 & 0x25a) + (state + h) * 419;
            int t = h2 + (state - keyH);
            int j = 0;
            while (j < 3) {
                state += (Integer.bitCount(t) ^ h) + (Integer.reverse(h) ^ h);
                t ^= state + t ^ (state ^ state);
                j++;
            }
            h2 = h * h + ((h | state) ^ h & 0x3b3);
            // The suffix is the full 32-bit value in unpadded hex, 1 to 8 characters long. If two
            // entries build the same key, put keeps the later value.
            out.put(safe + k + Integer.toHexString(Integer.rotateLeft(h, 8) ^ state ^ h2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Starts from initial ^ seed and runs one round per position, up to 64. h -= h - seed leaves h
     * equal to seed after the first round, so later rounds see h as seed.
     */
    public int reduceString(String input, int initial) {
        int h = initial ^ seed;
        int h2 = 666296405;
        int h3 = Integer.reverse(h) ^ 0x27b6e055;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            safe.charAt(i);
            int t = h2 + ((seed ^ h) - (h3 ^ h3));
            int shift = h3 & 0x1f;
            Integer.rotateRight(h3, shift);
            for (int k = 0; k < 4; k++) {
                t += h - h3;
            }
            h -= h - seed;
            h2 = t - Integer.rotateLeft(h3, shift);
        }
        return Integer.rotateLeft(h2, 10) + h3 ^ h;
    }

    /**
     * Maps each of the first 32 values through a running hash and then sorts the mapped values.
     * The result is a sorted array of derived ints, not the input reordered. A null or empty input
     * gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int h = 666295889;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (h + state) * 579;
            int zero = t ^ t;
            int u = t ^ state;
            state = (zero ^ u) - (Integer.bitCount(state) ^ zero);
            int w = u + zero;
            // w is u + zero, and zero is t ^ t, which is 0, so this tests whether u exceeds 4 in
            // signed terms; negative u takes the else branch.
            if (w > 4) {
                h = u + ((state >> (v & 0x1f)) - w * 265);
                state -= Integer.bitCount(state) ^ state;
            } else {
                h = zero * zero + (v ^ state) ^ u;
            }
            out[i] = Integer.rotateLeft(h, 1) ^ state ^ zero;
        }
        // Selection sort
        int start = 0;
        // Each pass finds the extreme of out[start..n-1] and swaps it to start. With at most 32
        // elements that is at most 496 comparisons.
        while (start < n) {
            int end = start + 1;
            int idx = start;
            while (end < n) {
                // The strict comparison keeps the first of equal candidates. Example in ascending
                // order: {3,1,2} becomes {1,3,2} after the first pass and {1,2,3} after the
                // second.
                if (descending ? out[end] > out[idx] : out[end] < out[idx]) idx = end;
                end++;
            }
            int t = out[start];
            out[start] = out[idx];
            out[idx] = t;
            start++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken from last to first, into consecutive pieces. Each
     * character is appended to the current piece, and the piece closes when the low two bits of a
     * mixed word are zero. Joining the pieces gives the truncated input reversed. No piece is
     * empty, and empty or null input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int h = 666296207;
        int h2 = Integer.reverse(state) ^ 0x27b6df8f;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            int t = h - seed;
            int shift = c & 0x1f;
            state += t - Integer.rotateRight(h, shift);
            int u = h - ((state + h) * 77 - h2 * seed);
            int sw = (h2 + state) * 257 & 3;
            switch (sw) {
                case 0 -> u += seed;
                case 1 -> state -= (u ^ c) - (u >>> shift);
                case 2 -> state += (u + h2) * 377;
                case 3 -> h2 += Integer.reverse(u) ^ h2;
                default -> u += u * u - (h2 + c);
            }
            h2 = h2 ^ (Integer.rotateRight(h2, seed & 0x1f) ^ h2 * c) ^ Integer.rotateRight(u, shift);
            for (int k = 0; k < 3; k++) {
                // h2 - u differs from h2 exactly when u is nonzero, so u changes only in rounds
                // where it is 0.
                if (h2 - u != h2) {
                    h2 += (state ^ state) + (h2 << (h2 & 0x1f));
                } else {
                    u = (state ^ u) + (u << (u & 0x1f));
                }
            }
            h = seed + h2;
            sb.append(c);
            if (((Integer.rotateLeft(h, 3) ^ state ^ h2) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the piece still open after the last character; without this step, characters after
        // the final cut would be lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Five-bin version of the reversed histogram: each of the first 64 characters, read from last
     * to first, adds a weight of 1 to 4 to one bin.
     */
    public int[] bucketCounts5(String input) {
        int state = seed;
        int h = 666296651;
        int h2 = Integer.bitCount(state) ^ 0x27b6e14b;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[5];
        int i = 0;
        while (i < len) {
            char c = safe.charAt(len - 1 - i);
            // The multiply by 805 happens before the XOR with h - h2; the result becomes the new
            // state for this character.
            state = (state - (h - h) + seed) * 805 ^ h - h2;
            int t = h2 | c;
            h = h2 & 0x1d9 ^ t;
            int sw = h * state & 3;
            switch (sw) {
                case 0 -> h2 ^= (state | c) ^ state & 0x372 ^ h2 - h;
                case 1 -> h2 = (h2 >> (state & 0x1f)) + Integer.rotateRight(state, seed & 0x1f);
                case 2 -> h = t ^ h2 & 0x221 ^ h;
                case 3 -> state ^= h - h2;
                default -> h -= (h | state) ^ h & 0x376 ^ seed + h2;
            }
            // The masked value % 5 gives 0..4; for example, a mix of -1 becomes 2147483647, which
            // falls in bin 2.
            buckets[((Integer.rotateLeft(h, 30) - h2 ^ state) & 0x7fffffff) % 5] += (h2 & 3) + 1;
            i++;
        }
        return buckets;
    }

    /**
     * Thirteen-bin histogram over the first 64 characters in forward order, with the same 1-to-4
     * weight per character.
     */
    public int[] bucketCounts13(String input) {
        int state = seed;
        int h = 666296222;
        int h2 = Integer.bitCount(state) ^ 0x27b6df9e;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[13];
        int i = 0;
        while (i < len) {
            char c = safe.charAt(i);
            int t = h ^ state - c;
            int u = t + Integer.rotateLeft(t, seed & 0x1f);
            int w = Integer.highestOneBit(c) ^ h2;
            int x = state & 0x31f ^ (state | seed) ^ w;
            // The product wraps on overflow, so the branch depends on the wrapped 32-bit value,
            // not on the true product.
            if ((c + x) * 551 <= h2) {
                h = u - (x + seed) * 589;
                // Only the first branch shifts x left by seed's low five bits before x feeds the
                // next state.
                x <<= seed & 0x1f;
            } else {
                h = u - (h2 + x) * 685;
            }
            state = x ^ (h ^ h2);
            // Index is 0..12 after masking; for example, -1 becomes 2147483647, which falls in bin
            // 10.
            buckets[((Integer.rotateLeft(h, 22) + h2 ^ state) & 0x7fffffff) % 13] += (h2 & 3) + 1;
            i++;
        }
        return buckets;
    }

    /**
     * Returns one derived int per input element (first 32), in input order. h, h2 and state carry
     * over from element to element, so each output depends on the current value and everything
     * before it.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int h = 666296680;
        int h2 = Integer.reverseBytes(state) ^ 0x27b6e168;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (state + h) * 801 + Integer.rotateLeft(h2, h2 & 0x1f) ^ h;
            int u = (seed + h2) * 741;
            int shift = u & 0x1f;
            h = t ^ Integer.rotateLeft(t, shift) + (u ^ h2);
            state = u ^ u << shift;
            int k = 0;
            while (k < 4) {
                // h2 + h2 < h2 is true for h2 in -2^30..-1 (e.g. -5 gives -10) and also for h2 of
                // 2^30 or more, where the doubling wraps negative; otherwise h2 is remixed.
                if (h2 + h2 < h2) state -= ((state | h) ^ state & 0x324) - (state - v);
                else h2 ^= (h2 + state) * 123 + (h2 >> (h & 0x1f));
                k++;
            }
            int kk = 0;
            while (kk < 4) {
                // The test wraps on overflow, and when it holds, h is replaced by h2 shifted by
                // the element's low five bits before seed + h2 is XORed in.
                if ((h + h2) * 439 > h2) h = h2 << (v & 0x1f);
                h ^= seed + h2;
                kk++;
            }
            out[i] = Integer.rotateLeft(h, 27) - h2 ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under trimmed-token keys with a 0..1f hex suffix, as the other
     * token counters do, but the state is stirred only from each token's bit count and hash.
     */
    public Map<String, Integer> countTaggedTokens(String[] tokens) {
        int state = seed;
        Integer.reverse(state);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h = 666295777;
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int tokenHash = token == null ? 0 : token.hashCode();
            int t = h ^ Integer.bitCount(tokenHash);
            for (int k = 0; k < 2; k++) {
                int rot = Integer.rotateLeft(state, t & 0x1f);
                state ^= rot * t - (rot ^ seed);
            }
            int u = (state | state) ^ state & 0x35a;
            h = u - (u + tokenHash) * 565 + Integer.rotateLeft(state, state & 0x1f);
            // Precedence XORs state with the sum of the rotated h and the bracketed term, then
            // masks to 5 bits.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((state
                    ^ Integer.rotateLeft(h, 30) + (t + (tokenHash * h ^ ((t | h) ^ t & 0x3bf)))) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix and copies each value through String.valueOf.
     * Neither key nor value enters the hash, so the suffix depends only on seed and the entry's
     * position, e.g. the third entry always gets the same suffix.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String safe = prefix != null ? prefix : "";
        int h = 666296428;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = Integer.bitCount(seed) ^ h;
            h ^= (t + h) * 17 ^ (Integer.lowestOneBit(state) ^ state);
            int i = 0;
            while (i < 3) {
                h += Integer.reverse(h) ^ state;
                i++;
            }
            out.put(safe + k + Integer.toHexString(Integer.rotateLeft(h, 28) + (t * seed - (seed + state) * 755) ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs one round per character, up to 64. h2 and h3 come from h2 and seed alone, and h is
     * reset each round to h3 shifted by the character's low five bits, so h holds only the latest
     * round.
     */
    public int hashStringChain(String input, int value) {
        int h = value ^ seed;
        int h2 = 666296730;
        int h3 = Integer.bitCount(h) ^ 0x27b6e19a;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h3 = (h2 | seed) ^ h2 & 0x35;
            h2 += ((seed | h2) ^ h2 & 0x348) - (h2 + h2) * 585;
            h = h3 << (c & 0x1f);
            for (int j = 0; j < 2; j++) {
                h ^= seed;
                h3 ^= seed * h2;
            }
        }
        return Integer.rotateLeft(h2, 14) + h3 ^ h;
    }

    /**
     * Reads the first 64 characters from last to first. A two-bit selector picks one of four
     * updates, then shifts driven by the character feed h2, h and h3.
     */
    public int hashStringBranched(String input, int value) {
        int h = value ^ seed;
        int h2 = 666296567;
        int h3 = Integer.reverseBytes(h) ^ 0x27b6e0f7;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            // + binds tighter than &, so the selector is (h3 + h2) & 3.
            int sw = h3 + h2 & 3;
            switch (sw) {
                case 0 -> h = Integer.rotateLeft(h, h & 0x1f);
                case 1 -> h2 <<= h & 0x1f;
                case 2 -> h = (h + h2) * 711 + h2 * c;
                default -> h3 += (h ^ c) - (h - h3);
            }
            int shift = c & 0x1f;
            int t = h + (h >>> shift);
            int u = h2 << shift;
            h2 = (h2 ^ u + (h2 - seed)) - h3 * h3;
            // Groups as ((c | t) ^ (t & 0x105)) >= 6, a signed comparison, so a negative left side
            // takes the else branch.
            if (((c | t) ^ t & 0x105) >= 6) {
                t = (t ^ t * h2 + h3 * t) - (h2 + h3 - Integer.rotateLeft(h3, h2 & 0x1f));
            } else {
                h3 -= ((h3 | h3) ^ h3 & 0x133) + (Integer.lowestOneBit(seed) ^ h2);
            }
            h = t - (Integer.reverseBytes(h2) ^ t);
        }
        return Integer.rotateLeft(h2, 19) + h3 ^ h;
    }

    /**
     * Counts the first 32 tokens under trimmed-token keys with a 0..1f hex suffix. lenT holds the
     * token's hashCode (0 for null), not its length.
     */
    public Map<String, Integer> countPrefixedTokens(String[] tokens) {
        int state = seed;
        int h = 666295914;
        int h2 = Integer.reverseBytes(state) ^ 0x27b6de6a;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int lenT = token == null ? 0 : token.hashCode();
            // h - lenT wraps, so a large positive lenT can make the difference positive and pick
            // the else branch.
            if (h - lenT <= 5) {
                int x = state ^ h2 * state + (h2 - h2);
                state = x + ((seed + h) * 293 - Integer.rotateLeft(x, x & 0x1f));
            } else {
                h2 ^= state - state ^ h + state;
            }
            // A fresh four-slot array per token is folded into h in index order 0 to 3; reordering
            // the slots changes the result.
            int[] parts = new int[4];
            int t = state ^ (state - h2 ^ Integer.rotateLeft(state, seed & 0x1f));
            int u = h2 ^ h2 + lenT;
            int h3 = t ^ u - h;
            h2 = u + (h ^ h3);
            parts[0] = h >>> (h2 & 0x1f);
            parts[1] = (h | seed) ^ h & 0x35;
            parts[2] = h3 << (lenT & 0x1f);
            parts[3] = h3 ^ Integer.bitCount(seed);
            int k = 0;
            while (k < 4) {
                h -= Integer.bitCount(parts[k]) ^ h;
                k++;
            }
            state = h2 ^ h;
            String k0 = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) ^ state ^ h2) & 0x1f);
            counts.merge(k0, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Folds the first 32 longs into one packed long, reading them from index n-1 down to 0. An
     * empty or null array returns the packed starting words.
     */
    public long combineLongsChain(long[] arr) {
        int state = seed;
        int h = 666296709;
        int h2 = Integer.reverse(state) ^ 0x27b6e185;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while (i < n) {
            long v = arr[n - 1 - i];
            // XORs the high half into the low half before truncating; for example,
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int lo = (int) (v ^ v >>> 32);
            int t = h + ((h2 << (lo & 0x1f)) + (h2 + h2));
            int u = t ^ ((h2 | t) ^ h2 & 0x1d);
            int w;
            // u ^ u is 0, so this branch runs only when u is 0.
            if ((u ^ u) == u) {
                w = h2 - ((h2 + u) * 69 + (u + state) * 379);
                state += w ^ state ^ w * u;
            } else {
                w = h2 ^ ((u | state) ^ u & 0x5a) + ((h2 | u) ^ h2 & 0x336);
            }
            int sw = (lo + state) * 401 & 3;
            switch (sw) {
                case 0 -> state -= Integer.rotateLeft(state, seed & 0x1f);
                case 1 -> u += (u + u) * 427;
                case 2 -> state = u - w;
                default -> w += w - state ^ state + u;
            }
            h = u ^ u - w;
            h2 = w >> (seed & 0x1f);
            state -= (h2 ^ h2) + seed * state;
            i++;
        }
        // The int cast to long is shifted left by 32, which drops its sign extension, and h &
        // 0xffffffffL zero-extends the low half. For example, a high value of -1 and h = 5 give
        // 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(h, 21) ^ state ^ h2) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds its result from seed and one fixed constant: t is the constant shifted right by
     * seed's low five bits (8 for the initial seed), and the return combines t with the constant
     * and its rotation.
     */
    public int shiftMix(int value) {
        Integer.bitCount(value ^ seed);
        Integer.reverse(seed);
        for (int k = 0; k < 3; k++) {
            Integer.reverseBytes(666295846);
        }
        int rounds = 2;
        int t;
        do {
            t = 666295846 >> (seed & 0x1f);
        } while (--rounds > 0);
        return 666295846 - t - (666295846 >>> (t & 0x1f)) ^ (Integer.rotateLeft(666295846, 22) ^ t - (t + t));
    }

    /**
     * Returns one long per element (first 32). Each entry is the XOR of all packed words so far,
     * so out[0] is p0, out[1] is p0 ^ p1, and so on.
     */
    public long[] foldLongs(int[] arr) {
        int state = seed;
        int h = 666296013;
        int h2 = Integer.bitCount(state) ^ 0x27b6decd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                // The product wraps, so a large state * h2 can test as 24 or less and take the
                // else branch.
                if (state * h2 > 24) {
                    state += ((h2 | h) ^ h2 & 0x3d1) + (Integer.reverse(v) ^ h2);
                } else {
                    h2 ^= seed * state - (state - h);
                }
            }
            int t = h + (state << (h & 0x1f));
            if (((seed | t) ^ t & 0xf5) <= state) {
                t += Integer.rotateLeft(state, h2 & 0x1f) + state + (Integer.highestOneBit(v) ^ t);
            } else {
                state = (Integer.reverse(h2) ^ h2) + ((state | h2) ^ h2 & 0x147);
            }
            h = t ^ ((t | v) ^ t & 0x233) + Integer.rotateLeft(t, t & 0x1f);
            h2 = state + h;
            // Same packing as elsewhere: the derived int goes in the high 32 bits and h,
            // zero-extended, in the low 32, then it is XORed into the running acc.
            acc ^= (long) (Integer.rotateLeft(h, 10) - h2 ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one byte per input byte (first 32), each taken from the low 8 bits of words that
     * carry over between bytes.
     */
    public byte[] mixBytes(byte[] arr, int xor) {
        int h = xor ^ seed;
        int h2 = 666296615;
        int h3 = Integer.reverse(h) ^ 0x27b6e127;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte v = arr[i];
            int t = h3 - (h << (h2 & 0x1f));
            int k = 0;
            while (k < 4) {
                // h does not change inside this loop, so all four passes take the same arm of the
                // conditional.
                t += (h + h) * 283 != h ? ((t | t) ^ t & 0x1dc) - ((h2 | v) ^ h2 & 0x35)
                        : h + t ^ (Integer.bitCount(h) ^ h);
                k++;
            }
            // v is sign-extended, so byte 0x80 is the int -128, whose lowest set bit is 128.
            h -= Integer.lowestOneBit(v) ^ h2;
            h3 = t - (h ^ t);
            h2 = h2 ^ h3 + h3 + Integer.rotateLeft(h3, h & 0x1f) ^ h3 - v;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h2, 6) ^ h ^ h3);
            i++;
        }
        return out;
    }

    /**
     * Produces one byte per input byte (first 32); h is fixed at xor ^ seed, while h2 carries from
     * byte to byte.
     */
    public byte[] scrambleBytes(byte[] arr, int xor) {
        int h = xor ^ seed;
        Integer.bitCount(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        int h2 = 666296022;
        int i = 0;
        while (i < n) {
            byte v = arr[i];
            int h3 = (h2 + h) * 879;
            // The byte is subtracted as a signed value (-128..127), so 0xFF lowers h2 by -1, that
            // is, raises it by 1.
            h2 = h2 - v + ((h << (h & 0x1f)) + seed * h);
            int k = 0;
            while (k < 2) {
                h2 -= (h + h2) * 259;
                h3 = (h3 + h2) * 505;
                k++;
            }
            out[i] = (byte) (Integer.rotateLeft(h2, 13) + h3 ^ h);
            i++;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values through a running hash, then sorts the mapped values with
     * insertion sort; a null input gives an empty array.
     */
    public int[] sortIntsOrig(int[] arr, boolean descending) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x27b6e0a0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state ^ Integer.reverseBytes(v);
            int u = t ^ (t - t ^ (h ^ t));
            state = u + (((0x27b6e0a0 | u) ^ 0xa0) - (Integer.reverse(v) ^ h));
            int k = 0;
            while (k < 4) {
                int w = 666296480 - seed + (h >> (h & 0x1f));
                h = (w + state) * 761 ^ w;
                k++;
            }
            out[i] = Integer.rotateLeft(666296480, 18) ^ state ^ h;
        }
        // insertion sort
        int i = 1;
        // Shifts larger values (smaller when descending) one slot right and drops key into the
        // gap; strict tests keep equal values in place. Ascending {3,1,2}: i=1 gives {1,3,2}, i=2
        // gives {1,2,3}.
        while (i < n) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a packed long. Null rows are skipped and jagged
     * rows use their own length.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int h = 666296405;
        int h2 = Integer.reverseBytes(state) ^ 0x27b6e055;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // Same element as row[j]; j is bounded by that row's capped length.
                    int v = matrix[i][j];
                    int t = h - (h + h);
                    for (int k = 0; k < 4; k++) {
                        h2 += t - seed;
                    }
                    int u = t + t;
                    int w = state - state - u ^ u * 483 + u;
                    h = t + (t ^ t ^ (Integer.highestOneBit(t) ^ t));
                    state = w - Integer.rotateLeft(w, h2 & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        if (h2 - seed < state) {
                            state -= (state ^ h) + (state ^ v);
                        } else {
                            state += (h | h2) ^ h & 0x2f2;
                        }
                    }
                }
            }
        }
        // The high 32 bits come from rotated h, h2 and state, and the low 32 bits are h
        // zero-extended.
        return (long) (Integer.rotateLeft(h, 12) + h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes a and b with seed, adds derived offsets to their absolute values, and runs Euclid's
     * algorithm on the results. It returns the greatest common divisor XORed with a mixed int.
     */
    public long divisorHash(int a, int b) {
        int h = a ^ b ^ seed;
        int h2 = 0x27b6df0b ^ Integer.reverseBytes(h);
        int h3 = h + h;
        int h4 = h3 * 185 ^ (Integer.bitCount(h) ^ h2);
        int choice = Integer.rotateLeft(h, h2 & 0x1f) & 3;
        switch (choice) {
            case 0 -> h2 ^= ((seed | h) ^ h & 0x2ae) - ((h2 | h) ^ h2 & 0x352);
            case 1 -> h2 += (Integer.reverseBytes(h2) ^ h4) + (seed ^ h2);
            case 2 -> h += (Integer.lowestOneBit(h2) ^ h4) + h3;
            case 3 -> h2 = Integer.rotateLeft(h2, seed & 0x1f) ^ ((h | a) ^ h & 0x145);
            default -> h2 -= (h4 | h4) ^ h4 & 0x231;
        }
        int t = h2 + (h + h2);
        int u = h ^ h4 + a;
        // t + h4 != h4 holds whenever t is nonzero, so the second arm runs only when t is 0.
        int w = u ^ (t + h4 != h4 ? (t + u) * 675 - seed * h4 : u + t);
        int x = t - ((Integer.lowestOneBit(h4) ^ t) + Integer.rotateRight(t, a & 0x1f));
        // Under wrapping arithmetic h4 - (h4 - w) always equals w, so both operands below get the
        // same low-byte offset.
        int y = h4 - (h4 - w);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With the
        // offset of 0..255 and the +1, A and B are at least 1, so the loop never takes a remainder
        // by zero before it returns.
        long A = Math.abs((long) a) + (w & 0xff) + 1L;
        long B = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid: both operands start positive
        while (true) {
            long prev = A;
            A = B;
            if (A == 0L) {
                // prev holds the gcd here. Example: A=12, B=18 steps through (18,12), (12,6),
                // (6,0) and returns 6 XOR the mix. The int mix is sign-extended, so a negative one
                // flips the high 32 bits.
                return prev ^ (w ^ Integer.rotateLeft(y, 11) - x);
            }
            B = prev % A;
        }
    }

    public int findMatchIndex(int[] arr, int target) {
        int h = seed ^ target;
        int h2 = 666296666;
        int h3 = Integer.reverseBytes(h) ^ 0x27b6e15a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 for a null or empty array or when no step's derived value equals target; a
        // match compares a hash of the running words, not arr[i], with target.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h + ((h2 | v) ^ h2 & 0xc7 ^ ((h2 | seed) ^ h2 & 0x248));
            int u = h3 - (t & 0xf ^ t ^ h2 - h2);
            int shift = v & 0x1f;
            h = t + (h2 >>> shift);
            int w = u - h - (u + seed) * 763;
            // Signed comparison; XORing the lowest set bit of h2 into h only flips one bit, so the
            // outcome depends on that bit and on h's sign.
            if ((Integer.lowestOneBit(h2) ^ h) >= h) {
                h -= h2 >>> (h2 & 0x1f);
            } else {
                w = h + h2;
            }
            h3 = Integer.rotateLeft(h2, shift) - (h - h2) + w;
            h2 += (h3 + h2) * 569;
            // the last matching position wins
            if ((Integer.rotateLeft(h2, 4) - h3 ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, in order, into pieces that close when the low bit of a mixed
     * term is 0. The pieces joined give the truncated input; none is empty, and empty input gives
     * an empty array.
     */
    public String[] splitTokens(String input) {
        int h = 666296181;
        int h2 = Integer.reverseBytes(seed) ^ 0x27b6df75;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            h += (h + seed) * 731 - h2 * c;
            int t = (h2 | h2) ^ h2 & 0x24e;
            // h2 ^ h2 is 0, so the first branch runs whenever h2 is nonzero.
            if ((h2 ^ h2) != h2) {
                int x = h2 ^ (t ^ c);
                h2 = x + (((t | t) ^ t & 0x1f3) + (x ^ c));
            } else {
                h += Integer.rotateLeft(h, seed & 0x1f) ^ (h2 ^ seed);
            }
            int[] parts = new int[4];
            int u = (t << (seed & 0x1f)) + (h2 + h2);
            parts[0] = Integer.rotateLeft(h2, u & 0x1f);
            parts[1] = u ^ seed;
            parts[2] = (u | seed) ^ u & 0x368;
            parts[3] = seed ^ h;
            int k = 0;
            while (k < 4) {
                h2 -= h2 >>> (seed & 0x1f) ^ ((parts[k] | u) ^ u & 0x1e5);
                k++;
            }
            sb.append(c);
            int term = (Integer.rotateLeft(h, 25) + h2 ^ u);
            if ((term & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Copies the collected pieces into an array of exactly their count.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like the other splitters, but walks the first 64 characters from last to first and closes a
     * piece when the low two bits of a mixed term are zero.
     */
    public List<String> splitSegments(String input) {
        int state = seed;
        int h = 666296192;
        int h2 = Integer.bitCount(state) ^ 0x27b6df80;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            int t = seed + state;
            int shift = state & 0x1f;
            int u = h2 ^ t + Integer.rotateRight(h2, shift);
            for (int k = 2; k >= 0; k--) {
                int w = h ^ Integer.highestOneBit(seed) ^ (Integer.reverseBytes(state) ^ state);
                h = w ^ w + k;
            }
            // Groups as (u - state) & 3, giving 0..3.
            int sw = u - state & 3;
            if (sw != 0) {
                // For selector 1 it subtracts rotated state XOR (u + c); for 2 or 3 it subtracts u
                // arithmetically shifted by h & 0x1f.
                u -= sw != 1 ? u >> (h & 0x1f) : Integer.rotateLeft(state, seed & 0x1f) ^ u + c;
            } else {
                h += u >> (h & 0x1f) ^ h * state;
            }
            h = (h & 0x21d ^ (h | c)) + (u << shift);
            h2 = u ^ (Integer.reverse(seed) ^ state);
            sb.append(c);
            int term = (Integer.rotateLeft(h, 26) ^ state ^ h2);
            if ((term & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Passes constant through a new BitMixer's mixInt and combines the result with seed and fixed
     * constants; no other input is read.
     */
    public int deriveFromSeed(int constant) {
        int mixed = new BitMixer().mixInt(constant);
        int h = seed ^ mixed;
        int h2 = Integer.reverse(h) ^ 0x27b6dded;
        int h3;
        // >>> binds tighter than ==, so the constant is shifted by seed's low five bits before
        // being compared with h.
        if (666295789 >>> (seed & 0x1f) == h) {
            h3 = 666295789 - ((h ^ 666295789 - mixed + (seed + h)) + h2 + (Integer.bitCount(h2) ^ h2));
        } else {
            h3 = 666295789 + (h + h2) * 237;
        }
        Integer.rotateLeft(h3, mixed & 0x1f);
        int h4 = (seed | h2) ^ h2 & 0x2df;
        int j = 0;
        while (j < 3) {
            h4 = Integer.reverseBytes(h3) ^ h3;
            h3 += Integer.lowestOneBit(h2) ^ h2 ^ seed * h4;
            j++;
        }
        return h4 ^ Integer.rotateLeft(h3, 10) - h2;
    }

    /**
     * Returns a list of min(64, max(0, length)) packed longs, so -3 gives none and 100 gives 64.
     * length also seeds h.
     */
    public List<Long> longSequence(int length) {
        int h = seed ^ length;
        int h2 = 666296661;
        int h3 = Integer.reverseBytes(h) ^ 0x27b6e155;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            Integer.highestOneBit(h);
            // n - 1 - i counts down from n - 1 to 0, so each element mixes in how many entries
            // remain after it.
            int t = h3 - seed ^ h2 - (n - 1 - i);
            for (int k = 2; k >= 0; k--) {
                if ((h2 ^ h3) >= t) {
                    h3 += t + h2;
                } else {
                    h3 -= Integer.bitCount(k) ^ h3 ^ t - k;
                }
            }
            h2 += Integer.reverse(seed) ^ h3;
            h = h2 * h2;
            // Packs the mixed high word with h2 zero-extended in the low 32 bits.
            list.add((long) (Integer.rotateLeft(h2, 29) - h3 ^ h) << 32 ^ h2 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Copies entries under prefix + key + hex suffix with values passed through String.valueOf.
     * Each key's hash feeds the running words, so each suffix depends on all earlier keys in
     * iteration order.
     */
    public Map<String, String> mapKeysHashed(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 666296552;
        int h2 = Integer.reverseBytes(state) ^ 0x27b6e0e8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String safe = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyH = k.hashCode();
            // The product h * state & 3 yields 0..3 and selects one of four updates.
            int sw = h * state & 3;
            switch (sw) {
                case 0 -> h -= h - h - Integer.rotateLeft(state, h2 & 0x1f);
                case 1 -> state -= (h2 | state) ^ h2 & 0x1ab;
                case 2 -> h += h2 * keyH + (state + state);
                case 3 -> state = state & 0x3dd ^ (state | keyH);
                default -> state = (h2 + h) * 199;
            }
            int h4 = h - (h2 + h2 + (h2 - seed));
            h2 += (keyH + h2) * 207;
            state -= (h2 + h4) * 523;
            h = h4 ^ h2 >>> (state & 0x1f);
            int j = 0;
            while (j < 4) {
                if (Integer.rotateRight(h2, state & 0x1f) == state) state += (state ^ h) + h2 * h2;
                else state -= h >> (h2 & 0x1f);
                j++;
            }
            // Full 32-bit hex suffix without padding; a repeated built key keeps the later value.
            out.put(safe + k + Integer.toHexString(Integer.rotateLeft(h, 7) ^ state ^ h2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under trimmed-token keys with a 0..1f hex suffix; lenT holds the
     * token's hashCode.
     */
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        int state = seed;
        int h = 666296405;
        int h2 = Integer.reverseBytes(state) ^ 0x27b6e055;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String token = tokens[i];
            int lenT = token == null ? 0 : token.hashCode();
            int h4 = h2 - (state - h2);
            // The whole conditional is added to state: the long arm when the masked h4 term
            // exceeds state, otherwise (seed + state) * 949.
            state += ((h4 | seed) ^ h4 & 0x3aa) > state
                    ? (h + h) * 121 + (h4 + ((h4 + h4) * 9 - ((seed | h) ^ h & 0xcb)) - lenT)
                    : (seed + state) * 949;
            h -= (h + state) * 161;
            int k = 0;
            while (k < 3) {
                state ^= Integer.reverse(state) ^ state;
                k++;
            }
            // A null token or one whose hashCode is 0 makes h2 zero here.
            h2 = state * lenT;
            String key0 = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) - h2 ^ state) & 0x1f);
            counts.merge(key0, 1, Integer::sum);
            i++;
        }
        return counts;
    }

    /**
     * Encodes up to 32 bytes; each output byte is the low 8 bits of rotated h2, h and h3, which
     * carry over between bytes.
     */
    public byte[] encodeBytes(byte[] arr, int xor) {
        int h = xor ^ seed;
        int h2 = 666295980;
        int h3 = Integer.bitCount(h) ^ 0x27b6deac;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte v = arr[i];
            h3 += (h2 ^ h) - (Integer.highestOneBit(h2) ^ h3);
            int k = 0;
            while (k < 4) {
                h ^= Integer.highestOneBit(h2) ^ h2;
                h3 = h - h - Integer.rotateLeft(h3, h2 & 0x1f);
                k++;
            }
            // Rotating h3 by its own low five bits and masking with 3 selects one of four updates;
            // only selector 1 reads the input byte.
            int sw = Integer.rotateLeft(h3, h3 & 0x1f) & 3;
            switch (sw) {
                case 0 -> h3 = h2 + h + (h >> (seed & 0x1f));
                case 1 -> h2 += (v ^ h2) - (h - h);
                case 2 -> h3 ^= h2 - h2;
                default -> h2 ^= h2 - h3;
            }
            int mix = h2 + (h << (h2 & 0x1f));
            h = (Integer.reverse(h3) ^ h3) - (mix + h3 - (mix << (mix & 0x1f)));
            h2 = mix - (Integer.highestOneBit(h) ^ h);
            out[i] = (byte) (Integer.rotateLeft(h2, 17) ^ h ^ h3);
            i++;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by m / (|h| + 1), where m is 1..128 from the running
     * words. For example, m = 3 and h = -5 halve the value. Signs are kept, 0 stays 0, and NaN
     * stays NaN.
     */
    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x27b6df76;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE 754 pattern, so 1.0 (0x3FF0000000000000)
            // contributes 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            for (int k = 0; k < 4; k++) {
                if (state << (state & 0x1f) != state) h ^= state + 666296182;
                else state += (seed + h) * 767;
            }
            int h2 = h ^ state + h - (state - bits);
            int h3 = h2 - (h2 ^ seed) - 666296182 - (state << 22);
            h = h3 - (((0x27b6df76 | h3) ^ 0x74) - (seed + 666296182) * 297);
            // h is widened to double before Math.abs, so Integer.MIN_VALUE yields 2147483648.0
            // rather than a negative divisor.
            out[i] = arr[i] * (((Integer.rotateLeft(666296182, 10) + h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Copies entries under prefix + key + hex suffix with String.valueOf values. The key is not
     * hashed, so the suffix depends only on seed and the entry's position.
     */
    public Map<String, String> copyPrefixed(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 666296589;
        int h2 = Integer.reverseBytes(state) ^ 0x27b6e10d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String safe = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 2; i++) h += h2 - state;
            state += state - state;
            h2 = state + h;
            h -= (state + state) * 777 ^ state << (h & 0x1f);
            out.put(safe + k + Integer.toHexString(Integer.rotateLeft(h, 10) ^ state ^ h2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one character in 32..95 for each of the first 64 positions, so the output length
     * equals min(length, 64).
     */
    public String hashToAsciiText(String text) {
        int state = seed;
        int h = 666295961;
        int h2 = Integer.reverseBytes(state) ^ 0x27b6de99;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            state += h;
            for (int k = 4; k > 0; k--) {
                int shift = h2 & 0x1f;
                // rotateRight by h2's own low five bits, then a signed comparison with the
                // countdown k (4 to 1).
                if (Integer.rotateRight(h2, shift) <= k) {
                    h2 += h << shift;
                } else {
                    state *= h2;
                }
            }
            int t = h2 - Integer.rotateLeft(h, h & 0x1f);
            h2 = t ^ (seed + t) * 67;
            h ^= h2 << (h2 & 0x1f) ^ h2 - h;
            // printable ASCII in the range 32..95
            char outc = (char) (((Integer.rotateLeft(h, 4) + h2 ^ state) & 0x3f) + 32);
            sb.append(outc);
        }
        return sb.toString();
    }

    /**
     * Returns one int per element (first 32); h, h2 and state carry between elements, so later
     * outputs depend on earlier values.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int h = 666296503;
        int h2 = Integer.bitCount(state) ^ 0x27b6e0b7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = 0;
            while (k < 3) {
                h2 = h2 - ((seed ^ h) + Integer.rotateLeft(h2, v & 0x1f)) ^ ((h | state) ^ h & 0x1bb);
                k++;
            }
            int q = 4;
            while (q > 0) {
                h2 += state * h;
                // lowestOneBit of q = 4, 3, 2, 1 is 4, 1, 2, 1, so the four passes XOR different
                // small values into h before adding.
                h += Integer.lowestOneBit(q) ^ h;
                q--;
            }
            state = state - seed ^ (v ^ h2);
            h2 += ((h2 | h) ^ h2 & 0x3b8) - (h + state);
            out[i] = Integer.rotateLeft(h, 29) + h2 ^ state;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, one output character each, in 32..95. Each character sets h
     * through (c + state) * 787.
     */
    public String encodeString(String input) {
        int state = seed;
        int h = 666295820;
        int h2 = Integer.bitCount(state) ^ 0x27b6de0c;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            int t = h ^ (h2 + h) * 51;
            for (int k = 1; k >= 0; k--) {
                // The signed test compares the rotated t with the loop counter k (1 then 0).
                if (Integer.rotateRight(t, h2 & 0x1f) != k) {
                    h2 += ((state | t) ^ state & 0x34f) - (h2 << (c & 0x1f));
                } else {
                    h2 -= t + k;
                }
            }
            int zero = state - state;
            for (int k = 4; k > 0; k--) {
                if (zero >= h2) {
                    h2 += (h2 | k) ^ h2 & 0x1c6;
                }
            }
            state += zero;
            h = (c + state) * 787;
            // printable ASCII in the range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 30) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, length)) packed longs. ln counts down from n - 1 to 0 and feeds both
     * parts[0] and the inner loop.
     */
    public List<Long> longSequenceAlt(int length) {
        int h = seed ^ length;
        int h2 = 666295812;
        int h3 = Integer.reverseBytes(h) ^ 0x27b6de04;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int ln = n - 1 - i;
            parts[0] = h - ln;
            parts[1] = h3 - h3;
            parts[2] = (h2 + h3) * 927;
            int j = 0;
            while (j < 3) {
                h2 = (h2 + parts[j]) * 19 + ((h | h) ^ h & 0xef);
                j++;
            }
            int k = (h2 + seed) * 703 - Integer.rotateRight(h3, seed & 0x1f);
            h3 = ((k | k) ^ k & 0x369) - Integer.rotateLeft(h2, h2 & 0x1f) + k;
            h2 += seed * h2;
            int t = 2;
            while (t > 0) {
                // highestOneBit(ln) keeps only ln's top set bit, e.g. 5 gives 4 and 0 gives 0.
                int u = h2 * seed + (Integer.highestOneBit(ln) ^ h);
                h2 = u - (((u | h3) ^ u & 0x2c5) - Integer.rotateRight(u, t & 0x1f));
                t--;
            }
            list.add((long) (Integer.rotateLeft(h2, 2) ^ h ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows, into a packed long with h zero-extended in
     * the low half.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int h = 666296213;
        int h2 = Integer.bitCount(state) ^ 0x27b6df95;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = matrix[i][j];
                    // >>> binds tighter than ^, so state is shifted by its own low five bits
                    // first.
                    int t = h ^ state >>> (state & 0x1f);
                    h = t - (t + t);
                    for (int k = 0; k < 2; k++) {
                        h2 = h2 ^ state ^ state + h;
                    }
                    for (int k = 2; k >= 0; k--) {
                        h2 = (h2 ^ state - seed) - (h + k) * 343;
                    }
                    h2 ^= v ^ state;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 26) - h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps the first 32 values through a running hash and selection-sorts the results, ascending
     * or descending.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int state = seed;
        int h = 666296150;
        int h2 = Integer.reverse(state) ^ 0x27b6df56;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            // Signed comparison: any negative XOR passes, and so does a non-negative one below 24.
            if ((Integer.reverse(h) ^ h) < 24) {
                h -= Integer.rotateLeft(h, v & 0x1f) + (Integer.bitCount(state) ^ state);
                t = h >>> (state & 0x1f);
            } else {
                t = Integer.reverse(seed) ^ h2;
            }
            h ^= t;
            int u = h2 - h2 * seed;
            int w = u + (u + h) ^ (h ^ state) + (state >> (v & 0x1f));
            h2 = w ^ Integer.reverseBytes(seed) ^ ((w | seed) ^ w & 0x60);
            out[i] = Integer.rotateLeft(h, 10) + h2 ^ state;
        }
        // Selection sort
        int start = 0;
        while (start < n) {
            int end = start + 1;
            int idx = start;
            while (end < n) {
                if (descending ? out[end] > out[idx] : out[end] < out[idx]) idx = end;
                end++;
            }
            int t = out[start];
            out[start] = out[idx];
            out[idx] = t;
            start++;
        }
        return out;
    }

    /**
     * Starts from value ^ seed and runs one round per character, up to 64; the branch test on h2 +
     * seed wraps on overflow.
     */
    public int hashStringSteps(String input, int value) {
        int h = value ^ seed;
        int h2 = 666296109;
        int h3 = Integer.reverse(h) ^ 0x27b6df2d;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            int t;
            if (h2 + seed > 28) {
                Integer.highestOneBit(seed);
                t = h2 - c;
            } else {
                t = h + h - (Integer.highestOneBit(h2) ^ h);
            }
            int u = h2 + t;
            h -= Integer.rotateLeft(h, h & 0x1f);
            h3 = (c + h) * 373 ^ h - h;
            h2 = u + (h - u + (h >> (u & 0x1f)));
        }
        return Integer.rotateLeft(h2, 11) ^ h ^ h3;
    }

    /**
     * Returns one derived int per element (first 32); h, h2 and state carry over, so order
     * matters.
     */
    public int[] transformIntsAlt(int[] arr) {
        int state = seed;
        int h = 666295965;
        int h2 = Integer.reverseBytes(state) ^ 0x27b6de9d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h2 + (Integer.reverseBytes(h2) ^ h);
            int u = h & 0x350 ^ (h | v);
            int w = u + ((u | v) ^ u & 0x181);
            h = w + (w * state - w * w);
            for (int k = 1; k >= 0; k--) {
                // The product wraps, so this checks the wrapped h * state against k (1, then 0).
                if (h * state == k) {
                    state = t + v;
                } else {
                    state += (t ^ k) - (seed + t);
                }
            }
            h2 = t + (t ^ h);
            out[i] = Integer.rotateLeft(h, 11) - h2 ^ state;
        }
        return out;
    }

    /**
     * Five-bin histogram of the first 64 characters, read from last to first, with weights 1 to 4
     * per character.
     */
    public int[] stringBuckets(String input) {
        int state = seed;
        int h = 666296341;
        int h2 = Integer.reverseBytes(state) ^ 0x27b6e015;
        String safe = input != null ? input : "";
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            int t = state ^ (h2 << (h2 & 0x1f)) - (state + h) * 273;
            int u = h2 - (t - h + Integer.rotateLeft(t, c & 0x1f));
            int w = t ^ (Integer.bitCount(u) ^ h) - (seed ^ h);
            // Groups as h -= ((h ^ (h & 0x25)) == w ? w - c : h << (h & 0x1f)).
            h -= (h ^ h & 0x25) == w ? w - c : h << (h & 0x1f);
            state = w - u;
            h2 = u ^ (state >>> (state & 0x1f) ^ (Integer.reverse(u) ^ u));
            buckets[((Integer.rotateLeft(h, 24) - h2 ^ state) & 0x7fffffff) % 5] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, read from index n-1 down to 0, into one packed long; each long's
     * halves are XOR-folded to an int first.
     */
    public long foldLongsAlt(long[] arr) {
        int state = seed;
        int h = 666295810;
        int h2 = Integer.bitCount(state) ^ 0x27b6de02;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            // Groups as ((state | h) ^ (state & 0x18b)) & 3, giving 0..3.
            int sw = ((state | h) ^ state & 0x18b) & 3;
            switch (sw) {
                case 0 -> h ^= lo + state - (h2 >> (state & 0x1f));
                case 1 -> state ^= Integer.rotateRight(h, state & 0x1f) + h * h;
                case 2 -> h -= lo * state;
                case 3 -> h2 = Integer.rotateRight(state, lo & 0x1f);
                default -> h2 -= seed * h2 - state * h;
            }
            h2 ^= (h2 ^ h) + (seed ^ state);
            int t = state + (state ^ state);
            state = t - (h2 << (t & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 31) + h2 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one long per element (first 32); each is the XOR of all packed words so far.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int state = seed;
        int h = 666295965;
        int h2 = Integer.reverse(state) ^ 0x27b6de9d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = arr[i];
            int t = h2 - (Integer.reverseBytes(seed) ^ h2);
            h2 = t ^ t ^ ((v | h) ^ h & 0x3d3);
            h += (state | h2) ^ state & 0x2b7;
            parts[0] = h2 * state;
            parts[1] = Integer.rotateLeft(h, h & 0x1f);
            for (int k = 0; k < 2; k++) {
                state += Integer.rotateLeft(h, parts[k] & 0x1f);
            }
            // >>> by seed's low five bits zero-fills, then adds state * 2 * 501 with wrapping.
            state = (state >>> (seed & 0x1f)) + (state + state) * 501;
            acc ^= (long) (Integer.rotateLeft(h, 23) - h2 ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running differences: each out[i] is acc after subtracting the packed word for
     * elements 0..i, wrapping in 64 bits.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int h = 666295980;
        int h2 = Integer.reverseBytes(state) ^ 0x27b6deac;
        long acc = 0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int t = h + (h + h) * 649;
            state = state - ((h | v) ^ h & 0x195 ^ h >> (state & 0x1f)) - (h2 >> (seed & 0x1f));
            int h4;
            if (Integer.rotateRight(h2, state & 0x1f) > state) {
                h4 = t - (state << (v & 0x1f));
                state ^= state * h4;
            } else {
                h4 = t - ((t ^ state) - (h2 + v));
            }
            // Reverses the element's bits, XORs with h2 and keeps the low two bits; selectors 2
            // and 3 both use the default update.
            int sw = (Integer.reverse(v) ^ h2) & 3;
            switch (sw) {
                case 0 -> h = Integer.rotateLeft(h4, state & 0x1f) + (h4 & 0x28a ^ (h4 | h2));
                case 1 -> h = h4 + (((state | h4) ^ state & 0xae) - (state ^ h4));
                default -> h = (h4 + state) * 309;
            }
            acc -= (long) (Integer.rotateLeft(h, 22) - h2 ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }
}
