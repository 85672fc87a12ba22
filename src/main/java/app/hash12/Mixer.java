/*
 * Deterministic integer bit mixing over small inputs: each public method seeds local `state`, `h`
 * and `salt` from the `seed` field and fixed constants, then walks a capped prefix of its input
 * (32 array elements, 64 characters, or 16 by 16 matrix cells). It folds each element through
 * shifts, rotations, multiplications and XORs, and turns the final mix into a hash, bucket, split
 * point, count key, sort key or gcd offset. The methods share no state beyond reading `seed`,
 * which none of them writes, so equal `seed` and input always give equal output. Only
 * `scrambleInt` calls into app.hash17, through a new HashMixer3 per call.
 */
package app.hash12;

import app.hash17.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {

    /**
     * Set once by the constructor; the local String variables named `key` in the counting methods
     * shadow this field.
     */
    public final long key;

    /**
     * Every method starts its mix from this value; it is public and non-final, so a caller that
     * changes it between calls changes what later calls return.
     */
    public int seed = 694229;

    /**
     * Only `key` is assigned here; `seed` keeps its field initializer.
     */
    public Mixer() {
        key = 922161567L;
    }

    /* 01 */
    public long hashLongsA(long[] input) {
        // Folds up to the first 32 longs, in index order, into one 64-bit hash. A null or empty
        // array skips the loop, so the result then comes only from the seeded starting values.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 922162043;
        int salt = bits ^ 0x36f7137b;

        // Elements past index 31 are never read, so two arrays that differ only there hash alike.
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            // Folds both halves of the long into one int, e.g. 0x0000000100000002 gives 1 ^ 2 = 3.
            int part = (int) (v ^ v >>> 32);

            // Shifts bind tighter than XOR, so this is (h >> (salt & 31)) ^ (highestOneBit(h) ^
            // salt).
            int mixed = h >> (salt & 0x1f) ^ (Integer.highestOneBit(h) ^ salt);
            // The subtraction wraps, so this is not simply salt < 0; mixed = Integer.MIN_VALUE
            // with salt = 1 wraps to MAX_VALUE and also takes this branch.
            if (mixed - salt > mixed) {
                salt -= mixed - seed;
                mixed -= state + part + Integer.rotateRight(state, seed & 0x1f);
            } else {
                salt -= mixed - seed;
            }

            int t = mixed ^ ((mixed + state) * 985 ^ salt + part);
            int c = t + (t + t) * 115;
            for (int k = 0; k < 4; k++) {
                // & binds tighter than ^, so each round subtracts (state | salt) ^ (state &
                // 0x350); neither operand changes inside the loop, so c drops by four times that
                // amount.
                c -= (state | salt) ^ state & 0x350;
            }
            h = c - ((part | c) ^ c & 0x129);
        }

        // The high half is the mixed int shifted past 32 bits, so its sign extension is shifted
        // out. The low half masks h to unsigned, because h = -1 widened without the mask would be
        // all ones and would invert the high half.
        return (long) (Integer.rotateLeft(h, 7) + salt ^ state) << 32 ^ h & 0xffffffffL;
    }


    /* 02 */
    public long mixLongsB(long[] values) {
        // Same packing as hashLongsA, but the first 32 elements are visited from last to first.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 922162550;
        int salt = bits ^ 0x36f71576;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // With 3 elements the reads are values[2], values[1], values[0]; with 40 elements they
            // run from index 31 down to 0, never past 31.
            long v = values[(n - 1) - i];
            int part = (int) (v ^ v >>> 32);

            for (int k = 0; k < 4; k++) {
                // `state` is updated in place, so each of the four rounds builds on the previous
                // round's result.
                state += Integer.rotateRight(salt, state & 0x1f) + salt * state;
            }

            int t = h + ((state >> (state & 0x1f)) - (state >> (part & 0x1f)));
            int u = state + salt * state;
            // `salt` is multiplied before `h` is recomputed, so `h` sees the new `salt`; swapping
            // these two steps changes the result.
            salt *= u;
            h = t - (u - salt + (t + salt));
            state = u + (salt - part);
        }

        // The high half is the rotated mix combined with `salt` and `state`, and the low half is
        // `h` taken unsigned.
        return (long) (Integer.rotateLeft(h, 17) - salt ^ state) << 32 ^ h & 0xffffffffL;
    }

    /* 03 */
    public Map<String, Integer> countHashedStrings(String[] lines) {
        // Counts the first 32 lines under keys made of the trimmed text plus a one- or two-digit
        // hex suffix from the running mix, so identical lines can fall under different keys.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 922162494;
        int salt = swapped ^ 0x36f7153e;

        int n = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = lines[i];
            // A null line mixes in as hash code 0 and later contributes an empty text part to its
            // key.
            int code = (t == null ? 0 : t.hashCode());

            int p = (h + state) * 719;
            // Subtraction binds tighter than XOR, so `state` is XORed with the whole difference.
            int q = state ^ (state >> (seed & 0x1f)) - ((seed | p) ^ p & 0x62);

            int k = 2;
            // The do-while runs the body twice, with k equal to 2 and then 1.
            do {
                if (salt + salt <= p) {
                    q -= (p >> (seed & 0x1f)) + ((q | p) ^ q & 0xd0);
                } else {
                    salt += (salt ^ seed) - ((seed | q) ^ q & 0x39c);
                }
            } while (--k > 0);

            state = q - ((q | salt) ^ q & 0x55);
            h = p + (salt << (salt & 0x1f));
            // The product wraps, so this is a signed comparison of a wrapped value against the
            // line's hash code.
            if ((salt + state) * 737 < code) {
                h -= (h | h) ^ h & 0x3af;
                salt ^= seed * state;
            } else {
                state += code * h + (salt << (h & 0x1f));
            }

            // Only the low 5 bits go into the suffix, giving "0" to "1f"; e.g. 26 gives "1a", so
            // the line " a " becomes key "a1a".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) ^ state ^ salt) & 0x1f);

            // LinkedHashMap keeps keys in first-seen order, and a key seen the first time gets
            // count 1.
            int cur = m.getOrDefault(key, 0) + 1;
            m.put(key, cur);
        }

        return m;
    }



    /* 04 */
    public int[] charBuckets(String s) {
        // The bins depend on how many characters are processed (at most 64) and on `seed`, not on
        // which characters they are; the value read inside the loop is never stored.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 922162257;
        int salt = bits ^ 0x36f71451;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            t.charAt(i);

            // state - (state + state) wraps to -state, e.g. 5 gives -5.
            int d = state - (state + state);
            // The right side is (salt * d) ^ (d - d), and d - d is 0.
            salt ^= salt * d ^ d - d;
            h ^= Integer.rotateLeft(h, d & 0x1f);
            int e = d - (h - h + seed * salt);
            int k = 2;
            // Runs twice, with k equal to 2 and then 1.
            do {
                int f = h ^ (salt ^ salt) - ((h | h) ^ h & 0x2fb);
                h = f ^ salt - f - (e ^ f);
            } while (--k > 0);

            state = e + (Integer.reverse(seed) ^ salt);
            // Clearing the sign bit keeps the index in 0..6: -3 becomes 2147483645, and 2147483645
            // % 7 is 6, whereas -3 % 7 would be -3. Each character adds a weight of 1 to 4, so 10
            // characters put a total of 10 to 40 across the bins.
            bins[((Integer.rotateLeft(h, 12) - salt ^ state) & 0x7fffffff) % 7] += (salt & 3) + 1;
        }
        return bins;
    }



    /* 05 */
    public Map<Integer, List<Integer>> groupByBucketE(int[] xs) {
        // Groups the first 32 ints, read from last to first, into buckets 0 to 13. Each bucket's
        // list therefore holds masked values in reverse input order.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 922162005;
        int salt = swapped ^ 0x36f71355;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int[] t = new int[3];
            // Index (n-1)-i walks backwards, e.g. xs[2], xs[1], xs[0] for three elements.
            int x0 = xs[(n - 1) - i];

            // All three shift sources are fixed here, before the loop below changes `salt`.
            t[0] = (salt + x0) * 643;
            t[1] = salt ^ h;
            t[2] = (state | salt) ^ state & 0x2eb;

            for (int j = 0; j < 3; j++) {
                salt ^= state << (t[j] & 0x1f);
            }

            int rot = state & 0x1f;
            h -= Integer.rotateRight(salt, rot) ^ (Integer.reverseBytes(x0) ^ h);
            state += Integer.rotateLeft(h, rot);
            salt = Integer.reverse(x0) ^ state;

            // & binds tighter than ^, so the test is (seed | state) ^ (state & 0x138).
            if (((seed | state) ^ state & 0x138) != 1) {
                salt = state * x0;
                h ^= h - x0 + (salt + state) * 267;
            } else {
                state += h + salt - (state ^ h);
            }

            // The sign bit is cleared before % 14, so the bucket is always in 0..13.
            int bucket = ((Integer.rotateLeft(h, 22) - salt ^ state) & 0x7fffffff) % 14;

            // TreeMap yields buckets in ascending order, and only buckets that received a value
            // are present.
            List<Integer> g = out.get(bucket);
            if (g == null) { g = new ArrayList<>(); out.put(bucket, g); }
            // The stored value is the input XORed with this round's `salt`, not the raw input.
            g.add(x0 ^ salt);
        }

        return out;
    }


    /* 06 */
    public long hashMatrixF(int[][] m) {
        // Hashes at most 16 rows and 16 columns of a possibly jagged matrix into 64 bits. Null
        // rows are skipped without touching the mix.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 922161986;
        int salt = swapped ^ 0x36f71342;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            // Each row is cut to its own first 16 entries, so rows of different lengths are fine.
            int cols = Math.min(r.length, 16);


            for (int j = 0; j < cols; j++) {
                // Reads each row from right to left; r and m[i] are the same array here.
                int x = m[i][(cols - 1) - j];
                int p = state - (state ^ state ^ h + x);
                int q = h + (Integer.reverse(seed) ^ h ^ (salt + salt) * 821);
                // Wrapping equality, true exactly when q equals seed + salt as ints.
                if (q - seed == salt) {
                    p += p - seed;
                } else {
                    q += salt * 195;
                }
                int w = (q ^ q >> (q & 0x1f)) - ((p | seed) ^ p & 0x65);
                salt -= w ^ p;
                state = p - (seed + salt) * 791;
                h = w ^ state ^ Integer.rotateRight(salt, x & 0x1f);
            }
        }

        // Packed like the other 64-bit hashes: mixed int in the high half, `h` unsigned in the low
        // half.
        return (long) (Integer.rotateLeft(h, 28) ^ state ^ salt) << 32 ^ h & 0xffffffffL;
    }

    /* 07 */
    public String[] splitWordsG(String s) {
        // Cuts the first 64 characters, in order, into consecutive non-empty pieces whose
        // concatenation equals that prefix. The mix does not read the characters, so where the
        // cuts fall depends only on position and `seed`.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 922162272;
        int salt = reversed ^ 0x36f71460;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int t = state - state;
            int j = 3;
            // Runs three times.
            while (j-- > 0) {
                // Signed comparison, so any negative rotation also takes this branch.
                if (Integer.rotateLeft(h, salt & 0x1f) <= 28) {
                    t = Integer.rotateLeft(h, h & 0x1f);
                } else {
                    t ^= h * salt;
                }
            }

            state = t ^ (t ^ t) + ((h | t) ^ h & 0x2d1);
            h -= state << (seed & 0x1f);

            cur.append(c);
            // A piece closes when bits 0 and 2 of the mix are both clear; the character is
            // appended first, so no piece is empty.
            if (((Integer.rotateLeft(h, 7) - salt ^ state) & 5) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        // A leftover piece is added only if non-empty, so null or empty input gives an empty
        // array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }



    /* 08 */
    public int scrambleInt(int x) {

        // A new HashMixer3 is built on every call, and its result w drives every later step; x is
        // not read again.
        int w = new HashMixer3().mixSingleAlt(x);

        int q = seed ^ w;
        int r = Integer.reverse(q) ^ 0x36f71522;
        int t = r - ((922162466 >>> (r & 0x1f)) + 922162466 * w);
        int u = q - (0x36f71522 ^ q);
        // g is 0 to 3: 0 rewrites u, 1 adds to u, and 2 and 3 both XOR into t.
        int g = Integer.rotateRight(922162466, t & 0x1f) & 3;
        if (g != 0) {
            if (g != 1) {
                t ^= (0x36f71522 | u) ^ 0x20;
            } else {
                u += 922162466 + w;
            }
        } else {
            u = u - t ^ (seed ^ t);
        }

        // + binds tighter than ^, so the rotated sum plus t is XORed with u.
        return Integer.rotateLeft(922162466 + ((Integer.highestOneBit(t) ^ t) + (Integer.reverseBytes(w) ^ t)), 16)
                + t ^ u;
    }

    /* 09 */
    public String[] splitChunksI(String s) {
        // Cuts the first 64 characters, visited from last to first, into non-empty pieces, so
        // "abc" yields pieces that concatenate to "cba".
        int state = seed;
        Integer.bitCount(state);

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int h = 922161642;
        for (int i = 0; i < n; i++) {
            // Four candidates are built from this round's y and h, then consumed in order by the
            // loop below.
            int[] cand = new int[4];

            char x = str.charAt(n - 1 - i);

            // The character's value masked to 0..31 picks the unsigned shift.
            int y = h >>> (x & 0x1f);
            h = (Integer.lowestOneBit(y) ^ y) + Integer.rotateRight(state, state & 0x1f);
            cand[0] = y + x;
            cand[1] = Integer.rotateLeft(state, y & 0x1f);
            cand[2] = state + y;
            cand[3] = h >> (seed & 0x1f);

            int k = 0;
            while (k < 4) {
                // `y` changes on each of the four steps, so later candidates act on an already
                // modified value.
                y -= (state ^ y) + cand[k++] * y;
            }

            cur.append(x);
            // The cut test checks bits 1 and 2 of the combined value.
            if (((y ^ (Integer.rotateLeft(h, 6) ^ state)) & 6) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }



    /* 10 */
    public long[] prefixSumsJ(int[] x) {
        // Returns running totals of one 64-bit mixed value per element, over the first 32 ints.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 922161629;
        int salt = bits ^ 0x36f711dd;

        int n = x == null ? 0 : Math.min(x.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = x[i];

            int t = state - (salt >> (seed & 0x1f));
            // True only when the unsigned shift leaves zero, e.g. t = 1 with v = 1; when v & 31 is
            // 0 only t == 0 qualifies.
            if (t >>> (v & 0x1f) < 1) {
                salt -= h << (t & 0x1f) ^ seed * salt;
                state = (h | salt) ^ h & 0xfd ^ (salt ^ h);
            } else {
                state = t + (Integer.highestOneBit(h) ^ salt);
            }
            h -= Integer.rotateLeft(salt, seed & 0x1f) - (Integer.lowestOneBit(h) ^ state);
            salt ^= seed * salt - salt * salt;

            // Long addition wraps silently on overflow. out[i] is the total through element i, so
            // out[0] is the first value alone.
            acc += (long) (Integer.rotateLeft(h, 25) - salt ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }



    /* 11 */
    public Map<Integer, List<Integer>> groupByModuloK(int[] x) {
        // Groups the first 32 ints, read from last to first, into buckets 0 to 5, storing each
        // value masked with that round's `salt`.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 922161694;
        int salt = reversed ^ 0x36f7121e;

        int n = x == null ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = x[(n - 1) - i];

            Integer.reverse(state);
            int j = 0;
            while (j < 4) {
                // `h` does not change inside the loop, so `state` drops by four times seed * h,
                // wrapping.
                state -= seed * h;
                j++;
            }

            int t = h - (state * salt - (h + v));
            int u = salt ^ t + salt;
            salt = u - ((u >>> (t & 0x1f)) + u * v);
            h = t + Integer.rotateRight(t, v & 0x1f);

            // Clearing the sign bit keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(h, 15) ^ state ^ salt) & 0x7fffffff) % 6;

            List<Integer> g = m.get(bucket);
            if (g == null) { g = new ArrayList<>(); m.put(bucket, g); }
            g.add(v ^ salt);
        }
        return m;
    }



    /* 12 */
    public List<String> splitTokensL(String s) {
        // Cuts the first 64 characters, visited from last to first, into non-empty pieces and
        // returns them as a List rather than an array.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 922162130;
        int salt = reversed ^ 0x36f713d2;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt((n-1) - i);

            int t = ((seed | state) ^ state & 0x8b) + (state - (h + ((salt | h) ^ salt & 0x379)));
            state -= t - t + (salt + state) * 31;
            int k = 4;
            // The body runs with k equal to 4, 3, 2, 1, so `salt` is shifted by those amounts in
            // turn.
            do {
                if (salt >> (k & 0x1f) != 24) {
                    // (t ^ t) is 0, so this is (t - state) ^ 0.
                    salt = t - state ^ (t ^ t);
                } else {
                    state = t - seed;
                }
            } while (--k > 0);
            h = t - (t * salt + (salt ^ state));

            cur.append(c);
            // A piece closes when the low three bits of the mix are all clear.
            if (((Integer.rotateLeft(h, 20) ^ state ^ salt) & 7) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }



    /* 13 */
    public Map<Integer, List<Integer>> groupByBucketM(int[] k) {
        // Groups the first 32 ints, in index order, into buckets 0 to 4.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 922161927;
        int salt = reversed ^ 0x36f71307;

        int n = k == null ? 0 : Math.min(k.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int q = k[i];
            // Taken from `salt` before this round updates it.
            int idx = salt ^ q;

            // Two rounds, each reading the `state` written by the one before.
            for (int j = 0; j < 2; j++) {
                state = Integer.rotateRight(h, state & 0x1f) - (state + seed) * 977;
            }

            int t = h - ((h ^ seed) + (h >>> (q & 0x1f)));
            int u = salt - idx;
            h = t ^ t - seed;
            int rounds = 2;
            // Runs twice, with rounds equal to 2 and then 1.
            do {
                state += state * state;
                h ^= state * state - (u ^ u);
            } while (--rounds > 0);
            salt = u ^ (h ^ h ^ Integer.rotateLeft(h, u & 0x1f));

            // Clearing the sign bit keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(h, 31) - salt ^ state) & 0x7fffffff) % 5;

            List<Integer> g = m.get(bucket);
            if (g == null) { g = new ArrayList<>(); m.put(bucket, g); }
            // Lists keep input order within each bucket, and each holds the value masked with this
            // round's `salt`.
            g.add(q ^ salt);
        }
        return m;
    }



    /* 14 */
    public long gcdMixN(int a, int b) {
        // Derives offsets u and w from a, b and `seed`, runs Euclid's algorithm on |a| and |b|
        // enlarged by those offsets, and mixes the gcd with u, w and q.
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x36f71391;
        int z = 0x36f71391 ^ x - seed;

        // k is 0 to 3 and selects one of four adjustments to x or y.
        int k = (Integer.lowestOneBit(seed) ^ y) & 3;
        if (k != 0) {
            if (k != 1) {
                if (k != 2) {
                    y += y + x;
                } else {
                    x ^= z - y - (Integer.reverseBytes(seed) ^ z);
                }
            } else {
                x = y + y - (z - seed);
            }
        } else {
            y -= (y + z) * 197;
        }

        int p = x - y * seed;
        int q = y ^ Integer.rotateLeft(z, seed & 0x1f) + (z + z);
        int u = p ^ (Integer.rotateLeft(p, z & 0x1f) ^ seed + q);
        int w = z ^ ((z + q) * 389 ^ q * u);

        // Widening before Math.abs matters: for a = Integer.MIN_VALUE the int abs stays negative,
        // while the long abs gives 2147483648. Adding the byte offset plus 1 keeps both operands
        // at least 1, so the loop ends with a gcd of at least 1.
        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        while (true) {
            // Trace with left 12 and right 8: right becomes 12 % 8 = 4, then 8 % 4 = 0, and the
            // next pass returns 4.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix term is sign-extended when XORed with the long gcd, so a negative
                // term also sets the upper 32 bits.
                return prev ^ (u ^ Integer.rotateLeft(w, 2) + q);
            }
            right = prev % left;
        }
    }




    /* 15 */
    public int mixPairO(int a, int b) {
        // Combines two ints into one through a fixed chain of mixes with two data-dependent
        // branches.
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x36f7150b;
        int shift = a & 0x1f;
        // Shifts bind tighter than XOR, so only the constant is shifted by a & 31 before XOR with
        // x.
        int z = x ^ 922162443 << shift;
        int p = (seed ^ z) - 922162443 * y;
        int q = y - ((p << shift) - ((y | y) ^ y & 0x27a));
        int w = q - ((z ^ q) - (Integer.reverseBytes(p) ^ q));

        // Signed comparison, so negative values also take this branch.
        if ((Integer.reverse(a) ^ z) <= 15) {
            p += ((p | w) ^ p & 0x130) - ((a | p) ^ p & 0x38a);
            w -= seed * z + (w - p);
        } else {
            z += Integer.rotateRight(z, seed & 0x1f);
        }

        int v = (w >> (seed & 0x1f)) + (p - z) ^ p;
        int rounds = 2;
        // Runs twice, and the second pass sees the first pass's change to v or z.
        do {
            if (v + z > 31) {
                v -= (w | w) ^ w & 0x1ac;
            } else {
                z += v * seed - (z - seed);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(v, 15) ^ z ^ w;
    }

    /* 16 */
    public String[] splitWordsP(String s) {
        // Cuts the first 64 characters, visited from last to first, into non-empty pieces; `h`
        // starts from seed's bit count rather than a fixed constant.
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x36f712b8;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt((n - 1) - i);

            int rounds = 4;
            // The body runs four times, with rounds equal to 3, 2, 1, 0 inside.
            while (rounds-- > 0) {
                if (h - rounds == 922161848) {
                    h += state - h;
                } else {
                    state -= (0x36f712b8 | h) ^ 0xa8 ^ (Integer.bitCount(state) ^ state);
                }
            }

            int t = 922161848 << (state & 0x1f);
            state = t ^ 922161848 * t;
            h = (h + state) * 873;

            cur.append(c);
            // + binds before ^; a piece closes when the low two bits of the result are clear.
            if (((Integer.rotateLeft(922161848, 26) + h ^ state) & 3) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /* 17 */
    public long gcdMixQ(int a, int b) {
        // Same Euclid scheme as gcdMixN, but only the first operand gets a mixed offset.
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x36f71534;
        int z = y + (922162484 >> (seed & 0x1f)) ^ (x + a) * 399 + (Integer.lowestOneBit(seed) ^ 0x36f71534);
        int p = x - (Integer.highestOneBit(z) ^ x);
        int q = p ^ ((z | p) ^ z & 0x1d7);

        long left = Math.abs((long) a) + (q & 0xff) + 1L;
        // The second operand always gets 53 added, e.g. b = -7 gives 60.
        long right = Math.abs((long) b) + 52 + 1L;
        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(922162484, 8) - z);
            }
            right = prev % left;
        }
    }

    /* 18 */
    public int matchIndexR(int[] arr, int tgt) {
        // Returns the index of the last of the first 32 elements whose derived value equals tgt,
        // or -1 if none or the array is null. Each derived value depends on all earlier elements,
        // so an equal input at another position need not match.
        int x = seed ^ tgt;
        int reversed = Integer.reverse(x);
        int z = 922161760;
        int y = reversed ^ 0x36f71260;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // k is 0 to 3; values 2 and 3 share one path.
            int k = (Integer.reverse(v) ^ y) & 3;
            if (k != 0) {
                if (k != 1) {
                    z -= x << (y & 0x1f) ^ (Integer.highestOneBit(seed) ^ z);
                } else {
                    z ^= z + x ^ y << (y & 0x1f);
                }
            } else {
                y -= x >> (y & 0x1f);
            }

            x = x - (y * seed + (x + v) * 381) ^ (z + z) * 7;
            z = (y | seed) ^ y & 0x32 ^ y * v + (v ^ y);

            // Two rounds, each adding seed ^ z to the z left by the one before.
            for (int j = 0; j < 2; j++) {
                z += seed ^ z;
            }

            // + binds tighter than ^, so the test is (rotated z + y) ^ x.
            if ((Integer.rotateLeft(z, 6) + y ^ x) == tgt) foundIdx = i; // last match wins
        }

        return foundIdx;
    }



    /* 19 */
    public double[] scaleDoubles(double[] a) {
        // Scales each of the first 32 doubles by a factor from 1/2147483649 up to 128. NaN stays
        // NaN and zero stays zero.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 922161597;
        int salt = swapped ^ 0x36f711bd;

        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] r = new double[n];

        for (int k = 0; k < n; k++) {
            // Keeps only the low 32 bits of the raw IEEE bits, and of those only the low 5 later
            // pick a shift.
            int bits = (int) Double.doubleToLongBits(a[k]);

            for (int j = 0; j < 2; j++) {
                // With j = 0 the test is always true; with j = 1 it is true only when salt - 1
                // wraps, i.e. salt is Integer.MIN_VALUE.
                h += salt - j >= salt ? state - h + (salt << (state & 0x1f))
                        : (salt << (seed & 0x1f)) - (Integer.highestOneBit(salt) ^ state);
            }

            int j = 1;
            // Runs once, with j already 0 inside the body.
            while (j-- > 0) {
                h ^= state * salt <= j ? salt - salt - (state << (state & 0x1f)) : Integer.rotateLeft(h, seed & 0x1f);
            }

            int t = salt + (h >> (bits & 0x1f));
            int u = t ^ h - h + (t - t);
            state += (seed ^ u) - Integer.rotateLeft(state, state & 0x1f);
            salt = u - (u + h) * 971;

            // The numerator factor is 1 to 128. Math.abs on a double avoids int overflow, e.g.
            // salt = Integer.MIN_VALUE divides by 2147483649.0.
            r[k] = a[k] * (((Integer.rotateLeft(h, 8) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }

        return r;
    }




    /* 20 */
    public Map<String, String> prefixKeysT(Map<String, String> kv, String prefix) {
        // Copies entries in kv's iteration order, each key rewritten as prefix + key + a hex
        // suffix from the running mix. The suffix depends on position and `seed`, not on the key
        // text.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 922162032;
        int salt = bits ^ 0x36f71370;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix acts as "".
        if (kv == null) return out;

        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : kv.entrySet()) {
            // A null key or value becomes the text "null".
            String k0 = String.valueOf(e.getKey());

            int t = h - (salt ^ Integer.bitCount(h));
            int i = 2;
            // Runs twice.
            do {
                t -= state + t;
            } while (--i > 0);

            h = t - (t + state);
            int u = Integer.reverse(seed) ^ h;
            if (Integer.rotateRight(u, seed & 0x1f) != h) {
                salt = u ^ (u + h) * 895;
                state += h;
            } else {
                salt = u ^ h ^ h - seed;
            }

            // The suffix uses the full 32 bits, so it has 1 to 8 digits, e.g. -1 gives "ffffffff".
            String keyOut = pfx + k0 + Integer.toHexString(Integer.rotateLeft(h, 21) + salt ^ state);
            // If two entries produce the same output key, the later one replaces the earlier
            // value.
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /* 21 */
    public List<Long> generateLongs(int n) {
        // Produces up to 64 mixed longs; `s` mixes n into the seed, so different requested counts
        // give different sequences.
        int s = seed ^ n;
        int reversed = Integer.reverse(s);
        int h = 922161966;
        int salt = reversed ^ 0x36f7132e;

        List<Long> out = new ArrayList<>();
        // n is clamped: -5 gives an empty list and 100 gives 64 values, while `s` still uses the
        // original n.
        int N = Math.min(64, Math.max(0, n));
        for (int i = 0; i < N; i++) {
            int r = 4;
            // Four rounds; `h` grows by `seed` each round before feeding `salt`.
            do {
                h += seed;
                salt += h - salt ^ h >>> (s & 0x1f);
            } while (--r > 0);
            for (int j = 0; j < 2; j++) {
                salt += Integer.rotateLeft(salt, salt & 0x1f);
            }

            // Subtraction binds before the unsigned shift, so the whole difference is shifted.
            int t = salt - Integer.rotateLeft(s, i & 0x1f) >>> (h & 0x1f);
            salt = t >>> (seed & 0x1f);
            h = seed + s ^ t;

            // Packed like the other 64-bit hashes: mixed int high, `h` unsigned low.
            out.add((long) (Integer.rotateLeft(h, 4) + salt ^ s) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }



    /* 22 */
    public byte[] transformBytesB(byte[] A, int s) {
        // Output length is the input length capped at 32. Each byte comes from a running mix of s,
        // `seed` and position, and the input byte read each round is not fed into it.
        int u = s ^ seed;
        int reversed = Integer.reverse(u);
        int w = 922161667;
        int v = reversed ^ 0x36f71203;

        int n = A == null ? 0 : Math.min(A.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte q = A[i];

            // e is 0 to 3 and picks which of u, w, v is changed this round.
            int e = Integer.rotateLeft(v, w & 0x1f) & 3;
            int j = 2;
            if (e != 0) {
                if (e != 1) {
                    if (e == 2) {
                        u *= v;
                    } else {
                        int d = (u | w) ^ u & 0x2f7;
                        w -= d;
                    }
                } else {
                    int d = Integer.rotateLeft(v, seed & 0x1f);
                    w -= d;
                }
            } else {
                v ^= Integer.lowestOneBit(v) ^ u;
            }

            u -= v >> (v & 0x1f);
            int t = v ^ w;
            // Runs twice; u is rewritten from w each time.
            while (j-- > 0) {
                w += Integer.bitCount(u) ^ t;
                u = seed * w;
            }

            v = (u + w) * 921 - (Integer.bitCount(w) ^ w);
            w ^= v >>> (w & 0x1f);

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(w, 5) - v ^ u);
        }
        return out;
    }

    /* 23 */
    public int combineC(int a, int b) {

        // Combines two ints through a fixed chain of mixes with one branch.
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x36f713e5;
        int z = 0x36f713e5 ^ (y << (seed & 0x1f)) + y * y;
        // z - z is 0, so w always equals z.
        int w = z ^ z - z;
        int v;
        // Because w - seed equals w exactly when seed is 0, the default seed always takes the
        // second branch.
        if (w - seed == w) {
            v = y - (Integer.reverseBytes(w) ^ y) ^ x - seed;
        } else {
            v = y + ((y << (a & 0x1f)) + (w >>> (w & 0x1f)));
        }
        int t = (seed + v) * 599;

        return Integer.rotateLeft(w - (Integer.rotateRight(v, a & 0x1f) ^ t), 31) + v ^ x;
    }


    /* 24 */
    public Map<String, Integer> countStringsD(String[] lines) {
        // Counts the first 32 lines under trimmed text plus a hex suffix of 0 to 1f; a line's hash
        // code feeds the mix, so later suffixes depend on earlier lines.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 922162407;
        int salt = reversed ^ 0x36f714e7;

        int n = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = lines[i];
            int code = (t == null ? 0 : t.hashCode());

            h += (salt + state) * 543;
            state += Integer.rotateRight(salt, code & 0x1f) + (state - seed);
            // XOR binds looser than the shift, so this subtracts code ^ state ^ (state >>> (state
            // & 31)).
            salt -= code ^ state ^ state >>> (state & 0x1f);

            // Signed comparison on the rotated value, so any negative result also takes this
            // branch.
            if (Integer.rotateLeft(h, salt & 0x1f) <= 27) {
                state += h >> (h & 0x1f);
            } else {
                // Sets `salt` to 0.
                salt -= salt;
            }

            String key = (t == null ? "" : t.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) - salt ^ state));

            int cur = m.getOrDefault(key, 0) + 1;
            m.put(key, cur);
        }

        return m;
    }

    /* 25 */
    public int[] sortIntsE(int[] a, boolean descending) {
        // Replaces each of the first 32 ints with a mixed value, then sorts those values; the
        // returned array holds mixed values, not the inputs.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 922162080;
        int salt = reversed ^ 0x36f713a0;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int k = 2;
            // Runs twice.
            do {
                if ((Integer.reverse(h) ^ h) <= k) {
                    salt ^= Integer.rotateRight(salt, seed & 0x1f) ^ h * seed;
                } else {
                    h -= (state << (h & 0x1f)) - salt * state;
                }
            } while (--k > 0);

            state += (v + state) * 121;
            h = h ^ (h >>> (h & 0x1f)) + ((salt | h) ^ salt & 0x1b3) ^ (seed ^ state);

            r[i] = Integer.rotateLeft(h, 18) ^ state ^ salt;
        }

        // selection sort
        int di = 0;
        while (di < n) {
            // mi tracks the smallest value (or largest when descending) in r[di..n-1]; e.g.
            // ascending [3,1,2] moves 1 to the front first.
            int mi = di, mj = di + 1;
            while (mj < n) {
                if (descending ? (r[mj] > r[mi]) : (r[mj] < r[mi])) mi = mj;
                mj++;
            }
            // Swapping when mi equals di leaves the array unchanged.
            int t = r[di]; r[di] = r[mi]; r[mi] = t;
            di++;
        }

        return r;
    }

    /* 26 */
    public long hashMatrixF2(int[][] m) {
        // Like hashMatrixF, but each row is read left to right.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 922162110;
        int salt = reversed ^ 0x36f713be;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];

                state = (state ^ state + state) + (Integer.rotateLeft(salt, salt & 0x1f) + (salt + salt));
                int t = h + ((Integer.reverse(x) ^ state) - (salt ^ state));
                // Wrapping inequality, false only when salt equals x + 23 as ints.
                if (salt - x != 23) {
                    h = (state + x) * 7;
                } else {
                    h = t - (t >> (x & 0x1f) ^ (Integer.lowestOneBit(seed) ^ salt));
                }
                // & binds tighter than ^; k is 0 to 3, and 2 and 3 share one path.
                int k = ((salt | state) ^ salt & 0x2b) & 3;
                if (k != 0) {
                    if (k != 1) {
                        state -= x * h ^ h << (h & 0x1f);
                    } else {
                        h += salt;
                    }
                } else {
                    state += seed * state;
                }

            }
        }
        // Packed like the other 64-bit hashes.
        return (long) (Integer.rotateLeft(h, 2) ^ state ^ salt) << 32 ^ h & 0xffffffffL;
    }

    /* 27 */
    public long gcdMixG(int a, int b) {
        // Same Euclid scheme as gcdMixN, with offsets from x and w and a result mixed with x, w
        // and u.
        int[] parts = new int[2];
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int h = 922162451;
        int y = bits ^ 0x36f71513;
        parts[0] = y * x;
        parts[1] = seed * x;

        for (int i = 0; i < 2; i++) {
            // & binds tighter than ^; both parts are XORed into `h`, in order.
            h ^= (parts[i] | y) ^ y & 0x283;
        }
        int p = (h + y) * 507 - h * x;
        int q = p + (seed + p - ((y | a) ^ y & 0xd5));
        int t = y ^ (y ^ x) - (x << (y & 0x1f));
        int u = t - (t + t) * 159;
        int shift = q & 0x1f;
        int w = q + (Integer.rotateRight(q, shift) - (x >> shift));

        // Long abs plus offset plus 1 keeps both operands at least 1, so the loop ends.
        long left = Math.abs((long) a) + (x & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(w, 7) + u);
            }
            right = prev % left;
        }
    }



    /* 28 */
    public long hashLongsH(long[] A) {
        // Hashes the first 32 longs; each contributes only the bit count of its folded halves, 0
        // to 32.
        int state = seed;
        int h = Integer.reverse(state) ^ 0x36f71298;

        int n = A == null ? 0 : Math.min(A.length, 32);
        for (int i = 0; i < n; i++) {
            long wl = A[i];

            int t = h - (Integer.bitCount((int) (wl ^ wl >>> 32)) ^ h);
            h = t + (922161816 + t ^ t - seed);
            // The two state terms cancel, so y equals h.
            int y = state ^ (h ^ state);

            int j = 2;
            while (j-- > 0) {
                // The left side depends only on `seed`, so for a fixed seed the branch changes
                // only with j, which is 1 then 0.
                if ((0x36f71298 ^ seed) > j) {
                    h -= (seed + y) * 961 ^ (0x36f71298 ^ seed);
                } else {
                    h ^= Integer.rotateLeft(h, y & 0x1f);
                }
            }

            // Shifts bind tighter than XOR, so this is (y << 24) ^ (h + h).
            state = y << 24 ^ h + h;
        }
        // The upper 32 bits come from the rotated mix and the lower 32 bits are h taken
        // unsigned, so both halves depend on the input.
        return (long) (Integer.rotateLeft(922161816, 1) + h ^ state) << 32 ^ h & 0xffffffffL;
    }

    /* 29 */
    public long gcdMixI(int a, int b) {
        // Same Euclid scheme, with offsets from q and w.
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x36f712a3;
        int z = y + x;
        int p = 922161827 - (0xb7b89518 ^ z);
        int q = (x & 0x1d3 ^ (x | a)) - z;
        int t = y - (y - q);
        int u = t ^ (p + t) * 923 + (p & 0x1f ^ (p | t));

        int rounds = 2;
        // Runs twice.
        while (rounds-- > 0) {
            u -= Integer.rotateLeft(u, q & 0x1f) - (u - q);
        }
        // Arithmetic shift, so a negative u keeps its sign bits.
        int w = u >> (u & 0x1f);

        // Both operands are at least 1 after the offsets, so the loop ends.
        long left = Math.abs((long) a) + (q & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(w, 23) - u);
            }
            right = prev % left;
        }
    }


    /* 30 */
    public long gcdMixJ(int a, int b) {
        // Same Euclid scheme, with offsets taken from `rot` and t.
        int[] parts = new int[2];
        int x = Integer.reverseBytes(a ^ b ^ seed) ^ 0x36f714b6;
        int rot = Integer.rotateLeft(x, x & 0x1f);
        parts[0] = Integer.reverseBytes(seed) ^ x;
        parts[1] = (rot | x) ^ rot & 0x279;

        for (int i = 0; i < 2; i++) {
            // (rot ^ rot) is 0, so each round XORs in the negated shifted constant.
            x ^= (rot ^ rot) - (922162358 << (parts[i] & 0x1f));
        }

        int y = x >> (rot & 0x1f);
        int z = y + ((y ^ rot) - y * seed);
        int v;
        // z * z wraps and can be negative, so this is a plain signed comparison.
        if (z * z > x) {
            x = (rot + z) * 589;
            v = rot ^ seed;
        } else {
            v = x >> (x & 0x1f) ^ seed + rot;
        }
        int p = x + v;
        int q = rot * p;
        int t = z ^ q - (p + a) * 571;
        int u = p ^ (rot ^ rot) - q;

        // Both operands are at least 1 after the offsets, so the loop ends.
        long left = Math.abs((long) a) + (rot & 0xff) + 1L;
        long right = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (rot ^ Integer.rotateLeft(t, 11) + u);
            }
            right = prev % left;
        }
    }

    /* 31 */
    public byte[] transformBytesK(byte[] A, int s) {
        // Output length is the input length capped at 32, each byte from a running mix of s,
        // `seed` and position.
        int u = s ^ seed;
        int swapped = Integer.reverseBytes(u);
        int w = 922162070;
        int v = swapped ^ 0x36f71396;

        int n = A == null ? 0 : Math.min(A.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = A[i];

            int t = w ^ (v + w) * 207;
            v = (v + v) * 599;

            int g = 2;
            // Runs twice, with g equal to 1 and then 0 inside.
            while (g-- > 0) {
                if ((t + g) * 325 != u) {
                    u -= v << (t & 0x1f) ^ (u ^ v);
                } else {
                    u ^= v * u;
                }
            }

            int p = u + v;
            w = t + (p - (u - t));

            // Multiplication binds before &, so q is the low two bits of p * 147.
            int q = p * 147 & 3;
            if (q != 0) {
                if (q != 1) {
                    // The input byte enters only here, and its bit count is of the sign-extended
                    // int: (byte)0x80 counts 25 bits, (byte)0x7f counts 7.
                    v -= Integer.bitCount(b) ^ v;
                } else {
                    u -= v + v;
                }
            } else {
                v += Integer.rotateRight(u, u & 0x1f);
            }

            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(w, 16) - v ^ u);
        }
        return out;
    }



    /* 32 */
    public int[] charHistogramL(String s) {
        // Spreads the first 64 characters, read from last to first, over 16 bins with a weight of
        // 1 to 4 each. The character value steers the mix, and the bin total lies between n and
        // 4n.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 922162217;
        int salt = swapped ^ 0x36f71429;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] hist = new int[16];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt((n - 1) - i);

            int pj = h - ((salt | h) ^ salt & 0x243 ^ (salt + state) * 397);
            int j = 4;
            // Four rounds, each using the `salt` written by the one before.
            while (j-- > 0) {
                pj ^= state >>> (salt & 0x1f) ^ Integer.rotateLeft(salt, ch & 0x1f);
                salt += (Integer.reverse(seed) ^ pj) - (Integer.reverseBytes(seed) ^ salt);
            }

            int q = salt * salt + (pj + ch);
            int k = salt >>> (q & 0x1f) ^ q;
            // Three rounds; `state` and `salt` stay fixed inside, only k changes.
            for (int r = 0; r < 3; r++) {
                k += Integer.rotateLeft(k, state & 0x1f) ^ (Integer.bitCount(salt) ^ state);
            }

            h = k - (state + k - (salt & 0x2e3 ^ (salt | state)));
            salt = (state + state) * 141 + (h + h) * 251;

            // Clearing the sign bit keeps the bin index in 0..15.
            hist[((Integer.rotateLeft(h, 11) ^ state ^ salt) & 0x7fffffff) % 16] += (salt & 3) + 1;
        }
        return hist;
    }

    /* 33 */
    public int mixM(int a, int b) {
        // Combines two ints through one branch on a and a four-way branch on (y - a) & 3.
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x36f714a4;
        int z;
        // The constant is shifted unsigned and compared signed with a, so any negative a makes the
        // test false.
        if (922162340 >>> (a & 0x1f) < a) {
            z = y - a - (922162340 + y) * 361;
            y -= (z + a) * 209 ^ x + y;
        } else {
            z = Integer.rotateRight(y, 4) + 922162340;
        }

        // Subtraction binds tighter than &, so k is (y - a) & 3.
        int k = y - a & 3;
        if (k != 0) {
            if (k != 1) {
                if (k != 2) {
                    y ^= (z | z) ^ z & 0x20f;
                } else {
                    y = y * z ^ z - x;
                }
            } else {
                x ^= z * z + (Integer.reverseBytes(x) ^ z);
            }
        } else {
            z = z + x + (z - seed);
        }

        int p = z + (y >> (z & 0x1f));
        int q = (a + y) * 229 ^ y;
        // The expression is x ^ (seed + x) ^ (rotateLeft(p, 13) - q).
        return x ^ seed + x ^ Integer.rotateLeft(p, 13) - q;
    }




    /* 34 */
    public String[] splitWordsN(String s) {
        // Cuts the first 64 characters, visited from last to first, into non-empty pieces.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 922162311;
        int salt = bits ^ 0x36f71487;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt((n - 1) - i);

            state = ((h | h - ch - (state - (h - h ^ (h + seed) * 945) ^ h)) ^ h & 0x249) + seed * h;
            int p = h ^ (Integer.rotateRight(h, state & 0x1f) ^ salt - salt);
            int q = state + p;
            Integer.rotateRight(salt, salt & 0x1f);
            for (int j = 0; j < 2; j++) {
                salt = state - seed;
            }
            salt ^= ((seed | p) ^ p & 0xca) - ((salt | salt) ^ salt & 0x11b);
            h = p - (p * salt - q);

            cur.append(ch);

            // A piece closes when bit 2 of the mix is clear.
            if (((Integer.rotateLeft(h, 27) - salt ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // The leftover piece is added only if non-empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /* 35 */
    public Map<String, String> prefixKeysO(Map<String, String> kv, String prefix) {
        // Same contract as prefixKeysT, with a different mix for the suffix.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 922162092;
        int salt = swapped ^ 0x36f713ac;

        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) return out;

        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k0 = String.valueOf(e.getKey());

            int p = h ^ (h >> (seed & 0x1f)) - (state ^ salt);
            int q = state ^ Integer.rotateLeft(p, p & 0x1f) + (Integer.reverse(p) ^ state);
            h = seed + salt - (Integer.bitCount(q) ^ p);
            state = salt * h;
            int i = 2;
            // Runs twice, with i equal to 1 and then 0 inside the body.
            while (i-- > 0) {
                if ((Integer.highestOneBit(state) ^ state) != i) {
                    state -= (h + state) * 565;
                } else {
                    h ^= (state | salt) ^ state & 0x315 ^ state * salt;
                }
            }

            // Full 32-bit hex suffix, 1 to 8 digits; a repeated output key overwrites the earlier
            // value.
            String keyOut = pfx + k0 + Integer.toHexString(Integer.rotateLeft(h, 9) + salt ^ state);
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }


    /* 36 */
    public int mixP(int a) {
        // Mixes one int through a three-way branch; k values 2 and 3 share a path.
        int x = seed ^ a;
        int y = Integer.bitCount(x) ^ 0x36f7143c;
        int z = 922162236 - (x + 922162236 + (Integer.highestOneBit(922162236) ^ 0x36f7143c));
        int w = (z >>> (z & 0x1f)) - (y + seed) * 231;
        // Shifts bind tighter than &, so k is the low two bits of the shifted z.
        int k = z >>> (seed & 0x1f) & 3;
        int v;
        if (k != 0) {
            if (k != 1) {
                v = z - (Integer.rotateRight(w, a & 0x1f) ^ ((z | z) ^ z & 0x3ad));
            } else {
                v = z ^ ((y | y) ^ y & 0x296);
            }
        } else {
            v = a * z - (z - w);
        }
        int u = w + ((v | y) ^ v & 0x44);
        // Subtraction binds before ^, so this is (rotated v - y) ^ u.
        return Integer.rotateLeft(v, 25) - y ^ u;
    }


    /* 37 */
    public int findIndexQ(int[] arr, int tgt) {
        // Returns the last of the first 32 indexes whose derived value equals tgt, or -1.
        int u = seed ^ tgt;
        int swapped = Integer.reverseBytes(u);
        int w = 922162250;
        int v = swapped ^ 0x36f7144a;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int j = v - ((v << (val & 0x1f)) - u * v);

            // Subtraction binds tighter than &, so k is (w - u) & 3, in 0..3.
            int k = w - u & 3;
            if (k != 0) {
                if (k == 1) {
                    w += (u ^ j) - ((val | w) ^ w & 0xb6);
                } else if (k == 2) {
                    Integer.rotateRight(w, j & 0x1f);
                } else if (k == 3) {
                    j -= (Integer.reverse(j) ^ j) - (val + j) * 653;
                } else {
                    w ^= (u + u) * 461;
                }
            } else {
                w ^= ((seed | j) ^ j & 0xfd) - (Integer.lowestOneBit(j) ^ w);
            }

            u = (Integer.lowestOneBit(seed) ^ w) + seed * j;
            w += u - w ^ Integer.rotateLeft(j, u & 0x1f);
            v = j + (seed + u ^ w * j);

            // + binds before ^; the derived value depends on every earlier element.
            if ((Integer.rotateLeft(w, 20) + v ^ u) == tgt)
                foundIdx = i; // last match wins
        }

        return foundIdx;
    }


    /* 38 */
    public int hashStringR(String s, int tgt) {
        // Mixes tgt and `seed` once per character of the first 64; the characters read are not fed
        // in, so only the capped length, tgt and `seed` matter.
        int u = tgt ^ seed;
        int bits = Integer.bitCount(u);
        int w = 922162559;
        int v = bits ^ 0x36f7157f;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            t.charAt((n - 1) - i);

            v ^= (u + u) * 377 ^ u * u;
            w = (Integer.highestOneBit(v) ^ v) + (w + v);

            int p = w + u;
            // Multiplication binds before &, so j is the low two bits of p * 361.
            int j = p * 361 & 3;

            if (j != 0) {
                if (j != 1) {
                    if (j != 2) {
                        v = (seed | w) ^ w & 0x243;
                    } else {
                        u = (Integer.highestOneBit(seed) ^ v) + (v + w) * 869;
                    }
                } else {
                    w += seed + v;
                }
            } else {
                u ^= p ^ (Integer.reverse(v) ^ w);
            }
            u = u ^ (Integer.reverse(seed) ^ v) + (u + w) * 637 ^ Integer.bitCount(seed);
        }
        return Integer.rotateLeft(w, 13) ^ u ^ v;
    }


    /* 39 */
    public int[] sortIntsS(int[] a, boolean descending) {
        // Replaces each of the first 32 ints with a mixed value and sorts those values ascending,
        // or descending when asked.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 922162188;
        int salt = reversed ^ 0x36f7140c;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int p;
            if (h + state != 12) {
                p = salt + (h ^ state);
                state ^= Integer.highestOneBit(h) ^ p;
            } else {
                p = salt + (state ^ h);
            }

            state += Integer.rotateRight(state, v & 0x1f);
            int q = h + (Integer.lowestOneBit(v) ^ state);

            int j = 2;
            do {
                // Holds exactly when p is 0.
                if ((state ^ p) == state) {
                    state ^= q * state;
                } else {
                    p += Integer.bitCount(p) ^ p;
                }
            } while (--j > 0);

            h = q ^ (p + p ^ Integer.rotateRight(state, seed & 0x1f));
            salt = p - (h + h) * 291;
            r[i] = Integer.rotateLeft(h, 4) - salt ^ state;
        }

        // selection sort
        int di = 0;
        // Selection sort; n is at most 32, so the quadratic cost stays small.
        while (di < n) {
            int mi = di, mj = di + 1;
            while (mj < n) {
                if (descending ? (r[mj] > r[mi]) : (r[mj] < r[mi])) mi = mj;
                mj++;
            }
            int t = r[di]; r[di] = r[mi]; r[mi] = t;
            di++;
        }
        return r;
    }




    /* 40 */
    public List<String> splitTokensT(String s) {
        // Cuts the first 64 characters, in order, into non-empty pieces returned as a List; each
        // character steers the mix.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 922162516;
        int salt = bits ^ 0x36f71554;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);

            salt ^= Integer.rotateRight(state, state & 0x1f);
            // Four rounds; the branch depends on whether state ^ salt matches h.
            for (int j = 0; j < 4; j++) {
                if ((state ^ salt) != h) {
                    // Shifts bind before ^, so this is (state << (ch & 31)) ^ (state + h).
                    salt = state << (ch & 0x1f) ^ state + h;
                } else {
                    state += Integer.reverseBytes(j) ^ state ^ h >>> (salt & 0x1f);
                }
            }

            int p = h + (Integer.lowestOneBit(ch) ^ state);

            if (salt >> (salt & 0x1f) == state) {
                state += state >> (p & 0x1f);
                p ^= Integer.rotateRight(state, state & 0x1f);
            } else {
                state ^= salt;
            }

            h = p - ((state | state) ^ state & 0x237 ^ ((p | state) ^ p & 0x37));

            cur.append(ch);

            // A piece closes when bits 1 and 2 of the mix are clear.
            if (((Integer.rotateLeft(h, 20) ^ state ^ salt) & 6) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }


    /* 41 */
    public int findIndexU(int[] arr, int tgt) {
        // Returns the last of the first 32 indexes whose derived value equals tgt, or -1.
        int u = seed ^ tgt;
        int reversed = Integer.reverse(u);
        int w = 922162448;
        int v = reversed ^ 0x36f71510;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            w ^= v + v;

            // Subtraction binds before &, so j is (w - val) & 3.
            int j = w - val & 3;
            if (j != 0) {
                if (j != 1) {
                    v += seed;
                } else {
                    w += u - seed + Integer.rotateRight(w, seed & 0x1f);
                }
            } else {
                u ^= (v >>> (seed & 0x1f)) + Integer.rotateLeft(w, seed & 0x1f);
            }

            int p = v ^ (Integer.highestOneBit(v) ^ u ^ w * w);
            int q = p + (w - p ^ (seed + w) * 817);
            int k = q + (Integer.highestOneBit(q) ^ w);
            v = k + (Integer.rotateLeft(k, seed & 0x1f) ^ (u ^ seed));

            // Subtraction binds before ^, so this is (rotated w - v) ^ u.
            if ((Integer.rotateLeft(w, 25) - v ^ u) == tgt)
                foundIdx = i; // last match wins
        }

        return foundIdx;
    }

    /* 42 */
    public Map<String, Integer> countStringsV(String[] lines) {
        // Counts the first 32 lines under trimmed text plus a hex suffix of 0 to 1f. The hash code
        // computed per line is not kept, so the suffix depends only on position and `seed`.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 922162306;
        int salt = bits ^ 0x36f71482;

        int n = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = lines[i];
            if (t != null) {
                t.hashCode();
            }

            // Four rounds, each building on the `state` written by the one before.
            for (int j = 0; j < 4; j++) {
                state = state + (state + seed) + ((salt >>> (seed & 0x1f)) - (seed ^ h));
            }

            int p = state - (((state | state) ^ state & 0xe8) - (state >> (seed & 0x1f)));
            salt = (salt ^ h) + (h - h);

            int k = 1;
            // Runs once.
            while (k-- > 0) {
                int q = salt + (salt + p);
                salt = q + ((q ^ q) + (q >>> (p & 0x1f)));
            }

            state = p - (Integer.lowestOneBit(p) ^ salt);
            h ^= state - h - ((state | state) ^ state & 0x1eb);

            // The low 5 bits give a one- or two-digit suffix.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) ^ state ^ salt) & 0x1f);

            int cur = m.getOrDefault(key, 0) + 1;
            m.put(key, cur);
        }

        return m;
    }



    /* 43 */
    public int[] insertionSortW(int[] a, boolean descending) {
        // Replaces each of the first 32 ints with a mixed value and insertion-sorts those values.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 922161731;
        int salt = bits ^ 0x36f71243;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];

        for (int i = 0; i < n; i++) {
            int x = a[i];

            int p = salt - (h * x ^ salt + seed);

            // Q is the low two bits of h ^ state, so one of the four numbered branches runs.
            int Q = (h ^ state) & 3;
            if (Q == 0) {
                state ^= Integer.rotateLeft(h, x & 0x1f) ^ (Integer.bitCount(h) ^ h);
            } else if (Q == 1) {
                state -= p * p ^ Integer.rotateRight(p, seed & 0x1f);
            } else if (Q == 2) {
                h += Integer.rotateLeft(p, seed & 0x1f) + ((h | state) ^ h & 0x179);
            } else if (Q == 3) {
                h += h + x + ((state | p) ^ state & 0x1b9);
            } else {
                h = h + seed ^ (Integer.bitCount(seed) ^ p);
            }

            salt = p + (p + state) - h;
            // True only when h is 0, since h + state equals state with wraparound only then.
            if (h + state == state) {
                Integer.rotateLeft(h, h & 0x1f);
            } else {
                salt += state - state ^ (seed + salt) * 255;
            }

            int shift = x & 0x1f;
            int shifted = h >>> shift;
            state = Integer.rotateLeft(salt, shift) ^ shifted ^ salt - h;
            r[i] = Integer.rotateLeft(h, 1) ^ state ^ salt;
        }

        // small insertion-sort
        int ii = 1;
        while (ii < n) {
            int key2 = r[ii];
            int jj = ii - 1;
            // Strict comparisons stop at equal values. Ascending [5,3] shifts 5 right and writes 3
            // at index 0.
            while (jj >= 0 && (descending ? (r[jj] < key2) : (r[jj] > key2))) {
                r[jj + 1] = r[jj];
                jj--;
            }
            r[jj + 1] = key2;
            ii++;
        }
        return r;
    }

    /* 44 */
    public List<String> splitTokensX(String s) {
        // Cuts the first 64 characters, visited from last to first, into non-empty pieces returned
        // as a List.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 922162268;
        int salt = swapped ^ 0x36f7145c;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt((n - 1) - i);

            int p = state - ((salt | salt) ^ salt & 0xba);
            // Three rounds; `salt` is fixed inside, so only `h` evolves.
            for (int j = 0; j < 3; j++) {
                h ^= Integer.rotateRight(h, salt & 0x1f) - ((salt | h) ^ salt & 0x381);
            }

            int q = p - Integer.rotateRight(p, salt & 0x1f);
            int sum = salt + q;
            // k is the low two bits of sum * 489.
            int k = 3 & sum * 489;
            if (k != 0) {
                if (k != 1) {
                    if (k != 2) {
                        q = (q + seed) * 625 ^ (h + h) * 877;
                    } else {
                        salt -= (h + q) * 337 - ((salt | ch) ^ salt & 0x3b0);
                    }
                } else {
                    // The char is widened to int before its bytes are reversed, so it lands in the
                    // top two bytes.
                    q = (q ^ Integer.reverseBytes(ch)) + (h >>> (q & 0x1f));
                }
            } else {
                h -= sum * 583;
            }

            state = q + ((salt ^ q) - Integer.rotateRight(q, salt & 0x1f));

            cur.append(ch);
            // A piece closes when the low three bits of the mix are clear.
            if (((Integer.rotateLeft(h, 28) - salt ^ state) & 7) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /* 45 */
    public int[] mixIntsY(int[] A) {
        // Maps the first 32 ints, in order, to mixed ints of the same count.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 922162139;
        int salt = reversed ^ 0x36f713db;

        int n = A == null ? 0 : Math.min(A.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int w = A[i];

            int p = salt - (Integer.highestOneBit(h) ^ state);

            int k = Integer.rotateRight(state, h & 0x1f) & 3;
            if (k != 0) {
                if (k != 1) {
                    if (k == 2) {
                        state += p >> (w & 0x1f);
                    } else if (k != 3) {
                        h += seed * state;
                    }
                } else {
                    h += (p + p) * 631 ^ (Integer.reverseBytes(w) ^ state);
                }
            } else {
                Integer.rotateLeft(h, p & 0x1f);
            }

            int q = (seed + h) * 161;
            salt = q - (h + state + (state + q));
            // Subtraction binds before ^, so this is (rotated h - salt) ^ state.
            out[i] = Integer.rotateLeft(h, 27) - salt ^ state;
        }
        return out;
    }

    /* 46 */
    public Map<String, Integer> countStringsZ(String[] lines) {
        // Counts the first 32 lines under trimmed text plus a hex suffix of 0 to 1f that depends
        // only on position and `seed`.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 922161680;
        int salt = bits ^ 0x36f71210;

        int n = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = lines[i];
            if (t != null) {
                t.hashCode();
            }

            int p = salt ^ ((state | salt) ^ state & 0x19f);
            // q is always 0.
            int q = state ^ state;
            h = (h ^ state + h - q) + (Integer.highestOneBit(seed) ^ state);

            int j = 3;
            // Runs three times; `p` ends as 0 and `h` grows by `seed` each round.
            while (j-- > 0) {
                h += seed + q;
                p = q;
            }

            // `p` is 0 here and `state` is never reassigned, so `salt` becomes -seed.
            salt = p - (state << (p & 0x1f));

            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) ^ state ^ salt) & 0x1f);

            int cur = m.getOrDefault(key, 0) + 1;
            m.put(key, cur);
        }

        return m;
    }


}
