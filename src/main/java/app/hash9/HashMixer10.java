/*
 * Maps ints, longs, doubles, strings, int matrices and string maps to seed-dependent results:
 * hashes, scrambled or sorted int arrays, scaled doubles, generated long lists, chunked strings,
 * character counts and hash buckets. Each method starts a local int state from the public seed
 * field, often combined with an argument and a fixed constant. It advances that state once per
 * input element with shifts, rotations, multiplies and XORs, and builds its outputs from the
 * state. No method assigns seed or modifies its arguments, so a call depends only on its arguments
 * and the seed at call time; mixExternal also depends on HashMixer11. Inputs are bounded: arrays
 * to 32 elements, strings to 64 chars, matrices to 16 by 16 and generated lists to 64 entries,
 * with null treated as empty.
 */
package app.hash9;

import app.hash124.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, longs, doubles, strings and maps,
 * all driven by {@link #seed}.
 */
public final class HashMixer10 {

    /**
     * Each method reads this value at call time, several of them again inside their loops, so
     * changing it between calls changes every later result; no method in this class assigns it,
     * and being public and non-final it can be changed by any code holding the instance.
     */
    public int seed = 770796;
    /**
     * Set once by the constructor and final, so it keeps that value for the life of the instance.
     */
    public final long baseKey;

    public HashMixer10() {
        baseKey = 991960907L;
    }

    /**
     * Returns running hashes: each step packs the mixed state into a long and XORs it into acc, so
     * hs[i] covers steps 0 to i and the last entry covers the whole capped input; null or empty
     * input gives an empty array.
     */
    public long[] hashLongs(int[] xs) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991960937;
        int d = rev ^ 0x3b201f69;
        // Only the first 32 elements are read; a 40-element array yields a 32-element result, and
        // null yields length 0 rather than an exception.
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] hs = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int base = seed;

            int t0 = c + x - d * base;
            // Because & binds tighter than ^, the last term is (a | x) ^ (a & 0x124), not ((a | x)
            // ^ a) & 0x124.
            a ^= (base + t0) * 869 + ((a | x) ^ a & 0x124);
            int t1 = t0 ^ t0;
            // a does not change inside this loop, so the four additions equal c += 4 * a * a with
            // int wrap-around.
            for (int k = 0; k < 4; k++) {
                c += a * a;
            }
            // The shift count x & 0x1f stays in 0..31; for x = 37 it is 5.
            d = t1 + ((c >>> (x & 0x1f)) + ((c | c) ^ c & 0x3b9));

            // The int (rotateLeft(c, 17) - d) ^ a fills the upper 32 bits and c fills the lower
            // 32; masking c with 0xffffffffL zero-extends it, so c = -1 contributes
            // 0x00000000FFFFFFFF instead of flipping the whole upper half through sign extension.
            acc ^= (long) (Integer.rotateLeft(c, 17) - d ^ a) << 32 ^ c & 0xffffffffL;
            // Storing acc after the XOR makes each entry depend on all earlier steps, so changing
            // one element changes its own entry and every later one.
            hs[i] = acc;
        }
        return hs;
    }

    /**
     * Returns the index of the last step whose derived value equals target, or -1 when none does,
     * including for null or empty input.
     */
    public int findIndex(int[] xs, int target) {
        // Folding target into the starting state means the same array runs through a different
        // state sequence for each target.
        int a = seed ^ target;
        int rev = Integer.reverse(a);
        int c = 991961016;
        int b = rev ^ 0x3b201fb8;
        int m = (xs == null) ? 0 : Math.min(xs.length, 32);

        int idx = -1;
        for (int i = 0; i < m; i++) {
            int x = xs[i];

            // Parsed as b ^ (a - seed), since subtraction binds tighter than XOR.
            int t0 = b ^ a - seed;
            int u0 = c ^ t0;

            // XORing the same u0 three times leaves a XORed with u0 once, as each pair cancels.
            for (int k = 0; k < 3; k++) {
                a ^= u0;
            }

            c -= (t0 + t0) * 777;
            b = t0 ^ ((a | a) ^ a & 0x2ab) + (t0 - seed);

            // Steps always run to the end with no break, so a later match overwrites idx and the
            // last match wins.
            if ((Integer.rotateLeft(c, 9) ^ a ^ b) == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces one scrambled int per element, at most 32, with the state carried from each element
     * into the next, so an output depends on its element and on all earlier ones.
     */
    public int[] scrambleInts(int[] xs) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991961787;
        int d = rev ^ 0x3b2022bb;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            Integer.lowestOneBit(x);
            Integer.lowestOneBit(a);

            for (int k = 0; k < 4; k++) {
                a = (a ^ d) + (c - c);
            }
            // The rotation distance d & 0x1f lies in 0..31; rotateLeft itself also uses only the
            // low five bits of its distance.
            int t0 = c - Integer.rotateLeft(a, d & 0x1f);
            int t1 = t0 - seed;
            int sh = a & 0x1f;
            d = t1 - ((t1 + t1) * 899 ^ Integer.rotateLeft(t0, sh));

            int base = seed;
            // Masking with 3 keeps s in 0..3: zero takes the rotate-right path, while 1, 2 and 3
            // each adjust t0 or a in their own way.
            int s = ((t0 | base) ^ t0 & 0x108) & 3;
            int t2;
            if (s != 0) {
                if (s == 1) t0 -= (d | t0) ^ d & 0x1cd ^ a + d;
                else if (s == 2) t0 += (Integer.bitCount(a) ^ a) - (Integer.reverseBytes(seed) ^ a);
                else if (s == 3) a ^= Integer.reverseBytes(x) ^ t0 ^ (d + d) * 345;
                else {
                    t2 = (a | a) ^ a & 0x364 ^ d << sh;
                    t0 ^= t2;
                }
            } else {
                // base & 0x1f rotates by the seed's low five bits, the same amount for every
                // element.
                t2 = Integer.rotateRight(t0, base & 0x1f);
                t0 ^= t2;
            }

            // Rewritten, this sets a to 3 * a - (a >>> (t0 & 0x1f)), with int wrap-around.
            a -= (a >>> (t0 & 0x1f)) - (a + a);
            c = t0 + (Integer.bitCount(d) ^ a);
            // Parsed as (rotateLeft(c, 15) ^ a) ^ d, combining the three state words after this
            // step.
            out[i] = Integer.rotateLeft(c, 15) ^ a ^ d;
        }
        return out;
    }

    /**
     * First derives one mixed int per element from the evolving state, then sorts those derived
     * values in place with insertion sort, ascending or descending; the input array is only read.
     */
    public int[] sortIntsOrdered(int[] xs, boolean descending) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991961532;
        int d = rev ^ 0x3b2021bc;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int t0 = d ^ Integer.rotateRight(a, a & 0x1f) - ((a | x) ^ a & 0x3e1);
            int t1 = a - (a << (x & 0x1f));
            d = t1 - x + (t0 >> (c & 0x1f));
            a = t1 + (d ^ t1);

            // k counts 4 down to 1, so next runs 3 to 0; the test c + next <= next holds when c is
            // zero or negative, and also when c + next wraps past Integer.MAX_VALUE.
            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                if (c + next <= next) d ^= d + c;
                else c ^= c * a + (a + d);
            }

            // Addition binds tighter than XOR, so this is (rotateLeft(c, 4) + d) ^ a.
            out[i] = Integer.rotateLeft(c, 4) + d ^ a;
        }

        // Insertion sort on out: ascending, [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3]
        // after i = 2. With at most 32 entries the inner loop makes at most 496 comparisons.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal keys never pass each other;
            // descending only flips the comparison.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Multiplies each input double by a factor computed from its bit pattern and the running
     * state, returning a new array of at most 32 entries.
     */
    public double[] scaleDoubles(double[] xs) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose pattern
            // is 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);

            int len = 2;
            int b;
            // The loop runs twice, with len 2 then 1, and overwrites b each time, so b ends as (a
            // | 1) ^ (a & 0x3ab).
            do {
                b = (a | len) ^ a & 0x3ab;
            } while (--len > 0);

            int[] arr = new int[4];
            arr[0] = 991961429;
            int t0 = b ^ 991961589 * b;
            arr[1] = t0 * 991961589;
            arr[2] = Integer.bitCount(t0) ^ a;
            arr[3] = (0x3b2021f5 | a) ^ 0xd5;

            for (int k = 0; k < 4; k++) {
                // Each pass folds one arr entry into t0; the (t0 + t0) * 943 term uses t0 from
                // before this addition.
                t0 += (Integer.reverse(arr[k]) ^ 0x3b2021f5) - (t0 + t0) * 943;
            }

            int t1 = t0 - bits * a;
            a += (t1 + t1) * 331 - (seed + 991961589);
            int t2 = t1 + (991961589 >>> (a & 0x1f));

            // The numerator factor is the masked value 0..127 plus one, so 1..128, and the divisor
            // |t2| + 1 is at least 1, so an output is at most 128 times its input in magnitude; a
            // masked 0 with t2 = 3 gives xs[i] / 4. Converting t2 to double before Math.abs keeps
            // the divisor positive even for Integer.MIN_VALUE. NaN stays NaN.
            out[i] = xs[i] * (((Integer.rotateLeft(991961589, 27) ^ a ^ t2) & 0x7f) + 1.0)
                    / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, one per step, each packing a mixed int above the
     * unsigned low word of c.
     */
    public List<Long> generateLongs(int count) {
        // count feeds the starting state as well as the length, so lists for different counts
        // start from different states.
        int rev = Integer.reverseBytes(seed ^ count);
        int c = 991961703;
        int b = rev ^ 0x3b202267;

        List<Long> out = new ArrayList<>();
        // A negative count yields an empty list, and 100 yields 64 entries.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0, so each step also depends on its distance from the
            // end of the list.
            int back = n - 1 - i;

            b = b - c + c * c - (c + c) * 773;
            c -= Integer.highestOneBit(b) ^ b;
            int t0 = (Integer.lowestOneBit(b) ^ b) - (b ^ back);

            for (int t = 2; t > 0; t--) {
                if (Integer.rotateLeft(c, c & 0x1f) > b) t0 += b ^ b;
                else c = (b ^ t0) + Integer.rotateRight(t0, seed & 0x1f);
            }

            // & binds tighter than ^, so this is ((t0 | c) ^ (t0 & 0x36e)) & 3, a value 0..3 that
            // picks one of four updates to t0 or b.
            int sel = ((t0 | c) ^ t0 & 0x36e) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t0 -= back ^ t0 ^ (Integer.highestOneBit(b) ^ c);
                    } else {
                        b -= (c + c) * 889;
                    }
                } else {
                    t0 += (back + t0) * 377;
                }
            } else {
                b += c >>> (seed & 0x1f);
            }

            // The int (rotateLeft(c, 8) + b) ^ t0 is shifted into the upper half, and c, masked to
            // its unsigned value, fills the lower half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 8) + b ^ t0) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s into consecutive non-empty pieces whose concatenation equals
     * those chars; the mixed state after each char decides whether to cut there.
     */
    public String[] chunkString(String s) {
        int a = seed;
        Integer.bitCount(a);

        // Null is treated as the empty string, which yields an empty array.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int c = 991961142;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int m = seed * a;

            // Runs exactly once; t0 < m compares signed values after a multiply that may wrap.
            for (int k = 1; k > 0; k--) {
                int t0 = c * m;
                if (t0 < m) a = t0;
                else a ^= m >> (m & 0x1f) ^ (a + c) * 843;
            }

            for (int k = 0; k < 2; k++) {
                m = m - (Integer.rotateLeft(a, a & 0x1f) + c * ch) ^ Integer.highestOneBit(a);
            }
            c = c + a * a + (seed ^ m);

            sb.append(ch);
            // Cuts after the current char when the low three bits of (rotateLeft(c, 28) + m) ^ a
            // are zero: a value of 8 cuts, 12 does not.
            if (((Integer.rotateLeft(c, 28) + m ^ a) & 7) == 0) {
                // The char was appended before this test, so every piece holds at least one char.
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes chars not followed by a cut, so none are dropped; nothing is added when the last
        // char itself ended a piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same two phases as sortIntsOrdered, deriving one value per element and then
     * insertion-sorting them, but with its own state update and starting constants.
     */
    public int[] sortIntsAlt(int[] xs, boolean descending) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991961632;
        int d = rev ^ 0x3b202220;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            a += Integer.rotateRight(c, c & 0x1f) + ((seed | a) ^ a & 0x171);
            for (int k = 1; k > 0; k--) {
                // Runs once; the signed test (a ^ d) >= 30 picks between a rotation of d and a
                // multiply.
                c -= (a ^ d) >= 30 ? Integer.rotateRight(d, d & 0x1f) : (c + a) * 751;
            }

            d ^= d ^ d;
            // Takes the first branch only when rotating a right by x & 0x1f gives exactly x.
            if (Integer.rotateRight(a, x & 0x1f) == x) {
                d -= (seed ^ d) - (Integer.bitCount(x) ^ c);
                c ^= c * c;
            } else {
                a -= c * d - (d - c);
            }

            c += Integer.lowestOneBit(seed) ^ c;
            out[i] = Integer.rotateLeft(c, 31) - d ^ a;
        }

        // Stable insertion sort as in sortIntsOrdered; descending reverses the comparison.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives a value per element and sorts them; d starts from the bit count of seed, so seeds
     * with the same number of set bits share d's starting value.
     */
    public int[] sortIntsMixed(int[] xs, boolean descending) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 991961038;
        int d = bits ^ 0x3b201fce;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int t0 = a ^ (c + x) * 287 + ((seed | a) ^ a & 0x3e0);
            int t1 = d + (Integer.rotateLeft(c, d & 0x1f) - (c ^ x));

            // Signed comparison after rotating t1 right by c's low five bits; the two branches
            // build d differently from t1, t0, c and x.
            if (Integer.rotateRight(t1, c & 0x1f) <= t0) {
                int t2 = t1 - t0 + ((t1 | c) ^ c & 0x9f);
                d = t2 - x + (Integer.bitCount(t2) ^ t2);
            } else {
                d = t1 ^ c - x;
            }

            c ^= (c ^ d) + (d ^ d);
            a = t0 ^ (seed ^ c ^ (Integer.lowestOneBit(d) ^ c));

            // Four passes, k = 4 down to 1; a is overwritten in each, so afterwards it equals d
            // >>> (seed & 0x1f), while c accumulates all four passes.
            int k = 4;
            do {
                c ^= Integer.rotateLeft(a, c & 0x1f) - (d << (a & 0x1f));
                a = d >>> (seed & 0x1f);
            } while (--k > 0);

            out[i] = Integer.rotateLeft(c, 14) ^ a ^ d;
        }

        // Same insertion sort, applied to the derived values.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long through a shared state; null or empty input returns a
     * value built from the starting state alone.
     */
    public long foldLongs(long[] xs) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 991961171;
        int d = bits ^ 0x3b202053;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = xs[i];
            // XORs the high half into the low half before narrowing: for v = 0x0000000100000002
            // the result is 1 ^ 2 = 3.
            int v32 = (int) (v ^ v >>> 32);

            int t0 = c + (Integer.bitCount(d) ^ d);
            d = (Integer.bitCount(d) ^ d) + (d + seed);
            c = (Integer.reverse(t0) ^ a) + Integer.rotateRight(t0, a & 0x1f);

            int t1 = a + c;
            // Multiplication binds tighter than &, so sel is (t1 * 673) & 3; values 2 and 3 both
            // take the a ^= branch.
            int sel = t1 * 673 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a ^= (a + v32) * 617;
                } else {
                    c -= v32;
                }
            } else {
                d -= t1 ^ c >> (seed & 0x1f);
            }

            int t2 = a ^ ((c | v32) ^ c & 0x3d5);
            a = t2 + (Integer.bitCount(v32) ^ t2);
        }
        // Upper half (rotateLeft(c, 19) ^ a) ^ d, lower half c read as unsigned.
        return (long) (Integer.rotateLeft(c, 19) ^ a ^ d) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Same contract as findIndex: the last index whose derived value equals target, else -1.
     */
    public int findIndexXor(int[] xs, int target) {
        int a = seed ^ target;
        int rev = Integer.reverseBytes(a);
        int c = 991961723;
        int b = rev ^ 0x3b20227b;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];

            // Reads as c ^ (((b | b) ^ (b & 0x29d)) - (b + b) * 859), since subtraction binds
            // tighter than XOR.
            int t0 = c ^ ((b | b) ^ b & 0x29d) - (b + b) * 859;
            int z = b ^ b;
            c = t0 ^ (t0 * t0 ^ seed * t0);
            for (int k = 0; k < 2; k++) {
                c = Integer.rotateLeft(c, seed & 0x1f) + ((c | c) ^ c & 0x261);
            }
            // z is b ^ b, which is zero, so this step XORs x into a and the next sets b to x ^ c ^
            // seed.
            a ^= z + x + z * z;
            b = z + (x ^ c ^ ((seed | z) ^ z & 0x102));

            // A later match overwrites idx, so the last match is returned.
            if ((Integer.rotateLeft(c, 24) ^ a ^ b) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly jagged matrix into one long; null rows are
     * skipped and leave the state unchanged.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991961168;
        int d = rev ^ 0x3b202050;
        // Rows beyond 16 are ignored, and a null matrix returns the value of the starting state.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                // Each row is capped separately, so rows of different lengths are handled.
                int cols = Math.min(row.length, 16);

                for (int k = 0; k < cols; k++) {
                    int v = m[r][k];

                    int t = 2;
                    // Two passes with t = 2 then 1; lowestOneBit of each is the value itself.
                    do {
                        if ((Integer.lowestOneBit(t) ^ c) < c) c ^= (c + d) * 507;
                        else d -= c + a;
                    } while (--t > 0);

                    int t0 = a - (c - v);
                    // ((t0 | v) ^ (t0 & 0xd8)) & 3 chooses one of four updates to c or t0.
                    int sel = ((t0 | v) ^ t0 & 0xd8) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                c -= Integer.rotateLeft(d, d & 0x1f);
                            } else {
                                t0 = Integer.rotateLeft(t0, v & 0x1f);
                            }
                        } else {
                            c = Integer.lowestOneBit(d) ^ d;
                        }
                    } else {
                        t0 += d ^ Integer.highestOneBit(d);
                    }

                    int t1 = Integer.reverse(t0) ^ c;
                    int t2 = Integer.highestOneBit(v) ^ t0;
                    c = (c ^ Integer.lowestOneBit(seed)) + t2;
                    a = t0 * v - (t0 ^ Integer.highestOneBit(seed));
                    d = t1 + (v + c);
                }
            }
        }
        // Upper half (rotateLeft(c, 13) - d) ^ a, lower half c as unsigned.
        return (long) (Integer.rotateLeft(c, 13) - d ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Splits text read backwards into non-empty pieces: chars n - 1 down to 0 of the first 64, so
     * each piece holds reversed text and the pieces joined give those chars reversed.
     */
    public String[] chunkStringReverse(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991960920;
        int b = rev ^ 0x3b201f58;

        if (s == null) s = "";
        // For a string longer than 64, n is 64 and the reading covers chars 63 down to 0, not the
        // last 64 chars.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            b -= a ^ c;
            c = c ^ ((b | c) ^ b & 0x378) + (a ^ b) ^ (Integer.reverseBytes(ch) ^ a);

            // Mixes the byte-reversed char with c; the low two bits choose one of three updates to
            // a, with 2 and 3 sharing one.
            int sel = (Integer.reverseBytes(ch) ^ c) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // ch & 0x1f bounds the shift; 'A' (65) shifts by 1.
                    a -= a + ch - (c << (ch & 0x1f));
                } else {
                    a ^= c + ch ^ b >> (ch & 0x1f);
                }
            } else {
                int sh = c & 0x1f;
                a ^= (a << sh) + Integer.rotateRight(a, sh);
            }

            sb.append(ch);
            // & 5 tests bits 0 and 2 and cuts when both are zero: a value of 10 cuts, 4 does not.
            if (((Integer.rotateLeft(c, 19) + b ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps any unfinished trailing piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one mixed int per element, at most 32, with the state running across elements.
     */
    public int[] mixInts(int[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991961109;
        int d = rev ^ 0x3b202015;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int k = 2;
            int base;
            // Two passes; base keeps seed for the update of c after the loop.
            do {
                base = seed;
                c ^= (d + base) * 911;
                a -= (a + c) * 755;
            } while (--k > 0);

            // a - (a - c) equals c, so a takes c's value here.
            a -= a - c;
            int t0 = c - (a * d - (d - x));
            c = t0 - (t0 ^ base);
            out[i] = Integer.rotateLeft(c, 2) - d ^ a;
        }
        return out;
    }

    /**
     * Scales each double by a factor taken from the state, like scaleDoubles, returning at most 32
     * values.
     */
    public double[] mixDoubles(double[] xs) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 991961880;
        int d = bits ^ 0x3b202318;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(xs[i]);

            int sel = a - a & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        c -= d + c + (Integer.reverse(c) ^ c);
                    } else {
                        c ^= Integer.rotateLeft(d, a & 0x1f);
                    }
                } else {
                    c = a << (d & 0x1f);
                }
            } else {
                a -= seed * c;
            }

            int k = 4;
            do {
                if ((d ^ d) != k) c += Integer.lowestOneBit(v) ^ c;
                else a += (a | c) ^ a & 0x1e7 ^ (Integer.highestOneBit(c) ^ d);
            } while (--k > 0);

            // The same right rotation of a feeds both t0 and the update of c.
            int sh = a & 0x1f;
            int t0 = d ^ Integer.rotateRight(a, sh);
            c -= Integer.rotateRight(a, sh);
            d = t0 ^ Integer.rotateRight(c, c & 0x1f);
            a = c - d;

            // Factor 1..128 over |d| + 1, with d made a double before Math.abs so
            // Integer.MIN_VALUE still gives a positive divisor.
            out[i] = xs[i] * (((Integer.rotateLeft(c, 23) - d ^ a) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; the step index i enters the state through t0
     * at every step.
     */
    public List<Long> generateLongsAlt(int count) {
        int a = seed ^ count;
        int rev = Integer.reverse(a);
        int c = 991961275;
        int b = rev ^ 0x3b2020bb;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int[] arr = new int[3];
            int t0 = b - (a + i);
            int t1 = c | a;
            int t2 = t0 + (c & 0xb2 ^ t1 ^ ((a | t0) ^ a & 0x283));
            arr[0] = t2 + c;
            arr[1] = seed * t2;
            arr[2] = t1 ^ c & 0x150;
            // Three passes, each folding one arr entry into t2 along with a and c.
            for (int k = 0; k < 3; k++) {
                t2 = (t2 | a) ^ a & 0xf1 ^ c - arr[k];
            }

            int t3 = c - (t2 >>> (a & 0x1f) ^ (c + c) * 791);
            // (t3 ^ t2) & 3 picks one of three ways to rebuild b, with 2 and 3 sharing one.
            int sel = (t3 ^ t2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b = ((t3 | t3) ^ t3 & 0x266) - Integer.rotateRight(t3, t2 & 0x1f);
                } else {
                    b = t2 ^ Integer.rotateRight(a, t2 & 0x1f);
                }
            } else {
                b = (t2 + t2) * 39;
            }
            c = t3 - ((a ^ t3) + (seed + a) * 857);

            // Upper half (rotateLeft(c, 3) - b) ^ a, lower half c unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 3) - b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives mixing words d, e and f from x, y and seed, runs Euclid's algorithm on |x| and |y|,
     * each offset by a byte of state plus one, and XORs the resulting gcd with a mix of e, d and
     * f.
     */
    public long gcdHash(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x3b202250;
        int c = b - (a >> (b & 0x1f) ^ (Integer.highestOneBit(seed) ^ 0x3b202250));
        int sh = x & 0x1f;
        int d = 991961680 + (Integer.rotateLeft(a, sh) + (c - a));
        int e = a + (d << sh);
        int sel = d + c & 3;
        // Nested choice on sel: 0 gives seed * d, 1 gives c + rotateRight(e, e & 0x1f), and 2 or 3
        // give the XOR of the two masked terms.
        int f = sel != 0
                ? sel != 1 ? (c | e) ^ e & 0x1b2 ^ ((seed | e) ^ e & 0x2f) : c + Integer.rotateRight(e, e & 0x1f)
                : seed * d;

        // Widening to long before Math.abs lets x = Integer.MIN_VALUE give 2147483648 rather than
        // a negative int; adding (e & 0xff) + 1 keeps p in 1..2147483904, never zero.
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (d & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with p = 12, q = 18: (p, q) goes to (18, 12), then (12, 6), then (6, 0), and
            // the next pass sees p = 0 and returns with prev = 6, the gcd. From the second pass on
            // q is a remainder smaller than p, so the loop ends.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix e ^ (rotateLeft(d, 14) + f) is sign-extended to long for the XOR, so
                // a negative mix also flips all upper 32 bits of the gcd.
                return prev ^ (e ^ Integer.rotateLeft(d, 14) + f);
            }
            q = prev % p;
        }
    }

    /**
     * Generates min(64, max(0, count)) longs from a state started from the reversed seed ^ count.
     */
    public List<Long> generateLongsE(int count) {
        int d = Integer.reverse(seed ^ count) ^ 0x3b202184;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // back runs n - 1 down to 0 and enters the state through arr[2].
            int back = n - 1 - i;
            int k = 2;
            while (--k > 0) {}

            int[] arr = new int[3];
            int t0 = Integer.lowestOneBit(0) + d;
            Integer.bitCount(seed);
            int t1 = t0 << (seed & 0x1f);
            arr[0] = Integer.rotateRight(991961476, t0 & 0x1f);
            arr[1] = 991961476 >>> (seed & 0x1f);
            arr[2] = back + t1;
            // Three passes XOR t1, shifted by each arr entry's low five bits, into t0.
            for (int j = 0; j < 3; j++) {
                t0 ^= t1 << (arr[j] & 0x1f);
            }
            d = t0 - (991961476 * t1 + (991961476 - seed));

            // The lower half is the fixed constant masked to 32 bits rather than state, so only
            // the upper half varies between entries.
            out.add(Long.valueOf((long) (t1 ^ Integer.rotateLeft(991961476, 18) - d) << 32 ^ 991961476 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one through a shared state, starting from the bit-reversed seed.
     */
    public long foldLongsAlt(long[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991960959;
        int d = rev ^ 0x3b201f7f;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long u = xs[i];
            // Same half-folding as foldLongs: high 32 bits XOR low 32 bits.
            int u32 = (int) (u ^ u >>> 32);

            for (int j = 0; j < 4; j++) {
                // Four passes; a + a == c compares after a doubling that may wrap.
                if (a + a == c) d ^= (c + d) * 595;
                else a -= d + c ^ ((a | d) ^ a & 0xba);
            }

            int t0;
            // Signed comparison of the folded element mixed with a against d.
            if ((a ^ u32) < d) {
                t0 = (d + d) * 743 ^ d + a;
                a ^= t0 >> (a & 0x1f);
            } else {
                t0 = c ^ d - d + (Integer.bitCount(a) ^ c);
            }

            a += (Integer.lowestOneBit(a) ^ a) + ((a | u32) ^ a & 7);
            int t1 = t0 - (d - d - Integer.rotateLeft(a, seed & 0x1f));
            d ^= (t1 + d) * 807 + (Integer.reverse(d) ^ d);
            c = (t1 + d) * 241 ^ ((u32 | a) ^ a & 0x323);
        }

        // Upper half (rotateLeft(c, 28) - d) ^ a, lower half c unsigned.
        return (long) (Integer.rotateLeft(c, 28) - d ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Counts the first 64 chars into 10 bins: each char adds (b & 3) + 1, so 1 to 4, to the bin
     * chosen by the state, and the bin total lies between n and 4n. Null or empty input gives all
     * zeros.
     */
    public int[] countCharBuckets(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991961221;
        int b = rev ^ 0x3b202085;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[10];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = 4;
            do {
                if ((b ^ b) == t) a = b + ch;
                else c += (c ^ a) - (c + t);
            } while (--t > 0);

            int t0 = a + (Integer.rotateRight(a, a & 0x1f) + (c + c) * 785);
            b = b & 0x383 ^ (b | t0);
            int t1 = t0 - (t0 ^ c);

            int base = seed;
            int sel = (b + base) * 291 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        b = ((b | c) ^ c & 0x24c) - ((c | c) ^ c & 0x1fc);
                    } else {
                        t1 += t1 + c - (base ^ t1);
                    }
                } else {
                    b = Integer.rotateRight(b, b & 0x1f) - (b + ch);
                }
            } else {
                b ^= (t1 | b) ^ t1 & 0x1a4;
            }

            int t2 = t1 - (t1 >> (ch & 0x1f));
            // Parsed as (t2 - ch) ^ ((seed + t2) * 77).
            a = t2 - ch ^ (seed + t2) * 77;
            // Clearing the sign bit keeps % 10 in 0..9: -7 % 10 is -7 in Java and would index out
            // of bounds, while -7 & 0x7fffffff is 2147483641, giving bin 1.
            bins[((Integer.rotateLeft(c, 21) ^ a ^ b) & 0x7fffffff) % 10] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts into 14 slots, adding (b & 3) + 1 for each position among the first 64 chars, so the
     * slot total lies between n and 4n.
     */
    public int[] countCharSlots(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991961227;
        int b = rev ^ 0x3b20208b;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] slots = new int[14];

        for (int i = 0; i < n; i++) {
            s.charAt((n - 1) - i);
            int base = seed;

            b ^= c * base;
            int t0 = c - (((b | base) ^ b & 0x32b) - (a - b));
            a ^= (t0 ^ base * t0 - (a >> (a & 0x1f))) * a;

            int rot = Integer.rotateRight(b, b & 0x1f);
            for (int j = 0; j < 2; j++) {
                a ^= rot - b ^ (b + rot) * 703;
            }
            int t1 = rot + (a + b);
            c = t1 ^ b * 101 + t1 * b;

            // Sign bit cleared before % 14, so the slot index stays in 0..13.
            slots[((Integer.rotateLeft(c, 8) + b ^ a) & 0x7fffffff) % 14] += (b & 3) + 1;
        }
        return slots;
    }

    /**
     * Splits the first 64 chars read backwards into non-empty pieces, like chunkStringReverse but
     * with its own state update and cut mask.
     */
    public String[] chunkStringMasked(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991961541;
        int b = rev ^ 0x3b2021c5;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int t = 2; t > 0; t--) {
                // Two passes; each either XORs into b or subtracts from c, depending on a signed
                // compare.
                if ((Integer.reverseBytes(b) ^ b) >= c) b ^= c - seed ^ (c + a) * 459;
                else c -= (Integer.reverseBytes(b) ^ b) + (seed + c);
            }

            // b - ch may wrap, so this is a signed test on the wrapped difference.
            if (b - ch > 19) {
                c += (seed ^ a) + (Integer.reverse(c) ^ b);
                b -= seed ^ a ^ a >>> (ch & 0x1f);
            } else a = (seed + c) * 113;

            b = b + seed + (c + a);
            int s0 = c ^ ((b | ch) ^ b & 0x2cf);
            c = s0 - (a * b - (s0 + a) * 21);

            sb.append(ch);
            // & 6 tests bits 1 and 2 and cuts when both are zero: 9 cuts, 2 does not.
            if (((Integer.rotateLeft(c, 5) ^ a ^ b) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with the seed into one int.
     */
    public int mixSingle(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x3b2020ab;
        int c = a - (seed + b + ((a | x) ^ a & 0x3d0));
        int d = 991961259 - ((b + 991961259) * 669 + 991961216);

        for (int t = 3; t > 0; t--) {
            int next = t - 1;
            // seed and b do not change inside this loop, so the test gives the same answer on all
            // three passes: either d is set three times or c is updated three times.
            if ((seed + b) * 15 < 13) d = Integer.lowestOneBit(x) ^ c;
            else c ^= (c ^ next) - ((d | d) ^ d & 0x36c);
        }

        int u = c - b;
        int base = seed;
        // Chooses between two mixed values by a signed comparison, rotates the chosen one left by
        // 19, then computes (rotated - u) ^ c.
        return Integer.rotateLeft(((c | base) ^ c & 0x14f) <= c
                ? (Integer.reverseBytes(x) ^ u) + ((seed | u) ^ u & 0x258) + x : (c >> (base & 0x1f)) + (c ^ u),
                19) - u ^ c;
    }

    /**
     * Generates min(64, max(0, count)) packed longs from a state whose b starts from the bit count
     * of seed ^ count.
     */
    public List<Long> generateLongsY(int count) {
        int a = seed ^ count;
        int bits = Integer.bitCount(a);
        int c = 991961059;
        int b = bits ^ 0x3b201fe3;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = 3;
            do {
                if ((c + b) * 467 != b) c -= c * a;
                else b += c * b;
            } while (--t > 0);

            Integer.rotateRight(a, c & 0x1f);

            for (int j = 0; j < 4; j++) {
                b = b ^ Integer.lowestOneBit(a) ^ (c ^ a);
            }

            int t0 = c - ((a ^ (a ^ c)) + c) * 961;
            int base = seed;
            // base keeps the seed for both this update and the rotation of a below.
            c = t0 + (b >>> (b & 0x1f) ^ b * base);
            a = Integer.rotateRight(t0 ^ b, base & 0x1f);

            // Upper half (rotateLeft(c, 10) - b) ^ a, lower half c unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 10) - b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; back = n - 1 - i feeds c and one branch.
     */
    public List<Long> generateLongsU(int count) {
        int a = seed ^ count;
        int rev = Integer.reverseBytes(a);
        int c = 991961060;
        int b = rev ^ 0x3b201fe4;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;

            int t0 = b + (c + a) * 975;
            a -= Integer.lowestOneBit(a) ^ t0;
            b = t0 ^ ((c | c) ^ c & 0x124);

            for (int t = 1; t > 0; t--) {
                int next = t - 1;
                int t1 = Integer.rotateLeft(a, b & 0x1f) ^ (a ^ b);
                a = t1 ^ Integer.rotateRight(t1, c & 0x1f) + (c + next);
            }

            c -= a ^ c ^ (b ^ back);

            // (a ^ c) & 3 selects one of four updates among a, b and c.
            int sel = (a ^ c) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            b -= b >>> (a & 0x1f) ^ c << (c & 0x1f);
                        } else {
                            a -= a + b;
                        }
                    } else {
                        c ^= c - back ^ b >>> (seed & 0x1f);
                    }
                } else {
                    b ^= (c + a) * 973;
                }
            } else {
                a ^= b + a;
            }

            // Upper half (rotateLeft(c, 9) - b) ^ a, lower half c unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 chars into non-empty pieces in reading order and returns them as a List.
     */
    public List<String> chunkStringList(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991961650;
        int b = rev ^ 0x3b202232;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = seed;

            int sel = (a ^ base) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        a += c - a + ((b | ch) ^ b & 0x23);
                    } else {
                        a ^= a + c + ((a | b) ^ a & 0x13b);
                    }
                } else {
                    c ^= (a + a) * 979;
                }
            } else {
                c = (Integer.highestOneBit(base) ^ b) - (a + a) * 949;
            }

            int t0 = a + b;
            int t1 = c - (a ^ a ^ t0 * 287);
            c = t1 + (((t1 | t1) ^ t1 & 0x1bf) + t0 * 205);
            a += (b << (c & 0x1f)) - ((b | a) ^ b & 0x3c5);

            for (int j = 0; j < 2; j++) {
                // Two passes; the signed test (b ^ c) <= c chooses whether c or a changes.
                if ((b ^ c) <= c) c ^= a - c;
                else a += (Integer.reverse(seed) ^ a) + b * b;
            }
            b = (b + b) * 733 + ((c | a) ^ c & 0x8a);

            sb.append(ch);
            // Tests the two lowest bits and cuts when both are zero: 4 cuts, 5 does not.
            if (((Integer.rotateLeft(c, 20) - b ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the last unfinished piece, so the pieces joined equal the first n chars.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; the step index i enters two of the branches.
     */
    public List<Long> generateLongsZ(int count) {
        int a = seed ^ count;
        int rev = Integer.reverse(a);
        int c = 991961398;
        int b = rev ^ 0x3b202136;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // b - (b + a) leaves b equal to -a, with int wrap-around.
            b -= b + a;
            int base = seed;
            c = (c | a) ^ a & 0x1ce ^ (a + base) * 699;

            int sel = ((base | c) ^ c & 0x215) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a -= a - c;
                        } else {
                            b -= c ^ i;
                        }
                    } else {
                        b = b + b ^ Integer.rotateRight(c, a & 0x1f);
                    }
                } else {
                    b ^= (a + b) * 163;
                }
            } else {
                a = a - i + (b + a) * 167;
            }

            // Parsed as a ^= (b >>> (c & 0x1f)) ^ ((b + a) * 481).
            a ^= b >>> (c & 0x1f) ^ (b + a) * 481;

            // Upper half (rotateLeft(c, 4) + b) ^ a, lower half c unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 4) + b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s together with x into one int; null counts as empty, and an
     * empty string returns a value from x and seed alone.
     */
    public int hashString(String s, int x) {
        int a = x ^ seed;
        int rev = Integer.reverse(a);
        int c = 991961319;
        int d = rev ^ 0x3b2020e7;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            a += (seed + a) * 805 - Integer.rotateLeft(a, d & 0x1f);
            c ^= seed * d;
            // Doubling shifts d left one bit per char, so its low bits fill with zeros as the
            // string is read.
            d += d;

            // (c + ch) & 3 picks one of three updates, with 2 and 3 sharing one.
            int sel = c + ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    c ^= Integer.highestOneBit(a) ^ a;
                } else {
                    a ^= (ch | d) ^ d & 0x2fe ^ d - a;
                }
            } else {
                c += c - d + Integer.rotateLeft(a, c & 0x1f);
            }
        }
        return Integer.rotateLeft(c, 13) - d ^ a;
    }

    /**
     * Hashes the first 64 chars, read last to first, with x into one int.
     */
    public int hashStringAlt(String s, int x) {
        int a = x ^ seed;
        int bits = Integer.bitCount(a);
        int c = 991961552;
        int d = bits ^ 0x3b2021d0;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // a is replaced from the char and c at every step, so for a non-empty string x reaches
            // the result only through the bit count of x ^ seed that starts d; for an empty string
            // a keeps x ^ seed.
            a = s.charAt(n - 1 - i) + c;
            int s0 = c * a ^ d;

            for (int j = 0; j < 4; j++) {
                int delta = s0 - ((seed + d) * 773 ^ (s0 + d) * 381);
                s0 = delta ^ Integer.rotateLeft(delta, j & 0x1f);
            }

            c = Integer.reverse(a) ^ d;
            d = (d + c) * 541 ^ ((d | c) ^ d & 0x228);
        }
        return Integer.rotateLeft(c, 11) ^ a ^ d;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, whose keys are prefix + key + a
     * hex suffix from the running state and whose values are String.valueOf of the input values,
     * so a null value becomes "null". The state carries from entry to entry, so a key's suffix
     * depends on the entries before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3b2022c5;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map.
        if (in == null) return out;
        // A null prefix acts as the empty string.
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String k = String.valueOf(e.getKey());
            // The key's hashCode drives the rotation amounts and two of the mixing terms.
            int h = k.hashCode();

            int t0 = a + (991961797 * b - ((0x3b2022c5 | h) ^ 0x2c0));
            for (int t = 4; t > 0; t--) {
                t0 ^= Integer.rotateLeft(b, h & 0x1f) + (b - seed);
                b ^= (b ^ b) - (b - 991961797);
            }

            int t1 = t0 + (Integer.rotateRight(b, h & 0x1f) ^ (991961797 + b) * 633);
            int t2 = b + ((h + b) * 721 + (Integer.highestOneBit(991961797) ^ t1));
            int t3 = t1 - t2 ^ t2 * seed;
            a = Integer.rotateRight(991961797, 5) + (seed + t3);
            b = t3 + (991961797 - t3 + (991961797 + a) * 763);

            // Integer.toHexString gives unsigned lowercase hex without leading zeros, 1 to 8
            // chars: -1 becomes "ffffffff" and 26 becomes "1a". If two entries produce the same
            // new key, put keeps the later value at the earlier position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(991961797, 10) ^ a ^ b),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixKeys with a different state update, starting from the byte-reversed
     * seed.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> in, String prefix) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991961320;
        int d = rev ^ 0x3b2020e8;

        Map<String, String> out = new LinkedHashMap<>();

        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int u;
            // Signed test on c mixed with the key hash's top set bit; the branches take u from d
            // and a, or from d shifted by the key hash's low five bits.
            if ((Integer.highestOneBit(h) ^ c) > c) {
                u = d + (a - d);
                c += (seed | u) ^ u & 0x3b2;
            } else {
                u = d >>> (h & 0x1f);
            }

            int t0 = u - (c ^ a);
            c += c ^ c ^ c >>> (a & 0x1f);
            int t1 = a + (Integer.lowestOneBit(h) ^ t0);
            int rot = Integer.rotateRight(t0, t0 & 0x1f);
            int base = seed;
            d = t0 - (rot ^ ((t1 | base) ^ t1 & 0x3a5));
            a = t1 - (d >> (base & 0x1f));

            // The suffix is the hex of (rotateLeft(c, 2) - d) ^ a; colliding new keys keep the
            // later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 2) - d ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells of a possibly jagged matrix into one long, skipping null rows; b
     * starts from a constant and c from the seed's bit count.
     */
    public long hashMatrixAlt(int[][] m) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 991961775;
        int c = bits ^ 0x3b2022af;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);

                for (int k = 0; k < cols; k++) {
                    int v = m[r][k];
                    int t0 = b - Integer.rotateLeft(a, seed & 0x1f);
                    int t1 = a & 0x16b ^ (c | a) ^ a * 911;
                    c = (t1 ^ t1) - ((seed | t1) ^ t1 & 0xac);
                    a = t1 - c;
                    b = (t0 | c) ^ c & 0x3d1;
                }
            }
        }
        // Upper half (rotateLeft(b, 15) + c) ^ a; the lower half here is b as unsigned, not c.
        return (long) (Integer.rotateLeft(b, 15) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into non-empty pieces, cutting on bit 1 of the mixed value.
     */
    public List<String> chunkStringHash(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991961700;
        int b = rev ^ 0x3b202264;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int[] arr = new int[3];
            int t0 = c + ((seed | b) ^ b & 0x305);
            arr[0] = a * t0;
            arr[1] = Integer.rotateRight(t0, a & 0x1f);
            arr[2] = b * b;
            // Three passes, each recomputing t0 from t0 and b plus a shifted right by one arr
            // entry's low five bits.
            for (int j = 0; j < 3; j++) {
                t0 = ((t0 | b) ^ b & 0x33b) + (a >> (arr[j] & 0x1f));
            }

            int t1 = a + (b ^ b);
            c = t0 ^ Integer.rotateRight(b, ch & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Signed comparison of seed + c against the pass number j, which is 0, 1 or 2.
                if (seed + c > j) b += c + ch + (t1 - b);
                else t1 = (Integer.reverse(b) ^ b) - (b ^ b);
            }

            b ^= c + c - ((t1 | b) ^ t1 & 0x1c6);
            a = t1 ^ (t1 >>> (c & 0x1f) ^ (seed ^ c));

            sb.append(ch);
            // Cuts when bit 1 of (rotateLeft(c, 23) - b) ^ a is zero: 5 cuts, 6 does not.
            if (((Integer.rotateLeft(c, 23) - b ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Groups up to 32 elements into buckets 0 to 4 by the mixed state; each stored value is the
     * element XORed with the state word b, not the element itself. Keys appear in order of first
     * use, lists keep input order, only used buckets get an entry, and the list sizes sum to the
     * number of elements read.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 991961715;
        int b = bits ^ 0x3b202273;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int[] pair = {Integer.lowestOneBit(b) ^ a, c * a};
            for (int j = 0; j < 2; j++) {
                int p = pair[j];
                c ^= (c ^ p) + (p + a) * 823;
            }

            int t0 = b ^ (b + b) * 49 - (b ^ c);
            for (int j = 0; j < 4; j++) {
                // Four passes; the signed test picks between two subtrahends, one built from c,
                // seed, t0 and a, the other from a and j.
                t0 -= Integer.rotateRight(t0, c & 0x1f) < j ? c - seed + (t0 + a) : (a | j) ^ a & 0x10b;
            }

            int base = seed;
            int t1 = (t0 | base) ^ t0 & 0x27e;
            c = base ^ t1 ^ t1;
            b = (c ^ t0) - Integer.rotateLeft(a, t0 & 0x1f);

            // Clearing the sign first keeps the key in 0..4: -3 becomes 2147483645, which is 0
            // modulo 5.
            int bucket = ((Integer.rotateLeft(c, 31) ^ a ^ b) & 0x7fffffff) % 5;

            // Gets or creates the list, so a bucket's key is inserted only when its first element
            // arrives.
            List<Integer> names = buckets.get(bucket);
            if (names == null) {
                names = new ArrayList<>();
                buckets.put(bucket, names);
            }
            // Stores x ^ b, using b after this step's update.
            names.add(Integer.valueOf(x ^ b));
        }
        return buckets;
    }

    /**
     * Same grouping as bucketByHash, but it reads the elements last to first and uses 16 buckets,
     * 0 to 15.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] xs) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991961126;
        int b = rev ^ 0x3b202026;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Walks the capped prefix backwards, so with 40 elements it reads indices 31 down to
            // 0.
            int x = xs[(n - 1) - i];

            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(b) ^ b) != b) a -= c - seed;
                else c ^= c + j - ((a | a) ^ a & 0xfc);
            }

            b += Integer.rotateRight(b, c & 0x1f);
            a = a + b + b * c;
            c ^= c - a + (Integer.reverse(x) ^ a);

            for (int h = 4; h > 0; h--) {
                c ^= (Integer.lowestOneBit(x) ^ c) + ((c | x) ^ c & 0x19c);
                b -= a + a - (seed + c) * 45;
            }

            // Sign bit cleared before % 16, giving 0..15.
            int bucket = ((Integer.rotateLeft(c, 10) + b ^ a) & 0x7fffffff) % 16;

            List<Integer> names = buckets.get(bucket);
            if (names == null) {
                names = new ArrayList<>();
                buckets.put(bucket, names);
            }
            // Stored value is x ^ b, with b taken after the four-pass loop.
            names.add(Integer.valueOf(x ^ b));
        }
        return buckets;
    }

    /**
     * Returns one mixed int per element, at most 32, with the state running across elements.
     */
    public int[] mixIntsAlt(int[] xs) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991961058;
        int d = rev ^ 0x3b201fe2;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int t0 = d ^ a * c;
            int u0 = a ^ (c >> (a & 0x1f) ^ a - c);

            // Three passes; t0 is recomputed from the unchanged u0 each time, so it ends as (seed
            // + u0) * 87.
            for (int k = 0; k < 3; k++) {
                Integer.lowestOneBit(u0);
                t0 = (seed + u0) * 87;
            }

            a = u0 + (c ^ x);
            c -= a >>> (a & 0x1f);
            d = t0 + (x * c ^ (c ^ t0));

            out[i] = Integer.rotateLeft(c, 14) ^ a ^ d;
        }
        return out;
    }

    /**
     * Returns one mixed int per element, at most 32, with the state running across elements.
     */
    public int[] mixIntsSecond(int[] xs) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991961609;
        int d = rev ^ 0x3b202209;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int v0 = d - c * a;
            // Two passes; v0 is recomputed each pass from c, which that pass then changes, so the
            // final v0 uses c as left by the first pass.
            for (int k = 2; k > 0; k--) {
                v0 = (c + x) * 227 + a * a;
                int base = seed;
                c ^= (c >>> (base & 0x1f)) + (Integer.highestOneBit(base) ^ c);
            }

            c = v0 * a;
            a ^= Integer.reverseBytes(seed) ^ v0;
            d = v0 ^ (seed + a) * 723;

            out[i] = Integer.rotateLeft(c, 15) ^ a ^ d;
        }
        return out;
    }

    /**
     * Scales each double like scaleDoubles, with divisor |b| + 1, returning at most 32 values.
     */
    public double[] mixDoublesAlt(double[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991960945;
        int b = rev ^ 0x3b201f71;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int t = (int) Double.doubleToLongBits(xs[i]);

            // Four passes; sh is recomputed from a each time, and a is not changed inside the
            // loop.
            for (int k = 4; k > 0; k--) {
                int sh = a & 0x1f;
                if (b >> sh == c) c = b - a - (a ^ t);
                else b = Integer.rotateLeft(a, sh);
            }

            int base = seed;
            int sel = a + base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a += (b + a) * 453;
                        } else {
                            c = b + a ^ b * a ^ c;
                        }
                    }
                } else {
                    Integer.rotateLeft(a, c & 0x1f);
                }
            } else {
                c -= (a | base) ^ a & 0x36a;
            }

            b = Integer.lowestOneBit(c) ^ a;
            a = (a ^ Integer.bitCount(seed)) - c * b;

            // Factor 1..128 over |b| + 1; b is converted to double before Math.abs.
            out[i] = xs[i] * (((Integer.rotateLeft(c, 12) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns one char per input char for the first 64 chars, read last to first, so the result
     * has min(length, 64) chars. Each output char is the mixed value's low six bits plus 32, in
     * 32..95, from space to underscore: 0 maps to ' ', 33 to 'A' and 63 to '_'.
     */
    public String renderString(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991961161;
        int b = rev ^ 0x3b202049;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t0;
            // The outcome of this test depends on seed alone, so every char of a call takes the
            // same branch.
            if ((Integer.reverseBytes(seed) ^ b) != b) {
                int t = c - ch + c * b;
                t0 = t + (t * a + Integer.rotateLeft(a, t & 0x1f));
            } else {
                t0 = c >>> (seed & 0x1f);
            }

            int s0 = a - (Integer.lowestOneBit(seed) ^ a ^ Integer.rotateLeft(a, t0 & 0x1f));
            int u0 = ((s0 | t0) ^ s0 & 0x285) + (t0 + ch);
            c = u0 ^ ((seed | u0) ^ u0 & 0x92);
            Integer.reverseBytes(c);
            Integer.rotateLeft(s0, c & 0x1f);

            for (int k = 0; k < 4; k++) {
                c ^= Integer.lowestOneBit(b) ^ b;
            }
            a = (Integer.lowestOneBit(c) ^ s0) - (s0 - ch);

            // (rotateLeft(c, 24) ^ a) ^ b masked to six bits, then offset by 32.
            sb.append((char) (((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes one int with the seed into one int, with no loop over input.
     */
    public int mixWithShift(int x) {
        int a = x ^ seed;
        int c = Integer.bitCount(a) ^ 0x3b2022e4;

        for (int t0 = 0; t0 < 2; t0++) {
            int base = seed;
            // Two passes; the constant is shifted left by the seed's low five bits, so the added
            // term is the same in both passes.
            c = (c ^ base) + (991961828 << (base & 0x1f));
        }

        int d = 991961828 + (a + a);
        return a ^ Integer.rotateLeft(d ^ Integer.rotateLeft(d, d & 0x1f) - ((a | d) ^ a & 0x2b), 6)
                - (c ^ ((d | d) ^ d & 0x24e));
    }

    /**
     * Mixes two ints with the seed. x and y enter together through x ^ y ^ seed, but x is also
     * used on its own in one branch and in the final rotation, so swapping the arguments can
     * change the result.
     */
    public int mixTwo(int x, int y) {
        int a = y ^ x ^ seed;
        int b = 0x3b201f74 ^ Integer.bitCount(a);

        int t = b + a;
        // Multiplication binds tighter than &, so sel is (t * 459) & 3, picking among the branches
        // for 0, 1, 2 and 3.
        int sel = t * 459 & 3;
        if (sel != 0) {
            int u;
            if (sel != 1) {
                if (sel == 2) {
                    a = t * 881;
                } else if (sel == 3) {
                    b += (b + b) * 499;
                } else {
                    u = (Integer.reverseBytes(a) ^ a) + (991960002 >> (seed & 0x1f));
                    b ^= u;
                }
            } else {
                u = (991960002 + x) * 277 - Integer.rotateRight(991960002, b & 0x1f);
                b ^= u;
            }
        } else {
            b -= (a | 0x3b201bc2) ^ a & 0x11e;
        }

        int c = 991960002 - (b + a - (a ^ Integer.reverseBytes(b)));
        int d = Integer.reverse(b) ^ b;
        // Rotates b by x's low five bits, so the result depends on x again here.
        return Integer.rotateLeft(c - (Integer.rotateLeft(b, x & 0x1f) + (x ^ c)), 1) ^ d ^ b;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long.
     */
    public long foldLongsReverse(long[] xs) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991960985;
        int d = rev ^ 0x3b201f99;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];

            int t0 = d - a + (Integer.bitCount(a) ^ a);
            int sh = t0 & 0x1f;
            c = (c ^ t0) + Integer.rotateLeft(t0, sh);
            int t1 = a ^ Integer.rotateRight(c, sh) - (Integer.bitCount(seed) ^ c);
            // Parsed as (t1 & 0x21a) ^ (t1 | t1).
            a = t1 & 0x21a ^ (t1 | t1);

            // Two passes; the signed test (t0 ^ a) < c chooses whether a or c changes.
            for (int k = 2; k > 0; k--) {
                if ((t0 ^ a) < c) a += Integer.rotateLeft(a, a & 0x1f);
                else c = (c + t0) * 11 ^ (Integer.reverse(seed) ^ t0);
            }

            d = t0 + a;
        }
        // Upper half (rotateLeft(c, 6) + d) ^ a, lower half c unsigned.
        return (long) (Integer.rotateLeft(c, 6) + d ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 for none, null or empty
     * input.
     */
    public int findIndexRotated(int[] xs, int target) {
        int a = seed ^ target;
        int rev = Integer.reverseBytes(a);
        int c = 991961606;
        int b = rev ^ 0x3b202206;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            Integer.rotateRight(a, c & 0x1f);

            for (int k = 0; k < 2; k++) {
                b -= seed ^ a;
            }
            c += a - a + (Integer.bitCount(x) ^ c);
            // Three passes, each changing c and then b from the new c.
            for (int k = 0; k < 3; k++) {
                c -= (Integer.highestOneBit(a) ^ a) + a * a;
                b = (c >>> (seed & 0x1f)) - (c - b);
            }
            b += c * b;

            int t0 = a >>> (c & 0x1f) ^ b + c;
            int t1 = t0 - ((seed | t0) ^ t0 & 0x3a9);
            a = t1 ^ ((t1 | c) ^ t1 & 0x2ac);

            // Compares (rotateLeft(c, 26) + b) ^ a with target; later matches overwrite idx.
            if ((Integer.rotateLeft(c, 26) + b ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 for none, null or empty
     * input.
     */
    public int findIndexBits(int[] xs, int target) {
        int a = seed ^ target;
        int rev = Integer.reverseBytes(a);
        int c = 991961723;
        int b = rev ^ 0x3b20227b;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];

            // Parsed as a - (c ^ x ^ (a << (seed & 0x1f))).
            int t0 = a - (c ^ x ^ a << (seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                // Three passes; the shift amount is b's own low five bits, read before the update.
                b += Integer.highestOneBit(seed) ^ b ^ b << (b & 0x1f);
            }
            b ^= Integer.bitCount(c);
            a = t0 - (t0 >> (t0 & 0x1f));
            c -= Integer.lowestOneBit(x) ^ b;

            if ((Integer.rotateLeft(c, 27) ^ a ^ b) == target) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 chars into non-empty pieces, cutting on bits 0 and 2 of the mixed value.
     */
    public List<String> chunkStringRotated(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991961727;
        int b = rev ^ 0x3b20227f;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            if (c * ch > c) {
                int sh = a & 0x1f;
                int t0 = (b << sh) - Integer.rotateLeft(b, sh);
                c = (t0 + b) * 257 ^ t0;
            } else {
                a = a ^ b ^ seed * c;
            }

            int rot = Integer.rotateRight(c, a & 0x1f);
            int base = seed;
            int sel = (c + base) * 781 & 3;
            int t1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            b ^= Integer.rotateRight(rot, base & 0x1f);
                        } else {
                            c ^= c + ch ^ c >>> (c & 0x1f);
                        }
                    } else {
                        b += c + b;
                    }
                } else {
                    t1 = (b >>> (base & 0x1f)) + (rot + ch) * 775;
                    rot -= t1;
                }
            } else {
                t1 = rot >> (c & 0x1f);
                rot -= t1;
            }

            // Parsed as (rot ^ ((b >>> (ch & 0x1f)) ^ (b - ch))) * b.
            int t2 = (rot ^ (b >>> (ch & 0x1f) ^ b - ch)) * b;
            a = t2 - (c ^ t2);

            sb.append(ch);
            // Cuts when bits 0 and 2 of (rotateLeft(c, 13) + b) ^ a are both zero.
            if (((Integer.rotateLeft(c, 13) + b ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 chars into non-empty pieces, cutting after a char when the mixed value
     * is even.
     */
    public List<String> chunkStringParity(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991961543;
        int b = rev ^ 0x3b2021c7;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(c, c & 0x1f);
            Integer.rotateRight(a, b & 0x1f);
            Integer.reverse(ch);

            int base = seed;
            // Rebuilds c from a and seed at each char, so c from the previous char does not carry
            // into this step.
            c = (a << (base & 0x1f)) + (a + base);
            b += (base | b) ^ b & 0xe0;

            int t = 4;
            // Four passes with t from 4 down to 1; the signed test on (b + t) * 719 chooses
            // between subtracting ch and the longer update of c.
            do {
                if ((b + t) * 719 < t) c -= ch;
                else c += c - a - (seed + a) * 109;
            } while (--t > 0);

            sb.append(ch);
            // Even mixed values cut: 4 cuts, 5 does not.
            if (((Integer.rotateLeft(c, 2) - b ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like hashLongs, returns running values per element, but acc is reduced by each packed step,
     * so hs[i] is the negated sum of the packed values of steps 0 to i, wrapping in 64 bits:
     * packed values 5 and 7 give [-5, -12].
     */
    public long[] hashLongsAlt(int[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 991961510;
        int d = rev ^ 0x3b2021a6;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] hs = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int sh = x & 0x1f;

            d += Integer.rotateRight(a, sh) ^ d - d;
            int t0 = c ^ Integer.rotateRight(d, a & 0x1f) + Integer.rotateLeft(c, sh);
            int base = seed;
            a = (a + base) * 789 + (a ^ base);

            // ((a + x) * 537) & 3 picks among four updates of d or t0.
            int sel = (a + x) * 537 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        d = t0 - x ^ d;
                    } else {
                        t0 = a ^ Integer.highestOneBit(d);
                    }
                } else {
                    t0 ^= (t0 + a) * 775 + (Integer.reverse(x) ^ d);
                }
            } else {
                d -= (a | d) ^ a & 0x10a;
            }

            if (t0 + d > d) {
                c = seed ^ a ^ t0;
                a = a + d ^ a;
            } else {
                c = (a >>> sh) + ((d | a) ^ d & 0x176) ^ t0;
            }

            // Packs the upper half (rotateLeft(c, 17) ^ a) ^ d with c as the unsigned lower half.
            acc -= (long) (Integer.rotateLeft(c, 17) ^ a ^ d) << 32 ^ c & 0xffffffffL;
            hs[i] = acc;
        }
        return hs;
    }

    /**
     * Counts into 13 bins; each of the first 64 chars adds (b & 3) + 1, so 1 to 4, to one bin.
     */
    public int[] countCharBins(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991961006;
        int b = rev ^ 0x3b201fae;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t0 = a + (Integer.highestOneBit(seed) ^ a);
            int t1 = b - (((b | b) ^ b & 0x6d) + ((seed | t0) ^ t0 & 0x11e));
            int t2 = t0 + (Integer.reverse(t0) ^ t0);
            c += (t2 + t1) * 291;

            if (Integer.rotateRight(c, seed & 0x1f) < t1) {
                b = t1 + ((t2 | t2) ^ t2 & 0x6f ^ Integer.rotateLeft(t1, seed & 0x1f));
            } else {
                b = t1 ^ Integer.rotateLeft(c, t1 & 0x1f);
            }

            a = t2 ^ ch * c + (c + t2) * 761;
            // Sign bit cleared before % 13, keeping the index in 0..12.
            bins[((Integer.rotateLeft(c, 11) - b ^ a) & 0x7fffffff) % 13] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Same shape as gcdHash: derive words, run Euclid on |x| and |y| each offset by a state byte
     * plus one, then XOR the gcd with a mix.
     */
    public long gcdHashAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int bits = Integer.bitCount(a);
        int c = 991961105;
        int d = bits ^ 0x3b202011;

        int t0 = d + (Integer.rotateRight(d, x & 0x1f) + ((d | a) ^ d & 0x249));
        int t1 = a - (((seed | 0x3b202011) ^ 0x11) + 991961105 * a);
        int t2 = t0 ^ 0x3b202011 ^ t1 >>> (t1 & 0x1f);

        int k = 2;
        // Two passes, each updating c and then t2 from the new c.
        do {
            c = c - t2 ^ t2 + t2;
            t2 += (t2 ^ c) + t1 * t2;
        } while (--k > 0);

        int z = t1 ^ t1;
        int e = z ^ (Integer.reverseBytes(seed) ^ z);

        // Long arithmetic before Math.abs keeps Integer.MIN_VALUE positive; p and q are at least
        // 1.
        long p = Math.abs((long) x) + (t1 & 0xff) + 1L;
        long q = Math.abs((long) y) + (c & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Same loop as in gcdHash: it ends when the remainder reaches zero and returns prev,
            // the gcd of p and q, XORed with the mix.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix t1 ^ (rotateLeft(c, 7) - e) is sign-extended before the XOR with the
                // long gcd.
                return prev ^ (t1 ^ Integer.rotateLeft(c, 7) - e);
            }
            q = prev % p;
        }
    }

    /**
     * Mixes two ints with the seed into one int.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int bits = Integer.bitCount(a);
        int c = 991961436;
        int d = bits ^ 0x3b20215c;
        int sh = x & 0x1f;
        int t0 = d ^ ((0x3b20215c | d) ^ 0x44) + Integer.rotateLeft(d, sh);

        int base = seed;
        // The selector depends only on seed, so for a given seed every call takes the same branch.
        int sel = 991961436 >> (base & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                t0 += 991961436 * t0;
            } else {
                c = 991961436 - (991961436 - a);
            }
        } else {
            a -= 991961436 + base + (t0 + x) * 315;
        }

        int t1 = t0 - ((t0 ^ c) + Integer.rotateLeft(c, base & 0x1f));
        // t1 + a == a holds exactly when t1 is zero, since int addition wraps modulo 2^32.
        if (t1 + a == a) {
            c -= a ^ c;
            a ^= a - seed;
        } else {
            t1 -= Integer.rotateLeft(a, a & 0x1f);
        }

        int t2 = a + (Integer.rotateRight(a, sh) + (x + t1)) + ((seed | c) ^ c & 0x21d);
        // Parsed as (rotateLeft(c, 1) + t1) ^ t2.
        return Integer.rotateLeft(c, 1) + t1 ^ t2;
    }

    /**
     * Hashes the first 64 chars with x and the seed into one int.
     */
    public int hashStringSeeded(String s, int x) {
        int a = x ^ seed;
        int rev = Integer.reverse(a);
        int c = 991961253;
        int d = rev ^ 0x3b2020a5;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t0 = a ^ a + ch;
            int base = seed;
            // Parsed as ((c | base) ^ (c & 0x32d)) <= d, a signed comparison.
            if (((c | base) ^ c & 0x32d) <= d) {
                c = c + (d + t0) * 403 ^ ((d | d) ^ d & 0x382);
            } else {
                t0 = t0 - ch + (t0 >> (d & 0x1f));
            }

            int t1 = d - (Integer.rotateRight(t0, base & 0x1f) - (d << (d & 0x1f)));
            // Two passes, each updating t0 from t1 and then c from the new t0.
            for (int k = 2; k > 0; k--) {
                t0 = (t0 + t0) * 815 ^ Integer.rotateRight(t1, t1 & 0x1f);
                c = Integer.rotateRight(t0, seed & 0x1f) - (c & 0xad ^ (c | t0));
            }

            a = t0 - (t1 ^ c);
            // Parsed as (a - seed) ^ (a - ch).
            d = a - seed ^ a - ch;
        }
        return Integer.rotateLeft(c, 14) + d ^ a;
    }

    /**
     * Hashes up to 16 by 16 cells of a possibly jagged matrix, reading each row from its last
     * capped column to its first and skipping null rows.
     */
    public long hashMatrixReverse(int[][] m) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991961819;
        int d = rev ^ 0x3b2022db;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);

                for (int k = 0; k < cols; k++) {
                    // For a row of 20 values cols is 16, so the reads go from column 15 down to 0.
                    int v = m[r][cols - 1 - k];
                    int t0 = c - v ^ (Integer.reverseBytes(seed) ^ d);
                    int t1 = t0 >>> (seed & 0x1f);
                    a = t0 + ((t0 >>> (v & 0x1f)) - (t0 - d));
                    c = (t1 << (a & 0x1f) ^ t1 + t1) - (v ^ d);
                }
            }
        }
        // Upper half (rotateLeft(c, 29) ^ a) ^ d, lower half c unsigned.
        return (long) (Integer.rotateLeft(c, 29) ^ a ^ d) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Scales each double like scaleDoubles, with divisor |d| + 1, returning at most 32 values.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 991961901;
        int d = bits ^ 0x3b20232d;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(xs[i]);

            int t0 = d ^ (Integer.bitCount(v) ^ d) - (Integer.highestOneBit(a) ^ c);
            int t1 = t0 - (seed + t0 + Integer.rotateLeft(t0, t0 & 0x1f)) - (c + a) * 735 ^ a;
            int base = seed;
            d = t1 ^ c - base;

            int sel = a * c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        a ^= ((v | a) ^ a & 0x1fe) + (a ^ c);
                    } else {
                        a = (a ^ base) - (Integer.lowestOneBit(c) ^ d);
                    }
                } else {
                    a += a ^ c;
                }
            } else {
                c -= v + d ^ a >> (a & 0x1f);
            }

            // Factor 1..128 over |d| + 1, with d made a double before Math.abs.
            out[i] = xs[i] * (((Integer.rotateLeft(c, 9) ^ a ^ d) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Counts into 14 slots, adding 1 to 4 once for each position among the first 64 chars.
     */
    public int[] countCharSlotsReverse(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 991961300;
        int b = rev ^ 0x3b2020d4;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] slots = new int[14];

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);

            b += c - seed - (c ^ Integer.reverseBytes(c));
            c = Integer.highestOneBit(seed) ^ a;
            int t0 = b * c;
            int t1 = t0 - ((a | b) ^ b & 0x3de);

            if (t0 >= c) {
                a = t1 << (seed & 0x1f);
                b ^= b ^ b;
            } else {
                a = t1 & 0xff ^ (t1 | c) ^ c - seed;
            }

            // Two passes; the signed test seed * b < a chooses whether a or c changes.
            for (int j = 0; j < 2; j++) {
                if (seed * b < a) {
                    a ^= (b + b) * 371;
                } else {
                    int t2 = a + j;
                    c -= t2 * 163 + t2 * 355;
                }
            }

            // Sign bit cleared before % 14, so the slot index is 0..13.
            slots[((Integer.rotateLeft(c, 25) + b ^ a) & 0x7fffffff) % 14] += (b & 3) + 1;
        }
        return slots;
    }

    /**
     * Passes x through HashMixer11 and then mixes the result with the seed into one int.
     */
    public int mixExternal(int x) {
        // A fresh HashMixer11 is made on every call, and x is not read again, so the result
        // depends on x only through y.
        int y = new HashMixer11().mix(x);
        int a = seed ^ y;
        int b = Integer.reverseBytes(a) ^ 0x3b2020e0;
        int c = 991961312 - (Integer.lowestOneBit(b) ^ b) + (Integer.reverse(seed) ^ a);
        int t0 = y | a;
        int t1 = b + ((a & 0x35b ^ t0) - (t0 ^ a & 0x21f));
        int t2 = t1 - c ^ a >>> (c & 0x1f) ^ a;
        int sh = t2 & 0x1f;
        int t3 = c + t1 - (c >> sh) ^ t1;

        // Four passes with k from 4 down to 1; the signed test t3 * t2 > k chooses one of two
        // updates of c, while t2, t3 and sh stay fixed.
        int k = 4;
        do {
            if (t3 * t2 > k) {
                c ^= t2 >>> (seed & 0x1f) ^ (Integer.lowestOneBit(t2) ^ t2);
            } else {
                c += c >> sh;
            }
        } while (--k > 0);

        // Parsed as t2 ^ (rotateLeft(c, 31) + t3).
        return t2 ^ Integer.rotateLeft(c, 31) + t3;
    }
}
