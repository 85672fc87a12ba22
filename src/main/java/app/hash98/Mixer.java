/*
 * Turns ints, strings, arrays, grids and string maps into scrambled ints, longs, strings, bucket
 * counts, groups and sorted arrays, each method running its own fixed integer mixing loop. Every
 * method reads the public state field and none writes it. Apart from hashWithRemote, which also
 * depends on SeedHasher, the same inputs and state always give the same result, and changing state
 * changes every output. Inputs are capped at 32 array elements, 64 characters, 16 by 16 grids or
 * 64 list entries. Null inputs give empty results or -1. Methods share nothing else and can be
 * called in any order.
 */
package app.hash98;

import hashing19.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash83.BitMixer;
import java.util.TreeMap;

/** Deterministic mixing functions over ints, strings and collections, keyed by {@link #state}. */
public final class Mixer {

    public final long seed;
    /**
     * Key shared by every method: each one folds it into its starting values or its per-round
     * mixing, so assigning a new value changes all results. No method writes it, so it stays at
     * 125378 until a caller assigns it.
     */
    public int state = 125378;
  public final long mixKey;

    /**
     * Only seed is set here; state keeps its field initializer, so every new Mixer starts with
     * identical keys and gives identical outputs.
     */
    public Mixer() {
        this.seed = 932079252L;
    this.mixKey = 197266843L;
    }

    /**
     * Mixes value with round and state in a single pass with no loop over data. In the return
     * line, + binds tighter than ^, so the rotated constant is added to (value ^ r ^ r) before the
     * result is XORed with x.
     */
    public int mix(int value, int round) {
        int x = round ^ value ^ this.state;
        int k = Integer.reverseBytes(x) ^ 0x378e67ef;
        // Multiplication binds tightest, so this computes k ^ (((932079599 + value) * 21) -
        // (reverseBytes(value) ^ k)). All int products and sums wrap on overflow instead of
        // throwing.
        int m = k ^ (932079599 + value) * 21 - (Integer.reverseBytes(value) ^ k);
        int r = m + Integer.rotateRight(932079599, m & 0x1F);
        Integer.rotateRight(r, r & 0x1F);
        // Subtracting x + 932079599 three times gives the same int as subtracting three times that
        // sum, with the same wraparound.
        for (int i = 0; i < 3; i++) {
            r -= x + 932079599;
        }
        return x ^ Integer.rotateLeft(932079599, 19) + (value ^ r ^ r);
    }

