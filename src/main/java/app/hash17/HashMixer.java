/*
 * Derives keyed integer, long, string, byte and double results from arrays, matrices, strings and
 * integer pairs. Each method runs its own small state of two or three ints, started from the seed
 * field and a fixed constant and updated once per input element in order. Every method reads the
 * public seed field and none writes it, so an instance gives repeatable results until seed is
 * reassigned, and no other state survives between calls. Arrays are cut to 32 elements, matrices
 * to 16 rows of 16 columns and strings to 64 characters; null arrays and strings act as empty.
 * Each long-returning fold over an array or matrix packs a derived word into the high half and its
 * final b state into the low half.
 */
package app.hash17;

import app.hash122.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed integer mixing routines over arrays, strings and value pairs.
 * Inputs are capped (16x16 for matrices, 32 for arrays, 64 for strings).
 */
public final class HashMixer {

    /**
     * Key for every method in the class; reassigning it changes every later result, and results
     * computed under different seeds are not comparable.
     */
    public int seed = 218876;

    public final long baseKey = 968985511L;

    /**
     * Visits elements in row-major order and updates a, a3 and b once per element. A null or empty
     * matrix, or one whose rows are all null or empty, skips the loop and returns a value that
     * depends on seed alone.
     */
    public long mixRows(int[][] rows) {
        int a = seed;
        int a2 = Integer.reverseBytes(a);
        int b = 968986062;
        int a3 = a2 ^ 0x39c18dce;
        // Only rows 0..15 and, below, columns 0..15 are read, so two matrices that differ only
        // outside that corner hash the same.
        int rowsN = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowsN; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int colsN = Math.min(row.length, 16);
            for (int j = 0; j < colsN; j++) {
                int v = rows[i][j];
                a += (seed + a3) * 191;
                int d = 1;
                // d starts at 1, so the body runs exactly once and sees d == 0. The test therefore
                // compares 0 with a3, and the branch is chosen by whether a3 is positive; for
                // example, a3 = 5 takes the first branch.
                while (d-- > 0) {
                    if (b * d < a3) {
                        a += a - seed * b;
                    } else {
                        a3 -= a - a ^ b >>> (seed & 31);
                    }
                }
                int t = b - seed * a3;
                a3 += (a >>> (a & 31)) - (a3 ^ a3);
                // The element v is read only here, as the shift count v & 31, so only its low five
                // bits affect the result; for example, elements 3 and 35 give the same hash.
                b = t - a3 - (a3 >>> (v & 31));
            }
        }
        // The cast applies to the rotated b, so the subtraction and XOR run in long arithmetic.
        // Shifting left by 32 keeps only the low 32 bits of that value as the high word and leaves
        // the low word zero, and the masked b fills it. For example, b = -1 gives a low word of
        // 0xFFFFFFFF with no sign bits spilling into the high half.
        return (((long) Integer.rotateLeft(b, 10) - a3 ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs. Each value is first reduced to the int hi, then a three-round update
     * runs and a two-bit bucket derived from hi picks one of four final updates.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int a2 = Integer.reverseBytes(a);
        int b = 968985651;
        int a3 = a2 ^ 0x39c18c33;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the 64 bits by XORing the upper half into the lower and keeping the low 32
            // bits; for example, 0x0000000100000002 becomes 2 ^ 1 = 3.
            int hi = (int) (v ^ (v >>> 32));
            a3 += (a3 + a3) * 289;
            for (int k = 0; k < 3; k++) {
                // Products overflow and wrap silently, so the comparison depends on signed 32-bit
                // wraparound and not on true magnitudes.
                if ((a + a3) * 563 >= a) {
                    a ^= b - seed;
                } else {
                    b += (Integer.lowestOneBit(k) ^ a) + (Integer.reverseBytes(a3) ^ a);
                }
            }
            a = a - ((a3 ^ b) - (a3 + a3)) - (a3 + b);
            // Rotating a3 by hi & 31 and masking with 3 yields a bucket from 0 to 3. The default
            // case handles bucket 3.
            int bucket = Integer.rotateRight(a3, hi & 31) & 3;
            switch (bucket) {
                case 0:
                    a += (a3 >>> (a3 & 31)) + ((a | b) ^ a & 0x3e4);
                    break;
                case 1:
                    a3 ^= Integer.rotateRight(a, seed & 31);
                    break;
                case 2:
                    b ^= (hi + b) * 719 ^ (a3 + a) * 403;
                    break;
                default:
                    a3 ^= (a3 >> (seed & 31)) ^ (a + b) * 763;
            }
        }
        // The packing matches mixRows but rotates b by 11, so the two methods give different high
        // words for the same state.
        return (((long) Integer.rotateLeft(b, 11) - a3 ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Starts from the bit count of seed rather than its byte-swapped form. For each element, the
     * low two bits of t - v pick one of four updates before a3 and b are refreshed.
     */
    public long scrambleRows(int[][] rows) {
        int a = seed;
        int a2 = Integer.bitCount(a);
        int b = 968985545;
        int a3 = a2 ^ 0x39c18bc9;
        int rowsN = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowsN; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int colsN = Math.min(row.length, 16);
            for (int j = 0; j < colsN; j++) {
                int v = rows[i][j];
                int t = a3 ^ ((a3 | b) ^ a3 & 0x33);
                // The low two bits of a difference depend only on the low two bits of its
                // operands; for example, t = 10 and v = 3 give 7 & 3 = 3, which selects the
                // default case.
                int op = (t - v) & 3;
                switch (op) {
                    case 0:
                        b += (t | t) ^ t & 0x1d2 ^ b + b;
                        break;
                    case 1:
                        // A signed shift keeps b's sign, and a shift count of zero leaves b
                        // unchanged.
                        b >>= b & 31;
                        break;
                    case 2:
                        t = Integer.rotateRight(a, seed & 31) - ((b | a) ^ b & 0x243);
                        break;
                    default:
                        t += t * a - (seed + t) * 35;
                        break;
                }
                t += t - (Integer.highestOneBit(t) ^ a);
                a3 = ((t | t) ^ t & 0x259) - (Integer.bitCount(a) ^ b) + t;
                // Together with the op selection, this is the only use of v, and both uses read
                // only v's low five bits, so elements equal modulo 32 produce identical results.
                b ^= (a << (v & 31)) ^ (b + a) * 97;
            }
        }
        // Unlike mixRows, a3 is added to the rotated b here before the XOR with a.
        return (((long) Integer.rotateLeft(b, 5) + a3 ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Runs in constant time with no loop. x enters both through h and again on its own, so
     * swapping x and y generally changes the result.
     */
    public int combineInts(int x, int y) {
        int h = x ^ y ^ seed;
        int r = Integer.reverse(h) ^ 0x39c18eaa;
        int p = ((x + 968986282) * 193 + (Integer.reverse(seed) ^ h)) ^ h;
        int q = 968986282 + ((Integer.reverseBytes(p) ^ r) - Integer.rotateRight(r, seed & 31));
        int s = p - (p >>> (q & 31));
        int t;
        // q - q is zero, so the first branch runs exactly when s is positive.
        if (q - q < s) {
            t = s ^ ((r + r) * 425 ^ s + s);
            q += ((t | seed) ^ t & 0x1d5) - (seed + q) * 297;
        } else {
            t = s + (q + s - (Integer.reverseBytes(q) ^ q));
        }
        // Because ^ binds more loosely than - and *, this evaluates as ((t ^ q*t) - (seed + q)) ^
        // (rotateLeft(q, 25) - r).
        return (t ^ q * t) - (seed + q) ^ Integer.rotateLeft(q, 25) - r;
    }

    /**
     * x and y are read only through h = x ^ y ^ seed, so the result is symmetric in x and y and
     * depends only on x ^ y; for example, (1, 2) and (3, 0) give the same value.
     */
    public int foldInts(int x, int y) {
        int[] scratch = new int[2];
        int h = x ^ y ^ seed;
        int r = Integer.reverse(h) ^ 0x39c18d11;
        scratch[0] = (h | h) ^ h & 0xd8;
        // This is an arithmetic shift by seed & 31. With the default seed of 218876 the count is
        // 28, so only the sign and the top few bits of the constant survive.
        scratch[1] = 968985873 >> (seed & 31);
        // Subtracts both scratch entries, each together with the same constant-and-h terms, so r
        // absorbs those terms twice.
        for (int i = 0; i < 2; i++) r -= scratch[i] + 968985873 + (h - 968985873);
        int p = h + (r * r + (h + 968985873));
        int q = 968985873 - (968985873 >> (p & 31));
        int s = q - (q + p) * 93;
        int t = r - ((seed | s) ^ s & 0x19f);
        // Evaluated as p ^ (rotateLeft(s, 1) + t), because + binds tighter than ^.
        return p ^ Integer.rotateLeft(s, 1) + t;
    }

    /**
     * For each element, a is mixed from b and a3, four rounds update b, and then v is added to a3
     * in full, so every bit of each element affects the result.
     */
    public long chainRows(int[][] rows) {
        int a = seed;
        int a2 = Integer.bitCount(a);
        int b = 968986279;
        int a3 = a2 ^ 0x39c18ea7;
        int rowsN = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowsN; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int colsN = Math.min(row.length, 16);
            for (int j = 0; j < colsN; j++) {
                int v = rows[i][j];
                a ^= (b >>> (a & 31)) + Integer.rotateRight(a3, b & 31);
                for (int k = 0; k < 4; k++) {
                    // Each round feeds the current a and a3 back into b; four rounds per element
                    // spread that element's effect before the next one arrives.
                    b = b - (a * b - Integer.rotateRight(a3, a & 31)) - (a3 >> (a3 & 31));
                }
                a3 += v;
                b ^= (v + b) * 399;
            }
        }
        return (((long) Integer.rotateLeft(b, 6) - a3 ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Chooses between two formulas for q by comparing p rotated by h & 31 against p itself, a
     * signed comparison. Only the first branch also rewrites r.
     */
    public int spreadInts(int x, int y) {
        int h = x ^ y ^ seed;
        int r = Integer.reverseBytes(h) ^ 0x39c18bd8;
        int p = 968985560 + ((r | 0x39c18bd8) ^ r & 0x166);
        int q;
        if (Integer.rotateLeft(p, h & 31) >= p) {
            q = p - (h - x);
            r -= r * r - (q - r);
        } else {
            q = p - (h - p ^ r * x);
        }
        int s = r + (q + x) * 71;
        int t = s + (q ^ Integer.reverseBytes(s));
        // Parsed as (rotateLeft(x ^ (reverse(x) ^ t), 9) - t) ^ h. x appears outside h as well, so
        // the function is not symmetric in its arguments.
        return Integer.rotateLeft(x ^ (Integer.reverse(x) ^ t), 9) - t ^ h;
    }

    /**
     * Returns one long per input element, at most 32. out[i] is the wrapping running sum of the
     * packed values for elements 0..i, so changing one element changes every later entry. A null
     * or empty input gives an empty array.
     */
    public long[] expandInts(int[] values) {
        int a = Integer.reverse(seed);
        int b = 968986467;
        int a2 = a ^ 0x39c18f63;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a2 += (b ^ seed) ^ v;
            // Parsed as (a2 - b) ^ (b >>> (a2 & 31)), because shifts and subtraction bind tighter
            // than ^.
            b ^= a2 - b ^ b >>> (a2 & 31);
            int t = a2 ^ seed;
            Integer.highestOneBit(seed);
            int cnt = 4;
            // cnt counts down from 4, so b is rewritten four times, each time from the same t and
            // a2.
            while (cnt-- > 0) {
                b = (b + t) * 121 ^ (a2 + a2) * 265;
            }
            cnt = 4;
            // The do-while runs with cnt equal to 4, 3, 2 and 1. The test fires only when a2
            // equals cnt ^ 6; for example, with cnt = 4, a2 must be 2.
            do {
                if ((a2 ^ cnt) == 6) a2 = ((b | t) ^ b & 0xbd) + ((a2 | b) ^ b & 6);
                else t -= (t ^ b) - (b + b);
            } while (--cnt > 0);
            // The packed value is added to acc instead of stored directly. Long addition wraps on
            // overflow, and acc carries every earlier element's contribution.
            acc += ((long) (Integer.rotateLeft(b, 16) - a2 ^ t) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces wrapping prefix sums of per-element packed values, like expandInts, but with its
     * own state start and update order. Each entry depends on all earlier elements.
     */
    public long[] cumulativeHashes(int[] values) {
        int a = seed;
        int a2 = Integer.reverseBytes(a);
        int b = 968986192;
        int a3 = a2 ^ 0x39c18e50;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b - (a3 * seed + (b >> (seed & 31)));
            int ops = 4;
            // Four rounds of XOR-ing a with its own arithmetic right shift by a3 & 31. a3 is fixed
            // during these rounds, so every round uses the same shift count.
            while (ops-- > 0) {
                a ^= a >> (a3 & 31);
            }
            int u = a + (a3 + a3);
            b = t ^ (Integer.highestOneBit(seed) ^ u);
            // The element v enters the state only here, through a, which then feeds a3 and the
            // packed value.
            a = u + (v + u) * 203;
            a3 += (a >>> (seed & 31)) + Integer.rotateLeft(a, b & 31);
            acc += ((long) (Integer.rotateLeft(b, 7) - a3 ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes target into the starting state, computes a check word for each element, and records i
     * whenever that word equals target. Later matches overwrite earlier ones, so the result is the
     * last matching index, or -1 when nothing matches or the input is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = (seed ^ target);
        int a2 = Integer.bitCount(a);
        int b = 968986276;
        int a3 = a2 ^ 0x39c18ea4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.rotateRight(a3, seed & 31);
            b ^= t - (a3 + seed);
            t = (seed + a) * 151 + (b >>> (v & 31));
            // The op is the low two bits of byte-swapped v XOR b, so the high byte of v selects
            // the case.
            int op = (Integer.reverseBytes(v) ^ b) & 3;
            switch (op) {
                case 0:
                    b -= Integer.bitCount(b) ^ t;
                    break;
                case 1:
                    a += (b + b) * 133;
                    break;
                case 2:
                    a ^= t ^ b ^ (a ^ b);
                    break;
                default:
                    t = t - v + seed * t;
                    break;
            }
            a3 = t - (t - seed + (t + a) * 139);
            a -= a3 - a3;
            int check = (Integer.rotateLeft(b, 25) + a3) ^ a;
            // No break follows a match: scanning continues, and the state keeps evolving through
            // all n elements.
            if (check == target) hit = i;
        }
        return hit;
    }

    /**
     * Like indexOfMatch, it seeds the state with seed ^ target and keeps the last index whose
     * check word equals target, returning -1 if there is none.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int a = (seed ^ target);
        int b = 0x39c18da5;
        b ^= Integer.bitCount(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(a);
            int d = 4;
            while (d-- > 0) {
            }
            int t = (a ^ b) - (a >>> (a & 31));
            int u = a - (b + v);
            int x;
            // Signed comparison; the sum u + t may wrap before it is compared with b.
            if (u + t >= b) {
                x = v * u;
                u ^= seed ^ x;
            } else {
                x = u ^ t ^ t;
            }
            int rotated = Integer.rotateLeft(u, x & 31);
            a = rotated ^ (seed ^ rotated);
            // The check combines x rotated by 20 with b and a, and any later match replaces hit.
            int check = (Integer.rotateLeft(x, 20) + b) ^ a;
            if (check == target) hit = i;
        }
        return hit;
    }

    /**
     * Produces one output character per input character, up to 64. Each output character lies
     * between code 32 (space) and 95 (underscore). A null input is treated as empty and gives "".
     */
    public String scrambleText(String input) {
        int a = seed;
        int a2 = Integer.reverseBytes(a);
        int b = 968985953;
        int a3 = a2 ^ 0x39c18d61;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = b - Integer.rotateRight(a, seed & 31);
            b = t - ((t | a) ^ t & 0x3c3);
            int j = 1;
            // j starts at 1, so the body runs once.
            while (j-- > 0) {
                a3 -= a3 - seed;
                b = (b + a3) * 351 + (a3 + a) * 715;
            }
            int u = a3 + a + (a ^ Integer.bitCount(seed));
            // A signed comparison: any negative value of u ^ bitCount(a3) takes the first branch.
            if ((u ^ Integer.bitCount(a3)) <= 27) {
                a3 -= (a3 >>> (u & 31)) - a3 * a3;
                u += (u + b) * 963 - ((a3 | c) ^ a3 & 0x375);
            } else {
                a3 = b ^ (Integer.lowestOneBit(seed) ^ ((b | b) ^ b & 0x1fc));
            }
            a = (a3 - c) ^ u;
            int e = Integer.rotateLeft(b, 17) + a3 ^ a;
            // e & 63 lies in 0..63, so adding 32 gives codes 32..95; for example, e & 63 = 33
            // yields 'A' (65).
            sb.append((char) (32 + (e & 63)));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, deciding after each appended character
     * whether to close the current piece. Joining the pieces in order gives back the cut input,
     * and no piece is ever empty because a cut happens only after an append. An empty or null
     * input yields an empty array.
     */
    public String[] splitMixed(String input) {
        int a = seed;
        int a2 = Integer.reverse(a);
        int b = 968986492;
        int a3 = a2 ^ 0x39c18f7c;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // The op is the low two bits of a3 rotated by seed & 31. The incoming character does
            // not affect this choice; it feeds the state only afterwards.
            int op = Integer.rotateRight(a3, seed & 31) & 3;
            switch (op) {
                case 0:
                    b -= (a + a3) * 275;
                    break;
                case 1:
                    a += (b + a3);
                    break;
                case 2:
                    a3 += (a + a3) * 775 ^ a * b;
                    break;
                default:
                    b = (b + a) * 179;
                    break;
            }
            b += a3 ^ Integer.highestOneBit(a);
            int r = Integer.reverse(c) ^ a;
            int e = r - (Integer.rotateRight(a, r & 31) ^ a - c);
            if ((b ^ e) <= e) {
                e = b - c ^ (Integer.reverseBytes(b) ^ a);
            } else {
                b ^= (a >>> (e & 31)) - ((e | a) ^ e & 0xcf);
            }
            a3 = (Integer.reverse(b) ^ a) - (e + e) * 919;
            buf.append(c);
            // Masking with 5 tests bits 0 and 2, so a cut happens when the low three bits of the
            // keyed value are 0 or 2.
            boolean shouldSplit = ((Integer.rotateLeft(b, 23) + a3 ^ a) & 5) == 0;
            if (shouldSplit) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing piece that was never closed by a cut.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Visits the first n values from index n-1 down to 0. Each step runs a three-pass do-while and
     * then resets a, a3 and b.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int a2 = Integer.reverseBytes(a);
        int b = 968985601;
        int a3 = a2 ^ 0x39c18c01;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = a ^ a;
            int shift = t & 31;
            Integer.rotateRight(a3, seed & 31);
            int u;
            int iters = 3;
            // The body runs three times, and u keeps the value from the last pass for the a3
            // update below.
            do {
                u = a + seed;
                a = a & 0x340 ^ (a | u) ^ (Integer.lowestOneBit(seed) ^ t);
            } while (--iters > 0);
            a = a & 0x216 ^ (a | a);
            a3 = u - Integer.rotateRight(t, shift);
            b = a3 + a3 + t;
        }
        // Here the whole int expression is cast before the shift, and a3 is XORed in rather than
        // subtracted.
        return ((long) (Integer.rotateLeft(b, 25) ^ a ^ a3) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * The per-call seedLocal is XORed with the field seed, so either one can vary the result. Null
     * acts as empty, and only the first 64 characters are read.
     */
    public int hashStringSeeded(String s, int seedLocal) {
        int a = seedLocal ^ seed;
        int a2 = Integer.reverse(a);
        int b = 968986273;
        int a3 = a2 ^ 0x39c18ea1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            // b ^ b is zero, so the first branch runs only when a3 is negative.
            if ((b ^ b) > a3) {
                t = b + ((c * a3) ^ (b + a) * 439);
            } else {
                t = b - (a3 ^ b);
            }
            // Parsed as a ^ ((a * t) + rotateRight(t, seed & 31)).
            int u = a ^ a * t + Integer.rotateRight(t, 31 & seed);
            int k = 1;
            while (k-- > 0) {
                a3 -= Integer.highestOneBit(seed) ^ a3;
                t ^= a3;
            }
            b = t + (Integer.lowestOneBit(seed) ^ u);
            a = u - (b ^ a3 ^ (u ^ u));
        }
        // Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft(b, 31) ^ a ^ a3;
    }

    /**
     * Maps each of the first 32 ints to one output int. The state carries over between elements,
     * so out[i] depends on every earlier element as well as values[i].
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int a2 = Integer.reverseBytes(a);
        int b = 968985594;
        int a3 = a2 ^ 0x39c18bfa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = 2;
            // The do-while runs twice, with t equal to 2 and then 1; t also enters the else
            // branch.
            do {
                if ((b << (b & 31)) >= b) b = b * b - (b + a) * 919;
                else b -= (seed ^ a3) ^ (a3 ^ t);
            } while (--t > 0);
            int shift = a & 31;
            a3 ^= a ^ Integer.rotateRight(b, seed & 31) ^ Integer.rotateRight(a, shift);
            int u = b - (a + b) * 881;
            b = (u ^ (u ^ a));
            b = b ^ (a3 + b) * 255;
            // Parsed as (v * b) & 3. The low two bits of a product depend only on the low two bits
            // of its factors; for example, an even v with an even b always selects case 0.
            int opsel = v * b & 3;
            switch (opsel) {
                case 0:
                    b += Integer.rotateLeft(a, a3 & 31) - Integer.rotateRight(b, shift);
                    break;
                case 1:
                    a -= ((a | a) ^ a & 0x2ed) - (a + a);
                    break;
                case 2:
                    a = a3 - seed - (a & 0x2d2 ^ (a | a3));
                    break;
                default:
                    b += seed * a + a3 * a3;
                    break;
            }
            // The output is the rotated b XORed with both a and a3, computed after the case
            // update.
            out[i] = (Integer.rotateLeft(b, 4) ^ a) ^ a3;
        }
        return out;
    }

    /**
     * Four rounds update p and r together. x enters both through h and directly, while y enters
     * only through h.
     */
    public int mixPair(int x, int y) {
        int h = x ^ y ^ seed;
        int r = Integer.rotateRight(h, (Integer.bitCount(h) ^ 0x39c18c80) & 31) - (h + h) * 105;
        // p starts from seed and constants alone, so it has the same starting value for every call
        // on one instance.
        int p = 968985728 + ((seed | 0x39c18c80) ^ 0x80);
        for (int i = 0; i < 4; i++) {
            p += r + seed - (r + x);
            r ^= (seed ^ p);
        }
        r -= (r ^ p);
        int z = (r >> (h & 31)) - (r - h);
        int w = (p ^ h) + (p >>> (x & 31));
        int y2 = Integer.rotateLeft(p, 27);
        // Evaluated as (y2 + z) ^ (h + w), because + binds tighter than ^.
        return y2 + z ^ h + w;
    }

    /**
     * Single-value mix. The branch either recomputes b from g or reduces g, and f then combines d
     * with whichever b results.
     */
    public int mixOne(int x) {
        int a = seed ^ x;
        int a2 = Integer.reverse(a);
        int b = 968986025;
        int a3 = a2 ^ 0x39c18da9;
        int c = Integer.lowestOneBit(b);
        int d = a3 + (a ^ c ^ ((a3 | a) ^ a3 & 0x314));
        int g = d - seed - (d - x);
        // Signed comparison against g; the left side depends only on x, while g depends on x and
        // seed.
        if (((0x39c18da9 | x) ^ 0x81) < g) {
            int e = 968986025 + Integer.rotateLeft(g, g & 31);
            b = e ^ Integer.rotateLeft(e, x & 31);
        } else {
            g -= d + x;
        }
        int f = d + (d + b) * 877;
        // Parsed as (rotateLeft(b - ((x + f) * 995 + (g >> (b & 31))), 10) + f) ^ g.
        return Integer.rotateLeft(b - ((x + f) * 995 + (g >> (b & 31))), 10) + f ^ g;
    }

    /**
     * Mixes target into the starting state and returns the last index whose check word equals
     * target, or -1 if no index matches. Every element is still processed after a match.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int a2 = Integer.bitCount(a);
        int b = 968986192;
        int a3 = a2 ^ 0x39c18e50;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a = a ^ ((a | a3) ^ a & 0x232) ^ (seed + a3) * 657 - b * v;
            int t = a3 ^ (Integer.reverseBytes(a3) ^ b);
            int j = 0;
            // Runs three rounds with j = 0, 1 and 2. j enters only the branch test, so the same
            // branch can repeat.
            while (j < 3) {
                if ((a + j) * 151 >= a) b = b ^ (b + b) * 433;
                else t = (b + a) * 83 - (t >> (t & 31));
                j++;
            }
            a3 = t - ((Integer.bitCount(t) ^ b) + v * t);
            int check = a3 ^ a ^ (Integer.rotateLeft(b, 21));
            if (check == target) hit = i;
        }
        return hit;
    }

    /**
     * Scales each value by (k + 1) / (|a3| + 1), where k is a seven-bit keyed value from 0 to 127.
     * The numerator is at least 1 and the denominator is at least 1, so the sign is preserved,
     * zero stays zero and the magnitude grows by at most 128 times. The factor is built from seed
     * and the position only, so the same position gets the same factor whatever the values are.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int a2 = Integer.reverse(a);
        int b = 968986020;
        int a3 = a2 ^ 0x39c18da4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double x = values[i];
            Double.doubleToLongBits(x);
            int e0 = a3 - ((a + a3) * 7 - (b + a3) * 945);
            int e1 = b ^ ((e0 | b) ^ e0 & 0x30b);
            a += (e1 | e0) ^ e1 & 0x282;
            b = e1 + (Integer.lowestOneBit(e0) ^ a);
            a3 = (e0 + e0) * 265;
            int t = 3;
            // Three rounds that mix a and a3 into each other.
            while (t-- > 0) {
                a = (a ^ a3) + ((b | a) ^ b & 0x374);
                a3 = a3 & 0x264 ^ (a3 | a);
            }
            t = 3;
            // The do-while runs with t equal to 3, 2 and 1.
            do {
                int otherShift = a & 31;
                if (Integer.rotateRight(a, otherShift) < a) b = Integer.rotateLeft(b, otherShift) ^ (a - a);
                else b -= a * b - ((a3 | t) ^ a3 & 0x106);
            } while (--t > 0);
            // Math.abs is applied to the double, so even Integer.MIN_VALUE gives a positive
            // denominator of 2147483649. For example, k = 9 and a3 = -4 give x * 10 / 5 = 2x.
            double scaled = x * (((Integer.rotateLeft(b, 11) ^ a ^ a3) & 0x7f) + 1.0) / (Math.abs((double) a3) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Counts tokens under keys formed from the trimmed token plus a keyed hex suffix from "0" to
     * "1f". Because the suffix comes from state that evolves with position, the same token can be
     * counted under different keys. The LinkedHashMap keeps keys in the order they first appear.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int a2 = Integer.reverseBytes(a);
        int b = 968985717;
        int a3 = a2 ^ 0x39c18c75;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token mixes as hash 0 and is keyed from "" below. The hash uses the untrimmed
            // token, so surrounding spaces change the suffix even though the key base is trimmed.
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int t = a - (Integer.lowestOneBit(h) ^ a3);
            int k = 3;
            while (k-- > 0) {
                b ^= seed * b + (b + a3) * 429;
                t += Integer.bitCount(a3) ^ t ^ a3 * a3;
            }
            k = 3;
            while (k-- > 0) {
                a3 = a3 + (b * b - (t + b) * 283) - Integer.rotateLeft(b, seed & 31);
            }
            b -= ((t | a3) ^ t & 0x55);
            a = t + ((b << (h & 31)) + (h + b) * 647);
            a3 += (b >>> (a & 31)) + (b + b);
            int w = Integer.rotateLeft(b, 7);
            String base = tokens[i] == null ? "" : tokens[i].trim();
            // Masking with 31 keeps the suffix to one or two lowercase hex digits.
            String key = base + Integer.toHexString((w - a3 ^ a) & 31);
            Integer prev = out.get(key);
            // Inserts 1 for a new key or increments the existing count.
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Steps the a, a3 and b state once for each of the first 32 positions and packs the result
     * with b rotated by 14.
     */
    public long reduceLongs(long[] values) {
        int a = seed;
        int a2 = Integer.reverse(a);
        int b = 968985712;
        int a3 = a2 ^ 0x39c18c70;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = a3 + a;
            int u = b + t * 713;
            a3 = t * 131 - (u - seed);
            // The signed right shift of a3 by a & 31 is compared with a to choose which of a or a3
            // is updated.
            if (a3 >> (a & 31) >= a) a -= a3 * a - (u - u);
            else a3 -= (seed + a3) * 157;
            Integer.rotateLeft(a3, a3 & 31);
            t = 0;
            // Runs twice, with the same assignment each time.
            while (t < 2) {
                a3 = a - seed;
                t++;
            }
            b = u - (a3 - a3 + ((a | a) ^ a & 0x3e4));
        }
        // The cast applies to the rotated b before a3 is added, so the addition is done in long.
        return ((((long) Integer.rotateLeft(b, 14)) + a3 ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * First turns each of the first 32 inputs into a keyed int, chaining the state across
     * positions, then sorts those derived ints. The returned array holds the derived values, not
     * the inputs.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int a = seed;
        int a2 = Integer.reverse(a);
        int b = 968986107;
        int a3 = a2 ^ 0x39c18dfb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = 4;
            // The do-while runs with t equal to 4, 3, 2 and 1; t selects the rotation count for
            // the comparison.
            do {
                if (Integer.rotateLeft(b, t & 31) > a3) a3 += a3 * a - (a3 + v);
                else a -= (a3 ^ seed) - (seed + a3) * 237;
            } while (--t > 0);
            int m = (a | b) ^ a & 0x1f0;
            int p = b + (b - m);
            a3 = (m ^ a + a + (p + seed)) + (a ^ v);
            b = p - ((v + a3) * 487 ^ a << (seed & 31));
            // Parsed as (rotateLeft(b, 12) - a3) ^ a.
            tmp[i] = Integer.rotateLeft(b, 12) - a3 ^ a;
        }
        // selection sort; with asc set the smaller value is picked first
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the earliest candidate among equal values; since equal
                // ints are indistinguishable, the output is the same either way.
                boolean better = asc ? tmp[j] < tmp[best] : tmp[j] > tmp[best];
                if (better) best = j;
            }
            // Swaps even when best == i, which leaves the array unchanged.
            int t = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = t;
        }
        return tmp;
    }

    /**
     * Splits like splitMixed but cuts after a character whenever bit 0 of the keyed value is zero.
     * Joining the pieces gives back the first 64 characters, and no piece is empty.
     */
    public String[] splitWords(String input) {
        int a = seed;
        int a2 = Integer.bitCount(a);
        int b = 968986453;
        int a3 = a2 ^ 0x39c18f55;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int e = a - ((b | a) ^ b & 0x101);
            int d = 3;
            while (d-- > 0) e -= (e << (a3 & 31));
            e += (e + c) * 939;
            a3 += (a3 + a3) * 369;
            a = e + (a3 << (e & 31));
            b ^= seed * a3;
            int op = (Integer.rotateLeft(b, 5) - a3 ^ a) & 1;
            buf.append(c);
            if (op == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Walks the first n inputs from last to first and files each v ^ a3 under a slot from 0 to 5.
     * The TreeMap returns slots in ascending order, and each list holds values in visiting order,
     * that is, reversed input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int a2 = Integer.bitCount(a);
        int b = 968986049;
        int a3 = a2 ^ 0x39c18dc1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int k = 1;
            while (k-- > 0) {
                // k starts at 1, so the test runs once with k == 0. It is parsed as (a3 | 0) ^ (a3
                // & 0x20b), because & binds tighter than ^.
                if (((a3 | k) ^ a3 & 0x20b) > 30) b += b - v;
                else b -= (a3 + b);
            }
            int u = a3 ^ (a ^ a) + (a3 + seed);
            a -= b + a ^ (a ^ v);
            a3 = u - (b ^ seed);
            // Clearing the sign bit keeps the remainder from % 6 non-negative; for example, -1
            // becomes 2147483647, which lands in slot 1.
            int bucket = ((Integer.rotateLeft(b, 25) ^ a) ^ a3) & 0x7fffffff;
            int slot = bucket % 6;
            List<Integer> list = map.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                map.put(slot, list);
            }
            // The stored value is XORed with the a3 of that step, not v itself.
            list.add(v ^ a3);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, cutting after a character whenever bit 1 of the keyed value
     * is zero. The pieces join back to the input, and no piece is empty.
     */
    public String[] splitChunks(String input) {
        int a = seed;
        int a2 = Integer.reverse(a);
        int b = 968985751;
        int a3 = a2 ^ 0x39c18c97;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = a + (((b + seed) * 737) ^ ((a3 | c) ^ a3 & 0x1d0));
            int e;
            // Compares the keyed b/seed mix with t; the first branch also rewrites a3 before
            // computing e.
            if (((b | seed) ^ b & 0x73) == t) {
                a3 = Integer.reverseBytes(a3) ^ t;
                e = b - seed;
            } else {
                e = Integer.rotateRight(a3, seed & 31) ^ ((t | a3) ^ t & 0x1ec);
            }
            e += a3;
            a = t ^ b * c;
            if (Integer.rotateRight(e, a & 31) == 0) b -= Integer.rotateLeft(a, e & 31) - (b >>> (seed & 31));
            else a = Integer.reverseBytes(0) ^ b;
            a3 = e ^ ((b | e) ^ b & 0x1c9) - (b + e);
            buf.append(c);
            // Masking with 2 tests bit 1 only.
            boolean cut = ((Integer.rotateLeft(b, 12) + a3 ^ a) & 2) == 0;
            if (cut) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Follows the scaleDoubles pattern with a different state schedule. Each output is x times an
     * integer from 1 to 128, divided by |a3| + 1, so the sign is preserved and zero maps to zero.
     */
    public double[] normalizeDoubles(double[] values) {
        int a = seed;
        int a2 = Integer.bitCount(a);
        int b = 968985555;
        int a3 = a2 ^ 0x39c18bd3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double x = values[i];
            Double.doubleToLongBits(x);
            int m = 4;
            // Four rounds; in each, either a3 takes a rotation of b or a doubles, depending on a
            // signed shift of b.
            while (m-- > 0) {
                if ((b >> (b & 31)) > a) a3 += Integer.rotateRight(b, a & 31);
                else a += a;
            }
            int e1 = Integer.rotateLeft(a3, seed & 31) ^ (b ^ b);
            int e2 = b ^ (e1 ^ a3 ^ b >> (b & 31));
            b = e2 - (e2 * e1 + Integer.rotateLeft(e2, e1 & 31));
            a = e1 - (((b | b) ^ b & 0xe7) - (b - a3));
            int k2 = 0;
            // Four rounds with k2 from 0 to 3; the branch compares a rotated by a & 31 with b.
            while (k2 < 4) {
                if (Integer.rotateRight(a, a & 31) != b) b += (a >>> (a3 & 31)) + (a - a3);
                else a ^= seed ^ a;
                k2++;
            }
            double y = x;
            // Uses b rotated by 6 for the seven-bit numerator, where scaleDoubles uses 11.
            out[i] = y * (((Integer.rotateLeft(b, 6) ^ a ^ a3) & 0x7f) + 1.0) / (Math.abs((double) a3) + 1.0);
        }
        return out;
    }

    /**
     * XORs each of the first 32 bytes with the low eight bits of a keystream built from seedLocal
     * and seed. The input bytes never feed the state, so a second call with the same seedLocal on
     * the same instance restores those bytes. A null input gives an empty array.
     */
    public byte[] xorBytes(byte[] input, int seedLocal) {
        int a = seedLocal ^ seed;
        int a2 = Integer.reverseBytes(a);
        int b = 968986382;
        int a3 = a2 ^ 0x39c18f0e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int x = (a3 ^ ((a | seed) ^ a & 0x112)) - (b + seed - (a - seed)) ^ b - a - b * a;
            int j = 2;
            // Two rounds, each feeding x back into b.
            while (j-- > 0) {
                x += Integer.highestOneBit(x) ^ x;
                b += (b ^ x);
            }
            a3 = (b + b) * 129 - x * a;
            int k = 3;
            // Three rounds; each compares a doubled with a3 to pick which of a3 or b is adjusted.
            while (k-- > 0) {
                if ((a + a) != a3) a3 -= (seed | b) ^ b & 0x28e;
                else b ^= (a ^ a);
            }
            // The cast to byte keeps only the low eight bits of the XOR.
            out[i] = (byte) (v ^ (Integer.rotateLeft(b, 1) - a3 ^ a));
        }
        return out;
    }

    /**
     * Folds x, y and seed into h, then runs four rounds that subtract from q, picking the amount
     * by whether p - h is below 12.
     */
    public int mixInts(int x, int y) {
        int h = (x ^ y ^ seed);
        int r = Integer.reverse(h) ^ 0x39c18bbc;
        int p = 968985532 - ((h | h) ^ h & 0x26 ^ 968985532 * r);
        int q = (p | r) ^ p & 0xa9;
        q += r ^ Integer.reverseBytes(seed);
        int k = 4;
        do {
            // The do-while runs with k equal to 4, 3, 2 and 1; only the second alternative reads
            // k.
            q -= (p - h < 12) ? (seed + q) * 849 + (p >> (p & 31)) : (h + k) * 409;
        } while (--k > 0);
        int s = p - ((Integer.reverse(h) ^ h) - ((h | q) ^ h & 0x2f2));
        s += ((h | s) ^ h & 0x69 ^ (h + h));
        s = Integer.rotateLeft(s, 3);
        // Parsed as h ^ (s - q).
        return h ^ s - q;
    }

    /**
     * Builds two positive longs, each from the low byte of a keyed value plus |x| or |y| plus 1,
     * so both are at least 1. It then returns their greatest common divisor XORed with a keyed
     * word. Taking abs in long means Integer.MIN_VALUE gives 2147483648 without overflowing.
     */
    public long gcdMix(int x, int y) {
        int h = (x ^ y ^ seed);
        int r = (0x39c18eb3 ^ Integer.reverseBytes(h));
        int d = Integer.rotateLeft(h, h & 31) & 3;
        if (d == 2) Integer.bitCount(seed);
        int rot = Integer.rotateLeft(h, r & 31);
        // Parsed as h ^ ((h << (r & 31)) - seed * rot).
        int mixed = h ^ (h << (r & 31)) - seed * rot;
        long p = (mixed & 0xFF) + Math.abs((long) x) + 1;
        long qq = (rot & 0xFF) + Math.abs((long) y) + 1;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t = p;
            p = qq;
            // t holds the gcd once the divisor reaches zero. For example, p = 13 and qq = 5 pass
            // through (5, 3), (3, 2), (2, 1) and (1, 0), so t = 1. The int XOR term is
            // sign-extended to long, so a negative keyed word flips the high 32 bits.
            if (p == 0) return t ^ (mixed ^ Integer.rotateLeft(rot, 26) ^ r);
            // Both values are positive, so the remainder is strictly smaller than p and the loop
            // always ends.
            qq = t % p;
        }
    }

    /**
     * Starts from HashMixer12.mixInt(x), using a new instance on each call. Its result m supplies
     * both the seed-XORed state h and the rotation count m & 31.
     */
    public int digestValue(int x) {
        HashMixer12 mixer = new HashMixer12();
        int m = mixer.mixInt(x);
        int h = seed ^ m;
        int r = Integer.reverse(h) ^ 0x39c18e41;
        int op = m & 31;
        r ^= (Integer.reverse(h) ^ h) ^ Integer.rotateRight(r, op);
        int p = h + (968986177 - r) - (m + r);
        int k = 3;
        int otherA = 968986177;
        // Three rounds; each adds to otherA or mixes p, depending on whether p ^ r is at least 4
        // (signed).
        while (k-- > 0) {
            if ((p ^ r) >= 4) otherA += r >>> (seed & 31);
            else p += (p | r) ^ p & 0x106 ^ (Integer.highestOneBit(p) ^ otherA);
        }
        int qAcc;
        // Picks between the two qAcc formulas by whether multiplying r by otherA leaves r
        // unchanged under int wraparound.
        if (r * otherA != r) qAcc = otherA - seed * otherA;
        else qAcc = otherA ^ (Integer.lowestOneBit(seed) ^ r) - (r + r);
        int s = r + Integer.rotateRight(p, op);
        return Integer.rotateLeft(qAcc, 3) ^ p ^ s;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after a character whenever bit 1
     * of the keyed value is zero. The pieces joined in order give the reversed prefix; for
     * example, "abc" joins back to "cba".
     */
    public String[] splitReversed(String input) {
        int a = seed;
        int a2 = Integer.reverseBytes(a);
        int b = 968985685;
        int a3 = a2 ^ 0x39c18c55;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The index runs n-1 down to 0 within the capped length, so characters beyond the 64th
            // are never read.
            char c = input.charAt(n - 1 - i);
            int e = a + (Integer.lowestOneBit(seed) ^ a);
            int shift = a3 & 31;
            int u = b + (Integer.rotateRight(a3, shift) + (a3 + b) * 157);
            int t;
            if (Integer.rotateLeft(u, u & 31) >= u) {
                t = a3 - Integer.rotateRight(u, shift);
            } else {
                t = e >> (seed & 31) ^ (e ^ e);
            }
            a3 = t - ((Integer.highestOneBit(e) ^ t) - (u >>> (e & 31)));
            b = u + ((a3 | c) ^ a3 & 0x3df);
            for (int k = 0; k < 2; k++) {
            }
            a = Integer.rotateRight(a3, a3 & 31) + Integer.rotateLeft(a3, c & 31);
            buf.append(c);
            boolean cut = ((Integer.rotateLeft(b, 12) + a3 ^ a) & 2) == 0;
            if (cut) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Reads the first 64 characters from last to first. The per-call seedLocal is XORed into a,
     * while the field seed also enters each step through k.
     */
    public int hashText(String s, int seedLocal) {
        int a = seedLocal ^ seed;
        int a2 = Integer.reverse(a);
        int b = 968985611;
        int a3 = a2 ^ 0x39c18c0b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int k = seed;
            int e = b - ((a3 + k) * 129 ^ (a + a) * 907);
            // The character is multiplied by a and then XORed in, so every bit of it reaches e.
            e = e ^ ((c * a) + (a >> (e & 31)));
            a += ((e + a) * 779) ^ ((k | e) ^ e & 0x1fe);
            b = e + (a3 + a3) * 789;
            int j = 3;
            // Three rounds that subtract a keyed mix of seed and b from a.
            while (j-- > 0) {
                a -= (k | b) ^ b & 0x61;
            }
        }
        // Parsed as (rotateLeft(b, 28) + a3) ^ a.
        return Integer.rotateLeft(b, 28) + a3 ^ a;
    }

    /**
     * Like scrambleText, it emits one character from 32 to 95 per input character, up to 64, but
     * uses its own state update and rotates b by 9.
     */
    public String scrambleString(String input) {
        int a = seed;
        int a2 = Integer.reverseBytes(a);
        int b = 968985964;
        int a3 = a2 ^ 0x39c18d6c;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            a = ((Integer.highestOneBit(a) ^ b) - (Integer.bitCount(a) ^ b));
            int k = 4;
            // Four rounds; afterwards k is -1, because the last test sees k = 0 and then
            // decrements it.
            while (k-- > 0) {
                if (a3 * seed >= k) a3 = (a3 | a) ^ a & 0x339 ^ a3 >> (c & 31);
                else b += b >>> (a3 & 31);
            }
            int e = a3 - ((b ^ a) + (a + c) * 925);
            e = e - (e - c ^ a * e);
            // Starting from k = -1, the test passes for -1, 0, 1 and 2, so this loop also runs
            // four times.
            while (k++ < 3) {
                int t = (Integer.highestOneBit(seed) ^ e);
                // The first formula applies only when e equals highestOneBit(seed) ^ e, that is,
                // when that bit term is zero; otherwise d mixes seed and b.
                int d = (t == e) ? (a + b) * 143 + (a + b) * 935 : (a + seed) - (Integer.reverseBytes(seed) ^ b);
                a = (a - d);
            }
            a3 = e ^ ((e << (a & 31)) - seed * b);
            int m = Integer.rotateLeft(b, 9) - a3 ^ a;
            out.append((char) (32 + (m & 63)));
        }
        return out.toString();
    }

    /**
     * Like gcdMix, it derives two longs that are each at least 1 and runs Euclid's algorithm on
     * them, then XORs the gcd with (rotateLeft(t, 24) - u) ^ p, an int widened with sign
     * extension.
     */
    public long gcdWide(int x, int y) {
        int h = (x ^ y ^ seed);
        int r = Integer.reverse(h) ^ 0x39c18dbf;
        int p = h ^ ((0x39c18dbf | h) ^ 0x18e);
        int q = (r - p * 968986047) - (Integer.bitCount(p) ^ p);
        int s = 968986047 + (0x39c18c1f ^ 968986047 * x);
        int u = q ^ (q ^ p);
        u -= (s ^ u);
        int k = 3;
        // The do-while runs with k equal to 3, 2 and 1; the test compares s shifted by k with u.
        do {
            if (s << (k & 31) < u) u += (p >> (x & 31)) - ((u | p) ^ u & 0x4b);
            else p += p ^ k;
        } while (--k > 0);
        int t = s + p;
        t = p * p + t;
        // The low byte of p plus |x| + 1, computed in long, so the result is at least 1 even for
        // Integer.MIN_VALUE.
        long a = (p & 0xFF) + Math.abs((long) x) + 1;
        long b = (t & 0xFF) + Math.abs((long) y) + 1;
        // Euclid's algorithm on the two derived values
        while (true) {
            long tmp = a;
            a = b;
            if (a == 0) return tmp ^ (Integer.rotateLeft(t, 24) - u ^ p);
            b = tmp % a;
        }
    }

    /**
     * Files each v ^ a3 under a slot from 0 to 7. It walks the input forward, and the
     * LinkedHashMap lists slots in the order they were first used, not in sorted order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int a = seed;
        int a2 = Integer.reverseBytes(a);
        int b = 968986085;
        int a3 = a2 ^ 0x39c18de5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int qq = 2;
            // Two rounds; in each, either a is reduced by itself shifted left by v & 31 or a3 is
            // adjusted.
            while (qq-- > 0) {
                if ((b ^ b) <= a) a -= a << (v & 31);
                else a3 -= (a - a);
            }
            int u = a3 - (Integer.rotateRight(a3, a3 & 31) ^ (a3 + a3) * 293);
            b ^= (a + u) * 487 + (b - v);
            a3 = u - (((b | a) ^ b & 0x2a5) + (a ^ a));
            a = b - a3 + (a3 - a3) ^ a3 - v + (b + v) * 503;
            // Clearing the sign bit keeps bucket non-negative, so % 8 gives a slot from 0 to 7.
            int bucket = ((Integer.rotateLeft(b, 7) ^ a) ^ a3) & 0x7fffffff;
            int modb = bucket % 8;
            List<Integer> list = out.get(modb);
            if (list == null) {
                list = new ArrayList<>();
                out.put(modb, list);
            }
            list.add(v ^ a3);
        }
        return out;
    }

    /**
     * Steps the state once for each of the first 32 positions and packs b rotated by 14, plus a3,
     * XORed with a.
     */
    public long foldWide(long[] values) {
        int a = seed;
        int a2 = Integer.reverse(a);
        int b = 968986063;
        int a3 = a2 ^ 0x39c18dcf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = Integer.rotateRight(a3, a3 & 31) - Integer.rotateRight(a3, a & 31);
            int u = t + (t + b);
            int w = b + (a3 ^ b);
            b = w + (((w | u) ^ w & 0x2d1) + (Integer.bitCount(a3) ^ w));
            int otherw = 3;
            // Runs with otherw equal to 2, 1 and 0 inside the body; otherw is both the comparison
            // bound and a rotation count.
            while (otherw-- > 0) {
                if (u - b > otherw) b -= (a3 + b) * 89;
                else a3 += (a3 >>> (a3 & 31)) + Integer.rotateRight(a3, otherw & 31);
            }
            a = (b + a3);
        }
        return ((long) (Integer.rotateLeft(b, 14) + a3 ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Spreads the first 64 characters over nine bins, adding 1 to 4 per character, so the bin
     * total lies between n and 4n. Null or empty input gives nine zeros.
     */
    public int[] histogram(String input) {
        int a = seed;
        int a2 = Integer.bitCount(a);
        int b = 968986042;
        int a3 = a2 ^ 0x39c18dba;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int e = b * c + (a - b);
            // The op comes from a3 rotated by seed & 31, so it is fixed before this step's
            // character is mixed in. Case 0 keeps e unchanged.
            int op = Integer.rotateLeft(a3, seed & 31) & 3;
            switch (op) {
                case 0:
                    break;
                case 1:
                    e = (e + c) * 461;
                    break;
                case 2:
                    e = a >> (e & 31) ^ Integer.rotateRight(a3, a & 31);
                    break;
                default:
                    e ^= (a ^ c) - (seed ^ e);
                    break;
            }
            a3 = Integer.lowestOneBit(e) ^ e;
            b = (a3 + e) * 725 + ((a3 | a) ^ a3 & 0x24c) ^ e;
            int h = Integer.rotateLeft(b, 25) - a3 ^ a;
            // Clearing the sign bit keeps the index from 0 to 8, and (a3 & 3) + 1 is the weight
            // added, from 1 to 4.
            bins[((h & 0x7fffffff) % 9)] += (a3 & 3) + 1;
        }
        return bins;
    }

    /**
     * Walks the first n inputs from last to first and files each v ^ a3 under a slot from 0 to 7.
     * The TreeMap returns the slots in ascending order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int a = seed;
        int a2 = Integer.bitCount(a);
        int b = 968985570;
        int a3 = a2 ^ 0x39c18be2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            b -= a3 ^ a3 ^ a * a3;
            int k = 4;
            // Four rounds that update a and a3 from b, which stays fixed during these rounds.
            while (k-- > 0) {
                a -= seed ^ b;
                a3 ^= Integer.rotateLeft(b, a3 & 31);
            }
            int u = a3 + ((a ^ seed) + (Integer.reverse(seed) ^ a));
            a3 = u + (Integer.rotateRight(a, seed & 31) ^ b << (seed & 31));
            a -= a + a3;
            // Masking before % 8 keeps the bucket in 0..7 even when the keyed word is negative.
            int bucket = ((Integer.rotateLeft(b, 12) - a3 ^ a) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ a3);
        }
        return out;
    }
}
