/*
 * Performs deterministic, seed-driven mixing over ints, byte arrays, strings, doubles, int
 * matrices and string maps. Each method is a standalone pass: it starts local state from the
 * public seed field and fixed constants, then folds each input element into that state in turn.
 * Inputs are cut before mixing, and a null array, string or map is handled as empty. Results are
 * arrays, lists, maps, strings, histograms or packed longs taken from the final or running state.
 * No method writes a field, so calls may come in any order, and apart from the IntMixer call the
 * same seed and input give the same result.
 */
package hashing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash125.IntMixer;

/**
 * Seeded mixing routines over ints, strings, arrays and maps. Array inputs are
 * cut to 32 elements, strings to 64 characters and matrices to 16 x 16.
 */
public final class HashMixer6 {
    /**
     * Every method reads this, either as its starting state or as a mixing term. It is public and
     * not final, so assigning it changes all later results of this instance.
     */
    public int seed = 208267;

    public final long tag;

    /**
     * Only assigns tag. Field initializers run before the constructor body, so seed already holds
     * its initial value here.
     */
    public HashMixer6() {
        tag = 353454383L;
    }

    /**
     * Returns a new array of min(in.length, 32) bytes, or an empty one for null. State k, t and u
     * carries from byte to byte, so each output byte depends on the key, the seed and every
     * earlier input byte. The input array is only read.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int k = key ^ this.seed;
        int t = 353454899;
        int u = Integer.bitCount(k) ^ 0x15114b33;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];
            for (int j = 2; j >= 0; j--) {
                // Because & binds tighter than ^, this tests ((t | u) ^ (t & 0x3cb)) <= j as a
                // signed comparison, so negative values always take the first branch.
                if (((t | u) ^ t & 0x3cb) <= j) {
                    // Parses as u += (u + u) ^ ((u + b) * 75), since + and * bind tighter than ^.
                    // All of it wraps in 32-bit int arithmetic.
                    u += u + u ^ (u + b) * 75;
                } else {
                    k ^= u << (j & 0x1f);
                }
            }
            k -= Integer.rotateRight(u, seed & 0x1f) ^ (k ^ t);

            int x = t ^ k - t - u * k;
            // Under wrap-around, k + seed == k holds only when seed is 0, so with any nonzero seed
            // the else branch adds seed to k.
            if (k + seed == k) {
                int y = x ^ u + u + (x ^ b);
                x = y ^ k * y;
            } else {
                k += seed;
            }

            t = x ^ b + x + (k - x);

            // The byte cast keeps only the low 8 bits. The rotation by 15 moves bits 17 to 24 of t
            // into that low byte before the XOR with k and u.
            out[i] = (byte) (Integer.rotateLeft(t, 15) ^ k ^ u);
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first, appending each to the current chunk, and
     * closes the chunk when bit 1 of a mixed value is clear. Joined together, the chunks give the
     * cut text reversed, so for "abc" they join to "cba". Null or empty input gives an empty
     * array.
     */
    public String[] tokenizeByRotation(String s) {
        int state = seed;
        int t = 353454422;
        int u = Integer.reverse(state) ^ 0x15114956;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        // walks the string from its end
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int shift = ch & 0x1f;

            // The shift comes from the low five bits of the character, so 'a' (97) gives shift 1.
            // Java would mask an int shift distance to five bits anyway.
            int v = u - (Integer.rotateRight(u, shift) - state * ch);
            int w = state + ((state >> shift) + (state << shift));
            state = w + ((seed | w) ^ w & 0xb7);
            // Integer.reverse(0) is 0, so this compares v itself with 3 as a signed int, and any
            // negative v takes the else branch.
            if ((Integer.reverse(0) ^ v) >= 3) {
                t += ((v | seed) ^ v & 0x353) + Integer.rotateLeft(state, seed & 0x1f);
            } else {
                t -= (t + t) * 95;
            }
            u = v ^ (state + t) * 693;

            sb.append(ch);

            // When bit 1 is clear, the chunk (which already holds ch) is emitted and a fresh
            // builder begins, so no emitted chunk is ever empty.
            if (((Integer.rotateLeft(t, 13) - u ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the characters left after the last cut. Skipping an empty builder keeps empty
        // strings out of the result.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one output character per position, for up to 64 positions. State u, t and state
     * threads through the positions, so each character depends on the seed and on how many steps
     * came before it.
     */
    public String mixChars(String s) {
        int state = seed;
        int t = 353454761;
        int u = Integer.reverse(state) ^ 0x15114aa9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            s.charAt(i);
            for (int p = 0; p < 4; p++) u ^= t + u;
            t = (t >>> (state & 0x1f)) + (t - u);
            int v = state - u * u;
            state = v ^ (u ^ v) + (Integer.reverseBytes(seed) ^ v);

            // Masking to six bits and adding 32 keeps every output character in the printable
            // range 32 to 95. A masked 0 gives ' ', 33 gives 'A' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(t, 31) + u ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(in.length, 32) bytes, or empty for null. Within the loop k is only read, so
     * shift is the same for every byte, while t is rebuilt each step from the previous t, the
     * current byte and k.
     */
    public byte[] unscrambleBytes(byte[] in, int key) {
        int k = key ^ seed;
        int t = 0x15114bef ^ Integer.bitCount(k);
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int shift = k & 0x1f;
            int rot = Integer.rotateRight(t, shift);
            int u = (t + t) * 653 - (t ^ k);
            Integer.rotateLeft(u, u & 0x1f);
            Integer.reverseBytes(u);
            // Each pass overwrites u with rot shifted left. The distance comes from the low five
            // bits of the previous u, so the second pass uses the first pass's result.
            for (int p = 0; p < 2; p++) u = rot << (u & 0x1f);
            int v = u + ((Integer.reverse(u) ^ rot) + (Integer.reverse(seed) ^ rot));
            int w = ((rot | k) ^ rot & 0x346) + Integer.rotateLeft(rot, b & 0x1f);
            int x = w - Integer.rotateLeft(w, shift);
            t = v ^ v + v + (b + k) * 667;
            // Parses as ((rotateLeft(x, 4) - t) ^ k). The byte cast then keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(x, 4) - t ^ k);
        }
        return out;
    }

    /**
     * Sorts up to 32 values, taken from the end of the array backwards, into buckets keyed 0 to
     * 10. Each bucket stores x ^ u rather than the raw value. The LinkedHashMap keeps buckets in
     * the order they first get an item, each list keeps arrival order, and null input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int state = seed;
        int t = 353454765;
        int u = Integer.reverse(state) ^ 0x15114aad;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = xs[n - 1 - i];
            int v = u - (state - x);
            for (int p = 0; p < 3; p++) {
                if ((Integer.reverseBytes(state) ^ t) <= v) {
                    state += (v | t) ^ v & 0x35f;
                } else {
                    v += Integer.rotateLeft(t, v & 0x1f);
                }
            }
            if (t - state != v) {
                state = (state >>> (v & 0x1f)) - (state + state) * 355;
                v -= (state | x) ^ state & 0x1c9;
            } else {
                t ^= (v ^ x) - (state + v);
            }

            u = v ^ (v + t) * 895 ^ t - x;
            state ^= (Integer.reverse(t) ^ u) + seed * u;
            // Masking with 0x7fffffff clears the sign bit so % 11 cannot be negative. For a mixed
            // value of -1 the mask gives 2147483647, and 2147483647 % 11 is 1.
            int bucket = ((Integer.rotateLeft(t, 9) + u ^ state) & 0x7fffffff) % 11;
            List<Integer> list = m.get(bucket);
            // Creates a bucket's list on first use; later values with the same bucket append to
            // it.
            if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
            list.add(x ^ u);
        }
        return m;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix from
     * the running state, with the value converted to a string. String.valueOf turns a null key or
     * value into "null", and a null prefix acts as empty. If two entries produce the same new key,
     * the later one wins, because put overwrites.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x15114c2b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            for (int i = 0; i < 4; i++) {
                // The product can overflow and wrap negative, which also passes the test. The
                // branch follows the wrapped value, not the true product.
                if ((state + i) * 291 < 353455147) {
                    t ^= (state | h) ^ state & 0x119;
                } else {
                    state -= 0x15114c2b ^ i;
                }
            }
            int u = state + (Integer.reverseBytes(t) ^ t);
            t ^= (Integer.reverse(353455147) ^ 0x15114c2b) + (h + 353455147) * 895;
            state = u + (((0x15114c2b | u) ^ 0x29) + (t >> (seed & 0x1f)));

            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 digits, and -1 becomes "ffffffff".
            String mixed = prefix + k + Integer.toHexString(Integer.rotateLeft(353455147, 22) + t ^ state);
            out.put(mixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts tokens after tagging each with a hex suffix from the running state, so equal tokens
     * at different positions can land under different keys. The key is the trimmed token, or ""
     * for null, followed by a value from 0 to 31 in hex, so " ab " with 26 becomes "ab1a". Only
     * the first 32 tokens are read, and keys keep first-seen order.
     */
    public Map<String, Integer> countHexTokens(String[] toks) {
        int state = seed;
        int t = 353454797;
        int u = Integer.reverse(state) ^ 0x15114acd;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tok = toks[i];
            int h = tok == null ? 0 : tok.hashCode();
            for (int p = 0; p < 2; p++) {
                // u << s == u holds only when the shift s is 0 or u is 0. That decides, on each of
                // the two passes, whether t or state changes.
                if (u << (seed & 0x1f) == u) {
                    t ^= Integer.highestOneBit(state) ^ state;
                } else {
                    state = Integer.rotateRight(state, u & 0x1f) + (state >> (state & 0x1f));
                }
            }
            int v = seed * u;
            int shift = h & 0x1f;
            int w = v + Integer.rotateRight(t, shift);
            int x = u - (Integer.rotateRight(state, shift) - (w << (w & 0x1f)));
            u = x ^ (state - h ^ x + state) ^ Integer.bitCount(w);
            t = (state ^ u) - (Integer.lowestOneBit(state) ^ u) ^ w;
            String hex = Integer.toHexString((Integer.rotateLeft(t, 15) + u ^ state) & 0x1f);
            String key = (tok == null ? "" : tok.trim()) + hex;
            Integer prev = m.get(key);
            // A new key starts at 1; an existing key's count goes up by one.
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Because a and b enter k only through XOR, swapping them leaves k and acc unchanged. The
     * return also uses a directly, through (a + k) * 537 with odd 537, a rotation, a subtraction
     * and an XOR, each one-to-one in a. So swapped arguments give different results whenever a !=
     * b.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        Integer.reverse(k);
        int u = k + k;
        int acc = (353455089 + k) * 839;
        for (int j = 2; j >= 0; j--) {
            // u is k + k and so always even, which means u != j always holds for j = 1. For j = 2
            // and j = 0 the outcome depends on k.
            if (u != j) acc = acc + k + (Integer.lowestOneBit(acc) ^ acc);
            else acc += (acc | 0x15114bf1) ^ acc & 0x1fe;
        }
        return Integer.rotateLeft((a + k) * 537, 26) - acc ^ k;
    }

    /**
     * Walks up to 32 elements, evolving k, t and u from each value, and records i whenever the
     * derived value equals target. Later matches overwrite earlier ones, so it returns the largest
     * matching index, or -1 when nothing matches or xs is null or empty. The target also starts k,
     * so it steers the derived sequence as well as the comparison.
     */
    public int lastMatchIndex(int[] xs, int target) {
        int k = seed ^ target;
        int t = 353454893;
        int u = Integer.reverseBytes(k) ^ 0x15114b2d;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int shift = k & 0x1f;
            int rot = Integer.rotateRight(t, shift);
            int v = k ^ (Integer.rotateRight(t, shift) ^ rot);
            k = v + (seed + v + (t + t) * 471);
            t += t + x;

            for (int j = 0; j < 2; j++)
                t = (t & 0x22d ^ (t | t)) - (Integer.reverse(seed) ^ k);

            u -= Integer.rotateLeft(k, t & 0x1f);
            // (t ^ k) & 3 selects one of the four numbered updates from the state reached so far.
            switch ((t ^ k) & 3) {
                case 0: t ^= u - x; break;
                case 1: t -= Integer.reverse(t) ^ k; break;
                case 2: u -= (u >> (seed & 0x1f)) + (Integer.lowestOneBit(x) ^ t); break;
                case 3: u -= Integer.lowestOneBit(u) ^ u; break;
                default: k = ((t | k) ^ t & 0x2a3) - Integer.rotateRight(t, k & 0x1f); break;
            }

            if ((Integer.rotateLeft(t, 31) ^ k ^ u) == target) last = i;
        }
        return last;
    }

    /**
     * Scans up to 32 elements and overwrites res on every match, so it returns the highest
     * matching index, or -1 if none. With matches at 2 and 7 it returns 7.
     */
    public int firstMatchIndex(int[] xs, int target) {
        int k = seed ^ target;
        int t = 353454530;
        int u = Integer.bitCount(k) ^ 0x151149c2;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int v = t + (k + t);
            u += (k | u) ^ k & 0x3a1;
            // The arithmetic shift repeats four times by the same five-bit distance and keeps u's
            // sign, so a negative u tends toward -1 rather than 0.
            for (int p = 0; p < 4; p++) u >>= v & 0x1f;
            for (int p = 0; p < 3; p++) {
                if (v >>> (v & 0x1f) == u) u = (u | k) ^ k & 0x256;
                else u += ((k | u) ^ k & 0x5f) - (u - k);
            }

            int w = v + (u + seed - k * v);
            t = w - (w + u) * 715 - (k + k - (seed + k));
            if ((Integer.rotateLeft(t, 13) - u ^ k) == target) res = i;
        }
        return res;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the packed longs built for elements 0 through i.
     * out[0] is the first term, and each later slot differs from the one before by exactly one
     * term. The length is min(length, 32), or zero for null.
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = seed;
        int t = 353454579;
        int u = Integer.reverse(state) ^ 0x151149f3;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long z = 0L;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            u = Integer.rotateRight(state, u & 0x1f);
            for (int p = 0; p < 4; p++) {
                if (t >> (t & 0x1f) > t) u = (seed + t) * 341;
                else t = t ^ Integer.reverseBytes(seed) ^ ((u | state) ^ u & 0x316);
            }
            int v = t ^ ((seed | u) ^ u & 0x19f);

            for (int q = 0; q < 2; q++) {
                u += (u ^ v) - (u + x);
                state ^= ((v | state) ^ v & 0xb2) + (v ^ v);
            }
            t = v + (u >> (x & 0x1f) ^ seed + v) - ((state + state) * 759 - (u - u));
            // Packs two words. The mixed int is widened and shifted into the high 32 bits, which
            // shifts its sign-extension bits out, and t masked to its unsigned low 32 bits fills
            // the low word. With t = -1 the low word is 0xffffffff.
            z ^= (long) (Integer.rotateLeft(t, 8) + u ^ state) << 32 ^ t & 0xffffffffL;

            out[i] = z;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, kept in their original order, into chunks. Each character
     * joins the current chunk, and the chunk closes when bit 0 of the mixed value is clear.
     * Concatenating the chunks gives back the cut input, so "hello" could come back as ["he",
     * "llo"] but never reordered.
     */
    public List<String> splitOnParity(String s) {
        int state = seed;
        int t = 353454622;
        int u = Integer.reverseBytes(state) ^ 0x15114a1e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int v = state + (state + ch + Integer.rotateLeft(u, u & 0x1f));
            for (int p = 0; p < 3; p++) {
                t ^= (t | ch) ^ t & 0x2a7 ^ Integer.rotateLeft(v, v & 0x1f);
                v = Integer.bitCount(v) ^ t;
            }
            state = (v + t) * 955;
            t -= t ^ t;
            sb.append(ch);
            if (((Integer.rotateLeft(t, 28) - u ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Uses the same chunking rule as splitOnParity, with a different state update: characters stay
     * in order, a clear bit 0 closes the chunk, and any remainder becomes the last chunk.
     */
    public List<String> splitOnMask(String s) {
        int state = seed;
        int t = 353454648;
        int u = Integer.bitCount(state) ^ 0x15114a38;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int v = u - (((u | u) ^ u & 0x1ac) - (state - ch));
            int w;
            // Compares the signed mix with the character code, so any negative t ^ v takes the
            // first branch, which also changes t.
            if ((t ^ v) <= ch) {
                w = state - seed;
                t ^= Integer.rotateRight(v, v & 0x1f) - (v ^ w);
            } else {
                w = state * state + (state ^ v);
            }
            for (int p = 0; p < 4; p++) {
                int x = Integer.highestOneBit(seed) ^ t;
                int y = v - seed ^ x;
                v = y - (t >>> (y & 0x1f) ^ w + w);
            }
            u = v + ((t | ch) ^ t & 0x2e ^ w * v);
            state = w ^ u - ch;
            sb.append(ch);
            if (((Integer.rotateLeft(t, 20) - u ^ state) & 1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Returns a running XOR of packed longs, one per element, for up to 32 elements. out[i]
     * combines the terms for elements 0 through i.
     */
    public long[] longsFromInts(int[] xs) {
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];

        int state = seed;
        int t = Integer.bitCount(state) ^ 0x15114bbf;
        long z = 0L;

        for (int i = 0; i < n; i++) {
            // xs[i] enters only here, through u, which then feeds t. The state update on the next
            // line does not read the element.
            int u = t - (t * state + (xs[i] + state));
            state ^= (353455039 >>> (seed & 0x1f)) + (state + state);
            t = u ^ (state ^ seed) + (seed ^ 0x15114bbf);
            Integer.reverse(t);
            Integer.reverseBytes(t);
            for (int p = 0; p < 4; p++) {
                state -= (state + t) * 179 - (t + t);
            }
            z ^= (long) (Integer.rotateLeft(353455039, 30) + t ^ state) << 32 ^ 353455039 & 0xffffffffL;
            out[i] = z;
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |a| and |b|, each raised by an offset of 1 to 256
     * taken from the mixed values, then XORs it with a further mix of v, w and x.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int u = Integer.reverseBytes(k) ^ 0x15114a83;
        int v;
        switch (u - a & 3) {
            case 0: v = (Integer.reverseBytes(u) ^ k) - (k - a) + k; break;
            case 1: v = 353454723 - u ^ 353454723 - k; break;
            default: v = (Integer.highestOneBit(seed) ^ k) - (k >>> (seed & 0x1f)); break;
        }
        int w = 353454723 + (u * 353454723 ^ u >>> (v & 0x1f));
        int x = w * a ^ (seed + w) * 717 + (w >> (w & 0x1f));
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Adding (v & 0xff) + 1 keeps ua at least 1, so the loop ends with a positive divisor.
        long ua = Math.abs((long) a) + (v & 0xff) + 1L;
        long ub = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (ub != 0) {
            // For example, ua = 12 and ub = 18 step through (18, 12), (12, 6) and (6, 0), leaving
            // ua = 6.
            long rem = ua % ub; ua = ub; ub = rem;
        }
        // The int expression is sign-extended to long before the XOR. Since ua stays below 2^32, a
        // negative mix sets all of the upper 32 bits of the result.
        return ua ^ (v ^ Integer.rotateLeft(w, 12) + x);
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long, skipping null rows. Each row is read
     * from its 16th kept column back to its first, so a longer row contributes only its first 16
     * values, in reverse.
     */
    public long checksum2d(int[][] m) {
        int rows = m == null ? 0 : Math.min(m.length, 16);
        int state = seed;
        int t = 353455153;
        int u = Integer.reverseBytes(state) ^ 0x15114c31;

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][cols - 1 - j];
                t -= (t | x) ^ t & 0x153;
                int v = state - (state - state + (t >> (seed & 0x1f)));
                int w = u ^ u << (t & 0x1f);
                int y = w ^ (v + x) * 411 - (Integer.highestOneBit(t) ^ w);
                int z = v - (y + t) * 151;
                u = y ^ (Integer.highestOneBit(t) ^ z);
                int r = z ^ (z + z) * 791;
                // Parses as ((r + seed) * 353) & 3. Since 353 leaves remainder 1 when divided by
                // 4, this equals (r + seed) & 3.
                switch ((r + seed) * 353 & 3) {
                    case 0: state = r ^ u - x; break;
                    case 1: state = r + r * r; break;
                    default: state = r >>> (seed & 0x1f) ^ r - r; break;
                }
            }
        }
        // The high word comes from the final mix and the low word is t read as unsigned. With null
        // or empty input the loops never run and the result depends on seed alone.
        return (long) (Integer.rotateLeft(t, 19) + u ^ state) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Produces min(length, 32) bytes, or empty for null. t advances from its own value and seed
     * without reading input, so the input bytes reach the output through k, which carries into the
     * next position.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int k = key ^ seed;
        Integer.reverseBytes(k);
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        int t = 353455057;

        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int u = (t + k) * 443;
            int v = k ^ t ^ (t ^ u);
            Integer.rotateRight(u, b & 0x1f);

            for (int p = 0; p < 4; p++) {
                v = t - seed;
            }
            t = t * seed + ((t | t) ^ t & 0x83);
            k = v ^ ((b + t) * 241 ^ Integer.rotateRight(t, t & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(t, 22) - (u ^ (t + v) * 125) ^ k);
        }
        return out;
    }

    /**
     * Emits one character in the range 32 to 95 per input position, for up to 64 characters.
     * state, t and u carry from character to character.
     */
    public String mixStringWithSeed(String s) {
        int state = seed;
        int t = 353455295;
        int u = Integer.reverse(state) ^ 0x15114cbf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int v = state + (t << (state & 0x1f));
            u -= u + u;
            int w = t - (ch * t + v * v);
            t = w - (Integer.bitCount(v) ^ w);

            int rounds = 4;
            int shift;
            // Runs exactly four times, because rounds starts at 4 and is decremented before each
            // test. The shift from the last pass is reused in the state update below.
            do {
                shift = u & 0x1f;
                if (Integer.rotateRight(t, shift) <= u) {
                    v = u - seed;
                } else {
                    t ^= (v + u) * 549 ^ Integer.rotateLeft(v, shift);
                }
            } while (--rounds > 0);

            state = v + (t >> shift ^ v - v);
            sb.append((char) (((Integer.rotateLeft(t, 19) + u ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|u| + 1), where m is a 7-bit mixed value,
     * giving a multiplier of 1 to 128 over a divisor of at least 1. The output keeps the input's
     * sign, zero stays zero, and NaN or infinity stays NaN or infinity.
     */
    public double[] scaleDoubles(double[] xs) {
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        int state = seed;
        int t = 353455238;
        int u = Integer.bitCount(state) ^ 0x15114c86;

        for (int i = 0; i < n; i++) {
            // Casting the 64-bit pattern to int keeps its low 32 bits. For 1.0, whose pattern is
            // 0x3ff0000000000000, x is 0.
            int x = (int) Double.doubleToLongBits(xs[i]);
            for (int r = 3; r > 0; r--) {
                if (((state | r) ^ state & 0x8f) < u) {
                    u += (u ^ t) - ((t | x) ^ t & 0x1f8);
                } else {
                    t ^= (state + u) * 111 ^ Integer.rotateRight(state, seed & 0x1f);
                }
            }
            int v = u - (seed * u - ((t | x) ^ t & 0x11e));
            for (int p = 0; p < 3; p++) {
                int w = state + (v ^ state ^ t - x);
                state = w - (t + w) * 957;
            }
            state ^= v >>> (seed & 0x1f);
            t ^= t ^ v;
            u = v - ((state >> (x & 0x1f)) - (state ^ t));
            // With xs[i] = 2.0, a masked value of 3 and u = -9, the result is 2.0 * 4 / 10 = 0.8.
            // Math.abs on the double handles u = Integer.MIN_VALUE without overflow.
            out[i] = xs[i] * (((Integer.rotateLeft(t, 10) + u ^ state) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Returns an int built from a and from the bit count of a ^ b ^ seed. b contributes only
     * through that count, which lies between 0 and 32.
     */
    public int combineInts(int a, int b) {
        int k = Integer.bitCount(b ^ a ^ seed) ^ 0x15114cb4;
        int u = k + (k >> (seed & 0x1f));
        int rounds = 3;
        int v;
        do {
            u ^= seed * 353455284;
            v = u ^ u;
        } while (--rounds > 0);
        int q = (v + a) * 499 - (a + 353455284) * 559;
        // Because + and - bind tighter than ^, the return is (rotateLeft(...) - q) ^ (v - (shifted
        // constant + v >> ...)).
        return Integer.rotateLeft(353455284, 18) - q ^ v - ((353455284 << (q & 0x1f)) + (v >> (v & 0x1f)));
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long, reading each row forward from its
     * first column and skipping null rows. Empty input leaves t, u and state at their seed-derived
     * starting values.
     */
    public long checksum2dLong(int[][] m) {
        int rows = m == null ? 0 : Math.min(m.length, 16);
        int state = seed;
        int t = 353454947;
        int u = Integer.bitCount(state) ^ 0x15114b63;

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                int v = t + (Integer.rotateRight(state, u & 0x1f) + (u + t) * 739);
                u += (Integer.highestOneBit(x) ^ v) - ((u | u) ^ u & 0xad);
                state = (v | u) ^ v & 0x4c;
                for (int p = 0; p < 3; p++) {
                    // Each of the three passes subtracts u times the current value and a shifted
                    // u, then reloads u from v with its top set bit cleared.
                    state -= (u >> (state & 0x1f)) + u * x;
                    u = Integer.highestOneBit(v) ^ v;
                }
                t = v ^ v >> (state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(t, 8) + u ^ state) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements and keeps the last index whose derived value equals target, or -1.
     * The target also starts k, so it shapes the whole derived sequence.
     */
    public int searchIndex(int[] xs, int target) {
        int k = seed ^ target;
        int t = 353454950;
        int u = Integer.bitCount(k) ^ 0x15114b66;
        int idx = -1;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int v = k - u ^ Integer.rotateLeft(t, k & 0x1f);
            t -= (Integer.reverseBytes(x) ^ u) + (Integer.lowestOneBit(v) ^ v);
            for (int p = 0; p < 3; p++) {
                // u + p > u is false for p = 0, and false otherwise only when u + p overflows past
                // Integer.MAX_VALUE. So the p = 0 pass always takes the else branch.
                if (u + p > u) u ^= Integer.rotateRight(u, t & 0x1f);
                else t -= (t + p) * 831 ^ (u ^ v);
            }
            u = t - seed - (t - x);
            k = v + (t - u);
            if ((Integer.rotateLeft(t, 25) + u ^ k) == target) idx = i;
        }
        return idx;
    }

    /**
     * Passes x through mixIntAlt on a new IntMixer made for each call, then mixes the result y
     * with the seed. Two bits from u and y choose one of three values for t.
     */
    public int mixWithScrambler(int x) {
        IntMixer scr = new IntMixer();
        int y = scr.mixIntAlt(x);

        int k = seed ^ y;
        int t = 353454812;
        int u = Integer.bitCount(k) ^ 0x15114adc;
        switch (((u | y) ^ u & 0x364) & 3) {
            case 0:
                break;
            case 1:
                t = 353454812 - (k * 353454812 + (u - k));
                break;
            default:
                t = 353454812 - Integer.rotateLeft(353454812, k & 0x1f);
                break;
        }
        return (t >> (y & 0x1f)) - (seed + t) ^ Integer.rotateLeft(t, 19) - (u ^ (t + seed) * 267 - u * y);
    }

    /**
     * Builds six bins from up to 64 characters, read from last to first. Each character adds (u &
     * 3) + 1, that is 1 to 4, to one bin, so for a 10-character string the bins sum to between 10
     * and 40.
     */
    public int[] histogramSix(String s) {
        int state = seed;
        int t = 353455140;
        int u = Integer.reverseBytes(state) ^ 0x15114c24;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] hist = new int[6];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int v = u + (Integer.lowestOneBit(seed) ^ u);
            int w;
            // t - t is always 0, so this tests ch > 0, and only the NUL character takes the else
            // branch.
            if (t - t < ch) {
                w = t + v;
            } else {
                w = state ^ (Integer.highestOneBit(v) ^ state) + ((t | ch) ^ t & 0x116);
            }
            u = v + ((t ^ ch) + Integer.rotateRight(w, v & 0x1f));
            int shift = ch & 0x1f;
            t -= Integer.rotateLeft(u, shift);
            int x = w & 0x358 ^ (w | w) ^ w >>> shift;
            state = x + (x + x) * 625 ^ (t ^ u);
            // Masking clears the sign bit before % 6, keeping the bin index between 0 and 5.
            hist[((Integer.rotateLeft(t, 10) - u ^ state) & 0x7fffffff) % 6] += (u & 3) + 1;
        }
        return hist;
    }

    /**
     * out[i] is minus the sum of the packed terms for elements 0 through i, accumulated in a long
     * that wraps on overflow. The first slot is minus the first term.
     */
    public long[] cumulativeNegLongs(int[] xs) {
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        int state = seed;
        int t = 353455026;
        int u = Integer.reverseBytes(state) ^ 0x15114bb2;
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int v = state - (Integer.rotateRight(state, t & 0x1f) - (t + u) * 539);
            u -= Integer.rotateRight(t, seed & 0x1f);
            state = v + seed ^ u << (seed & 0x1f);
            for (int p = 0; p < 4; p++) {
                // The comparison is evaluated first, and whichever sum it selects is XORed into u.
                // The rotation by state & 0x1f depends on state, which is fixed during these four
                // passes.
                u ^= seed * u <= t ? t + state : Integer.rotateLeft(state, p & 0x1f) + Integer.rotateLeft(state, state & 0x1f);
            }
            int w = t ^ u + x + (u + t);
            t = w + ((u >>> (x & 0x1f)) - ((state | w) ^ state & 0x23c));
            acc -= (long) (Integer.rotateLeft(t, 2) - u ^ state) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, so count = 100 gives 64 and a negative count
     * gives an empty list. count also enters k through seed ^ count, so it affects the values as
     * well as the length.
     */
    public List<Long> longSequence(int count) {
        int k = seed ^ count;
        int t = 353454662;
        int u = Integer.reverseBytes(k) ^ 0x15114a46;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int v = u ^ t - u + k * t;
            for (int p = 2; p > 0; p--) {
                // k * v can overflow, so the branch follows the wrapped signed product.
                if (k * v > p) {
                    v ^= k - i ^ (Integer.reverse(i) ^ v);
                } else {
                    k = (seed + v) * 891;
                }
            }
            u = v ^ (Integer.reverseBytes(k) ^ k) + (v >> (t & 0x1f));
            t -= ((u | i) ^ u & 0x24f) + Integer.rotateLeft(k, u & 0x1f);
            res.add((long) (Integer.rotateLeft(t, 30) + u ^ k) << 32 ^ t & 0xffffffffL);
        }
        return res;
    }

    /**
     * Has the same contract as prefixMapKeys: prefix + key + hex suffix, values converted with
     * String.valueOf, and a later colliding key overwriting an earlier one. The suffix comes from
     * a different mix. The iterator only reads entries.
     */
    public Map<String, String> prefixMapKeysIter(Map<String, String> in, String prefix) {
        int state = seed;
        int t = 353454536;
        int u = Integer.bitCount(state) ^ 0x151149c8;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            // Holds four terms that are subtracted into acc in index order. Each step reads the
            // acc just updated, so changing the order changes the result.
            int[] xr = new int[4];
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int acc = state - (seed + t - Integer.rotateLeft(u, state & 0x1f));
            xr[0] = h * t;
            xr[1] = acc >> (acc & 0x1f);
            xr[2] = Integer.rotateLeft(t, seed & 0x1f);
            xr[3] = t + u;
            for (int i = 0; i < 4; i++) acc -= xr[i] ^ acc;
            // t - u can wrap, so the branch follows the signed wrapped difference.
            if (t - u <= 13) {
                int w = u + (t + t);
                u = w - ((Integer.highestOneBit(acc) ^ w) + acc * w);
            } else {
                t ^= Integer.rotateLeft(t, u & 0x1f);
            }
            state = Integer.reverseBytes(t) ^ u;
            t += u + state;
            String mixed = prefix + k + Integer.toHexString(Integer.rotateLeft(t, 30) + u ^ state);
            out.put(mixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixInt(int x) {
        int k = seed ^ x;
        int r = Integer.reverse(k) ^ 0x15114cb8;
        int u;
        // The product k * x wraps, so large operands can turn negative and take the first branch.
        if (k * x < 15) {
            u = seed ^ k;
            k -= u + 353455288;
        } else {
            u = r - (k + x) * 955;
        }
        int v = k ^ (u >> 24) - Integer.rotateLeft(k, seed & 0x1f);
        int w = u + u - Integer.rotateRight(353455288, x & 0x1f);
        // Parses as ((v + w) * 317) ^ v ^ (rotateLeft(w, 5) + u).
        return (v + w) * 317 ^ v ^ Integer.rotateLeft(w, 5) + u;
    }

    /**
     * Scales each of up to 32 doubles by a multiplier of 1 to 128 divided by |r| + 1. Each
     * element's low 32 bits feed m, which changes k and r for later elements.
     */
    public double[] weightDoubles(double[] xs) {
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        int k = seed;
        int r = 0x1511494d ^ Integer.bitCount(k);
        for (int i = 0; i < n; i++) {
            int m = ((int) Double.doubleToLongBits(xs[i]) | k) ^ k & 0x2fd;
            k ^= (m ^ m) + (Integer.lowestOneBit(seed) ^ r);
            r = r - (m ^ seed) - ((Integer.bitCount(seed) ^ m) - m * m);
            for (int p = 0; p < 4; p++) {
                // k * k wraps, so its signed value, not the true square, decides whether m or r
                // changes.
                if (k * k > 6) m ^= k;
                else r -= k + k;
            }
            out[i] = xs[i] * (((Integer.rotateLeft(m, 11) + r ^ k) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes. For each byte, (u - t) & 3 chooses which of t, k or u takes
     * in b, and the choice carries forward through the state.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int k = key ^ seed;
        int t = 353454733;
        int u = Integer.bitCount(k) ^ 0x15114a8d;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];
            for (int p = 1; p > 0; p--) {
                if (Integer.rotateRight(t, seed & 0x1f) >= 10) {
                    k += k - k;
                } else {
                    k -= (u | t) ^ u & 0x3c;
                }
            }
            int v = k ^ Integer.lowestOneBit(k);
            int w = t ^ ((v | v) ^ v & 0x22a);
            k = v + v * u + w;
            t = w + (Integer.rotateLeft(u, w & 0x1f) - (w << (b & 0x1f)));
            switch (u - t & 3) {
                case 0: t ^= (k + t) * 435 - (b + k); break;
                case 1: t += (k + u) * 241 ^ (Integer.highestOneBit(k) ^ u); break;
                case 2: k += b + t ^ u + b; break;
                default: u ^= b * k ^ ((u | k) ^ u & 0x319); break;
            }
            out[i] = (byte) (Integer.rotateLeft(t, 17) + u ^ k);
        }
        return out;
    }

    /**
     * Counts tokens under keys made of the trimmed token, or "" for null, plus a hex value from 0
     * to 1f from the running mix. At most 32 tokens are read, and keys keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int state = seed;
        int r = 353454997;
        int acc = Integer.reverseBytes(state) ^ 0x15114b95;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tkn = toks[i];
            int h = tkn == null ? 0 : tkn.hashCode();
            for (int p = 0; p < 4; p++) {
                int shift = acc & 0x1f;
                if (r >>> shift != p) state = acc << (h & 0x1f) ^ ((acc | r) ^ acc & 0x31d);
                else r ^= acc + p - (acc << shift);
            }
            // Folds the token hash h and r into state. r and acc then update from state, so later
            // keys depend on every earlier token.
            state = (state + r) * 991 + ((h + r) * 757 + ((acc | seed) ^ acc & 0x60));
            r ^= (state | state) ^ state & 0x3c4;
            acc += Integer.rotateRight(acc, seed & 0x1f) - state * acc;
            String key = (tkn == null ? "" : tkn.trim()) + Integer.toHexString((Integer.rotateLeft(r, 19) + acc ^ state) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Builds eleven bins over up to 64 positions. Each step adds (acc & 3) + 1 to the bin chosen
     * by the masked value % 11, so the bins sum to between len and 4 * len.
     */
    public int[] histogramEleven(String s) {
        int state = seed;
        int r = 353454474;
        int acc = Integer.bitCount(state) ^ 0x1511498a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] hist = new int[11];

        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int v = r ^ acc - state;
            acc ^= (state << (seed & 0x1f)) + (acc + acc) * 165;
            r = v * acc + ((seed | state) ^ state & 0x252);
            state ^= (state | state) ^ state & 0x323;

            for (int p = 0; p < 2; p++) state += state >> (acc & 0x1f);
            hist[((Integer.rotateLeft(r, 27) - acc ^ state) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Has the same output contract as prefixMapKeys: prefix + key + hex suffix, values through
     * String.valueOf, and later collisions overwriting. The key is assembled with a StringBuilder,
     * and t, x and r carry from entry to entry.
     */
    public Map<String, String> prefixMapKeysHash(Map<String, String> in,
                                                 String prefix) {
        int t = seed;
        int x = 353454723;
        int r = Integer.bitCount(t) ^ 0x15114a83;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int acc = t & 0xcd ^ (t | r) ^ r * h;
            for (int p = 1; p > 0; p--) {
                // Runs once. The signed comparison of acc shifted by the seed's low five bits
                // against r chooses between adding and XORing into acc.
                acc = acc >> (seed & 0x1f) < r ? acc + ((acc >> (h & 0x1f)) - (x << (seed & 0x1f))) : acc ^ (x + x) * 811;
            }
            t = (acc ^ Integer.rotateRight(r, r & 0x1f)) - Integer.rotateLeft(x, x & 0x1f);
            for (int p = 0; p < 4; p++) {
                int w = x + t;
                x = w - ((r | w) ^ r & 0x143);
            }

            StringBuilder sb = new StringBuilder(); sb.append(prefix); sb.append(key);
            sb.append(Integer.toHexString(Integer.rotateLeft(x, 12) + r ^ t));
            out.put(sb.toString(), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in order, closing a chunk when bit 2 (mask 4) of the mixed
     * value is clear. The chunks concatenate back to the cut input.
     */
    public List<String> splitOnBits(String s) {
        int state = seed;
        int t = 353454464;
        int r = Integer.reverseBytes(state) ^ 0x15114980;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int acc = state + Integer.rotateRight(r, ch & 0x1f);
            int h = acc * t;
            // h & 3 selects one of the four numbered cases, which change t or r before the branch
            // below.
            switch (h & 3) {
                case 0: t -= (seed + t) * 193;
                    break;
                case 1: t -= (r ^ r) + r * ch;
                    break;
                case 2: r -= r << (acc & 0x1f) ^ (Integer.reverseBytes(t) ^ r);
                    break;
                case 3: t ^= (t + t) * 937;
                    break;
                default: t -= h ^ r + acc;
                    break;
            }
            int w;
            if (t - acc <= acc) {
                r += Integer.rotateRight(r, seed & 0x1f);
                w = t ^ (r * t ^ (Integer.highestOneBit(seed) ^ r));
            } else {
                w = t - (Integer.reverseBytes(seed) ^ r ^ Integer.rotateLeft(acc, r & 0x1f));
            }
            t = w - Integer.rotateLeft(w, w & 0x1f);
            state = (acc ^ acc - seed + (Integer.lowestOneBit(t) ^ t)) + (r + ch) * 789;
            sb.append(ch);
            if (((Integer.rotateLeft(t, 30) - r ^ state) & 4) == 0) {
                res.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Four rounds either rotate t, when r rotated by its own low bits differs from a, or reload r
     * from t. A final two-bit switch then adjusts a, r or t before they are combined.
     */
    public int rotateMix(int x) {
        int k = seed ^ x;
        int r = Integer.bitCount(k) ^ 0x15114b52;
        int t = 353454930 - (seed ^ 0x15114b52);
        int a = Integer.rotateRight(t, (k ^ ((r | t) ^ r & 0x2d8) - (t >> (r & 0x1f))) & 0x1f);
        for (int p = 4; p > 0; --p) {
            if (Integer.rotateLeft(r, r & 0x1f) != a) {
                t = Integer.rotateLeft(t, t & 0x1f) ^ a * x;
            } else {
                r = Integer.rotateRight(t, a & 0x1f);
            }
        }
        switch (((r | seed) ^ r & 0x1c3) & 3) {
            case 0: a -= x ^ t; break;
            case 1: r ^= a >> (seed & 0x1f) ^ t - a; break;
            case 2: r -= r - seed; break;
            default: t ^= Integer.rotateRight(r, x & 0x1f) ^ r - t; break;
        }
        return Integer.rotateLeft(t, 1) - r ^ a;
    }

    /**
     * Works like gcdMix: |a| and |b| are raised by offsets of 1 to 256 from k and t, so both are
     * positive and the Euclid loop ends with a divisor of at least 1. It then returns that divisor
     * XORed with a sign-extended mix.
     */
    public long gcdLong(int a, int b) {
        int r = Integer.reverseBytes(a ^ b ^ seed) ^ 0x15114956;
        int u = (r | r) ^ r & 0x3f;
        int t = 353454422 - r * 353454422;
        int k = u - (((r | u) ^ r & 0x1a7) - (r + r) * 113);
        int shift = k & 0x1f;
        Integer.rotateRight(r, shift);
        for (int p = 0; p < 3; p++) {
            r += (seed + t) * 631 ^ t * k;
        }
        int w = r - (k - r) ^ (Integer.reverse(a) ^ k) + Integer.rotateLeft(t, shift);

        long ua = Math.abs((long) a) + (k & 0xff) + 1L;
        long ub = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (ub != 0) {
            long rem = ua % ub;
            ua = ub;
            ub = rem;
        }
        return ua ^ (k ^ Integer.rotateLeft(t, 4) - w);
    }

    public int hashInt(int x) {
        int t = seed ^ x;
        int r = Integer.reverseBytes(t) ^ 0x15114c98;
        for (int p = 0; p < 3; p++) {
            r = Integer.rotateLeft(353455256, seed & 0x1f) ^ t << (t & 0x1f);
        }
        int u = r ^ r;
        int v = r ^ (r + t) * 701 + t * u;
        int hold = u - Integer.rotateRight(v, u & 0x1f);
        for (int p = 0; p < 4; p++) {
            v = v + ((hold | x) ^ hold & 0x2df) + Integer.rotateRight(t, t & 0x1f);
        }
        // Returns (rotateLeft(hold, 20) + v) ^ t, since + binds tighter than ^.
        return Integer.rotateLeft(hold, 20) + v ^ t;
    }

    /**
     * Scales each of up to 32 doubles by a multiplier of 1 to 128 divided by |r| + 1, using t, c
     * and r carried between elements.
     */
    public double[] transformDoubles(double[] xs) {
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        int t = seed;
        int c = 353455337;
        int r = Integer.bitCount(t) ^ 0x15114ce9;
        for (int i = 0; i < n; i++) {
            int m = (int) Double.doubleToLongBits(xs[i]);
            r *= c;
            switch (c << (m & 0x1f) & 3) {
                case 0: t = Integer.reverseBytes(c) ^ c; break;
                case 1: c ^= c - t + ((c | r) ^ c & 0x20a); break;
                case 2: t -= r + c + r * c; break;
                case 3: r += t + r; break;
                default: r = r & 0x311 ^ (r | seed) ^ (seed ^ t); break;
            }
            Integer.rotateLeft(t, t & 0x1f);
            for (int p = 0; p < 3; p++) {
                r -= t + r - c * t;
            }
            t ^= c ^ Integer.highestOneBit(r);
            Integer.lowestOneBit(t);
            // c is rebuilt from this element's low bits and t, so the next element's switch
            // depends on this element.
            c = (m + t) * 139;
            out[i] = xs[i] * (((Integer.rotateLeft(c, 19) + r ^ t) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    public int mixTwo(int a, int b) {
        int k = b ^ a ^ seed;
        int r = Integer.bitCount(k) ^ 0x15114c0e;
        int t = k + (((k | seed) ^ k & 0x191) - (Integer.highestOneBit(seed) ^ r));
        int hold = 353455118 - (Integer.reverseBytes(353455118) ^ r) - (r + a) * 381;
        int v = t + (t + seed) * 501;
        int w = r + (r - seed);
        switch ((Integer.reverseBytes(w) ^ hold) & 3) {
            case 0:
                v = hold - w;
                break;
            case 1:
                hold += (w | a) ^ w & 0x3c5;
                break;
            default:
                hold = Integer.rotateRight(v, w & 0x1f);
                break;
        }
        int shift = hold & 0x1f;
        int out;
        // Compares the rotated w with a as signed ints. The first branch mixes v and w again, and
        // the second combines hold, w and v directly.
        if (Integer.rotateRight(w, shift) <= a) {
            int y = v + (v >>> shift ^ w >> shift);
            out = y ^ (seed + y) * 87 - ((a | y) ^ y & 0x174);
        } else {
            out = hold * w + v;
        }
        return out ^ Integer.rotateLeft(hold, 5) ^ w;
    }

    /**
     * Returns the last index among up to 32 whose derived value equals target, or -1, because res
     * is overwritten on each match.
     */
    public int firstIndexWhere(int[] xs, int target) {
        int t = seed ^ target;
        int r = Integer.reverseBytes(t) ^ 0x15114ab3;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int acc;
            // Parses as (353454771 - r) & 3, so the low two bits of r decide how acc is formed.
            switch (353454771 - r & 3) {
                case 0:
                    acc = r << (x & 0x1f);
                    break;
                case 1:
                    acc = r + ((0x15114ab3 ^ t) - ((seed | 0x15114ab3) ^ 0x2b1));
                    break;
                default:
                    acc = r - (seed * t + (t + x));
                    break;
            }
            int v = t + ((Integer.bitCount(x) ^ 0x15114ab3) - t * x);
            int w = v + ((353454771 + seed) * 671 - (acc >>> 19));
            r = acc + (acc * x + (Integer.reverseBytes(seed) ^ 0x15114ab3));
            if (((r | w) ^ r & 0x1b2) < r) {
                t = w - (w * w + (Integer.highestOneBit(r) ^ w));
                r ^= (seed + r) * 835;
            } else {
                t = w ^ (x * r ^ r * r);
            }
            if ((Integer.rotateLeft(353454771, 16) + r ^ t) == target) res = i;
        }

        return res;
    }

    /**
     * Emits one character from 32 to 95 for each of up to 64 positions, counted from the end. a, t
     * and r carry between steps.
     */
    public String mixStringTail(String s) {
        int a = seed;
        int t = 353454680;
        int r = Integer.reverse(a) ^ 0x15114a58;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            for (int p = 1; p > 0; p--) {
                int v = t ^ Integer.rotateRight(a, seed & 0x1f);
                t = v + Integer.rotateRight(a, v & 0x1f);
            }
            int w = a ^ r * a;
            Integer.highestOneBit(r);
            for (int p = 0; p < 3; p++) {
                t ^= Integer.bitCount(t);
            }
            int x = w - (seed + w) - (Integer.bitCount(t) ^ t);
            a = x ^ x + r - (t >>> (seed & 0x1f));
            sb.append((char) (((Integer.rotateLeft(t, 22) ^ a ^ r) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads characters from last to first, so output position i is mixed from input character n -
     * 1 - i. For "ab", the first output character comes from 'b'.
     */
    public String mixStringChars(String s) {
        int a = seed;
        int t = 353454563;
        int r = Integer.reverse(a) ^ 0x151149e3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            t = (r + r) * 399 + (t - a) - (r >> (ch & 0x1f));

            for (int p = 0; p < 4; p++) {
            }

            for (int p = 0; p < 3; p++) {
                // Three passes subtract t ^ ch three times, which is a -= 3 * (t ^ ch) in wrapping
                // int arithmetic.
                a -= t ^ ch;
            }
            r = Integer.rotateLeft(a, t & 0x1f);
            sb.append((char) (((Integer.rotateLeft(t, 10) + r ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of up to 32 inputs to a derived int, then selection-sorts those derived ints and
     * returns them. The original values are not returned, and xs is only read.
     */
    public int[] sortInts(int[] xs, boolean asc) {
        int a = seed;
        int t = 353454586;
        int r = Integer.reverseBytes(a) ^ 0x151149fa;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] props = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int w = t ^ (r << (seed & 0x1f)) - (r ^ v);
            r = (w ^ v ^ w >>> (a & 0x1f)) >>> (seed & 0x1f) ^ ((w | w) ^ w & 0x9a) - (w ^ a);
            t = w + (r - v);
            props[i] = Integer.rotateLeft(t, 27) - r ^ a;
        }
        // selection sort; asc == true puts the largest value first
        for (int i = 0; i < n; i++) {
            int m = i, j = i + 1;
            // Finds the extreme of the unsorted tail and swaps it to position i. With n at most
            // 32, the scan makes at most 496 comparisons.
            for (; j < n; j++) if (asc ? props[j] > props[m] : props[j] < props[m]) m = j;
            int tmp = props[i]; props[i] = props[m]; props[m] = tmp;
        }
        return props;
    }

    /**
     * Loops once per position of the first 64 characters, updating k, r and t. A null or empty s
     * skips the loop, so the result then comes from a and seed alone.
     */
    public int hashStringInt(String s, int a) {
        int k = a ^ seed;
        int t = 353455162;
        int r = Integer.bitCount(k) ^ 0x15114c3a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int v = r - r + ((r | k) ^ k & 0x348);
            r = v - Integer.rotateLeft(k, v & 0x1f);
            for (int j = 3; j > 0; --j) {
                // k << j < k compares signed values, so a shift that flips the sign or overflows
                // decides the branch.
                if (k << (j & 0x1f) < k) {
                    t ^= k + k ^ t >>> (t & 0x1f);
                } else {
                    k += Integer.rotateLeft(k, t & 0x1f);
                }
            }
            k = (seed ^ k) + Integer.rotateRight(k, k & 0x1f);
            for (int j = 2; j >= 0; j--) {
                k += r * r;
                r -= Integer.rotateLeft(k, j & 0x1f);
            }
            t ^= k + t - (Integer.highestOneBit(r) ^ t);
        }
        return Integer.rotateLeft(t, 23) ^ k ^ r;
    }

}
