/*
 * Turns inputs of many kinds (int pairs, strings, byte, int, long and double arrays, int matrices,
 * token arrays and a string map) into repeatable mixed outputs. Each method keeps three int state
 * words, drives them with shifts, rotations, wrapping multiplies and XORs, and derives each output
 * item from a final rotate-and-XOR of that state. Every method starts its state from the public
 * seed field plus fixed constants and then folds in its input piece by piece. Input is capped at
 * 64 characters, 32 array elements, 16 by 16 matrix cells or 64 sequence items, and null inputs
 * count as empty, so each call does bounded work. Methods share nothing but seed and never call
 * one another, so call order does not matter; mixWithHasher also depends on what Hasher.mixInt
 * returns.
 */
package app.hash145;

import app.hash41.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Declares no constructor, so new HashMixer5() starts with the default seed, and the only
 * per-instance data is the two fields below.
 */
public final class HashMixer5 {
    /**
     * Every method reads this as part of its starting state, and many use seed & 31 as a shift or
     * rotation amount; with the default 615875 that mask is 3. No method assigns it, so outputs
     * change only when a caller does. Methods read it several times within one call, so a change
     * made from another thread during a call affects the rest of that call.
     */
    public int seed = 615875;

    public final long tag = 379078605L;

    /**
     * Combines x, y and seed into v, then runs two rounds that either add 2w to v when w squared
     * equals v, or fold the byte-reversed v into w. All arithmetic wraps modulo 2^32. x also
     * enters on its own later, so swapping x and y can change the result even though v is
     * symmetric.
     */
    public int mixPair(int x, int y) {
        int v = y ^ x ^ seed;
        int w = Integer.bitCount(v) ^ 0x16984902;
        for (int i = 0; i < 2; i++) {
            if (w * w == v) {
                v += w + w;
            } else {
                w ^= Integer.reverseBytes(v) ^ v;
            }
        }
        int h = w + (Integer.reverse(w) ^ v);
        int k = v ^ 379078656 - Integer.rotateRight(h, seed & 31);
        int m = 379078914 + k * 379078914;
        // k * h can overflow, so the branch is chosen on the wrapped product and can flip for
        // large values.
        if (k * h >= h) {
            k = (h + m) * 877 + ((m | h) ^ m & 453);
        } else {
            h = Integer.rotateLeft(h, seed & 31) + ((k | x) ^ k & 586);
        }
        int acc = k + (Integer.rotateLeft(m, k & 31) + (k + m));
        // + binds before ^, so the rotated sum is XORed with acc and h afterwards; rotating by 29
        // carries the low bits of the mixed value to the top.
        return Integer.rotateLeft(m + ((x + h) * 301 ^ (Integer.lowestOneBit(acc) ^ h)), 29) ^ acc ^ h;
    }

