/*
 * Provides deterministic mixing routines that turn ints, longs, bytes, doubles, strings, token
 * arrays and string maps into hashes, scrambled copies, splits, buckets or groupings. Every method
 * starts from the public seed field and fixed constants, keeps its working state in locals, and
 * writes no field. Calls can therefore come in any order, and only a change to seed alters what a
 * given input yields. Null arrays, strings and token arrays act as empty, counts are clamped to
 * 0..64, and map inputs are walked entry by entry with no cap. mixViaHelper also depends on a
 * fresh HashMixer5 built on each call.
 */
package app.hash63;

import app.hash35.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}; inputs are capped at 32 elements or 64 characters.
 */
public final class HashMixer {

    public final long baseKey = 142283525L;
    /**
     * Read by every method and written by none, so it is the only instance state that shapes
     * results. Many methods use seed & 31 as a shift or rotation distance; for the default 401296
     * that distance is 16.
     */
    public int seed = 401296;

    /**
     * Folds each of the first 32 longs into a running int accumulator, so each element's effect
     * depends on all earlier ones. A null or empty array skips the loop, and the result then comes
     * only from the starting constants and seed.
     */
    public long mixLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 142284236;
        int x = reversed ^ 0x87B15CC;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];
            // Folds the long to 32 bits by XORing its halves, so both halves count. For example, v
            // = 0x0000000100000002 gives 2 ^ 1 = 3.
            int part = (int) (v ^ (v >>> 32));
            int current = seed;
            state = state & 0x17 ^ (state | current);
            int next = acc ^ (state - acc ^ ((state | x) ^ state & 0x28E));
            int branch = (state ^ x) & 3;
            if (branch != 0 && branch != 1 && branch != 2 && branch != 3) {
                Integer.rotateRight(x, current & 31);
                Integer.rotateRight(state, seed & 31);
            }
            // Precedence makes this next + ((part + next) * 535 - (next + state) * 695), with
            // wraparound on overflow; acc and state then form the next x.
            acc = next + ((part + next) * 535 - (next + state) * 695);
            x = acc ^ state;
        }
        // The high word is ((rotateLeft(acc, 20) - x) ^ state), shifted up 32 bits. Masking acc
        // with 0xFFFFFFFFL stops sign extension, so the low 32 bits of the result equal acc
        // exactly.
        return ((long) (Integer.rotateLeft(acc, 20) - x ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints with seed. left also enters a on its own through (0x87B1359 | left), so
     * swapping the arguments can change the result.
     */
    public int mixPair(int left, int right) {
        int x = right ^ left ^ seed;
        int t = Integer.reverse(x);
        int acc = 142283609;
        int a = x + ((0x87B1359 | left) ^ 0x11);
        int b = (t ^ 0x87B1359) + Integer.rotateRight(a, a & 31);
        // Four rounds with i going 4, 3, 2, 1. Each round picks one of two formulas by a signed
        // comparison of the rotated acc with a.
        for (int i = 4; i > 0; i--) {
            acc = Integer.rotateLeft(acc, i & 31) > a
                ? seed * a ^ Integer.rotateLeft(acc, b & 31)
                : 801 * (a + b);
        }
        int y = a + a ^ (acc ^ acc);
        for (int i = 1; i > 0; i--) {
            // Runs once. Shifts bind tighter than XOR, and minus binds tighter than XOR, so this
            // is (a - (seed ^ b ^ (b << (seed & 31)))) ^ (y * b).
            a = a - (seed ^ b ^ b << (seed & 31)) ^ y * b;
        }
        // Evaluated as (rotateLeft(y, 8) - b) ^ a.
        return Integer.rotateLeft(y, 8) - b ^ a;
    }

    /**
     * Another two-argument mix. left enters on its own through x ^ left, b * left and the final
     * (left | w), so the argument order matters.
     */
    public int mixPairReversed(int left, int right) {
        int[] parts = new int[2];
        int x = right ^ left ^ seed;
        int a = Integer.reverse(x) ^ 0x87B1566;
        int b = 142284134 + (x ^ left);
        int t = b - b * left;
        parts[0] = a + t;
        parts[1] = t * x;
        // Each pass overwrites t instead of folding into it, so t ends as parts[1] ^ a.
        for (int c = 0; c < 2; c++) {
            t = parts[c] ^ a;
        }
        int w = x + (x + t);
        int q = 2;
        while (q > 0) {
            // This is a signed test with overflow. For t = 5, 10 <= 5 is false; for t = -3, -6 <=
            // -3 is true. For t = 0x40000000, t + t wraps to Integer.MIN_VALUE, so the test is
            // true even though t is positive.
            if (t + t <= t) {
                w = Integer.reverse(left) ^ t;
            } else {
                // q is 2 and then 1, so highestOneBit(q - 1) is 1 on the first pass and 0 on the
                // second.
                a += (Integer.highestOneBit(q - 1) ^ a) + (a >> (seed & 31));
            }
            q -= 1;
        }
        // & binds tighter than ^, so the inner term is (left | w) ^ (w & 0x1DE) ^ rotateLeft(t, t
        // & 31), rotated by 26 and then XORed with w and a.
        return Integer.rotateLeft((left | w) ^ w & 0x1DE ^ Integer.rotateLeft(t, t & 31), 26) ^ w ^ a;
    }

    /**
     * Returns one byte per input byte, up to 32. acc, s and mix carry over from byte to byte, so
     * each output byte depends on its own input byte and every earlier one.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int count = Integer.bitCount(acc);
        int mix = 142284165;
        int s = count ^ 0x87B1585;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // v is a signed byte, so bytes of 0x80 and above enter as negative ints. For example,
            // (byte) 0xFF becomes -1, and Integer.reverse and the multiplications see the
            // sign-extended bits.
            byte v = data[i];
            int h = acc ^ ((acc * s) ^ (s ^ v));
            int g = h - ((Integer.reverse(v) ^ h) + (s + v) * 435);
            s = (v + g) * 401;
            // Two rotations by seed & 31 give a net rotation of 2 * (seed & 31) mod 32. With the
            // default seed, seed & 31 is 16, so the two turns add up to 32 and leave s unchanged.
            for (int j = 0; j < 2; j++) {
                s = Integer.rotateLeft(s, seed & 31);
            }
            acc = g ^ (seed + mix ^ (Integer.reverseBytes(mix) ^ s));
            for (int j = 0; j < 3; j++) {
                // Three rounds. The test is ((mix | s) ^ (mix & 0x1B9)) != acc: mix is remixed
                // while they differ, and s is rotated and added to itself when they match.
                if (((mix | s) ^ mix & 0x1B9) != acc) {
                    mix ^= (seed + mix) * 689;
                } else {
                    s += Integer.rotateRight(s, s & 31);
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 1) ^ acc ^ s);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int. h, cur and t carry forward, so out[y]
     * depends on data[0..y] and seed.
     */
    public int[] scrambleInts(int[] data) {
        int h = seed;
        int rev = Integer.reverse(h);
        int cur = 142284259;
        int t = rev ^ 0x87B15E3;
        int y = 0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        while (y < len) {
            int v = data[y];
            int j = 2;
            do {
                // cur ^ cur is zero, so this step is t += rotateLeft(t, cur & 31).
                t -= (cur ^ cur) - Integer.rotateLeft(t, cur & 31);
                // The do-while runs twice, with j = 2 and then j = 1, so Integer.reverse(j) feeds
                // two different bit patterns into cur.
                cur -= (Integer.reverse(j) ^ h) - h * h;
            } while (--j > 0);
            int p = cur ^ (cur + t) * 993 - cur * cur;
            int q = h ^ (h + v) * 737 + (t - t);
            // The branch is chosen by exact equality of derived values. If reverseBytes(seed) ^ p
            // equals q, t is rebuilt and q is doubled minus v; otherwise t takes a subtraction
            // from p, seed, q and v.
            if ((Integer.reverseBytes(seed) ^ p) == q) {
                t = Integer.reverseBytes(seed) ^ q ^ p << (q & 31);
                q += q - v;
            } else {
                t -= p - seed ^ q * v;
            }
            // With the default seed this is p - (p >>> 16), which subtracts the unsigned top half
            // of p.
            cur = p - (p >>> (seed & 31));
            h = q ^ (Integer.bitCount(t) ^ q) + (t - v);
            out[y] = Integer.rotateLeft(cur, 23) ^ h ^ t;
            y++;
        }
        return out;
    }

    /**
     * Single-int scramble. The branch below depends on whether value is zero.
     */
    public int scrambleInt(int value) {
        int acc = seed ^ value;
        int cur = Integer.reverse(acc) ^ 0x87B14D1;
        int prev = cur + seed + ((142283985 + seed) * 653 ^ seed);
        int t = acc - (acc + acc + (prev >>> (seed & 31)));
        // With wraparound addition, value + t equals t only when value is 0. So every nonzero
        // value takes the first branch and 0 takes the second.
        if (value + t != t) {
            t ^= 287 * (cur + cur);
            // t ^ t is zero, so this subtracts cur + cur from prev.
            prev -= cur + cur ^ (t ^ t);
        } else {
            cur += cur >> (t & 31);
        }
        int q = 1;
        // q starts at 1, so the body runs once. rotateRight(cur, seed & 31) < 1 holds when the
        // rotated value is zero or has its sign bit set.
        while (q > 0) {
            if (Integer.rotateRight(cur, seed & 31) < 1) {
                prev += cur + prev + ((cur | t) ^ cur & 0x32C);
            } else {
                cur -= (seed + t) * 261;
            }
            q -= 1;
        }
        return Integer.rotateLeft(prev, 13) ^ (t ^ cur);
    }

    /**
     * a and b enter only through a ^ b, and everything after depends only on acc and seed. So
     * combineInts(a, b) equals combineInts(b, a), and also equals combineInts(a ^ k, b ^ k) for
     * any k.
     */
    public int combineInts(int a, int b) {
        int acc = a ^ b ^ seed;
        int t = Integer.bitCount(acc) ^ 0x87B135D;
        // Addition binds tighter than XOR, so m = t ^ (seed + 142283613 + (142283613 - t)).
        int m = t ^ seed + 142283613 + (142283613 - t);
        t = Integer.reverseBytes(m + (Integer.lowestOneBit(acc) ^ m)) ^ 0x87B135D;
        // An arithmetic shift by 29 keeps the top three bits with the sign, so u is in -4..3.
        int u = t >> 29;
        int j = 4;
        while (j > 0) {
            // (t | t) is t, and t ^ (t & 0x22F) clears the bits of 0x22F, so the test compares t &
            // ~0x22F with 13. The first branch adds t ^ t, which is zero, so it leaves t as it is.
            if (((t | t) ^ t & 0x22F) > 13) {
                t += t ^ t;
            } else {
                t -= (Integer.rotateLeft(u, seed & 31) + Integer.rotateLeft(t, j & 31));
            }
            j -= 1;
        }
        int r = t ^ ((seed | 0x87B135D) ^ 0x258);
        // Evaluated as u ^ (rotateLeft(142283613, 29) + r).
        return u ^ Integer.rotateLeft(142283613, 29) + r;
    }

    /**
     * Returns count longs, where count is n clamped to 0..64: negative n gives an empty list and n
     * = 100 gives 64 values. n also enters acc, so lists for different n come from different
     * starting states.
     */
    public List<Long> generateLongs(int n) {
        int acc = seed ^ n;
        int h = Integer.bitCount(acc);
        int a = 142284103;
        int c = h ^ 0x87B1547;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            for (int j = 2; j > 0; j--) {
                // c - (c - seed + X) reduces to seed - X, so c becomes seed - (Integer.reverse(a)
                // ^ c).
                c -= c - seed + (Integer.reverse(a) ^ c);
                a += (acc + acc) + Integer.rotateRight(acc, (j - 1) & 31);
            }
            int rotated = Integer.rotateRight(c, a & 31);
            c = (acc << (acc & 31)) + Integer.rotateRight(rotated, seed & 31);
            // rotated - (rotated - seed) is seed under wraparound, so a equals seed after this
            // step on every iteration. As a result, the low 32 bits of each produced long are
            // seed's bits.
            a = rotated - (rotated - seed);
            acc ^= (acc * c) + (Integer.highestOneBit(acc) ^ c);
            // The high word is ((rotateLeft(a, 22) - c) ^ acc); the masked low word below avoids
            // sign extension.
            long value = (long) (Integer.rotateLeft(a, 22) - c ^ acc) << 32;
            value ^= (a & 0xFFFFFFFFL);
            out.add(value);
        }
        return out;
    }

    /**
     * Single-int mix keyed by seed. value enters through acc and as the discarded rotation
     * distance.
     */
    public int seedMix(int value) {
        int acc = seed ^ value;
        int h = Integer.bitCount(acc);
        int mix = 142284166;
        int c = h ^ 0x87B1586;
        for (int i = 2; i > 0; i--) {
            // mix ^ mix is zero, so each of the two passes sets c to c ^ rotateLeft(c, c & 31),
            // and mix then absorbs acc + c.
            c = (c ^ (Integer.rotateLeft(c, c & 31) + (mix ^ mix)));
            mix = mix - (acc + c);
        }
        int hi = seed * acc;
        int x = acc + (Integer.reverse(acc) ^ mix);
        // This equals hi * (1 - x), with wraparound.
        int y = hi - x * hi;
        Integer.highestOneBit(y);
        Integer.rotateRight(x, value & 31);
        // y and mix do not change inside the loop, so four passes add 4 * (y + mix) * 691 to x,
        // modulo 2^32.
        for (int i = 0; i < 4; i++) {
            x += (y + mix) * 691;
        }
        // Evaluated as (rotateLeft(mix, 21) - ((y ^ mix) - (y + y) * 217)) ^ x.
        return Integer.rotateLeft(mix, 21) - ((y ^ mix) - (y + y) * 217) ^ x;
    }

    /**
     * Emits one char per input char, each in 32..95, that is, from space to underscore. Characters
     * are read from index len - 1 down to 0. For strings longer than 64 chars, this means the
     * first 64 chars in reverse, not the last 64.
     */
    public String hashToText(String text) {
        int acc = seed;
        int h = Integer.bitCount(acc);
        int mix = 142284187;
        int c = h ^ 0x87B159B;
        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            mix += ((c - seed) ^ (acc + acc));
            for (int j = 1; j > 0; j--) {
                // The loop body runs once. acc + mix is compared after wraparound, so two large
                // positives can overflow to a negative sum and take the mix + c arm.
                acc = acc + mix < 17 ? mix + c : Integer.reverse(acc) ^ c ^ (Integer.bitCount(acc) ^ acc);
            }
            int y = (mix >>> (acc & 31)) + (c + ch);
            c += ((ch + mix) * 403) ^ Integer.rotateRight(y, seed & 31);
            for (int j = 2; j > 0; j--) {
                mix ^= mix >> (seed & 31);
                y ^= Integer.highestOneBit(y) ^ mix ^ Integer.rotateLeft(y, mix & 31);
            }
            c += c << (c & 31) ^ ((y | y) ^ y & 0x19);
            acc = y ^ (y + y) * 325 + Integer.rotateRight(c, c & 31);
            // Masking with 0x3F gives 0..63, and adding 32 below maps it into printable ASCII.
            int out = (Integer.rotateLeft(mix, 25) - c ^ acc) & 0x3F;
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Hashes a and b with seed and runs Euclid's algorithm on two values derived from them. The
     * gcd is then folded back with mixing terms into a long.
     */
    public long gcdMix(int a, int b) {
        int key = a ^ b ^ seed;
        int h = Integer.reverseBytes(key);
        int mix = 142284413;
        int c = h ^ 0x87B167D;
        for (int i = 3; i > 0; i--) {
            // Shift binds tighter than XOR, so c += (142284413 << (a & 31)) ^ ((c | seed) ^ (c &
            // 0xF7)).
            c += 142284413 << (a & 31) ^ ((c | seed) ^ c & 0xF7);
            key ^= (142284413 >>> (seed & 31)) + (c + (i - 1));
        }
        c -= ((key + c) * 457 ^ (Integer.bitCount(key) ^ 0x87B167D));
        int y = c ^ (Integer.rotateLeft(key, 29) ^ key - seed);
        // idx is in 0..3, so exactly one case runs. Case 1 leaves key and mix as they are. mix
        // changes only in case 2; otherwise it keeps 142284413, whose low byte is 0x7D, so gb gets
        // |b| + 126.
        int idx = (Integer.reverse(seed) ^ key) & 3;
        switch (idx) {
            case 0 -> key += Integer.rotateRight(142284413, a & 31) + y * 142284413;
            case 1 -> {
            }
            case 2 -> mix = 142284413 + (y ^ Integer.reverseBytes(142284413));
            case 3 -> key += (Integer.lowestOneBit(a) ^ key) + (y ^ key);
        }
        Integer.highestOneBit(key);
        int z = key | a;
        int t = key & 0xBF ^ z ^ Integer.rotateLeft(key, seed & 31);
        int r = key + (z ^ key & 0xBC);
        // Widening to long before Math.abs means a = Integer.MIN_VALUE gives 2147483648, not a
        // negative number. The + 1 keeps ga and gb at 1 or more, so the loop always starts with a
        // nonzero divisor. For example, ga = 6 and gb = 9 go to (9, 6), then (6, 3), then (3, 0),
        // returning 3.
        long ga = Math.abs((long) a) + (r & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (mix & 0xFF) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long nx = ga % gb;
            ga = gb;
            gb = nx;
        }
        // The int term r ^ (rotateLeft(mix, 9) + t) is sign-extended to long before the XOR. A
        // negative term therefore flips all upper 32 bits of the gcd.
        return ga ^ (r ^ Integer.rotateLeft(mix, 9) + t);
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived check equals value, or -1
     * if none matches or the array is null or empty. A match means the chained check equals value,
     * not that data[i] equals value.
     */
    public int findIndex(int[] data, int value) {
        int acc = seed ^ value;
        int rev = Integer.reverse(acc);
        int mix = 142284445;
        int c = rev ^ 0x87B169D;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // acc ^ acc is zero, so mix is XORed with (acc | c) ^ (acc & 0x120).
            mix ^= (acc | c) ^ acc & 0x120 ^ (acc ^ acc);
            c += mix ^ v;
            acc = (acc ^ c) + (mix - mix);
            // (acc | acc) ^ (acc & 0x101) is acc with bits 0x101 cleared. This is compared,
            // signed, against mix.
            if (((acc | acc) ^ acc & 0x101) > mix) {
                acc -= ((c | mix) ^ c & 0x1CB) - Integer.rotateLeft(c, v & 31);
                c -= v * acc + (seed + mix) * 887;
            } else {
                mix = (mix | acc) ^ acc & 0x39F ^ (Integer.highestOneBit(v) ^ acc);
            }
            int check = Integer.rotateLeft(mix, 25) ^ (acc ^ c);
            if (check == value) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive, non-empty pieces in reading order. Every char goes
     * into exactly one piece, so joining the list gives back the truncated text. Null or empty
     * text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int h = Integer.reverse(acc);
        int mix = 142284397;
        int c = h ^ 0x87B166D;
        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            // acc - acc is zero, so v is seed * acc.
            int v = seed * acc + (acc - acc);
            int w = mix + (v + v);
            int j = 2;
            while (j > 0) {
                if ((c + c) * 537 == 0xC) {
                    v = Integer.rotateLeft(w, v & 31);
                } else {
                    c ^= ((seed | w) ^ w & 0x2DE);
                }
                j -= 1;
            }
            // v ^ v is zero, so acc becomes (v + ch) * 301 + v.
            acc = (v + ch) * 301 + (v ^ v) + v;
            int code = seed;
            mix = w ^ ((c >>> (code & 31)) - (c << (code & 31)));
            sb.append(ch);
            // A piece ends after ch when bits 1 and 2 of the derived value are both clear, which
            // happens for about one value in four. Any remainder is flushed after the loop.
            if (((Integer.rotateLeft(mix, 20) ^ (acc ^ c)) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Keyed byte scramble: one output byte per input byte, up to 32. acc, mix and c chain across
     * bytes.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int key) {
        int acc = key ^ seed;
        int h = Integer.bitCount(acc);
        int mix = 142284253;
        int c = h ^ 0x87B15DD;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int i = 0;
        while (i < len) {
            byte value = data[i];
            int j = 3;
            while (j > 0) {
                // Three rounds. Unless acc ^ reverseBytes(seed) equals mix, mix is reset to (c +
                // acc) * 459, which ignores mix's previous value.
                if ((acc ^ Integer.reverseBytes(seed)) == mix) {
                    mix = (mix | acc) ^ acc & 0x140 ^ ((acc | c) ^ acc & 0x84);
                } else {
                    mix = (c + acc) * 459;
                }
                j -= 1;
            }
            int x;
            // This is a signed comparison. A rotation that sets the sign bit gives a negative
            // value, which selects the second formula.
            if (Integer.rotateRight(acc, acc & 31) > 4) {
                x = c ^ (c - value);
                mix -= (x - value - Integer.rotateLeft(mix, value & 31));
            } else {
                x = (c * seed) + (mix + acc);
            }
            // Shift and addition bind tighter than XOR here: x -= (acc << (seed & 31)) + ((x |
            // mix) ^ (x & 0x35A)).
            x -= ((acc << (seed & 31)) + ((x | mix) ^ x & 0x35A));
            x ^= ((mix | seed) ^ mix & 0x241) - (seed + x);
            acc ^= Integer.rotateLeft(mix, x & 31) - ((acc | acc) ^ acc & 0x19D);
            c = x + Integer.rotateLeft(x, acc & 31);
            // (rotateLeft(mix, 20) - c) ^ acc, cut to its low 8 bits by the cast.
            out[i] = (byte) (Integer.rotateLeft(mix, 20) - c ^ acc);
            i++;
        }
        return out;
    }

    /**
     * out[i] is the XOR of the per-element longs for indexes 0..i. Therefore out[i] ^ out[i - 1]
     * gives back element i's own value, and out[0] is that value itself.
     */
    public long[] cumulativeLongs(int[] data) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 142284203;
        int m = rev ^ 0x87B15AB;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long sum = 0;
        int i = 0;
        while (i < len) {
            int v = data[i];
            Integer.bitCount(h);
            // Each of the three passes recomputes m from mix and h, using the previous m only as
            // the rotation distance.
            for (int j = 0; j < 3; j++) {
                m = Integer.rotateRight(mix, m & 31) + (h >> (mix & 31));
            }
            m -= (Integer.lowestOneBit(v) ^ h);
            h -= (mix + m);
            mix ^= (Integer.reverseBytes(seed) ^ h) - mix * mix;
            h = h + (mix - seed + Integer.rotateLeft(mix, h & 31));
            m ^= mix + h - (v + mix);
            // The high word is ((rotateLeft(mix, 6) + m) ^ h). The masked low word is exactly mix.
            long value = (long) (Integer.rotateLeft(mix, 6) + m ^ h) << 32;
            value ^= (mix & 0xFFFFFFFFL);
            sum ^= value;
            out[i] = sum;
            i++;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from the last index down to index 0.
     */
    public long foldLongs(long[] data) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 142283675;
        int c = rev ^ 0x87B139B;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long value = data[len - 1 - i];
            int part = (int) (value ^ (value >>> 32));
            mix += Integer.rotateLeft(mix, mix & 31) ^ part;
            // h ^ h is zero, so q is h and t is h - (seed ^ h).
            int q = h + (h ^ h);
            int t = q - (seed ^ q);
            h = (c + t) * 105 + ((t & 0x24E) ^ (t | c));
            int j = 2;
            while (j > 0) {
                // Two passes, comparing the signed rotated c against 2 and then 1.
                if (Integer.rotateLeft(c, h & 31) > j) {
                    h = mix - c + (seed + c);
                } else {
                    mix += mix * c;
                }
                j -= 1;
            }
            c = mix ^ Integer.highestOneBit(h);
        }
        // The high word is rotateLeft(mix, 18) ^ h ^ c, and the low word is mix.
        return ((long) (Integer.rotateLeft(mix, 18) ^ h ^ c) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Folds the first 32 longs from last to first into h and c. The returned low 32 bits are the
     * constant 142284193, so only the high word depends on the input.
     */
    public long foldLongsReverse(long[] data) {
        int h = seed;
        int c = Integer.bitCount(h) ^ 0x87B15A1;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long value = data[len - 1 - i];
            int part = (int) (value ^ (value >>> 32));
            int j = 1;
            while (j > 0) {
                // j starts at 1, so h and c are each updated once per element, h first and c then
                // using the new h.
                h -= ((0x87B15A1 ^ Integer.lowestOneBit(c)) + (h ^ Integer.reverseBytes(h)));
                c += ((0x87B15A1 ^ Integer.reverseBytes(c)) + (h ^ Integer.lowestOneBit(h)));
                j -= 1;
            }
            // (h << 1) - h * 142284193 equals h * (2 - 142284193), modulo 2^32.
            c = (h << 1) - h * 142284193;
            int x = 142284064 + (c >>> (seed & 31));
            // Only the low five bits of part choose the rotation, so elements whose folded halves
            // agree in those bits rotate alike.
            h = x ^ Integer.rotateRight(x, part & 31);
        }
        return ((long) (Integer.rotateLeft(142284193, 3) - c ^ h) << 32) ^ (142284193 & 0xFFFFFFFFL);
    }

    /**
     * Scrambles value through a newly built HashMixer5 first, then mixes that base with seed. The
     * result depends on both this class's seed and HashMixer5.scramble.
     */
    public int mixViaHelper(int value) {
        HashMixer5 mixer = new HashMixer5();
        int base = mixer.scramble(value);
        int acc = seed ^ base;
        int cur = Integer.reverseBytes(acc);
        int prev = 142283863;
        int b = acc + ((seed | acc) ^ acc & 0x197);
        int t = (cur ^ 0x87B1457) + (142283863 + base);
        b ^= (Integer.highestOneBit(base) ^ 0x87B1457) ^ (142283863 >>> (t & 31));
        Integer.rotateLeft(b, 23);
        int shift = b & 31;
        Integer.lowestOneBit(t);
        Integer.rotateLeft(142283863, seed & 31);
        // b and seed are fixed inside the loop, so prev drops by 4 * ((seed | b) ^ (b & 0x39D)),
        // modulo 2^32.
        for (int i = 0; i < 4; i++) {
            prev -= (seed | b) ^ b & 0x39D;
        }
        // shift is b & 31. The expression is (rotateLeft(prev, 21) + (t + (base * t + (t + b) *
        // 373) - ((prev << shift) ^ ((b | b) ^ (b & 0x17B))))) ^ b.
        return Integer.rotateLeft(prev, 21) + (t + (base * t + (t + b) * 373) - (prev << shift ^ ((b | b) ^ b & 0x17B)))
                ^ b;
    }

    /**
     * Hashes up to the first 64 chars, read from last to first, with value and seed as the key.
     */
    public int hashString(String text, int value) {
        int acc = value ^ seed;
        int count = Integer.bitCount(acc);
        int mix = 142283807;
        int c = count ^ 0x87B141F;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(len - 1 - i);
            // Evaluated as acc ^ ((mix + ch) * 781 + (mix + acc) * 221).
            int h = acc ^ (mix + ch) * 781 + (mix + acc) * 221;
            int next = mix + (h ^ mix ^ h * seed);
            mix = next + ((next | ch) ^ next & 0x1A8);
            // c + seed <= 1 is a signed test after wraparound. It picks a shift-fold of h or h
            // plus (mix ^ seed).
            if (c + seed <= 1) {
                acc = h ^ (h >> (c & 31));
            } else {
                acc = h + (mix ^ seed);
            }
            // The two low bits of mix ^ acc choose one of four updates, so each char updates c,
            // mix or acc in a different way.
            switch ((mix ^ acc) & 3) {
                case 0 -> c = (mix >>> (ch & 31)) ^ Integer.rotateRight(mix, acc & 31);
                case 1 -> mix = Integer.rotateRight(c, mix & 31);
                case 2 -> mix ^= Integer.rotateLeft(acc, ch & 31);
                case 3 -> acc += (acc ^ seed);
                default -> {
                    mix |= acc;
                    mix ^= acc & 0x3B7;
                }
            }
        }
        return Integer.rotateLeft(mix, 6) ^ acc ^ c;
    }

    /**
     * Splits the first 64 chars, in reading order, into pieces that join back to the truncated
     * text. A piece ends when bit 2 of the derived value is clear.
     */
    public List<String> splitWords(String text) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 142283623;
        int m = rev ^ 0x87B1367;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(i);
            int j = 2;
            while (j > 0) {
                if ((Integer.lowestOneBit(m) ^ m) != mix) {
                    m -= Integer.rotateLeft(m, mix & 31);
                } else {
                    h += (mix ^ h) - (Integer.highestOneBit(j) ^ m);
                }
                j -= 1;
            }
            int k = 3;
            while (k > 0) {
                mix ^= (m * m) - (mix * mix);
                // h - h is zero, so h drops by mix + (k - 1), that is, mix + 2, then mix + 1, then
                // mix.
                h -= mix + (k - 1) - (h - h);
                k -= 1;
            }
            mix = Integer.rotateRight(h, h & 31);
            h ^= (mix - h);
            sb.append(ch);
            if (((Integer.rotateLeft(mix, 7) + m ^ h) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Distributes the first 64 chars into 8 buckets. Each char adds (m & 3) + 1, that is, 1 to 4,
     * so the bucket total is between len and 4 * len.
     */
    public int[] bucketCounts(String text) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int mix = 142283975;
        int m = rev ^ 0x87B14C7;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(i);
            int c = m + (Integer.lowestOneBit(h) ^ h);
            h += Integer.reverseBytes(seed) ^ c;
            int step;
            // A signed comparison after wraparound. It chooses between an XOR remix of h with a
            // masked step, and a step built from ch and h.
            if ((c + ch) * 453 > c) {
                h ^= (((h | c) ^ h & 0x2C) - ((h | mix) ^ h & 0x143));
                step = (seed | mix) ^ mix & 0x72;
            } else {
                step = (mix ^ ch) - (mix + h) * 631;
            }
            mix += step;
            m = c ^ mix - ch;
            // Masking with 0x7FFFFFFF clears the sign bit, so % 8 yields 0..7. Java's % on a
            // negative int would give a negative index.
            buckets[((Integer.rotateLeft(mix, 12) + m ^ h) & 0x7FFFFFFF) % 8] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts labels built from each of the first 32 tokens. A label is the trimmed token, or ""
     * for null, plus one hex suffix. Equal tokens can get different suffixes, because the state
     * runs on between tokens. The LinkedHashMap keeps the order in which labels first appear.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h = seed;
        int count = Integer.bitCount(h);
        int mix = 142283862;
        int m = count ^ 0x87B1456;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            // The hash of the untrimmed token drives the mixing, so " a" and "a" share a label
            // prefix but mix differently.
            int tv = token == null ? 0 : token.hashCode();
            int j = 2;
            while (j > 0) {
                int t = h + (m + mix) * 669;
                h = t ^ mix + t - (m ^ m);
                j -= 1;
            }
            m ^= (mix ^ Integer.reverseBytes(h));
            int p = (h >>> (tv & 31)) - h * seed;
            int q = p ^ (p - m ^ h << (p & 31));
            Integer.rotateLeft(h, seed & 31);
            for (int k = 0; k < 2; k++) {
                // m - m - X is -X, so each pass is m += X, where X = reverse(h) ^ q. Two passes
                // add 2 * X.
                m -= m - m - (Integer.reverse(h) ^ q);
            }
            mix = q + (q >> (h & 31));
            String label = tokens[i] == null ? "" : tokens[i].trim();
            int hv = Integer.rotateLeft(mix, 10);
            int cc = (hv + m) ^ h;
            // cc & 0x1F is 0..31, so the suffix is one or two hex chars, "0" to "1f". Different
            // tokens can therefore collide, for example "a" + "1f" and "a1" + "f".
            label = label + Integer.toHexString(cc & 0x1F);
            counts.put(label, counts.getOrDefault(label, 0) + 1);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to one output int. h, mix and m chain from element to
     * element.
     */
    public int[] transformInts(int[] data) {
        int h = seed;
        int count = Integer.bitCount(h);
        int mix = 142284257;
        int m = count ^ 0x87B15E1;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = data[i];
            int x = mix ^ (h >>> (h & 31));
            // (x | x) ^ (x & 4) is x with bit 2 cleared.
            int c = m - ((Integer.reverseBytes(h) ^ m) + ((x | x) ^ x & 4));
            int j = 3;
            while (j > 0) {
                int check = x ^ h;
                // j runs 3, 2, 1, so check is compared, signed, against 2, 1 and then 0.
                if (check >= (j - 1)) {
                    c = Integer.rotateRight(h, h & 31);
                } else {
                    h -= (check ^ (h * x));
                }
                j -= 1;
            }
            mix = x + (c + seed) * 645;
            m = (c >>> (h & 31)) + seed * h;
            for (int k = 4; k > 0; k--) {
                // Evaluated as ((mix | k) ^ (mix & 0x2F5)) >= k for k = 4..1. The branch either
                // folds reverseBytes(mix) into h or subtracts masked mix/h terms.
                if (((mix | k) ^ mix & 0x2F5) >= k) {
                    h += Integer.reverseBytes(mix) ^ h;
                } else {
                    int joined = mix | h;
                    h -= (mix & 0x240 ^ joined) + (joined ^ h & 0x246);
                }
            }
            out[i] = Integer.rotateLeft(mix, 28) - m ^ h;
        }
        return out;
    }

    /**
     * out[i] is a running long sum of per-element values, with silent wraparound. out[i] - out[i -
     * 1] gives back element i's value.
     */
    public long[] longsFromInts(int[] data) {
        int h = seed;
        int count = Integer.bitCount(h);
        int mix = 142284492;
        int m = count ^ 0x87B16CC;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            switch ((mix + m) & 3) {
                case 0 -> mix += ((mix | v) ^ mix & 0x280) - ((mix | m) ^ mix & 0x2D4);
                case 1 -> h += mix ^ v;
                case 2 -> mix += seed + mix ^ Integer.rotateRight(h, h & 31);
                case 3 -> mix -= Integer.lowestOneBit(h) ^ h;
                default -> m += seed * m;
            }
            // Both factors are fixed from h, mix, seed and m before the loop, and are applied in
            // order as mix ^= factor * mix.
            int[] factors = {h >>> (mix & 31), seed * m};
            for (int j = 0; j < 2; j++) {
                mix ^= factors[j] * mix;
            }
            m += (h | mix) ^ h & 0x144;
            // Evaluated as (h + seed) ^ (mix ^ (m >> (h & 31))).
            int y = h + seed ^ (mix ^ m >> (h & 31));
            mix = y - (((y | m) ^ y & 0x137) - ((seed | y) ^ y & 0x35B));
            h = mix + m;
            long outVal = ((long) (Integer.rotateLeft(mix, 12) ^ h ^ m) << 32) ^ (mix & 0xFFFFFFFFL);
            acc += outVal;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Distributes the first 64 chars, read from last to first, into 3 buckets. Each char adds 1 to
     * 4 to the bucket chosen by the masked derived value % 3.
     */
    public int[] charBuckets(String text) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int mix = 142283604;
        int m = rev ^ 0x87B1354;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(len - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Four passes. Unless (mix + m) * 925 wraps to exactly 0x18, h drops by ((h + m) *
                // 855) ^ rotateLeft(mix, h & 31).
                h -= (mix + m) * 925 == 0x18 ? seed ^ h : ((h + m) * 855) ^ Integer.rotateLeft(mix, h & 31);
            }
            mix ^= (h * ch);
            int y = m + (m >> (seed & 31) ^ (m + ch) * 181);
            for (int k = 4; k > 0; k--) {
                int z = y + (Integer.bitCount(seed) ^ y ^ ((mix | h) ^ mix & 0x3E2));
                y = (z + k) * 891 - (z ^ Integer.highestOneBit(seed));
            }
            h = h - (y >> (ch & 31) ^ (y + mix) * 433) ^ (y ^ mix);
            m = y ^ (mix >>> (mix & 31)) + mix * y;
            int bucket = ((Integer.rotateLeft(mix, 5) - m ^ h) & 0x7FFFFFFF) % 3;
            buckets[bucket] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 chars from last to first, so each piece holds chars in reverse order.
     * Joining the list gives the truncated text reversed. A piece ends when the low three bits of
     * the derived value are clear.
     */
    public List<String> splitByMask(String text) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int mix = 142284095;
        int m = rev ^ 0x87B153F;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(len - 1 - i);
            int shift = h & 31;
            // m ^ m is zero, and (h | h) ^ (h & 0x2AB) is h with the bits of 0x2AB cleared.
            int x = (mix >>> shift) ^ (m ^ m) ^ (((h | h) ^ h & 0x2AB));
            int j = 3;
            while (j > 0) {
                if (Integer.rotateLeft(x, seed & 31) <= j) {
                    x = x - (m << (ch & 31));
                } else {
                    x = x + (h + x + Integer.rotateLeft(m, shift));
                }
                j -= 1;
            }
            mix = x - (Integer.reverse(m) ^ m);
            sb.append(ch);
            if (((Integer.rotateLeft(mix, 6) ^ (h ^ m)) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Keyed string hash over up to 64 chars, read from last to first. c, mix and acc carry state
     * between chars.
     */
    public int hashStringKeyed(String text, int value) {
        int acc = value ^ seed;
        int rev = Integer.reverseBytes(acc);
        int mix = 142284267;
        int c = rev ^ 0x87B15EB;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(len - 1 - i);
            int x = (c >>> (acc & 31)) - (Integer.bitCount(ch) ^ mix);
            for (int j = 0; j < 2; j++) {
                x -= ((c >>> (seed & 31)) - ((mix | c) ^ mix & 0x2C1));
            }
            // The two low bits of bitCount(x) ^ mix pick the update. Case 3 and any other value
            // fall to the default arm, which adds c ^ mix to c.
            switch ((Integer.bitCount(x) ^ mix) & 3) {
                case 0 -> x -= mix * ch + (x + x) * 661;
                case 1 -> mix ^= ((x >>> (ch & 31)) - (Integer.lowestOneBit(ch) ^ mix));
                case 2 -> x -= ((c | ch) ^ c & 0x371) + (Integer.highestOneBit(ch) ^ x);
                default -> c += (c ^ mix);
            }
            acc = x - c;
            // highestOneBit keeps at most one bit of the long expression, so mix becomes acc with
            // at most one bit flipped.
            mix = Integer.highestOneBit(mix - (c - mix ^ (c + c) * 741) - ((ch + c) * 125 - c * c)) ^ acc;
        }
        return Integer.rotateLeft(mix, 24) ^ acc ^ c;
    }

    /**
     * Groups the first 32 ints into keys 0..3 of a sorted TreeMap. Elements are visited from last
     * to first, so each list holds them in reverse input order. Each stored number is value ^ m,
     * not the input itself. Only keys that receive values appear.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] data) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 142283577;
        int m = rev ^ 0x87B1339;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            int value = data[idx];
            mix = Integer.rotateRight(h, seed & 31) ^ (mix ^ seed) + (mix ^ m);
            switch ((h + m) * 745 & 3) {
                case 0 -> mix += (Integer.reverse(h) ^ mix) + (h + value);
                case 1 -> m -= (h + h) * 39 ^ (m + m) * 923;
                default -> m ^= (m + m) * 137 - (m ^ mix);
            }
            int x = (m ^ seed) - ((h | mix) ^ h & 0x1CA);
            h += (h + x) * 191 + Integer.rotateRight(mix, seed & 31);
            // A signed comparison between ((mix | seed) ^ (mix & 0x128)) and h picks how m is
            // rebuilt from x.
            if (((mix | seed) ^ mix & 0x128) <= h) {
                m = x & 0x22C ^ (x | x);
            } else {
                m = x + (seed * x ^ (h & 0xE8 ^ h));
            }
            // Clearing the sign bit keeps bucket % 4 in 0..3.
            int bucket = (Integer.rotateLeft(mix, 27) - m ^ h) & 0x7FFFFFFF;
            int key = bucket % 4;
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(value ^ m);
        }
        return out;
    }

    /**
     * Single-int scramble whose first step depends on the two low bits of c - seed.
     */
    public int scrambleInt2(int value) {
        int acc = seed ^ value;
        int h = Integer.reverse(acc);
        int base = 142283874;
        int c = h ^ 0x87B1462;
        // Minus binds tighter than &, so this is (c - seed) & 3, which is always 0..3.
        int branch = c - seed & 3;
        switch (branch) {
            case 0 -> base = (0x87B1462 ^ seed) + (acc << (seed & 31));
            case 1 -> acc ^= Integer.rotateLeft(142283874, c & 31);
            // acc ^ acc is zero, so c drops by acc + acc.
            case 2 -> c += (acc ^ acc) - (acc + acc);
            default -> base = 0x87B1462 ^ (142283874 + value ^ Integer.rotateLeft(c, acc & 31));
        }
        int j = Integer.lowestOneBit(base) ^ c;
        int shift = value & 31;
        // Evaluated as c ^ ((j << shift) + (c ^ value)), where shift is value & 31.
        int x = c ^ (j << shift) + (c ^ value);
        for (int i = 4; i > 0; i--) {
            acc -= (Integer.rotateRight(x, x & 31) ^ (acc + acc) * 729);
            // j ^ (acc ^ j) is acc, so after the loop j equals the last acc.
            j ^= (acc ^ j);
        }
        int folded = acc ^ Integer.rotateRight(acc, shift);
        int rotated = Integer.rotateRight(x, x & 31);
        return Integer.rotateLeft(j - (value + j ^ (Integer.reverse(j) ^ j)), 9) ^ folded ^ rotated;
    }

    /**
     * Splits the first 64 chars, read from last to first, into pieces of reversed text and returns
     * them as an array. A piece ends when bits 1 and 2 of the derived value are clear.
     */
    public String[] splitTokens(String text) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 142283867;
        int m = rev ^ 0x87B145B;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(len - 1 - i);
            h = m + h + (m >> (h & 31));
            mix += (mix + m) * 533;
            switch ((Integer.lowestOneBit(seed) ^ m) & 3) {
                case 0 -> mix += (m - m);
                case 1 -> mix += Integer.lowestOneBit(seed) ^ mix;
                default -> h = mix << (mix & 31);
            }
            // Starting from mix = M, the first pass sets m = 2M and mix = -M. The second pass sets
            // m = -2M and keeps mix at -M. So the loop negates mix and leaves m at -2M.
            for (int j = 2; j > 0; j--) {
                m = mix + mix;
                mix = m - mix - m * (j - 1);
            }
            m ^= (seed * m);
            sb.append(ch);
            if (((Integer.rotateLeft(mix, 31) + m ^ h) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Counts the first 64 chars, read from last to first, into 14 buckets. Each char adds 1 to 4.
     */
    public int[] histogramBuckets(String text) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int mix = 142284032;
        int m = rev ^ 0x87B1500;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(len - 1 - i);
            for (int j = 3; j > 0; j--) {
                m += Integer.rotateRight(m, h & 31);
                h += h - mix + (seed + h) * 825;
            }
            mix += (m - seed);
            for (int k = 2; k > 0; k--) {
                // A signed test, run twice. mix is rebuilt when (mix ^ h) >= mix; otherwise h
                // becomes an unsigned shift of m.
                if ((mix ^ h) >= mix) {
                    mix = h - m - (mix + m);
                } else {
                    h = m >>> (m & 31);
                }
            }
            int x = m ^ Integer.reverse(ch) ^ (h ^ m);
            // h ^ (h ^ (h & 0x3DE)) is h & 0x3DE, so h keeps only the bits of 0x3DE.
            h ^= ((h | h) ^ h & 0x3DE);
            m = x + (Integer.highestOneBit(x) ^ h);
            int bucket = ((Integer.rotateLeft(mix, 8) ^ h ^ m) & 0x7FFFFFFF) % 14;
            buckets[bucket] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same clamping of n to 0..64 as generateLongs, with its own update chain. n enters acc, so
     * different n start from different states.
     */
    public List<Long> generateLongsAlt(int n) {
        int acc = seed ^ n;
        int h = Integer.reverseBytes(acc);
        int mix = 142283615;
        int m = h ^ 0x87B135F;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // The rotation distances come from mix ^ m and reverse(acc) ^ m as they stand before
            // the loop. They do not change while mix is updated.
            int[] shifts = {mix ^ m, Integer.reverse(acc) ^ m};
            for (int j = 0; j < 2; j++) {
                mix += Integer.rotateRight(acc, shifts[j] & 31) - (seed ^ m);
            }
            acc -= (m + mix + (acc ^ mix));
            m ^= mix ^ (seed + mix);
            acc = (acc + (mix + mix) * 695);
            long value = (long) (Integer.rotateLeft(mix, 14) - m ^ acc) << 32;
            value ^= (mix & 0xFFFFFFFFL);
            out.add(value);
        }
        return out;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 chars, in reading order.
     */
    public String scrambleString(String text) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int mix = 142283851;
        int m = rev ^ 0x87B144B;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(i);
            // Evaluated as mix -= (mix >>> (mix & 31)) ^ (mix + ch).
            mix -= mix >>> (mix & 31) ^ mix + ch;
            for (int j = 1; j > 0; j--) {
                m += Integer.rotateLeft(h, h & 31);
                // With j = 1, h * (j - 1) is zero, so mix becomes rotateRight(h, m & 31).
                mix = Integer.rotateRight(h, m & 31) + h * (j - 1);
            }
            int x = m ^ (mix + ch) * 685 + (h - ch);
            int y = x ^ ((mix | x) ^ mix & 0x2F8);
            m = y + (y ^ h);
            sb.append((char) (((Integer.rotateLeft(mix, 14) + m ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index, among the first 32, whose derived key equals value, or -1. Matching
     * depends on the chained state, not on data[i] equalling value.
     */
    public int findIndexKeyed(int[] data, int value) {
        int acc = seed ^ value;
        int h = Integer.reverseBytes(acc);
        int mix = 142283889;
        int c = h ^ 0x87B1471;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            mix += (c + mix) * 871;
            acc = (c ^ mix) - (acc ^ c);
            int idx = (Integer.bitCount(mix) ^ mix) & 3;
            if (idx == 0) {
                c ^= (c + v) * 395;
            } else if (idx == 1) {
                // Evaluated as lowestOneBit(c) ^ acc ^ (acc + mix).
                acc = Integer.lowestOneBit(c) ^ acc ^ acc + mix;
            } else {
                mix -= seed * acc;
            }
            mix += (v * acc ^ (c ^ c));
            // c ^ (reverseBytes(c) ^ c ^ X) is reverseBytes(c) ^ X, so c becomes reverseBytes(c) ^
            // (mix + mix).
            c ^= Integer.reverseBytes(c) ^ c ^ (mix + mix);
            int key = Integer.rotateLeft(mix, 25) ^ acc ^ c;
            if (key == value) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Two-int mix. The operands meet seed only as bitCount(right ^ left ^ seed), a number from 0
     * to 32. left also enters u and w directly, so the argument order matters.
     */
    public int mixPairAlt(int left, int right) {
        int x = Integer.bitCount(right ^ left ^ seed);
        int acc = 142283859;
        int t = x ^ 0x87B1453;
        int u = (t + left) * 837 ^ (Integer.bitCount(seed) ^ 0x87B1453);
        for (int i = 0; i < 2; i++) {
            // highestOneBit(i) is 0 and then 1, so each pass XORs acc with 0 or 1 and compares the
            // result with 18.
            acc = (Integer.highestOneBit(i) ^ acc) != 18 ? u + t : acc ^ ((acc | u) ^ acc & 0x258);
        }
        int w = (u ^ acc + u) - (acc ^ t ^ Integer.rotateRight(t, t & 31));
        int y = t & 0x25 ^ (t | w);
        for (int j = 3; j > 0; j--) {
            // w - w is zero, so each of the three passes adds y - left. Since y and left stay
            // fixed, w gains 3 * (y - left).
            if (w - w < 28) {
                w += y - left;
            } else {
                w ^= w + j + ((w | acc) ^ w & 0x380);
            }
        }
        return Integer.rotateLeft(acc, 9) - y ^ w;
    }

    /**
     * Groups the first 32 ints, visited from last to first, into TreeMap keys 0..5. Each stored
     * number is value ^ c, using the c current for that element.
     */
    public Map<Integer, List<Integer>> groupIntsByBucketAlt(int[] data) {
        int h = seed;
        int c = 0x87B1699 ^ Integer.reverseBytes(h);
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            int value = data[idx];
            Integer.reverseBytes(seed);
            int t = ((h | h) ^ h & 0x74) + (h ^ Integer.bitCount(c));
            int a = seed + c;
            h = t & 0xE3 ^ (t | value) ^ c + t;
            int j = 2;
            while (j > 0) {
                // Shift binds tighter than !=. When (a << (j - 1)) differs from h, c drops by h
                // >>> (seed & 31), since a ^ a is zero; otherwise c becomes h.
                c += a << ((j - 1) & 31) != h ? (a ^ a) - (h >>> (seed & 31)) : h - c;
                j -= 1;
            }
            switch (a - c & 3) {
                case 0 -> h ^= seed ^ a;
                case 1 -> c ^= Integer.rotateLeft(a, a & 31);
                default -> h = Integer.rotateRight(h, seed & 31);
            }
            int key = (Integer.rotateLeft(a, 26) - c ^ h) & 0x7FFFFFFF;
            int bucketInt = key % 6;
            out.computeIfAbsent(bucketInt, k -> new ArrayList<>()).add(value ^ c);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in reading order, into pieces that join back to the truncated
     * text. A piece ends when bit 2 of the derived value is clear.
     */
    public List<String> splitChunksAlt(String text) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int mix = 142284478;
        int m = rev ^ 0x87B16BE;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(i);
            mix = mix ^ m ^ mix * h;
            int shift = h & 31;
            // All four values are taken from mix, h and shift before the loop. They are used only
            // as shift distances as m is rewritten four times.
            int[] ops = new int[] {
                m + h,
                Integer.rotateRight(mix, shift),
                Integer.rotateLeft(h, shift),
                Integer.rotateLeft(mix, shift)
            };
            for (int j = 0; j < 4; j++) {
                m -= m >> (mix & 31) ^ m << (ops[j] & 31);
            }
            switch (h * mix & 3) {
                case 0 -> mix = m * h ^ mix;
                case 1 -> h = (mix ^ m) + (m << (m & 31));
                default -> mix += (h + h);
            }
            // & binds tighter than ^, so this is mix ^ (mix & 0x27C) ^ (((h + h) * 669) ^ (mix -
            // h)).
            m = (mix | mix) ^ mix & 0x27C ^ ((h + h) * 669 ^ mix - h);
            h -= ((mix | m) ^ mix & 0x3B6) + (mix + ch) * 231;
            sb.append(ch);
            if (((Integer.rotateLeft(mix, 24) - m ^ h) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * out[i] is the XOR of the per-element longs for indexes 0..i, as in cumulativeLongs, with a
     * different per-element chain.
     */
    public long[] longsFromIntsKeyed(int[] data) {
        int h = seed;
        int count = Integer.bitCount(h);
        int mix = 142283961;
        int m = count ^ 0x87B14B9;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long sum = 0;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int[] masks = new int[4];
            int x = mix ^ Integer.bitCount(m) ^ (h + m) * 241;
            masks[0] = Integer.rotateLeft(x, m & 31);
            masks[1] = (x + m) * 141;
            masks[2] = h - seed;
            masks[3] = (h | x) ^ h & 0x147;
            for (int j = 0; j < 4; j++) {
                x ^= x + m ^ m << (masks[j] & 31);
            }
            h = ((h + h) * 473 ^ x * v) - x * x;
            int k = 3;
            int last;
            // Runs three times. last keeps the x + h of the final pass, which then sets the new m
            // together with v and h.
            do {
                x += (h | x) ^ h & 0x13A ^ h * h;
                int rotated = Integer.rotateLeft(m, m & 31);
                last = x + h;
                m ^= rotated ^ last;
            } while (--k > 0);
            m = last * 37 + (v + h) * 653;
            mix = x ^ (m + x) * 825;
            long y = ((long) (Integer.rotateLeft(mix, 28) - m ^ h) << 32);
            y ^= (mix & 0xFFFFFFFFL);
            sum ^= y;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in reading order, into pieces and returns them as an array. A
     * piece ends when bit 1 of the derived value is clear.
     */
    public String[] splitWordsAlt(String text) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int mix = 142283914;
        int m = rev ^ 0x87B148A;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(i);
            int x = mix + Integer.rotateRight(h, ch & 31);
            for (int j = 0; j < 2; j++) {
                if ((h ^ m) >= j) {
                    // x ^ x is zero, so this arm leaves x as it is; the other arm adds (h + m) *
                    // 535.
                    x = x - (x ^ x);
                } else {
                    x = x + ((h + m) * 535);
                }
            }
            h += x * ch + Integer.rotateLeft(h, m & 31);
            switch ((Integer.lowestOneBit(h) ^ h) & 3) {
                case 0 -> {
                    h = m >> (h & 31);
                    h += seed * x;
                }
                case 1 -> x = (m ^ x) - (h >>> (x & 31));
                case 2 -> h += (Integer.bitCount(seed) ^ h) - ((x | h) ^ x & 0x3B0);
                case 3 -> m = (seed + x) * 5 - m * x;
                default -> h -= h ^ x;
            }
            mix = x + x ^ seed * h;
            m -= h ^ mix;
            sb.append(ch);
            if (((Integer.rotateLeft(mix, 9) ^ (h ^ m)) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * out[i] is a running long sum, with wraparound, of the per-element values. out[i] - out[i -
     * 1] gives back element i's value.
     */
    public long[] longsFromIntsMix(int[] data) {
        int h = seed;
        int c = 0x87B15F9 ^ Integer.reverse(h);
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long sum = 0;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = h ^ Integer.rotateLeft(h, seed & 31) + (h + c) * 245;
            int x = t ^ c - seed;
            int mix = (Integer.highestOneBit(Integer.rotateLeft(c, seed & 31) ^ (c ^ x)) ^ c)
                    - Integer.rotateLeft(c, c & 31);
            Integer.rotateRight(c, mix & 31);
            // x is fixed inside the loop, so mix gains 4 * x. The next line sets h to 3 * x.
            for (int j = 4; j > 0; j--) {
                mix += x;
            }
            h = x + (x + x);
            long y = ((long) (Integer.rotateLeft(mix, 26) - c ^ h) << 32);
            y ^= (mix & 0xFFFFFFFFL);
            sum += y;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from last to first, into reversed pieces. A piece ends when
     * the low three bits of the derived value are clear.
     */
    public List<String> splitOnMask(String text) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int mix = 142283930;
        int m = rev ^ 0x87B149A;
        String val = text == null ? "" : text;
        int len = Math.min(val.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = val.charAt(len - 1 - i);
            int j = 3;
            while (j > 0) {
                if ((h + h) * 365 > h) {
                    mix += m - seed - m * m;
                } else {
                    h = h - (((seed * m) - ((m | mix) ^ m & 0xD3)));
                }
                j -= 1;
            }
            int shift = ch & 31;
            int x = mix - ((m >>> (m & 31)) + (m >>> shift));
            mix = x ^ x * h;
            m = Integer.rotateRight(m, shift);
            // Both passes assign the same seed + mix, so m ends as seed + mix.
            for (int k = 0; k < 2; k++) {
                m = seed + mix;
            }
            h = (h - m * h) * mix + mix * m;
            sb.append(ch);
            if (((Integer.rotateLeft(mix, 31) ^ (h ^ m)) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Counts labels made of the trimmed token, or "" for null, plus a hex suffix of 0..1f, for the
     * first 32 tokens. Insertion order is kept and counts grow on repeated labels.
     */
    public Map<String, Integer> countTokensTrimmed(String[] tokens) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int mix = 142284028;
        int m = rev ^ 0x87B14FC;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int tv = token == null ? 0 : token.hashCode();
            int x = (mix ^ mix);
            switch (x & 3) {
                case 0 -> h ^= (m + h) * 661;
                case 1 -> mix = (seed ^ h) + (h + tv);
                default -> m += Integer.bitCount(seed) ^ mix;
            }
            mix ^= ((m + tv) * 485);
            int t = h + (Integer.rotateRight(mix, m & 31) ^ Integer.rotateRight(h, seed & 31));
            // (mix - mix) ^ (mix + t) is mix + t, so m becomes -(2 * t + mix).
            m -= t + (mix - mix ^ mix + t) + m;
            h = (mix ^ m) + (m >> (tv & 31));
            String label = tokens[i] == null ? "" : tokens[i].trim();
            int hv = Integer.rotateLeft(mix, 9);
            int cc = (hv + m) ^ h;
            label = label + Integer.toHexString(cc & 0x1F);
            counts.put(label, counts.getOrDefault(label, 0) + 1);
        }
        return counts;
    }

    /**
     * Copies every entry, with no cap, into a LinkedHashMap under a new key made of prefix, key
     * and a hex suffix. Null keys and values become "null" through String.valueOf. If two entries
     * produce the same new key, the later value replaces the earlier one and keeps the first
     * position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 142284394;
        int m = rev ^ 0x87B166A;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int k = key.hashCode();
            // Shift binds tighter than &, so the case is (h << (m & 31)) & 3. A shift of 2 or more
            // makes it 0.
            switch (h << (m & 31) & 3) {
                case 0 -> m -= h * mix;
                case 1 -> mix -= (mix * h) - (h ^ h);
                default -> m ^= ((mix >>> (h & 31)) + ((mix | h) ^ mix & 0x34A));
            }
            int sq = m * m;
            h ^= Integer.bitCount(sq) ^ h ^ (seed ^ sq);
            for (int i = 0; i < 2; i++) {
                h -= h * seed - (sq >>> (seed & 31));
                mix -= (seed + sq) * 209 ^ sq + sq;
            }
            mix = ((mix | h) ^ h & 0x6D) + (h - k);
            m = sq ^ (mix ^ h) + (h << (seed & 31));
            // The suffix is toHexString of ((rotateLeft(mix, 25) - m) ^ h), which is 1 to 8
            // lowercase hex digits. mix takes in the key's hashCode, so the suffix depends on the
            // key and on every earlier entry.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(mix, 25) - m ^ h),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces derived ints, not the inputs themselves, for the first 32 elements. It then sorts
     * them in place with insertion sort, which is fine for at most 32 values.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int h = seed;
        int count = Integer.bitCount(h);
        int mix = 142283675;
        int m = count ^ 0x87B139B;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        int i = 0;
        while (i < len) {
            int v = data[i];
            // h * seed wraps on overflow, and the signed comparison with v picks between remixing
            // mix and resetting h to zero.
            if (h * seed < v) {
                mix = (mix ^ (mix >> (m & 31) ^ h - v)) - (v + h ^ h >> (seed & 31));
            } else {
                h = m ^ m;
            }
            int x = mix + (seed * mix + Integer.rotateLeft(h, m & 31));
            mix = x + m * seed;
            m = (m ^ seed) - (mix + h) * 623;
            out[i] = Integer.rotateLeft(mix, 10) + m ^ h;
            i++;
        }
        // Insertion sort, descending when requested, otherwise ascending.
        for (int a = 1; a < len; a++) {
            int key = out[a];
            int b = a - 1;
            // The strict comparison stops at equal values. For ascending order, [3, 1, 2] becomes
            // [1, 3, 2] after placing 1, then [1, 2, 3] after placing 2.
            while (b >= 0 && (descending ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose derived check equals value, or -1 when
     * none matches or the array is null or empty.
     */
    public int lastMatchIndex(int[] data, int value) {
        int acc = seed ^ value;
        Integer.reverse(acc);
        int len = data == null ? 0 : Math.min(data.length, 32);
        int mix = 142284359;
        int out = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int x = acc + acc;
            for (int j = 0; j < 4; j++) {
                // For j = 0, mix * j is zero. Each pass rebuilds x from acc rotated by v & 31 and
                // the previous x.
                x = Integer.rotateLeft(acc, v & 31) - (x ^ mix) ^ (mix * j ^ Integer.rotateLeft(mix, j & 31));
            }
            x -= Integer.rotateLeft(x, x & 31);
            mix -= x * v;
            // Evaluated as (mix + ((v + x) * 867 - (mix ^ highestOneBit(seed)))) ^ (acc - x).
            mix = (mix + ((v + x) * 867 - (mix ^ Integer.highestOneBit(seed)))) ^ (acc - x);
            int check = Integer.rotateLeft(mix, 3) - x ^ acc;
            if (check == value) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by (1 + k) / (1 + |m|), with k in 0..127. The factor
     * is finite and positive, at most 128, so signs are kept, zeros stay zero, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoubles(double[] data) {
        int h = seed;
        int count = Integer.bitCount(h);
        int mix = 142284046;
        int m = count ^ 0x87B150E;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = data[i];
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, dropping the sign
            // and exponent. For 1.0, which is 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(d);
            int x = m ^ (bits + m ^ mix + mix);
            mix ^= x + h;
            h ^= (Integer.lowestOneBit(mix) ^ mix) - (mix ^ mix);
            // Shift binds tighter than &, so this is (x >>> (seed & 31)) & 3, always 0..3.
            switch (x >>> (seed & 31) & 3) {
                case 0 -> h -= h * x;
                case 1 -> mix = Integer.lowestOneBit(x) ^ h ^ Integer.rotateLeft(h, seed & 31);
                case 2 -> x = (Integer.reverseBytes(seed) ^ mix) + (Integer.lowestOneBit(seed) ^ mix);
                default -> h = Integer.rotateRight(mix, h & 31) + ((h & 0x344) ^ (h | h));
            }
            m = x ^ (Integer.reverse(x) ^ mix);
            // Math.abs on the double widening of m cannot overflow, so the divisor is at least 1
            // and at most 2^31 + 1.
            out[i] = d * (1.0 + (((Integer.rotateLeft(mix, 15) + m ^ h) & 0x7F))) / (1.0 + Math.abs((double) m));
        }
        return out;
    }

    /**
     * Combines two ints with seed. left also enters sum and mix on its own, so the argument order
     * matters.
     */
    public int combineTwo(int left, int right) {
        int acc = right ^ left ^ seed;
        int t = Integer.bitCount(acc) ^ 0x87B1609;
        // Evaluated as 142284297 - ((0x87B1609 | left) ^ 8).
        int mix = 142284297 - ((0x87B1609 | left) ^ 8);
        int h = seed;
        int sum = t + left;
        int x = acc - ((t << (h & 31)) - sum * 319);
        int p = t ^ h ^ sum;
        Integer.rotateRight(mix, left & 31);
        // mix does not change in the loop, so three XORs with highestOneBit(mix) act like one.
        for (int i = 3; i > 0; i--) {
            p = p ^ Integer.highestOneBit(mix);
        }
        return Integer.rotateLeft(mix, 2) ^ x ^ (p + (x + x));
    }

    /**
     * Copies every entry under prefix + key + a hex suffix, with null keys and values turned into
     * "null". The key's text does not enter the suffix computation: it depends only on seed and
     * the entry's position in iteration order.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> data, String prefix) {
        int h = seed;
        int count = Integer.bitCount(h);
        int mix = 142284222;
        int m = count ^ 0x87B15BE;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int x = h + h * m;
            int y;
            // (m | m) ^ (m & 0x150) is m with the bits of 0x150 cleared, so the test is true when
            // m has any of those bits set. m is never reassigned here, so every entry takes the
            // same branch.
            if (((m | m) ^ m & 0x150) != m) {
                int z = mix ^ mix + mix + (mix + x) * 435;
                y = (z >>> (seed & 31)) - (m << (z & 31));
            } else {
                y = mix - (x * mix ^ mix - mix);
            }
            int w = seed + m + y * x ^ y;
            // x - (x & ~0x381) has no borrows, since the subtracted bits are a subset of x, so h
            // becomes x & 0x381.
            h = x - ((x | x) ^ x & 0x381);
            mix = h * h - Integer.rotateRight(h, w + (Integer.lowestOneBit(w) ^ h) & 31);
            String label = pre + key + Integer.toHexString(Integer.rotateLeft(mix, 8) ^ h ^ m);
            out.put(label, String.valueOf(entry.getValue()));
        }
        return out;
    }
}
