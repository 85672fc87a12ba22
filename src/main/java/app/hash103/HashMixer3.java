/*
 * Turns ints, arrays, grids, strings, maps and doubles into hash words, byte or char encodings,
 * bucket counts, groups, text pieces or sorted arrays, all mixed with the shared state field. Each
 * method copies state into locals and runs its own rounds of rotations, bit and byte reversals,
 * multiplies and XORs over the input. It then returns a newly built result without writing any
 * field or its inputs, so calls can come in any order. Arrays are cut to 32 items, strings to 64
 * chars, grids to 16 by 16 and generated lists to 64 items, while maps are processed whole. Null
 * inputs count as empty. Only mixWithIntMixer calls out of the class, passing its argument through
 * Mixer first.
 */
package app.hash103;

import app.hash38.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {

    /**
     * Every method starts its mixing from this value, and none of them assigns it. It is public
     * and not final, so outside code can change it, and all later results change with it. The
     * constructor's 24352 is a multiple of 32, so state & 31 is 0 and every rotation or shift by
     * state & 31 leaves its operand as it is while that value holds.
     */
    public int state;
    public final long seed;

    /**
     * Both fields get fixed constants, so every fresh instance starts from the same state.
     */
    public HashMixer3() {
        this.seed = 76650607L;
        this.state = 24352;
    }

    /**
     * Hashes one int against state. The input is XORed in, the result is byte-swapped and XORed
     * with a constant to give h, and g is derived from both. Two rounds then test
     * Integer.reverse(i) ^ h against g. reverse(0) is 0 and reverse(1) is 0x80000000, so the two
     * rounds compare different values. The final rotate by 20 folds t back into mixed.
     */
    public int mixOnce(int x) {
        int mixed = state ^ x;
        int h = Integer.reverseBytes(mixed) ^ 0x49199d2;
        int g = (0x49199d2 ^ mixed) - (state + h);
        for (int i = 0; i < 2; i++) {
            if ((Integer.reverse(i) ^ h) == g) {
                // + binds tighter than ^, so this is h ^= state ^ g ^ (h + x).
                h ^= state ^ g ^ h + x;
            } else {
                // & binds tighter than ^, so the mask applies to mixed alone, as in ((mixed | h) ^
                // (mixed & 0x31b)) ^ (g ^ h).
                mixed -= (mixed | h) ^ mixed & 0x31b ^ (g ^ h);
            }
        }
        int t = (state | mixed) ^ mixed & 0x166 ^ g * mixed ^ h;
        // Subtraction comes before XOR, so the result is mixed ^ (rotateLeft(t ^ mixed, 20) - t).
        return mixed ^ Integer.rotateLeft(t ^ mixed, 20) - t;
    }

    /**
     * Mixes two ints with state. tmp holds two values whose low five bits become rotation amounts,
     * and h gathers mixed rotated by each. lo, diff and mid follow from h and state, and the
     * switch gives either early or lo a last change. The three are then joined with a rotate by
     * 10.
     */
    public int mixPair(int x, int y) {
        int[] tmp = new int[2];
        int mixed = y ^ x ^ this.state;
        int h = Integer.reverseBytes(mixed) ^ 0x49198b6;
        tmp[0] = h - x;
        // (mixed | mixed) is mixed, so tmp[1] is mixed ^ (mixed & 0x143), which is mixed with the
        // 0x143 bits cleared.
        tmp[1] = (mixed | mixed) ^ mixed & 0x143;
        for (int i = 0; i < 2; i++) {
            h += Integer.rotateLeft(mixed, tmp[i] & 31);
        }
        // 76650678 is twice an odd number, so Integer.lowestOneBit gives the constant 2.
        // Subtraction binds before ^, so lo = 0x49198b6 ^ ((2 ^ mixed) - 2h).
        int lo = 0x49198b6 ^ (Integer.lowestOneBit(76650678) ^ mixed) - (h + h);
        int diff = mixed - ((h + this.state) * 123 + Integer.rotateRight(h, this.state & 31));
        // >> is arithmetic, so a negative diff shifts in sign bits and mid adds a sign-filled copy
        // of itself.
        int mid = diff + (diff >> (h & 31));
        int early = h + Integer.rotateLeft(lo, mid & 31);
        switch ((lo + lo) * 217 & 3) {
            case 0:
                early = lo ^ Integer.reverseBytes(mid);
                break;
            case 1:
                lo = Integer.rotateLeft(lo, x & 31) - (early >>> (x & 31));
                break;
            default:
                lo = mid >>> (this.state & 31);
                break;
        }
        return Integer.rotateLeft(lo, 10) ^ mid ^ early;
    }

    /**
     * Single-int hash. mixed is x ^ state, rev is its bit reversal XOR a constant, and h combines
     * rev with a product of 2*mixed and a shift of mixed chosen by rev. The test on bitCount(x) ^
     * h against x picks how t is built. Four rounds then grow h and acc before the rotate by 27.
     */
    public int scramble(int x) {
        int mixed = state ^ x;
        int rev = Integer.reverse(mixed) ^ 0x4919b12;
        int acc = 76651282 - (state + mixed);
        // Inside the outer parentheses * and >> come before ^: rev ^ (((mixed + mixed) * 709) ^
        // (mixed >> (rev & 31))).
        int h = rev ^ ((mixed + mixed) * 709 ^ mixed >> (rev & 31));
        int t;
        if ((Integer.bitCount(x) ^ h) <= x) {
            t = mixed + ((h + x) * 615 - (acc << (mixed & 31)));
            acc = state ^ h;
        } else {
            t = mixed ^ h >>> (h & 31);
        }
        for (int i = 0; i < 4; i++) {
            // Adds h shifted right by its own low five bits. When those bits are 0 the shift is 0
            // and h doubles; for example h = 32 becomes 64.
            h += h >>> (h & 31);
            acc += (t ^ t) - (acc - t);
        }
        return Integer.rotateLeft(acc + (Integer.bitCount(x) ^ acc), 27) ^ (t + (acc ^ acc) ^ (acc + acc) * 479) ^ h;
    }

    /**
     * Two-input combine. Four rounds, with n going 4 down to 1, either XOR a state-derived term
     * into h or subtract a rotation of h from mixed, chosen by comparing a masked mixed with n.
     * Three more rounds feed h and mixed into acc. sum, diff and out then fold it all, ending with
     * a rotate by 13.
     */
    public int combine(int x, int y) {
        int mixed = y ^ x ^ state;
        int acc = 76651579;
        int h = Integer.reverseBytes(mixed) ^ 0x4919c3b;
        for (int n = 4; n > 0; n--) {
            // Signed compare: a negative masked value is never greater than n, so that round takes
            // the else branch.
            if (((mixed | 0x4919c3b) ^ mixed & 0x10e) > n) {
                // Integer.lowestOneBit(x) is 0 for x = 0 and otherwise the single lowest set bit;
                // 12 gives 4.
                h ^= (state + 76651579) * 833 - (Integer.lowestOneBit(x) ^ 0x4919c3b);
            } else {
                mixed -= Integer.rotateRight(h, h & 31);
            }
        }
        for (int i = 0; i < 3; i++) {
            if (((mixed | mixed) ^ mixed & 0x3c4) < h) {
                acc += Integer.highestOneBit(h) ^ mixed;
            } else {
                // + binds before ^, so this is acc ^= h ^ mixed ^ (state + mixed).
                acc ^= h ^ mixed ^ state + mixed;
            }
        }
        int sum = mixed + h;
        int diff = h - (acc - sum);
        int out = sum + ((sum ^ diff) + ((x | sum) ^ sum & 0x2a5));
        return Integer.rotateLeft(acc - (acc ^ out), 13) ^ out ^ diff;
    }

    /**
     * Mixes two ints. bits is the popcount of the combined value XOR a constant, h adds a constant
     * rotated by x's low five bits, and t draws on byte-swapped x and the product mixed * h. The
     * low two bits of mixed rotated by t pick one of three updates before the final rotate by 14.
     */
    public int blend(int x, int y) {
        int mixed = y ^ x ^ state;
        int bits = Integer.bitCount(mixed) ^ 0x4919b1d;
        int shift = x & 31;
        // The constant's rotation depends only on x & 31, so x = 3 and x = 35 rotate it by the
        // same 3 places.
        int h = bits ^ Integer.rotateLeft(76651293, shift);
        int g = 76651293 - ((h | h) ^ h & 0x144);
        int t = (g ^ (Integer.reverseBytes(x) ^ g)) - ((Integer.lowestOneBit(x) ^ mixed) - mixed * h);
        switch (Integer.rotateLeft(mixed, t & 31) & 3) {
            case 0:
                mixed -= (state + h) * 735;
                break;
            case 1:
                t += t;
                t -= Integer.highestOneBit(state) ^ mixed;
                break;
            default:
                t -= Integer.rotateLeft(mixed, shift) ^ mixed + t;
                break;
        }
        // + binds before ^, so this is (rotateLeft(t, 14) + h) ^ mixed.
        return Integer.rotateLeft(t, 14) + h ^ mixed;
    }

    /**
     * Gives one output int for each of the first 32 positions, in input order, and an empty array
     * for null. acc, h and g carry from one element to the next, so each output depends on
     * everything processed before it as well as on its own element.
     */
    public int[] mixInts(int[] values) {
        int acc = state;
        int h = 76651052;
        int g = Integer.bitCount(acc) ^ 0x4919a2c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int cur = values[i];
            int hi = (Integer.lowestOneBit(g) ^ h) + ((acc | h) ^ acc & 0x38);
            int lo = acc ^ acc - h - hi * hi;
            for (int k = 0; k < 2; k++) {
                // reverse(state) is fixed for the whole call, so this test changes only through
                // hi.
                if ((Integer.reverse(state) ^ hi) < 28) {
                    h -= (hi + lo) * 979;
                } else {
                    hi ^= Integer.rotateRight(h, state & 31);
                }
            }
            Integer.rotateLeft(hi, h & 31);
            for (int k = 0; k < 3; k++) {
                lo += lo ^ lo;
            }
            // Only the highest set bit of cur enters here. 5 and 6 (both 4) act the same, as do
            // any two negative values (both 0x80000000), and 0 adds nothing.
            h += Integer.highestOneBit(cur) ^ lo;
            acc = lo - lo;
            g = hi - (h + acc) * 371;
            // + binds before ^: (rotateLeft(h, 5) + g) ^ acc.
            out[i] = Integer.rotateLeft(h, 5) + g ^ acc;
        }
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input positions. base starts as seed ^
     * state and st as its bit reversal XOR a constant, and base, st and lo all carry from position
     * to position.
     */
    public byte[] hashBytes(byte[] bytes, int seed) {
        int base = seed ^ state;
        int lo = 76650860;
        int st = Integer.reverse(base) ^ 0x491996c;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte current = bytes[i];
            int hi = st + (Integer.bitCount(base) ^ lo);
            // In wrapping int arithmetic this holds when state is 0, when a negative state does
            // not wrap the sum, or when a positive state overflows it. With state 24352 and base =
            // Integer.MAX_VALUE - 100 the sum wraps negative and this branch runs.
            if (base + state <= base) {
                base -= state + hi + (base << (base & 31));
                // lo -= lo + base leaves lo equal to -base.
                lo -= lo + base;
            } else {
                hi = (hi ^ base) + (base ^ lo);
            }
            for (int j = 0; j < 4; j++) {
                lo ^= Integer.rotateRight(base, state & 31);
                hi += (base ^ base) + Integer.rotateLeft(hi, base & 31);
            }
            int t = hi - ((lo >>> (state & 31)) - (Integer.lowestOneBit(lo) ^ lo));
            st = t + (Integer.rotateRight(base, t & 31) ^ state * base);
            // The (byte) cast keeps only the low eight bits, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(lo, 31) ^ base ^ st);
        }
        return out;
    }

    /**
     * Passes the argument through scrambleValue on a new Mixer and mixes the result with state.
     * The scrambled value also sets one of the final rotations. The do-while body runs three
     * times, with k at 3, 2 and 1.
     */
    public int mixWithIntMixer(int seed) {
        int scrambled = new Mixer().scrambleValue(seed);
        int mixed = state ^ scrambled;
        int acc = 76651483;
        int h = Integer.reverse(mixed) ^ 0x4919bdb;
        int shift;
        int k = 3;
        do {
            shift = mixed & 31;
            acc ^= Integer.rotateLeft(acc, shift);
            h -= Integer.reverseBytes(state) ^ h;
        } while (--k > 0);
        int t = mixed - (mixed >>> shift) + (h >>> (acc & 31));
        for (int j = 0; j < 1; j++) {
            if ((acc + j) * 701 <= t) {
                t += acc ^ t;
            } else {
                t ^= acc ^ t;
            }
        }
        int rest = acc - (state + h);
        // + binds before ^: h ^ (rotateLeft(h, scrambled & 31) + (t - scrambled)) ^ (t ^
        // rotateLeft(...)).
        return h ^ Integer.rotateLeft(h, scrambled & 31) + (t - scrambled)
                ^ (t ^ Integer.rotateLeft(rest - Integer.rotateRight(t, t & 31), 29));
    }

    /**
     * Counts the first 64 chars into 15 buckets, reading them from last to first. Each char adds a
     * weight of 1 to 4, taken from g & 3, to one bucket, so the bucket total lies between n and
     * 4n; a 10-char string adds between 10 and 40.
     */
    public int[] bucketizeChars(String text) {
        int acc = state;
        int h = 76650665;
        int g = Integer.reverseBytes(acc) ^ 0x49198a9;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            // charAt(n - 1 - i) walks the kept prefix backwards: for "abc", i = 0 reads 'c' and i
            // = 2 reads 'a'.
            char ch = text.charAt(n - 1 - i);
            h ^= Integer.reverse(g);
            g = g ^ acc - acc ^ Integer.rotateLeft(acc, state & 31);
            int t = (Integer.reverse(ch) ^ h) - (acc & 0x316 ^ (acc | h));
            int u = t + (Integer.reverse(t) ^ g);
            acc = g * u + u;
            // Masking with 0x7fffffff clears the sign bit, so idx % 15 falls in 0..14; % on a
            // negative int would give a negative index.
            int idx = (Integer.rotateLeft(h, 29) - g ^ acc) & 0x7fffffff;
            buckets[idx % 15] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scans the first 32 entries and updates h, g and bits from each one. idx is overwritten every
     * time the derived value equals target, so the result is the last matching position, or -1
     * when nothing matches or data is null or empty.
     */
    public int findIndex(int[] data, int target) {
        int h = state ^ target;
        int g = 76651097;
        int bits = Integer.bitCount(h) ^ 0x4919a59;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int cur = data[i];
            int t = (h ^ (h - cur ^ ((g | g) ^ g & 0x122))) - (g - state + ((bits | cur) ^ bits & 0x7b));
            int u = g + (cur ^ bits);
            int w = u ^ ((bits + bits) * 301 ^ Integer.rotateRight(u, t & 31));
            g = w - ((t & 0x2ea ^ (t | w)) + (w + w));
            h = Integer.reverse(g) ^ bits;
            // Precedence gives ((rotateLeft(g, 23) - bits) ^ h) == target.
            if ((Integer.rotateLeft(g, 23) - bits ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Has the same return rule as findIndex: a later match replaces an earlier one, and -1 means
     * no match among the first 32 entries. Here a signed test on (u + u) * 307 decides whether g
     * and h both change or only g.
     */
    public int findLastIndex(int[] data, int target) {
        int h = Integer.reverse(state ^ target) ^ 0x49198f4;
        int g = 76650740;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int cur = data[i];
            // & binds before ^, so t = (g | cur) ^ (g & 0x354).
            int t = (g | cur) ^ g & 0x354;
            int u = t ^ (h * cur ^ t + g);
            // (u + u) * 307 can overflow, so the signed comparison sees the wrapped value.
            if ((u + u) * 307 >= h) {
                g ^= (g + u) * 981;
                h -= Integer.rotateLeft(u, cur & 31) + (Integer.reverseBytes(u) ^ h);
            } else {
                g -= Integer.reverseBytes(h) ^ g;
            }
            if ((Integer.rotateLeft(g, 10) ^ u ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds the first 32 longs, from last to first, into one long. Each long is squeezed into an
     * int, and h, acc and g carry across elements. The result holds a mixed word in its top 32
     * bits and h in its bottom 32 bits.
     */
    public long hashLongs(long[] values) {
        int acc = state;
        int h = 76650824;
        int g = Integer.reverse(acc) ^ 0x4919948;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // >>> binds before ^, so the high half is XORed into the low half and the cast keeps
            // 32 bits; 0x0000000100000002L gives 1 ^ 2 = 3.
            int x = (int) (v ^ v >>> 32);
            int t = Integer.rotateRight(acc, h & 31) - (h - g);
            for (int j = 0; j < 2; j++) {
                // h + j >= h always holds for j = 0, and for j = 1 unless h is Integer.MAX_VALUE,
                // where h + 1 wraps negative.
                if (h + j >= h) {
                    h -= h >> (g & 31);
                } else {
                    t = h - g + (t + g);
                }
            }
            h = h - (t - x) ^ (state ^ t);
            acc = t ^ (Integer.reverseBytes(g) ^ g ^ (Integer.lowestOneBit(h) ^ g));
        }
        // h & 0xffffffffL widens h without sign extension, so the low half is exactly h's bits and
        // the high half is left alone; h = -1 gives 0x00000000ffffffff.
        return ((long) (Integer.rotateLeft(h, 7) ^ acc ^ g) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells. It skips null rows and reads each row right to left,
     * and a longer row gives only its first 16 cells. The result uses the same layout as
     * hashLongs, with h in the low 32 bits.
     */
    public long hashGrid(int[][] grid) {
        int acc = state;
        int h = 76651198;
        int g = Integer.bitCount(acc) ^ 0x4919abe;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reads the last kept cell first: a row {7, 8, 9} is read as 9, 8, 7.
                int cell = grid[r][cols - 1 - c];
                acc -= (g + acc) * 863;
                int t = h + ((Integer.lowestOneBit(cell) ^ h) - (h - acc));
                int sum = state + acc;
                int shift = cell & 31;
                // + binds before ^: u = t ^ (sum + (t >> shift)), with shift taken from the cell's
                // low five bits.
                int u = t ^ sum + (t >> shift);
                for (int k = 0; k < 4; k++) {
                    if ((u + acc) * 101 < 29) g ^= (state + u) * 399 - (acc + g) * 57;
                    else acc -= Integer.reverseBytes(u) ^ g;
                }
                int nh = g - cell;
                // g - cell equals cell exactly when g == 2 * cell in wrapping arithmetic. Then h
                // comes straight from u; otherwise both g and h are rebuilt.
                if (nh != cell) {
                    g = nh + (g & 0x286 ^ (g | state));
                    h = acc - state - (u >> shift);
                } else {
                    h = u - (g - g);
                }
            }
        }
        return ((long) (Integer.rotateLeft(h, 25) ^ acc ^ g) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Walks rows and cells in their natural order, with the same 16 by 16 cap and null-row skip as
     * hashGrid. Each cell updates h from g and state and then resets g from the reversed cell and
     * acc. The result uses the packed layout, with h in the low half.
     */
    public long hashMatrix(int[][] rows) {
        int acc = state;
        int h = 76651026;
        int g = Integer.reverseBytes(acc) ^ 0x4919a12;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int cell = rows[r][c];
                int t = h ^ (state + g) * 945;
                h = t ^ ((g | t) ^ g & 0xe7);
                // Signed test: a large cell can wrap h + cell negative and take this branch.
                if (h + cell <= 12) {
                    int low = Integer.lowestOneBit(g) ^ h;
                    h -= Integer.rotateRight(acc, g & 31) ^ low;
                } else {
                    Integer.reverseBytes(cell);
                }
                Integer.bitCount(state);
                g = Integer.reverse(cell) ^ acc;
            }
        }
        return ((long) (Integer.rotateLeft(h, 9) + g ^ acc) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Builds one int for each of the first 32 positions from the running acc, h and v, then sorts
     * those built values, not the inputs, in ascending or descending order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = state;
        int h = 76650722;
        int v = Integer.reverseBytes(acc) ^ 0x49198e2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int sum = v + h;
            v = (sum ^ (acc >> (h & 31) ^ acc - sum)) + acc * h;
            if (acc - acc == 7) {
                h ^= (v | acc) ^ v & 0x2d4;
                v += (val + h) * 599;
            } else {
                acc = (state | h) ^ h & 0x287;
            }
            acc = Integer.rotateRight(acc, h & 31) - (state + v) * 809;
            out[i] = Integer.rotateLeft(h, 10) - v ^ acc;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict compare keeps equal values in their original order, and descending
            // reverses the test so larger values move to the front; {3, 1, 2} ascending becomes
            // {1, 2, 3}.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour did not have to move past key.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds one int for each of the first 32 positions from a running mix of acc, g and h, then
     * orders them by selection sort. Each pass finds the smallest remaining value, or the largest
     * when descending, and swaps it into slot i.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int acc = state;
        int h = 76650711;
        int g = Integer.reverseBytes(acc) ^ 0x49198d7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            g += acc + g - (g + h);
            int t = h + (((h | acc) ^ h & 0x207) + (Integer.reverseBytes(acc) ^ g))
                    + ((acc << (acc & 31)) + (acc >> (state & 31)));
            h = t + (t ^ acc);
            int w = (acc + g) * 869;
            Integer.rotateLeft(w, h & 31);
            for (int k = 0; k < 4; k++) {
                // Four rounds of h = (h + state) * 545, each wrapping on overflow.
                h = (h + state) * 545;
            }
            if (Integer.rotateLeft(w, state & 31) <= g) {
                g = h * w - (h - g);
                acc = w ^ (h >> (g & 31)) - (g - state);
            } else {
                acc = w - (w << (h & 31) ^ h - h);
            }
            out[i] = Integer.rotateLeft(h, 23) ^ acc ^ g;
        }
        for (int i = 0; i < n; i++) {
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                // Strict < or > keeps sel on the first of several equal candidates.
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) sel = j;
            }
            int tmp = out[i];
            out[i] = out[sel];
            // When sel == i this swaps a slot with itself and leaves the array unchanged.
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Gives one output for each of the first 32 values, in order, with acc and h carried across
     * elements. Each value picks the branch and, in the first branch, sets the left shift applied
     * to acc.
     */
    public int[] mixArray(int[] values) {
        int acc = state;
        int h = Integer.reverse(acc) ^ 0x4919ae6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h + (h + v) * 55;
            int u = t ^ (t ^ acc);
            // If 76651238 + acc overflows it turns negative, and then only an even smaller v
            // passes this signed test.
            if (76651238 + acc >= v) {
                u = (u & 0xb8 ^ (u | u)) - (acc ^ acc);
                // Shifts by v's low five bits: v = 33 shifts by 1, and v = 32 leaves acc
                // unchanged.
                acc <<= v & 31;
            } else {
                acc ^= 76651238 * acc;
            }
            // Precedence: u ^ ((state ^ u) + u * u).
            h = u ^ (state ^ u) + u * u;
            out[i] = Integer.rotateLeft(76651238, 13) ^ acc ^ h;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into pieces, reading the string from its end, so each piece holds
     * reversed text. A piece closes after a char when bit 1 of the mixed value is 0, and leftover
     * text becomes the last piece. Joining the pieces gives the kept prefix reversed: "abcd" gives
     * pieces that join to "dcba".
     */
    public String[] splitIntoWords(String s) {
        int acc = state;
        int h = 76651569;
        int g = Integer.bitCount(acc) ^ 0x4919c31;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc - ((state + h) * 83 - (g - h));
            for (int j = 2; j > 0; j--) {
                // j counts 2 then 1, so the rounds test g - 2 > 2 and then g - 1 > 1, both signed.
                if (g - j > j) {
                    h ^= state * g - (t + t);
                } else {
                    g -= t - j - (g + h);
                }
            }
            h -= (g + t) * 375 + h * g;
            acc = t + t * h;
            for (int j = 0; j < 2; j++) {
                g ^= Integer.rotateRight(h, h & 31);
            }
            buf.append(ch);
            // Only bit 1 decides the cut. When it is 0 at two positions in a row, the second piece
            // holds a single char.
            if (((Integer.rotateLeft(h, 16) ^ acc ^ g) & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Adds the trailing chars that no cut closed. A null or empty string adds nothing and
        // yields an empty array.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps each of the first 64 chars, in order, to one printable char, so the result has
     * min(length, 64) chars and null gives "". Each output char depends on its own input char and,
     * through acc, g and h, on every earlier one.
     */
    public String transformString(String s) {
        int acc = state;
        int h = 76651464;
        int g = Integer.reverseBytes(acc) ^ 0x4919bc8;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // t is acc shifted left by h's low five bits; when those bits are 0, t equals acc.
            int t = acc << (h & 31);
            int shift = t & 31;
            g ^= Integer.rotateRight(t, shift) + (t >> shift);
            h = t ^ (ch + g) * 97 + Integer.rotateLeft(g, state & 31);
            acc += g * acc ^ h >>> (acc & 31);
            for (int j = 0; j < 3; j++) {
                if (h + state <= g) {
                    h = (h + h) * 299;
                } else {
                    g += (state | acc) ^ acc & 0x1de;
                }
            }
            // & 63 keeps 0..63 and + 32 moves it to codes 32..95, from space to underscore; 33
            // becomes 65, 'A'.
            res.append((char) (((Integer.rotateLeft(h, 25) - g ^ acc) & 63) + 32));
        }
        return res.toString();
    }

    /**
     * Cuts the first 64 chars, in natural order, into consecutive pieces. A piece closes after a
     * char when bits 1 and 2 of the mixed value are both 0, and any remainder becomes the last
     * piece, so joining the list gives back the kept prefix.
     */
    public List<String> chunkString(String s) {
        int acc = state;
        int h = 76651365;
        int g = Integer.bitCount(acc) ^ 0x4919b65;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc + h * h;
            Integer.bitCount(ch);
            Integer.rotateRight(h, t & 31);
            for (int j = 0; j < 3; j++) {
                h -= Integer.rotateRight(h, state & 31) ^ Integer.rotateLeft(t, state & 31);
            }
            h += h * state;
            acc = t - Integer.rotateLeft(g, state & 31);
            buf.append(ch);
            // & 6 tests bits 1 and 2: 9 (binary 1001) gives 0 and cuts, while 10 (1010) gives 2
            // and does not.
            if (((Integer.rotateLeft(h, 9) - g ^ acc) & 6) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Reads the first 64 chars backwards, as splitIntoWords does, so pieces hold reversed text. A
     * piece closes when bits 0 and 2 of the mixed value are both 0, and any remainder is added at
     * the end.
     */
    public List<String> splitOnRuns(String s) {
        int acc = state;
        int h = 76650891;
        int g = Integer.bitCount(acc) ^ 0x491998b;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = ((acc ^ acc * g) - Integer.rotateRight(h, state & 31) + g) * 387;
            acc = t + (Integer.rotateLeft(h, g & 31) + (t + g));
            Integer.bitCount(state);
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateLeft(h, state & 31);
            }
            for (int j = 0; j < 2; j++) {
                // Precedence: h -= (h - g) ^ (acc - h).
                h -= h - g ^ acc - h;
                acc -= state * acc;
            }
            buf.append(ch);
            // & 5 tests bits 0 and 2: 2 (binary 010) cuts, but 4 (100) does not.
            if (((Integer.rotateLeft(h, 4) - g ^ acc) & 5) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Counts keys built from the first 32 strings. Each key is the trimmed string plus a hex
     * suffix from the running mix, so equal strings at different positions may count under
     * different keys. LinkedHashMap keeps keys in the order first seen.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int acc = state;
        int h = 76651116;
        int g = Integer.bitCount(acc) ^ 0x4919a6c;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // A null entry uses hash 0 here and an empty base below, so its key is only the hex
            // suffix.
            int code = s == null ? 0 : s.hashCode();
            h ^= (acc | acc) ^ acc & 0x148;
            int t = g + (g >>> (g & 31));
            int u = acc + (acc - code);
            for (int j = 0; j < 2; j++) {
                if (u - state <= 17) {
                    u -= t - state;
                } else {
                    u += Integer.bitCount(u) ^ h ^ (u + h) * 677;
                }
            }
            g = t ^ t * u;
            acc = u ^ h ^ g * h;
            String base = (s == null) ? "" : s.trim();
            // The suffix is a value in 0..31 written in hex with one or two chars, so 9 gives "9"
            // and 26 gives "1a". Trimming first means "a " and "a" share a base.
            String k = base + Integer.toHexString((Integer.rotateLeft(h, 15) + g ^ acc) & 0x1f);
            Integer prev = map.get(k);
            // The first sighting stores 1, and each later one stores prev + 1.
            map.put(k, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order, under salt +
     * original key + a hex tag from the running mix. Values are stored as String.valueOf text. A
     * null map gives an empty map, and a null salt acts as "".
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String salt) {
        int acc = state;
        int h = 76651294;
        int g = Integer.bitCount(acc) ^ 0x4919b1e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode here never sees
            // null; the same happens to values at the put below.
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int t = h ^ (h + h) * 107 + ((g | acc) ^ g & 0x36b);
            for (int i = 3; i > 0; i--) {
                t ^= t ^ k;
                acc -= (g ^ i) + ((acc | t) ^ acc & 0x38e);
            }
            int u = acc ^ t >> (k & 31);
            acc = u + (t * k - ((g | u) ^ g & 0x38));
            switch (3 & (t ^ t)) {
                case 0:
                    g = g + k ^ g << (acc & 31);
                    break;
                case 1:
                    g -= acc - k;
                    break;
                case 2:
                    acc -= t - t;
                    break;
                default:
                    break;
            }
            h = acc ^ g;
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 chars. If
            // two entries build the same key, put keeps only the later value.
            out.put(salt + key + Integer.toHexString(Integer.rotateLeft(h, 25) - g ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the same output rule as hashMapKeys, with different mixing: the key's hash k and the
     * running acc, g and h decide the hex tag that follows salt and the original key.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String salt) {
        int acc = state;
        int h = 76651464;
        int g = Integer.reverseBytes(acc) ^ 0x4919bc8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            for (int i = 4; i > 0; i--) {
                if ((h + i) * 943 == 18) {
                    g ^= acc >> (k & 31);
                } else {
                    acc ^= acc - g ^ Integer.rotateLeft(acc, acc & 31);
                }
            }
            int t = acc ^ (acc ^ k ^ (acc ^ acc));
            h ^= t + k + (g - h);
            Integer.lowestOneBit(t);
            // An arithmetic shift by state's low five bits; with the constructor's 24352 that is
            // 0, so acc equals h.
            acc = h >> (state & 31);
            g = h * k ^ k * acc;
            out.put(salt + key + Integer.toHexString(Integer.rotateLeft(h, 21) + g ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. Each byte picks one of three updates
     * through h * b & 3 and also enters h through (b | t), while h and s carry forward. Each
     * output byte therefore depends on every earlier input byte as well as its own.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int h = seed ^ state;
        Integer.reverse(h);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int s = 76651261;
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int twice = h + h;
            int t = twice ^ (Integer.reverseBytes(h) ^ twice) + h * twice;
            // b is a signed byte, so 0x80..0xff arrive as -128..-1 and are sign-extended before
            // the multiply; & 3 still gives 0..3.
            switch (h * b & 3) {
                case 0:
                    t = (h << (h & 31)) - (s << (s & 31));
                    break;
                case 1:
                    s -= Integer.rotateLeft(t, state & 31) + (h ^ t);
                    break;
                default:
                    t = s + s + s * b;
                    break;
            }
            h = Integer.lowestOneBit(h) ^ t ^ ((b | t) ^ t & 0x38c);
            s -= (s + t) * 463;
            // Precedence: (rotateLeft(s, 25) - t) ^ h, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(s, 25) - t ^ h);
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, read last to first, over 15 buckets. Each char adds 1 to 4,
     * taken from x & 3, to bucket idx % 15, and p and acc carry from char to char.
     */
    public int[] bucketizeChars15(String text) {
        int acc = state;
        Integer.reverseBytes(acc);
        int n = text == null ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[15];
        int p = 76651534;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = p ^ p ^ acc - state;
            int shift = acc & 31;
            int u = p + (acc >> shift);
            // Compares a logical right shift of acc with the char code itself, using only the
            // char's low five bits as the shift; 'A' (65) shifts by 1.
            if (acc >>> (ch & 31) == ch) {
                t = u - state ^ acc * u;
                p = u + state * t;
            } else {
                p = u ^ t >> (u & 31);
            }
            Integer.rotateLeft(p, shift);
            for (int j = 0; j < 2; j++) {
                acc += acc + p;
            }
            // The char widens to int before reverseBytes, so its bytes move to the top of the
            // word: 'A' gives 0x41000000.
            acc += Integer.reverseBytes(ch) ^ t;
            int x = t + ((p + t) * 839 + t * t) + (p >> (p & 31) ^ (Integer.reverse(p) ^ p));
            int idx = (Integer.rotateLeft(p, 12) - x ^ acc) & 0x7fffffff;
            buckets[idx % 15] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Four-bucket counter over the first 64 chars, read last to first. For each char, x is rebuilt
     * from acc and h, goes through three rounds with j at 2, 1 and 0, and a three-way switch turns
     * it into y. Bucket idx % 4 then gains (h & 3) + 1.
     */
    public int[] bucketizeChars4(String text) {
        int acc = this.state;
        int h = Integer.bitCount(acc) ^ 0x4919adb;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int x = acc + (0x4919adb ^ h);
            for (int j = 2; j >= 0; j--) {
                // Compares a wrapped product with x. For small positive x such as 1 the product is
                // larger, so the else branch runs.
                if ((x + j) * 241 <= x) {
                    h ^= (h + ch) * 167 + (Integer.highestOneBit(x) ^ x);
                } else {
                    x += Integer.reverse(j) ^ x ^ 76651227 - x;
                }
            }
            int y;
            // * binds before &, so the case is 3 & ((x + state) * 315).
            switch (3 & (x + state) * 315) {
                case 0:
                    y = (x + 76651227) * 781 ^ Integer.rotateRight(x, ch & 31);
                    break;
                case 1:
                    y = Integer.rotateRight(x, state & 31);
                    break;
                default:
                    y = x ^ (x >> (h & 31)) + (h - h);
                    break;
            }
            int pre = y - (Integer.rotateLeft(y, 27) + (y + h));
            int next = h ^ h * 76651227;
            acc = pre + (((ch | pre) ^ pre & 0x3d3) - 76651227 * next);
            h = next - (acc - acc);
            int idx = (Integer.rotateLeft(76651227, 21) ^ acc ^ h) & 0x7fffffff;
            buckets[idx % 4] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Puts the first 32 values into at most six lists keyed 0..5. The key comes from the running
     * mix, not from the value alone, and each list stores v ^ x using x as updated for that
     * element. LinkedHashMap keeps buckets in first-use order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        int acc = state;
        int h = 76651579;
        int x = Integer.reverse(acc) ^ 0x4919c3b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h = Integer.rotateLeft(x, x & 31) - (h ^ x);
            int t = Integer.rotateLeft(x, acc & 31) + Integer.rotateRight(h, h & 31);
            // Logical shift by v's low five bits; v = 35 shifts by 3.
            int q = t >>> (v & 31);
            x += (t + v) * 517 - q;
            switch ((t - x) & 3) {
                case 0:
                    t ^= h - x ^ ((x | t) ^ x & 0x252);
                    break;
                case 1:
                    h = x >>> (state & 31) ^ h;
                    break;
                case 2:
                    h -= q;
                    break;
                default:
                    x -= t;
                    break;
            }
            acc = t - ((Integer.highestOneBit(t) ^ h) + (t >> (h & 31)));
            int key = Integer.rotateLeft(h, 4) - x ^ acc;
            // Clearing the sign bit keeps idx % 6 in 0..5.
            int idx = key & 0x7fffffff;
            int bucket = idx % 6;
            List<Integer> list = buckets.get(bucket);
            // A list is created only when its bucket is first hit, so buckets never used do not
            // appear as keys.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Returns a new array in which each of the first 32 doubles is multiplied by a factor from 1
     * to 128 and divided by |x| + 1. Both factor and divisor are positive, so an output never
     * takes the opposite sign to its input, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = state;
        int h = 76650852;
        int x = Integer.reverseBytes(acc) ^ 0x4919964;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps the low 32 bits of the bit pattern, which are all zero for
            // values such as 1.0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int y;
            if (x * state > bits) {
                h -= (acc | h) ^ h & 0x38d;
                y = (h | state) ^ h & 0x153;
            } else {
                y = acc + (x + bits ^ acc - x);
            }
            int shift = h & 31;
            int t = y - (y << shift) - (Integer.rotateRight(x, bits & 31) + Integer.rotateLeft(h, shift));
            acc = t ^ x * t - (bits + h) * 253;
            x += acc + x;
            // The mask gives 0..127, so the factor is 1.0..128.0. x is cast to double before
            // Math.abs, so Integer.MIN_VALUE becomes positive and the divisor is at least 1; a
            // factor of 4 with x = -3 scales by 4 / 4 = 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 23) + x ^ acc) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Works like groupByMod but with 13 buckets, with values read last to first, and with a
     * TreeMap, so bucket keys iterate in ascending order 0..12 whatever order they were first used
     * in. Each list holds v ^ x in processing order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int acc = state;
        int h = 76650928;
        int x = Integer.reverse(acc) ^ 0x49199b0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int twice = acc + acc;
            int t = x ^ (state + x ^ twice);
            // acc ^ acc is 0, so the first branch handles v >= 0 and negative values take the else
            // branch.
            if ((acc ^ acc) <= v) {
                h = ((h | acc) ^ acc & 0x397) - twice;
                acc -= (h + t) * 397 + (Integer.highestOneBit(v) ^ acc);
            } else {
                t += h - acc + acc * t;
            }
            int u = t + acc * v;
            acc += Integer.rotateRight(u, state & 31);
            x = u + h ^ ((state | h) ^ h & 0xc6);
            for (int j = 2; j > 0; j--) {
                x = (acc >> (h & 31)) - x * x;
                h ^= Integer.rotateLeft(x, j & 31) + (Integer.highestOneBit(state) ^ acc);
            }
            int key = Integer.rotateLeft(h, 8) + x ^ acc;
            // The sign bit is cleared before % 13, so the key stays in 0..12.
            int bucket = (key & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Walks up to 16 by 16 cells in row order, skipping null rows, with acc and g carried from
     * cell to cell. The returned long holds the mixed key in its upper 32 bits, and its lower 32
     * bits are the constant 76650939.
     */
    public long hashTable(int[][] table) {
        int acc = state;
        int g = Integer.reverseBytes(acc) ^ 0x49199bb;
        int rows = table == null ? 0 : Math.min(table.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = table[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = table[i][j];
                    int x = acc - (Integer.lowestOneBit(state) ^ 0x49199bb);
                    int t = x & 31;
                    int y;
                    if (Integer.rotateLeft(x, t) < g) {
                        y = g ^ g - state;
                    } else {
                        y = g + (x + g ^ g * g);
                    }
                    int z = Integer.rotateLeft(y, 27) - (y ^ Integer.bitCount(x));
                    // << binds before ^: acc = x - (((z + z) * 801) ^ (76650939 << t)), where t
                    // holds x's low five bits.
                    acc = x - ((z + z) * 801 ^ 76650939 << t);
                    g = 76650939 * z ^ z;
                }
            }
        }
        int key = Integer.rotateLeft(76650939, 20) + g ^ acc;
        return ((long) key << 32) ^ (76650939 & 0xffffffffL);
    }

    /**
     * Fourteen-bucket counter over the first 64 chars, read last to first. h absorbs g * ch, the
     * low two bits of h + acc pick a case, and bucket idx % 14 gains (g & 3) + 1.
     */
    public int[] bucketizeChars14(String text) {
        int acc = state;
        int h = 76651115;
        int g = Integer.bitCount(acc) ^ 0x4919a6b;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            h ^= g * ch;
            // + binds before &, so the switch reads (h + acc) & 3.
            switch (h + acc & 3) {
                case 0:
                    g ^= (acc >>> (h & 31)) + (acc + state);
                    break;
                case 1:
                    Integer.lowestOneBit(h);
                    break;
                case 2:
                    break;
                default:
                    h += Integer.rotateLeft(g, acc & 31) + (g + h);
                    break;
            }
            // Precedence: rotateRight(g, h & 31) ^ (state + h).
            int t = Integer.rotateRight(g, h & 31) ^ state + h;
            acc = t - g ^ t * t;
            int bits = ch | acc;
            g += (acc & 0x2be ^ bits) + (bits ^ acc & 0x214);
            int key = Integer.rotateLeft(h, 7) + g ^ acc;
            int idx = key & 0x7fffffff;
            buckets[idx % 14] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list. n also sets the
     * starting h through state ^ n, so n = 64 and n = 100 both give 64 values, but from different
     * starts.
     */
    public List<Long> generateSeeds(int n) {
        int h = state ^ n;
        int y = 76651085;
        int g = Integer.reverse(h) ^ 0x4919a4d;
        List<Long> out = new ArrayList<>();
        int seeds = Math.min(64, Math.max(0, n));
        for (int i = 0; i < seeds; i++) {
            int x = h + (y - state);
            y ^= (state + y) * 797;
            for (int j = 0; j < 4; j++) {
                g = y - g;
                y ^= (Integer.bitCount(x) ^ y) - Integer.rotateLeft(g, x & 31);
            }
            h = Integer.rotateRight(x, g & 31) + (y + y);
            // The mixed word goes in the high half and y in the low half; y & 0xffffffffL prevents
            // sign extension.
            out.add(((long) (Integer.rotateLeft(y, 27) ^ h ^ g) << 32) ^ (y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Uses the same count rule as generateSeeds. Each step fills a four-slot arr from y, g, h and
     * the index i, and all four slots feed g before the step's long is packed with y in the low
     * half.
     */
    public List<Long> generateLongs(int n) {
        int h = state ^ n;
        int y = 76651183;
        int g = Integer.reverseBytes(h) ^ 0x4919aaf;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int[] arr = new int[4];
            h += y - state ^ y + h;
            // i & 31 wraps at 32, so i = 33 shifts y right by 1.
            int t = y ^ ((h | i) ^ h & 0x113) - (y >> (i & 31));
            int u = t ^ (t - t ^ g >>> (t & 31));
            y = u - (Integer.rotateLeft(g, u & 31) - (u + h));
            arr[0] = (y | state) ^ y & 0xf4;
            arr[1] = state ^ g;
            // highestOneBit(0) is 0, so slot 2 is just h on the first step; for i = 5 it is 4 ^ h.
            arr[2] = Integer.highestOneBit(i) ^ h;
            arr[3] = h + y;
            for (int j = 0; j < 4; j++) {
                g += Integer.reverse(y) ^ y ^ (arr[j] + h) * 207;
            }
            out.add(((long) (Integer.rotateLeft(y, 13) + g ^ h) << 32) ^ (y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads the first 64 chars backwards and cuts after a char when bits 1 and 2 of the mixed
     * value are both 0. The pieces come back as an array, with the leftover buffer as the last
     * piece.
     */
    public String[] splitWords(String s) {
        int acc = state;
        int h = 76651190;
        int g = Integer.reverse(acc) ^ 0x4919ab6;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = h ^ ((g | state) ^ g & 0x27a) - (Integer.reverseBytes(state) ^ h)
                    ^ ((state | acc) ^ acc & 0x115) - acc * ch;
            switch (Integer.rotateLeft(g, t & 31) & 3) {
                case 0:
                    Integer.highestOneBit(ch);
                    break;
                case 1:
                    g ^= acc - state;
                    break;
                case 2:
                    break;
                case 3:
                    acc += g - t - (t ^ Integer.bitCount(state));
                    break;
                default:
                    acc += Integer.rotateRight(acc, g & 31);
                    break;
            }
            h = acc - acc;
            // The shift comes from the char's low five bits; 'a' (97) shifts by 1.
            g += h >> (ch & 31);
            acc ^= (Integer.lowestOneBit(g) ^ g) - (state ^ h);
            buf.append(ch);
            if (((Integer.rotateLeft(h, 11) - g ^ acc) & 6) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Walks up to 16 by 16 cells in row order, skipping null rows. Each cell gets two rounds, with
     * k at 1 and 0, that update either g or h, then a subtraction into acc and four more rounds on
     * h. The result holds a key from h, g and acc in its top half and h in its bottom half.
     */
    public long hashRows(int[][] rows) {
        int acc = state;
        int h = 76650654;
        int g = Integer.bitCount(acc) ^ 0x491989e;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int cell = rows[i][j];
                h ^= acc - acc;
                for (int k = 1; k >= 0; k--) {
                    // & binds before ^: ((acc | k) ^ (acc & 0x31d)), compared signed with h.
                    if (((acc | k) ^ acc & 0x31d) > h) {
                        g ^= h - cell ^ h - h;
                    } else {
                        h ^= Integer.reverseBytes(acc) ^ g ^ h >> (acc & 31);
                    }
                }
                acc -= Integer.rotateRight(h, state & 31);
                for (int k = 0; k < 4; k++) {
                    h = (h ^ ((acc | state) ^ acc & 0xd0)) - (acc >>> (state & 31));
                }
                g = acc - h;
            }
        }
        int key = Integer.rotateLeft(h, 8) - g ^ acc;
        return ((long) key << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Rewrites keys as hashMapKeys does, as salt + key + a hex tag, copying values as text and
     * keeping source order. Here the key's hash and its bit count drive acc, and (k ^ acc) & 3
     * picks one of four updates to g or h.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String salt) {
        int acc = state;
        int h = 76650941;
        int g = Integer.bitCount(acc) ^ 0x49199bd;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            // bitCount(k) counts the set bits of the key's hash, 0..32.
            acc += acc + h - (g ^ Integer.bitCount(k));
            int shift = k & 31;
            Integer.rotateLeft(acc, shift);
            g = Integer.bitCount(state) ^ acc ^ (acc ^ h);
            switch ((k ^ acc) & 3) {
                case 0:
                    g = (acc | h) ^ acc & 0x1c5 ^ g;
                    break;
                case 1:
                    h ^= (state + g) * 39;
                    break;
                case 2: {
                    int accShift = acc & 31;
                    h -= (g << accShift) - Integer.rotateRight(acc, accShift);
                    break;
                }
                case 3:
                    // Shifts by the key hash's low five bits, taken into shift above.
                    h += h << shift;
                    break;
                default:
                    g -= Integer.rotateRight(acc, acc & 31) + (g ^ g);
                    break;
            }
            h -= Integer.rotateLeft(acc, acc & 31) ^ h * h;
            out.put(salt + key + Integer.toHexString(Integer.rotateLeft(h, 4) + g ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Single-int mix of seed and state. The test t * mixed == mixed picks how w is formed, and out
     * then joins w, t and seed. The result is (rotateLeft(u, 13) - t) ^ out.
     */
    public int mixBits(int seed) {
        int mixed = state ^ seed;
        int h = Integer.reverseBytes(mixed) ^ 0x49199fc;
        int g = h ^ (h + mixed) * 159 + (mixed + mixed);
        int t = g - mixed + (mixed >> (g & 31)) - Integer.rotateRight(mixed, mixed & 31);
        int u = 0x49199fc ^ t ^ (76651004 + seed) * 283;
        int w;
        // Holds when mixed is 0, when t is 1, or when the wrapped product happens to match; mixed
        // = 0 makes it true for any t.
        if (t * mixed == mixed) {
            w = u - t;
            t -= ((w | w) ^ w & 0x5e) - (state + w);
        } else {
            w = (u + seed) * 485 - (t - t);
        }
        int out = w + ((state + t) * 345 + seed * w);
        return Integer.rotateLeft(u, 13) - t ^ out;
    }

    /**
     * Two-int mix. g comes from the popcount of the combined value, and diff = g - (g + x) is -x
     * in wrapping arithmetic. A signed test then decides whether h and t get an extra step or diff
     * does.
     */
    public int combineBits(int x, int y) {
        int mixed = y ^ x ^ state;
        int h = Integer.bitCount(mixed) ^ 0x4919c0c;
        int g = 76651532 + (76651532 * h - (h + h));
        int diff = g - (g + x);
        int t = mixed + ((Integer.bitCount(h) ^ mixed) - (mixed << (diff & 31)));
        // With positive state this is true unless diff - state wraps; diff = Integer.MIN_VALUE
        // wraps to a large positive value, and then the else branch runs.
        if (diff - state < diff) {
            h -= diff - state ^ (Integer.reverseBytes(t) ^ diff);
            t -= state + h + ((h | t) ^ h & 0x3a9);
        } else {
            diff ^= Integer.bitCount(x) ^ t ^ diff << (state & 31);
        }
        int u = t - ((state | t) ^ t & 0x132);
        return Integer.rotateLeft(diff - ((Integer.reverseBytes(u) ^ u) - (Integer.bitCount(u) ^ diff)), 5) ^ u ^ h;
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows and reading each row right to left. g and
     * acc carry across cells, and each cell sets how far g is rotated inside the new h. The result
     * holds a key in its top half and g, not h, in its low 32 bits.
     */
    public long hashNested(int[][] grid) {
        int acc = state;
        int g = 76650701;
        int h = Integer.reverse(acc) ^ 0x49198cd;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int cell = grid[i][c - 1 - j];
                int t = h - (acc + h);
                for (int k = 0; k < 2; k++) {
                    // lowestOneBit(g) ^ g clears g's lowest set bit, so 12 becomes 8, and the
                    // result is compared signed with g.
                    if ((Integer.lowestOneBit(g) ^ g) <= g) {
                        g += g * t;
                    } else {
                        t ^= t - g + (acc >>> (state & 31));
                    }
                }
                int base;
                // * binds before &: ((g + state) * 403) & 3.
                switch ((g + state) * 403 & 3) {
                    case 0:
                        base = t - (acc >>> (acc & 31));
                        break;
                    case 1:
                        base = t + ((Integer.reverse(t) ^ acc) - (g + g));
                        break;
                    default:
                        base = t ^ Integer.rotateRight(acc, state & 31);
                        break;
                }
                h = base + (Integer.rotateLeft(g, cell & 31) + (g << (g & 31)));
                acc -= g - acc ^ (Integer.highestOneBit(h) ^ h);
            }
        }
        int key = Integer.rotateLeft(g, 4) - h ^ acc;
        return ((long) key << 32) ^ (g & 0xffffffffL);
    }

    /**
     * Walks up to 16 by 16 cells in row order. acc loses state ^ g twice per cell, and t and u mix
     * the cell value v with h. The size of g >>> (g & 31) decides whether u and g or t get
     * adjusted. The result holds a key over h, as in the other grid hashes.
     */
    public long hashMatrixRows(int[][] matrix) {
        int acc = state;
        int h = 76651461;
        int g = Integer.reverseBytes(acc) ^ 0x4919bc5;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                int v = matrix[i][j];
                Integer.reverse(state);
                for (int m = 0; m < 2; m++) {
                    acc -= state ^ g;
                }
                int t = acc - (h - v - (h >>> (g & 31)));
                int u = h ^ ((t | h) ^ t & 0x362 ^ t >>> (state & 31));
                g ^= Integer.rotateLeft(t, u & 31) ^ g + v;
                // A logical shift of g by its own low five bits; g = 0x40 has g & 31 = 0, stays 64
                // and takes the first branch.
                if (g >>> (g & 31) > 30) {
                    u -= t + v;
                    g ^= (t ^ u) - Integer.rotateLeft(u, u & 31);
                } else {
                    t = g + u + (state + g);
                }
                acc = t - (v * g ^ g - u);
                h = u + Integer.rotateRight(acc, g & 31);
            }
        }
        int key = Integer.rotateLeft(h, 21) ^ acc ^ g;
        return ((long) key << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Splits the first 64 chars, in natural order, into pieces. g + ch picks how h or acc is
     * updated for each char, and a cut follows the char when bits 1 and 2 of the mixed value are
     * both 0. Any remainder becomes the last piece, so joining the list gives the kept prefix.
     */
    public List<String> segmentString(String s) {
        int acc = state;
        int h = 76650647;
        int g = Integer.reverse(acc) ^ 0x4919897;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // + binds before &, so the case is (g + ch) & 3.
            switch (g + ch & 3) {
                case 0:
                    h ^= acc * h;
                    break;
                case 1:
                    h -= acc * h - (g - h);
                    break;
                default:
                    acc += acc ^ g;
                    break;
            }
            h ^= h + h - (Integer.bitCount(h) ^ g);
            g ^= g;
            int t = acc - ((g + h) * 483 ^ (Integer.reverseBytes(state) ^ g));
            acc = t ^ ((t + t) * 59 ^ ((g | h) ^ g & 0x10a));
            for (int j = 0; j < 4; j++) {
                if (((g | state) ^ g & 0x1e6) <= h) {
                    g = Integer.bitCount(state) ^ h;
                } else {
                    acc ^= (state | g) ^ g & 0x3d9;
                }
            }
            buf.append(ch);
            if (((Integer.rotateLeft(h, 15) - g ^ acc) & 6) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Mixes x, y and state into mixed, h, rot and low. It then runs Euclid's algorithm on |x| and
     * |y|, each raised by a mixed byte plus 1, and XORs the gcd with a word built from mixed, low
     * and rot.
     */
    public long gcdMix(int x, int y) {
        int[] parts = new int[4];
        int mixed = x ^ y ^ state;
        Integer.bitCount(mixed);
        int h = 76650867 - (76650867 + x ^ 0x4919942);
        int rot = Integer.rotateLeft(h, h & 31);
        parts[0] = h - state;
        parts[1] = rot - h;
        parts[2] = rot * mixed;
        parts[3] = Integer.rotateLeft(h, rot & 31);
        for (int i = 0; i < 4; i++) {
            mixed -= (h ^ h) - (parts[i] + rot);
        }
        for (int i = 0; i < 2; i++) {
            if (h + i <= rot) {
                h -= Integer.reverseBytes(mixed) ^ mixed;
            } else {
                mixed -= Integer.reverseBytes(mixed) ^ h;
            }
        }
        int low = h - (Integer.lowestOneBit(rot) ^ rot);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding 0..255 plus 1 makes both operands at least 1.
        long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) y) + (low & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // For left = 12 and right = 18: 12 % 18 = 12, then 18 % 12 = 6, then 12 % 6 = 0,
            // leaving left = 6.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int on the right is sign-extended to long, so a negative word flips all 32 high bits
        // of the gcd.
        return left ^ (mixed ^ Integer.rotateLeft(low, 20) ^ rot);
    }

    /**
     * For each of the first 32 values, mixes the value into acc, h, t and u, packs a long for that
     * element and subtracts it from a running total. out[i] is the total after elements 0..i,
     * wrapping modulo 2^64.
     */
    public long[] cumulativeHashes(int[] values) {
        int acc = state;
        Integer.reverse(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int h = 76650846;
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h + acc;
            // (t | t) is t, so u is t ^ (t & 0xd8), which is t with the 0xd8 bits cleared.
            int u = (t | t) ^ t & 0xd8;
            acc = (acc ^ acc * t) - ((u | v) ^ u & 0x2ff);
            if ((u + t) * 947 > acc) {
                acc += (acc + acc) * 559 + acc * state;
                u = acc >> (state & 31);
            } else {
                t = u + v;
            }
            switch ((Integer.lowestOneBit(acc) ^ t) & 3) {
                case 0:
                    t -= Integer.rotateRight(t, state & 31) - (acc ^ u);
                    break;
                case 1:
                    u -= Integer.rotateRight(u, state & 31) - (u - v);
                    break;
                case 2:
                    t += (Integer.highestOneBit(t) ^ t) - (t + acc) * 523;
                    break;
                default:
                    t += (t + acc) * 49;
                    break;
            }
            h = (Integer.bitCount(v) ^ acc) + (Integer.highestOneBit(acc) ^ t) ^ u;
            // - binds before ^, so the high word is acc ^ (rotateLeft(h, 4) - t), and the low half
            // is h without sign extension.
            total -= ((long) (acc ^ Integer.rotateLeft(h, 4) - t) << 32) ^ (h & 0xffffffffL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input positions. h starts as seed ^ state
     * and g as a constant, and both carry forward.
     */
    public byte[] maskBytes(byte[] bytes, int seed) {
        int h = seed ^ state;
        Integer.bitCount(h);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int g = 76651327;
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int diff = h - state;
            int t = h + diff * g;
            g -= Integer.rotateRight(g, g & 31) ^ (Integer.lowestOneBit(state) ^ t);
            Integer.rotateLeft(diff, diff & 31);
            for (int j = 0; j < 2; j++) {
                t ^= ((t | g) ^ t & 0x182) + (Integer.bitCount(diff) ^ t);
            }
            // Precedence: (t ^ (diff << (state & 31))) - ((g >>> (g & 31)) - state * g).
            h = (t ^ diff << (state & 31)) - ((g >>> (g & 31)) - state * g);
            // The cast keeps the low 8 bits of h ^ (rotateLeft(g, 25) - diff).
            out[i] = (byte) (h ^ Integer.rotateLeft(g, 25) - diff);
        }
        return out;
    }

    /**
     * Gives the same output shape as scaleDoubles: each of the first 32 doubles is multiplied by
     * 1..128 and divided by |x| + 1. h, x and acc are mixed from the low 32 bits of each double's
     * bit pattern and carried forward.
     */
    public double[] weightDoubles(double[] arr) {
        int acc = state;
        int h = 76651409;
        int x = Integer.reverse(acc) ^ 0x4919b91;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            h += (state | h) ^ h & 0x94 ^ (Integer.reverseBytes(bits) ^ acc);
            x = ((acc | x) ^ acc & 0x6a) - (x ^ x) - Integer.rotateLeft(acc, h & 31);
            // * binds before &. While state keeps its initial 24352, a multiple of 32, the product
            // is also a multiple of 32 and case 0 is taken.
            switch (x * state & 3) {
                case 0:
                    acc -= x - acc ^ h >>> (x & 31);
                    break;
                case 1:
                    acc += Integer.rotateRight(x, state & 31);
                    break;
                case 2:
                    h = Integer.reverseBytes(bits) ^ h ^ (Integer.reverse(state) ^ x) ^ h;
                    break;
                default: {
                    int sum = x ^ acc;
                    x = sum + sum;
                    break;
                }
            }
            out[i] = arr[i] * (((Integer.rotateLeft(h, 29) + x ^ acc) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Like gcdMix, mixes x, y and state, here into low, rev and t. It takes the gcd of |x| + (low
     * & 0xff) + 1 and |y| + (rev & 0xff) + 1, then XORs it with a sign-extended int word.
     */
    public long gcdHash(int x, int y) {
        int mixed = x ^ y ^ state;
        int acc = 76651119;
        int h = Integer.reverseBytes(mixed) ^ 0x4919a6f;
        // Either acc or h is changed here; the other keeps its starting value.
        if (h << (mixed & 31) != x) {
            acc = 76651119 - ((mixed + x) * 681 ^ 0x4919a67) ^ Integer.rotateLeft(mixed, h & 31);
        } else {
            h -= (76651119 + x) * 865 + (Integer.lowestOneBit(state) ^ mixed);
        }
        int t = h - (acc + mixed ^ Integer.rotateLeft(mixed, x & 31));
        // rev is mixed XOR its own bit reversal, so a bit pattern that reads the same both ways,
        // such as 0 or -1, gives 0.
        int rev = Integer.reverse(mixed) ^ mixed;
        int low = mixed - ((t ^ x) + (t - t));
        long left = Math.abs((long) x) + (low & 0xff) + 1L;
        long right = Math.abs((long) y) + (rev & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // + binds before ^: low ^ (rotateLeft(rev, 8) + t), widened to long with sign extension.
        return left ^ (low ^ Integer.rotateLeft(rev, 8) + t);
    }

    /**
     * Folds the first 32 longs, from last to first. Each long's halves are XORed into x, which
     * goes through three guarded rounds, an update of h and acc, and four rounds that feed
     * parts[0..3] into g. The result holds the mixed word over h.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int h = 76651380;
        int g = Integer.reverse(acc) ^ 0x4919b74;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            for (int k = 3; k > 0; k--) {
                // k counts 3, 2, 1, and the product with 883 wraps, so the signed test can also
                // hold for large sums.
                if ((acc + state) * 883 <= k) {
                    acc -= ((g | acc) ^ g & 0xd7) - (acc + x);
                } else {
                    h ^= (state | g) ^ g & 0x1f9 ^ (g ^ h);
                }
            }
            int[] parts = new int[4];
            int sq = acc * acc;
            h -= Integer.rotateLeft(h, x & 31);
            acc = sq + ((g ^ h) - (Integer.highestOneBit(h) ^ sq));
            parts[0] = g - x;
            parts[1] = state * h;
            parts[2] = (h + h) * 687;
            parts[3] = (g + acc) * 617;
            for (int k = 0; k < 4; k++) {
                int p = parts[k];
                // Each round doubles g and then adds p - (p + h) * 443.
                g += g + p - (p + h) * 443;
            }
        }
        return ((long) (Integer.rotateLeft(h, 4) ^ acc ^ g) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Hashes the first 64 chars of s, from last to first, starting from seed ^ state. A null or
     * empty string skips the loop, so the result comes from the starting g, bits and h alone.
     */
    public int hashString(String s, int seed) {
        int h = seed ^ state;
        int g = 76650733;
        int bits = Integer.bitCount(h) ^ 0x49198ed;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The shifts use h's low five bits and the char's low five bits; 'b' (98) shifts h
            // left by 2.
            int t = bits - ((bits << (h & 31)) + (h << (ch & 31)));
            int sum = ch + h;
            int u = g + sum * 175;
            // Precedence: ((t ^ ((t ^ h) - (g ^ ch))) >> (u & 31)) ^ ((h + u) * 285).
            g = (t ^ (t ^ h) - (g ^ ch)) >> (u & 31) ^ (h + u) * 285;
            int w = (h | g) ^ h & 0x2be;
            bits = w ^ (sum * 183 ^ Integer.rotateRight(h, w & 31));
            if ((h ^ bits) >= g) {
                h = bits * g;
            } else {
                g += bits >>> (g & 31);
            }
        }
        return Integer.rotateLeft(g, 18) - bits ^ h;
    }

    /**
     * Walks up to 16 by 16 cells in row order, skipping null rows. Each cell's bit reversal enters
     * t and four rounds on g and h, and acc is rebuilt from h shifted left by the cell's low five
     * bits. The result holds the mixed word over h.
     */
    public long hashCells(int[][] grid) {
        int acc = state;
        int h = 76651122;
        int g = Integer.bitCount(acc) ^ 0x4919a72;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                int t = Integer.reverse(cell) ^ g ^ acc;
                for (int k = 0; k < 4; k++) {
                    g ^= Integer.reverse(cell) ^ h ^ (g + g) * 595;
                    h ^= g + g;
                }
                // Cells 1 and 33 shift h by the same amount; the second term is (t | g) ^ (t &
                // 0x159).
                acc = (h << (cell & 31)) + ((t | g) ^ t & 0x159);
                g -= (h + g) * 177;
                h = g + g - Integer.rotateLeft(acc, h & 31);
            }
        }
        return ((long) (Integer.rotateLeft(h, 7) + g ^ acc) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Returns min(64, max(0, n)) longs. n enters h through state ^ n and g through its reversal.
     * Each step runs two rounds, with k at 2 and 1, on g and y before packing a key over y.
     */
    public List<Long> generateKeys(int n) {
        int h = state ^ n;
        int y = 76651471;
        int g = Integer.reverse(h) ^ 0x4919bcf;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            for (int k = 2; k > 0; k--) {
                g += (y + g) * 743 ^ g - h;
                // & binds before ^: (g | k) ^ (g & 0x14e).
                y = (g | k) ^ g & 0x14e;
            }
            int t = g + (Integer.rotateLeft(g, state & 31) ^ Integer.rotateLeft(y, i & 31));
            int u = h ^ t;
            h = u ^ u;
            y -= t + i;
            g = t + (t - y);
            out.add(((long) (Integer.rotateLeft(y, 18) + g ^ h) << 32) ^ (y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Last-match search over the first 32 entries. Each entry updates g, h and bits through a
     * four-way switch and four guarded rounds. idx moves to i whenever the derived value equals
     * target, so the result is the last matching position, or -1.
     */
    public int findMatch(int[] data, int target) {
        int h = state ^ target;
        int g = 76650922;
        int bits = Integer.bitCount(h) ^ 0x49199aa;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int cur = data[i];
            g -= Integer.rotateRight(bits, g & 31);
            int mask = bits | cur;
            int t = (h ^ bits + h - (bits & 0xf0 ^ mask)) + (bits - state);
            int sum = g + bits;
            int u = t + (sum * 287 - (t ^ bits));
            h = u + ((g ^ bits) + (Integer.reverse(g) ^ u));
            // & binds before ^, so ((g | cur) ^ (g & 0x3dc)) & 3 picks the case.
            switch (((g | cur) ^ g & 0x3dc) & 3) {
                case 0:
                    g = Integer.rotateRight(g, g & 31);
                    g ^= h << (bits & 31);
                    break;
                case 1:
                    g += Integer.rotateRight(h, h & 31);
                    break;
                case 2:
                    g ^= (bits & 0x221 ^ mask) + Integer.rotateRight(g, g & 31);
                    break;
                default:
                    h ^= sum * 757 - Integer.rotateLeft(g, cur & 31);
                    break;
            }
            for (int k = 4; k > 0; k--) {
                // bits >> (bits & 31) is an arithmetic shift of bits by its own low five bits.
                if (bits >> (bits & 31) != h) {
                    g ^= (g + cur) * 385 + (state + bits) * 737;
                } else {
                    h = bits >>> (k & 31);
                }
            }
            if ((Integer.rotateLeft(g, 23) - bits ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Two-int mix. h is the reversed combined value XOR a constant, and g adds the lowest set bit
     * of x to a constant. The test rotateLeft(h, g & 31) != 19 picks how t is formed, and u, w and
     * a rotate by 15 finish.
     */
    public int mixValues(int x, int y) {
        int mixed = y ^ x ^ state;
        int h = Integer.reverse(mixed) ^ 0x4919b33;
        // lowestOneBit(x) is 0 for x = 0 and 0x80000000 for Integer.MIN_VALUE.
        int g = 76651315 + (Integer.lowestOneBit(x) ^ 0x4919b33);
        int diff = mixed - h * g;
        int t;
        if (Integer.rotateLeft(h, g & 31) != 19) {
            t = diff - state * h;
            // << binds before ^: h -= h ^ h ^ (g << (t & 31)).
            h -= h ^ h ^ g << (t & 31);
        } else {
            t = h & 0x1ca ^ (h | g);
        }
        int u = g + (t + t) * 643;
        int w = h + ((Integer.reverseBytes(u) ^ u) - (u ^ h));
        return Integer.rotateLeft(u, 15) ^ t ^ w;
    }

    /**
     * Rewrites keys as hashMapKeys does, but the key's text never enters the mix. The tag depends
     * only on state, the entry's place in iteration order and the running acc, g and h.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String salt) {
        int acc = state;
        int h = 76651541;
        int g = Integer.reverse(acc) ^ 0x4919c15;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = h - (g * h + (h + h) * 419);
            h = t + (t + acc) * 673 + (state + g) * 169;
            int u = acc + ((g | h) ^ g & 0x23b);
            for (int k = 2; k >= 0; k--) {
                // With the initial state the shift is 0, so u itself is compared signed with k at
                // 2, 1 and 0.
                if (u >>> (state & 31) <= k) {
                    h += Integer.reverseBytes(u) ^ h ^ (h + h) * 739;
                } else {
                    u += (h + g) * 327;
                }
            }
            acc = u - ((u + u) * 253 + (Integer.reverse(g) ^ h));
            out.put(salt + key + Integer.toHexString(Integer.rotateLeft(h, 6) - g ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars, in order, to one char in 32..95, so the output has
     * min(length, 64) chars. ch only sets the rotation of acc, through its low five bits, so 'A'
     * (65) and 'a' (97) both rotate by 1.
     */
    public String encodeString(String s) {
        int acc = state;
        int h = 76650980;
        int g = Integer.reverse(acc) ^ 0x49199e4;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h + (h ^ acc ^ ((acc | acc) ^ acc & 0x25e));
            int u = t ^ ((acc | t) ^ acc & 0x282);
            // When the masked value is at most 24 the ternary takes acc - (acc + acc), which is
            // -acc, and otherwise a rotation-based update. Either result is then rotated left by
            // ch & 31.
            acc = Integer.rotateLeft(((acc | g) ^ acc & 0x2b8) <= 24 ? acc - (acc + acc)
                    : acc + (Integer.rotateRight(acc, g & 31) - g), ch & 31);
            h = u ^ Integer.rotateLeft(u, state & 31) - (state + g);
            // & 63 plus 32 keeps every output char in the printable range 32..95.
            res.append((char) (((Integer.rotateLeft(h, 7) ^ acc ^ g) & 63) + 32));
        }
        return res.toString();
    }
}
