/*
 * Derives seeded pseudo-random integers, longs, bytes, doubles, string splits, buckets and sorted
 * arrays from caller input by running each element through rounds of wrapping int arithmetic, xor,
 * shifts and rotations. Each method builds its own local mixing words from the public seed field
 * (and often an argument), folds the input into them one element at a time, and produces each
 * output from a final combination of those words. Apart from seed, and the helper object that
 * hashViaHelper creates, calls share no state, so results depend only on the arguments and on seed
 * at call time. Null inputs count as empty, arrays are cut to 32 elements, grids to 16 by 16, and
 * strings to 64 characters.
 */
package hashing18;

import app.hash108.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over arrays, strings and maps.
 */
public final class HashMixer5 {

    /**
     * The routines below read this value at call time instead of copying it at construction, so
     * assigning a new seed changes every later result.
     */
    public int seed = 66612;

    public final long salt;

    /**
     * Only salt is set here; seed already holds its field initializer value when this body runs.
     */
    public HashMixer5() {
        salt = 394024619L;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into three int words and returns them packed
     * into one long. Rows are visited top to bottom, but each row is read from its last kept
     * column back to its first.
     */
    public long hashGrid(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394024659;
        int b = reversed ^ 0x177c56d3;

        // A null grid gives zero rows, so the result comes only from the seed-derived starting
        // words.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without touching the state, so a null row and a missing row
            // give the same hash.
            if (row == null) continue;

            // Each row is cut to its own length, so ragged grids are fine; a row of 20 values uses
            // only its first 16.
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // With cols = 4, col = 0 reads index 3 and col = 3 reads index 0, so each row is
                // consumed right to left.
                int v = grid[r][cols - 1 - col];

                // The three candidates are computed once from the current words. Each pass then
                // assigns a from one of them rather than adding to it, so a leaves the loop as
                // (steps[2] | b) ^ (b & 0xc2).
                int[] steps = {(a + a) * 327, c ^ b, (b | c) ^ b & 0x194};
                for (int k = 0; k < 3; k++) {
                    a = (steps[k] | b) ^ b & 0xc2;
                }
                // Masking with 3 keeps mode in 0..3, and the rotation distance uses only the low
                // five bits of c, so it is always a valid 0..31 shift.
                int mode = Integer.rotateLeft(a, c & 0x1f) & 3;
                switch (mode) {
                    case 0:
                        break;
                    case 1:
                        Integer.highestOneBit(b);
                        break;
                    case 2:
                        // Only mode 2 changes b here; it folds in c and the population count of
                        // seed.
                        b ^= c ^ Integer.bitCount(this.seed);
                        break;
                    case 3:
                        Integer.rotateRight(a, v & 0x1f);
                        break;
                    default:
                        b += c - this.seed;
                        break;
                }

                // Recomputed from seed on each element rather than cached, so a change to seed
                // during a call would show up midway.
                int hb = Integer.highestOneBit(this.seed) ^ b;
                int up = b & 0xf0 ^ (b | v);

                a += hb + up;
                c = up + a;

                // The shift comes from the value's low five bits, so the input steers how far a is
                // shifted; for v = 37, sh is 5. The right shift is arithmetic and copies a's sign
                // bit.
                int sh = v & 0x1f;
                b = up + (a << sh ^ a >> sh);
            }
        }

        // Shift and & bind tighter than ^, so the high 32 bits hold (rotateLeft(c, 19) + b) ^ a
        // and the low 32 bits hold c. Masking with 0xffffffffL stops c's sign extension from
        // spilling into the high word.
        return (long) (Integer.rotateLeft(c, 19) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, for at most the first 32 bytes, each from the low
     * eight bits of a mix keyed by both key and seed.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394024787;
        int b = reversed ^ 0x177c5753;

        // A null array yields an empty result rather than an exception.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // Java bytes are signed, so x is in -128..127 and a byte such as 0xF0 adds -16 here,
            // not 240.
            int y = b + (b + x);

            // & binds before ^, so the test is ((a | c) ^ (a & 0x1b8)) >= x against the signed
            // byte; the first branch updates both a and c, the other only subtracts the byte from
            // c.
            if (((a | c) ^ a & 0x1b8) >= x) {
                a += Integer.reverse(y) ^ c ^ a * y;
                c = c * c ^ a - a;
            } else {
                c -= x;
            }

            int z = y + (Integer.rotateRight(y, this.seed & 0x1f) - this.seed * c);
            a = (a ^ z + a | z) ^ z & 0x232;
            b = a * a;

            // The cast keeps only the low eight bits of ((rotateLeft(c, 13) + b) ^ a); the higher
            // bits affect later bytes only through a, b and c.
            out[i] = (byte) (Integer.rotateLeft(c, 13) + b ^ a);
        }

