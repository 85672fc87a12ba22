/*
 * Deterministic mixing routines that turn ints, longs, strings, arrays, grids and maps into hashed
 * ints or longs, bucket counts, match indexes, scaled doubles, sorted mixes or cut-up pieces of
 * the input. Each method builds its starting state from the mutable seed field plus fixed
 * constants. It then runs a bit-mixing loop over a capped prefix of its input (64 chars, 32
 * elements or 16 by 16 cells) and folds the final state into its result. The methods write no
 * fields and do not call one another; the only outside call is HashMixer2.mixInt in mixPairReplay.
 * Int arithmetic wraps silently, so apart from mixPairReplay each result depends only on seed and
 * the arguments.
 */
package app.hash22;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash91.HashMixer2;

/** Mixing and distribution helpers. */
public final class MixHasher9 {
    public final long stamp = 817263882L;
    /**
     * Read at call time by every method and written by none of them, so changing it between calls
     * changes all later outputs. It is the only per-instance input the methods share.
     */
    public int seed = 480930;

    /**
     * Counts up to 64 characters of text into 10 buckets, reading them from the last character
     * back to the first. Each step adds 1 to 4 to one bucket, so the counts sum to between lim and
     * 4 * lim, for example between 5 and 20 for "hello". Null or empty text gives ten zeros.
     */
    public int[] tallyBuckets(String text) {
        int a0 = seed;
        int b0 = Integer.reverse(a0) ^ 0x30b6755e;
        String s = (text == null) ? "" : text;
        // Caps the work at 64 characters; characters beyond that have no effect on the counts.
        int lim = Math.min(s.length(), 64);
        int[] bucket = new int[10];
        for (int i = 0; i < lim; i++) {
            int j = lim - 1 - i;
            char c = s.charAt(j);
            int x = a0 ^ b0 - a0;
            int y = b0 + ((b0 | b0) ^ b0 & 0x2e ^ ((b0 | x) ^ b0 & 0x2e5));
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateRight(x, (k & 31)) == y) {
                    y += Integer.reverseBytes(817263966) ^ y;
                } else {
                    y -= seed;
                }
            }
            a0 = x - (817263966 + x ^ ((0x30b6755e | y) ^ 0x10c));
            b0 = y ^ (y << (a0 & 31) ^ (Integer.reverseBytes(seed) ^ y));
            // Masking with Integer.MAX_VALUE clears the sign bit, so h % 10 falls in 0..9 and can
            // index bucket; a negative h would give a negative remainder and throw.
            int h = (Integer.rotateLeft(817263966, 3) - b0 ^ a0) & Integer.MAX_VALUE;
            // The amount added is (b0 & 3) + 1, so 1 to 4. For example, b0 ending in binary 10
            // adds 3.
            bucket[h % 10] += ((b0 & 3) + 1);
        }
        return bucket;
    }

    /**
     * Returns one running hash per element for the first 32 values. Entry i is the XOR of the step
     * values for elements 0..i, so out[i] depends only on values[0..i], and two arrays with the
     * same prefix share the same leading entries. Null gives an empty array.
     */
    public long[] mixSequence(int[] values) {
        int a1 = seed;
        int b1 = Integer.bitCount(a1) ^ 0x30b67563;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int a2 = 817263971;
        long hash = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The state words a1, b1 and a2 carry over from element to element, which makes each
            // step depend on everything before it, not just on v.
            a1 -= (seed * a1 - (a2 ^ b1));
            for (int r = 0; r < 3; r++) {
                a2 += (b1 + a2 + (a1 + a1));
            }
            int c = b1 + ((Integer.lowestOneBit(b1) ^ a1) - (a1 - b1));
            int d = a1 >> (a2 & 31);
            b1 = c + (Integer.rotateRight(a1, c & 31) + seed * c);
            a2 = d + (d + b1) * 333;
            for (int k = 3; k > 0; k--) {
                if ((Integer.bitCount(a1) ^ a1) <= b1) {
                    // This is the only place the element v enters the state, as a rotation
                    // distance of v & 31. Elements that differ only above their low five bits can
                    // therefore leave the same state.
                    a1 -= (Integer.rotateLeft(a1, v & 31) ^ ((seed | a2) ^ (a2 & 14)));
                } else {
                    a1 += (a2 >>> (seed & 31)) ^ (a1 - seed);
                }
            }
            // The cast to long sign-extends, but shifting left by 32 pushes those extension bits
            // out, so high holds exactly the 32 mixed bits in its upper half.
            long high = ((long) (Integer.rotateLeft(a2, 29) ^ a1 ^ b1)) << 32;
            // Masking a2 with 4294967295L zero-extends it. A plain widening would sign-extend a
            // negative a2 and overwrite the whole high half with ones.
            hash = hash ^ high ^ (a2 & 4294967295L);
            out[i] = hash;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long, walking them from the last back to the first. Each
     * long is reduced to an int before mixing. The result's upper half comes from rotating a2 and
     * XORing in a1 and b1, and its lower half is a2. Null or empty input returns the value built
     * from the seed-derived start state alone.
     */
    public long foldLongs(long[] values) {
        int a1 = seed;
        int b1 = Integer.bitCount(a1) ^ 0x30b67727;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int a2 = 817264423;
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1 - i)];
            // XORs the high and low halves into one int. Longs with equal half-XORs feed in the
            // same lo; for example, 0 and 0x100000001L both give lo = 0.
            int lo = (int) (v ^ ((v >>> 32)));
            int sh = a1 & 31;
            b1 = (b1 ^ (a1 ^ lo) + Integer.rotateRight(a2, sh)) - (a1 >>> sh);
            // A rotation of a2 has to land exactly on 25 for this extra step to run, so for most
            // inputs b1 passes through unchanged.
            if (Integer.rotateLeft(a2, sh) == 25) {
                b1 += ((b1 | a1) ^ (b1 & 807));
            }
            int d = b1 - lo;
            a2 = d - (seed ^ a1 ^ d + a1);
            Integer.rotateRight(a1, a2 & 31);
            a1 = b1 + a2 + Integer.rotateLeft(b1, b1 & 31);
        }
        long high = ((long) (Integer.rotateLeft(a2, 23) ^ a1 ^ b1)) << 32;
        long low = (a2 & 4294967295L);
        return high ^ low;
    }

    /**
     * Mixes a, b and seed into p, q and u. It takes the greatest common divisor of |a| and |b|
     * after each is raised by an offset of 1 to 256 taken from p or q, and XORs that divisor with
     * the mixed words.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int m = Integer.bitCount(h) ^ 0x30b675c2 ^ (0x30b675c2 ^ h);
        int k = h + 1634528132;
        int t = (m >>> (seed & 31)) + (Integer.lowestOneBit(m) ^ k);
        int u;
        // Only when the reversed k XOR t equals a exactly does the first branch rewrite k.
        // Otherwise k keeps its value and only u is recomputed.
        if ((Integer.reverse(k) ^ t) == a) {
            int w = (seed | m) ^ m & 16;
            k = Integer.reverse(k) ^ m ^ w;
            u = m - (seed ^ t ^ (Integer.lowestOneBit(t) ^ t));
        } else {
            u = (m + k) * 107 ^ Integer.rotateLeft(k, seed & 31);
        }
        int p;
        if ((k + k) * 43 <= k) {
            p = k ^ t - u;
        } else {
            p = k + ((t ^ u) + Integer.rotateLeft(u, u & 31));
        }
        int q = (p | u) ^ p & 754 ^ (Integer.bitCount(u) ^ p);
        long x, y;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing: its absolute
        // value is 2147483648. The added 1 to 256 also makes x and y at least 1, so the loop below
        // never divides by zero.
        x = Math.abs((long) a) + (p & 255) + 1L;
        y = Math.abs((long) b) + (q & 255) + 1L;
        // Euclid's algorithm. For example, with a = 12 and p & 255 = 3, x = 16; with b = 18 and q
        // & 255 = 5, y = 24. The pairs then go 16,24 → 24,16 → 16,8 → 8,0, so x ends at 8.
        while (y != 0) {
            long next = x % y;
            x = y;
            y = next;
        }
        return x ^ (p ^ Integer.rotateLeft(q, 28) ^ u);
    }

    /**
     * Like mixSequence, it emits one entry per element for the first 32 ints, but entry i is a
     * running sum (not an XOR) of step values. The long addition wraps on overflow without error.
     * Null input gives an empty array.
     */
    public long[] accumulateSequence(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30b6771a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long accum = 0L;
        int t = 817264410;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = a + (b >> (b & 31) ^ ((b | t) ^ b & 0x181));
            // The loop body runs exactly once, with r = 1 and k = 0.
            for (int r = 1; r > 0; r--) {
                int k = r - 1;
                if (((this.seed | t) ^ (t & 0x1d7)) > 20) {
                    t += w ^ v;
                } else {
                    b += Integer.rotateLeft(t, b & 31) ^ (Integer.reverseBytes(k) ^ w);
                }
            }
            a = (b ^ seed) - seed * t;
            int u = t + (t - v);
            for (int i2 = 0; i2 < 4; i2++) {
                u -= a - b ^ (Integer.highestOneBit(u) ^ a);
            }
            int z = u + ((a + a) * 101 ^ (u ^ u));
            t = z - ((z ^ z) + (Integer.reverse(a) ^ a));
            // The upper 32 bits come from the rotated t and b and a; (t & 4294967295L) adds t
            // zero-extended into the low half before the sum is taken.
            accum += ((long) (Integer.rotateLeft(t, 19) - b ^ a)) << 32 ^ (t & 4294967295L);
            out[i] = accum;
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int with no loop over data. The inner loop runs twice and,
     * at each step, either advances t or folds t into m, depending on how a rotation of t compares
     * with the step index.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int t = 817264271;
        int k = Integer.reverse(h) ^ 0x30b6768f;
        int m = h - ((a + k) * 393 - Integer.rotateLeft(817264271, k & 31));
        int rot = Integer.rotateLeft(k, m & 31);
        for (int r = 2; r > 0; r--) {
            int j = r - 1;
            if ((Integer.rotateRight(t, m & 31)) <= j) {
                t += ((Integer.reverseBytes(t) ^ rot));
            } else {
                m ^= (t | t) ^ (t & 690) ^ Integer.rotateLeft(rot, j & 31);
            }
        }
        int s = t >> (m + Integer.rotateRight(m, m & 31) & 31);
        return rot ^ (s ^ Integer.rotateLeft(((s | s) ^ (s & 654)) + s * rot, 24));
    }

    /**
     * Same gcd-then-XOR pattern as gcdMix, but the offsets come from h & 255 and w & 255, and the
     * final XOR uses h, the rotated w and e. The result is the gcd of the raised magnitudes XORed
     * with those mixed words.
     */
    public long pairGcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverse(h) ^ 0x30b6759f;
        int m = k - (k + k ^ h * k);
        for (int r = 3; r > 0; r--) {
            int u = m ^ (m + 817264031) * 989;
            // Adding Integer.MIN_VALUE flips only the top bit of the value, since int addition
            // wraps.
            m = u ^ u - h + Integer.MIN_VALUE;
        }
        int t = m ^ ((0x30b6759f | m) ^ 0x103) + m * a;
        int w = 817264031 - (0x30b6759f ^ t);
        int e = t + Integer.rotateRight(w, h & 31);
        // Offsets of 1 to 256 keep both operands at least 1, and the long widening keeps Math.abs
        // exact for Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (h & 255) + 1L, y = Math.abs((long) b) + (w & 255) + 1L, next;
        while (y != 0) {
            next = x % y;
            x = y;
            y = next;
        }
        return x ^ (h ^ Integer.rotateLeft(w, 23) ^ e);
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, in order. The pieces joined
     * back together equal that prefix. Where each cut falls depends on the state that each
     * character feeds forward.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30b676a9;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int t = 817264297;
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int u = t + (((b | ch) ^ b & 0x55) + (Integer.bitCount(b) ^ b));
            int v = b ^ u + ch;
            int rot = Integer.rotateLeft(u, u & 31);
            int w = Integer.rotateRight(a - (v * u + (u + a) * 553), seed & 31) ^ rot;
            b = v + (((v | w) ^ v & 0x2c8) - ((u | w) ^ u & 0x97));
            for (int j = 0; j < 3; j++) {
                int z = w - ch - (u + u);
                w = z ^ z * j;
            }
            a = w ^ seed * u - (u ^ w);
            t = u ^ b * a;
            cur.append(ch);
            // After appending a character, the piece is closed when bit 1 of the mixed value is
            // clear. The trailing remainder is added below, so no characters are lost.
            if (((Integer.rotateLeft(t, 13) + b ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open piece; an empty or null input yields an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Straight-line mix of x, y and seed into one int, with no loops. The x XOR y XOR seed start
     * makes swapping x and y give the same h, but t also adds x alone, so the result generally
     * differs when the arguments are swapped.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int t = h + (x ^ (Integer.reverse(h) ^ 0x30b678e2));
        int b = 817264866 - seed ^ (Integer.reverse(0) ^ 0x30b678e2);
        int m = Integer.rotateRight(t, 2) + (0x30b678e2 ^ Integer.highestOneBit(817264866));
        int s = b - (Integer.bitCount(m) ^ b ^ b - m);
        int rot = Integer.rotateRight(m, s & 31);
        int a = seed;
        int u = rot + (t + a) * 149;
        int v = u - (s + a + (Integer.reverseBytes(a) ^ u));
        return v ^ Integer.rotateLeft(m, 10) + (s - (m - v));
    }

    /**
     * Splits the first 64 characters into non-empty pieces in reading order and returns them as an
     * array. Each character updates the state words a, b and t. The cut test reads bit 2 of the
     * mixed value, unlike splitChunks, which reads bit 1.
     */
    public String[] splitWordsHashed(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x30b6771d;
        int t;
        int k;
        int n;
        String s;
        StringBuilder cur;
        List<String> out;
        t = 817264413;
        s = text == null ? "" : text;
        n = Math.min(s.length(), 64);
        out = new ArrayList<>();
        cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Two passes that either grow t or rebuild it from a, depending on how seed * b
            // compares with t. The rebuild also subtracts the loop index k.
            for (k = 0; k < 2; k++) {
                if (seed * b >= t) {
                    t += (a + t);
                } else {
                    t = a - k - (t & 398 ^ (t | a));
                }
            }
            // Four terms mixed from a and b are folded back into a, one at a time. terms[1] is b -
            // b, which is always zero.
            int termCount = 4;
            int[] terms = new int[termCount];
            int low = (Integer.lowestOneBit(a) ^ b) - (b - b);
            Integer.rotateRight(b, seed & 31);
            a ^= low;
            t = a - ch;
            int sh = ch & 31;
            b = a >> sh;
            terms[0] = a * b;
            terms[1] = b - b;
            terms[2] = b * b;
            terms[3] = Integer.rotateLeft(a, sh);
            for (int j = 0; j < termCount; j++) {
                a ^= b - terms[j] ^ b - a;
            }
            cur.append(ch);
            if ((((Integer.rotateLeft(t, 24) + b ^ a) & 4)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Converts to a String array sized to the number of pieces; null or empty input gives a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed into another int. The two-round loop recomputes m from scratch each
     * round, so only the second round's m reaches h, while b carries both rounds forward.
     */
    public int scramble(int x) {
        int u = seed ^ x;
        int b = Integer.reverseBytes(u) ^ 0x30b6773f;
        int sh = u & 31;
        int a = u + (Integer.rotateLeft(817264447, sh) + Integer.rotateRight(u, sh));
        int m = 0x30b6773f ^ (0x30b6773f ^ x) - (Integer.bitCount(a) ^ a);
        for (int i = 2; i > 0; i--) {
            m = Integer.reverseBytes(seed) ^ a ^ b + x;
            b ^= ((Integer.reverseBytes(b) ^ a) - (seed + a));
        }
        int h = m - (b >>> (x & 31) ^ m >>> (seed & 31));
        return Integer.rotateLeft(h, 9) + (b - ((h | h) ^ h & 0x243)) ^ a;
    }

    /**
     * Walks the first 32 values and records every index whose mixed state equals target. Because
     * res is overwritten on each hit, the result is the last matching index, or -1 if none match
     * or the array is null or empty.
     */
    public int firstMatchIndex(int[] values, int target) {
        int w = seed ^ target;
        int v = Integer.reverseBytes(w) ^ 0x30b678d3;
        int u = 817264851;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            w += (Integer.bitCount(v) ^ u) - (seed ^ v);
            // v * x & 3 picks one of four updates, so the element drives which state word changes.
            switch (v * x & 3) {
                case 0:
                    u -= (u + w) * 771 ^ (Integer.lowestOneBit(w) ^ u);
                    break;
                case 1:
                    v -= w - w;
                    break;
                case 2:
                    u += u - x;
                    break;
                default:
                    v -= (Integer.rotateRight(v, u & 31) - Integer.rotateRight(u, u & 31));
                    break;
            }
            int z = u * seed;
            v = v ^ Integer.bitCount(x) ^ z;
            u = Integer.rotateLeft(v, x & 31);
            if ((Integer.rotateLeft(u, 13) + v ^ w) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns the last index whose derived value equals target, or -1. The element read into w
     * plays no part in the update, so the state evolves from target and seed alone, and the answer
     * depends only on how many elements (up to 32) are present.
     */
    public int lastMatchIndex(int[] values, int target) {
        int h = seed ^ target;
        int k = (Integer.reverse(h) ^ 0x30b675c6);
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int w = values[i];
            int g = h - ((k >>> (h & 31)) + (k + k) * 263);
            h = g ^ ((g | k) ^ g & 815 ^ k << (g & 31)) ^ (seed ^ 0xa8ce3a3a);
            for (int r = 0; r < 2; r++) {
                // (k ^ k) is zero, so each pass just XORs h with a constant. The two passes
                // cancel, leaving h as it was before the loop.
                h = (h ^ 0x171484fc) + (k ^ k);
            }
            int hh = Integer.rotateLeft(817264070, 7) + k ^ h;
            if (hh == target) idx = i;
        }
        return idx;
    }

    /**
     * Scales the first 32 doubles by a factor nums / den. t is not reassigned inside the loop, so
     * nums and den are the same for every element, and the whole array is scaled by one ratio. NaN
     * and infinite inputs pass through the multiplication by their IEEE rules.
     */
    public double[] scaleDoubles(double[] values) {
        int i = 0;
        int t = Integer.reverseBytes(seed) ^ 0x30b6780a;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[m];
        while (i < m) {
            long bits = Double.doubleToLongBits(values[i]);
            int b = (int) bits;
            int mask = t | 0x30b6780a;
            int s = t >> (t & 31) ^ (t & 542 ^ mask) - mask;
            int u = s ^ s * s;
            Integer.rotateRight(t, b & 31);
            for (int z = 0; z < 3; z++) {
                u ^= t + seed - Integer.rotateLeft(t, seed & 31);
            }
            int w = (Integer.reverseBytes(t) ^ u) - 817264650 * t;
            // Masking with 127 and adding 1 keeps the numerator between 1 and 128.
            double nums = ((w ^ Integer.rotateLeft(817264650, 19) - t) & 127) + 1.0D;
            // den is at least 1, and it is built as a double, so Math.abs of a negative t cannot
            // overflow. For example, nums = 5 and t = -3 give den = 4, so 2.0 becomes 2.5.
            double den = Math.abs((double) t) + 1.0D;
            out[i] = values[i] * nums / den;
            i++;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of seedStr, last character first, starting from start XOR seed.
     * Each character sets the shift distance sh = ch & 31 used in the inner h updates. The result
     * folds d2, d1 and h together. Null is treated as an empty string, which returns a value
     * derived from start and seed alone.
     */
    public int hashStringSeeded(String seedStr, int start) {
        int h = start ^ seed;
        int idx = 0;
        int d1 = Integer.reverse(h) ^ 0x30b6761c;
        int d2 = 817264156;
        String t = (seedStr == null) ? "" : seedStr;
        int lim = Math.min(t.length(), 64);
        while (idx < lim) {
            char ch = t.charAt((lim - 1 - idx));
            int e = d2 - ((h + h) * 723 - (d1 + d1) * 241);
            int sh = ch & 31;
            if (Integer.rotateRight(h, sh) < h) {
                Integer.rotateLeft(e, seed & 31);
            } else {
                Integer.highestOneBit(seed);
                Integer.bitCount(d1);
            }
            int p = d1 * h;
            int q = ((seed | d1) ^ d1 & 74) + p;
            d1 = q * d1;
            // Three rounds; unless the mixed d1 equals the round number, h is reduced by a shift
            // of itself, so the character's low five bits shape h here.
            for (int k = 3; k > 0; k--) {
                if (((d1 | d1) ^ (d1 & 267)) != k) h -= (h << sh) + (d1 ^ d1);
                else h ^= d1 >> (k & 31);
            }
            int r = d1 * d1 - ((seed | q) ^ q & 0x257) ^ q;
            d2 = r - ((Integer.lowestOneBit(d1) ^ r) - (Integer.bitCount(d1) ^ h));
            idx++;
        }
        return Integer.rotateLeft(d2, 24) - d1 ^ h;
    }

    /**
     * Produces one output character per input character, for up to 64 characters, each taken from
     * the evolving state. Output length equals min(length, 64).
     */
    public String encodeChars(String input) {
        int d = seed;
        int a = Integer.reverse(d) ^ 0x30b6786f;
        int d2 = 817264751;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                if (((d | a) ^ (d & 185)) < k) {
                    d -= Integer.reverseBytes(seed) ^ a;
                } else {
                    d2 ^= d ^ d2 ^ d2 * d2;
                }
            }
            int t = ch + d2 + (d2 << (d & 31));
            a = d2 + t ^ t;
            int e = d + (((d | d2) ^ d & 0x354) - (a + d2) * 625);
            for (int q = 4; q > 0; q--) {
                a = a - ((d2 ^ a) + (Integer.reverseBytes(e) ^ e)) ^ (Integer.reverseBytes(e) ^ d2) + e * q;
            }
            d2 += Integer.bitCount(e) ^ a;
            d = e + seed * d2;
            // & 63 plus 32 keeps each output char in 32..95; for example, low bits 0 give a space
            // and 63 give an underscore.
            out.append((char) (((Integer.rotateLeft(d2, 8) ^ d ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same position. Because b, b1 and d
     * carry over between elements, out[i] depends on every earlier element as well as input[i].
     * Null gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int b = 0x30b6759d, b1 = seed;
        b = (Integer.reverseBytes(b1) ^ b);
        int d = 817264029;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int y = input[i];
            int e = d + (Integer.reverse(d) ^ d);
            int f = b + ((y + b1) * 19 + Integer.rotateLeft(b, e & 31));
            int g = e - ((Integer.highestOneBit(f) ^ e) + (Integer.reverse(e) ^ f));
            for (int k = 0; k < 3; k++) {
                f -= (b1 + b1) * 367 + (f >> (seed & 31));
                b1 += ((g | g) ^ g & 0x132) - f * f;
            }
            d = g ^ f + b1;
            b = f - d;
            out[i] = Integer.rotateLeft(d, 13) + b ^ b1;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, from last to first, starting from start XOR seed. The characters
     * enter only through d in the main branch, so the alternate branch, taken when (e + d) * 349
     * equals e, mixes a step without using that character.
     */
    public int mixStringSeed(String input, int start) {
        int b = start ^ seed;
        int d = Integer.reverseBytes(b) ^ 0x30b67898;
        int d1 = 817264792;
        String t = input == null ? "" : input;
        int lim = Math.min(t.length(), 64);
        int i = 0;
        while (i < lim) {
            char ch = t.charAt((lim - 1 - i));
            d += ((Integer.lowestOneBit(b) ^ d1) + (d1 ^ d1));
            d1 = (d + d1) * 521 + ((d1 | d) ^ (d & 496));
            int e = (b ^ Integer.reverseBytes(d1)) + (d1 - d1);
            if ((e + d) * 349 != e) {
                e += (d1 ^ d) - d * e;
                d += (d1 + d) * 779 ^ d - ch;
            } else
                d1 -= ((Integer.lowestOneBit(d) ^ d1) + (Integer.bitCount(e) ^ e));
            b = e + (e + d) * 415;
            i++;
        }
        b = (Integer.rotateLeft(d1, 21) - d) ^ b;
        return b;
    }

    /**
     * Mixes one int with seed. The while loop runs exactly once (j = 0): it either sets a from
     * seed * b or recomputes n from shifts of b and a, and the return folds n, a and b.
     */
    public int mixSingle(int x) {
        int n = x ^ seed;
        int a = 817263962;
        int t = Integer.bitCount(n) ^ 0x30b6755a;
        int b = t - (12 + Integer.rotateRight(t, n & 31));
        int loops = 1;
        while (loops > 0) {
            int j = loops - 1;
            if ((a - j) < n) a = seed * b + (n ^ n);
            else n = (b >>> (n & 31)) + (a >>> (b & 31));
            loops--;
        }
        return n - (Integer.lowestOneBit(a) ^ a) ^ Integer.rotateLeft(a, 4) + (b + (a + b ^ b << (a & 31)));
    }

    /**
     * Returns the gcd of |i| + (h & 255) + 1 and |j| + 49, XORed with h and a rotated constant.
     * For example, j = 1 gives a second operand of 50, and both operands are at least 1, so the
     * Euclid loop ends.
     */
    public long pairHash(int i, int j) {
        int h = i ^ j ^ seed;
        Integer.reverseBytes(h);
        int mix = 0x30b67730 ^ h ^ h - (h >> (seed & 31));
        Integer.rotateRight(h, mix & 31);
        for (int r = 0; r < 4; r++) {
            // Each pass assigns the same value, so after the loop h is mix + mix.
            h = mix + mix;
        }
        int primA = 48, primB = 817264432;
        long a = Math.abs((long) i) + (h & 255) + 1;
        long b = Math.abs((long) j) + primA + 1;
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        return a ^ (h ^ Integer.rotateLeft(primB, 19));
    }

    /**
     * Scans the first 32 elements and returns the last index whose mixed check equals key, or -1.
     * hash, acc and mix thread through every step, so a match at index i depends on all elements
     * up to i.
     */
    public int indexOfSeeded(int[] arr, int key) {
        int hash = seed ^ key;
        int acc = 817264517;
        int mix = Integer.bitCount(hash) ^ 0x30b67785;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = hash - acc;
            for (int r = 3; r > 0; r--) {
                acc = acc ^ d ^ (seed * d ^ d - mix);
            }
            acc ^= (d | v) ^ (d & 902);
            mix ^= d + d;
            hash = d + (d - v ^ (seed ^ acc));
            if ((Integer.rotateLeft(acc, 31) + mix ^ hash) == key) best = i;
        }
        return best;
    }

    /**
     * Folds the first 32 longs in order into one long. Each long is reduced to lo by XORing its
     * halves, so values with equal half-XORs contribute alike. The upper half comes from rotating
     * tmp with h and mix, the lower half is tmp zero-extended.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x30b675e4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int tmp = 817264100;
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));
            for (int r = 1; r > 0; r--) {
                if ((tmp ^ mix) > h) {
                    tmp -= (tmp + mix) ^ (Integer.reverse(h) ^ h);
                } else {
                    mix ^= (tmp + (r - 1)) - (Integer.lowestOneBit(tmp) ^ h);
                }
            }
            // Two low bits select the branch; values 2 and 3 both fall to the default case.
            int sel = (tmp - lo) & 3;
            int choice;
            switch (sel) {
                case 0:
                    choice = mix + Integer.rotateLeft(h, mix & 31);
                    break;
                case 1:
                    choice = (mix >> (tmp & 31)) ^ (h - tmp);
                    break;
                default:
                    choice = Integer.rotateRight(tmp, mix & 31);
                    break;
            }
            int tmp2 = tmp ^ choice;
            mix = choice - (tmp2 - tmp2);
            int p = tmp ^ (tmp ^ mix);
            int q = p - (p + lo - (seed ^ mix));
            tmp = q - (mix - q);
            h ^= lo * h;
        }
        long high = ((long) (Integer.rotateLeft(tmp, 26) ^ h ^ mix)) << 32;
        return high ^ (tmp & 4294967295L);
    }

    /**
     * Groups up to 32 elements, walking from the last back to the first, into at most six buckets
     * keyed 0..5. The map keeps keys in first-seen order. Stored entries are v ^ mix, not the
     * original elements, and the same element can land in different buckets depending on what came
     * before it.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = seed;
        int mix = Integer.bitCount(h) ^ 0x30b678b1;
        int acc = 817264817;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int sh = v & 31;
            int t = acc + (((mix | acc) ^ (mix & 67)) - Integer.rotateRight(h, sh));
            Integer.reverse(v);
            for (int j = 0; j < 4; j++) {
                h -= h * t;
            }
            int u = t - ((t >> (mix & 31)) - (h - h));
            int w = h - (seed + mix) * 893;
            switch (Integer.rotateLeft(mix, sh) & 3) {
                case 0:
                    u ^= mix * mix;
                    break;
                case 1:
                    mix ^= w;
                    break;
                case 2:
                    mix = ((mix | u) ^ (u & 936) ^ (Integer.reverse(w) ^ mix));
                    break;
                case 3:
                    u = (w >>> (seed & 31)) + (mix - v);
                    break;
                default:
                    w ^= (Integer.rotateLeft(w, sh) + (mix + mix));
                    break;
            }
            acc = u ^ w;
            h = w + (mix - v);
            // Masking the sign bit before % 6 keeps key in 0..5.
            int key = ((Integer.rotateLeft(acc, 2) - mix ^ h) & Integer.MAX_VALUE) % 6;
            // Creates each bucket list the first time its key appears, so every list in the map is
            // non-empty.
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(key, bucket);
            }
            bucket.add(v ^ mix);
        }
        return map;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces, in order; joining them
     * reproduces that prefix. The cut is made when bit 1 of the mixed bits value is clear.
     */
    public List<String> splitTokens(String input) {
        int u = Integer.bitCount(seed) ^ 0x30b67581, v = 817264001;
        String src = (input == null) ? "" : input;
        int max = 64;
        int limit = (src.length() < max) ? src.length() : max;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int t = u ^ v;
            for (int k = 4; k > 0; k--) {
                // The character's low five bits set the left-shift distance of v, so characters
                // equal in those bits shift the same way here.
                u += (v << (c & 31)) - Integer.rotateLeft(v, u & 31);
                v -= Integer.rotateRight(u, seed & 31);
            }
            v ^= Integer.rotateLeft(t, t & 31) ^ u + c;
            cur.append(c);
            int bits = Integer.rotateLeft(v, 27) + u ^ t;
            if ((bits & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty pieces, reading from the last character back
     * to the first. Each piece therefore holds characters in reverse order, and joining all pieces
     * gives the reversed prefix; for example, "abc" could yield "cb" and "a".
     */
    public String[] splitParts(String input) {
        int y = Integer.bitCount(seed) ^ 0x30b67895;
        String src = (input == null) ? "" : input;
        int limit = Math.min(src.length(), 64);
        int t = 817264789;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int idx = (limit - 1 - i);
            char ch = src.charAt(idx);
            int p = ((y | t) ^ (y & 628)) - (y ^ y);
            for (int k = 0; k < 4; k++) {
                // Each of the four passes assigns the same value, so the loop leaves y as one
                // assignment would.
                y = (Integer.reverseBytes(seed) ^ t) + (p + t);
            }
            int q = p + (Integer.reverseBytes(seed) ^ p ^ seed * p);
            t = (t + ch) * 985;
            for (int k = 3; k > 0; k--) {
                if ((Integer.lowestOneBit(y) ^ q) <= y) t -= q - ch;
                else y ^= (y - k);
            }
            y += (q | q) ^ (q & 945);
            buf.append(ch);
            // & 5 tests bits 0 and 2 together; a cut happens only when both are clear, so cuts are
            // rarer than in the one-bit splitters.
            int idxCheck = (Integer.rotateLeft(t, 1) + y ^ q) & 5;
            if (idxCheck == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        {
            String[] arr0 = new String[out.size()];
            return out.toArray(arr0);
        }
    }

    /**
     * Returns the last index in the first 32 elements whose mixed check equals key, or -1. y
     * absorbs each element scaled by w, and z and w evolve with it, so earlier elements change
     * which later ones match.
     */
    public int searchIndex(int[] arr, int key) {
        int y = key ^ seed;
        int z = Integer.bitCount(y) ^ 0x30b675b7;
        int w = 817264055;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int best = -1;
        for (int i = 0; i < n; i++) {
            int elem = arr[i];
            y += elem * w;
            for (int r = 0; r < 2; r++) {
                if (z * w == r) y += (y >> (seed & 31)) ^ (z * seed);
                else w = Integer.rotateRight(w, z & 31) + (z + y) * 373;
            }
            for (int r = 2; r > 0; r--) {
                y -= ((z | y) ^ (z & 830)) > w ? z ^ y
                        : Integer.rotateRight(y, w & 31) + ((Integer.reverseBytes(seed)) ^ w);
            }
            z = z + ((w ^ w) - (y << (w & 31))) ^ ((w | w) ^ (w & 420));
            if ((Integer.rotateLeft(w, 22) - z ^ y) == key) best = i;
        }
        return best;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces whose join equals that
     * prefix. The character is bit-reversed into m, m + t & 3 picks one of four updates to t, and
     * a cut is made when the two low bits of the mixed check are both clear.
     */
    public String[] splitSegments(String input) {
        int q = seed, t;
        int p = Integer.reverse(q) ^ 0x30b67521;
        t = 817263905;
        String src = (input == null) ? "" : input;
        int n = (src.length() < 64) ? src.length() : 64;
        List<String> res = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = i;
            char c = src.charAt(idx);
            int m = q ^ (Integer.rotateLeft(p, t & 31) ^ (Integer.reverse(c) ^ p));
            int z = p + m;
            switch (m + t & 3) {
                case 0:
                    t = m ^ m ^ (Integer.reverseBytes(z) ^ z);
                    break;
                case 1:
                    t = z - seed + t;
                    break;
                case 2:
                    t -= seed ^ z;
                    break;
                default:
                    t = (seed ^ z) + (t ^ Integer.reverseBytes(m));
                    break;
            }
            // Four rounds, for r = 3 down to 0; t is changed only in a round where z - m equals r.
            // Otherwise z -= t ^ t subtracts zero.
            for (int r = 3; r >= 0; r--) {
                if (z - m == r) {
                    t ^= (t >> (z & 31)) + (Integer.bitCount(t) ^ z);
                } else {
                    z -= t ^ t;
                }
            }
            p = z ^ m * t;
            q = m + (seed ^ t);
            buf.append(c);
            if (((Integer.rotateLeft(t, 7) + p ^ q) & 3) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) res.add(buf.toString());
        String[] arr = new String[res.size()];
        return res.toArray(arr);
    }

    /**
     * Mixes one int with seed. Two rounds update k and m from u, three rounds grow m, and the
     * return combines x * k with three rotations of q.
     */
    public int mixInt(int x) {
        int u = seed ^ x;
        int m = 817264264;
        int k = Integer.bitCount(u) ^ 0x30b67688;
        int nn = 0;
        while (nn < 2) {
            k -= (m | m) ^ (m & 777);
            m ^= Integer.rotateLeft(u, m & 31);
            nn += 1;
        }
        Integer.rotateLeft(u, m & 31);
        for (int j = 0; j < 3; j++) {
            m += m ^ k;
        }
        int p = x * k;
        int q = m + ((seed | p) ^ (p & 492));
        // Binary minus binds tighter than ^, so the two subtractions are done first and their
        // results are XORed with p and the rotated q.
        return p ^ Integer.rotateLeft(q, p & 31)
                - Integer.rotateLeft(q, q & 31)
                ^ Integer.rotateLeft(q, 1) - k;
    }

    /**
     * Mixes x, y and seed into one int. j and s feed each other for four rounds, and the return
     * folds s and j with fixed multipliers.
     */
    public int combinePair(int x, int y) {
        int k = y ^ x ^ seed;
        int m = Integer.bitCount(k) ^ 0x30b675ba;
        int d = seed;
        int j = m - (Integer.lowestOneBit(d) ^ m);
        int s = (0x30b675ba ^ (k << (x & 31)) - (817264058 + d) * 991) - (j * j - (x + k));
        for (int r = 0; r < 4; r++) {
            j += Integer.rotateRight(k, s & 31);
            s = (j + j) * 555 + (seed + j) * 975;
        }
        Integer.rotateRight(k, k & 31);
        return (s + j) * 215 - (seed + j) * 5 ^ Integer.rotateLeft(s, 6) ^ j;
    }

    /**
     * Counts up to 64 characters of seedStr, in order, into 10 buckets. Each character adds (k &
     * 3) + 1, that is 1 to 4, to one bucket. Null or empty input gives all zeros.
     */
    public int[] countBuckets(String seedStr) {
        int t = seed;
        int k = Integer.reverseBytes(t) ^ 0x30b6783f;
        String str0 = (seedStr == null) ? "" : seedStr;
        int d = str0.length();
        int maxLen = d > 64 ? 64 : d;
        int v = 817264703;
        int idx = 0;
        int[] out = new int[10];
        while (idx < maxLen) {
            char ch = str0.charAt(idx);
            int e = (Integer.bitCount(t) ^ k) - (v ^ k);
            if ((k << (ch & 31) & 3) == 2)
                e += (e + ch) * 113;
            int f = k - seed ^ (k + e) * 237;
            t = f + (f - ch);
            k -= Integer.rotateLeft(e, k & 31) - (k >> (t & 31));
            v = e ^ (e * k ^ (Integer.reverse(k) ^ k));
            int mod = (Integer.rotateLeft(v, 10) ^ t ^ k);
            // Clearing the sign bit keeps the remainder in 0..9. For example, mod = -7 becomes
            // 2147483641, which lands in bucket 1, whereas -7 % 10 would be -7 and index outside
            // the array.
            int positive = mod & 0x7fffffff;
            int safeIndex = positive % 10;
            out[safeIndex] += ((k & 3) + 1);
            idx++;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with x and seed setting the starting
     * state. Bytes are signed, so b & 31 and the comparison with b use its value in -128..127.
     */
    public byte[] mixBytes(byte[] values, int x) {
        int w = x ^ seed;
        int j = 817264826;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        int k = (Integer.bitCount(w) ^ 0x30b678ba);
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int m = (k >>> (k & 31)) - (j >>> (j & 31)) ^ (Integer.reverse(w) ^ w);
            int sh = b & 31;
            w += Integer.rotateRight(m, sh) ^ ((j | w) ^ (j & 961));
            int e = m - (seed + w + Integer.rotateRight(w, sh));
            if ((Integer.lowestOneBit(j) ^ j) > b) {
                j = (j & 338) ^ (b | j) ^ e - e;
                e ^= seed ^ j;
            } else {
                w ^= ((w | j) ^ (w & 147)) - (j + w);
            }
            k = e + ((w + j) * 843 - (Integer.reverse(e) ^ e));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(j, 23) + k ^ w);
        }
        return out;
    }

    /**
     * Same gcd-then-XOR pattern: the gcd of |a| + (lo & 255) + 1 and |b| + (j & 255) + 1, XORed
     * with lo and a term from j and z. Both operands are at least 1 and widened to long, so
     * Math.abs is exact and the loop ends.
     */
    public long gcdLong(int a, int b) {
        int d = seed, k = (a ^ b ^ d);
        int j = 817264590;
        int m = Integer.bitCount(k) ^ 0x30b677ce;
        int z = (k + m ^ m) - (817264590 >>> (d & 31));
        int lo = (d | z) ^ (z & 782);
        for (int i = 2; i > 0; i--) {
            int sw = (z + z) * 885 ^ Integer.rotateRight(z, z & 31);
            z = sw ^ (lo + sw) * 309 - Integer.rotateLeft(817264590, 14);
        }
        for (int i = 3; i > 0; i--) {
            // a enters j here in each of three rounds; b enters only through k and the gcd
            // operand.
            j -= (j >>> (lo & 31)) + (j - a);
            lo += (lo * z);
        }
        long ga = Math.abs((long) a) + (lo & 255) + 1L;
        long gb = Math.abs((long) b) + (j & 255) + 1L;
        long t;
        while (gb != 0) {
            t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (lo ^ Integer.rotateLeft(j, 3) - z);
    }

    /**
     * Replaces each of the first 32 values with a mixed int, then sorts those mixed ints by
     * selection sort. The returned array is the sorted mixes, not a sorted copy of the input. Null
     * gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int s = seed;
        int h = 0x30b67744 ^ Integer.bitCount(s);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sh = v & 31;
            int p = h + h - Integer.rotateLeft(s, sh);
            int t = (p + v) * 9 ^ (p + p) * 475;
            int q = s >> sh ^ Integer.rotateRight(p, t & 31);
            s = q - (p + seed) * 439;
            // t + s >= t is false whenever adding s wraps past the int range or s is negative
            // without wrapping, so the branch depends on overflow as well as sign.
            if (t + s >= t) {
                h = p ^ p - seed + (v + s) * 787;
                s -= Integer.rotateRight(s, sh) - ((t | t) ^ (t & 775));
            } else {
                h = p - (p >> (seed & 31));
            }
            out[i] = Integer.rotateLeft(t, 26) ^ s ^ h;
        }
        // Selection sort over at most 32 entries: each pass finds the smallest (or largest, if
        // descending) remaining entry and swaps it into place only when it is not already there.
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) min = j;
            }
            if (min != i) {
                int tmp = out[i];
                out[i] = out[min];
                out[min] = tmp;
            }
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces. Each piece
     * holds characters in reverse order, and their join is the reversed prefix. A cut happens when
     * the two low bits of the mixed check are clear.
     */
    public List<String> splitRuns(String input) {
        int a = seed;
        int w = Integer.reverse(a) ^ 0x30b6756f;
        String t = (input == null) ? "" : input;
        int max = Math.min(t.length(), 64);
        int k = 817263983;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = t.charAt((max - 1 - i));
            // w ^ w cancels, so this sets w to the character's bit count, dropping its earlier
            // value.
            w ^= Integer.bitCount(ch) ^ w;
            int e = k + (((a | ch) ^ (a & 337)) - w * w);
            for (int r = 3; r > 0; r--) {
                int j = r - 1;
                if ((a + w) * 67 > a) {
                    a ^= a;
                } else {
                    e += (w ^ j) + (e >>> (seed & 31));
                }
            }
            k = e * ch ^ w >> (seed & 31);
            cur.append(ch);
            if (((Integer.rotateLeft(k, 15) + w ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Generates min(64, max(0, seedVal)) longs from seedVal and seed. A negative or zero seedVal
     * gives an empty list, 10 gives 10 values, and 100 is capped at 64.
     */
    public List<Long> generateLongs(int seedVal) {
        int z = Integer.reverse(seed ^ seedVal) ^ 0x30b6757f;
        int q = 817263999, n = 64;
        List<Long> out = new ArrayList<Long>();
        int max = Math.min(n, Math.max(0, seedVal));
        for (int i = 0; i < max; i++) {
            int y = seed;
            int e = z + (Integer.reverseBytes(y) ^ q ^ (z ^ y));
            int rot = Integer.rotateRight(q, 1);
            q = q + (q + e) * 853 ^ Integer.rotateRight(rot, e & 31);
            int f = e - (q - i);
            z = f - ((q ^ y) - (f - q)) - ((rot ^ y) + (y + q));
            long value = (long) (rot ^ Integer.rotateLeft(q, 26) ^ z);
            // The shift discards value's sign-extended upper bits, so the high half is the mixed
            // int and the low half is q zero-extended.
            long combined = (value << 32) ^ (q & 0xffffffffL);
            out.add(Long.valueOf(combined));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed check equals target, or -1. p,
     * q and d carry over between steps, so a match depends on the elements before it as well as
     * the current one.
     */
    public int locateValue(int[] values, int target) {
        int d = seed ^ target;
        int q = Integer.reverseBytes(d) ^ 0x30b6770b;
        int p = 817264395;
        int limit = (values == null ? 0 : Math.min(values.length, 32));
        int best = -1;
        int u = 0;
        while (u < limit) {
            int k = values[u];
            int h = d - p * k;
            int e;
            if ((Integer.lowestOneBit(p) ^ p) > h) {
                e = p - q * q;
                h = h * seed - (q + k);
            } else {
                e = p - (q + h);
            }
            int f = h - (e + k);
            p = Integer.rotateLeft(f, e & 31);
            int rot = Integer.rotateRight(f, k & 31);
            q ^= (k + p) * 993;
            d = rot ^ (seed + rot) * 703 + ((p | q) ^ (p & 169));
            if ((Integer.rotateLeft(p, 21) + q ^ d) == target) best = u;
            u++;
        }
        return best;
    }

    /**
     * Hashes up to 16 rows and up to 16 entries per row into one long, skipping null rows. State
     * is never reset between rows, so only the row-major sequence of values matters: [[1,2],[3]]
     * and [[1],[2,3]] hash alike.
     */
    public long hashMatrix(int[][] mat) {
        int h = seed;
        int d = Integer.bitCount(h) ^ 0x30b677f9;
        int c = 817264633;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i];
            if (r == null) continue;
            int len = Math.min(r.length, 16);
            for (int a = 0; a < len; a++) {
                int v = mat[i][a];
                h ^= c + seed ^ (d + v) * 641;
                int e;
                if ((Integer.highestOneBit(seed) ^ h) < v) {
                    int f = c ^ (h ^ v);
                    e = f ^ (h >> (f & 31) ^ (Integer.bitCount(d) ^ h));
                } else {
                    e = c << (seed & 31);
                }
                c = e ^ e + e + (v + e) * 143;
                d += d + h;
            }
        }
        // The upper half is built from c, d and h; the lower half is c zero-extended.
        long hi = (long) (Integer.rotateLeft(c, 26) + d ^ h);
        return (hi << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Starts from the result of a new HashMixer2 instance's mixInt(x), combines it with seed, and
     * runs four rounds in which t and z feed each other before the final fold.
     */
    public int mixPairReplay(int x) {
        int h = new HashMixer2().mixInt(x);
        int y = seed ^ h;
        int rb = Integer.reverseBytes(y);
        int base = rb ^ 0x30b6785d;
        int t = base + ((base ^ seed) + rb);
        int z = 817264733 - (seed + y - ((0x30b6785d | t) ^ 0x5d));
        for (int i = 0; i < 4; i++) {
            t += z + t;
            z ^= (z + y) * 55 + t * t;
        }
        int e = t - h;
        int f = y + e;
        return Integer.rotateLeft(z + (t ^ f), 4) - t ^ f + e;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix from the mixing state,
     * with values turned into strings. Keys are visited in the input map's iteration order, and
     * that order also steers the state carried into each key's suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int p = seed;
        int z = Integer.reverse(p) ^ 0x30b676bf;
        int x = 817264319;
        Map<String, String> result = new LinkedHashMap<String, String>();
        // Null input gives an empty map; a null prefix is treated as an empty string.
        if (input == null) return result;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below cannot throw.
            String key = String.valueOf(en.getKey());
            int hc = key.hashCode();
            int q = z ^ (Integer.reverse(x) ^ x ^ Integer.rotateRight(p, hc & 31));
            for (int r = 4; r > 0; r--) {
                int j = r - 1;
                if (((x | j) ^ (x & 867)) == 21) p ^= q - seed ^ x << (p & 31);
                else p += Integer.rotateLeft(q, j & 31) + (q ^ j);
            }
            z = q + (q + q) * 853;
            int w = z + hc;
            int e;
            if (w * 709 != hc) {
                e = p + (seed + x) * 821;
                x ^= e * e - (e + x);
            } else {
                e = p ^ (x + x ^ w);
            }
            p = e - (e + e) * 209;
            String k = pre + key + Integer.toHexString(Integer.rotateLeft(x, 19) - z ^ p);
            // A later entry whose built key equals an earlier one replaces the earlier value, so
            // the result can hold fewer entries than the input. Null values become "null".
            result.put(k, String.valueOf(en.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 64 characters of text, last to first, starting from salt XOR seed, and folds s,
     * m and h into the result. Null text is treated as empty, which returns a value from salt and
     * seed alone.
     */
    public int hashStringMix(String text, int salt) {
        int h = salt ^ seed;
        int m = Integer.reverse(h) ^ 0x30b676d3;
        int s = 817264339;
        String safe = (text == null) ? "" : text;
        int len = safe.length();
        int lim = len < 64 ? len : 64;
        for (int i = 0; i < lim; i++) {
            char ch = safe.charAt((lim - 1 - i));
            m -= (h + s) * 373;
            h ^= (ch | m) ^ (m & 320) ^ m * m;
            s -= m - s - (h + seed) * 549;
            Integer.reverseBytes(seed);
            int step = 0;
            while (step < 4) {
                // Four passes that each subtract a mask of h and m from h, where the character
                // enters only through h.
                h -= (h | m) ^ (h & 732);
                step += 1;
            }
        }
        return Integer.rotateLeft(s, 2) - m ^ h;
    }

    /**
     * Hashes up to 16 rows and 16 columns, skipping null rows. a, b and d carry across row
     * boundaries, so as in hashMatrix only the row-major sequence of values counts. The result's
     * low half is d zero-extended.
     */
    public long hashGrid(int[][] grid) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30b676bc;
        int d = 817264316;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int e = d ^ (a - v ^ (b + b) * 67);
                a -= (b + e) * 11 + (a ^ a);
                d = e - (v + a ^ a - e);
                for (int k = 2; k > 0; k--) {
                    a -= (seed + d) * 955 ^ ((b | b) ^ (b & 832));
                    b -= b * b ^ (b ^ b);
                }
                for (int k = 2; k > 0; k--) {
                    b = b + (d + d) ^ Integer.rotateLeft(d, k & 31);
                }
                int f = b + (d - b);
                b = f ^ (d >> (seed & 31)) - (d << (f & 31));
            }
        }
        long hi = (long) (Integer.rotateLeft(d, 14) + b ^ a);
        return (hi << 32) ^ (d & 0xffffffffL);
    }

    /**
     * Turns the first 32 values into mixed ints and sorts them with the same selection sort as
     * sortInts. Each element enters only through Integer.lowestOneBit(v), so values with the same
     * lowest set bit make the same change to k; for example, 4 and 12 both add 4.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int k = seed;
        int m = Integer.bitCount(k) ^ 0x30b67805;
        int t = 817264645;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateRight(k, 5) < (j - 1)) {
                    m -= m - m ^ m + t;
                } else {
                    k ^= 5 ^ (0x30b67805 | m);
                }
            }
            // m ^ m is zero, so p is just m.
            int p = m ^ (m ^ m);
            k += Integer.lowestOneBit(v) ^ 0x30b67805;
            m = p ^ ((k | p) ^ (k & 611) ^ (k ^ p));
            out[i] = Integer.rotateLeft(t, 9) ^ k ^ m;
        }
        for (int ii = 0; ii < n; ii++) {
            int sel = ii;
            for (int jj = ii + 1; jj < n; jj++) {
                boolean cond = false;
                if (descending) cond = out[jj] > out[sel];
                else cond = out[jj] < out[sel];
                if (cond) sel = jj;
            }
            if (sel != ii) {
                int tmp = out[ii];
                out[ii] = out[sel];
                out[sel] = tmp;
            }
        }
        return out;
    }

    /**
     * Turns the first 32 values into mixed ints and selection-sorts them, ascending or descending.
     * The element v enters only in case 2 of the switch; in the other cases a step depends only on
     * the running state.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int k = seed;
        int m = Integer.bitCount(k) ^ 0x30b676cf;
        int s = 817264335;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            k += (Integer.reverse(seed) ^ m);
            // m << (s & 31) & 3 yields only 0..3, so one of the four numbered cases always runs.
            switch (m << (s & 31) & 3) {
                case 0:
                    k += s;
                    k -= ((seed + m) * 835);
                    break;
                case 1:
                    k -= (s | s) ^ (s & 97);
                    break;
                case 2:
                    s = (s ^ v) - seed * m;
                    break;
                case 3:
                    m += (s * s);
                    break;
                default:
                    s *= v;
                    break;
            }
            int e = s + ((m >>> (seed & 31)) + ((s | s) ^ (s & 556)));
            s = e ^ (m + k ^ ((e | e) ^ (e & 51)));
            out[i] = Integer.rotateLeft(s, 21) + m ^ k;
        }
        for (int ii = 0; ii < n; ii++) {
            int sel = ii;
            for (int jj = ii + 1; jj < n; jj++) {
                boolean cond = false;
                if (descending) cond = out[jj] > out[sel];
                else cond = out[jj] < out[sel];
                if (cond) sel = jj;
            }
            if (sel != ii) {
                int tmp = out[ii];
                out[ii] = out[sel];
                out[sel] = tmp;
            }
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed check equals target, or -1. The
     * element c enters only through w, after next has been chosen from t and a.
     */
    public int findLast(int[] values, int target) {
        int t = seed ^ target;
        int a = Integer.reverse(t) ^ 0x30b677b6;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int w = 817264566;
        int u = 0, idx = -1;
        while (u < n) {
            int c = values[u];
            int e = t ^ t - a;
            t = e - (e - e + a * e);
            int sh = a & 31;
            int next;
            switch (Integer.rotateRight(t, sh) & 3) {
                case 0:
                    next = w + (a ^ a);
                    break;
                case 1:
                    next = w ^ a + a;
                    break;
                default:
                    next = w - (w << sh ^ Integer.rotateRight(a, t & 31));
                    break;
            }
            a += Integer.rotateRight(a, seed & 31);
            w = next - ((c | t) ^ (t & 376));
            if ((Integer.rotateLeft(w, 24) - a ^ t) == target) idx = u;
            u++;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces with
     * characters in reverse order; their join is the reversed prefix. & 7 requires three low bits
     * to be clear, so cuts come less often than with a one- or two-bit test.
     */
    public String[] splitByMarks(String input) {
        int d = seed;
        int r = 817263901;
        int h = Integer.reverse(d) ^ 0x30b6751d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        int idx = 0;
        while (idx < n) {
            char c = s.charAt((n - 1 - idx));
            int p = d ^ (seed + h ^ Integer.rotateLeft(r, c & 31));
            int q = p + (h + p ^ (p + c) * 115);
            int e = h - Integer.rotateRight(h, q & 31);
            d = q - (e + seed + seed * e);
            // The first branch runs only when (d + c) * 891 wraps to exactly 7; otherwise h is
            // rebuilt from e and r.
            if ((d + c) * 891 == 7) {
                h = e + ((d | c) ^ (d & 576));
            } else {
                h = e ^ (r + e) * 461 - (e + e) * 743;
            }
            Integer.lowestOneBit(d);
            r = Integer.reverse(d) ^ h ^ (Integer.reverseBytes(d) ^ d);
            acc.append(c);
            int bits = (Integer.rotateLeft(r, 8) - h ^ d) & 7;
            if (bits == 0) {
                res.add(acc.toString());
                acc = new StringBuilder();
            }
            idx++;
        }
        if (acc.length() > 0) res.add(acc.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Scales each of the first 32 doubles by its own factor num / den, where num is 1 to 128 and
     * den is |h| + 1. The low 32 bits of each double's bit pattern feed the state, so unlike
     * scaleDoubles the factor changes from element to element. Null gives an empty array.
     */
    public double[] weightDoubles(double[] values) {
        int d = seed;
        int h = Integer.reverseBytes(d) ^ 0x30b6784c;
        int m = (values == null ? 0 : values.length);
        int c = m > 32 ? 32 : m;
        int r = 817264716;
        double[] vals = new double[c];
        int q = 0;
        while (q < c) {
            long bits = Double.doubleToLongBits(values[q]);
            int low = (int) bits;
            int e = r + r - ((h & 215) ^ (h | h));
            int f = (d << (seed & 31)) + (r - low);
            int g = f + (Integer.bitCount(low) ^ f);
            h = (r | e) ^ (r & 385) ^ (e + g) * 933 ^ e;
            d = g - (Integer.reverse(h) ^ g);
            int k = r + (d - d - h);
            r = Integer.rotateLeft(h, k & 31) + d * k;
            // Masking with 0x7F and adding 1 keeps num between 1 and 128. den, built as a double,
            // is at least 1, so there is no division by zero.
            double num = ((Integer.rotateLeft(r, 29) - h ^ d) & 0x7F) + 1.0D;
            double den = Math.abs((double) h) + 1.0D;
            vals[q] = values[q] * num / den;
            q++;
        }
        return vals;
    }
}
