/*
 * Deterministic integer mixing that turns ints, longs, strings, byte and double arrays, string
 * maps and int matrices into hashes, sorted hash arrays, split pieces, bucket maps and counts.
 * Each method builds its own local state (usually a, b, c) from the seed field, any key, count,
 * value or salt argument, and fixed constants, then feeds the input through shifts, rotations,
 * wrapping arithmetic and data-dependent branches. Methods only read seed and never write any
 * field, so calls are independent and can run in any order; changing seed changes every later
 * result. Inputs are capped at 16, 32 or 64 elements or characters, and a null input is treated as
 * empty. Methods returning long pack two 32-bit state words into one value.
 */
package app.hash30;

import app.hash63.IntMixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Additional deterministic string and mixing helpers.
 */
public final class MixHasher {

    // Mixing seed shared by every method.
    public int seed = 962746;
    public final long baseKey;

    /**
     * Only assigns baseKey; seed keeps its field initializer, so two newly built instances give
     * identical results until someone changes seed.
     */
    public MixHasher() {
        baseKey = 477520958L;
    }

    /**
     * The result depends only on value and seed, so equal inputs always give equal outputs on the
     * same instance.
     */
    public int scrambleInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x1c7666c8;
        // Both the rotation amount and the subtracted term are built from b, a, value and seed;
        // the & 0x1f keeps the rotation amount in 0..31.
        int c = Integer.rotateLeft(b,
                (477521608 + (b + b) * 109 ^ (b + value) * 411 - Integer.rotateRight(a, b & 0x1f)) & 0x1f) - (b - seed);
        // Under wrapping two's-complement arithmetic a - (a - c) equals c, so d starts as a copy
        // of c.
        int d = a - (a - c);

        int i = 2;
        do {
            // c ^ c is zero, so this branch is taken exactly when b is zero or negative; the loop
            // runs twice, and b may change between passes.
            if ((c ^ c) >= b) {
                d ^= b << (seed & 0x1f) ^ b - c;
            } else {
                b -= c + b ^ d + b;
            }
        } while (--i > 0);

        int e = b ^ value;
        int f = (d & 0x126 ^ (d | b)) + e;
        // The two branches fold b, c and f differently; which one runs depends on whether b ^ f
        // happens to equal 13.
        if ((b ^ f) == 13) {
            b += (Integer.reverse(b) ^ f) - Integer.rotateLeft(f, value & 0x1f);
            c += c - value;
        } else {
            f ^= b + f + e;
        }