        return out;
    }

    /**
     * Returns up to 32 derived values, not the input values, sorted ascending or descending. Each
     * input element only steers the mixing that produces the value stored at its position before
     * the sort.
     */
    public int[] sortIntsOrdered(int[] input, boolean descending) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 394024764;
        int b = bits ^ 0x177c573c;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];

            // a moves by a mix of seed, b and itself on each element before the inner rounds.
            a -= (this.seed ^ a) + (b + a);

            int k = 2;
            while (k-- > 0) {
                a = this.seed + b - (a + a);
                c -= c - c;
            }

            // The input element enters the state only here and through lowestOneBit(x) in the
            // branch test below.
            int y = b + (c ^ x);
            c ^= Integer.reverseBytes(c) ^ a;

            // lowestOneBit(x) is 0 for x = 0 and otherwise the single lowest set bit, e.g. 8 for x
            // = 24.
            if ((Integer.lowestOneBit(x) ^ c) <= a) {
                y = c - this.seed;
                c ^= (a >>> (y & 0x1f)) + (c + c) * 783;
            } else {
                a ^= (Integer.reverse(a) ^ y) - (Integer.bitCount(a) ^ c);
            }

            b = y - (this.seed ^ a);
            // Subtraction binds tighter than ^, so the stored value is (rotateLeft(c, 18) - b) ^
            // a.
            arr[i] = Integer.rotateLeft(c, 18) - b ^ a;
        }

        // selection sort in the requested direction
        for (int i = 0; i < n; i++) {
            // Each pass picks the extreme of the unsorted tail; strict comparisons keep the first
            // of equal values, and n is at most 32, so the quadratic cost stays small.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending
                        ? (arr[j] > arr[best])
                        : (arr[j] < arr[best]);

                if (better) best = j;
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }

        return arr;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix;
     * a piece ends when the running mix has its low two bits clear. Null or empty text gives an
     * empty list.
     */
    public List<String> splitText(String text) {
        int a = this.seed;
        Integer.bitCount(a);

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int c = 394025422;

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);

            // The character's low five bits pick how far a is rotated before it is subtracted from
            // c.
            c -= Integer.rotateLeft(a, ch & 0x1f);
            int b = a ^ ch;

            int j = 4;
            // With j starting at 4, the body sees j = 3, 2, 1 and 0, so taking the else branch on
            // the last pass sets c to 0.
            while (j-- > 0) {
                if (this.seed * a < b) {
                    c -= (c + a) * 471 + b;
                } else {
                    c *= j;
                }
            }

            // a ^ a and a - a are both zero, so a is reset to 0 here; the selector below is then
            // (-c) & 3, and case 0 is the only branch that can give a a new value for the next
            // character.
            a = (a ^ a) + (a - a);

            switch (a - c & 3) {
                case 0:
                    a += c + ch - (Integer.bitCount(b) ^ c);
                    break;
                case 1:
                    c = (c >> (a & 0x1f)) - (a + b) ^ c;
                    break;
                case 2:
                    b += Integer.rotateLeft(b, c & 0x1f) + (a + b);
                    break;
                default:
                    b += (a | c) ^ a & 0x362;
                    break;
            }

            // The character is added before the cut test, so it closes the current piece rather
            // than starting the next one.
            cur.append(ch);

            // A cut happens when bits 0 and 1 of (rotateLeft(c, 24) ^ a ^ b) are both clear.
            if (((Integer.rotateLeft(c, 24) ^ a ^ b) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Whatever is left after the last cut becomes the final piece, so no character of the
        // prefix is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Distributes up to 32 codes into buckets 0..12, visiting them from the last kept code to the
     * first. Each list stores v ^ b, with b taken after that code's mixing, not the code itself.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] codes) {
        int a = this.seed;
        int b = 0x177c57e2 ^ Integer.reverseBytes(a);

        int n = (codes == null) ? 0 : Math.min(codes.length, 32);

        // A TreeMap returns buckets in ascending key order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reads from the end, so codes[n - 1] is processed first and lands first in its
            // bucket's list.
            int v = codes[n - 1 - i];

            int k = 4;
            int shift;
            int rot;
            // The do-while body runs four times (k = 4, 3, 2, 1). shift is the same on every pass
            // because v does not change, while rot follows the updated a.
            do {
                shift = v & 0x1f;
                rot = Integer.rotateRight(a, shift);
                a -= rot - b;
            } while (--k > 0);

            a = a ^ Integer.highestOneBit(this.seed) ^ (rot + a) * 801;
            int rotShift = rot & 0x1f;
            int rot2 = Integer.rotateRight(rot, rotShift);
            b = rot2 + ((a | this.seed) ^ a & 0x316);

            // Selector values 2 and 3 both go to the default branch.
            switch ((b ^ v) & 3) {
                case 0:
                    b = b - this.seed + (a - this.seed) ^ b;
                    break;
                case 1:
                    a += rot >> rotShift ^ b + rot;
                    break;
                default:
                    b ^= rot * rot;
                    break;
            }

            // Clearing the sign bit makes the value nonnegative, so % 13 yields 0..12; a masked
            // value of 27 goes to bucket 1.
            int bucket = ((Integer.rotateLeft((a << shift) - (b + a) - (a ^ this.seed) + Integer.rotateRight(a, shift), 12)
                    ^ a ^ b) & 0x7fffffff) % 13;

            // Lists are created on first use, so each key maps to a nonempty list.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Mixes two ints with seed into one int through straight-line steps, a branch on e and three
     * conditional rounds.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = 0x177c58a7 ^ Integer.reverse(a);
        int c = a - (b - this.seed);
        // c - c is zero, and & binds before ^, so d is (b & 0xd4) ^ (b | x).
        int d = c - c + (b & 0xd4 ^ (b | x));
        int shift = x & 0x1f;
        int e = c + (d * d ^ Integer.rotateLeft(d, shift)) + (Integer.highestOneBit(x) ^ d);
        int f = 41630961;

        // e * x wraps on overflow, so which branch runs can flip for large inputs rather than
        // following the sign of e alone.
        if (e * x > x) {
            e += -1901545414 - e * 41630961;
            f = 41630961 + ((0x27b3cf1 | e) ^ 0xa1);
        } else {
            d ^= (d >>> shift) - (d + 41630961) * 283;
        }

        // The body runs for loop = 3, 2 and 1; the else branch folds that counter into f.
        int loop = 3;
        do {
            if ((f ^ e) <= 23) {
                d ^= ((e | x) ^ e & 0x27e) + (Integer.bitCount(d) ^ d);
            } else {
                f = (e + loop) * 95;
            }
        } while (--loop > 0);

        // + binds before ^, so the result is (rotateLeft(f, 18) + d) ^ e.
        return Integer.rotateLeft(f, 18) + d ^ e;
    }

    /**
     * Folds up to 32 longs, from the last kept element to the first, into two int words and
     * returns a long whose high word is (rotateLeft(394025585, 30) - b) ^ a and whose low word is
     * the unsigned low 32 bits of 394025585.
     */
    public long hashLongs(long[] values) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x177c5a71;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v64 = values[n - 1 - i];
            // XOR-ing the high half into the low half before the cast means both halves of the
            // long can affect v.
            int v = (int) (v64 ^ v64 >>> 32);

            // b ^ (Integer.reverse(b) ^ b) cancels to Integer.reverse(b), so t is b with its bit
            // order reversed.
            int t = b ^ (Integer.reverse(b) ^ b);
            b = Integer.rotateLeft(t, t & 0x1f) ^ t;

            int k = 2;
            // Two passes (k = 2, 1); the branch compares a shifted left by seed's low five bits
            // with a itself, which depends on the bits shifted out.
            do {
                if (a << (this.seed & 0x1f) <= a) {
                    a += Integer.highestOneBit(v) ^ 0x177c5a71 ^ (Integer.highestOneBit(v) ^ b);
                } else {
                    a ^= b * 394025585 ^ 0x2ef8b4e2;
                }
            } while (--k > 0);

            a = (b + b) * 933;
        }

        return (long) (Integer.rotateLeft(394025585, 30) - b ^ a) << 32 ^ 394025585 & 0xffffffffL;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive finite factor from a seeded mix, returning
     * a new array and leaving the input untouched.
     */
    public double[] scaleDoubles(double[] values) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 394025096;
        int b = bits ^ 0x177c5888;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, so mostly mantissa bits
            // feed the mix.
            int v = (int) Double.doubleToLongBits(values[i]);

            for (int k = 0; k < 4; k++) {
                if ((a + this.seed) * 611 < b) {
                    b += this.seed;
                } else {
                    // a ^ k xor-ed back into a leaves a equal to k.
                    a ^= a ^ k;
                }
            }

            // >> binds before ^, so t is c ^ (b >> (v & 0x1f)) with an arithmetic shift.
            int t = c ^ b >> (v & 0x1f);

            if (a >> (a & 0x1f) < b) {
                int x = ((this.seed | a) ^ a & 0x32a) + (a - a);
                a = x << (b & 0x1f) ^ x;
            } else {
                a -= t * t - t * a;
            }

            b -= (this.seed | a) ^ a & 0x3a8;
            // b ^ b is zero, so c becomes t.
            c = t + (b ^ b);

            // The numerator is the mix's low seven bits plus one (1..128) and the denominator is
            // |b| + 1 (at least 1), so the factor is positive and finite. For low bits 5 and b =
            // -3 it is 6 / 4 = 1.5; NaN stays NaN, infinities keep their sign and 0 stays 0.
            out[i] = values[i] * (((Integer.rotateLeft(c, 18) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from the
     * running mix, so equal strings can be counted under different keys. The counts add up to the
     * number of elements read.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394025016;
        int b = reversed ^ 0x177c5838;

        int n = (items == null) ? 0 : Math.min(items.length, 32);

        // A LinkedHashMap keeps keys in the order each first appeared.
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // Null elements contribute a hash of 0 to the mix.
            int sh = (s == null) ? 0 : s.hashCode();

            a ^= b >> (c & 0x1f) ^ Integer.rotateRight(a, this.seed & 0x1f);

            int mode = (b ^ a) & 3;
            if (mode != 0) {
                // The nested ternary picks by mode: 1 adds c << (b & 0x1f), 2 adds (b + sh) * 955,
                // 3 adds b * a, and mode 0 leaves c unchanged.
                c += mode != 1 ? mode != 2 ? b * a : (b + sh) * 955 : c << (b & 0x1f);
            }

            b = a ^ c;
            c -= Integer.rotateRight(b, sh & 0x1f) - (Integer.bitCount(a) ^ c);

            // Null becomes the empty string before the suffix is added. The suffix is toHexString
            // of a value in 0..31, one or two lowercase digits, so "ab" with a masked value of 26
            // becomes the key "ab1a".
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 28) - b ^ a) & 0x1f);

            Integer prev = counts.get(key);
            // The first sighting of a key stores 1, later ones add one to the stored count.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Maps one int to another through a fixed chain of derived words, then three rounds that fold
     * in rotation terms computed before the loop starts.
     */
    public int scrambleInt(int x) {
        int[] rots = new int[3];

        int a = x ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x177c589e;
        int c = b ^ (b + a) * 819 + (a + 394025118);
        int d = a + 394025118 * c;
        int e = 394025118 - (c + c);
        int f = c ^ (Integer.highestOneBit(d) ^ d);
        // All three round inputs are taken from d and f before d is changed, so later rounds do
        // not see the updated d here.
        rots[0] = (d + f) * 949;
        rots[1] = d * f;
        rots[2] = d >>> (f & 0x1f);

        for (int i = 0; i < 3; i++) {
            d = (d + d) * 995 ^ (rots[i] ^ f);
        }

        // Subtraction binds tighter than ^, so the result is d ^ (rotateLeft(e, 4) - (2f + d)).
        return d ^ Integer.rotateLeft(e, 4) - (f + (f + d));
    }

    /**
     * Returns the last index whose running mix equals target, or -1 when none does or the array is
     * null or empty. The test is on the derived value, not on arr[i] == target.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = this.seed ^ target;
        int bits = Integer.bitCount(a);
        int c = 394024883;
        int b = bits ^ 0x177c57b3;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 0; k < 3; k++) {
                // a - (b + a) equals -b with wrapping, so after these passes a equals -b whatever
                // it held before.
                a -= b + a;
            }

            int rot = Integer.rotateRight(c, this.seed & 0x1f);
            int t = c ^ (c * v ^ (Integer.highestOneBit(this.seed) ^ b));
            // (b | b) ^ (b & 0x30e) is b with bits 0x30e cleared.
            a = a - ((b | b) ^ b & 0x30e) - (rot ^ c * this.seed) - t * t;
            int shift = v & 0x1f;
            c = t ^ (t >> shift) + (b >>> shift);

            // found is overwritten on each match, so a later match replaces an earlier one and the
            // scan always covers all n elements.
            if ((Integer.rotateLeft(c, 2) + b ^ a) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Combines two ints with seed into one int; a single test on e, seed and x picks between two
     * ways of forming m before the final fold.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = Integer.reverse(a) ^ 0x177c57fc;
        // b - b cancels, so c is a - ((a | b) ^ (a & 0x213)).
        int c = a + (b - b - ((a | b) ^ a & 0x213));
        int d = b + (b ^ x);
        int e = c ^ c * c;
        int f = 394024956 - ((Integer.reverse(x) ^ e) - (d ^ 0x177c57fc));

        int m;
        // The product wraps, so the branch depends on the low 32 bits of (e + seed) * 525 compared
        // as a signed value with x.
        if ((e + this.seed) * 525 <= x) {
            m = d - (f - this.seed ^ d + f);
            f += Integer.rotateLeft(f, m & 0x1f);
        } else {
            m = (Integer.lowestOneBit(d) ^ f) + (this.seed ^ d);
        }

        int g = m + (f + m + (x ^ m));
        return Integer.rotateLeft(f, 6) ^ e ^ g;
    }

    /**
     * Combines two ints with seed in straight-line code with no branches or loops.
     */
    public int mixInts(int x, int y) {
        int a = x ^ y ^ this.seed;
        int b = (Integer.reverse(a) ^ 0x177c5a0c) - (Integer.lowestOneBit(a) ^ a);
        int c = a + (394025484 + this.seed) * 671;
        int d = ((c | this.seed) ^ c & 0x123) + (0x177c5a0c ^ b);
        int e = (b + c) * 867 ^ d - (d ^ this.seed);

        // Operator precedence makes this (c + (b ^ e ^ (highestOneBit(b) ^ b))) ^ (rotateLeft(e -
        // (e << (e & 0x1f)), 12) + b).
        return c + (b ^ e ^ (Integer.highestOneBit(b) ^ b)) ^ Integer.rotateLeft(e - (e << (e & 0x1f)), 12) + b;
    }

    /**
     * Returns the last index whose running mix equals x, or -1; the state carries across elements,
     * so one value can match at one position and not at another.
     */
    public int lastMatchIndex(int[] values, int x) {
        int a = seed ^ x;
        int bits = Integer.bitCount(a);
        int c = 394025158;
        int b = bits ^ 0x177c58c6;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = a + ((b ^ v) - (b - seed));

            // The product wraps, so this is not simply a test on the sign of b + c.
            if ((b + c) * 341 >= c) {
                t ^= c * t ^ t * b;
                c += t + b + t * c;
            } else {
                // b - b is zero, so b becomes Integer.bitCount(v) ^ b.
                b = b - b ^ (Integer.bitCount(v) ^ b);
            }

            int diff = t - v;
            c = c + ((b >>> (b & 0x1f)) - diff)
                    - (Integer.rotateLeft(b, v & 0x1f) + (Integer.lowestOneBit(v) ^ b))
                    - (Integer.reverseBytes(b) ^ t ^ diff);
            a = (t + c) * 413;
            b = c ^ a ^ (seed + c) * 285;

            // (rotateLeft(c, 30) + b) ^ a is compared with x; found keeps the most recent match.
            if ((Integer.rotateLeft(c, 30) + b ^ a) == x) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Adds seeded offsets to |p| and |q|, runs Euclid's algorithm on the two results and returns
     * their greatest common divisor XOR-ed with a mix.
     */
    public long gcdLong(int p, int q) {
        int a = p ^ q ^ seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394024851;
        int b = reversed ^ 0x177c5793 ^ a << (a & 0x1f);
        int d = b + 394024851 + (a ^ 0x177c5793);

        // XOR with a fixed value and a signed compare decide whether c is rebuilt or b is lowered;
        // d ^ d in the else branch is zero, so b drops by d + 394024851.
        if ((0x177c5793 ^ seed) < 27) {
            int t = b - d;
            c = 394024851 - (t + t);
        } else {
            b -= d + 394024851 ^ (d ^ d);
        }

        int e = seed * c;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and each offset (low
        // byte plus one) is 1..256, so both operands are at least 1.
        long x = Math.abs((long) p) + (e & 0xff) + 1L;
        long y = Math.abs((long) q) + (c & 0xff) + 1L;

        // Euclid's algorithm on the two seeded magnitudes
        while (true) {
            // Because x and y start at least 1, y strictly shrinks after the first swap and the
            // loop ends. For 12 and 18 it steps through (18, 12), (12, 6), (6, 0) and returns 6
            // XOR the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long, so a negative mix also flips all 32 high
                // bits of the gcd.
                return prev ^ (e ^ Integer.rotateLeft(c, 18) ^ b);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the last index whose running mix equals target, or -1; each element goes through
     * three weighted terms before the test.
     */
    public int findMatchIndex(int[] arr, int target) {
        int a = this.seed ^ target;
        int reversed = Integer.reverseBytes(a);
        int c = 394025138;
        int b = reversed ^ 0x177c58b2;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int found = -1;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int x = arr[i];

            int t = (a ^ ((c + c) * 959 ^ b * x)) - (b + b);
            // b ^ b is zero, so c is 0 from here on; parts[2] is then highestOneBit(seed), sh is 0
            // and a equals t.
            c = b ^ b;
            parts[0] = t + x;
            parts[1] = b ^ t;
            parts[2] = Integer.highestOneBit(this.seed) ^ c;

            // Each term is multiplied by the current b and added, so t grows by (parts[0] +
            // parts[1] + parts[2]) * b.
            for (int j = 0; j < 3; j++) {
                t += parts[j] * b;
            }

            int sh = c & 0x1f;
            a = t >> sh;
            b -= ((x | a) ^ a & 0x120) - Integer.rotateLeft(a, sh);

            // With c at zero the rotation yields 0, so this compares (-b) ^ a with target.
            if ((Integer.rotateLeft(c, 27) - b ^ a) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Returns running totals of up to 32 packed longs: out[i] is the sum of the packed mixes for
     * elements 0..i, not a sum of the input values.
     */
    public long[] prefixSums(int[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 394025613;
        int b = reversed ^ 0x177c5a8d;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int rot = Integer.rotateLeft(c, c & 0x1f);
            b ^= (rot + v) * 153;
            // The element's low five bits set the unsigned shift of a, and rot's own low bits set
            // its rotation.
            a ^= (a >>> (v & 0x1f)) - Integer.rotateRight(rot, rot & 0x1f);

            // * binds before &, so the branch is ((rot + b) * 377) & 3; cases 2 and 3 change only
            // rot, which then feeds mix below.
            switch ((rot + b) * 377 & 3) {
                case 0:
                    b = b + a + (rot ^ rot);
                    break;
                case 1:
                    b ^= this.seed + b + a * rot;
                    break;
                case 2:
                    rot += (a | b) ^ a & 0x35a;
                    break;
                default:
                    rot -= ((v | b) ^ b & 0x2ab) + (this.seed + b);
                    break;
            }

            int sh = b >> (a & 0x1f);
            int mix = rot ^ (sh ^ a * this.seed);
            // mix - (seed + mix) equals -seed, so c is -seed after every element and that is the c
            // the next element's rotation uses.
            c = mix - (this.seed + mix);

            // The high word is (rotateLeft(c, 26) + b) ^ a and the low word is c's unsigned bits;
            // the long sum wraps on overflow.
            acc += (long) (Integer.rotateLeft(c, 26) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds two ints with seed into one int, with three rounds that rebuild e from c and seed.
     */
    public int foldPair(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = 0x177c5a5b ^ Integer.reverseBytes(a);
        int c = a + (((a | b) ^ a & 0x24c) - Integer.rotateLeft(b, this.seed & 0x1f));
        int d = c - x;
        int e = ((this.seed | b) ^ b & 0xe1) + (b + b) * 805;

        int k = 3;
        while (k-- > 0) {
            // Each pass replaces e with a value built from c, seed and the previous e, so all
            // three passes affect the result.
            e = (c + c) * 677 - (e ^ e - this.seed - ((this.seed | e) ^ e & 0x34a) ^ c);
        }

        int f = e - (d - (e >>> (e & 0x1f)));
        // The sum wraps, so c + f < c holds when f is negative without overflow or when a positive
        // f overflows; the two cases choose different formulas for g.
        int g = c + f < c ? c - (this.seed + c) * 377 : b >> (c & 0x1f);

        return Integer.rotateLeft(f, 26) ^ g ^ b;
    }

    /**
     * Scrambles x through a newly created MixHasher3, then mixes that result with seed and returns
     * an int.
     */
    public int hashViaHelper(int x) {
        int[] ops = new int[4];

        // A new helper is created on each call, and its output h seeds every later word here.
        int h = new MixHasher3().scramble(x);
        int a = seed ^ h;
        int reversed = Integer.reverse(a);
        int c = 394025034;
        int b = reversed ^ 0x177c584a;
        ops[0] = a - seed;
        ops[1] = 394025034 * a;
        ops[2] = b ^ h;
        ops[3] = Integer.highestOneBit(h) ^ a;

        // Four rotations of the same a, each by a distance from ops[k]'s low five bits, are XOR-ed
        // into c.
        for (int k = 0; k < 4; k++) {
            c ^= Integer.rotateLeft(a, ops[k] & 0x1f);
        }

        int d = b ^ ((c | b) ^ c & 0x12a) + seed * c;
        // Subtraction binds first, so d ^ (d - d) leaves e equal to d.
        int e = d ^ d - d;
        int f = a + ((e >>> (a & 0x1f)) + (c - e));
        int g = f + ((f + e) * 809 + e * f);

        // The comparison is signed, so a negative h makes the first branch less likely; the
        // branches change e and c or only g.
        if ((Integer.highestOneBit(e) ^ g) <= h) {
            e -= c + e;
            c -= e >>> (g & 0x1f) ^ c << (seed & 0x1f);
        } else {
            g += e * c;
        }

        return Integer.rotateLeft(e ^ c ^ g - c, 22) ^ g ^ e;
    }

    /**
     * Distributes up to 32 values, last kept to first, into buckets 0..5 and stores v ^ b for
     * each.
     */
    public Map<Integer, List<Integer>> bucketIntsBy6(int[] values) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394025471;
        int b = reversed ^ 0x177c59ff;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Unlike the TreeMap variants, a LinkedHashMap lists buckets in the order they first
        // received a value, not by key.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            if (a - this.seed < c) {
                a = (b | c) ^ b & 0xa7;
                b ^= (Integer.bitCount(v) ^ c) - (c << (this.seed & 0x1f));
            } else {
                c -= Integer.rotateLeft(a, this.seed & 0x1f) ^ a * a;
            }

            c += Integer.rotateRight(c, c & 0x1f);
            a = Integer.rotateRight(a, v & 0x1f);
            b ^= Integer.reverse(b) ^ a;

            // Clearing the sign bit before % 6 keeps the key in 0..5.
            int bucket = ((Integer.rotateLeft(c, 7) - b ^ a) & 0x7fffffff) % 6;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, returned as an array whose
     * concatenation is that prefix; null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 394024764;
        int b = reversed ^ 0x177c573c;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> lst = new ArrayList<>();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            // b - (b + ...) cancels b, so d is -(ch + (seed + b) * 989).
            int d = b - (b + ch + (this.seed + b) * 989);
            b = d << (d & 0x1f) ^ (Integer.bitCount(c) ^ c);
            a = (a + b) * 619 ^ (b + ch) * 515;
            // Two passes add b twice, so a increases by 2b.
            for (int k = 0; k < 2; k++) {
                a += b;
            }

            int prod = c * a;
            if (prod <= b) {
                int t = c - (prod + (c + c) * 215);
                c = t ^ (Integer.reverseBytes(t) ^ a);
            } else {
                b ^= a - b ^ (b + c) * 997;
            }

            sb.append(ch);
            // Masking with 6 tests bits 1 and 2, so a piece ends only when both are clear,
            // independent of bit 0.
            if (((Integer.rotateLeft(c, 14) - b ^ a) & 6) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Trailing characters after the last cut still form a final piece.
        if (sb.length() > 0) lst.add(sb.toString());

        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Hashes the first 64 characters of s into an int, keyed by domain XOR seed; strings that
     * share their first 64 characters hash the same under one domain.
     */
    public int hashString(String s, int domain) {
        int a = domain ^ this.seed;
        int bits = Integer.bitCount(a);
        int c = 394024904;
        int b = bits ^ 0x177c57c8;

        // Null is treated as the empty string, giving the hash of the domain-keyed start state.
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int shift = c & 0x1f;
            // >>> binds before ^, so the old b is XOR-ed with c >>> shift before c and the
            // character are added.
            b = ((b ^ c >>> shift) + c + ch) * 437;
            int d = a ^ a >>> (this.seed & 0x1f);

            switch (b * d & 3) {
                case 0:
                    // (d & 0x107) ^ (d | d) is d with bits 0x107 cleared.
                    d = d & 0x107 ^ (d | d);
                    d += c - b;
                    break;
                case 1:
                    d -= c + c ^ d >>> (this.seed & 0x1f);
                    break;
                case 2:
                    d += (b | d) ^ b & 0x165;
                    break;
                default:
                    c ^= b >>> shift;
                    break;
            }

            // Only d carries the character's effect into a for the next round.
            a = d + (this.seed + d);
        }

        return Integer.rotateLeft(c, 20) ^ a ^ b;
    }

    /**
     * Produces one int per input element, for at most 32, from a chain that carries a, b and c
     * across elements.
     */
    public int[] transformInts(int[] input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394025019;
        int b = reversed ^ 0x177c583b;

        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            // a - a is zero, so b loses a arithmetically shifted by the element's low five bits.
            b -= (a >> (input[i] & 0x1f)) - (a - a);
            int t = c ^ (c * b ^ b << (seed & 0x1f));
            // a ^ (reverse(a) ^ a) cancels to reverse(a), so a is bit-reversed on each element.
            a ^= Integer.reverse(a) ^ a;
            // + binds before ^, and t ^ t is zero, so u equals b + b.
            int u = t ^ t ^ b + b;
            c = u ^ Integer.rotateRight(u, b & 0x1f);

            out[i] = Integer.rotateLeft(c, 11) ^ a ^ b;
        }

        return out;
    }

    /**
     * Combines two ints with seed into one int through shifts and two subtraction rounds.
     */
    public int combineWithShift(int p, int q) {
        int x = p ^ q ^ this.seed;
        int y = 0x177c59c4 ^ Integer.bitCount(x);
        int z = (y >>> (y & 0x1f)) * x;
        int w = z - (x >> (seed & 0x1f));
        int u = w + (w + w);
        int r = z ^ u >> (seed & 0x1f);

        for (int k = 0; k < 2; k++) {
            // Each pass computes r * (1 - 2^s) with s = seed & 0x1f, wrapping; if s is 0 the first
            // pass already sets r to 0.
            r -= r << (this.seed & 0x1f);
        }

        // x - (seed + x) is -seed, so the result is -seed ^ rotateLeft(u, 20) ^ r.
        return x - (this.seed + x)
                ^ Integer.rotateLeft(u, 20)
                ^ r;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, keyed by key and seed, with each byte
     * taken from the low eight bits of the mix.
     */
    public byte[] encodeBytes(byte[] raw, int key) {
        int a = key ^ this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394024897;
        int b = reversed ^ 0x177c57c1;

        int n = (raw == null) ? 0 : Math.min(raw.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte rb = raw[i];

            a = a + this.seed * b ^ Integer.rotateLeft(b, b & 0x1f);
            int t = Integer.highestOneBit(a) ^ a;
            int u = b ^ t - (a + this.seed);

            // (c & 0x34) ^ c is c with bits 0x34 cleared, compared for exact equality with u.
            if ((c & 0x34 ^ c) == u) {
                c = a * a ^ (u + a) * 131;
            } else {
                a ^= u ^ this.seed;
            }

            // The byte's low five bits set how far a is rotated before it is subtracted.
            b = this.seed * a - Integer.rotateLeft(a, rb & 0x1f);

            int k = 1;
            // Starting at 1, the body runs once with k = 0; lowestOneBit(0) is 0, so the test
            // reduces to a == 25.
            while (k-- > 0) {
                if ((Integer.lowestOneBit(k) ^ a) == 25) {
                    a ^= ((b | c) ^ b & 0x313) - a * rb;
                } else {
                    // a appears twice in this XOR and cancels, so c grows by lowestOneBit(seed) ^
                    // bitCount(seed).
                    c += Integer.lowestOneBit(this.seed) ^ a ^ (Integer.bitCount(this.seed) ^ a);
                }
            }

            c -= (Integer.lowestOneBit(rb) ^ c) - (Integer.reverseBytes(rb) ^ a);
            // The cast keeps the low eight bits of (rotateLeft(c, 4) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 4) - b ^ a);
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of 16 values each, read left to right, into a long whose high word is
     * rotateLeft(c, 7) ^ a ^ b and whose low word is c's unsigned bits.
     */
    public long hashMatrix(int[][] m) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394025478;
        int b = reversed ^ 0x177c5a06;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped, leaving the state as it was.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][col];

                int t = c - ((a | c) ^ a & 0x1b2);
                c = t ^ (t * a ^ ((this.seed | t) ^ t & 0x18e));

                int k = 4;
                int shift;
                // Four passes (k = 4..1) with the same shift, since v is fixed within the cell;
                // each pass lowers c and then rebuilds a from its bit reversal and c.
                do {
                    shift = v & 0x1f;
                    c -= a >>> shift ^ a - a;
                    int phi = Integer.highestOneBit(this.seed) ^ c;
                    a = a ^ Integer.reverse(a) ^ phi;
                } while (--k > 0);

                // b minus (lowestOneBit(seed) ^ b) is computed once and reused in both the rounds
                // and the final update of b.
                int u = b - (Integer.lowestOneBit(this.seed) ^ b);

                int j = 3;
                while (j-- > 0) {
                    // The square wraps, so c * c can be negative and the test is not the ordering
                    // of |c| and a.
                    if (c * c < a) {
                        a = Integer.rotateRight(a, a & 0x1f) + (c ^ u);
                    } else {
                        c += (this.seed | a) ^ a & 0x283;
                    }
                }

                // The shift here is the one left from the last do-while pass, the element's low
                // five bits.
                b = u + ((v | c) ^ c & 0x2b0 ^ a >> shift);
            }
        }

        return (long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Produces one int per input element, for at most 32, from mixing that carries a and b across
     * elements.
     */
    public int[] mapInts(int[] input) {
        int a = this.seed;
        int b = 0x177c58e0 ^ Integer.reverseBytes(a);

        int limit = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = input[i];
            // (a | a) ^ (a & 0x122) is a with bits 0x122 cleared, so b becomes 2b + a plus that
            // masked value.
            b += b + a + ((a | a) ^ a & 0x122);
            int tmp = a - seed;

            int k = 3;
            // Three passes (k = 3, 2, 1); each lowers a by b ^ seed, so mixA differs from pass to
            // pass.
            do {
                int mixA = (a + v) * 831;
                tmp ^= mixA - (b ^ seed);
                a -= b ^ seed;
            } while (--k > 0);

            switch (3 & (a ^ tmp)) {
                case 0:
                    tmp = ((v | b) ^ b & 0xf6) - (tmp ^ seed);
                    break;
                case 1:
                    tmp -= (v + tmp) * 169 ^ seed + b;
                    break;
                default:
                    // The default case reduces to a = tmp, since a - (b + a - (b + tmp)) equals
                    // tmp.
                    a -= b + a - (b + tmp);
                    break;
            }

            // tmp & 0x250 ^ tmp clears bits 0x250; the whole is (rotateLeft(a * tmp ^ that, 20) -
            // b) ^ a.
            out[i] = Integer.rotateLeft(a * tmp ^ (tmp & 0x250 ^ (tmp | tmp)), 20) - b ^ a;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int; the branch depends on whether rotating e by seed's
     * low five bits lowers it.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x177c56dd;
        // a ^ a is zero, so c is 0 and d is 394024669.
        int c = a ^ a;
        int d = 394024669 + c;
        int e = a - c - (b >> (x & 0x1f));

        int f;
        if (Integer.rotateLeft(e, this.seed & 0x1f) <= e) {
            // Only the first branch changes b, and that b also enters the final XOR.
            b = (d + x) * 63 + (x ^ b);
            f = e + (b - this.seed);
        } else {
            f = Integer.rotateRight(d, e & 0x1f) - x * b;
        }

        return Integer.rotateLeft(d, 21) ^ f ^ b;
    }

    /**
     * Blends two ints with seed through four rounds in which a and b feed each other, then three
     * closing steps.
     */
    public int blendInts(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = Integer.reverse(a) ^ 0x177c56fc;

        for (int k = 0; k < 4; k++) {
            b ^= a * b;
            a -= (a + 394024700) * 361 - (b + b);
        }

        // seed appears twice inside the XOR and cancels, so the inner term is b ^ 0x177c56fc; seed
        // still enters through the addition.
        int c = (a - (b ^ this.seed ^ (0x177c56fc ^ this.seed)) + this.seed) * 181 ^ b;
        int d = Integer.rotateLeft(394024700, 28) + c * x;
        int e = x * 394024700 ^ c + Integer.rotateRight(c, d & 0x1f);

        // Subtraction binds first, so the result is d ^ (rotateLeft(394024700, 12) - e).
        return d ^ Integer.rotateLeft(394024700, 12) - e;
    }

    /**
     * The parameter shares the field's name; seed here is the argument and this.seed is the field.
     */
    public int scrambleSingle(int seed) {
        int a = this.seed ^ seed;
        int b = Integer.bitCount(a) ^ 0x177c575a;
        int c = b - (Integer.reverseBytes(a) ^ b) - ((a ^ 0x177c575a) + ((this.seed | 0x177c575a) ^ 0x12));
        int d = 394024794 - (Integer.reverse(seed) ^ c);

        int i = 2;
        int e;
        // c and the argument stay fixed inside the loop, so both passes compute the same e and d
        // grows by 2 * (c + e).
        do {
            int t = c + seed;
            e = t ^ t * 677;
            d += c + e;
        } while (--i > 0);

        // + binds before ^, giving (rotateLeft(d, 28) + c) ^ e.
        return Integer.rotateLeft(d, 28) + c ^ e;
    }

    /**
     * As with scrambleSingle, seed is the argument and this.seed the field.
     */
    public int mixSingle(int seed) {
        int a = this.seed ^ seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394025275;
        int b = reversed ^ 0x177c593b;

        for (int i = 0; i < 3; i++) {
            // Whenever this.seed * b differs from the counter, c is XOR-ed with the argument; over
            // three passes that XOR applied an even number of times cancels.
            if (this.seed * b != i) {
                c ^= seed;
            } else {
                b -= a * a ^ a - i;
            }
        }

        int d = c - (Integer.rotateRight(b, b & 0x1f) + (a ^ b));
        Integer.rotateLeft(b, this.seed & 0x1f);
        Integer.rotateRight(d, this.seed & 0x1f);

        // Each pass assigns the same value, so a ends as rotateLeft(b, d & 0x1f).
        for (int i = 0; i < 4; i++) {
            a = Integer.rotateLeft(b, d & 0x1f);
        }

        return Integer.rotateLeft(d * seed, 16) - (b ^ ((b | b) ^ b & 0x1e7 ^ (d ^ a))) ^ a;
    }

    /**
     * Fills an array with up to 32 derived values and sorts it, with one of two loops chosen by
     * direction.
     */
    public int[] sortIntsDirection(int[] input, boolean descending) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 394025208;
        int b = reversed ^ 0x177c58f8;

        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int t = a + c;
            int d = b + (t * 995 ^ t * 851);

            int k = 3;
            // Three passes (k = 3, 2, 1); the counter is the bound in the rotation test.
            do {
                if (Integer.rotateRight(c, a & 0x1f) <= k) {
                    a -= d >>> (this.seed & 0x1f) ^ c >>> (d & 0x1f);
                } else {
                    d -= this.seed * d;
                }
            } while (--k > 0);

            // & binds before ^, so the selector is 3 & ((d | a) ^ (d & 0x11a)), one of 0..3.
            switch (3 & ((d | a) ^ d & 0x11a)) {
                case 0:
                    c ^= (this.seed | c) ^ c & 0x211;
                    break;
                case 1:
                    c += a ^ d;
                    break;
                case 2:
                    c ^= Integer.reverse(a) ^ a;
                    break;
                default:
                    a ^= Integer.rotateLeft(c, a & 0x1f) + (c ^ d);
                    break;
            }

            int u = a << (d & 0x1f);
            int w = d - (u - (d + this.seed));
            b = w * (c >> (w & 0x1f) ^ Integer.rotateRight(w, this.seed & 0x1f));
            // c is b shifted left by its own low five bits; this c feeds the next element's start.
            c = b << (b & 0x1f);

            out[i] = Integer.rotateLeft(c, 31) ^ a ^ b;
        }

        // selection sort in the requested direction
        if (descending) {
            for (int i = 0; i < limit; i++) {
                int best = i;
                for (int j = i + 1; j < limit; j++) {

                    int lhs = out[j];
                    int rhs = out[best];

                    // The ternary turns the comparison into 1 or 0 and tests for 1, so this is
                    // just lhs > rhs.
                    if (((lhs > rhs) ? 1 : 0) > 0) {
                        best = j;
                    }
                }
                {

                    int tmp = out[i];
                    out[i] = out[best];
                    out[best] = tmp;
                }
            }

        } else {
            for (int i = 0; i < limit; i++) {
                int best = i;
                for (int j = i + 1; j < limit; j++) {

                    int lhs = out[j];
                    int rhs = out[best];

                    if (((lhs < rhs) ? 1 : 0) > 0) {
                        best = j;
                    }
                }
                {

                    int tmp = out[i];
                    out[i] = out[best];
                    out[best] = tmp;
                }
            }
        }

        return out;
    }

    /**
     * Returns running values for up to 32 elements in which each packed mix is subtracted from the
     * accumulator, so out[i] is minus the wrapped sum of the packed mixes for 0..i.
     */
    public long[] accumulateLongs(int[] input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394025423;
        int b = reversed ^ 0x177c59cf;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.rotateLeft(a, b & 0x1f);

            for (int k = 0; k < 3; k++) {
                // Three passes feed c back into itself together with a and b.
                c ^= a + c + (b ^ c);
            }

            // c + b wraps, so a large positive pair can overflow and fall into the else branch.
            if (c + b > 1) {
                a -= b & 0x261 ^ (b | c);
            } else {
                c ^= c - 1 - (a + a) * 705;
            }

            Integer.reverseBytes(this.seed);
            // a ^ a is zero, so b becomes c ^ a.
            b = (c ^ a) + (a ^ a);
            c -= c * c;

            // High word (rotateLeft(c, 12) + b) ^ a, low word c's unsigned bits; the long
            // subtraction wraps.
            acc -= (long) (Integer.rotateLeft(c, 12) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns the last index whose running mix equals target, or -1; four derived terms steer the
     * shifts that update b.
     */
    public int findValueIndex(int[] arr, int target) {
        int a = this.seed ^ target;
        int reversed = Integer.reverseBytes(a);
        int c = 394025115;
        int b = reversed ^ 0x177c589b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int val = -1;

        for (int i = 0; i < n; i++) {

            int[] t = new int[4];

            int x = arr[i];
            int u = c + seed;

            // t[0] is zero, so the first pass shifts a by 0.
            t[0] = a - a;
            t[1] = a - seed;
            t[2] = u ^ Integer.reverse(u);
            t[3] = Integer.reverseBytes(x) ^ a;

            // Each pass shifts a arithmetically by one term's low five bits and adds 447 * 2b, so
            // b changes on every pass.
            for (int j = 0; j < 4; j++) {
                b ^= (a >> (t[j] & 0x1f)) + (b + b) * 447;
            }

            int w = Integer.lowestOneBit(x) ^ b ^ ((b | a) ^ b & 0x3d8);
            a ^= Integer.rotateRight(a, this.seed & 0x1f);
            c = w + (w + a) * 193;

            // (rotateLeft(c, 24) - b) ^ a is compared with target; val keeps the last match.
            if ((Integer.rotateLeft(c, 24) - b ^ a) == target) val = i;
        }

        return val;
    }

    /**
     * Produces one int per input element, for at most 32, branching on whether the element is
     * zero.
     */
    public int[] transformArray(int[] input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 394025260;
        int b = bits ^ 0x177c592c;

        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] res = new int[length];

        for (int i = 0; i < length; i++) {
            int e = input[i];
            int t = a ^ c;
            // t - t is zero, so d starts as a.
            int d = a + (t - t);

            // c - c is zero, so this branch runs for nonzero elements and the else branch for
            // zeros.
            if (c - c != e) {
                c = (c ^ (b ^ d) + e * c) + (this.seed ^ d);
            } else {
                b = (Integer.bitCount(e) ^ c) - (d >> (c & 0x1f));
            }

            // The loop body runs once, with k = 0.
            int k = 1;
            while (k-- > 0) {
                d += (c + this.seed) * 367 ^ c << (b & 0x1f);
                c += ((this.seed | b) ^ b & 0x2a2) - (b ^ c);
            }

            a = d ^ Integer.rotateRight(c, b & 0x1f);
            // Both operands are b - seed, so c becomes 0; the stored value is b ^ a and the next
            // element starts with c = 0.
            c = b - this.seed ^ b - this.seed;

            res[i] = Integer.rotateLeft(c, 30) + b ^ a;
        }

        return res;
    }

    /**
     * Returns the last index whose running mix equals target, or -1.
     */
    public int findLastIndex(int[] arr, int target) {
        int a = this.seed ^ target;
        int reversed = Integer.reverse(a);
        int c = 394025455;
        int b = reversed ^ 0x177c59ef;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int val = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int d = c + (((b | c) ^ b & 0x226) + (a - this.seed));
            int e = d + (Integer.reverse(a) ^ d ^ d >> (a & 0x1f));
            b = b - ((e >>> (b & 0x1f)) - e * e) ^ Integer.rotateLeft(e, v & 0x1f);
            c = (e >>> (e & 0x1f)) + a * a;

            int f = a ^ v;
            // f is a ^ v, so the test asks whether flipping v's bits by a gives a value not below
            // v.
            if (f >= v) {
                b = (b ^ f) - (c + c);
            } else {
                c += a << (this.seed & 0x1f);
            }

            // (rotateLeft(c, 30) - b) ^ a is compared with target.
            if ((Integer.rotateLeft(c, 30) - b ^ a) == target) val = i;
        }

        return val;
    }

    /**
     * Sorts up to 32 values, last kept to first, into buckets 0..2 in a TreeMap and stores v ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsBy3(int[] input) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 394025157;
        int b = reversed ^ 0x177c58c5;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];

            b += c >> (a & 0x1f);
            a += c >>> (b & 0x1f);
            int t = c ^ (Integer.lowestOneBit(v) ^ c) + (b ^ a);
            c = ((a | t) ^ a & 0xca) - (t - b);

            int k = 4;
            // Four passes (k = 4..1); each uses the same rotation from v's low five bits and then
            // updates c with the new a.
            do {
                a -= Integer.rotateRight(a, v & 0x1f) ^ (a + a) * 809;
                c -= (c + c) * 843 - a * c;
            } while (--k > 0);

            // Clearing the sign bit keeps the key in 0..2.
            int bucket = ((Integer.rotateLeft(c, 31) - b ^ a) & 0x7fffffff) % 3;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Scales up to 32 doubles by positive finite factors, as scaleDoubles does but with a
     * different mix.
     */
    public double[] scaleDoublesMix(double[] in) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 394025497;
        int b = bits ^ 0x177c5a19;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix.
            int x = (int) Double.doubleToLongBits(in[i]);

            int d = this.seed + c;
            int shift = x & 0x1f;
            b = b >>> shift ^ d;
            int e = c ^ (Integer.reverseBytes(a) ^ a);
            a = a + ((a << (this.seed & 0x1f)) + (Integer.reverseBytes(e) ^ b)) + x ^ this.seed + b;

            int k = 4;
            // Four passes (k = 4..1); b picks up shifted e terms and a then adds b shifted by a's
            // own low bits.
            do {
                b ^= (e << shift) - (Integer.highestOneBit(this.seed) ^ e);
                a += b >> (a & 0x1f);
            } while (--k > 0);

            Integer.lowestOneBit(this.seed);
            for (int j = 0; j < 2; j++) {
                a -= ((b | e) ^ b & 0x118) - (e >> (this.seed & 0x1f));
            }

            c = e ^ (a >> (b & 0x1f)) + this.seed * b;

            // The numerator is in 1..128 and the denominator at least 1, so sign, NaN, infinity
            // and zero pass through unchanged.
            out[i] = in[i] * (((Integer.rotateLeft(c, 15) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters read from last to first, so each piece holds characters in
     * reverse order; "abc" with no cut yields the single piece "cba".
     */
    public List<String> splitChunks(String input) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 394025254;
        int b = reversed ^ 0x177c5926;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        List<String> tokens = new ArrayList<>();

        StringBuilder cur = new StringBuilder();

        int idx = 0;
        while (idx < n) {

            // For a 70-character input only characters 63 down to 0 are read.
            char ch = input.charAt(n - 1 - idx);

            int shift = c & 0x1f;
            int tmp = b + (Integer.rotateRight(a, shift) + (a >>> (b & 0x1f)))
                    - Integer.rotateRight(a, this.seed & 0x1f);
            // tmp is shifted by c's low five bits before it is added to a.
            a += tmp << shift;
            int u = (Integer.rotateLeft(c, this.seed & 0x1f) ^ a) - Integer.rotateLeft(tmp, this.seed & 0x1f);
            c = u - ((u + a) * 57 ^ this.seed * u);
            b = tmp - (((a | tmp) ^ a & 0x239) - (tmp >> (c & 0x1f)));

            cur.append(ch);

            // A piece ends when bits 0 and 1 of (rotateLeft(c, 26) + b) ^ a are both clear.
            if (((Integer.rotateLeft(c, 26) + b ^ a) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }

            idx++;
        }

        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Splits the first 64 characters read in reverse into pieces of reversed text, returned as a
     * list.
     */
    public List<String> splitSegments(String input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 394024945;
        int b = bits ^ 0x177c57f1;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        while (idx < n) {
            char ch = input.charAt(n - 1 - idx);

            int tmp = Integer.rotateRight(b, c & 0x1f)
                    + Integer.rotateRight(a, b & 0x1f);

            Integer.bitCount(c);
            for (int j = 0; j < 2; j++) {
            }

            // b is rebuilt from seed and c alone, dropping its previous value.
            b = (this.seed + c) * 7;
            int u = c + (c + tmp ^ b >> (ch & 0x1f));
            // The XOR reduces to b ^ u, so c becomes u - (b ^ u).
            c = u - (tmp ^ b ^ (tmp ^ u));
            a = tmp - (c + b);

            sb.append(ch);

            // Cuts when bits 0 and 1 of rotateLeft(c, 6) ^ a ^ b are clear.
            if (((Integer.rotateLeft(c, 6) ^ a ^ b) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            idx++;
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reverse into pieces of reversed text, returned as an
     * array, with a four-way branch on b each character.
     */
    public String[] splitSegmentsAlt(String input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394025406;
        int b = reversed ^ 0x177c59be;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int idx = 0;
        while (idx < n) {
            char ch = input.charAt(n - 1 - idx);

            // The selector is masked to 0..3, so one of the four numbered cases runs.
            switch ((Integer.reverseBytes(b) ^ b) & 3) {
                case 0:
                    b += a * a - ((this.seed | a) ^ a & 0x11a);
                    break;
                case 1:
                    c -= c - a + (a ^ c);
                    break;
                case 2:
                    c ^= b;
                    break;
                case 3:
                    a += Integer.rotateLeft(b, a & 0x1f);
                    break;
                default:
                    b -= (a + c) * 143 - (a >>> (this.seed & 0x1f));
                    break;
            }

            int d = a + ch ^ c - b;
            a = d + (d ^ b);
            int e = c + ((c | b) ^ c & 0x1c6);
            c = e ^ b + e + (b ^ e);

            int k = 4;
            // Four passes (k = 4..1); each either rebuilds b from c, the character and a rotation
            // of a, or adds c * a and subtracts b - c.
            do {
                if (((a | k) ^ a & 0x141) > c) {
                    b = c - ch + Integer.rotateLeft(a, b & 0x1f);
                } else {
                    b += c * a - (b - c);
                }
            } while (--k > 0);

            sb.append(ch);

            // Masking with 6 cuts only when bits 1 and 2 are both clear.
            if (((Integer.rotateLeft(c, 17) + b ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            idx++;
        }

        if (sb.length() > 0) out.add(sb.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters in reverse into pieces of reversed text, returned as an
     * array.
     */
    public String[] splitToArray(String s) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 394025185;
        int b = bits ^ 0x177c58e1;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int idx = 0;
        while (idx < n) {
            char ch = s.charAt(n - 1 - idx);

            int d = (b + c) * 331 - (a + ch) * 149;
            // The sum wraps, so the comparison depends on the low 32 bits of b + seed.
            if (b + seed >= d) {
                d += seed + d;
            } else {
                c += c - seed - (seed + c) * 83;
            }

            int[] parts = new int[3];
            int t = d * b - (d + c) * 461 ^ d;
            parts[0] = Integer.highestOneBit(ch) ^ t;
            parts[1] = t + ch;
            parts[2] = Integer.rotateLeft(b, ch & 0x1f);

            // Each pass adds the same term built from t plus b shifted by one part's low five
            // bits.
            for (int j = 0; j < 3; j++) {
                b += (Integer.bitCount(t) ^ t) + (b >>> (parts[j] & 0x1f));
            }

            a = t + (Integer.bitCount(this.seed) ^ c);
            b ^= ((a | ch) ^ a & 0x307) - b * c;

            sb.append(ch);

            // Only bit 1 is tested, so a cut happens whenever that one bit is clear.
            if (((Integer.rotateLeft(c, 17) + b ^ a) & 2) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }

            idx++;
        }

        if (sb.length() > 0) pieces.add(sb.toString());

        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Splits the first 64 characters, read in their normal order, into pieces returned as an
     * array.
     */
    public String[] splitToArrayMix(String s) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 394024912;
        int b = bits ^ 0x177c57d0;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();

        StringBuilder buf = new StringBuilder();

        int idx = 0;
        while (idx < n) {

            char ch = s.charAt(idx);

            int k = 2;
            // Two passes (k = 2, 1); c drops by a * b after each update of a.
            do {
                a += (b | a) ^ b & 0x399;
                c -= a * b;
            } while (--k > 0);

            int rot = Integer.rotateLeft(b, ch & 0x1f);
            int t = b - (rot - ((a | this.seed) ^ a & 0x90));
            int u = t ^ (t ^ a ^ a >> (this.seed & 0x1f));
            b = u - ((u | c) ^ u & 0xd2);

            buf.append(ch);

            // Masking with 5 cuts when bits 0 and 2 are both clear.
            if (((Integer.rotateLeft(c, 2) + b ^ a) & 5) == 0) {
                out.add(buf.toString());

                buf = new StringBuilder();
            }
            idx++;
        }

        if (buf.length() > 0) out.add(buf.toString());

        String[] res = new String[out.size()];
        return out.toArray(res);
    }

    /**
     * Fills an array with up to 32 derived values, then insertion-sorts it, ascending by default
     * or descending when reverse is true.
     */
    public int[] insertionSortInts(int[] in, boolean reverse) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 394025076;
        int b = bits ^ 0x177c5874;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] res = new int[n];

        int i = 0;
        while (i < n) {
            int v = in[i];

            int k = 4;
            do {
                a += (b >>> (c & 0x1f)) - (c - b);
                c -= (this.seed ^ b) - (c >> (a & 0x1f));
            } while (--k > 0);

            int t = Integer.reverse(a) ^ c ^ b;
            a = c * t + ((t | t) ^ t & 0x182);

            // Cases 2 and 3 share the default branch; the selector mixes the byte-reversed element
            // with c.
            switch ((Integer.reverseBytes(v) ^ c) & 3) {
                case 0:
                    c ^= Integer.rotateLeft(t, t & 0x1f) ^ Integer.rotateRight(c, this.seed & 0x1f);
                    break;
                case 1:
                    a += (this.seed + t) * 273 + (c - a);
                    break;
                default:
                    c ^= a - this.seed;
                    break;
            }

            b = c - (t + ((this.seed | c) ^ c & 0x39a ^ c - c));
            res[i] = Integer.rotateLeft(c, 29) ^ a ^ b;
            i++;
        }

        int j = 1;
        while (j < n) {
            int key = res[j];

            int k = j - 1;
            // Strict comparisons stop at equal keys, so the sort is stable; ascending [3, 1, 2]
            // becomes [1, 3, 2] after key 1 and then [1, 2, 3].
            while (k >= 0) {
                boolean needShift =
                        reverse ? (res[k] < key) : (res[k] > key);

                if (!needShift) break;

                res[k + 1] = res[k];

                k--;
            }

            // k + 1 is the slot just after the last element not moved, or 0 when every earlier
            // element moved.
            res[k + 1] = key;

            j++;
        }

        return res;
    }

    /**
     * Fills an array with up to 32 derived values, then selection-sorts it in the chosen
     * direction.
     */
    public int[] selectionSortInts(int[] in, boolean reverse) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 394025289;
        int b = bits ^ 0x177c5949;

        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = in[i];

            int k = 3;
            // Three passes (k = 3, 2, 1); b takes c shifted right arithmetically by the counter.
            do {
                c += (a + b) * 169 ^ b + v;
                b += c >> (k & 0x1f) ^ (Integer.lowestOneBit(b) ^ a);
            } while (--k > 0);

            int t = a + ((a >> (c & 0x1f)) - (a - seed));
            int u = t - ((Integer.bitCount(t) ^ t) - (c - v));
            int w = (c | v) ^ c & 0x2a7;
            // w - w is zero, so b becomes w - (u >>> (w & 0x1f)).
            b = w - (w - w + (u >>> (w & 0x1f)));

            for (int j = 0; j < 3; j++) {
                c ^= Integer.rotateRight(b, b & 0x1f) + (c >>> (c & 0x1f));
            }

            a = u - (((b | u) ^ b & 0x239) - (b >> (seed & 0x1f)));
            out[i] = Integer.rotateLeft(c, 26) + b ^ a;
        }

        // selection sort in the requested direction
        for (int i = 0; i < limit; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < limit; j++) {
                // Strict comparison keeps the first of equal values as the pick; reverse selects
                // the largest first.
                if (reverse ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }

        return out;
    }

    /**
     * Mixes two ints with seed into one int using three conditional rounds and a branch on d.
     */
    public int mixValues(int first, int second) {
        int a = second ^ first ^ seed;
        int b = Integer.bitCount(a) ^ 0x177c58ef;
        int c = 394025199 + (seed + 394025199 ^ (0x177c58ef | first));

        int k = 3;
        do {
            // a - a is zero, so this tests a < 0; while a is nonnegative the rounds XOR in c
            // shifted by a's low five bits.
            if (a - a > a) {
                b -= Integer.bitCount(first) ^ b;
            } else {
                a ^= c >>> (a & 0x1f);
            }
        } while (--k > 0);

        int d = a + c - (c ^ Integer.reverseBytes(a));

        // The product wraps, so the branch depends on the low 32 bits of (a + first) * 789.
        if ((a + first) * 789 <= d) {
            int t = a - ((a + b) * 251 + (Integer.reverseBytes(seed) ^ d));
            a = t ^ ((first + t) * 403 ^ (b ^ d));
        } else {
            d ^= b >> (first & 0x1f);
        }

        int e = a + (a * b - (a + d));
        int f = b - (b ^ d);

        return Integer.rotateLeft(d, 3) - f ^ e;
    }

    /**
     * Returns min(64, max(0, end)) longs, so a negative end gives an empty list; each entry packs
     * a mix of a and b over the low 32 bits of 394025258.
     */
    public List<Long> buildLongList(int end) {
        int a = seed ^ end;
        int b = Integer.bitCount(a) ^ 0x177c592a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, end));

        for (int i = 0; i < n; i++) {
            int t = a + (b + a) * 29;
            int u = t + (t + b) + i;
            Integer.highestOneBit(u);

            for (int k = 0; k < 4; k++) {
                // u ^ u is zero, so each pass adds b * 394025258 and four passes add four times
                // that.
                u -= (u ^ u) - b * 394025258;
            }

            a = u - (b >>> (u & 0x1f));
            // The high word is (rotateLeft(394025258, 26) + b) ^ a; the index i reaches it through
            // u and a.
            out.add((long) (Integer.rotateLeft(394025258, 26) + b ^ a) << 32 ^ 394025258 & 0xffffffffL);
        }

        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, keyed by key and seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int a = key ^ this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 394025140;
        int b = reversed ^ 0x177c58b4;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte inVal = data[i];

            c = a - b ^ a >> (c & 0x1f);
            int t = b + inVal;

            // The branch tests (b | c) ^ (b & 0x1ab) against 9 as a signed value.
            if (((b | c) ^ b & 0x1ab) >= 9) {
                a = t ^ ((inVal | b) ^ b & 0x3dc ^ b * this.seed);
                b += a + this.seed - Integer.rotateRight(b, this.seed & 0x1f);
            } else {
                a = t - ((this.seed + t) * 169 - (t >>> (t & 0x1f)));
            }

            // The cast keeps the low eight bits of (rotateLeft(c, 20) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 20) + b ^ a);
        }
        return out;
    }

    /**
     * Copies each entry under a new key made of prefix, the key's string form and a hex suffix
     * from the running mix, keeping the map's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 394024622;
        int b = bits ^ 0x177c56ae;
        Map<String, String> res = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix becomes empty before any key is
        // built.
        if (map == null) return res;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same
            // way.
            String k = String.valueOf(e.getKey());
            Integer.rotateRight(b, this.seed & 0x1f);
            Integer.rotateRight(a, c & 0x1f);

            // Each pass assigns the same value, so c ends as rotateLeft(a, b & 0x1f).
            for (int j = 0; j < 4; j++) {
                c = Integer.rotateLeft(a, b & 0x1f);
            }

            b ^= c << (a & 0x1f);
            int t = a ^ a * a;
            int u = t ^ (t << (b & 0x1f)) + (c + t);
            // u ^ u is zero, so a becomes u - rotateRight(c, u & 0x1f).
            a = u + ((u ^ u) - Integer.rotateRight(c, u & 0x1f));
            c = (c | a) ^ a & 0x3c7;

            // put replaces an earlier entry if two entries produce the same key, so the result can
            // hold fewer entries than the input.
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 22) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Scrambles one int with seed into another through a branch and two rotations of the same
     * word.
     */
    public int scrambleValue(int in) {
        int a = seed ^ in;
        int b = Integer.reverseBytes(a) ^ 0x177c5a72;
        int c = b + 394025586;

        for (int k = 0; k < 4; k++) {
            // The two rotations are equal, so each pass XORs a with 0 and a is unchanged.
            a ^= Integer.rotateLeft(b, 18) - Integer.rotateLeft(b, 18);
        }

        int d = a + (1503 - c);
        int e;
        // The branch compares seed ^ 0x177c5a72 with d; only the first branch uses in through a
        // rotation.
        if ((seed ^ 0x177c5a72) != d) {
            int t = 394025586 - (Integer.rotateRight(d, in & 0x1f) ^ (Integer.highestOneBit(394025586) ^ b));
            e = t * t ^ (Integer.reverseBytes(b) ^ t);
        } else {
            e = 394025586 + ((Integer.reverseBytes(394025586) ^ d) + (seed + 394025586));
        }

        // The rotation distance is (d + ((in + b) ^ (d ^ in))) & 0x1f, and the right operand is
        // rotateLeft(e, 29) + b.
        return Integer.rotateRight(e, d + (in + b ^ (d ^ in)) & 0x1f) ^ Integer.rotateLeft(e, 29) + b;
    }

    /**
     * Sorts up to 32 values, in their normal order, into buckets 0..4 in a TreeMap and stores v ^
     * b.
     */
    public Map<Integer, List<Integer>> bucketIntsBy5(int[] input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 394025558;
        int b = reversed ^ 0x177c5a56;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {

            int v = input[i];

            int t = b ^ ((a | a) ^ a & 0x28c);
            int u = c + t * v;
            b = t ^ (u ^ u);

            switch (b - b & 3) {
                case 0:
                    u = a + a;
                    break;
                case 1:
                    a += b - a;
                    break;
                default:
                    a ^= b >>> (b & 0x1f) ^ b + b;
                    break;
            }

            int mix = a + a;
            if (mix < u) {
                c = b - this.seed + (a >> (u & 0x1f));
                a ^= mix;
            } else {
                c = u ^ ((u | b) ^ u & 0x398);
            }

            // Clearing the sign bit keeps the key in 0..4.
            int bucket = ((Integer.rotateLeft(c, 23) - b ^ a) & 0x7fffffff) % 5;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Returns min(64, max(0, limit)) longs; t counts down from n - 1 to 0 and feeds the mix of a.
     */
    public List<Long> buildLongSeq(int limit) {
        int a = seed ^ limit;
        int b = Integer.bitCount(a) ^ 0x177c5958;

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, limit));

        int i = 0;
        while (i < n) {

            int t = n - 1 - i;

            b += Integer.rotateLeft(b, b & 0x1f) + ((a | a) ^ a & 0x2bb);
            int u = a + (394025304 - seed ^ a - t);
            a = u ^ (Integer.lowestOneBit(u) ^ 0x177c5958);

            int j = 3;
            // Three passes (j = 3, 2, 1); when t is 0 the first branch sets a to 0.
            do {
                if (Integer.rotateRight(b, b & 0x1f) <= b) {
                    a *= t;
                } else {
                    b *= j;
                }
            } while (--j > 0);

            // High word rotateLeft(394025304, 11) ^ a ^ b, low word the unsigned low bits of
            // 394025304.
            out.add((long) (Integer.rotateLeft(394025304, 11) ^ a ^ b) << 32 ^ 394025304 & 0xffffffffL);

            i++;
        }

        return out;
    }

    /**
     * Mixes two ints with seed; the first loop either rebuilds c or keeps lowering x by seed.
     */
    public int mixWithSum(int left, int right) {
        int x = right ^ left ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int c = 394025100;
        int b = reversed ^ 0x177c588c ^ ((0x177c588c | x) ^ 0xc);

        for (int k = 0; k < 4; k++) {
            // (c ^ x) != c holds exactly when x is nonzero, so a zero x drops by seed on each pass
            // until it becomes nonzero.
            if ((c ^ x) != c) {
                c = (x | left) ^ x & 0x3a1;
            } else {
                x -= seed;
            }
        }

        int sq = x * x;
        int d = (b + left) * 391 + sq;
        int e;
        // Compares lowestOneBit(seed) ^ b with 27; the first branch rotates b and sets e to x -
        // x*x.
        if ((Integer.lowestOneBit(seed) ^ b) != 27) {
            b -= Integer.rotateRight(b, seed & 0x1f);
            e = x - sq;
        } else {
            e = x ^ (Integer.bitCount(left) ^ d) + Integer.rotateRight(d, b & 0x1f);
        }

        // + binds before ^, giving (rotateLeft(d, 7) + b) ^ e.
        return Integer.rotateLeft(d, 7) + b ^ e;
    }

    /**
     * Sorts up to 32 values, last kept to first, into buckets 0..6 in a TreeMap and stores v ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsBy7(int[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 394025038;
        int b = bits ^ 0x177c584e;

        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int v = input[limit - 1 - i];

            a += a ^ v;

            // b + c differs from b exactly when c is nonzero.
            if (b + c != b) {
                b ^= this.seed * a;
                c += (b + a) * 249;
            } else {
                a ^= (a | c) ^ a & 0x329;
            }

            c -= b + v - (b + c) * 73;
            b = (c + v) * 259 ^ (Integer.highestOneBit(c) ^ c);

            // Both passes assign the same value, so c ends as (a + a) * 753.
            for (int k = 0; k < 2; k++) {
                c = (a + a) * 753;
            }

            // Clearing the sign bit keeps the key in 0..6.
            int bucket = ((Integer.rotateLeft(c, 19) + b ^ a) & 0x7fffffff) % 7;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ b);
        }

        return out;
    }
}
