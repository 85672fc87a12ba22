/*
 * Holds a public, mutable seed and a final salt, and offers independent methods that each copy
 * seed into local variables, run a fixed sequence of wrapping int operations, and return a fresh
 * value without writing to either field. Array inputs are read up to 32 elements, strings up to
 * their first 64 characters, matrices up to 16 rows by 16 columns, and generated lists up to 64
 * entries; a null array, string or matrix is handled as empty. The string-chunking methods append
 * every character to a builder and close a chunk when a few bits of the running state are zero, so
 * joining their output rebuilds the capped prefix, reversed for the methods that read from the
 * end. Several methods pack two ints into a long, with a mixed value in the upper 32 bits and x,
 * read unsigned, in the lower 32.
 */
package app.hash57;

import app.hash146.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings and arrays, all keyed by {@link #seed}.
 */
public final class HashMixer11 {
    /**
     * Public and not final, so callers may change it at any time; each method starts its locals
     * from the value it reads, and a different seed gives different results from every method.
     */
    public int seed = 780768;

    /**
     * Final, so it is fixed at construction and, unlike seed, cannot change between calls.
     */
    public final long salt;

    /**
     * Assigns the final salt; seed keeps its field initializer, so every new instance starts with
     * the same keying until a caller writes seed.
     */
    public HashMixer11() {
        salt = 352786152L;
    }

    /**
     * Returns one long for each of the first 32 positions (an empty array for null), where each
     * entry is a running total: acc goes down by a packed long at every step, so result[i] equals
     * result[i - 1] minus that step's value, and result[0] is the negated first step.
     */
    public long[] foldIntsToLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 352786167;
        int y = bitCount ^ 0x150716f7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = state & 0x1f;
            // (y | y) ^ y & 0x12a reduces to y with the bits of 0x12a cleared: y | y is y, & binds
            // before ^, and y ^ (y & m) drops exactly the masked bits; the same shape recurs
            // across the class.
            int t = y - (((y | y) ^ y & 0x12a) + (x >> shift));
            x += ((t | t) ^ t & 0x1a7) - (t + seed);
            y = (x >>> shift) - ((x | state) ^ x & 0x3d3);
            // Three rotate-and-xor passes; each rotation amount is read from state as it stands,
            // so it can differ from pass to pass.
            for (int idx = 0; idx < 3; idx++) {
                state ^= Integer.rotateRight(state, state & 0x1f);
            }
            // Four passes; while state * state differs from y (with wrapping), x becomes sum ^
            // sum, which is zero, and only equality takes the branch that adjusts state.
            for (int idx = 0; idx < 4; idx++) {
                if (state * state != y) {
                    int sum = x + y;
                    x = sum ^ sum;
                } else {
                    state = state + idx + ((y | x) ^ y & 0x20b);
                }
            }
            // Since << binds before ^ and & before ^, this is (mixed << 32) ^ (x & 0xffffffffL):
            // the upper half holds rotateLeft(x, 17) - y ^ state and the lower half holds x
            // without sign extension.
            acc -= (long) (Integer.rotateLeft(x, 17) - y ^ state) << 32 ^ x & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Produces min(64, max(0, n)) longs, so any n of zero or below gives an empty list and n above
     * 64 gives 64 entries; n also enters the mix once through seed ^ n. While i counts up, j
     * counts down from limit - 1 to 0 and feeds y.
     */
    public List<Long> buildLongList(int n) {
        int delta = seed ^ n;
        int reverse = Integer.reverse(delta);
        int x = 352787043;
        int y = reverse ^ 0x15071a63;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int j = limit - 1 - i;
            int rot = Integer.rotateRight(x, x & 0x1f);
            int current = seed;
            // Simplifies to delta + (y - seed) under wrapping arithmetic, since delta - delta is
            // zero and current holds seed.
            int t = delta - (delta - delta - (y - current));
            x = (x ^ (rot ^ delta * current)) + (y + t) * 55;
            y ^= (y + j) * 661 ^ t - j;
            delta = t ^ (j + x ^ x * y);
            // Two passes; the unsigned shift treats x as non-negative for the comparison with 17,
            // and the else branch sets x to zero because y - y is zero.
            for (int loop = 0; loop < 2; loop++) {
                if (x >>> (y & 0x1f) > 17) {
                    delta -= delta - y ^ ((delta | x) ^ delta & 0x150);
                } else {
                    x = y - y;
                }
            }
            // Packs rotateLeft(x, 1) + y ^ delta into the upper 32 bits and x, unsigned, into the
            // lower 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 1) + y ^ delta) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines value with seed through t and k, then picks x and y by comparing value against
     * lowestOneBit(seed) ^ 0x15071ac1; only the first branch folds value into x, while the second
     * derives x from seed and fixed constants alone.
     */
    public int mixInt(int value) {
        int m = seed ^ value;
        int t = m - (Integer.bitCount(m) ^ 0x15071ac1 ^ m ^ m * m);
        int j = 3;
        while (--j > 0) {}
        int k = t - (t * 352787137 ^ (t + value) * 957);
        int x;
        int y;
        if ((Integer.lowestOneBit(seed) ^ 0x15071ac1) < value) {
            x = 705574273 - (value + k) * 293;
            y = 1763537859;
        } else {
            x = 0x15071ac1 ^ Integer.rotateRight(352787137, seed & 0x1f);
            y = 705574274;
        }
        // Parses as k ^ (rotateLeft(x, 30) + y), since + binds tighter than ^.
        return k ^ Integer.rotateLeft(x, 30) + y;
    }

    /**
     * Starts x from n ^ seed and mod from the byte-reversed x with a constant, runs four rounds in
     * which x and acc change while mod stays fixed, then blends x, acc and mod into the result.
     */
    public int scrambleInt(int n) {
        int x = n ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 352786806;
        int mod = reverseBytes ^ 0x15071976;
        int rounds = 4;
        // The body runs for rounds 4, 3, 2 and 1 and the loop stops when rounds reaches 0; next is
        // computed before the test but stored only after a full pass.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            x ^= x - mod;
            acc -= Integer.bitCount(mod) ^ x;
            rounds = next;
        }
        int y = x + (acc - seed + Integer.rotateLeft(acc, x & 0x1f));
        return y ^ Integer.rotateLeft(acc - (((y | y) ^ y & 0x14d) - ((acc | acc) ^ acc & 0xc3)), 23)
                ^ mod - (x - acc + (x + mod) * 251);
    }

    /**
     * Mixes p, q and seed into base and sum, derives low, high and divisor from them, and returns
     * after two adjustment passes; p appears both in the initial mix and again in divisor, while q
     * enters only through mixed.
     */
    public int combine(int p, int q) {
        int mixed = q ^ p ^ seed;
        int sum = Integer.bitCount(mixed) ^ 0x150718cd;
        int shift = mixed & 0x1f;
        int base = 0x150718cd ^ ((mixed | p) ^ mixed & 0xd1) + (352786637 >>> shift);
        // In each pass tmp0 cancels out of tmp0 - (base + tmp0), so after the loop sum equals
        // -base under wrapping arithmetic.
        for (int idx = 0; idx < 3; idx++) {
            int tmp0 = sum - ((Integer.reverse(seed) ^ base) + ((mixed | sum) ^ mixed & 0x41));
            sum = tmp0 - (base + tmp0);
        }
        int low = mixed - (Integer.rotateRight(base, base & 0x1f) - (base << shift));
        int high = base ^ Integer.rotateLeft(sum, seed & 0x1f) + (Integer.reverseBytes(sum) ^ base);
        int divisor = low - (p + high - (low + low) * 627);
        int index = 2;
        // Runs two passes (index 2 then 1) and returns once index reaches 0; each pass either
        // rebuilds sum from divisor or folds in high and a shifted divisor, depending on whether
        // the masked seed and sum value is at most 11.
        while (true) {
            int next = index - 1;
            if (index <= 0) {
                return Integer.rotateLeft(high, 7) - sum ^ divisor;
            }
            if (((seed | sum) ^ sum & 0x1a4) <= 11) {
                // Equals divisor with the bits of 0x147 cleared, since divisor | divisor is
                // divisor and & binds before ^.
                sum = divisor & 0x147 ^ (divisor | divisor);
            } else {
                sum ^= sum * high ^ divisor >>> (sum & 0x1f);
            }
            index = next;
        }
    }

    /**
     * Returns at most 32 doubles (empty for null), each input scaled by (m + 1) / (|y| + 1) where
     * m is a 7-bit value, 0 to 127, taken from the running state. The divisor is at least 1, so
     * there is no division by zero; NaN and infinite inputs carry through as IEEE arithmetic
     * defines. Example: m = 3 and y = -1 turn 2.0 into 2.0 * 4.0 / 2.0 = 4.0.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 352786275;
        int y = bitCount ^ 0x15071763;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int v = 0; v < count; v++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern, so the sign and
            // exponent bits do not enter this mix.
            int t = y + (((int) Double.doubleToLongBits(values[v]) + x) * 491 ^ y + x);
            for (int k = 0; k < 3; k++) {
                if (t - x == 1) {
                    state = Integer.rotateLeft(t, seed & 0x1f) ^ x * t;
                } else {
                    t -= Integer.highestOneBit(seed) ^ x;
                }
            }
            for (int k = 0; k < 2; k++) {
                x += state ^ x;
            }
            state -= Integer.rotateLeft(x, seed & 0x1f);
            y = t - (state ^ t ^ x * x);
            // The multiplier comes from the low 7 bits of rotateLeft(x, 23) - y ^ state, and
            // Math.abs on the double avoids the overflow that abs on Integer.MIN_VALUE would give.
            result[v] = values[v] * (((Integer.rotateLeft(x, 23) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Returns at most 32 bytes (empty for null); offset enters only through reverseBytes(offset ^
     * seed), which sets the starting y, and x and y carry state from each position into the next.
     */
    public byte[] encodeBytes(byte[] input, int offset) {
        int reverseBytes = Integer.reverseBytes(offset ^ seed);
        int x = 352786246;
        int y = reverseBytes ^ 0x15071746;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = input[i];
            int t = y + x;
            for (int k = 0; k < 3; k++) {
                // The first option applies whenever x with bits 0x131 cleared is at least 1;
                // otherwise t is mixed with y, because x - x is zero.
                t ^= ((x | x) ^ x & 0x131) >= 1 ? t + t : (t + y) * 603 - (x - x);
            }
            int u = t - (x >>> (x & 0x1f) ^ y * x);
            int shift = u & 0x1f;
            y -= x ^ y ^ Integer.rotateRight(x, shift);
            // The shift happens before the mask, so when shift is 2 or more the low two bits are
            // zero and mode is 0; shift 1 can give only 0 or 2, and mode 1, which subtracts a
            // shifted u, needs shift 0. Mode 0 folds x and seed's lowest bit into u; other modes
            // leave u unchanged.
            int mode = u << shift & 3;
            if (mode != 0) {
                if (mode == 1) {
                    u -= u >>> shift;
                }
            } else {
                u ^= x ^ Integer.lowestOneBit(seed);
            }
            x = u << (u & 0x1f);
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (u ^ Integer.rotateLeft(x, 1) ^ y);
        }
        return out;
    }

    /**
     * Reads at most the first 64 characters (null as empty) and returns them last to first, split
     * into chunks; joining the array gives that prefix reversed, and an empty input gives an empty
     * array. Each character is appended before the cut test, so no chunk is empty.
     */
    public String[] chunkStringsByMix(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 352786315;
        int y = reverseBytes ^ 0x1507178b;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        // walks the string backwards and cuts a chunk wherever the mixed state allows
        for (int j = 0; j < limit; j++) {
            char ch = s.charAt(limit - 1 - j);
            int shift = x & 0x1f;
            int t = y - (state >>> shift);
            int u = t - (t - ch - t * t);
            // Evaluated with wrapping, so the branch depends on the sign of x and on whether state
            // - x overflows, not simply on x.
            if (state - x < state) {
                state = state - Integer.rotateLeft(state, u & 0x1f) - (seed + u) * 355;
            } else {
                state = Integer.rotateRight(x, shift) + (state ^ Integer.lowestOneBit(state));
            }
            y = u + (Integer.rotateRight(state, seed & 0x1f) ^ (Integer.highestOneBit(x) ^ state));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes (rounds 3, 2, 1); the ternary compares y >> shift with next, which
                // is 2, 1 and then 0 in those passes.
                y ^= y >> shift >= next ? (state + y) * 15 : Integer.bitCount(next) ^ x;
                rounds = next;
            }
            int v = x + (x * y + (y >> (y & 0x1f)));
            x = v ^ ((v | y) ^ v & 0xfe) - (state + ch) * 927;
            chunk.append(ch);
            // A chunk closes when bits 1 and 2 of the combined value are both zero; the trailing
            // check after the loop keeps any leftover characters as a last chunk.
            if (((Integer.rotateLeft(x, 27) - y ^ state) & 6) == 0) {
                parts.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters in their original order, so joining the returned array
     * restores that prefix; null and empty inputs give an empty array.
     */
    public String[] chunkStringsSimple(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 352786712;
        int y = reverse ^ 0x15071918;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int t = 0; t < limit; t++) {
            char ch = s.charAt(t);
            if ((Integer.lowestOneBit(seed) ^ x) < y) {
                x += state * state + (x << (ch & 0x1f));
            }
            int mixed = (state + x) * 645 ^ (Integer.lowestOneBit(x) ^ x);
            y = mixed + (mixed ^ ch);
            // XOR with state ^ y leaves state equal to y.
            state ^= state ^ y;
            chunk.append(ch);
            // Cuts when bits 0 and 2 of the combined value are both zero.
            if (((Integer.rotateLeft(x, 11) ^ state ^ y) & 5) == 0) {
                parts.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters in order, cutting after a character whenever bit 2 of the
     * combined state is zero; a new two-element shifts array is built for each character to supply
     * the two rotation amounts below.
     */
    public String[] chunkStringsPairs(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 352786289;
        int baseVal = bitCount ^ 0x15071771;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] shifts = new int[2];
            char ch = s.charAt(i);
            int slot = baseVal ^ state * ch;
            shifts[0] = x >>> (slot & 0x1f);
            shifts[1] = x * slot;
            for (int k = 0; k < 2; k++) {
                slot += Integer.rotateRight(state, shifts[k] & 0x1f) + (x + x);
            }
            int t = slot ^ x - slot;
            int u = t - t * t;
            for (int k = 0; k < 4; k++) {
                x += u;
                state += x - u;
            }
            // Evaluates to lowestOneBit(state): state - state is zero, and the two u terms cancel
            // under XOR.
            baseVal = u ^ (Integer.lowestOneBit(state) ^ u) - (state - state);
            x ^= baseVal - ch;
            sb.append(ch);
            // A chunk closes whenever bit 2 of the combined value is zero.
            if (((Integer.rotateLeft(x, 10) + baseVal ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Adds a seed-derived offset of 0 to 255, plus 1, to the absolute value of each argument,
     * computing in long so that Integer.MIN_VALUE becomes 2147483648 instead of staying negative,
     * then takes the greatest common divisor and xors it with the mixing terms. Both operands are
     * at least 1, so the loop starts with a non-zero divisor.
     */
    public long euclidLong(int p, int q) {
        int mixed = p ^ q ^ seed;
        int high = 0x150717be ^ Integer.reverseBytes(mixed);
        int low = mixed ^ Integer.rotateLeft(mixed, 30);
        int scaled = (high + p) * 703;
        int extra;
        // Wrapping multiplication makes this test depend on overflow, not only on the sign or size
        // of low.
        if (scaled * low > low) {
            extra = Integer.reverseBytes(low) ^ scaled;
            scaled += (scaled + p) * 791;
        } else {
            extra = high ^ (seed + scaled) * 909 + (Integer.bitCount(scaled) ^ low);
        }
        int temp = low ^ scaled * scaled - (seed + scaled);
        // Example: p = 11 with temp & 0xff = 0 gives a = 12; q = 15 with scaled & 0xff = 2 gives b
        // = 18; the loop then moves through (18, 12), (12, 6), (6, 0) and leaves a = 6.
        long a = Math.abs((long) p) + (temp & 0xff) + 1L;
        long b = Math.abs((long) q) + (scaled & 0xff) + 1L;
        long tmpA;
        // Euclid's algorithm on the two adjusted operands
        while ((b) != 0) {
            tmpA = a;
            a = b;
            b = tmpA % b;
        }
        tmpA = a;
        // Parses as gcd ^ (temp ^ (rotateLeft(scaled, 3) + extra)), since + binds before ^.
        return tmpA ^ (temp ^ Integer.rotateLeft(scaled, 3) + extra);
    }

    /**
     * Splits the first 64 characters in order, closing a chunk whenever bit 1 of the combined
     * state is zero; each character first runs four rounds that update state or acc.
     */
    public String[] chunkStringsBits(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 352786424;
        int acc = bitCount ^ 0x150717f8;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With wrapping, state - x == x holds exactly when state equals 2 * x modulo 2^32.
                if (state - x == x) {
                    state = Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    acc ^= Integer.rotateRight(state, next & 0x1f);
                }
                rounds = next;
            }
            state += (Integer.lowestOneBit(x) ^ state) - acc * acc;
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int i = 0; i < 2; i++) {
                x -= state - x + (state + acc);
            }
            // Equals (acc ^ (acc - ch)) + (state - x): - binds before ^, and state ^ state is
            // zero.
            acc = (acc ^ acc - ch) - ((state ^ state) - (state - x));
            sb.append(ch);
            if (((Integer.rotateLeft(x, 4) + acc ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns 16 counters; each of the first 64 characters, read last to first, adds a weight of 1
     * to 4 to one counter, so the counters sum to between limit and 4 * limit, and to 0 for null
     * or empty input. Example: a 3-character string gives a total from 3 to 12.
     */
    public int[] hashHistogram16(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 352786458;
        int y = reverseBytes ^ 0x1507181a;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] hist = new int[16];
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(limit - 1 - idx);
            int tmp = y - Integer.rotateRight(x, seed & 0x1f) ^ (Integer.lowestOneBit(seed) ^ state);
            int k = 2;
            int current;
            // The do-while body runs twice, for k = 2 and k = 1, and current holds seed afterwards
            // for use below.
            do {
                current = seed;
                if (((tmp | current) ^ tmp & 0x14) >= tmp) {
                    x -= tmp ^ ch;
                } else {
                    state -= state + state - tmp * state;
                }
            } while (--k > 0);
            // Two bits picked by a shift from x give mode 0 to 3; modes 1 and 2 leave tmp
            // unchanged, while modes 0 and 3 fold different products into it.
            int mode = state >>> (x & 0x1f) & 3;
            int power;
            if (mode != 0) {
                if (mode != 1 && mode != 2) {
                    power = (x | tmp) ^ tmp & 0x39a ^ (x + tmp) * 301;
                    tmp ^= power;
                }
            } else {
                power = tmp * ch;
                tmp ^= power;
            }
            x = ((state | current) ^ state & 0x3e5) - Integer.rotateLeft(state, state & 0x1f);
            y = tmp + ((ch | tmp) ^ tmp & 0x271);
            // Masking with 0x7fffffff clears the sign bit so % 16 yields 0 to 15; a negative
            // operand would give a negative index. The weight (y & 3) + 1 is 1 to 4.
            hist[((Integer.rotateLeft(x, 11) + y ^ state) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns at most 32 doubles (empty for null), each scaled by (m + 1) / (|y| + 1) with m from
     * 0 to 127, using the same scaling rule as scaleDoubles but a different state update.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 352786884;
        int y = bitCount ^ 0x150719c4;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            int t = state + ((x | state) ^ state & 0x8a);
            x = (t | y) ^ t & 0x1ca;
            // Multiplying by 511 and masking keeps two bits, so mode is 0 to 3; mode 2 xors t with
            // y - y, which is zero.
            int mode = (y + x) * 511 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        t -= (x | t) ^ x & 0x1c ^ t << (y & 0x1f);
                    } else {
                        t ^= y - y;
                    }
                } else {
                    x ^= (x + t) * 757 + Integer.rotateRight(t, t & 0x1f);
                }
            } else {
                y -= seed + t;
            }
            int step = t - ((seed + x) * 585 - x * y);
            state = (step ^ (Integer.highestOneBit(x) ^ step)) - ((x >> (seed & 0x1f)) + (x >> (y & 0x1f)));
            // The divisor is at least 1, so the quotient is finite for finite inputs; the
            // multiplier uses rotateLeft(x, 28) ^ state ^ y.
            result[i] = values[i] * (((Integer.rotateLeft(x, 28) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters read last to first, so joining the parts gives that prefix
     * reversed; a chunk closes when bits 0 and 2 of the combined value are zero.
     */
    public String[] chunkStringsReverse(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 352786510;
        int y = reverseBytes ^ 0x1507184e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int j = 0; j < limit; j++) {
            char ch = s.charAt(limit - 1 - j);
            int current = seed;
            int t = state - (((x | current) ^ x & 0x56) + (state + y) * 883);
            int u = (x + t) * 769;
            state = t * y ^ y + u;
            // u - u is zero, so this branch runs only when state is exactly zero.
            if (u - u == state) {
                y += (u + ch) * 213 ^ ((y | ch) ^ y & 0xfe);
            } else {
                state += current * y;
            }
            x = Integer.rotateLeft(y, ch & 0x1f) - (Integer.reverse(seed) ^ y);
            y -= (x | state) ^ x & 0x265;
            Integer.lowestOneBit(ch);
            for (int k = 0; k < 3; k++) {
                state ^= Integer.rotateRight(y, y & 0x1f);
            }
            chunk.append(ch);
            // Cuts when bits 0 and 2 of rotateLeft(x, 18) + y ^ state are both zero.
            if (((Integer.rotateLeft(x, 18) + y ^ state) & 5) == 0) {
                parts.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans at most the first 32 values and returns the last matching index, or -1 when none
     * match, including for null or empty arrays; target enters twice, as the start of mix and as
     * the value the final expression must equal.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int x = 352786936;
        int y = reverse ^ 0x150719f8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes (rounds 4 to 1); the test shifts mix left by seed's low 5 bits and
                // compares the signed result with y.
                if (mix << (seed & 0x1f) >= y) {
                    y += y << (y & 0x1f);
                } else {
                    // x - x is zero, so x becomes (y + next) * 811.
                    x = x - x ^ (y + next) * 811;
                }
                rounds = next;
            }
            y -= ((y | x) ^ y & 0x246) - (seed ^ y);
            int t = mix + (y + y - (x + x)) - ((y ^ y) - (y + value));
            mix = t + ((t + t) * 995 + (value + x) * 919);
            // the last index whose mixed state equals the target wins
            if ((Integer.rotateLeft(x, 24) ^ mix ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts the first 32 strings under derived keys: each key is the trimmed string (empty for
     * null) followed by a hex suffix of a 5-bit value, so one string can be counted under up to 32
     * keys depending on its position and the strings before it.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x15071755;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                // A null entry hashes to 0, as "" does, and both use an empty prefix below, so
                // they feed the state and form keys identically.
                hash = s.hashCode();
            }
            int current = seed;
            int t = state - (352786261 - current ^ 352786261 * hash);
            int u = x - (t >> (hash & 0x1f));
            x = (u & 0x2be ^ (u | u)) + (t - t);
            int v = (t ^ current * 352786261) + 352786261 * x;
            state = v + v;
            String raw = values[i];
            // The suffix is 0 to 0x1f written in lowercase hex, "0" to "1f"; strings differing
            // only by leading or trailing whitespace share a prefix after trim.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(352786261, 4) ^ state ^ x) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order; a repeated key raises its count by 1
            // and a new key starts at 1.
            Integer existing = counts.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters read last to first, closing a chunk whenever bit 0 of the
     * combined value is zero, and returns a mutable list; joining it gives that prefix reversed.
     */
    public List<String> chunkList(String s) {
        int i0 = seed;
        int k = Integer.bitCount(i0) ^ 0x15071923;
        String str = (s == null ? "" : s);
        int len = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < len) {
            int j = len - 1 - i;
            char c = str.charAt(j);
            int t = k + ((352786723 + i0) * 931 - 352786688);
            for (int idx = 0; idx < 4; idx++) {
                // t is not changed inside this loop, so all four passes take the same branch.
                if (Integer.rotateLeft(t, t & 0x1f) == t) {
                    i0 += (seed + t) * 805;
                } else {
                    i0 ^= 352786723 - seed;
                }
            }
            int u = t + (t + i0) * 81;
            k = u ^ ((i0 | u) ^ i0 & 0x3e5);
            sb.append(c);
            // Cuts when bit 0 of rotateLeft(352786723, 27) ^ i0 ^ k is zero.
            if (((Integer.rotateLeft(352786723, 27) ^ i0 ^ k) & 1) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Splits the first 64 characters in their original order, closing a chunk when bits 1 and 2 of
     * the combined value are both zero; null or empty input gives an empty list.
     */
    public List<String> chunkListAlt(String s) {
        int seedVal = seed;
        int reverse = Integer.reverse(seedVal);
        int total = 352786461;
        int keyVal = reverse ^ 0x1507181d;
        String str = (s == null ? "" : s);
        int limit = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char c = str.charAt(i);
            int blend = total - total * c - (Integer.bitCount(seedVal) ^ keyVal);
            int grow = seed + keyVal;
            int shiftVal = keyVal & 0x1f;
            seedVal += grow - (keyVal << shiftVal);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes (rounds 3, 2, 1); each adds rotateRight(seedVal, shiftVal), which
                // stays fixed during the loop.
                blend = (blend ^ ((keyVal | c) ^ keyVal & 0x3d)) + Integer.rotateRight(seedVal, shiftVal);
                rounds = next;
            }
            keyVal -= seedVal - seed;
            total = blend ^ (seedVal - keyVal ^ keyVal + blend);
            sb.append(c);
            // Cuts when bits 1 and 2 of rotateLeft(total, 19) + keyVal ^ seedVal are zero.
            if (((Integer.rotateLeft(total, 19) + keyVal ^ seedVal) & 6) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix from state carried between
     * entries, so the suffixes depend on the input's iteration order; there is no size cap, and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int currentSeed = seed;
        int hashKeyState = 0x150717ee ^ Integer.reverse(currentSeed);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the new empty map.
        if (map == null) return out;
        String pfx = (prefix == null ? "" : prefix);

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            Integer.highestOneBit(currentSeed ^ (currentSeed ^ h) + (hashKeyState - seed));
            int temp = (hashKeyState | h) ^ hashKeyState & 0x1aa;
            currentSeed = Integer.rotateLeft(temp, temp & 0x1f) + (temp + temp);
            int mixed;
            if (hashKeyState + temp != h) {
                mixed = hashKeyState ^ (currentSeed ^ hashKeyState);
                currentSeed += (temp + currentSeed) * 619 ^ Integer.rotateLeft(mixed, seed & 0x1f);
            } else {
                mixed = hashKeyState - (Integer.lowestOneBit(currentSeed) ^ temp ^ hashKeyState * temp);
            }
            hashKeyState = mixed - h;
            Integer.reverseBytes(temp);
            for (int idx = 0; idx < 3; idx++) {
                int current = seed;
                hashKeyState += current * currentSeed ^ temp - current;
            }
            // The suffix is the hex form of a mixed int, one to eight lowercase digits; if two
            // entries build the same output key, the later put replaces the earlier value.
            String outKey = pfx + key + Integer.toHexString(Integer.rotateLeft(temp, 22) - hashKeyState ^ currentSeed);

            // String.valueOf stores a null value as the text "null".
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes h1, h2 and seed through four conditional rounds on t and mixed, then three rounds that
     * multiply in h1 again, so h1 has more influence than h2.
     */
    public int mixPair(int h1, int h2) {
        int mixed = h2 ^ h1 ^ this.seed;
        int k = Integer.reverseBytes(mixed) ^ 0x15071947;
        int t = k ^ (Integer.highestOneBit(k) ^ mixed ^ k - 352786759);

        for (int i = 0; i < 4; ++i) {
            if (((t | t) ^ t & 0x10a) > mixed) {
                // t ^ t is zero, so this adds 2132541706 to mixed.
                mixed -= (t ^ t) - 2132541706;
            } else {
                t = (t + 352786759) * 211 + ((mixed | i) ^ mixed & 0x2cc);
            }
        }

        int u = mixed - this.seed * mixed - (Integer.lowestOneBit(t) ^ t);
        int tmp = 3;

        // Three passes, with tmp = 3, 2 and 1.
        do {
            u = u - u * h1 + (t ^ tmp);
        } while (--tmp > 0);

        return Integer.rotateLeft(352786759, 25) ^ u ^ t;
    }

    /**
     * Walks up to 16 rows and 16 columns of each, skipping null rows without changing state, and
     * packs the final x and mixed state into one long.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 352786522;
        int groundTotal = bitCount ^ 0x1507185a;
        // Rows past the 16th and columns past the 16th of each row are not read.
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int rMax = Math.min(row.length, 16);
                for (int c = 0; c < rMax; c++) {
                    int v = matrix[i][c];
                    int pHash = groundTotal + this.seed * x;
                    int m1 = x + ((x | pHash) ^ x & 0x35f);
                    // highestOneBit(state) ^ state clears the top set bit, so this equals 31 only
                    // when state is one higher bit plus 31, such as 63 or 0x8000001f.
                    if ((Integer.highestOneBit(state) ^ state) == 31) {
                        m1 ^= m1 - v - Integer.rotateRight(state, pHash & 0x1f);
                    } else {
                        state ^= m1 * pHash;
                    }
                    groundTotal = pHash + (Integer.highestOneBit(pHash) ^ m1);
                    x = m1 + (this.seed + state) * 173;
                }
            }
        }
        // Upper 32 bits hold rotateLeft(x, 30) - groundTotal ^ state; lower 32 bits hold x,
        // unsigned.
        return (long) (Integer.rotateLeft(x, 30) - groundTotal ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Builds several derived values from a ^ b ^ seed, then runs four passes before returning
     * rotateLeft(rhythmCheck, 22) ^ tempo ^ lowAnswer4.
     */
    public int mixTwo(int a, int b) {
        int tempo = b ^ a ^ this.seed;
        int q = 0x15071ab1 ^ Integer.bitCount(tempo);
        int current = this.seed;
        int w = q ^ current;
        int levelUp = q + ((current | w) ^ w & 0x38f ^ ((q | current) ^ q & 0x23b));
        int niceSpin = Integer.rotateRight(w, w & 0x1f) + Integer.rotateRight(tempo, levelUp & 0x1f) ^ w;
        int latest = this.seed;
        int rhythmCheck = niceSpin + (niceSpin ^ latest);
        int js = levelUp + (levelUp ^ latest) - (rhythmCheck >> (latest & 0x1f));
        int lowAnswer4 = js ^ Integer.lowestOneBit(js);
        int c = 4;
        // Four passes with c = 4 down to 1; a and lowAnswer4 stay fixed in the loop, so tempo gets
        // the same value on each pass while rhythmCheck keeps changing.
        while (true) {
            int next = c - 1;
            if (c <= 0) {
                return Integer.rotateLeft(rhythmCheck, 22) ^ tempo ^ lowAnswer4;
            }
            tempo = (lowAnswer4 + a) * 227 ^ Integer.rotateRight(lowAnswer4, lowAnswer4 & 0x1f);
            rhythmCheck ^= rhythmCheck + lowAnswer4;
            c = next;
        }
    }

    /**
     * Returns at most 32 bytes (empty for null); key enters through mix = key ^ seed, and each
     * output byte depends on its input byte and on state carried from earlier positions.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int mix = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 352786410;
        int y = reverseBytes ^ 0x150717ea;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // The byte is sign-extended when it is xored into x below, so values 0x80 to 0xff
            // enter as negative ints.
            byte b = input[i];
            int rounds = 4;
            do {
                if (((mix | rounds) ^ mix & 0x343) > y) {
                    mix = Integer.rotateRight(mix, x & 0x1f) ^ x - y;
                } else {
                    y -= mix - mix - (x ^ x);
                }
            } while (--rounds > 0);
            y -= mix - y - (Integer.highestOneBit(y) ^ x);
            for (int k = 0; k < 3; k++) {
                if ((y ^ mix) < 6) {
                    mix += mix << (x & 0x1f);
                } else {
                    x += y - this.seed ^ Integer.rotateRight(mix, y & 0x1f);
                }
            }
            int current = this.seed;
            // Folds the current byte and seed into x; the output then uses rotateLeft(x, 21) - y ^
            // mix, cut to its low 8 bits.
            x = (x ^ b) - (y + current);
            mix = x >> (mix & 0x1f) ^ ((current | x) ^ x & 0x67);
            out[i] = (byte) (Integer.rotateLeft(x, 21) - y ^ mix);
        }
        return out;
    }

    /**
     * Returns at most 32 bytes (empty for null); key enters through mix, and each input byte
     * enters only through b & 0x1f as a shift amount, so inputs that agree in the low 5 bits of
     * every byte give the same output.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int x = 352786617;
        int y = bitCount ^ 0x150718b9;
        int i = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (; i < count; i++) {
            byte b = input[i];
            x = x - y ^ y + x;
            int t = mix - (x ^ mix);
            int current = this.seed;
            // Two low bits of t * seed give mode 0 to 3; modes 2 and 3 share the subtraction
            // branch.
            int mode = t * current & 3;
            if (mode != 0) {
                if (mode != 1) {
                    y -= x + current + (current ^ t);
                } else {
                    y += (y + x) * 659;
                }
            } else {
                t = t + y ^ x + x;
            }
            // The unsigned shift by the byte's low 5 bits is where the input byte enters the
            // state.
            mix = t + ((x >>> (b & 0x1f)) + (t + x) * 387);
            y = (y + mix) * 239;
            out[i] = (byte) (Integer.rotateLeft(x, 18) + y ^ mix);
        }
        return out;
    }

    /**
     * Scans at most the first 32 values and returns the last matching index or -1; each value
     * enters as a shift amount for y and through an OR into mix.
     */
    public int locateMatch(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int x = 352787038;
        int y = bitCount ^ 0x15071a5e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = x + (Integer.reverseBytes(seed) ^ y);
            y = (y ^ (Integer.lowestOneBit(mix) ^ t)) - (t - t);
            // Only the low 5 bits of value matter here, as the shift distance.
            mix += y >>> (value & 0x1f);
            x = t - ((mix + mix) * 765 + ((mix | y) ^ mix & 0x3a9));
            // The loop body runs once, for rounds = 1.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix & 0xc1 ^ (mix | value);
                y *= mix;
                rounds = next;
            }
            // the last index whose mixed state equals the target wins
            if ((Integer.rotateLeft(x, 6) ^ mix ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds at most the first 32 longs (none for null) into x, y and state, then packs them into
     * one long.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 352786233;
        int y = reverse ^ 0x15071739;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // XORs the high half onto the low half before the cast keeps the low 32 bits; for
            // 0x0000000100000002 folded is 3.
            int folded = (int) (value ^ value >>> 32);
            x = y ^ x ^ Integer.rotateLeft(state, this.seed & 0x1f) ^ x;
            int t = state ^ x;
            int u = x - state ^ t;
            int mode = t & 3;
            if (mode != 0) {
                if (mode != 1) {
                    x -= this.seed + state;
                } else {
                    state -= t + (Integer.reverseBytes(this.seed) ^ state);
                }
            } else {
                u += Integer.rotateLeft(x, x & 0x1f);
            }
            y = u - (state - this.seed + (x ^ u));
            state -= (folded | x) ^ x & 0x98 ^ state - x;
        }
        // Upper 32 bits hold rotateLeft(x, 4) ^ state ^ y; lower 32 bits hold x, unsigned.
        return (long) (Integer.rotateLeft(x, 4) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns at most 32 ints (empty for null), each from x, y and state after that element is
     * mixed in, so every output also depends on all earlier elements.
     */
    public int[] scrambleIntArray(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 352786972;
        int y = bitCount ^ 0x15071a1c;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; i < count; i++) {
            int value = values[i];
            int rounds = 3;
            // Three passes, rounds 3, 2 and 1.
            do {
                if (Integer.rotateLeft(y, y & 0x1f) == x) {
                    x = (x << (x & 0x1f)) - ((state | value) ^ state & 0x101);
                } else {
                    state ^= (this.seed + state) * 289 - (state ^ state);
                }
            } while (--rounds > 0);
            // x - x is zero, so t is a copy of x.
            int t = x - (x - x);
            y ^= Integer.rotateLeft(state, value & 0x1f) - (state ^ y);
            // The body runs exactly once, for once = 1.
            int once = 1;
            while (true) {
                int next = once - 1;
                if (once <= 0) {
                    break;
                }
                state -= Integer.rotateRight(y, this.seed & 0x1f);
                y -= this.seed + y ^ (state + y) * 407;
                once = next;
            }
            x = t + (state + state ^ ((this.seed | state) ^ state & 0x74));
            result[i] = Integer.rotateLeft(x, 6) ^ state ^ y;
        }
        return result;
    }

    /**
     * Folds up to 16 rows, reading up to 16 values per row from right to left and skipping null
     * rows, then packs x, y and state into a long.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 352786601;
        int y = bitCount ^ 0x150718a9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads each row backwards from its last capped column: for a row of length
                    // 20, cols is 16 and c = 0 reads index 15.
                    int value = matrix[r][cols - 1 - c];
                    y = (x | x) ^ x & 0x93;
                    int t = x - (Integer.highestOneBit(value) ^ y);
                    int current = this.seed;
                    x = t + (((t | value) ^ t & 0x2ac) + ((t | current) ^ t & 0x3c3));
                    state -= (Integer.bitCount(current) ^ state) + (x + state);
                    // & 3 keeps mode in 0 to 3; modes 0, 2 and 3 each add a different delta to
                    // state, and mode 1 rebuilds x from y.
                    int mode = ((state | x) ^ state & 0x26c) & 3;
                    int rounds = 1;
                    int delta;
                    if (mode != 0) {
                        if (mode == 1) {
                            x = (y | y) ^ y & 0xbe;
                        } else if (mode != 2) {
                            if (mode != 3) {
                                int latest = this.seed;
                                state = y - latest + (x + latest) * 415;
                            } else {
                                delta = value * state - (state - this.seed);
                                state += delta;
                            }
                        } else {
                            delta = ((state | state) ^ state & 0x290) + (x >>> (this.seed & 0x1f));
                            state += delta;
                        }
                    } else {
                        delta = x >>> (x & 0x1f);
                        state += delta;
                    }
                    // The loop body runs once, for rounds = 1.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        state = (state + this.seed) * 627 + (x + state) * 203;
                        y = (state + next) * 927 - (y + state);
                        rounds = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 29) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one long for each of the first 32 positions (empty for null), as running totals: acc
     * decreases by a packed long at every step and result[i] stores acc after step i. value enters
     * only in the mode 2 branch.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 352786880;
        int y = bitCount ^ 0x150719c0;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (; i < count; i++) {
            int value = values[i];
            int t = x ^ y + y - (x - y);
            int shift = state & 0x1f;
            x = t ^ Integer.rotateRight(y, shift) + ((this.seed | t) ^ t & 0x8d);
            // The rotation amount and shift come from state's low 5 bits, and & 3 gives mode 0 to
            // 3.
            int mode = Integer.rotateRight(state, shift) & 3;
            int delta;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        y = state << shift;
                    } else {
                        x += (x << (y & 0x1f)) - (value + x) * 101;
                    }
                } else {
                    delta = y * state;
                    state += delta;
                }
            } else {
                state = (y + x) * 929;
                delta = x >>> (this.seed & 0x1f);
                state += delta;
            }
            y ^= (y | x) ^ y & 0x33f;
            // Subtracts (rotateLeft(x, 19) - y ^ state) in the upper 32 bits combined with x,
            // unsigned, in the lower 32; earlier steps stay in acc.
            acc -= (long) (Integer.rotateLeft(x, 19) - y ^ state) << 32 ^ x & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Returns at most 32 ints (empty for null); each element updates t, state and x, and x carries
     * into later positions, so earlier elements influence later outputs.
     */
    public int[] rotateIntArray(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int x = 352786322;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = x - this.seed - (x ^ value);
            state ^= (Integer.lowestOneBit(state) ^ x) - (Integer.reverse(value) ^ x);
            x += Integer.rotateRight(x, this.seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                state ^= (x + value) * 133 ^ Integer.rotateLeft(x, t & 0x1f);
                t += state + k + (x >> (this.seed & 0x1f));
            }
            // Parses as (rotateLeft(x, 9) + t) ^ state.
            result[i] = Integer.rotateLeft(x, 9) + t ^ state;
        }
        return result;
    }

    /**
     * Assigns at most 32 values, read last to first, to buckets 0 to 11 and returns only the
     * buckets used, in the order they first received a value. Each list holds value ^ y rather
     * than the raw value.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 352786601;
        int y = reverse ^ 0x150718a9;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (; i < count; i++) {
            // Reversed read: with count 3, i = 0 reads values[2].
            int value = values[count - 1 - i];
            int t = x ^ x - state ^ state >>> (y & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                if (y >> (current & 0x1f) > 28) {
                    t += (state << (state & 0x1f)) + ((state | t) ^ state & 0x2f4);
                } else {
                    state = (state | t) ^ t & 0x241 ^ current + y;
                }
                rounds = next;
            }
            x = t ^ (y ^ t) - Integer.rotateLeft(t, state & 0x1f);
            state = x * value;
            // Masking with 0x7fffffff keeps the operand non-negative so % 12 yields 0 to 11.
            int bucket = ((Integer.rotateLeft(x, 26) + y ^ state) & 0x7fffffff) % 12;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores value ^ y from this step, so recovering the input needs that same y.
            group.add(Integer.valueOf(value ^ y));
        }
        return groups;
    }

    /**
     * Adds a seed-derived offset of 0 to 255, plus 1, to |p| and |q| in long arithmetic, runs
     * Euclid's algorithm on the results, and xors the gcd with low, rotateLeft(high, 25) and w.
     */
    public long gcdMix(int p, int q) {
        int mixed = p ^ q ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int x = 352786477;
        int y = bitCount ^ 0x1507182d;
        // When y >> 13 is below 14, t uses the byte-reversed mixed; otherwise it uses y shifted by
        // mixed's low 5 bits and a bit count.
        int t = mixed ^ (y >> 13 < 14 ? Integer.reverseBytes(mixed) ^ y : y << (mixed & 0x1f) ^ (Integer.bitCount(mixed) ^ y));
        for (int k = 0; k < 2; k++) {
            if (t * x != t) {
                x ^= ((x | y) ^ x & 0x1b1) - Integer.rotateLeft(x, x & 0x1f);
            } else {
                t += Integer.rotateRight(y, k & 0x1f) + ((t | t) ^ t & 0x2ac);
            }
        }
        int current = this.seed;
        int u = y ^ (t + p) * 579 + (y ^ current);
        int v = x - ((x | t) ^ x & 0x2ff);
        int w = u + (v << (current & 0x1f) ^ ((u | t) ^ u & 0x32b));
        int low = t - ((current + t) * 569 - Integer.rotateLeft(t, p & 0x1f));
        int high = v ^ (Integer.reverse(p) ^ v);
        // Math.abs on a long keeps Integer.MIN_VALUE positive, and the + 1 makes both operands at
        // least 1, so the first modulo divides by a non-zero value.
        long a = Math.abs((long) p) + (low & 0xff) + 1L;
        long b = Math.abs((long) q) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            // prev keeps the old a; once the old b, now in a, is zero, prev is the gcd. Example: a
            // = 4, b = 6 steps through (6, 4), (4, 2), (2, 0) and returns 2 mixed with the other
            // terms.
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(high, 25) ^ w);
            }
            b = prev % a;
        }
    }

    /**
     * Splits the first 64 characters read last to first, closing a chunk when bits 0 and 1 of the
     * combined value are both zero; joining the parts gives that prefix reversed.
     */
    public String[] chunkStringsRotated(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 352786950;
        int y = reverse ^ 0x15071a06;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int j = 0; j < limit; j++) {
            char ch = s.charAt(limit - 1 - j);
            Integer.lowestOneBit(ch);
            for (int k = 0; k < 3; k++) {
                state = (y << (x & 0x1f)) - (y + y) * 627;
            }
            int t = x ^ state + state;
            int u = t - (Integer.bitCount(t) ^ t ^ ((state | ch) ^ state & 0xbe));
            int rounds = 4;
            // Four passes, rounds 4 to 1; the else branch shifts y right by rounds.
            do {
                if (u + y > y) {
                    state -= (state >>> (u & 0x1f)) + (state - this.seed);
                } else {
                    y = (Integer.reverse(state) ^ u) + (y >>> (rounds & 0x1f));
                }
            } while (--rounds > 0);
            x = u + (Integer.bitCount(u) ^ u);
            chunk.append(ch);
            // Cuts when bits 0 and 1 of rotateLeft(x, 18) - y ^ state are both zero.
            if (((Integer.rotateLeft(x, 18) - y ^ state) & 3) == 0) {
                parts.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives t, u, v and w from value ^ seed, selects one of three expressions by the two low
     * bits of w - v, and xors the choice with a final term.
     */
    public int twistInt(int value) {
        int mix = seed ^ value;
        int t = Integer.reverse(mix) ^ 0x150718c8;
        int u = (mix + 352786632) * 897 + Integer.rotateLeft(352786632, mix & 0x1f);
        int v = mix ^ (t + value) * 197;
        // u ^ u is 0, so zero is 0 and every term built from it collapses: rotations of zero stay
        // zero.
        int zero = u ^ u;
        int w = (value | v) ^ v & 0x122 ^ t;
        int mode = w - v & 3;
        // Mode 0 takes the last operand, mode 1 the middle one, modes 2 and 3 the first; the
        // result is then xored with rotateLeft(zero, 1) + w, which is w.
        return (mode != 0
                ? mode != 1 ? v - ((v | zero) ^ v & 0x3be ^ w >> (seed & 0x1f))
                : v + (Integer.rotateLeft(zero, zero & 0x1f) + Integer.rotateLeft(w, seed & 0x1f))
                : zero - zero - ((v | zero) ^ zero & 0x38a)) ^ Integer.rotateLeft(zero, 1) + w;
    }

    /**
     * Returns 15 counters with one weighted increment for each of the first 64 character
     * positions; the weight (y & 3) + 1 is 1 to 4, so the total lies between limit and 4 * limit.
     */
    public int[] countBuckets15(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 352786221;
        int y = reverseBytes ^ 0x1507172d;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counter = new int[15];
        for (int j = 0; j < limit; j++) {
            s.charAt(limit - 1 - j);
            x = y - (x - (state + y) * 201);
            int t = state + x;
            int mode = t >>> (t & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        t += x;
                    } else {
                        x = t + state;
                    }
                } else {
                    int current = this.seed;
                    state ^= (state + current) * 297 + Integer.rotateLeft(state, current & 0x1f);
                }
            } else {
                t ^= t - this.seed ^ t * 79;
            }
            y = t + ((this.seed ^ x) - ((t | t) ^ t & 0x20f));
            // Masking the sign bit keeps % 15 in 0 to 14.
            counter[((Integer.rotateLeft(x, 18) - y ^ state) & 0x7fffffff) % 15] += (y & 3) + 1;
        }
        return counter;
    }

    /**
     * Hashes the first 64 characters of input (null as empty) with key ^ seed as the starting mix;
     * x, y and mix carry across characters and are combined as rotateLeft(x, 1) + y ^ mix.
     */
    public int hashStringWith(String input, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int x = 352786793;
        int y = bitCount ^ 0x15071969;
        String inputStr = input == null ? "" : input;
        int inputLenMin = Math.min(inputStr.length(), 64);
        for (int i = 0; i < inputLenMin; i++) {
            char ch = inputStr.charAt(i);
            int t = mix - (Integer.highestOneBit(mix) ^ y);
            int u = x + (((y | x) ^ y & 0x1ab) - (y + ch));
            int v = t - Integer.rotateLeft(y, ch & 0x1f);
            // + binds before >>, so the whole sum is shifted arithmetically right by seed & 0x1f,
            // keeping its sign; a shift of 0 leaves the sum unchanged.
            y = y + ((y | 1) ^ y & 0x2a1 ^ (v ^ v)) >> (seed & 0x1f);
            if ((u ^ y) < v) {
                x = Integer.rotateRight(v, y & 0x1f) ^ (Integer.reverseBytes(v) ^ v);
                v -= y * x - (seed + x) * 371;
            } else {
                x = Integer.rotateRight(y, y & 0x1f);
            }
            int w = (y | y) ^ y & 0x374;
            mix = Integer.rotateLeft(v, x & 0x1f) ^ w;
        }
        return Integer.rotateLeft(x, 1) + y ^ mix;
    }

    /**
     * Returns at most 32 ints (empty for null); each value enters through a rotation of state, an
     * xor into y and the state update, and state, x and y carry into later elements.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 352787099;
        int y = reverseBytes ^ 0x15071a9b;
        int end;
        if (values == null) {
            end = 0;
        } else {
            end = Math.min(values.length, 32);
        }
        int[] result = new int[end];
        for (int i = 0; i < end; i++) {
            int value = values[i];
            int t = state ^ Integer.rotateLeft(state, value & 0x1f);
            int u = t + (t >>> (x & 0x1f));
            y ^= (x + u) * 897 ^ (Integer.reverse(value) ^ u);
            for (int k = 0; k < 2; k++) {
                // u ^ u is zero, so the first branch runs only while x is negative.
                if ((u ^ u) > x) {
                    u -= u >> (u & 0x1f);
                } else {
                    x = y * u - (Integer.bitCount(k) ^ u);
                }
            }
            state = u ^ (value + y) * 987 - Integer.rotateLeft(x, u & 0x1f);
            result[i] = Integer.rotateLeft(x, 29) - y ^ state;
        }
        return result;
    }

    /**
     * Feeds HashMixer8's hashInt(value) through seed-based mixing, choosing between two
     * expressions by whether seed + w equals derived.
     */
    public int mixDerived(int value) {
        // The result depends on HashMixer8's hashInt as well as on seed; a new HashMixer8 is made on
        // every call.
        int derived = new HashMixer8().hashInt(value);
        int mix = seed ^ derived;
        Integer.reverse(mix);
        int shift = derived & 0x1f;
        int t = (0x15071888 | derived) ^ 8 ^ mix << shift;
        // Reduces to seed under wrapping arithmetic.
        int u = 352786568 - (352786568 - seed);
        int v = mix - t * u;
        int w = t ^ u >>> (t & 0x1f);
        int z = v + v - (u ^ Integer.reverseBytes(derived));
        Integer.rotateLeft(z, shift);
        for (int k = 0; k < 3; k++) {
            z = z & 0x2c5 ^ (z | w);
        }
        // The first expression is used unless seed + w equals derived; the chosen value is rotated
        // left by 29, then w is added and v xored in, since + binds before ^.
        return Integer.rotateLeft(seed + w != derived ? v ^ w ^ ((v | z + ((v + z) * 45 ^ (z + z) * 181)) ^ v & 0x34b)
                : z - (z * z ^ z << shift), 29) + w ^ v;
    }

    /**
     * Hashes the first 64 characters (null as empty) with key ^ seed as the starting mix; each
     * character picks one of four updates by the two low bits of x * seed.
     */
    public int hashStringKeyed(String s, int key) {
        int mix = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 352786891;
        int y = reverseBytes ^ 0x150719cb;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int current = this.seed;
            // Two low bits of x * seed give mode 0 to 3.
            int mode = x * current & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        x -= (current + x) * 421 + (x >>> (ch & 0x1f));
                    } else {
                        // Unsigned shift by its own low 5 bits; a mix whose low 5 bits are zero
                        // stays unchanged.
                        mix >>>= mix & 0x1f;
                    }
                } else {
                    mix += (x | y) ^ x & 0x15d ^ mix >> (mix & 0x1f);
                }
            } else {
                // Mode 0 resets mix to zero.
                mix -= mix;
            }
            int t = y ^ (mix + y ^ x + mix);
            int u = (t + mix) * 47;
            int v = t ^ Integer.lowestOneBit(x) ^ u;
            x += Integer.rotateLeft(v, mix & 0x1f) - mix * mix;
            y = v + (ch + v) * 541;
        }
        return Integer.rotateLeft(x, 31) ^ mix ^ y;
    }

    /**
     * Splits the first 64 characters read last to first, closing a chunk when bits 0 and 2 of the
     * combined value are zero; joining the parts gives that prefix reversed.
     */
    public String[] chunkStringsShuffled(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 352786262;
        int y = reverseBytes ^ 0x15071756;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int j = 0; j < limit; j++) {
            char ch = s.charAt(limit - 1 - j);
            if (x - ch <= 25) {
                state ^= (Integer.highestOneBit(this.seed) ^ x) + ((state | x) ^ state & 0x110);
                y += Integer.rotateLeft(x, ch & 0x1f);
            } else {
                x = (Integer.reverseBytes(this.seed) ^ y) - ((state | state) ^ state & 0x19c);
            }
            int t = x - (y - ch ^ y << (ch & 0x1f));
            int once = 1;
            while (true) {
                int next = once - 1;
                if (once <= 0) {
                    break;
                }
                // XOR with itself sets state to zero, so the next line makes t zero as well: 0 ^ 0
                // minus t * 0.
                state ^= state;
                t = (state ^ next) - t * state;
                once = next;
            }
            y = (y - (state ^ ch ^ (this.seed + t) * 605)) * state;
            x = t - ((Integer.bitCount(state) ^ state) + Integer.rotateRight(state, t & 0x1f));
            chunk.append(ch);
            // Cuts when bits 0 and 2 of rotateLeft(x, 4) ^ state ^ y are both zero.
            if (((Integer.rotateLeft(x, 4) ^ state ^ y) & 5) == 0) {
                parts.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Depends on value only through the bit count of value ^ seed, so two values whose xor with
     * seed has the same number of set bits give the same result; t is 0x150719d1 xored with a
     * count from 0 to 32.
     */
    public int foldInt(int value) {
        int t = Integer.bitCount(value ^ seed) ^ 0x150719d1;
        for (int k = 0; k < 4; k++) {
            if (t * 352786897 != k) {
                Integer.lowestOneBit(seed);
            }
        }
        int sq = t * t;
        // sq - sq is zero, so the rotated operand is the constant 0x150719d1 alone.
        return t + sq * t ^ (352786897 * sq ^ seed + sq) ^ (Integer.rotateLeft(0x150719d1 ^ sq - sq, 17) ^ sq);
    }

    /**
     * Produces min(64, max(0, n)) longs, with n entering once through seed ^ n; each entry packs
     * rotateLeft(x, 24) - y ^ mix above x, unsigned.
     */
    public List<Long> generateLongList(int n) {
        int mix = seed ^ n;
        int reverse = Integer.reverse(mix);
        int x = 352786484;
        int y = reverse ^ 0x15071834;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int j = limit - 1 - i;
            int r = 0;
            int rounds;
            // Runs its body three times, r = 0, 1, 2; rounds is set to 3 before each check, so the
            // do-while below also runs three times.
            while (true) {
                rounds = 3;
                if (r >= 3) {
                    break;
                }
                if (y * mix > x) {
                    mix ^= Integer.lowestOneBit(mix) ^ y;
                } else {
                    y -= mix ^ y;
                }
                r++;
            }
            int t = (mix | y) ^ y & 0x19a ^ (Integer.highestOneBit(seed) ^ x);
            do {
                if (((seed | x) ^ x & 0x30d) <= x) {
                    y ^= (x + y) * 401 ^ (Integer.reverseBytes(j) ^ x);
                } else {
                    y = (t ^ y) + (y << (y & 0x1f));
                }
            } while (--rounds > 0);
            x -= seed * t;
            y ^= (y + t) * 243 ^ t * t;
            // y ^ y is zero, so mix becomes t.
            mix = t + (y ^ y);
            // Upper 32 bits hold rotateLeft(x, 24) - y ^ mix; lower 32 bits hold x without sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 24) - y ^ mix) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }
}
