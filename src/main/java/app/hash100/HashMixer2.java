/*
 * Provides a set of independent, deterministic bit-mixing routines over ints, longs, doubles,
 * bytes, strings, int arrays and int matrices, each seeded from the public state field together
 * with fixed constants. Every method copies state into local working variables and folds each
 * input element into them in a loop. Because those variables carry over between elements, each
 * output depends on all earlier elements. Results are derived with rotations, shifts, xors and
 * wrapping int arithmetic. No method writes state or any other field, so calls need no particular
 * order and the same input and state always give the same result, while changing state changes
 * every later result. Results come back as packed longs, printable strings, string pieces, bucket
 * maps or arrays as long as the truncated input; one method also feeds its seed through a
 * MixedHasher first.
 */
package app.hash100;

import app.hash63.MixedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing functions seeded by {@code state}. Every input is
 * truncated to a fixed size (32 elements, 64 characters or a 16x16 matrix).
 */
public final class HashMixer2 {
    /**
     * Final and assigned once in the constructor, so it cannot change after construction.
     */
    public final long key;
    /**
     * Public and mutable seed that every method reads at entry and often inside its loop. No
     * method assigns it, so a caller that changes it between calls changes every later result.
     */
    public int state = 604740;

    /**
     * Sets only key; state keeps its field initializer, so every new instance starts from the same
     * seed.
     */
    public HashMixer2() {
        this.key = 788624449L;
    }

    /**
     * Mixes one int with state through straight-line steps, one data-dependent branch and a
     * three-round loop; the result depends only on value and state.
     */
    public int mixInt(int value) {
        int x = state ^ value;
        int y = Integer.reverse(x) ^ 0x2f01744c;
        // & binds tighter than ^, so (y | x) ^ y & 0x27b means (y | x) ^ (y & 0x27b); the same
        // reading holds for every such mask term below.
        int z = y + ((y | x) ^ y & 0x27b);
        int w = x - ((z ^ x) + (Integer.highestOneBit(z) ^ x));
        int h = z ^ 788624460 - value + (w ^ z);
        int t;
        // Signed comparison between the masked mix and the input value picks one of two ways to
        // build t.
        if (((state | w) ^ w & 0x107) > value) {
            int u = w - ((value ^ h) + (h - w));
            t = u + (u + u);
        } else {
            t = w - (value + w);
        }
        int acc = t - (h * h + (h ^ t));
        // Tests before decrementing, so i takes 2, 1 and 0 and the body runs three times; acc and
        // h both change inside, so the branch can differ per round.
        for (int i = 3; i-- > 0; ) {
            if (acc + i != 788624460) {
                acc ^= state * h + h * h;
            } else {
                h -= Integer.rotateRight(h, acc & 0x1f) + ((h | acc) ^ h & 0x13a);
            }
        }
        // + binds tighter than ^, so the sum (h + h) * 83 + (h >> shift) is formed first and then
        // xored with the rotated constant and h; the shift distance is masked to 0..31.
        return (h + h) * 83 + (h >> (state & 0x1f)) ^ Integer.rotateLeft(788624460, 31) ^ h;
    }

