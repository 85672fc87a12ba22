/*
 * Mixes ints, strings, byte, long, double and int arrays, matrices and string maps into hashes,
 * packed longs, printable strings, chunk lists, buckets, histograms, sorted derived values,
 * last-match indexes and gcd-based digests. The methods from scramble through bucketByMod13 start
 * from the field state, and those from mixInt on start from seed. None of them assigns either
 * field, so calls need no particular order. Apart from the two that hand work to helper hashers,
 * each repeats its result for equal arguments while the fields are unchanged. Inputs are bounded
 * first: strings to 64 characters, arrays to 32 elements, matrices to 16 by 16 and sizes to 0..64,
 * with null treated as empty.
 */
package app.hash93;

import app.hash12.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash108.IntHasher2;

/**
 * Deterministic integer, string and array mixing functions driven by {@link #state}.
 */
public final class Mixer {
    /**
     * Starting value for every method from scramble through bucketByMod13. Nothing here assigns it
     * after the initializer, but it is public and writable, so an outside change alters all of
     * those results at once.
     */
    public int state = 826532;
    public final long key;
    /**
     * Starting value for the methods from mixInt on. Several of them copy it into a local also
     * named state, which hides the field inside those methods, so none of the seed-based methods
     * reads the state field.
     */
    public int seed;
    public final long baseKey;

    /**
     * Sets key, seed and baseKey to constants, so every new instance starts with identical inputs;
     * state comes from its field initializer.
     */
    public Mixer() {
        key = 344345267L;
        this.seed = 766623;
        this.baseKey = 416825405L;
    }

    /**
     * Mixes x with state in a fixed sequence of steps. m = state ^ x drives g, t and u, and one of
     * two formulas picks r. The four array entries are then folded into g, and the result rotates
     * r left by 6 and xors in d and g.
     */
    public int scramble(int x) {
        int m = state ^ x;
        int g = Integer.bitCount(m) ^ 0x14864e50;
        // Subtraction binds tighter than xor, so this is the constant xored with (m - x).
        int t = 0x14864e50 ^ m - x;
        int u = t - ((Integer.lowestOneBit(t) ^ g) + Integer.rotateLeft(m, state & 0x1f));
        int r;
        // The product wraps on overflow, so the branch follows the wrapped value; for example u +
        // m = 16777216 gives 3506438144, which wraps to -788529152.
        if ((u + m) * 209 > u) {
            r = u + (Integer.rotateLeft(m, x & 0x1f) + (Integer.lowestOneBit(g) ^ u));
            g -= state * m;
        } else {
            r = u + (state * g - (g ^ u));
        }
        int[] arr = new int[4];
        int d = m - (r - state + (r + r));
        arr[0] = r >> (g & 0x1f);
        arr[1] = (g + g) * 255;
        arr[2] = d - d;
        arr[3] = x ^ r;
        for (int k = 0; k < 4; k++) {
            // Parsed as g -= ((arr[k] | g) ^ (g & 0x9c)), because & binds tighter than ^.
            g -= (arr[k] | g) ^ g & 0x9c;
        }
        return Integer.rotateLeft(r, 6) ^ d ^ g;
    }

