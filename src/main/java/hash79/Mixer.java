/*
 * Deterministic bit-mixing routines that turn ints, pairs of ints, strings, arrays and matrices
 * into scrambled ints, longs, arrays, token splits, bucket counts and keyed maps. Each method
 * starts from fixed seeds combined with the public state field, runs its input once through local
 * accumulators, and builds a new result, so calls do not depend on one another and caller arrays
 * are only read. Inputs are capped before mixing: strings at 64 characters, arrays at 32 elements,
 * matrices at 16 rows of 16, generated lists at 64, and a null string or array counts as empty.
 * For a given state and input each method returns the same output, with mixWithExternal also
 * depending on what HashMixer3 returns.
 */
package hash79;

import app.hash97.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一组由内部状态驱动的整数、字符串和数组混合方法。
 */
public final class Mixer {
    /**
     * Seed that the methods read at the start of each call; nothing in this class writes it, but
     * it is public, so a caller may change it and later calls then mix from the new value.
     */
    public int state = 393216;
    public final long salt;

    public Mixer() {
        salt = 699053455L;
    }

    /** 按状态哈希把字符串切分为片段 */
    public String[] splitByHash(String s) {
        int h = this.state;
        int bits = Integer.bitCount(h);
        int k = 699053799;
        int t = bits ^ 0x29aab6e7;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are used; the null check above makes a null string behave
        // like an empty one, which yields an empty array.
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Each character is appended before the cut test, so no token is ever empty, and joining
        // the returned tokens gives back the first n characters in their original order.
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int x = h ^ (t * t ^ Integer.rotateLeft(t, t & 0x1f));
            t ^= (Integer.highestOneBit(x) ^ t) - ((t | k) ^ t & 0x220);
            for (int r = 2; r > 0; r--) {
                k -= (this.state + t) * 205 <= 31 ? t >> (k & 0x1f) ^ (Integer.lowestOneBit(x) ^ t) : k ^ k;
            }
            k *= t;
            h = x - x;
            builder = builder.append(ch);
            // The current token is closed when bit 2 of the mix is clear; a mix ending in binary
            // 1011 closes it, one ending in 0100 keeps it open.
            if (((Integer.rotateLeft(k, 13) + t ^ h) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final token; without this step they would be lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** 整数混合，异或-移位-乘折叠 */
    public int mixInt(int value) {
        // value is XORed with state before the bit reversal, so a value equal to state reverses to
        // 0.
        int reverse = Integer.reverse(value ^ state);
        int acc = 699053801;
        int x = reverse ^ 0x29aab6e9;
        int y = x ^ x - 699053801;
        int rot = Integer.rotateLeft(699053801, y & 0x1f);
        int z = rot + (y - rot);
        // 4 轮扰动
        for (int r = 4; r > 0; r--) {
            int next = r - 1;
            // bitCount(y) ^ acc differs from acc exactly when bitCount(y) is nonzero, that is when
            // y != 0; y does not change inside the loop, so all four rounds take the same branch.
            if ((Integer.bitCount(y) ^ acc) != acc) {
                acc ^= state * z;
            } else {
                acc = (y ^ next) - (acc - y);
            }
        }
        return y ^ (Integer.rotateLeft(acc, 6) ^ z);
    }

    /** 两个整数混合为 long（以辗转相除收尾） */
    public long euclidMixLong(int a, int b) {
        int x = a ^ b ^ state;
        int bits = Integer.bitCount(x);
        int pivot = bits ^ 0x29aab6e8;
        int t = x ^ bits;
        // Four rounds either add pivot or multiply-XOR t by it, and the test is re-evaluated each
        // round against the current t.
        for (int r = 0; r < 4; r++) {
            if (((t | 0x29aab6e8) ^ t & 0xc9) <= 699053800) {
                t += pivot;
            } else {
                t ^= t * pivot;
            }
        }
        int u = pivot + (t - pivot ^ t * a);
        int v = u - Integer.rotateLeft(u, u & 0x1f);
        int w = 699053800 - (v ^ t ^ (Integer.lowestOneBit(t) ^ v));
        // abs is taken in long arithmetic, so Integer.MIN_VALUE becomes 2147483648 rather than
        // overflowing, and adding 1 to 256 from the mix keeps both m and n at least 1.
        long m = Math.abs((long) a) + (t & 0xff) + 1L;
        long n = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: prev holds the last nonzero value and is returned once the divisor
        // reaches zero. With m = 12 and n = 8: 12 % 8 = 4, 8 % 4 = 0, so the gcd 4 is returned.
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix flips all
                // upper 32 bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(w, 11) + v);
            }
            n = prev % m;
        }
    }

    /** 整数加扰，字节反转 */
    public int scrambleInt(int value) {
        int x = this.state ^ value;
        // reverseBytes swaps the four bytes, turning 0x11223344 into 0x44332211, before the XOR.
        int y = Integer.reverseBytes(x) ^ 0x29aab6ae;
        int z = x - x * y;
        int w = 699053742 + (699053742 >> (x & 0x1f)) + y * z;
        // w is shifted left by its own low five bits; when that is at most 2, value is folded in a
        // second time through z, otherwise only w is adjusted.
        if (w << (w & 0x1f) <= 2) {
            int h = this.state;
            int p = z * h;
            z = p + (value ^ p ^ h * y);
        } else {
            w ^= y - z;
        }
        return Integer.rotateLeft(w, 8) ^ z ^ y;
    }

    /** 两个整数按掩码进行组合混合 */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ state;
        int mask = 0x29aab940 ^ Integer.bitCount(x);
        // t starts at zero, so in the first round the test compares x with its bits under 0x2de
        // cleared against mask.
        int t = mask - mask;
        for (int r = 3; r > 0; r--) {
            if (((x | t) ^ x & 0x2de) == mask) {
                mask += (Integer.lowestOneBit(state) ^ mask) + Integer.rotateLeft(t, mask & 0x1f);
            } else {
                t += mask - x - Integer.rotateRight(mask, x & 0x1f);
            }
        }
        return x - (((x | mask) ^ x & 0x124) - ((t | t) ^ t & 0x1e8)) ^ Integer.rotateLeft(t, 25) ^ mask;
    }