        // Subtraction binds tighter than XOR, so this is (rotateLeft(c, 26) - b) ^ f.
        return Integer.rotateLeft(c, 26) - b ^ f;
    }

    /**
     * Hashes at most the first 16 rows and the first 16 entries of each row, in row-major order; a
     * null matrix gives the hash of the untouched starting state.
     */
    public long hashIntMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c76665e;
        int c = 477521502;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < n; i++) {
            // A null row leaves the state as it was, so the result is the same as if that row were
            // absent, and the same as for an empty row.
            if (matrix[i] == null) {
                continue;
            }
            int m = Math.min(matrix[i].length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                int t;

                // lowestOneBit(c) ^ c clears the lowest set bit of c, and the signed result is
                // compared with the element; only the true branch changes a.
                if ((Integer.lowestOneBit(c) ^ c) < v) {
                    t = c - ((a | a) ^ a & 0x3aa);
                    a = a * v ^ Integer.rotateRight(t, v & 0x1f);
                } else {
                    t = c - (((c | c) ^ c & 0x370) - (a - b));
                }

                // A fresh three-slot array holds three values derived from x, and each is folded
                // back into x in turn.
                int[] tmp = new int[3];
                int x = b ^ Integer.lowestOneBit(a) ^ (v ^ t);
                tmp[0] = seed * x;
                tmp[1] = a + x;
                tmp[2] = Integer.rotateLeft(t, x & 0x1f);
                for (int k = 0; k < 3; k++) {
                    // & binds tighter than ^, so the last term is (tmp[k] | x) ^ (x & 0x253).
                    x += Integer.lowestOneBit(tmp[k]) ^ t ^ ((tmp[k] | x) ^ x & 0x253);
                }

                b = x - (Integer.highestOneBit(t) ^ x);
                c = t ^ (Integer.lowestOneBit(b) ^ t);
            }
        }

        // The cast-and-shift puts the mixed word in the high 32 bits and c & 0xffffffffL fills the
        // low 32 bits without sign extension; for example a mixed word of -1 and c of 1 give
        // 0xffffffff00000001.
        return (long) (Integer.rotateLeft(c, 29) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes at most the first 32 longs in order; each element is first reduced to one int.
     */
    public long hashLongArray(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c766587;
        int c = 477521287;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high half into the low half; for example 0x0000000100000002 gives
            // 0x0000000100000003, whose int cast is 3.
            int folded = (int) (v ^ v >>> 32);

            int k = c + (b + a) * 549;
            if ((Integer.lowestOneBit(seed) ^ k) != b) {
                b -= (a + a) * 257 + (a ^ a);
                a += Integer.rotateRight(a, b & 0x1f) + seed * k;
            } else {
                k = Integer.rotateRight(k, b & 0x1f);
            }
            b ^= seed * k ^ (Integer.lowestOneBit(k) ^ a);

            // sel is the low two bits of a mixed with a masked copy of itself, so it is always
            // 0..3 and picks one of four updates.
            int sel = 3 & ((a | a) ^ a & 0x259);
            if (sel == 0) {
                b = b >> (a & 0x1f) ^ k * b;
            } else if (sel == 1) {
                // Only branches 1 and 3 read folded; branches 0 and 2 advance the state from a, b
                // and k alone.
                k += k - folded + Integer.rotateRight(b, k & 0x1f);
            } else if (sel == 2) {
                b ^= (k ^ a) + (k >> (k & 0x1f));
            } else {
                k ^= folded;
            }

            c = k + (k ^ a);
        }

        // High word from the rotated c mixed with a and b, low word from c as an unsigned 32-bit
        // value.
        return (long) (Integer.rotateLeft(c, 3) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * The result is not the sorted input: each of the first 32 inputs is turned into a hash, and
     * those hashes are sorted. The output length is min(input length, 32), and zero for null.
     */
    public int[] sortIntArray(int[] input, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c7665c6;
        int c = 477521350;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = input[i];

            int k = c - (b >> (c & 0x1f)) + (b + a);
            for (int t = 0; t < 3; t++) {
                k += Integer.rotateLeft(k, a & 0x1f);
                a ^= a + t - (k + k);
            }

            // The element enters only as a shift count, and Java uses just its low five bits, so
            // inputs that agree in their low five bits produce the same hash at the same position.
            c = k ^ (Integer.highestOneBit(seed) ^ a) + (b << (v & 0x1f));
            a ^= b - c + (b >> (a & 0x1f));
            int hash = Integer.rotateLeft(c, 6) + b ^ a;

            out[i] = hash;
            i++;
        }

        // Insertion sort over out: each key moves left past larger entries (smaller ones when
        // descending). Equal entries never shift, so the sort is stable. For [5, 2, 4] ascending
        // the passes give [2, 5, 4] and then [2, 4, 5].
        int j = 1;
        while (j < n) {
            int key = out[j];
            int p = j - 1;
            while (p >= 0) {
                boolean needShift = descending ? (out[p] < key) : (out[p] > key);
                if (!needShift) {
                    break;
                }
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
            j++;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order, so joining the
     * pieces gives back that prefix; null or empty text yields an empty list and no piece is
     * empty.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c766569;
        int c = 477521257;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = text.charAt(i);

            // sel is 0..3; values 2 and 3 share the final branch.
            int sel = a * ch & 3;
            if (sel == 0) {
                a = (c + ch) * 135 - (a + ch) * 261;
            } else if (sel == 1) {
                c -= Integer.rotateLeft(a, a & 0x1f) ^ (c ^ ch);
            } else {
                a ^= Integer.highestOneBit(b) ^ c;
            }

            int k = b + (a + a) * 709;
            b = (k + (k ^ ch) + c) * 259;

            cur.append(ch);

            // When bit 1 of the mixed word is zero, the current character ends a piece.
            boolean split = ((Integer.rotateLeft(c, 28) ^ a ^ b) & 2) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }

        // Whatever follows the last cut becomes the final piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces exactly one output character per input character, for at most 64 characters; each
     * character's result depends on every earlier character through a, b and c.
     */
    public String scrambleString(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c766810;
        int c = 477521936;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int s = seed;
            int m = b * s;
            a -= (a ^ m) - (m + ch) * 75;
            // c ^ c is zero, so x starts equal to c.
            int x = c ^ (c ^ c);
            b = m - ((s ^ a) + ((m | x) ^ m & 0x42));

            int shift = ch & 0x1f;
            // (a >> shift) & 3 is always 0..3, so only the first four branches can run.
            int op = a >> shift & 3;

            if (op == 0) {
                a -= b + x + (a << shift);
            } else if (op == 1) {
                x -= a + x - (x >>> (a & 0x1f));
            } else if (op == 2) {
                b += (x >> (a & 0x1f)) - (Integer.reverse(x) ^ b);
            } else if (op == 3) {
                x += (a | x) ^ a & 0x371;
            } else {
                x = Integer.reverse(b) ^ a;
            }

            // The body runs once, with k already decremented to 0 inside it.
            int k = 1;
            while (k-- > 0) {
                // A rotation by x's own low bits equals x, for example when x is 0 or -1; only
                // then does b change in this pass.
                if (Integer.rotateRight(x, x & 0x1f) == x) {
                    b ^= b + a;
                } else {
                    x ^= Integer.rotateRight(x, k & 0x1f) ^ x - seed;
                }
            }

            // Subtraction binds before XOR, so x is XORed with (a - a) - ((a | a) ^ (a & 0x27f)).
            c = x ^ a - a - ((a | a) ^ a & 0x27f);

            // Map each character into the printable range 32..95.
            sb.append((char) (((Integer.rotateLeft(c, 19) ^ a ^ b) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns min(64, max(0, count)) longs, so zero or a negative count gives an empty list. count
     * is also mixed into the start state, so generateLongs(64) and generateLongs(100) both give 64
     * values but different ones.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x1c766730;
        int c = 477521712;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = 2;
            do {
                // b ^ b is zero and t is 2 and then 1, so the test is always true and only the
                // first branch runs, twice.
                if ((b ^ b) <= t) {
                    b -= (seed ^ c) + (c >> (a & 0x1f));
                } else {
                    c -= (Integer.bitCount(a) ^ c) - Integer.rotateRight(c, seed & 0x1f);
                }
            } while (--t > 0);

            int s = seed;
            int d = b - ((b + b) * 399 + (b >> (s & 0x1f)));
            b = d ^ d + s - ((a | c) ^ a & 0x36d);
            int e = Integer.reverseBytes(s) ^ c;
            int f = b + c;
            int g = a ^ e + f;
            a = g + (f + (c ^ g));
            c -= (c | b) ^ c & 0x1f;

            int x = 1;
            // Runs once with x equal to 0 inside the body, so c >>> 0 is just c.
            while (x-- > 0) {
                if (c >>> (x & 0x1f) <= b) {
                    b -= (seed + c) * 867;
                } else {
                    // x is 0 here, so this branch sets b to zero.
                    b = c * x;
                }
            }

            // Packs the mixed word above c's unsigned low 32 bits.
            long v = (long) (Integer.rotateLeft(c, 1) + b ^ a) << 32 ^ c & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Reads the first min(length, 32) longs from last to first, so reversing that prefix changes
     * the hash.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c766737;
        int c = 477521719;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);

            int k = c + Integer.rotateRight(c, folded & 0x1f);
            // k - k is always zero, so d starts at 0 for each element.
            int d = k - k;
            // The test fails only when a * 633 wraps around to a, for example when a is 0; then a
            // is reset from d and seed instead.
            if ((d + a) * 633 != a) {
                // d ^ X ^ d is X, so this sets d to Integer.reverse(seed).
                d ^= Integer.reverse(seed) ^ d;
                b -= ((a | a) ^ a & 0x132) + folded * b;
            } else {
                a = d - seed;
            }

            // Two passes, with j equal to 1 and then 0 inside the body.
            for (int j = 2; j-- > 0;) {
                if (((d | b) ^ d & 0x33e) < b) {
                    b -= d - b;
                } else {
                    d -= d ^ d;
                }
            }

            c = d + (b + b) * 225 ^ (Integer.bitCount(seed) ^ b);
        }

        // High word mixes rotated c with b and a; low word is c unsigned.
        return (long) (Integer.rotateLeft(c, 1) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Same contract as the list splitter: pieces of the first 64 characters in order, none empty,
     * and null or empty text gives a zero-length array.
     */
    public String[] splitStringArray(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c7667e2;
        int c = 477521890;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            // The wrapped product (b + a) * 699 picks which of a or c is recomputed from the
            // character and the state.
            if ((b + a) * 699 <= 30) {
                a = a << (ch & 0x1f) ^ ((c | a) ^ c & 0x1e2);
            } else {
                c = Integer.rotateLeft(a, a & 0x1f) ^ b - seed;
            }

            // Each pass reassigns a outright, so after the loop a depends only on the last slot, b
            // ^ c.
            int[] xs = new int[3];
            xs[0] = b << (b & 0x1f);
            xs[1] = b * c;
            xs[2] = b ^ c;

            int k = 0;
            while (k < xs.length) {
                a = seed * b - (xs[k] + c) * 579;
                k++;
            }

            c ^= a;
            int d = a + (b + ch - (a - a));
            int e = b - (seed + d);
            a = d ^ (c ^ c) + (c + c) * 281;
            b = e - (a + ch) * 189;

            cur.append(ch);
            // A piece ends after this character when the low two bits of the mixed word are both
            // zero.
            boolean cut = ((Integer.rotateLeft(c, 1) ^ a ^ b) & 3) == 0;
            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        // Copies the pieces into a right-sized array, keeping their order.
        String[] out = new String[parts.size()];
        for (int i = 0; i < out.length; i++) out[i] = parts.get(i);
        return out;
    }

    /**
     * Returns d * scale / denom for each of the first 32 inputs, with scale in 1..128 and denom at
     * least 1. For example a masked value of 127 gives scale 128, and b = -3 gives denom 4, so 2.0
     * becomes 64.0. Zero stays zero, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c766730;
        int c = 477521712;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double d = input[i];
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mix; 1.0 and 2.0 both have
            // zero low bits, so they contribute the same lo.
            int lo = (int) Double.doubleToLongBits(d);

            int k = (Integer.reverse(b) ^ a) - (a ^ c);
            b += (k ^ lo) + (b - k);

            int t = 2;
            do {
                // The loop runs twice, with t equal to 2 and then 1.
                if (b >> (t & 0x1f) <= t) {
                    b -= c >> (lo & 0x1f);
                } else {
                    c -= c * k;
                }
            } while (--t > 0);

            if (k << (c & 0x1f) >= c) {
                b -= (k | b) ^ k & 0x3d2;
                a = k - (k + k + ((seed | c) ^ c & 0x288));
            } else {
                a = k ^ c;
            }

            c += seed * b;

            // The & 0x7f keeps the masked word in 0..127 before adding 1.
            double scale = ((Integer.rotateLeft(c, 6) - b ^ a) & 0x7f) + 1.0;
            // b is widened to double before Math.abs, so even Integer.MIN_VALUE gives a positive
            // denominator.
            double denom = Math.abs((double) b) + 1.0;
            out[i] = d * scale / denom;
        }
        return out;
    }

    /**
     * The result depends only on value and seed.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x1c766780;
        int c = 477521792 - (b << (value & 0x1f));

        // Runs once, with i already 0 inside the body, so the test compares against zero.
        int i = 1;
        while (i-- > 0) {
            if ((Integer.lowestOneBit(c) ^ a) != i) {
                b += a >> (b & 0x1f);
            } else {
                a += c - c;
            }
        }

        int d = a - (((b | b) ^ b & 0x2f7) + (b ^ a));
        int e = b + (Integer.reverseBytes(d) ^ c);
        int f = (d << (d & 0x1f)) + ((c | e) ^ c & 0x46) ^ c;

        // Two passes; e or f changes in each, depending on how (e + e) * 81 compares with f.
        int t = 2;
        do {
            if ((e + e) * 81 < f) {
                f -= f - e ^ (seed ^ d);
            } else {
                e -= (seed ^ d) + Integer.rotateRight(e, t & 0x1f);
            }
        } while (--t > 0);

        // Precedence groups this as (rotateLeft(f, 22) + e) ^ (d ^ (((f + f) * 617) ^ ((d | e) ^
        // (d & 0x171)))).
        return Integer.rotateLeft(f, 22) + e ^ (d ^ ((f + f) * 617 ^ ((d | e) ^ d & 0x171)));
    }

    /**
     * Hashes at most the first 64 characters, reading them from the last one back to the first;
     * key and seed are XORed into the start state, so the same text under different keys hashes
     * differently.
     */
    public int hashString(String input, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x1c7665bf;
        int c = 477521343;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // b ^ (reverseBytes(b) ^ b) reduces to reverseBytes(b), which is then XORed with the
            // character.
            int mix = b ^ (Integer.reverseBytes(b) ^ b) ^ ch;
            int h = a + ((mix ^ a) + a * mix);

            // Runs once; c takes the mix before mix is replaced by a value derived from h.
            int t = 1;
            while (t-- > 0) {
                c ^= (mix + mix) * 207;
                mix = (h + h) * 275;
            }

            c += h;
            // mix - mix is zero, so a becomes h.
            a = h - (mix - mix);
            int s = seed;
            b = mix + (s ^ mix ^ c >> (s & 0x1f));
        }
        return Integer.rotateLeft(c, 25) ^ a ^ b;
    }

    /**
     * Groups the first 32 values into buckets 0..14 chosen by the running hash; the LinkedHashMap
     * keeps buckets in the order they were first used, and each list keeps the order of its
     * values.
     */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c7666ca;
        int c = 477521610;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        int i = 0;
        while (i < n) {
            int[] tmp = new int[2];
            int v = values[i];
            // & binds before ^, so a loses (a | a) ^ (a & 0x89), which is a with bits 0x89
            // cleared.
            a -= (a | a) ^ a & 0x89;
            int k = b + (a << (a & 0x1f));
            int shift = v & 0x1f;
            int d = (c << shift) - (k + a);
            b = k ^ Integer.rotateLeft(k, shift);
            tmp[0] = b ^ d;
            tmp[1] = a * b;
            for (int j = 0; j < 2; j++) {
                a ^= Integer.rotateLeft(a, seed & 0x1f) ^ ((tmp[j] | a) ^ a & 0x2e5);
            }
            c = d + ((a | b) ^ a & 0x389);

            // Three passes with j equal to 2, 1 and 0 inside the body; each adds left ^ right to
            // c.
            int j = 3;
            while (j-- > 0) {
                int s = seed;
                int left;
                int right;
                if (c - s < j) {
                    left = (s + b) * 369;
                    right = Integer.rotateRight(b, a & 0x1f);
                } else {
                    left = Integer.rotateLeft(a, b & 0x1f);
                    right = a ^ c;
                }
                c += left ^ right;
            }

            // Clearing the sign bit keeps % 15 in 0..14; without the mask a word of -7 would give
            // bucket -7.
            int bucket = (Integer.rotateLeft(c, 29) ^ a ^ b) & 0x7fffffff;
            bucket = bucket % 15;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The list stores v ^ b rather than v, so getting v back needs the same b from
            // replaying the mix.
            list.add(v ^ b);
            i++;
        }
        return buckets;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed word equals key, or -1
     * when none does; a later match overwrites an earlier one. key also seeds the state, so it
     * changes every mixed word.
     */
    public int findLastMatch(int[] values, int key) {
        int a = seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0x1c76669b;
        int c = 477521563;
        int n = values == null ? 0 : Math.min(values.length, 32);

        int found = -1;
        int i = 0;
        while (i < n) {
            int v = values[i];

            for (int k = 0; k < 2; k++) {
                c ^= (Integer.highestOneBit(a) ^ c) + (a >> (b & 0x1f));
            }
            b += b - a;
            int d = (c ^ b) - Integer.rotateLeft(b, v & 0x1f);
            int t = 2;
            do {
                // b ^ b ^ a is a, so b becomes a; a is then shifted right arithmetically by its
                // own low five bits, and the two passes do this twice.
                b ^= b ^ a;
                a >>= b & 0x1f;
            } while (--t > 0);
            c = d ^ (d + a) * 531 - (a - v);

            // The comparison uses the state after this element, so the same value can match at one
            // position and not at another.
            if ((Integer.rotateLeft(c, 1) ^ a ^ b) == key) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, and count also seeds the state.
     */
    public List<Long> generateLongSeq(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x1c76662b;
        int c = 477521451;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            b = a << (b & 0x1f);
            int s = seed;
            int d = c - c * s;
            // Branches on whether multiplying by seed leaves b unchanged, for example when b is 0
            // or seed is 1.
            if (s * b != b) {
                b ^= ((d | d) ^ d & 0x2de) - (a - b);
                a -= (d | b) ^ d & 0x27b;
            } else {
                a = Integer.rotateLeft(d, d & 0x1f);
            }

            c = d - (Integer.rotateLeft(b, seed & 0x1f) ^ a - seed);

            // High word is rotated c ^ a ^ b; low word is c unsigned.
            long r = (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out.add(r);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into ordered, non-empty pieces; null or empty text gives an
     * empty list.
     */
    public List<String> splitWords(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c7666e8;
        int c = 477521640;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int d = c + (a + ch) * 649;
            // Runs once with j already 0, so b * j vanishes and d just loses s ^ d.
            for (int j = 1; j-- > 0;) {
                int s = seed;
                b = d - s;
                d -= s ^ d ^ b * j;
            }

            for (int k = 0; k < 3; k++) {
                b += (b + a) * 95;
                a += (a ^ d) + (d ^ b);
            }

            c = Integer.rotateLeft(b, a & 0x1f);
            // a ^ a is zero, so a becomes the negation of c ^ b.
            a = (a ^ a) - (c ^ b);

            cur.append(ch);
            int v = Integer.rotateLeft(c, 2) + b ^ a;
            // A piece ends after this character when the low two bits of v are zero.
            boolean cut = (v & 3) == 0;
            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns the greatest common divisor of two adjusted operands XORed with a mix of the state.
     * left, right and seed seed the state, and left also enters through e and the gcd.
     */
    public long gcdHash(int left, int right) {
        int a = left ^ right ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1c7664fe;
        Integer.rotateRight(477521150, seed & 0x1f);
        // Four passes, each scaling b and adding a constant with wraparound.
        for (int i = 0; i < 4; i++) {
            b += (b + 477521150) * 49;
        }
        int c = 477521150 + b ^ (a + b ^ ((seed | a) ^ a & 0x352));
        int d = a - (((a | c) ^ a & 0x2c4) + (a + c));
        int e = b ^ Integer.lowestOneBit(left);

        int r = 3;
        // r runs 2, 1, 0 inside the body; each pass changes c or d depending on whether
        // bitCount(r) ^ c equals d.
        while (r-- > 0) {
            if ((Integer.bitCount(r) ^ c) == d) {
                c += (d + left) * 411 - (Integer.highestOneBit(e) ^ e);
            } else {
                d ^= d - d + seed * d;
            }
        }

        int mix = c + ((Integer.reverseBytes(d) ^ c) + (seed + c));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding at least 1
        // keeps both operands at least 1, so the loop never starts on zero.
        long x = Math.abs((long) left) + (d & 0xff) + 1L;
        long y = Math.abs((long) right) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands.
        while (true) {
            // Each step replaces (x, y) with (y, x % y) until the new x is zero; arg then holds
            // the gcd. For 12 and 8: (12, 8), (8, 4), (4, 0), and 4 is returned before the final
            // XOR.
            long arg = x;
            x = y;
            if (x == 0L) {
                return arg ^ (d ^ Integer.rotateLeft(mix, 9) ^ e);
            }
            y = arg % x;
        }
    }

    /**
     * Builds a hash for each of the first 32 values and then selection-sorts the hashes; the
     * original values never appear in the output.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c7665ee;
        int c = 477521390;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Runs once; the test decides whether c absorbs v or b is reset from seed and a.
            for (int j = 1; j-- > 0;) {
                if (((a | c) ^ a & 0x1bd) == c) {
                    c -= (c ^ v) - seed * a;
                } else {
                    b = seed ^ a;
                }
            }

            int shift = v & 0x1f;
            int k = c - ((b << shift) - Integer.rotateLeft(b, shift));
            for (int j = 0; j < 4; j++) {
                // k ^ (a ^ k) is a, so each pass sets k to a ^ ((b + a) * 23) regardless of the
                // previous k.
                k = k ^ (a ^ k) ^ (b + a) * 23;
            }
            c = (b + k) * 143 - (k & 0x2af ^ (v | k)) - (b >>> (seed & 0x1f));

            out[i] = Integer.rotateLeft(c, 1) ^ a ^ b;
        }

        // Selection sort: finds the smallest remaining entry (largest when descending) and swaps
        // it into position i, even when best equals i.
        for (int i = 0; i < n; i++) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Puts the first 32 values into buckets 0..2; the TreeMap returns buckets in ascending key
     * order, and only buckets that receive a value appear.
     */
    public Map<Integer, List<Integer>> bucketIntsMod3(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c7665d9;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = a - (b * a + (seed + a) * 775);
            b += Integer.highestOneBit(477521369) ^ k;
            int d = k - Integer.rotateLeft(k, 25);
            for (int j = 0; j < 3; j++) {
                // Three passes; b << (b & 0x1f) is compared with j, which is 0, 1 and 2 in turn.
                if (b << (b & 0x1f) >= j) {
                    int s = seed;
                    d ^= (477521369 + s) * 371 - (s + d) * 739;
                } else {
                    b ^= Integer.lowestOneBit(seed) ^ d ^ 0x38eccbb2;
                }
            }
            a = d ^ (Integer.lowestOneBit(seed) ^ d);

            int t = 3;
            // Three passes, each mixing b with a rotation of a constant by b's low five bits.
            do {
                int rotated = Integer.rotateLeft(477521369, b & 0x1f);
                int s = seed;
                b = (b ^ (rotated ^ b + s)) - ((a | s) ^ a & 0x1d9 ^ a + 477521369);
            } while (--t > 0);

            // The sign bit is cleared before % 3, so the bucket is always 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(477521369, 3) + b ^ a) & 0x7fffffff) % 3;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Builds a new helper on each call and mixes its mixInt output with seed; the result is fixed
     * for a given value only if the helper's result is.
     */
    public int mixWithHelper(int value) {
        IntMixHasher helper = new IntMixHasher();
        int h = helper.mixInt(value);
        int a = seed ^ h;
        int b = Integer.reverseBytes(a) ^ 0x1c7664db;
        int c = a + (Integer.reverseBytes(a) ^ b);
        int d = b - ((c ^ h) - ((b | 0x1c7664db) ^ b & 0x302));
        int e = 477521115 - (c - c - (Integer.reverse(h) ^ 0x1c7664db));
        int f = h * c ^ c;

        // sel is the low two bits of d * f, so it is 0..3.
        int sel = d * f & 3;
        if (sel == 0) {
            d -= d ^ d;
        } else if (sel == 1) {
            d = d & 0x34a ^ (d | d);
        } else if (sel == 2) {
            d += e + f;
        } else if (sel == 3) {
            f ^= f << (seed & 0x1f);
        } else {
            d += d * d;
        }

        // ^ binds looser than * and the rotation call, so d * e and rotateLeft(e, 18) are computed
        // first and then all terms are XORed.
        return f ^ (d ^ e ^ d * e) ^ Integer.rotateLeft(e, 18) ^ d;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes; salt and seed form the start state,
     * and each output byte depends on all earlier input bytes through a and c.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int a = salt ^ seed;
        Integer.reverse(a);

        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        int c = 477521303;

        int i = 0;
        while (i < n) {
            byte inB = input[i];

            int d = a - c;
            // inB is a signed byte, so in int arithmetic a byte such as (byte) 0x80 acts as -128
            // and sets all the high bits in the OR terms.
            int e = (c ^ d) - Integer.rotateLeft(d, inB & 0x1f);
            int t = 3;
            while (t-- > 0) {
                c ^= (c | inB) ^ c & 0x1fa ^ ((e | inB) ^ e & 0x39a);
                d += Integer.rotateRight(d, d & 0x1f);
            }

            a = (seed | d) ^ d & 0x2bf;
            // Addition binds before XOR, so this is a ^ (rotateLeft(c, 30) + d); the byte cast
            // keeps only the low eight bits.
            out[i] = (byte) (a ^ Integer.rotateLeft(c, 30) + d);
            i++;
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so each piece holds reversed text and
     * joining the pieces gives that prefix reversed.
     */
    public String[] splitReversed(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c766576;
        int c = 477521270;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = text.charAt(n - 1 - i);

            // sel is the low two bits of a * b, so it is 0..3 and the final else branch cannot
            // run.
            int sel = a * b & 3;
            if (sel == 0) {
                c -= seed * c ^ Integer.rotateLeft(a, b & 0x1f);
            } else if (sel == 1) {
                a -= (c + b) * 27;
            } else if (sel == 2) {
                c = (b | ch) ^ b & 0x28f;
            } else if (sel == 3) {
                a += c + b;
            } else {
                c = b ^ ch;
            }

            int d = c + (b ^ c);
            int e = b - (d * b + a * d);
            a ^= seed ^ e;
            c = d - (e >>> (d & 0x1f));
            b = c + ch;

            cur.append(ch);
            // A piece ends after this character when bit 2 of the mixed word is zero.
            boolean cut = ((Integer.rotateLeft(c, 11) - b ^ a) & 4) == 0;
            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints with seed; left also enters later as a shift count and through an OR, so
     * swapping left and right generally changes the result.
     */
    public int combineInts(int left, int right) {
        int a = right ^ left ^ seed;
        int b = Integer.reverse(a) ^ 0x1c766695;
        int c = 477521557;
        Integer.rotateRight(477521557, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            // b ^ b is zero, so c is 0 after the loop, and d = c ^ (b + c) then equals b.
            c = b ^ b;
        }
        int d = c ^ b + c;

        int t = 3;
        // Three passes; each either grows d from a shifted a or remixes b with bitCount(d) and
        // seed * a.
        while (t-- > 0) {
            if (((a | b) ^ a & 0x10d) < d) {
                d += (a << (left & 0x1f)) - (a ^ a);
            } else {
                int k = seed * a;
                b = b ^ Integer.bitCount(d) ^ k;
            }
        }

        int out = d + (((left | d) ^ d & 0x1d6) - (d >>> (a & 0x1f)));
        return Integer.rotateLeft(out, 26) - (b + out) * 939 ^ a;
    }

    /**
     * The result depends only on value and seed.
     */
    public int mixOne(int value) {
        int a = seed ^ value;
        Integer.reverseBytes(a);
        Integer.rotateRight(a, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
        }

        int b = (a + value) * 907;
        int c = a + (((seed | b) ^ b & 0x3e1) - (b >>> (a & 0x1f)));
        int d = c - (c + c + Integer.rotateRight(b, value & 0x1f));
        int e;
        // Signed comparison of the rotated d with value decides how e and d are derived.
        if (Integer.rotateLeft(d, seed & 0x1f) <= value) {
            e = b + (d + d);
            d = (Integer.reverse(477521829) ^ d) - (d + e);
        } else {
            e = b - (Integer.reverseBytes(477521829) ^ d ^ 477521829 >>> (d & 0x1f));
        }

        // Precedence gives (477521829 >>> (d & 0x1f)) ^ d ^ (rotateLeft(477521829, 11) - e).
        return 477521829 >>> (d & 0x1f) ^ d ^ Integer.rotateLeft(477521829, 11) - e;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes; key and seed seed the state, and each
     * output byte is the low eight bits of a running hash over all earlier bytes.
     */
    public byte[] hashBytes(byte[] input, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x1c766522;
        int c = 477521186;
        int n = (input == null ? 0 : Math.min(input.length, 32));

        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte ch = input[i];

            // The signed byte is sign-extended before the XOR, so bytes 0x80..0xff flip the high
            // bits too.
            c -= b >>> (a & 0x1f) ^ ch;
            // a ^ reverse(a) ^ a is reverse(a), so this replaces a with its bit reversal.
            a ^= Integer.reverse(a) ^ a;
            b += c * b ^ Integer.rotateRight(c, b & 0x1f);

            int j = 4;
            // Four passes, with j equal to 4, 3, 2 and 1.
            do {
                a += Integer.rotateRight(c, seed & 0x1f);
                c -= Integer.reverse(c) ^ b ^ ((a | b) ^ a & 0x1cf);
            } while (--j > 0);

            int finalHash = Integer.rotateLeft(c, 9) ^ a ^ b;
            out[i] = (byte) finalHash;
            i++;
        }

        return out;
    }

    /**
     * Returns a new map whose keys are prefix + original key + a hex suffix, in the source map's
     * iteration order; the source map is not modified. A null map gives an empty map, and a null
     * prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int b = Integer.bitCount(seed) ^ 0x1c7665c5;
        int c = 477521349;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then hashes and is
            // prefixed like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int s = seed;
            int d = (c >> (s & 0x1f)) - c;
            int f = (d | s) ^ d & 0x325 ^ (Integer.bitCount(d) ^ d) - (b + kh) * 485;
            b = b ^ Integer.lowestOneBit(d) ^ (f ^ d);
            int g = b << (f & 0x1f) ^ (d ^ kh) ^ d;
            int h = g - (((b | g) ^ b & 0x3c4) + Integer.rotateLeft(f, seed & 0x1f));

            // h - h is zero, so sel is always 0 and c is always set by the first branch.
            int sel = h - h & 3;
            if (sel == 0) {
                c = f ^ ((kh | f) ^ f & 0x195);
            } else if (sel == 1) {
                c = f - (Integer.bitCount(b) ^ b);
            } else {
                c = f + b * h;
            }

            // The suffix depends on state carried over from earlier entries, so the same key can
            // get a different suffix in a differently ordered map; toHexString gives lowercase
            // unsigned digits without leading zeros, for example -1 becomes ffffffff. A later
            // entry producing the same new key replaces an earlier one.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 23) - b ^ h);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Builds a hash for each of the first 32 values and insertion-sorts the hashes.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c766481;
        int c = 477521025;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            c ^= (c + c) * 271;
            int d = a - ((Integer.reverse(c) ^ b) - (b - a));
            Integer.lowestOneBit(seed);
            int shift = c & 0x1f;
            int rot = Integer.rotateLeft(c, shift);
            a = d - ((d >> shift) - ((rot | v) ^ rot & 0x24b));

            // Holds when rotating a by its own low bits gives a back, for example when a is 0 or
            // -1.
            if (Integer.rotateLeft(a, a & 0x1f) == a) {
                int rotRight = Integer.rotateRight(rot, v & 0x1f);
                int rotShift = rot & 0x1f;
                a -= rotRight + (rot >>> rotShift);
                b = rot - ((seed + rot) * 571 - (a >> rotShift));
            } else {
                b = v + a;
            }
            int k = Integer.rotateLeft(c, 6) ^ a ^ b;
            out[i] = k;
        }

        // Stable insertion sort; descending flips the comparison, so equal hashes keep their
        // relative order either way.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean needShift = descending ? (out[j] < key) : (out[j] > key);
                if (!needShift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a hash at the same position; the output is not sorted.
     */
    public int[] transformInts(int[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c76655a;
        int c = 477521242;
        int n = (input == null ? 0 : Math.min(input.length, 32));

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int r = 2;
            // Two passes with r equal to 1 and then 0 inside the body.
            while (r-- > 0) {
                if ((Integer.lowestOneBit(c) ^ c) > a) {
                    a += (c | v) ^ c & 0x1f9 ^ a >>> (c & 0x1f);
                } else {
                    b ^= b - r + (b << (r & 0x1f));
                }
            }

            int s = seed;
            int d = b + b + (b + s);
            int e = Integer.highestOneBit(s) ^ a ^ ((c | d) ^ d & 0x3cc);
            c = e - ((a << (a & 0x1f)) - ((v | e) ^ e & 0x193));
            // a - a is zero, so b is c shifted right without sign extension by c's low five bits.
            b = (c >>> (c & 0x1f)) - (a - a);

            int final1 = Integer.rotateLeft(c, 25) + b ^ a;
            out[i] = final1;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters over 15 counters; each character adds between 1 and 4 to one
     * counter, so the counters sum to between n and 4n.
     */
    public int[] countChars(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c7667bc;
        int c = 477521852;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        int[] counts = new int[15];

        int i = 0;
        while (i < n) {
            char ch = text.charAt(i);

            int d = ((a | c) ^ c & 0x87) - (Integer.bitCount(c) ^ b);
            int w = 4;
            // Four passes with w equal to 4, 3, 2 and 1.
            do {
                if ((seed ^ c) <= d) {
                    b += b * d;
                } else {
                    d = b + c - (b - c);
                }
            } while (--w > 0);

            int e = d + ((d | ch) ^ d & 0x35d);
            c = (c + e) * 937;
            b = Integer.rotateRight(b, c & 0x1f);
            a = ((b | ch) ^ b & 0xf9) + (e + e);

            for (int j = 0; j < 4; j++) {
                // Four passes; the branch depends on whether the wrapped product b * c exceeds b.
                if (b * c > b) {
                    c -= c * ch - (b + ch) * 907;
                } else {
                    int s = seed;
                    a = a & 0x1ac ^ (a | s) ^ c << (s & 0x1f);
                }
            }

            // Clearing the sign bit keeps idx % 15 in 0..14.
            int idx = (Integer.rotateLeft(c, 19) ^ a ^ b) & 0x7fffffff;
            counts[idx % 15] += (b & 3) + 1;

            i++;
        }
        return counts;
    }

    /**
     * Buckets the first 32 values into 0..10, reading them from last to first; the TreeMap returns
     * buckets in ascending order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c7665b5;
        int c = 477521333;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            c += ((seed | b) ^ b & 0x1c8) + ((a | v) ^ a & 0x41);

            int j = 4;
            // s is declared outside the loop so it can be used after it, where it always equals
            // seed.
            int s;
            do {
                int d = b + ((Integer.bitCount(b) ^ b) + Integer.rotateLeft(b, seed & 0x1f));
                int rot = Integer.rotateLeft(c, a & 0x1f);
                s = seed;
                b = d + (rot - a * s);
            } while (--j > 0);

            a += c - v;
            // b - b is zero, so b becomes b ^ reverseBytes(seed).
            b = b ^ Integer.reverseBytes(s) ^ b - b;

            int bucket = ((Integer.rotateLeft(c, 19) + b ^ a) & 0x7fffffff) % 11;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * The result depends only on value and seed.
     */
    public int mixIntAlt(int value) {
        int a = value ^ seed;
        int b = Integer.reverse(a) ^ 0x1c766567;
        int c = 477521255;

        for (int i = 0; i < 3; i++) {
            c -= (c + b) * 469 + (seed + a);
        }

        int x = a ^ (Integer.reverseBytes(c) ^ b);
        int rot = Integer.rotateRight(b, c & 0x1f);
        int s = seed;
        int k = rot - (b + s) * 133;

        // sel is the low two bits of k shifted by its own low five bits, so it is 0..3.
        int sel = k << (k & 0x1f) & 3;
        if (sel == 0) {
            x = Integer.reverse(c) ^ c;
        } else if (sel == 1) {
            c += x - c;
        } else if (sel == 2) {
            k = x + s;
        } else {
            x -= (c | k) ^ c & 0x5b;
        }

        // Precedence gives (x - ((x - x) ^ (c >> (seed & 0x1f)))) ^ (rotateLeft(c, 28) - k).
        return x - (x - x ^ c >> (seed & 0x1f)) ^ Integer.rotateLeft(c, 28) - k;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over six counters; each character
     * adds 1 to 4 to one counter.
     */
    public int[] countCharsMod6(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c76654c;
        int c = 477521228;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        int[] counts = new int[6];

        int i = 0;
        while (i < n) {
            char ch = text.charAt(n - 1 - i);

            b = b - (Integer.lowestOneBit(ch) ^ b) ^ ((seed | a) ^ a & 0x311);

            // Three passes with d equal to 0, 1 and 2; c >> (c & 0x1f) is compared with d.
            for (int d = 0; d < 3; d++) {
                if (c >> (c & 0x1f) <= d) {
                    c = c - c - c * c;
                } else {
                    a += b * d - (c - seed);
                }
            }

            // Despite its name this holds two bits, 0..3, and selects one of four updates.
            int parity = ((a | a) ^ a & 0x1e5) & 3;

            if (parity == 0) {
                c -= (ch ^ c) - (b >>> (a & 0x1f));
            } else if (parity == 1) {
                int shift = a & 0x1f;
                int rotRight = Integer.rotateRight(b, shift);
                a = Integer.rotateLeft(b, shift) ^ rotRight;
            } else if (parity == 2) {
                a -= a << (b & 0x1f) ^ (Integer.lowestOneBit(c) ^ c);
            } else {
                c = a + b;
                c -= b >> (seed & 0x1f);
            }

            int k = c - (b + b);
            c = k - (a + k ^ Integer.rotateRight(b, k & 0x1f));
            a = (c << (c & 0x1f)) + (c + b) * 25;

            // The sign bit is cleared before % 6, so m is 0..5.
            int m = ((Integer.rotateLeft(c, 11) + b ^ a) & 0x7fffffff) % 6;
            counts[m] = counts[m] + (b & 3) + 1;
            i++;
        }
        return counts;
    }

    /**
     * The result depends only on value and seed.
     */
    public int mixSimple(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x1c7664fc;
        int c = 477521148 - (477521148 * b - (b - value));
        int d = b + (seed ^ c ^ (Integer.reverse(c) ^ c));
        int shift = a & 0x1f;
        Integer.rotateLeft(c, shift);
        for (int i = 0; i < 2; i++) {
        }

        // Rotating by shift and then by 18 is the same as one left rotation by shift + 18.
        return Integer.rotateLeft(Integer.rotateLeft(a, shift), 18) ^ a ^ d;
    }

    /**
     * Hashes up to 16 rows of up to 16 entries, reading each row from its last kept entry back to
     * its first; null rows leave the state unchanged.
     */
    public long hashNestedInts(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c7667de;
        int c = 477521886;
        int n = (matrix == null ? 0 : Math.min(matrix.length, 16));

        for (int i = 0; i < n; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int m = Math.min(matrix[i].length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][m - 1 - j];
                b -= (a | b) ^ a & 0xac;
                a -= (a >> (b & 0x1f)) + (a ^ a);
                int d = (c + b) * 473 + Integer.rotateLeft(a, a & 0x1f) ^ c;
                int shift = v & 0x1f;
                c = d ^ d - d - Integer.rotateLeft(b, shift);

                int t = 2;
                do {
                    // Two passes; unless the wrapped product c * a equals b, c is replaced by b *
                    // b.
                    if (c * a == b) {
                        c -= Integer.rotateRight(c, c & 0x1f) ^ Integer.rotateLeft(b, shift);
                    } else {
                        c = b * b;
                    }
                } while (--t > 0);
            }
        }

        // High word from rotated c plus b, XORed with a; low word is c unsigned.
        return (long) (Integer.rotateLeft(c, 16) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by scale / denom, with scale in 1..128 and denom at least
     * 1, so zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoublesHash(double[] input) {
        int a = seed;
        int b = 0x1c7665d8 ^ Integer.bitCount(a);
        int n = (input == null ? 0 : Math.min(input.length, 32));

        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            double d = input[i];
            int lo = (int) Double.doubleToLongBits(d);

            // x starts at zero, so the shifts in the next loop keep it zero and y ends that loop
            // as zero.
            int x = a ^ a;
            a -= ((a | b) ^ a & 0x286) - (Integer.reverseBytes(b) ^ x);

            int t = 2;
            int y;
            do {
                x <<= seed & 0x1f;
                y = x * t;
            } while (--t > 0);

            for (int j = 0; j < 2; j++) {
                x -= a ^ y;
                y -= ((y | x) ^ y & 0x312) - Integer.rotateLeft(a, y & 0x1f);
            }

            int z = y - (y - y + Integer.rotateRight(a, x & 0x1f));
            // Only the low 32 bits of the double's bit pattern enter, through lo.
            b = z - (lo + z) * 157;

            double scale = ((Integer.rotateLeft(x, 18) - b ^ a) & 0x7f) + 1.0;
            // Widening b before Math.abs keeps the denominator positive even for
            // Integer.MIN_VALUE.
            double denom = Math.abs((double) b) + 1.0;
            out[i] = d * scale / denom;
            i++;
        }
        return out;
    }

    /**
     * Counts how often each composed key arises among the first 32 strings, in first-seen order. A
     * key is the trimmed string (empty for null) followed by one hex number from 0 to 1f.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c766679;
        int c = 477521529;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            // The hash uses the untrimmed string, so inputs that differ only in surrounding spaces
            // can get different suffixes while sharing a base.
            int hash = (s == null ? 0 : s.hashCode());

            int d = b - (c >>> (b & 0x1f));
            int e = c ^ Integer.rotateLeft(d, hash & 0x1f) - (a + a);

            int w = 3;
            do {
                d -= a * a;
                e += Integer.rotateLeft(d, seed & 0x1f);
            } while (--w > 0);

            int base = seed;
            b = d ^ (e ^ base);
            int f = (Integer.lowestOneBit(base) ^ b) + (a >>> (b & 0x1f));
            c = e + f;
            a = f ^ b;

            String raw = values[i];
            // The suffix is masked to 0..31, so it prints as one or two lowercase hex digits, for
            // example 26 becomes 1a.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(c, 6) - b ^ a) & 0x1f);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters read from last to first into non-empty pieces, each holding
     * reversed text.
     */
    public String[] splitByMask(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c7664e7;
        int c = 477521127;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = text.charAt(n - 1 - i);

            int t = 3;
            // The case is chosen by the low two bits of seed + b, computed before this character
            // changes b.
            switch ((seed + b) & 3) {
                case 0:
                    c = c & 0x37d ^ (c | c);
                    break;
                case 1:
                    a ^= a - ch;
                    break;
                case 2:
                    a = b * c;
                    break;
                default:
                    c += (Integer.bitCount(c) ^ a) - Integer.rotateRight(a, b & 0x1f);
                    break;
            }

            a = a + (Integer.lowestOneBit(a) ^ c) ^ b * c ^ b >> (ch & 0x1f);
            // Runs three times, since t was set to 3 before the switch.
            do {
                c = (a ^ b) + (a + ch - (c - b));
            } while (--t > 0);
            c += c - b + (seed + c) * 295;

            cur.append(ch);
            // A piece ends after this character when bit 2 of the mixed word is zero.
            boolean cut = ((Integer.rotateLeft(c, 17) ^ a ^ b) & 4) == 0;
            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Buckets the first 32 values into 0..3; the TreeMap returns buckets in ascending order, and
     * each list stores v ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c7664e7;
        int c = 477521127;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            int v = values[i];
            // c is squared with wraparound before each element is mixed in.
            c *= c;
            tmp[0] = Integer.reverse(v) ^ c;
            tmp[1] = b * v;
            tmp[2] = b * c;
            tmp[3] = a * v;
            for (int j = 0; j < 4; j++) {
                b -= a - tmp[j] + ((a | b) ^ a & 0x174);
            }

            int s = seed;
            int d = b ^ ((b | s) ^ b & 0x3df);
            b = d ^ (d << (s & 0x1f)) - (a + d) * 299;

            int w = 4;
            // Four passes, each rebuilding a from b, c and v and folding it back into b.
            do {
                a = ((seed | b) ^ b & 0x1e7) - c * v;
                b ^= a + c;
            } while (--w > 0);

            // Clearing the sign bit keeps bucket % 4 in 0..3.
            int bucket = (Integer.rotateLeft(c, 12) - b ^ a) & 0x7fffffff;
            bucket = bucket % 4;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows of up to 16 entries in row-major order; null rows leave the state
     * unchanged.
     */
    public long hashIntMatrixAlt(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c7666dc;
        int c = 477521628;
        int n = (matrix == null ? 0 : Math.min(matrix.length, 16));

        for (int i = 0; i < n; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int m = Math.min(matrix[i].length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                int h = a + (Integer.lowestOneBit(c) ^ a);

                // Four passes that fold h into b and rotate h against itself by c's low five bits.
                for (int w = 0; w < 4; w++) {
                    b ^= Integer.reverse(h) ^ c ^ (h ^ c);
                    h -= Integer.rotateLeft(h, c & 0x1f);
                }

                b ^= Integer.rotateLeft(h, c & 0x1f) - (Integer.highestOneBit(c) ^ b);
                a = h ^ Integer.rotateRight(c, b & 0x1f);
                c += a ^ c;

                // sel is the low two bits of reverse(a) ^ a, so one of four updates runs per
                // element.
                int sel = (Integer.reverse(a) ^ a) & 3;
                if (sel == 0) {
                    a += Integer.rotateLeft(b, c & 0x1f) + (a + b) * 565;
                } else if (sel == 1) {
                    c -= seed * a;
                } else if (sel == 2) {
                    c ^= b - b + (c - v);
                } else {
                    a -= Integer.rotateLeft(b, v & 0x1f) ^ ((a | a) ^ a & 0x289);
                }
            }
        }

        return (long) (Integer.rotateLeft(c, 5) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Builds hashes for the first 32 values and orders them with the same stable insertion sort
     * used elsewhere here, not a selection sort.
     */
    public int[] selectionSortAlt(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c7664c5;
        int c = 477521093;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = values[i];

            int sel = (Integer.reverse(b) ^ c) & 3;
            if (sel == 0) {
                c ^= a - v ^ seed * c;
            } else if (sel == 1) {
                b ^= Integer.rotateRight(b, seed & 0x1f);
            } else if (sel == 2) {
                c ^= c * b;
            } else {
                a ^= Integer.rotateRight(a, b & 0x1f) - a * b;
            }

            c ^= (b + b) * 81 - c * v;

            int w = 4;
            // Four passes; the branch depends on whether rotating a by its own low bits changes
            // it.
            while (w-- > 0) {
                if (Integer.rotateRight(a, a & 0x1f) != a) {
                    c -= b + a;
                } else {
                    c += (c + a) * 487;
                }
            }

            int d = a << (v & 0x1f);
            b = d ^ (d - c ^ v * a);
            a ^= Integer.rotateLeft(c, b & 0x1f) - (b + b) * 725;

            int k = Integer.rotateLeft(c, 12) ^ a ^ b;
            out[i] = k;

            i++;
        }

        // Shifts each key left past larger entries, or smaller ones when descending, and drops it
        // into the gap.
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int p = j - 1;
            while (p >= 0) {
                boolean needShift = descending ? (out[p] < key) : (out[p] > key);
                if (!needShift) break;
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
        }

        return out;
    }

    /**
     * Like gcdHash, returns the gcd of two operands offset by state bytes, XORed with a mix of the
     * state.
     */
    public long gcdHashAlt(int left, int right) {
        int a = left ^ right ^ seed;
        int b = 0x1c76672c ^ Integer.reverse(a);
        int c = (b | left) ^ b & 0x137;
        int s = seed;
        int d = c + (c ^ s);
        int e = a + (Integer.bitCount(s) ^ d);
        int f = b ^ b - b;

        // sel is the low two bits of reverse(left) ^ d, so it is 0..3.
        int sel = (Integer.reverse(left) ^ d) & 3;
        if (sel == 0) {
            d = f * left;
        } else if (sel == 1) {
            e -= (d | f) ^ d & 0x26d;
        } else if (sel == 2) {
            d -= e + f;
        } else {
            f ^= d << (seed & 0x1f) ^ e + d;
        }

        int g = (d | e) ^ d & 0x25f;
        int m = Integer.rotateRight(f, f & 0x1f) ^ g;

        // Widening to long before Math.abs and adding at least 1 keeps both operands positive even
        // for Integer.MIN_VALUE.
        long a1 = Math.abs((long) left) + (e & 0xff) + 1L;
        long b1 = Math.abs((long) right) + (d & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands.
        while (true) {
            // Each step replaces (a1, b1) with (b1, a1 % b1); when the new a1 is zero, at holds
            // the gcd.
            long at = a1;
            a1 = b1;
            if (a1 == 0L) {
                return at ^ (e ^ Integer.rotateLeft(d, 20) ^ m);
            }
            b1 = at % a1;
        }
    }

    /**
     * Returns min(64, max(0, count)) packed longs; count seeds b and the index i enters through
     * reverseBytes(i), so each element depends on its position.
     */
    public List<Long> generateLongsAlt(int count) {
        int b = Integer.reverse(seed ^ count) ^ 0x1c766612;
        int c = 477521426;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int d = c << (seed & 0x1f);
            int e = (b ^ c + b) - c * c;
            b = e ^ (Integer.lowestOneBit(e) ^ d) + (c ^ Integer.reverseBytes(i));
            int shift = d & 0x1f;
            c = Integer.rotateRight(d, shift);
            Integer.rotateLeft(d, shift);
            Integer.rotateRight(d, b & 0x1f);
            // Four passes, each subtracting c rotated by d's current low five bits.
            for (int k = 0; k < 4; k++) {
                d -= Integer.rotateLeft(c, d & 0x1f);
            }
            // High word is (rotateLeft(c, 16) - b) ^ d; low word is c unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 16) - b ^ d) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes at most the first 32 longs in order, folding each one to an int first.
     */
    public long hashLongsAlt(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c766491;
        int c = 477521041;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);

            a += ((c | a) ^ c & 0x2f3) - (c >> (c & 0x1f));
            int shift = folded & 0x1f;
            int tmp = b + (Integer.rotateLeft(a, shift) ^ (Integer.bitCount(c) ^ b));
            int s = seed;
            // The switch value is (tmp + s) & 3; 2 matches no case, so for that element a and c
            // keep their values and only b is recomputed.
            switch (tmp + s & 3) {
                case 0:
                    a += tmp - folded;
                    break;
                case 1:
                    c += (tmp + c) * 311 - Integer.rotateLeft(a, shift);
                    break;
                case 3:
                    a *= s;
                    a += tmp & 0x1f2 ^ (tmp | s);
                    break;
            }
            b = Integer.rotateLeft(a, a & 0x1f);
        }

        // High word mixes rotated c, a and b; low word is c unsigned.
        return (long) (Integer.rotateLeft(c, 3) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Same contract as countStrings: counts keys made of the trimmed string plus a 0..1f hex
     * suffix, in first-seen order.
     */
    public Map<String, Integer> countStringsHex(String[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c766500;
        int c = 477521152;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < n) {
            String s = values[i];
            int hash = (s == null ? 0 : s.hashCode());

            int d = Integer.rotateRight(a, b & 0x1f) + (b + b) * 729;
            a = d - (((c | c) ^ c & 0x2cd) - (hash + d));

            int w = 3;
            // Three passes, each folding b ^ a into c.
            do {
                int e = b ^ a;
                c = (c ^ (b + c) * 471 ^ Integer.bitCount(b)) + e;
            } while (--w > 0);

            c += (Integer.reverse(b) ^ a) - (c - seed);
            b ^= b * a;

            String raw = values[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 20) - b ^ a) & 0x1f);
            Integer prev = counts.get(key);
            // A missing key starts at 1; a repeated key adds one to its count.
            int nextCount = (prev == null ? 1 : (prev + 1));
            counts.put(key, nextCount);

            i++;
        }
        return counts;
    }

    /**
     * Combines two ints with seed; the result depends on which argument is left.
     */
    public int combineHash(int left, int right) {
        int a = right ^ left ^ seed;
        int b = Integer.bitCount(a) ^ 0x1c766677;
        int c = 477521527;
        int rot = Integer.rotateRight(a, a & 0x1f);

        // r is the low two bits of a reversed word, so it is always 0..3.
        int r = (Integer.reverse(b) ^ 0x1c766677) & 3;
        if (r == 0) {
            b -= left * b;
        } else if (r == 1) {
            b += rot + rot;
        } else if (r == 2) {
            c = 477521527 + ((seed ^ rot) - Integer.rotateRight(rot, left & 0x1f));
        } else if (r == 3) {
            c = 0x1c766677 ^ (b << (rot & 0x1f) ^ 477521527 * rot);
        } else {
            c = (left + rot) * 959 - ((seed | b) ^ b & 0xe6);
        }

        int d = c + ((c | c) ^ c & 0x1f5);
        int e = d + Integer.rotateLeft(b, d & 0x1f);
        int f = rot + b + Integer.rotateRight(e, rot & 0x1f) ^ b;
        // Subtraction binds before XOR, so this is rot ^ (rotateLeft(e, 11) - f).
        return rot ^ Integer.rotateLeft(e, 11) - f;
    }

    /**
     * Builds a hash for each of the first 32 values and selection-sorts the hashes in the
     * requested direction.
     */
    public int[] sortIntsMix(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c7666b4;
        int c = 477521588;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = values[i];

            int t = Integer.rotateRight(b, seed & 0x1f) ^ (c + c) * 143;
            int j = 3;
            // Three passes with j equal to 3, 2 and 1, each folding a and j into t.
            do {
                int k = t ^ c >>> (a & 0x1f);
                t = k + ((k + k) * 627 - (a - j));
            } while (--j > 0);

            int s = seed;
            a += (a + v) * 813 + ((a | s) ^ a & 0x28f);
            int w = t ^ ((t | a) ^ t & 0x213 ^ a - v);

            // Uses the low two bits of s * a; values 2 and 3 share the default branch.
            switch (3 & s * a) {
                case 0:
                    c ^= c << (a & 0x1f) ^ (Integer.lowestOneBit(w) ^ c);
                    break;
                case 1:
                    w = c * v ^ c << (v & 0x1f);
                    break;
                default:
                    w -= a * w;
                    break;
            }

            int d = w - a;
            b = (Integer.lowestOneBit(w) ^ c) + d;

            int hash = Integer.rotateLeft(c, 8) ^ a ^ b;
            out[i] = hash;
            i++;
        }

        // Selection sort: for each position, finds the best remaining entry and swaps it into
        // place.
        for (int p = 0; p < n; p++) {
            int best = p;
            int q = p + 1;
            while (q < n) {
                boolean better = descending ? (out[q] > out[best]) : (out[q] < out[best]);
                if (better) best = q;
                q++;
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }

        return out;
    }
}
