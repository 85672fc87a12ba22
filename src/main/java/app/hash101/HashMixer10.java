/*
 * Computes seeded, repeatable hashes and scrambles of ints, int pairs, longs, strings, arrays,
 * matrices and maps, and uses them to split text, bucket values, tag strings, encode characters
 * and rescale doubles. The methods start from the shared `seed` field and fixed constants, run a
 * few rounds of wrapping arithmetic, shifts, rotations and bit reversals, and fold the running
 * state into the result. No method besides the constructor writes `seed`, and all working state
 * lives in locals, so equal inputs under an equal seed give equal outputs and calls can come in
 * any order. Null arrays, strings and maps count as empty. Arrays keep at most 32 elements, most
 * text keeps at most 64 characters, and matrices keep at most 16 rows of 16 entries.
 */
package app.hash101;

import app.hash.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no state besides `seed` and `salt`. Because `seed` is public and not final, reassigning it
 * from outside changes the result of every later call on the same instance.
 */
public final class HashMixer10 {

    /**
     * Read throughout the methods both as an operand and, through seed & 0x1F, as a shift or
     * rotation distance of 0 to 31.
     */
    public int seed;
    /**
     * Final and fixed by the constructor, unlike `seed`.
     */
    public final long salt;

    /**
     * Every instance gets the same seed and salt, so two freshly built objects return identical
     * results for identical inputs.
     */
    public HashMixer10() {
        this.seed = 970811;
        this.salt = 719256008L;
    }

    public long gcdHashPrimary(final int a, final int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2adefb29;
        int z = x ^ (Integer.reverse(a) ^ 0x2adefb29);
        // Shift binds looser than subtraction and xor binds looser than shift, so this is ((y -
        // (...)) << 9) ^ 0x2adefb29. Inside the parentheses, 719256361 * y is computed before the
        // xors.
        int w = y - (Integer.highestOneBit(a) ^ 0x2adefb29 ^ 719256361 * y) << 9 ^ 0x2adefb29;
        // The shift distance is seed & 0x1F, 0 to 31. The value of z is captured here, before the
        // loop rewrites z.
        int shifted = z << (seed & 0x1F);

        for (int i = 0; i < 2; i++) {
            // shifted - i equals shifted only for i = 0. The first pass therefore takes the else
            // branch and sets z to z - (z ^ 0) = 0. The second pass takes the if branch with z =
            // 0, so z leaves the loop as -(shifted * a) with wrapping.
            if (shifted - i != shifted) {
                z += (Integer.reverse(z) ^ z) - shifted * a;
            } else {
                z -= z ^ i;
            }
        }

        // Euclid's algorithm over the two derived values
        long first = Math.abs((long) a) + (z & 0xFF) + 1L;
        // Both operands are at least 1. a and b are widened to long before Math.abs, so
        // Integer.MIN_VALUE yields 2147483648 instead of staying negative, and then a low byte of
        // 0 to 255 plus 1 is added.
        long second = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Runs until the remainder is zero and leaves the greatest common divisor in first. For
        // first = 12 and second = 8, the pair becomes (8, 4) and then (4, 0), giving 4. Both
        // operands start positive, so the loop ends and first is never 0.
        while (second != 0) {
            long prev = first;
            first = second;
            second = prev % second;
        }
        // The int term is z ^ (rotateLeft(w, 10) + shifted). It is sign-extended to long before
        // the final xor, so a negative term sets all 32 upper bits of the result.
        return first ^ (z ^ Integer.rotateLeft(w, 10) + shifted);
    }

