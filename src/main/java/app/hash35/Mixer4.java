/*
 * Derives deterministic pseudo-random outputs from the integer field seed and the caller's input:
 * single ints and int pairs, strings, int, long, byte and double arrays, and two-dimensional int
 * grids. Each method copies seed into local registers (mix, x0, x1 and so on), folds in a capped
 * prefix of the input using rotations, shifts, multiplications and XOR, and then turns the final
 * state into a packed long, a printable character, a bucket counter, a sort key or a decision on
 * where to cut a string. Apart from seed, the methods keep no state between calls, so they can be
 * called in any order. Null strings, arrays and grids are treated as empty. Input is capped at 64
 * characters, 32 array elements, 16 by 16 grid cells or 64 list items.
 */
package app.hash35;

import app.hash105.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能说明：Mixer4 - 哈希变体工具
 */

public final class Mixer4 {
    /**
     * Starting value of the mixing state. Methods read it again at many steps inside a call, not
     * only at the start. Because the field is public and mutable, assigning it changes later
     * results, and assigning it while a call is running changes that call's output partway
     * through.
     */
    public int seed = 299319;
    public final long salt;

    /**
     * Fresh instances all begin with the same seed value. Two new instances therefore give the
     * same seed-driven results until one of them has seed reassigned.
     */
    public Mixer4() {
        salt = 447226219L;
    }

    /**
     * Returns min(64, max(0, count)) longs: count -5 gives an empty list and count 100 gives 64
     * elements. count is also XORed into the starting state, so the list for 3 need not be a
     * prefix of the list for 4. Each iteration advances x1, x2 and x3 together and appends one
     * packed value.
     */
    public List<Long> mixLongs(int count) {
        int x1 = seed ^ count;
        int reversed = Integer.reverseBytes(x1);
        int x2 = 447227072;
        int x3 = reversed ^ 0x1aa824c0;
        List<Long> arr = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The index i enters the state here through (x2 | i), and again in x6 through (x3 ^
            // i). This makes each step depend on its position as well as on the running state.
            int x5 = x1 + (x1 - x3 ^ ((x2 | i) ^ x2 & 0x2fb));
            for (int j = 0; j < 2; j++) {
                // Because x2 ^ x2 is zero, x7 works out to x2 + (reverseBytes(seed) ^ x2).
                // Likewise, (x7 - x7) on the next line adds zero. Two passes therefore fold the
                // byte-reversed seed into x2 twice per element.
                int x7 = x2 + (x2 ^ x2 ^ (Integer.reverseBytes(seed) ^ x2));
                x2 = (x7 & 0x1e4 ^ (x7 | x5)) + (x7 - x7);
            }
            int x6 = x3 - ((x3 ^ i) + x5 * x5);
            x1 = x5 + (x5 - x6);
            x3 = x6 & 0x2ad ^ (x6 | x6);
            // The high 32 bits are (rotateLeft(x2, 25) - x3) ^ x1 and the low 32 bits are x2.
            // Masking x2 with 0xffffffffL stops a negative x2 from sign-extending over the high
            // half. For example, a high value of -1 and x2 = -2 give 0xFFFFFFFFFFFFFFFE.
            long packed = (long) (Integer.rotateLeft(x2, 25) - x3 ^ x1) << 32 ^ x2 & 0xffffffffL;
            arr.add(Long.valueOf(packed));
        }
        return arr;
    }

    /**
     * Cuts the first 64 characters of s into pieces, reading them from last to first. A piece ends
     * after a character whenever the evolving state meets the test below. Empty or null input
     * gives an empty array.
     */
    public String[] splitWords(String s) {
        int mix = seed;
        int x0 = 0x1aa823c7 ^ Integer.bitCount(mix);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The capped prefix is walked backwards, so "abcd" is visited as d, c, b, a. A piece
            // such as "dc" therefore holds its characters in that reversed order.
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                // The rotation amount uses seed & 0x1f, which is fixed for the call, so all three
                // rounds rotate x0 by the same distance while mix keeps decreasing.
                mix -= Integer.rotateLeft(x0, seed & 0x1f) + x0 * x0;
            }
            int x2 = mix ^ ((x0 | x0) ^ x0 & 0x11f) + (Integer.lowestOneBit(mix) ^ x0);
            x0 -= (seed ^ x2) - Integer.rotateLeft(x2, x2 & 0x1f);
            int x3 = x2 - x2;
            int x4 = x2 + x0 * x2;
            mix = x4 - (x0 + x4 > x4 ? (x4 + x4) * 309 ^ x4 << (x4 & 0x1f) : x3 - x4);
            cur.append(ch);
            // x3 is always zero (x2 - x2), so the test reduces to the low two bits of mix ^ x0. A
            // cut happens after the current character when both bits are clear.
            if (((Integer.rotateLeft(x3, 4) ^ mix ^ x0) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes any trailing characters that did not end with a cut. No piece is ever empty, and
        // joining the pieces gives the reversed prefix.
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()]; parts.toArray(out); return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each element is first reduced to an int by XORing
     * its two halves, so the input affects the state only through that int. For example,
     * 0x0000000100000002L folds to 1 ^ 2 = 3.
     */
    public long digestLongs(long[] arr) {
        int mix = seed;
        int x0 = Integer.reverseBytes(mix) ^ 0x1aa823d2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v64 = arr[i];
            int x2 = (int) (v64 ^ v64 >>> 32);
            int x3 = mix - x2;
            if ((x2 ^ mix) < mix) {
                Integer.reverse(447226834);
            }
            // (mix ^ 0x1aa823d2 ^ mix) cancels mix, so x0 becomes x3 plus the constant. Because x3
            // = mix - x2, the input reaches x0 through x3.
            x0 = x3 + (mix ^ 0x1aa823d2 ^ mix);
            int k = 2;
            // The do-while body runs twice, for k = 2 and k = 1. The comparison of (constant ^ k)
            // with x0 picks, on each pass, between doubling mix and adding seed-scaled terms, or
            // mixing in its lowest set bit.
            do {
                mix += (0x1aa823d2 ^ k) <= x0 ? mix + mix + seed * 447226834 : Integer.lowestOneBit(mix) ^ x0;
            } while (--k > 0);
        }
        // The high word is (rotateLeft(constant, 5) - x0) ^ mix and carries the loop state. The
        // low word is the low 32 bits of the constant.
        return (long) (Integer.rotateLeft(447226834, 5) - x0 ^ mix) << 32 ^ 447226834 & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters of s over four counters. Each character adds between 1 and 4
     * to one counter, so the sum of the result lies between n and 4n. For example, "ab" yields a
     * total between 2 and 8.
     */
    public int[] charBuckets(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x0 = 447226974;
        int x1 = bits ^ 0x1aa8245e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The branch compares x1, rotated by seed's low five bits, with mix. When they differ,
            // the character is mixed into mix; when they are equal, only x1 is reshaped and the
            // character waits for the steps below.
            if (Integer.rotateRight(x1, seed & 0x1f) != mix) {
                mix = mix - x0 ^ ((x0 | ch) ^ x0 & 0x23e) ^ (x0 ^ ch) + (x0 ^ x1);
            } else {
                x1 = (x1 | x0) ^ x0 & 0x2a9;
            }
            // The shift amount is the character's low five bits, so 'a' (97) shifts x1 left by 1.
            // Characters 32 apart, such as 'A' and 'a', shift by the same amount.
            x0 = x1 << (ch & 0x1f);
            x1 += (x0 | ch) ^ x0 & 0x3d2;
            Integer.rotateRight(x1, seed & 0x1f);
            int k = 0; while (k < 4) { x1 -= (seed + x1) * 67 + (x1 ^ x0); k++; }
            mix = ch + mix - (mix + mix) * 9;
            // Clearing the sign bit before % 4 keeps the index in 0..3. For example, a mixed value
            // of -7 becomes 2147483641, giving index 1. If x1 & 3 is 2, counter 1 then grows by 3.
            cnt[((Integer.rotateLeft(x0, 26) + x1 ^ mix) & 0x7fffffff) % 4] += (x1 & 3) + 1;
        }
        return cnt;
    }

