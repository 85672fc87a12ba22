/*
 * Each method turns its input into a deterministic int, long, string or array by running it
 * through rounds of wrapping int arithmetic, shifts, rotations and bit counts, starting from the
 * public seed field and fixed constants. The methods do not call one another and keep no state
 * between calls except reading seed, so they may be called in any order; apart from chainHash's
 * call into HashMixer13, the same arguments give the same result while seed is unchanged. Inputs
 * are bounded before mixing: strings to their first 64 chars, flat arrays to 32 entries, grids to
 * 16 rows of 16 cells and generated lists to 64 entries, and a null input is treated as empty.
 * Several long results pack two mixed words into the high and low 32 bits, and three pair methods
 * finish with a greatest-common-divisor loop.
 */
package app.hash132;

import app.hash17.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class HashMixer15 {

    /**
     * Read by every method and written by none, so all outputs depend on its value at call time;
     * reassigning it changes every result.
     */
    public int seed = 94709;
    public final long baseKey;

    /**
     * Only sets baseKey; seed keeps its initializer value until a caller assigns a new one.
     */
    public HashMixer15() {
        baseKey = 205179605L;
    }

    /**
     * Visits up to 16 rows and up to 16 cells per row in row-major order; null rows are skipped
     * and short rows add only the cells they have, so ragged grids are accepted, and a null or
     * empty grid returns the packing of the starting values.
     */
    public long mixGrid(int[][] grid) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 205179909;
        int mix = reverse ^ 0xc3acc05;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int step = acc + ((acc + acc) * 953 - (acc + state) * 433);
                    // The cell's low five bits give a shift, and the two bits of state at that
                    // shift pick the lane; for example state 0b1100 with cell 2 gives (0b1100 >>>
                    // 2) & 3 = 3, and the result is always 0 to 3.
                    int shift = cell & 0x1f;
                    int lane = state >>> shift & 3;
                    if (lane == 0) {
                        Integer.rotateLeft(state, shift);
                        Integer.rotateLeft(mix, state & 0x1f);
                    } else if (lane == 1) {
                        state = Integer.rotateLeft(mix, step & 0x1f);
                    } else if (lane == 2) {
                        state *= mix;
                    } else if (lane == 3) {
                        mix += Integer.rotateLeft(step, step & 0x1f) + Integer.rotateLeft(mix, shift);
                    } else {
                        state += mix - mix - (state >>> (step & 0x1f));
                    }
                    // acc is rebuilt from state and mix after every cell, so each cell's effect
                    // flows into the step value of the next one.
                    int folded = state ^ mix;
                    acc = folded ^ (folded + folded) * 171;
                }
            }
        }
        // Shifts bind tighter than & and ^, so the high word is (rotl(acc,4) + mix) ^ state and
        // the low word is acc read as unsigned; without the 0xffffffffL mask a negative acc would
        // sign-extend and flip every high bit.
        return (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * count is clamped to 0..64 for the number of entries, but its raw value is also XORed into
     * the starting x, so counts 64 and 100 both yield 64 entries from different starting states;
     * zero or negative count gives an empty list.
     */
    public List<Long> generateSequence(int count) {
        int x = this.seed ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 205179941;
        int z = bitCount ^ 0xc3acc25;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            // marker counts down from steps - 1 to 0 and is folded into z, so each entry also
            // depends on its distance from the end.
            int marker = steps - 1 - i;
            int base = this.seed;
            int t = z + (y + base);
            y = Integer.bitCount(base) ^ t ^ (Integer.reverseBytes(t) ^ t);
            int u = t ^ x * y;
            int w = u - (Integer.rotateRight(u, y & 0x1f) + (u - this.seed));
            for (int j = 0; j < 4; j++) {
                // & binds tighter than ^, and ^ tighter than |, so this tests ((y | w) ^ (y &
                // 0x1d9)) > 6 as a signed int; any negative value takes the else branch.
                if (((y | w) ^ y & 0x1d9) > 6) {
                    y += (y + y) * 67;
                } else {
                    w ^= (x | j) ^ x & 0x307 ^ y << (j & 0x1f);
                }
            }
            z = w + (marker + w) * 275;
            int rep = 2;
            while (rep-- > 0) {
                x ^= this.seed;
                y ^= (y + z) * 425;
            }
            // Each entry packs (rotl(y,7) + z) ^ x into the high 32 bits and y, zero-extended,
            // into the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 7) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads the first 64 chars from last to first and emits exactly one output char for each, so
     * the output length equals min(length, 64).
     */
    public String scramble(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int cursor = 205179734;
        int pad = reverseBytes ^ 0xc3acb56;
        if (s == null) {
            s = "";
        }

        int steps = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            char ch = s.charAt(steps - 1 - i);
            int aux = this.seed;
            // Java already reduces int shift distances mod 32; the mask only makes the range 0..31
            // explicit.
            if (pad << (aux & 0x1f) != cursor) {
                int t = pad - (cursor ^ cursor);
                pad = t - (Integer.lowestOneBit(t) ^ t ^ (Integer.highestOneBit(this.seed) ^ t));
            } else {
                state = (state >>> (ch & 0x1f)) - (Integer.highestOneBit(aux) ^ cursor);
            }
            // The input char enters cursor here, and cursor then drives pad and the emitted char,
            // so every earlier char affects later output.
            cursor -= (ch | pad) ^ pad & 0x11d ^ cursor - this.seed;
            int loop = 2;
            do {
                pad += pad ^ cursor;
                cursor -= cursor * cursor;
            } while (--loop > 0);
            pad = Integer.rotateRight(pad ^ Integer.rotateLeft(pad, pad & 0x1f) + cursor * pad, state & 0x1f)
                    + (Integer.reverseBytes(cursor) ^ cursor);
            // Six bits plus 32 keep every emitted char in 32..95; a six-bit value of 0 yields a
            // space and 63 yields an underscore.
            sb.append((char) (((Integer.rotateLeft(cursor, 18) - pad ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Each char is appended before the split test, so no chunk is empty and joining the parts in
     * order rebuilds the first 64 chars of s; null or empty input gives a zero-length array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 205179875;
        int mask = reverseBytes ^ 0xc3acbe3;
        if (s == null) {
            s = "";
        }

        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int burn = 2;
            while (burn-- > 0) {
                // + binds tighter than ==, so the test is (acc + acc) == state, and the chosen
                // value is added to acc; the loop runs twice per char.
                acc += acc + acc == state ? Integer.rotateRight(mask, acc & 0x1f) - (state + acc) : (this.seed + mask) * 941;
            }
            // The char enters through state, which then feeds acc and mask, so where a split falls
            // depends on every earlier char.
            state ^= Integer.rotateRight(state, this.seed & 0x1f) + Integer.rotateRight(state, state & 0x1f) + ch;
            acc = (this.seed ^ mask) + (mask - state);
            mask = mask - acc + (state >>> (acc & 0x1f));
            cur.append(ch);
            // Closes the current chunk when bit 1 of the mixed word is clear.
            if (((Integer.rotateLeft(acc, 25) + mask ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing chars that were not followed by a split.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int mixInt(int x) {
        int y = seed ^ x;
        int bitCount = Integer.bitCount(y);
        int w = 205180122;
        int z = bitCount ^ 0xc3accda;
        // Subtraction binds tighter than &, so this is (z - y) & 3, giving a lane from 0 to 3.
        int lane = z - y & 3;
        if (lane == 0) {
            int left = Integer.rotateRight(z, z & 0x1f);
            int right = Integer.bitCount(205180122) ^ z;
            w += left - right;
        } else if (lane == 1) {
            int left = y - z;
            int right = 205180122 - x;
            w += left - right;
        } else if (lane == 2) {
            z = (y + x) * 367 ^ y * y;
        } else if (lane == 3) {
            w = y - z;
            w += Integer.rotateLeft(z, z & 0x1f);
        } else {
            w = 205180122 + y;
        }
        int tmp = y - Integer.rotateLeft(z, y & 0x1f);
        // Four rounds with k = 3, 2, 1, 0; w * z wraps, so an overflowing product can turn
        // negative and take the branch that resets tmp.
        for (int k = 3; k >= 0; k--) {
            if (w * z > k) {
                tmp ^= ((tmp | w) ^ tmp & 0xb6) - (z >>> (seed & 0x1f));
            } else {
                tmp = z - k;
            }
        }
        int mixed = (z + tmp) * 51 - tmp * z;
        int fold = w - (Integer.highestOneBit(w) ^ w);
        // >> is an arithmetic shift, so a negative operand fills with ones; the distance is fold's
        // low five bits.
        int result = (mixed ^ fold) - ((x + z ^ Integer.rotateRight(fold, seed & 0x1f) ^ z) >> (fold & 0x1f));
        return Integer.rotateLeft(fold, 11) - result ^ mixed;
    }

    /**
     * Returns nine buckets; each of the first 64 positions adds between 1 and 4 to one bucket, so
     * the total lies between the clamped length and four times it, and empty input gives nine
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 205180535;
        int par = reverseBytes ^ 0xc3ace77;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            int rounds = 4;
            // Four rounds per position, each adjusting either par or state according to a signed
            // comparison of acc - state with par.
            while (rounds-- > 0) {
                if (acc - state <= par) {
                    par -= Integer.rotateRight(state, acc & 0x1f) ^ this.seed + acc;
                } else {
                    state -= this.seed * acc;
                }
            }
            int rotated = Integer.rotateLeft(acc, par & 0x1f);
            if (acc - par <= rotated) {
                int t = ((par | acc) ^ par & 0xb0) + (par + this.seed) * 91;
                par = t + (acc + rotated - acc * t);
            } else {
                acc += rotated ^ acc;
            }
            state = rotated - (((par | par) ^ par & 0x22f) - rotated * acc);
            // Clearing the sign bit keeps the index in 0..8, since Java's % returns a negative
            // remainder for a negative dividend; for example -7 & 0x7fffffff is 2147483641, and
            // 2147483641 % 9 is 4. (par & 3) + 1 is the increment, 1 to 4.
            out[((Integer.rotateLeft(acc, 27) + par ^ state) & 0x7fffffff) % 9] += (par & 3) + 1;
        }
        return out;
    }

    /**
     * Reads the first 64 chars backward and emits one char in 32..95 for each.
     */
    public String foldString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int cur = 205180174;
        int mix = bitCount ^ 0xc3acd0e;
        if (s == null) {
            s = "";
        }

        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < m; idx++) {
            // Each char is multiplied by cur and subtracted from state before any branch, so its
            // effect carries into all later output chars.
            state -= s.charAt(m - 1 - idx) * cur;
            int k = 4;
            if (state << (mix & 0x1f) != 4) {
                cur = state - (cur + ((mix | state) ^ state & 0x155)) ^ Integer.rotateRight(state, this.seed & 0x1f);
            } else {
                cur -= mix ^ cur ^ this.seed + state;
            }
            mix = state * cur;
            // With k starting at 4 and a pre-decrement test, the body runs four times.
            do {
                if (Integer.rotateLeft(state, cur & 0x1f) <= state) {
                    mix += (state | mix) ^ state & 0x321;
                } else {
                    state ^= mix * cur;
                }
            } while (--k > 0);
            sb.append((char) (((Integer.rotateLeft(cur, 21) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed into acc, node and link, then returns the gcd of two adjusted magnitudes
     * XORed with a mask built from those words.
     */
    public long pairHash(int a, int b) {
        int s = Integer.bitCount(a ^ b ^ this.seed) ^ 0xc3acdb5;
        int acc = 0x18759b6a ^ s * a;
        int chain = 205180341 >> (s & 0x1f) ^ this.seed * 205180341;
        for (int round = 0; round < 2; round++) {
            if (chain + chain != 205180341) {
                acc += 0 - (205180341 << (acc & 0x1f));
            } else {
                acc = chain << 21 ^ ((0xc3acdb5 | chain) ^ 0x120);
            }
        }
        int base = this.seed;
        int carry = chain - (acc >> (base & 0x1f) ^ 205180341 >>> (chain & 0x1f));
        int node = 205180341 + base;
        int link = carry ^ node + carry;
        Integer.rotateRight(node, a & 0x1f);
        for (int k = 0; k < 2; k++) {
            acc += link * link + Integer.rotateRight(node, this.seed & 0x1f);
        }
        // Widening to long before Math.abs avoids int overflow, so a = Integer.MIN_VALUE gives
        // 2147483648; adding the low byte of acc plus 1 makes l1 at least 1, and l2 is built the
        // same way.
        long l1 = Math.abs((long) a) + (acc & 0xff) + 1L;
        long l2 = Math.abs((long) b) + (node & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Example: l1 = 12, l2 = 18 steps to (18, 12), (12, 6), (6, 0) and returns 6 XOR the
            // mask; the int mask is sign-extended to long, so a negative mask also flips the upper
            // 32 bits.
            if (l2 == 0) return l1 ^ (acc ^ Integer.rotateLeft(node, 6) + link);
            long tmp = l1 % l2;
            l1 = l2;
            l2 = tmp;
        }
    }

    /**
     * Walks the grid the same way as mixGrid: up to 16 rows of 16 cells, null rows skipped, ragged
     * rows allowed.
     */
    public long digestGrid(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pulse = 205180237;
        int noise = reverseBytes ^ 0xc3acd4d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int circ = 4;
                    // Four passes fold the cell into pulse together with state and noise.
                    do {
                        int t = pulse ^ state + cell - Integer.rotateLeft(noise, this.seed & 0x1f);
                        pulse = t - ((t | noise) ^ t & 0x28);
                    } while (--circ > 0);
                    int base = this.seed;
                    // (pulse - base) & 3 gives 0..3; values 2 and 3 both take the last branch.
                    int phase = pulse - base & 3;
                    if (phase == 0) {
                        noise -= (pulse + pulse) * 811 - (pulse - state);
                    } else if (phase == 1) {
                        noise ^= pulse >> (base & 0x1f);
                    } else {
                        state = pulse - noise;
                    }
                    int h = Integer.highestOneBit(pulse) ^ noise ^ noise >>> (noise & 0x1f);
                    int m = h ^ (h + state) * 359 - (noise - h);
                    state ^= m * m;
                    pulse = m + Integer.rotateRight(m, m & 0x1f);
                }
            }
        }
        // High word (rotl(pulse,7) + noise) ^ state, low word pulse read as unsigned.
        return (long) (Integer.rotateLeft(pulse, 7) + noise ^ state) << 32 ^ pulse & 0xffffffffL;
    }

    /**
     * Output has the input's length up to 32, empty for null; each value is multiplied by a factor
     * from 1 to 128 and divided by |mask| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int keyA = 205180157;
        int mask = reverseBytes ^ 0xc3accfd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits, so sign, exponent
            // and the high mantissa bits do not enter this step.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (mask + bits) * 989 ^ mask * keyA;
            int u = keyA - (keyA ^ t ^ (keyA + mask) * 487);
            int v = t ^ (Integer.rotateRight(t, seed & 0x1f) ^ u >> (t & 0x1f));
            keyA = u + (u ^ bits);
            int k = 2;
            while (k-- > 0) {
                if ((Integer.highestOneBit(seed) ^ mask) == v) {
                    v -= keyA + bits;
                } else {
                    mask += (v ^ keyA) - (seed ^ mask);
                }
            }
            // Evaluated left to right: value times the factor, then divided by |mask| + 1 computed
            // in double, which avoids overflow for Integer.MIN_VALUE. For example 2.0 with factor
            // 5 and mask -3 gives 2.0 * 5 / 4 = 2.5; NaN stays NaN and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(keyA, 18) - mask ^ v) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, empty for null; key and seed together form the
     * starting hash.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int hash = key ^ this.seed;
        int bitCount = Integer.bitCount(hash);
        int y = 205180555;
        int x = bitCount ^ 0xc3ace8b;
        int width = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[width];
        for (int idx = 0; idx < width; idx++) {
            byte b = data[idx];
            // b is sign-extended to int, but & 0x1f keeps five bits, so negative bytes still give
            // a rotation of 0..31.
            int t = hash * y ^ Integer.rotateRight(hash, b & 0x1f);
            hash = t * t;
            int base = this.seed;
            // & binds tighter than ^, so this is ((y | base) ^ (y & 0x283)) & 3, picking one of
            // the four updates.
            int sel = ((y | base) ^ y & 0x283) & 3;
            if (sel == 0) {
                hash -= x - y;
            } else if (sel == 1) {
                y ^= y ^ y ^ (y ^ hash);
            } else if (sel == 2) {
                y -= y >>> (x & 0x1f) ^ ((x | b) ^ x & 0xe6);
            } else if (sel == 3) {
                x -= x ^ hash;
            } else {
                hash += hash >> (base & 0x1f) ^ hash * base;
            }
            y = y - base + (b ^ y);
            // The byte cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(y, 16) ^ hash ^ x);
        }
        return out;
    }

    public long foldLongs(long[] values) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0xc3acd4b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // Reduces each long to an int by XORing its halves; 0x0000000100000002 folds to 2 ^ 1
            // = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = h ^ (Integer.reverse(folded) ^ state);
            int u = t ^ (t + 205180235) * 95;
            int w;
            // A signed comparison against a fixed rotated constant decides whether state is also
            // adjusted for this element.
            if (Integer.rotateRight(205180235, 11) > folded) {
                int base = this.seed;
                state -= 0xc3acd4b ^ base;
                w = u ^ base + state;
            } else {
                w = (this.seed ^ 0xc3acd4b) - Integer.rotateLeft(u, 11);
            }
            h = w ^ ((w | w) ^ w & 0x126);
        }
        return (long) (Integer.rotateLeft(205180235, 14) + h ^ state) << 32 ^ 205180235 & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into h, picks one of two ways to build y, then combines them into one
     * int.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int x = Integer.reverse(h) ^ 0xc3acc23;
        int y;
        // h + h wraps, so this holds for h from 1 to 0x3fffffff and from Integer.MIN_VALUE to
        // -0x40000001; h = 5 takes the first branch and h = -1 or 0 the second.
        if (h + h > h) {
            y = h + x;
            x = (x >> (h & 0x1f)) + (y ^ x);
        } else {
            y = 205179939 + (Integer.lowestOneBit(205179939) ^ 0xc3acc23);
        }
        int z = y - (x + y - (Integer.lowestOneBit(x) ^ x));
        int h2 = (a * z ^ x) + Integer.rotateLeft(h, h & 0x1f);
        // Subtraction binds tighter than ^, so the result is h ^ (rotl(z,18) - h2).
        return h ^ Integer.rotateLeft(z, 18) - h2;
    }

    /**
     * Mixes a, b and seed into n, t and p, then returns the gcd of two adjusted magnitudes XORed
     * with a mask.
     */
    public long pairMix(int a, int b) {
        int h = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int t = 205179875;
        int r = bitCount ^ 0xc3acbe3;
        Integer.reverseBytes(r);
        // Four passes leave t equal to the starting constant minus 4 * seed, in wrapping
        // arithmetic.
        for (int i = 0; i < 4; i++) {
            t -= this.seed;
        }
        int k = h + ((Integer.reverseBytes(a) ^ h) + h * a);
        int rounds = 2;
        int base;
        do {
            int u = k - (t ^ k);
            int doubled = t + t;
            base = this.seed;
            k = u + (doubled + (u + base) * 813);
        } while (--rounds > 0);
        int m = r ^ r - base + ((t | a) ^ t & 0x31);
        int n = k + (m - m);
        int p = (m | n) ^ n & 0x224;
        // Both operands are at least 1, and |Integer.MIN_VALUE| is taken in long, so the loop ends
        // with the gcd in l1.
        long l1 = Math.abs((long) a) + (n & 0xff) + 1L;
        long l2 = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // The int mask n ^ (rotl(t,30) - p) is sign-extended to long before the XOR.
            if (l2 == 0) return l1 ^ (n ^ Integer.rotateLeft(t, 30) - p);
            long tmp = l1 % l2;
            l1 = l2;
            l2 = tmp;
        }
    }

    /**
     * Entries are clamped to 0..64 while the raw count seeds x; x and z stay fixed in the loop, so
     * only y carries state forward, with the index i mixed in at each step.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int y = 205180586;
        int z = reverse ^ 0xc3aceaa;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int key = x & 0x1f;
            int t = (y << key) - (x + z);
            int delta;
            // z - x does not change in the loop, so this branch can match at most one index.
            if (z - x == i) {
                t ^= Integer.reverse(t) ^ x;
                delta = t << key ^ (t ^ z);
            } else {
                delta = (x + i) * 819;
            }
            int w = t + delta + ((seed | z) ^ z & 8);
            y = w ^ Integer.rotateLeft(z, i & 0x1f) + (Integer.highestOneBit(w) ^ w);
            // Packs (rotl(y,9) ^ x ^ z) into the high word and y, zero-extended, into the low
            // word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 9) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * out[i] is the running total after i + 1 steps, each step subtracting a packed 64-bit word in
     * wrapping long arithmetic, so out[i - 1] - out[i] recovers the word of step i.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int guard = 205180323;
        int y = bitCount ^ 0xc3acda3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = Integer.bitCount(guard) ^ y;
            // The value's low five bits set how far state is shifted when building w.
            int shift = v & 0x1f;
            int w = guard - (t - (state << shift));
            int sel = state - state & 3;
            if (sel == 0) {
                state ^= w ^ y ^ (this.seed + w) * 621;
            } else if (sel == 1) {
                state ^= Integer.rotateRight(state, shift);
            } else if (sel == 2) {
                y += v + y;
            } else if (sel == 3) {
                w = w - this.seed ^ y << (w & 0x1f);
            } else {
                state -= y + state - (y + w) * 885;
            }
            y += y >>> (w & 0x1f);
            // >> is arithmetic; the new guard then supplies both halves of the packed word.
            guard = w ^ (w >> (this.seed & 0x1f) ^ (state ^ w));
            acc -= (long) (Integer.rotateLeft(guard, 3) + y ^ state) << 32 ^ guard & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 chars backward; key XOR seed is the starting g, so different keys start
     * from different states.
     */
    public int hashStringWith(String s, int key) {
        int g = key ^ seed;
        int bitCount = Integer.bitCount(g);
        int h = 205179813;
        int k = bitCount ^ 0xc3acba5;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int code;
            // The product wraps, so the test is on the 32-bit result of (k + ch) * 141.
            if ((k + ch) * 141 == ch) {
                code = h ^ (ch + h ^ ((h | g) ^ h & 0x34e));
                g ^= (k >>> (k & 0x1f)) - ((k | k) ^ k & 0x114);
            } else {
                code = h - (Integer.bitCount(g) ^ g);
            }
            h = code ^ (code + k) * 99;
            int t = g + (Integer.rotateLeft(h, seed & 0x1f) ^ h * h);
            g = t + (t >> (k & 0x1f));
            // Four inner rounds keep feeding h and g into each other, so each char reaches both
            // words before the next char is read.
            for (int j = 0; j < 4; j++) {
                h += h << (g & 0x1f) ^ (Integer.reverse(seed) ^ h);
                g -= (k + j) * 853 ^ (seed + k) * 325;
            }
        }
        return Integer.rotateLeft(h, 4) ^ g ^ k;
    }

    /**
     * Builds out1, out3 and mix from a, b and seed, then returns the gcd of two adjusted
     * magnitudes XORed with a mask from those words.
     */
    public long euclidHash(int a, int b) {
        int s = a ^ b ^ this.seed;
        int reverse = Integer.reverse(s);
        int out1 = 205180487;
        int acc = reverse ^ 0xc3ace47;
        int out2 = s + ((acc + acc) * 661 + (205180487 >>> (s & 0x1f)));
        int out3 = out2 - ((out2 | acc) ^ out2 & 6);
        int base = this.seed;
        int mix = acc + ((base + acc) * 933 ^ (acc + base) * 687);
        // Either mix is reworked or out1 is replaced; in the first case out1 keeps its starting
        // constant.
        if (mix >>> (out3 & 0x1f) == out3) {
            mix = (mix ^ (0xc3ace47 ^ mix)) - ((Integer.highestOneBit(205180487) ^ out3) + (this.seed ^ out3));
        } else {
            out1 = 205180487 + (0xc3ace47 ^ out3);
        }
        long lo = Math.abs((long) a) + (out3 & 0xff) + 1L;
        long hi = Math.abs((long) b) + (out1 & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (hi != 0) {
            long t = lo % hi;
            lo = hi;
            hi = t;
        }
        // The int mask is sign-extended to long before the XOR.
        return lo ^ (out3 ^ Integer.rotateLeft(out1, 12) ^ mix);
    }

    /**
     * Same grid walk as mixGrid; for each cell four derived parts are folded into h in a fixed
     * order, so their order matters to the result.
     */
    public long gridChecksum(int[][] grid) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int cursor = 205179903;
        int mask = bitCount ^ 0xc3acbff;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[4];
                    int cell = grid[r][c];
                    // + binds tighter than ^, so this is cursor ^ ((h >> shift) + maskTerm), with
                    // the shift taken from the cell's low five bits.
                    int mix = cursor ^ (h >> (cell & 0x1f)) + ((mask | mask) ^ mask & 0x347);
                    h ^= this.seed ^ mix;
                    parts[0] = Integer.rotateRight(h, h & 0x1f);
                    parts[1] = (mix | h) ^ mix & 0xf7;
                    parts[2] = (cell + mix) * 69;
                    parts[3] = Integer.bitCount(mix) ^ h;
                    for (int p = 0; p < 4; p++) {
                        int part = parts[p];
                        h ^= h - part - (h >> (part & 0x1f));
                    }
                    // cursor combines a bit count with h and becomes the seed term for the next
                    // cell's mix.
                    cursor = Integer.bitCount((Integer.lowestOneBit(this.seed) ^ h) - Integer.rotateLeft(mix, this.seed & 0x1f)) ^ h;
                }
            }
        }
        // High word (rotl(cursor,19) - mask) ^ h, low word cursor read as unsigned.
        return (long) (Integer.rotateLeft(cursor, 19) - mask ^ h) << 32 ^ cursor & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars backward and emits one char in 32..95 for each.
     */
    public String obfuscateText(String s) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int i0 = 205180061;
        int y = bitCount ^ 0xc3acc9d;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int n0 = 1;
            // n0 starts at 1, so this body runs once per char.
            while (n0-- > 0) {
                y = (y & 0x100 ^ (this.seed | y)) - (i0 + x);
                i0 -= Integer.highestOneBit(i0) ^ i0;
            }
            i0 ^= (i0 + i0) * 127;
            // ((y + x) * 517) & 3 picks lane 0 to 3; lanes 0 and 1 read ch directly.
            int lane = (y + x) * 517 & 3;
            if (lane == 0) {
                y -= x - i0 - (i0 - ch);
            } else if (lane == 1) {
                x -= (y >> (this.seed & 0x1f)) + ch * y;
            } else if (lane == 2) {
                y += i0 * x - (i0 ^ i0);
            } else if (lane == 3) {
                i0 = i0 ^ Integer.reverse(this.seed) ^ y * y;
            } else {
                x ^= Integer.reverseBytes(ch) ^ i0;
            }
            // x is remixed with i0 after every lane, so the lane's change spreads to the emitted
            // char.
            x = (x ^ (x >>> (i0 & 0x1f)) + ((x | i0) ^ x & 0x35e)) - (i0 - this.seed);
            out.append((char) (((Integer.rotateLeft(i0, 13) ^ x ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the first 64 chars backward with key XOR seed as the starting x; every path reaches t,
     * which mixes in ch.
     */
    public int digestString(String s, int key) {
        int x = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 205180391;
        int k = reverseBytes ^ 0xc3acde7;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // ((h + x) * 407) & 3 gives lanes 0 to 3, chosen afresh for each char.
            int lane = (h + x) * 407 & 3;
            if (lane == 0) {
                x += h * x;
            } else if (lane == 1) {
                k += k - ch ^ Integer.rotateLeft(k, x & 0x1f);
            } else if (lane == 2) {
                h = this.seed + x - (Integer.lowestOneBit(k) ^ x);
            } else if (lane == 3) {
                x += ((x | x) ^ x & 0xa5) + (x - this.seed);
            } else {
                h += h - ch;
            }
            int base = this.seed;
            k += k ^ base;
            int t = h + (k + x) * 407 - ((ch + k) * 379 + (x + base));
            int u = t ^ ((x | base) ^ x & 0x2d8) - (base + t) * 523;
            h = u - ((x ^ u) - (k >> (u & 0x1f)));
        }
        // Subtraction binds tighter than ^: (rotl(h,9) - k) ^ x.
        return Integer.rotateLeft(h, 9) - k ^ x;
    }

    /**
     * Counts labelled occurrences of up to 32 words, keeping labels in first-seen order through
     * LinkedHashMap.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 205179961;
        int mix = reverseBytes ^ 0xc3acc39;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            // A null word hashes as 0 and later gets an empty label prefix.
            int hash = word == null ? 0 : word.hashCode();
            int t = state & 0x3d0 ^ (state | acc);
            int u = mix - (mix - acc + (t << (acc & 0x1f)));
            int base = this.seed;
            int v = t + (acc << (base & 0x1f));
            if (u - hash < u) {
                acc += hash + v;
                mix = u ^ ((u | acc) ^ u & 0x1ec);
            } else {
                mix = (acc << (base & 0x1f)) + (Integer.reverse(hash) ^ acc);
            }
            acc += Integer.reverseBytes(mix) ^ mix;
            int occurrences = 1;
            int rounds = 1;
            while (rounds-- > 0) {
                if (Integer.rotateLeft(acc, mix & 0x1f) <= mix) {
                    mix -= (Integer.reverse(mix) ^ v) + (v >>> (v & 0x1f));
                } else {
                    acc = (this.seed | mix) ^ mix & 0x2fc;
                }
            }
            state = v ^ mix - v - (Integer.reverse(mix) ^ mix);
            String raw = words[i];
            // The label is the trimmed word followed by a lowercase hex suffix from 0 to 1f; " ab
            // " with suffix value 26 gives "ab1a". The suffix comes from the running state, so
            // equal words may receive different labels.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(label);
            // A label seen before gets its stored count plus one; otherwise it starts at 1.
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(label, occurrences);
        }
        return counts;
    }

    /**
     * Three rounds mix the value into x and y, then one of four lanes adjusts x or w before the
     * final fold.
     */
    public int scrambleInt(int value) {
        int x = this.seed ^ value;
        int bitCount = Integer.bitCount(x);
        int y = 205180241;
        int z = bitCount ^ 0xc3acd51;
        for (int r = 0; r < 3; r++) {
            x -= x ^ y;
            int base = this.seed;
            y -= (z ^ base) + ((base | x) ^ x & 0x382);
        }
        int w = z ^ z + y;
        // (w * y) & 3 picks lane 0 to 3.
        int lane = w * y & 3;
        if (lane == 0) {
            int t = Integer.bitCount(value) ^ w;
            x += Integer.highestOneBit(value) ^ y ^ t;
        } else if (lane == 1) {
            x ^= this.seed * w + (x + w) * 855;
        } else if (lane == 2) {
            int base = this.seed;
            w -= (w >> (base & 0x1f)) + (Integer.reverse(base) ^ w);
        } else if (lane == 3) {
            x += y << (y & 0x1f);
        } else {
            w = x + x ^ w >> (x & 0x1f);
        }
        int f = w ^ y ^ x;
        // + binds tighter than ^: (f + rotr(f, y)) ^ rotl(y,3) ^ w.
        return f + Integer.rotateRight(f, y & 0x1f) ^ Integer.rotateLeft(y, 3) ^ w;
    }

    /**
     * Scans up to 32 values, carrying x, y and z from each element to the next, and returns the
     * index whose mixed value equals target, or -1 when none does or the array is null.
     */
    public int findMatch(int[] values, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 205180346;
        int z = reverse ^ 0xc3acdba;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int[] parts = new int[4];
            int v = values[i];
            z += (Integer.highestOneBit(seed) ^ y) - (x - v);
            y += y * y;
            int t = x + (v ^ x ^ z + x);
            parts[0] = t << (z & 0x1f);
            parts[1] = t * y;
            parts[2] = Integer.rotateRight(z, y & 0x1f);
            parts[3] = Integer.highestOneBit(y) ^ t;
            for (int p = 0; p < 4; p++) {
                z -= Integer.rotateLeft(z, z & 0x1f) ^ (parts[p] + t) * 801;
            }
            x = t - t * t;
            // - binds tighter than ^, so the candidate is (rotl(y,22) - z) ^ x; the scan does not
            // stop, so a later match overwrites an earlier one and the last matching index wins.
            if ((Integer.rotateLeft(y, 22) - z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads the first 64 chars from first to last, starting from key XOR seed.
     */
    public int hashStringForward(String s, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int h = 205180249;
        int k = reverse ^ 0xc3acd59;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = x ^ Integer.rotateRight(k, x & 0x1f);
            if ((Integer.highestOneBit(0) ^ k) != 13) {
                h = Integer.rotateLeft(k, t & 0x1f) - (t - t);
            }
            x = t + k * t;
            Integer.rotateRight(h, seed & 0x1f);
            // Neither seed nor x changes inside the loop, so each of the four passes subtracts the
            // same amount from k.
            for (int j = 0; j < 4; j++) {
                k -= (seed | x) ^ x & 0x3a4;
            }
            // + binds tighter than <<, and << tighter than ^: (k << (ch & 0x1f)) ^ (ch + x).
            int u = k << (ch & 0x1f) ^ ch + x;
            h = u ^ (seed ^ u);
        }
        return Integer.rotateLeft(h, 1) ^ x ^ k;
    }

    /**
     * Hashes value with a newly constructed HashMixer13 on each call, then mixes that result with
     * seed.
     */
    public int chainHash(int value) {
        int external = new HashMixer13().hashInt(value);
        int x = seed ^ external;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 205180001;
        int z = reverseBytes ^ 0xc3acc61;
        int w = z + (Integer.reverse(seed) ^ z);
        // Picks whether y or w is rebuilt from x and w.
        if ((0xc3acc61 ^ x) == 205180001) {
            y = ((205180001 + ((x ^ x) - (205180001 + w)) | w) ^ w & 0x263) + (x ^ w);
        } else {
            w = w & 0x1c1 ^ (w | 0xc3acc61) ^ x - seed;
        }
        int t = x + (((x | external) ^ x & 0xe7) - (y + external) * 951);
        int u = w + ((Integer.reverse(external) ^ t) + external * t);
        int v = u + (u + u);
        int f = v + Integer.rotateLeft(v, y & 0x1f);
        // Subtraction binds tighter than ^: (rotl(y,24) - f) ^ t.
        return Integer.rotateLeft(y, 24) - f ^ t;
    }

    /**
     * Output length equals the input length up to 64, one char in 32..95 per position.
     */
    public String maskString(String s) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0xc3acdd1;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = acc - (205180369 + state) + Integer.rotateRight(state, state & 0x1f) + state;
            acc = t + (Integer.highestOneBit(205180369) ^ t);
            int rounds = 1;
            // rounds starts at 1, so this runs once per position.
            while (rounds-- > 0) {
                int u = state - (this.seed * 205180369 + (state + state) * 809);
                state = u - (u + acc) * 35;
            }
            sb.append((char) (((Integer.rotateLeft(205180369, 1) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 values into out, then sorts them; null gives an empty array.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int state = this.seed;
        int acc = 0xc3acaeb ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = Integer.reverse(state) ^ state;
            int rounds = 3;
            int base;
            do {
                base = this.seed;
                t = (t + ((t | base) ^ t & 0x1f2) + base) * 77;
            } while (--rounds > 0);
            state -= base + state;
            acc += (v | t) ^ t & 0x2ba;
            for (int j = 0; j < 3; j++) {
                t = state >>> (this.seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(t, 11) - acc ^ state;
        }
        // insertion sort, ascending or descending
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            // Strict comparisons stop at equal values, so the sort is stable; ascending [3, 1, 2]
            // becomes [1, 3, 2] after placing 1 and [1, 2, 3] after placing 2.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Reads the first 64 chars backward with key XOR seed as the starting x.
     */
    public int foldStringWith(String s, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 205180414;
        int k = reverseBytes ^ 0xc3acdfe;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                // (h + h) * 617 wraps, so this test does not simply mean h is positive.
                if ((h + h) * 617 > h) {
                    h -= h - k;
                } else {
                    h ^= Integer.rotateLeft(x, x & 0x1f) - (Integer.bitCount(k) ^ h);
                }
            }
            int t = x ^ (k << (h & 0x1f)) - (Integer.highestOneBit(x) ^ h);
            int u = h - (h + h ^ h * t);
            // Runs with j = 1 then j = 0; at j = 0 the test k * 0 > 0 is false, so that pass takes
            // the k update.
            for (int j = 1; j >= 0; j--) {
                if (k * j > j) {
                    u += u - seed;
                } else {
                    k ^= Integer.rotateLeft(k, seed & 0x1f) - t * k;
                }
            }
            // The char enters through x, which sets both w and the shift for the new h.
            x = k * ch;
            int w = u - (u + x);
            h = w ^ w << (x & 0x1f);
        }
        return Integer.rotateLeft(h, 16) ^ x ^ k;
    }

    /**
     * Like bucketCounts but reads the first 64 chars forward into eleven buckets, each position
     * adding 1 to 4.
     */
    public int[] bucketCountsForward(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 205180445;
        int mix = bitCount ^ 0xc3ace1d;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] out = new int[11];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            acc ^= acc + state - Integer.rotateLeft(mix, this.seed & 0x1f);
            // ((acc + state) * 941) & 3 gives lanes 0 to 3; lane 3 rebuilds state from acc and
            // mix.
            int lane = (acc + state) * 941 & 3;
            if (lane == 0) {
                acc ^= mix + mix;
            } else if (lane == 1) {
                mix -= acc - this.seed;
            } else if (lane == 2) {
                acc = Integer.rotateLeft(acc, this.seed & 0x1f);
            } else {
                int base = this.seed;
                state = (base ^ acc) + (mix + base);
            }
            if (acc - ch > state) {
                state += state - this.seed;
                mix += acc * acc;
            } else {
                acc -= (Integer.lowestOneBit(ch) ^ state) - ((state | acc) ^ state & 0x69);
            }
            mix -= (acc ^ ch) - (state - state);
            int t = state + ((Integer.bitCount(ch) ^ state) + (mix << (ch & 0x1f)));
            state = t ^ (t + acc) * 797 + (this.seed + mix) * 865;
            // Clearing the sign bit keeps the index in 0..10; (mix & 3) + 1 is the increment.
            out[((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into t and u, folds t three times, and returns one int.
     */
    public int blendInts(int a, int b) {
        int h = b ^ a ^ seed;
        int k = Integer.bitCount(h) ^ 0xc3acc80;
        int t = h + ((seed ^ 0xc3acc80) - (Integer.highestOneBit(a) ^ k));
        int u = k - ((Integer.reverse(k) ^ t) - (t + 205180032));
        Integer.rotateLeft(u, t & 0x1f);
        for (int j = 0; j < 3; j++) {
            // Three rounds fold t with its own rotation by u's low five bits.
            t ^= (t ^ 0xc3acc80) - Integer.rotateRight(t, u & 0x1f);
        }
        int f = t - (Integer.lowestOneBit(205180032) ^ t);
        // + binds tighter than ^: (rotl(constant,6) + u) ^ f.
        return Integer.rotateLeft(205180032, 6) + u ^ f;
    }

    /**
     * Splits like splitChunks but walks the first 64 chars from last to first, so joining the
     * parts gives that prefix reversed; returns a list that is empty for null or empty input.
     */
    public List<String> splitChunksReversed(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 205180023;
        int mask = reverse ^ 0xc3acc77;
        if (s == null) {
            s = "";
        }

        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int rounds = 3;
            // Three rounds per char update either state or mask.
            while (rounds-- > 0) {
                if ((Integer.reverse(acc) ^ mask) != mask) {
                    state ^= mask - this.seed - (mask + acc) * 461;
                } else {
                    mask ^= state ^ acc;
                }
            }
            acc = (acc + this.seed) * 343 ^ mask * state;
            state ^= state - ch - (state >>> (mask & 0x1f));
            mask -= (mask + ch) * 983 ^ (state ^ mask);
            cur.append(ch);
            // A chunk closes when bit 1 of the mixed word is clear.
            if (((Integer.rotateLeft(acc, 9) + mask ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * running starts at 0, so out[0] is the first packed word, and out[i] ^ out[i - 1] recovers
     * the packed word of step i.
     */
    public long[] cumulativeXor(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 205180026;
        int mix = reverse ^ 0xc3acc7a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = acc + (acc * state - (mix ^ v));
            int u = (state + t) * 987;
            mix = u + (((state | v) ^ state & 0x1d2) + (u >>> (state & 0x1f)));
            acc = (t + v) * 453 ^ (Integer.reverseBytes(state) ^ state);
            // Three rounds alternate: acc becomes mix shifted right by acc's low bits, then mix
            // becomes state rotated by mix's low bits.
            for (int j = 0; j < 3; j++) {
                acc = mix >>> (acc & 0x1f);
                mix = Integer.rotateRight(state, mix & 0x1f);
            }
            // High word (rotl(acc,12) - mix) ^ state, low word acc read as unsigned, XORed into
            // the running value.
            running ^= (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }
}