    /**
     * Folds the first 32 longs at most into one long, with each element's effect carried into the
     * later ones through h and k. A null or empty array skips the loop and returns a value built
     * only from the initial h, k and d.
     */
    public long foldLongArray(final long[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 719256246;
        int d = bits ^ 0x2adefab6;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // The cast keeps the low 32 bits of v ^ (v >>> 32), which is the low half xored with
            // the high half. For v = 0x0000000100000002, mix is 3.
            int mix = (int) (v ^ v >>> 32);

            // The condition reads seed and the changing k, so different elements can take
            // different branches. The else branch only updates d and leaves h and k to the shared
            // steps below.
            if ((seed + k) * 355 >= 2) {
                h ^= k + k - Integer.rotateLeft(h, mix & 0x1F);
                k -= h >> (h & 0x1F);
            } else {
                d = ((h | k) ^ h & 0x327) + h * mix;
            }

            k -= h - h;
            // h absorbs mix twice, once through k ^ mix and once directly, and is then multiplied
            // by 707 with wrapping.
            h = (h + (k ^ mix) + mix) * 707;
        }

        // Shift binds tighter than ^, and & binds tighter than ^. The high word is (rotateLeft(k,
        // 14) - d) ^ h shifted up 32 bits. The low word is k masked to its unsigned 32 bits, so
        // the sign of k cannot flip the high word.
        return (long) (Integer.rotateLeft(k, 14) - d ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Returns one int per input element, at most 32, in input order. Each output depends on its
     * own element and on the k left over from the earlier elements.
     */
    public int[] scrambleIntArray(final int[] values) {
        int rev = Integer.reverse(seed);
        int k = 719256556;
        int acc = rev ^ 0x2adefbec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            Integer.rotateRight(acc, v & 0x1F);
            // c is rebuilt for each element from seed and from the k produced by the previous
            // element.
            int c = Integer.reverseBytes(seed) ^ k;

            for (int i = 0; i < 3; i++) {
                // c + c < c holds exactly when bit 30 of c is set. For c = 2^30 the doubling wraps
                // to -2^31, and for c = -2^31 it wraps to 0, so the sign of c alone does not
                // decide the branch.
                if (c + c < c) {
                    c -= ((k | k) ^ k & 0x31C) + Integer.rotateRight(k, seed & 0x1F);
                } else {
                    acc ^= Integer.reverse(acc);
                }
            }

            acc = c ^ v;
            // Two rotation distances taken from products of k and c. Only their low five bits are
            // used below.
            int[] r = { k * c, (seed + c) * 473 };

            for (int i = 0; i < 2; i++) {
                int rl = Integer.rotateLeft(acc, r[i] & 0x1F);
                // The second pass rotates c by the k that the first pass produced, so the two
                // passes cannot be swapped without changing the result.
                k = Integer.rotateRight(c, k & 0x1F) + rl;
            }

            out[idx] = Integer.rotateLeft(k, 5) ^ c ^ acc;
        }

        return out;
    }

    public int mixIntPair(final int a, final int b) {
        int x = b ^ a ^ seed;
        int rev = Integer.reverse(x);
        int k = 719256847;
        int y = rev ^ 0x2adefd0f;
        Integer.highestOneBit(a);
        for (int i = 0; i < 2; i++) {
            y ^= x * x + (seed + 719256847);
        }
        // y << 15 drops the top 15 bits of y before the additions.
        int z = x + ((y << 15) + (seed + 719256847));

        // Signed comparison. k is replaced only when the rotated constant is at most z; otherwise
        // k keeps its initial constant.
        if (Integer.rotateLeft(719256847, z & 0x1F) <= z) {
            // Inside the parentheses, z + (0x2adefd0f ^ y) is computed first and then shifted left
            // by y & 0x1F.
            k = 719256847 - (z + (0x2adefd0f ^ y) << (y & 0x1F));
        }

        int sq = k * k;
        int t = Integer.bitCount(a) ^ k ^ sq;
        Integer.highestOneBit(k);
        // Groups as ((seed + k) * 357 - (lowestOneBit(t) ^ k)) ^ (rotateLeft(k, 25) - t), because
        // + and - bind tighter than ^.
        return (seed + k) * 357 - (Integer.lowestOneBit(t) ^ k) ^ Integer.rotateLeft(k, 25) - t;
    }

    public int mixInt(final int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x2adefd24;
        int z = Integer.highestOneBit(v) ^ 0x2adefd24;
        // x & 0x280 ^ (x | seed) groups as (x & 0x280) ^ (x | seed).
        int p = 719256868 - (z + (x & 0x280 ^ (x | seed)));
        int q = p - y;
        // q is shifted left by the low five bits of y, so y decides how many low bits of the
        // shifted value are zero.
        int r = p - (q << (y & 0x1F));
        // t equals 2q, with wrapping.
        int t = q + q + (r - r);
        // Groups as q ^ (rotateLeft(r, 27) + ((2t + seed) ^ (r - q))).
        return q ^ Integer.rotateLeft(r, 27) + (t + (seed + t) ^ r - q);
    }

    public int rotateMixPair(final int a, final int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int e = 719256925;
        // Because + binds tighter than ^, this is ((bitCount(x) ^ x) + ((((x + x) * 557) - ((bits
        // ^ 0x2adefd5d) + a)) ^ 0x2adefd5d)) ^ (x ^ a).
        int y = (Integer.bitCount(x) ^ x) + ((x + x) * 557 - ((bits ^ 0x2adefd5d) + a) ^ 0x2adefd5d) ^ (x ^ a);
        // p is the low two bits of lowestOneBit(y) ^ x, so it lies in 0 to 3 and picks one branch;
        // the value 3 reaches default.
        int p = (Integer.lowestOneBit(y) ^ x) & 3;

        switch (p) {
        case 0:
            y ^= Integer.rotateLeft(y, 29) - (y >>> (a & 0x1F));
            break;
        case 1:
            // Only this branch changes e; in the other branches e keeps its initial constant.
            e = 719256925 + (Integer.bitCount(y) ^ y ^ 719256925 + x);
            break;
        case 2:
            y = seed | x;
            y ^= x & 0x20F;
            break;
        default:
            // Only this branch changes x before the final xor.
            x -= seed * y;
        }

        // Groups as (rotateLeft(e - rotateRight(e, a & 0x1F), 3) + y) ^ x.
        return Integer.rotateLeft(e - Integer.rotateRight(e, a & 0x1F), 3) + y ^ x;
    }

    public long gcdHashTertiary(final int a, final int b) {
        int x = a ^ b ^ seed;
        // The subtraction runs first, giving reverseBytes(x) ^ 0x2adefd4a ^ (x - seed).
        int y = Integer.reverseBytes(x) ^ 0x2adefd4a ^ x - seed;
        int z = 719256906 + (x + x + x * 719256906) + (Integer.rotateRight(y, x & 0x1F) - (y >> (a & 0x1F)));
        int w = x - z * a;

        // The multiply happens before & 3. Since 135 leaves remainder 3 mod 4, the selector is 3(w
        // + a) mod 4. A sum of w + a that is 1 mod 4 reaches default, a sum that is 3 mod 4 picks
        // case 1, and sums of 0 and 2 map to themselves.
        switch ((w + a) * 135 & 3) {
        case 0:
            w = (y | z) ^ y & 0x375;
            break;
        case 1:
            z -= y >>> (w & 0x1F);
            break;
        case 2:
            w = w - y + (seed + y);
            break;
        default:
            z += (Integer.lowestOneBit(z) ^ z) - y * z;
        }

        // As in the other gcd-based methods, each operand is at least 1. The absolute value is
        // taken on the long, and 1 is added to a byte of 0 to 255, so the loop ends with a gcd of
        // at least 1.
        long first = Math.abs((long) a) + (w & 0xFF) + 1L;
        long second = Math.abs((long) b) + (z & 0xFF) + 1L;
        while (second != 0) {
            long prev = first;
            first = second;
            second = prev % second;
        }
        // rotateLeft(z, 2) - y is computed first and xored with w. The int is then sign-extended
        // to long before it is xored with the gcd.
        return first ^ (w ^ Integer.rotateLeft(z, 2) - y);
    }

    public long gcdHashQuaternary(final int a, final int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int k = 719256031;
        int y = bits ^ 0x2adef9df;

        // (x | x) is x, and & binds tighter than ^, so the left side is x with the bits of 0x117
        // cleared. The else branch runs only when that value equals a.
        if (((x | x) ^ x & 0x117) != a) {
            k = (y + a) * 143;
            y *= x;
        } else {
            // Groups as (x & 0x36E) ^ (x | 0x2adef9df).
            x = x & 0x36E ^ (x | 0x2adef9df);
        }

        for (int i = 0; i < 2; i++) {
            // Compares k shifted right by 0, and then by 1, with x. The if branch rewrites x,
            // which changes the comparison on the next pass.
            if (k >> (i & 0x1F) == x) {
                x += Integer.bitCount(x) ^ k ^ ((x | x) ^ x & 0x1D6);
            } else {
                y ^= k + i;
            }
        }

        int z = y - Integer.rotateRight(k, a & 0x1F);
        int d = k + (Integer.rotateRight(z, seed & 0x1F) - (x + z));
        int e = x - (seed + d);

        long first = Math.abs((long) a) + (e & 0xFF) + 1L;
        long second = Math.abs((long) b) + (d & 0xFF) + 1L;
        while (second != 0) {
            long prev = first;
            first = second;
            second = prev % second;
        }
        // Groups as first ^ (e ^ (rotateLeft(d, 9) + z)), with the int sign-extended to long.
        return first ^ (e ^ Integer.rotateLeft(d, 9) + z);
    }

    public int hashString(String text, final int key) {
        int x = key ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x2adefc07;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, and the loop reads them from index n - 1 down to 0.
        // For a 100-character string it starts at index 63 and never reads indices 64 to 99.
        int n = Math.min(text.length(), 64);
        // iterate over characters from the end
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // x does not change inside this loop, so h drops by 2 * ((0x2adefc07 | x) ^ 5) for
            // each character, with wrapping.
            for (int j = 0; j < 2; j++) {
                h -= (0x2adefc07 | x) ^ 5;
            }

            int t = x - (h ^ ch);
            // (h | ch) ^ h & 0x3A9 groups as (h | ch) ^ (h & 0x3A9).
            h -= (h | ch) ^ h & 0x3A9;
            int u = t ^ (ch + h) * 193;
            // x is replaced rather than updated. It carries state to the next character only
            // through u, which mixes the old x, h and the character.
            x = (u & 7 ^ (u | 0x2adefc07)) - (1438513166 + (719256583 >> (seed & 0x1F)));
        }

        // An empty or null text returns this expression on the initial x and h, which depend only
        // on key and seed.
        return Integer.rotateLeft(719256583, 21) ^ x ^ h;
    }

    public long gcdHashQuinary(final int a, final int b) {
        int x = a ^ b ^ seed;
        int rev = Integer.reverse(x);
        int k = 719256240;
        int y = (rev ^ 0x2adefab0) - Integer.rotateRight(719256240, seed & 0x1F);

        // j runs 2, 1, 0. Each pass compares x - seed with j, and the if branch changes x, so
        // later passes can switch branch.
        for (int j = 2; j >= 0; j--) {
            if (x - seed < j) {
                x -= y - x;
            } else {
                k -= seed ^ x ^ y + x;
            }
        }

        int z = (y << (seed & 0x1F)) + y * a;

        // The selector is the low two bits of k ^ seed, 0 to 3, and each value has its own case.
        switch ((k ^ seed) & 3) {
        case 0:
            z -= ((z | k) ^ z & 0x272) + (Integer.highestOneBit(k) ^ z);
            break;
        case 1:
            k += x ^ k;
            break;
        case 2:
            k += Integer.rotateRight(z, k & 0x1F) + (seed + k);
            break;
        case 3:
            k += (x | x) ^ x & 0x224;
            break;
        default:
            x *= z;
        }

        // Groups as (x + a) ^ k.
        int p = x + a ^ k;
        int q = x + (z * a ^ (x + z) * 577);
        int w = z - (p * z - ((q | a) ^ q & 0x38A));

        long first = Math.abs((long) a) + (q & 0xFF) + 1L;
        long second = Math.abs((long) b) + (p & 0xFF) + 1L;
        while (second != 0) {
            long prev = first;
            first = second;
            second = prev % second;
        }
        // Groups as first ^ (q ^ (rotateLeft(p, 8) + w)), with the int sign-extended to long.
        return first ^ (q ^ Integer.rotateLeft(p, 8) + w);
    }

    public int mixSingle(final int v) {
        int x = seed ^ v;
        int k = 0x2adefa45 ^ Integer.bitCount(x);
        int y = v ^ x ^ 0x48de66f3;

        for (int m = 2; m >= 0; m--) {
            // x is reduced three times by y rotated by its own low five bits and xored with (x +
            // x) * 783. y stays fixed during the loop.
            x -= Integer.rotateLeft(y, y & 0x1F) ^ (x + x) * 783;
            k -= y * m + (k + m);
        }

        // Groups as ((seed | k) ^ (k & 0x135)) + (x + y).
        int z = ((seed | k) ^ k & 0x135) + (x + y);
        Integer.rotateLeft(y, z & 0x1F);
        Integer.rotateRight(k, seed & 0x1F);
        for (int m = 0; m < 4; m++) {
            y = z - z + (z + k) * 549;
        }

        // Groups as rotateLeft(rotateRight(z, seed & 0x1F) ^ (z + seed), 22) ^ z ^ (k - ((y * y) ^
        // (k ^ z))).
        return Integer.rotateLeft(Integer.rotateRight(z, seed & 0x1F) ^ z + seed, 22) ^ z ^ k - (y * y ^ (k ^ z));
    }

