/*
 * Scrambles ints, longs, strings, byte arrays, int matrices and string maps into derived values
 * using only wrapping int arithmetic, shifts, rotations, byte and bit reversals and bit counts
 * keyed by seed. Each method copies seed into local variables and walks a bounded prefix of its
 * input: 32 array elements, 16 rows by 16 columns, or 64 characters. It updates a few int locals
 * per element, then packs, encodes, buckets, splits or sorts the result. No method assigns a
 * field, so seed is the only shared state and calls may come in any order. Null arguments are
 * handled as empty input.
 */
package app.hash148;

import app.hash71.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing functions over ints, longs, strings and collections,
 * all derived from {@link #seed}. Inputs are truncated to small fixed sizes.
 */
public final class HashMixer4 {
    /**
     * A long equal to the widened int literal; the leading 0L makes the addition happen in long
     * arithmetic, though the value fits an int either way.
     */
    public final long key = 0L + 929_623_051;
    /**
     * Mutable public seed that methods read at call time and never write back, so assigning a new
     * value changes all later results while leaving earlier outputs as they were.
     */
    public int seed = 955_247;

    /**
     * Folds up to the first 32 longs into one packed long, walking them from the last kept element
     * to the first; null or empty input skips the loop and returns the packing of the starting
     * locals.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 929623592;
        int y = reversed ^ 0x3768ee28;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Caps the walk at 32 elements: for a 40-element array only indices 31 down to 0 are
            // read, and indices 32 to 39 never affect the result.
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // Folds each long to an int by xoring its high and low halves, e.g. 0x0000000100000002
            // becomes 1 ^ 2 = 3, so both halves influence the mix.
            int folded = (int) (value ^ value >>> 32);
            int t = y + (state >> (this.seed & 0x1f));
            int u;
            // The comparison uses wrapping int multiplication, so which branch runs depends on
            // overflow; both branches set u, but only the first one also rewrites h.
            if ((h + folded) * 605 < h) {
                u = t - (Integer.reverse(h) ^ state ^ state - t);
                h = (u ^ state) - (u + u) * 879;
            } else {
                u = t + Integer.rotateRight(t, h & 0x1f);
            }
            Integer.rotateLeft(u, h & 0x1f);
            // Two passes of u += h * u multiply u by (1 + h) twice, leaving u * (1 + h)^2 modulo
            // 2^32.
            for (int z = 0; z < 2; z++) {
                u += h * u;
            }
            y = u - folded * h;
            state += (y + y) * 471;
        }
        // Packs two ints into a long: the shifted left operand fills the high 32 bits and h masked
        // with 0xffffffffL fills the low 32 bits; the mask stops sign extension, so h = -1 gives
        // low half 0xffffffff without touching the high half.
        return (long) (Integer.rotateLeft(h, 14) ^ state ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one long per input position, at most 32, where each entry is the running difference
     * of a per-position packed value, so later entries build on every earlier one.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 929623068;
        int y = bits ^ 0x3768ec1c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The output length equals the capped count, so a null array yields an empty array rather
        // than null.
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            state = (h + state) * 453 - state * this.seed;
            y = y - y ^ y * state;
            // Since (state | state) is state and & binds tighter than ^, this is state ^ (state &
            // 0xb2), which is state with the bits of 0xb2 cleared.
            int t = (state | state) ^ state & 0xb2;
            for (int z = 0; z < 2; z++) {
                if ((state ^ z) <= t) {
                    y = (t + t) * 483 + y * state;
                } else {
                    state += y + y ^ Integer.rotateLeft(y, y & 0x1f);
                }
            }
            // The do-while body runs three times, for rounds 3, 2 and 1, because the decrement is
            // checked after each pass.
            int rounds = 3;
            do {
                if (Integer.rotateLeft(y, state & 0x1f) != state) {
                    state = y * t;
                } else {
                    y = (y ^ Integer.highestOneBit(t)) + (t >>> (rounds & 0x1f));
                }
            } while (--rounds > 0);
            h = t - this.seed;
            // The accumulator subtracts each packed value with long wraparound; for packed values
            // p0 and p1 the outputs are -p0 and -p0 - p1.
            acc -= (long) (Integer.rotateLeft(h, 9) ^ state ^ y) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Passes the input through MixHasher7's mixSingle first, then xors it with seed and runs fixed
     * rounds of rotations and multiplications to produce one int.
     */
    public int mixInt(int value) {
        // A new MixHasher7 instance is created on every call; its result also selects the rotation
        // distance used in the later loop.
        int mixed = new MixHasher7().mixSingle(value);
        int x = seed ^ mixed;
        int reversed = Integer.reverse(x);
        int y = 929623319;
        int h = reversed ^ 0x3768ed17;
        int rounds = 2;
        // Runs exactly twice: rounds starts at 2, the body runs, the check sees 1, runs again,
        // then sees 0 and stops.
        do {
            x ^= x + h + (x >>> (seed & 0x1f));
            y -= x + y;
        } while (--rounds > 0);
        int remaining = 1;
        // With remaining starting at 1, the body runs once with next = 0, after which remaining
        // becomes 0 and the next test breaks.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            y = h * h - Integer.rotateRight(x, mixed & 0x1f);
            h -= (h + next) * 391;
            remaining = next;
        }
        int t = h + (seed ^ h ^ h - h);
        // The final expression rotates a combination of t, x and y left by 14, adds t and xors in
        // x; + binds tighter than ^, so the sum is taken before the last xor.
        return Integer.rotateLeft(Integer.reverseBytes(t) ^ x ^ y + ((x | x) ^ x & 0x1ad), 14) + t ^ x;
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable output character, so the
     * output length equals min(length, 64) and a null string gives an empty result.
     */
    public String hashToText(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 929624021;
        int y = reversed ^ 0x3768efd5;
        // Null is replaced by the empty string, so the loop simply does not run and "" is
        // returned.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state + (Integer.rotateLeft(h, h & 0x1f) + (state ^ state));
            state = t + ((y | t) ^ y & 0x39);
            int current = this.seed;
            y += y - current;
            if (((h | y) ^ h & 0xdf) <= y) {
                h -= y + y;
                y -= Integer.rotateLeft(state, current & 0x1f) - (state + state);
            } else {
                state += (h << (c & 0x1f)) - (c + y) * 405;
            }
            // Keeps the low six bits (0 to 63) and adds 32, giving a character from ' ' (32) to
            // '_' (95); for instance low bits 33 give 'A'.
            out.append((char) (((Integer.rotateLeft(h, 19) ^ state ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes up to 16 rows and 16 columns of a jagged int matrix into one packed long, reading each
     * row from right to left and skipping null rows.
     */
    public long hashMatrixLongs(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 929623404;
        int y = reversed ^ 0x3768ed6c;
        // A null matrix gives zero rows, so the result is the packing of the starting locals.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped without changing any state, so a matrix with a null row hashes
            // like the same matrix without it.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads columns in reverse within the capped width: a 20-element row has cols
                    // = 16, so indices 15 down to 0 are visited and 16 to 19 are ignored.
                    int value = m[r][cols - 1 - c];
                    for (int z = 0; z < 2; z++) {
                        if (y - this.seed <= h) {
                            y -= (y | h) ^ y & 0x25a;
                        } else {
                            y ^= h - y;
                        }
                    }
                    int t = state ^ y * value;
                    // Subtraction binds tighter than &, so this is (y - t) & 3, a value from 0 to
                    // 3 that picks one of the update paths below.
                    int branch = y - t & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    h ^= Integer.rotateRight(t, this.seed & 0x1f);
                                } else {
                                    h -= h - value - ((y | t) ^ y & 0x174);
                                }
                            } else {
                                t ^= h * y ^ h >>> (this.seed & 0x1f);
                            }
                        } else {
                            t += (t << (this.seed & 0x1f)) - (Integer.reverseBytes(y) ^ y);
                        }
                    } else {
                        t -= (t + t) * 157 + ((y | h) ^ y & 0x329);
                    }
                    int u = t - (((y | value) ^ y & 0xc6) + y * t);
                    y = y - ((value + y) * 27 - (u - u)) + (u ^ u);
                    state = u ^ h - h - (u + y);
                }
            }
        }
        // The high half is (rotateLeft(h, 7) + y) ^ state and the low half is h without sign
        // extension.
        return (long) (Integer.rotateLeft(h, 7) + y ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of a string under a caller-supplied value combined with seed,
     * returning an int.
     */
    public int hashStringSeeded(String s, int seedValue) {
        // Xoring the argument with seed means passing the current seed as seedValue starts x at 0.
        int x = seedValue ^ seed;
        int reversed = Integer.reverse(x);
        int y = 929623531;
        int h = reversed ^ 0x3768edeb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + ((y | h) ^ y & 0x1fd);
            y += t;
            h = t + (y - t);
            // The branch comes from the low two bits of x + c, so both the running x and the
            // current character pick the update path.
            int branch = x + c & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h += (h + y) * 661 ^ (Integer.bitCount(seed) ^ h);
                    } else {
                        y += (x >> (x & 0x1f)) + Integer.rotateLeft(h, y & 0x1f);
                    }
                } else {
                    int mixed = seed ^ y;
                    delta = Integer.highestOneBit(c) ^ y ^ mixed;
                    x -= delta;
                }
            } else {
                delta = Integer.bitCount(c) ^ y;
                x -= delta;
            }
            x -= Integer.rotateLeft(x, y & 0x1f) + y * h;
        }
        // Parses as (rotateLeft(y, 16) - h) ^ x, because subtraction binds tighter than xor.
        return Integer.rotateLeft(y, 16) - h ^ x;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, walking the string from its end;
     * joining the returned parts gives those characters in reverse order, e.g. "abc" yields parts
     * that join to "cba".
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929623714;
        int y = reversed ^ 0x3768eea2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading at n - 1 - i visits the last kept character first, so the first chunk starts
            // with character n - 1.
            char c = s.charAt(n - 1 - i);
            int t = y - (Integer.highestOneBit(c) ^ state);
            int u = t ^ Integer.rotateRight(h, state & 0x1f) + Integer.rotateRight(h, t & 0x1f);
            // Subtraction binds tighter than &, so the branch is (state - h) & 3; branch 1 leaves
            // state unchanged.
            int branch = state - h & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // Xoring a value with itself yields 0, so this branch resets state to
                        // zero.
                        state ^= state;
                    } else {
                        delta = h ^ Integer.lowestOneBit(h) ^ u + state;
                        state ^= delta;
                    }
                }
            } else {
                delta = Integer.bitCount(c) ^ u;
                state ^= delta;
            }
            y = u + (state - this.seed - (Integer.highestOneBit(u) ^ u));
            h = Integer.rotateLeft(y, state & 0x1f);
            state = ((y | h) ^ y & 0x1c6) - (y - state);
            sb.append(c);
            // A chunk ends whenever bit 2 of the mixed value is clear; the character just appended
            // stays in the closing chunk, so no chunk is ever empty.
            if (((Integer.rotateLeft(h, 12) - y ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial chunk; the length check keeps an empty string from being added
        // when the final character already closed a chunk.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Runs Euclid's algorithm on two seeded positive offsets of |a| and |b| and xors the resulting
     * divisor with mixed state.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int x = (Integer.reverse(mixed) ^ 0x3768ee20) - 929623584 * mixed;
        int y = mixed ^ (0x3768ee20 ^ x ^ x << (mixed & 0x1f));
        int state = this.seed;
        int h = x ^ state;
        int shift = x & 0x1f;
        int t;
        if (y >> shift <= y) {
            h = h & 0x229 ^ (h | h) ^ x * x;
            t = Integer.rotateRight(y, state & 0x1f) - (h >> (this.seed & 0x1f));
        } else {
            t = state * h ^ Integer.rotateRight(x, shift);
        }
        int u = x + t;
        int w = y ^ Integer.reverseBytes(h);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and the +1 plus
        // a byte offset from 0 to 255 keeps both operands at least 1, so the loop never starts on
        // zero.
        long x0 = Math.abs((long) a) + (w & 0xff) + 1L;
        long y0 = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Example trace with x0 = 12 and y0 = 18: (18, 12), (12, 6), (6, 0), then x0 becomes 0
            // and previous = 6 is returned, mixed.
            long previous = x0;
            x0 = y0;
            if (x0 == 0L) {
                // The int on the right is sign-extended to long before the xor, so when it is
                // negative the high 32 bits of the divisor are all flipped.
                return previous ^ (w ^ Integer.rotateLeft(h, 11) ^ u);
            }
            y0 = previous % x0;
        }
    }

    /**
     * Mixes up to 16 by 16 cells of a jagged matrix into one packed long, reading each row left to
     * right and skipping null rows.
     */
    public long hashMatrixPairs(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 929623866;
        int y = bits ^ 0x3768ef3a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each cell is read in its natural column order, unlike the reversed reading
                    // in hashMatrixLongs and hashMatrix.
                    int value = m[r][c];
                    int t = y * h;
                    int u = h + t;
                    int branch = u & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch == 1) {
                            t += u * 329;
                        } else if (branch == 2) {
                            int v = h ^ t;
                            t ^= v - v;
                        } else if (branch != 3) {
                            h = h & 0x26c ^ (value | h);
                        } else {
                            state = h * h;
                            delta = t - h;
                            state ^= delta;
                        }
                    } else {
                        delta = Integer.rotateLeft(state, value & 0x1f);
                        state ^= delta;
                    }
                    h -= (state + state) * 249;
                    y = t - (state - this.seed);
                }
            }
        }
        // The high half is (rotateLeft(h, 17) - y) ^ state and the low half is h as an unsigned
        // 32-bit value.
        return (long) (Integer.rotateLeft(h, 17) - y ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters in order into the same number of printable characters from '
     * ' to '_'.
     */
    public String transformText(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929623930;
        int y = reversed ^ 0x3768ef7a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y - (y >> (c & 0x1f));
            h += h - t ^ (state + h) * 557;
            // An arithmetic right shift never exceeds a positive value and never goes below a
            // negative one, so this holds when state is zero or negative or the shift is 0; with
            // the default seed the shift is 955247 & 31 = 15.
            if (state >> (this.seed & 0x1f) >= state) {
                y = t - (h - t + (Integer.lowestOneBit(c) ^ state));
                h ^= c;
            } else {
                y = t + (t << (state & 0x1f) ^ (h + state) * 599);
            }
            // The state - state term cancels, so state becomes bitCount(y) ^ y.
            state = state - state + (Integer.bitCount(y) ^ y);
            // Same six-bit encoding as hashToText, offset by 32 into the printable range.
            sb.append((char) (((Integer.rotateLeft(h, 2) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into chunks while walking from the end of the string, closing
     * a chunk when the low three bits of the mixed value are zero.
     */
    public List<String> splitByMaskAlt(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929623979;
        int y = reversed ^ 0x3768efab;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state + (Integer.rotateRight(y, h & 0x1f) + (y ^ Integer.bitCount(h)));
            // Xoring h with itself gives 0, so cleared is always zero and the expressions that use
            // it reduce accordingly.
            int cleared = h ^ h;
            // The test uses wrapping addition of a char to h, so it fails when h is zero or
            // negative enough, or when the sum overflows.
            if (h + c > c) {
                h = (t | c) ^ t & 0x32f;
            } else {
                t = Integer.highestOneBit(t) ^ cleared;
            }
            int current = this.seed;
            state = t + (t - current);
            y = cleared - ((cleared << (current & 0x1f)) + (cleared + h) * 411);
            h -= current + state;
            int branch = state * h & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h += Integer.rotateLeft(h, state & 0x1f) ^ (Integer.reverseBytes(h) ^ h);
                        } else {
                            y = state >>> (y & 0x1f) ^ (y + c) * 687;
                        }
                    } else {
                        state -= state + h;
                    }
                } else {
                    state += state ^ c;
                }
            } else {
                y -= Integer.rotateLeft(h, y & 0x1f);
            }
            sb.append(c);
            // Requiring three clear bits makes boundaries rarer than the single-bit tests in
            // splitChunks and splitChunksTwo; chunks are never empty, and a trailing partial chunk
            // is flushed after the loop.
            if (((Integer.rotateLeft(h, 3) + y ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Generates min(64, max(0, n)) packed longs; n also seeds x, so different n values give
     * different sequences beyond their lengths.
     */
    public List<Long> sequenceLongs(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x3768eed2;
        List<Long> out = new ArrayList<>();
        // Clamps the count: n = 100 yields 64 entries, while n = -5 or 0 yields an empty list.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = y - (x ^ x);
            int u = x * t + t * t;
            int w = t - (u + t);
            y = w ^ 929623762 + w - ((0x3768eed2 | i) ^ 0x250);
            // The while loop runs its body three times, for remaining = 3, 2 and 1.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                u -= Integer.rotateLeft(y, y & 0x1f);
                y ^= ((u | u) ^ u & 0x13) - (u + u);
                remaining = next;
            }
            x = u ^ (u + i) * 955;
            // Only the high half varies with the mix; the low half is the fixed literal masked to
            // 32 bits, identical for every entry.
            out.add((long) (Integer.rotateLeft(929623762, 31) - y ^ x) << 32 ^ 929623762 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through fixed arithmetic and a single mixing pass.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3768eef7;
        int t = y + (929623799 - y - ((y | x) ^ y & 0x387));
        int u = t ^ (0x3768eef7 ^ t);
        int h = (929623799 << (u & 0x1f)) - (u + x);
        int w = u + Integer.rotateRight(x, a & 0x1f);
        // With remaining = 1 the body runs once, and the next test returns instead of breaking.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Parses as rotateLeft(h, 8) ^ x ^ w using the values updated by the single pass.
                return Integer.rotateLeft(h, 8) ^ x ^ w;
            }
            w += (x | x) ^ x & 0x36a ^ (w + w) * 695;
            x += (x + h) * 845;
            remaining = next;
        }
    }

    /**
     * Mixes each of the first 32 inputs into an int, then insertion-sorts the mixed values; the
     * output is sorted hash values, not the inputs, and positions no longer match input indices.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int idx;
        if (a == null) {
            idx = 0;
        } else {
            idx = Math.min(a.length, 32);
        }
        int[] out = new int[idx];
        int h = 929623923;
        for (int i = 0; i < idx; i++) {
            // Mixing is chained through h and state, so an element's output depends on every
            // element before it in the array.
            int v = a[i];
            int k = (this.seed ^ state) + ((state ^ h) + Integer.rotateRight(h, state & 0x1f));
            int rounds = 4;
            // Four rounds, since the do-while decrements after each pass from 4 down to 1.
            do {
                h = state + v - Integer.rotateLeft(h, k & 0x1f);
                state ^= Integer.rotateRight(h, h & 0x1f);
            } while (--rounds > 0);
            h -= this.seed ^ k;
            for (int j = 0; j < 2; j++) {
                k ^= state << (state & 0x1f);
                h -= h + j - ((this.seed | k) ^ k & 0x217);
            }
            // Stores (rotateLeft(h, 28) - k) ^ state, as subtraction binds tighter than xor.
            out[i] = Integer.rotateLeft(h, 28) - k ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < idx; i++) {
            int current = out[i];
            int j = i - 1;
            // Ascending shifts larger elements right and descending shifts smaller ones; equal
            // values stop the scan, so ties keep their order, e.g. [3, 1, 2] becomes [1, 2, 3] or
            // [3, 2, 1].
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a short hex suffix
     * from the running mix, in a map that keeps first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h = 929623778;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int v;
            // A null element contributes hash 0 here and the empty string as its key prefix below.
            if (s == null) {
                v = 0;
            } else {
                v = s.hashCode();
            }
            int shift = h & 0x1f;
            int t = (state >> (v & 0x1f)) + (state << shift);
            int u = t - (Integer.rotateLeft(t, this.seed & 0x1f) + ((v | t) ^ t & 0xc6));
            // Runs twice, with next taking the values 1 and 0 inside the body.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(h, shift) != next) {
                    state -= state * u;
                } else {
                    state ^= (state | next) ^ state & 0x1fa;
                }
                remaining = next;
            }
            int w = h - this.seed - (h - h) ^ u;
            int g = h - h * state;
            h = g ^ g - w - (state - w);
            // The suffix is masked to 0 to 0x1f, so toHexString appends one or two lowercase hex
            // digits, e.g. " ab " with mixed value 26 becomes "ab1a".
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(h, 23) - w) & 0x1f);
            // Merge starts a new key at 1 and adds 1 for each repeat, so two inputs producing the
            // same key report a count of 2.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Groups up to 32 ints into seven buckets keyed 0 to 6, walking the array from the last kept
     * element to the first and storing each value xored with the running y.
     */
    public Map<Integer, List<Integer>> groupIntsBySeven(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 929623897;
        int y = bits ^ 0x3768ef59;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // A TreeMap keeps buckets in ascending key order regardless of the order in which they
        // were first used.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Reverse reading means each bucket list starts with elements from the end of the
            // capped prefix, e.g. values[31] is placed before values[0].
            int value = values[count - 1 - i];
            y = (y + h) * 91;
            int t = state ^ (h ^ h);
            int u = h - (t - h - (y << (h & 0x1f)));
            state = t + (u + y);
            // The test uses wrapping addition, so its outcome depends on y's sign and on overflow
            // rather than on the sizes of the two numbers.
            if (y + value < value) {
                state = state + this.seed + (y << (y & 0x1f));
                h = u + ((state << (value & 0x1f)) + (y + y));
            } else {
                int current = this.seed;
                h = u ^ (current + y ^ ((state | current) ^ state & 0xd7));
            }
            // Clearing the sign bit keeps the remainder non-negative; a mixed value of -1 becomes
            // 2147483647, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(h, 14) + y ^ state) & 0x7fffffff) % 7;
            // computeIfAbsent creates a list only the first time a bucket is hit; the stored
            // number is value ^ y, so the raw input can be recovered only with that y.
            groups.computeIfAbsent(bucket, unused -> new ArrayList<>()).add(value ^ y);
        }
        return groups;
    }

    /**
     * Produces one long per input position, at most 32, as a running difference of packed values
     * that also mix in each element.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929623667;
        int y = reversed ^ 0x3768ee73;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = state - (((h | state) ^ h & 0xea) - (h ^ state));
            h ^= Integer.rotateLeft(y, t & 0x1f);
            // After four passes h equals t ^ 3 and y has grown by 4 * (seed + t) * 977, with
            // wrapping.
            for (int j = 0; j < 4; j++) {
                y += (this.seed + t) * 977;
                h = t ^ j;
            }
            int u = t - (h - y);
            state = u + (y - u + (u + value) * 269);
            y += Integer.rotateRight(y, y & 0x1f);
            // Two conditional rounds, with the rotation distance recomputed from h on each pass.
            int rounds = 2;
            do {
                int shift = h & 0x1f;
                if (state >>> shift <= h) {
                    state -= (state & 0x23c ^ (state | value)) - Integer.rotateRight(y, shift);
                } else {
                    state += Integer.rotateRight(state, shift) - state * h;
                }
            } while (--rounds > 0);
            // Running difference: each out[i] equals minus the sum of all packed values up to
            // index i, wrapping in long arithmetic.
            acc -= (long) (Integer.rotateLeft(h, 3) + y ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 inputs into an int through state chained across elements, then
     * insertion-sorts the results ascending or descending.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 929623247;
        int y = bits ^ 0x3768eccf;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            h = h * y ^ Integer.rotateRight(state, this.seed & 0x1f);
            int current = this.seed;
            int t = state + ((y ^ current) + ((current | y) ^ y & 0x3bf));
            state = t - (Integer.rotateRight(t, y & 0x1f) - (y + t));
            Integer.rotateLeft(state, h & 0x1f);
            // The two parenthesised groups reduce to (h | y) ^ (h & 0x328) and h with the bits of
            // 0x2d7 cleared, because & binds tighter than ^.
            for (int j = 0; j < 4; j++) {
                h += (h | y) ^ h & 0x328 ^ ((h | h) ^ h & 0x2d7);
            }
            int latest = this.seed;
            int branch = ((h | latest) ^ h & 0x11b) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h = (y ^ Integer.bitCount(state)) + (h + value);
                } else {
                    Integer.lowestOneBit(latest);
                }
            } else {
                state -= (y + h) * 479;
            }
            y = Integer.rotateLeft(state, this.seed & 0x1f) - (this.seed + h) * 459;
            // Stores rotateLeft(h, 29) ^ state ^ y, which is then sorted with the same stable
            // insertion sort used by sortInts.
            out[i] = Integer.rotateLeft(h, 29) ^ state ^ y;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j = i - 1;
            // Descending flips the comparison so larger values move to the front; ties never
            // shift, so equal hashes keep their order.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a single branch chosen by a rotation of its bit
     * reversal, followed by a fixed chain of mixes.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int y = 929623258;
        int h = reversed ^ 0x3768ecda;
        // The low two bits of the rotated h choose the path; branches 0 and 1 update x, while
        // branches 2 and 3 replace y.
        int branch = Integer.rotateRight(h, x & 0x1f) & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        y = Integer.rotateRight(929623258, h & 0x1f);
                    } else {
                        y = 0x3768ecda ^ Integer.rotateLeft(x, h & 0x1f);
                    }
                } else {
                    y = 929623258 + (value + x);
                }
            } else {
                delta = (h + x) * 981;
                x ^= delta;
            }
        } else {
            delta = (h | x) ^ h & 0x22b ^ Integer.rotateRight(h, 26);
            x ^= delta;
        }
        int t = x - ((y + y) * 289 + (h + h));
        int u = y + ((t >> (h & 0x1f)) + (t + y) * 9);
        int w = (Integer.highestOneBit(seed) ^ h ^ h) + u - Integer.rotateLeft(t, seed & 0x1f);
        int v = w + ((t << (seed & 0x1f)) - (u + w));
        // Parses as t ^ (rotateLeft(u, 25) - v), since subtraction binds tighter than xor.
        return t ^ Integer.rotateLeft(u, 25) - v;
    }

    /**
     * Counts the first 32 strings under keys formed from the trimmed string plus a hex suffix,
     * using a different mixing chain from countStrings.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 929623783;
        int y = bits ^ 0x3768eee7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int v;
            if (s == null) {
                v = 0;
            } else {
                v = s.hashCode();
            }
            int current = this.seed;
            // The branch is (h ^ seed) & 3, so the path depends on the running h and on the seed,
            // not on the current string.
            int branch = (h ^ current) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    y -= (current + state) * 479 - (v ^ h);
                } else if (branch == 2) {
                    y = h + h - (h - h);
                } else if (branch != 3) {
                    state = Integer.reverseBytes(current) ^ h ^ y + h;
                } else {
                    delta = (Integer.lowestOneBit(v) ^ state) - (this.seed + h) * 235;
                    state -= delta;
                }
            } else {
                state = h << (current & 0x1f);
                delta = (y | h) ^ y & 0x8b;
                state -= delta;
            }
            int latest = this.seed;
            int t = (h + latest) * 483 + (y + state) * 883;
            h = h + (h ^ state) - (t + t);
            y = t + latest;
            state ^= (latest | state) ^ state & 0x3ad;
            // The suffix is the low five bits of rotateLeft(h, 8) ^ state ^ y in hex, one or two
            // digits, and nulls contribute an empty prefix.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 8) ^ state ^ y) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Builds a five-bucket histogram over the first 64 characters, adding a weight of 1 to 4 to
     * one bucket per character.
     */
    public int[] histogramFive(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929623241;
        int y = reversed ^ 0x3768ecc9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // The array always has five entries, so null or empty input returns five zeros.
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            state -= h >>> (this.seed & 0x1f);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                y += Integer.lowestOneBit(h) ^ y;
                state ^= (h ^ h) - state * next;
                remaining = next;
            }
            y ^= state ^ state;
            for (int j = 0; j < 2; j++) {
                h -= state << (this.seed & 0x1f);
            }
            h = (h ^ state - y) + (y - state ^ this.seed * state);
            // Each character adds (y & 3) + 1 to the bucket (mix & 0x7fffffff) % 5, so the bucket
            // total lies between n and 4n; ten characters sum to between 10 and 40.
            buckets[((Integer.rotateLeft(h, 16) ^ state ^ y) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Encodes the first 64 characters into printable characters from ' ' to '_', emitting them in
     * reverse, so output position 0 corresponds to the last kept input character.
     */
    public String reverseHashToText(String s) {
        int state = this.seed;
        int h = 0x3768eea9 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The character read also sets the rotation distance c & 0x1f, which is reused in
            // branch 1.
            char c = s.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            int current = this.seed;
            int t = rotated - (state ^ current);
            int branch = (h ^ c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t = state ^ Integer.highestOneBit(current);
                        } else {
                            h = t - state;
                        }
                    } else {
                        h -= h - state;
                    }
                } else {
                    t += Integer.rotateLeft(state, shift) + (this.seed + t);
                }
            } else {
                state = state * current ^ ((state | h) ^ state & 0x1ad);
            }
            h -= t + c + (c + state);
            // Four conditional rounds; each compares h shifted by its own low five bits against
            // state to choose between two updates.
            int rounds = 4;
            do {
                if (h << (h & 0x1f) >= state) {
                    h += h - this.seed;
                } else {
                    h ^= h * t + (h << (t & 0x1f));
                }
            } while (--rounds > 0);
            // Encodes ((rotateLeft(t, 29) - h) ^ state) & 0x3f plus 32.
            sb.append((char) (((Integer.rotateLeft(t, 29) - h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed value equals target, or
     * -1 when none match or the array is null or empty.
     */
    public int findLastMatch(int[] values, int target) {
        int bits = Integer.bitCount(seed ^ target);
        int h = 929623083;
        int y = bits ^ 0x3768ec2b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on every match, so a later match replaces an earlier one.
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = (Integer.reverseBytes(seed) ^ h) + (Integer.reverseBytes(h) ^ h);
            int u = Integer.rotateRight(t, h - (y * y ^ (h + t) * 85) & 0x1f) + (seed + y) * 373;
            int w = t ^ y * u;
            h = u - ((y | y) ^ y & 0x3c1);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                w += (h | w) ^ h & 0x169;
                y -= h + w;
                remaining = next;
            }
            // Compares w ^ (rotateLeft(h, 4) + y) with target, as addition binds tighter than xor.
            if ((w ^ Integer.rotateLeft(h, 4) + y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read in order, into chunks and returns them as an array;
     * joining the parts gives back that prefix.
     */
    public String[] splitToArray(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 929623703;
        int y = reversed ^ 0x3768ee97;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h ^ y * y + Integer.rotateLeft(state, h & 0x1f);
            int u = y - (t >> (c & 0x1f)) ^ ((t | c) ^ t & 0x184);
            if ((Integer.bitCount(c) ^ state) > 27) {
                state += Integer.reverseBytes(t) ^ state;
                int current = this.seed;
                u ^= (u ^ current) + Integer.rotateLeft(t, current & 0x1f);
            } else {
                state = Integer.rotateRight(u, t & 0x1f);
            }
            int latest = this.seed;
            y = u - ((state + latest) * 561 + ((state | u) ^ state & 0x391));
            h = t ^ (state >> (y & 0x1f)) + (latest + y) * 471;
            sb.append(c);
            // Masking with 5 tests bits 0 and 2, so a chunk closes only when both are clear.
            if (((Integer.rotateLeft(h, 21) ^ state ^ y) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // Passing an array of the exact size lets toArray fill it directly; an empty input gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like gcdMix, runs Euclid on two seeded offsets of |a| and |b|, but derives the offsets from
     * a different mixing chain.
     */
    public long gcdMixAlt(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        Integer.reverse(mixed);
        int rotated = Integer.rotateRight(mixed, mixed & 0x1f);
        int state = this.seed;
        int h = 929623102;
        int y = 929623102 + state;
        int t = rotated - (Integer.rotateRight(rotated, 30) ^ 929623102 >> (this.seed & 0x1f));
        int u = t ^ 929623102 + t - (929623102 + a) * 581;
        int branch = 929623102 + u & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        y ^= (state + 1859246204) * 61 ^ y + y;
                    } else {
                        h = 929623102 * y ^ y << 30;
                    }
                } else {
                    delta = 929623102 << (a & 0x1f);
                    h = 929623102 + delta;
                }
            } else {
                delta = u ^ 0x3768ec3e;
                h = 929623102 + delta;
            }
        } else {
            u -= (Integer.highestOneBit(u) ^ u) - Integer.rotateLeft(929623102, u & 0x1f);
        }
        for (int j = 0; j < 3; j++) {
            h += (y << (u & 0x1f)) - ((y | y) ^ y & 0x2da);
        }
        int w = u ^ y - a;
        // The offsets come from the low bytes of y and h, plus 1, so both start at least 1 and fit
        // in a long even for Integer.MIN_VALUE.
        long x0 = Math.abs((long) a) + (y & 0xff) + 1L;
        long y0 = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = x0;
            x0 = y0;
            if (x0 == 0L) {
                // The mix is y ^ (rotateLeft(h, 9) - w), sign-extended to long before it is xored
                // with the divisor.
                return previous ^ (y ^ Integer.rotateLeft(h, 9) - w);
            }
            y0 = previous % x0;
        }
    }

    /**
     * Scrambles one int with seed through a fixed chain of xors, reversals and one
     * overflow-sensitive branch.
     */
    public int foldInt(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x3768ee7d;
        int h = 0x3768ee7d ^ y - y;
        // Three rounds of h ^= h + y, each feeding the previous h back in.
        for (int j = 0; j < 3; j++) {
            h ^= h + y;
        }
        int t = x ^ (Integer.lowestOneBit(x) ^ y ^ (Integer.reverseBytes(y) ^ y));
        int u = h - ((y | h) ^ y & 0x38b ^ (h ^ y));
        int state = this.seed;
        int w = y - (u - state);
        // w + w > w holds only when w is positive and doubling does not overflow, so for example w
        // = 0x40000000 takes the else branch.
        if (w + w > w) {
            t = u - t;
            w += (Integer.reverse(w) ^ u) + (w - value);
        } else {
            u ^= state + u - ((value | u) ^ u & 0x289);
        }
        // Combines rotateLeft(u, 31), which moves bit 0 to bit 31, with t and w by xor.
        return Integer.rotateLeft(u, 31) ^ t ^ w;
    }

    /**
     * Groups up to 32 ints into thirteen buckets keyed 0 to 12, in input order, storing each value
     * xored with the running y.
     */
    public Map<Integer, List<Integer>> groupIntsByThirteen(int[] a) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929624045;
        int y = reversed ^ 0x3768efed;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // A LinkedHashMap keeps buckets in the order they were first hit, unlike the sorted
        // TreeMap in groupIntsBySeven.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int k = y ^ (h ^ h);
            state = state + k + k * v;
            int m = h - (k - h ^ k - k);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int w = state + (state >> (this.seed & 0x1f));
                state = w + (Integer.rotateRight(m, w & 0x1f) + m * m);
                remaining = next;
            }
            h = m ^ m * m + (state >> (k & 0x1f));
            y = (k + h) * 671 ^ ((this.seed | h) ^ h & 0x1c9);
            // Bucket is the sign-cleared mix modulo 13; a mix of -1 becomes 2147483647, which
            // falls in bucket 10.
            int bucket = ((Integer.rotateLeft(h, 12) - y ^ state) & 0x7fffffff) % 13;
            groups.computeIfAbsent(bucket, count -> new ArrayList<>()).add(v ^ y);
        }
        return groups;
    }

    /**
     * Counts the first 32 strings under trimmed-string keys with a hex suffix, using a third
     * mixing chain that also folds in each string's hashCode.
     */
    public Map<String, Integer> countStringsThree(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929624034;
        int y = reversed ^ 0x3768efe2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int key = s == null ? 0 : s.hashCode();
            int t = state - (h << (this.seed & 0x1f));
            int u = h + t;
            for (int j = 0; j < 2; j++) {
                y -= (Integer.reverseBytes(h) ^ h) + ((y | t) ^ y & 0x228);
            }
            y ^= u;
            h ^= h - key;
            state = t ^ t >> (this.seed & 0x1f);
            // The suffix is ((rotateLeft(h, 5) - y) ^ state) & 0x1f in hex, one or two lowercase
            // digits.
            String ans = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 5) - y ^ state) & 0x1f);
            counts.merge(ans, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Combines two ints and seed into one int using four xor rounds and a final rotation.
     */
    public int mixPairTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 0x3768ed64 ^ Integer.reverseBytes(x);
        int h = 1859246792 + x + (x << (a & 0x1f));
        // Four rounds, each xoring y with x's highest set bit and then updating x from h.
        int rounds = 4;
        do {
            y ^= Integer.highestOneBit(x);
            x ^= x - h;
        } while (--rounds > 0);
        int t = h - (Integer.lowestOneBit(y) ^ y);
        int u = y + (x + t) * 633;
        // The rotation is applied to t - ((u ^ x) + rotateLeft(u, x & 0x1f)), then u is subtracted
        // and x xored in.
        return Integer.rotateLeft(t - ((u ^ x) + Integer.rotateLeft(u, x & 0x1f)), 5) - u ^ x;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same position, with state chained from
     * element to element and no sorting.
     */
    public int[] transformInts(int[] a) {
        int state = this.seed;
        Integer.bitCount(state);
        int idx;
        if (a == null) {
            idx = 0;
        } else {
            idx = Math.min(a.length, 32);
        }
        int[] out = new int[idx];
        int h = 929623786;
        for (int i = 0; i < idx; i++) {
            int v = a[i];
            int doubled = h + h;
            int t = doubled ^ Integer.rotateLeft(doubled, state & 0x1f) + (Integer.reverseBytes(v) ^ state);
            int u = state ^ (state + state) * 435;
            int current = this.seed;
            int branch = u * current & 3;
            if (branch != 0) {
                // The nested conditional picks (u + t) ^ (t << (t & 0x1f)) for branch 1, h ^ t for
                // branch 2 and rotateLeft(h, u & 0x1f) for branch 3.
                t ^= branch != 1 ? branch != 2 ? Integer.rotateLeft(h, u & 0x1f) : h ^ t : u + t ^ t << (t & 0x1f);
            } else {
                h ^= u - current;
            }
            h += h + t;
            state = u + (t >> (v & 0x1f) ^ h + v);
            // Stores (rotateLeft(h, 26) + t) ^ state.
            out[i] = Integer.rotateLeft(h, 26) + t ^ state;
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a fixed sequence of reversals, masks and constant
     * arithmetic.
     */
    public int mixIntThree(int a) {
        int x = seed ^ a;
        int y = Integer.reverse(x) ^ 0x3768ee07;
        int t = x ^ ((y | x) ^ y & 0x122) - Integer.rotateRight(929623559, a & 0x1f);
        int k = y <= 0 ? t + (t + y) : t ^ y;
        int remaining = 1;
        // This loop starts with remaining = 1, so its body runs exactly once.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            k = seed + 929623559 - (y + 929623559) * 749 + ((y | next) ^ y & 0x19c);
            remaining = next;
        }
        int w = k - (Integer.bitCount(929623559) ^ 0x3768ee07);
        int low = Integer.lowestOneBit(929623559) ^ 0x3768ee07;
        // Returns w ^ (rotateLeft(const, 14) - low), since subtraction binds tighter than xor.
        return w ^ Integer.rotateLeft(929623559, 14) - low;
    }

    /**
     * Runs Euclid on |a| and |b| offset by the low bytes of two mixed values and xors the divisor
     * with those values.
     */
    public long gcdMixTwo(int a, int b) {
        int x = a ^ b ^ this.seed;
        Integer.reverse(x);
        int h = Integer.rotateLeft(929623489, 1);
        for (int i = 0; i < 2; i++) {
            if ((0x3768edc1 ^ i) != h) {
                h -= (this.seed + x) * 537;
            } else {
                x -= this.seed ^ 0x3768edc1;
            }
        }
        int state = this.seed;
        int y = 0x3768edc1 ^ 929623489 >>> (state & 0x1f);
        Integer.rotateRight(x, state & 0x1f);
        for (int i = 0; i < 2; i++) {
            x -= Integer.rotateRight(y, y & 0x1f);
        }
        // The +1 keeps both operands at least 1, and widening before Math.abs avoids int overflow
        // for Integer.MIN_VALUE.
        long x0 = Math.abs((long) a) + (x & 0xff) + 1L;
        long y0 = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = x0;
            x0 = y0;
            if (x0 == 0L) {
                // The mix x ^ rotateLeft(y, 30) ^ h is an int, sign-extended before the xor with
                // the long divisor.
                return previous ^ (x ^ Integer.rotateLeft(y, 30) ^ h);
            }
            y0 = previous % x0;
        }
    }

    /**
     * Splits the first 64 characters into chunks while reading from the end, closing a chunk when
     * the low three bits of the mixed value are zero.
     */
    public List<String> splitByMask(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 929623473;
        int y = reversed ^ 0x3768edb1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reverse reading means the joined parts spell the kept characters backwards.
            char c = s.charAt(n - 1 - i);
            int t = h - (Integer.reverse(state) ^ h);
            int b = t + state;
            int branch = b & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state -= t ^ state ^ (Integer.highestOneBit(y) ^ t);
                } else if (branch == 2) {
                    state = Integer.rotateRight(y, c & 0x1f) ^ b * 279;
                } else if (branch != 3) {
                    Integer.reverse(this.seed);
                } else {
                    delta = (y + y) * 285 ^ this.seed * y;
                    state += delta;
                }
            } else {
                delta = t - c - (this.seed + y);
                state += delta;
            }
            int w = Integer.lowestOneBit(this.seed) ^ y;
            state ^= (this.seed + w) * 347 + ((y | state) ^ y & 0x1d);
            // w ^ (w ^ y) cancels to y, so h takes the current y.
            h = w ^ (w ^ y);
            sb.append(c);
            // Parses as ((rotateLeft(h, 23) - y) ^ state) & 7; the trailing partial chunk is added
            // after the loop if non-empty.
            if (((Integer.rotateLeft(h, 23) - y ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Produces up to 32 output bytes, one per input position, from a running mix of key and seed.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int h = 929623784;
        int y = reversed ^ 0x3768eee8;
        int n;
        if (data == null) {
            n = 0;
        } else {
            // Output length is capped at 32, so longer inputs are truncated and null gives an
            // empty array.
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h ^ x * h;
            int k = y + (y + t) * 285;
            int shift = x & 0x1f;
            int branch = t >> shift & 3;
            if (branch != 0) {
                if (branch == 1) {
                    Integer.rotateRight(k, shift);
                }
            } else {
                t -= (x + t) * 569;
            }
            y = ((x | x) ^ x & 0x20b) - (seed ^ t);
            h = t - (((x | y) ^ x & 0x139) - (t + y));
            // The cast keeps only the low eight bits, e.g. 0x1ff becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(h, 3) + y ^ x);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs, rotating x by the index and branching on the
     * index's highest set bit.
     */
    public List<Long> sequenceLongsTwo(int n) {
        int x = this.seed ^ n;
        int y = 0x3768ee15 ^ Integer.bitCount(x);
        List<Long> out = new ArrayList<>();
        // Same clamp as sequenceLongs: negative n gives an empty list, and n above 64 gives 64
        // entries.
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            int rotated = Integer.rotateLeft(x, i & 0x1f);
            int state = this.seed;
            int k = rotated ^ (state ^ y ^ (rotated ^ state));
            // For i = 5 the highest one bit is 4, so the branch depends on x and on the index's
            // leading power of two.
            int branch = (Integer.highestOneBit(i) ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y ^= x * y + (k << (y & 0x1f));
                    } else {
                        x = Integer.rotateRight(y, x & 0x1f);
                    }
                } else {
                    k += Integer.rotateLeft(x, y & 0x1f) ^ ((k | k) ^ k & 0x3a5);
                }
            } else {
                x -= k * k ^ k * i;
            }
            int c = x + (Integer.reverseBytes(x) ^ k);
            if (y >> (c & 0x1f) > c) {
                int u = c - (y << (y & 0x1f) ^ k - i);
                k ^= u * y ^ this.seed + u;
            }
            x = (k + k) * 167;
            // The low half is k and the high half is (rotateLeft(k, 11) - y) ^ x, with the mask
            // preventing sign extension of k.
            out.add((long) (Integer.rotateLeft(k, 11) - y ^ x) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into printable characters from ' ' to '_', emitting them in
     * reverse input order.
     */
    public String hashChars(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929623555;
        int y = reversed ^ 0x3768ee03;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading at n - 1 - i makes the first output character correspond to the last kept
            // input character.
            char c = s.charAt(n - 1 - i);
            y ^= (Integer.bitCount(y) ^ h) - (this.seed + state) * 487;
            h -= Integer.reverseBytes(c) ^ h;
            for (int j = 0; j < 3; j++) {
                if ((h ^ y) != 17) {
                    state ^= h - state;
                } else {
                    state = ((this.seed | y) ^ y & 0xd3) + (Integer.highestOneBit(h) ^ y);
                }
            }
            int current = this.seed;
            state = (state - (h << (h & 0x1f)) ^ h - h - (y + y)) - ((y ^ current) + Integer.rotateRight(h, current & 0x1f));
            // Encodes ((rotateLeft(h, 18) + y) ^ state) & 0x3f plus 32.
            sb.append((char) (((Integer.rotateLeft(h, 18) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 16 by 16 cells of a jagged matrix into a packed long, reading each row right to
     * left and skipping null rows.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 929623235;
        int y = bits ^ 0x3768ecc3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reverse column order within the capped width, as in hashMatrixLongs: index
                    // 15 is read first for rows of 16 or more.
                    int t = m[r][cols - 1 - c];
                    int u = state ^ ((state | y) ^ state & 0x37d ^ state - state);
                    state = u ^ ((h | u) ^ h & 0x3b4 ^ u * t);
                    int remaining = 1;
                    // Runs the body once, since remaining starts at 1.
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        state ^= Integer.reverse(h);
                        h -= (this.seed | h) ^ h & 0xba;
                        remaining = next;
                    }
                    int w = (y + h) * 447;
                    h = h * h + (w + h);
                    y = w ^ (Integer.reverse(t) ^ h);
                }
            }
        }
        // High half (rotateLeft(h, 22) + y) ^ state, low half h as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(h, 22) + y ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1;
     * target also seeds the starting y.
     */
    public int splitToArrayTwo(int[] a, int target) {
        int reversed = Integer.reverseBytes(seed ^ target);
        int h = 929623817;
        int y = reversed ^ 0x3768ef09;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = a[i];
            int t = (h ^ h) + y * y;
            int u = t + h;
            for (int j = 0; j < 3; j++) {
                y -= u;
            }
            h += h * h - (t + y) * 923;
            // Compares (rotateLeft(h, 25) - y) ^ (t + (t - value)) with target; a later match
            // overwrites found.
            if ((Integer.rotateLeft(h, 25) - y ^ t + (t - value)) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read from the end, into chunks closed when bit 1 of the mix
     * is clear, and returns them as an array.
     */
    public String[] splitToArrayThree(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929623953;
        int y = reversed ^ 0x3768ef91;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (Integer.lowestOneBit(y) ^ y) - (h - y);
            y += t * y;
            for (int j = 0; j < 4; j++) {
                int u = (y << (this.seed & 0x1f)) - (state << (t & 0x1f));
                state = u - (y + u) * 511;
            }
            h = t - (state - y);
            if (Integer.rotateRight(y, state & 0x1f) != c) {
                y ^= y + c ^ (state ^ c);
                // An arithmetic right shift by y's low five bits keeps state's sign.
                state >>= y & 0x1f;
            } else {
                state = h ^ c;
            }
            sb.append(c);
            // A single-bit test, so boundaries are on the order of every other character,
            // depending on the mix.
            if (((Integer.rotateLeft(h, 18) ^ state ^ y) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // Like splitToArray, the list is copied into an exactly sized array, and empty input gives
        // length zero.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a sixteen-bucket histogram over the first 64 characters, adding a weight of 1 to 4
     * per character.
     */
    public int[] histogramSixteen(String s) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x3768ede1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int current = this.seed;
            int t = h + ((0x3768ede1 | current) ^ 0x180) + (0x3768ede1 ^ current);
            int u = state + t * t;
            h = t - 1859247042;
            int w;
            // h * h wraps in int arithmetic, so the comparison with the character code depends on
            // overflow.
            if (h * h < c) {
                w = (u ^ ((h | current) ^ h & 0x3c5)) + (h << (h & 0x1f));
            } else {
                w = u + current + ((u | u) ^ u & 0x53);
            }
            int v = 929623521 + w;
            state = w ^ v - v * 171;
            // Modulo 16 of the sign-cleared mix equals its low four bits, and each character adds
            // (h & 3) + 1.
            buckets[((Integer.rotateLeft(929623521, 13) - h ^ state) & 0x7fffffff) % 16] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes each of the first 32 inputs into an int through state chained across elements, then
     * insertion-sorts ascending or descending.
     */
    public int[] sortIntsTwo(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929623073;
        int y = reversed ^ 0x3768ec21;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = state + y * y;
            int current = this.seed;
            int u = h - ((t ^ current) + (current + y) * 839);
            // Two rounds, each choosing its update from the wrapping product y * rounds.
            int rounds = 2;
            do {
                if (y * rounds <= rounds) {
                    u ^= (t + u) * 821 ^ (Integer.lowestOneBit(this.seed) ^ t);
                } else {
                    t ^= this.seed * u + (Integer.lowestOneBit(rounds) ^ u);
                }
            } while (--rounds > 0);
            int shift = u & 0x1f;
            int w = t ^ (u ^ t) + Integer.rotateLeft(y, shift);
            int low = Integer.lowestOneBit(u) ^ u;
            state = (w ^ Integer.bitCount(this.seed)) + low;
            h = u ^ y >>> shift;
            // Stores (rotateLeft(h, 31) - y) ^ state, which is then sorted with the same stable
            // insertion sort.
            out[i] = Integer.rotateLeft(h, 31) - y ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through one branch and two mixing rounds.
     */
    public int mixPairThree(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 929623511;
        int y = reversed ^ 0x3768edd7;
        int t = y ^ ((y | 0x3768edd7) ^ y & 0xf6) + (x << (x & 0x1f));
        int u = t - 929623511;
        // & binds tighter than ^, so this is ((u | t) ^ (u & 0x88)) & 3, giving 0 to 3.
        int branch = ((u | t) ^ u & 0x88) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h = 0x3768edd7 ^ Integer.bitCount(t);
                } else {
                    t ^= (t + u) * 7;
                }
            } else {
                t += (seed + 929623511) * 427 + (Integer.highestOneBit(a) ^ 0x3768edd7);
            }
        } else {
            u ^= (u << (a & 0x1f)) - Integer.rotateLeft(u, u & 0x1f);
        }
        int w = u + (((u | u) ^ u & 0x18) + (t + u));
        for (int j = 0; j < 2; j++) {
            h += (h + w) * 111;
            t ^= w + w;
        }
        // Returns (rotateLeft(h, 20) - t) ^ w.
        return Integer.rotateLeft(h, 20) - t ^ w;
    }

    /**
     * Copies a string map into a new insertion-ordered map whose keys are prefix + name + a hex
     * mix, with values converted by String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929623633;
        int y = reversed ^ 0x3768ee51;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the new empty map rather than null.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode and name are those of
            // that four-letter string.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int shift = hash & 0x1f;
            int t = y - ((state >> shift) - Integer.rotateRight(h, this.seed & 0x1f));
            state = state - (t - hash) + (h >>> shift);
            int cleared = state ^ state;
            y = t - (state >> (h & 0x1f)) ^ cleared;
            // Runs four times, with next going from 3 to 0.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state * h != y) {
                    y ^= (this.seed + y) * 611 + cleared;
                } else {
                    h = state - y;
                }
                remaining = next;
            }
            // The hex suffix is the full 32-bit mix, up to eight digits; if two entries form the
            // same key, put keeps the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 6) - y ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes each of the first 32 inputs into an int, then insertion-sorts ascending or descending.
     */
    public int[] sortIntsThree(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 929623120;
        int y = reversed ^ 0x3768ec50;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = Integer.highestOneBit(state) ^ h;
            // t ^ t is 0, so state is reset to zero for each element before the following updates.
            state = t ^ t;
            int u = t - ((y + t) * 903 + (Integer.highestOneBit(this.seed) ^ state));
            h = u - (state + u) * 563;
            y = (h | state) ^ h & 0x393 ^ (state ^ state);
            // Compares a rotation of y with the input value as signed ints, so negative values and
            // rotations both take part in the comparison.
            if (Integer.rotateRight(y, h & 0x1f) > value) {
                y = state >> (state & 0x1f);
                state = Integer.rotateLeft(h, value & 0x1f);
            } else {
                h = (Integer.reverse(value) ^ y) + (state ^ y);
            }
            out[i] = Integer.rotateLeft(h, 5) ^ state ^ y;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, walking them from the last kept element to the first, into
     * one packed long.
     */
    public long hashLongsTwo(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 929623133;
        int y = reversed ^ 0x3768ec5d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // Subtraction binds first, so the branch is (h - y) & 3; branch 0 skips every update
            // in this block.
            int branch = h - y & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state ^= y - this.seed;
                    } else if (branch != 3) {
                        h += ((h | state) ^ h & 0x3e0) - (y + state) * 727;
                    } else {
                        delta = y ^ h ^ (Integer.reverse(y) ^ h);
                        h += delta;
                    }
                } else {
                    delta = y - folded - (state >> (h & 0x1f));
                    h += delta;
                }
            }
            int t = state - (h + state);
            Integer.reverse(this.seed);
            if (h + h < folded) {
                state = (t + h) * 227;
            } else {
                state = t - (((t | folded) ^ t & 0x15e) - Integer.rotateRight(t, t & 0x1f));
            }
            y = (state | state) ^ state & 0xa0;
        }
        // High half rotateLeft(h, 15) ^ state ^ y, low half h without sign extension.
        return (long) (Integer.rotateLeft(h, 15) ^ state ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to the first 32 longs, in array order, into one packed long, using the same
     * xor-of-halves folding as hashLongs.
     */
    public long hashLongsThree(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929623795;
        int y = reversed ^ 0x3768eef3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = state ^ y * y;
            // Four conditional rounds that either remix t with the folded value or update y.
            for (int j = 0; j < 4; j++) {
                if ((t + h) * 51 >= y) {
                    t ^= (t + folded) * 163;
                } else {
                    y ^= (Integer.highestOneBit(y) ^ t) + (this.seed + h);
                }
            }
            int u = t + Integer.rotateLeft(t, t & 0x1f);
            int w = h ^ h + folded;
            state = u + y * u;
            h = w - (folded + w);
        }
        // High half (rotateLeft(h, 17) - y) ^ state, low half h.
        return (long) (Integer.rotateLeft(h, 17) - y ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) packed longs whose entries differ only through the evolving y.
     */
    public List<Long> sequenceLongsThree(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int h = 929623306;
        int y = reversed ^ 0x3768ed0a;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int branch = (h ^ Integer.bitCount(seed)) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    y -= x - y;
                }
            } else {
                y = seed + x;
            }
            // The while loop runs twice, and each pass rotates y only when the wrapped product is
            // below 26.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((y + y) * 901 < 26) {
                    y ^= Integer.rotateRight(y, y & 0x1f);
                }
                remaining = next;
            }
            // h = y + y is always even, so bit 0 of every entry's low half is 0.
            h = y + y;
            out.add((long) (Integer.rotateLeft(h, 11) + y ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 inputs into an int using h chained across elements, then
     * insertion-sorts the results.
     */
    public int[] sortIntsFour(int[] values, boolean descending) {
        int h = Integer.bitCount(this.seed) ^ 0x3768ee2a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int k = h >> (h & 0x1f) ^ (Integer.lowestOneBit(929623594) ^ 0x3768ee2a);
            // Four rounds that remix h and k; the inner state is a fresh copy of seed on each
            // pass.
            for (int j = 0; j < 4; j++) {
                int state = this.seed;
                h ^= (929623594 + h) * 145 - (929623594 >>> (state & 0x1f));
                k ^= (state + k) * 5 - (h >>> (j & 0x1f));
            }
            h ^= 929623594 << (value & 0x1f);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                h = (h + next) * 115;
                k = 1859247188;
                remaining = next;
            }
            int state = this.seed;
            // Parses as (rotateLeft(const, 17) - h) ^ (k + (0 - (const ^ seed)) + seed).
            out[i] = Integer.rotateLeft(929623594, 17) - h ^ k + (0 - (0x3768ee2a ^ state)) + state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Iterates up to the first 32 positions of a long array from the end and packs the final
     * locals into one long.
     */
    public long hashLongsFour(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 929623346;
        int y = reversed ^ 0x3768ed32;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int t = h - (h + state - this.seed * h);
            int u = Integer.highestOneBit(y) ^ t;
            int current = this.seed;
            h = u + (t + current);
            y += current * state;
            // Four conditional rounds, with next running from 3 down to 0 in the comparison.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (y - next >= next) {
                    y ^= (this.seed + y) * 569 + h * y;
                } else {
                    h ^= y - y - (y + state);
                }
                remaining = next;
            }
        }
        // High half (rotateLeft(h, 7) - y) ^ state, low half h.
        return (long) (Integer.rotateLeft(h, 7) - y ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a three-bucket histogram over the first 64 characters, read from the end, adding a
     * weight of 1 to 4 per character.
     */
    public int[] histogramThree(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 929623939;
        int y = bits ^ 0x3768ef83;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int branch = h - h & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    y = (y | state) ^ state & 0x8e;
                } else {
                    state = h + h;
                    delta = Integer.lowestOneBit(c) ^ h;
                    state -= delta;
                }
            } else {
                int product = y * c;
                delta = product ^ product;
                state -= delta;
            }
            int[] mixes = new int[3];
            h ^= y ^ state;
            int t = state + (y ^ c ^ Integer.rotateRight(y, y & 0x1f));
            state = t + ((y + t) * 489 - h * t);
            mixes[0] = Integer.reverseBytes(y) ^ h;
            mixes[1] = h ^ c;
            mixes[2] = y * c;
            for (int j = 0; j < 3; j++) {
                h = mixes[j] + y;
            }
            y -= c + state;
            // The bucket is the sign-cleared mix modulo 3, so 2147483647 from a mix of -1 falls in
            // bucket 1, and the weight is (y & 3) + 1.
            buckets[((Integer.rotateLeft(h, 7) - y ^ state) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to the first 32 longs, walking them from the last kept element to the first, into
     * one packed long.
     */
    public long hashLongsFive(long[] values) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x3768ee0a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            for (int j = 0; j < 2; j++) {
                state += 929623562 * state + h * 929623562;
            }
            int t = h + ((Integer.bitCount(folded) ^ 0x3768ee0a) - (h - state));
            state += t - state - (Integer.highestOneBit(state) ^ t);
            for (int j = 0; j < 4; j++) {
                int u = t + 929623562 * state;
                t = u + (u ^ state);
            }
            h = t ^ state * state + ((state | t) ^ state & 0x28d);
        }
        // The low half is the fixed literal, so only the high half, rotateLeft(const, 14) ^ state
        // ^ h, varies with input and seed.
        return (long) (Integer.rotateLeft(929623562, 14) ^ state ^ h) << 32 ^ 929623562 & 0xffffffffL;
    }

    /**
     * Produces up to 32 output bytes, mixing each input byte into running x, y and h before
     * keeping the low eight bits.
     */
    public byte[] xorBytesTwo(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 929623901;
        int y = reversed ^ 0x3768ef5d;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Three conditional passes per byte; each either folds the byte into y or updates x
            // from y and seed.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (h << (x & 0x1f) < x) {
                    y ^= y + b;
                } else {
                    x ^= y - seed;
                }
                remaining = next;
            }
            int t = h ^ (x ^ y);
            y = y + b ^ (t + x) * 25;
            h = t - (Integer.rotateRight(x, x & 0x1f) ^ Integer.rotateRight(y, b & 0x1f));
            int branch = 3 & x + x;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y ^= Integer.rotateLeft(x, h & 0x1f);
                    } else {
                        y += (Integer.highestOneBit(seed) ^ h) - x * x;
                    }
                } else {
                    x -= Integer.rotateRight(y, seed & 0x1f) - ((y | x) ^ y & 0x35e);
                }
            } else {
                y += ((seed | h) ^ h & 0x217) - (b + x) * 513;
            }
            // Keeps the low byte of (rotateLeft(h, 30) + y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 30) + y ^ x);
        }
        return out;
    }

    /**
     * Copies a string map into a new insertion-ordered map whose keys are prefix + name + a hex
     * mix, using a different chain from prefixKeys.
     */
    public Map<String, String> prefixKeysTwo(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 929623064;
        int y = reversed ^ 0x3768ec18;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            y ^= this.seed + h;
            int shift = hash & 0x1f;
            int t = state - (state << shift ^ h >> shift);
            int remaining = 2;
            int rounds = 2;
            // Two rounds; when t shifted by its own low five bits equals t, h is zeroed.
            do {
                if (t << (t & 0x1f) == t) {
                    h -= h;
                } else {
                    h ^= Integer.rotateLeft(h, this.seed & 0x1f) - Integer.rotateLeft(t, y & 0x1f);
                }
            } while (--rounds > 0);
            state = (Integer.reverse(t) ^ h) + (y ^ y);
            // remaining was set to 2 earlier, so this loop runs twice, with next = 1 and then 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int u = h ^ ((h | y) ^ h & 0x1db) - (y - this.seed);
                h = u ^ Integer.rotateLeft(state, next & 0x1f) - (u ^ y);
                remaining = next;
            }
            // The suffix is the hex of (rotateLeft(h, 24) + y) ^ state; a null key or value
            // becomes the string "null", and duplicate keys keep the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 24) + y ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scrambles one int with seed through a short chain and three rounds of multiply-subtract
     * mixing.
     */
    public int mixIntFour(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x3768ed9d;
        // x ^ x is 0, so cleared * value vanishes and h starts as u * 251.
        int cleared = x ^ x;
        int t = 929623453 - seed ^ (0x3768ed9d ^ value);
        int u = t ^ (t ^ value ^ Integer.rotateRight(t, y & 0x1f));
        int w = y >> (value & 0x1f) ^ cleared * value;
        int h = (cleared + u) * 251;
        for (int j = 0; j < 3; j++) {
            int v = h - (seed + w) * 429;
            h = v - (w + u + (v ^ u));
        }
        // Returns h ^ (rotateLeft(u, 17) + w), as addition binds tighter than xor.
        return h ^ Integer.rotateLeft(u, 17) + w;
    }

    /**
     * Splits the first 64 characters, read from the end, into chunks closed whenever bit 1 of the
     * mix is clear.
     */
    public List<String> splitChunksTwo(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 929623495;
        int y = bits ^ 0x3768edc7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            y ^= Integer.rotateRight(h, h & 0x1f);
            int doubled = state + state;
            int t = h - (y - h + doubled * 873);
            h = t + (t + state) * 941;
            int branch = (y + state) * 665 & 3;
            // With remaining = 1, the loop below runs once per character.
            int remaining = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y = doubled;
                        } else {
                            int current = this.seed;
                            y = y + current + (current + state);
                        }
                    } else {
                        state = Integer.bitCount(c) ^ y;
                    }
                } else {
                    y = state - this.seed;
                }
            } else {
                h ^= state - this.seed;
            }
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((h | next) ^ h & 0x306) >= next) {
                    int current = this.seed;
                    state ^= (y + current) * 371 + (h >>> (current & 0x1f));
                } else {
                    state = (h | h) ^ h & 0x2f2 ^ (this.seed ^ h);
                }
                remaining = next;
            }
            sb.append(c);
            // Parses as ((rotateLeft(h, 22) + y) ^ state) & 2, so only bit 1 decides the boundary.
            if (((Integer.rotateLeft(h, 22) + y ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial chunk is added only if non-empty, so an empty input gives an empty
        // list.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }
}