    /**
     * Scans at most the first 32 values and returns the index of the last one whose mixed eval
     * equals limit, or -1 when none does. The loop never breaks, so a later match overwrites an
     * earlier one, and every element still feeds the carried x, y and trap.
     */
    public int indexOfMatch(int[] values, int limit) {
        int x = this.state ^ limit;
        int y = 932079363;
        int trap = Integer.reverse(x) ^ 0x378e6703;
        // A null array gives lim 0, so values is never dereferenced and the method returns -1.
        // Arrays longer than 32 are read only up to index 31.
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int m = x ^ (trap << (x & 0x1F) ^ (x + x) * 57);
            y -= (y + v) * 225;
            for (int loop = 0; loop < 3; loop++) {
                // y changes here only when y + m is exactly 11; otherwise m is remixed. Each of
                // the three passes sees the m or y left by the pass before.
                if (y + m == 11) {
                    y -= y - y - (m + m);
                } else {
                    m = m - trap + (trap + y) * 507;
                }
            }
            int n = m + (m + y);
            x = n - (n + v);
            // Minus binds tighter than &, so the selector is (trap - state) & 3, which is always 0
            // to 3. For trap - state = 6 the selector is 2, and trap is rebuilt from y and the
            // element.
            switch (trap - this.state & 3) {
                case 0:
                    y -= trap - x ^ (y + y) * 759;
                    break;
                case 1:
                    y ^= Integer.highestOneBit(v) ^ trap;
                    break;
                case 2:
                    trap = y - v;
                    trap ^= v ^ y;
                    break;
                case 3:
                    x = x >>> (y & 0x1F) ^ (Integer.lowestOneBit(trap) ^ trap);
                    break;
                default:
                    trap ^= (trap | trap) ^ trap & 0x2A8;
                    break;
            }
            trap -= trap - trap ^ x << (x & 0x1F);
            int eval = Integer.rotateLeft(y, 27) + trap ^ x;
            // eval depends on every element up to i through x, y and trap, so reordering or
            // changing an earlier element can change which index matches.
            if (eval == limit) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Returns one output character for each of the first 64 input characters, or an empty string
     * for null or empty input. Each output char depends on the current character and, through the
     * carried t, y and q, on every character before it.
     */
    public String scrambleChars(String input) {
        int y = this.state;
        int q = 932079287;
        int t = Integer.reverse(y) ^ 0x378e66b7;
        int lim = input == null ? 0 : Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char v = input.charAt(i);
            // & binds tighter than ^, so the mask applies to t alone: t ^ v ^ ((t | v) ^ (t &
            // 0x286)). The char v is widened to int here.
            t = t ^ v ^ ((t | v) ^ t & 0x286);
            y -= (q ^ y) - t * y;
            q = Integer.rotateLeft(t, t & 0x1F);
            int base = this.state;
            switch ((t ^ base) & 3) {
                case 0:
                    t = (q ^ q) - (t ^ v);
                    break;
                case 1:
                    y += y >>> (y & 0x1F);
                    break;
                case 2:
                    q -= y >> (y & 0x1F);
                    break;
                case 3:
                    t += q - t ^ ((q | t) ^ q & 0xA5);
                    break;
                default:
                    y ^= (y ^ q) + (t << (base & 0x1F));
                    break;
            }
            int eval = Integer.rotateLeft(q, 28) + t ^ y;
            // Keeps the low six bits of eval (0 to 63) and adds 32, so every output char lies
            // between space (32) and underscore (95). For example, eval = 0x41 gives 1 + 32 = 33,
            // which is '!'.
            char out = (char) ((eval & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Runs one mixing round per character position, up to 64, starting from seedA and state. Null
     * or empty input skips the loop and returns the final formula applied to the starting q and t.
     */
    public int hashString(String input, int seedA) {
        int t = seedA ^ this.state;
        int q = Integer.reverseBytes(t) ^ 0x378e68b0;
        int lim = input == null ? 0 : Math.min(input.length(), 64);
        for (int i = 0; i < lim; i++) {
            input.charAt(i);
            // Rotate and shift counts are masked to 0 to 31. Java already masks int shift counts
            // to their low five bits, so the explicit & 0x1F only makes that range visible.
            int m = Integer.rotateLeft(q, t & 0x1F) + (t << (q & 0x1F));
            Integer.reverseBytes(q);
            t = m ^ m;
            q = (t - 277332752 + t) * 795;
            // Four rounds feed q and the bit count of t back into t. Each round reads the t left
            // by the previous round.
            for (int loop = 0; loop < 4; loop++) {
                t = t + q ^ (Integer.bitCount(t) ^ q);
            }
        }
        return Integer.rotateLeft(932079792, 24) - q ^ t;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a derived offset of 1 to 256. It then
     * XORs the resulting greatest common divisor with a mix of the derived q, t and d.
     */
    public long gcd(int a, int b) {
        int y = a ^ b ^ this.state;
        int trap = Integer.reverse(y) ^ 0x378e6885;
        int m = y + (trap + a + Integer.rotateLeft(trap, this.state & 0x1F));
        int r = 0x378e6885 ^ Integer.reverseBytes(a);
        int n = trap ^ m - trap + (trap ^ r);
        int d = n - (this.state ^ n);
        int t = r - (m + 1) * 589;
        int q = m + (m + m);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // masked offset plus 1 keeps both operands at least 1, so the first remainder never
        // divides by zero. For a = 12 and q & 0xFF = 3, g0 starts at 16.
        long g0 = Math.abs((long) a) + (q & 0xFF) + 1;
        long g1 = Math.abs((long) b) + (t & 0xFF) + 1;
        // Each pass turns (g0, g1) into (g1, g0 % g1). Starting from (16, 24): (24, 16), (16, 8),
        // (8, 0); the next pass sees g0 = 0 and returns 8 mixed with q, t and d. When g0 starts
        // below g1, the first pass only swaps them.
        while (true) {
            long temp = g0;
            g0 = g1;
            if (g0 == 0) {
                // Minus binds tighter than ^, so the returned value is temp ^ (q ^ (rotateLeft(t,
                // 28) - d)).
                return temp ^ (q ^ Integer.rotateLeft(t, 28) - d);
            }
            g1 = temp % g0;
        }
    }

    /**
     * Sorts up to 64 characters, read from the last toward the first, into 16 weighted buckets and
     * returns the counts. Null or empty text returns sixteen zeros. Each character adds 1 to 4 to
     * exactly one bucket, so the total lies between the character count and four times it.
     */
    public int[] bucketCounts(String text) {
        int q = 932079400;
        int t = Integer.reverseBytes(this.state) ^ 0x378e6728;
        int lim = text == null ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < lim; i++) {
            char v = text.charAt(lim - 1 - i);
            // t - t is 0 for every t, so zero is 0 and m reduces to q * 657 with int wraparound.
            int zero = t - t;
            int m = zero + (((zero | zero) ^ zero & 0x32E) + (q + zero) * 657);
            for (int loop = 0; loop < 4; loop++) {
                q = (q ^ Integer.reverseBytes(m)) + (Integer.reverse(v) ^ t);
                t ^= (t >>> (t & 0x1F)) - m * q;
            }
            for (int loop = 0; loop < 3; loop++) {
                m -= Integer.rotateRight(q, this.state & 0x1F) ^ m - t;
                q += this.state ^ m;
            }
            // Clearing the sign bit before % 16 keeps the index in 0 to 15 even when the mix is
            // negative. For example, -5 & 0x7FFFFFFF is 2147483643, and 2147483643 % 16 is 11.
            int idx0 = ((Integer.rotateLeft(q, 6) - t ^ m) & 0x7FFFFFFF) % 16;
            // The weight comes from the low two bits of t plus 1. For t = 6, t & 3 is 2, so the
            // bucket gains 3.
            buckets[idx0] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values, taken from the last element backward, into lists keyed 0 to 9. Each
     * list holds v ^ t for its elements, not the elements themselves. The LinkedHashMap keeps keys
     * in the order they first receive a value, and a key that gets nothing is absent rather than
     * mapped to an empty list.
     */
    public Map<Integer, List<Integer>> groupByTens(int[] values) {
        int y = this.state;
        int q = 932079857;
        int t = Integer.reverseBytes(y) ^ 0x378e68f1;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < lim; i++) {
            int v = values[lim - 1 - i];
            int m = q - (t * y + (q + q) * 327);
            int zero = m - m;
            int n = y - (((this.state | t) ^ t & 0x1A1) + zero);
            // With r = 3, 2, 1, each round rotates m by the low five bits of the current element,
            // so the element steers the shifts. The last term shifts n unsigned by r.
            for (int r = 3; r > 0; r--) {
                int k = t - Integer.rotateRight(m, v & 0x1F);
                t = (k << (k & 0x1F)) + (n >>> (r & 0x1F));
            }
            q = m - (zero - (n - n));
            for (int r = 2; r >= 0; r--) {
                // r takes 2, 1 and 0. t ^ 0 equals t, so r = 0 always takes the else arm. For r =
                // 2 or r = 1, t ^ r < t holds exactly when bit 1 or bit 0 of t is set, since
                // flipping low bits never changes the sign.
                if ((t ^ r) < t) {
                    t += n - t - (Integer.highestOneBit(q) ^ n);
                } else {
                    q -= t - t ^ (Integer.highestOneBit(t) ^ q);
                }
            }
            y = Integer.lowestOneBit(t) ^ t;
            // The sign bit is cleared before % 10, so a negative mix never gives a negative key;
            // keys are 0 to 9.
            int idx = ((Integer.rotateLeft(q, 11) - t ^ y) & 0x7FFFFFFF) % 10;
            // A bucket list is created and stored the first time its key appears. Later elements
            // with that key append to the same list, in processing order.
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ t);
        }
        return map;
    }

    /**
     * Same contract as indexOfMatch: returns the last index among the first 32 values whose eval
     * equals target, or -1, with state and target seeding t.
     */
    public int indexOfValue(int[] values, int target) {
        int t = this.state ^ target;
        int y = 932079770;
        int q = Integer.bitCount(t) ^ 0x378e689a;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            t ^= (q | v) ^ q & 0x31C;
            int m = q - ((v | y) ^ y & 0xAF);
            // rotateLeft returns y unchanged when the shift is 0 or when y's bit pattern repeats
            // under that rotation; 0 and -1 always do. In those cases y is remixed through m;
            // otherwise t absorbs state.
            if (Integer.rotateLeft(y, t & 0x1F) != y) {
                t += (this.state | y) ^ y & 0xE7;
            } else {
                y = (y | m) ^ m & 0x2CE;
            }
            int base = this.state;
            // Multiplication binds tightest: q = m - ((m * state) + (state ^ m)), with int
            // wraparound.
            q = m - (m * base + (base ^ m));
            int eval = (Integer.rotateLeft(y, 8) ^ t ^ q);
            if (eval == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken in reverse, into consecutive chunks returned in cut
     * order. Joining the chunks gives that reversed prefix, so "abc" is split from "cba". A chunk
     * closes right after a character whose eval has a zero low bit, and any remainder becomes a
     * final chunk. Chunks are never empty, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int y = this.state;
        int q = 932079873;
        int t = Integer.reverse(y) ^ 0x378e6901;
        int lim = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char v = text.charAt(lim - 1 - i);
            q = (q | y) ^ y & 0x86;
            for (int loop = 0; loop < 4; loop++) {
                // y << (t & 0x1F) differs from y unless the shift is 0 or y is 0, so the else arm
                // runs only in those cases.
                if (y << (t & 0x1F) != y) {
                    y ^= (t ^ q) + (t + q) * 805;
                } else {
                    t ^= Integer.rotateRight(t, y & 0x1F) + (y + q);
                }
            }
            for (int loop = 0; loop < 3; loop++) {
                if ((q ^ y) < t) {
                    int base = this.state;
                    y += ((q | base) ^ q & 0x333) + (base + t) * 881;
                } else {
                    q ^= y * y - (Integer.lowestOneBit(this.state) ^ t);
                }
            }
            y -= t << (y & 0x1F);
            t ^= (Integer.bitCount(y) ^ y) + ((this.state | t) ^ t & 0x343);
            // The character is appended before the cut test, so every cut chunk ends with the
            // current character and can never be empty.
            cur = cur.append(v);
            int eval = (Integer.rotateLeft(q, 2) ^ y ^ t);
            if (((eval & 1)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut; without this step they would be dropped from
        // the result.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose eval equals target, or -1 for no
     * match or a null array. Every element updates t, q and y whether or not it matches.
     */
    public int probeIndex(int[] values, int target) {
        int t = this.state ^ target;
        int y = 932080094;
        int q = Integer.reverseBytes(t) ^ 0x378e69de;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            t ^= q * t + ((y | q) ^ y & 0x396);
            int m = t + q;
            // m * 371 wraps on overflow, so the test compares the wrapped product with q as plain
            // ints.
            if (m * 371 != q) {
                q ^= t + v;
                y -= Integer.lowestOneBit(v) ^ q;
            } else {
                t ^= m * 873;
            }
            int base = this.state;
            int n = y - (base ^ q ^ t - base);
            for (int r = 3; r > 0; r--) {
                // (t + r) * 775 < t is a signed comparison of a wrapped product, so overflow can
                // make it true even when t is positive.
                if ((t + r) * 775 < t) {
                    t ^= q;
                } else {
                    q -= Integer.lowestOneBit(q) ^ n;
                }
            }
            int k = n + ((q << (this.state & 0x1F)) - ((t | q) ^ t & 0x1B6));
            y = k + (q + k ^ (Integer.bitCount(t) ^ q));
            int eval = (Integer.rotateLeft(y, 1) - q ^ t);
            if (eval == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Builds an array of min(length, 32) mixed ints, one per position, then insertion-sorts it
     * ascending, or descending when the flag is set. The returned array is new and values is only
     * read. A null array returns an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int y = this.state;
        int q = 932079780;
        int t = Integer.bitCount(y) ^ 0x378e68a4;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int m = y + ((y + y) * 755 - (Integer.bitCount(this.state) ^ q));
            int n = q - q * m;
            int k;
            int w;
            if (n << (m & 0x1F) >= t) {
                n -= m * t + Integer.rotateRight(m, t & 0x1F);
                k = (this.state + n) * 555;
                w = t + t;
            } else {
                k = (m | m) ^ m & 0x275;
                w = this.state * m;
            }
            int p = n + (k + w);
            int r = m ^ Integer.rotateLeft(p, this.state & 0x1F);
            y = r + (this.state + t - (Integer.bitCount(r) ^ t));
            q = p ^ ((y + t) * 543 ^ ((p | p) ^ p & 0x56));
            out[i] = Integer.rotateLeft(q, 12) + t ^ y;
        }
        // Insertion sort: p is lifted out, and larger predecessors (smaller ones when descending)
        // move right one slot until p fits. Because the comparison is strict, equal ints keep
        // their order. For example, [5, 2, 9] ascending: i = 1 shifts 5 right and writes 2 at
        // index 0, giving [2, 5, 9]; i = 2 moves nothing.
        for (int i = 1; i < lim; i++) {
            int p = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read when p belongs at the front.
            while (j >= 0 && (descending ? out[j] < p : out[j] > p)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = p;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, row by row, into one long. A null grid returns
     * the packing of the starting q, t and y, and a null row is skipped without changing the mix.
     */
    public long checksum2d(int[][] grid) {
        int y = this.state;
        int q = 932079396;
        int t = Integer.bitCount(y) ^ 0x378e6724;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            // Rows may differ in length; each row's own length is capped at 16 independently of
            // the others.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                y -= Integer.rotateRight(y, y & 0x1F);
                int base = this.state;
                int shift = y & 0x1F;
                q = t * base - (t + y) * 957 + ((t >> shift) - y * t);
                // The selector is (t ^ q) & 3, always 0 to 3, so the default arm runs exactly when
                // it is 3. That is the arm where the cell value v enters q.
                switch ((t ^ q) & 3) {
                    case 0:
                        y = Integer.rotateLeft(y, shift) + ((t | q) ^ t & 0x38F);
                        break;
                    case 1:
                        y -= (t + t) * 513;
                        break;
                    case 2:
                        q += t - base;
                        break;
                    default:
                        q = v ^ t ^ q;
                        break;
                }
            }
        }
        // Packs two ints into a long: the rotated mix goes in the high word and q in the low word.
        // Masking with 0xFFFFFFFFL stops a negative q from sign-extending into the high word. For
        // q = -1 the low half is 0xFFFFFFFF and the high half comes only from the shifted term.
        return ((long) (Integer.rotateLeft(q, 16) + t ^ y) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Returns one long per element of the first 32. out[i] is the running total after subtracting
     * the packed mixes of elements 0 through i, starting from 0. A null array gives an empty
     * array, and the long total wraps on overflow.
     */
    public long[] runningLongs(int[] values) {
        int y = this.state;
        int q = 932080041;
        int t = Integer.bitCount(y) ^ 0x378e69a9;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long run = 0;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int base = this.state;
            t = (t - q * base) * q;
            y = y ^ Integer.highestOneBit(base) ^ t << (t & 0x1F);
            int m = q ^ q * t + ((v | q) ^ q & 0x143);
            int n = m + (Integer.rotateRight(t, this.state & 0x1F) ^ (m ^ y));
            // y + n is a wrapped int sum, so the comparison with 8 can flip when the addition
            // overflows.
            if (y + n > 8) {
                q = n + ((y | n) ^ y & 0x3BA);
            } else {
                q = n - (y + t);
            }
            int current = this.state;
            // q * current wraps, so the sign of the product, and with it the arm taken, can change
            // on overflow.
            if (q * current > y) {
                t -= y - current + t * t;
            } else {
                t += current ^ t;
            }
            // The packed value is subtracted, so out[0] is the negated first packed value and
            // out[1] is out[0] minus the second.
            run -= ((long) (Integer.rotateLeft(q, 7) ^ y ^ t) << 32) ^ (q & 0xFFFFFFFFL);
            out[i] = run;
        }
        return out;
    }

    /**
     * Produces one int per position for the first 32 values, in the same order. y, q and t carry
     * from each position into the next, so an output depends on its position in the sequence. A
     * null array gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int y = this.state;
        int q = 932079866;
        int t = Integer.reverse(y) ^ 0x378e68fa;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int m = t - this.state * t;
            for (int loop = 0; loop < 4; loop++) {
                // m is fixed during the four rounds, so the test changes only when the else arm
                // rewrites y.
                if (y + m > 2) {
                    q += y >>> (q & 0x1F) ^ Integer.rotateLeft(q, y & 0x1F);
                } else {
                    y ^= y >>> (y & 0x1F);
                }
            }
            int n = m ^ ((this.state | y) ^ y & 0xA7);
            q ^= q << (q & 0x1F);
            t = n + ((y ^ q) - Integer.rotateRight(q, q & 0x1F));
            y += y >> (this.state & 0x1F);
            Integer.rotateLeft(t, v & 0x1F);
            Integer.bitCount(v);
            for (int loop = 0; loop < 4; loop++) {
                t ^= q + q;
            }
            out[i] = Integer.rotateLeft(q, 5) - t ^ y;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in their original order, into chunks that close after each
     * character whose eval has both low bits zero. Concatenating the chunks rebuilds that prefix.
     * Any trailing remainder becomes the last chunk, and null or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int y = this.state;
        int q = 932079589;
        int t = Integer.bitCount(y) ^ 0x378e67e5;
        int lim = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char v = text.charAt(i);
            int base = this.state;
            int m = q ^ (q ^ base) + (y << (y & 0x1F));
            // t ^ t is 0 and << binds tighter than ^, so y becomes -(y ^ (y << (state & 0x1F)) ^
            // highestOneBit(state)).
            y = (t ^ t) - (y ^ y << (base & 0x1F) ^ Integer.highestOneBit(base));
            for (int loop = 0; loop < 2; loop++) {
                y += Integer.rotateRight(m, m & 0x1F) ^ (t + v) * 137;
                // lowestOneBit(0) is 0 and lowestOneBit(1) is 1, so the two rounds XOR m with 0
                // and then 1 before the product is subtracted.
                m ^= (Integer.lowestOneBit(loop) ^ m) - t * y;
            }
            q = m + (t - v - (y - v));
            cur = cur.append(v);
            int eval = (Integer.rotateLeft(q, 7) + t ^ y);
            if (((eval & 3)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose eval equals target, or -1. The
     * carried t, y and q make each eval depend on all earlier elements.
     */
    public int searchIndex(int[] values, int target) {
        int t = this.state ^ target;
        int y = 932079658;
        int q = Integer.bitCount(t) ^ 0x378e682a;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int m = t + (y - q);
            // y * m < y is a signed test on the wrapped product.
            if (y * m < y) {
                y = Integer.highestOneBit(y) ^ q;
                t = m ^ (q ^ q) - (Integer.reverse(v) ^ y);
            } else {
                t = m + (Integer.bitCount(y) ^ m ^ Integer.rotateRight(m, q & 0x1F));
            }
            int base = this.state;
            // << binds tighter than &, so the selector is (y << (state & 0x1F)) & 3. With a shift
            // of 2 or more, both low bits are zero and case 0 runs. The initial state 125378 gives
            // a shift of 2.
            switch (y << (base & 0x1F) & 3) {
                case 0:
                    y -= (t | v) ^ t & 0x183;
                    break;
                case 1:
                    y += (t + y) * 685;
                    break;
                case 2:
                    t = t * base - (t - base);
                    break;
                case 3:
                    t -= Integer.rotateLeft(y, y & 0x1F) + (Integer.bitCount(y) ^ t);
                    break;
                default:
                    t = (t + t) * 313 ^ q - base;
                    break;
            }
            int n = q + (Integer.reverse(v) ^ y ^ Integer.rotateRight(t, v & 0x1F));
            y ^= ((v | y) ^ y & 0x153) + (t ^ n);
            q = n + Integer.rotateLeft(t, t & 0x1F);
            int eval = (Integer.rotateLeft(y, 8) ^ t ^ q);
            if (eval == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Counts the first 32 items under a key made of the trimmed text plus a one- or two-digit hex
     * suffix from the mix; the map keeps first-seen key order. A null item counts under an empty
     * text with a suffix. The same text can fall under different keys when the suffixes differ.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int y = this.state;
        int q = 932079672;
        int t = Integer.bitCount(y) ^ 0x378e6838;
        int lim = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < lim; i++) {
            String item = items[i];
            int k = item == null ? 0 : item.hashCode();
            switch (q - q & 3) {
                case 0:
                    t += Integer.lowestOneBit(y) ^ t;
                    break;
                case 1:
                    t += Integer.rotateRight(y, q & 0x1F);
                    break;
                case 2:
                    y ^= t + q ^ (Integer.highestOneBit(k) ^ t);
                    break;
                case 3:
                    t ^= Integer.bitCount(y) ^ y ^ y + k;
                    break;
                default:
                    q += (y + q) * 131 ^ ((this.state | q) ^ q & 0x1D9);
                    break;
            }
            // The three probes feed y in turn. q - q is 0, so the middle probe contributes only t.
            int[] probes = new int[]{Integer.bitCount(q) ^ q, q - q, (t | k) ^ t & 0xF0};
            for (int loop = 0; loop < 3; loop++) {
                y += (probes[loop] + t) * 805 - q * t;
            }
            int m = t - (t * q + (y ^ q));
            t = m - ((y + y) * 791 - (this.state + m) * 159);
            q ^= k * y;
            item = items[i];
            // The suffix is the mix masked to 0 to 31 and printed in lowercase hex, one or two
            // characters. A masked value of 26 adds "1a", so " apple " becomes the key "apple1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(q, 28) ^ y ^ t) & 0x1F);
            Integer prev = out.get(key);
            // The first occurrence of a key stores 1, and each repeat stores the previous count
            // plus 1.
            int next = (prev == null ? 1 : prev + 1);
            out.put(key, next);
        }
        return out;
    }

    /**
     * Folds up to 16 rows into one long, reading each row from its capped last column back to the
     * first. A null grid or a null row contributes nothing.
     */
    public long foldMatrixChecksum(int[][] grid) {
        int y = this.state;
        int q = 932079783;
        int t = Integer.reverseBytes(y) ^ 0x378e68a7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the capped row backward, so a 20-column row is read from
                // column 15 down to 0 and columns 16 to 19 are ignored.
                int v = grid[i][cols - 1 - j];
                t -= y;
                int m = y - (Integer.reverse(q) ^ y ^ this.state * y);
                // t <= 2 is signed, so every negative t takes the first arm.
                if (t <= 2) {
                    t += t * m + (t ^ t);
                } else {
                    q += t;
                }
                for (int loop = 0; loop < 3; loop++) {
                    if ((Integer.reverse(t) ^ t) > m) {
                        m += Integer.bitCount(q) ^ t;
                    } else {
                        m -= (t | q) ^ t & 0x276 ^ ((q | q) ^ q & 0x235);
                    }
                }
                q ^= m ^ t;
                y = m + (v + t + (q ^ m));
            }
        }
        // Same packing as checksum2d: the mix in the high word and q, unsigned, in the low word.
        return ((long) (Integer.rotateLeft(q, 16) ^ y ^ t) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Same shape as gcd: derives offsets u and w, runs Euclid on |a| + (u & 0xFF) + 1 and |b| + (w
     * & 0xFF) + 1, then XORs the divisor with a mix of u, w and t. Both operands are at least 1,
     * so the modulo never divides by zero.
     */
    public long euclidMod(int a, int b) {
        int q = a ^ b ^ this.state;
        int t = Integer.bitCount(q) ^ 0x378e67a6;
        int m = 932079526 - (this.state * 932079526 + Integer.rotateRight(932079526, q & 0x1F));
        int shift = a & 0x1F;
        int y = m - ((q + q) * 667 - (t >>> shift));
        int k = q ^ Integer.rotateRight(t, this.state & 0x1F);
        // Rotating t by the low five bits of k selects one of four arms; the default covers
        // selector 3.
        switch (Integer.rotateLeft(t, k & 0x1F) & 3) {
            case 0:
                k = (t | t) ^ t & 0x2E1;
                break;
            case 1:
                y += (t >> shift) + this.state * k;
                break;
            case 2:
                k = (k << (t & 0x1F)) + (t ^ t);
                break;
            default:
                y = Integer.reverse(t) ^ k;
                y += k ^ k;
                break;
        }
        // d = y + y wraps. Each of the two rounds compares it against the k or t left by the round
        // before.
        for (int loop = 0; loop < 2; loop++) {
            int d = y + y;
            if (d >= k) {
                k -= y ^ t;
            } else {
                t += d * 577 ^ (Integer.highestOneBit(this.state) ^ t);
            }
        }
        // Precedence gives k ^ ((y - state) - (y * a)), so a enters the offset directly as well as
        // through q.
        int u = k ^ y - this.state - y * a;
        int w = Integer.lowestOneBit(y) ^ u;
        long g0 = Math.abs((long) a) + (u & 0xFF) + 1;
        long g1 = Math.abs((long) b) + (w & 0xFF) + 1;
        while (true) {
            long temp = g0;
            g0 = g1;
            if (g0 == 0) {
                return temp ^ (u ^ Integer.rotateLeft(w, 16) - t);
            }
            g1 = temp % g0;
        }
    }

    /**
     * Returns min(64, max(0, limit)) longs: a negative limit gives an empty list, and 100 gives 64
     * entries. Each entry packs the mix after step i, with q as its low word, so the list depends
     * only on state and limit.
     */
    public List<Long> longRange(int limit) {
        int t = this.state ^ limit;
        int q = 932079825;
        int y = Integer.reverseBytes(t) ^ 0x378e68d1;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < lim; i++) {
            // The rotation by i & 0x1F ties each step to its position. i stays below 64, so the
            // rotation amount runs through 0 to 31 twice at most.
            int k = t + Integer.rotateLeft(t, i & 0x1F);
            int m = y + (k >>> 1);
            t = k ^ (q ^ i) + (q ^ q);
            int sel = Integer.rotateLeft(t, this.state & 0x1F) & 3;
            // sel 1 keeps t as just computed; sel 0 and the remaining values 2 and 3 remix it.
            if (sel == 0) {
                t ^= (m + q) * 201 ^ (t ^ m);
            } else if (sel != 1) {
                t = (q ^ m) + ((this.state | q) ^ q & 0x2CB);
            }
            int n = this.state * q;
            y = n - (Integer.reverseBytes(n) ^ q);
            q -= q << (q & 0x1F) ^ (this.state + q) * 143;
            out.add(((long) (Integer.rotateLeft(q, 28) ^ t ^ y) << 32) ^ (q & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor whose numerator is 1 to 128 and whose
     * denominator is |t| + 1, with t carried from element to element. A null array gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] values) {
        int y = this.state;
        int q = 932079259;
        int t = Integer.bitCount(y) ^ 0x378e669b;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix, because the int cast
            // keeps the low word of the long.
            int v = (int) Double.doubleToLongBits(values[i]);
            t = ((t >> (this.state & 0x1F) ^ t << (q & 0x1F) ^ q) + y) * 311 + (Integer.reverseBytes(y) ^ y);
            Integer.reverseBytes(y);
            q = (v + y) * 437;
            // The numerator is 1 to 128, and t is widened to double before Math.abs, so the
            // denominator is at least 1 even for Integer.MIN_VALUE. For example, 2.0 with masked
            // value 3 and t = -3 gives 2.0 * 4 / 4 = 2.0. NaN and infinities pass through under
            // IEEE rules.
            out[i] = values[i] * (((Integer.rotateLeft(q, 12) - t ^ y) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Runs value through finalizeHash on a new SeedHasher, then mixes the result with state over
     * fixed rounds. The outcome therefore depends on SeedHasher as well as on state.
     */
    public int hashWithRemote(int value) {
        SeedHasher rh = new SeedHasher();
        int k = rh.finalizeHash(value);
        int y = this.state ^ k;
        int q = Integer.bitCount(y) ^ 0x378e69b9;
        int t = 932080057 - ((y | q) ^ y & 0x28C);
        for (int i = 0; i < 3; i++) {
            q = t + k ^ t >>> (t & 0x1F);
            y ^= q ^ q;
        }
        int m = t + (y >>> (k & 0x1F));
        int n = (q | y) ^ q & 0x13 ^ m + y ^ m;
        int r = n + Integer.rotateRight(n, q & 0x1F);
        int s = r >>> (y & 0x1F);
        // Both rounds add the same r << (state & 0x1F), so q grows by twice that amount, with int
        // wraparound.
        for (int loop = 0; loop < 2; loop++) {
            q += r << (this.state & 0x1F);
        }
        return Integer.rotateLeft(r, 7) - q ^ s;
    }

    /**
     * One output per position for the first 32 values. q absorbs each value and carries it into
     * later positions, while y mixes in the value's bit count.
     */
    public int[] mapInts(int[] values) {
        int y = this.state;
        int q = 932080068;
        int t = Integer.reverseBytes(y) ^ 0x378e69c4;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            for (int loop = 0; loop < 2; loop++) {
                q -= ((t | t) ^ t & 0x292) + (t ^ t);
            }
            q += q - v ^ Integer.rotateLeft(t, q & 0x1F);
            int m = y + ((Integer.reverse(y) ^ t) - ((y | q) ^ y & 0x343));
            int n = Integer.lowestOneBit(t) ^ m;
            y = m + (Integer.bitCount(v) ^ q ^ n);
            out[i] = Integer.rotateLeft(q, 12) - t ^ y;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + original key + a hex tag
     * from the mix, keeping the source map's iteration order. Values are converted with
     * String.valueOf. A null map gives an empty map and a null prefix acts as "". A null key or
     * value becomes the text "null", and if two tagged keys collide, the later entry replaces the
     * earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int y = this.state;
        int q = 932080205;
        int t = Integer.reverse(y) ^ 0x378e6a4d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into "null", so k.hashCode() is always safe to call
            // here.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int m = q ^ (Integer.reverse(y) ^ t);
            for (int r = 3; r > 0; r--) {
                t += m - this.state;
                y ^= m ^ r;
            }
            q = Integer.lowestOneBit(y) ^ y ^ ((y | y) ^ y & 0x3B9);
            t = (t ^ q << (q & 0x1F)) + (this.state ^ y);
            y += (Integer.bitCount(t) ^ q) - (Integer.highestOneBit(kh) ^ t);
            // + binds tighter than &, so the arm is chosen by (kh + y) & 3. That ties the tag to
            // the key's hash as well as the carried mix.
            switch (kh + y & 3) {
                case 0: {
                    int base = this.state;
                    y += (y + base) * 253 + (base + q);
                    break;
                }
                case 1:
                    y ^= Integer.reverse(y) ^ q;
                    break;
                case 2:
                    q += t ^ q ^ (Integer.bitCount(q) ^ t);
                    break;
                default:
                    q -= (t | q) ^ t & 0x3E5 ^ this.state + t;
                    break;
            }
            // toHexString prints the full unsigned 32-bit mix in one to eight lowercase hex
            // digits; -1 prints as ffffffff.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(q, 30) - t ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) longs built from state, limit and the countdown index lim - 1
     * - i.
     */
    public List<Long> longList(int limit) {
        int t = this.state ^ limit;
        int y = Integer.reverseBytes(t) ^ 0x378e6865;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < lim; i++) {
            // Inside the parentheses the subtraction runs before |. Outside them, 932079717 - y is
            // computed first and then both XORs apply.
            int m = t + ((lim - 1 - i | 0x378e6865) ^ 0x20 ^ 932079717 - y);
            y += this.state ^ y;
            int r = m + 1620981721;
            for (int loop = 0; loop < 2; loop++) {
                int k = r + (((y | y) ^ y & 0x94) - ((r | r) ^ r & 9));
                r = k ^ y + k;
            }
            t = r - (932079717 - y - y * y);
            // The low word is the constant 932079717 masked to 32 bits, so entries differ only in
            // their high 32 bits.
            out.add(((long) (Integer.rotateLeft(932079717, 24) ^ t ^ y) << 32) ^ (932079717 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Like runningLongs: out[i] is 0 minus the packed mixes of elements 0 through i, with long
     * wraparound. A null array gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int y = this.state;
        int q = 932080096;
        int t = Integer.reverse(y) ^ 0x378e69e0;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long run = 0;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            // The shift amounts for both rounds come from y + y and state ^ q as they stood before
            // the loop, even though y changes inside it.
            int[] shifts = {y + y, this.state ^ q};
            for (int loop = 0; loop < 2; loop++) {
                y += (t >> (shifts[loop] & 0x1F)) + y * q;
            }
            int m = t - Integer.rotateRight(y, t & 0x1F);
            y += (m ^ v) + (Integer.highestOneBit(q) ^ y);
            int base = this.state;
            // Signed comparison of the mix against the raw element decides whether q and m or only
            // y is remixed.
            if ((q ^ base) < v) {
                q += (q + y) * 903;
                m -= (Integer.reverse(y) ^ y) + (Integer.bitCount(q) ^ q);
            } else {
                y -= q - base ^ y + v;
            }
            int n = m + (((q | m) ^ q & 0x11A) + Integer.rotateRight(y, this.state & 0x1F));
            t = n + v * n;
            run -= ((long) (Integer.rotateLeft(q, 19) ^ y ^ t) << 32) ^ (q & 0xFFFFFFFFL);
            out[i] = run;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters into 4 buckets, each hit adding 1 to 4. Null or empty text
     * returns four zeros.
     */
    public int[] hashBuckets4(String text) {
        int y = this.state;
        int q = 932079564;
        int t = Integer.bitCount(y) ^ 0x378e67cc;
        int lim = text == null ? 0 : Math.min(text.length(), 64);
        int[] b = new int[4];
        for (int i = 0; i < lim; i++) {
            char v = text.charAt(i);
            int base = this.state;
            int m = q ^ q + base;
            int n = t - ((y ^ m) + t * m) + (m + m);
            int r = y - (m - y);
            y = r - ((n ^ r) + (n + r));
            t = (m + y) * 915;
            q = m ^ ((base | m) ^ m & 0x361) - y * t;
            // Only when t + q is exactly 23 does the character skip the k mix and update q
            // instead.
            if (t + q != 23) {
                int k = t + q * v;
                t = k + ((q + y) * 19 - v * k);
            } else {
                q += q + y;
            }
            // The sign bit is cleared before % 4, so the index is 0 to 3, and the weight is t & 3
            // plus 1.
            b[(((Integer.rotateLeft(q, 16) + t ^ y) & 0x7FFFFFFF) % 4)] += (t & 3) + 1;
        }
        return b;
    }

    /**
     * Mixes value with salt and state in one pass: a four-way arm chosen by (y * t) & 3, then a
     * signed comparison that picks how r is formed.
     */
    public int scrambleInt(int value, int salt) {
        int y = salt ^ value ^ this.state;
        int q = (Integer.bitCount(y) ^ 0x378e6849) - value - 932079625;
        int t = 932079689 + Integer.rotateLeft(y, q & 0x1F);
        // case 3 shifts y unsigned by the low five bits of value, so value itself picks the shift.
        switch (y * t & 3) {
            case 0:
                t += (y | t) ^ y & 0x7D ^ (y + t) * 825;
                break;
            case 1:
                q = t + t;
                break;
            case 2:
                q = q & 0x369 ^ (q | t) ^ (y ^ q);
                break;
            case 3:
                t += y >>> (value & 0x1F);
                break;
            default:
                q += y + value;
                break;
        }
        // Both shift counts come from value and state, masked to 0 to 31.
        int m = t - ((y << (value & 0x1F)) + (q << (this.state & 0x1F)));
        int n = y + m ^ (Integer.reverse(m) ^ m) ^ m;
        int r;
        if ((Integer.reverse(y) ^ y) > n) {
            n += n ^ q;
            r = q ^ q << (n & 0x1F);
        } else {
            r = q - n * n;
        }
        return Integer.rotateLeft(n, 8) + r ^ y;
    }

    /**
     * Same contract as prefixKeys with a different mix. t, q and y carry across entries, so each
     * tag depends on all keys before it in iteration order.
     */
    public Map<String, String> rekeyMap(Map<String, String> values, String prefix) {
        int y = this.state;
        int q = 932079651;
        int t = Integer.reverse(y) ^ 0x378e6823;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            y ^= t * q;
            // A signed comparison of the mix against the key's hashCode chooses whether y is
            // rebuilt or t is masked.
            if ((Integer.lowestOneBit(q) ^ y) <= kh) {
                int m = t * t - ((t | t) ^ t & 0xA0);
                y = m + (t - m + (t << (kh & 0x1F)));
            } else {
                t -= (q | t) ^ q & 0x12C;
            }
            for (int loop = 0; loop < 4; loop++) {
                t -= (this.state | q) ^ q & 0x358 ^ (q ^ t);
                q += Integer.rotateLeft(y, y & 0x1F) - (Integer.reverseBytes(y) ^ t);
            }
            q = (t + t) * 261 - (Integer.reverseBytes(y) ^ t);
            t -= y - y;
            // The tag is the unsigned hex of the mix, so each key grows by one to eight
            // characters.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(q, 10) + t ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * One output per position for the first 32 values. The element enters t before the four-way
     * arm, and y carries the result forward.
     */
    public int[] shiftInts(int[] values) {
        int y = this.state;
        int q = 932079716;
        int t = Integer.bitCount(y) ^ 0x378e6864;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            t += Integer.lowestOneBit(t) ^ t ^ q - v;
            Integer.rotateLeft(q, 0);
            int base = this.state;
            int m = y * base ^ (y ^ t);
            // The selector is (t ^ state) & 3; case 1 leaves t and y as they are.
            switch ((t ^ base) & 3) {
                case 0:
                    t += base ^ y;
                    break;
                case 1:
                    break;
                case 2:
                    y = Integer.rotateLeft(m, v & 0x1F);
                    break;
                case 3:
                    y += Integer.rotateLeft(m, m & 0x1F);
                    break;
                default:
                    t ^= m - m;
                    break;
            }
            int n = (t + t) * 675;
            q = n + Integer.rotateRight(n, t & 0x1F);
            out[i] = Integer.rotateLeft(q, 12) - t ^ y;
        }
        return out;
    }

    /**
     * Counts the first 32 items under the trimmed text plus a hex suffix from 0 to 1f, keeping
     * first-seen key order. A null item is counted under "" plus its suffix.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int y = this.state;
        int q = 0x378e6a28 ^ Integer.reverse(y);
        int lim = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < lim; i++) {
            String item = items[i];
            int k = item == null ? 0 : item.hashCode();
            int[] probes = new int[4];
            int base = this.state;
            // & binds tighter than ^ and y - y is 0, so y becomes (y & 0x72) ^ (y | state). The
            // item itself does not affect y here.
            y = y & 0x72 ^ (y | base) ^ y - y;
            int m = y * q;
            probes[0] = y - k;
            probes[1] = m >> (base & 0x1F);
            probes[2] = m >>> (base & 0x1F);
            probes[3] = m * q;
            for (int loop = 0; loop < 4; loop++) {
                m ^= Integer.lowestOneBit(this.state) ^ q ^ Integer.rotateRight(m, probes[loop] & 0x1F);
            }
            int n = this.state * y;
            for (int loop = 0; loop < 3; loop++) {
                n = (n ^ ((y | k) ^ y & 0x143 ^ y - y)) - (q * q ^ Integer.rotateLeft(y, q & 0x1F));
            }
            item = items[i];
            // A null item gives an empty text, so it still gets a suffix and a count.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(n, 14) ^ y ^ q) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Folds up to 16 rows into one long, reading each row backward from its capped end. Null rows
     * are skipped.
     */
    public long foldRows(int[][] grid) {
        int y = this.state;
        int q = 932079517;
        int t = Integer.reverse(y) ^ 0x378e679d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                for (int w = 0; w < 4; w++) {
                    // >>> shifts in zeros, but with a shift count of 0 a negative y stays negative
                    // and fails the test.
                    if (y >>> (this.state & 0x1F) >= 6) {
                        t = Integer.rotateRight(t, v & 0x1F) ^ y * q;
                    } else {
                        q += (y + q) * 617;
                    }
                }
                int m;
                // t * t <= t holds for 0 and 1, and also whenever the square wraps to a small or
                // negative int.
                if (t * t <= t) {
                    t = Integer.lowestOneBit(this.state) ^ y;
                    m = y - (t + v) * 113;
                } else {
                    m = y + (y - v - (q - y));
                }
                int n = q + ((t | t) ^ t & 0x66);
                q = n - ((v | n) ^ n & 0x271 ^ t + n);
                y = m - ((m + t) * 253 ^ m - this.state);
            }
        }
        return ((long) (Integer.rotateLeft(q, 13) - t ^ y) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index among the first 32 values whose eval equals target, or -1 for no
     * match or a null array.
     */
    public int findMatch(int[] values, int target) {
        int t = this.state ^ target;
        int y = 932080202;
        int q = Integer.reverseBytes(t) ^ 0x378e6a4a;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int m = y ^ t - t + (q << (v & 0x1F));
            int n = m + ((m ^ q) - (t + m));
            q -= q ^ t;
            for (int loop = 0; loop < 2; loop++) {
                // n >> (n & 0x1F) is an arithmetic shift, so a negative n stays negative.
                if (n >> (n & 0x1F) != q) {
                    q ^= t * q;
                } else {
                    t ^= (q | q) ^ q & 0x247;
                }
            }
            for (int loop = 0; loop < 2; loop++) {
            }
            y = (t | v) ^ t & 0xC ^ Integer.rotateRight(q, t & 0x1F);
            int eval = (Integer.rotateLeft(y, 14) + q ^ t);
            if (eval == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Builds min(length, 32) mixed ints, then selection-sorts them: each pass finds the smallest
     * remaining value (the largest when descending) and swaps it into place. For example, [7, 3,
     * 5] ascending: pass 0 swaps 3 to the front giving [3, 7, 5], and pass 1 swaps 5 and 7 giving
     * [3, 5, 7].
     */
    public int[] selectSort(int[] values, boolean descending) {
        int y = this.state;
        int q = 932079857;
        int t = Integer.reverseBytes(y) ^ 0x378e68f1;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            y ^= t >> (this.state & 0x1F) ^ Integer.rotateRight(t, t & 0x1F);
            int m = q + (t * q - (q ^ y));
            int n = t - (t + v) * 893;
            for (int loop = 0; loop < 3; loop++) {
                n = (Integer.reverseBytes(y) ^ y) - (y << (n & 0x1F));
            }
            t = Integer.rotateRight(n, this.state & 0x1F);
            q = m - t ^ (Integer.lowestOneBit(v) ^ t);
            out[i] = Integer.rotateLeft(q, 6) - t ^ y;
        }
        for (int i = 0; i < lim; i++) {
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                // The comparison is strict, so the first of several equal candidates is kept. When
                // best stays i, the swap writes the slot onto itself.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Same selection sort as selectSort, applied after its own per-element mixing pass. The
     * returned array is new and null input gives an empty array.
     */
    public int[] orderSort(int[] values, boolean descending) {
        int y = this.state;
        int q = 932079462;
        int t = Integer.reverse(y) ^ 0x378e6766;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            for (int r = 1; r >= 0; r--) {
                int d = q + q;
                if (d <= r) {
                    y -= (y ^ v) - Integer.rotateLeft(t, v & 0x1F);
                } else {
                    t += d * 907 - (q + t) * 811;
                }
            }
            int m = y - q + (y + v);
            int base;
            int rounds = 2;
            // The do-while with --rounds runs the body exactly twice, for rounds 2 and 1. base
            // keeps state for use after the loop.
            do {
                int k = y ^ y * t + (y + t) * 817;
                base = this.state;
                y = k ^ t + base + t * k;
            } while (--rounds > 0);
            int n = m - y;
            y += (n ^ y) - (base ^ y);
            t -= (v + t) * 615 ^ Integer.rotateRight(y, y & 0x1F);
            q = n ^ (Integer.highestOneBit(n) ^ n ^ Integer.rotateLeft(y, this.state & 0x1F));
            out[i] = Integer.rotateLeft(q, 7) - t ^ y;
        }
        for (int i = 0; i < lim; i++) {
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Same selection sort after its own mixing. Each output is built from q, y and t as carried
     * from the earlier positions.
     */
    public int[] rankSort(int[] values, boolean descending) {
        int y = this.state;
        int q = 932079609;
        int t = Integer.bitCount(y) ^ 0x378e67f9;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int m = (this.state + y) * 279 - (Integer.lowestOneBit(q) ^ y);
            int n = m - (Integer.rotateLeft(t, t & 0x1F) + Integer.rotateRight(m, this.state & 0x1F));
            int k = t + (n << (this.state & 0x1F));
            t = k - (Integer.bitCount(n) ^ k);
            q = Integer.highestOneBit(t) ^ n;
            // r takes 2 then 1, and y + r is folded into t each round.
            for (int r = 2; r > 0; r--) {
                q ^= t ^ t;
                t ^= this.state * t + (y + r);
            }
            out[i] = Integer.rotateLeft(q, 4) ^ y ^ t;
        }
        for (int i = 0; i < lim; i++) {
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Mixes each value with the carried t and q, then selection-sorts the results, descending when
     * the flag is set.
     */
    public int[] bucketSort(int[] values, boolean descending) {
        int q = 932079471;
        int t = Integer.reverse(this.state) ^ 0x378e676f;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int[] parts = new int[2];
            int m = values[i] + t ^ (q + t) * 57;
            parts[0] = this.state + t;
            parts[1] = Integer.rotateRight(m, t & 0x1F);
            for (int loop = 0; loop < 2; loop++) {
                // Both factors are captured before the loop, so the second multiplier uses m
                // rotated by the t that existed before the first multiplication.
                t *= parts[loop];
            }
            q = (q ^ q + q) - (m ^ t);
            out[i] = m ^ Integer.rotateLeft(q, 21) - t;
        }
        for (int i = 0; i < lim; i++) {
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * A third Euclid variant: the offsets come from y and m, and the divisor is XORed with y, the
     * rotated m and n.
     */
    public long gcdMix(int a, int b) {
        int y = a ^ b ^ this.state;
        int q = 0x378e6a1e ^ Integer.reverseBytes(y);
        int t = (q ^ y) - (q ^ q);
        for (int loop = 0; loop < 2; loop++) {
            y -= Integer.lowestOneBit(q) ^ y;
            q += Integer.rotateLeft(q, q & 0x1F);
        }
        // + binds tighter than &, so the arm is chosen by (q + t) & 3.
        switch (q + t & 3) {
            case 0:
                t = y - t - (t + y) * 499;
                break;
            case 1:
                t = y * a;
                break;
            case 2:
                t ^= this.state ^ t;
                break;
            case 3:
                q -= q + y;
                break;
            default:
                y = q << (t & 0x1F);
                break;
        }
        int m = t - y;
        int n = q ^ y + m;
        // As in gcd, both operands are longs of at least 1, so % never divides by zero and
        // Integer.MIN_VALUE stays positive.
        long g0 = Math.abs((long) a) + (y & 0xFF) + 1;
        long g1 = Math.abs((long) b) + (m & 0xFF) + 1;
        while (true) {
            long temp = g0;
            g0 = g1;
            if (g0 == 0) {
                return temp ^ (y ^ Integer.rotateLeft(m, 16) + n);
            }
            g1 = temp % g0;
        }
    }

    /**
     * Returns the last index among the first 32 values whose eval equals target, or -1.
     */
    public int indexOfHash(int[] values, int target) {
        int t = this.state ^ target;
        int y = 932079769;
        int q = Integer.reverse(t) ^ 0x378e6899;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int base = this.state;
            // & binds tighter than ^ and +, so each mask applies to t, q or y alone. The whole sum
            // spans two lines and wraps as int.
            int m = t + (((t | t) ^ t & 0x1FA) + (q + q) * 45)
                    + ((q | q) ^ q & 0x221 ^ ((y | base) ^ y & 0x304));
            int n = q + (m * y ^ y + base);
            q = n - (n ^ base);
            // The unsigned shift by q's own low bits means a negative q can still fall below 13
            // when the shift is large.
            if (q >>> (q & 0x1F) < 13) {
                Integer.rotateLeft(y, y & 0x1F);
                m = q - v;
            } else {
                q = (y + m) * 925 - base * m;
            }
            int[] probes = new int[4];
            int current = this.state;
            t = m - ((y >>> (current & 0x1F)) - Integer.rotateLeft(m, current & 0x1F));
            probes[0] = (this.state | q) ^ q & 0x1D1;
            probes[1] = v + q;
            probes[2] = (y | q) ^ y & 0xD7;
            probes[3] = (t + q) * 881;
            for (int loop = 0; loop < 4; loop++) {
                // Each round multiplies y by one probe and subtracts t shifted by q's low bits, so
                // all four probes reach y in order.
                y = y * probes[loop] - (t << (q & 0x1F));
            }
            int eval = (Integer.rotateLeft(y, 4) + q ^ t);
            if (eval == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) longs, each with the mix in the high word and y in the low
     * word.
     */
    public List<Long> longs(int limit) {
        int t = this.state ^ limit;
        int y = 932079512;
        int q = Integer.reverse(t) ^ 0x378e6798;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < lim; i++) {
            int rev = lim - 1 - i;
            y -= y ^ q;
            int m = t - (q + q) * 931;
            for (int loop = 0; loop < 2; loop++) {
                if ((m ^ y) > q) {
                    y ^= q >>> (y & 0x1F) ^ q - q;
                } else {
                    m = Integer.highestOneBit(m) ^ y ^ ((this.state | y) ^ y & 0x144);
                }
            }
            // rev counts down from lim - 1 to 0, so the rotation applied to q changes with each
            // position.
            t = m + (Integer.rotateLeft(q, rev & 0x1F) + ((this.state | m) ^ m & 0x2E9));
            out.add(((long) (Integer.rotateLeft(y, 18) - q ^ t) << 32) ^ (y & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Groups values, from last to first, under keys 0, 1 or 2, storing v ^ q rather than the
     * values. Keys appear in first-use order.
     */
    public Map<Integer, List<Integer>> groupByThrees(int[] values) {
        int y = this.state;
        int q = Integer.reverseBytes(y) ^ 0x378e6a75;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < lim; i++) {
            int v = values[lim - 1 - i];
            int m = y - ((y + q) * 323 - (q ^ y));
            y = m ^ m - q;
            q -= y >>> (this.state & 0x1F);
            Integer.rotateRight(y, y & 0x1F);
            Integer.reverse(y);
            for (int loop = 0; loop < 4; loop++) {
                y -= this.state * q ^ y << (y & 0x1F);
            }
            // Clearing the sign bit before % 3 keeps the key at 0, 1 or 2.
            int idx = ((Integer.rotateLeft(932080245, 7) - q ^ y) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ q);
        }
        return map;
    }

    /**
     * Mixes value with salt and state through three rounds and one unsigned comparison, and
     * returns one int.
     */
    public int combine(int value, int salt) {
        int y = salt ^ value ^ this.state;
        int q = Integer.bitCount(y) ^ 0x378e6a1a;
        int t = y + y;
        // 932080154 - (state + 932080154) equals -state under int wraparound, so the initial state
        // 125378 gives m = -125378.
        int m = 932080154 - (this.state + 932080154);
        int base;
        int rounds = 3;
        // The loop runs for rounds 3, 2 and 1. m and base do not change inside it, so every round
        // takes the same arm.
        do {
            base = this.state;
            if (m + base != 3) {
                t ^= t - value + ((q | q) ^ q & 0x3A);
            } else {
                t = (t + rounds) * 289;
            }
        } while (--rounds > 0);
        int n = q + (t * base ^ q - base) - ((value | t) ^ t & 0x150);
        int k = t * n ^ n;
        // m >>> (k & 0x1F) is non-negative once the shift is at least 1; the comparison with t is
        // signed.
        if (m >>> (k & 0x1F) <= t) {
            t -= t - base;
        } else {
            m -= (k | t) ^ k & 0x15F;
        }
        return k ^ (t ^ Integer.rotateLeft(m, 16));
    }

    /**
     * Groups values, from last to first, under keys 0 to 10, storing v ^ t for each element; keys
     * keep first-use order.
     */
    public Map<Integer, List<Integer>> groupByElevens(int[] values) {
        int y = this.state;
        int q = 932079288;
        int t = Integer.reverseBytes(y) ^ 0x378e66b8;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < lim; i++) {
            int v = values[lim - 1 - i];
            int m = y ^ y - v;
            int base = this.state;
            int n = m + ((t + base) * 55 + (Integer.highestOneBit(base) ^ m));
            y = n + (t - n ^ n >> (n & 0x1F));
            for (int loop = 0; loop < 2; loop++) {
                t ^= Integer.reverse(v) ^ y;
                q = this.state + t;
            }
            int[] probes = new int[3];
            int k = q ^ q * q + (y + v) * 453;
            q = k ^ (Integer.lowestOneBit(this.state) ^ k);
            probes[0] = (y | t) ^ y & 0x27D;
            probes[1] = (this.state | y) ^ y & 0x203;
            probes[2] = (q + t) * 17;
            // Each probe is added to q and the sum is multiplied by 45 in turn, so the probe order
            // matters.
            for (int loop = 0; loop < 3; loop++) {
                q += (probes[loop] + q) * 45;
            }
            int idx = ((Integer.rotateLeft(q, 24) + t ^ y) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ t);
        }
        return map;
    }

    /**
     * Chunks the first 64 characters in their original order, cutting after a character whose eval
     * has its low three bits zero, and returns an array. Joining the pieces rebuilds the prefix,
     * and a trailing remainder becomes the last piece.
     */
    public String[] splitPieces(String text) {
        int y = this.state;
        int q = 932079993;
        int t = Integer.reverseBytes(y) ^ 0x378e6979;
        int lim = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char v = text.charAt(i);
            int m = q ^ q >>> (q & 0x1F);
            t ^= m - y ^ (Integer.reverseBytes(this.state) ^ m);
            if (t + v < m) {
                t -= (m | t) ^ m & 0x354;
                // >>>= shifts y right unsigned by the character's low five bits, so the character
                // itself sets the shift.
                y >>>= v & 0x1F;
            } else {
                y += Integer.lowestOneBit(v) ^ y ^ ((t | m) ^ t & 0x2BB);
            }
            q = (m ^ (y >>> (this.state & 0x1F) ^ ((y | m) ^ y & 0x232))) >>> (y & 0x1F);
            cur = cur.append(v);
            int eval = (Integer.rotateLeft(q, 8) ^ y ^ t);
            if (((eval & 7)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Copies the list into a String[]; empty or null text gives a zero-length array, never
        // null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes value and state in one pass: a four-way arm chosen from t shifted by the low bits of
     * y, then a final rotate and XOR.
     */
    public int scrambleValue(int value) {
        int t = this.state ^ value;
        int q = 0x378e684f ^ Integer.reverse(t);
        int m = q + (this.state + q - (t + q));
        int n = m * value;
        int r = Integer.bitCount(t) ^ m ^ n ^ t;
        int base = this.state;
        int y = m + (n ^ (m + base) * 383);
        int shift = y & 0x1F;
        // >>> binds tighter than &, so t is shifted first and then masked, giving a selector of 0
        // to 3.
        switch (t >>> shift & 3) {
            case 0:
                y ^= value + t ^ y >> shift;
                break;
            case 1:
                r += value + r + Integer.rotateLeft(r, base & 0x1F);
                break;
            case 2:
                r ^= y * t - (y >> (t & 0x1F));
                break;
            case 3:
                r ^= ((y | base) ^ y & 0x124) + ((y | base) ^ y & 0x29C);
                break;
            default:
                r -= (r ^ r) + (t ^ base);
                break;
        }
        return Integer.rotateLeft(r - (t - this.state ^ y - r), 19) ^ t ^ y;
    }

    /**
     * Folds the first 32 longs into one long. Each value is reduced to int as v ^ (v >>> 32), so
     * both its halves affect the result. A null array returns the packing of the starting values.
     */
    public long checksumLongs(long[] values) {
        int y = this.state;
        int q = 932079531;
        int t = Integer.reverse(y) ^ 0x378e67ab;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = values[i];
            int m = t + ((q | q) ^ q & 0x1F7);
            // The cast applies to v ^ (v >>> 32) only; the result is then multiplied by y as an
            // int with wraparound.
            t = m + ((int) (v ^ v >>> 32) * y ^ (y ^ m));
            Integer.rotateRight(y, this.state & 0x1F);
            Integer.rotateRight(q, q & 0x1F);
            for (int loop = 0; loop < 2; loop++) {
                q = Integer.reverseBytes(t) ^ y;
            }
            q -= (t >> (y & 0x1F)) + (Integer.bitCount(this.state) ^ t);
            y -= (q >> (q & 0x1F)) - (y + t);
        }
        return ((long) (Integer.rotateLeft(q, 12) ^ y ^ t) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index among the first 32 values whose eval equals target, or -1.
     */
    public int locateIndex(int[] values, int target) {
        int t = this.state ^ target;
        int y = 932079611;
        int q = Integer.reverseBytes(t) ^ 0x378e67fb;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int m = y ^ (t ^ y ^ Integer.rotateRight(y, t & 0x1F));
            for (int loop = 0; loop < 3; loop++) {
                int base = this.state;
                m = t - base - (t + q + (t << (base & 0x1F)));
            }
            q = q - (t ^ t) ^ (t + t) * 545;
            y = m - ((m ^ m) + (q + m) * 357);
            // eval uses y, t and q from the end of this step, so each comparison reflects every
            // earlier element.
            int eval = (Integer.rotateLeft(y, 26) ^ t ^ q);
            if (eval == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Same contract as prefixKeys with its own mix. The rotation counts come from the key's
     * hashCode, and the tag is printed as unsigned hex.
     */
    public Map<String, String> tagKeys(Map<String, String> values, String prefix) {
        int y = this.state;
        int q = 932079380;
        int t = Integer.reverseBytes(y) ^ 0x378e6714;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int shift = kh & 0x1F;
            y = y - Integer.rotateLeft(q, shift) ^ (Integer.rotateLeft(t, shift) ^ this.state * t);
            // (q ^ kh) <= 22 is signed, so every negative XOR takes the first arm.
            if ((q ^ kh) <= 22) {
                q += (q + t) * 425 - (y - kh);
                t -= t * t;
            } else {
                y = t * t;
            }
            q ^= (Integer.lowestOneBit(t) ^ t) + (kh ^ y);
            t = Integer.rotateRight(t ^ (q * t ^ ((t | t) ^ t & 0x2D5)), q & 0x1F);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(q, 24) ^ y ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, from last to first, with seedA and state. Null or empty input
     * returns the final formula applied to the starting y, t and q.
     */
    public int hashReversed(String input, int seedA) {
        int t = seedA ^ this.state;
        int y = 932079833;
        int q = Integer.bitCount(t) ^ 0x378e68d9;
        int lim = input == null ? 0 : Math.min(input.length(), 64);
        for (int i = 0; i < lim; i++) {
            char v = input.charAt(lim - 1 - i);
            int base = this.state;
            int m = y ^ ((t | base) ^ t & 0x10C) - (y >> (q & 0x1F));
            int n = q + (m + base) * 985;
            int k = m ^ v * t + (base ^ t);
            q = n ^ ((n | k) ^ n & 0x1E5);
            // q - k != k compares wrapped ints; the else arm runs only when q equals 2k under
            // wraparound.
            if (q - k != k) {
                y = k ^ (Integer.highestOneBit(k) ^ t);
                t = (t + t) * 427 + (q - this.state);
            } else {
                y = (t + q) * 835 - k * q;
            }
        }
        return Integer.rotateLeft(y, 29) ^ t ^ q;
    }

    /**
     * Chunks the first 64 characters in their original order, cutting when the low two bits of
     * eval are zero, and returns the pieces as an array.
     */
    public String[] splitParts(String text) {
        int y = this.state;
        int q = 932080236;
        int t = Integer.bitCount(y) ^ 0x378e6a6c;
        int lim = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char v = text.charAt(i);
            int base = this.state;
            q += (y ^ v) - (t ^ base);
            y = (q ^ base) - (y + t);
            t = (y + v) * 829 + (t << (y & 0x1F)) ^ t;
            for (int loop = 0; loop < 2; loop++) {
                t += t ^ t;
                y ^= this.state ^ t;
            }
            cur = cur.append(v);
            int eval = (Integer.rotateLeft(q, 29) - t ^ y);
            if (((eval & 3)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Running totals as in runningLongs: out[i] is 0 minus the packed mixes of elements 0 through
     * i.
     */
    public long[] accumulateLongs(int[] values) {
        int y = this.state;
        int q = 932080190;
        int t = Integer.bitCount(y) ^ 0x378e6a3e;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long run = 0;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            t -= q * y ^ (y ^ q);
            int m = y - (Integer.rotateRight(y, t & 0x1F) ^ (v ^ t));
            q = Integer.reverseBytes(this.state) ^ m;
            // The selector is (t * q) & 3; 0 reaches the default arm and leaves t as it is.
            switch (t * q & 3) {
                case 1:
                    t = this.state * q;
                    break;
                case 2: {
                    int shifted = q >>> (this.state & 0x1F);
                    t = Integer.rotateRight(t, m & 0x1F) ^ shifted ^ t;
                    break;
                }
                case 3:
                    t ^= t + m - (m ^ this.state);
                    break;
                default:
                    break;
            }
            y = this.state + q;
            run -= ((long) (Integer.rotateLeft(q, 31) + t ^ y) << 32) ^ (q & 0xFFFFFFFFL);
            out[i] = run;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, from last to first, each reduced to int by XORing its high and low
     * halves.
     */
    public long foldLongArray(long[] values) {
        int y = this.state;
        int q = 932079257;
        int t = Integer.reverseBytes(y) ^ 0x378e6699;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = values[lim - 1 - i];
            int e = (int) (v ^ v >>> 32);
            int m;
            if (y * y != e) {
                y = ((q | e) ^ q & 0xC5) - (q ^ e);
                m = Integer.reverse(q) ^ y;
            } else {
                m = Integer.rotateRight(q, this.state & 0x1F) ^ y - t;
            }
            int n = t - (m ^ e ^ t + m);
            q = m - ((this.state + n) * 645 + (n >>> (n & 0x1F)));
            int k = y - (y * q + (Integer.bitCount(n) ^ n));
            for (int loop = 0; loop < 3; loop++) {
                // n >> (q & 0x1F) is arithmetic and keeps n's sign. The test reruns each round
                // against the updated k or n.
                if (n >> (q & 0x1F) == k) {
                    k = k & 0x251 ^ (k | e);
                } else {
                    n = q >> (n & 0x1F);
                }
            }
            y = k - ((n >>> (k & 0x1F)) - (n + this.state) * 891);
            t = q * y;
        }
        // Packs the mix into the high word with q as the unsigned low word.
        return ((long) (Integer.rotateLeft(q, 2) - t ^ y) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * One output per position for the first 32 values. q, y and t carry across positions, and the
     * output is formed from them after each step.
     */
    public int[] transformValues(int[] values) {
        int y = this.state;
        int q = 932079847;
        int t = Integer.reverse(y) ^ 0x378e68e7;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int m = t + (t >> (y & 0x1F));
            int base = this.state;
            int n = q + (y + base);
            q = n - (((base | m) ^ m & 0x154) + (y - n));
            for (int loop = 0; loop < 3; loop++) {
                int current = this.state;
                y ^= q << (current & 0x1F) ^ (y + current) * 385;
                q += (m + m) * 439;
            }
            y -= q * q;
            t = (Integer.reverseBytes(q) ^ q) - ((this.state | q) ^ q & 0x1E7);
            for (int loop = 0; loop < 2; loop++) {
                if (Integer.rotateLeft(q, loop & 0x1F) >= q) {
                    t -= Integer.rotateLeft(t, y & 0x1F);
                } else {
                    q += (t + t) * 509 + ((y | y) ^ y & 0x1B6);
                }
            }
            out[i] = Integer.rotateLeft(q, 3) - t ^ y;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in their original order, cutting after a character whose eval
     * has a zero low bit; a remainder becomes the last chunk.
     */
    public List<String> splitSegments(String text) {
        int y = this.state;
        int q = 932080025;
        int t = Integer.reverseBytes(y) ^ 0x378e6999;
        int lim = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char v = text.charAt(i);
            t -= q + t;
            for (int loop = 0; loop < 4; loop++) {
                y = y ^ Integer.bitCount(y) ^ Integer.rotateLeft(t, this.state & 0x1F);
            }
            int m = y ^ (t ^ q);
            for (int loop = 0; loop < 2; loop++) {
                // (q ^ m) >= m is signed; the first arm replaces q with m shifted unsigned by q's
                // low bits.
                if ((q ^ m) >= m) {
                    q = m >>> (q & 0x1F);
                } else {
                    m ^= (m | t) ^ m & 0x353;
                }
            }
            // << binds tighter than ^ and q - q is 0, so y becomes m << (q & 0x1F).
            y = m << (q & 0x1F) ^ q - q;
            q ^= Integer.bitCount(t);
            cur = cur.append(v);
            int eval = (Integer.rotateLeft(q, 10) - t ^ y);
            if (((eval & 1)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

  /**
   * Returns min(64, max(0, n)) values, so a zero or negative n yields an empty list. Each entry
   * packs two 32-bit halves.
   */
  public List<Long> mixLongs(int n) {
    int x = (int) seed ^ n;
    Integer.reverse(x);

    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, n));
    int acc = 197267124;

    for (int i = 0; i < limit; i++) {
      // All arithmetic here wraps on int overflow, and the outputs depend on that wrapping.
      // Widening to long or using Math.addExact would change every result.
      int a = (acc >>> (x & 0x1f)) + (acc ^ x);
      x += x * i + (a + a) * 783;
      int t = ((a | i) ^ a & 0x24b) - (acc << (i & 0x1f));

      // The do-while body runs exactly twice.
      int round = 2;
      do {
        if ((t + a) * 943 >= x) {
          x ^= t * a;
        } else {
          x = Integer.rotateRight(a, (int) seed & 0x1f);
        }
      } while (--round > 0);

      acc = (x ^ i) + (t + ((Integer.lowestOneBit(x) ^ a) - (a - (int) seed)));
      // Shift and & bind tighter than ^, so this is (high << 32) ^ (acc & 0xFFFFFFFFL). The mask
      // stops sign extension: acc = -1 contributes 0x00000000FFFFFFFF rather than all 64 bits set.
      long mixed = (long) (a ^ (Integer.rotateLeft(acc, 30) ^ x)) << 32 ^ acc & 0xFFFFFFFFL;
      out.add(Long.valueOf(mixed));
    }

    return out;
  }

  /**
   * Scans at most the first 32 elements and returns the last index whose derived value equals key,
   * or -1. The test compares mixed state, not arr[i] itself. The state at i depends on every
   * earlier element, so changing one element can move later matches.
   */
  public int findIndex(int[] arr, int key) {
    int k = (int) seed ^ key;
    int rev = Integer.reverse(k);
    int t = 197267173;
    int h = rev ^ 0xbc20ee5;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));

    int foundIdx = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // Parsed as h ^ (h - v).
      int a = h ^ h - v;
      int b;
      if (t - a > 25) {
        a += (k | v) ^ k & 0x22f;
        b = a - t + a * k;
      } else {
        b = a << (a & 0x1f);
      }

      k ^= b;
      int c = a - (Integer.highestOneBit(t) ^ k ^ (Integer.highestOneBit(t) ^ k));

      int rr = k >> ((int) seed & 0x1f) ^ Integer.rotateLeft(k, (int) seed & 0x1f);
      h = (t >>> ((int) seed & 0x1f)) + (c ^ v) - rr * (int) seed;
      t = rr - (((int) seed | rr) ^ rr & 0x1c4 ^ h * rr);

      // There is no break, so a later match overwrites an earlier one.
      if ((Integer.rotateLeft(t, 20) ^ k ^ h) == key) {
        foundIdx = i;
      }
    }

    return foundIdx;
  }

  /**
   * One output per input element, up to 32. Each output depends on its element and, through k, u
   * and t, on all earlier ones.
   */
  public int[] scrambleInts(int[] arr) {
    int k = (int) seed;
    int rb = Integer.reverseBytes(k);
    int u = 197267185;
    int t = rb ^ 0xbc20ef1;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int y = (Integer.reverse(t) ^ k) & 3;
      if (y == 0) {
        k ^= Integer.rotateLeft(t, k & 0x1f);
      } else if (y == 1) {
        u -= (k | v) ^ k & 0x388;
      } else if (y == 2) {
        k = u ^ u;
        k ^= (t | t) ^ t & 0x15e;
      } else if (y == 3) {
        t = t - v ^ Integer.rotateRight(k, v & 0x1f);
      } else {
        u += t * t;
      }

      int a = k ^ u + k;
      u -= (Integer.lowestOneBit(v) ^ u) - (t - v);

      k = a + ((int) seed + u) * 103;
      out[i] = Integer.rotateLeft(u, 19) + t ^ k;
    }

    return out;
  }

  /**
   * Keys are buckets 0..14, iterated in ascending order because of TreeMap. Only buckets that
   * received an element appear. Stored values are v ^ u, not the inputs, and each list keeps input
   * order.
   */
  public Map<Integer, List<Integer>> groupByMod15(int[] arr) {
    int k = (int) seed;
    int rb = Integer.reverseBytes(k);
    int t = 197267302;
    int u = rb ^ 0xbc20f66;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      if ((k + k) * 155 > 10) {
        t = u << (k & 0x1f);
      } else {
        u ^= (t + t) * 241 ^ ((t | u) ^ t & 0x65);
      }

      int a = k - (t + t);
      int b = a + (a - u);

      // When y is 1, b keeps the value computed above.
      int y = ((int) seed ^ t) & 3;
      if (y == 0) {
        b -= t - t;
      } else if (y != 1) {
        b = Integer.reverseBytes(t) ^ u;
      }

      u = (t | b) ^ t & 0x2ac;
      k = b - (t ^ t);
      t -= u - u - (u - k);

      // The sign bit is cleared so % 15 stays in 0..14.
      int bucket = ((Integer.rotateLeft(t, 8) ^ k ^ u) & 0x7FFFFFFF) % 15;

      List<Integer> list = groups.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(Integer.valueOf(bucket), list);
      }
      list.add(Integer.valueOf(v ^ u));
    }

    return groups;
  }

  /**
   * Consumes up to 32 elements, last to first. Null or empty input returns a value built only from
   * the seed.
   */
  public long foldLongs(long[] longs) {
    int k = (int) seed;
    int rev = Integer.reverse(k);
    int t = 197266899;
    int u = rev ^ 0xbc20dd3;

    int n = (longs == null ? 0 : Math.min(longs.length, 32));

    for (int i = 0; i < n; i++) {
      long v = longs[(n - 1) - i];
      // Folds the two halves together: v = 0x0000000100000002L gives 1 ^ 2 = 3. Longs with equal
      // folded values feed the same int.
      int folded = (int) (v ^ v >>> 32);

      int a = t - ((int) seed + k);
      for (int j = 2; j > 0; j--) {
        u -= Integer.rotateLeft(a, folded & 0x1f) + (u + folded) * 789;
        a ^= (k ^ (j - 1)) + k * u;
      }

      int m = k + k * a;
      int s = m - ((int) seed * m ^ Integer.rotateLeft(u, a & 0x1f));

      for (int j = 0; j < 3; j++) {
        if (a - s > u) {
          a += seed;
        } else {
          u += Integer.rotateRight(a, s & 0x1f);
        }
      }

      t = a ^ Integer.reverseBytes(a) ^ u - u;
      k = (t >>> (s & 0x1f)) + ((t | t) ^ t & 0x225) + s;
    }

    // The upper half is (rotateLeft(t, 4) + u) ^ k. The lower half is t, masked to avoid sign
    // extension.
    return (long) (Integer.rotateLeft(t, 4) + u ^ k) << 32 ^ t & 0xFFFFFFFFL;
  }

  /**
   * Reads up to 16 rows and up to 16 columns per row. Null rows are skipped, ragged rows use their
   * own length, and each row is read right to left.
   */
  public long digest2d(int[][] grid) {
    int k = (int) seed;
    int bits = Integer.bitCount(k);
    int t = 197267097;
    int u = bits ^ 0xbc20e99;

    int n = (grid == null ? 0 : Math.min(grid.length, 16));

    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int m = Math.min(row.length, 16);
      for (int j = 0; j < m; j++) {
        // grid[i] is the same array as row.
        int v = grid[i][(m - 1) - j];

        u = u + ((u + v) * 561 - (u + u) * 19);

        int q = (Integer.rotateLeft(u, (v & 31)) == t)
            ? (t - ((t * u) - (t >>> (v & 31))))
            : (Integer.rotateRight(u, (u & 31)) - ((Integer.bitCount(Integer.rotateRight(u, (u & 31))) ^ k) - ((u | k) ^ (u & 141))));

        int w = q ^ Integer.rotateLeft(u, (int) seed & 0x1f) - (k - u);
        k -= w * u;
        int z = w - ((w | w) ^ w & 0x59 ^ (u ^ v));
        t = z ^ u + z + k * v;

        for (int r = 0; r < 4; r++) {
          if (k - seed > 20) {
            u -= ((u | u) ^ u & 0x1ba) - (u ^ v);
          } else {
            k -= k - t;
          }
        }
      }
    }

    return (long) (Integer.rotateLeft(t, 17) ^ k ^ u) << 32 ^ t & 0xFFFFFFFFL;
  }

  public int mixInt(int n) {
    int a = new BitMixer().scrambleIntPair(n);

    int bits = Integer.bitCount((int) seed ^ a);
    int t = 197267152;
    int h = bits ^ 0xbc20ed0;
    int k = (int) seed;

    int b = h ^ ((h | a) ^ h & 0x2bd) + (197267152 + h);
    int c = (0xbc20ed0 | a) ^ 0x290;

    // Parsed as (b + b) & 3.
    int sel = b + b & 3;
    if (sel == 0) {
      t = 197267152 + (((0xbc20ed0 | c) ^ 0xd0) - b * a);
    } else if (sel == 1) {
      c = 0x17841da0 ^ (Integer.reverse(197267152) ^ c);
    } else if (sel == 2) {
      b = c - k ^ c >> (c & 0x1f);
    } else if (sel == 3) {
      t = 197267152 - (c + c);
    } else {
      t = 0xbc20ed0 ^ (k + 197267152) * 201 + (c >>> 16);
    }

    int d = t + (Integer.highestOneBit(c) ^ t);
    int out;
    // c - c is zero, so this branch runs exactly when c is negative.
    if (c - c > c) {
      int e = b + ((Integer.reverse(a) ^ c) + (d ^ d));
      out = e ^ ((e | e) ^ e & 0xd9) - (a ^ c);
    } else {
      out = c * d ^ b;
    }

    return out ^ (Integer.rotateLeft(d, 10) ^ c);
  }

  /**
   * LinkedHashMap keeps buckets in the order they are first hit. The input is read last to first,
   * so that order follows the reversed array. Stored values are v ^ t.
   */
  public Map<Integer, List<Integer>> groupByMod5(int[] arr) {
    int k = (int) seed;
    int rb = Integer.reverseBytes(k);
    int u = 197267757;
    int t = rb ^ 0xbc2112d;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = arr[(n - 1) - i];

      for (int j = 2; j > 0; j--) {
        if ((Integer.reverseBytes(t) ^ k) > t) {
          t ^= Integer.reverse(v) ^ u;
        } else {
          t = (Integer.highestOneBit(k) ^ u) - (t & 0x321 ^ (t | (j - 1)));
        }
      }

      int c = ((int) seed + u) * 801;

      for (int s = 2; s > 0; s--) {
        if (((u | t) ^ u & 0x37a) > c) {
          t += seed * t;
        } else {
          c += t * s;
        }
      }

      k = c ^ ((c + c) * 299 ^ ((t | v) ^ t & 0x382));
      u += (u + v) * 705 + (t + k) * 857;

      int bsel = (Integer.rotateLeft(u, 22) ^ k ^ t) & 0x7FFFFFFF;
      // bsel is non-negative, so bucket is 0..4.
      int bucket = bsel % 5;

      List<Integer> list = groups.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(Integer.valueOf(bucket), list);
      }
      list.add(Integer.valueOf(v ^ t));
    }

    return groups;
  }

  /**
   * Fifteen counters, weighted as in bucketCounts: each char of the reversed 64-char prefix adds 1
   * to 4.
   */
  public int[] countBuckets15(String s) {
    int k = (int) seed;
    int rb = Integer.reverseBytes(k);
    int u = 197267120;
    int t = rb ^ 0xbc20eb0;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);
    int[] buckets = new int[15];

    for (int i = 0; i < L; i++) {
      char c = sane.charAt((L - 1) - i);

      int a = u - (u * c - Integer.rotateLeft(t, c & 0x1f)) + ((int) seed ^ k);
      u = a - ((Integer.reverseBytes(c) ^ k) - (a - t));

      if ((k + k) * 207 <= u) {
        int b = k + (Integer.reverse(t) ^ u);
        k = (b + b) * 931 - (t ^ u);
      } else {
        u ^= Integer.reverseBytes(t);
      }

      int bi = ((Integer.rotateLeft(u, 20) - t ^ k) & 0x7FFFFFFF);
      int idx = bi % 15;
      buckets[idx] = buckets[idx] + ((t & 3) + 1);
    }

    return buckets;
  }

  /**
   * The derived values are sorted in place by insertion sort, descending when dir is true and
   * ascending otherwise.
   */
  public int[] insertionSort(int[] arr, boolean dir) {
    int k = (int) seed;
    int rev = Integer.reverse(k);
    int u = 197266948;
    int t = rev ^ 0xbc20e04;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int idx = 0; idx < n; ) {
      int v = arr[idx];

      int a = k + (u + (int) seed);
      int b = a << (u & 0x1f);
      int c = b + a * b;

      k = (a + ((a | a) ^ a & 0x30e) ^ t - 1) - ((int) seed + c) * 939;
      u = (c + v) * 267 ^ (Integer.reverseBytes(k) ^ c) ^ t;

      out[idx] = Integer.rotateLeft(u, 20) ^ k ^ u;

      idx = idx + 1;
      t = u;
    }

    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        // The strict comparison stops at equal values, so equal entries are never moved past each
        // other.
        boolean shouldShift = dir ? (out[j] < key) : (out[j] > key);
        if (!shouldShift) {
          break;
        }
        out[j + 1] = out[j];
        j = j - 1;
      }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Consumes up to 32 longs, last to first, each folded to an int as in foldLongs.
   */
  public long digestLongs(long[] longs) {
    int k = (int) seed;
    int rb = Integer.reverseBytes(k);
    int t = 197266995;
    int u = rb ^ 0xbc20e33;

    int n = (longs == null ? 0 : Math.min(longs.length, 32));

    for (int i = 0; i < n; i++) {
      long v = longs[(n - 1) - i];
      int folded = (int) (v ^ v >>> 32);

      t = t - ((k ^ k) - (((int) seed | k) ^ (k & 978)));
      int a = k ^ (Integer.lowestOneBit(u) ^ u);
      k = a - (a * (int) seed);

      int sel = ((u + (int) seed) & 3);
      if (sel == 0) {
        k = k ^ (((u | u) ^ (u & 181)));
      } else if (sel == 1) {
        u = u - ((folded ^ t) - (((int) seed | t) ^ (t & 636)));
      } else if (sel == 2) {
        u = u + ((k << ((t) & 31)) ^ t + t);
      } else {
        t = t + ((Integer.lowestOneBit(u) ^ u) + (folded + k) * 893);
      }
    }

    return (long) (Integer.rotateLeft(t, 20) + u ^ k) << 32 ^ t & 0xFFFFFFFFL;
  }

  /**
   * Same traversal rules as digest2d: up to 16 by 16, null rows skipped, rows read right to left.
   */
  public long digest2dLong(int[][] grid) {
    int k = (int) seed;
    int bits = Integer.bitCount(k);
    int t = 197267624;
    int u = bits ^ 0xbc210a8;

    int n = (grid == null ? 0 : Math.min(grid.length, 16));

    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int m = Math.min(row.length, 16);
      for (int j = 0; j < m; j++) {
        int v = grid[i][(m - 1) - j];

        int a = u - ((t | t) ^ t & 0x2f9);
        int sh = k & 0x1f;
        int b = a + ((k ^ a) + (t << sh));
        if (Integer.rotateRight(k, (int) seed & 0x1f) <= t) {
          int c = k & 0xc6 ^ (k | k) ^ Integer.rotateRight(t, sh);
          k = c & 0x1df ^ ((int) seed | c);
        } else {
          t ^= ((b | t) ^ b & 0x394) - (t >>> (v & 0x1f));
        }
        u = b ^ t >>> (seed & 0x1f);
        t = (Integer.highestOneBit(u) ^ u) - (t & 0x30b ^ (t | u));
      }
    }

    return (long) (Integer.rotateLeft(t, 28) + u ^ k) << 32 ^ t & 0xFFFFFFFFL;
  }

  /**
   * Same contract as findIndex: the last matching index among the first 32 elements, else -1.
   */
  public int searchInts(int[] arr, int key) {
    int k = (int) seed ^ key;
    int rb = Integer.reverseBytes(k);
    int t = 197267626;
    int h = rb ^ 0xbc210aa;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int a;
      if (t << (k & 0x1f) > 15) {
        a = (t | t) ^ t & 0x203;
        h -= (t << (v & 0x1f)) + (h - t);
      } else {
        a = k ^ k << (t & 0x1f);
      }

      h = h ^ (h * a ^ (Integer.reverseBytes((int) seed) ^ h)) ^ Integer.highestOneBit(v);
      Integer.rotateLeft(t, t & 0x1f);
      k = a ^ Integer.rotateLeft(a, h & 0x1f);
      t = Integer.lowestOneBit(v) ^ h;

      if ((Integer.rotateLeft(t, 1) ^ k ^ h) == key) {
        found = i;
      }
    }

    return found;
  }

  /**
   * The result depends only on seed and ctx.
   */
  public int mintKey(int ctx) {
    int k = (int) seed ^ ctx;
    int t = Integer.reverse(k) ^ 0xbc20de3;
    int a = k - (197266915 - t);
    int b = (t + ctx) * 325 + 221925279;
    int sh = b & 0x1f;
    int c = t ^ (b >>> sh) - (a >> (a & 0x1f));
    if (c - a >= c) {
      b += (Integer.reverseBytes(ctx) ^ b) + (a >>> sh);
    } else {
      c += seed ^ a;
    }
    int[] parts = {(c | a) ^ c & 0x3e2, (c + a) * 325, c << (ctx & 0x1f)};
    for (int j = 0; j < 3; j++) {
      c = parts[j] + b;
    }
    return Integer.rotateLeft(b, 11) + c ^ a;
  }

  /**
   * One output byte per input byte, up to 32. The cast keeps the low 8 bits of the mixed int, and
   * null gives an empty array.
   */
  public byte[] scrambleBytes(byte[] bytes, int key) {
    int k = key ^ (int) seed;
    int rev = Integer.reverse(k);
    int t = 197267183;
    int h = rev ^ 0xbc20eef;

    int n = (bytes == null ? 0 : Math.min(bytes.length, 32));
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // v is sign-extended wherever it is used as an int, so bytes 0x80..0xFF enter as negative
      // values.
      byte v = bytes[i];

      int a = t ^ (int) seed ^ (Integer.reverse((int) seed) ^ k);
      int sh = a & 0x1f;
      Integer.rotateRight(h, sh);
      Integer.rotateRight(a, h & 0x1f);
      int b = Integer.highestOneBit(k) ^ a ^ Integer.rotateRight(k, v & 0x1f);
      t = a ^ (Integer.rotateLeft(a, sh) ^ a << sh);
      int c = b ^ b - t;
      int o = t | c;
      k ^= (t & 0x59 ^ o) + (c ^ t);

      int sel = (o ^ c & 0x254) & 3;
      if (sel == 0) {
        c = (Integer.lowestOneBit((int) seed) ^ k) - (c ^ v);
      } else if (sel == 1) {
        t += Integer.rotateLeft(t, k & 0x1f) + ((v | c) ^ c & 0x110);
      } else if (sel == 2) {
        k += c ^ k;
      } else {
        c ^= t + k;
      }

      h = c - (c >> (c & 0x1f));
      out[i] = (byte) (Integer.rotateLeft(t, 2) - h ^ k);
    }

    return out;
  }

  /**
   * Nine counters as in bucketCounts, but chars are read first to last.
   */
  public int[] bucketCountsForward(String s) {
    int k = (int) seed;
    int bits = Integer.bitCount(k);
    int u = 197267532;
    int t = bits ^ 0xbc2104c;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);
    int[] buckets = new int[9];

    for (int i = 0; i < L; i++) {
      char c = sane.charAt(i);

      int a = u + ((t | (int) seed) ^ t & 0x390);
      k ^= a + k;

      int sel = a - t & 3;
      if (sel == 0) {
        k -= Integer.rotateRight(k, (int) seed & 0x1f);
      } else if (sel == 1) {
        t ^= a >>> (t & 0x1f);
      } else {
        a += Integer.lowestOneBit(a) ^ k ^ t * a;
      }

      u = a ^ (a ^ c) + (Integer.reverse(c) ^ t);

      int idx = ((Integer.rotateLeft(u, 29) ^ k ^ t) & 0x7FFFFFFF) % 9;
      buckets[idx] = buckets[idx] + ((t & 3) + 1);
    }

    return buckets;
  }

  /**
   * Eleven counters. Chars are read last to first, each adding 1 to 4.
   */
  public int[] bucketCounts11(String s) {
    int k = (int) seed;
    int bits = Integer.bitCount(k);
    int u = 197267162;
    int t = bits ^ 0xbc20eda;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);
    int[] buckets = new int[11];

    for (int i = 0; i < L; i++) {
      char c = sane.charAt(L - 1 - i);

      k += k + t ^ t * k;
      int a = t + (Integer.rotateRight(u, (int) seed & 0x1f) ^ u + c);
      if (k * k <= a) {
        u += a - u ^ ((u | u) ^ u & 0x1b4);
      } else {
        a += u * k - (k - a);
      }

      int sel = a + k & 3;
      if (sel == 0) {
        a = (k | u) ^ k & 0x109;
      } else if (sel == 1) {
        u ^= c + k + (seed + u);
      } else if (sel == 2) {
        a += k << (c & 0x1f);
      } else {
        u ^= c ^ a;
      }

      u = Integer.rotateLeft(k, (u ^ ((u | u) ^ u & 0x393)) & 0x1f);
      t = a + (int) seed * a;

      int idx = ((Integer.rotateLeft(u, 26) - t ^ k) & 0x7FFFFFFF) % 11;
      buckets[idx] = buckets[idx] + ((t & 3) + 1);
    }

    return buckets;
  }

  /**
   * Same caps and null-row rule as digest2d, but each row is read left to right.
   */
  public long digest2dForward(int[][] grid) {
    int k = (int) seed;
    int bits = Integer.bitCount(k);
    int u = 197266969;
    int t = bits ^ 0xbc20e19;

    int n = (grid == null ? 0 : Math.min(grid.length, 16));

    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int m = Math.min(row.length, 16);
      for (int j = 0; j < m; j++) {
        int v = grid[i][j];

        t ^= u - (Integer.lowestOneBit(k) ^ t) ^ Integer.lowestOneBit(t);
        for (int r = 0; r < 2; r++) {
          u = (k + (int) seed) * 401 + (t << ((int) seed & 0x1f));
          k += seed * k - (k - t);
        }
        k = k ^ Integer.bitCount(k) ^ k + k;
      }
    }

    return (long) (Integer.rotateLeft(u, 23) ^ k ^ t) << 32 ^ u & 0xFFFFFFFFL;
  }

  /**
   * Reversed like splitChunks. A chunk closes when bit 2 of the mix is clear.
   */
  public List<String> splitChunksAlt(String s) {
    int k = (int) seed;
    int t = Integer.bitCount(k) ^ 0xbc20df1;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < L; i++) {
      char c = sane.charAt(L - 1 - i);

      int a = k - t - (k - k) + (Integer.bitCount((int) seed) ^ 0xbc20df1);
      int sh = a & 0x1f;
      for (int r = 0; r < 2; r++) {
        if (197266929 >> sh > a) {
          k = k - 197266929 ^ (Integer.lowestOneBit((int) seed) ^ 0xbc20df1);
        } else {
          k = (197266929 + a) * 215 + ((int) seed ^ 0xbc20df1);
        }
      }

      int b = a + ((k >>> sh) + ((a | c) ^ a & 0x181));

      int sel = Integer.rotateLeft(k, c & 0x1f) & 3;
      if (sel == 0) {
        k -= b - c;
      } else if (sel == 1) {
        b -= seed + b;
      } else if (sel == 2) {
        k -= c;
        k ^= Integer.rotateRight(b, 17);
      } else {
        k ^= (b + b) * 117;
      }

      k -= 394533344;
      t = b + ((Integer.lowestOneBit(b) ^ k) - (197266929 + c));

      cur.append(c);
      if (((Integer.rotateLeft(197266929, 7) - t ^ k) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks;
  }

  public int[] scrambleIntsAlt(int[] arr) {
    int k = (int) seed;
    int rb = Integer.reverseBytes(k);
    int u = 197267188;
    int t = rb ^ 0xbc20ef4;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int a = u + ((k >> (t & 0x1f)) + Integer.rotateLeft(k, k & 0x1f));
      int r;
      if ((a + k) * 373 == a) {
        int sh = v & 0x1f;
        r = Integer.rotateLeft(k, sh);
        a ^= Integer.rotateLeft(a, sh);
      } else {
        r = t - (a - t ^ (Integer.reverse((int) seed) ^ t));
      }

      int b = k - Integer.rotateRight(r, (int) seed & 0x1f);
      u = a + (b << (seed & 0x1f));
      t = r + (int) seed + (r + (int) seed) * 377;
      k = b - (u >> (seed & 0x1f) ^ u >> (b & 0x1f));
      out[i] = Integer.rotateLeft(u, 12) ^ k ^ t;
    }

    return out;
  }

  /**
   * a is also mixed on its own below, so swapping the arguments can change the result.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ (int) seed;
    int rev = Integer.reverse(x);
    int acc = 197267684;
    int y = rev ^ 0xbc210e4;
    int z = x ^ Integer.rotateRight(y, x & 0x1f) - Integer.rotateRight(x, (int) seed & 0x1f);
    for (int i = 0; i < 3; i++) {
      acc += Integer.rotateRight(acc, y & 0x1f);
    }
    int w = Integer.bitCount((int) seed) ^ z ^ (z + a) * 205;
    int sh = a & 0x1f;
    int m = z ^ (w >>> sh) - Integer.rotateRight(y, (int) seed & 0x1f);
    int p = y - (m - y - (y - 1)) ^ Integer.rotateLeft(w, sh);
    return Integer.rotateLeft(w + (a ^ p ^ Integer.rotateRight(w, w & 0x1f)), 22) - p ^ m;
  }

  public int[] sortIntsAlt(int[] arr, boolean dir) {
    int k = (int) seed;
    int bits = Integer.bitCount(k);
    int u = 197267074;
    int t = bits ^ 0xbc20e82;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int a = k + Integer.rotateRight(t, t & 0x1f);
      int b = a - ((u ^ t) + (a + t));
      int c = u - b;
      int d = b - (((c | c) ^ c & 0x122) - Integer.rotateLeft(t, b & 0x1f));

      for (int j = 1; j > 0; j--) {
        t += (t + d) * 909 + (seed + c) * 401;
        c ^= t * d + (d - (j - 1));
      }

      if (((c | v) ^ c & 0xe1) >= d) {
        k = d + (t + v - ((int) seed ^ t));
        c = t - k;
      } else {
        k = d ^ t * v;
      }

      u = c + ((v | c) ^ c & 0x1f1);
      out[i] = Integer.rotateLeft(u, 12) ^ k ^ t;
    }

    for (int i = 0; i < n; i++) {
      int best = i, j = i + 1;
      while (j < n) {
        boolean better = dir ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
          best = j;
        }
        j++;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  public int mixHash(int x) {
    int s = (int) seed ^ x;
    int r = Integer.reverseBytes(s);
    int a = s + (Integer.rotateRight(s, x & 0x1f) + 197266893 * x) - r;

    int b = 197266893 + Integer.rotateLeft(197266893, a & 0x1f);
    int c = a ^ (Integer.bitCount(x) ^ b);
    int d = c + 1 - ((int) seed ^ b) ^ (r ^ 0xbc20dcd) + ((a | a) ^ a & 0x355);

    for (int i = 1; i > 0; i--) {
      if (d - b > i - 1) {
        d -= d * x;
      } else {
        d = b >>> (seed & 0x1f);
      }
    }
    return Integer.rotateRight(c, c & 0x1f) ^ b - c ^ c ^ Integer.rotateLeft(b, 30) ^ d;
  }
}
