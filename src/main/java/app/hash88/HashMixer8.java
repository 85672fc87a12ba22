/*
 * Provides deterministic integer-mixing routines that turn ints, strings, byte arrays, int, long
 * and double arrays, small matrices and string maps into hash values, transformed arrays, count
 * maps or short printable strings. Every method starts its local state from the seed field and
 * fixed constants, walks a bounded part of its input (at most 64 characters, 32 elements, or 16 by
 * 16 cells) while updating that state element by element, and then folds the state into its
 * result. No state is carried from one call to the next, and the methods never call each other.
 * The seed field is the only instance state they read, and none of them assigns it. Null inputs,
 * null rows and null string elements are treated as empty rather than rejected.
 */
package app.hash88;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash134.MixHasher;

/**
 * Apart from rehashInt, which also depends on MixHasher.mixValue, each method's result is fixed by
 * its arguments and the current seed, so two instances with equal seeds give equal results for
 * equal inputs.
 */
public final class HashMixer8 {
    /**
     * digestString declares a parameter with this same name, and inside that method the parameter
     * hides this field, so salt there means the argument.
     */
    public final long salt = 489438137L;
    /**
     * Every method reads this key, and many read it again on each loop step rather than once. It
     * is public and non-final, so callers can reassign it; results computed before and after a
     * change differ, and it must stay unchanged during a call for that call's result to be
     * reproducible.
     */
    public int seed = 494961;

    /**
     * x starts as a ^ b ^ seed, but a is also used in w and in the final reverseBytes term, so a
     * and b do not play equal parts and swapping them generally changes the result.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int z = 489438498;
        int y = bits ^ 0x1d2c3d22;
        int w = (y & 0x335 ^ (y | a)) - seed * 489438498;
        // lowestOneBit(z) ^ z is z with its lowest set bit cleared, so the first pass leaves z
        // equal to that lowest bit and later passes subtract zero; starting from 489438498 (binary
        // ending in 10), z becomes 2.
        for (int round = 0; round < 4; round++) {
            z -= Integer.lowestOneBit(z) ^ z;
        }
        int t = z - (seed ^ x);
        int iter = 3;
        // The post-decrement makes the body run three times, with iter equal to 2, 1 and 0 inside
        // the comparison.
        while (iter-- > 0) {
            if ((Integer.reverseBytes(t) ^ x) <= iter) {
                x -= w;
            } else {
                // Subtraction binds tighter than XOR, so the right side is w*w ^ (w - w), which is
                // w*w, and the step is w += w*w.
                w += w * w ^ w - w;
            }
        }
        // AND binds tighter than XOR, so t & 0x3b6 is computed first and then XORed with t | x
        // before the sum is formed.
        int out = ((t | x) ^ t & 0x3b6) + (Integer.reverseBytes(a) ^ w);
        int mixed = x + (seed ^ t ^ (out ^ t));
        return Integer.rotateLeft(t, 22) ^ mixed ^ out;
    }

    /**
     * Hashes the first 64 characters of s at most, keyed by depth and seed. A null or empty s
     * skips the loop, so the result then depends only on depth and seed.
     */
    public int hashString(String s, int depth) {
        int x = depth ^ seed;
        int bits = Integer.bitCount(x);
        int z = 489438482;
        int y = bits ^ 0x1d2c3d12;
        String safe = s == null ? "" : s;
        int limit = Math.min(safe.length(), 64);
        int i = 0;
        while (i < limit) {
            char c = safe.charAt(i);
            // Each character enters twice: through (c + y) * 0x203 and as the rotation distance c
            // & 31 applied to x; for example 'A' (65) rotates x left by 1.
            int t = y - ((c + y) * 0x203 ^ Integer.rotateLeft(x, c & 31));
            int r = 3;
            // The do-while runs three times, because r is checked only after each pass and drops 3
            // to 2 to 1 to 0.
            do {
                t = t - ((seed | x) ^ x & 0x2f9) + Integer.rotateRight(x, z & 31);
            } while (--r > 0);
            y = t - ((seed | x) ^ x & 0x11a);
            // z carries the position forward: it is scaled by 0x2c1 after every character, so the
            // same character at different positions feeds different z values into later steps.
            z = (z + x) * 0x2c1;
            i++;
        }
        return Integer.rotateLeft(z, 20) - y ^ x;
    }

    /**
     * Folds the first 64 characters of text into an int keyed by the salt argument and seed; null
     * text is hashed as the empty string.
     */
    public int digestString(String text, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int z = 489438900;
        int y = bits ^ 0x1d2c3eb4;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int i = 0;
        while (i < limit) {
            safe.charAt(i);
            // Shift and rotation distances are masked with & 31, which matches what Java does with
            // int shift counts anyway and keeps every distance in 0 to 31.
            z = (z ^ (y << (x & 31) ^ Integer.rotateLeft(z, y & 31))) - (x - y);
            x = y - seed;
            int w = z * y ^ y;
            int k = 3;
            // Three passes with k equal to 3, 2 and 1; k feeds w through x * k, so each pass adds
            // a different multiple of x.
            do {
                z += z ^ x ^ ((x | w) ^ x & 0x19d);
                w += x * k ^ (Integer.highestOneBit(x) ^ z);
            } while (--k > 0);
            y = Integer.reverse(w) ^ z ^ w;
            i++;
        }
        return Integer.rotateLeft(z, 14) + y ^ x;
    }

