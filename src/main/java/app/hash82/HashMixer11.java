/*
 * Turns integers, longs, byte arrays, strings and int matrices into scrambled arrays, 64-bit
 * hashes, buckets, histograms and chunk lists, all derived from the public seed field plus fixed
 * constants. Methods share no state: each keeps its running values in locals and only reads seed,
 * so calls may come in any order, but changing seed between calls changes every later result.
 * Inputs are capped at 32 array elements, 16 by 16 matrix cells, 64 characters or 64 generated
 * values, and a null input counts as empty. Several pair methods finish with a gcd of the
 * arguments shifted by mixed low bytes, and scrambleInt starts from HashMixer12's mixIntValue.
 */
package app.hash82;

import app.hash141.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class HashMixer11 {
    /**
     * Public and mutable, and read by every method, often several times per iteration, so
     * reassigning it between calls changes all later outputs for the same inputs.
     */
    public int seed = 783506;
    /**
     * Assigned once by the constructor to the same fixed value for every instance.
     */
    public final long salt;

    public HashMixer11() {
        salt = 662993491L;
    }

    /**
     * Emits one int per input element, at most 32, and each output depends on that element and on
     * all earlier ones, because state, acc and mix carry over between iterations. A null or empty
     * input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 662993705;
        int mix = reversed ^ 0x27847b29;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int j = 2;
            do {
                // The test is true unless acc + j wraps past Integer.MAX_VALUE; for example acc =
                // Integer.MAX_VALUE - 1 and j = 2 wrap to a negative sum, so the else branch
                // rewrites acc instead of state.
                if (acc + j >= acc) {
                    state ^= ((state | acc) ^ state & 695) + (acc + state);
                } else {
                    acc = mix - acc ^ this.seed + state;
                }
                j--;
            } while (j > 0);
            int current = this.seed;
            mix -= acc - v + (acc + current);
            // Each offset is masked with & 31 at its use below, so any int becomes a valid shift
            // count from 0 to 31.
            int[] offsets = new int[]{Integer.highestOneBit(current) ^ mix, (acc | acc) ^ acc & 837, Integer.rotateRight(state, acc & 31)};
            for (int k = 0; k < offsets.length; k++) {
                state += (mix >> (offsets[k] & 31)) - ((this.seed | state) ^ state & 9);
            }
            acc = (Integer.reverse(this.seed) ^ mix ^ ((this.seed | state) ^ state & 348)) + (mix - state + (Integer.bitCount(mix) ^ mix))
                    - (Integer.lowestOneBit(this.seed) ^ mix);
            state += (mix + acc) * 769 ^ ((state | mix) ^ state & 636);
            // The output slot reads acc, mix and state only after all three are updated for this
            // element.
            out[i] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        return out;
    }

    /**
     * Visits at most 16 rows and 16 cells per row, reading each row from its last counted cell
     * back to its first; null rows are skipped and rows may differ in length.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 662994337;
        int mix = reversed ^ 0x27847da1;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The index cols - 1 - c walks right to left; for a row of length 20 only indices
                // 15 down to 0 are read.
                int v = m[r][cols - 1 - c];
                int shift = acc & 31;
                Integer.rotateLeft(mix + (state & 333 ^ (state | mix) ^ (mix + mix) * 707), shift);
                state = Integer.rotateLeft(acc, shift);
                // Uses the state just rotated from acc, so shifted reflects this cell's rotation
                // before the inner loop changes state again.
                int shifted = state << (this.seed & 31);
                int k = 1;
                while (k > 0) {
                    int t = state | v;
                    acc += (state & 286 ^ t) + (t ^ state & 481);
                    state = ((state | acc) ^ state & 218) - (state >>> (state & 31));
                    k--;
                }
                mix = shifted + (shifted << (acc & 31));
            }
        }
        // The high 32 bits come from rotated acc, state and mix; the low 32 bits are acc masked to
        // an unsigned value, so acc = -1 contributes 0xFFFFFFFF without sign-extending into the
        // high half.
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes x, y and seed into h, g and w, then returns the gcd of two operands derived from x and
     * y, XORed with those mixed values.
     */
    public long pairGcdHash(int x, int y) {
        int h = x ^ y ^ this.seed;
        int r = 0x27847d14 ^ Integer.reverse(h);
        int doubled = h + h;
        int mask = doubled & 31;
        Integer.rotateLeft(h, mask);
        // Subtracts the same rotated r three times, since neither r nor mask changes inside the
        // loop.
        for (int k = 0; k < 3; k++) {
            h -= Integer.rotateLeft(r, mask);
        }
        int state = this.seed;
        int e = r - (doubled - doubled ^ ((doubled | state) ^ doubled & 396));
        // With wraparound this reduces to -state, so f depends only on seed and not on e.
        int f = e - (state + e);
        int g = doubled ^ f - doubled - (h ^ doubled);
        // Integer.reverse(0) is zero, so w equals f ^ h.
        int w = f ^ (Integer.reverse(0) ^ h);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (h & 255) + 1 makes each operand at least 1, so the loop below never divides by
        // zero.
        long p = Math.abs((long) x) + (h & 255) + 1L;
        long q = Math.abs((long) y) + (g & 255) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0L) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }
        // The gcd loop ends with p holding the gcd; for example p = 12 and q = 18 go to (18, 12),
        // (12, 6), (6, 0), leaving 6. The int mix term is sign-extended to long before the XOR.
        return p ^ (h ^ Integer.rotateLeft(g, 17) - w);
    }

    /**
     * Returns the index of the last element whose mixed value equals target, because later matches
     * overwrite idx; -1 means no match or an empty or null array.
     */
    public int indexOfMatch(int[] values, int target) {
        int h = this.seed ^ target;
        int bits = Integer.bitCount(h);
        int t = 662993744;
        int acc = bits ^ 0x27847b50;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = t + v - Integer.rotateRight(h, h & 31);
            h = Integer.rotateLeft(h, this.seed & 31);
            int k = 2;
            do {
                int w = h ^ (acc ^ v);
                h = w + (((w | acc) ^ w & 180) - (this.seed + acc) * 149);
                k--;
            } while (k > 0);
            // The h - h term cancels, so w is acc + h * acc.
            int w = acc + (h - h + h * acc);
            if (u - h > w) {
                // The u ^ u term is zero, so only the shifted u and the rotated h shape acc here.
                acc = u << (w & 31) ^ (u ^ u) ^ Integer.rotateLeft(h, v & 31);
            } else {
                acc = w + (u & 326 ^ (u | h));
            }
            int z = acc << (acc & 31);
            t = z ^ ((z | acc) ^ z & 34) - (Integer.lowestOneBit(v) ^ z);
            // The comparison uses state advanced through every earlier element, so the same value
            // at different positions can compare differently.
            if ((Integer.rotateLeft(t, 17) - acc ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Starts from HashMixer12's mixIntValue result on a new instance, XORed with seed, then runs
     * four rounds keyed by the bit count of that start value.
     */
    public int scrambleInt(int value) {
        int h = new HashMixer12().mixIntValue(value) ^ this.seed;
        // t and bc hold the same value because XOR is commutative, so the rotation amount t & 31
        // is fixed for all four rounds.
        int t = Integer.bitCount(h) ^ 0x27847b54;
        int bc = 0x27847b54 ^ Integer.bitCount(h);
        int i = 4;
        do {
            int d = bc - h;
            h = d + ((d ^ i) - Integer.rotateLeft(d, t & 31));
            i--;
        } while (i > 0);
        // The h ^ h term cancels, so w is t ^ Integer.reverse(t) ^ h.
        int w = t ^ (h ^ h ^ (Integer.reverse(t) ^ h));
        return h ^ Integer.rotateLeft(bc + ((h | w) ^ h & 685), 15) - w;
    }

    /**
     * Mixes x, y and seed through two rounds of branch-dependent updates, then XORs the gcd of
     * adjusted operands with the mixed values.
     */
    public long pairHash(int x, int y) {
        int h = x ^ y ^ this.seed;
        int t = Integer.bitCount(h) ^ 0x27847c88;
        int u;
        // The product t * h may wrap, so this branch depends on sign and overflow rather than only
        // on magnitude.
        if (t * h < t) {
            int state = this.seed;
            t ^= ((0x27847c88 | x) ^ 128) + t * state;
            u = t + h - (state + t) * 523;
        } else {
            u = h >> (h & 31);
        }
        int d = t - u;
        int shift = h & 31;
        // The decimal and hex literals are the same value, and >>> binds before ^, so bc is that
        // constant XORed with itself shifted right by h & 31; when h & 31 is 0, bc is 0.
        int bc = 0x27847c88 ^ 662994056 >>> shift;
        int e = d - ((h << shift) - d * d);
        int g = h - ((e | bc) ^ e & 890);
        int k = 2;
        do {
            if (((e | bc) ^ e & 506) >= g) {
                bc ^= Integer.rotateRight(e, g & 31) ^ (e ^ bc);
            } else {
                g ^= g * k ^ (Integer.highestOneBit(g) ^ e);
            }
            k--;
        } while (k > 0);
        // Same operand rule as the other gcd methods: widening to long before Math.abs handles
        // Integer.MIN_VALUE, and + 1 keeps both operands positive.
        long p = Math.abs((long) x) + (g & 255) + 1L;
        long q = Math.abs((long) y) + (bc & 255) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0L) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }
        // p now holds the gcd of the two adjusted operands, combined with the mixed g, bc and e.
        return p ^ (g ^ Integer.rotateLeft(bc, 26) ^ e);
    }

    /**
     * Mixes each element as in transformInts, then sorts the outputs, so a result's position no
     * longer matches its input's position.
     */
    public int[] transformSorted(int[] values, boolean desc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 662993543;
        int mix = bits ^ 0x27847a87;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int k = 3;
            while (k > 0) {
                acc = (acc + Integer.rotateRight(acc, this.seed & 31) | mix) ^ mix & 439;
                k--;
            }
            int d = state - ((mix | acc) ^ mix & 845);
            int e = mix - (d + (Integer.highestOneBit(mix) ^ d)) ^ mix;
            // The two XORs with e cancel, so mix becomes the input element v itself.
            mix = e ^ v ^ e;
            state = acc * mix;
            // The mix ^ mix term is zero, so acc only loses Integer.reverse(acc) ^ acc.
            acc += (mix ^ mix) - (Integer.reverse(acc) ^ acc);
            out[i] = Integer.rotateLeft(acc, 3) + mix ^ state;
        }
        // insertion sort, descending when desc is set
        for (int j = 1; j < out.length; j++) {
            // The strict comparison stops at equal keys, so duplicates keep their order; for
            // example [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] when desc is true.
            int key = out[j];
            int p = j - 1;
            while (p >= 0 && (desc ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
        }
        return out;
    }

    /**
     * Folds each long to an int by XORing its high and low halves, visiting elements from the last
     * counted one back to the first.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x27847db1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int k = 2;
            long v = values[(n - 1) - i];
            // For example v = 0x0000000100000002L folds to 1 ^ 2 = 3.
            int h = (int) (v ^ (v >>> 32));
            int current = this.seed;
            // The mix update uses seed and the previous state but not the current element, which
            // enters only through d below.
            mix += 662994353 + current - (state >> (current & 31));
            while (--k > 0) {
            }
            int d = mix - h;
            int e = d + (0 - mix * d);
            state = e - ((e ^ 0x27847db1) - (Integer.reverseBytes(e) ^ e));
        }
        // The high 32 bits carry mix and state; the low 32 bits are the fixed constant masked to
        // unsigned, so they never vary with input.
        return (long) (Integer.rotateLeft(662994353, 2) - mix ^ state) << 32 ^ 662994353 & 0xFFFFFFFFL;
    }

    /**
     * Mixes each element into running state, mix and acc and writes one output per element, at
     * most 32; a null input gives an empty array.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 662993992;
        int mix = reversed ^ 0x27847c48;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Since + binds tighter than ^, this is (state + acc) ^ (mix - values[i]).
            state = state + acc ^ mix - values[i];
            mix = (mix + mix) * 593;
            acc = state << (this.seed & 31);
            // The branch depends on whether acc + state equals mix after both were just rewritten,
            // so it changes per element.
            if (acc + state != mix) {
                mix -= mix - mix;
                state -= Integer.bitCount(mix) ^ state ^ state << (mix & 31);
            } else {
                acc ^= acc * mix;
            }
            out[i] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return out;
    }

    /**
     * Scrambles one int with seed in a fixed number of steps, with no loop over input and no calls
     * to other methods.
     */
    public int scrambleOne(int value) {
        int h = value ^ this.seed;
        int r = 0x27847da2 ^ Integer.reverse(h);
        int s = h << (h & 31);
        int d = s - ((h ^ r) - ((s | r) ^ s & 344));
        // With wraparound this reduces to -r, independent of h.
        int e = h - (r + h);
        int state = this.seed;
        int w = r + (((d | state) ^ d & 430) - (state + r) * 157);
        int f = d + (e * w ^ ((e | d) ^ e & 817));
        Integer.highestOneBit(f);
        Integer.reverseBytes(w);
        int k = 0;
        // Each round rotates f by its own low five bits, so the amount changes from round to
        // round.
        while (k < 4) {
            f = Integer.rotateLeft(f, f & 31);
            k++;
        }
        return e - (f - e) ^ Integer.rotateLeft(f + ((f + f) * 57 ^ (f ^ w)), 4) + w;
    }

    /**
     * Visits at most 16 rows by 16 cells, reading each row right to left and skipping null rows.
     */
    public long hashNested(int[][] matrix) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x27847c05;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][(cols - 1) - c];
                int shift = v & 31;
                int d = acc + ((662993925 >> shift) - (state + state) * 941);
                int sq = d * d;
                // The state ^ state term cancels and >>> binds first, so state becomes the
                // constant shifted right by v & 31; the earlier state survives only through acc.
                state = state ^ state ^ 662993925 >>> shift;
                acc = sq - (state - sq - (662993925 - v)) + (Integer.reverse(state) ^ state);
            }
        }
        // Only the high 32 bits depend on the matrix; the low half is the fixed constant masked to
        // unsigned.
        return (long) (Integer.rotateLeft(662993925, 24) ^ state ^ acc) << 32 ^ 662993925 & 0xFFFFFFFFL;
    }

    /**
     * Walks elements in order and folds each long by XORing its halves; both 32-bit halves of the
     * result depend on the input.
     */
    public long hashLongArray(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 662993563;
        int mix = reversed ^ 0x27847a9b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int h = (int) (v ^ (v >>> 32));
            int d = mix - (this.seed + state);
            int e = acc ^ state * acc - (acc - h);
            // e | e is e, so the middle term is e ^ (e & 634).
            int f = e ^ ((e | e) ^ e & 634) + (Integer.bitCount(h) ^ state);
            state += f - d - state * state;
            mix = Integer.rotateRight(state, f & 31);
            acc = f + ((this.seed | state) ^ state & 623);
        }
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Visits at most 16 rows by 16 cells, right to left per row, skipping null rows; the switch
     * picks one of four updates from mix and seed.
     */
    public long hashNestedChecked(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 662993842;
        int mix = bits ^ 0x27847bb2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][(cols - 1) - c];
                // Masking with & 3 keeps the selector in 0 to 3, so each cell takes one of the
                // four numbered cases.
                switch (((this.seed | mix) ^ mix & 326) & 3) {
                    case 0:
                        acc = state - acc + Integer.rotateRight(state, state & 31);
                        break;
                    case 1:
                        mix ^= state * state;
                        break;
                    case 2:
                        mix += acc * state;
                        break;
                    case 3:
                        mix = state ^ acc;
                        break;
                    default:
                        mix = (Integer.reverseBytes(state) ^ state) - Integer.rotateLeft(acc, v & 31);
                        break;
                }
                int w = mix + state;
                Integer.rotateLeft(state, mix & 31);
                int k = 0;
                while (k < 4) {
                    // The XOR with acc cancels its old value, so after the loop acc equals
                    // Integer.reverseBytes(seed) regardless of earlier cells.
                    acc ^= Integer.reverseBytes(this.seed) ^ acc;
                    k++;
                }
                int d = state - (mix * v - w);
                int e = this.seed + d;
                int shift = v & 31;
                int f = e - (acc >>> shift);
                state = d ^ (mix << shift) - (Integer.bitCount(f) ^ f);
                int current = this.seed;
                // mix - (mix - current) leaves mix equal to seed.
                mix -= mix - current;
                acc = f + (((mix | mix) ^ mix & 675) - (mix >>> (current & 31)));
            }
        }
        // High half from rotated acc, state and mix; low half is acc masked to unsigned.
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Counts items by a key made of the trimmed string plus a hex suffix from 0 to 1f, and the
     * suffix depends on running state, so equal strings can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 662993895;
        int mix = reversed ^ 0x27847be7;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The hash uses the untrimmed string while the key below uses the trimmed one, so
            // surrounding spaces still change the mixing; a null item hashes as 0.
            int h = items[i] == null ? 0 : items[i].hashCode();
            int d = mix + (Integer.rotateLeft(mix, state & 31) - (state >>> (mix & 31)));
            int e = acc + h * acc;
            if ((state + d) * 421 == e) {
                d += e - state;
                acc = e ^ Integer.rotateRight(state, e & 31) - (d ^ e);
            } else {
                acc = e * state + ((state | e) ^ state & 637);
            }
            state -= (d | state) ^ d & 222;
            int k = 2;
            do {
                // The test is true unless state + d wraps past Integer.MAX_VALUE, which holds for
                // d of zero or more whenever no overflow occurs.
                if (state + d >= state) {
                    state ^= (this.seed | state) ^ state & 374;
                } else {
                    acc += (Integer.reverse(this.seed) ^ d) - ((state | acc) ^ state & 663);
                }
                k--;
            } while (k > 0);
            // mix becomes zero, so the suffix below depends only on acc and state.
            mix = state ^ state;
            // toHexString of a value masked to 0..31 gives a suffix of one or two digits; for
            // example "ab" with suffix value 26 gives key "ab1a".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(31 & (Integer.rotateLeft(acc, 31) ^ state ^ mix));
            Integer prev = map.get(key);
            // LinkedHashMap keeps keys in first-seen order, and a repeated key adds one to its
            // count.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Visits at most 16 rows by 16 cells in row order and left to right, skipping null rows.
     */
    public long hashPairs(int[][] pairs) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 662994079;
        int mix = bits ^ 0x27847c9f;
        int rows = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = pairs[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = pairs[r][c];
                int[] deltas = new int[]{Integer.lowestOneBit(v) ^ state, acc ^ v, (mix | v) ^ mix & 289};
                for (int k = 0; k < deltas.length; k++) {
                    // Adding highestOneBit(delta) ^ state to state replaces the running value with
                    // highestOneBit(delta) + (state ^ state), so each round mostly resets state
                    // from that delta's top bit.
                    state += Integer.highestOneBit(deltas[k]) ^ state;
                }
                int t = mix + acc * acc;
                int u = t + state;
                // u < state holds when t is negative or the sum wraps, and selects the branch that
                // rewrites state.
                if (u < state) {
                    acc -= Integer.rotateLeft(acc, v & 31) + t * acc;
                    state = Integer.bitCount(t) ^ t;
                } else {
                    t += u ^ t + t;
                }
                acc = (acc ^ Integer.reverse(this.seed)) - Integer.rotateLeft(state, t & 31);
                mix = t + (acc >>> (v & 31));
            }
        }
        // High half from rotated acc, state and mix; low half is acc masked to unsigned.
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Reads at most 64 characters from the end backwards and adds a weight from 1 to 4 into one of
     * five bins per character, so the bin total lies between len and 4 * len; null or empty text
     * gives all zeros.
     */
    public int[] charHistogram5(String text) {
        int state = this.seed;
        int acc = 0x27847c7d ^ Integer.bitCount(state);
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt((len - 1) - i);
            int d = (state | ch) ^ state & 520;
            int e = acc + d + state * state;
            int[] parts = new int[]{Integer.reverseBytes(e) ^ e, Integer.rotateLeft(e, e & 31)};
            for (int k = 0; k < parts.length; k++) {
                state ^= Integer.lowestOneBit(parts[k]);
            }
            int w = state + ch;
            int f;
            if (((ch | d) ^ d & 331) < w) {
                d += d - d + (state >>> (d & 31));
                f = state * d - (w << (d & 31));
            } else {
                f = w * 377;
            }
            acc = w - f;
            // Masking with Integer.MAX_VALUE clears the sign bit so % 5 yields 0 to 4, and (acc &
            // 3) + 1 gives the 1 to 4 weight.
            bins[((Integer.rotateLeft((state | d) ^ state & 763 ^ ((state | acc) ^ state & 997) ^ d, 1) - acc ^ state) & Integer.MAX_VALUE) % 5] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups up to 32 values, read from last to first, under keys 0 to 5 chosen by mixed state;
     * each list stores v ^ mix rather than v, and buckets that receive nothing are absent from the
     * map.
     */
    public Map<Integer, List<Integer>> bucketByRemainder6(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 662994275;
        int mix = bits ^ 0x27847d63;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            int k = 0;
            while (k < 2) {
                // Whether mix + state reaches 11 also depends on wraparound, so either branch can
                // run in each of the two rounds.
                if (mix + state >= 11) {
                    mix ^= Integer.reverseBytes(this.seed) ^ acc;
                } else {
                    state += Integer.rotateRight(state, mix & 31);
                }
                k++;
            }
            int p = state * v;
            int w = p ^ p * v;
            int m = 2;
            do {
                if (Integer.rotateRight(mix, m & 31) < 8) {
                    state -= mix + mix;
                } else {
                    mix += this.seed;
                }
                m--;
            } while (m > 0);
            int current = this.seed;
            state -= mix - current + mix * current;
            acc = w + ((current | w) ^ w & 810);
            // Clearing the sign bit before % 6 keeps the key in 0 to 5.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & Integer.MAX_VALUE) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Lists keep insertion order, and map keys appear in the order their first value
            // arrives.
            list.add(v ^ mix);
        }
        return out;
    }

    /**
     * Same grouping scheme with 14 buckets: values read from last to first, keys 0 to 13, stored
     * values XORed with the current mix.
     */
    public Map<Integer, List<Integer>> bucketByRemainder14(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 662994223;
        int mix = reversed ^ 0x27847d2f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            int w = state ^ (state - this.seed ^ mix * v);
            int k = 1;
            while (k > 0) {
                // k is 1 for the single round, so shift is always 0 and both rotations leave their
                // argument unchanged.
                int shift = (k - 1) & 31;
                if (Integer.rotateLeft(acc, shift) == w) {
                    w -= (Integer.highestOneBit(v) ^ acc) + (this.seed + mix);
                } else {
                    w += Integer.rotateLeft(mix, shift);
                }
                k--;
            }
            int k2 = 0;
            while (k2 < 4) {
                // acc * k2 < acc depends on the sign of acc and on wraparound; for k2 = 0 it holds
                // exactly when acc is positive.
                if (acc * k2 < acc) {
                    w = (w + w) * 895;
                } else {
                    w -= (mix | w) ^ mix & 806;
                }
                k2++;
            }
            state = w ^ (acc + v) * 477 - acc * w;
            mix += (mix << (acc & 31)) - (state - mix);
            acc += state << (this.seed & 31) ^ ((mix | v) ^ mix & 155);
            // Clearing the sign bit before % 14 keeps the key in 0 to 13.
            int bucket = ((Integer.rotateLeft(acc, 21) + mix ^ state) & Integer.MAX_VALUE) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return out;
    }

    /**
     * Counts items under the trimmed string plus a hex suffix of the mixed value masked to 0..31;
     * null items hash as 0 and use an empty string.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 662994075;
        int mix = reversed ^ 0x27847c9b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = items[i] == null ? 0 : items[i].hashCode();
            int d = Integer.lowestOneBit(state) ^ acc;
            int shift = h & 31;
            int w = acc ^ (d ^ Integer.rotateLeft(state, shift));
            int k = 1;
            while (k > 0) {
                int current = this.seed;
                // The equality needs state * seed to wrap to exactly 6, so the else branch, which
                // rebuilds state, runs for most inputs.
                if (state * current == 6) {
                    w -= mix - w ^ Integer.rotateLeft(w, state & 31);
                } else {
                    state = ((current | mix) ^ mix & 899) - (state >> (state & 31));
                }
                k--;
            }
            acc = w ^ (mix & 195 ^ (mix | h)) - (Integer.highestOneBit(w) ^ state);
            for (int j = 0; j < 2; j++) {
                if ((state ^ acc) < j) {
                    Integer.highestOneBit(h);
                }
            }
            mix = Integer.rotateLeft(state, shift);
            // The & 31 applies to the whole mixed value, giving suffixes "0" to "1f".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + mix ^ state) & 31);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : 1 + prev);
        }
        return map;
    }

    /**
     * Produces one byte per input byte, at most 32, keeping only the low 8 bits of each mixed int;
     * key and seed start the running k.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int k = key ^ this.seed;
        int bits = Integer.bitCount(k);
        int bc = 662993553;
        int t = bits ^ 0x27847a91;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            for (int m = 0; m < 3; m++) {
                // All three rounds assign the same value, so t ends as k ^ bc.
                t = k ^ bc;
            }
            k += k >> (this.seed & 31);
            bc += (k + bc) * 957;
            for (int m = 0; m < 3; m++) {
                int shift = bc & 31;
                // When bc & 31 is 0 the shift leaves bc unchanged, the test fails, and the else
                // branch XORs k with t * m.
                if (bc << shift != bc) {
                    t -= k - b + Integer.rotateLeft(bc, shift);
                } else {
                    k ^= t * m;
                }
            }
            t += Integer.rotateLeft(t, bc & 31);
            // The (byte) cast keeps the low 8 bits, so for example a mixed value of 0x1FF gives
            // byte -1.
            out[i] = (byte) (Integer.rotateLeft(bc, 10) - t ^ k);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into u, f and w, then returns the gcd of adjusted operands XORed with
     * those values.
     */
    public long pairGcd(int x, int y) {
        int a = x ^ y ^ this.seed;
        int t = Integer.bitCount(a) ^ 0x27847c58;
        int s = 662994008 - ((a + x) * 609 - (a >> (x & 31)));
        int u = s + t;
        int f = s - ((s | u) ^ s & 400);
        int b2 = t + (f * x - (Integer.bitCount(f) ^ t));
        int w = b2 - ((u >>> (u & 31)) - f * b2);
        int it = 1;
        while (it > 0) {
            u -= ((u | f) ^ u & 320) - (u + u) * 603;
            w = (w & 264 ^ (w | u)) + Integer.rotateLeft(u, this.seed & 31);
            it--;
        }
        // Operands are |x| + (u & 255) + 1 and |y| + (f & 255) + 1 as longs, so both are at least
        // 1 and Integer.MIN_VALUE does not stay negative.
        long p = Math.abs((long) x) + (u & 255) + 1L;
        long q = Math.abs((long) y) + (f & 255) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0L) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }
        // p holds the gcd when the loop ends; for example operands 8 and 20 give 4.
        return p ^ (u ^ Integer.rotateLeft(f, 19) ^ w);
    }

    /**
     * Produces one byte per input byte, at most 32, with the parameter XORed into seed as the
     * starting key.
     */
    public byte[] scrambleBytesSeeded(byte[] data, int seed) {
        int k = seed ^ this.seed;
        int reversed = Integer.reverse(k);
        int acc = 662994324;
        int t = reversed ^ 0x27847d94;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int d = (k >> (acc & 31)) + (k * t ^ (Integer.highestOneBit(this.seed) ^ k));
            Integer.rotateLeft(d, t & 31);
            int w = (d | b) ^ d & 974 ^ ((d | k) ^ d & 731);
            acc = d + (k ^ b);
            // w | w is w, so the test reads w ^ (w & 12) and compares it with 31; negative values
            // always pass.
            if (((w | w) ^ w & 12) < 31) {
                acc ^= b + k - ((acc | w) ^ acc & 794);
                t = w - this.seed * acc;
            } else {
                t = w ^ (Integer.reverseBytes(k) ^ k);
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 9) ^ k ^ t);
        }
        return out;
    }

    /**
     * Returns a list of longs whose length is count clamped to 0 to 64, so a negative count gives
     * an empty list and 100 gives 64 entries.
     */
    public List<Long> generateLongs(int count) {
        int k = this.seed ^ count;
        int reversed = Integer.reverse(k);
        int b = 662993860;
        int t = reversed ^ 0x27847bc4;
        List<Long> out = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));
        for (int i = 0; i < safe; i++) {
            int p = 4;
            do {
                // b + b < 14 also holds after wraparound to a negative sum, so the first branch is
                // not limited to small b.
                if (b + b < 14) {
                    b += (k + i) * 177;
                } else {
                    k ^= Integer.bitCount(this.seed) ^ t ^ t << (p & 31);
                }
                p--;
            } while (p > 0);
            int d = k - ((k | i) ^ k & 940);
            int q = this.seed;
            k = d + (b + d ^ ((t | q) ^ t & 828));
            t += k + i;
            // t - q differs from t exactly when seed is nonzero, so the else branch runs only for
            // seed 0.
            if (t - q != t) {
                b = (b - (b + t) ^ Integer.bitCount(q)) + (k - t);
            } else {
                k -= Integer.lowestOneBit(b) ^ t;
            }
            // Each long packs the rotated mix of b, t and k into the high 32 bits and b as
            // unsigned into the low 32 bits.
            out.add((long) (Integer.rotateLeft(b, 16) + t ^ k) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Mixes each element with four acc and mix rounds per element, then sorts the outputs, so
     * result positions do not match input positions.
     */
    public int[] transformSortedAlt(int[] values, boolean desc) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 662994003;
        int mix = reversed ^ 0x27847c53;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // state * v is computed from the state carried over from the previous element.
            int h = state * v;
            mix = (mix ^ this.seed + mix - (h + v)) - h;
            state = h + (Integer.rotateRight(h, acc & 31) - mix * mix);
            int m = 4;
            do {
                acc -= (mix + mix) * 77 + (acc << (v & 31));
                mix ^= (this.seed ^ acc) - (mix - state);
                m--;
            } while (m > 0);
            out[i] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        // insertion sort, descending when desc is set
        for (int j = 1; j < out.length; j++) {
            int key = out[j];
            int p = j - 1;
            // Strict comparisons keep equal values in their original order; desc true puts larger
            // values first.
            while (p >= 0 && (desc ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
        }
        return out;
    }

    /**
     * Emits one character per input character, at most 64, reading the text from its end, so
     * output position i reflects input position n - 1 - i.
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 662994219;
        int mix = bits ^ 0x27847d2b;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            // state | state is state, and & 3 gives 0 to 3, so selectors 2 and 3 both reach the
            // default branch.
            switch (((state | state) ^ state & 664) & 3) {
                case 0:
                    state -= (state + acc) * 127 - acc * ch;
                    break;
                case 1:
                    acc ^= Integer.bitCount(acc);
                    break;
                default:
                    // state - state is zero, so the default branch leaves state as it was.
                    state += state - state;
                    break;
            }
            int j = 0;
            while (j < 2) {
                int d = acc - (this.seed ^ acc);
                acc = d + (Integer.rotateLeft(d, mix & 31) - state * d);
                j++;
            }
            int e = acc - ((state | acc) ^ state & 17 ^ mix + mix);
            int f = mix ^ (Integer.reverseBytes(mix) ^ mix);
            int current = this.seed;
            int g = f - ((f + current) * 655 + (f >>> (e & 31)));
            acc = e ^ e + current - (current ^ g);
            mix = g + state ^ acc - ch;
            // Masking with 63 and adding 32 keeps every output character between space (32) and
            // underscore (95).
            char out = (char) (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Reads at most 64 characters from the end backwards and adds a weight from 1 to 4 to one of
     * 15 bins per character.
     */
    public int[] charHistogram15(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 662994252;
        int mix = reversed ^ 0x27847d4c;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int j = 0;
            while (j < 2) {
                mix += (state + acc) * 767 - (acc - mix);
                j++;
            }
            acc -= acc + ch - (acc >>> (ch & 31));
            int k = 3;
            int current;
            do {
                current = this.seed;
                // The comparison can flip with wraparound of (state + seed) * 451, so each of the
                // three rounds may take either branch.
                if ((state + current) * 451 < acc) {
                    acc -= mix + ch;
                } else {
                    acc ^= (acc + current) * 333;
                }
                k--;
            } while (k > 0);
            int d = state + ((mix | current) ^ mix & 320);
            int e = d >> (d & 31) ^ (d + mix) * 871;
            mix += acc >> (current & 31);
            state = (mix >> (e & 31)) + (acc + acc);
            // Clearing the sign bit before % 15 keeps the bin index in 0 to 14, and (mix & 3) + 1
            // gives the 1 to 4 weight.
            bins[((Integer.rotateLeft(acc, 4) + mix ^ state) & Integer.MAX_VALUE) % 15] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes at most 64 characters, read from the end backwards, starting from the parameter XORed
     * with seed; null or empty text returns the mix of the starting values.
     */
    public int hashStringWithSeed(String text, int seed) {
        int k = seed ^ this.seed;
        int reversed = Integer.reverseBytes(k);
        int a = 662994338;
        int b = reversed ^ 0x27847da2;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int j = 4;
            int current;
            do {
                current = this.seed;
                // a is rebuilt from k and seed in each of the four rounds, so only its last value
                // survives the loop.
                a = k - current;
                k ^= k - a + (b - j);
                j--;
            } while (j > 0);
            int w = b ^ ((b | current) ^ b & 509);
            int[] parts = new int[]{a - k, (a | k) ^ a & 683, a + w};
            for (int m = 0; m < parts.length; m++) {
                k = (parts[m] ^ k) - (k >>> (this.seed & 31));
            }
            int rotated = Integer.rotateLeft(w, this.seed & 31);
            // k is replaced outright by the rotated w values, so its earlier rounds affect the
            // result only through w's rotation amount.
            k = Integer.rotateRight(w, k & 31) ^ rotated;
            b = w + ((w | ch) ^ w & 406) ^ Integer.highestOneBit(a);
        }
        return Integer.rotateLeft(a, 16) + b ^ k;
    }

    /**
     * Visits at most 16 rows by 16 cells, right to left per row, skipping null rows, and returns a
     * 64-bit hash.
     */
    public long hashMatrixChecked(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 662993820;
        int mix = bits ^ 0x27847b9c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][(cols - 1) - c];
                mix -= (this.seed | state) ^ state & 356 ^ mix - v;
                int k = 1;
                while (k > 0) {
                    // state | state is state, so the test compares state ^ (state & 42) with acc.
                    if (((state | state) ^ state & 42) == acc) {
                        mix = Integer.rotateRight(state, v & 31) ^ (Integer.reverse(v) ^ acc);
                    } else {
                        acc -= (acc | mix) ^ acc & 801;
                    }
                    k--;
                }
                int w = acc + (mix + v);
                int shift = state & 31;
                // The shifted state is signed, so any negative result also passes the <= 19 test.
                if (state << shift <= 19) {
                    w += v * w;
                    mix ^= Integer.rotateLeft(state, shift) + (w + mix) * 491;
                } else {
                    state += Integer.rotateRight(state, mix & 31);
                }
                int d = w ^ Integer.rotateLeft(mix, w & 31) - (Integer.highestOneBit(this.seed) ^ w);
                acc = d + (d * state + (mix - this.seed));
            }
        }
        // High half from rotated acc, state and mix; low half is acc masked to unsigned.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from the end, into chunks, so joining the chunks gives
     * that prefix reversed; for example "abc" always joins back to "cba". Null or empty text gives
     * an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 662994217;
        int mix = bits ^ 0x27847d29;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int d = acc | ch;
            int w = mix ^ (acc & 767 ^ d);
            // The selector can be 0, which matches no case and leaves acc unchanged.
            switch (acc >> (acc & 31) & 3) {
                case 1:
                    acc ^= state;
                    acc -= w >>> (this.seed & 31);
                    break;
                case 2:
                    acc -= acc & 923 ^ d;
                    break;
                case 3:
                    Integer.bitCount(acc);
                    break;
            }
            int e = state * acc - (state << (acc & 31));
            int f = e - acc;
            int current = this.seed;
            mix = e - (f - (acc - current));
            int g = Integer.rotateRight(mix, current & 31) + (acc + state);
            state = (state ^ g) - (Integer.highestOneBit(this.seed) ^ g);
            acc = (mix << (state & 31)) - this.seed * state;
            sb.append(ch);
            // close the current chunk when the mixed bits select a break
            if ((6 & (Integer.rotateLeft(acc, 6) + mix ^ state)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the trailing characters that no break closed.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Groups up to 32 values in input order under keys 0 to 3; each list stores v ^ mix, and
     * absent keys mean no value landed there.
     */
    public Map<Integer, List<Integer>> bucketByRemainder4(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 662994019;
        int mix = reversed ^ 0x27847c63;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = state + (acc >>> (v & 31));
            int e = mix + (this.seed + acc);
            Integer.bitCount(e);
            for (int j = 0; j < 4; j++) {
                // Each round subtracts reverseBytes(acc) ^ acc from acc, and the next round uses
                // the updated acc.
                acc -= Integer.reverseBytes(acc) ^ acc;
            }
            state = d ^ (d + acc) * 611 + (e + e * d - d);
            mix = state - v;
            int k = 3;
            do {
                if (state >> (state & 31) <= acc) {
                    mix ^= Integer.rotateLeft(mix, mix & 31) ^ acc - this.seed;
                } else {
                    acc += (Integer.bitCount(acc) ^ acc) + (mix ^ acc);
                }
                k--;
            } while (k > 0);
            // Clearing the sign bit before % 4 keeps the key in 0 to 3.
            int key = ((Integer.rotateLeft(acc, 8) ^ state ^ mix) & Integer.MAX_VALUE) % 4;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(v ^ mix);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through fixed steps; the branch below depends only on seed, not
     * on value.
     */
    public int scrambleIntAlt(int value) {
        int a = this.seed ^ value;
        int bits = Integer.bitCount(a);
        int acc = 662993511;
        int b = bits ^ 0x27847a67;
        int c = b ^ Integer.rotateRight(a, this.seed & 31) - (b - value);
        int d = c + (Integer.reverseBytes(c) ^ 0x27847a67);
        // The second delta is computed from a before the loop, while the loop changes a between
        // the two additions.
        int[] deltas = new int[]{Integer.rotateLeft(662993511, 7), (a + 662993511) * 525};
        for (int i = 0; i < deltas.length; i++) {
            a += (deltas[i] + d) * 461;
        }
        int state = this.seed;
        int e = a - ((a + state) * 993 - (d + value));
        // The test is true for a single seed value, the constant XORed with 10; for other seeds
        // acc keeps its starting constant.
        if ((0x27847a67 ^ state) == 10) {
            int f = e - d;
            acc = f ^ ((d | d) ^ d & 266) - ((f | state) ^ f & 565);
        } else {
            // d ^ d is zero, so d becomes (constant | value) ^ 0x27, discarding the earlier mixing
            // of d.
            d = (d ^ d) + ((0x27847a67 | value) ^ 0x27);
        }
        int g = d + (Integer.rotateLeft(d, state & 31) + (e >> (value & 31)));
        return Integer.rotateLeft(acc, 27) ^ e + (acc + acc) * 361 ^ g;
    }

    /**
     * Emits one character per input character, at most 64, in reverse reading order, each between
     * space (32) and underscore (95).
     */
    public String scrambleStringAlt(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 662993500;
        int mix = reversed ^ 0x27847a5c;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            Integer.highestOneBit(ch);
            int k = 0;
            while (k < 4) {
                acc -= Integer.rotateLeft(state, mix & 31);
                k++;
            }
            int d = acc ^ ((mix | mix) ^ mix & 106);
            state -= Integer.highestOneBit(this.seed) ^ state;
            acc = d + ((mix >>> (mix & 31)) + (mix + d));
            int k2 = 3;
            do {
                // mix - k2 may wrap, so either branch can run in each of the three rounds.
                if (mix - k2 > state) {
                    acc -= (state | ch) ^ state & 296;
                } else {
                    acc += (acc | state) ^ acc & 785 ^ mix + k2;
                }
                k2--;
            } while (k2 > 0);
            mix = mix * acc ^ Integer.rotateRight(mix, ch & 31);
            char out = (char) (((Integer.rotateLeft(acc, 7) + mix ^ state) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 if none matches
     * or the array is null or empty.
     */
    public int indexOfMatchAlt(int[] values, int target) {
        int h = this.seed ^ target;
        int reversed = Integer.reverse(h);
        int bc = 662994287;
        int acc = reversed ^ 0x27847d6f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = h | v;
            // The & 3 keeps the selector in 0 to 3; value 3 reaches the default branch.
            switch ((h & 93 ^ r) & 3) {
                case 0:
                    h ^= (acc + bc) * 343 + (acc + acc);
                    break;
                case 1:
                    h ^= (acc | v) ^ acc & 424;
                    break;
                case 2:
                    acc ^= (this.seed | acc) ^ acc & 268;
                    break;
                default:
                    h += r ^ h & 409 ^ bc * h;
                    break;
            }
            int k = bc ^ this.seed * acc;
            int w = h + Integer.rotateRight(k, v & 31);
            acc += acc - k;
            bc = k + (w + w) * 961;
            Integer.rotateRight(bc, bc & 31);
            int m = 0;
            while (m < 3) {
                bc += ((acc | w) ^ acc & 949) - (w - this.seed);
                m++;
            }
            h = w + (((bc | acc) ^ bc & 661) + Integer.rotateRight(acc, bc & 31));
            // Later matches overwrite idx, so for two matching positions the higher index is
            // returned.
            if ((Integer.rotateLeft(bc, 3) - acc ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups up to 32 values in input order under keys 0 to 7; a TreeMap makes iteration visit
     * keys in ascending order, unlike the LinkedHashMap used by the other bucket methods.
     */
    public Map<Integer, List<Integer>> bucketSorted8(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 662994068;
        int mix = reversed ^ 0x27847c94;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (acc * acc & 3) {
                case 0:
                    mix -= acc + v - Integer.rotateLeft(acc, mix & 31);
                    break;
                case 1:
                    mix -= state * mix + Integer.rotateLeft(state, this.seed & 31);
                    break;
                case 2:
                    acc += acc + state;
                    break;
                default:
                    mix = state - mix + acc * state;
                    break;
            }
            for (int j = 0; j < 3; j++) {
                // The product can wrap, so either branch can run on each of the three rounds.
                if ((state + acc) * 423 <= state) {
                    state += (Integer.reverse(acc) ^ state) + (acc + mix) * 369;
                } else {
                    mix ^= (Integer.highestOneBit(state) ^ acc) - mix * j;
                }
            }
            int d = state ^ (mix ^ state);
            int e = d * acc;
            mix = acc - e ^ e + v;
            int current = this.seed;
            acc += current;
            state = d ^ (Integer.lowestOneBit(current) ^ d) - acc * d;
            // Clearing the sign bit before % 8 keeps the key in 0 to 7.
            int key = ((Integer.rotateLeft(acc, 30) - mix ^ state) & Integer.MAX_VALUE) % 8;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(v ^ mix);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into h, e and d, then returns the gcd of adjusted operands XORed with
     * those values.
     */
    public long pairGcdChecked(int x, int y) {
        int h = x ^ y ^ this.seed;
        int acc = Integer.reverseBytes(h) ^ 0x27847c6d;
        int b = 662994029 + ((662994029 + acc) * 535 - h * 662994029);
        if ((h ^ h) > 6) {
            acc = (Integer.lowestOneBit(b) ^ b) + Integer.rotateLeft(h, b & 31);
            h -= b + x;
        } else {
            b ^= acc + h;
        }
        int w = acc ^ (Integer.reverse(acc) ^ h) - ((this.seed | acc) ^ acc & 422);
        int it = 2;
        while (it > 0) {
            w = w & 43 ^ (w | h) ^ (Integer.lowestOneBit(this.seed) ^ h);
            it--;
        }
        int d = w - (Integer.rotateLeft(b, b & 31) - this.seed * w);
        int e = b - (h >>> (d & 31));
        // Operands are |x| + (h & 255) + 1 and |y| + (e & 255) + 1 as longs, so both stay positive
        // even for Integer.MIN_VALUE.
        long p = Math.abs((long) x) + (h & 255) + 1L;
        long q = Math.abs((long) y) + (e & 255) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0L) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }
        // p holds the gcd once q reaches zero; for example operands 9 and 6 give 3.
        return p ^ (h ^ Integer.rotateLeft(e, 7) ^ d);
    }
}
