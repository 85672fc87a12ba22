/*
 * Derives seed-dependent pseudo-random results from strings, byte, int, long and double arrays,
 * int matrices and int pairs. The results include single-int and packed-long hashes,
 * element-by-element scrambled arrays, running prefix values, weighted bucket counts, a grouping
 * map, strings cut into pieces at positions chosen by the state, and scrambled arrays that are
 * then sorted. Each method starts from the seed field and fixed constants and walks a capped
 * prefix of its input: 64 characters, 32 elements, or 16 by 16 matrix cells. It threads local
 * accumulators through that walk and builds its output from them. No method calls another or
 * writes a field, so calls may come in any order, and a null string or array is handled as empty.
 */
package app.hash123;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mixing.MixHasher4;

public final class ChunkHasher {

    /**
     * Every method reads this on every call and none writes it, so equal arguments give equal
     * results only while no caller reassigns this public field. With the default value, seed &
     * 0x1f, used as a shift or rotate distance in many methods, is 9 (677449 = 21170 * 32 + 9).
     */
    public int seed = 677449;
    public final long magic;

    public ChunkHasher() {
        magic = 74794386L;
    }

    /**
     * Cuts the first min(length, 64) characters into consecutive pieces while walking from the
     * last of them toward the first. Each piece therefore holds its characters reversed, and the
     * pieces run from the tail forward: for "abc" with no cut, the single piece is "cba". Joining
     * all pieces gives the reversed prefix.
     */
    public String[] splitChunks(String s) {
        int key = seed;
        int acc = Integer.bitCount(key) ^ 0x47547eb;
        // A null string is treated as empty, which yields a zero-length array rather than an
        // exception.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters take part; for a 100-character string reading starts at
        // index 63, so characters 64 to 99 never appear in any piece.
        int n = Math.min(s.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = acc ^ (74794987 + c) * 523;
            int u = (0x47547eb ^ t) - (t + 74794987);
            acc = key * u ^ ((key | 0x47547eb) ^ key & 0x303) ^ u;
            // Three rounds feed acc and key into each other, so the cut test depends on every
            // character seen so far, not only the current one.
            for (int k = 0; k < 3; k++) {
                acc ^= 74794987 * key;
                key ^= key - 74794987 + (acc - seed);
            }
            cur.append(c);
            // The mask 5 tests bits 0 and 2 together, and a cut happens only when both are clear:
            // a mixed value of 8 cuts (8 & 5 = 0), while 1 or 4 does not.
            if (((Integer.rotateLeft(74794987, 29) + acc ^ key) & 5) == 0) {
                runs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece so no character is lost; each piece gets a character before
        // any cut, so the result never holds an empty string.
        if (cur.length() > 0) {
            runs.add(cur.toString());
        }
        return runs.toArray(new String[runs.size()]);
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes. acc, state and tmp
     * carry across iterations, so each output byte depends on keyInt, seed and every earlier byte;
     * a null array gives an empty result.
     */
    public byte[] mixBytes(byte[] a, int keyInt) {
        int acc = keyInt ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 74795044;
        int tmp = bitCount ^ 0x4754824;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            // The low five bits give a rotate distance of 0 to 31; b = -1 (0xFF) gives 31, because
            // masking drops the sign extension.
            int rot = b & 0x1f;
            int t = tmp ^ (state ^ b) + Integer.rotateLeft(acc, rot);
            // When the comparison exceeds 11, t is replaced by acc * b and acc is left alone.
            // Otherwise acc absorbs t with its top set bit cleared: t = 11 (0b1011) gives 8 ^ 11 =
            // 3.
            if ((Integer.bitCount(acc) ^ t) > 11) {
                t = acc * b;
            } else {
                acc -= Integer.highestOneBit(t) ^ t;
            }
            // The arithmetic right shift by seed & 0x1f folds high bits of t into its low bits
            // while keeping its sign.
            int u = t + (t >> (seed & 0x1f));
            tmp = u + (Integer.rotateLeft(acc, u & 0x1f) + seed * u);
            state -= ((b | state) ^ state & 0x1f0) - (state ^ acc);
            acc -= acc - acc + Integer.rotateLeft(tmp, rot);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 9) - tmp ^ acc);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result is exactly as
     * long as the capped input. acc and state carry across characters, so each output character
     * depends on its own input character and on all earlier ones.
     */
    public String toPrintable(String s) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 74794784;
        int acc = reverse ^ 0x4754720;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = acc - ((state ^ key) - (state ^ state));
            // k takes 0 then 1, so state is compared after shifts of 0 and 1. Each pass either
            // pulls t toward key and state or adds key ^ k to state.
            for (int k = 0; k < 2; k++) {
                if (state >> (k & 0x1f) <= k) {
                    t -= ((key | t) ^ key & 0x129) - (t + state);
                } else {
                    state += key ^ k;
                }
            }
            int u = state - (Integer.rotateLeft(t, state & 0x1f) + (state >>> (key & 0x1f)));
            acc = t + (c + t) * 431;
            // The left shift by seed & 0x1f drops the top bits of acc, and the new state also
            // drives the next character. In the printable mapping, six low bits of 0 give a space
            // (32) and 63 give an underscore (95), so lowercase letters never appear.
            state = u + (acc << (seed & 0x1f));
            // maps each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(state, 31) ^ key ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes one int with fixed arithmetic and no data loop. v = seed ^ x chooses one of two ways
     * to build s and mask, and then shifts, rotations and two squarings produce the result.
     */
    public int mixInt(int x) {
        int v = seed ^ x;
        int reverse = Integer.reverse(v);
        int s = 74795377;
        int mask = reverse ^ 0x4754971;
        // In 32-bit arithmetic v * v == v holds only for v = 0 and v = 1, so this branch runs only
        // when x is seed or seed ^ 1; for the default seed those are 677449 and 677448.
        if (v * v == v) {
            int key = seed;
            s = v - 74795377 + (mask ^ key) ^ mask * v + (Integer.lowestOneBit(key) ^ mask);
        } else {
            mask ^= (mask + 74795377) * 761;
        }
        int w = s - x ^ (Integer.highestOneBit(seed) ^ s) ^ mask;
        int shift = v & 0x1f;
        // The left shift by v & 0x1f discards the top bits of s while the rotate keeps them, and
        // adding the two mixes both views.
        int p = (s << shift) + Integer.rotateRight(s, w & 0x1f);
        int q = Integer.rotateRight(v, seed & 0x1f) ^ p;
        Integer.rotateRight(q, shift);
        Integer.highestOneBit(s);
        // Each pass folds q's square mod 2^32 back into q. So q = 0 stays 0, and q = 1 becomes 1 ^
        // 1 = 0 and then stays 0.
        for (int i = 0; i < 2; i++) {
            q ^= q * q;
        }
        // + binds tighter than ^, so the result is v ^ (rotateLeft(s, 24) + q).
        return v ^ Integer.rotateLeft(s, 24) + q;
    }

    /**
     * Maps up to the first 32 ints to as many outputs. key, s and v carry from element to element,
     * so each output depends on its position and on all earlier elements, not only on its own
     * value.
     */
    public int[] mixInts(int[] a) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int s = 74794404;
        int v = reverseBytes ^ 0x47545a4;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int seedNow = seed;
            int r = key + (key ^ seedNow);
            s += v * r + (r - seedNow);
            int w;
            // The else branch runs only when v squared mod 2^32 equals the element, and there v
            // keeps its value.
            if (v * v != x) {
                w = r ^ seedNow * s + (v ^ s);
                v -= Integer.rotateLeft(v, s & 0x1f) - (v << (x & 0x1f));
            } else {
                w = r + ((s | s) ^ s & 0x62);
            }
            key = w - (Integer.rotateRight(s, v & 0x1f) - (v - v));
            // - binds tighter than ^, so this stores (rotateLeft(s, 29) - v) ^ key.
            out[i] = Integer.rotateLeft(s, 29) - v ^ key;
        }
        return out;
    }