    /**
     * Returns a new array of derived values, one per element of the first 32 values (an empty
     * array for null), and then sorts that derived array; the input array is only read and the
     * returned array never holds the input numbers themselves.
     */
    public int[] sortedCopy(int[] values, boolean asc) {
        int state = seed;
        int x = 489438938;
        int y = Integer.reverseBytes(state) ^ 0x1d2c3eda;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int[] rotations = new int[3];
            int z = x - (state << (y & 31));
            int sq = y * y;
            rotations[0] = Integer.highestOneBit(y) ^ sq;
            rotations[1] = Integer.highestOneBit(y) ^ sq;
            rotations[2] = sq << (z & 31);
            for (int r = 0; r < 3; r++) {
                y ^= Integer.rotateRight(y, rotations[r] & 31);
            }
            int step = 1;
            // The body runs exactly once with step already decremented to 0, so the test reduces
            // to whether y differs from seed under wrapping subtraction.
            while (step-- > 0) {
                int current = seed;
                if (y - current != step) {
                    y = (Integer.lowestOneBit(y) ^ z) + sq * z;
                } else {
                    z = (z ^ sq) + (current + y);
                }
            }
            // This is the only point where the element value v enters; it is multiplied by the
            // current y, so a v of 0 still yields a derived value from state alone.
            int t = sq - ((y + sq) * 0x15f - v * y);
            x = seed + t - Integer.rotateLeft(t, z & 31);
            state = t ^ (Integer.reverse(x) ^ t) - ((y | x) ^ y & 0x345);
            // x, state and y carry over to the next element, so each derived value depends on all
            // earlier elements as well as on v.
            out[i] = Integer.rotateLeft(x, 21) ^ state ^ y;
        }
        // selection sort: largest first when asc is set, smallest first otherwise
        for (int i = 0; i < limit; i++) {
            // Example with derived values {5, 9, 1} and asc true: the first pass picks index 1 and
            // swaps to give {9, 5, 1}, after which no further swaps are needed. The strict
            // comparison keeps the earlier index when two values are equal.
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (asc ? out[j] > out[best] : out[j] < out[best]) {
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
     * Mixes one int with seed through three conditional rounds and a final rotation; there is no
     * loop over input data.
     */
    public int scramble(int seedVal) {
        int x = seedVal ^ seed;
        int y = 0x1d2c3ef7 ^ Integer.bitCount(x);
        int z = y ^ Integer.rotateRight(y, y & 31);
        for (int r = 0; r < 3; r++) {
            // z + r < r is true when z is negative, and also when z + r wraps past
            // Integer.MAX_VALUE into negative values.
            if (z + r < r) {
                z ^= x + x;
            } else {
                Integer.bitCount(r);
            }
        }
        // Addition binds tighter than XOR, so the result is x ^ (rotateLeft(z + x, 29) + z).
        return x ^ Integer.rotateLeft(z + x, 29) + z;
    }

    /**
     * Reads at most 16 rows and 16 columns, skipping null rows, and takes each row's elements from
     * its last column toward its first. A null or empty matrix skips the loops and returns the
     * value built from the starting state.
     */
    public long checksumMatrix(int[][] m) {
        int state = seed;
        int x = 489438296;
        int y = Integer.reverse(state) ^ 0x1d2c3c58;
        int dim = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < dim; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                // The index inner - 1 - j walks the row backwards; for a row of length 3 it reads
                // columns 2, 1, 0.
                int val = m[i][inner - 1 - j];
                y -= Integer.highestOneBit(val) ^ state;
                int t = x ^ (Integer.highestOneBit(state) ^ y) + x * x;
                if (y + t == val) {
                    int current = seed;
                    int u = t ^ (state ^ val) - ((y | current) ^ y & 0x125);
                    t = u ^ u * y - (current + state);
                } else {
                    y ^= t ^ t;
                }
                int u = t - (y - val ^ (Integer.bitCount(y) ^ state));
                if (Integer.rotateRight(u, 0) >= y) {
                    // state - state cancels, so this step subtracts the rotated u from state.
                    state += state - state - Integer.rotateLeft(u, seed & 31);
                } else {
                    u += (state << (y & 31)) + ((seed | state) ^ state & 0x167);
                }
                x = u + ((Integer.reverse(state) ^ state) - (y + u));
            }
        }
        // The high 32 bits come from the mixed int; x is masked with 0xffffffffL before the XOR so
        // that its sign extension cannot flip the high bits. For example x = -1 contributes
        // 0x00000000FFFFFFFF instead of all ones.
        return (long) (Integer.rotateLeft(x, 20) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the index of the last element, among the first 32, whose step produces a value equal
     * to target, or -1 if none does. The comparison is against a value derived from running state
     * and the element, not against arr[i] itself.
     */
    public int lastIndexOf(int[] arr, int target) {
        int x = seed ^ target;
        int y = 0x1d2c3bc3 ^ Integer.bitCount(x);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int current = seed;
            // Precedence reads this as (y * current) ^ (y >>> (x & 31)).
            int cand = y * current ^ y >>> (x & 31);
            int t = y ^ (current + cand) * 0x249;
            y = t - ((Integer.reverseBytes(v) ^ t) + (cand + cand));
            // Two passes, each either rebuilding y from x and cand or adjusting x, depending on
            // how y - seed compares with x under wrapping arithmetic.
            for (int j = 0; j < 2; j++) {
                int base = seed;
                if (y - base > x) {
                    y = base * x + (y + cand) * 0x73;
                } else {
                    x -= (Integer.bitCount(cand) ^ x) - (x + x);
                }
            }
            x ^= (seed | x) ^ x & 0x133 ^ (x ^ y);
            int k = 3;
            while (k-- > 0) {
                cand ^= (x + x) * 0x399 - (x - x);
                // y - (y + x) cancels y, so each of the three passes sets y to -x with the x
                // current at that pass.
                y -= y + x;
            }
            if ((Integer.rotateLeft(cand, 28) ^ x ^ y) == target) {
                // Later matches overwrite res, so the last matching index is returned.
                res = i;
            }
        }
        return res;
    }

    /**
     * Hashes the first 64 characters of s keyed by origin and seed; null s is hashed as the empty
     * string.
     */
    public int hashText(String s, int origin) {
        int x = origin ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1d2c3bd2;
        int z = 489438162;
        String safe = s == null ? "" : s;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int spin = 4;
            while (spin-- > 0) {
                // y ^ (y ^ z) is z, so after these passes y equals z and x equals z shifted right
                // by z & 31.
                y ^= y ^ z;
                x = z >> (y & 31);
            }
            int t = x ^ y ^ (Integer.reverse(y) ^ y);
            // Only the two low bits of the rotated y decide whether z is adjusted, so the branch
            // is taken for one of four bit patterns.
            if ((Integer.rotateLeft(y, y & 31) & 3) == 1) {
                z += t - seed - (t + z);
            }
            // The character enters here through x, and its low five bits also set the rotation in
            // the next steps.
            x = (z + ch) * 0x1d7;
            int shift = ch & 31;
            int w = y - Integer.rotateRight(y, shift);
            y = w + Integer.rotateLeft(w, shift);
        }
        return Integer.rotateLeft(z, 10) - y ^ x;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, keyed by key and seed; a
     * null src gives an empty array.
     */
    public byte[] mixBytes(byte[] src, int key) {
        int x = key ^ seed;
        Integer.bitCount(x);
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[n];
        int z = 489438246;
        int i = 0;
        while (i < n) {
            // Java bytes are signed, so bval is in -128 to 127 when widened; for example 0xFF
            // becomes -1, and -1 & 31 is 31.
            byte bval = src[i];
            int d = z - seed;
            int shift = x & 31;
            int t = d + (Integer.rotateRight(d, shift) ^ d - z);
            int w = z ^ x ^ t * t;
            int rounds = 4;
            int u = 4;
            // u counts 4, 3, 2, 1, giving four passes, and its value is used inside both branches.
            do {
                if (w + x == u) {
                    t += t + bval + (seed + x) * 285;
                } else {
                    w ^= x >> (w & 31) ^ (t + u) * 359;
                }
            } while (--u > 0);
            int mixed = t + (x >>> (bval & 31));
            z = w + (mixed + mixed - Integer.rotateLeft(w, shift));
            // Four passes; only mixed changes in the else branch, and that updated mixed is used
            // in the output byte below.
            while (rounds-- > 0) {
                if ((x + x) * 827 == 30) {
                    x ^= seed ^ x;
                } else {
                    mixed ^= (x + mixed) * 351 ^ Integer.rotateRight(mixed, mixed & 31);
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            dst[i] = (byte) (Integer.rotateLeft(z, 2) + mixed ^ x);
            i++;
        }
        return dst;
    }

    /**
     * Counts derived keys for the first 32 strings; each key is the trimmed string followed by a
     * hexadecimal suffix from 0 to 1f taken from running state. LinkedHashMap keeps keys in the
     * order they first appear. A null element uses hash 0 and an empty text part.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int state = seed;
        int x = 489439004;
        int y = Integer.reverse(state) ^ 0x1d2c3f1c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = (in[i] == null) ? 0 : in[i].hashCode();
            for (int q = 0; q < 3; q++) {
                if (state - state < 1) {
                    x -= (x | state) ^ x & 0x7f ^ x >>> (x & 31);
                } else {
                    state ^= (y | state) ^ y & 0x37f;
                }
            }
            int t = y - (Integer.rotateRight(state, state & 31) ^ (state ^ state));
            state -= t + t;
            y = state - t;
            int shift = y & 31;
            x += Integer.rotateLeft(x, shift) + (x + x) * 957;
            // y * h & 3 is always in 0 to 3, so exactly one of the four numbered cases runs for
            // each string.
            switch (y * h & 3) {
                case 0:
                    y += Integer.rotateLeft(x, shift);
                    break;
                case 1:
                    y = x * x;
                    break;
                case 2:
                    x = state >> (state & 31) ^ (h ^ state);
                    break;
                case 3:
                    y += (x + h) * 313 - (h + state);
                    break;
                default:
                    state ^= (state + state) * 51 - (x + y);
                    break;
            }
            // Example: for " apple " with a masked value of 26, the key is "apple1a"; equal
            // strings can still get different suffixes, because the state differs at each
            // position.
            String keyStr = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 26) + y ^ state) & 31);
            Integer prev = counts.get(keyStr);
            // A first occurrence stores 1, and each repeat adds 1 to the stored count.
            counts.put(keyStr, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Spreads weights over 14 buckets, one update per character position for the first 64
     * positions; a null or empty string returns 14 zeros.
     */
    public int[] histogram(String s) {
        int state = seed;
        int x = 489438886;
        int y = Integer.bitCount(state) ^ 0x1d2c3ea6;
        String safe = s == null ? "" : s;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            safe.charAt(limit - 1 - i);
            int p = state + ((x ^ x) + (y ^ y));
            int v = p - ((x | p) ^ x & 0x2eb);
            for (int r = 0; r < 3; r++) {
                x += (y | y) ^ y & 0xc0;
            }
            if (y * v != y) {
                y = seed + v;
            } else {
                v += ((y | 1) ^ y & 0x15e) + (v + y);
            }
            state = v + (Integer.lowestOneBit(x) ^ y);
            // Masking with Integer.MAX_VALUE clears the sign bit so the remainder is never
            // negative; for example -5 becomes 2147483643, and 2147483643 % 14 is 11. Each update
            // adds 1 to 4, so the bucket total lies between limit and 4 * limit.
            buckets[((Integer.rotateLeft(x, 1) ^ state ^ y) & Integer.MAX_VALUE) % 14] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Digests at most 16 rows by 16 columns in row order, skipping null rows, into a long whose
     * high word is the mixed state and whose low word is x.
     */
    public long digestMatrix(int[][] mat) {
        int state = seed;
        int x = 489438183;
        int y = Integer.bitCount(state) ^ 0x1d2c3be7;
        int dim = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < dim; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][j];
                int t = y ^ (Integer.reverse(val) ^ x) - (y - x);
                // The selector keeps the two low bits of reverseBytes(val) ^ state, so one of
                // cases 0 to 3 runs for each cell.
                switch ((Integer.reverseBytes(val) ^ state) & 3) {
                    case 0:
                        x += ((t | t) ^ t & 0x2b) + seed * x;
                        break;
                    case 1:
                        x += seed;
                        break;
                    case 2:
                        state -= state >> (x & 31);
                        break;
                    case 3:
                        x -= Integer.rotateLeft(x, t & 31) + Integer.rotateLeft(t, seed & 31);
                        break;
                    default:
                        state += Integer.rotateRight(state, val & 31);
                        break;
                }
                int k = 1;
                // The while loop runs once, with k equal to 0 inside.
                while (k-- > 0) {
                    if ((Integer.bitCount(t) ^ t) == state) {
                        x -= (seed + t) * 0x7d;
                    } else {
                        x += Integer.highestOneBit(state) ^ t;
                    }
                }
                int w = state >> (val & 31) ^ (Integer.bitCount(val) ^ state) + (Integer.lowestOneBit(state) ^ x);
                y = w + (((state | w) ^ state & 0x2c4) + (state + x) * 0x1f5);
            }
        }
        // Same packing as the other long digests: rotated mix in the high 32 bits, x unsigned in
        // the low 32 bits.
        return (long) (Integer.rotateLeft(x, 31) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one derived int for each of the first 32 positions of src, using state, x and y
     * carried from position to position; a null src gives an empty array.
     */
    public int[] mixArray(int[] src) {
        int state = seed;
        int x = 489439033;
        int y = Integer.bitCount(state) ^ 0x1d2c3f39;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = src[i];
            int shift = x & 31;
            state += x >>> shift;
            y -= state ^ y ^ (Integer.reverse(state) ^ y);
            Integer.rotateLeft(x, shift);
            int s = 2;
            // Two passes; each subtracts a term built from state, y and x.
            while (s-- > 0) {
                y -= (Integer.lowestOneBit(state) ^ y) - (y + x);
            }
            x = (x + state) * 0x145 ^ (Integer.lowestOneBit(seed) ^ y);
            out[i] = Integer.rotateLeft(x, 4) ^ state ^ y;
        }
        return out;
    }

    /**
     * Scrambles one int with seed in a fixed sequence of steps, with a single branch and no loops.
     */
    public int scrambleInt(int val) {
        int x = seed ^ val;
        int y = Integer.reverse(x) ^ 0x1d2c3f30;
        int z = 0x1d2c3f30 ^ x * val + (x + val) * 0x2cf;
        int w = z ^ z + y;
        int shift = x & 31;
        int a = y - Integer.rotateLeft(w, shift);
        // Because the subtraction wraps, comparing a - seed with a is not the same as testing seed
        // > 0 when a is near the int limits.
        if ((a - seed) < a) {
            int t = Integer.rotateRight(w, shift) ^ (seed + x) * 0x3c5 ^ a;
            a = seed * t + Integer.rotateRight(w, t & 31);
        } else {
            x += x + x + (val + a) * 0x2cf;
        }
        return Integer.rotateLeft(w, 25) ^ x ^ a;
    }

    /**
     * Returns the last index among the first 32 elements whose derived result equals target, or
     * -1; the element value cur enters only through y near the end of each step.
     */
    public int findIndex(int[] arr, int target) {
        int x = this.seed ^ target;
        int z = 489438574;
        int y = Integer.reverse(x) ^ 0x1d2c3d6e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int cur = arr[i];
            int q = x ^ x * x;
            boolean predicate = ((Integer.lowestOneBit(q) ^ z) == q);
            if (predicate) {
                y -= Integer.highestOneBit(y) ^ q;
                x = q ^ ((y + q) * 0x173 ^ ((z | z) ^ z & 0x97));
            } else {
                x = q + (this.seed ^ z);
            }
            int p = y + ((x >> (this.seed & 31)) - (y << (z & 31)));
            for (int m = 0; m < 4; m++) {
                int k = x + m;
                // k = x + m, so for m = 0 the test is false, and for m = 1 to 3 it is true unless
                // x + m wraps past Integer.MAX_VALUE.
                if (k > x) {
                    x ^= z - z ^ ((z | x) ^ z & 0x30b);
                } else {
                    z = Integer.rotateRight(p, z & 31) - k * 0x321;
                }
            }
            z += (x | x) ^ x & 0x281 ^ (p + z) * 0xcb;
            y = p - ((z + x) * 0x1bd - (cur ^ p));
            int result = Integer.rotateLeft(z, 25) + y ^ x;
            if (result == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same key scheme as countStrings, trimmed string plus a hexadecimal suffix from 0 to 1f, but
     * with its own state steps; the branch depends on whether a mix of x and state exceeds the
     * string's hashCode.
     */
    public Map<String, Integer> countHashes(String[] in) {
        int state = seed;
        int x = 489439013;
        int y = Integer.reverse(state) ^ 0x1d2c3f25;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> bag = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = in[i] == null ? 0 : in[i].hashCode();
            boolean big = (Integer.highestOneBit(x) ^ state) > h;
            if (big) {
                state -= state >>> (this.seed & 31);
                y ^= (x + y) * 0x14b;
            } else {
                y -= (this.seed + x) * 0xc7 - x * y;
            }
            int t = state + (Integer.rotateRight(y, x & 31) + (state + h) * 0xc9);
            x = x * x ^ (x ^ t);
            int u = t + x * x;
            state = u ^ ((h | x) ^ x & 0x4b ^ (y ^ u));
            int lHash = Integer.rotateLeft(x, 7) ^ state ^ y;
            // Only the low five bits of lHash reach the key, so each string can take one of 32
            // suffixes.
            String keyStr = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString(lHash & 31);
            Integer prev = bag.get(keyStr);
            bag.put(keyStr, prev == null ? 1 : (prev + 1));
        }
        return bag;
    }

    /**
     * Hashes the first 64 characters of text keyed by op and seed; null text is hashed as the
     * empty string.
     */
    public int hashChars(String text, int op) {
        int x = op ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1d2c3c72;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int i = 0;
        while (i < limit) {
            char c = safe.charAt(i);
            int t = 1;
            // The inner loop runs once, and x ^ x in it is 0.
            while (t-- > 0) {
                y = (x << 18) + (x ^ x) - (x + 489438322 ^ Integer.rotateRight(489438322, seed & 31));
            }
            int shifted = x << (c & 31);
            y -= 238551040;
            int w = shifted ^ shifted;
            x = w + ((0x1d2c3c72 | y) ^ 0x20 ^ ((y | w) ^ y & 0x389));
            i++;
        }
        return Integer.rotateLeft(489438322, 6) ^ x ^ y;
    }

    /**
     * Digests at most 16 rows by 16 columns in row order, skipping null rows; each cell updates
     * state, y and x, and the result packs a mix of them in the high word and x in the low word.
     */
    public long hashRowsLong(int[][] rows) {
        int state = seed;
        int x = 489438576;
        int y = Integer.reverse(state) ^ 0x1d2c3d70;
        int rlen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rlen; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = rows[i][j];
                int current = seed;
                state -= ((x | y) ^ x & 0x11) + (state - current);
                int s = Integer.rotateLeft(state, current & 31) ^ x;
                y ^= y ^ s ^ (val + s) * 389;
                x = s + (state >>> (y & 31) ^ seed + s);
                int w = 3;
                // Three passes of a multiply-and-XOR step on y, all using the same x and state.
                do {
                    y = (y ^ (state * y ^ y * y)) - x;
                } while (--w > 0);
            }
        }
        return (long) (Integer.rotateLeft(x, 29) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Groups the first 32 values into up to 12 buckets keyed 0 to 11, visiting them from last to
     * first. Each list stores v ^ y rather than v, and the map lists buckets in the order they
     * were first used.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int x = 489438720;
        int y = Integer.reverseBytes(state) ^ 0x1d2c3e00;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = state + ((state | state) ^ state & 0xc1);
            int sel = (y + v) * 0xdd & 3;
            if (sel != 0) {
                x ^= sel != 1 ? ((y | t) ^ y & 0x124) - x * t : (seed ^ y) + Integer.rotateLeft(y, t & 31);
            } else {
                y ^= (t + v) * 0x14d + (t - y);
            }
            int z = x ^ (x + v) * 0x129 - (seed + y) * 5;
            state = t + (t + t) * 0xf9;
            x = Integer.rotateLeft(y, z & 31);
            int q = 2;
            do {
                if ((y + x) * 0x35d == x) {
                    y ^= state - seed + Integer.rotateRight(state, state & 31);
                } else {
                    x = x * y ^ Integer.rotateRight(y, q & 31);
                }
            } while (--q > 0);
            // Clearing the sign bit before % 12 keeps the bucket in 0 to 11.
            int bucket = ((Integer.rotateLeft(x, 5) + y ^ state) & Integer.MAX_VALUE) % 12;
            List<Integer> bag = map.get(bucket);
            // A bucket's list is created only when a value first lands there, so buckets that
            // receive no value have no entry.
            if (bag == null) {
                bag = new ArrayList<Integer>();
                map.put(bucket, bag);
            }
            bag.add((v ^ y));
        }
        return map;
    }

    /**
     * Produces one byte per input position for the first 32 positions, keyed by key and seed; a
     * null raw gives an empty array.
     */
    public byte[] mixBytesKeyed(byte[] raw, int key) {
        int x = key ^ seed;
        int y = Integer.reverse(x) ^ 0x1d2c3f19;
        int z = 489439001;
        int n = raw == null ? 0 : Math.min(raw.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = raw[i];
            int r = 3;
            // Three passes update x and z before each position, so the state advances by a fixed
            // number of steps per byte.
            while (r-- > 0) {
                x -= Integer.rotateLeft(x, seed & 31) + (z - seed);
                z -= (z + seed) * 863 ^ seed + z;
            }
            int t = z ^ y * x + (x + x);
            x -= Integer.rotateRight(y, x & 31) ^ ((x | t) ^ x & 0x2ad);
            z = t ^ seed * x;
            int k = 2;
            // Two passes with k equal to 2 and 1; the product y * z may wrap, which decides the
            // branch.
            do {
                if (y * z > k) {
                    z -= Integer.rotateLeft(x, z & 31);
                } else {
                    x ^= Integer.reverse(seed) ^ x;
                }
            } while (--k > 0);
            out[i] = (byte) (Integer.rotateLeft(z, 18) + y ^ x);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s keyed by key and seed; null s is hashed as the empty
     * string.
     */
    public int hashStringKeyed(String s, int key) {
        int x = key ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1d2c3ebb;
        int z = 489438907;
        String safe = s == null ? "" : s;
        int limit = Math.min(safe.length(), 64);
        int i = 0;
        while (i < limit) {
            char c = safe.charAt(i);
            int t = z + (Integer.rotateLeft(x, seed & 31) - (Integer.highestOneBit(y) ^ y));
            // The selector depends only on x and seed, not on the character, and masking with 3
            // picks one of cases 0 to 3.
            switch ((x + seed) * 0x2fb & 3) {
                case 0:
                    y -= t - c;
                    break;
                case 1:
                    y = x ^ c ^ (Integer.reverseBytes(x) ^ x);
                    break;
                case 2:
                    t -= ((y | c) ^ y & 0x225) + ((y | t) ^ y & 0x2bc);
                    break;
                case 3:
                    y += t - x + (x - seed);
                    break;
                default:
                    t ^= y - seed;
                    break;
            }
            // Four shift distances are built fresh for each character; each is used masked to 0 to
            // 31 in the loop below.
            int[] shifts = new int[4];
            int current = seed;
            int w = x - (x - current + (x - x));
            z = t + (((y | current) ^ y & 0x221) - (Integer.reverseBytes(current) ^ y));
            x = w + (seed + w ^ Integer.rotateLeft(w, z & 31));
            shifts[0] = Integer.highestOneBit(c) ^ z;
            shifts[1] = y ^ z;
            shifts[2] = y << (seed & 31);
            shifts[3] = c * x;
            for (int k = 0; k < 4; k++) {
                int sh = shifts[k];
                // Arithmetic shifts of y and z by the same distance are subtracted, so the sign
                // bits of y and z affect the amount added.
                z += (y >> (sh & 31)) - (z >> (sh & 31));
            }
            i++;
        }
        return Integer.rotateLeft(z, 20) ^ x ^ y;
    }

    /**
     * Hashes the first 64 characters of text from last to first, keyed by start and seed; null
     * text is hashed as the empty string.
     */
    public int hashStringReverse(String text, int start) {
        int state = start ^ seed;
        int acc = Integer.reverse(state) ^ 0x1d2c3d75;
        int mix = 489438581;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int i = 0;
        while (i < limit) {
            char c = s.charAt(limit - 1 - i);
            int t = acc ^ mix - mix;
            int spread = 1;
            // The body runs once with spread already 0, so the else branch subtracts mix * 0.
            while (spread-- > 0) {
                if (((t + state) * 0x315) == state) {
                    t -= Integer.rotateLeft(t, c & 31);
                } else {
                    state -= mix * spread;
                }
            }
            state = (state + mix) * 0x75 ^ (mix ^ t);
            // acc and mix are rebuilt from the new state on every character and all three feed the
            // final rotation and XOR.
            acc = t + state * seed;
            mix = mix ^ seed ^ state + mix;
            i++;
        }
        return (Integer.rotateLeft(mix, 23) ^ state ^ acc);
    }

    /**
     * Returns the last index among the first 32 elements whose step yields a value equal to key,
     * or -1 if none does.
     */
    public int findMixed(int[] arr, int key) {
        int x = seed ^ key;
        int z = 489438218;
        int y = Integer.reverse(x) ^ 0x1d2c3c0a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int j = 3;
            while (j-- > 0) {
                // Three passes; the branch depends only on z and x, so all three passes take the
                // same branch unless y's update changes nothing they test.
                if ((Integer.reverse(z) ^ x) != z) {
                    y ^= y - z;
                } else {
                    y = y ^ x ^ x << (x & 31);
                }
            }
            if ((Integer.highestOneBit(x) ^ x) <= z) {
                x += (y + z) * 0x2ab;
                y ^= seed ^ x ^ (x + seed) * 0x2c9;
            } else {
                z ^= Integer.rotateRight(x, y & 31);
            }
            int shift = z & 31;
            // The rotation distance comes from z & 31, and the same distance is reused for the
            // arithmetic shifts of x below.
            y ^= Integer.rotateLeft(y, shift);
            int t = x + (x + y - (x >> shift));
            x = t - (t >> shift);
            int mix = Integer.rotateLeft(z, 27) ^ x ^ y;
            if (mix == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters of s into consecutive chunks; concatenating the returned
     * chunks in order gives back exactly those characters. A null or empty s returns an empty
     * list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int x = 489438396;
        int y = Integer.bitCount(state) ^ 0x1d2c3cbc;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char c = text.charAt(i);
            int t = state ^ (Integer.reverseBytes(y) ^ state) + Integer.rotateRight(state, state & 31)
                    ^ (y + x ^ (Integer.lowestOneBit(1) ^ y));
            int u = y ^ t + x;
            int current = seed;
            state = t + ((x + current) * 945 ^ (t + current) * 851);
            if (state - u == u) {
                int w = state - (u + x - (state >> (u & 31)));
                state = w - (Integer.reverseBytes(w) ^ w);
            } else {
                x -= current ^ u;
            }
            x += x ^ c ^ x >>> (u & 31);
            y = u ^ (u ^ c) + x * u;
            sb.append(c);
            // & 5 tests bits 0 and 2, so a chunk closes after the current character whenever both
            // bits are clear; because the character is appended first, no chunk is empty.
            if (((Integer.rotateLeft(x, 14) + y ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }
        // The final partial chunk is added only if it holds characters, so the list never ends
        // with an empty string.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters of s to one character in the range 32 to 95 (space to
     * underscore), so the output length equals min(s.length(), 64).
     */
    public String toPrintable(String s) {
        int c = Integer.reverse(seed) ^ 0x1d2c3c79;
        String src = s == null ? "" : s;
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The character only chooses the shift distance through its low five bits, so
            // characters such as 'A' (65) and 'a' (97), both giving 1, are treated alike.
            int t = 489438329 >>> (src.charAt(i) & 31);
            int b = t + ((t | t) ^ t & 0x20d);
            int r = 2;
            while (r-- > 0) {
                if ((b + c) * 0xcb != r) {
                    b ^= (489438329 + c) * 0x99 - (seed + c) * 0x3d3;
                } else {
                    c = Integer.rotateRight(c, b & 31);
                }
            }
            // & 63 gives 0 to 63, and adding 32 moves that into printable ASCII.
            int mapped = (b + (b ^ c) ^ Integer.rotateLeft(489438329, 1) ^ c) & 63;
            out.append((char) (mapped + 32));
        }
        return out.toString();
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the terms for elements 0 to i,
     * each term packing a mixed int in the high word and x in the low word.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int x = 489438308;
        int y = Integer.reverse(state) ^ 0x1d2c3c64;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int t = arr[i];
            state ^= (Integer.lowestOneBit(seed) ^ state) - (y - state);
            x ^= Integer.reverseBytes(t) ^ x;
            int z = y ^ (y >>> (t & 31)) + Integer.rotateRight(x, x & 31);
            int j = 2;
            while (j-- > 0) {
                if ((Integer.lowestOneBit(seed) ^ z) <= state) {
                    z -= (x + z) * 229 + (z - z);
                } else {
                    z += (state + z) * 941;
                }
            }
            y = z - (state + state + (seed ^ state));
            // acc is long and wraps silently on overflow, so a later total can be smaller than an
            // earlier one.
            acc += (long) (Integer.rotateLeft(x, 10) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Mixes p, q and seed, then takes the greatest common divisor of two offsets built from |p|
     * and |q| and XORs it with a mixed int.
     */
    public long mixLongPair(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.bitCount(x) ^ 0x1d2c3ea8 ^ (489438888 + x) * 757;
        int r1 = p & 31;
        Integer.rotateLeft(x, r1);
        Integer.rotateRight(x, r1);
        int rot = Integer.rotateRight(y, seed & 31);
        for (int rep = 0; rep < 2; rep++) {
            // After two doublings x is a multiple of 4, so x & 0xff below is one of 0, 4, ...,
            // 252.
            x = (x + x) * 0x283;
        }
        // Casting to long before Math.abs avoids overflow for Integer.MIN_VALUE, and adding 1
        // keeps both operands at least 1, so the first division is never by zero. Example: lhs 12
        // and rhs 8 give 12 % 8 = 4, then 8 % 4 = 0, leaving lhs 4.
        long lhs = Math.abs((long) p) + (x & 0xff) + 1L;
        long rhs = Math.abs((long) q) + (rot & 0xff) + 1L;
        // greatest common divisor by Euclid's algorithm
        while (rhs != 0L) {
            long tmp = rhs;
            rhs = lhs % rhs;
            lhs = tmp;
        }
        // The int term is sign-extended to long before the XOR, so a negative term flips all upper
        // 32 bits of the divisor.
        return lhs ^ (x ^ Integer.rotateLeft(rot, 6) - y);
    }

    /**
     * Maps each of the first 64 characters to a character in 32 to 95; output length equals
     * min(text.length(), 64) and each output character depends on all earlier ones through x, y
     * and z.
     */
    public String encodePrintable(String text) {
        int x = seed;
        int z = 489438247;
        int y = Integer.reverse(x) ^ 0x1d2c3c27;
        String inp = text == null ? "" : text;
        int len = Math.min(inp.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = inp.charAt(i);
            x -= Integer.rotateLeft(z, z & 31);
            int t;
            // x + z <= x holds when z is not positive or when the sum wraps, so the branch is
            // chosen by z and the wrap, not by the character.
            if (x + z <= x) {
                t = z ^ (Integer.reverse(x) ^ z);
                x ^= x * c;
            } else {
                t = z - (x - y ^ ((y | z) ^ y & 0x317));
            }
            switch ((y + c) * 0x369 & 3) {
                case 0:
                    x -= x >> (t & 31);
                    break;
                case 1:
                    Integer.reverse(seed);
                    break;
                case 2:
                    t += y & 0x270 ^ (y | y) ^ Integer.rotateRight(t, t & 31);
                    break;
                default:
                    break;
            }
            z = t - (x + t);
            Integer.bitCount(c);
            y = z >>> (z & 31);
            int shift = (Integer.rotateLeft(z, 6) + y ^ x) & 63;
            // The mixed value masked to 0 to 63 plus 32 gives a printable character from space to
            // underscore.
            res.append((char) (shift + 32));
        }
        return res.toString();
    }

    /**
     * Mixes one int through a four-slot array built from a, b and c; each slot is folded into sum
     * in order.
     */
    public int mixWithArray(int in) {
        int[] tmp = new int[4];
        int a = seed ^ in;
        int b = Integer.reverseBytes(a) ^ 0x1d2c3bf1;
        int sum = 489438193;
        int c = a - (seed * 489438193 ^ (Integer.lowestOneBit(b) ^ 0x1d2c3bf1));
        tmp[0] = b >> (b & 31);
        tmp[1] = Integer.lowestOneBit(c) ^ c;
        tmp[2] = Integer.bitCount(489438193) ^ c;
        tmp[3] = c - b;
        for (int idx = 0; idx < 4; idx++) {
            // Each pass sets sum to 2 * sum + seed + (reverse(slot) ^ b), so the earlier slots are
            // doubled again by every later pass.
            sum += seed + sum + (Integer.reverse(tmp[idx]) ^ b);
        }
        Integer.highestOneBit(b);
        return (in | b) ^ b & 0x74 ^ Integer.rotateLeft(sum, 4) - b;
    }

    /**
     * Produces one byte per input position for the first 32, keyed by start and seed; a null data
     * gives an empty array.
     */
    public byte[] mixBytesWithKey(byte[] data, int start) {
        int x = start ^ seed;
        int y = Integer.bitCount(x) ^ 0x1d2c3cbb;
        int z = 489438395;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = data[i];
            int t = Integer.reverseBytes(x) ^ y;
            y -= t + ((x | seed) ^ x & 0x313);
            int u = x ^ (y ^ x);
            int mod = z * y;
            // mod & 3 picks one of cases 0 to 3; case 0 sets u to zero.
            switch (mod & 3) {
                case 0:
                    u ^= u;
                    break;
                case 1:
                    u += Integer.reverse(seed) ^ y;
                    break;
                case 2:
                    y ^= z;
                    break;
                case 3:
                    z += mod + ((u | u) ^ u & 0x298);
                    break;
                default:
                    z -= u + u;
                    break;
            }
            // b is a signed byte, so bytes 0x80 to 0xFF compare as -128 to -1 against the shifted
            // z.
            if (z << (u & 31) <= b) {
                z *= u;
                u ^= Integer.bitCount(u) ^ z;
            } else {
                y ^= z ^ b;
            }
            // Addition binds tighter than XOR, so this is u ^ (b + u), with b sign-extended.
            x = u ^ b + u;
            out[i] = (byte) (Integer.rotateLeft(z, 19) + y ^ x);
            i++;
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells in row order, skipping null rows; unlike most digests here, the
     * low 32 bits of the result hold z rather than x.
     */
    public long digestRowsMix(int[][] grid) {
        int x = this.seed;
        int z = 489438262;
        int y = Integer.reverse(x) ^ 0x1d2c3c36;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = x - ((z ^ x) - (x + z) * 5);
                int current = seed;
                y -= t - v ^ t >> (current & 31);
                x = t ^ ((y | z) ^ y & 0x21c);
                // The branch compares y ^ seed with x as signed ints.
                if ((y ^ current) > x) {
                    x ^= z * y;
                    z = (Integer.reverseBytes(x) ^ z) + z * z;
                } else {
                    z -= (v | z) ^ z & 0x1e ^ (x ^ current);
                }
            }
        }
        return (long) (Integer.rotateLeft(z, 29) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Produces one printable character (32 to 95) per position of the first 64 characters,
     * visiting positions from last to first; x, y and z carry from each position to the next.
     */
    public String encodePrintableMixed(String text) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1d2c3d68;
        int z = 489438568;
        String inp = text == null ? "" : text;
        int len = Math.min(inp.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            inp.charAt(len - 1 - i);
            int t = z + (z - x);
            y ^= y * y;
            x -= (y >>> (y & 31)) - (t + y) * 107;
            z = t + (y - x - (Integer.reverse(y) ^ y));
            // Four passes with j from 0 to 3; j enters the test both through x | j and as the
            // bound compared against.
            for (int j = 0; j < 4; j++) {
                if (((x | j) ^ x & 0x14c) > j) {
                    x ^= seed + z ^ z - seed;
                } else {
                    z += seed + y ^ z >>> (x & 31);
                }
            }
            sb.append((char) (((Integer.rotateLeft(z, 19) + y ^ x) & 63) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, prefixing each key
     * with prefix and appending a hexadecimal suffix from running state. A null map returns an
     * empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int acc = 489438360;
        int s = Integer.reverseBytes(a) ^ 0x1d2c3c98;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries are
            // copied rather than rejected.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int shift = acc & 31;
            if (Integer.rotateLeft(acc, shift) <= s) {
                int t = acc ^ acc << (seed & 31);
                acc = t - (t >> (t & 31));
            } else {
                s ^= Integer.rotateLeft(acc, shift);
            }
            int[] parts = new int[3];
            a ^= acc ^ h;
            parts[0] = s ^ acc;
            parts[1] = (a | acc) ^ a & 0x1c4;
            parts[2] = s - acc;
            for (int inner = 0; inner < 3; inner++) {
                a = a ^ parts[inner] ^ seed * s;
            }
            s = s + (acc >> (s & 31)) - h;
            // If two entries yield the same new key, the later value replaces the earlier one
            // while the key keeps its first position.
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 24) - s ^ a);
            String newVal = String.valueOf(e.getValue());
            out.put(newKey, newVal);
        }
        return out;
    }

    /**
     * Returns running values in which each element's term is subtracted from a long accumulator
     * that starts at 0, so out[i] is the negated wrapping sum of terms 0 to i.
     */
    public long[] cumulativeLongArray(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1d2c3c0a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int c = a + (Integer.reverseBytes(arr[i]) ^ b);
            if (seed * 489438218 == c) {
                c += (c | b) ^ c & 0x1f4;
            } else {
                b -= 489438217 - (c + 489438218) * 135;
            }
            a = b - c + 489438218 * b;
            int t = b ^ (b + b) * 635 - ((b | b) ^ b & 0x3a6);
            b = (t + ((a ^ t) + ((a | t) ^ a & 0x2d5))) * 489438218;
            // Each term's low 32 bits are the constant 489438218, and only its high 32 bits depend
            // on a and b.
            acc -= (long) (Integer.rotateLeft(489438218, 13) ^ a ^ b) << 32 ^ 489438218 & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Spreads weights over 12 bins, one update per character for the first 64 characters; a null
     * or empty string returns 12 zeros.
     */
    public int[] histogramMod12(String src) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1d2c3c04;
        int c = 489438212;
        String text = src == null ? "" : src;
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[12];
        int idx = 0;
        while (idx < limit) {
            char ch = text.charAt(idx);
            int shift = c & 31;
            a -= c >> shift;
            // The selector keeps two bits of a rotated a, choosing one of four state updates; only
            // case 1 uses the character directly.
            switch ((Integer.rotateLeft(a, a & 31)) & 3) {
                case 0:
                    a = (a + b) * 723 - Integer.rotateRight(b, b & 31);
                    break;
                case 1:
                    b = b >> shift ^ (Integer.highestOneBit(ch) ^ c);
                    break;
                case 2:
                    b += seed * a;
                    break;
                default:
                    a ^= (b | c) ^ b & 0x3d4;
                    break;
            }
            c = a - c ^ (Integer.highestOneBit(a) ^ a) ^ (b - ch ^ a >>> (b & 31));
            // Clearing the sign bit keeps the bin in 0 to 11, and each update adds 1 to 4.
            bins[((Integer.rotateLeft(c, 2) + b ^ a) & Integer.MAX_VALUE) % 12] += (b & 3) + 1;
            idx++;
        }
        return bins;
    }

    /**
     * Returns the last index among the first 32 elements whose step yields key, or -1 if none
     * does; val enters through k at each step.
     */
    public int indexOfHash(int[] arr, int key) {
        int x = this.seed ^ key;
        int z = 489438464;
        int y = Integer.reverseBytes(x) ^ 0x1d2c3d00;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t = z ^ Integer.rotateRight(x, this.seed & 31) - (x + x) * 687;
            int k = y ^ val + y;
            z = t ^ ((t | k) ^ t & 0x249);
            // k is replaced by a mix of z and seed unless k + z equals x under wrapping addition.
            if (k + z != x) {
                k = z & 0x1d9 ^ (this.seed | z);
            } else {
                Integer.reverseBytes(x);
            }
            x = z * k;
            y = k + ((x >> (k & 31)) - Integer.rotateRight(k, x & 31));
            int mix = Integer.rotateLeft(z, 20) ^ x ^ y;
            if (mix == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Encodes the first 64 characters from last to first into characters in 32 to 95; output
     * length equals min(s.length(), 64).
     */
    public String encodeChars(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1d2c3ecf;
        int z = 489438927;
        String src = s == null ? "" : s;
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char c = src.charAt(limit - 1 - i);
            y -= (z | y) ^ z & 0x2c9 ^ x * y;
            z = z - (Integer.rotateRight(x, y & 31) - x * c) - (x - y + (Integer.reverse(y) ^ x));
            int t = x + (x + x);
            int arm = 4;
            // arm counts 4, 3, 2, 1, giving four passes, and the branch compares t ^ seed with the
            // current arm.
            do {
                int current = seed;
                if ((t ^ current) <= arm) {
                    y ^= (t ^ c) + (current + t) * 73;
                } else {
                    y -= (t ^ y) + Integer.rotateLeft(t, z & 31);
                }
            } while (--arm > 0);
            // reverseBytes is applied to the char widened to int, so its byte moves into the top
            // byte of the int.
            x = (t ^ Integer.reverseBytes(c)) + (Integer.bitCount(c) ^ y);
            out.append((char) (((Integer.rotateLeft(z, 6) + y ^ x) & 63) + 32));
            i++;
        }
        return out.toString();
    }

    /**
     * Mixes val through MixHasher.mixValue and then through a few fixed arithmetic steps with
     * seed.
     */
    public int rehashInt(int val) {
        MixHasher h = new MixHasher();
        int hv = h.mixValue(val);
        int a = seed ^ hv;
        int b = Integer.reverse(a) ^ 0x1d2c3ec5;
        int a0 = seed;
        int c = b - b * a0;
        int d = 489438917 - a0;
        int e = a + (hv + d);
        // Two passes double d twice, making it 4 * (489438917 - seed) with wrapping, while c = e -
        // c applied twice returns c to its starting value b - b * seed.
        for (int r = 0; r < 2; r++) {
            d += d;
            c = e - c;
        }
        return Integer.rotateLeft(d, 10) - c ^ e - (d ^ e);
    }

    /**
     * Copies the map into a new LinkedHashMap with prefixed keys plus a hexadecimal suffix; each
     * key's hashCode sets the shift distance and feeds acc. Null map gives an empty map, null
     * prefix counts as empty, and null keys or values become "null".
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        int a = seed;
        int acc = 489438945;
        int s = Integer.reverse(a) ^ 0x1d2c3ee1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int shift = keyHash & 31;
            acc -= Integer.lowestOneBit(seed) ^ s;
            a = (a ^ (a >> shift) - s * a ^ seed) + (acc >> shift);
            for (int r = 0; r < 3; r++) {
                a ^= ((s | s) ^ s & 0xcc) - Integer.rotateLeft(s, a & 31);
            }
            int innerGuard = 2;
            // Two passes, each updating acc from the key hash and then multiplying a by seed
            // through an XOR.
            while (innerGuard-- > 0) {
                acc ^= ((seed | acc) ^ acc & 0x1b1) + (Integer.bitCount(keyHash) ^ a);
                a ^= seed * a;
            }
            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ a ^ s);
            String newVal = String.valueOf(e.getValue());
            // Entries whose new keys coincide overwrite one another, keeping the first key
            // position and the last value.
            out.put(newKey, newVal);
        }
        return out;
    }

    /**
     * Returns one derived int for each of the first 32 values, with x, y and z carried across
     * positions; a null array gives an empty result.
     */
    public int[] mixIntArray(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1d2c3bfc;
        int z = 489438204;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int k = values[i];
            int t = x + (Integer.rotateLeft(y, k & 31) ^ (Integer.highestOneBit(seed) ^ z));
            int g = (z | t) ^ t & 0x2a ^ (k ^ z);
            int step = 1;
            // The loop runs once with step already 0, so g * step adds nothing.
            while (step-- > 0) {
                int current = seed;
                t = t - (current ^ y ^ ((t | current) ^ t & 0x1e2)) ^ g * step;
            }
            x = t ^ (Integer.bitCount(g) ^ y);
            z = g - ((y ^ x) - (x - g));
            y ^= (seed | y) ^ y & 0x250;
            Integer.rotateLeft(z, z & 31);
            for (int j = 0; j < 2; j++) {
                x = Integer.rotateLeft(x, x & 31) ^ y * x;
            }
            out[i] = Integer.rotateLeft(z, 3) - y ^ x;
        }
        return out;
    }

    /**
     * Generates a list of min(64, start) longs, or none when start is 0 or negative; start also
     * keys the initial state, so for example start = 100 gives 64 values.
     */
    public List<Long> sequenceLongs(int start) {
        int x = this.seed ^ start;
        int y = Integer.reverseBytes(x) ^ 0x1d2c3f90;
        int z = 489439120;
        List<Long> seq = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, start));
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < 2; j++) {
                x += y >> (z & 31);
                z -= y * x ^ z >>> (x & 31);
            }
            int t = x + (z >>> (z & 31) ^ (z + i) * 65);
            int k = 3;
            int w;
            do {
                w = seed * y + (y ^ Integer.highestOneBit(t));
                // t - t is 0, so y is 0 after this loop, and w keeps the value computed on the
                // last pass.
                y = t - t;
            } while (--k > 0);
            x = ((seed | y) ^ y & 0x2d0) - (w + w) * 79;
            z = w - (y + y - ((x | x) ^ x & 0x24b));
            // Each value packs a mix of z, y and x in the high word and z in the low word.
            seq.add((long) (Integer.rotateLeft(z, 30) + y ^ x) << 32 ^ z & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Produces one byte per input position for the first 32 positions; each position's mix value
     * becomes b for the next, so every output byte depends on the byte before it.
     */
    public byte[] mixBytesChained(byte[] src, int start) {
        int a = seed ^ start;
        int b = Integer.reverseBytes(a) ^ 0x1d2c3cd4;
        int c = 489438420;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte bb = src[i];
            Integer.reverseBytes(bb);
            int q = 2;
            while (q-- > 0) {
                Integer.rotateRight(c, b & 31);
            }
            // AND binds tighter than XOR, so this is (bb | c) ^ (c & 0x305), with bb sign-extended
            // from the signed byte.
            int mix = (bb | c) ^ c & 0x305;
            c -= (c | c) ^ c & 0x2a4;
            out[i] = (byte) (b ^ bb ^ Integer.rotateLeft(c, 7) + mix);
            i++;
            b = mix;
        }
        return out;
    }

    /**
     * Counts derived keys for the first 32 strings, built as trimmed text plus a suffix from 0 to
     * 1f; a null element uses hash 0 and an empty text part, and repeats of a key increase its
     * count.
     */
    public Map<String, Integer> countStringHashes(String[] in) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1d2c3f6f;
        int z = 489439087;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> bag = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = in[i] == null ? 0 : in[i].hashCode();
            int t = z + (y + h);
            x += (h + t) * 695 - (y + y);
            int u = t + (y ^ y ^ (t + x) * 0x1e1);
            z = u + seed * u;
            int w = y + (Integer.highestOneBit(y) ^ x);
            y = w ^ (Integer.bitCount(z) ^ x ^ x * w);
            String keyStr = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 15) ^ x ^ y) & 31);
            Integer prev = bag.get(keyStr);
            bag.put(keyStr, prev == null ? 1 : (prev + 1));
        }
        return bag;
    }

