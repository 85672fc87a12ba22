/*
 * Derives deterministic pseudo-random values from the public seed field and the caller's input.
 * The results include 32-bit and 64-bit hashes of arrays, matrices and strings, arrays mixed
 * element by element (some of them then sorted), bucket maps keyed by a hash, strings split at
 * hash-chosen points, and maps with rewritten keys. Each method is self-contained: it loads a few
 * local int registers from seed and constants, folds the input elements through them in a fixed
 * order, and returns a new collection or primitive, so calls can come in any order. No method
 * writes seed. Inputs are capped at 32 array elements, 16 by 16 matrix entries, or 64 characters
 * or list entries, and null arrays, strings and maps are treated as empty.
 */
package app.hash144;

import app.hash96.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ArrayMixer {

    /**
     * Every method reads this field and none assigns it; because it is public and non-final, code
     * outside the class can change it between calls, and that changes every later result.
     */
    public int seed = 111236;
    public final long salt;

    /**
     * Only assigns salt; seed keeps its field initializer, so every new instance starts with the
     * same seed value.
     */
    public ArrayMixer() {
        salt = 29953540L;
    }

    /**
     * Mixes up to the first 32 inputs into a new array, then orders the mixed values, not the
     * inputs, with a selection sort: ascending by default, descending when the flag is true. Each
     * mixed value depends on the current input and on all earlier ones through h1, h2 and h3, so
     * reordering the input changes which values are produced, not just their order.
     */
    public int[] mixSortIntsSelect(int[] in, boolean descending) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 29954416;
        int h3 = bits ^ 0x1c91170;
        // Clamps the count: null gives 0 and an empty result, and longer arrays are read only up
        // to index 31, so the sort below makes at most 32 * 31 / 2 = 496 comparisons.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Shift and rotate distances are masked to 0..31 here and throughout; Java masks int
            // shift distances the same way, so the mask makes the range explicit without changing
            // the value.
            int w = ((h2 | h3) ^ h2 & 0x337) + Integer.rotateLeft(h1, seed & 0x1f);
            // Int arithmetic wraps modulo 2^32 by Java rules, so these products and sums never
            // throw and are defined for every input.
            h2 = h2 + (w * h2 - (h2 >>> (v & 0x1f))) - ((w | h3) ^ w & 0x38e ^ (Integer.reverse(w) ^ w));
            h3 = ((h2 | w) ^ h2 & 0x34b) - h3 * w;
            h1 = w * v;
            out[i] = Integer.rotateLeft(h2, 4) ^ h1 ^ h3;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Finds the extreme of the unsorted tail out[i..n-1] and swaps it into slot i. For
            // example, ascending [3, 1, 2] becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i =
            // 1. The strict comparison keeps the earlier of two equal values as the pick.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean take = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
                if (take) pick = j;
            }
            if (pick != i) {
                int tmp = out[i];
                out[i] = out[pick];
                out[pick] = tmp;
            }
        }
        return out;
    }

    /**
     * Returns the gcd of two offset magnitudes xored with a mix of a, b and seed. The s-values are
     * derived in sequence, and s3 and s5 feed both the gcd offsets and the final xor.
     */
    public long pairGcdHash(final int a, final int b) {
        int[] taps = new int[3];
        int s1 = a ^ b ^ seed;
        int s2 = Integer.reverseBytes(s1) ^ 0x1c90f8b;
        int s3 = s1 ^ (Integer.highestOneBit(s1) ^ s2 ^ s2 >>> (s2 & 0x1f));
        int s0 = seed;
        int s4 = 29953931 + ((s3 ^ s0) + (s2 ^ s3));
        int s5 = s4 ^ s3 + s4;
        taps[0] = (s0 | s3) ^ s3 & 0x2a9;
        taps[1] = s2 ^ s5;
        taps[2] = s5 ^ s3;
        // s3 does not change inside this loop, so the three xors commute and the order of the
        // entries in taps has no effect on s2.
        for (int i = 0; i < 3; i++) {
            s2 ^= s3 - taps[i];
        }
        int t;
        // Selects how t is formed; only the first arm also updates s3, which then changes the gcd
        // offset added to ga below.
        if (((s5 | s2) ^ s5 & 0x9a) != s2) {
            s3 ^= (s2 + s3) * 131;
            t = s2 ^ s5 - s3;
        } else {
            t = s2 * a;
        }
        // Widening to long before Math.abs avoids the int case, where Math.abs(Integer.MIN_VALUE)
        // stays negative; as a long it is 2147483648. Adding a low byte (0..255) plus 1 makes both
        // operands at least 1, so the loop starts with a non-zero divisor and the gcd is at least
        // 1.
        long ga = Math.abs((long) a) + (s3 & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (s5 & 0xFF) + 1L;
        // Euclid's algorithm
        while (gb != 0L) {
            // Both operands are positive, so the remainder is never negative. For example, ga = 12
            // and gb = 18 step to (18, 12), then (12, 6), then (6, 0), leaving ga = 6.
            long rem = ga % gb;
            ga = gb;
            gb = rem;
        }
        // Addition binds tighter than xor, so the mix is s3 ^ (rotated s5 + t). It is an int that
        // is sign-extended when xored with the long gcd, so a negative mix sets all of the upper
        // 32 bits.
        return (ga ^ (s3 ^ Integer.rotateLeft(s5, 3) + t));
    }

    /**
     * Maps one int to another using only x, seed and constants; nothing carries between calls, so
     * the same x and seed give the same value every time.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int c2 = Integer.bitCount(t) ^ 0x1c90f59;
        Integer.lowestOneBit(t);
        for (int i = 0; i < 3; i++) {
            c2 = (29953881 + t) * 777;
        }
        int c3 = c2 - (t * c2 ^ (Integer.highestOneBit(x) ^ 0x1c90f59));
        int rounds = 2;
        do {
            if (c3 - c3 > rounds) {
                t = t & 0x325 ^ (t | x);
            } else {
                c3 += -1308622848 + (c3 + c3);
            }
        } while (--rounds > 0);
        int c5 = 29953881 + (29953881 * seed - (29953881 + t)) ^ (Integer.reverseBytes(seed) ^ c3);
        int c6 = t + (Integer.rotateLeft(t, c5 & 0x1f) - Integer.rotateRight(c5, x & 0x1f));
        return Integer.rotateLeft(c5, 30) - (c3 ^ c3) ^ c6;
    }

    /**
     * Produces one output byte per input byte, up to 32, keyed by key ^ seed. The registers t, s
     * and g carry from byte to byte, so each output byte depends on every earlier input byte as
     * well as its own.
     */
    public byte[] mixBytesWithKey(byte[] in, int key) {
        int t = key ^ seed;
        int bits = Integer.bitCount(t);
        int s = 29953983;
        int g = bits ^ 0x1c90fbf;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // v is a signed byte and is sign-extended to int before reverseBytes, so byte 0x80
            // enters as 0xFFFFFF80 and comes out as 0x80FFFFFF.
            int w = s * t + (Integer.reverseBytes(v) ^ t);
            int sh = w & 0x1f;
            int mixG = g >>> sh;
            int loop = 1;
            // The post-decrement runs the body exactly once, and loop is 0 inside it, so the (w +
            // loop) term adds nothing.
            while (loop-- > 0) {
                mixG = (mixG ^ Integer.highestOneBit(w)) + Integer.rotateLeft(t, v & 0x1f);
                t = (t + w) * 661 - (w + loop);
            }
            int t1;
            if ((w + seed) * 919 >= mixG) {
                t1 = w - (seed + t ^ Integer.rotateRight(w, sh)) + t;
            } else {
                t1 = ((w | mixG) ^ mixG & 0x2d1) + t * w;
            }
            s = t1 ^ t1 - seed;
            g = mixG - s + (t - seed);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s, 16) ^ t ^ g);
        }
        return out;
    }

    /**
     * Builds a list of boxed longs from n and seed alone: n both sets the length and seeds p1, so
     * different n give different sequences, not just longer or shorter ones.
     */
    public List<Long> mixToLongList(int n) {
        int p1 = seed ^ n;
        int bits = Integer.bitCount(p1);
        int q1 = 29953948;
        int q2 = bits ^ 0x1c90f9c;
        List<Long> result = new ArrayList<>();
        // Clamps n to 0..64: a negative n gives an empty list, and n = 100 gives 64 entries.
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int shift = seed & 0x1f;
            int qv = q1 ^ q2 >> shift;
            int ts2 = qv + (qv + qv) * 833;
            p1 = (p1 >>> shift) + (ts2 + seed) * 621;
            // Subtraction binds tighter than &, so mode is the low two bits of ts2 - p1 (a value
            // from 0 to 3); values 0 and 1 have their own arms, and 2 and 3 share the last one.
            int mode = ts2 - p1 & 3;
            if (mode == 0) {
                q1 = ts2 - ((seed + q2) * 83 ^ p1 >> shift);
            } else if (mode == 1) {
                q1 = ts2 ^ ((q2 | ts2) ^ q2 & 0x2f5) + Integer.rotateLeft(ts2, p1 & 0x1f);
            } else {
                q1 = ts2 - (p1 - p1);
            }
            // Packs two ints into one long. The first is shifted into the upper 32 bits, and q1 is
            // masked with 0xffffffffL so its sign cannot spread into the upper half; for example,
            // q1 = -1 contributes only 0x00000000FFFFFFFF.
            result.add(Long.valueOf((long) (Integer.rotateLeft(q1, 28) ^ p1 ^ q2) << 32 ^ q1 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Hashes up to 32 longs into one long, visiting them from the last counted element back to the
     * first.
     */
    public long hashLongArrayFold(long[] in) {
        int p1 = seed;
        int rev = Integer.reverse(p1);
        int p2 = 29954537;
        int p3 = rev ^ 0x1c911e9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            // in[n - 1 - i] walks the indices from n-1 down to 0; with more than 32 elements, only
            // the first 32 are read, starting at index 31.
            long l = in[n - 1 - i];
            // Shift binds tighter than xor, so this is the xor of the two 32-bit halves:
            // 0x0000000100000002 becomes 1 ^ 2 = 3.
            int lo = (int) (l ^ l >>> 32);
            int t = p1 + (p3 - p3);
            // k-- > 0 runs the body three times, with k equal to 2, 1 and 0 inside it.
            for (int k = 3; k-- > 0; ) {
                p3 ^= (p3 + p3) * 471;
                p2 -= (p2 | k) ^ p2 & 0x3cb ^ (p3 ^ p3);
            }
            int u = t ^ p3 >>> (seed & 0x1f);
            p1 = (Integer.lowestOneBit(lo) ^ p2) - ((u ^ p3 * u) - seed);
            p3 = Integer.rotateRight(p1, p3 & 0x1f) ^ seed * p2;
        }
        // Same packing as the other long hashes: the rotated mix goes into the upper half, and p2
        // is masked into the lower half without sign extension.
        return (long) (Integer.rotateLeft(p2, 8) ^ p1 ^ p3) << 32 ^ p2 & 0xffffffffL;
    }

    /**
     * Returns running totals: out[i] is the long sum of the packed per-element values for elements
     * 0..i. A change at index j can therefore alter out[j] and every later entry, but not the
     * entries before it.
     */
    public long[] prefixMixLongs(int[] in) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 29954027;
        int c = rb ^ 0x1c90feb;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int cnt = Integer.bitCount(a) ^ b;
            int d = b ^ (a & 0x378 ^ (a | seed) ^ cnt) ^ a * c + (c + c) * 509;
            int sq = c * c;
            Integer.bitCount(seed);
            for (int k = 0; k < 2; k++) {
                a = c * d;
            }
            b = d - d * a;
            a += sq ^ (c ^ c);
            c -= Integer.rotateLeft(b, v & 0x1f);
            // Long addition wraps silently on overflow, so acc is a sum modulo 2^64 and never
            // throws.
            acc += (long) (Integer.rotateLeft(b, 20) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in forward order into one long. ll, the xor of each element's halves,
     * is mixed into the registers and also supplies the rotate distance s for that step.
     */
    public long foldLongArray(long[] in) {
        int q1 = seed, q2 = 29954168, q3 = Integer.reverseBytes(q1) ^ 0x1c91078;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long L = in[i];
            int ll = (int) (L ^ (L >>> 32));
            int s = ll & 31;
            q2 = ((q1 | q1) ^ q1 & 0x103)
                    + (q2 + (q1 << (q1 & 0x1f) ^ Integer.rotateRight(q2, s)) ^ Integer.highestOneBit(seed));
            for (int t = 0; t < 2; t++) {
                q1 = (q3 << (q1 & 0x1f)) - (seed + q3) * 687;
            }
            // Subtraction binds tighter than &, so mod is the low two bits of q1 - q2; each value
            // from 0 to 3 selects its own update.
            int mod = q1 - q2 & 3;
            if (mod == 0) {
                q3 = Integer.rotateRight(q1, q3 & 0x1f) + (q2 >> (q2 & 0x1f));
            } else if (mod == 1) {
                q2 = (q1 | q2) ^ q1 & 0x13d ^ ll + q1 ^ q2;
            } else if (mod == 2) {
                q3 -= Integer.rotateRight(q2, s) - (q2 ^ q2);
            } else {
                q2 -= q3 - ll - Integer.rotateRight(q1, seed & 0x1f);
            }
            // Runs after whichever arm was taken, rotating q3 by the element-derived distance, so
            // every element moves q3 whatever the branch.
            q3 = Integer.rotateRight(q3, s);
        }
        return (long) (Integer.rotateLeft(q2, 27) - q3 ^ q1) << 32 ^ q2 & 0xffffffffL;
    }

    /**
     * Buckets up to 32 inputs under a hash key from 0 to 12. The TreeMap returns keys in ascending
     * order, and only keys that received a value appear. Each bucket stores v ^ r3, the input
     * xored with the current mix rather than the input itself, in input order.
     */
    public Map<Integer, List<Integer>> groupIntsByModThirteen(int[] in) {
        int r1 = seed;
        int rev = Integer.reverse(r1);
        int r2 = 29954531;
        int r3 = rev ^ 0x1c911e3;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int mix = r1 + (r3 ^ v);
            int sh = mix & 0x1f;
            int rot = Integer.rotateRight(mix, sh) - (r2 + v);
            int rounds = 3;
            // Inside the parentheses & binds tighter than ^, so the term is (mix | r2) ^ (mix &
            // 0x23f) before its low two bits are kept. In the else arm, mode 2 takes the multiply
            // and mode 3 takes the xor.
            int mode = ((mix | r2) ^ mix & 0x23f) & 3;
            if (mode == 0) rot += rot ^ r2;
            else if (mode == 1) r2 += Integer.rotateRight(rot, sh) + (rot << sh);
            else mix += mode != 2 ? r2 ^ rot : (r2 + rot) * 141;
            // With the pre-decrement in the condition, this do-while runs three times for rounds =
            // 3.
            do {
                if (Integer.rotateRight(r2, rot & 0x1f) <= rot) rot = Integer.reverseBytes(v) ^ mix;
                else r2 = (rot | rot) ^ rot & 0x32c;
            } while (--rounds > 0);
            r1 = mix - ((mix | rot) ^ mix & 0x201);
            r3 = (Integer.bitCount(rot) ^ rot ^ rot) - (r2 + r1);
            // Masking with 0x7FFFFFFF clears the sign bit, so the remainder is 0..12; a negative
            // hash would otherwise give a negative key. For example, -1 becomes 2147483647, and
            // 2147483647 % 13 = 10.
            int key = ((Integer.rotateLeft(r2, 13) - r3 ^ r1) & 0x7FFFFFFF) % 13;
            // Each bucket is created with the first value for its key, so no key ever maps to an
            // empty list.
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ r3));
        }
        return groups;
    }

    /**
     * Folds up to 32 longs, starting from the last counted element, into p and q, and packs the
     * result into a long.
     */
    public long mixLongArrayRounds(long[] in) {
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x1c9117c;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long L = in[n - 1 - i];
            Integer.rotateLeft(29954428, seed & 0x1f);
            q -= 29954428 << (q & 0x1f) ^ (seed + q) * 137;
            p += -1073741824 ^ (int) (L ^ (L >>> 32));
            int rounds = 2;
            // Two rounds per element; q moves by the same rotated constant in each round, while p
            // picks up q through the xor.
            do {
                p = (Integer.reverseBytes(p) ^ q) + 1844032528;
                q += Integer.rotateLeft(29954428, seed & 0x1f);
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(29954428, 30) - q ^ p) << 32 ^ 29954428 & 0xffffffffL;
    }

    /**
     * Hashes at most the first 16 rows and the first 16 columns of each row, row by row and left
     * to right. Null rows are skipped, and rows may differ in length.
     */
    public long hashIntMatrix(int[][] m) {
        int p = seed;
        int rev = Integer.reverse(p);
        int q = 29954409;
        int r = rev ^ 0x1c91169;
        int rr = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rr; i++) {
            int[] row = m[i];
            // Skipping keeps a null row from throwing. Such a row contributes nothing, so a null
            // row and an empty row give the same hash.
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                int v = m[i][j];
                int t = r + (((q | q) ^ q & 0x387) - (Integer.reverseBytes(p) ^ r));
                p = t - v;
                int rotated = Integer.rotateLeft(p, seed & 0x1f);
                int sh = v & 0x1f;
                r = t + (rotated ^ t << sh);
                // Four dependent rounds: each u uses the p from the previous round, and q supplies
                // both the shift and the rotate distance.
                for (int k = 0; k < 4; k++) {
                    int u = p ^ (q >>> sh) - (p >>> (q & 0x1f));
                    p = u - Integer.rotateRight(q, u & 0x1f);
                }
                // k-- > 0 runs four times; on each pass either q or p is updated, depending on how
                // (seed + q) * 49 compares with p at that moment.
                for (int k = 4; k-- > 0; ) {
                    if ((seed + q) * 49 != p) {
                        q -= p >> sh ^ r - r;
                    } else {
                        p ^= r * r - (r >>> (r & 0x1f));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(q, 11) ^ p ^ r) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, up to 32. The registers u, v and w carry across
     * bytes, and phase, the low two bits of u * b, chooses which register is changed first for
     * each byte.
     */
    public byte[] mixBytesChained(byte[] in, int key) {
        int u = key ^ seed;
        int rev = Integer.reverse(u);
        int w = 29953693;
        int v = rev ^ 0x1c90e9d;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // b is sign-extended, so negative bytes take part in the product; & 3 still keeps the
            // phase within 0..3.
            int phase = u * b & 3;
            if (phase == 0) {
                u -= v * v;
            } else if (phase == 1) {
                u += w >>> (v & 0x1f);
            } else if (phase == 2) {
                w += (u ^ u) - ((u | w) ^ u & 0x232);
            } else {
                u ^= u + w;
            }
            int p1;
            if (((v | v) ^ v & 0x306) != 2) {
                p1 = w - ((w + u) * 597 + (b ^ w));
            } else {
                p1 = (seed | u) ^ u & 0xf1 ^ u - seed;
            }
            int p2 = p1 ^ (Integer.bitCount(u) ^ p1) + (u - seed);
            int p3 = p2 - (v ^ p2) - Integer.rotateLeft(u, v & 0x1f);
            w = p3 + (u ^ p3);
            // Only the low 8 bits survive the cast; w, which carries to the next byte, keeps all
            // 32 bits.
            out[i] = (byte) (Integer.rotateLeft(w, 17) ^ u ^ v);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns, reading each row from its last counted column to its
     * first. Null rows are skipped, and rows may differ in length.
     */
    public long hashMatrixRows(int[][] mat) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 29953554;
        int c = rb ^ 0x1c90e12;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // mat[i][cols - 1 - j] visits columns cols-1 down to 0; a row of 20 entries starts
                // at index 15, so its columns 16..19 are never read.
                int v = mat[i][cols - 1 - j];
                int t = b - (a * v - (v + b) * 499);
                int k = 3;
                // This do-while runs three times, with k equal to 3, 2 and 1, and each pass
                // subtracts the current k from the change to a.
                do {
                    int q1 = t >>> (a & 0x1f);
                    t = q1 ^ a + seed;
                    a += t - k;
                } while (--k > 0);
                b = t + (a - seed + (c + c) * 111);
                c = c + b + Integer.rotateRight(b, seed & 0x1f);
                a -= c - b;
                for (int r = 0; r < 4; r++) {
                    int d = c + (Integer.bitCount(seed) ^ a);
                    c = d - ((d | d) ^ d & 0x3f);
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 23) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed into one int with no carried state; a and b enter through t1 = b ^ a
     * ^ seed, and a also appears directly in one switch arm.
     */
    public int mixIntPair(int a, int b) {
        int t1 = b ^ a ^ seed;
        int bits = Integer.bitCount(t1);
        int t2 = 29954283;
        int t3 = bits ^ 0x1c910eb;
        int t5 = t3 + t3 * t3;
        int t4 = t5 + (t5 ^ t5);
        for (int i = 0; i < 3; i++) {
           int k = t4 + (t1 - t4);
           t4 = k - (k - t1);
        }
        switch (t1 << 11 & 3) {
            case 0: t4 -= ((t4 | t2) ^ t4 & 0x3a1) - ((a | t4) ^ t4 & 0x234); break;
            case 1: t2 = t2 ^ ((t1 | t2) ^ t1 & 0x111 ^ t2 - t4); break;
            case 2: t4 = t4 - t4 + (t1 + t2) * 785; break;
            case 3: t4 ^= Integer.rotateLeft(t4, t4 & 0x1f) - Integer.rotateLeft(t4, 11); break;
            default: t2 = t2 - ((Integer.reverseBytes(t1) ^ t1) + Integer.rotateLeft(t2, t4 & 0x1f)); break;
        }
        int t6 = t1 + (seed ^ t4);
        return Integer.rotateLeft(t2, 22) - t4 ^ t6;
    }

    /**
     * Copies src into a new LinkedHashMap, in src's iteration order, with each key rewritten as
     * prefix + original key + a hex tag. A null src gives an empty map, a null prefix counts as
     * empty, and null keys or values become the text "null" through String.valueOf. The tag chains
     * across entries through q1, q2 and q3, so the same key can get different tags at different
     * positions; if two rewritten keys coincide, the later entry replaces the earlier one.
     */
    public Map<String, String> rekeyMapWithHash(Map<String, String> src, String prefix) {
        int q1 = seed;
        int rev = Integer.reverse(q1);
        int q2 = 29953893;
        int q3 = rev ^ 0x1c90f65;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // String.hashCode is defined by the Java platform, so for the same src order and seed,
            // the tags do not vary between runs.
            int kh = k.hashCode();
            int t1 = q2 ^ (q2 >> (q1 & 0x1f)) + Integer.rotateRight(q2, q3 & 0x1f);
            if (q1 + q3 < q3) {
                t1 = Integer.rotateRight(q1, seed & 0x1f);
            } else {
                q1 ^= Integer.rotateRight(t1, t1 & 0x1f);
            }
            int mode = q1 - q1 & 3;
            if (mode == 0) {
                q3 += (Integer.reverseBytes(t1) ^ t1) + (kh + t1);
            } else if (mode == 1) {
                q1 -= Integer.rotateRight(t1, q1 & 0x1f);
            } else if (mode == 2) {
                int d = q3 - kh;
                t1 += d - d;
            } else {
                t1 += Integer.reverse(kh) ^ t1;
            }
            q2 = t1 + ((q3 | t1) ^ q3 & 0x19e);
            q3 -= q1 * q2;
            // Integer.toHexString writes the int as unsigned lowercase hex with no leading zeros,
            // so the tag is 1 to 8 characters: 255 gives "ff" and -1 gives "ffffffff".
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(q2, 28) + q3 ^ q1);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, read from last to first, into consecutive pieces, so
     * joining the pieces gives those characters reversed: "abc" yields pieces that join to "cba".
     * A piece ends after a character whenever bit 0 of the mix is 0. Any leftover becomes the
     * final piece, so no piece is empty, and a null or empty s gives an empty list.
     */
    public List<String> splitStringByParity(String s) {
        int u = seed;
        Integer.reverse(u);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        int w = 29953809;
        for (int i = 0; i < n; i++) {
            // n - 1 - i runs from n-1 down to 0, so for strings longer than 64 characters the
            // reading starts at index 63 and the tail is never read.
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                u ^= k;
            }
            int t = (u + w) * 651;
            w -= t - u - (t >>> (ch & 0x1f));
            b.append(ch);
            if (((Integer.rotateLeft(w, 5) ^ u ^ ((seed + t) * 305 ^ t)) & 1) == 0) {
                result.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the characters gathered since the last cut, so none of the first n characters is
        // lost.
        if (b.length() > 0) result.add(b.toString());
        return result;
    }

    /**
     * Splits the first 64 characters of s in their original order, ending a piece after a
     * character when bit 1 (mask 2) of the mix is 0. Joining the pieces gives back s cut to 64
     * characters, and a null or empty s gives an empty list.
     */
    public List<String> splitStringForward(String s) {
        int rb = Integer.reverseBytes(seed);
        int p = 29954213;
        int q = rb ^ 0x1c910a5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (seed + q) * 481;
            // The low two bits of lowestOneBit(p) ^ t select one of the four numbered arms.
            int mode = (Integer.lowestOneBit(p) ^ t) & 3;
            if (mode == 0) {
                p += p + t;
            } else if (mode == 1) {
                t ^= q + t;
            } else if (mode == 2) {
                t += p << (t & 0x1f);
            } else if (mode == 3) {
                t += t - t - ((t | ch) ^ t & 0x11b);
            } else {
                q -= (Integer.highestOneBit(t) ^ q) - p * ch;
            }
            Integer.rotateRight(t, p & 0x1f);
            Integer.reverseBytes(seed);
            for (int k = 0; k < 4; k++) {
                t ^= p - seed;
            }
            // Each character enters q here and p through m, so each cut point depends on all the
            // text read so far.
            q -= (q + ch) * 825 + (q >>> (t & 0x1f));
            int m = p ^ t + ch;
            p = m ^ q << (seed & 0x1f);
            b.append(ch);
            if (((Integer.rotateLeft(p, 5) + q ^ (m + m) * 951) & 2) == 0) {
                result.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) result.add(b.toString());
        return result;
    }

    /**
     * Produces one int per position, up to 32, from registers a, b and c that carry across
     * positions; the output has the clamped input length.
     */
    public int[] mixIntsBranch(int[] in) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 29954089;
        int c = rev ^ 0x1c91029;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int s = c + b;
            int t = a - s * 183;
            int u = s * 751 + (b + b) * 427;
            // The ternary tests the sign of (t + seed) * 491 after int wraparound, so which arm
            // runs can flip when the product overflows.
            a = ((t + seed) * 491 >= 0 ? t ^ b - seed : t + (u ^ u)) - ((Integer.reverse(seed) ^ b) + u * b);
            c = Integer.bitCount(a) ^ b;
            b = (b ^ c) + (seed ^ a);
            out[i] = Integer.rotateLeft(b, 18) + c ^ a;
        }
        return out;
    }

    /**
     * Returns the gcd of two offset magnitudes xored with a mix. The offsets are the low bytes of
     * s1 and s4 after four rounds, each plus 1.
     */
    public long pairGcdHashRounds(final int a, final int b) {
        int s1 = a ^ b ^ seed;
        int s2 = Integer.bitCount(s1) ^ 0x1c90f36;
        int s3 = s2 ^ (s1 ^ s2);
        int s4 = 29953846 - (s3 + 29953846) ^ s3 ^ (Integer.bitCount(a) ^ s3);
        int rounds = 4;
        // Four rounds: s1 grows by s4 rotated by its own low five bits, while s3 toggles with a
        // value fixed for the whole loop.
        do {
            s1 += Integer.rotateRight(s4, s1 & 0x1f);
            s3 ^= Integer.highestOneBit(seed) ^ s4;
        } while (--rounds > 0);
        int t = s3 ^ ((s1 | s1) ^ s1 & 0x362);
        for (int i = 0; i < 2; i++) {
            t -= s1 * s4;
        }
        // The offsets fall in 1..256, so both gcd operands are at least 1 and the widened Math.abs
        // cannot go negative.
        long ga = Math.abs((long) a) + (s1 & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (s4 & 0xFF) + 1L;
        // Euclid's algorithm
        while (gb != 0L) {
            long rem = ga % gb;
            ga = gb;
            gb = rem;
        }
        return ga ^ (s1 ^ Integer.rotateLeft(s4, 11) ^ t);
    }

    /**
     * Mixes up to 32 inputs into a new array, then sorts the mixed values with an insertion sort;
     * descending reverses the comparison.
     */
    public int[] mixSortIntsInsertionAlt(int[] in, boolean descending) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 29954131;
        int c = rev ^ 0x1c91053;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            b -= b - b + (a >>> (seed & 0x1F));
            c += b * b;
            if ((Integer.highestOneBit(v) ^ b) >= c) {
                b -= a >>> (seed & 0x1F) ^ Integer.rotateLeft(a, a & 0x1F);
                c ^= b + a;
            } else {
                a = b + c - (c + c);
            }
            a -= seed * c - a * b;
            for (int k = 0; k < 4; k++) {
                c += Integer.rotateLeft(b, c & 0x1F) ^ c * v;
                int sh = a & 0x1f;
                b = (b >>> sh) - (a >>> sh);
            }
            out[i] = Integer.rotateLeft(b, 13) ^ a ^ c;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Shifts earlier values one slot to the right while they belong after key: larger
            // values when ascending, smaller when descending. The strict comparison stops at an
            // equal value, so equal values keep their relative order. For example, ascending [1,
            // 3, 2] with key 2 at i = 2 shifts 3 right and places 2 at index 1.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last value that stayed, or 0 if every earlier value
            // moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, keyed by key ^ seed; q carries across
     * bytes.
     */
    public byte[] mixBytesRounds(byte[] in, int key) {
        int p = key ^ seed;
        Integer.reverse(p);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int q = 29953806;
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so 0xFF enters as -1 and 0x7F as 127.
            int b = in[i];
            int r = b + p;
            int g = r;
            // k-- > 0 runs three times, with k equal to 2, 1 and 0, and k feeds into r on each
            // pass.
            for (int k = 3; k-- > 0; ) {
                q ^= q - p ^ g;
                r = q + k + (p >>> (q & 0x1f));
            }
            p -= p - seed;
            // Keeps the low two bits: 0 and 1 have their own arms, 2 takes the multiply and 3 the
            // rotate form.
            int mode = 3 & ((q | q) ^ q & 0x3a);
            if (mode == 0) q = (q ^ q) + (q >>> (p & 0x1f));
            else if (mode == 1) r += q + r;
            else p ^= mode != 2 ? ((q | r) ^ q & 0x26) + Integer.rotateRight(r, q & 0x1f) : (seed + q) * 719;
            q -= (q | p) ^ q & 0x12e;
            out[i] = (byte) (Integer.rotateLeft(q, 16) ^ p ^ r);
        }
        return out;
    }

    /**
     * Buckets up to 32 inputs under a key from 0 to 4, visiting them from the last counted element
     * to the first. The LinkedHashMap lists keys in the order they first occur along that reversed
     * walk, and each bucket holds v ^ p3 in that same order.
     */
    public Map<Integer, List<Integer>> groupIntsByModFive(int[] in) {
        int p1 = seed;
        int rb = Integer.reverseBytes(p1);
        int p2 = 29953934;
        int p3 = rb ^ 0x1c90f8e;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            p3 = p3 ^ p3 + p3 - (p3 + p1) * 391 ^ p2 * v - Integer.rotateLeft(p2, v & 0x1f);
            p2 = (p2 << (p2 & 0x1f)) - Integer.rotateLeft(p3, seed & 0x1f);
            if (p3 + seed >= p3) {
                p1 ^= Integer.reverseBytes(seed);
                p2 += p2 - p3;
            } else {
                p1 ^= p1 ^ p3;
            }
            // Clearing the sign bit keeps the key within 0..4: a hash of -1 becomes 2147483647,
            // and 2147483647 % 5 = 2.
            int key = ((Integer.rotateLeft(p2, 28) ^ p1 ^ p3) & 0x7FFFFFFF) % 5;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ p3));
        }
        return groups;
    }

    /**
     * Produces one int per input, up to 32; q carries from element to element, and each v enters
     * through t, both as a factor and as the shift sh.
     */
    public int[] mixIntsRounds(int[] in) {
        int a = seed;
        int q = Integer.reverse(a) ^ 0x1c910d8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.rotateLeft(29954264, seed & 0x1f);
            // sh is the low five bits of v, so inputs that differ only above bit 4 give the same
            // shift.
            int sh = v & 0x1f;
            Integer.rotateLeft(q, sh);
            for (int k = 0; k < 4; k++) {
                a = 608941632;
            }
            int t = v * a + (q ^ Integer.highestOneBit(29954264)) - (29954264 << sh);
            q = (seed + 29954264 ^ Integer.rotateRight(29954264, a & 0x1f)) + t;
            a += 29954264 * q;
            out[i] = Integer.rotateLeft(29954264, 26) ^ a ^ q;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a mixed factor into a new array; the registers a, b and c advance
     * for each element, so the factor changes from position to position.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 29953564;
        int c = rb ^ 0x1c90e1c;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            for (int k = 0; k < 4; k++) {
                b ^= (a | a) ^ a & 0x3a1 ^ ((b | c) ^ b & 0x325);
            }
            int x = b - (b ^ a);
            b = x ^ (a - c ^ x + seed);
            c = a - seed;
            for (int t = 2; t-- > 0; ) {
                a += c << (a & 0x1f);
                c ^= c * a - (a + t) * 513;
            }
            // The numerator factor is a 7-bit value plus 1, in 1..128, and the divisor is |c| + 1,
            // so it is at least 1 and never zero. The cast to double before Math.abs makes
            // Integer.MIN_VALUE give 2147483648.0 instead of a negative result. Both factors are
            // positive, so signs are preserved, 0.0 and -0.0 stay zero, and NaN or infinite inputs
            // stay NaN or infinite.
            out[i] = in[i] * (((Integer.rotateLeft(b, 7) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose hash at that position equals
     * target, or -1 when none does, including for null or empty input. The hash chains through q1,
     * q2 and q3, which start from seed ^ target, so whether an index matches depends on all
     * earlier elements as well as its own value.
     */
    public int lastMatchIndex(int[] in, int target) {
        int q1 = seed ^ target;
        int rev = Integer.reverse(q1);
        int q2 = 29954283;
        int q3 = rev ^ 0x1c910eb;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int last = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = in[idx];
            int t = q1 + (q1 >>> (seed & 0x1f) ^ Integer.rotateLeft(q1, q1 & 0x1f));
            q2 += t + t ^ q3 - seed;
            q1 = (q2 >>> (seed & 0x1f)) - (q3 - seed);
            for (int s = 4; s-- > 0; ) {
                q3 ^= q3 - seed ^ (q2 + v) * 175;
                q1 += q2;
            }
            int tm = Integer.rotateLeft(q2, v & 0x1f) & 3;
            if (tm == 0) {
                q1 = (q2 + q2) * 371;
            } else if (tm == 1) {
                q2 = (q2 + q1) * 885;
            } else if (tm == 2) {
                q2 += (v + q3) * 15 ^ q3 << (seed & 0x1f);
            } else {
                q3 = q2 >> (q3 & 0x1f) ^ v * q1;
            }
            int h = Integer.rotateLeft(q2, 27) + q3 ^ q1;
            // Later matches overwrite earlier ones, which is why the scan never stops at the first
            // hit.
            if (h == target) last = idx;
        }
        return last;
    }

    /**
     * Folds up to 32 longs in forward order into one long; each element enters through lo, the xor
     * of its halves, which sets a shift distance in the update of b.
     */
    public long mixLongsRounds(long[] in) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 29953719;
        int c = bits ^ 0x1c90eb7;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int lo = (int) (v ^ (v >>> 32));
            int t = b - c * c;
            a ^= c * a;
            c += c << (c & 0x1f);
            Integer.bitCount(a);
            for (int k = 0; k < 4; k++) {
                c -= t - t - (t << (c & 0x1f));
            }
            b = t + (t >>> (lo & 0x1f) ^ c >> (seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(b, 25) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in forward order; each folded element lo enters y both through the
     * product with z and as the rotate distance of x.
     */
    public long foldLongsRotate(long[] in) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int z = 29954230;
        int y = rb ^ 0x1c910b6;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int lo = (int) (v ^ (v >>> 32));
            y = y - ((z + lo) * 473 - ((z | y) ^ z & 0x2c4)) - Integer.rotateRight(x, lo & 0x1f);
            // Two rounds; each compares highestOneBit(x) ^ y with y and updates either x or z, so
            // the path taken can differ between the two rounds.
            for (int r = 0; r < 2; r++) {
                if ((Integer.highestOneBit(x) ^ y) > y) {
                    x += z - z - (z ^ x);
                } else {
                    z ^= x + y;
                }
            }
            z = z + y + Integer.rotateLeft(x, x & 0x1f);
        }
        return (long) (Integer.rotateLeft(z, 1) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order, appending a hex tag to prefix
     * + key. A null src gives an empty map, a null prefix counts as empty, and null keys or values
     * become "null". The tag chains across entries through s1, s2 and s3; if two rewritten keys
     * collide, the later value replaces the earlier one.
     */
    public Map<String, String> rekeyMapWithHashAlt(Map<String, String> src, String prefix) {
        int s1 = seed;
        int rev = Integer.reverse(s1);
        int s2 = 29954158;
        int s3 = rev ^ 0x1c9106e;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t = s2 - (s1 + kh ^ s1 - seed);
            int r = 4;
            // The pre-decrement makes four passes; each pass sets s1 from s3, using a shift
            // distance built from the previous s1, t and kh.
            do {
                s1 = s3 >> ((s1 ^ t >> (kh & 0x1f)) & 0x1f);
            } while (--r > 0);
            s3 -= Integer.rotateRight(s1, s1 & 0x1f) + (s1 ^ s3);
            int low = Integer.lowestOneBit(kh) ^ s3 ^ (Integer.lowestOneBit(seed) ^ s3);
            int sum = t + low;
            s1 = low ^ sum * 707 - sum;
            s2 = (Integer.reverseBytes(seed) ^ s1) - (s3 - seed);
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(s2, 8) + s3 ^ s1);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from 0 to 31;
     * null elements count as the empty string. The tag chains across elements, so equal trimmed
     * strings share a count only when their tags also match. The LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int u = 29953607;
        int v = bits ^ 0x1c90e47;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash 0 to the mix, and below its key text is "".
            int h = (s == null) ? 0 : s.hashCode();
            int j = Integer.rotateRight(v, k & 0x1f);
            for (int tt = 0; tt < 4; tt++) {
                if (v + v != tt) {
                    u -= j >> (h & 0x1f);
                } else {
                    v += ((j | j) ^ j & 0x37f) + Integer.rotateLeft(v, j & 0x1f);
                }
            }
            int dbl = v + v;
            int w;
            if (dbl <= 23) {
                j = u >>> (j & 0x1f);
                w = u - (seed ^ v);
            } else {
                w = u + ((v | h) ^ v & 0x340);
            }
            k = Integer.rotateLeft(j - ((j | v) ^ j & 0xd5), v & 0x1f) ^ dbl;
            u = w - (v - v - (w - h));
            v = seed + k;
            String key = s == null ? "" : s.trim();
            // & 0x1f keeps five bits, so the tag is one or two hex digits: 9 gives "9" and 26
            // gives "1a".
            key = key + Integer.toHexString((Integer.rotateLeft(u, 6) + v ^ k) & 0x1f);
            Integer c = counts.get(key);
            // A missing key starts at 1; an existing count is unboxed, incremented and boxed
            // again.
            counts.put(key, (c == null ? 1 : (c + 1)));
        }
        return counts;
    }

    /**
     * Buckets up to 32 inputs, in forward order, under a key from 0 to 4; keys appear in
     * first-seen order, and each bucket holds v ^ c in input order.
     */
    public Map<Integer, List<Integer>> bucketIntsModFive(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 29954104;
        int c = rev ^ 0x1c91038;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = b + (c >> (b & 0x1f) ^ (a ^ b));
            int e = c + (a + c);
            int loop = 4;
            while (loop-- > 0) {
                // Four passes with loop equal to 3, 2, 1 and 0; the comparison of a + loop with e
                // picks the subtracted term on each pass.
                e -= a + loop <= e ? (a + a) * 995 ^ ((d | e) ^ d & 0x7d) : Integer.rotateLeft(d, loop & 0x1f);
            }
            b = d ^ ((d | d) ^ d & 0xef);
            c = e ^ (a ^ seed) - (a - b);
            a -= b - seed ^ c >>> (a & 0x1f);
            int key = ((Integer.rotateLeft(b, 29) - c ^ a) & 0x7FFFFFFF) % 5;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ c));
        }
        return groups;
    }

    /**
     * Hashes the first 64 characters of s, forward, into an int, starting from base ^ seed; a null
     * or empty s skips the loop and returns the starting mix.
     */
    public int hashStringWithSeed(String s, int base) {
        int state = base ^ seed;
        int rb = Integer.reverseBytes(state);
        int h2 = 29954436;
        int h1 = rb ^ 0x1c91184;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Only the low five bits of each character set the shift, while the full character
            // value enters state through the branch below.
            int sh = ch & 0x1f;
            Integer.rotateLeft(h1, sh);
            h2 = (state >> sh) - (h1 + seed ^ (state ^ seed));
            int t = state - ((seed + h1) * 99 + (h2 << (state & 0x1f)));
            state = t + (Integer.rotateLeft(t, t & 0x1f) + seed * t);
            // Two rounds; whether state + h2 wraps below h2 decides between adding to state and
            // replacing it.
            for (int r = 0; r < 2; r++) {
                if (state + h2 < h2) {
                    state += h1 - ch + (seed + h2) * 461;
                } else {
                    state = (h1 | h2) ^ h1 & 0x312;
                }
            }
        }
        return Integer.rotateLeft(h2, 2) ^ state ^ h1;
    }

    /**
     * Returns the index of the last of the first 32 elements whose hash at that position equals
     * target, or -1 if none does or the input is null or empty. State chains through s1, s2 and
     * s3, which start from seed ^ target.
     */
    public int findLastMatchIndex(int[] arr, int target) {
        int s1 = seed ^ target;
        int rev = Integer.reverse(s1);
        int s2 = 29954241;
        int s3 = rev ^ 0x1c910c1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = s3 ^ s1;
            int m = t & 3;
            if (m == 0) {
                s1 = (s3 >> (s3 & 0x1f)) - (s1 ^ v);
            } else if (m == 1) {
                s2 += ((s1 | s2) ^ s1 & 0x2d8) - (s2 ^ s2);
            } else {
                s2 -= t ^ Integer.rotateRight(s3, s2 & 0x1f);
            }
            int r = ((s2 | s3) ^ s3 & 0x2a0 ^ (Integer.lowestOneBit(v) ^ s3)) - (s3 ^ s3);
            int q = r ^ (r >>> (seed & 0x1f)) + (s3 >>> (v & 0x1f));
            for (int k = 0; k < 3; k++) {
                s3 ^= s1 >> (s1 & 0x1f);
                q -= s1 - s3 - (s1 ^ s1);
            }
            int w = q + v - (q ^ q);
            s2 = w - v - (Integer.lowestOneBit(seed) ^ s1) ^ w;
            int h = Integer.rotateLeft(s2, 7) ^ s1 ^ s3;
            // Overwriting on every hit leaves the highest matching index.
            if (h == target) idx = i;
        }
        return idx;
    }

    /**
     * Passes x through a new IntMixer instance, xors that result with seed, and mixes it further
     * with constants; x enters only through that call.
     */
    public int mixIntViaHelper(int x) {
        int t = new IntMixer().mixInt(x) ^ seed;
        int rb = Integer.reverseBytes(t);
        int c = 29953770;
        int b = rb ^ 0x1c90eea;
        int d = t ^ (29953770 >> (b & 0x1f)) - (Integer.lowestOneBit(b) ^ 0x1c90eea);
        int e = b ^ 29953770 + d + (b << (d & 0x1f));
        int f = d + e;
        for (int i = 0; i < 4; i++) {
            c = c + c + (d ^ d);
        }
        int g = e + f;
        return d ^ Integer.rotateLeft(d >>> (c & 0x1f) ^ g + g, 4) - (g + d);
    }

    /**
     * Hashes up to 32 longs from the last counted element back to the first; the registers x, y
     * and z carry across elements and are packed into a long at the end.
     */
    public long hashLongArrayReverse(long[] in) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 29953758;
        int z = rb ^ 0x1c90ede;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long l = in[n - 1 - i];
            int t = (z >> (y & 0x1f)) - (z ^ x);
            int u = Integer.rotateRight(t, x & 0x1f) + (Integer.bitCount(x) ^ t) ^ y;
            int w = t + (((t | x) ^ t & 0x3d1) - (u - x));
            x ^= Integer.lowestOneBit(w) ^ u;
            int v = seed * u + (w + x) * 77;
            y = u - (x * v ^ Integer.rotateLeft(x, u & 0x1f));
            // The folded element supplies the shift distance applied to x, so it enters z through
            // that distance.
            z = v - (x >> ((int) (l ^ l >>> 32) & 0x1f) ^ y + v);
        }
        return (long) (Integer.rotateLeft(y, 20) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes up to 32 inputs into a new array, then orders the mixed values with a selection sort,
     * ascending unless descending is true.
     */
    public int[] mixSortIntsByRound(int[] in, boolean descending) {
        int p = seed;
        int rb = Integer.reverseBytes(p);
        int q = 29953736;
        int t = rb ^ 0x1c90ec8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            q ^= p - t;
            int sh = q & 31;
            int newT = t - ((q + p) * 843 ^ t >> sh);
            // Compares p shifted by sh with newT; the first arm rebuilds newT from v and q, and
            // the second reseeds q from newT instead.
            if (p << sh < newT) {
                int d = ((q | v) ^ q & 0x188) - (q - seed);
                newT = d + (d << (p & 0x1f));
            } else {
                q = Integer.reverse(seed) ^ newT;
            }
            t = newT ^ q - v - (v ^ p);
            out[i] = Integer.rotateLeft(q, 28) - t ^ p;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass swaps the extreme of out[i..n-1] into slot i; for ties the strict
            // comparison keeps the earlier index, so no swap happens.
            int pickIndex = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (out[j] > out[pickIndex]) : (out[j] < out[pickIndex]);
                if (cond) pickIndex = j;
            }
            if (pickIndex != i) {
                int tmp = out[i];
                out[i] = out[pickIndex];
                out[pickIndex] = tmp;
            }
        }
        return out;
    }

    /**
     * Produces one int per input, up to 32; the registers a, b and c carry across elements, and
     * each v enters c through the product v * d.
     */
    public int[] mixIntsChain(int[] in) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 29953624;
        int c = rev ^ 0x1c90e58;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = c - (b - a ^ c + b);
            b = b - (b >>> (d & 0x1f) ^ d * d) - (((d | d) ^ d & 0x25) - Integer.rotateRight(d, a & 0x1f));
            // k-- > 0 runs twice; each pass shifts a by a seed-derived amount and folds the
            // bit-reversed b into d.
            for (int k = 2; k-- > 0; ) {
                a ^= a >> (seed & 0x1f);
                d -= Integer.reverse(b) ^ d;
            }
            if (((d | 1) ^ d & 0x2f3) != b) {
                a -= seed * b;
            } else {
                a += d;
            }
            c = d - (Integer.rotateLeft(d, b & 0x1f) + v * d);
            out[i] = Integer.rotateLeft(b, 3) ^ a ^ c;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, read from last to first, into pieces, ending one
     * whenever bit 0 of the mix is 0. Joining the pieces gives those characters reversed, no piece
     * is empty, and a null or empty s gives an empty list.
     */
    public List<String> splitStringByParityAlt(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int w = 29954456;
        int v = bits ^ 0x1c91198;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int low = Integer.lowestOneBit(a) ^ a;
            v ^= low + (w << (seed & 0x1f));
            int t = a + (Integer.rotateRight(v, seed & 0x1f) ^ (Integer.lowestOneBit(a) ^ v));
            Integer.rotateLeft(w, w & 0x1f);
            Integer.rotateRight(v, ch & 0x1f);
            for (int k = 0; k < 3; k++) {
                w += (Integer.reverse(t) ^ t) - (t ^ v);
            }
            w ^= (Integer.reverse(seed) ^ w) + seed * t;
            // Each character enters a here, so it affects the next cut test and every later one.
            a = t - (w + ch);
            b.append(ch);
            if (((Integer.rotateLeft(w, 20) ^ a ^ v) & 1) == 0) {
                result.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) result.add(b.toString());
        return result;
    }

    /**
     * Hashes the first 64 characters of s from last to first into an int, starting from base ^
     * seed; a null or empty s returns the starting mix.
     */
    public int hashStringReverse(String s, int base) {
        int k = base ^ seed;
        int rev = Integer.reverse(k);
        int h = 29954000;
        int g = rev ^ 0x1c90fd0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = k + (g - k);
            h = g - seed;
            // Compares g - h with the current character; when they differ, g is rebuilt, and
            // otherwise t takes the rotate-and-multiply update.
            if (g - h != ch) {
                int d = g ^ ((g | h) ^ g & 0x1d0);
                g = d + (h << (d & 0x1f));
            } else {
                t += Integer.rotateRight(t, seed & 0x1f) - (g + t) * 671;
            }
            k = t - (Integer.reverse(g) ^ g);
        }
        return Integer.rotateLeft(h, 13) + g ^ k;
    }

    /**
     * Returns the gcd of offset magnitudes xored with a mix; the offsets come from the low bytes
     * of t5 and u, and x0 combines both inputs with seed.
     */
    public long pairGcdHashAlt(final int a, final int b) {
        final int x0 = a ^ b ^ seed;
        final int bits = Integer.bitCount(x0);
        int w = 29953959;
        final int t3 = bits ^ 0x1c90fa7;
        // Two passes; each either subtracts from w or shifts it by a seed-derived distance,
        // depending on whether w + t3 equals w.
        for (int i = 0; i < 2; i++) {
            int sum = w + t3;
            if (sum == w) {
                w -= sum + ((x0 | a) ^ x0 & 0x2e4);
            } else {
                w <<= seed & 0x1f;
            }
        }
        int s6 = w ^ (x0 << (seed & 0x1f)) - (x0 + t3);
        int v = x0 + (t3 - s6 ^ Integer.rotateRight(t3, t3 & 0x1f));
        int u = s6 - ((s6 | a) ^ s6 & 0x20e);
        int t5 = (v ^ v + t3) + (t3 ^ u ^ u * a);
        // Each offset is 1..256, so both operands are at least 1 and the widened Math.abs cannot
        // go negative.
        long ga = Math.abs((long) a) + (t5 & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm
        while (gb != 0L) {
            long rem = ga % gb;
            ga = gb;
            gb = rem;
        }
        return (ga ^ (t5 ^ Integer.rotateLeft(u, 3) ^ t3));
    }

    /**
     * Mixes up to 32 inputs into a new array, then sorts the mixed values in place with an
     * insertion sort, ascending unless descending is true.
     */
    public int[] mixSortIntsInsertion(final int[] src, final boolean descending) {
        int T1 = seed;
        int bits = Integer.bitCount(T1);
        int T2 = 29953790;
        int T3 = bits ^ 0x1c90efe;
        final int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] tmp = new int[n];

        for (int i0 = 0; i0 < n; i0++) {
            int v = src[i0];
            int ss = 4;
            // ss-- > 0 makes four passes, choosing each time between updating T2 and rebuilding
            // T1.
            while (ss-- > 0) {
                if ((Integer.lowestOneBit(seed) ^ T3) == T1) {
                    T2 += seed ^ T1;
                } else {
                    T1 = T1 & 0x4f ^ (seed | T1) ^ (T3 ^ T2);
                }
            }
            T1 = Integer.rotateLeft(T2, T1 - Integer.rotateLeft(T2, T3 & 0x1f) & 0x1f) * seed
                    - (Integer.lowestOneBit(v) ^ T3);
            for (int k = 0; k < 3; k++) {
                T2 ^= (T1 + v) * 911;
                T1 = T1 & 0x70 ^ (T1 | T2);
            }
            tmp[i0] = Integer.rotateLeft(T2, 22) - T3 ^ T1;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Moves key left past every earlier value that belongs after it; the strict comparison
            // stops at equal values, so their relative order is kept and an already sorted array
            // needs no shifts.
            int key = tmp[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldShift = descending ? (tmp[j] < key) : (tmp[j] > key);
                if (!shouldShift) break;
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }
}
