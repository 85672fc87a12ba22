/*
 * Scrambles ints, arrays, strings and maps into seeded ints, longs, arrays, strings and maps. Each
 * public method starts a few int registers from seed, a method-specific constant and sometimes a
 * caller value, then drives them through shifts, rotations, multiplications and xors for every
 * element, and folds them into its result. Methods never call one another, and their only shared
 * input is the public, mutable seed, read afresh on each call, so assigning it changes all later
 * results. Arrays and strings are read only up to 32 elements, 16 by 16 cells or 64 characters,
 * maps are walked in full, and null arrays, strings and maps behave like empty ones. Long results
 * pack a high and a low 32-bit word, and the long-array digests store running totals, so each
 * entry depends on every earlier element.
 */
package hashing;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, strings, arrays and maps.
 * Input arrays and strings are capped to a fixed number of elements.
 */
public final class keying {
    /**
     * Several methods mix its bit count, byte-reversed form or bit-reversed form with a
     * method-specific constant to seed their registers.
     */
    public int seed = 950492;
    /**
     * Assigned exactly once, in the constructor, as Java requires for a final field that has no
     * initializer.
     */
    public final long baseKey;

    /**
     * The seed field initializer runs before this body, so every new instance starts with the same
     * seed and baseKey.
     */
    public keying() {
        baseKey = 666313502L;
    }

    public int mixInt(int v) {
        // A new Mixer is built on every call, and v reaches the rest of the method only through
        // the value its mix returns.
        int mixed = new Mixer().mix(v);
        int x = this.seed ^ mixed;
        int r = Integer.reverse(x) ^ 0x27b72628;
        // Subtraction binds tighter than xor, so this is the constant minus ((x - seed) xor
        // (reversed constant xor x)).
        int k = 666314280 - (x - this.seed ^ (Integer.reverse(666314280) ^ x));
        int p = r + ((k << (r & 0x1f)) + (x - k));
        int q = x + (k + mixed) * 133;
        int acc = p * q + (q ^ p);
        int cur = this.seed;
        // Shift and addition bind tighter than xor, so the right operand is (p >> (seed & 31)) xor
        // (acc + seed); the mask keeps the shift count within 0..31.
        int out = k + (p >> (cur & 0x1f) ^ acc + cur);
        // The do-while body runs three times, with rounds at 3, 2 and 1, so acc loses p*3, then
        // p*2, then p*1, 6*p in all; each out update sees the acc left by the previous round.
        int rounds = 3;
        do {
            out += (Integer.bitCount(acc) ^ out) + (acc - mixed);
            acc -= p * rounds;
        } while (--rounds > 0);
        // Rotating left by 31 equals rotating right by 1, and the result is (rotated out minus p)
        // xor acc.
        return Integer.rotateLeft(out, 31) - p ^ acc;
    }

