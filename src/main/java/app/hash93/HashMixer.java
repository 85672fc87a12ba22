/*
 * Turns ints, longs, doubles, strings, arrays, matrices and string maps into scrambled ints,
 * packed longs, scaled doubles, lists of text pieces, bucketed maps and relabelled maps. Each
 * public method is independent: it copies the state field and one or two fixed constants into
 * local accumulators, walks its capped input while updating them, and combines them into a result.
 * No method assigns state or keeps anything between calls, so calls need no particular order, but
 * changing state changes every later result. Strings are cut to 64 characters, arrays to 32
 * elements, matrices to 16 by 16 cells and generated lists to 64 values, while maps are walked in
 * full; null inputs behave like empty ones.
 */
package app.hash93;

import app.hash125.ScrambleHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers for ints, longs, doubles, strings and collections,
 * all seeded from {@link #state}.
 */
public final class HashMixer {

    /**
     * Read at the start of every method and reread inside many loops; since methods only read it,
     * assigning a new value between calls is how a caller gets a different family of outputs from
     * the same inputs.
     */
    public int state = 291208;
    /**
     * Fixed at construction; combineInts takes a parameter of the same name, which hides this
     * field inside that method.
     */
    public final long salt;

    /**
     * Only assigns salt; state keeps its field initializer, so every new instance starts from the
     * same seed.
     */
    public HashMixer() {
        salt = 568944097L;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long; extra rows, extra cells and null rows
     * are skipped, and a null matrix gives a value that depends on state alone. Within a row,
     * cells are read right to left, so {1, 2, 3} is consumed as 3, 2, 1.
     */
    public long digestIntRows(int[][] rows) {
        int s = state;
        int reversed = Integer.reverse(s);
        int u = 568944841;
        int t = reversed ^ 0x21e968c9;
        int maxRows = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < maxRows; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int maxCols = Math.min(row.length, 16);
            for (int j = 0; j < maxCols; j++) {
                // maxCols - 1 - j walks the capped row backwards: a 20-cell row contributes only
                // indices 15 down to 0, and cells 16 to 19 are never read.
                int v = rows[i][maxCols - 1 - j];
                t = Integer.rotateLeft(t, 5) + (u + u) * 459 + v;
                int next = (t * 179 == 21 ? u + Integer.rotateRight(u, t & 0x1f)
                        : u ^ (Integer.bitCount(state) ^ u)) - (s >>> (state & 0x1f));
                u = next ^ (Integer.highestOneBit(t) ^ next) - Integer.rotateLeft(next, s & 0x1f);
                // s is advanced twice per cell by tripling it and subtracting a rotation of
                // itself, so each later cell is mixed under a different s even when cell values
                // repeat.
                for (int k = 0; k < 2; k++) {
                    int tripled = s + (s + s);
                    s = tripled - Integer.rotateLeft(tripled, tripled & 0x1f);
                }
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (u &
        // 0xffffffffL); the mask stops u's sign extension from flipping the high word, making the
        // result a plain concatenation of two 32-bit halves.
        return (long) (Integer.rotateLeft(u, 10) ^ s ^ t) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |i1| + 1, with
     * i0 and i1 carried from element to element, so each element's factor depends on all earlier
     * ones. Factor and divisor are both positive, so each output keeps its input's sign, zero
     * stays zero, and NaN and infinities come out as NaN and infinity.
     */
    public double[] mixDoubles(double[] values) {
        int i0 = state;
        int i1 = Integer.reverseBytes(i0) ^ 0x21e968ab;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 pattern feed the mix; values that differ only
            // in sign, exponent or upper mantissa bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = i0 ^ Integer.rotateLeft(i1, 11) - (Integer.highestOneBit(bits) ^ i0);
            for (int z = 0; z < 3; z++) {
                i1 ^= Integer.bitCount(t) ^ i1;
            }
            int u = (i1 >> (t & 0x1f)) - (Integer.bitCount(568944811) ^ 0x21e968ab);
            int rounds = 3;
            do {
                t = t + ((Integer.reverse(t) ^ u) + ((t | 0x21e968ab) ^ t & 0x49)) ^ u;
            } while (--rounds > 0);
            i0 = t - (0x21e968ab ^ t ^ (t ^ u)) + (u + u) * 391;
            i1 = u - (Integer.rotateRight(u, 11) - (i0 << (bits & 0x1f)));
            // The mask gives 0..127, so the multiplier is 1.0..128.0; the divisor is taken in
            // double, so an i1 of Integer.MIN_VALUE becomes 2147483648.0 instead of overflowing.
            // Example: masked bits 3 and i1 = -4 turn 2.0 into 2.0 * 4.0 / 5.0 = 1.6.
            out[i] = values[i] * (((Integer.rotateLeft(568944811, 28) - i1 ^ i0) & 0x7f) + 1.0)
                    / (Math.abs((double) i1) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another from x and state only; the loop runs twice and rereads state on each
     * pass.
     */
    public int mixInt(int x) {
        int acc = state ^ x;
        int p1 = Integer.bitCount(acc) ^ 0x21e968b9;
        int mix1 = acc * 568944825 - (p1 - p1) - (568944825 + x);
        int rounds = 2;
        int seed;
        int t;
        do {
            seed = this.state;
            t = ((p1 | seed) ^ p1 & 0x64) + (p1 << (p1 & 0x1f));
            p1 -= (p1 + t) * 597 + (mix1 ^ p1);
        } while (--rounds > 0);
        // + binds before ^ and * before ^, so the result is mix1 ^ (rotl(t, 19) + ((t >>> shift) ^
        // ((p1 + t) * 713))).
        return mix1 ^ Integer.rotateLeft(t, 19) + (t >>> (seed & 0x1f) ^ (p1 + t) * 713);
    }

    /**
     * Cuts the first 64 characters, read from the last of them back to the first, into consecutive
     * pieces; a piece closes when the low three bits of the mixed value are zero, and leftover
     * characters form a final piece. The pieces therefore hold reversed text: for "abcd" their
     * concatenation is "dcba". Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int i0 = state;
        int reversed = Integer.reverse(i0);
        int i1 = 568944912;
        int i2 = reversed ^ 0x21e96910;
        int maxLen = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder currentBuilder = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = text.charAt(maxLen - 1 - i);
            for (int r = 0; r < 4; r++) {
                // i0 * r equals r whenever r is 0, so the first of the four passes for every
                // character takes the rotate branch; later passes take it only when i0 * r wraps
                // back to r.
                if (i0 * r != r) {
                    i0 += (i2 >> (c & 0x1f)) - (i0 + i0) * 605;
                } else {
                    i0 = Integer.rotateLeft(i0, i2 & 0x1f) - (i2 + r) * 539;
                }
            }
            int step = (i1 + i2 * i2) * state;
            int shift = c & 0x1f;
            i2 += step + (i0 >>> shift);
            int rotated = Integer.rotateLeft(i0, shift);
            i1 = rotated ^ i0 >>> (rotated & 0x1f);
            int next;
            if (((i1 | i2) ^ i1 & 0xd3) == 5) {
                next = i0 - (((i2 | i2) ^ i2 & 0x22d) + Integer.rotateLeft(i0, i1 & 0x1f));
                i1 += (next + i2) * 669 - ((i1 | c) ^ i1 & 0x36);
            } else {
                next = i0 - (i0 >>> (state & 0x1f));
            }
            i0 = next + (i1 - c);
            currentBuilder.append(c);
            // The test runs after the character is appended, so the character ends its piece and
            // no piece is ever empty.
            if (((Integer.rotateLeft(i1, 19) + i2 ^ i0) & 7) == 0) {
                out.add(currentBuilder.toString());
                currentBuilder = new StringBuilder();
            }
        }
        // Keeps the tail that never reached a boundary; without it the last characters read would
        // be dropped.
        if (currentBuilder.length() > 0) {
            out.add(currentBuilder.toString());
        }
        return out;
    }

    /**
     * Returns a list of n longs, with n clamped to 0..64 (n = -3 gives an empty list, n = 100
     * gives 64); n is also xored into the starting s, so it changes the values as well as the
     * length.
     */
    public List<Long> generateLongs(int n) {
        int s = this.state ^ n;
        int reversed = Integer.reverse(s);
        int u = 568944628;
        int t = reversed ^ 0x21e967f4;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            // down runs from count - 1 to 0 and is added into s, so the element index enters the
            // mix in reverse.
            int down = count - 1 - k;
            s += s + down;
            int m = t + s;
            // * binds before &, so two low bits of the product choose one of four updates; since
            // 807 leaves remainder 3 when divided by 4, m = 1 gives 807 & 3 = 3 and the last
            // branch.
            int mod = m * 807 & 3;
            if (mod == 0) {
                u ^= this.state * u + ((s | s) ^ s & 0x34d);
            } else if (mod == 1) {
                s = Integer.rotateRight(t, u & 0x1f);
            } else if (mod == 2) {
                s = m * 415;
            } else {
                u = (u + s) * 397 ^ s - t;
            }
            u ^= Integer.rotateRight(t, t & 0x1f) - (this.state ^ s);
            t ^= down + t;
            // Packed as in digestIntRows: a rotated mix in the high word, u in the low word.
            long packed = (long) (Integer.rotateLeft(u, 14) + t ^ s) << 32 ^ u & 0xffffffffL;
            result.add(packed);
        }
        return result;
    }

    /**
     * Combines x, y and state into one int through a fixed number of steps, with one branch near
     * the end choosing how a is finished.
     */
    public int combinePair(int x, int y) {
        int[] tmp = new int[4];
        int a = y ^ x ^ state;
        int b = Integer.reverseBytes(a) ^ 0x21e9664a;
        int c = 568944202 + (b ^ a);
        tmp[0] = b * x;
        tmp[1] = (a | c) ^ a & 0x365;
        tmp[2] = Integer.lowestOneBit(state) ^ c;
        tmp[3] = b + a;
        for (int i = 0; i < 4; i++) {
            // Each pass assigns a afresh, and c ^ c is 0, so after the loop a equals -(tmp[3] +
            // c).
            a = (c ^ c) - (tmp[i] + c);
        }
        int seed = state;
        int d = b ^ b ^ b * seed;
        int e = d + (d + x) * 779;
        int f = c + e * seed;
        int g = f ^ (e >> (seed & 0x1f)) - (f >> (f & 0x1f));
        // & binds tighter than ^, so the test is ((e | a) ^ (e & 0x388)) >= a, a signed
        // comparison.
        if (((e | a) ^ e & 0x388) >= a) {
            a = (Integer.reverse(x) ^ e) - Integer.rotateLeft(a, x & 0x1f);
        } else {
            e *= seed;
        }
        // + binds before ^: the result is (rotl(g, 28) + e) ^ a.
        return Integer.rotateLeft(g, 28) + e ^ a;
    }

    /**
     * Reads the same cells in the same order as digestIntRows (up to 16 by 16, null rows skipped,
     * each row right to left) but updates three different accumulators, so the two give unrelated
     * digests of one matrix.
     */
    public long digestIntColumns(int[][] data) {
        int v0 = state;
        int reversed = Integer.reverseBytes(v0);
        int v2 = 568944511;
        int v1 = reversed ^ 0x21e9677f;
        int limit = (data == null) ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < limit; i++) {
            if (data[i] == null) continue;
            int L = Math.min(data[i].length, 16);
            for (int j = 0; j < L; j++) {
                int k = L - 1 - j;
                int val = data[i][k];
                // v1 restarts from state + v0 at every cell, so earlier cells reach it only
                // through v0.
                v1 = state + v0;
                int t = v2 ^ Integer.rotateRight(v0, v1 & 0x1f);
                // Signed test on a subtraction that can wrap; the branch decides whether v0 and v1
                // are reworked or t is replaced.
                if (v0 - state >= 27) {
                    v1 = (Integer.highestOneBit(v1) ^ v0) - (v1 >> (val & 0x1f));
                    v0 -= (v0 ^ v1) - (Integer.reverse(v1) ^ v0);
                } else {
                    t ^= v1 ^ t;
                }
                int count = 3;
                do {
                    // count runs 3, 2, 1; the product can wrap, so this signed test against a
                    // small number picks either branch.
                    if ((v1 + t) * 473 < count) {
                        v0 = (t | val) ^ t & 0x290;
                    } else {
                        v1 -= state * v1 - ((t | count) ^ t & 0x13c);
                    }
                } while (--count > 0);
                int w = val ^ v1;
                int z = v0 - ((v1 >> (v0 & 0x1f)) - w);
                v2 = t - (Integer.bitCount(t) ^ z ^ w);
                v0 = z - ((v1 | v1) ^ v1 & 0x1ae);
            }
        }
        // Same packing as digestIntRows: mixed value high, v2 low.
        return (long) (Integer.rotateLeft(v2, 10) ^ v0 ^ v1) << 32 ^ v2 & 0xffffffffL;
    }

    /**
     * Maps x to an int through one data-dependent branch and a two-round finishing loop; besides
     * x, only state is read.
     */
    public int scrambleInt(int x) {
        int acc = state ^ x;
        int a = Integer.reverse(acc);
        int b = 568945057;
        int seed = state;
        int c = (a ^ 0x21e969a1 ^ x) - (acc + seed);
        int d = acc ^ 568945057 * acc;
        int e;
        // Decides whether b is reseeded from state and the mixed values; in the other branch b
        // keeps its starting constant and e is built from the bit count of x.
        if (((0x21e969a1 | c) ^ 0xa0) != 568945057) {
            e = d + c * d;
            b = 0x21e969a1 ^ ((0x21e969a1 | seed) ^ 0x20) - (e - c);
        } else {
            e = d - (Integer.bitCount(x) ^ d);
        }
        int f = c + e;
        int seed2 = state;
        int g = b + (f - ((b | seed2) ^ b & 0x125));
        int h = g + (c * g ^ seed2 + c);
        int rounds = 2;
        do {
            c ^= Integer.bitCount(c) ^ h;
            e ^= (e + rounds) * 707 - (h >> (state & 0x1f));
        } while (--rounds > 0);
        // + binds before ^: (rotl(h, 31) + c) ^ e.
        return Integer.rotateLeft(h, 31) + c ^ e;
    }

    /**
     * The parameter salt hides the field of the same name, so the caller's value, not the field,
     * is mixed with x and state.
     */
    public int combineInts(int x, int salt) {
        int a = salt ^ x ^ state;
        int reversed = Integer.reverse(a);
        int c = 568945000;
        int b = reversed ^ 0x21e96968;
        // + binds before &, so the branch is chosen from (b + b) & 3.
        int d = b + b & 3;
        if (d == 0) {
            a += b - x - Integer.rotateRight(a, b & 0x1f);
        } else if (d == 1) {
            b ^= a - 568945000;
        } else if (d == 2) {
            c = (x | 0x21e96968) ^ 0x48;
        } else {
            b ^= (Integer.lowestOneBit(state) ^ 0x21e96968) + (state + 568945000);
        }
        int e = c + a ^ c;
        int f = a - (b >> (a & 0x1f));
        int g = e - ((e ^ f) - ((state | f) ^ f & 0x1be));
        int h = b + f;
        int r = g ^ h * 987 - h * 401;
        int rounds = 1;
        // rounds starts at 1, so the body runs exactly once and rereads state as seed.
        while (rounds-- > 0) {
            int seed = state;
            if (((f | seed) ^ f & 0x14d) != 10) {
                r = b * b ^ seed + f;
            } else {
                r = r + seed + b * seed;
            }
        }
        // Mixed precedence: - and + before ^, so the middle term is ((b - b) ^ (f ^ b)).
        return Integer.rotateLeft(r, 19) - (b - b ^ (f ^ b)) ^ f;
    }

    /**
     * Distributes the first 32 values, taken from the last back to the first, into buckets keyed
     * 0..10; each bucket stores v ^ t, a masked form of the value, not the value itself. Keys
     * appear in the order their first value arrives, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] data) {
        int s = state;
        int bits = Integer.bitCount(s);
        int u = 568944752;
        int t = bits ^ 0x21e96870;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[(n - 1) - i];
            int j = 2;
            while (j > 0) {
                j--;
                t = (t ^ s - u - (t ^ t)) + ((s + j) * 539 - (s >> (u & 0x1f)));
            }
            int w;
            // Signed test on a product that can wrap; when it holds, t is zeroed first, so the
            // rotation in w works on 0 and w becomes s minus a mix of s and u.
            if ((s + v) * 923 >= 7) {
                t -= t;
                w = s + (Integer.rotateRight(t, t & 0x1f) - ((s | u) ^ s & 0x55));
            } else {
                w = s - (Integer.highestOneBit(v) ^ t);
            }
            u -= Integer.rotateRight(t, state & 0x1f);
            int shifted = w >>> (t & 0x1f);
            s = w ^ (w << (v & 0x1f)) + (shifted + w) * 639;
            t = shifted + ((s | v) ^ s & 0x2cf);
            // Clearing the sign bit before % 11 keeps the key in 0..10; without the mask a
            // negative mix could give keys down to -10.
            int key = ((Integer.rotateLeft(u, 12) ^ s ^ t) & 0x7fffffff) % 11;
            // Get-then-put creates each bucket list once, on the first value that maps to that
            // key.
            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(key, lst);
            }
            lst.add(v ^ t);
        }
        return out;
    }

    /**
     * Same piece-cutting scheme as splitChunks, returned as an array: the first 64 characters read
     * last to first, a piece closing when the low three bits of the mix are zero, and any tail
     * kept.
     */
    public String[] chunkString(String text) {
        int acc = state;
        int acc2 = Integer.bitCount(acc);
        int idx = 568944674;
        int acc1 = acc2 ^ 0x21e96822;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> tok = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int base = acc1 - ((acc >> (acc1 & 0x1f)) + (acc1 >> (state & 0x1f)));
            int tmp = (base & 0x323 ^ (base | ch)) + ((acc | acc) ^ acc & 0x362);
            for (int rep = 0; rep < 2; rep++) {
                acc = (tmp << (tmp & 0x1f)) + (tmp + ch) * 109;
                tmp ^= idx ^ acc;
            }
            Integer.reverseBytes(ch);
            for (int rep = 0; rep < 2; rep++) {
                idx ^= idx * tmp;
            }
            acc1 = idx * ch;
            sb = sb.append(ch);
            // Checked after appending, so each piece holds at least one character.
            if (((Integer.rotateLeft(idx, 4) + acc1 ^ acc) & 7) == 0) {
                tok.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tok.add(sb.toString());
        }
        return tok.toArray(new String[tok.size()]);
    }

    /**
     * Scans the first 32 entries and returns the index of the last one whose check equals target,
     * or -1 when none does or arr is null or empty; a later match overwrites an earlier one. The
     * check is a mix of running values that arr[i] only shifts, so a position can match without
     * holding target.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x0 = state ^ target;
        int acc = Integer.bitCount(x0) ^ 0x21e96909;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc ^= 568944905 << (x0 & 0x1f);
            int masked = state ^ x0;
            int shift = v & 0x1f;
            int y = x0 ^ masked - (568944905 >>> shift);
            int j = 2;
            while (j > 0) {
                acc += (y | acc) ^ y & 0x97 ^ y + y;
                j--;
            }
            int reversedKey = Integer.reverse(y) ^ 0x21e96909;
            x0 = y - (Integer.rotateRight(y, shift) ^ reversedKey);
            j = 2;
            while (j > 0) {
                // The doubling goes into x0 only when acc is zero; otherwise x0 is xored with
                // twice itself.
                if (acc == 0) {
                    x0 += acc + acc;
                } else {
                    x0 ^= x0 + x0;
                }
                j--;
            }
            int check = Integer.rotateLeft(568944905, 31) - acc ^ x0;
            if (check == target) out = i;
        }
        return out;
    }

    /**
     * Mixes a, b and state, then xors the gcd of two positive numbers built from |a|, |b| and the
     * mix into the result.
     */
    public long mixLongPair(int a, int b) {
        int acc = a ^ b ^ state;
        int r = Integer.reverse(acc) ^ 0x21e96910;
        int i = 4;
        while (i > 0) {
            // acc << 16 keeps only acc's low 16 bits, moved to the top, and the signed comparison
            // decides between resetting acc and folding acc into r.
            if (acc << 16 <= 568944912) {
                acc = (Integer.reverse(568944912) ^ r) - (568944912 - state);
            } else {
                r = r + acc + (acc - r);
            }
            i--;
        }
        int rotated = Integer.rotateLeft(r, a & 0x1f);
        int masked = (r | a) ^ r & 4;
        int sum = r + a;
        int gate = masked ^ (sum * 533 ^ masked - r);
        int folded;
        if (Integer.rotateLeft(r, 1) <= gate) {
            folded = rotated - (((gate | r) ^ gate & 0x3c1) + (gate >> (r & 0x1f)));
        } else {
            folded = rotated ^ (Integer.reverse(gate) ^ gate);
        }
        int mixed = sum - (sum + gate) * 247;
        // Math.abs is applied after widening to long, so a = Integer.MIN_VALUE gives 2147483648
        // rather than a negative value, and the + 1 keeps p and q at least 1.
        long p = Math.abs((long) a) + (gate & 0xff) + 1L;
        long q = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm: it ends with q == 0 and p holding the gcd. Example: p = 10, q = 15
        // steps through (15, 10), (10, 5), (5, 0), leaving p = 5.
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix sets all upper 32
        // bits of the gcd.
        return p ^ (Integer.rotateLeft(folded, 27) ^ gate ^ mixed);
    }

    /**
     * i2 and t come from state alone and do not change across elements, so every element shares
     * the divisor |i2| + 1 and its factor differs only through its own low 32 bits; no value
     * carries from one element to the next.
     */
    public double[] scaleDoubles(double[] values) {
        int i2 = Integer.bitCount(state) ^ 0x21e969c3;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (state + i2) * 55;
            Integer.rotateRight(t, bits & 0x1f);
            for (int z = 0; z < 3; z++) {
            }
            // ^ binds looser than +, so the masked term is bits ^ i2 ^ (rotl(t, 31) + i2); the
            // multiplier is again 1..128.
            out[i] = values[i] * (((bits ^ i2 ^ Integer.rotateLeft(t, 31) + i2) & 0x7f) + 1.0)
                    / (Math.abs((double) i2) + 1.0);
        }
        return out;
    }

    /**
     * Returns count = clamp(n, 0, 64) longs; seed and acc2 carry between elements while state is
     * reread on every pass.
     */
    public List<Long> generateLongSeq(int n) {
        int seed = this.state ^ n;
        Integer.bitCount(seed);
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int acc2 = 568944629;
        for (int i = 0; i < count; i++) {
            int t = acc2 - seed + (acc2 >>> (seed & 0x1f));
            int state1 = this.state;
            int u = t - (t - acc2 + (acc2 + state1) * 965);
            int shift = u & 0x1f;
            seed += (acc2 >> shift) + (state1 + u) * 55;
            int mix = u - (Integer.rotateRight(acc2, shift) + ((u | acc2) ^ u & 0x365));
            // The comparison is against the element index i, so the branch can change along the
            // list; once i grows past the mixed value, acc2 is replaced instead of mix being
            // reworked.
            if ((Integer.bitCount(this.state) ^ seed) >= i) {
                int w = mix ^ Integer.rotateRight(mix, i & 0x1f) - (mix + acc2) * 11;
                mix = w - (w >> (w & 0x1f));
            } else {
                acc2 = (mix | mix) ^ mix & 0x106;
            }
            // High word from seed, acc2 and mix, low word acc2, packed as in digestIntRows.
            long val = (long) (seed ^ Integer.rotateLeft(acc2, 25) + mix) << 32 ^ acc2 & 0xffffffffL;
            result.add(val);
        }
        return result;
    }

    /**
     * Like mixLongPair: mixes x0, y0 and state, then xors the gcd of two positive numbers built
     * from |x0|, |y0| and the mix into the result.
     */
    public long pairHash(int x0, int y0) {
        int base = x0 ^ y0 ^ state;
        int reversed = Integer.reverseBytes(base);
        int s = 568944746;
        int c = (reversed ^ 0x21e9686a) + (reversed ^ base - 568944746) - (568944746 - base);
        int d = base + (c + c) * 729;
        int rounds = 3;
        int seed;
        do {
            // d - d is 0, so s is xored with s + d on each of the three passes.
            s ^= s + d - (d - d);
            seed = state;
            d ^= (s + seed) * 439;
        } while (--rounds > 0);
        int e = (Integer.lowestOneBit(seed) ^ d) + (c ^ x0) ^ s;
        int j = 2;
        while (j > 0) {
            j--;
            // Unsigned shift of d by the low five bits of state, compared with c; the other branch
            // subtracts a mix of the reversed loop counter and e.
            if (d >>> (state & 0x1f) == c) {
                c = c + d + (Integer.reverse(x0) ^ e);
            } else {
                c -= Integer.reverse(j) ^ e;
            }
        }
        int f = (state + d) * 901 ^ e * e;
        // Widened before Math.abs and offset by at least 1, so the gcd loop starts with two
        // positive operands.
        long a = Math.abs((long) x0) + (d & 0xff) + 1L;
        long bb = Math.abs((long) y0) + (e & 0xff) + 1L;
        while (bb != 0) {
            long t = a % bb;
            a = bb;
            bb = t;
        }
        // The int mix is sign-extended before being xored onto the gcd.
        return a ^ (d ^ Integer.rotateLeft(e, 9) - f);
    }

    /**
     * Creates a new ScrambleHash on every call and uses its mixInt result as the seed; that seed
     * is then combined with this instance's state, so the result depends on both classes.
     */
    public int mixViaMixer(int input) {
        ScrambleHash m = new ScrambleHash();
        int seed = m.mixInt(input);
        int acc = state ^ seed;
        int reversed = Integer.reverse(acc);
        int rb = reversed ^ 0x21e968c8;
        int shift = rb & 0x1f;
        int rot = Integer.rotateRight(acc, shift) + (rb >> (state & 0x1f));
        // The ternary picks between a rotation of a constant by seed's low bits and a shifted
        // constant mixed with reversed; the difference that follows subtracts a term built from rb
        // and state.
        int var = ((Integer.reverse(rb) ^ rb) <= 1 ? Integer.rotateLeft(568944840, seed & 0x1f)
                : 568944840 >> (state & 0x1f) ^ reversed ^ 0x21e968c8)
                - ((rb << shift) - (Integer.reverseBytes(state) ^ rb));
        int t = state;
        int folded = var ^ var - t + (rb ^ rb);
        return Integer.rotateLeft(folded - ((rot + rot) * 865 - (t ^ folded)), 9) ^ rot ^ rb;
    }

    /**
     * Folds the first 32 longs, read last to first; each long is reduced to an int by xoring its
     * halves, e.g. 0x0000000100000002L becomes 1 ^ 2 = 3, so longs with equal half xors feed the
     * same int.
     */
    public long hashLongsFold(long[] arr) {
        int k = state;
        int bits = Integer.bitCount(k);
        int v2 = 568944423;
        int z = bits ^ 0x21e96727;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long item = arr[limit - 1 - i];
            int comp = (int) (item ^ item >>> 32);
            int l = k ^ (v2 - k ^ k * comp);
            // Signed test on a doubling that can wrap; when it fails, l is replaced by a shift of
            // z, and comp then enters only through the shift amount in the next v2 update.
            if (z + z > v2) {
                int w = v2 ^ (l * l ^ l - state);
                v2 = w + ((w + l) * 997 + (l - comp));
            } else {
                l = z >>> (state & 0x1f);
            }
            z -= Integer.reverseBytes(v2) ^ z;
            v2 ^= l >> (comp & 0x1f);
            k = l - (Integer.reverseBytes(v2) ^ l);
        }
        // Packed as in digestIntRows: mix high, v2 low.
        return (long) (Integer.rotateLeft(v2, 10) + z ^ k) << 32 ^ v2 & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs last to first, each reduced to the xor of its halves; u and epoch
     * carry between elements, and t keeps its starting value for the final packing.
     */
    public long hashLongsAlt(long[] arr) {
        int epoch = state;
        int reversed = Integer.reverse(epoch);
        int u = 568945064;
        int t = reversed ^ 0x21e969a8;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int n = 0; n < limit; n++) {
            long item = arr[limit - 1 - n];
            int v = epoch - ((u | u) ^ u & 0x377 ^ t >> (epoch & 0x1f));
            u ^= Integer.rotateLeft((u + v) * 783, 16) ^ v - (int) (item ^ item >>> 32);
            epoch = v ^ ((u | u) ^ u & 0x17c);
            // Three more passes multiply epoch's growth by 217 each time, wrapping at 32 bits.
            for (int i = 0; i < 3; i++) epoch += (u + epoch) * 217;
        }
        return (long) (Integer.rotateLeft(u, 22) - t ^ epoch) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Visits up to 16 by 16 cells like digestIntRows, each row right to left, null rows skipped;
     * zA and zB carry from cell to cell.
     */
    public long digestMatrixRows(int[][] matrix) {
        int zC = state;
        int bits = Integer.bitCount(zC);
        int zB = 568945039;
        int zA = bits ^ 0x21e9698f;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int k = 4;
                int seed;
                int shift;
                int t;
                do {
                    Integer.reverse(zB);
                    // seed, shift and t are written inside the do-while and read after it, so they
                    // hold the values from its last pass.
                    seed = state;
                    shift = zA & 0x1f;
                    t = zB - seed - (zB >> shift);
                } while (--k > 0);
                int w = t + (t * seed - zA * zB);
                // seed + zB > zB holds for a positive seed unless the sum wraps, and for zero or
                // negative seed only when it wraps.
                if (seed + zB > zB) {
                    w ^= (zB | zA) ^ zB & 0x250;
                } else {
                    zB = (zA | zB) ^ zA & 0x12a;
                }
                int rotated = Integer.rotateRight(zA, w & 0x1f);
                zA = Integer.rotateRight(zB, shift) ^ rotated;
                zC = w * zA - (v + zA);
            }
        }
        // Packed as in digestIntRows: mix high, zB low.
        return (long) (Integer.rotateLeft(zB, 2) ^ zC ^ zA) << 32 ^ zB & 0xffffffffL;
    }

    /**
     * Reads up to 32 longs last to first, folding each into h by xoring its halves; zB takes h,
     * and zA evolves from itself alone.
     */
    public long hashLongArray(long[] values) {
        int zA = state;
        int zB = Integer.reverse(zA) ^ 0x21e96941;
        int lim = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < lim; i++) {
            long L = values[(lim - 1) - i];
            int h = (int) (L ^ L >>> 32);
            Integer.highestOneBit(state);
            for (int k = 0; k < 4; k++) {
                // Four shift-and-xor passes that also pull in zB - zA.
                zB ^= zB >> 1 ^ zB - zA;
            }
            zB = 568944961 + zB - (zB ^ h) ^ 0x21e96941;
            zA -= zA * zA;
        }
        return (long) (Integer.rotateLeft(568944961, 22) - zB ^ zA) << 32 ^ 568944961 & 0xffffffffL;
    }

    /**
     * Produces one output per input element, in input order, up to 32; s, acc and m carry across
     * elements, so out[i] depends on every input up to i.
     */
    public int[] transformInts(int[] input) {
        int s = state;
        int bits = Integer.bitCount(s);
        int m = 568945044;
        int acc = bits ^ 0x21e96994;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = input[i];
            s -= m << (m & 0x1f) ^ (s ^ s);
            // Signed test on a wrapping product; one branch adds state into s, the other only
            // grows acc.
            if ((state + acc) * 493 >= m) {
                acc += (Integer.highestOneBit(v) ^ acc) - (Integer.lowestOneBit(acc) ^ acc);
                s += state;
            } else {
                acc += (s + acc) * 203;
            }
            int t = m + (Integer.lowestOneBit(v) ^ acc) ^ (s + s) * 737;
            m = t - (s + acc + state * t);
            // + and - bind before ^: out[i] = rotl(m, 22) ^ s ^ acc.
            out[i] = Integer.rotateLeft(m, 22) ^ s ^ acc;
            i++;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order with seed xored into state; null or empty input
     * gives a result from seed and state alone.
     */
    public int hashString(String input, int seed) {
        int a = seed ^ state;
        int bc = Integer.bitCount(a);
        int b = 568945056;
        int acc = bc ^ 0x21e969a0;
        int limit = (input == null) ? 0 : Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            acc -= (acc | ch) ^ acc & 0x171 ^ (acc + a) * 485;
            int t = b + (Integer.lowestOneBit(a) ^ b);
            int k = 4;
            while (k > 0) {
                k--;
                // k takes 3, 2, 1, 0 in turn; with k = 0 the product is 0, so the last pass tests
                // 0 >= a.
                if (acc * k >= a) {
                    t ^= Integer.reverse(ch) ^ a;
                } else {
                    t -= a + a;
                }
            }
            int u = t + ((acc | acc) ^ acc & 0x2e);
            b = u ^ Integer.rotateRight(u, acc & 0x1f) + Integer.rotateLeft(a, a & 0x1f);
            // + binds before ^, so a becomes a ^ (ch + a).
            a ^= ch + a;
        }
        return Integer.rotateLeft(b, 11) ^ a ^ acc;
    }

    /**
     * Maps v to an int using v and state; p and tp are refined over three passes, with tp starting
     * as t and absorbing each p and the pass number.
     */
    public int mixIntAlt(int v) {
        int mix = state ^ v;
        int p = Integer.reverseBytes(mix) ^ 0x21e96701 ^ (state * 568944385 ^ ((mix | mix) ^ mix & 0x4f));
        int t = 568944385 * p + (mix + mix);
        int tp = t;
        for (int i = 0; i < 3; i++) {
            p = state * tp - (p & 0x31c ^ (p | v));
            tp ^= p ^ i;
        }
        // Mixed precedence: - binds before ^, so the tail is p - (p + t - (p ^ tp)), xored onto
        // rotl(t, 30) ^ tp.
        return Integer.rotateLeft(t, 30) ^ tp ^ p - (p + t - (p ^ tp));
    }

    /**
     * Hashes the first 64 characters read last to first; the inner loop runs once per character,
     * and f shrinks by 2b each step.
     */
    public int hashStringSeeded(String input, int seed) {
        int a = seed ^ state;
        int reversed = Integer.reverseBytes(a);
        int b = 568944611;
        int f = reversed ^ 0x21e967e3;
        int limit = (input == null) ? 0 : Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt((limit - 1) - i);
            int j = 1;
            while (j > 0) {
                // & binds tighter than ^, so the test is ((b | f) ^ (b & 0x1f3)) != f.
                if (((b | f) ^ b & 0x1f3) != f) {
                    a ^= f * ch + (a + ch) * 555;
                } else {
                    a += a - f;
                }
                j--;
            }
            f -= b + b;
            a += f * ch;
            b ^= ((ch | f) ^ f & 0x339) + (state + f);
        }
        int mix1 = Integer.rotateLeft(b, 22);
        return mix1 + f ^ a;
    }

    /**
     * Combines x, y and state into one int through a single data-dependent branch.
     */
    public int combineSalt(int x, int y) {
        int base = y ^ x ^ state;
        int r = Integer.reverseBytes(base) ^ 0x21e967e9;
        int t = r + ((r << (r & 0x1f)) - (state ^ 0x21e967e9));
        int s = 0x21e967e9 ^ base;
        int sh = t & 0x1f;
        int q = base >> sh ^ s + s;
        int w;
        // For q >= 0 the test always holds; for negative q it holds only when sh is 0 or q is -1,
        // since for example -8 >> 1 = -4 is greater than -8 and sends control to the else branch.
        if (q >> sh <= q) {
            w = s - (t >>> (x & 0x1f));
            q -= x * w;
        } else {
            w = s ^ q - x;
        }
        int h = q * t;
        return Integer.rotateLeft(w, 1) - t ^ h;
    }

    /**
     * Distributes the first 32 values, in input order, into buckets keyed 0..11 held in a TreeMap,
     * so keys come out in ascending order; each bucket stores x ^ b, not x.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] arr) {
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 568945015;
        int b = reversed ^ 0x21e96977;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = x & 0x1f;
            c += c >>> shift ^ c + x;
            int k = 2;
            do {
                int joined = b | a;
                // & binds tighter than ^, so the test compares (b & 0x1ec) ^ (b | a) with a; the
                // body runs twice with k = 2 then 1.
                if ((b & 0x1ec ^ joined) != a) {
                    a ^= (b ^ c) + (joined ^ b & 0x16d);
                } else {
                    c = b + k;
                }
            } while (--k > 0);
            int t = a + (a ^ a);
            for (int j = 0; j < 3; j++) {
                t -= c - b + Integer.rotateRight(c, b & 0x1f);
            }
            b += Integer.rotateLeft(c, shift);
            a = t - ((b + c) * 577 + (Integer.lowestOneBit(x) ^ c));
            // The sign bit is cleared before the remainder so the key stays in 0..11.
            int key = (Integer.rotateLeft(c, 28) + b ^ a) & 0x7FFFFFFF;
            key %= 12;
            // computeIfAbsent creates the bucket list only on the first value for a key.
            List<Integer> lst = res.computeIfAbsent(key, v -> new ArrayList<Integer>());
            lst.add(x ^ b);
        }
        return res;
    }

    /**
     * Hashes the first 64 characters read last to first, with key xored into state.
     */
    public int hashStringAlt(String text, int key) {
        int s = key ^ state;
        int reversed = Integer.reverse(s);
        int mix = 568944528;
        int acc = reversed ^ 0x21e96790;
        int limit = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt((limit - 1) - i);
            s -= Integer.lowestOneBit(state) ^ acc;
            int j = 2;
            do {
                // Signed test with j = 2 then 1; one branch grows acc, the other resets mix from s
                // and j.
                if (mix - acc <= j) {
                    acc += mix + ch ^ mix - s;
                } else {
                    mix = s + j + (s - s);
                }
            } while (--j > 0);
            int[] rot = new int[2];
            mix = acc ^ ch ^ mix + Integer.rotateLeft(mix, acc & 0x1f);
            rot[0] = acc >> (mix & 0x1f);
            rot[1] = ch ^ mix;
            // mix is rotated twice, first by rot[0] and then by rot[1], each masked to 0..31; both
            // amounts were taken after mix's update above.
            for (int r = 0; r < 2; r++) {
                mix = Integer.rotateLeft(mix, rot[r] & 0x1f);
            }
        }
        return Integer.rotateLeft(mix, 15) - acc ^ s;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces, closing one when bits 1 and 2
     * of the mix are both zero; any tail is kept.
     */
    public String[] chunkStringAlt(String text) {
        int seed = state;
        int bits = Integer.bitCount(seed);
        int c = 568944752;
        int k0 = bits ^ 0x21e96870;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt((len - 1) - i);
            int m = (seed + k0) * 83 - (Integer.lowestOneBit(k0) ^ c ^ (state + c) * 161);
            // Signed test on a rotation; one branch folds ch into c, the other replaces m with a
            // mix of state and c.
            if (Integer.rotateRight(m, m & 0x1f) < 9) {
                c = c & 0x295 ^ (c | ch);
            } else {
                m = Integer.highestOneBit(state) ^ c;
            }
            c = m ^ ch;
            int h0 = m - (Integer.rotateRight(k0, state & 0x1f) + Integer.rotateLeft(c, k0 & 0x1f));
            for (int r = 0; r < 4; r++) {
                int w = k0 ^ h0 + h0;
                k0 = w + ((state + c) * 757 ^ w + h0);
            }
            seed = Integer.rotateRight(c, c & 0x1f) ^ (c ^ ch);
            b.append(ch);
            // & 6 tests bits 1 and 2 only, so bit 0 of the mix does not matter here.
            if (((Integer.rotateLeft(c, 18) ^ seed ^ k0) & 6) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) parts.add(b.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * One output per input, up to 32, in input order; k, x and y carry across elements.
     */
    public int[] transformIntsAlt(int[] input) {
        int k = state;
        int reversed = Integer.reverse(k);
        int y = 568944427;
        int x = reversed ^ 0x21e9672b;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The input's low five bits choose how far x is shifted before k is rebuilt.
            k = (x << (v & 0x1f)) - (k ^ x);
            x += Integer.highestOneBit(state) ^ y;
            for (int j = 0; j < 4; j++) {
                k -= k * x - (x ^ k);
            }
            y = y + v + (k >>> (x & 0x1f));
            out[i] = Integer.rotateLeft(y, 2) - x ^ k;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, with seed xored into state; s1 and s2 carry between
     * characters.
     */
    public int hashStringC(String input, int seed) {
        int s1 = seed ^ state;
        int reversed = Integer.reverseBytes(s1);
        int s2 = 568944127;
        int c = reversed ^ 0x21e965ff;
        int limit = (input == null) ? 0 : Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int j = 3;
            int k;
            do {
                int rotated = Integer.rotateLeft(s1, s1 & 0x1f);
                k = state;
                int w = rotated + c * k;
                s1 = w + (c - w);
            } while (--j > 0);
            s2 = ((c | k) ^ c & 0x2f9) - ((s2 ^ ch) * 459 - c);
            int m = c - c & 3;
            if (m == 0) {
                s2 += (s1 ^ c) + (s1 - c);
            } else if (m == 1) {
                s1 -= Integer.rotateRight(s1, c & 0x1f) ^ s2 * c;
            } else if (m == 2) {
                s2 -= (s1 + c) * 17;
            } else {
                s1 += s2 + s1 - (Integer.reverse(c) ^ c);
            }
            // s1 becomes s1² + s2², wrapping at 32 bits, so each character's mix feeds the next
            // through squares.
            s1 = s1 * s1 + s2 * s2;
        }
        return Integer.rotateLeft(s2, 1) + c ^ s1;
    }

    /**
     * Encodes the first 64 characters one for one, so the output has the same length as the capped
     * input, and each output character lies in the range ' ' to '_'.
     */
    public String encodeChars(String text) {
        int k = state;
        int t = Integer.reverse(k) ^ 0x21e96734;
        int limit = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int c = t - (k ^ t);
            for (int j = 2; j > 0; j--) {
                if (c * 568944436 != 28) {
                    k = (k + c) * 275;
                } else {
                    k = Integer.rotateRight(k, c & 0x1f);
                }
            }
            k = k ^ c + ch - (k - state) ^ Integer.rotateRight(568944436, 20);
            // t is reset to state plus a constant after each character, so only the first
            // character's c uses t built from the reversed state.
            t = state + 568944436;
            // (x & 0x3f) + 32 maps to 32..95: 0 gives ' ', 33 gives 'A', 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(568944436, 30) + t ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters in order, with seed xored into state; a, c and acc carry
     * between characters.
     */
    public int hashStringD(String input, int seed) {
        int a = seed ^ state;
        int bits = Integer.bitCount(a);
        int c = 568944793;
        int acc = bits ^ 0x21e96899;
        int limit = (input == null) ? 0 : Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int k;
            // The first branch runs only when c + ch is exactly 20; otherwise k comes from ch's
            // bit count and a.
            if (c + ch == 20) {
                k = acc ^ Integer.rotateRight(c, acc & 0x1f) + (a >>> (ch & 0x1f));
                a -= state * a - (a ^ c);
            } else {
                k = Integer.bitCount(ch) ^ a;
            }
            c -= ((c | c) ^ c & 0x28e) + (k - k);
            a += c * c - (c << (a & 0x1f));
            acc = a - ch ^ c >> (state & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Signed comparison of a with a xored with the lowest set bit of state; it picks
                // one of two c updates on each of two passes.
                if ((Integer.lowestOneBit(state) ^ a) > a) {
                    c += a - acc ^ acc - state;
                } else {
                    int r = state;
                    c = c & 0x7b ^ (c | r) ^ a - r;
                }
            }
        }
        return Integer.rotateLeft(c, 3) - acc ^ a;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex tag; tA, tB
     * and seedA carry from entry to entry, so a key's tag depends on its position in the input's
     * iteration order. A null map gives an empty map, a null prefix counts as empty, null keys and
     * values become the text "null", and two entries that yield the same new key keep only the
     * later value.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> m, String prefix) {
        int seedA = state;
        int reversed = Integer.reverse(seedA);
        int tA = 568945056;
        int tB = reversed ^ 0x21e969a0;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            String kk = String.valueOf(en.getKey());
            int h = kk.hashCode();
            int seedB = state;
            int tC = seedA + tA * seedB;
            int shifted = (tA >>> (seedB & 0x1f)) - (tB + tB) * 577;
            tB = (shifted ^ shifted) - ((tA | tA) ^ tA & 0x35d);
            seedA = tC - (tA * tB + (Integer.bitCount(seedB) ^ tC));
            int seedC = state;
            tA <<= seedC & 0x1f;
            // seedA ^ seedA is 0, so this branch runs only for keys whose hashCode is 0, such as
            // the empty string.
            if ((seedA ^ seedA) == h) {
                tA -= seedA ^ tB ^ ((tB | tA) ^ tB & 0x2f);
                seedA += tA - tA ^ tB - seedC;
            } else {
                tB ^= tB << (seedA & 0x1f);
            }
            String val = String.valueOf(en.getValue());
            // toHexString writes the tag unsigned, without leading zeros, as 1 to 8 hex digits.
            out.put(prefix + kk + Integer.toHexString(Integer.rotateLeft(tA, 23) + tB ^ seedA), val);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces, closing one whenever bit 0 of
     * the mix is zero; any tail is kept.
     */
    public List<String> splitChunksB(String text) {
        int k = state;
        int bits = Integer.bitCount(k);
        int b = 568944902;
        int a = bits ^ 0x21e96906;
        int limit = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b0 = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt((limit - 1) - i);
            k -= (state | b) ^ b & 0x22a;
            int t = a - ((Integer.reverseBytes(k) ^ a) + ((b | ch) ^ b & 0x2c3));
            int shift = k & 0x1f;
            int u = Integer.rotateRight(b, shift) - (t ^ b + t ^ k) + ((state | k) ^ k & 0x294);
            // Signed test of a wrapping product against the character code; it picks between two
            // ways of rebuilding b.
            if ((b + k) * 457 >= ch) {
                u += (b << shift) - ((u | b) ^ u & 0x22e);
                b = (k ^ b) + (Integer.reverse(k) ^ u);
            } else {
                b = u ^ b;
            }
            a = u - ((k + u) * 249 ^ (b + b) * 565) - (b ^ ch ^ (k + ch) * 199);
            b0 = b0.append(ch);
            if (((Integer.rotateLeft(b, 14) ^ k ^ a) & 1) == 0) {
                out.add(b0.toString());
                b0 = new StringBuilder();
            }
        }
        if (b0.length() > 0) out.add(b0.toString());
        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces, closing one whenever bit 1 of
     * the mix is zero; any tail is kept.
     */
    public List<String> splitChunksC(String text) {
        int suffix0 = state;
        int reversed = Integer.reverse(suffix0);
        int idx1 = 568944385;
        int idx0 = reversed ^ 0x21e96701;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b0 = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = text.charAt((len - 1) - i);
            int shift = idx1 & 0x1f;
            int t = suffix0 - (suffix0 - suffix0 ^ Integer.rotateRight(suffix0, shift));
            int u = idx0 + ((Integer.lowestOneBit(idx1) ^ t) + (idx1 - idx0));
            idx0 = u + (u + ch);
            suffix0 = t + (t - idx0 + (Integer.lowestOneBit(state) ^ idx0));
            int j = 4;
            do {
                // Signed test on a wrapping product checked on each of three passes; one branch
                // lowers idx0 by 2 * idx1, the other resets suffix0.
                if ((state + idx0) * 955 != 31) {
                    idx0 -= idx1 + idx1;
                } else {
                    suffix0 = idx1 >>> shift;
                }
            } while (--j > 0);
            idx1 -= (suffix0 | suffix0) ^ suffix0 & 0x17d;
            b0 = b0.append(ch);
            if (((Integer.rotateLeft(idx1, 27) - idx0 ^ suffix0) & 2) == 0) {
                out.add(b0.toString());
                b0 = new StringBuilder();
            }
            i++;
        }
        if (b0.length() > 0) out.add(b0.toString());
        return out;
    }

    /**
     * Scales each of the first 32 values like mixDoubles, with s, x and u carried between
     * elements, so each element's factor and divisor depend on the elements before it.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int s = state;
        int t = Integer.bitCount(s);
        int x = 568944228;
        int u = t ^ 0x21e96664;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p = (x >> (state & 0x1f)) - Integer.rotateLeft(u, s & 0x1f);
            int m = ((p | bits) ^ p & 0x136) + (bits ^ p);
            int w;
            // Compares a shift of m by its own low bits with x; only on equality are w and m built
            // from the first formulas.
            if (m >> (m & 0x1f) == x) {
                w = u - ((u | m) ^ u & 0x93);
                m ^= (m | m) ^ m & 0xa4;
            } else {
                w = u + (m + m) * 113;
            }
            int z = m + (x ^ w);
            for (int j = 0; j < 2; j++) {
                z ^= (Integer.reverse(z) ^ x) - (w ^ w);
                x -= (z + z) * 773;
            }
            s = z + (x + x);
            u = w ^ s << (s & 0x1f);
            // Same shape as mixDoubles: a factor of 1..128 over |u| + 1 computed in double, so
            // signs are kept and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(x, 19) - u ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order; a is overwritten on every character, so seed
     * reaches the result through c's starting value and, when input is empty, through a directly.
     */
    public int hashStringB(String input, int seed) {
        int a = seed ^ state;
        int reversed = Integer.reverseBytes(a);
        int t = 568944901;
        int c = reversed ^ 0x21e96905;
        int limit = (input == null) ? 0 : Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int k = Integer.highestOneBit(ch) ^ c;
            if (Integer.rotateLeft(t, c & 0x1f) <= c) {
                t -= ((t | ch) ^ t & 0x6b) - (ch + k);
                k ^= (Integer.lowestOneBit(c) ^ k) - (t ^ k);
            } else {
                c ^= Integer.bitCount(state) ^ k ^ ((c | t) ^ c & 0x3d9);
            }
            c -= k + state;
            // a is replaced, not updated, so only the last character's t and c decide it.
            a = t >> (c & 0x1f);
        }
        int last = Integer.rotateLeft(t, 21);
        return last - c ^ a;
    }

    /**
     * Combines x, y and state into one int through a single branch that either rebuilds zeta or
     * replaces bits.
     */
    public int combineAlt(int x, int y) {
        int acc = y ^ x ^ state;
        int bits = Integer.reverseBytes(acc) ^ 0x21e96964;
        int omega = acc - ((bits | bits) ^ bits & 0x31);
        int eta = 0x21e96964 ^ omega;
        int zeta = omega - (Integer.rotateLeft(omega, bits & 0x1f) ^ omega - x);
        int seed = state;
        // & binds tighter than ^, so the test is ((eta | seed) ^ (eta & 0x11f)) <= zeta, a signed
        // comparison.
        if (((eta | seed) ^ eta & 0x11f) <= zeta) {
            int theta = eta * x;
            zeta = theta ^ (Integer.reverse(bits) ^ bits) + eta * theta;
        } else {
            bits = (eta | seed) ^ eta & 0x383;
        }
        int iota = (Integer.reverseBytes(state) ^ bits) + (zeta + bits) * 357;
        // + and * bind before ^: rotl(eta, 9) ^ iota ^ (bits + (x + bits) * 873).
        return Integer.rotateLeft(eta, 9) ^ iota ^ bits + (x + bits) * 873;
    }

    /**
     * Visits up to 16 by 16 cells like digestIntRows, each row right to left with null rows
     * skipped, carrying k, z and t across cells.
     */
    public long digestMatrixCols(int[][] input) {
        int k = state;
        int reversed = Integer.reverse(k);
        int z = 568944315;
        int t = reversed ^ 0x21e966bb;
        int maxX = (input == null) ? 0 : Math.min(input.length, 16);
        for (int x = 0; x < maxX; x++) {
            if (input[x] == null) continue;
            int maxY = Math.min(input[x].length, 16);
            for (int y = 0; y < maxY; y++) {
                int v = input[x][maxY - 1 - y];
                int p = z + ((t | k) ^ t & 0xe0);
                int q = k - (p ^ t);
                k = ((t | v) ^ t & 0x1f8) + (q + p) ^ q;
                z = (k >> (v & 0x1f)) - Integer.rotateRight(p, k & 0x1f) ^ p;
                int r = 3;
                do {
                    // Three passes with r = 3, 2, 1; a signed test against r picks whether t or z
                    // absorbs the new k.
                    if (((z | t) ^ z & 0x241) >= r) {
                        t ^= z + k;
                    } else {
                        z ^= k;
                    }
                } while (--r > 0);
            }
        }
        // Packed as in digestIntRows: mix high, z low.
        return (long) (Integer.rotateLeft(z, 9) + t ^ k) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Adds a weight of 1..4 per character to one of 13 buckets for the first 64 characters read
     * last to first, so the bucket total lies between the character count and four times it; null
     * or empty input gives 13 zeros.
     */
    public int[] countCharsAlt(String input) {
        int k = state;
        int bits = Integer.bitCount(k);
        int t = 568945011;
        int h = bits ^ 0x21e96973;
        int limit = (input == null) ? 0 : Math.min(input.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt((limit - 1) - i);
            int j = 4;
            while (j > 0) {
                k ^= h + k;
                t -= Integer.bitCount(state) ^ t;
                j--;
            }
            int top = Integer.highestOneBit(h) ^ k;
            int shift = ch & 0x1f;
            int n = (t << (state & 0x1f)) - (t - (h ^ top + (h >>> shift)));
            t = k >>> (t & 0x1f);
            h = n - (Integer.rotateLeft(t, shift) ^ (t + n) * 515);
            // The sign bit is cleared before % 13, so the index is 0..12 and always fits the
            // 13-element array.
            int idx = ((Integer.rotateLeft(t, 10) - h ^ k) & 0x7fffffff) % 13;
            // h & 3 is 0..3, so each character adds 1 to 4 to its bucket.
            int cnt = 1 + (h & 3);
            buckets[idx] += cnt;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, read in order, into pieces, closing one when the low three
     * bits of the mix are zero; any tail is kept.
     */
    public String[] chunkStringB(String input) {
        int m = state;
        int bits = Integer.bitCount(m);
        int s = 568944199;
        int t = bits ^ 0x21e96647;
        int limit = (input == null) ? 0 : Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int q = s - (s * ch ^ t << (s & 0x1f));
            m = m * q - (m + q) * 449;
            int k = (t ^ m) - (q - t) ^ q;
            t = state * m;
            int r = 1;
            // The loop body runs once, with r already 0 after the decrement, so w equals m there.
            while (r > 0) {
                r--;
                int seed = state;
                if (t - seed == k) {
                    t ^= Integer.rotateRight(k, seed & 0x1f) + (t + k) * 771;
                } else {
                    int w = m + r;
                    m -= w * 395 ^ w * 99;
                }
            }
            s = k - (m + t);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(s, 19) + t ^ m) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Returns count = clamp(count, 0, 64) longs; state1, state2 and state3 carry between elements.
     */
    public List<Long> generateLongsAlt(int count) {
        int state1 = state ^ count;
        int bits = Integer.bitCount(state1);
        int state3 = 568944355;
        int state2 = bits ^ 0x21e966e3;
        List<Long> out = new ArrayList<>();
        int num = Math.min(64, Math.max(0, count));
        for (int i = 0; i < num; i++) {
            int rotated = Integer.rotateLeft(state2, state1 & 0x1f);
            int y = i & 0x1f;
            int x = state1 ^ rotated - Integer.rotateLeft(state3, y);
            int t = state2 + Integer.rotateLeft(state2, state3 & 0x1f);
            int w = x - (Integer.rotateRight(x, state & 0x1f) + (t - i));
            state1 = w + (t - state ^ state3 - w);
            // rotateRight(t, y) equals t when y is 0, that is for i = 0 and i = 32, so the first
            // and the 33rd elements always take this branch; other indices take it only when t's
            // bits repeat with period y.
            if (Integer.rotateRight(t, y) == t) {
                state3 += (state3 | i) ^ state3 & 0x17e ^ (state1 + i) * 827;
                t = (t & 0x310 ^ (t | state3)) + Integer.rotateLeft(state1, y);
            } else {
                state3 -= state3 >> (t & 0x1f);
            }
            state2 = t - (state3 - state1 - (t + state3));
            // Packed as in digestIntRows: a rotated mix high, state3 low.
            out.add((long) (Integer.rotateLeft(state3, 15) + state2 ^ state1) << 32 ^ state3 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read last to first, each reduced to the xor of its halves; accY
     * and accZ carry between elements while accX keeps its starting value.
     */
    public long hashLongsB(long[] buffer) {
        int accX = state;
        int reversed = Integer.reverseBytes(accX);
        int accY = 568944633;
        int accZ = reversed ^ 0x21e967f9;
        int len = (buffer == null) ? 0 : Math.min(buffer.length, 32);
        int idx = 0;
        while (idx < len) {
            long raw = buffer[len - 1 - idx];
            int mixed = (int) (raw ^ raw >>> 32);
            int t = accZ ^ (accZ + accY ^ Integer.rotateRight(accY, accZ & 0x1f)) ^ accY * accY;
            int shift = mixed & 0x1f;
            accY ^= ((t | t) ^ t & 0x13) + (accY >>> shift);
            int diff = t - mixed;
            // diff & 3 is 0..3 and chooses one of four updates to t or accY.
            int gate = diff & 3;
            if (gate == 0) {
                t -= accY * t;
            } else if (gate == 1) {
                t = diff;
            } else if (gate == 2) {
                t ^= accX * accX;
            } else if (gate == 3) {
                accY -= accX + accY;
            } else {
                accY = t << shift;
                accY -= t >> (t & 0x1f);
            }
            // - binds before ^: accZ = t ^ (accY - state).
            accZ = t ^ accY - state;
            idx++;
        }
        // Packed as in digestIntRows: mix high, accY low.
        return (long) (Integer.rotateLeft(accY, 30) ^ accX ^ accZ) << 32 ^ accY & 0xffffffffL;
    }

    /**
     * One output per input, up to 32, in input order; k0 and k2 carry across elements.
     */
    public int[] transformIntsB(int[] input) {
        int k0 = state;
        int reversed = Integer.reverseBytes(k0);
        int k2 = 568944560;
        int k1 = reversed ^ 0x21e967b0;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[len];

        int idx = 0;
        while (idx < len) {
            // Only the lowest set bit of each input enters, so inputs such as 12 and 4, whose
            // lowest set bit is 4 in both, feed the same value at a given step.
            int z = Integer.lowestOneBit(input[idx]) ^ k2;
            int seed = state;
            int p = k2 + (z - (k1 ^ seed));
            int q = k1 ^ (p ^ k0) - p * k1;
            k1 = q - q;
            Integer.rotateRight(p, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                k0 += (k0 | k0) ^ k0 & 0x215;
            }
            k2 = p ^ k0 + p - (k0 << (k0 & 0x1f));
            k0 -= (k2 | k0) ^ k2 & 0x8e;

            // + binds before ^: res = (rotl(k2, 20) + k1) ^ k0.
            res[idx] = Integer.rotateLeft(k2, 20) + k1 ^ k0;
            idx++;
        }
        return res;
    }

    /**
     * Distributes the first 32 values, read last to first, into buckets keyed 0..5 in a TreeMap,
     * so keys come out ascending; each bucket stores val ^ d, not val.
     */
    public Map<Integer, List<Integer>> groupIntsSortedAlt(int[] input) {
        int a = state;
        int bits = Integer.bitCount(a);
        int e = 568944594;
        int d = bits ^ 0x21e967d2;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int val = input[n - 1 - i];
            int t = a + e * a;
            if ((Integer.lowestOneBit(d) ^ e) == d) {
                d ^= t * e;
            } else {
                e ^= (e << (t & 0x1f)) - (d - t);
            }
            a = Integer.highestOneBit(t) ^ d;
            d = (Integer.bitCount(a) ^ e) - (e - e);
            // e + e is always even, so this branch can run only for even values.
            if (e + e == val) {
                int w = d - (Integer.reverse(val) ^ d);
                d = w ^ ((w | val) ^ w & 0x341 ^ Integer.rotateLeft(w, a & 0x1f));
            } else {
                e -= (a + d) * 561 + Integer.rotateRight(e, a & 0x1f);
            }

            // The sign bit is cleared before % 6, keeping the key in 0..5.
            int key = ((Integer.rotateLeft(e, 19) - d ^ a) & 0x7FFFFFFF) % 6;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(val ^ d);
        }

        return map;
    }

    /**
     * Adds a weight of 1..4 per character to one of 14 buckets for the first 64 characters read in
     * order; null or empty text gives 14 zeros.
     */
    public int[] countChars(String text) {
        int s = state;
        int t = Integer.reverse(s) ^ 0x21e969b0;

        int maxLen = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < maxLen; i++) {
            char ch0 = text.charAt(i);
            for (int k = 0; k < 1; k++) {
                t -= s << (ch0 & 0x1f);
                s ^= Integer.rotateLeft(s, s & 0x1f) ^ ((t | k) ^ t & 0x397);
            }
            // The constant is shifted by ch & 0x1f, so characters whose codes share their low five
            // bits, such as 'A' (65) and 'a' (97), both 1, get the same h.
            int h = 568945072 << (ch0 & 0x1f);
            s -= 568945072 * s - ((h | s) ^ h & 0x35b);
            t = h ^ (Integer.rotateRight(568945072, s & 0x1f) ^ ((s | h) ^ s & 0x338));
            int mod = Integer.rotateLeft(568945072, 1) - t ^ s;
            int h7 = mod & 0x7fffffff;
            // Masking the sign first keeps idx in 0..13, matching the 14 counters.
            int idx = h7 % 14;
            int val = t & 3;
            counts[idx] += 1 + val;
        }
        return counts;
    }

    /**
     * Mixes a, b and state through fixed steps, then xors the gcd of two positive numbers built
     * from |a|, |b| and the mix into the result.
     */
    public long pairHashAlt(int a, int b) {
        int acc = a ^ b ^ state;
        int b0 = Integer.reverseBytes(acc) ^ 0x21e966a9;
        int m = 0x21e966a9 ^ ((568944297 + b0) * 733 ^ ((0x21e966a9 | acc) ^ 0xa8));
        int x = acc + (Integer.rotateRight(acc, 1) ^ acc - 1);
        int y = b0 + (b0 + m);
        int n = x - m * a;
        int z = y - (n - y);
        int seed = state;
        int k = n - (z + seed - (seed ^ m));
        // Widened before Math.abs and offset by at least 1, so the Euclid loop below starts with
        // two positive operands.
        long l1 = Math.abs((long) a) + (k & 0xff) + 1L;
        long l2 = Math.abs((long) b) + (m & 0xff) + 1L;
        while (l2 != 0) {
            long t = l1 % l2;
            l1 = l2;
            l2 = t;
        }
        // + binds before ^, and the int mix is sign-extended before the xor onto the gcd.
        return l1 ^ (k ^ Integer.rotateLeft(m, 22) + z);
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces, closing one when bits 0 and 2
     * of the mix are both zero; any tail is kept.
     */
    public List<String> splitChunksAlt(String text) {
        int b = state;
        int c = 0x21e96756 ^ Integer.reverseBytes(b);
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt((len - 1) - i);
            Integer.highestOneBit(ch);
            int m = (b | c) ^ b & 0x210;
            int k = 4;
            do {
                if ((m ^ k) == m) {
                    c -= b ^ m ^ (Integer.lowestOneBit(ch) ^ b);
                } else {
                    b = b - c - (c - c);
                }
            } while (--k > 0);
            int h = m - m + (m + ch) * 973;
            int w = h - (state ^ h);
            sb = sb.append(ch);
            // & 5 tests bits 0 and 2, so bit 1 does not matter.
            if (((Integer.rotateLeft(w, 28) + c ^ b) & 5) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Copies each entry under prefix + key + a hex tag, in the input's iteration order; mix
     * carries between entries while t1 stays fixed. Null handling and duplicate new keys behave as
     * in hashMapKeysAlt.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int mix = state;
        int t1 = 0x21e96840 ^ Integer.reverse(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t2 = t1 * mix ^ (t1 + t1) * 833;
            int t3 = t2 + t1;
            int a3 = mix ^ (mix ^ t1 ^ t3 * 531);
            // Signed comparison of a wrapping difference; both branches fold the key's hashCode
            // into mix, by different formulas.
            if (t2 - t1 > a3) {
                mix = a3 - (t1 * a3 + (t2 >>> (a3 & 0x1f))) ^ t3 + ((h | t1) ^ t1 & 0x109);
            } else {
                mix = a3 - ((h + t2) * 911 - ((a3 | t1) ^ a3 & 0xd8));
            }
            // The tag depends on t2, t1 and the updated mix, so the key's hashCode reaches it only
            // through mix.
            String hash = Integer.toHexString(Integer.rotateLeft((t2 + t2) * 391, 23) - t1 ^ mix);
            out.put(prefix + key + hash, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies each entry under prefix + name + a hex tag; mix, acc and key carry between entries,
     * so each tag depends on all earlier keys too. Null handling matches hashMapKeysAlt.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> input, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 568944602;
        int key = bits ^ 0x21e967da;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            mix += key << (mix & 0x1f);
            int next;
            // An arithmetic shift of a positive acc never exceeds acc, so this branch always runs
            // while acc is non-negative; for negative acc it runs only when the shift is 0.
            if (acc >> (key & 0x1f) <= acc) {
                acc = key * mix - (acc + state);
                next = key ^ (acc + mix) * 623;
            } else {
                next = key - ((acc + h) * 487 + ((key | h) ^ key & 0x83));
            }
            int t = acc - (mix + acc - (acc >> (acc & 0x1f)));
            acc = t ^ (Integer.rotateLeft(next, t & 0x1f) ^ mix + h);
            key = next - (h ^ mix) ^ mix + mix;
            String hash = Integer.toHexString(Integer.rotateLeft(acc, 5) ^ mix ^ key);
            out.put(prefix + name + hash, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read in order, into pieces, closing one whenever bit 2 of the
     * mix is zero; any tail is kept.
     */
    public String[] chunkStringC(String text) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 568944537;
        int key = reversed ^ 0x21e96799;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Three passes of the same subtraction, each using the key left by the previous one.
            for (int round = 0; round < 3; round++) {
                key -= mix - state + (acc - key);
            }
            int shift = mix & 0x1f;
            acc = acc - (acc >>> (ch & 0x1f) ^ mix >> (key & 0x1f)) ^ (key >>> shift) + Integer.rotateRight(mix, shift);
            int w = (key | acc) ^ key & 0x24c;
            mix = w ^ (w << (w & 0x1f)) + (Integer.reverseBytes(acc) ^ acc);
            int r = 4;
            while (r > 0) {
                r--;
                // Signed test on a wrapping product, checked for r = 3, 2, 1, 0; the usual effect
                // is to add ch to key, the other branch rebuilds key from acc.
                if ((key + r) * 139 >= 18) {
                    key += ch;
                } else {
                    key = ((key | key) ^ key & 0x3ce) - (key ^ acc);
                }
            }
            key = (key + acc) * 559;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 16) + key ^ mix) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Maps x to an int through a four-round loop and a final mix, reading state several times.
     */
    public int mixIntB(int x) {
        int acc = state ^ x;
        int p = Integer.bitCount(acc) ^ 0x21e968ff;
        int q = 0x21e968ff ^ ((p | acc) ^ p & 0x355 ^ Integer.rotateRight(acc, state & 0x1f));
        int rounds = 4;
        int shift;
        do {
            // shift depends only on x, so it is the same on every pass and is reused after the
            // loop.
            shift = x & 0x1f;
            p -= (p << shift) + (q ^ q);
            q ^= acc + p + (Integer.highestOneBit(rounds) ^ acc);
        } while (--rounds > 0);
        int r = p ^ (state + p) * 893;
        for (int j = 0; j < 2; j++) {
            acc = q + x + q * r - ((q + j) * 257 ^ q >>> (q & 0x1f));
        }
        int t = r - Integer.rotateLeft(q, shift);
        return (x + acc) * 639 ^ ((acc | t) ^ t & 0x302)
                ^ Integer.rotateLeft(q ^ (Integer.highestOneBit(state) ^ q) + (t >> (acc & 0x1f)), 25) ^ t;
    }

    /**
     * Counts how often each derived name occurs among the first 32 items: the item trimmed, null
     * read as "", plus a hex tag taken from the running mix. The map keeps first-seen order, and
     * since the tag moves with the mix, equal items can land under different names.
     */
    public Map<String, Integer> countEntries(String[] items) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 568944356;
        int key = bits ^ 0x21e966e4;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // null items hash as 0 rather than being skipped, so they still advance the mix.
            int hash = item == null ? 0 : item.hashCode();
            int rounds = 2;
            do {
                if (acc * rounds == key) {
                    int base = state;
                    acc -= (mix ^ base) - ((base | mix) ^ mix & 0x3a1);
                } else {
                    acc -= (key >> (mix & 0x1f)) - mix * rounds;
                }
            } while (--rounds > 0);
            int seed = state;
            int t = key + ((acc | seed) ^ acc & 0x2c6);
            int u = (mix ^ key + key) + (t ^ seed);
            mix = u ^ (t ^ acc) + (u + seed) * 651;
            key = Integer.reverse(hash) ^ mix ^ seed + acc;
            String current = items[i];
            String name = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ mix ^ key) & 0x1f);
            // A name seen before gets its count raised by one; a new name starts at 1.
            Integer previous = counts.get(name);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, read in order, into pieces, closing one when bits 0 and 2 of
     * the mix are both zero; any tail is kept.
     */
    public String[] chunkStringD(String text) {
        int mix = state;
        int acc = 0x21e966c4 ^ Integer.reverseBytes(mix);
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            int t = rotated + (rotated - acc - (rotated >>> (ch & 0x1f)));
            // Three passes each lower mix by a rotation of acc and then fold acc into t, so mix
            // and t drift together.
            for (int r = 0; r < 3; r++) {
                mix -= Integer.rotateLeft(acc, t & 0x1f) + (Integer.lowestOneBit(t) ^ acc);
                t ^= t + acc;
            }
            acc ^= state ^ t;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(t, 4) ^ mix ^ acc) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 characters, read in order, into pieces, closing one whenever bit 1 of the
     * mix is zero; any tail is kept.
     */
    public String[] chunkStringE(String text) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 568944344;
        int key = reversed ^ 0x21e966d8;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            acc ^= key * acc + ((acc | key) ^ acc & 0x1bb);
            key ^= (mix | mix) ^ mix & 0x31c;
            int t = mix ^ (Integer.lowestOneBit(state) ^ mix);
            mix = t - t * ch;
            // gate is 0..3; values 2 and 3 share the final branch, which multiplies mix + key by
            // 641.
            int gate = (Integer.reverseBytes(acc) ^ acc) & 3;
            if (gate == 0) {
                mix += mix - state - (key >>> (acc & 0x1f));
            } else if (gate == 1) {
                key -= acc + ch;
            } else {
                mix = (mix + key) * 641;
            }
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 31) + key ^ mix) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }
}
