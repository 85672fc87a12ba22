/*
 * Collects independent integer-mixing routines. Each one turns its arguments and the public seed
 * field into bytes, ints, longs, strings, text pieces or bucket maps. No method writes seed or
 * key, and every other variable is local, so apart from seed the class keeps no state between
 * calls and calls need no particular order. Every routine caps its input first: arrays at 32
 * elements, strings at 64 characters, matrices at 16 by 16 and generated lists at 64, while null
 * arrays, strings or maps act as empty. Many routines pack two 32-bit words into one long, and the
 * splitters cut text wherever a masked mix value is zero.
 */
package app.hash135;

import app.hash142.HashMixer6;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines; every result depends only on the inputs and on {@link #seed}.
 */
public final class BitMixer {

    public final long key = 215_219_885L;
    /**
     * Every method reads seed and none writes it; assigning a new value changes what later calls
     * return for the same arguments.
     */
    public int seed = 778_084;

    /**
     * Returns min(max(count, 0), 64) longs, so a count of 100 yields 64 elements and a count of -5
     * yields an empty list. x and y carry from one element to the next, so each element depends on
     * all earlier rounds as well as on seed and count.
     */
    public List<Long> generateLongs(final int count) {
        int x = seed ^ count;
        Integer.bitCount(x);

        final List<Long> out = new ArrayList<>();
        final int limit = Math.min(64, Math.max(0, count));

        int y = 215_220_145;

        for (int i = 0; i < limit; i++) {
            // The added term limit - 1 - i counts down, so with count 3 it contributes 2, 1 and 0
            // to the three elements in turn; every shift or rotation amount is masked to 0..31
            // with & 0x1f.
            final int t = (x ^ Integer.rotateLeft(x, x & 0x1f)) + (limit - 1 - i);
            x = t >> (seed & 0x1f) ^ (y + y) * 685;

            // Three rounds feed t back into y and rotate x by j, that is by 0, 1 and 2 bits.
            for (int j = 0; j < 3; j++) {
                y -= y * t;
                x -= y - seed ^ Integer.rotateLeft(x, j & 0x1f);
            }

            // Precedence groups this as ((long) high << 32) ^ (y & 0xffffffffL): the mixed int
            // becomes the upper 32 bits, and masking y as a long keeps a negative y from
            // sign-extending into them, so the lower 32 bits are exactly y.
            out.add((long) (t - (x ^ x) ^ (Integer.rotateLeft(y, 18) ^ x)) << 32 ^ y & 0xffffffffL);
        }

        return out;
    }

    /**
     * Returns an array as long as the first 32 bytes of data, empty when data is null; x, z and
     * aux carry across positions, so each output byte depends on the salt, the seed and how many
     * positions came before it.
     */
    public byte[] scrambleBytes(final byte[] data, final int salt) {
        int x = salt ^ seed;
        final int reversed = Integer.reverseBytes(x);

        int aux = 215_220_190;
        int z = reversed ^ 0xcd3ffde;

        // Longer inputs are cut, never rejected: a 40-byte array gives a 32-byte result.
        final int currentLength = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[currentLength];

        for (int i = 0; i < currentLength; i++) {
            final byte in = data[i];

            z ^= (x + z) * 611 + (aux ^ seed);
            final int t = x - (z << (x & 0x1f));
            aux = z - seed + ((aux ^ z ^ ((aux | z) ^ aux & 0x21f)) + t);

            final int branch = t - t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    aux += t ^ aux;
                } else {
                    z ^= z * t;
                }
            } else {
                aux -= Integer.rotateRight(t, seed & 0x1f);
            }

            x = t ^ (Integer.highestOneBit(aux) ^ t);
            // The cast keeps only the low 8 bits; precedence computes (rotateLeft(aux, 6) - z) ^ x
            // before the cast.
            out[i] = (byte) (Integer.rotateLeft(aux, 6) - z ^ x);
        }

        return out;
    }

    /**
     * Starts from seed ^ a and its byte-reversed form, runs two conditional rounds, then folds the
     * values together; no loop depends on input size, so the cost is constant.
     */
    public int mixInt(final int a) {
        final int m = seed ^ a;
        final int reversed = Integer.reverseBytes(m);

        int s = 215_220_553;
        int t = reversed ^ 0xcd40149;

        // Two passes; the comparison picks between shifting t right by a & 0x1f bits and folding t
        // into s.
        for (int i = 0; i < 2; i++) {
            final int zero = m ^ m;
            if (zero < s) {
                t ^= t >> (a & 0x1f);
            } else {
                s += zero ^ t << (seed & 0x1f);
            }
        }

        final int r = Integer.rotateRight(s, m & 0x1f) ^ s;
        final int u = t + (m - m + Integer.rotateRight(m, seed & 0x1f)) + (r - ((r | t) ^ r & 0x16b ^ m * t))
                - (seed + m) * 433;

        // The result xors m ^ u with its own 9-bit left rotation, so each output bit is the xor of
        // two bits of m ^ u that sit nine positions apart.
        return Integer.rotateLeft(m ^ u, 9) ^ m ^ u;
    }

    /**
     * The input first passes through HashMixer6.finalMix, using a new HashMixer6 on every call.
     */
    public int hashInt(final int in) {
        // The HashMixer6 result is xored with seed at once, so seed reaches every later step of
        // this method.
        final int i = new HashMixer6().finalMix(in) ^ seed;
        final int x = 0xcd4028e ^ Integer.reverseBytes(i);

        final int base = seed + i + (x + i);
        int acc = base + (Integer.rotateRight(base, x & 0x1f) - (i - base));

        // rounds starts at 2 and the while test pre-decrements, so the body runs exactly twice,
        // with rotation amounts 2 and then 1.
        int rounds = 2;
        do {
            if (Integer.rotateRight(acc, rounds & 0x1f) != acc) {
                acc -= i >>> (seed & 0x1f);
            } else {
                acc ^= x + x;
            }
        } while (--rounds > 0);

        // Addition binds tighter than xor, so x is added to the rotated value before the xor with
        // i.
        return i ^ Integer.rotateLeft(acc - (Integer.reverseBytes(seed) ^ acc), 11) + x;
    }

    /**
     * Each step branches on the low two bits of x + w: case 0 folds the input byte into w, case 1
     * rewrites x, and values 2 and 3 both reach default. A byte that reaches case 0 alters w, and
     * since x, w and z carry forward it can alter every later output byte.
     */
    public byte[] encodeBytes(final byte[] data, final int salt) {
        int x = salt ^ seed;
        final int reversed = Integer.reverseBytes(x);

        int z = 215_220_320;
        int w = reversed ^ 0xcd40060;

        final int currentLength = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[currentLength];

        for (int i = 0; i < currentLength; i++) {
            final byte in = data[i];

            switch ((x + w) & 3) {
                case 0:
                    // in is a signed byte, so bytes 0x80..0xFF enter as -128..-1; in = -1 sets w
                    // to z + 1.
                    w = z - in;
                    break;
                case 1:
                    x -= z + x;
                    break;
                default:
                    w ^= z - x + (z - z);
                    break;
            }

            final int t = w ^ (Integer.bitCount(z) ^ w ^ Integer.rotateLeft(w, seed & 0x1f));
            final int u = (z | z) ^ z & 0x2cd;
            z -= z;
            final int v = t ^ u + z;
            x += x + v;
            w = v + ((v + seed) * 405 + seed * v);

            // Only the low 8 bits of (rotateLeft(z, 6) - w) ^ x survive the cast.
            out[i] = (byte) (Integer.rotateLeft(z, 6) - w ^ x);
        }

        return out;
    }

    /**
     * Counts the first 32 strings under composite keys: the trimmed string followed by a lowercase
     * hex tail of 0..31. A null entry contributes the empty base and hash 0. The tail comes from
     * state that evolves across entries, so equal strings can be counted under different keys.
     * Distinct strings can also meet: base "a" with tail "10" and base "a1" with tail "0" both
     * give "a10".
     */
    public Map<String, Integer> countStrings(final String[] strings) {
        int state = seed;
        final int reversed = Integer.reverseBytes(state);

        int y = 215_220_488;
        int m = reversed ^ 0xcd40108;

        final int currentLength = (strings == null) ? 0 : Math.min(strings.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < currentLength; i++) {
            final String s = strings[i];
            final int h = (s == null) ? 0 : s.hashCode();

            // state is compared with itself shifted right by its own low five bits; when those
            // bits are 0 the shift is 0 and the test always holds.
            if (state >> (state & 0x1f) == state) {
                y = y ^ ((m | seed) ^ m & 0x183) ^ Integer.rotateLeft(state, seed & 0x1f) - (m - seed);
            } else {
                state ^= m ^ m;
            }

            y = y - h + (Integer.reverseBytes(h) ^ y);
            final int t = (m ^ (y + state) * 773) - (state + state - (state << (y & 0x1f)));
            m = t - (((h | t) ^ t & 0xc8) - (y + y) * 369);

            // Masking with 0x1f limits the tail value to 0..31, so toHexString yields "0" up to
            // "1f".
            final String tail = Integer.toHexString((Integer.rotateLeft(y, 16) + m ^ state) & 0x1f);
            final String key = (s == null) ? "" : s.trim();

            final String composite = key + tail;

            // getOrDefault starts a new key at 0, and the LinkedHashMap keeps keys in order of
            // first appearance.
            out.put(composite, out.getOrDefault(composite, 0) + 1);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int. acc carries from element to element, so
     * out[i] depends on xs[0..i], not on xs[i] alone.
     */
    public int[] transformInts(final int[] xs) {
        int acc = Integer.reverseBytes(seed) ^ 0xcd401f7;

        final int currentLength = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[currentLength];

        for (int i = 0; i < currentLength; i++) {
            // A fresh three-element scratch array per element holds the terms whose bit counts are
            // taken away from acc.
            final int[] a = new int[3];
            final int x = xs[i];

            final int r = Integer.rotateRight(acc, seed & 0x1f) + (x + 215_220_727) * 681;
            a[0] = Integer.highestOneBit(acc) ^ r;
            a[1] = Integer.bitCount(r) ^ 0xcd401f7;
            // Arithmetic shift by r & 0x1f, that is 0..31 positions; the constant is positive, so
            // the result is never negative.
            a[2] = 215_220_727 >> (r & 0x1f);

            for (int j = 0; j < 3; j++) {
                acc -= Integer.bitCount(a[j]) ^ 0xcd401f7;
            }

            final int t = acc + ((r + r) * 33 + Integer.rotateLeft(r, 23));
            acc = t + (t + t + (Integer.reverseBytes(r) ^ r));

            out[i] = Integer.rotateLeft(215_220_727, 31) ^ r ^ acc;
        }

        return out;
    }

    /**
     * Splits the first 64 characters into pieces read from the last character back to the first,
     * so joining the returned pieces gives that prefix reversed: "abc" is visited as 'c', 'b',
     * 'a'. A piece closes after any character whose checkpoint bit is clear, and the remainder
     * becomes the final piece. No piece is empty, and null or empty text yields an empty list.
     */
    public List<String> chunkString(final String text) {
        int state = seed;
        final int bits = Integer.bitCount(state);

        int zr = 215_220_044;
        int acc = bits ^ 0xcd3ff4c;

        final String safe = (text == null) ? "" : text;
        final int lim = Math.min(safe.length(), 64);

        final List<String> out = new ArrayList<>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            final char c = safe.charAt(lim - 1 - i);

            final int t = zr ^ (zr << (acc & 0x1f) ^ state >>> (seed & 0x1f));

            // Four rounds each feed the current character c into state, so the split points depend
            // on the text as well as on seed.
            for (int k = 0; k < 4; k++) {
                state += (state + state) * 719 + acc * c;
                acc += (t >>> (seed & 0x1f)) - (state ^ state);
            }

            zr = t ^ (Integer.reverse(seed) ^ acc);
            acc += Integer.rotateRight(state, zr & 0x1f);
            state += state * acc;

            sb.append(c);

            final int mask = 2;
            // Only bit 1 of the mixed value is tested: a value of 5 (binary 101) closes the piece
            // and 6 (binary 110) does not.
            final boolean checkpoint = ((Integer.rotateLeft(zr, 1) - acc ^ state) & mask) == 0;

            if (checkpoint) {
                out.add(sb.toString());
                // Resetting the builder makes the next piece start empty.
                sb.setLength(0);
            }
        }

        // Flushes the characters after the last checkpoint; without this the tail of the text
        // would be dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Produces one output byte per input position, up to 32, from k and d, which start from salt
     * and seed and are updated at every position.
     */
    public byte[] mixBytes(final byte[] raw, final int salt) {
        int k = salt ^ seed;
        int d = Integer.reverse(k) ^ 0xcd400c5;

        final int currentLength = (raw == null) ? 0 : Math.min(raw.length, 32);
        final byte[] out = new byte[currentLength];

        for (int i = 0; i < currentLength; i++) {
            final byte b = raw[i];

            // Three rounds per position, each xoring a freshly computed t into k; the unsigned
            // shift of k uses seed & 0x1f, that is 0..31.
            for (int j = 0; j < 3; j++) {
                final int t;
                if ((215_220_421 + seed) * 653 == 17) {
                    t = Integer.highestOneBit(215_220_421) ^ 0xcd400c5;
                } else {
                    k >>>= seed & 0x1f;
                    t = seed * d;
                }
                k ^= t;
            }

            final int u = d - (215_220_352 - d * k);
            k += u;
            d = u ^ (u + 215_220_421) * 329 - (seed ^ 0xcd400c5);

            out[i] = (byte) (Integer.rotateLeft(215_220_421, 26) + d ^ k);
        }

        return out;
    }

    /**
     * Hashes the first 32 longs into one long, visiting them from index currentLength - 1 down to
     * 0. With 40 elements it sees indices 31 down to 0, and a null or empty array returns the
     * packed initial state.
     */
    public long hashLongs(final long[] xs) {
        int state = seed;
        final int bits = Integer.bitCount(state);

        int y = 215_219_994;
        int mix = bits ^ 0xcd3ff1a;

        final int currentLength = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < currentLength; i++) {
            final long v = xs[currentLength - 1 - i];
            // Folds the high half into the low half: v = 0x0000000500000003L gives 5 ^ 3 = 6, so
            // longs whose halves xor to the same value feed the same lo32.
            final int lo32 = (int) (v ^ v >>> 32);

            int t = mix + (mix - y ^ state >>> (seed & 0x1f));

            // The product (y + seed) * 393 wraps in 32-bit arithmetic, so the branch follows the
            // wrapped value, not the mathematical product.
            if ((y + seed) * 393 > t) {
                y = t * state;
                t += Integer.reverseBytes(seed) ^ state;
            } else {
                state ^= state + lo32 + (y >>> (y & 0x1f));
            }

            final int u = t ^ (y + y) * 849 - (state + state) * 883;
            mix = u ^ state + u;
            state += y - seed;
            y ^= (lo32 + state) * 599;
        }

        // Packs as generateLongs does: the mixed int in the upper 32 bits and y, zero-extended, in
        // the lower 32.
        return (long) (Integer.rotateLeft(y, 2) - mix ^ state) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Places the first 32 ints, visited last to first, into up to 11 buckets keyed 0..10. Each
     * stored value is v ^ mask, using the mask current for that element, rather than v. The
     * LinkedHashMap orders buckets by the first time each key appears.
     */
    public Map<Integer, List<Integer>> bucketInts(final int[] xs) {
        int state = seed;
        final int reversed = Integer.reverse(state);

        int lane = 215_220_587;
        int mask = reversed ^ 0xcd4016b;

        final int currentLength = (xs == null) ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < currentLength; i++) {
            final int v = xs[currentLength - 1 - i];

            // Two rounds update mask from lane, so mask changes for every element before v is
            // used.
            for (int j = 0; j < 2; j++) {
                mask = lane * lane - (mask ^ Integer.lowestOneBit(seed));
            }

            int alt = state - (lane ^ lane);

            // r runs 3, 2, 1, so next takes 2, 1, 0; on a match alt absorbs v and lane is rotated
            // by v & 0x1f.
            for (int r = 3; r > 0; r--) {
                final int next = r - 1;
                final int rotated;
                if (((mask | alt) ^ mask & 0x298) == next) {
                    alt = (alt + v) * 505;
                    rotated = Integer.rotateLeft(lane, v & 0x1f);
                } else {
                    rotated = lane >> (mask & 0x1f) ^ (Integer.reverseBytes(lane) ^ lane);
                }
                alt ^= rotated;
            }

            final int t = lane ^ (Integer.highestOneBit(seed) ^ lane ^ (seed + alt) * 523);
            state = alt + (Integer.rotateLeft(t, alt & 0x1f) ^ seed * mask);
            final int u = t + (state - state);
            lane = u ^ (state ^ u);

            // Clearing the sign bit before % 11 keeps the key in 0..10; a masked value of 25 gives
            // key 3.
            final int key = ((Integer.rotateLeft(lane, 2) + mask ^ state) & 0x7fffffff) % 11;

            List<Integer> bucket = out.get(key);
            // A bucket list is created on the first value for its key and reused afterwards.
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ mask);
        }

        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, as a string of the same length. Each
     * output char is (v & 0x3f) + 32 for a mixed v, so it lies in 32..95, from space to
     * underscore.
     */
    public String encodeString(final String text) {
        int k = seed;
        final int reversed = Integer.reverseBytes(k);

        int n = 215_220_182;
        int q = reversed ^ 0xcd3ffd6;

        final String safe = (text == null) ? "" : text;
        final int lim = Math.min(safe.length(), 64);

        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            final char ch = safe.charAt(lim - 1 - i);

            final int t = Integer.reverseBytes(k) ^ k;
            n -= t ^ (n + seed) * 465;
            int u = q + (q + q);
            k += u >> (n & 0x1f) ^ Integer.rotateLeft(n, seed & 0x1f);

            // Three rounds mix k and u with each other and with the round index j.
            for (int j = 0; j < 3; j++) {
                k = k & 0x259 ^ (k | u);
                u = u + k ^ k + j;
            }

            final int p = ch * n;
            q = u + (p ^ p);

            // With v & 0x3f equal to 33 the appended char is 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(n, 1) + q ^ k) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from a and b, then xors the gcd with a
     * mixed int. The int is sign-extended when widened, so a negative one sets all upper 32 bits
     * of the result.
     */
    public long gcdLong(final int a, final int b) {
        final int m = a ^ b ^ seed;
        int k = Integer.bitCount(m) ^ 0xcd4017d;
        int s = 215_220_605 - (k - a);

        // r runs 2 then 1, so s is shifted left by 2 and then by 1 position, 3 in all, with k
        // updated before each shift.
        for (int r = 2; r > 0; r--) {
            k += (m ^ a) + s * m;
            s <<= r & 0x1f;
        }

        final int t = s ^ m >>> (s & 0x1f);
        final int u = k + (Integer.rotateRight(m, a & 0x1f) ^ t - seed);

        // Math.abs on the long avoids the overflow Math.abs(Integer.MIN_VALUE) would hit on an
        // int. Adding a low byte plus 1 makes x and y at least 1, so the modulo never divides by
        // zero.
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;

        // Each pass turns (x, y) into (y, x % y) and returns tmp once the new x is 0. With x = 13
        // and y = 19 the pairs go (19, 13), (13, 6), (6, 1), (1, 0), and tmp = 1 is the gcd that
        // is returned.
        while (true) {
            final long tmp = x;
            x = y;
            if (x == 0L) {
                // Precedence gives m ^ (rotateLeft(t, 11) - u), an int widened before the xor with
                // tmp.
                return tmp ^ (m ^ Integer.rotateLeft(t, 11) - u);
            }
            y = tmp % x;
        }
    }

    /**
     * Mixes a and b through seed into one int; b enters only through m0, while a also enters y0,
     * terms[1] and one of the combinations directly.
     */
    public int mixPair(final int a, final int b) {
        final int[] terms = new int[2];

        int m0 = b ^ a ^ seed;
        final int r = Integer.reverseBytes(m0) ^ 0xcd4019a;

        final int y0 = r + (r - a + (r - r));
        terms[0] = Integer.rotateRight(y0, y0 & 0x1f);
        terms[1] = Integer.reverseBytes(a) ^ m0;

        // Two rounds add a rotation of y0 plus terms[i] * y0 into m0, first with terms[0] and then
        // with terms[1].
        for (int i = 0; i < 2; i++) {
            m0 += Integer.rotateRight(y0, m0 & 0x1f) + terms[i] * y0;
        }

        final int y1 = y0 - (m0 - a);
        final int mixed = 0xcd4019a ^ y1;
        // The & 3 keeps op in 0..3 after y1 is shifted right by m0 & 0x1f, and each value selects
        // the matching combination below.
        final int op = y1 >> (m0 & 0x1f) & 3;

        final int combined = op == 0 ? m0 - ((y1 | m0) ^ y1 & 0x13e)
                : op == 1 ? m0 ^ mixed * mixed
                : op == 2 ? m0 + ((a + mixed) ^ (y1 - m0))
                : op == 3 ? m0 + ((m0 - m0) ^ (mixed + y1) * 185)
                : m0 - (mixed << (seed & 0x1f));

        // Precedence gives (rotateLeft(mixed, 26) - y1) ^ combined.
        return Integer.rotateLeft(mixed, 26) - y1 ^ combined;
    }

    /**
     * Outputs one byte per input position, up to 32. Each input byte sets a rotation amount and
     * enters k, and k and j carry forward, so a changed byte can also alter the following outputs.
     */
    public byte[] shuffleBytes(final byte[] raw, final int salt) {
        int j = salt ^ seed;
        int k = Integer.reverse(j) ^ 0xcd3fed1;

        final int currentLength = (raw == null) ? 0 : Math.min(raw.length, 32);
        final byte[] out = new byte[currentLength];

        for (int i = 0; i < currentLength; i++) {
            final byte b = raw[i];
            // b is signed, but & 0x1f takes its low five bits, so the byte 0xFF (-1) gives shift
            // 31.
            final int shift = b & 0x1f;

            int t = k ^ ((0xcd3fed1 | k) ^ 0x50) - ((k | j) ^ k & 0x3de) ^ j >>> shift;

            for (int round = 0; round < 4; round++) {
                if (215_219_921 * seed != 31) {
                    j ^= 215_219_921 - seed;
                } else {
                    t = -496_457_710;
                }
            }

            // Here b enters as its signed value: b = -1 makes 215_219_921 - b equal 215_219_922.
            k = t - ((Integer.lowestOneBit(j) ^ t) - t * t) - (Integer.rotateLeft(j, shift) + (215_219_921 - b));

            int rounds = 2;
            // Two rounds, each xoring j with k shifted left by j & 0x1f unless k equals 1641.
            while (rounds > 0) {
                j ^= 1641 == k ? (j | 0xcd3fed1) ^ j & 0x322 : k << (j & 0x1f);
                rounds--;
            }

            out[i] = (byte) (Integer.rotateLeft(215_219_921, 11) ^ j ^ k);
        }

        return out;
    }

    /**
     * Returns one long per element, up to 32, holding a running value: each step subtracts a
     * packed long from acc, so accs[i] is accs[i - 1] minus that step's word, wrapping on
     * overflow.
     */
    public long[] accumulateLongs(final int[] ints) {
        int state = seed;
        final int reversed = Integer.reverseBytes(state);

        int ha = 215_220_852;
        int em = reversed ^ 0xcd40274;

        final int currentLength = (ints == null) ? 0 : Math.min(ints.length, 32);
        final long[] accs = new long[currentLength];

        long acc = 0L;

        for (int i = 0; i < currentLength; i++) {
            final int v = ints[i];

            int z = state ^ (Integer.reverseBytes(seed) ^ state) + (seed + ha) * 701;

            int rounds = 2;
            int counter;
            // counter is assigned inside the do-while, which always runs at least once (here
            // exactly twice), so the compiler accepts reading it after the loop.
            do {
                counter = ha | ha;
                z = z ^ (ha & 0x3a7 ^ counter ^ Integer.rotateLeft(ha, ha & 0x1f)) ^ ha - em;
            } while (--rounds > 0);

            state = z * em;
            em = em + ((ha | state) ^ ha & 0x2fc ^ em << (state & 0x1f)) + (ha & 0x43 ^ counter);
            ha += state ^ ha;

            // Packs as elsewhere, with the upper word built from ha, em and state and the lower
            // word from ha, then subtracts it from acc.
            acc -= (long) (Integer.rotateLeft(ha, 20) - em ^ state) << 32 ^ ha & 0xffffffffL;
            accs[i] = acc;
        }

        return accs;
    }

    /**
     * Uses the countStrings key scheme: trimmed string plus a hex tail of 0..31, with counts in
     * first-appearance order; the string's hash reaches the tail through terms[1].
     */
    public Map<String, Integer> countKeyedStrings(final String[] strings) {
        final int g = seed;
        final int bits = Integer.bitCount(g);

        int y = 215_220_637;
        int u = bits ^ 0xcd4019d;

        final int currentLength = (strings == null) ? 0 : Math.min(strings.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < currentLength; i++) {
            final String s = strings[i];
            final int h = (s == null) ? 0 : s.hashCode();

            final int[] terms = new int[2];
            final int p = y + (g << (y & 0x1f));
            int t = u - ((Integer.highestOneBit(g) ^ p) + (u + u));
            final int q = p ^ seed;
            terms[0] = g >> (t & 0x1f);
            terms[1] = (h + t) * 51;

            // Two rounds fold terms[0] and then terms[1] into t.
            for (int j = 0; j < 2; j++) {
                t += terms[j] ^ g ^ (t + g) * 685;
            }

            u = t - (g ^ g) + (((g | q) ^ g & 0x118) + (q - seed));

            int l = 4;
            // l starts at 4 and is pre-decremented, so the body runs four times.
            do {
                final int d = u - g;
                y = (d + g) * 261 - (d & 0x3e ^ (d | g));
            } while (--l > 0);

            final String base = (s == null) ? "" : s.trim();
            final String key = base + Integer.toHexString((Integer.rotateLeft(y, 16) ^ g ^ u) & 0x1f);

            final Integer prev = counts.get(key);
            // A missing key reads as null, which starts its count at 1.
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    public Map<String, Integer> countHashedStrings(final String[] strings) {
        final int reversed = Integer.reverse(seed);

        int u = 215_220_237;
        int p = reversed ^ 0xcd4000d;

        final int currentLength = (strings == null) ? 0 : Math.min(strings.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < currentLength; i++) {
            final String s = strings[i];
            final int h = (s == null) ? 0 : s.hashCode();

            // Three passes, each advancing p to (p + seed) * 879 with int wraparound; pick ends as
            // u + u.
            int rounds = 3;
            int pick;
            do {
                p = (p + seed) * 879;
                pick = u + u;
            } while (--rounds > 0);

            // pick - h equals pick exactly when h is 0, so a null entry, the empty string and any
            // other string whose hashCode is 0 take this branch.
            if (pick - h == pick) {
                pick += ((pick | p) ^ pick & 0x30d) - Integer.rotateLeft(pick, pick & 0x1f);
                u = u & 0x24 ^ (seed | u);
            } else {
                p += p + h;
            }

            final int t = (p | p) ^ p & 0x20a ^ pick - pick * p;
            p ^= Integer.highestOneBit(h) ^ p;

            final String base = (s == null) ? "" : s.trim();
            // Masking with 0x1f again limits the tail to "0" up to "1f".
            final String key = base
                    + Integer.toHexString(0x1f & (t - ((p | u) ^ p & 0x2bd) ^ Integer.rotateLeft(u, 31) ^ p));

            final Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Returns one int per element, up to 32; m and z carry across elements, while state stays
     * equal to seed.
     */
    public int[] mixInts(final int[] xs) {
        final int state = seed;
        final int bits = Integer.bitCount(state);

        int z = 215_219_985;
        int m = bits ^ 0xcd3ff11;

        final int currentLength = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[currentLength];

        for (int i = 0; i < currentLength; i++) {
            final int v = xs[i];

            final int y = m - (state - state ^ m - m);
            m = y + seed * y;

            // Two rounds, each either advancing z or replacing m with its bit reversal, chosen by
            // comparing a masked mix of m with z.
            for (int j = 0; j < 2; j++) {
                if (((m | state) ^ m & 0x232) > z) {
                    z += Integer.bitCount(seed) ^ state ^ (z + seed) * 77;
                } else {
                    m ^= Integer.reverse(m) ^ m;
                }
            }

            z -= m ^ z;

            // Precedence gives (rotateLeft(z, 14) - m) ^ state.
            out[i] = Integer.rotateLeft(z, 14) - m ^ state;
        }

        return out;
    }

    /**
     * Produces one output byte per position, up to 32, from k, w and c, which start from salt and
     * seed and change at every position.
     */
    public byte[] cipherBytes(final byte[] raw, final int salt) {
        int k = salt ^ seed;
        final int reversed = Integer.reverseBytes(k);

        int c = 215_220_716;
        int w = reversed ^ 0xcd401ec;

        final int currentLength = (raw == null) ? 0 : Math.min(raw.length, 32);
        final byte[] out = new byte[currentLength];

        for (int i = 0; i < currentLength; i++) {
            final byte b = raw[i];

            final int t = k ^ ((w | k) ^ w & 0x233);
            int u = c ^ w >> (c & 0x1f);
            k = t ^ t - t;

            int rounds = 3;
            // Three passes, each either recomputing w from a rotation of u or multiplying u by w,
            // depending on whether k + u exceeds u in wrapped int arithmetic.
            do {
                if (k + u > u) {
                    w = Integer.rotateRight(u, w & 0x1f) - (w + u);
                } else {
                    u *= w;
                }
            } while (--rounds > 0);

            c = u + (Integer.lowestOneBit(k) ^ w);

            // r runs 4 down to 1, so the rotation amount next takes 3, 2, 1, 0.
            for (int r = 4; r > 0; r--) {
                final int next = r - 1;
                k ^= Integer.rotateLeft(k, next & 0x1f) == 7 ? (seed | w) ^ w & 0x1f2 : Integer.reverse(seed) ^ k;
            }

            out[i] = (byte) (Integer.rotateLeft(c, 11) - w ^ k);
        }

        return out;
    }

    /**
     * Buckets like bucketInts but walks the ints forward and keys them by % 13 into 0..12. The
     * TreeMap lists buckets in ascending key order no matter when each first appeared.
     */
    public Map<Integer, List<Integer>> bucketSortedInts(final int[] xs) {
        int state = seed;
        final int bits = Integer.bitCount(state);

        int y = 215_220_390;
        int m = bits ^ 0xcd400a6;

        final int currentLength = (xs == null) ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < currentLength; i++) {
            final int v = xs[i];

            int t = m + (Integer.rotateLeft(m, seed & 0x1f) ^ (state ^ state));
            final int p = y + state;

            // The low two bits of p * 979 choose the case; a value of 3 leaves t and y as they
            // are.
            switch (p * 979 & 3) {
                case 0:
                    y ^= state >> (y & 0x1f);
                    break;
                case 1:
                    t -= state ^ seed;
                    break;
                case 2:
                    t = p;
                    break;
                default:
                    break;
            }

            // v enters here, and through state it reaches the key and m for this and later
            // elements.
            state = y - v ^ t * v;

            int r = 1;
            // r = 1, so the do-while runs once with next = 0.
            do {
                final int next = r - 1;
                t = Integer.bitCount(t - (seed ^ y ^ state + seed)) ^ y ^ y - next;
            } while (--r > 0);

            m = Integer.rotateRight(t, seed & 0x1f);
            y ^= y - seed + (state - v);

            final int key = ((Integer.rotateLeft(y, 21) ^ state ^ m) & 0x7fffffff) % 13;

            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }

            // As in the other bucket methods, the stored value is v ^ m, not v.
            list.add(v ^ m);
        }

        return buckets;
    }

    /**
     * Uses the same key scheme as countStrings, with tp and pt carrying the state; pt absorbs each
     * string's hash before the tail is computed.
     */
    public Map<String, Integer> countTrimmedStrings(final String[] strings) {
        final int state = seed;
        final int reversed = Integer.reverse(state);

        int tp = 215_220_446;
        int pt = reversed ^ 0xcd400de;

        final int currentLength = (strings == null) ? 0 : Math.min(strings.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < currentLength; i++) {
            final String s = strings[i];
            final int h = (s == null) ? 0 : s.hashCode();

            pt ^= (tp | h) ^ tp & 0x309;
            int t = tp ^ state + tp;

            int r = 2;
            // Two passes, each either rebuilding t from state and h or xoring pt - seed into it.
            do {
                if ((Integer.bitCount(t) ^ t) == 10) {
                    t = t & 0x29b ^ (t | state) ^ (state + h) * 683;
                } else {
                    t ^= pt - seed;
                }
            } while (--r > 0);

            tp = t ^ ((pt + t) * 763 ^ Integer.rotateRight(pt, t & 0x1f));

            final String key = (s == null) ? "" : s.trim();
            final String composite = key + Integer.toHexString(0x1f & (Integer.rotateLeft(tp, 31) ^ state ^ pt));

            final int cnt = out.getOrDefault(composite, 0);
            out.put(composite, cnt + 1);
        }

        return out;
    }

    /**
     * Hashes up to 16 rows, and up to 16 columns per row, in row-major order into one packed long.
     * Rows may differ in length. A null row is skipped without advancing any state, so as long as
     * both fit in 16 rows a matrix with a null row hashes like the same matrix without it.
     */
    public long hashMatrix(final int[][] m) {
        int acc = seed;
        final int reversed = Integer.reverseBytes(acc);

        int y = 215_220_446;
        int x = reversed ^ 0xcd400de;

        final int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;

            final int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                final int v = m[i][j];

                int t = acc ^ (Integer.lowestOneBit(x) ^ x);

                // This branch runs only when the wrapped square x * x equals the cell value.
                if (x * x == v) {
                    y += (Integer.highestOneBit(v) ^ y) + Integer.rotateLeft(t, t & 0x1f);
                    x ^= t * t + (t + v) * 371;
                } else {
                    t -= (Integer.reverse(v) ^ t) + t * x;
                }

                final int p = x * v;
                acc = t + (x - v);
                y = (y ^ (y + v) * 259 - p) + p;
            }
        }

        // Upper 32 bits from y, acc and x; lower 32 bits are y, zero-extended.
        return (long) (Integer.rotateLeft(y, 2) ^ acc ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns running sums: out[i] is the wrapped sum of the packed step values for elements 0..i,
     * so out[0] is just the first step.
     */
    public long[] prefixHashes(final int[] xs) {
        int state = seed;
        final int reversed = Integer.reverse(state);

        int r = 215_219_939;
        int q = reversed ^ 0xcd3fee3;

        final int currentLength = (xs == null) ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[currentLength];

        long acc = 0L;

        for (int i = 0; i < currentLength; i++) {
            final int v = xs[i];

            int t = r ^ (Integer.lowestOneBit(seed) ^ q) + (r - state);

            // The low two bits of q * t pick the case; case 1 changes nothing, and only case 0
            // reads v.
            switch (q * t & 3) {
                case 0:
                    state -= state + t ^ v + state;
                    break;
                case 1:
                    break;
                case 2:
                    t ^= t - state;
                    break;
                default:
                    state = (state + state) * 837;
                    break;
            }

            int k = 1;
            // k = 1, so the squaring step runs once.
            do {
                state ^= state * state;
            } while (--k > 0);

            r = t + (t + state);
            q = r - r;
            acc += (long) (Integer.rotateLeft(r, 19) - q ^ state) << 32 ^ r & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Folds up to 32 longs, first to last, into one long. Each long contributes only the bit count
     * of its folded 32 bits, so at the same position 1L and 2L, each with one set bit, feed state
     * identically.
     */
    public long foldLongs(final long[] vs) {
        int state = seed;
        int rr = Integer.reverseBytes(state) ^ 0xcd3ffbf;

        final int currentLength = (vs == null) ? 0 : Math.min(vs.length, 32);

        for (int i = 0; i < currentLength; i++) {
            final long v = vs[i];

            final int t = rr - (state + 215_220_159) * 111;
            state += Integer.bitCount((int) (v ^ v >>> 32)) ^ 0xcd3ffbf;

            // Three rounds, each rebuilding state from u and a rotation of u by its own low five
            // bits.
            for (int j = 0; j < 3; j++) {
                final int u = state - (seed + t ^ ((0xcd3ffbf | state) ^ 0x100));
                final int rotated = Integer.rotateLeft(u, u & 0x1f);
                state = (u ^ seed) + rotated;
            }

            rr = t + (Integer.rotateRight(t, 31) - (seed ^ 0xcd3ffbf));
        }

        // The upper 32 bits come from rr and state.
        return (long) (Integer.rotateLeft(215_220_159, 6) - rr ^ state) << 32 ^ 215_220_159 & 0xffffffffL;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, renaming each key
     * to prefix + key + hex suffix. A null map gives an empty result and a null prefix counts as
     * empty. The suffix is the full toHexString of an int, one to eight digits and eight for any
     * negative value; if two renamed keys coincide, the later value replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> map, final String prefix) {
        int state = seed;
        final int bits = Integer.bitCount(state);

        int y = 215_220_212;
        int k = bits ^ 0xcd3fff4;

        final Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        final String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            final int[] parts = new int[3];
            // String.valueOf turns a null key into the text "null", which is then renamed like
            // that string; values are converted the same way.
            final String kk = String.valueOf(e.getKey());
            final int h0 = kk.hashCode();

            final int t = y - (Integer.rotateLeft(k, h0 & 0x1f) ^ (Integer.highestOneBit(state) ^ state));
            y = t - (t - t);

            final int first = parts[0] = y + h0;
            parts[1] = k - seed;
            parts[2] = Integer.rotateLeft(y, k & 0x1f);

            // Three rounds fold parts[0..2] into state, so the key's hash reaches state through
            // parts[0].
            for (int j = 0; j < 3; j++) {
                state += k - parts[j] + (k + y) * 437;
            }

            if (k - state >= y) {
                k = k - (y - y) ^ first * 727;
            } else {
                state += h0 * y;
            }

            k -= (y | y) ^ y & 0x1cd;

            out.put(
                    p + kk + Integer.toHexString(Integer.rotateLeft(y, 29) ^ state ^ k),
                    String.valueOf(e.getValue())
            );
        }

        return out;
    }

    /**
     * Folds up to 32 longs, visited last to first, into one packed long.
     */
    public long foldLongsReverse(final long[] vs) {
        int state = seed;
        final int reversed = Integer.reverse(state);

        int rr = 215_219_920;
        int lo = reversed ^ 0xcd3fed0;

        final int currentLength = (vs == null) ? 0 : Math.min(vs.length, 32);

        for (int i = 0; i < currentLength; i++) {
            final long v = vs[currentLength - 1 - i];
            final int folded = (int) (v ^ v >>> 32);

            if ((Integer.reverseBytes(state) ^ lo) >= lo) {
                rr -= state * rr;
                // In this branch the folded input enters only as a shift amount, 0..31.
                lo = state >>> (folded & 0x1f);
            } else {
                rr = (rr | lo) ^ lo & 0x38a;
            }

            state ^= rr + seed + rr * rr;
            final int t = lo + (rr + lo) * 421;
            final int u = t + (t >>> (seed & 0x1f)) ^ (rr ^ state);
            lo = u + (u << (u & 0x1f));
        }

        // Upper 32 bits from rr, lo and state; lower 32 bits are rr, zero-extended.
        return (long) (Integer.rotateLeft(rr, 1) + lo ^ state) << 32 ^ rr & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in their original order, so joining the pieces gives back
     * that prefix. A piece closes when bits 0 and 2 of the mixed value are both zero (mask 5): 8
     * closes a piece and 4 does not.
     */
    public List<String> chunkText(final String text) {
        int state = seed;
        final int bits = Integer.bitCount(state);

        int y = 215_220_036;
        int x = bits ^ 0xcd3ff44;

        final String s = (text == null) ? "" : text;
        final int n = Math.min(s.length(), 64);

        final List<String> parts = new ArrayList<>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            final int c = s.charAt(i);

            // Four rounds per character, each either folding state into x or subtracting an
            // unsigned shift of state by j from it.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(x, seed & 0x1f) == y) {
                    x ^= state - y ^ y * state;
                } else {
                    state -= (state >>> (j & 0x1f)) + (state + x);
                }
            }

            final int t = x + (state ^ seed);
            // y += y + y triples y for each character, wrapping on overflow.
            y += y + y;
            // The character enters state here, which ties later split points to the text.
            state += (y | c) ^ y & 0x261;
            x = t + seed * y;

            sb.append((char) c);

            final int mask = 5;
            if (((Integer.rotateLeft(y, 2) - x ^ state) & mask) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Flushes any characters after the last split so none are lost.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Combines up to 32 positions, visited last to first, into one packed long; state, acc and mix
     * all carry from step to step.
     */
    public long mixLongs(final long[] xs) {
        int state = seed;
        final int bits = Integer.bitCount(state);

        int acc = 215_220_511;
        int mix = bits ^ 0xcd4011f;

        final int currentLength = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < currentLength; i++) {
            final long v = xs[currentLength - 1 - i];

            if (state >> (state & 0x1f) < state) {
                final int diff = state - seed;
                state = diff ^ ((diff + acc) * 315 ^ (acc + mix) * 853);
            } else {
                acc ^= mix >> (acc & 0x1f);
            }

            final int t = mix + Integer.rotateRight(mix, acc & 0x1f);

            // k runs 3 down to 1, so next takes 2, 1, 0 as the rotation amount for t.
            for (int k = 3; k > 0; k--) {
                final int next = k - 1;
                acc = acc * state - (Integer.rotateRight(t, next & 0x1f) ^ (state + next) * 413);
            }

            state = (state + state) * 861;
            mix = t ^ (acc ^ acc);
            final int u = acc ^ state - acc;
            acc = u ^ ((u | mix) ^ u & 0x178);
        }

        // Upper 32 bits from acc, state and mix; lower 32 bits are acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order; a piece closes when the low three bits of the mixed
     * value are zero, so 16 closes a piece and 12 does not.
     */
    public List<String> chunkWords(final String text) {
        int state = seed;
        final int reversed = Integer.reverse(state);

        int u = 215_220_205;
        int x = reversed ^ 0xcd3ffed;

        final String s = (text == null) ? "" : text;
        final int kMax = Math.min(s.length(), 64);

        final List<String> out = new ArrayList<>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < kMax; i++) {
            final int c = s.charAt(i);

            state += Integer.reverse(seed) ^ x;
            u -= Integer.rotateLeft(state, state & 0x1f) ^ state >> (u & 0x1f);
            final int shift = x & 0x1f;

            // The low two bits of the rotated state pick the case; only case 1 reads the
            // character's full value, and case 2 uses c & 0x1f as a shift.
            switch (Integer.rotateLeft(state, shift) & 3) {
                case 0:
                    u ^= seed * u - (x + u) * 673;
                    break;
                case 1:
                    x ^= x * x ^ (x ^ c);
                    break;
                case 2:
                    u = (x << (c & 0x1f)) - (u << shift);
                    break;
                default:
                    state += Integer.lowestOneBit(state) ^ state;
                    break;
            }

            x = x - Integer.rotateRight(u, seed & 0x1f) ^ (Integer.bitCount(u) ^ state);

            sb.append((char) c);

            // Mask 7 tests bits 0 through 2.
            if (((Integer.rotateLeft(u, 2) - x ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the index of the last position among the first 32 whose mixed value equals target,
     * or -1 when none matches or xs is null or empty. A later match overwrites out, so the loop
     * never stops early.
     */
    public int findIndex(final int[] xs, final int target) {
        int x = seed ^ target;
        final int reversed = Integer.reverseBytes(x);

        int y = 215_220_844;
        int z = reversed ^ 0xcd4026c;

        final int currentLength = (xs == null) ? 0 : Math.min(xs.length, 32);
        int out = -1;

        for (int i = 0; i < currentLength; i++) {
            final int[] terms = new int[4];
            final int v = xs[i];

            // terms[1] uses the x left by the previous element, because the loop below replaces x
            // only after all four terms are built.
            terms[0] = (y | x) ^ y & 0x20b;
            terms[1] = x << (v & 0x1f);
            terms[2] = y - v;
            terms[3] = (v | y) ^ y & 0x1a4;

            for (int j = 0; j < 4; j++) {
                x = (y << (seed & 0x1f)) + (Integer.reverseBytes(terms[j]) ^ y);
            }

            z = y - z - (z + x) * 789;
            final int t = y - (z ^ x ^ (seed ^ y));
            y = t ^ (z >> (x & 0x1f)) - (z + t);

            // Precedence gives (rotateLeft(y, 28) - z) ^ x for the comparison.
            if ((Integer.rotateLeft(y, 28) - z ^ x) == target) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Hashes up to 32 positions in order into one packed long; state, x and y evolve once per
     * position.
     */
    public long hashLongSeq(final long[] seq) {
        int state = seed;
        final int reversed = Integer.reverseBytes(state);

        int y = 215_220_807;
        int x = reversed ^ 0xcd40247;

        final int currentLength = (seq == null) ? 0 : Math.min(seq.length, 32);

        for (int i = 0; i < currentLength; i++) {
            final long p = seq[i];

            state ^= Integer.rotateRight(x, x & 0x1f) ^ (state ^ y);
            x = (x >> (state & 0x1f)) + Integer.rotateLeft(state, y & 0x1f);
            y -= state >> (seed & 0x1f);

            // r runs 4 down to 1, so state ends each position as y - 0.
            for (int r = 4; r > 0; r--) {
                final int next = r - 1;
                y += state ^ state ^ ((seed | y) ^ y & 0x383);
                state = y - next;
            }
        }

        return (long) (Integer.rotateLeft(y, 5) - x ^ state) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order and returns the pieces as an array; a piece closes
     * when the low two bits of the mixed value are zero.
     */
    public String[] splitIntoTokens(final String text) {
        int state = seed;
        final int reversed = Integer.reverseBytes(state);

        int w = 215_220_793;
        int t = reversed ^ 0xcd40239;

        final String s = (text == null) ? "" : text;
        final int lt = Math.min(s.length(), 64);

        final List<String> out = new ArrayList<>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lt; i++) {
            final int c = s.charAt(i);

            t ^= w + t;
            int u = state ^ state - state - ((t | state) ^ t & 0x113);

            for (int j = 3; j > 0; j--) {
                final int next = j - 1;
                // u - u is 0, so the first branch runs while w is zero or negative.
                if (u - u >= w) {
                    w = (w >>> (c & 0x1f)) - seed * t;
                } else {
                    u ^= Integer.rotateLeft(t, next & 0x1f);
                }
            }

            // The character enters state through w * c.
            state = w * c - (t * t + Integer.rotateRight(w, t & 0x1f));

            sb.append((char) c);

            if (((Integer.rotateLeft(w, 4) + t ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Walks up to 16 rows from top to bottom and, within each row, its first 16 columns from right
     * to left, skipping null rows; a row {1, 2, 3} feeds 3, 2, 1.
     */
    public long hashNestedInts(final int[][] nested) {
        int state = seed;
        final int reversed = Integer.reverseBytes(state);

        int w = 215_220_284;
        int acc = reversed ^ 0xcd4003c;

        final int rows = nested == null ? 0 : Math.min(nested.length, 16);

        for (int i = 0; i < rows; i++) {
            final int[] row = nested[i];
            if (row == null) continue;

            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                final int v = nested[i][cols - 1 - j];

                final int merged = w | state;
                int t = w & 0x368 ^ merged;

                // Two rounds, each scaling t + seed by 933 and adding shifted and rotated forms of
                // w.
                for (int k = 0; k < 2; k++) {
                    final int u = (t + seed) * 933;
                    t = u + (w >> (seed & 0x1f) ^ Integer.rotateRight(w, u & 0x1f));
                }

                acc = t ^ state + v;
                state = (state & 0x74 ^ merged) + (w + v);
                final int d = Integer.rotateRight(w, v & 0x1f) - (Integer.bitCount(w) ^ state);
                w = Integer.lowestOneBit(seed) ^ d ^ state * d ^ d;
            }
        }

        // Upper 32 bits from w, state and acc; lower 32 bits are w, zero-extended.
        return (long) (Integer.rotateLeft(w, 20) ^ state ^ acc) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Follows prefixMapKeys: a new LinkedHashMap in source order with keys renamed to addition +
     * key + the full hex of an int. A null map gives an empty result and a null addition counts as
     * empty. Coinciding renamed keys keep the later value.
     */
    public Map<String, String> renameMapKeys(final Map<String, String> original,
                                             final String addition) {
        int state = seed;
        final int reversed = Integer.reverse(state);

        int rr = 215_220_631;
        int kk = reversed ^ 0xcd40197;

        final Map<String, String> out = new LinkedHashMap<>();
        if (original == null) return out;

        final String add = (addition == null) ? "" : addition;

        for (Map.Entry<String, String> e : original.entrySet()) {
            final String k0 = String.valueOf(e.getKey());

            int t = rr - state ^ (Integer.rotateRight(state, seed & 0x1f) + (kk << (seed & 0x1f)) + rr) * 359;
            rr += state ^ state ^ state + t;

            // i runs 0..3; state is reset only when t rotated by its own low five bits equals i,
            // and otherwise t absorbs another step.
            for (int i = 0; i < 4; i++) {
                if (Integer.rotateRight(t, t & 0x1f) == i) {
                    state = t - seed + (rr - state);
                } else {
                    t -= (rr + i) * 709 ^ (Integer.reverseBytes(seed) ^ state);
                }
            }

            final int x = rr >>> (t & 0x1f);
            state ^= state ^ t ^ x;
            kk = t + x;

            out.put(
                    add + k0 + Integer.toHexString(Integer.rotateLeft(rr, 14) - kk ^ state),
                    String.valueOf(e.getValue())
            );
        }

        return out;
    }

    /**
     * Combines up to 32 positions, visited last to first, into a packed long built from y, x and
     * state.
     */
    public long combineLongs(final long[] vs) {
        int state = seed;
        final int reversed = Integer.reverse(state);

        int y = 215_220_351;
        int x = reversed ^ 0xcd4007f;

        final int currentLength = (vs == null) ? 0 : Math.min(vs.length, 32);

        for (int i = 0; i < currentLength; i++) {
            final long v = vs[currentLength - 1 - i];

            final int t = (y << (x & 0x1f)) - (seed ^ x) ^ x;
            state *= y;

            // j takes 2 then 1, testing y shifted right unsigned by that amount against 1.
            for (int j = 2; j > 0; j--) {
                if (y >>> (j & 0x1f) == 1) {
                    state = state - t + (state & 0x22b ^ (state | state));
                } else {
                    y += state - t + (Integer.bitCount(y) ^ state);
                }
            }

            x = (Integer.highestOneBit(y) ^ state) - t * y;
        }

        // Upper 32 bits from y, x and state; lower 32 bits are y, zero-extended.
        return (long) (Integer.rotateLeft(y, 19) - x ^ state) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order into tokens returned as an array; four shift amounts
     * are prepared per character, each used through its low five bits.
     */
    public String[] tokenize(final String str) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xcd40192;

        final String s = (str == null) ? "" : str;
        final int N = Math.min(s.length(), 64);
        final List<String> tokens = new ArrayList<>();
        final StringBuilder word = new StringBuilder();

        for (int i = 0; i < N; i++) {
            final int[] ops = new int[4];
            ops[0] = 105_381_888;
            final char c = s.charAt(i);
            ops[1] = state * 215_220_626;
            ops[2] = (state + c) * 629;
            ops[3] = 215_220_626 + c;

            for (int k = 0; k < 4; k++) {
                state += (acc >> (ops[k] & 0x1f)) - (state + acc);
            }

            acc = acc ^ Integer.highestOneBit(seed) ^ 215_220_626 - c;
            state ^= state - seed ^ acc * 215_220_626;

            word.append(c);

            // Bits 1 and 2 are tested (mask 6): 9 (binary 1001) closes a token and 10 (binary
            // 1010) does not.
            if (((Integer.rotateLeft(215_220_626, 18) ^ state ^ acc) & 6) == 0) {
                tokens.add(word.toString());
                word.setLength(0);
            }
        }

        if (word.length() > 0) tokens.add(word.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Produces one output byte per position, up to 32; the input byte enters only when the first
     * test fails, making w equal b * z with b as a signed byte.
     */
    public byte[] digestBytes(final byte[] msg, final int salt) {
        int acc = salt ^ seed;
        final int reversed = Integer.reverseBytes(acc);

        int z = 215_220_068;
        int w = reversed ^ 0xcd3ff64;

        final int currentLength = (msg == null) ? 0 : Math.min(msg.length, 32);
        final byte[] out = new byte[currentLength];

        for (int i = 0; i < currentLength; i++) {
            final byte b = msg[i];

            if (((w | z) ^ w & 0x37a) >= w) {
                final int t = acc ^ z - z + (Integer.reverse(seed) ^ z);
                acc = t ^ z + t;
            } else {
                w = b * z;
            }

            // z is reduced only when z rotated right by w & 0x1f is not greater than z.
            if (Integer.rotateRight(z, w & 0x1f) <= z) {
                z -= acc - z;
            }

            final int sq = z * z;
            z = sq - w * sq;
            acc = (w ^ sq) - (w ^ w);

            // Only the low 8 bits of the xor survive the cast.
            out[i] = (byte) (Integer.rotateLeft(z, 29) ^ acc ^ w);
        }

        return out;
    }

    /**
     * Walks up to 32 ints last to first and places v ^ acc into buckets keyed 0..14 by % 15; the
     * TreeMap lists buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(final int[] nums) {
        int state = seed;
        final int bits = Integer.bitCount(state);

        int y = 215_220_591;
        int acc = bits ^ 0xcd4016f;

        final int currentLength = (nums == null) ? 0 : Math.min(nums.length, 32);
        final Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < currentLength; i++) {
            final int v = nums[currentLength - 1 - i];

            // t runs 3 down to 0, four passes, each rebuilding y from state and v.
            for (int t = 4 - 1; t >= 0; t--) {
                final int p = (state | v) ^ state & 0x102;
                y = state - state - (p & 0x72 ^ (p | state));
            }

            state = (acc ^ y) - Integer.rotateRight(acc, seed & 0x1f) - (y - acc);
            final int d = (acc >> (acc & 0x1f)) - (y + y) * 895;
            acc -= d << (seed & 0x1f) ^ acc >> (seed & 0x1f);
            y = d - ((Integer.reverse(seed) ^ d) + acc * d);

            final int bucket = ((Integer.rotateLeft(y, 9) - acc ^ state) & 0x7fffffff) % 15;

            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }

            lst.add(v ^ acc);
        }

        return out;
    }

    /**
     * Walks up to 32 ints in order and places v ^ acc into buckets keyed 0..12 by % 13, in
     * first-appearance order.
     */
    public Map<Integer, List<Integer>> groupInts(final int[] xs) {
        final int state = seed;
        final int bits = Integer.bitCount(state);

        int y = 215_220_683;
        int acc = bits ^ 0xcd401cb;

        final int currentLength = (xs == null) ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < currentLength; i++) {
            final int v = xs[i];

            final int rotated = Integer.rotateLeft(y, state & 0x1f);
            int t = Integer.reverse(y) ^ state ^ rotated;

            // Four rounds drain acc; t ends as twice the final acc.
            for (int j = 0; j < 4; j++) {
                acc -= (state | acc) ^ state & 0x1ac;
                t = acc + acc;
            }

            acc = t * t;
            y = t + ((state + acc) * 659 - ((t | v) ^ t & 0x23a));

            final int key = ((Integer.rotateLeft(y, 2) ^ state ^ acc) & 0x7fffffff) % 13;

            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(v ^ acc);
        }

        return out;
    }

    // Spreads the (reversed) characters over ten counters.
    public int[] charHistogram(final String text) {
        // Each of the first 64 characters adds (acc & 3) + 1, between 1 and 4, to one of the ten
        // counters, so the counts sum to between limit and 4 * limit; null or empty text gives all
        // zeros.
        int state = seed;
        int acc = 0xcd4022f ^ Integer.reverseBytes(state);

        final String s = (text == null) ? "" : text;
        final int limit = Math.min(s.length(), 64);
        final int[] counts = new int[10];

        for (int i = 0; i < limit; i++) {
            final char c = s.charAt(limit - 1 - i);

            int t = state >>> (acc & 0x1f);

            // Three passes, each either growing t or lowering state, chosen by comparing t shifted
            // by seed & 0x1f with acc.
            for (int r = 3; r > 0; r--) {
                if (t >>> (seed & 0x1f) >= acc) {
                    t += t - seed;
                } else {
                    state -= (acc + acc) * 519 - acc * t;
                }
            }

            for (int j = 0; j < 2; j++) {
                acc ^= (seed + t) * 333;
            }

            acc = t >>> (acc & 0x1f) ^ (c ^ state);
            // Clearing the sign bit before % 10 keeps the index in 0..9; a masked value of 47 adds
            // to counts[7].
            counts[((Integer.rotateLeft(t, 16) + acc ^ state) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }

        return counts;
    }

    /**
     * Uses the same Euclid scheme as gcdLong with different pre-mixing: x and y are at least 1,
     * and the gcd is xored with a widened, sign-extended int.
     */
    public long mixedGcd(final int a, final int b) {
        final int m = a ^ b ^ seed;
        int k = Integer.bitCount(m) ^ 0xcd3ff0a;

        for (int j = 0; j < 2; j++) {
            if ((k ^ k) <= 215_219_978) {
                k -= 215_219_978 >>> (m & 0x1f);
            } else {
                k ^= (k << (seed & 0x1f)) + (215_219_978 + j) * 373;
            }
        }

        final int t;
        if (215_219_978 - k != 18) {
            k += m ^ 0xcd3ff0a ^ k - m;
            t = m - Integer.rotateLeft(k, 10);
        } else {
            t = m ^ (seed * k ^ (Integer.highestOneBit(215_219_978) ^ m));
        }

        final int u = t ^ k - a - (t >> 10);
        final int tripled = u + (u + u);
        // Shifting the constant left by a & 0x1f, 0..31, before the xor ties shifted to a; its low
        // byte then offsets y.
        final int shifted = 0xcd3ff0a ^ 215_219_978 << (a & 0x1f);
        final int mixed = tripled + ((Integer.bitCount(tripled) ^ tripled) + (seed + tripled) * 109)
                - (k >> (shifted & 0x1f));

        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (shifted & 0xff) + 1L;

        // Pairs advance as (y, x % y) until the new x is 0, when tmp holds the gcd.
        while (true) {
            final long tmp = x;
            x = y;
            if (x == 0L) {
                return tmp ^ (mixed ^ Integer.rotateLeft(shifted, 8) ^ k);
            }
            y = tmp % x;
        }
    }

    /**
     * Reads the first 64 characters from last to first, as chunkString does, so the pieces follow
     * the reversed text; a piece closes when the low three bits of the mixed value are zero.
     */
    public String[] splitReversed(final String text) {
        int state = seed;
        final int reversed = Integer.reverse(state);

        int y = 215_220_387;
        int x = reversed ^ 0xcd400a3;

        final String s = (text == null) ? "" : text;
        final int limit = Math.min(s.length(), 64);

        final List<String> out = new ArrayList<>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            final char c = s.charAt(limit - 1 - i);

            int t = state >> (seed & 0x1f);

            int r = 2;
            // r takes 2 then 1, so the do-while runs twice and feeds reverseBytes(r) into y.
            do {
                t ^= y ^ Integer.reverse(seed) ^ Integer.rotateRight(t, c & 0x1f);
                y = Integer.reverseBytes(r) ^ t;
            } while (--r > 0);

            // y ^ y is 0, so the first branch runs while x is zero or negative.
            if ((y ^ y) >= x) {
                t ^= Integer.rotateLeft(t, seed & 0x1f);
            } else {
                y ^= y - t + (x + y);
            }

            final int bits = Integer.bitCount(y) ^ y;
            x = bits + (t ^ seed);
            state = t + (y - seed ^ (t ^ c));

            sb.append(c);

            if (((Integer.rotateLeft(y, 12) ^ state ^ x) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters in order; a piece closes when the low two bits of the mixed
     * value are zero, and leftover characters form the last piece.
     */
    public List<String> segmentText(final String text) {
        int state = seed;
        final int bits = Integer.bitCount(state);

        int y = 215_220_781;
        int x = bits ^ 0xcd4022d;

        final String s = (text == null) ? "" : text;
        final int limit = Math.min(s.length(), 64);

        final List<String> out = new ArrayList<>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            final char c = s.charAt(i);

            final int shifted = state << (seed & 0x1f);
            final int charShift = c & 0x1f;
            final int rotated = Integer.rotateRight(y, y & 0x1f);
            final int stateShift = state & 0x1f;

            x = (rotated ^ y >> stateShift) + (x + state - (x ^ state) - (shifted + (y >> charShift)));
            y = state ^ x;
            state = Integer.rotateLeft(y, stateShift) - (x + x) * 341;

            // r runs 3 down to 1, so next takes 2, 1, 0, both as the compared value and as the
            // unsigned shift applied to x.
            for (int r = 3; r > 0; r--) {
                final int next = r - 1;
                if (x >> (state & 0x1f) == next) {
                    y -= (state >>> charShift) - ((y | y) ^ y & 0x2a6);
                } else {
                    state += x >>> (next & 0x1f);
                }
            }

            sb.append(c);

            if (((Integer.rotateLeft(y, 9) - x ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Flushes the remaining characters so joining the pieces restores the whole 64-character
        // prefix.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }
}
