/*
 * Provides a set of independent, deterministic mixing routines that turn ints, longs, doubles,
 * bytes, strings, arrays, matrices and maps into hashes, printable strings, bucket counts, segment
 * lists and match indices. Every method seeds its local mix from the state field and its own
 * arguments. It then walks a capped prefix of the input (32 array elements, 64 characters, or 16
 * rows by 16 columns) and carries local temporaries from one element to the next before shaping a
 * result. No method assigns state or any other field, so calls need no particular order. Null
 * arrays, strings and maps are read as empty instead of throwing, and only mixWithHasher calls
 * into another project class.
 */
package hashing19;

import hashing16.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by the engine state.
 */
public final class ChecksumEngine2 {
    /**
     * Seed for every method: each reads it at the start and many read it again inside their loops,
     * but none assigns it. Because it is public and non-final, a caller that changes it changes
     * every later result of every method.
     */
    public int state = 740294;
    public final long salt = 62041271L;

    /**
     * Returns the index of the last value whose mixed result equals the candidate, or -1.
     */
    public int findMatchIndex(int[] values, int candidate) {
        // Folding candidate into the starting x means the mixed outputs themselves shift with the
        // candidate. Testing a different candidate therefore redoes the whole scan rather than
        // looking up a stored result.
        int x = state ^ candidate;
        int reversed = Integer.reverse(x);
        int z = 62041620;
        int t = reversed ^ 0x3B2AE14;
        // A null array gives max 0, so the loop is skipped and -1 comes back. Longer arrays are
        // cut at 32 entries, so a match at index 40 is never reported.
        int max = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        // x, z and t carry over from one element to the next, so the value tested at index i
        // depends on every earlier element as well as on values[i].
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int w = z ^ t * z;
            int u = x ^ t * v + (x + v) * 445;
            // Two fixed rounds fold u into t and accumulate into w; j is added so that the two
            // rounds contribute different amounts.
            for (int j = 0; j < 2; j++) {
                t = (u | u) ^ u & 0x12B;
                w += t + j + (u ^ j);
            }
            int d = t - ((t | t) ^ t & 0x13B);
            x = u ^ d * w - (w - w);
            // This branch only decides how t is reseeded. Either way t then feeds z, the output
            // for this index and the next iteration's w and u.
            if (w + v == d) {
                int r = Integer.rotateRight(x, x & 31) - (w ^ x);
                t = r - (r - x);
            } else {
                t = v * x;
            }
            // Only the low five bits of w serve as the shift distance, so shift is always in
            // 0..31.
            int shift = w & 31;
            z = w + ((x >>> shift) + (t >> shift));
            int out = Integer.rotateLeft(z, 16) - t ^ x;
            // The scan does not stop on a hit, so a later match overwrites last and the last
            // matching index is returned, not the first. Example: outputs equal to candidate at 3
            // and 7 give 7.
            if (out == candidate) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Spreads weighted character counts over eight buckets.
     */
    public int[] bucketizeChars(String text) {
        // h and y start from state, and z from a fixed constant, so the same text always gives the
        // same buckets for a given state.
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int z = 62042209;
        int y = reversed ^ 0x3B2B061;
        String safe = text == null ? "" : text;
        // Null text becomes the empty string and yields eight zero buckets. Only the first 64
        // characters count, and the last of those is read first, so "ab" and "ba" usually land
        // differently.
        int max = Math.min(safe.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(max - 1 - i);
            int t = z - (z + c) * 213;
            int mix;
            // The branch takes mix either from a fixed masked form of y or from the highest set
            // bit of t; for t == 0, highestOneBit returns 0.
            if ((Integer.reverseBytes(y) ^ t) > c) {
                t ^= h - h;
                mix = (y | y) ^ y & 0x321;
            } else {
                mix = Integer.highestOneBit(t);
            }
            int u = t ^ mix;
            // In each of four rounds, the left-shifted h decides whether h is nudged or a rotation
            // of u is folded into y.
            for (int j = 0; j < 4; j++) {
                if (h << (j & 31) < 24) {
                    h += (y | y) ^ y & 0xD8;
                } else {
                    y ^= Integer.rotateLeft(u, u & 31);
                }
            }
            y ^= u - c;
            z = u + (y * y - Integer.rotateLeft(h, u & 31));
            // Masking with 0x7fffffff clears the sign bit, so idx is non-negative and idx % 8
            // stays in 0..7. A negative remainder would index outside the array.
            int idx = (Integer.rotateLeft(z, 18) + y ^ h) & 0x7fffffff;
            // Each character adds a weight of 1 to 4 taken from the low two bits of y. For n
            // processed characters the bucket totals therefore sum to between n and 4n; for n = 3,
            // between 3 and 12.
            buckets[idx % 8] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes the gcd of two offset values with the internal state.
     */
    public long gcdMix(int x, int y) {
        // The mixed values r and s only supply small offsets for the two gcd operands and then
        // blend into the returned value. x and y reach the gcd through their absolute values.
        int m = x ^ y ^ state;
        int reversed = Integer.reverse(m);
        int s = 62041573;
        int t = reversed ^ 0x3B2ADE5;
        // Masking with 3 limits the selector to 0..3, so one of the four numbered cases adjusts m,
        // t or s before the shared tail runs.
        switch (Integer.rotateRight(62041573, m & 31) & 3) {
            case 0 -> m ^= t >>> (state & 31);
            case 1 -> m -= (m | t) ^ m & 0x222;
            case 2 -> t ^= state ^ t;
            case 3 -> s = t + x;
            default -> t ^= m - m + ((m | m) ^ m & 0x21E);
        }
        int k = m ^ Integer.highestOneBit(x);
        int p = k * x;
        int q = t ^ (p ^ p);
        int r = k - ((s + s) * 455 ^ (k ^ s));
        // The operands are widened to long before Math.abs, so Integer.MIN_VALUE becomes
        // 2147483648 instead of staying negative. Adding the low byte plus 1 makes each operand at
        // least 1, so neither starts at zero.
        long m1 = Math.abs((long) x) + (r & 0xff) + 1L;
        long m2 = Math.abs((long) y) + (s & 0xff) + 1L;
        // Euclid's algorithm replaces (m1, m2) with (m2, m1 % m2) until m2 is 0, which leaves the
        // gcd in m1. Example: 12 and 8 become (8, 4), then (4, 0), giving 4. Both operands start
        // positive, so the result is at least 1.
        while (m2 != 0L) {
            long tmp = m1 % m2;
            m1 = m2;
            m2 = tmp;
        }
        // The int expression on the right is sign-extended to long before the XOR, so a negative
        // mix also sets the upper 32 bits of the result.
        return m1 ^ (r ^ Integer.rotateLeft(s, 26) - q);
    }

    /**
     * Splits a string into chunks using a deterministic heuristic.
     */
    public String[] splitChunks(String input) {
        // Characters are read forward from the first 64. Each one joins the buffer before the
        // boundary test, so no segment is empty and the segments joined in order give back exactly
        // the processed prefix.
        int y = 62041378;
        int mask = Integer.reverseBytes(state) ^ 0x3B2AD22;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            int t = y >>> (c & 31);
            // In each of two rounds, t is either folded with a rotated y or subtracted into mask.
            // mask carries over between characters and so steers later boundaries.
            for (int j = 0; j < 2; j++) {
                if (y - t > 12) {
                    t ^= Integer.reverseBytes(state) ^ 0x3B2AD22 ^ Integer.rotateRight(y, t & 31);
                } else {
                    mask -= (t ^ j) + (Integer.lowestOneBit(j) ^ t);
                }
            }
            Integer.rotateRight(y, t & 31);
            int u = 0 - ((Integer.bitCount(state) ^ mask) + (0 - state));
            buf = buf.append(c);
            // A segment closes when bit 2 of the mixed value is clear, and the character just
            // appended is the last one in that segment.
            if (((Integer.rotateLeft(y, 8) ^ u ^ mask) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes any trailing characters that did not end on a boundary. Empty input returns an
        // empty array because the buffer never fills.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Transforms a double array into scaled values based on internal state.
     */
    public double[] scaleDoubles(double[] values) {
        // Only the low 32 bits of each double's bit pattern feed the integer mix; the multiply and
        // divide below use the double value itself.
        int h = state;
        int bits = Integer.bitCount(h);
        int scale = 62041973;
        int v = bits ^ 0x3B2AF75;
        int max = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            long raw = Double.doubleToLongBits(values[i]);
            int l = (int) raw;
            // In each of four rounds, h is either rotated into v or shifted left by j. On the
            // first round j is 0, so the shift branch leaves h unchanged that time.
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(state) ^ v) >= scale) {
                    v ^= Integer.rotateLeft(h, v & 31);
                } else {
                    h <<= (j & 31);
                }
            }
            int w = scale ^ (v ^ scale);
            v = v + w + (l ^ w);
            scale = w - ((state + h) * 335 + (h + v) * 977);
            h ^= Integer.rotateRight(h, v & 31) - (v ^ v);
            // The multiplier is the low seven bits of a mixed int plus 1, so it lies in 1..128.
            // For values[i] = 2.0 and mixed bits 5 it is 6, giving 12.0 before the division.
            double scaledBase = values[i] * (((Integer.rotateLeft(scale, 28) ^ h ^ v) & 127) + 1.0);
            // Dividing by |v| + 1 in double arithmetic keeps the divisor at least 1 and avoids the
            // int overflow of Math.abs on Integer.MIN_VALUE. Both factors are positive, so each
            // input keeps its sign, zero stays zero and NaN stays NaN.
            out[i] = scaledBase / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Mixes bytes with a salt value into a deterministic byte array.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        // The salt argument is combined with state here. The output length is min(data.length,
        // 32), and a null array yields an empty array.
        int s = salt ^ state;
        int bits = Integer.bitCount(s);
        int t = 62041602;
        int acc = bits ^ 0x3B2AE02;
        int max = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = data[i];
            // v is rebuilt from the running s for each byte, and t & 31 keeps the shift in range.
            int v = s + (s << (t & 31));
            // Four rounds fold shifted t into acc and then advance t from v and the descending j.
            for (int j = 4; j > 0; j--) {
                acc += t >> (v & 31);
                t += ((state | v) ^ v & 0x12E) - (t + j) * 645;
            }
            for (int j = 2; j > 0; j--) {
                v = (acc ^ t) ^ (t * t);
            }
            // The input byte enters the mix only as a shift distance. b & 31 takes its low five
            // bits, so bytes that agree in those bits, for example 0x05 and 0x25, shift acc by the
            // same amount.
            acc += v << (b & 31);
            s = v ^ acc;
            int w = Integer.rotateLeft(t, 27);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (w - acc ^ s);
        }
        return out;
    }

    /**
     * Mixes an int with the internal state.
     */
    public int mixInt(int seed) {
        // There is no loop over input size, so the cost is constant. seed enters both through s
        // and through the shift below.
        int s = state ^ seed;
        int acc = 0x3B2ACCB ^ Integer.bitCount(s);
        int round = 4;
        int n;
        // The body runs with round equal to 4, 3, 2 and 1, and XORing with s - s leaves acc
        // unchanged, so n ends equal to acc + 1.
        do {
            acc ^= s - s;
            n = acc + round;
        } while (--round > 0);
        int base = n + (n ^ n);
        // Only the low five bits of seed choose how far base is shifted left.
        int mixed = base << (seed & 31) ^ (Integer.bitCount(acc) ^ base);
        int folded = (mixed | s) ^ mixed & 0x125 ^ base;
        // Two identical rounds, so s gains (mixed + mixed) * 185 twice, with int overflow
        // wrapping.
        for (int i = 0; i < 2; i++) {
            s += (mixed + mixed) * 185;
        }
        return mixed ^ (s ^ Integer.rotateLeft(folded, 16));
    }

    /**
     * Folds a long array into a deterministic 64-bit result.
     */
    public long foldLongs(long[] values) {
        // Up to 32 longs are folded in order. A null or empty array leaves h, r and m at their
        // seeded values, so the result then depends only on state.
        int h = state;
        int reversed = Integer.reverse(h);
        int r = 62041508;
        int m = reversed ^ 0x3B2ADA4;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long v = values[i];
            // XORing the high and low halves folds each long to 32 bits; for v =
            // 0x0000000100000002L, k = 1 ^ 2 = 3.
            int k = (int) (v ^ (v >>> 32));
            int t = r ^ (Integer.reverseBytes(m) ^ h);
            // Three rounds add h ^ k into t, so each element affects t more than once before it
            // reaches h.
            for (int j = 3; j > 0; j--) {
                t = t + (h ^ k) ^ ((h | m) ^ (h & 0x2D6));
            }
            int shift = t & 31;
            h ^= Integer.rotateRight(t, shift);
            int u = t ^ Integer.rotateRight(m, shift);
            int w = u ^ k * u;
            r = w - (w - w ^ Integer.rotateRight(h, m & 31));
        }
        int out = Integer.rotateLeft(r, 6) - m ^ h;
        // out fills the upper 32 bits and r the lower 32. Masking r with 0xFFFFFFFFL stops sign
        // extension from overwriting the upper half, so r = -1 contributes only
        // 0x00000000FFFFFFFFL.
        return ((long) out << 32) ^ (r & 0xFFFFFFFFL);
    }

    /**
     * Expands a seed into a list of up to 64 long values.
     */
    public List<Long> expandToLongs(int seed) {
        // x starts from seed ^ state, so the seed both sets the count and perturbs every produced
        // entry.
        int x = state ^ seed;
        int reversed = Integer.reverseBytes(x);
        int z = 62042047;
        int m = reversed ^ 0x3B2AFBF;
        List<Long> out = new ArrayList<>();
        // The count is seed clamped to 0..64: a seed of -5 gives an empty list, 10 gives ten
        // entries and 100 gives 64.
        int max = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < max; i++) {
            // k counts down from max - 1 to 0 and is used as a shift amount and mixing term in the
            // first branch.
            int k = max - 1 - i;
            // Depending on a comparison with z, either x or z advances; both then feed the
            // unconditional updates below.
            if ((state ^ x) < z) {
                x = x + ((x | x) ^ x & 0x3DD) - (m - k ^ z << (k & 31));
            } else {
                z ^= m * z - (m + z);
            }
            z = z ^ Integer.rotateLeft(m, x & 31) ^ Integer.rotateRight(m, m & 31);
            x ^= z ^ m;
            // The inner loop runs once, with step equal to 0.
            for (int j = 1; j > 0; j--) {
                int step = j - 1;
                if (state * m == step) {
                    x = (z | k) ^ z & 0x13A;
                } else {
                    int r = Integer.reverseBytes(step) ^ x;
                    z = Integer.rotateRight(m, z & 31) + r;
                }
            }
            int high = Integer.rotateLeft(z, 3) ^ x ^ m;
            // Each entry packs high into the upper 32 bits and a zero-extended z into the lower 32
            // bits.
            out.add(((long) high << 32) ^ (z & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes the gcd of two offset values with the internal state.
     */
    public long gcdCombine(int a, int b) {
        // Same gcd shape as gcdMix with a different pre-mix: x supplies the offset added to |a|
        // and q the one added to |b|.
        int x = a ^ b ^ state;
        int m = Integer.reverseBytes(x) ^ 0x3B2ADF6 ^ a;
        Integer.rotateRight(62041590, m & 31);
        for (int j = 0; j < 4; j++) {
            m = Integer.highestOneBit(x) ^ x ^ (Integer.lowestOneBit(62041590) ^ x);
        }
        int p = m ^ x * m + (62041590 << (x & 31));
        int q = 0x3B2ADF6 ^ (Integer.bitCount(a) ^ p);
        // After widening and the offset, both operands are at least 1, so the loop terminates and
        // returns at least 1. a = Integer.MIN_VALUE becomes 2147483648 plus its offset.
        long g1 = Math.abs((long) a) + (x & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's loop on positive longs; the last non-zero value left in g1 is the gcd.
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        // The int expression on the right is sign-extended before it is XORed with the long gcd.
        return g1 ^ (x ^ Integer.rotateLeft(q, 16) - p);
    }

    /**
     * Hashes a string with a seed to produce an int.
     */
    public int hashString(String input, int seed) {
        // Characters are processed from the end of the 64-character prefix toward its start, so
        // the hash depends on their order. Null or empty input returns a mix of seed and state
        // alone.
        int x = seed ^ state;
        int reversed = Integer.reverseBytes(x);
        int z = 62041717;
        int m = reversed ^ 0x3B2AE75;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(max - 1 - i);
            // z - z is zero, so this branch runs while z is positive and otherwise adjusts z from
            // state.
            if (z - z < z) {
                x += m - z;
                m -= (z | c) ^ z & 0x25 ^ Integer.rotateLeft(m, c & 31);
            } else {
                z -= state * m;
            }
            int t = x + Integer.rotateRight(z, m & 31) + ((m | z) ^ (m & 0x213));
            z -= Integer.rotateRight(m, state & 31) - Integer.rotateLeft(m, state & 31);
            x = t ^ (t + z) * 81;
            // Four rounds fold a rotation of m into x and add m to z each time; m does not change
            // in this loop, so z grows by 4m per character.
            for (int j = 4; j > 0; j--) {
                x ^= Integer.rotateRight(m, c & 31) ^ x - m;
                z += m;
            }
            m = (x ^ z) - (c + x) ^ m;
        }
        return Integer.rotateLeft(z, 14) ^ x ^ m;
    }

    /**
     * Encodes a string to printable ASCII.
     */
    public String encodeAscii(String input) {
        // Produces one output character per processed input character, at most 64, working from
        // the last input character to the first.
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 62041913;
        int m = bits ^ 0x3B2AF39;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(max - 1 - i);
            int t = m + h;
            // The low two bits of the mixed value choose one of four updates to x or h.
            switch (((t | x) ^ (t & 0x61)) & 3) {
                case 0 -> x ^= t * c ^ Integer.rotateRight(h, x & 31);
                case 1 -> h ^= x - x + (state + x) * 701;
                case 2 -> h += ((x | c) ^ x & 0x3CF) + t * t;
                case 3 -> x ^= state + h;
                default -> h += h << (h & 31) ^ h * x;
            }
            h += (h >>> (t & 31)) + (x ^ h);
            m = t + (h * h + Integer.rotateRight(h, c & 31));
            // & 63 gives 0..63, and adding 32 moves it to 32..95, the range from space to
            // underscore. For example, 33 becomes 65, which is 'A'.
            int idx = ((Integer.rotateLeft(x, 28) + m ^ h) & 63) + 32;
            out.append((char) idx);
        }
        return out.toString();
    }

    /**
     * Encodes a string to printable ASCII using another mixing path.
     */
    public String shuffleText(String input) {
        // Reads characters forward, unlike encodeAscii, and maps each to the same 32..95 output
        // range.
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int x = 62041644;
        int m = reversed ^ 0x3B2AE2C;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            x = x - (h * m + m * m);
            int t;
            // Comparing x minus the character with h decides how t is derived and whether x is
            // also folded with m.
            if (x - c < h) {
                t = h - (h + m);
                x ^= (x | m) ^ x & 0x194;
            } else {
                t = h + (Integer.rotateLeft(h, m & 31) - (h >>> (c & 31)));
            }
            h = t - (Integer.rotateLeft(m, x & 31) + Integer.rotateRight(m, t & 31));
            // After three rounds h is XORed with state an odd number of times, so once in effect,
            // and x - (x - state) sets x to state.
            for (int j = 0; j < 3; j++) {
                h = h ^ state;
                x = x - (x - state);
            }
            m = m ^ (((state | m) ^ (m & 0x206)) - (h ^ x));
            // The same 63-mask plus 32 mapping keeps every output character printable.
            int idx = ((Integer.rotateLeft(x, 16) + m ^ h) & 63) + 32;
            out.append((char) idx);
        }
        return out.toString();
    }

    /**
     * Mixes the gcd of two offset values with the internal state.
     */
    public long lcmMix(int x, int y) {
        // t and e become offsets for the two operands, and the loop below computes their greatest
        // common divisor.
        int m = x ^ y ^ state;
        int reversed = Integer.reverse(m);
        int s = 62041966;
        int r = reversed ^ 0x3B2AF6E;
        int t = m + (62041966 + x + (Integer.reverseBytes(x) ^ 0x3B2AF6E));
        int shift = x & 31;
        // shift is x & 31, and masking the rotated r with 3 sends control to one of the three
        // numbered cases or, for 3, to the default.
        switch (Integer.rotateRight(r, shift) & 3) {
            case 0 -> r -= (r | r) ^ r & 0x312;
            case 1 -> s = 0x3B2AF6E ^ t - x;
            case 2 -> s = r * x;
            default -> t -= t * r + (t >> shift);
        }
        int d = r - (r + r) * 789;
        int e = s ^ (d << (t & 31) ^ state + d);
        // Both operands are widened to long and are at least 1, so the Euclid loop terminates with
        // a positive gcd.
        long l1 = Math.abs((long) x) + (t & 0xff) + 1L;
        long l2 = Math.abs((long) y) + (e & 0xff) + 1L;
        while (l2 != 0L) {
            long tmp = l1 % l2;
            l1 = l2;
            l2 = tmp;
        }
        return l1 ^ (t ^ Integer.rotateLeft(e, 16) - d);
    }

    /**
     * Produces a printable digest string from a text input.
     */
    public String digestText(String input) {
        // Scans the first 64 characters in reverse. t and m carry forward, so each output
        // character depends on every character already read.
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 62042142;
        int m = reversed ^ 0x3B2B01E;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(max - 1 - i);
            // u, x and t chain the current character into the running values before h is rotated
            // in.
            int u = t + (m + c) * 705;
            int x = m + (m * state - (u - m));
            t = u + (c ^ x);
            int s = Integer.rotateLeft(h, x & 31) ^ state * t;
            m = s + (s ^ t) - (t << (t & 31));
            // 0x3F keeps six bits and +32 maps them to 32..95.
            int b = ((Integer.rotateLeft(t, 10) ^ h ^ m) & 0x3F) + 32;
            out.append((char) b);
        }
        return out.toString();
    }

    /**
     * Splits a string into token-like chunks.
     */
    public String[] splitWords(String input) {
        // Reads characters forward and uses the same buffer-and-flush scheme as splitChunks, so
        // segments are non-empty and rejoin to the processed prefix.
        int h = state;
        int bits = Integer.bitCount(h);
        int t = 62041919;
        int m = bits ^ 0x3B2AF3F;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            int u = t + (t ^ c);
            h += Integer.rotateLeft(u, u & 31) - ((h | m) ^ (h & 0x22E));
            for (int j = 4; j > 0; j--) {
                // Four rounds in which u changes only when u ^ h equals m.
                if ((u ^ h) == m) {
                    u -= (Integer.reverseBytes(c) ^ h) - (Integer.reverse(c) ^ u);
                } else {
                    h -= m - m;
                }
            }
            m ^= m ^ c ^ ((h | c) ^ (h & 0xC6));
            t = (u + state) * 81;
            buf = buf.append(c);
            // The mask 5 selects bits 0 and 2, so a boundary needs both bits of the mixed value
            // clear.
            if (((Integer.rotateLeft(t, 11) - m ^ h) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Counts trimmed tokens, each suffixed with a mixed hex digit, in insertion order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        // Only the first 32 tokens are counted. s, v and h carry from token to token, so a token's
        // suffix depends on the tokens before it as well as on its own hash.
        int h = state;
        Integer.bitCount(h);
        int max = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int s = 62041487;
        for (int i = 0; i < max; i++) {
            String tok = tokens[i];
            // A null token contributes hash 0 and later becomes the empty key before its suffix is
            // added.
            int l = tok == null ? 0 : tok.hashCode();
            int v = (Integer.lowestOneBit(h) ^ h) - (s + l);
            int t = h + (h + s);
            s -= (s | v) ^ s & 0x7C;
            int w = t + (state + t + (s ^ s)) ^ s;
            if (v - w >= w) {
                int p = s ^ w * s;
                s = p + (v >>> (l & 31) ^ Integer.rotateLeft(p, p & 31));
            } else {
                v ^= (v ^ w) + (l + v);
            }
            h = w + s * s;
            String key = tok == null ? "" : tok.trim();
            // The suffix is Integer.toHexString of a value in 0..31, so it is one or two lowercase
            // hex characters; 10 gives "a" and 26 gives "1a".
            key = key + Integer.toHexString((Integer.rotateLeft(s, 9) - v ^ h) & 31);
            // Equal keys, meaning the same trimmed text with the same suffix, share one entry
            // whose count grows. LinkedHashMap keeps the order in which each key first appeared,
            // and " a " and "a" stay separate if their suffixes differ.
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Spreads weighted character counts over six buckets.
     */
    public int[] bucketizeSix(String input) {
        // Scans up to 64 characters forward into six buckets; empty input returns six zeros.
        int h = state;
        int m = Integer.reverseBytes(h) ^ 0x3B2B06A;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            for (int j = 2; j > 0; j--) {
                int k = j - 1;
                h ^= (Integer.bitCount(k) ^ 0x3B2B06A) >= k ? 0 - (m - 62042218) : h << (state & 31);
            }
            int shift = c & 31;
            int u = m + (Integer.rotateLeft(62042218, shift) - (m - state));
            m = u + Integer.rotateLeft(u, shift);
            int w = Integer.rotateRight(h, m & 31) + (Integer.lowestOneBit(state) ^ m);
            h = w & 0x2C7 ^ (w | w);
            // Clearing the sign bit keeps idx % 6 in 0..5.
            int idx = (Integer.rotateLeft(62042218, 16) + m ^ h) & 0x7fffffff;
            // Each character adds a weight of 1 to 4 from the low two bits of m.
            buckets[idx % 6] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups mixed ints by a derived bucket id from 0 to 13.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        // Groups up to 32 values. The TreeMap iterates its keys in ascending bucket order, and
        // only buckets that received a value appear.
        int h = state;
        Integer.bitCount(h);
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int x = 62041981;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            Integer.bitCount(h);
            // x accumulates a product with each value, so every later bucket choice depends on all
            // earlier values.
            x += x * v;
            int t = (x + h) * 79;
            h -= Integer.rotateLeft(t, t & 31) + Integer.rotateLeft(x, x & 31);
            for (int j = 2; j > 0; j--) {
                if (h << (t & 31) == 4) {
                    t = (h << (v & 31)) + Integer.rotateLeft(h, h & 31);
                } else {
                    h = t - state - h * t;
                }
            }
            // Clearing the sign bit keeps bucket % 14 in 0..13.
            int bucket = (Integer.rotateLeft(x, 12) ^ h ^ t) & 0x7fffffff;
            int idx = bucket % 14;
            // A bucket's list is created on first use and appended to afterwards, which keeps
            // input order within each bucket.
            List<Integer> bucketList = out.get(idx);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(idx, bucketList);
            }
            // The stored entry is the mixed v ^ t, not the original input value.
            bucketList.add(v ^ t);
        }
        return out;
    }

    /**
     * Produces one mixed int per input position.
     */
    public int[] transformInts(int[] values) {
        // Output length matches the input up to 32, and each output depends on the current value
        // plus x, h and m carried from earlier positions.
        int h = state;
        int reversed = Integer.reverse(h);
        int x = 62042036;
        int m = reversed ^ 0x3B2AFB4;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int u = h - (x & 0x33 ^ (x | x)) + v;
            m = m - (x ^ state) - (u + state);
            int p = state * m;
            int rotated = Integer.rotateRight(p, m & 31);
            int s = u + m;
            int q = p - (rotated + s * 785);
            x = q - (state ^ m ^ Integer.rotateRight(u, q & 31));
            h = u ^ ((m | u) ^ m & 0x254) - s * 295;
            out[i] = Integer.rotateLeft(x, 3) ^ h ^ m;
        }
        return out;
    }

    /**
     * Mixes the gcd of two offset values with the internal state.
     */
    public long gcdRatio(int a, int b) {
        // The branch on w decides whether s is rederived from state and t before s sets the offset
        // for b's operand.
        int x = a ^ b ^ state;
        int bits = Integer.bitCount(x);
        int s = 62041386;
        int m = bits ^ 0x3B2AD2A;
        int t = m * m - (x - 62041386);
        int v = x + ((0x3B2AD2A | x) ^ 2);
        int w = v ^ ((v | a) ^ (v & 0x1A9));
        int p;
        if ((Integer.reverseBytes(w) ^ 0x3B2AD2A) != w) {
            s = 62041386 - state * t;
            p = t ^ (Integer.reverseBytes(a) ^ s);
        } else {
            p = (t ^ state) - (Integer.lowestOneBit(w) ^ 0x3B2AD2A);
        }
        int q = s ^ w;
        int n = p ^ (q ^ (w + state) * 445);
        int r = w + (w - state);
        // Both operands are positive longs, so Euclid's loop ends with a gcd of at least 1.
        long g1 = Math.abs((long) a) + (r & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (s & 0xff) + 1L;
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        return g1 ^ (r ^ Integer.rotateLeft(s, 12) + n);
    }

    /**
     * Finds the last index where a mixed value matches the candidate, or -1.
     */
    public int lastMatchIndex(int[] values, int candidate) {
        // Scans up to 32 values and overwrites out on every hit, so the last matching index wins.
        // A null array or no hit gives -1.
        int x = state ^ candidate;
        Integer.reverseBytes(x);
        int max = values == null ? 0 : Math.min(values.length, 32);
        int m = 62041290;
        int out = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            Integer.rotateLeft(x, v & 31);
            // t starts as the bit-reversed value XOR x, and the same amount is then subtracted
            // from it twice.
            int t = Integer.reverse(v) ^ x;
            for (int j = 0; j < 2; j++) {
                t -= Integer.reverse(state) ^ m;
            }
            int u = m + Integer.rotateRight(t, m & 31);
            int z = u >> (x & 31);
            // Comparing with the current value decides whether m and x are both rebuilt from it or
            // only m is updated.
            if ((Integer.lowestOneBit(z) ^ u) >= v) {
                m = x & 0x1A6 ^ (x | z) ^ u;
                x = (v + m) * 909;
            } else {
                m = u ^ u + x + (state ^ u);
            }
            // The comparison uses rotated m with x and z, all of which carry over, so a hit
            // depends on earlier values too.
            if ((Integer.rotateLeft(m, 25) ^ x ^ z) == candidate) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Folds a 2D int matrix into a 64-bit signature.
     */
    public long foldMatrix(int[][] matrix) {
        // Visits at most 16 rows and 16 columns per row in row-major order. Each row's own length
        // caps its columns, so jagged rows work, and null rows are skipped without touching the
        // mix.
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 62041372;
        int m = bits ^ 0x3B2AD1C;
        int maxRows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < maxRows; row++) {
            int[] r = matrix[row];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[row][col];
                h >>>= x & 31;
                // (m + v) * 685 & 3 chooses between two updates of m and, for 2 or 3, a default
                // that folds bits of v into h.
                switch ((m + v) * 685 & 3) {
                    case 0 -> m += (h + h) * 543 + ((h | x) ^ (h & 0x185));
                    case 1 -> m += h - h + ((h | x) ^ (h & 0x220));
                    default -> h ^= (Integer.bitCount(v) ^ x) + (Integer.lowestOneBit(v) ^ h);
                }
                x = x - (x + x) + (m >>> (m & 31));
                // The loop runs over a two-element array built from h and m before the loop
                // starts, so both rotation amounts are fixed before h changes.
                for (int j : new int[] {(state | h) ^ (h & 0x35B), m - v}) {
                    h -= h + h - Integer.rotateLeft(m, j & 31);
                }
            }
        }
        int out = Integer.rotateLeft(x, 29) - m ^ h;
        // Packs out into the upper half and the zero-extended x into the lower half.
        return ((long) out << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Rotates and mixes bytes with a seed to produce a new byte array.
     */
    public byte[] rotateBytes(byte[] data, int seed) {
        // Output length is min(data.length, 32). Each byte's low five bits set the rotation and
        // shift of t, and the byte itself also enters p and s.
        int s = seed ^ state;
        int reversed = Integer.reverse(s);
        int t = 62041556;
        int m = reversed ^ 0x3B2ADD4;
        int max = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = data[i];
            int k = b & 31;
            int u = s ^ Integer.rotateRight(t, k) - (t << k);
            int p = m + t - (t + b);
            int w;
            // Without int wraparound, u + b <= u holds exactly when b <= 0, that is for 0 and for
            // bytes 0x80..0xFF. Wraparound near the int limits can flip the outcome.
            if (u + b <= u) {
                int q = m + (m ^ m);
                w = q - (q * q - Integer.rotateRight(q, u & 31));
            } else {
                w = m ^ p * state;
            }
            t = w - w ^ (Integer.highestOneBit(state) ^ u);
            s = u ^ (Integer.reverseBytes(b) ^ u);
            m = w ^ Integer.rotateLeft(w, state & 31);
            // The byte cast keeps the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(t, 6) ^ s ^ m);
        }
        return out;
    }

    /**
     * Mixes an int using an external hasher and additional mixing rounds.
     */
    public int mixWithHasher(int n) {
        // A new MixHasher2 is created on each call, and its scrambleInt result stands in for n in
        // all later mixing. The outcome therefore depends on that hasher as well as on state.
        MixHasher2 hasher = new MixHasher2();
        int hashed = hasher.scrambleInt(n);
        int x = state ^ hashed;
        int t = 0x3B2AFE3 ^ Integer.bitCount(x);
        int y = x ^ t;
        Integer.rotateRight(t, hashed & 31);
        int m = t ^ t;
        switch (Integer.rotateRight(m, y & 31) & 3) {
            case 0 -> y += t - t;
            case 1 -> m += hashed * t + Integer.rotateRight(y, t & 31);
            case 2 -> m = (m ^ Integer.reverseBytes(m)) + y * y;
            case 3 -> m ^= y >> (t & 31);
            default -> y = m + t - (t - m);
        }
        int k = t - (m * m ^ m << (t & 31));
        return Integer.rotateLeft(y, 6) - k ^ m;
    }

    /**
     * Folds a string length and an int into a deterministic value.
     */
    public int foldStringInt(String salt, int n) {
        // The characters themselves never enter the mix; only how many are read, up to 64, plus n
        // and state shape the result, so "ab" and "xy" fold alike.
        int x = n ^ state;
        int bits = Integer.bitCount(x);
        int m = 62041371;
        int t = bits ^ 0x3B2AD1B;
        String safe = salt == null ? "" : salt;
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            safe.charAt(i);
            // Three rounds each set x from a rotation of t by m's low bits; t and m are not
            // changed inside this loop.
            for (int j = 3; j > 0; j--) {
                Integer.highestOneBit(state);
                int shift = m & 31;
                Integer.rotateRight(t, shift);
                x = Integer.rotateLeft(t, shift) + (m - m);
            }
            int shift = x & 31;
            int k = m + ((t + t) * 789 - (x - t)) - (Integer.rotateRight(t, shift) + (x << shift));
            t = ((t ^ ((k | t) ^ k & 0x33 ^ (Integer.reverse(k) ^ x))) + k) * 711;
            m = k - (k << (t & 31));
        }
        return Integer.rotateLeft(m, 26) + t ^ x;
    }

    /**
     * Folds a 2D int matrix, visiting each row in reverse order.
     */
    public long foldMatrixReverse(int[][] matrix) {
        // Uses the same row and column caps as foldMatrix, but within each row it visits columns
        // from the last capped index down to 0. Each visited cell advances the mix.
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 62042073;
        int m = bits ^ 0x3B2AFD9;
        int maxRows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < maxRows; row++) {
            int[] r = matrix[row];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[row][cols - 1 - col];
                for (int j = 2; j > 0; j--) {
                    int k = j - 1;
                    if ((m + k) * 865 > k) {
                        h -= Integer.rotateRight(m, state & 31);
                    } else {
                        h += (x | m) ^ (x & 0xDE);
                    }
                }
                x = (h ^ m) - (m - h) ^ x;
                // Each of three rounds adds m - state to m, so m becomes 8m - 7 * state with int
                // wraparound.
                for (int i = 3; i > 0; i--) {
                    m += m - state;
                }
                h = Integer.lowestOneBit(state) ^ x;
            }
        }
        int out = Integer.rotateLeft(x, 29) - m ^ h;
        return ((long) out << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Encodes a string into a printable ASCII representation.
     */
    public String scrambleChars(String input) {
        // Scans up to 64 characters in reverse and maps each output character into 32..95.
        int h = state;
        int reversed = Integer.reverse(h);
        int x = 62042221;
        int m = reversed ^ 0x3B2B06D;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(max - 1 - i);
            int t = h ^ ((m | m) ^ (m & 0x1AF) ^ ((x | h) ^ (x & 0x3A9)));
            m -= (t | c) ^ (t & 0x233) ^ x * t;
            h = t + (x + m);
            // m and c do not change inside this loop, so each of the four rounds subtracts the
            // same amount from h.
            for (int j = 4; j > 0; j--) {
                h -= state + m + Integer.rotateRight(m, c & 31);
                x ^= m + m;
            }
            int idx = ((Integer.rotateLeft(x, 15) + m ^ h) & 0x3F) + 32;
            out.append((char) idx);
        }
        return out.toString();
    }

    /**
     * Produces a final mix of an int.
     */
    public int finalizeInt(int previousTagHash) {
        // Runs in constant time: two rounds update q and e, then four rounds interleave them using
        // shifts driven by previousTagHash and step.
        int x = state ^ previousTagHash;
        int m = Integer.reverseBytes(x) ^ 0x3B2AFA2;
        int t = 62042018 - (m + m ^ (62042018 + x) * 623);
        int q = t ^ ((t + m) * 617 ^ (Integer.bitCount(m) ^ m));
        int e = x - (m ^ m);
        for (int i = 2; i > 0; i--) {
            int sum = m + q;
            q ^= sum * 211 - sum * 407;
            e += (Integer.highestOneBit(i) ^ e) - (state + e) * 231;
        }
        for (int i = 4; i > 0; i--) {
            int step = i - 1;
            // Shift distances use only the low five bits of previousTagHash, so values that differ
            // only above bit 4 shift by the same amount here.
            e -= q >> (previousTagHash & 31);
            q += state * e - (q >>> (step & 31));
        }
        return Integer.reverseBytes(previousTagHash) ^ q ^ (e ^ Integer.rotateLeft(q, 12));
    }

    /**
     * Splits a string into segments at derived boundaries.
     */
    public String[] splitOnBoundary(String input) {
        // Characters are read from the last of the first 64 backwards, so joining the segments
        // gives the processed prefix reversed; for "abc" the pieces join to "cba".
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 62041563;
        int m = bits ^ 0x3B2ADDB;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(max - 1 - i);
            int t = h + (((m | c) ^ (m & 0x34D)) - (h + h));
            switch ((t >> (c & 31)) & 3) {
                case 0 -> {
                    m ^= t;
                    m += Integer.rotateLeft(t, x & 31);
                }
                case 1 -> x -= state * x - m * t;
                case 2 -> t -= t * x;
                case 3 -> m += Integer.highestOneBit(m) ^ x ^ (x + m) * 641;
                default -> m -= x - c + (t ^ c);
            }
            int e = t - ((m | t) ^ (m & 0x1C5));
            int q = x * c;
            int base = state;
            int zero = m - m;
            h = (e ^ q + (m + base) * 267 ^ zero) + ((x + x) * 41 + zero);
            x -= m + x + Integer.rotateLeft(x, base & 31);
            m = h - (m + state);
            buf = buf.append(c);
            // A segment ends when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(x, 30) ^ h ^ m) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes a triplet of values derived from the seed.
     */
    public int mixTriple(int x) {
        // In each of three rounds, y is rotated by m's low bits, and m grows by m >>> (y & 31),
        // because m ^ m cancels.
        int y = x ^ state;
        Integer.reverseBytes(y);
        int m = 62041532;
        for (int i = 3; i > 0; i--) {
            y = Integer.rotateLeft(y, m & 31);
            m += m ^ m ^ m >>> (y & 31);
        }
        int t = y - m - m * m;
        // The three derived values are folded into m in array order, each through its highest set
        // bit.
        int[] ops = new int[] {
                Integer.lowestOneBit(m) ^ y,
                t + t,
                Integer.rotateRight(t, state & 31)
        };
        for (int i = 0; i < ops.length; i++) {
            m -= Integer.highestOneBit(ops[i]) ^ m;
        }
        return y ^ ((y | t) ^ y & 0xA1) ^ Integer.rotateLeft(m, 23) - t;
    }

    /**
     * Tokenizes a string and returns a list.
     */
    public List<String> tokenizeList(String input) {
        // Reads characters forward with the same segmenting scheme as splitChunks, but returns a
        // mutable ArrayList and closes a segment whenever bit 0 of the mix is clear.
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int t = 62041739;
        int m = reversed ^ 0x3B2AE8B;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            t = t + ((m << (state & 31)) - Integer.rotateRight(m, c & 31));
            m = m ^ ((m + c) * 483);
            int u = h - (m - m);
            h = u ^ u - m;
            switch ((h - state) & 3) {
                case 0 -> h ^= m >>> (t & 31) ^ (m + m) * 203;
                case 1 -> m = m ^ (t + t);
                default -> t = Integer.rotateLeft(h, state & 31);
            }
            buf = buf.append(c);
            if (((Integer.rotateLeft(t, 21) - m ^ h) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Spreads weighted character counts over eight buckets with alternate mixing.
     */
    public int[] bucketizeEight(String input) {
        // In each character's step, h is rotated left four times by amounts fixed beforehand, so
        // the net effect is a single rotation by their sum modulo 32.
        int h = state;
        int reversed = Integer.reverse(h);
        int k = 62041444;
        int m = reversed ^ 0x3B2AD64;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < max; i++) {
            int[] rotations = new int[4];
            char c = safe.charAt(i);
            int t = k + (Integer.reverseBytes(k) ^ m ^ m >> (state & 31));
            rotations[0] = t * t;
            int shift = c & 31;
            rotations[1] = Integer.rotateRight(m, shift);
            rotations[2] = h + h;
            rotations[3] = m & 0x334 ^ (m | t);
            for (int j = 0; j < 4; j++) {
                h = Integer.rotateLeft(h, rotations[j] & 31);
            }
            k = t + Integer.rotateLeft(m, shift);
            int base = state;
            switch (((k | base) ^ (k & 0x3A7)) & 3) {
                case 0 -> {
                    m = k | k;
                    m ^= k & 0x2CC;
                }
                case 1 -> m += ((h | k) ^ (h & 0x25)) - (k ^ base);
                default -> m ^= k >> (m & 31) ^ ((m | base) ^ (m & 0x1B));
            }
            h = h - (Integer.lowestOneBit(base) ^ k) + ((k | c) ^ (k & 0x2DE));
            // Clearing the sign bit gives an index in 0..7, and the weight of 1 to 4 comes from
            // the low bits of m.
            int idx = (Integer.rotateLeft(k, 6) + m ^ h) & 0x7fffffff;
            buckets[idx % 8] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Weights doubles into a scaled output.
     */
    public double[] weightDoubles(double[] values) {
        // Works like scaleDoubles: the multiplier is 1..128 from a mixed int and the divisor is
        // |m| + 1, so signs, zeros and NaN pass through. Only the low 32 bits of each double's
        // bits affect the mix.
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int x = 62042041;
        int m = reversed ^ 0x3B2AFB9;
        int max = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            long raw = Double.doubleToLongBits(values[i]);
            int l = (int) raw;
            int t = x + (m >> (x & 31));
            int u = t + (h + h - (t << (t & 31)));
            m ^= ((h | h) ^ (h & 0x370)) - Integer.rotateLeft(h, u & 31);
            for (int j = 0; j < 2; j++) {
                m += m + h;
                h -= m - u;
            }
            x = u - (Integer.lowestOneBit(l) ^ h);
            for (int j = 3; j > 0; j--) {
                int step = j - 1;
                m = m & 0xB5 ^ (m | m);
                h ^= Integer.rotateRight(x, step & 31) + (m + step) * 853;
            }
            int base = Integer.rotateLeft(x, 5) - m ^ h;
            double scaleBase = values[i] * ((base & 127) + 1.0);
            out[i] = scaleBase / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Produces one mixed int per input position.
     */
    public int[] permuteInts(int[] values) {
        // Produces one output per input value, up to 32. t, x, m and h carry over, so position i
        // also depends on earlier values.
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 62042043;
        int m = bits ^ 0x3B2AFBB;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int t = h + (m >> (state & 31));
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(t, x & 31) >= t) {
                    m -= t + v - (Integer.reverse(x) ^ t);
                } else {
                    t ^= x - state;
                }
            }
            int u = t ^ t + t + (t ^ m);
            x = m - state + ((u | v) ^ (u & 0x106));
            m = Integer.highestOneBit(m) ^ x;
            h = u >>> (x & 31);
            switch ((m - m) & 3) {
                case 0 -> h ^= m >>> (v & 31);
                case 1 -> m ^= x - h;
                case 2 -> x -= m - state;
                default -> h = Integer.highestOneBit(m) ^ x;
            }
            out[i] = Integer.rotateLeft(x, 20) - m ^ h;
        }
        return out;
    }

    /**
     * Mixes an int array into a new mixed int array.
     */
    public int[] mixInts(int[] values) {
        // Produces one output per input value, up to 32. x, h and m carry from one position to the
        // next.
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int x = 62041936;
        int m = reversed ^ 0x3B2AF50;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int t = x + (x + x) * 147 - (m ^ v);
            // A selector derived from h chooses one of four updates to h or t.
            switch (((h + h) * 167) & 3) {
                case 0 -> h -= (h | v) ^ (h & 0x190);
                case 1 -> h ^= Integer.rotateRight(t, state & 31) - (state ^ t);
                case 2 -> t ^= (m | v) ^ (m & 0x1F7) ^ Integer.rotateLeft(t, t & 31);
                default -> t += t << (h & 31);
            }
            h ^= Integer.highestOneBit(state) ^ m;
            int u = t ^ ((h | h) ^ (h & 0x137)) + (t + v);
            x = (u & 0x30E ^ (v | u)) + (u ^ v);
            out[i] = Integer.rotateLeft(x, 4) ^ h ^ m;
        }
        return out;
    }

    /**
     * Mixes a seed with the internal state into an int.
     */
    public int reduceInt(int seed) {
        // There is no input-sized loop, and seed enters only through s = seed ^ state.
        int s = seed ^ state;
        int x = Integer.bitCount(s) ^ 0x3B2AED8;
        int t = s - (Integer.bitCount(62041816) ^ x);
        int r = t - (t >> (state & 31));
        // In each of three rounds, r is either adjusted from state and x or reset from the
        // constant and i.
        for (int i = 3; i > 0; i--) {
            if ((x + 62041816) * 711 == x) {
                r += ((state | r) ^ (r & 0x204)) - (r ^ x);
            } else {
                r = (62041816 + i) * 593;
            }
        }
        int mixed = x + r ^ 0xDEBE0970 ^ Integer.rotateLeft(62041816, r & 31);
        return r ^ Integer.rotateLeft(62041816, 15) - mixed;
    }

    /**
     * Folds a long array with deeper mixing rounds.
     */
    public long foldLongArray(long[] values) {
        // Each long is folded to 32 bits by XORing its halves. Three inner rounds then pull k and
        // x into h and update x before h is remixed with m.
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int x = 62041498;
        int m = reversed ^ 0x3B2AD9A;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long v = values[i];
            int k = (int) (v ^ (v >>> 32));
            for (int j = 0; j < 3; j++) {
                h -= ((x | k) ^ (x & 0x14A)) + (x + m) * 711;
                x -= (x + j) * 325;
            }
            h = (h ^ Integer.rotateRight(m, state & 31) - m * x) + (Integer.rotateLeft(x, x & 31) ^ state + m)
                    ^ m >>> (m & 31);
        }
        int out = Integer.rotateLeft(x, 30) - m ^ h;
        return ((long) out << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Prefixes map keys, appends a mixed hex suffix and stringifies values.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        // Iterates the entries in the input map's own order and writes them to a LinkedHashMap, so
        // the output order follows that iteration.
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int x = 62041586;
        int m = reversed ^ 0x3B2ADF2;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (values == null) {
            return out;
        }
        String prefixSafe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null" rather
            // than failing.
            String k = String.valueOf(entry.getKey());
            int l = k.hashCode();
            int t = ((state | m) ^ (m & 0x123)) - (m ^ h);
            int v = h + Integer.rotateLeft(h, h & 31);
            int base = state;
            int w = t - (v ^ base);
            h = v - (v * x + ((base | w) ^ (w & 0x38E)));
            m = Integer.rotateRight(x, l & 31) + w * h;
            for (int i = 2; i > 0; i--) {
                m ^= m >> (state & 31) < h
                        ? ((h | l) ^ (h & 0x35E)) - (m + l) * 11
                        : m + i;
            }
            int doubled = m + m;
            for (int i = 0; i < 3; i++) {
                x -= Integer.rotateLeft(h, m & 31) - doubled * 431;
            }
            // The suffix is the unpadded lowercase hex of a mixed int, one to eight characters.
            // When two entries produce the same output key, only the later value remains.
            String outKey = prefixSafe + k + Integer.toHexString(Integer.rotateLeft(x, 28) + m ^ h);
            out.put(outKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes a seed with alternating rotations and a final int.
     */
    public int mixSeed(int seed) {
        // Runs in constant time; seed enters through s = state ^ seed and again through the final
        // shift m << (seed & 31).
        int s = state ^ seed;
        int rev = Integer.reverse(s);
        int h = 62041871;
        int m = rev ^ 0x3B2AF0F;
        for (int i = 3; i > 0; i--) {
            if (h * m != 16) {
                s ^= s - s - s * seed;
            } else {
                h ^= state * m;
            }
        }
        int k = s ^ (s ^ m);
        int p;
        // The comparison decides whether p and m are rebuilt from k and seed, or p comes from m
        // alone.
        if (((m | seed) ^ (m & 0x389)) < 17) {
            p = k ^ ((m | h) ^ (m & 0x10)) + (m ^ k);
            m += m - state + (p + seed);
        } else {
            p = (m + m) * 105;
        }
        int q = p + (m << (m & 31) ^ (h ^ m));
        return Integer.rotateLeft(h + (m << (seed & 31)), 29) ^ q ^ m;
    }

    /**
     * Chains a series of int transforms and returns array.
     */
    public int[] chainInts(int[] values) {
        // Each output depends on x = h * v carried from the previous position as well as on the
        // current value.
        int h = state;
        int m = Integer.reverseBytes(h) ^ 0x3B2B064;
        int x = 62042212;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int u = h ^ (x + h) * 463;
            h = u ^ ((x | u) ^ (x & 0x170)) + (m + u);
            m += x - v;
            // h * h can wrap to a negative int, so this branch runs for h == 0 and also for some
            // large h.
            if (h * h < 1) {
                m = m + ((h >> (v & 31)) - (x * v));
            }
            x = h * v;
            out[i] = Integer.rotateLeft(x, 19) ^ h ^ m;
        }
        return out;
    }

    /**
     * Encodes a string into printable ASCII with another mixing rule.
     */
    public String encodeRunes(String input) {
        // Scans up to 64 characters forward and maps each to the 32..95 range.
        int h = state;
        int m = Integer.reverseBytes(h) ^ 0x3B2B008;
        int x = 62042120;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            m += (state | x) ^ (x & 0x1F1);
            for (int j = 4; j > 0; j--) {
                if ((Integer.bitCount(m) ^ m) != h) {
                    m -= Integer.bitCount(x) ^ h;
                } else {
                    h ^= x - state;
                }
            }
            int t = x - (Integer.reverse(h) ^ h);
            h -= state * h - Integer.rotateRight(m, c & 31);
            x = t + (t * t + (h << (m & 31)));
            int base = state;
            // Selector values 0 and 1 pick their own cases, and 2 and 3 both go to the default.
            switch (((x | base) ^ (x & 0x36F)) & 3) {
                case 0 -> m = x ^ x;
                case 1 -> x -= (base + x) * 513 ^ x * x;
                default -> x ^= m - base ^ (x ^ x);
            }
            int idx = ((Integer.rotateLeft(x, 20) + m ^ h) & 0x3F) + 32;
            out.append((char) idx);
        }
        return out.toString();
    }

    /**
     * Splits a string on per-character heuristics.
     */
    public String[] splitOnRule(String input) {
        // Reads characters in reverse, so the joined segments give the processed prefix reversed;
        // a boundary falls where bit 0 of the mix is clear.
        int h = state;
        int m = Integer.reverseBytes(h) ^ 0x3B2AF8B;
        int x = 62041995;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(max - 1 - i);
            int t;
            if ((x + m) * 689 >= m) {
                t = (h | x) ^ (x & 0xDE) ^ (m - c);
                m = (x | t) ^ (x & 0x36F);
            } else {
                t = h + ((m | x) ^ (m & 0x27));
            }
            int u = ((m | t) ^ (m & 0x31B)) + (t + c) * 511;
            h = (x << (m & 31) ^ Integer.rotateRight(m, c & 31)) + u;
            int w = m - (Integer.rotateLeft(m, x & 31) + (Integer.reverseBytes(x) ^ x));
            if (((h | x) ^ (h & 0x13E)) <= 18) {
                x ^= (w ^ c) - w * x;
            } else {
                w += (state + h) * 127;
            }
            m = w + (x + c);
            x -= x - c - (Integer.lowestOneBit(c) ^ m);
            buf = buf.append(c);
            if (((Integer.rotateLeft(x, 25) - m ^ h) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Tokenizes a string into list with a different gate.
     */
    public List<String> tokenizeWords(String input) {
        // Reads characters forward, closes a segment when the low three bits of the mix are zero,
        // and returns the list directly.
        int h = state;
        int m = 0x3B2AFB2 ^ Integer.bitCount(h);
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            h = h ^ (h ^ h) + Integer.rotateRight(m, state & 31);
            int t = h * c - (h ^ m);
            switch ((h + h) & 3) {
                case 0 -> m -= (state | h) ^ (h & 0x378);
                case 1 -> m = m ^ Integer.rotateLeft(m, c & 31);
                default -> h += t + h;
            }
            int u = Integer.reverseBytes(state) ^ m;
            buf = buf.append(c);
            if (((Integer.rotateLeft(u, 30) ^ h ^ m) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Mixes ints and sorts the results by selection sort.
     */
    public int[] sortInts(int[] values, boolean descending) {
        // First mixes up to 32 values into out, then sorts out in place; the sort orders the mixed
        // results, not the inputs.
        int h = state;
        int m = Integer.reverse(h) ^ 0x3B2AE43;
        int x = 62041667;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateRight(m, x & 31) == j) {
                    x -= m * h - (h ^ h);
                } else {
                    m = (m ^ x) + (x + j) * 799;
                }
            }
            int t = (x | v) ^ (x & 0x2D3);
            m = t + t;
            if (((m | x) ^ (m & 0x17A)) >= t) {
                int base = state;
                m -= (m + t) * 267 ^ x - base;
                t -= m - base ^ (t + v) * 193;
            } else {
                x ^= (m | t) ^ (m & 0x16);
            }
            h = m + m ^ Integer.rotateRight(m, m & 31) - t * v;
            out[i] = Integer.rotateLeft(x, 12) ^ h ^ m;
        }
        // Selection sort: for each position i, find the smallest, or the largest when descending,
        // of out[i..max-1] and swap it into i. With at most 32 entries that is at most 496
        // comparisons; ascending [5, 2, 9] becomes [2, 5, 9] after swapping 5 and 2.
        for (int i = 0; i < max; i++) {
            int best = i;
            for (int j = i + 1; j < max; j++) {
                if ((descending ? out[j] > out[best] : out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes longs into a deterministic 64-bit output.
     */
    public long hashLongs(long[] values) {
        // Values are visited from the last of the first 32 back to the first.
        int h = state;
        int m = Integer.reverse(h) ^ 0x3B2B073;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long v = values[max - 1 - i];
            int t = h + ((Integer.bitCount(state) ^ h) + (h + m) * 553);
            int u = t ^ (Integer.bitCount(t) ^ m) - Integer.rotateLeft(t, 19);
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(m, state & 31) >= u) {
                    u -= -1953868887;
                } else {
                    u += (u + m) * 233;
                }
            }
            m += (m ^ 0x3B2B073) + Integer.rotateLeft(62042227, state & 31);
            // Each long is folded to 32 bits by XORing its halves and, together with u, replaces
            // h. Earlier elements reach the result only through u and m.
            h = -2087190528 ^ u ^ (int) (v ^ (v >>> 32));
        }
        int out = Integer.rotateLeft(62042227, 13) ^ h ^ m;
        return (long) out << 32 ^ (62042227 & 0xFFFFFFFFL);
    }

    /**
     * Folds a string length and a seed into a deterministic int.
     */
    public int foldText(String input, int seed) {
        // As in foldStringInt, the characters are not mixed in; only the processed length (up to
        // 64), seed and state shape the result.
        int x = seed ^ state;
        int reversed = Integer.reverse(x);
        int z = 62041676;
        int m = reversed ^ 0x3B2AE4C;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            safe.charAt(i);
            int u = x + z ^ (Integer.lowestOneBit(m) ^ m);
            z = m >>> (state & 31) ^ (Integer.bitCount(u) ^ m);
            int w = m + (Integer.rotateRight(m, state & 31) - (Integer.highestOneBit(u) ^ z));
            int p = w ^ ((u | u) ^ (u & 0x2AF)) - (w + w) * 389;
            x = u - (u + z);
            m = p ^ (x - state ^ (Integer.reverse(z) ^ p));
        }
        return Integer.rotateLeft(z, 14) - m ^ x;
    }
}
