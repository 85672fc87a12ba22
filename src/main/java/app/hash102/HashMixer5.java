/*
 * Deterministic integer mixing routines turn strings, byte, int and long arrays, string maps and
 * single ints into hashes, scrambled copies, split pieces, tallies and bucket groupings. Each
 * method starts its local registers from the public seed, often xored with a salt or argument, and
 * folds its input through shifts, rotations, multiplications and branch choices. All of that
 * arithmetic wraps silently on 32-bit overflow, and the output comes from the final or per-step
 * register values. The methods keep their working state in locals and only read seed, so calls may
 * come in any order, the same seed and input give the same result, and changing seed changes the
 * results. Arrays stop at 32 elements, strings at 64 characters, matrices at 16 by 16 and counts
 * at 64; null arrays and strings act as empty and null maps give empty maps.
 */
package app.hash102;

import app.hash56.MixHasher4;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {

    /**
     * Public and mutable: every routine below reads it when it starts, so assigning a new value
     * changes the outputs of later calls on this instance. None of the methods writes to it.
     */
    public int seed = 982071;
    public final long stamp = 949253813L;

    /**
     * Produces one long per input element, for at most 32 elements. The running total out is never
     * reset, so dst[i] depends on every element up to i and not just on src[i].
     */
    public long[] mixIntArray(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 949254723;
        int mix = bitCount ^ 0x38947a43;
        int idx = 0;
        // A null array yields length 0, so the loop is skipped and an empty array comes back.
        // Longer arrays are cut to their first 32 elements.
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        long[] dst = new long[len];
        long out = 0L;
        while (idx < len) {
            int value = src[idx];
            // Only the low five bits of the element set the shift, so 37 and 5 both give a shift
            // of 5 (37 & 31 = 5).
            int shift = value & 0x1f;
            int step = (mix << shift) + Integer.rotateRight(acc, state & 0x1f);
            acc += step * acc;
            int t = state - ((state | step) ^ state & 0x2de ^ seed + step);
            state = t + (t - step);
            // The first branch is taken when the xor is zero or negative. For any negative value,
            // highestOneBit is Integer.MIN_VALUE, so the xor is negative whenever state's sign bit
            // is clear.
            if ((Integer.highestOneBit(value) ^ state) < 1) {
                Integer.rotateLeft(acc, seed & 0x1f);
                mix = Integer.rotateLeft(state, shift) - Integer.rotateRight(acc, acc & 0x1f);
            } else {
                mix = step ^ (value + step) * 233;
            }
            // Java precedence reads this as ((long)((rotl(acc,19) + mix) ^ state) << 32) ^ (acc &
            // 0xffffffffL). The high word carries the mixed value and the low word carries acc.
            // The mask stops acc's sign extension from overwriting the high word.
            out -= (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            dst[idx] = out;

            idx++;
        }

        return dst;
    }

    /**
     * Reads up to the first 64 characters from last to first and appends each one to a buffer. The
     * buffer is cut into a new piece whenever a mixed value's low two bits are zero. Joining the
     * pieces in order gives the capped prefix reversed, so "abc" always rejoins as "cba", however
     * it was split.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 949254200;
        int mix = reverseBytes ^ 0x38947838;
        // A null string becomes empty, so the loop does not run and an empty list is returned.
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int idx = 0;
        while (idx < len) {
            char c = s.charAt(len - 1 - idx);
            int shift = c & 0x1f;
            int key = state ^ Integer.rotateRight(mix, shift);
            int t = (mix << (seed & 0x1f)) + Integer.rotateRight(acc, shift) + (acc + key);
            acc ^= (seed | key) ^ key & 0x76;

            int j = 3;
            // The post-decrement test runs the body three times, with j equal to 2, 1 and then 0.
            // The shift amount is therefore at most 2.
            while (j-- > 0) {
                if (key << (j & 0x1f) > key) {
                    t = Integer.lowestOneBit(t) ^ key;
                } else {
                    key ^= (acc >> (seed & 0x1f)) - key * j;
                }
            }

            int t2;
            // Under wrapping addition, key + t equals t only when key is zero, so this branch is
            // taken just for a zero key.
            if (key + t == t) {
                t += Integer.highestOneBit(seed) ^ t;
                t2 = Integer.reverseBytes(t) ^ key;
            } else {
                t2 = seed * key + (acc >>> (key & 0x1f));
            }
            mix = t - t2;
            state = key ^ (Integer.reverse(acc) ^ mix);

            buf.append(c);
            // A zero in the two low bits closes the current piece right after the character just
            // appended, so every piece holds at least one character.
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
            idx++;
        }
        // Characters left over after the last cut form a final piece, so no input character is
        // lost.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character. The output length always
     * equals the capped input length, and every output char lies between 32 and 95.
     */
    public String scrambleString(String src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 949254629;
        int mix = reverse ^ 0x389479e5;
        String s = (src == null) ? "" : src;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;

        while (i < len) {
            char c = s.charAt(i);
            int t;
            // The first branch also pushes state through acc. Otherwise the rotation amount comes
            // from the character's low five bits.
            if ((state + c) * 809 == c) {
                t = mix ^ (state + mix) * 743;
                state -= acc * state;
            } else {
                t = mix ^ Integer.rotateLeft(state, c & 0x1f);
            }

            // Masking with 3 limits mod to 0..3, so the four labels cover every case. Case 2
            // replaces t rather than acc, which changes the mix computed next.
            int mod = acc * state & 3;
            switch (mod) {
                case 0:
                    acc = state + t;
                    break;
                case 1:
                    acc -= t << (t & 0x1f);
                    break;
                case 2:
                    t = acc - seed;
                    break;
                default:
                    acc ^= (c | state) ^ state & 0x39f;
                    break;
            }

            mix = t + ((t + state) * 521 - Integer.rotateLeft(acc, acc & 0x1f));
            state = state - (state + mix) * 813 - (mix >>> (seed & 0x1f));

            // Six masked bits plus 32 give a code between 32 and 95. For example, masked bits 33
            // give 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x3f) + 32));
            i++;
        }

        return sb.toString();
    }

    /**
     * Folds up to 32 longs into a single long. With a null or empty array the loop is skipped and
     * the result depends on seed alone.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 949254712;
        int mix = bitCount ^ 0x38947a38;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Xors each long's high and low 32-bit halves into one int. For 0x0000000100000002
            // that is 2 ^ 1 = 3.
            int lo = (int) (v ^ v >>> 32);

            int bias = state + (acc - mix);
            // Compares the unsigned-shifted mix with acc. The first branch subtracts a shifted
            // bias from acc; the other keeps acc and recomputes bias for the addition below.
            if (mix >>> (acc & 0x1f) < acc) {
                acc -= bias << (seed & 0x1f);
            } else {
                bias = (acc >>> (bias & 0x1f)) + (mix + acc);
            }

            acc = acc + lo + Integer.rotateRight(mix, lo & 0x1f);
            int t = mix + (bias + mix ^ (Integer.reverse(lo) ^ acc));
            state = Integer.rotateRight(acc, seed & 0x1f);
            mix = t + (lo + state) * 687;
        }

        // Packs the result with the same layout as the other long-producing methods: a mixed high
        // word, and acc's bits as the unsigned low word.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Does not sort the input values. Each element is first replaced by a mixed int derived from
     * it and from the running state, and those derived values are what the selection sort then
     * orders. Up to 32 are kept; null gives an empty array.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 949254408;
        int mix = bitCount ^ 0x38947908;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = src[i];

            mix ^= Integer.rotateRight(mix, mix & 0x1f);
            int p = Integer.reverse(seed) ^ mix;
            int q = (acc ^ state) * v;
            int t = state ^ (p ^ q);

            // Precedence makes this mix ^ (mix & 0x1a5), which is mix with the 0x1a5 bits cleared,
            // compared against the element. Only when they differ are mix and q refreshed from t.
            if (((mix | mix) ^ mix & 0x1a5) != v) {
                mix = (mix + seed) * 879 ^ Integer.rotateLeft(t, v & 0x1f);
                q = Integer.rotateRight(t, mix & 0x1f);
            }

            acc = q & 0x2f4 ^ (q | mix);

            int u = t + (mix << (seed & 0x1f));
            int w = u + (mix << (u & 0x1f) ^ ((u | u) ^ u & 0x17c));
            state = w - Integer.rotateRight(w, seed & 0x1f);

            // The derived value stored here depends on the element and on all earlier ones through
            // state, acc and mix.
            out[i] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }

        // selection sort
        int i = 0;
        // Selection sort: for each position it finds the smallest remaining value (or largest when
        // descending) and swaps it into place. At 32 entries at most, the quadratic cost stays
        // small. The swap also runs when best equals i, which leaves the array unchanged.
        while (i < len) {
            int best = i;
            int j = i + 1;
            while (j < len) {
                boolean better;
                // The comparison is strict, so among equal values the first one found stays best.
                if (descending) better = out[j] > out[best];
                else better = out[j] < out[best];
                if (better) best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first into an int. The salt is xored with seed
     * to start m, so one string gives different hashes under different salts.
     */
    public int hashStringSeeded(String str, int salt) {
        String text = (str == null) ? "" : str;
        int m = salt ^ seed;
        int bitCount = Integer.bitCount(m);
        int dig = 949254198;
        int a = bitCount ^ 0x38947836;

        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);

            Integer.rotateRight(m, seed & 0x1f);
            Integer.reverse(seed);
            Integer.highestOneBit(a);

            int j = 0;
            while (j < 3) {
                dig += m - m;
                j++;
            }

            // Since a ^ a is zero, the first branch runs whenever m is nonzero, and the second
            // branch only when m is exactly zero.
            if ((a ^ a) != m) {
                int x = a - (dig * a - (dig ^ c));
                a = x ^ Integer.rotateLeft(x, m & 0x1f) + (m - dig);
            } else {
                m -= (m + c) * 783;
            }

            // Precedence groups this as (c | dig) ^ (dig & 0x1d9). It feeds the character into m
            // whichever branch ran.
            m ^= (c | dig) ^ dig & 0x1d9;
            dig = (dig ^ m | a) ^ a & 0x63;
        }

        // Returns (rotl(dig,26) + a) ^ m, since addition binds tighter than xor.
        return Integer.rotateLeft(dig, 26) + a ^ m;
    }

    /**
     * Mixes p, q and seed into two ints t and u, builds two positive longs from p, q and the low
     * bytes of u and t, takes their greatest common divisor by Euclid's method, and xors it with a
     * mixed int.
     */
    public long euclidMix(int p, int q) {
        int m = p ^ q ^ seed;
        int a = 0x38947982 ^ Integer.reverse(m);
        int n = m ^ m * p;
        int b = seed;
        int t = a - (a + b) * 863;
        int u = n - (Integer.rotateLeft(n, b & 0x1f) + (n ^ n));
        // The masked value is 0..3. Cases 2 and 3 both fall into default.
        int mod = (t + u) * 763 & 3;

        int tt;
        switch (mod) {
            case 0:
                tt = t;
                t -= (u | p) ^ u & 0xa7;
                break;
            case 1:
                // The wrapping subtraction and addition of t cancel, so tt equals u on this path.
                tt = u - t + t;
                break;
            default:
                u -= ((u | t) ^ u & 0x16) - ((seed | u) ^ u & 0x28e);
                tt = t;
                break;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 0..255 and then 1 makes both operands at least 1, so the loop never divides by zero. For
        // example, p=12, q=18 with low bytes 3 and 5 gives 16 and 24, whose gcd is 8.
        long x = Math.abs((long) p) + (u & 0xff) + 1L;
        long y = Math.abs((long) q) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression u ^ (rotl(t,5) - tt) is sign-extended to long before the xor, so a
        // negative value also flips every bit of the gcd's upper 32 bits.
        return x ^ (u ^ Integer.rotateLeft(t, 5) - tt);
    }

    /**
     * Splits the first 64 characters, kept in their original order, into pieces. A piece closes
     * whenever bit 2 of a mixed value is zero, so the pieces always rejoin to the capped prefix.
     */
    public List<String> partitionText(String src) {
        String s = (src == null) ? "" : src;
        int len = Math.min(s.length(), 64);

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 949253929;
        int mix = bitCount ^ 0x38947729;

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int t = mix + (acc * state + (acc >>> (state & 0x1f)));
            int shift = t & 0x1f;
            int u = state - (state << shift);
            // Parsed as (u - seed) & 3, which picks one of four updates. Only the default case
            // folds the character in here; case 1 uses it just for a shift amount.
            int mod = u - seed & 3;

            switch (mod) {
                case 0:
                    u += (acc >> shift) - ((u | acc) ^ u & 0x25);
                    break;
                case 1:
                    t += t >>> (c & 0x1f) ^ t - u;
                    break;
                case 2:
                    acc ^= acc >> (acc & 0x1f) ^ acc * acc;
                    break;
                default:
                    u ^= ((acc | t) ^ acc & 0xac) - Integer.rotateRight(t, seed & 0x1f);
                    break;
            }

            int accShift = acc & 0x1f;
            mix = (t >> accShift) - Integer.rotateLeft(u, c & 0x1f);
            int w = u - (Integer.rotateRight(mix, accShift) ^ (acc + mix) * 337);
            int wShift = w & 0x1f;
            acc -= (w << wShift) + ((acc | seed) ^ acc & 0x397);
            // The first branch, taken when shifting mix does not reproduce w, rebuilds state and
            // pulls mix down by twice (acc - seed). Otherwise state becomes mix with the 0x295
            // bits cleared.
            if (mix << wShift != w) {
                state = w ^ mix << (mix & 0x1f);
                mix -= acc - seed + (acc - seed);
            } else {
                state = (mix | mix) ^ mix & 0x295;
            }

            buf.append(c);
            // Only bit 2 is tested, so a cut happens after the current character whenever that
            // single bit is clear.
            if (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 4) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Leftover characters become the final piece; empty input returns an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes, from registers seeded with salt ^
     * seed. Each output byte depends on all earlier input bytes through b, a and acc.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int idx = 0;
        int b = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(b);
        int acc = 949254056;
        int a = reverseBytes ^ 0x389477a8;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        while (idx < len) {
            byte v = in[idx];
            // Under wrapping arithmetic this can fail even when acc is positive. With acc = 1 and
            // b = Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE, so the second branch runs.
            if (acc + b >= b) {
                acc = Integer.rotateLeft(acc, b & 0x1f);
                a ^= b * acc;
            } else {
                b += (b + v) * 375;
            }

            a = a - (a + a) * 491 + (acc + b) * 595;
            // The two xors with acc cancel, so acc is reset to seed here on every byte.
            acc ^= seed ^ acc;
            b ^= (v + b) * 137;

            int j = 4;
            // The do-while runs four times, with j = 4, 3, 2, 1.
            do {
                int sum = a + acc;
                if (sum * 653 > b) {
                    a = seed ^ b;
                } else {
                    a += (acc + j) * 701 - sum;
                }
            } while (--j > 0);

            // The cast keeps only the low 8 bits of (rotl(acc,1) - a) ^ b.
            out[idx] = (byte) (Integer.rotateLeft(acc, 1) - a ^ b);

            idx++;
        }
        return out;
    }

    /**
     * Like euclidMix, but with a different mixing step. Two positive longs are built from p, q and
     * the low bytes of m and t, their gcd is taken, and the gcd is xored with a mixed int.
     */
    public long gcdHash(int p, int q) {
        int m = p ^ q ^ seed;
        int reverse = Integer.reverse(m);
        int x = 0x3894781d ^ reverse;
        int t = reverse + seed;
        int y = x ^ (Integer.reverseBytes(x) ^ m) + (Integer.lowestOneBit(m) ^ m);
        // Parsed as (t - m) & 3, giving 0..3. The default handles 3.
        int mod = t - m & 3;

        switch (mod) {
            case 0:
                m = (m ^ t) - (Integer.reverseBytes(y) ^ t);
                break;
            case 1:
                y += Integer.rotateLeft(t, y & 0x1f) - (Integer.highestOneBit(y) ^ y);
                break;
            case 2:
                y = (y ^ t) + ((t | t) ^ t & 0x34d);
                break;
            default:
                m += m - y;
                break;
        }

        // Both operands are at least 1, so the Euclid loop ends and never computes a remainder by
        // zero.
        long g1 = Math.abs((long) p) + (m & 0xff) + 1L;
        long g2 = Math.abs((long) q) + (t & 0xff) + 1L;

        while (g2 != 0) {
            long v = g1 % g2;
            g1 = g2;
            g2 = v;
        }
        // The xor operand is m ^ (rotl(t,4) + y), sign-extended to long before the xor with the
        // gcd.
        return g1 ^ (m ^ Integer.rotateLeft(t, 4) + y);
    }

    /**
     * Emits one long per input int, for at most 32 ints. acc is xored with each new packed word
     * and never reset, so out[i] is the xor of all packed words up to i.
     */
    public long[] mixIntsWide(int[] src) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int k = 949254167;
        int m = bitCount ^ 0x38947817;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = src[i];
            int t = m + (s + k - (s + s) * 61);
            int j = 2;
            do {
                // t - t is zero, so the first branch runs exactly when t is positive. The loop
                // body runs twice, with j = 2 and 1.
                if (t - t < t) {
                    s ^= s << (k & 0x1f);
                } else {
                    k -= s * t ^ k + j;
                }
            } while (--j > 0);
            int rotated = Integer.rotateLeft(t, x & 0x1f);
            // The highest one bit of s and the rotated value are subtracted from the product
            // before k is xored.
            k ^= (k + s) * 151 - (Integer.highestOneBit(s) ^ rotated);
            m = rotated + Integer.rotateRight(s, rotated & 0x1f);
            acc ^= (long) (Integer.rotateLeft(k, 2) - m ^ s) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Tallies up to 64 characters into three weighted buckets. b is fixed before the loop and
     * never reassigned, so every character adds the same weight (b & 3) + 1. The three totals
     * therefore always sum to the capped length times that weight.
     */
    public int[] countBuckets3(String src) {
        String s = src == null ? "" : src;
        int total = Math.min(s.length(), 64);
        int p = seed;
        int reverseBytes = Integer.reverseBytes(p);
        int a = 949254782;
        int b = reverseBytes ^ 0x38947a7e;
        int[] buckets = new int[3];
        for (int i = 0; i < total; i++) {
            s.charAt(total - 1 - i);
            int x = p - (p ^ a ^ a * p);
            for (int k = 0; k < 3; k++) {
                // (x | x) ^ x & 0x1bd is x with the 0x1bd bits cleared. It is added, together with
                // a scaled term, three times.
                a += ((x | x) ^ x & 0x1bd) + (x + a) * 337;
            }
            int j = 3;
            do {
                a -= a * seed;
                x -= x >>> (a & 0x1f);
            } while (--j > 0);
            a -= (a + x) * 803;
            p = x - ((a ^ seed) - seed * b);
            int h = Integer.rotateLeft(a, 11) ^ p ^ b;
            // Clearing the sign bit keeps the index non-negative, because Java's % keeps the
            // dividend's sign. For example, h = -7 becomes 2147483641 and 2147483641 % 3 is 1,
            // where -7 % 3 would have been -1 and out of bounds.
            h = h & 0x7fffffff;
            buckets[h % 3] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters in order into an int. It starts from salt ^ seed, so
     * different salts separate the same text.
     */
    public int hashWithSeed(String s, int salt) {
        String in = s == null ? "" : s;
        int total = Math.min(in.length(), 64);
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int b = 949253872;
        int a = bitCount ^ 0x389476f0;
        for (int i = 0; i < total; i++) {
            char c = in.charAt(i);
            // a is xored with its own wrapped square on every character.
            a ^= a * a;
            b += Integer.rotateRight(a, x & 0x1f) ^ (a ^ c);
            int t = x - (x - seed + seed * a);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes shifts b right, unsigned, by the character's low five
                // bits. For 'a' (97, and 97 & 31 = 1) b is halved four times; for a character
                // whose low bits are 0 it is left unchanged.
                b >>>= c & 0x1f;
                // Parsed as t += (t * a) ^ (t >> j), with shifts of 0 to 3 across the passes.
                t += t * a ^ t >> (j & 0x1f);
            }
            x = t ^ Integer.rotateRight(b, b & 0x1f);
        }
        // Combines the three registers as rotl(b,22) ^ x ^ a.
        return Integer.rotateLeft(b, 22) ^ x ^ a;
    }

    /**
     * Another seeded string hash over the first 64 characters in order. It keeps the registers h,
     * k and t0, starting from salt ^ seed.
     */
    public int hashWithSeedAlt(String one, int salt) {
        String v = one == null ? "" : one;
        int L = Math.min(v.length(), 64);
        int t0 = salt ^ seed;
        int bitCount = Integer.bitCount(t0);
        int h = 949253970;
        int k = bitCount ^ 0x38947752;
        for (int i = 0; i < L; i++) {
            char u = v.charAt(i);
            int sum = k + ((Integer.lowestOneBit(seed) ^ k) + (h ^ k));
            k = sum - (seed ^ sum);
            int j = 4;
            do {
                // Runs four times with j = 4..1. While t0 - j stays at or below 14, h takes a
                // shifted k; otherwise t0 is remixed, which can change the test for the next pass.
                if (t0 - j <= 14) {
                    h += k >> (t0 & 0x1f);
                } else {
                    t0 += (t0 + j) * 31 ^ k * t0;
                }
            } while (--j > 0);
            // Parsed as (t0 - ((t0 + seed) * 277 - k * u)) ^ rotl(h, seed & 31). The character u
            // enters only through k * u here and the shift below.
            t0 = t0 - ((t0 + seed) * 277 - k * u) ^ Integer.rotateLeft(h, seed & 0x1f);
            h = (t0 >> (u & 0x1f)) - Integer.rotateRight(k, k & 0x1f);
        }
        // Returns (rotl(h,20) + k) ^ t0.
        return Integer.rotateLeft(h, 20) + k ^ t0;
    }

    /**
     * Produces an int from salt, seed and the number of characters, up to 64. Each pass reads a
     * character from the end, but none of the values below takes it as an operand.
     */
    public int digestString(String in, int salt) {
        String s = in == null ? "" : in;
        int L = Math.min(s.length(), 64);
        int m = salt ^ seed;
        int reverse = Integer.reverse(m);
        int a = 949254326;
        int b = reverse ^ 0x389478b6;
        for (int i = 0; i < L; i++) {
            s.charAt(L - 1 - i);
            int x = m - a * m;
            b = Integer.rotateRight(b, seed & 0x1f);
            // The low two bits of a * x choose the update. Only the default case changes x itself.
            int mod = a * x & 3;
            switch (mod) {
                case 0:
                    b += x + x;
                    break;
                case 1:
                    b -= Integer.rotateLeft(b, seed & 0x1f) ^ seed * b;
                    break;
                case 2:
                    b += (Integer.lowestOneBit(seed) ^ x) + (seed + x) * 421;
                    break;
                default:
                    x ^= b + b;
                    break;
            }
            int sum = b + a;
            int y = x + sum * 687;
            // y cancels against itself, so m is set to the byte-reversed seed after every
            // character.
            m = y ^ (Integer.reverseBytes(seed) ^ y);
            a -= sum - Integer.rotateRight(a, a & 0x1f);
        }
        // Returns (rotl(a,2) + b) ^ m.
        return Integer.rotateLeft(a, 2) + b ^ m;
    }

    /**
     * Builds a new insertion-ordered map from the input's entries. Each key becomes prefix + key
     * text + a hex tag, and each value becomes its text form. A null map gives an empty map and a
     * null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x389477c6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String k = String.valueOf(e.getKey());
            int x = k.hashCode();

            int t = state ^ (Integer.bitCount(acc) ^ acc);
            int i = 2;
            do {
                int rotated = Integer.rotateLeft(acc, t & 0x1f);
                int mixed = Integer.rotateLeft(949254086, acc & 0x1f) ^ rotated;
                // The loop runs twice, each time rotating acc by t's low bits and combining it
                // with a rotated constant.
                acc = mixed - (mixed ^ t);
            } while (--i > 0);

            int folded = (t & 0x2c2 ^ (t | seed)) + Integer.rotateLeft(acc, seed & 0x1f);
            state = (Integer.bitCount(seed) ^ 0x389477c6) - (folded + 949254086);
            // The key's hashCode enters only here, scaled by the new state, so equal key text
            // gives the same acc whenever state matches.
            acc = x * state - 1425648932;

            // Integer.toHexString drops leading zeros, so the tag is 1 to 8 lowercase hex digits
            // (255 gives "ff"). Because the tag is appended directly, two entries can produce the
            // same output key, and then put keeps the later value.
            String keyOut = pfx + k + Integer.toHexString(Integer.rotateLeft(949254086, 21) ^ state ^ acc);
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes one int with seed. The branch below is chosen by whether the wrapped square of t is
     * at least 8.
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = Integer.reverse(a) ^ 0x3894771d;
        int t = (a + 949253917) * 305;
        int w = 949253917 + (t + t - v * t);
        int u = w + (b + b + (w ^ t));

        // t * t wraps, so the square can also compare below 8 when the true product is large.
        if (t * t >= 8) {
            int y = b * b;
            u = (y + t) * 689 ^ Integer.rotateRight(y, y & 0x1f);
        } else {
            t = u & 0x1d1 ^ (seed | u);
        }

        // Returns (rotl(u,2) + b) ^ t.
        return Integer.rotateLeft(u, 2) + b ^ t;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces returned as an array. A
     * piece closes when two low bits of a mixed value are zero, and the pieces rejoin to the
     * reversed prefix.
     */
    public String[] splitIntoArray(String input) {
        String text = (input == null) ? "" : input;
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 949254727;
        int reg = reverse ^ 0x38947a47;
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int i = 0;

        while (i < len) {
            int[] terms = new int[4];
            char c = text.charAt(len - 1 - i);

            // (acc - acc) is zero, so the inner expression reduces to acc - reg and t starts as
            // acc ^ (acc - reg).
            int t = acc ^ (acc - acc ^ acc - reg);
            terms[0] = reg ^ seed;
            terms[1] = (state + reg) * 103;
            terms[2] = Integer.rotateRight(state, seed & 0x1f);
            terms[3] = reg - c;

            int k = 0;
            while (k < 4) {
                // Each of the four terms is xored with t and the result added back into t, in
                // order 0 to 3, so the order matters.
                t += terms[k] ^ t;
                k++;
            }

            acc = t - (t + state) * 885;
            reg -= (state >> (reg & 0x1f)) + (acc + c);

            buf.append(c);
            i++;

            // When the low two bits are zero, the current buffer becomes a piece right after this
            // character.
            int gate = (Integer.rotateLeft(acc, 16) ^ state ^ reg) & 3;
            if (gate == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        // Leftover characters form the last piece before the list is copied into a String array of
        // the same size.
        return out.toArray(new String[out.size()]);
    }

    /**
     * A new MixHasher4 is created on every call, and its mixSingle result for base, xored with
     * seed, feeds the local mixing below.
     */
    public int mixWithHelper(int base) {
        MixHasher4 helper = new MixHasher4();
        int a = helper.mixSingle(base);
        a ^= seed;

        int bitCount = Integer.bitCount(a);
        int acc = 949254372;
        int t = bitCount ^ 0x389478e4;
        for (int k = 0; k < 3; k++) {
            // Three rounds fold a, its rotation by t's low bits, and the byte-reversed seed into
            // t.
            t = t ^ (t - a ^ Integer.rotateRight(a, t & 0x1f)) ^ (Integer.reverseBytes(seed) ^ a);
        }

        int d = t + (t + 949254372) * 739;
        int u = a ^ (a + 949254372) * 965 - (Integer.lowestOneBit(d) ^ a);
        int j = 2;
        do {
            int x = acc + (Integer.bitCount(d) ^ u);
            // Runs twice (j = 2, 1), folding d's bit count and u into acc.
            acc = x - (x + x ^ ((u | d) ^ u & 0x1c8));
        } while (--j > 0);
        // Returns u ^ (rotl(acc,28) + d).
        return u ^ Integer.rotateLeft(acc, 28) + d;
    }

    /**
     * Tallies up to 64 characters, read from last to first, into seven buckets. Each character
     * adds a weight from 1 to 4 taken from u's low two bits.
     */
    public int[] histogram7(String in) {
        int state = seed;
        Integer.reverse(state);
        String text = (in == null) ? "" : in;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        int acc = 949254050;

        int i = 0;
        while (i < len) {
            char c = text.charAt(len - 1 - i);
            state ^= acc;
            // The character's low five bits choose the rotation, which then drives the four rounds
            // below.
            int rotated = Integer.rotateRight(state, c & 0x1f);
            for (int j = 0; j < 4; j++) {
                state -= (acc + acc) * 601 + acc * state;
                acc ^= (rotated + acc) * 905;
            }
            int t = rotated ^ (rotated ^ acc);
            // The first branch runs only when the wrapped product state * seed equals the
            // character code; otherwise state absorbs acc's lowest set bit and seed.
            if (state * seed == c) {
                t -= Integer.rotateRight(acc, seed & 0x1f);
                acc *= t;
            } else {
                state = state ^ Integer.lowestOneBit(acc) ^ (state ^ seed);
            }
            int u = t + (t - acc);

            i++;

            // The sign bit is cleared so that % 7 gives an index from 0 to 6.
            int code6 = (Integer.rotateLeft(acc, 6) ^ state ^ u) & 0x7fffffff;
            buckets[code6 % 7] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one int per input int, for at most 32 ints, from registers that carry over from
     * element to element.
     */
    public int[] mixIntsArray(int[] source) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 949254703;
        int acc = reverseBytes ^ 0x38947a2f;
        int len = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];

        int idx = 0;
        while (idx < len) {
            int v = source[idx];
            int shift = acc & 0x1f;
            state -= state << shift ^ state * acc;
            // (acc ^ acc) is zero, so t is mix minus acc shifted by acc's own low five bits.
            int t = mix - ((acc << shift) - (acc ^ acc));
            Integer.rotateLeft(state, seed & 0x1f);
            Integer.highestOneBit(v);

            int q = 0;
            // Subtracts acc from state three times, which is state -= 3 * acc under wrapping.
            while (q < 3) {
                state -= acc;
                q++;
            }

            mix = t + (t + acc) * 839;

            out[idx] = Integer.rotateLeft(mix, 21) + acc ^ state;
            idx++;
        }
        return out;
    }

    /**
     * Tallies up to 64 characters into five buckets. Each character adds a weight of (b & 3) + 1,
     * from 1 to 4, after the registers a and b are advanced.
     */
    public int[] histogram5(String in) {
        String trim = (in == null) ? "" : in;
        int max = Math.min(trim.length(), 64);
        int[] buckets = new int[5];

        int a = seed;
        int b = Integer.reverse(a) ^ 0x389478a7;

        int i = 0;
        while (i < max) {
            trim.charAt(max - 1 - i);

            int u = (b + ((a ^ seed) - (0x389478a7 ^ a))) * 949254311;
            b = u - Integer.rotateLeft(u, 7);
            int w = (a ^ a - seed + (a - seed)) - (b + 949254311) * 603;
            a = w + ((seed + w) * 227 ^ b - 949254311);

            for (int j = 0; j < 4; j++) {
                // highestOneBit(b) ^ b is b with its top set bit cleared. If that is at least 15,
                // b takes bits of a; otherwise b loses a shifted left by the pass number.
                if ((Integer.highestOneBit(b) ^ b) >= 15) {
                    b ^= (seed | a) ^ a & 0xa3;
                } else {
                    b -= a << (j & 0x1f);
                }
            }

            // The sign bit is cleared before % 5, so the bucket index is 0..4.
            int bucket = ((Integer.rotateLeft(949254311, 9) + b ^ a) & 0x7fffffff) % 5;
            buckets[bucket] += (b & 3) + 1;

            i++;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string (or "" for null)
     * plus a hex tag from 0 to 1f, which depends on the running state. Equal strings can therefore
     * land under different keys, and different strings can share one. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 949254279;
        int mix = reverseBytes ^ 0x38947887;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < len) {
            String s = arr[i];
            int key = (s == null) ? 0 : s.hashCode();

            state = state - ((mix | acc) ^ mix & 0x38e) ^ Integer.rotateRight(acc, seed & 0x1f);
            acc += (acc + mix) * 453 + ((mix | seed) ^ mix & 0x33);

            // The low two bits of the string hash xor acc choose the update. Values 2 and 3 both
            // take the default.
            int dj = (key ^ acc) & 3;
            switch (dj) {
                case 0:
                    acc = (acc ^ seed) + (seed + mix) * 721;
                    break;
                case 1:
                    acc -= state * mix;
                    break;
                default:
                    state = (state >>> (state & 0x1f)) + (mix - mix);
                    break;
            }

            String item = arr[i];
            String baseKey = (item == null) ? "" : item.trim();
            // For example, " ab " trims to "ab", and a masked tag of 26 gives "ab1a".
            String keyStr = baseKey + Integer.toHexString((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x1f);
            Integer cur = map.get(keyStr);
            // A key seen for the first time starts at 1; otherwise its count goes up by one.
            int next = (cur == null) ? 1 : (cur + 1);
            map.put(keyStr, next);

            i++;
        }

        return map;
    }

    /**
     * Counts up to 32 strings, keyed by the trimmed string plus a 0..1f hex tag. The tag comes
     * from base, acc and tag2, which advance once per entry regardless of the string's contents.
     */
    public Map<String, Integer> countStringsAlt(String[] input) {
        int base = seed;
        int reverse = Integer.reverse(base);
        int acc = 949254343;
        int tag2 = reverse ^ 0x389478c7;
        int max = (input == null) ? 0 : Math.min(input.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < max) {
            String raw = input[i];
            if (raw != null) {
                raw.hashCode();
            }

            // Both shift sources are taken before the loop, so they use acc and tag2 as they stood
            // at the start of this entry.
            int[] shifts = {acc ^ base, (tag2 + acc) * 633};
            for (int k = 0; k < 2; k++) {
                tag2 ^= (base + tag2) * 939 - (base << (shifts[k] & 0x1f));
            }
            acc -= (base | tag2) ^ base & 0x155;
            Integer.rotateLeft(base, base & 0x1f);
            Integer.reverseBytes(tag2);
            base = seed * tag2 + (acc + seed);

            String safe = (raw == null) ? "" : raw.trim();
            // Masking to five bits gives one or two hex digits. For example, 7 gives "7" and 31
            // gives "1f".
            String hex = Integer.toHexString((Integer.rotateLeft(acc, 27) + tag2 ^ base) & 0x1f);
            String key = safe + hex;

            Integer cur = out.get(key);
            int inc = (cur == null) ? 1 : (cur + 1);
            out.put(key, inc);

            i++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. A cut falls after a
     * character whenever bit 1 of a mixed value is clear, and the pieces rejoin to the reversed
     * prefix.
     */
    public List<String> splitOnMark(String in) {
        String str = (in == null) ? "" : in;
        int L = Math.min(str.length(), 64);

        int base = seed;
        int reverse = Integer.reverse(base);
        int t = 949254083;
        int k = reverse ^ 0x389477c3;

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = str.charAt(L - 1 - i);

            k += Integer.rotateRight(k, base & 0x1f);
            int mix = base ^ k + k + seed * k;
            int j = 3;
            while (j-- > 0) {
                // (t ^ t) is zero and k is not changed in this loop, so mix gets the same value
                // reverseBytes(k) ^ k on each of the three passes, and t drops by the same shifted
                // amount three times.
                mix = Integer.reverseBytes(k) ^ k ^ (t ^ t);
                t -= mix >>> (mix & 0x1f);
            }
            t ^= (mix + mix) * 913;
            base = mix - (t ^ mix ^ (Integer.bitCount(k) ^ k));

            buf.append(ch);

            int parity = Integer.rotateLeft(t, 17) + k ^ base;
            // Only bit 1 is tested. When it is clear, the buffer is flushed as a piece ending with
            // the current character.
            if ((parity & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Copies entries into a new insertion-ordered map with keys tag + key text + the full 32-bit
     * hex of a mixed value. A null source gives an empty map and a null tag acts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String tag) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int acc = 949253924;
        int a = bitCount ^ 0x38947724;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String t = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String keyS = String.valueOf(e.getKey());
            int k1 = keyS.hashCode();
            // (m ^ m) is zero, so a grows by 3 * (seed + m) and loses k1 ^ m.
            a = a + (seed + m) * 3 - ((k1 ^ m) + (m ^ m));

            int s = 4;
            while (s-- > 0) {
                // Runs with s = 3, 2, 1, 0. When m shifted right by s is at most m, acc grows by
                // acc - seed; otherwise m grows.
                if (m >> (s & 0x1f) <= m) {
                    acc += acc - seed;
                } else {
                    m += (m << (seed & 0x1f)) + a * a;
                }
            }

            m -= acc + acc;

            for (int round = 0; round < 4; round++) {
                // a ^ round differs from a for rounds 1 to 3, so only round 0 takes the second
                // branch.
                if ((a ^ round) != a) {
                    acc += Integer.rotateLeft(m, m & 0x1f);
                } else {
                    acc = acc & 0x253 ^ (acc | round) ^ (seed ^ m);
                }
            }

            int out32 = Integer.rotateLeft(acc, 2) - a ^ m;

            // Output keys that collide overwrite the earlier entry's value.
            out.put(t + keyS + Integer.toHexString(out32), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as rekeyMap: each key becomes tag + key text + a 32-bit hex tag. The mixing
     * differs, and the entries are walked with an explicit iterator.
     */
    public Map<String, String> hashKeyedMap(Map<String, String> src, String tag) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int k = 949254315;
        int a = bitCount ^ 0x389478ab;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String t = (tag == null) ? "" : tag;

        Iterator<Map.Entry<String, String>> it = src.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String keyS = String.valueOf(e.getKey());
            int k1 = keyS.hashCode();

            int d = k + k;
            int x = base - (a + a);
            // base takes x minus (x ^ k1), which brings the key hash into base.
            base = x - (x ^ k1);
            int keyShift = k1 & 0x1f;
            Integer.rotateLeft(d, keyShift);

            for (int n = 0; n < 3; n++) {
                // a - seed does not change inside the loop, so the three xors have the effect of a
                // single xor.
                base ^= a - seed;
            }

            int v = (d ^ Integer.lowestOneBit(d)) + (Integer.lowestOneBit(seed) ^ base);
            int baseShift = base & 0x1f;
            // The ternary adds k1 + a only when a shifted by base's low bits equals exactly 4;
            // otherwise it adds v minus v shifted by the key's low bits.
            k = (base >> baseShift) + (a << baseShift == 4 ? k1 + a : v - (v >> keyShift));

            int out32 = Integer.rotateLeft(k, 6) + a ^ base;

            out.put(t + keyS + Integer.toHexString(out32), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-hex-tag keys, like countStrings. Here the
     * string hash seeds b and steers the inner loops.
     */
    public Map<String, Integer> countStringsHashed(String[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int m = 949254741;
        int a = reverseBytes ^ 0x38947a55;
        int len = (src == null) ? 0 : Math.min(src.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s0 = src[i];
            int k1 = (s0 == null) ? 0 : s0.hashCode();

            int b = state & 0x2ea ^ (state | a) ^ ((state | k1) ^ state & 0xd9);
            int j = 4;
            do {
                // Runs four times. Whenever shifting a left by b's low bits gives a smaller
                // number, b grows by (m + k1) * 61; otherwise a becomes m ^ b.
                if (a << (b & 0x1f) < a) {
                    b += (m + k1) * 61;
                } else {
                    a = (a ^ a) + (m ^ b);
                }
            } while (--j > 0);

            for (int r = 0; r < 2; r++) {
                a = a + b ^ Integer.rotateLeft(a, seed & 0x1f);
            }
            m ^= Integer.rotateRight(a, m & 0x1f);
            int u = b ^ Integer.rotateRight(m, b & 0x1f);
            state = Integer.reverse(u) ^ a ^ a * u;
            // a's two self-xors cancel, so a becomes state ^ rotr(state, m & 31).
            a ^= a ^ state ^ Integer.rotateRight(state, m & 0x1f);

            String x = src[i];
            String sTag = (x == null) ? "" : x.trim();
            // The tag is five bits, from "0" to "1f", so at most 32 different tags can follow any
            // one trimmed string.
            String hex = Integer.toHexString((Integer.rotateLeft(m, 4) ^ state ^ a) & 0x1f);
            String key = sTag + hex;

            Integer cur = out.get(key);
            int nextCount = (cur == null) ? 1 : (cur + 1);
            out.put(key, nextCount);
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes into the same number of output bytes. Its registers start from salt ^
     * seed, and the input byte is folded into b after each case choice.
     */
    public byte[] encodeBytes(byte[] src, int salt) {
        int v = salt ^ seed;
        int reverse = Integer.reverse(v);
        int acc = 949253936;
        int b = reverse ^ 0x38947730;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte bt = src[i];
            acc = acc - b + (b >> (seed & 0x1f));
            // Parsed as (b - acc) & 3, which is always 0..3, so the four numbered cases cover
            // every value.
            int mod = b - acc & 3;

            switch (mod) {
                case 0:
                    acc = (b + v) * 897;
                    acc -= Integer.rotateRight(v, seed & 0x1f);
                    break;
                case 1:
                    b += Integer.rotateRight(acc, b & 0x1f);
                    break;
                case 2:
                    acc -= (b + v) * 541 ^ b + acc;
                    break;
                case 3:
                    v = b + acc + (v << (b & 0x1f));
                    break;
                default:
                    acc = v * seed + (seed + b) * 107;
                    break;
            }

            // Parsed as b ^ (b * bt) ^ ((acc - bt) ^ (acc + v)). The byte is sign-extended, so
            // (byte) 0xFF enters as -1.
            b = b ^ b * bt ^ (acc - bt ^ acc + v);
            // The cast keeps the low 8 bits of (rotl(acc,26) - b) ^ v.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) - b ^ v);
        }
        return out;
    }

    /**
     * Counts up to 32 strings keyed by trimmed text plus a five-bit hex tag. The tag comes from
     * the registers t, v and a, which advance per entry.
     */
    public Map<String, Integer> countStringsSeeded(String[] input) {
        int t = seed;
        int bitCount = Integer.bitCount(t);
        int v = 949254335;
        int a = bitCount ^ 0x389478bf;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < max; i++) {
            String cell = input[i];
            if (cell != null) {
                cell.hashCode();
            }

            int shift = t & 0x1f;
            int smear = ((a | a) ^ a & 0x39e) - (a << shift);
            int j = 3;
            do {
                // smear - smear is zero, so the first branch runs when v is at most 0 and sets
                // smear to 0; otherwise smear becomes t shifted by v's low bits. Neither branch
                // reads the old smear, so the last of the three passes decides it.
                if (smear - smear >= v) {
                    smear = t - t;
                } else {
                    smear = t << (v & 0x1f);
                }
            } while (--j > 0);

            t += (v + t) * 249 ^ Integer.rotateRight(v, shift);
            a = t + t ^ smear;
            for (int k = 0; k < 4; k++) {
                // Each of the four passes doubles v and adds a twice, once with its 0x207 bits
                // cleared, and then folds v into t.
                v += v + a + ((a | a) ^ a & 0x207);
                t ^= (v | k) ^ v & 0x32a;
            }

            String key = (cell == null ? "" : cell.trim()) + Integer.toHexString((Integer.rotateLeft(v, 23) ^ t ^ a) & 0x1f);
            Integer cur = out.get(key);
            int next = (cur == null) ? 1 : (cur + 1);
            out.put(key, next);
        }
        return out;
    }

    /**
     * Produces one int per input int, for at most 32 ints. The registers a, k and base carry over
     * from element to element, so each output depends on all earlier inputs.
     */
    public int[] mixIntsSecond(int[] arr) {
        int base = seed;
        int reverse = Integer.reverse(base);
        int a = 949254118;
        int k = reverse ^ 0x389477e6;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int i = 0;

        while (i < len) {
            int v = arr[i];

            a = base - ((base + base) * 819 - ((a ^ (k + a) * 275) + seed) * 531);
            k += (a + v) * 439;
            // The low two bits of base ^ k choose the update. Values 2 and 3 share the default,
            // which folds the element back into a.
            int mod = (base ^ k) & 3;
            switch (mod) {
                case 0:
                    base ^= (k ^ seed) - (a - a);
                    break;
                case 1:
                    base = (base + a) * 229 + seed * a;
                    break;
                default:
                    a -= v ^ a;
                    break;
            }

            out[i] = Integer.rotateLeft(a, 18) ^ base ^ k;
            i++;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..5 in a TreeMap, so keys iterate in ascending order and
     * only buckets that receive something exist. Each list keeps input order but stores x ^ a
     * rather than the original value.
     */
    public Map<Integer, List<Integer>> bucketInts6(int[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 949253884;
        int a = reverseBytes ^ 0x389476fc;
        int end = (src == null) ? 0 : Math.min(src.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < end; i++) {
            int x = src[i];
            // Addition binds tighter than shift, so the whole sum is shifted right by seed & 31
            // before it is added to k. With seed at its initial 982071 that shift is 23.
            k += a + (state - a - (state >> (x & 0x1f))) >> (seed & 0x1f);
            int j = 4;
            do {
                // k stays fixed inside the loop and each pass overwrites a, so the last pass (j =
                // 1) wins. a ends as (Integer.MIN_VALUE ^ k) - (k ^ 1), since reverse(1) is
                // Integer.MIN_VALUE.
                a = (Integer.reverse(j) ^ k) - (k ^ j);
            } while (--j > 0);
            state ^= (k | x) ^ k & 0x20e;

            // Clearing the sign bit before % 6 keeps the bucket key in 0..5.
            int bucket = ((Integer.rotateLeft(k, 28) - a ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(x ^ a));
        }
        return buckets;
    }

    /**
     * Produces one int per input int, for at most 32 ints, from the registers st and t, which
     * carry over from element to element.
     */
    public int[] mapInts(int[] in) {
        int st = seed;
        int t = Integer.reverse(st) ^ 0x389477b4;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;

        while (i < n) {
            int m = in[i];
            int h = st + ((t | st) ^ t & 0xbd);
            int u = 949254068 + h;
            Integer.rotateRight(949254068, m & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each subtracting t ^ 0x389477b4 from t.
                t -= t ^ 0x389477b4;
            }
            t -= u;
            st = h + (seed * t ^ t - t);

            // The stored value is (rotl(949254068,10) + t) ^ st, computed from the registers after
            // this element's update.
            out[i] = Integer.rotateLeft(949254068, 10) + t ^ st;
            i++;
        }
        return out;
    }

    /**
     * Groups up to 32 ints, taken from last to first, into buckets 0..7. The LinkedHashMap keeps
     * buckets in the order they are first hit, and each list stores x ^ m.
     */
    public Map<Integer, List<Integer>> bucketInts8(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 949254333;
        int m = bitCount ^ 0x389478bd;

        int span = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < span; i++) {
            int x = src[span - 1 - i];

            int t = a + (a - seed);
            state ^= (seed + t) * 201;
            a = t ^ ((t | x) ^ t & 0xc6);
            // When the wrapping sum does not fall below state, m is set to zero, since state ^
            // state is zero; otherwise m is scaled by 529.
            if (state + a >= state) {
                Integer.rotateLeft(a, m & 0x1f);
                m = state ^ state;
            } else {
                m = (m + a) * 529;
            }

            int j = 1;
            // With j starting at 1, the body runs once with j = 0. That pass tests whether state *
            // 17 is at most 0.
            while (j-- > 0) {
                if ((state + j) * 17 <= j) {
                    m += Integer.lowestOneBit(x) ^ a;
                } else {
                    state = ((a | seed) ^ a & 0x15a) - (seed ^ a);
                }
            }

            // The sign bit is cleared so that % 8 gives a key from 0 to 7.
            int bucket = ((Integer.rotateLeft(a, 13) - m ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }

            int val = (x ^ m);
            list.add(val);
        }

        return buckets;
    }

    /**
     * Hashes one int with seed. Two low bits of a rotated, byte-reversed key choose one of four
     * adjustments before the final fold.
     */
    public int mixSingle(int v0) {
        int key = seed ^ v0;
        int j = Integer.reverseBytes(key) ^ 0x38947a3b;
        // Masking with 3 gives 0..3, so the four numbered cases cover every value.
        int k1 = Integer.rotateLeft(j, j & 0x1f) & 3;

        switch (k1) {
            case 0:
                key = key * v0 + (Integer.lowestOneBit(v0) ^ 0x38947a3b);
                break;
            case 1:
                key = (seed ^ 0x38947a3b) + (j + 949254715);
                break;
            case 2:
                j -= (key | key) ^ key & 0x33f;
                break;
            case 3:
                key -= (seed + 949254715) * 69;
                break;
            default:
                j = key - v0 ^ (v0 + key) * 55;
                break;
        }

        int shift = j & 0x1f;
        int t = key - (949254715 * j - (key >>> shift)) - (Integer.rotateLeft(j, shift) + (j >>> shift));
        int u = t - (Integer.rotateRight(t, 27) - (0x38947a3b ^ t));
        // Combines a rotated constant with u and j by xor.
        return Integer.rotateLeft(949254715, 6) ^ u ^ j;
    }

    /**
     * Rebuilds the map with keys prefix + key text + a hex tag. acc and state carry across
     * entries, so the tag for a key depends on the entries before it in the source's iteration
     * order.
     */
    public Map<String, String> remapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        int acc = 949254793;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = state >> (seed & 0x1f) ^ state * seed;
            int j = 3;
            // Runs three times (j = 3, 2, 1), so acc drops by three times the key hash per entry
            // while t is doubled and mixed.
            do {
                acc -= hash;
                t = t + t ^ (Integer.highestOneBit(seed) ^ acc);
            } while (--j > 0);
            int r = Integer.reverse(state) ^ acc;
            state += r ^ state - seed;
            acc = (acc + acc) * 603 + (seed + t);
            // Values pass through String.valueOf, so a null value is stored as "null". Colliding
            // output keys keep the later value.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ state ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes one int with seed: m = seed ^ value drives three acc rounds and the final u and d.
     */
    public int foldInt(int value) {
        int m = seed ^ value;
        int reverse = Integer.reverse(m);
        int acc = 949253878;
        int b = reverse ^ 0x389476f6;
        Integer.rotateRight(949253878, 22);
        for (int k = 0; k < 3; k++) {
            acc ^= Integer.rotateLeft(acc, seed & 0x1f) - (seed + m) * 435;
        }
        int d = b + seed;
        int u = m ^ (d ^ m) - (seed ^ m);
        int j = 1;
        // The body runs once with j = 0. The first branch is taken only when rotating d gives 0,
        // which means d is 0.
        while (j-- > 0) {
            if (Integer.rotateLeft(d, u & 0x1f) == j) {
                u -= d * d;
            } else {
                u = (b + d) * 121;
            }
        }
        // Parsed as rotl(d,25) ^ u ^ (b - ((value | d) ^ (d & 0x149))).
        return Integer.rotateLeft(d, 25) ^ u ^ b - ((value | d) ^ d & 0x149);
    }

    /**
     * Produces up to 32 output bytes. The registers m, b and acc start from salt ^ seed and are
     * updated by each input byte.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int m = salt ^ seed;
        int reverse = Integer.reverse(m);
        int acc = 949254255;
        int b = reverse ^ 0x3894786f;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int idx = 0; idx < len; idx++) {
            byte v = in[idx];
            int x = (m ^ b) + b * m;
            int y = (acc + m) * 413;
            // The byte is sign-extended before the or, so negative bytes set all of x's upper bits
            // in z.
            int z = (x | v) ^ x & 9;
            // z - m differs from z exactly when m is nonzero. The second branch therefore runs
            // only when m is 0.
            if (z - m != z) {
                y -= y * v;
                int sq = m * m;
                z += sq - sq;
            } else {
                m = m ^ y ^ z + m;
            }
            int j = 2;
            while (j-- > 0) {
                // Two passes (j = 1, 0). Each clears z's 0x3df bits unless seed * y equals z, in
                // which case m is adjusted instead.
                if (seed * y != z) {
                    z -= (z | z) ^ z & 0x3df;
                } else {
                    m += Integer.reverseBytes(j) ^ m ^ (y + z) * 389;
                }
            }
            b = z - ((m ^ z) + (y - y));
            acc = (b + m) * 519 - (Integer.lowestOneBit(v) ^ m);
            out[idx] = (byte) (Integer.rotateLeft(acc, 10) + b ^ m);
        }
        return out;
    }

    /**
     * Generates a list of longs whose length is count clamped to 0..64, with count also xored into
     * the starting state. Each entry packs a mixed high word over acc.
     */
    public List<Long> longSequence(int count) {
        int m = seed ^ count;
        int bitCount = Integer.bitCount(m);
        int acc = 949254413;
        int b = bitCount ^ 0x3894790d;
        List<Long> list = new ArrayList<Long>();
        // For example, 100 gives 64 entries and -5 gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // rev counts down from n - 1 to 0, so the shifts of b run in reverse position order.
            int rev = n - 1 - idx;
            int j = 1;
            while (j-- > 0) {
                m = b >>> (rev & 0x1f);
                acc -= (Integer.reverseBytes(j) ^ b) - seed * m;
            }
            if ((Integer.lowestOneBit(m) ^ b) <= b) {
                m = m & 0x17 ^ (m | acc);
            } else {
                m += (b | b) ^ b & 0x174;
            }
            int t = b + ((m + acc) * 437 - ((acc | acc) ^ acc & 0x12d));
            b = t ^ (seed + t) * 665 + m * t;
            acc += (b + b) * 369;
            // Values are boxed with Long.valueOf; the packing puts the mixed word high and acc
            // unsigned low.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) - b ^ m) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Produces up to 32 output bytes. Each one comes from a register b that absorbs the input byte
     * and a register m seeded from salt ^ seed.
     */
    public byte[] shuffleBytes(byte[] in, int salt) {
        int m = salt ^ seed;
        int b = Integer.reverseBytes(m) ^ 0x38947762;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int idx = 0; idx < len; idx++) {
            byte v = in[idx];
            // (b - b) is zero, so t is b shifted right arithmetically by 2.
            int t = b - b ^ b >> 2;
            b = t & 0x12d ^ (v | t);
            m += (Integer.bitCount(m) ^ b) - (m + m) * 43;
            int j = 2;
            do {
                b = (b + 949253986) * 683;
                // Parsed as m ^= 0x38947762 ^ b ^ (m >> (m & 31)). It runs twice, after b is
                // rescaled on each pass.
                m ^= 0x38947762 ^ b ^ m >> (m & 0x1f);
            } while (--j > 0);
            out[idx] = (byte) (Integer.rotateLeft(949253986, 11) + b ^ m);
        }
        return out;
    }

    /**
     * Returns the index of the last position, among the first 32, at which the derived value
     * equals target, or -1 if there is none, including for a null or empty array. Later matches
     * overwrite found.
     */
    public int findLastMatch(int[] values, int target) {
        int m = seed ^ target;
        int b = Integer.reverse(m) ^ 0x38947916;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // The three terms are rebuilt on each iteration from the current m and b.
            int[] terms = {Integer.rotateRight(m, seed & 0x1f), (0x38947916 | m) ^ 0x10, (b | m) ^ b & 0x158};
            for (int k = 0; k < 3; k++) {
                b += Integer.rotateLeft(949254422, seed & 0x1f) + (Integer.bitCount(terms[k]) ^ m);
            }
            int t = b + (Integer.reverse(m) ^ m);
            b = t + (t - seed);
            // The derived value is compared with target on every iteration, and each match
            // replaces the remembered index.
            if ((Integer.rotateLeft(949254422, 19) - b ^ m) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-tag keys. The string's hash picks which
     * register update runs first.
     */
    public Map<String, Integer> countStringsKeyed(String[] arr) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3894787c;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < len; idx++) {
            String s = arr[idx];
            int hash = (s == null) ? 0 : s.hashCode();
            // Parsed as (949254268 + hash) & 3, so the four numbered cases cover every value.
            int mod = 949254268 + hash & 3;
            switch (mod) {
                case 0:
                    // seed ^ state xored back into state leaves state equal to seed.
                    state ^= seed ^ state;
                    break;
                case 1:
                    state += hash * state;
                    break;
                case 2:
                    acc ^= acc ^ acc;
                    break;
                case 3:
                    acc += Integer.bitCount(state) ^ state;
                    break;
                default:
                    state -= seed + state ^ 949254268 * acc;
                    break;
            }
            int low = Integer.lowestOneBit(state) ^ 0x3894787c;
            int t = low + acc * seed;
            state *= seed;
            acc = t + ((state >>> (state & 0x1f)) - ((seed | t) ^ t & 0x10b));
            // The first branch rebuilds state from a mix of seed and acc when rotated acc is below
            // state; otherwise acc is doubled and lowered by the constant.
            if (Integer.rotateLeft(acc, 28) < state) {
                int x = state ^ (Integer.lowestOneBit(seed) ^ acc ^ (seed ^ acc));
                state = x + (x * 949254268 ^ 949254268 * acc);
            } else {
                acc += -949254268 + acc;
            }
            String item = arr[idx];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(949254268, 5) + acc ^ state) & 0x1f);
            Integer cur = map.get(key);
            int next = (cur == null) ? 1 : (cur + 1);
            map.put(key, next);
        }
        return map;
    }

    /**
     * Groups up to 32 ints into buckets 0..5 of a TreeMap, so keys iterate in ascending order.
     * Each list stores x ^ mix, in input order.
     */
    public Map<Integer, List<Integer>> groupInts6(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 949254045;
        int mix = bitCount ^ 0x3894779d;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = src[i];
            // mix rotated by its own low bits selects the update. Only case 1 reads the current
            // element.
            int mod = Integer.rotateRight(mix, mix & 0x1f) & 3;
            switch (mod) {
                case 0:
                    mix -= seed * mix;
                    break;
                case 1:
                    acc = (mix | x) ^ mix & 0x22b ^ acc;
                    break;
                case 2:
                    mix ^= state - state;
                    break;
                default:
                    mix += (state + state) * 967 ^ acc - mix;
                    break;
            }
            int t = acc ^ mix;
            int u = mix + (t + ((mix | seed) ^ mix & 0x147));
            // (u ^ u) is zero, so state becomes lowestOneBit(seed) ^ acc.
            state = (Integer.lowestOneBit(seed) ^ acc) - (u ^ u);
            mix = u - ((state << (x & 0x1f)) + (acc - u));
            // The sign bit is cleared so % 6 gives 0..5.
            int bucket = ((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(x ^ mix));
        }
        return buckets;
    }

    /**
     * Produces one int per input int, for at most 32 ints. The element enters through t and, in
     * the later mix update, through v * t.
     */
    public int[] transformInts(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 949254808;
        int mix = bitCount ^ 0x38947a98;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = src[idx];
            // state ^ state is zero, so t = state - ((mix + seed) ^ (acc - v)).
            int t = state + (state ^ state) - (mix + seed ^ acc - v);
            int u;
            // The first branch, taken when t shifted by acc's low bits differs from acc, adds t +
            // u to acc; otherwise acc is left alone here and u is derived from acc and mix.
            if (t >> (acc & 0x1f) != acc) {
                u = t - seed;
                acc += t + u;
            } else {
                u = mix ^ (acc ^ mix) - (acc + mix) * 687;
            }
            mix = u + v * t;
            acc += t * t;
            // mix ^ mix is zero, so state becomes t.
            state = t ^ (mix ^ mix);
            out[idx] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int. x ^ y ^ seed starts m, so swapping x and y gives
     * the same result.
     */
    public int combineInts(int x, int y) {
        int m = x ^ y ^ seed;
        int b = Integer.reverseBytes(m) ^ 0x3894782e;
        int j = 3;
        // Three passes (j = 2, 1, 0). When b shifted right, unsigned, by j exceeds m, m is bumped;
        // otherwise b grows by reverseBytes(j) ^ b.
        while (j-- > 0) {
            if (b >>> (j & 0x1f) > m) {
                m += 0x3894782e ^ m;
            } else {
                b -= 0 - (Integer.reverseBytes(j) ^ b);
            }
        }
        int t = m - seed * m;
        int u = b + (Integer.bitCount(949254190) ^ b);
        // Parsed as t ^ rotl(949254190,9) ^ (u + ((t with its 0x3b bits cleared) - (t >>> (u &
        // 31)))).
        return t ^ Integer.rotateLeft(949254190, 9) ^ u + (((t | t) ^ t & 0x3b) - (t >>> (u & 0x1f)));
    }

    /**
     * Like sortInts, this sorts values derived from the input, not the input itself, and keeps up
     * to 32. The second phase is an insertion sort.
     */
    public int[] insertionSortInts(int[] src, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 949254262;
        int mix = bitCount ^ 0x38947876;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = src[idx];
            int j = 2;
            do {
                if (((acc | acc) ^ acc & 0xa4) >= state) {
                    mix += (acc << (seed & 0x1f)) + (state + acc);
                } else {
                    state = acc << (j & 0x1f);
                }
            } while (--j > 0);
            // acc is set to zero before state and mix are updated.
            acc = state - state;
            int t = mix ^ (Integer.bitCount(mix) ^ mix);
            state += Integer.reverse(seed) ^ acc;
            mix = t - ((v | t) ^ t & 0x93);
            out[idx] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
        }
        // insertion sort
        for (int k = 1; k < len; k++) {
            int cur = out[k];
            int p;
            // Moves larger values one step right (smaller ones when descending) until cur's slot
            // is found. The comparison is strict, so equal values keep their relative order.
            for (p = k - 1; p >= 0 && (descending ? out[p] < cur : out[p] > cur); p--) {
                out[p + 1] = out[p];
            }
            // After the shift loop, p + 1 is the gap that cur belongs in. That is position 0 when
            // every earlier value moved.
            out[p + 1] = cur;
        }
        return out;
    }

    /**
     * Builds count clamped to 0..64 longs, with count xored into the starting state and rev
     * counting down so later entries use smaller position numbers.
     */
    public List<Long> generateLongs(int count) {
        int m = seed ^ count;
        int reverse = Integer.reverse(m);
        int acc = 949254026;
        int b = reverse ^ 0x3894778a;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int rev = n - 1 - idx;
            // Compares the wrapped acc + m with the remaining position rev to choose between a
            // shifted rebuild of acc and a multiplicative update.
            if (acc + m >= rev) {
                acc = (b << (acc & 0x1f)) + (acc + seed) * 615;
            } else {
                acc += acc * b + m * b;
            }
            // m is rebuilt each step from the bit-reversed position and acc, so earlier m values
            // affect it only through acc.
            m = Integer.reverse(rev) ^ acc;
            if (acc - m >= b) {
                b ^= Integer.lowestOneBit(seed) ^ acc ^ (Integer.highestOneBit(acc) ^ m);
            } else {
                acc = acc & 0x179 ^ (acc | acc) ^ (Integer.reverse(b) ^ b);
            }
            b -= (b + acc) * 699;
            // Packs (rotl(acc,15) ^ m ^ b) as the high word and acc unsigned as the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) ^ m ^ b) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Produces up to 32 output bytes from registers seeded with salt ^ seed. The input byte also
     * sets the shift amount through its low five bits.
     */
    public byte[] encodeBytesAlt(byte[] in, int salt) {
        int m = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int acc = 949254434;
        int b = reverseBytes ^ 0x38947922;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte v = in[idx];
            // Parsed as acc ^ ((m >>> (seed & 31)) - ((m | v) ^ (m & 0x29a))). v is sign-extended
            // from byte.
            int t = acc ^ (m >>> (seed & 0x1f)) - ((m | v) ^ m & 0x29a);
            int u = m + (((b | t) ^ b & 0xd4) + (Integer.highestOneBit(seed) ^ b));
            int shift = v & 0x1f;
            m = u ^ ((u + t) * 685 ^ b << shift);
            acc = t ^ (t << shift) + (seed ^ b);
            // When the doubled acc is at least b, acc and m absorb the byte; otherwise b does.
            if (acc + acc >= b) {
                acc -= m + v;
                m ^= acc - v;
            } else {
                b = b * acc ^ (v ^ b);
            }
            b += b * m;
            // The cast keeps the low 8 bits of rotl(acc,30) ^ m ^ b.
            out[idx] = (byte) (Integer.rotateLeft(acc, 30) ^ m ^ b);
        }
        return out;
    }

    /**
     * Tallies up to 32 strings under trimmed-text-plus-five-bit-hex-tag keys. The string's hash
     * steers t and the shift amounts.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 949254678;
        int mix = reverseBytes ^ 0x38947a16;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < len; idx++) {
            String s = arr[idx];
            int hash = (s == null) ? 0 : s.hashCode();
            int t;
            // The wrapping product test chooses whether t comes from state * acc and a rotation of
            // mix, or from state and the hash.
            if ((state + acc) * 5 < state) {
                t = state * acc - Integer.rotateRight(mix, hash & 0x1f);
                mix += acc - acc;
            } else {
                t = state - (state * hash + (acc + hash));
            }
            int u = mix - (acc >> (mix & 0x1f));
            // acc - u differs from acc exactly when u is nonzero, so the second branch runs only
            // for u = 0.
            if (acc - u != acc) {
                acc -= Integer.rotateRight(u, u & 0x1f) ^ (Integer.bitCount(u) ^ u);
            } else {
                t ^= u - seed;
            }
            state = t ^ u;
            // Parsed as u ^ (acc >>> (hash & 31)).
            mix = u ^ acc >>> (hash & 0x1f);
            String item = arr[idx];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x1f);
            Integer cur = map.get(key);
            int next = (cur == null) ? 1 : (cur + 1);
            map.put(key, next);
        }
        return map;
    }

    /**
     * Hashes one int with seed. The value's low five bits also set a shift used in the rounds
     * below.
     */
    public int scrambleInt(int value) {
        int m = seed ^ value;
        Integer.bitCount(m);
        int shift = value & 0x1f;
        int acc = 949253905;
        // For example, value 3 shifts the constant right by 3 before the doubled m, scaled, is
        // added.
        int t = (949253905 >> shift) + (m + m) * 823;
        int j = 3;
        // Three rounds (j = 3, 2, 1), each lowering acc by a t-based term and xoring t with m.
        do {
            acc -= (Integer.highestOneBit(m) ^ t) - t * t;
            t ^= m;
        } while (--j > 0);
        int u = t + ((Integer.reverseBytes(acc) ^ t) + (m >>> (acc & 0x1f)));
        for (int k = 0; k < 3; k++) {
            u -= seed * acc - (u << shift);
            m -= u + k;
        }
        int low = Integer.lowestOneBit(acc) ^ m;
        // Parsed as m ^ (rotl(acc,7) + low).
        return m ^ Integer.rotateLeft(acc, 7) + low;
    }

    /**
     * Builds count clamped to 0..64 longs, rotating m by the reverse position on each step.
     */
    public List<Long> rotatingLongs(int count) {
        int m = seed ^ count;
        int reverse = Integer.reverse(m);
        int acc = 949254116;
        int b = reverse ^ 0x389477e4;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int rev = n - 1 - idx;
            int j = 2;
            do {
                // acc - seed differs from acc whenever seed is nonzero. In that case m is rotated
                // twice by rev's low bits instead of being shifted down.
                if (acc - seed != acc) {
                    m = Integer.rotateLeft(m, rev & 0x1f);
                } else {
                    m -= seed + acc - ((b | b) ^ b & 0x1e9);
                }
            } while (--j > 0);
            acc = (m + m) * 71 - (acc + ((m >> (acc & 0x1f)) - (rev + acc) * 325) ^ b);
            b -= (acc >> (seed & 0x1f)) + (acc + m);
            // Same packing as the other list builders: a mixed high word over acc's unsigned low
            // word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) + b ^ m) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds up to 16 rows, each capped at 16 entries and read from right to left, into one long.
     * Null rows are skipped and rows may differ in length.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 949254723;
        int mix = bitCount ^ 0x38947a43;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // The index uses the row's own capped length, so each row is walked from its
                    // last kept entry back to its first.
                    int v = rows[r][len - 1 - c];
                    state += mix * v + (mix << (seed & 0x1f));
                    int t = mix - (state - mix ^ acc >> (state & 0x1f));
                    int u = acc - ((acc ^ state) + (seed + acc) * 381);
                    int j = 1;
                    while (j-- > 0) {
                        // Single pass with j = 0. The first branch runs only when (seed + state) *
                        // 521 wraps to zero.
                        if ((seed + state) * 521 == j) {
                            t = Integer.rotateLeft(state, t & 0x1f) ^ (Integer.bitCount(state) ^ u);
                        } else {
                            u ^= (state + u) * 709 - u * t;
                        }
                    }
                    mix = t + (v * u ^ (Integer.highestOneBit(seed) ^ u));
                    acc = u + (mix ^ mix ^ u >>> (u & 0x1f));
                }
            }
        }
        // Packs (rotl(acc,1) - mix) ^ state high over acc's unsigned low word.
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, read from last to first, to the same number of characters from
     * 32 to 95. The output is in reverse order.
     */
    public String scrambleReversed(String src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 949253914;
        int mix = reverseBytes ^ 0x3894771a;
        String s = (src == null) ? "" : src;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // state ^ state is zero, so state just adds reverseBytes(seed) ^ mix ^ acc ^ seed.
            state = state + (state ^ state) + (Integer.reverseBytes(seed) ^ mix ^ (acc ^ seed));
            for (int k = 0; k < 3; k++) {
                // Three passes. Whenever acc ^ mix differs from state, state is xored with a
                // shifted mix and with itself with its 0x49 bits cleared; otherwise acc is
                // rebuilt.
                if ((acc ^ mix) != state) {
                    state ^= mix >>> (state & 0x1f) ^ ((state | state) ^ state & 0x49);
                } else {
                    acc = mix * k ^ state + mix;
                }
            }
            mix = ((mix + state ^ Integer.rotateLeft(acc, c & 0x1f)) + state) * 869;
            // Six masked bits plus 32 give a code from 32 to 95, the same range as scrambleString.
            sb.append((char) (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds count clamped to 0..64 longs. On each step acc absorbs three terms built from acc, b
     * and the reverse position.
     */
    public List<Long> buildLongList(int count) {
        int m = seed ^ count;
        int reverse = Integer.reverse(m);
        int acc = 949254739;
        int b = reverse ^ 0x38947a53;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int[] terms = new int[3];
            int rev = n - 1 - idx;
            m = m * acc - (b ^ rev);
            terms[0] = (acc | b) ^ acc & 0x35a;
            // acc is shifted by the low five bits of rev, so position 33 shifts by 1.
            terms[1] = acc << (rev & 0x1f);
            terms[2] = Integer.highestOneBit(rev) ^ acc;
            for (int k = 0; k < 3; k++) {
                acc += (terms[k] | b) ^ b & 0x317;
            }
            // Parsed as acc ^= (acc + acc) ^ (b * b).
            acc ^= acc + acc ^ b * b;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) - b ^ m) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds up to 32 longs, starting from the last one kept, into one long.
     */
    public long foldLongsReverse(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 949254622;
        int mix = reverseBytes ^ 0x389479de;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            int t = acc + Integer.rotateLeft(state, acc & 0x1f);
            Integer.rotateLeft(state, t & 0x1f);
            Integer.reverseBytes(state);
            for (int k = 0; k < 4; k++) {
            }
            int u = t + mix ^ t;
            acc = u - (u - mix);
            state = Integer.bitCount(acc) ^ acc;
            // (int) (v ^ v >>> 32) xors the long's halves; it is added to mix after the shifted
            // and masked terms.
            mix = (mix >> (seed & 0x1f) ^ ((state | acc) ^ state & 0x1f5)) + (int) (v ^ v >>> 32);
        }
        // Packs (rotl(acc,22) - mix) ^ state high over acc's unsigned low word.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
