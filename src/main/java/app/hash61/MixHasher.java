/*
 * Deterministic integer-mixing routines turn ints, int arrays, int matrices, longs, doubles,
 * bytes, strings, string arrays and string maps into hashes, match indexes, bucket maps,
 * histograms, chunk lists and derived arrays. Each method starts its local variables from the
 * public seed field plus fixed constants and advances that state once per element it consumes.
 * Every output is read from the current state, so results depend on both the order of the input
 * and the value of seed. Apart from seed, no state survives between calls, so the methods can be
 * called in any order. Inputs are capped, mostly at 32 elements, 64 characters or 16 by 16 matrix
 * cells, and a null input counts as empty.
 */
package app.hash61;

import app.hash48.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing helpers over ints, arrays, strings and maps.
 * Inputs are truncated to small fixed lengths before mixing.
 */
public final class MixHasher {

    public final long salt;
    /**
     * Read by the methods each time they run, as the starting point of their mixing state. It is
     * public and mutable, so assigning it changes every later output. Several methods read it more
     * than once per call, so a change made by another thread during a call can mix the old and new
     * values within a single result.
     */
    public int seed = 329063;

    /**
     * Every instance gets the same salt and keeps the field initializer for seed, so fresh
     * instances start in the same state.
     */
    public MixHasher() {
        salt = 421682047L;
    }

