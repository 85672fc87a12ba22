/*
 * Turns ints, pairs of ints, strings, arrays, matrices and string maps into scrambled values by
 * running short chains of shifts, rotations, multiplies and xors over a few local int registers,
 * most of them started from fixed constants and from the shared seed field. The routines never
 * write seed, and apart from the MixingHasher call in seedMix they depend only on their arguments
 * and seed, so calls can come in any order and repeat the same result for the same input and seed.
 * Inputs are cut to fixed sizes before looping: 64 for counts and strings, 32 for arrays, and 16
 * by 16 for matrices. Many long results pack a derived int into the high half and the final aBase
 * register into the low half.
 */
package app.hash8;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash140.MixingHasher;

/** Seeded bit-mixing routines over ints, strings, arrays and maps. */
public final class MixHasher5 {
    /**
     * Public and not final; the routines read it, most of them to start their h register, so
     * assigning a new value changes every later result.
     */
    public int seed = 342961;
    public final long salt;

    /**
     * Only sets salt; seed comes from its field initializer, so every new instance starts with
     * identical state.
     */
    public MixHasher5() {
        salt = 271626750L;
    }

    /**
     * Produces min(64, max(0, input)) packed longs, so input -3 or 0 gives an empty list, 5 gives
     * five entries and 1000 is capped at 64. The registers h and aBase carry from one entry to the
     * next, so each long depends on all earlier steps, while value counts down from total - 1 to
     * 0. Every entry holds that step's final aBase in its low 32 bits and ((rotateLeft(aBase, 17)
     * - c) ^ h) in its high 32 bits.
     */
    public List<Long> rotateLongs(int input) {
        int h = seed ^ input;
        int aBase = 271627287;
        int c = Integer.reverseBytes(h) ^ 0x1030b417;

        List<Long> output = new ArrayList<Long>();
        // A negative input clamps to 0 and yields an empty list; anything above 64 clamps to 64,
        // which bounds the list size.
        int total = Math.min(64, Math.max(0, input));
        for (int i = 0; i < total; i++) {
            int value = total - 1 - i;
            int r = 2;
            // With r starting at 2, the post-decrement test runs the body twice, seeing r as 1 and
            // then 0 inside it.
            while (r-- > 0) {
                h = Integer.rotateRight(aBase, h & 31);
                aBase -= Integer.reverse(r) ^ aBase;
            }
            int nn = seed + c;
            nn = nn - (nn + h) * 851;
            aBase = nn ^ value + nn;
            h += c - aBase - ((c | aBase) ^ c & 0x2ee);
            // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (aBase &
            // 0xFFFFFFFFL); masking the low part stops a negative aBase from sign-extending and
            // flipping every bit of the high half.
            long out = (long) (Integer.rotateLeft(aBase, 17) - c ^ h) << 32 ^ aBase & 0xFFFFFFFFL;
            output.add(out);
        }
        return output;
    }

