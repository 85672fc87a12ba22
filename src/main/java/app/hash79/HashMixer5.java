/*
 * Deterministic integer-mixing routines that turn int, byte, double, string, string-array, map and
 * int-matrix inputs into scrambled numbers, printable strings, string splits, bucketed groups and
 * keyed counts. The methods do not call each other: each starts a few local int registers from the
 * public seed field, often combined with an argument, plus fixed constants. It then walks the
 * input one element at a time, updating those registers and deriving each element's output from
 * their current values. No state survives a call except seed, so assigning seed changes every
 * later result. Null arrays, strings and maps are treated as empty.
 */
package app.hash79;

import app.hash52.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}. Inputs are capped:
 * arrays at 32 elements, strings at 64 characters and matrices at 16x16.
 */
public final class HashMixer5
{
    /**
     * Read by every method when a call starts, and by many of them again inside their loops. It is
     * a plain public field, so it should stay fixed while any call is running; otherwise one call
     * can mix two seed values.
     */
    public int seed = 224740;
    public final long salt = 595544620L;

    /**
     * Builds a running total: each step subtracts a freshly packed word from acc and stores the
     * new acc. So out[i] depends on xs[0] through xs[i], not on xs[i] alone. A 40-element array
     * gives 32 longs; a null or empty array gives an empty array.
     */
    public long[] mixToLongs(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int bias = 595545251;
        int mix = bitCount ^ 0x237f4ca3;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int[] tmp = new int[4];
            int v = xs[i];
            // Wrapping int arithmetic makes this equal to -mix even when mix + state overflows;
            // delta only feeds the state update below.
            int delta = state - (mix + state);
            // Java binds & tighter than ^, so this reads ((mix | v) ^ (mix & 0x3df)) - ((delta &
            // 0x8d) ^ (delta | bias)). Parenthesising it differently changes every output.
            state = ((mix | v) ^ mix & 0x3df) - (delta & 0x8d ^ (delta | bias));
            int next = mix + (v + bias - (state + mix));
            // Addition binds tighter than ^, so mix becomes next ^ (next + bias).
            mix = next ^ next + bias;
            tmp[0] = bias - mix;
            tmp[1] = state + bias;
            tmp[2] = mix * mix;
            tmp[3] = state * bias;
            // Folds the four tmp values into bias in index order. Each round reads the bias left
            // by the previous round, so reordering tmp changes the result.
            for (int j = 0; j < 4; j++) {
                bias ^= bias - tmp[j] + (Integer.highestOneBit(state) ^ bias);
            }
            // Shift binds tighter than &, and & tighter than ^, so the word is (high << 32) ^
            // (bias & 0xffffffffL). The mixed int fills the upper 32 bits and bias, zero-extended
            // by the mask, fills the lower 32. With high = 1 and bias = -1 the word is
            // 0x1FFFFFFFFL; without the mask a negative bias would sign-extend and flip the upper
            // half.
            acc -= (long) (Integer.rotateLeft(bias, 5) - mix ^ state) << 32 ^ bias & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Takes a peer value from mixInt(x) of a HashMixer9 created on every call and xors it with
     * seed. Three rounds then alter acc and u, and the result folds a rotated w, acc and u
     * together. The result therefore depends on that other class as well as on seed.
     */
    public int remixInt(int x) {
        int peer = new HashMixer9().mixInt(x);
        int h = seed ^ peer;
        int r = Integer.reverseBytes(h) ^ 0x237f4aba;
        int k = 595544762 - h * 595544762;
        int u = h + ((Integer.reverse(seed) ^ k) - (k - peer));
        int w = seed ^ k;
        // Parsed as r ^ ((highestOneBit(u) ^ u) + rotateRight(w, seed & 0x1f)). highestOneBit(u) ^
        // u clears the top set bit of u; for example 0b1011 becomes 0b0011.
        int acc = r ^ (Integer.highestOneBit(u) ^ u) + Integer.rotateRight(w, seed & 0x1f);
        int rounds = 3;
        // The do-while tests --rounds after each pass, counting 3, 2, 1, so the body runs exactly
        // three times.
        do {
            acc -= seed + acc - ((w | u) ^ w & 0x337);
            u ^= Integer.reverseBytes(u) ^ u;
        } while (--rounds > 0);
        return Integer.rotateLeft(w, 30) + acc ^ u;
    }

    /**
     * Cuts the first 64 characters, read back to front, into chunks wherever a hash bit is clear,
     * so joining the returned parts gives that prefix reversed. For "abc" the parts concatenate to
     * "cba". A null string yields an empty array, and no part is ever empty.
     */
    public String[] splitReverse(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x237f4b8b;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Indexing from limit rather than s.length() means a 100-character string starts at
            // index 63, not 99.
            char c = s.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                state = (state + 595544971) * 789 + (seed + mix) * 445;
            }
            int d = 595544971 - mix;
            state = state + mix * c - (0x56aa11e1 ^ c);
            mix = (mix ^ d - d) + ((Integer.reverse(595544971) ^ state) + (0x237f4b8b ^ c));
            cur.append(c);
            // A chunk ends when bit 1 of the hash is zero. The current character is already
            // appended, so it is the last character of that chunk.
            if (((Integer.rotateLeft(595544971, 12) + mix ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail when the final characters did not trigger a cut.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the index of the last element whose running hash equals x, or -1 when none matches
     * or the array is null or empty. Because h, k and m carry over between elements, a match at
     * position i depends on every earlier element as well as on xs[i].
     */
    public int findLastMatch(int[] xs, int x) {
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int k = 595545437;
        int m = bitCount ^ 0x237f4d5d;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int last = -1;
        for (int i = 0; i < limit; i++) {
            int v = xs[i];
            // The pattern (k | h) ^ k & 0x1b4 parses as (k | h) ^ (k & 0x1b4); the same shape
            // recurs throughout the class.
            k = k - ((h + h) * 389 - ((k | h) ^ k & 0x1b4)) - (m - v - ((m | h) ^ m & 0x1b1));
            h -= Integer.rotateRight(m, m & 0x1f);
            // The comparison uses the wrapped product, so an overflow can make (h + m) * 229
            // negative and select the first branch.
            if ((h + m) * 229 <= h) {
                h += Integer.rotateRight(m, k & 0x1f);
                k += Integer.rotateRight(h, v & 0x1f);
            } else {
                m ^= (h + h) * 335;
            }
            // Each later match overwrites last, which is why the method reports the final matching
            // index.
            if ((Integer.rotateLeft(k, 24) + m ^ h) == x) last = i;
        }
        return last;
    }

    /**
     * Maps each input to one output int, but only the low five bits of each input enter the
     * mixing, as a rotation amount. So out[i] depends only on those bits of xs[0] through xs[i];
     * inputs 3 and 35 behave identically at the same position.
     */
    public int[] scrambleInts(int[] xs) {
        int reverse = Integer.reverse(seed);
        int k = 595544841;
        int m = reverse ^ 0x237f4b09;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int shift = xs[i] & 0x1f;
            k -= Integer.rotateRight(m, shift);
            // Java uses only the low five bits of an int shift count, so the mask makes the range
            // 0..31 explicit without changing it. The later >> copies the sign bit of shifted.
            int shifted = m << (m & 0x1f);
            m = (m + ((shifted >> shift) - (Integer.highestOneBit(m) ^ m)) + k) * 711 - (shifted - k);
            out[i] = Integer.rotateLeft(k, 6) ^ shifted ^ m;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, starting from hint ^ seed. h, k and m carry across
     * positions, so out[i] depends on the hint and on every byte up to i.
     */
    public byte[] scrambleBytes(byte[] bs, int hint) {
        int h = hint ^ seed;
        int bitCount = Integer.bitCount(h);
        int k = 595545099;
        int m = bitCount ^ 0x237f4c0b;
        int limit = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bs[i];
            // b & 0x1f works on the sign-extended byte; for b = -1 (0xFF) the rotation is 31.
            int u = h ^ Integer.rotateLeft(h, b & 0x1f);
            int w = m + ((u | k) ^ u & 0x130);
            for (int j = 0; j < 1; j++) {
                if (((k | u) ^ k & 0x53) > k) w ^= u + k;
                else u ^= Integer.highestOneBit(j);
            }
            k = w * seed - Integer.rotateRight(u, seed & 0x1f);
            int sum = w + u;
            if (sum * 823 > k) {
                int t = (k + w) * 73 + sum * 725;
                u = t - ((Integer.lowestOneBit(b) ^ w) + (w >>> (t & 0x1f)));
            } else {
                // Parsed as lowestOneBit(b) ^ u ^ (b + k) ^ k, with b sign-extended from the byte.
                k = Integer.lowestOneBit(b) ^ u ^ b + k ^ k;
            }
            m = w + (k ^ k);
            h = u - (seed + k ^ k >>> (seed & 0x1f));
            // The cast keeps only the low 8 bits, so an int of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(k, 16) + m ^ h);
        }
        return out;
    }

    /**
     * Like splitReverse, this reads the first 64 characters last to first and returns the chunks
     * as a mutable list. It cuts when bits 1 and 2 of the hash are both zero. Joining the parts
     * gives the reversed prefix, and a null string gives an empty list.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int mix = 0x237f4cd0 ^ Integer.reverse(state);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int u = (state ^ c) - (mix + mix);
            state ^= (state + mix) * 781 + mix * c;
            // Masking with 3 limits selector to 0..3, so one of the four explicit tests always
            // matches.
            int selector = Integer.rotateLeft(state, c & 0x1f) & 3;
            if (selector == 0) mix += seed * u;
            else if (selector == 1) mix += Integer.bitCount(u) ^ mix;
            else if (selector == 2) mix ^= Integer.rotateRight(mix, state & 0x1f);
            else if (selector == 3) state ^= Integer.bitCount(mix) ^ u;
            else mix -= ((u | mix) ^ u & 0xb8) - ((u | u) ^ u & 0x19b);
            int p = u ^ mix << (u & 0x1f);
            int q = mix ^ p >> (mix & 0x1f);
            // The comparison is signed, so a shift that sets the top bit makes the left side
            // negative.
            if (state << (state & 0x1f) > q) {
                state = (state + p) * 209 - p * p;
                mix = q + ((state + c) * 749 - state * c);
            } else {
                mix = q + seed ^ q * seed;
            }
            cur.append(c);
            if (((Integer.rotateLeft(p, 29) ^ state ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Gives one output int per input. Each step updates state, k and m from their previous values
     * and xs[i], so the outputs form a chain rather than independent per-element hashes.
     */
    public int[] mixInts(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 595545295;
        int m = reverse ^ 0x237f4ccf;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = xs[i];
            int u = state ^ (m * k ^ state - seed);
            for (int j = 0; j < 3; j++) {
                if (k - j >= m) m += (m ^ m) + (Integer.reverseBytes(seed) ^ k);
                else u -= k - k + ((seed | m) ^ m & 0x347);
            }
            // (k | k) ^ k & 0x1f7 equals k with the bits of 0x1f7 cleared; for k = 0x3ff that
            // leaves 0x208.
            m = k - seed - ((k | k) ^ k & 0x1f7);
            // Under wrapping arithmetic v + k - (k + seed) is v - seed, so the new k is the input
            // minus seed.
            k = v + k - (k + seed);
            int w = u ^ Integer.rotateRight(m, m & 0x1f);
            for (int j = 0; j < 2; j++) {
                m ^= Integer.rotateRight(k, k & 0x1f);
            }
            state = w ^ ((seed | w) ^ w & 0x272) - (k + m) * 767;
            out[i] = Integer.rotateLeft(k, 7) ^ state ^ m;
        }
        return out;
    }

    /**
     * Puts v ^ m, not v itself, into one of 11 buckets keyed 0..10. The TreeMap returns buckets in
     * ascending key order, and each list keeps input order. Buckets that receive nothing are
     * absent, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 595545181;
        int m = reverseBytes ^ 0x237f4c5d;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = xs[i];
            int u = m ^ (Integer.rotateLeft(state, m & 0x1f) ^ (k ^ k));
            // Selector values 2 and 3 both take the last branch, so it covers half of the selector
            // range.
            int selector = (Integer.highestOneBit(state) ^ u) & 3;
            if (selector == 0) {
                k -= (u | v) ^ u & 0xfd;
            } else if (selector == 1) {
                u -= state ^ v;
            } else {
                int d = u + u;
                state -= d ^ d * 101;
            }
            int shift = k & 0x1f;
            m = u - (u >> shift ^ Integer.rotateRight(u, shift));
            int rounds = 4;
            // Four passes add rounds as 4, 3, 2 and then 1 to state, so the pass order affects the
            // result.
            do {
                k = (k ^ m) - (m - v);
                state += m + rounds;
            } while (--rounds > 0);
            k = Integer.rotateRight(k, k & 0x1f) ^ (seed ^ state);
            // Clearing the sign bit before % keeps the bucket non-negative. A mixed value of -5
            // masks to 2147483643, which lands in bucket 8.
            int b = ((Integer.rotateLeft(k, 22) - m ^ state) & 0x7fffffff) % 11;
            List<Integer> arr = g.get(b);
            // Creates a bucket's list on its first value, so only buckets that received values
            // appear in the map.
            if (arr == null) { arr = new ArrayList<>(); g.put(b, arr); }
            arr.add(v ^ m);
        }
        return g;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input map's iteration order, under the key
     * prefix + key + a hex tag. Keys and values go through String.valueOf, so a null becomes the
     * text "null". A null map gives an empty map and a null prefix counts as empty. If two entries
     * produce the same new key, the later put replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> inMap, String prefix) {
        int state = seed;
        int mix = 0x237f4c2f ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (inMap == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : inMap.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Shifts state left by its own low five bits; for state = 1, u = 2. The first entry
            // starts from seed.
            int u = state << (state & 0x1f);
            state = (mix >> (mix & 0x1f)) + mix * u;
            int w;
            if (u * u == state) {
                mix -= (state | u) ^ state & 0x121;
                w = u - ((Integer.highestOneBit(seed) ^ u) - Integer.rotateRight(state, u & 0x1f));
            } else {
                w = u ^ mix + u;
            }
            int tag = w ^ (state + state) * 9 + Integer.rotateLeft(w, seed & 0x1f);
            if (state << (tag & 0x1f) > state) state ^= Integer.reverse(state) ^ tag ^ (state ^ state);
            else tag -= mix + tag;
            // Integer.toHexString prints the tag as unsigned lower-case hex without leading zeros,
            // from one to eight characters: -1 gives "ffffffff" and 26 gives "1a".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(tag, 3) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one printable character per position in the first 64 characters, so the output
     * length is min(s.length(), 64). A null string gives "".
     */
    public String encodeString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 595544689;
        int m = reverse ^ 0x237f4a71;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int u = k + (Integer.bitCount(seed) ^ m);
            k = u + (u + m + ((state | m) ^ m & 0x39a));
            state = m * k;
            for (int j = 0; j < 2; j++) {
                state -= (state + k) * 225;
            }
            // (x & 0x3f) + 32 yields codes 32..95, from space to underscore; a masked value of 33
            // gives 'A'.
            sb.append((char) (((Integer.rotateLeft(k, 14) - m ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the strings under keys made of the trimmed text plus a hex tag, with keys kept in
     * first-seen order. A null element uses the empty text as its base and 0 as its hash.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 595544860;
        int m = bitCount ^ 0x237f4b1c;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = input[i];
            int h = (s == null) ? 0 : s.hashCode();
            // mode is in 0..3, and 2 and 3 share the final branch.
            int mode = seed * state & 3;
            if (mode == 0) k ^= k * h - (k >>> (state & 0x1f));
            else if (mode == 1) k = m - state ^ (Integer.bitCount(k) ^ state) ^ k;
            else k = state - h - (state >>> (state & 0x1f));
            int u = m << (k & 0x1f);
            state = u + (m ^ u ^ ((k | m) ^ k & 0x225));
            for (int j = 0; j < 2; j++) {
                if (m >>> (j & 0x1f) <= m) state = ((m | m) ^ m & 0x221) - state * m;
                else m += m >> (seed & 0x1f);
            }
            m = m - h ^ m * k;
            String s2 = input[i];
            String base = (s2 == null) ? "" : s2.trim();
            // The tag is masked to five bits, so it renders as "0" through "1f": " ab " with tag
            // 26 gives "ab1a". Because the suffix length varies, different text-and-tag pairs can
            // spell the same key and then share one count.
            String key = base + Integer.toHexString((Integer.rotateLeft(k, 30) ^ state ^ m) & 0x1f);
            Integer prev = counts.get(key);
            // A key's first occurrence stores 1; each repeat adds one.
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Builds the same prefix + key + hex-tag map as prefixKeys but feeds each key's hashCode into
     * the mixing. The output keeps the input map's iteration order, and a later colliding key
     * replaces the earlier one.
     */
    public Map<String, String> tagKeys(Map<String, String> inMap, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 595545609;
        int m = reverseBytes ^ 0x237f4e09;
        Map<String, String> out = new LinkedHashMap<>();
        if (inMap == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : inMap.entrySet()) {
            // String.valueOf turns a null key into "null" before hashCode is called on it.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int u = k ^ ((m | m) ^ m & 0x367) + (Integer.highestOneBit(code) ^ state);
            int w = state - (Integer.lowestOneBit(m) ^ state);
            k = u - (w - u);
            m = (w + code) * 751;
            for (int j = 4; j > 0; j--) {
                if (m << (k & 0x1f) == w) w = Integer.highestOneBit(m) ^ k;
                else m ^= w * m ^ w << (seed & 0x1f);
            }
            // m - m is zero, so this block runs whenever the key's hash code is non-zero; for the
            // empty key, whose hash code is 0, it is skipped.
            if (m - m != code) {
                int t = w >>> (code & 0x1f) ^ m - seed;
                k = t - (w & 0x232 ^ (w | w) ^ ((code | t) ^ t & 0xd0));
            }
            state = k ^ m;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 28) ^ state ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from seed2 ^ seed. A null or
     * empty string skips the loop and returns the fold of the initial registers, which depend only
     * on seed2 and seed.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int h = seed2 ^ seed;
        int reverse = Integer.reverse(h);
        int k = 595544670;
        int m = reverse ^ 0x237f4a5e;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            h = h - (m - c - (k - seed)) ^ (c + m) * 25;
            m -= k ^ h;
            k -= Integer.rotateRight(h, m & 0x1f);
            // Starts at 1 and stops at 0, so the body runs once per character.
            for (int j = 1; j > 0; j--) {
                if ((m ^ k) > m) h ^= (m + m) * 171;
                else h += seed ^ k ^ Integer.rotateRight(m, k & 0x1f);
            }
        }
        // rotateLeft(k, 16) + m is evaluated first and then xored with h.
        return Integer.rotateLeft(k, 16) + m ^ h;
    }

    /**
     * Spreads the first 64 characters, read last to first, over four counters. Each character adds
     * a weight of (m & 3) + 1, which is 1..4, to one counter, so the four totals sum to between
     * limit and 4 * limit; "ab" sums to 2..8. A null string gives four zeros.
     */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 595544857;
        int m = reverseBytes ^ 0x237f4b19;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int u = m ^ (m + m ^ k - c);
            int w = u - ((state + c) * 389 ^ (k + u) * 917);
            m = w ^ w + state - (state ^ w);
            int selector = Integer.rotateRight(m, c & 0x1f) & 3;
            if (selector == 0) k += k >> (m & 0x1f);
            else if (selector == 1) k ^= (m + state) * 989;
            else if (selector == 2) m += k * m ^ Integer.rotateRight(state, m & 0x1f);
            else if (selector == 3) m = Integer.highestOneBit(seed) ^ k ^ k - state;
            else m -= (k | state) ^ k & 0xc1;
            // Masking off the sign bit before % 4 keeps the index in 0..3 even when the mixed
            // value is negative.
            buckets[((Integer.rotateLeft(k, 10) + m ^ state) & 0x7fffffff) % 4] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each value by a factor of 1..128 and divides by |k| + 1, which is at least 1. The
     * sign is preserved: zero stays zero, NaN stays NaN, and infinities stay infinite. The double
     * feeds the mixing only through the low five bits of its IEEE encoding.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x237f4ddb;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The (int) cast keeps the low 32 bits of the bit pattern. 1.0, whose low bits are all
            // zero, therefore rotates state by 0 below.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int u = k ^ (Integer.lowestOneBit(k) ^ state);
            int w = state ^ Integer.rotateLeft(u, state & 0x1f) - (u + state);
            state = w ^ w - seed - (u + 595545563) * 185;
            k = (u ^ Integer.reverse(595545563)) + Integer.rotateLeft(state, bits & 0x1f);
            Integer.highestOneBit(bits);
            Integer.rotateRight(state, seed & 0x1f);
            Integer.reverse(595545563);
            for (int j = 0; j < 4; j++) {
                k -= 595545563 * state - (seed ^ k);
            }
            out[i] = xs[i] * (((Integer.rotateLeft(595545563, 1) - k ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Reads the array from its last element to its first and places v ^ m into one of 16 slots
     * (0..15). The LinkedHashMap lists slots in the order they were first filled, not in numeric
     * order. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsBySlot(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 595545428;
        int m = reverseBytes ^ 0x237f4d54;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = xs[limit - 1 - i];
            int u = state - seed * m;
            for (int j = 0; j < 4; j++) {
                // The test is signed, so a negative m ^ seed takes the else branch.
                if ((m ^ seed) >= 8) u = k - k;
                else m -= Integer.reverseBytes(seed) ^ m;
            }
            state = u - (m - k ^ Integer.rotateLeft(k, k & 0x1f));
            m += m - state ^ ((k | seed) ^ k & 0x299);
            int selector = (m + k) * 277 & 3;
            if (selector == 0) m += m - k;
            else if (selector == 1) m -= Integer.rotateLeft(state, state & 0x1f) + (seed ^ m);
            else if (selector == 2) state -= Integer.rotateRight(k, m & 0x1f) ^ state * m;
            else state -= (seed + state) * 921;
            k -= m - seed - (state - v);
            // The sign bit is cleared before % 16, which keeps the slot non-negative.
            int slot = ((Integer.rotateLeft(k, 6) + m ^ state) & 0x7fffffff) % 16;
            List<Integer> arr = g.get(slot);
            if (arr == null) { arr = new ArrayList<>(); g.put(slot, arr); }
            arr.add(v ^ m);
        }
        return g;
    }

    /**
     * Mixes one int with seed through four conditional rounds on y and four multiply rounds on z,
     * then folds x, w, s and a rotated y together.
     */
    public int mixInt(int x) {
        int s = seed ^ x;
        int z = Integer.reverseBytes(s) ^ 0x237f4b63;
        int y = 595544931 - (z + x) + seed;
        int rounds = 4;
        do {
            if ((z + s) * 357 > s) y -= y * z;
            else y ^= s - s ^ s >>> (rounds & 0x1f);
        } while (--rounds > 0);
        Integer.reverse(x);
        Integer.lowestOneBit(y);
        for (int j = 0; j < 4; j++) {
            z -= (z + y) * 773;
        }
        int w = z ^ (Integer.reverse(x) ^ s ^ s + z);
        return x ^ w ^ s ^ Integer.rotateLeft(y, 11) ^ w;
    }

    /**
     * Produces one byte per input byte from hint ^ seed, carrying t, m and k across positions, so
     * each byte depends on all earlier ones.
     */
    public byte[] mixBytes(byte[] bs, int hint) {
        int t = hint ^ seed;
        int m = Integer.bitCount(t) ^ 0x237f4d28;
        int limit = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[limit];
        int k = 595545384;
        for (int i = 0; i < limit; i++) {
            byte b = bs[i];
            int u = t - ((Integer.bitCount(k) ^ t) - (m << (m & 0x1f)));
            int rounds = 3;
            do {
                // The whole conditional is evaluated before ^=, so m is xored with whichever
                // branch value is chosen.
                m ^= Integer.rotateRight(k, u & 0x1f) != k ? u * m : (seed ^ k) - ((u | u) ^ u & 0xa6);
            } while (--rounds > 0);
            t = u ^ ((seed + m) * 237 ^ m + k);
            for (int it = 1; it > 0; it--) {
                m -= (t | k) ^ t & 0x26b;
                t = t * k + (k << (m & 0x1f));
            }
            int w = Integer.rotateRight(k, m & 0x1f) + (t - t);
            // Parsed as w ^ (b + w), with the byte sign-extended; (byte)0xFF contributes -1.
            m = w ^ b + w;
            k += (k | m) ^ k & 0x268 ^ m << (m & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(k, 21) + m ^ t);
        }
        return out;
    }

    /**
     * Visits at most 16 rows and 16 columns, skipping null rows and allowing rows of different
     * lengths. It returns k and t packed into one long as mixToLongs does. A null matrix skips the
     * loop and returns the packing of the starting values.
     */
    public long hashMatrix(int[][] a) {
        int t = seed;
        int k = 595545347;
        int m = 0x237f4d03 ^ Integer.bitCount(t);
        int rl = (a == null) ? 0 : Math.min(a.length, 16);
        for (int r = 0; r < rl; r++) {
            if (a[r] == null) continue;
            int cl = Math.min(a[r].length, 16);
            for (int c = 0; c < cl; c++) {
                int v = a[r][c];
                for (int j = 0; j < 2; j++) {
                    t -= k - seed;
                }
                int u = (k | t) ^ k & 0x212 ^ k;
                int w = u + u ^ u * u;
                if ((Integer.bitCount(u) ^ u) < w) {
                    t ^= u >> (u & 0x1f);
                    k = u - (seed ^ t);
                } else {
                    k = u + Integer.rotateRight(t, t & 0x1f);
                }
                int next = w - (((t | t) ^ t & 0x376) - (Integer.bitCount(t) ^ w));
                m = next ^ (next ^ t);
            }
        }
        // Same packing as mixToLongs: the mixed int goes in the upper 32 bits and k,
        // zero-extended, in the lower 32.
        return (long) (Integer.rotateLeft(k, 3) - m ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters front to back, so the joined parts equal that prefix
     * unchanged. A chunk ends when bits 0 and 2 of the hash (mask 5) are both zero.
     */
    public String[] splitByHash(String s) {
        int t = seed;
        int reverseBytes = Integer.reverseBytes(t);
        int k = 595545553;
        int m = reverseBytes ^ 0x237f4dd1;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 1; j++) {
                if ((k + j) * 161 == m) k += (t >> (seed & 0x1f)) - (Integer.lowestOneBit(k) ^ k);
                else m += (seed | k) ^ k & 0x26d;
            }
            int u = (m + c) * 951 - (seed + m) * 963;
            k = (u & 0x13e ^ (u | u)) + Integer.rotateLeft(m, m & 0x1f);
            t -= k + c + k * t;
            m -= (m ^ m) - Integer.rotateRight(t, k & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(k, 22) - m ^ t) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives u, v, w and x from a ^ b ^ seed and a. A selector in 0..3 then picks one of four
     * adjustments to v or x before the final fold.
     */
    public int combineInts(int a, int b) {
        int t = b ^ a ^ seed;
        int m = Integer.reverse(t) ^ 0x237f4dfd;
        int u = m - (m * seed ^ (595545597 + a) * 611);
        int v = (seed + t) * 791 + (Integer.highestOneBit(595545597) ^ u);
        int w = a ^ v ^ u;
        int shift = v & 0x1f;
        // Parsed as w ^ ((w >> shift) + (w + v)), and the shift is arithmetic, keeping the sign of
        // w.
        int x = w ^ (w >> shift) + (w + v);
        int sum = v + x;
        int mixed = t ^ v * seed - sum;
        int selector = (x ^ v) & 3;
        if (selector == 0) v ^= v * x + (v + v);
        else if (selector == 1) v = sum * 391 ^ mixed >> (seed & 0x1f);
        else if (selector == 2) x = Integer.rotateLeft(v, shift);
        else x ^= seed;
        return mixed ^ Integer.rotateLeft(v, 25) - x;
    }

    /**
     * Reads the array last to first and files v ^ m under keys 0..13. The TreeMap lists keys in
     * ascending order, and each list holds values in the order they were read.
     */
    public Map<Integer, List<Integer>> groupIntsByIndex(int[] xs) {
        int t = seed;
        int reverseBytes = Integer.reverseBytes(t);
        int k = 595545573;
        int m = reverseBytes ^ 0x237f4de5;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = xs[limit - 1 - i];
            int u = m - ((t ^ k) - (t - v));
            int w = k ^ ((u | t) ^ u & 0x3d7) - (k - seed);
            for (int j = 2; j > 0; j--) {
                if ((u ^ t) <= u) t += (Integer.reverseBytes(seed) ^ u) - (t + u) * 925;
                else u -= Integer.rotateRight(t, t & 0x1f) - (seed + u);
            }
            int p = w - ((t << (v & 0x1f)) + (t ^ t));
            k = u + p - (p + p);
            m = u + u * k;
            int b = ((Integer.rotateLeft(k, 5) - m ^ t) & 0x7fffffff) % 14;
            List<Integer> arr = g.get(b);
            if (arr == null) { arr = new ArrayList<>(); g.put(b, arr); }
            arr.add(v ^ m);
        }
        return g;
    }

    /**
     * Returns the last index whose running hash equals x, or -1. The registers carry across
     * elements, so a match depends on the whole prefix up to that index.
     */
    public int lastMatchIndex(int[] xs, int x) {
        int t = seed ^ x;
        int reverseBytes = Integer.reverseBytes(t);
        int k = 595545160;
        int m = reverseBytes ^ 0x237f4c48;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int last = -1;
        for (int i = 0; i < limit; i++) {
            int v = xs[i];
            // Shifts k right by its own low five bits, with sign extension; k = 40 shifts by 8 and
            // becomes 0.
            k >>= k & 0x1f;
            // Counts j from 3 down to 0, so four passes run and k gains k - 3, k - 2, k - 1 and k
            // in turn.
            for (int j = 3; j >= 0; j--) {
                m += m << (seed & 0x1f);
                k += k - j;
            }
            int u = (t + k) * 693 ^ m + k;
            int y;
            // bitCount(u) is at most 32, so the xor only changes the low six bits and never the
            // sign. The test is therefore true exactly when u is non-negative.
            if ((Integer.bitCount(u) ^ u) >= 0) {
                y = u - (k - k ^ (m ^ m));
            } else {
                y = u + (m ^ u);
            }
            int w = m ^ (k >>> (y & 0x1f)) - (seed + k);
            m = w - (y ^ w);
            t = y ^ m - y;
            if ((Integer.rotateLeft(k, 6) ^ t ^ m) == x) last = i;
        }
        return last;
    }

    /**
     * Mixes x with seed, applies one of four selector-chosen adjustments to a or k, then runs two
     * rounds on c. The result folds d, c and a.
     */
    public int rotateMix(int x) {
        int a = seed ^ x;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 595544738;
        int b = reverseBytes ^ 0x237f4aa2;
        int shift = a & 0x1f;
        int u = (b >> shift) + (b & 0x2f5 ^ (b | b));
        int c = u + ((u ^ seed) + 595544610);
        int selector = (c + seed) * 833 & 3;
        if (selector == 0) a += Integer.rotateLeft(c, shift) + Integer.rotateLeft(c, 2);
        else if (selector == 1) a = a & 0x267 ^ (seed | a) ^ (a ^ a);
        else if (selector == 2) k = 0x237f4aa2 ^ (Integer.lowestOneBit(x) ^ c) + ((seed | a) ^ a & 0x3b9);
        else if (selector == 3) a ^= 0 - seed * a;
        else a += 0 - Integer.rotateRight(595544738, shift);
        for (int j = 0; j < 2; j++) {
            int next = c + (k << (a & 0x1f) ^ k + c);
            c = next ^ next << (seed & 0x1f);
        }
        int d = k >> (a & 0x1f) ^ k;
        return Integer.rotateLeft(d - (c * c + d * c), 8) ^ a ^ c;
    }

    /**
     * Emits min(64, max(0, n)) packed longs: n = -3 gives an empty list and n = 100 gives 64. The
     * registers start from seed ^ n and carry from word to word.
     */
    public List<Long> hashSequence(int n) {
        int t = seed ^ n;
        int reverse = Integer.reverse(t);
        int k = 595545337;
        int m = reverse ^ 0x237f4cf9;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iterations; i++) {
            // pos counts down; for n = 4 it takes 3, 2, 1, 0.
            int pos = iterations - 1 - i;
            int selector = ((k | m) ^ k & 0xb1) & 3;
            if (selector == 0) {
                k = m * m;
                k ^= Integer.rotateRight(t, m & 0x1f);
            } else if (selector == 1) {
                t = Integer.rotateLeft(k, pos & 0x1f) - (k + m);
            } else if (selector == 2) {
                k ^= k ^ m;
            } else {
                k += (seed | t) ^ t & 0x12a;
            }
            int u = m - (t + t) * 703;
            m = u + ((u | u) ^ u & 0xa4);
            t = Integer.rotateRight(t - ((Integer.lowestOneBit(pos) ^ k) + (k + m) * 21), m & 0x1f);
            // Packs the mixed int into the upper 32 bits and k, zero-extended, into the lower 32.
            long word = (long) (Integer.rotateLeft(k, 5) - m ^ t) << 32 ^ k & 0xffffffffL;
            out.add(word);
        }
        return out;
    }

    /**
     * Counts the strings under keys made of the trimmed text plus a hex tag of 0..1f, kept in
     * first-seen order. A null element uses the empty text, and equal final keys share a count.
     */
    public Map<String, Integer> countHashedStrings(String[] inputs) {
        int t = seed;
        Integer.bitCount(t);
        int limit = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int k = 595545468;
        for (int i = 0; i < limit; i++) {
            String s = inputs[i];
            Integer.reverseBytes((s == null) ? 0 : s.hashCode());
            k -= (t | t) ^ t & 0x22c;
            int u = (seed | k) ^ k & 0x3c1 ^ k << (seed & 0x1f);
            for (int j = 4; j > 0; j--) {
                int w = t ^ u;
                k = w - (u - seed ^ ((w | seed) ^ w & 0x2c6));
            }
            String s2 = inputs[i];
            String base = (s2 == null) ? "" : s2.trim();
            String key = base + Integer.toHexString((u ^ (Integer.rotateLeft(k, 19) ^ t)) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first and cuts whenever the low bit of the hash
     * is zero. The parts joined together spell the reversed prefix.
     */
    public List<String> splitSegments(String s) {
        int t = seed;
        int reverseBytes = Integer.reverseBytes(t);
        int k = 595545568;
        int m = reverseBytes ^ 0x237f4de0;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                k = t * t;
            }
            int guard = 2;
            do {
                // The do-while runs twice, with guard equal to 2 and then 1; the else branch uses
                // that guard value.
                if (m * k == m) t ^= Integer.rotateRight(t, t & 0x1f) - (Integer.reverse(k) ^ m);
                else m = (k + guard) * 745;
            } while (--guard > 0);
            k += Integer.reverseBytes(t) ^ t ^ ((seed | k) ^ k & 0xa6);
            int u = (t << (t & 0x1f)) - t * t;
            m = u - (t - u);
            cur.append(c);
            if (((Integer.rotateLeft(k, 9) - m ^ t) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Reads the array front to back and files v ^ m under keys 0..9. The LinkedHashMap lists keys
     * in the order they were first used.
     */
    public Map<Integer, List<Integer>> groupIntsByKey(int[] xs) {
        int t = seed;
        int m = Integer.bitCount(t) ^ 0x237f4d9e;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = xs[i];
            t ^= (t >> (seed & 0x1f)) + (Integer.reverseBytes(t) ^ m);
            Integer.lowestOneBit(m);
            for (int j = 0; j < 4; j++) { }
            int low = Integer.lowestOneBit(t) ^ t;
            // low is t with its lowest set bit cleared; t = 12 (0b1100) gives 8. m then becomes
            // low shifted left by its own low five bits.
            m = low << (low & 0x1f);
            int b = ((Integer.rotateLeft(595545502, 9) + m ^ t) & 0x7fffffff) % 10;
            List<Integer> arr = g.get(b);
            if (arr == null) { arr = new ArrayList<>(); g.put(b, arr); }
            arr.add(v ^ m);
        }
        return g;
    }

    /**
     * Derives p and q from x and seed, runs four rounds that change i or p, and folds the three
     * together.
     */
    public int reduceInt(int x) {
        int a = seed ^ x;
        int m = Integer.reverse(a) ^ 0x237f4ca1;
        int i = 595545249;
        int k = (seed | m) ^ m & 0x53;
        int s = x ^ m;
        int p = a + (k - s);
        int q = m + s;
        int rounds = 4;
        do {
            if (q * p == q) i ^= (q + p) * 169;
            else p += (i << (rounds & 0x1f)) - (p >> (p & 0x1f));
        } while (--rounds > 0);
        return (seed + p) * 43 - ((q | i) ^ q & 0xd7) ^ q ^ (p ^ Integer.rotateLeft(i, 1));
    }

    /**
     * Reads the first 64 characters front to back and cuts when bits 0 and 2 of the hash are both
     * zero. The joined parts equal the prefix.
     */
    public String[] splitTokens(String s) {
        int t = seed;
        int reverse = Integer.reverse(t);
        int k = 595544668;
        int m = reverse ^ 0x237f4a5c;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int u = m ^ k - c;
            int w = u | t;
            int p = k + ((t | c) ^ t & 0xce ^ (u & 0x279 ^ w));
            int shift = c & 0x1f;
            int q = u & 0x215 ^ w ^ u >>> shift;
            m = q ^ (q << shift) + ((p | t) ^ p & 0x49);
            k = (p >> (seed & 0x1f)) - t * t;
            for (int j = 0; j < 3; j++) {
                // The >> is arithmetic, so a negative k stays negative as it shrinks.
                k -= k >> shift;
                t += k << (m & 0x1f);
            }
            cur.append(c);
            if (((Integer.rotateLeft(k, 29) + m ^ t) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one printable character (code 32..95) per position in the first 64 characters; the
     * output length is min(s.length(), 64).
     */
    public String hashToPrintable(String s) {
        int t = seed;
        int k = 595544863;
        int m = Integer.bitCount(t) ^ 0x237f4b1f;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            s.charAt(limit - 1 - i);
            m -= t - k - (Integer.bitCount(m) ^ k);
            int guard = 4;
            do {
                // m - guard <= m holds unless the subtraction wraps, which happens only when m is
                // within guard of Integer.MIN_VALUE.
                if (m - guard <= m) k -= (seed ^ t) + m * t;
                else t ^= k + k - (m - k);
            } while (--guard > 0);
            k ^= (m + k) * 233;
            guard = 4;
            // guard restarts at 4, and the post-decrement test runs the body four times.
            while (guard-- > 0) {
                if (m + k <= 9) k += t ^ k;
                else m -= m * k;
            }
            t -= m * t;
            sb.append((char) (((Integer.rotateLeft(k, 20) ^ t ^ m) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Uses the same output shape as scaleDoubles: a factor of 1..128 divided by |m| + 1. The sign,
     * zero, NaN and infinities carry over, and the divisor is never below 1.
     */
    public double[] normalizeDoubles(double[] xs) {
        int t = seed;
        int bias = 595545139;
        int m = 0x237f4c33 ^ Integer.bitCount(t);
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(xs[i]);
            int v1 = t - bias * t;
            for (int j = 0; j < 2; j++) {
                bias ^= m >>> (seed & 0x1f);
                m += Integer.rotateRight(bias, bias & 0x1f) ^ (m + j) * 801;
            }
            int v2 = (v1 >>> (m & 0x1f)) + ((m | v1) ^ v1 & 0x15c);
            m = (v2 | v2) ^ v2 & 0x2bf ^ ((bias | bias) ^ bias & 0x2dd) ^ v2;
            t = v1 ^ bias >> (m & 0x1f);
            for (int j = 1; j >= 0; j--) {
                t = (t ^ (seed ^ t) + (bias + m) * 11) - bias - (bias + j) * 449;
            }
            out[i] = xs[i] * (((Integer.rotateLeft(bias, 3) + m ^ t) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per position, reading the first 64 characters from last to
     * first.
     */
    public String digestToString(String s) {
        int t = seed;
        int k = 595545476;
        int m = Integer.reverse(t) ^ 0x237f4d84;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int guard = 2;
            // guard-- > 0 starting at 2 runs the branch twice per character.
            while (guard-- > 0) {
                if (m + k <= t) k -= m * c;
                else t ^= k ^ t;
            }
            m ^= c ^ m ^ (Integer.bitCount(m) ^ k);
            int u = k + (((seed | m) ^ m & 0x7b) - ((t | k) ^ t & 0x33f));
            if ((Integer.reverse(u) ^ u) > m) t = t * u ^ (Integer.reverseBytes(u) ^ m) - Integer.rotateRight(m, seed & 0x1f);
            else m = (m | u) ^ u & 0xdb ^ Integer.rotateLeft(t, seed & 0x1f);
            int sq = u * u;
            k = Integer.highestOneBit(u) ^ m ^ sq;
            sb.append((char) (((Integer.rotateLeft(k, 26) - m ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Visits at most 16 rows top to bottom and reads each row's columns right to left, skipping
     * null rows. It returns k and a packed into one long.
     */
    public long foldMatrix(int[][] m) {
        int t = seed;
        int k = 595545021;
        int a = Integer.reverseBytes(t) ^ 0x237f4bbd;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // A row of 20 entries is read at indices 15 down to 0.
                int v = m[i][cols - 1 - j];
                int cur = seed + t + (a - k);
                int s = cur - (Integer.rotateRight(cur, t & 0x1f) - (t ^ cur));
                Integer.reverse(t);
                for (int r = 0; r < 2; r++) {
                    a = Integer.rotateRight(a, a & 0x1f) - (seed + s) * 301;
                }
                // The input value enters only as the shift amount v & 0x1f, so 1 and 33 have the
                // same effect.
                k = s << (v & 0x1f) ^ (Integer.bitCount(s) ^ t);
            }
        }
        return (long) (Integer.rotateLeft(k, 18) - a ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Hashes the first 64 positions, from last to first, starting from hint ^ seed, and returns k,
     * m and t folded together.
     */
    public int hashStringWithHint(String s, int hint) {
        int t = hint ^ seed;
        int reverseBytes = Integer.reverseBytes(t);
        int k = 595545349;
        int m = reverseBytes ^ 0x237f4d05;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            t -= (seed ^ t) + ((m | m) ^ m & 0x3df);
            for (int j = 0; j < 4; j++) {
                // (t + j) * 65 may wrap, and the comparison with m is signed.
                if ((t + j) * 65 < m) t = (m + seed) * 213 + (k << (seed & 0x1f));
                else k -= t * j ^ k >>> (k & 0x1f);
            }
            k += k << (t & 0x1f);
            m -= (k + t) * 5;
            for (int j = 3; j >= 0; j--) {
                if ((t + t) * 439 <= 30) k -= (Integer.bitCount(seed) ^ k) - (t >> (t & 0x1f));
                else t += seed + t + (k >> (j & 0x1f));
            }
        }
        return Integer.rotateLeft(k, 6) - m ^ t;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from |x| and |y| plus small offsets
     * taken from the mixed registers, then xors mixed bits into the divisor.
     */
    public long gcdHash(int x, int y) {
        int s = x ^ y ^ seed;
        int a = Integer.reverseBytes(s) ^ 0x237f4d32 ^ 909568148 - (595545394 << (s & 0x1f));
        int t = 0x237f4d32 ^ Integer.highestOneBit(595545394) ^ (seed + s) * 271;
        for (int c = 0; c < 4; c++) {
            a -= t + x;
            t -= a >> (c & 0x1f);
        }
        int b = t - ((t >>> (x & 0x1f)) + ((s | seed) ^ s & 0x2b6));
        int b2 = s - s;
        int d = b - (b - b2 + (seed ^ b2));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than
        // leaving it negative. Adding (s & 0xff) + 1 keeps v at 1 or more, and w is built the same
        // way.
        long v = Math.abs((long) x) + (s & 0xff) + 1L;
        long w = Math.abs((long) y) + (d & 0xff) + 1L;
        // Both operands are positive, so the loop ends with v holding their greatest common
        // divisor. For 13 and 19 it steps through 19,13 then 13,6 then 6,1 then 1,0 and gives 1.
        while (w != 0L) { long tmp = v; v = w; w = tmp % w; }
        // The int on the right is sign-extended when xored into the long, so a negative value
        // flips all 32 upper bits.
        v ^= s ^ Integer.rotateLeft(d, 11) - b2;
        return v;
    }

    /**
     * Builds a running total like mixToLongs: each step subtracts a packed word from acc, so
     * out[i] depends on xs[0] through xs[i].
     */
    public long[] mixToLongArray(int[] xs) {
        int t = seed;
        int k = 595545363;
        int m = Integer.reverse(t) ^ 0x237f4d13;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = xs[i];
            k -= m + t - (t + v);
            int u = Integer.rotateLeft(k, seed & 0x1f) + m * t;
            m = seed * u + ((u | k) ^ u & 0x260) ^ u;
            for (int j = 0; j < 1; j++) {
                k -= t ^ v ^ ((k | v) ^ k & 0xed);
                int shift = j & 0x1f;
                m ^= Integer.rotateRight(m, shift) + Integer.rotateLeft(t, shift);
            }
            // Packs the mixed int into the upper 32 bits and k, zero-extended, into the lower 32
            // before subtracting from acc.
            acc -= (long) (Integer.rotateLeft(k, 8) + m ^ t) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
