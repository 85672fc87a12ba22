/*
 * Computes deterministic, seed-dependent mixes of ints, int pairs, strings, byte, int, long and
 * double arrays, and 2-D grids. The outputs are mixed words, last-match indexes, GCD-derived
 * longs, histograms, string pieces, bucket maps and packed 64-bit sequences. Every method starts
 * from the seed field and fixed constants, threads its input element by element through local
 * variables, and writes no field, so results depend only on the arguments and the seed. Null
 * arrays and strings count as empty, and inputs are cut to 32 array elements, 64 characters, 64
 * sequence entries or 16 by 16 grid cells. The methods are independent, need no call order, and
 * rely on Java's silent 32-bit wraparound.
 */
package app.hash18;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * Integer, string, array and collection mixing routines keyed by a mutable seed.
 */
public final class HashMixer4 {
    /**
     * Read by every method, often again inside loops; no method here writes it, so changing it
     * between calls changes every result.
     */
    public int seed;
    public final long salt;

    /**
     * Both fields get fixed values, so two fresh instances return identical results until seed is
     * reassigned.
     */
    public HashMixer4() {
        this.seed = 579695;
        this.salt = 347592006L;
    }

    /**
     * Evolves x, y and z across the first 32 values and returns the index of the last element
     * whose check word equals target, or -1 when none does or values is null. The state carries
     * over from element to element, so whether index i matches depends on every earlier value as
     * well as values[i].
     */
    public int findLastMatch15(int[] values, int target) {
        int x = this.seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 347592342;
        int z = bitCount ^ 0x14b7d696;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int s = this.seed;
            int t = z ^ (z >> (s & 0x1f) ^ (z ^ y));
            y ^= x >>> (y & 0x1f);
            // The low two bits of the product pick one of four updates, so sel is always 0 to 3
            // whatever the sign of x + v.
            int sel = (x + v) * 791 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x ^= sel != 2 ? x + t : (t + x) * 755;
                } else {
                    t = t + t + x * v;
                }
            } else {
                y -= (x + x) * 467;
            }
            int m = t ^ x + y;
            x ^= m >> (x & 0x1f);
            z = m ^ y - v + Integer.rotateRight(x, s & 0x1f);
            // A later match overwrites found, which makes the result the last matching index
            // rather than the first.
            if ((Integer.rotateLeft(y, 15) ^ x ^ z) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes one int with the seed through a chain of byte reversal, rotations and wrapping
     * multiplies, then four rotation rounds, and returns a single int with no loop over input.
     */
    public int mixInt28(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x14b7d8f8;
        int z = x - value * 347592952;
        int w = y + (Integer.rotateRight(347592952, 24) ^ z - this.seed ^ 0x14b7d8f8) * z;
        // Masking to 0..31 gives one shift amount, used both for the arithmetic shift of z and the
        // unsigned shift of t.
        int shift = w & 0x1f;
        int t = z >> shift;
        int m = t >>> shift ^ Integer.rotateLeft(t, z & 0x1f) ^ w;
        for (int r = 0; r < 4; r++) {
            // Seed is re-read on each of the four rounds, so all four rotate by the same seed &
            // 31.
            int s = this.seed;
            m = Integer.rotateRight(m + ((m | s) ^ m & 0x348), s & 0x1f);
        }
        return z ^ Integer.rotateLeft(t, 28) - m;
    }

    /**
     * Same last-match search as findLastMatch15 but with its own update rule and check word;
     * returns -1 on null, empty or no match.
     */
    public int findLastMatch2(int[] values, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 347592453;
        int z = bitCount ^ 0x14b7d705;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Adding and subtracting z cancel even when the sums wrap, so t starts each step equal
            // to x.
            int t = z + (x - z);
            y += y ^ v;
            int m = x + t;
            // The branch is taken only when 719 times m wraps to exactly x; otherwise z simply
            // becomes t - v.
            if (m * 719 == x) {
                x = ((y | t) ^ y & 0x157) - m;
                z = t + Integer.rotateLeft(x, seed & 0x1f);
            } else {
                z = t - v;
            }
            x += (seed + y) * 95;
            if ((Integer.rotateLeft(y, 2) ^ x ^ z) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Derives mix words u, w and m from the operands and seed, bumps both operands by a low byte
     * of those words, runs Euclid on them, and returns their GCD XORed with a mix of u, w and m.
     */
    public long gcdMix29(int left, int right) {
        int x = left ^ right ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x14b7d87f;
        int z = x ^ ((seed | 0x14b7d87f) ^ 0xa ^ 347592831 * left);
        int shift = left & 0x1f;
        int t;
        // The two branches build z and t differently; only a rotation result of exactly 10 selects
        // the second.
        if (Integer.rotateRight(z, shift) != 10) {
            z ^= 347592831 + y - Integer.rotateLeft(347592831, seed & 0x1f);
            t = y ^ Integer.rotateRight(y, shift) - 347592806;
        } else {
            t = seed + 347592831 + Integer.rotateRight(347592831, z & 0x1f);
        }
        // Subtracting t - t leaves u equal to z.
        int u = z - (t - t);
        int m = t ^ (Integer.highestOneBit(t) ^ u);
        int w = (0x14b7d87f | u) ^ u & 0x37d;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte plus 1 keeps both operands at least 1, so the first modulo never divides
        // by zero.
        long p = Math.abs((long) left) + (u & 0xff) + 1L;
        long q = Math.abs((long) right) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            // The loop ends when the divisor reaches zero and prev then holds the GCD. Trace p =
            // 12, q = 8: prev 12, p 8, q 4; prev 8, p 4, q 0; prev 4, p 0, returning 4 XOR the
            // mix.
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(w, 29) - m);
            }
            q = prev % p;
        }
    }

    /**
     * Runs four rounds on x and y chosen by an overflow test, then combines y with left and seed
     * into the returned int.
     */
    public int mixPair6(int left, int right) {
        int x = right ^ left ^ seed;
        int y = Integer.bitCount(x) ^ 0x14b7d6f3;
        int rounds = 4;
        // next is taken before the test, so rounds go 4, 3, 2, 1 and the loop body runs exactly
        // four times.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // x + 347592435 <= x holds only when the addition wraps past Integer.MAX_VALUE, that
            // is for x above MAX_VALUE - 347592435.
            if (x + 347592435 <= x) {
                y ^= Integer.rotateRight(y, x & 0x1f) - y * x;
            } else {
                x -= (Integer.reverse(y) ^ x) + (seed + x) * 493;
            }
            rounds = next;
        }
        // x ^ (x ^ left) reduces to left, so the rounds on x reach the result only through y.
        int z = x ^ (x ^ left);
        int t = 347592435 - (Integer.reverse(left) ^ z);
        int m = y + (Integer.rotateLeft(y, left & 0x1f) ^ t >>> (seed & 0x1f));
        return Integer.rotateLeft(t, 6) ^ (z ^ z - t) ^ m;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into running s and x, skipping null rows and
     * taking each row's own length, then packs the state into one long.
     */
    public long foldGrid8(int[][] grid) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 347592534;
        int y = reverse ^ 0x14b7d756;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = grid[row][col];
                    // y is rebuilt from s and x for every cell, so only s and x carry information
                    // from one cell to the next.
                    y = ((s | s) ^ s & 0x1d4) + (x - s);
                    int t = s + (x ^ y);
                    int u = x - (x + t) * 379;
                    int rounds = 3;
                    // The do-while runs with rounds 3, 2, 1, so lowestOneBit(rounds) is 1, 2, 1 in
                    // that order.
                    do {
                        if (((y | t) ^ y & 0x5e) >= t) {
                            y += y + y;
                        } else {
                            t -= Integer.lowestOneBit(rounds) ^ y;
                        }
                    } while (--rounds > 0);
                    s = t + (t + v) * 649;
                    if (((y | v) ^ y & 0x148) == y) {
                        int m = s ^ (u ^ y ^ (y + y) * 955);
                        s = m + ((m >>> (u & 0x1f)) + v * y);
                    } else {
                        u -= u ^ y ^ y - v;
                    }
                    // u - (u - s) equals s, so x takes the new s for the next cell.
                    x = u - (u - s);
                }
            }
        }
        // The & binds tighter than the ^, so x is zero-extended into the low 32 bits and cannot
        // sign-extend over the high word.
        return (long) (Integer.rotateLeft(x, 8) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one int per input element, up to 32; each output depends on all earlier elements
     * through x, y and s, and a null input gives an empty array.
     */
    public int[] transformInts5(int[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 347592587;
        int y = bitCount ^ 0x14b7d78b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            x ^= y - v - (Integer.bitCount(v) ^ y);
            y ^= Integer.rotateLeft(y, this.seed & 0x1f);
            s = Integer.rotateRight(x, this.seed & 0x1f) - ((s | x) ^ x & 0x12b);
            // Three passes feed x back into itself while y, s and current stay fixed.
            for (int r = 0; r < 3; r++) {
                int current = this.seed;
                x = ((x ^ (y + s) * 351) + current) * 913 - (Integer.highestOneBit(current) ^ y);
            }
            out[idx] = Integer.rotateLeft(x, 5) ^ s ^ y;
        }
        return out;
    }

    /**
     * Builds a list of min(64, count) packed longs, empty for zero or negative count, each derived
     * from state updated once per entry.
     */
    public List<Long> generateSequence8(int count) {
        int bitCount = Integer.bitCount(this.seed ^ count);
        int x = 347592382;
        int y = bitCount ^ 0x14b7d6be;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // rev counts down from n - 1 to 0, so the last entry sees rev 0.
            int rev = n - 1 - idx;
            int t = (y + y) * 561;
            // This sets x to x * (1 - rev): x is negated when rev is 2 and left unchanged on the
            // last entry, where rev is 0.
            x -= x * rev - (x ^ x);
            int s = this.seed;
            // (x + s) & 3 selects one of the update branches for t or x.
            int sel = x + s & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int p;
                    int q;
                    if (sel != 2) {
                        if (sel == 3) {
                            x ^= s * t;
                        } else {
                            p = x | t;
                            q = x & 0xf1;
                            t = q ^ p;
                        }
                    } else {
                        p = (y | y) ^ y & 0x33f;
                        q = t ^ Integer.lowestOneBit(y);
                        t = q ^ p;
                    }
                } else {
                    t -= t - t - Integer.rotateLeft(x, x & 0x1f);
                }
            } else {
                t ^= (rev + x) * 605 + (x ^ y);
            }
            y -= this.seed + x;
            // Packs a mixed word into the high 32 bits and x, zero-extended, into the low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 8) - y ^ t) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns one long per input element, up to 32, where each entry is the XOR of the packed
     * words of all elements so far.
     */
    public long[] runningHashes7(int[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 347592787;
        int y = reverse ^ 0x14b7d853;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = y - (s - y);
            // Shift amount r runs 0..3, so the first pass rotates by zero.
            for (int r = 0; r < 4; r++) {
                t -= t - this.seed + (t >>> (v & 0x1f));
                int shift = r & 0x1f;
                int rotateLeft = Integer.rotateLeft(t, shift);
                x -= Integer.rotateLeft(x, shift) ^ rotateLeft;
            }
            y = Integer.rotateLeft(s, v & 0x1f) ^ (s + x) * 245;
            int current = this.seed;
            s -= s - current ^ x * current;
            // Because acc is XOR-accumulated, out[i - 1] ^ out[i] recovers element i's packed word
            // and out[0] is the first word itself.
            acc ^= (long) (Integer.rotateLeft(x, 7) - y ^ s) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Mixes left, right and seed through three y rounds and four u rounds, returning one int.
     */
    public int mixPair31(int left, int right) {
        int x = right ^ left ^ seed;
        int y = Integer.bitCount(x) ^ 0x14b7d8de;
        int z = 347592926 + Integer.rotateLeft(x, y & 0x1f);
        int shift = z & 0x1f;
        int t = (x - z ^ z << shift) + ((z << (seed & 0x1f)) + (z + z));
        for (int r = 0; r < 3; r++) {
            int m = y + (z * t - (seed + z) * 239);
            y = m - ((z + t) * 747 - ((z | m) ^ z & 0x3af));
        }
        int u = Integer.rotateRight(z, left & 0x1f) ^ t;
        int w = y - (Integer.rotateLeft(z, shift) + (Integer.lowestOneBit(seed) ^ u));
        int rounds = 4;
        int last;
        // last is taken before u changes, so after the loop it reflects u at the start of the
        // fourth pass.
        do {
            last = Integer.highestOneBit(seed) ^ u;
            u = u + w + Integer.rotateLeft(w, u & 0x1f);
        } while (--rounds > 0);
        return u ^ Integer.rotateLeft(last, 31) ^ w;
    }

    /**
     * Mixes left, right and seed into z and sq, folds two words derived from z into x, then
     * returns a bit-reversed combination with x.
     */
    public int mixPair30(int left, int right) {
        int[] parts = new int[2];
        int reverse = Integer.reverse(left ^ right ^ seed);
        int x = 347592996;
        int y = (reverse ^ 0x14b7d924) - Integer.rotateLeft(347592996, 4);
        // The square wraps freely in 32 bits; sq feeds both parts and the final expression.
        int sq = y * y;
        int z = y ^ (Integer.highestOneBit(y) ^ sq);
        parts[0] = (0x14b7d924 | z) ^ 0x104;
        parts[1] = 0x14b7d924 ^ z;
        for (int k = 0; k < 2; k++) {
            int p = parts[k];
            x = x ^ p ^ ((p | sq) ^ sq & 0xc);
        }
        return Integer.reverse((z ^ (sq + x ^ (Integer.lowestOneBit(sq) ^ sq))) + (sq + sq)) ^ sq
                ^ (Integer.rotateLeft(x, 30) ^ sq);
    }

    /**
     * Returns 9 counters filled from the first 64 characters, read last to first; null or empty
     * text gives all zeros.
     */
    public int[] charHistogram9(String text) {
        int s = this.seed;
        int x = Integer.reverseBytes(s) ^ 0x14b7d6b8;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int idx = 0; idx < n; idx++) {
            int t = x - (s - text.charAt(n - 1 - idx) ^ (x ^ x));
            // u restarts from s and seed for each character, and the four rounds below then fold t
            // into it.
            int u = s ^ (s ^ 0x14b7d6b8) + (s - this.seed);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                u = u - ((t | u) ^ t & 0x3e5) - t ^ t - this.seed;
                rounds = next;
            }
            x = t - (((t | t) ^ t & 0x245) + (347592376 + t) * 149);
            s = u ^ (this.seed + x) * 721 + (u ^ x);
            // Clearing the sign bit before % 9 keeps the index in 0..8, since Java's % can be
            // negative; each character adds 1 to 4, so the counters total between n and 4n.
            counts[((Integer.rotateLeft(347592376, 30) ^ s ^ x) & 0x7fffffff) % 9] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor derived from the low 32 bits of its
     * IEEE bit pattern and the running state.
     */
    public double[] scaleDoubles2(double[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 347592432;
        int y = bitCount ^ 0x14b7d6f0;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // The int cast keeps only the low 32 bits of the 64-bit pattern, so values differing
            // only in their high bits give the same bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = x + (x * x + (x - bits));
            int current = this.seed;
            s += ((t | current) ^ t & 0x31a) - (t - bits);
            int shift = bits & 0x1f;
            int u = t + (y - y - (s >>> shift));
            int m = y + (current * u + (u - s));
            y = u + m - (m + bits);
            if ((Integer.bitCount(s) ^ s) <= y) {
                int w = u + ((y ^ s) + (y >>> (s & 0x1f)));
                x = w + (y - w + (bits + w) * 159);
            } else {
                x = u - ((s >> shift) - (this.seed + s) * 157);
            }
            // The factor is 1 to 128 over |y| + 1, always positive and finite, so zero, NaN and
            // infinity keep their kind; casting y to double before abs avoids the
            // Integer.MIN_VALUE overflow of int abs.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 2) + y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, first to last, under key and seed into one int; null or
     * empty text returns the mixed starting state.
     */
    public int hashString24(String text, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 347592714;
        int z = reverse ^ 0x14b7d80a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            z ^= y >> (z & 0x1f);
            y += (z + z) * 965 + ((y | z) ^ y & 0x29d);
            int t = y * z + x * ch;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int m = (Integer.reverseBytes(t) ^ y) - (t >>> (y & 0x1f));
                // m is added and subtracted, so each of the three passes sets z to 83 times y
                // under wraparound.
                z = y - m + (y + y) * 41 + m;
                rounds = next;
            }
            // This is where t, and through it the character, carries into the next character's
            // state.
            x = z + y ^ t * y;
        }
        return Integer.rotateLeft(y, 24) + z ^ x;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting after a character whenever
     * the mixed state has bits 0 and 2 both clear.
     */
    public String[] splitToArray19(String text) {
        int s = this.seed;
        Integer.bitCount(s);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int x = 347592258;
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int current = this.seed;
            x ^= s << (current & 0x1f);
            int t = (s << (current & 0x1f)) - (s + ch);
            int shift = ch & 0x1f;
            int u;
            if (Integer.rotateRight(t, shift) <= s) {
                u = s ^ s;
                x -= this.seed + t ^ x + u;
            } else {
                u = s - ((x >> shift) + (x + x));
            }
            int mult = this.seed;
            s = (Integer.highestOneBit(mult) ^ t) + (x ^ ch) ^ u * mult - (u ^ ch);
            int selSeed = this.seed;
            // sel is masked to 0..3, picking one of four updates to s or x before the cut test.
            int sel = (s ^ selSeed) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            s -= Integer.highestOneBit(selSeed) ^ t;
                        } else {
                            x ^= x >> (s & 0x1f);
                        }
                    } else {
                        x = s - s;
                    }
                } else {
                    x -= t - s;
                }
            } else {
                x += (s | s) ^ s & 0x3b7;
            }
            builder.append(ch);
            // The character is appended before the test, so no piece is empty and the pieces
            // joined back give the first min(length, 64) characters in order.
            if (((Integer.rotateLeft(x, 19) ^ s ^ t) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Text that did not end on a cut leaves a remainder, added here; null or empty text gives
        // an empty array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns one byte per input byte, up to 32, each the low 8 bits of a word mixed from key,
     * seed and all bytes so far.
     */
    public byte[] mixBytes5(byte[] data, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 347592969;
        int z = reverse ^ 0x14b7d909;
        int idx = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = data[idx];
            int rounds = 3;
            // Runs three passes with rounds 3, 2, 1 as the rotation amount in the branch test.
            do {
                if (Integer.rotateLeft(z, rounds & 0x1f) >= 29) {
                    y += (seed + y) * 697 + ((x | b) ^ x & 0x3d4);
                } else {
                    x += z - y;
                }
            } while (--rounds > 0);
            int t = z >>> (x & 0x1f);
            int remaining = 1;
            // The body runs once, with next already 0, so Integer.reverse(next) is 0 in the else
            // branch.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (y >>> (y & 0x1f) <= y) {
                    t ^= Integer.reverse(x) ^ t;
                } else {
                    x -= (x << (t & 0x1f)) + (Integer.reverse(next) ^ y);
                }
                remaining = next;
            }
            int m = t + (((x | y) ^ x & 0x379) - (Integer.bitCount(t) ^ x));
            // b is sign-extended, so bytes 128..255 enter this sum as -128..-1.
            z = m + (x - b ^ m + x);
            out[idx] = (byte) (Integer.rotateLeft(y, 5) ^ x ^ z);
        }
        return out;
    }

    /**
     * Walks the first 32 positions, advancing s and x once per position, and writes one mixed word
     * per position; null gives an empty array.
     */
    public int[] transformInts5Sub(int[] values) {
        int s = this.seed;
        int x = 0x14b7d62f ^ Integer.reverseBytes(s);
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            int t = s * x;
            s ^= t + x;
            int u = t + (Integer.lowestOneBit(s) ^ x);
            int current = this.seed;
            int m = u + (u + current);
            // (s - current) & 3 chooses among three updates, two of which change x and one s.
            int sel = s - current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x ^= x - s;
                } else {
                    x -= (s + x) * 407;
                }
            } else {
                s = s - x ^ (m + m) * 751;
            }
            out[idx] = Integer.rotateLeft(m + (current * s + m * m), 5) - x ^ s;
        }
        return out;
    }

    /**
     * Groups up to 32 transformed values into buckets 0..15; the LinkedHashMap keeps buckets in
     * first-use order, and only buckets that receive a value appear.
     */
    public Map<Integer, List<Integer>> bucketize16(int[] values) {
        int x = Integer.reverseBytes(this.seed) ^ 0x14b7d58b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[4];
            int v = values[idx];
            int t = x + 347592075 ^ x * x;
            int shift = v & 0x1f;
            int u = t ^ 347592075 + t + Integer.rotateRight(347592075, shift);
            int s = this.seed;
            parts[0] = x - s;
            parts[1] = x + u;
            parts[2] = 347592075 << shift;
            parts[3] = Integer.reverseBytes(s) ^ x;
            // Four passes each shift x left by the low five bits of one part, subtracting from a
            // seed-derived word.
            for (int k = 0; k < 4; k++) {
                x ^= (Integer.reverseBytes(this.seed) ^ 0x14b7d58b) - (x << (parts[k] & 0x1f));
            }
            int w = u + (Integer.rotateLeft(u, u & 0x1f) ^ 0x296fab16);
            int m = x ^ (x >> shift) + (Integer.bitCount(w) ^ x);
            x = m ^ w * v + m * v;
            // Clearing the sign bit keeps the bucket in 0..15.
            int bucket = ((w ^ Integer.rotateLeft(347592075, 15) - x) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ x rather than v, using x after this element's update.
            list.add(Integer.valueOf(v ^ x));
        }
        return map;
    }

    /**
     * Counts strings after appending to each trimmed text a hex tag from 0 to 1f chosen by the
     * running state; null entries become an empty text with a tag.
     */
    public Map<String, Integer> countTaggedStrings(String[] texts) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 347592123;
        int y = bitCount ^ 0x14b7d5bb;
        int n = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String text = texts[idx];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int t = s - (x ^ s);
            for (int r = 0; r < 4; r++) {
                x ^= y ^ t ^ y + y;
                t -= ((t | r) ^ t & 0x19d) - (x - this.seed);
            }
            // The string's hashCode sets the rotation, so sel in 0..3 depends on both the text and
            // the state built from earlier entries.
            int sel = Integer.rotateRight(x, hash & 0x1f) & 3;
            int count = 1;
            int p;
            int q;
            if (sel != 0) {
                if (sel == 1) {
                    s = t - ((Integer.highestOneBit(this.seed) ^ y) - (Integer.reverseBytes(hash) ^ x));
                } else {
                    p = x >>> (this.seed & 0x1f);
                    q = (x + hash) * 7;
                    s = t + (p ^ q);
                }
            } else {
                p = this.seed | t;
                q = t & 0x132;
                s = t + (p ^ q);
            }
            int m = (x + hash) * 327 - s * s;
            x = (m ^ ((y | m) ^ y & 0x25b ^ y - s)) - (y - hash ^ (s ^ hash));
            String raw = texts[idx];
            // Identical strings at different positions may get different tags, and different texts
            // can collide, for example "a1" with tag "f" and "a" with tag "1f" both give "a1f".
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 1) - y ^ s) & 0x1f);
            // Repeated keys increment the stored count; the LinkedHashMap keeps first-seen order.
            Integer previous = map.get(tagged);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Same scaling form as scaleDoubles2, with its own state updates and output word.
     */
    public double[] scaleDoubles8(double[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 347592317;
        int y = reverse ^ 0x14b7d67d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int current = this.seed;
            int t = s ^ (x ^ current) + (Integer.reverseBytes(current) ^ y);
            // The comparison picks whether u adds a mix of bits and t or the seed itself.
            int u = x + (((x | x) ^ x & 0x134) < x ? (bits | t) ^ t & 0x14c : this.seed);
            s = t ^ (u ^ u);
            y ^= Integer.rotateRight(u, this.seed & 0x1f) - (u + u) * 667;
            // Two passes either reset u from a rotation of y or grow s, depending on whether s + y
            // exceeds u.
            for (int r = 0; r < 2; r++) {
                int m = s + y;
                if (m <= u) {
                    u = Integer.rotateLeft(y, s & 0x1f);
                } else {
                    s += m * 929;
                }
            }
            x = u + (u * y + s * y);
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 8) - y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Builds min(64, count) packed longs, empty for zero or negative count, with idx folded into x
     * and y at each step.
     */
    public List<Long> generateSequence20(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int y = 347592102;
        int z = reverse ^ 0x14b7d5a6;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            x = (x ^ ((z + z) * 735 ^ z * y)) - (y - idx);
            z += z - y;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The loop runs once with next 0, and reverse(0) is 0, so this tests x == 30.
                if ((Integer.reverse(next) ^ x) == 30) {
                    y += Integer.reverseBytes(seed) ^ y;
                } else {
                    y -= z - seed;
                }
                remaining = next;
            }
            y ^= (y | idx) ^ y & 0x34c;
            // High word is a mix of y, z and x; low word is y zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 20) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Last-match search like findLastMatch15, except z is added to each value before use; returns
     * -1 when nothing matches.
     */
    public int findLastMatch25(int[] values, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 347592883;
        int z = bitCount ^ 0x14b7d8b3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx] + z;
            int t;
            // The wrapping product can flip sign, so this branch depends on the overflowed value
            // rather than on v's magnitude.
            if (v * 621 <= z) {
                z -= z - y;
                t = x ^ seed * z;
            } else {
                t = x + (((x | y) ^ x & 0xf4) + v * 263);
            }
            y += y * t ^ (z + y) * 167;
            x = Integer.rotateRight(t, z & 0x1f);
            z ^= seed + z + Integer.rotateRight(z, y & 0x1f);
            if ((Integer.rotateLeft(y, 25) + z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes the operands through two rounds, adjusts u or w by a two-bit selector, and returns the
     * GCD of the byte-adjusted operands XORed with a mix.
     */
    public long gcdMix18(int left, int right) {
        int x = left ^ right ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x14b7d5c0;
        int shift = y & 0x1f;
        int z = x - (y ^ x ^ Integer.rotateRight(x, shift));
        int t = z ^ ((y | z) ^ y & 0x9b ^ 347592128 - this.seed);
        int u = 347592128 - (t + y);
        for (int r = 0; r < 2; r++) {
            t += u * u - (Integer.highestOneBit(this.seed) ^ t);
            u += u >> shift ^ t + y;
        }
        int s = this.seed;
        int m = t - (t + s) * 745;
        int w = m + u * m;
        // (y - s) & 3 is 0..3; 0 changes w, 1 and the other two values change u in two different
        // ways.
        int sel = y - s & 3;
        if (sel != 0) {
            if (sel != 1) {
                u += Integer.rotateRight(y, u & 0x1f);
            } else {
                u = u & 0x355 ^ (u | y);
            }
        } else {
            w += (w >>> (left & 0x1f)) - (u + left) * 99;
        }
        // As in gcdMix29, long abs plus a byte plus 1 keeps both operands positive for Euclid.
        long p = Math.abs((long) left) + (w & 0xff) + 1L;
        long q = Math.abs((long) right) + (u & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(u, 18) - y);
            }
            q = prev % p;
        }
    }

    /**
     * Buckets up to 32 values into 0..10 with a LinkedHashMap in first-use order; each list holds
     * v ^ y in input order.
     */
    public Map<Integer, List<Integer>> bucketize11(int[] values) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 347592280;
        int y = reverseBytes ^ 0x14b7d658;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = y ^ Integer.rotateLeft(y, s & 0x1f);
            int u = t + (this.seed + t ^ ((t | t) ^ t & 0x2d1));
            // Compares an arithmetic shift of s against x; only that branch changes u and x, the
            // other only s.
            if (s >> (u & 0x1f) > x) {
                u ^= u - x ^ ((s | x) ^ s & 0x1c);
                x += u + s ^ (Integer.bitCount(v) ^ u);
            } else {
                s ^= Integer.reverse(x);
            }
            s += (Integer.lowestOneBit(s) ^ u) + (s - v);
            y = u - (u * u + (u + s)) ^ this.seed + s;
            // Clearing the sign bit before % 11 keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(x, 3) + y ^ s) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Transforms up to 32 ints, each output depending on the value and the state left by earlier
     * ones.
     */
    public int[] transformInts26(int[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 347592099;
        int y = reverse ^ 0x14b7d5a3;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            int t = y * v;
            int u = s + (t - (s + y) * 17);
            int current = this.seed;
            x += x ^ y ^ u - current;
            s = u + (x - u - (u - u));
            // x - current equals x only when the seed is 0, so the seed decides which branch runs
            // for every element.
            if (x - current == x) {
                int m = (y + v) * 941 - (s + s);
                y = m + (m ^ m);
            } else {
                x += t;
            }
            int w = y + ((x >> (v & 0x1f)) + (s - y));
            // w cancels, so y becomes v itself for the next element.
            y = w ^ (v ^ w);
            out[idx] = Integer.rotateLeft(x, 26) ^ s ^ y;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, reading each row right to left and skipping null
     * rows, into a packed long.
     */
    public long foldGrid3(int[][] grid) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 347592959;
        int y = reverseBytes ^ 0x14b7d8ff;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reads the row right to left; cols is the row's own length capped at 16.
                    int v = grid[row][cols - 1 - col];
                    int t = x ^ s + s;
                    int shift = t & 0x1f;
                    s = (s & 0x1c5 ^ (s | y)) - Integer.rotateRight(y, shift);
                    // y * y & 3 is 0..3; 1 changes s, 0 changes t, 2 and 3 change y.
                    int sel = y * y & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            y -= (this.seed + s) * 785 - t * v;
                        } else {
                            s ^= s >>> shift;
                        }
                    } else {
                        t += Integer.rotateLeft(y, this.seed & 0x1f) - Integer.rotateLeft(y, this.seed & 0x1f);
                    }
                    int m = t - (y - t);
                    for (int r = 0; r < 2; r++) {
                        m += y - y;
                    }
                    // A zero cell sets x to zero, dropping the earlier x from the state.
                    x = m * v;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 3) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Last-match search whose per-element update branches on (t ^ v) & 3; returns -1 when nothing
     * matches or values is null.
     */
    public int findLastMatchReverse9(int[] values, int target) {
        int x = seed ^ target;
        Integer.reverse(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int y = 347592564;
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int shift = v & 0x1f;
            x -= Integer.rotateLeft(y, shift);
            int t = seed ^ y;
            int u = y + (Integer.reverse(y) ^ x);
            int sel = (t ^ v) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            u = Integer.rotateLeft(x, seed & 0x1f);
                        } else {
                            t = seed ^ x ^ u + x;
                        }
                    } else {
                        u -= u >> shift;
                    }
                } else {
                    x -= t + v ^ ((x | t) ^ x & 0x34f);
                }
            } else {
                x ^= x >> shift ^ x << (t & 0x1f);
            }
            // y mixes u with v, so each element's check depends on its own value.
            y = u ^ (u >>> (x & 0x1f)) + (v + u) * 567;
            if ((Integer.rotateLeft(y, 9) - t ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Buckets up to 32 values into 0..14 using a TreeMap, so iteration runs in ascending bucket
     * order, not first-use order.
     */
    public Map<Integer, List<Integer>> bucketizeSorted15(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 347592868;
        int y = reverseBytes ^ 0x14b7d8a4;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; idx < n; idx++) {
            // Reads the first n values from last to first, so each list holds v ^ y in reverse
            // input order.
            int v = values[n - 1 - idx];
            int t = (x | y) ^ x & 0x183 ^ (y ^ x ^ (seed ^ y));
            // Two rounds; next is 1 then 0, feeding reverseBytes of those into t.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x -= seed * t + ((t | x) ^ t & 0x39d);
                t += Integer.reverseBytes(next) ^ t;
                rounds = next;
            }
            int sel = x - v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x += t + v;
                    } else {
                        t += t - y ^ y + x;
                    }
                } else {
                    y = y & 0x1c4 ^ (y | y) ^ t + t;
                }
            } else {
                y ^= ((t | t) ^ t & 0x63) + x * t;
            }
            y = (y ^ (Integer.highestOneBit(x) ^ x) - (y >>> (seed & 0x1f))) - (x ^ v ^ t - t);
            x -= y + y;
            // Clearing the sign bit keeps the bucket in 0..14.
            int bucket = ((t ^ Integer.rotateLeft(x, 31) + y) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Mixes the operands, picks branches for u, w, x and m, and returns the GCD of the
     * byte-adjusted operands XORed with a mix.
     */
    public long gcdMix13(int left, int right) {
        int x = left ^ right ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x14b7d6eb;
        int z = 0x14b7d6eb ^ 347592427 * left - (x + y);
        int t = z - ((y ^ x) - z * x);
        int u = t - (y + t - (x - y));
        int w = y ^ u + x;
        // When left is 0 the product is 0, so the else branch runs; it also runs when u is 1.
        if (u * left != left) {
            u -= (u ^ u) - (u + u);
            w += (seed + w) * 871;
        } else {
            x -= x << (left & 0x1f);
        }
        int m;
        // The signed comparison with 28 puts every negative mix into the first branch.
        if (((x | 1) ^ x & 0x175) < 28) {
            int shift = u & 0x1f;
            m = w ^ Integer.rotateRight(x, shift) - (u << shift);
        } else {
            m = w + (x - u ^ Integer.rotateRight(w, 1));
        }
        long p = Math.abs((long) left) + (x & 0xff) + 1L;
        long q = Math.abs((long) right) + (u & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(u, 13) - m);
            }
            q = prev % p;
        }
    }

    /**
     * Scales up to 32 doubles by a factor from state evolved once per element; NaN, zero and
     * infinity keep their kind as in scaleDoubles2.
     */
    public double[] scaleDoubles21(double[] values) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 347592657;
        int y = reverseBytes ^ 0x14b7d7d1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            // Four rounds grow s and rebuild y from x and s each time.
            for (int r = 0; r < 4; r++) {
                s += this.seed ^ s;
                y = x * s - (x - r);
            }
            int current = this.seed;
            y ^= s ^ current;
            s ^= (y >>> (current & 0x1f)) - (s << (current & 0x1f));
            x += (current + y) * 459 + (x + s);
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 21) - y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into x, y and s and packs the result; null or empty returns a pack of
     * the initial state.
     */
    public long foldLongs13(long[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 347592823;
        int y = reverse ^ 0x14b7d877;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            // XOR of the two halves, then the int cast, gives the same 32-bit fold as
            // Long.hashCode.
            int folded = (int) (v ^ v >>> 32);
            int shift = folded & 0x1f;
            // The fold's low five bits set the shift, and two bits of the shifted x pick the
            // branch.
            int sel = x >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y -= Integer.highestOneBit(x) ^ y;
                        }
                    } else {
                        Integer.rotateLeft(x, s & 0x1f);
                    }
                } else {
                    Integer.rotateLeft(x, this.seed & 0x1f);
                }
            } else {
                s = ((x | y) ^ x & 0x1be) - (Integer.lowestOneBit(folded) ^ y);
            }
            int[] parts = new int[2];
            int current = this.seed;
            x = s ^ current ^ y * s + current * y;
            y -= (s | x) ^ s & 0x286;
            parts[0] = x >> shift;
            parts[1] = x * y;
            // Two passes fold x into y, each shifted by the low five bits of one part.
            for (int k = 0; k < 2; k++) {
                int p = parts[k];
                y ^= x >>> (p & 0x1f) ^ s - p;
            }
        }
        return (long) (Integer.rotateLeft(x, 13) + y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into pieces in order, cutting after a character when the low
     * three bits of the mix are zero.
     */
    public List<String> splitToList24(String text) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 347592804;
        int y = reverseBytes ^ 0x14b7d864;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // x - x is 0, so the test is y > 0: positive y scales by the character, otherwise
                // the seed times x is subtracted.
                if (x - x < y) {
                    y += y * ch;
                } else {
                    y -= this.seed * x;
                }
                rounds = next;
            }
            x += y - x;
            int t;
            // seed ^ s compares against the character code, so only a state equal to that code
            // takes the second branch.
            if ((this.seed ^ s) != ch) {
                int m = (x ^ y) - (y - y);
                t = m - ((y ^ ch) - Integer.rotateLeft(m, y & 0x1f));
            } else {
                t = s ^ (s << (y & 0x1f)) - x * x;
            }
            y = (x | t) ^ x & 0x296;
            s = t + ((y ^ t) - t * t);
            builder.append(ch);
            if (((Integer.rotateLeft(x, 24) ^ s ^ y) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The unfinished tail is kept; null or empty text gives an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, each row right to left, skipping null rows, into a
     * packed long.
     */
    public long foldGrid23(int[][] grid) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 347592396;
        int y = reverse ^ 0x14b7d6cc;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = grid[row][cols - 1 - col];
                    y = (Integer.reverseBytes(y) ^ x) - (s ^ v);
                    int current = this.seed;
                    s -= x - current - (x ^ x);
                    int t = x - (((current | y) ^ y & 0x32e) + (v ^ x));
                    int rounds = 2;
                    // Two passes, each updating t from s and then s from y.
                    do {
                        t += s - this.seed + Integer.rotateLeft(t, y & 0x1f);
                        s ^= y * s;
                    } while (--rounds > 0);
                    x = Integer.rotateRight(s, s & 0x1f) + (y + s) * 631;
                    int remaining = 1;
                    // Runs once per cell.
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        s -= x + y;
                        y ^= (s + x) * 787;
                        remaining = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 23) + y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Runs four rounds that either pull t toward left or XOR the seed into x, then returns the GCD
     * of the byte-adjusted operands XORed with a mix.
     */
    public long gcdMix17(int left, int right) {
        int x = left ^ right ^ seed;
        int y = Integer.reverse(x) ^ 0x14b7d8cd;
        int z = (Integer.bitCount(left) ^ x) + (x - 347592909);
        int t = y + (x + y + (y + left) * 949);
        for (int r = 0; r < 4; r++) {
            // Repeated seed XORs mean an even number of them leaves x where it started.
            if ((Integer.reverseBytes(x) ^ x) < z) {
                t -= x - left;
            } else {
                x ^= seed;
            }
        }
        int u = z + (t + z);
        int w = x + (x + t - ((t | left) ^ t & 0x259));
        long p = Math.abs((long) left) + (w & 0xff) + 1L;
        long q = Math.abs((long) right) + (u & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(u, 17) + t);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes the first 64 characters, last to first, under key and seed into one int.
     */
    public int hashString25(String text, int key) {
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 347592647;
        int z = reverse ^ 0x14b7d7c7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = z ^ z + x - (z + y);
            int u = t - ((y << (x & 0x1f)) + (t + x) * 41);
            z = u - (y - x ^ u - u);
            for (int r = 0; r < 4; r++) {
                if ((Integer.reverse(this.seed) ^ z) >= x) {
                    x ^= Integer.rotateRight(z, x & 0x1f);
                } else {
                    y += Integer.rotateRight(y, this.seed & 0x1f);
                }
            }
            int s = this.seed;
            // sel 3 squares into x, 2 and 1 compute m and subtract it from x, and 0 resets z.
            int sel = (x ^ s) & 3;
            if (sel != 0) {
                int m;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y += (Integer.bitCount(s) ^ z) + (y >> (y & 0x1f));
                            continue;
                        }
                        x += x * x ^ (x ^ x);
                        continue;
                    }
                    x = x & 0x1d6 ^ (x | ch);
                    m = z >>> (ch & 0x1f);
                } else {
                    m = Integer.rotateLeft(y, ch & 0x1f) ^ z + z;
                }
                x -= m;
            } else {
                // z ^ z cancels, so z becomes the lowest set bit of y, or 0 when y is 0.
                z ^= Integer.lowestOneBit(y) ^ z;
            }
        }
        return Integer.rotateLeft(y, 25) ^ x ^ z;
    }

    /**
     * Builds min(64, count) packed longs, empty for zero or negative count, with rev counting down
     * to 0 on the last entry.
     */
    public List<Long> generateSequence28(int count) {
        int x = this.seed ^ count;
        Integer.reverseBytes(x);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int y = 347592641;
        for (int idx = 0; idx < n; idx++) {
            int rev = n - 1 - idx;
            int s = this.seed;
            int t = (x + s) * 129 + (x + s);
            // Compares a mix of t against rev, so the branch depends on the position as well as
            // the state.
            if (((t | t) ^ t & 0x3a3) != rev) {
                t = (x + s) * 563;
                x = Integer.rotateRight(t, s & 0x1f) - (x + this.seed) * 225;
            } else {
                y -= x ^ t;
            }
            x += Integer.rotateRight(x, y & 0x1f) ^ t - x;
            int u = t - rev * t;
            int rounds = 2;
            // Two passes with rounds 2 then 1, each growing u.
            do {
                u += u - rounds == u ? (Integer.lowestOneBit(x) ^ y) + (x + x) : (u + rounds) * 173;
            } while (--rounds > 0);
            // High word mixes y, u and x; low word is y zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 28) - u ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Last-match search that folds two parts built from m and v into y; returns -1 when nothing
     * matches or values is null.
     */
    public int findLastMatch20(int[] values, int target) {
        int x = seed ^ target;
        int y = 0x14b7d86e ^ Integer.reverse(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[2];
            int v = values[idx];
            int t = (x | v) ^ x & 0x33b;
            int u = x - ((t | t) ^ t & 0x364);
            int shift = v & 0x1f;
            int m = (u >>> shift) - Integer.rotateRight(y, u & 0x1f);
            parts[0] = m + y;
            parts[1] = v + y;
            // Each pass XORs y with a sum that also includes y, so the second pass sees the result
            // of the first.
            for (int k = 0; k < 2; k++) {
                y ^= parts[k] + y + (t + y) * 7;
            }
            int w = m - (seed ^ m);
            x = w - (Integer.rotateRight(y, shift) - (t ^ w));
            if ((Integer.rotateLeft(t, 20) - y ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns 7 counters filled from the first 64 characters, read last to first; null or empty
     * text gives all zeros.
     */
    public int[] charHistogram7(String text) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 347592093;
        int y = reverse ^ 0x14b7d59d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = y + (x * ch + (s - this.seed));
            int u = x - (x >>> (x & 0x1f));
            // Only a wrapped product of exactly 31 takes the second branch, which changes t
            // instead of s.
            if (t * s != 31) {
                s = u ^ t * u + (s ^ ch) ^ Integer.rotateLeft(u, t & 0x1f);
            } else {
                t = t & 0x22 ^ (t | s);
            }
            x = u ^ s;
            y = x + t - (t - t);
            // Masking the sign bit keeps the index in 0..6; each character adds 1 to 4.
            counts[((Integer.rotateLeft(x, 27) + y ^ s) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one byte per input byte, up to 32, mixed with key and seed through a branch and four
     * rounds.
     */
    public byte[] mixBytes21(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 347592009;
        int z = reverseBytes ^ 0x14b7d549;
        int idx = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = data[idx];
            z ^= z + y - (x ^ z);
            int t = x + (y + b) * 541;
            int u = t + ((Integer.highestOneBit(seed) ^ t) - (Integer.reverse(b) ^ z));
            // For negative bytes the low five bits come from two's complement, so b = -1 gives
            // shift 31.
            int shift = b & 0x1f;
            // Compares against the sign-extended byte, so negative bytes favour the first branch.
            if (Integer.rotateRight(u, shift) > b) {
                x = u - ((z + z) * 89 - (z + u));
                y ^= x ^ z;
            } else {
                x = u - (seed + y);
            }
            int rounds = 4;
            // Four rounds interleave updates of z and y.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                z ^= y >>> shift;
                y ^= Integer.rotateLeft(x, x & 0x1f) ^ z >>> (y & 0x1f);
                rounds = next;
            }
            y = y + (z >>> (z & 0x1f)) - (z << shift);
            out[idx] = (byte) (Integer.rotateLeft(y, 21) - z ^ x);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, first to last, under key and seed; (t + z) & 3 picks how t,
     * or for sel 3 y, changes per character.
     */
    public int hashString15(String text, int key) {
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 347592322;
        int z = reverse ^ 0x14b7d682;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int s = this.seed;
            int shift = ch & 0x1f;
            int t = x ^ Integer.lowestOneBit(s);
            int u = t + z;
            y = y + ((z + s) * 381 ^ x << shift) - (u - ((t | t) ^ t & 0x32f));
            int sel = u & 3;
            if (sel != 0) {
                int m;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            y += (this.seed + t) * 499 - (y >>> (z & 0x1f));
                        }
                    } else {
                        t = (z + z) * 261;
                        m = z ^ Integer.reverse(ch);
                        t ^= m;
                    }
                } else {
                    m = Integer.highestOneBit(this.seed) ^ y;
                    t ^= m;
                }
            } else {
                t *= z;
            }
            Integer.reverseBytes(y);
            for (int r = 0; r < 3; r++) {
                Integer.rotateRight(y, y & 0x1f);
            }
            // Both shifts are masked to 0..31, one by seed and one by t.
            z = (y << (this.seed & 0x1f)) - Integer.rotateRight(y, t & 0x1f);
            x = t + Integer.rotateLeft(t, shift);
        }
        return Integer.rotateLeft(y, 15) ^ x ^ z;
    }

    /**
     * Mixes one int with the seed through a sign-dependent branch and returns a single int.
     */
    public int mixInt6(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x14b7d7c5;
        int z = 347592645 + value;
        int t = y ^ x + y;
        int u = ((t | value) ^ t & 0x342) - t * z;
        int w;
        if (u * z >= x) {
            int m = x ^ (z + value) * 793;
            w = m - m * m;
        } else {
            w = x + (z + z - (z + value));
        }
        // When the wrapped product (z + z) * 495 is zero the result is w * u, otherwise a mix of
        // w, value, u and z.
        int result = (z + z) * 495 != 0 ? w - (value + u ^ z - w) : w * u;
        return seed ^ z ^ result ^ Integer.rotateLeft(z, 6) - u;
    }

    /**
     * Running XOR of per-element packed words, as in runningHashes7, with up to 32 entries.
     */
    public long[] runningHashes14(int[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 347592607;
        int y = bitCount ^ 0x14b7d79f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            x ^= x * x;
            int t = (x - s ^ (y + x) * 81) + ((y | y) ^ y & 0x343);
            // t is reset to 0 on every pass, so each pass subtracts reverse(x) from y and t leaves
            // the loop as 0.
            for (int r = 0; r < 4; r++) {
                t = y - y;
                y -= t >>> (x & 0x1f) ^ (Integer.reverse(x) ^ t);
            }
            int[] parts = new int[3];
            // With t at 0, s is (y + v) * 97 wrapped.
            s = t + (y + v) * 97;
            parts[0] = Integer.reverseBytes(v) ^ y;
            parts[1] = Integer.lowestOneBit(y) ^ y;
            parts[2] = v ^ s;
            for (int k = 0; k < 3; k++) {
                y += (Integer.lowestOneBit(parts[k]) ^ s) + y * y;
            }
            acc ^= (long) (Integer.rotateLeft(x, 14) - y ^ s) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Last-match search; returns -1 when nothing matches or values is null.
     */
    public int findLastMatchSwap9(int[] values, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 347592830;
        int z = reverseBytes ^ 0x14b7d87e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int shift = y & 0x1f;
            int t = z ^ Integer.rotateLeft(x, shift) + (Integer.reverse(v) ^ y);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t ^= x >>> shift;
                x ^= (y | y) ^ y & 0x39c;
                rounds = next;
            }
            int m = t ^ (t + v) * 661 - t * v ^ y + x - (v + x) * 965;
            // y is tripled, with wraparound, once per element.
            y += y + y;
            z = m + (x ^ m);
            if ((Integer.rotateLeft(y, 9) ^ x ^ z) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Encodes the first 64 characters, last to first, one output character per input character, so
     * output length equals min(length, 64).
     */
    public String encodeString19(String text) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 347592842;
        int y = reverseBytes ^ 0x14b7d88a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[3];
            char ch = text.charAt(n - 1 - idx);
            s -= s * y + (Integer.highestOneBit(s) ^ y);
            int t = x - (Integer.highestOneBit(ch) ^ y ^ s >>> (s & 0x1f));
            int u = t - (y >> (t & 0x1f) ^ (t ^ t));
            parts[0] = y ^ s;
            parts[1] = (ch + u) * 947;
            parts[2] = Integer.reverse(this.seed) ^ s;
            // Three passes rotate s by the low five bits of each part and fold it into y.
            for (int k = 0; k < 3; k++) {
                y ^= Integer.rotateRight(s, parts[k] & 0x1f) + (Integer.reverse(y) ^ u);
            }
            x = (u ^ (this.seed ^ s)) - y * s;
            // maps the mix into the printable range ' '..'_'
            builder.append((char) (((Integer.rotateLeft(x, 19) ^ s ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes the operands, adjusts y or t by a bit-reversal test, and returns the GCD of the
     * byte-adjusted operands XORed with a mix.
     */
    public long gcdMix13Xor(int left, int right) {
        int x = left ^ right ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x14b7d8e3;
        Integer.rotateLeft(347592931, x & 0x1f);
        // Four identical additions, so y grows by four times seed * 347592931, wrapped.
        for (int r = 0; r < 4; r++) {
            y += seed * 347592931;
        }
        int z = 347592931 - (((x | y) ^ x & 0x392) - (x - y));
        int t = z + (z - x - Integer.rotateLeft(z, left & 0x1f));
        int u = (y + y) * 363 ^ left;
        if ((Integer.reverse(t) ^ y) != y) {
            y = y + (u + u) * 75 ^ (seed * t ^ (t ^ left));
        } else {
            t ^= y + left;
        }
        int w = u ^ (u << (seed & 0x1f)) - (t + left) * 81;
        // As in the other GCD methods, long abs plus a byte plus 1 keeps both operands positive.
        long p = Math.abs((long) left) + (w & 0xff) + 1L;
        long q = Math.abs((long) right) + (t & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(t, 13) ^ y);
            }
            q = prev % p;
        }
    }

    /**
     * Passes value through a new IntMixer's mix and uses that result, not value, in all later
     * mixing.
     */
    public int mixInt16(int value) {
        int pre = new IntMixer().mix(value);
        int x = this.seed ^ pre;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 347592833;
        int z = reverseBytes ^ 0x14b7d881;
        int shift = pre & 0x1f;
        int t;
        // The unsigned shift leaves a non-negative result, so the test is whether more than 21
        // remains.
        if (z >>> shift > 21) {
            int m = z ^ (Integer.highestOneBit(x) ^ x);
            t = m + (347592833 + pre - (x + m) * 515);
        } else {
            t = z + Integer.rotateRight(z, x & 0x1f);
        }
        int u = (Integer.reverse(t) ^ 0x14b7d881) - (347592833 - pre);
        int w = t - (t >> shift);
        int acc = u - (u - w);
        int rounds = 3;
        // Three rounds update acc and y, each re-reading the seed.
        do {
            int s = this.seed;
            acc -= y * s ^ y + pre;
            y -= (y << (s & 0x1f)) - (s ^ acc);
        } while (--rounds > 0);
        return Integer.rotateLeft(y, 16) + w ^ acc;
    }

    /**
     * Scales up to 32 doubles by the usual 1..128 factor over |y| + 1, using the low 32 bits of
     * each value's pattern.
     */
    public double[] scaleDoubles26(double[] values) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 347592658;
        int y = reverseBytes ^ 0x14b7d7d2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = x + x;
            // t is 2x, so x becomes 30 * 2x, or 60 times x wrapped, once per element.
            x = t + t * 29;
            int current = this.seed;
            int u = s - ((current | x) ^ x & 0x13b ^ x + current);
            for (int r = 0; r < 2; r++) {
                y += ((y | u) ^ y & 0x124) + ((u | u) ^ u & 0x179);
            }
            s = u + (this.seed + u - Integer.rotateRight(u, u & 0x1f));
            y -= s - bits + bits * y;
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 26) ^ s ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes left, right and seed through three rounds on z or u and returns one int.
     */
    public int mixPair29(int left, int right) {
        int x = right ^ left ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x14b7d75c;
        int z = x + left - (Integer.bitCount(347592540) ^ y);
        int t = y ^ (y + left) * 127;
        int u = x ^ seed + x + Integer.rotateLeft(t, left & 0x1f);
        int rounds = 3;
        do {
            // u - u is 0, so z changes only when t is zero or negative; otherwise u changes.
            if (u - u >= t) {
                int shift = z & 0x1f;
                z -= z >>> shift ^ Integer.rotateLeft(u, shift);
            } else {
                u ^= u - z;
            }
        } while (--rounds > 0);
        return u ^ Integer.rotateLeft(z, 29) + t;
    }

    /**
     * Reads the first 64 characters last to first and splits them into pieces, so joining the
     * pieces gives those characters reversed.
     */
    public List<String> splitToList15(String text) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 347592781;
        int y = bitCount ^ 0x14b7d84d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = y + (Integer.reverseBytes(x) ^ y);
            int rounds = 2;
            do {
                if (t * s >= s) {
                    x -= Integer.rotateLeft(s, ch & 0x1f) - (Integer.highestOneBit(x) ^ s);
                } else {
                    x += t;
                }
            } while (--rounds > 0);
            int u = x - Integer.rotateRight(t, t & 0x1f);
            int current = this.seed;
            y = t - (u + current);
            // s changes only when the wrapped product is at most y.
            if ((current + y) * 173 <= y) {
                s += u ^ y;
            }
            x = Integer.bitCount(ch) ^ y;
            builder.append(ch);
            // Cuts after a character when the low two bits of the mix are zero; the remainder is
            // added after the loop.
            if (((Integer.rotateLeft(x, 15) ^ s ^ y) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes one int with the seed through a branch on t * t and returns a single int.
     */
    public int mixInt14(int value) {
        int x = seed ^ value;
        Integer.reverse(x);
        int t = x >>> (x & 0x1f);
        int y = 347593001;
        int z;
        // t * t wraps, so the comparison can go either way for large t.
        if (t * t <= x) {
            y = 347593001 + (Integer.reverse(t) ^ x);
            z = t - (seed ^ t);
        } else {
            z = t ^ (x + x) * 431;
        }
        int u = x ^ (Integer.highestOneBit(y) ^ z);
        int m = (y | u) ^ y & 0x33b ^ y;
        int w = z ^ (m >> (seed & 0x1f)) + (m >>> (value & 0x1f));
        return u ^ Integer.rotateLeft(m, 14) + w;
    }

    /**
     * Hashes the first 64 characters, first to last, under key and seed into one int.
     */
    public int hashString19(String text, int key) {
        int x = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 347592087;
        int z = reverseBytes ^ 0x14b7d597;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            y += (x + x) * 935;
            int t = z - (y ^ ch ^ x >> (z & 0x1f));
            x -= this.seed ^ y;
            z = t ^ t - x - (t - ch);
            int remaining = 1;
            // Runs once with next 0, and lowestOneBit(0) is 0, so the test is z != 19.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(next) ^ z) != 19) {
                    y ^= Integer.highestOneBit(z) ^ z ^ (Integer.highestOneBit(ch) ^ z);
                } else {
                    z ^= (y + x) * 309;
                }
                remaining = next;
            }
            // Two rounds, each updating y from x and the character and then x from y, seed and z.
            for (int r = 0; r < 2; r++) {
                y ^= (x + ch) * 307 ^ (x ^ x);
                int s = this.seed;
                x -= (y ^ s) + (s + z) * 195;
            }
        }
        return Integer.rotateLeft(y, 19) - z ^ x;
    }

    /**
     * Last-match search with three inner rounds per element; returns -1 when nothing matches or
     * values is null.
     */
    public int findLastMatch1(int[] values, int target) {
        int x = this.seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 347592870;
        int z = bitCount ^ 0x14b7d8a6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = y & 0x3ab ^ (this.seed | y);
            z += x << (v & 0x1f);
            // Each pass shifts x left by seed & 31 into t and adds a mix of seed, z and r to x.
            for (int r = 0; r < 3; r++) {
                int s = this.seed;
                t = (t ^ v) + (x << (s & 0x1f));
                x += (s ^ z) + (z + r) * 119;
            }
            int m = t - (t - t);
            y = m + (m - z - (this.seed ^ m));
            if ((Integer.rotateLeft(y, 1) - z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Transforms up to 32 ints, each output depending on its value and the state from earlier
     * elements.
     */
    public int[] transformInts4(int[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x = 347592949;
        int y = reverse ^ 0x14b7d8f5;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            // x + (y - x) is y, so each element starts with x equal to y.
            x += y - x;
            // (x * s) & 3 is 0..3; 1 changes y, 0 and the other two values change x in two
            // different ways.
            int sel = x * s & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = x * v - (x >> (y & 0x1f));
                } else {
                    y -= s * v;
                }
            } else {
                x += x * y;
            }
            int t = (y + ((y + y) * 435 - ((this.seed | y) ^ y & 0x175)) ^ v * s) - x * s;
            y = t - (t + x);
            out[idx] = Integer.rotateLeft(x, 4) ^ s ^ y;
        }
        return out;
    }
}