    /**
     * Walks the first 32 elements updating x, state and acc, and records i whenever a value
     * derived from them equals target. Later matches overwrite earlier ones, so the method returns
     * the last matching index, or -1 when nothing matched or the array is null or empty.
     */
    public int lastMatchIndex(int[] a, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int x = 74794954;
        int state = bitCount ^ 0x47547ca;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int key = seed;
            // Masking with 3 limits mode to 0..3, and each mode updates a different variable this
            // round.
            int mode = state << (key & 0x1f) & 3;
            if (mode == 0) {
                state += acc + x - key * x;
            } else if (mode == 1) {
                x = (key ^ state) - (x - acc);
            } else if (mode == 2) {
                x -= (Integer.reverse(key) ^ acc) - (state - state);
            } else {
                acc -= x ^ acc;
            }
            int t = state + (acc + state) * 413;
            state = t + (t ^ acc);
            int u = acc + state * state;
            // This is computed mod 2^32: for x = 3 it gives 3 - 9 = -6.
            x -= x * x;
            Integer.rotateLeft(state, x & 0x1f);
            for (int k = 0; k < 2; k++) {
                u ^= (state ^ u) + (Integer.reverse(state) ^ x);
            }
            // & binds tighter than ^, so u & 0x13 is taken first and then xored with seed | u.
            acc = u ^ ((seed | u) ^ u & 0x13);
            if ((Integer.rotateLeft(x, 18) + state ^ acc) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Scatters the first 64 characters over 12 buckets, each character adding a weight of 1 to 4
     * to one bucket picked from the mixed state. The counts therefore sum to between n and 4n for
     * n characters, and a null or empty string gives twelve zeros.
     */
    public int[] bucketCounts12(String s) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 74794493;
        int acc = reverse ^ 0x47545fd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // acc - acc is 0, so acc becomes the negation of the masked mix of acc and key.
            acc = acc - acc - ((acc | key) ^ key & 0xae);
            int rounds = 2;
            int seedNow;
            // The body runs exactly twice, since rounds starts at 2 and is decremented before the
            // test. It also leaves seedNow definitely assigned for the branches below.
            do {
                int t = (acc ^ key) + Integer.rotateRight(acc, key & 0x1f);
                int u = Integer.reverse(state) ^ key;
                seedNow = seed;
                acc = t - (u + state * seedNow);
            } while (--rounds > 0);
            // The product wraps mod 2^32, so a large key + acc can turn negative and take the else
            // branch even when the sum is positive.
            if ((key + acc) * 261 > 27) {
                acc += (Integer.lowestOneBit(seedNow) ^ acc) - ((acc | key) ^ acc & 0x15f);
                state = key - key + (key - seed);
            } else {
                key = key & 0x239 ^ (key | seedNow);
            }
            int w = key - ((state + key) * 415 - (state + state));
            key = w + (((w | c) ^ w & 0x19a) - ((acc | state) ^ acc & 0x25c));
            state += c ^ state;
            // Clearing the sign bit keeps the dividend non-negative, so the index is 0..11: a
            // mixed value of -1 becomes 2147483647, which is 7 mod 12. The weight (acc & 3) + 1
            // lies in 1..4; acc = 6 adds 3.
            counts[((Integer.rotateLeft(state, 17) + acc ^ key) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters of s together with salt and seed into one int, reading them
     * from the last back to the first. A null or empty string skips the loop and returns a value
     * fixed by salt and seed alone.
     */
    public int hashString(String s, int salt) {
        int acc = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 74795042;
        int mix = reverseBytes ^ 0x4754822;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state ^ Integer.rotateLeft(mix, c & 0x1f) - (c ^ acc);
            mix -= t - mix + ((t | mix) ^ t & 0x332);
            // acc, mix and seed do not change inside this loop, so the four rounds add the same
            // term, (seed + acc) ^ (acc * mix), four times mod 2^32.
            for (int k = 0; k < 4; k++) {
                t += seed + acc ^ acc * mix;
            }
            // This tests whether twice t equals mix mod 2^32; only then is acc replaced outright,
            // and otherwise it is decreased.
            if (t + t == mix) {
                acc = Integer.lowestOneBit(seed) ^ t;
            } else {
                acc -= Integer.highestOneBit(seed) ^ mix;
            }
            state = t + ((Integer.bitCount(acc) ^ acc) - Integer.rotateLeft(mix, seed & 0x1f));
        }
        return Integer.rotateLeft(state, 4) ^ acc ^ mix;
    }

    /**
     * Combines x, y and seed into one int. y enters only through v = y ^ x ^ seed, while x is also
     * used on its own, as a rotate distance, a multiplier and an xor term.
     */
    public int mixPair(int x, int y) {
        int v = y ^ x ^ seed;
        int t = Integer.bitCount(v) ^ 0x475470b;
        int s = 74794763 - Integer.rotateLeft(t, x & 0x1f);
        int acc = v * x - (t + s);
        int w = s + (x ^ acc);
        for (int k = 0; k < 1; k++) {
            // >>> shifts in zeros, so the sign of w does not spread into u.
            int u = acc + (w >>> (v & 0x1f));
            acc = u - Integer.rotateLeft(u, seed & 0x1f);
        }
        return Integer.rotateLeft(w, 10) + acc ^ v;
    }

    /**
     * Builds an int from byte and bit reversals of v = y ^ x ^ seed. x also picks the branch
     * through the signed comparison with (t + t) * 451, and it feeds r on the first branch.
     */
    public int mixPairReversed(int x, int y) {
        int v = y ^ x ^ seed;
        // + binds tighter than ^, so this is reverseBytes(v) ^ 0x47548af ^ (v + 74795183).
        int t = Integer.reverseBytes(v) ^ 0x47548af ^ v + 74795183;
        int s = 74795183 + (Integer.reverse(v) ^ 0x47548af);
        // (s | s) is s and & binds before ^, so m = s ^ (s & 0x3de) ^ s, which is s & 0x3de: a
        // value from 0 to 990.
        int m = (s | s) ^ s & 0x3de ^ s;
        int w = t >>> (t & 0x1f) ^ Integer.rotateRight(t, seed & 0x1f);
        int r;
        if ((t + t) * 451 > x) {
            t -= (t + m) * 325;
            r = w - ((Integer.reverse(w) ^ m) - (x + m));
        } else {
            r = w ^ w + t + (Integer.reverseBytes(m) ^ t);
        }
        int q = (r | t) ^ r & 0x12a ^ r * r;
        // Each round rotates m right by seed & 0x1f, so after three rounds it has moved 27 places
        // for the default seed.
        for (int k = 0; k < 3; k++) {
            m = Integer.rotateRight(m, seed & 0x1f);
            r -= (m | r) ^ m & 0x192;
        }
        return r ^ Integer.rotateLeft(m, 2) + q;
    }

    /**
     * Mixes x with seed through three constant subtractions, one shift by the low five bits of x,
     * and four conditional rounds that either grow w or rebuild acc.
     */
    public int mixInt_complex(int x) {
        int acc = seed ^ x;
        int t = Integer.bitCount(acc) ^ 0x4754961;
        // The three rounds together subtract three times (seed + 74795361) mod 2^32.
        for (int i = 0; i < 3; i++) {
            t -= seed + 74795361;
        }
        int u = (t << (x & 0x1f)) + ((t | acc) ^ t & 0x371) ^ 0x4754961;
        int w = u - (u - acc ^ (u + u) * 175);
        for (int i = 0; i < 4; i++) {
            // & binds before ^, and the result is compared with t as a signed int; i feeds only
            // the rebuild of acc.
            if (((w | acc) ^ w & 0x325) <= t) {
                w += seed + w + (t - acc);
            } else {
                acc = w - acc ^ ((w | i) ^ w & 0x1f9);
            }
        }
        int r = acc + ((Integer.reverse(seed) ^ w) - (Integer.bitCount(seed) ^ acc));
        return Integer.rotateLeft(w, 12) + t ^ r;
    }

    /**
     * Cuts the first 64 characters into a list of non-empty pieces, read from the last toward the
     * first, so each piece holds reversed text. The mask 6 tests bits 1 and 2, and a cut happens
     * when both are clear: 1 cuts (1 & 6 = 0) and 2 does not.
     */
    public List<String> splitSegments(String s) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 74795348;
        int acc = reverseBytes ^ 0x4754954;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc - ((acc >>> (c & 0x1f)) - (acc ^ key));
            int u = t + t - Integer.rotateLeft(key, key & 0x1f);
            acc = u & 0x11d ^ (u | key);
            state = state ^ (u ^ c) ^ seed * key;
            // acc + key equals acc only when key is 0, so for any nonzero key every round applies
            // state ^= key - state.
            for (int k = 2; k >= 0; k--) {
                state ^= acc + key != acc ? key - state : (state | k) ^ state & 0x14f;
            }
            w.append(c);
            if (((Integer.rotateLeft(state, 24) + acc ^ key) & 6) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }
        if (w.length() > 0) {
            out.add(w.toString());
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from the last back to the first, over seven buckets
     * with weights of 1 to 4. A null or empty string gives seven zeros.
     */
    public int[] bucketCounts7(String s) {
        int key = seed;
        int acc = Integer.reverse(key) ^ 0x47545ce;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = key ^ key - seed;
            int u = t - (c + acc + ((t | 0x47545ce) ^ t & 0x1a6));
            if (Integer.rotateLeft(74794446, 14) >= 1) {
                acc += (acc | acc) ^ acc & 0x318;
            } else {
                u -= Integer.rotateRight(acc, 14) ^ 74794446 >>> (acc & 0x1f);
            }
            key = u ^ ((seed | acc) ^ acc & 0x21a);
            for (int k = 0; k < 3; k++) {
                // Each round multiplies key by (1 - 74794446) mod 2^32, so a key of 0 stays 0.
                key -= key * 74794446;
            }
            // After the sign bit is cleared, a mixed value of -1 becomes 2147483647, which is 1
            // mod 7 and so lands in bucket 1.
            buckets[((Integer.rotateLeft(74794446, 21) - acc ^ key) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running values over up to 32 ints: each element yields a packed 64-bit term that is
     * subtracted from a total starting at 0, and out[i] records the total after element i.
     */
    public long[] prefixLongs(int[] a) {
        int bitCount = Integer.bitCount(seed);
        int s = 74794674;
        int v = bitCount ^ 0x47546b2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long pref = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int b = v - x - Integer.rotateLeft(s, x & 0x1f);
            for (int k = 2; k >= 0; k--) {
                s = Integer.rotateRight(s, b & 0x1f) - (s >>> (v & 0x1f));
                b -= v >> (k & 0x1f);
            }
            v = b ^ b ^ s * b;
            // The high half comes from the mixed int. The low half is s masked with 0xffffffffL,
            // so s = -1 contributes 0x00000000ffffffffL instead of -1L, which would flip all the
            // high bits.
            pref -= (long) (Integer.rotateLeft(s, 18) ^ b ^ v) << 32 ^ s & 0xffffffffL;
            // Since the total starts at 0, out[0] is the negated first term, and each later entry
            // differs from the one before by exactly one term.
            out[i] = pref;
        }
        return out;
    }

    /**
     * Folds up to 32 entries, visited from the last toward the first, into one long. The high half
     * is a mixed int and the low half is state zero-extended.
     */
    public long foldLongs(long[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 74794837;
        int acc = reverseBytes ^ 0x4754755;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int seedNow = seed;
            // mode is acc shifted by seed & 0x1f and masked to 0..3; mode 0 leaves state and key
            // unchanged before the common updates.
            int mode = acc << (seedNow & 0x1f) & 3;
            if (mode == 1) {
                state -= acc * seedNow;
            } else if (mode == 2) {
                Integer.rotateLeft(key, key & 0x1f);
            } else if (mode == 3) {
                key = (acc + state) * 571;
            }
            acc = (key | state) ^ key & 0x2e3;
            int t = state ^ Integer.rotateRight(acc, key & 0x1f);
            state = t + Integer.rotateRight(t, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(state, 7) + acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Like a prefix over up to 32 ints, but each packed 64-bit term is xored into a total starting
     * at 0. Xor is its own inverse, so out[i] ^ out[i - 1] recovers the term for element i.
     */
    public long[] xorPrefixLongs(int[] a) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 74794742;
        int acc = reverseBytes ^ 0x47546f6;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long pref = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh pair per element; the low five bits of each entry set a shift distance in
            // the two subtraction rounds.
            int[] parts = new int[2];
            int x = a[i];
            acc = acc + (state * acc - Integer.rotateLeft(acc, x & 0x1f)) + (Integer.highestOneBit(state) ^ key);
            key += state * state ^ Integer.rotateRight(key, seed & 0x1f);
            state = Integer.rotateLeft(acc, acc & 0x1f);
            parts[0] = Integer.rotateLeft(acc, seed & 0x1f);
            parts[1] = x + acc;
            for (int k = 0; k < 2; k++) {
                acc -= key << (parts[k] & 0x1f) ^ (state + state) * 419;
            }
            // The mask zero-extends state, so its sign cannot reach the high half taken from the
            // mixed int.
            pref ^= (long) (Integer.rotateLeft(state, 8) + acc ^ key) << 32 ^ state & 0xffffffffL;
            out[i] = pref;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int. s starts from a constant and its three s -= s * s rounds
     * read no argument, so the arguments reach the result only through v, u, w and r.
     */
    public int mixPairSwapped(int x, int y) {
        int v = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int s = 74794982;
        int t = reverseBytes ^ 0x47547e6;
        for (int k = 0; k < 3; k++) {
            s -= s * s;
        }
        int u = v + (s + x) * 991;
        int w = (x | u) ^ u & 0x2a3;
        int r = t + ((w + w) * 711 - (u >>> (seed & 0x1f)));
        // w - (w + r) is -r mod 2^32, so the rotated term is -r turned left by 16 bits.
        return Integer.rotateLeft(w - (w + r), 16) ^ u ^ r;
    }

    /**
     * Scales up to the first 32 doubles by factors taken from a state walk that is seeded by seed
     * and fixed constants.
     */
    public double[] scaleDoubles(double[] a) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int s = 74794886;
        int r = reverseBytes ^ 0x4754786;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            int t = s ^ s * s;
            s = t ^ ((key | r) ^ key & 0x234 ^ key + t);
            int u = key ^ r + r + (s ^ s);
            r += (Integer.reverseBytes(seed) ^ u) - (s + s) * 129;
            key = Integer.rotateLeft(u, r & 0x1f);
            // Each output is a[i] times (k + 1) / (|r| + 1), with k the low seven bits of the
            // mixed value, so the numerator is 1 to 128 and the denominator is at least 1. Casting
            // r to double before Math.abs matters: for r = Integer.MIN_VALUE the double gives
            // 2147483648.0. NaN stays NaN and a zero stays a zero.
            out[i] = a[i] * (((Integer.rotateLeft(s, 8) + r ^ key) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Turns up to 32 ints into scrambled values and sorts those values, not the inputs, ascending
     * or, when desc is true, descending.
     */
    public int[] sortInts(int[] a, boolean desc) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 74795056;
        int acc = reverseBytes ^ 0x4754830;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            state = state ^ state + key ^ key ^ ((seed | key) ^ key & 0x25b);
            int t = key + (acc + acc + ((key | acc) ^ key & 0x379));
            for (int k = 3; k >= 0; k--) {
                // The xor of t with its bit reversal is compared with state as signed ints; the
                // index k only sets the rotate distance on the else path.
                if ((Integer.reverse(t) ^ t) < state) {
                    acc ^= (t ^ x) - (state + acc) * 151;
                } else {
                    t -= acc + acc + Integer.rotateRight(acc, k & 0x1f);
                }
            }
            int seedNow = seed;
            // A signed comparison: xoring with seed can flip the sign bit, which decides which
            // branch runs.
            if ((t ^ seedNow) < t) {
                acc += x ^ state;
            } else {
                state = (seedNow + acc) * 449 - (Integer.highestOneBit(t) ^ t);
            }
            key = t + t;
            out[i] = Integer.rotateLeft(state, 12) - acc ^ key;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // Comparisons are strict, so the shift stops at an equal value and equal outputs keep
            // their order. Ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i
            // = 2.
            for (j = i - 1; j >= 0 && (desc ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many outputs, carrying key, s and v across elements so each output
     * depends on earlier elements.
     */
    public int[] transformInts(int[] a) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int s = 74795053;
        int v = reverse ^ 0x475482d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int f = s + (key + x);
            key += Integer.reverseBytes(x) ^ key;
            int g = v ^ key;
            for (int k = 0; k < 1; k++) {
                key += seed ^ g ^ (Integer.bitCount(g) ^ g);
                f ^= key ^ f;
            }
            v = g - (g + key - g * g);
            // The low two bits select one of four updates: mode 0 subtracts a rotated copy of v
            // from v, 1 rotates key into itself, 2 rebuilds v from key and f, and 3 replaces f.
            int mode = (Integer.reverseBytes(key) ^ v) & 3;
            if (mode == 0) {
                v -= Integer.rotateLeft(v, v & 0x1f);
            } else if (mode == 1) {
                key ^= Integer.rotateLeft(key, f & 0x1f);
            } else if (mode == 2) {
                v ^= (key + f) * 371 - (Integer.reverse(f) ^ v);
            } else {
                f = (v + key) * 949;
            }
            s = f - (key - v);
            // - binds tighter than ^, so this stores (rotateLeft(s, 22) - v) ^ key.
            out[i] = Integer.rotateLeft(s, 22) - v ^ key;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int through two squaring-style rounds on u and a final branch
     * on q.
     */
    public int mixPairCounted(int x, int y) {
        int v = y ^ x ^ seed;
        int t = Integer.bitCount(v) ^ 0x47546e8;
        int u = v - ((t | v) ^ t & 0x173 ^ t * 74794728);
        int s = 74794728 - Integer.rotateLeft(u, 8);
        int w = t + s;
        for (int k = 0; k < 2; k++) {
            u ^= u * s ^ ((s | u) ^ s & 0x230);
        }
        int r = u + ((seed ^ u) - (x ^ u));
        int q = t + w;
        // A rotation equals 1 only when q has exactly one set bit that lands on bit 0; when s &
        // 0x1f is 0, that means q = 1.
        if (Integer.rotateLeft(q, s & 0x1f) == 1) {
            r += (r + q) * 221;
        } else {
            s -= r + q ^ (Integer.lowestOneBit(seed) ^ s);
        }
        // The final expression groups as (rotateLeft(..., 13) - q) ^ r.
        return Integer.rotateLeft(s - (r * r ^ seed * q), 13) - q ^ r;
    }

    /**
     * Passes x through MixHasher4.mix32_safe and uses only that result afterwards, so any two
     * inputs that the mixer maps to the same value give the same output here.
     */
    public int mixWithMixer(int x) {
        int mixx = new MixHasher4().mix32_safe(x);
        int v = seed ^ mixx;
        int reverse = Integer.reverse(v);
        int s = 74794873;
        int t = reverse ^ 0x4754779;
        int u = v * t ^ t - 74794873;
        // s starts from a constant and reads no input in this loop, so it leaves the loop with the
        // same value on every call; t also takes in v.
        for (int k = 0; k < 4; k++) {
            s ^= s + s;
            t += (s | t) ^ s & 0x124 ^ (t ^ s);
        }
        // The low five bits of the mixer output serve as the shift and rotate distance below.
        int r = mixx & 0x1f;
        int z = t ^ Integer.rotateLeft(u, r) - (t + s) * 249;
        int w = s ^ u - z;
        // w ^ w is 0, so each round adds w << r to z, and then w is rebuilt from u and the new z.
        for (int k = 0; k < 4; k++) {
            z += (w << r) + (w ^ w);
            w = (u >>> (u & 0x1f)) - (u - z);
        }
        return Integer.rotateLeft((w ^ (z * z ^ (z ^ mixx))) - ((z >> r) + (Integer.reverseBytes(mixx) ^ u)), 18)
                + z ^ u;
    }

    /**
     * Walks the first 32 elements and overwrites result on every match, so it returns the last
     * matching index, not the first, or -1 when nothing matched.
     */
    public int findIndexOf(int[] a, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int x = 74794720;
        int state = bitCount ^ 0x47546e0;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            x ^= Integer.rotateLeft(acc, seed & 0x1f) + (state + v);
            int key = seed;
            int y = acc ^ (acc >>> (acc & 0x1f)) + (state + key) * 721;
            // & binds weaker than *, so the low two bits of the product pick mode 0, mode 1, or
            // the shared branch for 2 and 3.
            int mode = (x + key) * 351 & 3;
            if (mode == 0) {
                state += state + y + (key ^ state);
            } else if (mode == 1) {
                // state ^ state is 0, so mode 1 zeroes y.
                y = state ^ state;
            } else {
                x ^= Integer.rotateLeft(state, x & 0x1f) - (Integer.bitCount(v) ^ x);
            }
            acc = (y ^ x ^ state >> (x & 0x1f)) + (state - v);
            if ((Integer.rotateLeft(x, 3) - state ^ acc) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes x, y and seed into one int; x is also used on its own as a multiplier.
     */
    public int mixPairLooped(int x, int y) {
        int v = y ^ x ^ seed;
        int t = Integer.bitCount(v) ^ 0x47546a7;
        int u = (v - (-534396687 + Integer.rotateRight(74794663, t & 0x1f))) * x ^ ((t | x) ^ t & 0x25f);
        int w = (74794663 + u) * 785 - (Integer.highestOneBit(74794663) ^ t);
        Integer.bitCount(w);
        // Applying u = t - u twice gives back u, so three rounds equal one: t = 10 and u = 3 go 7,
        // 3, 7.
        for (int k = 0; k < 3; k++) {
            u = t - u;
        }
        for (int k = 0; k < 1; k++) {
            // With k = 0 this is a signed test of whether w * u is non-negative.
            t += w * u >= k ? (u + t) * 987 : (seed + t) * 259 + (Integer.lowestOneBit(u) ^ u);
        }
        return Integer.rotateLeft(w + (x * u ^ u << (u & 0x1f)), 3) - t ^ u;
    }

    /**
     * Scales up to 32 doubles. Each step mixes in the low 32 bits of the element's IEEE bit
     * pattern, which are 0 for 1.0 or 0.5.
     */
    public double[] scaleDoubles2(double[] a) {
        int key = seed;
        Integer.reverse(key);
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        int acc = 74794672;
        for (int i = 0; i < n; i++) {
            int word = (int) Double.doubleToLongBits(a[i]);
            int sh = key & 0x1f;
            int t = ((acc | word) ^ acc & 0x1ea) - (key >> sh);
            Integer.rotateRight(t, sh);
            Integer.bitCount(word);
            for (int k = 0; k < 2; k++) {
                key += Integer.rotateLeft(acc, acc & 0x1f) ^ t * acc;
            }
            int seedNow = seed;
            acc = key + seedNow;
            int tShift = t & 0x1f;
            int mode = t >>> tShift & 3;
            if (mode == 0) {
                acc = t + t + (key + acc) * 889 ^ acc;
            } else if (mode == 1) {
                key = key & 0x102 ^ (seedNow | key);
            } else if (mode == 2) {
                acc = t ^ t;
            } else if (mode == 3) {
                acc = Integer.rotateLeft(key, tShift) ^ acc + seed;
            } else {
                key = (key + acc) * 233;
            }
            // The numerator is 1 to 128 and the denominator |t| + 1 is at least 1; t is cast
            // before Math.abs, so Integer.MIN_VALUE gives a positive denominator.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 18) - t ^ key) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into pieces of
     * reversed text. The mask 3 tests bits 0 and 1, so a cut happens after a character when the
     * mixed value is a multiple of 4.
     */
    public String[] splitRuns(String s) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 74794483;
        int acc = reverseBytes ^ 0x47545f3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = s.charAt(n - 1 - i);
            int t = state - state + ((key | acc) ^ key & 0x73);
            int u = t ^ t >>> (seed & 0x1f);
            key += key - u - (acc + u) * 495;
            int w = u + (Integer.reverseBytes(c) ^ u);
            state = Integer.rotateLeft(w, seed & 0x1f) + Integer.rotateRight(w, key & 0x1f);
            // state - state is 0, so the first round leaves key unchanged and only the second
            // multiplies it.
            parts[0] = state - state;
            parts[1] = (key | state) ^ key & 0x28d;
            for (int k = 0; k < 2; k++) {
                key ^= parts[k] * key;
            }
            // The character enters the mode through (key + c) * 243, whose low two bits pick the
            // branch.
            int mode = (key + c) * 243 & 3;
            if (mode == 0) {
                acc = Integer.rotateRight(key, c & 0x1f);
            } else if (mode == 1) {
                acc ^= key - acc ^ (key ^ acc);
            } else if (mode == 2) {
                state += (acc << (key & 0x1f)) + state * state;
            } else {
                int p;
                int q;
                if (mode != 3) {
                    p = acc - acc;
                    q = key >>> (seed & 0x1f);
                } else {
                    p = Integer.rotateLeft(acc, seed & 0x1f);
                    q = acc >> (key & 0x1f);
                }
                key -= p ^ q;
            }
            cur.append(c);
            if (((Integer.rotateLeft(state, 18) - acc ^ key) & 3) == 0) {
                runs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            runs.add(cur.toString());
        }
        return runs.toArray(new String[runs.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one packed long. Each row is capped by its
     * own length, so ragged rows are walked as they are.
     */
    public long hashMatrix(int[][] rows) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 74794728;
        int acc = reverseBytes ^ 0x47546e8;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < n; row++) {
            int[] cells = rows[row];
            // A null row is skipped without touching the state.
            if (cells != null) {
                int m = Math.min(cells.length, 16);
                for (int col = 0; col < m; col++) {
                    int value = rows[row][col];
                    int t = state + key;
                    acc = (acc & 0x35 ^ (acc | acc)) - t * 307;
                    int zero = key ^ key;
                    state = t + zero;
                    // acc - acc is 0, so the first branch runs when key is positive.
                    if (acc - acc < key) {
                        int u = state ^ acc * key;
                        state = u + (key * u - zero);
                    } else {
                        acc += state << (state & 0x1f);
                    }
                    int w = Integer.reverseBytes(acc) ^ acc ^ ((seed | state) ^ state & 0x3ce);
                    key = w ^ ((state | acc) ^ state & 0x3db) - w * state;
                }
            }
        }
        // The high half comes from the mixed int; the low half is state, masked so that its sign
        // does not spread into the high bits.
        return (long) (Integer.rotateLeft(state, 29) - acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Makes one output byte per input byte for at most 32 bytes, carrying acc, state and tmp
     * across bytes; a null array gives an empty result.
     */
    public byte[] mixBytes2(byte[] a, int keyInt) {
        int acc = keyInt ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 74794876;
        int tmp = reverseBytes ^ 0x475477c;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            acc -= Integer.rotateRight(state, b & 0x1f) ^ acc << (acc & 0x1f);
            // Neither state nor tmp changes in this loop, so acc leaves it equal to
            // bitCount(state) ^ tmp.
            for (int k = 0; k < 3; k++) {
                acc = Integer.bitCount(state) ^ tmp;
            }
            // Mode 0 rebuilds acc from tmp, 1 adds the byte to tmp, and 2 and 3 update state
            // through the conditional, where 3 takes the rotate.
            int mode = ((acc | tmp) ^ acc & 0x3d9) & 3;
            if (mode == 0) {
                acc = Integer.reverse(tmp) ^ tmp;
            } else if (mode == 1) {
                tmp += b;
            } else {
                state += mode != 2 ? Integer.rotateLeft(state, acc & 0x1f) : tmp - acc - (seed ^ state);
            }
            tmp += (acc | state) ^ acc & 0x36f;
            state = state - (Integer.lowestOneBit(acc) ^ tmp) + ((tmp | tmp) ^ tmp & 0x1bc);
            out[i] = (byte) (Integer.rotateLeft(state, 27) - tmp ^ acc);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in their original order, so joining the pieces gives back
     * that prefix. The mask 2 tests bit 1 alone: a mixed value of 5 cuts and 6 does not.
     */
    public String[] splitTokens(String s) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 74795318;
        int acc = reverseBytes ^ 0x4754936;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            if (key < acc) {
                state -= state + state;
            } else {
                key -= state * acc;
            }
            int sq = key * key;
            for (int k = 4; k > 0; k--) {
                // sq + sq == state compares twice sq with state mod 2^32; lowestOneBit(k) for k =
                // 4, 3, 2, 1 gives 4, 1, 2, 1.
                if (sq + sq == state) {
                    sq -= (seed | sq) ^ sq & 0x302 ^ acc >> (acc & 0x1f);
                } else {
                    state += ((seed | sq) ^ sq & 0x3e4) + (Integer.lowestOneBit(k) ^ state);
                }
            }
            key = state + state + (acc - state);
            cur.append(c);
            if (((Integer.rotateLeft(state, 4) - acc ^ key) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups up to 32 elements, read from the last toward the first, under keys 0 to 4. The stored
     * values are v ^ acc, not the elements themselves. LinkedHashMap keeps keys in the order they
     * were first filled, and a null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] a) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 74794644;
        int acc = bitCount ^ 0x4754694;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            for (int k = 0; k < 4; k++) {
                int shift = state & 0x1f;
                if (Integer.rotateRight(key, shift) != state) {
                    state = ((key | v) ^ key & 0x397) - Integer.rotateLeft(key, shift);
                } else {
                    state ^= (key + k) * 163 + Integer.rotateLeft(key, acc & 0x1f);
                }
            }
            int t = acc + key;
            acc = (acc + t) * 593 + (t - seed);
            int u = t + (key + v);
            state = u + (u ^ key);
            // The product is signed and wraps mod 2^32, so a large product can come out negative
            // and take this branch.
            if (acc * state <= 3) {
                state ^= (acc | v) ^ acc & 0x1d8;
                acc += (Integer.reverseBytes(acc) ^ acc) - (state << (seed & 0x1f));
            } else {
                key += key + key ^ acc >>> (state & 0x1f);
            }
            // After the sign bit is cleared, a mixed value of -1 becomes 2147483647, which is 2
            // mod 5.
            int m = ((Integer.rotateLeft(state, 23) + acc ^ key) & 0x7fffffff) % 5;
            // A bucket's list is created the first time that bucket is hit, so the map holds only
            // buckets that received at least one element.
            List<Integer> g = groups.get(m);
            if (g == null) {
                g = new ArrayList<>();
                groups.put(m, g);
            }
            g.add(v ^ acc);
        }
        return groups;
    }

    /**
     * Mixes a, b and seed into one int; b enters only through the bit count of b ^ a ^ seed, while
     * a also sets the rotate distance and feeds r and u.
     */
    public int mixTwo(int a, int b) {
        int bitCount = Integer.bitCount(b ^ a ^ seed);
        int base = 74794485;
        int t = bitCount ^ 0x47545f5;
        int r = (74794485 + a) * 439 + (74794485 - t);
        int s = t - (seed ^ 0x47545f5);
        int mode = Integer.rotateRight(s, a & 0x1f) & 3;
        if (mode == 0) {
            r -= Integer.reverse(s) ^ s;
        } else if (mode == 1) {
            s = Integer.lowestOneBit(r) ^ r;
            int step = 0x47545f5 ^ a;
            s += step;
        } else if (mode == 2) {
            r += (Integer.reverseBytes(s) ^ s) - ((0x47545f5 | s) ^ 0x171);
        } else if (mode != 3) {
            base = 74794485 - (r - 74794485 ^ ((s | 0x47545f5) ^ s & 0x9b));
        } else {
            int step = r * 74794485 ^ Integer.rotateRight(r, 21);
            s += step;
        }
        int u = s - (r + a) * 105;
        int p = (base + base) * 489;
        // + and - group left to right before ^, so w = p ^ ((p + u) - (u << (u & 0x1f))).
        int w = p ^ p + u - (u << (u & 0x1f));
        for (int k = 0; k < 4; k++) {
            w += Integer.rotateRight(u, seed & 0x1f);
            int seedNow = seed;
            u -= (seedNow + u) * 111 ^ (w + seedNow) * 777;
        }
        return w ^ Integer.rotateLeft(base, 6) - u;
    }

    /**
     * Turns up to 32 ints into scrambled values and sorts those values with a selection sort,
     * ascending or, when desc is true, descending.
     */
    public int[] sortSelection(int[] a, boolean desc) {
        int key = seed;
        int acc = Integer.reverse(key) ^ 0x47548f7;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int seedNow = seed;
            int t = acc ^ key * seedNow;
            int u = key + ((t >> (key & 0x1f)) + t * seedNow);
            // u >>> 23 keeps the top nine bits of u as a value from 0 to 511.
            key = u - ((seedNow + u) * 913 ^ u >>> 23);
            for (int k = 0; k < 4; k++) {
                key -= key - 74795255 ^ ((t | key) ^ t & 0x13b);
            }
            acc = t ^ ((v | t) ^ t & 0x113);
            out[i] = Integer.rotateLeft(74795255, 8) - acc ^ key;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so the first of several equal extremes is chosen.
                // Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]; a swap with itself
                // leaves the array unchanged.
                if (desc ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many outputs. state, key and acc carry across elements, with three
     * parts per element feeding state.
     */
    public int[] scrambleInts(int[] a) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 74794530;
        int acc = reverse ^ 0x4754622;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = a[i];
            state += (seed + key) * 535;
            parts[0] = state ^ acc;
            parts[1] = acc - v;
            parts[2] = Integer.highestOneBit(v) ^ key;
            // Each part is folded into state, so the element reaches state through acc - v and
            // through its highest set bit.
            for (int k = 0; k < 3; k++) {
                state += ((parts[k] | key) ^ key & 0x182) - (key >> (state & 0x1f));
            }
            for (int k = 0; k < 3; k++) {
                int t = key + state;
                if (t >= acc) {
                    state ^= acc + state ^ (Integer.reverse(key) ^ acc);
                } else {
                    key -= t * 345 + (state >> (key & 0x1f));
                }
            }
            key += state << (acc & 0x1f);
            int shift = v & 0x1f;
            // The rotate distance is the element's low five bits, so v = 33 rotates by 1.
            int u = acc ^ Integer.rotateRight(state, shift) + (state >>> (state & 0x1f));
            acc = u ^ Integer.rotateRight(u, shift);
            out[i] = Integer.rotateLeft(state, 12) - acc ^ key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into a list of
     * reversed pieces. The mask 5 tests bits 0 and 2, and a cut happens only when both are clear.
     */
    public List<String> splitWords(String s) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 74794393;
        int acc = reverse ^ 0x4754599;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = key - (Integer.rotateRight(acc, acc & 0x1f) ^ (key + key) * 617);
            state += (t >> (t & 0x1f)) + ((t | c) ^ t & 0x178);
            for (int k = 0; k < 4; k++) {
                int seedNow = seed;
                // state - seedNow equals state only when seed is 0, so for any other seed t
                // becomes state - seed.
                if (state - seedNow == state) {
                    t = acc - state;
                } else {
                    t = state - seedNow;
                }
            }
            acc = acc + state ^ state - c;
            // The low two bits of acc ^ t pick one of four updates to state, acc or t.
            int mode = (acc ^ t) & 3;
            if (mode == 0) {
                state -= (acc + state) * 51;
            } else if (mode == 1) {
                acc = (acc + acc) * 639;
            } else if (mode == 2) {
                acc += (t + acc) * 87;
            } else if (mode == 3) {
                t ^= (seed + state) * 935;
            } else {
                state = acc - t + (seed + t);
            }
            key = t ^ (t + c) * 191;
            w.append(c);
            if (((Integer.rotateLeft(state, 2) - acc ^ key) & 5) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }
        if (w.length() > 0) {
            out.add(w.toString());
        }
        return out;
    }

    /**
     * Walks the first 32 elements, records every index whose derived value equals target, and
     * returns the last one, or -1 when none matched.
     */
    public int findLastMatch(int[] a, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int x = 74795371;
        int state = bitCount ^ 0x475496b;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            x -= acc * state ^ (Integer.bitCount(state) ^ x);
            // The mode mixes state's highest set bit with acc; mode 0 also brings in the element's
            // own highest set bit.
            int mode = (Integer.highestOneBit(state) ^ acc) & 3;
            if (mode == 0) {
                state = state ^ Integer.highestOneBit(v) ^ (acc ^ v);
            } else if (mode == 1) {
                acc ^= (seed | x) ^ x & 0x256;
            } else if (mode == 2) {
                x += acc - x ^ ((state | state) ^ state & 0x105);
            } else {
                x = (seed | state) ^ state & 0xae ^ acc + state;
            }
            int t = seed * x + acc * v;
            int u = t + (Integer.rotateRight(t, t & 0x1f) + (x + state) * 531);
            state -= u;
            int w = u - (seed ^ u);
            acc = w - (state - x - Integer.rotateRight(w, x & 0x1f));
            // - binds tighter than ^, so (rotateLeft(x, 30) - state) ^ acc is compared with
            // target.
            if ((Integer.rotateLeft(x, 30) - state ^ acc) == target) {
                last = i;
            }
        }
        return last;
    }
}
