/*
 * Scrambles ints, strings, byte arrays, int and long arrays, string arrays, string maps and int
 * matrices into deterministic outputs. Each method sets up a few local state words from the public
 * seed field, usually XORed with the input or a key, then runs fixed rounds of wrapping
 * arithmetic, shifts, rotations and data-dependent branches. The state carries from one element to
 * the next, and the final state is packed into the result. No field is written, so results depend
 * only on the arguments and the current seed, plus HashMixer.mixInt in rehash. Null strings,
 * arrays and maps count as empty; strings are read up to 64 characters, arrays up to 32 elements
 * and matrices up to 16 by 16.
 */
package app.hash77;

import app.hash77.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    /**
     * Every method reads this field and none assigns it, so changing it between calls changes all
     * later results; the worked examples below use its initial value 19912.
     */
    public int seed = 19912;
    public final long salt = 778556953L;

    public int mixValue(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x2e67d7c9;
        // The added amount does not read a, and seed and b stay fixed inside the loop, so four
        // rounds add four times the same amount, wrapping modulo 2^32; & binds before ^, so the
        // term is (seed | b) ^ (b & 0x2b7).
        for (int i = 0; i < 4; i++) {
            a = a + (778557385 - seed) + ((seed | b) ^ b & 0x2b7);
        }
        // 778557385 is odd, so lowestOneBit returns 1 and low is 0x2e67d7c8 on every call,
        // whatever v and seed are.
        int low = Integer.lowestOneBit(778557385) ^ 0x2e67d7c9;
        int c = a + (low ^ (a ^ seed));
        // Since + binds tighter than ^, the result is (rotated value + b) XOR (c + 2b).
        return Integer.rotateLeft(778557385 - ((v ^ c) - (b - seed)), 5) + b ^ c + (b + b);
    }

    public int reduceValue(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0x2e67d878;
        // bitCount is 0 to 32 and the constant's top bit is clear, so b is positive, the
        // arithmetic shift is nonnegative, and c lies between 778557560 and about twice that
        // without overflowing.
        int c = 778557560 + (b >> (v & 0x1f));
        int d = b - (Integer.lowestOneBit(b) ^ a);
        int e;
        // Subtraction binds before &, so the switch reads the low two bits of a - c; values 2 and
        // 3 both reach default.
        switch (a - c & 3) {
            case 0:
                e = d ^ (d - v);
                break;
            case 1:
                // c - c and d ^ d are both zero, so this case and default both leave e equal to d;
                // only case 0 folds v into e.
                e = d ^ (c - c - (d ^ d));
                break;
            default:
                e = d - (d ^ d);
                break;
        }
        int f = a - (Integer.rotateLeft(a, e & 0x1f) - (e + v));
        // Two rounds, i = 1 then 0; the arithmetic shift of f by its own low five bits is compared
        // with the round number.
        for (int i = 1; i >= 0; i--) {
            int bit = f & 0x1f;
            if (f >> bit == i) f ^= e ^ v ^ (seed ^ c);
            else f -= Integer.rotateRight(c, bit) - (e + e);
        }
        // Parsed as (rotateLeft(c, 21) + e) ^ f.
        return Integer.rotateLeft(c, 21) + e ^ f;
    }

    /**
     * w is set once and never reassigned, so every character adds the same (w & 3) + 1 to its bin.
     * With seed 19912, bitCount is 7, the constant ends in binary 01, so 7 ^ 1 is 6, 6 & 3 is 2,
     * and each character adds 3; a 10-character text gives bins summing to 30.
     */
    public int[] histogram8(String text) {
        int x = seed;
        int y = 778557921;
        int w = Integer.bitCount(x) ^ 0x2e67d9e1;
        // A null text behaves like "", so all eight bins stay zero.
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        int[] h = new int[8];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int p = y + ((w ^ x) - y * y) - (w - w) + ((Integer.highestOneBit(w) ^ x) + (Integer.bitCount(x) ^ w));
            x += w;
            // x has already taken this step's += w, so the shift count comes from the updated x;
            // the comparison is signed.
            if (p << (x & 0x1f) > w) {
                y = p ^ x - w;
                x += y - seed + ((seed | w) ^ w & 0x307);
            } else y = p ^ (p >>> (c & 0x1f) ^ ((w | c) ^ w & 0x1cf));
            // Clearing the sign bit keeps the remainder in 0..7; without it a negative value would
            // give a negative index. The value is (rotate + w) ^ x because + binds first.
            int idx = ((Integer.rotateLeft(y, 22) + w ^ x) & 0x7fffffff) % 8;
            h[idx] += (w & 3) + 1;
        }
        return h;
    }
    /**
     * Unlike histogram8, w is rebuilt from every character, so each step adds between 1 and 4
     * depending on the current w.
     */
    public int[] histogram11(String text) {
        int x = seed;
        int y = 778557445;
        int w = Integer.reverse(x) ^ 0x2e67d805;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        int[] h = new int[11];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int d = w ^ x;
            // Parsed as d + ((y ^ d) - x * c) + (y + y) * 223; the character enters the state
            // through x * c.
            w = d + ((y ^ d) - x * c) + (y + y) * 223;
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateRight(y, w & 0x1f) == w) {
                    // (x | x) ^ x & 6 is x ^ (x & 6), that is x with bits 1 and 2 cleared.
                    y = (x + c) * 809 + ((x | x) ^ x & 6);
                } else {
                    w -= y * w + x * x;
                }
            }
            x -= ((y | x) ^ y & 0x307) + (x + y);
            // The sign bit is masked so the index lies in 0..10.
            int idx = ((Integer.rotateLeft(y, 26) ^ x ^ w) & 0x7fffffff) % 11;
            h[idx] += (w & 3) + 1;
        }
        return h;
    }

    /**
     * Reads the capped text from its last character backwards, so for a longer text the first step
     * uses character 63, and only the low five bits of each character are used, as a shift count.
     */
    public int[] histogram14(String text) {
        int x = seed;
        int y = 778557151;
        int w = Integer.reverse(x) ^ 0x2e67d6df;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        int[] h = new int[14];

        for (int i = 0; i < len; i++) {
            // variable rotate
            int s = text.charAt(len - 1 - i) & 0x1f;
            // Because - binds tighter than ^, the inner value is y ^ ((w << (y & 31)) - ((w | x) ^
            // (w & 0x2c))); it is then shifted right unsigned by s and reduced by 2w.
            y = ((y ^ (w << (y & 0x1f)) - ((w | x) ^ w & 0x2c)) >>> s) - (w + w);
            // The then-branch changes only y and the else-branch adds y - y, which is zero, so x
            // keeps its starting value seed for the whole loop.
            if (x << s == y) y -= (w ^ x + y) * seed;
            else x += y - y;
            // diffuse
            int t = y << (x & 0x1f);
            // w is rebuilt each step from t, so the bin increment (w & 3) + 1 varies per
            // character.
            w = t + (t << (t & 0x1f));
            int idx = ((Integer.rotateLeft(y, 8) ^ x ^ w) & 0x7fffffff) % 14;
            h[idx] += (w & 3) + 1;
        }
        return h;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes. a = k ^ seed stays fixed for the call
     * while y and w carry over, so each output byte depends on k and on every earlier input byte.
     */
    public byte[] cipherBytes(byte[] data, int k) {
        int a = k ^ seed;
        int y = 778557104;
        int w = Integer.reverse(a) ^ 0x2e67d6b0;
        // A null array yields an empty result rather than an exception.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended, so d ranges from -128 to 127 in the comparison at the
            // branch below.
            int d = data[i];

            int p = y ^ (Integer.rotateRight(a, a & 0x1f) ^ (w + y) * 997);
            int q = w - seed * w;
            // Each round overwrites p, so after the loop p equals 2 * q with q's final value.
            for (int r = 0; r < 3; r++) {
                q -= q ^ d;
                p = q * r;
            }

            // The product wraps before it is compared, signed, with the byte value.
            if ((q + seed) * 885 < d) {
                int s = p - seed - (p >>> (p & 0x1f));
                y = s - ((s >> (d & 0x1f)) - Integer.rotateRight(q, seed & 0x1f));
            } else {
                y = p - (q - d + (p << (q & 0x1f)));
            }
            int t = q ^ y + a;
            w = t - y * t;
            // The cast keeps the low 8 bits of (rotateLeft(y, 13) + w) ^ a.
            out[i] = (byte) (Integer.rotateLeft(y, 13) + w ^ a);
        }
        return out;
    }

    /**
     * Returns an array as long as the capped input, at most 32 bytes, each byte the low 8 bits of
     * a value built from a, b and y as they evolve.
     */
    public byte[] xorBytes(byte[] data, int k) {
        int a = k ^ seed;
        int y = 778557484;
        int b = Integer.reverseBytes(a) ^ 0x2e67d82c;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte d = data[i];

            // y ^ seed ^ y cancels to seed, so y equals seed at the start of every step.
            y ^= seed ^ y;
            Integer.highestOneBit(y);
            for (int r = 0; r < 3; r++) {
                // + and - bind before ^, so the right side is (a + b) ^ 0; each round sets a to 2a
                // + b, and three rounds give 8a + 7b.
                a += a + b ^ b - b;
            }
            // a - a is zero, so b becomes a * a, wrapping.
            b = a * a + (a - a);
            for (int r = 0; r < 3; r++) {
                // y is seed here, so the test compares bitCount(seed) ^ a with seed.
                if ((Integer.bitCount(y) ^ a) < y) a -= (seed | b) ^ b & 0x32f;
                else b = (b >> (y & 0x1f)) - (y + a);
            }
            a -= Integer.rotateLeft(b, y & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(y, 16) - b ^ a);
        }
        return out;
    }

    /**
     * Emits one character per input character, up to 64, each from 32 to 95, from state x and y
     * that carries across characters.
     */
    public String encodeAlpha(String s) {
        int x = seed;
        int y = 0x2e67d684 ^ Integer.reverseBytes(x);
        StringBuilder sb = new StringBuilder();
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            // p = 2y is even, so p != 1 always holds; the else branch runs only in the r = 0 round
            // when p is 0, that is when y is 0 or 0x80000000.
            int p = y + y;
            int q = p * 77;
            for (int r = 1; r >= 0; r--) {
                if (p != r) {
                    q -= ((y | x) ^ y & 0x129) - (q << (y & 0x1f));
                } else {
                    x ^= x + y;
                }
            }
            for (int r = 0; r < 3; r++) {
                // Signed comparison; x -= x * x wraps freely.
                if (q + r <= x) {
                    x -= x * x;
                } else {
                    y ^= q << (r & 0x1f);
                }
            }
            x ^= y + x;
            // Six bits plus 32 gives characters from space to underscore.
            sb.append((char) (((Integer.rotateLeft(q, 14) ^ x ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same 32..95 output range as encodeAlpha, but each character is XORed into the state
     * first, so output character i depends on input characters 0 to i.
     */
    public String encodeText(String s) {
        int x = seed;
        int y = 0x2e67d7c4 ^ Integer.bitCount(x);
        StringBuilder sb = new StringBuilder();
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i) ^ x;
            int p = c + x * seed;
            // Parsed as x += (x + seed) ^ ((p | x) ^ (p & 0x3d9)).
            x += x + seed ^ ((p | x) ^ p & 0x3d9);
            int q = p ^ x - seed;
            for (int r = 0; r < 3; r++) {
                // Each round reads the x left by the previous round's XOR with highestOneBit(seed)
                // ^ q.
                y -= Integer.rotateRight(x, x & 0x1f) - (x - y);
                x ^= Integer.highestOneBit(seed) ^ q;
            }
            y -= q * y;
            sb.append((char) (((Integer.rotateLeft(q, 26) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int finalizeValue(int v) {
        int a = seed ^ v;
        int y = 778557743;
        int b = Integer.reverse(a) ^ 0x2e67d92f;
        // Two rounds, r = 1 then 0, so a is rotated right by 1 in the first round and not at all
        // in the second.
        for (int r = 1; r >= 0; r--) {
            // Parsed as (a | b) ^ (a & 0x36) ^ (b * b), since & and * bind before ^.
            b ^= (a | b) ^ a & 0x36 ^ b * b;
            a += 1611839137 + Integer.rotateRight(a, r & 0x1f);
        }
        // The low two bits of a + b pick the case: cases 1 and 3 replace y, cases 0 and 2 change b
        // or a.
        switch (a + b & 3) {
            case 0:
                b += a + a + ((seed | b) ^ b & 0x1a3);
                break;
            case 1:
                y = 0xec978000 ^ ((a | b) ^ a & 0x274);
                break;
            case 2:
                a += a - 778557743;
                break;
            case 3:
                // >>> binds before ^, so y becomes the constant XOR (a >>> (v & 31)).
                y = 0x2e67d92f ^ a >>> (v & 0x1f);
                break;
            default:
                a += (Integer.reverseBytes(seed) ^ 0x2e67d92f) + seed * b;
                break;
        }
        int p = y - (((b | y) ^ b & 0x176) + (b + y)) + seed;
        int q = Integer.reverseBytes(p) ^ b;
        return q ^ (a - (a << (seed & 0x1f))
                ^ Integer.rotateLeft(p - ((a << (q & 0x1f)) - ((q | q) ^ q & 0x32e)), 23));
    }

    /**
     * Runs v through a new HashMixer's mixInt first, so the result depends on that method as well
     * as on seed; the rest reads only h and seed.
     */
    public int rehash(int v) {
        int h = new HashMixer().mixInt(v);
        int a = seed ^ h;
        int y = 778557895;
        int b = Integer.bitCount(a) ^ 0x2e67d9c7;
        // b ^ b is zero, so z = a - (b ^ h).
        int z = a - ((b ^ h) - (b ^ b));
        for (int i = 0; i < 2; i++) {
            if (1557115790 > z) {
                z += Integer.rotateRight(z, h & 0x1f);
            } else {
                // Expands to z = b - b * b, independent of the previous z.
                z -= z - b + b * b;
            }
        }
        int s = z & 0x1f;
        int p = b - ((778557895 + h) * 489 + Integer.rotateRight(b, s));
        int q = p + ((p + h) * 571 ^ Integer.rotateLeft(z, s));
        // The case depends only on the low five bits of h, which choose how far the fixed constant
        // is rotated.
        switch (Integer.rotateRight(778557895, h & 0x1f) & 3) {
            case 0:
                z -= (q | 0x2e67d9c7) ^ q & 0x364;
                break;
            case 1:
                y = 778557895 - (Integer.rotateRight(z, 7) + (Integer.reverse(q) ^ q));
                break;
            case 2:
                q ^= q >> s;
                break;
            case 3:
                y = 778557895 + 778557895 * h;
                break;
            default:
                q -= Integer.rotateLeft(z, seed & 0x1f) ^ (z ^ q);
                break;
        }
        int t = q - ((Integer.bitCount(q) ^ z) - (h ^ y));
        return Integer.rotateLeft(y, 27) ^ z ^ t;
    }

    public int[] transformInts(int[] arr) {
        int y = 778557189;
        int b = Integer.reverseBytes(seed) ^ 0x2e67d705;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            Integer.reverseBytes(seed);
            Integer.reverseBytes(seed);
            Integer.rotateLeft(b, y & 0x1f);
            for (int r = 0; r < 2; r++) {
                Integer.rotateRight(b, v & 0x1f);
                // y -= y - seed leaves y equal to seed after every round.
                y -= y - seed;
            }
            // Parsed as (b + y + (y << (y & 31))) ^ (rotateLeft(y, 10) - b).
            out[i] = b + y + (y << (y & 0x1f)) ^ Integer.rotateLeft(y, 10) - b;
        }
        return out;
    }

    public long[] expandToLongs(int[] arr) {
        int a = seed;
        Integer.reverseBytes(a);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        int y = 778557385;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int[] t = new int[2];
            int v = arr[i];
            // y ^ y is zero, so p is 0 and b below is -(seed + a).
            int p = y ^ y;
            int b = p - (seed + a);
            Integer.rotateRight(b, a & 0x1f);
            a = y * v ^ p;
            // XORing with the same value each step makes y alternate between 778557385 and
            // 778557385 ^ Integer.reverse(seed).
            y ^= Integer.reverse(seed);
            t[0] = Integer.reverseBytes(seed) ^ b;
            t[1] = v + a;
            for (int r = 0; r < 2; r++) {
                // b -= b - t[r] sets b to t[r], so after the loop b equals t[1], which is v + a.
                b -= b - t[r];
            }
            // The shift pushes out the sign-extension bits of the cast, so the high word is
            // exactly the mixed int, and the mask zero-extends y into the low word; XOR
            // accumulation makes out[i] the XOR of all packed words up to i. The same packing
            // recurs below.
            acc ^= (long) (Integer.rotateLeft(y, 30) + b ^ a) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long foldLongs(long[] arr) {
        int s = seed;
        int a = 778557135;
        int b = Integer.reverse(s) ^ 0x2e67d6cf;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            for (int r = 0; r < 4; r++) {
                // The right side never reads b, so only the last round counts: b = (s * s) ^ ((s -
                // seed) ^ (a ^ 3)).
                b = s * s ^ (s - seed ^ (a ^ r));
            }
            int p = b - a - Integer.rotateLeft(s, b & 0x1f);
            int q = (Integer.reverseBytes(seed) ^ s) - (p + p) * 369;
            // s ^ s is zero, so s becomes p - seed.
            s = (s ^ s) + (p - seed);
            a = q ^ (Integer.lowestOneBit(s) ^ s);
            // + binds before ^, so the first choice is p ^ (seed + s).
            b = (Integer.reverseBytes(s) ^ p) <= 2 ? p ^ seed + s : p - (s + p) * 957;
        }
        // Same high/low packing as expandToLongs, with a in the low word.
        return (long) (Integer.rotateLeft(a, 28) ^ s ^ b) << 32 ^ a & 0xffffffffL;
    }

    public long pairGcd(int a, int b) {
        int k = a ^ b ^ seed;
        int t = Integer.reverse(k) ^ 0x2e67d906;
        if (k - t <= k) {
            k = k - Integer.rotateRight(778557702, 6) + Integer.rotateRight(t, seed & 0x1f);
        } else {
            t += Integer.rotateLeft(t, seed & 0x1f);
        }

        int p = (k + k) * 961 ^ k + t;
        int q = p - ((p ^ a) - (p ^ t));
        int u = k - (k >> (q & 0x1f));
        // t ^ t and u - u are zero, so w equals t.
        int w = t + ((t ^ t) - (u - u));
        int z = (w << (u & 0x1f)) + (q + w);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding a masked byte plus 1 makes both operands at least 1.
        long a1 = Math.abs((long) a) + (u & 0xff) + 1L;
        long b1 = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on (a1, b1): for example (12, 18) becomes (18, 12), (12, 6), (6, 0),
        // and 6 is returned XORed with a mask.
        while (true) {
            long prev = a1;
            a1 = b1;
            if (a1 == 0L) {
                // The int mask is sign-extended when XORed into the long, so a negative mask flips
                // the upper 32 bits of the gcd too.
                return prev ^ (u ^ Integer.rotateLeft(z, 23) - w);
            }
            b1 = prev % a1;
        }
    }

    /**
     * Walks up to 32 elements, updating a and b from each value, and records i whenever
     * (rotateLeft(a, 10) + b) ^ k equals target; later matches overwrite earlier ones, so the last
     * match or -1 is returned.
     */
    public int findIndex(int[] arr, int target) {
        int k = seed ^ target;
        int a = 778557820;
        int b = Integer.reverse(k) ^ 0x2e67d97c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // (a | a) ^ a & 0x325 is a with the bits of 0x325 cleared, before (k + b) * 967 is
            // subtracted.
            b += ((a | a) ^ a & 0x325) - (k + b) * 967;
            switch (Integer.rotateLeft(b, v & 0x1f) & 3) {
                case 0:
                    b ^= Integer.reverse(v);
                    break;
                case 1:
                    a += v + b - (b + b);
                    break;
                case 2:
                    b ^= (b >> (k & 0x1f)) + ((a | b) ^ a & 0x207);
                    break;
                case 3:
                    b = a - v;
                    b ^= (seed | a) ^ a & 0x319;
                    break;
                default:
                    a -= (v | b) ^ b & 0x110 ^ (seed ^ a);
                    break;
            }
            // z starts at 0, and (z | z) ^ (z & 0x324) is 0 when z is 0, so the loop leaves z at
            // 0.
            int z = a - a;
            Integer.rotateLeft(z, b & 0x1f);
            for (int r = 0; r < 2; r++) {
                z -= (z | z) ^ z & 0x324;
            }
            // With z at zero, a becomes rotateLeft(b, seed & 31) + (b << (seed & 31)).
            a = z - (z - z - (b ^ b)) + (Integer.rotateLeft(b, seed & 0x1f) + (b << (seed & 0x1f)));
            if ((Integer.rotateLeft(a, 10) + b ^ k) == target) {
                result = i;
            }
        }
        return result;
    }

    public int scrambleTail(int v) {
        int k = seed ^ v;
        int y = 778557004;
        int a = Integer.reverseBytes(k) ^ 0x2e67d64c;
        // Four rounds, r = 3 down to 0; k becomes (k | a) ^ (a & 0x1a8) and y absorbs r, a and k.
        for (int r = 3; r >= 0; r--) {
            k = (k | a) ^ a & 0x1a8;
            y = (y + r) * 203 ^ a * k;
        }
        int c = k - ((v | a) ^ a & 0x157);
        // c ^ c is zero, so d = rotateLeft(a, a & 31) ^ c.
        int d = (c ^ c) + Integer.rotateLeft(a, a & 0x1f) ^ c;
        int e = a + (y + a + (y - seed));
        // Parsed as d ^ ((d | e) ^ (d & 0xf0)) ^ (rotateLeft(y ^ ((seed + y) * 389), 2) + e).
        return d ^ ((d | e) ^ d & 0xf0) ^ Integer.rotateLeft(y ^ (seed + y) * 389, 2) + e;
    }

    public int combine(int x, int y) {
        int b = y ^ x ^ seed;
        int a;
        a = Integer.reverseBytes(b) ^ 0x2e67d782;
        int c = 778557314 - (((seed | 0x2e67d782) ^ 0x82) + (b ^ 0x2e67d782));
        int m = (Integer.highestOneBit(x) ^ c) + a * b;
        // When m's low five bits are zero there is no shift, so any negative m takes the first
        // branch; otherwise the unsigned shift yields a nonnegative value.
        if (m >>> (m & 0x1f) < 17) {
            c ^= c * m + ((m | x) ^ m & 0xae);
        } else {
            b = b * m ^ ((seed | m) ^ m & 0x2ab);
        }
        int d = (c >>> (seed & 0x1f)) - b * x ^ m;
        int e = c + b;
        // Four rounds in which d and e feed each other; e uses the d updated in the same round.
        for (int i = 0; i < 4; i++) {
            d += b - e + (Integer.reverse(x) ^ b);
            e = Integer.rotateRight(e, seed & 0x1f) + (d + b);
        }
        return Integer.rotateLeft(e, 25) ^ b ^ d + ((x | b) ^ b & 0x3d9);
    }

    public int scramble(int v) {
        int a = seed ^ v;
        int b = Integer.reverse(a) ^ 0x2e67d63d;
        int x = 778556989 - b;
        // The low two bits select the case; values 2 and 3 both go to default.
        switch ((Integer.reverse(b) ^ a) & 3) {
            case 0:
                a = a * x + (Integer.bitCount(x) ^ b);
                break;
            case 1:
                x -= (b + b) * 463 ^ x >> (seed & 0x1f);
                break;
            default:
                b -= x >>> (x & 0x1f);
                break;
        }
        int c = a - v * b;
        // Parsed as (rotateLeft(x ^ (a - x), 12) - b) ^ c.
        return Integer.rotateLeft(x ^ a - x, 12) - b ^ c;
    }

    public List<Long> sequenceFrom(int v) {
        int a = seed ^ v;
        int c = 778557855;
        int b = Integer.reverseBytes(a) ^ 0x2e67d99f;
        List<Long> list = new ArrayList<>();
        // v is clamped to 0..64 for the length: v = -5 gives an empty list, v = 100 gives 64
        // entries; v also enters a through seed ^ v.
        int len = Math.min(64, Math.max(0, v));
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            int p = c + (Integer.highestOneBit(b) ^ b);
            a -= ((seed | b) ^ b & 0x34) - ((a | p) ^ a & 0x1b3);
            c = p + (p ^ a);
            for (int r = 1; r >= 0; r--) {
                if (Integer.rotateRight(c, b & 0x1f) > b) {
                    c ^= (Integer.reverseBytes(seed) ^ a) + (seed + a) * 607;
                } else {
                    // For r = 1 this is b ^ 1 ^ (b >> 1); for r = 0 it is b ^ 0 ^ b, which is 0.
                    b = b ^ Integer.bitCount(r) ^ b >> (r & 0x1f);
                }
            }
            Integer.rotateRight(c, idx & 0x1f);
            for (int r = 0; r < 3; r++) {
                b = a * c;
                // With seed 19912, seed & 31 is 8, so each round XORs c with c >>> 8; when seed &
                // 31 is 0 the XOR turns c into 0.
                c ^= c >>> (seed & 0x1f);
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(c, 6) ^ a ^ b) << 32 ^ c & 0xffffffffL));
        }
        return list;
    }

    public List<Long> generateSequence(int v) {
        int a = seed ^ v;
        int c = 778557386;
        int b = Integer.reverse(a) ^ 0x2e67d7ca;
        List<Long> list = new ArrayList<>();
        // Same clamping of v to 0..64 as sequenceFrom.
        int len = Math.min(64, Math.max(0, v));
        for (int i = 0; i < len; i++) {
            int p = c ^ c + b;
            for (int r = 0; r < 4; r++) {
                // The four rounds subtract seed four times from a; b absorbs rotations of p, which
                // stays fixed in this loop.
                a -= seed;
                b += Integer.rotateRight(p, p & 0x1f) ^ Integer.rotateRight(b, seed & 0x1f);
            }
            int q = p ^ p * p;
            b ^= q >> (a & 0x1f);
            for (int r = 0; r < 3; r++) {
                a -= (seed + a) * 781;
            }
            c = q - (q + i ^ q * b) - (a - i ^ (b ^ a));
            list.add(Long.valueOf((long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return list;
    }

    public long[] accumulateLongs(int[] arr) {
        int s = seed;
        int a = 778557227;
        int b = Integer.reverse(s) ^ 0x2e67d72b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            // s ^= arr[i] ^ s sets s to arr[i].
            s ^= arr[i] ^ s;
            for (int r = 0; r < 4; r++) {
                s ^= seed + b ^ b * b;
            }
            int d = b + b;
            // d * 209 + d * 529 is 738 * d, that is 1476 * b, wrapping.
            a -= d * 209 + d * 529;
            b = s + s;
            for (int r = 0; r < 4; r++) {
                // (a ^ r) != a fails only when r is 0, so round 0 takes the else branch and rounds
                // 1 to 3 set a = (a + s) * 345.
                if ((a ^ r) != a) a = (a + s) * 345;
                else b += b ^ a;
            }
            // Adds rather than XORs, so carries from the low word spill into the high word; out[i]
            // is the running sum modulo 2^64.
            acc += (long) (Integer.rotateLeft(a, 11) + b ^ s) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string, or "" for null, followed by
     * a hex suffix from "0" to "1f". Because the state carries between elements, equal strings can
     * land under different keys. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int s = seed;
        int a = 778557530;
        int b = Integer.bitCount(s) ^ 0x2e67d85a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A null element contributes hash 0 here and "" as the key text.
            int v = arr[i] == null ? 0 : arr[i].hashCode();
            int t = a ^ Integer.rotateLeft(s, b & 0x1f) - (Integer.bitCount(b) ^ b);
            s = Integer.highestOneBit(s) ^ t ^ t >> (v & 0x1f);

            for (int r = 0; r < 2; r++) {
                // The rotation is the identity when seed & 31 is 0, so that case always takes the
                // first branch.
                if (Integer.rotateLeft(s, seed & 0x1f) == s) b = (t + t) * 489;
                else b += Integer.reverse(s) ^ b ^ s * t;
            }
            b += Integer.rotateRight(s, t & 0x1f) ^ (Integer.reverse(s) ^ s);
            a = t + (((b | t) ^ b & 0x331) + v * t);

            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(a, 3) ^ s ^ b) & 0x1f);

            // A key not yet present starts at 1; otherwise the stored count rises by 1.
            Integer prev = out.get(key);
            int count = prev == null ? 1 : prev + 1;

            out.put(key, count);
        }
        return out;
    }

    public String[] tokenize(String input) {
        if (input == null) input = "";
        int x = seed;
        int y = 778557442;
        int z = Integer.bitCount(x) ^ 0x2e67d802;
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the capped input backwards and appended, so
            // "abc" with no split gives ["cba"], and the tokens joined give the capped input
            // reversed.
            char c = input.charAt(len - 1 - i);
            int p;
            if (y + x != c) {
                p = y >>> (c & 0x1f) ^ y - seed + (Integer.highestOneBit(seed) ^ y);
            } else {
                p = z - Integer.rotateRight(y, seed & 0x1f);
            }
            int q = x ^ (y * c ^ (p + c) * 777);
            int s = q & 0x1f;
            Integer.rotateLeft(q, s);
            y = q - seed;
            // (p & 0x352) ^ p is p with the bits of 0x352 cleared.
            z = p & 0x352 ^ (p | p);
            x = Integer.rotateRight(q, s);

            sb = sb.append(c);

            // The current buffer is closed as a token when bits 0 and 2 of the mixed value are
            // both zero.
            if (((Integer.rotateLeft(y, 1) - z ^ x) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the remaining characters; an empty or null input yields an empty array.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x2e67d76d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as "".
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way when
            // stored.
            String key = String.valueOf(entry.getKey());
            int v = key.hashCode();
            // x and y carry across entries, so an entry's hex suffix depends on the keys seen
            // before it in the map's iteration order.
            int a = (x ^ x * y) - (y << 13);

            for (int l = 0; l < 3; l++) {
                int t = y ^ y * v;
                y = t + ((a << (t & 0x1f)) + (Integer.highestOneBit(778557293) ^ 0x2e67d76d));
            }
            // The post-decrement test runs the body once: 1 > 0 passes and l becomes 0, then 0 > 0
            // fails.
            for (int l = 1; l-- > 0; ) {
                int t = a + (778557293 >> (y & 0x1f) ^ (y + a) * 647);
                a = t ^ t + 778557293 + Integer.rotateRight(778557293, t & 0x1f);
            }
            y ^= seed + y + (Integer.reverseBytes(778557293) ^ 0x2e67d76d);
            x = a - (778557293 >> (y & 0x1f) ^ Integer.rotateLeft(778557293, 13));

            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(778557293, 29) + y ^ x);
            // If two new keys coincide, the later put replaces the earlier value.
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int hashWithSeed(String input, int seed) {
        // The parameter seed hides the field, so the field is read as this.seed; a starts from
        // both.
        int a = seed ^ this.seed;
        int y = 778557775;
        int b = Integer.reverse(a) ^ 0x2e67d94f;
        if (input == null) input = "";

        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int p = b - y * a;
            // Two rounds, j = 2 then 1.
            for (int j = 2; j > 0; j--) {
                if (y + p == a) y = a >> (p & 0x1f);
                else y += (y | j) ^ y & 0x8d ^ (Integer.reverseBytes(y) ^ p);
            }

            // The low two bits of p ^ a choose the case; only case 3 folds the character c into p.
            switch ((p ^ a) & 3) {
                case 0:
                    a += p * a - (y ^ y);
                    break;
                case 1:
                    y -= (this.seed + y) * 239;
                    break;
                case 2:
                    y ^= (this.seed + p) * 93;
                    break;
                case 3:
                    p -= y + c + (p - this.seed);
                    break;
                default:
                    p = (p + this.seed) * 783;
                    break;
            }
            // y ^ y cancels, so q equals Integer.reverse(y).
            int q = Integer.reverse(y) ^ y ^ y;
            b = (p + q) * 565 + p;
            // bitCount of a char is 0 to 16.
            y = (q ^ Integer.bitCount(c)) + b * q;
            int s = y & 0x1f;
            a ^= Integer.rotateRight(y, s) ^ y >>> s;
        }
        return Integer.rotateLeft(y, 29) + b ^ a;
    }

    public long mixedGcd(int a, int b) {
        int k = a ^ b ^ seed;
        int t = 0x2e67d8cf ^ Integer.bitCount(k);
        int u = k - (Integer.rotateRight(k, seed & 0x1f) ^ (Integer.lowestOneBit(t) ^ t));
        int rot = Integer.rotateRight(u, 15);
        int m = t + (Integer.reverse(u) ^ t);
        int rot2;
        // For a nonzero shift, >>> leaves rot unchanged only when rot is 0, so this branch runs
        // when m & 31 is 0 or rot is 0.
        if (rot >>> (m & 0x1f) == rot) {
            rot2 = Integer.rotateRight(rot, seed & 0x1f);
            // rot changes here before b1 reads its low byte, so this branch also changes the
            // second gcd operand.
            rot += rot - a;
        } else {
            // rot ^ rot is zero, so rot2 equals m.
            rot2 = m ^ (rot ^ rot);
        }
        long a1 = Math.abs((long) a) + (u & 0xff) + 1L;
        long b1 = Math.abs((long) b) + (rot & 0xff) + 1L;
        // Same Euclid loop as pairGcd, returning the gcd XORed with a sign-extended mask.
        while (true) {
            long prev = a1;
            a1 = b1;
            if (a1 == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(rot, 21) - rot2);
            }
            b1 = prev % a1;
        }
    }

    public long foldMatrix(int[][] rows) {
        int s = seed;
        int a = 778557743;
        int b = Integer.bitCount(s) ^ 0x2e67d92f;
        // Reads only the first 16 rows and the first 16 entries of each; null rows are skipped and
        // leave the state unchanged.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // Entries are read right to left within the capped width; a row of 20 reads
                    // indices 15 down to 0.
                    int v = rows[i][len - 1 - j];
                    int p = b + s;
                    int q = a - p * 731;
                    int m = b ^ (p * 327 ^ ((q | v) ^ q & 0x59));
                    // q ^ q is zero, so a = q - (s ^ lowestOneBit(v)).
                    a = q - ((s ^ Integer.lowestOneBit(v)) - (q ^ q));
                    s = (m ^ v) - (a - seed);
                    for (int r = 0; r < 2; r++) {
                        s ^= (m | m) ^ m & 0xd6;
                    }
                    b = m - (Integer.reverse(s) ^ a);
                }
            }
        }
        // Same high/low packing as expandToLongs, with a in the low word.
        return (long) (Integer.rotateLeft(a, 26) - b ^ s) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Returns the last i whose test value matches target, or -1; the test reads k after it has
     * absorbed v.
     */
    public int locateIndex(int[] arr, int target) {
        int k = seed ^ target;
        int a = 778557791;
        int b = Integer.reverseBytes(k) ^ 0x2e67d95f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int m = a - ((k + b) * 781 - (b + a) * 911);
            for (int r = 0; r < 2; r++) {
                int s = b & 0x1f;
                b += Integer.rotateRight(m, s) + Integer.rotateRight(k, s);
            }
            for (int r = 3; r >= 0; r--) {
                // Rounds r = 3 down to 0 compare b arithmetically shifted right by r with m.
                if (b >> (r & 0x1f) >= m) {
                    k -= b ^ b;
                } else {
                    b += Integer.highestOneBit(m) ^ b;
                }
            }
            int n = m - (Integer.rotateLeft(b, k & 0x1f) ^ (Integer.reverse(b) ^ b));
            b -= b * k + Integer.rotateLeft(n, b & 0x1f);
            a = n - (k + b);
            // Parsed as k += (v * b) ^ ((b | a) ^ (b & 0x60)).
            k += v * b ^ ((b | a) ^ b & 0x60);
            if ((Integer.rotateLeft(a, 25) - b ^ k) == target) {
                result = i;
            }
        }
        return result;
    }

    public long[] chainLongs(int[] arr) {
        int s = seed;
        int a = 778557176;
        int b = Integer.bitCount(s) ^ 0x2e67d6f8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int p = s + ((s | a) ^ s & 0x361);
            a += (a + p) * 217 - (b ^ seed);
            int rot = Integer.rotateRight(p, seed & 0x1f);
            int shift = a & 0x1f;
            int q = b - (rot - Integer.rotateLeft(a, shift));
            s = ((q | v) ^ q & 0x99) + (q - a);
            for (int r = 0; r < 4; r++) {
                // The then-branch changes only s, so once it is taken the test stays true for the
                // remaining rounds; only the else-branch changes q.
                if (q + seed <= a) {
                    s -= (seed + a) * 421;
                } else {
                    q ^= (s | seed) ^ s & 0x6d;
                }
            }
            b = q + ((a + v) * 917 + (s - a));
            // s ^ s is 0, so this branch runs only when s is 0.
            if ((s ^ s) == s) {
                b ^= Integer.rotateRight(s, seed & 0x1f);
                a -= (b >> (v & 0x1f)) - (a + a) * 823;
            } else {
                s ^= a ^ v ^ Integer.rotateLeft(s, shift);
            }
            // Subtracts each packed word, so out[i] is the negated running sum modulo 2^64.
            acc -= (long) (Integer.rotateLeft(a, 21) + b ^ s) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int mixPair(int x, int y) {
        int b = Integer.reverseBytes(y ^ x ^ seed) ^ 0x2e67d9af;
        // The constant is positive, so the arithmetic shift gives c between 0 and 778557871.
        int c = 778557871 >> (b & 0x1f);
        int d = b ^ (778557871 + b) * 213;
        // The low two bits of the wrapped product c * d choose the case.
        switch (c * d & 3) {
            case 0:
                c += d + 778557871;
                break;
            case 1:
                d ^= 0x5ccf;
                break;
            case 2:
                c ^= d + d;
                break;
            case 3:
                d = d + x ^ (778557871 + d) * 981;
                break;
            default:
                c = Integer.highestOneBit(778557871) ^ 0x2e67d9af;
                break;
        }
        int e = d - (778557871 - seed);
        int f = c + (x + c);
        for (int r = 3; r >= 0; r--) {
            Integer.rotateLeft(e, 15);
            f = e ^ r;
        }
        return Integer.rotateLeft(778557871, 21) ^ f ^ e;
    }

    public int hashWithSeedReversed(String input, int key) {
        int a = key ^ seed;
        int y = 778557124;
        int b = Integer.reverseBytes(a) ^ 0x2e67d6c4;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads the capped input from its last character backwards.
            char c = input.charAt(len - 1 - i);
            int p = a + ((Integer.highestOneBit(y) ^ b) + Integer.rotateRight(y, a & 0x1f)) - (b + y);
            b -= (p ^ y) + (b + seed) * 227;
            int q = p - ((p | seed) ^ p & 0x24b);
            a = q ^ (b ^ c) + ((y | q) ^ y & 0x2df);
            y += a + c + (seed + b) * 547;
            if ((Integer.reverse(b) ^ y) != a) {
                // b ^ b is zero, so this is (b | a) ^ (a & 0x12b).
                b = (b - (b ^ b) | a) ^ a & 0x12b;
            } else {
                a ^= (c | b) ^ b & 0x3d4;
            }
        }
        return Integer.rotateLeft(y, 17) ^ a ^ b;
    }

    public int blendPair(int x, int y) {
        int b = y ^ x ^ seed;
        int a = Integer.bitCount(b) ^ 0x2e67d9c3;
        // b + 778557891 * b is b * 778557892, wrapping.
        int c = b + 778557891 * b;
        int d = a ^ ((778557891 + c) * 53 ^ c << (seed & 0x1f));
        int e = 778557891 + (Integer.rotateRight(c, d & 0x1f) - (Integer.highestOneBit(x) ^ c));
        // Signed comparison of the wrapped product e * d with d.
        if (e * d <= d) {
            c -= Integer.highestOneBit(seed) ^ d;
            e -= c - seed;
        } else {
            // d ^ d cancels, leaving d equal to lowestOneBit(seed): 8 for seed 19912, 0 for seed
            // 0.
            d ^= Integer.lowestOneBit(seed) ^ d;
        }
        // Four rounds, r = 4 down to 1; the test is ((e | r) ^ (e & 0x148)) == 10.
        for (int r = 4; r > 0; r--) {
            if (((e | r) ^ e & 0x148) == 10) {
                // c - c is zero, so e is XORed with e >>> (x & 31).
                e ^= c - c ^ e >>> (x & 0x1f);
            } else {
                e += ((d | d) ^ d & 0x397) + (Integer.reverseBytes(seed) ^ e);
            }
        }
        return Integer.rotateLeft(e, 5) ^ c ^ d;
    }

    public long foldLongsReversed(long[] arr) {
        int s = seed;
        int a = 778557133;
        int b = Integer.bitCount(s) ^ 0x2e67d6cd;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // Visits the capped array from its last element to its first.
            long v = arr[len - 1 - i];
            // Folds the long to an int as low word XOR high word; 0x0000000500000003 folds to 6.
            int folded = (int) (v ^ v >>> 32);
            int p = s - (a * folded + (a + b) * 317);
            for (int r = 0; r < 3; r++) {
                if ((b ^ seed) > a) {
                    p ^= Integer.rotateLeft(p, seed & 0x1f) + (a + p) * 633;
                } else {
                    // b -= b - seed sets b to seed.
                    b -= b - seed;
                }
            }
            // Clears b's lowest set bit: 12 becomes 8, and 0 stays 0.
            b ^= Integer.lowestOneBit(b);
            a -= folded + b;
            s = p ^ Integer.reverse(a) ^ a * p;
            Integer.rotateLeft(b, a & 0x1f);
            for (int r = 0; r < 3; r++) {
                s -= ((b | a) ^ b & 0x17e) - (s + b) * 315;
            }
        }
        return (long) (Integer.rotateLeft(a, 21) ^ s ^ b) << 32 ^ a & 0xffffffffL;
    }

    public int spreadPair(int x, int y) {
        int[] t = new int[3];
        int b = y ^ x ^ seed;
        int a = Integer.reverseBytes(b) ^ 0x2e67d7e3;
        int c = b + (b + b ^ (Integer.highestOneBit(seed) ^ 0x2e67d7e3));
        int d = a + (Integer.rotateRight(778557411, 3) - (a - 778557411)) + (x + c) * 113;
        int e = d + d ^ (Integer.reverse(c) ^ 0x2e67d7e3) ^ d;
        // Parsed as c - (e >> (c & 31)), an arithmetic shift.
        int f = c - (e >> (c & 0x1f));
        t[0] = (f + 778557411) * 381;
        t[1] = f + f;
        t[2] = (e + 778557411) * 655;
        for (int r = 0; r < 3; r++) {
            f = 778557411 >>> (t[r] & 0x1f);
        }
        // Parsed as f ^ (rotateLeft(778557411, 18) - e).
        return f ^ Integer.rotateLeft(778557411, 18) - e;
    }
}
