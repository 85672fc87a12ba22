/*
 * Reduces strings, int, long, byte and double arrays, int grids, counts and string maps to int and
 * long digests, bucket counts, chunk splits, printable codes, scaled values and rekeyed maps. Each
 * method runs every input element through a few int registers that it rotates, shifts, multiplies
 * and xors with the public seed. Every method starts its registers afresh from seed and its
 * arguments, and none writes seed, so calls share no state but seed and may come in any order;
 * mixViaHelper also calls HashMixer4.mixSingle. Inputs are capped before mixing (strings at 64
 * chars, arrays at 32 elements, grids at 16 by 16, counts at 64 rounds), and null inputs count as
 * empty.
 */
package app.hash14;

import app.hash105.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {

    /**
     * Read by every method at call time, so reassigning it changes every later result; int
     * arithmetic on it and on all registers wraps silently on overflow.
     */
    public int seed = 192727;
    public final long offset;

    public HashMixer3() {
        offset = 211779392L;
    }

    /**
     * Folds at most the first 16 rows and 16 columns into three int registers and packs them into
     * one long. A null grid, an empty grid and a grid of null rows all give the value built from
     * the start registers alone.
     */
    public long digestGrid(int[][] grid) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xC9F8149;
        int c = 211779913;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row is skipped without touching the registers, so it has the same effect as
            // an empty row.
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int cidx = 0; cidx < cols; cidx++) {
                int value = grid[r][cidx];
                // The low five bits of the cell choose the shift, e.g. value 37 gives 5 and value
                // -1 gives 31; Java masks int shift distances to five bits anyway.
                int shift = value & 31;
                b += a << shift;
                int step = c - (a + a) * 49;
                a -= (b >> (b & 31)) + seed * step;
                for (int k = 0; k < 2; k++) {
                    int t = b ^ step;
                    b = t + (Integer.rotateLeft(a, step & 31) + (t ^ Integer.bitCount(a)));
                }
                int prod = b * value;
                c = prod ^ (b + a ^ prod * seed);
                // Parsed as (a - c) & 3 because & binds looser than -, so a negative difference
                // still gives 0..3, e.g. -5 & 3 is 3, which goes to default.
                switch (a - c & 3) {
                    case 0:
                        a = b >> shift;
                        break;
                    case 1:
                        b ^= value ^ a;
                        break;
                    case 2:
                        c -= (a >>> (b & 31)) + (value + a);
                        break;
                    default:
                        b -= Integer.rotateLeft(c, seed & 31) - (c >>> (c & 31));
                        break;
                }
            }
        }

        // The high half is rotateLeft(c, 17) ^ a ^ b shifted up; the low half masks c to unsigned
        // so that a negative c cannot sign-extend over the high half.
        long hi = (long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32;
        long lo = c & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Spreads up to 64 chars over 10 buckets. Each char adds a weight of 1 to 4 to one bucket, so
     * the array total lies between len and 4 * len, and a null or empty string gives ten zeros.
     */
    public int[] bucketCounts(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F811C;
        int c = 211779868;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[10];

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            // >>> binds tighter than ^, so this subtracts b ^ a ^ (a >>> (b & 31)).
            b -= b ^ a ^ a >>> (b & 31);
            int t = a - ((a | a) ^ a & 0x3A7);
            c -= (t >> (seed & 31)) + (c - c);
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 2; k++) {
                t += b - b;
            }
            a = Integer.rotateRight(t, b & 31) ^ (ch + t) * 773;
            // Clearing the sign bit keeps the remainder in 0..9: a mix of -7 masks to 2147483641,
            // which lands in bucket 1. The weight (b & 3) + 1 is 1..4.
            out[((Integer.rotateLeft(c, 15) ^ a ^ b) & 0x7FFFFFFF) % 10] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes up to 64 chars with other xored into the start state; null counts as the empty
     * string, which returns a value made from the start registers alone.
     */
    public int foldString(String s, int other) {
        int a = other ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F825B;
        int r = 211780187;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int x = b - a;
            int y = a + a;
            // The branch depends only on a, through y = a + a, and not on the character.
            switch (y * 855 & 3) {
                case 0:
                    // & binds tighter than ^, so the first term is (x | a) ^ (x & 0x3C5).
                    a = ((x | a) ^ x & 0x3C5) - Integer.rotateLeft(a, seed & 31);
                    break;
                case 1:
                    r += seed ^ x;
                    break;
                case 2:
                    r += y * 809 - (r << (ch & 31));
                    break;
                default:
                    r -= x - seed ^ (x + ch) * 131;
                    break;
            }
            // This runs after every branch and folds in a shift by the char's low five bits, so r
            // depends on both the chosen branch and the character.
            r ^= (x + ((Integer.bitCount(r) ^ x) + (a << (r & 31))) + a) * 903 ^ a >>> (ch & 31);
            b = Integer.rotateRight(a, a & 31) - (a - ch);
        }

        return Integer.rotateLeft(r, 5) ^ a ^ b;
    }

    /**
     * Mixes up to 64 chars with other into r, a and b. a is rebuilt from b on every char, so only
     * b and r carry state from one char to the next.
     */
    public int mixWithSeed(String s, int other) {
        int a = other ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F8234;
        int r = 211780148;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int p = ch & 31;
            Integer.rotateLeft(r, p);
            r ^= Integer.rotateRight(r, b & 31);
            a = (b + b) * 331;
            // True when highestOneBit(r) ^ b equals r; then b and r change, otherwise only a
            // changes for this char.
            if ((Integer.highestOneBit(r) ^ b) == r) {
                b -= Integer.rotateLeft(b, r & 31) - ((ch | r) ^ r & 0x87);
                r += Integer.rotateLeft(a, p);
            } else {
                a += Integer.highestOneBit(a) ^ b ^ (Integer.bitCount(seed) ^ b);
            }
        }

        return Integer.rotateLeft(r, 6) - b ^ a;
    }

    /**
     * Scrambles one int with seed without loops. The first switch is chosen from seed alone, so
     * for a fixed seed every value takes the same branch.
     */
    public int scrambleInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0xC9F805C;
        int c = 211779676;

        switch ((211779676 + seed) * 693 & 3) {
            case 0:
                c = 0xC9F805C ^ Integer.rotateLeft(a, seed & 31);
                break;
            case 1:
                a ^= b - a + (Integer.reverseBytes(211779676) ^ a);
                break;
            case 2:
                b -= seed + a ^ 211779676 * a;
                break;
            default:
                b ^= (Integer.highestOneBit(value) ^ a) + 211779676 * b;
                break;
        }

        int d = a - ((value | c) ^ c & 0x8D ^ (Integer.reverse(a) ^ a));
        int e = (b + seed) * 421;

        // Signed shift and signed comparison: a negative d stays negative after shifting.
        if (d >> (e & 31) < b) {
            e += b >>> (seed & 31);
            d += b + seed + (b + b);
        } else {
            b += d ^ seed;
        }

        int t = e - (((seed | d) ^ d & 0x305) + (d + d));
        // Parsed as (rotateLeft(...) + b) ^ d, since + binds tighter than ^.
        return Integer.rotateLeft(Integer.rotateRight(t, t & 31) ^ t, 22) + b ^ d;
    }

    /**
     * Same bucketing scheme as bucketCounts but with 15 buckets and different mixing: each of up
     * to 64 chars adds 1..4 to one bucket.
     */
    public int[] charHistogram15(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xC9F7FFA;
        int c = 211779578;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[15];

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int t = a - (Integer.rotateRight(a, seed & 31) - seed * b);

            // (highestOneBit(b) ^ c) & 3 is 0..3 and picks which register this char rewrites
            // before the common steps below.
            switch ((Integer.highestOneBit(b) ^ c) & 3) {
                case 0:
                    c -= (t | t) ^ t & 0x3AC ^ ((c | c) ^ c & 0x3A2);
                    break;
                case 1:
                    t ^= b >>> (c & 31);
                    break;
                case 2:
                    t = (c + b) * 601;
                    break;
                case 3:
                    b = Integer.rotateLeft(t, c & 31) - (t >> (ch & 31));
                    break;
                default:
                    c = (c | b) ^ b & 0x297;
                    break;
            }

            c -= t * b + Integer.rotateRight(t, b & 31);
            a = t ^ ((b | ch) ^ b & 0x28B) + (b - seed);
            b -= Integer.bitCount(ch) ^ a;
            // Masking the sign bit keeps the index in 0..14; the weight is (b & 3) + 1.
            out[((Integer.rotateLeft(c, 19) ^ a ^ b) & 0x7FFFFFFF) % 15] += (b & 3) + 1;
        }

        return out;
    }

    /**
     * Combines two ints into one. right enters only through a = right ^ left ^ seed, while left
     * also sets the rotation in d and the bit count in f, so swapping the arguments changes the
     * computation.
     */
    public int combinePair(int left, int right) {
        int a = right ^ left ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F824E;
        int c = 0xC9F824E ^ Integer.bitCount(seed);
        int shift = left & 31;
        int d = c - Integer.rotateLeft(b, shift);
        int bits = b & 31;
        int e = d + (Integer.rotateLeft(d, bits) - Integer.rotateLeft(b, bits));
        int f = Integer.bitCount(left) ^ e;
        int g = a ^ f * b + (f ^ f);

        // Parsed as ((f | g) ^ (f & 0x240)) == g; only one branch changes its register, g in the
        // first and b in the second.
        if (((f | g) ^ f & 0x240) == g) {
            int t = g ^ Integer.rotateRight(f, shift);
            g = t + ((t ^ t) - (f >> (seed & 31)));
        } else {
            b += f * g;
        }

        return Integer.rotateLeft(f, 15) + b ^ g;
    }

    /**
     * Cuts up to 64 chars into consecutive pieces at boundaries chosen by the mixing state.
     * Joining the pieces gives back the first 64 chars, and no piece is empty.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xC9F82AF;
        int c = 211780271;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);

            b -= Integer.bitCount(b) ^ c;
            a ^= (c + ch) * 899;
            int k = 3;
            int prod;
            // The do-while runs exactly three times (k goes 3, 2, 1); b and ch do not change
            // inside, so prod is the same each pass while a is updated three times.
            do {
                prod = b * ch;
                a -= Integer.rotateRight(prod, prod & 31) - (a ^ b);
            } while (--k > 0);
            // prod from the last pass sets c for the switch below.
            c = prod + (prod - seed);

            switch (3 & ((b | c) ^ b & 0x330)) {
                case 0:
                    b ^= c - seed;
                    break;
                case 1:
                    b += (a ^ c) + ((seed | b) ^ b & 0xE4);
                    break;
                case 2:
                    b = b + c - Integer.rotateRight(b, b & 31);
                    break;
                default:
                    c -= Integer.reverseBytes(seed) ^ b;
                    break;
            }

            cur.append(ch);
            // A cut follows the current char when bits 1 and 2 of the mix are both zero, e.g. a
            // mix ending in binary 1001 gives 1001 & 0110 = 0 and cuts here.
            if (((Integer.rotateLeft(c, 9) + b ^ a) & 6) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Whatever follows the last cut becomes the final piece; the length check keeps empty
        // pieces out, so an empty input gives an empty array.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Returns one long per element for at most 32 elements. Each holds an accumulator that starts
     * at 0 and has each element's packed mix subtracted from it in turn.
     */
    public long[] runningTotals(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xC9F805E;
        int c = 211779678;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a - (a - a);
            int sel = (t ^ v) & 3;
            // sel = (t ^ v) & 3 picks u: 0 gives seed ^ b, 1 gives the form with c, and 2 or 3
            // give the form built from t and b.
            int u = sel != 0 ? sel != 1 ? t + (b - b) : t - (t - c) : seed ^ b;
            int w = seed * c + ((u | c) ^ c & 0x64);
            b = w * v + (Integer.reverseBytes(c) ^ w);
            a = w ^ (w >>> (v & 31) ^ (Integer.highestOneBit(c) ^ c));
            // Runs for k = 3, 2, 1; each pass either overwrites a or rewrites c, so c may change
            // up to three times per element.
            for (int k = 3; k > 0; k--) {
                if ((Integer.bitCount(seed) ^ c) == k) {
                    a = b ^ c;
                } else {
                    c = c * b - Integer.rotateLeft(b, seed & 31);
                }
            }

            // Shift binds tighter than &, and & tighter than ^, so this subtracts (X << 32) ^ (c &
            // 0xFFFFFFFF); the long subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            // out[i] holds the total after elements 0..i, so out[0] is the negated packed value of
            // the first element.
            out[i] = acc;
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32; a null input gives an empty array. The mask
     * enters only through a = mask ^ seed.
     */
    public byte[] xorBytes(byte[] input, int mask) {
        int a = mask ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F807E;
        int c = 211779710;
        byte[] src = input == null ? new byte[0] : input;
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The input byte is sign-extended to int before the xor, so byte -1 acts as int -1.
            int x = b - (c - c + (src[i] ^ a));
            c += a * seed + (c ^ a);

            // (c - seed) & 3 is 0..3 and picks the change to x or c for this byte.
            switch (c - seed & 3) {
                case 0:
                    x -= c;
                    break;
                case 1:
                    c += (x << (x & 31)) - (c ^ a);
                    break;
                case 2:
                    c += x ^ x;
                    break;
                case 3:
                    c += Integer.rotateRight(c, x & 31);
                    break;
                default:
                    a -= (seed ^ x) - a * x;
                    break;
            }

            a -= x - x;
            b = c ^ c;
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                c ^= c ^ b;
            }
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(c, 3) + b ^ a);
        }

        return out;
    }

    /**
     * Returns count longs, with count clamped to 0..64: a negative count gives an empty list and
     * 100 gives 64. count also enters the start state through a.
     */
    public List<Long> expandLongs(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0xC9F7FB9;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, count));

        for (int i = 0; i < rounds; i++) {
            int t = b - (b >> 25 ^ (a + b) * 363);
            // The shift (rounds - 1 - i) & 31 counts down and is 0 on the last round; with 64
            // rounds the first shift is 63 & 31 = 31.
            int u = t + (t << (rounds - 1 - i & 31)) - (seed + 211779513) * 583;
            b = u - (u + a);
            // The high half mixes a fixed rotation of the constant with a and b; the low half is
            // the same constant, masked to unsigned, in every element.
            out.add((long) (Integer.rotateLeft(211779513, 19) ^ a ^ b) << 32 ^ 211779513 & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Reads the first 64 chars from last to first, so each piece holds its chars in reverse order;
     * reversing the joined pieces gives back those chars.
     */
    public String[] splitReversed(String s) {
        int b = Integer.bitCount(seed) ^ 0xC9F80F8;
        int c = 211779832;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t = b * c ^ (b ^ c);
            b -= b + seed ^ (c ^ seed);

            switch (t * c & 3) {
                case 0:
                    t += (Integer.reverseBytes(c) ^ b) + (t - seed);
                    break;
                case 1:
                    t = (t | b) ^ b & 0x3CB;
                    break;
                case 2:
                    t += (seed + c) * 797;
                    break;
                default:
                    b += Integer.bitCount(b) ^ t ^ Integer.rotateLeft(c, ch & 31);
                    break;
            }

            c -= b * b - ((c | t) ^ c & 0x271);

            cur.append(ch);
            // A cut follows when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(c, 28) ^ t ^ b) & 7) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * count enters only through bitCount(count ^ seed), so any two counts whose xor with seed has
     * the same number of set bits start in the same state. One byte comes out per input byte, up
     * to 32.
     */
    public byte[] mixBytes(byte[] input, int count) {
        int b = Integer.bitCount(count ^ seed) ^ 0xC9F7FCA;
        int c = 211779530;
        byte[] src = input == null ? new byte[0] : input;
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = src[i];
            int t = (c + c) * 675;
            for (int k = 0; k < 3; k++) {
                // Three passes; the first branch runs only when c - t equals b exactly, the second
                // rewrites c.
                if (c - t == b) {
                    t ^= Integer.lowestOneBit(c) ^ t;
                } else {
                    c -= (Integer.reverseBytes(b) ^ c) + (Integer.bitCount(b) ^ b);
                }
            }
            int u = c ^ b - seed;
            c = u + ((seed | u) ^ u & 0x357);
            // k runs 2, 1, 0; the comparison seed * t <= k is signed, so a negative product always
            // takes the first branch.
            for (int k = 2; k >= 0; k--) {
                if (seed * t <= k) {
                    c += (c | b) ^ c & 0xBF ^ b + v;
                } else {
                    t -= t * k;
                }
            }
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 27) + b ^ t);
        }

        return out;
    }

    /**
     * Finishes a single int. Nothing in the do-while body changes e, d or shift, so f ends as e +
     * d + rotateRight(e, shift).
     */
    public int finalizeInt(int value) {
        int a = value ^ seed;
        int b = Integer.reverse(a) ^ 0xC9F827A;
        int c = b ^ b * a - ((a | 0xC9F827A) ^ 0x270);
        int d = 211780218 - (Integer.bitCount(c) ^ c);
        int shift = d & 31;
        // Signed shift, so the sign of c fills the vacated high bits.
        int e = c >> shift;

        int k = 2;
        int f;
        do {
            f = e + d + Integer.rotateRight(e, shift);
        } while (--k > 0);

        // Parsed as f ^ (rotateLeft(d, 20) + e).
        return f ^ Integer.rotateLeft(d, 20) + e;
    }

    /**
     * Mixes the result of HashMixer4.mixSingle, from a new helper on each call, with seed; only
     * that result, not input itself, reaches the code below.
     */
    public int mixViaHelper(int input) {
        HashMixer4 helper = new HashMixer4();
        int raw = helper.mixSingle(input);

        int b = Integer.bitCount(seed ^ raw) ^ 0xC9F7FB4;
        int c = (b ^ b) + (b >> (seed & 31));
        int d = 211779508 * c + (b >> 20);
        int shift = c & 31;
        int e = d - (Integer.rotateRight(b, shift) ^ d * raw);
        int f;

        // Signed comparison: for non-negative c it holds; for negative c it holds only when shift
        // is 0, since c >>> shift is then non-negative and greater than c.
        if (c >>> shift <= c) {
            f = c + ((c + raw) * 769 ^ e + raw);
            e -= b >> (raw & 31);
        } else {
            f = c ^ c - e;
        }

        return Integer.rotateLeft(e, 29) + (b - (b ^ seed ^ e << (f & 31)) + (seed * e + (raw ^ e))) ^ f;
    }

    /**
     * Grid digest with the same caps and null handling as digestGrid but different mixing, so the
     * two give different longs for the same grid.
     */
    public long digestGridAlt(int[][] grid) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xC9F82DF;
        int c = 211780319;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int cidx = 0; cidx < cols; cidx++) {
                int value = grid[r][cidx];
                // t depends only on c, since a cancels out of a - (c + a).
                int t = a - (c + a);
                for (int k = 0; k < 2; k++) {
                    c = (c ^ t * seed + (c + b) * 79) - (b + t + (t - seed));
                }
                int u = c ^ t ^ ((t | c) ^ c & 0x167);
                int shift = value & 31;
                c -= ((c | u) ^ c & 0xCF) + (b << shift);
                b ^= c - value ^ seed * b;
                Integer.rotateLeft(b, shift);
                for (int k = 0; k < 3; k++) {
                    b -= b + u;
                }
                a = u + (u - value);
            }
        }

        // Packs (rotateLeft(c, 29) + b) ^ a into the high half and c, as unsigned, into the low
        // half.
        long hi = (long) (Integer.rotateLeft(c, 29) + b ^ a) << 32;
        long lo = c & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Folds up to the first 64 chars, last to first, with salt xored into the start state; null is
     * treated as empty.
     */
    public int foldReverse(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0xC9F8061;
        int c = 211779681;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t = c + (b + a + a * c);
            // highestOneBit keeps only the top set bit of the char, e.g. 'A' (65) gives 64.
            a ^= (Integer.highestOneBit(ch) ^ a) + (t - t);

            // Parsed as (ch + b) & 3, so both the char and b pick the branch.
            switch (ch + b & 3) {
                case 0:
                    b ^= a << (b & 31);
                    break;
                case 1:
                    b -= seed * a;
                    break;
                case 2:
                    // Unsigned shift of t by its own low five bits, which brings zeros into the
                    // high bits.
                    t >>>= t & 31;
                    break;
                case 3:
                    b ^= Integer.rotateRight(b, seed & 31);
                    break;
                default:
                    t -= seed * a;
                    break;
            }

            c = t - (t * a + t * t);
        }

        return Integer.rotateLeft(c, 12) ^ a ^ b;
    }

    /**
     * Scrambles one int with seed using two loop passes and then a fixed chain of steps.
     */
    public int scrambleIntAlt(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0xC9F816D;
        int c = 211779949;

        for (int i = 2; i > 0; i--) {
            if ((seed + a) * 125 <= a) {
                a -= Integer.bitCount(value) ^ c;
            } else {
                // reverse(i) moves i's bits to the top, e.g. reverse(1) is Integer.MIN_VALUE and
                // reverse(2) is 0x40000000.
                c = (Integer.reverse(i) ^ a) + (a - a);
            }
        }

        int d = (c + b) * 881;
        int e = b + d + Integer.rotateLeft(c, value & 31);
        // Parsed as rotateLeft(...) ^ d ^ b; the inner rotation uses b's own low five bits.
        return Integer.rotateLeft(Integer.rotateRight(b, b & 31) ^ e, 5) ^ d ^ b;
    }

    /**
     * Spreads one int using two loop passes in which c and d feed each other.
     */
    public int spreadInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0xC9F8041;
        int t = a ^ (b ^ a);
        int c = t + (((b | value) ^ b & 0x33) - (b + t) * 779);
        int d = 211779649 + (b - value);

        for (int i = 0; i < 2; i++) {
            c -= d * b + seed * d;
            // Parsed as (d | b) ^ (b & 0x23), since & binds tighter than ^.
            d = (d | b) ^ b & 0x23;
        }

        return Integer.rotateLeft(d, 26) - b ^ c;
    }

    /**
     * Returns count longs, clamped to 0..64, each from a round of conditional updates to a and b.
     */
    public List<Long> expandLongsAlt(int count) {
        int a = seed ^ count;
        int b = 0xC9F824F ^ Integer.reverseBytes(a);
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, count));

        for (int i = 0; i < rounds; i++) {
            // back counts down from rounds - 1 to 0 and feeds both t and the final shift of b.
            int back = rounds - 1 - i;
            int t = b - back - (a + a);
            for (int k = 0; k < 2; k++) {
                if (b + a == t) {
                    a ^= t - back - (Integer.lowestOneBit(t) ^ a);
                } else {
                    a += ((b | seed) ^ b & 0x35D) - (Integer.reverseBytes(seed) ^ b);
                }
            }
            for (int k = 0; k < 4; k++) {
                // Signed comparison after a subtraction that can wrap, so a large positive t can
                // still fail it.
                if (t - seed > 28) {
                    a += (seed | a) ^ a & 0xBF;
                } else {
                    b -= (seed + b) * 505;
                }
            }
            a = a - ((t >> (b & 31)) + t * t) + (b - seed);
            int v = t ^ a * t + (b << (back & 31));
            // The high half packs (rotateLeft(v, 25) + b) ^ a, the low half v as unsigned.
            out.add((long) (Integer.rotateLeft(v, 25) + b ^ a) << 32 ^ v & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Scans at most the first 32 values and returns the index of the last one whose running mix
     * equals key, or -1 if none does or values is null; matches at 2 and 5 return 5.
     */
    public int indexOfMatch(int[] values, int key) {
        int a = seed ^ key;
        int b = Integer.reverse(a) ^ 0xC9F7FD6;
        int c = 211779542;
        int found = -1;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                c = (a | a) ^ a & 0x25D;
            }
            Integer.lowestOneBit(b);
            a = (c + v) * 549;

            // & binds looser than *, so this is 3 & ((c + a) * 663), which is 0..3.
            switch (3 & (c + a) * 663) {
                case 0:
                    c ^= b ^ b;
                    break;
                case 1:
                    a ^= a ^ b;
                    break;
                case 2:
                    a += v * c - (a >>> (seed & 31));
                    break;
                default:
                    b += b + c - (b + a) * 175;
                    break;
            }

            b += a ^ c;
            // Matching goes on after a hit, which is why a later match replaces an earlier one.
            if ((Integer.rotateLeft(c, 25) + b ^ a) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Folds up to 64 chars but reads only each char's low five bits, so chars equal in those bits,
     * such as 'A' (65) and 'a' (97), both 1, give the same result.
     */
    public int foldWithTable(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F8057;
        int c = 211779671;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);

        for (int i = 0; i < len; i++) {
            int idx = safe.charAt(i) & 31;

            int[] table = new int[] { c >>> idx, a - a, b - c };
            for (int t = 0; t < table.length; t++) {
                int entry = table[t];
            }

            // Adds c * c to c, i.e. c * (c + 1), wrapping on overflow.
            c += c * c;
            b = Integer.rotateLeft(b, seed & 31) ^ b;
            a = Integer.rotateRight(b, idx);
            // Parsed as ((c | a) ^ (c & 0x154)) == 0.
            if (((c | a) ^ c & 0x154) == 0) {
                b -= (b + b) * 793 ^ c - b;
            } else {
                a ^= b >> (a & 31);
            }
        }

        return Integer.rotateLeft(c, 6) ^ a ^ b;
    }

    /**
     * Emits one char per position, for up to 64 positions. Each output is (mix & 63) + 32, so it
     * lies between ' ' (32) and '_' (95).
     */
    public String encodeChars(String s) {
        int b = Integer.reverseBytes(seed) ^ 0xC9F81AE;
        int c = 211780014;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            safe.charAt(len - 1 - i);
            int t = b + seed * b;
            int shift = c & 31;
            int u = c >>> shift ^ (Integer.reverseBytes(t) ^ c);
            b = t ^ Integer.rotateLeft(u, u & 31) + (Integer.lowestOneBit(c) ^ u);
            // True only when c is 31, since clearing c's lowest set bit must leave 30.
            if ((Integer.lowestOneBit(c) ^ c) == 30) {
                u = Integer.rotateRight(b, shift);
            } else {
                c ^= c - seed;
            }
            for (int k = 0; k < 3; k++) {
                u ^= c - u;
                // highestOneBit(k) for k = 0, 1, 2 is 0, 1, 2.
                c -= (c + k) * 137 ^ (Integer.highestOneBit(k) ^ b);
            }
            int v = u + ((Integer.lowestOneBit(b) ^ u) + (b - c));
            // Masking to 63 and adding 32 keeps the char in 32..95.
            char mapped = (char) (((Integer.rotateLeft(c, 7) + b ^ v) & 63) + 32);
            out.append(mapped);
        }

        return out.toString();
    }

    /**
     * Puts each of up to 32 values, taken last to first, into one of 12 buckets. The TreeMap keeps
     * bucket keys in ascending order, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xC9F8204;
        int c = 211780100;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            Integer.rotateLeft(a, b & 31);
            Integer.reverseBytes(a);
            for (int k = 0; k < 4; k++) {
                // Four rounds that each xor b with an unsigned self-shift plus seed * b.
                b ^= (b >>> (b & 31)) + seed * b;
            }
            c += (b ^ c) + (a + a) * 315;
            int rot = Integer.rotateRight(b, v & 31);
            b = b + seed ^ rot;
            a = a - ((c + v) * 31 - (a ^ v)) - c * c;

            // Masking the sign bit keeps the key in 0..11.
            int h = ((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x7FFFFFFF) % 12;
            // The list stores v ^ b, using b after this element's update, rather than v itself;
            // computeIfAbsent creates a list on a bucket's first use.
            out.computeIfAbsent(h, k -> new ArrayList<>()).add(v ^ b);
        }

        return out;
    }

    /**
     * Splits up to 64 chars in order; a cut follows a char when bit 2 of the mix is zero.
     */
    public String[] splitByMask(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xC9F8126;
        int c = 211779878;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int t = c - (b - seed);

            // The loop runs once; the signed test (a ^ b) > 24 chooses how b is updated.
            for (int r = 1; r > 0; r--) {
                if ((a ^ b) > 24) {
                    b = Integer.rotateRight(a, a & 31);
                } else {
                    b -= t - a;
                }
            }

            // Signed shift of a by the char's low five bits.
            a ^= a >> (ch & 31);
            c = t ^ (Integer.rotateRight(t, seed & 31) ^ ((a | t) ^ a & 0x2DA));

            cur.append(ch);
            if (((Integer.rotateLeft(c, 25) ^ a ^ b) & 4) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Like the array splitters but returns a List and reads the first 64 chars last to first, so
     * each piece is reversed.
     */
    public List<String> splitList(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F7F60;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t = b - (2023777280 - (b - a));
            int u = t - a + Integer.rotateRight(t, seed & 31);
            for (int k = 0; k < 4; k++) {
                // While a is non-zero it is rewritten; once it is zero, each remaining pass adds
                // the constant to u (subtracting its negation).
                if (a != 0) {
                    a -= (Integer.lowestOneBit(a) ^ u) + (a ^ 0xC9F7F60);
                } else {
                    u -= -1848650432;
                }
            }
            // The char is widened before reverseBytes, so its bits land in the top byte or two,
            // e.g. 'A' becomes 0x41000000.
            b = ((211779424 + u) * 619 ^ (Integer.reverseBytes(ch) ^ 0xC9F7F60) ^ u) - 2023777280 ^ 0xC9F7F60;

            cur.append(ch);
            // A cut follows when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(211779424, 30) + b ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed; value sets the start state and, through its low five bits, the
     * rotation in d.
     */
    public int mixSingle(int value) {
        int a = seed ^ value;
        int rev = Integer.reverseBytes(a);
        // >>> binds tighter than ^, so the last term is a >>> (a & 31).
        int b = rev ^ (rev ^ 0xC9F8033) ^ a >>> (a & 31);
        int c = 211779635 + (b ^ a);
        Integer.reverse(a);
        Integer.highestOneBit(c);
        Integer.lowestOneBit(b);

        for (int i = 0; i < 4; i++) {
            b ^= Integer.rotateRight(c, seed & 31);
        }

        int d = b + (Integer.rotateRight(b, value & 31) - (c ^ b));
        // Parsed as rotateLeft(c, 3) ^ a ^ d.
        return Integer.rotateLeft(c, 3) ^ a ^ d;
    }

    /**
     * Emits one char in 32..95 per position, for up to 64 positions.
     */
    public String encodeString(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F8062;
        int c = 211779682;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            safe.charAt(i);
            b -= Integer.lowestOneBit(c) ^ c;
            int t = a ^ (b >> (a & 31)) + (b + a);
            int u = c ^ (c * c ^ Integer.rotateRight(b, t & 31));
            int shift = b & 31;
            c = u + Integer.rotateRight(u, shift);

            for (int k = 3; k >= 0; k--) {
                // Signed comparison, so any negative rotation of b passes and sets c to t * t.
                if (Integer.rotateLeft(b, k & 31) <= 21) {
                    c = t * t;
                } else {
                    t = Integer.highestOneBit(t) ^ c;
                }
            }

            a = t + ((c + seed) * 419 ^ b * b);

            // The low two bits of c rotated by seed pick which register this position rewrites.
            switch (Integer.rotateRight(c, seed & 31) & 3) {
                case 0:
                    b = a + c + (a - seed);
                    break;
                case 1:
                    c -= a >>> shift ^ (Integer.highestOneBit(seed) ^ b);
                    break;
                case 2:
                    c = a - c;
                    break;
                default:
                    b += b - seed - (a >> shift);
                    break;
            }

            // Masking to 63 and adding 32 keeps the code point between 32 and 95.
            int out0 = ((Integer.rotateLeft(c, 1) + b ^ a) & 63) + 32;
            out.append((char) out0);
        }

        return out.toString();
    }

    /**
     * Reads up to 64 chars last to first and emits one char in 32..95 per char.
     */
    public String encodeSymbols(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xC9F800E;
        int c = 211779598;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t = b - ((seed | c) ^ c & 0x65);
            b = t ^ (t ^ t);
            Integer.bitCount(ch);
            Integer.rotateRight(a, a & 31);
            a = c * c;
            int u = a * c;

            // The low two bits of u = a * c pick how b, c or a is changed for this char.
            switch (u & 3) {
                case 0:
                    b += Integer.rotateLeft(b, ch & 31);
                    break;
                case 1:
                    u = a ^ a ^ c + b;
                    c ^= u;
                    break;
                case 2:
                    a = (c >> (a & 31)) + (a + b);
                    break;
                default:
                    c ^= u;
                    break;
            }

            // The char multiplies c here, so each character feeds the following positions.
            c += ch * c;

            char c1 = (char) (((Integer.rotateLeft(c, 30) ^ a ^ b) & 63) + 32);
            out.append(c1);
        }

        return out.toString();
    }

    /**
     * Mixes one int with seed through one conditional step and a final combine.
     */
    public int mixTail(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0xC9F8063;
        int c = 211779683;
        // Parsed as a ^ (a >> 3), a signed shift.
        int d = a ^ a >> 3;

        for (int i = 1; i > 0; i--) {
            // (b + b) * 103 can wrap, so the signed test may go either way for large b.
            if ((b + b) * 103 >= 3) {
                c += Integer.rotateRight(b, b & 31) - (d + b);
            } else {
                b += d + d;
            }
        }

        int e = b ^ Integer.bitCount(b) ^ d * value;
        int f = d - (seed ^ c);
        // Parsed as ((lowestOneBit(value) ^ f) - (f - f)) ^ (rotateLeft(c, 23) + e).
        return (Integer.lowestOneBit(value) ^ f) - (f - f) ^ Integer.rotateLeft(c, 23) + e;
    }

    /**
     * Scales each of up to 32 doubles by a multiplier in 1..128 divided by |b| + 1. Both factors
     * are positive, so signs are kept, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xC9F7F5C;
        int c = 211779420;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, e.g. 1.0
            // (0x3FF0000000000000) gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            b -= a - c;
            int t = a - (Integer.lowestOneBit(c) ^ a ^ (Integer.bitCount(c) ^ a));
            a = seed * b - (t + t);

            // Signed comparison of a shifted a against the low bits of the input.
            if (a << (c & 31) < bits) {
                c -= Integer.rotateRight(c, a & 31);
                b -= ((b | c) ^ b & 0x28D) + (Integer.reverseBytes(seed) ^ b);
            } else {
                a = (c | c) ^ c & 0x304 ^ b - bits;
            }

            // (lowestOneBit(b) ^ a) & 3 is 0..3 and picks the register update.
            int variant = (Integer.lowestOneBit(b) ^ a) & 3;
            switch (variant) {
                case 0:
                    b -= b - seed + Integer.rotateRight(c, seed & 31);
                    break;
                case 1:
                    c ^= (seed + b) ^ Integer.rotateRight(a, a & 31);
                    break;
                case 2:
                    c ^= (b | c) ^ (b & 0x3B9);
                    break;
                case 3:
                    c += Integer.rotateRight(c, a & 31) - (c - c);
                    break;
                default:
                    c = a ^ a;
                    break;
            }

            c ^= Integer.rotateLeft(a, c & 31);
            // Worked example: value 3.0, a mask result of 1 (multiplier 2) and b = 3 give 3.0 * 2
            // / 4 = 1.5; the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(c, 5) + b ^ a) & 127) + 1.0D) / (Math.abs((double) b) + 1.0D);
        }

        return out;
    }

    /**
     * Counts up to 64 chars into 10 buckets with weights 1..4, as bucketCounts does but with
     * different mixing.
     */
    public int[] countCharBuckets(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xC9F82C4;
        int c = 211780292;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[10];

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            a -= Integer.rotateLeft(a, ch & 31) ^ ((a | c) ^ a & 0x1C6);
            int t = b - (a + c - ((b | c) ^ b & 0x66));
            c += a * ch + (c - ch);
            // Signed test: c + c can wrap, so a large positive c may take the first branch.
            if (c + c <= ch) {
                b = t - (c ^ a) ^ (ch ^ a) - a * c;
            } else {
                b = t + (a * c - ((c | c) ^ c & 0x19A));
            }
            // Masking the sign bit keeps the index in 0..9.
            out[((Integer.rotateLeft(c, 10) - b ^ a) & 0x7FFFFFFF) % 10] += (b & 3) + 1;
        }

        return out;
    }

    /**
     * Returns one long per element, at most 32, holding the running sum of each element's packed
     * mix; the long sum wraps on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xC9F7F83;
        int c = 211779459;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // (b - a) & 3 picks the update; the case-2 step changes no register.
            switch (b - a & 3) {
                case 0:
                    b = (b + b) * 795 + ((c | a) ^ a & 0x3F);
                    break;
                case 1:
                    a ^= (a | a) ^ a & 0x2F8;
                    break;
                case 2:
                    Integer.highestOneBit(v);
                    break;
                default:
                    a -= (c + c) * 89 ^ (Integer.reverse(c) ^ a);
                    break;
            }

            int t = (seed ^ a) - ((a | a) ^ a & 0x176);
            a ^= a + t;
            c = t - (Integer.rotateLeft(a, v & 31) - (a + a) * 683);

            for (int k = 0; k < 3; k++) {
                c = (c + v) * 597 - (Integer.bitCount(seed) ^ a);
                b ^= c * a - (a + b);
            }

            // Packs (rotateLeft(c, 10) - b) ^ a high and c as unsigned low, then adds to the
            // running sum.
            acc += (long) (Integer.rotateLeft(c, 10) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Splits up to 64 chars taken last to first, so each piece is reversed; a cut follows when
     * bits 0 and 2 of the mix are zero.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int c = 211780143;

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t = (c >>> (seed & 31)) - (a - ch);
            c -= Integer.rotateRight(t, a & 31) ^ (a ^ a);
            Integer.rotateRight(c, ch & 31);
            for (int k = 0; k < 4; k++) {
                c = c + a - (Integer.reverseBytes(seed) ^ a);
            }
            int rot = Integer.rotateLeft(c, t & 31);
            // Runs for k = 2 and 1, updating c then a, with reverse(k) putting k's bits at the
            // top.
            for (int k = 2; k > 0; k--) {
                c = c - ch + (a << (c & 31));
                a -= rot * a + (Integer.reverse(k) ^ c);
            }
            int u = a ^ (Integer.reverseBytes(ch) ^ a) + (a >>> (rot & 31));
            a = (c ^ u) - (u - rot);

            cur.append(ch);
            if (((Integer.rotateLeft(c, 3) - rot ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a long digest; a null or empty array gives the value of the start
     * registers.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xC9F8142;
        int c = 211779906;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the high half onto the low half, as Long.hashCode does, e.g. 1L << 32 gives 1.
            int mix = (int) (v ^ v >>> 32);

            for (int j = 0; j < 2; j++) {
                a += Integer.highestOneBit(seed) ^ a;
            }

            b = (Integer.reverse(a) ^ a) - ((seed | a) ^ a & 0x3DF);
            c += c ^ c ^ c + a;

            // (b + mix) & 3 picks the update: 0 and 1 have cases, 2 and 3 go to default.
            switch (b + mix & 3) {
                case 0:
                    c ^= (a + a) * 741;
                    break;
                case 1:
                    int twice = b + b;
                    // Equivalent to adding 180 * twice, i.e. 360 * b, with wrapping.
                    b -= twice * 367 - twice * 547;
                    break;
                default:
                    b ^= b - c;
                    break;
            }

            a += (Integer.reverse(mix) ^ a) + (b - c);
        }

        long hi = (long) (Integer.rotateLeft(c, 22) ^ a ^ b) << 32;
        long lo = c & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Returns the index of the last of up to 32 values whose running mix equals key, or -1.
     */
    public int indexOfMatchAlt(int[] values, int key) {
        int a = seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0xC9F81F2;
        int c = 211780082;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            a ^= (a + b) * 223;
            int[] parts = new int[]{
                    Integer.reverse(v) ^ c,
                    b * a,
                    Integer.rotateRight(b, b & 31),
                    seed * c
            };

            // Adds the top bit of each of the four parts, xored with c, into b.
            for (int p = 0; p < parts.length; p++) {
                b += Integer.highestOneBit(parts[p]) ^ c;
            }

            int t = (seed + c) * 31;
            b ^= Integer.lowestOneBit(v) ^ c ^ t;
            c ^= (seed ^ c) - (Integer.lowestOneBit(c) ^ a);

            // Matching continues after a hit, so a later match wins.
            if ((Integer.rotateLeft(c, 5) - b ^ a) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Copies every entry into a LinkedHashMap in the input's iteration order, with key prefix +
     * key + a hex mix and the value as String.valueOf. Null in gives an empty map, a null prefix
     * counts as empty and a null key or value becomes "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xC9F8208;
        int c = 211780104;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int ks = kh & 31;

            Integer.rotateLeft(c, ks);
            Integer.rotateLeft(a, c & 31);
            Integer.rotateLeft(a, seed & 31);
            for (int j = 0; j < 4; j++) {
                b ^= (seed | b) ^ b & 0x1EA ^ (Integer.highestOneBit(a) ^ b);
            }
            // The rotation uses the key's hash, so each key shifts b by its own amount.
            b = Integer.rotateLeft(b, ks) - Integer.rotateRight(c, seed & 31);
            int t = a - (c - seed ^ b >> (seed & 31));
            c -= t - kh ^ ((b | kh) ^ b & 0x342);

            // >>> binds tighter than &, so this is (t >>> (t & 31)) & 3.
            switch (t >>> (t & 31) & 3) {
                case 0:
                    b += (t ^ seed) - (Integer.bitCount(t) ^ c);
                    break;
                case 1:
                    b -= ((c | seed) ^ c & 0x15E) + Integer.rotateRight(c, ks);
                    break;
                case 2:
                    t ^= (kh | c) ^ c & 0x217 ^ ((b | b) ^ b & 0x6F);
                    break;
                case 3:
                    c -= ((t | b) ^ t & 0x31C) - (kh + t);
                    break;
                default:
                    t += (c + t) * 319 ^ (Integer.highestOneBit(c) ^ c);
                    break;
            }

            a = t + (t << (c & 31));
            // The hex suffix comes from registers that carry over from earlier entries, so the
            // same key can get a different suffix in a different position.
            String token = head + k + Integer.toHexString(Integer.rotateLeft(c, 15) + b ^ a);
            // If two entries make the same token, the later value replaces the earlier one but
            // keeps the first one's position in iteration order.
            out.put(token, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Grid digest with the same caps and null handling as digestGrid; only a and b carry state
     * between cells.
     */
    public long digestGridMix(int[][] grid) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xC9F8291;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int cidx = 0; cidx < cols; cidx++) {
                int value = grid[r][cidx];
                // Parsed as b - (((K | value) ^ 0x201) ^ ((b | value) ^ (b & 0x2FC))).
                int t = b - ((0xC9F8291 | value) ^ 0x201 ^ ((b | value) ^ b & 0x2FC));
                int x = a + (211780241 + value + Integer.rotateRight(211780241, t & 31));
                int q = t ^ x - 211780241 - (x + t) * 753;
                b = q ^ (Integer.highestOneBit(value) ^ x) - Integer.rotateRight(q, x & 31);
                a = x - (x + 211780241 - ((0xC9F8291 | x) ^ 0x90));

                // (211780241 * a) & 3 picks the update from a alone.
                switch (211780241 * a & 3) {
                    case 0:
                        b ^= 0x193F0522;
                        break;
                    case 1:
                        b += Integer.rotateRight(a, a & 31);
                        break;
                    case 2:
                        a ^= Integer.rotateLeft(a, value & 31);
                        break;
                    case 3:
                        a ^= Integer.reverseBytes(seed) ^ a;
                        break;
                    default:
                        b = b ^ value ^ Integer.rotateLeft(b, a & 31);
                        break;
                }
            }
        }

        // The low half is the same constant on every call; only the high half depends on a and b.
        long hi = (long) (Integer.rotateLeft(211780241, 20) - b ^ a) << 32;
        long lo = 211780241 & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Returns count longs, clamped to 0..64, from a round that updates a, b and c.
     */
    public List<Long> expandLongsTwo(int count) {
        int a = seed ^ count;
        int b = Integer.bitCount(a) ^ 0xC9F8244;
        int c = 211780164;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, count));

        for (int i = 0; i < rounds; i++) {
            b += b * b;

            // The loop runs once with k = 0, so shift is 0 and the rotation and unsigned shift
            // leave t and c unchanged.
            for (int k = 0; k < 1; k++) {
                int t = b ^ (Integer.lowestOneBit(c) ^ a);
                int shift = k & 31;
                b = t + (Integer.rotateLeft(t, shift) - (c >>> shift));
            }

            int u = a + (Integer.rotateLeft(a, b & 31) + (c + b)) + (c >>> (i & 31));
            c ^= Integer.reverse(i) ^ u;
            a = u - (Integer.highestOneBit(b) ^ b);

            for (int k = 2; k > 0; k--) {
                // Signed test; a + seed can wrap, so a large a may still count as below 13.
                if (a + seed < 13) {
                    c += a - c;
                } else {
                    b -= Integer.rotateRight(c, seed & 31);
                }
            }

            out.add((long) (Integer.rotateLeft(c, 3) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32; mask enters only through a = mask ^ seed.
     */
    public byte[] xorBytesAlt(byte[] input, int mask) {
        int a = mask ^ seed;
        int b = 0xC9F8124 ^ Integer.reverseBytes(a);
        byte[] src = input == null ? new byte[0] : input;
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = src[i];
            // The byte is sign-extended, then reversed, so byte 1 gives 0x01000000 and byte -1
            // gives -1.
            int v = Integer.reverseBytes(value) ^ b;
            int shift = b & 31;
            int x = v + (a << shift);

            for (int k = 0; k < 1; k++) {
                a -= Integer.rotateLeft(a, a & 31) ^ (x ^ a);
                x += (x ^ a) + Integer.rotateRight(b, shift);
            }

            a = a - (b - value) + (Integer.reverse(b) ^ x);
            b += seed * x;
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(x, 29) + b ^ a);
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int, in order, with state carried between elements.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xC9F8162;
        int c = 211779938;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = b & 31;
            int t;
            // True only when shift is 0 or c is 0 or -1, since any other shift changes a different
            // c.
            if (c >> shift == c) {
                t = c - (Integer.reverseBytes(b) ^ c);
            } else {
                t = (seed ^ a) - (c + a) * 113;
            }

            c = t ^ Integer.rotateRight(b, t & 31) - ((t | b) ^ t & 0x17F);
            a = a + ((seed ^ c) - (a ^ a)) - (b << shift);
            b += Integer.reverse(c) ^ c;

            out[i] = Integer.rotateLeft(c, 17) - b ^ a;
        }

        return out;
    }

    /**
     * Splits up to 64 chars in order; a cut follows when bit 1 of the mix is zero.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F806E;
        int c = 211779694;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);

            // Parsed as (((c | a) ^ (c & 0x3CC)) & 3): 0 and 1 have cases, 2 and 3 go to default.
            switch (((c | a) ^ c & 0x3CC) & 3) {
                case 0:
                    b = b * b ^ Integer.rotateRight(b, seed & 31) ^ b;
                    break;
                case 1:
                    b ^= ch;
                    break;
                default:
                    c = b ^ ch ^ a + a;
                    break;
            }

            int t = (c | c) ^ c & 0x2F7;
            c -= (t | c) ^ t & 0xD4;
            int u = t + (b + ch);
            a = u + ((seed ^ c) + b * u);

            cur.append(ch);
            if (((Integer.rotateLeft(c, 21) ^ a ^ b) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns one long per element, at most 32, each the xor of all packed mixes so far, so xoring
     * out[i - 1] with out[i] recovers element i's packed value.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xC9F82BE;
        int c = 211780286;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b - (seed + c + (b + a));
            Integer.rotateLeft(t, a & 31);
            for (int k = 0; k < 2; k++) {
                a += c ^ a;
            }
            int u = Integer.bitCount(t) ^ t;
            int w = t | a;
            c ^= u - (t & 0x1F6 ^ w);
            a = a - t ^ (t & 0x1E7 ^ w);
            b = t + ((a + v) * 573 - (v ^ t));
            // Packs rotateLeft(c, 16) ^ a ^ b high and c as unsigned low before xoring into acc.
            acc ^= (long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Rekeys like rekeyMap with different mixing: same null handling, order and overwrite
     * behaviour for equal tokens.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F8177;
        int c = 211779959;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = c - ((Integer.reverseBytes(kh) ^ c) + (a ^ kh));
            int u = b - (a << (b & 31) ^ (Integer.bitCount(a) ^ b));
            a ^= u >>> (kh & 31) ^ a + u;
            int rot = Integer.rotateRight(a, t & 31);
            // Integer.reverse(1) is Integer.MIN_VALUE, so this term flips the top bit.
            b = u + u + ((kh | t) ^ t & 0xCF) - (t ^ Integer.reverse(1) ^ rot);
            int z = b - b;
            c = z + (a * a ^ a >> (z & 31));

            for (int i = 0; i < 4; i++) {
                // Four signed tests; each pass moves a toward seed or xors it with seed ^ c.
                if (((a | c) ^ a & 0x1A1) >= c) {
                    a -= a - seed;
                } else {
                    a ^= seed ^ c;
                }
            }

            String tokenKey = head + k + Integer.toHexString(Integer.rotateLeft(c, 10) - b ^ a);
            out.put(tokenKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns the index of the last of up to 32 values whose running mix equals key, or -1.
     */
    public int indexOfMatchTwo(int[] values, int key) {
        int a = seed ^ key;
        int b = Integer.reverse(a) ^ 0xC9F8272;
        int c = 211780210;
        int found = -1;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 2; k > 0; k--) {
                b += (Integer.highestOneBit(v) ^ b) - (c << (a & 31));
                a += (seed | a) ^ a & 0x81;
            }

            int t = seed * b;
            int shift = t & 31;
            // Parsed as b ^= (c + c) ^ (b >>> shift).
            b ^= c + c ^ b >>> shift;
            a = t + (Integer.rotateLeft(b, shift) ^ t >>> shift);
            c ^= ((b | a) ^ b & 0x198) - (a - seed);

            if ((Integer.rotateLeft(c, 4) ^ a ^ b) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Spreads up to 64 positions over 7 buckets with weights 1..4, so the total lies between len
     * and 4 * len.
     */
    public int[] charHistogram7(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F8160;
        int c = 211779936;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[7];

        for (int i = 0; i < len; i++) {
            safe.charAt(len - 1 - i);
            int t = c ^ b * a;
            int shift = a & 31;
            c = t ^ (a >> shift ^ (t + t) * 521);
            b = (Integer.lowestOneBit(seed) ^ c) - Integer.rotateRight(c, b & 31);

            switch (Integer.rotateRight(a, shift) & 3) {
                case 0:
                    b = (Integer.reverseBytes(a) ^ c) + (c + a) * 771;
                    break;
                case 1:
                    c ^= c - seed;
                    break;
                case 2:
                    b -= Integer.rotateRight(c, shift);
                    break;
                default:
                    c ^= c * b - seed * a;
                    break;
            }

            for (int k = 0; k < 1; k++) {
                // True when adding b wraps past c: for negative b unless the sum underflows, for
                // positive b only on overflow.
                if (c + b < c) {
                    c += b * c - (c - b);
                } else {
                    b += (a | k) ^ a & 0x3B5;
                }
            }

            // Masking the sign bit keeps the index in 0..6.
            out[((Integer.rotateLeft(c, 7) - b ^ a) & 0x7FFFFFFF) % 7] += (b & 3) + 1;
        }

        return out;
    }

    /**
     * Splits up to 64 chars taken last to first, so pieces are reversed; a cut follows when bits 1
     * and 2 of the mix are zero.
     */
    public String[] splitSegments(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F82F2;
        int c = 211780338;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            c ^= a >>> (c & 31);
            int t = b + (a - seed);

            for (int k = 2; k > 0; k--) {
                // Both passes compute c from a alone, so c ends as that value whatever it was
                // before.
                c = (a + a) * 703 - ((a | a) ^ a & 0xC6);
            }

            int u = t - (t + ch ^ c * a);
            a = (a ^ ch) - (a + a) * 281;
            b = u ^ Integer.rotateLeft(a, a & 31);

            cur.append(ch);
            if (((Integer.rotateLeft(c, 30) + b ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Scales up to 32 doubles by a multiplier in 1..128 over |b| + 1, so signs, zeros and NaN
     * carry through as in scaleDoubles.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F8231;
        int c = 211780145;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = c - (Integer.reverseBytes(a) ^ a);
            c = t + (Integer.reverseBytes(bits) ^ a ^ (b + t) * 671);
            b -= (b ^ seed) + (a - seed);
            a += seed + c;

            // True only when rotating a by its own low five bits gives exactly 13.
            if (Integer.rotateLeft(a, a & 31) == 13) {
                b ^= c * c;
            } else {
                c -= seed + c - Integer.rotateRight(c, b & 31);
            }

            out[i] = values[i] * (((Integer.rotateLeft(c, 20) - b ^ a) & 127) + 1.0D) / (Math.abs((double) b) + 1.0D);
        }

        return out;
    }

    /**
     * Grid digest with the same caps and null handling as digestGrid, and a separate mixing
     * scheme.
     */
    public long digestGridTwo(int[][] grid) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xC9F7FEB;
        int c = 211779563;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int cidx = 0; cidx < cols; cidx++) {
                int value = grid[r][cidx];

                for (int k = 2; k > 0; k--) {
                    // Both passes set c from value and b; a is xored twice with the same shifted
                    // c.
                    c = Integer.lowestOneBit(value) ^ b;
                    a ^= c << (seed & 31);
                }

                b ^= b * a + (a >>> (value & 31));
                int t = c ^ c * b;
                Integer.rotateRight(b, a & 31);
                for (int k = 0; k < 3; k++) {
                    // Three signed shifts by the same amount b & 31, so t keeps its sign.
                    t >>= b & 31;
                }
                c = a * value - (t ^ Integer.bitCount(b)) - ((value + b) * 765 - (Integer.reverseBytes(seed) ^ b));
            }
        }

        // Packs (rotateLeft(c, 5) - b) ^ a high and c as unsigned low.
        long high = (long) (Integer.rotateLeft(c, 5) - b ^ a) << 32;
        long low = c & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Returns count longs, clamped to 0..64, each packing mixed registers high and c as unsigned
     * low.
     */
    public List<Long> expandLongsThree(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0xC9F8022;
        int c = 211779618;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, count));

        for (int i = 0; i < rounds; i++) {
            c ^= c - seed + Integer.rotateRight(b, b & 31);
            int t = a - (((a | a) ^ a & 0x8C) + seed * b);
            // Parsed as (t * b) ^ (t >> (t & 31)).
            int pivot = t * b ^ t >> (t & 31);

            for (int k = 1; k > 0; k--) {
                b -= Integer.reverse(c) ^ c;
                c += pivot - b - (Integer.lowestOneBit(c) ^ c);
            }

            a = pivot + (c >>> (b & 31));
            out.add((long) (Integer.rotateLeft(c, 29) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Combines two ints; left also sets the rotation of d and appears again in the final sum, so
     * the arguments are not interchangeable.
     */
    public int combinePairAlt(int left, int right) {
        int a = right ^ left ^ seed;
        int b = Integer.reverse(a) ^ 0xC9F8204;
        int c = 211780100 - (a * 211780100 + (a >> (a & 31)));

        for (int i = 1; i > 0; i--) {
            c = b + b;
            a ^= c ^ c;
        }

        int rot = Integer.rotateRight(a, a & 31);
        int shift = left & 31;
        int d = b + (rot - (a >>> shift));
        int e = a ^ (Integer.reverse(d) ^ d) + (Integer.highestOneBit(seed) ^ c);

        int f;
        // The low two bits of d rotated by left's low five bits pick how f is formed; default
        // covers 3.
        switch (Integer.rotateRight(d, shift) & 3) {
            case 0:
                f = e + (seed ^ e);
                break;
            case 1:
                f = e - (Integer.lowestOneBit(seed) ^ d);
                break;
            case 2:
                f = e ^ d + d - Integer.rotateRight(e, d & 31);
                break;
            default:
                f = seed + d;
                break;
        }
        f ^= (seed | c) ^ c & 0x326;

        // Parsed as (rotateLeft(c + (f - left), 20) - d) ^ f.
        return Integer.rotateLeft(c + (f - left), 20) - d ^ f;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix of 0..1f; a
     * null entry counts as empty with hash 0, and the LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xC9F8021;
        int c = 211779617;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int h = values[i] == null ? 0 : values[i].hashCode();
            c -= b * seed;
            b += Integer.bitCount(seed) ^ a;

            for (int k = 3; k > 0; k--) {
                b -= (c | a) ^ c & 0xA2;
                c -= (a << (seed & 31)) - Integer.rotateLeft(b, c & 31);
            }

            a -= a ^ a;

            for (int k = 1; k >= 0; k--) {
                if (seed + a != k) {
                    b = Integer.highestOneBit(h) ^ c;
                } else {
                    c -= c - c + (a - a);
                }
            }

            int h2 = (Integer.rotateLeft(c, 9) ^ a ^ b) & 0x1F;
            // The suffix has one or two hex digits, so different strings can make the same key,
            // e.g. "a1" with suffix f and "a" with suffix 1f, and their counts then merge.
            String safeTrim = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(h2);

            // Missing keys start at 0, so the first sighting stores 1.
            int prev = out.containsKey(safeTrim) ? out.get(safeTrim) : 0;
            out.put(safeTrim, prev + 1);
        }

        return out;
    }

    /**
     * Scales up to 32 doubles by a multiplier in 1..128 over |b| + 1, with the same sign, zero and
     * NaN behaviour as scaleDoubles.
     */
    public double[] scaleDoublesTwo(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xC9F82DB;
        int c = 211780315;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = c + (c ^ a ^ c >>> (b & 31));
            int u = (seed + a) * 419;
            b = (b ^ Integer.highestOneBit(a) ^ u) - ((a << (bits & 31)) - t * bits);
            a += (b ^ a) + ((seed | a) ^ a & 0x3D3);
            c = t ^ (Integer.reverse(bits) ^ t) + (seed ^ b);

            // k runs 2, 1, 0, so the rotation of a by k ranges over 2, 1 and 0 bits.
            for (int k = 2; k >= 0; k--) {
                b += (c | a) ^ c & 0x10C;
                a -= Integer.rotateRight(a, k & 31) ^ Integer.rotateLeft(b, a & 31);
            }

            out[i] = values[i] * (((Integer.rotateLeft(c, 7) + b ^ a) & 127) + 1.0D) / (Math.abs((double) b) + 1.0D);
        }

        return out;
    }

    /**
     * Folds up to 32 longs into a long digest; each value enters as its high half xored onto its
     * low half.
     */
    public long digestLongsAlt(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xC9F8214;
        int c = 211780116;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int mix = (int) (v ^ v >>> 32);

            int t = c + ((b >>> (seed & 31)) - b * b);
            c = t + ((a + seed) * 295 + (t ^ mix));
            b -= a - seed - (c + c) * 825;
            a += (Integer.bitCount(mix) ^ c) - (mix ^ a);

            // Four passes, each updating a and then adding a ^ c into b.
            for (int k = 4; k > 0; k--) {
                a ^= (a | b) ^ a & 0xBD;
                b += a ^ c;
            }
        }

        // Packs (rotateLeft(c, 2) + b) ^ a high and c as unsigned low, so a negative c does not
        // sign-extend into the high half.
        long hi = (long) (Integer.rotateLeft(c, 2) + b ^ a) << 32;
        long lo = c & 0xFFFFFFFFL;
        return hi ^ lo;
    }
}