    /** 按位混合结果缩放 double 数组 */
    public double[] weightDoubles(double[] xs) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int k = 699053823;
        int t = rev ^ 0x29aab6ff;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            // Arrays longer than 32 are cut off, so the output can be shorter than the input.
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix; for 1.0 (bits
            // 0x3FF0000000000000) that is 0, so doubles differing only in their high word mix
            // alike.
            int bits = (int) Double.doubleToLongBits(xs[pos]);
            t += Integer.highestOneBit(this.state) ^ t;
            h -= (k | bits) ^ k & 0x1ee;
            // Two rotated bits of h choose the update: 0 rebuilds k from h and bits, 1 rotates k
            // by bits, 2 and 3 add k * h to t.
            int sel = Integer.rotateRight(h, this.state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += k * h;
                } else {
                    k = Integer.rotateRight(k, bits & 0x1f);
                }
            } else {
                k = h - bits ^ ((bits | t) ^ t & 0x208);
            }
            for (int r = 2; r > 0; r--) {
                if ((Integer.highestOneBit(this.state) ^ t) >= t) {
                    t ^= (h + k) * 315;
                } else {
                    t -= (this.state | t) ^ t & 0x1f7;
                }
            }
            k += (k + t) * 903;
            // The factor is (mix & 0x7f) + 1, between 1 and 128, divided by |t| + 1; abs in double
            // avoids the int overflow of abs(Integer.MIN_VALUE). With mask 5 and t = -3 the
            // element is scaled by 6 / 4 = 1.5. NaN and infinities pass through by IEEE rules.
            out[pos] = xs[pos] * (((Integer.rotateLeft(k, 19) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /** int 数组的按位掩码变换 */
    public int[] mapInts(int[] xs) {
        int h = this.state;
        int bits = Integer.bitCount(h);
        int k = 699054130;
        int t = bits ^ 0x29aab832;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            int w = h + (((t | h) ^ t & 0x2d) - (this.state + h));
            int low = Integer.lowestOneBit(w) ^ w;
            // Each element enters the mix only as this shift count, so elements are seen modulo
            // 32: arrays whose elements agree modulo 32, such as 3 and 35, give identical outputs.
            int shift = v & 0x1f;
            t -= low - (t << shift);
            h = w ^ t - this.state;
            Integer.rotateRight(h, shift);
            Integer.rotateLeft(t, h & 0x1f);
            for (int r = 0; r < 4; r++) {
                k = h - k;
            }
            out[pos] = Integer.rotateLeft(k, 7) - t ^ h;
        }
        return out;
    }

    /** 字符串切分：从最后一个字符往回走 */
    public String[] splitReversed(String s) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int k = 699053484;
        int t = rev ^ 0x29aab5ac;
        if (s == null) {
            s = "";
        }
        // Characters are read from index n - 1 down to 0, so for a 100-character string the ones
        // at 63 down to 0 are used, not the last 64, and every token holds them in reversed order.
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            for (int r = 4; r > 0; r--) {
                int next = r - 1;
                int base = this.state;
                // The test is redone in each of the four rounds, so h may switch between the two
                // updates as t and h evolve.
                if ((t ^ base) >= 3) {
                    h ^= t - base ^ h * t;
                } else {
                    h -= k ^ next;
                }
            }
            int x;
            // ch decides whether t changes here, and it enters x only on the first branch.
            if (k - ch >= t) {
                x = h ^ k * ch;
                t ^= k >>> (t & 0x1f);
            } else {
                x = h ^ k >>> (t & 0x1f);
            }
            k += k ^ t;
            h = k >>> (x - ((t | t) ^ t & 0xdf) & 0x1f);
            builder = builder.append(ch);
            // A cut happens when the mix is even, that is when its bit 0 is clear.
            if (((Integer.rotateLeft(k, 18) ^ h ^ t) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Leftover characters become the final token; joining all tokens gives the reverse of the
        // first n characters.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** 字符混合后的 10 桶计数 */
    public int[] bucketCounts10(String s) {
        int h = this.state;
        int rev = Integer.reverseBytes(h);
        int k = 699053633;
        int t = rev ^ 0x29aab641;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int pos = 0; pos < n; pos++) {
            // Characters are read from the end of the first n, as in splitReversed.
            char ch = s.charAt(n - 1 - pos);
            int w = t - ((k + t) * 229 - (k - h));
            int r = 2;
            do {
                h += k + k + (w - k);
                int base = this.state;
                k ^= k + base + (Integer.reverse(base) ^ k);
            } while (--r > 0);
            for (int j = 0; j < 3; j++) {
                k = Integer.rotateLeft(k, k & 0x1f) - (k + w) * 633;
            }
            // This is the only step where the character enters the state, by adding ch + w to k.
            k = (k ^ k * w) + (this.state * w + (ch + w));
            int sq = k * k;
            h ^= sq ^ sq;
            t = w + (h * h ^ k - k);
            // Masking with 0x7fffffff keeps the index non-negative before % 10; a mix of -7
            // (0xFFFFFFF9) masks to 2147483641 and lands in bucket 1. Each character adds (t & 3)
            // + 1, from 1 to 4, so the counts total between n and 4n.
            counts[((Integer.rotateLeft(k, 3) ^ h ^ t) & 0x7fffffff) % 10] += (t & 3) + 1;
        }
        return counts;
    }

    /** 混合后与目标相等的最后一个下标，未找到为 -1 */
    public int findIndexOf(int[] xs, int target) {
        // target also seeds x, so the same array mixes differently for each target.
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int k = 699054267;
        int t = bits ^ 0x29aab8bb;
        // A null or empty array skips the loop and returns -1.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                if (Integer.rotateRight(k, next & 0x1f) <= 5) {
                    k -= (x >>> (k & 0x1f)) - (t + x);
                } else {
                    k ^= t * next;
                }
            }
            t += x + k ^ ((v | t) ^ t & 0x131);
            x = k + t;
            // The mixed value, not the element, is compared with target, and later matches
            // overwrite found, so matches at 1 and 4 return 4.
            if ((Integer.rotateLeft(k, 16) - t ^ x) == target) {
                found = pos;
            }
        }
        return found;
    }

    /** 从尾部开始按组合位切割令牌 */
    public String[] splitTokens(String s) {
        int h = this.state;
        int bits = Integer.bitCount(h);
        int k = 699053510;
        int t = bits ^ 0x29aab5c6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // Characters are taken from n - 1 down to 0, so tokens hold reversed text.
            char ch = s.charAt(n - 1 - pos);
            int w = k + (t + ch ^ (h + k) * 367);
            for (int r = 2; r > 0; r--) {
                // t + t can overflow and wrap negative, which then also passes this test.
                if (t + t <= 23) {
                    t ^= Integer.rotateLeft(w, w & 0x1f) - (w - ch);
                } else {
                    w += Integer.rotateLeft(t, this.state & 0x1f) - (w - this.state);
                }
            }
            h ^= w - w + (Integer.highestOneBit(h) ^ t);
            k = w + ((Integer.reverseBytes(t) ^ t) + (h >> (t & 0x1f)));
            t -= Integer.reverse(k) ^ t;
            builder = builder.append(ch);
            // A cut needs bits 1 and 2 of the mix both clear: a mix ending in binary 001 cuts, one
            // ending in 010 does not.
            if (((Integer.rotateLeft(k, 29) - t ^ h) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** 从尾部把 long 数组折叠成一个 long */
    public long foldLongs(long[] xs) {
        int h = this.state;
        int bits = Integer.bitCount(h);
        int k = 699054441;
        int t = bits ^ 0x29aab969;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        for (int pos = 0; pos < n; pos++) {
            // The array is walked from its end, so xs[n - 1] is mixed first.
            long value = xs[n - 1 - pos];
            // The high and low words are XORed; 0x0000000500000003 folds to 3 ^ 5 = 6, so longs
            // with equal word XOR enter the mix alike.
            int folded = (int) (value ^ value >>> 32);
            int u = t + (h - t);
            int w = (h & 0x3a2 ^ (h | h)) + (u ^ folded);
            for (int r = 0; r < 3; r++) {
                k = (u + folded) * 803 ^ Integer.rotateRight(w, this.state & 0x1f);
                u = u - u - (u - k);
            }
            int base = this.state;
            int z = k ^ ((k | w) ^ k & 0x19a) - (w + base) * 595;
            t = (z + u) * 139 - (u + base);
            h = w + (folded + z);
            // The two low bits of t + z pick how k is rebuilt for the next element: 0 from z and
            // t, 1 as h * t, 2 and 3 from z, h, t and state.
            int sel = t + z & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k = z ^ (h ^ t ^ base + z);
                } else {
                    k = h * t;
                }
            } else {
                k = z - (t + t);
            }
        }
        // The upper 32 bits are the mix and the lower 32 are k, zero-extended by the mask; mix 1
        // with k = -1 gives 0x00000001FFFFFFFF. An empty array returns this packing of the seeds.
        return (long) (Integer.rotateLeft(k, 9) ^ h ^ t) << 32 ^ k & 0xffffffffL;
    }

    /** 两个整数经 4 元数组混合为 long */
    public long mixPairLong(int a, int b) {
        // Four words derived from m, w and z, which are folded back into z below.
        int[] parts = new int[4];
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x29aab746;
        int z = x ^ 699053894 * a;
        int w = y + (x + y + ((x | a) ^ x & 0x35)) ^ (0x29aab746 ^ a ^ (state + 699053894) * 93);
        int m = (z + w) * 171 + (z + z);
        parts[0] = m >> (w & 0x1f);
        parts[1] = Integer.rotateRight(w, m & 0x1f);
        parts[2] = z * z;
        parts[3] = Integer.rotateLeft(z, state & 0x1f);
        for (int r = 0; r < 4; r++) {
            // Each part is byte-reversed and XORed with m before being added, and the addition
            // wraps on overflow.
            z += Integer.reverseBytes(parts[r]) ^ m;
        }
        // Same gcd step as euclidMixLong: both operands are at least 1, so the loop always ends
        // with a positive gcd.
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (m & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int part is sign-extended before the XOR, so a negative mix sets the upper
                // 32 bits.
                return prev ^ (z ^ Integer.rotateLeft(m, 31) ^ w);
            }
            q = prev % p;
        }
    }

