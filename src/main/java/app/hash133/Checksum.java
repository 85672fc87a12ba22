/*
 * Derives hashes, scrambled copies, index lookups, bucket counts and groupings from arrays,
 * strings, maps and int pairs, with every result keyed by the mutable seed field. Each method
 * keeps its own local mixing registers, usually named s, a and b. They update these per element in
 * plain int arithmetic that wraps silently on overflow, then fold them into the output. No method
 * writes seed, so results depend only on the inputs and the current seed, and calls may come in
 * any order. Null inputs are treated as empty. Most methods read at most 32 array elements, 16 by
 * 16 matrix cells or 64 characters; prefixMapKeys visits every entry.
 */
package app.hash133;

import app.hash39.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing, hashing and bucketing routines keyed by {@link #seed}. */
public final class Checksum {

    public final long baseKey;
    /**
     * Read by every method and written by none apart from the constructor; reassigning it between
     * calls changes every later result, so values computed under different seeds are not
     * comparable.
     */
    public int seed;

    /**
     * Both fields start from fixed constants, so two fresh instances produce identical outputs
     * until one of them has its seed reassigned.
     */
    public Checksum() {
        this.seed = 315242;
        this.baseKey = 217576370L;
    }

    /**
     * Produces one int per input element, for at most 32 elements; a, b and s carry over from one
     * element to the next, so an output depends on its position and on the state built up before
     * it.
     */
    public int[] transformInts(int[] v) {
        int s = seed, a = 217577101, b = Integer.reverse(s) ^ 0xcf7f68d;
        // Inputs longer than 32 are truncated rather than rejected, and a null array yields an
        // empty result instead of an exception.
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            for (int j = 0; j < 2; j++) {
                a = (a + a) * 825 + Integer.rotateLeft(a, a & 31);
                b ^= b - j;
            }
            for (int j = 1; j >= 0; j--) {
                if (s << (j & 31) <= 29) {
                    a ^= Integer.rotateLeft(b, b & 31) ^ (seed + s) * 629;
                } else {
                    s -= b >>> (a & 31) ^ b - a;
                }
            }
            s -= b ^ a;
            a ^= b + a;
            b = s * s;
            // Addition binds tighter than XOR, so this is (rotateLeft(a, 24) + b) ^ s.
            out[i] = Integer.rotateLeft(a, 24) + b ^ s;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit value; each element first collapses to an int by XORing
     * its two halves, and only the low 5 bits of that decide how far b is shifted.
     */
    public long hashLongs(long[] xs) {
        int s = seed, a = 217577299, b = Integer.bitCount(s) ^ 0xcf7f753;
        for (int i = 0, n = (xs == null) ? 0 : Math.min(xs.length, 32); i < n; i++) {
            long x = xs[i];
            // Example: x = 0x0000000100000003 gives x ^ x >>> 32 = 0x0000000100000002, the int
            // cast keeps 2, and b is shifted right arithmetically by 2.
            int t = (a + s) * 245 + (b >> ((int) (x ^ x >>> 32) & 31));
            for (int j = 0; j < 2; j++) {
                b += s >> (s & 31);
                s -= Integer.lowestOneBit(t) ^ t;
            }
            b -= s * t ^ (s + t) * 687;
            a = t + ((b ^ t) + (t >>> (seed & 31)));
            Integer.rotateRight(s, s & 31);
            for (int j = 0; j < 2; j++) a = b + s - (b ^ s);
        }
        // Packs two ints into one long: the parenthesised mix becomes the high 32 bits, and a,
        // masked to unsigned, the low 32; if the mix is -1 and a is 5, the result is
        // 0xFFFFFFFF00000005, because the sign-extended high part is shifted fully out of the low
        // word.
        return (long) (Integer.rotateLeft(a, 30) + b ^ s) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Returns the index of the last position whose derived value equals sig, or -1 when none does
     * or the input is null or empty; sig is also XORed into the starting state, so changing sig
     * alters every derived value.
     */
    public int indexOfSignature(int[] arr, int sig) {
        int s = seed ^ sig, a = 217577290, b = Integer.bitCount(s) ^ 0xcf7f74a;
        int best = -1;
        for (int i = 0, n = (arr == null) ? 0 : Math.min(arr.length, 32); i < n; i++) {
            int x = arr[i];
            for (int j = 0; j < 3; j++) {
                a += s ^ s;
                s -= Integer.rotateRight(a, b & 31) ^ ((s | seed) ^ s & 0x1e8);
            }
            int m = b ^ (a ^ b);
            a ^= Integer.reverseBytes(seed) ^ m;
            s = (s ^ ((m | m) ^ m & 0x250)) - m;
            b = m + (s + s - (m >> (s & 31)));
            // The loop keeps running after a hit and later hits overwrite best, so the last match
            // wins.
            if ((Integer.rotateLeft(a, 26) ^ s ^ b) == sig) best = i;
        }
        return best;
    }

    /**
     * Walks a matrix row by row over at most 16 rows and 16 columns per row; ragged rows are fine
     * because each row's own length is capped separately.
     */
    public long hash2dInts(int[][] m) {
        int s = seed, a = 217576998, b = Integer.reverse(s) ^ 0xcf7f626;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] r = m[i];
            // A null row is skipped without touching the state, so it has the same effect as
            // leaving the row out.
            if (r == null) continue;
            int c = Math.min(r.length, 16);
            for (int j = 0; j < c; j++) {
                a -= (r[j] | s) ^ s & 0x39f ^ a - s;
                int t = b ^ ((a + a) * 431 ^ ((b | s) ^ b & 0x1d3)) ^ Integer.bitCount(s) ^ a >>> (s & 31);
                for (int k = 4; k > 0; k--) {
                    t ^= (s + s) * 725;
                    s += (t + k) * 355 ^ (Integer.reverse(t) ^ a);
                }
                s -= a ^ a;
                b = a ^ s;
            }
        }
        // Same high/low packing as hashLongs: the rotated mix fills the upper word and a the
        // lower.
        return (long) (Integer.rotateLeft(a, 2) ^ s ^ b) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Same contract as indexOfSignature: the last matching index, or -1. Here the match test is
     * (rotateLeft(a, 28) + b) ^ s == cs.
     */
    public int indexOfChecksum(int[] arr, int cs) {
        int s = seed ^ cs, a = 217576844, b = Integer.reverse(s) ^ 0xcf7f58c;
        int best = -1;
        for (int i = 0, n = (arr == null) ? 0 : Math.min(arr.length, 32); i < n; i++) {
            int x = arr[i];
            int t = b ^ a << (b & 31);
            for (int j = 0; j < 2; j++) {
                t -= (a + a) * 471 + (t >>> (a & 31));
                s = (s + t) * 995 ^ (t ^ j);
            }
            int u = a + ((t ^ s) + (seed + a) * 61);
            b = t ^ Integer.rotateRight(t, t & 31);
            a = u + ((u | s) ^ u & 0x313 ^ ((s | s) ^ s & 0x93));
            if ((Integer.rotateLeft(a, 28) + b ^ s) == cs) best = i;
        }
        return best;
    }

    /**
     * Counts inputs by a composite key made of the trimmed string and a hex digit pair from 0 to
     * 1f, derived from the mixed state; equal strings at different positions can therefore land
     * under different keys.
     */
    public Map<String, Integer> countStrings(String[] xs) {
        int s = seed, a = 217576730, b = Integer.reverse(s) ^ 0xcf7f51a;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = xs[i];
            // A null element mixes with hash 0, the same as the empty string's hashCode, and also
            // gets an empty prefix at the bucket step.
            int h = (k == null) ? 0 : k.hashCode();
            int t = s - h;
            int sh = h & 31;
            a ^= Integer.rotateRight(a, sh) - (t >> (b & 31));
            for (int j = 0; j < 2; j++) {
                a = t >>> (a & 31);
                t = ((a | j) ^ a & 0x269) - (b - seed);
            }
            int u = b ^ ((b | t) ^ b & 0x2a1) - (a << (seed & 31));
            s = t ^ t - a;
            b = u ^ (u - h ^ s - a);
            for (int i2 = 3; i2 > 0; i2--) {
                if ((Integer.reverse(a) ^ s) <= 9) b = (b ^ h) + (b >>> sh);
                else s -= a >> (a & 31);
            }
            // Example: the key " id " with masked value 26 becomes "id1a". Strings that differ
            // only in surrounding whitespace can share a bucket.
            String bucket = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(a, 8) + b ^ s) & 31);
            Integer prev = out.get(bucket);
            // The LinkedHashMap keeps keys in first-seen order, and a repeated key only raises its
            // count.
            out.put(bucket, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Returns a byte array the same length as the input, capped at 32; salt is XORed with seed, so
     * different salts give unrelated output streams.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int s = salt ^ seed, a = 217576511, b = Integer.reverse(s) ^ 0xcf7f43f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            // Bytes are sign-extended before masking, so -1 still yields 31 here; sh always lands
            // in 0..31.
            int sh = x & 31;
            // Masking with 3 leaves only the values 0 to 3, so exactly one of the four numbered
            // arms runs per byte.
            switch (Integer.rotateRight(a, sh) & 3) {
                case 0 -> s ^= (b + b) * 773 ^ (a + a);
                case 1 -> s += (seed | a) ^ a & 0x222;
                case 2 -> a += b - s;
                case 3 -> a = Integer.lowestOneBit(x) ^ b;
                default -> s ^= Integer.lowestOneBit(s) ^ a ^ (s - b);
            }
            int t = a - (s ^ seed);
            int u;
            // t ^ x equals x exactly when t is zero, so this branch is taken only when a - (s ^
            // seed) wraps to 0.
            if ((t ^ x) == x) {
                s ^= ((b | b) ^ b & 0x8c) - (b << (s & 31));
                u = (b ^ b) + ((b | s) ^ b & 0x24b);
            } else {
                u = (b << sh) + seed * t;
            }
            int w = s ^ u;
            a = t + (w + w);
            int z = w ^ ((w + b) * 45 ^ Integer.rotateRight(b, w & 31));
            s = z + (z * a - (Integer.bitCount(a) ^ b));
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(a, 19) ^ s ^ b);
        }
        return out;
    }

    /**
     * Straight-line mix of one int with seed; there are no loops over input and no carried state,
     * so equal arguments under equal seeds give equal results.
     */
    public int mixInt(int x) {
        int s = seed ^ x;
        int a = 217576866, b = Integer.bitCount(s) ^ 0xcf7f5a2;
        int c = s + (b + s - (0xcf7f5a2 ^ x));
        int d = b - (x ^ c ^ c << (b & 31));
        int e = d - 217576866;
        // Two rounds of multiply-and-subtract feed c; with seed at zero, the first term vanishes
        // and each round sets c to -d * 585.
        for (int i = 0; i < 2; i++) c = c * seed - d * 585;
        for (int i = 1; i > 0; i--) {
            if (((a | a) ^ a & 0x340) >= e) c += (c | c) ^ c & 0x3ce;
            else a = e - a;
        }
        // rotateLeft(rotateLeft(e, a & 31), 19) is a single rotation of e by (a & 31) + 19, taken
        // mod 32.
        return e ^ (c ^ Integer.rotateLeft(Integer.rotateLeft(e, a & 31), 19));
    }

    /**
     * Rescales each value by a positive factor derived from its own bits and the running state,
     * leaving sign and category unchanged: zero stays zero, NaN stays NaN and an infinity keeps
     * its sign.
     */
    public double[] scrambleDoubles(double[] in) {
        int a = 217576395, b = Integer.reverseBytes(seed) ^ 0xcf7f3cb;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Narrowing to int keeps only the low 32 bits of the IEEE pattern, so values such as
            // 1.0, 2.0 and 0.5, whose low word is zero, all enter with v = 0.
            int v = (int) Double.doubleToLongBits(in[i]);
            int s = b - (a * v ^ a >> (b & 31));
            int t = (seed | s) ^ s & 0x218;
            for (int j = 3; j > 0; j--) {
                a = (t | t) ^ t & 0x339 ^ (s ^ s);
                s += s >>> (seed & 31);
            }
            b = s + (seed + s) * 581 ^ ((a | v) ^ a & 0x3aa) + (v + t);
            // The numerator is 1 to 128 and the denominator is at least 1. Example: a masked value
            // of 63 with b = -1 gives 64 / 2 = 32, so 1.5 becomes 48.0.
            out[i] = in[i] * (((t ^ Integer.rotateLeft(a, 27) ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x, y and seed, then XORs the greatest common divisor of two values derived from x and
     * y with a final int mix.
     */
    public long mixPair(int x, int y) {
        int s = x ^ y ^ seed;
        int b = Integer.reverse(s) ^ 0xcf7f472;
        int c = s - (b + b);
        int d = b - ((217576562 + x) * 225 ^ (b ^ x));
        int e = 217576562 + ((0xcf7f472 ^ d) - (217576562 - seed));
        int f = c - (c * d - (e + c));
        int g = d + (e ^ seed);
        // sel lies in 0 to 3; the values 2 and 3 both take the last branch.
        int sel = seed * e & 3;
        if (sel == 0) {
            e ^= (Integer.bitCount(f) ^ e) + (g + x) * 173;
        } else if (sel == 1) {
            e = Integer.rotateRight(f, e & 31);
        } else {
            g = f + e;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 makes both operands at least 1, so the loop ends and the gcd is never zero.
        long gx = Math.abs((long) x) + (f & 0xFF) + 1L, gy = Math.abs((long) y) + (e & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (gy != 0) {
            // Example: gx = 6, gy = 10 runs through (10, 6), (6, 4), (4, 2) and (2, 0), leaving gx
            // = 2.
            long t = gx % gy;
            gx = gy;
            gy = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // of the upper 32 bits of the result.
        return gx ^ (f ^ Integer.rotateLeft(e, 20) + g);
    }

    /**
     * Works like countStrings: each key is the trimmed string plus a hex suffix from 0 to 1f,
     * counted in first-seen order, and a null element contributes an empty prefix.
     */
    public Map<String, Integer> countHexKeys(String[] in) {
        int s = seed, a = 217577151, b = Integer.reverseBytes(s) ^ 0xcf7f6bf;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = in[i];
            if (k != null) k.hashCode();
            b -= a + a ^ (s ^ b);
            for (int j = 0; j < 3; j++) {
                // The inner loop reassigns b from the same a and s each time, so every pass
                // computes the same value.
                b = (s + s == a) ? s * a : (seed + a) * 579;
            }
            int t = a - ((b + s) * 537 - seed * a);
            a = t - Integer.rotateRight(t, b & 31);
            String bucket = (k == null ? "" : k.trim()) + Integer.toHexString(31 & (Integer.rotateLeft(a, 31) ^ s ^ b));
            Integer prev = out.get(bucket);
            out.put(bucket, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, not the first, or -1; target is
     * also XORed into the starting state.
     */
    public int findFirstMatch(int[] arr, int target) {
        int s = seed ^ target, a = 217577283, b = Integer.reverseBytes(s) ^ 0xcf7f743;
        int best = -1;
        for (int i = 0, n = (arr == null) ? 0 : Math.min(arr.length, 32); i < n; i++) {
            int x = arr[i];
            b ^= b >>> (seed & 31);
            int dv;
            // Signed comparison after wrapping multiplication, so large x + s can overflow to a
            // negative product and take this branch.
            if ((x + s) * 553 <= 12) {
                b += a - a + (seed ^ a);
                dv = (a >> (a & 31)) + (a ^ s);
            } else {
                dv = Integer.rotateLeft(s, seed & 31);
            }
            s -= dv;
            int t = a ^ (seed * b ^ b >> (a & 31));
            a = t - (b + t - ((s | b) ^ s & 0x355));
            if ((Integer.rotateLeft(a, 11) + b ^ s) == target) best = i;
        }
        return best;
    }

    /**
     * Runs x through HashMixer12.avalanche and then through a fixed sequence of shifts and
     * rotations keyed by seed; a new mixer is built on each call.
     */
    public int hashWithHasher(int x) {
        int[] chk = new int[4];
        var h = new HashMixer12();
        int m = h.avalanche(x);
        int s = seed ^ m;
        int b = Integer.bitCount(s) ^ 0xcf7f6c1;
        int a = s ^ b >> (s & 31);
        chk[0] = a + b;
        chk[1] = b >>> (b & 31);
        chk[2] = 217577153 * m;
        chk[3] = (seed + a) * 547;
        // The shifts accumulate on a. For example, shifts of 20 and then 15 move all bits out,
        // leaving a at zero, because each step shifts the already-shifted value.
        for (var c : chk) {
            a <<= c & 31;
        }
        int r = (0xcf7f6c1 ^ Integer.rotateRight(a, seed & 31) ^ b - a)
                - (Integer.rotateLeft(a, seed & 31) - (b + a));
        // Signed comparison; rotating can turn b negative or positive, so either branch can run
        // for a given seed.
        if (Integer.rotateRight(b, r & 31) < b) {
            r += (b + m) * 569 - ((m | a) ^ a & 0x1e);
            b -= (r | r) ^ r & 0x29c;
        } else {
            a += a - m;
        }
        return Integer.rotateLeft(r, 19) - b ^ a;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 14, reading the input from last to first; the map
     * keeps buckets in the order they are first hit.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] in) {
        int s = seed, a = 217577285, b = Integer.reverse(s) ^ 0xcf7f745;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Takes the input in reverse, so in[n - 1] is mixed first and the state reaching each
            // element differs from a forward pass.
            int v = in[n - 1 - i];
            for (int k = 4; k > 0; k--) {
                if (Integer.rotateLeft(a, b & 31) > a) a += (Integer.bitCount(s) ^ s) + (Integer.bitCount(a) ^ a);
                else b += s ^ s;
            }
            int t = a + (Integer.reverseBytes(seed) ^ a ^ a - seed);
            int u = t - (Integer.reverseBytes(t) ^ s);
            b -= (s + u) * 823 - (b + b) * 867;
            int sel = Integer.rotateRight(s, u & 31) & 3;
            if (sel == 0) {
                b ^= (u ^ v) + (u + u);
            } else if (sel == 1) {
                u += b * b + ((u | v) ^ u & 0x2be);
            } else {
                b ^= Integer.rotateLeft(u, b & 31);
            }
            a = u + ((b + u) * 253 - (Integer.bitCount(b) ^ u));
            // Clearing the sign bit before % keeps keys in 0..14; for example 0x80000010 masks to
            // 16, and 16 % 15 puts it in bucket 1.
            int bucket = ((Integer.rotateLeft(a, 15) ^ s ^ b) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is v ^ b, not v itself; within a bucket, values keep the order in
            // which they were processed.
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the wrapped sum of the negated packed mix values of
     * elements 0 to i.
     */
    public long[] accumulateLongs(int[] in) {
        int s = seed, a = 217577006, b = Integer.reverse(s) ^ 0xcf7f62e;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // b * v == v holds for v == 0, for b == 1, and for other pairs whose (b - 1) * v wraps
            // to zero, such as v = 0x80000000 with any odd b.
            if (b * v == v) {
                b = b + b - (s - seed);
                a += s - a;
            } else {
                s ^= seed ^ s;
            }
            int t = a ^ b - v + Integer.rotateRight(a, seed & 31) ^ b + b;
            int u = s ^ s + b;
            for (int j = 0; j < 3; j++) {
                // Signed compare of t ^ j against b, repeated three times with j = 0, 1, 2 so each
                // pass can take a different branch.
                if ((t ^ j) < b) t ^= u << (v & 31);
                else u -= t * t ^ (Integer.reverseBytes(j) ^ b);
            }
            s = u + (((t | u) ^ u & 0x338) + Integer.rotateRight(b, v & 31));
            int sh = s & 31;
            a = Integer.rotateRight(b, sh) ^ s << sh;
            // Long subtraction wraps on overflow; the packed value has the same high/low word
            // layout as hashLongs.
            acc -= (long) (Integer.rotateLeft(a, 18) - b ^ s) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Distributes up to 64 characters over 11 counters, adding a weight of 1 to 4 per character,
     * so the counters sum to between n and 4n.
     */
    public int[] hashCharBuckets(String s) {
        int a = seed, b = 217576709, c = Integer.reverseBytes(a) ^ 0xcf7f505;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buck = new int[11];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from the last one back to the first; anything past 64
            // is ignored.
            char ch = s.charAt(n - 1 - i);
            if ((c ^ b) > ch) {
                Integer.reverseBytes(seed);
                Integer.rotateRight(b, a & 31);
                a = Integer.reverse(b) ^ c ^ (Integer.lowestOneBit(c) ^ b);
            } else {
                c = (seed | a) ^ a & 0x23f ^ a << (b & 31);
            }
            a = (c ^ b) - (a >>> (a & 31));
            for (int j = 0; j < 3; j++) {
                a ^= (b + seed) * 979;
                b ^= seed * c;
            }
            c -= Integer.rotateRight(c, ch & 31);
            b -= c;
            // The sign bit is cleared before % 11, so idx stays in 0..10.
            int idx = ((Integer.rotateLeft(b, 30) ^ a ^ c) & 0x7fffffff) % 11;
            int weight = (c & 3) + 1;
            buck[idx] += weight;
        }
        return buck;
    }

    /**
     * Same shape as mixPair: a mixed value XORed with a gcd. Here the second gcd operand depends
     * only on y.
     */
    public long foldPair(int x, int y) {
        int s = x ^ y ^ seed;
        int b = Integer.reverse(s) ^ 0xcf7f539;
        int c;
        int d;
        if (((s | s) ^ s & 0x194) != 13) {
            s -= Integer.highestOneBit(s) ^ b;
            c = b * s;
            d = b ^ s;
        } else {
            c = Integer.reverseBytes(seed) ^ s;
            d = Integer.lowestOneBit(x) ^ s;
        }
        int e = (s + (c ^ d) | b) ^ b & 0x1ef ^ (b & 0x50 ^ (0xcf7f539 | b));
        int r = Integer.rotateLeft(e, e & 31);
        int f = -785101864 * r - (e - x);
        int g = f - (Integer.rotateRight(r, 24) - (Integer.reverse(f) ^ f));
        // gy is |y| + 217 whatever the mixing, so for y = 3 it is 220; gx still varies with the
        // low byte of g.
        long gx = Math.abs((long) x) + (g & 0xFF) + 1L, gy = Math.abs((long) y) + 216 + 1L;
        // Euclid's algorithm on the two derived values
        while (gy != 0) {
            long t = gx % gy;
            gx = gy;
            gy = t;
        }
        return gx ^ (Integer.rotateLeft(-785101864, 7) + r ^ g);
    }

    /**
     * Produces up to 32 ints; the update chain draws on s, a, b and seed and carries the state
     * from one element to the next.
     */
    public int[] remixInts(int[] v) {
        int s = seed, a = 217576382, b = Integer.reverseBytes(s) ^ 0xcf7f3be;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int[] t = new int[2];
            int c = a + (Integer.reverse(s) ^ a);
            int d = b + (b - s ^ (Integer.reverseBytes(b) ^ s));
            int sh = d & 31;
            int e = s - (d >> sh);
            a = c ^ e - e + (c ^ e);
            s = e + (((d | seed) ^ d & 0x1fe) + ((seed | a) ^ a & 0x14a));
            b = d + (Integer.rotateLeft(s, sh) - (Integer.bitCount(d) ^ s));
            t[0] = (b + a) * 553;
            t[1] = b ^ b;
            for (int j = 0; j < 2; j++) {
                b += (seed + s) * 361 + ((t[j] | a) ^ a & 0x1c1);
            }
            out[i] = Integer.rotateLeft(a, 28) - b ^ s;
        }
        return out;
    }

    /**
     * Generates n packed longs, with n being count clamped to 0..64; count is also XORed into the
     * state, so different counts give different sequences, not prefixes of one.
     */
    public List<Long> sequenceLongs(int count) {
        int s = seed ^ count, a = 217577334, b = Integer.reverseBytes(s) ^ 0xcf7f776;
        List<Long> out = new ArrayList<>();
        // Example: a count of 100 yields 64 values, and any negative count yields an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // r counts down from n - 1 to 0 and feeds the branch arms and shifts.
            int r = n - 1 - i;
            int sel = ((b | a) ^ b & 0x2de) & 3;
            if (sel == 0) {
                b -= Integer.bitCount(r) ^ a;
            } else if (sel == 1) {
                a -= ((b | b) ^ b & 0x5a) - Integer.rotateRight(a, seed & 31);
            } else {
                s += s << (a & 31) ^ ((s | r) ^ s & 0x3b4);
            }
            int t = b - (b + s) * 415;
            s = a >> (s & 31);
            b = t ^ a >>> (r & 31);
            if ((Integer.bitCount(seed) ^ s) > s) {
                a = Integer.reverse(r) ^ s ^ b - b;
                s += b * a;
            } else {
                a -= (seed + b) * 209 + (Integer.lowestOneBit(s) ^ s);
            }
            // High word from the rotated mix, low word from a, as in hashLongs.
            out.add((long) (Integer.rotateLeft(a, 8) ^ s ^ b) << 32 ^ a & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Byte-for-byte like scrambleBytes: same-length output capped at 32, salt XORed with seed, and
     * each output the low 8 bits of the mix.
     */
    public byte[] maskBytes(byte[] in, int salt) {
        int s = salt ^ seed, a = 217577296, b = Integer.reverseBytes(s) ^ 0xcf7f750;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            int t = (b + b) * 61 - Integer.rotateLeft(s, seed & 31);
            int u = a + (((b | b) ^ b & 0x3c1) - (Integer.bitCount(x) ^ t));
            a = u - (u + b);
            s = t - ((b | a) ^ b & 0x1d1 ^ ((t | b) ^ t & 0x88));
            b += s - b + (Integer.reverseBytes(x) ^ s);
            a -= Integer.rotateLeft(s, x & 31);
            out[i] = (byte) (Integer.rotateLeft(a, 17) ^ s ^ b);
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and splits the reversed text into chunks; joining the
     * returned list rebuilds exactly that reversed prefix.
     */
    public List<String> chunkReversed(String text) {
        int s = seed, a = 217577316, b = Integer.reverse(s) ^ 0xcf7f764;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int c = s + (b - ch - Integer.rotateRight(b, ch & 31));
            if (((b | a) ^ b & 0x367) < 0) {
                a -= b - c;
            } else {
                b -= a - a - (seed + b);
            }
            s = (c + seed) * 497 * seed + (b + a) * 125;
            // Each character is appended before the boundary test, so a chunk is never empty.
            sb.append(ch);
            // a chunk ends wherever the mixed state has bits 1 and 2 clear
            if (((Integer.rotateLeft(a, 3) + b ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover characters after the last boundary become a final chunk; empty or null text
        // yields an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Row-major matrix hash like hash2dInts, capped at 16 by 16 with null rows skipped; here each
     * cell's value steers a three-way branch.
     */
    public long hash2dIntsBranched(int[][] m) {
        int s = seed, a = 217577134, b = Integer.bitCount(s) ^ 0xcf7f6ae;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int c = Math.min(r.length, 16);
            for (int j = 0; j < c; j++) {
                int x = r[j];
                int t = (seed | a) ^ a & 0x296;
                // sel lies in 0 to 3; the values 2 and 3 both take the last branch.
                int sel = (s + t) * 835 & 3;
                if (sel == 0) {
                    s += a - a;
                } else if (sel == 1) {
                    t -= Integer.rotateRight(a, x & 31);
                } else {
                    s += (t | x) ^ t & 0x231;
                }
                b = x + s ^ t;
                a = b + b ^ (s ^ x) + (a + a) * 67;
            }
        }
        return (long) (Integer.rotateLeft(a, 18) - b ^ s) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Same contract as scrambleDoubles: the output is the input times a positive factor, so zero,
     * NaN and infinities keep their value and sign.
     */
    public double[] rescaleDoubles(double[] in) {
        int s = seed, a = 217577218, b = Integer.reverseBytes(s) ^ 0xcf7f702;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            a += seed + a - (s ^ b);
            int t = s * b;
            // Signed comparison after a wrapping multiply.
            if (t >= s) {
                a ^= t;
            } else {
                s = Integer.rotateRight(s, 0);
            }
            switch ((b + v) & 3) {
                case 0 -> b -= Integer.rotateRight(s, s & 31) ^ s + v;
                case 1 -> b += Integer.highestOneBit(a) ^ a;
                case 2 -> b = (Integer.reverseBytes(v) ^ b) - (a >>> (b & 31));
                case 3 -> s -= (b | s) ^ b & 0x269 ^ ((seed | a) ^ a & 0x69);
                default -> s ^= (Integer.reverseBytes(b) ^ a) + Integer.rotateLeft(s, b & 31);
            }
            b -= s - seed + (b - v);
            s += (s << (seed & 31)) + ((seed | s) ^ s & 0x199);
            // The factor is (k + 1) / (|b| + 1) with k in 0 to 127. For example, k = 127 and b = 0
            // multiply the value by 128.
            out[i] = in[i] * (((Integer.rotateLeft(a, 2) + b ^ s) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read last to first, over three counters, each character adding
     * a weight of 1 to 4 to one counter.
     */
    public int[] hashCharTriplet(String text) {
        int s = seed;
        Integer.reverseBytes(s);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buck = new int[3];
        int a = 217576416;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int c = a ^ Integer.rotateRight(a, ch & 31) - (s - s);
            int d = c + s + (s ^ c);
            s += d;
            int e;
            if ((Integer.highestOneBit(c) ^ d) <= c) {
                int f = c - (Integer.reverseBytes(s) ^ d ^ c + c);
                e = f ^ s - f;
            } else {
                e = c + (d ^ c);
            }
            a = e + (s - ch);
            // Masking before % 3 keeps the index in 0..2, and (d & 3) + 1 gives the weight.
            buck[((Integer.rotateLeft(a, 5) - d ^ s) & 0x7fffffff) % 3] += (d & 3) + 1;
        }
        return buck;
    }

    /**
     * Straight-line mix of one int with seed and no loops over input; equal arguments under equal
     * seeds give equal results.
     */
    public int scrambleInt(int x) {
        int s = x ^ seed;
        int a = 217576744, b = Integer.reverse(s) ^ 0xcf7f528;
        int sel = (b ^ b) & 3;
        if (sel == 0) {
            s ^= 217576744 + s;
        } else if (sel == 1) {
            s -= (seed + s) * 771;
        } else {
            a = seed + b;
        }
        int c = s - ((a | a) ^ a & 0x135);
        int d = b - (((a | b) ^ a & 0x3a) - (Integer.reverseBytes(seed) ^ a));
        int e = c - ((c ^ a) - seed * a);
        // Three rounds with k = 2, 1, 0; each compares the wrapped product d * a against k and
        // picks one update of a.
        for (int k = 2; k >= 0; k--) {
            if (d * a > k) {
                a -= e + a;
            } else {
                a += a * a - ((seed | d) ^ d & 0x386);
            }
        }
        int f = a - ((d | d) ^ d & 0x9b);
        return e ^ Integer.rotateLeft(f, 19) + (d ^ f - d);
    }

    /**
     * Maps up to 32 ints to outputs of the same count; the branch compares each element with s +
     * seed as signed ints.
     */
    public int[] stirInts(int[] v) {
        int s = seed, a = 217576838, b = Integer.bitCount(s) ^ 0xcf7f586;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t;
            // s + seed can wrap, so large states may take the second branch even for small x.
            if (s + seed >= x) {
                b ^= a & 0x99 ^ (a | a);
                t = b ^ seed ^ (b ^ b);
            } else {
                t = a - (b ^ s);
            }
            int u = s ^ b * s;
            b += (t + u) * 241;
            s = u ^ (Integer.lowestOneBit(u) ^ b ^ (b ^ u));
            a = t + ((Integer.highestOneBit(seed) ^ s) + (Integer.lowestOneBit(t) ^ s));
            for (int j = 0; j < 2; j++) {
                a -= a * seed + (a >> (seed & 31));
                b -= (seed ^ a) - (s << (s & 31));
            }
            out[i] = Integer.rotateLeft(a, 2) ^ s ^ b;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, with salt XORed into the seed.
     */
    public int hashString(String text, int salt) {
        int s = salt ^ seed, a = 217577160, b = Integer.bitCount(s) ^ 0xcf7f6c8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = b - (a + b);
            for (int k = 2; k >= 0; k--) {
                // (t + t) * 351 wraps, so this signed test can go either way for the same sign of
                // t; the three passes may switch branches as t changes.
                if ((t + t) * 351 >= t) {
                    t ^= (t ^ ch) + Integer.rotateRight(t, t & 31);
                } else {
                    s ^= t + k;
                }
            }
            s ^= ((a | seed) ^ a & 0x20) + (a - t);
            int u = s * seed ^ t << (seed & 31);
            b = t + (s * t ^ u * t);
            a = u - ((s + s) * 517 ^ (u + s) * 577);
        }
        // (rotateLeft(a, 22) + b) ^ s, since addition binds tighter than XOR.
        return Integer.rotateLeft(a, 22) + b ^ s;
    }

    /**
     * Another string tally keyed by the trimmed string plus a hex value from 0 to 1f, counted in
     * first-seen order; only the mixing steps differ from countStrings.
     */
    public Map<String, Integer> tallyStrings(String[] xs) {
        int s = seed, a = 217576401, b = Integer.bitCount(s) ^ 0xcf7f3d1;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = xs[i];
            int h = (k == null) ? 0 : k.hashCode();
            s -= (Integer.lowestOneBit(h) ^ a) + s * s;
            int sh = h & 31;
            int t = (s >> sh) - (b >> sh);
            int u = ((s | a) ^ s & 0x1d6) + (Integer.reverseBytes(h) ^ t);
            if (Integer.rotateRight(s, u & 31) < u) {
                s ^= Integer.rotateLeft(u, t & 31) - (seed + s);
            } else {
                t = u ^ seed;
            }
            b = s * t + (s - u) ^ t;
            a = u - (b - u);
            // The shift and mask leave 0 to 3, so one of the four numbered arms runs.
            switch (b >>> (s & 31) & 3) {
                case 0 -> s -= s * s - (seed ^ a);
                case 1 -> s += s - b ^ (s + b) * 907;
                case 2 -> a = a & 0x22b ^ (a | b);
                case 3 -> b ^= a ^ s;
                default -> s -= ((b | a) ^ b & 0x5c) + (Integer.reverse(seed) ^ b);
            }
            String bucket = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(a, 22) - b ^ s) & 31);
            Integer prev = out.get(bucket);
            out.put(bucket, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 8; the TreeMap returns buckets in ascending key order
     * regardless of which comes first.
     */
    public Map<Integer, List<Integer>> groupIntsByHashNine(int[] in) {
        int s = seed, a = 217577207, b = Integer.reverse(s) ^ 0xcf7f6f7;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            a -= Integer.rotateLeft(s, seed & 31);
            if ((b + s) * 383 <= 3) {
                a += b + (a ^ v) - s;
            } else {
                Integer.rotateLeft(b, a & 31);
            }
            b = a >>> (seed & 31);
            s -= (b + b) * 537;
            // The sign bit is cleared before % 9, so keys stay non-negative.
            int bucket = ((Integer.rotateLeft(a, 4) ^ s ^ b) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Each entry stored is v ^ b rather than the input value.
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Mixes x, y and seed and XORs the gcd of two derived values into the result; the second
     * operand's offset comes from seed alone.
     */
    public long combinePair(int x, int y) {
        int s = x ^ y ^ seed;
        int b = Integer.reverse(s) ^ 0xcf7f734;
        for (int k = 4; k > 0; k--) {
            if (b * k < 4) {
                b += s + 217577268;
            } else {
                b ^= Integer.reverseBytes(seed) ^ 0xcf7f734 ^ (Integer.reverse(s) ^ s);
            }
        }
        int c = s - (217577268 + x);
        int d = b - seed - 720543088;
        int e = c ^ (Integer.lowestOneBit(d) ^ 0xcf7f734) + (217577268 + c);
        // f depends only on seed. With the constructor's seed, seed & 31 is 10, f is 217789745 and
        // f & 0xFF is 49, so gy = |y| + 50.
        int f = 217577268 + (217577268 >> (seed & 31));
        long gx = Math.abs((long) x) + (e & 0xFF) + 1L, gy = Math.abs((long) y) + (f & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (gy != 0) {
            long t = gx % gy;
            gx = gy;
            gy = t;
        }
        return gx ^ (e ^ Integer.rotateLeft(f, 24) ^ d);
    }

    /**
     * Returns one character per input position up to 64, each in the range ' ' to '_' (32 to 95).
     */
    public String scrambleString(String in) {
        int s = seed, a = 217576875, b = Integer.reverse(s) ^ 0xcf7f5ab;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            in.charAt(i);
            s += seed ^ a ^ (Integer.highestOneBit(b) ^ b);
            for (int j = 0; j < 2; j++) {
                s += seed + a;
            }
            Integer.lowestOneBit(s);
            a = (s + b) * 689;
            // The six masked bits are offset by 32: a masked value of 1 gives '!' and 0x3F gives
            // '_'.
            sb.append((char) (((Integer.rotateLeft(a, 20) + b ^ s) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Matrix hash like hash2dInts, capped at 16 rows by 16 columns with null rows skipped, but
     * each row's capped prefix is visited from its last column back.
     */
    public long hash2dChecksumAlt(int[][] m) {
        int a = seed, b = 217576710, c = Integer.bitCount(a) ^ 0xcf7f506;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int c2 = Math.min(r.length, 16);
            for (int j = 0; j < c2; j++) {
                // Reading through m[i] gives the same row as r, so the index c2 - 1 - j walks the
                // first c2 cells in reverse.
                int v = m[i][c2 - 1 - j];
                c = c + (a - seed) - ((a >>> (b & 31)) + Integer.rotateRight(a, seed & 31));
                b = c - b ^ b;
                for (int k = 2; k > 0; k--) {
                    int t = c + (a - seed);
                    c = ((t | b) ^ b & 0x2f9) + (t + k);
                }
                if (a != 7) a += seed * b ^ a - c;
                else b = Integer.rotateRight(c, b & 31);
            }
        }
        // The upper word comes from the rotated mix, the lower from b, which leads here instead of
        // a.
        return (long) (Integer.rotateLeft(b, 14) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 4, returned in ascending key order by the TreeMap;
     * the key depends on v and on c.
     */
    public Map<Integer, List<Integer>> groupIntsByHashFive(int[] in) {
        int c = Integer.reverse(seed) ^ 0xcf7f44c;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // c changes only when sel is 0, where it is set to a fixed value; the other arms leave
            // it as it was.
            int sel = ((0xcf7f44c | c) ^ 0x40) & 3;
            if (sel == 0) {
                c = 217576448;
            } else if (sel == 1) {
                Integer.rotateRight(217576524, 12);
            } else if (sel != 2) {
                Integer.highestOneBit(seed);
            }
            Integer.bitCount(c);
            // Masking before % 5 keeps the key in 0..4.
            int key = (((0xcf7f44c | v) ^ 0x48 ^ Integer.rotateLeft(217576524, 7) ^ c) & 0x7fffffff) % 5;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(v ^ c);
        }
        return out;
    }

    /**
     * Copies every entry, in the input map's iteration order, under a new key made of prefix, the
     * key text and a hex suffix from the mixed state; a null map gives an empty map and a null
     * prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = 217576542, b = Integer.bitCount(seed) ^ 0xcf7f45e;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (var e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same way
            // on output.
            String k = String.valueOf(e.getKey());
            int t = a >>> (a & 31);
            int h = k.hashCode() ^ b ^ b * t;
            for (int i = 4; i > 0; i--) {
                if (((h | i) ^ h & 0x11) != t) h += (h + h) * 891 - b * h;
                else b = (seed | t) ^ t & 0x330;
            }
            a = h - (Integer.rotateLeft(t, h & 31) + (b + b) * 911);
            // If two entries produce the same new key, put keeps the later one, so the output can
            // hold fewer entries than the input.
            out.put(prefix + k + Integer.toHexString(t ^ Integer.rotateLeft(a, 20) - b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one character per input position up to 64, each between ' ' and '_', and the state
     * a, b, c carries from character to character.
     */
    public String scrambleStringChars(String in) {
        int a = seed, b = 217577279, c = Integer.reverse(a) ^ 0xcf7f73f;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int t = b + in.charAt(i) * b;
            int u = a + (a - c);
            for (int k = 1; k >= 0; k--) {
                t -= t - seed;
                u = u & 0x1db ^ (u | k);
            }
            a = u + (c * c + (t + c));
            for (int j = 0; j < 3; j++) {
                // (a ^ a) is zero, so each of the three rounds adds (t + a) * 895 with wraparound.
                a += (t + a) * 895 - (a ^ a);
            }
            int w = t - (Integer.reverseBytes(t) ^ t ^ t - seed);
            b = w ^ w << (w & 31);
            // Six masked bits plus 32, the same output range as scrambleString.
            sb.append((char) (((Integer.rotateLeft(b, 24) + c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }
}
