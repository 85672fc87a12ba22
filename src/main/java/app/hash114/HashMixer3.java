/*
 * Turns ints, doubles, strings, bytes, longs, matrices, maps and token arrays into scrambled
 * results that depend only on the arguments and the current seed field. Each method reads seed at
 * entry and works on local copies, and none writes to the field. Results therefore change only
 * when a caller reassigns seed. Sequence methods treat null as empty and cap their input at 32
 * elements, 64 characters, 16x16 cells or 64 outputs. Mixing state carries from one element to the
 * next, so each output depends on every element before it. Sorts, index searches, splits and map
 * rewrites are layered on this per-element mixing, and one method first passes its argument
 * through ScrambleHasher.
 */
package app.hash114;

import app.hash94.ScrambleHasher;

/**
 * Mixing routines over ints, doubles, strings and collections, all driven by {@link #seed}.
 */
public final class HashMixer3 {

    /**
     * Public and mutable. Every method reads it at call time and copies it into locals before
     * mixing, so two calls with the same arguments agree only while this value stays the same.
     */
    public int seed = 551622;
    public final long baseKey = 37316333L;

    /**
     * Mixes up to 32 values and orders them with a selection sort.
     */
    public int[] sortInts(int[] values, boolean desc) {
        // The local copy drifts per element, while later steps still read the field directly, so
        // the starting seed stays in play throughout.
        int seed = this.seed;
        int h = 0x23967ce ^ Integer.bitCount(seed);
        if (values == null) values = new int[0];
        // Only the first 32 values are mixed and returned, so a longer array yields a 32-element
        // result and a null or empty one an empty array.
        int n = Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The low five bits of the input choose a shift of 0..31: v = 37 gives 5 and v = -1
            // gives 31.
            int shift = v & 0x1f;
            int mixed = (h >>> shift) + (h + h) * 581;
            int w;
            // seed + 1 < seed holds only when seed is Integer.MAX_VALUE, because only then does
            // the addition wrap negative. Every other seed takes the else branch.
            if (seed + 1 < seed) {
                w = mixed - ((this.seed | h) ^ h & 0x19b);
            } else {
                int low = Integer.lowestOneBit(seed) ^ h;
                w = Integer.rotateRight(mixed, this.seed & 0x1f) + low;
            }
            int d = seed - v;
            int t = w >> (h & 0x1f) ^ Integer.rotateRight(d, seed & 0x1f);
            // Three passes fold the shift into d and grow the local seed. The seed changes carry
            // into later elements, so equal inputs at different positions give different outputs.
            for (int pass = 0; pass < 3; pass++) {
                d = (seed ^ seed) - Integer.rotateLeft(d, shift);
                seed += seed ^ pass;
            }
            h = t - (Integer.reverse(d) ^ d);
            r[i] = Integer.rotateLeft(d, 5) ^ seed ^ h;
        }
        // selection sort
        for (int i = 0; i < r.length; i++) {
            // Selection sort: each step finds the smallest remaining value (the largest with desc)
            // and swaps it into place i. For {3, 1, 2} ascending this gives {1, 3, 2} and then {1,
            // 2, 3}.
            int m = i;
            for (int j = i + 1; j < r.length; j++) {
                // Strict comparisons keep the earliest of equal candidates as m, and desc only
                // flips the direction of the test.
                boolean lt = desc ? (r[j] > r[m]) : (r[j] < r[m]);
                if (lt) m = j;
            }
            int tmp = r[i]; r[i] = r[m]; r[m] = tmp;
        }
        return r;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] mixDoubles(double[] values) {
        int seed = this.seed;
        int h = 37316855;
        int h2 = Integer.reverseBytes(seed) ^ 0x23968f7;
        if (values == null) values = new double[0];
        int n = Math.min(values.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. Values whose low halves
            // are zero, such as 1.0 and 2.0, both give v = 0 and differ only through the carried
            // state.
            int v = (int) Double.doubleToLongBits(values[i]);
            int d = h2 - Integer.rotateLeft(h2, v & 0x1f);
            int t = h ^ d;
            // Signed comparison: when t is at least the running seed it replaces it. Otherwise d
            // absorbs a product with the field seed, and int overflow wraps silently.
            if (t >= seed) {
                seed = t;
            } else {
                d -= this.seed * h + Integer.rotateLeft(d, h & 0x1f);
            }
            int m = seed ^ h * d + Integer.rotateRight(seed, seed & 0x1f);
            h2 = (d >> (this.seed & 0x1f)) - (d ^ Integer.highestOneBit(m));
            for (int pass = 0; pass < 2; pass++) {
                h ^= Integer.rotateLeft(h, h2 & 0x1f) - (Integer.reverseBytes(this.seed) ^ m);
            }
            seed = m - (Integer.reverseBytes(m) ^ m);
            h ^= (Integer.bitCount(v) ^ seed) - ((this.seed | h) ^ h & 0xa9);
            // The multiplier lies in 1..128 (the 0x7f mask plus one) and the divisor is at least
            // 1. So each result keeps its input's sign, has at most 128 times its magnitude, and
            // zero, NaN and infinities pass through unchanged in kind.
            r[i] = values[i] * (((Integer.rotateLeft(h, 13) ^ seed ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return r;
    }

    /**
     * GCD-based combine of two ints.
     */
    public long combineGcd(int x, int y) {
        // Reads the seed field directly, which is enough because nothing here writes to it.
        int h = x ^ y ^ seed;
        int k = (Integer.bitCount(h) ^ 0x2396837) - Integer.rotateRight(37316663, 23);
        // By Java precedence, k >> (h & 0x1f) is shifted first, then the subtraction from the
        // literal is done, and only then are the XORs applied.
        int m = 37316663 - (k + x - (Integer.reverse(x) ^ 0x2396837)) ^ Integer.highestOneBit(h) ^ k >> (h & 0x1f);
        int r = m - ((k | m) ^ k & 0x1bf);
        // A single pass, so h and k each change exactly once before the GCD.
        for (int pass = 0; pass < 1; pass++) {
            h -= h >> (r & 0x1f);
            k ^= r - k;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte plus one makes both operands at least 1, so the loop below never starts
        // with a zero divisor.
        long a = Math.abs((long) x) + (h & 0xff) + 1L;
        long b = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm: for a = 12 and b = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving a = 6. The GCD is always at least 1.
        while (b != 0) { long rem = a % b; a = b; b = rem; }

        // The int mix is sign-extended when XORed with the long GCD, so a negative mix sets all
        // upper 32 bits of the result.
        return a ^ (h ^ Integer.rotateLeft(r, 26) ^ k);
    }

    /**
     * Maps up to 64 characters to printable characters.
     */
    public String mixString(String s) {
        int seed = this.seed;
        int h = 37317032;
        int h2 = Integer.bitCount(seed) ^ 0x23969a8;
        // A null string is read as empty and yields an empty result.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h ^= c;
            // Addition binds tighter than >>>, so the whole sum is shifted right by the field's
            // low five bits before h ^ h2 is added.
            seed = (seed + (seed * c + (seed + c)) >>> (this.seed & 0x1f)) + (h ^ h2);
            for (int pass = 0; pass < 2; pass++) {
                int base = this.seed;
                h -= base ^ h ^ seed - base;
                h2 ^= h2;
            }
            // Masking to six bits and adding 32 maps every output into 32..95, the ASCII run from
            // space to underscore. The output has exactly one character per character read.
            char out = (char) (((Integer.rotateLeft(h, 8) - h2 ^ seed) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose mixed value equals the key, or -1.
     */
    public int findMatchIndex(int[] values, int key) {
        // The key is folded into the starting state, so the same array can match at different
        // positions for different keys.
        int h = this.seed ^ key;
        int acc = 37317072;
        int k = Integer.reverse(h) ^ 0x23969d0;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        // Stays -1 when the array is null or empty, or when none of the first 32 elements matches.
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = this.seed;
            int t = acc - (h * h + ((acc | base) ^ acc & 0x139));
            int m = t + ((t + k) * 163 ^ (base + t) * 23);
            int sq = m * m;
            k -= (sq | m) ^ sq & 0x33e;
            if ((sq ^ v) >= m) {
                h = sq - (Integer.reverseBytes(v) ^ k);
                m -= h + v;
            } else {
                h = sq - (Integer.rotateLeft(sq, m & 0x1f) ^ (Integer.highestOneBit(v) ^ k));
            }
            // Two bits of the rotated m give z in 0..3, and values 2 and 3 share the default arm.
            int z = Integer.rotateRight(m, this.seed & 0x1f) & 3;
            acc = switch (z) {
                case 0 -> m + Integer.rotateRight(h, m & 0x1f);
                // Under wrapping arithmetic m - (m - k) reduces to k.
                case 1 -> m - (m - k);
                default -> m * v;
            };
            // best is overwritten on every hit, so a later match replaces an earlier one. The test
            // is (rotation - k) ^ h because - binds tighter than ^.
            if ((Integer.rotateLeft(acc, 21) - k ^ h) == key) best = i;
        }
        return best;
    }

    /**
     * Builds up to 64 mixed longs.
     */
    public java.util.List<Long> buildLongList(int n) {
        // h starts from the raw n, so different n that clamp to the same count still give
        // different lists.
        int h = this.seed ^ n;
        int acc = 37316542;
        int k = Integer.reverseBytes(h) ^ 0x23967be;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // A negative n gives an empty list, and anything above 64 gives 64 entries.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int d = h - (k + k);
            int rot = Integer.rotateRight(d, k & 0x1f);
            int base = this.seed;
            int m = k + (rot ^ acc >>> (base & 0x1f));
            // (m ^ i) == i holds exactly when m is zero, so the first branch runs only for a zero
            // mix.
            if ((m ^ i) == i) {
                d -= m ^ d;
                m -= (Integer.bitCount(i) ^ acc) - Integer.rotateRight(acc, this.seed & 0x1f);
            } else {
                acc -= m << (base & 0x1f) ^ (Integer.reverse(d) ^ m);
            }
            k = m ^ acc >> (d & 0x1f);
            // Four passes with q counting down from 3 to 0, each feeding q, i and d into acc.
            for (int q = 3; q >= 0; q--) {
                acc = (acc ^ acc + i + (this.seed + d) * 529) - (d - q - k * q);
            }
            int t = (acc | acc) ^ acc & 0x393 ^ k - acc;
            h = t - ((t | i) ^ t & 0x177);
            // The high 32 bits come from the mix and the low 32 from acc. The 0xffffffffL mask
            // stops acc's sign extension from overwriting the high half: acc = -1 contributes only
            // 0x00000000FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) ^ h ^ k) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Running 64-bit accumulation over up to 32 ints.
     */
    public long[] mixLongs(int[] values) {
        int seed = this.seed;
        int h = 37316476;
        int h2 = Integer.bitCount(seed) ^ 0x239677c;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        long[] r = new long[n];
        // Running 64-bit total. Each output is the total so far, so r[i] reflects every element up
        // to i.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h ^ (h ^ seed) equals seed, so t is the current local seed.
            int t = h ^ (h ^ seed);
            h2 += (h2 + t) * 235;
            int m = t ^ (Integer.highestOneBit(this.seed) ^ seed ^ (h2 + t) * 49);
            h = (m ^ h2) - (m ^ v);
            for (int pass = 0; pass < 4; pass++) {
                h -= Integer.rotateLeft(h2, h & 0x1f) - (Integer.highestOneBit(h2) ^ seed);
                h2 ^= (Integer.reverse(h2) ^ seed) - (Integer.lowestOneBit(h) ^ h2);
            }
            // Subtracting the packed value lets the 64-bit total wrap silently on overflow. The
            // mask keeps h's sign out of the upper half.
            acc -= (long) (Integer.rotateLeft(h, 5) ^ seed ^ h2) << 32 ^ h & 0xffffffffL;
            r[i] = acc;
        }
        return r;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] scrambleDoubles(double[] values) {
        int seed = this.seed;
        int h = 0x239683a ^ Integer.bitCount(seed);
        if (values == null) values = new double[0];
        int n = Math.min(values.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int m = this.seed + h;
            // pass runs 1 then 0. Because the test is signed, pass 0 takes the first branch only
            // for a negative rotation, and pass 1 also takes it for zero.
            for (int pass = 1; pass >= 0; pass--) {
                int shift = m & 0x1f;
                if (Integer.rotateLeft(h, shift) < pass) {
                    seed += seed + h - (seed - v);
                } else {
                    m = Integer.rotateRight(h, shift);
                }
            }
            for (int pass = 0; pass < 3; pass++) {
                m ^= (m >> (m & 0x1f)) + ((seed | m) ^ seed & 0x395);
                seed += m + h;
            }
            int z = m - m;
            seed = z - (Integer.bitCount(z) ^ z);
            // Same bounded scaling as the other double routines, but with h rather than h2 as the
            // divisor, so the magnitude is again at most 128 times the input.
            r[i] = values[i] * (((Integer.rotateLeft(m, 17) - h ^ seed) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return r;
    }

    /**
     * Digest of up to 16x16 matrix cells, each row read from the end.
     */
    public long digestMatrix(int[][] m) {
        int seed = this.seed;
        int h = Integer.reverse(seed) ^ 0x2396a66;
        // A null matrix gives zero rows, and the digest then depends only on the starting seed.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped without touching the mixing state.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are read from the end: for a 3-wide row, j = 0, 1, 2 reads indices
                    // 2, 1, 0. A row longer than 16 contributes its first 16 cells in reverse.
                    int v = m[i][cols - 1 - j];
                    int t = h - ((h + h) * 661 - (seed + h));
                    Integer.reverseBytes(this.seed);
                    for (int pass = 0; pass < 4; pass++) {
                        seed -= seed - this.seed;
                    }
                    h = t - ((Integer.reverse(v) ^ t) - (0x2396a66 ^ seed)) + Integer.rotateRight(seed, v & 0x1f);
                    int w = seed ^ ((seed | v) ^ seed & 0x3a5) - (v + seed) * 117;
                    seed = w - ((Integer.bitCount(h) ^ w) + (h ^ w));
                }
            }
        }
        // Only the high 32 bits depend on the cells and the seed. The low half is the masked
        // literal and is the same for every input.
        return (long) (Integer.rotateLeft(37317222, 27) ^ seed ^ h) << 32 ^ 37317222 & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values and orders them with an insertion sort.
     */
    public int[] sortInsertion(int[] values, boolean desc) {
        int seed = this.seed;
        int h = 37316973;
        int h2 = Integer.bitCount(seed) ^ 0x239696d;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = seed + ((h2 + v) * 459 + (h2 >>> (seed & 0x1f)));
            int u = h + (v ^ h2);
            h = u ^ u - t - Integer.rotateRight(t, t & 0x1f);
            int m = t + h2;
            // Subtraction binds before &, so this is (h2 - m) & 3, a value in 0..3 that picks the
            // case below. 3 falls to the default.
            int switchZ = h2 - m & 3;
            switch (switchZ) {
                case 0: h *= m;
                 break;
                case 1: m ^= (this.seed + m) * 151;
                 break;
                case 2: h += h * h2 ^ Integer.rotateLeft(h2, h2 & 0x1f);
                 break;
                default: m -= m >> (m & 0x1f);
            }
            seed = m - Integer.rotateRight(m, m & 0x1f);
            r[i] = Integer.rotateLeft(h, 25) - h2 ^ seed;
        }
        // insertion sort ordering
        for (int i = 1; i < r.length; i++) {
            // Insertion sort: larger elements (smaller with desc) shift one slot right until key
            // fits. For {3, 1, 2} ascending, i = 1 gives {1, 3, 2} and i = 2 gives {1, 2, 3}.
            int key = r[i];
            int j = i - 1;
            while (j >= 0) {
                // A strict comparison stops at an equal element, so equal values keep their
                // relative order.
                boolean swap = desc ? (r[j] < key) : (r[j] > key);
                if (!swap) break;
                r[j + 1] = r[j];
                j--;
            }
            r[j + 1] = key;
        }
        return r;
    }

    /**
     * Maps up to 64 characters, read from the end, to printable characters.
     */
    public String scrambleText(String s) {
        // There is no local seed here; every step reads the field, which this method never
        // changes.
        int h = 37317057;
        int h2 = Integer.bitCount(this.seed) ^ 0x23969c1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the first 64, so "abc" is consumed as c, b, a.
            // By precedence this is (h2 - ch) ^ (h - h2).
            int t = h2 - s.charAt(n - 1 - i) ^ h - h2;
            h ^= (h2 + t) * 599 ^ (Integer.bitCount(t) ^ t);
            int sq = h2 * h2;
            // t ^ t is zero, so u equals sq.
            int u = (t ^ t) + sq;
            int mixed;
            if (sq <= h) {
                int base = this.seed;
                h2 ^= h2 - base - (h ^ u);
                mixed = u ^ (Integer.reverse(base) ^ h2);
            } else {
                mixed = u + (Integer.bitCount(this.seed) ^ h2 ^ h2 >>> (h & 0x1f));
            }
            // Six masked bits plus 32 keep each output character in 32..95.
            char out = (char) (((mixed ^ Integer.rotateLeft(h, 19) - h2) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * GCD-based combine of two ints.
     */
    public long mixGcd(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x23968a2;
        // The shift comes from x's low five bits and is reused for the final rotation of k.
        int shift = x & 0x1f;
        int t = 37316770 - ((k >>> shift) - (Integer.lowestOneBit(x) ^ 0x23968a2));
        int m = t ^ (t + h) * 567 - h * k;
        // i takes the values 3, 2, 1. Because k ^ h is compared signed, a negative k ^ h always
        // takes the else branch.
        for (int i = 3; i > 0; i -= 1) {
            if ((k ^ h) > i) {
                h += (Integer.bitCount(k) ^ m) + (m << (m & 0x1f));
            } else {
                k -= (m ^ i) + (Integer.reverse(k) ^ m);
            }
        }
        int r = m ^ Integer.rotateLeft(k, shift);

        // Same long widening and plus-one floor as combineGcd, so both operands are at least 1 and
        // the loop ends with their GCD.
        long a0 = Math.abs((long) x) + (h & 0xff) + 1L;
        long b0 = Math.abs((long) y) + (r & 0xff) + 1L;
        while (b0 != 0) { long rem = a0 % b0; a0 = b0; b0 = rem; }
        return a0 ^ (h ^ Integer.rotateLeft(r, 13) ^ k);
    }

    /**
     * Mixes up to 32 ints.
     */
    public int[] scrambleInts(int[] values) {
        int seed = this.seed;
        int h = 37316617;
        int h2 = Integer.reverse(seed) ^ 0x2396809;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h2 + ((Integer.reverseBytes(v) ^ h) - ((h | v) ^ h & 0x3bb));
            for (int pass = 0; pass < 3; pass++) {
                t = t ^ h ^ ((seed | seed) ^ seed & 0x233);
                h += t + pass - ((this.seed | seed) ^ seed & 0x393);
            }
            h2 = t - (Integer.rotateRight(h, this.seed & 0x1f) ^ seed + seed) ^ (Integer.lowestOneBit(seed) ^ h);
            // Unsigned shift by the input's low five bits, so a value whose low bits are 0 adds
            // the whole seed unshifted.
            h += seed >>> (v & 0x1f);
            // By precedence this is (rotateLeft(h, 25) - h2) ^ seed.
            r[i] = Integer.rotateLeft(h, 25) - h2 ^ seed;
        }
        return r;
    }

    /**
     * GCD-based combine of two ints.
     */
    public long combineMod(int x, int y) {
        int h = x ^ y ^ this.seed;
        // Precedence groups the last term as (h + literal) ^ (literal >>> (x & 0x1f)).
        int k = Integer.reverseBytes(h) ^ 0x2396920 ^ (h + 37316896 ^ 37316896 >>> (x & 0x1f));
        int t = 37316896 - ((this.seed + h) * 841 ^ (Integer.highestOneBit(x) ^ 0x2396920));
        int seed = this.seed;
        int doubled = k + k;
        int m = t - ((k | seed) ^ k & 0xa4) + (doubled - (h + x));
        int r;
        // The else branch runs only when x equals 2k after wrapping, for example k = 5 and x = 10.
        if (doubled != x) {
            h ^= k;
            r = m - ((m + m) * 823 ^ m * m);
        } else {
            r = m + (h + k);
        }
        int w = k ^ (seed ^ k) - Integer.rotateRight(r, r & 0x1f);
        // Both operands are widened and floored at 1 before Euclid's loop, exactly as in
        // combineGcd.
        long a2 = Math.abs((long) x) + (h & 0xff) + 1L;
        long b2 = Math.abs((long) y) + (r & 0xff) + 1L;
        while (b2 != 0) { long rem = a2 % b2; a2 = b2; b2 = rem; }
        return a2 ^ (h ^ Integer.rotateLeft(r, 14) ^ w);
    }

    /**
     * Copies the map, extending each key with the prefix and a hash suffix.
     */
    public java.util.Map<String,String> prefixMapKeys(java.util.Map<String,String> m, String prefix) {
        int seed = this.seed;
        int h = 37317263;
        int h2 = Integer.bitCount(seed) ^ 0x2396a8f;
        // LinkedHashMap keeps the input's iteration order. A null map returns this empty map.
        java.util.Map<String,String> out = new java.util.LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String,String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int base = this.seed;
            int t = h ^ h2 + base;
            int u = seed ^ ((seed | base) ^ seed & 0x3c8) - (base ^ seed);
            for (int pass = 0; pass < 2; pass++) {
                u = Integer.rotateRight(h2, this.seed & 0x1f);
            }
            h2 ^= (h2 << (u & 0x1f)) + ((t | u) ^ t & 0x45);
            Integer.bitCount(hash);
            Integer.rotateRight(u, h2 & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                u -= (t << (u & 0x1f)) - (Integer.highestOneBit(this.seed) ^ t);
            }
            // h2 evolves from entry to entry, so the suffix depends on the entry's position as
            // well as its hashCode.
            h = h2 + hash;
            seed = u ^ this.seed + h;
            // toHexString prints lowercase unsigned hex with no leading zeros, one to eight
            // digits, joined to the key without a separator. If two entries produce the same new
            // key, the later value replaces the earlier one in its original slot.
            String newK = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 15) + h2 ^ seed);
            // A null value is stored as the text "null".
            out.put(newK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed tokens extended with a hash suffix.
     */
    public java.util.Map<String,Integer> countTokens(String[] tokens) {
        int seed = this.seed;
        int h = 37316390;
        int h2 = Integer.bitCount(seed) ^ 0x2396726;
        if (tokens == null) tokens = new String[0];
        // Only the first 32 tokens are counted.
        int n = Math.min(tokens.length, 32);
        java.util.Map<String,Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t0 = tokens[i];
            // A null token hashes as 0 here and becomes the empty string below. The hash uses the
            // untrimmed token, while the key uses the trimmed one.
            int th = (t0 == null) ? 0 : t0.hashCode();
            for (int pass = 0; pass < 2; pass++) {
                h2 += ((h2 | seed) ^ h2 & 0x10d) + Integer.rotateRight(h, this.seed & 0x1f);
                h -= seed - seed + (h2 ^ seed);
            }
            h = (h ^ (h2 ^ h2) + (seed + h2) * 965) - Integer.rotateLeft(h2, th & 0x1f);
            seed -= Integer.lowestOneBit(h2) ^ seed;
            String t = (tokens == null || tokens[i] == null) ? "" : tokens[i].trim();
            // Masking to five bits leaves 0..31, so each key ends in a one- or two-digit hex
            // suffix from 0 to 1f.
            int build = (Integer.rotateLeft(h, 17) + h2 ^ seed) & 0x1f;
            String key = t + Integer.toHexString(build);
            Integer cur = m.get(key);
            // The first sighting stores 1 and each repeat adds one. LinkedHashMap keeps keys in
            // first-seen order.
            m.put(key, (cur == null)?1:(cur+1));
        }
        return m;
    }

    /**
     * Builds up to 64 mixed longs.
     */
    public java.util.List<Long> expandLongs(int n) {
        int h = seed ^ n;
        Integer.reverse(h);
        java.util.List<Long> out = new java.util.ArrayList<>();
        // The count is clamped to 0..64, while h above was seeded from the unclamped n.
        int k = Math.min(64, Math.max(0, n));
        int acc = 37317090;
        for (int i = 0; i < k; i++) {
            // j runs from k - 1 down to 0 as i counts up.
            int j = k-1-i;
            int t = h + h ^ Integer.rotateRight(acc, h & 0x1f);
            acc ^= h - j;
            int d = h - (acc * acc - (h + t));
            int m = t + (Integer.lowestOneBit(acc) ^ t);
            for (int pass = 0; pass < 3; pass++) {
                // Neither acc nor d changes inside this loop, so all three passes take the same
                // branch. Only m moves.
                if ((Integer.reverse(acc) ^ d) > 10) {
                    m ^= ((seed | m) ^ m & 0x25c) - (acc + acc);
                } else {
                    m += Integer.rotateLeft(acc, seed & 0x1f) + seed * m;
                }
            }
            h = acc - j - (d & 0x92 ^ (j | d));
            // The mix fills the high 32 bits, and acc, masked against sign extension, fills the
            // low 32.
            long v = (long) (Integer.rotateLeft(acc, 8) + m ^ h) << 32 ^ acc & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] foldDoubles(double[] values) {
        int seed = this.seed;
        int h = 37317129;
        int h2 = Integer.bitCount(seed) ^ 0x2396a09;
        if (values == null) values = new double[0];
        int n = Math.min(values.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // The low five bits of the raw double bits set the shift used in two rotations.
            int shift = v & 0x1f;
            seed ^= Integer.rotateLeft(h2, shift) + (h2 << (h2 & 0x1f));
            int t = h + (h ^ h);
            h = t - (seed ^ t);
            int d = h2 - (v + seed);
            for (int pass = 0; pass < 3; pass++) {
                // The else branch changes seed, so a later pass can switch branches. The first
                // branch only changes h.
                if ((Integer.reverseBytes(this.seed) ^ seed) < 13) {
                    h += Integer.rotateLeft(h, shift) ^ seed * seed;
                } else {
                    seed -= Integer.rotateRight(seed, d & 0x1f) + Integer.rotateRight(d, h & 0x1f);
                }
            }
            h2 = d ^ seed;
            // The multiplier stays in 1..128 and the divisor at least 1, so signs are preserved
            // and magnitudes grow at most 128-fold.
            r[i] = values[i] * (((Integer.rotateLeft(h, 29) + h2 ^ seed) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return r;
    }

    /**
     * Mixes up to 32 ints.
     */
    public int[] mixInts(int[] values) {
        int seed = this.seed;
        int h = 37316399;
        int h2 = Integer.reverse(seed) ^ 0x239672f;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            seed += Integer.lowestOneBit(h) ^ seed;
            int t = h2 - (Integer.rotateLeft(seed, this.seed & 0x1f) + (h + seed) * 137);
            // (h ^ t) != t is false only when h is zero, so the else branch runs just for h == 0.
            if ((h ^ t) != t) {
                int base = this.seed;
                t = h * seed ^ t - base + (t + v) * 779 - base;
            } else {
                h -= Integer.reverseBytes(t) ^ seed;
            }
            h2 = t + ((t | seed) ^ t & 0x261);
            // By precedence this is (rotateLeft(h, 30) + h2) ^ seed. h, h2 and seed carry into the
            // next element.
            r[i] = Integer.rotateLeft(h, 30) + h2 ^ seed;
        }
        return r;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] hashDoubles(double[] values) {
        int seed = this.seed;
        int h = 37316421;
        int h2 = Integer.bitCount(seed) ^ 0x2396745;
        if (values == null) values = new double[0];
        int n = Math.min(values.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = seed - Integer.rotateLeft(h2, this.seed & 0x1f);
            seed = t - ((t + t) * 409 + (h ^ h));
            int u = (h2 >> (h & 0x1f)) - (Integer.reverse(this.seed) ^ h2);
            int m = u ^ (Integer.rotateLeft(u, u & 0x1f) ^ Integer.rotateRight(h2, this.seed & 0x1f));
            // The first pass uses the m built from u. The second uses seed + h2 from the pass
            // before.
            for (int w = 0; w < 2; w++) {
                seed += (m ^ Integer.reverse(v)) - Integer.rotateLeft(seed, v & 0x1f);
                m = seed + h2;
            }
            h = (m + seed) * 991 ^ (this.seed ^ seed);
            for (int w = 0; w < 2; w++) {
                int sq = h2 + h2 * h2;
                h2 = sq - (this.seed ^ h ^ h >>> (sq & 0x1f));
            }
            // The same bounded factor as the other double routines, so a zero input still yields
            // zero.
            r[i] = values[i] * (((Integer.rotateLeft(h, 8) ^ seed ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return r;
    }

    /**
     * Mixes a value first twisted by {@link ScrambleHasher}.
     */
    public int mixSeed(int seed2) {
        // A new ScrambleHasher is created on every call, and only its twistInt result, never the
        // raw argument, is used below.
        int twisted = new ScrambleHasher().twistInt(seed2);
        int h = 37316562;
        int h2 = Integer.bitCount(this.seed ^ twisted) ^ 0x23967d2;
        // Four passes of the same update, with d recomputed from the current h each time.
        for (int i = 0; i < 4; i += 1) {
            int d = h - this.seed;
            h = h ^ Integer.lowestOneBit(twisted) ^ d;
        }
        int t = h2 - ((h2 | twisted) ^ h2 & 0x119);
        int seed = this.seed;
        int m = h + ((t << (seed & 0x1f)) + ((t | twisted) ^ t & 0x16d));
        int r = Integer.rotateRight(m, seed & 0x1f) + (t - twisted - (t << (twisted & 0x1f)));
        for (int i = 0; i < 4; i += 1) {
            int base = this.seed;
            // r and base stay fixed in this loop, so only t can flip the branch, and the first
            // branch always assigns the same m. The product wraps on overflow before the signed
            // comparison.
            if (r * base <= t) {
                m = (base | r) ^ r & 0x332;
            } else {
                t -= Integer.reverse(m) ^ r;
            }
        }
        return Integer.rotateLeft(m, 10) ^ r ^ t;
    }

    /**
     * Returns the last index whose mixed value equals the key, or -1.
     */
    public int findIndexMix(int[] values, int key) {
        int h = this.seed ^ key;
        int acc = 37316882;
        int k = Integer.reverse(h) ^ 0x2396912;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - (Integer.reverse(acc) ^ h);
            // & binds before ^, and the whole value is masked to 0..3. Arrow cases do not fall
            // through, and 2 and 3 share the default.
            switch (((t | v) ^ t & 0x235) & 3) {
                case 0 -> k -= k ^ t;
                case 1 -> acc += t + v - (acc + k) * 497;
                default -> t -= t - acc;
            }
            int mask = Integer.reverseBytes(this.seed) ^ k;
            acc = Integer.rotateLeft(acc, k & 0x1f) ^ mask;
            for (int w = 0; w < 4; w++) {
                t = acc - (t ^ (k ^ k)) - (acc + k);
            }
            k -= acc * t + (acc + v) * 719;
            h = t + Integer.rotateLeft(t, v & 0x1f);
            int v2 = Integer.rotateLeft(acc, 27) ^ h ^ k;
            // A later match overwrites best, so the last matching index among the first 32 is
            // returned.
            if (v2 == key) best = i;
        }
        return best;
    }

    /**
     * Maps up to 64 characters, read from the end, to printable characters.
     */
    public String mixText(String s) {
        int seed = this.seed;
        int h = 37316454;
        int h2 = Integer.reverse(seed) ^ 0x2396766;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // k walks from n - 1 down to 0, so characters are consumed in reverse.
            int k = n-1-i;
            // Only each character's bit count enters, so characters with equal counts, such as 'a'
            // and 'b' (three set bits each), feed the same value at the same state.
            int t = h + ((h2 >> (h2 & 0x1f)) + (Integer.bitCount(s.charAt(k)) ^ h2));
            seed += (t + seed) * 825;
            h = t + (seed + t) * 643;
            for (int round = 2; round > 0; round--) {
                // round takes 2 then 1, and round & 0x1f is round itself.
                if (Integer.rotateRight(seed, round & 0x1f) != h2) {
                    seed ^= h * h ^ h << (seed & 0x1f);
                } else {
                    seed -= seed;
                }
            }
            // Masking to six bits plus 32 keeps output in 32..95, one character per character
            // read.
            char out = (char) (((Integer.rotateLeft(h, 7) - h2 ^ seed) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Splits up to 64 characters into chunks at hash-chosen positions.
     */
    public java.util.List<String> splitChunks(String s) {
        int seed = this.seed;
        int h = Integer.bitCount(seed) ^ 0x2396a36;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int pass = 0; pass < 2; pass++) {
                // The product wraps before the signed comparison with 28.
                if (h * 37317174 <= 28) {
                    h += this.seed;
                } else {
                    seed ^= 37317174 - h + (seed >>> (h & 0x1f));
                }
            }
            int t = (h ^ Integer.reverse(this.seed)) - (this.seed + 37317174);
            h = (t ^ (t + seed) * 359) - ((seed ^ seed) - (seed << (c & 0x1f)));
            // Every operand here is fixed, so the same value is XORed into seed after each
            // character.
            seed ^= Integer.bitCount(37317174) ^ 0x2396a36;
            cur.append(c);
            // & 5 keeps only bits 0 and 2, so v is 0, 1, 4 or 5. A chunk closes only when both
            // bits are clear.
            int v = (Integer.rotateLeft(37317174, 15) + h ^ seed) & 5;
            // Each chunk ends with the character just appended, so no chunk is ever empty.
            if (v == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        // Leftover characters become the final chunk. Joining all chunks gives back the first n
        // characters, and a null or empty string gives an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Digest of up to 16x16 matrix cells.
     */
    public long digestRows(int[][] m) {
        int seed = this.seed;
        int h = 37316340;
        int h2 = Integer.bitCount(seed) ^ 0x23966f4;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is treated as empty and contributes nothing.
            if (row == null) row = new int[0];
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                h = (h + v) * 65 - (h + seed);
                // & binds before ^, so this tests (seed | v) ^ (seed & 0x5c). When it equals 7,
                // seed is shifted left by the field's low bits instead of updating h2.
                if (((seed | v) ^ seed & 0x5c) != 7) {
                    int t = h2 + (h2 + h ^ seed - seed);
                    h2 = t - (Integer.reverseBytes(t) ^ t);
                } else {
                    seed <<= this.seed & 0x1f;
                }
                seed ^= seed - h2 + (h2 - v);
                for (int pass = 0; pass < 3; pass++) {
                    // >> binds before >, so h shifted right by its own low five bits is compared
                    // signed with seed.
                    if (h >> (h & 0x1f) > seed) {
                        seed -= h2 * h2;
                    } else {
                        h = h2 - this.seed - ((h2 | seed) ^ h2 & 0x3db);
                    }
                }
                int d = seed - v;
                h2 = d - (Integer.rotateLeft(h, seed & 0x1f) - (d + d) * 981);
            }
        }
        // Unlike digestMatrix, the low half here is masked h, so both halves depend on the cells.
        return (long) (Integer.rotateLeft(h, 25) + h2 ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, read from the end, with a salt.
     */
    public int hashString(String s, int salt) {
        // Salt and field are combined once. mixed stays fixed for the whole loop.
        int mixed = salt ^ seed;
        int acc = 37317172;
        int h = Integer.bitCount(mixed) ^ 0x2396a34;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters come from the end of the first 64.
            char c = s.charAt(n-1-i);
            int t = acc - (h - acc);
            h ^= h * h;
            for (int pass = 0; pass < 3; pass++) {
                // t - h wraps before the signed comparison with h.
                if (t - h < h) h = (t << (h & 0x1f)) - (h ^ Integer.reverse(mixed));
                else h ^= t;
            }
            int u = Integer.highestOneBit(seed) ^ h ^ t;
            // mixed - mixed is zero, so acc becomes u - c * u.
            acc = u - (c * u + (mixed - mixed));
        }
        // By precedence this is (rotateLeft(acc, 6) - h) ^ mixed.
        return Integer.rotateLeft(acc, 6) - h ^ mixed;
    }

    /**
     * Maps up to 64 characters, read from the end, to printable characters.
     */
    public String reverseMixText(String s) {
        int seed = this.seed;
        int h = 37316551;
        int h2 = Integer.reverseBytes(seed) ^ 0x23967c7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // k walks from n - 1 down to 0, so the output is built in reverse character order.
            int k = n-1-i;
            char c = s.charAt(k);
            h2 -= seed * h + (seed ^ seed);
            int t = h * c + (Integer.reverse(seed) ^ seed);
            for (int pass = 0; pass < 4; pass++) {
                h2 -= (seed << (0x1f & this.seed)) + ((seed | seed) ^ seed & 0x35f);
            }
            seed += (seed + seed) * 569 ^ Integer.rotateRight(h2, h2 & 0x1f);
            // t - (t - c) equals c under wrapping arithmetic, so h becomes the character code
            // itself.
            h = t - (t - c);
            // Rotating left by 31 is the same as rotating right by 1.
            char out = (char) (((Integer.rotateLeft(h, 31) ^ seed ^ h2) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] rotateDoubles(double[] values) {
        int seed = this.seed;
        int h = 37317231;
        int h2 = Integer.reverseBytes(seed) ^ 0x2396a6f;
        if (values == null) values = new double[0];
        int n = Math.min(values.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int)Double.doubleToLongBits(values[i]);
            // Three passes fold the field seed and h into the local seed and h2, before the
            // element's bits are used.
            for (int pass = 0; pass < 3; pass++) {
                seed -= this.seed * h2;
                h2 ^= h - pass + (h - h2);
            }
            int t = h2 ^ ((h2 | v) ^ h2 & 0x3ad) + (Integer.reverse(v) ^ seed);
            int u;
            // The product wraps before the signed comparison with v.
            if ((t + h) * 969 <= v) {
                t -= h >>> (t & 0x1f) ^ (this.seed ^ seed);
                u = (seed | t) ^ seed & 0x14e;
            } else {
                u = h - (h + h - (t >> (seed & 0x1f)));
            }
            h = u - ((t | seed) ^ t & 0x4d);
            seed += Integer.highestOneBit(this.seed) ^ seed;
            // By precedence this is t ^ (t >>> (v & 0x1f)).
            h2 = t ^ t >>> (v & 0x1f);
            // Signs are preserved and magnitudes grow at most 128-fold, since the factor is 1..128
            // and the divisor at least 1.
            r[i] = values[i] * (((Integer.rotateLeft(h, 6) + h2 ^ seed) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return r;
    }

    /**
     * Mixes up to 32 bytes with a salt.
     */
    public byte[] scrambleBytes(byte[] values, int salt) {
        int h = salt ^ this.seed;
        int acc = 37316992;
        int k = Integer.reverse(h) ^ 0x2396980;
        if (values == null) values = new byte[0];
        int n = Math.min(values.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            for (int pass = 0; pass < 4; pass++) {
                int base = this.seed;
                // h - base != h holds exactly when the field seed is non-zero. Otherwise every
                // pass takes the else branch and sets k to h.
                if (h - base != h) acc -= base ^ k ^ h << (b & 0x1f);
                else k = h ^ base;
            }
            acc -= (k + acc) * 393;
            // acc << s is zero only when the low 32 - s bits of acc are all zero. With s = 0 that
            // means acc itself is zero.
            if (acc << (k & 0x1f) != 0) {
                k ^= this.seed * h;
            } else {
                acc ^= (k + h) * 613;
            }
            int t = Integer.highestOneBit(this.seed) ^ acc;
            h = t + (acc + t) * 379 + (Integer.bitCount(k) ^ k ^ (Integer.highestOneBit(acc) ^ k));
            // Casting to byte keeps the low eight bits of the mix. The output has one byte per
            // input byte read, at most 32.
            r[i] = (byte) (Integer.rotateLeft(acc, 25) ^ h ^ k);
        }
        return r;
    }

    /**
     * Returns the last index whose mixed value equals the key, or -1.
     */
    public int searchIndex(int[] values, int key) {
        int h = this.seed ^ key;
        int acc = 37316796;
        int k = Integer.reverse(h) ^ 0x23968bc;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h ^ k - h;
            int m = k + t + (t + v) + (acc - this.seed);
            for (int pass = 1; pass >= 0; pass--) {
                // << binds before ==. pass runs 1 then 0, and reverseBytes(pass) feeds a different
                // value into each pass.
                if (k << (this.seed & 0x1f) == m) acc += k + acc + (acc ^ v);
                else acc -= Integer.reverseBytes(pass) ^ k;
            }
            int w;
            if ((Integer.bitCount(acc) ^ m) <= m) {
                w = m - Integer.rotateRight(acc, v & 0x1f);
                int base = this.seed;
                acc -= (w << (base & 0x1f)) - (w - base);
            } else {
                w = m - (Integer.rotateRight(k, this.seed & 0x1f) ^ (m + k) * 661);
            }
            acc -= acc * w ^ k - this.seed;
            h = Integer.rotateLeft(w, w & 0x1f) ^ (w + this.seed) * 483;
            int v2 = Integer.rotateLeft(acc, 4) ^ h ^ k;
            // best is replaced on every hit, so the last match among the first 32 wins, or -1 if
            // none.
            if (v2 == key) best = i;
        }
        return best;
    }

    /**
     * Mixes up to 32 ints.
     */
    public int[] foldInts(int[] values) {
        int seed = this.seed;
        int h = 37317153;
        int h2 = Integer.bitCount(seed) ^ 0x2396a21;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h2 - (Integer.reverseBytes(seed) ^ seed ^ (seed + h2) * 349);
            // seed changes only here, always by an arithmetic right shift. It moves toward 0 when
            // non-negative or toward -1 when negative, and stays there.
            seed >>= seed & 0x1f;
            // The two h terms cancel, so h becomes v ^ rotateRight(h, h & 0x1f).
            h ^= v ^ h ^ Integer.rotateRight(h, h & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                // (h | h) ^ (h & 0x1c3) is h with the 0x1c3 bits cleared, compared signed against
                // pass.
                if (((h | h) ^ h & 0x1c3) <= pass) {
                    h -= Integer.reverse(h) ^ seed ^ (h ^ seed);
                } else {
                    t ^= t << (this.seed & 0x1f);
                }
            }
            h2 = t ^ t - this.seed;
            Integer.bitCount(h);
            for (int pass = 0; pass < 2; pass++) {
                h2 ^= (seed << (seed & 0x1f)) + (h2 + seed);
            }
            // By precedence this is (rotateLeft(h, 29) + h2) ^ seed.
            r[i] = Integer.rotateLeft(h, 29) + h2 ^ seed;
        }
        return r;
    }

    /**
     * Copies the map, extending each key with the prefix and a hash suffix.
     */
    public java.util.Map<String,String> prefixMapValues(java.util.Map<String,String> m, String prefix) {
        int seed = this.seed;
        int h = 37316599;
        int h2 = Integer.reverse(seed) ^ 0x23967f7;
        java.util.Map<String,String> out = new java.util.LinkedHashMap<>();
        // A null map returns the empty LinkedHashMap, and a null prefix is read as empty.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String,String> e : m.entrySet()) {
            // A null key becomes the text "null" before hashing and before being joined into the
            // new key.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = this.seed + h2;
            int shift = h2 & 0x1f;
            h ^= t ^ Integer.rotateLeft(h, shift);
            seed = (seed - seed ^ Integer.rotateRight(seed, shift)) - (h + h);
            h2 ^= h + seed;
            for (int pass = 2; pass > 0; pass--) {
                // pass takes 2 then 1. The second pass sees the h or h2 the first one changed.
                if (Integer.rotateRight(h2, seed & 0x1f) > h) {
                    h = h2 - hash + (seed + hash);
                } else {
                    h2 += seed >> (h2 & 0x1f) ^ ((h | pass) ^ h & 0x273);
                }
            }
            // The key is extended with the prefix in front and an unsigned lowercase hex suffix of
            // one to eight digits behind. Values are copied across as text.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 8) - h2 ^ seed);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read from the end, into chunks at hash-chosen positions.
     */
    public java.util.List<String> splitByHash(String s) {
        int seed = this.seed;
        int h = 37316952;
        int h2 = Integer.reverseBytes(seed) ^ 0x2396958;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the first 64, so joining the chunks gives that
            // prefix reversed.
            char c = s.charAt(n - 1 - i);
            int t = seed + (Integer.reverseBytes(seed) ^ h2 ^ (Integer.reverse(seed) ^ h));
            int u = h2 + ((this.seed | h2) ^ h2 & 0x93);
            h ^= u - t;
            // z is 0..3, and 2 and 3 share the last arm.
            int z = (Integer.bitCount(t) ^ h) & 3;
            if (z == 0) {
                u += h - h ^ Integer.rotateLeft(u, t & 0x1f);
            } else if (z == 1) {
                t += h + t + (u ^ t);
            } else {
                u += (t >> (c & 0x1f)) + t * c;
            }
            seed = t ^ Integer.rotateRight(t, h & 0x1f) + (Integer.reverseBytes(c) ^ t);
            // The conditional picks between a shifted-seed term and seed * 911 by a signed
            // comparison of (h | seed) ^ (h & 0x33) with seed.
            h2 = u + (((h | seed) ^ h & 0x33) > seed ? (seed >> (this.seed & 0x1f)) + ((h | c) ^ h & 0x393) : seed * 911);
            cur.append(c);
            // & 2 leaves 0 or 2, so a chunk closes whenever bit 1 of the mix is clear.
            int v = (Integer.rotateLeft(h, 9) - h2 ^ seed) & 2;
            if (v == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        // A non-empty remainder becomes the final chunk, so no chunk is empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * GCD-based combine of two ints.
     */
    public long combineHash(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverse(h) ^ 0x23969f5;
        for (int pass = 0; pass < 3; pass++) {
            // h - h is zero and the subtracted term is fixed, so the three passes take the same
            // constant from k three times.
            k = k + (h - h) - (Integer.highestOneBit(37317109) ^ 0x23969f5);
        }
        int t = Integer.reverseBytes(k ^ k + h - k * h) ^ 0x23969f5;
        // By precedence this is h ^ (825118318 + h), and w below is likewise literal ^ (u + u).
        int u = h ^ 825118318 + h;
        int w = 0x23969f5 ^ u + u;
        // Operands are widened before abs and floored at 1, so Euclid's loop always ends with a
        // positive GCD.
        long a02 = Math.abs((long) x) + (u & 0xff) + 1L;
        long b02 = Math.abs((long) y) + (w & 0xff) + 1L;
        while (b02 != 0) { long rem = a02 % b02; a02 = b02; b02 = rem; }
        // + binds before ^, so the result XORs u with rotateLeft(w, 18) + t, sign-extended, into
        // the GCD.
        return a02 ^ (u ^ Integer.rotateLeft(w, 18) + t);
    }

    /**
     * Mixes two ints into one.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.reverse(h) ^ 0x2396a35;
        // & binds before ^ and k | k is k, so t is k with the 0x259 bits cleared.
        int t = k & 0x259 ^ (k | k);
        int h2 = h + ((t + t) * 987 + Integer.rotateLeft(37317173, 21)) + (t >> (x & 0x1f));
        int h3 = h2 + (Integer.reverseBytes(h2) ^ t);
        // (t ^ 1) < 1 holds when t is negative or equals 1. For t = -6 it is -5 and the first arm
        // runs; for t = 4 it is 5 and the second runs.
        return Integer.rotateLeft((t ^ 1) < 1 ? 37317173 + (Integer.rotateLeft(t, seed & 0x1f) - (h3 + h3) * 687)
                : 37317173 - (Integer.rotateRight(h3, 1) + (h3 ^ 0x2396a35)), 16) ^ h3 ^ t;
    }

    /**
     * Digest of up to 32 longs, read from the end.
     */
    public long digestLongs(long[] values) {
        int seed = this.seed;
        int h = Integer.bitCount(seed) ^ 0x2396ab5;
        if (values == null) values = new long[0];
        int n = Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the end of the first 32.
            long x = values[n - 1 - i];
            // XORing the high half into the low half folds the long to an int: 0x0000000100000002L
            // gives 3.
            int v = (int) (x ^ x >>> 32);
            seed = (h ^ v) - ((h + v) * 855 + ((h | v) ^ h & 0x13a));
            int t = h - (Integer.reverseBytes(v) ^ h);
            int r2 = t - (t + 37317301);
            int switchZ = Integer.bitCount(seed) ^ 0x2396ab5;
            // Arrow cases do not fall through. Cases 0 and 1 rewrite seed, and 2 and 3 adjust r2.
            switch (switchZ & 3) {
                case 0 -> seed = 37317301 + seed - ((v | seed) ^ seed & 0x28b);
                case 1 -> seed = (v + 37317301) * 921;
                case 2 -> r2 += r2 - 37317301;
                case 3 -> r2 ^= Integer.lowestOneBit(r2) ^ r2;
                default -> seed += seed - 37317301;
            }
            h = r2 + (((seed | r2) ^ seed & 0x2dd) - (seed + 37317301));
        }
        // Only the high 32 bits depend on the input. The low half is the masked literal.
        return (long) (Integer.rotateLeft(37317301, 3) + h ^ seed) << 32 ^ 37317301 & 0xffffffffL;
    }

    /**
     * Mixes a single int.
     */
    public int mixValue(int x) {
        int h = Integer.reverseBytes(seed ^ x) ^ 0x239682e;
        int shift = x & 0x1f;
        int t = 37316654 - Integer.rotateLeft(37316654, shift);
        int u = (t << shift) + Integer.rotateLeft(h, h & 0x1f);
        // * binds before &, so z = ((u + t) * 967) & 3. z = 0 takes the outer else, z = 1 sets d =
        // t * h, and z = 2 or 3 rebuild h from t and u first.
        int z = (u + t) * 967 & 3;
        if (z != 0) {
            int d;
            if (z != 1) {
                h = t ^ u;
                d = u << shift;
            } else {
                d = t * h;
            }
            h -= d;
        } else {
            t ^= Integer.bitCount(t) ^ t;
        }
        int w = h ^ (t + h) * 391 + (h - x);
        int m = t + ((seed ^ t) + (t >> (w & 0x1f)));
        // By precedence this is (u - m * w) ^ (rotateLeft(m, 13) - w).
        return u - m * w ^ Integer.rotateLeft(m, 13) - w;
    }

    /**
     * Mixes up to 32 values and orders them with an insertion sort.
     */
    public int[] sortIntsInsertion(int[] values, boolean desc) {
        int seed = this.seed;
        int h = 37317294;
        int h2 = Integer.reverseBytes(seed) ^ 0x2396aae;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds before ^, so this compares (this.seed | h) ^ (h & 0x233) signed with 20.
            if (((this.seed | h) ^ h & 0x233) > 20) {
                h = (h2 + h) * 81 ^ h;
            } else {
                h2 += (seed ^ h) + Integer.rotateLeft(h2, h & 0x1f);
            }
            int shift = v & 0x1f;
            // >> keeps h2's sign while >>> fills h with zeros, so a negative h2 and a negative h
            // shift differently.
            int t = ((h2 >> shift) + (h >>> shift) + h) * 261;
            seed = (Integer.reverseBytes(t) ^ h) + t;
            r[i] = Integer.rotateLeft(h, 8) - h2 ^ seed;
        }
        // insertion order by desc flag
        for (int i = 1; i < r.length; i++) {
            int key = r[i];
            int j = i - 1;
            // Strict comparisons stop at an equal element, keeping equal values in their mixed
            // order. The desc flag only reverses the direction.
            while (j >= 0 && (desc ? (r[j] < key) : (r[j] > key))) { r[j + 1] = r[j]; j--; }
            r[j + 1] = key;
        }
        return r;
    }

    /**
     * Mixes a single int.
     */
    public int scrambleValue(int x) {
        int h = this.seed ^ x;
        int k = Integer.reverse(h) ^ 0x23968b3;
        int t = h + (((k | k) ^ k & 0x252) - (k ^ x));
        int u = k - ((this.seed + t) * 949 ^ Integer.rotateRight(k, k & 0x1f));
        int seed = this.seed;
        // m depends only on the field seed, not on x.
        int m = (0x23968b3 | seed) ^ 0x82;
        int d = u - (Integer.rotateRight(t, seed & 0x1f) ^ m + m);
        int r;
        // The product wraps before the signed comparison, so a large x can flip the branch.
        if (m * x > t) {
            int z = x ^ d ^ m;
            r = z + z;
        } else {
            r = d - t + m;
        }
        // r is offset by a product of the field and t, then rotated left by 21, before the XOR
        // with t and d.
        return Integer.rotateLeft(r + (this.seed + t) * 139, 21) ^ t ^ d;
    }

    /**
     * Builds up to 64 mixed longs.
     */
    public java.util.List<Long> generateLongs(int n) {
        int h = this.seed ^ n;
        int acc = 0x2396763 ^ Integer.reverse(h);
        java.util.List<Long> out = new java.util.ArrayList<>();
        int k = Math.min(64, Math.max(0, n));
        for (int i = 0; i < k; i++) {
            // j counts down from k - 1 to 0 while i counts up.
            int j = k - 1 - i;
            int t = acc ^ (h ^ h);
            int seed = this.seed;
            int m = (t + seed) * 563;
            // Subtraction binds before &, so this is (h - seed) & 3. 2 and 3 share the default.
            switch (h - seed & 3) {
                case 0 -> h += m * m;
                case 1 -> t = m << (t & 0x1f);
                default -> h ^= t ^ t;
            }
            int w = (m + j) * 51;
            acc = t - w * h;
            // The high 32 bits hold the mix, and the low 32 hold w, masked so its sign does not
            // spill upward.
            out.add(Long.valueOf((long) (Integer.rotateLeft(w, 8) + acc ^ h) << 32 ^ w & 0xffffffffL));
        }
        return out;
    }

    /**
     * GCD-based combine of two ints.
     */
    public long combinePair(int x, int y) {
        int h = x ^ y ^ this.seed;
        int k = Integer.reverse(h) ^ 0x23968b1;
        int t;
        // A signed comparison with the literal: negative x and small positive x take the else
        // branch.
        if (37316785 < x) {
            k ^= Integer.rotateRight(k, x & 0x1f) - k * x;
            t = 37316785 - (h + x - (k ^ 0x23968b1));
        } else {
            t = (k ^ h) + Integer.rotateRight(h, h & 0x1f);
        }
        int u = h ^ x;
        int seed = this.seed;
        int m = t + (u ^ k + seed);
        int d = k - h ^ (k + k) * 729;
        int sum = seed + d;
        Integer.rotateLeft(d, m & 0x1f);
        Integer.rotateRight(d, d & 0x1f);
        Integer.bitCount(d);
        // Four passes, each XORing m with the field plus the current m.
        for (int pass = 0; pass < 4; pass++) {
            m ^= this.seed + m;
        }
        int base = this.seed;
        int w = d ^ sum * base - (d - d);
        int z = (m >>> (base & 0x1f)) - ((sum | x) ^ sum & 0x267);
        // Operands are widened and floored at 1 before the GCD, as in the other combine methods.
        long a = Math.abs((long) x) + (w & 0xff) + 1L;
        long b = Math.abs((long) y) + (m & 0xff) + 1L;
        while (b != 0) { long rem = a % b; a = b; b = rem; }
        // The int mix is sign-extended when XORed into the long GCD.
        return a ^ (w ^ Integer.rotateLeft(m, 3) ^ z);
    }

    /**
     * Mixes a single int.
     */
    public int foldValue(int x) {
        int h = seed ^ x;
        int k = Integer.reverseBytes(h) ^ 0x2396a58;
        int t = h + (37317208 - ((0x2396a58 | h) ^ 8 ^ ((h | x) ^ h & 0x3e4)) + x) * 151;
        int u = Integer.rotateRight(k, k & 0x1f) ^ k + x;
        for (int pass = 0; pass < 2; pass++) {
            // The rotation is compared signed with k. Each branch changes only u or only k, so the
            // next pass can switch.
            if (Integer.rotateLeft(u, k & 0x1f) >= k) {
                u ^= k << (u & 0x1f);
            } else {
                k ^= (k + u) * 73;
            }
        }
        int bits = k | u;
        // The value is masked to 0..3, so the four cases cover every result.
        switch ((k & 0x1c6 ^ bits) & 3) {
            case 0 -> u -= (u + k) * 533;
            case 1 -> u -= seed * t ^ (bits ^ u & 0x365);
            case 2 -> k += Integer.rotateRight(t, x & 0x1f) ^ (u + x) * 621;
            case 3 -> k += u * k;
            default -> t = seed * u + (t ^ u);
        }
        // u rotated left by 17 is XORed with t and k to form the result.
        return Integer.rotateLeft(u, 17) ^ t ^ k;
    }
}
