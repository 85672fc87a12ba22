/*
 * Provides seed-driven deterministic transforms: scalar mixers that fold one or two ints into an
 * int or long, digests of long arrays and int grids, per-element and running-sum array mixers,
 * sorts of mixed values, bucketers, key rewriters for string maps, and splitters that cut a string
 * at hash-chosen points. Every method starts from constants combined with the seed field, walks
 * its input in a fixed order while updating a few local int registers (usually h, k, state and x),
 * and builds each output from them. Working state lives only in locals, so calls do not affect one
 * another and repeat exactly for equal seed and input. Inputs are capped at 64 chars, 32 elements
 * or 16x16 cells, and null inputs behave as empty.
 */
package app.hash82;

import app.hash32.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, strings and collections,
 * all driven by the instance seed.
 */
public final class ChecksumMixer {
    /**
     * Public and mutable: assigning it changes the result of every later call, since each method
     * reads it afresh. No method writes it.
     */
    public int seed = 371006;
    public final long salt;

    public ChecksumMixer() {
        salt = 279843835L;
    }

    /**
     * Cuts the first 64 chars of s into consecutive non-empty pieces, in order, so joining the
     * array gives back that prefix; null or empty s gives an empty array. h and k carry from char
     * to char, so the same char can close a piece at one position and not at another.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 279844553;
        int k = reversed ^ 0x10ae16c9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < len; n++) {
            char ch = s.charAt(n);
            // Multiplication and subtraction bind before ^, so this is h ^ (((state + ch) * 77) -
            // (reverse(state) ^ h)).
            int t = h ^ (state + ch) * 77 - (Integer.reverse(state) ^ h);
            int cur = seed;
            // x ^= x ^ cur leaves x equal to cur, so state goes back to seed here; t above used
            // the value from before this reset.
            state ^= state ^ cur;
            // k - k is zero and + binds before &, so the rotation distance is (t - (t ^ cur)) &
            // 31.
            h = cur * k + Integer.rotateLeft(k, t + (k - k - (t ^ cur)) & 0x1f);
            int r = 2;
            // Runs exactly twice, with next = 1 and then 0; once r reaches 0 the test breaks out.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // lowestOneBit(1) is 1 and lowestOneBit(0) is 0, so the first pass compares k ^ 1
                // with 29 and the second compares k itself.
                if ((Integer.lowestOneBit(next) ^ k) >= 29) {
                    h -= (Integer.highestOneBit(h) ^ h) - k * ch;
                } else {
                    h = k ^ next;
                }
                r = next;
            }
            sb.append(ch);
            // & 5 tests bits 0 and 2 together; both must be zero to close the current piece after
            // ch.
            if (((Integer.rotateLeft(h, 13) ^ state ^ k) & 5) == 0) {
                list.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing piece that no cut closed; without it the last chars would be lost.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Digests up to 16 rows of up to 16 ints into a long. Rows go top to bottom and each row right
     * to left; rows may differ in length, null rows add nothing, and extra rows or columns are
     * ignored. A null or empty grid returns the packing of the starting registers.
     */
    public long hashIntGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 279844414;
        int k = reversed ^ 0x10ae163e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads right to left: for cols = 3 the order is indices 2, 1, 0. Only the first
                // cols entries of the row are ever read.
                int v = grid[r][cols - 1 - c];
                int d = k - h;
                int t = state - ((k ^ state) + d);
                h = Integer.rotateRight(t, h & 0x1f) + d;
                int u;
                // The rotation distance uses only v's low five bits, so v = 1 and v = 33 choose
                // the same branch for the same k.
                if (Integer.rotateRight(k, v & 0x1f) >= k) {
                    // & binds before ^, so k is XORed with (k | t) ^ (k & 0x16e).
                    k ^= (k | t) ^ k & 0x16e;
                    // k ^ k is zero, so u is t as it stands after the new k.
                    u = t + (k ^ k);
                } else {
                    u = t + h ^ (v ^ t);
                }
                // Every pass stores the same seed + k, so h leaves this loop equal to seed + k
                // whatever it held before.
                for (int m = 0; m < 3; m++) {
                    h = seed + k;
                }
                // + binds before ^, so the term is bitCount(h) ^ k ^ (h + u), then added to u.
                state = u + (Integer.bitCount(h) ^ k ^ h + u);
            }
        }
        // Packs two ints into a long: the mixed int is widened and shifted into the high 32 bits,
        // and h & 0xffffffffL fills the low 32 bits without sign extension. Shift and & bind
        // before ^, so the halves never overlap; a high int of 1 with h = -1 gives
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 21) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, n)) longs, each a snapshot of the evolving h, x and k packed as in
     * hashIntGrid. n also enters the starting x through seed ^ n, so n = 64 and n = 100 both give
     * 64 values but from different starting x; n <= 0 gives an empty list.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int h = 279844826;
        int k = reversed ^ 0x10ae17da;
        List<Long> out = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            h ^= h + h;
            k += k + h - seed * k;
            // Arithmetic shift by h's low five bits; a negative x stays negative and so also
            // passes the <= 27 test.
            if (x >> (h & 0x1f) <= 27) {
                h -= Integer.rotateRight(k, k & 0x1f);
                k += k - h ^ ((h | x) ^ h & 0x108);
            } else {
                // h ^ h is zero, so this adds (h + i) * 161.
                x += (h + i) * 161 + (h ^ h);
            }
            int shift = i & 0x1f;
            // & binds before ^ and - before nothing here: x becomes ((x | k) ^ (k & 0x270)) minus
            // k shifted right unsigned by i & 31.
            x = ((x | k) ^ k & 0x270) - (k >>> shift);
            // & 3 keeps sel in 0..3, so exactly one of the four updates runs per step.
            int sel = (h ^ x) & 3;
            if (sel == 0) {
                // Adds (h >>> shift) ^ ((h + h) * 885), since >>> and * bind before ^.
                x += h >>> shift ^ (h + h) * 885;
            } else if (sel == 1) {
                h += h + k - (h - i);
            } else if (sel == 2) {
                x ^= h * i;
            } else {
                k ^= k * h + Integer.rotateRight(x, k & 0x1f);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 20) ^ x ^ k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into u, w and m, runs Euclid's algorithm on |a| and |b| each raised by
     * an offset from those mixes, and XORs the resulting divisor with a mix of u, w and m.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x10ae159b;
        int z = x - (seed + y);
        int w = 279844251 + (Integer.reverseBytes(a) ^ y);
        int u = z + ((z ^ z) - (w + y) * 609);
        int v = y + (u ^ w ^ Integer.rotateLeft(u, a & 0x1f));
        Integer.reverse(seed);
        for (int i = 0; i < 4; i++) {
            // (w | w) ^ w & 0xd9 equals w with the bits of 0xd9 cleared; the subtrahend is the
            // same each pass, so u drops by it four times.
            u -= seed + v + ((w | w) ^ w & 0xd9);
        }
        // Subtracting v's bits outside 0xb4 from v leaves m = v & 0xb4.
        int m = v - ((v | v) ^ v & 0xb4);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // (u & 0xff) + 1 puts p between |a| + 1 and |a| + 256, so neither operand is zero and the
        // loop always ends.
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's loop: p = 12, q = 18 steps through (18, 12), (12, 6), (6, 0), leaving p = 6,
        // the greatest common divisor.
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int on the right is sign-extended before the XOR, so a negative mix flips all 32
        // high bits of p.
        return p ^ (u ^ Integer.rotateLeft(w, 23) ^ m);
    }

    /**
     * Combines the result of IntMixer2.mixSimple(n), from a new IntMixer2 built on each call, with
     * seed. k starts from the bit count of seed ^ mixed, so mixed values with equal set-bit counts
     * begin with the same k.
     */
    public int scrambleInt(int n) {
        int mixed = new IntMixer2().mixSimple(n);
        int x = seed ^ mixed;
        int bits = Integer.bitCount(x);
        int h = 279844065;
        int k = bits ^ 0x10ae14e1;
        // * binds before &, so sel is (279844065 * k) & 3; values 2 and 3 both take the last
        // branch.
        int sel = 279844065 * k & 3;
        if (sel == 0) {
            int t = x - 279844065;
            h = 0x10ae14e1 ^ t;
        } else if (sel == 1) {
            int t = k - 279844065 ^ k - x;
            h = 0x10ae14e1 ^ t;
        } else {
            k += 279844032;
        }
        Integer.rotateRight(k, h & 0x1f);
        int state = seed;
        int y = k ^ state;
        int z = x - Integer.rotateLeft(y, state & 0x1f);
        int w = (Integer.bitCount(mixed) ^ y) + Integer.rotateRight(z, seed & 0x1f);
        // - binds before ^, so the result is z ^ (rotateLeft(y, 9) - w).
        return z ^ Integer.rotateLeft(y, 9) - w;
    }

    /**
     * Maps each of the first 32 values to a mixed int, then insertion sorts those ints ascending,
     * or descending when desc is true. The returned array is new and holds mixed values, not
     * inputs. Registers carry across elements, so equal inputs at different positions can map to
     * different outputs.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 279844167;
        int k = reversed ^ 0x10ae1547;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int j = 0; j < len; j++) {
            int v = arr[j];
            int r = 4;
            // Runs four times as r counts 4, 3, 2, 1.
            do {
                if ((Integer.reverseBytes(h) ^ state) >= k) {
                    // & binds before ^, so h drops by (h | k) ^ (h & 0x1c5) ^ (h ^ v).
                    h -= (h | k) ^ h & 0x1c5 ^ (h ^ v);
                } else {
                    state += state ^ k;
                }
            } while (--r > 0);
            int c = Integer.bitCount(v) ^ state;
            int t = c ^ Integer.rotateLeft(h, c & 0x1f) + (c - c);
            state += Integer.reverse(state) ^ state;
            // u ^ (cur ^ u) equals cur, so every pass leaves t equal to seed.
            for (int m = 0; m < 4; m++) {
                int cur = seed;
                int u = t ^ v ^ state + cur;
                t = u ^ (cur ^ u);
            }
            k = state - t - (t - h);
            h ^= k - h - (state ^ k);
            out[j] = Integer.rotateLeft(h, 28) - k ^ state;
        }
        // Insertion sort: strict comparisons stop at an equal element, so ties keep their order.
        // Ascending [5, 2, 9] becomes [2, 5, 9]: 2 shifts past 5, then 9 stays.
        for (int j = 1; j < len; j++) {
            int v = out[j];
            int k2 = j - 1;
            // With desc, elements shift right while smaller than v, so larger values move toward
            // the front.
            while (k2 >= 0 && (desc ? out[k2] < v : out[k2] > v)) {
                out[k2 + 1] = out[k2];
                k2--;
            }
            out[k2 + 1] = v;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed sequence of steps.
     */
    public int mixValue(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int h = 279844466;
        int k = reversed ^ 0x10ae1672;
        int state = seed;
        // x ^ (x ^ state) equals state, which is seed.
        int y = x ^ (x ^ state);
        int t;
        // & binds before ^, so the test is ((y | k) ^ (y & 0x291)) != k.
        if (((y | k) ^ y & 0x291) != k) {
            h = 279844466 + ((n + 279844466) * 889 + (k ^ state));
            t = (Integer.lowestOneBit(state) ^ h) + (Integer.highestOneBit(h) ^ h);
        } else {
            t = (n ^ y) + (state ^ y) ^ y;
        }
        int u = k - (Integer.rotateRight(k, seed & 0x1f) + (Integer.reverseBytes(t) ^ h));
        int w = t ^ (Integer.bitCount(t) ^ h) - seed * u;
        int p = w * u;
        int m = 0;
        // Every pass stores the same product, so h leaves the loop as w * u.
        while (m < 3) {
            m++;
            h = p;
        }
        // + binds before ^: w ^ (rotateLeft(h, 21) + u).
        return w ^ Integer.rotateLeft(h, 21) + u;
    }

    /**
     * Folds up to 32 longs, first to last, into one long packed as in hashIntGrid.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 279844747;
        int k = reversed ^ 0x10ae178b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // XORs v's high half into its low half, so values with swapped halves fold alike:
            // 0x0000000100000002 and 0x0000000200000001 both give 3.
            int folded = (int) (v ^ v >>> 32);
            h -= ((k | folded) ^ k & 0x231) + (state ^ h);
            state ^= (seed | k) ^ k & 5;
            // h >>> n is never negative, so the test holds when h has any set bit at position n or
            // above.
            if (h >>> (k & 0x1f) > 0) {
                k -= Integer.bitCount(folded) ^ state;
            } else {
                state -= state - (k ^ h);
            }
            k += h;
        }
        return (long) (Integer.rotateLeft(h, 3) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Puts each of the first 32 values into one of five buckets, 0 to 4, chosen by a running hash,
     * and stores v ^ k rather than v. The TreeMap keeps bucket keys ascending and holds only
     * buckets that received a value; each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 279844049;
        int k = reversed ^ 0x10ae14d1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int x = state + (Integer.rotateLeft(k, k & 0x1f) - ((h | v) ^ h & 0x390));
            int y = x | h;
            // & binds before ^, so sel is ((x & 0x17f) ^ y) & 3.
            int sel = (x & 0x17f ^ y) & 3;
            if (sel == 0) {
                h += Integer.reverse(seed) ^ k ^ (Integer.reverseBytes(k) ^ k);
            } else if (sel == 1) {
                k += y ^ x & 0x153 ^ (x ^ x);
            } else if (sel == 2) {
                k = Integer.rotateRight(k, x & 0x1f);
            } else {
                x += (k >>> (x & 0x1f)) - (h + h) * 445;
            }
            int t = (k + k) * 969 ^ x - h;
            state = Integer.rotateRight(h, x & 0x1f) - (x ^ Integer.reverseBytes(seed));
            k = t - (seed + state) * 77;
            // Clearing the sign bit makes % 5 give 0 to 4; a negative left side would give a
            // negative remainder.
            int bucket = ((Integer.rotateLeft(h, 15) + k ^ state) & 0x7fffffff) % 5;
            List<Integer> bucketList = buckets.get(bucket);
            // Lists are created on first use, so empty buckets never appear as keys.
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            // k is already updated for this element, so the stored value and its bucket come from
            // the same step.
            bucketList.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /**
     * Depends on a and b only through a ^ b, so combineInts(a, b) equals combineInts(b, a), and
     * (1, 2) and (3, 0) give the same result because both XOR to 3.
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x10ae1676;
        int z = y ^ ((x | y) ^ x & 0x124);
        // (x | x) ^ x & 0x1ee equals x with the bits of 0x1ee cleared.
        int w = 0x10ae1676 ^ ((x | x) ^ x & 0x1ee);
        // Each pass doubles w and adds x, then doubles x and adds z; w uses the x from before this
        // pass.
        for (int i = 0; i < 3; i++) {
            w += w + x;
            x += x + z;
        }
        // The result is (x - ((z ^ w) + w * w)) ^ (rotateLeft(w, 8) + z).
        return x - ((z ^ w) + w * w) ^ Integer.rotateLeft(w, 8) + z;
    }

    /**
     * Returns min(64, max(0, seeding)) longs packed as in hashIntGrid; seeding also enters the
     * starting x through seed ^ seeding, and h, k and x carry from one value to the next.
     */
    public List<Long> deriveLongs(int seeding) {
        int x = seed ^ seeding;
        int reversed = Integer.reverse(x);
        int h = 279844659;
        int k = reversed ^ 0x10ae1733;
        List<Long> out = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, seeding));
        for (int i = 0; i < max; i++) {
            int state = seed;
            if (((h | state) ^ h & 0x13f) >= h) {
                h ^= h ^ h;
                k += (k | h) ^ k & 0x37d;
            } else {
                x ^= h + i;
            }
            // k -= k + h leaves k equal to -h.
            k -= k + h;
            int t = x - (Integer.rotateLeft(x, state & 0x1f) + (Integer.reverseBytes(seed) ^ h));
            int r = 3;
            // Runs three times; for i = 0 the t * i term is zero.
            do {
                t += t - k ^ t * i;
                h ^= h + h;
            } while (--r > 0);
            int rotated = Integer.rotateLeft(k, i & 0x1f);
            int cur = seed;
            int u = t + (rotated ^ h + cur);
            // (u & 0xf8) ^ u equals u with the bits of 0xf8 cleared, to which the rotated h is
            // added.
            x = (u & 0xf8 ^ (u | u)) + Integer.rotateRight(h, cur & 0x1f);
            h -= x * x + ((h | h) ^ h & 0xb7);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 27) + k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Digests a grid like hashIntGrid, also reading rows top to bottom and right to left and
     * skipping null rows, but with its own register updates.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 279843936;
        int k = reversed ^ 0x10ae1460;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // Subtracts k ^ state from state.
                state -= k ^ state;
                int cur = seed;
                int t;
                // Unsigned shift by seed's low five bits; true when k has a set bit at that
                // position or above.
                if (k >>> (cur & 0x1f) != 0) {
                    t = (k ^ v) + (h << (state & 0x1f));
                } else {
                    t = h - (Integer.rotateLeft(h, cur & 0x1f) + ((seed | state) ^ state & 0x327));
                }
                // state - state is zero, so h = 2t + k.
                h = t + (state - state + (t + k));
                // Runs four times, with next = 3, 2, 1, 0 compared against k * h.
                int m = 4;
                while (true) {
                    int next = m - 1;
                    if (m <= 0) {
                        break;
                    }
                    if (k * h == next) {
                        h += state - h;
                    } else {
                        state += k + k - Integer.rotateLeft(state, k & 0x1f);
                    }
                    m = next;
                }
                // & binds before ^: k becomes (k & 0x371) ^ (k | v).
                k = k & 0x371 ^ (k | v);
            }
        }
        return (long) (Integer.rotateLeft(h, 7) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Digests a grid reading each row left to right, XORing every cell with the current state
     * before mixing; bounds and null rows are handled as in hashIntGrid.
     */
    public long digestGridAlt(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 279844317;
        int k = reversed ^ 0x10ae15dd;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c] ^ state;
                int cur = seed;
                int t = v - ((state + cur) * 837 + v);
                int diff = state - state;
                // diff is zero, so this compares t * 419 with t under wrapping int arithmetic: it
                // holds for t = 0 and fails for t = 1.
                if ((t + diff) * 419 <= t) {
                    state = diff ^ (h + h) * 239;
                } else {
                    state = diff + (t ^ cur);
                }
                // Unsigned shift, so k is non-negative unless seed's low five bits are zero, which
                // leaves k equal to state.
                k = state >>> (cur & 0x1f);
                // Runs exactly once.
                int m = 1;
                while (true) {
                    int next = m - 1;
                    if (m <= 0) {
                        break;
                    }
                    h += seed ^ state ^ (h ^ k);
                    state += Integer.rotateLeft(k, k & 0x1f) - seed * state;
                    m = next;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 14) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns a running total: out[j] is minus the sum of the packed per-element values for
     * elements 0 to j, so out[0] is the negated first value. Long overflow wraps.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 279844768;
        int k = bits ^ 0x10ae17a0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int j = 0; j < len; j++) {
            int v = arr[j];
            int r = 2;
            int m = 2;
            // Runs twice with m = 2 and then 1; highestOneBit gives 2 and then 1.
            do {
                h ^= (state + k) * 435 ^ h * v;
                state += Integer.highestOneBit(m) ^ h;
            } while (--m > 0);
            // + binds before &, so the unsigned shift distance is (state + h + state) & 31.
            state = k >>> (state + (h + state) & 0x1f);
            h ^= (Integer.reverseBytes(h) ^ h) + k * k;
            // Runs exactly twice.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                h -= (h + h) * 915 + (state + k);
                state ^= state ^ state;
                r = next;
            }
            // Packs as in hashIntGrid, then subtracts from the running sum before storing it.
            sum -= (long) (Integer.rotateLeft(h, 25) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[j] = sum;
        }
        return out;
    }

    /**
     * Builds a new map with keys prefix + key + a hex stamp and values String.valueOf(value), in
     * m's iteration order; m is not changed. h and k carry between entries, so each stamp depends
     * on the entries before it; when two built keys coincide the later entry replaces the earlier.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> m, String prefix) {
        int bits = Integer.bitCount(seed);
        int h = 279844406;
        int k = bits ^ 0x10ae1636;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Clears the top set bit of h: 0b1101 becomes 0b0101.
            int t = Integer.highestOneBit(h) ^ h;
            for (int i = 0; i < 4; i++) {
                if (t + h != k) {
                    k ^= Integer.rotateRight(t, k & 0x1f);
                } else {
                    h -= ((seed | k) ^ k & 0x333) + (k ^ i);
                }
            }
            int stamp = Integer.rotateLeft(h, 29) + k ^ t - (h - kh) + (kh + h);
            // toHexString prints unsigned hex without leading zeros, so the suffix is 1 to 8
            // chars: 255 gives ff and -1 gives ffffffff.
            String id = prefix + key + Integer.toHexString(stamp);
            out.put(id, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s, last to first, keyed by seeding ^ seed; a null or empty s
     * returns the mix of the starting registers.
     */
    public int hashStringReverse(String s, int seeding) {
        int x = seeding ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 279844017;
        int k = reversed ^ 0x10ae14b1;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(n - 1 - j);
            int state = seed;
            int t = k - (k >>> (state & 0x1f));
            // - binds before &, so sel is (t - h) & 3; values 2 and 3 share the last branch.
            int sel = t - h & 3;
            if (sel == 0) {
                h += t * h;
            } else if (sel == 1) {
                x += h - t - (h ^ h);
            } else {
                // x cancels itself, so x becomes highestOneBit(state) ^ ((t + t) * 93).
                x ^= Integer.highestOneBit(state) ^ x ^ (t + t) * 93;
            }
            // + and * bind before ^: k = (t + ch) ^ (x * x) ^ highestOneBit(seed).
            k = t + ch ^ x * x ^ Integer.highestOneBit(seed);
            int zero = h - h;
            // zero is 0, so k ^= A ^ k ^ zero sets k to A; every pass leaves k = highestOneBit(h).
            for (int i = 0; i < 4; i++) {
                k ^= Integer.highestOneBit(h) ^ k ^ zero;
            }
            // int shift distances use only five bits, so the & 0x1f matches Java's own masking.
            h = (seed + h) * 689 - (x << (h & 0x1f));
        }
        return Integer.rotateLeft(h, 25) + k ^ x;
    }

    /**
     * Returns a running total like cumulativeLongs, built from its own per-element registers.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 279844587;
        int k = reversed ^ 0x10ae16eb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int j = 0; j < len; j++) {
            int v = arr[j];
            int t = state - (Integer.bitCount(h) ^ state);
            // + binds before ^: state = t ^ (((t | v) ^ (t & 0x87)) + rotateLeft(t, v & 31)).
            state = t ^ ((t | v) ^ t & 0x87) + Integer.rotateLeft(t, v & 0x1f);
            int u = h ^ k << (h & 0x1f);
            int w = u - (Integer.reverse(v) ^ state ^ u << (state & 0x1f));
            // Multiplies k by seed + 2, wrapping on overflow.
            k = k + k + k * seed;
            // Runs four times; state - w wraps, so a large difference can turn negative and pass
            // <= 19.
            int m = 4;
            while (true) {
                int next = m - 1;
                if (m <= 0) {
                    break;
                }
                if (state - w <= 19) {
                    k ^= k >>> (state & 0x1f);
                } else {
                    state ^= Integer.bitCount(seed) ^ k;
                }
                m = next;
            }
            h = w + Integer.rotateRight(k, state & 0x1f);
            sum -= (long) (Integer.rotateLeft(h, 6) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[j] = sum;
        }
        return out;
    }

    /**
     * Takes ints and returns one long per element as a running total like cumulativeLongs, with
     * its own register updates.
     */
    public long[] hashLongArray(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 279843990;
        int k = reversed ^ 0x10ae1496;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int j = 0; j < len; j++) {
            int v = arr[j];
            int cur = seed;
            int t = state ^ k - cur;
            // The right term is k with the bits of 0x11d cleared; both sides use k from before
            // this line.
            k = (k + cur) * 697 ^ ((k | k) ^ k & 0x11d);
            int u = h + ((k | t) ^ k & 0x30f);
            // lowestOneBit(0) is 0, so state = t ^ u.
            state = t ^ (Integer.lowestOneBit(0) ^ u);
            // h becomes u + (v ^ u) - k * u.
            h = u + ((v ^ u) - k * u);
            sum -= (long) (Integer.rotateLeft(h, 28) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[j] = sum;
        }
        return out;
    }

    /**
     * Rewrites keys like prefixHashedKeys, with off as the prefix and a stamp from different
     * register updates; k is rotated by each key's hash, so order of entries matters.
     */
    public Map<String, String> rehashKeys(Map<String, String> m, String off) {
        int reversed = Integer.reverseBytes(seed);
        int h = 279844086;
        int k = reversed ^ 0x10ae14f6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null)
            return out;
        if (off == null)
            off = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t = h + k;
            k ^= Integer.rotateLeft(k, kh & 0x1f);
            int state = seed;
            // + binds before &, so pick is (t + state) & 3.
            int pick = t + state & 3;
            if (pick == 0) {
                h = (k >>> (k & 0x1f)) - (Integer.reverseBytes(k) ^ t);
            } else if (pick == 1) {
                h ^= k * t + ((state | h) ^ h & 0xed);
            } else if (pick == 2) {
                // h becomes k with the bits of 0x32e cleared.
                h = (k | k) ^ k & 0x32e;
            } else {
                t += (h | k) ^ h & 0x22f;
            }
            // h drops by (bitCount(k) ^ h) - h * h.
            h -= (Integer.bitCount(k) ^ h) - h * h;
            String id = off + key + Integer.toHexString(Integer.rotateLeft(h, 10) + k ^ t);
            out.put(id, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to one output char, so the result has min(length, 64) chars,
     * each between space (32) and underscore (95).
     */
    public String scrambleString(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 279844568;
        for (int j = 0; j < n; j++) {
            char c = s.charAt(j);
            int dbl = state + state;
            // Shift binds before ^: (state >> (c & 31)) ^ dbl.
            int mask = state >> (c & 0x1f) ^ dbl;
            int x;
            if ((Integer.lowestOneBit(h) ^ mask) >= state) {
                // mask = (h & 0x22e) ^ (h | state).
                mask = h & 0x22e ^ (h | state);
                int cur = seed;
                x = h ^ cur ^ h >> (cur & 0x1f);
            } else {
                x = h ^ (dbl * 189 ^ (seed + mask) * 765);
            }
            int k = 4;
            // k here is the pass counter 4, 3, 2, 1, so mask * k grows or shrinks with the pass.
            do {
                if (mask * k > 7) {
                    state += ((state | c) ^ state & 0x20a) - (state + x);
                } else {
                    state -= Integer.rotateLeft(x, x & 0x1f);
                }
            } while (--k > 0);
            int y = x ^ (Integer.highestOneBit(x) ^ state) - (x ^ state);
            h = y + (mask - y + (mask - mask));
            // The 6-bit value 0 to 63 plus 32 gives 32 to 95: 0 becomes a space and 33 becomes A.
            sb.append((char) (((Integer.rotateLeft(h, 20) ^ state ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 32 longs from index 31 (or the last one if fewer) back to index 0, packed
     * as in hashIntGrid.
     */
    public long hashLongsReverse(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 279844708;
        int k = reversed ^ 0x10ae1764;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            k ^= (h - (h >>> (state & 0x1f) ^ h + k) + state) * 103 + (k - state);
            int r = 1;
            // h restarts each element from k shifted right by the folded value's low five bits;
            // the previous h reaches here only through k.
            h = k >>> ((int) (v ^ v >>> 32) & 0x1f);
            // Runs exactly once.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int cur = seed;
                h ^= state * cur;
                state += k >>> (cur & 0x1f);
                r = next;
            }
            int m = 2;
            // Runs twice, rotating by 2 and then 1.
            do {
                int cur = seed;
                int t = state + (k - cur + (cur ^ h));
                state = t - Integer.rotateRight(t, m & 0x1f);
            } while (--m > 0);
            state -= Integer.rotateRight(h, h & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 21) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32, from a start x of offset ^ seed. h and x carry
     * forward, so changing one input byte changes its output and can change every later one.
     */
    public byte[] mixBytes(byte[] arr, int offset) {
        int x = offset ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 279844428;
        int k = reversed ^ 0x10ae164c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = arr[i];
            int j = 2;
            // Runs twice per byte.
            do {
                x += k * h;
                h += (h + k) * 343;
            } while (--j > 0);
            int state = seed;
            // v is a signed byte, so 0x80 to 0xff enter as -128 to -1.
            int t = h + ((v + h) * 975 ^ (k ^ state)) + state * x;
            h = t - (k + t) * 923;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 25) + k ^ x);
        }
        return out;
    }

    /**
     * Mixes the first 32 values into ints, then orders them with selection sort, ascending or
     * descending when desc is true; the array is new and holds mixed values.
     */
    public int[] selectionSort(int[] arr, boolean desc) {
        int reversed = Integer.reverseBytes(seed);
        int h = 279844585;
        int k = reversed ^ 0x10ae16e9;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int j = 0; j < len; j++) {
            int v = arr[j];
            h -= (Integer.highestOneBit(h) ^ h) + (k + h) * 111;
            int t = h - v;
            k += k * k;
            int u = t + (t - seed);
            for (int m = 0; m < 4; m++) {
                // Each pass shifts k left by v & 31 again, so the total shift is four times that
                // amount.
                k <<= v & 0x1f;
                // u -= k + u leaves u equal to -k, so only the last k matters.
                u -= k + u;
            }
            out[j] = Integer.rotateLeft(h, 29) ^ u ^ k;
        }
        // For each position i, finds the smallest of the rest (largest with desc) and swaps it in:
        // [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < len - 1; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Sorts the first 32 values, read last to first, into buckets 0 to 9 and stores v ^ k; the
     * TreeMap keeps keys ascending and lists in reading order.
     */
    public Map<Integer, List<Integer>> bucketByModTen(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 279844350;
        int k = bits ^ 0x10ae15fe;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int j = 0; j < len; j++) {
            int v = arr[len - 1 - j];
            // * and - bind before ^: t = k ^ ((k * h) ^ (state - h)).
            int t = k ^ (k * h ^ state - h);
            int u = state - (Integer.reverseBytes(t) ^ state);
            k = t + (h + h) * 571;
            int w;
            if ((Integer.bitCount(h) ^ h) != v) {
                h = Integer.lowestOneBit(seed) ^ u;
                // (h | h) ^ h & 0x79 equals h with the bits of 0x79 cleared.
                w = u + (((h | h) ^ h & 0x79) + (u + h));
            } else {
                w = (u + h) * 209 ^ (u + v) * 689;
            }
            state = ((w | k) ^ k & 0xf3) + (k ^ w);
            // Clearing the sign bit keeps % 10 in 0 to 9.
            int bucket = ((Integer.rotateLeft(h, 11) + k ^ state) & 0x7fffffff) % 10;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /**
     * Like gcdMix, runs Euclid's algorithm on |a| and |b| raised by 1 to 256, then XORs the
     * divisor with a mix of w, t and u.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int h = 279844241;
        int k = reversed ^ 0x10ae1591;
        // The first branch runs for every x except the single value that makes the difference 11.
        if (x - 279844241 != 11) {
            x += 279844241 * x;
            // + binds before ^: k drops by (k + 279844241) ^ (seed + k).
            k -= k + 279844241 ^ seed + k;
        } else {
            h = 279844241 - ((Integer.bitCount(k) ^ 0x10ae1591) + (279844241 << (a & 0x1f)));
        }
        int t = h ^ (k + a) * 475;
        int u = ((x | a) ^ x & 0xa6) + Integer.rotateRight(k, x & 0x1f);
        // x - x is zero, so w equals x.
        int w = x + (x - x);
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (t & 0xff) + 1L;
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // + binds before ^, and the int is sign-extended before the XOR with p.
        return p ^ (w ^ Integer.rotateLeft(t, 6) + u);
    }

    /**
     * Reads the first 64 chars from the last one back, so the pieces joined give that prefix
     * reversed: abc gives pieces that join to cba. Empty or null input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x10ae17cd;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char ch = s.charAt(len - 1 - j);
            int cur = seed;
            // state - state is zero, so h = (h - (h << (ch & 31))) ^ (-139243657 + cur).
            h = h + (state - state - (h << (ch & 0x1f))) ^ -139243657 + cur;
            // + binds before &, so sel depends only on ch: the same char always takes the same
            // branch.
            int sel = 279844813 + ch & 3;
            if (sel == 0) {
                state -= state * ch + (cur ^ h);
            } else if (sel == 1) {
                h ^= Integer.rotateRight(state, state & 0x1f);
            } else if (sel == 2) {
                state -= 279844617;
            } else {
                h -= -52266455 - (state ^ 0x10ae17cd);
            }
            state ^= Integer.rotateLeft(state, state & 0x1f);
            sb.append(ch);
            // Closes a piece when bits 0 and 1 of the mix are both zero.
            if (((Integer.rotateLeft(279844813, 8) ^ state ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed; a enters both the start value x and the loop.
     */
    public int mixOnce(int a) {
        int x = seed ^ a;
        int y = Integer.reverse(x) ^ 0x10ae15e5;
        int z = y - (279844325 - y);
        // z ^ (z ^ x) equals x.
        int w = z ^ (z ^ x);
        int t = x - (seed ^ x);
        // - binds before ^: u = 0x10ae15e5 ^ (279844325 - w).
        int u = 0x10ae15e5 ^ 279844325 - w;
        for (int k = 0; k < 2; k++) {
            // t * t wraps, so a large t can give a negative square and pass <= 2.
            if (t * t <= 2) {
                t -= t + u ^ u * a;
            } else {
                t += (seed + w) * 967;
            }
        }
        return Integer.rotateLeft(u, 12) + w ^ t;
    }

    /**
     * Hashes the first 64 chars of s, last to first, keyed by key ^ seed; null or empty s returns
     * the mix of the starting registers.
     */
    public int hashStringWithSeed(String s, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 279844745;
        int k = reversed ^ 0x10ae1789;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int state = seed;
            // t = k + ((k | x) ^ (k & 0x362) ^ (x - state)).
            int t = k + ((k | x) ^ k & 0x362 ^ x - state);
            int u;
            if (state + t >= ch) {
                int shift = x & 0x1f;
                // The XOR cancels t's bits outside 0x141, leaving t = (t & 0x141) ^ rotateLeft(x,
                // shift).
                t ^= (t | t) ^ t & 0x141 ^ Integer.rotateLeft(x, shift);
                u = h ^ t - seed + Integer.rotateRight(h, shift);
            } else {
                u = h + (x + ch) * 375;
            }
            int w = u - ((t + ch) * 421 - (x >>> (t & 0x1f)));
            for (int j = 0; j < 4; j++) {
                // x - (x - ch) is ch, so each pass sets x = ch + ((t | j) ^ (t & 0x2e0)); only the
                // last pass, j = 3, remains.
                x = x - (x - ch) + ((t | j) ^ t & 0x2e0);
            }
            int cur = seed;
            k = t - w * cur;
            // x ^ x is zero, so h = -rotateLeft(x, seed & 31).
            h = (x ^ x) - Integer.rotateLeft(x, cur & 0x1f);
        }
        return Integer.rotateLeft(h, 22) + k ^ x;
    }

    /**
     * Counts the first 32 strings by a derived key: the trimmed string plus a hex tag from a
     * running hash. The map keeps first-seen order and each repeat of a key raises its count by
     * one. The tag depends on earlier elements, so equal strings can land under different keys;
     * null elements use hash 0 and an empty text.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 279844108;
        int k = bits ^ 0x10ae150c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = h + seed;
            k += t;
            int u = t - Integer.rotateLeft(t, k & 0x1f);
            int count = 1;
            int r = 1;
            // Runs exactly once.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                u = u - (((state | u) ^ state & 0x30d) - ((u | u) ^ u & 0x1a0))
                        - ((k ^ k) - Integer.rotateRight(k, seed & 0x1f));
                r = next;
            }
            h = hash * state - (u >>> (u & 0x1f));
            String raw = arr[i];
            String outKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 24) + k ^ state) & 0x1f);
            // A first sighting keeps count = 1; a repeat stores one more than the stored count.
            Integer prev = map.get(outKey);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(outKey, count);
        }
        return map;
    }

    /**
     * Folds the first 64 chars of s, first to last, into an int keyed by acc ^ seed.
     */
    public int foldString(String s, int acc) {
        int x = acc ^ seed;
        int bits = Integer.bitCount(x);
        int h = 279843915;
        int k = bits ^ 0x10ae144b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            // Arithmetic shift of x by ch's low five bits, so a negative x adds a negative term.
            int t = h + ch + (x >> shift);
            int r = 2;
            // Runs twice, rotating t by 1 and then 0.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (Integer.rotateRight(t, next & 0x1f) <= t) {
                    h ^= x * h;
                } else {
                    h -= h * h ^ (x + next) * 277;
                }
                r = next;
            }
            k = t + Integer.rotateLeft(h, h & 0x1f);
            h -= (seed + k) * 343;
            // (lowestOneBit(ch) ^ h) & 3 picks one update per char.
            int sel = (Integer.lowestOneBit(ch) ^ h) & 3;
            if (sel == 0) {
                // h = ((seed + h) ^ rotateLeft(k, shift)) ^ h.
                h = seed + h ^ Integer.rotateLeft(k, shift) ^ h;
            } else if (sel == 1) {
                x *= k;
            } else if (sel == 2) {
                k = x + h;
            } else if (sel == 3) {
                x -= (seed | k) ^ k & 0x78;
            } else {
                x += ch * h ^ (Integer.reverseBytes(h) ^ k);
            }
        }
        return Integer.rotateLeft(h, 19) + k ^ x;
    }

    /**
     * Scans the first 32 entries and returns the index of the last position whose derived value
     * equals want, or -1 if none. There is no early exit, so a later match replaces an earlier
     * one. The comparison uses a mixed value, not arr[i] itself, and registers carry across
     * positions.
     */
    public int indexOfMatch(int[] arr, int want) {
        int x = seed ^ want;
        int k = 0x10ae16f1 ^ Integer.bitCount(x);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            Integer.lowestOneBit(x);
            int state = seed;
            // & binds before ^: (x | state) ^ (x & 0xdc).
            int t = (x | state) ^ x & 0xdc;
            int u = k + (((t | k) ^ t & 0x3a7) + (x - t));
            // * binds before &; x changes only in the last branch, so the choice can shift between
            // positions.
            int sel = x * state & 3;
            if (sel == 0) {
                t ^= (t + t) * 517;
            } else if (sel == 1) {
                t -= u - t - (u >> (u & 0x1f));
            } else {
                x += t >> (u & 0x1f) ^ u >>> (x & 0x1f);
            }
            int w = t + ((x | t) ^ x & 0x138);
            int y = u ^ ((x | v) ^ x & 0x3d3);
            if (y + w >= 6) {
                k = y + ((Integer.lowestOneBit(v) ^ x) - (seed + x));
                w += Integer.rotateRight(x, k & 0x1f) - (k ^ x);
            } else {
                k = y ^ state + x;
            }
            // - binds before ^: (rotateLeft(w, 2) - k) ^ x is compared with want.
            if ((Integer.rotateLeft(w, 2) - k ^ x) == want) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Builds one mixed int per position of the first 32 entries from the carried registers, then
     * insertion sorts them as in sortInts.
     */
    public int[] sortAfterMix(int[] arr, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 279844494;
        int k = bits ^ 0x10ae168e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int shift = state & 0x1f;
            // Shift binds before ^: rotateLeft(h, shift) ^ (k << shift).
            int t = Integer.rotateLeft(h, shift) ^ k << shift;
            int r = 1;
            // Runs exactly once.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                state -= (t + t) * 37 - (t - seed);
                t -= Integer.rotateRight(k, next & 0x1f);
                r = next;
            }
            k = t + state;
            // k ^ k is zero, so h = t ^ (k * k).
            h = t ^ k * k - (k ^ k);
            out[i] = Integer.rotateLeft(h, 25) ^ state ^ k;
        }

        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, starting from x = off ^ seed; x and k carry
     * forward.
     */
    public byte[] mixBytesAlt(byte[] arr, int off) {
        int x = off ^ seed;
        int k = Integer.bitCount(x) ^ 0x10ae174c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = arr[i];
            // t = x - (x ^ 0x10ae174c).
            int t = x - (x ^ 0x10ae174c);
            int u = t ^ Integer.rotateLeft(t, t & 0x1f);
            x = u ^ Integer.rotateRight(279844684, v & 0x1f) + (k + u) * 679;
            int r = 4;
            int w;
            // Runs four times; w depends only on v, and since the body always runs, w is assigned
            // before its use below.
            do {
                w = (279844684 + v) * 943;
                x -= seed ^ x ^ (x + w) * 183;
            } while (--r > 0);
            k = w - (x + 279844684) * 537 - (x - 279844684);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(279844684, 16) - k ^ x);
        }

        return out;
    }

    /**
     * Cuts the first 64 chars into in-order pieces like splitChunks, with its own register
     * updates.
     */
    public String[] splitByHash(String s) {
        int bits = Integer.bitCount(seed);
        int h = 279844448;
        int k = bits ^ 0x10ae1660;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // * binds before ^: t = h ^ k ^ ((seed + k) * 957).
            int t = h ^ k ^ (seed + k) * 957;
            k ^= (t + t) * 783 - (Integer.highestOneBit(k) ^ t);
            int r = 4;
            // Runs four times, so t drops by 4 * seed in total.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // h drops by bitCount(ch) ^ h.
                h -= Integer.bitCount(ch) ^ h;
                t -= seed;
                r = next;
            }
            int u = t ^ (Integer.rotateLeft(t, t & 0x1f) ^ Integer.rotateLeft(k, h & 0x1f));
            sb.append(ch);
            // + binds before ^; closes a piece when bits 0 and 2 of the mix are zero.
            if (((Integer.rotateLeft(h, 27) ^ u + (u >>> (u & 0x1f)) ^ k) & 5) == 0) {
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
     * Produces one mixed int per input, up to 32, with h, k and state carried across elements.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 279843999;
        int k = reversed ^ 0x10ae149f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int r = 3;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // h - h is zero, so the test is 0 < state: positive state takes the first branch.
                if (h - h < state) {
                    h -= Integer.highestOneBit(state) ^ h ^ (h ^ v);
                } else {
                    state ^= Integer.rotateRight(k, state & 0x1f) + (h << (seed & 0x1f));
                }
                r = next;
            }
            // k ^= (2 * state) - (h with the bits of 0x3a cleared).
            k ^= state + state - ((h | h) ^ h & 0x3a);
            for (int s = 0; s < 2; s++) {
                h ^= (k + state) * 29 + ((h | state) ^ h & 0xa7);
            }
            // * binds before ^: state += k ^ v ^ (h * state).
            state += k ^ v ^ h * state;
            h ^= h - v;
            out[i] = Integer.rotateLeft(h, 11) ^ state ^ k;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (1 to 128) / (|k| + 1), k being a running register.
     * The factor is positive, so signs are kept, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 279844245;
        int k = reversed ^ 0x10ae1595;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the bit pattern.
            int v = (int) Double.doubleToLongBits(values[i]);
            int cur = seed;
            k -= (h ^ cur) + (Integer.reverseBytes(cur) ^ h);
            state -= k - v ^ Integer.rotateLeft(k, k & 0x1f);
            Integer.rotateLeft(state, state & 0x1f);
            for (int m = 0; m < 2; m++) {
                // state = (state & 0x1f4) ^ (state | k), applied twice.
                state = state & 0x1f4 ^ (state | k);
            }
            // - binds before &, so sel is (state - v) & 3; 2 and 3 share the last branch.
            int sel = state - v & 3;
            if (sel == 0) {
                h -= seed ^ h;
            } else if (sel == 1) {
                k ^= (Integer.reverseBytes(seed) ^ k) - Integer.rotateLeft(k, v & 0x1f);
            } else {
                state ^= state * k + (k + h) * 183;
            }
            int t = h ^ Integer.rotateRight(k, k & 0x1f) + (k + k);
            int u = t - ((t + t) * 729 - (t - v));
            h = u + ((seed | u) ^ u & 0x31a ^ state * k);
            // Casting k to double before Math.abs keeps Integer.MIN_VALUE positive, so the divisor
            // is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(h, 21) - k ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns a running total like cumulativeLongs, with its own register updates.
     */
    public long[] accumulateHashes(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 279844814;
        int k = reversed ^ 0x10ae17ce;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int j = 0; j < len; j++) {
            int v = arr[j];
            // t = state + ((seed | state) ^ (state & 0x27f)).
            int t = state + ((seed | state) ^ state & 0x27f);
            // k drops by (v * k) ^ rotateLeft(t, t & 31).
            k -= v * k ^ Integer.rotateLeft(t, t & 0x1f);
            state = t - (Integer.lowestOneBit(t) ^ h ^ h * h);
            int r = 1;
            // Runs exactly once.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                h ^= (state ^ h) + (k - h);
                state ^= (state | h) ^ state & 0x315;
                r = next;
            }
            sum -= (long) (Integer.rotateLeft(h, 3) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[j] = sum;
        }

        return out;
    }

    /**
     * Like gcdMix, runs Euclid's algorithm on |a| and |b| raised by 1 to 256, then XORs the
     * divisor with a mix of x, r and y.
     */
    public long gcdHashAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x10ae1769;
        // Equals -y under wrapping arithmetic.
        int z = 279844713 - (y + 279844713);
        int state = seed;
        int w = z + (z ^ state);

        int sel = y * w & 3;
        if (sel == 0) {
            w += (Integer.lowestOneBit(a) ^ y) + ((x | w) ^ x & 3);
        } else if (sel == 1) {
            w -= (y + w) * 263 - (state ^ y);
        } else if (sel == 2) {
            y += (state | x) ^ x & 0x3c6;
        } else if (sel == 3) {
            y -= x + x;
        } else {
            y ^= w * w;
        }

        int t = w ^ w << (x & 0x1f);
        for (int i = 0; i < 3; i++) {
            // y ^ y is zero, so the test is 0 < i: pass 0 takes the else branch, passes 1 and 2
            // the first.
            if ((y ^ y) < i) {
                t -= (Integer.highestOneBit(a) ^ x) - (t ^ y);
            } else {
                y = (y ^ i) - (y & 0x39b ^ (y | i));
            }
        }
        int u = (t | x) ^ x & 0xb;
        int r = Integer.rotateLeft(y, u & 0x1f) + (u ^ Integer.reverse(seed));

        // Both operands are at least 1, so the loop ends without dividing by zero.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (r & 0xff) + 1L;
        long tmp;

        while (q != 0) {
            tmp = p % q;
            p = q;
            q = tmp;
        }

        return p ^ (x ^ Integer.rotateLeft(r, 23) + y);
    }

    /**
     * Cuts the first 64 chars into in-order pieces, closing one when the low three bits of the mix
     * are zero.
     */
    public List<String> splitWordsList(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 279843979;
        int k = reversed ^ 0x10ae148b;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // - and * bind before ^: h ^ state ^ (rotateRight(k, seed & 31) - k * k).
            h = h ^ state ^ Integer.rotateRight(k, seed & 0x1f) - k * k;
            // t = state ^ bitCount(seed) ^ (state - k).
            int t = state ^ Integer.bitCount(seed) ^ state - k;
            state = t + t * h;

            int sel = h + h & 3;
            if (sel == 0) {
                state -= h - ch;
            } else if (sel == 1) {
                state = ((h | state) ^ h & 0x323) + Integer.rotateRight(h, state & 0x1f);
            } else if (sel == 2) {
                h = state - seed;
            } else if (sel == 3) {
                h -= state >>> (seed & 0x1f);
            } else {
                k = Integer.rotateLeft(state, h & 0x1f);
            }

            sb.append(ch);

            if (((Integer.rotateLeft(h, 18) - k ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Mixes the first 32 entries into ints and insertion sorts them as in sortInts.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 279844345;
        int k = bits ^ 0x10ae15f9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int v = arr[j];
            h -= (k + state) * 491;
            // Every pass stores the same value, so h = state >>> (k & 31) after the loop.
            for (int m = 0; m < 3; m++) {
                h = state >>> (k & 0x1f);
            }
            // h - h and state ^ state are zero, so k becomes k + (k >>> (v & 31)) + (h >>> (seed &
            // 31)).
            k = k - (h - h - (k >>> (v & 0x1f))) + (h >>> (seed & 0x1f) ^ (state ^ state));
            out[j] = Integer.rotateLeft(h, 18) - k ^ state;
        }
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int m = j - 1;
            while (m >= 0 && (desc ? out[m] < key : out[m] > key)) {
                out[m + 1] = out[m];
                m--;
            }
            out[m + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by the same kind of positive factor as scaleDoubles,
     * with its own register updates.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 279844729;
        int k = reversed ^ 0x10ae1779;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // (reverseBytes(k) ^ k) & 3 picks the update; 2 and 3 share the last branch.
            int sel = (Integer.reverseBytes(k) ^ k) & 3;
            if (sel == 0) {
                int t = v * h ^ (Integer.reverse(state) ^ state);
                state ^= t;
            } else if (sel == 1) {
                int t = h - seed;
                state ^= t;
            } else {
                h -= k ^ h;
            }
            Integer.rotateLeft(state, h & 0x1f);
            // k - k is zero, so state restarts at 0 for every element and the loop below builds it
            // from h and k alone.
            state = k - k;
            for (int m = 0; m < 3; m++) {
                // With m = 0 this compares 0 with k.
                if (h * m > k) {
                    state += state ^ h;
                } else {
                    state ^= state * h;
                }
            }
            int u = (h & 0x2f ^ (seed | h)) - (state + k);
            // h = 2u - k.
            h = u - (k - u);
            out[i] = values[i] * (((Integer.rotateLeft(h, 7) ^ state ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 if none, scanning the first
     * 32 entries; registers carry across positions.
     */
    public int findIndex(int[] arr, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int h = 279844004;
        int k = reversed ^ 0x10ae14a4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = k + k - (k + x);
            x -= Integer.bitCount(h) ^ t;
            int r = 3;
            int cur;
            // Runs three times; cur is set inside the body, which always runs, so it is assigned
            // before use below.
            do {
                x -= t + v;
                int u = x - t;
                cur = seed;
                t -= u ^ h * cur;
            } while (--r > 0);
            int w = x + h;
            int sel = w & 3;
            if (sel == 0) {
                x += h ^ v;
            } else if (sel == 1) {
                h = (x ^ cur) + (h ^ Integer.reverseBytes(cur));
            } else if (sel == 2) {
                x -= w * 409 - (h - t);
            } else if (sel != 3) {
                h += Integer.rotateRight(h, h & 0x1f);
            }
            // k = (seed | x) ^ (x & 0x325).
            k = (seed | x) ^ x & 0x325;
            if ((Integer.rotateLeft(h, 24) ^ x ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 chars into in-order pieces, closing one when bit 1 of the mix is zero.
     */
    public List<String> splitByCharHash(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 279844505;
        int k = reversed ^ 0x10ae1699;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < len; j++) {
            char ch = s.charAt(j);
            state ^= (h | state) ^ h & 0x349;
            // k = 2k - ch.
            k += k - ch;
            int t = h + (state + state) * 741;
            for (int m = 0; m < 2; m++) {
                // Pass 0 compares k with 0 and pass 1 compares k << 1 with 1.
                if (k << (m & 0x1f) != m) {
                    state += (t | ch) ^ t & 0x127;
                } else {
                    int u = state + t;
                    k ^= u * 125 - u;
                }
            }
            h = t - (k ^ t);
            int r = 1;
            // Runs exactly once.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (state + next == k) {
                    state -= Integer.rotateLeft(h, h & 0x1f) + Integer.rotateLeft(k, k & 0x1f);
                } else {
                    k ^= k - state;
                }
                r = next;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(h, 7) + k ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Sorts the first 32 values, read last to first, into buckets 0 to 3 and stores v ^ k. The
     * LinkedHashMap keeps keys in the order buckets are first hit, not numeric order.
     */
    public Map<Integer, List<Integer>> bucketByModFour(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 279843972;
        int k = reversed ^ 0x10ae1484;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            int r = 2;
            do {
                // Runs twice, comparing k << 2 and then k << 1 with state.
                if (k << (r & 0x1f) != state) {
                    state ^= state - k;
                } else {
                    h -= (Integer.reverse(seed) ^ k) + (k >>> (k & 0x1f));
                }
            } while (--r > 0);
            // k += ((seed | k) ^ (k & 0x3b7)) - ((h | v) ^ (h & 0xb2)).
            k += ((seed | k) ^ k & 0x3b7) - ((h | v) ^ h & 0xb2);
            int t = Integer.reverseBytes(k) ^ h;
            h ^= Integer.reverseBytes(v) ^ k;
            // state = t - (t << (k & 31)).
            state = t - (t << (k & 0x1f));
            int bucket = ((Integer.rotateLeft(h, 20) ^ state ^ k) & 0x7fffffff) % 4;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /**
     * Cuts the first 64 chars into in-order pieces, closing one when bit 0 of the mix is zero.
     */
    public String[] splitOnBits(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x10ae1759;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int r = 4;
            do {
                // Runs four times; r counts 4 down to 1, so each pass adds a different multiple.
                state = state - Integer.rotateRight(279844697, seed & 0x1f)
                        + (279844697 * r - (279844697 + h) * 883);
            } while (--r > 0);

            int[] pool = new int[] { state >> (h & 0x1f), 559689394, state ^ Integer.reverse(279844697) };

            for (int p = 0; p < 3; p++) {
                int entry = pool[p];
            }
            // state is reset from seed alone after every char.
            state = (seed + 279844697) * 135;
            int t = 279844697 * ch;
            h = t + (t << (t & 0x1f));

            sb.append(ch);

            // h here depends only on ch and state only on seed, so for a given seed the same char
            // always closes a piece or never does.
            if (((Integer.rotateLeft(279844697, 31) + h ^ state) & 1) == 0) {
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
     * Cuts the first 64 chars into in-order pieces, closing one when bits 1 and 2 of the mix are
     * zero.
     */
    public String[] splitOnMask(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 279844626;
        int k = bits ^ 0x10ae1712;
        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char ch = s.charAt(j);
            // ((h - (k >>> (h & 31))) ^ bitCount(state)) - (seed + state).
            h = (h - (k >>> (h & 0x1f)) ^ Integer.bitCount(state)) - (seed + state);
            for (int m = 0; m < 3; m++) {
                // state * state wraps, so a large state can give a negative square.
                if (state * state <= k) {
                    k += k >> (ch & 0x1f);
                } else {
                    // state ^= state sets state to 0.
                    state ^= state;
                }
            }
            int sel = state - state & 3;
            if (sel == 0) {
                state += h ^ ch;
            } else if (sel == 1) {
                h -= k ^ k;
            } else if (sel == 2) {
                k -= (state | h) ^ state & 0x2f1;
            } else {
                k ^= h + k;
            }
            int shift = k & 0x1f;
            // Shifting left and then arithmetically right by the same amount keeps only the low 32
            // - shift bits of state, sign-extended.
            state <<= shift;
            k += state >> shift ^ h * state;
            sb.append(ch);
            if (((Integer.rotateLeft(h, 31) ^ state ^ k) & 6) == 0) {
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
     * Reads the first 64 chars from the last one back, so the pieces joined give that prefix
     * reversed, like splitTokens.
     */
    public String[] splitOnRuns(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int h = 279844178;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = (h + h) * 439;
            int r = 1;
            // Runs exactly once.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                state += h * t ^ seed * t;
                h += t >>> (t & 0x1f);
                r = next;
            }
            state ^= state + t;
            // t - ((t << (h & 31)) ^ (seed ^ t)).
            int u = t - (t << (h & 0x1f) ^ (seed ^ t));
            h -= Integer.rotateRight(state, u & 0x1f) ^ u * u;
            sb.append(ch);
            // Closes a piece when bits 0 and 1 of the mix are both zero.
            if (((Integer.rotateLeft(h, 16) - u ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }
}