    /**
     * Uses the same count rule and packing as rotateLongs, with (rotateLeft(aBase, 22) ^ h ^
     * bBase) as the high half. Each step reshapes bBase from rv four times in a counting-down loop
     * and four more times while folding in value, then derives aBase from rv and updates h from
     * aBase, seed and bBase.
     */
    public List<Long> mixLongs(int input) {
        int h = seed ^ input;
        int aBase = 271626948;
        int bBase = Integer.reverse(h) ^ 0x1030b2c4;

        List<Long> output = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, input));
        for (int i = 0; i < total; i++) {
            int value = total - 1 - i;
            int rv = aBase ^ aBase - aBase + (bBase - aBase);
            int r = 4;
            while (r-- > 0) {
                // Passes run with r = 3, 2, 1, 0. The comparison bBase * r >= r picks one of two
                // subtrahends, and at r = 0 it reads 0 >= 0, so the last pass always takes the
                // first one.
                bBase -= bBase * r >= r ? rv ^ h : rv + bBase ^ h * h;
            }
            for (int k = 0; k < 4; k++) {
                bBase = ((bBase + rv) * 155 ^ (bBase ^ value)) - (Integer.bitCount(h) ^ h);
            }
            aBase = rv ^ (Integer.bitCount(rv) ^ rv) + (h ^ h);
            bBase ^= bBase ^ bBase;
            h = h ^ (aBase + seed) * 129 ^ seed + bBase;

            long out = (long) (Integer.rotateLeft(aBase, 22) ^ h ^ bBase) << 32 ^ aBase & 0xFFFFFFFFL;
            output.add(out);
        }
        return output;
    }


    /**
     * Spreads chars over 15 counters, visiting the first min(length, 64) chars from the last of
     * them back to the first; a null string counts as empty and gives fifteen zeros. Each visited
     * char adds 1 to 4 to one bucket, so for n chars the bucket total lies between n and 4n; for
     * "ab" it is 2 to 8.
     */
    public int[] charBuckets(String s) {
        int h = seed;
        int aBase = 271627287;
        int bBase = Integer.reverseBytes(h) ^ 0x1030b417;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            bBase = (bBase ^ Integer.bitCount(aBase)) - (aBase + ch) * 955;
            aBase = (aBase ^ bBase - ch - (aBase - seed)) + (h ^ bBase);
            int mix = h + aBase;
            for (int k = 0; k < 3; k++) {
                bBase = mix * 775;
            }
            h += (h << (aBase & 31)) - (Integer.reverse(h) ^ h);
            int hash = Integer.rotateLeft(aBase, 28) ^ h ^ bBase;
            // Clearing the sign bit before % keeps idx in 0..14; a plain % on a negative hash
            // would give a negative index.
            int idx = (hash & 0x7FFFFFFF) % 15;
            // (bBase & 3) + 1 is 1 to 4; for example, bBase ending in binary 10 adds 3.
            buckets[idx] += (bBase & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives registers from i, j and seed, then returns the gcd of two offset magnitudes, |i| +
     * (tail & 255) + 1 and |j| + (hb & 255) + 1, xored with a final int mix. The do-while runs its
     * body three times, with t = 3, 2 and 1.
     */
    public long gcdMixLong(int i, int j) {
        int h = i ^ j ^ seed;
        int aBase = 271627630;
        int bBase = Integer.bitCount(h) ^ 0x1030b56e;
        int c = h + (h ^ bBase);
        int d = c ^ i ^ c * i;
        int t = 3;
        do {
            aBase = (aBase + ((bBase << (bBase & 31)) + (d + bBase) * 343) + d) * 93;
        } while (--t > 0);
        int mix = bBase ^ (d + seed) * 143;
        int hb = aBase ^ Integer.rotateRight(aBase, seed & 31) + ((mix | aBase) ^ mix & 0x339);
        int tail = d - (seed + hb + Integer.rotateLeft(hb, hb & 31));

        // The cast to long before Math.abs matters. Math.abs(Integer.MIN_VALUE) as an int stays
        // negative, while the long form gives 2147483648, and the +1 keeps x at least 1.
        long x = Math.abs((long) i) + (tail & 255) + 1L;
        // Both operands are at least 1, so the Euclid loop starts with y non-zero and ends with x
        // as a positive gcd. For x = 12 and y = 18 it steps to (18, 12), then (12, 6), then (6,
        // 0), and leaves 6.
        long y = Math.abs((long) j) + (hb & 255) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0L) { long t2 = x % y; x = y; y = t2; }

        // The int operand is tail ^ (rotateLeft(hb, 14) - mix). It is sign-extended to long before
        // the xor, so when it is negative all upper 32 bits of the gcd are flipped.
        return x ^ (tail ^ Integer.rotateLeft(hb, 14) - mix);
    }

    /**
     * Follows the same gcd-then-xor scheme as gcdMixLong, but the offsets come from bBase and
     * cBase after a four-pass loop that feeds bBase and aBase into each other. The passes run with
     * n = 3, 2, 1, 0, and the last one computes bBase * 0 ^ cBase << 0, so aBase leaves the loop
     * equal to cBase.
     */
    public long pairMixLong(int i, int j) {
        int h = i ^ j ^ seed;
        int aBase = h - (Integer.reverse(h) ^ 0x1030b231);
        // -1580694320 - i is computed in int and may wrap; h minus it equals h + 1580694320 + i
        // modulo 2^32.
        int bBase = h - (-1580694320 - i);
        int cBase = 271626801 + (Integer.reverse(aBase) ^ bBase);
        int n = 4;
        while (n-- > 0) {
            bBase ^= ((aBase | bBase) ^ aBase & 0x30) + (aBase + cBase);
            aBase = bBase * n ^ cBase << (n & 31);
        }
        // bBase >> (bBase & 31) is an arithmetic shift, so a negative bBase stays negative.
        int hb = aBase + (((seed | aBase) ^ aBase & 0x22c) + (bBase >> (bBase & 31)));

        long x = Math.abs((long) i) + (bBase & 255) + 1L;
        long y = Math.abs((long) j) + (cBase & 255) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0L) { long t2 = x % y; x = y; y = t2; }

        return x ^ (bBase ^ Integer.rotateLeft(cBase, 28) - hb);
    }

    /**
     * Runs one mixing step for each of the first min(length, 32) elements, indexing from n - 1
     * down to 0, and packs the registers with (rotateLeft(aBase, 24) - bBase) ^ h as the high
     * half. A null array gives n = 0 and returns the packed form of the starting registers.
     */
    public long foldLongs(long[] data) {
        int h = seed;
        int aBase = 271626896;
        int bBase = Integer.reverse(h) ^ 0x1030b290;
        // A null array is treated like an empty one, and longer arrays stop after 32 steps.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int d = h - (h + bBase) * 709;
            Integer.bitCount(seed);
            for (int t = 0; t < 3; t++) {
                d = bBase * bBase + (bBase - bBase);
            }
            aBase -= ((bBase | bBase) ^ bBase & 0x2eb) + (bBase - aBase);
            // Masking to 31 keeps the shift and rotation distances in 0..31; Java masks an int
            // shift count to its low five bits in the same way.
            int shift = aBase & 31;
            h = d ^ Integer.rotateLeft(bBase, shift) - (d << shift);
            bBase ^= (h >> (bBase & 31)) + (aBase - bBase);
        }
        return (long) (Integer.rotateLeft(aBase, 24) - bBase ^ h) << 32 ^ aBase & 0xFFFFFFFFL;
    }

    /**
     * Maps one int to another through a four-pass subtraction loop and a final rotate-and-xor. The
     * constant 271627464 appears byte-reversed in aBase and is also added directly in cBase.
     */
    public int scrambleInt(int i) {
        int h = seed ^ i;
        Integer.bitCount(h);
        int aBase = Integer.reverseBytes(271627464) ^ h;
        int cBase = aBase + i + (271627464 + seed);
        for (int t = 0; t < 4; t++) {
            // The test is true exactly when seed is non-zero. With seed 0 the subtrahend is cBase
            // - cBase, so every pass leaves h unchanged.
            h -= (seed ^ cBase) != cBase ? (Integer.bitCount(h) ^ cBase) + (aBase + cBase) * 195 : cBase - cBase;
        }
        int h2 = aBase - h ^ cBase;
        int e = h ^ h2 - i;
        int f = e ^ Integer.rotateLeft(aBase, e & 31) - (h2 + e) * 873;
        // Integer.lowestOneBit(i) isolates the lowest set bit, so 12 gives 4 and 0 gives 0.
        return Integer.rotateLeft(h2 + (Integer.lowestOneBit(i) ^ f), 14) - aBase ^ f - ((aBase + 1) * 479 ^ aBase - 1);
    }

    /**
     * Walks at most 16 rows and at most 16 columns per row, skipping null rows and reading each
     * row from index cols - 1 down to 0. It packs the result with (rotateLeft(aBase, 1) + bBase) ^
     * h as the high half. Ragged rows are handled because cols is taken separately for each row.
     */
    public long foldMatrix(int[][] m) {
        int h = seed;
        int aBase = 271626932;
        int bBase = Integer.reverseBytes(h) ^ 0x1030b2b4;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                bBase -= aBase ^ bBase;
                int rv = aBase + (Integer.rotateLeft(aBase, h & 31) ^ Integer.rotateRight(h, aBase & 31));
                // bBase + rv & 3 is (bBase + rv) & 3, so the case comes from the low two bits of
                // the sum. Cases 0 and 1 change h or bBase directly, while cases 2 and 3 alter rv,
                // which then feeds q.
                switch (bBase + rv & 3) {
                    case 0: h -= rv * rv; break;
                    case 1: bBase = bBase - v - (Integer.reverseBytes(rv) ^ rv); break;
                    case 2: rv ^= ((h | h) ^ h & 0x297) + (bBase - bBase); break;
                    default: rv -= h - h ^ (seed + rv) * 451; break;
                }
                int q = Integer.rotateRight(h, rv & 31) - (seed + rv);
                h = q - (Integer.rotateRight(bBase, q & 31) ^ ((bBase | q) ^ bBase & 0x349));
                int w;
                if ((Integer.reverseBytes(0) ^ h) == h) {
                    // v & 31 keeps the shift in 0..31, even when v is negative.
                    int shift = v & 31;
                    w = (h << shift) - Integer.rotateRight(bBase, shift);
                } else {
                    w = (h >> (seed & 31)) + rv;
                }
                aBase = (w - h ^ (Integer.reverseBytes(seed) ^ h)) + w;
            }
        }
        return (long) (Integer.rotateLeft(aBase, 1) + bBase ^ h) << 32 ^ aBase & 0xFFFFFFFFL;
    }

    /**
     * Derives an int hb for each of the first min(length, 32) values. It returns the index of the
     * last one whose hb equals key, or -1 when none does or values is null. Because a later match
     * overwrites idx, matches at indexes 2 and 7 give 7.
     */
    public int indexOfMatch(int[] values, int key) {
        int h = seed ^ key;
        int aBase = 271627284;
        int bBase = Integer.reverse(h) ^ 0x1030b414;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = bBase - ((Integer.highestOneBit(v) ^ h) + h * bBase);
            int e;
            switch (aBase + h & 3) {
                case 0:
                    e = d - ((d >> (h & 31)) - (Integer.reverse(aBase) ^ d));
                    break;
                case 1:
                    d *= d;
                    e = d - (aBase + aBase) * 791;
                    break;
                case 2:
                    d = d & 0x19a ^ (d | h);
                    e = d - (h + h);
                    break;
                default:
                    e = d - ((Integer.reverse(h) ^ d) - (Integer.highestOneBit(v) ^ h));
                    break;
            }
            // e ^ e is 0, so the test that follows reduces to 0 <= v. Non-negative values take the
            // first branch and negative ones take the second.
            aBase = e ^ e;
            if (Integer.rotateLeft(aBase, e & 31) <= v) {
                bBase = Integer.rotateRight(aBase, v & 31) + (e - (aBase << (h & 31) ^ ((e | h) ^ e & 0xfb)) ^ seed);
            } else {
                bBase = e ^ h - seed;
            }
            h += h * aBase + (aBase - h);
            int hb = Integer.rotateLeft(aBase, 10) - bBase ^ h;
            if (hb == key) idx = i;
        }
        return idx;
    }

    /**
     * Cuts the first min(length, 64) chars of s into consecutive pieces whose concatenation, in
     * order, is that prefix; a null string gives an empty list. A chunk closes right after a char
     * whenever the low two bits of (rotateLeft(aBase, 18) - bBase) ^ h are zero, so no chunk is
     * empty, and any leftover chars form a final chunk.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int aBase = 271626840;
        int bBase = Integer.reverse(h) ^ 0x1030b258;
        String str = (s == null) ? "" : s; int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int cBase = h - (h ^ ch);
            // seed * cBase & 3 takes the low two bits of the wrapped product, so the value is
            // always 0..3.
            switch (seed * cBase & 3) {
                case 0: cBase -= (Integer.lowestOneBit(cBase) ^ bBase) + (aBase + ch); break;
                case 1: aBase += (bBase + aBase) * 441; break;
                case 2: aBase ^= aBase - ch ^ cBase - ch; break;
                case 3: bBase -= (cBase + aBase) * 835; break;
                default: aBase += (Integer.highestOneBit(aBase) ^ bBase) - cBase * cBase; break;
            }
            h = (cBase ^ aBase >>> (cBase & 31)) + (bBase - ch + (seed ^ aBase));
            bBase += Integer.reverse(ch) ^ bBase;
            // The char is appended before the split test, so a split right after "ab" puts both
            // chars into the chunk being closed.
            sb.append(ch);
            if (((Integer.rotateLeft(aBase, 18) - bBase ^ h) & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Uses the same 0-to-64 count rule and low-half aBase packing as rotateLongs, with
     * (rotateLeft(aBase, 27) - bBase) ^ h as the high half. Here v counts down from n - 1 to 0 and
     * selects the case at each step.
     */
    public List<Long> streamLongs(int input) {
        int h = seed ^ input;
        int aBase = 271627643;
        int bBase = Integer.reverseBytes(h) ^ 0x1030b57b;
        List<Long> output = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, input));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            // (bBase + v) & 3 picks the case; values 2 and 3 both fall to default, which updates
            // aBase instead of bBase.
            switch (bBase + v & 3) {
                case 0: bBase += bBase >>> (seed & 31) ^ bBase << (bBase & 31); break;
                case 1: bBase = Integer.rotateRight(h, v & 31); break;
                default: aBase ^= aBase << (h & 31) ^ h * h; break;
            }
            int r = 2;
            do {
                // The do-while runs twice, with r = 2 and then 1. The ternary takes its first
                // branch unless (bBase + h) * 935 wraps to exactly 17.
                h ^= (bBase + h) * 935 != 17 ? bBase + bBase ^ (Integer.reverse(seed) ^ bBase) : Integer.reverse(seed) ^ h;
            } while (--r > 0);
            int d2 = (bBase ^ bBase) - (Integer.bitCount(h) ^ aBase) + (aBase << (bBase & 31));
            h = d2 - (v + aBase + (d2 + d2) * 211) - (aBase ^ bBase);
            output.add((long) (Integer.rotateLeft(aBase, 27) - bBase ^ h) << 32 ^ aBase & 0xFFFFFFFFL);
        }
        return output;
    }

    /**
     * Returns a new array for the first min(length, 32) values, or an empty one for null. Each
     * output comes from its input value and the registers left by earlier elements, so changing
     * one input can alter that output and later ones.
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int aBase = 271627368;
        int bBase = Integer.reverseBytes(h) ^ 0x1030b468;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = bBase - (h + bBase + (h - h));
            // This is (t >>> (h & 31)) & 3. The unsigned shift brings the chosen bits to the
            // bottom so the case is 0..3, and cases 2 and 3 share default.
            switch (t >>> (h & 31) & 3) {
                case 0: t = (t & 0x3e ^ (t | h)) + (aBase ^ h); break;
                case 1: h -= (aBase | t) ^ aBase & 0x38c; break;
                default: t = h + h; break;
            }
            int u = h ^ (h ^ h);
            bBase = t ^ u - v + ((t | u) ^ t & 0x10a);
            aBase ^= Integer.rotateRight(aBase, bBase & 31);
            h = u + (bBase - bBase);
            // + binds before ^, so the element is (rotateLeft(aBase, 26) + bBase) ^ h.
            out[i] = Integer.rotateLeft(aBase, 26) + bBase ^ h;
        }
        return out;
    }

    /**
     * Mixes once with no loop. A comparison picks between two ways of forming cBase, and the
     * result is rotateLeft(hb, 14) ^ (cBase + (hb ^ cBase)) ^ aBase.
     */
    public int scrambleSmall(int i) {
        int h = seed ^ i;
        int aBase = Integer.bitCount(h) ^ 0x1030b5a4;
        int bBase = aBase - 271627684 - ((seed | aBase) ^ aBase & 0x184);
        int cBase;
        // Since h is seed ^ i, h ^ i equals seed, so the test is seed > (seed ^ i); with i = 0 it
        // is false, and the else branch sets cBase to h because bBase ^ bBase is 0.
        if ((h ^ i) > h) {
            cBase = Integer.bitCount(aBase) ^ bBase;
            bBase ^= i * cBase;
        } else {
            cBase = h + (bBase ^ bBase);
        }
        int hb = bBase - (aBase * cBase - Integer.rotateLeft(aBase, seed & 31));
        return Integer.rotateLeft(hb, 14) ^ cBase + (hb ^ cBase) ^ aBase;
    }

    /**
     * Emits one char for each of the first min(length, 64) chars, taken from last to first, so the
     * output length equals that count and a null input gives an empty string. Each output char is
     * the low six bits of a mix plus 32.
     */
    public String encodeText(String s) {
        int h = seed;
        int aBase = 271626813;
        int bBase = Integer.bitCount(h) ^ 0x1030b23d;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int c = bBase - ((aBase ^ bBase) - (bBase + bBase) * 897);
            int d = aBase - ((Integer.reverseBytes(h) ^ c) - (c + ch));
            // The product h * ch equals h when ch is 1 or h is 0, and such chars take the else
            // branch.
            if (h * ch != h) {
                bBase = d * d - (c + d) * 639;
                d -= (ch + bBase) * 27;
            } else {
                bBase = c + (((h | d) ^ h & 0x20a) + (seed + d) * 683);
            }
            aBase = d + (d ^ h);
            // & 63 gives 0..63, and adding 32 maps that onto the printable range from ' ' (32) to
            // '_' (95).
            sb.append((char) (((Integer.rotateLeft(aBase, 25) + bBase ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds the first min(length, 32) longs in array order, each reduced to an int d by xoring its
     * halves, the same fold Long.hashCode uses. The result packs (rotateLeft(aBase, 23) + bBase) ^
     * h into the high half.
     */
    public long digestLongs(long[] data) {
        int h = seed;
        int aBase = 271626874;
        int bBase = Integer.bitCount(h) ^ 0x1030b27a;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // v >>> 32 is unsigned, so the high word arrives without sign fill; v =
            // 0x0000000100000002L gives d = 3.
            int d = (int) (v ^ v >>> 32);
            int e;
            // (h | h) is h, so this is h with bits 1 through 4 cleared. It exceeds 7 only when h
            // is positive and has a set bit at position 5 or above.
            if (((h | h) ^ h & 0x1e) > 7) {
                aBase -= h >> (aBase & 31);
                e = ((h | bBase) ^ h & 0xa5) + (aBase - bBase);
            } else {
                e = bBase - (Integer.bitCount(aBase) ^ h);
            }
            aBase = (aBase + e) * 693 - (Integer.highestOneBit(d) ^ h) ^ aBase;
            bBase = e ^ d * aBase - (aBase + aBase);
            for (int t = 0; t < 3; t++) {
                // h * aBase wraps before the comparison; for t = 0 the test holds for any
                // non-negative product.
                if (h * aBase >= t) {
                    h = ((seed | aBase) ^ aBase & 0x25f) + (h + h);
                } else {
                    aBase += aBase >> (bBase & 31);
                }
            }
            h += (h + bBase) * 863 ^ seed * aBase;
        }
        return (long) (Integer.rotateLeft(aBase, 23) + bBase ^ h) << 32 ^ aBase & 0xFFFFFFFFL;
    }

    /**
     * Uses the same 15-bucket scheme and 1-to-4 increments as charBuckets, but advances the
     * registers once per position, walking from the front of the first min(length, 64) chars.
     */
    public int[] bucketString(String s) {
        int h = seed;
        int aBase = 271627089;
        int bBase = Integer.bitCount(h) ^ 0x1030b351;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int c = h - Integer.rotateRight(aBase, bBase & 31);
            for (int t = 0; t < 2; t++) {
                int x = bBase ^ seed * aBase;
                // x ^ x is 0, so this is x + (aBase + t) * 937, and the t term makes the two
                // passes differ.
                bBase = x - ((x ^ x) - (aBase + t) * 937);
            }
            int d = c + ((aBase | bBase) ^ aBase & 0x3d7);
            aBase ^= d + bBase + (aBase + d) * 139;
            int e = d + (bBase + bBase);
            h = e + ((bBase | bBase) ^ bBase & 0x1bc ^ (e ^ e));
            int hash = Integer.rotateLeft(aBase, 18) - bBase ^ h;
            int idx = (hash & 0x7FFFFFFF) % 15;
            buckets[idx] += (bBase & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a new LinkedHashMap with one entry per input entry, in the input's iteration order.
     * Each key becomes prefix + key + the hex form of a mixed int hk, and each value becomes
     * String.valueOf(value). A null map gives an empty result and a null prefix acts as empty. h
     * stays equal to seed and the other registers ignore entry contents, so the hex suffix depends
     * only on the entry's position.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int aBase = 271626907;
        int bBase = Integer.reverseBytes(h) ^ 0x1030b29b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out; String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still produces an entry.
            String k = String.valueOf(e.getKey());
            int[] parts = new int[4];
            int t = bBase ^ h * seed;
            aBase = Integer.lowestOneBit(aBase) ^ h;
            bBase = t + seed * t - aBase * seed;
            int u = bBase | aBase;
            parts[0] = bBase & 0x27d ^ u;
            parts[1] = bBase - seed;
            parts[2] = u ^ aBase & 0x1b9;
            parts[3] = aBase + bBase;
            for (int kk = 0; kk < 4; kk++) {
                bBase += (bBase | aBase) ^ bBase & 0x237 ^ parts[kk] * aBase;
            }
            int hk = Integer.rotateLeft(aBase, 3) ^ h ^ bBase;
            // Integer.toHexString prints unsigned hex without leading zeros, 1 to 8 digits. If two
            // entries build the same key, the later put replaces the value but keeps the first
            // insertion position.
            out.put(pre + k + Integer.toHexString(hk), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines i and j with seed through one multiply round and a two-pass loop, and returns bBase
     * ^ rotateLeft(aBase, 24) ^ g.
     */
    public int mixPairInt(int i, int j) {
        int h = i ^ j ^ seed;
        int g = 0x1030b53c ^ Integer.reverseBytes(h);
        int aBase = (h + seed) * 135;
        int bBase = h + (aBase * seed - (aBase >>> (h & 31))) - (Integer.bitCount(seed) ^ g);
        int z = 2;
        do {
            // aBase - aBase is 0, so only the else branch alters state. It runs when the wrapped
            // sum bBase + aBase is below 3 and shifts aBase right arithmetically.
            if (bBase + aBase >= 3) g ^= aBase - aBase; else aBase >>= aBase & 31;
        } while (--z > 0);
        return bBase ^ Integer.rotateLeft(aBase, 24) ^ g;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows and reading each row from
     * its right end. It packs (rotateLeft(aBase, 29) ^ h ^ bBase) into the high half.
     */
    public long digestMatrix(int[][] m) {
        int h = seed;
        int aBase = 271627540;
        int bBase = Integer.bitCount(h) ^ 0x1030b514;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue; int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                bBase ^= h - aBase + (aBase - h);
                int shift = h & 31;
                int p = h * bBase - (h << shift);
                if (p - p >= 23) {
                    h += Integer.highestOneBit(h) ^ h;
                    bBase = bBase ^ Integer.reverse(p) ^ ((bBase | p) ^ bBase & 0x119);
                } else {
                    Integer.rotateRight(p, shift);
                }
                // The cell value v enters here through v ^ h, and q then drives both h and aBase.
                int q = (h + h) * 301 + (v ^ h);
                h = h & 0x384 ^ (h | q) ^ ((q | bBase) ^ q & 0x2f);
                aBase = q ^ (Integer.lowestOneBit(h) ^ h);
            }
        }
        return (long) (Integer.rotateLeft(aBase, 29) ^ h ^ bBase) << 32 ^ aBase & 0xFFFFFFFFL;
    }

    /**
     * Returns a new array in which each of the first min(length, 32) values is multiplied by an
     * integer factor from 1 to 128 and divided by |aBase| + 1, both taken after that element's
     * step. The denominator is at least 1, so 0.0 stays zero, and NaN or an infinite input stays
     * NaN or infinite under IEEE 754 arithmetic.
     */
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        int aBase = Integer.reverse(h) ^ 0x1030b253;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] outD = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose pattern
            // is 0x3FF0000000000000, d is 0.
            int d = (int) Double.doubleToLongBits(in[i]);
            int p = aBase + ((Integer.lowestOneBit(d) ^ 0x1030b253) + (aBase << (d & 31)));
            int q = h + (Integer.reverseBytes(271626835) ^ h ^ 271626835 - p);
            int r = q - p;
            h = q + (Integer.highestOneBit(r) ^ 0x1030b253);
            switch (Integer.rotateRight(271626835, 19) & 3) {
                case 0: aBase = r + ((seed ^ 0x1030b253) + d * h); break;
                case 1: aBase = r ^ (Integer.reverseBytes(d) ^ r) + (h - r); break;
                default: aBase = r - Integer.rotateRight(h, r & 31); break;
            }
            // & 0x7f gives 0..127, so the factor is 1.0 to 128.0. Taking Math.abs of the double
            // form of aBase avoids the int overflow that Math.abs(Integer.MIN_VALUE) would hit.
            outD[i] = in[i] * (((Integer.rotateLeft(271626835, 11) ^ h ^ aBase) & 0x7f) + 1.0)
                    / (Math.abs((double) aBase) + 1.0);
        }
        return outD;
    }

    /**
     * Folds the first min(length, 32) longs in array order, halving each into d as digestLongs
     * does. It branches on e + e < d and packs (rotateLeft(aBase, 2) + bBase) ^ h into the high
     * half.
     */
    public long checksumLongs(long[] data) {
        int h = seed;
        int aBase = 271627568;
        int bBase = Integer.bitCount(h) ^ 0x1030b530;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i]; int d = (int) (v ^ v >>> 32);
            // Xoring bBase with its byte reversal pairs each byte with its mirror, so 0x11223344
            // gives 0x55111155.
            int e = bBase ^ Integer.reverseBytes(bBase);
            h -= h ^ e;
            aBase = seed * e + (Integer.bitCount(h) ^ h);
            // e + e can wrap, so a large positive e may compare as negative.
            if (e + e < d) {
                e -= ((e | e) ^ e & 0x94) - (e ^ e);
                h += Integer.rotateRight(h, seed & 31) + d * h;
            } else {
                aBase = (aBase + e) * 181 + (aBase - h) ^ aBase;
            }
            for (int t = 0; t < 3; t++) {
                e -= (aBase | aBase) ^ aBase & 0xf2;
            }
            bBase = e + (aBase + e) * 581;
        }
        return (long) (Integer.rotateLeft(aBase, 2) + bBase ^ h) << 32 ^ aBase & 0xFFFFFFFFL;
    }

    /**
     * Counts the first min(length, 32) strings under keys made of the trimmed string, or "" for
     * null, plus a hex tag from 0 to 1f. The map keeps the order in which each key first appeared.
     * The tag comes from registers carried across the loop, so one string at two positions can
     * land under different keys, while two different strings can share one.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int aBase = 0x1030b23c ^ Integer.bitCount(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // v is the string's hashCode, or 0 for null, and steers both the rotation distance and
            // the branch test below.
            String s = arr[i]; int v = (s == null) ? 0 : s.hashCode();
            Integer.reverse(seed);
            int bBase = (Integer.reverseBytes(h) ^ aBase) - Integer.rotateLeft(aBase, v & 31);
            aBase ^= (aBase | bBase) ^ aBase & 0x3c8;
            int cBase = h - ((bBase | bBase) ^ bBase & 0x39b) ^ bBase - bBase;
            if (aBase + seed >= v) {
                h = cBase & 0x152 ^ (v | cBase);
                aBase -= bBase ^ seed;
            } else {
                h = cBase - (aBase + bBase) * 391;
            }
            for (int t = 0; t < 4; t++) {
                int w = aBase + bBase;
                aBase = w + w;
            }

            // 31 & (...) masks to 0..31, so toHexString yields "0" through "1f".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(31 & (Integer.rotateLeft(bBase, 31) - aBase ^ h));
            Integer prev = counts.get(key);
            // The first sighting of a key stores 1, and each later sighting adds 1 to the stored
            // count.
            counts.put(key, prev == null ? 1 : prev.intValue() + 1);
        }
        return counts;
    }

    /**
     * Maps each of the first min(length, 32) ints to (rotateLeft(aBase, 28) - bBase) ^ h. h stays
     * equal to seed throughout, so only aBase and bBase carry state between elements.
     */
    public int[] transformArray(int[] in) {
        int h = seed;
        int aBase = 271626893;
        int bBase = Integer.reverse(h) ^ 0x1030b28d;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            switch (h * bBase & 3) {
                case 0: bBase = Integer.rotateLeft(aBase, h & 31); break;
                case 1: bBase ^= aBase + v; break;
                case 2: aBase += h - aBase + (aBase ^ h); break;
                default: bBase ^= (h | aBase) ^ h & 0x295; break;
            }
            int j = 4;
            do {
                aBase -= ((bBase | v) ^ bBase & 0xf0) - (Integer.lowestOneBit(aBase) ^ aBase);
                bBase ^= aBase - h;
            } while (--j > 0);
            // v * h is wrapped multiplication and >>> fills with zeros, so w is non-negative
            // unless the shift distance is 0.
            int w = v * h >>> (aBase & 31);
            bBase = w - ((h + w) * 121 - (Integer.reverseBytes(seed) ^ w));
            out[i] = Integer.rotateLeft(aBase, 28) - bBase ^ h;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, or none for null, each the low 8 bits of rotateLeft(aBase,
     * 10) ^ h ^ bBase after that byte's step. key is folded in once, through the starting value of
     * h.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        int h = key ^ seed;
        int aBase = 271627281;
        int bBase = Integer.reverse(h) ^ 0x1030b411;
        int m = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            int[] parts = new int[4];
            byte b = bytes[i];
            bBase += h + seed;
            parts[0] = (seed + bBase) * 909;
            // The byte is sign-extended to int before masking, so b & 31 stays in 0..31; b = -1
            // gives 31.
            parts[1] = h << (b & 31);
            parts[2] = bBase + b;
            parts[3] = aBase - b;
            for (int k = 0; k < 4; k++) {
                h = Integer.highestOneBit(parts[k]) ^ aBase;
            }
            aBase += bBase - bBase ^ aBase - bBase;
            h *= h;
            // The cast keeps the low 8 bits, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(aBase, 10) ^ h ^ bBase);
        }
        return out;
    }

    /**
     * Runs three rounds that rotate g by d = 0, 1 and 2 into h, then returns a final rotate and
     * xor of cBase, h and hb.
     */
    public int mixOne(int i) {
        int h = seed ^ i;
        int g = Integer.reverse(h) ^ 0x1030b2a8;
        int bBase = 271626920 - ((h ^ i) - (seed ^ 0x1030b2a8));
        for (int d = 0; d < 3; d++) {
            bBase ^= (Integer.reverse(seed) ^ bBase) - (h - i);
            h ^= Integer.rotateRight(g, d & 31);
        }
        int cBase = bBase + (g * g + (Integer.lowestOneBit(seed) ^ bBase));
        int hb = g - (Integer.bitCount(cBase) ^ h);
        return Integer.rotateLeft(cBase, 30) ^ h ^ hb;
    }

    /**
     * Maps each of the first min(length, 32) ints to (rotateLeft(aBase, 8) - bBase) ^ h, carrying
     * aBase, bBase and h across elements.
     */
    public int[] mixArray(int[] in) {
        int h = seed;
        int aBase = 271627463;
        int bBase = Integer.bitCount(h) ^ 0x1030b4c7;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = aBase - ((aBase + v) * 933 + (bBase + h) * 309);
            aBase = t + (h >> (t & 31));
            h += Integer.rotateRight(h, aBase & 31) ^ (h + v) * 575;
            // h - h is 0, so the branch depends only on aBase being non-negative.
            if (h - h <= aBase) {
                aBase ^= seed ^ bBase;
                // Xoring bBase with itself cancels it, leaving Integer.lowestOneBit(v); v = 24
                // gives 8.
                bBase ^= Integer.lowestOneBit(v) ^ bBase;
            } else {
                h ^= aBase * bBase - (h - seed);
            }
            bBase -= aBase * bBase;
            int r = 4;
            while (r-- > 0) {
                int u = aBase + (bBase + bBase ^ h * v);
                aBase = u - (Integer.bitCount(bBase) ^ u);
            }
            out[i] = Integer.rotateLeft(aBase, 8) - bBase ^ h;
        }
        return out;
    }

    /**
     * Hashes the first min(length, 64) chars from front to back, starting h at seedInt ^ seed, and
     * returns rotateLeft(aBase, 2) ^ h ^ bBase. Passing seedInt equal to seed starts h at 0.
     */
    public int hashStringSeed(String s, int seedInt) {
        int h = seedInt ^ seed;
        int aBase = 271627354;
        int bBase = Integer.reverse(h) ^ 0x1030b45a;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int c = h ^ (bBase << (aBase & 31)) + ((aBase | aBase) ^ aBase & 0x389);
            int d = c ^ (Integer.lowestOneBit(c) ^ c ^ (seed ^ aBase));
            for (int k = 0; k < 4; k++) {
                aBase ^= (seed ^ aBase) + aBase * aBase;
                d += ((bBase | aBase) ^ bBase & 0x265) + (aBase + bBase);
            }
            h = Integer.reverseBytes(d) ^ aBase ^ d;
            int shift = h & 31;
            // ch & 31 takes the char's low five bits, so 'a' (97) shifts aBase by 1.
            bBase = Integer.rotateRight(bBase, shift) - (h + ch) * 9 + (aBase << (ch & 31));
            int z = 3;
            do {
                aBase -= bBase ^ bBase;
                bBase -= aBase - bBase + (aBase >>> shift);
            } while (--z > 0);
        }
        return Integer.rotateLeft(aBase, 2) ^ h ^ bBase;
    }

    /**
     * Hashes the first min(length, 64) chars from last to first and returns (rotateLeft(aBase, 18)
     * - bBase) ^ h. Chars enter only through the subtraction from aBase.
     */
    public int hashStringAlt(String s, int seedInt) {
        int h = seedInt ^ seed;
        int aBase = 271626961;
        int bBase = Integer.bitCount(h) ^ 0x1030b2d1;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int c = aBase & 0xc1 ^ (seed | aBase);
            Integer.reverse(aBase);
            aBase -= ch + c;
            int j = 3;
            do {
                bBase = (c | seed) ^ c & 0x2ed ^ (aBase + seed) * 81;
                aBase = Integer.rotateRight(aBase, seed & 31);
            } while (--j > 0);
            // seed cancels, so h becomes aBase + c.
            h = seed + aBase + (c - seed);
        }
        return Integer.rotateLeft(aBase, 18) - bBase ^ h;
    }

    /**
     * Produces one printable char, from ' ' to '_', for each of the first min(length, 64) chars,
     * read from last to first, like encodeText but with a different register chain.
     */
    public String encodeString(String s) {
        int h = seed;
        int aBase = 271627558;
        int bBase = Integer.reverse(h) ^ 0x1030b526;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            aBase -= aBase << (bBase & 31);
            bBase = ((aBase | ch) ^ aBase & 0x1f2) - (bBase + aBase) * 105 ^ (ch + aBase) * 959;
            int t = 4;
            do {
                // The product wraps before the comparison. With h equal to 1 the test always
                // holds, and with h equal to 0 it holds only if aBase is non-negative.
                if (h * aBase <= aBase) {
                    h = Integer.rotateLeft(bBase, h & 31);
                } else {
                    bBase -= Integer.rotateRight(bBase, bBase & 31);
                }
            } while (--t > 0);
            for (int u = 0; u < 3; u++) {
                if ((aBase ^ h) >= u) {
                    h -= (aBase | h) ^ aBase & 0x2dc;
                } else {
                    int shift = h & 31;
                    int rotated = Integer.rotateRight(bBase, shift);
                    bBase ^= Integer.rotateRight(h, shift) ^ rotated;
                }
            }
            int hb = Integer.rotateLeft(aBase, 6) + bBase ^ h;
            // hb & 63 plus 32 keeps every output char between ' ' and '_'.
            sb.append((char) ((hb & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same key-and-count scheme as countStrings, with the tag taken from
     * (rotateLeft(aBase, 24) ^ h ^ bBase) & 31.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int h = seed;
        int aBase = 271627215;
        int bBase = Integer.reverse(h) ^ 0x1030b3cf;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> hist = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i]; int v = (s == null) ? 0 : s.hashCode();
            int[] vv = new int[3];
            aBase += (Integer.highestOneBit(aBase) ^ aBase) - (h - aBase);
            int cBase = h ^ (h + bBase) * 427 + (bBase + v);
            bBase -= (aBase + aBase) * 735;
            vv[0] = aBase - cBase;
            vv[1] = bBase - v;
            vv[2] = cBase >> (aBase & 31);
            for (int k = 0; k < 3; k++) {
                cBase -= (vv[k] | cBase) ^ cBase & 0x2f;
            }
            h = cBase + (aBase - v ^ cBase + bBase);
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(aBase, 24) ^ h ^ bBase) & 31);
            Integer prev = hist.get(key);
            hist.put(key, prev == null ? 1 : prev.intValue() + 1);
        }
        return hist;
    }

    /**
     * Mixes one int without a loop over input: a three-way switch, three rounds folding g into
     * aBase, and then hf ^ (rotateLeft(m, 22) + (g + (hf ^ (hf & 0x355)))).
     */
    public int mixShift(int i) {
        int h = seed ^ i;
        int g = 0x1030b29b ^ Integer.bitCount(h);
        // Shift binds before xor, so this xors h with its low five bits moved to the top.
        int aBase = h ^ h << 27;
        int m = aBase * i ^ aBase >> (g & 31);
        // The case is (g - seed) & 3, and the values 2 and 3 both take default.
        switch (g - seed & 3) {
            case 0: g += aBase - seed; break;
            case 1: aBase += Integer.highestOneBit(g) ^ m ^ (seed + m) * 515; break;
            default: g += i ^ g; break;
        }
        Integer.rotateLeft(m, g & 31);
        for (int t = 0; t < 3; t++) {
            aBase = (aBase ^ g) + ((g | aBase) ^ g & 0x97);
        }
        int hf = (aBase + g) * 587 + (aBase - m);
        return hf ^ Integer.rotateLeft(m, 22) + (g + ((hf | hf) ^ hf & 0x355));
    }

    /**
     * Returns min(length, 32) bytes taken from the low 8 bits of (rotateLeft(bBase, 12) - g) ^ h.
     * g and h are fixed after setup, so only bBase carries state from byte to byte, and key enters
     * through h.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int h = key ^ seed;
        int bBase = 271626853;
        int g = Integer.bitCount(h) ^ 0x1030b265;
        int m = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = bytes[i];
            int t = bBase + (bBase ^ h) - (Integer.rotateRight(h, g & 31) ^ (h + b) * 173);
            for (int k = 0; k < 3; k++) {
                // g and h do not change inside this loop, so each pass subtracts the same amount,
                // 2g + (g + h), and three passes remove three times that.
                t -= g + g + (g + h);
            }
            bBase = t + (Integer.rotateRight(t, h & 31) + Integer.rotateLeft(g, b & 31));
            int hb = Integer.rotateLeft(bBase, 12) - g ^ h;
            out[i] = (byte) hb;
        }
        return out;
    }

    /**
     * Folds the first min(length, 32) longs in array order, halving each like digestLongs, and
     * packs (rotateLeft(aBase, 25) + bBase) ^ h into the high half. bBase keeps its starting value
     * throughout.
     */
    public long digestLongsTwo(long[] data) {
        int h = seed;
        int aBase = 271627656;
        int bBase = Integer.reverseBytes(h) ^ 0x1030b588;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i]; int d = (int) (v ^ v >>> 32);
            int t = 4;
            // Passes run with t = 3, 2, 1, 0, and the test uses that pass number. On the very
            // first pass, with h still equal to seed, it reads 0 < 3 and takes the first branch.
            while (t-- > 0) {
                if (h - seed < t) {
                    h += Integer.rotateLeft(aBase, h & 31) + (h + h);
                } else {
                    aBase ^= bBase ^ aBase ^ h >>> (t & 31);
                }
            }
            aBase = bBase << (bBase & 31);
            for (int u = 0; u < 2; u++) {
                // d & 31 picks a rotation from the folded element, which is where the element's
                // value enters.
                aBase = (aBase ^ (Integer.rotateRight(aBase, d & 31) ^ (bBase + h) * 305)) + Integer.rotateRight(h, u & 31);
            }
            h += aBase >>> (aBase & 31);
        }
        return (long) (Integer.rotateLeft(aBase, 25) + bBase ^ h) << 32 ^ aBase & 0xFFFFFFFFL;
    }

    /**
     * Uses the 0-to-64 count rule of rotateLongs, with value counting down, and packs
     * (rotateLeft(aBase, 25) - bBase) ^ h into each high half.
     */
    public List<Long> generateLongs(int input) {
        int h = seed ^ input;
        int aBase = 271626970;
        int bBase = Integer.reverse(h) ^ 0x1030b2da;
        List<Long> output = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, input));
        for (int i = 0; i < total; i++) {
            int value = total - 1 - i;
            int[] parts = new int[3];
            // One shift distance serves two of the three parts: it rotates h right and shifts
            // aBase left.
            int shift = aBase & 31;
            parts[0] = Integer.rotateRight(h, shift);
            parts[1] = h * h;
            parts[2] = aBase << shift;
            for (int k = 0; k < 3; k++) {
                bBase -= (parts[k] ^ bBase) - (aBase - bBase);
            }
            h ^= Integer.reverseBytes(aBase) ^ bBase;
            bBase += bBase - value ^ ((bBase | h) ^ bBase & 0xe5);
            int low = Integer.lowestOneBit(aBase) ^ aBase;
            int shift2 = bBase & 31;
            aBase ^= low - Integer.rotateRight(bBase, shift2);
            int u = 4;
            do {
                aBase ^= (aBase + bBase) * 519 - (seed + bBase) * 627;
                int rotated = Integer.rotateLeft(aBase, shift2);
                h = h & 0x3e2 ^ (seed | h) ^ rotated;
            } while (--u > 0);
            output.add((long) (Integer.rotateLeft(aBase, 25) - bBase ^ h) << 32 ^ aBase & 0xFFFFFFFFL);
        }
        return output;
    }

    /**
     * Scales the first min(length, 32) doubles the same way as scaleDoubles, with an integer
     * factor from 1 to 128 over |bBase| + 1, so the divisor is never zero.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int h = seed;
        int aBase = 271627431;
        int bBase = Integer.reverse(h) ^ 0x1030b4a7;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(in[i]);
            int e;
            switch (aBase + seed & 3) {
                case 0: e = aBase ^ (aBase >> (d & 31)) - bBase * h; break;
                case 1: e = aBase - (bBase - seed - (Integer.reverseBytes(bBase) ^ aBase)); break;
                default: e = aBase + (Integer.lowestOneBit(bBase) ^ h); break;
            }
            int l = e - ((e << (bBase & 31)) - (e - d));
            int cBase = (bBase ^ (seed + h) * 61) - (l ^ d);
            int t = 2;
            while (t-- > 0) {
                int x = h ^ cBase + l;
                h = x - ((Integer.highestOneBit(l) ^ x) - (Integer.reverse(cBase) ^ cBase));
            }
            aBase = l + h - (d ^ h);
            bBase = cBase ^ h + cBase - aBase * aBase;
            out[i] = in[i] * (((Integer.rotateLeft(aBase, 12) - bBase ^ h) & 0x7f) + 1.0) / (Math.abs((double) bBase) + 1.0);
        }
        return out;
    }

    /**
     * Uses the 0-to-64 count rule of rotateLongs and packs rotateLeft(aBase, 24) ^ h ^ bBase into
     * each high half. The loop index itself sets one rotation distance.
     */
    public List<Long> chainLongs(int input) {
        int h = seed ^ input;
        int aBase = 271627242;
        int bBase = Integer.reverse(h) ^ 0x1030b3ea;
        List<Long> output = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, input));
        for (int i = 0; i < total; i++) {
            switch (aBase - seed & 3) {
                case 0: h = h - bBase + (seed ^ h); break;
                // Arithmetic shift right keeps a negative bBase negative.
                case 1: bBase >>= h & 31; break;
                default: aBase += (seed ^ aBase) + (Integer.bitCount(bBase) ^ bBase); break;
            }
            int l = h + Integer.rotateLeft(h, bBase & 31);
            // l cancels, so k equals aBase.
            int k = l + (aBase - l);
            aBase -= Integer.rotateRight(bBase, aBase & 31);
            int hf = k ^ (Integer.bitCount(k) ^ aBase);
            int prod = aBase * bBase;
            h = hf - prod;
            // i & 31 makes this rotation distance cycle through 0..31 with the entry index.
            bBase -= Integer.rotateRight(aBase, i & 31) - prod;
            output.add((long) (Integer.rotateLeft(aBase, 24) ^ h ^ bBase) << 32 ^ aBase & 0xFFFFFFFFL);
        }
        return output;
    }

    /**
     * Uses the same key-and-count scheme as countStrings, with the tag taken from
     * ((rotateLeft(aBase, 20) + bBase) ^ h) & 31.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int h = seed;
        int aBase = 271627023;
        int bBase = Integer.bitCount(h) ^ 0x1030b30f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> hist = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            int m = aBase ^ Integer.rotateLeft(aBase, bBase & 31) - ((h | aBase) ^ h & 0x35e);
            bBase ^= ((bBase | bBase) ^ bBase & 0x3b4) - (m ^ m);
            Integer.rotateLeft(m, bBase & 31);
            for (int j = 0; j < 4; j++) {
                // Each pass sets h to 2h - bBase. With bBase fixed in the loop, four passes give
                // 16h - 15bBase modulo 2^32.
                h -= bBase - h;
            }
            aBase = m ^ (m + bBase) * 667 + (h + h);
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(aBase, 20) + bBase ^ h) & 31);
            Integer prev = hist.get(key);
            hist.put(key, prev == null ? 1 : prev.intValue() + 1);
        }
        return hist;
    }

    /**
     * Combines i, j and seed without a loop over input; four parts built from aBase and bBase set
     * the shift distances for four subtractions from h.
     */
    public int combinePair(int i, int j) {
        int[] parts = new int[4];
        int h = j ^ i ^ seed;
        int g = Integer.reverse(h) ^ 0x1030b52d;
        int aBase = 0x1030b52d ^ h - i + (h + g);
        int bBase = g + (((aBase | aBase) ^ aBase & 0x2b7) + (Integer.lowestOneBit(i) ^ aBase));
        parts[0] = aBase ^ seed;
        parts[1] = aBase << (seed & 31);
        parts[2] = Integer.lowestOneBit(bBase) ^ aBase;
        parts[3] = bBase - i;
        for (int t = 0; t < 4; t++) {
            // parts[t] & 31 chooses the shift, so h loses aBase shifted by four amounts that can
            // differ.
            h -= aBase << (parts[t] & 31);
        }
        return Integer.rotateLeft(Integer.rotateRight(aBase, aBase & 31), 11) + (bBase + ((h + seed) * 899 + (seed ^ h))) ^ h;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows and reading each row from
     * its right end. It packs (rotateLeft(aBase, 24) ^ h ^ bBase) into the high half.
     */
    public long checksumMatrix(int[][] m) {
        int h = seed;
        int aBase = 271627573;
        int bBase = Integer.bitCount(h) ^ 0x1030b535;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue; int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                if (bBase * aBase >= h) {
                    // Subtracting twice the value negates aBase, so 5 becomes -5.
                    aBase -= aBase + aBase;
                    bBase += (v + h) * 177 ^ bBase - h;
                } else {
                    h ^= h >> (aBase & 31);
                }
                int cBase = (aBase & 0x2c3 ^ (aBase | aBase)) + (bBase << (bBase & 31));
                bBase += Integer.rotateRight(bBase, h & 31) ^ bBase * bBase;
                int d = h ^ (bBase + bBase) * 59 + (h >> (cBase & 31));
                h = d ^ d - cBase;
                for (int z = 0; z < 4; z++) {
                    if (bBase * bBase < h) {
                        cBase ^= (cBase + cBase) * 557;
                    } else {
                        bBase += Integer.highestOneBit(bBase) ^ bBase;
                    }
                }
                aBase = cBase - seed * h;
            }
        }
        return (long) (Integer.rotateLeft(aBase, 24) ^ h ^ bBase) << 32 ^ aBase & 0xFFFFFFFFL;
    }

    /**
     * Unlike foldMatrix, reads each row left to right. Only each cell's low five bits matter, as
     * the shift distance on h, and the result packs (rotateLeft(aBase, 21) + bBase) ^ h into the
     * high half.
     */
    public long accumulateMatrix(int[][] m) {
        int h = seed;
        int aBase = 271627165;
        int bBase = Integer.bitCount(h) ^ 0x1030b39d;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue; int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                bBase ^= h >>> (m[r][c] & 31) ^ (aBase + aBase) * 885;
                int t = 3;
                // The post-decrement test runs three passes, with t = 2, 1 and 0 inside the body.
                while (t-- > 0) {
                    aBase += h ^ seed;
                    h = (h + aBase) * 405 - (seed + bBase);
                }
                h -= Integer.highestOneBit(seed) ^ bBase;
                aBase += Integer.rotateLeft(aBase, h & 31);
            }
        }
        return (long) (Integer.rotateLeft(aBase, 21) + bBase ^ h) << 32 ^ aBase & 0xFFFFFFFFL;
    }

    /**
     * Produces one printable char, from ' ' to '_', for each of the first min(length, 64) chars,
     * reading them front to back, each char entering through its update of h.
     */
    public String encodeSecond(String s) {
        int h = seed;
        int aBase = 271627430;
        int bBase = Integer.reverseBytes(h) ^ 0x1030b4a6;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            h -= ((s.charAt(i) | h) ^ h & 0x365) + (h >>> (aBase & 31));
            int cBase = aBase + ((aBase + aBase) * 183 + (h + bBase)) - seed * bBase;
            int t = 2;
            do {
                // The first branch runs only when the wrapped product is exactly 31.
                if (cBase * bBase == 31) {
                    bBase = (seed | h) ^ h & 0x21;
                } else {
                    h ^= (seed | bBase) ^ bBase & 0x22a ^ bBase * seed;
                }
            } while (--t > 0);
            for (int u = 0; u < 4; u++) {
                if (bBase - h <= bBase) {
                    // bBase cancels, leaving Integer.reverse(seed).
                    bBase ^= Integer.reverse(seed) ^ bBase;
                } else {
                    cBase -= Integer.rotateRight(cBase, u & 31);
                }
            }
            bBase -= h ^ cBase;
            aBase = cBase - (Integer.highestOneBit(cBase) ^ h);
            sb.append((char) (((Integer.rotateLeft(aBase, 18) + bBase ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes i through a new MixingHasher's finalizeInt, then mixes that result with seed. d is g
     * - g, so it is 0, which fixes both later rotations by d & 31 at zero.
     */
    public int seedMix(int i) {
        int mixed = new MixingHasher().finalizeInt(i);
        int h = seed ^ mixed;
        int aBase = 271626959;
        int g = Integer.bitCount(h) ^ 0x1030b2cf;
        int r = 4;
        do {
            // The ternary adds either a mix of h, aBase and g or plain seed, depending on whether
            // aBase ^ h is at most h.
            aBase += (aBase ^ h) <= h ? (h | aBase) ^ h & 0x24a ^ g - aBase : seed;
        } while (--r > 0);
        int d = g - g;
        int e = g + (Integer.bitCount(mixed) ^ d);
        for (int k = 0; k < 2; k++) {
            if ((d + k) * 289 >= h) {
                h ^= (h << (d & 31)) + (e - e);
            } else {
                e ^= d * d - (d + d) * 267;
            }
        }
        int rotated = Integer.rotateLeft(e, d & 31);
        return h ^ Integer.rotateLeft(d, 1) + rotated;
    }

    /**
     * Folds up to 32 longs from index n - 1 down to 0, halving each like digestLongs, and packs
     * (rotateLeft(aBase, 13) - bBase) ^ h into the high half.
     */
    public long foldLongsReverse(long[] data) {
        int h = seed;
        int aBase = 271627172;
        int bBase = Integer.reverse(h) ^ 0x1030b3a4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int cBase = (aBase + lo) * 775 - (h ^ aBase) + bBase;
            h += (Integer.lowestOneBit(lo) ^ h) + (Integer.lowestOneBit(h) ^ cBase);
            int t = 2;
            do {
                if (h * cBase < h) {
                    h ^= (Integer.lowestOneBit(seed) ^ cBase) - (aBase + aBase);
                } else {
                    aBase = aBase - h ^ (Integer.reverseBytes(aBase) ^ h);
                }
            } while (--t > 0);
            bBase = (Integer.highestOneBit(lo) ^ aBase) + (aBase + h) ^ cBase;
            // The low two bits are zero whenever seed & 31 is 2 or more, so case 0 is taken; the
            // field's initial seed gives 17.
            switch (aBase << (seed & 31) & 3) {
                case 0: h -= bBase * h + (h ^ h); break;
                case 1: h -= (bBase | aBase) ^ bBase & 0x22d ^ h << (h & 31); break;
                case 2: bBase ^= seed ^ bBase; break;
                default: aBase = bBase - aBase; break;
            }
            aBase ^= aBase >>> (bBase & 31);
        }
        return (long) (Integer.rotateLeft(aBase, 13) - bBase ^ h) << 32 ^ aBase & 0xFFFFFFFFL;
    }

    /**
     * Uses the same splitting contract as splitChunks, with pieces concatenating back to the first
     * min(length, 64) chars. A piece closes when bit 1 of (rotateLeft(hf, 14) + aBase) ^ h is
     * zero.
     */
    public List<String> splitWords(String s) {
        int h = seed;
        int aBase = 0x1030b573 ^ Integer.reverseBytes(h);
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // bBase is recomputed from aBase and h at each char rather than carried over.
            int bBase = aBase >>> (h & 31);
            if (((bBase | h) ^ bBase & 0x1e2) == h) {
                h ^= (Integer.lowestOneBit(ch) ^ bBase) + (aBase - bBase);
                bBase -= Integer.rotateRight(aBase, aBase & 31) - (bBase + bBase);
            } else {
                h ^= (Integer.reverse(aBase) ^ h) - (Integer.highestOneBit(h) ^ bBase);
            }
            aBase -= bBase * h + Integer.rotateLeft(aBase, h & 31);
            int shift = bBase & 31;
            // rotateRight(h, shift) & 3 is always 0..3, so one of the four listed cases runs.
            switch (Integer.rotateRight(h, shift) & 3) {
                case 0: aBase ^= Integer.reverseBytes(aBase) ^ h; break;
                case 1: bBase += (aBase >> (ch & 31)) + seed * bBase; break;
                case 2: aBase ^= h - aBase; break;
                case 3: bBase ^= bBase >>> shift ^ h + h; break;
                default: aBase -= ((h | aBase) ^ h & 0x44) - h * aBase; break;
            }
            int charShift = ch & 31;
            int c = bBase ^ (aBase * h ^ h >>> charShift);
            int hf = c ^ (h >> charShift) - (aBase ^ c);
            sb.append(ch);
            if (((Integer.rotateLeft(hf, 14) + aBase ^ h) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public int mixTail(int i) {
        int h = i ^ seed;
        int g = Integer.bitCount(h) ^ 0x1030b3ad;
        int aBase = Integer.bitCount(h) ^ g;
        // 271627181 is positive, so the arithmetic shift right fills with zeros.
        int bBase = 271627181 + (271627181 >> (g & 31));
        int r = 2;
        do {
            // The ternary picks a product-and-sum term when aBase ^ g is at most 2, and otherwise
            // an unsigned self-shift of bBase.
            bBase -= (aBase ^ g) <= 2 ? aBase * bBase ^ bBase + aBase : bBase >>> (bBase & 31);
        } while (--r > 0);
        // The rotated sum is subtracted by g before the xor, so the result is aBase ^
        // (rotateLeft(...) - g).
        return aBase ^ Integer.rotateLeft(bBase + ((aBase + g) * 461 - (aBase + aBase) * 507), 27) - g;
    }

    /**
     * Uses the same key-and-count scheme as countStrings. Each string's hashCode, or 0 for null,
     * is xored into h, and the tag is ((rotateLeft(aBase, 31) + bBase) ^ h) & 31.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int h = seed;
        int aBase = 271627512;
        int bBase = Integer.reverse(h) ^ 0x1030b4f8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> hist = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            h = h - ((bBase | h) ^ bBase & 0x24c) ^ (s == null ? 0 : s.hashCode()) ^ (bBase ^ aBase);
            bBase ^= aBase * bBase;
            aBase = (seed | bBase) ^ bBase & 0x3b3;
            int t = 3;
            do {
                aBase ^= (aBase << (h & 31)) - (Integer.reverse(h) ^ bBase);
                h = aBase - aBase;
            } while (--t > 0);
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(31 & (Integer.rotateLeft(aBase, 31) + bBase ^ h));
            Integer prev = hist.get(key);
            hist.put(key, prev == null ? 1 : prev.intValue() + 1);
        }
        return hist;
    }

}
