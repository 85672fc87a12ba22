/*
 * Offers a set of independent routines that mix the public seed field with their inputs using
 * 32-bit integer arithmetic, rotations and XOR, producing long hashes, printable digests, chunked
 * strings, rescaled doubles, sorted or bucketed arrays and index searches. Each method builds its
 * own local state from seed and fixed constants, walks a capped prefix of its input while carrying
 * that state from element to element, and then folds the state into its result. A null array,
 * string or map argument is read as an empty one. No method writes seed, so the same seed and
 * input give the same result, except that mixWithHasher also depends on what MixHasher3 returns.
 */
package app.hash76;

import app.hash59.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Assorted integer mixing, hashing, scaling and chunking routines driven by {@link #seed}.
 * Inputs are capped (arrays at 16 or 32 entries, strings at 64 characters) before mixing.
 */
public final class HashMixer3 {
    public final long key = 892273073L;
    /**
     * Starting value for every method's mixing state, read afresh on each call; no method here
     * assigns it, so a caller that changes it between calls changes every later result. All
     * arithmetic on it wraps silently, so any int value is accepted.
     */
    public int seed = 45081;

    /**
     * Mixes x, y and seed into several int values, then takes the gcd of two positive longs built
     * from |x| and |y| plus a low byte of the mix, and XORs that gcd with a final mix. Every step
     * is wrapping int or long arithmetic, so no input overflows or throws.
     */
    public long mixPair(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        // Integer.reverse mirrors the 32 bits (bit 0 becomes bit 31), so the low bits of the
        // inputs steer the high bits of rev.
        int rev = 0x352f04a3 ^ Integer.reverse(mixed);
        int twice = rev + rev;
        int scaled = twice * 91;
        int s = this.seed;
        int a = scaled - (scaled * s - (rev - x));
        int b;
        // Picks how b is derived; in the first branch a - (a - a) is just a, so b equals a, while
        // the second branch folds rev, mixed and seed back in. The product rev * a may overflow,
        // and the wrapped value is what gets compared.
        if (rev * a >= x) {
            Integer.rotateRight(rev, x & 0x1f);
            b = a - (a - a);
        } else {
            b = a ^ (rev ^ mixed) + mixed * s;
        }
        int[] arr = new int[] {
            (this.seed | rev) ^ rev & 0x18c,
            rev ^ rev
        };
        for (int k = 0; k < 2; k++) {
            int d = arr[k];
        }
        int m = twice * 853;
        // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive (2147483648
        // instead of the negative int abs), and the low byte plus 1 makes both operands at least
        // 1. For example x = 4 and y = 6 with both low bytes 0 give lx = 5 and ly = 7, and the
        // loop below ends with lx = 1.
        long lx = Math.abs((long) x) + (m & 0xff) + 1L;
        long ly = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm: lx ends up as the gcd
        while (ly != 0) { long t = lx % ly; lx = ly; ly = t; }
        // By precedence the int part is (rotateLeft(b, 27) + rev) ^ m; it is sign-extended to long
        // before the XOR, so a negative mix also flips every upper bit of the gcd.
        return lx ^ (Integer.rotateLeft(b, 27) + rev ^ m);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order; joining the
     * returned list gives back exactly that prefix, and null or empty input yields an empty list.
     * Where the cuts fall depends on seed and on every character read so far, because acc folds
     * each char in.
     */
    public List<String> splitChunks(String in) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int t = 892273715;
        int acc = reverse ^ 0x352f0433;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            // Shift counts are masked to 0..31 here and below; Java already reduces int shift and
            // rotate distances to five bits, so the mask only makes the range explicit.
            int sh = acc & 0x1f;
            int d = Integer.rotateRight(a, sh) + Integer.rotateRight(a, sh);
            // e is in 0..3: values 0 and 1 have their own branches, and both 2 and 3 take the last
            // one, which replaces d by a rotation of t.
            int e = (a ^ d) & 3;
            if (e == 0) {
                d -= (a >>> (t & 0x1f)) - a * d;
            } else if (e == 1) {
                t = a - d ^ t;
            } else {
                d = Integer.rotateRight(t, d & 0x1f);
            }
            // Four rounds; d * d >= d is tested on the wrapped product, so either branch can run
            // for large d.
            for (int j = 4; j > 0; j--) {
                if (d * d >= d) a += a ^ t;
                else d ^= Integer.rotateLeft(d, d & 0x1f);
            }
            int f = d + ((a + a) * 105 - (t ^ a));
            a ^= f * t;
            int g = Integer.reverse(f) ^ a ^ f;
            // The current char enters acc here, which is what makes the boundary test below depend
            // on the text.
            acc = (a ^ c) - Integer.rotateRight(g, g & 0x1f);
            b.append(c);
            // close the current chunk whenever the mixed state hits the boundary pattern
            if (((Integer.rotateLeft(t, 18) ^ a ^ acc) & 5) == 0) {
                // A piece is closed only after the current char has been appended, so every piece
                // holds at least one char; the mask 5 in the test means bit 0 and bit 2 of the mix
                // must both be zero.
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the trailing piece that never met a boundary; the length check keeps an empty
        // builder out of the list.
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Produces at most 32 scrambled bytes, one per input byte, from salt, seed and the input; acc
     * and t carry over between positions, so each output byte depends on every earlier input byte
     * as well. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int acc = salt ^ this.seed;
        int t = 0x352f0307 ^ Integer.reverseBytes(acc);
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // A byte widens with sign extension, so b ranges over -128..127.
            int b = data[i];
            // By precedence e is (t ^ (t & 0x207)) minus a rotation of t, since t | t is t.
            int e = ((t | t) ^ t & 0x207) - Integer.rotateRight(t, t & 0x1f);
            // The shift e << (seed & 0x1f) uses the same 0..31 distance at every position, because
            // seed does not change during the call.
            int d = e + ((Integer.lowestOneBit(e) ^ acc) + (e << (this.seed & 0x1f)));
            int m = acc * d ^ (acc ^ b);
            for (int k = 1; k > 0; k--) {
                if ((m + d) * 221 != m) t ^= m * b + ((d | d) ^ d & 0x1c2);
                else d ^= (this.seed | d) ^ d & 0x2e7;
            }
            int rot = Integer.rotateLeft(d, m & 0x1f);
            int s = this.seed;
            acc = m ^ rot + (t + s);
            // + binds tighter than &, so sel is (acc + d) & 3, a value in 0..3 that chooses which
            // part of the state is bumped.
            int sel = acc + d & 3;
            switch (sel) {
                case 0 -> acc += (Integer.bitCount(s) ^ t) - (d >> (t & 0x1f));
                case 1 -> d += s * acc;
                case 2 -> acc += d - t;
                case 3 -> d ^= (d + d) * 241 - t * t;
                default -> t += (acc | s) ^ acc & 0x34b;
            }
            // The cast keeps only the low 8 bits of (rotateLeft(d, 5) - t) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(d, 5) - t ^ acc);
        }
        return out;
    }

    /**
     * Walks at most the first 32 entries, running three inner rounds per entry on the int state a,
     * b and acc, and packs that state into one long; null or empty data returns the packing of the
     * starting state.
     */
    public long hashLongs(long[] data) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 892273880;
        int acc = reverse ^ 0x352f04d8;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = data[i];
            acc += Integer.bitCount(acc) ^ b;
            a = acc * b;
            b = ((this.seed | acc) ^ acc & 0xc8) - (Integer.bitCount(b) ^ acc);
            for (int j = 0; j < 3; j++) {
                int s = this.seed;
                // b >>> n is an unsigned shift, so the shifted value is never negative and the <=
                // 13 test holds only when it is 0..13.
                if (b >>> (s & 0x1f) <= 13) b += s ^ a;
                else acc -= (b >>> (a & 0x1f)) + (acc >> (acc & 0x1f));
            }
        }
        // The cast and shift put (rotateLeft(b, 13) + acc) ^ a in the upper 32 bits; b &
        // 0xFFFFFFFFL zero-extends b so it fills only the lower half. With b = -1, for example,
        // the mask gives 0xFFFFFFFF rather than a sign-extended -1 that would flip every upper
        // bit.
        return (long) (Integer.rotateLeft(b, 13) + acc ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 rows by 16 columns of m into one long, skipping null rows and reading each
     * row from right to left, with the same high/low packing as hashLongs.
     */
    public long hashMatrix(int[][] m) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 892273225;
        int acc = bitCount ^ 0x352f0249;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // j counts from the right end of the capped row: a row of 20 entries has cols =
                // 16, so j = 0 reads index 15 and entries 16..19 never enter the hash.
                int v = m[i][cols - 1 - j];
                // Parsed as a -= (acc - a) ^ (acc << (v & 0x1f)); the element's low five bits
                // choose the shift.
                a -= acc - a ^ acc << (v & 0x1f);
                int k = 2;
                // The do-while runs twice, for k = 2 and k = 1, and k feeds into b's update.
                do {
                    a += b - b;
                    b ^= acc - k - Integer.rotateRight(b, b & 0x1f);
                } while (--k > 0);
                int s = this.seed;
                int p = acc ^ b * s - ((acc | b) ^ acc & 0x1a6);
                int q = b - (Integer.bitCount(s) ^ b ^ (a ^ a));
                // p - p is 0, so acc restarts at zero for each element and only a and b carry
                // state forward.
                acc = p - p;
                b = q ^ (v * a ^ q + q);
            }
        }
        // The mixed int goes in the upper half and b, zero-extended, in the lower half.
        return (long) (Integer.rotateLeft(b, 31) ^ a ^ acc) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Like mixPair, mixes x, y and seed into several ints, then XORs the gcd of two positive longs
     * derived from x and y with a final mix.
     */
    public long euclidMix(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x352f0208;
        int s = this.seed;
        int a = mixed - (((mixed | s) ^ mixed & 0x197) - 892273160 * bits);
        // bits ^ (bits ^ s) cancels to s.
        int b = bits ^ (bits ^ s);
        int c = a * x;
        // By precedence the selector is ((a | b) ^ (a & 0x360)) & 3; values 0 and 1 pick the first
        // two cases, while 2 and 3 both subtract x from b.
        switch (((a | b) ^ a & 0x360) & 3) {
            case 0: c = c + a ^ c - s; break;
            case 1: a -= b - c ^ b * b; break;
            default: b -= x; break;
        }
        int d = b ^ (s + c) * 813 + (a + b);
        int m = (c + d) * 51;
        // Four rounds, each recomputing m from c, the round number k and the bit count of d; only
        // the last round's m survives.
        for (int k = 0; k < 4; k++) {
            Integer.rotateLeft(d, x & 0x1f);
            m = c + k ^ (Integer.bitCount(d) ^ c);
        }
        // As in mixPair, widening to long and adding 1 keeps both gcd operands positive, so the
        // loop ends with lx at least 1.
        long lx = Math.abs((long) x) + (m & 0xff) + 1L;
        long ly = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's algorithm: lx ends up as the gcd
        while (ly != 0) { long t = lx % ly; lx = ly; ly = t; }
        // Parsed as lx ^ (m ^ (rotateLeft(c, 20) - d)), with the int sign-extended to long.
        return lx ^ (m ^ Integer.rotateLeft(c, 20) - d);
    }

    /**
     * Returns a new array of at most 32 entries, each the input times a factor in 1..128 divided
     * by |acc| + 1, so signs are kept and the divisor is never zero. NaN stays NaN; null input
     * gives an empty array.
     */
    public double[] scaleDoubles(double[] in) {
        int a = this.seed;
        int acc = Integer.bitCount(a) ^ 0x352f0541;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            Double.doubleToLongBits(in[i]);
            int h = a ^ acc ^ acc;
            int j = 4;
            int z;
            do {
                // z = h ^ h is always 0, so after the loop a holds 0x352f0540 whatever h was.
                z = h ^ h;
                a = 0x352f0540 ^ z;
                h ^= Integer.reverse(this.seed) ^ 0x352f0541;
            } while (--j > 0);
            Integer.bitCount(a);
            // acc depends only on seed and z, which is 0, so a and acc take the same values on
            // every pass and every element is scaled by the same ratio.
            acc = Integer.rotateRight(892273985, this.seed & 0x1f) ^ (z ^ 1);
            // The & 0x7f keeps 0..127 and + 1.0 lifts it to 1..128; taking Math.abs of the double
            // rather than the int avoids the Integer.MIN_VALUE case, where int abs stays negative.
            out[i] = in[i] * (((Integer.rotateLeft(892273985, 11) + acc ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character for each of the first 64 input characters, each derived from state that
     * folds in seed and every char read so far; null input gives an empty string.
     */
    public String encodeText(String in) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int t = 892273801;
        int acc = bitCount ^ 0x352f0489;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            // Signed compare of acc ^ a with t; when it is smaller, a is reset to 0 (acc - acc)
            // instead of t and acc being stepped.
            if ((acc ^ a) >= t) {
                int base = this.seed;
                t -= (a + base) * 823 + ((acc | base) ^ acc & 0x11d);
                acc -= (base ^ t) + (t + t) * 161;
            } else {
                a = acc - acc;
            }
            for (int j = 0; j < 3; j++) {
                // Since t - t is 0, each round does a ^= (a | t) ^ (a & 0x30f).
                a ^= t - t ^ ((a | t) ^ a & 0x30f);
            }
            int base = this.seed;
            int u = t ^ ((t + base) * 249 ^ a + acc);
            acc -= acc * base ^ u - acc;
            // The char c enters the state here and in the rotation distance for t below.
            a = (a ^ c) + (u + base);
            // Only c's low five bits set the rotation, so chars 32 apart, such as 'A' and 'a',
            // rotate by the same amount.
            t = Integer.rotateLeft(acc, c & 0x1f);
            // map the mixed state into printable ASCII (32..95)
            b.append((char) (((Integer.rotateLeft(t, 28) ^ a ^ acc) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Mixes one int with seed through three conditional rounds and returns one int; any x is valid
     * because all arithmetic wraps.
     */
    public int mixInt(int x) {
        int a = x ^ this.seed;
        int rb = Integer.reverseBytes(a);
        int b = 892273936;
        int c = a - Integer.rotateRight(892273936, 16);
        // Parsed as rb ^ 0x352f0510 ^ (c >>> (seed & 0x1f)); the unsigned shift brings in zeros
        // from the left.
        int d = rb ^ 0x352f0510 ^ c >>> (this.seed & 0x1f);
        for (int k = 3; k > 0; k--) {
            int r = k - 1;
            int s = this.seed;
            // d << n is compared as a signed int with b, so a shift that sets bit 31 can make the
            // left side negative.
            if (d << (s & 0x1f) <= b) d = d * s + ((b | d) ^ b & 0x46);
            else b = c + r ^ c * c;
        }
        int e = d + c - Integer.rotateLeft(b, c & 0x1f);
        // Parsed as (rotateLeft(b, 24) + d) ^ e.
        return Integer.rotateLeft(b, 24) + d ^ e;
    }

    /**
     * Folds at most the first 32 longs, taken from the last of them back to the first, into one
     * long; swapping two entries generally changes the result because the state after each entry
     * feeds the next.
     */
    public long foldLongs(long[] in) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int acc = 892273699;
        int state = bitCount ^ 0x352f0423;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < lim; i++) {
            // lim - 1 - i walks the capped prefix backwards: with 5 entries the order is 4, 3, 2,
            // 1, 0.
            long v = in[lim - 1 - i];
            // v ^ v >>> 32 cast to int keeps the low 32 bits, which equal the XOR of both halves
            // of v; for example 0x0000000100000002L folds to 3. Reversed and mixed with state, its
            // low two bits pick a case, with 2 and 3 both taking the default.
            int sel = (Integer.reverse((int) (v ^ v >>> 32)) ^ state) & 3;
            switch (sel) {
                case 0 -> acc ^= Integer.rotateRight(state, state & 0x1f);
                case 1 -> acc ^= (a + acc) * 941;
                default -> a ^= Integer.rotateRight(a, a & 0x1f) - (Integer.highestOneBit(acc) ^ a);
            }
            int t = state - (a + state - (a + a));
            a = a + t + (acc + t) * 567;
            int u = t ^ (Integer.lowestOneBit(acc) ^ acc) - (acc + a);
            acc = u - acc;
            state = u - ((a | u) ^ a & 0x5f ^ Integer.rotateLeft(u, u & 0x1f));
        }
        // acc, zero-extended, fills the lower half; the rotation mix fills the upper half.
        return (long) (Integer.rotateLeft(acc, 26) - state ^ a) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into pieces while reading them from last to first, so each
     * piece holds its characters in reverse order and the pieces come out in reverse position
     * order. For "abc" with no boundary hit the result is the single piece "cba"; null or empty
     * input yields an empty array.
     */
    public String[] splitTokens(String in) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int acc = 892273213;
        int t = rb ^ 0x352f023d;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            // t - (t - acc) equals acc under wrapping arithmetic, so u starts each step as acc.
            int u = t - (t - acc);
            int v = a - ((Integer.highestOneBit(acc) ^ u) + (acc + acc));
            int r = Integer.rotateRight(v, u & 0x1f);
            int sh = acc & 0x1f;
            int w = u - (r - Integer.rotateLeft(u, sh));
            // (w + c) * 533 may overflow, so the test is made on the wrapped signed value.
            if ((w + c) * 533 > w) {
                t = w + (acc - acc - (w + acc));
                v += Integer.rotateLeft(acc, this.seed & 0x1f) ^ t + c;
            } else {
                t = w - (w >> sh ^ w - acc);
            }
            // Two unsigned shifts of acc, by the char's low five bits and by sh, are subtracted
            // from it.
            acc -= (acc >>> (c & 0x1f)) + (acc >>> sh);
            int sh2 = t & 0x1f;
            a = v - (t >>> (acc & 0x1f) ^ Integer.rotateRight(v, sh2)) ^ t << sh2;
            b.append(c);
            // The mask 7 needs the three lowest bits of the mix to be zero; since the char was
            // appended first, every piece holds at least one char.
            if (((Integer.rotateLeft(acc, 3) ^ a ^ t) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Builds up to 32 mixed values, one per position of in, from state carried across positions,
     * then sorts those values; the returned array holds the mixed values, not the input entries.
     * Null input gives an empty array.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int acc = 892273360;
        int b = reverse ^ 0x352f02d0;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = in[i];
            int[] seq = new int[2];
            // b | b is b.
            int r = b | b;
            int m = a ^ (r ^ b & 0x289 ^ (b & 0x19c ^ r));
            int n = b ^ Integer.rotateLeft(acc, b & 0x1f) - Integer.rotateLeft(b, m & 0x1f);
            a = m ^ ((n | n) ^ n & 0x2a8) - (n >>> (this.seed & 0x1f));
            seq[0] = n + acc;
            seq[1] = n * acc;
            for (int k = 0; k < seq.length; k++) {
                a ^= (acc ^ acc) + Integer.rotateLeft(acc, seq[k] & 0x1f);
            }
            // acc - (acc + acc) leaves -acc, with wraparound, so Integer.MIN_VALUE stays itself.
            acc -= acc + acc;
            out[i] = Integer.rotateLeft(acc, 11) - acc ^ a;
            // The next position starts its b from this position's acc.
            b = acc;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < lim; i++) {
            int k = out[i];
            int j = i - 1;
            // Strict comparisons stop the shifting at equal values, so equal entries keep their
            // order; with at most 32 entries the quadratic cost stays small. Ascending, [3, 1, 2]
            // first moves 1 to the front, then inserts 2 between 1 and 3.
            while (j >= 0 && (desc ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Scans up to 32 entries, updating state from each value, and returns the last index whose
     * mixed state equals needle, or -1 when none does or hay is null or empty. The state starts
     * from seed ^ needle, so the same hay can match differently for different needles.
     */
    public int findIndex(int[] hay, int needle) {
        int acc = this.seed ^ needle;
        int bitCount = Integer.bitCount(acc);
        int t = 892273475;
        int u = bitCount ^ 0x352f0343;
        int lim = hay == null ? 0 : Math.min(hay.length, 32);
        int best = -1;
        for (int i = 0; i < lim; i++) {
            int v = hay[i];
            t += Integer.rotateLeft(u, this.seed & 0x1f) - (acc ^ v);
            Integer.rotateRight(t, acc & 0x1f);
            // Integer.highestOneBit(0) is 0, so acc is reset to u here.
            acc = Integer.highestOneBit(0) ^ u;
            int k = 3;
            // Three rounds (k = 3, 2, 1); each rotation is driven by v's low five bits and each
            // shift by acc's.
            do {
                acc ^= Integer.rotateLeft(acc, v & 0x1f);
                t = (t << (acc & 0x1f)) + (Integer.highestOneBit(acc) ^ acc);
            } while (--k > 0);
            u = u ^ (Integer.bitCount(v) ^ u) + Integer.rotateRight(acc, this.seed & 0x1f) ^ (acc ^ t) + (t - this.seed);
            // the last position whose mixed state equals the needle wins
            if ((Integer.rotateLeft(t, 6) + u ^ acc) == needle) best = i;
        }
        return best;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces with reversed text,
     * closing a piece when the three low bits of the mix are all zero; null or empty input yields
     * an empty array.
     */
    public String[] splitSegments(String in) {
        int a = this.seed;
        int acc = 0x352f037b ^ Integer.reverseBytes(a);
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            // On the first character a still equals seed, so this XOR adds nothing; later steps
            // fold in how far a has drifted from seed.
            acc ^= a - this.seed;
            int t = Integer.rotateLeft(acc, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Two rounds; by precedence the test is ((a | j) ^ (a & 0x92)) > a, a signed
                // compare.
                if (((a | j) ^ a & 0x92) > a) a ^= t * c;
                else t = (acc + a) * 765 - (acc - j);
            }
            // h combines t with its lowest set bit (0 when t is 0) and acc; h, acc and a together
            // decide the boundary.
            int h = ((t | t) ^ t & 0x1be) + (Integer.lowestOneBit(t) ^ acc);
            b.append(c);
            if (((Integer.rotateLeft(h, 31) + acc ^ a) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Rescales up to 32 doubles, each by a factor 1..128 over |lo| + 1, where the state reads the
     * low 32 bits of each value's IEEE 754 encoding, so each factor depends on the values read so
     * far. Null input gives an empty array.
     */
    public double[] scaleByBits(double[] in) {
        int a = this.seed;
        int lo = 0x352f0420 ^ Integer.reverse(a);
        int lim = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int[] seq = new int[4];
            // Casting the long to int keeps the low 32 bits of the encoding; for 1.0, encoded as
            // 0x3FF0000000000000, these are 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int h = a + (Integer.highestOneBit(lo) ^ lo);
            Integer.rotateLeft(h, this.seed & 0x1f);
            int hi = (this.seed | lo) ^ lo & 0x1d4 ^ Integer.rotateRight(lo, lo & 0x1f);
            seq[0] = Integer.bitCount(bits) ^ lo;
            seq[1] = h * bits;
            seq[2] = Integer.reverseBytes(h) ^ lo;
            // hi - hi is 0, so seq[3] adds nothing in the loop below.
            seq[3] = hi - hi;
            for (int j = 0; j < seq.length; j++) {
                hi -= seq[j] * lo;
            }
            // h ^ (h ^ lo) cancels to lo.
            a = h ^ (h ^ lo);
            // Signed test of the rotated hi; the first branch rebuilds hi from lo and the input
            // bits, the second sets a to lo, since a - (a - lo) is lo.
            if (Integer.rotateLeft(hi, bits & 0x1f) >= 9) {
                hi = lo ^ bits;
                lo -= Integer.rotateLeft(lo, hi & 0x1f);
            } else {
                a -= a - lo;
            }
            int m = hi - ((this.seed + hi) * 703 + lo * lo);
            // Dividing by |lo| + 1 computed as a double keeps the divisor at least 1 even for lo =
            // Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(m, 9) + lo ^ a) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces with reversed text; a
     * piece closes whenever bit 0 of the mix is zero. Null or empty input yields an empty array.
     */
    public String[] splitParts(String in) {
        int a = this.seed;
        int acc = Integer.reverseBytes(a) ^ 0x352f02f5;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int t = acc + ((this.seed | a) ^ a & 0x181 ^ acc + 892273397);
            // Parsed as a ^= ((t + c) * 27) ^ (a + a); the char enters the state here.
            a ^= (t + c) * 27 ^ a + a;
            acc = t + (Integer.lowestOneBit(a) ^ a);
            int j = 4;
            // Four rounds with j = 4, 3, 2, 1, the counter itself subtracted in acc's update.
            do {
                a ^= (this.seed | acc) ^ acc & 0x381;
                acc ^= Integer.rotateLeft(acc, acc & 0x1f) ^ acc - j;
            } while (--j > 0);
            b.append(c);
            // Only bit 0 is tested, so any single character can end a piece.
            if (((Integer.rotateLeft(892273397, 16) ^ a ^ acc) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes x with seed in one pass, choosing between two ways to form u by a signed comparison of
     * t shifted by x's low five bits against x itself.
     */
    public int mixScalar(int x) {
        int acc = this.seed ^ x;
        int t = Integer.bitCount(acc) ^ 0x352f01f5;
        int sh = x & 0x1f;
        int u;
        if (t << sh >= x) {
            // Parsed as t -= ((t | 0x352f01f5) ^ (t & 0x1fd)) ^ 0x29f9d479.
            t -= (t | 0x352f01f5) ^ t & 0x1fd ^ 0x29f9d479;
            u = 892273141 - Integer.rotateRight(t, sh);
        } else {
            u = 892273141 + (acc + acc) * 149;
        }
        // t - t is 0, so v is acc + rotateLeft(t, sh) + (t ^ u).
        int v = acc + (Integer.rotateLeft(t, sh) + (t - t)) + (t ^ u);
        // Parsed as bitCount(u) ^ u ^ (v ^ rotateLeft(u, 22)).
        return Integer.bitCount(u) ^ u ^ (v ^ Integer.rotateLeft(u, 22));
    }

    /**
     * Same contract as findIndex: the last index whose mixed state equals needle, else -1, over at
     * most 32 entries; the entry value enters only through t ^= v * u.
     */
    public int locateIndex(int[] hay, int needle) {
        int acc = this.seed ^ needle;
        int bitCount = Integer.bitCount(acc);
        int t = 892273220;
        int u = bitCount ^ 0x352f0244;
        int lim = hay == null ? 0 : Math.min(hay.length, 32);
        int best = -1;
        for (int i = 0; i < lim; i++) {
            int v = hay[i];
            for (int k = 0; k < 4; k++) {
                // Four rounds; the rotated acc is compared, signed, with the round number k.
                if (Integer.rotateLeft(acc, this.seed & 0x1f) > k) u += (u | acc) ^ u & 0x7a;
                else acc += acc - u;
            }
            Integer.rotateRight(u, acc & 0x1f);
            int rot = Integer.rotateLeft(u, t & 0x1f);
            int r = u | u;
            acc = rot - (u & 0x271 ^ r);
            t ^= v * u;
            u += (u & 0x157 ^ r) - (this.seed + u);
            if ((Integer.rotateLeft(t, 31) - u ^ acc) == needle) best = i;
        }
        return best;
    }

    /**
     * Returns between 0 and 64 longs, the count being the argument clamped to that range, so a
     * negative argument gives an empty list and 100 gives 64. The parameter seed shadows the
     * field, which is reached as this.seed, and both start the state.
     */
    public List<Long> generateLongs(int seed) {
        int reverse = Integer.reverse(this.seed ^ seed);
        int acc = 892273596;
        int hi = reverse ^ 0x352f03bc;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // k counts down from n - 1 to 0 and is added into each value's upper half.
            int k = n - 1 - i;
            int a = (acc | hi) ^ acc & 0x236;
            int j = 1;
            while (j > 0) {
                // A single pass (j = 1); hi carries from value to value, so each long depends on
                // all earlier ones.
                hi = hi + ((a ^ acc) + (acc ^ hi)) ^ acc - this.seed + acc * a;
                j--;
            }
            acc = (a >>> (a & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
            // The upper half is (k + hi) ^ rotateLeft(acc, hi & 0x1f) ^ rotateLeft(acc, 25) ^ hi;
            // acc, zero-extended, forms the lower half.
            out.add((long) (k + hi ^ Integer.rotateLeft(acc, hi & 0x1f) ^ Integer.rotateLeft(acc, 25) ^ hi)
                    << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Copies in into a new LinkedHashMap in in's iteration order, turning each key into prefix +
     * key + a hex tag and each value into its string form; String.valueOf turns null keys and
     * values into "null". Null in gives an empty map and a null prefix counts as "". The state a
     * and t carries across entries, so a key's tag depends on the entries iterated before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = this.seed;
        int t = 0x352f0314 ^ Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        // When two entries produce the same new key, put keeps the later value at the earlier
        // entry's position.
        for (Map.Entry<String,String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            // String.hashCode of the key text, so equal key strings feed the same h.
            int h = k.hashCode();
            int d = t + t;
            for (int i = 1; i > 0; i--) {
                t -= (a + h) * 275 - (Integer.reverse(d) ^ d);
                a ^= a << (t & 0x1f);
            }
            t -= Integer.rotateRight(d, a & 0x1f) - (d << (t & 0x1f));
            int sq = a * a - a;
            int base = this.seed;
            // The updated a, with t and sq, forms the hex tag; Integer.toHexString prints it
            // unsigned in lowercase without leading zeros, so the tag is 1 to 8 hex digits, and by
            // precedence it formats (rotateLeft(..., 30) - t) ^ a.
            a += ((sq | base) ^ sq & 0x136) - Integer.rotateRight(a, base & 0x1f);
            // key = prefix + original key + hex tag derived from the mixed state
            out.put(p + k + Integer.toHexString(Integer.rotateLeft((a ^ t) - Integer.rotateRight(sq, h & 0x1f),
                    30) - t ^ a), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs, in order, into one long; each long is first reduced to an
     * int by XORing its two halves.
     */
    public long foldMix(long[] data) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int hi = 892273101;
        int lo = bitCount ^ 0x352f01cd;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = data[i];
            int h = (int) (v ^ v >>> 32);
            int sel = (hi + hi) * 97 & 3;
            int s;
            if (sel == 0) {
                s = hi ^ (Integer.rotateLeft(a, h & 0x1f) ^ lo >> (a & 0x1f));
            } else if (sel == 1) {
                s = hi ^ lo >>> (h & 0x1f);
            } else {
                s = hi - ((this.seed | lo) ^ lo & 0xee);
            }
            // (a + s) * 971 may overflow; the wrapped product is part of the mix.
            int p = a + ((a + s) * 971 - (s + s));
            int q = s ^ Integer.lowestOneBit(h);
            // lo - lo is 0, so hi becomes q - (p + q), that is -p.
            hi = q + (lo - lo - (p + q));
            int r = p - (hi + hi ^ p + hi);
            a = r - (Integer.bitCount(hi) ^ r);
        }
        // lo is not assigned in the loop, so it enters only the upper half, through
        // (rotateLeft(hi, 20) + lo) ^ a.
        return (long) (Integer.rotateLeft(hi, 20) + lo ^ a) << 32 ^ hi & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 rows of up to 16 entries, each row left to right and skipping null rows,
     * into one long with hi in the lower half.
     */
    public long hashRows(int[][] rows) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int hi = 892273852;
        int b = reverse ^ 0x352f04bc;
        int lim = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < lim; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = rows[i][j];
                // Parsed as ((seed | a) ^ (a & 0xa4)) minus a rotation of a by its own low five
                // bits.
                int t = ((this.seed | a) ^ a & 0xa4) - Integer.rotateRight(a, a & 0x1f);
                for (int k = 1; k > 0; k--) {
                    a -= a * t - (t >>> (v & 0x1f));
                    t = (this.seed + a) * 629 + (a + a);
                }
                int base = this.seed;
                a ^= t + base;
                // hi depends only on the values v and on itself, parsed as hi -= (v | hi) ^ (hi &
                // 0x54).
                hi -= (v | hi) ^ hi & 0x54;
                // b is overwritten for each entry, so only the last entry's b reaches the result.
                b = (a | base) ^ a & 0x2d1 ^ t;
            }
        }
        return (long) (Integer.rotateLeft(hi, 1) ^ a ^ b) << 32 ^ hi & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index, among at most 32 entries, whose mixed state equals needle, or -1;
     * the state starts from seed ^ needle and each entry enters through v = acc + hay[i].
     */
    public int searchIndex(int[] hay, int needle) {
        int acc = this.seed ^ needle;
        int reverse = Integer.reverse(acc);
        int t = 892273382;
        int u = reverse ^ 0x352f02e6;
        int lim = hay == null ? 0 : Math.min(hay.length, 32);
        int best = -1;
        for (int i = 0; i < lim; i++) {
            int v = acc + hay[i];
            // Parsed as u + ((v << (v & 0x1f)) ^ (v >> (u & 0x1f))); >> keeps the sign bit.
            int w = u + (v << (v & 0x1f) ^ v >> (u & 0x1f));
            for (int k = 3; k > 0; k--) {
                // Three rounds; depending on a signed compare against t, the ternary subtracts
                // either (seed ^ v) + 2t or a rotation of v XOR seed * t.
                w -= (Integer.lowestOneBit(v) ^ t) >= t ? (this.seed ^ v) + (t + t)
                        : Integer.rotateRight(v, w & 0x1f) ^ this.seed * t;
            }
            acc = v - (w + t) * 919;
            // Two rounds; lowestOneBit(w) ^ w clears w's lowest set bit before the signed compare
            // with acc.
            for (int k = 0; k < 2; k++) {
                if ((Integer.lowestOneBit(w) ^ w) >= acc) t ^= w * acc;
                else w = (Integer.highestOneBit(w) ^ t) - Integer.rotateRight(t, w & 0x1f);
            }
            t ^= (t | w) ^ t & 0x228;
            u = w - (this.seed ^ t);
            if ((Integer.rotateLeft(t, 22) + u ^ acc) == needle) best = i;
        }
        return best;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces with reversed text; a
     * piece ends when bits 0 and 2 of the mix are both zero. Null or empty input gives an empty
     * list.
     */
    public List<String> chunkText(String in) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int t = 892274059;
        int acc = rb ^ 0x352f058b;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            acc = (acc ^ a) + Integer.rotateLeft(t, a & 0x1f);
            int base = this.seed;
            // The first branch runs only when t is exactly seed + 26 under wrapping arithmetic;
            // otherwise acc gains its own rotation by seed's low five bits.
            if (t - base == 26) {
                a ^= (base ^ a) - ((t | acc) ^ t & 0x232);
                t = (a >>> (t & 0x1f)) + (a ^ acc);
            } else {
                acc += Integer.rotateRight(acc, base & 0x1f);
            }
            // Three rounds rotating t both ways by the char's low five bits.
            for (int j = 0; j < 3; j++) {
                int sh = c & 0x1f;
                a -= Integer.rotateRight(t, sh) - Integer.rotateLeft(t, sh);
                // Parsed as (a | acc) ^ (a & 8).
                t = (a | acc) ^ a & 8;
            }
            t = t + (a + c + (a >> (c & 0x1f))) - (acc + acc - ((this.seed | acc) ^ acc & 0x3b7));
            // a *= t wraps; a zero t sets a to 0.
            a *= t;
            b.append(c);
            // Parsed as ((rotateLeft(t, 18) + acc) ^ a) & 5.
            if (((Integer.rotateLeft(t, 18) + acc ^ a) & 5) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Builds up to 32 mixed values, each with its input entry driving the rotations of a, then
     * sorts them with the same insertion sort as sortInts; the result holds the mixed values, not
     * the inputs.
     */
    public int[] sortCopy(int[] in, boolean desc) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int acc = 892273131;
        int b = bitCount ^ 0x352f01eb;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = in[i];
            int sel = (a ^ a) & 3;
            switch (sel) {
                case 0 -> a += acc << (b & 0x1f);
                case 1 -> a -= (acc ^ acc) + (b << (this.seed & 0x1f));
                case 2 -> acc -= (b + b) * 775;
                case 3 -> b ^= (b ^ a) + (acc + b) * 9;
                default -> a ^= a - acc - Integer.rotateRight(b, a & 0x1f);
            }
            // Parsed as ((b + acc) * 923) ^ (a - acc).
            b = (b + acc) * 923 ^ a - acc;
            acc += (this.seed + a) * 529 - (a - b);
            int k = 4;
            // Four rounds: a is XORed with its rotation by v's low five bits and b is multiplied
            // by acc each time.
            do {
                a ^= Integer.rotateRight(a, v & 0x1f);
                b *= acc;
            } while (--k > 0);
            a += Integer.rotateLeft(b, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 6) + b ^ a;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < lim; i++) {
            int k = out[i];
            int j = i - 1;
            // Strict comparisons keep equal values in their original order.
            while (j >= 0 && (desc ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Mixes one int with seed through three conditional rounds and a four-way switch, returning a
     * single int.
     */
    public int mixOnce(int x) {
        int mixed = this.seed ^ x;
        int r = Integer.reverseBytes(mixed) ^ 0x352f02c1;
        // The arithmetic shift copies the constant's sign bit; mixed - mixed is 0.
        int s = (892273345 >> (r & 0x1f)) - (mixed - mixed);
        int g = 3;
        do {
            // By precedence the left side is s ^ (s & 0xdb), that is s with the bits of 0xdb
            // cleared; when it equals r, s is adjusted, otherwise mixed steps down by a multiple
            // of r.
            if (((s | s) ^ s & 0xdb) == r) {
                int sh = s & 0x1f;
                s -= Integer.rotateRight(r, sh) - Integer.rotateRight(mixed, sh);
            } else {
                mixed -= (r + r) * 879;
            }
        } while (--g > 0);
        int h = s ^ ((this.seed | r) ^ r & 0x12e);
        int u = r + (h ^ x);
        int w = u ^ Integer.rotateLeft(mixed, u & 0x1f);
        // Parsed as ((mixed + h) * 187) & 3, so the value is 0..3 and selects one of four updates.
        switch ((mixed + h) * 187 & 3) {
            case 0: w += Integer.rotateLeft(mixed, w & 0x1f) ^ h * mixed; break;
            case 1: w ^= (mixed | h) ^ mixed & 0x89 ^ h << (h & 0x1f); break;
            case 2: mixed = (x ^ mixed) - (Integer.lowestOneBit(this.seed) ^ h); break;
            case 3: w ^= (h | mixed) ^ h & 0x18b; break;
            default: mixed -= w * h; break;
        }
        // Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft(h, 31) ^ mixed ^ w;
    }

    /**
     * Rescales up to 32 doubles by a factor 1..128 over |acc| + 1, with the low 32 encoding bits
     * of each value steering the state.
     */
    public double[] scaleByShift(double[] in) {
        int a = this.seed;
        int acc = 0x352f030b ^ Integer.reverseBytes(a);
        int lim = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            for (int j = 0; j < 4; j++) {}
            int d = acc - a;
            // acc >> n is an arithmetic shift, so a negative acc gives a negative a.
            a = acc >> (bits & 0x1f);
            acc += (Integer.reverse(acc) ^ d) + (d + acc) * 831;
            int m;
            // Signed compare after a possibly overflowing product; the branch picks how m is
            // formed and whether acc is rotated again.
            if ((d + acc) * 807 >= acc) {
                m = d * this.seed;
                acc += Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                m = d + ((Integer.highestOneBit(d) ^ a) + bits * d);
            }
            // The divisor uses acc after this position's updates and is at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(m, 7) - acc ^ a) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns between 0 and 64 longs, the clamped argument being the count; the parameter seed
     * shadows the field and is XORed with this.seed to start acc.
     */
    public List<Long> generateHashes(int seed) {
        int acc = this.seed ^ seed;
        int reverse = Integer.reverse(acc);
        int t = 892273932;
        int u = reverse ^ 0x352f050c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // k runs from n - 1 down to 0 and enters acc and u.
            int k = n - 1 - i;
            for (int j = 0; j < 2; j++) {
                // Two rounds choose, by a signed compare of rotated u with acc, between adding a
                // product to acc and XORing acc with its byte-reversed form.
                if (Integer.rotateRight(u, acc & 0x1f) < acc) acc += (t + t) * 677 ^ (Integer.reverse(k) ^ acc);
                else acc ^= Integer.reverseBytes(acc) ^ t ^ ((acc | j) ^ acc & 0x4f);
            }
            int w = (t ^ (t + t) * 475 - (u + u)) - (acc - k - (acc + u));
            u += (w << (k & 0x1f)) - Integer.rotateRight(u, w & 0x1f);
            for (int j = 1; j > 0; j--) {
                w ^= w - this.seed;
                acc += acc * w ^ ((w | u) ^ w & 0x398);
            }
            // acc | acc is acc, so t is (acc with bits 0x164 cleared) + (acc with bits 0xfd
            // cleared).
            int r = acc | acc;
            t = (r ^ acc & 0x164) + (acc & 0xfd ^ r);
            // The mixed int forms the upper half and t, zero-extended, the lower half.
            long h = (long) (Integer.rotateLeft(t, 13) ^ acc ^ u) << 32 ^ t & 0xFFFFFFFFL;
            out.add(h);
        }
        return out;
    }

    /**
     * Produces one printable character for each of the first 64 characters, each drawn from hi, a
     * and lo after that char is folded in; null input gives an empty string.
     */
    public String digestText(String in) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int hi = 892273122;
        int lo = bitCount ^ 0x352f01e2;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Integer.highestOneBit(c) keeps only c's top set bit, so every char from 64 to 127
            // contributes 64 here.
            int t = a - (Integer.highestOneBit(c) ^ a);
            int sh = c & 0x1f;
            int comp = lo - Integer.rotateLeft(t, sh);
            // Signed compare of the rotated t with comp; one branch rebuilds hi from shifts of t,
            // the other folds hi into t.
            if (Integer.rotateRight(t, this.seed & 0x1f) != comp) {
                int u = (t >> (comp & 0x1f)) + (t >> sh);
                hi = u + (u ^ comp ^ (t ^ comp));
            } else {
                t += ((t | hi) ^ t & 0x131) + Integer.rotateLeft(comp, sh);
            }
            // Parsed as hi -= t ^ (t & 0xff), which subtracts t with its low byte cleared.
            hi -= (t | t) ^ t & 0xff;
            // t ^ t is 0, so a becomes t ^ (comp >> sh).
            a = t ^ (comp >> sh) - (t ^ t);
            lo = comp - (a >>> sh ^ a - comp);
            // map the mixed state into printable ASCII (32..95)
            b.append((char) (((Integer.rotateLeft(hi, 29) ^ a ^ lo) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Splits the first 64 characters, in order, into pieces; a piece ends when bit 0 of the mix is
     * zero. Null or empty input yields an empty list.
     */
    public List<String> chunkWords(String in) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int hi = 892274044;
        int lo = rb ^ 0x352f057c;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            // a - c == a holds only for c == 0, since subtracting any char from 1 to 65535 changes
            // an int even with wraparound; so only NUL chars take the first branch.
            if (a - c == a) {
                int rot = Integer.rotateLeft(hi, hi & 0x1f);
                lo = rot ^ (Integer.reverse(rot) ^ rot) + (hi >> (rot & 0x1f));
            } else {
                a ^= this.seed + a;
            }
            // lo - lo is 0, so this is a -= a + a, which leaves -a.
            a -= lo - lo ^ a + a;
            int t = lo ^ (Integer.lowestOneBit(lo) ^ a);
            hi -= hi ^ t;
            int k = 2;
            do {
                // Two rounds; hi * a may overflow before the signed compare with t.
                if (hi * a <= t) a += Integer.highestOneBit(t) ^ a;
                else hi = (a + t) * 239;
            } while (--k > 0);
            int u = Integer.lowestOneBit(t) ^ hi;
            lo = (t ^ Integer.bitCount(this.seed) ^ u) - (hi + hi - (a - this.seed));
            b.append(c);
            if (((Integer.rotateLeft(hi, 10) ^ a ^ lo) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor 1..128 over |lo| + 1, with the low 32 encoding bits of
     * each value feeding d, e, hi and lo.
     */
    public double[] scaleSamples(double[] in) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int hi = 892273216;
        int lo = bitCount ^ 0x352f0240;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // Parsed as lo - ((hi | bits) ^ (hi & 0x2ef)).
            int d = lo - ((hi | bits) ^ hi & 0x2ef);
            int e = a - (d + bits);
            int steps = 2;
            // Two rounds (steps 2, then 1) updating hi from a rotation by the value bits and
            // stepping e by (d + hi) * 985.
            do {
                hi -= Integer.rotateRight(hi, bits & 0x1f) ^ hi + bits;
                e -= (d + hi) * 985;
            } while (--steps != 0);
            lo = d ^ Integer.rotateRight(d, bits & 0x1f) - (hi + hi);
            // e + (e + e) * 929 is e * 1859 with wraparound.
            a = e + (e + e) * 929;
            hi += a - a;
            out[i] = in[i] * (((Integer.rotateLeft(hi, 26) ^ a ^ lo) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor 1..128 over |acc| + 1; the low 32 bits of each
     * encoding enter p, q and acc, and a switch on a rotated a picks a last update.
     */
    public double[] scaleValues(double[] in) {
        int a = this.seed;
        int acc = Integer.bitCount(a) ^ 0x352f028b;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int sh = bits & 0x1f;
            int p = 892273291 + bits;
            int q = a ^ p * 491;
            // The outer parentheses group (... | q), and & binds before ^, so this is (sum | q) ^
            // (q & 0x3ca), with the sums and products inside wrapping.
            acc = (acc - ((0x352f028b | a) ^ 0x28a) + (892273291 >>> sh ^ 892273291 * bits) | q) ^ q & 0x3ca;
            // seed * 892273291 wraps, so the test compares a signed product that can be negative.
            if (this.seed * 892273291 < acc) {
                acc -= ((acc | 0x352f028b) ^ acc & 0x32b) + (Integer.bitCount(q) ^ q);
                a = q ^ acc + q + (892273291 - q);
            } else {
                a = q + (Integer.reverseBytes(q) ^ 0x352f028b);
            }
            // Cases 0, 1 and 2 match the values 0..2 and the default handles 3.
            switch (Integer.rotateLeft(a, this.seed & 0x1f) & 3) {
                case 0: a = bits * acc - (892273291 << sh); break;
                case 1: a = a + 892273291 - p * 63; break;
                case 2: a ^= acc - this.seed + (this.seed + a); break;
                default: acc = a + 892273291 + (acc + this.seed) * 219; break;
            }
            out[i] = in[i] * (((Integer.rotateLeft(892273291, 6) - acc ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns one long per input entry, at most 32; acc, t and a carry between entries, so each
     * long depends on every earlier input. Null input gives an empty array.
     */
    public long[] accumulateLongs(int[] in) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int acc = 892273902;
        int t = bitCount ^ 0x352f04ee;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[lim];
        // running starts at 0, so out[0] is the first produced value itself, and the value
        // produced at i is out[i] ^ out[i - 1].
        long running = 0L;
        for (int i = 0; i < lim; i++) {
            int v = in[i];
            int u = Integer.rotateLeft(acc, t & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ acc);
            t = u - (acc * acc + (Integer.bitCount(u) ^ acc));
            acc ^= Integer.highestOneBit(this.seed) ^ t;
            for (int j = 0; j < 4; j++) {
                // Four rounds; the unsigned shift a >>> n is compared with j, so only a small
                // shifted a takes the second branch.
                if (a >>> (t & 0x1f) > j) acc = acc - v - (acc << (v & 0x1f));
                else t ^= (this.seed | acc) ^ acc & 0x1d3 ^ a - a;
            }
            a = (Integer.highestOneBit(this.seed) ^ acc) + (t + acc) * 871;
            // each entry holds the running XOR of all values produced so far
            running ^= (long) (Integer.rotateLeft(acc, 5) - t ^ a) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Spreads up to 32 entries, read from last to first, into buckets 0..8 of a TreeMap, so keys
     * iterate in ascending order and each list holds its values in reverse input order. Stored
     * values are v ^ t rather than the entries; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] in) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int acc = 892273732;
        int t = rb ^ 0x352f0444;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            int v = in[lim - 1 - i];
            acc ^= (Integer.highestOneBit(a) ^ acc) - (a >>> (a & 0x1f));
            for (int k = 3; k > 0; k--) {
                acc ^= (acc << (this.seed & 0x1f)) - ((t | t) ^ t & 0x304);
                t ^= a << (t & 0x1f);
            }
            for (int j = 0; j < 4; j++) {
                // Four rounds; when a - seed equals the round number, a rotation of acc is
                // subtracted, otherwise a rotation of acc by j minus a * j.
                a -= a - this.seed == j ? Integer.rotateRight(acc, acc & 0x1f) ^ (Integer.bitCount(a) ^ a)
                        : Integer.rotateRight(acc, j & 0x1f) - a * j;
            }
            int u = a - acc * t;
            t ^= (acc ^ t) + (t + t);
            a = u + t;
            // bucket 0..8 chosen from the mixed state
            int bucket = ((Integer.rotateLeft(acc, 3) - t ^ a) & 0x7fffffff) % 9;
            // The & 0x7fffffff above clears the sign bit so % 9 never goes negative: a mix of -7
            // becomes 2147483641, giving bucket 4, where -7 % 9 would be -7. A bucket's list is
            // created on its first use.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // t here is the value after this entry's updates, so the stored value changes with
            // every earlier entry.
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles, each by a factor 1..128 divided by |t| + 1, with the factor drawn
     * from state advanced once per position; null input gives an empty array.
     */
    public double[] scaleEntries(double[] in) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int acc = 892273158;
        int t = bitCount ^ 0x352f0206;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            Double.doubleToLongBits(in[i]);
            int d = a - (t + t);
            int u = t ^ Integer.rotateRight(acc, this.seed & 0x1f);
            acc -= (acc + d) * 71 + (u + acc);
            // d ^ rotateRight(d, 1) XORs each bit with the next higher one, bit 31 pairing with
            // bit 0.
            a = d ^ Integer.rotateRight(d, 1);
            // a ^ a is 0, so t becomes u.
            t = u + (a ^ a);
            out[i] = in[i] * (((Integer.rotateLeft(acc, 21) - t ^ a) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Emits one printable character for each of the first 64 characters, reading them from last to
     * first, so the output's first char comes from the last char of that prefix; null input gives
     * an empty string.
     */
    public String encodeReversed(String in) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int acc = 892273966;
        int t = reverse ^ 0x352f052e;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            int[] seq = new int[2];
            char c = s.charAt(lim - 1 - i);
            // Parsed as acc -= (t | a) ^ (t & 0x11f).
            acc -= (t | a) ^ t & 0x11f;
            // The char c enters here through a | c, and again as the shift in a's update below.
            int u = t - (((a | c) ^ a & 0x3a4) - (a ^ t));
            int w = a ^ Integer.rotateLeft(u, a & 0x1f);
            t = u + Integer.rotateRight(u, acc & 0x1f);
            seq[0] = Integer.bitCount(t) ^ t;
            seq[1] = w * acc;
            // Two rounds pulling seq[0] and seq[1] into w through bit reversal.
            for (int j = 0; j < 2; j++) {
                w -= (Integer.reverse(seq[j]) ^ acc) - ((this.seed | w) ^ w & 0x1e3);
            }
            a = w - (w >>> (c & 0x1f));
            // map the mixed state into printable ASCII (32..95)
            b.append((char) (((Integer.rotateLeft(acc, 3) ^ a ^ t) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Returns the last index, among at most 32 entries, whose mixed state equals needle, or -1;
     * the state starts from seed ^ needle.
     */
    public int probeIndex(int[] hay, int needle) {
        int acc = this.seed ^ needle;
        int bitCount = Integer.bitCount(acc);
        int t = 892273263;
        int u = bitCount ^ 0x352f026f;
        int lim = hay == null ? 0 : Math.min(hay.length, 32);
        int best = -1;
        for (int i = 0; i < lim; i++) {
            int v = hay[i];
            int w = t - (this.seed + acc) * 275 + (Integer.highestOneBit(acc) ^ u);
            int d = acc - u;
            Integer.reverse(this.seed);
            int sh = d & 0x1f;
            Integer.rotateLeft(u, sh);
            // Four rounds stepping w by its top bit XOR d minus a rotation of itself.
            for (int k = 0; k < 4; k++) {
                w += (Integer.highestOneBit(w) ^ d) - Integer.rotateLeft(w, w & 0x1f);
            }
            acc = d - ((this.seed + w) * 937 + (d >>> sh));
            t = w ^ (Integer.highestOneBit(w) ^ u);
            // acc is shifted left by 3, 2, 1 and 0 bits, six in all, so its low six bits are zero
            // at the test; u is multiplied by seed four times.
            for (int k = 4; k > 0; k--) {
                u *= this.seed;
                acc <<= (k - 1) & 0x1f;
            }
            if ((Integer.rotateLeft(t, 1) ^ acc ^ u) == needle) best = i;
        }
        return best;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces with reversed text; a
     * piece ends when bit 1 of the mix is zero. Null or empty input gives an empty list.
     */
    public List<String> chunkReversed(String in) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int acc = 892273830;
        int t = rb ^ 0x352f04a6;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Two rounds; the first branch runs only when seed + a equals j (0 or 1) and then
                // sets acc to -t, since acc - (acc + t) is -t.
                if (this.seed + a == j) acc -= acc + t;
                else t = (acc + acc) * 817 + (t >> (acc & 0x1f));
            }
            int u = t ^ t + acc - a * acc;
            for (int k = 4; k > 0; k--) {
                // Four rounds; acc << n is compared, signed, with u.
                if (acc << (a & 0x1f) < u) u += acc - u;
                else acc ^= Integer.rotateLeft(a, u & 0x1f) ^ (a ^ (k - 1));
            }
            t = u + (Integer.lowestOneBit(this.seed) ^ a ^ (acc + u) * 267);
            int w = a ^ ((acc | t) ^ acc & 0x2d6) - (a << (t & 0x1f));
            int base = this.seed;
            acc += w - base;
            // Parsed as a = w - (acc * w - ((base | w) ^ (w & 0xba))).
            a = w - (acc * w - ((base | w) ^ w & 0xba));
            b.append(c);
            // Parsed as ((rotateLeft(acc, 20) + t) ^ a) & 2.
            if (((Integer.rotateLeft(acc, 20) + t ^ a) & 2) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Mixes x, y and seed in a fixed sequence of wrapping multiplies and adds, with no loops or
     * branches, into one int.
     */
    public int mixInts(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x352f0476;
        int d = mixed + (0x352f0476 ^ mixed);
        int s = this.seed;
        int p = 892273782 * s;
        int q = 892273782 + (bits - (892273782 * x ^ (bits + mixed) * 831) - (1784547564 - d * d) - s);
        int r = q + p;
        // Parsed as (rotateLeft(q, 14) + r) ^ (p - x * r).
        return Integer.rotateLeft(q, 14) + r ^ p - x * r;
    }

    /**
     * Maps up to 32 ints to as many outputs, each from state that folds in that entry and all
     * earlier ones; null input gives an empty array.
     */
    public int[] transformInts(int[] in) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int acc = 892273160;
        int t = rb ^ 0x352f0208;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = in[i];
            acc ^= (t + a) * 741;
            // t ^ t is 0, so u is a ^ (v + acc).
            int u = a ^ (v + acc ^ (t ^ t));
            t += Integer.rotateLeft(t, acc & 0x1f) - (acc + u);
            // Signed compare of bitCount(t) ^ u with u; the two branches give different next
            // values for a and t.
            if ((Integer.bitCount(t) ^ u) >= u) {
                t += u >> (t & 0x1f);
                a = u + (acc >> (this.seed & 0x1f));
            } else {
                a = (u + t) * 245;
            }
            out[i] = Integer.rotateLeft(acc, 10) ^ a ^ t;
        }
        return out;
    }

    /**
     * Hashes x with a new MixHasher3 on every call, then mixes that hash with seed through fixed
     * rounds; the result follows whatever hashInt returns for x.
     */
    public int mixWithHasher(int x) {
        int[] seq = new int[2];
        int h = new MixHasher3().hashInt(x);
        int mixed = this.seed ^ h;
        int reverse = Integer.reverse(mixed);
        int t = 892273888;
        int u = reverse ^ 0x352f04e0;
        seq[0] = 0x352f04e0 ^ h;
        seq[1] = (u + u) * 397;
        // Two rounds pulling both seq entries into u through rotations of a fixed constant.
        for (int k = 0; k < 2; k++) {
            u ^= Integer.rotateRight(892273888, seq[k] & 0x1f) - (892273888 + mixed) * 397;
        }
        int n = 2;
        do {
            // Two rounds; (mixed ^ t) > 29 is a signed compare, so a negative value takes the
            // second branch.
            if ((mixed ^ t) > 29) t += Integer.reverse(t) ^ t;
            else u += Integer.reverse(t) ^ mixed;
        } while (--n > 0);
        int p = u * h + (mixed - t) + (mixed >> (mixed & 0x1f));
        int s = this.seed;
        int q = (t + s) * 255;
        int r = p - (q * s ^ t * p);
        // Parsed as ((r - s) + (q >>> (t & 0x1f))) ^ r ^ (q ^ rotateLeft(t, 8)).
        return r - s + (q >>> (t & 0x1f)) ^ r ^ (q ^ Integer.rotateLeft(t, 8));
    }

    /**
     * Spreads up to 32 entries, read from last to first, into buckets 0..15 of a LinkedHashMap, so
     * buckets appear in the order first filled and each list holds values in reverse input order;
     * stored values are v ^ t. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupOrdered(int[] in) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int acc = 892273577;
        int t = bitCount ^ 0x352f03a9;
        int lim = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            int v = in[lim - 1 - i];
            // Parsed as acc += acc * v + (t + v), with wraparound.
            acc += acc * v + (t + v);
            for (int k = 2; k > 0; k--) {
                t = this.seed ^ acc;
            }
            int[] seq = new int[4];
            // Parsed as a = (a & 0x3ae) ^ (seed | a).
            a = a & 0x3ae ^ (this.seed | a);
            seq[0] = t >> (acc & 0x1f);
            seq[1] = a + t;
            seq[2] = acc + v;
            seq[3] = acc * a;
            // Four rounds rotating acc by each seq entry's low five bits.
            for (int j = 0; j < 4; j++) {
                t += Integer.rotateRight(acc, seq[j] & 0x1f) - this.seed * t;
            }
            t ^= this.seed + acc - (t - v);
            // bucket 0..15 chosen from the mixed state
            int bucket = ((Integer.rotateLeft(acc, 22) + t ^ a) & 0x7fffffff) % 16;
            // The mask above keeps the key non-negative, so % 16 lands in 0..15; a bucket's list
            // is made the first time it is hit.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values, then orders them with selection sort; the result holds those
     * values, not the input entries. Null input gives an empty array.
     */
    public int[] selectSort(int[] in, boolean desc) {
        int a = this.seed;
        Integer.reverse(a);
        int lim = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = in[i];
            int base = this.seed;
            int p = 892273942 * base;
            a = (a ^ 0x352f0516) - ((base | 0x352f0516) ^ 0x112);
            for (int k = 4; k > 0; k--) {
                if ((Integer.bitCount(k - 1) ^ 0x352f0516) <= 13) {
                    a -= 892273942 + p ^ 0xfa2ddde4;
                } else {
                    int cur = this.seed;
                    a += p * cur - (a - cur);
                }
            }
            out[i] = a ^ Integer.rotateLeft(892273942, 17) + ((a + 892273942) * 309 - (a ^ 0x352f0516));
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < lim; i++) {
            // Finds the smallest, or with desc the largest, value of the unsorted tail; strict
            // comparison keeps the first of equal values.
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // Swaps the found value into place; when best is i the swap changes nothing.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Emits one printable character for each of the first 64 characters of in, from state stepped
     * once per position; null input gives an empty string.
     */
    public String maskText(String in) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int acc = 892273516;
        int t = rb ^ 0x352f036c;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            s.charAt(i);
            // Four rounds with k = 4 down to 1; t and a wrap freely.
            for (int k = 4; k > 0; k--) {
                t ^= t + acc;
                a -= (a + (k - 1)) * 367;
            }
            int d = a - (this.seed ^ acc);
            acc ^= (acc + d) * 889 + acc * d;
            // Parsed as a = d + (acc ^ d ^ (acc + acc)).
            a = d + (acc ^ d ^ acc + acc);
            // output depends only on position and seed, not on the characters themselves
            b.append((char) (((Integer.rotateLeft(acc, 20) - t ^ a) & 0x3f) + 32));
        }
        return b.toString();
    }
}