    /**
     * Walks the first min(length, 32) values, carrying x, y and z from one element to the next, so
     * the value tested at index i depends on every element before it. Later matches overwrite
     * earlier ones, so matches at 3 and 7 return 7. No match, a null array or an empty array
     * returns -1.
     */
    public int indexOfHash(int[] values, int salt) {
        int x = state ^ salt;
        int reverse = Integer.reverse(x);
        int y = 788625294;
        int z = reverse ^ 0x2f01778e;
        // A null array counts as empty, and at most 32 elements are read.
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            z ^= (z + z) * 445;
            // Two rounds that feed x and y into each other, with the bit count of z mixed into y.
            for (int j = 0; j < 2; j++) {
                x ^= (state | y) ^ y & 0xfd;
                y -= ((x | y) ^ x & 0x249) - (Integer.bitCount(z) ^ y);
            }
            Integer.rotateRight(y, x & 0x1f);
            x = y ^ v;
            for (int j = 0; j < 3; j++) {
                z = Integer.bitCount(y) ^ y;
            }
            y ^= y + z + (x + z) * 315;
            // Full 32-bit equality with salt, so only an exact bit match records the index.
            if ((Integer.rotateLeft(y, 8) ^ x ^ z) == salt) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one output character per input character of the first 64, visiting them last to
     * first. For "abc" the characters c, b, a drive output positions 0, 1, 2. mix, y and z carry
     * over, so each output character depends on all characters visited before it.
     */
    public String encodeChars(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 788624579;
        int z = reverseBytes ^ 0x2f0174c3;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Truncation happens before reversing, so n - 1 - i walks the first 64 characters
            // backwards and nothing past position 63 is read.
            char ch = str.charAt(n - 1 - i);
            int t = y - ((y ^ state) + (z + mix) * 365);
            mix ^= t * mix;
            y = t - ((mix + ch) * 279 - (t >>> (state & 0x1f)));
            int u;
            // For a non-zero shift the unsigned shift yields a non-negative value, so a negative
            // mix then takes the first branch.
            if (z >>> (state & 0x1f) > mix) {
                u = (z ^ y ^ Integer.rotateRight(y, ch & 0x1f)) - ((state | y) ^ y & 0x138);
            } else {
                u = (y | ch) ^ y & 0x289;
            }
            z = u + (u + y) * 701;
            // Masking to 0x3f and adding 32 keeps each character in 32..95: a masked 0 gives a
            // space and 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(y, 15) + z ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in input order. Each character is
     * appended to the current piece, and the piece closes when bit 2 of a value derived from the
     * carried mix is clear. Joining the pieces gives back the truncated prefix, no piece is empty,
     * and null or empty input returns an empty array.
     */
    public String[] splitChunks(String s) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int y = 788624720;
        int z = bitCount ^ 0x2f017550;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int rot = Integer.rotateRight(z, mix & 0x1f);
            mix -= rot + (z ^ state);
            int t = z ^ (Integer.reverseBytes(state) ^ mix);
            int u = y ^ y * mix - Integer.rotateRight(mix, state & 0x1f);
            y = u + (u >>> (ch & 0x1f));
            // mix and state do not change inside this loop, so all four rounds take the same
            // branch.
            for (int j = 0; j < 4; j++) {
                if (((mix | state) ^ mix & 0x17) != mix) {
                    y += (state + y) * 759 - (mix + y);
                } else {
                    t -= y * mix - (state + mix) * 647;
                }
            }
            z = t - (mix * y + (state + mix) * 613);
            cur.append(ch);
            // & 4 tests bit 2 alone; a zero there ends the current piece right after this
            // character.
            boolean flush = ((Integer.rotateLeft(y, 25) + z ^ mix) & 4) == 0;
            if (flush) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters left after the last cut become a final piece, so the pieces still cover every
        // read character.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Combines two ints with state. u also sets the shift used for z and for rotating w, so
     * swapping u and v can change the result even though they first enter symmetrically through v
     * ^ u ^ state.
     */
    public int mixPair(int u, int v) {
        int reverseBytes = Integer.reverseBytes(v ^ u ^ state);
        int x = 788624850;
        int y = reverseBytes ^ 0x2f0175d2;
        Integer.bitCount(state);
        int shift = u & 0x1f;
        // Zero-fill shift of a positive constant by u & 0x1f, so z lies between 0 and that
        // constant.
        int z = 788624850 >>> shift;
        // Starts at 1 and tests before decrementing, so the body runs exactly once, with i equal
        // to 0.
        for (int i = 1; i-- > 0; ) {
            if (((x | i) ^ x & 0x156) <= z) {
                y -= (z | y) ^ z & 0xb5 ^ x + z;
            } else {
                x ^= y + z + (y + y);
            }
        }
        int w = (x ^ x << (state & 0x1f)) - (Integer.lowestOneBit(z) ^ y);
        int h = Integer.rotateLeft(w, shift) ^ w;
        // y, state and h stay fixed here, so each of the three rounds adds the same amount to z.
        for (int i = 0; i < 3; i++) {
            z += y - state ^ (Integer.lowestOneBit(h) ^ y);
        }
        return Integer.rotateLeft(h, 1) + y ^ z;
    }

    /**
     * Mixes u, v and state into int values, then takes the greatest common divisor of two positive
     * longs built from |u| and |v| and xors it with a final int mix. Widening to long before
     * Math.abs keeps Integer.MIN_VALUE positive, as 2147483648.
     */
    public long mixLongPair(int u, int v) {
        int x = u ^ v ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 788625372;
        int z = reverseBytes ^ 0x2f0177dc;
        // + binds tighter than ^, so this is x ^ (state + x + (x << (x & 0x1f))).
        int w = x ^ state + x + (x << (x & 0x1f));
        if (-271170288 > z) {
            z = z - ((z ^ u) - ((z | z) ^ z & 0x279)) ^ (Integer.rotateRight(w, 28) ^ w + w);
        } else {
            y = 788625372 - (z >> 28);
        }
        Integer.reverse(u);
        for (int i = 0; i < 2; i++) {
            y ^= (y | y) ^ y & 0x1e7 ^ (z ^ z);
        }
        int p = y ^ w * y + (Integer.highestOneBit(w) ^ z);
        int q = z ^ w + p + (z + z) * 721;
        int h = p ^ q ^ (w ^ u);
        // Each operand is an absolute value plus a low byte plus 1, so it is at least 1; the
        // Euclid loop therefore never divides by zero and ends with a positive divisor in gcd.
        long gcd = Math.abs((long) u) + (w & 0xff) + 1L;
        // Example: with gcd 12 and t 18 the loop steps to (18, 12), then (12, 6), then (6, 0),
        // leaving 6.
        long t = Math.abs((long) v) + (h & 0xff) + 1L;
        long temp;
        // Euclid's algorithm
        while (t != 0) { temp = t; t = gcd % t; gcd = temp; }
        // The int on the right is sign-extended to long, so when it is negative the xor also flips
        // every high bit of gcd; the rotate is added to q before the xor with w.
        return gcd ^ (w ^ Integer.rotateLeft(h, 1) + q);
    }

    /**
     * Returns the first min(length, 32) values, each replaced by a mix of that value with x and y.
     * These carry over between elements, so out[i] depends on values[0..i]; null gives an empty
     * array.
     */
    public int[] mapInts(int[] values) {
        int reverseBytes = Integer.reverseBytes(state);
        int y = 788625271;
        int x = reverseBytes ^ 0x2f017777;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 0x20)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int p = y * state;
            int q = x ^ x * p;
            int r = y - Integer.rotateRight(q, state & 0x1f);
            int t = r - ((r | p) ^ r & 0x29c);
            // Counts i2 from 3 down to 0, four rounds that feed q into t and reuse p.
            for (int i2 = 4; i2-- > 0; ) {
                q ^= state * p + ((t | q) ^ t & 0x41);
                t = Integer.reverse(t) ^ q ^ p << (p & 0x1f);
            }
            x = (q ^ q) + Integer.rotateRight(t, p & 0x1f);
            y = t + (v + x) * 783;
            // The rotate and add happen before the xor with p, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(y, 10) + x ^ p;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into three carried ints and packs the outcome into one long, with the
     * high word from a final mix and the low word from y.
     */
    public long hashLongs(long[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int y = 788625388;
        int x = reverse ^ 0x2f0177ec;
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        for (int i = 0; i < n; i++) {
            long v0 = values[i];
            // Xoring v with v >>> 32 before the cast lets both halves reach the low 32 bits:
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int hi = (int) (v0 ^ v0 >>> 32);
            int r = 4;
            // With r starting at 4 and --r > 0 tested after the body, this runs four times.
            do {
                if (mix - state == x) {
                    x += mix * x;
                } else {
                    y += Integer.bitCount(y) ^ mix;
                }
            } while (--r > 0);
            mix -= Integer.rotateRight(y, y & 0x1f);
            int t = x + ((mix + y) * 583 - (state + x));
            for (int i2 = 3; i2-- > 0; ) {
                if ((mix ^ state) > y) {
                    mix ^= y * hi;
                } else {
                    y ^= t - state;
                }
            }
            y += (mix + y) * 413 ^ ((t | hi) ^ t & 0x28b);
            x = t + ((mix ^ mix) + (y >>> (y & 0x1f))) ^ hi;
        }
        // Shifts the mixed value into bits 32..63 and xors in y masked to its unsigned 32 bits.
        // Without the mask a negative y would sign-extend and flip the whole high word; with it, y
        // = -1 contributes only 0xffffffffL.
        return (long) (Integer.rotateLeft(y, 22) - x ^ mix) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by |x|
     * + 1. Factor and divisor are both positive, so signs are kept, zero stays zero, NaN stays NaN
     * and infinities stay infinite; a very large finite value can overflow to infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 788624960;
        int x = reverseBytes ^ 0x2f017640;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 0x20)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern, so values whose low
            // bits are zero, such as 1.0 and 2.0, feed in 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 31;
            int twice = x + x;
            int t = mix - (y >>> shift) ^ twice * 135 + (state ^ y);
            y += ((y | y) ^ y & 0x16c) + Integer.rotateLeft(t, shift);
            int r = 3;
            // Two low bits choose the update: 0 sets y to zero, 1 subtracts a rotated term from t,
            // and 2 or 3 subtract a scaled copy of t.
            int m = ((bits | y) ^ y & 0x292) & 3;
            if (m != 0) {
                t -= m != 1 ? (t + t) * 485 : Integer.rotateLeft(y, shift) ^ twice;
            } else {
                y = x - x;
            }
            mix = t * x;
            // Three rounds, each recomputing x from y.
            do {
                int u = (y + y) * 873;
                x = u ^ (Integer.rotateLeft(u, y & 0x1f) ^ (mix ^ mix));
            } while (--r > 0);
            // Example: 2.0 with masked bits 3 and x = 1 gives 2.0 * 4.0 / 2.0 = 4.0. Casting x to
            // double before Math.abs avoids the int result of abs(Integer.MIN_VALUE) staying
            // negative.
            out[i] = values[i] * (((Integer.rotateLeft(y, 21) ^ mix ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs. count also seeds x, so different counts give
     * different sequences, not just longer or shorter ones.
     */
    public List<Long> sequenceLongs(int count) {
        int x = state ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 788625274;
        int z = bitCount ^ 0x2f01777a;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: -5 gives an empty list and 100 gives 64 elements.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            y = y & 0x1ad ^ (y | state);
            int t;
            // Equality after wrapping subtraction; y is rewritten at the top of each round, so the
            // branch can change per element.
            if (y - x == z) {
                int u = Integer.bitCount(state) ^ z;
                y ^= u ^ x >> (state & 0x1f);
                t = z ^ ((z | state) ^ z & 0x244) + (Integer.highestOneBit(state) ^ z);
            } else {
                t = z - (Integer.rotateLeft(x, z & 0x1f) + (z ^ z));
            }
            z = t + ((t >>> (x & 0x1f)) - ((t | x) ^ t & 0x308));
            x = (x ^ x ^ (Integer.lowestOneBit(z) ^ x)) + ((z | i) ^ z & 0x16e ^ y - y);
            // High word from the mix of y, z and x; low word holds the unsigned bits of y.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 20) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces in input order with its own mixing, closing a piece
     * when bit 1 of the derived value is clear; joining the pieces gives the prefix back, and null
     * or empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 788624848;
        int y = reverseBytes ^ 0x2f0175d0;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = y ^ (x + mix) * 665;
            int z = Integer.rotateLeft(mix, x & 31);
            y = t + (t ^ ch);
            x = z ^ ((y + mix) * 469 ^ mix >>> (ch & 31));
            int r = 4;
            // Four rounds; y and ch are fixed inside, so mix grows by four times y - ch, with
            // wrapping.
            do {
                mix += y - ch;
                x ^= mix - mix;
            } while (--r > 0);
            cur.append(ch);
            boolean flush = ((Integer.rotateLeft(x, 4) + y ^ mix) & 2) == 0;
            if (flush) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Encodes the first 64 characters, last to first, into one printable character each in 32..95.
     * The local key shadows the field of the same name, which this method leaves untouched.
     */
    public String encodeString(String s) {
        int live = state;
        int bitCount = Integer.bitCount(live);
        int y = 788625373;
        int key = bitCount ^ 0x2f0177dd;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            Integer.rotateLeft(live ^ y * live + (live - state), c & 31);
            // live and y are rebuilt from key and state each round, so earlier characters reach
            // later output only through key.
            live = key - state;
            y = Integer.lowestOneBit(state) ^ key;
            key += key >>> (live & 31);
            int r = 3;
            // Three rounds, each squaring a value built from key, live and the character; key
            // wraps on overflow.
            do {
                int t = key + (live * c - (live - key));
                key = t * t;
            } while (--r > 0);
            sb.append((char) (((Integer.rotateLeft(y, 11) - key ^ live) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte from the first 32. The seed and state start x, and x, y and
     * z carry from byte to byte.
     */
    public byte[] xorBytes(byte[] input, int seed) {
        int x = seed ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 788625182;
        int z = bitCount ^ 0x2f01771e;
        byte[] b = (input == null ? new byte[0] : input);
        int n = Math.min(b.length, 0x20);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            y += state ^ x;
            int r = 4;
            // Four rounds; each shift distance is masked to 0..31.
            do {
                y = z << ((y ^ y >> (z & 31)) & 31);
            } while (--r > 0);
            // - binds tighter than &, so this is (x - y) & 3, a value from 0 to 3 that picks one
            // update per byte.
            switch (x - y & 0x3) {
                case 0:
                    z += Integer.rotateLeft(x, v & 31);
                    break;
                case 1:
                    x = (x + x) * 0x141 - (y ^ y);
                    break;
                case 2:
                    y = Integer.lowestOneBit(v) ^ x;
                    break;
                default:
                    x ^= x * x - y * x;
                    break;
            }
            int t = x ^ x * x;
            z += Integer.lowestOneBit(y) ^ y;
            x = t ^ Integer.rotateLeft(y, v & 31);
            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(y, 30) + z ^ x);
        }
        return out;
    }

    /**
     * Builds two positive longs from |u| and |v| plus low bytes of mixed values, takes their
     * greatest common divisor and xors it with a final int mix.
     */
    public long combineLongs(int u, int v) {
        int x = u ^ v ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 788625120;
        int z = bitCount ^ 0x2F0176E0;
        // Rotating by 0 leaves the constant unchanged.
        int w = (x ^ Integer.rotateLeft(788625120, 0)) - ((state | z) ^ z & 0x193);
        // Counts i from 3 down to 0; the first branch runs only in a round where w - y equals the
        // current i.
        for (int i = 4; i-- > 0; ) {
            if (w - y == i) {
                y ^= Integer.rotateRight(z, state & 31);
            } else {
                y = y * z ^ w << (z & 31);
            }
        }
        int p = z ^ z + state;
        int q = w + ((y ^ w) - (state ^ w));
        int t0 = y - Integer.rotateRight(q, y & 31);
        int h = t0 - ((Integer.lowestOneBit(u) ^ t0) + (Integer.reverse(t0) ^ p));
        int k = p - ((h ^ u) + (q ^ q));
        // Both operands are at least 1, so the Euclid loop never divides by zero; for u = 4 and q
        // & 0xFF = 3 the first is 4 + 3 + 1 = 8.
        long sum = Math.abs((long) u) + (q & 0xFF) + 1L;
        long prod = Math.abs((long) v) + (h & 0xFF) + 1L;
        long gcd = sum; long t = prod; long temp;
        // Euclid's algorithm
        while (t != 0) { temp = t; t = gcd % t; gcd = temp; }
        // As in mixLongPair, a negative int on the right is sign-extended and flips the high bits
        // of gcd.
        return gcd ^ (q ^ Integer.rotateLeft(h, 15) - k);
    }

    /**
     * Mixes a, b and state. The two inputs first meet through b ^ a, and a enters again on its own
     * in the else branch.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverseBytes(x) ^ 0x2F017653;
        int z = y - (Integer.rotateLeft(y, y & 31) - (y >>> (x & 31)));
        int w = 788624979 + ((0x2F017653 ^ state) + (z + 1577249958) * 291);
        int t;
        // z * w wraps on overflow, so this compares the wrapped product with z, not the true
        // product.
        if (z * w > z) {
            z -= 1577249958 >> (z & 31);
            t = (z | state) ^ z & 0x1d;
        } else {
            t = ((a | w) ^ w & 0x7c) - (Integer.bitCount(w) ^ 0x5E02ECA6);
        }
        int p = z - t + (Integer.rotateRight(w, state & 31) - (Integer.reverse(state) ^ w));
        int q = 1577249958 + (Integer.rotateLeft(1577249958, w & 31) + (Integer.reverse(1577249958) ^ p));
        // Four rounds. For w >= 0 an arithmetic right shift never grows w, so the first branch
        // needs a zero shift or w = 0; for negative w the shift moves toward -1, so the branch
        // always runs.
        for (int i = 4; i-- > 0; ) {
            if (w >> (state & 31) >= w) {
                w ^= (state + w) * 403 + Integer.rotateRight(q, q & 31);
            } else {
                q ^= w - state - p * p;
            }
        }
        return Integer.rotateLeft(w, 10) ^ q ^ p;
    }

    /**
     * Scans up to 32 values, carrying x, y and z, and returns the last index whose derived value
     * equals salt; no match, null or empty input returns -1.
     */
    public int lastIndexOfHash(int[] values, int salt) {
        int x = state ^ salt;
        int reverse = Integer.reverse(x);
        int y = 788624764;
        int z = reverse ^ 0x2F01757C;
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x -= z << (x & 31);
            z -= Integer.rotateLeft(x, state & 31);
            // The product wraps, so the comparison uses the low 32 bits of (z + y) * 987.
            if ((z + y) * 987 != 7) {
                y -= y - v;
                z += y - x;
            } else {
                x ^= z - z;
            }
            int shift = z & 31;
            int t = y - (x >> shift);
            int cand = t - ((Integer.highestOneBit(t) ^ z) + (Integer.reverse(state) ^ x));
            // cand, z and state are fixed here, so both rounds take the same branch.
            for (int j = 0; j < 2; j++) {
                if ((state ^ z) != cand) {
                    x = (cand + z) * 263;
                } else {
                    x -= Integer.reverseBytes(j) ^ cand ^ z << shift;
                }
            }
            y = cand + (v * cand ^ ((z | z) ^ z & 0x235));
            // A match only records i; scanning continues, so a later match replaces it.
            if ((Integer.rotateLeft(y, 18) + z ^ x) == salt) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Short mix of a, b and state: a bit count sets k and the shift sh, two rounds xor a rotation
     * of y into k, and the result combines s, t and k.
     */
    public int mixCompact(int a, int b) {
        int s = a ^ b ^ state;
        int k = 0x2F0175DF ^ Integer.bitCount(s);
        int sh = k & 31;
        Integer.rotateRight(s, sh);
        int y = (Integer.bitCount(k) ^ s) >>> sh;
        for (int i = 0; i < 2; i++) {
            k ^= Integer.rotateLeft(y, y & 31);
        }
        int t = y - (k - state);
        // + and - bind tighter than ^, so s is xored with the whole difference on the right.
        return s ^ Integer.rotateLeft(t, 17) - (k - (t - k + (state + k)));
    }

    /**
     * Replaces each of the first 32 values with a mixed value, carrying state so each depends on
     * all earlier inputs, then sorts those mixed values by signed int order. The output holds
     * mixed values, not the inputs; null gives an empty array.
     */
    public int[] sortValues(int[] values, boolean descending) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 788624838;
        int x = reverseBytes ^ 0x2F0175C6;
        int[] arr = values == null ? new int[0] : values;
        int n = Math.min(arr.length, 0x20);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Wrapping add; mix then drops by v, so the next element starts from a changed mix.
            int v = arr[i] + mix;
            int t = x + v;
            mix -= v;
            int r = 3;
            // Three rounds.
            do {
                y += mix >>> (y & 31);
                t = (t + mix) * 19;
            } while (--r > 0);
            x = t - (y + t ^ Integer.rotateRight(mix, mix & 31));
            out[i] = Integer.rotateLeft(y, 7) + x ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: for each i it finds the smallest, or with descending the largest, of
            // out[i..n-1] and swaps it to i. This makes at most 32 * 31 / 2 = 496 comparisons;
            // ascending [5, -2, 9] becomes [-2, 5, 9].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of equal values as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Passes seed through finalizeHash on a fresh MixedHasher, then mixes that result with state;
     * seed reaches the output only through that call's result.
     */
    public int hashWithSeed(int seed) {
        int g = new MixedHasher().finalizeHash(seed);
        int x = state ^ g;
        int bitCount = Integer.bitCount(x);
        int y = 788624476;
        int z = bitCount ^ 0x2f01745c;
        int w = x - ((z << 28) - (z + 788624476));
        Integer.rotateLeft(788624476, z & 31);
        Integer.bitCount(788624476);
        // Four rounds of y = y + w - y * w, all with wrapping int arithmetic.
        for (int i = 0; i < 4; i++) {
            y = y + w - y * w;
        }
        int p = z ^ y - w - ((y | z) ^ y & 0x18a);
        int q = w >>> (state & 31);
        // The two low bits of the masked value select one of the updates numbered 0 to 3.
        switch ((Integer.bitCount(g) ^ y) & 3) {
            case 0:
                q -= (y << (g & 31)) - (q >>> (y & 31));
                break;
            case 1:
                y ^= p + p ^ p - p;
                break;
            case 2:
                y = (y + state) * 61;
                break;
            case 3:
                p = (y + y) * 83 - (y + g) * 313;
                break;
            default:
                y -= state * p;
                break;
        }
        int r = q - (q - y + (p >> (g & 31)));
        // The rotate distance r & 31 comes from q, y, p and g, so it varies with seed.
        return Integer.rotateLeft(state * y ^ Integer.rotateLeft(y, r & 31) ^ y, 3) + p ^ r;
    }

    /**
     * Produces one byte per input byte, up to 32, with key0, key1 and acc carried across bytes so
     * each output byte depends on all earlier ones.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        int key0 = seed ^ state;
        int reverseBytes = Integer.reverseBytes(key0);
        int acc = 788625028;
        int key1 = reverseBytes ^ 0x2F017684;
        byte[] src = (input == null ? new byte[0] : input);
        int n = Math.min(src.length, 0x20);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            int t = key1 ^ (key1 + key0) * 907;
            int u = Integer.reverseBytes(key0) ^ key0;
            Integer.rotateRight(acc + ((acc ^ acc) - (key0 ^ key0)) ^ state ^ u, t & 31);
            key1 = t + state;
            int j = 3;
            // j runs 3, 2, 1: three rounds, each adding (key0 + j) * 525 into key1.
            do {
                acc = key1 - key0 - Integer.rotateLeft(key0, v & 31);
                key1 += (key0 + j) * 525;
            } while (--j > 0);
            // Three rounds; key1 is multiplied by acc each time, so a zero acc clears key1.
            for (int k = 3; k-- > 0; ) {
                key0 -= acc >>> (state & 31);
                key1 *= acc;
            }
            // Stores the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) + key1 ^ key0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals salt, or -1; x,
     * y and z carry from element to element.
     */
    public int findMatch(int[] values, int salt) {
        int x = state ^ salt;
        int reverse = Integer.reverse(x);
        int y = 788625066;
        int z = reverse ^ 0x2f0176aa;
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = z - (y + v ^ Integer.rotateLeft(z, state & 31));
            int shift = h & 0x1f;
            int t = h << shift;
            // The low two bits of h shifted left by its own low five bits choose one of the
            // updates.
            switch (t & 0x3) {
                case 0:
                    h = (x ^ y) - (y >>> shift);
                    break;
                case 1:
                    y ^= t;
                    break;
                case 2:
                    x -= Integer.highestOneBit(h) ^ x;
                    break;
                default:
                    h += (state ^ x) - Integer.rotateRight(x, shift);
                    break;
            }
            x -= v + x - ((h | y) ^ h & 0x2db);
            z = h ^ Integer.rotateRight(h, y & 31);
            // Later matches overwrite found.
            if ((Integer.rotateLeft(y, 1) - z ^ x) == salt) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces that close when the low two
     * bits of the derived value are both zero. Pieces hold characters in that reversed order, so
     * "abc" joins back as "cba". Null or empty input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 788624911;
        int y = bitCount ^ 0x2f01760f;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per character holds the terms folded into a below.
            int[] parts = new int[3];
            char ch = str.charAt(n - 1 - i);
            int a = mix ^ ((mix | y) ^ mix & 0x3bf);
            parts[0] = (x | ch) ^ x & 0x9e;
            parts[1] = Integer.reverse(y) ^ y;
            parts[2] = y ^ a;
            // Three rounds, each folding one slot of parts into a.
            for (int j = 0; j < 3; j++) {
                a -= a - y - parts[j] * a;
            }
            int b = x - (Integer.rotateLeft(x, x & 31) - (y + x) * 797);
            mix = a + (y ^ ch ^ b << (b & 31)) - (b >>> (state & 31));
            x = b - (Integer.rotateRight(y, state & 31) ^ mix >>> (state & 31));
            cur.append(ch);
            boolean flush = ((Integer.rotateLeft(x, 25) + y ^ mix) & 3) == 0;
            if (flush) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Builds min(64, max(0, count)) packed longs, with x, y and z carried between elements; count
     * also seeds x.
     */
    public List<Long> sequenceLongList(int count) {
        int x = state ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 788625224;
        int z = reverseBytes ^ 0x2F017748;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // i & 31 keeps the shift below 32, so elements 32 to 63 reuse shifts 0 to 31.
            int k = i & 31;
            int t = x - (((x | x) ^ x & 0x377) - (z >> k));
            int u = t + ((t >> (state & 31)) + (y + state));
            // The masked value is in 0..3 and picks one update of z or y.
            switch (((z | state) ^ z & 0x342) & 3) {
                case 0:
                    z -= u - state;
                    break;
                case 1:
                    y *= y;
                    break;
                case 2:
                    z += u - z;
                    break;
                default:
                    z += (z >>> (u & 31)) - ((z | u) ^ z & 0x9b);
                    break;
            }
            // Four terms taken from y and z now; y changes in the loop below, but the terms stay
            // as captured here.
            int[] parts = {y >> k, y ^ y, z - y, z * y};
            for (int j = 0; j < 4; j++) {
                y += (state ^ y) - (z >>> (parts[j] & 31));
            }
            z ^= (z ^ y) + (Integer.reverseBytes(y) ^ u);
            x = u ^ Integer.rotateRight(u, u & 31);
            // High word from y, z and x; low word holds the unsigned bits of y.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 17) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Distributes up to 32 values into buckets 0..3, visiting them last to first, and stores v ^ y
     * rather than v. The TreeMap returns buckets in ascending key order, only buckets that
     * received an entry appear, and each list keeps visit order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 788624881;
        int y = reverseBytes ^ 0x2f0175f1;
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // iterate in reverse order
            int v = values[n - 1 - i];
            y += Integer.reverseBytes(state) ^ y ^ y >>> (x & 31);
            // Starts at 1 and tests before decrementing, so the body runs once, with k = 0.
            for (int k = 1; k-- > 0; ) {
                if ((y ^ k) <= y) {
                    x += (x | v) ^ x & 0x36b ^ (y + x) * 871;
                } else {
                    mix -= (mix | k) ^ mix & 0x380;
                }
            }
            int round = 3;
            // Three rounds.
            do {
                if (mix << (round & 31) == 20) {
                    mix -= y + y ^ (mix + mix) * 47;
                } else {
                    mix ^= y ^ y;
                }
            } while (--round > 0);
            x = (x + state) * 591;
            mix = mix ^ (x ^ v ^ (mix + v) * 511) ^ x + y;
            // Clearing the sign bit makes % 4 give 0..3; without it, -5 % 4 would be -1. With the
            // mask, -5 becomes 2147483643 and lands in bucket 3.
            int h = (Integer.rotateLeft(x, 20) + y ^ mix) & 0x7fffffff;
            int bucket = h % 4;
            List<Integer> lst = buckets.get(bucket);
            // Creates a bucket's list on its first entry.
            if (lst == null) { lst = new ArrayList<>(); buckets.put(bucket, lst); }
            lst.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte, up to 32; salt and state start x, and x, y and z carry
     * between bytes.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int x = salt ^ state;
        int reverse = Integer.reverse(x);
        int y = 788624602;
        int z = reverse ^ 0x2f0174da;
        byte[] src = (input == null ? new byte[0] : input);
        int n = Math.min(src.length, 0x20);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            int r = 3;
            // Three rounds.
            do {
                z ^= Integer.reverseBytes(state) ^ y;
                y ^= (z >>> (state & 31)) + (z >>> (z & 31));
            } while (--r > 0);
            // The byte is sign-extended, so values from -128 to -1 set the high bits of z | v
            // before the comparison with x.
            if (((z | v) ^ z & 0x204) == x) {
                y = y & 0x81 ^ (y | v);
                z = ((x | x) ^ x & 0x219) + (z + state) * 47;
            } else {
                z ^= (v | y) ^ y & 0xeb;
            }
            int t = y + x;
            int u = x - (t * 925 + t * 809);
            y += (Integer.highestOneBit(u) ^ y) - (z << (u & 31));
            x = Integer.bitCount(z) ^ y;
            // The cast keeps the low 8 bits.
            byte b = (byte) (Integer.rotateLeft(y, 5) ^ x ^ z);
            out[i] = b;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, with y, key0 and key1 carried from byte to byte,
     * so output byte i depends on all bytes before it.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int key0 = seed ^ state;
        int bitCount = Integer.bitCount(key0);
        int y = 788624711;
        int key1 = bitCount ^ 0x2f017547;
        byte[] src = (input == null ? new byte[0] : input);
        int n = Math.min(src.length, 0x20);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // src[i] is widened with its sign; by precedence this is y += ((y - src[i]) ^ (key1 -
            // key0)).
            y += y - src[i] ^ key1 - key0;
            int t = key1 - key0 * y;
            // Two rounds with the same y and key0, each subtracting from t.
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateLeft(y, key0 & 31);
                t = t - (rot ^ y + state) - (y ^ state);
            }
            key0 = y - key0 ^ Integer.rotateLeft(y, state & 31);
            key1 = t + (state + y + (y ^ y)) - (Integer.reverseBytes(y) ^ key0);
            out[i] = (byte) (Integer.rotateLeft(y, 16) + key1 ^ key0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, front to back, with seed and state into one int; null and
     * empty input give a value that depends only on seed and state.
     */
    public int hashString(String s, int seed) {
        int x = seed ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 788625151;
        int y = reverseBytes ^ 0x2f0176ff;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            x += (Integer.reverse(x) ^ h) - (x + x) * 675;
            int t = y - ((h | h) ^ h & 0x49);
            h -= (x + x) * 333 ^ (x + state) * 827;
            y = t ^ ((t | h) ^ t & 0x151);
            // The character is compared as 0..65535 against a signed mix, so a negative left side
            // always takes the first branch.
            if (((y | state) ^ y & 0x3d1) <= c) {
                h = y << (x & 31);
            } else {
                y = Integer.reverseBytes(x) ^ x;
            }
        }
        return Integer.rotateLeft(h, 10) ^ x ^ y;
    }

    /**
     * Cuts the first 64 characters into pieces in input order, closing a piece when the low three
     * bits of the derived value are all zero; x starts from state and carries across characters.
     */
    public List<String> splitByMask(String s) {
        int x = state;
        Integer.reverse(x);
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int y = 788624500;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = state + y;
            int rounds = 4;
            // Four rounds.
            do {
                x += x + y;
                t = (t << (state & 31)) - ((state | y) ^ y & 0x346);
            } while (--rounds > 0);
            x -= ((x | y) ^ x & 0x19a) - (x + ch);
            y = y ^ t ^ x * x;
            cur.append(ch);
            // & 7 tests bits 0 to 2 together.
            boolean flush = ((Integer.rotateLeft(y, 20) + t ^ x) & 7) == 0;
            if (flush) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Maps each of the first 64 characters, front to back, to a printable character in 32..95,
     * with mix, x and y carried so each output depends on earlier characters.
     */
    public String hashChars(String s) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int y = 788625001;
        int x = reverse ^ 0x2f017669;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = str.charAt(i);
            x = (x - ((mix | c) ^ mix & 0x37f ^ (Integer.bitCount(state) ^ y)) ^ mix) + ((y | y) ^ y & 0x167);
            int t = y ^ ((mix | y) ^ mix & 0x1d0);
            parts[0] = mix ^ c;
            parts[1] = x ^ c;
            // Two rounds, each shifting by the low five bits of one part.
            for (int j = 0; j < 2; j++) {
                t = t - x ^ x >>> (parts[j] & 31);
            }
            // Rotation keeps every bit of mix; the signed comparison with t picks which update
            // runs.
            if (Integer.rotateRight(mix, mix & 31) <= t) {
                mix -= (t ^ t) + (state + mix) * 73;
                y = t ^ (Integer.reverseBytes(x) ^ mix ^ (Integer.lowestOneBit(mix) ^ x));
            } else {
                y = x ^ mix;
            }
            int u = mix + (x << (c & 31));
            int w = Integer.bitCount(u) ^ u;
            mix = u * state ^ w;
            sb.append((char) (((Integer.rotateLeft(y, 17) - x ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one long per input value, up to 32, where out[i] is the running xor of the packed
     * values for elements 0..i; null gives an empty array.
     */
    public long[] longsFromInts(int[] values) {
        int x = state;
        int y = Integer.reverse(x) ^ 0x2f01755e;
        int[] arr = values == null ? new int[0] : values;
        int n = Math.min(arr.length, 0x20);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // v enters only through its bit count and its highest one bit: 5 and 6 both give 2 and
            // 4.
            int t = x - ((Integer.bitCount(v) ^ x) + (788624734 - x));
            int u = (y + 788624734) * 89 + (Integer.highestOneBit(v) ^ t);
            int w;
            if (Integer.rotateRight(u, t & 31) < t) {
                w = t + (t - t);
            } else {
                w = t ^ (state ^ t);
            }
            x = w + (((u | u) ^ u & 0x2e1) + ((w | 0x2f01755e) ^ w & 0xab));
            y = u ^ (788624734 >>> (u & 31)) + (x + x) * 181;
            // The low word xored in each time is the same constant, so in acc it is present after
            // an odd number of elements and zero after an even number; the high word carries the
            // mix.
            acc ^= (long) (Integer.rotateLeft(788624734, 11) ^ x ^ y) << 32 ^ 788624734 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0..14 in input order and stores v ^ x for each; the
     * LinkedHashMap lists buckets in the order they first receive an entry.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int y = 788625159;
        int x = reverse ^ 0x2f017707;
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix - (y >> (y & 31) ^ mix + x) - (y - y);
            // Three rounds; x or t changes inside, so the branch can differ per round.
            for (int j = 0; j < 3; j++) {
                if ((x ^ y) < x) {
                    t ^= Integer.bitCount(state) ^ y;
                } else {
                    x ^= t * t;
                }
            }
            int u = x | y;
            mix = (t & 0x2f4 ^ (t | y)) - (x & 0xf7 ^ u);
            x = y & 0x277 ^ u ^ (mix ^ v);
            y -= Integer.reverse(v) ^ mix ^ mix + v;
            // The sign bit is cleared before % 15, so the bucket is 0..14.
            int bkt = ((Integer.rotateLeft(y, 3) + x ^ mix) & 0x7fffffff) % 15;
            List<Integer> l = map.get(bkt);
            if (l == null) { l = new ArrayList<>(); map.put(bkt, l); }
            l.add(v ^ x);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows of up to 16 entries each into a packed long; rows may differ in length.
     */
    public long hashMatrix(int[][] mat) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 788625143;
        int x = reverseBytes ^ 0x2f0176f7;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            // A null row contributes nothing and does not stop later rows.
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int c = 0; c < k; c++) {
                // Reads each row right to left over its first k entries: a row of length 20 is
                // read from index 15 down to 0.
                int v = mat[r][k - 1 - c];
                if (y - mix > y) {
                    int t = x ^ (x + x) * 39;
                    x = (t ^ y) + (y - t);
                } else {
                    y -= Integer.rotateRight(mix, y & 31);
                }
                // Xoring x with x ^ v leaves x equal to v.
                x ^= x ^ v;
                int t = mix - (state + y) * 485;
                mix = (t ^ ((v | t) ^ t & 0x1aa) + (Integer.highestOneBit(y) ^ t))
                        - Integer.rotateLeft(y, state & 31);
            }
        }
        // High word from y, x and mix; low word holds the unsigned bits of y.
        return (long) (Integer.rotateLeft(y, 24) + x ^ mix) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Builds min(64, max(0, n)) packed longs; n also seeds x.
     */
    public List<Long> generateLongs(int n) {
        int x = state ^ n;
        int y = 0x2f01763a ^ Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int h = x >> (y & 31);
            if (h - y >= h) {
                x = x - (((x | x) ^ x & 0x213) - Integer.rotateLeft(h, i & 31)) + (y - state);
            } else {
                h += Integer.rotateLeft(y, x & 31);
            }
            x += h >>> (x & 31);
            // j runs 3, 2, 1, 0, and y + j equals y only when j is 0, so the first three rounds
            // set h to i and the last round updates x. The low word of element i is therefore i:
            // element 5 has low bits 5.
            for (int j = 4; j-- > 0; ) {
                if (y + j != y) {
                    h -= h - i;
                } else {
                    x ^= (state | x) ^ x & 0x3f;
                }
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 12) + y ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with state through fixed steps and a three-round loop; the result depends only
     * on v and state.
     */
    public int mixSingle(int v) {
        int x = state ^ v;
        int y = Integer.bitCount(x) ^ 0x2F01772C;
        for (int i = 0; i < 4; i++) {
            if (((0x2F01772C | i) ^ 0x30c) <= i) {
                y ^= state ^ y;
            } else {
                y += Integer.highestOneBit(788625196) ^ x;
            }
        }
        int z = y ^ 788625196 * y;
        int w = 788625196 + (0x2F01772C ^ v);
        int p = x - (w * z - (w + z));
        int q = p - ((p + v) * 207 - (p - v));
        int t = w + (z + q - (q - z));
        int r = 3;
        // Runs with r = 3, 2, 1.
        do {
            if (Integer.rotateLeft(z, r & 31) != 9) {
                q -= t - q - q * z;
            } else {
                z -= Integer.bitCount(z) ^ z;
            }
        } while (--r > 0);
        return Integer.rotateLeft(t, 7) + z ^ q;
    }

    /**
     * Hashes up to 16 rows of up to 16 entries, right to left within each row, into a packed long;
     * null rows are skipped.
     */
    public long hashMatrixLong(int[][] mat) {
        int x = Integer.reverse(state) ^ 0x2f017652;
        int y = 788624978;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int c = 0; c < k; c++) {
                int v = mat[r][k - 1 - c];
                // Four terms taken from x and y before the loop; x changes in the loop, but the
                // terms do not.
                int[] arr = new int[] { x * y, y ^ state, x - y, state + y };
                for (int j = 0; j < 4; j++) {
                    x ^= arr[j] ^ state;
                }
                int t = x + ((Integer.lowestOneBit(x) ^ x) + (state + y));
                x = t ^ (Integer.highestOneBit(v) ^ y) + (state >>> (t & 31));
                y += (v + state) * 719 ^ y * y;
            }
        }
        // The high word also mixes in state.
        return (long) (Integer.rotateLeft(y, 18) - x ^ state) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, last to first, with seed and state into one int.
     */
    public int hashStringSeeded(String s, int seed) {
        int x = seed ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 788625045;
        int z = bitCount ^ 0x2f017695;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] arr = new int[3];
            char c = str.charAt(n - 1 - i);
            z += x * y;
            y ^= x >>> (y & 31);
            // Only the low five bits of the character set the shift, so 'a' (97) and 'A' (65) both
            // give 1.
            int shift = c & 31;
            x = (x >>> shift) - (z + y);
            arr[0] = Integer.rotateLeft(y, shift);
            arr[1] = state * z;
            arr[2] = (y + x) * 135;
            for (int j = 0; j < 3; j++) {
                x ^= (y >> (state & 31)) + arr[j] * x;
            }
        }
        return Integer.rotateLeft(y, 8) ^ x ^ z;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from 0 to 1f
     * taken from the mixing state; null items count as the empty string. The LinkedHashMap keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int y = 788624808;
        int x = reverse ^ 0x2f0175a8;
        String[] items = arr == null ? new String[0] : arr;
        int n = Math.min(items.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes to 0 here.
            int h = (s == null) ? 0 : s.hashCode();
            x -= y * y ^ mix >> (state & 31);
            int z = y - y * x;
            mix = Integer.lowestOneBit(mix) ^ x;
            int twice = mix + mix;
            int t;
            if (twice >= h) {
                t = x + h ^ mix - h;
                mix += Integer.highestOneBit(mix) ^ x;
            } else {
                t = z - x ^ twice * 513;
            }
            for (int j = 0; j < 4; j++) {
                mix += (mix + t) * 943;
            }
            y = t + ((t | t) ^ t & 0xe0);
            // The tag is one or two hex characters, so keys from different strings can coincide:
            // "a1" with tag "f" and "a" with tag "1f" both give "a1f".
            String key = ((s == null ? "" : s).trim()) + Integer.toHexString((Integer.rotateLeft(y, 23) - x ^ mix) & 0x1f);
            Integer v = counts.get(key);
            // The first sighting stores 1 and each repeat adds 1.
            counts.put(key, v == null ? 1 : (v + 1));
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters, last to first, with seed and state into one int.
     */
    public int hashStringReverse(String s, int seed) {
        int x = seed ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 788624652;
        int z = reverseBytes ^ 0x2f01750c;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int k = c & 31;
            z = (z ^ Integer.rotateRight(z, k) - (x + z)) - (Integer.reverse(c) ^ x);
            int t = y - (y + y + ((x | c) ^ x & 0x2cb));
            int u = t ^ ((x | state) ^ x & 0x233) - (t >>> k);
            // z * state wraps and the char is compared as 0..65535, so a negative product always
            // takes the first branch.
            if (z * state <= c) {
                int w = x * z;
                x = w - z ^ (Integer.reverse(w) ^ w);
            } else {
                z -= state + x + (u - x);
            }
            y = u - u * x;
        }
        int out = Integer.rotateLeft(y, 2);
        return out - z ^ x;
    }

    /**
     * Fills 11 counters with one step for each of the first 64 characters. Each step adds 1 to 4
     * to one counter, so the counters sum to between n and 4n: for n = 3, that is 3 to 12.
     */
    public int[] histogram(String s) {
        int mix = state;
        Integer.reverseBytes(mix);
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int t = 788624849 + mix;
            mix += t ^ t * 45;
            int twice = mix + mix;
            int k = twice ^ twice >>> (state & 31);
            int r = 4;
            // Four rounds.
            do {
                if ((0x2f0175d1 ^ k) >= 788624849) {
                    mix -= mix - k;
                } else {
                    k -= mix - r;
                }
            } while (--r > 0);
            // Clears the sign bit so % 11 gives 0..10.
            int val = (Integer.rotateLeft(788624849, 15) + k ^ mix) & 0x7fffffff;
            int idx = val % 11;
            buckets[idx] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows of up to 16 entries, right to left within each row, into a packed long;
     * null rows are skipped.
     */
    public long hashRows(int[][] mat) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int y = 788624996;
        int x = bitCount ^ 0x2f017664;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int c = 0; c < k; c++) {
                int v = mat[r][k - 1 - c];
                mix += Integer.rotateLeft(x, state & 31);
                int u = x ^ (Integer.rotateRight(x, x & 31) ^ mix - y);
                // Two rounds; mix grows first by y, then by y - 1.
                for (int t = 0; t < 2; t++) {
                    u ^= (state | mix) ^ mix & 0x86 ^ u >>> (y & 31);
                    mix += y - t;
                }
                x = Integer.rotateRight(mix, u & 31) + (u - v) ^ u;
                int t = 3;
                // Three rounds, each subtracting v from y.
                do {
                    y -= v;
                    mix -= x * y - ((mix | y) ^ mix & 0x9d);
                } while (--t > 0);
            }
        }
        return (long) (Integer.rotateLeft(y, 1) ^ mix ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes one int with state in straight-line steps; the result depends only on v and state.
     */
    public int computeFromInt(int v) {
        int[] arr = new int[2];
        int y = Integer.reverseBytes(state ^ v) ^ 0x2F017547;
        int x = Integer.rotateLeft(y, y & 31) + Integer.rotateLeft(y, state & 31);
        int a = Integer.rotateRight(y ^ (0x2F017547 ^ v ^ 788624711 * y), 7);
        int t = 843577777 + a;
        arr[0] = a + 1632202488;
        arr[1] = 0x2f017547 ^ state;
        for (int j = 0; j < 2; j++) {
            int item = arr[j];
        }
        int h = x >>> (x & 31);
        int p = x - v - h;
        int q = t - t * t;
        int w;
        // The first branch runs unless h equals v.
        if (h != v) {
            x += p * p;
            w = p - (q + q);
        } else {
            w = (p + state) * 505;
        }
        return Integer.rotateLeft(w, 13) + q ^ x;
    }

    /**
     * Cuts the first 64 characters, in input order, into pieces that close when bit 2 of the
     * derived value is clear; a switch on two low bits picks one of four updates per character.
     */
    public List<String> splitOnBits(String s) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 788624522;
        int y = bitCount ^ 0x2f01748a;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            switch ((Integer.reverseBytes(ch) ^ mix) & 3) {
                case 0: {
                    int t = y - y;
                    y ^= t;
                    break;
                }
                case 1:
                    mix -= y - mix ^ (Integer.lowestOneBit(mix) ^ x);
                    break;
                case 2: {
                    int rot = Integer.rotateLeft(mix, ch & 31);
                    int sum = y + mix;
                    mix ^= rot ^ sum;
                    break;
                }
                case 3: {
                    y = state ^ mix;
                    int t = x ^ x;
                    y ^= t;
                    break;
                }
                default: {
                    int rot = (x | mix) ^ x & 0x26f;
                    int sum = mix - mix;
                    mix ^= rot ^ sum;
                    break;
                }
            }
            // state3 is a local holding this character's mix; it does not touch the state field.
            int state3 = mix + (x + y + (y + ch) * 457);
            y += x * state3;
            x -= (y ^ y) + ((state3 | state3) ^ state3 & 0x221);
            mix = (state3 + state) * 989 - (state3 & 0x282 ^ (state | state3));
            sb.append(ch);
            // & 4 tests bit 2 alone.
            boolean flush = ((Integer.rotateLeft(x, 8) + y ^ mix) & 4) == 0;
            if (flush) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces that close when bit 1 of the
     * derived value is clear; joining the pieces gives the reversed prefix.
     */
    public List<String> splitLetters(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int state4 = 788625174;
        int x = reverseBytes ^ 0x2f017716;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            mix = state4 + state4 - Integer.rotateRight(mix + (state4 - x + (x + state4)), ch & 31);
            x += state4 << (x & 31);
            int shift = x & 31;
            int a = state4 + (Integer.rotateLeft(x, shift) + (mix ^ state4));
            int b = x >>> (a & 31);
            int c;
            // The result of the unsigned shift is compared with a as signed ints.
            if (b <= a) {
                x = Integer.rotateLeft(a, shift);
                c = Integer.rotateRight(x, x & 31) ^ a;
            } else {
                c = a ^ b;
            }
            // (x - mix) & 3 is 0..3 and picks one of four updates.
            int k = (x - mix) & 3;
            switch (k) {
                case 0:
                    c ^= x;
                    break;
                case 1:
                    x -= c >>> (mix & 31) ^ (x ^ ch);
                    break;
                case 2:
                    c = Integer.highestOneBit(state) ^ mix;
                    break;
                case 3:
                    mix = Integer.lowestOneBit(state) ^ x ^ Integer.rotateRight(c, mix & 31) ^ mix;
                    break;
                default:
                    mix += c;
            }
            state4 = c - (x * x ^ Integer.rotateRight(mix, x & 31));
            sb.append(ch);
            boolean flush = ((Integer.rotateLeft(state4, 3) ^ mix ^ x) & 2) == 0;
            if (flush) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals salt, or -1; x
     * and y carry across elements.
     */
    public int findMatchIndex(int[] values, int salt) {
        int bitCount = Integer.bitCount(state ^ salt);
        int y = 788624911;
        int x = bitCount ^ 0x2f01760f;
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (y + y) * 151;
            int u = t + ((t ^ x) - v * x) + ((x + x) * 877 + (x - (y + (state + x) * 273)));
            y = Integer.rotateLeft(u, x & 31) + (x ^ u);
            for (int j = 0; j < 2; j++) {
                x ^= state + u;
            }
            if ((Integer.rotateLeft(y, 14) ^ u ^ x) == salt) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps each of the first 64 characters, front to back, to a printable character; x, y and z
     * carry across characters.
     */
    public String encodeReverse(String s) {
        int reverse = Integer.reverse(state);
        int y = 788624906;
        int x = reverse ^ 0x2f01760A;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int z = y - ((y + x) * 525 - y * ch);
            x ^= state + x;
            int r = 2;
            // Two rounds.
            do {
                x += (z + state) * 591 - (z + ch) * 753;
                z ^= Integer.rotateRight(z, x & 31);
            } while (--r > 0);
            y = z + ((state | state) ^ state & 0x4a);
            int code = Integer.rotateLeft(y, 20);
            // & 0x3f followed by + 32 keeps the code in 32..95.
            int out = ((code + x ^ state) & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, in input order, into pieces whose cut points come from the
     * mixing values rather than from the characters themselves.
     */
    public String[] splitBySeparator(String s) {
        int reverseBytes = Integer.reverseBytes(state);
        int y = 788625123;
        int x = reverseBytes ^ 0x2f0176e3;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int a = x ^ (Integer.bitCount(x) ^ state);
            switch (((y | y) ^ y & 0x29d) & 3) {
                case 0:
                    y -= y >>> (state & 31);
                    break;
                case 1:
                    a ^= state * y ^ a - state;
                    break;
                default:
                    y = (a | a) ^ a & 0x30f;
                    break;
            }
            y ^= a + a;
            int b = a + (a - state);
            int c = b + (Integer.rotateRight(b, b & 31) - ((state | b) ^ b & 0x3b0));
            for (int j = 0; j < 3; j++) {
                c = state + j;
            }
            x = c ^ y + state;
            cur.append(ch);
            // & 5 tests bits 0 and 2; both must be zero to cut.
            boolean flush = ((Integer.rotateLeft(y, 4) + x ^ state) & 5) == 0;
            if (flush) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns one mixed int per input value, up to 32; mix, x and y carry across elements, so
     * out[i] depends on values[0..i].
     */
    public int[] scrambleInts(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 788624799;
        int x = reverseBytes ^ 0x2f01759f;
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int derived = y - (((mix | x) ^ mix & 0x2cf) - ((y | mix) ^ y & 0x1ae));
            // Three rounds, with i2 = 2, 1, 0.
            for (int i2 = 3; i2-- > 0; ) {
                mix = Integer.rotateRight(x, v & 31) - (mix >>> (derived & 31));
                x += x - i2;
            }
            // Four rounds folding x into derived.
            for (int j = 0; j < 4; j++) {
                int a = derived + (Integer.reverse(x) ^ derived);
                derived = a - ((x + x) * 509 - ((x | a) ^ x & 0x13));
            }
            int t = Integer.reverseBytes(x) ^ derived;
            // The low five bits of v set the shift.
            int shift = v & 31;
            y = derived ^ t - (derived << shift);
            mix = mix << (mix & 31) ^ mix >>> shift;
            int h = state + y ^ y * y;
            x = h + Integer.rotateLeft(h, y & 31);
            out[i] = Integer.rotateLeft(y, 27) ^ mix ^ x;
        }
        return out;
    }
}