    /** Distributes the values over five hashed buckets. */
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        // Values are read in array order. Each one advances a and b, and the bucket number is
        // taken from the updated state. The stored entry is v ^ b rather than v, so a bucket list
        // holds masked values in the order their inputs arrived.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x19225bd1;
        // A null or empty array gives limit 0 and an empty map. Elements past index 31 are never
        // read.
        int limit = xs == null ? 0 : Math.min(xs.length, 32);
        // A LinkedHashMap makes keys iterate in the order in which each bucket first received a
        // value, not in numeric order. Buckets that never receive a value are absent rather than
        // mapped to an empty list.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = xs[i];
            for (int t = 1; t > 0; t--) {
                a ^= b * a;
                b ^= (a | a) ^ a & 0x40;
            }
            int c = b + (a + b) * 689;
            b = c - (c - c);
            a = Integer.lowestOneBit(a ^ Integer.rotateLeft(b, 17) + (a >> (seed & 0x1f))) ^ 0x19225bd1;
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the key is
            // always 0..4. For example, 0xFFFFFFF7 masks to 2147483639, and 2147483639 % 5 is 4.
            // Without the mask, a negative mix would give a negative key.
            int idx = ((Integer.rotateLeft(421682129, 1) - b ^ a) & 0x7fffffff) % 5;
            // A bucket list is created only when its first value arrives, and it is then reused
            // for later values with the same key.
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ b);
        }
        return out;
    }

    /** Split the input string into chunks using a hash test. */
    public List<String> splitChunks(String s) {
        // Characters are consumed left to right. After each one the state is updated and a one-bit
        // test decides whether the chunk built so far is closed.
        int a = seed;
        int b = 421682565;
        int c = Integer.bitCount(a) ^ 0x19225d85;
        if (s == null) s = "";
        // Only the first 64 characters take part. Joining the returned chunks in order gives back
        // exactly s.substring(0, limit).
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int diff = b - c;
            int shift = diff & 0x1f;
            if (c >> shift > a) {
                c = c + c * a + (a - a);
            } else {
                a -= ((a | c) ^ a & 0x17e) - (diff >> shift);
            }
            a ^= c - c;
            int d = c - (Integer.bitCount(c) ^ c);
            b = diff >>> (ch & 0x1f);
            int e = a + a;
            c = d + (e - e);

            cur.append(ch);

            // The current character has already been appended, so it ends the chunk being closed.
            // A zero low bit closes the chunk, and a fresh builder starts the next one, which
            // keeps every chunk non-empty.
            if (((Integer.rotateLeft(b, 20) ^ a ^ c) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished tail is flushed here. An empty or null input therefore gives an empty
        // list, never a list holding an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Hash a matrix of ints to a 64-bit value. */
    public long hashMatrix(int[][] mat) {
        // Cells are read row by row, and the three state words are folded into one long at the
        // end.
        int a = seed;
        int b = 421682797;
        int c = Integer.bitCount(a) ^ 0x19225e6d;
        // At most 16 rows are read. For a null or empty matrix the loop never runs, and the result
        // comes only from the starting state.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            // A null row is skipped without touching the state, so it contributes exactly as much
            // as an empty row: nothing.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // Each row is read right to left over its first 16 columns. A row of length 20
                // gives cols 16 and reads indices 15 down to 0, so indices 16..19 never affect the
                // hash.
                int val = mat[r][cols - 1 - col];
                int d = c & 0xf4 ^ (c | val);
                // The subtraction binds tighter than the mask, so the selector is (b - d) & 3.
                // Values 0 and 1 take their own cases, and 2 or 3 fall to default.
                switch (b - d & 3) {
                    case 0 -> b -= b - seed - (a + d);
                    case 1 -> a += d ^ d;
                    default -> b += Integer.rotateLeft(d, a & 0x1f) - (Integer.reverseBytes(a) ^ a);
                }

                b ^= a ^ a ^ (b + b) * 401;
                int e = d ^ Integer.rotateRight(a, val & 0x1f) - (a - val);
                c = e + ((a | e) ^ a & 0x7f);
            }
        }
        long high = Integer.rotateLeft(b, 6) ^ a ^ c;
        // high is an int widened to long. Shifting it left by 32 keeps its low 32 bits as the
        // upper half. Masking b with 0xFFFFFFFFL zero-extends it into the lower half, so a
        // negative b cannot flip the upper bits. For example, b = -1 contributes
        // 0x00000000FFFFFFFF.
        return (high << 32) ^ (b & 0xFFFFFFFFL);
    }

    /** Counts strings by their trimmed value plus a hashed suffix. */
    public Map<String, Integer> countStrings(String[] arr) {
        // Each string advances the state by its hashCode. The state then yields a 5-bit tag that
        // is appended to the trimmed string to form the counting key.
        int a = seed;
        int b = 421682692;
        int c = Integer.bitCount(a) ^ 0x19225e04;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            // A null entry hashes as 0 and later gives the key prefix "", so it is counted like a
            // blank string, apart from the tag.
            int h = s == null ? 0 : s.hashCode();
            b += a ^ a;
            switch ((c + a) * 343 & 3) {
                case 0 -> b ^= c - b + (a - h);
                case 1 -> { }
                default -> c ^= a * b;
            }
            c = Integer.reverseBytes(c) ^ c ^ c;
            // mixing
            for (int t = 0; t < 2; t++) {
                c -= c * b + (c - c);
                b -= (seed | b) ^ b & 0x2de ^ b - seed;
            }
            a = (Integer.reverse(c) ^ c) - (seed * b - (h + c) * 161);
            // The tag is a value in 0..31 printed in lowercase hex, "0" to "1f", with no
            // separator. So "a" with tag 1f and "a1" with tag f both give the key "a1f". The tag
            // also depends on the entry's position, so equal strings can land under different
            // keys.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 16) + c ^ a) & 0x1f);
            // getOrDefault starts each new key at 0 before adding one. The LinkedHashMap keeps
            // keys in the order each one first appeared.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /** Distributes the values, last first, over twelve hashed buckets. */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] xs) {
        // Same bucket-and-mask scheme as bucketInts, but with twelve buckets, values taken last
        // first, and a different mixing step.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x19225d54;
        int limit = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // The index runs from limit - 1 down to 0, so the first 32 elements are visited in
            // reverse. For length 40 it reads 31..0, and indices 32..39 are never seen.
            int v = xs[limit - 1 - i];
            int c = b - Integer.rotateRight(b, a & 0x1f);
            for (int t = 0; t < 2; t++) {
                // The comparison is evaluated before the ternary, so each round XORs a with one of
                // two terms, chosen by whether (a + a) * 685 is at most c. The loop runs twice
                // with the same c.
                a ^= (a + a) * 685 <= c ? Integer.lowestOneBit(v) ^ 0x19225d54 : c >> 20;
            }
            int d = a + ((c + v) * 131 ^ c >>> (a & 0x1f));
            int e = c + ((Integer.bitCount(c) ^ c) - ((d | v) ^ d & 0x3d));
            a = d ^ d + e;
            int f = e + ((a ^ 0x19225d54) - (a >> (e & 0x1f)));
            b = f ^ (Integer.reverseBytes(a) ^ f);
            // The sign bit is cleared before the remainder, which keeps the bucket key in 0..11.
            int idx = ((Integer.rotateLeft(421682516, 15) + b ^ a) & 0x7fffffff) % 12;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ b);
        }
        return out;
    }

    /** Produces a 32-bit mix of the given int using instance-specific constants. */
    public int mixInt(int x) {
        // x enters only through a = seed ^ x. The value then passes through a three-round branchy
        // loop, a four-round loop on d, and a final combine.
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x19225d27;
        int c = b - ((b >> (b & 0x1f)) - ((0x19225d27 | a) ^ a & 0x2fe));
        for (int i = 0; i < 3; i++) {
            // The branch depends on whether the wrapping product c * a is at least c. Overflow can
            // flip that comparison, and it is part of the mix.
            if (c * a >= c) {
                c -= c >> (x & 0x1f);
            } else {
                a = (c ^ i) + (a & 0x348 ^ (seed | a));
            }
        }
        // second round mixing
        int d = 421682466;
        // i counts 4 down to 1. Its value matters only in the else branch, where it gives a
        // rotation of i - 1, that is 3 down to 0.
        for (int i = 4; i > 0; i--) {
            if (d * c > 17) {
                d ^= (d ^ c) + Integer.rotateLeft(d, x & 0x1f);
            } else {
                c ^= Integer.rotateRight(c, (i - 1) & 0x1f) - (seed ^ c);
            }
        }
        int shift = d & 0x1f;
        int e = d ^ a ^ a >> shift ^ c;
        int f = d + ((a + e) * 667 - Integer.rotateRight(e, shift));
        // Addition binds tighter than XOR, so the result is a ^ (rotated value + e).
        return a ^ Integer.rotateLeft(Integer.reverse(f) ^ f ^ f, 16) + e;
    }

    /** Scramble an int with a different pattern than mixInt. */
    public int scrambleInt(int x) {
        // Straight-line mixing of x through a to g, plus a two-round loop on c. The result
        // combines g, f and the final c.
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x19225c11;
        int c = b ^ ((seed | b) ^ b & 0x157 ^ Integer.rotateRight(421682193, b & 0x1f));
        int d = a - (Integer.reverseBytes(c) ^ c);
        int e = 421682193 - (x + 421682193 - (0x19225c11 ^ d));
        int f = d - seed * c;
        int g = e + (e - c - (f + c));
        for (int i = 2; i > 0; i--) {
            int h = c - (((seed | c) ^ c & 0x2ec) + (f << (c & 0x1f)));
            // i takes the values 2 and then 1. The arithmetic shift keeps the sign of h, so a
            // negative h stays negative after h ^ (h >> i).
            c = h ^ h >> (i & 0x1f);
        }
        return Integer.rotateLeft(g, 21) ^ f ^ c;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfMatch(int[] arr, int target) {
        // target seeds a, so the same array is mixed differently for different targets. A match is
        // judged on state built from all earlier elements, not on one element alone.
        int a = seed ^ target;
        int b = 421682088;
        int c = Integer.reverseBytes(a) ^ 0x19225ba8;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        // It stays -1 when the array is null or empty or when no position matches.
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            c ^= a * c ^ (c ^ c);
            b ^= Integer.rotateLeft(b, b & 0x1f);
            a ^= Integer.reverseBytes(seed) ^ c;
            for (int t = 3; t > 0; t--) {
                if (b << ((t - 1) & 0x1f) >= t - 1) {
                    a -= ((a | seed) ^ a & 0x91) - seed * c;
                } else {
                    b = Integer.bitCount(a) ^ a;
                }
            }
            // The loop keeps running after a hit and idx is overwritten, so the last matching
            // position among the first 32 is returned. The left side parses as (rotateLeft(b, 1) +
            // c) ^ a.
            if ((Integer.rotateLeft(b, 1) + c ^ a) == target) idx = i;
        }
        return idx;
    }

    /** Maps each character of the string to a printable character. */
    public String scrambleString(String s) {
        // One output character is made per input character, left to right, for at most 64
        // characters. Each one depends on all earlier characters through a and b.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x19225f0d;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // The three terms are folded into a by the loop that follows. Only the first and third
            // terms depend on the current character.
            int[] ww = {(421682957 + ch) * 337, (seed | 0x19225f0d) ^ 0x300, (ch | a) ^ a & 0x3b5};
            for (int k = 0; k < 3; k++) a += 421682957 - ww[k];
            for (int t = 4; t > 0; t--) {
                if (a - 421682957 >= 6) {
                    b += a * 421682957 + (421682957 - a);
                } else {
                    b = b << ((t - 1) & 0x1f) ^ ((seed | a) ^ a & 0x287);
                }
            }
            int c = a - seed * 421682957;
            b -= Integer.reverseBytes(b) ^ c;
            a = c ^ c + c;
            // Masking to 6 bits and adding 32 keeps every output character in the range 32..95: 0
            // maps to a space and 0x3f maps to '_'. The cast to char is therefore always a
            // printable ASCII character.
            sb.append((char) (((Integer.rotateLeft(421682957, 12) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Generates up to 64 seeded 64-bit values. */
    public List<Long> generateLongs(int n) {
        // n both fixes how many values are produced and seeds a. So the first three values of
        // generateLongs(4) need not equal generateLongs(3).
        int b = 421683025;
        int a = Integer.reverse(seed ^ n) ^ 0x19225f51;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64. For example, n = -5 gives an empty list and n = 100 gives 64
        // values.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // phase counts down from limit - 1 to 0, so position i is mixed with its distance from
            // the end. For limit 3 the phases are 2, 1, 0.
            int phase = limit - 1 - i;
            a -= b;
            b ^= Integer.bitCount(b) ^ b;
            int[] e = {Integer.rotateRight(a, a & 0x1f), (seed | a) ^ a & 0x1ce, b >> (b & 0x1f)};
            for (int k = 0; k < 3; k++) b ^= b - e[k];
            int m = (a + phase) * 589;
            // The shift and the mask both bind tighter than ^. The expression is therefore (high
            // << 32) ^ (b & 0xffffffffL), with high in the upper half and b zero-extended into the
            // lower half.
            out.add((long) (Integer.rotateLeft(b, 12) - a ^ m - ((b >>> (b & 0x1f)) + (phase + m))) << 32
                    ^ b & 0xffffffffL);
        }
        return out;
    }

    /** Compute a 64-bit hash of a sequence of longs using instance constants. */
    public long hashLongs(long[] vals) {
        // Each long is folded to 32 bits before it is mixed in. The first 32 values are consumed
        // in order, and b, c and a are packed into one long at the end.
        int a = seed;
        int b = 421682858;
        int c = Integer.bitCount(a) ^ 0x19225eaa;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = vals[i];
            // XORs the two halves of v. For example, 0x0000000100000001 folds to 1 ^ 1 = 0, the
            // same as v = 0, so such inputs feed identical words into the mix.
            int low = (int) (v ^ (v >>> 32));
            for (int t = 2; t > 0; t--) {
                b += Integer.reverseBytes(c) ^ a;
                c -= Integer.lowestOneBit(a) ^ b;
            }
            c += c * c + ((low | b) ^ b & 0x349);
            for (int k = 0; k < 2; k++) c ^= a - a;
            b = c - (c + a - (b + c) * 709);
        }
        long high = Integer.rotateLeft(b, 23) - c ^ a;
        return (high << 32) ^ (b & 0xFFFFFFFFL);
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] arr, int target) {
        // Same contract as indexOfMatch: it returns the last position, among the first 32, whose
        // running mix equals target, or -1. Its state update folds each element v in directly.
        int a = seed ^ target;
        int b = 421682111;
        int c = Integer.bitCount(a) ^ 0x19225bbf;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int d = c + (c >>> (seed & 0x1f)) + a;
            int e = b - (d - v + (b - d));
            c = d + (d - seed) - ((Integer.reverse(seed) ^ a) + Integer.rotateRight(e, a & 0x1f));
            b = e - (c - v + ((e | c) ^ e & 0xc0));
            // idx is overwritten on every hit, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(b, 15) + c ^ a) == target) idx = i;
        }
        return idx;
    }

    /** Produces one mixed value per input position. */
    public int[] mixArray(int[] arr) {
        int a = seed;
        Integer.reverse(a);
        // The output has one entry per processed element, for at most 32. A null array gives a
        // zero-length array, not null.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        int b = 421682074;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int c = (seed + a) * 345;
            b = (b ^ (b + seed) * 369) + (Integer.reverseBytes(c) ^ a);
            // Two rounds rebuild a from itself and from b shifted left by seed & 31.
            for (int t = 2; t > 0; t--) a = (a & 0x2fc ^ (a | a)) + (b << (seed & 0x1f));
            // Addition binds tighter than XOR, giving a ^ (rotateLeft(b, 25) + c). Each entry
            // depends on every earlier element through a and b.
            out[i] = a ^ Integer.rotateLeft(b, 25) + c;
        }
        return out;
    }

    /**
     * Runs x through a new HashMixer8 instance's scrambleIntAlt method, then mixes that result
     * with seed and fixed constants. The output depends on both.
     */
    public int mixViaHelper(int x) {
        HashMixer8 h = new HashMixer8();
        int q = h.scrambleIntAlt(x);
        int a = seed ^ q;
        int b = Integer.bitCount(a) ^ 0x19225dc9;
        int c = a - (((q | b) ^ b & 0x346) - (0x19225dc9 | a));
        for (int t = 0; t < 2; t++) {
            c = b >>> (b & 0x1f);
        }
        return ((b | 0x19225dc9) ^ b & 0x1ca ^ Integer.rotateLeft(b, seed & 0x1f) | c) ^ c & 0x152
                ^ (c ^ Integer.rotateLeft(421682633, 11));
    }

    /** Mixes two ints and folds in the gcd of their adjusted magnitudes. */
    public long gcdHash(int x, int y) {
        // x and y are first combined with seed into a. Later steps use x on its own through f, so
        // swapping the arguments can change the result.
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x19225daf;
        int c = 421682607 + (a ^ b);
        int d = Integer.lowestOneBit(seed) ^ c;
        int e = d + (c & 0x5b ^ (c | b) ^ d - c);
        int f = b + (b ^ x);
        int g = seed * f + Integer.rotateLeft(e, f & 0x1f);
        int h = e ^ e;
        // The branch is chosen by whether (f + x) * 573, with int wraparound, is at least 15. It
        // decides whether g or h receives the extra mixing before both feed the gcd.
        if ((f + x) * 573 >= 15) {
            int k = g - f * h;
            g = k ^ (k - k ^ (f + h) * 13);
        } else {
            h -= (h ^ seed) + (seed + f) * 185;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of h (0..255) and then 1 makes u at least 1. The same holds for w, which
        // guarantees the Euclid loop below divides by a non-zero w first.
        long u = Math.abs((long) x) + (h & 0xff) + 1L;
        long w = Math.abs((long) y) + (g & 0xff) + 1L;
        // Euclid's algorithm: u ends as the gcd. For example, u = 12 and w = 18 go to (18, 12),
        // then (12, 6), then (6, 0), leaving u = 6.
        while (w != 0) {
            long t = w;
            w = u % w;
            u = t;
        }
        // The int expression is sign-extended when XORed with the long u. A negative mix therefore
        // sets all upper 32 bits of the result.
        return u ^ (h ^ Integer.rotateLeft(g, 7) - f);
    }

    /** Mixes a single int with a branch chosen from intermediate bits. */
    public int mixSingle(int x) {
        // x enters through a, through the bit count in the first loop, and through later direct
        // uses. A four-way switch on intermediate bits picks the final adjustment.
        int a = seed ^ x;
        int b = 421682497;
        int c = Integer.reverseBytes(a) ^ 0x19225d41;
        for (int i = 0; i < 2; i++) {
            a = Integer.bitCount(x) ^ b;
            b -= a ^ b ^ (Integer.bitCount(c) ^ b);
        }
        int d = c ^ c * a - a * b;
        int e = d >> (seed & 0x1f);
        int shift = x & 0x1f;
        int f = b + (e - (a >>> shift));
        int g = a ^ Integer.lowestOneBit(f);
        int h = f + d;
        int m = g - h * 653;
        int n = (d ^ Integer.reverse(x)) - h;
        // The mask binds before XOR, so the selector is (((f | x) ^ (f & 0xe3)) & 3). Each value
        // 0..3 has its own case, with 3 handled by default.
        switch (((f | x) ^ f & 0xe3) & 3) {
            case 0 -> f -= (m ^ m) - n * f;
            case 1 -> m ^= (f >> shift) - (Integer.reverse(n) ^ f);
            case 2 -> f += x ^ n ^ (m + x) * 301;
            default -> f += f ^ m;
        }
        return Integer.rotateLeft(f, 10) ^ m ^ n;
    }

    /** Matrix hash variant with a different inner round. */
    public long hashMatrixAlt(int[][] mat) {
        // Traverses cells like hashMatrix: at most 16 rows, each row's first 16 columns read right
        // to left, null rows skipped. Each cell gets a four-round subtract loop before it updates
        // c and b.
        int a = seed;
        int b = 421682705;
        int c = Integer.bitCount(a) ^ 0x19225e11;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int val = mat[r][cols - 1 - col];
                int d = c ^ (c << (c & 0x1f)) + (c + a) * 501;
                int e = b - b * d;
                for (int t = 4; t > 0; t--) {
                    // Each of the four rounds subtracts from d a value that depends on a and the
                    // cell, and e accumulates the changing d.
                    d -= (a | val) ^ a & 0x3af;
                    e -= d;
                }
                c = a ^ val ^ e * a;
                b = e ^ val;
            }
        }
        long high = Integer.rotateLeft(b, 10) - c ^ a;
        // The upper half takes the rotated-b combination and the lower half takes b zero-extended,
        // the same layout as hashMatrix.
        return (high << 32) ^ (b & 0xFFFFFFFFL);
    }

    /** Produce a checksum-like cumulative array. */
    public long[] cumulativeHashes(int[] arr) {
        int a = seed;
        Integer.reverse(a);
        // At most 32 elements. out has one entry per element, and a null array gives an empty
        // result.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int b = 421682277;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int c = a + (Integer.reverseBytes(b) ^ a);
            int d = b ^ seed;
            a = c - ((Integer.reverse(seed) ^ c) + seed * c);
            // The condition d - t <= t is re-evaluated on each of the four rounds, and t grows
            // while d can change. So a single element can take both branches in different rounds.
            for (int t = 0; t < 4; t++) {
                if (d - t <= t) a += b + b + (d >>> (seed & 0x1f));
                else d = ((b | b) ^ b & 0x3d3) - (d & 0x1d7 ^ (seed | d));
            }
            b -= ((v | d) ^ d & 0xd9) + Integer.rotateRight(a, seed & 0x1f);
            // Each step packs a 64-bit word and adds it to acc with wraparound. out[i] is
            // therefore the running sum of the first i + 1 words: for words p0 and p1, out is {p0,
            // p0 + p1}.
            acc += (long) (Integer.rotateLeft(b, 22) ^ a ^ d) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * aseed only enters through the starting value of a, XORed with seed. Characters are consumed
     * from position limit - 1 back to 0, so for a 70-character string the first one mixed is index
     * 63.
     */
    public int hashStringWithSeed(String s, int aseed) {
        int a = aseed ^ seed;
        int b = 421682122;
        int c = Integer.reverseBytes(a) ^ 0x19225bca;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int d = b + (c * seed ^ c << (c & 0x1f));
            int e = (seed + c) * 265 - (d & 0x3de ^ (d | c));
            // The branch is chosen from a alone and does not depend on the character.
            if (a - a <= a) {
                int f = e - ch - ((c | a) ^ c & 0x18a) ^ e;
                e = ((a + f) * 7 ^ a + a) + f;
            } else {
                a = c ^ c;
            }
            // highestOneBit(ch) keeps only the top set bit of the character, so this step alone
            // sees 'a' and 'b' alike. The character's full value entered earlier through f.
            b = (Integer.highestOneBit(ch) ^ a) + e;
            int g = b ^ a;
            c ^= g ^ g;
        }
        return Integer.rotateLeft(b, 14) + c ^ a;
    }

    /**
     * x and y first meet through XOR, but x is used alone later in c * x and x * b, so mixPair(x,
     * y) and mixPair(y, x) can differ. When x equals y, a starts as seed.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x19225cde;
        int c = b - 421682398;
        int r = Integer.rotateLeft(a, c & 0x1f);
        for (int t = 2; t > 0; t--) {
            // c + r < r holds exactly when adding c wraps past the int range or c is negative.
            // That test picks which of r and c gets updated in each of the two rounds.
            if (c + r < r) {
                c += (r | b) ^ r & 0xd7;
            } else {
                r ^= Integer.rotateRight(c, b & 0x1f) + (r - b);
            }
        }
        int d = c ^ (c * x ^ b * b);
        int e = x * b - (r ^ seed) ^ b;
        Integer.rotateRight(r, seed & 0x1f);
        for (int t = 0; t < 2; t++) {
            r -= d >>> (e & 0x1f);
        }
        return r ^ Integer.rotateLeft(d, 14) - e;
    }

    /** Generates up to 64 seeded 64-bit values with a branching mix. */
    public List<Long> generateLongsAlt(int n) {
        // n both sets the count, clamped to 0..64, and seeds a and c, so shorter runs are not
        // guaranteed to be prefixes of longer ones.
        int a = seed ^ n;
        int b = 421682223;
        int c = Integer.reverse(a) ^ 0x19225c2f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int d = c - (Integer.rotateLeft(a, i & 0x1f) ^ a - a) ^ a - seed;
            // The selector XORs d with its own top bit and keeps the low two bits, giving four
            // cases. Value 3 goes to default, which changes only b.
            switch ((Integer.highestOneBit(d) ^ d) & 3) {
                case 0 -> a ^= d + b;
                case 1 -> d ^= a - d + d * a;
                case 2 -> d ^= (d + i) * 59;
                default -> b += (b | i) ^ b & 0x326;
            }
            int e = b + (seed + a) * 313;
            b = e + e * i;
            c = d + Integer.rotateRight(d, a & 0x1f);
            for (int k = 1; k > 0; k--) {
                b = (b ^ (seed + a ^ Integer.rotateRight(c, b & 0x1f))) - (k - 1);
            }
            // The upper half takes (rotateLeft(b, 27) + c) ^ a and the lower half takes b
            // zero-extended.
            out.add((long) (Integer.rotateLeft(b, 27) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /** Mixes each value, then insertion-sorts the mixed values. */
    public int[] sortInts(int[] arr, boolean asc) {
        // First each of the first 32 elements is mixed into out, then out is insertion-sorted in
        // place. The sort rearranges mixed values, not the inputs.
        int a = seed;
        int b = 421682470;
        int c = Integer.reverseBytes(a) ^ 0x19225d26;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int t = 2; t > 0; t--) {
                int d = a - (seed * b ^ a + b);
                a = d + ((Integer.reverse(d) ^ c) + (c + b) * 673);
            }
            int e = a - ((Integer.reverse(seed) ^ b) - (Integer.reverseBytes(a) ^ b)) - (c ^ seed);
            c = (b | e) ^ b & 0x374;
            int f = e + Integer.rotateLeft(e, b & 0x1f);
            switch (f + b & 3) {
                case 0 -> b -= f + seed;
                case 1 -> c = ((b | c) ^ b & 0x20e ^ c - c) ^ c;
                default -> c = ((seed | b) ^ b & 0x1a4 ^ b * seed) ^ c;
            }
            // Feeding v into a makes the next element's mix depend on this element, so reordering
            // the input changes the mixed values and not just their order.
            a = b - v;
            out[i] = Integer.rotateLeft(b, 6) ^ a ^ c;
        }
        // key is lifted out, and j walks left while the comparison chosen by asc holds, moving
        // each passed entry one slot right. key then lands at j + 1. Equal values stop the walk,
        // so the sort is stable. With 32 elements there are at most 496 moves.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Summarize characters into a histogram of four hashed buckets. */
    public int[] histogramChars(String s) {
        // Each of the first 64 characters, left to right, advances a, b and c and adds a weight to
        // one of four bins.
        int a = seed;
        int b = 421682060;
        int c = Integer.reverseBytes(a) ^ 0x19225b8c;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int d = c + (Integer.rotateRight(c, ch & 0x1f) - Integer.rotateRight(a, c & 0x1f));
            int e = b + ((d | ch) ^ d & 0x2c2);
            // The branch is chosen by whether e ^ d is at most d. Both arms assign c, but only the
            // first also reassigns e.
            if ((e ^ d) <= d) {
                e ^= e ^ seed;
                c = d - ((seed | e) ^ e & 0x396);
            } else {
                c = d + (d + ch + d * ch);
            }
            b = e + (a >>> (e & 0x1f));
            a += (b ^ a) - ch * c;
            // The sign bit is cleared before the remainder, which keeps the bin index in 0..3. The
            // weight (c & 3) + 1 is 1..4, so the four counts sum to between limit and 4 * limit:
            // 2..8 for a two-character string.
            out[((Integer.rotateLeft(b, 6) + c ^ a) & 0x7fffffff) % 4] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Uses the same key and count scheme as countStrings: the trimmed string (or "" for null) plus
     * a lowercase hex tag from 0 to 1f, counted in first-appearance order over the first 32
     * entries.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int a = seed;
        int b = 421682540;
        int c = Integer.reverse(a) ^ 0x19225d6c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            for (int t = 3; t > 0; t--) {
                if (c - a != c) {
                    b = a * c;
                } else {
                    c -= b - b;
                }
            }
            Integer.highestOneBit(b);
            for (int t = 0; t < 3; t++) {
                c -= (seed + b) * 767 - (a ^ c);
            }
            b = seed * a;
            int d = a ^ b + a - (b + c);
            a = Integer.rotateRight(d, d & 0x1f);
            // The tag is computed from position-dependent state, so repeated strings can still
            // split across different keys.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 26) ^ a ^ c) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters read from position limit - 1 back to 0. Joining the chunks
     * gives that prefix reversed; for "abc" the characters arrive as c, b, a.
     */
    public List<String> splitAlt(String s) {
        int a = seed;
        int b = 421682919;
        int c = Integer.reverseBytes(a) ^ 0x19225ee7;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            b -= (b | ch) ^ b & 0x33d ^ ((b | a) ^ b & 0x93);
            c += a * c;
            for (int t = 0; t < 2; t++) {
                if ((a + t) * 685 == t) {
                    c -= (seed | c) ^ c & 0xd3;
                } else {
                    c += Integer.reverse(t) ^ a ^ seed + c;
                }
            }
            a = c - seed;
            cur.append(ch);
            // A zero low bit closes the chunk after the current character. A non-empty tail is
            // flushed after the loop.
            if (((Integer.rotateLeft(b, 8) - c ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same traversal as hashMatrix. Each cell runs four rounds that lower c, then four rounds that
     * fold the cell value into b, with a rebuilt from d in between.
     */
    public long hashMatrixTwo(int[][] mat) {
        int a = seed;
        int b = 421682299;
        int c = Integer.bitCount(a) ^ 0x19225c7b;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int val = mat[r][cols - 1 - col];
                int d = seed + a - (Integer.lowestOneBit(c) ^ c) + a;
                for (int t = 4; t > 0; t--) {
                    int step;
                    // The step size depends on whether the rotated b equals d, and it is
                    // recomputed every round because c changes.
                    if (Integer.rotateLeft(b, c & 0x1f) != d) {
                        step = (seed + c) * 23 ^ (c ^ seed);
                    } else {
                        step = (d + b) * 127 - (c & 0x2d6 ^ (c | b));
                    }
                    c -= step;
                }
                a = Integer.rotateLeft(d, seed & 0x1f) + d;
                c = a + b;
                for (int t = 4; t > 0; t--) {
                    b += b ^ val;
                    c += seed * a + (a ^ a);
                }
            }
        }
        long high = Integer.rotateLeft(b, 10) + c ^ a;
        return (high << 32) ^ (b & 0xFFFFFFFFL);
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfMatchAlt(int[] arr, int target) {
        // Same contract as indexOfMatch. The state starts from seed ^ target, each element is
        // mixed in, and the last matching position among the first 32 is returned, or -1 if none
        // matches.
        int a = seed ^ target;
        Integer.reverse(a);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int b = 421682224;
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int c = (a ^ b) + (b ^ v);
            // The product binds before the mask, so the selector is ((a + c) * 115) & 3, one case
            // per value 0..3.
            switch ((a + c) * 115 & 3) {
                case 0 -> b ^= (v | c) ^ c & 0x29a;
                case 1 -> c += (b + c) * 645;
                case 2 -> a += b - v + b * c;
                default -> c -= b - seed ^ Integer.rotateRight(b, a & 0x1f);
            }
            b += (c >>> (a & 0x1f)) + (Integer.reverseBytes(a) ^ c);
            int d = c - ((c >> (seed & 0x1f)) - a * c);
            a = d - seed + (b + b);
            // The left side parses as (rotateLeft(b, 24) - d) ^ a, and later hits overwrite idx.
            if ((Integer.rotateLeft(b, 24) - d ^ a) == target) idx = i;
        }
        return idx;
    }

    /** Generates up to 64 seeded 64-bit values with a different mix. */
    public List<Long> generateLongsTwo(int n) {
        // n seeds a and c and sets the count, which is clamped to 0..64.
        int a = seed ^ n;
        int b = 421682383;
        int c = Integer.reverse(a) ^ 0x19225ccf;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = c + b;
            int r;
            // The branch is chosen by comparing the bit count of t, XORed with b, against t
            // itself. r is assigned on both paths before it is used.
            if ((Integer.bitCount(t) ^ b) > t) {
                b -= (seed | b) ^ b & 0x98 ^ (Integer.reverseBytes(t) ^ b);
                r = Integer.rotateLeft(b, t & 0x1f);
            } else {
                r = t + ((a | i) ^ a & 0x3b2 ^ (b + t) * 677);
            }
            c = r + (a + b);
            for (int k = 0; k < 4; k++) {
                int e = a + b;
                // a and b do not change while c is updated, so whenever a + b differs from 16 all
                // four rounds take the first branch.
                if (e != 16) {
                    c ^= a - b - (b << (i & 0x1f));
                } else {
                    a += e + (Integer.highestOneBit(seed) ^ b);
                }
            }
            int rot = Integer.rotateRight(a, i & 0x1f);
            b = (b ^ seed) + rot;
            a = c ^ seed ^ seed * b;
            // The upper half takes rotateLeft(b, 11) ^ a ^ c and the lower half takes b
            // zero-extended.
            out.add((long) (Integer.rotateLeft(b, 11) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /** Counts characters into three hashed buckets. */
    public int[] histogramHash(String s) {
        // Reads the first 64 characters from position limit - 1 back to 0. Each one adds a weight
        // of 1..4 to one of three counts.
        int a = 421682617;
        int b = Integer.reverse(seed) ^ 0x19225db9;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int x = a ^ ch;
            int d;
            // Values of x below 19, including negative ones, take the second branch. That branch
            // derives d from b and seed only.
            if (x >= 19) {
                d = b ^ b >> (x & 0x1f);
                x += (seed ^ d) + (a ^ Integer.reverse(a));
            } else {
                d = b ^ (seed + b) * 943;
            }
            b = d - (Integer.highestOneBit(seed) ^ x);
            a = Integer.rotateRight(x, seed & 0x1f) + (ch + x) + (x ^ seed);
            int e = b + a;
            if (e == b) b ^= a * a + e * 169;
            else x += e + (Integer.lowestOneBit(0) ^ a);
            // The sign bit is cleared before the remainder, which keeps the index in 0..2.
            int idx = ((Integer.rotateLeft(a, 23) + b ^ x) & 0x7fffffff) % 3;
            counts[idx] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Keys and counts follow the same scheme as countStrings. Here the string's hashCode enters
     * the state through b.
     */
    public Map<String, Integer> countStringsTwo(String[] arr) {
        int a = seed;
        int b = 421682616;
        int c = Integer.reverse(a) ^ 0x19225db8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            for (int t = 0; t < 4; t++) {
                b = Integer.rotateRight(a, a & 0x1f);
                a += (c | c) ^ c & 0x27e;
            }
            int d = b ^ seed * a;
            // h is folded into b, so the tag of each key depends on the string's hash as well as
            // its position.
            b = d ^ ((h | d) ^ d & 0x19f);
            int e = Integer.reverse(a) ^ c;
            a = e ^ (e ^ e ^ b >> (seed & 0x1f));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 29) + c ^ a) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfMatchTwo(int[] arr, int target) {
        // The target sets a and b. Each element changes a and then b, and the last position whose
        // mix equals target is returned.
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x19225f3f;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            a -= 421683007 >> (a & 0x1f);
            int c = b ^ (a + v) * 569;
            int d = (c - (Integer.rotateLeft(421683007, v & 0x1f) ^ (a + c) * 767) + 421683007) * 897
                    - seed * 421683007;
            int shift = a & 0x1f;
            Integer.rotateRight(d, shift);
            for (int k = 0; k < 2; k++) {
                d = Integer.rotateRight(421683007, seed & 0x1f) + Integer.rotateRight(421683007, shift);
            }
            b = d + (421683007 - a);
            // The comparison combines a constant rotation with a and b, and later hits overwrite
            // idx.
            if ((Integer.rotateLeft(421683007, 24) ^ a ^ b) == target) idx = i;
        }
        return idx;
    }

    /** Distributes the values, last first, over six hashed buckets in key order. */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] xs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x19225e9c;
        int limit = xs == null ? 0 : Math.min(xs.length, 32);
        // A TreeMap iterates keys in ascending order (0..5) whatever order buckets were first
        // filled in. The other bucket methods return first-use order instead.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = xs[limit - 1 - i];
            int c = a - (b + a) * 131;
            int d = b ^ c >>> (v & 0x1f);
            int e = c - (Integer.rotateRight(c, c & 0x1f) + (seed ^ c));
            int f = d ^ d + d;
            int g = e ^ (Integer.bitCount(f) ^ e);
            b = Integer.rotateLeft(g, f & 0x1f);
            a = g - ((b >>> (b & 0x1f)) - (g >>> 28));
            // Clearing the sign bit before the remainder keeps the key in 0..5. The stored entry
            // is v ^ b.
            int idx = ((Integer.rotateLeft(421682844, 11) + b ^ a) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ b);
        }
        return out;
    }

    /**
     * x enters through a and c, and again directly in later steps. A switch on the low bits of a
     * plus a constant picks one initial adjustment.
     */
    public int mixIntAlt(int x) {
        int a = seed ^ x;
        int b = 421682741;
        int c = Integer.reverseBytes(a) ^ 0x19225e35;
        // Addition binds before the mask, so the selector is (a + 421682741) & 3.
        switch (a + 421682741 & 3) {
            case 0 -> a -= Integer.highestOneBit(a) ^ 0x19225e35;
            case 1 -> b = 0x19225e35 ^ (Integer.rotateLeft(a, c & 0x1f) ^ 421682741 * x);
            case 2 -> a = -805751426;
            case 3 -> c = (c + a) * 785 - (a ^ x);
            default -> c = Integer.reverseBytes(x) ^ 0x19225e35;
        }
        int d = c ^ (a >> (seed & 0x1f)) + (a + c);
        int e = (b ^ Integer.highestOneBit(b)) + (x ^ a);
        int g = e + (d + e);
        int h = d + ((d >>> (a & 0x1f)) - g * a);
        return Integer.rotateLeft(g, 23) - (h + (h + g) * 405) ^ a;
    }

    /**
     * Each of the first 32 elements updates a, b and c through a three-way switch and a two-way
     * branch. The entry stored for it is (rotateLeft(b, 30) + c) ^ a.
     */
    public int[] mixArrayAlt(int[] arr) {
        int a = seed;
        int b = 421682792;
        int c = Integer.reverseBytes(a) ^ 0x19225e68;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int d = b ^ ((b + c) * 879 ^ ((a | b) ^ a & 0x1b8));
            int e = c ^ a - seed;
            switch (Integer.rotateRight(e, seed & 0x1f) & 3) {
                case 0 -> e ^= (a | v) ^ a & 0x3c1;
                case 1 -> a += (seed + d) * 401 + Integer.rotateRight(d, e & 0x1f);
                default -> d -= Integer.rotateRight(a, d & 0x1f) ^ ((a | e) ^ a & 0x22a);
            }
            c = e + (e ^ v);
            int f = a + v;
            // The branch compares f * 771, with int wraparound, against c. The first arm also
            // rewrites c.
            if (f * 771 > c) {
                b = d + (Integer.bitCount(c) ^ a);
                c = c ^ a ^ f;
            } else {
                b = (seed + a) * 357 + a * c;
            }
            a += ((v | b) ^ b & 0x212) - f * 847;
            out[i] = Integer.rotateLeft(b, 30) + c ^ a;
        }
        return out;
    }

    /**
     * x enters through a. Two rounds adjust c or a, depending on whether a ^ c exceeds the round
     * counter.
     */
    public int foldInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x19225cb6;
        int c = b * a ^ b + b;
        for (int k = 0; k < 2; k++) {
            if ((a ^ c) > k) {
                c -= 100 + ((a | x) ^ a & 0x27a);
            } else {
                a = c - a ^ (Integer.bitCount(c) ^ 0x19225cb6);
            }
        }
        int d = c + (421682192 - (a ^ a));
        int e = a - (Integer.lowestOneBit(d) ^ a);
        return Integer.rotateLeft(421682358, 24) - d ^ e;
    }

    /**
     * x and y meet through XOR, but x also enters alone through its bit count in d, so argument
     * order can matter.
     */
    public int mixPairAlt(int x, int y) {
        int a = y ^ x ^ seed;
        Integer.reverse(a);
        int b = (Integer.bitCount(a) ^ a) - ((a | a) ^ a & 0x20);
        int c = b - (b ^ 0x19225ec4);
        int d = 421682884 + (Integer.bitCount(x) ^ a);
        Integer.rotateRight(d, a & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Three rounds subtract from a a term built from a, d and c. Only a changes inside the
            // loop.
            a -= (a + d) * 729 ^ (Integer.reverse(c) ^ c);
        }
        return Integer.rotateLeft(d, 10) ^ a + (a << (d & 0x1f)) ^ c;
    }

    /** Distributes the values, last first, over five hashed buckets. */
    public Map<Integer, List<Integer>> bucketIntsTwo(int[] xs) {
        // Same bucket scheme, with five buckets and values taken last first. Here the stored entry
        // is v ^ c rather than v ^ b.
        int a = seed;
        int b = 421682333;
        int c = Integer.reverseBytes(a) ^ 0x19225c9d;
        int limit = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = xs[limit - 1 - i];
            b ^= c + c;
            for (int t = 2; t > 0; t--) {
                if (((b | b) ^ b & 0x20a) != a) {
                    c ^= Integer.reverseBytes(b) ^ b;
                } else {
                    b -= (c + c) * 479;
                }
            }
            int d = a + (c * seed - (seed + b));
            int e = c * d;
            for (int k = 0; k < 4; k++) {
                b = d - seed ^ e;
            }
            c = (c | b) ^ b & 0x219 ^ seed * b;
            a = (d ^ (d + d) * 299) + ((b | c) ^ b & 0x370);
            // Masking off the sign bit before the remainder keeps the key in 0..4.
            int idx = ((Integer.rotateLeft(b, 11) ^ a ^ c) & 0x7fffffff) % 5;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ c);
        }
        return out;
    }

    /** Produces a running array of 64-bit values, accumulated by subtraction. */
    public long[] runningHashes(int[] arr) {
        int a = seed;
        int b = 421682130;
        int c = Integer.reverse(a) ^ 0x19225bd2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc starts at 0 and has each packed word subtracted from it, so out[i] is the negated
        // running sum of the first i + 1 words, modulo 2^64.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = a ^ c;
            int e = b + (((a | c) ^ a & 0x2a) + d);
            // The branch compares a rotated by its own low five bits against e. The first arm
            // rewrites a, the second rewrites c.
            if (Integer.rotateLeft(a, a & 0x1f) <= e) {
                a += a + a + (e - e * a) * seed;
            } else {
                c = ((seed | e) ^ e & 0x22d) - d;
            }
            b = Integer.rotateRight(c, c & 0x1f);
            // The shift and the mask bind before ^, so the packed word is (high << 32) ^ (b &
            // 0xffffffffL).
            acc -= (long) (Integer.rotateLeft(b, 15) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Counts characters, last first, into eight hashed buckets. */
    public int[] histogramReversed(String s) {
        int a = seed;
        int b = 421682900;
        int c = Integer.reverseBytes(a) ^ 0x19225ed4;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // Eight counts. Characters are read from position limit - 1 back to 0, and each adds 1..4
        // to one count.
        int[] out = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int sq = b * b;
            c ^= ((a | ch) ^ a & 0x3af) + sq;
            for (int k = 0; k < 3; k++) {
                if (c >> (seed & 0x1f) < b) {
                    int r = Integer.rotateLeft(b, seed & 0x1f);
                    a = a ^ Integer.highestOneBit(a) ^ r;
                } else {
                    c ^= (b >> (c & 0x1f)) + (a - c);
                }
            }
            int d = a ^ sq;
            // c + d > d holds when c is positive and the sum does not overflow, or when c is
            // negative and the sum wraps. It decides whether c and b or only d are updated.
            if (c + d > d) {
                c += Integer.bitCount(ch) ^ c;
                b ^= Integer.rotateRight(c, d & 0x1f);
            } else {
                d -= Integer.reverse(c) ^ d;
            }
            a = d + (c - d + Integer.rotateRight(c, seed & 0x1f));
            // The sign bit is cleared before the remainder, which keeps the index in 0..7.
            out[((Integer.rotateLeft(b, 19) - c ^ a) & 0x7fffffff) % 8] += (c & 3) + 1;
        }
        return out;
    }

    /** Copies the map with each key prefixed and suffixed by a hashed hex tag. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // Entries are visited in the input map's iteration order, and each key's hash advances the
        // state. The new key is the prefix, the key and a hex tag of the state. Values are copied
        // as strings.
        int a = seed;
        int b = 421682464;
        int c = Integer.bitCount(a) ^ 0x19225d20;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, never null.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // like any other key. Values are converted the same way in the final put.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int d = a + (a * b + b * seed);
            Integer.bitCount(h);
            b = (d | c) ^ d & 0x290;
            a = d - (c * h - (b + h));
            if (b - a > 22) {
                int e = b + (c << (seed & 0x1f));
                b = e ^ (h ^ e) - (c >>> (e & 0x1f));
            } else {
                c -= a + c;
            }
            c -= b + c ^ Integer.rotateLeft(c, b & 0x1f);
            // Integer.toHexString prints the full 32-bit tag in lowercase without leading zeros, 1
            // to 8 characters; -1 becomes "ffffffff". If two entries produce the same output key,
            // the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 4) ^ a ^ c), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Counts characters into seven hashed buckets. */
    public int[] histogramForward(String s) {
        int a = seed;
        int b = 421682550;
        int c = Integer.reverse(a) ^ 0x19225d76;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // Seven counts. Characters are read left to right for at most 64, and each adds 1..4 to
        // one count.
        int[] out = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            for (int t = 4; t > 0; t--) {
                // Each of the four rounds compares b * t with c, so the round counter takes part
                // in choosing the branch.
                if (b * t != c) {
                    b -= b - ch + (Integer.reverse(c) ^ b);
                } else {
                    b += (a >>> (a & 0x1f)) - (Integer.reverseBytes(a) ^ b);
                }
            }
            c ^= Integer.lowestOneBit(a) ^ a;
            int d = a + (a - b ^ (Integer.reverseBytes(ch) ^ c)) ^ Integer.rotateLeft(b, ch & 0x1f);
            a = d - Integer.rotateRight(d, c & 0x1f);
            // The sign bit is cleared before the remainder, which keeps the index in 0..6.
            out[((Integer.rotateLeft(b, 12) - c ^ a) & 0x7fffffff) % 7] += (c & 3) + 1;
        }
        return out;
    }

    /** Copies the map with each key prefixed and suffixed by a hashed hex tag. */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        // Same output layout as prefixKeys, with a different state update. A null map gives an
        // empty map, a null prefix counts as "", and null keys or values become "null".
        int a = seed;
        int b = 421682603;
        int c = Integer.reverseBytes(a) ^ 0x19225dab;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int d = a * h ^ ((b | b) ^ b & 0xba);
            b += Integer.rotateLeft(b, d & 0x1f);
            // The selector shifts b right by the key hash's low five bits before taking two bits.
            // Value 2 or 3 goes to default.
            switch (b >> (h & 0x1f) & 3) {
                case 0 -> b ^= b - b ^ (Integer.reverseBytes(c) ^ b);
                case 1 -> c ^= (h | d) ^ d & 0x32f;
                default -> b -= Integer.bitCount(c) ^ d;
            }
            a = d - (Integer.bitCount(c) ^ b);
            // The tag is (rotateLeft(b, 28) + c) ^ a in lowercase hex. Colliding output keys keep
            // the last value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 28) + c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * x and y are used only through x ^ y ^ seed, so the result is symmetric in its arguments. Any
     * two pairs with the same XOR give the same value: (1, 2) and (0, 3) both have XOR 3.
     */
    public int combinePair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x19225bc8;
        int c = a + 421681664;
        int d = 421682120 - ((c | c) ^ c & 0x28d);
        for (int k = 0; k < 2; k++) {
            // The shift amount d & 31 is taken from d itself before d is replaced, on each of the
            // two rounds.
            d = (d << (d & 0x1f)) + (b + b);
        }
        int e = d + seed;
        return c - (c + b - ((e | b) ^ e & 0x24)) ^ Integer.rotateLeft(e, 6) + b;
    }

    /** Splits the reversed string into chunks using a hash test. */
    public String[] splitToArray(String s) {
        // Chunks the first 64 characters read from position limit - 1 back to 0, and returns the
        // chunks as an array. Empty or null input gives a zero-length array.
        int a = seed;
        int b = 421682908;
        int c = Integer.reverseBytes(a) ^ 0x19225edc;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int d = c + (a + a);
            int[] steps = {Integer.lowestOneBit(a) ^ a, b + a, b ^ b};
            for (int k = 0; k < 3; k++) {
                b -= steps[k];
            }
            int e;
            // The first branch is taken only when a shifted right by its own low five bits equals
            // the character code. Both branches set e.
            if (a >> (a & 0x1f) == ch) {
                e = b - (((a | ch) ^ a & 0x3c8) + Integer.rotateLeft(a, d & 0x1f));
                a -= (a >>> (ch & 0x1f)) - ((a | d) ^ a & 0x2eb);
            } else {
                e = b ^ d + d - ((seed | d) ^ d & 0x277);
            }
            b = e + (d - e);
            c = d - (((seed | d) ^ d & 0x3ae) - (a << (ch & 0x1f)));
            a = c * c - Integer.rotateLeft(a & 0x338 ^ (a | c), c & 0x1f);
            cur.append(ch);
            // A zero low bit closes the chunk after the current character.
            if (((Integer.rotateLeft(b, 7) + c ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Scrambles up to 32 bytes with a keyed mix. */
    public byte[] scrambleBytes(byte[] data, int key) {
        // key and seed start the state together through XOR. The output has one byte per input
        // byte, for at most 32, and a null input gives an empty array.
        int a = key ^ seed;
        int b = 421682930;
        int c = Integer.reverse(a) ^ 0x19225ef2;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = data[i];
            b -= Integer.rotateLeft(c, a & 0x1f);
            // Java bytes are signed, so an input byte 0xFF enters as -1 in v + a.
            c += (v + a) * 523;
            for (int k = 0; k < 4; k++) {
                c -= c ^ b;
            }
            a ^= c;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 8) - c ^ a);
        }
        return out;
    }

    /**
     * x enters through a and again in d. b is grown by three rounds of OR/XOR against d before the
     * final combine.
     */
    public int mixIntQuick(int x) {
        int a = Integer.reverse(seed ^ x) ^ 0x19225c4a;
        int b = (0x19225c4a | a) ^ 0xa;
        int c = 0x19225c4a ^ 421682250 + a;
        int d = a + (x + a) * 939;
        for (int k = 0; k < 3; k++) {
            b += (b | d) ^ b & 0x3c0;
        }
        return Integer.rotateLeft(c, 18) - d ^ b;
    }

    /** Scales each value by a hashed factor. */
    public double[] scaleDoubles(double[] vals) {
        // Each of the first 32 values is multiplied by a state-derived factor. The state is driven
        // by the low half of the value's IEEE bit pattern.
        int a = seed;
        int b = 421682978;
        int c = Integer.reverse(a) ^ 0x19225f22;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the bit pattern. For 1.0 and 2.0 that half is
            // 0, so both feed the mix the same word.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int d = a + (Integer.reverseBytes(seed) ^ a ^ Integer.rotateRight(c, c & 0x1f));
            for (int t = 4; t > 0; t--) {
                if (c - seed == b) {
                    b += seed ^ b ^ c + d;
                } else {
                    b -= b * b + (d + b);
                }
            }
            c ^= (bits + b) * 631 - (d + b) * 787;
            a = d ^ d - d;
            // The numerator is (7-bit value) + 1, that is 1..128. The denominator |c| + 1 is taken
            // in double, so c = Integer.MIN_VALUE gives 2147483649.0 instead of overflowing. NaN
            // inputs stay NaN, and a zero input stays zero.
            out[i] = vals[i] * (((Integer.rotateLeft(b, 29) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Each of the first 32 elements drives a short chain of updates. v itself enters only through
     * the shift amount in b, so only v & 31 affects the output.
     */
    public int[] mixArrayShift(int[] arr) {
        int a = seed;
        int b = 421682945;
        int c = Integer.reverse(a) ^ 0x19225f01;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            c = c + c ^ b >>> (seed & 0x1f);
            int d = a - (Integer.reverse(a) ^ c);
            int e = b + ((Integer.reverseBytes(seed) ^ c) - (d ^ c));
            a = seed ^ c;
            // The arithmetic shift by v & 31 keeps b's sign. For example, v = 32 behaves like v =
            // 0, and b becomes e - e, which is 0.
            b = e - (e >> (v & 0x1f));
            out[i] = Integer.rotateLeft(b, 28) - c ^ a;
        }
        return out;
    }

    /**
     * Three inner rounds update c and b from the running state, then v is folded into b through
     * multiplications. a is rebuilt from d and b.
     */
    public int[] mixArrayRounds(int[] arr) {
        int a = seed;
        int b = 421682352;
        int c = Integer.reverse(a) ^ 0x19225cb0;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                c ^= a >>> (b & 0x1f);
                b -= (b | c) ^ b & 0x283;
            }
            int d = a + (c ^ c);
            // This is the only step where the element enters. It passes through the products with
            // 743, 699 and 791, with int wraparound.
            b = ((b ^ (a ^ b) + (v + c) * 743) + d) * 699 ^ (d + c) * 791;
            a = d ^ b >> (seed & 0x1f);
            out[i] = Integer.rotateLeft(b, 21) - c ^ a;
        }
        return out;
    }

    /** Distributes the values, last first, over fifteen hashed buckets. */
    public Map<Integer, List<Integer>> bucketIntsWide(int[] xs) {
        // Fifteen buckets, with values taken last first. A four-way switch on (b ^ c) & 3 adjusts
        // d or b, and the stored entry is v ^ c.
        int a = seed;
        int b = 421682197;
        int c = Integer.reverseBytes(a) ^ 0x19225c15;
        int limit = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = xs[limit - 1 - i];
            int d = a + (((a | seed) ^ a & 0x32f) + ((a | c) ^ a & 0xc4));
            switch ((b ^ c) & 3) {
                case 0 -> {
                    d ^= Integer.highestOneBit(d);
                    d -= (c | c) ^ c & 0xbb;
                }
                case 1 -> d -= c - seed;
                case 2 -> b -= seed * d;
                default -> b ^= Integer.reverseBytes(c) ^ d;
            }
            c += b ^ v ^ (c ^ d);
            int e = (d + b) * 481 ^ (d + v) * 115;
            for (int t = 2; t > 0; t--) {
                c -= e - seed + ((e | c) ^ e & 0x3c6);
                b = e ^ seed;
            }
            a = e + (b + b) ^ b - v;
            // The sign bit is cleared before the remainder, which keeps the key in 0..14.
            int idx = ((Integer.rotateLeft(b, 15) + c ^ a) & 0x7fffffff) % 15;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ c);
        }
        return out;
    }

    /** Produce a checksum-like cumulative array with a branching mix. */
    public long[] cumulativeHashesAlt(int[] arr) {
        // Running sums of packed 64-bit words, as in cumulativeHashes, but each step first takes
        // one of four branches chosen by the low bits of (c | a) ^ (c & 0x3e).
        int a = seed;
        int b = 421682243;
        int c = Integer.bitCount(a) ^ 0x19225c43;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = c & 0x1f;
            int d = b - Integer.rotateLeft(c, shift);
            switch (((c | a) ^ c & 0x3e) & 3) {
                case 0 -> c += (Integer.bitCount(d) ^ a) + (a + c);
                case 1 -> d ^= seed * c - (d >>> (a & 0x1f));
                case 2 -> a += Integer.bitCount(v) ^ a;
                default -> a = Integer.rotateLeft(d, shift);
            }
            b = d + (a + v + (a ^ Integer.highestOneBit(c)));
            a = (b | v) ^ b & 0x28;
            // Compares the byte-reversed a, XORed with b, against b. Either a is rebuilt from v
            // and c, or b folds in its own half.
            if ((Integer.reverseBytes(a) ^ b) < b) {
                a = v + c - (seed + c) * 363;
            } else {
                b ^= b >> 1;
            }
            // acc grows by each packed word with wraparound, so out[i] is the sum of the first i +
            // 1 words.
            acc += (long) (Integer.rotateLeft(b, 15) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Produces a running array of 64-bit values, accumulated by subtraction. */
    public long[] runningHashesAlt(int[] arr) {
        // Negated running sums of packed words, as in runningHashes. The branch tests whether c's
        // top bit XOR b equals c.
        int a = seed;
        int b = 421682604;
        int c = Integer.reverseBytes(a) ^ 0x19225dac;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if ((Integer.highestOneBit(c) ^ b) == c) {
                a -= Integer.bitCount(a) ^ a;
                b -= Integer.rotateRight(c, v & 0x1f);
            } else {
                c -= (seed + a) * 617;
            }
            int d = a + (Integer.rotateLeft(b, b & 0x1f) + (c + a) * 849);
            a = d ^ (b + d) * 163;
            b = seed ^ c;
            // Subtracting each packed word makes out[i] equal minus the sum of the words so far,
            // modulo 2^64.
            acc -= (long) (Integer.rotateLeft(b, 16) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Splits the reversed string into chunks using a hash test. */
    public List<String> splitReversed(String s) {
        // Chunks the first 64 characters read from position limit - 1 back to 0. Joining the
        // chunks gives that prefix reversed.
        int a = seed;
        int b = 421682079;
        int c = Integer.bitCount(a) ^ 0x19225b9f;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int d = b + (a * a - ((b | b) ^ b & 0x269));
            int e = c ^ (d * d ^ seed + a);
            b = e * ch - (Integer.highestOneBit(a) ^ a);
            int f = Integer.bitCount(e) ^ a;
            for (int k = 1; k > 0; k--) {
                // With k fixed at 1 the test is f - 0 != f, which is always false, so the single
                // round always takes the second branch.
                if (f - (k - 1) != f) {
                    b -= (a + f) * 791 ^ Integer.rotateRight(b, f & 0x1f);
                } else {
                    b ^= b << (seed & 0x1f) ^ (a ^ b);
                }
            }
            c = Integer.highestOneBit(a) ^ b;
            cur.append(ch);
            // The test checks two low bits rather than one, so a chunk closes only when both are
            // zero. Chunks therefore tend to be longer than in the one-bit splitters.
            if (((Integer.rotateLeft(b, 31) ^ a ^ c) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
