/*
 * Scrambles strings, byte arrays, int arrays, 2-D int grids, string maps and double arrays into
 * derived values, all keyed by the public, mutable seed field. Each method keeps a few local int
 * state words, seeded from seed (and keyIn where given). It updates them once per input element,
 * up to a cap of 32 array elements, 64 characters or 16 by 16 grid cells. It then folds them with
 * rotate, add and xor into a per-element output or a single result. No method writes any field, so
 * a result depends only on the arguments and the seed value at call time, and reassigning seed
 * changes every later output. mixViaMixer first passes its key through app.hash85.Mixer.
 */
package app.hash75;

import app.hash85.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, byte and string mixing functions keyed by {@link #seed}.
 * Not a substitute for a proper cryptographic hash.
 */
public final class Hasher2 {

    // key mixed into every function
    public int seed = 404956;

    // never read
    public final long INERT_BASE_KEY;

    /**
     * Only INERT_BASE_KEY is assigned here; seed keeps its initializer value until a caller
     * overwrites the public field.
     */
    public Hasher2() {
        INERT_BASE_KEY = 890237619L;
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    public int hashString(String s, final int keyIn) {
        // Three state words: s1 mixes the key with seed, s0 starts from a fixed value, and s2 is
        // s1 with its four bytes reversed and then xored with a constant. As a result, key bits
        // reach both the low and high ends of the state.
        int s1 = keyIn ^ seed;
        int s0 = 890237736;
        int s2 = Integer.reverseBytes(s1) ^ 0x350ff328;

        // Null hashes exactly like the empty string; with no characters the loop is skipped and
        // the result comes from keyIn and seed alone.
        if (s == null) {
            s = "";
        }

        // Only the first 64 characters count, so a 100-character string hashes the same as its
        // 64-character prefix. The loop reads that prefix back to front, from index limit-1 down
        // to 0.
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            s1 += (s1 + seed) * 689 - (s0 + seed);

            s2 += s2 - s2;

            // Multiplication binds tighter than &, so pick is the low two bits of the wrapped
            // product (s2+seed)*201. It stays in 0..3 even when the product is negative.
            int pick = (s2 + seed) * 201 & 3;
            switch (pick) {
                case 0:
                    s1 += (seed + s2) * 361;
                    break;
                case 1:
                    // The distance seed & 0x1f is 0..31; with distance 0 s2 is unchanged.
                    s2 = Integer.rotateRight(s2, seed & 0x1f);
                    break;
                case 2:
                    // Shift binds tighter than xor, so s1 is xored with (s0 >> shift) ^
                    // ((s0+s2)*33); >> is arithmetic, so a negative s0 fills with ones.
                    s1 ^= s0 >> (seed & 0x1f) ^ (s0 + s2) * 33;
                    break;
                default:
                    s2 += s1 + s2 ^ s2 - s1;
                    break;
            }

            // The character enters the state only here. The char is widened to an int in 0..65535,
            // and the update is s0 -= ((c + s0) ^ ((s2+s2)*387)).
            s0 -= c + s0 ^ (s2 + s2) * 387;
        }

        // + binds tighter than ^, so the result is (rotateLeft(s0,30) + s2) ^ s1; every overflow
        // in the method wraps silently.
        return Integer.rotateLeft(s0, 30) + s2 ^ s1;
    }

    public byte[] mixBytes(final byte[] data, final int keyIn) {
        // Same three-word layout as hashString, but s2 uses a full bit reversal of s1 rather than
        // a byte reversal.
        int s1 = keyIn ^ seed;
        int s0 = 890237700;
        int s2 = Integer.reverse(s1) ^ 0x350ff304;

        // The output length is min(data.length, 32); null gives a zero-length array, and data is
        // never indexed when n is 0.
        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so 0x80..0xff enter the arithmetic as -128..-1; for example
            // 0xff contributes -1, not 255.
            byte b = data[i];

            int t = s1 - (s0 - s1);

            // + binds tighter than ^, so the reversal applies to s2 ^ (s0 + b); the left shift of
            // s0 uses t & 0x1f, a distance of 0..31.
            s2 = (Integer.reverse(s2 ^ s0 + b) ^ t) + (s0 << (t & 0x1f));

            // door is the low two bits of t ^ s2, a value in 0..3, so each byte takes exactly one
            // of the numbered cases.
            int door = (t ^ s2) & 3;
            switch (door) {
                case 0:
                    s0 ^= seed + t;
                    break;
                case 1:
                    s2 ^= s2 * s0 - (Integer.lowestOneBit(seed) ^ s0);
                    break;
                case 2:
                    s0 = (s0 + s0) * 739 - (s2 << (seed & 0x1f));
                    break;
                case 3:
                    // Case 3 replaces s0 with t | s2 and then flips bits 6 and 7 wherever they are
                    // set in t.
                    s0 = t | s2;
                    s0 ^= t & 0xc0;
                    break;
                default:
                    s2 ^= Integer.rotateLeft(s2, b & 0x1f) ^ ((s0 | b) ^ s0 & 0x25d);
                    break;
            }

            // s2 ^ s0 differs from s2 exactly when s0 is nonzero, so the multiply branch runs for
            // every nonzero s0.
            if ((s2 ^ s0) != s2) {
                s2 = (Integer.bitCount(seed) ^ t) + s2 * s0;
            } else {
                // Reached only with s0 == 0, so this leaves s0 = -s2.
                s0 += s0 - s2;
            }

            // Both products wrap before being xored: (b+s0)*701 ^ (s0+seed)*885.
            s0 += (b + s0) * 701 ^ (s0 + seed) * 885;
            s1 = t + (s0 - s2 + (s2 >> (seed & 0x1f)));

            // The byte cast keeps only the low 8 bits of the fold. Because state carries forward
            // and later input is never read back, out[i] depends only on data[0..i] and the key.
            out[i] = (byte) (Integer.rotateLeft(s0, 21) ^ s1 ^ s2);
        }

        return out;
    }

    public byte[] scrambleBytes(final byte[] buf, final int keyIn) {
        // Key and seed form x; w starts from a constant and z is the byte-reversed x xored with a
        // constant.
        int x = keyIn ^ seed;
        int w = 890238059;
        int z = Integer.reverseBytes(x) ^ 0x350ff46b;

        // The result has length min(buf.length, 32); a null buf yields an empty array.
        final int size = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] res = new byte[size];

        for (int i = 0; i < size; i++) {
            byte v = buf[i];

            // >>> binds tighter than &, so mode is bits 0-1 of x shifted right by z & 0x1f; modes
            // 2 and 3 both take the default subtraction.
            int mode = x >>> (z & 0x1f) & 3;
            switch (mode) {
                case 0:
                    w = (x + z) * 947;
                    break;
                case 1:
                    z -= z >> (x & 0x1f);
                    break;
                default:
                    x -= w;
                    break;
            }

            // chaos is rebuilt for every byte and supplies three left-shift distances; only the
            // low five bits of each entry matter below.
            final int[] chaos = new int[3];
            int t = (z + w) * 837 - (w ^ x);
            // v is sign-extended to int before Integer.reverseBytes, so byte -128 (0xFFFFFF80)
            // becomes 0x80FFFFFF. The trailing ^ t applies after the subtraction.
            w = (t + v) * 321 - (Integer.reverseBytes(v) ^ t) ^ t;
            chaos[0] = (z + v) * 5;
            chaos[1] = Integer.rotateRight(x, seed & 0x1f);
            chaos[2] = seed + w;

            for (int q = 0; q < 3; q++) {
                // Three passes, each shifting z left by chaos[q] & 0x1f and subtracting z ^ x, so
                // x feeds back into itself three times per byte.
                x += (z << (chaos[q] & 0x1f)) - (z ^ x);
            }

            z += x - v - (x + z) * 369;
            // As in mixBytes, res[i] depends only on buf[0..i], the key and seed.
            res[i] = (byte) (Integer.rotateLeft(w, 10) ^ x ^ z);
        }

        return res;
    }

    public int[] sortInts(final int[] arr, final boolean descending) {
        // sortSeed starts equal to seed, so on the first element sortSeed - seed is 0. sortWarp, a
        // bit count 0..32 xored into a positive constant, is positive, so the first element always
        // takes the else branch.
        int sortSeed = seed;
        int sortMarker = 890237754;
        int sortWarp = Integer.bitCount(sortSeed) ^ 0x350ff33a;

        // At most 32 elements are used; a null array gives an empty result.
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] copy = new int[n];

        for (int i = 0; i < n; i++) {
            // The input values are not sorted themselves. Each one is turned into a mixed value
            // stored in copy, and those mixed values are sorted and returned, so the output length
            // equals n but its contents differ from arr.
            int num = arr[i];

            int t;
            if (sortSeed - seed > sortWarp) {
                sortMarker = (sortSeed ^ sortMarker) + (sortWarp << (seed & 0x1f));
                t = sortWarp - seed + (seed + sortWarp) * 959;
            } else {
                t = sortSeed ^ (Integer.highestOneBit(sortSeed) ^ sortWarp ^ (Integer.lowestOneBit(seed) ^ sortMarker));
            }

            // j runs 3, 2, 1, 0. In wrapping arithmetic t + t equals t only when t is 0, so
            // nonzero t takes the multiply step; t == 0 instead shifts sortWarp left by j bits.
            for (int j = 3; j >= 0; j--) {
                if (t + t != t) {
                    t += t * sortWarp - (sortWarp + num) * 883;
                } else {
                    sortWarp <<= j & 0x1f;
                }
            }

            // mix
            sortSeed = (t & 0x391 ^ (num | t)) + (sortMarker - sortMarker) - (sortWarp << (seed & 0x1f));
            // & binds tighter than ^, and ^ tighter than the outer +, so this is ((sortWarp |
            // sortSeed) ^ (sortSeed & 0x32c)) + (seed + sortMarker)*741.
            sortWarp = ((sortWarp | sortSeed) ^ sortSeed & 0x32c) + (seed + sortMarker) * 741;

            // (rotateLeft(sortMarker, 8) + sortWarp) ^ sortSeed is the value sorted below; it
            // depends on every earlier element through the carried state.
            copy[i] = Integer.rotateLeft(sortMarker, 8) + sortWarp ^ sortSeed;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: best tracks the index of the smallest remaining value, or the
            // largest when descending. The strict comparison keeps the first of equal values, and
            // swapping when best == i leaves the array unchanged. At most 32 elements, so
            // quadratic cost is bounded.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Ascending example on {5, 2, 9}: i=0 finds 2 at index 1 and swaps, giving {2, 5,
                // 9}; i=1 keeps 5; i=2 has nothing left to compare.
                if (descending ? copy[j] > copy[best] : copy[j] < copy[best]) {
                    best = j;
                }
            }
            int tmp = copy[i];
            copy[i] = copy[best];
            copy[best] = tmp;
        }

        return copy;
    }

    public long checksumMatrix(final int[][] grid) {
        // mix starts as seed, s0 as a constant, and s1 as seed's bit count xored with a constant.
        int mix = seed;
        int s0 = 890238351;
        int s1 = Integer.bitCount(mix) ^ 0x350ff58f;

        // At most 16 rows and 16 columns per row are read. Rows may have different lengths, a null
        // row is skipped without changing state, and a null grid folds the initial state directly.
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            final int[] row = grid[r];
            if (row == null) {
                continue;
            }

            final int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // Columns are read right to left: with cols = 3 the order is index 2, 1, 0.
                // grid[r] here is the same array as row.
                int w = grid[r][cols - 1 - c];

                int x = s0 - (mix ^ w);

                // The merge into mix runs only when x equals s1 ^ mix exactly; otherwise s1 is
                // rotated and reduced by a shifted mix.
                if ((s1 ^ mix) == x) {
                    mix = mix ^ w + s1 + ((mix | x) ^ mix & 0x3c5) ^ (Integer.bitCount(x) ^ s1);
                } else {
                    s1 = Integer.rotateRight(s1, seed & 0x1f) - (mix << (x & 0x1f));
                }

                mix = (mix + x) * 69 + (Integer.bitCount(seed) ^ mix) ^ mix;

                // Three passes: each shifts s1 left by x's low bits into x, then updates s1 from
                // its own rotation and square.
                final int passes = 3;
                for (int i = 0; i < passes; i++) {
                    x -= s1 << (x & 0x1f);
                    s1 -= Integer.rotateRight(s1, x & 0x1f) - s1 * s1;
                }

                // s0 and s1 are rebuilt from x and mix at the end of every cell, so each cell's
                // state comes only from x and mix.
                s0 = (x + x) * 575;
                s1 = mix & 0x69 ^ (seed | mix);
            }
        }

        // The folded int is cast and shifted into the high 32 bits, and s0 & 0xffffffffL
        // zero-extends s0 into the low 32 bits. Without the mask, a negative s0 would sign-extend
        // and flip all high bits through the xor.
        return (long) (Integer.rotateLeft(s0, 11) ^ mix ^ s1) << 32 ^ s0 & 0xffffffffL;
    }

    public int prefixMix(final int keyIn) {
        // Single-value mixer: no loop over input, only a fixed chain of wrapping arithmetic on
        // seed ^ keyIn.
        int m0 = seed ^ keyIn;
        Integer.bitCount(m0);

        int sum = 0;
        // sum is overwritten on each pass; the last pass has r = 1, so sum leaves the loop as m0 +
        // 1.
        for (int r = 2; r > 0; r--) {
            sum = m0 + r;
        }

        // Both products wrap in 32 bits, and that wraparound is part of the result.
        int m1 = m0 - (890237654 * seed + 890237654 * sum);
        int m2 = sum - (((0x350ff2d6 | seed) ^ 0x256) - ((sum | seed) ^ sum & 0x1f));
        int m3 = keyIn * m1 + (m2 - seed) ^ m2;
        Integer.rotateRight(m1, m3 & 0x1f);
        // - binds tighter than ^, so the return is m1 ^ (rotateLeft(m1 ^ m3, 29) - m3).
        return m1 ^ Integer.rotateLeft(m1 ^ m3, 29) - m3;
    }

    public Map<String, String> prefixKeysIntoMap(final Map<String, String> mapLike, final String prefixIn) {
        // mix, vKey and vSub carry across all entries, so an entry's new key depends on its
        // position and on every earlier key.
        int mix = seed;
        int vKey = 890238601;
        int vSub = Integer.bitCount(mix) ^ 0x350ff689;

        // LinkedHashMap keeps the output in the order mapLike's entries are iterated.
        final Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is looked at.
        if (mapLike == null) {
            return out;
        }

        // A null prefix becomes "", so keys are just the original key plus the hex suffix.
        final String p = (prefixIn == null) ? "" : prefixIn;

        for (final Map.Entry<String, String> en : mapLike.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            final String k = String.valueOf(en.getKey());
            final int h0 = k.hashCode();

            Integer.reverseBytes(vKey);

            for (int i = 0; i < 2; i++) {
                // Two passes, each folding seed and vKey into vSub; this runs for every entry, so
                // vSub evolves even before the key hash is mixed in.
                vSub = (seed ^ vSub) - vSub * vKey;
            }

            int ms = mix + vSub * vKey;
            int vSubNew = (vSub ^ vSub ^ ms >> (ms & 0x1f)) - ms;
            vKey -= seed * vKey ^ vSubNew;
            // h0, the key's hashCode, enters the state only here; + binds tighter than ^, so vSub
            // = vSubNew ^ (h0 + vKey).
            vSub = vSubNew ^ h0 + vKey;
            mix = ms ^ (vKey + vKey) * 463;

            // The new key is prefix + key + lowercase hex of the fold, 1 to 8 digits with no
            // padding.
            String kk = p + k + Integer.toHexString(Integer.rotateLeft(vKey, 3) - vSub ^ mix);
            // A null value is stored as the text "null". If two entries build the same key text,
            // the later put replaces the earlier value.
            out.put(kk, String.valueOf(en.getValue()));
        }

        return out;
    }

    public Map<Integer, List<Integer>> bucketIntegers(final int[] nums) {
        int mix = seed;
        int baseB = 890238269;
        // Three state words carried across elements, so the bucket of an element depends on all
        // earlier elements too.
        int saltB = Integer.reverse(mix) ^ 0x350ff53d;

        final int cap = (nums == null) ? 0 : Math.min(nums.length, 32);
        // TreeMap iterates bucket numbers in ascending order, whatever order they were first
        // filled in.
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < cap; i++) {
            int v = nums[i];
            // dist is recomputed from mix and saltB for each element, and its low five bits become
            // the shift for this element.
            int dist = (mix ^ saltB) - (Integer.highestOneBit(seed) ^ saltB);
            int shift = dist & 0x1f;

            saltB = (saltB ^ saltB - dist - Integer.rotateLeft(baseB, shift)) - (((dist | dist) ^ dist & 0x2e3) - (baseB >>> shift));
            // The wrapped product saltB * v selects the update, so the input value steers the
            // branch; v == 0 always gives case 0.
            switch (saltB * v & 3) {
                case 0:
                    baseB -= Integer.rotateRight(baseB, shift) + ((baseB | baseB) ^ baseB & 0x13d);
                    break;
                case 1:
                    baseB ^= baseB >> (seed & 0x1f) ^ (Integer.reverse(saltB) ^ saltB);
                    break;
                case 2:
                    saltB += dist * baseB ^ saltB + baseB;
                    break;
                default:
                    dist ^= (saltB + baseB) * 95;
                    break;
            }

            int twist = Integer.rotateRight(saltB, v & 0x1f);
            int doubled = saltB + saltB;

            mix = seed + baseB - (dist ^ (twist ^ doubled) ^ Integer.reverseBytes(saltB));

            // baseB * baseB wraps, so the square can be negative and fall below even a small
            // positive v.
            if (baseB * baseB >= v) {
                baseB = baseB + (baseB + v) * 503 - (mix + mix) * 623;
            } else {
                baseB += doubled - (Integer.lowestOneBit(v) ^ saltB);
            }

            // Clearing the sign bit before % 16 keeps the bucket in 0..15; without it a negative
            // fold would give a negative remainder.
            int bucket = ((Integer.rotateLeft(baseB, 15) - saltB ^ mix) & 0x7fffffff) % 16;

            List<Integer> bag = buckets.get(bucket);
            if (bag == null) {
                bag = new ArrayList<>();
                buckets.put(bucket, bag);
            }

            // Each bucket list stores v ^ saltB, not v, in input order; a value can be recovered
            // only with the saltB of that step.
            bag.add(v ^ saltB);
        }

        return buckets;
    }

    public String encodeHexChars(final String input) {
        // Produces one output character per input character, up to 64; the state starts from seed
        // and two constants.
        int mix = seed;
        int baseE = 890238332;
        int saltE = Integer.bitCount(mix) ^ 0x350ff57c;

        final String str = (input == null) ? "" : input;

        // The output length is min(input.length(), 64), and a null input gives "".
        final int lim = Math.min(str.length(), 64);
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            str.charAt(i);

            int t = saltE ^ (saltE + baseE) * 563 - Integer.rotateRight(baseE, seed & 0x1f);
            // roll is the low two bits of t rotated by its own low five bits; values 2 and 3 both
            // run the default.
            int roll = Integer.rotateRight(t, t & 0x1f) & 3;
            switch (roll) {
                case 0:
                    baseE -= mix * baseE;
                    break;
                case 1:
                    baseE = t + mix;
                    break;
                default:
                    // mix += t - mix leaves mix equal to t under wrapping arithmetic.
                    mix += t - mix;
                    break;
            }
            final int drift = Integer.rotateLeft(mix, seed & 0x1f);
            // * binds tighter than ^, so folded = t + (drift ^ (mix * seed)).
            int folded = t + (drift ^ mix * seed);
            mix -= Integer.highestOneBit(seed) ^ folded;
            // saltE is rebuilt from folded, baseE and mix, and it feeds the next character's t.
            saltE = folded - (baseE + mix) * 761;

            // printable char in [32, 95]
            sb.append((char) (((Integer.rotateLeft(baseE, 17) ^ mix ^ saltE) & 0x3f) + 32));
        }

        return sb.toString();
    }

    public byte[] digestBytes(final byte[] data, final int keyIn) {
        // Keyed by keyIn ^ seed; k starts from a constant and p is the byte-reversed s xored with
        // a constant.
        int s = keyIn ^ seed;
        int k = 890238319;
        int p = Integer.reverseBytes(s) ^ 0x350ff56f;

        // The output has length min(data.length, 32); null yields an empty array.
        final int total = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[total];

        for (int idx = 0; idx < total; idx++) {
            byte ib = data[idx];

            // s >>> (p & 0x1f) is an unsigned shift, so a negative s contributes a positive
            // shifted value.
            int t = s - ((s >>> (p & 0x1f)) - s * k) + (p - k);
            // ib is a signed byte, so (p + ib)*477 uses -128..127 for the byte.
            k ^= k + seed + (p + ib) * 477;
            s = t + (((k | seed) ^ k & 0x2f0) + (t + k) * 513);

            // The comparison sees the wrapped product (k+k)*917, so its outcome cannot be read
            // from k's sign alone.
            if ((k + k) * 917 >= 6) {
                k -= ib ^ k ^ seed + s;
                p += k * s;
            } else {
                p -= (ib | s) ^ s & 0x33e ^ p - seed;
            }

            final int pass = 4;
            // Four passes, each rebuilding p from u = p - seed*s, with s fixed during the loop.
            for (int i = 0; i < pass; i++) {
                int u = p - seed * s;
                p = u + ((u ^ s) + (s + s));
            }

            // - binds tighter than ^: (rotateLeft(k,31) - p) ^ s, and the cast keeps the low 8
            // bits; out[idx] depends only on data[0..idx].
            out[idx] = (byte) (Integer.rotateLeft(k, 31) - p ^ s);
        }

        return out;
    }

    public int[] insertionSortInts(final int[] arr, final boolean descending) {
        // Builds a mixed int per input element into m and then insertion-sorts m; the result holds
        // mixed values, not the inputs.
        int mix = seed;
        int iKey = 890237918;
        int iVal = Integer.reverse(mix) ^ 0x350ff3de;

        // At most 32 elements; null gives an empty array.
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] m = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];

            // - binds tighter than &, so the case is (iVal - iKey) & 3, in 0..3.
            switch (iVal - iKey & 3) {
                case 0:
                    // iVal ^ iVal is 0, so case 0 adds v to iVal.
                    iVal = iVal + v - (iVal ^ iVal);
                    break;
                case 1:
                    mix += (seed + iVal) * 255;
                    break;
                case 2:
                    iKey -= Integer.reverse(iKey) ^ iKey;
                    break;
                default:
                    mix ^= (Integer.reverse(iVal) ^ iVal) - (iVal ^ v);
                    break;
            }

            // x ^ x is 0, so t is iKey ^ (iKey >> (seed & 0x1f)).
            int zero = mix ^ mix;
            int t = iKey ^ (zero ^ iKey >> (seed & 0x1f));
            int d = mix - (iVal ^ seed);
            iKey = t * d + ((t | t) ^ t & 0x2a7);
            int e = Integer.rotateLeft(d, iKey & 0x1f) + (Integer.highestOneBit(iVal) ^ iKey);
            // - binds tighter than ^, so mix = e ^ ((reverse(iKey) ^ iVal) - v*e).
            mix = e ^ (Integer.reverse(iKey) ^ iVal) - v * e;

            // The stored value is (rotateLeft(iKey, 8) + iVal) ^ mix.
            m[idx] = Integer.rotateLeft(iKey, 8) + iVal ^ mix;
        }

        // insertion sort
        for (int iter = 1; iter < n; iter++) {
            // Insertion sort: key is lifted out, larger earlier values shift one slot right, and
            // key drops into the gap. For example, {3, 1, 2} ascending becomes {1, 3, 2} after
            // iter 1 and {1, 2, 3} after iter 2.
            int key = m[iter];
            int jdx = iter - 1;
            // With descending, smaller values shift right instead. Both comparisons are strict, so
            // equal values stop the scan and keep their relative order.
            while (jdx >= 0 && (descending ? m[jdx] < key : m[jdx] > key)) {
                m[jdx + 1] = m[jdx];
                jdx--;
            }
            m[jdx + 1] = key;
        }

        return m;
    }

    public int hashStringSeeded(final String str, final int keyIn) {
        // Reads characters front to back, unlike hashString and hashStringReversed.
        int s1 = keyIn ^ seed;
        int j = 890237878;
        int s2 = Integer.reverseBytes(s1) ^ 0x350ff3b6;

        final String s = (str == null) ? "" : str;
        // Characters past index 63 are ignored; null hashes like "".
        final int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t;
            // 0b11011 is 27; the test uses the wrapped sum seed + s2.
            if (seed + s2 > 0b11011) {
                t = Integer.rotateLeft(j, s2 & 0x1f) ^ (s2 + s1) * 799;
                // << binds tighter than ^, and * tighter than <<, so this adds (s1 << (c & 0x1f))
                // ^ (t * c) to s1.
                s1 += s1 << (c & 0x1f) ^ t * c;
            } else {
                t = s1 + c;
            }

            // s2 doubles and adds t, so the character reaches s2 through t on every step.
            s2 += s2 + t;
            // The comparison uses the wrapped product (seed + s1)*207 against t.
            if ((seed + s1) * 207 <= t) {
                t -= (s1 + s1) * 857 ^ s1 + c;
            } else {
                s1 -= s1 << (s1 & 0x1f) ^ (t + s1) * 403;
            }

            // The unsigned shift distance comes from t's low five bits.
            s1 ^= s2 >>> (t & 0x1f);
            j = t ^ (s2 >>> (c & 0x1f)) + ((c | t) ^ t & 0x39);
        }

        // (rotateLeft(j,10) - s2) ^ s1.
        return Integer.rotateLeft(j, 10) - s2 ^ s1;
    }

    public int hashStringRounds(final String str, final int keyIn) {
        // w is keyed by keyIn ^ seed; q and r start from constants tied to w.
        int w = keyIn ^ seed;
        int q = 890237827;
        int r = Integer.reverseBytes(w) ^ 0x350ff383;

        final String s = (str == null) ? "" : str;
        // At most 64 characters, with null treated as "".
        final int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);

            // Four rounds with round = 4, 3, 2, 1, each adjusting r by a rotation of q or w.
            for (int round = 4; round > 0; round--) {
                if (w + round == w) {
                    r += Integer.rotateLeft(q, q & 0x1f);
                } else {
                    r -= Integer.rotateLeft(w, seed & 0x1f);
                }
            }

            Integer.highestOneBit(r);
            int low = Integer.lowestOneBit(seed) ^ w;
            // - binds tighter than ^, so t = low ^ (r - seed).
            int t = low ^ r - seed;
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                // Three passes; since ^ binds looser than -, this is r ^= (r - r) ^ (w * t).
                r ^= r - r ^ w * t;
            }

            // q is rebuilt from t and seed only, dropping its previous value.
            q = t ^ ((t | t) ^ t & 0x1dd) + (seed ^ t);
            w ^= Integer.rotateRight(r, q & 0x1f) - (w ^ w);
        }

        // The three words are folded with xor after rotating q left by 20.
        return Integer.rotateLeft(q, 20) ^ w ^ r;
    }

    public long checksumLongN(final int[][] grid) {
        // mix, anti and salt carry across every cell, visited row by row and left to right.
        int mix = seed;
        int anti = 890238270;
        int salt = Integer.reverse(mix) ^ 0x350ff53e;

        // At most 16 rows and 16 columns each; null rows are skipped, and a null grid folds the
        // starting state.
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            final int[] row = grid[r];
            if (row == null) {
                continue;
            }

            final int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];

                int A = mix - (mix + anti) * 245;

                final int K = 2;
                // Two passes, each mixing the current cell into anti through salt * cell.
                for (int k = 0; k < K; k++) {
                    int tweak = anti + (salt + anti + salt * cell);
                    anti = tweak & 0x12a ^ (tweak | salt);
                }

                // B subtracts from A a value built from anti and A, giving the new salt and mix
                // source.
                int B = A - ((Integer.highestOneBit(anti) ^ anti) - ((A | anti) ^ A & 0x37f));
                salt = Integer.highestOneBit(anti) ^ B;

                // The rotation branch runs only when the wrapped (seed + salt)*841 equals the cell
                // exactly.
                if ((seed + salt) * 841 == cell) {
                    salt = Integer.rotateRight(B, anti & 0x1f) ^ B;
                } else {
                    anti += Integer.rotateRight(B, salt & 0x1f);
                }

                // B + (anti - B) wraps back to anti, so mix ends each cell equal to anti.
                mix = B + (anti - B);
            }
        }

        // High word: (rotateLeft(anti,6) - salt) ^ mix. Low word: anti zero-extended by the mask.
        return (long) (Integer.rotateLeft(anti, 6) - salt ^ mix) << 32 ^ anti & 0xffffffffL;
    }

    public long[] prefixXorLongs(final int[] arr) {
        // Produces running 64-bit values, one per input element, so out[i] summarises elements
        // 0..i.
        int mix = seed;
        int acc = 890238052;
        int seal = Integer.reverse(mix) ^ 0x350ff464;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        // run is a running xor: out[0] is the first value itself, and out[i] ^ out[i-1] gives back
        // element i's own value.
        long run = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            seal += seed * acc;
            for (int s = 0; s < 2; s++) {
                // Two passes rebuilding acc from mix and the previous acc times seed.
                acc = (Integer.highestOneBit(mix) ^ mix) - acc * seed;
            }
            Integer.highestOneBit(seal);
            acc -= seal * seal;
            // x enters the state only through Integer.bitCount. For example, inputs 1 and 2 (one
            // set bit each) at the same position leave the same state.
            mix = (acc << (seal & 0x1f)) - (Integer.bitCount(x) ^ acc);

            // Each step's 64-bit value puts the fold in the high word and acc, zero-extended, in
            // the low word before xoring into run.
            run ^= (long) (Integer.rotateLeft(acc, 29) - seal ^ mix) << 32 ^ acc & 0xffffffffL;

            out[i] = run;
        }

        return out;
    }

    public Map<String, Integer> countTokens(final String[] tokens) {
        // The state is carried across tokens, so a token's key suffix depends on its position and
        // all earlier tokens.
        int mix = seed;
        int salt = Integer.reverseBytes(mix) ^ 0x350ff3fa;

        // At most 32 tokens; null array gives an empty map, and LinkedHashMap keeps keys in
        // first-seen order.
        final int cap = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        final Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < cap; i++) {
            final String t = tokens[i];
            // A null token hashes as 0 and later contributes an empty text before the suffix.
            final int tHash = (t == null) ? 0 : t.hashCode();

            final int spins = 3;
            // Three additions, so mix grows by 3 * salt with wraparound.
            for (int s = 0; s < spins; s++) {
                mix += salt;
            }

            // - binds tighter than ^, so tilt = salt ^ (890237946 - tHash).
            int tilt = salt ^ 890237946 - tHash;
            int twisted = tilt ^ (mix + seed) * 791 - (Integer.highestOneBit(seed) ^ tilt);
            salt = twisted - (seed * 890237946 - (twisted ^ twisted));

            // key = trimmed token + one hex digit
            String k = (t == null ? "" : t.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(890237946, 7) + salt ^ mix) & 0x1f);

            // The suffix is the hex of a value masked to 0..31, so it has one or two digits (26
            // gives "1a"). A count rises above 1 only when the same trimmed text meets the same
            // suffix.
            Integer cur = freq.get(k);
            // First sight stores 1, and each later hit replaces the count with one more.
            freq.put(k, (cur == null) ? 1 : (cur + 1));
        }

        return freq;
    }

    public byte[] cipherBytes(final byte[] in, final int keyIn) {
        // nonce is keyIn ^ seed; cursor starts from a constant and nonce2 from the byte-reversed
        // nonce.
        int nonce = keyIn ^ seed;
        int cursor = 890238510;
        int nonce2 = Integer.reverseBytes(nonce) ^ 0x350ff62e;

        // The output length is min(in.length, 32), and null gives an empty array.
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // nonce2 ^ nonce2 is 0, so this reduces to in[i] - cursor under wrapping arithmetic;
            // in[i] is signed, -128..127.
            int acc = nonce - (nonce2 ^ nonce2 ^ cursor + nonce) + in[i];

            final int rounds = 2;
            for (int r = 0; r < rounds; r++) {
                // >> is arithmetic, so a negative nonce2 shifts in ones; the distance is acc's low
                // five bits.
                acc ^= nonce2 >> (acc & 0x1f);
                // cursor absorbs seed and acc twice per byte, once in each round.
                cursor += (Integer.reverse(seed) ^ cursor) + seed * acc;
            }

            int t = acc ^ (cursor + acc) * 733;
            nonce2 ^= (cursor + cursor) * 133 - (seed + t) * 529;
            nonce = t - Integer.rotateRight(cursor, t & 0x1f);

            // out[i] keeps the low 8 bits of (rotateLeft(cursor,13) + nonce2) ^ nonce and depends
            // only on in[0..i].
            out[i] = (byte) (Integer.rotateLeft(cursor, 13) + nonce2 ^ nonce);
        }

        return out;
    }

    public Map<String, Integer> countTokensAlt(final String[] xs) {
        // Same counting scheme as countTokens but with a separate state of mix, h and g.
        int mix = seed;
        int h = 890238604;
        int g = Integer.bitCount(mix) ^ 0x350ff68c;

        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = xs[i];
            int th = (t == null) ? 0 : t.hashCode();

            // (g + mix)*131 & 3 selects one of four state updates per token.
            switch ((g + mix) * 131 & 3) {
                case 0:
                    g = (mix + mix) * 339;
                    break;
                case 1:
                    // h ^ h is 0, so case 1 sets h to mix rotated left by its own low five bits.
                    h = h ^ h ^ Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                case 2:
                    h = Integer.rotateLeft(mix, g & 0x1f);
                    break;
                default:
                    mix ^= (h | g) ^ h & 0x3cb;
                    break;
            }

            int q;
            // & binds tighter than ^, so the test is ((h | th) ^ (h & 0x15f)) != 5; th steers the
            // branch.
            if (((h | th) ^ h & 0x15f) != 5) {
                g += seed * g;
                q = h ^ Integer.highestOneBit(h);
            } else {
                q = Integer.reverseBytes(th) ^ mix;
            }

            int u = q - (q << (seed & 0x1f));
            // h = (u ^ (g * seed)) - (g + u)*99, since ^ binds looser than -.
            h = u ^ g * seed - (g + u) * 99;
            g = g + (h ^ g) + (seed + mix) * 945;

            String k = (t == null ? "" : t.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(h, 2) - g ^ mix) & 0x1f);

            // Counts increment per exact key text, trimmed token plus a hex suffix of one or two
            // digits.
            Integer c = m.get(k);
            m.put(k, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    public Map<Integer, List<Integer>> bucketByModulo(final int[] arr) {
        int mix = seed;
        // b starts as a constant xored with seed's bit count; mix starts as seed.
        int b = 0x350ff580 ^ Integer.bitCount(mix);

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap orders buckets by first use, which follows the reversed walk.
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        // walks the input from the last element to the first
        for (int i = n - 1; i >= 0; i--) {
            int x = arr[i];

            // b shifted by mix's low five bits gives the base for vortex.
            int shifted = b << (mix & 0x1f);
            int vortex = shifted - (Integer.highestOneBit(shifted) ^ b);
            mix = b * vortex - ((b | x) ^ b & 0x1fd);

            int t;
            // The comparison uses the wrapped sum b + seed, so large values can compare either
            // way.
            if (b + seed > x) {
                b ^= mix << (b & 0x1f);
                t = b * x;
            } else {
                t = mix - vortex - (b ^ x);
            }

            // b absorbs t every step, making later buckets depend on earlier elements.
            b ^= t;

            // The sign bit is cleared before % 15, so the bucket is in 0..14.
            int bucket = ((Integer.rotateLeft(vortex - ((seed + mix) * 301 + ((mix | b) ^ mix & 0x2ea)), 5) ^ mix ^ b)
                    & 0x7fffffff) % 15;

            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }

            // Stores x ^ b; each list holds its values in last-to-first input order.
            lst.add(x ^ b);
        }

        return buckets;
    }

    public int[] insertionSortRounds(final int[] in, final boolean descending) {
        // Builds a mixed int per element into out, then insertion-sorts out.
        int mix = seed;
        int A = 890238482;
        int B = Integer.bitCount(mix) ^ 0x350ff612;

        // At most 32 elements; null gives an empty array.
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // parts is rebuilt for each element from B, seed, mix and A, and each entry is folded
            // into A below.
            int[] parts = new int[4];
            int t = (mix | B) ^ B & 0xf9;
            mix = t << (t & 0x1f);
            parts[0] = (B + B) * 907;
            parts[1] = Integer.rotateRight(B, B & 0x1f);
            parts[2] = Integer.highestOneBit(seed) ^ mix;
            parts[3] = mix + A;
            // Four passes; ^ binds looser than +, so each does A ^= (parts[p] + A) ^ ((mix +
            // B)*449).
            for (int p = 0; p < 4; p++) {
                A ^= parts[p] + A ^ (mix + B) * 449;
            }

            int u = B - ((B >>> (mix & 0x1f)) + (Integer.highestOneBit(A) ^ A));
            // This loop runs once, with r = 0.
            for (int r = 0; r < 1; r++) {
                int shift = u & 0x1f;
                mix -= (mix << shift) - Integer.rotateRight(mix, A & 0x1f);
                A -= (u >>> shift) - (u ^ r);
            }

            // The input enters here through v * A.
            B = u - (Integer.rotateRight(A, seed & 0x1f) - v * A);
            out[i] = Integer.rotateLeft(A, 17) - B ^ mix;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Standard insertion sort as in insertionSortInts; strict comparisons keep equal
            // values in order.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    public int[] selectionSortInts(final int[] in, final boolean descending) {
        // Builds a mixed int per element and then selection-sorts the array of those values.
        int mix = seed;
        int A = 890238521;
        int B = Integer.bitCount(mix) ^ 0x350ff639;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = B + (seed ^ A);
            mix -= (mix | A) ^ mix & 0x36e;

            // k is in 0..3, taken from A rotated by its own low five bits.
            int k = Integer.rotateRight(A, A & 0x1f) & 3;
            switch (k) {
                case 0:
                    A = mix * v;
                    break;
                case 1:
                    mix = (mix + seed) * 963;
                    break;
                case 2:
                    // Case 2 replaces t with mix + mix; this t then feeds B below.
                    t = mix + mix;
                    break;
                case 3:
                    A = Integer.bitCount(mix) ^ mix;
                    break;
                default:
                    t ^= mix - t;
                    break;
            }

            final int pass = 3;
            for (int j = 0; j < pass; j++) {
                // Compares A - seed with the pass index 0, 1 or 2, so the first branch needs an
                // exact match.
                if (A - seed == j) {
                    A += (mix | v) ^ mix & 0x2c9 ^ Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    mix -= (A >> (seed & 0x1f)) - (Integer.highestOneBit(seed) ^ A);
                }
            }

            B = t + (Integer.highestOneBit(mix) ^ mix ^ mix >>> (mix & 0x1f));
            // (rotateLeft(A,23) - B) ^ mix is the value sorted below.
            out[i] = Integer.rotateLeft(A, 23) - B ^ mix;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort as in sortInts: best is the extreme remaining index, and strict
            // comparison keeps the first of equal values.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    public int mixIntRounds(final int x) {
        // A single-int mixer built on seed ^ x.
        int prime = seed ^ x;
        int staggered = Integer.reverseBytes(prime) ^ 0x350ff598;
        int extra = 0x350ff598 ^ (prime >>> (staggered & 0x1f) ^ Integer.rotateRight(staggered, x & 0x1f));

        // >>> binds tighter than !=, so the test compares the unsigned-shifted staggered with 15.
        if (staggered >>> (prime & 0x1f) != 15) {
            prime *= staggered;
            staggered = Integer.rotateRight(extra, prime & 0x1f) ^ (Integer.highestOneBit(prime) ^ extra);
        } else {
            extra -= seed * extra + (staggered + prime);
        }

        // base = prime - (prime + x)*359 with wrapping.
        int base = prime - (prime + x) * 359;
        int scaled = x * staggered;
        int acc = extra + (((base | base) ^ base & 0x303) + scaled);

        // base ^ base is 0, so 0 <= 22 holds on every pass and acc leaves the loop equal to
        // scaled.
        for (int r = 4; r > 0; r--) {
            if ((base ^ base) <= 22) {
                acc = scaled;
            } else {
                acc += (acc + acc) * 539;
            }
        }

        int folded = acc + (Integer.highestOneBit(base) ^ acc);
        // The folded sum is rotated left by 20 and then xored with base and staggered.
        return Integer.rotateLeft(folded + (staggered + folded), 20) ^ base ^ staggered;
    }

    public long checksumLong(final int[][] grid) {
        // mix starts as seed and s as seed's bit count xored with a constant.
        int mix = seed;
        int s = Integer.bitCount(mix) ^ 0x350ff356;

        // At most 16 rows and 16 columns per row; null rows are skipped.
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            final int[] row = grid[r];
            if (row == null) {
                continue;
            }

            final int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];

                final int rounds = 2;
                // Two rounds; doubled is always even since it is s + s.
                for (int i = 0; i < rounds; i++) {
                    int doubled = s + s;
                    if (doubled == 890237782) {
                        mix += (890237782 >>> (s & 0x1f)) - doubled;
                    } else {
                        mix -= Integer.rotateLeft(890237782, 22) - -887983604;
                    }
                }

                // * binds tighter than ^, so t = (s*s) ^ (bitCount(constant) ^ mix).
                int t = s * s ^ (Integer.bitCount(890237782) ^ mix);
                s = t + (t * 890237782 ^ t - mix);
            }
        }

        // The high word folds s and mix; the low word is the constant zero-extended by the mask.
        return (long) (Integer.rotateLeft(890237782, 13) + s ^ mix) << 32 ^ 890237782 & 0xffffffffL;
    }

    public byte[] obfuscateBytes(final byte[] data, final int keyIn) {
        // s is keyIn ^ seed; hook starts from a constant and z from the byte-reversed s.
        int s = keyIn ^ seed;
        int hook = 890238552;
        int z = Integer.reverseBytes(s) ^ 0x350ff658;

        // The output has length min(data.length, 32); null gives an empty array.
        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // hook << (hook & 0x1f) shifts by hook's own low bits; (s ^ b) brings in the signed
            // byte.
            int dist = (hook ^ (Integer.bitCount(s) ^ hook ^ hook << (hook & 0x1f))) + (s ^ b);
            int t = z + (z + seed + z * b);

            // t * t wraps, so the comparison can hold for large t too.
            if (t * t <= 17) {
                s += (t + b) * 687 - seed * s;
                t ^= Integer.reverseBytes(b) ^ s ^ (Integer.highestOneBit(t) ^ t);
            } else {
                dist ^= s - b + dist * s;
            }

            hook = dist - Integer.rotateLeft(dist, dist & 0x1f);
            z = t - (t + t) * 717;

            int shift = s & 0x1f;
            // pick is in 0..3 and selects one update; the shift is s's low five bits.
            final int pick = Integer.rotateRight(hook, shift) & 3;
            switch (pick) {
                case 0:
                    s += b ^ s;
                    break;
                case 1:
                    z -= (hook + hook) * 315;
                    break;
                case 2:
                    s -= seed ^ hook;
                    break;
                case 3:
                    // z ^ z is 0, so case 3 subtracts z >>> shift from s.
                    s -= (z >>> shift) - (z ^ z);
                    break;
                default:
                    hook -= (Integer.reverse(s) ^ z) + (z >> (z & 0x1f));
                    break;
            }

            // out[i] keeps the low 8 bits of rotateLeft(hook,8) ^ s ^ z.
            out[i] = (byte) (Integer.rotateLeft(hook, 8) ^ s ^ z);
        }

        return out;
    }

    public int[] transformInts(final int[] in) {
        // Maps each input int to a mixed int through carried state, without sorting.
        int mix = seed;
        int p = 890237766;
        int q = Integer.reverseBytes(mix) ^ 0x350ff346;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int t = in[i];

            // p advances by mix + seed before each element.
            p += mix + seed;
            int u = mix - ((q | mix) ^ q & 0x1bb ^ (q + p) * 945);
            int w = u * seed ^ p - u;

            final int rounds = 4;
            for (int j = 0; j < rounds; j++) {
                // seed + p differs from p whenever seed is nonzero, so the second branch needs
                // seed == 0.
                if (seed + p != p) {
                    w ^= ((w | p) ^ w & 0x257) - (q + w);
                } else {
                    w = ((p | j) ^ p & 0x74) + w * p;
                }
            }

            // The input t enters through q * t, and the new q carries it to later elements.
            q += q * t + (Integer.highestOneBit(q) ^ w);

            // p - p is 0, so this branch runs whenever q is nonzero.
            if (p - p != q) {
                p = (q + w) * 13 + (seed + q);
                mix = w ^ p - p - (t + q);
            } else {
                mix = w - ((t | q) ^ q & 0x42);
            }

            // (rotateLeft(p,30) - q) ^ mix; out[i] depends on in[0..i].
            out[i] = Integer.rotateLeft(p, 30) - q ^ mix;
        }

        return out;
    }

    public Map<String, Integer> countStrings(final String[] arr) {
        // Counts strings under keys made from the trimmed string plus a hex suffix from carried
        // state.
        int mix = seed;
        int acc = 890237695;
        int salt = Integer.reverseBytes(mix) ^ 0x350ff2ff;

        // At most 32 entries; LinkedHashMap keeps keys in first-seen order.
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            final String s = arr[i];
            // A null string hashes as 0 and keys as the bare suffix.
            final int sh = (s == null) ? 0 : s.hashCode();

            // & binds tighter than ^: ((acc | mix) ^ (acc & 0x174)) >= acc.
            if (((acc | mix) ^ acc & 0x174) >= acc) {
                salt ^= Integer.rotateRight(acc, sh & 0x1f);
            } else {
                acc = acc + salt ^ (Integer.reverseBytes(mix) ^ salt);
            }

            // ^ binds looser than +, so u = mix ^ ((mix + acc)*263 + (salt + sh)).
            int u = mix ^ (mix + acc) * 263 + (salt + sh);
            int v = acc - (salt ^ sh) - ((Integer.lowestOneBit(seed) ^ salt) + (u + sh));
            int w = u + ((Integer.highestOneBit(u) ^ u) - ((salt | v) ^ salt & 0x1db));
            acc = v - (w - v);

            // (acc * sh) & 3 picks how mix is rebuilt from w; sh == 0 always gives case 0.
            switch (acc * sh & 3) {
                case 0:
                    mix = w ^ salt * w;
                    break;
                case 1:
                    mix = w - (sh + acc);
                    break;
                case 2:
                    mix = w ^ (Integer.bitCount(w) ^ salt);
                    break;
                default:
                    mix = w ^ (Integer.bitCount(w) ^ w);
                    break;
            }

            final String keyStr = (s == null ? "" : s.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 21) - salt ^ mix) & 0x1f);

            // Increment per exact key text, starting at 1.
            final Integer cur = out.get(keyStr);
            out.put(keyStr, (cur == null) ? 1 : (cur + 1));
        }

        return out;
    }

    public long checksumSeeded(final int[][] grid) {
        // weft, tensX and mix carry across cells; the grid is read row by row with columns right
        // to left.
        int mix = seed;
        int weft = 890237644;
        int tensX = Integer.reverse(mix) ^ 0x350ff2cc;

        // At most 16 rows and 16 columns per row, and null rows are skipped.
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            final int[] row = grid[r];
            if (row == null) {
                continue;
            }

            final int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int x = grid[r][cols - 1 - c];

                // The difference of two xors is shifted right arithmetically by weft's low bits,
                // then seed + weft is subtracted.
                int y = ((mix ^ tensX) - (mix ^ weft) >> (weft & 0x1f)) - (seed + weft);

                final int rounds = 4;
                for (int k = 0; k < rounds; k++) {
                    // Integer.highestOneBit(k) for k = 0..3 is 0, 1, 2, 2, so the test mostly
                    // depends on tensX.
                    if ((Integer.highestOneBit(k) ^ tensX) <= 29) {
                        tensX ^= y ^ weft ^ (y + tensX) * 997;
                    } else {
                        weft = tensX - weft - Integer.rotateLeft(weft, tensX & 0x1f);
                    }
                }

                // The cell enters through tensX * x.
                mix = Integer.lowestOneBit(weft) ^ weft ^ tensX * x;
                weft = weft - Integer.rotateLeft(mix, seed & 0x1f) - (tensX - x);
            }
        }

        // The high word folds weft, tensX and mix; weft fills the low word, zero-extended.
        return (long) (Integer.rotateLeft(weft, 26) + tensX ^ mix) << 32 ^ weft & 0xffffffffL;
    }

    public String[] splitWords(final String s) {
        // Splits the first 64 characters into pieces at positions chosen by the state, not at
        // spaces or any character class.
        int mix = seed;
        int x = 890238409;
        int y = Integer.reverse(mix) ^ 0x350ff5c9;

        final String str = (s == null) ? "" : s;
        // Characters past index 63 are dropped; null is treated as "".
        final int n = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt(idx);

            final int rounds = 4;
            for (int k = 0; k < rounds; k++) {
                // Four passes; ^ binds looser than +, so each is mix = (mix + (mix + x)) ^ ((seed
                // + y)*171).
                mix = mix + (mix + x) ^ (seed + y) * 171;
            }

            int t = x ^ (Integer.bitCount(mix) ^ mix);
            y += Integer.reverse(mix) ^ t;
            x = t + ((y | mix) ^ y & 0x29a);

            // The character only steers which branch runs, through the rotation distance c & 0x1f.
            if (Integer.rotateLeft(mix, c & 0x1f) <= y) {
                int u = y + ((mix | seed) ^ mix & 0x209);
                y = u ^ seed * u;
            } else {
                x ^= mix * mix - (x >> (mix & 0x1f));
            }

            // break condition
            cur.append(c);
            // The current character was appended first, so a split falls after it and every piece
            // is nonempty; bits 1 and 2 of the fold both zero end the piece.
            if (((Integer.rotateLeft(x, 26) ^ mix ^ y) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // A trailing unfinished piece is kept, so the pieces joined in order reproduce the first n
        // characters; empty input gives zero pieces.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        // Returns a new String array sized to the number of pieces.
        return out.toArray(new String[out.size()]);
    }

    public Map<String, String> prefixMapWithIndex(final Map<String, String> in, final String prefixIn) {
        // Rewrites each key as prefix + key + hex suffix, with values copied as text.
        int mix = seed;
        int L = 890238183;
        int R = Integer.bitCount(mix) ^ 0x350ff4e7;

        final String pre = (prefixIn == null) ? "" : prefixIn;
        final Map<String, String> out = new LinkedHashMap<>();

        // A null map returns an empty map, after the prefix has been normalised.
        if (in == null) {
            return out;
        }

        for (final Map.Entry<String, String> e : in.entrySet()) {
            final String k = String.valueOf(e.getKey());
            // A null value becomes the text "null"; a null key likewise becomes "null" above.
            final String v = String.valueOf(e.getValue());

            final int kh = k.hashCode();

            // + binds tighter than &, so the case is (L + R) & 3.
            switch (L + R & 3) {
                case 0:
                    L -= (R + mix) * 293;
                    break;
                case 1:
                    R ^= Integer.bitCount(seed) ^ mix ^ R + seed;
                    break;
                case 2:
                    R -= mix - kh;
                    break;
                default:
                    // Case 3 replaces R with mix * kh and then xors in L - seed.
                    R = mix * kh;
                    R ^= L - seed;
                    break;
            }

            // mix
            L ^= L ^ L;
            int t = mix + (L << (R & 0x1f));
            // The key hash enters mix here through (kh + t)*865, carrying it to later entries.
            mix = t + (kh + t) * 865;

            // If two entries produce the same key text, the later put overwrites the earlier
            // value.
            final String kk = pre + k + Integer.toHexString(Integer.rotateLeft(L, 18) ^ mix ^ R);
            out.put(kk, v);
        }

        return out;
    }

    public Map<Integer, List<Integer>> bucketReversed(final int[] arr) {
        // Buckets elements visited from last to first; state carries between them.
        int mix = seed;
        int s = 890237785;
        int x = Integer.bitCount(mix) ^ 0x350ff359;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Index n-1-i walks the capped array backward.
            int v = arr[n - 1 - i];

            int t = mix ^ Integer.rotateRight(x, x & 0x1f) - (mix - s);
            x += s >> (s & 0x1f);
            mix = t ^ s * x;
            int u = s ^ (x - v ^ (x + v) * 791);
            Integer.rotateRight(mix, seed & 0x1f);

            for (int k = 0; k < 4; k++) {
                // Four passes, each multiplying mix by seed and adding u >>> (seed & 0x1f).
                mix = mix * seed + (u >>> (seed & 0x1f));
            }

            // mix
            final int masked = v ^ x;
            // s is rebuilt from u, x and masked for the next element.
            s = u - (((x | u) ^ x & 0x1c2) + masked);

            // The sign bit is cleared before % 15, so the bucket is 0..14.
            int bucket = ((Integer.rotateLeft(s, 3) ^ mix ^ x) & 0x7fffffff) % 15;

            List<Integer> bag = buckets.get(bucket);
            if (bag == null) {
                bag = new ArrayList<>();
                buckets.put(bucket, bag);
            }

            // Stores v ^ x, not v; lists follow the backward visiting order.
            bag.add(masked);
        }

        return buckets;
    }

    public long foldGrid(final int[][] grid) {
        // Folds a grid into one long, with columns read right to left in each row.
        int mix = seed;
        int acc = 890238129;
        int x = Integer.reverse(mix) ^ 0x350ff4b1;

        // At most 16 rows and 16 columns per row; null rows are skipped.
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            final int[] row = grid[r];
            if (row == null) {
                continue;
            }

            final int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                final int v = grid[r][cols - 1 - c];

                final int iter = 1;
                for (int i = 0; i < iter; i++) {
                    // x >> (x & 0x1f) is an arithmetic shift by x's own low bits, compared with
                    // acc.
                    if (x >> (x & 0x1f) < acc) {
                        acc += Integer.reverseBytes(acc) ^ x ^ ((acc | x) ^ acc & 0x25b);
                    } else {
                        acc ^= Integer.lowestOneBit(acc) ^ acc;
                    }
                }

                // mix
                final int rounds = 4;
                // Four passes; + binds tighter than ^, so t = mix ^ (mix + seed).
                for (int i = 0; i < rounds; i++) {
                    int t = mix ^ mix + seed;
                    mix = t - (x - acc + (acc - t));
                }
                // The cell v feeds no step here; x is rebuilt from acc, mix and seed.
                x = (x - ((acc << (seed & 0x1f)) - Integer.rotateLeft(mix, mix & 0x1f)) ^ acc) - ((seed | acc) ^ acc & 0x284);
                acc = mix + x + acc;
            }
        }

        // The high word folds acc, mix and x; acc zero-extended fills the low word.
        return (long) (Integer.rotateLeft(acc, 20) ^ mix ^ x) << 32 ^ acc & 0xffffffffL;
    }

    public int indexOfMatch(final int[] arr, final int keyIn) {
        // Scans at most 32 positions and records where the state fold equals keyIn.
        int s0 = seed ^ keyIn;
        int acc = 890238019;
        int s1 = Integer.reverseBytes(s0) ^ 0x350ff443;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // -1 is returned when no position matches, including for null or empty input.
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int m = s0 ^ s0 - seed - (s0 + acc);
            // * binds tighter than ^, so s0 = m ^ (m * m).
            s0 = m ^ m * m;
            acc += ((s1 | acc) ^ s1 & 0xdd) - Integer.rotateLeft(s1, seed & 0x1f);

            final int pass = 4;
            for (int j = 0; j < pass; j++) {
                // Four passes, each xoring s1 with (s1 + seed) - (seed + s1)*317.
                s1 ^= s1 + seed - (seed + s1) * 317;
            }

            // last matching position wins
            if ((Integer.rotateLeft(acc, 24) + s1 ^ s0) == keyIn) {
                idx = i;
            }
        }
        return idx;
    }

    public Map<String, String> prefixMapHashes(final Map<String, String> in, final String prefix) {
        // Rewrites keys as prefix + key + hex suffix; z0, z1 and mix carry across entries.
        int mix = seed;
        int z0 = 890238524;
        int z1 = Integer.reverseBytes(mix) ^ 0x350ff63c;

        final Map<String, String> out = new LinkedHashMap<>();

        // A null map returns an empty map before the prefix is read.
        if (in == null) {
            return out;
        }

        final String pre = (prefix == null) ? "" : prefix;

        for (final Map.Entry<String, String> e : in.entrySet()) {
            final String k = String.valueOf(e.getKey());
            final int kh = k.hashCode();

            // Two rounds, rnd = 1 then 0, setting z0 to z1 squared and adjusting z1.
            for (int rnd = 1; rnd >= 0; rnd--) {
                z0 = z1 * z1;
                z1 ^= (z1 | rnd) ^ z1 & 0x3ba;
            }

            int t = (z1 ^ Integer.bitCount(kh)) + ((mix | kh) ^ mix & 0x37) ^ z0 + z0 - (z0 & 0x1bc ^ (z0 | mix));
            z0 = t >> (mix & 0x1f) ^ (t ^ Integer.reverse(mix));
            // The key hash kh enters z1 both directly and through kh * z0.
            z1 = (mix ^ kh) + kh * z0;
            int u = mix + (z1 * z1 + (z0 + mix));
            // The ternary picks between a reversal-based value and u >>> (z1 & 0x1f) to xor into
            // u.
            mix = u ^ (((u | u) ^ u & 0xa9) >= z0 ? Integer.reverse(u) ^ z1 ^ Integer.rotateRight(z0, seed & 0x1f)
                    : u >>> (z1 & 0x1f));

            // The hex suffix is 1 to 8 lowercase digits; a repeated key text makes the later value
            // win.
            final String kk = pre + k + Integer.toHexString(Integer.rotateLeft(z0, 22) ^ mix ^ z1);
            out.put(kk, String.valueOf(e.getValue()));
        }

        return out;
    }

    public double[] scaleDoubles(final double[] in) {
        // Multiplies each double by a state-derived factor; the carried state is fed by the low
        // bits of each value.
        int mix = seed;
        int k0 = 890238606;
        int s0 = Integer.bitCount(mix) ^ 0x350ff68e;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // low 32 bits of the IEEE representation
            int v = (int) Double.doubleToLongBits(in[i]);

            // k0 -= mix * k0 wraps, so k0 can change sign.
            k0 -= mix * k0;

            final int pass = 4;
            for (int j = 0; j < pass; j++) {
                // For j = 0 the test is s0 != 0, and for j = 1 it is always false, since s0 * 1 ==
                // s0, so that pass adds to s0.
                if (s0 * j != s0) {
                    k0 += (k0 + s0) * 7 - (s0 + s0);
                } else {
                    s0 += (s0 ^ k0) + (mix - seed);
                }
            }

            // shift comes from the five lowest bits of the double's raw bit pattern.
            int shift = v & 0x1f;
            mix += Integer.rotateLeft(k0, shift);

            int t = s0 ^ k0 * k0;

            // The test uses the wrapped sum t + k0 against t.
            if (t + k0 >= t) {
                mix -= mix - t + Integer.rotateLeft(k0, shift);
                t ^= mix + t;
            } else {
                k0 += mix + t;
            }

            s0 = t ^ (Integer.reverseBytes(mix) ^ mix);

            // The multiplier (fold & 0x7f) + 1 is 1..128 and the divisor |s0| + 1 is at least 1.
            // For example, multiplier 5 with s0 = -3 gives in[i]*5/4. NaN stays NaN, and 0.0 stays
            // zero.
            out[i] = in[i] * (((Integer.rotateLeft(k0, 23) ^ mix ^ s0) & 0x7f) + 1.0) / (Math.abs((double) s0) + 1.0);
        }

        return out;
    }

    public int mixIntBranches(final int keyIn) {
        // A branch-based single-int mixer on seed ^ keyIn.
        int x = seed ^ keyIn;
        // - binds tighter than ^, so the second term is rotateRight(x, x & 0x1f) ^ (890238426 -
        // x).
        int base = (Integer.bitCount(x) ^ 0x350ff5da) + (Integer.rotateRight(x, x & 0x1f) ^ 890238426 - x);
        int t = base - (base * keyIn ^ (Integer.highestOneBit(seed) ^ 0x350ff5da));
        int u = t + (Integer.rotateRight(x, t & 0x1f) - (t - seed));
        int shift = keyIn & 0x1f;
        // << binds tighter than ^: the constant rotated right by shift, xored with the constant
        // shifted left by shift.
        int w = Integer.rotateRight(890238426, shift) ^ 890238426 << shift;

        // (keyIn + x)*683 & 3 picks one of four updates.
        switch ((keyIn + x) * 683 & 3) {
            // The braces scope d to case 0.
            case 0: {
                int d = u ^ w;
                x -= d + d;
                break;
            }
            case 1:
                u = (Integer.reverseBytes(u) ^ w) - (u & 0x2f9 ^ (u | x));
                break;
            case 2:
                x -= x ^ u;
                break;
            case 3:
                u = u ^ Integer.reverse(seed) ^ (x ^ u);
                break;
            default:
                w = Integer.rotateRight(u, seed & 0x1f) ^ ((u | x) ^ u & 0x371);
                break;
        }

        int folded = u + ((x | u) ^ x & 0x96 ^ w * w);
        // (rotateLeft(w,29) - folded) ^ x.
        return Integer.rotateLeft(w, 29) - folded ^ x;
    }

    public String encodeCharsForward(final String input) {
        // Emits one character per input character, reading them front to back.
        int mix = seed;
        int x = 890238405;
        int y = Integer.reverseBytes(mix) ^ 0x350ff5c5;

        final String str = (input == null) ? "" : input;
        // At most 64 characters; null becomes "".
        final int lim = Math.min(str.length(), 64);
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char c = str.charAt(i);

            // Integer.reverse moves the char's 16 bits into the top half of the int before mixing.
            mix += Integer.reverse(c) ^ mix;
            int t = x + (y + x) * 723;
            y = (y | mix) ^ mix & 0xdd ^ ((y | t) ^ y & 0x5a);
            Integer.reverseBytes(t);
            // mix << (mix & 0x1f) shifts by mix's own low bits.
            x = (mix << (mix & 0x1f)) - (seed + y);

            for (int r = 0; r < 3; r++) {
                // Three passes, with the rotation distance set by c's low five bits.
                mix = (mix ^ Integer.rotateRight(x, c & 0x1f)) + y ^ (Integer.reverseBytes(y) ^ x);
            }

            // printable char in [32, 95]
            sb.append((char) (((Integer.rotateLeft(x, 7) - y ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    public int hashStringReversed(String s, final int keyIn) {
        // s1 is keyIn ^ seed; s0 starts from a constant and s2 from s1's bit count xored with a
        // constant.
        int s1 = keyIn ^ seed;
        int s0 = 890238303;
        int s2 = Integer.bitCount(s1) ^ 0x350ff55f;

        if (s == null) {
            s = "";
        }

        // Up to 64 characters, read from the last to the first; null is treated as "".
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            // & binds tighter than ^, so the test is ((s1 | seed) ^ (s1 & 0x211)) <= 3.
            if (((s1 | seed) ^ s1 & 0x211) <= 3) {
                int square = s0 - s0 * s0;
                s0 = square + ((s2 ^ seed) - (square ^ c));
            } else {
                s2 ^= (s2 + s2) * 243 + s2 * s1;
            }

            s2 -= s0 + s0;
            int t = s0 ^ (s0 * s1 ^ s2 << (s0 & 0x1f));
            // The character enters s1 through c + s1.
            s1 += (s1 >>> (seed & 0x1f)) + (c + s1);
            s0 = t * s1 - ((Integer.reverseBytes(s1) ^ s2) - (s1 - s2));
        }

        // (rotateLeft(s0,10) + s2) ^ s1.
        return Integer.rotateLeft(s0, 10) + s2 ^ s1;
    }

    public long gcdMix(final int first, final int second) {
        // Derives two positive longs from the arguments and state, takes their greatest common
        // divisor, and xors it with a state fold.
        int x = first ^ second ^ seed;
        int s0 = 890238542;
        int s1 = Integer.reverseBytes(x) ^ 0x350ff64e;

        int s2;
        // The branch compares a seed-derived value with first, so it depends on the argument's
        // sign and size.
        if (((0x350ff64e | seed) ^ 0x20e) >= first) {
            s2 = x ^ (890238542 + s1) * 977;
            s0 = 890238542 - ((s1 ^ first) + s1 * 890238542);
        } else {
            s2 = x ^ ((seed | s1) ^ s1 & 0x168) + Integer.rotateRight(s1, 14);
        }

        int s3 = s0 ^ (s0 + first ^ ((s2 | first) ^ s2 & 0x89)) ^ Integer.highestOneBit(seed)
                ^ s2 - seed + Integer.rotateRight(s2, s2 & 0x1f);
        int shift = s1 & 0x1f;

        // rotateRight(s3, shift) & 3 selects one of four updates.
        switch (Integer.rotateRight(s3, shift) & 3) {
            case 0:
                s3 += (seed + s1) * 761 ^ (s2 + s2) * 305;
                break;
            case 1:
                s3 ^= (s1 | first) ^ s1 & 0x329;
                break;
            case 2:
                s2 = ((s3 | first) ^ s3 & 0x330) - (s3 << shift);
                break;
            case 3:
                s2 = Integer.bitCount(s1) ^ s1;
                break;
            default:
                s3 = (s1 << (s3 & 0x1f)) - (Integer.lowestOneBit(s3) ^ s2);
                break;
        }

        int square = s1 ^ s3 * s3;
        // Widening to long before Math.abs handles Integer.MIN_VALUE (giving 2147483648). Adding a
        // byte of state (0..255) plus 1 keeps both operands at least 1.
        long left = Math.abs((long) first) + (s2 & 0xff) + 1L;
        long right = Math.abs((long) second) + (s3 & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            // Euclid on left=12, right=8: the remainders go 4 and then 0, and the pass that finds
            // left == 0 returns prev = 4.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int fold is sign-extended to long before the xor, so a negative fold flips
                // the upper 32 bits of the gcd.
                return prev ^ (s2 ^ Integer.rotateLeft(s3, 23) - square);
            }
            // The remainder is smaller than left, so right keeps shrinking and the loop ends.
            right = prev % left;
        }
    }

    public long[] prefixSubLongs(final int[] arr) {
        // Produces running 64-bit values by subtraction, one per input element.
        int mix = seed;
        int acc = 890238031;
        int salt = Integer.bitCount(mix) ^ 0x350ff44f;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long run = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t;
            // mix * mix wraps, so the square can be negative.
            if (mix * mix > salt) {
                t = salt ^ mix + salt - (acc + salt);
                mix += t >> (acc & 0x1f);
            } else {
                t = salt - (seed ^ mix);
            }

            int u = acc - ((acc + acc) * 197 ^ (Integer.highestOneBit(acc) ^ mix));

            switch (u - u & 3) {
                case 0:
                    t -= u * mix;
                    break;
                case 1:
                    // x's low five bits give the shift distance applied to t.
                    t -= u - t + (t << (x & 0x1f));
                    break;
                default:
                    mix ^= Integer.bitCount(mix) ^ u;
                    break;
            }

            int shift = u & 0x1f;
            int rotated = Integer.rotateRight(u, shift);
            // x enters salt through the rotation distance x & 0x1f.
            salt = t ^ (Integer.rotateLeft(u, x & 0x1f) ^ rotated);
            acc = u - (Integer.rotateLeft(u, mix & 0x1f) ^ Integer.rotateRight(u, shift))
                    - (Integer.rotateRight(salt, salt & 0x1f) + (Integer.lowestOneBit(salt) ^ salt));

            // run is decreased by each step's 64-bit value, so element i's value is out[i-1] -
            // out[i], and out[0] is its negation.
            run -= (long) (Integer.rotateLeft(acc, 26) - salt ^ mix) << 32 ^ acc & 0xffffffffL;

            out[i] = run;
        }

        return out;
    }

    public long checksumFixed(final int[][] grid) {
        // mix starts as seed and s as seed's reversal xored with a constant.
        int mix = seed;
        int s = Integer.reverse(mix) ^ 0x350ff5c0;

        // At most 16 rows and 16 columns per row; null rows are skipped.
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            final int[] row = grid[r];
            if (row == null) {
                continue;
            }

            final int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int x = grid[r][c];
                // The cell's low five bits are used as rotation and shift distances.
                int shift = x & 0x1f;

                int t = mix - (890238400 * mix - (mix << shift));
                int u = t + ((t | seed) ^ t & 0x244) - (s - seed ^ 890238400 << (seed & 0x1f));
                // u + (890238400 - u) wraps back to the constant, so w is the constant for every
                // cell.
                int w = u + (890238400 - u);
                s -= (seed + w) * 859 ^ Integer.rotateRight(s, shift);
                // The cell also enters mix through x | w.
                mix = (Integer.lowestOneBit(890238400) ^ s) - (w & 0x3ce ^ (x | w));
            }
        }

        // The high word folds s and mix; the low word is the constant zero-extended.
        return (long) (Integer.rotateLeft(890238400, 25) + s ^ mix) << 32 ^ 890238400 & 0xffffffffL;
    }

    public int mixIntPasses(final int keyIn) {
        // An int mixer on seed ^ keyIn with fixed pass counts.
        int x = seed ^ keyIn;
        int y = Integer.reverse(x) ^ 0x350ff4f4;

        // Two passes, each rebuilding y from t and a byte reversal of x.
        for (int r = 2; r > 0; r--) {
            int t = y - (((x | keyIn) ^ x & 0x1e2) + ((y | keyIn) ^ y & 0x3b));
            y = t - (t - seed ^ (Integer.reverseBytes(x) ^ t));
        }

        int rotated = Integer.rotateRight(y, seed & 0x1f);
        int xy = y ^ x;
        int z = 0x350ff4f4 ^ (rotated ^ xy);
        int sum = y + xy;

        // Three passes, each subtracting bitCount(x) ^ z from x.
        for (int k = 0; k < 3; k++) {
            x -= Integer.bitCount(x) ^ z;
        }

        int w = sum + (Integer.rotateRight(sum, keyIn & 0x1f) + (keyIn + z));
        // (rotateLeft(z,17) + w) ^ x.
        return Integer.rotateLeft(z, 17) + w ^ x;
    }

    public int[] transformIntsAlt(final int[] in) {
        // Maps each element through carried state; out[i] depends on in[0..i].
        int mix = seed;
        int acc = 890238361;
        int salt = Integer.reverseBytes(mix) ^ 0x350ff599;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // The reversed salt is xored with mix.
            int t = Integer.reverse(salt) ^ mix;
            int u = acc ^ t - (acc << (seed & 0x1f));
            int w = mix - (salt ^ v);
            int f = u ^ ((w | u) ^ w & 0x2ae);
            mix = w - (Integer.lowestOneBit(seed) ^ salt) - (v ^ f);
            // f >>> (f & 0x1f) is an unsigned shift by f's own low bits.
            acc = f - (f >>> (f & 0x1f));

            // (rotateLeft(acc,23) + salt) ^ mix.
            out[i] = Integer.rotateLeft(acc, 23) + salt ^ mix;
        }

        return out;
    }

    public Map<String, String> prefixMapRounds(final Map<String, String> in, final String prefix) {
        // Rewrites keys as prefix + key + hex suffix, with x, y and mix carried between entries.
        int mix = seed;
        int x = 890238537;
        int y = Integer.reverseBytes(mix) ^ 0x350ff649;

        final Map<String, String> out = new LinkedHashMap<>();

        if (in == null) {
            return out;
        }

        final String pre = (prefix == null) ? "" : prefix;

        for (final Map.Entry<String, String> e : in.entrySet()) {
            // The key text is not mixed into the state, so the suffix depends only on the entry's
            // position and seed; the n-th entry of any map gets the same suffix.
            final String k = String.valueOf(e.getKey());

            x ^= Integer.rotateLeft(y, y & 0x1f) - (mix + y);
            int t = y + (mix + x);
            int u = t & 0x8f ^ (t | t);
            mix += Integer.highestOneBit(mix) ^ u ^ (Integer.lowestOneBit(mix) ^ x);

            // Three passes; each resets mix from seed and x and then updates u.
            for (int r = 0; r < 3; r++) {
                mix = (seed | x) ^ x & 0x1d4;
                u -= u - x ^ (u + x) * 53;
            }

            y = u ^ x;

            // A later entry with the same built key text overwrites an earlier one.
            final String kk = pre + k + Integer.toHexString(Integer.rotateLeft(x, 31) ^ mix ^ y);
            out.put(kk, String.valueOf(e.getValue()));
        }

        return out;
    }

    public long gcdMixAlt(final int first, final int second) {
        // Like gcdMix, it returns the gcd of two state-offset positive longs, xored with a fold.
        int x = first ^ second ^ seed;
        Integer.reverse(x);
        int y = (x | 0x350ff4d4) ^ x & 0x53;
        int z = x - ((Integer.reverse(x) ^ x) + 848);
        Integer.rotateLeft(890238164, z & 0x1f);
        int w = 890238164 + z;

        for (int k = 0; k < 3; k++) {
            // Three passes, each subtracting w*557 minus a z/y term from y.
            y -= w * 557 - ((z | y) ^ z & 0xc);
        }

        int v = 890238164 + ((z | first) ^ z & 0x2a7);
        // Widening before Math.abs handles Integer.MIN_VALUE; each operand gets 1..256 added so
        // neither is 0.
        long left = Math.abs((long) first) + (z & 0xff) + 1L;
        long right = Math.abs((long) second) + (v & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The fold int is sign-extended before xoring into the gcd.
                return prev ^ (z ^ Integer.rotateLeft(v, 19) ^ y);
            }
            right = prev % left;
        }
    }

    public int mixViaMixer(final int keyIn) {
        // A new Mixer is created on every call, and its output replaces keyIn for the rest of the
        // method.
        int x = new Mixer().mix(keyIn);
        int s1 = seed ^ x;
        int s0 = 890238084;
        int s2 = Integer.reverse(s1) ^ 0x350ff484;
        // Combines s1 and x with a byte-reversed x.
        int t = s1 - (890238084 - x - (Integer.reverseBytes(x) ^ s1));

        switch ((t ^ t) & 3) {
            case 0:
                s0 = 890238084 + (((s2 | 0x350ff484) ^ s2 & 0x384) - Integer.rotateRight(890238084, 4));
                break;
            case 1:
                s2 -= t - seed + (t >>> (x & 0x1f));
                break;
            case 2:
                s0 = 0x350ff484 ^ 956556304 - s2 * 890238084;
                break;
            default:
                t -= seed * s2 ^ 890238084 >>> (seed & 0x1f);
                break;
        }

        int u = (s0 ^ Integer.lowestOneBit(t)) + (t + x);
        int w = s2 - (u << (x & 0x1f));
        int f = (x + w) * 147 ^ (u ^ w - x);

        // product - product is 0, so q equals w, and q ^ (q ^ r) gives r; w therefore leaves the
        // loop as 1.
        for (int r = 0; r < 2; r++) {
            int product = t * f;
            int q = w - (product - product);
            w = q ^ (q ^ r);
        }

        // (rotateLeft(f,4) - w) ^ t.
        return Integer.rotateLeft(f, 4) - w ^ t;
    }

    public int indexOfMatchAlt(final int[] arr, final int keyIn) {
        // Same contract as indexOfMatch but with a separate state, returning the last position
        // whose fold equals keyIn, or -1.
        int s1 = seed ^ keyIn;
        int s0 = 890238511;
        int s2 = Integer.reverseBytes(s1) ^ 0x350ff62f;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = s2 ^ s1 ^ s0 - s1;
            s2 = t - Integer.rotateRight(t, s0 & 0x1f);
            int sum = s1 + s0;
            // The two products add up to sum * 314 under wrapping arithmetic.
            s1 ^= sum * 209 + sum * 105;
            int u = s0 - (s2 + s2 + (s1 >> (seed & 0x1f)));

            for (int k = 0; k < 4; k++) {
                // seed + u < u holds when adding seed wraps or seed is negative.
                if (seed + u < u) {
                    s2 += u - s1;
                } else {
                    s1 ^= (u | s2) ^ u & 0x144;
                }
            }

            // s0 is rebuilt from u, s1 and s2 for the next position's test.
            s0 = u - (s1 - s2 - (s2 ^ s1));

            // last matching position wins
            if ((Integer.rotateLeft(s0, 6) + s2 ^ s1) == keyIn) {
                idx = i;
            }
        }
        return idx;
    }

    public String encodeCharsReversed(final String input) {
        // Emits one character per input character, read from the last to the first.
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x350ff515;

        final String str = (input == null) ? "" : input;
        // At most 64 characters; null becomes "".
        final int lim = Math.min(str.length(), 64);
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char c = str.charAt(lim - 1 - i);

            // parts holds mix ^ constant and 0, since mix - mix is 0; both are folded into mix
            // below.
            int[] parts = {mix ^ 0x350ff515, mix - mix};
            for (int p = 0; p < 2; p++) {
                mix ^= ((mix | mix) ^ mix & 0xcd) + (890238229 - parts[p]);
            }

            int t = mix + (mix - seed + (mix + c) * 587);
            int u = t - (t * 890238229 - (acc ^ 0x350ff515));
            // << binds tighter than ^: (constant << (c & 0x1f)) ^ ((constant + u)*423).
            acc -= 890238229 << (c & 0x1f) ^ (890238229 + u) * 423;
            mix = u + acc;

            // printable char in [32, 95]
            sb.append((char) (((Integer.rotateLeft(890238229, 28) ^ mix ^ acc) & 0x3f) + 32));
        }

        // The output has the same length as the capped input.
        return sb.toString();
    }

    public Map<String, Integer> countTokensShifted(final String[] xs) {
        // Counts tokens under keys made from the trimmed token plus a hex suffix of one or two
        // digits.
        int mix = seed;
        int h = 890238521;
        int g = Integer.reverseBytes(mix) ^ 0x350ff639;

        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = xs[i];
            int th = (t == null) ? 0 : t.hashCode();

            // h ^ h is 0, so mix decreases by (g | g) ^ (g & 0x65).
            mix += (h ^ h) - ((g | g) ^ g & 0x65);

            // Shift binds tighter than &. Once th & 0x1f is 2 or more, the low two bits are zero
            // and case 0 runs; only shifts 0 and 1 can reach the others.
            switch (h << (th & 0x1f) & 3) {
                case 0:
                    g -= Integer.rotateRight(h, h & 0x1f);
                    break;
                case 1:
                    mix -= g * g ^ h - mix;
                    break;
                default:
                    h += h;
                    break;
            }

            int u = g - ((Integer.reverseBytes(h) ^ mix) + ((mix | h) ^ mix & 0x2c7));
            // g = u - (mix + u) wraps to -mix.
            g = u - (mix + u);

            String k = (t == null ? "" : t.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(h, 28) + g ^ mix) & 0x1f);

            // First sight stores 1; each repeat of the exact key text adds one.
            Integer c = m.get(k);
            m.put(k, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    public double[] scaleDoublesAlt(final double[] in) {
        // Scales each double by a state-derived factor, with state fed by the low bits of the raw
        // value.
        int mix = seed;
        int s = Integer.bitCount(mix) ^ 0x350ff3a6;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // low 32 bits of the IEEE representation
            int v = (int) Double.doubleToLongBits(in[i]);

            // The rotation distance comes from mix's low five bits.
            int t = s + ((s + s) * 665 + Integer.rotateLeft(s, mix & 0x1f));
            // The raw low bits v are ored into a constant, xored with 0x380 and offset.
            int u = ((0x350ff3a6 | v) ^ 0x380) - 890237440;
            int w = (t - ((t + seed) * 703 + t * v)) * 890237862;

            // (w * u) & 3 selects one of three ways to rebuild mix.
            switch (w * u & 3) {
                case 0:
                    mix = u + (Integer.highestOneBit(u) ^ w);
                    break;
                case 1:
                    u ^= Integer.reverseBytes(seed);
                    mix = u + ((w | w) ^ w & 0x62);
                    break;
                default:
                    mix = u ^ Integer.reverse(w) ^ ((seed | w) ^ w & 0x3bd);
                    break;
            }

            // >>> binds tighter than ^, so s = w - ((w - v) ^ (mix >>> (mix & 0x1f))).
            s = w - (w - v ^ mix >>> (mix & 0x1f));

            // The multiplier (fold & 0x7f) + 1 is 1..128 and the divisor |s| + 1 is at least 1,
            // taken as a double so Integer.MIN_VALUE cannot overflow.
            out[i] = in[i] * (((Integer.rotateLeft(890237862, 2) - s ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) s) + 1.0);
        }

        return out;
    }
}
