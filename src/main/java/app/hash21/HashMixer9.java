/*
 * Provides deterministic mixing routines that turn ints, longs, bytes, doubles, strings, arrays,
 * matrices and maps into hashes, generated sequences, chunked strings, sorted arrays, buckets or
 * re-keyed maps. Every routine copies the public seed field into local state. It then stirs that
 * state with rotations, bit and byte reversals, multiplications and XORs while walking its input.
 * No method assigns seed, so for a fixed seed a call's result depends only on its arguments, apart
 * from mixIntExternal, which also passes its argument through MixHasher3. Null arrays, strings and
 * maps count as empty, and inputs are truncated before processing.
 */
package app.hash21;

import app.hash50.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Inputs are capped
 * (32 array entries, 16x16 matrix cells, 64 characters or list items).
 */
public final class HashMixer9 {
    /**
     * Public and mutable; every routine reads it at call time, so changing it changes all later
     * results.
     */
    public int seed = 892621;
    /**
     * Final, so its constructor-assigned value cannot change afterwards.
     */
    public final long constant;

    public HashMixer9() {
        constant = 822602936L;
    }

    /**
     * Scans up to the first 32 entries, advancing the mixed state at each position, and records i
     * whenever the test value equals target. Later matches overwrite idx, so the result is the
     * last matching position. It is -1 if nothing matched or arr is null or empty.
     */
    public int findIndex(int[] arr, int target) {
        int n = seed ^ target;
        int bits = Integer.bitCount(n);
        int r = 822603341;
        int c = bits ^ 0x3107ee4d;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(r, r & 0x1f);
            // Because & binds tighter than ^, this reads c ^= (n | n) ^ (n & 0xfb).
            c ^= (n | n) ^ n & 0xfb;
            if (rot * n >= 13) {
                int s = seed;
                c = c + (n >> (s & 0x1f)) + s * n;
            } else {
                n = Integer.rotateRight(rot, n & 0x1f);
            }
            // Two passes, j = 1 then j = 0; the element value v enters the state only through the
            // rotation in the first branch.
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateRight(rot, j & 0x1f) < n) {
                    n -= ((n | c) ^ n & 0x354) - Integer.rotateRight(rot, v & 0x1f);
                } else {
                    n ^= rot - j;
                }
            }
            r = rot - ((n + n) * 865 + (n + c) * 777);
            // The test uses r, n and c as just updated, so it reflects every element up to and
            // including i.
            if ((Integer.rotateLeft(r, 7) ^ n ^ c) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first 64 characters of s from last to first and splits that reversed sequence into
     * pieces, closing a piece whenever bit 1 of the mixed test value is clear. Joining the pieces
     * gives the reversed prefix; for example "abc" yields pieces that concatenate to "cba". Null
     * or empty input gives an empty array.
     */
    public String[] chunkString(String s) {
        int k = seed;
        int x = Integer.reverseBytes(k) ^ 0x3107edb0;
        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int p = (x + 822603184) * 975 + (k & 0x10b ^ (k | x));
            // Addition binds tighter than >>>, so this is (x + (lowestOneBit(c) ^ p)) >>> (c &
            // 0x1f), an unsigned shift of the whole sum.
            int q = x + (Integer.lowestOneBit(c) ^ p) >>> (c & 0x1f);
            int t = p - (q & 0x397 ^ (seed | q));
            int j = 3;
            // The body runs three times with j = 3, 2, 1; each pass overwrites x, so only the last
            // pass's value survives.
            do {
                if (t - t > 6) {
                    x = 822603040;
                } else {
                    x = 822603184 - j ^ ((t | j) ^ t & 0x8a);
                }
            } while (--j > 0);
            k = (x + x) * 377 ^ t;
            sb.append(c);
            // The rotated constant is fixed, so the cut depends on k ^ x; a piece ends when bit 1
            // of the combined value is 0.
            if (((Integer.rotateLeft(822603184, 23) ^ k ^ x) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes characters collected since the last cut so none are lost; a piece is only added
        // after an append, so the result never contains empty strings.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Fills dst with one mixed int per position for up to 32 slots, then orders dst in place with
     * a selection sort. For each slot a, it finds the smallest value in a..n-1 (the largest when
     * descending) and swaps it into a. With n at most 32, this costs at most 496 comparisons. A
     * null src gives an empty array.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int r = 822603015;
        int x = bits ^ 0x3107ed07;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int t = src[i];
            int p = k + (Integer.reverseBytes(seed) ^ x);
            int j = 3;
            do {
                if (r * p != r) {
                    r ^= Integer.rotateRight(x, p & 0x1f);
                } else {
                    p ^= Integer.bitCount(seed) ^ x;
                }
            } while (--j > 0);
            // Parsed as (p | x) ^ (x & 0x188); the loop below repeats the same shape with mask
            // 0xff four times.
            int q = (p | x) ^ x & 0x188;
            for (int m = 0; m < 4; m++) {
                q = (q | x) ^ x & 0xff;
            }
            int s = seed;
            x ^= (x + x) * 567 + (x - s);
            k = q - (r - s - (q << (s & 0x1f)));
            // Parsed as (rotateLeft(r, 3) - x) ^ k, since subtraction binds tighter than XOR.
            dst[i] = Integer.rotateLeft(r, 3) - x ^ k;
        }
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                // The strict comparison keeps best at the earliest of equal values, so ties never
                // move best forward.
                if (descending ? (dst[b] > dst[best]) : (dst[b] < dst[best])) {
                    best = b;
                }
            }
            // When best equals a, the swap writes the value back into its own slot.
            int tmp = dst[a];
            dst[a] = dst[best];
            dst[best] = tmp;
        }
        return dst;
    }

    /**
     * Mixes one int with seed through a fixed sequence of reversals, shifts and three
     * rotate-multiply rounds, with no branching, so every call takes the same steps.
     */
    public int mixOneSeed(int x) {
        int n = seed ^ x;
        int k = Integer.reverseBytes(n) ^ 0x3107ed9e;
        int c = k + (k ^ n);
        int p = n + (c - 822603166 ^ ((n | x) ^ n & 0x20e));
        // Parsed as (p >> (x & 0x1f)) ^ c ^ rotateRight(822603166, 30); the arithmetic shift
        // copies p's sign bit.
        int q = p >> (x & 0x1f) ^ c ^ Integer.rotateRight(822603166, 30);
        for (int i = 0; i < 3; i++) {
            p = Integer.rotateLeft(p + (q - seed), 30) + (q + 822603166) * 529;
        }
        // Parsed as (p - ((p | q) ^ (p & 0x1be))) ^ (rotateLeft(822603166, 12) + q).
        return p - ((p | q) ^ p & 0x1be) ^ Integer.rotateLeft(822603166, 12) + q;
    }

    /**
     * Uses the same reversed-prefix chunking as chunkString. Here the state update branches on the
     * low two bits of k * seed. A piece ends when the low three bits of the test value are all
     * zero.
     */
    public String[] chunkByMask(String s) {
        int k = seed;
        int rev = Integer.reverse(k);
        int r = 822603168;
        int x = rev ^ 0x3107eda0;
        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int p = r ^ ((x | k) ^ x & 0x157);
            x = (x * p ^ k - p) - (p >> (p & 0x1f));
            int cur = seed;
            // (k * cur) & 3 picks the case from the low two bits of the wrapped product.
            switch (k * cur & 3) {
                case 0:
                    x -= cur + x;
                    break;
                case 1:
                    p += (k + c) * 357;
                    break;
                case 2:
                    p ^= k + x;
                    break;
                // The braces give q its own scope inside this case.
                case 3: {
                    int q = p + k;
                    x += q * 135 - q;
                    break;
                }
                default:
                    p -= (Integer.reverse(p) ^ x) - (p >> (c & 0x1f));
            }
            // Four passes, j = 4 down to 1; j enters only as the rotation count in the else
            // branch.
            int j = 4;
            do {
                if (Integer.rotateRight(p, seed & 0x1f) >= k) {
                    p ^= k >>> (k & 0x1f) ^ ((k | p) ^ k & 0x1ce);
                } else {
                    k += (Integer.reverseBytes(p) ^ k) + Integer.rotateLeft(x, j & 0x1f);
                }
            } while (--j > 0);
            // One shift amount sh is reused so p and x are rotated by the same count.
            int sh = x & 0x1f;
            k -= Integer.rotateRight(p, sh);
            r = p + (Integer.rotateRight(x, sh) - (x + k));
            sb.append(c);
            if (((Integer.rotateLeft(r, 4) + x ^ k) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds one int with seed. A three-pass loop updates k or p depending on how k compares with a
     * fixed bound. A single pass then adjusts r, and the result combines rotated q with t and k.
     */
    public int foldInt(int n) {
        int x = seed ^ n;
        int rb = Integer.reverseBytes(x);
        int r = 822603198;
        int k = rb ^ 0x3107edbe;
        int p = x - k * x;
        int j = 3;
        do {
            // Signed comparison whose left side is positive, so any negative k takes the else
            // branch.
            if (((0x3107edbe | j) ^ 0xa6) <= k) {
                k ^= (seed | p) ^ p & 0x225;
            } else {
                // p - p cancels, so p becomes 2p - 822603060 with int wraparound.
                p += p - p - 822603060;
            }
        } while (--j > 0);
        // This loop runs exactly once, with i = 0.
        for (int i = 0; i >= 0; i--) {
            if (k * r > k) {
                r += Integer.bitCount(n) ^ r;
            } else {
                r = p - k;
            }
        }
        // r & 0x1f derives the rotation count 0..31 from r itself, making the rotation
        // data-dependent.
        int q = r + (Integer.lowestOneBit(seed) ^ r ^ Integer.rotateLeft(r, r & 0x1f));
        int t = p - (Integer.lowestOneBit(q) ^ q);
        return Integer.rotateLeft(q, 22) ^ t ^ k;
    }

    /**
     * Reversed-prefix chunker in which the state takes one of two update paths, depending on
     * whether (p + r) * 425 equals the character code. A piece ends when bits 0 and 2 of the test
     * value are both zero.
     */
    public String[] chunkByRotate(String s) {
        int k = seed;
        int rb = Integer.reverseBytes(k);
        int r = 822603498;
        int x = rb ^ 0x3107eeea;
        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int p = x ^ x * k;
            r = (r + k) * 807;
            if ((p + r) * 425 != c) {
                r -= (r | k) ^ r & 0x8e;
                k ^= Integer.rotateRight(p, p & 0x1f);
            } else {
                p ^= p >>> (c & 0x1f);
            }
            x = p + ((r ^ k) + (Integer.reverse(seed) ^ k));
            sb.append(c);
            // Parsed as ((rotateLeft(r, 12) - x) ^ k) & 5.
            if (((Integer.rotateLeft(r, 12) - x ^ k) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps the first 32 bytes of src to an equally long array, carrying r and x from byte to byte
     * through two two-way branches per byte. salt enters only through Integer.bitCount(salt ^
     * seed), a value in 0..32 that sets the starting x.
     */
    public byte[] transformBytes(byte[] src, int salt) {
        int bits = Integer.bitCount(salt ^ seed);
        int r = 822603301;
        int x = bits ^ 0x3107ee25;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is a signed byte, so stored values 0x80..0xFF enter the arithmetic as -128..-1.
            byte b = src[i];
            int s = seed;
            int p = r ^ b ^ (x ^ s);
            r -= ((r | b) ^ r & 0xf) - (x + p);
            if (r + 1 < p) {
                r -= (Integer.bitCount(s) ^ p) + Integer.rotateLeft(x, p & 0x1f);
            } else {
                x = x >> 1 ^ (p + r) * 391;
            }
            // r ^ r is 0, so q = x + b * x, that is x * (b + 1) with wraparound.
            int q = x + (b * x + (r ^ r));
            int t = p - Integer.rotateLeft(r, p & 0x1f);
            if (q - r <= r) {
                int u = Integer.lowestOneBit(t) ^ r;
                r -= Integer.rotateRight(q, seed & 0x1f) ^ u;
                x = seed ^ t;
            } else {
                x = q - ((t | q) ^ t & 0xd2);
            }
            // The cast keeps only the low 8 bits of (seed * x) ^ t ^ (rotateLeft(r, 20) + x),
            // since x - x is 0 and + binds tighter than ^.
            out[i] = (byte) (seed * x + (x - x) ^ t ^ Integer.rotateLeft(r, 20) + x);
        }
        return out;
    }

    /**
     * Produces one output byte per position for the first 32 slots. For each position, four passes
     * churn r and n. Then r is reset from the reversed seed and x, and three highest-bit folds
     * update x before the byte is cut from r, x and n.
     */
    public byte[] mixBytes(byte[] src, int salt) {
        int n = salt ^ seed;
        int rb = Integer.reverseBytes(n);
        int r = 822603670;
        int x = rb ^ 0x3107ef96;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = src[i];
            for (int j = 3; j >= 0; j--) {
                r -= Integer.reverse(r) ^ r ^ x - n;
                // On the j = 0 pass r * j is 0, so that pass leaves n unchanged.
                n ^= r * j;
            }
            n += Integer.rotateRight(x, n & 0x1f);
            int[] parts = new int[3];
            // r is overwritten here, so the loop's r reaches the output only through n.
            r = Integer.reverse(seed) ^ x;
            x -= r >>> (x & 0x1f);
            // parts[0] and parts[1] both hold r * r, so the first two fold steps use the same
            // highest set bit.
            parts[1] = parts[0] = r * r;
            parts[2] = Integer.reverseBytes(x) ^ x;
            for (int j = 0; j < 3; j++) {
                x = (Integer.highestOneBit(parts[j]) ^ x) - (x + x) * 597;
            }
            out[i] = (byte) (Integer.rotateLeft(r, 31) - x ^ n);
        }
        return out;
    }

    /**
     * Walks up to 32 values from last to first and assigns each a bucket in 0..3 from the mixed
     * state. It appends v ^ q to that bucket's list. The LinkedHashMap lists buckets in the order
     * they first received a value, and buckets that received nothing are absent. Null input yields
     * an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int k = seed;
        Integer.bitCount(k);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int r = 822603751;
        for (int i = 0; i < len; i++) {
            // len - 1 - i starts at the last kept entry; a 40-entry array contributes entries 31
            // down to 0.
            int v = arr[len - 1 - i];
            int p = r + (seed + r);
            int q = (Integer.bitCount(p) ^ k) - (k - seed);
            r = p - (q >>> (q & 0x1f) ^ k * k);
            // This body runs once, with j = 0.
            for (int j = 0; j >= 0; j--) {
                r -= (k + v) * 697 - ((seed | r) ^ r & 0x32d);
                k ^= j;
            }
            int j = 4;
            do {
                q = q - ((k | k) ^ k & 0x10d) ^ k >>> (r & 0x1f);
            } while (--j > 0);
            // Masking off the sign bit keeps the remainder non-negative: a raw value of -5 becomes
            // 0x7ffffffb, and 2147483643 % 4 = 3.
            int b = ((Integer.rotateLeft(r, 20) ^ k ^ q) & 0x7fffffff) % 4;
            // computeIfAbsent creates the list on first use so later values append to it; the
            // stored value is v ^ q, not v.
            map.computeIfAbsent(b, kk -> new ArrayList<>()).add(v ^ q);
        }
        return map;
    }

    /**
     * Hashes at most the top-left 16x16 cells of a possibly ragged matrix in row-major order,
     * skipping null rows. Each cell value feeds k and r, which shape the next cell's branch. The
     * final r, k and x are packed into a long.
     */
    public long hashMatrix(int[][] m) {
        int k = seed;
        int rev = Integer.reverse(k);
        int r = 822603053;
        int x = rev ^ 0x3107ed2d;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = m[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = m[row][col];
                    // r - r is 0, so p starts as r.
                    int p = r + (r - r);
                    int q = k + (Integer.rotateRight(k, k & 0x1f) + (p << (p & 0x1f)));
                    int sh = x & 0x1f;
                    // (p << sh) & 3 is 0 for any sh of 2 or more, so case 0 runs then. Only sh = 0
                    // or 1 can reach another case.
                    switch (p << sh & 3) {
                        case 0:
                            x -= p + x;
                            break;
                        case 1:
                            x = (q >> (seed & 0x1f)) - (q + p);
                            break;
                        case 2:
                            break;
                        default:
                            Integer.rotateLeft(x, sh);
                            Integer.rotateLeft(p, sh);
                    }
                    k = Integer.reverseBytes(v) ^ x;
                    r = (x ^ v) + Integer.rotateLeft(x, v & 0x1f);
                }
            }
        }
        // The high 32 bits hold rotateLeft(r, 13) ^ k ^ x and the low 32 bits hold r read as
        // unsigned, since << binds tighter than & and & tighter than ^. For r = -1, the low word
        // is 0xffffffff and is not sign-extended over the high word.
        return (long) (Integer.rotateLeft(r, 13) ^ k ^ x) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in two fixed rounds, where c absorbs p and x and k is masked. It
     * returns a rotated difference of k and c XORed with p and k.
     */
    public int mixRotate(int x) {
        int n = seed ^ x;
        int k = Integer.reverseBytes(n) ^ 0x3107f052;
        int c = (0x3107f052 | n) ^ 0x3107f042 ^ Integer.rotateLeft(k, seed & 0x1f);
        int s = seed;
        int p = n + (n + s - (k - s));
        for (int i = 0; i < 2; i++) {
            c -= (p | x) ^ p & 0xb9;
            // (k | k) is k, so this sets k to k & 0x1c0; after the first pass only bits 6 to 8
            // remain and the second pass changes nothing.
            k ^= (k | k) ^ k & 0x1c0;
        }
        return Integer.rotateLeft(Integer.rotateLeft(k, c & 0x1f) - Integer.rotateRight(c, seed & 0x1f), 14) ^ p ^ k;
    }

    /**
     * Hashes up to 32 longs from last to first, folding each into an int that is mixed into r, k
     * and x, and packs the result the same way as hashMatrix.
     */
    public long hashLongs(long[] a) {
        int k = seed;
        int rev = Integer.reverse(k);
        int r = 822603066;
        int x = rev ^ 0x3107ed3a;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long v = a[len - 1 - i];
            // XOR of the low and high words; for example 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            // x ^ x is 0, so k becomes r * folded.
            k = x ^ x ^ r * folded;
            for (int j = 0; j < 3; j++) {
                // r - r is 0, so the else branch runs for j = 0 and the first branch for j = 1 and
                // 2.
                if (r - r != j) {
                    x ^= x ^ x;
                } else {
                    r += r << (j & 0x1f);
                }
            }
            int p = (seed ^ r) + ((folded | x) ^ x & 0xb1);
            int sh = k & 0x1f;
            x = (k + r) * 607 - Integer.rotateRight(p, sh);
            Integer.rotateRight(x, sh);
            for (int j = 0; j < 2; j++) {
                r -= (r + k) * 257 - (x << (x & 0x1f));
            }
            r = r - ((Integer.bitCount(r) ^ k) - (Integer.bitCount(k) ^ r)) + (k + x) * 419;
        }
        return (long) (Integer.rotateLeft(r, 19) ^ k ^ x) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs from last to first. Each folded word sets p and k, and x takes one of
     * two updates. Two identical passes then leave r as the negation of k rotated by seed's low
     * five bits.
     */
    public long mixLongs(long[] a) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int r = 822603127;
        int x = bits ^ 0x3107ed77;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long v = a[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // x ^ (reverse(folded) ^ x) cancels x, so p is Integer.reverse(folded).
            int p = x ^ (Integer.reverse(folded) ^ x);
            Integer.rotateLeft(r, folded & 0x1f);
            k = folded + p;
            if (r - r == 20) {
                x = p + (seed + r + (r + r) * 505);
                r ^= k * x + (x >>> (x & 0x1f));
            } else {
                x = p ^ ((r | k) ^ r & 0x342) - (p + r);
            }
            for (int j = 0; j < 2; j++) {
                r = (k ^ k) - Integer.rotateLeft(k, seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(r, 28) - x ^ k) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s under salt ^ seed, updating n, r and x per character
     * with a three-pass shift loop. Null and empty strings leave the initial state untouched.
     */
    public int hashString(String s, int salt) {
        int n = salt ^ seed;
        int rev = Integer.reverse(n);
        int r = 822603400;
        int x = rev ^ 0x3107ee88;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // n ^ (r ^ n) equals r, so this sets n to r.
            n ^= r ^ n;
            int p = r - (n + r - Integer.rotateLeft(r, c & 0x1f));
            r = p - (Integer.rotateLeft(n, p & 0x1f) + (x ^ x));
            for (int j = 0; j < 3; j++) {
                if (((seed | n) ^ n & 0x368) != j) {
                    // r shifts itself by its own low five bits, so the shift distance changes on
                    // every pass.
                    r ^= r << (r & 0x1f);
                } else {
                    r += Integer.reverseBytes(j) ^ n;
                }
            }
            x ^= n + r + ((n | n) ^ n & 0x169);
        }
        return Integer.rotateLeft(r, 28) ^ n ^ x;
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order, renaming each key to prefix + key
     * + a lowercase hex suffix. The state carries over between entries, so a key's suffix depends
     * on the entries before it. Null keys and values become the text "null", and a null prefix
     * counts as empty. If two renamed keys coincide, the later value replaces the earlier one at
     * the first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int k = seed;
        int rb = Integer.reverseBytes(k);
        int r = 822603571;
        int x = rb ^ 0x3107ef33;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            // String.hashCode is fixed by the platform's specification, so suffixes repeat for the
            // same seed, entries and order.
            int hc = key.hashCode();
            int p = r - (k >> (hc & 0x1f));
            int q = p + ((seed + k) * 73 - (p + p));
            int j = 3;
            do {
                int step = k - ((q | x) ^ q & 0xf8);
                k = step + step - (Integer.reverseBytes(step) ^ x);
            } while (--j > 0);
            // Parsed as k ^ (k + hc), since + binds tighter than ^.
            int t = k ^ k + hc;
            int u = x - hc;
            k = t - (u - (hc ^ t));
            r = q - (x - q + u);
            // Integer.toHexString prints the int as unsigned without leading zeros, giving 1 to 8
            // hex digits.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(r, 26) ^ k ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like findIndex, this returns the last position among the first 32 whose mixed test value
     * equals val, or -1. Each element v enters through p.
     */
    public int indexOfValue(int[] arr, int val) {
        int n = seed ^ val;
        int rb = Integer.reverseBytes(n);
        int r = 822603645;
        int x = rb ^ 0x3107ef7d;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Parsed as n -= rotateLeft(n, r & 0x1f) - ((seed | n) ^ (n & 0xaf)).
            n -= Integer.rotateLeft(n, r & 0x1f) - ((seed | n) ^ n & 0xaf);
            int p = x ^ (v ^ r);
            for (int j = 0; j < 3; j++) {
                n += (r | p) ^ r & 0x122;
            }
            x = p ^ r;
            r = n + x;
            if ((Integer.rotateLeft(r, 24) - x ^ n) == val) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * seedVal is both the count, clamped to 0..64, and, XORed with seed, the starting n. For
     * example -3 gives an empty list and 100 gives 64 entries. Each entry packs (rotateLeft(r, 20)
     * - x) ^ n into the high word and r unsigned into the low word.
     */
    public List<Long> buildLongList(int seedVal) {
        int n = seed ^ seedVal;
        int bits = Integer.bitCount(n);
        int r = 822603813;
        int x = bits ^ 0x3107f025;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < count; i++) {
            int p = n ^ (r + n) * 153;
            int sh = x & 0x1f;
            // Cases 0 and 1 change p, while values 2 and 3 both fall to default, which rotates r
            // instead.
            switch (Integer.rotateLeft(x, sh) & 3) {
                case 0:
                    p = (p + seed) * 279;
                    break;
                case 1:
                    p ^= (x | x) ^ x & 0x65 ^ ((seed | r) ^ r & 0x28c);
                    break;
                default:
                    r = Integer.rotateRight(r, sh);
            }
            // i & 0x1f makes the rotation count step through 0..31.
            r -= Integer.rotateLeft(x, i & 0x1f);
            n = p + ((Integer.reverse(r) ^ x) - (x + r) * 135);
            list.add((long) (Integer.rotateLeft(r, 20) - x ^ n) << 32 ^ r & 0xffffffffL);
        }
        return list;
    }

    /**
     * Hashes the first 64 characters under xSeed ^ seed. Each character enters n through its
     * highest set bit. It also enters through its low five bits as a rotation count when n * r
     * equals n.
     */
    public int hashStringSeeded(String s, int xSeed) {
        int n = xSeed ^ seed;
        int rev = Integer.reverse(n);
        int r = 822603904;
        int x = rev ^ 0x3107f080;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 2; j++) {
                r ^= n ^ x;
            }
            int rot = Integer.rotateRight(n, x & 0x1f);
            if (n * r == n) {
                n -= Integer.rotateRight(rot, c & 0x1f) + (rot >> (rot & 0x1f));
            } else {
                r -= n - n;
            }
            x = rot ^ (n + n) * 521;
            n ^= Integer.highestOneBit(c) ^ x;
            // x ^ x is 0, so r becomes -((r + n) * 531) with wraparound.
            r = (x ^ x) - (r + n) * 531;
        }
        return Integer.rotateLeft(r, 3) - x ^ n;
    }

    /**
     * Buckets up to 32 values in forward order into keys 0..10 of a TreeMap, so keys iterate in
     * ascending order whatever order they were created in. Each list holds v ^ p in arrival order.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] arr) {
        int k = seed;
        Integer.reverseBytes(k);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int r = 822603823;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int p = (r | k) ^ r & 0x3b5;
            int q = r - ((Integer.highestOneBit(v) ^ k) + (p + p));
            for (int j = 0; j < 2; j++) {
                q = p * k + (Integer.highestOneBit(p) ^ k);
                // k - k is 0, so k becomes q * p.
                k = k - k + q * p;
            }
            int[] t = new int[3];
            int sh = v & 0x1f;
            t[0] = Integer.rotateLeft(p, sh);
            t[1] = q >> sh;
            t[2] = q ^ v;
            for (int j = 0; j < 3; j++) {
                p ^= t[j] ^ q;
            }
            int u = (q + seed) * 755;
            int w = k + p;
            r = u ^ w * 755;
            k = w + Integer.rotateLeft(r, p & 0x1f);
            // Masking the sign bit before % 11 keeps the key in 0..10.
            int b = ((Integer.rotateLeft(r, 13) + p ^ k) & 0x7fffffff) % 11;
            map.computeIfAbsent(b, kk -> new ArrayList<>()).add(v ^ p);
        }
        return map;
    }

    /**
     * Uses the same renaming as prefixMapKeys with a different state update. x absorbs the key's
     * hash, then four rounds fold lowest set bits and shifts of x before the hex suffix is taken.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int r = 822603931;
        int x = bits ^ 0x3107f09b;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // Parsed as r ^ (x - hc).
            int p = r ^ x - hc;
            x += (hc | k) ^ k & 0x377;
            // Parsed as p ^ ((p - x) + rotateRight(k, x & 0x1f)).
            r = p ^ p - x + Integer.rotateRight(k, x & 0x1f);
            for (int i = 0; i < 4; i++) {
                int q = x - ((Integer.lowestOneBit(x) ^ k) - (k + k));
                int t = q >> (seed & 0x1f);
                x = (q ^ Integer.bitCount(i)) + t;
            }
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(r, 5) ^ k ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses the same renaming scheme. For each entry, the low two bits of x rotated by seed select
     * one of four updates before k, r and x absorb the key's hash.
     */
    public Map<String, String> rekeyMapWithSalt(Map<String, String> m, String prefix) {
        int k = seed;
        int rb = Integer.reverseBytes(k);
        int r = 822603243;
        int x = rb ^ 0x3107edeb;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            switch (Integer.rotateRight(x, seed & 0x1f) & 3) {
                case 0:
                    k = x ^ hc;
                    break;
                case 1:
                    x ^= (k + hc) * 367;
                    break;
                case 2:
                    x = r + k;
                    break;
                default:
                    k += (r | r) ^ r & 0xbf;
            }
            int[] v = new int[2];
            // r - r is 0, so this XORs r with x >> (x & 0x1f).
            r ^= x >> (x & 0x1f) ^ r - r;
            int p = k + (Integer.reverse(seed) ^ x);
            k = p ^ (p + p) * 569;
            // Parsed as x += (r - hc) - hc * x.
            x += r - hc - hc * x;
            v[0] = r + x;
            v[1] = (seed + x) * 757;
            for (int i = 0; i < 2; i++) {
                k += r >>> (v[i] & 0x1f);
            }
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(r, 28) ^ k ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Turns the first 64 characters of s into an equally long string with one output character per
     * input character. The state carries from one character to the next, and null gives the empty
     * string.
     */
    public String mixChars(String s) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int r = 822603861;
        int x = bits ^ 0x3107f055;
        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 4; j++) {
                // Compares a wrapping product with j in 0..3; on a match k is reset from x and the
                // character.
                if ((x + k) * 327 == j) {
                    k = x * c;
                } else {
                    k += ((r | x) ^ r & 0x37c) - (seed ^ x);
                }
            }
            int p = r + ((c | k) ^ k & 0x225);
            // lowestOneBit(p) ^ p clears p's lowest set bit before & 3; for p = 6 (binary 110)
            // that gives 4, so case 0 runs.
            switch ((Integer.lowestOneBit(p) ^ p) & 3) {
                case 0:
                    p += Integer.highestOneBit(k) ^ x ^ p << (k & 0x1f);
                    break;
                case 1:
                    x -= k * p;
                    break;
                case 2:
                    k += (p + seed) * 679 - ((seed | p) ^ p & 0x38e);
                    break;
                default:
                    k ^= seed + x;
            }
            k -= Integer.lowestOneBit(x) ^ p;
            // The shift count is k's low five bits, so x can lose up to 31 high bits here.
            x <<= k & 0x1f;
            r = p - ((p ^ seed) - (k >> (seed & 0x1f)));
            // map the mixed state onto printable characters 32..95
            sb.append((char) (((Integer.rotateLeft(r, 15) ^ k ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one mixed int per position for up to 32 slots in index order, carrying k, r and x
     * between positions; null gives an empty array.
     */
    public int[] sortedMix(int[] src) {
        int k = seed;
        int rev = Integer.reverse(k);
        int r = 822603104;
        int x = rev ^ 0x3107ed60;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int t = src[i];
            int sh = x & 0x1f;
            k += (r << sh) - (x + k);
            int p = r + (x >> sh ^ (x ^ x)) + (k >>> sh);
            // p ^ p is 0, so q is x << (seed & 0x1f).
            int q = p ^ p ^ x << (seed & 0x1f);
            x += seed;
            r = q + (k + q) * 801;
            out[i] = Integer.rotateLeft(r, 3) + x ^ k;
        }
        return out;
    }

    /**
     * Counts up to 32 strings by token: the trimmed text, or the empty string for null, followed
     * by a hex suffix from a 5-bit state value. Tokens keep first-seen order, and equal trimmed
     * texts share a count only when their suffixes also match.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int k = seed;
        int rev = Integer.reverse(k);
        int r = 822603222;
        int x = rev ^ 0x3107edd6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sHash = (s == null) ? 0 : s.hashCode();
            for (int j = 0; j < 3; j++) {
                k = x * r;
                r += Integer.rotateLeft(k, r & 0x1f);
            }
            int sel = (Integer.reverseBytes(seed) ^ k) & 3;
            if (sel != 0 && sel == 1) {
                Integer.reverseBytes(r);
            }
            int p = ((k | k) ^ k & 0x35c) + (x - sHash);
            r = p - ((k + k) * 827 + (p + p) * 165);
            // & 0x1f limits the suffix to 0..31, printed as one digit 0..f or two digits 10..1f.
            String token = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(r, 27) - x ^ k) & 0x1f);
            Integer prev = map.get(token);
            // Starts a new token at 1 and increments an existing count.
            map.put(token, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Like findIndex, this returns the last of the first 32 positions whose test value equals
     * target, or -1. Here v enters p through an XOR in each of four passes.
     */
    public int indexOfMatch(int[] arr, int target) {
        int n = seed ^ target;
        int rev = Integer.reverse(n);
        int r = 822603083;
        int x = rev ^ 0x3107ed4b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            r += n * n + (r - x);
            int p = Integer.reverseBytes(seed) ^ r ^ x - seed;
            for (int j = 3; j >= 0; j--) {
                // The conditional expression is the whole right operand of ^=: x ^ v when seed * r
                // differs from j, otherwise a value built from p itself.
                p ^= seed * r != j ? x ^ v : Integer.lowestOneBit(j) ^ p ^ ((p | x) ^ p & 0x28f);
            }
            int q = x * seed;
            n = p + (q - r);
            x = q ^ (Integer.reverseBytes(r) ^ n);
            if ((Integer.rotateLeft(r, 21) ^ n ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reversed-prefix chunker whose cut test is bit 2 of the state value. Three passes per
     * character churn x and k before r, k and x are recomputed.
     */
    public String[] chunkTokens(String s) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int r = 822603577;
        int x = bits ^ 0x3107ef39;
        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                x ^= x - k;
                k ^= (r + k) * 383 - (r + r) * 603;
            }
            int p = x - (k ^ Integer.highestOneBit(r));
            // (r & 0x167) ^ r clears the bits of r selected by 0x167, and lowestOneBit(r) ^ r is r
            // with its lowest set bit cleared.
            r = (r & 0x167 ^ (r | r)) + (Integer.lowestOneBit(r) ^ r);
            k = (seed ^ r) + (r + seed) * 87;
            int q = p ^ (r ^ k);
            x = q ^ ((q | q) ^ q & 0x16c);
            sb.append(c);
            if (((Integer.rotateLeft(r, 28) + x ^ k) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Generates seedVal clamped to 0..64 longs. Each step runs two rounds on p and x, then three
     * rounds on r and n. It packs rotateLeft(r, 1) ^ n ^ x into the high word and r into the low
     * word.
     */
    public List<Long> expandLongs(int seedVal) {
        int n = seed ^ seedVal;
        int rev = Integer.reverse(n);
        int r = 822603141;
        int x = rev ^ 0x3107ed85;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < count; i++) {
            int sh = x & 0x1f;
            int p = r + r * n ^ Integer.rotateLeft(x, sh) - Integer.rotateRight(n, sh);
            // Runs twice, j = 2 then 1.
            int j = 2;
            do {
                int q = Integer.bitCount(i) ^ x;
                p -= q ^ ((p | seed) ^ p & 0x2ad);
                x -= x >> (j & 0x1f) ^ (p ^ seed);
            } while (--j > 0);
            r = p ^ (x ^ x ^ (seed + x) * 101);
            for (int m = 0; m < 3; m++) {
                r = (r + n) * 403 ^ ((n | i) ^ n & 0x2b7);
                // n rotates by the low five bits of the r just computed in this round.
                n = Integer.rotateLeft(n, r & 0x1f);
            }
            n = (n ^ (r ^ i) - (x + x) * 853) + (x + r);
            out.add((long) (Integer.rotateLeft(r, 1) ^ n ^ x) << 32 ^ r & 0xffffffffL);
        }
        return out;
    }

    /**
     * Passes y through mixSingleAlt on a newly created MixHasher3, then mixes that result x with
     * seed. The comparison of 822602942 - t with x decides whether q or r absorbs x before the
     * final combination.
     */
    public int mixIntExternal(int y) {
        int x = new MixHasher3().mixSingleAlt(y);
        int n = seed ^ x;
        int rev = Integer.reverse(n);
        int r = 822602942;
        int k = rev ^ 0x3107ecbe;
        // k >> 30 keeps the top two bits with sign extension, so it is -2, -1, 0 or 1.
        int p = n - (k >> 30);
        int q = k + (p + k ^ (seed + 822602942) * 127);
        int t = p - ((p ^ q) + (822602942 >>> (q & 0x1f)));
        if (822602942 - t < x) {
            q = ((q >>> (x & 0x1f) ^ q) + 822602942) * 745;
        } else {
            r = t - x;
        }
        return Integer.rotateLeft(r, 9) - q ^ t;
    }

    /**
     * Derives p, q and t from a, b and seed. It offsets |a| and |b| by a low byte plus one each
     * and takes the greatest common divisor of the two results. It then XORs that divisor with p ^
     * (rotateLeft(q, 17) - t).
     */
    public long euclidMix(int a, int b) {
        int n = a ^ b ^ seed;
        int bits = Integer.bitCount(n);
        int r = 822603235;
        int k = bits ^ 0x3107ede3;
        int p = n + k * k;
        int i = 4;
        do {
            r ^= k << (a & 0x1f);
            p += ((r | p) ^ r & 0x264) + (Integer.bitCount(seed) ^ k);
        } while (--i > 0);
        int q = r ^ r - seed;
        int t = k + Integer.rotateLeft(k, k & 0x1f);
        // Working in long keeps Math.abs exact even for Integer.MIN_VALUE, and adding (p & 0xff) +
        // 1 makes both operands at least 1. The loop therefore never divides by zero and ends with
        // ua of at least 1.
        long ua = Math.abs((long) a) + (p & 0xff) + 1L;
        long ub = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (ub != 0) {
            // For ua = 12 and ub = 8, the pairs go (8, 4) then (4, 0), leaving ua = 4.
            long rem = ua % ub;
            ua = ub;
            ub = rem;
        }
        // The int operand is sign-extended to long before the XOR, so a negative value sets all
        // high 32 bits of the result.
        return ua ^ (p ^ Integer.rotateLeft(q, 17) - t);
    }

    /**
     * Hashes the first 64 characters under salt ^ seed. Each character picks one of four updates
     * from the low two bits of (x | c) ^ (x & 0x2c4), after which q, n and r are recomputed.
     */
    public int hashStringStep(String s, int salt) {
        int n = salt ^ seed;
        int bits = Integer.bitCount(n);
        int r = 822603537;
        int x = bits ^ 0x3107ef11;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int p = n + (Integer.rotateRight(r, c & 0x1f) + (x + c) * 703);
            switch (((x | c) ^ x & 0x2c4) & 3) {
                case 0:
                    p -= Integer.rotateRight(r, r & 0x1f);
                    break;
                case 1:
                    p ^= (x ^ p) + (r + c);
                    break;
                case 2:
                    x = (x + seed) * 931 + (r + c) * 269;
                    break;
                default:
                    r += p + p - (p ^ p);
            }
            int q;
            // When x is 0, q is built without p; otherwise p enters through its bit reversal.
            if (x == 0) {
                q = r ^ (x + c) * 743;
            } else {
                q = (r ^ Integer.lowestOneBit(seed)) - (Integer.reverse(p) ^ x);
            }
            n = p - (c ^ q ^ (seed ^ x));
            r = q + (n >>> (q & 0x1f));
            // Parsed as x ^= reverse(x) ^ x ^ 0, which sets x to Integer.reverse(x).
            x ^= Integer.reverse(x) ^ x ^ (x ^ x);
        }
        return Integer.rotateLeft(r, 14) ^ n ^ x;
    }

    /**
     * Reversed-prefix chunker. Two passes per character update r or k by the wrapping comparison r
     * + seed < r, then a switch on (r + x) & 3 runs. A piece ends when bits 1 and 2 of the test
     * value are both zero.
     */
    public String[] chunkByBits(String s) {
        int k = seed;
        int rb = Integer.reverseBytes(k);
        int r = 822603717;
        int x = rb ^ 0x3107efc5;
        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                if (r + seed < r) {
                    r += (seed + k) * 407 + (x << (k & 0x1f));
                } else {
                    k += seed * r ^ r - x;
                }
            }
            // Parsed as (r + x) & 3.
            switch (r + x & 3) {
                case 0:
                    r -= (Integer.reverse(r) ^ r) - (k - x);
                    break;
                case 1: {
                    // The braces scope sh to this case.
                    int sh = c & 0x1f;
                    r ^= (k >> sh) - (x >> sh);
                    break;
                }
                case 2:
                    k += r - x - (x - seed);
                    break;
                case 3:
                    r += Integer.rotateRight(x, r & 0x1f);
                    break;
                default:
                    r = k - r;
            }
            int p = x - (r - r - ((x | r) ^ x & 0x386));
            r ^= p * k;
            x = p + ((Integer.bitCount(p) ^ r) + (Integer.highestOneBit(seed) ^ r));
            k += (r | x) ^ r & 0x27c;
            sb.append(c);
            if (((Integer.rotateLeft(r, 25) ^ k ^ x) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts trimmed strings with a hex suffix like countStrings, but the per-string state update
     * differs. The string's hash enters x only when x * x <= 2.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int k = seed;
        int rb = Integer.reverseBytes(k);
        int r = 822603594;
        int x = rb ^ 0x3107ef4a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sHash = (s == null) ? 0 : s.hashCode();
            int p = r ^ (k ^ r ^ Integer.rotateLeft(k, k & 0x1f));
            int q = p + (p - p ^ k * x);
            k ^= Integer.rotateLeft(x, seed & 0x1f) ^ seed * q;
            // x * x wraps on overflow, so the signed product can be small or negative for large x.
            if (x * x <= 2) {
                x = x - (sHash ^ k) + (Integer.reverse(k) ^ q ^ (seed + k) * 709);
            } else {
                x -= k * x;
            }
            r = q ^ (seed ^ q) - Integer.rotateRight(q, x & 0x1f);
            String token = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(r, 15) - x ^ k) & 0x1f);
            Integer prev = map.get(token);
            map.put(token, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Another counting variant. Three rounds subtract bit counts and rotations of x from r. The
     * string's hash then enters k through t, and the suffix comes from rotateLeft(r, 7) ^ k ^ x.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int k = seed;
        int rb = Integer.reverseBytes(k);
        int r = 822603037;
        int x = rb ^ 0x3107ed1d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sHash = (s == null) ? 0 : s.hashCode();
            x = (k ^ r) - (x ^ Integer.lowestOneBit(r));
            // x ^ x is 0, so p equals k.
            int p = k ^ (x ^ x);
            r ^= Integer.rotateLeft(r, r & 0x1f) - r * p;
            int q = p + x;
            for (int j = 0; j < 3; j++) {
                r -= Integer.bitCount(r) ^ x ^ Integer.rotateLeft(x, x & 0x1f);
            }
            int t = p - (q * 41 - (p << (r & 0x1f)));
            k = t + ((sHash | t) ^ t & 0x72);
            String token = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(r, 7) ^ k ^ x) & 0x1f);
            Integer prev = map.get(token);
            map.put(token, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Generates seedVal clamped to 0..64 longs. Each step derives p and q, fills a four-entry
     * scratch array from r and p, and packs rotateLeft(r, 15) + x ^ n with r into a long.
     */
    public List<Long> expandLongsWide(int seedVal) {
        int n = seed ^ seedVal;
        int rb = Integer.reverseBytes(n);
        int r = 822603683;
        int x = rb ^ 0x3107efa3;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < count; i++) {
            int[] v = new int[4];
            int p = Integer.rotateRight(n, n & 0x1f) ^ Integer.rotateRight(x, seed & 0x1f);
            int q = x ^ ((x + r) * 891 ^ x * i);
            int sh = q & 0x1f;
            r ^= r << sh;
            v[0] = (r | r) ^ r & 0x262;
            v[1] = p * i;
            v[2] = r << sh;
            v[3] = r ^ p;
            // Each pass sets r from p and v[j] without reading r, so r ends as p - v[3], that is p
            // - (r ^ p) with r taken after the shift-XOR above.
            for (int j = 0; j < 4; j++) {
                r = p - v[j];
            }
            n = p ^ Integer.rotateRight(q, r & 0x1f);
            x = (seed + r) * 489;
            out.add((long) (Integer.rotateLeft(r, 15) + x ^ n) << 32 ^ r & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs from last to first. When the wrapping test x - k >= x holds, k absorbs
     * a value built from r and x. Otherwise p takes r minus the folded word times k.
     */
    public long mixLongsWide(long[] a) {
        int k = seed;
        int rev = Integer.reverse(k);
        int r = 822603319;
        int x = rev ^ 0x3107ee37;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int p;
            if (x - k >= x) {
                p = r + (Integer.rotateRight(x, r & 0x1f) + (x ^ r));
                k -= ((p | k) ^ p & 0x24) + p * x;
            } else {
                p = r - folded * k;
            }
            int q = p ^ (Integer.lowestOneBit(x) ^ x);
            r = q + (q >> (q & 0x1f) ^ (q ^ seed));
            x -= Integer.rotateRight(x, seed & 0x1f) - k * x;
        }
        return (long) (Integer.rotateLeft(r, 28) - x ^ k) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Another renaming variant, in which the key's hash enters p only through its bit count. The
     * suffix comes from (rotateLeft(r, 2) - x) ^ k.
     */
    public Map<String, String> rekeyMapPlain(Map<String, String> m, String pre) {
        int k = seed;
        int rev = Integer.reverse(k);
        int r = 822603137;
        int x = rev ^ 0x3107ed81;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pref = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            x -= Integer.highestOneBit(r) ^ k;
            Integer.rotateRight(x, x & 0x1f);
            Integer.rotateRight(r, seed & 0x1f);
            for (int i = 0; i < 3; i++) {
                // (r | r) is r, so each pass XORs x with r ^ (r & 0x31f), and three identical XORs
                // act like one.
                x ^= (r | r) ^ r & 0x31f;
            }
            int p = Integer.rotateLeft(r, k & 0x1f) ^ (Integer.bitCount(hc) ^ x);
            r = p + (x >>> (x & 0x1f) ^ x << (p & 0x1f));
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(r, 2) - x ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates count clamped to 0..64 longs. k stays seed ^ count for the whole loop, while back
     * counts down from n - 1 to 0 as both shift amount and multiplier. Each entry packs
     * rotateLeft(e, 19) ^ k ^ p high and e low.
     */
    public List<Long> generateLongIdsRing(int count) {
        int k = seed ^ count;
        int p = 0x3107ee59 ^ Integer.reverseBytes(k);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int sh = back & 0x1f;
            p += p * k + (p >> sh);
            int q = (Integer.reverseBytes(k) ^ p) + (p + k);
            for (int j = 0; j < 4; j++) {
                p -= k >>> sh;
                q = (q << (k & 0x1f)) - (Integer.bitCount(q) ^ k);
            }
            for (int j = 0; j < 2; j++) {
                // k ^ k is 0, so the branch depends only on whether k is positive.
                if ((k ^ k) < k) {
                    q ^= p << (p & 0x1f);
                } else {
                    p += (k | q) ^ k & 0x7c;
                }
            }
            int t = back * k - Integer.rotateRight(p, p & 0x1f);
            // Parsed as t ^ (t - seed).
            int e = t ^ t - seed;
            list.add((long) (Integer.rotateLeft(e, 19) ^ k ^ p) << 32 ^ e & 0xffffffffL);
        }
        return list;
    }

    /**
     * Finalizes one int. Three scratch values derived from n = seed ^ x fold into k. Three passes
     * with i = 2, 1, 0 then update k or r by comparing against 20, and the result combines
     * rotations of q with t and p.
     */
    public int finalizeInt(int x) {
        int[] peek = new int[3];
        int n = seed ^ x;
        int k = Integer.bitCount(n) ^ 0x3107f089;
        int r = 822603913 + (Integer.reverseBytes(n) ^ 0x3107f089);
        peek[0] = Integer.reverse(seed) ^ n;
        peek[1] = n << (k & 0x1f);
        peek[2] = n ^ x;
        for (int i = 0; i < 3; i++) {
            k -= ((peek[i] | k) ^ k & 0x17d) + (k ^ n);
        }
        int p = n - (k * x + ((k | n) ^ k & 0x7c));
        for (int i = 2; i >= 0; i--) {
            // highestOneBit(i) is 2, 1 and 0 for i = 2, 1, 0.
            if ((Integer.highestOneBit(i) ^ r) < 20) {
                k -= r << (seed & 0x1f);
            } else {
                r ^= k * p;
            }
        }
        int q = r - ((r | k) ^ r & 0x1fd);
        int t = k + ((Integer.reverse(x) ^ p) + (q - x));
        return Integer.rotateLeft(q + (Integer.rotateRight(q, x & 0x1f) - (Integer.lowestOneBit(t) ^ q)), 24) + t ^ p;
    }

    /**
     * Buckets up to 32 values from last to first into keys 0..7 in first-use order. Each stored
     * value is v ^ n after v has driven k and n through a rotation and four rounds.
     */
    public Map<Integer, List<Integer>> groupByModulo8(int[] arr) {
        int k = seed;
        int rev = Integer.reverse(k);
        int r = 822603206;
        int n = rev ^ 0x3107edc6;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            k -= Integer.rotateRight(n, v & 0x1f);
            n -= (k | n) ^ k & 0x85;
            for (int j = 3; j >= 0; j--) {
                // Parsed as k += (k >> (r & 0x1f)) ^ (n + v).
                k += k >> (r & 0x1f) ^ n + v;
                n += k - j;
            }
            int sh = r & 0x1f;
            r ^= (n >> sh) - Integer.rotateLeft(n, sh);
            int bucket = ((Integer.rotateLeft(r, 11) + n ^ k) & 0x7fffffff) % 8;
            map.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(v ^ n);
        }
        return map;
    }

    /**
     * Returns up to 32 doubles, each input times (m + 1) / (|n| + 1), where m is a 7-bit state
     * value 0..127. For input 2.0 with m = 3 and n = -1, the result is 2.0 * 4 / 2 = 4.0. The
     * denominator is at least 1, and NaN or infinite inputs propagate under IEEE 754 rules.
     */
    public double[] scaleDoubles(double[] arr) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int r = 822603872;
        int n = bits ^ 0x3107f060;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            int p = k + ((k ^ n) - (n >> (n & 0x1f)));
            for (int j = 0; j < 2; j++) {
                r -= (p >> (seed & 0x1f)) - Integer.rotateLeft(p, p & 0x1f);
                p -= (seed + r) * 787;
            }
            for (int j = 0; j < 3; j++) {
                n = n * p ^ seed + p;
            }
            int q = n + (r - seed ^ (Integer.bitCount(r) ^ p));
            k = p ^ Integer.rotateLeft(q, seed & 0x1f);
            n = q + (Integer.reverseBytes(q) ^ q ^ r + q);
            // Converting n to double before Math.abs keeps Integer.MIN_VALUE positive, as
            // 2147483648.0.
            out[i] = arr[i] * (((Integer.rotateLeft(r, 22) + n ^ k) & 0x7f) + 1.0) / (Math.abs((double) n) + 1.0);
        }
        return out;
    }

    /**
     * Buckets up to 32 values from last to first into keys 0..6 in first-use order, storing v ^ n
     * for each.
     */
    public Map<Integer, List<Integer>> groupByModulo7(int[] arr) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int r = 822603210;
        int n = bits ^ 0x3107edca;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int[] peek = new int[3];
            int v = arr[len - 1 - i];
            k += n - k + (seed + r) * 797;
            r ^= Integer.rotateRight(r, k & 0x1f);
            peek[0] = Integer.rotateLeft(r, v & 0x1f);
            peek[1] = (k | k) ^ k & 0x162;
            peek[2] = Integer.bitCount(n) ^ r;
            for (int j = 0; j < 3; j++) {
                int part = peek[j];
                n = part + k ^ k >> (part & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                // In 32-bit arithmetic k * k equals k only for k = 0 and k = 1, so for every other
                // k, n is recomputed from r, v and k.
                if (k * k != k) {
                    n = r * v ^ (r ^ k);
                } else {
                    r ^= (n + n) * 131;
                }
            }
            n -= (r + r) * 147 + seed * k;
            int bucket = ((Integer.rotateLeft(r, 18) + n ^ k) & 0x7fffffff) % 7;
            map.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(v ^ n);
        }
        return map;
    }

    /**
     * Walks the same capped 16x16 window as hashMatrix, skipping null rows. Each cell recomputes k
     * from v, seed and x, then x from p and k. The final x and k form the high word.
     */
    public long hashMatrixWide(int[][] m) {
        int k = seed;
        int x = Integer.reverse(k) ^ 0x3107ee2c;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    // k is replaced at each cell rather than accumulated, so x alone carries state
                    // between cells.
                    k = 822603308 - v + seed * x;
                    int p = x + (v + 822603308 ^ Integer.rotateRight(k, k & 0x1f)) - (k - 822603308 + (k >>> 12));
                    x = p - (Integer.reverse(k) ^ p ^ (Integer.reverseBytes(k) ^ p));
                }
            }
        }
        return (long) (Integer.rotateLeft(822603308, 8) - x ^ k) << 32 ^ 822603308 & 0xffffffffL;
    }

    /**
     * Generates count clamped to 0..64 longs. Each step updates k, lets the low two bits of k + k
     * choose how p changes, and packs (rotateLeft(p, 6) - x) ^ k high and p low.
     */
    public List<Long> generateLongsShift(int count) {
        int k = seed ^ count;
        int rev = Integer.reverse(k);
        int p = 822603559;
        int x = rev ^ 0x3107ef27;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            k ^= (k + p) * 41;
            int sel = k + k & 3;
            if (sel != 0) {
                int sum;
                int mixed;
                if (sel != 1) {
                    sum = p + k;
                    mixed = p >>> (i & 0x1f);
                } else {
                    sum = (p + k) * 83;
                    mixed = p * k;
                }
                p = mixed ^ sum;
            } else {
                x -= seed + k;
            }
            p ^= k;
            x = Integer.rotateLeft(x, k & 0x1f);
            list.add((long) (Integer.rotateLeft(p, 6) - x ^ k) << 32 ^ p & 0xffffffffL);
        }
        return list;
    }

    /**
     * Works like euclidMix, but p, k and r come from a single switch on (p ^ a) & 3 instead of a
     * loop. The gcd of the offset magnitudes is XORed with p ^ (rotateLeft(q, 2) - k).
     */
    public long gcdMixWide(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int r = 822603227;
        int k = bits ^ 0x3107eddb;
        int p = (x ^ ((x | a) ^ x & 0x42 ^ Integer.rotateRight(x, k & 0x1f))) * 822603227 ^ 0x3107ec11;
        switch ((p ^ a) & 3) {
            case 0:
                r = 822603227 + (Integer.bitCount(822603227) ^ k);
                break;
            case 1:
                k = (k + k) * 425 ^ p + a;
                break;
            case 2:
                k -= Integer.rotateLeft(p, 27);
                break;
            case 3:
                k -= Integer.rotateRight(p, a & 0x1f);
                break;
            default:
                r = 822603227 + (((0x3107eddb | p) ^ 0x18) + (Integer.reverse(seed) ^ k));
        }
        int q = r + ((k | r) ^ k & 0x1f ^ p - seed);
        // As in euclidMix, both operands are at least 1, so the remainder loop ends with a
        // positive divisor.
        long ua = Math.abs((long) a) + (p & 0xff) + 1L;
        long ub = Math.abs((long) b) + (q & 0xff) + 1L;
        while (ub != 0) {
            long t = ua % ub;
            ua = ub;
            ub = t;
        }
        return ua ^ (p ^ Integer.rotateLeft(q, 2) - k);
    }

    /**
     * Returns one byte per position for up to 32 slots, driven by key ^ seed. p and k carry state
     * between positions, and each byte is the low 8 bits of (rotateLeft(822603320, 4) - p) ^ k.
     */
    public byte[] mixBytesKeyed(byte[] src, int key) {
        int k = key ^ seed;
        int p = Integer.bitCount(k) ^ 0x3107ee38;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = src[i];
            int q = Integer.lowestOneBit(k) ^ p;
            // p ^ p is 0, so this XORs p with (822603320 + q) * 165.
            p ^= (822603320 + q) * 165 - (p ^ p);
            int t = q ^ ((p | 0x3107ee38) ^ p & 0x2f9) - (p + q) * 35;
            for (int j = 0; j < 2; j++) {
                t -= (Integer.bitCount(p) ^ p) - 939524096;
            }
            // lowestOneBit(t) ^ t is t with its lowest set bit cleared, so subtracting it from t
            // leaves k = lowestOneBit(t).
            k = t - (Integer.lowestOneBit(t) ^ t);
            dst[i] = (byte) (Integer.rotateLeft(822603320, 4) - p ^ k);
        }
        return dst;
    }

    /**
     * Works like sortInts. Each src value enters the mixed state through its lowest set bit and
     * through r, one output per slot for up to 32 slots. A selection sort then orders the outputs
     * ascending, or descending when the flag is true.
     */
    public int[] sortIntsMixed(int[] src, boolean descending) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int r = 822603271;
        int x = bits ^ 0x3107ee07;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[len];
        for (int i = 0; i < len; i++) {
            int t = src[i];
            k -= r + k;
            if ((x ^ r) == 12) {
                int sh = k - r & 0x1f;
                int rot = Integer.rotateRight(r, sh);
                k = Integer.rotateLeft(r, sh) ^ rot;
            } else {
                x -= x - k + ((x | k) ^ x & 0x3c3);
            }
            int p = Integer.lowestOneBit(t) ^ r;
            int q = r * k;
            int u = x - (p + q);
            x = u ^ u * u;
            // Parsed as r -= (r - t) ^ q.
            r -= r - t ^ q;
            dst[i] = Integer.rotateLeft(r, 14) ^ k ^ x;
        }
        for (int a = 0; a < len; a++) {
            int best = a;
            for (int b = a + 1; b < len; b++) {
                if (descending ? (dst[b] > dst[best]) : (dst[b] < dst[best])) best = b;
            }
            int tmp = dst[a];
            dst[a] = dst[best];
            dst[best] = tmp;
        }
        return dst;
    }

    /**
     * Buckets up to 32 values from last to first into keys 0..12 of a TreeMap, so keys come back
     * in ascending order. Each list stores v ^ n in arrival order.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] arr) {
        int k = seed;
        int rb = Integer.reverseBytes(k);
        int r = 822603271;
        int n = rb ^ 0x3107ee07;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            for (int j = 0; j < 4; j++) {
                int t;
                // n - n is 0, so the first branch runs exactly when r is negative.
                if (n - n > r) {
                    t = seed ^ r ^ n + seed;
                } else {
                    n = seed + r;
                    t = k ^ r;
                }
                n ^= t;
            }
            int acc = n ^ n * n - (n << (k & 0x1f));
            r = r - (r * k ^ ((k | r) ^ k & 0x2d2)) ^ (acc + acc) * 437 + ((acc | acc) ^ acc & 0x1b3);
            n = acc * r + Integer.rotateRight(acc, r & 0x1f);
            int j = 4;
            do {
                k -= r >>> (k & 0x1f);
                r -= k - seed;
            } while (--j > 0);
            // Masking the sign bit before % 13 keeps the key in 0..12.
            int base = ((Integer.rotateLeft(r, 24) - n ^ k) & 0x7fffffff) % 13;
            map.computeIfAbsent(base, kk -> new ArrayList<>()).add(v ^ n);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters under salt ^ seed. For each character, k is reset from r and
     * x absorbs the byte-reversed character code. r then becomes k - c, so each character's code
     * enters r directly.
     */
    public int hashStringFold(String s, int salt) {
        int k = salt ^ seed;
        int bits = Integer.bitCount(k);
        int r = 822603136;
        int x = bits ^ 0x3107ed80;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 2; j++) {
                Integer.reverse(k);
                // The j = 1 pass wins, leaving k = r ^ 1.
                k = Integer.lowestOneBit(j) ^ r;
            }
            // reverseBytes moves the 16-bit character into the top two bytes; 'A' (0x41) becomes
            // 0x41000000.
            x = x + ((Integer.reverseBytes(c) ^ k) - (x - x)) ^ Integer.lowestOneBit(c);
            if (r - seed == 1) {
                x = r + c + Integer.rotateLeft(r, k & 0x1f);
            } else {
                k += x * k - (r ^ seed);
            }
            r = k - c;
        }
        return Integer.rotateLeft(r, 6) + x ^ k;
    }

    /**
     * Has the same scaling shape as scaleDoubles, but the low 32 bits of each input's IEEE bit
     * pattern feed r, so the factor depends on the value being scaled.
     */
    public double[] scaleDoublesWide(double[] arr) {
        int k = seed;
        int rev = Integer.reverse(k);
        int r = 822603550;
        int n = rev ^ 0x3107ef1e;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The (int) cast keeps the low 32 bits of the bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, that is 0.
            int p = r - ((int) Double.doubleToLongBits(arr[i]) + n) * 859;
            r = p ^ Integer.rotateLeft(n, p & 0x1f);
            for (int j = 0; j < 4; j++) {
                n ^= r * r ^ r * n;
            }
            // Parsed as n = n - n * r, that is n * (1 - r) with wraparound.
            n -= n * r;
            k -= (seed + n) * 689 - ((n | k) ^ n & 0x208);
            out[i] = arr[i] * (((Integer.rotateLeft(r, 5) ^ k ^ n) & 0x7f) + 1.0) / (Math.abs((double) n) + 1.0);
        }
        return out;
    }

}
