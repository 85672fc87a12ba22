/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings, string arrays
 * and string maps into hashes, mixed arrays, running totals, chunk lists, buckets, histograms and
 * suffixed map keys. Every method reads the mutable seed field and otherwise keeps only local
 * state. That state is usually three ints a, b and c, stirred once per input element, so earlier
 * elements can affect later outputs within one call. Arrays are capped at their first 32 elements
 * and strings at their first 64 chars, and null inputs count as empty. Methods need no call order,
 * and the only call into another class of the program is mixWithHelper's use of HashMixer3.
 */
package app.hash122;

import app.hash9.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {
    public final long baseKey = 686044765L;
    /**
     * Read by every method, sometimes several times in one call, so it must not change while a
     * call runs if results are to be repeatable; any new value changes all later outputs. Where it
     * is used as a shift or rotate distance (seed & 31), only its low 5 bits matter.
     */
    public int seed = 244655;

    /**
     * Produces one long per input as a running total: each step subtracts a packed long from acc
     * and stores acc, so out[i] reflects values[0..i]. Example: a 40-element array yields 32
     * outputs and the last 8 inputs are ignored; null or empty yields a zero-length array.
     */
    public long[] foldIntsToLongs(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x28E43766;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix0 = a + a + (b + v) - ((seed | b) ^ b & 0x248);
            // The branch depends only on the low 5 bits of mix0, which set how far the fixed
            // constant is rotated before its low two bits are read.
            switch (Integer.rotateRight(686045030, mix0 & 31) & 3) {
                case 0:
                    b -= seed + mix0;
                    break;
                case 1:
                    mix0 += b * b;
                    break;
                case 2:
                    mix0 += mix0 * b;
                    break;
                default:
                    b -= Integer.rotateLeft(686045030, v & 31);
                    break;
            }
            int c = mix0 - (686045030 - b ^ b * b);
            int d = b - (686045030 + c);
            a = c ^ (c * d ^ 686045030 + d);
            b = d - (a ^ d);
            // Shift binds tighter than ^, and & tighter than ^, so the subtracted term is ((mix)
            // << 32) ^ constant. The mix, (rotate - b) ^ a, fills the high 32 bits, and the low 32
            // bits of the term are always the fixed constant. Subtraction wraps at 64 bits.
            acc -= (long) (Integer.rotateLeft(686045030, 18) - b ^ a) << 32 ^ 686045030 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts strings under derived keys, each the trimmed string followed by the hex form of a
     * 5-bit mix value (0 to 1f). Duplicate keys increment one count, and the LinkedHashMap keeps
     * first-seen order. A null element uses hash 0 and an empty prefix. The suffix has one or two
     * chars, so different inputs can build equal keys and share a count. For example, "a" with
     * suffix 1f and "a1" with suffix f both give "a1f".
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int a = seed;
        int b = 686044870;
        int c = Integer.reverseBytes(a) ^ 0x28E436C6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            a ^= a + h + (seed + b) * 565;
            // The product wraps at 32 bits, so the branch follows the wrapped value rather than
            // the true product.
            if ((b + a) * 471 > 1) {
                c = (c + a) * 953;
            } else {
                a += (b | b) ^ b & 0x135;
            }
            int t = c + ((c | h) ^ c & 0x265);
            b += Integer.lowestOneBit(b) ^ t;
            int u = t + ((t >> (seed & 31)) - (b ^ h));
            c = u + (b - h ^ Integer.rotateLeft(a, u & 31));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 10) ^ a ^ c) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 chars into pieces, walking from the last toward the first, so each piece
     * holds chars in reverse order and joining the pieces gives the reversed prefix. Example:
     * "abc" is read as c, b, a, giving [c, b, a] if a cut fires after every char and [cba] if none
     * fires. A 100-char string contributes only chars 63 down to 0. Null or empty gives an empty
     * list.
     */
    public List<String> splitIntoChunks(String value) {
        int a = seed;
        int b = 686044779;
        int c = Integer.reverseBytes(a) ^ 0x28E4366B;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            int mix = a + (a + ch ^ (Integer.lowestOneBit(ch) ^ b));
            c += (b + b) * 31 + (c + c);
            a = mix ^ (mix ^ mix) - mix * c;
            if ((a ^ c) > b) {
                a -= (b | a) ^ b & 0x29B ^ b << (a & 31);
                b += (Integer.highestOneBit(c) ^ c) - Integer.rotateLeft(c, c & 31);
            } else {
                b -= b - c;
            }
            for (int j = 0; j < 2; j++) {
                int t = c ^ Integer.rotateRight(c, seed & 31);
                c = t ^ (t ^ a);
            }
            sb.append(ch);
            // A cut follows the current char when the low two bits of the mix are both clear; the
            // char is appended before the test, so no piece is ever empty.
            if (((Integer.rotateLeft(b, 18) ^ a ^ c) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the chars after the last cut, which would otherwise be lost; the length check
        // keeps out an empty piece when the final char already caused a cut.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the first 64 chars in forward order, starting from seedInput XOR seed. Null and ""
     * give the same result, computed from the initial state alone. Any two strings that agree on
     * their first 64 chars hash alike.
     */
    public int hashStringWithSeed(String value, int seedInput) {
        int a = seedInput ^ seed;
        int b = 686045207;
        int c = Integer.reverseBytes(a) ^ 0x28E43817;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            c = (c ^ (b << (a & 31)) + (b - b)) - ch + (b - a);
            Integer.reverse(b);
            for (int j = 0; j < 2; j++) {
                a -= Integer.lowestOneBit(seed) ^ a;
            }
            a -= c - c + (ch + b) * 827;
            b -= c + b;
        }
        // Subtraction binds before ^, so this is (rotateLeft(b, 3) - c) ^ a.
        return Integer.rotateLeft(b, 3) - c ^ a;
    }

    /**
     * Reads the 64-char prefix back to front and adds each char straight into a. Example: for "ab"
     * the first step adds 'b' (98) and the second adds 'a' (97).
     */
    public int mixStringWithSeed(String value, int seedInput) {
        int a = seedInput ^ seed;
        int b = 686045312;
        int c = Integer.reverseBytes(a) ^ 0x28E43880;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            a += v.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                b ^= ((b | a) ^ b & 0x3A0) + (b + a) * 659;
            }
            int t = a ^ c + c;
            c = t - c;
            // reverseBytes(t) ^ t equals t only when reverseBytes(t) is 0, which happens only for
            // t = 0, so this branch runs for every nonzero t.
            if ((Integer.reverseBytes(t) ^ t) != t) {
                c = b ^ t ^ b + t;
                t = c + c;
            }
            b = t - seed;
            a = t + ((c ^ c) - (t >>> (c & 31)));
        }
        return Integer.rotateLeft(b, 22) ^ a ^ c;
    }

    /**
     * Folds each long into an int by XORing its halves, then stirs a, b and c and returns one
     * packed long. Example: 0x0000000100000002 folds to 1 ^ 2 = 3, so longs whose halves XOR alike
     * feed the same value. Only the first 32 longs count, and null or empty returns the pack of
     * the initial state.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int b = 686045219;
        int c = Integer.reverse(a) ^ 0x28E43823;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int v = (int)(value ^ (value >>> 32));
            c = (a + a) * 115 - (c + (c * c + (Integer.reverseBytes(c) ^ a)) + v) * 121
                    + (Integer.bitCount(a) ^ a);
            int t = b + (c + b + (v ^ c));
            int r;
            // Signed shift, so a negative c stays negative and always takes this branch.
            if (c >> (a & 31) <= 25) {
                a = (seed + c) * 467;
                r = Integer.rotateLeft(a, a & 31);
            } else {
                r = (seed ^ a) - ((a | a) ^ a & 0x86);
            }
            a += r;
            // Three rounds with j = 3, 2, 1. Integer.reverse(j) moves j's bits to the top of the
            // word, e.g. 1 becomes 0x80000000.
            for (int j = 3; j > 0; j--) {
                c -= a + t;
                a -= Integer.reverse(j) ^ t ^ a >>> (c & 31);
            }
            b = t - Integer.rotateLeft(t, t & 31);
        }
        // The high 32 bits are rotateLeft(b, 12) ^ a ^ c and the low 32 bits are b. The &
        // 0xFFFFFFFFL mask stops a negative b from sign-extending into the high half. Example: b =
        // -1 contributes 0x00000000FFFFFFFF, not all ones.
        return (long) (Integer.rotateLeft(b, 12) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Running sum: out[i] is the 64-bit wrapping sum of the packed longs from steps 0..i, so every
     * output after the first includes earlier elements.
     */
    public long[] accumulateInts(int[] values) {
        int a = seed;
        int b = 686044999;
        int c = Integer.bitCount(a) ^ 0x28E43747;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b = (b ^ (b + b) * 285) + ((a + v) * 113 - a * c);
            c ^= c + b - (a >> (c & 31));
            // Addition binds before &, so the switch reads the low two bits of c + a and all four
            // cases are reachable.
            switch (c + a & 3) {
                case 0:
                    b -= b - seed + (c ^ b);
                    break;
                case 1:
                    b += a + b;
                    break;
                case 2:
                    a += Integer.rotateRight(b, c & 31);
                    break;
                default:
                    b ^= c - b;
                    break;
            }
            int t = a + (Integer.rotateRight(a, a & 31) - Integer.rotateLeft(a, seed & 31));
            a = t + (v + b - Integer.rotateLeft(t, b & 31));
            // High half is rotateLeft(b, 3) ^ a ^ c and low half is b without sign extension,
            // added to the running total.
            acc += (long) (Integer.rotateLeft(b, 3) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each double by a factor from 1 to 128, divided by |c| + 1, both taken from the state.
     * key is only the low 32 bits of the bit pattern, so doubles that differ only in high bits
     * feed the same key. Example: 1.0 (bits 0x3FF0000000000000) gives key 0. Multiplier and
     * divisor are both positive, so signs are kept, zero stays zero, and NaN and infinities pass
     * through unchanged in kind.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 686044887;
        int c = Integer.reverseBytes(a) ^ 0x28E436D7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int key = (int)Double.doubleToLongBits(values[i]);
            int t = a ^ (b ^ c);
            b += t - key;
            int u = t * seed ^ b - key;
            a = u - (((u | c) ^ u & 0x178) - (c ^ u));
            for (int j = 0; j < 2; j++) {
                c ^= seed ^ c ^ a << (seed & 31);
                b = a + c;
            }
            c ^= seed + a;
            // c is cast to double before Math.abs so Integer.MIN_VALUE becomes 2147483648.0. An
            // int abs of that value stays negative and would flip the sign of the result.
            out[i] = values[i] * (((Integer.rotateLeft(b, 23) ^ a ^ c) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Maps each int to a new int. The input enters through a -= b * v and c += (v + c) * 765, and
     * the state carries on to the next element. The output length is min(length, 32).
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = 686045234;
        int c = Integer.bitCount(a) ^ 0x28E43832;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a -= b * v;
            for (int j = 0; j < 4; j++) {
                // Compared as the wrapped 32-bit product, so the equality holds only for an exact
                // match of the low 32 bits.
                if ((b + seed) * 963 == a) {
                    b += a + b;
                } else {
                    a -= Integer.rotateRight(a, seed & 31);
                }
            }
            b = b ^ c >> (b & 31) ^ (a >>> (seed & 31) ^ (Integer.reverseBytes(c) ^ a));
            c += (v + c) * 765;
            out[i] = Integer.rotateLeft(b, 4) - c ^ a;
        }
        return out;
    }

    /**
     * Uses the same half-folding of each long as digestLongs. The result packs rotateLeft(b, 13) ^
     * a ^ c into the high half and b, unsigned, into the low half.
     */
    public long checksumLongs(long[] values) {
        int a = seed;
        int b = 686045195;
        int c = Integer.reverseBytes(a) ^ 0x28E4380B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int v = (int)(value ^ (value >>> 32));
            int t = c ^ b * a + c * v;
            int u = a - (b & 0x1A2 ^ (seed | b));
            b = t + t;
            int w = t + (Integer.bitCount(b) ^ u);
            a = (u & 0x3C0 ^ (u | b)) + (seed ^ w);
            c = w + (Integer.bitCount(v) ^ b);
        }
        return (long) (Integer.rotateLeft(b, 13) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Same scaling rule as scaleDoubles, with the factor from ((rotateLeft(b, 31) - c) ^ a) & 127,
     * so signs, zeros, NaN and infinities carry through. The low 32 bits of each double act only
     * as a rotate distance (key & 31) and, in the first branch, through highestOneBit(key).
     */
    public double[] normalizeDoubles(double[] values) {
        int a = seed;
        int b = 686045601;
        int c = Integer.bitCount(a) ^ 0x28E439A1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int key = (int)Double.doubleToLongBits(values[i]);
            Integer.highestOneBit(a);
            for (int j = 0; j < 2; j++) {
                c ^= b * a;
            }
            int t = a ^ (a ^ a);
            int u = c + (((b | b) ^ b & 0xE9) + (b + c) * 723);
            b -= seed;
            int w = (t << (t & 31)) - Integer.rotateLeft(u, key & 31);
            c = u ^ w ^ Integer.rotateRight(b, seed & 31);
            int shift = w & 31;
            // Taken only when rotateLeft(b, shift) is exactly 21, that is when b equals
            // rotateRight(21, shift).
            if (Integer.rotateLeft(b, shift) == 21) {
                b -= (Integer.highestOneBit(key) ^ w) + (Integer.highestOneBit(seed) ^ w);
                a = w ^ (Integer.reverse(b) ^ b);
            } else {
                a = w + (c - b ^ Integer.rotateLeft(c, shift));
            }
            out[i] = values[i] * (((Integer.rotateLeft(b, 31) - c ^ a) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed. The loop feeds f back into itself four times while e stays fixed,
     * and the result combines f, rotateLeft(e, 25) and b.
     */
    public int mixInt(int value) {
        int a = value ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x28E4376B;
        int c = a + (b + b - Integer.rotateRight(686045035, 11));
        int d = c * b;
        int e = 0x28E4376B ^ d;
        int f = c + d;
        for (int i = 0; i < 4; i++) {
            f += (Integer.highestOneBit(e) ^ f) + f * e;
        }
        return f ^ Integer.rotateLeft(e, 25) ^ b;
    }

    /**
     * Splits the same way as splitIntoChunks, reading back to front with no empty pieces and a
     * tail flush, but returns an array.
     */
    public String[] splitByHashMask(String value) {
        int a = seed;
        int b = 686045430;
        int c = Integer.reverseBytes(a) ^ 0x28E438F6;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            b = (b ^ (a + a) * 749) - (Integer.reverseBytes(c) ^ c);
            for (int j = 0; j < 3; j++) {
                b = b - (a + c) * 289 + (c - c);
            }
            int rotated = Integer.rotateLeft(b, a & 31);
            int x = b ^ b;
            int t = a - (rotated + x);
            a = t ^ (Integer.lowestOneBit(seed) ^ t) - ((c | c) ^ c & 0x243);
            c ^= (a ^ b) + x;
            sb.append(ch);
            // & 4 tests one bit, so a cut happens whenever bit 2 of the mix is clear.
            if (((Integer.rotateLeft(b, 20) ^ a ^ c) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Spreads the first 64 chars, read back to front, over 5 bins. Each char adds a weight of (c &
     * 3) + 1, between 1 and 4, to one bin, so the bin total lies between n and 4n; for example, 3
     * chars give 3 to 12. Empty input gives five zeros.
     */
    public int[] histogramChars(String value) {
        int a = seed;
        int b = 686045249;
        int c = Integer.reverseBytes(a) ^ 0x28E43841;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            int t = a - v.charAt(n - 1 - i);
            int u = b + ((a ^ b) - t) - ((a | a) ^ a & 0x1DB);
            for (int j = 0; j < 4; j++) {
                c -= c * a;
            }
            int w = u - t;
            b = w + (w << (c & 31));
            // Masking with 0x7FFFFFFF clears the sign bit so % 5 never gives a negative index.
            // Example: -7 masks to 2147483641, which lands in bin 1.
            bins[((Integer.rotateLeft(b, 23) + c ^ a) & 0x7FFFFFFF) % 5] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes a, b and seed into q, r and s, then offsets |a| and |b| by 1 to 256 using the low byte
     * of s or r. It returns their greatest common divisor XORed with more mix. Casting to long
     * before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a negative value. The +1
     * keeps y at least 1, so the loop runs at least once and x ends at least 1.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int bits = Integer.bitCount(t);
        int k = bits ^ 0x28E439CB;
        if (686045643 * seed > a) {
            t = ((0x28E439CB | seed) ^ 0x8A) + 1856243449;
        } else {
            bits = (k + a) * 433 ^ k;
        }
        int q = bits ^ 1856243449 - (Integer.bitCount(a) ^ bits);
        int r = 686045643 - q * q;
        int s = t ^ ((seed | t) ^ t & 0x3AC) + q * t;
        long x = (Math.abs((long)a) + (s & 0xFF) + 1L);
        long y = (Math.abs((long)b) + (r & 0xFF) + 1L);
        // Euclid's algorithm: x ends as the greatest common divisor
        while (y != 0L) {
            // Example: x = 12, y = 8 becomes (8, 4), then (4, 0), so x ends as 4.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // + binds before ^, so this is x ^ (s ^ (rotateLeft(r, 28) + q)). The int is sign-extended
        // to long, so a negative int sets all top 32 bits of the result.
        return x ^ (s ^ Integer.rotateLeft(r, 28) + q);
    }

    /**
     * Splits back to front like splitIntoChunks, cutting when bits 1 and 2 of the mix are both
     * clear (& 6).
     */
    public List<String> chunkByMask(String value) {
        int a = seed;
        int b = 686044997;
        int c = Integer.reverse(a) ^ 0x28E43745;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            b ^= (Integer.highestOneBit(a) ^ a) - Integer.rotateRight(a, seed & 31);
            // Two rounds, j = 1 then 0; in the second branch j is the rotate distance applied to
            // c.
            for (int j = 1; j >= 0; j--) {
                if (a - b < c) {
                    b -= seed * a ^ Integer.rotateLeft(c, ch & 31);
                } else {
                    b = (a + c) * 49 ^ Integer.rotateLeft(c, j & 31);
                }
            }
            c -= c * c + ((b | a) ^ b & 0x13E);
            Integer.reverse(c);
            for (int j = 0; j < 4; j++) {
                b -= c ^ b ^ ((seed | b) ^ b & 0x3E1);
            }
            a -= Integer.rotateRight(b, c & 31) ^ b * ch;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 2) + c ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines two ints and seed into one int. The do-while body runs exactly twice: i starts at
     * 2, so the first test sees 1 and continues and the second sees 0 and stops.
     */
    public int mixPair(int a, int b) {
        int t = b ^ a ^ seed;
        int k = 0x28E4389F ^ Integer.bitCount(t);
        int r = Integer.rotateRight(t, k & 31);
        int i = 2;
        do {
            // & binds before ^, so this compares (t | r) ^ (t & 0x34B) with 1.
            if (((t | r) ^ t & 0x34B) != 1) {
                r = (r + seed) * 935;
            } else {
                r += (r + k) * 399 - ((t | k) ^ t & 0x88);
            }
        } while (--i > 0);
        int m = (r | k) ^ k & 0x17A;
        return Integer.rotateLeft(m, 5) ^ t ^ k - (a + t ^ m * m);
    }

    /**
     * Splits back to front and returns an array, cutting when bits 0 and 2 of the mix are both
     * clear (& 5).
     */
    public String[] tokenizeByRun(String value) {
        int a = seed;
        int b = 686044925;
        int c = Integer.reverseBytes(a) ^ 0x28E436FD;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            for (int j = 3; j > 0; j--) {
                // Runs for j = 3, 2, 1, so the threshold that (a ^ c) must reach drops each round.
                if ((a ^ c) >= j) {
                    a += a - b;
                } else {
                    b += a ^ a;
                }
            }
            int t = c + ((Integer.lowestOneBit(ch) ^ a) + (Integer.bitCount(seed) ^ b));
            b = b + a - seed * a;
            c = t + ((a ^ t) - a * a);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 18) ^ a ^ c) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Keyed counting with the same rules as countStringHashes: trimmed string plus a hex suffix
     * from 0 to 1f, first-seen order, and equal keys merging their counts.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int a = seed;
        int b = 686045604;
        int c = Integer.bitCount(a) ^ 0x28E439A4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int t = a ^ (seed ^ c);
            int u = b - (t - h);
            for (int j = 0; j < 1; j++) {
                if (seed * u == t) {
                    u += t + c;
                } else {
                    u ^= t * j;
                }
            }
            b = t * t;
            a = t + (c - c + Integer.rotateLeft(c, c & 31));
            // The low two bits of the wrapped product pick the case; values 2 and 3 both fall to
            // default.
            switch ((c + a) * 817 & 3) {
                case 0:
                    c = h + c - (c & 0x1E1 ^ (c | a));
                    break;
                case 1:
                    b = (c | c) ^ c & 0x26E;
                    break;
                default:
                    b += c;
                    break;
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 30) - c ^ a) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Hashes the 64-char prefix back to front from seedInput XOR seed. In the inner loop, the
     * char's low 5 bits set the shift of a and j sets the rotation of c.
     */
    public int hashWithSeedAlt(String value, int seedInput) {
        int a = seedInput ^ seed;
        int b = 686044798;
        int c = Integer.reverseBytes(a) ^ 0x28E4367E;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            b ^= a + ch;
            Integer.lowestOneBit(a);
            for (int j = 0; j < 2; j++) {
                b = seed + a - (c << (c & 31));
            }
            int t = Integer.rotateRight(b, seed & 31) + (b >>> (a & 31));
            c = t - ((t + a) * 19 + (b ^ b));
            for (int j = 3; j >= 0; j--) {
                b ^= (a << (ch & 31)) + (c - a);
                c += Integer.rotateLeft(c, j & 31);
            }
        }
        return Integer.rotateLeft(b, 19) ^ a ^ c;
    }

    /**
     * Splits in forward order, so each piece keeps the original char order and joining the pieces
     * gives the 64-char prefix. A cut happens when bit 2 of the mix is clear.
     */
    public List<String> chunkWithSlots(String value) {
        int a = seed;
        int b = 686045299;
        int c = Integer.bitCount(a) ^ 0x28E43873;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            if (c + a <= b) {
                c = c + c * a ^ ((b | ch) ^ b & 0x22B ^ (Integer.bitCount(b) ^ a));
            } else {
                a += (seed + c) * 271 - (c ^ b);
            }
            // The four slots are fixed before the loop, so changes to c inside the loop do not
            // alter the values it subtracts.
            int[] slots = {b ^ ch, c + a, b >>> (seed & 31), a * c};
            for (int j = 0; j < 4; j++) {
                c += c - slots[j] ^ a - b;
            }
            int t = (c ^ a) - a * seed;
            b = (c | c) ^ c & 0x131;
            int u = c << (((t | c) ^ t & 0x395) & 31);
            a = u - (Integer.bitCount(ch) ^ u ^ c * b);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 14) ^ a ^ c) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose mix equals target, because each later
     * match overwrites matchIndex. It returns -1 when nothing matches or the array is null or
     * empty. target also seeds a, so the mix sequence differs per target.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = seed ^ target;
        int b = 686045704;
        int c = Integer.reverseBytes(a) ^ 0x28E43A08;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (seed + b & 3) {
                case 0:
                    Integer.rotateRight(a, a & 31);
                    break;
                case 1:
                    break;
                case 2:
                    Integer.highestOneBit(b);
                    Integer.reverse(a);
                    break;
                default:
                    a -= (c ^ v) + (b & 0x9F ^ (b | v));
                    break;
            }
            c += a ^ seed;
            int t = c - seed + (a + seed) * 309;
            a += ((v | c) ^ c & 0x2A5) - (t ^ a);
            b = t - ((a >> (t & 31)) + seed * a);
            // Parsed as ((rotateLeft(b, 1) - c) ^ a) == target.
            if ((Integer.rotateLeft(b, 1) - c ^ a) == target) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Builds a new map in the input's iteration order, with no 32-entry cap. Each key becomes
     * prefix + String.valueOf(key) + the hex of a mix (1 to 8 digits, no leading zeros), and each
     * value becomes String.valueOf(value), so nulls turn into "null". The mix uses only seed and
     * the entry's position, not its content. If two built keys are equal, the later entry replaces
     * the earlier. A null map gives an empty map and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int b = 686045018;
        int c = Integer.bitCount(seed) ^ 0x28E4375A;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            b ^= (b + seed) * 645 - (c >>> (seed & 31));
            int t = c + (b - seed);
            int u = b - seed;
            int w = u - ((Integer.highestOneBit(seed) ^ b) - t * u);
            int x = t - ((w | seed) ^ w & 0x3DF ^ (t ^ t));
            c = x + ((seed | x) ^ x & 0x2DE ^ Integer.rotateLeft(w, x & 31));
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 29) - c ^ w), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each int to a new int in the same positions. The output order follows the input order,
     * and b and c carry between elements.
     */
    public int[] shuffleInts(int[] values) {
        int b = 686045541;
        int c = Integer.reverseBytes(seed) ^ 0x28E43965;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b - seed + (c << (c & 31));
            c ^= Integer.highestOneBit(t) ^ c;
            // The input value is mixed in only on this branch; on the other branch out[i] comes
            // from seed and the carried b and c alone.
            if (Integer.rotateRight(c, t & 31) <= 1) {
                t ^= Integer.reverseBytes(v);
            } else {
                c += t * c;
            }
            int u = b + (c >>> (b & 31));
            b = u + (t >> (u & 31));
            int w = t + (c >>> (seed & 31));
            out[i] = Integer.rotateLeft(b, 20) + c ^ w;
        }
        return out;
    }

    /**
     * Running difference: total starts at 0 and each step subtracts a packed long, with the high
     * half ((rotateLeft(b, 25) - c) ^ a) and the low half b unsigned. It wraps at 64 bits, and
     * out[i] holds the total after step i.
     */
    public long[] accumulateIntsLong(int[] values) {
        int a = seed;
        int b = 686045680;
        int c = Integer.bitCount(a) ^ 0x28E439F0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = c + ((Integer.highestOneBit(seed) ^ a) - (b ^ b));
            b ^= v * t ^ (Integer.lowestOneBit(t) ^ b);
            c = t + ((b << (b & 31)) - (t ^ t));
            switch (c - c & 3) {
                case 0:
                    b = a + seed - (seed ^ c);
                    break;
                case 1:
                    a += a - c ^ (a + c) * 627;
                    break;
                case 2:
                    b += c - seed + a * a;
                    break;
                default:
                    b += Integer.highestOneBit(b) ^ b;
                    break;
            }
            total -= (long) (Integer.rotateLeft(b, 25) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits in forward order, cutting when bits 0 and 2 of ((rotateLeft(b, 14) - c) ^ a) are both
     * clear.
     */
    public List<String> chunkByHash(String value) {
        int a = seed;
        int b = 686045022;
        int c = Integer.reverseBytes(a) ^ 0x28E4375E;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            int t = c + (Integer.lowestOneBit(a) ^ a);
            c = t - (a + ch ^ (Integer.bitCount(ch) ^ a));
            b = b ^ (t + a) * 367 ^ a + a + a * a;
            for (int j = 0; j < 2; j++) {
                c -= Integer.highestOneBit(a) ^ a;
                a += ((c | c) ^ c & 0x2BE) + (b + j) * 269;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(b, 14) - c ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Keyed counting with the same rules as countStringHashes, using the suffix ((rotateLeft(b, 9)
     * - c) ^ a) & 31.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int a = seed;
        int b = 686045282;
        int c = Integer.bitCount(a) ^ 0x28E43862;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            if (seed + c == b) {
                b += Integer.lowestOneBit(h) ^ c;
                a -= a * a + (a - seed);
            } else {
                c += a + c;
            }
            for (int j = 0; j < 4; j++) {
                if ((b ^ c) >= a) {
                    a += (a ^ h) + (Integer.lowestOneBit(c) ^ c);
                } else {
                    b ^= Integer.rotateRight(a, a & 31);
                }
            }
            int t = b + ((a | b) ^ a & 0xB4);
            b = (t + seed) * 511 + (t - h);
            // Signed shift, so for negative a the shifted-in bits are ones.
            a ^= a >> (a & 31);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 9) - c ^ a) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * b carries from one element to the next, so out[i] can depend on values[0..i]. The four-round
     * loop stirs c and b before the output is formed.
     */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int b = 686045672;
        int c = Integer.reverseBytes(a) ^ 0x28E439E8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            b += (values[i] + b) * 179;
            for (int j = 0; j < 4; j++) {
                c ^= (a + c) * 79;
                b += Integer.lowestOneBit(b) ^ b ^ b + a;
            }
            int t = Integer.lowestOneBit(c) ^ b ^ c;
            int u = b + b ^ b * b;
            c = t ^ (u ^ b ^ t * t);
            a = u ^ (b ^ b);
            out[i] = Integer.rotateLeft(b, 3) + c ^ a;
        }
        return out;
    }

    public int mixSingle(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x28E436C3;
        // The fixed constant is shifted right by the low 5 bits of value, so value changes the
        // start of c directly as well as through a and b.
        int c = 0x28E436C3 ^ (686044867 >> (value & 31) ^ (b + a) * 207);
        for (int i = 0; i < 3; i++) {
            c -= seed * a;
        }
        int d = b * value + b * a;
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds compares the wrapped (a + i) * 179 with d to choose between
            // two updates of a.
            a += (a + i) * 179 <= d ? d + a - (d - d) : a - d + (Integer.reverse(a) ^ d);
        }
        int e = c - (Integer.highestOneBit(seed) ^ d);
        int f = a + (value + e) * 809;
        return Integer.rotateLeft(e * f, 3) ^ f ^ d;
    }

    /**
     * Groups values into buckets 0 to 14 keyed in first-use order; buckets never hit are absent.
     * Each list keeps input order but stores v ^ c, where c is the state after that step, not the
     * original value.
     */
    public Map<Integer, List<Integer>> bucketByModulo15(int[] values) {
        int a = seed;
        int b = 686044852;
        int c = Integer.reverseBytes(a) ^ 0x28E436B4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] mix = new int[4];
            int v = values[i];
            int t = c - (b - seed);
            b += (b | v) ^ b & 0x18D;
            c = t + (a ^ v);
            mix[0] = b * a;
            mix[1] = Integer.rotateLeft(c, b & 31);
            // The assignment runs right to left: mix[2] gets b ^ c, then mix[3] gets the same
            // value.
            mix[3] = mix[2] = b ^ c;
            for (int j = 0; j < 4; j++) {
                b -= a - mix[j];
            }
            a = b >>> (c & 31);
            int bucket = ((Integer.rotateLeft(b, 3) ^ a ^ c) & 0x7FFFFFFF) % 15;
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ c);
        }
        return buckets;
    }

    /**
     * Hashes the 64-char prefix back to front from seedInput XOR seed and returns ((rotateLeft(b,
     * 2) - c) ^ a).
     */
    public int hashStringMix(String value, int seedInput) {
        int a = seedInput ^ seed;
        int b = 686045192;
        int c = Integer.reverseBytes(a) ^ 0x28E43808;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            int t = c - (Integer.highestOneBit(ch) ^ b);
            if ((seed + b) * 955 > b) {
                t += b * ch ^ (Integer.reverse(t) ^ a);
                Integer.rotateLeft(a, seed & 31);
            }
            a += ((a | ch) ^ a & 0x153) + (t + a) * 889;
            c = t + seed * a;
            b = (a + c) * 535;
            for (int j = 3; j >= 0; j--) {
                c += Integer.rotateLeft(a, c & 31);
                a = (a + a) * 9 ^ (c ^ j);
            }
        }
        return Integer.rotateLeft(b, 2) - c ^ a;
    }

    /**
     * Emits one char per input char in forward order, so the output length is min(length, 64).
     * Each char is (x & 63) + 32, which lies from 32 (space) to 95 (underscore). Example: x & 63 =
     * 33 gives 65, 'A'.
     */
    public String hashToPrintable(String value) {
        int a = seed;
        int b = 686045600;
        int c = Integer.reverseBytes(a) ^ 0x28E439A0;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            b ^= c + Integer.rotateLeft(a, c & 31) ^ seed ^ a - b;
            // c is reset from the current char and a on every step, so the earlier c reaches later
            // steps only through a and b.
            c = ch * a;
            int shift = b & 31;
            for (int j = 0; j < 4; j++) {
                a = (a ^ Integer.highestOneBit(a)) + Integer.rotateLeft(b, shift);
            }
            for (int j = 0; j < 4; j++) {
                c = c - (Integer.rotateRight(b, c & 31) + (c + c) * 893) - b * b;
            }
            sb.append((char)(((Integer.rotateLeft(b, 6) + c ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits back to front, cutting when bits 1 and 2 of ((rotateLeft(b, 11) - c) ^ a) are both
     * clear.
     */
    public List<String> splitByPrintHash(String value) {
        int a = seed;
        int b = 686045307;
        int c = Integer.bitCount(a) ^ 0x28E4387B;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            b = (b + b) * 11 + (b ^ Integer.highestOneBit(seed));
            switch ((Integer.highestOneBit(c) ^ c) & 3) {
                case 0:
                    b = a - c;
                    break;
                case 1:
                    c -= (seed + a) * 287;
                    break;
                default:
                    b = a ^ c ^ (a ^ ch) ^ b;
                    break;
            }
            int[] mix = new int[4];
            // Uses an unsigned shift for c and a signed shift for a, so a negative a fills with
            // ones.
            int d = (c >>> (c & 31)) - (a >> (ch & 31));
            a -= d + b;
            mix[0] = b * d;
            mix[1] = d * seed;
            mix[2] = b & 0x101 ^ (b | b);
            mix[3] = Integer.rotateLeft(a, seed & 31);
            for (int j = 0; j < 4; j++) {
                d ^= (a ^ b) - (mix[j] + a) * 253;
            }
            c = d + (b ^ b);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 11) - c ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Same output alphabet as hashToPrintable, but reads back to front, so output char i belongs
     * to input char n - 1 - i.
     */
    public String hashToAsciiString(String value) {
        int a = seed;
        int b = 686045061;
        int c = Integer.reverse(a) ^ 0x28E43785;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            // a ^ b ^ a cancels to b, so this sets a to b.
            a ^= b ^ a;
            c = c - ((a >> (c & 31)) + (c + b) * 553) ^ ((a | b) ^ a & 0x15D);
            b = ((a | seed) ^ a & 0x2B9) + (b + (c + a) + ch) * 163;
            switch ((c ^ ch) & 3) {
                case 0: {
                    int t = a - ch;
                    a += t + t;
                    break;
                }
                case 1: b = Integer.rotateRight(a, seed & 31); break;
                case 2: a += a << (b & 31); break;
                case 3: b = Integer.rotateLeft(c, b & 31) ^ b; break;
                default: c = (a << (a & 31)) + (c - c); break;
            }
            sb.append((char)(((Integer.rotateLeft(b, 17) ^ a ^ c) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first min(length, 32) values from last to first; for example, 40 values visit
     * indices 31 down to 0. Values go into buckets 0 to 12, and each list stores v ^ c rather than
     * v.
     */
    public Map<Integer, List<Integer>> bucketReversed13(int[] values) {
        int a = seed;
        int b = 686045696;
        int c = Integer.reverseBytes(a) ^ 0x28E43A00;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            b ^= b >> (seed & 31);
            c ^= c ^ b;
            a -= Integer.rotateRight(a, b & 31);
            for (int j = 1; j >= 0; j--) {
                if ((c + j) * 911 > c) {
                    a += b * a;
                } else {
                    b ^= c + a + ((seed | c) ^ c & 0x1F6);
                }
            }
            int bucket = ((Integer.rotateLeft(b, 9) - c ^ a) & 0x7FFFFFFF) % 13;
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ c);
        }
        return buckets;
    }

    /**
     * Returns the last of the first 32 indices whose mix equals target, or -1. target also seeds a
     * and, through Integer.reverse, c.
     */
    public int indexOfHashMatch(int[] values, int target) {
        int a = seed ^ target;
        int b = 686045330;
        int c = Integer.reverse(a) ^ 0x28E43892;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = c + (Integer.rotateLeft(a, v & 31) + (a >> (a & 31)));
            for (int j = 0; j < 3; j++) {
                b -= t ^ v;
                a -= (b | t) ^ b & 0x251 ^ (t ^ j);
            }
            c = t * seed;
            b -= b - seed;
            if ((Integer.rotateLeft(b, 19) ^ a ^ c) == target) matchIndex = i;
        }
        return matchIndex;
    }

    public int mixOnce(int value) {
        int a = value ^ seed;
        int bits = Integer.bitCount(a);
        int b = 686045216;
        int c = bits ^ 0x28E43820;
        int d = c ^ (Integer.reverse(c) ^ a);
        // Three rounds, i = 3, 2, 1; i scales d in the second branch.
        for (int i = 3; i > 0; i--) {
            if ((a + a) * 65 <= d) {
                int t = Integer.lowestOneBit(d) ^ b;
                d = d ^ Integer.reverse(d) ^ t;
            } else {
                b -= d * i ^ Integer.rotateLeft(d, b & 31);
            }
        }
        int e = b ^ (Integer.bitCount(seed) ^ b);
        int shift = d & 31;
        for (int i = 0; i < 4; i++) {
            e ^= seed ^ a;
        }
        int f = a ^ (seed + a) * 211 - e * e;
        int g = e & 0x23A ^ (e | f);
        // Parsed as (f - ((g << shift) - g * g)) ^ (rotateLeft(g, 6) + d).
        return f - ((g << shift) - g * g) ^ Integer.rotateLeft(g, 6) + d;
    }

    /**
     * Folds the 64-char prefix, read back to front, from seedInput XOR seed. b is recomputed from
     * seed and c at the start of each char.
     */
    public int foldStringWithSeed(String value, int seedInput) {
        int a = seedInput ^ seed;
        int b = 686045635;
        int c = Integer.bitCount(a) ^ 0x28E439C3;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            b = (seed + c) * 111;
            int t = a ^ (a ^ a);
            a = t - (Integer.rotateRight(c, b & 31) + (t >> (seed & 31)));
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(c, b & 31) <= j) {
                    c = Integer.rotateRight(c, ch & 31) ^ (c ^ Integer.reverse(c));
                } else {
                    b = (Integer.reverseBytes(j) ^ a) - (c + b) * 465 ^ b;
                }
            }
        }
        return Integer.rotateLeft(b, 2) - c ^ a;
    }

    /**
     * Like histogramChars but with 11 bins, reading back to front; each char adds 1 to 4 to one
     * bin, so the total lies between n and 4n.
     */
    public int[] histogramEleven(String value) {
        int a = seed;
        int b = 686045080;
        int c = Integer.reverseBytes(a) ^ 0x28E43798;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            Integer.rotateLeft(a, ch & 31);
            for (int j = 0; j < 4; j++) {
                c ^= c ^ c;
            }
            a -= (a << (seed & 31)) - (a - ch);
            c += (ch | c) ^ c & 0x2D8;
            b = b + b + (c - a);
            switch (c - seed & 3) {
                case 0: a += Integer.lowestOneBit(c) ^ a; break;
                case 1: a -= b << (a & 31) ^ a + b; break;
                case 2: a ^= a - b; break;
                case 3: a += seed * a + ((c | b) ^ c & 0x1C2); break;
                default: b ^= Integer.reverse(c) ^ b; break;
            }
            // The sign bit is cleared before % 11, so the bin index is always 0 to 10.
            bins[((Integer.rotateLeft(b, 12) + c ^ a) & 0x7FFFFFFF) % 11] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last of the first 32 indices whose mix equals target, or -1 when none match or
     * the array is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = 686045000;
        int c = Integer.reverseBytes(a) ^ 0x28E43748;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a ^ a;
            for (int j = 0; j < 2; j++) {
                if (c * t == b) {
                    b -= (Integer.lowestOneBit(b) ^ c) + (Integer.reverse(v) ^ t);
                } else {
                    t += seed * c;
                }
            }
            b ^= b * c;
            c -= v ^ b;
            a = t ^ (c + t ^ seed + c);
            if ((Integer.rotateLeft(b, 25) ^ a ^ c) == target) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Copies entries in iteration order with no 32-entry cap. The prefix and hex suffix go on the
     * keys, and each value is copied as String.valueOf(value). Nulls become "null", a null map
     * gives an empty map, and a later equal built key replaces an earlier one. The suffix mix
     * depends only on seed and position.
     */
    public Map<String, String> prefixMapValues(Map<String, String> values, String prefix) {
        int a = seed;
        int b = 686044969;
        int c = Integer.reverse(a) ^ 0x28E43729;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            for (int j = 0; j < 2; j++) {
                a -= (seed | b) ^ b & 0x4E;
            }
            int t = b * a;
            b = t - (t - c);
            for (int j = 0; j < 2; j++) {
            }
            a = Integer.reverseBytes(b) ^ b;
            c += a + seed + (a >> (seed & 31));
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 9) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fills out with min(length, 32) numbers generated from the mixing state. It then sorts them
     * in place, ascending, or descending when the flag is set.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int a = seed;
        int b = 686044831;
        int c = Integer.bitCount(a) ^ 0x28E4369F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b ^ c + a + (a + b) * 125;
            int u = t ^ ((t + a) * 583 ^ (c + c) * 289);
            c ^= (u + a) * 747 - ((u | c) ^ c & 0x11C);
            b = Integer.lowestOneBit(seed) ^ a;
            out[i] = Integer.rotateLeft(b, 4) - c ^ a;
        }
        // Insertion sort of the generated values
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal elements, so ties keep their order. Example,
            // ascending [3, 1, 2]: key 1 moves 3 right to give [1, 3, 2], then key 2 moves 3 right
            // to give [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits in forward order and returns an array, cutting when the low three bits of
     * ((rotateLeft(b, 18) + c) ^ a) are all clear (& 7).
     */
    public String[] splitIntoTokens(String value) {
        int a = seed;
        int b = 686045523;
        int c = Integer.reverse(a) ^ 0x28E43953;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            int tmp = c - ch;
            int t = tmp ^ tmp - seed;
            Integer.bitCount(b);
            for (int j = 0; j < 4; j++) {
                b += Integer.rotateLeft(t, a & 31);
            }
            a += Integer.rotateRight(b, ch & 31) + (t - seed);
            c = (t & 0x36C ^ (t | b)) + (a ^ b);
            b += a + a;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 18) + c ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Same gcd-based scheme as gcdMix: |a| and |b| are widened to long, offset by 1 to 256 from p
     * and r, and reduced by Euclid. The result is x ^ (p ^ (rotateLeft(r, 4) + q)).
     */
    public long mixPairLong(int a, int b) {
        int t = a ^ b ^ seed;
        int d = Integer.reverseBytes(t) ^ 0x28E437D1;
        for (int i = 0; i < 2; i++) {
            int step;
            // The product wraps at 32 bits, so the branch follows the wrapped value.
            if ((686045137 + t) * 623 >= t) {
                step = Integer.rotateLeft(686045137, d & 31) - ((0x28E437D1 | t) ^ 0x41);
            } else {
                // An unsigned shift by t's own low 5 bits, so t stays non-negative unless the
                // distance is 0.
                t >>>= t & 31;
                step = seed + 686045137;
            }
            t -= step;
        }
        int e = t ^ d - t;
        int f = 0x28E437D1 ^ (e ^ d);
        int g = d + (seed ^ f);
        int h = f - (g << (a & 31));
        int p = e + (h - e);
        int rotated = Integer.rotateRight(g, h & 31);
        int q = g - (rotated ^ g >>> (seed & 31));
        int r = h ^ (Integer.lowestOneBit(seed) ^ p) + p * a;
        long x = Math.abs((long) a) + (p & 0xFF) + 1L;
        long y = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm: x ends as the greatest common divisor
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (p ^ Integer.rotateLeft(r, 4) + q);
    }

    /**
     * Passes value through HashMixer3.scrambleInt on a fresh instance each call, then mixes that
     * result with seed. In the switch, cases 0 and 1 are explicit and values 2 and 3 fall to
     * default.
     */
    public int mixWithHelper(int value) {
        int helper = new HashMixer3().scrambleInt(value);
        int a = seed ^ helper;
        int b = Integer.reverseBytes(a) ^ 0x28E4394C;
        int c = 686045516 - ((Integer.lowestOneBit(a) ^ b) + a * 686045516);
        int d;
        switch (b * c & 3) {
            case 0:
                d = a + (b << (b & 31) ^ seed * a);
                break;
            case 1: {
                int t = Integer.reverse(a) ^ c;
                d = a ^ (c ^ Integer.reverse(a) ^ t);
                break;
            }
            default:
                d = a - b * b;
                break;
        }
        int e = b + d - (b ^ b);
        Integer.highestOneBit(seed);
        for (int i = 0; i < 2; i++) {
            d ^= Integer.rotateLeft(d, b & 31);
        }
        // Shifts and additions bind before ^, so the result is rotateLeft(...) ^ (d - (b >> (b &
        // 31))) ^ b.
        return Integer.rotateLeft(e + ((helper | e) ^ e & 0x2D1), 1) ^ d - (b >> (b & 31)) ^ b;
    }

    /**
     * Maps each int to a new int while a and b carry from one element to the next; the output
     * length is min(length, 32).
     */
    public int[] transformIntsAlt(int[] values) {
        int a = seed;
        Integer.reverse(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int b = 686045432;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b << (seed & 31);
            switch (b + b & 3) {
                case 0: t ^= a - a + (b + seed); break;
                case 1: b -= t * seed - (t + b) * 215; break;
                case 2: b ^= (t + seed) * 595; break;
                default: a ^= b + t; break;
            }
            int u = t + (seed + a) * 333;
            b = (b ^ u) - (a + a) * 149;
            a += u - u;
            out[i] = Integer.rotateLeft(b, 13) + u ^ a;
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32, each the low 8 bits of rotateLeft(t, 14) ^ a ^ b
     * after the cast truncates it. The input byte enters the state only on the first branch,
     * through a.
     */
    public byte[] xorBytesWithKey(byte[] values, int keyInput) {
        int a = keyInput ^ seed;
        int b = 0x28E436AD ^ Integer.reverse(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = values[i];
            int r = Integer.rotateRight(b, b & 31);
            // b - b is 0, so this branch runs exactly when r is positive.
            if (b - b < r) {
                r += seed + b ^ b - seed;
                a = (b ^ val) + Integer.rotateLeft(b, r & 31);
            } else {
                b += b >> (a & 31);
            }
            int t = r - (seed + b + (Integer.highestOneBit(a) ^ a));
            for (int j = 0; j < 4; j++) {
                int p;
                int q;
                // Four rounds that choose, by comparing the rotated t with a, between an unsigned
                // and a signed shift of b.
                if (Integer.rotateRight(t, seed & 31) <= a) {
                    p = b >>> (seed & 31);
                    q = b - a;
                } else {
                    p = Integer.reverseBytes(t) ^ b;
                    q = b >> (a & 31);
                }
                b ^= p - q;
            }
            a ^= (seed + t) * 797;
            out[i] = (byte)(Integer.rotateLeft(t, 14) ^ a ^ b);
        }
        return out;
    }

    /**
     * Splits in forward order, cutting whenever the low bit of ((rotateLeft(b, 26) + c) ^ a) is 0.
     */
    public List<String> chunkByParity(String value) {
        int a = seed;
        int b = 686045084;
        int c = Integer.bitCount(a) ^ 0x28E4379C;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            c += b;
            b = c - b ^ c * a;
            a += Integer.rotateRight(b, a & 31) - (a + b) * 103;
            for (int j = 0; j < 3; j++) {
                b ^= (b | c) ^ b & 0x117;
                c -= b - seed;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(b, 26) + c ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits in forward order and returns an array, cutting when bits 0 and 2 of ((rotateLeft(b,
     * 29) - c) ^ a) are both clear.
     */
    public String[] tokenizeByHash(String value) {
        int a = seed;
        int b = 686045389;
        int c = Integer.reverse(a) ^ 0x28E438CD;
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            int t = a * b - (c + c);
            c ^= c + b;
            b = t * ch - b * c;
            for (int j = 0; j < 3; j++) {
                // The shift distance is t's own low 5 bits, and the comparison is signed, so the
                // branch depends on the sign of the shifted value.
                if (t << (t & 31) > t) {
                    t ^= seed * t;
                } else {
                    t -= Integer.rotateRight(c, b & 31);
                }
            }
            a = t + (t - t ^ (c ^ t));
            sb.append(ch);
            if (((Integer.rotateLeft(b, 29) - c ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }
}