    /**
     * Scans up to 32 elements and returns the index of a position whose mixed value equals target,
     * or -1 when none matches or arr is null or empty. target is also folded into the starting
     * state, so the same array runs a different sequence for each target.
     */
    public int findMatchIndex(int[] arr, int target) {
        int reversed = Integer.reverseBytes(seed ^ target);
        int x1 = 447226547;
        int x2 = reversed ^ 0x1aa822b3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.highestOneBit(seed);
            int x7 = x2 - (((x2 | x1) ^ x2 & 0x84) - ((seed | x2) ^ x2 & 0x243));
            int x8 = Integer.reverse(v) ^ x7;
            x1 += x1 + x8 - x8 * v;
            x2 = x7 + (x8 + x7 - (x8 - seed));
            // The low two bits of x8 ^ x2 choose the update. 0 rotates x8 by the element's low
            // five bits into x2; 1 XORs a shifted x8 into x2; 2 and 3 both subtract a rotated x8
            // from x1.
            int branch = (x8 ^ x2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x1 -= Integer.rotateRight(x8, x1 & 0x1f);
                } else {
                    x2 ^= x8 >>> (seed & 0x1f);
                }
            } else {
                x2 -= Integer.rotateRight(x8, v & 0x1f);
            }
            // The loop body runs exactly once, with k = 1. It either rewrites x2 or doubles x8 and
            // adds seed, depending on whether x8 - x2 >= x2 after wrap-around.
            int k; for (k = 1; k > 0; k--) { if (x8 - x2 >= x2) x2 = x2 ^ x8 ^ (seed ^ x8); else x8 += seed + x8; }
            // the last matching index wins
            if ((Integer.rotateLeft(x1, 26) ^ x8 ^ x2) == target) found = i;
        }
        return found;
    }

    /**
     * Maps one int to another using three rounds, for k = 3, 2 and 1. In each round, x1 rotated by
     * its own low bits is compared with k: at or above k, x1 absorbs a seed-rotated copy of
     * itself; below k, x2 is stirred instead.
     */
    public int mixInt(int x) {
        int x1 = seed ^ x;
        int x2 = Integer.reverseBytes(x1) ^ 0x1aa824b9;
        int k = 3;
        do {
            if (Integer.rotateLeft(x1, x1 & 0x1f) >= k) {
                x1 += Integer.rotateLeft(x1, seed & 0x1f) ^ x1 - x;
            } else {
                x2 -= (x2 ^ 0x1aa824b9) - (x1 + x2) * 569;
            }
        } while (--k > 0);
        int x4 = 447227065 - ((Integer.reverse(x) ^ x1) - (x2 + x2) * 43);
        // This is a signed shift, so a negative x1 fills with ones. For example, x1 = -8 shifted
        // by 1 gives -4, and -8 ^ -4 = 4.
        int x5 = x1 ^ x1 >> (x2 & 0x1f);
        int x6 = x2 - ((seed + x2) * 665 - ((x | x5) ^ x5 & 0x37c));
        int x7 = x5 + (x6 + x5) * 619;
        // Operator precedence gives (rotateLeft(x4, 31) - (x6 - (x4 << (x7 & 31)))) ^ x7. The XOR
        // is applied last, to the whole difference.
        return Integer.rotateLeft(x4, 31) - (x6 - (x4 << (x7 & 0x1f))) ^ x7;
    }

    /**
     * Builds a new HashMixer5 on each call and runs the argument through its scrambleInt. The rest
     * of the result is derived from that scrambled value and seed.
     */
    public int mixWithHelper(int value) {
        int helperVal = new HashMixer5().scrambleInt(value);
        int x = seed ^ helperVal;
        int h = Integer.bitCount(x) ^ 0x1aa822f3;
        for (int i = 0; i < 3; i++) { int step = (seed + 447226611) * 41; x = step - 447226611 + (step - step); }
        // The scrambled value's low five bits set the shift, so helper outputs differing only
        // above bit 4 shift x by the same amount.
        int shifted = x ^ x << (helperVal & 0x1f);
        int y = 0x1aa822f3 ^ shifted - seed;
        int z = shifted >> (seed & 0x1f) ^ h << (seed & 0x1f);
        int w = z ^ (Integer.rotateLeft(h, h & 0x1f) ^ (h ^ z));
        for (int i = 0; i < 3; i++) {
            int sh = y & 0x1f;
            h += Integer.rotateRight(h, sh) - Integer.rotateRight(h, sh);
            // w is reduced three times by (h shifted by seed's low bits) XOR (w * y). y's low bits
            // set sh and do not change inside the loop.
            w -= h << (seed & 0x1f) ^ w * y;
        }
        // Precedence makes this rotateLeft(y, 23) ^ w ^ (h + (h + helperVal + (y - helperVal))).
        // The two helperVal terms cancel under wrapping addition, leaving 2h + y inside the
        // parentheses.
        return Integer.rotateLeft(y, 23) ^ w ^ h + (h + helperVal + (y - helperVal));
    }

    /**
     * Returns one int for each of the first 32 values, or an empty array for null. Each output
     * depends on all earlier values through mix, x0 and x1, so changing values[0] can change every
     * later output.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x0 = 447227170;
        int x1 = bits ^ 0x1aa82522;
        int L = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[L];
        for (int i = 0; i < L; i++) {
            int val = values[i];
            for (int j = 0; j < 4; j++) {
                // (x1 ^ x1) is zero, so the first branch is taken exactly when mix is zero or
                // positive. The branch choice can change between the four rounds only through the
                // else arm, which is the one that alters mix.
                if ((x1 ^ x1) <= mix) {
                    x0 ^= (Integer.reverse(mix) ^ x0) - (x0 ^ val);
                } else {
                    mix += ((x0 | seed) ^ x0 & 0x2bc) + Integer.rotateRight(x0, seed & 0x1f);
                }
            }
            int x6 = mix ^ Integer.rotateLeft(x1, val & 0x1f);
            x1 -= x0 - x1 - ((x6 | x0) ^ x6 & 0x52);
            mix = x6 + (val * x1 ^ x6 - x6);
            arr[i] = Integer.rotateLeft(x0, 10) - x1 ^ mix;
        }
        return arr;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into as many printable characters.
     * Each output is (6-bit value) + 32, so it lies between space (32) and underscore (95). For
     * example, a masked value of 33 becomes 'A'.
     */
    public String mixString(String s) {
        int x0 = seed; Integer.reverseBytes(x0); if (s == null) s = ""; int n = Math.min(s.length(), 64); StringBuilder sb = new StringBuilder(); int x2 = 447226410; for (int i = 0; i < n; i++) {
            // The test seed * x1 > x1 is evaluated with 32-bit overflow, so it depends on the
            // wrapped product, not the true one. The current character enters through ch * x1 on
            // one arm, or through the shift amount ch & 31 on the other.
            char ch = s.charAt(n - 1 - i); int x3 = Integer.rotateRight(x0, x0 & 0x1F) + x2 * x0; int x1 = x2 ^ x2 + x0; if (seed * x1 > x1) { x0 ^= (x1 + x3) * 155 ^ x3 * x1; x3 ^= ch * x1; } else { x1 = (x1 >> (ch & 0x1F)) + (x0 - x3); } int x4 = x1 + x1 ^ x3; x2 = x1 + x4; x0 -= x2 - x4 ^ x0 - x0; int v = (x4 ^ (Integer.rotateLeft(x2, 25) ^ x0)) & 0x3F; sb.append((char)(v + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one byte for each of the first 32 input bytes. seedLocal is XORed with seed, so two
     * callers can get separate streams from one instance. Only the low 8 bits of each mixed int
     * survive the cast back to byte.
     */
    public byte[] mixBytes(byte[] data, int seedLocal) {
        int x0 = seedLocal ^ seed; int bits = Integer.bitCount(x0); int x1 = 447227178; int x2 = bits ^ 0x1aa8252a;
        int L = data == null ? 0 : Math.min(data.length, 32); byte[] r = new byte[L];
        for (int i = 0; i < L; i++) {
            // sh comes from the sign-extended byte, so byte -1 gives sh = 31. t is chosen by (x3 *
            // x2) & 3: 0 uses bitCount(x1) ^ x2, 1 uses x3 - x1 plus a rotated x3, and 2 and 3 use
            // x3 - x1. x2 += x2 + x2 triples x2 on each step, wrapping modulo 2^32.
            byte by = data[i]; x1 += (x0 + seed) * 325 + seed * x1; int sh = by & 0x1F; int x3 = x0 ^ x2 + x0 - (x2 << sh); int t = x3 * x2 & 3; t = x3 + (t != 0 ? (t != 1 ? x3 - x1 : x3 - x1 + Integer.rotateRight(x3, sh)) : Integer.bitCount(x1) ^ x2); x2 += x2 + x2; x0 = t ^ ((by | x2) ^ x2 & 0x184) - (t - x1); int z = Integer.rotateLeft(x1, 21) ^ x0 ^ x2; r[i] = (byte) z;
        }
        return r;
    }

    /**
     * Like mixLongs, returns min(64, max(0, count)) packed longs, with count also folded into the
     * start state. Here the starting x3 comes from the bit count of seed ^ count rather than its
     * byte reversal.
     */
    public List<Long> mixLongSeq(int count) {
        int x1 = seed ^ count; int bits = Integer.bitCount(x1); int x2 = 447227103; int x3 = bits ^ 0x1aa824df;
        List<Long> res = new ArrayList<>(); int iter = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iter; i++) {
            int x5 = x2 + (Integer.rotateRight(x2, x1 & 0x1f) ^ x3 + x1);
            // Subtraction binds tighter than &, so this is (iter - 1 - i) & 31, a shift that
            // counts down. For example, with iter = 40, i = 0 gives 39 & 31 = 7 and i = 39 gives
            // 0.
            int shift = iter - 1 - i & 0x1f;
            x2 = Integer.rotateRight(x1, shift) + (x3 - x5);
            int x7 = x1 - ((x3 ^ x1) + (seed + x1) * 651);
            // The comparison picks between two updates. One sets x2 from x3 shifted by its own low
            // bits and rebuilds x1 from x7; the other makes x1 the product x3 * x2.
            if ((Integer.lowestOneBit(x2) ^ x7) <= x7) { x2 = x3 << (x3 & 0x1f); x1 = (x7 | x3) ^ x3 & 0x1b4; } else { x1 = x3 * x2; }
            x3 += Integer.rotateRight(x2, shift) - (Integer.reverseBytes(seed) ^ x3);
            res.add(Long.valueOf((long) (Integer.rotateLeft(x2, 21) - x3 ^ x1) << 32 ^ x2 & 0xffffffffL));
        }
        return res;
    }

    /**
     * Mixes two ints and seed into a state, adds small offsets to the absolute values of both
     * inputs, and returns their greatest common divisor XORed with the mixed state.
     */
    public long gcdMix(int first, int second) {
        int x2 = first ^ second ^ seed;
        int x3 = Integer.bitCount(x2) ^ 0x1aa823cc;
        // Three rounds. The comparison uses the wrapped product (x2 + x3) * 139, so the arm chosen
        // can differ from what the unwrapped values would suggest.
        for (int i = 0; i < 3; i++) { if ((x2 + x3) * 139 > x3) x2 ^= (x3 + seed) * 361 + (x2 - seed); else x2 += 109186 - 447226828 * x2; }
        int x4 = 447226828 - ((seed + x2) * 103 - (Integer.reverseBytes(x2) ^ 0x1aa823cc));
        // lowestOneBit(x2) ^ x2 clears the lowest set bit before taking the low two bits. For
        // example, x2 = 6 (binary 110) becomes 4, giving branch 0. Branches 1, 2 and 3 each
        // rewrite x4 differently, and branch 0 adjusts x3 instead.
        int branch = (Integer.lowestOneBit(x2) ^ x2) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    x4 = (x4 + x3) * 73 + (x2 + x2) * 827;
                } else {
                    x4 -= seed * x4;
                }
            } else {
                x4 = Integer.reverse(x4) ^ x3;
            }
        } else {
            x3 -= x4 - seed;
        }
        int x6 = x2 + ((x2 + x4) * 267 - ((seed | x4) ^ x4 & 0x1a6));
        int x7 = x4 ^ Integer.rotateRight(x6, x6 & 0x1f);
        // aa and bb are each at least 1, because both add 1 to a non-negative long plus a byte
        // from 0..255. This guarantees the Euclid loop ends with aa >= 1. Widening to long before
        // Math.abs keeps Integer.MIN_VALUE positive (2147483648). For example, aa = 13 and bb = 19
        // step through (19, 13), (13, 6), (6, 1), (1, 0) and yield 1.
        long aa = Math.abs((long) first) + (x6 & 0xff) + 1L; long bb = Math.abs((long) second) + (x7 & 0xff) + 1L; while (bb != 0) { long t = aa % bb; aa = bb; bb = t; }
        // The int on the right is sign-extended to long before the XOR. A negative mixed value
        // therefore sets all 32 high bits of the result.
        return aa ^ (x6 ^ Integer.rotateLeft(x7, 23) + x3);
    }

    /**
     * Produces min(64, max(0, count)) packed longs, with count XORed into the start. The index i
     * feeds x1 through (x0 + i) * 695 and feeds x2 through (x0 | i) and reverse(i).
     */
    public List<Long> mixLongList(int count) {
        int x0 = seed; x0 ^= count; int x1 = (0x1AA824F2 ^ Integer.bitCount(x0)); int x2 = 447227122;
        List<Long> list = new ArrayList<>(); int iter = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iter; i++) {
            // The first arm runs only when the wrapped (x1 + x0) * 67 equals x0. Otherwise x2
            // gains x0 rotated right by x2's low bits.
            if ((x1 + x0) * 0x43 == x0) { x0 ^= x1 - x2; } else { x2 += Integer.rotateRight(x0, x2 & 0x1F); }
            x1 = x1 - (x2 ^ seed ^ x0 - x1) + (x0 + i) * 695; x2 = (x2 ^ (Integer.reverse(seed) ^ x1)) + (((x0 | i) ^ x0 & 0xF1) + (Integer.reverse(i) ^ x0));
            list.add(Long.valueOf((long) (Integer.rotateLeft(x2, 23) - x1 ^ x0) << 32 ^ x2 & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Cuts the first 64 characters of s, read from last to first, into pieces. A cut is made after
     * a character when the low two bits of (rotateLeft(x0, 5) + x1) ^ mix are zero. Null or empty
     * input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int mix = seed; int reversed = Integer.reverse(mix); int x0 = 447226616; int x1 = reversed ^ 0x1aa822f8; if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Branch 0 changes x1 and leaves mix alone. Branches 1 and 2 or 3 XOR a
            // character-dependent delta into mix; branch 2 or 3 first overwrites mix from x0 and
            // x1.
            int branch = ((x1 | mix) ^ x1 & 0x3de) & 3;
            if (branch != 0) { int delta; if (branch != 1) { mix = (x0 | x1) ^ x0 & 0x2f6; delta = x0 - ch; } else { delta = mix + x0 - (x0 + ch); } mix ^= delta; } else { x1 -= x0 - mix ^ (Integer.reverse(seed) ^ mix); }
            // y is rebuilt for each character from the just-updated state. The loop below then
            // subtracts y[k] * x0 plus a shifted x1 from mix three times, once per entry.
            int[] y = new int[3]; int shift = x1 & 0x1f; x0 += Integer.rotateRight(x1, shift); int x5 = mix + (x0 * x1 - Integer.rotateRight(x0, x0 & 0x1f)); mix = x5 + x5 * x1; y[0] = Integer.rotateRight(x1, shift); y[1] = (mix | x0) ^ mix & 0xf6; y[2] = mix + x1;
            for (int k = 0; k < 3; k++) { mix -= y[k] * x0 + (x1 << (mix & 0x1f)); }
            cur.append(ch); if (((Integer.rotateLeft(x0, 5) + x1 ^ mix) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()]; parts.toArray(out); return out;
    }

    /**
     * Encodes the first 64 characters, in reading order, into printable characters between 32 and
     * 95, one output character per input character. Each character sets its own shift amount (ch &
     * 31) and also enters through its bit reversal.
     */
    public String encodeText(String s) {
        int mix = seed; int x0 = Integer.reverse(mix) ^ 0x1AA8237C; if (s == null) s = ""; int n = Math.min(s.length(), 64); StringBuilder sb = new StringBuilder();
        // The arm is chosen by whether x0 * ch differs from ch after wrapping. With ch = 0 the
        // product equals ch, so a NUL character always takes the else arm.
        for (int i = 0; i < n; i++) { char ch = s.charAt(i); int x2 = seed * 447226748; int sh = ch & 0x1F; int x4 = x2 - (x0 << sh); x0 = x4 + (x4 + ch ^ (Integer.reverse(ch) ^ mix)); int x5 = mix ^ Integer.bitCount(447226748) ^ (x0 ^ mix); int x6 = x5 + (447226748 * seed ^ (x0 ^ x5)); if (x0 * ch != ch) { x0 = (x0 >>> (seed & 0x1F)) + x0 * x6; mix = Integer.rotateRight(x0, sh); } else mix = x6 + (ch + x0 - (Integer.bitCount(x0) ^ x0)); char enc = (char) (((Integer.rotateLeft(447226748, 15) ^ mix ^ x0) & 0x3F) + 32); sb.append(enc); }
        return sb.toString();
    }

    /**
     * Rescales up to 32 doubles. Each result is value * (k + 1) / (|x1| + 1), where k is a 7-bit
     * value from the state. For example, value 3.0 with k = 5 and x1 = 11 gives 3.0 * 6 / 12 =
     * 1.5.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed; int reversed = Integer.reverse(mix); int x0 = 447227128; int x1 = reversed ^ 0x1AA824F8; int L = values == null ? 0 : Math.min(values.length, 32); double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            // Only the low 32 bits of each double's bit pattern feed the state. The denominator is
            // at least 1.0, so it never divides by zero. Converting x1 to double before Math.abs
            // keeps Integer.MIN_VALUE positive. NaN or infinite input passes through the
            // multiplication unchanged in kind.
            int x4 = (int) Double.doubleToLongBits(values[i]) * x0 + (x0 >> (seed & 0x1f)); x0 = x4 + ((x4 + mix) * 99 ^ (Integer.lowestOneBit(x1) ^ mix)) - ((Integer.reverseBytes(seed) ^ x1) - (x1 >>> (mix & 0x1f))); for (int k = 0; k < 3; k++) { x0 += (x0 + x0) * 761; mix += x0 * mix - Integer.rotateLeft(x0, x0 & 0x1f); } x1 = mix - x1 ^ (seed + x0) * 807; out[i] = values[i] * (((Integer.rotateLeft(x0, 29) - x1 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) x1) + 1.0); }
        return out;
    }

    /**
     * Produces one printable character, between 32 and 95, for each of the first 64 positions of
     * s. The state is advanced once per position and read in order from the front.
     */
    public String scrambleText(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x0 = 447226812;
        int x1 = reversed ^ 0x1aa823bc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            Integer.rotateRight(x1, x0 & 0x1f);
            Integer.rotateRight(x1, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                x0 += seed * x0 + (Integer.lowestOneBit(mix) ^ mix);
            }
            int rounds = 3;
            int x5 = x1 ^ ((x0 | x0) ^ x0 & 0x2ae);
            x1 = x5 - (x5 * x0 ^ mix + x5);
            // Three rounds, for rounds = 3, 2 and 1. Each round rotates x1 by mix's low bits and
            // then folds the new x1 into mix, so the two registers alternate in driving each
            // other.
            do {
                x1 -= Integer.rotateRight(x1, mix & 0x1f);
                mix += (seed | x1) ^ x1 & 0x18b ^ x1 - x1;
            } while (--rounds > 0);
            mix -= x1 + x1 - Integer.rotateLeft(x0, x0 & 0x1f);
            sb.append((char) (((Integer.rotateLeft(x0, 1) ^ mix ^ x1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 characters over six counters. Each character adds 1 to 4 to the counter
     * selected by ((rotateLeft(x0, 18) - x4) ^ mix) with the sign bit cleared, then taken modulo
     * 6.
     */
    public int[] sixBuckets(String s) {
        int mix = seed;
        Integer.reverse(mix);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[6];
        int x0 = 447226554;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x2 = Integer.reverseBytes(x0) ^ x0;
            x0 = x0 + Integer.rotateRight(x0, mix & 0x1f) - Integer.rotateLeft(x2, seed & 0x1f);
            int x3 = x2 + (Integer.reverseBytes(ch) ^ mix ^ (mix + x0) * 241);
            int x4 = x3 + ((mix + x3) * 15 ^ (seed + x0) * 763);
            // Two passes, for k = 1 then 0. Each pass either reshapes x4 or pulls x0 down,
            // depending on whether the wrapped product mix * x0 is at least k.
            for (int k = 1; k >= 0; k--) {
                if (mix * x0 >= k) {
                    x4 = Integer.rotateLeft(x4, seed & 0x1f) + x0 * x0;
                } else {
                    x0 -= Integer.rotateRight(x0, seed & 0x1f) - (mix + k) * 265;
                }
            }
            cnt[((Integer.rotateLeft(x0, 18) - x4 ^ mix) & 0x7fffffff) % 6] += (x4 & 3) + 1;
        }
        return cnt;
    }

    /**
     * Sorts up to 32 values into buckets numbered 0..13 and returns a map from bucket to its
     * entries. The LinkedHashMap keeps buckets in the order each first received an entry. Entries
     * are stored as v ^ x1 using the x1 current at that step, not as the raw values. Equal inputs
     * may land in different buckets, because the state moves on between them.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x0 = 447227175;
        int x1 = reversed ^ 0x1aa82527;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(x1, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // XORing mix into x0 twice cancels, so x0 is unchanged by this loop. x0 first
                // changes at the x0 += x5 + x6 step.
                x0 ^= mix;
            }
            int x5 = mix ^ ((x0 | v) ^ x0 & 0x3ce) + (x1 + mix) ^ Integer.reverseBytes(v);
            int x6 = x1 + v;
            x0 += x5 + x6;
            int x7 = x1 + x0 ^ x6 * 229;
            mix = x7 + (x0 ^ x1 ^ ((x7 | x1) ^ x7 & 0x135));
            // With the sign bit cleared, % 14 keeps the bucket in 0..13. For example, a mixed
            // value of -1 becomes 2147483647, giving bucket 1.
            int bucket = ((Integer.rotateLeft(x0, 22) + x1 ^ mix) & 0x7fffffff) % 14;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(v ^ x1));
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters, in reading order, into printable characters between 32 and
     * 95. The character enters only at the final x1 update, through (ch | x3) and the masked XOR.
     */
    public String foldText(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x0 = 447227027;
        int x1 = reversed ^ 0x1aa82493;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The shift uses x0's low five bits, and the comparison is signed. Any x1 shifted into
            // the sign bit therefore counts as below 4 and takes the first branch.
            if (x1 << (x0 & 0x1f) < 4) {
                x1 = x0 + mix + ((seed ^ mix) - (x1 + x0));
            } else {
                mix ^= (x0 + x0) * 795;
            }
            x0 += (x0 | seed) ^ x0 & 0x23b;
            mix = mix - (x1 - seed) ^ x0 >>> (seed & 0x1f);
            int x3 = x1 - (x0 >>> (seed & 0x1f));
            x1 = x3 ^ ((ch | x3) ^ x3 & 0x53 ^ x3 - x0);
            sb.append((char) (((Integer.rotateLeft(x0, 10) - x1 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one mixed int for each of the first 32 values, or an empty array for null. The
     * element's low five bits set how far x1 is shifted, so v and v + 32 shift by the same amount.
     */
    public int[] scrambleInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x0 = 447226822;
        int x1 = reversed ^ 0x1aa823c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // mix ^ (mix ^ x1) equals x1, so mix simply takes x1's value here.
            mix ^= mix ^ x1;
            x0 += (x1 + x0) * 37;
            int x5 = x1 << (v & 0x1f);
            x1 = x5 + ((x0 << (x5 & 0x1f)) + mix * x0);
            int k = 4;
            // Four rounds, for k = 4 down to 1. When x1 + mix is below k, x0 loses a masked mix of
            // x1 and mix; otherwise x0 gains itself shifted right by k plus its top bit XOR mix.
            do {
                if (x1 + mix < k) {
                    x0 -= (x1 | mix) ^ x1 & 0x2e8;
                } else {
                    x0 += (x0 >>> (k & 0x1f)) + (Integer.highestOneBit(x0) ^ mix);
                }
            } while (--k > 0);
            out[i] = Integer.rotateLeft(x0, 9) ^ mix ^ x1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces. A cut follows a
     * character when the low two bits of (rotateLeft(x0, 10) - x1) ^ mix are zero. The character
     * itself does not feed the state, only the cut decisions.
     */
    public String[] splitSegments(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x0 = 447226761;
        int x1 = reversed ^ 0x1aa82389;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            mix += (x1 | mix) ^ x1 & 0x31f;
            int x3 = x1 ^ x1 * x1 + Integer.rotateRight(x1, mix & 0x1f);
            // The comparison x3 - x0 < mix uses wrapped subtraction. When it holds, x0 is replaced
            // by x0 ^ (seed + x0) and mix is folded into x3.
            if (x3 - x0 < mix) {
                x0 ^= seed + x0;
                x3 ^= mix;
            } else {
                x0 -= mix - mix;
            }
            x1 = x3 ^ (x3 + mix ^ mix - x3);
            cur.append(ch);
            if (((Integer.rotateLeft(x0, 10) - x1 ^ mix) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()]; parts.toArray(out); return out;
    }

    /**
     * Combines two ints with seed into one int. first is also byte-reversed into the result and
     * sets the rotation applied to x2, so the two arguments play different roles.
     */
    public int combineInts(int first, int second) {
        int x2 = second ^ first ^ seed;
        int x3 = Integer.bitCount(x2) ^ 0x1aa82400;
        int x4 = (0x1aa82400 ^ (Integer.highestOneBit(x3) ^ x3) ^ x3 >> (seed & 0x1f)) + Integer.rotateRight(x2, first & 0x1f);
        if ((x2 ^ x2) < 7) {
            Integer.rotateRight(x3, x3 & 0x1f);
        } else {
            x4 -= x4 - x4;
        }
        // Precedence gives reverseBytes(first) ^ x3 ^ (rotateLeft(x4, 30) - x3). The subtraction
        // is applied before both XORs.
        return Integer.reverseBytes(first) ^ x3 ^ Integer.rotateLeft(x4, 30) - x3;
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, under a key XORed with seed.
     * Different keys start x1 and x3 from different values for the same text.
     */
    public int hashWithKey(String s, int key) {
        int x1 = key ^ seed;
        int reversed = Integer.reverse(x1);
        int x2 = 447227193;
        int x3 = reversed ^ 0x1aa82539;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            x2 ^= seed;
            // Four rounds, for k = 3 down to 0. lowestOneBit(k) gives 1, 2, 1 and 0 in turn, so
            // only the masked term differs between rounds.
            for (int k = 3; k >= 0; k--) {
                int x7 = (x1 + x2) * 455;
                x1 = x7 - ((Integer.lowestOneBit(k) ^ x7) + ((x2 | x2) ^ x2 & 0xba));
            }
            // The character enters through x3 * ch and through ch + x2. The product is scaled by
            // 803, and the final XOR brings in x2's bit reversal.
            x1 = (x1 + x3 * ch + x3) * 803 - (ch + x2) ^ (Integer.reverse(x2) ^ x2);
        }
        return Integer.rotateLeft(x2, 20) + x3 ^ x1;
    }

    /**
     * Digests up to 16 rows of up to 16 cells each into one packed long. Null rows are skipped,
     * and each row uses its own length, so ragged grids are accepted.
     */
    public long digestGrid(int[][] grid) {
        int mix = seed;
        int x0 = Integer.reverseBytes(mix) ^ 0x1aa82531;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are visited from the right end of the row's capped prefix. For a row
                    // of 20 cells, that is index 15 down to 0.
                    int v = grid[r][cols - 1 - c];
                    int x5 = 447227185 - mix;
                    // A constant comparison with x0's bit reversal picks the term added to x5. One
                    // arm shifts the constant right by the cell's low five bits, the other rotates
                    // x0 by x5's low bits.
                    mix = x5 + ((Integer.reverse(x0) ^ 0x1aa82531) <= 447227185
                            ? (x0 ^ Integer.rotateLeft(x0, seed & 0x1f) ^ 0x1aa82531) + (447227185 >>> (v & 0x1f))
                            : Integer.rotateLeft(x0, x5 & 0x1f));
                    // x0 is set to the same constant after each cell. From the second cell on,
                    // only mix carries state between cells.
                    x0 = Integer.rotateRight(447227185, 17);
                }
            }
        }
        return (long) (Integer.rotateLeft(447227185, 13) + x0 ^ mix) << 32 ^ 447227185 & 0xffffffffL;
    }

    /**
     * Rescales up to 32 doubles as value * (k + 1) / (|x1| + 1), with k a 7-bit state value and
     * the denominator at least 1. The low 32 bits of each double's bit pattern enter through x4.
     */
    public double[] weightDoubles(double[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x0 = 447226510;
        int x1 = bits ^ 0x1aa8228e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] y = new int[2];
            int x4 = (int) Double.doubleToLongBits(values[i]);
            int x5 = mix + (x0 << (seed & 0x1f));
            int x6 = x5 + (Integer.reverseBytes(x5) ^ x5 ^ ((x1 | x5) ^ x1 & 0x377))
                    - (Integer.highestOneBit(seed) ^ x1);
            y[0] = x6 + x1;
            y[1] = (x0 | x4) ^ x0 & 0x23d;
            for (int k = 0; k < 2; k++) {
                // (x6 ^ x6) is zero, so x0 gains just the masked mix of y[0] and then of y[1].
                x0 += ((y[k] | x1) ^ x1 & 0x101) - (x6 ^ x6);
            }
            mix = x6 - (x4 + x6 ^ (x0 ^ x4));
            x1 ^= mix - mix + (x0 ^ x1);
            out[i] = values[i] * (((Integer.rotateLeft(x0, 3) ^ mix ^ x1) & 0x7f) + 1.0) / (Math.abs((double) x1) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 values into ints and returns them sorted, ascending by default or descending
     * when asked. The sort drops the link between each output and its input position.
     */
    public int[] mixSortedInsertion(int[] values, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x0 = 447227072;
        int x1 = bits ^ 0x1aa824c0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x5 = x1 - Integer.rotateRight(x1, values[i] & 0x1f);
            if (x5 * x0 < x5) {
                x5 += Integer.rotateLeft(mix, seed & 0x1f) - (x5 - x0);
            } else {
                mix ^= (x5 + x0) * 505;
            }
            int x6 = mix ^ x0;
            x1 = Integer.rotateRight(mix, x5 & 0x1f) + x6;
            int x7 = mix ^ mix - mix;
            // The low two bits of the masked x7, taken with seed, pick one of four updates. Branch
            // 0 rebuilds x7 from a rotated x1, branch 1 adds to x7, and branches 2 and 3 rewrite
            // x0.
            int branch = ((x7 | seed) ^ x7 & 0x38a) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            int shift = x0 & 0x1f;
                            x0 ^= Integer.rotateLeft(x7, shift) - (x0 << shift);
                        } else {
                            x0 ^= x1 - seed;
                        }
                    } else {
                        x0 ^= x7 * x1 - (seed + x7) * 411;
                    }
                } else {
                    x7 += (x0 << (x0 & 0x1f)) + (x0 + x1) * 339;
                }
            } else {
                x7 = Integer.rotateLeft(x1, x7 & 0x1f);
            }
            mix = x7 + (seed ^ x1);
            out[i] = Integer.rotateLeft(x0, 8) ^ mix ^ x1;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            // Each element shifts larger earlier ones (or smaller ones, for descending) right and
            // then drops into the gap. Equal values keep their relative order. For example, [3, 1,
            // 2] ascending becomes [1, 2, 3].
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Blends two ints with seed into one int. The equality test on bitCount(x6) ^ x7 decides
     * whether x4 and x6 are reworked or x7 absorbs a shifted x6.
     */
    public int blendInts(int first, int second) {
        int x2 = second ^ first ^ seed;
        int x3 = Integer.reverse(x2) ^ 0x1aa823db;
        int x4 = x2 - (x3 - first + ((0x1aa823db | x3) ^ 0x1c1));
        int x5 = (x4 + first) * 655;
        int x6 = x5 - ((Integer.highestOneBit(x3) ^ x5) - (x5 ^ x4));
        int x7 = Integer.rotateRight(x3, x4 & 0x1f) + Integer.rotateLeft(x6, x3 & 0x1f);
        if ((Integer.bitCount(x6) ^ x7) == x4) {
            x4 ^= (Integer.highestOneBit(first) ^ x7) - (first + x7) * 751;
            x6 -= seed ^ x4;
        } else {
            x7 += x6 << (x7 & 0x1f);
        }
        int x8 = seed + x7 ^ x7 + x6;
        int k = 2;
        // Two passes, for k = 2 and 1. Each adds a rotated x4 into x8 and then reshapes x4.
        do {
            x8 += Integer.rotateRight(x4, x6 & 0x1f);
            x4 ^= Integer.highestOneBit(x4) ^ x4 ^ ((x4 | x4) ^ x4 & 0x73);
        } while (--k > 0);
        return x4 ^ Integer.rotateLeft(x6, 8) + x8;
    }

    /**
     * Folds up to 32 elements into a packed long. The high word is (rotateLeft(x0, 25) + x1) ^ mix
     * and the low word is x0.
     */
    public long foldLongs(long[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x0 = 447226690;
        int x1 = reversed ^ 0x1aa82342;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v64 = arr[i];
            int x4 = Integer.reverse(mix) ^ mix;
            x1 -= x4 + x4;
            int shift = x1 & 0x1f;
            // The right shift of x1 is signed, so a negative x1 contributes ones from the top.
            int x6 = Integer.rotateRight(mix, shift) - (x1 >> (mix & 0x1f));
            for (int k = 0; k < 2; k++) {
                // mix takes the first arm only when (mix | mix) ^ (mix & 0x4c) equals 8. Otherwise
                // mix is reduced by x6 - seed, and this happens on both passes.
                if (((mix | mix) ^ mix & 0x4c) == 8) {
                    mix += (x6 + x6) * 285;
                } else {
                    mix -= x6 - seed;
                }
            }
            x0 = (mix >> shift) - (mix + mix) ^ x6;
        }
        return (long) (Integer.rotateLeft(x0, 25) + x1 ^ mix) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces. A cut happens after a
     * character when bit 1 of rotateLeft(x0, 12) ^ mix ^ x1 is clear.
     */
    public String[] splitPieces(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x0 = 447227178;
        int x1 = reversed ^ 0x1aa8252a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // y holds four snapshots taken before x0 moves. Each pass of the loop below adds (y[k]
            // ^ x1) to x0; the (x0 ^ x0) term is zero.
            int[] y = new int[4];
            y[0] = x0 - seed;
            y[1] = seed * x0;
            y[2] = Integer.highestOneBit(x0) ^ x0;
            y[3] = x1 + x0;
            for (int k = 0; k < 4; k++) {
                x0 += (y[k] ^ x1) + (x0 ^ x0);
            }
            mix += x1 + x0 - ((x0 | ch) ^ x0 & 0x1bd);
            int x3 = x1 + (x0 + mix) * 499;
            x1 = x3 - (mix * ch + (x0 + x3));
            int x4 = (Integer.reverseBytes(mix) ^ x0) - (x0 ^ Integer.reverse(ch));
            x0 = ((x1 | ch) ^ x1 & 0x163) + (x4 >> (x4 & 0x1f)) ^ x4;
            cur.append(ch);
            if (((Integer.rotateLeft(x0, 12) ^ mix ^ x1) & 2) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()]; parts.toArray(out); return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over five counters. Each character
     * adds 1 to 4 to one counter. The index is ((rotateLeft(x0, 31) ^ mix ^ x1) with the sign bit
     * cleared) % 5.
     */
    public int[] fiveBuckets(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x0 = 447226573;
        int x1 = reversed ^ 0x1aa822cd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x3 = (seed + mix) * 587 - x0 * mix;
            Integer.rotateRight(mix, ch & 0x1f);
            mix = x1 - mix * mix + ch;
            x1 = Integer.rotateRight(x3, mix & 0x1f);
            // ch * mix is compared with x1 under 32-bit wrap. The first arm sets x0 to x3 + x1 *
            // x3 and pulls x1 down; the second sets x0 to -x3 (x3 - 2 * x3).
            if (ch * mix > x1) {
                x0 = x3 + x1 * x3;
                x1 -= seed ^ x1;
            } else {
                x0 = x3 - (x3 + x3);
            }
            cnt[((Integer.rotateLeft(x0, 31) ^ mix ^ x1) & 0x7fffffff) % 5] += (x1 & 3) + 1;
        }
        return cnt;
    }

    /**
     * Maps one int to another through a single branch chosen by the low two bits of (x1 + x4) *
     * 877. Branches 2 and 3 share the same update of x1.
     */
    public int foldInt(int value) {
        int x1 = seed ^ value;
        int reversed = Integer.reverseBytes(x1);
        int x2 = 447226649;
        int x3 = (reversed ^ 0x1aa82319) - (value ^ 0x1aa82319);
        int x4 = x3 + ((447226649 + x1) * 43 + x3 * x3);
        int branch = (x1 + x4) * 877 & 3;
        if (branch != 0) {
            if (branch != 1) {
                // This is a signed shift, so x1 >> 25 lies in -64..63 and adds only a small amount
                // to x1.
                x1 += x1 >> 25;
            } else {
                x2 = x4 + seed;
            }
        } else {
            x1 -= (Integer.bitCount(447226649) ^ x1) - Integer.rotateRight(x1, x4 & 0x1f);
        }
        return Integer.rotateLeft(((x2 | x1) ^ x2 & 0x3a8) + (seed + x2) ^ x2, 13) ^ x1 ^ x4;
    }

    /**
     * Folds up to 16 by 16 cells, row by row from the left, into a packed long. Null rows are
     * skipped. The high word is (rotateLeft(x0, 26) - x1) ^ mix and the low word is x0.
     */
    public long foldGrid(int[][] grid) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x0 = 447226588;
        int x1 = bits ^ 0x1aa822dc;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    x0 += Integer.rotateRight(mix, x0 & 0x1f);
                    // The first arm runs unless the wrapped (x1 + seed) * 241 equals x1. It XORs
                    // x1's bit reversal into mix and then subtracts a rotated mix from x1.
                    if ((x1 + seed) * 241 != x1) {
                        mix ^= Integer.reverse(x1);
                        x1 -= Integer.rotateRight(mix, x1 & 0x1f);
                    } else {
                        x0 += seed * x0 ^ ((x1 | x0) ^ x1 & 0x2c5);
                    }
                    x1 = x1 * x1 ^ (x0 ^ mix);
                    mix += seed ^ x0;
                }
            }
        }
        return (long) (Integer.rotateLeft(x0, 26) - x1 ^ mix) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, mixed with a key XORed with seed.
     * Each byte's low 8 bits come from (rotateLeft(x2, 1) + x3) ^ x1.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x1 = key ^ seed;
        int reversed = Integer.reverse(x1);
        int x2 = 447226993;
        int x3 = reversed ^ 0x1aa82471;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is widened with sign before highestOneBit. So 5 gives 4, 0 gives 0, and any
            // negative byte gives Integer.MIN_VALUE; only the top set bit of the byte reaches x6.
            int x6 = x2 ^ (Integer.highestOneBit(data[i]) ^ x2 ^ x3 * x2);
            for (int k = 0; k < 2; k++) {
                if (((x1 | x1) ^ x1 & 0x38c) >= 31) {
                    x6 ^= (x3 | x3) ^ x3 & 0x7b;
                } else {
                    x1 -= (x3 | x6) ^ x3 & 0x9e ^ Integer.rotateRight(x6, x3 & 0x1f);
                }
            }
            int x7 = x6 - (x1 ^ seed);
            x3 = x1 + seed;
            x2 = x7 ^ (x1 * x7 ^ ((x7 | seed) ^ x7 & 0x3a2));
            // x2 - seed <= x3 uses wrapped subtraction. One arm reduces x3 and folds a shifted x3
            // into x1; the other recomputes x1 from x3 and x2.
            if (x2 - seed <= x3) {
                x3 -= Integer.rotateLeft(x2, seed & 0x1f) + (x3 - x3);
                x1 ^= x3 << (seed & 0x1f);
            } else {
                x1 = x3 - x2 - (x2 + x2) * 543;
            }
            out[i] = (byte) (Integer.rotateLeft(x2, 1) + x3 ^ x1);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in reading order, into a list of pieces. A cut happens after a
     * character when bit 0 of (rotateLeft(x0, 9) - x1) ^ mix is clear. The returned list is the
     * working ArrayList, so callers may add to it.
     */
    public List<String> splitToList(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x0 = 447226560;
        int x1 = reversed ^ 0x1aa822c0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x3 = ((x0 | x1) ^ x0 & 0x232) - Integer.rotateLeft(mix, mix & 0x1f);
            int x4 = (Integer.reverseBytes(x0) ^ x1) - (x1 - ch) ^ x0;
            int k = 3;
            do {
                // x1 ^= x1 + x1 XORs x1 with its own double. This runs three times, while x3 is
                // reduced by x4 times 3, 2 and 1 in turn.
                x1 ^= x1 + x1;
                x3 -= x4 * k;
            } while (--k > 0);
            int x6;
            // The arm depends on whether x4 - ch is at most 25, a signed test under wrap. The
            // first arm also rewrites x4 before x6 is formed.
            if (x4 - ch <= 25) {
                x4 -= x4 * ch + (x4 ^ x1);
                x6 = x1 + (x1 - x3 + Integer.rotateLeft(x1, x4 & 0x1f));
            } else {
                x6 = x1 ^ (x4 >>> (seed & 0x1f)) + x1 * x3;
            }
            x1 = (x6 | x3) ^ x3 & 0xc1;
            x0 = ((seed | x3) ^ x3 & 0x175) + (x1 - x3) + x4;
            mix = (x3 >> (x0 & 0x1f)) + x3;
            cur.append(ch);
            if (((Integer.rotateLeft(x0, 9) - x1 ^ mix) & 1) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes two ints with seed and returns the GCD of two offset absolute values, XORed with the
     * mixed state. Both operands are at least 1, so the Euclid loop ends.
     */
    public long gcdBlend(int first, int second) {
        int x2 = first ^ second ^ seed;
        int x3 = Integer.reverse(x2) ^ 0x1aa823a7;
        int rotated = Integer.rotateLeft(447226791, x2 & 0x1f);
        int x4 = 447226791 - (447226791 + x3);
        int x5 = x4 - (((rotated | x4) ^ rotated & 0x1f6) - x4 * x4);
        int x6 = x3 + ((x3 >>> (first & 0x1f)) - (x3 - first));
        int x7 = x5 ^ (x5 + x5) * 811;
        int k = 4;
        do {
            // Four rounds, for k = 4 down to 1. While seed ^ x7 is at least k, x6 is recomputed
            // from x7; otherwise x7 is stirred with rotated.
            if ((seed ^ x7) >= k) {
                x6 = x7 >> (x6 & 0x1f) ^ (Integer.reverseBytes(x7) ^ x7);
            } else {
                x7 += rotated ^ x7 ^ rotated - x7;
            }
        } while (--k > 0);
        long aa = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long bb = Math.abs((long) second) + (x7 & 0xff) + 1L;
        while (bb != 0) { long t = aa % bb; aa = bb; bb = t; }
        // The int expression is sign-extended before the XOR, so a negative value flips the high
        // 32 bits of the GCD.
        return aa ^ (rotated ^ Integer.rotateLeft(x7, 6) ^ x6);
    }

    /**
     * Folds up to 16 by 16 cells, row by row from the left, into a packed long. Null rows are
     * skipped. After each cell, x1 holds x0 - seed.
     */
    public long reduceGrid(int[][] grid) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x0 = 447226324;
        int x1 = bits ^ 0x1aa821d4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int x6 = x0 + (mix - v);
                    int x7 = x6 + (x6 >>> (seed & 0x1f));
                    int x8 = x7 - (v + x7) * 727;
                    // (x8 ^ x8) is zero, so mix is reduced here by the masked mix of x1 and seed.
                    mix ^= (x8 ^ x8) - ((x1 | seed) ^ x1 & 0x10a);
                    x0 = x8 - (seed * x8 - (x8 << 1));
                    for (int k = 0; k < 3; k++) {
                        x1 = x0 - seed;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(x0, 2) + x1 ^ mix) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Returns running totals over the first 32 positions. out[i] equals out[i - 1] plus that
     * step's 64-bit term. Long addition wraps on overflow, so a total can turn negative.
     */
    public long[] accumulateInts(int[] values) {
        int mix = seed;
        int x0 = 0x1aa8238a ^ Integer.reverseBytes(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x4 = mix - seed;
            int x5 = x4 - ((seed | mix) ^ mix & 0x1b2 ^ (x4 + mix) * 211);
            int k = 3;
            do {
                if (mix - x0 < k) {
                    x0 -= x5 + x5 - ((seed | x0) ^ x0 & 0xfb);
                } else {
                    mix = (Integer.highestOneBit(k) ^ x0) - (x5 >> (seed & 0x1f));
                }
            } while (--k > 0);
            mix -= Integer.reverseBytes(x0) ^ mix;
            // The term packs (rotateLeft(x5, 8) - x0) ^ mix in the high half and x5 in the low
            // half. Masking x5 keeps a negative x5 from sign-extending over the high half.
            total += x5 & 0xffffffffL ^ (long) (Integer.rotateLeft(x5, 8) - x0 ^ mix) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 positions into a packed long. The high word is (rotateLeft(x0, 26) - x1) ^
     * mix and the low word is x0.
     */
    public long reduceLongs(long[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x0 = 447226592;
        int x1 = bits ^ 0x1aa822e0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v64 = arr[i];
            int x4 = x0 + (x1 ^ x1) - (mix + seed);
            // The else arm runs only when x4 equals mix. Since rotateRight(x1, 0) is x1, that arm
            // then adds the masked x4 and subtracts x1 from x1.
            if ((x4 ^ mix) != 0) {
                mix -= (seed | mix) ^ mix & 0x39a;
            } else {
                x1 += ((x4 | x4) ^ x4 & 0x43) - Integer.rotateRight(x1, 0);
            }
            x0 = x4 - (Integer.rotateRight(mix, seed & 0x1f) - ((x1 | mix) ^ x1 & 0x373));
        }
        return (long) (Integer.rotateLeft(x0, 26) - x1 ^ mix) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed once, without loops, then takes the GCD of |first| + low byte of x3
     * + 1 and |second| + low byte of x5 + 1. The GCD is returned XORed with a sign-extended state
     * value.
     */
    public long gcdFold(int first, int second) {
        int x2 = Integer.reverseBytes(first ^ second ^ seed) ^ 0x1aa821f0;
        int x3 = x2 - seed;
        int x4 = x2 ^ ((0x1aa821f0 | x2) ^ 0xe0);
        int x5 = (x4 | x3) ^ x4 & 0x80;
        int x6 = (x4 ^ Integer.rotateRight(x5, x4 & 0x1f)) + (x3 - x5);
        long aa = Math.abs((long) first) + (x3 & 0xff) + 1L;
        long bb = Math.abs((long) second) + (x5 & 0xff) + 1L;
        while (bb != 0) { long t = aa % bb; aa = bb; bb = t; }
        return aa ^ (x3 ^ Integer.rotateLeft(x5, 4) - x6);
    }

    /**
     * Folds up to 16 by 16 cells, row by row from the left, into a packed long. Null rows are
     * skipped. Each cell's low five bits can set a rotation, and its lowest set bit feeds x1.
     */
    public long hashGrid(int[][] grid) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x0 = 447226988;
        int x1 = reversed ^ 0x1aa8246c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    x0 -= Integer.rotateRight(x1, seed & 0x1f) ^ (Integer.highestOneBit(mix) ^ mix);
                    mix ^= (mix + x1) * 587 + mix * mix;
                    // The low two bits of (seed + x0) * 733 pick the update. 0 rotates x1 by the
                    // cell, 1 subtracts the cell-mixed x1 and double mix from mix, and 2 and 3
                    // reduce x1.
                    int branch = (seed + x0) * 733 & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            x1 -= (x0 + mix) * 533;
                        } else {
                            mix -= (x1 ^ v) + (mix + mix);
                        }
                    } else {
                        x1 = Integer.rotateRight(x1, v & 0x1f) + (Integer.highestOneBit(x0) ^ mix);
                    }
                    int x7 = (seed | x0) ^ x0 & 0x16e;
                    x1 += Integer.lowestOneBit(v) ^ mix ^ x7;
                }
            }
        }
        return (long) (Integer.rotateLeft(x0, 12) ^ mix ^ x1) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces. A cut happens only when
     * bits 0 and 2 of rotateLeft(x0, 19) ^ mix ^ x1 are both clear.
     */
    public String[] splitTokens(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x0 = 447226309;
        int x1 = reversed ^ 0x1aa821c5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x3 = x1 - (x0 ^ mix);
            x1 = x3 - (mix + x3);
            for (int k = 0; k < 2; k++) {
                // Two passes. While the masked mix is below mix, x1 absorbs x0, mix and the
                // character; otherwise mix loses a copy of itself rotated by k (0, then 1).
                if (((mix | mix) ^ mix & 0x140) < mix) {
                    x1 += (x0 ^ x1) + (mix + ch);
                } else {
                    mix -= Integer.rotateLeft(mix, k & 0x1f);
                }
            }
            x0 = Integer.rotateRight(x1, x0 & 0x1f) ^ mix * x1;
            cur.append(ch);
            if (((Integer.rotateLeft(x0, 19) ^ mix ^ x1) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()]; parts.toArray(out); return out;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into printable characters between
     * 32 and 95. The low two bits of x0 ^ mix pick one of four updates before the character is
     * mixed in.
     */
    public String churnText(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x0 = 447226330;
        int x1 = bits ^ 0x1aa821da;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x3 = x0 ^ mix;
            int branch = x3 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x0 ^= (seed | x0) ^ x0 & 0x2b0 ^ x0 >> (ch & 0x1f);
                    } else {
                        x0 += (x1 + x0) * 589;
                    }
                } else {
                    mix = x0 - x1;
                }
            } else {
                mix -= x0 + mix + x3;
            }
            int x5 = x1 + (seed * mix + mix * ch);
            // The character's low five bits set the rotation, so characters 32 apart rotate x5 by
            // the same amount; the full character still enters through mix * ch.
            x1 = x5 ^ Integer.rotateRight(x5, ch & 0x1f);
            x0 ^= Integer.rotateLeft(x1, x1 & 0x1f) + (mix + x0);
            mix -= x1 ^ mix;
            sb.append((char) (((Integer.rotateLeft(x0, 2) + x1 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 values and returns them sorted by selection sort, ascending or descending.
     * Each pass moves the smallest (or largest) remaining value to position i; when best equals i,
     * the swap leaves the array unchanged.
     */
    public int[] mixSortedSelection(int[] values, boolean descending) {
        int mix = seed;
        int x0 = 0x1aa8247f ^ Integer.reverse(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x5 = mix - x0;
            int x6 = mix + (x5 + x5) * 911;
            for (int k = 0; k < 4; k++) {
                // Four rounds fold x5 and seed into x6. Each round rotates by x6's low bits and
                // shifts by the new x9's low bits.
                int x9 = x6 + (x5 - seed + Integer.rotateRight(x5, x6 & 0x1f));
                x6 = x9 ^ (x5 >>> (x9 & 0x1f) ^ x9 + x5);
            }
            mix = x6 ^ ((x6 | x6) ^ x6 & 0x105) + ((seed | x6) ^ x6 & 0x370);
            Integer.bitCount(x0);
            for (int k = 0; k < 2; k++) {
                // Two signed right shifts by seed's low bits. Each subtracts the shifted copy from
                // mix, so mix >> s moves toward zero.
                mix -= mix >> (seed & 0x1f);
            }
            x0 += ((v | x0) ^ x0 & 0x28) - (x0 - seed);
            out[i] = Integer.rotateLeft(x5, 21) - x0 ^ mix;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles as value * (k + 1) / (|x1| + 1), with k a 7-bit state value, so
     * the factor's numerator lies in 1..128. The low 32 bits of each bit pattern feed x4.
     */
    public double[] normalizeDoubles(double[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x0 = 447226530;
        int x1 = bits ^ 0x1aa822a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x4 = (int) Double.doubleToLongBits(values[i]);
            int x5 = x0 + (Integer.highestOneBit(mix) ^ x1);
            mix -= (x5 << (x5 & 0x1f)) - (x5 >>> (x4 & 0x1f));
            int x6 = x5 + Integer.rotateLeft(x1, mix & 0x1f);
            x0 = x6 - ((seed | x6) ^ x6 & 0x1d2 ^ ((x1 | x4) ^ x1 & 0x3a4));
            int k = 3;
            do {
                int x8 = x0 - (x1 + x0) * 13;
                x0 = x8 ^ x1 * mix - ((x8 | x8) ^ x8 & 0x19d);
            } while (--k > 0);
            for (int j = 0; j < 2; j++) {
                int x9 = mix | mix;
                // x9 equals mix. The first arm is taken unless (mix & 0x356) ^ mix equals 22, and
                // it adds x1's bit reversal and the bit count of x4.
                x1 += (mix & 0x356 ^ x9) != 22 ? (Integer.reverse(x1) ^ mix) + (Integer.bitCount(x4) ^ x1) : x9 ^ mix & 0x227;
            }
            out[i] = values[i] * (((Integer.rotateLeft(x0, 18) + x1 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) x1) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in reading order, over twelve counters. Each character adds
     * 1 to 4 to the counter at index ((rotateLeft(x0, 4) + x1) ^ mix), with the sign bit cleared,
     * modulo 12.
     */
    public int[] twelveBuckets(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x0 = 447226370;
        int x1 = bits ^ 0x1aa82202;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                mix += ((mix | x0) ^ mix & 0x1ca) - (x0 + x0) * 489;
            }
            int shift = ch & 0x1f;
            int x6 = x0 + ((x0 >>> shift) + ((x0 | x0) ^ x0 & 0x12f));
            x0 = x6 - (Integer.rotateRight(x1, shift) - x6 * x6);
            int x7 = mix - (mix << (x1 & 0x1f));
            for (int k = 0; k < 2; k++) {
                // Two passes rebuild x1 from x0 and the character and then grow x0. This makes
                // each character affect x0 through both the shift earlier in the step and this
                // loop.
                x1 = ((x0 | ch) ^ x0 & 0xb) - Integer.rotateLeft(x7, x1 & 0x1f);
                x0 += ((x0 | x7) ^ x0 & 0x1e8) + (x7 + x0) * 521;
            }
            int x8 = x7 + ((x1 | x1) ^ x1 & 0x157 ^ Integer.rotateLeft(x7, x7 & 0x1f));
            mix = x8 - (Integer.rotateRight(x1, x0 & 0x1f) ^ (Integer.lowestOneBit(x0) ^ x8));
            cnt[((Integer.rotateLeft(x0, 4) + x1 ^ mix) & 0x7fffffff) % 12] += (x1 & 3) + 1;
        }
        return cnt;
    }

    /**
     * Returns one byte for each of the first 32 input bytes under a key XORed with seed. The
     * sign-extended byte enters through x1 + by, (x5 + by) * 87 and the final masked OR.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int x1 = key ^ seed;
        Integer.bitCount(x1);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int x4 = 447226904;
        for (int i = 0; i < n; i++) {
            byte by = data[i];
            int x5 = (x4 + x4) * 843;
            int x6;
            if ((x1 ^ x5) < x4) {
                x4 ^= seed + x1;
                x6 = x1 + (x1 + by);
            } else {
                x6 = x1 ^ x4 << (x5 & 0x1f);
            }
            x4 += (x5 + by) * 87;
            int x7 = x5 + (x6 >> (x5 & 0x1f));
            int k = 3;
            // Three rounds, for k = 3 down to 1. x7 takes a rotated x6, then x6 is stirred with
            // seed and x4.
            do {
                x7 ^= Integer.rotateLeft(x6, x4 & 0x1f);
                x6 ^= ((seed | x6) ^ x6 & 0xbc) + x4 * x6;
            } while (--k > 0);
            x1 = x6 + ((by | x6) ^ x6 & 0xc5);
            out[i] = (byte) (Integer.rotateLeft(x4, 22) + x7 ^ x1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a packed long. Each element first becomes the XOR of its two
     * halves; for example, 0x0000000500000003L becomes 6.
     */
    public long scanLongs(long[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x0 = 447226932;
        int x1 = bits ^ 0x1aa82434;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v64 = arr[i];
            int x4 = (int) (v64 ^ v64 >>> 32);
            int x5 = mix - ((x0 >> (mix & 0x1f)) - (x1 - seed)) ^ (x0 >>> (x0 & 0x1f)) - x1 * x1;
            int x6 = x0 - (x0 + x4);
            if (x6 * x4 != x1) {
                // x1 ^ (bitCount(x6) ^ x1) equals bitCount(x6), so x1 becomes a value in 0..32
                // here.
                x1 ^= Integer.bitCount(x6) ^ x1;
                x0 = x6 + x1 ^ ((seed | x6) ^ x6 & 0x1f6);
            } else {
                x0 = x6 ^ (x5 * x4 ^ (x5 ^ x1));
            }
            int branch = (x1 + x4) * 499 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x1 = (x5 >> (x1 & 0x1f)) - (x0 + x5);
                    } else {
                        x1 = (Integer.reverseBytes(x1) ^ x0) + Integer.rotateRight(x0, x4 & 0x1f);
                    }
                } else {
                    x1 ^= x1 + seed + (Integer.bitCount(seed) ^ x0);
                }
            } else {
                x0 -= (x5 + x5) * 669 - Integer.rotateRight(x1, seed & 0x1f);
            }
            mix = x5 + ((Integer.bitCount(x5) ^ x5) - Integer.rotateLeft(x0, x5 & 0x1f));
            x1 ^= x0 + x0 - (mix + mix);
        }
        return (long) (Integer.rotateLeft(x0, 7) + x1 ^ mix) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells, row by row from the left, into a packed long. Null rows are
     * skipped. Branch 3 XORs the cell into mix directly, and branch 1 sets x0 to x6 plus the cell.
     */
    public long scanGrid(int[][] grid) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x0 = 447227128;
        int x1 = reversed ^ 0x1aa824f8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int x6 = x1 + (x0 + x0);
                    int branch = (seed ^ x0) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                mix ^= x6 - v;
                            } else {
                                x0 += (Integer.reverseBytes(x6) ^ mix) - ((seed | x6) ^ x6 & 0xc3);
                            }
                        } else {
                            x0 = x6 + v;
                        }
                    } else {
                        x6 -= x0 + mix ^ x0 - mix;
                    }
                    for (int k = 0; k < 4; k++) {
                        // Four rounds. While x6 - x0 exceeds x0 under wrap, x0 loses x6 + mix;
                        // otherwise mix gains itself rotated by k minus an unsigned shift.
                        if (x6 - x0 > x0) {
                            x0 -= x6 + mix;
                        } else {
                            mix += Integer.rotateRight(mix, k & 0x1f) - (mix >>> (x6 & 0x1f));
                        }
                    }
                    int rotated = Integer.rotateRight(x0, v & 0x1f);
                    int x8 = x6 ^ x0;
                    mix = (rotated ^ x8) - (x8 ^ (Integer.highestOneBit(seed) ^ x0));
                    int x9 = (v + x0) * 389;
                    x1 = x9 - (x9 - x0 + seed * x0);
                }
            }
        }
        return (long) (Integer.rotateLeft(x0, 21) + x1 ^ mix) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values and returns them sorted by insertion sort, ascending by default or
     * descending on request. The element's low five bits set a shift, and the full value scales
     * mix.
     */
    public int[] shuffleSortedInsertion(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x0 = 447226815;
        int x1 = reversed ^ 0x1aa823bf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix += mix ^ x0;
            for (int k = 0; k < 4; k++) {
                // Four doublings, each scaled by 659, wrapping modulo 2^32. A starting mix of 1
                // becomes 2 * 659 = 1318 after the first pass.
                mix = (mix + mix) * 659;
            }
            x1 += x0 >> (v & 0x1f) ^ (x1 + mix) * 721;
            x0 ^= v * mix - Integer.rotateRight(mix, x0 & 0x1f);
            out[i] = Integer.rotateLeft(x0, 28) + x1 ^ mix;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces. A cut happens after a
     * character when the low two bits of rotateLeft(x0, 30) ^ mix ^ x1 are zero.
     */
    public String[] splitRuns(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x0 = 447227055;
        int x1 = reversed ^ 0x1aa824af;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x3 = x0 - (x0 >> (x1 & 0x1f) ^ Integer.rotateLeft(mix, x0 & 0x1f));
            int x4 = mix - ((x3 + x3) * 781 ^ x1 - seed);
            // The low two bits of x4 ^ seed select the update. 0 reduces x4, 1 rebuilds x1, and 2
            // and 3 both rewrite x3, which then feeds mix and x0.
            int branch = (x4 ^ seed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x3 -= x3 + x1 + seed * x3;
                } else {
                    x1 = x3 - x4 + (x1 + x4) * 919;
                }
            } else {
                x4 -= x3 - x4 ^ seed * x3;
            }
            mix = x4 ^ x4 - x3 + ((x4 | ch) ^ x4 & 0x30b);
            x0 = x3 ^ Integer.rotateLeft(mix, x3 & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(x0, 30) ^ mix ^ x1) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()]; parts.toArray(out); return out;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into printable characters between
     * 32 and 95. Each character sets the rotation applied to x0 in four rounds.
     */
    public String twistText(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x0 = 447227067;
        int x1 = reversed ^ 0x1aa824bb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                x1 += Integer.rotateRight(x0, ch & 0x1f) + ((x1 | x1) ^ x1 & 0x270);
                mix -= x0 >>> (x1 & 0x1f) ^ x0 >>> (mix & 0x1f);
            }
            int x5 = x0 ^ x1 * mix;
            mix -= x1 ^ mix ^ Integer.rotateLeft(x5, x5 & 0x1f);
            // Four rounds, for k = 3 down to 0. Each round pulls x1 down by mix's byte reversal
            // XOR mix, plus mix * x5.
            for (int k = 3; k >= 0; k--) {
                if (x1 - x1 <= k) {
                    x1 -= (Integer.reverseBytes(mix) ^ mix) + mix * x5;
                } else {
                    x1 = Integer.rotateLeft(mix, x1 & 0x1f);
                }
            }
            x0 = x5 + ((x5 + mix) * 379 + (Integer.reverseBytes(seed) ^ mix));
            sb.append((char) (((Integer.rotateLeft(x0, 19) - x1 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters, in reading order, under a key XORed with seed. The result is
     * (rotateLeft(x2, 9) - x3) ^ x1.
     */
    public int keyedTextHash(String s, int key) {
        int x1 = key ^ seed;
        int bits = Integer.bitCount(x1);
        int x2 = 447226429;
        int x3 = bits ^ 0x1aa8223d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The arm depends on whether the masked (x3 | x2) is below the character. The first
            // arm folds the character into x1 and the second reshapes x2 only.
            if (((x3 | x2) ^ x3 & 0x264) < ch) {
                int t = x1 ^ (x2 ^ ch);
                x1 = t + ((x2 >>> (ch & 0x1f)) + (t + ch) * 155);
            } else {
                x2 -= Integer.reverse(seed) ^ x2 ^ (x2 ^ x3);
            }
            x2 ^= ch * x3;
            int x5 = x3 - (seed + x1 - (x1 + x2));
            int x6 = x5 ^ Integer.rotateLeft(x1, x5 & 0x1f) - (x2 ^ x5);
            for (int k = 0; k < 4; k++) {
                // Four rounds compare x1 * x2 with x1 under wrap. XORing x2 with reverse(x2) ^ x2
                // sets x2 to its own bit reversal.
                if (x1 * x2 >= x1) {
                    x2 ^= Integer.reverse(x2) ^ x2;
                } else {
                    x6 ^= (x1 >>> (seed & 0x1f)) + (x2 >> (seed & 0x1f));
                }
            }
            x1 -= x1 + x6 + (x2 << (x1 & 0x1f));
            x3 = x6 - (x6 + x1 - (seed + x1) * 181);
        }
        return Integer.rotateLeft(x2, 9) - x3 ^ x1;
    }
}
