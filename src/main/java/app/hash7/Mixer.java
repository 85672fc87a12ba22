/*
 * Deterministic integer mixing over strings, arrays, matrices and maps, all keyed by the public
 * seed field. Each method starts its own local registers (mostly A, B and C) from seed, sometimes
 * combined with a key or the int arguments. It steps them through rounds of add, xor, rotate and
 * multiply in Java's wrapping int arithmetic, then turns the final registers into the result:
 * printable characters, chunk boundaries, bucket indexes, hex key suffixes, or a long that packs
 * two ints. The methods share no state but seed, which none of them writes, so call order never
 * changes a result. Strings stop at 64 characters, arrays at 32 elements, matrices at 16 by 16,
 * and a null string, array or map argument counts as empty.
 */
package app.hash7;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash95.MixHasher;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}.
 */
public final class Mixer {

    /**
     * Final and set once by the constructor, so it stays the same for the life of the instance.
     */
    public final long salt;

    /**
     * Public and mutable, and read on every call by each method below, so assigning a new value
     * changes all later results; none of the methods assign it.
     */
    public int seed = 682219;

    public Mixer() {
        salt = 895553475L;
    }

    /**
     * Walks the first 64 characters from last to first, so the chunks hold that prefix in reverse
     * order: "abc" is visited as c, b, a. A chunk is closed after the current character is
     * appended, whenever the low three bits of the final mix are zero; any leftover characters
     * become the last chunk. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int A = seed;
        int bits = Integer.bitCount(A);
        int C = 895554457;
        int B = bits ^ 0x35611399;
        String raw = (input == null) ? "" : input;
        // Longer input is cut to its first 64 characters before reversing, so for a 100-character
        // string the walk goes from index 63 down to 0.
        int limit = Math.min(raw.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = raw.charAt(limit - 1 - i);

            // Java precedence applies throughout: (highestOneBit(C) ^ C) clears the top set bit of
            // C before it is subtracted from A.
            int step = A - (Integer.highestOneBit(C) ^ C);
            int rot = B ^ Integer.rotateRight(C, step & 0x1F);
            C += Integer.rotateRight(rot, c & 0x1F);
            A = step ^ C;
            B = (rot ^ C) + A;

            // Multiplication wraps, so this equality test is exact 32-bit arithmetic; the else
            // branch sets C to seed + B, because the (B - B) term is zero.
            if ((C + B) * 433 != A) {
                A = (A + seed) * 31;
                B = A >>> (C & 0x1F) ^ (A + c) * 445;
            } else {
                C = seed + B + (B - B);
            }

            cur.append(c);

            // Minus binds tighter than xor, so this reads ((rotateLeft(C, 19) - B) ^ A) & 7; about
            // one character in eight closes a chunk.
            if (((Integer.rotateLeft(C, 19) - B ^ A) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Keeps the trailing run that never met the split test, so no character in range is
        // dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns one long per element, at most 32, where out[i] is the running accumulator after step
     * i, so each entry depends on every earlier step.
     */
    public long[] foldToLongs(int[] values) {
        int A = seed;
        int bits = Integer.bitCount(A);
        int C = 895554198;
        int B = bits ^ 0x35611296;
        int[] v = (values == null) ? new int[0] : values;
        int n = Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int x = v[i];

            int step = A - Integer.rotateLeft(C, seed & 0x1F);
            C -= (C + seed) * 301 + C * step;
            // Addition binds tighter than xor: mixed is step ^ (step + B + rotateRight(step, seed
            // & 31)).
            int mixed = step ^ step + B + Integer.rotateRight(step, seed & 0x1F);
            // The sign of the rotated value picks the branch: a non-negative result takes the
            // first assignment.
            if (Integer.rotateLeft(mixed, B & 0x1F) >= 0) {
                A = mixed ^ Integer.rotateLeft(C, C & 0x1F);
            } else {
                A = B - mixed;
            }
            // A ^ A is zero, so B becomes (seed | A) ^ (A & 0x343), since & binds tighter than ^.
            B = A ^ A ^ ((seed | A) ^ A & 0x343);

            // The packing pattern used across the class: shifts bind tighter than &, and & tighter
            // than ^, so this is (X << 32) ^ (C & 0xffffffffL), with X in the high word and C
            // unsigned in the low word. For X = 1 and C = -1 it gives 0x00000001FFFFFFFF, and that
            // packed value is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(C, 23) - B ^ A) << 32 ^ C & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Same chunking idea as splitChunks but reading forward, so chunks keep the input order, and
     * splitting on two bits (mask 6) instead of three.
     */
    public List<String> chunkToList(String text) {
        int A = seed;
        int rev = Integer.reverse(A);
        int C = 895553540;
        int B = rev ^ 0x35611004;

        String t = (text == null) ? "" : text;
        int limit = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);

            int shift = B & 0x1F;
            int base = A + (A << shift);
            // seed * base is wrapping multiplication; prod feeds both the branch test below and
            // the new value of C.
            int prod = (C + base) * 115 - seed * base;

            if (base * ch != prod) {
                // B | B is B, so the inner term is (B ^ (B & 0x3b5)) - (B ^ prod).
                A = base + (((B | B) ^ B & 0x3b5) - (B ^ prod));
                prod += prod * B;
            } else {
                A = base - (Integer.rotateLeft(prod, shift) ^ ((seed | B) ^ B & 0x186));
            }

            int[] taps = new int[2];
            C = prod + prod * B;
            taps[0] = C * C;
            taps[1] = (C + A) * 325;
            // Both taps are computed from C and A before the loop, so B takes two subtractions,
            // first with taps[0] and then with taps[1].
            for (int j = 0; j < 2; j++) {
                B -= (A << (B & 0x1F)) - (taps[j] + C);
            }

            cur.append(ch);

            // A zero in bits 1 and 2 of the mix closes a chunk; bit 0 plays no part in the split.
            if (((Integer.rotateLeft(C, 17) - B ^ A) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes one int: the value returned by MixHasher.mixSingle for x is combined with seed into a
     * single int.
     */
    public int mixInt(int x) {
        int h = new MixHasher().mixSingle(x);

        int mixed = seed ^ h;
        int spread = Integer.bitCount(mixed) ^ 0x35611250;
        int body = mixed - ((seed + spread) * 665 - 895554128 * h);
        int gate = (0x35611250 | body) ^ 0x50;
        int shift = h & 0x1F;

        // Rotating by zero leaves any value unchanged, so when the low five bits of h are zero
        // this branch is always taken; for other shifts it is taken only when gate equals its own
        // rotation, as 0 or -1 does.
        if (Integer.rotateRight(gate, shift) == gate) {
            gate = gate >>> (gate & 0x1F) ^ spread << shift;
            spread = (body + gate) * 817 - Integer.rotateRight(spread, spread & 0x1F);
        } else {
            body -= spread - seed;
        }

        int folded = body - (spread - h + (h ^ gate));
        // >> is an arithmetic shift, so a negative folded keeps its sign bits before the 12-bit
        // left rotation.
        return Integer.rotateLeft(folded >> (gate & 0x1F), 12) ^ folded ^ spread;
    }

    /**
     * Copies map into a new LinkedHashMap whose keys are algo + original key + a hex suffix, and
     * whose values are String.valueOf of the old values. The registers carry over from entry to
     * entry, so each suffix depends on the entries before it in the map's iteration order.
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String algo) {
        int A = seed;
        int rev = Integer.reverse(A);
        int C = 895554283;
        int B = rev ^ 0x356112eb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the new empty map right away; a null algo becomes an empty prefix.
        if (map == null) return out;

        String pre = (algo == null) ? "" : algo;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int shift = A & 0x1F;
            // Four rounds that fold A into C; lowestOneBit(seed) is 0 only when seed is 0.
            for (int i = 0; i < 4; i++) {
                C += Integer.rotateRight(A, C & 0x1F) ^ (Integer.lowestOneBit(seed) ^ C);
            }
            A += (C ^ seed) - (A >> shift);
            int hashShift = h & 0x1F;
            B += seed * C - Integer.rotateRight(B, hashShift);
            C = (C >> hashShift) - (B - seed);

            // toHexString prints the unsigned form, so a negative mix gives eight hex digits and
            // zero gives "0". If two entries produce the same new key, the later put overwrites
            // the earlier value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(C, 17) - B ^ A), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Combines two ints with seed into one int through a fixed three-round loop.
     */
    public int combineInts(int a, int b) {
        int A = b ^ a ^ seed;
        int B = Integer.reverseBytes(A) ^ 0x35611061;
        int C = 895553633 - Integer.rotateRight(B, B & 0x1F) - a * A;

        // The do-while runs its body exactly three times: --rounds moves 3 to 2 and 2 to 1 (both
        // continue), then 1 to 0 and stops.
        int rounds = 3;
        do {
            // The comparison is signed, so any negative ((C | B) ^ (C & 0x3a3)) also takes the
            // squaring branch.
            if (((C | B) ^ C & 0x3a3) < 6) {
                C ^= B * B;
            } else {
                C -= Integer.rotateRight(C, C & 0x1F);
            }
        } while (--rounds > 0);

        // Additions bind tighter than xor: the rotation is of C + (reverseBytes(A) ^ A), and the
        // result is then xored with A and B.
        return Integer.rotateLeft(C + (Integer.reverseBytes(A) ^ A), 15) ^ A ^ B;
    }

    /**
     * Builds a new key map as rehashKeys does, algo + key + hex suffix, with registers carried
     * from entry to entry; only A and B are used.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> map, String algo) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x356112a2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;

        String pre = (algo == null) ? "" : algo;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // Two rounds, i = 2 and then i = 1, so the added constant term differs between them.
            for (int i = 2; i > 0; i--) {
                A += B * A;
                B += (i + 895554209) * 993 + (A >>> (B & 0x1F));
            }

            int t = B - (A * A + (h + B) * 725);
            // Int arithmetic wraps, so t + (895554210 - t) cancels back to 895554210 for every t.
            int u = t + (895554210 - t);
            A = (seed | u) ^ u & 0xae;
            B = A * A;

            // The suffix comes from A and B as set just above; values are copied through
            // String.valueOf, so a null value becomes "null".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(895554210, 29) + B ^ A),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts weighted hits in six buckets over the first 64 characters, read from last to first.
     * Each character adds 1 to 4 to one bucket, so the total across buckets is between limit and 4
     * * limit; empty or null input gives six zeros.
     */
    public int[] bucketCounts(String s) {
        int A = seed;
        int bits = Integer.bitCount(A);
        int C = 895554259;
        int B = bits ^ 0x356112d3;

        String input = s == null ? "" : s;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < limit; i++) {
            // A fresh taps array per character holds three shift amounts that are all computed
            // before m is reduced.
            int[] taps = new int[3];
            char c = input.charAt(limit - 1 - i);
            int k = C ^ B * c;
            A -= (seed + B) * 289 - (B + c);
            int m = B * k - (A - k);
            taps[0] = m >>> (k & 0x1F);
            taps[1] = Integer.bitCount(m) ^ A;
            taps[2] = Integer.rotateLeft(k, seed & 0x1F);
            for (int j = 0; j < 3; j++) {
                m -= Integer.rotateRight(k, taps[j] & 0x1F);
            }
            B = m ^ ((c | k) ^ k & 0x314);
            C = k ^ Integer.rotateRight(B, A & 0x1F) - seed * A;

            // Masking with 0x7FFFFFFF clears the sign bit, so the index is 0 to 5; for a mix of -7
            // the masked value 2147483641 gives 2147483641 % 6 = 1. The weight (B & 3) + 1 is
            // between 1 and 4.
            buckets[((Integer.rotateLeft(C, 19) ^ A ^ B) & 0x7FFFFFFF) % 6] += (B & 3) + 1;
        }
        return buckets;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed value, then sorts those mixed values in place
     * by insertion sort; the original inputs are not part of the result.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int A = seed;
        int rev = Integer.reverse(A);
        int C = 895553888;
        int B = rev ^ 0x35611160;

        int[] src = (in == null) ? new int[0] : in;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            // Precedence groups this as B - ((B - C) ^ ((C + C) * 985)).
            int step = B - (B - C ^ (C + C) * 985);
            C = C & 0x236 ^ (C | C) ^ seed + C;
            B = step + (step - C);
            Integer.rotateLeft(B, B & 0x1F);
            for (int j = 0; j < 2; j++) {
                B += B * C + Integer.rotateLeft(B, B & 0x1F);
            }
            // v enters A here through (A + v) * 635 and again on the next line, so each output
            // reflects its own input as well as all earlier steps.
            int mixed = A + (Integer.rotateRight(C, A & 0x1F) - (A + v) * 635);
            A = mixed - (C - v - (mixed + C));
            out[i] = Integer.rotateLeft(C, 17) ^ A ^ B;
        }

        // Insertion sort: out[0..i-1] is already ordered, and key slides left past every larger
        // value (smaller when desc) before it is placed. For [3, 1, 2] with desc true the result
        // is [3, 2, 1]. Equal values keep their order, and 32 elements need at most 496
        // comparisons.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;

            // The strict < or > stops at equal values, which keeps the sort stable.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes up to 32 longs into one long; each long is folded to an int by xoring its two halves
     * before it enters A.
     */
    public long hashLongs(long[] in) {
        int A = seed;
        int revBytes = Integer.reverseBytes(A);
        int C = 895554121;
        int B = revBytes ^ 0x35611249;

        long[] arr = (in == null) ? new long[0] : in;
        int n = Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long x = arr[i];

            int k = B + (A + A) * 229;
            // C ^ C is zero; (int)(x ^ x >>> 32) keeps the xor of the high and low words, so
            // 0x0000000100000002 folds to 3.
            A = A ^ (int) (x ^ x >>> 32) ^ (C ^ C);
            for (int j = 0; j < 2; j++) {
                // Signed test; the branch can change within the two rounds, because k or A is
                // updated in between.
                if (((k | seed) ^ k & 0x46) <= 13) {
                    k += (k | A) ^ k & 0x2a0;
                } else {
                    A += (seed + C) * 57 + Integer.rotateLeft(C, C & 0x1F);
                }
            }
            int sum = C + (C + A);
            int shift = A & 0x1F;
            C = sum + ((sum >>> shift) + (A << shift));
            // Four rounds, j = 4 down to 1, each adding a k and A term to C and seed ^ k to A.
            for (int j = 4; j > 0; j--) {
                C += (k + A) * 849;
                A += seed ^ k;
            }
            B = k + (Integer.reverse(seed) ^ k);
        }

        // Packs (rotateLeft(C, 13) - B) ^ A into the high word and C into the low word, as in
        // foldToLongs.
        return (long) (Integer.rotateLeft(C, 13) - B ^ A) << 32 ^ C & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints one to one. A is never reassigned and stays equal to seed, and B is
     * overwritten from x before each output, so out[i] depends only on src[i] and seed.
     */
    public int[] mapInts(int[] in) {
        int A = seed;
        int B = 0x35611268 ^ Integer.reverse(A);

        int[] src = (in == null) ? new int[0] : in;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];

            for (int j = 0; j < 3; j++) {
                // Because of wrapping, B - A <= B does not just mean A >= 0; with B near
                // Integer.MIN_VALUE the subtraction can overflow and flip the result.
                if (B - A <= B) {
                    B -= A >>> (B & 0x1F) ^ A + B;
                } else {
                    B += Integer.rotateLeft(B, A & 0x1F);
                }
            }
            Integer.rotateLeft(B, A & 0x1F);
            B = (0x35611268 ^ x) + (A - x);

            // With A equal to seed, out[i] is rotateLeft(895554152, 6) ^ seed ^ ((0x35611268 ^ x)
            // + (seed - x)).
            out[i] = Integer.rotateLeft(895554152, 6) ^ A ^ B;
        }

        return out;
    }

