/*
 * Deterministic bit-mixing routines over ints, int pairs, strings, byte, int and long arrays, int
 * matrices and string maps. Each one turns its input into hashes, sorted mixed values, string
 * chunks, bucket tallies or rewritten maps. Every method copies the instance's seed into local
 * registers and walks a capped prefix of its input: 32 array elements, 64 chars, or 16 by 16
 * matrix cells, with a null input counted as empty. It updates those registers once per element
 * and builds its output from their final or per-step values. The methods share no state except
 * seed, which they read but never write, so calls may come in any order and each result depends
 * only on the arguments and the current seed.
 */
package app.hash118;

import app.hash65.IntScrambler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {
    /**
     * Every method reads this field and none writes it. Because it is public and mutable,
     * assigning it between calls changes every later result, and two instances with equal seed
     * give equal outputs.
     */
    public int seed;
    public final long salt;

    public HashMixer7() {
        // Fixed starting values, so every new instance behaves the same until a caller assigns
        // seed.
        this.seed = 265441;
        this.salt = 567329297L;
    }

    // 64-bit mix for two ints, folded with the gcd of their adjusted magnitudes
    public long hashPairLong(int first, int second) {
        // XOR makes this first register the same if first and second are swapped. Later steps use
        // first on its own (bitCount, offset), so the final hash does not in general survive a
        // swap.
        int mixed = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x21d0c224;
        int acc = swapped ^ ((0x21d0c224 | mixed) ^ 4 ^ swapped >> (swapped & 0x1f));
        // Shift binds tighter than &, so this is (mixed << (seed & 0x1f)) & 3. When seed & 0x1f is
        // 2 or more, both low bits are shifted-in zeros and branch is 0. With the constructor's
        // seed the shift is 1, which leaves branch at 0 or 2.
        int branch = mixed << (seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mixed += (567329316 + first) * 523 + Integer.rotateRight(acc, mixed & 0x1f);
            } else {
                int reversed = Integer.reverse(seed) ^ acc;
                mixed = mixed << (seed & 0x1f) ^ reversed;
            }
        } else {
            acc ^= (Integer.bitCount(first) ^ 0x21d0c224) - acc * mixed;
        }
        int offset = 567329316 + (0x21d0c224 ^ first);
        int folded = mixed ^ Integer.reverse(mixed);
        int shift = offset & 0x1f;
        int combined = folded + Integer.rotateRight(acc, shift);
        int tail;
        // Signed comparison, so any negative offset ^ seed also takes the first arm.
        if ((offset ^ seed) < 25) {
            tail = (acc ^ (offset ^ first ^ (Integer.lowestOneBit(first) ^ combined))) - (offset - offset ^ offset - combined);
        } else {
            tail = (seed + offset) * 169;
        }
        // ^ binds looser than << and +, so this reads combined ^ ((tail << shift) ^ (combined +
        // offset)).
        int result = combined ^ (tail << shift ^ combined + offset);
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. The added low byte plus 1 makes both operands at least 1, so Euclid
        // starts with right nonzero and returns at least 1. Example: first 4, second 6, both low
        // bytes 1, gives left 6 and right 8; the loop steps 6,8 then 8,6 then 6,2 then 2,0, and
        // the gcd is 2.
        long left = Math.abs((long) first) + (result & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid on longs
        while (right != 0) {
            long r = left % right;
            left = right;
            right = r;
        }
        // Both gcd operands stay below 2^32, so the gcd's upper word is zero. The int term is
        // sign-extended when XORed into the long, so the upper 32 bits of the result are all zeros
        // when that term is non-negative and all ones when it is negative.
        return left ^ (result ^ Integer.rotateLeft(offset, 1) ^ tail);
    }

    // Pair mixing variant
    public int mixPair(int a, int b) {
        int m = b ^ a ^ seed;
        // The shift distance comes from the low five bits of a, so a alone decides how far the
        // reversed mix moves left; bits shifted past bit 31 are lost.
        int t1 = (Integer.reverse(m) ^ 0x21d0c353) << (a & 0x1f);
        int t2 = 567329619 - ((m + 567329619) * 495 + t1 * seed) ^ Integer.rotateLeft(t1, seed & 0x1f);
        // & binds tighter than ^, so (t2 | t2) ^ t2 & 0x210 is t2 with the bits of 0x210 cleared;
        // for t2 = 0x3FF that gives 0x1EF. The same (x | x) ^ x & M pattern, meaning x & ~M,
        // recurs throughout the class.
        int t3 = t1 + ((t2 | t2) ^ t2 & 0x210);
        int shift = m & 0x1f;
        Integer.rotateRight(t3, shift);
        Integer.bitCount(m);
        // Four rounds feed t2 back into itself; by precedence each pass sets t2 to t2 + ((t2 + t3)
        // ^ (m & ~0xbb)).
        for (int i = 0; i < 4; i++) {
            t2 += t2 + t3 ^ ((m | m) ^ m & 0xbb);
        }
        int t4;
        // A signed comparison of reversed a mixed with t3 against m chooses the arm. Only the
        // first arm also changes t2 before the final rotate.
        if ((Integer.reverse(a) ^ t3) >= m) {
            t4 = Integer.rotateLeft(t2, t2 & 0x1f) ^ t3;
            t2 ^= t2 + seed - Integer.rotateLeft(m, seed & 0x1f);
        } else {
            t4 = Integer.rotateLeft(t2, shift) + (m - t2) + t3;
        }
        // Evaluated as m ^ (rotateLeft(t2, 24) - t4).
        return m ^ Integer.rotateLeft(t2, 24) - t4;
    }

    // Mixes up to 32 ints, then selection-sorts the results
    public int[] mixAndSortInts(int[] arr, boolean descending) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int a = 567329672;
        int b = rb ^ 0x21d0c388;
        // A null array counts as empty and at most 32 elements are read, so the output length is
        // min(arr.length, 32) and later elements never affect it.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        // Each output depends on the running registers s, a and b. The same value at two positions
        // can therefore mix differently, and reordering the input changes the set of outputs, not
        // only their order.
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            b -= Integer.bitCount(b) ^ s ^ b * a;
            a = a + (a >>> (v & 0x1f)) + s * b;
            // Signed comparison of the register against the raw element. The arm taken decides
            // whether s or a carries this element forward.
            if ((a ^ seed) >= v) {
                int t = s + ((s + a) * 949 - (s + seed));
                s = t + (v + t ^ Integer.rotateLeft(t, seed & 0x1f));
            } else {
                a ^= s + b ^ s - seed;
            }
            // + binds tighter than ^, so the output is (rotateLeft(a, 31) + b) ^ s. Rotating left
            // by 31 equals rotating right by 1.
            out[i] = Integer.rotateLeft(a, 31) + b ^ s;
        }
        // Selection sort over at most 32 values. Each pass scans the unsorted tail with a strict
        // comparison, so among ties the first found wins, then swaps that value into place; a
        // self-swap when best equals i changes nothing. Ascending example: {5, 2, 9} becomes {2,
        // 5, 9} after pass 0, and later passes find nothing to move.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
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

    // Matrix hashing over at most 16x16 cells
    public long hashIntMatrix(int[][] m) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int a = 567330280;
        int b = bc ^ 0x21d0c5e8;
        // At most 16 rows and 16 columns per row are visited. Null rows are skipped, and ragged
        // rows work because each row's own length bounds its column loop.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // By precedence, (s | s) ^ s & 0xdd is s with the bits of 0xdd cleared.
                a -= Integer.reverse(a) ^ s ^ ((s | s) ^ s & 0xdd);
                s ^= b * s ^ a * b;
                // Four inner rounds tie b to both a and s, so every visited cell advances all
                // three registers.
                for (int t = 0; t < 4; t++) {
                    int u = b + (Integer.reverse(seed) ^ b);
                    b = u - ((Integer.lowestOneBit(a) ^ u) - (s + a) * 467);
                }
                b += s + b;
            }
        }
        // Packs two words. The parenthesised int is widened and shifted into the upper 32 bits,
        // and a & 0xffffffffL places a in the lower 32 bits without sign extension; for a = -1 the
        // low word is 0xFFFFFFFF and the upper word is untouched. Precedence makes this (hi << 32)
        // ^ (a & 0xffffffffL), and the other long-returning folds pack the same way.
        return (long) (Integer.rotateLeft(a, 13) ^ s ^ b) << 32 ^ a & 0xffffffffL;
    }

    // Hashes the length of up to 64 chars of a string with a hint
    public int hashStringWithSeed(String s, int t) {
        int m = t ^ seed;
        int reversed = Integer.reverse(m);
        int key = 567329994;
        int bc = reversed ^ 0x21d0c4ca;
        // A null string becomes empty, so n is 0 and the result comes straight from the initial
        // registers.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Each round depends only on t and seed, and n sets the number of rounds. Two strings of
        // equal length, or any two of at least 64 chars, therefore give the same result for the
        // same t.
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int high = Integer.highestOneBit(key) ^ m;
            key = key * m - ((bc ^ high + key * seed) + m);
            int x = m ^ key;
            int y = x << (x & 0x1f) ^ key + seed;
            m -= (y | seed) ^ y & 0x2b5;
            bc = y - (y + seed - (seed + y));
        }
        // Evaluated as (rotateLeft(key, 5) - bc) ^ m.
        return Integer.rotateLeft(key, 5) - bc ^ m;
    }

    // Long array fold
    public long foldLongs(long[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 567329635;
        int m = reversed ^ 0x21d0c363;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the 64-bit element to 32 bits by XORing its halves: v = 0x0000000100000002
            // gives 1 ^ 2 = 3. A value and its halves-swapped twin fold the same.
            int folded = (int) (v ^ v >>> 32);
            int acc = (h + (m ^ h) ^ ((s | m) ^ s & 0x3bd)) + (m - folded);
            // Runs exactly once with r = 0 and stops when r becomes -1.
            for (int r = 0; r >= 0; r--) {
                if (((s | r) ^ s & 0x7f) > s) {
                    s -= acc >> (folded & 0x1f) ^ m - acc;
                } else {
                    acc += (acc | r) ^ acc & 0xb9;
                }
            }
            // h takes in the element twice: directly through folded * m, and through acc, which
            // already holds m - folded.
            h = acc + (acc - seed - (m << (s & 0x1f))) + (folded * m + s * m);
        }
        return (long) (Integer.rotateLeft(h, 19) + m ^ s) << 32 ^ h & 0xffffffffL;
    }

    // Mixes a single int with a seed-dependent branch
    public int mixInt(int x) {
        int a = seed ^ x;
        int rb = Integer.reverse(a);
        int key = 567330204;
        int t = (rb ^ 0x21d0c59c ^ x) + ((a | seed) ^ a & 0x3e5);
        // branch depends only on seed and never on x, so an instance always takes the same arm.
        // The constant's low two bits are zero and 0x100 has none there, so the constructor's
        // seed, whose low bits are 01, gives branch 1.
        int branch = ((seed | 0x21d0c59c) ^ 0x100) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t += (Integer.reverse(567330204) ^ 0x21d0c59c) - 301369584;
                    } else {
                        a -= a << (x & 0x1f);
                    }
                } else {
                    t -= ((a | t) ^ a & 0x1db) - (t ^ t);
                }
            } else {
                t ^= t - a - (Integer.highestOneBit(x) ^ t);
            }
        } else {
            // Branch 0 is the only arm that replaces key; the other arms leave it at its starting
            // value.
            key = 0x21d0c59c ^ ((0x21d0c59c | x) ^ 0x198 ^ (Integer.reverseBytes(a) ^ a));
        }
        // Evaluated as key - ((key ^ seed) - (a - seed)), with all arithmetic wrapping.
        int folded = key - ((key ^ seed) - (a - seed));
        int tail = t - (Integer.rotateRight(t, x & 0x1f) + a * folded);
        return Integer.rotateLeft(folded, 26) ^ a ^ tail;
    }

    // Mixes up to 32 ints, then insertion-sorts the results
    public int[] mixAndInsertSort(int[] arr, boolean descending) {
        int s = seed;
        int rb = Integer.reverse(s);
        int key = 567329816;
        int t = rb ^ 0x21d0c418;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The masked term is key with the bits of 0x34d cleared, so x is s minus that.
            int x = s - ((key | key) ^ key & 0x34d);
            int y = x ^ x * x - ((x | t) ^ x & 0x24e);
            s = y ^ (Integer.reverse(y) ^ y ^ key - v);
            key ^= (t + t) * 469 - (key >>> (key & 0x1f));
            // Arithmetic shift of s, then its low two bits. Branches 2 and 3 share the first arm,
            // which XORs key with s ^ s.
            int branch = s >> (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key ^= s ^ s;
                } else {
                    s -= Integer.rotateLeft(s, s & 0x1f);
                }
            } else {
                t -= Integer.rotateLeft(s, v & 0x1f) ^ s * s;
            }
            // Two rounds fold s, key and seed into t, so t carries every earlier element forward.
            for (int q = 0; q < 2; q++) {
                t = t + (t + s) + (key + s - (seed + s) * 957);
            }
            out[i] = Integer.rotateLeft(key, 17) - t ^ s;
        }
        // Insertion sort. Each value moves left past strictly greater neighbours (ascending) or
        // strictly smaller ones (descending), so equal values keep their mixed order. Ascending
        // example: {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}.
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    // Pair hashing folded with the gcd of the adjusted magnitudes
    public long gcdHashLong(int a, int b) {
        int m = a ^ b ^ seed;
        // By precedence: (reverseBytes(m) ^ C) - ((567329447 * m) ^ (reverse(seed) ^ C)), where C
        // is the hex constant; the multiply wraps.
        int t1 = (Integer.reverseBytes(m) ^ 0x21d0c2a7) - (567329447 * m ^ (Integer.reverse(seed) ^ 0x21d0c2a7));
        int t2 = 567329447 + ((t1 ^ t1) + ((t1 | m) ^ t1 & 0x14a));
        int t3 = t1 + (Integer.bitCount(m) ^ t2);
        // t3 * t3 wraps in 32 bits, so the test compares a with the wrapped square. The else arm
        // runs only when they are equal, for example t3 = 3 with a = 9.
        if (t3 * t3 != a) {
            t3 += (t2 | m) ^ m & 0x224 ^ ((m | t3) ^ m & 0x22a);
            t2 = Integer.rotateLeft(m, seed & 0x1f) + (m << (seed & 0x1f));
        } else {
            m ^= m << (t2 & 0x1f);
        }
        // Runs once with i = 0, so rotateRight(t2, 0) leaves t2 unchanged for that step.
        for (int i = 0; i >= 0; i--) {
            m = (m ^ seed + m) - Integer.rotateRight(t2, i & 0x1f);
        }
        int z = t3 + m;
        // Same gcd setup as hashPairLong, taking the low bytes of m and t2; both operands are at
        // least 1, and Math.abs on a long handles Integer.MIN_VALUE.
        long left = Math.abs((long) a) + (m & 0xff) + 1L;
        long right = Math.abs((long) b) + (t2 & 0xff) + 1L;
        while (right != 0) {
            long r = left % right;
            left = right;
            right = r;
        }
        // Evaluated as left ^ (m ^ (rotateLeft(t2, 16) + z)). The upper word follows the sign of
        // that int term, as in hashPairLong.
        return left ^ (m ^ Integer.rotateLeft(t2, 16) + z);
    }

    // Returns the last index whose mixed state matches x, or -1
    public int findMatchIndex(int[] arr, int x) {
        // x both seeds the state and is the value compared against, so changing x changes every
        // step, not just the final test.
        int a = seed ^ x;
        int bits = Integer.bitCount(a);
        int c = 567329645;
        int b = bits ^ 0x21d0c36d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // * binds tighter than ^, so this is c ^ (b * v).
            int t = c ^ b * v;
            a = (a + b) * 237;
            int shift = v & 0x1f;
            // The masked term is t & ~0x36a. The unsigned shift adds a non-negative amount before
            // the sum wraps.
            int u = t + (((t | t) ^ t & 0x36a) + (t >>> shift));
            // The repeated u terms cancel, so w equals highestOneBit(u) ^ a ^ u.
            int w = u ^ (Integer.highestOneBit(u) ^ u ^ (a ^ u));
            if (b + b >= w) {
                a -= w & 0x2e4 ^ (w | w);
            } else {
                b ^= (Integer.lowestOneBit(seed) ^ b) + (w - w);
            }
            c = b >> (seed & 0x1f) ^ b >> shift;
            // A match at i depends on all of arr[0..i], so editing an earlier element can move or
            // remove later matches.
            if ((Integer.rotateLeft(c, 1) ^ a ^ b) == x) {
                res = i;
            }
        }
        return res;
    }

    // Long array mix with a three-way branch
    public long mixLongArray(long[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 567330072;
        int m = bits ^ 0x21d0c518;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the element's halves as in foldLongs. By precedence m becomes (A | h) ^ (h &
            // 0x3c5) ^ ((s + h) * 563), where A is m + ((folded | h) ^ (h & 0x34)).
            m = (m + (((int) (v ^ v >>> 32) | h) ^ h & 0x34) | h) ^ h & 0x3c5 ^ (s + h) * 563;
            // h - (h - m) is exactly m under wrapping, so h takes m's value here.
            h -= h - m;
            int mask = h | m;
            int condition = (h & 0x161 ^ mask) & 3;
            if (condition != 0) {
                if (condition != 1) {
                    s -= m + s + ((m | m) ^ m & 0x49);
                } else {
                    m += (m + h) * 515;
                }
            } else {
                m ^= (h << (m & 0x1f)) + (mask ^ m & 0x34);
            }
            // Signed comparison after a wrapping multiply, so large m can make m * 451 smaller
            // than m.
            if (m * 451 > m) {
                s -= (h >>> (seed & 0x1f)) - Integer.rotateRight(s, s & 0x1f);
            } else {
                m ^= h + h - (Integer.bitCount(h) ^ s);
            }
        }
        return (long) (Integer.rotateLeft(h, 27) + m ^ s) << 32 ^ h & 0xffffffffL;
    }

    // Chained long array mix
    public long chainLongs(long[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 567329863;
        int m = reversed ^ 0x21d0c447;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Same half-fold as foldLongs: the element enters as its two words XORed together.
            int folded = (int) (v ^ v >>> 32);
            int t = h + ((h >>> (h & 0x1f)) + (seed ^ h));
            h = t ^ Integer.rotateRight(m, t & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Compared over three rounds; s changes inside the loop only through the else arm,
                // so h keeps shrinking by the shifted term while the test fails.
                if (m * seed != h) {
                    h -= h >>> (s & 0x1f) ^ ((m | s) ^ m & 0x174);
                } else {
                    s = m + seed;
                }
            }
            // Evaluated as s + (((s | folded) ^ (s & 0x3b5)) - (s << (s & 0x1f))).
            s += ((s | folded) ^ s & 0x3b5) - (s << (s & 0x1f));
            m = m - (Integer.rotateRight(m, seed & 0x1f) + (seed + h)) + (folded + s);
        }
        return (long) (Integer.rotateLeft(h, 4) ^ s ^ m) << 32 ^ h & 0xffffffffL;
    }

    // Splits up to 64 chars into chunks wherever the mixed state allows
    public String[] splitMixedChunks(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int k = 567329830;
        int m = bits ^ 0x21d0c426;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per char, filled from m, k, seed and the current char, then
            // folded into m by the three passes below.
            int[] list = new int[3];
            char c = input.charAt(i);
            // temp is the lowest set bit of s, or 0 when s is 0: lowestOneBit(s) ^ s clears that
            // bit, and subtracting leaves only it. For s = 12, 12 - 8 = 4.
            int temp = s - (Integer.lowestOneBit(s) ^ s);
            list[0] = (m + k) * 81;
            list[1] = m - seed;
            list[2] = m + c;
            for (int j = 0; j < 3; j++) {
                m += (list[j] + m) * 11;
            }
            int temp2 = temp ^ Integer.rotateRight(temp, seed & 0x1f) - (Integer.highestOneBit(temp) ^ temp);
            // Signed, wrapping comparison; it holds whenever subtracting temp2 does not lower k,
            // for example when temp2 is 0.
            if (k - temp2 >= k) {
                temp2 += (Integer.bitCount(temp2) ^ m) + ((temp2 | k) ^ temp2 & 0x46);
                k += temp2 * c;
            } else {
                k = (k >> (seed & 0x1f)) - (temp2 - temp2);
            }
            s = (temp2 | k) ^ k & 0x33f ^ (m + c) * 339;
            // The char is appended before the test, so a boundary falls after it. Joined in order,
            // the chunks always equal the first n chars, and anything after the last boundary
            // forms a final chunk. Example: boundaries after the 2nd char of "abcd" yield ["ab",
            // "cd"].
            sb.append(c);
            // Only bits 1 and 2 of the mixed value are tested (mask 6); the other split methods
            // test masks 5, 7 or 3.
            if (((Integer.rotateLeft(k, 30) - m ^ s) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        String[] res = new String[parts.size()];
        for (int i = 0; i < res.length; i++) res[i] = parts.get(i);
        return res;
    }

    // Transforms up to 32 ints element by element
    public int[] transformInts(int[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 567330222;
        int m = bits ^ 0x21d0c5ae;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The element's low five bits set how far m is shifted before it is subtracted from s.
            int temp = s - (m << (v & 0x1f));
            for (int k = 0; k < 3; k++) {
                m -= (temp + temp) * 983;
            }
            // Four rounds with r from 3 down to 0; with r = 0 the rotate leaves m unchanged.
            for (int r = 3; r >= 0; r--) {
                if (Integer.rotateLeft(m, r & 0x1f) != h) {
                    h ^= (seed + m) * 785 ^ (h ^ h);
                } else {
                    h -= m ^ m;
                }
            }
            s = temp - ((temp ^ v) + (h >>> (seed & 0x1f)));
            h -= v + m;
            // The output combines all three registers, so each element also carries every earlier
            // element through h, s and m.
            out[i] = Integer.rotateLeft(h, 28) ^ s ^ m;
        }
        return out;
    }

    // Produces up to 64 mixed longs
    public List<Long> hashSequence(int len) {
        // len enters the state before it is clamped. So 64 and 100 both produce 64 longs but from
        // different starting states, and a zero or negative len gives an empty list.
        int mixed = seed ^ len;
        int bits = Integer.bitCount(mixed);
        int k = 567330260;
        int v = bits ^ 0x21d0c5d4;
        List<Long> res = new ArrayList<>();
        int mx = Math.min(64, Math.max(0, len));
        for (int i = 0; i < mx; i++) {
            for (int b = 0; b < 2; b++) {
                if ((k ^ v) < v) {
                    k += k - v + k * v;
                } else {
                    v ^= Integer.reverse(seed) ^ k ^ Integer.rotateLeft(v, seed & 0x1f);
                }
            }
            mixed -= (v | i) ^ v & 0x37d;
            for (int z = 0; z < 4; z++) {
                // Wrapping multiply compared with z from 0 to 3, so any negative product takes the
                // first arm.
                if (v * seed < z) {
                    mixed = k >>> (seed & 0x1f);
                } else {
                    k ^= v >> (z & 0x1f);
                }
            }
            int t = v - (seed + v) * 643;
            v = t + ((mixed << (k & 0x1f)) - (k ^ t));
            // Each entry packs (rotateLeft(k, 24) + v) ^ mixed into the upper word and k into the
            // lower word.
            res.add(Long.valueOf((long) (Integer.rotateLeft(k, 24) + v ^ mixed) << 32 ^ k & 0xffffffffL));
        }
        return res;
    }

    // Matrix hashing over at most 16x16 cells
    public long hashLongMatrix(int[][] m) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 567329707;
        int acc = bits ^ 0x21d0c3ab;
        // Same 16 by 16 bounds as hashIntMatrix, with null rows skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int temp = (h | s) ^ h & 0x261;
                // k counts 2, 1, 0, and the test compares the masked temp, with k ORed in, against
                // k itself.
                for (int k = 2; k >= 0; k--) {
                    if (((temp | k) ^ temp & 0x11a) == k) {
                        h = s - temp;
                    } else {
                        s += Integer.rotateRight(s, seed & 0x1f);
                    }
                }
                s += Integer.rotateRight(temp, s & 0x1f) ^ (temp + h) * 441;
                int t = temp + (h + s) * 261;
                // t - (t - s + rotateRight(h, ...)) reduces to s - rotateRight(h, seed & 0x1f)
                // under wrapping.
                acc = t - (t - s + Integer.rotateRight(h, seed & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(h, 21) ^ s ^ acc) << 32 ^ h & 0xffffffffL;
    }

    // Returns the last index whose mixed state matches x, or -1
    public int locateMarkIndex(int[] arr, int x) {
        int a = seed ^ x;
        int swapped = Integer.reverseBytes(a);
        int c = 567329701;
        int b = swapped ^ 0x21d0c3a5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // By precedence this is ((a << (b & 0x1f)) + (a ^ v)) ^ c.
            int t = (a << (b & 0x1f)) + (a ^ v) ^ c;
            b = (t + t) * 333 + (a - seed);
            int shift = v & 0x1f;
            a = Integer.rotateLeft(t, shift);
            // Two rounds. Each either rotates b by the element's low five bits or XORs b into a,
            // depending on whether seed + a equals t.
            for (int q = 0; q < 2; q++) {
                if (seed + a != t) {
                    b ^= Integer.rotateRight(b, shift);
                } else {
                    a ^= b;
                }
            }
            c = (seed + a) * 93 ^ t;
            if ((Integer.rotateLeft(c, 27) + b ^ a) == x) res = i;
        }
        return res;
    }

    // Builds one printable char (32..95) per input char, reading the input backwards
    public String splitHashedStub(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k = 567330263;
        int m = swapped ^ 0x21d0c5d7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads backwards from index n - 1, so the first output char comes from the last of
            // the first n input chars; the output length always equals n.
            char c = s.charAt(n - 1 - i);
            int high = Integer.highestOneBit(m) ^ k;
            int t = (m ^ high + (state << (seed & 0x1f))) + state * seed;
            Integer.rotateRight(state, seed & 0x1f);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int q = 0; q < 3; q++) {
                k -= k ^ k;
            }
            // k - (k + state) leaves k equal to -state under wrapping.
            k -= k + state;
            // The current char enters only through the rotate distance c & 0x1f. Chars with equal
            // low five bits, such as 'A' (65) and 'a' (97), both 1, affect m the same way.
            m = t - (((seed | k) ^ k & 0x112) + Integer.rotateRight(t, c & 0x1f));
            // The low six bits give 0..63, shifted up by 32; for example 33 becomes 65, the char
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(k, 6) + m ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Mixes up to 32 ints, then insertion-sorts the results
    public int[] sortMixedInts(int[] arr, boolean desc) {
        int s = seed;
        int rb = Integer.reverse(s);
        int h = 567330276;
        int m = rb ^ 0x21d0c5e4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // By precedence t = h ^ (m - v - seed * s).
            int t = h ^ m - v - seed * s;
            h = t + (t + s + (v + t));
            // j runs 1 then 0. On the j = 0 pass the rotation leaves h unchanged, so the test
            // holds and the first arm always runs.
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateLeft(h, j & 0x1f) >= h) {
                    h -= (Integer.bitCount(seed) ^ m) + Integer.rotateLeft(h, m & 0x1f);
                } else {
                    s = (Integer.lowestOneBit(seed) ^ h) - (m >> (m & 0x1f));
                }
            }
            Integer.rotateLeft(m, s & 0x1f);
            for (int k = 0; k < 4; k++) {
                s += (s + m) * 777;
            }
            // Evaluated as (s + s) ^ (m >> (m & 0x1f)).
            s = s + s ^ m >> (m & 0x1f);
            m = (seed + s) * 667 ^ (s + s) * 459;
            out[i] = Integer.rotateLeft(h, 18) + m ^ s;
        }
        // Same insertion sort as mixAndInsertSort; equal values keep their mixed order.
        for (int i = 1; i < len; i++) {
            int val = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    // Counts trimmed strings, each tagged with a mixed hex digit
    public Map<String, Integer> gcdObtaLix(String[] arr) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int k = 567330172;
        int m = swapped ^ 0x21d0c57c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String v = arr[i];
            // Null entries hash as 0 and later contribute "" as the tag's base.
            int vh = v == null ? 0 : v.hashCode();
            int t = k >>> (m & 0x1f) ^ (Integer.reverseBytes(m) ^ k);
            int count = 1;
            if ((s ^ seed) >= t) {
                s -= s - seed;
            } else {
                t = t & 0x1ef ^ (t | s);
            }
            Integer.rotateRight(t, vh & 0x1f);
            Integer.highestOneBit(k);
            m = t - ((Integer.highestOneBit(vh) ^ s) - (vh ^ s));
            // None of s, m or seed changes in this loop, so k ends as rotated ^ (m + seed), since
            // (m - rotated) + (seed + rotated) is m + seed.
            for (int r = 0; r < 4; r++) {
                int rotated = Integer.rotateRight(s, seed & 0x1f);
                k = rotated ^ m - rotated + (seed + rotated);
            }
            // The tag is the trimmed string plus Integer.toHexString of a 5-bit value, a suffix of
            // one or two lowercase chars from "0" to "1f". Since the suffix follows the running
            // state, equal strings can land under different tags. Different strings can also share
            // a tag: "a" with suffix "1a" and "a1" with suffix "a" both give "a1a".
            String tag = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 24) ^ s ^ m) & 0x1f);
            // The count is 1 for a new tag, else the previous count plus 1. LinkedHashMap keeps
            // tags in first-insertion order, and a put on an existing tag keeps its position.
            Integer prev = counts.get(tag);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    // 64-bit mix for two ints, folded with the gcd of their adjusted magnitudes
    public long hashPairGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed);
        int key = 567329378;
        int acc = bits ^ 0x21d0c262;
        int spread = mixed ^ (Integer.bitCount(mixed) ^ acc);
        int core = spread - Integer.rotateLeft(spread, acc & 0x1f);
        // Wrapping addition compared with the starting key value; key is replaced only on an exact
        // match.
        if (core + seed == 567329378) {
            int u = core ^ seed;
            key = u + ((acc + u) * 441 ^ (u ^ seed));
        }
        int diff = core - first;
        // diff + first is core again under wrapping, so the middle term is (diff << (seed & 0x1f))
        // + core, XORed with key and with (seed | core) ^ (core & 0x39f).
        int tail = key ^ (diff << (seed & 0x1f)) + (diff + first) ^ ((seed | core) ^ core & 0x39f);
        // Same gcd setup as hashPairLong, using the low bytes of core and tail.
        long left = Math.abs((long) first) + (core & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (right != 0) {
            long r = left % right;
            left = right;
            right = r;
        }
        // Evaluated as left ^ (core ^ (rotateLeft(tail, 5) + diff)).
        return left ^ (core ^ Integer.rotateLeft(tail, 5) + diff);
    }

    // Copies a map, prefixing each key and appending a mixed hex suffix
    public Map<String, String> prefixMapKeys(Map<String, String> original, String prefix) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int mult = 567329769;
        int acc = rb ^ 0x21d0c3e9;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map; a null prefix becomes "".
        if (original == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : original.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key. Values go through the same call, so null values come out as "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = s ^ (Integer.lowestOneBit(kh) ^ mult ^ ((mult | mult) ^ mult & 0x2a6));
            // Four rounds. Each adds to mult unless the unsigned-shifted t equals mult.
            for (int i2 = 0; i2 < 4; i2++) {
                if (t >>> (seed & 0x1f) != mult) {
                    mult += (seed + t) * 239 - (mult + kh);
                } else {
                    mult ^= Integer.highestOneBit(mult) ^ mult;
                }
            }
            int kv = mult + Integer.rotateLeft(mult, acc & 0x1f);
            s = t + ((acc | kv) ^ acc & 0x96);
            mult = kv ^ kh * acc;
            acc += (mult + mult) * 893 + Integer.rotateRight(s, s & 0x1f);
            // Integer.toHexString prints the int as unsigned, 1 to 8 lowercase chars: -1 gives
            // "ffffffff" and 10 gives "a". The suffix depends on every earlier entry, so iteration
            // order matters. If two entries build the same outKey, the later put replaces the
            // value but keeps the first position.
            String outKey = p + k + Integer.toHexString(Integer.rotateLeft(mult, 4) - acc ^ s);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Mixes a single int in three rounds
    public int mixScalar(int v) {
        int[] hold = new int[3];
        int s = seed ^ v;
        int swapped = Integer.reverseBytes(s) ^ 0x21d0c5ce;
        int mix = 0x21d0c5ce ^ Integer.bitCount(567330254) ^ 567330254 - swapped;
        hold[0] = swapped - v;
        hold[1] = s + mix;
        // By precedence hold[2] is s with the bits of 0x2e8 cleared.
        hold[2] = (s | s) ^ s & 0x2e8;
        // Each of the three rounds subtracts seed + s plus mix rotated right by the low five bits
        // of one hold entry.
        for (int i = 0; i < hold.length; i++) {
            swapped -= seed + s + Integer.rotateRight(mix, hold[i] & 0x1f);
        }
        int localTemp = swapped + seed * mix;
        // The subtracted term cancels, so adjusted equals s.
        int adjusted = s - (localTemp - localTemp);
        // Parsed as (P - (localTemp + mix) * 685) ^ (rotateLeft(mix, 21) + localTemp), where P =
        // ((mix + mix) * 463 + (adjusted + localTemp)) ^ adjusted.
        return ((mix + mix) * 463 + (adjusted + localTemp) ^ adjusted) - (localTemp + mix) * 685 ^ Integer.rotateLeft(mix, 21) + localTemp;
    }

    // Mixes the value produced by IntScrambler with the seed
    public int mixWithPeer(int hint) {
        // A new IntScrambler on every call; the rest of the method sees hint only through the
        // value mixSingle returns.
        IntScrambler scrambler = new IntScrambler();
        int v = scrambler.mixSingle(hint);
        int s = seed ^ v;
        Integer.bitCount(s);
        int key = 567329656;
        int acc = 567329656 * seed;
        // The constant's low two bits are zero, so branch is s & 3. Values 2 and 3 share the arm
        // that rewrites key; 1 and 0 adjust acc in different ways.
        int branch = (0x21d0c378 ^ s) & 3;
        if (branch != 0) {
            if (branch != 1) {
                key = Integer.rotateLeft(567329656, v & 0x1f) - (acc - 567329656);
            } else {
                acc -= s >> (acc & 0x1f) ^ 567329656 * s;
            }
        } else {
            acc ^= Integer.reverseBytes(seed) ^ 0x21d0c378;
        }
        return seed + s + (key ^ key) ^ (acc ^ seed) ^ (s ^ Integer.rotateLeft(key, 28));
    }

    // Mixes up to 32 bytes with a hint
    public byte[] mixBytes(byte[] in, int t) {
        // The hint t and seed together seed s, so the same bytes mix differently under different
        // hints.
        int s = t ^ seed;
        int rb = Integer.reverse(s);
        int key = 567330199;
        int a = rb ^ 0x21d0c597;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            Integer.rotateLeft(a, b & 0x1f);
            for (int q = 0; q < 3; q++) {
                s = (a | a) ^ a & 0x283;
            }
            for (int k = 0; k < 4; k++) {
                // key does not change inside this loop, so all four rounds take the same arm; the
                // wrapping product is compared as a signed int.
                if ((key + key) * 777 < 23) {
                    a ^= key + s;
                } else {
                    s ^= (seed | a) ^ a & 0x2bb;
                }
            }
            int newa = ((key | a) ^ a & 0x217) + (seed ^ a);
            s -= Integer.rotateLeft(a, a & 0x1f);
            key = Integer.rotateLeft(newa, newa & 0x1f);
            // The byte enters sign-extended, so a byte of -1 adds -1 in both terms rather than
            // 255.
            a = (key + b) * 409 + (s - b);
            // The cast keeps the low eight bits of the mixed int; the output length is
            // min(in.length, 32).
            out[i] = (byte) (Integer.rotateLeft(key, 27) ^ s ^ a);
        }
        return out;
    }

    // Splits up to 64 chars into chunks wherever the mixed state allows
    public List<String> splitChunks(String in) {
        int s = seed;
        int rb = Integer.reverse(s);
        int key = 567329572;
        int m = rb ^ 0x21d0c324;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int temp = s ^ Integer.rotateRight(s, m & 0x1f);
            Integer.rotateLeft(m, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                temp -= (m + key) * 303;
            }
            s = ((m | temp) ^ m & 0x2b9) - (key >>> (temp & 0x1f));
            for (int q = 1; q >= 0; q--) {
                // Signed comparison after an arithmetic shift of m by its own low five bits.
                if (m >> (m & 0x1f) >= key) {
                    m ^= (m | key) ^ m & 0x225;
                } else {
                    key += key - seed - key * q;
                }
            }
            m = m + (m ^ m) + (key + key) * 115;
            b.append(ch);
            // Tests bits 0 and 2 of the mixed value (mask 5); the joined chunks always equal the
            // first n chars.
            if (((Integer.rotateLeft(key, 12) + m ^ s) & 5) == 0) {
                toks.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) toks.add(b.toString());
        return toks;
    }

    // Produces up to 64 mixed longs
    public List<Long> longSequence(int len) {
        int mixed = seed ^ len;
        int bits = Integer.bitCount(mixed);
        int k = 567329389;
        int v = bits ^ 0x21d0c26d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            // t counts down from limit - 1 to 0 as i counts up, and it enters v only in the first
            // arm below.
            int t = limit - 1 - i;
            int temp;
            if (Integer.rotateLeft(k, v & 0x1f) == v) {
                temp = k - (mixed - mixed ^ mixed * k);
            } else {
                // By precedence this is k ^ ((k - 1) + (1 ^ k)), since bitCount(1) is 1.
                temp = k ^ k - 1 + (Integer.bitCount(1) ^ k);
            }
            if ((v ^ seed) <= 3) {
                v = v - (Integer.lowestOneBit(v) ^ temp) - (Integer.reverseBytes(t) ^ mixed ^ (Integer.bitCount(temp) ^ mixed));
            } else {
                mixed ^= seed + temp - (temp + temp);
            }
            Integer.reverse(temp ^ (temp ^ mixed));
            // k is set to v * v (wrapping), so its earlier value survives only through temp and v.
            k = v * v;
            // Packs (rotateLeft(k, 20) ^ mixed ^ v) into the upper word and k into the lower word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 20) ^ mixed ^ v) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    // Counts trimmed strings, each tagged with a mixed hex digit
    public Map<String, Integer> countOccurrences(String[] arr) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int a = 567329837;
        int b = rb ^ 0x21d0c42d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> profile = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String v = arr[i];
            int vh = v == null ? 0 : v.hashCode();
            // Three rounds feed the string's hash into s and chain a and b, so every entry shifts
            // the state used for all later tags.
            for (int loop = 0; loop < 3; loop++) {
                s = s * a + (b ^ vh);
                int c = b + a;
                a = Integer.highestOneBit(a) ^ b ^ c;
            }
            int t = s ^ ((b | a) ^ b & 0x37e ^ s - a);
            int shift = a & 0x1f;
            s = t - (Integer.rotateRight(t, shift) + (Integer.lowestOneBit(b) ^ a));
            b = a >>> shift;
            // Tagged as in gcdObtaLix: trimmed text plus a one- or two-char hex suffix from a
            // 5-bit value.
            String tag = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(a, 22) ^ s ^ b) & 0x1f);
            Integer prevI = profile.get(tag);
            int cur = prevI == null ? 1 : prevI + 1;
            profile.put(tag, cur);
        }
        return profile;
    }

    // Mixes up to 32 ints element by element
    public int[] mixCopy(int[] in) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int a = 567329633;
        int m = rb ^ 0x21d0c361;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 0; k < 2; k++) {
                m += Integer.rotateRight(s, s & 0x1f) ^ ((m | s) ^ m & 0x9a);
            }
            // + binds tighter than ^ and the two a terms cancel, so temp is s ^ (s + s).
            int temp = s ^ a ^ s + s ^ a;
            s = seed + m;
            // Signed comparison of temp, rotated by its own low bits, against the new s.
            if (Integer.rotateRight(temp, temp & 0x1f) < s) {
                s = (s | m) ^ m & 0x69 ^ (Integer.lowestOneBit(m) ^ temp);
                temp -= v + s - (seed + m) * 85;
            } else {
                m ^= (m ^ temp) + (s ^ m);
            }
            // temp appears twice and cancels, so a becomes reverse(s) ^ reverse(temp) ^ m.
            a = temp ^ (Integer.reverse(s) ^ temp ^ (Integer.reverse(temp) ^ m));
            out[i] = Integer.rotateLeft(a, 8) - m ^ s;
        }
        return out;
    }

    // Returns the last index whose mixed state matches x, or -1
    public int locateSlot(int[] arr, int x) {
        int s = seed ^ x;
        int swapped = Integer.reverseBytes(s);
        int k = 567329578;
        int b = swapped ^ 0x21d0c32a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int z;
            // Signed comparison against the raw element; only the first arm also changes k before
            // k ^= k - v.
            if ((Integer.reverse(b) ^ k) < v) {
                z = b ^ b + v;
                k -= s * s;
            } else {
                z = (b ^ seed) + (s + b) * 575;
            }
            k ^= k - v;
            // The masked term is k & ~0x260, so meaning adds that, z and highestOneBit(k) ^ s.
            int meaning = z + (((k | k) ^ k & 0x260) + (Integer.highestOneBit(k) ^ s));
            int nextS = s - (seed ^ meaning ^ (Integer.highestOneBit(meaning) ^ s));
            b = (nextS >>> (meaning & 0x1f)) + (Integer.lowestOneBit(nextS) ^ meaning);
            s = nextS ^ ((v | nextS) ^ nextS & 0x3c0);
            if ((Integer.rotateLeft(k, 10) - b ^ s) == x) idx = i;
        }
        return idx;
    }

    // Counts trimmed strings, each tagged with a mixed hex digit
    public Map<String, Integer> tallyHashes(String[] arr) {
        int s = seed;
        Integer.reverseBytes(s);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int key = 567330012;
        for (int i = 0; i < len; i++) {
            String v = arr[i];
            int vh = v == null ? 0 : v.hashCode();
            // The string's hash picks the rotation of s, so different strings rotate s differently
            // before key is involved.
            int shift = vh & 0x1f;
            int temp_0 = Integer.rotateLeft(s, shift);
            int mid;
            if (s - key < 4) {
                temp_0 += s >>> (seed & 0x1f) ^ temp_0 * seed;
                mid = Integer.rotateRight(temp_0, s & 0x1f) + key * vh;
            } else {
                mid = key ^ Integer.rotateRight(temp_0, seed & 0x1f) + ((key | key) ^ key & 0x321);
            }
            int out_val_local = mid + (s ^ s);
            // Two passes, w = 2 then 1. s shifts only when temp_0 - s is exactly 13; otherwise
            // out_val_local is recomputed from w and s.
            for (int w = 2; w > 0; w--) {
                if (temp_0 - s == 13) {
                    s <<= shift;
                } else {
                    out_val_local = Integer.reverse(w) ^ s;
                }
            }
            key = out_val_local - seed;
            String tag1 = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(key, 21) ^ s ^ temp_0) & 0x1f);
            Integer prevI2 = out.get(tag1);
            int inc2 = (prevI2 == null ? 1 : prevI2 + 1);
            out.put(tag1, inc2);
        }
        return out;
    }

    // Splits up to 64 chars into chunks wherever the mixed state allows
    public String[] splitByBits(String input) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int k = 567329756;
        int m = rb ^ 0x21d0c3dc;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // By precedence: (s << (k & 0x1f)) - ((m - (k ^ k)) ^ seed).
            m = (s << (k & 0x1f)) - (m - (k ^ k) ^ seed);
            int t = k - (k + c) * 907;
            k = t + s * t;
            int temp = k ^ k + s - (m >>> (seed & 0x1f));
            k = temp - (temp + temp + (s ^ c));
            b.append(c);
            // Tests the three low bits (mask 7); the joined chunks equal the first n chars.
            if (((Integer.rotateLeft(k, 30) - m ^ s) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    // Hashes up to 64 chars of a string, read backwards, with a hint
    public int hashStringMix(String input, int hint) {
        int s = hint ^ seed;
        int rb = Integer.bitCount(s);
        int k = 567329909;
        int m = rb ^ 0x21d0c475;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from the end backwards, so the last of them is mixed first.
            char c = input.charAt(n - 1 - i);
            int temp_0;
            if (((s | c) ^ s & 0x37a) == m) {
                temp_0 = k - (m >> (seed & 0x1f));
                m -= (temp_0 | m) ^ temp_0 & 0x140 ^ (s ^ m);
            } else {
                // reverseBytes moves the char into the top byte: 'A' (0x41) becomes 0x41000000,
                // and chars above 0xFF also fill the next byte down.
                temp_0 = k + (Integer.reverseBytes(c) ^ s);
            }
            m ^= seed + s;
            s += (Integer.bitCount(m) ^ s) + (s << (temp_0 & 0x1f));
            int u = temp_0 ^ (s ^ seed) - temp_0 * seed;
            k = u ^ u * u - (s + s) ^ s - seed;
            // Signed, wrapping comparison; one arm mixes m into k, the other clears the bits of
            // 0x163 from s.
            if (m - s > s) {
                k ^= (k + m) * 513;
            } else {
                s -= (s | s) ^ s & 0x163;
            }
        }
        return Integer.rotateLeft(k, 3) ^ s ^ m;
    }

    // Hashes the length of up to 64 chars of a string with a hint
    public int hashStringAlt(String input, int hint) {
        int s = hint ^ seed;
        int rb = Integer.bitCount(s);
        int k = 567329380;
        int m = rb ^ 0x21d0c264;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Each round depends only on hint, seed and the registers, so, as in
            // hashStringWithSeed, only the char count up to 64 comes from the string.
            input.charAt(i);
            int rop = k ^ (m ^ m) + m * k;
            int shift = m & 0x1f;
            // Signed comparison after the shift, so moving bits into the sign position can flip
            // the arm.
            if (rop << shift > rop) {
                rop += s * m;
                m = Integer.reverseBytes(m) ^ rop ^ m << shift;
            } else {
                s ^= (seed + rop) * 437;
            }
            int tt = rop >> (m & 0x1f);
            m = tt ^ (rop ^ seed);
            // Values 2 and 3 share the arm that rewrites m from s and rop.
            int branch = (m ^ s) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m = (s << (seed & 0x1f)) + (m >> (rop & 0x1f));
                } else {
                    s ^= Integer.bitCount(m) ^ rop;
                }
            } else {
                m += Integer.rotateRight(rop, m & 0x1f);
            }
            k = (rop + s) * 303;
        }
        return Integer.rotateLeft(k, 7) - m ^ s;
    }

    // Returns the last index whose mixed state matches x, or -1
    public int locateIndex(int[] arr, int x) {
        int s = seed ^ x;
        int rb = Integer.bitCount(s);
        int k = 567329703;
        int m = rb ^ 0x21d0c3a7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // By precedence m decreases by (k * k) ^ (s + v).
            m -= k * k ^ s + v;
            k ^= (v | k) ^ 0x3a4;
            for (int t = 0; t < 4; t++) {
                if ((Integer.reverseBytes(s) ^ s) == k) {
                    m -= k - s;
                } else {
                    s ^= s ^ s;
                }
            }
            s -= Integer.rotateLeft(m, k & 0x1f);
            // Compares a value built from all three registers with x; a later match replaces the
            // stored index.
            if ((Integer.rotateLeft(k, 1) ^ s ^ m) == x) out = i;
        }
        return out;
    }

    // Distributes weights for up to 64 chars over 12 buckets
    public int[] bucketCounts(String input) {
        int s = seed;
        int rb = Integer.reverse(s);
        int k = 567330026;
        int m = rb ^ 0x21d0c4ea;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        // Always twelve slots, so an empty or null input returns twelve zeros. The loop never
        // reads a char, so the counts depend only on n and seed.
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            k += m ^ s;
            for (int t = 0; t < 3; t++) {
                s ^= (m >>> (seed & 0x1f)) - (Integer.reverse(k) ^ s);
                k = m * s + (m + s) * 35;
            }
            m = (m ^ (seed * k ^ (Integer.bitCount(m) ^ k))) * seed;
            for (int r = 0; r < 4; r++) {
                int w = k + ((s + k) * 905 ^ m * s);
                k = w ^ (Integer.highestOneBit(w) ^ w);
            }
            // & 0x7fffffff clears the sign bit before % 12, keeping the index in 0..11. For
            // example -5 becomes 2147483643, which is 3 mod 12.
            int idxBucket = ((Integer.rotateLeft(k, 28) + m ^ s) & 0x7fffffff) % 12;
            // Each char adds a weight from 1 to 4, so the buckets sum to between n and 4n.
            buckets[idxBucket] += (m & 3) + 1;
        }
        return buckets;
    }

    // Copies a map, prefixing each key and appending a mixed hex suffix
    public Map<String, String> rehashMapKeys(Map<String, String> input, String pref) {
        int s = seed;
        int rb = Integer.bitCount(s);
        int a = 567330018;
        int b = rb ^ 0x21d0c4e2;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int r = 0; r < 3; r++) {
                // Under wrapping, s - b differs from s exactly when b is nonzero.
                if (s - b != s) {
                    a = b << (a & 0x1f) ^ (Integer.reverseBytes(seed) ^ s);
                } else {
                    a = Integer.rotateLeft(s, seed & 0x1f);
                }
            }
            // The key's hash enters b here and a on the next line, so equal keys at different
            // positions still get different suffixes.
            b = (b + h) * 747;
            a = (a ^ Integer.reverse(a)) - (Integer.lowestOneBit(seed) ^ b) + (Integer.reverse(h) ^ b);
            for (int r2 = 0; r2 < 2; r2++) {
                s ^= (a ^ s) - Integer.rotateRight(b, s & 0x1f);
                a -= Integer.rotateLeft(b, s & 0x1f);
            }
            s = (s & 0x31d ^ (s | a)) + ((a | b) ^ a & 0x371);
            // Same unsigned hex suffix and overwrite behaviour as prefixMapKeys.
            String finalKey = p + key + Integer.toHexString(Integer.rotateLeft(a, 3) - b ^ s);
            out.put(finalKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Fold over a long array from the back; only the count of elements affects the result
    public long foldLongsReverse(long[] arr) {
        int s = seed;
        int rb = Integer.reverse(s);
        int a = 567330234;
        int m = rb ^ 0x21d0c5ba;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // Visits the capped prefix from its last element to its first.
            int idx = len - 1 - i;
            long v = arr[idx];
            int temp_1 = (s & 0x320 ^ (s | m)) - (a - a);
            int t = temp_1 - (temp_1 >> (seed & 0x1f));
            // k runs 4 down to 1, and each test compares reverse(k) ^ t with a.
            for (int k = 4; k > 0; k--) {
                if ((Integer.reverse(k) ^ t) != a) {
                    m = a ^ t;
                } else {
                    a += (Integer.highestOneBit(k) ^ a) - (m ^ t);
                }
            }
            s = (t << (t & 0x1f)) - (seed + a) + t;
            m ^= a >>> (m & 0x1f);
        }
        return (long) (Integer.rotateLeft(a, 5) ^ s ^ m) << 32 ^ a & 0xffffffffL;
    }

    // Running XOR of mixed longs, one per input int
    public long[] cumulativeHashes(int[] arr) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int k = 567329497;
        int m = rb ^ 0x21d0c2d9;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // cum starts at 0, and out[i] is the XOR of the packed values of elements 0..i. Step i's
        // own value is out[i] ^ out[i - 1], and out[0] for the first.
        long cum = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int temp_0 = s - ((Integer.bitCount(k) ^ k) - (k + v) * 565);
            Integer.highestOneBit(k);
            Integer.rotateRight(temp_0, v & 0x1f);
            // Three passes each add k - m to temp_0.
            for (int t2 = 0; t2 < 3; t2++) {
                temp_0 += k - m;
            }
            k ^= (m << (m & 0x1f)) - temp_0 * m;
            m ^= ((temp_0 | k) ^ temp_0 & 0x89) - (temp_0 + k) * 189;
            s = temp_0 - m * k ^ seed * m;
            // Four rounds. Each multiplies k by seed unless k + k equals s2, with wrapping.
            for (int s2 = 0; s2 < 4; s2++) {
                if (k + k != s2) {
                    k *= seed;
                } else {
                    k -= m - s + (m ^ k);
                }
            }
            cum ^= (long) (Integer.rotateLeft(k, 30) - m ^ s) << 32 ^ k & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    // Groups mixed values into six buckets
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int s = seed;
        int rb = Integer.bitCount(s);
        int od = 567329575;
        int m = rb ^ 0x21d0c327;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap iterates keys in ascending order from 0 to 5; only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                if ((m + od) * 699 < k) {
                    od = (seed + s) * 675 - (od + v);
                } else {
                    m += Integer.rotateLeft(m, s & 0x1f) ^ (od + od) * 331;
                }
            }
            for (int t = 0; t < 3; t++) {
                s = (Integer.reverse(m) ^ od) + (od >> (od & 0x1f));
                // An arithmetic shift keeps od's sign, so a negative od stays negative however far
                // it shifts.
                od >>= s & 0x1f;
            }
            s ^= m * v + seed * od;
            int trimmed = od - (Integer.highestOneBit(v) ^ od);
            m ^= (trimmed ^ v) + ((m | v) ^ m & 0x297);
            od = trimmed ^ (Integer.highestOneBit(trimmed) ^ trimmed ^ ((s | s) ^ s & 0x235));
            // Clears the sign bit before % 6, as bucketCounts does before % 12, so keys stay in
            // 0..5.
            int bucket = ((Integer.rotateLeft(od, 27) ^ s ^ m) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ m using m after this element's update; each bucket keeps its values in
            // input order.
            list.add(v ^ m);
        }
        return map;
    }

    // Mixes up to 32 ints, then insertion-sorts the results
    public int[] sortWithSteps(int[] arr, boolean desc) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int a = 567330071;
        int m = rb ^ 0x21d0c517;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int temp = a + m - a * s;
            s -= (s + m) * 93 + (temp + m) * 677;
            m -= (s + v) * 443;
            // + binds tighter than &, so branch is (temp + temp) & 3.
            int branch = temp + temp & 3;
            int partial;
            if (branch != 0) {
                if (branch != 1) {
                    a = (s ^ m) + (s >> (v & 0x1f));
                } else {
                    partial = Integer.bitCount(m) ^ s;
                    a = partial ^ temp;
                }
            } else {
                partial = temp ^ s ^ s << (seed & 0x1f);
                a = partial ^ temp;
            }
            // Packs a, m and s: (rotateLeft(a, 16) + m) ^ s.
            out[i] = Integer.rotateLeft(a, 16) + m ^ s;
        }
        for (int i = 1; i < len; i++) {
            int val = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < val : out[j] > val)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = val;
        }
        return out;
    }

    // Mixes up to 32 ints, then insertion-sorts the results
    public int[] mixAndSort(int[] arr, boolean desc) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int k = 567329767;
        int m = rb ^ 0x21d0c3e7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // By precedence m ^ ((s + s) ^ (seed + k)).
            int t = m ^ (s + s ^ seed + k);
            int shift = v & 0x1f;
            m = t + (((t | v) ^ t & 0x1b4) + Integer.rotateLeft(s, shift)) + seed * k;
            s += Integer.reverse(v) ^ m;
            // Evaluated as (s + v) & 3. Each of the four values updates m or k in its own way.
            int branch = s + v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // Multiplying by the raw element means v = 0 zeroes k, and v = 1 leaves it
                        // unchanged.
                        k *= v;
                    } else {
                        m ^= k + m;
                    }
                } else {
                    k -= seed * s ^ m + k;
                }
            } else {
                m += Integer.rotateRight(k, shift);
            }
            out[i] = Integer.rotateLeft(k, 6) + m ^ s;
        }
        for (int i = 1; i < len; i++) {
            int val = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < val : out[j] > val)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = val;
        }
        return out;
    }

    // Matrix hashing with reversed inner loops
    public long hashMatrixReverse(int[][] m) {
        int s = seed;
        int rb = Integer.bitCount(s);
        int a = 567329991;
        int b = rb ^ 0x21d0c4c7;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            // Columns are visited right to left, so a row's cells mix in reverse order compared
            // with hashIntMatrix.
            for (int j = cols - 1; j >= 0; j--) {
                int v = m[i][j];
                if ((Integer.bitCount(s) ^ s) == a) {
                    Integer.reverse(a);
                    s = a ^ a;
                } else {
                    a = (b ^ Integer.reverse(s)) - (a + v) * 893;
                }
                // Sets a to 2a - s with wrapping.
                a += a - s;
                int temp_1 = seed ^ a;
                s ^= temp_1 + a;
                b = temp_1 - ((a ^ temp_1) + ((temp_1 | s) ^ temp_1 & 0x167));
            }
        }
        return (long) (Integer.rotateLeft(a, 8) ^ s ^ b) << 32 ^ a & 0xffffffffL;
    }

    // Mixes up to 32 ints, then insertion-sorts the results
    public int[] sortTriplets(int[] arr, boolean desc) {
        int s = seed;
        int rb = Integer.bitCount(s);
        int k = 567329740;
        int m = rb ^ 0x21d0c3cc;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int r = 0; r < 3; r++) {
                // s does not change in this loop, so all three rounds take the same arm.
                if ((s + seed) * 193 != 16) {
                    m += (m | m) ^ m & 0x328;
                } else {
                    m -= s - seed;
                }
            }
            int[] ops = new int[] { seed * k, k - k, Integer.highestOneBit(s) ^ m };
            // Each pass overwrites k, so k ends as ops[2] + m - (seed + s), that is
            // (highestOneBit(s) ^ m) + m - (seed + s).
            for (int q = 0; q < ops.length; q++) {
                k = ops[q] + m - (seed + s);
            }
            int temp_2 = (k + s) * 13;
            s ^= m + s;
            // By precedence k = (temp_2 + s) ^ (v + temp_2).
            k = temp_2 + s ^ v + temp_2;
            int t = m + (s + s) * 921;
            m = t ^ ((seed | t) ^ t & 0xb6);
            out[i] = Integer.rotateLeft(k, 28) + m ^ s;
        }
        for (int i = 1; i < len; i++) {
            int val = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < val : out[j] > val)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = val;
        }
        return out;
    }

    // Running difference of mixed longs, one per input int
    public long[] cumulativeNegative(int[] arr) {
        int s = seed;
        Integer.reverseBytes(s);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        int k = 567329386;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // k - k cancels, so temp is s shifted right, unsigned, by its own low five bits.
            int temp = k - k + (s >>> (s & 0x1f));
            int temp_1 = k - k * seed;
            if (temp_1 - s <= 0) {
                temp_1 += temp_1 - seed;
            } else {
                // Integer.highestOneBit(0) is 0, so s itself is subtracted.
                temp -= (Integer.highestOneBit(0) ^ s) - (temp >> (seed & 0x1f));
            }
            k = temp_1 + ((temp_1 << (temp_1 & 0x1f)) - (v ^ s));
            // Each step subtracts its packed value with long wrapping, so out[i] is minus the sum
            // of values 0..i modulo 2^64, and out[i - 1] - out[i] recovers step i.
            acc -= (long) (Integer.rotateLeft(k, 23) ^ s ^ temp) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Splits up to 64 chars, read backwards, into chunks wherever the mixed state allows
    public String[] splitByParity(String input) {
        int rb = Integer.reverse(seed);
        int k = 567329651;
        int m = rb ^ 0x21d0c373;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from the end backwards, so the joined chunks give those
            // chars reversed: "abc" is read as c, b, a.
            int idx = n - 1 - i;
            char c = input.charAt(idx);
            int temp = k + c;
            m += k - m ^ ((k | c) ^ k & 0xcd);
            int u = k ^ (temp ^ c) - (k + temp);
            k = u ^ (m + temp ^ (Integer.bitCount(seed) ^ u));
            for (int t = 0; t < 4; t++) {
                temp -= Integer.rotateLeft(k, m & 0x1f);
                m += m * temp;
            }
            b.append(c);
            // Tests the two low bits (mask 3) of the mixed value.
            if (((Integer.rotateLeft(k, 6) ^ temp ^ m) & 3) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) parts.add(b.toString());
        return parts.toArray(new String[0]);
    }

    // Running difference of mixed longs, one per input int
    public long[] cumulativeSubtract(int[] arr) {
        int s = seed;
        int rb = Integer.reverse(s);
        int k = 567329870;
        int m = rb ^ 0x21d0c44e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long cum = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            m ^= (s + k) * 617;
            // The two low bits of k, rotated by m's low five bits, pick one of four updates.
            int branch = Integer.rotateRight(k, m & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        m += (k >>> (s & 0x1f)) + (k - v);
                    } else {
                        m ^= s << (v & 0x1f) ^ ((seed | m) ^ m & 0x357);
                    }
                } else {
                    m += m * m - (m >>> (s & 0x1f));
                }
            } else {
                k += (v ^ m) - (k ^ m);
            }
            k = k - (s * m - Integer.rotateLeft(s, m & 0x1f)) + (m - m);
            // Same running subtraction as cumulativeNegative, packing (rotateLeft(k, 6) - m) ^ s
            // over k.
            cum -= (long) (Integer.rotateLeft(k, 6) - m ^ s) << 32 ^ k & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    // Mixes up to 32 ints, then selection-sorts the results
    public int[] selectionSortMixed(int[] arr, boolean desc) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int k = 567329999;
        int m = rb ^ 0x21d0c4cf;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            m ^= m + v;
            // Doubles k before each element is mixed further.
            k += k;
            int mixed = k ^ m;
            s += (s + k) * 387 ^ mixed;
            int branch = s + seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        k += Integer.rotateLeft(k, k & 0x1f);
                    } else {
                        k ^= (k >> (m & 0x1f)) + mixed;
                    }
                } else {
                    // s ^ (s ^ seed) is seed, so this arm resets s to seed.
                    s ^= s ^ seed;
                }
            } else {
                k -= Integer.rotateRight(m, v & 0x1f) ^ (s ^ v);
            }
            out[i] = Integer.rotateLeft(k, 21) + m ^ s;
        }
        // Same selection sort as mixAndSortInts; the desc flag flips the strict comparison.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    // Mixes up to 32 bytes with a key
    public byte[] mixBytesKeyed(byte[] in, int key) {
        int s = key ^ seed;
        int rb = Integer.reverse(s);
        int k = 567330049;
        int a = rb ^ 0x21d0c501;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int temp = s - (seed ^ s);
            // The k terms cancel, so k becomes reverseBytes(a).
            k ^= Integer.reverseBytes(a) ^ k;
            int u = a + (Integer.rotateLeft(temp, a & 0x1f) ^ Integer.rotateLeft(k, k & 0x1f));
            for (int j = 0; j < 3; j++) {
                // With j = 0 the temp * j term is zero; the first part is k ^ (k + u) by
                // precedence.
                k = (k ^ k + u) - (temp * j - ((temp | u) ^ temp & 0x3c4));
            }
            a = u - (k ^ u);
            if (Integer.rotateRight(temp, seed & 0x1f) <= a) {
                temp -= k >> (seed & 0x1f);
            } else {
                a ^= temp - a + ((a | a) ^ a & 0x140);
            }
            s = temp + (b ^ temp ^ seed * k);
            // Keeps the low eight bits of the mixed int; the key argument and seed together seed
            // s.
            out[i] = (byte) (Integer.rotateLeft(k, 30) ^ s ^ a);
        }
        return out;
    }

    // 64-bit mix for two ints, folded with the gcd of their adjusted magnitudes
    public long hashPairMix(int x, int y) {
        int m = x ^ y ^ seed;
        int s = 0x21d0c490 ^ Integer.bitCount(m);
        // The s terms cancel, so a is highestOneBit(x): 8 for x = 12, Integer.MIN_VALUE for any
        // negative x, 0 for x = 0.
        int a = s ^ (Integer.highestOneBit(x) ^ s);
        int b = a * x - (Integer.highestOneBit(x) ^ m);
        if (a - seed < 0) {
            b ^= Integer.rotateRight(a, x & 0x1f) + (b - a);
        } else {
            b += m ^ b ^ (Integer.reverseBytes(a) ^ m);
        }
        // Same gcd setup as hashPairLong; both operands are at least 1.
        long left = Math.abs((long) x) + (m & 0xFF) + 1;
        long right = Math.abs((long) y) + (b & 0xFF) + 1;
        long t;
        while (right != 0) { t = left % right; left = right; right = t; }
        long g = left;
        // Parsed as g ^ (m ^ (rotateLeft(b, 17) - a)). The upper word follows the int term's sign,
        // as in hashPairLong.
        return g ^ (m ^ (Integer.rotateLeft(b, 17) - a));
    }

    // Running difference of mixed longs, one per input int
    public long[] cumulativeMix(int[] arr) {
        int s = seed;
        int rb = Integer.bitCount(s);
        int a = 567330160;
        int b = rb ^ 0x21d0c570;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long cum = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int temp = b + (b << (seed & 0x1f) ^ Integer.rotateLeft(s, b & 0x1f));
            int[] lst = new int[2];
            // s - (s + s) leaves s equal to -s under wrapping.
            s -= s + s;
            b = temp + (((v | a) ^ a & 0x384) - (a >>> (seed & 0x1f)));
            a -= b - a + Integer.rotateRight(s, seed & 0x1f);
            lst[0] = (s + seed) * 823;
            lst[1] = (seed + s) * 845;
            // Two passes XOR b with each list entry times a; both entries derive from seed + s.
            for (int idx = 0; idx < lst.length; idx++) {
                b ^= lst[idx] * a;
            }
            cum -= (long) (Integer.rotateLeft(a, 23) + b ^ s) << 32 ^ a & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    // Splits up to 64 chars, read backwards, into chunks wherever the mixed state allows
    public String[] splitByMask(String input) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int k = 567329966;
        int m = rb ^ 0x21d0c4ae;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = input.charAt(idx);
            for (int t = 0; t < 3; t++) {
                // Each of three rounds adds k - m when the masked s equals m, otherwise ((seed |
                // m) ^ (m & 0x2a9)) + (k ^ k).
                k += ((s | seed) ^ s & 0x1ec) == m ? k - m : ((seed | m) ^ m & 0x2a9) + (k ^ k);
            }
            int t3 = k - m * k;
            int t4 = Integer.reverse(m) ^ t3;
            m = t4 - ((t4 | t3) ^ t4 & 0x164);
            k = t3 & 0x1eb ^ (t3 | m);
            for (int z = 3; z >= 0; z--) {
                // Unsigned shift against a signed comparison. Negative s always passes;
                // non-negative s passes only when the shift is 0 or s is 0.
                if (s >>> (m & 0x1f) >= s) {
                    s ^= k;
                } else {
                    m += k + z - ((seed | s) ^ s & 0x2f9);
                }
            }
            b.append(c);
            // Tests the two low bits; the chunks joined give the first n chars in reverse.
            if (((Integer.rotateLeft(k, 9) - m ^ s) & 3) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) res.add(b.toString());
        return res.toArray(new String[0]);
    }
}
