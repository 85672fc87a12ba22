/*
 * Deterministic keyed mixers and hashes over ints, longs, doubles, bytes, strings, 2-D int arrays
 * and string maps. Every method stands alone: it starts a few local int registers from the seed
 * and fixed constants, caps its input at 64 chars, 32 elements or 16×16 matrix cells, and steps
 * the registers once per element in a fixed order. It then returns either one derived value per
 * element or a final combination of the registers. A null array, string or map argument is treated
 * as empty. The splitters use the same register walk to decide where to cut a string, and 64-bit
 * results pack two register expressions into a high word and a low word. No method writes any
 * field, so calls do not depend on each other's order.
 */
package app.hash145;

import app.hash49.MixHasher5;

/**
 * Keyed mixing routines over ints, longs, doubles, strings and maps; every
 * method works on a local copy of {@link #seed} and leaves the field unchanged.
 */
public final class MixHasher3 {
    public final long baseKey = 918955746L;
    /**
     * Key for every result: the same input gives a different output after this public field is
     * reassigned, and it is read at call time, not captured at construction.
     */
    public int seed = 919299;

    /**
     * Folds the first 64 chars of s into three registers (a, b, c) seeded from salt and the seed,
     * and returns their final mix. A null s hashes like an empty string, so the result then
     * depends only on salt and seed.
     */
    public int hashString(String s, int salt) {
        int a = salt ^ this.seed;
        int reversed = Integer.reverse(a);
        int c = 918956001;
        int b = reversed ^ 0x36c627e1;
        if (s == null) {
            s = "";
        }
        // Chars past index 63 never reach the loop, so two strings that share their first 64 chars
        // hash equal.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = this.seed;
            c = c + (b - c + (b ^ base)) + (b - a);
            int d = (c + c) * 25;
            a = d ^ (b >>> (b & 31)) - (base + d);
            // Two inner rounds with j = 1 then 0; the branch on c + j lets each round either fold
            // ch into b or shift-and-scale c.
            for (int k = 2; k > 0; k--) {
                int j = k - 1;
                if (c + j == 10) {
                    b = (b + a) * 377 + Integer.rotateRight(c, ch & 31);
                } else {
                    c = (c >> (j & 31)) - (c + c) * 245;
                }
            }
        }
        // Java precedence makes this (rotateLeft(c, 11) - b) ^ a, because subtraction binds
        // tighter than XOR.
        return Integer.rotateLeft(c, 11) - b ^ a;
    }

    /**
     * Returns a new array of length min(arr.length, 32), or an empty one for null, with each slot
     * taken from the register state after that step; the input array is not modified.
     */
    public int[] mixInts(int[] arr) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int sum = 918955951;
        int t = reversed ^ 0x36c627af;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // this.seed * base is computed before the XOR with t, since multiplication binds
            // tighter than ^.
            int m = t ^ this.seed * base;
            int u = base ^ (m >> (sum & 31)) + (m + base);
            base = u + m + (u + sum);
            for (int k = 0; k < 2; k++) {
                base += m - this.seed;
            }
            t = m ^ Integer.bitCount(this.seed);
            sum -= sum ^ t;
            // Output is (rotateLeft(sum, 11) ^ base) ^ t; sum is updated just before, so each slot
            // reflects all earlier steps.
            out[i] = Integer.rotateLeft(sum, 11) ^ base ^ t;
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs in index order into a 64-bit value built from the final a,
     * base and h registers; null or empty input yields the value of the untouched seed-derived
     * registers.
     */
    public long foldLongs(long[] arr) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int a = 918955905;
        int h = reversed ^ 0x36c62781;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the long to 32 bits by XORing its halves; for v = 0x0000000100000002L, v >>>
            // 32 is 1 and the low word of v ^ 1 is 3.
            int x = h + ((int) (v ^ v >>> 32) + h) * 301;
            int y = a + (((a | a) ^ a & 793) + Integer.rotateLeft(x, this.seed & 31));
            // Three rounds with j = 2, 1, 0; each either shifts base using x or rotates x into y,
            // depending on how x ^ j compares with base as signed ints.
            for (int k = 3; k > 0; k--) {
                int j = k - 1;
                if ((x ^ j) > base) {
                    base = base + x - (this.seed + x) * 897;
                } else {
                    y -= Integer.rotateLeft(x, y & 31);
                }
            }
            int current = this.seed;
            h = x - (x ^ current);
            a = y - (h >>> (current & 31));
        }
        // The int is sign-extended to long here, but the shift on the next line pushes those
        // extension bits out, so only its 32 bits land in the high word.
        long hi = (long) (Integer.rotateLeft(a, 18) ^ base ^ h);
        // Masking a with 0xFFFFFFFFL keeps the low word unsigned: for a = -1 it adds 4294967295,
        // not -1L, so the high word is not overwritten.
        return (hi << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Mixes the first 64 chars of s with salt and the seed through registers s1, s2 and s3 and
     * returns an int; null s behaves as an empty string.
     */
    public int mixString(String s, int salt) {
        int s1 = salt ^ this.seed;
        int bits = Integer.bitCount(s1);
        int s2 = 918955801;
        int s3 = bits ^ 0x36c62719;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Four rounds feed s3 and the seed back into s1 before the per-char branch, so each
            // char is mixed into an already stirred s1.
            for (int t = 4; t > 0; t--) {
                s1 = s1 + (s3 + s1 ^ this.seed * s1) + ((s3 | s3) ^ s3 & 416);
            }
            switch ((s2 ^ s2) & 3) {
                case 0:
                    s2 -= (s2 + s1) * 839;
                    break;
                case 1:
                    s3 = Integer.rotateLeft(s3, s2 & 31);
                    break;
                case 2:
                    s1 ^= s1 >>> (this.seed & 31) ^ (s2 ^ s3);
                    break;
                case 3:
                    s3 += s3 >>> (ch & 31);
                    break;
                default:
                    s3 -= s2 - s3 ^ (Integer.lowestOneBit(s2) ^ s2);
                    break;
            }
            // Here the character itself enters the state, together with s3 and s2 rotated by the
            // low five bits of the seed.
            int m = s1 + (s3 + ch + Integer.rotateLeft(s2, this.seed & 31));
            s1 = m - ((s3 | m) ^ s3 & 613);
            s2 = s3 - s3 - (s2 + ch);
            s3 += this.seed + s1;
        }
        // Final value is rotateLeft(s2, 13) ^ s1 ^ s3, the same shape used by most methods here
        // with different rotation counts.
        return Integer.rotateLeft(s2, 13) ^ s1 ^ s3;
    }

    /**
     * Produces one scrambled int per input position, at most 32, from the key and t registers; an
     * input value reaches the state only through the byte-reversed v in the first branch below.
     */
    public int[] scrambleInts(int[] arr) {
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int key = 918956377;
        int t = bits ^ 0x36c62959;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = base & 31;
            int rotated = Integer.rotateRight(t, shift);
            int current = this.seed;
            key = (key ^ ((base | base) ^ base & 24)) - (rotated - (t + current));
            t ^= key << shift;
            // The product wraps on overflow, so this signed test can take either branch for large
            // keys; only that branch mixes v into key.
            if ((key + key) * 255 < 31) {
                key = key + ((key | key) ^ key & 605 ^ (t + base) * 217) + (Integer.reverseBytes(v) ^ t);
            } else {
                t = t & 997 ^ (t | current);
            }
            // Precedence gives ((rotateLeft(key, 31) - t) ^ base).
            out[i] = Integer.rotateLeft(key, 31) - t ^ base;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of s into consecutive chunks whose boundaries come from a register
     * walk keyed by the seed; joining the chunks in order gives back those 64 chars (or fewer),
     * and null or empty input yields an empty array.
     */
    public String[] splitChunks(String s) {
        int base = this.seed;
        int shuffle = 0x36c627fb ^ Integer.bitCount(base);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = shuffle >>> (shuffle & 31) ^ (shuffle ^ ch);
            int y = Integer.rotateLeft(x, this.seed & 31) ^ Integer.rotateRight(x, x & 31);
            shuffle = x ^ (Integer.lowestOneBit(ch) ^ y ^ (this.seed ^ base));
            int z = ((y + (y * y ^ Integer.rotateRight(base, shuffle & 31)) | shuffle) ^ shuffle & 710) - (shuffle ^ shuffle);
            for (int k = 0; k < 4; k++) {
                base -= (shuffle | ch) ^ (shuffle & 534);
                shuffle -= ((shuffle | k) ^ (shuffle & 652)) + (shuffle - base);
            }
            // The char is appended before the boundary test, so every chunk holds at least one
            // char and no empty strings are produced.
            sb.append(ch);
            // A chunk closes when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(z, 22) + shuffle ^ base) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Whatever is left after the last boundary becomes the final chunk; skipping it when empty
        // avoids a trailing empty string.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[]{});
    }

    /**
     * Mixes one int: it first passes x through MixHasher5.mixSingle on a fresh instance made for
     * each call, then combines that value with the seed through registers a, b, c and t.
     */
    public int mixInt(int x) {
        int f = new MixHasher5().mixSingle(x);
        int t = this.seed ^ f;
        int r = Integer.reverse(t) ^ 0x36c627e3;
        int a = 918956003 + (t + r - (t - 918956003));
        int b = r ^ (r ^ r) - Integer.rotateRight(t, this.seed & 31);
        int c = a - (((a | f) ^ a & 851) + ((b | a) ^ b & 148)) ^ t * t;
        // Four rounds; each either grows t from f and b or XORs in rotations of t and b, chosen by
        // a signed compare of the wrapping product c * t against b.
        for (int k = 4; k > 0; k--) {
            if (c * t > b) {
                t += t + f + (Integer.highestOneBit(b) ^ b);
            } else {
                t ^= Integer.rotateRight(t, this.seed & 31) - Integer.rotateRight(b, b & 31);
            }
        }
        return Integer.rotateLeft(c, 14) + b ^ t;
    }

    /**
     * Returns one long per input position, at most 32. Each slot is the running XOR acc of every
     * step's 64-bit value so far, so out[i] depends on all earlier steps.
     */
    public long[] mixToLongs(int[] arr) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int s2 = 918955873;
        int s1 = reversed ^ 0x36c62761;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            base += Integer.rotateLeft(s2, s1 & 31) ^ (Integer.reverse(s1) ^ s2);
            s1 = (s1 - (base ^ s1)) * this.seed - ((s2 | base) ^ s2 & 603);
            int u = 0;
            while (++u <= 2) {
                if (s1 << (this.seed & 31) >= s2) {
                    s1 = Integer.rotateRight(base, base & 31);
                } else {
                    s1 = (base ^ s2) + (s1 + base) * 691;
                }
            }
            int d = s2 - base;
            int p;
            int q;
            if (d >= 13) {
                base ^= d;
                p = this.seed ^ s1;
                q = Integer.rotateLeft(s1, s1 & 31);
            } else {
                p = s2 >> (s2 & 31);
                q = s2 * s2;
            }
            s2 ^= p ^ q;
            int f = Integer.rotateLeft(s2, 29) ^ base ^ s1;
            // High word is f, low word is s2 masked to unsigned so its sign does not spill into
            // the high half.
            acc ^= ((long)f << 32) ^ (s2 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(arr.length, 32) mixed bytes derived from salt, the seed and each input byte;
     * null input gives an empty array.
     */
    public byte[] mixBytes(byte[] arr, int salt) {
        // Reassigning the parameter changes only this method's copy; the caller's salt is
        // untouched.
        salt ^= this.seed;
        int h = Integer.reverseBytes(salt) ^ 0x36c62a1c;
        int mul = 918956572;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int k = 0;
            // The body runs exactly once per byte, with kk = 0.
            while (k++ < 1) {
                int kk = k - 1;
                if ((salt << (mul & 31)) >= h) {
                    h += this.seed * salt;
                } else {
                    salt -= salt - kk;
                }
            }
            mul += salt ^ Integer.reverseBytes(mul);
            // The input byte enters through its highest set bit and through a shift of h by its
            // low five bits; a negative byte, such as -1, has highestOneBit of the sign-extended
            // int, Integer.MIN_VALUE.
            salt = (((h << (mul & 31)) ^ (h ^ Integer.highestOneBit(b))) + ((h ^ Integer.lowestOneBit(this.seed)) + (h << (b & 31))));
            // The cast keeps only the low 8 bits, so 0x1234 becomes 0x34 and 0xFF becomes -1.
            out[i] = (byte)(Integer.rotateLeft(mul, 17) + h ^ salt);
        }
        return out;
    }

    /**
     * Combines two ints with the seed into one int; the case is chosen before a final
     * rotate-and-XOR.
     */
    public int combine(int x, int y) {
        int a = x ^ y ^ this.seed;
        int b = 0x36c626e8 ^ Integer.reverse(a);
        int c = 918955752 - (Integer.reverse(x) ^ 0x36c626e8);
        // Since a = x ^ y ^ seed, a ^ x equals y ^ seed, so the case depends only on y and the
        // seed: with the initial seed 919299 (low bits 3) and y = 5 (low bits 1), 1 ^ 3 = 2
        // selects case 2.
        switch ((a ^ x) & 3) {
            case 2:
                b += a * c - ((a | c) ^ a & 459);
                break;
            case 1:
                a = b ^ c;
                break;
            case 3:
                a ^= (x + a) ^ (c >>> (c & 31));
                break;
            default:
                b ^= x * b - (Integer.highestOneBit(b) ^ c);
                break;
        }
        int d = (this.seed + c) * 7 ^ (a ^ b) ^ c;
        int e = a - (Integer.rotateLeft(a, d & 31) + (Integer.lowestOneBit(b) ^ a));
        // Returns rotateLeft(d, 4) ^ e ^ b.
        return Integer.rotateLeft(d, 4) ^ e ^ b;
    }

    /**
     * Hashes the first 32 longs into a 64-bit value, reading them from the last of those to the
     * first, so [1, 2] and [2, 1] are processed in opposite orders.
     */
    public long hashLongArray(long[] arr) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int g = 918956118;
        int h = reversed ^ 0x36c62856;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // arr[n - 1 - i] walks backwards inside the capped range: with 40 elements it reads
            // indices 31 down to 0.
            long v = arr[n - 1 - i];
            int x = (int)(v ^ (v >>> 32)) + base;
            g = x + Integer.rotateRight(h, x & 31);
            int current = this.seed;
            if (((base | current) ^ base & 953) <= 2) {
                g *= base;
            } else {
                base = g * h + base * g;
            }
            h = (h + h) * 731 + (Integer.highestOneBit(current) ^ base);
        }
        // High word is rotateLeft(g, 14) ^ base ^ h; low word is g read as unsigned.
        return ((long)(Integer.rotateLeft(g, 14) ^ base ^ h) << 32) ^ (g & 0xFFFFFFFFL);
    }

    /**
     * Scales each of up to 32 doubles by a factor in (0, 128] that is built from the registers and
     * the low 32 bits of that double's IEEE bit pattern.
     */
    public double[] mixDoubles(double[] arr) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int gCode = 918956427;
        int hCode = reversed ^ 0x36c6298b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits; for many whole
            // numbers, such as 1.0 and 2.0, those bits are all zero.
            int v = (int)Double.doubleToLongBits(arr[i]);
            int k = 0;
            while (k++ < 2) {
                if (gCode - gCode >= hCode) {
                    base -= (this.seed | gCode) ^ gCode & 38 ^ (gCode ^ hCode);
                } else {
                    base += (gCode + gCode) * 23;
                }
            }
            int tmp = base ^ (gCode - v);
            // The low two bits of gCode ^ seed pick which register absorbs v this step; case 0 is
            // the default branch.
            switch ((gCode ^ this.seed) & 3) {
                case 3:
                    tmp += tmp >> (v & 31);
                    break;
                case 2:
                    hCode ^= (hCode + v) * 779 + (gCode + v) * 237;
                    break;
                case 1:
                    hCode ^= hCode - tmp;
                    break;
                default:
                    gCode ^= (hCode + v) * 941 - ((gCode | v) ^ (gCode & 686));
                    break;
            }
            gCode ^= v ^ tmp;
            hCode ^= hCode ^ (hCode ^ ((hCode | this.seed) ^ (hCode & 598)));
            base = tmp + (hCode + gCode) * 31;
            // Masking with 127 keeps m in 0..127, so the multiplier m + 1 lies in 1..128.
            double m = ((Integer.rotateLeft(gCode, 18) - hCode) ^ base) & 127;
            // The denominator is at least 1, so there is never a division by zero; converting to
            // double before abs matters because for hCode = Integer.MIN_VALUE the double is
            // 2147483648.0, while an int abs would stay negative. NaN and infinite inputs carry
            // through as NaN or infinity.
            out[i] = arr[i] * (m + 1.0) / (Math.abs((double) hCode) + 1.0);
        }
        return out;
    }

    /**
     * Counts chars of the first 64 of s into 12 buckets, adding 1 to 4 per char; the total over
     * all buckets is between n and 4n, and null or empty input returns all zeros.
     */
    public int[] bucketCounts(String s) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int p = 918956468;
        int k = reversed ^ 0x36c629b4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // A fresh two-element array per char; both terms are XORed into base in turn, so their
            // order matters.
            int[] tmp = new int[]{((base + p) * 73), this.seed ^ base};
            for (int j = 0; j < tmp.length; j++) {
                base ^= (tmp[j] + k) * 47;
            }
            int m = base + (k * base + ((this.seed | p) ^ (p & 470)));
            base = m - (m ^ ch);
            for (int r = 3; r > 0; r--) {
                // Three rounds with r = 3, 2, 1; each adds either a signed shift of base or base +
                // p, depending on whether p * r, wrapping, is at most base.
                base += p * r <= base ? base >> (this.seed & 31) : base + p;
            }
            k -= (this.seed | k) ^ (k & 347);
            p = (Integer.reverse(ch) ^ k);
            // Clearing the sign bit makes mix non-negative, so the remainder below lies in 0..11;
            // for mix = 25 the bucket is 1.
            int mix = (Integer.rotateLeft(p, 2) ^ base ^ k) & 0x7fffffff;
            int idx = mix % 12;
            // The increment is (k & 3) + 1, so k & 3 = 2 adds 3.
            cnt[idx] += (k & 3) + 1;
        }
        return cnt;
    }

    /**
     * Splits the first 64 chars of s after reversing them: for "abc" the chars are visited as c,
     * b, a, and joining the parts gives "cba".
     */
    public String[] splitTokens(String s) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 918956041;
        int state = reversed ^ 0x36c62809;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = (state + acc) * 217 ^ Integer.rotateLeft(base, base & 31);
            int current = this.seed;
            state = x + ((acc << (current & 31)) + acc * acc);
            acc = ((base | base) ^ base & 280) - ((state | state) ^ state & 401);
            // The low two bits of state ^ base pick which register update runs for this char; ch
            // enters acc only in case 3.
            int sel = (state ^ base) & 3;
            switch (sel) {
                case 3:
                    acc += base << (ch & 31) ^ ((base | acc) ^ base & 399);
                    break;
                case 2:
                    base += Integer.rotateLeft(state, state & 31) - (base + state);
                    break;
                case 1:
                    acc = (base + state) * 673;
                    break;
                default:
                    acc -= current * state;
                    break;
            }
            cur.append(ch);
            // A part closes when bit 1 of the mixed value is clear; the other bits do not affect
            // the cut.
            int mix = (Integer.rotateLeft(acc, 6) ^ base ^ state) & 2;
            if (mix == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[]{});
    }

    /**
     * Groups up to 32 ints into buckets keyed 0..12 by a seeded mix; each stored value is x ^ u
     * rather than x, and the key order follows the first time each bucket was hit.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByHash(int[] arr) {
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int v = 918955872;
        int u = bits ^ 0x36c62760;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps bucket keys in first-use order, so the result's iteration order is
        // reproducible for a given input and seed.
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = v - (u << (base & 31));
            int w = base ^ ((t | u) ^ t & 958) - (Integer.highestOneBit(x) ^ t);
            for (int k = 0; k < 3; k++) {
                if (t - t != 9) {
                    w -= Integer.rotateLeft(u, w & 31) ^ t + x;
                } else {
                    t = (this.seed + w) * 123;
                }
            }
            base = ((w | w) ^ w & 480) - ((w | t) ^ t & 344);
            v = t - ((base | x) ^ base & 505);
            // Sign bit cleared before % 13, so the key is always in 0..12.
            int idx = ((Integer.rotateLeft(v, 14) ^ base ^ u) & 0x7fffffff) % 13;
            // Creates a bucket's list on its first hit; later hits append to it, keeping input
            // order within the bucket.
            java.util.List<Integer> lst = map.get(idx);
            if (lst == null) {
                lst = new java.util.ArrayList<>();
                map.put(idx, lst);
            }
            lst.add(x ^ u);
        }
        return map;
    }

    /**
     * Like mixDoubles, scales each of up to 32 doubles by (w + 1) / (|s| + 1), with w in 0..127
     * and a denominator of at least 1; the factor comes from the registers and the low 32 bits of
     * the value's bit pattern.
     */
    public double[] scrambleDoubles(double[] arr) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int m = 918955778;
        int s = reversed ^ 0x36c62702;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int)Double.doubleToLongBits(arr[i]);
            int t = (this.seed + s) * 997;
            int shift = base & 31;
            int r = m ^ t - Integer.rotateLeft(s, shift);
            int q = (base | r) ^ r & 848 ^ Integer.rotateRight(s, shift);
            for (int u = 0; u < 3; u++) {
                // The wrapping product can go below q in either sign, so both branches are
                // reachable; only the first multiplies in v.
                if ((s + q) * 505 < q) {
                    q += q * v - (Integer.reverse(q) ^ r);
                } else {
                    r += s - q - (r + s);
                }
            }
            // results are discarded
            Integer.reverse(this.seed);
            Integer.reverseBytes(v);
            for (int k = 0; k < 4; k++) {
                r ^= this.seed;
            }
            // m takes in the byte-reversed low word of the input, so it differs for inputs whose
            // low 32 bits differ.
            m = r ^ (Integer.reverseBytes(v) ^ q);
            base = q + (s + s) * 951;
            double w = ((Integer.rotateLeft(m, 12) - s) ^ base) & 127;
            out[i] = arr[i] * (w + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Produces one derived int per input position, at most 32, with base, t and seedIdx carried
     * from step to step; it returns new values rather than reordering the input entries.
     */
    public int[] permuteInts(int[] arr) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int seedIdx = 918956508;
        int t = reversed ^ 0x36c629dc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] perm = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = t - (base - base + (base ^ v));
            for (int j = 3; j > 0; j--) {
                seedIdx -= this.seed ^ base;
                w = w * base ^ (Integer.highestOneBit(base) ^ seedIdx);
            }
            int shift = base & 31;
            int z;
            // The rotated seedIdx picks the branch; only the common branch also updates base.
            if (Integer.rotateLeft(seedIdx, shift) != 15) {
                z = (seedIdx + w) * 325;
                base = (base ^ w) - Integer.rotateLeft(base, this.seed & 31);
            } else {
                z = seedIdx - (Integer.rotateRight(base, seedIdx & 31) - Integer.rotateRight(w, shift));
            }
            t = w - (z >>> (this.seed & 31));
            seedIdx = z + (v ^ t);
            // Precedence gives ((rotateLeft(seedIdx, 11) - t) ^ base).
            perm[i] = Integer.rotateLeft(seedIdx, 11) - t ^ base;
        }
        return perm;
    }

    /**
     * Splits the reversed first 64 chars of s into segments and returns a mutable ArrayList; null
     * or empty input gives an empty list.
     */
    public java.util.List<String> splitSegments(String s) {
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int n1 = 918955768;
        int m = bits ^ 0x36c626f8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        java.util.List<String> segs = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int t = 2; t > 0; t--) {
                if (n1 - base < base) {
                    int u = base * m;
                    n1 ^= u ^ u;
                } else {
                    m ^= (n1 + m) * 375;
                }
            }
            m = base - n1;
            n1 = n1 ^ this.seed ^ base * base;
            cur.append(ch);
            // Masking with 5 tests bits 0 and 2 only; a segment closes when both are clear.
            int flags = (Integer.rotateLeft(n1, 18) - m ^ base) & 5;
            if (flags == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /**
     * Hashes a matrix into a 64-bit value, visiting at most 16 rows and at most 16 leading cells
     * of each row in row-major order; rows may have different lengths.
     */
    public long hashMatrix(int[][] mat) {
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int p = 918956418;
        int s = bits ^ 0x36c62982;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = mat[i][j];
                // The wrapping product is compared with the cell value; the usual branch folds the
                // cell's highest set bit into base, the other shifts s by its own low five bits.
                if ((base + base) * 243 != x) {
                    int current = this.seed;
                    int q = base ^ p * current;
                    base = q + ((current + q) * 237 ^ (Integer.highestOneBit(x) ^ p));
                } else {
                    s = s << (s & 31);
                }
                s += (s + x) * 177;
                p = (base + x) * 633 - (p + s);
                int shift = p & 31;
                // result is discarded
                Integer.rotateLeft(base, x & 31);
                base = (s >> shift) + (p - s);
            }
        }
        // High word is (rotateLeft(p, 17) - s) ^ base; low word is p read as unsigned.
        return ((long)(Integer.rotateLeft(p, 17) - s ^ base) << 32) ^ (p & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 32 longs read last-to-first into a 64-bit value from the m1, m2 and base
     * registers; null input returns the value of the initial registers.
     */
    public long digestLongs(long[] arr) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int m2 = 918956579;
        int m1 = reversed ^ 0x36c62a23;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t1 = m2 ^ (m1 ^ m1 ^ m1 * m1);
            int k = 0;
            // The loop body runs exactly once per element.
            while (k++ < 1) {
                if (((this.seed | m1) ^ (m1 & 511)) > m1) {
                    t1 += (Integer.reverse(t1) ^ m1) - (m1 ^ t1);
                } else {
                    base ^= Integer.rotateRight(base, base & 31);
                }
            }
            int t2 = t1 + Integer.rotateRight(base, base & 31);
            m1 = (base | t2) ^ (base & 734);
            m2 = t2 - (Integer.reverseBytes(this.seed) ^ m1);
        }
        // Packs rotateLeft(m2, 17) ^ base ^ m1 into the high word and m2, unsigned, into the low
        // word.
        return ((long)(Integer.rotateLeft(m2, 17) ^ base ^ m1) << 32) ^ (m2 & 0xFFFFFFFFL);
    }

    /**
     * Scales each of up to 32 doubles by z / (|t| + 1), where z is in 1..128 and t is recomputed
     * from the value's low 32 bits on each step.
     */
    public double[] hashDoubles(double[] arr) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int s = 918956308;
        int t = reversed ^ 0x36c62914;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int)Double.doubleToLongBits(arr[i]);
            int y = (s + base) * 753 + (t + base) * 705;
            s = y - t * y + ((base | base) ^ base & 40);
            int k = 0;
            // Three rounds; which branch runs depends on the seed's highest set bit XOR base, and
            // base can change between rounds.
            while (k++ < 3) {
                if ((Integer.highestOneBit(this.seed) ^ base) <= 2) {
                    s = Integer.rotateRight(t, v & 31) + (s & 226 ^ (s | s));
                } else {
                    base ^= (base + t) * 967 - (t - s);
                }
            }
            t = v * base - Integer.rotateRight(base, t & 31);
            // Masking with 127 then adding 1.0 keeps z in 1..128.
            double z = ((Integer.rotateLeft(s, 21) + t ^ base) & 127) + 1.0;
            out[i] = arr[i] * z / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed value equals target, or
     * -1 when none matches or arr is null or empty.
     */
    public int findMatch(int[] arr, int target) {
        int h = this.seed ^ target;
        int reversed = Integer.reverse(h);
        int u = 918956061;
        int w = reversed ^ 0x36c6281d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = w + (u - w);
            // h is replaced by its wrapping square while that square is at least 1; a square of 0
            // or a negative wrapped square takes the other branch and leaves h as it is.
            int sq = h * h;
            if (sq >= 1) {
                h = sq;
            } else {
                x -= (Integer.bitCount(1) ^ x) - (u << 1);
            }
            int current = this.seed;
            u += (h + current) * 527 ^ (x ^ u);
            w = x ^ current + x - Integer.rotateLeft(h, x & 31);
            int z = Integer.rotateLeft(u, 11) ^ h ^ w ^ v;
            // A later match overwrites an earlier one, so with matches at indices 2 and 7 the
            // result is 7.
            if (z == target) hit = i;
        }
        return hit;
    }

    /**
     * Splits the reversed first 64 chars of s into blocks and returns a mutable list; each block
     * is non-empty.
     */
    public java.util.List<String> splitBlocks(String s) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int g = reversed ^ 0x36c6289a;
        int h = 918956186;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        java.util.List<String> blocks = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            g ^= Integer.bitCount(g);
            base = (base ^ base - g) + (h << (h & 31) ^ (g ^ g));
            h += h - base + Integer.rotateLeft(h, g & 31);
            int k = 0;
            // The loop body runs once per char, so exactly one of the two updates is applied.
            while (k++ < 1) {
                if ((h ^ base) != g) {
                    base += ((base | h) ^ base & 977) - ((g | ch) ^ g & 751);
                } else {
                    h -= (h + h) * 151 + (base ^ g);
                }
            }
            cur.append(ch);
            // A block closes when the low two bits of the mixed value are both zero.
            int test = (Integer.rotateLeft(h, 21) + g ^ base) & 3;
            if (test == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) blocks.add(cur.toString());
        return blocks;
    }

    /**
     * Mixes y with the seed into one int through z, u, q and w, with one branch and one four-way
     * switch.
     */
    public int mixSeed(int y) {
        int z = this.seed ^ y;
        int bits = Integer.bitCount(z);
        int w = 918956649;
        int c = bits ^ 0x36c62a69;
        int u;
        // The product wraps to 32 bits, so this compares the wrapped value, not the mathematical
        // one; the first branch makes u a fixed constant independent of y.
        if (this.seed * 918956649 > 918956649) {
            u = 1837913298;
        } else {
            u = c + (Integer.rotateLeft(z, z & 31) ^ (z + z) * 67);
        }
        int q = z + (u + y) * 497;
        // Low two bits of u - q select the case; all four values 0..3 have an explicit case.
        switch ((u - q) & 3) {
            case 0:
                q += Integer.rotateRight(u, this.seed & 31);
                break;
            case 1:
                w = w + ((this.seed | 0x36c62a69) ^ 0x41);
                break;
            case 2:
                w = Integer.rotateRight(w, u & 31);
                break;
            case 3:
                q -= q - u - (Integer.highestOneBit(y) ^ q);
                break;
            default:
                u = 918956649 * y - (q ^ q);
                break;
        }
        u -= Integer.rotateRight(w, q & 31);
        w -= y * q;
        // ^ binds looser than - , so the rotated w minus (bitCount(q) ^ q) is formed first, then
        // XORed with q, rotateLeft(w, 17) and u.
        return Integer.rotateLeft(w, u & 31) - (Integer.bitCount(q) ^ q) ^ q ^ Integer.rotateLeft(w, 17) ^ u;
    }

    /**
     * Hashes up to 32 longs in index order, each folded to 32 bits, into a 64-bit value from k,
     * base and h.
     */
    public long hashLongPairs(long[] arr) {
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int k = 918955877;
        int h = bits ^ 0x36c62765;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Same halves fold as elsewhere: the low word of v ^ (v >>> 32).
            int x = (int)(v ^ (v >>> 32));
            int y = (k + x) * 301 ^ (h + x) * 735;
            int z = k ^ Integer.rotateRight(y, h & 31);
            int current = this.seed;
            h += z * current;
            base = ((x | y) ^ y & 401) - (Integer.highestOneBit(current) ^ h) ^ y;
            k = z + (this.seed ^ base);
            // Three rounds; the signed test k + base > base holds exactly when the wrapping sum
            // did not drop, so overflow can flip it.
            for (int m = 3; m > 0; m--) {
                if (k + base > base) {
                    k += Integer.lowestOneBit(h) ^ base;
                } else {
                    h ^= (h ^ base) - (k - base);
                }
            }
        }
        // High word is rotateLeft(k, 14) ^ base ^ h; low word is k as unsigned.
        return ((long)(Integer.rotateLeft(k, 14) ^ base ^ h) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 chars of s in forward order into parts, so joining them gives that
     * prefix back.
     */
    public java.util.List<String> splitParts(String s) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int f = 918955784;
        int k = reversed ^ 0x36c62708;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            f += (k ^ ch) + (base ^ base);
            // Compares a mixed int with the char's code; the common branch folds a square of f
            // into k.
            if ((Integer.reverseBytes(base) ^ f) == ch) {
                base = base - k * k + (f ^ f);
            } else {
                k -= f * f - (f ^ k);
            }
            base = base ^ (k ^ ch) - (Integer.highestOneBit(base) ^ f)
                    ^ Integer.rotateLeft(k, k & 31) + ((f | k) ^ f & 124);
            cur.append(ch);
            // Only bit 0 decides: a part closes whenever the mixed value is even.
            int ok = (Integer.rotateLeft(f, 5) ^ base ^ k) & 1;
            if (ok == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Hashes up to 32 longs into a 64-bit value, reading them last-to-first.
     */
    public long hashLongsBackward(long[] arr) {
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int h = 918956481;
        int t = bits ^ 0x36c629c1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int x = h + (((base | base) ^ base & 435) + (t - t));
            // result is discarded
            Integer.rotateLeft(t, this.seed & 31);
            // Four rounds of x ^= seed + x, each using the x left by the previous round.
            for (int m = 0; m < 4; m++) {
                x ^= this.seed + x;
            }
            int sq = x * x;
            t = sq - (x - sq);
            h = x + ((t ^ x) - ((base | t) ^ base & 564));
        }
        // High word is (rotateLeft(h, 18) - t) ^ base; low word is h as unsigned.
        return ((long)(Integer.rotateLeft(h, 18) - t ^ base) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Offsets |a| and |b| by small seeded amounts, takes their greatest common divisor, and XORs
     * that with a mix of the registers.
     */
    public long gcdCombine(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int c = Integer.bitCount(mixed) ^ 0x36c62a2b;
        int d = mixed - ((mixed + 918956587) * 21 + (0x36c62a2b ^ mixed));
        int e = (d + a) * 657 + (a - a) ^ a;
        int f = 0;
        // Runs exactly once.
        while (f++ < 1) {
            d = (c ^ c) - (d ^ a);
            e += (c ^ d) + (d - c);
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648); adding 0..255
        // and then 1 makes both x and y at least 1, so the loop below starts with y nonzero and
        // always ends.
        long x = Math.abs((long)a) + (d & 255) + 1L;
        long y = Math.abs((long)b) + (e & 255) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // For x = 12, y = 18: 12 % 18 = 12, giving (18, 12); then (12, 6); then 12 % 6 = 0
            // leaves x = 6.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended to long, so when it is negative the high 32 bits
        // of the result are set as well.
        return x ^ (d ^ Integer.rotateLeft(e, 19) ^ c);
    }

    /**
     * Splits the reversed first 64 chars of s; a piece closes when bits 1 and 2 of the mixed value
     * are both clear, and the pieces are returned as an array.
     */
    public String[] splitReversed(String s) {
        int base = this.seed;
        int t = 0x36c6294a ^ Integer.bitCount(base);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Precedence gives (base - base) ^ (reverse(seed) ^ base).
            int u = base - base ^ (Integer.reverse(this.seed) ^ base);
            // result is discarded
            Integer.rotateLeft(u, u & 31);
            for (int k = 0; k < 4; k++) {
                base ^= (Integer.bitCount(u) ^ u) - (Integer.lowestOneBit(this.seed) ^ t);
            }
            int w = base + ((t << (this.seed & 31)) + (u - base));
            base = w ^ t - w;
            cur.append(ch);
            int flags = (Integer.rotateLeft(u, 14) + t ^ base) & 6;
            if (flags == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[]{});
    }

    /**
     * Hashes a matrix like hashMatrix but reads each row's first 16 cells from right to left, so a
     * row [1, 2] is visited as 2, 1; null rows are skipped.
     */
    public long hashMatrixReverse(int[][] mat) {
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int p = 918956452;
        int s = bits ^ 0x36c629a4;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks backwards inside the capped width: a 20-cell row is read at
                // indices 15 down to 0.
                int x = mat[i][cols - 1 - j];
                int shift = s & 31;
                // result is discarded
                Integer.rotateLeft(base, shift);
                int r = s >> shift;
                // r is s shifted right by its own low five bits; the main branch squares base into
                // p.
                if (r + 1 != s) {
                    p = r + (base * base ^ (base + r) * 465);
                } else {
                    p = r ^ s;
                }
                base += s * s ^ (Integer.highestOneBit(this.seed) ^ s);
                for (int k = 0; k < 4; k++) {
                    if ((p + s) * 669 == 5) {
                        p += base + base;
                    } else {
                        p ^= (p + p) * 805;
                    }
                }
            }
        }
        // High word is (rotateLeft(p, 13) + s) ^ base; low word is p as unsigned.
        return ((long)(Integer.rotateLeft(p, 13) + s ^ base) << 32) ^ (p & 0xFFFFFFFFL);
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * a register walk over the key hashes; values are copied as String.valueOf of the originals.
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> map, String prefix) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int s = 918956377;
        int z = reversed ^ 0x36c62959;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        // A null map yields an empty map; a null prefix is treated as "" so no "null" text is
        // prepended.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String,String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so k.hashCode() below
            // always has a String to work on.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            if ((base ^ h) < h) {
                s -= (base >> (h & 31)) + (s >> (z & 31));
            }
            int d = base - h;
            int shift = base & 31;
            s = s + (s + h) - (base >>> shift);
            z = d - (((h | d) ^ d & 67) + (d >>> shift));
            // The low two bits of the rotated s pick which register update runs for this entry.
            int m = Integer.rotateLeft(s, shift) & 3;
            switch (m) {
                case 0:
                    z ^= Integer.rotateRight(base, this.seed & 31) - z * base;
                    break;
                case 1:
                    z = z - this.seed ^ z + base;
                    break;
                case 2:
                    base += (base | base) ^ base & 329;
                    break;
                default:
                    z -= z + s - (Integer.bitCount(this.seed) ^ s);
                    break;
            }
            // Integer.toHexString writes the int as unsigned lowercase hex with no leading zeros,
            // so -1 becomes "ffffffff" and 0 becomes "0".
            String fk = prefix + k + Integer.toHexString(Integer.rotateLeft(s, 13) ^ base ^ z);
            // If two entries build the same key, the later put replaces the value but keeps the
            // first entry's position.
            out.put(fk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per input position, at most 32, carrying base, s and t between steps.
     */
    public int[] mixArray(int[] arr) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int t = 918955994;
        int s = reversed ^ 0x36c627da;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            base += s - base;
            t = (t ^ Integer.lowestOneBit(s)) + (s - t);
            // The wrapping product s * t equals t only in special cases; the usual branch XORs s
            // with seed-derived bits.
            if (s * t == t) {
                int q = t * v;
                base = q + q * v;
            } else {
                s ^= (Integer.highestOneBit(this.seed) ^ base) + (Integer.reverseBytes(base) ^ s);
            }
            int w = s - (v ^ base ^ t + t);
            // Two rounds with k = 0, 1; the signed compare of reverse(seed) ^ t against k picks
            // the update.
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(this.seed) ^ t) > k) {
                    base += (this.seed + base) * 411;
                } else {
                    base = t - t - (base ^ w);
                }
            }
            int y = w - ((w | w) ^ w & 174 ^ base >> (w & 31));
            s = y << (y & 31);
            // Precedence gives ((rotateLeft(t, 28) - s) ^ base).
            out[i] = Integer.rotateLeft(t, 28) - s ^ base;
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s in forward order; a slice closes when the low three bits of
     * the mixed value are zero.
     */
    public String[] splitSlices(String s) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int c = 918956023;
        int w = reversed ^ 0x36c627f7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        java.util.List<String> slices = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = c - (Integer.lowestOneBit(this.seed) ^ c ^ base * base);
            if (base << (base & 31) == 22) {
                int current = this.seed;
                base = (d | current) ^ d & 955;
                c = Integer.rotateLeft(d, current & 31) ^ base << (base & 31) ^ d;
            } else {
                c = d - (base + ch);
            }
            // Four terms built from w, c, base and the char; each is applied to base in turn on
            // the next loop.
            int[] terms = {w ^ ch, (w | c) ^ w & 103, (base | c) ^ base & 641, (base + w) * 33};
            for (int j = 0; j < 4; j++) {
                base ^= w - terms[j];
            }
            int current = this.seed;
            int e = base + (w * current - (base - w));
            base = e ^ (Integer.reverse(current) ^ e);
            cur.append(ch);
            int mix = (Integer.rotateLeft(c, 15) - w ^ base) & 7;
            if (mix == 0) {
                slices.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) slices.add(cur.toString());
        return slices.toArray(new String[]{});
    }

    /**
     * Combines two ints with the seed into one int through a, b and c, with a single branch.
     */
    public int combinePair(int x, int y) {
        int t = y ^ x ^ this.seed;
        // result is discarded
        Integer.reverseBytes(t);
        int base = this.seed;
        int a = 0x36c62a92;
        // Precedence gives t ^ (2028747588 - ((a | base) ^ 0x10)), so the subtraction happens
        // before the XOR.
        int b = t ^ 2028747588 - ((a | base) ^ 0x10);
        int c = b - x + b * x;
        if ((c + a) * 317 == b) {
            b = c >>> (base & 31) ^ (x ^ c);
        } else {
            c ^= (c ^ a) - (Integer.lowestOneBit(base) ^ b);
        }
        // Returns (rotateLeft(a, 11) + c) ^ b.
        return Integer.rotateLeft(a, 11) + c ^ b;
    }

    /**
     * Fills a new array of length min(arr.length, 32) with seeded values and then sorts it
     * ascending, or descending when asked; null input gives an empty array.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        // This local seed hides the field inside the method; the field is still reached as
        // this.seed, and the local changes each step.
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int idx = 918955998;
        int t = reversed ^ 0x36c627de;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = idx ^ (Integer.bitCount(seed) ^ idx) - t * t;
            int q = seed + p;
            int r = p ^ q * 919 - q * 491;
            idx = r ^ (r ^ seed);
            t ^= seed >> (seed & 31) ^ idx * idx;
            for (int j = 0; j < 4; j++) {
                idx ^= (idx | t) ^ idx & 418;
            }
            seed ^= this.seed * seed + (idx + t) * 171;
            a[i] = Integer.rotateLeft(idx, 10) - t ^ seed;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of equal values as the pick, and a position
                // already holding its extreme swaps with itself; at most 32 elements keep the
                // quadratic scan small.
                if (descending ? a[j] > a[m] : a[j] < a[m]) m = j;
            }
            int tmp = a[i]; a[i] = a[m]; a[m] = tmp;
        }
        return a;
    }
}