    /**
     * Like foldToLongs, returns running accumulator values, one per input up to 32, with acc
     * reduced by the packed mix at each step.
     */
    public long[] accumulateLongs(int[] in) {

        int A = seed;
        int rev = Integer.reverse(A);
        int C = 895553986;
        int B = rev ^ 0x356111c2;

        int[] src = (in == null) ? new int[0] : in;
        int n = Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int x = src[i];

            for (int j = 4; j > 0; j--) {
                // Addition binds tighter than xor, so m is B ^ (A + seed); A keeps the seed value
                // through the whole method.
                int m = B ^ A + seed;
                B = m + ((m + seed) * 713 - ((seed | m) ^ m & 0x18c));
            }

            // A ^ A is zero, so d is -(2 * B) * 91 in wrapping arithmetic.
            int d = (A ^ A) - (B + B) * 91;
            C ^= (d ^ seed) - (d + C);
            // x enters here, through (x | C) ^ (C & 0x7d).
            B = seed + C ^ ((x | C) ^ C & 0x7d);

            acc -= (long) (Integer.rotateLeft(C, 14) - B ^ A) << 32 ^ C & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Hashes a matrix of at most 16 rows by 16 columns into one long, visiting each row's kept
     * columns from right to left; null rows are skipped.
     */
    public long hashMatrix(int[][] m) {
        int A = seed;
        int revBytes = Integer.reverseBytes(A);
        int C = 895554411;
        int B = revBytes ^ 0x3561136b;

        int[][] mat = (m == null) ? new int[0][] : m;
        int rows = Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Indexing uses cols, the capped length, so a 20-wide row reads columns 15 down to
                // 0 and never touches 16 to 19.
                int x = mat[r][cols - 1 - c];

                int t = B + C ^ C;
                B = (seed | t) ^ t & 0x369;
                // The branch is taken only when bitCount(t) ^ t equals 17 exactly.
                if ((Integer.bitCount(t) ^ t) == 17) {
                    B += t >> (A & 0x1F);
                    A ^= B - seed;
                } else {
                    // t -= t - A leaves t equal to A.
                    t -= t - A;
                }

                C = t + (t - x ^ t * t);
            }
        }

