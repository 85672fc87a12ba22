/*
 * Seed-keyed bit mixing for many input shapes: int and long arrays, int matrices, doubles, bytes,
 * strings, string arrays and maps. Each method copies the seed into local state, sometimes XORed
 * with an argument, then walks a capped prefix of its input. Per element it updates that state
 * with rotations, shifts, multiplications and branches on low bits. The running or final state
 * becomes the result: packed long hashes, per-element output arrays, chunk boundaries, hex key
 * suffixes or bucket increments. Methods write no fields, so calls are independent except through
 * seed, and scrambleInt also draws on HashMixer3.
 */
package app.hash125;

import app.hash56.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher4 {

    /**
     * Every method reads this value. It is public and mutable, so reassigning it changes all later
     * results, and several methods use its low five bits as a shift or rotate distance.
     */
    public int seed = 588042;
    public final long mask;

    public MixHasher4() {
        mask = 248132671L;
    }

    /**
     * Hashes at most 16 rows and 16 cells per row, skipping null rows; a null or empty array
     * leaves the seed-derived start state untouched. Within a row, cells are read from the last
     * kept column back to the first.
     */
    public long hashIntRows(int[][] rows) {
        int acc = seed;
        int s = Integer.reverseBytes(acc) ^ 0x0eca3623;
        int h = 248133155;
        int rMax = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rMax; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int cMax = Math.min(row.length, 16);
            for (int c = 0; c < cMax; c++) {
                // rows[r] is the same array as row; with cMax 3 the cells read are at indexes 2, 1
                // and 0.
                int v = rows[r][cMax - 1 - c];
                // The arithmetic shift keeps the sign of s, so any negative s fails the >= 4 test
                // and takes the else branch.
                if ((s >> (h & 31)) >= 4) {
                    s = s ^ (((s | seed) ^ (s & 818)) - (s >>> (acc & 31)));
                    h = h + h + (h >>> (h & 31));
                } else {
                    h = h + seed * s;
                }
                h = h ^ (acc * v);
                acc = acc + ((acc + acc) * 263 - Integer.rotateRight(s, s & 31));
                s = acc * h;
                Integer.reverseBytes(s);
                Integer.reverse(v);
                for (int t = 0; t < 3; t++) {
                    // (s | s) ^ (s & 443) is s with the bits of 443 cleared. Since s and acc do
                    // not change inside the loop, three XORs of the same value leave the effect of
                    // one.
                    h = h ^ (((s | s) ^ (s & 443)) - ((s + acc) * 855));
                }
            }
        }
        // Precedence gives (((long) rotateLeft(h,3) + s) ^ unsigned acc) << 32, XORed with
        // unsigned h. The low 32 bits are exactly h; the high 32 bits are the low word of
        // (rotateLeft(h,3) + s) ^ acc.
        return ((long) Integer.rotateLeft(h, 3) + s ^ acc & 0xFFFFFFFFL) << 32 ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Derives at most 32 ints, one per input position, from the running state and sorts those; the
     * input values themselves are not returned. Null input yields an empty array.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x0eca374c;
        int tmp = 248133452;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = tmp ^ (tmp - v - ((mix | acc) ^ (mix & 0x105)));
            t = t - (Integer.lowestOneBit(seed) ^ t);
            int shift = v & 31;
            acc = (acc - ((t + acc) * 647 + ((t | t) ^ (t & 0x3c4))) ^ seed) - Integer.rotateRight(mix, shift);
            tmp = t ^ (acc >>> shift);
            // sel is in 0..3, and both 2 and 3 take the default branch.
            int sel = ((tmp | acc) ^ (tmp & 0x10)) & 3;
            switch (sel) {
            case 0 -> acc -= (mix - tmp) ^ (acc + mix);
            case 1 -> tmp ^= (v + tmp) * 451;
            default -> mix += seed ^ mix;
            }
            out[i] = Integer.rotateLeft(tmp, 13) ^ acc ^ mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at an equal key, so the sort is stable. Ascending on {5,
            // 3, 5}: 3 shifts the first 5 right, then the last 5 stops beside it, giving {3, 5,
            // 5}.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b ^ seed, so the result depends only on a ^ b. For example,
     * mixPair(3, 5) equals mixPair(5, 3) and mixPair(6, 0).
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x0eca379d;
        int z = x + (248133533 - y);
        // w depends only on seed, so for a fixed seed both w & 31 and rotateLeft(w, 27) are the
        // same for every pair.
        int w = 0x0eca379d ^ Integer.reverse(seed);
        z = z * z - (z ^ w);
        int r;
        if (y >> (w & 31) < z) {
            int t = ((w | w) ^ (w & 0x286)) - ((seed | z) ^ (z & 0x2d3)) ^ y;
            r = t - w * t;
        } else {
            r = Integer.rotateLeft(y, w & 31);
        }
        // Parsed as z ^ (rotateLeft(w, 27) - r), because subtraction binds tighter than XOR.
        return z ^ Integer.rotateLeft(w, 27) - r;
    }

    /**
     * Reads the first 64 characters from last to first, so joining the returned pieces gives that
     * prefix reversed. For example, "abc" with no cut yields {"cba"}. Null text becomes empty and
     * returns an empty array.
     */
    public String[] chunkText(String text) {
        int acc = seed;
        Integer.reverseBytes(acc);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 248133086;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int s = (Integer.highestOneBit(seed) ^ acc) + (h + acc);
            int tmp = acc ^ Integer.rotateRight(acc, h & 31);
            int next = h ^ ((tmp | c) ^ (tmp & 0x278));
            acc = ((tmp ^ seed) | s) ^ (s & 0x2f4);
            // When this branch is taken, h and s are both rebuilt from next and acc. Otherwise h
            // becomes a logical shift of acc, and s keeps the value computed at the start of this
            // character.
            if ((acc ^ next) <= acc) {
                h = next - (s - acc + Integer.rotateRight(next, seed & 31));
                s = Integer.rotateRight(acc, c & 31) - (Integer.bitCount(seed) ^ h);
            } else {
                h = acc >>> (s & 31);
            }
            cur.append(c);
            // The cut comes after appending, so a piece closes when the low three bits are zero,
            // and no piece is ever empty.
            if (((Integer.rotateLeft(h, 27) ^ acc ^ s) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters collected after the last cut; nothing is added when the final
        // character closed a piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 32 longs, consuming them from the last kept element back to the first. Null or
     * empty input returns a value from the seed-derived start state alone.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int s = Integer.bitCount(acc) ^ 0x0eca370f;
        int h = 248133391;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds each long to an int by XORing its halves: 0x0000000100000002L gives 1 ^ 2 = 3,
            // so longs whose halves XOR alike feed the same x.
            int x = (int) (v ^ (v >>> 32));
            int k = ((acc | s) ^ (acc & 0x380)) - (s ^ Integer.bitCount(seed));
            int t;
            if (k * x >= 18) {
                h = acc + k;
                t = (acc + h) * 659 ^ (h ^ x);
            } else {
                t = h >>> (seed & 31);
            }
            int u = acc ^ t;
            int rot = Integer.rotateLeft(h, k & 31);
            acc = u ^ (rot << (u & 31)) + rot * x;
            int w = rot + rot * h;
            int shift = h & 31;
            s = w + (((acc | x) ^ (acc & 0x216)) + Integer.rotateLeft(w, shift));
            // Subtraction binds tighter than &, so the selector is (s - seed) & 3.
            switch (s - seed & 3) {
            // acc - acc is zero, and (acc | acc) ^ (acc & 0xd2) is acc with the 0xd2 bits cleared,
            // so s decreases by that masked acc.
            case 0 -> s -= acc - acc + ((acc | acc) ^ (acc & 0xd2));
            case 1 -> acc = (s + s) * 557;
            case 2 -> acc += Integer.rotateRight(h, x & 31) ^ (s ^ s);
            default -> h = seed * s + (acc >> shift);
            }
        }
        // The cast covers (rotateLeft(h, 4) + s) ^ acc, which becomes the high 32 bits. & binds
        // tighter than ^, so the low 32 bits are h.
        return (long) (Integer.rotateLeft(h, 4) + s ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Multiplies each of up to 32 inputs by a factor from 1 to 128 and divides by |s| + 1.
     * Positive inputs stay non-negative, negative ones non-positive, and zero and NaN are kept.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int s = Integer.reverseBytes(acc) ^ 0x0eca36f1;
        int h = 248133361;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern, which are mantissa bits. 1.0,
            // 2.0 and -4.0 all give 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int m = 4;
            // Runs four times with m = 4, 3, 2, 1. h and bits are fixed inside the loop, so the
            // four XORs into acc cancel. s gets h four times, which cancels, and 4 ^ 3 ^ 2 ^ 1 =
            // 4, a net flip of bit 2.
            do {
                acc ^= h - bits;
                s ^= h ^ m;
            } while (--m > 0);
            int[] t = new int[3];
            s ^= h + seed ^ (h + bits) * 375;
            h = ((s | seed) ^ (s & 0x319)) + Integer.rotateRight(acc, s & 31);
            int scale = acc - ((seed + acc) * 225 - Integer.rotateLeft(acc, bits & 31)) - (h * bits + ((s | h) ^ (s & 0x116)));
            t[0] = h - bits;
            t[1] = h - h;
            int base = scale + s;
            t[2] = base * 265;
            for (int k = 0; k < 3; k++) {
                h += seed + h ^ t[k] + scale;
            }
            acc = scale ^ (seed + s) * 787 - base;
            // The factor lies in 1..128 and the divisor is at least 1. For example, input 2.0 with
            // a masked value of 3 and s = 7 gives 2.0 * 4 / 8 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(h, 29) + s ^ acc) & 0x7F) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the inputs and a running state, then orders them with a selection
     * sort; the input values are not returned.
     */
    public int[] selectionSortCopy(int[] values, boolean descending) {
        int acc = seed;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0eca35ba;
        int mix = 248133050;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc = acc - (seed + acc2);
            for (int t = 3; t >= 0; t--) {
                if ((Integer.lowestOneBit(acc) ^ acc) < mix) acc2 = acc2 + ((mix + acc) * 485 + (acc2 - seed));
                else mix = (acc | t) ^ (acc & 0xdc);
            }
            int shift = acc2 & 31;
            int m = mix ^ (acc2 + acc) * 353 + (acc >>> shift);
            // (m * v) & 3 uses the wrapped product; 3 falls to the default.
            switch (m * v & 3) {
            case 0 -> m -= (acc2 + m) * 927 - Integer.rotateRight(m, shift);
            case 1 -> m += acc2 ^ v;
            case 2 -> acc2 = (acc >> (seed & 31)) - (v >>> (acc2 & 31));
            default -> acc2 = Integer.bitCount(acc2) ^ m;
            }
            // acc - acc is zero, so mix becomes m ^ v.
            mix = (m ^ v) + (acc - acc);
            out[i] = Integer.rotateLeft(mix, 22) ^ acc ^ acc2;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first extreme found, and the swap below leaves
                // the array unchanged when best equals i.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Unlike mixPair, a also serves alone as a multiplier and as the shift a & 31, so the result
     * is not a function of a ^ b alone.
     */
    public int combineInts(int a, int b) {
        int acc = b ^ a ^ seed;
        int s = 0x0eca3620 ^ Integer.reverseBytes(acc);
        int n = 3;
        while (--n > 0) {
        }
        int h = acc * a + (Integer.highestOneBit(acc) ^ acc);
        int shift = a & 31;
        int w = s + Integer.rotateRight(acc, shift);
        // (w | w) ^ (w & 0x75) is w with the 0x75 bits cleared, and that is XORed with w - seed.
        int q = (w | w) ^ (w & 0x75) ^ w - seed;
        // Parsed as acc ^ (rotateLeft(...) + q).
        return acc ^ Integer.rotateLeft((acc >>> shift) + ((a | h) ^ (h & 0x2dc)), 18) + q;
    }

    /**
     * Chunks the first 64 characters in reading order, so joining the pieces restores that prefix;
     * null gives an empty array. The cut test depends on the mixed state, not on spaces.
     */
    public String[] chunkWords(String text) {
        int acc = seed;
        int s = Integer.reverseBytes(acc) ^ 0x0eca35cd;
        int mix = 248133069;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int r = acc ^ Integer.rotateRight(s, c & 31);
            int t = r + (s ^ r);
            // s - s is zero, so mix is XORed with the negation of ((mix | seed) ^ (mix & 0x184)).
            mix ^= s - s - ((mix | seed) ^ (mix & 0x184));
            switch (((s | mix) ^ (s & 0x1d8)) & 3) {
            // mix ^ mix is zero, leaving t -= (seed + s) * 655.
            case 0 -> t -= mix ^ mix ^ (seed + s) * 655;
            // >>> binds tighter than ^, so this is ((s + c) * 693) ^ (mix >>> (t & 31)).
            case 1 -> s = (s + c) * 693 ^ mix >>> (t & 31);
            default -> s = t - seed;
            }
            acc = (t + mix) * 403;
            cur.append(c);
            if (((Integer.rotateLeft(mix, 9) + s ^ acc) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Starts from HashMixer3.scrambleInt on a fresh instance. That result enters through x and
     * again as base in the second loop and the final rotation.
     */
    public int scrambleInt(int value) {
        int base = new HashMixer3().scrambleInt(value);
        int x = seed ^ base;
        int s = Integer.bitCount(x) ^ 0x0eca3699;
        int h = 248133273;
        int w = x + (seed ^ s ^ ((x | seed) ^ (x & 0x355)));
        for (int t = 0; t < 3; t++) {
            if (Integer.rotateRight(s, h & 31) > t) w += w * h;
            else h += s - w;
        }
        for (int t = 1; t >= 0; t--) {
            // Two passes, t = 1 then 0. On the t = 0 pass the else branch adds only h with the
            // 0x37e bits cleared, because w * 0 is zero.
            if (Integer.rotateRight(s, w & 31) != 27) h -= s * base;
            else w += ((h | t) ^ (h & 0x37e)) + w * t;
        }
        int r = w - Integer.rotateRight(s, base & 31);
        // Parsed as (rotateLeft(h, 11) + s) ^ (r - (r + h)).
        return Integer.rotateLeft(h, 11) + s ^ r - (r + h);
    }

    /**
     * Builds two positive longs from |a| and |b|, runs Euclid on them and XORs the gcd with the
     * mixed state.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x0eca37a3;
        int z = 0x0eca37a3 ^ ((y | a) ^ (y & 0x36a));
        int w = y - (y * z);
        for (int t = 2; t >= 0; t--) {
            // Parsed as z -= (z - seed) ^ (z ^ x); the else branch runs only on a pass where w - t
            // equals x.
            if (w - t != x) z -= z - seed ^ (z ^ x);
            else z ^= seed;
        }
        int p = (Integer.highestOneBit(z) ^ z) - Integer.rotateRight(w, x - (w * x ^ (z + x) * 39) & 31);
        int q = z - (z ^ p);
        int r = q - ((q >> (seed & 31)) + (w << (seed & 31)));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. The
        // added (p & 0xFF) + 1, from 1 to 256, keeps A and B at least 1, so no division by zero
        // occurs.
        long A = Math.abs((long) a) + (p & 0xFF) + 1L;
        long B = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm
        while (B != 0) {
            // Example: A = 6, B = 10 passes through (10, 6), (6, 4), (4, 2) and (2, 0), leaving
            // the gcd 2 in A.
            long T = A % B;
            A = B;
            B = T;
        }
        // The int on the right is sign-extended, so a negative mix sets all high 32 bits of the
        // result.
        return A ^ (Integer.rotateLeft(r, 13) - w ^ p);
    }

    /**
     * Hashes up to 64 characters in order, keyed by seed ^ extra; null and empty text give the
     * same result.
     */
    public int hashStringSeeded(String text, int extra) {
        int mix = extra ^ seed;
        int s = Integer.bitCount(mix) ^ 0x0eca36dd;
        int h = 248133341;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Parsed as mix ^ (s >>> (s & 31)). s is reset to zero at the end of every character,
            // so from the second character on this is just mix.
            int w = mix ^ s >>> (s & 31);
            // The first branch runs only when the wrapped h * h equals the character code.
            if (h * h == c) {
                w = s + c - (h >> (c & 31)) - ((s | s) ^ (s & 0x351));
            } else {
                s = (w + w) * 423 - (s + s);
            }
            // (h << (w & 31)) & 3 is in 0..3. Whenever w & 31 is 2 or more, the low two bits are
            // zero and case 0 runs.
            switch (h << (w & 31) & 3) {
            case 0 -> h += s - s;
            case 1 -> h ^= s - s + ((seed | h) ^ (h & 0x192));
            case 2 -> Integer.highestOneBit(w);
            case 3 -> w += s + w ^ seed + w;
            default -> w -= w ^ h;
            }
            s = w - w;
            h ^= Integer.highestOneBit(seed) ^ s;
            mix = (Integer.highestOneBit(seed) ^ h) + ((h | h) ^ (h & 0xd0));
        }
        // Parsed as (rotateLeft(h, 31) + s) ^ mix; after any character, s is zero here.
        return Integer.rotateLeft(h, 31) + s ^ mix;
    }

    /**
     * Folds up to 16 by 16 cells in row-major order, skipping null rows. Unlike hashIntRows, rows
     * are read left to right and s is rebuilt from each cell.
     */
    public long foldMatrix(int[][] matrix) {
        int hash = seed;
        int h = Integer.reverseBytes(hash) ^ 0x0eca372d;
        int s = 248133421;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                hash += h + v;
                int tmp = (hash + h) * 793;
                h = (h ^ hash) + (hash << (tmp & 31));
                s = v + hash ^ seed * tmp ^ tmp;
                int shift = s & 31;
                Integer.rotateLeft(h, shift);
                // s and shift are fixed in the loop, so hash drops by twice rotateLeft(s, shift).
                for (int k = 0; k < 2; k++) {
                    hash -= Integer.rotateLeft(s, shift);
                }
            }
        }
        // The high 32 bits are (rotateLeft(s, 17) - h) ^ hash; the low 32 bits are s.
        return (long) (Integer.rotateLeft(s, 17) - h ^ hash) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Chunks the reversed first 64 characters and returns the ArrayList itself. The cut test reads
     * only two low bits.
     */
    public List<String> chunkList(String text) {
        int acc = seed;
        int tmp = Integer.bitCount(acc) ^ 0x0eca3690;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            tmp = tmp - (248133264 - seed) + Integer.rotateLeft(248133264, acc & 31) - (0x0eca3690 ^ c);
            // Adds 2 * acc to acc, which is acc times 3 with wrap-around.
            acc += acc + acc;
            for (int s = 1; s > 0; s--) {
                acc = acc ^ Integer.lowestOneBit(c) ^ 248133264 - tmp;
                tmp += seed * 248133264;
            }
            cur.append(c);
            // The rotated constant is fixed, so the cut depends on the low two bits of acc ^ tmp
            // and that constant.
            if (((Integer.rotateLeft(248133264, 15) ^ acc ^ tmp) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns the last position among the first 32 where the derived value equals needle, or -1.
     * The state evolves from needle, seed and the step alone, and values[i] does not enter it, so
     * values only sets how many positions are checked.
     */
    public int indexOfMixed(int[] values, int needle) {
        int tmp = Integer.reverseBytes(seed ^ needle);
        int h = 248133568;
        int s = tmp ^ 0x0eca37c0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundAt = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Cases 0 to 2 change s or h; a selector of 3 leaves both unchanged.
            switch ((Integer.reverse(h) ^ s) & 3) {
            case 0 -> s -= (seed | s) ^ (s & 0x20d);
            case 1 -> h = Integer.rotateRight(h, s & 31);
            case 2 -> h += h ^ s;
            }
            Integer.highestOneBit(seed);
            int shift = h & 31;
            for (int u = 0; u < 3; u++) {
            }
            int m = Integer.rotateLeft(h, shift);
            s += (m | h) ^ (m & 0x2a5);
            int w = m + (seed + m) * 315;
            // Parsed as (w + (reverseBytes(h) ^ w)) ^ (rotateLeft(h, 6) - s).
            if ((w + (Integer.reverseBytes(h) ^ w) ^ Integer.rotateLeft(h, 6) - s) == needle) {
                // No break, so a later match overwrites an earlier one.
                foundAt = i;
            }
        }
        return foundAt;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text, with null as "", plus a hex
     * suffix. The LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int tmp = seed;
        int s = Integer.reverseBytes(tmp) ^ 0x0eca35bf;
        int h = 248133055;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // k reaches the state only as the rotation distance k & 31 in the first branch; a null
            // element uses 0.
            int k = values[i] == null ? 0 : values[i].hashCode();
            s -= (seed + s) * 851 ^ h * tmp;
            if ((Integer.bitCount(h) ^ s) != tmp) {
                int t = (seed + s) * 485;
                s -= Integer.rotateRight(h, k & 31) ^ t;
            } else {
                tmp = tmp * s ^ ((h | tmp) ^ (h & 0x56));
            }
            int u = h - ((tmp << (h & 31)) + (seed + tmp));
            h = u + u * s;
            // & 31 limits the suffix to "0".."1f". Different texts can share a key: "a" with
            // suffix 0x11 and "a1" with suffix 0x1 both give "a11".
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) - s ^ tmp) & 31);
            // getOrDefault supplies 0 for a new key, so its first occurrence stores 1.
            m.put(key, 1 + (m.getOrDefault(key, 0)));
        }
        return m;
    }

    /**
     * Returns one packed long per step, with seedOffset clamped to 0..64, so zero or negative
     * offsets give an empty list. Each element depends on all earlier steps.
     */
    public List<Long> hashSequence(int seedOffset) {
        int acc = seed ^ seedOffset;
        int hash = Integer.reverseBytes(acc) ^ 0x0eca375a;
        int tmp = 248133466;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < steps; i++) {
            int v = steps - 1 - i;
            tmp ^= seed * tmp + (Integer.highestOneBit(acc) ^ tmp);
            int t = (hash ^ (hash >> (hash & 31)) - ((acc | acc) ^ (acc & 0x2fd))) + (tmp + v + ((tmp | tmp) ^ (tmp & 0x11a)));
            hash = t ^ ((t | v) ^ (t & 0x2d5)) + ((tmp | acc) ^ (tmp & 0xe1));
            Integer.bitCount(hash);
            Integer.lowestOneBit(v);
            for (int k = 0; k < 3; k++) {
                // tmp - tmp is zero, so each of the three passes subtracts (2 * tmp) * 445 from
                // hash.
                hash -= (tmp + tmp) * 445 ^ tmp - tmp;
            }
            for (int k = 0; k < 2; k++) {
                tmp ^= hash - tmp + ((seed | acc) ^ (acc & 0x20c));
                hash ^= hash + hash - ((hash | hash) ^ (hash & 0x298));
            }
            acc ^= (hash + tmp) * 439;
            // The high 32 bits are (rotateLeft(tmp, 3) + hash) ^ acc; the low 32 bits are tmp.
            out.add((long) (Integer.rotateLeft(tmp, 3) + hash ^ acc) << 32 ^ tmp & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Forward-order chunking of the first 64 characters, so joining the pieces restores the
     * prefix; null yields an empty array. A piece closes when bit 1 of the mix is clear.
     */
    public String[] chunkSeeded(String text) {
        int t = seed;
        int seedValue = Integer.reverseBytes(t) ^ 0x0eca37f8;
        int tmp = 248133624;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int shift = t & 31;
            int u = seedValue - ((seedValue + t) * 885 + Integer.rotateRight(seedValue, shift));
            int b = tmp + (((tmp | u) ^ (tmp & 0x278)) - seed * u);
            seedValue = u + ((Integer.reverse(u) ^ t) + ((seed | b) ^ (b & 0x112)));
            int k = 3;
            // Runs three times, k = 3, 2, 1.
            do {
                if (seedValue >> (seedValue & 31) < b) {
                    seedValue += Integer.rotateLeft(seedValue, seed & 31);
                } else {
                    seedValue ^= (b | seedValue) ^ (b & 0x376) ^ seed * seedValue;
                }
            } while (--k > 0);
            tmp = b + ((seedValue ^ seed) + (seedValue >>> shift));
            switch (3 & Integer.rotateRight(tmp, seed & 31)) {
            case 0 -> seedValue -= ((tmp | seed) ^ (tmp & 0x166)) + seed * t;
            case 1 -> t -= (t | tmp) ^ (t & 0x17);
            case 2 -> seedValue -= Integer.lowestOneBit(seed) ^ t;
            // t - t is zero, so t becomes t - seed.
            default -> t = t - t ^ t - seed;
            }
            chunk.append(c);
            if (((Integer.rotateLeft(tmp, 16) + seedValue ^ t) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * offset sets the list length, clamped to 0..64. It also enters the start state through seed ^
     * offset, so offsets above 64 share a length but not a start state.
     */
    public List<Long> hashSeries(int offset) {
        int seedValue = seed ^ offset;
        int h = Integer.reverse(seedValue) ^ 0x0eca35db;
        int poly = 248133083;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, offset));
        for (int i = 0; i < n; i++) {
            seedValue ^= poly - i + (poly + seedValue);
            int k = 3;
            // Three passes, k = 3, 2, 1, with bitCount(k) equal to 2, 1 and 1. Each pass rebuilds
            // h from the previous h.
            do {
                h = seedValue - (h ^ (poly ^ seedValue)) - (Integer.bitCount(k) ^ seedValue);
            } while (--k > 0);
            int rot = poly - (h ^ seedValue);
            h ^= Integer.reverse(h) ^ rot ^ seedValue + seedValue;
            // rot ^ rot is zero, so poly becomes rot ^ ((rot + rot) * 697).
            poly = rot ^ (rot + rot) * 697 - (rot ^ rot);
            // The high 32 bits are (rotateLeft(poly, 21) - h) ^ seedValue; the low 32 bits are
            // poly.
            out.add((long) (Integer.rotateLeft(poly, 21) - h ^ seedValue) << 32 ^ poly & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Each of up to 64 characters adds 1 to 4 to one of five buckets, so the total lies between n
     * and 4n: 2 to 8 for "ab".
     */
    public int[] bucketCounts(String text) {
        int t = seed;
        int h = Integer.reverseBytes(t) ^ 0x0eca3501;
        int p = 248132865;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int tmp = Integer.rotateLeft(h - ((p >> (seed & 31)) - (t + seed) * 795), p & 31) ^ seed * t ^ c;
            // tmp is fixed inside the loop, so three XORs of the same shifted tmp act as one.
            for (int k = 0; k < 3; k++) {
                t ^= tmp << (tmp & 31);
            }
            p = (p + tmp) * 659 + (tmp >>> (t & 31));
            h = tmp - (seed ^ t);
            // Clearing the sign bit before % 5 keeps the index in 0..4.
            buckets[((Integer.rotateLeft(p, 11) - h ^ t) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like gcdMix, but the Euclid operands take their offsets from h and q, with each offset from
     * 1 to 256.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int tmp = 248133238;
        int s = Integer.reverseBytes(h) ^ 0x0eca3676 ^ ((0x0eca3676 | h) ^ 0x266);
        // Cases 0 and 2 change s; cases 1 and 3 replace tmp.
        switch (Integer.rotateRight(s, a & 31) & 3) {
        case 0 -> s -= s ^ 0x0eca3676;
        case 1 -> tmp = (seed + h) * 861;
        case 2 -> s += h - s - Integer.rotateLeft(s, h & 31);
        default -> tmp = 248133238 - (h - 248133238 ^ ((seed | 0x0eca3676) ^ 0x56));
        }
        int t = tmp + (s - tmp ^ Integer.rotateRight(h, s & 31));
        int u;
        if ((Integer.reverse(seed) ^ s) < 2) {
            u = s + (t - t ^ ((s | s) ^ (s & 0x317)));
        } else {
            u = s + t ^ (s + s) * 725;
        }
        int q = t + (h + h);
        int w = u ^ u * a;
        long first = Math.abs((long) a) + (h & 0xFF) + 1L;
        long second = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's algorithm
        while (second != 0) {
            // Example: first = 12, second = 18 passes through (18, 12), (12, 6) and (6, 0),
            // leaving the gcd 6.
            long rest = first % second;
            first = second;
            second = rest;
        }
        // Parsed as first ^ (h ^ (rotateLeft(q, 5) - w)), with the int sign-extended to long.
        return first ^ (h ^ Integer.rotateLeft(q, 5) - w);
    }

    /**
     * Same key shape as countKeys: trimmed text plus a "0".."1f" suffix, counted in first-seen
     * order, with a different state update.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int s = Integer.bitCount(seed) ^ 0x0eca36b0;
        int h = 248133296;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int k = values[i] == null ? 0 : values[i].hashCode();
            Integer.highestOneBit(seed);
            // The first pass sets s to -h, and the second computes -h - (h - h), which is still
            // -h.
            for (int j = 0; j < 2; j++) {
                s -= h + s;
            }
            // h ^ h is zero, so u is the negation of s with the 0x3b7 bits cleared.
            int u = (h ^ h) - ((s | s) ^ (s & 0x3b7));
            h ^= h * u;
            int w = u + (seed + h);
            s ^= s - k;
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) - s ^ w) & 31);
            m.put(key, 1 + (m.getOrDefault(key, 0)));
        }
        return m;
    }

    /**
     * Returns offset clamped to 0..64 packed longs. inv runs from n - 1 down to 0, so on the last
     * step p is zero.
     */
    public List<Long> hashRange(int offset) {
        int seedValue = seed ^ offset;
        int h = Integer.reverse(seedValue) ^ 0x0eca350f;
        int k = 248132879;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, offset));
        for (int i = 0; i < n; i++) {
            int inv = n - 1 - i;
            int p = seedValue * inv;
            seedValue = p - (seed + k ^ p + h);
            int t = h * seedValue + Integer.rotateLeft(k, seedValue & 31);
            switch ((Integer.highestOneBit(seedValue) ^ t) & 3) {
            case 0 -> t -= seed ^ t;
            case 1 -> k += Integer.rotateLeft(k, seed & 31);
            case 2 -> t += k - seedValue ^ t - seedValue;
            case 3 -> t ^= (seedValue << (inv & 31)) - (k - seed);
            default -> seedValue ^= Integer.reverseBytes(t) ^ k ^ (seed ^ seedValue);
            }
            k += (seedValue >>> (seedValue & 31)) - (seedValue - seed);
            for (int j = 2; j >= 0; j--) {
                seedValue = seedValue + (((seed | k) ^ (k & 0x1cb)) + Integer.rotateRight(t, t & 31)) ^ Integer.reverse(j);
            }
            // t + (k - t) equals k with wrap-around, so h takes k's value.
            h = t + (k - t);
            // The high 32 bits are rotateLeft(k, 6) ^ seedValue ^ h; the low 32 bits are k.
            out.add((long) (Integer.rotateLeft(k, 6) ^ seedValue ^ h) << 32 ^ k & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Copies all entries, in the map's iteration order, into a new LinkedHashMap under prefix +
     * key + a hex suffix, with no size cap. A null map gives an empty map, and a null prefix
     * counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int s = Integer.bitCount(acc) ^ 0x0eca37f7;
        int h = 248133623;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same
            // way.
            String k = String.valueOf(en.getKey());
            int hc = k.hashCode();
            switch (s * hc & 3) {
            case 0 -> acc = s - acc;
            case 1 -> acc += acc + h ^ (Integer.bitCount(h) ^ s);
            default -> h -= Integer.rotateRight(h, h & 31) ^ s << (s & 31);
            }
            for (int t = 0; t < 2; t++) {
                int u = h - Integer.rotateLeft(h, h & 31);
                h = u + (Integer.rotateRight(acc, s & 31) + (s + u));
            }
            int w = s ^ Integer.rotateLeft(s, s & 31) + (Integer.reverse(hc) ^ acc);
            h = h ^ (h + hc) * 767 ^ (w >> (w & 31) ^ acc * hc);
            s = w - (h - hc);
            acc ^= Integer.reverseBytes(acc) ^ h ^ s * s;
            // toHexString has no leading zeros, so the suffix has 1 to 8 digits. If two built keys
            // are equal, put keeps the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 5) ^ acc ^ s), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Chunks the reversed first 64 characters. The cut reads only the lowest bit, so a piece can
     * be a single character.
     */
    public List<String> splitTokens(String text) {
        int s = seed;
        Integer.bitCount(s);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int hi = 248133441;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Four passes, k2 = 3 down to 0, adding seed on each pass where hi - k2 <= k2; a hi of
            // 0 adds it on all four.
            for (int k2 = 3; k2 >= 0; k2--) {
                if (hi - k2 <= k2) s += seed;
            }
            int m = (s + s) * 9 - (s + hi) * 691;
            s -= hi - seed;
            hi += (Integer.lowestOneBit(m) ^ hi) == 1 ? s >>> (seed & 31) : (m + hi) * 497;
            int r = m + ((Integer.reverseBytes(seed) ^ m) + (Integer.bitCount(m) ^ hi));
            cur.append(c);
            if (((Integer.rotateLeft(hi, 30) + r ^ s) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same output shape as scaleDoubles: each of up to 32 inputs times a 1..128 factor, divided by
     * |q| + 1.
     */
    public double[] weightDoubles(double[] values) {
        int h = seed;
        int q = Integer.bitCount(h) ^ 0x0eca36e5;
        int s = 248133349;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double w = values[i];
            int b = (int) Double.doubleToLongBits(w);
            switch ((Integer.reverseBytes(s) ^ s) & 3) {
            case 0 -> q ^= (s | s) ^ (s & 0x2d7) ^ (Integer.bitCount(seed) ^ q);
            case 1 -> s -= Integer.highestOneBit(b) ^ h;
            case 2 -> s += (s | h) ^ (s & 0x280);
            default -> h -= Integer.reverseBytes(s) ^ h;
            }
            // s is fixed in the loop, so three XORs of lowestOneBit(s) leave h XORed with it once.
            for (int k = 0; k < 3; k++) {
                h ^= Integer.lowestOneBit(s);
            }
            int d = h - (s - seed + (Integer.lowestOneBit(s) ^ h)) ^ Integer.rotateLeft(q, seed & 31);
            h = d - (d << (b & 31) ^ (q + d) * 853);
            out[i] = w * (((Integer.rotateLeft(s, 30) + q ^ h) & 0x7F) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output in place order, without sorting. acc, h and s carry
     * over, so earlier inputs affect later outputs.
     */
    public int[] mixArray(int[] values) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x0eca35f4;
        int s = 248133108;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int tmp = acc ^ (h ^ s);
            switch ((s + h) * 539 & 3) {
            case 0 -> h ^= (s ^ s) - (Integer.highestOneBit(s) ^ h);
            case 1 -> tmp ^= Integer.rotateLeft(s, s & 31);
            default -> h -= (s + s) * 837 ^ tmp * v;
            }
            h = (h + s) * 285 ^ s * tmp;
            s -= seed + h;
            acc = tmp + ((s + tmp) * 873 + Integer.rotateLeft(tmp, s & 31)) ^ Integer.rotateRight(h, v & 31);
            // Parsed as (rotateLeft(s, 6) + h) ^ acc.
            out[i] = Integer.rotateLeft(s, 6) + h ^ acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte, keyed by seed ^ extra, with state carried
     * between bytes.
     */
    public byte[] mixBytes(byte[] data, int extra) {
        int a = extra ^ seed;
        int c = Integer.reverse(a) ^ 0x0eca352b;
        int d = 248132907;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int k = 3;
            do {
                if (c >> (a & 31) != d) {
                    d = (a + x) * 621;
                } else {
                    a ^= (a ^ seed) - (Integer.reverse(seed) ^ d);
                }
            } while (--k > 0);
            // The byte x is sign-extended before & 31; only the default case changes a.
            switch (d << (x & 31) & 3) {
            case 0 -> Integer.reverseBytes(x);
            case 1 -> { }
            default -> a += d >> (a & 31) ^ (d & 0x1a ^ (d | d));
            }
            d = a - seed;
            c = a << (a & 31) ^ (x + d) * 595;
            // The narrowing cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(d, 11) + c ^ a);
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte, keyed by salt ^ seed; only A and h carry
     * between bytes.
     */
    public byte[] hashBytes(byte[] data, int salt) {
        int A = salt ^ seed;
        int h = Integer.bitCount(A) ^ 0x0eca3645;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // Rebuilt per byte because steps[0] and steps[2] follow the current h, while steps[1]
            // and steps[3] depend only on seed.
            int[] steps = new int[4];
            steps[0] = (0x0eca3645 | h) ^ 0x41;
            steps[1] = (0x0eca3645 | seed) ^ 0x241;
            steps[2] = 248133189 * h;
            steps[3] = 248133189 - seed;
            for (int k = 0; k < 4; k++) {
                h = Integer.rotateRight(h, 5) + steps[k] * A;
            }
            // v is a signed byte, so 0x80..0xFF enter as -128..-1.
            h += v * h;
            A = A ^ Integer.rotateRight(h, seed & 31) ^ (h + h) * 973;
            out[i] = (byte) (Integer.rotateLeft(248133189, 8) ^ A ^ h);
        }
        return out;
    }

    /**
     * Emits one character per input character, reading the first 64 from last to first. Each
     * output is 32 plus six mixed bits, so it lies between space and '_'.
     */
    public String mixString(String text) {
        int x = seed;
        int h = Integer.bitCount(x) ^ 0x0eca37cf;
        int s = 248133583;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Two passes. The first branch is s += seed ^ x ^ (h - c), and the else branch is
                // x ^= (x + j) ^ (h * s).
                if (((x | j) ^ (x & 0x392)) >= x) s += seed ^ x ^ h - c;
                else x ^= x + j ^ h * s;
            }
            s = (s ^ (s << (s & 31) ^ (seed + x) * 891)) + (h << (h & 31)) ^ h;
            sb.append((char) (((Integer.rotateLeft(s, 11) + h ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixInt(int value) {
        int h = seed ^ value;
        int k = Integer.reverse(h) ^ 0x0eca35a2;
        // k is fixed in the loop and k ^ k is zero, so h drops by (k >> (k & 31)) + seed +
        // 248133026 on each of the three passes.
        for (int t = 0; t < 3; t++) {
            h = h - ((k >> (k & 31)) + (k ^ k)) - (seed + 248133026);
        }
        int z = 0x0eca35a2 ^ (h + value ^ Integer.rotateLeft(248133026, 2));
        int u = h + Integer.rotateRight(k, z & 31);
        int w = (z << (value & 31) ^ u << (u & 31)) - (k >> (k & 31));
        // Parsed as (rotateLeft(w - (u - w + (k - u)), 10) + k) ^ u.
        return Integer.rotateLeft(w - (u - w + (k - u)), 10) + k ^ u;
    }

    /**
     * Returns offset clamped to 0..64 packed longs; the descending inv enters through
     * bitCount(inv) and inv ^ k.
     */
    public List<Long> mixSeries(int offset) {
        int s = seed ^ offset;
        int h = Integer.bitCount(s) ^ 0x0eca3546;
        int k = 248132934;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, offset));
        for (int i = 0; i < n; i++) {
            int inv = n - 1 - i;
            int t = k ^ (s * h ^ (k ^ s));
            k = t - seed * t;
            int u = s + (s + h) * 731;
            int j = 3;
            do {
                h ^= (Integer.reverseBytes(k) ^ h) + (seed + u) * 619;
                u ^= Integer.lowestOneBit(k) ^ k;
            } while (--j > 0);
            s = u ^ (Integer.bitCount(inv) ^ h);
            h -= (inv ^ k) - (h + s) * 641;
            // The high 32 bits are rotateLeft(k, 5) ^ s ^ h; the low 32 bits are k.
            out.add((long) (Integer.rotateLeft(k, 5) ^ s ^ h) << 32 ^ k & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte, keyed by salt ^ seed; h, r and m carry
     * across bytes.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int r = Integer.reverse(h) ^ 0x0eca36ea;
        int m = 248133354;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            Integer.bitCount(seed);
            // Three passes multiply m by (1 - seed) three times with wrap-around: seed 3
            // multiplies m by -8.
            for (int k = 0; k < 3; k++) {
                m -= seed * m;
            }
            int s = m - (r + m ^ Integer.rotateRight(m, b & 31));
            int shift = s & 31;
            r = (s >>> shift) - (b + h) * 611;
            // h - h is zero, so t equals h.
            int t = h ^ h - h;
            int u = t - (Integer.rotateRight(r, shift) - (t << shift));
            h = u ^ u - s;
            // r ^ r is zero, so m becomes s - (s - h), which is h.
            m = s - ((r ^ r) + (s - h));
            out[i] = (byte) (Integer.rotateLeft(m, 15) ^ h ^ r);
        }
        return out;
    }

    /**
     * Like bucketCounts but with six buckets. Each character adds (k & 3) + 1, so totals lie
     * between n and 4n.
     */
    public int[] bucketHistogram(String text) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x0eca37a3;
        int m = 248133539;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            k += (m + c) * 513;
            int out = h * k;
            // Every negative rotated k also takes the first branch, which updates h and k;
            // otherwise only out is reshaped.
            if (Integer.rotateLeft(k, c & 31) < 27) {
                h = (Integer.bitCount(seed) ^ out) + (h + out);
                k += out - seed;
            } else {
                out = out & 0x3b6 ^ (out | c);
            }
            int[] pair = new int[2];
            pair[0] = c * h;
            int doubled = pair[1] = h + h;
            for (int j = 0; j < 2; j++) {
                out -= Integer.lowestOneBit(pair[j]) ^ h ^ doubled * 775;
            }
            m = out - (out ^ h);
            // Clearing the sign bit before % 6 keeps the index in 0..5.
            hist[((Integer.rotateLeft(m, 4) + k ^ h) & 0x7fffffff) % 6] += (k & 3) + 1;
        }
        return hist;
    }
}