    /** 两个整数混合为 long（以取余循环收尾） */
    public long mixRemainderLong(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.bitCount(x) ^ 0x29aab5d9;
        int z = 699053529 - (699053529 * x ^ x * y);
        int w = y ^ x * z + (z + y);
        // One shift taken from a's low five bits drives both the rotation of x and the possible
        // left shift of v.
        int shift = a & 0x1f;
        int u = w + a - Integer.rotateRight(x, shift);
        int v = w + x;
        // Whether v and x are reworked or only u is adjusted depends on how the top bit of u
        // compares with v.
        if ((Integer.highestOneBit(u) ^ v) > v) {
            v <<= shift;
            x = (x >> (u & 0x1f)) + ((u | u) ^ u & 0x12);
        } else {
            u = x + u - (v - u);
        }
        // The gcd loop reuses x and u from whichever branch ran, so the branch choice changes both
        // operands.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(u, 27) ^ v);
            }
            q = prev % p;
        }
    }

    /** 把字符串编码为可显示的 ASCII 字符 */
    public String encodeAscii(String s) {
        int h = this.state;
        int k = 0x29aab7c6 ^ Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        // The output has exactly one character per input character read, so its length is
        // min(length, 64).
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int d = k + k;
            int x;
            // d is k doubled; rotating it right by h's low five bits chooses between two ways of
            // building x.
            if (Integer.rotateRight(d, h & 0x1f) > 1) {
                x = d ^ k - k + (d ^ d);
            } else {
                x = d - (h * h + k);
            }
            int y = x + (x * x - (k + x) * 605);
            int z = h ^ ch;
            h += (ch ^ z) - ((z | z) ^ z & 0x357);
            k = z + (h - y);
            // Six mixed bits plus 32 put every output character in the range 32 to 95: 0 gives a
            // space and 63 gives '_'.
            builder.append((char) (((Integer.rotateLeft(y, 7) ^ h ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** 与 HashMixer3 的结果混合 */
    public int mixWithExternal(int value) {
        // value reaches the rest of the mix only through the HashMixer3 result; state is folded in
        // afterwards.
        int y = new HashMixer3().mixInt(value);
        int x = this.state ^ y;
        int z = Integer.bitCount(x) ^ 0x29aab6ef;
        int h = this.state;
        int u = z - (((0x29aab6ef | z) ^ 0xae) - z * h);
        int w = u + ((u + 699053807) * 25 + ((x | h) ^ x & 0x6c));
        int v = 0x29aab6ef ^ (w >>> 15 ^ h + 699053807);
        // w ^ w is 0, so this branch runs exactly when x is positive; x of zero or below takes the
        // rotation branch.
        if ((w ^ w) < x) {
            v += y * v ^ w * v;
            w += ((v | w) ^ v & 0x200) + v * v;
        } else {
            int shift = w & 0x1f;
            x ^= Integer.rotateLeft(v, shift) + Integer.rotateLeft(w, shift);
        }
        return Integer.rotateLeft(v, 11) - w ^ x;
    }

    /** 令牌计数，键为去空白的令牌加十六进制后缀 */
    public Map<String, Integer> countTokens(String[] xs) {
        int h = this.state;
        int rev = Integer.reverseBytes(h);
        int k = 699053500;
        int t = rev ^ 0x29aab5bc;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // LinkedHashMap keeps keys in the order they were first seen.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String s = xs[pos];
            if (s != null) {
                s.hashCode();
            }
            int base = this.state;
            int w = t - base + Integer.rotateLeft(h + (t ^ base), base & 0x1f);
            if (t << (k & 0x1f) > k) {
                t ^= Integer.rotateRight(t, w & 0x1f);
            } else {
                int base2 = this.state;
                k ^= w * base2 + (Integer.lowestOneBit(base2) ^ w);
            }
            t ^= k - t ^ k + w;
            int shifted = t >>> (t & 0x1f);
            k = shifted - shifted;
            h = (w >> (this.state & 0x1f) ^ w * t) + w;
            String raw = xs[pos];
            // The key is the trimmed string, or empty for null, plus the mix's low five bits in
            // lowercase hex from "0" to "1f"; " ab " with 26 gives "ab1a". Different inputs can
            // produce the same key, such as "a1" with 5 and "a" with 21, both "a15", and their
            // counts then merge.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 7) - t ^ h) & 0x1f);
            // A key seen before has its count raised by one, otherwise it starts at 1.
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /** 按位缩放 double 数组 */
    public double[] scaleDoublesBasic(double[] xs) {
        int h = this.state;
        int rev = Integer.reverseBytes(h);
        int k = 699054049;
        int t = rev ^ 0x29aab7e1;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            // Only the low 32 bits of each double are taken, and they reach the mix just through
            // highestOneBit, so low words 0x500 and 0x7FF affect it alike.
            int bits = (int) Double.doubleToLongBits(xs[pos]);
            t -= Integer.bitCount(this.state) ^ h;
            int x = h ^ ((h | k) ^ h & 0x1b1 ^ this.state + h);
            int y = x + (((x | k) ^ x & 0xec) - (k + k) * 629) - (t - t);
            k = Integer.rotateLeft(k + (y + k - (t + y)), y & 0x1f) + ((t | t) ^ t & 0x3a8);
            h = y + k - (Integer.highestOneBit(bits) ^ k);
            // Same scaling as weightDoubles: a factor from 1 to 128 over |t| + 1, but from a
            // different rotation and with t added.
            out[pos] = xs[pos] * (((Integer.rotateLeft(k, 21) + t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /** 字符混合后的 16 桶计数 */
    public int[] bucketCounts16(String s) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int k = 699054310;
        int t = rev ^ 0x29aab8e6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int pos = 0; pos < n; pos++) {
            int[] parts = new int[4];
            // Characters come from the end of the first n, and each gets a fresh parts array.
            char ch = s.charAt(n - 1 - pos);
            parts[0] = t * t;
            parts[1] = ch + k;
            parts[2] = h - t;
            parts[3] = t - h;
            for (int j = 0; j < 4; j++) {
                k = t - parts[j];
            }
            int r = 4;
            // Four rounds, with r counting 4 down to 1.
            do {
                t += (Integer.highestOneBit(k) ^ t) + (k - t);
                h ^= (h | k) ^ h & 0x96;
            } while (--r > 0);
            int w = h - (h + k) * 973;
            t += Integer.bitCount(w) ^ t;
            h = w - (w + t - (k << (w & 0x1f)));
            // Since 16 is a power of two, the masked % 16 keeps only the low four bits of the mix;
            // a mix of -1 lands in bucket 15.
            counts[((Integer.rotateLeft(k, 11) + t ^ h) & 0x7fffffff) % 16] += (t & 3) + 1;
        }
        return counts;
    }

    /** 字符串计数，键为去空白的字符串加十六进制后缀 */
    public Map<String, Integer> countStrings(String[] xs) {
        int h = this.state;
        int bits = Integer.bitCount(h);
        int k = 699053831;
        int t = bits ^ 0x29aab707;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String s = xs[pos];
            // A null entry still counts, with hash 0 and an empty string in front of its key.
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int x;
            if ((k ^ hash) <= t) {
                t = (Integer.reverse(hash) ^ k) - (t ^ k);
                x = k + (this.state + t) * 899;
            } else {
                x = k - (t - h + (h + k) * 593);
            }
            int y = x & 0x139 ^ (x | x);
            int z = t ^ Integer.reverse(y);
            k = (y | z) ^ z & 0x351;
            int w = z - (Integer.highestOneBit(hash) ^ h);
            // sel picks which of w, k or h is perturbed before t is rebuilt from w, hash and k.
            int sel = (k ^ hash) & 3;
            int next = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h ^= w + h ^ (Integer.bitCount(h) ^ w);
                        } else {
                            w -= h ^ hash ^ h << (this.state & 0x1f);
                        }
                    } else {
                        h += Integer.rotateRight(k, this.state & 0x1f) ^ k >> (h & 0x1f);
                    }
                } else {
                    k -= h + h;
                }
            } else {
                w += k - h;
            }
            t = w + ((hash | k) ^ k & 0x2f);
            String raw = xs[pos];
            // Keys are built as in countTokens, from the trimmed string plus a hex suffix from 0
            // to 1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 7) - t ^ h) & 0x1f);
            Integer count = map.get(key);
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /** 把 int 矩阵折叠成 long，每行从尾部读取 */
    public long foldMatrixLong(int[][] rows) {
        int h = this.state;
        int bits = Integer.bitCount(h);
        int k = 699054283;
        int t = bits ^ 0x29aab8cb;
        // At most 16 rows and 16 columns per row are read; null rows are skipped and rows may
        // differ in length.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    // The first m columns are read backwards: a 20-column row yields indices 15
                    // down to 0, and 16 to 19 are ignored.
                    int v = rows[r][m - 1 - c];
                    Integer.rotateRight(t, t & 0x1f);
                    // Multiplication is the only update to t, so once any element is 0, t stays 0
                    // for the rest of the matrix.
                    t *= v;
                    for (int j = 0; j < 4; j++) {}
                    k = v + t;
                    // h changes by the same shift-XOR once per element read, so it depends only on
                    // state and how many elements were read, not on their values.
                    h ^= h << (this.state & 0x1f);
                }
            }
        }
        // k here is the last element read plus t after that element's multiplication.
        return (long) (Integer.rotateLeft(k, 24) ^ h ^ t) << 32 ^ k & 0xffffffffL;
    }

    /** 整数混合，3 轮旋转累加 */
    public int mixIntAlt(int value) {
        int x = state ^ value;
        int rev = Integer.reverseBytes(x);
        int k = 699053560;
        int t = rev ^ 0x29aab5f8;
        int w = x ^ (0x29aab5f8 ^ x);
        // Three rounds; each subtracts a rotation of k mixed with k * value from w, then adds
        // twice w to k.
        for (int r = 3; r > 0; r--) {
            w -= Integer.rotateLeft(k, k & 0x1f) ^ k * value;
            k += w + w;
        }
        return k + t - (k << (t & 0x1f)) ^ w ^ Integer.rotateLeft(k, 27) + (t ^ k);
    }

    /** 混合后用选择排序排序 */
    public int[] sortInts(int[] xs, boolean desc) {
        int h = this.state;
        Integer.reverseBytes(h);
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        int k = 699053697;
        for (int pos = 0; pos < n; pos++) {
            // out receives mixed values, not the inputs, and the sort below orders those mixed
            // values.
            int v = xs[pos];
            int z = k ^ k;
            for (int r = 4; r > 0; r--) {
                h += Integer.rotateRight(k, z & 0x1f) - ((h | h) ^ h & 0x22f);
                k -= (this.state | z) ^ z & 0x19b;
            }
            int y = k - ((z + z) * 397 - (z >>> (v & 0x1f)));
            int x;
            if ((Integer.reverseBytes(h) ^ y) > z) {
                x = h ^ v ^ (z + h) * 149 - this.state * h;
            } else {
                x = y - ((this.state | y) ^ y & 0x170);
            }
            k = x ^ Integer.rotateRight(h, this.state & 0x1f) - (z >>> (x & 0x1f));
            out[pos] = Integer.rotateLeft(k, 16) ^ h ^ z;
        }
        // Selection sort over out, ascending unless desc, bounded by n ≤ 32. The swap also runs
        // when best == i, which leaves the array as it was.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** 按键混合字节 */
    public byte[] scrambleBytes(byte[] bs, int key) {
        int x = key ^ this.state;
        int rev = Integer.reverse(x);
        int k = 699054224;
        int t = rev ^ 0x29aab890;
        int n;
        if (bs == null) {
            n = 0;
        } else {
            n = Math.min(bs.length, 32);
        }
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            // The byte is sign-extended in int arithmetic, so 0xFF counts as -1.
            byte b = bs[pos];
            int w = k + t * k ^ x - b;
            int r = 2;
            // Two passes with r = 2 then 1, so highestOneBit(r) adds 2 then 1 into x.
            do {
                t ^= (w | t) ^ w & 0x18f;
                x ^= Integer.rotateLeft(x, x & 0x1f) + (Integer.highestOneBit(r) ^ w);
            } while (--r > 0);
            int h = this.state;
            k = t >>> (h & 0x1f);
            // The two low bits of t * k choose the update applied before the output byte is taken.
            int sel = t * k & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel == 2) {
                        k = k << (h & 0x1f) ^ (Integer.reverse(b) ^ x);
                    } else if (sel == 3) {
                        t += (Integer.bitCount(x) ^ x) - (t << (this.state & 0x1f));
                    } else {
                        d = t + t;
                        t -= d;
                    }
                } else {
                    d = x >> (x & 0x1f);
                    t -= d;
                }
            } else {
                x ^= t ^ k ^ (t ^ x);
            }
            // The cast keeps only the low 8 bits of the mix, and x and t carry over, so an equal
            // byte at another position generally encodes differently.
            out[pos] = (byte) (Integer.rotateLeft(k, 10) - t ^ x);
        }
        return out;
    }

    /** int 数组按状态分支变换 */
    public int[] transformInts(int[] xs) {
        int h = this.state;
        int rev = Integer.reverseBytes(h);
        int k = 699053606;
        int t = rev ^ 0x29aab626;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            // The branch is chosen from h alone, before the element is mixed in.
            int sel = Integer.rotateLeft(h, h & 0x1f) & 3;
            int r = 2;
            int d;
            if (sel != 0) {
                if (sel == 1) {
                    t ^= (k + v) * 867;
                } else if (sel != 2) {
                    if (sel != 3) {
                        k = (k ^ Integer.bitCount(v)) - (this.state + t);
                    } else {
                        k = k * k + (Integer.lowestOneBit(h) ^ k);
                    }
                } else {
                    d = Integer.rotateRight(h, v & 0x1f) - (h ^ t);
                    h ^= d;
                }
            } else {
                d = Integer.reverseBytes(v) ^ k;
                h ^= d;
            }
            h += (t | v) ^ t & 0x126;
            int w = t + (k ^ Integer.bitCount(t));
            t = w ^ (w ^ h) - (h ^ h);
            Integer.highestOneBit(v);
            // Two passes, each rebuilding h and then k from t and the new h.
            do {
                h = (h + h) * 675;
                k = (t + h) * 579;
            } while (--r > 0);
            out[pos] = Integer.rotateLeft(k, 12) - t ^ h;
        }
        return out;
    }

    /** 字符混合后的 4 桶计数 */
    public int[] bucketCounts4(String s) {
        int h = this.state;
        int rev = Integer.reverseBytes(h);
        int k = 699053547;
        int t = rev ^ 0x29aab5eb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int x = t ^ h << (k & 0x1f);
            k += k + h;
            // k - k is 0, so k is replaced exactly when x is zero or negative.
            if (k - k >= x) {
                k = x >> (this.state & 0x1f);
            }
            t = h + k + h * k;
            h += Integer.rotateLeft(k, ch & 0x1f) - (this.state + h) * 237;
            // Four buckets take the low two bits of the mix; a mix of 6 lands in bucket 2.
            counts[((Integer.rotateLeft(k, 31) ^ h ^ t) & 0x7fffffff) % 4] += (t & 3) + 1;
        }
        return counts;
    }

    /** 两个整数按分支混合为 int */
    public int mixPairInt(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverseBytes(x) ^ 0x29aab5f7;
        int z = 699053559 - (x + x);
        int p = y * a;
        int q = x - p;
        int shift = y & 0x1f;
        int w = q + ((y ^ q) + Integer.rotateRight(z, shift));
        Integer.rotateRight(z, shift);
        int u = y + w;
        for (int r = 0; r < 3; r++) {
            // Each pass shifts z right by its own low five bits: 33 becomes 16, then 0, then stays
            // 0, while 32 stays 32 because its shift is 0.
            z >>>= z & 0x1f;
        }
        // p is y * a, so an even a makes p even and limits sel to 0 or 2; a = 4 always gives 0.
        int sel = p & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        y += (z ^ w) - (z - y);
                    } else {
                        z ^= u;
                    }
                } else {
                    y = y + a + (z + z);
                }
            } else {
                z += a ^ w ^ (Integer.reverseBytes(w) ^ y);
            }
        } else {
            w ^= u * 637 - (y + y) * 97;
        }
        int m = w - (w * z ^ y + w);
        return Integer.rotateLeft(z, 25) + y ^ m;
    }

    /** int 矩阵的哈希，每行从尾部读取 */
    public long hashMatrix(int[][] rows) {
        int h = this.state;
        int bits = Integer.bitCount(h);
        int k = 699053734;
        int t = bits ^ 0x29aab6a6;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    // Each row's first m columns are read from the end, as in foldMatrixLong.
                    int v = rows[r][m - 1 - c];
                    int rot = Integer.rotateRight(k, t & 0x1f);
                    int x = h - (k - k - (this.state ^ rot));
                    int rot2 = Integer.rotateRight(x, rot & 0x1f);
                    int shift = rot2 & 0x1f;
                    int rounds = 3;
                    // The two low bits of rot2 shifted right by its own five bits pick which of k
                    // or x is perturbed.
                    int sel = rot2 >>> shift & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                k += Integer.rotateRight(x, k & 0x1f) - Integer.rotateLeft(x, shift);
                            } else {
                                x -= rot2 * k ^ (rot2 + x) * 469;
                            }
                        } else {
                            x ^= (this.state + x) * 783;
                        }
                    } else {
                        k -= this.state * x;
                    }
                    // y equals -x, since x - (x + x) wraps the same way as negation.
                    int y = x - (x + x);
                    // Three passes, each rewriting t from k and y, so t ends as the pass with
                    // rounds = 1 sets it.
                    do {
                        t = (k >>> (y & 0x1f)) - (y - rounds);
                    } while (--rounds > 0);
                    h = Integer.reverse(y) ^ t ^ (y + y) * 275;
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 23) - t ^ h) << 32 ^ k & 0xffffffffL;
    }

    /** 两个整数经 4 元数组混合为 long（另一种写法） */
    public long mixQuadLong(int a, int b) {
        int[] parts = new int[4];
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x29aab629;
        // a enters z twice, once through x and once directly, while b enters only through x.
        int z = (x ^ (state + x) * 711 - (x - y)) - (699053609 - a);
        int w = 0x29aab629 ^ z + y;
        parts[0] = Integer.rotateRight(y, z & 0x1f);
        parts[1] = w >> (state & 0x1f);
        parts[2] = z >>> (w & 0x1f);
        parts[3] = z * z;
        // Each part is XORed with z and folded into y together with z's reversed bytes.
        for (int r = 0; r < 4; r++) {
            int part = parts[r] ^ z;
            y = y ^ Integer.reverseBytes(z) ^ part;
        }
        int u = y + (Integer.reverse(z) ^ w ^ w * y);
        int v = u ^ z + u + (z + w);
        // Same gcd ending as mixPairLong, with operands from z and w.
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(w, 11) + v);
            }
            q = prev % p;
        }
    }

    /** 逐元素异或累加为 long 数组 */
    public long[] accumulateLongs(int[] xs) {
        int h = this.state;
        int bits = Integer.bitCount(h);
        int k = 699053476;
        int t = bits ^ 0x29aab5a4;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            h = (h ^ t) + (Integer.highestOneBit(k) ^ t);
            int r = 2;
            do {
                // r counts 2 then 1, so the threshold test shifts slightly between the two passes.
                if ((t ^ r) > 6) {
                    t -= (h + v) * 461 - ((this.state | t) ^ t & 0x207);
                } else {
                    k = k * r ^ t * k;
                }
            } while (--r > 0);
            for (int j = 4; j > 0; j--) {
                int next = j - 1;
                // h * h can wrap negative, in which case the test fails and t is updated instead
                // of k.
                if (h * h >= next) {
                    k -= t << (h & 0x1f);
                } else {
                    t += k >> (t & 0x1f);
                }
            }
            k ^= h - k;
            t ^= Integer.rotateLeft(k, v & 0x1f);
            // acc XORs each element's packed long, so out[i] is the XOR of packed values 0 to i
            // and packed value i equals out[i] ^ out[i - 1].
            acc ^= (long) (Integer.rotateLeft(k, 3) + t ^ h) << 32 ^ k & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /** 逐元素异或累加为 long 数组（另一种写法） */
    public long[] accumulateLongsAlt(int[] xs) {
        int h = this.state;
        int k = 0x29aab7c8 ^ Integer.reverse(h);
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            int x = (h >> (this.state & 0x1f)) - (k - v);
            int rot = Integer.rotateRight(k, k & 0x1f);
            int y = Integer.rotateLeft(x, x & 0x1f) ^ rot;
            h += Integer.rotateRight(h, this.state & 0x1f) ^ k - k;
            int z = y + h;
            k += k * v ^ z;
            // The two low bits of h ^ v choose how y or h is adjusted before w is formed.
            int sel = (h ^ v) & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel == 2) {
                        y += z;
                    } else {
                        d = h - h;
                        h ^= d;
                    }
                } else {
                    h = this.state | k;
                    d = k & 0x105;
                    h ^= d;
                }
            } else {
                y ^= Integer.reverse(y);
            }
            int w = v ^ h ^ Integer.rotateRight(h, k & 0x1f) ^ y;
            // Same running XOR as accumulateLongs, packing the mix above w's low 32 bits.
            acc ^= (long) (Integer.rotateLeft(w, 20) + k ^ h) << 32 ^ w & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /** 从尾部读取并分组到 16 个桶 */
    public Map<Integer, List<Integer>> groupByModulo16(int[] xs) {
        int h = this.state;
        int rev = Integer.reverseBytes(h);
        int k = 699053899;
        int t = rev ^ 0x29aab74b;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            // Elements are taken from the end, so each bucket list holds them in reverse input
            // order.
            int v = xs[n - 1 - pos];
            int r = 4;
            do {
                int shift = t & 0x1f;
                // Rotating h by t's low five bits and testing for a positive value decides whether
                // k is rebuilt from h or h is pushed by k.
                if (Integer.rotateLeft(h, shift) >= 1) {
                    k = h << shift;
                } else {
                    h += k - r - (h + h) * 575;
                }
            } while (--r > 0);
            t ^= (h + h) * 569;
            int x = k + ((k + v) * 37 ^ t - this.state);
            int sel = (Integer.reverse(h) ^ x) & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel == 2) {
                        h += x * v;
                    } else {
                        x ^= t;
                        d = h << (t & 0x1f);
                        x ^= d;
                    }
                } else {
                    d = Integer.rotateLeft(x, t & 0x1f);
                    x ^= d;
                }
            } else {
                h ^= (t | x) ^ t & 0x336 ^ h - h;
            }
            k = x ^ (Integer.highestOneBit(this.state) ^ x) - (x + x) * 589;
            h ^= t * h;
            // 16 buckets from the low four bits of the masked mix.
            int bucket = ((Integer.rotateLeft(k, 25) - t ^ h) & 0x7fffffff) % 16;
            // Buckets are created on first use, so only buckets that received an element appear,
            // in the order they were first hit.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is v ^ t using t as updated for this element, not v itself.
            list.add(Integer.valueOf(v ^ t));
        }
        return map;
    }

    /** 生成最多 64 个 long */
    public List<Long> generateLongs(int count) {
        int x = state ^ count;
        int rev = Integer.reverseBytes(x);
        int k = 699054069;
        int t = rev ^ 0x29aab7f5;
        List<Long> list = new ArrayList<>();
        // A negative count gives an empty list and anything above 64 gives 64; x uses the
        // unclamped count, so 64 and 100 both yield 64 longs from different seeds.
        int n = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < n; pos++) {
            // pos enters the mix, so every slot differs even though no input array is read.
            int y = k - (Integer.rotateRight(t, state & 0x1f) + (t + pos) * 509);
            int z = t ^ (x + y) * 395 + (x + t) * 545;
            int w = z + y;
            // 257 leaves the low two bits unchanged, so sel equals w & 3.
            int sel = w * 257 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x -= w * 895;
                    } else {
                        y += (x ^ pos) + (z ^ x);
                    }
                } else {
                    z ^= x - pos;
                }
            } else {
                z += (y | pos) ^ y & 0xde;
            }
            k = y ^ y * z - ((y | x) ^ y & 0x21a);
            t = z - (Integer.highestOneBit(z) ^ x ^ ((x | x) ^ x & 8));
            // Each long packs the mix into the upper 32 bits and k into the lower 32.
            list.add(Long.valueOf((long) (Integer.rotateLeft(k, 6) ^ x ^ t) << 32 ^ k & 0xffffffffL));
        }
        return list;
    }

    /** 两个整数混合为 int，带最高位清除轮 */
    public int mixTriple(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverseBytes(x) ^ 0x29aab766;
        int z = x - a;
        for (int r = 0; r < 4; r++) {
            // Each pass clears the highest set bit, up to four of them: 13 (1101) becomes 5, then
            // 1, then 0, then stays 0; for a negative z the first pass clears the sign bit.
            z ^= Integer.highestOneBit(z);
        }
        int w = y - -2113518540;
        int rot = Integer.rotateRight(z + (699053926 + y) * 9, w & 0x1f);
        int u;
        // The doubled and scaled rot may wrap, so the comparison reflects its wrapped value.
        if ((rot + rot) * 187 > 699053926) {
            int shift = a & 0x1f;
            u = rot + (rot >>> shift ^ 699053926 >>> shift);
        } else {
            u = rot ^ ((state | w) ^ w & 9);
        }
        return Integer.rotateLeft(699053926, 20) ^ u ^ w;
    }

    /** 单个整数的混合，3 轮阈值扰动 */
    public int mixSingle(int value) {
        int x = state ^ value;
        int rev = Integer.reverseBytes(x);
        int k = 699053690;
        int t = rev ^ 0x29aab67a;
        int r = 3;
        do {
            int d = t + t;
            // t stays fixed while k changes, so the test can switch branches between the three
            // rounds.
            if (d * 125 <= k) {
                k += d * 135;
            } else {
                k -= (t | x) ^ t & 0x1b4;
            }
        } while (--r > 0);
        int y = k ^ (Integer.lowestOneBit(state) ^ x);
        int z = t - (y >>> (x & 0x1f));
        int shift = y & 0x1f;
        int w = x - Integer.rotateRight(z, shift);
        int u = y + ((y ^ z) + (y >>> shift));
        int m = (value ^ u) - (state + w) ^ z;
        return w ^ Integer.rotateLeft(u, 7) + m;
    }

    /** 单个整数按 3 个分支混合 */
    public int mixLinear(int value) {
        int x = this.state ^ value;
        int y = Integer.bitCount(x) ^ 0x29aab598;
        int z = 0x29aab598 ^ (Integer.reverseBytes(value) ^ x) ^ (x + x) * 159;
        int h = this.state;
        int w = x ^ x >> (h & 0x1f);
        // z * h & 3 selects u's formula; with the initial state 393216, a multiple of 4, sel is 0
        // and the first branch runs until state changes.
        int sel = z * h & 3;
        int u;
        if (sel != 0) {
            if (sel != 1) {
                u = y - (w + z + (h + w));
            } else {
                u = y + (y ^ z);
            }
        } else {
            u = y - (h + w) * 935;
        }
        // The shift count is (w + value + u) & 0x1f, since + binds tighter than &, so it stays
        // between 0 and 31.
        return z >>> (w + (value + u) & 0x1f) ^ Integer.rotateLeft(z, 27) ^ u;
    }

    /** 5 桶计数，只依赖字符串长度 */
    public int[] bucketCounts5(String s) {
        int h = this.state;
        int rev = Integer.reverseBytes(h);
        int k = 699054380;
        int t = rev ^ 0x29aab92c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int pos = 0; pos < n; pos++) {
            s.charAt(pos);
            k -= Integer.rotateLeft(t, h & 0x1f) - h * t;
            int r = 3;
            do {
                h = (this.state | k) ^ k & 0xa6;
            } while (--r > 0);
            // t never changes inside the loop, so each character adds the same (t & 3) + 1; ten
            // characters with t & 3 = 2 total 30.
            counts[((Integer.rotateLeft(k, 2) - t ^ h) & 0x7fffffff) % 5] += (t & 3) + 1;
        }
        return counts;
    }

    /** 基于状态的偏移加扰 */
    public int mixOffset(int value) {
        int x = this.state ^ value;
        int y = (Integer.reverse(x) ^ 0x29aab5fa) - Integer.rotateLeft(x, 26) - Integer.rotateRight(x, value & 0x1f)
                - 699053562 * value;
        int h = this.state;
        // x * h can wrap, so which formula is taken follows the wrapped product compared with
        // value.
        return (x * h < value ? x - ((0x29aab5fa | h) ^ 0x13a) ^ h + y - 699053416 : 699053562 + y + x)
                ^ Integer.rotateLeft(699053562, 19) + y;
    }

    /** 分组到 7 个有序桶 */
    public Map<Integer, List<Integer>> groupByModulo7(int[] xs) {
        int rev = Integer.reverseBytes(state);
        int k = 699053610;
        int t = rev ^ 0x29aab62a;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap returns buckets in ascending order, and only buckets that received an element
        // are present.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            int x = state ^ k;
            int r = 3;
            do {
                if ((Integer.bitCount(k) ^ t) <= x) {
                    t -= Integer.rotateRight(t, state & 0x1f) + (x >> (t & 0x1f));
                } else {
                    t += k << (t & 0x1f);
                }
            } while (--r > 0);
            int y = Integer.rotateRight(x, x & 0x1f) + t * k;
            k -= y ^ y ^ (k + k) * 795;
            // Multiplying by the element lets a 0 element zero t before the XOR step.
            t *= v;
            for (int j = 0; j < 2; j++) {
                if ((y + y) * 249 > j) {
                    t ^= (t + t) * 993;
                } else {
                    y += y + j ^ k * k;
                }
            }
            int bucket = ((y ^ Integer.rotateLeft(k, 21) ^ t) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // v ^ t is stored, and elements keep input order within each bucket.
            list.add(Integer.valueOf(v ^ t));
        }
        return map;
    }

    /** 混合后用插入排序排序 */
    public int[] sortedCopy(int[] xs, boolean desc) {
        int h = this.state;
        int rev = Integer.reverseBytes(h);
        int k = 699053893;
        int t = rev ^ 0x29aab745;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            int x = k ^ h * k;
            h -= (h | v) ^ h & 0xa1;
            for (int r = 2; r > 0; r--) {
                x = (x ^ Integer.rotateLeft(x, h & 0x1f)) + ((h | h) ^ h & 0x2b9);
            }
            k = ((h | h) ^ h & 0x95) + Integer.rotateLeft(h, v & 0x1f);
            out[pos] = Integer.rotateLeft(k, 5) - t ^ h;
        }
        // Insertion sort on the mixed values; elements shift only past strictly greater ones, or
        // strictly smaller with desc, so equal values keep their order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /** 字符串计数，键带十六进制后缀 */
    public Map<String, Integer> countHexKeys(String[] xs) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int k = 699053684;
        int t = rev ^ 0x29aab674;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String s = xs[pos];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // The string's hashCode, 0 for null, is the only part of the element that enters the
            // mix before the key is built.
            int x = t ^ h * hash;
            Integer.reverse(hash);
            for (int j = 0; j < 3; j++) {
                k += x - k;
            }
            h ^= this.state;
            t = Integer.rotateRight(x, x & 0x1f) - (h ^ h);
            String raw = xs[pos];
            // The key has the same shape as in countTokens but its suffix comes from a different
            // mix, so equal inputs can get other suffixes here.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 7) ^ h ^ t) & 0x1f);
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /** 按键混合字节（另一种写法） */
    public byte[] scrambleBytesAlt(byte[] bs, int key) {
        int x = key ^ this.state;
        int rev = Integer.reverseBytes(x);
        int k = 699053482;
        int t = rev ^ 0x29aab5aa;
        int n;
        if (bs == null) {
            n = 0;
        } else {
            n = Math.min(bs.length, 32);
        }
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte b = bs[pos];
            // Four rounds per byte, with x carried from byte to byte, so equal bytes at different
            // positions usually encode differently.
            for (int r = 0; r < 4; r++) {
                x += (k + x) * 311 ^ (this.state ^ x);
                k = x + x;
            }
            int y = x - (Integer.bitCount(t) ^ x ^ (t ^ t));
            int h = this.state;
            k = (k ^ t * h) + (h * y - (Integer.reverseBytes(t) ^ y));
            if (y + y <= t) {
                k = (Integer.bitCount(t) ^ y) - k * y;
                // reverse works on the sign-extended byte, so 0x80 is reversed as -128 rather than
                // 128.
                x = y - ((Integer.reverse(b) ^ t) - ((this.state | t) ^ t & 0x1b0));
            } else {
                x = y ^ b + k;
            }
            out[pos] = (byte) (Integer.rotateLeft(k, 20) ^ x ^ t);
        }
        return out;
    }

    /** 按状态哈希把字符串切分为列表 */
    public List<String> splitToList(String s) {
        int h = this.state;
        Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int k = 699053572;
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int x = h ^ h;
            // The two low bits of h + k choose whether k or x is adjusted for this character.
            int sel = h + k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k ^= (k ^ h) - Integer.rotateRight(k, ch & 0x1f);
                } else {
                    x = x + k + (x ^ x);
                }
            } else {
                x -= Integer.rotateLeft(h, x & 0x1f);
            }
            h = (h + (k << (x & 0x1f) ^ (k ^ k))) * k - (x + x);
            int y = x - (k - k ^ ((k | h) ^ k & 0x2c4));
            builder = builder.append(ch);
            // A cut needs bits 0 and 2 of the mix both clear; a mix ending in binary 010 cuts, one
            // ending in 001 does not.
            if (((Integer.rotateLeft(k, 10) + y ^ h) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // The caller gets a new ArrayList it may change freely.
        return list;
    }

    /** int 数组的 4 轮混合变换 */
    public int[] mapIntsAlt(int[] xs) {
        int h = this.state;
        int bits = Integer.bitCount(h);
        int k = 699054230;
        int t = bits ^ 0x29aab896;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            int r = 4;
            // Four rounds of feedback between h and t, done before the element is read.
            do {
                h = h * h ^ k - t;
                t ^= h - k + (k + t) * 585;
            } while (--r > 0);
            // The element enters only here, as t - v inside the XOR chain.
            h = (h ^ (t - v ^ (k ^ h))) + (this.state ^ k);
            int x = (k - Integer.rotateLeft(h, h & 0x1f) + h) * 225 ^ t - t;
            k = x + (this.state * x ^ x + t);
            out[pos] = Integer.rotateLeft(k, 31) ^ h ^ t;
        }
        return out;
    }

    /** 混合后与目标相等的最后一个下标，未找到为 -1（另一种写法） */
    public int findIndexOfAlt(int[] xs, int target) {
        int rev = Integer.reverseBytes(this.state ^ target);
        int k = 699054327;
        int t = rev ^ 0x29aab8f7;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int pos = 0; pos < n; pos++) {
            int[] parts = new int[3];
            int v = xs[pos];
            // Only the highest set bit of v enters x; v also feeds parts[1] and parts[2] below.
            int x = Integer.highestOneBit(v) ^ k;
            int h = this.state;
            int y = x + ((k + x) * 563 ^ t + h) ^ (k - h ^ ((k | k) ^ k & 0x155));
            parts[0] = t << (t & 0x1f);
            parts[1] = y * v;
            parts[2] = v * k;
            for (int j = 0; j < 3; j++) {
                t += parts[j] + k;
            }
            for (int j = 0; j < 4; j++) {
                if ((t + k) * 377 != j) {
                    y -= Integer.rotateRight(t, this.state & 0x1f);
                } else {
                    k = k & 0x1a4 ^ (k | j);
                }
            }
            k = Integer.rotateRight(y, y & 0x1f) + (this.state + t) * 575 - (y - t ^ y >> (t & 0x1f));
            // As in findIndexOf, the last position whose mix equals target is returned, or -1.
            if ((Integer.rotateLeft(k, 25) + t ^ y) == target) {
                found = pos;
            }
        }
        return found;
    }

    /** int 数组变换，输出只依赖长度和状态 */
    public int[] mapIntsRotated(int[] xs) {
        int h = this.state;
        int rev = Integer.reverse(h);
        int k = 699053636;
        int t = rev ^ 0x29aab644;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            int x = h ^ Integer.rotateLeft(h, this.state & 0x1f) - h * k;
            Integer.lowestOneBit(this.state);
            // Each of the two passes rebuilds t from k, x and the previous t.
            for (int r = 0; r < 2; r++) {
                t = k + x - ((t | k) ^ k & 0x337);
            }
            k = x * t;
            h = x + (x * x ^ (this.state ^ t));
            out[pos] = Integer.rotateLeft(k, 14) ^ h ^ t;
        }
        return out;
    }

    /** 按混合结果缩放 double 数组（不读取数值位） */
    public double[] scaleDoublesAlt(double[] xs) {
        int h = this.state;
        int k = Integer.reverseBytes(h) ^ 0x29aab5b2;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            Double.doubleToLongBits(xs[pos]);
            // k shifted right by state's low five bits picks between reworking h or k; with
            // unsigned shift the result is never negative.
            if (k >>> (this.state & 0x1f) > 1) {
                h = (Integer.reverseBytes(h) ^ k) - Integer.rotateLeft(h, h & 0x1f);
            } else {
                k = (k ^ Integer.lowestOneBit(699053490)) - Integer.rotateLeft(699053490, 1);
            }
            int x = k - this.state * h;
            h -= x * x - (Integer.lowestOneBit(699053490) ^ 0x29aab5b2);
            k = x - (Integer.reverse(699053490) ^ x);
            // The factor runs from 1 to 128 and is divided by |k| + 1, so it depends only on
            // position and state.
            out[pos] = xs[pos] * (((Integer.rotateLeft(699053490, 25) ^ h ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** 逐元素相减累加为 long 数组 */
    public long[] accumulateLongsSubtract(int[] xs) {
        int h = this.state;
        int k = 0x29aab909 ^ Integer.reverseBytes(h);
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int v = xs[pos];
            k ^= (Integer.reverse(k) ^ k) + h;
            int x = (this.state | k) ^ k & 0x1af;
            int shift = k & 0x1f;
            for (int r = 0; r < 3; r++) {
                x -= k & 0x32f ^ (k | x);
            }
            // The two low bits of reversed v XOR h choose how k, h or x is adjusted.
            int sel = (Integer.reverse(v) ^ h) & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel == 2) {
                        k -= Integer.rotateRight(k, shift);
                    } else if (sel == 3) {
                        h += ((x | k) ^ x & 0x1e5) - (h << (v & 0x1f));
                    } else {
                        d = h - v;
                        k ^= d;
                    }
                } else {
                    k += h;
                    d = k * 391;
                    k ^= d;
                }
            } else {
                x = (x + v) * 475 - (h + h);
            }
            int y = Integer.rotateRight(k, h & 0x1f) + x * k ^ x;
            int z = y - (v + y) * 271;
            // acc subtracts each packed long with long wraparound, so packed value i equals out[i
            // - 1] - out[i].
            acc -= (long) (Integer.rotateLeft(z, 8) + k ^ h) << 32 ^ z & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /** 按位混合结果缩放 double 数组（4 轮） */
    public double[] scaleDoublesMixed(double[] xs) {
        int h = this.state;
        int rev = Integer.reverseBytes(h);
        int k = 699053486;
        int t = rev ^ 0x29aab5ae;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            // Only the low 32 bits of each double's bit pattern enter, here through x.
            int bits = (int) Double.doubleToLongBits(xs[pos]);
            int x = k - ((Integer.reverseBytes(this.state) ^ t) + (t - bits));
            for (int r = 4; r > 0; r--) {
                h = h ^ Integer.highestOneBit(t) ^ (x + t) * 703;
                x -= this.state ^ h ^ t * h;
            }
            // h * 13 == h holds only when 12h wraps to 0, that is for h equal to 0, 0x40000000,
            // 0x80000000 or 0xC0000000; any other h takes the state-based branch.
            int y = h ^ (h * 13 == h ? x - t ^ (h + x) * 823 : (this.state + t) * 871);
            k = x * t;
            t += Integer.rotateLeft(y, this.state & 0x1f);
            h = Integer.rotateLeft(t, y & 0x1f) ^ k + t;
            // Same scaling scheme as weightDoubles, with its mask taken after rotating k by 4.
            out[pos] = xs[pos] * (((Integer.rotateLeft(k, 4) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }
}