        // High word (rotateLeft(C, 24) + B) ^ A, low word C; an empty matrix packs the starting
        // registers.
        return (long) (Integer.rotateLeft(C, 24) + B ^ A) << 32 ^ C & 0xffffffffL;
    }

    /**
     * Mixes u, v and seed, computes the greatest common divisor of two offset positive values, and
     * xors it with a mix term.
     */
    public long gcdHash(int u, int v) {
        int A = u ^ v ^ seed;
        int B = Integer.reverse(A) ^ 0x35611051;
        int base = 895553617 - ((A << (B & 0x1F)) + (Integer.bitCount(u) ^ A));
        int low = A - ((seed | B) ^ B & 0x33d) - (base ^ Integer.highestOneBit(B));
        int mid = (seed + low) * 739 + (B - low);
        int high = mid + (low * mid - mid * mid);

        int cnt = 3;
        do {
            int mix = B - ((high ^ u) - (B + B));
            B = mix - ((Integer.reverse(seed) ^ high) + ((mix | low) ^ mix & 0x361));
        } while (--cnt > 0);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (low & 0xff) + 1 makes x at least 1, so y is non-zero when Euclid's loop starts.
        long x = Math.abs((long) u) + (low & 0xff) + 1L;
        long y = Math.abs((long) v) + (high & 0xff) + 1L;

        // Euclid's algorithm
        long tmp;
        // Each pass replaces (x, y) with (y, x % y); for x = 12 and y = 18 the pairs are (18, 12),
        // (12, 6), (6, 0), ending with x = 6.
        while (y != 0) {
            tmp = x;
            x = y;
            y = tmp % y;
        }
        // Precedence groups the int part as low ^ (rotateLeft(high, 24) - B); that int is
        // sign-extended to long before the xor with the divisor.
        return x ^ (low ^ Integer.rotateLeft(high, 24) - B);
    }

    /**
     * Searches up to 32 positions for one whose mixed value equals key, and returns the last such
     * index, not the first, because the loop never stops early; -1 means no match.
     */
    public int findIndexMatch(int[] src, int key) {
        int A = seed ^ key;
        int revBytes = Integer.reverseBytes(A);
        int C = 895553510;
        int B = revBytes ^ 0x35610fe6;

        int[] arr = (src == null) ? new int[0] : src;
        int n = Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            for (int cnt = 2; cnt > 0; cnt--) {
                int shift = B & 0x1F;
                // Unsigned shift exceeds the signed value only when C is negative and shift is
                // non-zero: C = -1 with shift 1 gives 0x7FFFFFFF > -1.
                if (C >>> shift > C) {
                    C -= (C + C) * 85;
                } else {
                    B ^= Integer.rotateLeft(A, shift);
                }
            }

            int t = B + ((x | B) ^ B & 0x2cd ^ C * C) - (C ^ C);
            C -= ((C | A) ^ C & 0xab) + (t - C);
            B = t & 0x18a ^ (t | A) ^ A + C;
            A += (A | C) ^ A & 0xb9;

            // The mix depends on key through A's starting value, and key is also the target being
            // compared against.
            if ((Integer.rotateLeft(C, 18) ^ A ^ B) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Mixes one int with seed through fixed rounds; the result depends only on x and seed.
     */
    public int mixSingle(int x) {
        int A = seed ^ x;
        int B = Integer.reverse(A) ^ 0x35611316;
        int C = 895554326 - (B ^ x);
        int base = C - (Integer.rotateRight(C, C & 0x1F) + B * C);
        // The base terms cancel under xor, so acc starts equal to seed.
        int acc = base ^ (seed ^ base);
        int mask = A ^ acc + B;

        int rounds = 2;
        do {
            // Compares B's unsigned shift by seed's low five bits against 30; the test is repeated
            // for the second round, because B may change in between.
            if (B >>> (seed & 0x1F) <= 30) {
                acc -= Integer.highestOneBit(mask) ^ B ^ acc * x;
            } else {
                B -= mask ^ B;
            }
        } while (--rounds > 0);

        for (int i = 0; i < 4; i++) {
            acc += mask - seed - mask * B;
        }

        // The subtracted term is (mask << (B & 31)) + (bitCount(mask) ^ mask); the difference is
        // rotated left 25 and then xored with mask and B.
        return Integer.rotateLeft(acc - ((mask << (B & 0x1F)) + (Integer.bitCount(mask) ^ mask)), 25) ^ mask ^ B;
    }

    /**
     * Same gcd-and-mix pattern as gcdHash, offsetting a by low and b by mid before the Euclid
     * loop.
     */
    public long gcdMixLong(int a, int b) {
        int A = a ^ b ^ seed;
        int B = Integer.bitCount(A) ^ 0x3561100c;
        int base = 895553548 + (B - 895553548 - (Integer.reverse(A) ^ B));
        int mid = base + (A + base) * 659;
        int spread = A + (mid - B ^ B * seed);
        int low = spread - (spread >>> (a & 0x1F));
        int high = B + (B + a) * 49;

        if ((seed + high) * 871 < high) {
            high = mid * a;
        } else {
            // reverseBytes(1) moves the single set bit to the top byte, giving 0x01000000.
            int t = Integer.reverseBytes(1) ^ low;
            low = Integer.rotateLeft(low, low & 0x1F) + t;
        }

        // Offsets of 1 to 256 keep both operands positive whatever a and b are, including
        // Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (mid & 0xff) + 1L;

        long tmp;
        while (y != 0) {
            tmp = x;
            x = y;
            y = tmp % y;
        }
        // Int part low ^ (rotateLeft(mid, 5) + high), sign-extended before it is xored with the
        // long divisor.
        return x ^ (low ^ Integer.rotateLeft(mid, 5) + high);
    }

    /**
     * Hashes up to 32 longs, visited from index n - 1 down to 0, into one packed long.
     */
    public long foldLongArray(long[] arr) {
        int A = seed;
        int revBytes = Integer.reverseBytes(A);
        int C = 895553749;
        int B = revBytes ^ 0x356110d5;

        long[] src = (arr == null) ? new long[0] : arr;
        int n = Math.min(src.length, 32);

        for (int i = 0; i < n; i++) {
            // Reverse order means the last kept element is mixed first, so swapping two elements
            // changes the result.
            long v = src[n - 1 - i];
            int t = (int) (v ^ (v >>> 32));

            B = Integer.highestOneBit(C) ^ C ^ (Integer.rotateRight(C, A & 0x1F) ^ (Integer.reverse(A) ^ A));
            int next;
            if ((seed + A) * 373 != B) {
                A += (C + B) * 385;
                next = (C + C) * 189;
            } else {
                next = C + (B >>> (B & 0x1F));
            }
            // next >> (t & 31) is an arithmetic shift, so the input's folded bits choose how much
            // of next is removed.
            C = next - (next >> (t & 0x1F));

            for (int j = 0; j < 4; j++) {
                // Signed comparison after a wrapping multiply; each of the four rounds re-tests it
                // with the updated C.
                if ((A + B) * 829 > C) {
                    C -= C * B;
                } else {
                    C += Integer.bitCount(seed) ^ B;
                }
            }
        }

        return (long) (Integer.rotateLeft(C, 18) ^ A ^ B) << 32 ^ C & 0xffffffffL;
    }

    /**
     * Emits one printable character for each of the first 64 input characters, in the same order.
     */
    public String mixString(String input) {
        int A = seed;
        int rev = Integer.reverse(A);
        int C = 895553678;
        int B = rev ^ 0x3561108e;

        String src = (input == null) ? "" : input;
        int limit = Math.min(src.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);

            for (int cnt = 2; cnt > 0; cnt--) {
                B -= C - C;
                C = A * B;
            }

            A = A - c ^ A - seed;
            B = B - (C << (c & 0x1F)) + C * C;

            // & binds after >>, so sel is (A >> (seed & 31)) & 3, which always lies in 0 to 3.
            int sel = A >> (seed & 0x1F) & 3;
            switch (sel) {
                case 0:
                    A = A * C + (seed + C) * 339;
                    break;
                case 1:
                    B ^= ((C | A) ^ C & 0x348) + (A - B);
                    break;
                case 2:
                    C ^= Integer.highestOneBit(B) ^ B;
                    break;
                case 3:
                    B -= (c + A) * 795 ^ ((A | seed) ^ A & 0x2e2);
                    break;
                default:
                    B += Integer.bitCount(C) ^ C ^ C - seed;
                    break;
            }

            C += (C << (seed & 0x1F)) - seed * B;

            // The low six bits plus 32 give a character from space (32) to underscore (95): a mix
            // whose low bits are 33 becomes 'A' (65).
            out.append((char) (((Integer.rotateLeft(C, 27) ^ A ^ B) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list; count also
     * seeds A, so different counts give different sequences.
     */
    public List<Long> generateLongs(int count) {
        int A = seed ^ count;
        int B = Integer.reverseBytes(A) ^ 0x35611028;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // rest counts the elements still to come after this one and feeds the branch below.
            int rest = n - 1 - i;
            int t = A - (895553576 + seed ^ B >>> (A & 0x1F));
            int u = B ^ (Integer.reverse(seed) ^ B ^ ((B | B) ^ B & 0x3c8));
            A = (t ^ (t << (B & 0x1F) ^ t * 895553576)) + ((Integer.reverse(u) ^ u) + (u << 8));
            B = u + (Integer.rotateRight(u, 8) ^ u * 895553576);

            for (int cnt = 1; cnt > 0; cnt--) {
                // Shifting the constant by seed's low five bits can make it negative, which
                // changes which branch the signed test takes.
                if (895553576 << (seed & 0x1F) >= B) {
                    B = B & 0x32d ^ (B | rest);
                } else {
                    A = 895553576 - B;
                }
            }

            // The low word is the fixed constant 895553576 masked to unsigned, so entries can
            // differ only in their high word, (rotateLeft(895553576, 22) - B) ^ A.
            out.add(Long.valueOf((long) (Integer.rotateLeft(895553576, 22) - B ^ A) << 32 ^ 895553576 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Another gcd mix: low and C, after four conditional rounds, set the offsets added to |a| and
     * |b|.
     */
    public long gcdMixPair(int a, int b) {
        int A = a ^ b ^ seed;
        int B = Integer.bitCount(A) ^ 0x35611121;
        int C = 0x35611121 ^ (A * seed ^ 895553825 >> (seed & 0x1F));
        int low = A ^ seed * A - B * C;

        // (C | C) is C, so the test is (C ^ (C & 0xb8)) < a, a signed comparison against a.
        if (((C | C) ^ C & 0xb8) < a) {
            low = low - ((Integer.lowestOneBit(a) ^ B) + Integer.rotateLeft(C, C & 0x1F))
                    + (Integer.reverse(seed) ^ B);
        } else {
            C += Integer.rotateLeft(B, C & 0x1F);
        }

        for (int i = 0; i < 4; i++) {
            if (C * B < low) {
                low -= (Integer.bitCount(B) ^ low) + (C << (a & 0x1F));
            } else {
                C ^= (B + C) * 641 - (C - B);
            }
        }

        int high = B + low * C;

        // Offsets of 1 to 256 keep the operands positive, so the Euclid loop always ends with a
        // divisor of at least 1.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (C & 0xff) + 1L;

        long tmp;
        while (y != 0) {
            tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (low ^ Integer.rotateLeft(C, 20) ^ high);
    }

    /**
     * Hashes up to 32 longs, read from the last kept element back to the first, into a packed
     * long.
     */
    public long hashArray(long[] in) {
        int A = seed;
        int rev = Integer.reverse(A);
        int C = 895554069;
        int B = rev ^ 0x35611215;

        long[] arr = (in == null) ? new long[0] : in;
        int n = Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Each long is folded to an int by xoring its high and low words before it is mixed.
            long x = arr[n - 1 - i];
            int t = (int) (x ^ (x >>> 32));

            int lead = A + (B - A - Integer.rotateLeft(B, C & 0x1F));
            int sum = C + (lead + seed + ((lead | C) ^ C & 0x300));
            A = (seed + B) * 809 - (Integer.rotateLeft(B, t & 0x1F) - ((B | sum) ^ B & 0x148));
            int next = sum + (((A | B) ^ A & 0x2ff) - (A - t));
            // next - next is zero, so C simply takes next.
            C = next - (next - next);

            if (B - C <= B) {
                int prod = B ^ t * B;
                B = prod ^ prod >>> (C & 0x1F);
            } else {
                B -= Integer.highestOneBit(B) ^ C;
            }
        }

        return (long) (Integer.rotateLeft(C, 6) ^ A ^ B) << 32 ^ C & 0xffffffffL;
    }

    /**
     * Counts weighted hits in seven buckets over the first 64 characters, read forward; each
     * character adds 1 to 4 to one bucket.
     */
    public int[] countBuckets(String input) {
        int A = seed;
        int revBytes = Integer.reverseBytes(A);
        int C = 895553631;
        int B = revBytes ^ 0x3561105f;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        int[] cnt = new int[7];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int diff = B - (B ^ seed);
            int lead = diff ^ (diff + A) * 493;
            int mixed = lead ^ (Integer.reverse(seed) ^ C) + lead * C;

            // Subtraction binds tighter than &, so sel is (A - seed) & 3; on the first character A
            // equals seed, so case 0 runs.
            int sel = A - seed & 3;
            switch (sel) {
                case 0:
                    A = C - mixed - (mixed + C) * 709;
                    break;
                case 1:
                case 2:
                    break;
                default:
                    A += (A | seed) ^ A & 0x306;
                    break;
            }

            // Addition binds first: C becomes (C + ch) ^ C.
            C = C + ch ^ C;
            B = (A << (A & 0x1F)) + (seed + A);

            for (int j = 1; j > 0; j--) {
                C -= Integer.rotateLeft(A, B & 0x1F) ^ ((A | ch) ^ A & 0x1d2);
                A = (seed + C) * 779;
            }

            // The sign bit is cleared before % 7, so the index is 0 to 6.
            cnt[((Integer.rotateLeft(C, 9) + B ^ A) & 0x7FFFFFFF) % 7] += (B & 3) + 1;
        }

        return cnt;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |B| + 1, so a zero
     * input stays zero and NaN or infinity carries through IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] in) {
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x3561104d;

        double[] arr = (in == null) ? new double[0] : in;
        int n = Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's IEEE bit pattern feed the mix.
            int low = (int) Double.doubleToLongBits(arr[i]);

            int m = A - ((B | 0x3561104d) ^ B & 0x2d);
            for (int j = 0; j < 2; j++) {
                B = Integer.reverse(m) ^ m;
                m -= (Integer.lowestOneBit(895553613) ^ m) - ((seed | 0x3561104d) ^ 0x44);
            }
            A = m + (Integer.reverseBytes(seed) ^ B);
            int t = B + (Integer.bitCount(low) ^ B);
            B = (895553613 >> (low & 0x1F)) - (t ^ t);

            // Casting B to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE). For arr[i] = 2.0, a factor of 5 and B = -3, the result is
            // 2.0 * 5 / 4 = 2.5.
            out[i] = arr[i] * (((Integer.rotateLeft(895553613, 7) ^ A ^ B) & 0x7F) + 1.0)
                    / (Math.abs((double) B) + 1.0);
        }

        return out;
    }

    /**
     * Third gcd variant: high and C set the offsets, and the returned int part is high ^
     * (rotateLeft(C, 3) - mid).
     */
    public long gcdMixAlt(int a, int b) {
        int A = a ^ b ^ seed;
        int rev = Integer.reverse(A);
        int C = 895553547;
        int B = rev ^ 0x3561100b ^ Integer.rotateRight(895553547, A & 0x1F);
        int low = A - (Integer.reverse(895553547) ^ B);
        int mid;
        // When this signed test holds, C is replaced, and both the b offset and the final rotation
        // use the new value.
        if ((B ^ seed) > 895553547) {
            C = 895553547 + (seed ^ 0x5fa3301d);
            mid = B - (C - low);
        } else {
            mid = B ^ seed * B;
        }
        int high = low + (Integer.reverse(low) ^ mid);

        // Offsets of 1 to 256 keep x and y positive before the Euclid loop.
        long x = Math.abs((long) a) + (high & 0xff) + 1L;
        long y = Math.abs((long) b) + (C & 0xff) + 1L;

        long tmp;
        while (y != 0) {
            tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (high ^ Integer.rotateLeft(C, 3) - mid);
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string plus one hex suffix from
     * "0" to "1f". A null element counts under "" plus its suffix, with hash 0, and entries that
     * produce the same key have their counts added.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int A = seed;
        int rev = Integer.reverse(A);
        int C = 895553599;
        int B = rev ^ 0x3561103f;

        String[] src = (arr == null) ? new String[0] : arr;
        int n = Math.min(src.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = src[i];
            // Null entries use hash 0, so they still move the registers.
            int h = (s == null) ? 0 : s.hashCode();

            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(A, k & 0x1F) < A) {
                    C -= Integer.lowestOneBit(B) ^ B;
                } else {
                    A ^= C >>> (B & 0x1F);
                }
            }

            int p = C - ((B + A) * 245 ^ (A + C) * 463);
            B -= p - p;
            C = p + ((p + B) * 719 ^ (Integer.reverse(seed) ^ B));
            if ((Integer.reverseBytes(B) ^ B) < A) {
                int q = C + ((A | B) ^ A & 0xe);
                C = q ^ (A + h) * 15 - (q + h) * 255;
            } else {
                A ^= A - seed;
            }
            A += (A << (C & 0x1F)) - ((h | B) ^ B & 0x121);

            // Masking with 0x1F limits the suffix to 0 to 31, one or two hex digits; "  a " with
            // suffix 26 becomes "a1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(C, 30) ^ A ^ B) & 0x1F);
            Integer prev = out.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeat key adds 1 to its count.
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Produces one int for each of up to 32 inputs, updating A and B between steps so that each
     * output also depends on its position.
     */
    public int[] transformInts(int[] in) {
        int A = seed;
        int B = 0x3561126C ^ Integer.reverseBytes(A);

        int[] src = (in == null) ? new int[0] : in;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];

            int m = (Integer.lowestOneBit(B) ^ A) - (B - B);
            Integer.lowestOneBit(m);
            Integer.lowestOneBit(m);

            for (int z = 0; z < 2; z++) {
                // Two rounds, each xoring A with A rotated left by A's own low five bits.
                A ^= Integer.rotateLeft(A, A & 0x1F);
            }

            // Precedence: t is (m + B) ^ (B >>> (B & 31)).
            int t = m + B ^ B >>> (B & 0x1F);
            B += ((A | A) ^ A & 0x134) + (seed + t);

            out[i] = Integer.rotateLeft(t, 6) ^ A ^ B;
        }

        return out;
    }

    /**
     * Groups up to 32 values, taken from last to first, into lists under keys 0 to 6; each list
     * stores x ^ B rather than x itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int A = seed;
        int revBytes = Integer.reverseBytes(A);
        int C = 895553586;
        int B = revBytes ^ 0x35611032;

        int[] v = (values == null) ? new int[0] : values;
        int n = Math.min(v.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reverse traversal means each list holds its values in reverse input order.
            int x = v[n - 1 - i];

            for (int j = 0; j < 3; j++) {
                A += B ^ Integer.reverseBytes(x);
                B = Integer.lowestOneBit(j) ^ C;
            }

            int d = A - A;
            A = d - ((seed + d) * 223 - (C - x));

            for (int j = 0; j < 3; j++) {
                A += Integer.rotateRight(A, B & 0x1F) - ((seed | B) ^ B & 0x174);
            }

            B += (C | C) ^ C & 0x1af;
            C ^= (A + C) * 115 + (C << (C & 0x1F));

            // The sign bit is cleared before % 7, so keys are 0 to 6.
            int key = ((Integer.rotateLeft(C, 26) ^ A ^ B) & 0x7FFFFFFF) % 7;

            // The map creates a list only on a key's first hit, so keys that are never hit are
            // absent and no list is empty.
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(key, list);
            }
            // B here is the value after this step's update, so the stored number can be restored
            // only by xoring with that same B.
            list.add(Integer.valueOf(x ^ B));
        }

        return out;
    }

    /**
     * Like accumulateLongs, but the accumulator is xored with each packed mix, so out[i] is the
     * xor of all packed values up to step i.
     */
    public long[] accumulateIntsToLongs(int[] in) {
        int A = seed;
        int bits = Integer.bitCount(A);
        int C = 895553677;
        int B = bits ^ 0x3561108d;

        int[] src = (in == null) ? new int[0] : in;
        int n = Math.min(src.length, 32);

        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = src[i];

            // Both shifts use A's low five bits: << moves B up, and >> is arithmetic, so a
            // negative B shifts in ones.
            int shift = A & 0x1F;
            A -= (B << shift) + (B >> shift);
            int t = B + (B + B - (Integer.highestOneBit(C) ^ B));
            C = (t + t) * 145;
            B = t + (A >> (t & 0x1F));

            // Each of the three rounds brings v into C, and doubles B and adds seed to it.
            for (int j = 0; j < 3; j++) {
                C ^= A - v + (A + B) * 345;
                B += seed + B;
            }

            // High word (rotateLeft(C, 8) - B) ^ A, low word C unsigned.
            acc ^= (long) (Integer.rotateLeft(C, 8) - B ^ A) << 32 ^ C & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns one printable character, from space to underscore, for each of the first 64 input
     * positions, stepping through them from the end.
     */
    public String hashToString(String s) {
        int A = seed;
        int rev = Integer.reverse(A);
        int C = 895553651;
        int B = rev ^ 0x35611073;

        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            str.charAt(limit - 1 - i);

            B -= C ^ Integer.lowestOneBit(C) ^ (Integer.highestOneBit(seed) ^ A);
            int rot = Integer.rotateRight(A, B & 0x1F);
            Integer.reverseBytes(rot);

            for (int j = 0; j < 3; j++) {
                // Each of the three rounds recomputes A from B and seed only, so all three give
                // the same value.
                A = Integer.rotateRight(B, seed & 0x1F) ^ (seed + B) * 983;
            }

            C = rot ^ (Integer.bitCount(seed) ^ A) - Integer.rotateLeft(B, A & 0x1F);

            // (x & 0x3F) + 32 maps the mix into 32..95, all printable.
            int val = (((Integer.rotateLeft(C, 1) ^ A ^ B) & 0x3F) + 32);
            out.append((char) val);
        }

        return out.toString();
    }

    /**
     * Builds one printable character per input character, reading the first 64 characters from
     * last to first, so the first output character comes from the last input character in range.
     */
    public String mixToString(String s) {
        int A = seed;
        int bits = Integer.bitCount(A);
        int C = 895553601;
        int B = bits ^ 0x35611041;

        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);

            Integer.rotateLeft(C, C & 0x1F);

            for (int j = 0; j < 4; j++) {
                B += C ^ C;
            }

            // Addition binds before xor: t is A ^ (B + c).
            int t = A ^ B + c;
            // Multiplication binds first: C is xored with lowestOneBit(c) ^ B ^ (B * C).
            C ^= Integer.lowestOneBit(c) ^ B ^ B * C;
            A = t ^ B * t - ((c | t) ^ t & 0x240);

            int val = (((Integer.rotateLeft(C, 1) ^ A ^ B) & 0x3F) + 32);
            out.append((char) val);
        }

        return out.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |B| + 1, the same
     * shape as scaleDoubles with different mixing.
     */
    public double[] normalizeDoubles(double[] in) {
        int A = seed;
        int revBytes = Integer.reverseBytes(A);
        int C = 895554044;
        int B = revBytes ^ 0x356111fc;

        double[] src = (in == null) ? new double[0] : in;
        int n = Math.min(src.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(src[i]);

            for (int j = 0; j < 3; j++) {
                A -= Integer.rotateLeft(C, seed & 0x1F);
            }

            int t = C - ((Integer.reverseBytes(C) ^ A) - (C + A)) ^ (seed ^ B);
            A = (A ^ t * t) - ((t | B) ^ t & 0x300);

            int rounds = 4;
            do {
                // Four rounds; each re-tests rotateLeft(A, t & 31) >= t, because A or B changes in
                // between.
                if (Integer.rotateLeft(A, t & 0x1F) >= t) {
                    A -= (t + B) * 93 - (t - A);
                } else {
                    B ^= (B | A) ^ B & 0x1ab;
                }
            } while (--rounds > 0);

            C = t ^ Integer.bitCount(seed);

            // Precedence: the factor is ((rotateLeft(C, 25) - B) ^ A) & 0x7F, plus 1.0, so it
            // ranges from 1 to 128.
            double num = src[i] * (((Integer.rotateLeft(C, 25) - B ^ A) & 0x7F) + 1.0);
            double den = Math.abs((double) B) + 1.0;
            out[i] = num / den;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks; a chunk closes
     * whenever bit 0 of the mix is zero, about every second character.
     */
    public List<String> chunkByParity(String text) {
        int A = seed;
        int B = 0x3561130C ^ Integer.bitCount(A);

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int t = Integer.rotateLeft(B, seed & 0x1F) ^ ((A | B) ^ A & 3);
            A += Integer.lowestOneBit(c) ^ A ^ (Integer.reverseBytes(t) ^ B);

            for (int j = 0; j < 2; j++) {
                B ^= A >>> (A & 0x1F);
            }

            for (int j = 0; j < 3; j++) {
                // B - B is zero, so the first branch runs only while A is zero or negative.
                if (B - B >= A) {
                    B = (B ^ c) - (A + c) * 735;
                } else {
                    t = (B + j) * 813 - (A + A);
                }
            }

            B -= B * t ^ (A + t) * 809;
            int u = t ^ Integer.rotateLeft(B, t & 0x1F);

            cur.append(c);

            // Addition binds before xor, so the test is ((rotateLeft(u, 9) + B) ^ A) & 1.
            if (((Integer.rotateLeft(u, 9) + B ^ A) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts up to 32 tokens under trimmed token plus a hex suffix of 0 to 1f, like countStrings,
     * with a null token counted as "" and hash 0.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int A = seed;
        int bits = Integer.bitCount(A);
        int C = 895553777;
        int B = bits ^ 0x356110f1;

        String[] tok = (arr == null) ? new String[0] : arr;
        int n = Math.min(tok.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = tok[i];
            int h = (t == null) ? 0 : t.hashCode();

            int p = Integer.reverseBytes(C) ^ B;
            int q = A + C;
            int x = (B ^ p - q * 175) + q * 191;
            A += Integer.bitCount(C) ^ A;

            // m is 0 to 3: 0 changes x, 1 adds a term built from seed and A, and 2 or 3 resets C
            // before adding.
            int m = Integer.rotateRight(A, A & 0x1F) & 3;
            if (m == 0) {
                x -= (C | h) ^ C & 0x1c6;
            } else {
                int add;
                if (m == 1) {
                    add = (Integer.lowestOneBit(seed) ^ x) + A * A;
                } else {
                    // C -= C zeroes C, so C becomes x - seed through the add below.
                    C -= C;
                    add = x - seed;
                }
                C += add;
            }

            for (int j = 0; j < 2; j++) {
                // (C ^ j) < C is false when j is 0; when j is 1 it holds only for odd C, since
                // flipping the low bit lowers only odd values.
                if ((C ^ j) < C) {
                    C += (C ^ C) - Integer.rotateRight(A, h & 0x1F);
                } else {
                    x -= (C | A) ^ C & 0x2d7;
                }
            }

            B = x ^ C - h + (C << (h & 0x1F));
            // The suffix comes from ((rotateLeft(C, 24) + B) ^ A) & 0x1F, so it has one or two hex
            // digits.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(C, 24) + B ^ A) & 0x1F);

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row and left to right, skipping null rows, into a packed
     * long.
     */
    public long hashNested(int[][] nested) {
        int A = seed;
        int rev = Integer.reverse(A);
        int C = 895553767;
        int B = rev ^ 0x356110e7;

        int[][] m = (nested == null) ? new int[0][] : nested;
        int rows = Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];

                int t0 = B - (C + C + ((C | A) ^ C & 0x38a));
                int t1 = t0 - ((t0 | seed) ^ t0 & 0x172);
                A ^= seed + t1 ^ Integer.rotateRight(A, v & 0x1F);

                // The & 3 after the wrapping multiply picks one of the four numbered cases.
                int mod = (C + seed) * 695 & 3;
                switch (mod) {
                    case 0: {
                        int sh = Integer.rotateRight(C, A & 0x1F);
                        t1 = t1 ^ Integer.lowestOneBit(v) ^ sh;
                        break;
                    }
                    case 1:
                        A ^= t1 ^ A;
                        break;
                    case 2:
                        A ^= ((C | A) ^ C & 0x1fa) + (A + t1) * 941;
                        break;
                    case 3:
                        C -= Integer.rotateLeft(C, A & 0x1F);
                        break;
                    default:
                        A = (seed + C) * 685 - (t1 - A);
                        break;
                }

                int w = t1 - seed ^ C;
                B = (w ^ seed) - A * w;

                // In wrapping int arithmetic v + w equals w exactly when v is 0, so zero cells
                // take the else branch and set C = A + B.
                if (v + w != w) {
                    B += (B + seed) * 443 - (w - A);
                    C = w ^ ((B + seed) * 597 ^ (Integer.reverseBytes(seed) ^ A));
                } else {
                    C = A + B;
                }
            }
        }

        // High word (rotateLeft(C, 5) ^ A ^ B), low word C unsigned.
        return (long) (Integer.rotateLeft(C, 5) ^ A ^ B) << 32 ^ C & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells, row by row and skipping null rows, into one packed long.
     */
    public long foldMatrix(int[][] matrix) {
        int A = seed;
        int rev = Integer.reverse(A);
        int C = 895553812;
        int B = rev ^ 0x35611114;

        int[][] m = (matrix == null) ? new int[0][] : matrix;
        int rows = Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];

                // Addition binds first: the innermost term is reverseBytes(B) ^ (A + v).
                int t = B ^ (C ^ Integer.reverseBytes(B) ^ A + v);
                B = t + (A - t - (Integer.highestOneBit(t) ^ A));
                C = (A + (A + B) * 159 + v) * 745;

                // Two rounds; (B | B) is B, so B becomes (B & 0x1c5) ^ B, and A becomes seed * C
                // in each round.
                int cnt = 2;
                do {
                    B = B & 0x1c5 ^ (B | B);
                    A = seed * C;
                } while (--cnt > 0);
            }
        }

        return (long) (Integer.rotateLeft(C, 28) ^ A ^ B) << 32 ^ C & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 and divides by |B| + 1, using the low five
     * bits of each value's bit pattern as a rotation amount.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int A = seed;
        int rev = Integer.reverse(A);
        int C = 895553603;
        int B = rev ^ 0x35611043;

        double[] src = (in == null) ? new double[0] : in;
        int n = Math.min(src.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(src[i]);
            // mask is 0 to 31 and sets both the unsigned shift of C and the rotation below.
            int mask = low & 0x1F;

            int t = B - (C + C - (C >>> mask));
            A += Integer.reverse(seed) ^ t ^ (Integer.reverse(A) ^ C);
            B = t - ((A ^ A) + Integer.rotateRight(A, C & 0x1F));
            C -= (C | C) ^ C & 0x12f ^ Integer.rotateLeft(C, mask);

            int method = (C ^ C) & 3;
            switch (method) {
                case 0:
                    C ^= Integer.rotateLeft(B, C & 0x1F);
                    break;
                case 1:
                    A ^= A + B + (C ^ A);
                    break;
                case 2:
                    C += Integer.reverse(low) ^ A;
                    break;
                default:
                    B += Integer.bitCount(seed) ^ A;
                    break;
            }

            // Factor ((rotateLeft(C, 6) ^ A ^ B) & 0x7F) + 1.0 lies between 1 and 128; the divisor
            // is at least 1, so no division by zero occurs.
            double num = src[i] * (((Integer.rotateLeft(C, 6) ^ A ^ B) & 0x7F) + 1.0);
            out[i] = num / (Math.abs((double) B) + 1.0);
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, and the registers carry from one element to the next.
     */
    public int[] transformArray(int[] arr) {
        int A = seed;
        int revBytes = Integer.reverseBytes(A);
        int C = 895553841;
        int B = revBytes ^ 0x35611131;

        int[] src = (arr == null) ? new int[0] : arr;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int t;
            // Signed comparison of bitCount(A) ^ A with v; the first branch also feeds C into the
            // next step.
            if ((Integer.bitCount(A) ^ A) < v) {
                t = A ^ C;
                C += t * C;
            } else {
                t = A ^ seed * A;
            }

            B ^= (t | C) ^ t & 0x223 ^ Integer.rotateRight(B, t & 0x1F);

            // mod is 0 to 3; values 2 and 3 both take the default case.
            int mod = (B ^ v) & 3;
            switch (mod) {
                case 0:
                    C ^= (Integer.bitCount(v) ^ C) + (t + C);
                    break;
                case 1:
                    B -= t * C ^ Integer.rotateRight(C, C & 0x1F);
                    break;
                default:
                    t += (t + t) * 665;
                    break;
            }

            C ^= C * t;
            A = t + (C ^ t);

            // Precedence: (rotateLeft(C, 22) - B) ^ A.
            out[i] = Integer.rotateLeft(C, 22) - B ^ A;
        }

        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row and skipping null rows, into a packed long.
     */
    public long hashGrid(int[][] grid) {
        int A = seed;
        int revBytes = Integer.reverseBytes(A);
        int C = 895553808;
        int B = revBytes ^ 0x35611110;

        int[][] m = (grid == null) ? new int[0][] : grid;
        int rows = Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];

                // The loop runs once with j = 0, so the test reduces to B >= 0.
                for (int step = 1; step > 0; step--) {
                    int j = step - 1;
                    if (B + j >= j) {
                        B += B + A ^ C >> (A & 0x1F);
                    } else {
                        A += (A >> (C & 0x1F)) + Integer.rotateRight(A, j & 0x1F);
                    }
                }

                int t = C - seed * C;
                B -= B - A + (B + A) * 669;
                if ((t + A) * 145 != 1) {
                    t += Integer.rotateLeft(A, A & 0x1F);
                } else {
                    B *= A;
                }
                // v reaches C through (v ^ A), after which C mixes into the next cell.
                C = (t & 0x283 ^ (seed | t)) - (v ^ A);
            }
        }

        return (long) (Integer.rotateLeft(C, 27) - B ^ A) << 32 ^ C & 0xffffffffL;
    }

    /**
     * Returns at most 32 bytes, one for each position of the input, each the low eight bits of a
     * mix seeded from key and seed; a null input gives an empty array.
     */
    public byte[] maskBytes(byte[] bytes, int key) {
        int A = key ^ seed;
        int B = Integer.reverseBytes(A) ^ 0x356112ff;

        // The null check comes before the length, so bytes[i] is read only when n is positive.
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = bytes[i];

            B += Integer.rotateLeft(A, B & 0x1F);
            int rounds = 3;
            do {
                if (A - A != 895554303) {
                    B = B ^ 0x356112ff ^ B * A;
                } else {
                    B -= seed * 895554303 ^ (B + rounds) * 819;
                }
            } while (--rounds > 0);

            int t = A - (B - A);
            A = t + t * t;

            // The cast to byte keeps only the low eight bits of the xor.
            out[i] = (byte) (Integer.rotateLeft(895554303, 9) ^ A ^ B);
        }

        return out;
    }

    /**
     * Combines two ints with seed into one int; a also sets the rotation amount of A.
     */
    public int mixPair(int a, int b) {
        int A = b ^ a ^ seed;
        int B = Integer.bitCount(A) ^ 0x356112ca;
        int C = 895554250 + (895554250 + B + (Integer.reverse(B) ^ B));
        int mid = B + ((A ^ C) + (B - C));
        int spread = C ^ mid * A + (A >> (C & 0x1F));
        Integer.rotateRight(A, spread & 0x1F);

        for (int j = 0; j < 2; j++) {
            A -= A - mid ^ spread + A;
        }

        int rot = Integer.rotateRight(A, a & 0x1F);
        // Two rounds with j = 1 and then 0; the test compares the wrapping square of A against
        // rot.
        for (int rounds = 2; rounds > 0; rounds--) {
            int j = rounds - 1;
            if (A * A > rot) {
                int sum = rot + mid;
                mid -= sum + sum;
            } else {
                mid ^= Integer.rotateRight(rot, rot & 0x1F) - (mid ^ j);
            }
        }

        // Precedence: (rotateLeft(rot, 30) - mid) ^ A.
        return Integer.rotateLeft(rot, 30) - mid ^ A;
    }

    /**
     * Hashes the first 64 characters together with key and seed into one int, reading forward;
     * each character's low five bits also set a rotation amount.
     */
    public int hashWithKey(String s, int key) {
        int A = key ^ seed;
        int rev = Integer.reverse(A);
        int C = 895554372;
        int B = rev ^ 0x35611344;

        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            int[] taps = new int[2];
            char c = str.charAt(i);
            // reverseBytes moves the char's low byte into the top byte before it is xored with C.
            taps[0] = Integer.reverseBytes(c) ^ C;
            taps[1] = seed * A;
            for (int j = 0; j < 2; j++) {
                C += taps[j] + B ^ A >>> (B & 0x1F);
            }
            int shift = c & 0x1F;
            A += Integer.rotateLeft(B, shift) ^ seed + B;
            B = B - Integer.rotateRight(C, shift) ^ (C ^ A) ^ seed * C;
        }

        // Precedence: (rotateLeft(C, 1) + B) ^ A.
        return Integer.rotateLeft(C, 1) + B ^ A;
    }

    /**
     * Scores the first 64 characters into one int from key and seed; each step picks one of four
     * updates using (A - B) & 3.
     */
    public int scoreString(String s, int key) {
        int A = key ^ seed;
        int bits = Integer.bitCount(A);
        int C = 895554006;
        int B = bits ^ 0x356111d6;

        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            for (int j = 1; j > 0; j--) {
                // A - A is zero, so C restarts at 0 for every character before the new A is
                // computed.
                C = A - A;
                A = B - A - (A ^ B);
            }

            int t = A - Integer.rotateLeft(B, B & 0x1F);
            B -= Integer.reverse(C) ^ t;
            A = (t ^ Integer.rotateLeft(t, C & 0x1F)) + (B ^ C);

            // Subtraction binds before &, so sel is (A - B) & 3, always 0 to 3.
            int sel = A - B & 3;
            switch (sel) {
                case 0:
                    B ^= B - B;
                    break;
                case 1:
                    A += A * A;
                    break;
                case 2:
                    B -= (Integer.reverse(c) ^ A) + Integer.rotateRight(C, seed & 0x1F);
                    break;
                default:
                    C = C ^ Integer.lowestOneBit(seed) ^ A << (seed & 0x1F);
                    break;
            }
        }

        return Integer.rotateLeft(C, 22) ^ A ^ B;
    }

    /**
     * Splits the first 64 characters, read forward, into chunks, closing one when bits 1 and 2 of
     * the mix are both zero, and returns them as an array.
     */
    public String[] splitRuns(String s) {
        int A = seed;
        int B = 0x356112f2 ^ Integer.bitCount(A);

        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            int t = ((B | A) ^ B & 0x14f) - (A << (c & 0x1F));
            B = (B ^ ((t + c) * 539 ^ ((A | t) ^ A & 0x384))) + Integer.rotateRight(t, A & 0x1F);
            // When A + B wraps to zero, t is replaced with A * c; otherwise B takes a further xor.
            if (A + B == 0) {
                t = A * c;
            } else {
                B ^= A * A - ((A | B) ^ A & 0x2f9);
            }

            cur.append(c);

            // Appending before the test puts the current character at the end of the chunk it
            // closes.
            if (((Integer.rotateLeft(t, 23) ^ A ^ B) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Encodes the first 64 characters, read forward, into printable characters from space to
     * underscore, one per input character.
     */
    public String encodeString(String s) {
        int A = seed;
        int bits = Integer.bitCount(A);
        int C = 895553776;
        int B = bits ^ 0x356110f0;

        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            // Three rounds with rounds = 3, 2, 1, each recomputing C from c and A and rotating A
            // right by the round number.
            int rounds = 3;
            do {
                int t = C ^ A - c;
                C = (t + A) * 357 ^ Integer.rotateRight(A, rounds & 0x1F);
            } while (--rounds > 0);

            B += A * C;
            A ^= (C | A) ^ C & 0x192;
            C = C + (seed + B) + (Integer.lowestOneBit(A) ^ A);

            // (x & 0x3F) + 32 keeps the output in 32..95.
            out.append((char) (((Integer.rotateLeft(C, 28) ^ A ^ B) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Builds a new map with keys algo + key + hex suffix, like rehashKeys, with registers carried
     * between entries in iteration order; null keys and values become "null" through
     * String.valueOf.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String algo) {
        int A = seed;
        int B = 0x35611046 ^ Integer.bitCount(A);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;

        String pre = (algo == null) ? "" : algo;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int t = (B + h) * 157;
            // Precedence: sel is (t >> (t & 31)) & 3; 0 and 1 take the first two branches and 2 or
            // 3 the last.
            int sel = t >> (t & 0x1F) & 3;
            if (sel == 0) {
                A = A * B - (t ^ t);
            } else if (sel == 1) {
                B = A + h;
            } else {
                B += (t | A) ^ t & 0x3b0;
            }

            int u = A - (A + h) * 355;
            B ^= B ^ seed ^ B * B;
            Integer.bitCount(seed);
            Integer.rotateRight(u, h & 0x1F);
            for (int j = 0; j < 3; j++) {
                B -= Integer.bitCount(seed) ^ B;
            }
            A = u + (B ^ u);

            // toHexString gives the unsigned form of (rotateLeft(t, 10) - B) ^ A; a duplicate new
            // key replaces the earlier value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t, 10) - B ^ A), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Combines two ints with seed into one int through four squaring rounds; sq from the last
     * round feeds tail.
     */
    public int foldPair(int a, int b) {
        int A = b ^ a ^ seed;
        int B = Integer.reverse(A) ^ 0x356111fc;
        int C = 895554044 - (Integer.rotateRight(895554044, A & 0x1F) - (B >>> 28));

        // The do-while body runs four times, with rounds = 4, 3, 2, 1.
        int rounds = 4;
        int sq;
        do {
            sq = (C + C) * 931;
            C += C - rounds ^ sq * sq;
        } while (--rounds > 0);

        int tail = sq + ((Integer.lowestOneBit(C) ^ B) + Integer.rotateLeft(B, a & 0x1F));
        // Precedence: (rotateLeft(C, 26) + B) ^ tail.
        return Integer.rotateLeft(C, 26) + B ^ tail;
    }

}
