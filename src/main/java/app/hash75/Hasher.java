/*
 * Provides deterministic integer, byte, string, sequence and matrix digests, all keyed by the
 * public seed field. Every public method reads seed when called and keeps its working values in
 * locals, so calls do not affect each other and can run in any order. The one outside dependency
 * is the HashMixer7 call in mixViaHelper. Inputs are capped before mixing: sequences and byte
 * arrays at 32 elements, strings at 64 characters, matrices at 16 rows of 16 entries, and
 * longSequence at 64 values. Several two-integer digests end with Euclid's GCD, the chunking
 * methods cut text wherever a hash bit is clear, and long digests pack two mixed words into the
 * high and low halves.
 */
package app.hash75;

import app.hash141.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class Hasher {

    /**
     * No method below writes this field; each reads it at call time, so assigning a new value
     * changes every later result.
     */
    public int seed = 310598;
    public final long salt;

    /**
     * Sets the final salt; seed keeps its field initializer value.
     */
    public Hasher() {
        salt = 778272015L;
    }

    /**
     * Combine two integers into a digest, finished with a GCD of the derived values.
     *
     * @param a first integer
     * @param b second integer
     * @return the combined digest
     */
    public long combinePair(int a, int b) {
        // Both inputs fold symmetrically into k here, but later steps use a and b separately (rot
        // ^ a, |a| and |b|), so swapping the arguments generally changes the digest.
        int k = a ^ b ^ this.seed;
        int h = Integer.bitCount(k) ^ 0x2E637DC8;
        int x = k + ((0x2E637DC8 ^ k) - k * k);
        int m = h - (x + 778272200) * 607;
        int rot;
        // The product wraps on int overflow, so the branch taken depends on the wrapped 32-bit
        // value rather than on the true product.
        if (778272200 * x > m) {
            rot = x - (Integer.reverse(778272200) ^ m ^ 778272200 - this.seed);
            m += (m + m) * 317;
        } else {
            rot = x - (x >> (m & 31));
        }
        Integer.bitCount(this.seed);
        // Each pass rebuilds rot from m and the previous rot's low five bits. The result is
        // therefore m rotated by an amount that depends on the whole chain before it.
        for (int r = 0; r < 4; r++) {
            rot = Integer.rotateLeft(m, rot & 31);
        }
        int c = rot ^ a;
        int d = 778272200 + c;
        int current = this.seed;
        int e = m ^ (rot ^ m ^ m + current);
        int f = e - (c ^ (Integer.reverse(current) ^ e));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // leaving it negative. Adding (rot & 0xFF) + 1 makes each operand at least 1, so the loop
        // below never divides by zero. For example, a = 0 with rot & 0xFF = 0 gives ha = 1.
        long ha = Math.abs((long) a) + (rot & 0xFF) + 1L;
        long hb = Math.abs((long) b) + (d & 0xFF) + 1L;

        // Euclid's algorithm leaves the GCD in ha. With ha = 16 and hb = 20 the pairs go (20, 16),
        // (16, 4), (4, 0), which returns 4.
        while (hb != 0) {
            long t = ha % hb;
            ha = hb;
            hb = t;
        }

        // Subtraction binds before XOR, so this is rot ^ (rotateLeft(d, 29) - f). That int is
        // sign-extended when XORed into the long, so a negative value sets all upper 32 bits.
        return ha ^ (rot ^ Integer.rotateLeft(d, 29) - f);
    }

    /**
     * Mix an integer using the hasher seed.
     *
     * @param x input integer
     * @return the mixed integer
     */
    public int mixInt(int x) {
        int h = this.seed ^ x;
        int t = Integer.reverse(h) ^ 0x2E637EC4;
        int a = h - x ^ (this.seed ^ 0x2E637EC4) + (t ^ Integer.reverse(h));
        int b = 778272452 + (Integer.reverse(h) ^ a);
        int c;
        // h - h is 0, so this branch runs exactly when b is zero or negative.
        if (h - h >= b) {
            c = a ^ (a >>> (this.seed & 31) ^ ((b | h) ^ b & 0x271));
            b = Integer.rotateRight(b, c & 31);
        } else {
            c = a + (h << (this.seed & 31));
        }
        Integer.highestOneBit(h);
        // The rotation amount c & 31 stays fixed across both passes, because c does not change
        // inside the loop.
        for (int i = 0; i < 2; i++)
            b ^= Integer.rotateLeft(b, c & 31);
        // The final rotation of b by 9 is XORed with c and h to give the result.
        return c ^ (h ^ Integer.rotateLeft(b, 9));
    }

    /**
     * Scramble up to 32 integers into a running XOR chain of longs.
     *
     * @param seq integer sequence
     * @return the chained values, one per input
     */
    public long[] mixLongs(int[] seq) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x2E637F97;

        // A null array gives an empty result, and only the first 32 elements are mixed. The output
        // length equals the number of elements read.
        final int n = seq == null ? 0 : Math.min(seq.length, 32);
        long[] out = new long[n];

        long last = 0L;
        for (int i = 0; i < n; i++) {
            final int x = seq[i];

            int t = state | 0x2E637F97;

            // Each pass sets h to 2h - 778272663 with wrapping, so the two passes together give 4h
            // - 3 * 778272663.
            for (int r = 0; r < 2; r++)
                h += h - 778272663;

            int current = this.seed;
            int m = (state ^ (t ^ state & 0x348)) - (0x2E637F97 ^ current);
            // The product current * h wraps. When it equals m, x enters m through x * m; otherwise
            // h is reduced by h ^ m.
            if (current * h == m) {
                h += h + 778272663;
                m += x * m;
            } else {
                h -= h ^ m;
            }

            // Additive operators bind before XOR, so h + h ^ h - h is (2h) ^ 0. State becomes m ^
            // 2h.
            state = m ^ (h + h ^ h - h);

            // Shift binds before XOR and & binds before XOR. The term's high half is the mixed
            // word and its low half is the constant masked to 32 bits. Because last is
            // XOR-accumulated, out[i] holds the XOR of the terms for elements 0 through i.
            last ^= (long) (Integer.rotateLeft(778272663, 20) ^ state ^ h) << 32 ^ 778272663 & 0xFFFFFFFFL;

            out[i] = last;
        }
        return out;
    }

    /**
     * Transform up to 32 bytes using a key derived from the seed.
     *
     * @param in input bytes
     * @param key key value
     * @return transformed bytes
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int k = key ^ this.seed;
        int t = 778272358;
        int h = Integer.reverseBytes(k) ^ 0x2E637E66;

        // Null input gives an empty array; otherwise the output has min(length, 32) bytes, one per
        // input byte.
        final int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            final byte b = in[i];

            int u;
            // h * t wraps. When the wrapped product is below 5, u is built from t alone.
            if (h * t >= 5) {
                h = (h ^ Integer.highestOneBit(t)) + (t << (t & 31));
                // The input byte enters only as the rotation amount b & 31. Sign extension of a
                // negative byte does not affect those low five bits.
                u = t ^ Integer.rotateLeft(h, b & 31) - (t + k);
            } else {
                u = t + (t + t) * 267;
            }

            Integer.rotateRight(u, k & 31);

            h ^= (h >>> (h & 31)) * h ^ (h + k) * 661;
            // t is rebuilt from the seed and the current k, and k is then rekeyed from t. The key
            // therefore evolves from byte to byte.
            t = this.seed + k + (k ^ Integer.lowestOneBit(k));

            int current = this.seed;
            k = Integer.rotateLeft(t, current & 31) ^ ((t | current) ^ t & 0x2DC);

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 17) ^ k ^ h);
        }
        return out;
    }

    /**
     * Mix an integer after passing it through {@link HashMixer7}.
     *
     * @param x input integer
     * @return the mixed integer
     */
    public int mixViaHelper(int x) {
        // A new HashMixer7 is created on every call, and its scrambleInt output is the only way x
        // enters the computation.
        int m = (new HashMixer7()).scrambleInt(x);
        int y = this.seed ^ m;

        int h = (Integer.bitCount(y) ^ 0x2E637F96) - y * y;
        int z = y + (778272662 - y + y * 778272662);
        int current = this.seed;
        int u = 778272662 + (h ^ current);
        int v;
        // When the shifted h equals the helper's output m, h and v are rebuilt from z and u;
        // otherwise v comes from h, the seed and a rotation of z.
        if (h << (z & 31) == m) {
            h = z - current - (z - u);
            v = u >>> (u & 31) ^ u;
        } else {
            v = ((h | current) ^ h & 0x251) - Integer.rotateLeft(z, current & 31);
        }
        // Subtraction binds before XOR, so the result is (rotateLeft(v, 31) - h) ^ z.
        return Integer.rotateLeft(v, 31) - h ^ z;
    }

    /**
     * Find the last index whose mixed value equals the key.
     *
     * @param seq integer sequence
     * @param key value to match
     * @return matched index or -1
     */
    public int indexOfMatch(int[] seq, int key) {
        int k = this.seed ^ key;
        int h = 778272315;
        int t = Integer.reverse(k) ^ 0x2E637E3B;

        int res = -1;

        // Null gives -1 without looping. Only indexes 0 through 31 are ever tested.
        final int n = seq == null ? 0 : Math.min(seq.length, 32);
        for (int i = 0; i < n; i++) {
            final int x = seq[i];

            int u = Integer.bitCount(x) ^ t;
            int v = k + t;
            h ^= u ^ v;
            k += k - this.seed ^ v * 323;
            t += (x | t) ^ t & 0x117;
            Integer.rotateRight(k, k & 31);

            for (int r = 0; r < 3; r++)
                k ^= k >>> (t & 31);

            // Each pass recomputes k from h and the low five bits of t alone, and neither changes
            // inside the loop. After the loop, k depends only on those two values.
            for (int r = 0; r < 3; r++) {
                int sh = t & 31;
                Integer.rotateLeft(k, sh);
                k = (h >>> sh) - (h + h) * 551;
            }

            // The test uses the caller's key, not the seeded k. Later matches overwrite res, so if
            // indexes 0 and 2 both match, the method returns 2. It returns -1 when nothing
            // matches.
            if ((Integer.rotateLeft(h, 8) - t ^ k) == key)
                res = i;
        }
        return res;
    }

    /**
     * Produce a sequence of mixed longs, one per step.
     *
     * @param n number of values, clamped to 0..64
     * @return the generated values
     */
    public List<Long> longSequence(int n) {
        // k starts from the raw n, before clamping. So n = 64 and n = 70 both produce 64 values,
        // but different ones.
        int k = this.seed ^ n;
        int t = 778272213;
        int h = Integer.bitCount(k) ^ 0x2E637DD5;

        List<Long> out = new ArrayList<>();

        // Clamps the count: n = -5 yields an empty list and n = 100 yields 64 values.
        final int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            // r counts down from cap - 1 to 0 and feeds the w and case 2 updates.
            final int r = cap - 1 - i;

            int w = t ^ h + k + ((h | r) ^ h & 0x373);
            k -= w - k;
            int current = this.seed;
            t = w ^ w - current;
            int u = h + t;

            // The low two bits of u choose one of four updates to t, k or h.
            switch (u & 3) {
                case 0 -> t = k ^ k ^ u * 401;
                case 1 -> k -= Integer.lowestOneBit(current) ^ k;
                case 2 -> t ^= r ^ h;
                case 3 -> h = h ^ Integer.highestOneBit(current) ^ (h ^ t);
                default -> t ^= (current + h) * 545;
            }

            for (int a = 0; a < 3; a++) {
                // Each pass compares the seed-rotated t with the pass index 0, 1 or 2 to choose
                // how h is updated.
                if (Integer.rotateLeft(t, this.seed & 31) != a) {
                    h ^= this.seed + h + Integer.rotateLeft(h, h & 31);
                } else {
                    h += t - k - (t + h);
                }
            }

            // The high half comes from (rotateLeft(t, 9) - h) ^ k and the low half is t masked to
            // 32 unsigned bits.
            out.add((long) (Integer.rotateLeft(t, 9) - h ^ k) << 32 ^ t & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Copy a map, appending the prefix and a hash suffix to every key.
     *
     * @param in source map
     * @param pref prefix for the new keys
     * @return the new map, in the source's iteration order
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pref) {
        int state = this.seed;
        Integer.reverse(state);

        final Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map, and a null prefix is treated as an empty one.
        if (in == null) return out;
        if (pref == null) pref = "";

        int q = 778272049;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hash and the new key
            // both use that text.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // state | state is state, so this evaluates to state ^ (state & 0x35D), which is state
            // with the bits of 0x35D cleared.
            int m = (state | state) ^ state & 0x35D;
            int h = m + (kh * m ^ ((this.seed | q) ^ q & 0x26));

            if ((state + h) * 281 != state) {
                int t = h + (q - state);
                h = t + (t - q);
            } else {
                q -= Integer.lowestOneBit(h) ^ q;
            }

            // state and q carry over to the next entry, so an entry's suffix depends on every
            // earlier entry. The same key at a different position gets a different suffix.
            state -= Integer.bitCount(q) ^ state;
            q -= (Integer.reverseBytes(h) ^ h) - ((state | state) ^ state & 0x247);

            // The suffix is unsigned hex with no leading zeros (1 to 8 digits) and no separator.
            // If two entries produce the same new key, the later value replaces the earlier one in
            // the LinkedHashMap, which keeps the first insertion position. A null value becomes
            // "null".
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(q, 8) ^ state ^ h), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scramble up to 32 integers into a running sum of longs.
     *
     * @param seq integer sequence
     * @return the accumulated values, one per input
     */
    public long[] accumulateLongs(int[] seq) {
        int state = this.seed;
        int h = 778272698;
        int t = Integer.reverse(state) ^ 0x2E637FBA;

        final int n = seq == null ? 0 : Math.min(seq.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int x = seq[i];

            // The do-while body runs exactly twice: with r = 2, then with r = 1, and it stops when
            // --r reaches 0.
            int r = 2;
            do {
                if (state - t != h) {
                    state += state * t ^ ((state | t) ^ state & 0x3E4);
                } else {
                    t ^= h;
                }
            } while (--r > 0);

            t += (h + state) * 79 ^ (state ^ t);
            state ^= state * t;

            for (int k = 0; k < 1; k++) {
                // state ^ state is 0 and addition binds first, so this subtracts seed + state from
                // t.
                t -= state ^ state ^ this.seed + state;
                state -= state + h + ((state | t) ^ state & 0x136);
            }

            // This is where the input x enters. (h | h) ^ h & 0x11 is h with bits 0x11 cleared.
            h -= (x ^ t) + ((h | h) ^ h & 0x11);

            // acc grows by long addition, which wraps silently on overflow. out[i] is the wrapped
            // sum of the terms for elements 0 through i.
            acc += (long) (Integer.rotateLeft(h, 20) ^ state ^ t) << 32 ^ h & 0xFFFFFFFFL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Mix two integers, finished with a GCD of the derived values.
     *
     * @param a first integer
     * @param b second integer
     * @return the digest
     */
    public long gcdHash(int a, int b) {
        int t = 778272136;
        // bitCount returns 0 to 32, so for a given seed, h and every value derived before q can
        // take at most 33 distinct values.
        int h = Integer.bitCount(a ^ b ^ this.seed) ^ 0x2E637D88;
        int x = (h | 0x2E637D88) ^ h & 0x8A;

        // Four passes fold the seed's bits and lowest set bit into x and t.
        for (int i = 0; i < 4; i++) {
            int current = this.seed;
            x += ((t | current) ^ t & 0x23F) - ((h | t) ^ h & 0x2A8);
            t = (t ^ h) - (t ^ Integer.lowestOneBit(current));
        }

        int p = h - (t + x) * 43;
        // a enters q only through the shift amount a & 31.
        int q = x - (t << (a & 31));

        // Each GCD operand is at least 1, as in combinePair, so the Euclid loop ends and never
        // divides by zero.
        long haR = Math.abs((long) a) + (q & 0xFF) + 1L;
        long hbR = Math.abs((long) b) + (t & 0xFF) + 1L;

        while (hbR != 0) {
            long r = haR % hbR;
            haR = hbR;
            hbR = r;
        }
        long c = haR;
        // The GCD is XORed with the int p ^ (rotateLeft(t, 24) ^ q), which is sign-extended to
        // long.
        return c ^ (p ^ (Integer.rotateLeft(t, 24) ^ q));
    }

    /**
     * Mix two integers into one.
     *
     * @param b first integer
     * @param a second integer
     * @return the digest value
     */
    public int mixTwo(int b, int a) {
        // As in gcdHash, bitCount limits p to 33 possible values for a given seed. b enters later
        // through the rotation at u and the product b * t.
        int p = Integer.bitCount(a ^ b ^ this.seed) ^ 0x2E637F62;
        int rotated = Integer.rotateLeft(p, 2);
        int current = this.seed;
        int t = rotated ^ (p ^ current);
        int x = p ^ ((0x2E637F62 | p) ^ 0x260) + current * 778272610;
        int u = 0x2E637F62 ^ (778272610 + x ^ Integer.rotateLeft(x, b & 31));
        int seedNow = this.seed;
        int v = x ^ (u - seedNow ^ (x + t) * 565);

        int y;
        int z;
        // The seed-rotated v is compared as a signed int against u to choose how y and z are
        // formed.
        if (Integer.rotateLeft(v, seedNow & 31) < u) {
            // b * t wraps on overflow.
            y = b * t;
            z = this.seed + u;
        } else {
            y = Integer.highestOneBit(this.seed) ^ t;
            z = Integer.highestOneBit(u) ^ u;
        }

        int w = y + z ^ v;
        // Addition binds before XOR, so the result is t ^ (rotateLeft(u, 10) + w).
        return t ^ Integer.rotateLeft(u, 10) + w;
    }

    /**
     * Hash an integer value with the seed.
     *
     * @param value integer input
     * @return the digest
     */
    public int mixSingle(int value) {
        int k = this.seed ^ value;
        int rev = Integer.reverse(k);

        int t = rev ^ 0x2E637D68;
        int u = rev - (k ^ value);

        int x = u + (u >> (t & 31));

        for (int i = 0; i < 2; i++) {
            // x ^ x is always 0. Pass i = 0 therefore takes the first branch and updates t, and
            // pass i = 1 takes the second and updates x.
            if ((x ^ x) == i) {
                t -= t * t - ((this.seed | t) ^ t & 0xAD);
            } else {
                x = x + t ^ Integer.rotateLeft(778272104, x & 31);
            }
        }

        // value enters again here, both through the x mask term and through 0x2E637D68 ^ value.
        return Integer.rotateLeft(778272104, 16) + (t - ((value | x) ^ x & 0xD1 ^ (0x2E637D68 ^ value))) ^ x;
    }

    /**
     * Count the first 64 characters into 8 hash buckets.
     *
     * @param s source string
     * @return bucket counts
     */
    public int[] bucketChars(String s) {
        int state = this.seed;
        int h = 778272123;
        int x = Integer.bitCount(state) ^ 0x2E637D7B;

        // A null string is treated as empty, which returns eight zero counts. Only the first 64
        // characters are read.
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int q = x & 31;

            state = (state + Integer.rotateRight(state, q) - (x + h) * 405) * h - Integer.rotateLeft(h, q);

            x -= h - h ^ (Integer.reverseBytes(x) ^ h);

            // Each of the four passes feeds the character in through (state | c) and rebuilds h
            // from state, x and the seed.
            for (int a = 0; a < 4; a++) {
                int w = h - ((Integer.reverse(x) ^ h) - ((state | c) ^ state & 0x297));
                int current = this.seed;
                h = w ^ (Integer.rotateLeft(state, current & 31) ^ x * current);
            }

            // Masking with 0x7FFFFFFF clears the sign bit, so idx % 8 falls in 0 to 7. A mixed
            // value of -1 becomes 0x7FFFFFFF and lands in bucket 7.
            int idx = (Integer.rotateLeft(h, 20) ^ state ^ x) & 0x7FFFFFFF;
            // Each character adds 1 to 4 to one bucket, so the bucket totals lie between n and 4n.
            out[idx % 8] += (x & 3) + 1;
        }

        return out;
    }

    /**
     * Count the first 64 characters into 12 hash buckets.
     *
     * @param s source string
     * @return bucket counts
     */
    public int[] bucketCharsWide(String s) {
        int state = this.seed;
        int h = 778272824;
        int t = Integer.reverseBytes(state) ^ 0x2E638038;

        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] out = new int[12];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // state ^ state is 0, so x is h ^ (h << (state & 31)).
            int x = h ^ (state ^ state) + (h << (state & 31));
            int y;
            // x - x is 0, so the first branch runs whenever x is nonzero.
            if (x - x != x) {
                y = state - x + t * state;
            } else {
                y = x ^ state - state - (t - x);
            }

            int z = y ^ Integer.rotateRight(t, t & 31) + (y ^ t);
            // The two values are applied to state in array order, and the second reads state after
            // the first update.
            int[] parts = {t - state, this.seed * state};
            for (int r = 0; r < 2; r++) {
                state += Integer.reverseBytes(parts[r]) ^ t;
            }

            // The character enters here, multiplied by t, with wrapping.
            state += c * t + Integer.rotateRight(z, this.seed & 31);
            t += t >> (z & 31);
            h = z - ((Integer.reverse(state) ^ t) + Integer.rotateLeft(z, state & 31));

            // The mask clears the sign and % 12 gives 0 to 11; for example 25 maps to bucket 1.
            // Each character then adds 1 to 4.
            int idx = (Integer.rotateLeft(h, 23) - t ^ state) & 0x7FFFFFFF;
            out[idx % 12] += (t & 3) + 1;
        }

        return out;
    }

    /**
     * Transform up to 32 bytes with a key.
     *
     * @param in input bytes
     * @param key key value
     * @return transformed bytes
     */
    public byte[] whitenBytes(byte[] in, int key) {
        int t = 778273000;
        // bitCount of key ^ seed is 0 to 32, so the starting h has at most 33 values.
        int h = Integer.bitCount(key ^ seed) ^ 0x2E6380E8;

        final int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            final byte b = in[i];

            int x = (h ^ t) + (h + h) - (t - h);
            int y = h ^ (Integer.reverse(seed) ^ x ^ h >> (seed & 31));

            // Only when x - t is exactly 5 does the byte enter, as Integer.lowestOneBit of its
            // sign-extended int.
            if (x - t == 5) {
                t ^= (y ^ t) + (Integer.lowestOneBit(b) ^ y);
            } else {
                // Rotating by 0 leaves y unchanged, so this is x ^= y.
                x ^= Integer.rotateRight(y, 0);
            }

            h = y ^ Integer.rotateRight(t, x & 31);
            // Addition binds before XOR, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 27) + h ^ x);
        }
        return out;
    }

    /**
     * Mix two integers into one.
     *
     * @param a first integer
     * @param b second integer
     * @return the mixed value
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ this.seed;
        int h = Integer.reverseBytes(k) ^ 0x2E638048;
        int sh = a & 31;
        // Subtracting the negative constant adds 1805578480. The difference is taken before the
        // XOR with k.
        int x = k ^ Integer.rotateLeft(778272840, sh) - -1805578480;
        int t = h + Integer.rotateLeft(h, sh);

        // r runs 2, 1, 0. Each pass either resets t to a rotated constant or folds x and the seed
        // into it.
        for (int r = 2; r >= 0; r--) {
            if ((Integer.highestOneBit(x) ^ t) > r) {
                t = Integer.rotateRight(778272840, 8);
            } else {
                int current = this.seed;
                t ^= x + current + (t << (current & 31));
            }
        }

        // Addition and subtraction bind first: u is t ^ ((t + x) - rotateLeft(778272840, sh)).
        int u = t ^ t + x - Integer.rotateLeft(778272840, sh);
        int v = x ^ (x >>> 8) - ((x | 0x2E638048) ^ x & 0x5B);
        int w = u ^ (u << (v & 31)) - (Integer.reverse(u) ^ 0x2E638048);
        // The result is v ^ (rotateLeft(778272840, 11) - w).
        return v ^ Integer.rotateLeft(778272840, 11) - w;
    }

    /**
     * Fold up to 16x16 matrix values into a digest, rows in order.
     *
     * @param m two-dimensional array
     * @return numeric digest
     */
    public long foldMatrix(int[][] m) {
        int state = this.seed;
        int h = 778272242;
        int t = Integer.reverse(state) ^ 0x2E637DF2;

        // A null matrix and null rows are skipped without touching the mixing state. Each row is
        // read up to its own length capped at 16, so jagged arrays work. An empty matrix returns
        // the digest of the starting values.
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int x = m[i][j];

                // k runs 1 then 0, so h is mixed once with state >> 1 and once with state
                // unshifted.
                for (int k = 1; k >= 0; k--) {
                    int w = h - (t + t) * 555;
                    h = w - (state >> (k & 31) ^ (Integer.bitCount(t) ^ w));
                }

                int u = t + ((Integer.highestOneBit(this.seed) ^ state) + (this.seed + t));
                int r = 4;
                // The do-while runs four times, with r = 4, 3, 2, 1.
                do {
                    if ((u + u) * 527 < h) {
                        int sh = h & 31;
                        u -= (state >> sh) + (state << sh);
                    } else {
                        // h ^ h is 0, so this is u ^= h - r.
                        u ^= (h ^ h) + (h - r);
                    }
                } while (--r > 0);

                int current = this.seed;
                int v = u + (current * h ^ h >> (current & 31));
                // The matrix value enters as the rotation amount x & 31 here, and in full when
                // state is updated below.
                int w = state + Integer.rotateLeft(v, x & 31);
                t = v + (this.seed + w - ((h | v) ^ h & 0xFA));
                state = w - (x + h);
            }
        }

        // The high half is (rotateLeft(h, 2) - t) ^ state; the low half is h as 32 unsigned bits.
        return (long) (Integer.rotateLeft(h, 2) - t ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Fold up to 16x16 matrix values into a digest, each row read backwards.
     *
     * @param m two-dimensional array
     * @return hash value
     */
    public long foldMatrixRows(int[][] m) {
        int state = this.seed;
        int h = 778272321;
        int k = Integer.reverse(state) ^ 0x2E637E41;

        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Reads the first c entries from last to first. A row of 20 is read at indexes 15
                // down to 0.
                int x = m[i][c - 1 - j];
                int u = k ^ (k >>> (state & 31) ^ (Integer.reverse(state) ^ k));
                h ^= state - h ^ (Integer.highestOneBit(x) ^ u);
                k = u - this.seed + (u + state);
                // Each of the three passes feeds the previous h back in through
                // Integer.highestOneBit.
                for (int a = 0; a < 3; a++) {
                    h = (Integer.highestOneBit(h) ^ k) - (this.seed + state) * 525;
                }
                int current = this.seed;
                // When the wrapped state * seed differs from h, state takes the rotation-based
                // update; otherwise k absorbs seed * state.
                if (state * current != h) {
                    state = state + (Integer.rotateLeft(h, h & 31) - (h - this.seed)) - Integer.rotateRight(h, x & 31);
                } else {
                    k += current * state;
                }
                // The value is mixed in again after the branch, so it reaches state on both paths.
                state += (x + state) * 85;
            }
        }

        return (long) (Integer.rotateLeft(h, 11) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Group up to 32 values, read backwards, into 13 hash buckets.
     *
     * @param seq integer array input
     * @return map from bucket to mixed values
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] seq) {
        int state = this.seed;
        int h = 778272376;
        int t = Integer.bitCount(state) ^ 0x2E637E78;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        final int n = seq == null ? 0 : Math.min(seq.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first n elements backwards: a 40-element array is read at indexes 31 down
            // to 0.
            final int x = seq[(n - 1) - i];
            int u = h ^ (Integer.bitCount(x) ^ t);

            // Low bits 0 and 1 pick the first two cases. Values 2 and 3 both fall through to the t
            // update.
            switch ((Integer.bitCount(state) ^ t) & 3) {
                case 0 -> Integer.rotateRight(state, x & 31);
                case 1 -> state = (this.seed | u) ^ u & 0x32 ^ t + t;
                default -> t -= u + state;
            }

            Integer.lowestOneBit(state);
            int w = Integer.bitCount(x) ^ t;
            h = w - (state ^ w);

            // The mask clears the sign, so % 13 yields buckets 0 to 12.
            int b = ((Integer.rotateLeft(h, 23) ^ state ^ t) & 0x7FFFFFFF) % 13;
            // A bucket's list is created on its first hit, so only buckets that receive values
            // appear, in first-hit order. Each stored value is x ^ t using the t updated in this
            // step, not the raw input.
            buckets.computeIfAbsent(b, k -> new ArrayList<>()).add(x ^ t);
        }
        return buckets;
    }

    /**
     * Produce a hash value for a string with an integer seed.
     *
     * @param s source string
     * @param seed integer seed
     * @return the computed hash
     */
    public int hashStringSeeded(String s, int seed) {
        // The parameter shadows the field. It is combined with this.seed once here, and every
        // later unqualified seed refers to the parameter.
        seed = seed ^ this.seed;
        int h = 778272420;
        int t = Integer.bitCount(seed) ^ 0x2E637EA4;

        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Chooses per character between updating t with the character and rekeying the local
            // seed from h.
            if ((Integer.bitCount(this.seed) ^ seed) <= t) {
                t = (t + (t - c ^ h + h) + seed) * 103 + Integer.rotateLeft(h, seed & 31);
            } else {
                seed ^= Integer.reverseBytes(this.seed) ^ h;
            }

            int sh = seed & 31;
            h = h ^ Integer.rotateRight(seed, sh) - (seed + h) ^ Integer.rotateLeft(t, sh) + (t ^ seed);
            // t * h wraps; t becomes 2t - t * h.
            t = t + t - t * h;
            seed ^= Integer.bitCount(h) ^ h;
        }
        // Subtraction binds before XOR, so the result is (rotateLeft(h, 31) - t) ^ seed.
        return Integer.rotateLeft(h, 31) - t ^ seed;
    }

    /**
     * Count up to 32 trimmed strings, each tagged with a hash suffix.
     *
     * @param list strings to count
     * @return counts per tagged string
     */
    public Map<String, Integer> countStrings(String[] list) {
        int state = this.seed;
        int h = 778272636;
        int t = Integer.reverse(state) ^ 0x2E637F7C;

        final int n = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            final String s = list[i];
            // A null element contributes hash code 0 and is keyed as an empty string below.
            final int code = s == null ? 0 : s.hashCode();

            int u = h - (t + state);
            int current = this.seed;
            int v = t + (u << (current & 31));
            int w = u ^ v ^ ((state + current) * 441 ^ (v ^ current));
            h = w - (w - current - Integer.rotateRight(w, state & 31));
            state ^= v * v - (code ^ state);
            t = v ^ (state + v) * 117;

            // Masking with 31 gives a bucket from 0 to 31, written as one or two hex digits.
            int bucket = (Integer.rotateLeft(h, 27) + t ^ state) & 31;

            // The hex suffix has no separator and varies in length, so different strings can share
            // a key and a count. For example, "a" with bucket 0x1f and "a1" with bucket 0xf both
            // give "a1f". Trimming also merges " a" with "a" when their buckets agree.
            String key = ((list[i] == null ? "" : list[i].trim()) + Integer.toHexString(bucket));

            Integer cur = counts.get(key);
            // Repeated keys increment their count, and the LinkedHashMap keeps the order in which
            // each key first appeared.
            counts.put(key, cur == null ? 1 : 1 + cur);
        }
        return counts;
    }

    /**
     * Fold up to 32 longs, read backwards, into a digest.
     *
     * @param seq input array
     * @return the digest
     */
    public long foldLongs(long[] seq) {
        int state = this.seed;
        int h = 778272732;
        int t = Integer.reverse(state) ^ 0x2E637FDC;

        final int n = seq == null ? 0 : Math.min(seq.length, 32);

        for (int i = 0; i < n; i++) {
            // Reads the first n elements from last to first.
            long v = seq[(n - 1) - i];
            // XOR-folds the two 32-bit halves. 0x0000000100000001L and 0L both fold to 0 and enter
            // identically.
            int folded = (int) (v ^ (v >>> 32));

            // Four passes update state from t or the seed, depending on how the seed-rotated t
            // compares with h.
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(t, this.seed & 31) >= h) {
                    state -= (state | t) ^ state & 0x11D;
                } else {
                    state ^= this.seed;
                }
            }

            t = (h | folded) ^ h & 0x21D;
            state ^= this.seed + t;

            // Selector 0 replaces state with h ^ folded, 1 multiplies t by the seed, and 2 or 3
            // leave both as they are.
            int sel = Integer.rotateLeft(t, state & 31) & 3;
            if (sel == 0) {
                state = h ^ folded;
            } else if (sel == 1) {
                t *= this.seed;
            }

            h = (state + t) * 19 - (this.seed ^ state);
        }

        // The high half is rotateLeft(h, 25) ^ state ^ t and the low half is h as 32 unsigned
        // bits.
        return (long) (Integer.rotateLeft(h, 25) ^ state ^ t) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Fold up to 16x16 matrix values into a digest.
     *
     * @param m two-dimensional array
     * @return numeric digest
     */
    public long foldMatrixWeighted(int[][] m) {
        int state = this.seed;
        int h = 778272982;
        int t = Integer.reverseBytes(state) ^ 0x2E6380D6;

        final int n = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int c = Math.min(row.length, 16);

            for (int j = 0; j < c; j++) {
                // The product wraps. If state is 0 at this point, the element drops out of x
                // entirely.
                int x = m[i][j] * state ^ ((this.seed | h) ^ h & 0x1AF);
                int y = h ^ ((x + x) * 265 ^ (state ^ h));
                h = y ^ (Integer.reverseBytes(y) ^ state);
                t = x - (x + h) * 31;
                // Three passes alternately feed h into t and t into h, with the pass index a
                // entering t.
                for (int a = 0; a < 3; a++) {
                    h += h + state ^ t - state;
                    t += h - a ^ this.seed + h;
                }
            }
        }

        // The high half is (rotateLeft(h, 31) + t) ^ state and the low half is h as 32 unsigned
        // bits.
        return (long) (Integer.rotateLeft(h, 31) + t ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Split the first 64 characters into chunks at hash-chosen points.
     *
     * @param s input string
     * @return the chunks, in order
     */
    public List<String> chunkText(String s) {
        int state = this.seed;
        int h = 778272151;
        int q = Integer.reverse(state) ^ 0x2E637D97;

        // A null string yields an empty list. Only the first 64 characters are split.
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int j = q - (Integer.rotateRight(q, h & 31) ^ (h ^ c)) - Integer.rotateRight(h, this.seed & 31);
            q = j ^ j * h ^ (h ^ h ^ (state ^ h));

            int k = 4;
            // The do-while runs four times with k = 4, 3, 2, 1. The character enters h through
            // Integer.highestOneBit(c).
            do {
                if (q - k != 11) {
                    h += (h << (h & 31)) + (Integer.highestOneBit(c) ^ q);
                } else {
                    q ^= Integer.rotateRight(q, k & 31) - state * k;
                }
            } while (--k > 0);

            state -= q ^ q;
            cur.append(c);

            // The character is appended before the test, so no chunk is ever empty. A cut happens
            // whenever bit 1 of the mixed word is clear.
            if (((Integer.rotateLeft(h, 23) + q ^ state) & 0x00000002) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the remaining characters, so the chunks concatenated equal the first n
        // characters of s.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Split the first 64 characters, read backwards, into chunks at hash-chosen points.
     *
     * @param s input string
     * @return the chunks, in reading order
     */
    public List<String> chunkReversed(String s) {
        int state = this.seed;
        int h = 778272796;
        int t = Integer.bitCount(state) ^ 0x2E63801C;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Visits the first 64 characters from last to first. For "abc" it visits c, b, a, so
            // the chunks concatenate to "cba".
            char c = s.charAt(n - 1 - i);

            // The loop body runs once with r = 0, where bitCount(0) is 0.
            for (int r = 0; r < 1; r++) {
                h ^= Integer.rotateRight(h, c & 31);
                t -= Integer.bitCount(r) ^ state ^ t - r;
            }

            int x = Integer.bitCount(h) ^ t;
            int y = x ^ x + h + (h - x);
            state = y - (h + y) * 477;

            cur.append(c);

            // Cuts after the current character whenever bit 1 of the mixed word is clear.
            if (((Integer.rotateLeft(h, 25) + t ^ state) & 0x00000002) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Split the first 64 characters, read backwards, into chunks at hash-chosen points.
     *
     * @param s input string
     * @return the chunks, in reading order
     */
    public String[] splitReversed(String s) {
        int state = this.seed;
        int h = 778272127;
        int d = Integer.reverseBytes(state) ^ 0x2E637D7F;

        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Holds two rotation sources, applied in order to h in the loop below.
            int[] steps = new int[2];
            int t = d >>> (state & 31) ^ (this.seed ^ h);
            steps[0] = (h | t) ^ h & 0x220;
            steps[1] = (h + h) * 709;
            for (int r = 0; r < 2; r++) {
                h ^= Integer.rotateRight(h, steps[r] & 31) ^ ((t | t) ^ t & 0x46);
            }

            state = t + (h + h) * 765;
            h ^= h + state;
            // The character enters d by multiplication and XOR, and d carries into the next step's
            // t.
            d = d + d * c - (state ^ c);

            cur.append(c);

            // Cuts only when the low two bits of the mixed word are both clear.
            if ((3 & (Integer.rotateLeft(h, 3) ^ state ^ d)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Like the list variants, the chunks join to the reversed first 64 characters, and an
        // empty string gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Split the first 64 characters into chunks at hash-chosen points.
     *
     * @param s input string
     * @return the chunks, in order
     */
    public List<String> chunkByParity(String s) {
        int state = this.seed;
        int h = 778272728;
        int q = Integer.bitCount(state) ^ 0x2E637FD8;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int a = 0, b = 4; a < b; a++) {
                // This evaluates to state with the bits of 0x27F cleared, so the previous
                // character's h does not carry into this step.
                h = (state | state) ^ state & 0x27F;
            }

            int current = this.seed;
            q += h - current;
            int t = h + (q + q - ((state | h) ^ state & 0x173));
            // t - t is 0, so u starts equal to t.
            int u = t ^ t - t;

            // The product wraps. The test holds for state -1, 0 or 1, and also for values like
            // 65536, whose square 2^32 wraps to 0.
            if (state * state <= 1) {
                state += u << (current & 31);
            } else {
                u ^= ((current | state) ^ state & 0x1CC) + (Integer.highestOneBit(u) ^ q);
            }

            h = u - ((q >> (this.seed & 31)) - q * u);

            cur.append(c);

            // Cuts after the current character whenever bit 1 of the mixed word is clear.
            if ((2 & (Integer.rotateLeft(h, 2) - q ^ state)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scramble up to 32 integers into a running XOR chain of longs.
     *
     * @param seq integer sequence
     * @return the chained values, one per input
     */
    public long[] prefixLongs(int[] seq) {
        int state = this.seed;
        int h = 778272175;
        int t = Integer.reverseBytes(state) ^ 0x2E637DAF;

        final int n = seq == null ? 0 : Math.min(seq.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            final int v = seq[i];

            h = h + (state << (t & 31)) ^ (this.seed ^ t);
            state ^= Integer.rotateLeft(t, h & 31) + t * state;

            // r runs 2, 1, 0. Each input enters only here, as the shift amount v & 31.
            for (int r = 2; r >= 0; r--) {
                int w = h ^ (t << (v & 31) ^ h - h);
                h = w ^ (w ^ r) - Integer.rotateRight(state, r & 31);
            }

            // acc is XOR-accumulated, so out[i] is the XOR of the packed words for elements 0
            // through i.
            acc ^= (long) (Integer.rotateLeft(h, 11) + t ^ state) << 32 ^ h & 0xFFFFFFFFL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Split the first 64 characters into chunks at hash-chosen points.
     *
     * @param s input string
     * @return the chunks, in order
     */
    public List<String> splitOnMarks(String s) {
        int state = this.seed;
        int h = 778272573;
        int d = Integer.bitCount(state) ^ 0x2E637F3D;

        s = (s == null) ? "" : s;
        final int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();

        for (int i = 0; i < n; i++) {
            final char c = s.charAt(i);

            int t;
            // The shifted h is compared as a signed int, so any negative result takes the first
            // branch.
            if (h << (h & 31) < 26) {
                h -= Integer.bitCount(c) ^ state;
                t = d ^ d - h;
            } else {
                t = d + (((d | c) ^ d & 0x199) + d * d);
            }

            // The low two bits of the rotated t select one of the four cases.
            switch (Integer.rotateLeft(t, this.seed & 31) & 3) {
                case 0 -> h = ((state | c) ^ state & 0x3C3) - (h >>> (h & 31));
                // t - t + (t ^ state) equals t ^ state, which this subtracts from t.
                case 1 -> t -= t - t + (t ^ state);
                case 2 -> t += (t | h) ^ t & 0x3C ^ h + state;
                case 3 -> t ^= h ^ c;
            }

            state = (state ^ h) + (t + t) * 393;
            d = t + (Integer.reverseBytes(h) ^ t);
            h = ((state | state) ^ state & 0x62) - Integer.rotateRight(state, d & 31);
            part.append(c);

            // Cuts after the current character whenever bit 0 of the mixed word is clear.
            if (((Integer.rotateLeft(h, 24) + d ^ state) & 0x00000001) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }

        if (part.length() > 0) out.add(part.toString());
        return out;
    }

    /**
     * Mix up to 32 integers and sort the results with an insertion sort.
     *
     * @param seq input array
     * @param descending sort largest first when true
     * @return sorted mixed values
     */
    public int[] sortInts(int[] seq, boolean descending) {
        int state = this.seed;
        int h = 778272973;
        int a = Integer.reverse(state) ^ 0x2E6380CD;

        final int n = seq == null ? 0 : Math.min(seq.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            final int x = seq[i];

            int t = h + (a + a);

            // Three passes XOR t with a ^ Integer.lowestOneBit(a); a does not change inside the
            // loop.
            for (int j = 0, k = 3; j < k; j++) {
                t ^= Integer.lowestOneBit(a) ^ a;
            }

            a ^= a + x - (t >> (t & 31));

            // Multiplication binds before &, so the case is chosen by the low two bits of the
            // wrapped product state * t.
            switch (state * t & 3) {
                case 0 -> a ^= a * t - ((this.seed | state) ^ state & 0x145);
                case 1 -> t -= (this.seed | state) ^ state & 0x341;
                case 2 -> t = t >> (a & 31) ^ state >>> (this.seed & 31);
                case 3 -> a = state - a;
            }

            state ^= t - t;
            h = t + (x + t) * 435;

            // Stores the mixed value; the sort below reorders these values, so output positions no
            // longer match input positions.
            out[i] = Integer.rotateLeft(h, 12) - a ^ state;
        }

        insertSort(out, descending);
        return out;
    }

    /**
     * Sorts in place by insertion. For [5, 2, 9] ascending, key 2 shifts 5 right to give [2, 5,
     * 9], and key 9 moves nothing.
     */
    private static void insertSort(int[] xs, boolean descending) {
        for (int i = 1; i < xs.length; i++) {
            int key = xs[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep their mixing order.
            while (j >= 0 && (descending ? xs[j] < key : xs[j] > key)) {
                xs[j + 1] = xs[j];
                j--;
            }
            xs[j + 1] = key;
        }
    }

    /**
     * Mix two integers, finished with a GCD of the derived values.
     *
     * @param a first integer
     * @param b second integer
     * @return digest value
     */
    public long pairHash(int a, int b) {
        // Holds four values derived from h, x and a; their bit counts are folded into x below.
        int[] tmp = new int[4];
        int k = a ^ b ^ seed;
        int h = Integer.reverse(k) ^ 0x2E638000;
        int x = k - (Integer.reverseBytes(k) ^ h);

        tmp[0] = Integer.rotateLeft(h, seed & 31);
        // Rotating by 0 leaves the constant as it is.
        tmp[1] = Integer.rotateLeft(778272768, 0);
        tmp[2] = x + a;
        tmp[3] = (h | a) ^ h & 0x2BC;

        for (int i = 0; i < 4; i++) {
            x -= Integer.bitCount(tmp[i]) ^ h;
        }
        int p = h + ((778272768 + x) * 729 + (778272768 - x));
        int q = seed + x - (0x2E638000 ^ Integer.bitCount(778272768));
        int t = x + Integer.rotateLeft(x, seed & 31);
        // Integer.lowestOneBit(0) is 0, so p - (0 ^ p) is 0 and u equals p.
        int u = p + (p - (Integer.lowestOneBit(0) ^ p));
        int w = Integer.reverse(u) ^ u ^ q;

        // As in combinePair, each GCD operand is at least 1, so Euclid's loop below ends without
        // dividing by zero.
        long first = Math.abs((long) a) + (t & 0xFF) + 1L;
        long second = Math.abs((long) b) + (w & 0xFF) + 1L;

        while (second != 0) {
            long r = first % second;
            first = second;
            second = r;
        }
        long g = first;
        // Subtraction binds before XOR. The int t ^ (rotateLeft(w, 5) - u) is sign-extended before
        // it is XORed with the GCD.
        return g ^ (t ^ Integer.rotateLeft(w, 5) - u);
    }

    /**
     * Fold up to 16x16 matrix values into a digest, each row read backwards.
     *
     * @param m two-dimensional array
     * @return numeric digest
     */
    public long foldMatrixCols(int[][] m) {
        int state = this.seed;
        int h = 778272503;
        int k = Integer.bitCount(state) ^ 0x2E637EF7;

        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Reads each row's first c entries from last to first, the same order as
                // foldMatrixRows.
                int x = m[i][(c - 1) - j];

                int current = this.seed;
                int t = h + ((h >> (current & 31)) + (k - h));
                Integer.bitCount(current);
                Integer.rotateRight(state, k & 31);
                // k ^= k ^ t sets k to t, so after the three passes k equals t.
                for (int a = 0, b = 3; a < b; a++) {
                    k ^= k ^ t;
                }

                int seedNow = this.seed;
                int u = (state ^ seedNow) - (state << (state & 31));
                k ^= ((seedNow | state) ^ state & 0x220) + (state >> (u & 31));
                h = Integer.reverseBytes(state) ^ state ^ u;
                // The matrix value enters only here, through x ^ state, and it carries into the
                // next element's u and h.
                state = (x ^ state) - (state ^ k);
            }
        }

        // The high half is (rotateLeft(h, 29) + k) ^ state and the low half is h as 32 unsigned
        // bits.
        return (long) (Integer.rotateLeft(h, 29) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Transform up to 32 bytes with a key.
     *
     * @param in input bytes
     * @param key key value
     * @return transformed bytes
     */
    public byte[] mixBytes(byte[] in, int key) {
        int h = Integer.reverseBytes(key ^ seed) ^ 0x2E638041;

        final int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            final byte b = in[i];

            // The byte is sign-extended, so (byte) 0xF0 counts as -16 and x becomes h + 16.
            int x = h - b;
            int y = h >> (x & 31);
            h -= ((x | h) ^ x & 0x121) + (Integer.highestOneBit(seed) ^ y);

            // The body runs once with r = 0, so y is reduced by x.
            for (int r = 0; r < 1; r++) {
                x = (y ^ h) - (x ^ b);
                y -= x ^ r;
            }

            // Addition binds before XOR, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 5) + h ^ x);
        }
        return out;
    }

    /**
     * Find the last index whose mixed value equals the key.
     *
     * @param seq integer sequence
     * @param key value to match
     * @return matched index or -1
     */
    public int findMatchIndex(int[] seq, int key) {
        int k = seed ^ key;
        int h = 778273003;
        int t = Integer.bitCount(k) ^ 0x2E6380EB;

        int res = -1;

        final int n = seq == null ? 0 : Math.min(seq.length, 32);
        for (int i = 0; i < n; i++) {
            final int x = seq[i];

            int rot;
            // t + x wraps. With t = 1 and x = Integer.MAX_VALUE the sum becomes negative, so the
            // second branch runs.
            if (t + x > x) {
                t -= h * h + seed * t;
                rot = Integer.rotateRight(k, x & 31);
            } else {
                rot = (k + h) * 513;
            }

            int u = t + rot;
            int v = k - (seed + k);
            int w = u ^ ((v | u) ^ v & 0x128);
            t = w - (v ^ w ^ v - w);
            int rotated = Integer.rotateLeft(t, v & 31);
            int sh = x & 31;
            int y = v ^ rotated - (t << sh);

            // Four passes feed the rotated t into h and h back into t; the rotation amount comes
            // from the input value.
            for (int r = 0; r < 4; r++) {
                h += Integer.rotateRight(t, sh);
                t += (h + t) * 937;
            }

            k = y - ((h | h) ^ h & 0x1CF);

            // Compared against the caller's key. The last matching index among the first 32 wins,
            // and -1 means no match.
            if ((Integer.rotateLeft(h, 28) - t ^ k) == key)
                res = i;
        }
        return res;
    }

    /**
     * Transform up to 32 bytes with a key.
     *
     * @param data input bytes
     * @param key key value
     * @return transformed bytes
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int k = key ^ seed;
        Integer.bitCount(k);

        final int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        // h starts from a fixed constant whatever the key is; the key and seed enter only through
        // k.
        int h = 778272222;

        for (int i = 0; i < n; i++) {
            final byte b = data[i];

            int x = Integer.reverse(h - b) ^ h;
            // The byte is sign-extended before the comparison with h - seed.
            if (h - seed == b) {
                h += Integer.rotateRight(h, h & 31) - Integer.rotateLeft(x, x & 31);
                k += (k ^ k) + ((k | h) ^ k & 0xA2);
            } else {
                x ^= h - h + (Integer.highestOneBit(h) ^ x);
            }

            // The byte enters as the rotation amount of k and the right-shift amount of x.
            int sh = b & 31;
            int rotated = Integer.rotateRight(k, sh);
            int val = k & 0x26D ^ (seed | k) ^ rotated;

            for (int a = 0, j = 2; a < j; a++) {
                x ^= (Integer.reverse(val) ^ x) + (seed + val) * 79;
                // val ^= val + val is val ^ 2val, applied on each of the two passes.
                val ^= val + val;
            }

            k = val - (x >>> sh);

            // Subtraction binds before XOR; the cast keeps the low 8 bits of the result.
            out[i] = (byte) (Integer.rotateLeft(h, 3) ^ k ^ x - ((h >> (k & 31)) - (x ^ k)));
        }
        return out;
    }

    /**
     * Split the first 64 characters, read backwards, into chunks at hash-chosen points.
     *
     * @param s input string
     * @return the chunks, in reading order
     */
    public List<String> splitByHash(String s) {
        int state = this.seed;
        int h = 778272799;
        int t = Integer.reverseBytes(state) ^ 0x2E63801F;

        s = (s == null) ? "" : s;
        final int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Visits the first 64 characters from last to first, as in chunkReversed.
            char c = s.charAt(n - 1 - i);

            int x = state + (Integer.lowestOneBit(c) ^ state);
            int current = this.seed;
            int y = t - (h >>> (current & 31));
            state = x - (((y | current) ^ y & 0x18D) + (current + h) * 105);
            int z = (Integer.lowestOneBit(state) ^ y) - Integer.rotateLeft(y, h & 31);

            // r runs 2, 1, 0. When the state rotated by its own low bits equals r, h absorbs z and
            // the character; otherwise h is rebuilt from z and r.
            for (int r = 2; r >= 0; r--) {
                int sh = state & 31;
                if (Integer.rotateRight(state, sh) == r) {
                    h ^= z >>> sh ^ z - c;
                } else {
                    h = z & 0x240 ^ (z | r);
                }
            }

            t = Integer.reverseBytes(h) ^ h;

            // The do-while runs four times, with k = 4, 3, 2, 1.
            int k = 4;
            do {
                int w = state ^ ((h | t) ^ h & 0x12C) + (h + state);
                state = w - (h + h - (w - t));
            } while (--k > 0);

            cur.append(c);

            // Cuts only when bits 0 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(h, 9) ^ state ^ t) & 0x00000005) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copy a map, appending the prefix and a hash suffix to every key.
     *
     * @param map source map
     * @param prefix prefix for the new keys
     * @return the new map, in the source's iteration order
     */
    public Map<String, String> prefixMapKeysByNumber(Map<String, String> map, String prefix) {
        int state = this.seed;
        int h = 778272519;
        int t = Integer.reverse(state) ^ 0x2E637F07;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map, and a null prefix is treated as empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String oldKey = String.valueOf(e.getKey());
            int k = oldKey.hashCode();

            // h and t carry over from the previous entry, so the same key at a different iteration
            // position gets a different suffix.
            int u = h + (Integer.highestOneBit(h) ^ t);

            // state is rebuilt from u and r alone on each pass, so after the loop it holds the r =
            // 0 value. t accumulates all three passes.
            for (int r = 2; r >= 0; r--) {
                t ^= ((u | u) ^ u & 0x1D1) - (u << (k & 31));
                state = ((u | r) ^ u & 0x196) - (u + r) * 935;
            }

            h = u - (u * k - (u + t));
            t += Integer.rotateLeft(state, k & 31) ^ h * state;

            int finalHash = Integer.rotateLeft(h, 13) + t ^ state;
            String fhHex = Integer.toHexString(finalHash);

            // The new key is the prefix, the old key and an unsigned hex suffix, with no
            // separator. A later duplicate key replaces the earlier value but keeps the first
            // insertion position, and a null value becomes "null".
            out.put(prefix + oldKey + fhHex, String.valueOf(e.getValue()));
        }

        return out;
    }

}