    /**
     * Digests up to 32 positions, visiting the array from its end, and packs a mix of z, y and x
     * in the high word and z in the low word.
     */
    public long digestLongs(long[] src) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1d2c3c6c;
        int z = 489438316;
        int n = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i++) {
            long v = src[n - 1 - i];
            x += z * x ^ x - seed;
            z -= y * y;
            int t = 3;
            // Three passes, each recomputing y from z and x and then subtracting a multiple of x +
            // y.
            do {
                y = z - x;
                x -= (x + y) * 773;
            } while (--t > 0);
            int t2 = 4;
            while (t2-- > 0) {
                // Four passes with t2 equal to 3, 2, 1, 0 inside, which is also the rotation
                // distance applied to y.
                x ^= Integer.rotateRight(y, t2 & 31) < z ? y + z : (y ^ x) + ((seed | y) ^ y & 0x62);
            }
        }
        return (long) (Integer.rotateLeft(z, 24) - y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Returns wrapping prefix sums of packed longs, one per element of the first 32; pref[i] adds
     * the term for element i to pref[i - 1].
     */
    public long[] cumulativeHashes(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1d2c3c03;
        int c = 489438211;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int j = 2;
            do {
                int current = seed;
                // (c + seed) * 245 can wrap, so the branch depends on the wrapped product rather
                // than on the sign of c + seed.
                if ((c + current) * 245 > 5) {
                    b += b >> (a & 31);
                } else {
                    a -= (a >>> (c & 31)) + (Integer.highestOneBit(current) ^ a);
                }
            } while (--j > 0);
            int t = c ^ a * v;
            for (int r = 0; r < 2; r++) {
                a -= (a + b) * 985 ^ b << (b & 31);
            }
            b += (seed ^ t) - (a >>> (v & 31));
            c = t ^ t + t;
            // The high word holds a mix of c, b and a, and the low word holds c unsigned.
            acc += (long) (Integer.rotateLeft(c, 5) + b ^ a) << 32 ^ c & 0xffffffffL;
            pref[i] = acc;
        }
        return pref;
    }

    /**
     * Digests up to 32 longs from last to first, folding each into an int whose low five bits set
     * a rotation distance.
     */
    public long digestLongArray(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1d2c3d19;
        int c = 489438489;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XOR of the two 32-bit halves; for example 0x0000000100000002 folds to 3.
            int mix = (int) (v ^ (v >>> 32));
            int t = (c + c) * 615 ^ a - c;
            for (int r = 0; r < 2; r++) {
                a ^= t >>> (t & 31);
            }
            c = t - b + Integer.rotateLeft(a, mix & 31);
            b += (Integer.reverseBytes(seed) ^ a) + (Integer.reverseBytes(seed) ^ c);
            a += (a | b) ^ a & 3;
        }
        return (long) (Integer.rotateLeft(c, 30) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns one derived int for each of the first 32 positions, with x, y and z carried from
     * each position to the next.
     */
    public int[] mixArrayKeyed(int[] arr) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1d2c3d9c;
        int z = 489438620;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x ^= Integer.lowestOneBit(z) ^ z;
            z -= ((y | y) ^ y & 0x63) - (Integer.lowestOneBit(y) ^ z);
            y ^= (Integer.highestOneBit(x) ^ y) - z * x;
            int k = 3;
            while (k-- > 0) {
                z ^= (z + x) * 373 <= z ? y - seed + z * z : ((z | z) ^ z & 0x1f6) - (z - seed);
            }
            for (int r = 0; r < 2; r++) {
                // z + x > z holds when x is positive and the sum does not wrap, or when x is
                // negative and the sum wraps.
                if (z + x > z) {
                    z ^= x + x + (Integer.lowestOneBit(z) ^ x);
                } else {
                    x ^= ((y | y) ^ y & 0x314) - Integer.rotateLeft(y, x & 31);
                }
            }
            outArr[i] = Integer.rotateLeft(z, 3) ^ x ^ y;
        }
        return outArr;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |y| + 1, where y
     * comes from running state; for example 2.0 with factor 4 and y = -1 gives 4.0.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int x = 489438353;
        int y = Integer.reverse(state) ^ 0x1d2c3c91;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            state = ((seed | x) ^ x & 0xcf) + state * x;
            for (int r = 0; r < 2; r++) {
                x = state + state;
                state += state >> (seed & 31);
            }
            int t = x - state - (y & 0x397 ^ (y | x));
            int u = (state ^ t) + state * state ^ t;
            x = x * state ^ (x + state) * 731;
            y = u - (x ^ u);
            // The denominator is at least 1, so there is no division by zero, and NaN or infinite
            // inputs pass through under IEEE arithmetic.
            out[i] = values[i] * (((Integer.rotateLeft(x, 29) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, count) longs, or none when count is 0 or negative, with pos running from
     * len - 1 down to 0.
     */
    public List<Long> countdownLongs(int count) {
        int x = seed ^ count;
        int y = Integer.reverseBytes(x) ^ 0x1d2c3d2e;
        int z = 489438510;
        List<Long> seq = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int pos = len - 1 - i;
            int t = (z & 0xd5 ^ (z | z)) - y * y;
            z = seed * x;
            // highestOneBit(pos) is 0 for pos 0 and otherwise the top power of two in pos, so the
            // comparison changes as the countdown crosses powers of two.
            if ((Integer.highestOneBit(pos) ^ t) >= x) {
                y = t - (t + x - z * pos);
                z += (x ^ y) - Integer.rotateRight(x, x & 31);
            } else {
                y = t - t * t;
            }
            int w = x + (x - pos);
            x = w - Integer.rotateLeft(y, w & 31);
            if (z - seed >= y) {
                x ^= ((x | z) ^ x & 0x1d2) + z * x;
            } else {
                z = (z + z) * 491 ^ x - z;
            }
            // Each value packs a mix of z, y and x in the high word and z in the low word.
            seq.add((long) (Integer.rotateLeft(z, 18) + y ^ x) << 32 ^ z & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Scrambles one int with seed through three conditional rounds, a four-way switch and a final
     * rotation.
     */
    public int scrambleRounds(int val) {
        int x = seed ^ val;
        int y = Integer.bitCount(x) ^ 0x1d2c3cbd;
        int r = 3;
        do {
            // The test depends only on y's low five bits, since the rotated value is otherwise
            // fixed.
            if (Integer.rotateRight(489438397, y & 31) <= 489438397) {
                y -= 489438397 * x + (Integer.highestOneBit(seed) ^ x);
            } else {
                x -= seed + y;
            }
        } while (--r > 0);
        int t = y - (Integer.reverseBytes(x) ^ x ^ y + y);
        // z is built from constants alone, so it has the same value on every call before the
        // switch may change it.
        int z = 489438397 + (Integer.rotateRight(489438397, 29) - (Integer.highestOneBit(489438397) ^ 0x1d2c3cbd));
        int w = t + ((t + val) * 805 - (t - val));
        int doubled = w + w;
        // Masking with 3 selects one of cases 0 to 3 from the wrapped product.
        switch (doubled * 679 & 3) {
            case 0:
                w = x * seed;
                break;
            case 1:
                x ^= (x ^ w) + (w + z);
                break;
            case 2:
                w ^= Integer.rotateLeft(w, x & 31) - (Integer.highestOneBit(x) ^ x);
                break;
            case 3:
                z -= Integer.rotateRight(x, w & 31) + x * x;
                break;
            default:
                z += doubled * 143 + (seed ^ x);
                break;
        }
        int rotated = Integer.rotateLeft(z, w & 31);
        int tail = x - ((seed | x) ^ x & 0x2a2);
        // w & 31 sets the first rotation of z, and the result then adds w and XORs the tail.
        return Integer.rotateLeft(rotated, 9) + w ^ tail;
    }
}
