/*
 * Deterministic bit mixing over ints, longs, strings, byte and double arrays, maps and matrices,
 * all keyed by the public mutable seed field. Each method builds fresh local lanes from seed and
 * fixed constants, folds its input one element at a time, and returns a value, array, list or map
 * without writing any field, so calls can come in any order but a new seed changes every later
 * result. Inputs are capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and a
 * null input counts as empty. The splitters cut text wherever a few low bits of the running state
 * are zero, the encoders emit one character from space to underscore per input character, and the
 * gcd methods run Euclid's algorithm on inputs shifted by derived low bytes.
 */
package app.hash35;

import app.hash6.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 64-bit mixer with chunked/tokenized and pair-based utilities.
 */
public final class Mixer3 {
    /**
     * Every method reads this at call time and none assigns it, so setting a new value changes all
     * later outputs of this instance.
     */
    public int seed = 659194;
    public final long key = 763967447L;

    /**
     * Folds the first 32 words at most into the lanes x and h, with c carrying between words. The
     * result puts a final mix of all three lanes in the high half and x alone in the low half.
     */
    public long digestWords(long[] words) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 763967533;
        int c = bits ^ 0x2d89382d;
        // A null array gives zero rounds, so the digest then depends only on seed. Longer arrays
        // are cut at 32 elements, so words beyond that never affect the result.
        int arrLen = (words == null) ? 0 : (words.length < 32 ? words.length : 32);
        for (int i = 0; i < arrLen; i++) {
            long w = words[i];
            // The 64-bit word is folded to 32 bits by xoring its halves: 0x0000000100000002 folds
            // to 3, and so does 0x0000000200000001, so words that differ only by swapped halves
            // fold alike.
            int mix = (int) (w ^ (w >>> 32));
            // Only the low five bits are kept, so the shift stays in 0 to 31.
            int shift = mix & 0x1F;
            int e = 4;
            // Four rounds in which h becomes 2h + seed each time. The int wraps on overflow, which
            // Java defines, so the growth never throws.
            while (e-- > 0) {
                x -= (x << shift) - (h + mix);
                h += h + seed;
            }
            x = x - c ^ x - h;
            int t = c + (h + c - (seed + c));
            c = t - (mix * t - Integer.rotateLeft(h, shift));
            int m = h ^ Integer.rotateRight(x, c & 0x1F);
            for (int loopIter = 4; loopIter-- > 0;) {
                m = c * loopIter;
            }
            h = m * x - (x ^ x);
        }
        int out = Integer.rotateLeft(x, 26) ^ h ^ c;
        // The int out is sign-extended by the cast, but shifting left by 32 drops the extended
        // bits, so the low half of the long is exactly x.
        return ((long) out << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Returns count longs, where count is n clamped to 0..64. The lane a is fixed once from seed ^
     * n, while b and c carry from one element to the next. Because n enters a, the series for n =
     * 3 is not in general the first three elements of the series for n = 4.
     */
    public List<Long> longSeries(int n) {
        int a = seed ^ n;
        int b = 763968397;
        int c = Integer.bitCount(a) ^ 0x2d893b8d;
        List<Long> out = new ArrayList<Long>();
        // Zero or negative n yields an empty list, and n above 64 is capped, so longSeries(100)
        // has 64 elements.
        int count = n <= 0 ? 0 : n;
        if (count > 64) {
            count = 64;
        }
        for (int i = 0; i < count; i++) {
            // A fresh four-entry array is built per element and folded into b in order. seq[3] = a
            // + i is the only entry built directly from the position i.
            int[] seq = new int[4];
            seq[0] = (seed | b) ^ (b & 0xAB);
            seq[1] = a + c;
            seq[2] = 431 * (a + a);
            seq[3] = a + i;
            for (int j = 0; j < 4; j++) {
                b = b ^ (seq[j] * b - (c ^ a));
            }
            int f = c ^ (Integer.reverseBytes(seed) ^ a);
            b = (b ^ (a + f) * 925) - ((f & 0xBA) ^ (f | seed));
            int e = (a ^ i) - (b + a) * 271;
            // The low two bits of a mix of b and seed choose the update. Values 0, 1 and 3 rework
            // e, and value 2 reworks b with the highest one-bit of i, which is 0 when i is 0.
            int sel = ((b | seed) ^ (b & 0x386)) & 3;
            if (sel == 0) {
                e -= (b + i) * 721 ^ (e + e);
            } else {
                if (sel == 1) {
                    e = a - seed;
                } else {
                    if (sel == 2) {
                        b = b ^ ((e - b) + (Integer.highestOneBit(i) ^ a));
                    } else {
                        e += Integer.reverse(seed) ^ b ^ (e + b);
                    }
                }
            }
            c = e ^ Integer.rotateLeft(e, seed & 0x1F) + (b + b);
            // The shift by 32 below discards the sign-extended upper half of this long, so only
            // its 32 low bits reach the high half of the element, while the low half is b.
            long outVal = (long) (Integer.rotateLeft(b, 3) - c ^ a);
            out.add(((outVal << 32) ^ (b & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from last to first, so each piece holds
     * characters back to front and a 70-character input loses its last six characters. A piece
     * closes after the current character when bits 1 and 2 of crit ^ h are both zero.
     */
    public String[] chunkHashed(String input) {
        int h = seed;
        int h2 = Integer.bitCount(h);
        int teeth = 763968248;
        int d = h2 ^ (0x2d893af8);
        // Null becomes length zero, so the loop is skipped and charAt is never called on a null
        // input.
        int inputLen = (input == null) ? 0 : input.length();
        int len = inputLen <= 64 ? inputLen : 64;
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char tempChar = input.charAt(len - 1 - i);
            char ch = tempChar;
            int a = h ^ (teeth + h) * 511 - ((h | h) ^ (h & 0xBD));
            h = a + (Integer.rotateRight(d, teeth & 31) - (Integer.reverseBytes(teeth) ^ a));
            int b = teeth ^ (Integer.bitCount(h) ^ d) - Integer.rotateLeft(teeth, ch & 31);
            // A signed comparison: a byte-reversed value with its top bit set counts as negative
            // here.
            if ((Integer.reverseBytes(h) ^ d) > b) {
                d = d ^ Integer.rotateRight(d, b & 31);
                b -= (h | ch) ^ (h & 0x34E);
            } else {
                h = h * seed;
            }
            int t = (b + h) * 857;
            teeth = b - (b - d + t);
            sb.append(ch);
            int crit = Integer.rotateLeft(teeth, 31) - d;
            // The cut comes after the append, so every piece is non-empty and each character read
            // lands in exactly one piece.
            if (((crit ^ h) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a cut, so joining the pieces gives exactly the
        // reversed prefix.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first min(length, 64) characters in forward order. A piece ends after a character
     * when bits 0 and 2 of the final mix are zero, and joining the pieces gives that prefix
     * unchanged.
     */
    public String[] splitSegments(String input) {
        int h = seed;
        int h2 = Integer.reverseBytes(h);
        int teeth = 763967796;
        int d = h2 ^ (0x2d893934);
        int inputLen = (input == null) ? 0 : input.length();
        int len = inputLen <= 64 ? inputLen : 64;
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char tempChar = input.charAt(i);
            char ch = tempChar;
            h = h + ((teeth | teeth) ^ (teeth & 0x29A));
            int a = (teeth + d) * 177;
            int iter = 2;
            // (a | a) ^ (a & 0x1A7) is a with the 0x1A7 bits cleared, so the first pass leaves a &
            // 0x1A7 and the second pass changes nothing. a then lies in 0 to 423.
            while (iter-- > 0) {
                a -= (a | a) ^ (a & 0x1A7);
            }
            d ^= (h | a) ^ (h & 0x59) ^ (Integer.reverse(seed) ^ a);
            iter = 4;
            // Because a is at most 423, b < a holds when h is negative or close enough to
            // Integer.MAX_VALUE that a + h wraps. The test is redone on each of the four rounds,
            // since either branch changes h or d.
            while (iter-- > 0) {
                int b = a + h;
                if (b < a) {
                    h = d - h;
                } else {
                    d = (h + h) * 683 + b * 285;
                }
            }
            teeth = a ^ (a + a) - (h >>> (ch & 31));
            sb.append(ch);
            // Mask 5 tests bits 0 and 2. Both must be zero to close the piece.
            if ((((Integer.rotateLeft(teeth, 5) + d) ^ h) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first min(length, 64) characters from last to first, like chunkHashed, and closes
     * a piece only when the three low bits of the final mix are all zero.
     */
    public String[] splitBlocks(String input) {
        int h = seed;
        int h2 = Integer.reverseBytes(h);
        int teeth = 763967810;
        int d = h2 ^ (0x2d893942);
        int inputLen = (input == null) ? 0 : input.length();
        int len = inputLen <= 64 ? inputLen : 64;
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char tempChar = input.charAt(len - 1 - i);
            char ch = tempChar;
            int a = d + ((d ^ h) + (Integer.highestOneBit(d) ^ h)) + ((seed | teeth) ^ (teeth & 0x2AA));
            int iter = 4;
            while (iter-- > 0) {
                // Neither a nor seed changes inside this loop, so all four rounds take the same
                // branch and only h advances.
                if (((a | seed) ^ (a & 0x24E)) != 0x1E) {
                    h = h + ((teeth + seed) * 907);
                } else {
                    h = (a >>> (teeth & 31)) - (h << (h & 31));
                }
            }
            // Precedence groups the left part as teeth ^ ((a - a) + (a ^ a)), which is teeth ^ 0,
            // so this assignment is teeth + a + h.
            teeth = (teeth ^ a - a + (a ^ a)) + (a + h);
            d = a + teeth - teeth * seed;
            // The low two bits of seed + h choose one of four updates to d or teeth before the cut
            // test. Only cases 2 and 3 mix the current character in.
            int crit = (seed + h) & 3;
            int tmp;
            if (crit == 0) {
                d |= h;
                tmp = h & 0x16;
                d ^= tmp;
            } else {
                if (crit == 1) {
                    teeth -= h ^ h;
                } else {
                    if (crit == 2) {
                        teeth = (h + ch) * 47 + h * d;
                    } else {
                        tmp = h - d ^ ((d | ch) ^ (d & 0x39));
                        d ^= tmp;
                    }
                }
            }
            sb.append(ch);
            if ((((Integer.rotateLeft(teeth, 9) + d) ^ h) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first min(length, 64) characters in forward order. A piece closes when bit 0 of
     * rotateLeft(teeth, 16) ^ h ^ d is zero, the loosest cut test among the splitters.
     */
    public String[] splitTokens(String input) {
        int h = seed;
        int h2 = Integer.reverse(h);
        int teeth = 763967518;
        int d = h2 ^ (0x2d89381e);
        int inputLen = (input == null) ? 0 : input.length();
        int len = inputLen <= 64 ? inputLen : 64;
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char tempChar = input.charAt(i);
            char ch = tempChar;
            int v = h ^ (h + d) * 267 + ((seed | teeth) ^ (teeth & 0x204));
            int iter = 2;
            do {
                // The product may wrap, and the signed test with 3 uses the wrapped value. The
                // body runs twice, with iter 2 then 1.
                if (teeth * v <= 3) {
                    teeth += v - seed;
                } else {
                    d ^= (v + iter) * 759 ^ (teeth ^ d);
                }
            } while (--iter > 0);
            teeth -= Integer.rotateLeft(v, seed & 31);
            // Value 1 reworks v, which feeds h below. Value 0 reworks teeth from d and the
            // byte-reversed character, and values 2 and 3 share one branch that xors in the
            // character's bit count.
            int sel = ((v | ch) ^ (v & 0x246)) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    v -= seed * teeth + (d - ch);
                } else {
                    teeth ^= Integer.bitCount(ch) ^ v;
                }
            } else {
                teeth ^= (d >>> (d & 31)) - (Integer.reverseBytes(ch) ^ d);
            }
            // v ^ v is zero, so h becomes (seed + v) * 155.
            h = (v ^ v) + (seed + v) * 155;
            sb.append(ch);
            if (((Integer.rotateLeft(teeth, 16) ^ h ^ d) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one character per input character read, working over the first 64 characters from last
     * to first, so a 100-character input gives 64 output characters. Each output character lies
     * between space and underscore.
     */
    public String encodeText(String input) {
        int h = seed;
        int h2 = Integer.bitCount(h);
        int teeth = 763967793;
        int d = h2 ^ (0x2d893931);
        int inputLen = (input == null) ? 0 : input.length();
        int len = inputLen <= 64 ? inputLen : 64;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char tempChar = input.charAt(len - 1 - i);
            char ch = tempChar;
            int x = ch ^ teeth;
            int b = x - (h + seed);
            d = b - d ^ d;
            h = b + (seed + teeth - (Integer.highestOneBit(teeth) ^ teeth));
            int iter = 2;
            do {
                // h - h is zero, so this tests whether teeth is positive.
                if (h - h < teeth) {
                    teeth ^= seed * d;
                } else {
                    d = Integer.rotateLeft(h, d & 31);
                }
            } while (--iter > 0);
            teeth ^= ((seed | teeth) ^ (teeth & 0x38B)) - (teeth + d);
            // The mask keeps 0 to 63 and adding 32 shifts that to codes 32 to 95, all printable
            // ASCII.
            sb.append((char) (((Integer.rotateLeft(teeth, 6) ^ h ^ d) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Output index i depends only on values 0 through i, because the lanes start from seed and
     * constants alone. A prefix of the input therefore yields the same prefix of the output, and
     * at most 32 values are processed.
     */
    public int[] rotateInts(int[] values) {
        int h = seed;
        int h2 = Integer.reverseBytes(h);
        int teeth = 763967838;
        int d = h2 ^ 0x2d89395e;
        int arrLen = (values == null) ? 0 : (values.length < 32 ? values.length : 32);
        int[] out = new int[arrLen];
        for (int i = 0; i < arrLen; i++) {
            int v = values[i];
            int r = d + Integer.rotateLeft(h, d & 31);
            int e = teeth - (r ^ v);
            // The value's low five bits become the left shift applied to teeth when d is rebuilt
            // below.
            int shift = v & 31;
            Integer.rotateLeft(r, seed & 31);
            for (int iter = 0; iter < 4; iter++) {
                h ^= (h + r) * 839 ^ (Integer.highestOneBit(e) ^ e);
            }
            teeth = e + Integer.rotateLeft(r, e & 31);
            d = r + (teeth << shift ^ (h ^ r));
            // Subtraction binds tighter than xor, so this is (rotateLeft(teeth, 10) - d) ^ h.
            out[i] = Integer.rotateLeft(teeth, 10) - d ^ h;
        }
        return out;
    }

    /**
     * Maps each of up to 32 values to one int, with teeth and d carrying state forward. As in
     * rotateInts, a prefix of the input gives a prefix of the output.
     */
    public int[] withInts(int[] values) {
        int h = seed;
        int h2 = Integer.bitCount(h);
        int teeth = 763967516;
        int d = h2 ^ (0x2d89381c);
        int arrLen = (values == null) ? 0 : (values.length < 32 ? values.length : 32);
        int[] out = new int[arrLen];
        for (int i = 0; i < arrLen; i++) {
            int v = values[i];
            // With iter starting at 1, the body runs exactly once per value.
            int iter = 1;
            while (iter-- > 0) {
                teeth = ((d | h) ^ (d & 0x1BC)) - (teeth >>> (seed & 31));
                d ^= h + d;
            }
            int e = teeth - (Integer.reverse(seed) ^ teeth);
            // The previous h is discarded here. Earlier values reach this element only through d
            // and teeth, and the current value enters through its bit count, 0 to 32, and the uses
            // of v further down.
            h = Integer.bitCount(v) ^ d;
            int m = e + (e * h + (h - d));
            d += m >> (v & 31) ^ (Integer.bitCount(seed) ^ d);
            // A signed comparison on wrapped differences chooses between two ways of resetting
            // teeth.
            if (h - seed >= m) {
                d += m * seed - ((v | h) ^ (h & 0x187));
                teeth = (h + h) * 729;
            } else {
                teeth = m ^ h - m + (h - v);
            }
            out[i] = Integer.rotateLeft(teeth, 5) - d ^ h;
        }
        return out;
    }

    /**
     * b reaches the result only through h = a ^ b ^ seed, while a also enters on its own. Swapping
     * a and b keeps h but changes the a terms.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int skip = Integer.bitCount(h) ^ (0x2d893b0d);
        for (int i = 0; i < 2; i++) {
            skip = Integer.rotateRight(763968269, 13);
            h -= (skip + 763968269) * 459 + ((0x2d893b0d | i) ^ 0x108);
        }
        int stepCount = skip + (Integer.rotateRight(h, 13) - Integer.rotateLeft(skip, seed & 31));
        int extra = h - 763968269 * a;
        // extra ^ extra is zero, so total is the constant plus (a ^ stepCount).
        int total = 763968269 + ((extra ^ extra) + (a ^ stepCount));
        return (total + stepCount) * 95 ^ Integer.rotateLeft(total, 25) ^ stepCount;
    }

    /**
     * Mixes up to 32 ints, each output depending only on the inputs up to its index. The input
     * value enters once, xored into m.
     */
    public int[] transformArray(int[] arr) {
        int h = seed;
        int teeth = Integer.bitCount(h) ^ (0x2d893825);
        int d = 763967525;
        int arrLen = (arr == null) ? 0 : (arr.length < 32 ? arr.length : 32);
        int[] out = new int[arrLen];
        for (int i = 0; i < arrLen; i++) {
            int divisor = arr[i];
            int m = d * teeth + (seed + h) * 405 ^ divisor;
            int iter = 4;
            // Four passes with iter 3 down to 0. teeth is reassigned on every pass, so it keeps
            // only the rotation made on the last one.
            while (iter-- > 0) {
                teeth = Integer.rotateLeft(m, h & 31) - (teeth - teeth);
                h -= m * m ^ h * iter;
            }
            // The shift is arithmetic, so a negative h fills from the left with one-bits.
            d = m + (h >> (m & 31));
            h -= (h ^ d) - h * d;
            out[i] = Integer.rotateLeft(d, 29) + teeth ^ h;
        }
        return out;
    }

    /**
     * Returns the mixed values, not the inputs, sorted. Mixing happens first in input order, so
     * each mixed value depends on the inputs up to its index, and only then is the whole array
     * sorted.
     */
    public int[] simpleSort(int[] arr, boolean descending) {
        int h = seed;
        int teeth = 763967983;
        int d = Integer.reverse(h) ^ (0x2d8939ef);
        int arrLen = (arr == null) ? 0 : (arr.length < 32 ? arr.length : 32);
        int[] out = new int[arrLen];
        for (int i = 0; i < arrLen; i++) {
            int divisor = arr[i];
            d ^= Integer.reverse(d) ^ teeth ^ (h << (h & 31));
            int e = h ^ (Integer.rotateLeft(d, d & 31) - (teeth >> (teeth & 31)));
            h = e - (e + e) * 931 - Integer.rotateRight(teeth, divisor & 31);
            int iter = 3;
            // Three passes, with iter 3, 2, 1.
            do {
                int t = teeth - (d >>> (teeth & 31));
                teeth = t + (h * h - (t + iter) * 551);
            } while (--iter > 0);
            // teeth ^ (h ^ teeth) cancels to h, so teeth now equals h.
            teeth ^= h ^ teeth;
            out[i] = Integer.rotateLeft(teeth, 20) - d ^ h;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < arrLen; i++) {
            int v = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal entries keep their mixed
            // order. Mixed values 5, 2, 9 become 2, 5, 9, or 9, 5, 2 when descending is true.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes into as many output bytes, each depending on salt, seed and the bytes
     * up to its index.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int teeth = 763967667;
        int d = Integer.reverse(h) ^ (0x2d8938b3);
        int lim = (data == null) ? 0 : (data.length < 32 ? data.length : 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = data[i];
            // Java bytes are signed, so an input byte 0xFF adds -1 here, not 255.
            d += d + b;
            teeth ^= (Integer.reverse(h) ^ d) + h * b;
            h -= teeth * b ^ (h + teeth) * 211;
            for (int j = 0; j < 2; j++) {
                // The equality is tested on both passes, since the else branch changes h.
                if (d * d == h) {
                    h ^= (Integer.highestOneBit(seed) ^ d) - (Integer.highestOneBit(b) ^ h);
                } else {
                    h -= Integer.bitCount(d) ^ d;
                }
            }
            // The narrowing cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(teeth, 27) ^ h ^ d);
        }
        return out;
    }

    /**
     * Each output byte is the low eight bits of a lane mix. The input byte enters only through the
     * updates of d and h, and mask enters only through the starting h.
     */
    public byte[] xorBytes(byte[] data, int mask) {
        int h = mask ^ seed;
        int teeth = Integer.bitCount(h) ^ (0x2d8939a1);
        int d = 763967905;
        int lim = (data == null) ? 0 : (data.length < 32 ? data.length : 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = data[i];
            int iter = 3;
            // Three passes, with iter 3, 2, 1. The signed test is redone each time because the
            // second branch changes h.
            do {
                if ((h ^ seed) <= h) {
                    d -= ((d | b) ^ (d & 0x37A)) - (d ^ d);
                } else {
                    h -= d * iter - (seed + h) * 283;
                }
            } while (--iter > 0);
            teeth += d ^ teeth;
            iter = 3;
            while (iter-- > 0) {
                d ^= h + b;
                teeth -= (teeth + d) * 793;
            }
            int e = h - (d - seed);
            d ^= e << (teeth & 31);
            h = e - (e + d);
            out[i] = (byte) (Integer.rotateLeft(d, 19) - teeth ^ h);
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters from last to first into a list. A piece ends
     * when bit 1 of the final mix is zero, and a null text yields an empty list.
     */
    public List<String> chunkList(String text) {
        int z = seed;
        int state = 763968328;
        int acc = Integer.reverseBytes(z) ^ 0x2d893b48;
        String s = text != null ? text : "";
        int n = s.length();
        int cn = n <= 64 ? n : 64;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cn; i++) {
            char ch = s.charAt(cn - 1 - i);
            int x = state << (state & 31) ^ ((acc | acc) ^ (acc & 0x222));
            int iter = 4;
            // acc is xored with the unchanged z four times, so it leaves the loop with its
            // starting value. The alternation only varies the shift applied to z.
            do {
                acc ^= z;
                x += z >> (acc & 31);
            } while (--iter > 0);
            int y = x + (z + x ^ z * acc);
            int w = z + (y + z);
            state = y - (w - w);
            z = w ^ w * acc;
            sb.append(ch);
            // Addition binds tighter than xor, so the mix is (rotateLeft(state, 19) + acc) ^ z.
            if (((Integer.rotateLeft(state, 19) + acc ^ z) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs. z starts from seed ^ count, so the high halves differ
     * between counts.
     */
    public List<Long> longSequence(int count) {
        int z = seed ^ count;
        int base = 763967879;
        int acc = Integer.reverseBytes(z) ^ 0x2d893987;
        List<Long> out = new ArrayList<>();
        int n = count < 0 ? 0 : count;
        if (n > 64) n = 64;
        for (int i = 0; i < n; i++) {
            int iter = 4;
            do {
                if ((acc + seed) * 273 != 9) {
                    acc -= (z | acc) ^ (z & 0x2DC);
                } else {
                    z = base - seed;
                }
            } while (--iter > 0);
            int shift = z & 31;
            acc = z << shift;
            z += acc * i - (z >> shift);
            if ((base + base) * 563 != acc) {
                z += (acc ^ z) + z * base;
            } else {
                acc = acc * 537 - (Integer.lowestOneBit(seed) ^ base) ^ acc;
            }
            // base changes only here and starts from a constant, so the low half of element i
            // depends on seed and i alone and is the same for every count.
            base -= Integer.rotateRight(base, seed & 31);
            long l = ((long) (Integer.rotateLeft(base, 18) ^ z ^ acc) << 32) ^ (base & 0xFFFFFFFFL);
            out.add(l);
        }
        return out;
    }

    /**
     * Maps up to 32 ints, each output depending only on the inputs up to its index.
     */
    public int[] permuteInts(int[] input) {
        int h = seed;
        int rev = Integer.reverse(h);
        int skip = rev ^ 0x2d893b35;
        int n = (input == null) ? 0 : (input.length < 32 ? input.length : 32);
        int[] sol = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int val = input[idx];
            int r = Integer.rotateLeft(skip, h & 31) + ((h >> (seed & 31)) + (h ^ Integer.reverseBytes(seed)));
            for (int iter = 0; iter < 4; iter++) {
                r ^= (seed + r) * 637 ^ (skip ^ iter);
            }
            // The input value is used only here, as a rotation amount, so only its low five bits
            // matter. Inputs 3 and 35 give identical outputs at the same position after the same
            // earlier inputs.
            skip = Integer.rotateLeft(skip, val & 31);
            h = skip * skip;
            skip = skip - Integer.rotateRight(r, seed & 31) ^ h - h;
            sol[idx] = Integer.rotateLeft(r, 17) + skip ^ h;
        }
        return sol;
    }

    /**
     * Derives m, v and d from n ^ seed, fills four parts, then folds them into d.
     */
    public int splitInt(int n) {
        int[] parts = new int[4];
        int z = n ^ seed;
        int acc = Integer.reverseBytes(z) ^ 0x2d8939f1;
        int m = z + ((z ^ 0x2d8939f1) - Integer.rotateRight(z, seed & 31));
        int v = 763967985 - ((m + seed) * 859 - (m - acc)) - (m + acc);
        int d = acc - ((Integer.lowestOneBit(seed) ^ acc) - (v - m));
        parts[0] = Integer.reverseBytes(d) ^ m;
        parts[1] = Integer.highestOneBit(d) ^ v;
        parts[2] = Integer.reverseBytes(v) ^ v;
        parts[3] = d * v;
        // Each pass reassigns d, so after the loop d is parts[3] ^ m, that is the old d times v,
        // xored with m.
        for (int i = 0; i < 4; i++) {
            d = parts[i] ^ m;
        }
        // Addition binds tighter than xor, so this returns m ^ (rotateLeft(v, 6) + d).
        return m ^ Integer.rotateLeft(v, 6) + d;
    }

    public int mixInt(int n) {
        // A new MixHasher3 is created on every call, and its hashInt result is mixed with seed.
        int h = new MixHasher3().hashInt(n);
        int z = seed ^ h;
        int acc = Integer.bitCount(z) ^ 0x2d893b25;
        int shift = h & 31;
        int w = (z + acc) * 703 + (z >> shift);
        switch ((w - w) & 3) {
            case 0 -> z += acc - z + (z ^ z);
            case 1 -> z += w * w - (acc + seed) * 875;
            case 2 -> acc += (z >> (seed & 31)) - (acc << (acc & 31));
            case 3 -> acc += acc - w;
            default -> w ^= (z | z) ^ (z & 0x3DB);
        }
        int wShift = w & 31;
        int d = acc ^ (w >> wShift) - (w + acc);
        int m;
        if ((z + z) * 5 == d) {
            m = seed + w ^ w;
            z = ((h | m) ^ (m & 0x276)) - Integer.rotateRight(z, shift);
        } else {
            m = Integer.rotateLeft(w, wShift);
        }
        return Integer.rotateLeft(m, 12) + d ^ z;
    }

    /**
     * A single expression with no loop. b reaches the result only through h, while a also enters
     * through extra, so the pair is not symmetric.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int teeth = 0x2d893b82 ^ Integer.reverseBytes(h);
        int rem = (teeth | h) ^ (teeth & 0x14F) ^ (h + seed);
        int extra = teeth + a * teeth;
        // Because + and - bind tighter than ^, this is (rem - seed + ((seed | h) ^ (h & 0x13B))) ^
        // h ^ rotateLeft(rem, 3) ^ (extra - 2 * extra).
        return rem - seed + ((seed | h) ^ (h & 0x13B)) ^ h ^ Integer.rotateLeft(rem, 3) ^ extra - (extra + extra);
    }

    /**
     * Digests at most 16 rows of at most 16 cells each, in row order. Jagged rows are fine, null
     * rows change nothing, so {{1}, null} and {{1}} digest alike. The high half mixes all lanes
     * and the low half is teeth.
     */
    public long digestMatrix(int[][] matrix) {
        int z = seed;
        int focus = Integer.reverse(z) ^ 0x2d893b93;
        int teeth = 763968403;
        int cycles = (matrix == null) ? 0 : (matrix.length < 16 ? matrix.length : 16);
        for (int li = 0; li < cycles; li++) {
            int[] row = matrix[li];
            if (row != null) {
                int cnt = (row.length < 16 ? row.length : 16);
                for (int ri = 0; ri < cnt; ri++) {
                    int v = matrix[li][ri];
                    z ^= v;
                    int bits = Integer.bitCount(z) ^ focus;
                    // Shift binds tighter than xor, so this subtracts bits ^ (focus << (seed &
                    // 31)).
                    int rem = (z + z) * 525 - (bits ^ focus << (seed & 31));
                    focus = focus + ((rem | seed) ^ (rem & 0x30E));
                    teeth = rem ^ Integer.rotateLeft(focus, z & 31);
                }
            }
        }
        int mixA = Integer.rotateLeft(teeth, 9) ^ z ^ focus;
        return ((long) mixA << 32) ^ (teeth & 0xFFFFFFFFL);
    }

    /**
     * Emits one character from space to underscore for each of the first 64 characters, read from
     * last to first.
     */
    public String shuffleText(String text) {
        int z = seed;
        int acc = (0x2d893ab9 ^ Integer.reverseBytes(z));
        String s = text != null ? text : "";
        int n = s.length();
        int count = n <= 64 ? n : 64;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int pivot = z + Integer.rotateLeft(z, c & 31);
            int iter = 2;
            do {
                acc -= (acc + c) * 957;
                // pivot ^ (pivot ^ acc) is acc, so pivot takes the value of acc after each pass.
                pivot ^= pivot ^ acc;
            } while (--iter > 0);
            // acc ^ (seed ^ acc) is seed, so acc restarts from seed for every character and
            // earlier characters reach later output only through z.
            acc ^= seed ^ acc;
            z = pivot - ((0x2d893ab9 | pivot) ^ 0x89);
            sb.append((char) (((Integer.rotateLeft(763968185, 27) + acc ^ z) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by a positive factor and divides by a positive divisor, so
     * every output keeps its input's sign. Zero stays zero, NaN stays NaN and infinities stay
     * infinite. The local key hides the field of the same name inside this method.
     */
    public double[] scaleDoubles(double[] arr) {
        int z = seed;
        int acc = Integer.reverseBytes(z) ^ 0x2d8939eb;
        int key = 763967979;
        int n = (arr == null) ? 0 : (arr.length < 32 ? arr.length : 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0, 2.0 or 0.5
            // these bits are zero, so sh is 0 for them.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            z ^= (seed | z) ^ (z & 0x358) ^ z - acc;
            int sh = bits & 31;
            acc += acc >> sh;
            int iter = 2;
            while (iter-- > 0) {
                int merged = z | acc;
                if (((z & 0x17A) ^ merged) != iter) {
                    acc -= merged ^ (z & 0x300);
                } else {
                    acc += z ^ key ^ z >> (z & 31);
                }
            }
            key -= Integer.rotateLeft(key, sh);
            // The factor is 1 to 128. acc is converted to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648.0 and the divisor stays at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(key, 29) + acc ^ z) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds one int through three fixed-count loops. The local key hides the field and starts from
     * a constant each call.
     */
    public int foldInt(int n) {
        int h = seed ^ n;
        int teeth = Integer.reverseBytes(h);
        int key = 763968208;
        int seal = teeth ^ (0x2d893ad0);
        for (int i = 0; i < 3; i++) {
            // Signed test on the wrapped sum. Three passes, with i 0, 1, 2.
            if (seed + h <= i) {
                seal = seal ^ ((seal | key) ^ (seal & 0x35D));
            } else {
                key -= Integer.reverse(i) ^ key;
            }
        }
        int base = seal + (key >>> (h & 31));
        int v = h + (key * n + (Integer.lowestOneBit(h) ^ base));
        int folded = base + ((n ^ key) - (base + base) * 537);
        for (int i = 0; i < 4; i++) {
            folded ^= key - folded + Integer.rotateLeft(v, key & 31);
        }
        int prism = v - ((key | folded) ^ (key & 0x56));
        int tri = prism + key;
        // This is (rotateLeft(key, 11) - folded) ^ (prism + tri * 218), since tri * 219 - tri is
        // tri * 218.
        return Integer.rotateLeft(key, 11) - folded ^ prism + (tri * 219 - tri);
    }

    /**
     * Splits the first min(length, 64) characters from last to first into a list, closing a piece
     * when bit 1 of the final mix is zero. A null s gives an empty list.
     */
    public List<String> splitSegmentsList(String s) {
        int n = 763967894;
        int m = Integer.reverseBytes(seed) ^ 0x2d893996;
        String txt = s != null ? s : "";
        int L = txt.length();
        int cap = L <= 64 ? L : 64;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = txt.charAt(cap - 1 - i);
            int x = n * m ^ (m + m) * 319;
            int q = m - Integer.rotateRight(n, x & 31);
            int w = x + (x - q ^ q * x);
            n ^= q & 0xC9 ^ (q | w);
            m = ((n | ch) ^ (n & 0x218)) - (n - w);
            sb.append(ch);
            if (((Integer.rotateLeft(n, 27) - m ^ w) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Digests at most 16 rows of at most 16 cells, skipping null rows. The low half of the result
     * is the fixed constant's bits on every call, so only the high half varies with input and
     * seed.
     */
    public long digestRows(int[][] m2) {
        int seed2 = seed;
        int acc = (0x2d893b54 ^ Integer.reverse(seed2));
        int steps = (m2 == null) ? 0 : (m2.length < 16 ? m2.length : 16);
        for (int i = 0; i < steps; i++) {
            int[] line = m2[i];
            if (line != null) {
                int inner = line.length < 16 ? line.length : 16;
                for (int j = 0; j < inner; j++) {
                    // The cell value reaches acc only in the first branch. When the test fails,
                    // this cell changes nothing except through r and seed2.
                    int val = m2[i][j];
                    int r = seed2 - (1527936680 - Integer.rotateRight(acc, seed2 & 31));
                    // The doubled acc times 977 wraps freely, so this signed test is not a plain
                    // comparison of magnitudes.
                    if ((acc + acc) * 977 < acc) {
                        r += (763968340 + acc) * 375 ^ ((acc | acc) ^ (acc & 0x35E));
                        acc -= Integer.rotateRight(r, val & 31) - (val + 763968340) * 841;
                    } else {
                        acc ^= acc - acc + (acc - seed);
                    }
                    int combo = r - (763968340 >>> (r & 31));
                    seed2 = combo - (combo ^ 0x2d893b54);
                }
            }
        }
        int final1 = Integer.rotateLeft(763968340, 3) - acc ^ seed2;
        return ((long) final1 << 32) ^ (763968340 & 0xFFFFFFFFL);
    }

    /**
     * Emits one character from space to underscore for each of the first 64 characters, read in
     * forward order.
     */
    public String scrambleText(String s) {
        int z = seed;
        int state = 763968212;
        int acc = Integer.reverse(z) ^ 0x2d893ad4;
        String b = s != null ? s : "";
        int l = b.length();
        int top = l <= 64 ? l : 64;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < top) {
            char ch = b.charAt(i);
            // Equivalent to state * (1 - ch), with wrapping.
            state -= ch * state;
            z += state + seed;
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                // Xoring three times with the same value seed + acc, since acc ^ acc is zero,
                // gives the same result as doing it once.
                z ^= seed + acc ^ (acc ^ acc);
            }
            int mixed = acc ^ seed + state - (state - acc);
            acc = mixed ^ (Integer.reverse(mixed) ^ z);
            for (int j = 0; j < 4; j++) {
                if (((state | j) ^ (state & 0x21D)) > state) {
                    state ^= ((z | acc) ^ (z & 0x39D)) + Integer.rotateLeft(acc, seed & 31);
                } else {
                    acc += Integer.rotateLeft(z, z & 31) - (z >> (seed & 31));
                }
            }
            sb.append((char) (((Integer.rotateLeft(state, 12) + acc ^ z) & 0x3F) + 32));
            ++i;
        }
        return sb.toString();
    }

    /**
     * Copies entries in src iteration order into a LinkedHashMap. Each key becomes pref, the key
     * text, then a hex suffix. Null keys and values become the text null through String.valueOf.
     */
    public Map<String,String> prefixKeys(Map<String,String> src, String pref) {
        int z = seed;
        int acc = Integer.reverseBytes(z) ^ 0x2d8939a7;
        int bison = 763967911;
        Map<String,String> out = new LinkedHashMap<>();
        // A null src returns an empty map, and a null pref is treated as empty.
        if (src == null) return out;
        String p = pref != null ? pref : "";
        for (Map.Entry<String,String> e : src.entrySet()) {
            String base = String.valueOf(e.getKey());
            int delta = z - (acc + acc);
            // The suffix lanes never read the key, so the nth entry gets the same suffix for a
            // given seed whatever the keys are.
            bison += delta + acc - Integer.rotateLeft(bison, delta & 31);
            for (int t = 0; t < 2; t++) {
                if (((delta | bison) ^ (delta & 0x192)) < bison) {
                    bison = bison - delta ^ delta * acc;
                } else {
                    delta += Integer.rotateLeft(delta, bison & 31) - (acc ^ delta);
                }
            }
            z = seed * bison;
            for (int t = 0; t < 2; t++) {
                z += bison * acc;
                acc += acc + acc - (bison + z) * 47;
            }
            // If two entries build the same string, the later put replaces the earlier one, so the
            // result can hold fewer entries than src.
            out.put(p + base + Integer.toHexString(Integer.rotateLeft(bison, 22) + acc ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters in forward order, closing a piece when bits 0
     * and 2 of the final mix are zero.
     */
    public List<String> splitList(String s) {
        int x = seed;
        int state = 763967711;
        int y = Integer.reverse(x) ^ 0x2d8938df;
        String z = (s == null) ? "" : s;
        int w = z.length();
        int limit = (w <= 64) ? w : 64;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = z.charAt(i);
            state ^= (state + x) * 467;
            int iter = 2;
            do {
                if ((Integer.bitCount(state) ^ y) != iter) {
                    state ^= seed ^ state ^ Integer.rotateRight(y, c & 31);
                } else {
                    state += iter;
                }
            } while (--iter > 0);
            y ^= (x | state) ^ (x & 0x250);
            x ^= (y ^ x) + (state + x) * 351;
            sb.append(c);
            int t = (Integer.rotateLeft(state, 23) + y) ^ x;
            if ((t & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like prefixKeys, but the suffix also depends on each key's hashCode and on the state left by
     * the earlier entries.
     */
    public Map<String,String> prefixKeysHashed(Map<String,String> m, String pre) {
        int h = seed;
        int teeth = Integer.reverseBytes(h) ^ 0x2d893980;
        int pot = 763967872;
        Map<String,String> ledger = new LinkedHashMap<>();
        if (m == null) return ledger;
        String affix = (pre == null) ? "" : pre;
        for (Map.Entry<String,String> seal : m.entrySet()) {
            String sn = String.valueOf(seal.getKey());
            int tag = sn.hashCode();
            int mix = pot ^ (h >>> (h & 31)) + (teeth << (tag & 31));
            for (int i = 0; i < 4; i++) {
                int step;
                // Signed comparison with the pass index 0 to 3. The else branch rewrites h before
                // the step is added.
                if (Integer.rotateRight(mix, mix & 31) >= i) {
                    step = (h ^ h) + (h + mix);
                } else {
                    h = Integer.reverseBytes(h) ^ mix;
                    step = teeth - seed;
                }
                h += step;
            }
            int spark = (teeth ^ mix) + Integer.rotateRight(h, h & 31);
            pot = mix + (mix ^ tag);
            teeth = spark * tag;
            ledger.put(affix + sn + Integer.toHexString(Integer.rotateLeft(pot, 29) + teeth ^ h), String.valueOf(seal.getValue()));
        }
        return ledger;
    }

    public String[] splitSegmentsArr(String body) {
        int zz = seed;
        int state = 763968338;
        int ww = Integer.reverse(zz) ^ 0x2d893b52;
        String inp = (body == null) ? "" : body;
        int len = inp.length();
        int cap = (len <= 64) ? len : 64;
        List<String> outList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = inp.charAt(cap - 1 - i);
            zz -= (ww | ch) ^ (ww & 0x1FC);
            for (int j = 0; j < 2; j++) {
                ww ^= Integer.rotateLeft(state, ww & 31);
            }
            state = zz >>> (zz & 31);
            ww += ww ^ state ^ (Integer.highestOneBit(zz) ^ zz);
            int sum = zz + state;
            if (sum * 291 == 14) {
                zz -= (Integer.lowestOneBit(state) ^ state) - (ww >> (state & 31));
            } else {
                state ^= sum + state;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(state, 16) - ww ^ zz) & 6) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) outList.add(sb.toString());
        return outList.toArray(new String[outList.size()]);
    }

    /**
     * Builds prefix, key text and a hex suffix derived from the key's hashCode and the running
     * lanes, in iteration order. Colliding keys keep the last value.
     */
    public Map<String,String> prefixKeysAlt(Map<String,String> srcMap, String lead) {
        int b = seed;
        int zip = Integer.bitCount(b) ^ 0x2d893867;
        int boom = 763967591;
        Map<String,String> out = new LinkedHashMap<>();
        if (srcMap == null) return out;
        String pre = (lead == null) ? "" : lead;
        for (Map.Entry<String,String> kv : srcMap.entrySet()) {
            String k = String.valueOf(kv.getKey());
            int hash = k.hashCode();
            int c = 2;
            while (c-- > 0) {
                // The signed test is true when zip is negative or when adding it wraps. Two
                // passes, the second seeing the updated boom.
                boom = (boom + zip < boom) ? (zip + zip) : (b + zip);
            }
            int mid = zip * zip ^ zip + hash;
            zip -= (mid + mid) * 201 - (boom >>> (hash & 31));
            b = mid ^ boom + mid + (boom ^ boom);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(boom, 7) - zip ^ b), String.valueOf(kv.getValue()));
        }
        return out;
    }

    /**
     * Processes the first 32 words at most, from last to first, each folded to 32 bits as in
     * digestWords. The high half mixes all lanes and the low half is state.
     */
    public long digestWordsAlt(long[] w) {
        int zz = seed;
        int state = 763968315;
        int yy = Integer.reverse(zz) ^ 0x2d893b3b;
        int len = (w == null) ? 0 : (w.length < 32 ? w.length : 32);
        for (int i = 0; i < len; i++) {
            long wv = w[len - 1 - i];
            int x = (int) (wv ^ (wv >>> 32));
            int v = zz ^ (state - yy ^ (zz ^ yy));
            if ((Integer.reverse(x) ^ state) >= yy) {
                yy += ((yy | yy) ^ (yy & 0x1D9)) + ((v | seed) ^ (v & 0x305));
                state ^= state >>> (seed & 31);
            } else {
                state += v * v + (Integer.bitCount(v) ^ yy);
            }
            int m = v + ((Integer.reverseBytes(v) ^ state) + v * yy);
            // The low two bits of yy ^ state choose one of four updates. Value 0 scales state, 1
            // stirs state with x, 2 subtracts a highest-bit term from m, and 3 subtracts a
            // product.
            int sel = (yy ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m -= sel != 2 ? (m + state) * 813 : (Integer.highestOneBit(state) ^ m) - seed * state;
                } else {
                    state ^= state + state + (state >>> (x & 31));
                }
            } else {
                state -= state * yy;
            }
            zz = m - (Integer.rotateRight(m, state & 31) + (m + m));
        }
        return ((long) (Integer.rotateLeft(state, 11) + yy ^ zz) << 32) ^ (state & 0xFFFFFFFFL);
    }

    /**
     * Folds the first 64 characters in forward order into one int, with salt and seed starting h.
     */
    public int foldChars(String text, int salt) {
        int h = salt ^ seed;
        int acc = 763968133;
        int d = Integer.bitCount(h) ^ 0x2d893a85;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = ch & 31;
            acc += d >> shift;
            int m = h + (acc + acc) * 839;
            // This is (m - d) & 3, since subtraction binds tighter than the and.
            int sel = m - d & 3;
            if (sel != 0) {
                if (sel != 1) {
                    d = acc >>> (m & 31);
                } else {
                    d -= (seed ^ d) + Integer.rotateLeft(m, acc & 31);
                }
            } else {
                acc -= Integer.rotateRight(acc, shift) - (Integer.bitCount(ch) ^ acc);
            }
            // A two-entry array is built per character and both entries are folded into acc in
            // order.
            int[] parts = new int[2];
            parts[0] = (m | d) ^ (m & 0x383);
            int mShift = m & 31;
            parts[1] = Integer.rotateLeft(d, mShift);
            for (int j = 0; j < 2; j++) {
                acc ^= (parts[j] + acc) * 947 + (m + acc);
            }
            int t = m + ((m + seed) * 667 - (acc >> mShift));
            h = t + (d + t) + (seed ^ d);
        }
        return Integer.rotateLeft(acc, 30) ^ h ^ d;
    }

    /**
     * Counts tags built from each trimmed item plus a hex suffix of 0 to 1f. Counts add up to the
     * number of items read, at most 32. Different items can share a tag: item a with suffix 10 and
     * item a1 with suffix 0 both give a10.
     */
    public Map<String, Integer> tagCounts(String[] items) {
        int h = seed;
        int state = 763968000;
        int acc = Integer.reverseBytes(h) ^ 0x2d893a00;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item hashes as 0 and contributes an empty base, so the tag is only the
            // suffix.
            int hash = item == null ? 0 : item.hashCode();
            for (int j = 0; j < 3; j++) {
                state -= (acc | h) ^ (acc & 0x45);
            }
            state = acc - state + state * h;
            int t = (h + acc) * 957 ^ state - acc;
            acc += (t | t) ^ (t & 0x270);
            h = t ^ (acc + hash) * 61;
            if (Integer.rotateLeft(acc, h & 31) == hash) {
                int diff = acc - (seed + h + Integer.rotateLeft(state, hash & 31));
                acc = diff ^ (Integer.reverse(state) ^ diff);
            } else {
                h += acc * state;
            }
            // Trimming means items that differ only in outer spaces share a base, though their
            // hashes still differ.
            String base = item == null ? "" : item.trim();
            String tag = base + Integer.toHexString((Integer.rotateLeft(state, 1) ^ h ^ acc) & 0x1F);
            // Merge step: an unseen tag starts at 1 and a repeat raises the stored count by one,
            // keeping first-insertion order.
            Integer seen = counts.get(tag);
            int count = 1;
            if (seen != null) {
                count = 1 + seen.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Same counting scheme as tagCounts with a different lane mix. The suffix is 0 to 1f and
     * trimmed items form the base.
     */
    public Map<String, Integer> tagCountsBits(String[] items) {
        int h = seed;
        int state = 763967842;
        int acc = Integer.bitCount(h) ^ 0x2d893962;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            int t = h ^ Integer.rotateRight(h, seed & 31);
            h = t - ((state | t) ^ (state & 0x26D));
            for (int j = 0; j < 3; j++) {
                state -= h >>> (hash & 31);
                h ^= acc + state ^ acc + j;
            }
            for (int j = 0; j < 2; j++) {
                acc += seed + acc;
            }
            acc -= acc - acc;
            state = (Integer.reverseBytes(hash) ^ acc) + (hash ^ h);
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(state, 28) + acc ^ h) & 0x1F);
            Integer seen = counts.get(tag);
            int count = 1;
            if (seen != null) {
                count = 1 + seen.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Same counting scheme. h stays equal to seed throughout, so acc is seed ^ hash for each item
     * and only state carries between items.
     */
    public Map<String, Integer> tagCountsReverse(String[] items) {
        int h = seed;
        int state = 763968410;
        int acc = Integer.reverse(h) ^ 0x2d893b9a;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            int sq = state * state;
            int t = state + ((acc + seed) * 407 ^ sq);
            acc = h ^ hash;
            state = h - seed + (t & 0x42 ^ (hash | t));
            for (int j = 0; j < 2; j++) {
                state -= state * h;
            }
            String base = item == null ? "" : item.trim();
            String tag = base + Integer.toHexString((Integer.rotateLeft(state, 1) - acc ^ h) & 0x1F);
            Integer seen = counts.get(tag);
            int count = 1;
            if (seen != null) {
                count = 1 + seen.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Scans at most 32 values and records every index whose mix equals target, so the last
     * matching index wins. Returns -1 when none match or values is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int acc = Integer.reverseBytes(h) ^ 0x2d8938a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int iter = 1;
            while (iter-- > 0) {
                if ((h ^ acc) != iter) {
                    acc -= Integer.lowestOneBit(v) ^ acc;
                } else {
                    acc = (acc ^ Integer.highestOneBit(763967650)) + (acc >>> (h & 31));
                }
            }
            int e = h - (190991912 + (Integer.reverseBytes(seed) ^ acc));
            int m = e ^ ((acc | seed) ^ (acc & 0xEB));
            h = m + (((seed | m) ^ (m & 0xC5)) - ((v | m) ^ (m & 0x16D)));
            if ((Integer.rotateLeft(763967650, 21) + acc ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Computes the gcd of |a| and |b|, each raised by a derived low byte plus 1, and xors the gcd
     * with a lane mix.
     */
    public long gcdDigest(int a, int b) {
        int h = a ^ b ^ seed;
        int state = 763968098;
        int acc = Integer.reverse(h) ^ 0x2d893a62;
        int base = h ^ acc - acc + Integer.rotateRight(h, 2);
        for (int i = 0; i < 2; i++) {
            state ^= state >>> (seed & 31) ^ ((base | base) ^ (base & 0x1E1));
            acc -= state - base;
        }
        int left = base + Integer.rotateLeft(acc, seed & 31);
        int right = state + (Integer.reverse(state) ^ state) ^ (Integer.bitCount(a) ^ left);
        // Math.abs runs on long, so a = Integer.MIN_VALUE gives 2147483648. Both operands are at
        // least 1, so the loop never divides by zero.
        long x = Math.abs((long) a) + (left & 0xFF) + 1L;
        long y = Math.abs((long) b) + (right & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix flips the upper
        // 32 bits of the gcd.
        return x ^ (left ^ Integer.rotateLeft(right, 3) ^ acc);
    }

    /**
     * Same gcd scheme as gcdDigest, with left and right built from a different mix of a, b and
     * seed.
     */
    public long gcdDigestShifted(int a, int b) {
        int h = a ^ b ^ seed;
        int acc = 0x2d893915 ^ Integer.reverse(h);
        int e = h + h - (seed + acc);
        int f = acc ^ (Integer.highestOneBit(a) ^ h) - (e ^ e);
        int left = h - ((e + h) * 83 ^ f + f);
        int iter = 4;
        do {
            left -= f * f == 21 ? left * e : (seed + e) * 419;
        } while (--iter > 0);
        int g = f - ((Integer.bitCount(left) ^ f) - (left - left));
        int right;
        if ((g ^ a) != a) {
            right = e ^ g + e;
            int shift = right & 31;
            left += Integer.rotateRight(g, shift) + (g >>> shift);
        } else {
            right = e - (Integer.rotateLeft(g, e & 31) - (g - e));
        }
        long x = Math.abs((long) a) + (left & 0xFF) + 1L;
        long y = Math.abs((long) b) + (right & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Precedence makes this x ^ (left ^ (rotateLeft(right, 10) - g)), and the int part is
        // sign-extended.
        return x ^ (left ^ Integer.rotateLeft(right, 10) - g);
    }

    /**
     * Same gcd scheme, with h's low byte raising |a| and right's low byte raising |b|.
     */
    public long gcdDigestBytes(int a, int b) {
        int h = a ^ b ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x2d893830;
        // The shift amount is (acc - 763967536 * acc) & 31, since the and binds loosest here.
        int e = h >> (acc - 763967536 * acc & 31);
        int low = Integer.lowestOneBit(h) ^ h;
        int right;
        if ((Integer.bitCount(e) ^ e) == low) {
            right = e * seed;
            h += Integer.highestOneBit(low) ^ right ^ seed + low;
        } else {
            right = e ^ ((seed | low) ^ (low & 0x181)) - (e ^ low);
        }
        long x = Math.abs((long) a) + (h & 0xFF) + 1L;
        long y = Math.abs((long) b) + (right & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (h ^ Integer.rotateLeft(right, 22) + low);
    }

    /**
     * Characters reach the lanes only through Integer.bitCount, so strings whose characters have
     * equal bit counts position by position encode alike. The letters a and b, with three bits
     * each, give the same output.
     */
    public String encodeBits(String text) {
        int h = seed;
        int state = 763967839;
        int d = Integer.reverseBytes(h) ^ 0x2d89395f;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int x = h - (Integer.bitCount(s.charAt(i)) ^ d ^ ((d | d) ^ (d & 0x5E)));
            int y = state - (d * x ^ (seed ^ x));
            // Reduces to -d, so the y computed just above does not survive into state.
            state = y - (y + d + (y - y));
            h = d >> (x & 31);
            for (int j = 0; j < 2; j++) {
                state -= (h | d) ^ (h & 0xE1);
            }
            sb.append((char) (((Integer.rotateLeft(state, 25) - d ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Each entry is the xor of all per-step longs so far, so out[i] ^ out[i - 1] gives step i's
     * value. Entries depend only on values up to i, at most 32 of them.
     */
    public long[] runningDigest(int[] values) {
        int h = seed;
        int state = 763967706;
        int acc = Integer.reverse(h) ^ 0x2d8938da;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int iter = 2;
            while (iter-- > 0) {
                if (((h | h) ^ (h & 0x132)) > acc) {
                    h = state ^ acc;
                } else {
                    h += acc - iter - ((state | h) ^ (state & 0x37D));
                }
            }
            int shift = h & 31;
            acc += Integer.rotateRight(h, shift);
            h = ((state | state) ^ (state & 0x381)) + (acc >>> shift);
            state += h >>> (acc & 31) ^ (acc ^ h);
            // High half is the lane mix and low half is state. Both are xored into the running
            // value rather than replacing it.
            running ^= ((long) (Integer.rotateLeft(state, 26) + acc ^ h) << 32) ^ (state & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }
}