    /**
     * Encodes the first 64 characters of input into a string of the same length. h and g carry
     * from one character to the next, so output character i depends on state and on input
     * characters 0..i, never on later ones. A null input gives an empty string.
     */
    public String hashToString(String input) {
        int bitCount = Integer.bitCount(state);
        int h = 344345573;
        int g = bitCount ^ 0x14864be5;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            h ^= h << (h & 0x1f);
            int sh = h & 0x1f;
            // Parsed as (h << sh) + ((g & 0x19c) ^ (g | g)), since & binds tighter than ^.
            int m = (h << sh) + (g & 0x19c ^ (g | g));
            int r = m & 0x1f;
            Integer.rotateRight(m, r);
            int s = state;
            int d = m >>> r ^ m - h;
            // The two low bits of m ^ s choose the update: selectors 0 and 1 change h, and 2 and 3
            // change m. Both h and m then feed g on the next line.
            switch ((m ^ s) & 3) {
                case 0 -> h ^= m ^ c ^ Integer.rotateRight(d, d & 0x1f);
                case 1 -> h ^= (Integer.reverse(h) ^ d) + Integer.rotateLeft(m, sh);
                case 2 -> m = d * h;
                case 3 -> m ^= m * d + (h + d) * 687;
                default -> m += Integer.reverseBytes(s) ^ h;
            }
            g = m - (d - m - (h << (c & 0x1f)));
            // Masking keeps 0..63 and adding 32 lands in printable ASCII 32..95; a mixed value of
            // 0x41 masks to 1 and yields '!'.
            out.append((char) (((d ^ Integer.rotateLeft(h, 22) ^ g) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 32 longs, in index order, into one long. Each element is narrowed to an int
     * and mixed into h, g and s through two small loops, and the final state is packed with h as
     * the low 32 bits. Null or empty input skips the loop, leaving a value that depends only on
     * state.
     */
    public long foldLongs(long[] values) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345419;
        int g = reverse ^ 0x14864b4b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Xoring the high half into the low half before the cast lets both halves count; for v
            // = 0x0000000100000002L this gives 1 ^ 2 = 3.
            int value = (int) (v ^ v >>> 32);
            h -= Integer.rotateLeft(s, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                // The arithmetic right shift keeps g's sign, so a negative g gives -1 or another
                // negative value, which never equals k in 0..1.
                if (g >> (h & 0x1f) != k) {
                    g += s >>> (state & 0x1f);
                } else {
                    s = s & 0x135 ^ (s | s) ^ Integer.rotateRight(h, g & 0x1f);
                }
            }
            int m = g ^ (g + h ^ (s ^ value));
            int d = m + m - (h - s);
            s = (s + h) * 393;
            g = d - ((s + h) * 491 - (d >> (state & 0x1f)));
            for (int r = 3; r >= 0; r--) {
                if (((h | h) ^ h & 0x32d) <= r) {
                    s ^= s << (value & 0x1f);
                } else {
                    h -= s >> (h & 0x1f);
                }
            }
        }
        // The int is widened and shifted into bits 32..63, and h is masked before the xor. Without
        // the mask, a negative h would sign-extend and flip the whole high word; h = -1 would xor
        // in 0xFFFFFFFF00000000.
        return (long) (Integer.rotateLeft(h, 30) - g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks the first 32 items and returns the index of the last one whose derived value equals
     * target, or -1 when none does, including for null or empty items. The loop never breaks, so a
     * later match overrides an earlier one.
     */
    public int findIndex(int[] items, int target) {
        // Seeding m with target makes the whole chain of derived values, not just the final
        // comparison, depend on the value searched for.
        int m = state ^ target;
        int reverse = Integer.reverse(m);
        int h = 344345985;
        int g = reverse ^ 0x14864d81;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            m ^= (h >>> (m & 0x1f)) - (m + h) * 35;
            int s = state;
            int d = h ^ (h - g ^ h - s);
            // Subtraction binds tighter than &, so the selector is (g - m) & 3, with the default
            // taking value 3; only case 2 mixes the item v into m.
            switch (g - m & 3) {
                case 0 -> m ^= g << (g & 0x1f) ^ (g ^ m);
                case 1 -> d ^= (g + m) * 341 - (g + d) * 189;
                case 2 -> m -= v * g;
                default -> d ^= s * m;
            }
            for (int r = 1; r >= 0; r--) {
                if ((Integer.reverseBytes(r) ^ m) >= g) {
                    d -= g ^ g;
                } else {
                    g = d ^ r;
                }
            }
            int t = d + m;
            int base = state;
            int u = t ^ t + base - (Integer.highestOneBit(base) ^ t);
            h = u - ((u + m) * 11 + (g >> (state & 0x1f)));
            // The comparison uses h as just rebuilt for this position, together with the m and g
            // left by the switch and the inner loop.
            if ((Integer.rotateLeft(h, 10) ^ m ^ g) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Combines x and y with state without loops. y reaches the result only through the bit count
     * that seeds g, so for a fixed x, two y values giving the same number of set bits in x ^ y ^
     * state produce the same output.
     */
    public int combine(int x, int y) {
        int g = Integer.bitCount(y ^ x ^ state) ^ 0x14864c0a;
        int h = state * g - g * 344345610;
        int u = 344345610 - (g + x);
        // Sums wrap, so the test is on wrapped values. When it holds, h is rebuilt from x * g;
        // otherwise u is rotated right by its own low five bits and h keeps its value from the
        // line above.
        if (u + x >= g) {
            int p = x * g;
            h = p * g + p;
        } else {
            u ^= Integer.rotateRight(u, u & 0x1f);
        }
        int r = g - ((state + g) * 261 + ((h | g) ^ h & 0x13e));
        // Addition binds tighter than xor, so the result is (rotateLeft(u, 17) + r) ^ h.
        return Integer.rotateLeft(u, 17) + r ^ h;
    }

    /**
     * Produces a digest from x, y and state. A switch and three follow-up lines derive e, f and w,
     * and the low bytes of e and f offset the magnitudes of x and y. Euclid's algorithm finds the
     * gcd of those two values, and the gcd is xored with a mix of e, f and w.
     */
    public long gcdMix(int x, int y) {
        int g = x ^ y ^ state;
        int h = Integer.reverse(g) ^ 0x14864d03;
        // The selector is ((g | x) ^ (g & 0x3da)) & 3, a value in 0..3.
        switch (((g | x) ^ g & 0x3da) & 3) {
            case 0 -> g += 688691718 - (h >> (state & 0x1f));
            case 1 -> g -= (state + g) * 809;
            case 2 -> h = (h << (h & 0x1f)) + 776916489;
            case 3 -> g ^= 344345859 - x + (h + g) * 79;
            default -> {
                g ^= Integer.highestOneBit(x);
                g -= h - 344345859;
            }
        }
        int u = h - (g + 344345859);
        int e = g + (344345859 << (g & 0x1f));
        int w = u + ((344345859 + e) * 177 + (Integer.reverse(u) ^ u));
        int f = 344345859 - (e >> (e & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: it
        // becomes 2147483648. Adding 1..256 makes both operands at least 1.
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (f & 0xff) + 1L;
        // Euclid's loop: starting from p = 20 and q = 8 it passes through (8, 4) and (4, 0),
        // leaving p = 4. Since q starts at 1 or more, the loop runs at least once and p ends
        // positive.
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // Inside the parentheses addition binds first, giving e ^ (rotateLeft(f, 9) + w). That int
        // is sign-extended before the xor, and the gcd stays below 2^32, so a negative mix sets
        // all 32 upper bits of the result.
        return p ^ (e ^ Integer.rotateLeft(f, 9) + w);
    }

    /**
     * Folds the first 32 longs, in reverse index order, into a packed long with h as the low word.
     * Each element is narrowed to an int and mixed through m, d, e and g. Two rounds pick one of
     * two updates to d by comparing d - m with g.
     */
    public long foldLongsReverse(long[] values) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345681;
        int g = reverse ^ 0x14864c51;
        int n;
        if (values == null) { n = 0; } else { n = Math.min(values.length, 32); }
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the truncated prefix backwards: with 40 elements it reads index 31
            // first and index 0 last, and indexes 32..39 are never read.
            long v = values[n - 1 - i];
            int value = (int) (v ^ v >>> 32);
            int m = s ^ h;
            int sh = m & 0x1f;
            int d = h - (m >>> sh);
            for (int k = 0; k < 2; k++) {
                // d - m wraps on overflow, so the comparison follows the wrapped difference.
                if (d - m <= g) {
                    d -= Integer.rotateLeft(g, d & 0x1f) - (state + m) * 615;
                } else {
                    d ^= m + k - (m - k);
                }
            }
            int e = Integer.lowestOneBit(state) ^ d;
            g = e ^ Integer.rotateRight(e, sh) ^ (value ^ d) - (Integer.reverseBytes(m) ^ m);
            h = d ^ ((g | 1) ^ g & 0x3b5) + m;
            s = m + (state * g + g * g);
        }
        return (long) (Integer.rotateLeft(h, 30) + g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Has the same gcd digest shape as gcdMix, with different mixing in front. One pass folds g,
     * shifted by x's low bits, into h, and a three-pass loop churns d. The low bytes of e and h
     * then offset the gcd operands.
     */
    public long gcdHash(int x, int y) {
        int g = x ^ y ^ state;
        int bitCount = Integer.bitCount(g);
        int h = 344345593;
        int u = bitCount ^ 0x14864bf9;
        for (int r = 0; r < 1; r++) {
            h = (h ^ g << (x & 0x1f)) - ((g | u) ^ g & 0x114);
        }
        int d = u ^ h - h;
        int m = g ^ (Integer.lowestOneBit(d) ^ d);
        int e = (m + m) * 189;
        int k = 3;
        // The do-while tests --k after each pass, so starting from 3 the body runs three times,
        // with k = 3, 2 and 1.
        do {
            d ^= (d >> (h & 0x1f)) + (e ^ d);
            e = d - d;
        } while (--k > 0);
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // Addition binds tighter than xor, so the mix is e ^ (rotateLeft(h, 12) + d),
        // sign-extended before the xor with the gcd.
        return p ^ (e ^ Integer.rotateLeft(h, 12) + d);
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty chunks. Each character is
     * appended, and the chunk closes right after it whenever bit 1 of the mixed value is clear.
     * Joined in order, the chunks give the reversed prefix.
     */
    public List<String> splitChunks(String input) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344346031;
        int g = reverse ^ 0x14864daf;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Only the first 64 characters are used, read backwards, so for "abc" the chunks
            // concatenate to "cba".
            char c = input.charAt(n - 1 - i);
            int m = h + ((s + s) * 943 ^ h * g);
            g -= s ^ Integer.reverse(m);
            int base = state;
            int d = g + g;
            s = d * 681;
            h = m - (m + m - (s + m) * 439);
            switch (s - s & 3) {
                case 0 -> g -= g >>> (c & 0x1f);
                case 1 -> s += Integer.rotateRight(s, h & 0x1f);
                case 2 -> s -= Integer.rotateRight(g, h & 0x1f) + d;
                default -> g -= s - base;
            }
            sb.append(c);
            // Xor binds looser than addition, so the tested value is (rotateLeft(h, 31) + g) ^ s,
            // checked on bit 1 only.
            if (((Integer.rotateLeft(h, 31) + g ^ s) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last open chunk; an empty input yields an empty list rather than a list
        // holding an empty string.
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    /**
     * Hashes the first 64 characters, in order, under a caller seed xored with state. For each
     * character, h and m are advanced twice and m and g are remixed twice. The character then
     * enters g, and m is rebuilt from m * h. The result is rotateLeft(h, 16) ^ m ^ g.
     */
    public int hashStringSeeded(String input, int seed) {
        int m = seed ^ state;
        int bitCount = Integer.bitCount(m);
        int h = 344345405;
        int g = bitCount ^ 0x14864b3d;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int k = 0; k < 2; k++) {
                h -= g - m - Integer.rotateLeft(g, m & 0x1f);
                m -= state * g + (m + m);
            }
            for (int k = 0; k < 2; k++) {
                // Parsed as ((m | m) ^ (m & 0x22f)) - (g - g), since & binds tighter than ^.
                m ^= ((m | m) ^ m & 0x22f) - (g - g);
                g ^= g << (state & 0x1f);
            }
            g += c ^ m;
            // Parsed as (m * h) ^ (highestOneBit(state) ^ h).
            int t = m * h ^ (Integer.highestOneBit(state) ^ h);
            m = t - h - (t << (state & 0x1f));
        }
        return Integer.rotateLeft(h, 16) ^ m ^ g;
    }

    /**
     * Distributes up to 32 items, visited last to first, into buckets keyed 0..7. Each stored
     * entry is the item xored with that step's g, not the item itself. Keys appear in the order in
     * which they first receive an entry.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] items) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345908;
        int g = reverse ^ 0x14864d34;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            for (int k = 0; k < 2; k++) {
                // Compares the arithmetic right shift of h, which keeps h's sign, with s.
                if (h >> (g & 0x1f) > s) {
                    g += s + g;
                } else {
                    s ^= g;
                }
            }
            int base = state;
            int m = g ^ (h + v) * 127 - (h >>> (base & 0x1f));
            int sh = v & 0x1f;
            int d = m ^ m >> sh;
            g = d * d ^ s + base;
            h = h - h - (s << (base & 0x1f));
            // In 32-bit arithmetic g * g == g only for g = 0 or g = 1: g(g - 1) must be a multiple
            // of 2^32, and one of the two factors is odd. Every other g takes the else branch.
            if (g * g == g) {
                s -= Integer.rotateLeft(h, base & 0x1f);
                h += (s << sh) - Integer.rotateLeft(h, state & 0x1f);
            } else {
                s += Integer.lowestOneBit(h) ^ s ^ g * s;
            }
            // Clearing the sign bit keeps the remainder non-negative; a mixed value of -1 becomes
            // 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(h, 19) ^ s ^ g) & 0x7fffffff) % 8;
            // computeIfAbsent creates a list only on a bucket's first use, so keys with no items
            // never appear.
            out.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(v ^ g);
        }
        return out;
    }

    /**
     * Returns running totals. For each of the first 32 items, a packed long is subtracted from acc
     * and out[i] stores acc. out[i] is therefore minus the sum of the first i + 1 packed values,
     * with long overflow wrapping.
     */
    public long[] accumulateLongs(int[] items) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344345958;
        int g = reverseBytes ^ 0x14864d66;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int m = g + g * v;
            int base = state;
            h -= m - base;
            int d = m + base * s;
            g = d + (d - v ^ (h ^ s));
            for (int r = 3; r >= 0; r--) {
                // For r = 0 this always holds. For r > 0 it holds only when h - r wraps past
                // Integer.MIN_VALUE, that is, when h is within r of it.
                if (h - r >= h) {
                    g = Integer.rotateLeft(g, s & 0x1f) ^ h * s;
                } else {
                    s += h >> (g & 0x1f);
                }
            }
            // Parsed as ((long) X << 32) ^ (h & 0xffffffffL), the same packing the fold methods
            // return.
            acc -= (long) (Integer.rotateLeft(h, 25) - g ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor built from its bit pattern and state: a
     * multiplier of 1..128 divided by |g| + 1. Signs are kept, zero stays zero and NaN stays NaN,
     * and the output has one entry per processed input.
     */
    public double[] scaleDoubles(double[] items) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345848;
        int g = reverse ^ 0x14864cf8;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, that is 0.
            int bits = (int) Double.doubleToLongBits(items[i]);
            for (int k = 0; k < 4; k++) {
                h = h + (s + g) * 493 - state;
            }
            int m = state * h;
            int sh = s & 0x1f;
            int d = h + (m - Integer.rotateRight(s, sh));
            int e = d ^ d >> (g & 0x1f);
            int f = g ^ s + bits + (g - bits);
            for (int k = 0; k < 4; k++) {
                f ^= Integer.rotateLeft(f, f & 0x1f);
            }
            g = f - (e & 0x204 ^ (e | e) ^ Integer.rotateLeft(s, sh));
            h = Integer.lowestOneBit(bits) ^ g;
            // Casting g to double before Math.abs avoids the int case where the absolute value of
            // Integer.MIN_VALUE is still negative, so the divisor is at least 1.
            out[i] = items[i] * (((Integer.rotateLeft(h, 14) ^ s ^ g) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Produces an array as long as the first 32 bytes. h, g and m start from seed xored with state
     * and advance once per position. Each output byte is the low 8 bits of (rotateLeft(h, 29) + g)
     * ^ m.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int m = seed ^ state;
        int reverse = Integer.reverse(m);
        int h = 344345382;
        int g = reverse ^ 0x14864b26;
        int n;
        if (bytes == null) { n = 0; } else { n = Math.min(bytes.length, 32); }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte current = bytes[i];
            int s = state;
            int d = h - (g ^ h ^ ((m | s) ^ m & 0x20d));
            Integer.rotateLeft(m, s & 0x1f);
            int base = state;
            g = (d + base) * 429;
            int sh = m & 0x1f;
            h = d ^ (m >>> sh ^ ((d | g) ^ d & 0xe6));
            // The test holds exactly when g and h have the same sign bit.
            if ((g ^ h) >= 0) {
                m -= Integer.rotateRight(m, sh);
            } else {
                m ^= (base + h) * 835;
            }
            Integer.reverseBytes(h);
            Integer.lowestOneBit(current);
            for (int k = 0; k < 2; k++) {
                h -= g * h - Integer.rotateRight(m, state & 0x1f);
            }
            // The cast keeps the low 8 bits, so a mixed value of 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(h, 29) + g ^ m);
        }
        return out;
    }

    /**
     * Groups up to 32 items, visited last to first, into buckets keyed 0..8. Each stored entry is
     * the item xored with g, and the LinkedHashMap keeps buckets in first-use order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] items) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 344345702;
        int g = bitCount ^ 0x14864c66;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            int m = h + (s + h ^ (Integer.reverse(g) ^ s));
            s = (Integer.reverse(state) ^ m) - (m + m) * 795;
            for (int k = 0; k < 2; k++) {
                // Parsed as ((s | g) ^ (s & 0x72)) < g, a signed comparison.
                if (((s | g) ^ s & 0x72) < g) {
                    m = (s + s) * 435;
                } else {
                    s = s * m ^ m - s;
                }
            }
            h = m + (m ^ m);
            g ^= g;
            // Clearing the sign bit before % 9 gives keys 0..8.
            int bucket = ((Integer.rotateLeft(h, 2) + g ^ s) & 0x7fffffff) % 9;
            out.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(v ^ g);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, under seed xored with state. Each
     * character updates g, four rounds then feed d into m, and h is rebuilt from d. The result is
     * rotateLeft(h, 1) ^ m ^ g.
     */
    public int mixString(String input, int seed) {
        int m = seed ^ state;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 344346161;
        int g = reverseBytes ^ 0x14864e31;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int s = state;
            g = m - s - (g + c);
            int u = h - s ^ g - h ^ h;
            int d = u - ((u | u) ^ u & 0x1ed);
            int k = 4;
            // Starting from k = 4, the body runs four times, adding g + 4, g + 3, g + 2 and g + 1
            // into the m update in turn.
            do {
                d ^= (g + d) * 895 - (d >> (g & 0x1f));
                m ^= ((m | d) ^ m & 9) + (g + k);
            } while (--k > 0);
            h = (d >>> (state & 0x1f)) + d;
        }
        return Integer.rotateLeft(h, 1) ^ m ^ g;
    }

    /**
     * Builds min(64, max(0, size)) packed longs. v counts down from n - 1, so the first element is
     * built with v = n - 1 and the last with v = 0. Each element's h, m and g carry into the next.
     */
    public List<Long> buildLongList(int size) {
        int m = state ^ size;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 344345319;
        int g = reverseBytes ^ 0x14864ae7;
        List<Long> out = new ArrayList<>();
        // A size of 100 caps at 64, and any negative size gives 0 and an empty list.
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            for (int k = 0; k < 4; k++) {
                // The product wraps on overflow, so the comparison with m follows the wrapped
                // value.
                if ((g + k) * 449 <= m) {
                    h ^= Integer.highestOneBit(v);
                } else {
                    h += state + g;
                }
            }
            int s = state;
            int d = h - (m + g + ((h | s) ^ h & 0xa3));
            int e;
            if ((d + g) * 903 >= d) {
                e = m + (g - v);
                d ^= g + e ^ d >>> (g & 0x1f);
            } else {
                e = g << (d & 0x1f);
            }
            h = d - Integer.rotateLeft(e, s & 0x1f);
            m = e + ((Integer.lowestOneBit(h) ^ h) - (Integer.bitCount(state) ^ e));
            out.add((long) (Integer.rotateLeft(h, 16) ^ m ^ g) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read last to first, into 13 bins. Each character adds a
     * weight of 1..4 to the bin picked by its mixed value, so the bins sum to between n and 4n.
     */
    public int[] histogramMod13(String input) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345548;
        int g = reverse ^ 0x14864bcc;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int m = state ^ g;
            int d = Integer.highestOneBit(g) ^ h ^ m;
            if ((s ^ s) < d) {
                int rotateRight = Integer.rotateRight(d, h & 0x1f);
                h = (h ^ Integer.lowestOneBit(state)) + rotateRight;
                s = d - d + ((c | d) ^ d & 0x1f6);
            } else {
                d = (d + c) * 673 - h * h;
            }
            g = d - Integer.rotateLeft(s, s & 0x1f);
            int k = 2;
            do {
                if (state + s == g) {
                    g ^= h + s;
                } else {
                    h ^= (s + s) * 625 ^ g + g;
                }
            } while (--k > 0);
            h ^= h - h + (g ^ h);
            // The weight is (g & 3) + 1, so a g ending in binary 10 adds 3; the bin index clears
            // the sign bit before taking % 13.
            out[((Integer.rotateLeft(h, 28) ^ s ^ g) & 0x7fffffff) % 13] += (g & 3) + 1;
        }
        return out;
    }

    /**
     * Derives one int per item from the first 32 items and returns those derived values sorted,
     * not the items themselves. descending only flips the comparison, and null or empty input
     * gives an empty array.
     */
    public int[] selectionSort(int[] items, boolean descending) {
        int s = state;
        Integer.reverse(s);
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        int[] out = new int[n];
        int h = 344345915;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int m = s + v;
            int d = s ^ v ^ m * 919;
            int e = h + (s >>> (d & 0x1f) ^ s >>> (h & 0x1f));
            for (int k = 0; k < 4; k++) {
                int sh = e & 0x1f;
                if (Integer.rotateRight(d, sh) == e) {
                    e = s << sh ^ ((s | s) ^ s & 0x328);
                } else {
                    d -= state ^ s ^ (Integer.highestOneBit(e) ^ d);
                }
            }
            int f = m + (d ^ v);
            switch (f << (f & 0x1f) & 3) {
                case 0 -> d -= state + d - (d + f) * 763;
                case 1 -> f += (state + d) * 627;
                default -> s += Integer.lowestOneBit(state) ^ f;
            }
            h = f - (Integer.reverse(state) ^ d);
            int t = d - state * s;
            out[i] = Integer.rotateLeft(h, 13) - t ^ s;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into slot si. On [3, 1, 2] ascending, the first pass gives [1,
        // 3, 2] and the second [1, 2, 3]. The strict comparison leaves the first of equal values
        // in place.
        for (int si = 0; si < n - 1; si++) { int mi = si; for (int sj = si + 1; sj < n; sj++) { boolean swap; if (descending) swap = out[sj] > out[mi]; else swap = out[sj] < out[mi]; if (swap) mi = sj; } if (mi != si) { int tmp = out[si]; out[si] = out[mi]; out[mi] = tmp; } }
        return out;
    }

    /**
     * Works like selectionSort, but the derived values come from a different mix and are ordered
     * by insertion sort.
     */
    public int[] insertionSort(int[] items, boolean descending) {
        int s = state;
        Integer.reverse(s);
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        int[] out = new int[n];
        int h = 344345395;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int m = s << (state & 0x1f) ^ Integer.rotateLeft(h, v & 0x1f);
            int d = m - Integer.rotateRight(m, h & 0x1f);
            for (int r = 0; r < 1; r++) {
                // This is a signed comparison, so any negative state ^ d also takes the first
                // branch.
                if ((state ^ d) < 19) {
                    h += (Integer.highestOneBit(d) ^ s) - Integer.rotateRight(h, state & 0x1f);
                } else {
                    d = h + r;
                }
            }
            s -= s ^ v ^ s + d;
            int e = d - (state + s) * 363;
            out[i] = Integer.rotateLeft(h, 22) ^ s ^ e;
        }
        // Insertion sort: each key shifts greater earlier values (smaller ones when descending)
        // one slot right. On [3, 1, 2] ascending, 1 moves to the front and 2 stops after it,
        // giving [1, 2, 3]. Equal values are never moved past each other.
        for (int i = 1; i < n; i++) { int key = out[i]; int j = i - 1; while (j >= 0) { boolean shift; if (descending) shift = out[j] < key; else shift = out[j] > key; if (!shift) break; out[j + 1] = out[j]; j--; } out[j + 1] = key; }
        return out;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed string plus a mixed hex
     * suffix. Equal keys accumulate, and the LinkedHashMap keeps the order in which each key first
     * appears.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int s = state;
        Integer.reverse(s);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int h = 344346162;
        for (int i = 0; i < n; i++) {
            String entry = items[i];
            // A null entry uses hash 0 and, below, the name "" plus its suffix.
            int hash = entry == null ? 0 : entry.hashCode();
            int sh = s & 0x1f;
            int m = h >> sh;
            for (int k = 0; k < 2; k++) {
                // Parsed as h += ((m >> (h & 0x1f)) <= 13) ? h - m : rotateLeft(s, ...), since
                // shift binds tighter than <=.
                h += m >> (h & 0x1f) <= 13 ? h - m : Integer.rotateLeft(s, state & 0x1f);
            }
            int d = m + Integer.rotateLeft(h, sh);
            h ^= s << (d & 0x1f);
            int e = ((s | h) ^ s & 0x3e2) + s * h ^ d;
            if (((state | e) ^ e & 0x3ba) > e) {
                int twice = s + s;
                h = h + twice * 429 ^ twice + (e - s);
            } else {
                e ^= Integer.rotateRight(e, hash & 0x1f) + (e - s);
            }
            String raw = items[i];
            String name = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 30) - e ^ s) & 0x1f);
            // A new key gets count 1, and each later match adds one, so a key seen three times
            // ends at 3.
            Integer count = out.get(name);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a packed long. Rows go in order, and each row's
     * entries are read from column n - 1 down to 0. Null rows are skipped without touching h, g or
     * s.
     */
    public long foldMatrix(int[][] matrix) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345763;
        int g = reverse ^ 0x14864ca3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                // Each row uses its own length capped at 16, so rows of different lengths each get
                // their own bound; a row of length 20 is read from column 15 down to 0.
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++) {
                    int v = matrix[i][n - 1 - j];
                    int m = g + (h + h + h * g);
                    s -= m >>> (v & 0x1f);
                    h = ((m | s) ^ m & 0x136) - Integer.rotateRight(s, m & 0x1f);
                    g = m + (h + m);
                    for (int k = 0; k < 4; k++) {
                        // s + g wraps, and the test is a signed comparison with the round number
                        // k.
                        if (s + g <= k) {
                            s ^= (state | h) ^ h & 0xe1;
                        } else {
                            g ^= h - g - (g - h);
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 10) + g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last of the first 32 positions whose derived value equals target, or -1. m
     * starts from state ^ target, and each item v enters through the shift amount, h and m.
     */
    public int indexOfMatch(int[] items, int target) {
        int m = state ^ target;
        int reverse = Integer.reverse(m);
        int h = 344345451;
        int g = reverse ^ 0x14864b6b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            // The array is rebuilt at every position from the current m, g and h, so its three
            // entries reflect what earlier positions left behind.
            int[] va = {m - state, Integer.reverse(m) ^ g, g ^ h};
            for (int j = 0; j < 3; j++) {
                g += (state | h) ^ h & 0x2da ^ (va[j] + m) * 375;
            }
            int sh = v & 0x1f;
            int d = (h + (Integer.rotateLeft(g, sh) + (m << sh))) * m;
            h = (g + v) * 855;
            int e = d - d * g;
            m = e - (Integer.reverse(v) ^ e);
            // Parsed as (rotateLeft(h, 21) - g) ^ m, since subtraction binds tighter than xor.
            if ((Integer.rotateLeft(h, 21) - g ^ m) == target) { best = i; }
        }
        return best;
    }

    /**
     * Mixes up to 16 rows of up to 16 ints, rows in order and each row right to left, into a
     * packed long. Null rows are skipped, and h is reset from g + state for every entry before the
     * switch.
     */
    public long mixMatrix(int[][] matrix) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 344345289;
        int g = bitCount ^ 0x14864ac9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++) {
                    int m = s ^ (matrix[i][n - 1 - j] + h ^ h >>> (s & 0x1f)) ^ h * h;
                    int base = state;
                    h = g + base;
                    switch (g + g & 3) {
                        case 0 -> h = (h + m) * 251;
                        case 1 -> h += (h + h) * 159;
                        case 2 -> g ^= (m >> (h & 0x1f)) + (m + m) * 37;
                        case 3 -> h ^= h ^ m;
                        default -> g += (m + base) * 493 - m * base;
                    }
                    int d = m - Integer.rotateRight(h, base & 0x1f);
                    int cur = state;
                    // Parsed as h * cur - ((d & 0x335) ^ (cur | d)).
                    s = h * cur - (d & 0x335 ^ (cur | d));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 14) - g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last of the first 32 key positions whose derived value equals target, or -1. A
     * key only decides, through the wrapped test against g, whether m and g or h is updated at
     * that step.
     */
    public int findHashIndex(int[] keys, int target) {
        int m = state ^ target;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 344345758;
        int g = reverseBytes ^ 0x14864c9e;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            if ((keys[i] + h) * 45 != g) {
                m *= m;
                g ^= h - m - m * m;
            } else {
                h = (g ^ g) - (h ^ m);
            }
            int d = m - Integer.rotateLeft(h, m & 0x1f);
            int s = state;
            int e = d - ((d + g) * 223 + g * s) - (h + s - (Integer.reverseBytes(s) ^ h));
            // The conditional picks one of two formulas for m, and g is subtracted from whichever
            // one is chosen.
            m = ((Integer.lowestOneBit(h) ^ e) >= h ? e ^ h + e : e + (state + g ^ ((h | e) ^ h & 0x145))) - g;
            // Parsed as (rotateLeft(h, 7) - g) ^ m.
            if ((Integer.rotateLeft(h, 7) - g ^ m) == target) { found = i; }
        }
        return found;
    }

    /**
     * Returns the last of the first 32 positions whose derived value equals target, or -1. g
     * starts from state ^ target reversed. Each position runs four rounds between g and h, then
     * one of two updates chosen by g - rotateLeft.
     */
    public int searchIndex(int[] keys, int target) {
        int reverse = Integer.reverse(state ^ target);
        int h = 344345665;
        int g = reverse ^ 0x14864c41;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int k = keys[i];
            int m = h ^ h - h;
            int rotateLeft = Integer.rotateLeft(g, g & 0x1f);
            h = m - ((rotateLeft | m) ^ rotateLeft & 0x187);
            int r = 4;
            // Starting from r = 4, the do-while runs four times.
            do {
                g += rotateLeft ^ h;
                h ^= g + rotateLeft;
            } while (--r > 0);
            if (g - rotateLeft >= 30) {
                int turned = Integer.rotateLeft(g, state & 0x1f);
                rotateLeft = turned ^ ((state | h) ^ h & 0x3d2) + (turned + g) * 761;
            } else {
                int sh = rotateLeft & 0x1f;
                h = (g >> sh) - (g << sh);
            }
            // Parsed as rotateLeft ^ (rotateLeft(h, 20) - g), since subtraction binds tighter than
            // xor.
            if ((rotateLeft ^ Integer.rotateLeft(h, 20) - g) == target) { found = i; }
        }
        return found;
    }

    /**
     * Produces a printable string as long as the first 64 characters, each character in 32..95,
     * from h, g and s advanced once per position.
     */
    public String mixToString(String input) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 344346145;
        int g = bitCount ^ 0x14864e21;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            for (int k = 0; k < 4; k++) {
                // A signed comparison: a negative rotation takes the else branch on that pass,
                // since k is 0..3.
                if (Integer.rotateRight(h, g & 0x1f) >= k) {
                    h ^= state * s;
                } else {
                    g = (g >>> (k & 0x1f)) + (s - state);
                }
            }
            h -= Integer.rotateRight(s + (Integer.rotateRight(s, state & 0x1f) - (Integer.bitCount(g) ^ h)), g & 0x1f);
            s = h * g;
            out.append((char) (((Integer.rotateLeft(h, 8) ^ s ^ g) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * A gcd digest of x and y with the same shape as gcdMix. u and d give the low-byte offsets for
     * the gcd operands, and the gcd is xored with u ^ (rotateLeft(d, 16) + f).
     */
    public long gcdCombine(int x, int y) {
        int g = x ^ y ^ state;
        int reverseBytes = Integer.reverseBytes(g);
        int h = 0x14864b44 ^ reverseBytes;
        int u = g - (g * x + reverseBytes);
        int m = (u + h) * 241 ^ ((h | h) ^ h & 0xf3);
        Integer.rotateLeft(h, x & 0x1f);
        for (int k = 0; k < 4; k++) {
            // Parsed as h = (h + m) ^ ((u | m) ^ (u & 0xfa)), repeated four times, so h takes in m
            // on every round.
            h = h + m ^ ((u | m) ^ u & 0xfa);
        }
        int d = m - Integer.rotateRight(m, m & 0x1f);
        int e = h ^ d + u;
        int f = e ^ ((e | u) ^ e & 0x14b) + (e - u);
        long p = Math.abs((long) x) + (u & 0xff) + 1L;
        long q = Math.abs((long) y) + (d & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (u ^ Integer.rotateLeft(d, 16) + f);
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks that concatenate back to
     * that prefix. A chunk closes after a character whenever bit 1 of the mix is clear, and a
     * trailing open chunk is added at the end.
     */
    public List<String> splitWords(String input) {
        int s = state;
        int g = Integer.bitCount(s) ^ 0x14864cd8;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            g ^= Integer.rotateLeft(s, state & 0x1f) + 344345792;
            int k = 2;
            // Starting from k = 2, the body runs twice.
            do {
                s = (s - ((0x14864cd8 | g) ^ 0x80) + g) * 969;
            } while (--k > 0);
            int m = s - (s - c - (g ^ s));
            s = m + ((Integer.reverseBytes(m) ^ g) - (344345816 - c));
            for (int t = 0; t < 4; t++) {
                s -= g - c;
                g -= ((g | t) ^ g & 0x93) + Integer.rotateRight(344345816, s & 0x1f);
            }
            sb.append(c);
            if (((Integer.rotateLeft(344345816, 25) ^ s ^ g) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    /**
     * Encodes the first 64 characters one for one into characters 32..95. s carries from each
     * character to the next, so output i depends on input characters 0..i.
     */
    public String encodeString(String input) {
        int s = state;
        int g = Integer.bitCount(s) ^ 0x14864b1e;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Parsed as s ^ ((c | g) ^ (g & 0xf7)), since & binds tighter than ^.
            int m = s ^ ((input.charAt(i) | g) ^ g & 0xf7);
            for (int k = 0; k < 2; k++) {
                m ^= g - m ^ ((m | g) ^ m & 0x2f6);
            }
            s = m + (((state | m) ^ m & 0x301) - Integer.rotateLeft(m, g & 0x1f)) ^ g - g;
            out.append((char) (((Integer.rotateLeft(344345374, 13) ^ s ^ g) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 32 longs into a packed long by advancing h, g and s once per element; the
     * result keeps h in the low word.
     */
    public long hashLongs(long[] values) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 344345448;
        int g = bitCount ^ 0x14864b68;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int m = h ^ (h + h) * 239;
            int d = s - (s << (g & 0x1f));
            g += Integer.rotateRight(g, state & 0x1f) + g * g;
            int e = (d + g) * 915;
            s = e + (m * e + (m + m));
            int f = m - (Integer.rotateLeft(g, g & 0x1f) - g * g);
            h = f + (state + f) * 499;
        }
        return (long) (Integer.rotateLeft(h, 4) ^ s ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Passes x through a new ScrambleHasher's mixP, then mixes that value with state. The hashed
     * value enters m and, for switch selectors 2 and 3, also d.
     */
    public int scrambleInt(int x) {
        ScrambleHasher h = new ScrambleHasher();
        int mixed = h.mixP(x);
        int m = state ^ mixed;
        int g = Integer.reverseBytes(m) ^ 0x14864bb5;
        int s = state;
        int u = 344345525 - (m + 344345525 + (344345525 >>> (s & 0x1f)));
        int d = m ^ m >> (u & 0x1f);
        int e = u << (g & 0x1f);
        // Cases 0 and 1 take selectors 0 and 1, and selectors 2 and 3 fall to the default.
        switch (e - u & 3) {
            case 0 -> u += d + d + (u - u);
            case 1 -> e += d ^ d ^ (u ^ s);
            default -> d -= mixed + d;
        }
        int f = d + ((e ^ d) - (e - s));
        return Integer.rotateLeft(u * u, 11) + e ^ f;
    }

    /**
     * Returns the last of the first 32 positions whose derived value equals target, or -1. Each
     * item enters d and g, and one of two updates changes h or d depending on whether d shifted
     * right by m's low bits exceeds d.
     */
    public int locateMatch(int[] items, int target) {
        int m = state ^ target;
        int reverse = Integer.reverse(m);
        int h = 344345774;
        int g = reverse ^ 0x14864cae;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            Integer.highestOneBit(g);
            int d = (m + v) * 579;
            m -= Integer.rotateLeft(h, m & 0x1f);
            // The unsigned shift gives a non-negative left side, so a negative d takes the first
            // branch unless the shift distance is 0.
            if (d >>> (m & 0x1f) > d) {
                h = h + d * h - ((d | d) ^ d & 0xb5);
            } else {
                d = (m | m) ^ m & 0x324;
            }
            g = d - ((v ^ h) + (d + m));
            // Parsed as (rotateLeft(h, 22) - g) ^ m.
            if ((Integer.rotateLeft(h, 22) - g ^ m) == target) { best = i; }
        }
        return best;
    }

    /**
     * Encodes the first 64 characters one for one into characters 32..95. h, g and s carry across
     * positions, and each character enters both m and the switch selector.
     */
    public String mixStringChars(String input) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 344345580;
        int g = bitCount ^ 0x14864bec;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int m = s ^ h + c + (h >> (s & 0x1f));
            // Shift binds tighter than &: when c's low five bits are 2 or more, the two low bits
            // are cleared and case 0 runs.
            switch (m << (c & 0x1f) & 3) {
                case 0 -> h = g + m;
                case 1 -> g ^= state * h;
                case 2 -> h = (h + state) * 721;
                case 3 -> h ^= (Integer.reverse(h) ^ h) - (h - g);
                default -> g += Integer.rotateLeft(h, m & 0x1f);
            }
            s = m ^ (Integer.reverseBytes(h) ^ m);
            int rotateRight = Integer.rotateRight(h + (Integer.bitCount(h) ^ g), state & 0x1f);
            h = rotateRight - (state ^ rotateRight);
            out.append((char) (((Integer.rotateLeft(h, 30) - g ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines x and y with state. g and its bit count seed h, u and d, then three rounds
     * alternate h ^= d and d = (d + h) * 287. The result is rotateLeft(d, 30) ^ e ^ h.
     */
    public int mixPair(int x, int y) {
        int g = y ^ x ^ state;
        int bitCount = Integer.bitCount(g);
        int h = bitCount ^ 0x14864d2d;
        int u = g + (344345901 - state ^ h * g);
        int m = bitCount ^ 0x14864d2d;
        int d = m + (h + h - (Integer.highestOneBit(x) ^ m));
        for (int k = 0; k < 3; k++) {
            h ^= d;
            d = (d + h) * 287;
        }
        int e = u - ((h | u) ^ h & 0x378 ^ (state ^ d));
        return Integer.rotateLeft(d, 30) ^ e ^ h;
    }

    /**
     * A gcd digest of x and y like gcdMix. A switch on the shifted m, then a branch on whether g +
     * state equals x, update m, u and g before the gcd.
     */
    public long gcdFold(int x, int y) {
        int g = x ^ y ^ state;
        int h = Integer.reverseBytes(g) ^ 0x14864ae4;
        int u = h ^ Integer.rotateLeft(g, g & 0x1f) - 344345316 * h;
        int m = 344345316 - g * x;
        int s = state;
        // Shift binds tighter than &: whenever state's low five bits are 2 or more, the two low
        // bits of m << shift are zero and case 0 runs.
        switch (m << (s & 0x1f) & 3) {
            case 0 -> {
                int sh = m & 0x1f;
                m = Integer.rotateLeft(u, sh) + (g >> sh);
            }
            case 1 -> u -= Integer.rotateLeft(m, s & 0x1f);
            case 2 -> m -= (s ^ u) + (Integer.reverse(m) ^ u);
            default -> g = Integer.lowestOneBit(x) ^ m ^ u * m;
        }
        int base = state;
        // The else branch runs only when g + state equals x exactly.
        if (g + base != x) {
            m += (u >>> (x & 0x1f)) - Integer.rotateRight(g, u & 0x1f);
            u ^= u >>> (m & 0x1f) ^ (g ^ m);
        } else {
            g ^= (base + g) * 997 ^ (u + u) * 537;
        }
        int d = u - ((Integer.lowestOneBit(state) ^ g) + (g + g)) - (m - g ^ state * m);
        int e = g ^ d - g;
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (m & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (e ^ Integer.rotateLeft(m, 22) + d);
    }

    /**
     * Derives one int per item from the first 32 items and returns those values sorted. For each
     * item, the four-entry array feeds four rounds into s before the branch and final mix.
     */
    public int[] sortInts(int[] items, boolean descending) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344346133;
        int g = reverseBytes ^ 0x14864e15;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int c = items[i];
            int[] va = new int[4];
            va[0] = g - state;
            va[1] = h - h;
            va[2] = Integer.rotateRight(s, h & 0x1f);
            int sh = g & 0x1f;
            va[3] = h >>> sh;
            for (int j = 0; j < 4; j++) {
                int w = va[j];
                s ^= ((h | w) ^ h & 0x3e3) - (s << (w & 0x1f));
            }
            int d = h ^ ((g | g) ^ g & 0x97 ^ (h ^ h));
            if (((d | s) ^ d & 0x269) != s) {
                d -= s << (state & 0x1f);
                g = Integer.rotateLeft(d, sh);
            } else {
                s += c * s ^ s + d;
            }
            h = d ^ (d >> (s & 0x1f)) - (d + g);
            s ^= Integer.reverse(g) ^ h;
            out[i] = Integer.rotateLeft(h, 10) ^ s ^ g;
        }
        // This is the same insertion sort as insertionSort: greater earlier values, or smaller
        // ones when descending, shift right until the key's slot is found.
        for (int i = 1; i < n; i++) { int key = out[i]; int j = i - 1; while (j >= 0) { boolean shift; if (descending) shift = out[j] < key; else shift = out[j] > key; if (!shift) break; out[j + 1] = out[j]; j--; } out[j + 1] = key; }
        return out;
    }

    /**
     * Builds min(64, max(0, size)) packed longs, with v counting down from n - 1 to 0. m starts
     * from state ^ size, and each element's h, g and m carry into the next.
     */
    public List<Long> buildLongSeq(int size) {
        int m = state ^ size;
        int bitCount = Integer.bitCount(m);
        int h = 344345545;
        int g = bitCount ^ 0x14864bc9;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            // The two low bits of h ^ g pick one update; v enters only through cases 1 and 2.
            switch ((h ^ g) & 3) {
                case 0 -> m ^= g - h;
                case 1 -> g = Integer.reverse(v) ^ m;
                case 2 -> m -= v ^ h ^ m * m;
                default -> m += (state | h) ^ h & 0x10a;
            }
            g += Integer.rotateLeft(g, h & 0x1f);
            int d = h + (state + h);
            for (int r = 0; r < 1; r++) {
                if (Integer.rotateLeft(m, m & 0x1f) == 24) {
                    m -= (d | m) ^ d & 0x391;
                } else {
                    g ^= d ^ r;
                }
            }
            h = d + (g * g - (d - g));
            out.add((long) (Integer.rotateLeft(h, 28) - g ^ m) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * A gcd digest like gcdMix. u and m come from g without branches, d is churned four times, and
     * the low bytes of e and m offset the gcd operands.
     */
    public long gcdLong(int x, int y) {
        int g = x ^ y ^ state;
        int h = Integer.reverseBytes(g) ^ 0x14864ba9;
        int u = g + ((344345513 + h) * 177 + ((g | g) ^ g & 0x385));
        int m = 344345513 - ((h ^ u) - 344345249);
        int d = Integer.rotateLeft(u, state & 0x1f) ^ (u ^ m);
        for (int k = 0; k < 4; k++) {
            d ^= Integer.lowestOneBit(m) ^ d ^ m - m;
        }
        int e = u + ((d | x) ^ d & 0x5a);
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (m & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // Parsed as p ^ (e ^ (rotateLeft(m, 30) - d)).
        return p ^ (e ^ Integer.rotateLeft(m, 30) - d);
    }

    /**
     * Maps the first 32 bytes one for one. h and g start from seed xored with state. Each byte c
     * enters d, h, the three-entry array and g, and h and g carry into the next byte.
     */
    public byte[] mixBytesSeeded(byte[] bytes, int seed) {
        int reverseBytes = Integer.reverseBytes(seed ^ state);
        int h = 344345634;
        int g = reverseBytes ^ 0x14864c22;
        int n;
        if (bytes == null) { n = 0; } else { n = Math.min(bytes.length, 32); }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] va = new int[3];
            // c is a signed byte, so 0xFF takes part in the arithmetic as -1.
            byte c = bytes[i];
            int m = h - h + Integer.rotateRight(h, h & 0x1f);
            int d = m ^ m - c + ((g | g) ^ g & 0x26);
            h = h * c + (g - g);
            int s = state;
            int e = d + h ^ h - s;
            int f = d ^ (h ^ e);
            int w = f ^ ((f | f) ^ f & 0x12c);
            va[0] = w + c;
            va[1] = h + w;
            va[2] = (s + h) * 489;
            for (int j = 0; j < 3; j++) {
                e -= va[j] + h;
            }
            g = e ^ c;
            out[i] = (byte) (Integer.rotateLeft(h, 30) ^ w ^ g);
        }
        return out;
    }

    /**
     * Combines x and y with state. A signed test of the wrapped product g * h against h picks how
     * u is built. The result is (u >>> (x & 0x1f)) ^ (rotateLeft(u, 28) - h).
     */
    public int rotatePair(int x, int y) {
        int g = y ^ x ^ state;
        int h = Integer.reverseBytes(g) ^ 0x14864c77;
        int u;
        if (g * h < h) {
            u = 344345719 - Integer.rotateLeft(344345719, x & 0x1f);
            h ^= (g ^ u) - (state + u) * 669;
        } else {
            // Parsed as 0x14864c77 ^ state ^ (h << 23).
            u = 0x14864c77 ^ state ^ h << 23;
        }
        return u >>> (x & 0x1f) ^ Integer.rotateLeft(u, 28) - h;
    }

    /**
     * Builds 9 bins over the first 64 character positions. Each position adds a weight of 1..4,
     * taken from g, to the bin picked by the mix, so the bins sum to between n and 4n.
     */
    public int[] histogramMod9(String input) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344345407;
        int g = reverseBytes ^ 0x14864b3f;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            for (int r = 1; r >= 0; r--) {
                if (g + r < h) {
                    s = h << (g & 0x1f);
                } else {
                    h += g ^ r;
                }
            }
            int m = s ^ (h ^ g) + (g + s);
            int d = m - ((state | m) ^ m & 0x55);
            h += Integer.bitCount(d) ^ d;
            s = d + (d + d) * 703;
            out[((Integer.rotateLeft(h, 13) + g ^ s) & 0x7fffffff) % 9] += (g & 3) + 1;
        }
        return out;
    }

    /**
     * Returns running xors: out[i] is the xor of the packed values for items 0..i, each packed
     * with h in the low word. Null gives an empty array.
     */
    public long[] prefixLongs(int[] values) {
        int bitCount = Integer.bitCount(state);
        int h = 344345525;
        int g = bitCount ^ 0x14864bb5;
        int n;
        if (values == null) { n = 0; } else { n = Math.min(values.length, 32); }
        long[] out = new long[n];
        long p = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = Integer.rotateLeft(g, h & 0x1f) - (h + g) + (Integer.lowestOneBit(h) ^ g);
            // The item enters the chain only as this shift distance for h.
            g ^= (h >> (v & 0x1f)) + h * h;
            h -= m - h;
            p ^= (long) (m ^ g ^ Integer.rotateLeft(h, 17) ^ g) << 32 ^ h & 0xffffffffL;
            out[i] = p;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, one for one into characters 32..95. h
     * and g carry across positions, so each output character depends on all characters read before
     * it.
     */
    public String mixReverse(String input) {
        int bitCount = Integer.bitCount(state);
        int h = 344345277;
        int g = bitCount ^ 0x14864abd;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            g = (g + g) * 985;
            int rotateRight = Integer.rotateRight(h, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                int s = state;
                // The condition uses g, state and rotateRight, which the loop does not change, so
                // all three passes take the same branch.
                if ((g + s) * 797 < rotateRight) {
                    h = Integer.bitCount(c) ^ rotateRight;
                } else {
                    h += ((s | g) ^ g & 0x313) - (h + rotateRight);
                }
            }
            int d = rotateRight + g;
            if (d >= h) {
                h -= (g << (c & 0x1f)) - (Integer.highestOneBit(g) ^ h);
                rotateRight -= (c + g) * 409 - d;
            } else {
                h -= Integer.rotateLeft(rotateRight, h & 0x1f) ^ g * rotateRight;
            }
            out.append((char) (((Integer.rotateLeft(h, 3) ^ rotateRight ^ g) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks returned as an array. A
     * chunk closes after a character whenever bit 1 of the mix is clear, and the chunks
     * concatenate back to the prefix.
     */
    public String[] splitTokens(String input) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344345922;
        int g = reverseBytes ^ 0x14864d42;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // Selector 0 updates g, 3 updates s, and 1 and 2 leave both unchanged before the
            // shared steps below.
            int sel = (g ^ c) & 3;
            if (sel == 0) {
                g += h * h;
            } else if (sel != 1 && sel != 2) {
                s += Integer.rotateRight(g, c & 0x1f) ^ s + g;
            }
            int rotateLeft = Integer.rotateLeft(g, state & 0x1f);
            int base = state;
            h = rotateLeft - (s + base) * 805 ^ (s << (base & 0x1f) ^ (s ^ s));
            for (int t = 0; t < 2; t++) {
                g += Integer.rotateLeft(h, c & 0x1f);
                h = s << (h & 0x1f) ^ (Integer.lowestOneBit(state) ^ s);
            }
            int cur = state;
            s -= h * h + (s ^ cur);
            g = Integer.rotateRight(g, cur & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(h, 20) ^ s ^ g) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies every entry of input into a new LinkedHashMap in iteration order; this map is not
     * capped at 32 entries. Each new key is prefix + key + the hex of a mix driven by the key's
     * hash, and each value is the old value's string form.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = state;
        Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before prefix is examined; a null prefix then counts
        // as "".
        if (input == null) { return out; }
        if (prefix == null) { prefix = ""; }
        int h = 344346171;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and does the same for null values
            // below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int m = h * kh - (h - state);
            Integer.reverseBytes(m);
            Integer.bitCount(kh);
            for (int j = 0; j < 2; j++) {
                m = h - state ^ (s + h) * 415;
            }
            s = s - (m + m) ^ (state ^ h);
            for (int r = 3; r >= 0; r--) {
                if (((m | r) ^ m & 0x291) > s) {
                    h += m ^ h;
                } else {
                    h -= s >>> (h & 0x1f) ^ Integer.rotateLeft(m, state & 0x1f);
                }
            }
            // The hex part has no leading zeros and has eight digits for negative mixes, such as
            // "ffffffff" for -1. If two entries produce the same key, the later value replaces the
            // earlier one at its original position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 5) + m ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 items, visited last to first, into keys 0..12 of a TreeMap, so buckets
     * iterate in ascending key order. Each entry is the item xored with that step's g.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] items) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344345571;
        int g = reverseBytes ^ 0x14864be3;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            int m = s + (s + v);
            int d = h ^ Integer.highestOneBit(m);
            for (int r = 1; r >= 0; r--) {
                if (g + d == r) {
                    g = g * d ^ Integer.rotateRight(m, g & 0x1f);
                } else {
                    g ^= (g << (m & 0x1f)) + (d - m);
                }
            }
            int e = d - v + g * g;
            int f;
            // Parsed as (reverse(e) ^ m) <= v, a signed comparison with the item.
            if ((Integer.reverse(e) ^ m) <= v) {
                e += (e ^ g) - (g + g);
                f = g ^ g;
            } else {
                f = g + v - Integer.rotateRight(e, e & 0x1f);
            }
            h = e - f;
            s = (state + g) * 127 - ((m ^ (g + m) * 499) + h);
            int bk = ((Integer.rotateLeft(h, 22) - g ^ s) & 0x7fffffff) % 13;
            out.computeIfAbsent(bk, kk -> new ArrayList<>()).add(v ^ g);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in reverse index order, into a packed long. Each element is
     * narrowed to an int, and four rounds compare a mix of s with the round number to choose the g
     * update.
     */
    public long foldLongPairs(long[] values) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344345271;
        int g = reverseBytes ^ 0x14864ab7;
        int n;
        if (values == null) { n = 0; } else { n = Math.min(values.length, 32); }
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int value = (int) (v ^ v >>> 32);
            int base = state;
            g = ((s | h) ^ s & 0x216) + (h + base);
            h = (h + g) * 523 + base * h;
            for (int r = 3; r >= 0; r--) {
                // Parsed as ((s | s) ^ (s & 0x17a)) <= r.
                if (((s | s) ^ s & 0x17a) <= r) {
                    g = Integer.reverseBytes(value) ^ s;
                } else {
                    g += h ^ h;
                }
            }
            s -= (Integer.reverse(h) ^ h) - (g >>> (value & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 6) + g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a multiplier of 1..128 divided by |m| + 1. m mixes the
     * low 32 bits of the value's bit pattern with h, and s and h carry across values.
     */
    public double[] mixDoubles(double[] values) {
        int s = state;
        Integer.reverse(s);
        int n;
        if (values == null) { n = 0; } else { n = Math.min(values.length, 32); }
        double[] out = new double[n];
        int h = 344345628;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int m = Integer.bitCount(bits) ^ h;
            int k = 2;
            // Starting from k = 2, the body runs twice.
            do {
                h = h + s + (s + bits);
                s ^= h + h;
            } while (--k > 0);
            int d = h ^ s + h + (bits ^ h);
            h = d - ((s | m) ^ s & 0x1c2 ^ d * s);
            out[i] = values[i] * (((Integer.rotateLeft(h, 22) - m ^ s) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in index order, into a packed long. Each element's int form enters
     * m and d. A switch on h >>> sh picks one update, and a bit test on m picks another.
     */
    public long foldLongArray(long[] values) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345456;
        int g = reverse ^ 0x14864b70;
        int n;
        if (values == null) { n = 0; } else { n = Math.min(values.length, 32); }
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int value = (int) (v ^ v >>> 32);
            int m = g - (s * value + (Integer.lowestOneBit(h) ^ g));
            int d = h + (((s | value) ^ s & 0x330) + (s - value));
            int base = state;
            h = d ^ (d ^ m ^ (d + base) * 939);
            int sh = h & 0x1f;
            // The low two bits of h shifted right by its own low five bits select the case.
            switch (h >>> sh & 3) {
                case 0 -> m += (s | m) ^ s & 0x211 ^ (base + h) * 813;
                case 1 -> s += Integer.rotateRight(s, sh) ^ h << sh;
                case 2 -> h += (m ^ h) + (m >>> sh);
                case 3 -> s += Integer.rotateLeft(s, base & 0x1f);
                default -> h += m * s - (m - h);
            }
            // Parsed as ((state | m) ^ (m & 0x20)) != m.
            if (((state | m) ^ m & 0x20) != m) {
                m ^= s + value + (Integer.lowestOneBit(s) ^ m);
                h -= value;
            } else {
                s ^= s * h;
            }
            int e = m - (h * s ^ (s ^ s));
            g = e - (e - value - (Integer.highestOneBit(h) ^ h));
        }
        return (long) (Integer.rotateLeft(h, 5) ^ s ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Buckets up to 32 items, visited last to first, into keys 0..12 in first-use order. The
     * item's low five bits set the shift in the branch test, and each entry is the item xored with
     * g.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] items) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345803;
        int g = reverse ^ 0x14864ccb;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            int m = h + (s - g ^ (g ^ h));
            h = m + (m + s) * 153;
            int d;
            // Shift binds tighter than >, so this tests (h << (v & 0x1f)) > 19 on the wrapped
            // shift.
            if (h << (v & 0x1f) > 19) {
                d = g + ((s >>> (g & 0x1f)) - (g ^ h)) ^ Integer.rotateLeft(s, h & 0x1f);
            } else {
                d = g + (state * h - (s + g) * 307);
            }
            g = d - Integer.rotateRight(s, d & 0x1f);
            int bk = ((Integer.rotateLeft(h, 7) ^ s ^ g) & 0x7fffffff) % 13;
            out.computeIfAbsent(bk, kk -> new ArrayList<>()).add(v ^ g);
        }
        return out;
    }

    /**
     * Mixes input with seed. A single pass shifts d into b by input's low five bits. Two passes
     * then multiply c by b or subtract from it, depending on a signed comparison. The result is
     * (rotateLeft(e, 13) + b) ^ c.
     */
    public int mixInt(int input) {
        int a = seed ^ input;
        int b = Integer.bitCount(a) ^ 0x18D841AB;
        int c = a - b * a;
        int d = 416825771 - (seed ^ b);

        for (int i = 0; i < 1; i++) {
            b -= d << (input & 0x1f);
            d += (seed | b) ^ b & 0x22B;
        }

        int e = c * c;
        // i counts 2 then 1, so the else branch subtracts (c + 2) * 133 on the first pass and (c +
        // 1) * 133 on the second, each time plus the masked term.
        for (int i = 2; i > 0; i--) {
            if ((c ^ b) > b) {
                c *= b;
            } else {
                c -= (c + i) * 133 + ((seed | e) ^ e & 0x1C5);
            }
        }

        return Integer.rotateLeft(e, 13) + b ^ c;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, rows in order and each row right to left, into a
     * packed long with sum in the low word. Null rows are skipped.
     */
    public long hashMatrix(int[][] grid) {
        // This local copy of seed hides the state field for the rest of the method.
        int state = seed;
        int sum = 416825854;
        int xorVal = Integer.bitCount(state) ^ 0x18D841FE;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = grid[i][cols - 1 - j];

                int temp = sum ^ (seed + sum ^ (xorVal + val) * 703);

                // Equal only when the shift distance is 0 or temp is 0.
                if (temp >>> (state & 0x1f) == temp) {
                    xorVal -= xorVal - state - ((val | xorVal) ^ xorVal & 0x1D4);
                    sum = temp - (temp * state + (state ^ temp));
                } else {
                    sum = temp + (Integer.reverseBytes(xorVal) ^ xorVal);
                }

                for (int k = 0; k < 4; k++) {
                    // In 32-bit arithmetic sum * sum == sum only for sum 0 or 1; all other values
                    // take the first branch.
                    if (sum * sum != sum) {
                        xorVal += (state | state) ^ state & 0x18;
                    } else {
                        xorVal -= (state + sum) * 53;
                    }
                }

                xorVal = xorVal - (xorVal + state + (sum ^ seed)) ^ (state + sum) * 137 - (seed + sum) * 185;
            }
        }

        // Packs (rotateLeft(sum, 30) - xorVal) ^ state into the high word and sum into the low
        // word.
        return (long) (Integer.rotateLeft(sum, 30) - xorVal ^ state) << 32 ^ sum & 0xFFFFFFFFL;
    }

    /**
     * Builds min(64, max(0, size)) packed longs from y and z, which start from seed ^ size and
     * carry across elements. The index i sets the rotation of arr[0].
     */
    public List<Long> generateLongList(int size) {
        int z = 416825933;
        int y = Integer.bitCount(seed ^ size) ^ 0x18D8424D;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));

        for (int i = 0; i < count; i++) {
            int[] arr = new int[3];
            int a = y - y * y;
            int b = z ^ a;

            arr[0] = Integer.rotateRight(a, i & 0x1f);
            arr[1] = z * a;
            arr[2] = Integer.rotateLeft(b, b & 0x1f);

            for (int j = 0; j < 3; j++) {
                z -= ((arr[j] | b) ^ b & 0xF0) - (a - b);
            }

            y = a ^ b - b;
            // Parsed as (b ^ (rotateLeft(z, 5) + y)) << 32, with z masked into the low word.
            list.add(Long.valueOf((long) (b ^ Integer.rotateLeft(z, 5) + y) << 32 ^ z & 0xFFFFFFFFL));
        }

        return list;
    }

    /**
     * Folds the first 32 longs, in reverse index order, into a packed long with e in the low word.
     * Each element is narrowed to an int and xored with d and c before it updates c, d and e.
     */
    public long mixLongs(long[] arr) {
        int c = seed;
        int e = 416825899;
        int d = Integer.bitCount(c) ^ 0x18D8422B;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = arr[n - 1 - i];

            int val = d ^ ((int) (raw ^ raw >>> 32) ^ c);

            e = seed + c;

            for (int k = 0; k < 1; k++) {
                c = c - ((val | e) ^ val & 0x366) + (val + k);
            }

            d = val + (c << (c & 0x1f));

            // The product wraps, so the test follows the wrapped value; every negative product
            // takes the first branch.
            if (e * 761 < 16) {
                e -= (c | e) ^ e & 0x36C ^ (d ^ d);
            } else {
                Integer.rotateLeft(e, e & 0x1f);
            }

            c = (e ^ e) + (d + d);
        }

        return (long) (Integer.rotateLeft(e, 7) + d ^ c) << 32 ^ e & 0xFFFFFFFFL;
    }

    /**
     * Returns one int per item for the first 32 items. x, y and z carry across items, so out[i]
     * depends on seed and on items 0..i.
     */
    public int[] transformInts(int[] arr) {
        int x = seed;
        int z = 416825436;
        int y = Integer.reverseBytes(x) ^ 0x18D8405C;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            for (int j = 0; j < 1; j++) {
                y -= (z + val) * 63 ^ (z ^ seed);
                z ^= y * z - seed * y;
            }

            // Parsed as x -= (x >>> (seed & 0x1f)) + (x + seed).
            x -= (x >>> (seed & 0x1f)) + (x + seed);
            int t = (seed ^ (y ^ seed)) - (x << (y & 0x1f));
            z = t ^ (x ^ t ^ (x + t) * 649);

            out[i] = Integer.rotateLeft(z, 14) ^ x ^ y;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, under seedIn xored with seed. Each
     * character enters a through a rotation of d, and a switch on a mix of u and seed picks one
     * more update. The result is (rotateLeft(d, 12) - b) ^ a.
     */
    public int hashString(String s, int seedIn) {
        int a = seedIn ^ seed;
        int d = 416825894;
        int b = Integer.reverseBytes(a) ^ 0x18D84226;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int j = 1; j >= 0; j--) {
                // Parsed as d = (d ^ (d - b)) + (a + j + (a >>> (a & 0x1f))), for j = 1 then j =
                // 0.
                d = (d ^ d - b) + (a + j + (a >>> (a & 0x1f)));
            }

            int t = a ^ d;
            int c = (seed + d) * 325;
            int doubled = t + t;
            int u = t - (doubled ^ doubled);
            a = c - ((d << (u & 0x1f)) + Integer.rotateLeft(d, ch & 0x1f));

            // Parsed as ((u | seed) ^ (u & 0xBE)) & 3.
            switch (((u | seed) ^ u & 0xBE) & 3) {
                case 0:
                    a += (d + a) * 995;
                    break;
                case 1:
                    u -= (d + a) * 701;
                    break;
                case 2:
                    d -= seed ^ d;
                    break;
                default:
                    a = (Integer.reverse(seed) ^ a) + a * seed;
                    break;
            }

            b = u ^ (Integer.bitCount(a) ^ u) - (Integer.reverseBytes(u) ^ d);
        }
        return Integer.rotateLeft(d, 12) - b ^ a;
    }

    /**
     * Returns running sums: out[i] is the sum of the packed values for items 0..i, with g in each
     * low word and long overflow wrapping.
     */
    public long[] cumulativeLongs(int[] vals) {
        int e = seed;
        int g = 416826136;
        int f = Integer.reverseBytes(e) ^ 0x18D84318;

        int n = vals == null ? 0 : Math.min(vals.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int t = g + ((f + g) * 751 ^ Integer.rotateRight(f, seed & 0x1f));
            e ^= t ^ t;

            for (int j = 0; j < 3; j++) {
                int shift = e & 0x1f;
                int u = (t << shift) + (f + e);
                // Parsed as ((u | t) ^ (u & 0x310)) - rotateLeft(e, shift).
                f = ((u | t) ^ u & 0x310) - Integer.rotateLeft(e, shift);
            }

            g = t + ((f | e) ^ f & 0x2C5);
            int w = f ^ (f + v) * 117;
            f = w + (w - seed + (v + g));

            acc += (long) (Integer.rotateLeft(g, 29) - f ^ e) << 32 ^ g & 0xFFFFFFFFL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by a multiplier of 1..128 divided by |c| + 1, where c
     * mixes in the low 32 bits of the value's bit pattern. Signs are kept and zero stays zero.
     */
    public double[] normalizeDoubles(double[] arr) {
        int a = seed;
        int d = 416825541;
        int c = Integer.bitCount(a) ^ 0x18D840C5;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] r = new double[n];

        for (int i = 0; i < n; i++) {
            double v = arr[i];
            int bits = (int) Double.doubleToLongBits(v);

            a = (a + ((d | d) ^ d & 0x3AE) + c) * 747 - ((d | c) ^ d & 0xDD) - (d + c);
            c += ((c | bits) ^ c & 0x6B) - (c ^ seed);

            // Addition binds tighter than &, so the selector is (a + bits) & 3.
            switch (a + bits & 3) {
                case 0:
                    a -= ((d | seed) ^ d & 0x239) + a * c;
                    break;
                case 1:
                    a -= c + d;
                    break;
                case 2:
                    c ^= Integer.rotateLeft(d, d & 0x1f);
                    break;
                case 3:
                    c -= (bits | a) ^ a & 0x24B;
                    break;
                default:
                    d = (a + c) * 661;
                    break;
            }

            // Casting c to double before Math.abs keeps the divisor at least 1, even for
            // Integer.MIN_VALUE.
            r[i] = v * (((Integer.rotateLeft(d, 27) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }

        return r;
    }

    /**
     * Builds 12 bins over the first 64 characters, read last to first. Each character adds a
     * weight of 1..4, taken from k, to the bin picked by its mix, so the bins sum to between len
     * and 4 * len.
     */
    public int[] hashBuckets12(String input) {
        int m = seed;
        int n = 416825408;
        int k = Integer.reverseBytes(m) ^ 0x18D84040;
        int p = 12;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[p];

        for (int i = 0; i < len; i++) {
            char c = input.charAt((len - 1) - i);

            int t = k - Integer.rotateLeft(n, seed & 0x1f);
            m = m + seed + Integer.rotateLeft(t, c & 0x1f);
            k = t + ((n ^ n) - (Integer.lowestOneBit(t) ^ m));

            // Four passes, with j running from 4 down to 1, feed k and j into n.
            for (int j = 4; j > 0; j--) {
                m = (n + k) * 353 - (k >>> (m & 0x1f));
                n += (k + j) * 615;
            }

            n += c ^ n ^ n >>> (seed & 0x1f);

            // Clearing the sign bit with Integer.MAX_VALUE keeps the index in 0..11.
            int idx = ((Integer.rotateLeft(n, 23) + k ^ m) & Integer.MAX_VALUE) % p;
            int inc = (k & 3) + 1;
            buckets[idx] += inc;
        }

        return buckets;
    }

    /**
     * Groups up to 32 items, in index order, into keys 0..15 in first-use order. Each entry is the
     * item xored with that step's n2.
     */
    public Map<Integer, List<Integer>> groupByBucket16(int[] arr) {
        // A local copy of seed that hides the state field; it is rebuilt from u for every item.
        int state = seed;
        int n1 = 416825632;
        int n2 = Integer.reverseBytes(state) ^ 0x18D84120;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            n2 += Integer.rotateLeft(n1, n1 & 0x1f);
            int mixed = n1 + (n2 + n1 ^ n2 >>> (seed & 0x1f));
            int t = state - (n2 - n2 + ((mixed | v) ^ mixed & 0x1C7));
            int u;
            if ((t ^ v) > mixed) {
                u = t - (t + mixed - ((n2 | seed) ^ n2 & 0x374));
                mixed += n2 + mixed - (seed + n2) * 619;
            } else {
                u = t - (n2 * t ^ (n2 + mixed) * 997);
            }

            state = u - Integer.rotateLeft(u, u & 0x1f);
            n1 = mixed ^ mixed - seed;

            int idx = ((Integer.rotateLeft(n1, 25) - n2 ^ state) & Integer.MAX_VALUE) % 16;

            // Has the same effect as computeIfAbsent: a bucket's list is created on first use and
            // reused afterwards.
            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }
            list.add(v ^ n2);
        }

        return map;
    }

    /**
     * Builds 9 bins over the first 64 characters, read last to first. Each character adds a weight
     * of 1..4, taken from y, to the bin picked by its mix.
     */
    public int[] countBuckets9(String s) {
        int state = seed;
        int x = 416825646;
        int y = Integer.reverseBytes(state) ^ 0x18D8412E;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        int[] buckets = new int[9];

        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i);

            for (int j = 1; j >= 0; j--) {
                // Parsed as ((y | x) ^ (y & 0x26D)) != x.
                if (((y | x) ^ y & 0x26D) != x) {
                    y -= Integer.reverseBytes(c) ^ state;
                } else {
                    state -= state + y ^ y - j;
                }
            }

            // pair holds n + c and n - c, and each is folded into state in reversed bit order.
            int[] pair = new int[2];
            int n = y + ((y + c) * 809 + x * y);
            pair[0] = n + c;
            pair[1] = n - c;

            for (int j = 0; j < 2; j++) {
                state ^= Integer.reverse(pair[j]) ^ n;
            }

            x ^= seed * x;
            int t = (x + state) * 779;
            y = t + (x ^ t ^ (state + t) * 413);

            int idx = ((Integer.rotateLeft(x, 23) + y ^ state) & Integer.MAX_VALUE) % 9;
            int inc = (y & 3) + 1;
            buckets[idx] += inc;
        }

        return buckets;
    }

    /**
     * A gcd digest of a and b under seed. j, k, m and q come from a short mix with a three-way
     * switch. The low bytes of m and j offset the magnitudes of a and b, and the gcd is xored with
     * m ^ (rotateLeft(j, 19) + q).
     */
    public long pairHash(int a, int b) {
        int h = a ^ b ^ seed;
        int r = Integer.reverseBytes(h) ^ 0x18D841E6;
        int j = 416825830 + (r ^ h);
        int k = r - (r + j ^ ((h | a) ^ h & 0x22A));

        // The default takes selectors 2 and 3.
        switch ((k ^ a) & 3) {
            case 0:
                k -= j >> (seed & 0x1f) ^ j >>> (j & 0x1f);
                break;
            case 1:
                Integer.reverse(h);
                break;
            default:
                k -= k + j ^ (seed ^ k);
                break;
        }

        int m = k * k + (j >> (j & 0x1f));
        int q = k ^ (Integer.highestOneBit(seed) ^ j) - (m - m);

        // Both operands are at least 1 after the offsets, so the loop below always reaches its
        // return.
        long aa = Math.abs((long) a) + (m & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (j & 0xFF) + 1L;

        // Euclid's algorithm; the last non-zero remainder is the gcd.
        while (true) {
            // Tracing aa = 20 and bb = 8: the pairs become (8, 4), then (4, 0), and on the next
            // pass aa is 0 and prev = 4 is returned.
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                return prev ^ (m ^ Integer.rotateLeft(j, 19) + q);
            }
            bb = prev % aa;
        }
    }

    /**
     * Mixes input with seed. Two passes update a, and the two low bits of a's bit count pick one
     * update among a, b and c. d and e then combine them before the final xor with seed.
     */
    public int foldInt(int input) {
        int a = seed ^ input;
        int bitCount = Integer.bitCount(a);
        int b = 416826050;
        int c = bitCount ^ 0x18D842C2;
        Integer.reverse(input);

        for (int i = 0; i < 2; i++) {
            a = (a ^ Integer.highestOneBit(seed)) + ((a | c) ^ a & 0x3AF);
        }

        // bitCount gives 0..32, so sel can take every value 0..3, and the default handles 3.
        int sel = bitCount & 3;
        switch (sel) {
            case 0:
                b = 0x18D842C2 ^ c - a - (a >>> (a & 0x1f));
                break;
            case 1:
                a ^= c + 416826050;
                break;
            case 2:
                c ^= (seed + c) * 545;
                break;
            default:
                a += sel != 3 ? seed : (input + a) * 119 ^ (c + input) * 293;
                break;
        }

        int d = c + (b + c);
        int e = d + ((d | a) ^ d & 0x200 ^ (Integer.lowestOneBit(a) ^ d));
        return seed ^ e ^ a ^ Integer.rotateLeft(b, 16) ^ e;
    }

    /**
     * Passes input through a new IntHasher2's mixBits, then mixes that value with seed through c,
     * d and e. Four passes compare a rotation of e with e to choose how c changes.
     */
    public int rehashInt(int input) {
        int h = new IntHasher2().mixBits(input);
        int a = seed ^ h;
        int b = 0x18D840F0 ^ Integer.reverse(a);
        int c = b - seed * b;
        int d = c << (c & 0x1f);
        int e = d ^ d ^ a << (h & 0x1f);

        for (int i = 0; i < 4; i++) {
            // Neither e nor seed changes inside the loop, so all four passes take the same branch.
            if (Integer.rotateLeft(e, seed & 0x1f) >= e) {
                c -= a >>> (c & 0x1f);
            } else {
                c ^= a;
            }
        }

        int f = Integer.lowestOneBit(c) ^ c;
        return Integer.rotateLeft(e + ((h | c) ^ c & 0xB0 ^ Integer.rotateRight(c, f & 0x1f)), 15) - c ^ f;
    }

    /**
     * Builds 6 bins over the first 64 characters, in order. Each character adds a weight of 1..4,
     * taken from y, to the bin picked by its mix.
     */
    public int[] countBuckets6(String input) {
        // A local copy of seed that hides the state field.
        int state = seed;
        int x = 416825610;
        int y = Integer.bitCount(state) ^ 0x18D8410A;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            int t = x ^ ch;
            y = y - (y - y ^ t) + (x - ch);
            x += ((x | seed) ^ x & 0x3CA) + t;

            if (Integer.rotateLeft(state, seed & 0x1f) >= x) {
                x = x >> (state & 0x1f) ^ Integer.rotateLeft(y, ch & 0x1f);
            } else {
                y += x - x ^ y;
            }

            state -= (Integer.lowestOneBit(state) ^ state) - (ch + y);
            buckets[((Integer.rotateLeft(x, 3) ^ state ^ y) & Integer.MAX_VALUE) % 6] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Encodes the first 64 characters one for one. x and y carry across positions, and each
     * character enters only through the parts array.
     */
    public String encodeChars(String input) {
        int x = 416825537;
        int y = Integer.reverse(seed) ^ 0x18D840C1;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            int t = y + (y ^ seed);
            int u = x + x - (x >>> (t & 0x1f));
            int w = t - (x + t - (u ^ u));

            switch ((x ^ x) & 3) {
                case 0:
                    u += Integer.rotateRight(u, w & 0x1f);
                    break;
                case 1:
                    x = (x & 0xE2 ^ (seed | x)) + (x >> (w & 0x1f));
                    break;
                default:
                    u = (Integer.lowestOneBit(x) ^ x) + (w << (u & 0x1f));
                    break;
            }

            // The lowest set bit of each part is xored into x, so the character reaches x only
            // through the lowest set bit of w - ch.
            int[] parts = {u - seed, w - ch};
            for (int j = 0; j < 2; j++) {
                int r = Integer.reverseBytes(u) ^ w;
                x = x ^ Integer.lowestOneBit(parts[j]) ^ r;
            }

            y = w + ((w | x) ^ w & 0x11);

            // Maps each character into the printable range 32..95.
            builder.append((char) (((Integer.rotateLeft(x, 17) - y ^ u) & 0x3F) + 32));
        }

        return builder.toString();
    }

    /**
     * Hashes under seedIn xored with seed, advancing a, b and c once per position of the first 64
     * characters, and returns rotateLeft(b, 19) ^ a ^ c.
     */
    public int hashStringTail(String s, int seedIn) {
        int a = seedIn ^ seed;
        int b = 416826065;
        int c = Integer.reverseBytes(a) ^ 0x18D842D1;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            b -= (c + b) * 759;
            c = b >> (b & 0x1f);
            a ^= c - b;
            Integer.rotateRight(b, a & 0x1f);
            for (int j = 0; j < 3; j++) {
                a = c >>> (seed & 0x1f);
            }
        }

        return Integer.rotateLeft(b, 19) ^ a ^ c;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix in
     * 0..31. Null entries count under "" plus a suffix, and the LinkedHashMap keeps first-seen
     * order.
     */
    public Map<String, Integer> countSuffixed(String[] items) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x18D843F0;

        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String item = items[i];
            // Null items use hash 0, which also makes the shift below 0.
            int h = item == null ? 0 : item.hashCode();

            for (int j = 3; j > 0; j--) {
                if (((x | 0x18D843F0) ^ x & 0x1FB) >= j) {
                    x += (x + state) * 421;
                } else {
                    state += (x + state) * 479;
                }
            }

            Integer.highestOneBit(x);

            for (int j = 0; j < 3; j++) {
                state ^= ((state | state) ^ state & 0x91) + (Integer.bitCount(416826352) ^ x);
            }

            state += Integer.rotateRight(x, 16) - x * 416826352;
            Integer.reverseBytes(state);
            // The item's hash picks the shift applied to the constant, and the resulting x feeds
            // this item's suffix and the next item's mix.
            x = 416826352 >> (h & 0x1f);

            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(416826352, 2) + x ^ state) & 0x1f);

            Integer prev = map.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(key, total);
        }

        return map;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty chunks returned as an
     * array. A chunk closes after a character whenever bit 1 of the mix is clear, so the chunks
     * join into the reversed prefix.
     */
    public String[] splitByFlag(String input) {
        int u = seed;
        int x = 416825829;
        int v = Integer.bitCount(u) ^ 0x18D841E5;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        List<String> seg = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(((len - 1) - i));

            int t = u ^ u + v - x * v;
            int w = t - (Integer.rotateLeft(x, seed & 0x1f) ^ (t ^ x));
            u = (v >>> (w & 0x1f)) - ((w | x) ^ x & 0x202);
            x ^= x - v;
            v = Integer.rotateLeft(v - Integer.rotateLeft(x, seed & 0x1f), seed & 0x1f);

            cur.append(c);

            boolean isBoundary = ((Integer.rotateLeft(x, 3) ^ u ^ v) & 2) == 0;
            if (isBoundary) {
                seg.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            seg.add(cur.toString());
        }

        return seg.toArray(new String[seg.size()]);
    }

    /**
     * Folds the first 32 longs, in index order, into a packed long with p in the low word. Each
     * element is narrowed to an int and enters p through both its value and its bit count.
     */
    public long hashLongArray(long[] input) {
        int key = seed;
        int p = 416825473;
        int n = Integer.bitCount(key) ^ 0x18D84081;

        int length = input == null ? 0 : Math.min(input.length, 32);

        for (int idx = 0; idx < length; idx++) {
            long l = input[idx];
            // Xors the high half into the low half, so 0x0000000100000002L gives 3.
            int i = (int) (l ^ (l >>> 32));

            for (int j = 2; j > 0; j--) {
                key = key - n + (Integer.reverseBytes(p) ^ n);
                p = p + p ^ Integer.rotateLeft(p, j & 0x1f);
            }

            for (int j = 0; j < 3; j++) {
                key ^= n;
            }

            p = (p ^ (n - i ^ (Integer.bitCount(i) ^ key))) - ((i | key) ^ key & 0x329);
            n ^= key * key;
        }

        return (long) (Integer.rotateLeft(p, 12) + n ^ key) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Builds min(64, max(0, a)) packed longs, with x counting down from max - 1 to 0. b starts
     * from seed ^ a, and c, d and b carry across elements.
     */
    public List<Long> generateLongSeries(int a) {
        int b = seed ^ a;
        int d = 416826263;
        int c = Integer.reverse(b) ^ 0x18D84397;
        List<Long> list = new ArrayList<>();

        int max = Math.min(64, Math.max(0, a));

        for (int i = 0; i < max; i++) {
            int x = max - 1 - i;
            c -= (d | x) ^ d & 0x2C1;
            d ^= Integer.reverseBytes(seed) ^ d;
            int t = b ^ c;

            // Adds t four times, so d grows by 4 * t with wraparound.
            for (int j = 0; j < 4; j++) {
                d += t;
            }

            b ^= (x | d) ^ d & 0x188;

            list.add(Long.valueOf((long) (Integer.rotateLeft(d, 4) + c ^ b) << 32 ^ d & 0xFFFFFFFFL));
        }

        return list;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks returned as an array. A
     * chunk closes after a character only when the low three bits of the mix are all zero.
     */
    public String[] splitByMask(String input) {
        int k = seed;
        int v = Integer.reverseBytes(k) ^ 0x18D841E7;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder curr = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            int l = v - ((k ^ v) - (k << (v & 0x1f)));
            k = k - l + (l + seed) * 89;
            // The first term, (l - ((k >> (k & 0x1f)) ^ k * 416825831)), is multiplied by the
            // character before the two further terms are subtracted.
            v = (l - (k >> (k & 0x1f) ^ k * 416825831)) * c - (k + 416825831)
                    - (k - seed - (Integer.highestOneBit(416825831) ^ 0x18D841E7));

            if ((Integer.lowestOneBit(v) ^ 0x18D841E7) < v) {
                v ^= (k ^ c) - (0x18D841E7 ^ k);
            } else {
                k ^= (k + k) * 519;
            }

            curr.append(c);

            boolean commit = ((Integer.rotateLeft(416825831, 29) ^ k ^ v) & 7) == 0;
            if (commit) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
        }

        if (curr.length() > 0) {
            out.add(curr.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds 11 bins over the first 64 characters, read last to first. Each character adds a
     * weight of 1..4, taken from e, to the bin given by the mix modulo 11.
     */
    public int[] countBuckets11(String inp) {
        int a = seed;
        int c = 416825859;
        int e = Integer.reverse(a) ^ 0x18D84203;

        if (inp == null) inp = "";
        int len = Math.min(inp.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = inp.charAt(((len - 1) - i));

            a ^= Integer.reverse(c);
            int t = c + ((c + e) * 859 - ((e | e) ^ e & 0x264));

            switch (a + a & 3) {
                case 0:
                    a ^= Integer.rotateRight(e, seed & 0x1f);
                    break;
                case 1:
                    a -= a - ch;
                    break;
                case 2:
                    a -= (Integer.reverse(t) ^ e) + (seed + t);
                    break;
                case 3:
                    t -= seed * t ^ (t ^ e);
                    break;
                default:
                    e -= seed + e ^ (Integer.highestOneBit(ch) ^ e);
                    break;
            }

            int u = (t | a) ^ t & 0x122;
            e += u + (t - seed);
            c = t ^ (ch + a ^ (t ^ seed));

            int hash = (Integer.rotateLeft(c, 6) ^ a ^ e) & Integer.MAX_VALUE;

            int bucket = hash % 11;

            // The weight is (e & 3) + 1, so an e ending in binary 11 adds 4.
            int l = e & 3;
            l += 1;
            buckets[bucket] += l;
        }

        return buckets;
    }

    /**
     * Combines x and y with seed. y enters only through the bit count that seeds b, and two passes
     * either add c to b or reset it. A three-way choice on e and d then updates b before the
     * result lowestOneBit(seed) ^ d ^ (rotateLeft(d, 12) + b).
     */
    public int combineInts(int x, int y) {
        int b = Integer.bitCount(y ^ x ^ seed) ^ 0x18D841A3;
        int c = (b | x) ^ b & 0x55;

        for (int i = 0; i < 2; i++) {
            if (416825763 >> (seed & 0x1f) == c) {
                b ^= b ^ c;
            } else {
                b += c;
            }
        }

        int d = 416825763 - (b + b);
        int e = c ^ (c >> (b & 0x1f) ^ d * c);
        // Selector 0 updates e and b, selector 1 changes nothing, and selectors 2 and 3 xor into
        // b.
        int sel = ((e | d) ^ e & 0x65) & 3;
        if (sel == 0) {
            e = seed * d;
            b ^= x * b ^ e;
        } else if (sel != 1) {
            b ^= Integer.reverse(seed) ^ e;
        }

        return Integer.lowestOneBit(seed) ^ d ^ Integer.rotateLeft(d, 12) + b;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks returned as an array. state,
     * k and odd carry across characters, and a chunk closes whenever bit 1 of the mix is clear.
     */
    public String[] splitByParity(String in) {
        int state = seed;
        int k = 0x18D8413D ^ Integer.reverseBytes(state);

        if (in == null) in = "";
        int len = Math.min(in.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);

            int odd = k - c ^ (Integer.highestOneBit(seed) ^ state);
            // Multiplication binds tighter than &, so sel is ((state + odd) * 511) & 3.
            int sel = (state + odd) * 511 & 3;

            switch (sel) {
                case 0:
                    odd = (Integer.reverse(odd) ^ k) + (k - seed);
                    break;
                case 1:
                    k ^= state - state - ((state | k) ^ state & 0x354);
                    break;
                case 2:
                    state ^= (odd ^ state) + (k >> (odd & 0x1f));
                    break;
                default:
                    odd ^= sel != 3 ? k * c : state ^ state ^ seed * k;
                    break;
            }

            int t = state + ((odd | seed) ^ odd & 0x22);
            int u = k ^ (k ^ seed) + ((odd | t) ^ odd & 0x24B);
            int w = t - ((t | c) ^ t & 0x37D ^ odd - c);
            state = w - (odd >> (w & 0x1f) ^ w + seed);

            // odd * odd wraps, so this signed comparison can see a negative square.
            if (odd * odd < state) {
                k = u + (((odd | c) ^ odd & 0x1DC) + (state + c));
            } else {
                k = u ^ u >>> (seed & 0x1f);
            }

            tmp.append(c);

            boolean split = ((Integer.rotateLeft(odd, 9) ^ state ^ k) & 2) == 0;
            if (split) {
                parts.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }

        if (tmp.length() > 0) {
            parts.add(tmp.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 items, in index order, into keys 0..7 of a TreeMap, so buckets iterate in
     * ascending key order. Each entry is the item xored with that step's d.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] vals) {
        // A local copy of seed that hides the state field.
        int state = seed;
        int x = 416825816;
        int d = Integer.bitCount(state) ^ 0x18D841D8;

        int m = vals == null ? 0 : Math.min(vals.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < m; i++) {
            int val = vals[i];

            int t = x - (d + state) * 543;
            if (t >> (seed & 0x1f) <= d) {
                t ^= (Integer.highestOneBit(seed) ^ t) - d * d;
                d -= t - state - (state + state) * 743;
            } else {
                state ^= d - t - (seed + t) * 79;
            }

            state += d - state ^ state * d;

            for (int j = 0; j < 1; j++) {
                state ^= Integer.highestOneBit(val) ^ d ^ ((d | state) ^ d & 0x2F8);
                d += (t | state) ^ t & 0x1B2 ^ t >>> (t & 0x1f);
            }

            d = t << (t & 0x1f) ^ t + state;
            x = t ^ Integer.rotateLeft(t, d & 0x1f);

            int g = ((Integer.rotateLeft(x, 29) + d ^ state) & Integer.MAX_VALUE) % 8;
            List<Integer> bucket = groups.get(g);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(g, bucket);
            }
            bucket.add(val ^ d);
        }

        return groups;
    }

    /**
     * Groups up to 32 items, in index order, into keys 0..2 in first-use order. Each entry is the
     * item xored with yy.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] arr9) {
        int mm = seed;
        int gg = 416825633;
        int yy = Integer.reverse(mm) ^ 0x18D84121;

        int ll = (arr9 == null ? 0 : Math.min(arr9.length, 32));

        Map<Integer, List<Integer>> g3 = new LinkedHashMap<>();

        for (int i = 0; i < ll; i++) {
            int vv = arr9[i];

            int t = gg + (Integer.reverse(mm) ^ gg ^ yy << (mm & 0x1f));
            gg = t * t;

            for (int j = 3; j > 0; j--) {
                if (yy - gg == 9) {
                    gg -= gg - vv - ((yy | vv) ^ yy & 0x3CD);
                } else {
                    gg ^= mm - j - Integer.rotateRight(mm, gg & 0x1f);
                }
            }

            for (int j = 0; j < 2; j++) {
                mm ^= (seed + yy) * 573;
            }

            mm ^= seed + yy + (gg + yy);

            // Clearing the sign bit keeps the key in 0..2.
            int bucket = ((Integer.rotateLeft(gg, 8) + yy ^ mm) & 0x7FFFFFFF) % 3;

            List<Integer> bl = g3.get(bucket);
            if (bl == null) {
                bl = new ArrayList<>();
                g3.put(bucket, bl);
            }

            bl.add(vv ^ yy);
        }

        return g3;
    }

    /**
     * A gcd digest of p1 and p2 under seed. Four passes add the same amount to c, and two passes
     * remix f and b. The low bytes of b and e offset the gcd operands, and the result xors in b,
     * rotateLeft(e, 20) and f.
     */
    public long pairDigest(int p1, int p2) {
        int b = p1 ^ p2 ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x18D841E6;

        for (int i = 0; i < 4; i++) {
            // b does not change here, so c grows by four times the same difference, with
            // wraparound.
            c += 416825830 - b;
        }

        int d = 416825830 - (b * p1 - Integer.rotateLeft(c, seed & 0x1f));
        int f = c ^ ((seed + c) * 611 ^ (Integer.reverse(c) ^ b));

        for (int i = 0; i < 2; i++) {
            f ^= (f | p1) ^ f & 0x371;
            b ^= (seed + f) * 383 ^ b + b;
        }

        int e = d ^ (Integer.reverseBytes(d) ^ d) - Integer.rotateRight(b, seed & 0x1f);

        long g = Math.abs((long) p1) + (b & 0xFF) + 1L;
        long h = Math.abs((long) p2) + (e & 0xFF) + 1L;

        // Euclid's algorithm; the last non-zero remainder is the gcd.
        while (true) {
            long prev = g;
            g = h;
            if (g == 0L) {
                return prev ^ (b ^ Integer.rotateLeft(e, 20) ^ f);
            }
            h = prev % g;
        }
    }

    /**
     * Folds the first 32 longs, walking from index templ - 1 down to 0, into a packed long with u
     * in the low word. state, u and v advance once per position through a four-way switch.
     */
    public long digestLongs(long[] arr) {
        // A local copy of seed that hides the state field.
        int state = seed;
        int u = 416825808;
        int v = Integer.reverse(state) ^ 0x18D841D0;

        int templ = arr == null ? 0 : Math.min(arr.length, 32);

        for (int k = 0; k < templ; k++) {
            long item = arr[templ - 1 - k];

            u = state >>> (u & 0x1f);
            int t = v + (v >>> (state & 0x1f) ^ (Integer.highestOneBit(v) ^ state));
            state += (t + state) * 779;
            int shiftState = state & 0x1f;
            v = (t + state) * 299 ^ u << shiftState;
            int shiftV = v & 0x1f;

            // The low two bits of u, rotated right by v's low five bits, pick the case.
            switch (Integer.rotateRight(u, shiftV) & 3) {
                case 0:
                    v += v ^ u ^ v << shiftV;
                    break;
                case 1:
                    v += Integer.rotateRight(state, shiftState);
                    break;
                case 2:
                    state += v - u + (v + state);
                    break;
                default:
                    state = (state + v) * 347 ^ v >>> (u & 0x1f);
                    break;
            }
        }

        return (long) (Integer.rotateLeft(u, 21) ^ state ^ v) << 32 ^ u & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, rows in order and each row right to left, into a
     * packed long with x in the low word. Null rows are skipped.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int x = 416825880;
        int y = Integer.bitCount(state) ^ 0x18D84218;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = m[r][cols - 1 - c];

                int rotated = Integer.rotateLeft(y, x & 0x1f);
                x += rotated + (state << (seed & 0x1f));
                int shift = val & 0x1f;
                int t = state + (x + state + (x << shift));

                // y - x wraps, and its signed comparison with the entry chooses whether y or t is
                // updated.
                if (y - x > val) {
                    y = y + (y << (y & 0x1f) ^ (y + val) * 91)
                            - (((t | val) ^ t & 0x2FA) + Integer.rotateLeft(t, seed & 0x1f));
                } else {
                    t -= (x + t) * 267 - Integer.rotateRight(t, shift);
                }

                state = t - ((t >>> shift) - (t - x));
                y += (Integer.reverseBytes(seed) ^ x) - (val + y) * 533;

                for (int i = 0; i < 4; i++) {
                    // Parsed as y ^= (y * y < i) ? (x - x) : (y - i).
                    y ^= y * y < i ? x - x : y - i;
                }
            }
        }

        return (long) (Integer.rotateLeft(x, 31) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Fills result with one derived int per position for the first 32 entries, from x, y and state
     * carried across positions, then sorts those values. descending flips the comparison, and null
     * gives an empty array.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int state = seed;
        int x = 416825952;
        int y = Integer.reverse(state) ^ 0x18D84260;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            x -= ((state | seed) ^ state & 0x243) + state * state;
            int t = (y ^ state) - (state & 0x1E4 ^ (seed | state));
            Integer.lowestOneBit(x);

            for (int j = 0; j < 2; j++) {
                t *= x;
            }

            state = (seed + y) * 47 ^ x - seed ^ t;
            result[i] = Integer.rotateLeft(x, 19) + y ^ state;
        }

        // Insertion sort on the mixed values.
        for (int i = 1; i < n; i++) {
            int cur = result[i];
            int j;
            // The condition shifts greater earlier values right, or smaller ones when descending;
            // on [3, 1, 2] ascending this gives [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? result[j] < cur : result[j] > cur); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = cur;
        }

        return result;
    }

    /**
     * Counts the first 32 strings under keys of the trimmed string plus a hex suffix in 0..31,
     * like countSuffixed but with a different mix. Each item's hash enters state, x and y.
     */
    public Map<String, Integer> countSuffixedAlt(String[] items) {
        int state = seed;
        int x = 416825742;
        int y = Integer.reverseBytes(state) ^ 0x18D8418E;

        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int total = 1;

            for (int j = 0; j < 1; j++) {
                // Parsed as state += (y - x != j) ? ... : ..., so for j = 0 the second formula
                // runs only when y equals x.
                state += y - x != j
                        ? (y << (x & 0x1f)) - (Integer.reverseBytes(h) ^ y)
                        : seed ^ state ^ (x + state) * 137;
            }

            x += y * state + (state - x);
            int t = y ^ x * h + Integer.rotateRight(x, y & 0x1f);
            y = t - ((Integer.reverse(t) ^ state) >= state
                    ? Integer.rotateLeft(state, h & 0x1f) ^ ((state | t) ^ state & 0x50)
                    : state ^ t ^ ((state | t) ^ state & 0x4D));
            state ^= (x | x) ^ x & 4;

            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 4) - y ^ state) & 0x1f);

            Integer prev = map.get(key);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(key, total);
        }

        return map;
    }

    /**
     * A gcd digest of p1 and p2 under seed. Three passes square z into y, and four passes pick one
     * of two updates to z. The low byte of z offsets |p1|, while |p2| gets a fixed 45.
     */
    public long pairDigestAlt(int p1, int p2) {
        int x = p1 ^ p2 ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x18D8412C;
        int w = x ^ (Integer.lowestOneBit(y) ^ y);
        int z = w - ((seed | w) ^ w & 0x135 ^ (w ^ seed));

        for (int i = 3; i > 0; i--) {
            z += y ^ Integer.bitCount(416825644);
            y = z * z - 1255628688;
        }

        for (int i = 0; i < 4; i++) {
            if ((Integer.reverse(y) ^ 0x18D8412C) <= 416825644) {
                z ^= (Integer.reverse(z) ^ z) - ((seed | y) ^ y & 0x181);
            } else {
                z = (z >> (seed & 0x1f)) + (z - z);
            }
        }

        int v = y - y * z;

        long aa = Math.abs((long) p1) + (z & 0xFF) + 1L;
        // The second operand is at least 45, so the loop always reaches its return.
        long bb = Math.abs((long) p2) + 44 + 1L;

        // Euclid's algorithm; the last non-zero remainder is the gcd.
        while (true) {
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                // Parsed as prev ^ (z ^ (rotateLeft(416825644, 20) - v)), with the int
                // sign-extended before the xor with the gcd.
                return prev ^ (z ^ Integer.rotateLeft(416825644, 20) - v);
            }
            bb = prev % aa;
        }
    }
}
