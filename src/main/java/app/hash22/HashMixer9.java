/*
 * Deterministic integer mixing over ints, strings, int and long arrays, grids and doubles. Every
 * public method starts from the shared field state plus a few fixed constants. It then runs
 * wrapping 32-bit arithmetic over a capped input and turns its final registers into one of these:
 * an int, a packed long, a list, a map, a string or a sorted array. No method here assigns state
 * or any other field, so under equal state equal inputs give equal outputs in any call order.
 * Inputs are bounded before looping: arrays to 32 items, strings and counts to 64, grids to 16 by
 * 16, and null acts as empty.
 */
package app.hash22;

import app.hash129.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines over ints, longs, strings and arrays, driven by {@link #state}. */
public final class HashMixer9 {

    public final long baseSeed = 176432761L;
    /**
     * Read by every method as a starting seed and never assigned inside this class, so the only
     * way to change outputs besides the arguments is to write this public field before a call; any
     * int, including 0 and negatives, is accepted.
     */
    public int state = 728432;

    /**
     * Produces min(64, max(0, n)) packed longs, so n = 100 yields 64 entries and n = -3 or 0
     * yields an empty list. n also enters the seed through state ^ n, so lists for different n are
     * not prefixes of one another. x, y and z carry from round to round, so each entry depends on
     * every earlier round.
     */
    public List<Long> mixLongs(int n) {
        int x = state ^ n;
        int reversed = Integer.reverseBytes(x);
        int y = 176432922;
        int z = reversed ^ 0xa84271a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Java precedence makes this (z & 0x201) ^ (state | z) ^ (y + i), because + binds
            // tighter than & and & tighter than ^.
            int t = z & 0x201 ^ (state | z) ^ y + i;
            if ((Integer.lowestOneBit(t) ^ t) != x) {
                y = (y ^ t - i - ((y | t) ^ y & 0x8c)) - Integer.rotateLeft(x, state & 0x1f);
            } else {
                t += ((state | t) ^ t & 0x242) - (Integer.lowestOneBit(i) ^ y);
            }
            int mixed = x ^ (x + x ^ state + y);
            z = t & 0x3dd ^ (t | i) ^ (mixed + i) * 775;
            // Three passes with k = 3, 2, 1; the do-while runs its body before testing, so it
            // always runs at least once.
            int k = 3;
            do {
                int twice = y + y;
                // y + y wraps when y is large, so this compares the wrapped signed value with z,
                // not a true doubling.
                if (twice < z) {
                    z -= twice ^ (state ^ mixed);
                } else {
                    mixed -= mixed + k - ((y | k) ^ y & 0x108);
                }
            } while (--k > 0);
            int s = state;
            x = mixed + ((mixed ^ z) - (y ^ s));
            y = (y ^ Integer.lowestOneBit(y)) + (x ^ s);
            // Packs two ints into one long: rotateLeft(y, 15) + z ^ x shifted into the high half,
            // y masked into the low half. Without the mask a negative y would sign-extend and flip
            // every high bit; y = -1 must contribute 0x00000000ffffffffL, not -1L.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, reading them from the last of those characters
     * back to the first, so each chunk holds characters in reverse order. A chunk closes whenever
     * the mixed value's low bit is 0. For "abc" with a cut after every character the result is
     * ["c", "b", "a"]; with no cuts it is ["cba"].
     */
    public List<String> splitChunks(String s) {
        int q = state;
        int reversed = Integer.reverseBytes(q);
        int carry = 176433726;
        int gate = reversed ^ 0xa842a3e;
        // Null is treated as empty, which skips the loop and returns an empty list.
        if (s == null) {
            s = "";
        }
        int cap = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // A fresh four-slot array per character; its values drive four carry updates below in
            // slot order 0 to 3.
            int[] mix = new int[4];
            // Index cap - 1 - i walks from index cap - 1 down to 0, so characters past index 63
            // are never read.
            char c = s.charAt(cap - 1 - i);
            carry += ((q | q) ^ q & 0x10b) - (carry - c);
            gate += state * q + (Integer.highestOneBit(c) ^ carry);
            q -= (q ^ carry) - (Integer.reverse(c) ^ carry);
            mix[0] = gate * c;
            mix[1] = Integer.bitCount(q) ^ gate;
            mix[2] = state + gate;
            mix[3] = Integer.reverse(q) ^ carry;
            for (int t : mix) {
                carry -= (Integer.reverseBytes(gate) ^ carry) + Integer.rotateLeft(q, t & 0x1f);
            }
            // The product wraps, so the test compares the low 32 bits of (gate + q) * 845 with
            // gate.
            if ((gate + q) * 845 != gate) {
                q -= Integer.rotateLeft(gate, c & 0x1f) - (carry + gate);
            } else {
                carry -= (carry | carry) ^ carry & 0x263;
            }
            sb.append(c);
            // Tested after the append, so the current character always belongs to the chunk closed
            // here; the cut depends on bit 0 of (rotateLeft(carry, 10) - gate) ^ q.
            if (((Integer.rotateLeft(carry, 10) - gate ^ q) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; no chunk is ever empty, because each one is closed
        // only right after an append.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Builds n = min(a.length, 32) mixed values and returns them sorted ascending, or descending
     * when the flag is set; null gives an empty array. The registers s, h and g are updated at
     * every index, so position i of the unsorted array depends on all earlier rounds.
     */
    public int[] sortScrambled(int[] a, boolean descending) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 176432967;
        int g = bits ^ 0xa842747;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int st = state;
            // Taken while s + state differs from h; the next line then sets s to the wrapped sum s
            // + (s + h) times (1 + state).
            if (s + st != h) {
                int sum = s + (s + h);
                s = sum + sum * st;
            } else {
                g -= g - h;
            }
            g += g;
            // g >> (g & 0x1f) is an arithmetic shift, so a negative g keeps its sign bits while
            // shifting.
            int t = h + (g >> (g & 0x1f)) + st * g;
            h = t ^ s - t;
            b[i] = Integer.rotateLeft(h, 8) ^ s ^ g;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each outer pass finds the smallest (or, descending, largest) value in b[i..n-1] and
            // swaps it to i; the strict comparison keeps the earliest of equal values as the pick.
            // For {5, 1, 3} ascending, pass 0 gives {1, 5, 3} and pass 1 gives {1, 3, 5}. With n
            // at most 32 this is at most 496 comparisons.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (b[j] > b[pick]) : (b[j] < b[pick]);
                if (better) pick = j;
            }
            int tmp = b[i];
            b[i] = b[pick];
            b[pick] = tmp;
        }
        return b;
    }

    /**
     * Runs one round per element of the first 32 longs, read from index len - 1 down to 0, then
     * packs h, s and g into one long. Null or empty input skips the loop and packs the seeded
     * registers directly.
     */
    public long foldLongs(long[] values) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int h = 176432971;
        int g = reversed ^ 0xa84274b;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // XOR of the high and low halves squeezes a long into an int; 0x0000000100000002L
            // gives 1 ^ 2 = 3.
            int part = (int) (v ^ (v >>> 32));
            // Two rounds per element; h advances by reverseBytes(k) ^ g, which is g when k = 0 and
            // 0x01000000 ^ g when k = 1.
            for (int k = 0; k < 2; k++) {
                s -= h + h - (state ^ s);
                h += Integer.reverseBytes(k) ^ g;
            }
            s -= s ^ s;
            int shift = g & 0x1f;
            h = Integer.rotateLeft(s, shift) ^ g - s;
            Integer.rotateLeft(g, shift);
            Integer.rotateLeft(g, h & 0x1f);
            Integer.reverse(part);
            // g and s do not change inside this loop, so h grows by four times reverseBytes(g) ^
            // s, modulo 2^32.
            for (int k = 0; k < 4; k++) {
                h += Integer.reverseBytes(g) ^ s;
            }
        }
        // Same packing as the other folds: the high half is rotateLeft(h, 24) ^ s ^ g and the low
        // half is h masked to 32 bits so it cannot sign-extend.
        return (long) (Integer.rotateLeft(h, 24) ^ s ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks at most 16 rows and 16 cells per row, skips null rows and takes ragged rows at their
     * own length, then packs b, s and a into one long. For {{1}, null, {2, 3}} three cells are
     * visited. b is the only register carried from one cell to the next besides a and s.
     */
    public long foldMatrix(int[][] m) {
        int maxRows = 16;
        int maxCols = 16;
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int b = 176433434;
        int a = reversed ^ 0xa84291a;
        int rows = (m == null) ? 0 : Math.min(m.length, maxRows);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, maxCols);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    // base is recomputed from b at each cell, mixing in state's lowest set bit and
                    // a rotation of b by state's low five bits.
                    int base = b - ((Integer.lowestOneBit(state) ^ b) - Integer.rotateLeft(b, state & 0x1f));
                    s = base >>> (base & 0x1f);
                    // (base | base) is base and & binds before ^, so this reads (base ^ (base &
                    // 0x34a)) & 3, which chooses among the updates below.
                    int branch = ((base | base) ^ base & 0x34a) & 3;
                    if (branch == 0) {
                        base += (state ^ s) + (a ^ a);
                    } else if (branch == 1) {
                        base = a * v;
                    } else if (branch == 2) {
                        a ^= (base | v) ^ base & 0x109;
                    } else if (branch == 3) {
                        base ^= (a + v) * 661;
                    } else {
                        a += Integer.rotateRight(s, v & 0x1f);
                    }
                    // Every cell ends by rebuilding b from base, the cell value v and s, which
                    // links each cell to the next.
                    b = base + (v ^ s);
                }
            }
        }

        return (long) (Integer.rotateLeft(b, 21) ^ s ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable character, so the output
     * length is min(s.length(), 64) and null gives an empty string. x and y carry between
     * characters, so each output character depends on all characters before it.
     */
    public String hashToText(String s) {
        int y = state;
        int x = 0xa8429bc ^ Integer.reverse(y);
        if (s == null) {
            s = "";
        }
        int cap = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < cap; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(y, c & 0x1f);
            int adj = Integer.highestOneBit(x) ^ y;
            int k = 3;
            do {
                // Usually true because subtracting k lowers y, but it wraps when y is within k of
                // Integer.MIN_VALUE: y = MIN_VALUE and k = 1 give y - k = MAX_VALUE, which is not
                // less, so the else branch runs.
                if (y - k < y) {
                    x -= adj * state + Integer.rotateLeft(adj, state & 0x1f);
                } else {
                    y ^= (adj + x) * 477 - ((x | k) ^ x & 0x1af);
                }
            } while (--k > 0);
            for (int j = 0; j < 3; j++) {
                // Three passes compare adj - j with y; the first branch rotates x and subtracts
                // the character, the second rebuilds y from x and adj.
                if (adj - j > y) {
                    x = Integer.rotateRight(x, x & 0x1f) ^ x - c;
                } else {
                    y = adj ^ adj ^ x + adj;
                }
            }
            y = (y ^ x - x) + Integer.rotateLeft(x, x & 0x1f);
            // Masking to six bits and adding 32 keeps the char in 32..95, space through
            // underscore: 0 maps to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(adj, 14) + x ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints under state into one int in straight-line steps with a single branch. That
     * branch depends on whether u + w overflows, so nearby inputs can take different paths.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int reversed = Integer.reverseBytes(x);
        int k = 176433156;
        int y = reversed ^ 0xa842804;
        // Shift binds tighter than ^, so this is x ^ (y << (state & 0x1f)).
        int t = x ^ y << (state & 0x1f);
        int w = y - (352866312 + (Integer.highestOneBit(y) ^ t));
        int u = a * 176433156 ^ t;
        // True when adding u raises w without wrapping: u = 5 with w = 100 holds, but u = 5 with w
        // = Integer.MAX_VALUE - 2 wraps negative and takes the else branch; a negative u fails
        // unless the sum wraps.
        if (u + w > w) {
            k = 176433156 - u;
        } else {
            w += u ^ w;
        }
        // Parsed as u ^ (rotateLeft(k, 9) + w).
        return u ^ Integer.rotateLeft(k, 9) + w;
    }

    /**
     * Same bounded grid walk as foldMatrix (16 by 16, null rows skipped, ragged rows allowed), but
     * a, y and b are all updated by every cell, and y fills the low half of the packed result.
     */
    public long foldMatrixWide(int[][] m) {
        int maxR = 16;
        int maxC = 16;
        int a = state;
        int reversed = Integer.reverse(a);
        int y = 176433441;
        int b = reversed ^ 0xa842921;
        int rows = (m == null) ? 0 : Math.min(m.length, maxR);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, maxC);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    int sum = y + (b + v);
                    int shift = a & 0x1f;
                    // The low two bits of b rotated right by a's low five bits give a case from 0
                    // to 3.
                    int mix = Integer.rotateRight(b, shift) & 3;
                    if (mix == 0) {
                        b += sum + a ^ sum + b;
                    } else if (mix == 1) {
                        b -= state + a - (sum ^ v);
                    } else if (mix == 2) {
                        // The last two cases change only sum; b is left for the common steps
                        // below.
                        sum += sum - sum - (b + sum) * 779;
                    } else if (mix == 3) {
                        sum -= Integer.rotateLeft(b, shift) - (a >>> (sum & 0x1f));
                    } else {
                        b -= (b + b) * 597;
                    }
                    int next;
                    // b + b may wrap, so a large positive b can compare as negative and take this
                    // branch.
                    if (b + b <= v) {
                        a += a - state;
                        next = sum - (a - v - Integer.rotateRight(a, b & 0x1f));
                    } else {
                        next = sum ^ (sum << shift ^ sum + sum);
                    }
                    int top = Integer.highestOneBit(v) ^ b;
                    // >> is arithmetic, so next keeps its sign while shifted by state's low five
                    // bits.
                    y = (next >> (state & 0x1f)) + top;
                    a = a * y + (Integer.bitCount(b) ^ a);
                    int w = b + ((state | y) ^ y & 0x184 ^ b >> (b & 0x1f));
                    b = w - Integer.rotateRight(w, w & 0x1f);
                }
            }
        }

        // Packs rotateLeft(y, 3) + b ^ a into the high half and y, masked, into the low half.
        return (long) (Integer.rotateLeft(y, 3) + b ^ a) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns one long per input, up to 32, where p[i] is the wrapping sum of the first i + 1
     * packed terms; null gives an empty array. With terms 5, 7 and -2 the output is {5, 12, 10}.
     */
    public long[] prefixMix(int[] a) {
        int b = state;
        int bits = Integer.bitCount(b);
        int d = 176433103;
        int c = bits ^ 0xa8427cf;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] p = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Parsed as c ^ (bitCount(b) ^ d ^ (d + d)).
            c ^= Integer.bitCount(b) ^ d ^ d + d;
            int t = b ^ ((b | b) ^ b & 0x29b);
            b = t - (t ^ t);
            int diff = d - v;
            // diff & 3 stays in 0..3 even for negative diff, because the mask drops the sign: diff
            // = -1 gives 3.
            int m = diff & 3;
            // Shifting d left by up to 31 bits can leave only its low bits; state & 0x1f = 0
            // leaves d as it is.
            if (m == 0) d <<= state & 0x1f;
            else if (m == 1) b += (c + c) * 827 + v * d;
            else if (m == 2) b -= (v | d) ^ d & 0x72;
            else if (m == 3) c += diff;
            else b += d >>> (v & 0x1f);
            // Each term packs rotateLeft(d, 21) - c ^ b over d's low 32 bits; adding into acc
            // wraps on long overflow.
            acc += (long) (Integer.rotateLeft(d, 21) - c ^ b) << 32 ^ d & 0xffffffffL;
            p[i] = acc;
        }
        return p;
    }

    /**
     * Returns the last index among the first 32 whose round result equals target, or -1 when none
     * match or a is null. The loop never stops early, so a later match replaces an earlier one.
     */
    public int indexOfHash(int[] a, int target) {
        // target enters the seed as well as the final comparison, so changing it changes every
        // round, not only the test.
        int x = state ^ target;
        int reversed = Integer.reverseBytes(x);
        int y = 176433527;
        int z = reversed ^ 0xa842977;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int q = a[i];
            int s = state;
            int t = y + ((x ^ s) + (y >> (x & 0x1f)));
            z = x - x ^ z + z ^ z;
            x = t >>> (t & 0x1f);
            int u = t + (s + x) * 179;
            int k = 4;
            do {
                x -= (state | z) ^ z & 0x164;
                // With k = 4, 3, 2, 1 the shift u << (k & 0x1f) uses those counts in turn.
                z -= z - k + (u << (k & 0x1f));
            } while (--k > 0);
            y = u + (x >>> (z & 0x1f));
            // Compared as (rotateLeft(y, 8) + z) ^ x.
            if ((Integer.rotateLeft(y, 8) + z ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Derives offsets t6 and r from a, b and state, then returns gcd(|a| + (t6 & 0xff) + 1, |b| +
     * (r & 0xff) + 1) XOR a mix of t6, r and t5. Both gcd operands are at least 1, so Euclid's
     * loop always ends.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ state;
        int bits = Integer.bitCount(t);
        int r = 176433537;
        int u = bits ^ 0xa842981;
        // Subtraction binds before &, so this is (t - 176433537) & 3, a case from 0 to 3.
        int c = t - 176433537 & 3;
        if (c == 0) {
            t >>= a & 0x1f;
        } else if (c == 1) {
            u = Integer.rotateLeft(t, t & 0x1f) - (Integer.highestOneBit(a) ^ 0xa842981);
        } else if (c == 2) {
            r = 176433537 - ((176433537 >>> (t & 0x1f)) - (176433537 << (a & 0x1f)));
        } else {
            r = 176433537 - (t + a);
        }

        int t2 = t + t;
        // One long expression; every product and sum wraps independently before being combined.
        int t3 = u - ((u ^ a) - (t + r) * 19) - Integer.rotateLeft(t2, t2 & 0x1f) + ((t2 + t2) * 973 - state * r);
        int t4 = t2 + (Integer.rotateLeft(t3, r & 0x1f) + (t2 ^ t2));
        int t5 = t3 + (t4 >> (t4 & 0x1f));
        int t6 = t4 + r * t5;

        // Widening to long before Math.abs matters: a = Integer.MIN_VALUE gives 2147483648, where
        // int Math.abs would stay negative. With the added byte and the + 1, x lies between 1 and
        // 2^31 + 256.
        long x = Math.abs((long) a) + (t6 & 0xff) + 1L;
        long y = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // For x = 16 and y = 24: (24, 16), (16, 8), (8, 0), so g = 8; when y is larger, the
            // first pass just swaps them.
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        long g = x;
        // g fits in 32 bits; XOR with the int expression widens that expression to long with sign
        // extension.
        return g ^ (t6 ^ Integer.rotateLeft(r, 26) - t5);
    }

    /**
     * Mixes each of up to 32 inputs with running registers s, h and g and returns the results
     * selection-sorted, ascending unless descending is true; null gives an empty array.
     */
    public int[] sortTransformed(int[] a, boolean descending) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 176433074;
        int g = bits ^ 0xa8427b2;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int k = 2;
            do {
                // Two rounds: s gains h * h with wrapping, and h flips by bitCount(state) ^ g.
                s += h * h;
                h ^= Integer.bitCount(state) ^ g;
            } while (--k > 0);
            int t = (s + s) * 197 - (g + s);
            // The rotated g masked to 0..3; cases 1 and 3 leave g unchanged here.
            int rr = Integer.rotateRight(g, g & 0x1f) & 3;
            if (rr == 0) {
                g -= state ^ g;
            } else if (rr == 2) {
                g ^= t - state;
            }
            // h is reset from s and the value v, and v enters again through u and g.
            h = (s + v) * 981;
            int u = h * v - (g - h);
            g = (u ^ v) - (s - v) ^ u;
            out[i] = Integer.rotateLeft(h, 12) - g ^ s;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as sortScrambled: move the extreme of out[i..n-1] to i on each
            // pass.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean shouldSwap = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
                if (shouldSwap) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into a packed long of r, p and q, reducing each long to
     * its high half XOR low half first. Null or empty input packs the seeded registers directly.
     */
    public long foldLongArray(long[] vals) {
        int p = state;
        int reversed = Integer.reverse(p);
        int r = 176432787;
        int q = reversed ^ 0xa842693;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long z = vals[n - 1 - i];
            int w = (int) (z ^ (z >>> 32));
            int s = r ^ ((state | p) ^ p & 0x23);
            q = (p + w ^ s - w) + q;
            int u = s - p ^ s;
            int k = 2;
            do {
                // The ternary's condition depends only on p and k, and p does not change inside
                // this loop.
                u += (Integer.reverse(p) ^ p) >= k ? Integer.highestOneBit(u) ^ p
                        : (state + p) * 885 - (q + p) * 415;
            } while (--k > 0);
            // >> binds before &, so the case is (u >> (p & 0x1f)) & 3; values 2 and 3 both fall to
            // the else.
            int decide = u >> (p & 0x1f) & 3;
            if (decide == 0) {
                r = u ^ (q * u - ((w | p) ^ p & 0x2ee));
            } else if (decide == 1) {
                r = u ^ ((q ^ q) + (q >>> (u & 0x1f)));
            } else {
                r = u - ((Integer.bitCount(q) ^ u) + (state + p));
            }
            // p drops by r squared each element, carrying this element's case into the next.
            p -= r * r;
        }
        return (long) (Integer.rotateLeft(r, 19) ^ p ^ q) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Mixes one int under state through a four-way branch on (w + y) & 3 and a two-round loop,
     * without allocation.
     */
    public int scramble(int x) {
        int z = x ^ state;
        int y = Integer.reverse(z) ^ 0xa842959;
        // Parsed as 0xa842959 ^ ((z * z) + (z * y)).
        int w = 0xa842959 ^ z * z + z * y;
        // + binds before &, so this is (w + y) & 3.
        int m = w + y & 3;
        if (m == 0) {
            y = (y ^ w) + Integer.rotateLeft(w, z & 0x1f);
        } else if (m == 1) {
            z = w - z;
        } else if (m == 2) {
            w ^= Integer.highestOneBit(w) ^ z;
        } else if (m == 3) {
            z += state + z;
        } else {
            y = Integer.rotateRight(z, y & 0x1f);
        }
        int shift = z & 0x1f;
        int p = y + (z >> shift);
        int q = Integer.rotateLeft(w, w & 0x1f) ^ w;
        int r = Integer.rotateRight(p, shift) - ((state | q) ^ q & 0x12a);
        int t = r - (r - p ^ q << (p & 0x1f));

        for (int i = 2; i > 0; i--) {
            // Two passes; each either grows p or shrinks q, and the second pass sees the first
            // pass's result.
            if ((Integer.highestOneBit(p) ^ q) == p) {
                p += t * p;
            } else {
                q -= p * p;
            }
        }

        // Parsed as (rotateLeft(q, 4) - p) ^ t.
        return Integer.rotateLeft(q, 4) - p ^ t;
    }

    /**
     * Returns up to 32 longs where out[i] is zero minus the wrapping sum of the first i + 1 packed
     * terms, so terms 3 and 4 give {-3, -7}; null gives an empty array.
     */
    public long[] negativeChain(int[] v) {
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 176433082;
        int b = reversed ^ 0xa8427ba;
        int len = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int x = v[i];
            int d = b + c ^ c - x;
            int e = d + c;
            int f = a + (x + c ^ e * 963);
            a = f - (f + d) * 645;
            int g = a | a;
            // Multiplying by state scales c every round; when state is 0, c is 0 after every
            // round, and the first branch's c ^= (c + c) * 799 keeps it 0.
            c = (c - (e ^ (a & 0x3d2 ^ g))) * state;
            // Parsed as (g ^ (a & 0x29c)) < d, a signed comparison.
            if ((g ^ a & 0x29c) < d) {
                b = d ^ (state + a) * 273;
                c ^= (c + c) * 799;
            } else {
                b = Integer.rotateRight(a, d & 0x1f);
            }
            // Subtracts the packed term rotateLeft(c, 25) ^ a ^ b over c's low 32 bits; long
            // subtraction wraps.
            run -= (long) (Integer.rotateLeft(c, 25) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Mixes two ints under state through three rounds that either grow u or reset w from sum.
     */
    public int combineInts(int a, int b) {
        int tmp = b ^ a ^ state;
        int t = Integer.bitCount(tmp) ^ 0xa84271c;
        int u = t ^ (0xa84271c ^ state ^ t * a);
        int sum = tmp + a;
        int w = (a | u) ^ u & 0x389;
        int k = 3;
        do {
            // (w | w) is w, so the test is (w ^ (w & 0x196)) < w, which holds exactly when w has
            // any of the 0x196 bits set, because clearing bits below the sign bit always lowers
            // the value.
            if (((w | w) ^ w & 0x196) < w) {
                u += Integer.lowestOneBit(w) ^ sum;
            } else {
                w = sum - u;
            }
        } while (--k > 0);
        // Parsed as w ^ (rotateLeft(sum, 1) + u).
        return w ^ Integer.rotateLeft(sum, 1) + u;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex tag from "0" to "1f",
     * keeping first-seen key order through LinkedHashMap. Null words count under the bare tag. The
     * registers carry across words, so the same word at different positions can get different
     * tags.
     */
    public Map<String, Integer> countHashes(String[] words) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 176433691;
        int z = reversed ^ 0xa842a1b;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // String.hashCode of the word, or 0 for null; it enters only as the rotate distance in
            // the last case.
            int h = (w == null) ? 0 : w.hashCode();
            z -= Integer.rotateRight(y, x & 0x1f) ^ (x + y) * 539;
            int p = z + z + (x - z);
            int q = y + p;
            int c = q & 3;
            if (c == 0) {
                p -= q + (p >> (y & 0x1f));
            } else if (c == 1) {
                z -= (Integer.lowestOneBit(p) ^ p) + (p ^ p);
            } else if (c == 2) {
                z = (Integer.lowestOneBit(z) ^ z) - z * p;
            } else {
                y = z - z ^ Integer.rotateRight(p, h & 0x1f);
            }
            x = p + ((y | y) ^ y & 0x94 ^ y - z);
            int k = 2;
            do {
                int t = x + z;
                // t * 59 wraps, and because 59 is odd exactly one int t makes the product 31;
                // every other t takes the first branch.
                if (t * 59 != 31) {
                    x = z + y ^ x;
                } else {
                    z = (y + y) * 97 + t;
                }
            } while (--k > 0);
            y = x & 0x242 ^ (x | y);
            // Integer.toHexString of a value 0..31 gives "0" to "1f", so " ab " with tag 26
            // becomes "ab1a".
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(y, 2) - z ^ x) & 0x1f);
            // getOrDefault plus put increments an existing key or starts a new one at 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Takes and returns an int: x is mixed under state in straight-line steps with one branch.
     */
    public int combineLongs(int x) {
        int a = state ^ x;
        int c = Integer.bitCount(a) ^ 0xa8426cf;
        int d = c + ((a + 176432847) * 829 - ((x | c) ^ c & 0x7a));
        int e = state;
        // >>> fills with zeros, so a is shifted as unsigned by state's low five bits.
        int f = a + (a >>> (e & 0x1f));
        int g = d + (d << (e & 0x1f) ^ d * e);
        int b = 176432847 + (((f | f) ^ f & 0xda) - Integer.rotateLeft(f, g & 0x1f));
        int result;
        // Signed comparison of the rotated b with f; the first branch also rewrites f, which then
        // reaches the return.
        if (Integer.rotateLeft(b, state & 0x1f) >= f) {
            f ^= Integer.rotateLeft(f, state & 0x1f);
            result = b + (g ^ g);
        } else {
            result = g ^ state;
        }
        // Parsed as rotateLeft(result, 31) ^ f ^ g.
        return Integer.rotateLeft(result, 31) ^ f ^ g;
    }

    /**
     * Returns the last index among the first 32 entries whose round result equals target, or -1;
     * each entry q enters through u, and the loop never stops early.
     */
    public int lastHashMatch(int[] arr, int target) {
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int y = 176433460;
        int z = bits ^ 0xa842934;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int q = arr[i];
            for (int j = 2; j > 0; j--) {
                // Two rounds tie x and y together before z is updated.
                x += Integer.rotateRight(x, y & 0x1f);
                y ^= z + x;
            }
            Integer.reverseBytes(state);
            // y is fixed inside this loop, so z drops by 4 * y modulo 2^32.
            for (int k = 0; k < 4; k++) {
                z -= y;
            }
            // (q + x) * 9 wraps; u then supplies both a shift count and an addend for y.
            int u = (q + x) * 9;
            x = (x ^ Integer.reverse(state)) + (x >>> (x & 0x1f));
            y = (z >> (u & 0x1f)) + u;
            if ((Integer.rotateLeft(y, 28) - z ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Groups up to 32 values, visited from last to first, into bins keyed 0..13 and stores each
     * value XOR the current z rather than the value itself. Bins appear in the order they were
     * first created; null gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 176433738;
        int z = bits ^ 0xa842a4a;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> bins = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            // The four parts are fixed before the loop, so updates to z inside it do not alter
            // them.
            int[] parts = new int[4];
            parts[0] = y + z;
            int shift = y & 0x1f;
            parts[1] = Integer.rotateRight(x, shift);
            parts[2] = state ^ z;
            parts[3] = (x + z) * 737;
            for (int k = 0; k < 4; k++) {
                int rotated = Integer.rotateRight(y, shift);
                z = z ^ parts[k] ^ rotated;
            }
            int rl;
            if ((z ^ v) != y) {
                z -= (y + y) * 643;
                rl = Integer.rotateLeft(y, shift);
            } else {
                rl = Integer.rotateLeft(z, v & 0x1f);
            }
            int d = x - rl;
            int e = y ^ z + v + (y + z);
            x = d ^ (Integer.lowestOneBit(e) ^ d ^ z * d);
            int f = e - e * v;
            y = f ^ f >>> (x & 0x1f);

            // Clearing the sign bit before % keeps the key in 0..13, where Math.abs would leave
            // Integer.MIN_VALUE negative; a code of -1 masks to 2147483647 and gives key 1.
            int q = ((Integer.rotateLeft(y, 3) + z ^ x) & 0x7FFFFFFF) % 14;
            // computeIfAbsent creates a bin on first use; items inside a bin keep visit order.
            bins.computeIfAbsent(q, key -> new ArrayList<>()).add(v ^ z);
        }
        return bins;
    }

    /**
     * Builds up to 32 mixed values, where each input q enters the rotate distance and w, and
     * returns them selection-sorted by the flag; null gives an empty array.
     */
    public int[] sortMixed(int[] a, boolean descending) {
        int x = state;
        Integer.reverse(x);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int z = 176433158;
        for (int i = 0; i < n; i++) {
            int q = a[i];
            int t = (z + z) * 123 + (z ^ x);
            int u = x - Integer.rotateLeft(z, q & 0x1f);
            int w = u - ((q | u) ^ u & 0x34e);
            // z ^ z is 0, so p is (t + t) * 591 with wrapping.
            int p = z ^ z ^ (t + t) * 591;
            Integer.highestOneBit(p);
            for (int k = 0; k < 2; k++) {
                // Two rounds; the second uses the z written by the first.
                z ^= Integer.rotateRight(z, p & 0x1f) ^ (w + z) * 103;
            }
            // w ^ w is 0, so x = w - (state + z).
            x = w - (state + z + (w ^ w));
            out[i] = p ^ (Integer.rotateLeft(z, 17) ^ x);
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean shouldSwap = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
                if (shouldSwap) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Maps up to 32 values to an output of the same length, with x, y and z carried across
     * positions; null gives an empty array.
     */
    public int[] mixArray(int[] a) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 176433540;
        int z = bits ^ 0xa842984;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = z + x - (x - x);
            int k = 4;
            // k-- > 0 tests then decrements, so the body sees k = 3, 2, 1, 0; at k = 0 the test y
            // * 0 <= x is just 0 <= x.
            while (k-- > 0) {
                if (y * k <= x) {
                    x += Integer.rotateRight(x, x & 0x1f);
                } else {
                    y ^= Integer.highestOneBit(y);
                }
            }
            int u = (y + t) * 657 - (state ^ x);
            // u - u is 0, so y is 0 here, the stored value reduces to z ^ x, and the next position
            // starts with y = 0.
            y = u - u;
            z = t - (v ^ t);
            out[i] = Integer.rotateLeft(y, 19) + z ^ x;
        }
        return out;
    }

    /**
     * Mixes a, b and state into p, q and u, then returns gcd(|a| + (q & 0xff) + 1, |b| + (u &
     * 0xff) + 1) XOR (q ^ rotateLeft(u, 25) ^ p), widened to long.
     */
    public long combineLongPair(int a, int b) {
        int x = a ^ b ^ state;
        int t = Integer.bitCount(x) ^ 0xa842a40;
        // 0xa842a40 already has bit 6 set, so u is 0xa842a40 | t with bit 6 cleared.
        int u = (0xa842a40 | t) ^ 0x40;
        // Parsed as x ^ ((t - t) + (lowestOneBit(x) ^ x)), which is lowestOneBit(x): x = 12 gives
        // 4, and x = 0 gives 0.
        int w = x ^ t - t + (Integer.lowestOneBit(x) ^ x);

        // Parsed as (w - u) & 3.
        int branch = w - u & 3;
        if (branch == 0) {
            w -= t - a;
        } else if (branch == 1) {
            u = u + t + Integer.rotateLeft(u, w & 0x1f);
        } else if (branch == 2) {
            t -= Integer.highestOneBit(t) ^ u ^ (Integer.reverseBytes(t) ^ t);
        } else {
            w = (w + w) * 779 ^ (t + a) * 837;
        }

        // Shifts bind before ^; >>> fills zeros while >> copies the sign.
        int p = w >>> (t & 0x1f) ^ w >> (a & 0x1f);
        int q = w ^ (Integer.rotateLeft(p, p & 0x1f) ^ Integer.rotateRight(u, u & 0x1f));
        // Long arithmetic keeps both operands in 1..2^31 + 256, so the remainder below never
        // divides by zero.
        long first = Math.abs((long) a) + (q & 0xff) + 1L;
        long second = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long tmp = first;
            first = second;
            second = tmp % second;
        }
        return first ^ (q ^ Integer.rotateLeft(u, 25) ^ p);
    }

    /**
     * Feeds x through a new HashMixer10's finalizeHash, then mixes that result with state in fixed
     * steps and a four-round loop.
     */
    public int seededMix(int x) {
        // A new instance on every call; its result q is the only path by which x reaches the rest
        // of the mix.
        HashMixer10 r = new HashMixer10();
        int q = r.finalizeHash(x);
        int a = state ^ q;
        int reversed = Integer.reverse(a);
        int g = 176433215;
        int c = reversed ^ 0xa84283f;
        // Wrapping add: q close to Integer.MAX_VALUE makes the sum negative and selects the else
        // branch.
        if (q + 176433215 >= 19) {
            int e = 176433215 + (a + c);
            // e ^ (a ^ e) is a, so g takes a's value.
            g = e ^ (a ^ e);
        } else {
            // a - a is 0 and the product binds first, so this adds (state + a) * 665 to a.
            a += (state + a) * 665 ^ a - a;
        }
        int h = a + (g ^ a);
        int k = c + ((state | c) ^ c & 0x317);
        // Four rounds; k and g feed each other, so the two statements must stay in this order.
        for (int i = 0; i < 4; i++) {
            k += h + g;
            g = g ^ h ^ Integer.rotateLeft(k, state & 0x1f);
        }
        int p = (Integer.bitCount(g) ^ k) + (g + g) * 303 ^ g;
        int m = k - (Integer.rotateRight(k, state & 0x1f) + (state + k) * 887);
        return Integer.rotateLeft(p ^ (h ^ h) - (p + p) * 981, 25) + m ^ h;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks closed whenever bit 1
     * of the mixed value is 0; chunks hold characters in reverse order, and null or empty input
     * gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int b = 176433347;
        int d = reversed ^ 0xa8428c3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int sh = ch & 0x1f;
            a ^= b - ch ^ Integer.rotateLeft(a, sh);
            int e = d - (a - d);
            int f = state + a;
            int k = 1;
            // k starts at 1 and is tested before the decrement, so the body runs once with k = 0.
            while (k-- > 0) {
                a -= state + e + Integer.rotateLeft(e, sh);
                e += e + k - (a >> (state & 0x1f));
            }
            d = e + ((a >>> (state & 0x1f)) + (a >> (f & 0x1f)));
            b = f + (a >>> (a & 0x1f));

            cur.append(ch);
            // Tests bit 1 (mask 2), not bit 0, of rotateLeft(b, 28) ^ a ^ d.
            boolean cut = ((Integer.rotateLeft(b, 28) ^ a ^ d) & 2) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Sorts up to 32 values into ten buckets keyed 0..9, storing each value XOR k; buckets appear
     * in order of first use.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] a) {
        int mod = 10;
        int s = state;
        int seed = 0xa84279a;
        int k = Integer.reverseBytes(state) ^ seed;
        int r = 176433050;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            k += (state + k) * 305 ^ r * r;
            for (int it = 0; it < 3; it++) {
                // Both ternaries test the same (state ^ s) >= it, so left and right always come
                // from the same side; at it = 0 the test is whether state ^ s is non-negative.
                int left = (state ^ s) >= it ? (k >> (k & 0x1f)) : (Integer.lowestOneBit(s) ^ s);
                int right = (state ^ s) >= it ? (s + k) : Integer.rotateRight(r, state & 0x1f);
                k ^= left - right;
            }
            int t = (state ^ k) - r * k;
            s = t ^ t * t;
            r += s * k;

            // & Integer.MAX_VALUE clears the sign so % 10 stays in 0..9; a code of -1 masks to
            // 2147483647 and lands in bucket 7.
            int q = ((Integer.rotateLeft(r, 7) ^ s ^ k) & Integer.MAX_VALUE) % mod;
            buckets.computeIfAbsent(q, z -> new ArrayList<>()).add(x ^ k);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters of s, last to first, seeded by t and state; null acts as
     * empty and returns the result built from the seeds alone.
     */
    public int hashString(String s, int t) {
        int x = t ^ state;
        int reversed = Integer.reverseBytes(x);
        int q = 176433125;
        int z = reversed ^ 0xa8427e5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Both steps are taken from q before the inner loop changes q.
            int[] steps = {(q + q) * 553, q << (x & 0x1f)};
            for (int u = 0; u < 2; u++) {
                int w = steps[u];
                // Parsed as (w | z) ^ (z & 0x1ff) ^ ((q | w) ^ (q & 0x1a)).
                q -= (w | z) ^ z & 0x1ff ^ ((q | w) ^ q & 0x1a);
            }
            q += (state | z) ^ z & 0x1d8;
            // Each character enters only through lowestOneBit(c): 'a' (97) gives 1 and 'b' (98)
            // gives 2.
            z = (z - ((Integer.lowestOneBit(c) ^ z) + (z + q) * 147) + q) * 489;
        }
        return Integer.rotateLeft(q, 20) - z ^ x;
    }

    /**
     * Returns the last index among the first 32 values whose round result equals target, or -1
     * when none match or values is null.
     */
    public int findLastMatch(int[] values, int target) {
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int y = 176433726;
        int z = bits ^ 0xa842a3e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 2; k > 0; k--) {
                // y * y wraps, so a large y can give a small or negative square and pass this
                // test.
                if (y * y <= 14) {
                    x -= (Integer.bitCount(z) ^ x) + z * x;
                } else {
                    z -= ((y | x) ^ y & 0xc3) + (Integer.bitCount(state) ^ z);
                }
            }
            int t = x ^ ((state | x) ^ x & 0x362);
            // Signed comparison of t rotated by z's low five bits with y.
            if (Integer.rotateRight(t, z & 0x1f) < y) {
                z = (t | t) ^ t & 0x21c;
            } else {
                int shift = t & 0x1f;
                z -= z >> shift ^ Integer.rotateRight(y, shift);
            }
            int u = y + t;
            int w = (u + z) * 401 ^ (u ^ t);
            x = t ^ ((t | z) ^ t & 0x325) - (w - t);
            // v enters only through lowestOneBit(v), so values sharing their lowest set bit, such
            // as 6 and 10, feed in identically.
            y = w ^ (Integer.lowestOneBit(v) ^ z ^ Integer.rotateLeft(x, state & 0x1f));
            if ((Integer.rotateLeft(y, 27) ^ x ^ z) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs, first to last, into one packed long of h, g and s, squeezing each long
     * to its high half XOR low half first.
     */
    public long foldLongValues(long[] values) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 176433187;
        int g = bits ^ 0xa842823;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int part = (int) (v ^ (v >>> 32));
            int r = Integer.reverse(part) ^ g;
            int k = 3;
            // r & 3 picks the case; 2 and 3 share the else branch.
            int branch = r & 3;
            if (branch == 0) {
                Integer.rotateLeft(g, part & 0x1f);
            } else if (branch == 1) {
                h ^= g + part + (Integer.lowestOneBit(state) ^ s);
            } else {
                h -= s - state - (g ^ part);
            }
            int t = (h + h) * 311;
            g = t ^ ((t + t) * 965 ^ Integer.rotateLeft(s, t & 0x1f));
            int u = (Integer.reverse(s) ^ s) - (g + h) + h;
            // k counts 3, 2, 1, and each pass may reassign s from g and k.
            do {
                if ((g + s) * 911 == u) {
                    g += g >> (g & 0x1f) ^ s << (part & 0x1f);
                } else {
                    s = g - k - s * k;
                }
            } while (--k > 0);
            // h is rebuilt from u and part for each element, so earlier h values matter only
            // through u.
            h = u ^ (part + u) * 761;
        }
        return (long) (Integer.rotateLeft(h, 30) - g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes a, b and state into t, u and p, then returns gcd(|a| + (u & 0xff) + 1, |b| + (p &
     * 0xff) + 1) XOR (u ^ (rotateLeft(p, 14) + t)).
     */
    public long gcdCombine(int a, int b) {
        int x = a ^ b ^ state;
        // x ^ x is 0, so t = (bitCount(x) ^ 0xa8427a5) + rotateLeft(176433061, x & 0x1f).
        int t = (Integer.bitCount(x) ^ 0xa8427a5) + ((x ^ x) + Integer.rotateLeft(176433061, x & 0x1f));
        int u = x ^ (Integer.lowestOneBit(t) ^ t);
        // + binds before ^, so this is 0xa8427a5 ^ (state + 176433061 + u * a).
        int w = 0xa8427a5 ^ state + 176433061 + u * a;
        int sq = u * u;
        int p = w + (t + a + sq);
        // p XOR its bit reversal, low two bits, a case from 0 to 3.
        int branch = (Integer.reverse(p) ^ p) & 3;
        if (branch == 0) {
            t += Integer.rotateLeft(u, p & 0x1f);
        } else if (branch == 1) {
            u ^= (t << (t & 0x1f)) - sq;
        } else if (branch == 2) {
            t ^= t + p ^ (p ^ a);
        } else {
            u -= t << (t & 0x1f);
        }
        // Both gcd operands are at least 1 and at most 2^31 + 256, so the loop ends.
        long first = Math.abs((long) a) + (u & 0xff) + 1L;
        long second = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long tmp = first;
            first = second;
            second = tmp % second;
        }
        return first ^ (u ^ Integer.rotateLeft(p, 14) + t);
    }

    /**
     * Returns the last index among the first 32 whose round result equals target, or -1 when none
     * match or a is null; target also seeds x.
     */
    public int findIndex(int[] a, int target) {
        int x = state ^ target;
        int seed = 0xa842973;
        int k = Integer.bitCount(x) ^ seed;
        int r = 176433523;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int p = a[i];
            int j = x + (r << (x & 0x1f) ^ (k + k) * 673);
            k = k + r + (Integer.reverse(j) ^ j);

            // Compares r rotated by k's low five bits with 10 to choose the update.
            if (Integer.rotateLeft(r, k & 0x1f) != 10) {
                r += r + r;
                k ^= ((j | r) ^ j & 0x1cf) - (state + j);
            } else {
                j ^= j ^ r;
            }

            x = j - (j >>> (r & 0x1f));
            Integer.rotateLeft(r, p & 0x1f);
            Integer.reverse(r);
            for (int m = 0; m < 3; m++) {
                r -= r * k ^ (state ^ k);
            }
            r -= Integer.lowestOneBit(k) ^ r;

            // Match test ((rotateLeft(r, 3) + k) ^ x) == target; a later match overwrites idx.
            if ((Integer.rotateLeft(r, 3) + k ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Same reversed chunking as splitChunks but returned as an array; a chunk closes when bit 0 of
     * (rotateLeft(q, 4) - y) ^ a is 0, and null or empty input gives a zero-length array.
     */
    public String[] splitToArray(String s) {
        int a = state;
        int bits = Integer.bitCount(a);
        int q = 176432955;
        int y = bits ^ 0xa84273b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            q = Integer.rotateLeft(q ^ (a ^ ch), ch & 0x1f) ^ (Integer.reverse(a) ^ y);
            int round = 1;
            while (round-- > 0) {
                // Runs once, with round already decremented to 0.
                q = q + (a * state - (y + a)) + (y >> (state & 0x1f) ^ (a + round) * 549);
            }
            a = a - y ^ (a + y) * 49;

            sb.append(ch);
            boolean cut = ((Integer.rotateLeft(q, 4) - y ^ a) & 1) == 0;
            if (cut) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        // toArray(new String[0]) sizes the result to the list.
        return res.toArray(new String[0]);
    }

    /**
     * Mixes two ints under state in straight-line steps with one ternary and a single-pass loop.
     */
    public int mixTwo(int a, int b) {
        int t1 = b ^ a ^ state;
        int t2 = Integer.reverse(t1) ^ 0xa84287b;
        int acc = 176433275;
        int t3 = t1 + ((176433275 + a) * 343 ^ ((0xa84287b | a) ^ 0x40));
        int j = 1;
        // The ternary shifts t3 when t2 + 176433275 equals 1 and multiplies it otherwise.
        int q = t2 + (t2 + 176433275 == 1 ? t3 >>> (a & 0x1f) : 176433275 * t3);
        int s = (t3 ^ q) + (q >>> (a & 0x1f));
        // j = 1 is tested before the decrement, so the body runs once.
        while (j-- > 0) {
            s ^= acc + s;
            acc ^= (state + q) * 703;
        }
        // Parsed as rotateLeft((acc - a) ^ (s * acc) ^ acc, 8) - q, then XOR (q + q) * 821.
        return Integer.rotateLeft(acc - a ^ s * acc ^ acc, 8) - q ^ (q + q) * 821;
    }

    /**
     * Returns the last index among the first 32 whose round result equals target, or -1; target
     * seeds acc.
     */
    public int findIndexAlt(int[] a, int target) {
        int acc = state ^ target;
        int bits = Integer.bitCount(acc);
        int r = 176433438;
        int mix = bits ^ 0xa84291e;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = a[i];
            for (int k = 0; k < 2; k++) {
                // Two rounds of acc ^= acc + acc: acc = 1 becomes 1 ^ 2 = 3, then 3 ^ 6 = 5.
                acc ^= acc + acc;
            }
            int t = r + (r + r);
            int u = acc - ((acc + acc) * 925 + (t - val));
            r = t ^ (Integer.lowestOneBit(val) ^ u) - (t + t);
            acc = u - (((val | u) ^ u & 0x269) - (u >>> (u & 0x1f)));

            // mix is never reassigned, so only acc and r vary between checks.
            if ((Integer.rotateLeft(r, 31) + mix ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps up to 32 values to an output of the same length, carrying x and z across positions;
     * null gives an empty array.
     */
    public int[] transformArray(int[] a) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int z = 176433465;
        int mix = reversed ^ 0xa842939;
        int k = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[k];

        for (int i = 0; i < k; i++) {
            int u = a[i];
            // mix and state are fixed for the call, so this test takes the same branch at every
            // position.
            if (mix - state < 0) {
                x = z - x;
            } else {
                z = Integer.rotateRight(z, 0) + (Integer.lowestOneBit(x) ^ x);
            }
            int t = x ^ x - u;
            int shift = mix & 0x1f;
            int y = t - (t >>> shift ^ t * u);
            int r = z ^ Integer.rotateLeft(y, y & 0x1f);
            // r * r wraps and can be negative, so the test is a signed comparison of the wrapped
            // square.
            if (r * r >= y) {
                int w = r + (r - y);
                z = w ^ ((u | w) ^ w & 0x54);
            } else {
                z = r + ((mix | r) ^ mix & 0x279 ^ Integer.rotateRight(y, shift));
            }
            // y - y is 0, so x is y shifted left by z's low five bits.
            x = (y << (z & 0x1f)) - (y - y);
            out[i] = Integer.rotateLeft(z, 13) ^ x ^ mix;
        }
        return out;
    }

    /**
     * Counts up to 32 words under keys of the trimmed word plus a hex tag from "0" to "1f", in
     * first-seen order; null words count under the bare tag and h uses 0 for them.
     */
    public Map<String, Integer> countKeys(String[] words) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 176433588;
        int z = reversed ^ 0xa8429b4;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();
            int p = y + (Integer.lowestOneBit(h) ^ x ^ Integer.rotateRight(y, y & 0x1f));
            int k = 2;
            do {
                // Parsed as ((p | z) ^ (p & 0x190)) != z.
                if (((p | z) ^ p & 0x190) != z) {
                    p += (x + p) * 329;
                } else {
                    x += (state | z) ^ z & 0x193;
                }
            } while (--k > 0);
            int q = x + (Integer.reverse(h) ^ p);
            // z and state stay fixed here, so all four rounds use the same two rotations of z.
            for (int round = 0; round < 4; round++) {
                q = q - ((p | q) ^ p & 0x2c1 ^ Integer.rotateLeft(z, state & 0x1f))
                        - (Integer.rotateRight(z, state & 0x1f) + (state + p));
            }
            y = p + (z + q) * 683;
            x = q * z;
            // Same key shape as countHashes, with the tag taken from (rotateLeft(y, 21) + z) ^ x.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(y, 21) + z ^ x) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Buckets up to 32 values under keys 0..9, storing each value XOR z; TreeMap makes keys
     * iterate in ascending order regardless of insertion order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 176433523;
        int z = reversed ^ 0xa842973;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = y + (x - v);
            int q = state + p;
            int shift = z & 0x1f;
            int t = p + (q ^ z >> shift);
            for (int k = 0; k < 2; k++) {
                x -= state ^ z;
            }
            y = t - ((Integer.highestOneBit(z) ^ t) - ((t | t) ^ t & 0x79));
            int round = 1;
            while (round-- > 0) {
                if (x + x == 13) {
                    y += state * z;
                } else {
                    // (y | y) is y, so this subtracts y ^ (y & 0x1b8).
                    y -= (y | y) ^ y & 0x1b8;
                }
            }
            // x is rebuilt from z alone, overwriting the value from the loop above, which served
            // only the x + x test.
            x = z << shift;
            // Masking the sign before % 10 keeps the key in 0..9.
            int key = ((Integer.rotateLeft(y, 27) - z ^ x) & 0x7fffffff) % 10;
            buckets.computeIfAbsent(key, bucket -> new ArrayList<>()).add(v ^ z);
        }
        return buckets;
    }

    /**
     * Mixes one int under state through a three-round loop and one branch, without allocation.
     */
    public int mixSingle(int x) {
        int a = state ^ x;
        int b = Integer.bitCount(a) ^ 0xa8429f8;
        int c = 0xa8429f8 ^ a - x + b * x;
        int d = c ^ Integer.rotateRight(c, b & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Signed comparison; the first branch replaces a with d shifted by its own low five
            // bits.
            if ((b ^ d) >= a) {
                a = d << (d & 0x1f);
            } else {
                b -= Integer.rotateLeft(a, k & 0x1f);
            }
        }
        int s = state;
        // a - (a + s) is -s modulo 2^32, so e is always -state, whatever the loop did to a.
        int e = a - (a + s);
        int f;
        if ((b ^ e) > d) {
            d ^= (s + b) * 335;
            f = (d | e) ^ d & 0x13a ^ Integer.rotateLeft(b, d & 0x1f);
        } else {
            f = (b << (b & 0x1f)) + (e + b) * 771;
        }
        int g = b ^ f;
        int h = e - (Integer.rotateRight(g, x & 0x1f) - x * g);
        return Integer.rotateLeft(d, 9) ^ h ^ g;
    }

    /**
     * Returns the last index among the first 32 whose round result equals target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int y = 176433320;
        int z = bits ^ 0xa8428a8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x - (z + x - (state ^ x));
            z -= Integer.highestOneBit(y) ^ y;
            // t rotated by its own low five bits, low two bits, a case from 0 to 3.
            int branch = Integer.rotateLeft(t, t & 0x1f) & 3;
            if (branch == 0) {
                z ^= v * z;
            } else if (branch == 1) {
                z ^= t ^ y;
            } else if (branch == 2) {
                // Parsed as y ^= (y + y) ^ (z + y).
                y ^= y + y ^ z + y;
            } else {
                t ^= (z + t) * 951 ^ (state ^ t);
            }
            x = t ^ (y + t) * 647;
            y = y + (y * x ^ (Integer.highestOneBit(state) ^ y)) + (z + z);
            // Match test ((rotateLeft(y, 20) + z) ^ x) == target.
            if ((Integer.rotateLeft(y, 20) + z ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last index among the first 32 whose round result equals target, or -1; target
     * seeds both x and k.
     */
    public int findMatchAlt(int[] arr, int target) {
        int x = state ^ target;
        int seed = 0xa842834;
        int k = Integer.reverse(state ^ target) ^ seed;
        int r = 176433204;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = state;
            // (r | r) is r, so this adds r ^ (r & 0x105) ^ ((x + s) * 727).
            r += (r | r) ^ r & 0x105 ^ (x + s) * 727;
            int u = x - (r * v ^ x + x);
            // Parsed as (u - s) & 3; cases 1 and 3 leave r unchanged.
            int g = u - s & 3;
            if (g == 0) {
                r -= r << (k & 0x1f);
            } else if (g == 2) {
                r -= (r << (k & 0x1f)) - (Integer.reverse(v) ^ r);
            }
            int w = u * u ^ u * r;
            x = u << (u & 0x1f);
            k = w + (x - w ^ Integer.rotateRight(x, x & 0x1f));
            if ((Integer.rotateLeft(r, 20) - k ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps the first 64 characters, in order, to one printable character each in 32..95; null
     * gives an empty string.
     */
    public String hashToChars(String s) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 176433502;
        int z = reversed ^ 0xa84295e;
        if (s == null) {
            s = "";
        }
        int cap = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(i);
            // y ^ (y ^ state) is state, so p equals state for every character.
            int p = y ^ (y ^ state);
            int q;
            if ((p + state) * 597 < z) {
                q = p + z;
                z += state ^ q ^ Integer.rotateLeft(q, z & 0x1f);
            } else {
                q = p - ((p + c) * 975 - (z + z));
            }
            // q - (x + q) is -x, so t = -x.
            int t = q - (x + q);
            y = t + ((Integer.highestOneBit(z) ^ x) - (c + t)) ^ x * x;
            for (int k = 0; k < 3; k++) {
                y = z - y ^ ((x | y) ^ x & 0x1ba);
            }
            // Six-bit mask plus 32 maps the mix into space through underscore.
            sb.append((char) (((Integer.rotateLeft(y, 6) + z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(64, max(0, n)) packed longs like mixLongs, but the branch test uses pos = limit
     * - 1 - i, which counts down to 0.
     */
    public List<Long> mixLongsReversed(int n) {
        int x = state ^ n;
        int reversed = Integer.reverseBytes(x);
        int y = 176433364;
        int z = reversed ^ 0xa8428d4;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int pos = limit - 1 - i;
            int t = y ^ ((y | y) ^ y & 0x1fc) + ((state | z) ^ z & 0x386);
            z = z ^ Integer.reverse(t) ^ (Integer.reverseBytes(t) ^ x);
            int s = state;
            int u = x + (x ^ s);
            // Parsed as (z ^ pos) <= pos; at pos = 0 it holds exactly when z <= 0.
            if ((z ^ pos) <= pos) {
                z -= (u + s) * 785 ^ (s ^ z);
                x = u + ((u + t) * 657 ^ (Integer.lowestOneBit(u) ^ t));
            } else {
                x = u ^ (Integer.reverseBytes(s) ^ z ^ (z + u) * 637);
            }
            for (int k = 0; k < 2; k++) {
                t ^= Integer.rotateLeft(z, x & 0x1f);
            }
            y = t - (z - t);
            // Packs rotateLeft(y, 23) ^ x ^ z over y's low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 23) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 7 bins, adding a weight of 1 to 4 per character, so the
     * bin total lies between n and 4n; null gives seven zeros.
     */
    public int[] histogram(String s) {
        int sz = 7;
        int w = state;
        int seed = 0xa8428d8;
        int k = Integer.reverseBytes(w) ^ seed;
        int y = 176433368;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[sz];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = w & 0x68 ^ (w | k);
            for (int round = 3; round > 0; round--) {
                // >>> binds before !=, so m >>> (k & 0x1f) is compared with y.
                if (m >>> (k & 0x1f) != y) {
                    m ^= (k ^ m) + (Integer.reverse(c) ^ m);
                } else {
                    y += state + m;
                }
            }
            int[] parts = new int[2];
            // Parsed as m - ((k - state) ^ ((y + m) * 845)).
            w = m - (k - state ^ (y + m) * 845);
            int shift = c & 0x1f;
            int t = k ^ ((w | k) ^ w & 0x3c0 ^ k >> shift);
            parts[0] = (t ^ (w + t ^ (w + w) * 625)) - state;
            parts[1] = y << shift;
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
            }
            k = Integer.rotateRight(w, w & 0x1f);

            int code = (Integer.rotateLeft(y, 21) ^ w ^ k) & Integer.MAX_VALUE;
            // code is non-negative after the mask, so idx is in 0..6.
            int idx = code % sz;
            // (k & 3) + 1 is a weight from 1 to 4.
            hist[idx] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Buckets up to 32 values, last to first, under keys 0..6, storing each value XOR y; buckets
     * appear in order of first use.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int x = state;
        int y = Integer.reverseBytes(x) ^ 0xa842920;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int shift = x & 0x1f;
            // Rotations of the fixed constant by x's low five bits give a per-round offset.
            int p = y ^ ((x + y) * 955 ^ Integer.rotateRight(176433440, shift));
            int q = p - (p ^ 0xa842920)
                    - (Integer.rotateRight(176433440, shift) + Integer.rotateLeft(176433440, state & 0x1f));
            int valueShift = v & 0x1f;
            for (int k = 0; k < 4; k++) {
                // Four rounds of q += 0xa842920 ^ q.
                q += 0xa842920 ^ q;
            }
            y = q - ((Integer.lowestOneBit(176433440) ^ 0xa842920) + x);
            for (int k = 0; k < 4; k++) {
                // valueShift, from v's low five bits, is the only path by which v affects x, y and
                // the key.
                x = ((y | 0xa842920) ^ y & 0x278) - Integer.rotateLeft(y, valueShift);
                y += y + x ^ 0x15085240;
            }
            x = (x + y) * 271 ^ (0xa842920 ^ x);
            // Sign bit masked off so % 7 stays in 0..6.
            int key = ((Integer.rotateLeft(176433440, 12) - y ^ x) & 0x7fffffff) % 7;
            buckets.computeIfAbsent(key, bucket -> new ArrayList<>()).add(v ^ y);
        }
        return buckets;
    }

    /**
     * Maps up to 32 values to an output of the same length, carrying x, y and z across positions.
     */
    public int[] transformValues(int[] values) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 176433400;
        int z = reversed ^ 0xa8428f8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as y -= (x | v) ^ (x & 0x32d) ^ ((y + state) * 387).
            y -= (x | v) ^ x & 0x32d ^ (y + state) * 387;
            int t = x - ((z + z) * 823 + (y - z));
            // Parsed as (t - z) & 3; cases 2 and 3 share the else branch.
            int branch = t - z & 3;
            if (branch == 0) {
                z += ((z | state) ^ z & 0x22d) + (y + y) * 297;
            } else if (branch == 1) {
                y -= y + t + (t << (z & 0x1f));
            } else {
                y += (Integer.reverse(v) ^ z) - Integer.rotateRight(t, z & 0x1f);
            }
            x = t - (y - t);
            out[i] = Integer.rotateLeft(y, 19) ^ x ^ z;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 6 bins, adding a weight of (b & 3) + 1, from 1 to 4, per
     * character; null gives six zeros.
     */
    public int[] histogramArray(String s) {
        int w = state;
        int bits = Integer.bitCount(w);
        int h = 176433007;
        int b = bits ^ 0xa84276f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] counts = new int[6];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            w -= b * c;
            h += h - b - (w >> (w & 0x1f));
            int t = b - ((h << (b & 0x1f)) - (w - b));
            Integer.rotateLeft(w, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Parsed as w -= (t * h) ^ (w >>> (w & 0x1f)).
                w -= t * h ^ w >>> (w & 0x1f);
            }
            int u = t ^ state;
            b = u ^ ((u | u) ^ u & 0x206) - (h - h);
            for (int k = 0; k < 2; k++) {
                w = w + Integer.rotateRight(h, h & 0x1f) - h * k;
            }

            int code = (Integer.rotateLeft(h, 9) ^ w ^ b) & 0x7FFFFFFF;
            // code is non-negative after the mask, so idx is in 0..5.
            int idx = code % 6;
            counts[idx] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks closed when bit 2 (mask
     * 4) of (rotateLeft(q, 1) + y) ^ a is 0, returned as an array.
     */
    public String[] splitReversed(String s) {
        int a = state;
        int reversed = Integer.reverse(a);
        int q = 176432973;
        int y = reversed ^ 0xa84274d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char ch = s.charAt(n - 1 - i);
            // q - (q + q) is -q, so this is -q - (a - ch).
            q = q - (q + q) - (a - ch);
            parts[0] = (q + a) * 697;
            parts[1] = q >>> (ch & 0x1f);
            for (int k = 0; k < 2; k++) {
                q -= parts[k] + q;
            }
            y -= (Integer.reverse(state) ^ q) - a * q;
            int t = a - (q - state);
            a = t ^ ((t | q) ^ t & 0x103);
            sb.append(ch);
            if (((Integer.rotateLeft(q, 1) + y ^ a) & 4) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        // toArray with a presized array returns exactly the collected chunks.
        return res.toArray(new String[res.size()]);
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |z| + 1; only the low 32 bits
     * of each double's bit pattern feed the mix. NaN stays NaN and 0.0 stays 0.0.
     */
    public double[] scaleValues(double[] values) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 176433434;
        int z = reversed ^ 0xa84291a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps the low 32 bits, so 1.0 and 2.0, whose patterns have zero
            // low halves, both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 0x1f;
            x = (x + ((y | state) ^ y & 0x1f4) ^ z + bits ^ state) - Integer.rotateLeft(z, shift);
            if ((y + z) * 683 == x) {
                y = Integer.rotateLeft(z, shift);
                z ^= (y ^ x) - (z >>> (z & 0x1f));
            } else {
                y -= Integer.reverseBytes(z) ^ z;
            }
            int t = z - state * y;
            for (int k = 2; k > 0; k--) {
                int tShift = t & 0x1f;
                if (Integer.rotateRight(t, tShift) <= 4) {
                    t = Integer.rotateRight(t, tShift) ^ (Integer.lowestOneBit(bits) ^ y);
                } else {
                    x -= t - y + (Integer.highestOneBit(t) ^ x);
                }
            }
            z = t ^ (t ^ t);
            // Math.abs runs on a double, so z = Integer.MIN_VALUE gives 2147483648.0 and the
            // divisor is never below 1. A value of 10.0 with mask result 3 and z = 1 gives 10 * 4
            // / 2 = 20.0.
            res[i] = values[i] * (((Integer.rotateLeft(y, 21) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return res;
    }

    /**
     * Builds up to 32 mixed values and returns them insertion-sorted, ascending unless descending
     * is true; null gives an empty array.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 176433745;
        int z = reversed ^ 0xa842a51;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 3;
            do {
                if (y + x <= k) {
                    y += z - y ^ x << (x & 0x1f);
                } else {
                    y -= x + x;
                }
            } while (--k > 0);
            int t = y + state;
            x += (v + z) * 539;
            z += Integer.rotateLeft(z, t & 0x1f);
            y = t - (((t | t) ^ t & 0x2d0) - (Integer.reverseBytes(z) ^ z));
            out[i] = Integer.rotateLeft(y, 20) - z ^ x;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Shifts larger (or, descending, smaller) elements right and drops key into the gap;
            // strict comparisons keep equal values in their order. For {3, 1, 2} ascending, i = 1
            // gives {1, 3, 2} and i = 2 gives {1, 2, 3}.
            int key = out[i];
            int j;
            // j stops at -1 when key belongs at the front, so out[j + 1] is then out[0].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * out[i] is the XOR of the first i + 1 packed terms, so out[i] ^ out[i - 1] recovers term i;
     * null gives an empty array.
     */
    public long[] xorChain(int[] values) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 176433235;
        int z = reversed ^ 0xa842853;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Each value enters only as an unsigned shift count for y, so values equal modulo 32,
            // such as 3 and 35, have the same effect.
            int t = y - (y >>> (values[i] & 0x1f));
            int u = Integer.bitCount(x) ^ t;
            z += u - u;
            x = Integer.rotateLeft(z, 0);
            y = t - (x + x ^ (x + z) * 945);
            // XORs in rotateLeft(y, 23) ^ x ^ z over y's low 32 bits.
            acc ^= (long) (Integer.rotateLeft(y, 23) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |y| + 1, with y reset every
     * element from z; only the low 32 bits of each bit pattern reach w.
     */
    public double[] scaleByHash(double[] a) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int w = 176433183;
        int y = reversed ^ 0xa84281f;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            double v = a[i];
            int m = (int) Double.doubleToLongBits(v);
            int z = y - Integer.rotateRight(y, x & 0x1f);
            Integer.highestOneBit(z);

            // Two rounds of w = 2w - state with wrapping.
            for (int k = 0; k < 2; k++) w += w - state;

            w ^= (m + z) * 199 ^ (Integer.highestOneBit(m) ^ z);
            y = z + z * z;
            // Math.abs on a double keeps the divisor at least 1, even for y = Integer.MIN_VALUE.
            res[i] = v * (((Integer.rotateLeft(w, 31) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Builds up to 32 mixed values and returns them insertion-sorted by the flag, with the same
     * stable shift-and-insert loop as insertionSortMixed.
     */
    public int[] insertionSortScrambled(int[] values, boolean descending) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 176433196;
        int z = bits ^ 0xa84282c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Holds for non-negative z unless y + z overflows, and for negative z only if the sum
            // wraps.
            if (z + y >= y) {
                z -= Integer.bitCount(y) ^ z;
            } else {
                x += state ^ y;
            }
            int t = x - (x ^ z) + ((z | y) ^ z & 0x2a6);
            int branch = Integer.rotateLeft(y, z & 0x1f) & 3;
            if (branch == 0) {
                z += t;
            } else if (branch == 1) {
                z ^= Integer.lowestOneBit(v) ^ t;
            } else if (branch == 2) {
                y += (state | z) ^ z & 0x373;
            } else if (branch == 3) {
                y -= state + z ^ Integer.rotateLeft(y, y & 0x1f);
            } else {
                y ^= z >>> (t & 0x1f);
            }
            z -= y >> (v & 0x1f);
            x = t + ((z | z) ^ z & 0x2c6);
            // y & 0x20e ^ (y | y) is y ^ (y & 0x20e), y with those bits cleared.
            y = y & 0x20e ^ (y | y);
            out[i] = Integer.rotateLeft(y, 6) + z ^ x;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * out[i] is the running XOR of the first i + 1 packed terms; null gives an empty array.
     */
    public long[] foldChain(int[] values) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 176432940;
        int z = reversed ^ 0xa84272c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // y ^ (reverse(y) ^ y) is reverse(y).
            int t = y ^ (Integer.reverse(y) ^ y);
            int branch = x * t & 3;
            if (branch == 0) {
                z += state ^ t;
            } else if (branch == 1) {
                t += (t ^ z) - z * x;
            } else {
                z -= x + t;
            }
            y = t ^ ((v + x) * 971 ^ (t ^ z)) ^ (z * z ^ x + x);
            int k = 2;
            do {
                // Two rounds with k = 2, 1; each multiplies by 25 and mixes in z + y.
                x = (x + (Integer.rotateRight(z, z & 0x1f) - ((state | y) ^ y & 0x108)) + k) * 25 ^ z + y;
            } while (--k > 0);
            // XORs in (rotateLeft(y, 3) + z) ^ x over y's low 32 bits.
            acc ^= (long) (Integer.rotateLeft(y, 3) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 cells per row, skipping null rows, and packs y, x and z into
     * one long; null grid packs the seeds.
     */
    public long foldGrid(int[][] grid) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 176433152;
        int z = reversed ^ 0xa842800;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // x is rebuilt from itself, y, z and state before each cell's inner rounds.
                    x = (x ^ y) + (state + z) * 939 + x;
                    for (int k = 0; k < 3; k++) {
                        if (y - y <= k) {
                            y ^= x >>> (v & 0x1f) ^ x >>> (x & 0x1f);
                        } else {
                            z += state * x ^ Integer.rotateLeft(x, x & 0x1f);
                        }
                    }
                    int t = z ^ (y ^ state);
                    int u = y + (((state | y) ^ y & 0x2d2) + (x + x));
                    y = u ^ u;
                    z = t + (t - t);
                    int k = 4;
                    do {
                        if (y + z > z) {
                            // The cell value enters here through reverseBytes(v) and above as a
                            // shift count.
                            y = (y + y) * 83 ^ (Integer.reverseBytes(v) ^ x);
                        } else {
                            z ^= ((z | k) ^ z & 0x116) + (y << (state & 0x1f));
                        }
                    } while (--k > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 6) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Same bounded grid walk as foldGrid, updating x, y and z per cell and packing them into one
     * long.
     */
    public long foldRows(int[][] grid) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 176433516;
        int z = reversed ^ 0xa84296c;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int t = y - (x + y);
                    // t ^ t is 0, so y becomes 2t - z here.
                    int zero = t ^ t;
                    y = t + (zero + t - Integer.rotateLeft(z, zero & 0x1f));
                    x = state + y;
                    Integer.highestOneBit(y);
                    for (int k = 0; k < 2; k++) {
                        x += y * z ^ (Integer.reverse(z) ^ x);
                    }
                    int shift = z & 0x1f;
                    // >>> binds before &, so the case is (z >>> shift) & 3.
                    int branch = z >>> shift & 3;
                    if (branch == 0) {
                        y -= Integer.rotateRight(x, y & 0x1f);
                    } else if (branch == 1) {
                        z -= z ^ x;
                    } else if (branch == 2) {
                        y -= (y + x) * 737 - Integer.rotateLeft(y, shift);
                    } else {
                        // The cell value v enters only in this case.
                        z ^= (Integer.bitCount(x) ^ y) + (v ^ z);
                    }
                }
            }
        }
        // Packs (rotateLeft(y, 29) - z) ^ x into the high half and y, masked, into the low half.
        return (long) (Integer.rotateLeft(y, 29) - z ^ x) << 32 ^ y & 0xffffffffL;
    }
}