    /**
     * Folds at most a 16 by 16 corner of the matrix into one long. Rows may differ in length, null
     * rows are skipped, and a null or empty matrix returns the packing of the starting h, acc and
     * mod.
     */
    public long foldMatrix(int[][] m) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 666314288;
        int mod = bits ^ 0x27b72630;
        // The cap of 16 applies to rows here and to each row's columns separately, so a 20 by 3
        // matrix reads 16 rows of 3 cells.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = m[r][c];
                int cur = seed;
                // The product wraps in int arithmetic, so the test does not grow with h; it is
                // re-evaluated for every cell because h changes each step.
                if ((h + cur) * 231 <= 19) {
                    h -= (acc | cell) ^ acc & 0x284;
                    mod = (mod + h) * 923;
                } else {
                    acc += h ^ mod;
                }
                int t = acc - (Integer.rotateRight(acc, cur & 0x1f) + mod * acc);
                int shift = mod & 0x1f;
                int u = t >>> shift;
                int rounds = 4;
                // Four rounds, each rewriting h from itself, from the shifted value u and from
                // mod; since & binds tighter than ^, h & 0x1ea is masked before it is xored in.
                do {
                    int w = (h | h) ^ h & 0x1ea ^ Integer.rotateRight(u, shift) ^ h;
                    h = w - mod + (w >>> (w & 0x1f)) ^ w;
                } while (--rounds > 0);
                // The cell enters acc here, and through h in the rarely taken branch above, which
                // carries its effect into every later cell.
                acc = u - ((h | u) ^ h & 0x28) - (mod ^ cell ^ h - seed);
                mod -= Integer.rotateLeft(acc, h & 0x1f) ^ acc * h;
            }
        }
        // Shift binds tighter than &, and & tighter than xor, so the high 32 bits hold
        // rotateLeft(h, 22) ^ acc ^ mod and the low 32 bits hold h unsigned; the 0xffffffffL mask
        // stops h's sign extension from overwriting the high word.
        return (long) (Integer.rotateLeft(h, 22) ^ acc ^ mod) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns a new array and leaves a untouched. Each of the first 32 values is replaced by a
     * seeded mix, and the mixed values, not the inputs, are then ordered; a null array gives an
     * empty result.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 666313747;
        int mod = rev ^ 0x27b72413;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int cur = seed;
            h = Integer.rotateRight(h + (mod * cur + (h + cur)), cur & 0x1f);
            int shift = v & 0x1f;
            // acc is never reassigned in this method, so it stays equal to seed and acts as a
            // constant; by precedence the line is (mod + acc*acc) xor (acc >>> shift), with the
            // shift count taken from the value's low five bits.
            int t = mod + acc * acc ^ acc >>> shift;
            mod = t - (Integer.rotateRight(t, shift) + (t - v));
            // Two rounds with rounds at 2 and then 1, so the subtracted term differs between the
            // rounds.
            int rounds = 2;
            do {
                mod ^= h - h;
                h += (mod + acc) * 399 ^ mod - rounds;
            } while (--rounds > 0);
            // Each mixed value depends on the current input and, through h and mod, on every
            // earlier input, so reordering the input changes the values themselves and not only
            // their order.
            tmp[i] = Integer.rotateLeft(h, 14) - mod ^ acc;
        }

        // Insertion sort, suited to at most 32 items: each element shifts strictly larger (or,
        // when descending, strictly smaller) predecessors one slot right, so equal values keep
        // their relative order. Example, ascending on {5, 2, 5}: the 2 moves before the first 5,
        // giving {2, 5, 5}.
        for (int i = 1; i < tmp.length; i++) {
            int x = tmp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? tmp[j] < x : tmp[j] > x)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = x;
        }
        return tmp;
    }

    /**
     * Hashes the string with a caller pepper: pepper xor seed starts h1, characters are consumed
     * backwards from the last of the first 64, and the result combines h2, h3 and h1. A null
     * string hashes like an empty one, and strings that share their first 64 characters hash alike
     * for a given pepper.
     */
    public int hashStringInt(String s, int pepper) {
        int h1 = pepper ^ seed;
        int rev = Integer.reverseBytes(h1);
        int h2 = 666313913;
        int h3 = rev ^ 0x27b724b9;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read, and for "abc" the loop visits c, b and a, in that
        // order.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            Integer.rotateLeft(h3, seed & 0x1f);
            int t = h3 + h1 - (h3 + c);
            h3 = t ^ c;
            int u = t + h1;
            // The product wraps before it is compared with h3. The usual path subtracts the
            // shifted t from h1 and adds u*223, while the equal case only copies h3 into t.
            if (u * 275 != h3) {
                h3 ^= t ^ t;
                h1 -= (t << (h3 & 0x1f)) - u * 223;
            } else {
                t = h3;
            }
            int cur = seed;
            int w = h1 - (t ^ cur);
            // & binds tighter than ^, so the test compares h3 xor (h3 & 0x103) with 1 and picks
            // between adding w xor t and adding a scaled (h3 + t).
            h1 = w + (((h3 | h3) ^ h3 & 0x103) == 1 ? w ^ t : (h3 + t) * 215);
            h2 = t - ((cur ^ h1) + (h1 + h1));
        }
        // Evaluates to (rotateLeft(h2, 17) + h3) xor h1. For an empty string the loop is skipped,
        // so the result depends only on pepper and seed.
        return Integer.rotateLeft(h2, 17) + h3 ^ h1;
    }

    /**
     * Takes a flat int array and returns one long per element, capped at 32. Each long is a
     * running total, so out[i] summarises elements 0 through i and the last entry depends on all
     * of them.
     */
    public long[] digestMatrix(int[] v) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 666314051;
        int mod = rev ^ 0x27b72543;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            // & binds tighter than ^, so the input reaches acc as acc ^ mod ^ ((v[i] | mod) ^ (mod
            // & 0xac)).
            acc = acc ^ mod ^ ((v[i] | mod) ^ mod & 0xac);
            int t = h + (h >>> (mod & 0x1f));
            mod ^= t << (t & 0x1f);
            for (int k = 0; k < 2; k++) {
                mod -= mod >> (acc & 0x1f);
                acc ^= Integer.highestOneBit(mod) ^ acc;
            }
            // t and seed stay fixed during these three passes, so all three take the same branch:
            // either acc is remixed three times or mod drops by 3 * seed in total. The test t *
            // cur == t holds when t * (cur - 1) wraps to zero, for example when t is 0.
            for (int k = 0; k < 3; k++) {
                int cur = seed;
                if (t * cur == t) {
                    acc = acc + cur ^ (mod + acc) * 259;
                } else {
                    mod -= cur;
                }
            }
            h = t + ((Integer.lowestOneBit(t) ^ acc) + (seed + mod));
            // The packed word, with rotateLeft(h, 15) ^ acc ^ mod high and h unsigned low, is
            // subtracted from sum with long wraparound, and the new total is stored.
            sum -= (long) (Integer.rotateLeft(h, 15) ^ acc ^ mod) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Replays a seeded state walk over the first 32 values and returns the index of the last step
     * whose derived mix equals target, or -1 when none matches or the array is null or empty. The
     * comparison uses the state, not v[i] itself, so an element equal to target is not necessarily
     * reported.
     */
    public int findIndexF(int[] v, int target) {
        int h1 = seed ^ target;
        int rev = Integer.reverse(h1);
        int h2 = 666313784;
        int h3 = rev ^ 0x27b72438;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = v[i];
            int k;
            // True exactly when the low five bits of h3 are zero: the shift count is then 0, while
            // any non-zero count s clears the lowest set bit of h3, which lies below position s.
            if (h3 << (h3 & 0x1f) == h3) {
                h2 -= (h1 >> (h2 & 0x1f)) - seed * h1;
                k = h3 + (h2 + h3 ^ h1 + h3);
            } else {
                k = h2 - h1;
            }
            int t = h2 + (Integer.bitCount(h1) ^ h1 ^ val * 551);
            h2 = (t ^ (Integer.bitCount(t) ^ k)) + ((k | h1) ^ k & 0x33b);
            h3 = k + (k >>> (h1 & 0x1f) ^ Integer.rotateLeft(k, h2 & 0x1f));
            h1 -= Integer.lowestOneBit(h2) ^ h2;
            int cur = seed;
            // Masking with 3 yields 0 to 3, so exactly one of the four updates runs each step,
            // chosen by h3 and seed.
            int mode = h3 * cur & 3;
            if (mode == 0) {
                h3 += Integer.rotateRight(h1, h1 & 0x1f) ^ ((h1 | h1) ^ h1 & 0x171);
            } else if (mode == 1) {
                h1 = h1 & 0x102 ^ (h1 | h2);
            } else if (mode == 2) {
                h3 += Integer.rotateLeft(h1, cur & 0x1f);
            } else {
                h1 -= (cur + h3) * 551 ^ Integer.rotateLeft(h2, h1 & 0x1f);
            }
            // Later matches overwrite earlier ones, so with matches at steps 2 and 7 the method
            // returns 7.
            if ((Integer.rotateLeft(h2, 21) ^ h1 ^ h3) == target) found = i;
        }
        return found;
    }

    /**
     * Returns one running value for each of up to 32 elements, combining steps by xor rather than
     * subtraction, so out[i] is the xor of the packed words of steps 0 through i.
     */
    public long[] digestMatrixLongs(int[] v) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 666314488;
        int mod = rev ^ 0x27b726f8;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int q = v[i];
            int shift = h & 0x1f;
            int t = acc + (Integer.rotateLeft(acc, shift) - Integer.rotateLeft(acc, mod & 0x1f)) ^ q;
            // Single pass, so mod and t are each updated once per element.
            for (int k = 0; k < 1; k++) {
                mod += mod * h - t * h;
                t += (mod + t) * 29;
            }
            // Scratch pair holding two values derived from h and mod, which the loop below folds
            // into mod one after the other.
            int[] parts = new int[2];
            // t - t cancels, so u equals -(t ^ seed) in wrapping arithmetic.
            int u = t - t - (t ^ seed);
            acc = (mod ^ u) - h * mod ^ u;
            h = (h + mod) * 693 ^ Integer.rotateRight(acc, shift);
            parts[0] = h ^ mod;
            parts[1] = Integer.rotateLeft(mod, mod & 0x1f);
            for (int k = 0; k < 2; k++) {
                mod ^= (parts[k] | acc) ^ acc & 0xc2 ^ (seed + mod) * 531;
            }
            // High word is (rotateLeft(h, 27) + mod) xor acc, and the low word is h unsigned.
            sum ^= (long) (Integer.rotateLeft(h, 27) + mod ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes two ints into a long: seeded state yields p, q and w, then the gcd of two positive
     * offsets built from a and b is xored with a final int mix.
     */
    public long mixPairLong(int a, int b) {
        int x = a ^ b ^ seed;
        int rev = Integer.reverse(x);
        int h = 666314027;
        int k = rev ^ 0x27b7252b ^ ((x | x) ^ x & 0x3d0);
        for (int i = 0; i < 4; i++) {
            int t = x ^ (Integer.lowestOneBit(seed) ^ k);
            x = t - (t ^ i);
        }
        int p = x + (Integer.rotateRight(k, k & 0x1f) ^ 666314027 * a);
        for (int i = 0; i < 3; i++) {
            p -= p ^ a;
            h = p ^ k;
        }
        int cur = seed;
        int w = k + ((h >>> (a & 0x1f)) + (h ^ cur)) + h * p;
        int q = h + (Integer.bitCount(cur) ^ p);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte plus 1 makes both values at least 1, so the loop below ends.
        long m = Math.abs((long) a) + (p & 0xff) + 1L;
        long n = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            // Trace with m = 6 and n = 10: the pairs run (10, 6), (6, 4), (4, 2), (2, 0), and the
            // method returns prev = 2, the gcd, xored with the mix.
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int term p ^ (rotateLeft(q, 21) - w) is sign-extended to long before the
                // xor, so a negative mix flips the high 32 bits of the gcd.
                return prev ^ (p ^ Integer.rotateLeft(q, 21) - w);
            }
            n = prev % m;
        }
    }

    /**
     * Mixes two ints into one: a three-entry table of values derived from a, x and k is folded
     * into h, then two shift rounds blend h with p and q.
     */
    public int mixIndexI(int a, int b) {
        int[] table = new int[3];
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int h = 666314478;
        int k = bits ^ 0x27b726ee;
        table[0] = (k | 0x27b726ee) ^ k & 0x34a;
        table[1] = (k | a) ^ k & 0x368;
        table[2] = x - a;
        // No term depends on h, so h ends as its start value xored with three terms, one per table
        // entry, in any order.
        for (int i = 0; i < 3; i++) {
            h ^= (x | k) ^ x & 0x259 ^ (table[i] + x) * 441;
        }
        int p = a ^ k ^ x * x;
        int q = k + (k + p) * 749;
        int w = h - (q >> (h & 0x1f));
        // Two rounds, with rounds at 2 and then 1, and the second shift count uses rounds itself.
        int rounds = 2;
        do {
            w = (w >>> (q & 0x1f)) - (w ^ p);
            q = (w >> (w & 0x1f)) + (w >> (rounds & 0x1f));
        } while (--rounds > 0);
        // Addition binds tighter than xor, so this is p xor (rotateLeft(w, 14) + q).
        return p ^ Integer.rotateLeft(w, 14) + q;
    }

    /**
     * Returns running values for up to 32 elements; each step's packed word is subtracted from
     * cum, so out[i] covers elements 0 through i.
     */
    public long[] mixLongsA(int[] v) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 666314496;
        int mod = rev ^ 0x27b72700;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long cum = 0L;
        for (int i = 0; i < n; i++) {
            // acc is not reassigned in this method and stays equal to seed; the input enters here
            // scaled by 507.
            int t = h + ((v[i] + acc) * 507 - (acc >> (seed & 0x1f)));
            int u = t + acc;
            int w = mod ^ (acc + mod) * 415 - u;
            for (int k = 0; k < 2; k++) {
                w = w - (w - acc) ^ u * 493;
            }
            int low = Integer.lowestOneBit(w) ^ acc;
            int cur = seed;
            mod = w + (low ^ (t + cur) * 403);
            // The shift count comes from t's own low five bits, so a t whose low bits are zero is
            // added unshifted.
            h = (t << (t & 0x1f)) + (Integer.lowestOneBit(cur) ^ mod);
            cum -= (long) (Integer.rotateLeft(h, 4) + mod ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Maps the first 32 values through a seeded mix and sorts the mapped values with the same
     * stable insertion sort as sortInts; the input is not changed and null gives an empty array.
     */
    public int[] mapInts(int[] a, boolean descending) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 666313677;
        int mod = rev ^ 0x27b723cd;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h += (h | v) ^ h & 0x1b5;
            // Four rounds; each leaves mod as -mod - (h - v), so its sign tends to alternate while
            // h and v offset it, and acc absorbs seed * mod each time.
            for (int w = 0; w < 4; w++) {
                mod -= mod + mod + (h - v);
                acc ^= seed * mod;
            }
            int u = acc + v;
            // Four rounds; the shift count seed & 31 is fixed for the call, so each round sets h
            // to the shifted h plus u * mod.
            for (int w = 0; w < 4; w++) {
                h = (h >>> (seed & 0x1f)) + u * mod;
            }
            int t = mod ^ (h ^ mod);
            mod = t - ((v ^ t) - (h - u));
            acc = u - ((h ^ h) - (u ^ u));
            // rotateLeft(h, 8) minus mod, xored with acc.
            out[i] = Integer.rotateLeft(h, 8) - mod ^ acc;
        }
        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of 16 cells into a long, with the same caps and null-row skipping as
     * foldMatrix but a different per-cell update and a 27-bit rotation in the final packing.
     */
    public long mixGrid(int[][] grid) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 666314468;
        int mod = rev ^ 0x27b726e4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = mod + (Integer.bitCount(h) ^ acc);
                int u = h + (t + acc) * 213;
                int shift = t & 0x1f;
                int w;
                // Shifting acc leaves it unchanged exactly when the count is 0 or acc is 0; only
                // then does the short path subtract acc ^ v from u.
                if (acc << shift != acc) {
                    int uShift = u & 0x1f;
                    w = Integer.rotateLeft(t + ((acc >> shift) + (u >>> uShift)), uShift) ^ seed * u ^ u;
                } else {
                    w = u - (acc ^ v);
                }
                int q = acc >> (w & 0x1f);
                h = w + (w >> (acc & 0x1f));
                // q - q is zero, so mod becomes q - (v + acc).
                mod = q - (v + acc ^ q - q);
            }
        }
        return (long) (Integer.rotateLeft(h, 27) + mod ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a seeded factor: it multiplies by an integer from 1
     * to 128 and divides by |mask| + 1, which is at least 1. Signs, zeros, infinities and NaN keep
     * their kind, and because the multiplication happens first, a finite input near
     * Double.MAX_VALUE can overflow to infinity.
     */
    public double[] scaleDoubles(double[] xs) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 666313996;
        int mask = rev ^ 0x27b7250c;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE 754 pattern; for 1.0
            // (0x3FF0000000000000) that is 0, so values that differ only in their high bits feed
            // the same v.
            int v = (int) Double.doubleToLongBits(xs[i]);
            mask -= ((h * acc | mask) ^ mask & 0x26b) - (Integer.reverse(mask) ^ acc);
            int y = acc ^ v;
            // The mask with 3 gives 0 to 3, and each value has its own case.
            switch ((acc ^ mask) & 3) {
                case 0: {
                    mask = (y ^ v) - (y << (v & 0x1f));
                    break;
                }
                case 1: {
                    acc -= (acc + mask) * 771 + (y + mask);
                    break;
                }
                case 2: {
                    y -= mask ^ v;
                    break;
                }
                case 3: {
                    acc = (y + mask) * 795 - (acc & 0x256 ^ (seed | acc));
                    break;
                }
                default: {
                    mask ^= mask + v - Integer.rotateRight(mask, acc & 0x1f);
                }
            }
            // & binds tighter than ^, so (v | y) xor (y & 0x30b) is compared with 20 as a signed
            // int.
            if (((v | y) ^ y & 0x30b) >= 20) {
                mask ^= y >> (acc & 0x1f);
                h = y ^ (seed ^ acc) - (mask + acc);
            } else {
                h = y - ((acc | y) ^ acc & 0x25b);
            }
            // The factor is the masked bits plus 1.0, so between 1 and 128; mask is cast to double
            // before Math.abs, which avoids the int overflow of abs(Integer.MIN_VALUE). Example:
            // masked bits of 5 and a mask of -3 give xs[i] * 6 / 4.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 13) - mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 items under derived keys: each item is trimmed (null becomes empty), a
     * state-dependent hex suffix is appended, and the map records how often each key arose, in
     * first-seen order.
     */
    public Map<String, Integer> countStringsTrimmed(String[] items) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h0 = 666314219;
        int h1 = rev ^ 0x27b725eb;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // Null items contribute hash 0 and an empty base, and the hash affects the state only
            // in the else branch.
            int key = s == null ? 0 : s.hashCode();
            int cur = seed;
            int h2;
            if (h0 - cur >= acc) {
                acc = acc >> (cur & 0x1f) ^ ((h0 | h1) ^ h0 & 0x3e0);
                h2 = h0 ^ ((h0 + h0) * 119 ^ acc << (acc & 0x1f));
            } else {
                h2 = h0 & 0x20b ^ (h0 | h1) ^ key * h0;
            }
            acc -= ((h2 ^ ((acc | h2) ^ acc & 0xba)) + h1) * 845 ^ acc - h1;
            h0 = h1 + cur;
            String base = (s == null ? "" : s.trim());
            // Masking with 0x1f limits the suffix to 0..31, written as one or two lowercase hex
            // digits from "0" to "1f"; for example " x " with a masked value of 26 gives the key
            // "x1a".
            String tail = Integer.toHexString((Integer.rotateLeft(h0, 30) - h1 ^ acc) & 0x1f);
            String k = base + tail;
            // The first occurrence stores 1 and later ones increment; because the suffix follows
            // the evolving state, equal trimmed strings at different positions can land under
            // different keys.
            Integer c = m.get(k);
            if (c == null) c = 1;
            else c = c + 1;
            m.put(k, c);
        }
        return m;
    }

    /**
     * Builds one output character per input character for the first 64 characters, read in
     * reverse, and every output character lies between ' ' (32) and '_' (95).
     */
    public String mixStringChars(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 666314062;
        int xorValue = bits ^ 0x27b7254e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // limit depends on xorValue, which carries over from the previous character, so the
            // branch below shifts along the string.
            int limit = (xorValue + seed) * 965;
            for (int k = 0; k < 3; k++) {
                int delta;
                // The input character enters h only through this branch; when h * h, after
                // wrapping, exceeds limit, the round subtracts a shifted acc instead.
                if (h * h <= limit) {
                    h = (acc + acc) * 713;
                    delta = (acc + c) * 335;
                } else {
                    delta = acc >>> (seed & 0x1f);
                }
                h -= delta;
            }
            xorValue = limit - Integer.rotateLeft(limit, h & 0x1f);
            Integer.lowestOneBit(c);
            for (int k2 = 0; k2 < 2; k2++) {
                acc -= (acc + h) * 811;
            }
            int cur = seed;
            h = xorValue * cur;
            acc ^= (cur + h) * 79 + (Integer.bitCount(h) ^ acc);
            // Six bits of the mix plus 32 give codes 32..95, so 0 maps to a space and 63 to '_'.
            int code = ((Integer.rotateLeft(h, 24) ^ acc ^ xorValue) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }


    /**
     * Running values for up to 32 elements, subtracted into sum, with a branch that compares a
     * derived value against each signed input.
     */
    public long[] digestLongsB(int[] v) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 666314290;
        int mod = rev ^ 0x27b72632;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int q = v[i];
            int t = acc + (acc * mod + (h ^ mod));
            int cur = seed;
            int u = t ^ t - cur;
            mod ^= h + cur;
            int w;
            // The comparison is signed, so large positive inputs lean toward the first path, which
            // multiplies the input into w and remixes mod, and negative inputs lean toward the
            // second.
            if (((u | cur) ^ u & 0x209) <= q) {
                w = q * mod;
                mod = (h >> (cur & 0x1f)) + (mod + w) * 187 ^ mod;
            } else {
                w = u ^ (u >>> (h & 0x1f)) - ((q | u) ^ u & 0x317);
            }
            int rot = Integer.rotateLeft(w, h & 0x1f);
            h = seed * mod + rot;
            // h - h cancels, so acc takes w directly.
            acc = w - (h - h);
            sum -= (long) (Integer.rotateLeft(h, 27) ^ acc ^ mod) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, seeded by pepper xor seed; each output byte is
     * the low 8 bits of a mix of three registers carried from byte to byte.
     */
    public byte[] mixBytes(byte[] data, int pepper) {
        int h0 = pepper ^ seed;
        int rev = Integer.reverseBytes(h0);
        int h1 = 666313912;
        int h2 = rev ^ 0x27b724b8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] bb = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0xFF arrives as -1 and acts as -1 in u * b and as 31 in b &
            // 0x1f.
            byte b = data[i];
            int t = h2 ^ h0 + h1;
            int u = h1 + (h1 + h1) * 187;

            // Values 0, 1 and 2 each have a case, and 3 falls to default.
            switch (u * b & 3) {
                case 0: {
                    t -= ((h0 | t) ^ h0 & 0x17b) + (seed + u);
                    break;
                }
                case 1: {
                    h0 = (h0 ^ Integer.bitCount(t)) + t * t;
                    break;
                }
                case 2: {
                    h0 ^= h0 ^ u;
                    break;
                }
                default: {
                    h0 = Integer.rotateLeft(t, b & 0x1f);
                }
            }
            h1 = u + (h0 * h0 - Integer.rotateRight(h0, b & 0x1f));
            h2 = t + ((h1 | h0) ^ h1 & 0xf6);
            // The cast to byte keeps only the low 8 bits of rotateLeft(h1, 27) ^ h0 ^ h2.
            bb[i] = (byte) (Integer.rotateLeft(h1, 27) ^ h0 ^ h2);
        }
        return bb;
    }

    /**
     * Spreads up to 64 characters, read in reverse, over three counters. Each character adds 1 to
     * 4 to one counter, so the totals sum to between len and 4 * len, and a null or empty string
     * gives {0, 0, 0}.
     */
    public int[] splitByMask(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 666314376;
        int mod = bits ^ 0x27b72688;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] b = new int[3];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Single pass; the branch either folds the character into acc or rebuilds h from mod
            // and acc.
            for (int k = 0; k < 1; k++) {
                if (acc - h <= h) {
                    acc -= h * c ^ Integer.rotateRight(acc, h & 0x1f);
                } else {
                    h = (mod + mod) * 567 - (mod + acc) * 549;
                }
            }
            mod -= (Integer.reverseBytes(mod) ^ mod) - Integer.rotateRight(acc, mod & 0x1f);
            h -= ((seed | h) ^ h & 0x36f) - Integer.rotateLeft(acc, c & 0x1f);
            // Adding h - acc leaves acc equal to h.
            acc += h - acc;
            // Clearing the sign bit keeps % 3 non-negative, because Java's remainder takes the
            // sign of the dividend; the bucket is then 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(h, 26) ^ acc ^ mod) & 0x7fffffff) % 3;
            // mod & 3 is 0..3, so each character adds 1 to 4.
            b[bucket] += (mod & 3) + 1;
        }
        return b;
    }

    /**
     * Maps up to 32 ints to ints one for one, without sorting; state carries between elements, so
     * out[i] depends on every earlier input.
     */
    public int[] digestRowsAlt(int[] v) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 666313665;
        int mod = rev ^ 0x27b723c1;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int q = v[i];

            // Four rounds remix acc with mod and h before the input is used.
            for (int k = 0; k < 4; k++) {
                acc = acc + mod * acc ^ (h + h) * 277;
            }
            // The input enters t, which then adjusts h twice and drives mod.
            int t = mod - (Integer.rotateLeft(mod, mod & 0x1f) ^ h * acc ^ q);
            for (int k = 0; k < 2; k++) {
                h -= (t | t) ^ t & 0x1b4 ^ ((acc | acc) ^ acc & 0x31d);
            }
            int shift = acc & 0x1f;
            int u = t + Integer.rotateRight(t, shift);
            mod = Integer.rotateRight(u, shift) ^ u * acc;
            acc += (acc | mod) ^ acc & 0x3bc;
            // rotateLeft(h, 12) minus mod, xored with acc.
            out[i] = Integer.rotateLeft(h, 12) - mod ^ acc;
        }
        return out;
    }

    /**
     * Same search contract as findIndexF: walks the first 32 values with state seeded by seed xor
     * t and returns the last index whose mix equals t, or -1.
     */
    public int findIndexK(int[] v, int t) {
        int seedLocal = seed ^ t;
        int rev = Integer.reverseBytes(seedLocal);
        int m1 = 666314460;
        int m3 = rev ^ 0x27b726dc;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int q = v[i];
            int r = m1 + ((m3 << (seed & 0x1f)) - (m3 - m3));
            int w;
            // An arithmetic shift keeps the sign, so a negative seedLocal always passes this
            // signed comparison with 21.
            if (seedLocal >> (m3 & 0x1f) < 21) {
                w = m3 + (Integer.rotateRight(r, q & 0x1f) - seedLocal * r);
                seedLocal -= w ^ w;
            } else {
                w = r ^ q;
            }
            int u = r ^ r + seedLocal;
            m3 = w - ((u + u) * 353 - (seedLocal >>> (w & 0x1f)));
            m1 = u ^ (Integer.lowestOneBit(m3) ^ m3);
            seedLocal ^= m3 ^ seedLocal ^ ((m3 | seedLocal) ^ m3 & 0xfe);
            // Later matches overwrite res.
            if ((Integer.rotateLeft(m1, 24) ^ seedLocal ^ m3) == t) res = i;
        }
        return res;
    }

    /**
     * Folds up to 32 longs into a single long. Each long enters as the xor of its two 32-bit
     * halves, so 0x0000000100000001L contributes 0, the same as 0L.
     */
    public long foldLongs(long[] a) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 666314336;
        int y = bits ^ 0x27b72660;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long z = a[i];
            // On the first pass k is 0, so the test reads 0 >= y and takes the xor path when y is
            // zero or negative; the second pass compares x itself with y.
            for (int k = 0; k < 2; k++) {
                if (x * k >= y) {
                    y ^= seed ^ x;
                } else {
                    y += x + y;
                }
            }
            // The wrapping product decides whether y absorbs a rotation of x or h is reduced by a
            // rotation of y.
            if ((h + y) * 723 < x)
                y ^= Integer.rotateRight(x, seed & 0x1f);
            else
                h -= Integer.rotateLeft(y, x & 0x1f) + ((h | h) ^ h & 0x4a);
            int d = x - h;
            int key = d ^ d ^ (int) (z ^ (z >>> 32));
            int cur = seed;
            // The folded input reaches x here, scaled by 723 and offset by seed.
            x = (key ^ d) * 723 - cur;
            y -= h - cur;
        }
        // High word is (rotateLeft(h, 15) - y) xor x, and the low word is h unsigned.
        return (long) (Integer.rotateLeft(h, 15) - y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int without loops: v1 xor seed and its bit count give k and p, one branch chooses
     * how h is formed, and the result xors a 7-bit rotation of k with h and q.
     */
    public int mixSingle(int v1) {
        int v2 = seed ^ v1;
        int bits = Integer.bitCount(v2) ^ 0x27b7245e;
        // Addition binds tighter than xor, so this is the constant xor (2 * bits).
        int k = 0x27b7245e ^ bits + bits;
        int p = (v2 ^ (k * v2 ^ ((k | v1) ^ k & 0x125))) + k;
        int h;
        // The product wraps; the usual path also replaces k with bits - seed before the final
        // rotation.
        if (k * v1 != 16) {
            h = p - (Integer.highestOneBit(v1) ^ p);
            k = bits - seed;
        } else {
            h = p + (p + k + (seed + p));
        }
        int q = bits - ((h | bits) ^ h & 0x12e);
        return Integer.rotateLeft(k, 7) ^ h ^ q;
    }


    /**
     * Groups up to 32 values into six buckets keyed 0..5 in a TreeMap, so keys iterate in
     * ascending order and only non-empty buckets appear. Each stored entry is the input xored with
     * the current m, not the input itself.
     */
    public Map<Integer, List<Integer>> groupByMod6(int[] v) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 666314214;
        int m = bits ^ 0x27b725e6;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first n elements from last to first, so entries within a bucket appear in
            // reverse input order; for {a, b, c}, c is processed first.
            int x = v[n - 1 - i];
            a -= m << (seed & 0x1f);
            m ^= Integer.rotateLeft(m, x & 0x1f);
            if (h - m < m) {
                h += ((seed | m) ^ m & 0x216) - (Integer.reverse(h) ^ h);
            } else {
                m += Integer.rotateLeft(m, seed & 0x1f) ^ seed * a;
            }
            h -= m + m;
            // Clearing the sign bit keeps the remainder in 0..5.
            int idx = ((Integer.rotateLeft(h, 7) ^ a ^ m) & 0x7fffffff) % 6;
            // The bucket's list is created the first time its key appears.
            List<Integer> l = buckets.get(idx);
            if (l == null) {
                l = new ArrayList<>();
                buckets.put(idx, l);
            }
            l.add(x ^ m);
        }
        return buckets;
    }

    /**
     * Rewrites each key as pfx + key + a hex suffix drawn from state that evolves across entries,
     * and copies the values. Iteration follows the input map's order, which the LinkedHashMap
     * keeps; a null map gives an empty map and a null prefix becomes empty.
     */
    public Map<String, String> mapKeysA(Map<String, String> in, String pfx) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 666313529;
        int mod = bits ^ 0x27b72339;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k2 = String.valueOf(e.getKey());
            int hash = k2.hashCode();
            int t = acc - ((Integer.reverseBytes(hash) ^ acc) - ((h | h) ^ h & 0x302));
            h ^= mod - h;
            acc = t + (Integer.reverseBytes(hash) ^ mod);
            for (int r = 0; r < 1; r++) {
                int u = acc + (mod * h ^ (Integer.bitCount(acc) ^ mod));
                acc = u - (u + mod ^ Integer.rotateLeft(h, mod & 0x1f));
            }
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits; if two entries build the same key, the later value replaces the earlier one.
            String kk = pfx + k2 + Integer.toHexString(Integer.rotateLeft(h, 2) - mod ^ acc);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * One output character per input character for the first 64, read in reverse, each in 32..95,
     * driven by a four-way switch on the character-dependent u.
     */
    public String mixStringB(String s) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 666313588;
        int m = rev ^ 0x27b72374;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < length; k++) {
            char c = s.charAt(length - 1 - k);
            int t = h ^ (acc ^ h);

            // The product wraps, so the branch depends on t and acc together rather than on their
            // sizes.
            if (t * acc >= acc) {
                t -= (acc ^ acc) - seed * t;
                acc += (m | t) ^ m & 0x25;
            } else {
                m = (acc | c) ^ acc & 0x230;
            }
            int u = t + c;
            // u * 341 & 3 is 0..3; 0, 1 and 2 have cases and 3 goes to default.
            switch (u * 341 & 3) {
                case 0: {
                    acc -= t ^ acc;
                    break;
                }
                case 1: {
                    m ^= (c + acc) * 667;
                    break;
                }
                case 2: {
                    m -= m >> (c & 0x1f);
                    break;
                }
                default: {
                    t += (Integer.bitCount(t) ^ acc) + u;
                }
            }
            // t + (acc - t) reduces to acc in wrapping arithmetic.
            int w = t + (acc - t);
            acc ^= acc - m;
            h = w - (w - seed - (w + w) * 87);
            // Six bits plus 32, so the appended character is between ' ' and '_'.
            char ch = (char) (((Integer.rotateLeft(h, 24) - m ^ acc) & 0x3f) + 32);
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets keyed 0..13 in ascending
     * TreeMap order, with each entry stored as the input xored with b.
     */
    public Map<Integer, List<Integer>> groupByMod14(int[] v) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int y = 666313960;
        // b is not reassigned below, so every stored entry is x ^ b with the same b, and xoring an
        // entry with b again returns the input.
        int b = rev ^ 0x27b724e8;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = v[n - 1 - i];
            // Two rounds fold x and a rotation of y by a into y.
            for (int k = 0; k < 2; k++) {
                int h = y + ((y | x) ^ y & 0x22f ^ Integer.rotateRight(y, a & 0x1f));
                y = h ^ (h ^ h) + (Integer.bitCount(b) ^ b);
            }
            int cur = seed;
            int w = (y + x) * 885;
            switch (w - w & 3) {
                case 0: {
                    w = b >> (x & 0x1f) ^ y >> (cur & 0x1f);
                    break;
                }
                case 1: {
                    y = w ^ x;
                    break;
                }
                case 2: {
                    w = b * y;
                    break;
                }
                case 3: {
                    y += w + x;
                    break;
                }
                default: {
                    w += y;
                }
            }
            a = Integer.rotateRight(w, b & 0x1f) ^ w;
            // Clearing the sign bit before % 14 keeps the key in 0..13.
            int idx = ((Integer.rotateLeft(y, 16) - b ^ a) & 0x7fffffff) % 14;
            List<Integer> l = buckets.get(idx);
            if (l == null) {
                l = new ArrayList<>();
                buckets.put(idx, l);
            }
            l.add(x ^ b);
        }
        return buckets;
    }

    /**
     * Same contract as mapKeysA with different state: each output key is pfx + key + a hex suffix,
     * values are copied as text in input order, a null map gives an empty result and a null prefix
     * counts as empty.
     */
    public Map<String, String> mapKeysB(Map<String, String> in, String pfx) {
        int u = seed;
        int bits = Integer.bitCount(u);
        int y = 666313897;
        int w = bits ^ 0x27b724a9;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hh = k.hashCode();
            int x = w - (u + w - (w + y) * 939);
            y ^= x - u;
            int cur = seed;
            // & binds tighter than ^, so (x | seed) xor (x & 0x259) is compared with x.
            if (((x | cur) ^ x & 0x259) >= x) {
                int h = y + (Integer.bitCount(u) ^ x ^ y * u);
                y = h + Integer.rotateLeft(u, h & 0x1f);
            } else {
                u = (u & 0x89 ^ (cur | u)) - (y << (y & 0x1f));
            }
            w = x - Integer.rotateLeft(x, u & 0x1f);
            int nn = 3;
            int last;
            // Three rounds, each rotating u by the low five bits of the key's hash and folding it
            // into y, then y and u into w.
            do {
                int rot = Integer.rotateLeft(u, hh & 0x1f);
                last = seed;
                y += rot ^ y * last;
                w ^= y ^ u;
            } while (--nn > 0);
            // last holds seed once the loop ends, so the shift count is seed & 31.
            u = (u >>> (last & 0x1f)) + (y + w) * 991;
            String kk = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 31) + w ^ u);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Search contract like findIndexF: returns the last index among the first 32 whose mix equals
     * target, or -1.
     */
    public int findIndexS(int[] v, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int z = 666313902;
        int mod = bits ^ 0x27b724ae;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int q = v[i];
            int x = h ^ z;
            int t = 3;
            // Three rounds: either mod is rebuilt from x or x is multiplied by mod, decided by
            // comparing x - z with mod.
            for (int k = 0; k < 3; k++) {
                if (x - z >= mod) {
                    mod = (x + x) * 55 ^ ((x | x) ^ x & 0x1a8);
                } else {
                    x *= mod;
                }
            }
            int y = x ^ q + x;
            // Three rounds with t at 3, 2 and 1, each updating z from y and mod.
            do {
                int w = z ^ ((y | y) ^ y & 0x29c);
                z = w - (w + t + (mod + w));
            } while (--t > 0);
            h = y + ((seed ^ y) - (y + z));
            // Addition binds tighter than xor, so this is (rotateLeft(z, 9) + mod) xor h.
            if ((Integer.rotateLeft(z, 9) + mod ^ h) == target) res = i;
        }
        return res;
    }

    /**
     * Maps up to 32 ints one for one, with a four-way switch on state choosing which of h, k and y
     * changes before the input is folded in.
     */
    public int[] mixIntsTwice(int[] v) {
        int y = seed;
        int rev = Integer.reverse(y);
        int h = 666313787;
        int k = rev ^ 0x27b7243b;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            // & binds tighter than ^, so m is (k | y) xor (k & 0x78); its low two bits pick the
            // case, and all four values are covered.
            int m = ((k | y) ^ k & 0x78);
            switch (m & 3) {
                case 0: {
                    int rot = Integer.rotateLeft(h, y & 0x1f);
                    int diff = h - k;
                    k += rot + diff;
                    break;
                }
                case 1: {
                    h = y - k;
                    break;
                }
                case 2: {
                    h -= k << (k & 0x1f) ^ y + k;
                    break;
                }
                case 3: {
                    int shifted = y << (y & 0x1f);
                    int z = y ^ x;
                    k += shifted + z;
                    break;
                }
                default: {
                    y += h ^ k;
                }
            }
            y = y - ((h >>> (k & 0x1f)) - (Integer.lowestOneBit(seed) ^ y)) + (h + k);
            // The input enters k here, through (x + k) * 537.
            k = (seed + y) * 67 - (k + (x + k) * 537 + y) * 31;
            // rotateLeft(h, 7) minus k, xored with y.
            out[i] = Integer.rotateLeft(h, 7) - k ^ y;
        }
        return out;
    }

    /**
     * Pair mix like mixPairLong: state from a ^ b ^ seed gives w, x and h, and the gcd of two
     * positive offsets is xored with an int mix.
     */
    public long mixPairLong2(int a, int b) {
        int e = a ^ b ^ seed;
        int k = Integer.reverse(e) ^ 0x27b72368;
        // Two passes; the branch condition uses only e, which the loop does not change, so both
        // passes take the same path.
        for (int i = 0; i < 2; i++) {
            if (e - 666313576 != 29) {
                k = (0x27b72368 | a) ^ 0x148;
            } else {
                k = (k | 0x27b72368) ^ 0x348 ^ (Integer.reverse(seed) ^ e);
            }
        }
        int x = 666313576 - ((seed + k) * 627 - e * e);
        int w = e ^ Integer.rotateRight(x, k & 0x1f);
        int h = k + w * x;

        // Long arithmetic keeps Math.abs positive for Integer.MIN_VALUE, and adding the low byte
        // plus 1 keeps both operands at least 1, so the loop ends with their gcd in prev.
        long out = Math.abs((long) a) + (w & 0xff) + 1L;
        long z = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long prev = out;
            out = z;
            if (out == 0L) {
                // The int mix is sign-extended before it is xored with the gcd.
                return prev ^ (w ^ Integer.rotateLeft(x, 22) - h);
            }
            z = prev % out;
        }
    }

    /**
     * Returns the last index among the first 32 whose derived mix equals target, or -1; the state
     * starts from seed xor target.
     */
    public int findIndexV(int[] v, int target) {
        int y = seed ^ target;
        int z = Integer.reverseBytes(y) ^ 0x27b724c3;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int q = v[i];
            int m;
            // Wrapping addition changes q unless y is 0, so this test holds exactly when y is 0,
            // and only then does y get a new value.
            if (y + q == q) {
                y ^= (z + z) * 791;
                m = q ^ y;
            } else {
                m = Integer.rotateRight(y, y & 0x1f) ^ z + z;
            }
            int s = z + m;
            // The expression reduces to s * (y + 1), with wrapping.
            int k = s - (s - s - y * s);
            z = (k - (k + y) + (0x4f6e4986 ^ 666313923 + y) ^ (0x27b724c3 ^ y)) - 666313923;
            // Only y and z vary here; the rotated constant is the same on every step.
            if ((Integer.rotateLeft(666313923, 15) ^ y ^ z) == target) res = i;
        }
        return res;
    }

    /**
     * Rewrites keys like mapKeysA, driven by seedValue and count, which change across entries;
     * input order is kept, a null map gives an empty result and a null prefix becomes empty.
     */
    public Map<String, String> mapKeysC(Map<String, String> in, String pfx) {
        int seedValue = seed;
        Integer.reverseBytes(seedValue);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";
        int count = 666314213;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = Integer.reverseBytes(seed) ^ count;
            int m = (t + seedValue) * 439 ^ t * t;
            // Cases 0 and 1 are explicit; remainders 2 and 3 both go to default.
            switch ((seed + m) * 633 & 3) {
                case 0: {
                    m += (seedValue + count) * 547 ^ ((seedValue | count) ^ seedValue & 0x259);
                    break;
                }
                case 1: {
                    seedValue += ((seedValue | count) ^ seedValue & 0x16a) - (Integer.reverse(count) ^ m);
                    break;
                }
                default: {
                    count -= (count | m) ^ count & 0x2f0 ^ (seedValue ^ count);
                }
            }
            // Adding m - seedValue leaves seedValue equal to m.
            seedValue += m - seedValue;
            // The shift count comes from seedValue's own low five bits.
            int ks = seedValue << (seedValue & 0x1f);
            // The hex suffix is (rotateLeft(count, 15) - ks) xor seedValue, written as unsigned
            // hex.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(count, 15) - ks ^ seedValue
            ), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Searches the first 32 values with state starting from seed xor target and returns the last
     * index whose mix equals target, or -1.
     */
    public int splitRunsIndex(int[] v, int target) {
        int seedLong = seed ^ target;
        int bits = Integer.bitCount(seedLong);
        int w = 666313529;
        int t = bits ^ 0x27b72339;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int q = v[i];
            int p = w ^ (t + q) * 67;
            int idx = q + p + p * p;
            // mode is 0..3, taken from seedLong ^ t, so one of four updates applies.
            int mode = (seedLong ^ t) & 3;
            if (mode == 0) {
                t ^= Integer.rotateRight(seedLong, idx & 0x1f) + ((t | idx) ^ t & 0x220);
            } else if (mode == 1) {
                seedLong += seed + t;
            } else if (mode == 2) {
                t += idx * t + ((seed | seedLong) ^ seedLong & 0x38);
            } else {
                t = idx + t + (Integer.bitCount(t) ^ seedLong);
            }
            int cur = seed;
            int s = idx - (t * cur ^ seedLong << (cur & 0x1f));
            w = s - ((seedLong + seedLong) * 143 + (s - cur));
            int mix = Integer.rotateLeft(w, 21) ^ seedLong ^ t;
            // Later matches replace earlier ones.
            if (mix == target) best = i;
        }
        return best;
    }

    /**
     * Running values for up to 32 elements, accumulated by addition, so out[i] is the long sum of
     * packed words 0 through i.
     */
    public long[] digestLongsC(int[] v) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 666314159;
        int t = bits ^ 0x27b725af;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int q = v[i];
            int d = z - t;
            z = d - ((d + t) * 833 + (Integer.highestOneBit(d) ^ x));
            // x -= x + q leaves x equal to -q, so the earlier x is replaced by the negated input.
            x -= x + q;
            // With k = 0 the test reads t < 0, since bitCount(0) is 0; the later rounds compare t
            // xored with 1, 1 and 2 against k.
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(k) ^ t) < k) {
                    x ^= x & 0x2c8 ^ (x | q) ^ (x + t) * 931;
                } else {
                    x -= x - seed;
                }
            }
            for (int k = 0; k < 1; k++) {
                x ^= z >>> (q & 0x1f);
                t ^= (seed | z) ^ z & 0x1bd;
            }
            t -= t - z ^ x - q;
            // High word is (rotateLeft(z, 16) - t) xor x and the low word is z unsigned, added
            // into acc with long wraparound.
            acc += (long) (Integer.rotateLeft(z, 16) - t ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes a string with b rather than searching it: b xor seed starts h, the first 64
     * characters are read in reverse, and the result is rotateLeft(p, 27) ^ h ^ mix; a null string
     * is treated as empty.
     */
    public int findIndexZ(String target, int b) {
        int h = b ^ seed;
        int rev = Integer.reverse(h);
        int p = 666313939;
        int mix = rev ^ 0x27b724d3;
        if (target == null) {
            target = "";
        }
        int n = Math.min(target.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = target.charAt(n - 1 - i);
            int cur = seed;
            p ^= (h | cur) ^ h & 0x61 ^ ((p | c) ^ p & 0x104);
            mix ^= h - cur - ((p | p) ^ p & 0x26b);
            // h * c & 3 is 0..3, so one of the four explicit cases runs on each step.
            int mode = h * c & 3;
            switch (mode) {
                case 0:
                    mix -= (c + h) * 969 + ((h | mix) ^ h & 0x109);
                    break;
                case 1:
                    mix -= (c + p) * 15 + Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                case 2:
                    p ^= Integer.rotateRight(mix, mix & 0x1f) + (seed + p);
                    break;
                case 3:
                    p ^= mix + p ^ (h ^ mix);
                    break;
                default:
                    p -= h ^ h;
                    break;
            }
            // & and >> bind tighter than ^, so t is h minus ((h | p) ^ (h & 0x33f) ^ (mix >> (mix
            // & 31))).
            int t = h - ((h | p) ^ h & 0x33f ^ mix >> (mix & 0x1f));
            h = t + (t ^ p);
        }
        return Integer.rotateLeft(p, 27) ^ h ^ mix;
    }
}