    /**
     * Produces one printable character per input character. It reads at most the first 64
     * characters but consumes them from the last one back to the first, so the result has length
     * min(s.length(), 64), and a null or empty string gives an empty string.
     */
    public String digestText(String s) {
        int a = seed;
        int b = 379078697;
        int c = Integer.reverseBytes(a) ^ 0x16984829;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // & binds before ^, so (a | a) ^ a & 235 equals a with the bits of 235 cleared; the
            // current char is then added into b.
            b += ((a | a) ^ a & 235) + ch;
            a += b * a;
            int d;
            if (c - a > b) {
                b += c * c;
                d = Integer.rotateLeft(c, c & 31);
            } else {
                d = b ^ c ^ b + a;
            }
            a += d;
            for (int r = 0; r < 2; r++) {
                c = c ^ (a + c) * 547 ^ (c ^ a);
                a -= (a | a) ^ a & 5;
            }
            a = a - (c ^ Integer.bitCount(seed));
            // Six bits of the mixed state plus 32 map each output char into 32..95. A masked value
            // of 0 gives a space and 63 gives an underscore.
            sb.append((char)(((Integer.rotateLeft(b, 1) - c ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Same output shape and length rule as digestText, but characters are consumed first to last,
     * and each char is folded into the state four times before its output char is taken.
     */
    public String digestChars(String s) {
        int a = seed;
        int b = 379079436;
        int c = Integer.reverse(a) ^ 0x16984b0c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int r = 0; r < 4; r++) {
                if ((seed ^ b) != c) {
                    b -= c ^ ch;
                } else {
                    a += Integer.rotateRight(c, c & 31) - a * c;
                }
            }
            int out = a ^ ch ^ Integer.rotateLeft(c, a & 31);
            b = b ^ (ch + out ^ (Integer.lowestOneBit(b) ^ out));
            c += c * b + out * 299;
            // << binds before ^, and Java uses only the low five bits of a shift count, so seed &
            // 31 keeps the shift in 0..31; with the default seed, c is shifted left by 3 here.
            b = b ^ c << (seed & 31);
            a = out + (b - out);
            sb.append((char)(((Integer.rotateLeft(b, 20) + c ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns n values with n clamped to 0..64, so a negative n gives an empty list and any n
     * above 64 gives 64 items. n is also XORed into the starting state, so lists for different n
     * start from different states.
     */
    public List<Long> longSequence(int n) {
        int a = seed ^ n;
        int b = 379079493;
        int c = Integer.reverseBytes(a) ^ 0x16984b45;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            a = b + b + (Integer.bitCount(a) ^ c);
            for (int r = 3; r > 0; r--) {
                if ((a + b) * 337 != r) {
                    int rot = a & 31;
                    b -= (c >>> rot) + Integer.rotateLeft(a, rot);
                } else {
                    a -= (c << (r & 31)) + ((seed | a) ^ a & 184);
                }
            }
            int sh = b & 31;
            Integer.rotateRight(c, sh);
            for (int r = 0; r < 2; r++) {
                c += seed + b + (c << sh);
            }
            c += Integer.lowestOneBit(c) ^ b;
            b += a - seed + (c - seed);
            // Packs two ints into one long. << and & both bind before ^, so the cast mixed value
            // fills the high 32 bits and b, masked to an unsigned value, fills the low 32 bits
            // without its sign spreading into the high half. The other long-returning methods pack
            // their results the same way.
            out.add((long) (Integer.rotateLeft(b, 4) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, consumed last to first, after XORing seed2 into the
     * instance seed to form a. a is never updated in the loop and is applied again in the return.
     * A null or empty string skips the loop, so only the starting state is hashed.
     */
    public int hashStringSeeded(String s, int seed2) {
        int a = seed2 ^ seed;
        int b = 379079411;
        int c = Integer.reverse(a) ^ 0x16984af3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int r = 0; r < 2; r++) {
                b = b ^ c * a - ((c | a) ^ c & 28) ^ (c + a) * 491;
            }
            c ^= c - ch ^ seed * c;
            int d = b - (b * b + (b >>> (c & 31)));
            b = d - ((d | c) ^ d & 139);
        }
        return Integer.rotateLeft(b, 27) + c ^ a;
    }

    /**
     * Emits one char in 32..95 per input char, reading the first 64 characters in reverse. b and a
     * absorb the char before the output step, so each char affects its own output char as well as
     * all later ones.
     */
    public String encodeText(String s) {
        int a = seed;
        int b = 379079181;
        int c = Integer.bitCount(a) ^ 0x16984a0d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k);
            b -= a + ch - (b - b);
            a = ((a ^ a + c - ((c | seed) ^ c & 813)) + ch) * 547 + c * b;
            Integer.bitCount(seed);
            for (int r = 0; r < 4; r++) {
                a ^= Integer.rotateLeft(b, c & 31);
            }
            sb.append((char)(((Integer.rotateLeft(b, 14) ^ a ^ c) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns 11 counters. For each of up to 64 characters, read last to first, one bucket 0..10
     * is picked and raised by (c & 3) + 1, so the counters sum to between n and 4n.
     */
    public int[] bucketCounts(String s) {
        int a = seed;
        int b = 379079333;
        int c = Integer.reverse(a) ^ 0x16984aa5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = (a + c) * 83;
            int e = b - c * c;
            int f = d + ((e + e) * 683 + d * e);
            int g = e ^ e * c - f * c;
            b = g + ((Integer.highestOneBit(ch) ^ g) + ((c | f) ^ c & 55));
            a = f - ((ch ^ c) + ((b | c) ^ b & 491));
            // Clearing the sign bit with 0x7fffffff before % 11 keeps the index in 0..10; a
            // negative operand would give a negative remainder and an out-of-bounds index.
            cnt[((Integer.rotateLeft(b, 11) - c ^ a) & 0x7fffffff) % 11] += (c & 3) + 1;
        }
        return cnt;
    }

    /**
     * Encodes up to 64 characters, read back to front, into chars 32..95. Each char gets three c
     * and a updates, a char-dependent step and four conditional b updates.
     */
    public String encodeTextAlt(String s) {
        int a = seed;
        int b = 379079550;
        int c = Integer.reverse(a) ^ 0x16984b7e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                a = a - Integer.rotateLeft(c, b & 31);
                c = c - (Integer.bitCount(a) ^ a);
            }
            a = a + Integer.rotateLeft(c, b & 31) + (((c | b) ^ c & 113));
            a = a - (c * a - (c - ch));
            for (int k = 0; k < 4; k++) {
                // The product wraps before the compare, so overflow decides the branch. b changes
                // only in the first branch and a only in the second, which changes the test for
                // later rounds.
                if ((a + b) * 457 > 8) {
                    b = b + (a ^ ch);
                } else {
                    a += Integer.reverse(seed) ^ b;
                }
            }
            b = (b ^ seed + b) * c ^ ch + c;
            sb.append((char)(((Integer.rotateLeft(b, 29) - c ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes x, y and seed into one int. x also enters the three b rounds directly through c ^ x,
     * so the result is not symmetric in x and y.
     */
    public int mixTwo(int x, int y) {
        int a = y ^ x ^ seed;
        int b = 379079421;
        int c = Integer.bitCount(a) ^ 0x16984afd;
        Integer.rotateRight(379079421, 29);
        Integer.reverse(seed);
        Integer.bitCount(c);
        for (int i = 0; i < 4; i++) {
            a ^= a + 379079421 ^ a - a;
        }
        for (int r = 2; r >= 0; r--) {
            b ^= (c ^ x) - (Integer.reverseBytes(b) ^ a);
            c = ((c | a) ^ a & 553) + (b - r);
        }
        // >> is an arithmetic shift, so a negative a fills with ones; the amount c & 31 stays
        // within 0..31.
        int d = a + (a >> (c & 31));
        int sh = d & 31;
        int e = c ^ c ^ Integer.rotateRight(d, sh) ^ b;
        return Integer.rotateLeft(e, 17) + (c ^ e >> sh) ^ d;
    }

    /**
     * Derives f, g and h from x, y and seed, then returns the greatest common divisor of two
     * positive longs built from |x|, |y| and the low bytes of f and h, XORed with a final mixing
     * value.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 379079365;
        int c = Integer.reverse(a) ^ 0x16984ac5;
        // Rotating a constant by seed & 31 and keeping two bits gives a value from 0 to 3 that
        // depends only on seed, not on x or y, so every call on one instance takes the same case.
        switch (Integer.rotateRight(379079365, seed & 31) & 3) {
            case 0:
                a = c - a;
                break;
            case 1:
                a ^= c - seed - (a + 379079365);
                break;
            case 2:
                c = a ^ x;
                break;
            case 3:
                a = seed ^ 0x16984ac5;
                break;
            default:
                a -= 1144620135;
                break;
        }
        int d;
        if (((a | x) ^ a & 941) != 379079365) {
            b = (0x16984ac5 | seed) ^ 69;
            d = c * x;
        } else {
            d = a - 379079365;
        }
        int e = a ^ d;
        int f = e - ((e | e) ^ e & 193);
        int g = b - c ^ Integer.rotateLeft(f, b & 31);
        int h = (b >> (g & 31)) + (b ^ f);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative. Adding (f
        // & 255) + 1 makes p at least 1, and q is built the same way, so the loop starts with q
        // nonzero.
        long p = Math.abs((long) x) + (f & 255) + 1L;
        long q = Math.abs((long) y) + (h & 255) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            // Trace with p = 6 and q = 12: t = 6 gives p = 12, q = 6; then t = 0 gives p = 6, q =
            // 0. The loop ends with p holding the gcd, 6.
            long t = p % q;
            p = q;
            q = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mixing value
        // sets all upper 32 bits of the result. + binds before ^, giving f ^ (rotated h + g).
        return p ^ (f ^ Integer.rotateLeft(h, 30) + g);
    }

    /**
     * Scans at most the first 32 values, updating the state from each one, and records i whenever
     * the derived value equals needle. Later matches overwrite earlier ones, so the result is the
     * last matching index, or -1 when nothing matches or values is null or empty.
     */
    public int findMatchFirst(int[] values, int needle) {
        int a = seed ^ needle;
        int b = 379079108;
        int c = Integer.reverseBytes(a) ^ 0x169849c4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            c ^= Integer.rotateRight(b, a & 31) ^ b - v;
            b += v ^ a;
            // The wrapped product keeps two bits, so one of three branches runs; values 2 and 3
            // share the default.
            switch (b * c & 3) {
                case 0:
                    c += Integer.rotateLeft(c, c & 31);
                    break;
                case 1:
                    a ^= c + a;
                    break;
                default:
                    a -= Integer.highestOneBit(seed) ^ b;
                    break;
            }
            a += a + c ^ Integer.rotateLeft(b, seed & 31);
            // needle is compared with a value derived from the state, not with values[i], so a
            // match depends on every earlier element too.
            if ((Integer.rotateLeft(b, 22) - c ^ a) == needle) out = i;
        }
        return out;
    }

    /**
     * Same contract as findMatchFirst: the last index among the first 32 whose derived value
     * equals needle, else -1. needle also seeds a and c, so the same array can match at different
     * positions for different needles.
     */
    public int findMatchIndex(int[] values, int needle) {
        int a = seed ^ needle;
        int b = 379078999;
        int c = Integer.reverseBytes(a) ^ 0x16984957;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (a != b) {
                c += c ^ a;
            } else {
                a -= (b | a) ^ b & 562;
            }
            int d = a - Integer.rotateLeft(c, b & 31);
            int e = d >> (d & 31) ^ (b - b * c ^ c);
            a = e << (e & 31);
            b = e ^ c + a;
            if ((Integer.rotateLeft(b, 21) + c ^ a) == needle) out = i;
        }
        return out;
    }

    /**
     * Same length rules and packing as longSequence. The loop index also enters b through e *
     * index, so the position in the list feeds into each value.
     */
    public List<Long> longSequenceB(int n) {
        int a = seed ^ n;
        int b = 379079257;
        int c = Integer.reverse(a) ^ 0x16984a59;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int index = 0; index < total; index++) {
            int d = b - ((a ^ seed) + b * b);
            a ^= (seed + d) * 361 + (Integer.lowestOneBit(a) ^ d);
            int e;
            if (a - c != 9) {
                a += Integer.rotateLeft(a, a & 31) ^ c * a;
                e = d - (Integer.bitCount(c) ^ d ^ (d ^ d));
            } else {
                e = (d >>> (d & 31)) + ((a | c) ^ a & 914);
            }
            b = e - (Integer.highestOneBit(c) ^ e ^ e * index);
            out.add((long) (Integer.rotateLeft(b, 31) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Straight-line mixing with no branches that depend on the input. x and y enter only through x
     * ^ y, so mixPairB(5, 3), mixPairB(3, 5) and mixPairB(6, 0) all return the same value, since 5
     * ^ 3 is 6.
     */
    public int mixPairB(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x169848ff;
        Integer.lowestOneBit(a);
        for (int r = 0; r < 2; r++) {
            b ^= Integer.reverse(a) ^ 0x813826fe;
        }
        int c = b - ((379078911 + b) * 499 - (a + 379078911));
        int d = a ^ c;
        int e = c + (379078911 + seed);
        int f = e ^ e - 379078911 - e * seed;
        int g = d + d * f;
        // - binds before ^, so the return XORs g with the rotated constant minus the bracketed
        // term.
        return g ^ Integer.rotateLeft(379078911, 2) - (f ^ (f << (seed & 31) ^ (g + 379078911) * 257));
    }

    /**
     * Returns a new array of min(length, 32) bytes, each mixed from the input byte and a state
     * driven by salt, seed and all earlier bytes. Null data gives an empty array, and bytes past
     * index 31 are dropped.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int b = 379078652;
        int c = Integer.reverse(a) ^ 0x169847fc;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            for (int r = 0; r < 4; r++) {
                c += a * c + seed * a;
            }
            // v is a signed byte, so v & 31 uses the low five bits of its sign-extended value; for
            // v = -1 the shift is 31.
            c ^= (seed ^ c) + (c >> (v & 31));
            b -= (c | b) ^ c & 165;
            int d = a + (v * b ^ c + a);
            for (int r = 0; r < 2; r++) {
                b += (b + b) * 159;
                c += d + b + ((seed | c) ^ c & 973);
            }
            a = d - d * b;
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 15) ^ a ^ c);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into the three state words and returns them packed as in
     * longSequence. A null or empty array returns the packed starting state.
     */
    public long foldLongs(long[] data) {
        int a = seed;
        int b = 379079493;
        int c = Integer.reverseBytes(a) ^ 0x16984b45;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // >>> binds before ^, so each long becomes its high half XORed with its low half. For
            // v = 0x100000001L this gives 0, so some distinct longs reduce to the same int.
            int lo = (int) (v ^ v >>> 32);
            int d = b + (a + a) * 935;
            int rot = Integer.rotateRight(d, seed & 31);
            int e = c + (rot + (c << (seed & 31)));
            int f = d - (e >>> (seed & 31));
            b = f + ((f | seed) ^ f & 993);
            for (int r = 0; r < 2; r++) {
                e += e + b - (e << (a & 31));
                a ^= b * e;
            }
            // lo enters the state only in this branch. In the other branch the iteration advances
            // the state without reading the element.
            if (((a | e) ^ a & 778) <= 12) {
                int g = e + a - (a + b);
                e = g + (lo + g) * 625;
            } else {
                b = b - e + (b + e) * 427;
            }
            c = e + (e << (e & 31));
        }
        return (long) (Integer.rotateLeft(b, 26) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * As in foldLongs, each long is reduced to its high half XOR its low half, here XORed into a
     * together with the bit-reversed c. The three words are packed the same way at the end.
     */
    public long foldLongsB(long[] data) {
        int a = seed;
        int b = 379079538;
        int c = Integer.reverseBytes(a) ^ 0x16984b72;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            a ^= Integer.reverse(c) ^ (int) (v ^ v >>> 32);
            for (int r = 0; r < 2; r++) {
                // b is replaced, not adjusted: it becomes c shifted right without sign by b's
                // previous low five bits.
                b = c >>> (b & 31);
                c ^= Integer.bitCount(seed) ^ b;
            }
            int d = b - ((a + c) * 921 + (b >> (a & 31)));
            b = d ^ (seed ^ d ^ d - seed);
        }
        return (long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Maps one int through several words derived from seed ^ x, a two-bit selector d + e that
     * picks one of three adjustments (2 and 3 share the default), and a final rotate, subtract and
     * XOR.
     */
    public int tweakInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x16984b9a;
        int c = (b ^ b) - ((0x16984b9a | x) ^ 258);
        // Shifts bind before ^, and a >> 26 keeps the top six bits with sign extension, so that
        // term lies in -32..31 before it is XORed with c minus the constant.
        int d = 379079578 + (a >> 26 ^ c - 379079578);
        int e = c - (c * x - x * d);
        int f = a + (d + a - e * e);
        switch (d + e & 3) {
            case 0:
                e -= (d | f) ^ d & 594 ^ ((f | f) ^ f & 522);
                break;
            case 1:
                f -= f + f;
                break;
            default:
                d += (e + f) * 431 + (d ^ d);
        }
        return Integer.rotateLeft(d, 7) - e ^ f;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces; after each char is
     * appended, a state bit decides whether the piece closes. The pieces concatenate back to the
     * first min(length, 64) characters, none is empty, and a null or empty string gives an empty
     * array.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int b = 379078645;
        int c = Integer.reverseBytes(a) ^ 0x169847f5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rot = Integer.rotateLeft(b, a & 31);
            int d = c * rot + rot * seed;
            b = rot - (rot + seed) * 473;
            c -= c >> (seed & 31);
            switch ((d ^ ch) & 3) {
                case 0:
                    a = d ^ b * seed + (seed + c) * 305;
                    break;
                case 1:
                    a = d - (seed * c ^ b << (d & 31));
                    break;
                default:
                    a = d & 197 ^ (seed | d);
                    break;
            }
            sb.append(ch);
            // Only bit 0 of the mixed value decides the cut, so a single char can form a piece on
            // its own.
            if (((Integer.rotateLeft(b, 27) - c ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut closed. The length check keeps an empty string out
        // of the result when the last char already ended a piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(length, 32) ints in input order. Each output i comes from values[i] and the
     * state left by all earlier values, and no element is moved to another position.
     */
    public int[] shuffleInts(int[] values) {
        int a = seed;
        int b = 379078885;
        int c = Integer.reverse(a) ^ 0x169848e5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = c + ((c | c) ^ c & 301 ^ (seed + a) * 369);
            b = a << (seed & 31);
            int[] ring = new int[] { seed * a, Integer.rotateRight(d, v & 31), v * b };
            for (int r = 0; r < ring.length; r++) {
                // The right side already contains b, so each round sets b to the byte-reversed
                // ring entry; after the loop b holds the byte-reversed third slot, v times the
                // shifted a.
                b ^= Integer.reverseBytes(ring[r]) ^ b;
            }
            b = b * a ^ d * a;
            c = d ^ (b ^ a) + (Integer.bitCount(seed) ^ d);
            out[i] = Integer.rotateLeft(b, 5) ^ a ^ c;
        }
        return out;
    }

    /**
     * Maps one int through four multiply-and-XOR rounds on c and a final rotate-and-subtract; only
     * seed and x feed it.
     */
    public int mixOne(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x16984b80;
        int c = x + a ^ seed + b ^ b;
        Integer.highestOneBit(a);
        Integer.rotateRight(379079552, c & 31);
        for (int r = 0; r < 4; r++) {
            c ^= (a + c) * 613;
        }
        int d = c + 379079552;
        if (Integer.rotateRight(c, d & 31) != 379079552) {
            d ^= c - c;
        } else {
            d = (Integer.bitCount(d) ^ c) + (d << (c & 31));
        }
        return d - Integer.rotateRight(c, seed & 31) ^ Integer.rotateLeft(379079552 - (c ^ d), 13) + c;
    }

    /**
     * First derives one int per input value from the evolving state, then sorts those derived
     * values. The caller's array is only read, and the output holds derived numbers, not the
     * inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = 379078937;
        int c = Integer.reverseBytes(a) ^ 0x16984919;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (b | b) ^ b & 696 is b with the bits of 696 cleared. 696 has its two low bits clear,
            // so the selector equals b & 3, and the default handles 3.
            switch (((b | b) ^ b & 696) & 3) {
                case 0:
                    a = b ^ v;
                    break;
                case 1:
                    a -= b - a - b * a;
                    break;
                case 2:
                    a ^= Integer.reverseBytes(c) ^ c;
                    break;
                default:
                    c = c & 304 ^ (c | c);
                    break;
            }
            int sh = v & 31;
            b = c << sh;
            int d = c + (c + b - (seed ^ c)) + Integer.rotateLeft(a, sh);
            c = d - (Integer.rotateRight(d, seed & 31) ^ v + b);
            a = Integer.rotateLeft(b, c & 31);
            out[i] = Integer.rotateLeft(b, 26) ^ a ^ c;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int j = i - 1;
            int key = out[i];
            // Strict comparisons stop at equal keys, so equal values keep their relative order;
            // descending flips which neighbour moves.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // Ascending trace on [3, 1, 2]: key 1 shifts 3 right, giving [1, 3, 2]; key 2 shifts 3
            // again, giving [1, 2, 3].
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same output shape as mixBytes (one byte per input byte, at most 32) with x in place of salt.
     * b grows by b - seed every step whatever the data.
     */
    public byte[] mixBytesB(byte[] data, int x) {
        int a = x ^ seed;
        int b = 379078716;
        int c = Integer.bitCount(a) ^ 0x1698483c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int d = c ^ (b ^ b) + (seed + c) * 707;
            for (int r = 0; r < 4; r++) {
                d -= (d | d) ^ d & 604;
                a += b >>> (d & 31);
            }
            for (int r = 2; r >= 0; r--) {
                if (Integer.rotateRight(d, r & 31) != b) {
                    d ^= ((a | a) ^ a & 728) + (d >> (b & 31));
                } else {
                    d += seed + a ^ d - b;
                }
            }
            c = d - (v + a ^ (d ^ v));
            b += b - seed;
            out[i] = (byte) (Integer.rotateLeft(b, 10) ^ a ^ c);
        }
        return out;
    }

    /**
     * Short byte mixer: each byte enters c through masked OR steps, and a follows c. b is set once
     * before the loop and then only read, so it acts as a fixed XOR mask on every output byte.
     */
    public byte[] mixBytesC(byte[] data, int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a);
        int c = 379079304;
        b ^= 0x16984a88;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            a = a - (c + seed) * 377;
            c = c + ((v | c) ^ c & 890);
            c = c - ((c | seed) ^ c & 655);
            a = a - c;
            a = a + ((c | a) ^ c & 143);
            // & 255 keeps the low byte before the cast, the same eight bits the byte cast keeps.
            out[i] = (byte)((Integer.rotateLeft(c, 15) ^ a ^ b) & 255);
        }
        return out;
    }

    /**
     * Like bucketCounts but with 7 buckets and characters read first to last; each char adds 1 to
     * 4 to one counter.
     */
    public int[] histogram(String s) {
        int a = seed;
        int b = 379079027;
        int c = Integer.bitCount(a) ^ 0x16984973;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a = a + Integer.rotateLeft(a, c & 31);
            for (int r = 1; r > 0; r--) {
                c = c ^ ((seed | b) ^ b & 188);
                a = a ^ b * b;
            }
            // (a ^ b) == b holds exactly when a is 0, so the first branch runs only for a zero a.
            if ((a ^ b) == b) {
                a = a ^ ((Integer.reverseBytes(b) ^ a) - (c - a));
                b = b - (Integer.rotateRight(a, c & 31) ^ Integer.rotateRight(b, b & 31));
            } else {
                c = (b | seed) ^ b & 12;
            }
            c = ((a + ch) * 521 + (c - b)) ^ c;
            b ^= (b | b) ^ b & 100;
            c = c ^ (a ^ ch) + (Integer.highestOneBit(b) ^ b);
            int mix = Integer.rotateLeft(b, 18);
            // The sign bit is cleared first, so the remainder is in 0..6 and can index cnt.
            long q = ((mix ^ a ^ c) & 0x7fffffff) % 7;
            cnt[(int)q] += (c & 3) + 1;
        }
        return cnt;
    }

    /**
     * Same length and packing rules as longSequence. t counts down from total - 1 to 0 and sets
     * the rotation of a, so the last item rotates a by 0.
     */
    public List<Long> longSequenceC(int n) {
        int a = seed ^ n;
        int b = 379078994;
        int c = Integer.reverse(a) ^ 0x16984952;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int t = total - 1 - i;
            int x = b * c + Integer.rotateLeft(c, seed & 31);
            int y = x + (x - c);
            Integer.reverse(seed);
            for (int r = 0; r < 4; r++) {
                c -= (a | c) ^ a & 96;
            }
            c -= Integer.highestOneBit(c) ^ c;
            a = Integer.rotateRight(a, t & 31) ^ ((y | y) ^ y & 901);
            b = y ^ (c + y) * 457 + Integer.rotateRight(c, seed & 31);
            out.add((long) (Integer.rotateLeft(b, 22) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces but walks them last to first, so the pieces and
     * their order hold the text reversed. For "abc" the pieces might be "cb" then "a"; joined they
     * give the reversed prefix.
     */
    public List<String> splitSegments(String s) {
        int a = seed;
        int b = 379078629;
        int c = Integer.reverseBytes(a) ^ 0x169847e5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            b = b + (a << (a & 31));
            int d;
            // a + a equals a only when a is 0, so the second branch handles a zero a.
            if (a + a != a) {
                d = a + b * seed;
                c -= (seed ^ d) + Integer.rotateLeft(d, ch & 31);
            } else {
                d = a - (a + b);
            }
            c += (c + c) * 551;
            a = d + (b ^ b ^ (d ^ d)) + (c ^ ch);
            sb.append(ch);
            // & 5 tests bits 0 and 2 together, so a piece closes only when both are clear.
            if (((Integer.rotateLeft(b, 1) - c ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Forward splitter returning an array, like splitWords. The two-bit value of a + b picks one
     * of four updates, and a piece closes when the two low bits of the mixed value are zero.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = 379079012;
        int c = Integer.bitCount(a) ^ 0x16984964;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            b = b ^ ch ^ (c - ch);
            a = a - b * b;
            switch (a + b & 3) {
                case 0:
                    b -= (b << (seed & 31)) - ((b | a) ^ b & 36);
                    break;
                case 1:
                    b ^= Integer.rotateRight(c, a & 31);
                    break;
                case 2:
                    a += c - c - (c + ch) * 435;
                    break;
                case 3:
                    c ^= c * seed + (a - seed);
                    break;
                default:
                    b = Integer.rotateLeft(c, a & 31) - b * a;
                    break;
            }
            c *= c;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 17) + c ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Forward splitter whose cut test looks only at bit 2 of the mixed value; pieces join back to
     * the first 64 characters.
     */
    public String[] splitChunksB(String s) {
        int a = seed;
        int b = 379078851;
        int c = Integer.reverseBytes(a) ^ 0x169848c3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = c + (a - a + (Integer.reverse(c) ^ b));
            // A wrapped product is compared with b, so overflow and sign decide which update runs.
            if ((b + a) * 491 < b) {
                a = a + (Integer.rotateLeft(a, b & 31) - Integer.rotateRight(b, seed & 31));
                b -= d * ch;
            } else {
                a = a + (b + b ^ (d ^ a));
            }
            int e = d + (a ^ b);
            int f = a - b;
            int g = b + (f ^ a - seed);
            b = g + (g - e ^ e << (e & 31));
            c = e - ((b >> (seed & 31)) + (Integer.highestOneBit(e) ^ a));
            sb.append(ch);
            if (((Integer.rotateLeft(b, 20) + c ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix taken from the
     * state. A null token counts as an empty string with hash 0, and the map keeps first-seen key
     * order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = 379079475;
        int c = Integer.reverse(a) ^ 0x16984b33;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int code = (t == null ? 0 : t.hashCode());
            for (int r = 3; r >= 0; r--) {
                if (Integer.rotateRight(b, r & 31) != r) {
                    a ^= c * code;
                } else {
                    a -= c - c + (seed + a);
                }
            }
            if (((c | seed) ^ c & 647) >= c) {
                c = (c ^ ((seed | c) ^ c & 23)) - b * a;
            } else {
                c += (b | a) ^ b & 447 ^ c * b;
            }
            int d = b - c * a;
            b = (d ^ Integer.rotateRight(d, a & 31) - (code ^ c)) - (seed + c);
            // The suffix is in 0..31, so toHexString gives one digit (0 to f) or two (10 to 1f).
            // The same token can land under different keys at different positions, and keys can
            // coincide across tokens: "a" with suffix 1f and "a1" with suffix f both give "a1f".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString(((Integer.rotateLeft(b, 15) - c ^ a) & 31));
            Integer prev = m.get(key);
            // A new key starts at 1 and an existing one is incremented; re-putting an existing key
            // keeps its original place in the LinkedHashMap.
            m.put(key, (prev == null ? 1 : prev + 1));
        }
        return m;
    }

    /**
     * Same key format and counting as countTokens along a different state path; the suffix is
     * again a 0..31 value, here masked with 31 applied to the whole mixed value.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int a = seed;
        int b = 379078995;
        int c = Integer.reverseBytes(a) ^ 0x16984953;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int code = (t == null ? 0 : t.hashCode());
            int d = b - (a + code);
            switch (a >>> (c & 31) & 3) {
                case 0:
                    d -= d - code;
                    break;
                case 1:
                    c ^= c * c;
                    break;
                case 2:
                    c += (Integer.reverseBytes(code) ^ d) + Integer.rotateRight(d, d & 31);
                    break;
                default:
                    d -= d ^ d;
                    break;
            }
            int e = d + ((code | d) ^ d & 952);
            int f = c ^ e * e;
            b = e ^ a >> (e & 31);
            for (int j = 0; j < 2; j++) {
                if (((b | seed) ^ b & 524) != j) {
                    // When seed & 31 is nonzero (3 with the default seed), each unsigned shift
                    // leaves a non-negative and smaller.
                    a >>>= seed & 31;
                } else {
                    f = b * j;
                }
            }
            c = (f + b) * 645 ^ (a ^ a);
            String key = (t == null ? "" : t.trim()) + Integer.toHexString(31 & (Integer.rotateLeft(b, 31) + c ^ a));
            Integer prev = m.get(key);
            m.put(key, (prev == null ? 1 : prev + 1));
        }
        return m;
    }

    /**
     * Builds a new map whose keys are prefix, original key and a hex state suffix, and whose
     * values are the original values as strings. A null map gives an empty map, a null prefix
     * counts as empty, and output follows the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 379078720;
        int c = Integer.reverse(a) ^ 0x16984840;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> en : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so k.hashCode never sees null.
            String k = String.valueOf(en.getKey());
            int code = k.hashCode();
            Integer.rotateRight(b, b & 31);
            for (int r = 0; r < 3; r++) {
                a -= a - c;
            }
            int d = b - b * a;
            int sel = (c ^ d) & 3;
            switch (sel) {
                case 0:
                    d -= (Integer.lowestOneBit(seed) ^ d) + ((a | c) ^ a & 128);
                    break;
                case 1:
                    a = (Integer.reverse(code) ^ c) - ((c | d) ^ c & 504);
                    break;
                case 2:
                    d += a - a;
                    break;
                default:
                    // sel is two bits and cases 0 to 2 are handled above, so here sel is 3 and the
                    // ternary takes c + a.
                    a ^= sel != 3 ? (a | a) ^ a & 434 : c + a;
                    break;
            }
            int e = d ^ (d - code ^ c * c);
            int f = (a >> (seed & 31)) - (c >> (e & 31));
            b = f * f + f;
            int q = Integer.rotateLeft(b, 21) + c ^ a;
            String ok = prefix + k + Integer.toHexString(q);
            // Keys that coincide after suffixing overwrite each other, so the result can have
            // fewer entries than the input; a null value becomes the text "null".
            out.put(ok, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Same gcd-then-XOR structure as gcdMix. p and q are offset by the low bytes of g and e after
     * four more rounds on g and d.
     */
    public long gcdMixB(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 379079098;
        int c = Integer.bitCount(a) ^ 0x169849ba;
        // c + x == x holds only when c is 0.
        if (c + x == x) {
            a ^= 379079098 * a + Integer.rotateLeft(c, 26);
            c ^= 379079098 - x ^ Integer.rotateLeft(c, c & 31);
        } else {
            b = 379079098 - ((seed + 379079098) * 611 ^ (c ^ a));
        }
        int sh = x & 31;
        int d = a - (c + (b >>> sh));
        int e = b - (a >>> (seed & 31) ^ Integer.rotateRight(b, a & 31));
        int g = a - (Integer.rotateLeft(e, sh) - ((a | x) ^ a & 531));
        for (int r = 0; r < 4; r++) {
            g -= d + d ^ e >>> sh;
            int h = g + e;
            d += h ^ h * 839;
        }
        long p = Math.abs((long) x) + (g & 255) + 1L;
        long q = Math.abs((long) y) + (e & 255) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (g ^ Integer.rotateLeft(e, 17) + d);
    }

    /**
     * One running total per input value: each step packs the state as in longSequence and adds it
     * to acc, so out[i] is the wrapping sum of the first i + 1 packed values.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = 379078623;
        int c = Integer.reverse(a) ^ 0x169847df;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = c * b ^ b;
            int e = (Integer.bitCount(seed) ^ a) + (d + d) * 265;
            int f = a - (Integer.reverseBytes(seed) ^ a);
            int g = e | v;
            if ((e & 527 ^ g) < 16) {
                d = e & 733 ^ g;
                c = e + (d ^ d);
            } else {
                c = e - (((e | d) ^ e & 997) + ((v | d) ^ d & 977));
            }
            a = f ^ c * c;
            b = d ^ d * c - Integer.rotateLeft(c, c & 31);
            // Long addition wraps on overflow without an error.
            acc += (long) (Integer.rotateLeft(b, 21) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks up to 32 values last to first and groups them into buckets 0, 1 and 2. Each list
     * stores v ^ c, not v, and the LinkedHashMap keeps buckets in order of first use, so empty
     * buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] values) {
        int a = seed;
        int b = 379079444;
        int c = Integer.reverseBytes(a) ^ 0x16984b14;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n-1-i];
            for (int j = 0; j < 2; j++) {
                b -= (c | c) ^ c & 552;
            }
            if (a - c != b) {
                c -= (a + v) * 337 ^ seed + c;
                a += (Integer.bitCount(a) ^ a) + (c + c);
            } else {
                b ^= (c >> (b & 31)) + (b + b) * 361;
            }
            int d = b ^ (Integer.reverse(seed) ^ a) + ((a | b) ^ a & 714);
            a ^= c ^ d;
            int rot = Integer.rotateLeft(c, a & 31);
            b = d ^ seed ^ rot;
            int hash = ((Integer.rotateLeft(b, 3) + c ^ a) & 0x7fffffff) % 3;
            List<Integer> list = map.get(hash);
            // The list is created on a bucket's first hit and stored in the map, so later hits
            // append to the same list.
            if (list == null) { list = new ArrayList<>(); map.put(hash, list); }
            list.add(v ^ c);
        }
        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each, row by row. Null rows are skipped, and ragged
     * rows use each row's own length. A null or empty matrix returns the packed starting state.
     */
    public long foldMatrixB(int[][] m) {
        int a = seed;
        int b = 379078769;
        int c = Integer.reverseBytes(a) ^ 0x16984871;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int k = 0; k < w; k++) {
                // m[i][k] is the same element as row[k].
                int v = m[i][k];
                int d = Integer.rotateLeft(c, c & 31) + (a + seed) + v;
                Integer.reverse(b);
                for (int z = 0; z < 2; z++) {
                    b -= seed + c;
                }
                c -= d * b;
                a = Integer.highestOneBit(d) ^ c;
                b += c - a ^ a >> (b & 31);
            }
        }
        return (long) (Integer.rotateLeft(b, 15) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Same length and packing rules as longSequence; the index i also sets a shift of a and enters
     * both the branch test and g.
     */
    public List<Long> longSequenceD(int n) {
        int a = seed ^ n;
        int b = 379079357;
        int c = Integer.reverseBytes(a) ^ 0x16984abd;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateLeft(b, c & 31) != a) {
                    b = (a << (seed & 31)) - Integer.rotateLeft(b, seed & 31);
                } else {
                    a ^= Integer.reverse(seed) ^ a;
                }
            }
            int d = b ^ a >> (i & 31);
            int e = (a << (d & 31)) + (c + a);
            c = e - (a + d ^ Integer.rotateRight(e, e & 31));
            int f = d + (Integer.bitCount(a) ^ a);
            int g;
            // The wrapped product is compared with the index, so small or negative wrapped values
            // take the first branch.
            if ((a + f) * 437 <= i) {
                g = (Integer.reverse(a) ^ c) - (f ^ a) - (c + a);
            } else {
                g = (Integer.bitCount(i) ^ c ^ ((f | f) ^ f & 508)) + f;
            }
            b = g + c + g;
            out.add((long) (Integer.rotateLeft(b, 4) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Forward splitter without an a word: d and e carry the per-char state, and a piece closes
     * when the two low bits of the mixed value are zero. Pieces join back to the first 64
     * characters.
     */
    public List<String> splitSegmentsB(String s) {
        int b = 379078793;
        int c = Integer.reverseBytes(seed) ^ 0x16984889;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = (c ^ ch) - ((c | b) ^ c & 705);
            b -= seed ^ d;
            if ((d ^ d) != 7) {
                b = (c ^ d) + Integer.rotateLeft(c, d & 31);
            } else {
                c ^= b ^ c;
            }
            int e = (d ^ c) + (Integer.reverse(seed) ^ b);
            // Any shift of 2 or more clears the two low bits and picks case 0, and a shift of 1
            // allows only cases 0 or 2. 'a' (97, shift 1) gives 0 or 2, while a space (32, shift
            // 0) lets all four cases occur.
            switch (c << (ch & 31) & 3) {
                case 0:
                    e ^= (e + b) * 913 ^ (e ^ e);
                    break;
                case 1:
                    b = c & 131 ^ (c | b) ^ b;
                    break;
                case 2:
                    break;
                default:
                    e ^= (e + b) * 957;
                    break;
            }
            c = e * ch;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 8) - c ^ e) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like bucketIndices but with 14 buckets and a TreeMap, so bucket keys come out in ascending
     * numeric order. Values are again visited last to first and stored as v ^ c.
     */
    public Map<Integer, List<Integer>> bucketIndicesB(int[] values) {
        int a = seed;
        int b = 379078612;
        int c = Integer.reverse(a) ^ 0x169847d4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n-1-i];
            for (int r = 0; r < 4; r++) {
                int d = c - (seed + c + (Integer.reverseBytes(v) ^ b));
                c = d - seed * d;
            }
            int e = b - ((c >> (c & 31)) - (c - seed));
            c ^= a >>> (seed & 31);
            int f = e ^ a;
            a += c - f + (f >> (v & 31));
            b = f + (f - v + ((f | v) ^ f & 869)) - c * a;
            // The cleared sign bit keeps the key in 0..13.
            int hash = (((Integer.rotateLeft(b, 4) - c ^ a) & 0x7fffffff) % 14);
            List<Integer> list = m.get(hash);
            if (list == null) { list = new ArrayList<>(); m.put(hash, list); }
            list.add(v ^ c);
        }
        return m;
    }

    /**
     * Like accumulateLongs but combining with XOR, so out[i] is the XOR of the first i + 1 packed
     * states and no overflow arises.
     */
    public long[] accumulateLongsB(int[] values) {
        int a = seed;
        int b = 379079270;
        int c = Integer.bitCount(seed) ^ 0x16984a66;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sh = b & 31;
            a += Integer.rotateRight(a, sh) + (c - b);
            int vs = v & 31;
            c = c + (b >> vs) ^ b + a;
            int d;
            if (Integer.rotateRight(c, sh) != b) {
                a = (a + v) * 551 ^ (Integer.reverseBytes(c) ^ c);
                d = Integer.rotateLeft(c, vs);
            } else {
                d = Integer.lowestOneBit(seed) ^ a;
            }
            b ^= d;
            acc ^= (long) (Integer.rotateLeft(b, 16) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * One derived int per value, in order, each depending on all earlier values through a, b and
     * c.
     */
    public int[] mapInts(int[] values) {
        int a = seed;
        int b = 379079065;
        int c = Integer.bitCount(a) ^ 0x16984999;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateLeft(a, a & 31) < c) {
                    b -= b * a;
                } else {
                    a += (seed | c) ^ c & 209;
                }
            }
            a ^= ((c | b) ^ c & 356) + (b + v) * 79;
            int d = b - (((b | v) ^ b & 700) + (b + a) * 769);
            // Only v's low five bits choose the shift, so v = 1 and v = 33 both shift c left by 1.
            b = d + (Integer.bitCount(d) ^ a) + (c << (v & 31));
            out[i] = Integer.rotateLeft(b, 17) - c ^ a;
        }
        return out;
    }

    /**
     * Same traversal limits and null-row handling as foldMatrixB. b is overwritten on every cell
     * from d, a and c.
     */
    public long foldMatrixZ(int[][] m) {
        int a = seed;
        int b = 379079063;
        int c = Integer.reverse(a) ^ 0x16984997;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int k = 0; k < w; k++) {
                int v = m[i][k];
                Integer.rotateRight(a, a & 31);
                // c is never reassigned in this method, so it keeps its starting value through the
                // whole fold and the final packing.
                int d = (c << (seed & 31)) + (Integer.highestOneBit(v) ^ c);
                for (int rr = 0; rr < 2; rr++) {
                    if ((Integer.highestOneBit(a) ^ c) > c) {
                        a ^= Integer.highestOneBit(v) ^ a;
                    } else {
                        a -= (a + rr) * 263;
                    }
                }
                b = Integer.rotateRight(d, d & 31) + ((c | a) ^ c & 209);
            }
        }
        return (long) (Integer.rotateLeft(b, 24) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Short two-input mixer. p also enters z on its own, so swapping p and q can change the
     * result.
     */
    public int combineInts(int p, int q) {
        int a = q ^ p ^ seed;
        Integer.reverse(a);
        int z = p + a ^ (a ^ 0x169848a2) * 379078818;
        for (int r = 2; r >= 0; r--) {
            int sh = a & 31;
            // Each round chooses, by a signed compare of the rotated a with the round number,
            // between subtracting a shifted z plus a seed term and subtracting a ^ r.
            z -= Integer.rotateLeft(a, sh) > r ? (z << sh) + (Integer.lowestOneBit(seed) ^ 0x169848a2) : a ^ r;
        }
        return a ^ Integer.rotateLeft(379078818, 9) - (z - (z - z));
    }

    /**
     * One-input mixer. Three rounds either move c by a fixed amount or reset it, depending on a
     * compare with a value that depends only on seed.
     */
    public int scrambleInt(int x) {
        int c = (Integer.reverse(seed ^ x) ^ 0x169848a3) + (379078819 * x ^ seed);
        int d = c + x;
        for (int r = 0; r < 3; r++) {
            if (Integer.rotateRight(379078819, seed & 31) > c) {
                c += 379078819 - seed;
            } else {
                // c -= 379078819 + c sets c to -379078819 whatever its previous value.
                c -= 379078819 + c;
            }
        }
        return d - x ^ c ^ (Integer.rotateLeft(0x169848a3 ^ (c * c ^ ((d | d) ^ d & 173)), 30) ^ d);
    }

    /**
     * Back-to-front splitter returning an array: the pieces and their order hold the reversed
     * text, and a piece closes when the two low bits of the mixed value are zero.
     */
    public String[] splitReversed(String s) {
        int a = seed;
        int b = 379079077;
        int c = Integer.bitCount(a) ^ 0x169849a5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = b ^ b + c;
            // The selector depends only on a and seed, and a is recomputed for each char, so the
            // case can change from one char to the next.
            switch (a + seed & 3) {
                case 0:
                    d >>>= d & 31;
                    break;
                case 1:
                    d += d ^ d;
                    break;
                case 2:
                    d >>= a & 31;
                    break;
                case 3:
                    c ^= c + d;
                    break;
                default:
                    d ^= (c ^ d) + (a << (ch & 31));
                    break;
            }
            int e = a + (d << (d & 31) ^ d + c) - (d - seed);
            a = (e + seed) * 241 + (e ^ d);
            b = a + a - (d << (seed & 31));
            sb.append(ch);
            if (((Integer.rotateLeft(b, 4) ^ a ^ c) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Forward encoder to chars 32..95 with only a and b as state. Each char acts only through the
     * rotation amount ch & 31, so 'A' (65) and 'a' (97) encode to the same char at the same
     * position when the earlier text is the same.
     */
    public String encodeShifted(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x16984804;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int[] ring = new int[2];
            int d = b + (Integer.reverseBytes(a) ^ b);
            ring[0] = d + d;
            ring[1] = 379078660 - d;
            for (int r = 0; r < 2; r++) {
                a += (d >> (ring[r] & 31)) - (a - 379078660);
            }
            int e = d ^ d;
            b = e & 613 ^ (e | a);
            a = a - ((a ^ b) - 379078660) + (b + 379078660 + Integer.rotateLeft(b, ch & 31));
            sb.append((char)(((Integer.rotateLeft(379078660, 21) + b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Multiplies each of up to 32 doubles by a factor in 1..128 and divides by |c| + 1. Only the
     * low 32 bits of each value's IEEE bit pattern enter the state, so values that differ only in
     * sign, exponent or upper mantissa bits mix identically.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 379079342;
        int c = Integer.reverse(a) ^ 0x16984aae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int d = c + ((b | a) ^ b & 502);
            b = (b ^ a) + (d ^ bits) + (Integer.bitCount(d) ^ a);
            int e = a + Integer.rotateRight(d, a & 31);
            c = d ^ ((e | e) ^ e & 127);
            if ((Integer.reverseBytes(c) ^ b) <= b) {
                a = e + ((c >>> (b & 31)) - Integer.rotateLeft(c, bits & 31));
                b += b - seed + (b << (seed & 31));
            } else {
                a = bits + b;
            }
            // Math.abs on a double avoids the int overflow of Math.abs(Integer.MIN_VALUE) and
            // keeps the divisor at least 1. The factor is positive, so NaN stays NaN and
            // infinities keep their sign, but a finite value near Double.MAX_VALUE can overflow to
            // infinity before the division.
            out[i] = values[i] * (((Integer.rotateLeft(b, 14) ^ a ^ c) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Last-matching-index search like findMatchFirst, capped at 32 values and returning -1 when
     * nothing matches.
     */
    public int findMatchMixed(int[] values, int needle) {
        int a = seed ^ needle;
        int b = 379078749;
        int c = Integer.bitCount(a) ^ 0x1698485d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(b, b & 31);
            Integer.rotateLeft(c, a & 31);
            for (int r = 0; r < 3; r++) {
                b ^= Integer.highestOneBit(b) ^ c;
            }
            a = seed + b + (b + v) * 159;
            int d = c ^ ((c | b) ^ c & 600 ^ b - v);
            for (int r = 0; r < 3; r++) {
                b -= b + d - Integer.rotateLeft(d, v & 31);
                d ^= Integer.rotateRight(a, b & 31) + (b + b);
            }
            c = d + ((d + v) * 741 + (Integer.reverseBytes(v) ^ b));
            if ((Integer.rotateLeft(b, 19) + c ^ a) == needle) out = i;
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints computed in order from the evolving state; nothing is moved
     * between positions.
     */
    public int[] permuteInts(int[] values) {
        int a = seed;
        int b = 379078921;
        int c = Integer.reverseBytes(a) ^ 0x16984909;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                if ((b ^ a) > c) {
                    b = Integer.rotateLeft(a, seed & 31);
                } else {
                    c -= (b << (c & 31)) + ((a | c) ^ a & 692);
                }
            }
            for (int r = 0; r < 1; r++) {
                if ((Integer.reverse(seed) ^ c) <= c) {
                    b -= Integer.rotateRight(b, a & 31);
                } else {
                    b += Integer.lowestOneBit(r) ^ b ^ (Integer.reverse(c) ^ a);
                }
            }
            a = b - (c + c) * 291 - (b - c);
            c ^= a >>> (b & 31);
            out[i] = Integer.rotateLeft(b, 24) + c ^ a;
        }
        return out;
    }

    /**
     * Byte mixer like mixBytes with salt folded into a. A selector from the wrapped (b + a) * 847
     * picks one of three final adjustments, with 2 and 3 sharing the default.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int b = 379078915;
        int c = Integer.bitCount(a) ^ 0x16984903;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            a = a * b + (seed ^ c);
            for (int r = 0; r < 2; r++) {
                c += a - c + (Integer.highestOneBit(c) ^ a);
            }
            int d = b - (a << (c & 31));
            c = (a ^ v) + ((d | a) ^ d & 911);
            int e = d - (a - a);
            b = e + (Integer.rotateLeft(c, seed & 31) ^ e + seed);
            switch ((b + a) * 847 & 3) {
                case 0:
                    b ^= v ^ b ^ (Integer.highestOneBit(b) ^ c);
                    break;
                case 1:
                    c ^= Integer.rotateRight(c, b & 31) + c * c;
                    break;
                default:
                    c -= (v + c) * 477;
                    break;
            }
            out[i] = (byte) (Integer.rotateLeft(b, 20) ^ a ^ c);
        }
        return out;
    }

    /**
     * Last-matching-index search capped at 32 values; each element enters b directly through b -
     * v.
     */
    public int findMatchRotated(int[] values, int needle) {
        int a = seed ^ needle;
        int b = 379079325;
        int c = Integer.reverse(a) ^ 0x16984a9d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(a, v & 31);
            for (int r = 0; r < 4; r++) {
                b -= (b + a) * 879;
            }
            int d = a ^ (a ^ b ^ c + b);
            for (int r = 0; r < 2; r++) {
                b = b - ((seed ^ c) - b * c) + (Integer.bitCount(r) ^ d ^ ((seed | d) ^ d & 877));
            }
            b += b - v + (c >> (c & 31));
            a = c >>> ((d + c ^ (Integer.lowestOneBit(seed) ^ c)) & 31) ^ c * b;
            if ((Integer.rotateLeft(b, 6) ^ a ^ c) == needle) out = i;
        }
        return out;
    }

    /**
     * Creates a new Hasher on every call and feeds its mixInt(x) result into the state in place of
     * x. x affects the output only through that value, so inputs that Hasher maps to the same int
     * give the same result.
     */
    public int mixWithHasher(int x) {
        int h = new Hasher().mixInt(x);
        int a = seed ^ h;
        int b = Integer.reverse(a) ^ 0x169847e2;
        int c = a ^ ((b + 379078626) * 121 ^ (a + a) * 909);
        int d = 379078626 - (Integer.bitCount(c) ^ c);
        int e = b | h;
        // The selector keeps two bits, so one of cases 0 to 3 runs.
        switch ((b & 793 ^ e) & 3) {
            case 0:
                b ^= ((d | b) ^ d & 112) + (h ^ d);
                break;
            case 1:
                b = (b & 547 ^ e) + (b - d);
                break;
            case 2:
                c ^= (d ^ b) - (d << (h & 31));
                break;
            case 3:
                c -= (d + b) * 87 - (b + b);
                break;
            default:
                b ^= b ^ d ^ seed * d;
                break;
        }
        return Integer.rotateLeft(d - ((seed | d) ^ d & 347), 30) ^ c ^ b;
    }

    /**
     * Same gcd-then-XOR structure as gcdMix, with p offset by the low byte of a and q by the low
     * byte of g.
     */
    public long gcdMixC(int x, int y) {
        int a = x ^ y ^ seed;
        int c = Integer.bitCount(a) ^ 0x169848e2;
        int d = c - ((a + c) * 885 ^ 379078882 >> (c & 31));
        int e = (379078882 + a) * 151;
        int f = e + ((a ^ e) - (a ^ d));
        int g = f ^ d * x + ((d | f) ^ d & 784);
        for (int r = 0; r < 2; r++) {
            if ((seed + d) * 661 > a) {
                d += Integer.rotateLeft(d, d & 31);
            } else {
                d ^= g * r;
            }
        }
        long p = Math.abs((long) x) + (a & 255) + 1L;
        long q = Math.abs((long) y) + (g & 255) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (a ^ Integer.rotateLeft(g, 28) + d);
    }

    /**
     * Two-input mixer with three conditional rounds and a three-slot ring whose low five bits set
     * shifts of c. x also enters on its own, so argument order matters.
     */
    public int mixPairC(int x, int y) {
        int a = y ^ x ^ seed;
        int b = 379078774;
        int c = Integer.reverse(a) ^ 0x16984876;
        for (int r = 2; r >= 0; r--) {
            if ((seed ^ b) <= c) {
                a = a * b + (Integer.lowestOneBit(x) ^ b);
            } else {
                b += (c >>> (r & 31)) - (b + b) * 201;
            }
        }
        int[] ring = new int[3];
        int d = b + (c ^ x);
        int e = a + (c + c ^ ((a | a) ^ a & 437));
        int f = d ^ (Integer.reverse(x) ^ d) + Integer.rotateRight(c, x & 31);
        ring[0] = e ^ seed;
        ring[1] = x * c;
        ring[2] = Integer.reverseBytes(seed) ^ f;
        for (int r = 0; r < 3; r++) {
            // >>> fills with zeros, and each ring value contributes only its low five bits as the
            // shift amount.
            f = f + e + (c >>> (ring[r] & 31));
        }
        return (seed | c) ^ c & 540 ^ e ^ Integer.rotateLeft(f, 10) + c;
    }

    /**
     * Same gcd-then-XOR structure as gcdMix; p and q are offset by the low bytes of e and h.
     */
    public long gcdMixD(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 379079448;
        int c = Integer.bitCount(a) ^ 0x16984b18;
        for (int r = 0; r < 2; r++) {
            if ((a ^ a) <= 379079448) {
                c += c - x;
            } else {
                a += 402653184;
            }
        }
        Integer.highestOneBit(x);
        for (int r = 0; r < 3; r++) {
            int d = b + a;
            b = d ^ d * 887;
        }
        int e = a & 13 ^ (a | b);
        int f = b - (e + c ^ ((e | e) ^ e & 295));
        int g = c + Integer.rotateLeft(e, f & 31);
        int h = f ^ Integer.rotateRight(e, g & 31);
        long p = Math.abs((long) x) + (e & 255) + 1L;
        long q = Math.abs((long) y) + (h & 255) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (e ^ Integer.rotateLeft(h, 30) + g);
    }

    /**
     * Straight-line two-input mixer. x also enters through e, so swapping x and y can change the
     * result.
     */
    public int mixPairD(int x, int y) {
        int a = y ^ x ^ seed;
        int c = Integer.bitCount(a) ^ 0x16984b48;
        int d = a - (379079496 - c);
        int e = (x + d) * 231 ^ d;
        int f = c + (e * e ^ 379079496 * e);
        int g = 379079496 + (379079496 >>> (seed & 31));
        for (int r = 0; r < 3; r++) {
            // f -= f + f leaves -f, so three rounds end with f negated.
            f -= f + f;
        }
        return e - (g + g ^ f * e) ^ Integer.rotateLeft(g, 19) - f;
    }
}