    public long foldIntMatrix(final int[][] matrix) {
        int h = seed;
        int rev = Integer.reverse(h);
        int acc = 719256888;
        int tmp = rev ^ 0x2adefd38;
        // Visits at most 16 rows and at most 16 entries of each row. Null rows are skipped but
        // still use up one of the 16 row slots.
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < outer; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;

            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int v = matrix[i][j];
                int t = (seed + tmp) * 161;
                int u = Integer.rotateRight(acc, tmp & 0x1F) ^ t;

                for (int q = 0; q < 2; q++) {
                    // tmp - tmp is 0, so the first pass (q = 0) takes the else branch and the
                    // second pass (q = 1) takes the if branch.
                    if (tmp - tmp < q) {
                        h += Integer.rotateRight(u, seed & 0x1F) ^ tmp >> (v & 0x1F);
                    } else {
                        u -= u ^ h;
                    }
                }

                int w = u + (h - v + Integer.rotateRight(h, seed & 0x1F));
                h += (seed | tmp) ^ tmp & 0xF6;

                for (int r = 0; r < 4; r++) {
                    // Neither w nor seed is written inside this loop, so all four passes take the
                    // same branch. Either tmp is set four times to the same value from h and w, or
                    // h is rewritten four times in a row.
                    if ((w + seed) * 257 > w) {
                        tmp = ((h | seed) ^ h & 0x2BF) + (w - h);
                    } else {
                        h -= (w + tmp) * 451 - (h + h);
                    }
                }

                // Groups as w ^ ((tmp ^ h) - (lowestOneBit(v) ^ h)).
                acc = w ^ (tmp ^ h) - (Integer.lowestOneBit(v) ^ h);
            }
        }

        // The high word is (rotateLeft(acc, 7) - tmp) ^ h and the low word is acc masked to 32
        // bits. An empty matrix, or one whose rows are all null, returns this value on the initial
        // state.
        return (long) (Integer.rotateLeft(acc, 7) - tmp ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    public int hashStringWithSeed(String text, final int key) {
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int h = 719256712;
        int c = rev ^ 0x2adefc88;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // (h | h) ^ h & 0x15A is h with the bits of 0x15A cleared, since & binds tighter than
            // ^.
            int p = c - ((h | h) ^ h & 0x15A);
            int q = h - (p - ch);
            int rr = Integer.rotateRight(p, seed & 0x1F);
            int t = q + x;
            c = p ^ (rr ^ t);
            // Groups as q ^ (rotateLeft(c, seed & 0x1F) + t * 923).
            h = q ^ Integer.rotateLeft(c, seed & 0x1F) + t * 923;
            x ^= c - c;

            // 409 leaves remainder 1 mod 4, so the selector equals (c + seed) & 3. Values 2 and 3
            // both reach default.
            switch ((c + seed) * 409 & 3) {
            case 0:
                c -= (ch ^ h) - (h - h);
                break;
            case 1:
                // Adds c with the bits of 0x1D cleared.
                c += (c | c) ^ c & 0x1D;
                break;
            default:
                x = h * x - Integer.rotateRight(x, seed & 0x1F);
            }
        }

        // Groups as (rotateLeft(h, 12) + c) ^ x.
        return Integer.rotateLeft(h, 12) + c ^ x;
    }

    public Map<Integer, List<Integer>> groupIntsSorted(final int[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256447;
        int acc = rev ^ 0x2adefb7f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap, so keys come out in ascending bucket order. Only buckets that received at
        // least one value appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            h -= acc - v;
            // h and k stay fixed during these four passes, and each pass subtracts from acc using
            // acc's own previous value.
            for (int j = 0; j < 4; j++) {
                acc -= Integer.rotateLeft(h, k & 0x1F) + (h - acc);
            }
            // k is xored with seed three times, which is a net single xor per element, while acc
            // takes j = 0, 1 and 2 into account.
            for (int j = 0; j < 3; j++) {
                k ^= seed;
                acc = (acc & 0x1FB ^ (acc | j)) + (h + j) * 7;
            }
            int t = acc - (Integer.highestOneBit(seed) ^ h ^ k >> (v & 0x1F));
            acc = t + t ^ (h ^ k);
            // Masking with 0x7FFFFFFF clears the sign bit, so % 6 yields 0 to 5. A plain % of a
            // negative int would give a negative key.
            int bucket = ((Integer.rotateLeft(k, 16) + acc ^ h) & 0x7FFFFFFF) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Each list keeps input order within its bucket and stores v ^ acc rather than v
            // itself.
            list.add(v ^ acc);
        }

        return groups;
    }

    public List<String> splitToListReversed(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 719256111;
        int acc = bits ^ 0x2adefa2f;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used, read from index n - 1 down to 0. Each piece holds
        // its characters in reversed order, so joining the pieces gives the reversed 64-character
        // prefix.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            acc += acc - acc;
            int p = h ^ (acc + k) * 941 - (h ^ k);
            int q = p - (k - acc + (p >> (seed & 0x1F)));
            for (int j = 0; j < 3; j++) {
                // (k ^ seed) != k holds exactly when seed is nonzero, so for a given seed all
                // three passes take the same branch.
                if ((k ^ seed) != k) {
                    k += Integer.rotateRight(q, ch & 0x1F);
                } else {
                    acc ^= (k << (k & 0x1F)) - (Integer.reverseBytes(seed) ^ k);
                }
            }
            // h is replaced by a value that depends only on k and seed.
            h = k << (seed & 0x1F);
            k ^= h ^ ch;
            for (int j = 0; j < 2; j++) {
                acc = h + h;
            }
            builder.append(ch);
            // A piece closes after the current character when the low two bits of the mix are
            // zero. Every stored piece therefore has at least one character.
            if (((Integer.rotateLeft(k, 21) + acc ^ h) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the leftover characters. An empty or null text returns an empty list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public String[] splitToArray(String text) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int k = 719256074;
        int acc = rb ^ 0x2adefa0a;
        if (text == null) {
            text = "";
        }
        // Reads the first 64 characters in order. A piece ends after a character when bit 0 of the
        // mix is zero.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = k + (acc * ch ^ (k ^ acc));
            for (int j = 0; j < 1; j++) {
                // >>> is an unsigned shift, so a negative h contributes zero-filled high bits.
                t = t - acc + (h >>> (ch & 0x1F));
                int m = h * t;
                acc ^= m ^ m;
            }
            // Groups as (lowestOneBit(ch) ^ h) + (acc + acc) * 521.
            k = (Integer.lowestOneBit(ch) ^ h) + (acc + acc) * 521;
            builder.append(ch);
            if (((Integer.rotateLeft(k, 25) - acc ^ h) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // The array is sized to the list, so toArray fills it directly. A null or empty text gives
        // a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    public List<String> splitToList(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 719256741;
        int acc = bits ^ 0x2adefca5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int p = acc - ((h + ch) * 57 - (k - seed));
            // Groups as h ^= (p - h) ^ (k << (seed & 0x1F)).
            h ^= p - h ^ k << (seed & 0x1F);
            for (int j = 0; j < 1; j++) {
                // Multiplying by seed means a seed of 0 sets k to 0 here, so after the next
                // subtraction k is -ch.
                k = ((Integer.reverseBytes(k) ^ p) + p * ch) * seed;
            }
            // p - p is 0, so q is p + rotateRight(p, ch & 0x1F).
            int q = p + (p - p ^ Integer.rotateRight(p, ch & 0x1F));
            k -= ch;
            // Signed comparison, so any negative h ^ q takes the else branch.
            if ((h ^ q) > 5) {
                acc = Integer.reverseBytes(q + (k + h) * 377) ^ k;
            } else {
                acc = Integer.rotateRight(k, q & 0x1F) ^ ((k | ch) ^ k & 0x281);
            }
            builder.append(ch);
            // A piece ends when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(k, 10) ^ h ^ acc) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public String[] splitToArraySecondary(String text) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256878;
        int acc = rev ^ 0x2adefd2e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            k += h - acc ^ k - ch;
            for (int round = 0; round < 1; round++) {
                Integer.highestOneBit(seed);
                // round is 0 in the single pass, so h >> 0 is h itself, and k becomes ((acc + acc)
                // * 871) ^ h.
                k = (acc + acc) * 871 ^ h >> (round & 0x1F);
            }
            int p = h + (h + h ^ (k ^ ch));
            // Groups as p - (k + k - (p - ch)).
            h = p - (k + k - (p - ch));
            acc ^= h - acc - (h ^ h);
            builder.append(ch);
            // & 5 tests bits 0 and 2, so a piece ends only when both of those bits are zero.
            if (((Integer.rotateLeft(k, 26) - acc ^ h) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long foldIntMatrixReversed(final int[][] matrix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 719256999;
        int acc = bits ^ 0x2adefda7;
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < outer; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;

            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                // Each row is read from index inner - 1 down to 0. A row of 20 entries contributes
                // indices 15 to 0 and nothing beyond them.
                int v = matrix[i][inner - 1 - j];
                // Groups as ((h - ((k << (acc & 0x1F)) ^ (lowestOneBit(v) ^ k)) - ((k - v) ^ ((acc
                // + k) * 333))) ^ (seed + k). acc is never reassigned in this method, so the shift
                // distance is the same for every entry.
                h = h - (k << (acc & 0x1F) ^ (Integer.lowestOneBit(v) ^ k)) - (k - v ^ (acc + k) * 333) ^ seed + k;
                // In each of the two passes, k grows by h rotated by h's own low bits, and then h
                // is reset to k ^ acc. The second pass therefore rotates the new h.
                for (int r = 0; r < 2; r++) {
                    k += Integer.rotateRight(h, h & 0x1F);
                    h = k ^ acc;
                }
            }
        }

        // The high word is (rotateLeft(k, 13) - acc) ^ h and the low word is k as unsigned. An
        // empty or all-null matrix returns this value on the initial state.
        return (long) (Integer.rotateLeft(k, 13) - acc ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    public int mixDelegated(final int v) {
        // A new HashMixer8 is created on every call and only its mixInt result is kept, so this
        // result depends on that method as well as on seed.
        int base = new HashMixer8().mixInt(v);
        int x = seed ^ base;
        int rb = Integer.reverseBytes(x);
        int k = 719256953;
        int y = rb ^ 0x2adefd79;
        // Groups as (y | 0x2adefd79) ^ 0x68 ^ (y + base).
        int z = (y | 0x2adefd79) ^ 0x68 ^ y + base;
        for (int i = 0; i < 2; i++) {
            // k is doubled and then increased by z and by reverse(x) ^ z. x stays constant in this
            // loop while z changes on each pass.
            k += k + z + (Integer.reverse(x) ^ z);
            z = z - i ^ k * k;
        }
        for (int i = 0; i < 2; i++) {
            // x + k - x leaves x = k - (z + k) * 545. k and z are fixed here, so both passes give
            // that same value.
            x += k - x - (z + k) * 545;
        }
        // The rotation distance comes from the delegated hash base, not from seed.
        return Integer.rotateRight(k, base & 0x1F) ^ (x + (z + z) * 909 ^ Integer.rotateLeft(k, 28));
    }

    public int[] countCharBuckets(String text) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x2adefc5c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // Seven counters. Each character adds 1 to 4 to exactly one of them, so the total lies
        // between n and 4n, for example 3 to 12 for "abc".
        int[] counts = new int[7];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int p = h - seed * k;
            int q = Integer.lowestOneBit(ch) ^ k;
            int r = p - (q + (p + seed) * 789);
            h = r + (r ^ 0x2adefc5c);
            // The condition reads only seed and a constant, so every character takes the same
            // branch.
            if (Integer.rotateRight(719256668, seed & 0x1F) >= 4) {
                k += (0x2adefc5c | ch) ^ 0xC;
            } else {
                h ^= Integer.rotateRight(719256668, seed & 0x1F) - k;
            }
            int t = k - Integer.rotateLeft(k, seed & 0x1F);
            k = t + (t >>> (ch & 0x1F));
            // Clearing the sign bit keeps the index within 0 to 6, and (k & 3) + 1 is the weight
            // added.
            counts[((Integer.rotateLeft(719256668, 11) + k ^ h) & 0x7FFFFFFF) % 7] += (k & 3) + 1;
        }
        return counts;
    }

    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int k = 719256326;
        int acc = rb ^ 0x2adefb06;
        // A LinkedHashMap keeps the source map's iteration order for the rewritten keys. A null
        // map returns it empty.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still gets a hash and an
            // entry.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int p = h + (Integer.lowestOneBit(h) ^ h);
            int q = k ^ ((p | k) ^ p & 0x2A8);
            // Signed comparison. hash can be negative, so the branch depends on the sign of the
            // key's hashCode as well as on the state.
            if ((Integer.lowestOneBit(acc) ^ p) <= hash) {
                q = (p + acc) * 429;
                h = p + ((acc + acc) * 777 + (q ^ q));
            } else {
                h = p ^ ((q | hash) ^ q & 0x89 ^ acc << (acc & 0x1F));
            }
            int r = q + (q + acc - (Integer.lowestOneBit(hash) ^ acc));
            Integer.lowestOneBit(r);
            // r and acc stay fixed during the four passes, so h is multiplied by r and xored with
            // (r + acc) * 285 four times.
            for (int i = 0; i < 4; i++) {
                h = h * r ^ (r + acc) * 285;
            }
            acc = seed * h - (hash ^ r);
            k = r ^ acc >>> (h & 0x1F);
            // The new key is the prefix, then the original key, then the hex form of a 32-bit
            // value. Integer.toHexString gives 1 to 8 lowercase digits without leading zeros, and
            // 8 digits for any negative value. If two entries produce the same new key, the later
            // put replaces the earlier value, so the result can have fewer entries than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 18) - acc ^ h),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int mixIntPairSecondary(final int a, final int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2adefa96;
        // z starts from a constant plus the popcount of a xored with another constant.
        int z = 719256214 + (Integer.bitCount(a) ^ 0x2adefa96);
        for (int i = 0; i < 2; i++) {
            z = z + y - (x ^ y);
            x ^= (seed | y) ^ y & 0x30;
        }
        int ys = y & 0x1F;
        // t is z shifted right, unsigned, by the low five bits of y. zs is taken from z before the
        // switch may change z.
        int t = z >>> ys;
        int zs = z & 0x1F;

        // (t >>> zs) & 3 selects one of four cases, each with its own label.
        switch (t >>> zs & 3) {
        case 0:
            z += Integer.rotateRight(t, ys) ^ (y ^ y);
            break;
        case 1:
            z ^= (y >>> zs) + t * t;
            break;
        case 2:
            z -= (z + y) * 237;
            break;
        case 3:
            y ^= Integer.rotateLeft(z, zs) ^ (Integer.reverseBytes(y) ^ t);
            break;
        default:
            y -= (z + y) * 177;
        }

        return Integer.lowestOneBit(seed) ^ y ^ y ^ (Integer.rotateLeft(z, 13) ^ t);
    }

    public Map<String, Integer> countTaggedStrings(final String[] items) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 719256176;
        int acc = bits ^ 0x2adefa70;
        int n = items == null ? 0 : Math.min(items.length, 32);
        // Counts are keyed by tag and kept in order of first appearance.
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            // A null item hashes as 0 and is tagged as an empty string plus a suffix. Nulls and
            // blank strings can therefore share a key.
            int hash = item == null ? 0 : item.hashCode();
            int count = 1;

            // Groups as (k >> (seed & 0x1F)) & 3; the value 3 reaches default.
            switch (k >> (seed & 0x1F) & 3) {
            case 0:
                acc += (k | k) ^ k & 0x1C7 ^ Integer.rotateRight(acc, hash & 0x1F);
                break;
            case 1:
                k += (k + k) * 847;
                break;
            case 2:
                k += Integer.highestOneBit(k) ^ k;
                break;
            default:
                k ^= (h ^ Integer.highestOneBit(hash)) - (k + k) * 911;
            }

            int[] r = new int[2];
            int rr = Integer.rotateRight(k, seed & 0x1F);
            // Groups as (acc | hash) ^ (acc & 0x31D).
            r[0] = (acc | hash) ^ acc & 0x31D;
            r[1] = (rr + k) * 851;
            for (int j = 0; j < 2; j++) {
                k ^= (k + rr) * 789 - (acc - r[j]);
            }
            int p = rr + (rr * k - (rr - k));
            int ps = p & 0x1F;
            int q = p - hash + (k >>> ps);
            h = p + ((p >>> (hash & 0x1F)) + Integer.rotateRight(q, ps));
            k = q - (Integer.rotateLeft(acc, h & 0x1F) + (Integer.lowestOneBit(hash) ^ q));
            String raw = items[idx];
            // The tag trims the item, but the hash above uses the untrimmed item. The suffix is a
            // 5-bit value in hex, from "0" to "1f", so each tag gains one or two characters.
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 8) + acc ^ h) & 0x1F);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Returns running totals: out[idx] is the sum of the per-element 64-bit values for indices 0
     * to idx.
     */
    public long[] cumulativeHashes(final int[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256797;
        int acc = rev ^ 0x2adefcdd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // The selector is the low two bits of lowestOneBit(acc) ^ h, 0 to 3; the value 3
            // reaches default.
            switch ((Integer.lowestOneBit(acc) ^ h) & 3) {
            case 0:
                k = (Integer.reverseBytes(v) ^ h) + Integer.rotateRight(h, seed & 0x1F);
                break;
            case 1:
                h = (h + seed) * 579 + (h ^ k);
                break;
            case 2:
                k -= (acc | k) ^ acc & 0x259;
                break;
            default:
                h -= k - k;
            }
            int p = k ^ (h << (seed & 0x1F) ^ (Integer.bitCount(acc) ^ k));
            // h + acc - (acc + acc) leaves h - acc.
            h = h + acc - (acc + acc);
            k = p ^ h - seed;
            acc += Integer.rotateLeft(acc, seed & 0x1F) + h * acc;
            // Each term puts (rotateLeft(k, 22) + acc) ^ h in the high word and k's unsigned 32
            // bits in the low word. The long addition wraps on overflow without any error.
            total += (long) (Integer.rotateLeft(k, 22) + acc ^ h) << 32 ^ k & 0xFFFFFFFFL;
            out[idx] = total;
        }
        return out;
    }

    public List<String> splitToListSecondary(String text) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x2adefc63;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // k - k is 0, so p is (rotateRight(h, ch & 0x1F) + 719256675) ^ (k + ch).
            int p = (Integer.rotateRight(h, ch & 0x1F) ^ k - k) + 719256675 ^ k + ch;
            // Groups as p ^ ((seed | p) ^ (p & 0x14F)).
            h = p ^ ((seed | p) ^ p & 0x14F);
            for (int j = 0; j < 2; j++) {
                // Groups as k ^ ((bitCount(seed) ^ k) + (k + k) * 933). The next line subtracts q
                // shifted right, unsigned, by h & 0x1F.
                int q = k ^ (Integer.bitCount(seed) ^ k) + (k + k) * 933;
                k = q - (q >>> (h & 0x1F));
            }
            builder.append(ch);
            // A piece ends when bit 0 of the mix is zero.
            if (((Integer.rotateLeft(719256675, 26) + k ^ h) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public int[] scrambleIntArraySecondary(final int[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256199;
        int acc = rev ^ 0x2adefa87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int j = 3; j >= 0; j--) {
                // j runs 3 down to 0, so the last comparison is 0 == acc. h stays fixed within
                // this loop.
                if (h * j == acc) {
                    acc = acc & 0x2B2 ^ (acc | k);
                } else {
                    acc += Integer.highestOneBit(acc) ^ h;
                }
            }

            int sel = (h ^ h) & 3;
            switch (sel) {
            case 0:
                k += Integer.rotateRight(h, seed & 0x1F) - (k ^ acc);
                break;
            case 1:
                k += (seed ^ h) + (k + v) * 165;
                break;
            case 2: {
                int shift = v & 0x1F;
                h ^= Integer.rotateLeft(acc, shift) + Integer.rotateRight(k, shift);
                break;
            }
            default:
                h ^= sel != 3 ? (seed | acc) ^ acc & 0x22B : (Integer.reverseBytes(h) ^ k) - (k ^ h);
            }

            int p = h + (Integer.rotateLeft(k, acc & 0x1F) ^ ((acc | v) ^ acc & 0xC2));
            // h = p * (v + 1) with wrapping, so an element of -1 sets h to 0.
            h = p + p * v;
            // Groups as acc - ((k >> (h & 0x1F)) - acc * k) - ((v * h) ^ (seed * k)).
            acc = acc - ((k >> (h & 0x1F)) - acc * k) - (v * h ^ seed * k);
            out[idx] = Integer.rotateLeft(k, 21) ^ h ^ acc;
        }
        return out;
    }

    public int[] scrambleSortedSelection(final int[] values, final boolean descending) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256912;
        int acc = rev ^ 0x2adefd50;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int p = k ^ (Integer.rotateRight(k, k & 0x1F) ^ ((k | h) ^ k & 0x9B));
            acc -= (acc << (acc & 0x1F)) - Integer.rotateRight(p, v & 0x1F);
            int q = p + (acc + h) * 169;
            int r = q - ((acc ^ h) + (q >> (seed & 0x1F)));
            // acc - acc != acc holds exactly when acc is nonzero.
            if (acc - acc != acc) {
                r += ((acc | h) ^ acc & 0x3E5) - ((acc | acc) ^ acc & 0x6C);
                h += h - acc + (r + r) * 819;
            } else {
                // Groups as h -= (h + r) ^ ((acc + acc) * 455).
                h -= h + r ^ (acc + acc) * 455;
            }
            k = r + (acc << (r & 0x1F));
            out[idx] = Integer.rotateLeft(k, 1) ^ h ^ acc;
        }

        // selection sort, descending if requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal candidates. When best == i the
                // swap below leaves the array unchanged. With n at most 32 there are at most 496
                // comparisons.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    public long gcdHashSecondary(final int a, final int b) {
        int x = a ^ b ^ seed;
        int rb = Integer.reverseBytes(x);
        int k = 719256773;
        int y = rb ^ 0x2adefcc5;
        Integer.reverseBytes(x - ((x >> (y & 0x1F)) + ((y | x) ^ y & 0x162)));
        int z = (y + a) * 225;
        // y ^ y is 0, so w is y + 457474706.
        int w = y + (457474706 + (y ^ y));
        for (int j = 0; j < 1; j++) {
            // j is 0 in the single pass, so this tests z <= 23 as a signed value, and any negative
            // z takes the if branch.
            if (z + j <= 23) {
                k ^= (w << (z & 0x1F)) - (k ^ w);
            } else {
                z = z * w - (z ^ z);
            }
        }

        long first = Math.abs((long) a) + (z & 0xFF) + 1L;
        long second = Math.abs((long) b) + (k & 0xFF) + 1L;
        while (second != 0) {
            long prev = first;
            first = second;
            second = prev % second;
        }
        // Groups as first ^ (z ^ (rotateLeft(k, 23) + w)), with the int sign-extended to long.
        return first ^ (z ^ Integer.rotateLeft(k, 23) + w);
    }

    public int hashStringTertiary(String text, final int key) {
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int h = 719256302;
        int c = rev ^ 0x2adefaee;
        if (text == null) {
            text = "";
        }
        // Uses the first 64 characters, read from index n - 1 down to 0.
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // x is fixed in this loop and c is overwritten on each pass, so c ends as
            // rotateLeft(x, 1) - (x >> 1) from the j = 1 pass.
            for (int j = 2; j > 0; j--) {
                int js = j & 0x1F;
                c = Integer.rotateLeft(x, js) - (x >> js);
            }
            // h is only ever shifted left by seed & 0x1F, so it depends on the number of
            // characters but not on which characters they are. With the constructor's seed the
            // distance is 27, so h is 0 after two characters.
            h <<= seed & 0x1F;
            // x is rebuilt from c and the character, and this is how each character's effect
            // reaches the next one.
            x = (c + c + ch) * 951;
        }
        return Integer.rotateLeft(h, 21) + c ^ x;
    }

    public Map<Integer, List<Integer>> groupInts(final int[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256156;
        int acc = rev ^ 0x2adefa5c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap, so buckets 0 to 2 appear in order of first use.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // (bitCount(seed) ^ k) == k holds exactly when seed is 0, so every element in a call
            // uses the same branch.
            if ((Integer.bitCount(seed) ^ k) == k) {
                acc = k >>> (v & 0x1F);
            } else {
                k = k * v ^ ((h | v) ^ h & 0x74);
            }
            // Groups as k ^ (acc + k).
            int p = k ^ acc + k;
            h ^= p;
            k = p - ((Integer.bitCount(acc) ^ p) - (Integer.reverseBytes(h) ^ h));
            // Clears the sign bit, then % 3 gives a bucket from 0 to 2.
            int bucket = ((Integer.rotateLeft(k, 5) ^ h ^ acc) & 0x7FFFFFFF) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ acc);
        }
        return groups;
    }

    public int mixSingleSecondary(final int v) {
        int x = seed ^ v;
        int y = (Integer.reverse(x) ^ 0x2adefa32) + (x ^ v);
        // An arithmetic shift of a positive constant, so k lies between 0 and 719256114.
        int k = 719256114 >> (y & 0x1F);
        int z = x + (k - v + (Integer.lowestOneBit(v) ^ x));
        int rl = Integer.rotateLeft(y, seed & 0x1F);
        int rr = Integer.rotateRight(z, seed & 0x1F);
        // Signed, wrapping comparison. For v = 0 it reads 0 <= 0, so the if branch runs.
        if (k * v <= v) {
            int t = rr - ((k + rr) * 171 - (seed + rr));
            // Groups as t - (rotateLeft(t, v & 0x1F) ^ (t - k)).
            rr = t - (Integer.rotateLeft(t, v & 0x1F) ^ t - k);
        } else {
            int vs = v & 0x1F;
            k -= (rl >>> vs) - Integer.rotateRight(k, vs);
        }
        return Integer.rotateLeft(k, 21) ^ rr ^ rl;
    }

    public String encodeReversed(String text) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int k = 719256827;
        int acc = rb ^ 0x2adefcfb;
        if (text == null) {
            text = "";
        }
        // The output has one character per input character among the first 64, read from index n -
        // 1 down to 0.
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // The selector is the low two bits of reverse(seed) ^ k. k changes with each
            // character, so different characters can take different cases.
            switch ((Integer.reverse(seed) ^ k) & 3) {
            case 0:
                acc += (Integer.reverse(ch) ^ k) + (Integer.reverse(seed) ^ h);
                break;
            case 1:
                h += Integer.rotateRight(k, ch & 0x1F);
                break;
            case 2:
                k += acc * h;
                break;
            default:
                acc += (Integer.reverseBytes(acc) ^ h) - (k - k);
            }
            // Groups as acc += bitCount(k) ^ acc ^ ((h + h) * 983).
            acc += Integer.bitCount(k) ^ acc ^ (h + h) * 983;
            h -= Integer.rotateRight(acc, h & 0x1F);
            // Adds k with the bits of 0x2CA cleared.
            k += (k | k) ^ k & 0x2CA;
            // map into printable ASCII starting at space
            builder.append((char) (((Integer.rotateLeft(k, 28) ^ h ^ acc) & 0x3F) + 32));
        }
        // Six low bits plus 32 give codes 32 to 95, from space through underscore. A null or empty
        // text gives an empty string.
        return builder.toString();
    }

    public byte[] scrambleBytes(final byte[] data, final int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int k = 719256927;
        int acc = bits ^ 0x2adefd5f;
        // Uses at most 32 bytes. The output has the same length as the bytes used, and key enters
        // only through x.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            for (int j = 0; j < 1; j++) {
                // Groups as (x << (acc & 0x1F)) <= acc, a signed comparison.
                if (x << (acc & 0x1F) <= acc) {
                    k += Integer.highestOneBit(k) ^ acc;
                } else {
                    x ^= (x + x) * 825;
                }
            }
            int p = x + ((acc + x) * 261 + (x ^ k));
            // p ^ p is 0. The byte is sign-extended when or-ed with acc, so (byte) 0x80
            // contributes 0xFFFFFF80.
            k += (p ^ p) + ((value | acc) ^ acc & 0x172);
            x = ((k | acc) ^ k & 0x3B) + (acc + acc);
            // The cast keeps the low 8 bits of (rotateLeft(k, 25) + acc) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(k, 25) + acc ^ x);
        }
        return out;
    }

    public long gcdHashSenary(final int a, final int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2adefb08;
        int z = y ^ x;
        // Groups as 0x2adefb08 ^ ((y + a) * 213 + z).
        int w = 0x2adefb08 ^ (y + a) * 213 + z;
        int p = w + (x * seed + (w + a) * 187);

        // Groups as (x >>> (seed & 0x1F)) & 3, with one case for each value.
        switch (x >>> (seed & 0x1F) & 3) {
        case 0:
            y += z - (Integer.reverse(a) ^ x);
            break;
        case 1:
            y += (p + x) * 711;
            break;
        case 2:
            p += (p | a) ^ p & 0x2C8;
            break;
        case 3:
            // Only this case changes x, which then sets the first gcd operand.
            x = p - x;
            break;
        default:
            p += (x + a) * 763;
        }

        int q = p ^ (Integer.reverseBytes(y) ^ y);
        long first = Math.abs((long) a) + (x & 0xFF) + 1L;
        long second = Math.abs((long) b) + (q & 0xFF) + 1L;
        while (second != 0) {
            long prev = first;
            first = second;
            second = prev % second;
        }
        // Groups as first ^ (x ^ (rotateLeft(q, 14) - y)), with the int sign-extended to long.
        return first ^ (x ^ Integer.rotateLeft(q, 14) - y);
    }

    public Map<Integer, List<Integer>> groupIntsSecondary(final int[] values) {
        int h = seed;
        Integer.bitCount(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int k = 719256385;

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // None of p, k, h or q reads v. The bucket for each position therefore depends only on
            // seed and the position, and v only affects the stored value v ^ q.
            int p = (h + seed) * 587 + (Integer.lowestOneBit(seed) ^ k);
            k = ((seed | p) ^ p & 0x14B) + Integer.rotateLeft(k, p & 0x1F);
            for (int j = 0; j < 3; j++) {
                k ^= seed + p - (Integer.bitCount(p) ^ k);
                h ^= (Integer.reverse(k) ^ k) - (Integer.reverseBytes(p) ^ k);
            }
            int q = p + (Integer.highestOneBit(k) ^ k);
            h += (Integer.lowestOneBit(h) ^ q) + ((k | k) ^ k & 0x2EE);
            // Clears the sign bit, then % 14 gives buckets 0 to 13, kept in order of first use.
            int bucket = ((Integer.rotateLeft(k, 25) + q ^ h) & 0x7FFFFFFF) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ q);
        }
        return groups;
    }

    public int mixSingleTertiary(final int v) {
        int x = seed ^ v;
        int bits = Integer.bitCount(x);
        int k = 719256457;
        int y = bits ^ 0x2adefb89;
        // x ^ (reverseBytes(v) ^ x) leaves z equal to reverseBytes(v).
        int z = x ^ (Integer.reverseBytes(v) ^ x);
        // False for exactly one v, the one where 0x2adefb89 ^ v == 719256457; every other v takes
        // the first branch.
        if ((0x2adefb89 ^ v) != 719256457) {
            // The multiplication comes first, giving 0x2adefb89 ^ (719256457 * v).
            k = 0x2adefb89 ^ 719256457 * v;
            y -= v * k - (y ^ z);
        } else {
            z = (0x2adefb89 | z) ^ 0x80;
        }
        // Groups as z - ((z + k) * 813 - (k with the bits of 0x232 cleared)).
        int w = z - ((z + k) * 813 - ((k | k) ^ k & 0x232));
        // Groups as (rotateLeft(k - k * y, 30) - y) ^ w.
        return Integer.rotateLeft(k - k * y, 30) - y ^ w;
    }

    public double[] scaleDoubles(final double[] values) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int k = 719256694;
        int acc = rb ^ 0x2adefc76;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Each output is the input times a factor of 1 to 128, divided by |acc| + 1. Both are
        // positive, so signs are kept, zero stays zero and NaN stays NaN. For example, an input of
        // 2.0 with masked bits 3 and acc = -7 gives 2.0 * 4 / 8 = 1.0.
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            // Groups as h += (h >>> (k & 0x1F)) + (h with the bits of 0x8B cleared).
            h += (h >>> (k & 0x1F)) + ((h | h) ^ h & 0x8B);
            for (int j = 3; j > 0; j--) {
                if ((acc ^ acc) >= j) {
                    h ^= Integer.lowestOneBit(h) ^ k;
                } else {
                    acc = Integer.lowestOneBit(j) ^ k;
                }
            }
            acc ^= (k ^ k) + (k ^ acc);
            // Groups as k -= (k << (seed & 0x1F)) - ((h | k) ^ (h & 0x1F2)).
            k -= (k << (seed & 0x1F)) - ((h | k) ^ h & 0x1F2);
            // acc is converted to double before Math.abs, so acc = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative divisor.
            out[idx] = values[idx] * (((Integer.rotateLeft(k, 18) ^ h ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    public long gcdHashSeptenary(final int a, final int b) {
        int[] r = new int[2];
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x2adefa92;
        // z is 719256210 minus x with the bits of 0x1D9 cleared.
        int z = 719256210 - ((x | x) ^ x & 0x1D9);
        int zs = z & 0x1F;
        int w = y + (y ^ x) - (Integer.rotateLeft(z, zs) - z * x);
        r[0] = (w + z) * 997;
        r[1] = x << zs;
        for (int j = 0; j < 2; j++) {
            // The w inside cancels the w being updated, so each pass sets w to reverse(r[j]).
            // After the loop, w is reverse(x << zs).
            w ^= Integer.reverse(r[j]) ^ w;
        }
        int p = z + (w + z ^ (w + a) * 297) - ((seed | w) ^ w & 0x276 ^ w << (w & 0x1F));

        long first = Math.abs((long) a) + (x & 0xFF) + 1L;
        long second = Math.abs((long) b) + (p & 0xFF) + 1L;
        while (second != 0) {
            long prev = first;
            first = second;
            second = prev % second;
        }
        // Groups as first ^ (x ^ (rotateLeft(p, 10) - w)), with the int sign-extended to long.
        return first ^ (x ^ Integer.rotateLeft(p, 10) - w);
    }

    public long foldLongArrayReversed(final long[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 719256081;
        int acc = bits ^ 0x2adefa11;
        // Visits the first 32 elements at most, from index n - 1 down to 0.
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int mix = (int) (v ^ v >>> 32);
            k = k << (acc & 0x1F) ^ (acc + h) * 695;
            for (int j = 0; j < 4; j++) {
                // h and seed stay fixed here. Four times, k gains itself with its highest set bit
                // cleared, plus (seed + h) * 385.
                k += (Integer.highestOneBit(k) ^ k) + (seed + h) * 385;
            }
            int p = seed * k;
            // acc - acc is 0, so the distance is ((h & 0x35E) ^ (h | acc)) & 0x1F.
            int q = Integer.rotateLeft(acc, (h & 0x35E ^ (h | acc) ^ acc - acc) & 0x1F) ^ p;
            acc -= acc ^ q ^ acc << (q & 0x1F);
            int left;
            int right;
            // Requires exact equality between acc shifted by k's low bits and the folded element.
            // Only then is q replaced and left set to 0.
            if (acc >> (k & 0x1F) == mix) {
                q = k ^ acc;
                left = k - k;
                right = q - seed;
            } else {
                left = k | k;
                right = k & 0x24B;
            }
            h = q + (left ^ right);
        }

        // The high word is (rotateLeft(k, 27) + acc) ^ h and the low word is k as unsigned. An
        // empty input returns this value on the initial state.
        return (long) (Integer.rotateLeft(k, 27) + acc ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    public List<Long> generateLongs(final int count) {
        int rev = Integer.reverse(seed ^ count);
        int k = 719256845;
        int acc = rev ^ 0x2adefd0d;
        List<Long> result = new ArrayList<>();
        // count is clamped to 0 to 64, so a negative count gives an empty list and a count of 100
        // gives 64 elements.
        int n = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < n; idx++) {
            // pos counts down from n - 1 to 0 and feeds acc below.
            int pos = n - 1 - idx;
            int p = acc + acc;
            Integer.bitCount(pos);
            for (int j = 0; j < 4; j++) {
                // p - (p + seed - (seed + acc)) equals acc, so p equals acc after the first pass
                // and stays there.
                p -= p + seed - (seed + acc);
            }
            // A seed of 0 makes acc 0 at this point.
            acc *= seed;
            int q = k + (acc - acc ^ ((k | acc) ^ k & 0x26C));
            for (int j = 2; j >= 0; j--) {
                acc = (p >>> (seed & 0x1F)) - (acc - pos);
                // lowestOneBit(j) is 2, 1 and 0 for j = 2, 1 and 0.
                q ^= Integer.lowestOneBit(j) ^ acc;
            }
            k = q ^ p * q - (p >> (acc & 0x1F));
            // The high word is (rotateLeft(k, 7) + acc) ^ p and the low word is k as unsigned. The
            // value is boxed as a Long.
            result.add((long) (Integer.rotateLeft(k, 7) + acc ^ p) << 32 ^ k & 0xFFFFFFFFL);
        }
        return result;
    }

    public String[] splitToArrayTertiary(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int k = 719256464;
        int acc = bits ^ 0x2adefb90;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Four rotation distances are built per character; only their low five bits matter
            // below.
            int[] r = new int[4];
            int p = acc ^ (seed ^ k);
            r[0] = (h | p) ^ h & 0x3CB;
            int ps = p & 0x1F;
            r[1] = Integer.rotateRight(p, ps);
            r[2] = (seed | h) ^ h & 0x3D6;
            r[3] = h * p;
            for (int j = 0; j < 4; j++) {
                // Groups as (k << ps) ^ rotateRight(h, r[j] & 0x1F). The earlier k is shifted, not
                // rotated, so its top ps bits are dropped on each pass.
                k = k << ps ^ Integer.rotateRight(h, r[j] & 0x1F);
            }
            int q = p * ch;
            // A sel of 0 updates h. A sel of 1 adds q ^ (k >> (ch & 0x1F)) to p. A sel of 2 or 3
            // adds (h << (h & 0x1F)) + (k ^ ch) to p.
            int sel = q & 3;
            if (sel != 0) {
                p += sel != 1 ? (h << (h & 0x1F)) + (k ^ ch) : q ^ k >> (ch & 0x1F);
            } else {
                h += Integer.rotateRight(p, ch & 0x1F);
            }
            acc = p - ((seed | h) ^ h & 0x212);
            k += Integer.rotateLeft(acc, acc & 0x1F) + (k + ch);
            builder.append(ch);
            // A piece ends when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(k, 19) ^ h ^ acc) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int[] scrambleSortedInsertion(final int[] values, final boolean descending) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256057;
        int acc = rev ^ 0x2adef9f9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Groups as (k + ((k | v) ^ (k & 0x2FF) ^ (h + k))) ^ (acc - h).
            k = k + ((k | v) ^ k & 0x2FF ^ h + k) ^ acc - h;
            for (int j = 0; j < 1; j++) {
                h = acc - h + (k + v);
                k -= h >>> (k & 0x1F);
            }
            // (k * h) & 3 is odd only when both k and h are odd, so k changes here only in that
            // case; the values 0 and 2 fall to default.
            switch (k * h & 3) {
            case 1:
                k -= h & 0x3C6 ^ (h | h);
                break;
            case 3:
                k ^= (k ^ acc) - (h & 0x2AF ^ (v | h));
                break;
            default:
                break;
            }
            // lowestOneBit(acc) ^ acc is acc without its lowest set bit, so p is that lowest bit.
            // acc = 12 gives 12 - 8 = 4, and acc = 0 gives 0.
            int p = acc - (Integer.lowestOneBit(acc) ^ acc);
            h = (k + p) * 821;
            acc = p - (Integer.reverse(h) ^ k);
            out[idx] = Integer.rotateLeft(k, 26) + acc ^ h;
        }

        // insertion sort, descending if requested
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            // Shifts only elements that are strictly larger, or strictly smaller when descending,
            // so equal values keep their relative order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    public int[] scrambleIntArrayTertiary(final int[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256255;
        int acc = rev ^ 0x2adefabf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            Integer.rotateLeft(h, acc & 0x1F);
            Integer.lowestOneBit(acc);
            for (int j = 0; j < 4; j++) {
                // seed and k stay fixed here, so acc ends as seed * k.
                acc = seed * k;
            }
            int p = h * k + (k & 0x17B ^ (k | acc)) - h * acc;
            // h changes only when rotating p by v's low five bits reproduces v exactly; otherwise
            // acc is reduced by p.
            if (Integer.rotateLeft(p, v & 0x1F) == v) {
                h ^= p * acc - (v + p) * 199;
                p += p + h;
            } else {
                acc -= p;
            }
            k = ((p ^ h) + seed) * 141;
            h = h - k + acc * k;
            out[idx] = Integer.rotateLeft(k, 25) ^ h ^ acc;
        }
        return out;
    }

    public Map<String, Integer> countTaggedStringsSecondary(final String[] items) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256155;
        int acc = rev ^ 0x2adefa5b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            int p = h - (acc - hash);
            h = (p ^ k >> (p & 0x1F)) - (Integer.reverse(acc) ^ acc);
            // Requires exact equality of k * hash with h. For a null item, hash is 0, so this
            // means h == 0.
            if (k * hash == h) {
                acc ^= Integer.highestOneBit(hash) ^ k;
                k += (seed ^ h) + (Integer.reverse(h) ^ k);
            } else {
                k -= Integer.rotateRight(k, k & 0x1F);
            }
            for (int j = 4; j > 0; j--) {
                // Groups as ((seed | acc) ^ (acc & 0x2EA)) > j, a signed comparison. The else
                // branch changes acc, so the branch can switch between passes.
                if (((seed | acc) ^ acc & 0x2EA) > j) {
                    h = k * acc + (acc + hash) * 525;
                } else {
                    acc += (k | j) ^ k & 0x65;
                }
            }
            String raw = items[idx];
            // The tag is the trimmed item, or an empty string for null, plus one or two hex digits
            // from a 5-bit value.
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 27) + acc ^ h) & 0x1F);
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    public int findLastMatch(final int[] values, final int target) {
        int x = seed ^ target;
        int rb = Integer.reverseBytes(x);
        int k = 719256723;
        int acc = rb ^ 0x2adefc93;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 unless a position's derived value equals target. A later match overwrites an
        // earlier one, so the last matching index among the first 32 positions is returned.
        int found = -1;

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int j = 2; j > 0; j--) {
                // Signed comparison of seed * k with acc; j runs 2 and then 1.
                if (seed * k <= acc) {
                    k ^= x - acc + x * acc;
                } else {
                    k = Integer.rotateRight(acc, j & 0x1F) + (Integer.lowestOneBit(acc) ^ acc);
                }
            }
            Integer.rotateRight(acc, k & 0x1F);
            // x ^ ((x - k) ^ (k ^ x)) equals (x - k) ^ k, so x becomes ((x - k) ^ k) * seed, which
            // is 0 whenever seed is 0.
            x = (x ^ (x - k ^ (k ^ x))) * seed;
            acc = (x | seed) ^ x & 0xAB;
            // x * x wraps, so for large x this comparison can fail.
            if (x * x >= x) {
                x -= acc + x;
                k += (seed + acc) * 181;
            } else {
                k = seed ^ x ^ acc - acc ^ k;
            }
            // Groups as (rotateLeft(k, 6) ^ x ^ acc) == target.
            if ((Integer.rotateLeft(k, 6) ^ x ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    public int[] countCharBucketsSecondary(String text) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256715;
        int acc = rev ^ 0x2adefc8b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[7];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            h += Integer.lowestOneBit(seed) ^ acc;
            int p = acc + (k + h ^ (Integer.reverseBytes(h) ^ k));
            Integer.bitCount(seed);
            Integer.rotateRight(h, seed & 0x1F);
            k = p >> (seed & 0x1F);
            // p ^ p is 0, so acc becomes p + (p ^ h).
            acc = p - ((p ^ p) - (p ^ h));
            // Signed comparison. Any negative (acc + k) * 355 is at most ch, since ch lies in 0 to
            // 65535.
            if ((acc + k) * 355 <= ch) {
                h = h ^ ((k | acc) ^ k & 0x33F) ^ ((acc | acc) ^ acc & 0xD7);
            } else {
                k += Integer.rotateRight(h, ch & 0x1F) + Integer.rotateRight(k, k & 0x1F);
            }
            // The index is 0 to 6 after clearing the sign bit, and 1 to 4 is added.
            counts[((Integer.rotateLeft(k, 16) + acc ^ h) & 0x7FFFFFFF) % 7] += (acc & 3) + 1;
        }
        return counts;
    }

    public double[] scaleDoublesSecondary(final double[] values) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int k = 719256882;
        int acc = rb ^ 0x2adefd32;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int p = acc ^ (Integer.rotateLeft(k, seed & 0x1F) ^ h + seed);
            int q = h ^ (Integer.rotateLeft(k, h & 0x1F) ^ seed + h);
            for (int j = 0; j < 4; j++) {
                k += Integer.rotateRight(p, p & 0x1F);
                p = (p + seed) * 341;
            }
            // k becomes 2k + bits - rotateLeft(q, q & 0x1F).
            k += k + bits - Integer.rotateLeft(q, q & 0x1F);
            int bs = bits & 0x1F;
            Integer.rotateRight(q, bs);
            for (int j = 0; j < 4; j++) {
                // Groups as (q + p) ^ (q ^ k).
                q = q + p ^ (q ^ k);
            }
            acc = p ^ Integer.rotateRight(p, bs);
            h = q ^ acc - bits - (k - q);
            // The input is multiplied by a factor of 1 to 128 and divided by |acc| + 1, so sign,
            // zero and NaN carry through.
            out[idx] = values[idx] * (((Integer.rotateLeft(k, 7) ^ h ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    public int mixIntPairTertiary(final int a, final int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x2adefa16;
        int z = 719256086 - Integer.rotateLeft(719256086, y & 0x1F);
        int w = z + (z * y - x * a);
        for (int i = 0; i < 2; i++) {
            // seed and w stay fixed here, so x ends as seed * w.
            x = seed * w;
        }
        int p = y ^ Integer.reverseBytes(seed);
        int q = a + x;
        // r is 3q, with wrapping.
        int r = q + (q + q);
        int rr = Integer.rotateRight(r, x & 0x1F);
        // Groups as (r + seed) ^ rr.
        int t = r + seed ^ rr;
        // Groups as x ^ (rotateLeft(p - ((p * t) ^ (x - seed)), 17) + t).
        return x ^ Integer.rotateLeft(p - (p * t ^ x - seed), 17) + t;
    }

    public int mixIntPairQuaternary(final int a, final int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int k = 719256014;
        int y = bits ^ 0x2adef9ce;

        // (x - y) & 3 picks one case per value. Case 0 changes x, and cases 1 to 3 replace k.
        switch (x - y & 3) {
        case 0:
            x ^= (719256014 + x) * 121;
            break;
        case 1:
            k = 719256014 - (Integer.lowestOneBit(719256014) ^ y);
            break;
        case 2:
            k = 0x2adef9ce ^ x;
            break;
        case 3:
            // The low 14 bits of k become zero.
            k = x << 14;
            break;
        default:
            x = y - 719256014;
        }

        int[] r = new int[3];
        r[0] = Integer.lowestOneBit(seed) ^ x;
        int sum = x + y;
        r[1] = sum * 365;
        r[2] = sum * 335;
        for (int j = 0; j < 3; j++) {
            // Each pass subtracts (r[j] + k) * 891 using the k left by the previous pass.
            k -= (r[j] + k) * 891;
        }
        int p = Integer.rotateLeft(y, x & 0x1F) + (x + x) * 57;
        int q = k - (x ^ p);
        int m = (seed + p) * 245;
        // Groups as m ^ (p * m).
        int t = m ^ p * m;
        // Groups as t ^ (rotateLeft(q ^ ((t + q) * 51), 29) + p).
        return t ^ Integer.rotateLeft(q ^ (t + q) * 51, 29) + p;
    }

    public int findLastMatchSecondary(final int[] values, final int target) {
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int k = 719256488;
        int acc = rev ^ 0x2adefba8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int j = 4; j > 0; j--) {
                acc = acc - v + (x - acc);
                x -= seed + k ^ Integer.rotateLeft(k, j & 0x1F);
            }
            int p = acc >>> (k & 0x1F);
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(x) ^ x) <= j) {
                    x += acc * p;
                } else {
                    p ^= ((acc | x) ^ acc & 0x2BB) + (acc + acc);
                }
            }
            x ^= (acc + seed) * 959;
            k = p ^ (Integer.reverseBytes(seed) ^ p) + acc * v;
            acc ^= (k >> (v & 0x1F)) + (acc << (k & 0x1F));
            if ((Integer.rotateLeft(k, 21) - acc ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    public double[] scaleDoublesTertiary(final double[] values) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x2adefbc2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            // Applied to every element, so k is toggled by this mask on top of its other updates.
            k ^= 0x8954DD4;
            if ((Integer.highestOneBit(719256514) ^ h) >= h) {
                k -= h ^ Integer.reverse(719256514) ^ k * 719256514;
            }
            // Groups as (k * k) ^ ((k + 719256514) * 485).
            h = k * k ^ (k + 719256514) * 485;
            for (int j = 0; j < 3; j++) {
                if ((h + h) * 183 <= k) {
                    h += k * k;
                } else {
                    // Xoring lowestOneBit(k) ^ k into k leaves k equal to its lowest set bit, or 0
                    // when k is 0.
                    k ^= Integer.lowestOneBit(k) ^ k;
                }
            }
            // The input is multiplied by a factor of 1 to 128 and divided by |k| + 1. k is widened
            // to double first, so the divisor is at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(719256514, 17) - k ^ h) & 0x7F) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public int[] countCharBuckets16(String text) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256268;
        int acc = rev ^ 0x2adefacc;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // Sixteen counters. After the sign bit is cleared, % 16 selects a counter by the low four
        // bits of the mix.
        int[] counts = new int[16];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int p = h ^ (acc + h) * 791;
            int cs = ch & 0x1F;
            int q = k + Integer.rotateRight(k, cs);
            // Groups as p ^ (p >>> cs).
            h = p ^ p >>> cs;
            // acc, q and ch stay fixed in this loop, so both passes give h the same value, t -
            // rotateLeft(q, t & 0x1F) with t = 2 * acc - (q - ch).
            for (int j = 0; j < 2; j++) {
                int t = acc + acc - (q - ch);
                h = t - Integer.rotateLeft(q, t & 0x1F);
            }
            // Groups as q ^ ((h | acc) ^ (h & 0x22)).
            k = q ^ ((h | acc) ^ h & 0x22);
            counts[((Integer.rotateLeft(k, 27) - acc ^ h) & 0x7FFFFFFF) % 16] += (acc & 3) + 1;
        }
        return counts;
    }

    public String encodeReversedSecondary(String text) {
        int h = seed;
        int rev = Integer.reverse(h);
        int k = 719256470;
        int acc = rev ^ 0x2adefb96;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // h ^= h * h; with h = 3, this gives 3 ^ 9 = 10.
            h ^= h * h;
            int p = acc - (k ^ acc);
            // Groups as k ^ ((p >> (ch & 0x1F)) + (p ^ ch)).
            int q = k ^ (p >> (ch & 0x1F)) + (p ^ ch);
            int r = q ^ ((h | q) ^ h & 0x87 ^ (Integer.lowestOneBit(ch) ^ h));
            k = r + (ch ^ r ^ Integer.rotateRight(p, r & 0x1F));
            // Groups as p ^ (bitCount(p) ^ k).
            acc = p ^ (Integer.bitCount(p) ^ k);
            // map into printable ASCII starting at space
            builder.append((char) (((Integer.rotateLeft(k, 28) - acc ^ h) & 0x3F) + 32));
        }
        // Returns characters 32 to 95, one per used input character, in reversed order. A null or
        // empty text gives an empty string.
        return builder.toString();
    }
}
