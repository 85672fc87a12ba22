/*
 * Deterministic integer mixers that turn ints, longs, strings, arrays and grids into hashes,
 * derived arrays, string pieces, tallies, histograms and index lookups. Every method copies the
 * public seed into local state at entry, folds each input element through wrapping int arithmetic,
 * shifts and rotations, and returns either one value per element or one final result. No method
 * writes seed or any other field, so for a fixed seed equal input gives equal output, apart from
 * what the Hasher2 call contributes. Null inputs are treated as empty. Most long results pack a
 * mixed expression into the high 32 bits and h into the low 32 bits.
 */
package app.hash51;

import app.hash92.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines over ints, strings and arrays, each driven by {@link #seed}.
 * Inputs are capped (32 array items, 16 grid rows and columns, 64 characters).
 */
public final class MixHasher {
    /**
     * Every method reads this as its starting state. As a public non-final field it can be
     * reassigned between calls, and each call uses the value current at its entry. Several methods
     * re-read it inside their loops, so a change during a call would mix old and new values.
     */
    public int seed = 197107;
    public final long baseKey;

    /**
     * Only sets baseKey; seed keeps its field initializer.
     */
    public MixHasher() {
        baseKey = 677939788L;
    }

    /**
     * Produces one running long per input element, at most 32 of them: an array of 40 gives 32
     * results, and null gives an empty array. Each step updates h, k and state from the element
     * and then subtracts a packed word from acc. Because of that, out[i] depends on every element
     * up to i, so the array is a prefix-dependent chain rather than a list of independent hashes.
     */
    public long[] foldToLongs(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 677940189;
        int k = bitCount ^ 0x28688bdd;
        int idx = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; idx < n; idx++) {
            int v = data[idx];
            int t = h + (Integer.lowestOneBit(h) ^ k);
            // The low two bits of state, rotated by k, pick one of four updates. Case 1 keeps t as
            // computed, case 2 changes state instead of t, and cases 0 and 3 add to t.
            int sel = Integer.rotateLeft(state, k & 0x1f) & 3;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        state -= k & 0x312 ^ (k | k);
                    } else {
                        u = k * state;
                        t += u;
                    }
                }
            } else {
                u = seed + state;
                t += u;
            }
            // Multiplication binds before XOR, so h = t ^ ((state + t) * 129), and all int
            // arithmetic wraps on overflow.
            h = t ^ (state + t) * 129;
            k = (state + v) * 815;
            state += v * state ^ k * k;
            // Shift binds before XOR and & binds before XOR, so the term is (mixed << 32) ^ (h as
            // unsigned 32 bits). The mixed value fills bits 32 to 63 and h fills bits 0 to 31, and
            // acc then subtracts this word.
            acc -= (long) (Integer.rotateLeft(h, 22) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Derives m, r, p and q from x, y and seed, then runs Euclid on |x| + (m & 255) + 1 and |y| +
     * (q & 255) + 1. It returns the gcd XORed with m, a rotation of q, and r. Widening to long
     * before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1 keeps both operands at
     * least 1, so the first remainder never divides by zero.
     */
    public long gcdMix(int x, int y) {
        int m = x ^ y ^ seed;
        int r = Integer.reverseBytes(m) ^ 0x28688dff;
        // sel is computed from constants only, so every call takes the same branch. m and r still
        // differ between calls through x, y and seed.
        int sel = (Integer.lowestOneBit(677940735) ^ 0x28688dff) & 3;
        if (sel != 0) {
            if (sel != 1) {
                int t;
                if (sel != 2) {
                    r = 677940735 << (r & 0x1f);
                    t = m + 677940735;
                } else {
                    t = ((m | r) ^ m & 0x364) + Integer.rotateLeft(677940735, r & 0x1f);
                }
                r ^= t;
            } else {
                m <<= m & 0x1f;
            }
        } else {
            m += 677940735 * x;
        }
        int p = 677940735 + (seed + 677940735 ^ (677940735 + m) * 659) ^ m * x;
        int q = (r + p) * 451 - (p + p) * 969;
        long lhs = Math.abs((long) x) + (m & 0xff) + 1L;
        long rhs = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm over the two derived values.
        while (true) {
            // Example: lhs 12 and rhs 8 step (12, 8) → (8, 4) → (4, 0), and the loop returns 4 XOR
            // the mix term.
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                return prev ^ (m ^ Integer.rotateLeft(q, 25) ^ r);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Counts how many inputs land on each key. A key is the trimmed text plus a hex suffix from
     * "0" to "1f". The suffix depends on state carried over from earlier entries, so two equal
     * strings can get different suffixes and be counted separately. LinkedHashMap keeps keys in
     * first-seen order. A null entry hashes as 0 and contributes an empty text part.
     */
    public Map<String, Integer> tallyStrings(String[] texts) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 677940578;
        int k = reverse ^ 0x28688d62;
        int n = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> out2 = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s1 = texts[idx];
            int h1 = s1 == null ? 0 : s1.hashCode();
            int t = state ^ h * state;
            // This is a signed comparison of k, rotated by h's low five bits, against t. The
            // result decides whether k or t absorbs the mix.
            if (Integer.rotateRight(k, h & 0x1f) < t) {
                k ^= k - t;
            } else {
                t -= h - h - h * h;
            }
            int u = t ^ Integer.rotateRight(t, t & 0x1f) - (t + h);
            state = u - u + (h + u);
            h += (h1 | k) ^ k & 0x327 ^ state + k;
            String raw = texts[idx];
            // Masking to 0..31 gives one or two lowercase hex digits, so keys can coincide across
            // different inputs. For example, "x1" with suffix "f" and "x" with suffix "1f" both
            // give "x1f".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 29) - k ^ state) & 0x1f);
            Integer seen = out2.get(key);
            // A missing key starts at 1 and an existing key is incremented. Replacing the value of
            // an existing key keeps its original insertion position.
            out2.put(key, seen == null ? 1 : seen + 1);
        }
        return out2;
    }

    /**
     * Maps each of the first 32 values to one int through a chain over h and state. out[i] depends
     * on values[0..i] and seed, never on later elements, and null gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int h = 677940458;
        for (; idx < n; idx++) {
            int v = values[idx];
            // This reads as (h >>> (v & 31)) ^ (state * v). The element chooses how far h is
            // shifted and also multiplies into state.
            int t = h >>> (v & 0x1f) ^ state * v;
            int u = t - (t ^ h ^ h + t);
            h -= Integer.rotateRight(u, state & 0x1f);
            // A signed comparison of state, rotated by seed, against u. The outcome decides
            // whether h absorbs a second, shifted subtraction or u absorbs a multiple of state +
            // h.
            if (Integer.rotateRight(state, seed & 0x1f) <= u) {
                h -= (state + ((seed + h) * 977 - h * state) >> (u & 0x1f)) + (u + u);
            } else {
                u ^= (state + h) * 67;
            }
            int base = seed;
            // The new state is built from h and u of this step, so the next element sees
            // everything folded in so far.
            state = (h ^ base) - base * u;
            out[idx] = state ^ Integer.rotateLeft(h, 5) + u;
        }
        return out;
    }

    /**
     * Works as a running checksum. Each element updates acc, h and x, z accumulates a packed word
     * by subtraction, and out[i] is z after i + 1 elements. highestOneBit and lowestOneBit reduce
     * v to its top and bottom set bits, and both are 0 for v = 0. v also enters through mix * v in
     * the inner rounds.
     */
    public long[] checksumLongs(int[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 677940783;
        int x = reverseBytes ^ 0x28688e2f;
        int i1 = 0;
        int n2;
        if (data == null) {
            n2 = 0;
        } else {
            n2 = Math.min(data.length, 32);
        }
        long[] r1 = new long[n2];
        long z = 0L;
        for (; i1 < n2; i1++) {
            int v = data[i1];
            int mix = acc + ((Integer.highestOneBit(v) ^ h) + (Integer.lowestOneBit(v) ^ x));
            int u = h + (x >>> (seed & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f));
            // The loop body runs exactly twice, with rounds 2 then 1 and next 1 then 0. The test x
            // - next > 28 therefore compares with next = 1 first and next = 0 second.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (x - next > 28) {
                    mix += mix * v + (x - seed);
                } else {
                    u -= Integer.lowestOneBit(u) ^ x;
                }
                rounds = next;
            }
            h = u + (Integer.highestOneBit(v) ^ u);
            int w = mix ^ Integer.lowestOneBit(x);
            acc = w ^ ((w | w) ^ w & 0x392 ^ h + x);
            z -= (long) (Integer.rotateLeft(h, 5) + x ^ acc) << 32 ^ h & 0xffffffffL;
            r1[i1] = z;
        }
        return r1;
    }

    /**
     * Turns the first 64 characters into a string of the same length, one output char per input
     * char. Each step folds the char into h or k through a case picked by (h + ch) & 3, so the
     * output at position i depends on every earlier character. Null and empty text give an empty
     * string.
     */
    public String encodeString(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 677940362;
        int k = reverseBytes ^ 0x28688c8a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // state >> (h & 31) is arithmetic, so a negative state fills in with ones from the
            // top.
            h += k + state + (state >> (h & 0x1f));
            int rounds = 4;
            do {
                // Only state changes inside this loop, so h - k < 22 has the same outcome in all
                // four passes and one branch repeats four times.
                if (h - k < 22) {
                    state >>= state & 0x1f;
                } else {
                    state -= state + k - (seed ^ k);
                }
            } while (--rounds > 0);
            int t = state ^ Integer.rotateRight(state, seed & 0x1f) + (Integer.bitCount(seed) ^ h);
            // + binds before &, so sel = (h + ch) & 3. The character therefore picks one of four k
            // or h updates.
            int sel = h + ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k += t * h;
                    } else {
                        k = h * h;
                    }
                } else {
                    k = Integer.rotateRight(h, t & 0x1f) - ((seed | h) ^ h & 0x268);
                }
            } else {
                h -= ch * h ^ h + t;
            }
            state = t + Integer.rotateLeft(t, t & 0x1f);
            // Printable output: 64 characters starting at ' '.
            builder.append((char) (((Integer.rotateLeft(h, 8) ^ state ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces n mixed ints from a chain over h, k and state, where n is the capped length of
     * values, then sorts them in place. The boolean picks ascending or descending order. Null
     * values give an empty array.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 677940577;
        int k = bitCount ^ 0x28688d61;
        int pos = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            Integer.rotateRight(h, seed & 0x1f);
            int shift = state & 0x1f;
            Integer.rotateLeft(h, shift);
            for (int r = 0; r < 4; r++) {
                h = (k << shift) - (k + state) * 133;
            }
            h = h & 0x248 ^ (h | k);
            state ^= (h | state) ^ h & 0x389;
            k -= k * h ^ h >>> (state & 0x1f);
            // This is rotateLeft(h, 31) ^ state ^ k, taken after all three words were updated for
            // this step.
            out[idx] = Integer.rotateLeft(h, 31) ^ state ^ k;
        }
        // Selection sort of the mixed values.
        int next;
        // Each pass finds the smallest entry from pos onward (or the largest, when descending) and
        // swaps it into pos. Example, ascending on [3, 1, 2]: pos 0 picks 1 → [1, 3, 2]; pos 1
        // picks 2 → [1, 2, 3]; pos 2 swaps with itself. Strict comparisons keep the first of equal
        // values as best, and n ≤ 32 bounds the quadratic cost.
        for (; pos < n; pos = next) {
            int j;
            // Sets both j and next to pos + 1, so the inner scan starts just after pos and the
            // outer loop advances by one.
            next = j = pos + 1;
            int best = pos;
            for (; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Chains s4, u4 and b2 through the first 32 elements and writes one int per element. The
     * element enters through shift distances, lowestOneBit and the b2 update.
     */
    public int[] transformInts(int[] data) {
        int s4 = seed;
        int bitCount = Integer.bitCount(s4);
        int u4 = 677940677;
        int b2 = bitCount ^ 0x28688dc5;
        int i1 = 0;
        int n1;
        if (data == null) {
            n1 = 0;
        } else {
            n1 = Math.min(data.length, 32);
        }
        int[] r1 = new int[n1];
        for (; i1 < n1; i1++) {
            int x = data[i1];
            int w3;
            // & binds before ^, so the left side is (s4 | u4) ^ (s4 & 0x33c), compared signed
            // against b2.
            if (((s4 | u4) ^ s4 & 0x33c) > b2) {
                // An unsigned shift by s4's low five bits. A distance of 0 leaves u4 unchanged,
                // and larger distances push it toward zero.
                u4 >>>= s4 & 0x1f;
                w3 = b2 ^ u4 >>> (x & 0x1f);
            } else {
                w3 = b2 + ((Integer.reverseBytes(b2) ^ u4) + (seed ^ b2));
            }
            int w2 = s4 ^ seed;
            b2 = w3 - ((Integer.lowestOneBit(x) ^ u4) - (w2 + w3) * 231);
            s4 = w2 - (w2 + u4);
            // x's low five bits choose how far u4 is shifted left before the XOR. seed + u4 binds
            // before ^.
            u4 ^= u4 << (x & 0x1f) ^ seed + u4;
            r1[i1] = Integer.rotateLeft(u4, 28) - b2 ^ s4;
        }
        return r1;
    }

    /**
     * No reordering happens here. Each output is a mixed value for the element at the same index,
     * chained through h, k and state.
     */
    public int[] permuteInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 677940360;
        int k = reverseBytes ^ 0x28688c88;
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
            int t = state + (h >>> (h & 0x1f));
            int base = seed;
            // - binds before &, so sel = (k - seed) & 3.
            int sel = k - base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += t >> (t & 0x1f);
                    } else {
                        t = (t & 0x1f3 ^ (base | t)) - (Integer.reverseBytes(k) ^ k);
                    }
                } else {
                    t ^= (k ^ h) - (Integer.highestOneBit(t) ^ h);
                }
            } else {
                // This is the only case where the element's lowest set bit reaches h directly. v
                // also enters k on every step further down.
                h ^= (t + k) * 871 ^ (Integer.lowestOneBit(v) ^ h);
            }
            state = t ^ (seed ^ h) - (k << (h & 0x1f));
            k = k - (v ^ k) + (h - h);
            out[idx] = Integer.rotateLeft(h, 7) + k ^ state;
        }
        return out;
    }

    /**
     * Hashes one int with seed. a1 = seed ^ x seeds b1 and t, and four rounds stir t and b1. Then
     * u folds x in again through bitCount and x * b1, and three rotations finish the value. Calls
     * are independent of each other.
     */
    public int mixInt(int x) {
        int a1 = seed ^ x;
        int b1 = Integer.reverseBytes(a1) ^ 0x28688de8;
        int t = a1 ^ Integer.rotateLeft(b1, a1 & 0x1f) - ((b1 | b1) ^ b1 & 0x3a7);
        int rounds = 4;
        do {
            // On each pass rounds is 4, 3, 2 and then 1, and that value is subtracted into b1.
            t ^= ((seed | 0x28688de8) ^ 0xa0) - (0x28688de8 ^ t);
            b1 = Integer.rotateRight(b1, 8) + (b1 - rounds);
        } while (--rounds > 0);
        int u = b1 ^ (Integer.bitCount(x) ^ t) - x * b1;
        Integer.reverseBytes(seed);
        int w = u + 677940712;
        for (int i2 = 0; i2 < 3; i2++) {
            // u and w stay fixed here. Each pass rotates u by the low five bits of the previous t,
            // so the final distance comes from the second pass.
            t = Integer.rotateLeft(u, t & 0x1f) ^ w;
        }
        return t ^ Integer.rotateLeft(677940712 + ((0x28688de8 | u) ^ 0x148), 8) - u;
    }

    /**
     * Folds up to 32 longs into one packed long, reading the first n elements from last to first:
     * for [a, b, c] the order is c, b, a. Null or empty input skips the loop and returns the
     * packing of the starting h, k and state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 677940115;
        int k = bitCount ^ 0x28688b93;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            // XORs the two halves into one int. For example, 0x00000001_00000002 folds to 1 ^ 2 =
            // 3, and a long with its halves swapped folds to the same int.
            int folded = (int) (value ^ value >>> 32);
            for (int r = 0; r < 3; r++) {
                if (((h | state) ^ h & 0x36d) == state) {
                    k = (k | h) ^ h & 0x2bf ^ state << (folded & 0x1f);
                } else {
                    h -= ((seed | k) ^ k & 0x76) - (state >> (k & 0x1f));
                }
            }
            state += Integer.rotateRight(state, seed & 0x1f) - (h << (k & 0x1f));
            int t = k + (k << (folded & 0x1f) ^ ((h | k) ^ h & 0x393));
            k = t + h * t;
            h = (h | state) ^ state & 0x1ba;
            Integer.reverseBytes(k);
            for (int r = 0; r < 4; r++) {
                // state += h - state sets state to h, so state equals h after this loop.
                state += h - state;
            }
        }
        return (long) (Integer.rotateLeft(h, 4) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows by 16 columns, in row-major order, into one packed long. Rows may
     * differ in length, and null rows are skipped without touching the state. A 20 × 20 grid is
     * read as its top-left 16 × 16 block.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 677939857;
        int k = bitCount ^ 0x28688a91;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = grid[row][col];
                    // sel is k rotated by seed, masked to 0..3. Cases 2 and 3 share the same k
                    // update.
                    int sel = Integer.rotateLeft(k, seed & 0x1f) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            k = state + h ^ ((h | v) ^ h & 0x3b5);
                        } else {
                            state ^= (h + v) * 725 + seed * state;
                        }
                    } else {
                        k += k >> (seed & 0x1f) ^ Integer.rotateRight(k, state & 0x1f);
                    }
                    int base = seed;
                    int t = state + ((k + base) * 9 + base * state);
                    int u = k + (k + t ^ (Integer.highestOneBit(h) ^ t));
                    int w = t + (h - v ^ ((h | h) ^ h & 0xca));
                    state = w ^ (w ^ w) + Integer.rotateLeft(w, h & 0x1f);
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // (u ^ state) == state holds only when u is 0, so h is updated only in
                        // that case and state is adjusted otherwise.
                        if ((u ^ state) == state) {
                            h += ((h | u) ^ h & 0x1d7) - (h - seed);
                        } else {
                            state -= (u ^ h) - (state + h);
                        }
                        rounds = next;
                    }
                    k = u - (u - h - ((h | u) ^ h & 0x1a2));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 10) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same Euclid shape as gcdMix with different preparation. The operands are |x| + (m & 255) + 1
     * and |y| + (t & 255) + 1, and the gcd is XORed with m, t rotated by 6, and d. Both operands
     * are at least 1, so the loop starts with a nonzero divisor.
     */
    public long gcdFold(int x, int y) {
        int m = x ^ y ^ seed;
        int r = (Integer.bitCount(m) ^ 0x28688bca) + 677940170 + Integer.rotateRight(m, x & 0x1f) ^ 0x28688bca;
        int d = m - r;
        // Here d - m is -r with wrapping, so the test holds only for r = 0 or r =
        // Integer.MIN_VALUE. Every other r goes to the else branch.
        if (d - m == r) {
            Integer.rotateRight(r, d & 0x1f);
            d = (seed ^ m) + (Integer.highestOneBit(x) ^ r);
        } else {
            m += (r | r) ^ r & 0x2d;
        }
        int t = r + (Integer.lowestOneBit(r) ^ m);
        for (int round = 0; round < 4; round++) {
            // t * d == t holds when t * (d - 1) wraps to 0, for example t = 0 or d = 1. Otherwise
            // t is XORed with an m-derived mask.
            if (t * d == t) {
                d += (t | d) ^ t & 0x2ae;
            } else {
                t ^= (m | m) ^ m & 0x3d0;
            }
        }
        long lhs = Math.abs((long) x) + (m & 0xff) + 1L;
        long rhs = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm over the two derived values.
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                return prev ^ (m ^ Integer.rotateLeft(t, 6) ^ d);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Like hashGrid, but each row is walked right to left. For a row of length 20, columns 15 down
     * to 0 are read.
     */
    public long hashGridReversed(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 677940678;
        int k = reverse ^ 0x28688dc6;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = grid[row][cols - 1 - col];
                    int t = k ^ state + k;
                    int u = t - (t + h);
                    int w = u ^ (Integer.lowestOneBit(seed) ^ state) - (state - u);
                    int rounds = 3;
                    do {
                        w ^= state + state + state * state;
                        h = (h ^ rounds) - (h ^ state);
                    } while (--rounds > 0);
                    // v enters only here, as the rotation distance applied to state, so only its
                    // low five bits affect the result.
                    k = w ^ ((h | state) ^ h & 0x371) - Integer.rotateRight(state, v & 0x1f);
                    Integer.lowestOneBit(h);
                    for (int r = 0; r < 4; r++) {
                        // state and k do not change inside this loop, so h ends as state >>> (k &
                        // 31).
                        h = state >>> (k & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 20) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Gives one output per element with no reordering. out[i] is derived from values[0..i] through
     * h, k and state.
     */
    public int[] shuffleInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 677940610;
        int k = reverseBytes ^ 0x28688d82;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            state ^= state - state;
            int t = h + (h + v);
            int u = k + ((state | k) ^ state & 0x355 ^ (state ^ t));
            k = u - (t * t + u * v) + (t * state ^ Integer.rotateLeft(t, state & 0x1f));
            for (int r = 0; r < 2; r++) {
                // r is 0 and then 1. At r = 0 the test 0 < 0 is false, so state is always updated
                // first. At r = 1 the test becomes k < 1.
                if (k * r < r) {
                    k += Integer.reverse(k) ^ k ^ k >>> (k & 0x1f);
                } else {
                    state += Integer.reverse(state) ^ state;
                }
            }
            // (state + state) is even and 201 is odd, so the product is even and sel is only 0 or
            // 2.
            int sel = (state + state) * 201 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = seed + k;
                } else {
                    h = t - Integer.rotateRight(state, v & 0x1f);
                }
            } else {
                // t ^ (k ^ state ^ (state ^ t)) cancels t and state, so this case sets h to k.
                h = t ^ (k ^ state ^ (state ^ t));
            }
            out[idx] = Integer.rotateLeft(h, 29) + k ^ state;
        }
        return out;
    }

    /**
     * A per-element chain over h, k and state. sel = (h + seed) & 3 picks one update, and then a
     * single round shifts h into k and rotates state.
     */
    public int[] twistInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 677940156;
        int k = bitCount ^ 0x28688bbc;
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
            // Folds the previous step's k into state before the new element is used.
            state ^= k - state;
            int t = h ^ (h + v) * 303;
            int base = seed;
            h = t + (state + base - (t ^ base));
            // Uses the h just recomputed from this element, so the element steers which case runs.
            int sel = h + base & 3;
            int rounds = 1;
            if (sel != 0) {
                if (sel != 1) {
                    int u;
                    if (sel != 2) {
                        if (sel == 3) {
                            h += h ^ base;
                        } else {
                            u = state + h;
                            state ^= u;
                        }
                    } else {
                        u = k - k;
                        state ^= u;
                    }
                } else {
                    h = base + k - (h + k) * 343;
                }
            } else {
                k ^= v * h;
            }
            // rounds starts at 1, so the body runs once per element.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = state & 0x1f;
                k ^= h >> shift;
                state ^= Integer.rotateRight(state, shift) - ((k | h) ^ k & 0x189);
                rounds = next;
            }
            out[idx] = Integer.rotateLeft(h, 2) - k ^ state;
        }
        return out;
    }

    /**
     * Same tally shape as tallyStrings with its own mixing. Each key is the trimmed entry plus a
     * hex suffix from 0 to 1f. Counts start at 1 and grow on repeats, and LinkedHashMap keeps keys
     * in first-seen order. Because state carries over between entries, the same string at
     * different positions may be counted under different keys.
     */
    public Map<String, Integer> tallyTrimmedStrings(String[] entries) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 677940537;
        int k = bitCount ^ 0x28688d39;
        int n = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String entry = entries[idx];
            int hash;
            if (entry == null) {
                hash = 0;
            } else {
                hash = entry.hashCode();
            }
            int t = state >> (hash & 0x1f) ^ h + h;
            // - binds before &, so sel = (t - k) & 3.
            int sel = t - k & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t += t >>> (seed & 0x1f);
                        } else {
                            t -= Integer.rotateLeft(h, h & 0x1f);
                        }
                    } else {
                        k ^= Integer.rotateLeft(k, t & 0x1f);
                    }
                } else {
                    h += seed + t + (k >> (k & 0x1f));
                }
            } else {
                t = Integer.rotateLeft(h, t & 0x1f);
            }
            state = t ^ (Integer.lowestOneBit(hash) ^ h) + (h + t);
            k ^= state - hash;
            int rounds = 4;
            do {
                // A signed comparison. Any negative seed ^ k passes, as do values from 0 up to
                // rounds - 1.
                if ((seed ^ k) < rounds) {
                    h += (state ^ hash) - k * state;
                } else {
                    state ^= h - h ^ ((k | state) ^ k & 0x37a);
                }
            } while (--rounds > 0);
            String raw = entries[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 12) ^ state ^ k) & 0x1f);
            Integer v = out.get(key);
            if (v != null) {
                // An existing key's count grows by one; a new key keeps the initial 1.
                count = 1 + v.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * A third Euclid variant. The operands are |a4| + (p & 255) + 1 and |q1| + (f3 & 255) + 1, and
     * the gcd is XORed with p, f3 rotated by 28, and u.
     */
    public long mixPairAlt(int a4, int q1) {
        int r3 = a4 ^ q1 ^ seed;
        int H2 = Integer.reverseBytes(r3) ^ 0x28688c0e;
        int F = r3 ^ Integer.rotateRight(677940238, a4 & 0x1F) - (Integer.reverseBytes(seed) ^ 0x28688c0e);
        int f3 = 677940238 - ((H2 >>> (seed & 0x1F)) + H2 * F);
        int rounds = 2;
        int base;
        do {
            // The do-while body always runs, so base is definitely assigned to seed by the time t
            // and u use it after the loop.
            base = seed;
            // When seed's low five bits are nonzero, H2 >>> n is non-negative, so a negative f3
            // then always takes the first branch.
            if (H2 >>> (base & 0x1f) > f3) {
                f3 ^= f3 + F ^ f3 + f3;
            } else {
                H2 += (f3 | F) ^ f3 & 0x84;
            }
        } while (--rounds > 0);
        int t = F + (H2 << (base & 0x1f));
        int u = H2 - (t ^ H2 ^ base + f3);
        int p = t - (t ^ u);
        long lhs = Math.abs((long) a4) + (p & 0xff) + 1L;
        long rhs = Math.abs((long) q1) + (f3 & 0xff) + 1L;
        // Euclid's algorithm over the two derived values.
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(f3, 28) ^ u);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Splits the first 64 characters into consecutive pieces, walking from the last character back
     * to the first. Each piece is in that reversed order, so the pieces joined give the reversed
     * prefix. Example: "abc" is visited as c, b, a and may return ["cb", "a"]. Leftover characters
     * form a final piece, and empty or null text returns an empty array.
     */
    public String[] splitString(String text) {
        int a3 = seed;
        int reverse = Integer.reverse(a3);
        int h = 677940603;
        int B2 = reverse ^ 0x28688d7b;
        if (text == null) {
            text = "";
        }
        int b1 = Math.min(text.length(), 64);
        List<String> o2 = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i0 = 0; i0 < b1; i0++) {
            char c1 = text.charAt(b1 - 1 - i0);
            int t = a3 - ((B2 | a3) ^ B2 & 0x19e);
            a3 = t - (B2 * t ^ (Integer.bitCount(seed) ^ B2));
            B2 -= seed * B2;
            int u = B2 - a3 - (h + B2);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int w = a3 + (Integer.rotateLeft(a3, B2 & 0x1f) + (seed ^ B2));
                a3 = w ^ Integer.rotateLeft(B2, w & 0x1f);
                rounds = next;
            }
            for (int r = 0; r < 2; r++) {
                B2 = B2 - u ^ seed + u;
            }
            // u - u is 0, so h is 0 from here on and rotateLeft(h, 11) adds nothing to the break
            // test.
            h = u - u;
            buf = buf.append(c1);
            // A break follows the current character whenever bits 0 and 2 of the mixed value are
            // both clear.
            if (((Integer.rotateLeft(h, 11) - B2 ^ a3) & 5) == 0) {
                o2.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            o2.add(buf.toString());
        }
        return o2.toArray(new String[o2.size()]);
    }

    /**
     * Tallies tokens keyed by the trimmed token plus a 0..1f hex suffix, in first-seen order. Null
     * tokens hash as 0 and key as the suffix alone.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 677940498;
        int k = reverseBytes ^ 0x28688d12;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state - state is 0, so the test is h == 0. h takes the XOR path only while it is
                // zero, and is rotated onto itself otherwise.
                if (state - state == h) {
                    h ^= state + h + (h >>> (k & 0x1f));
                } else {
                    h += Integer.rotateLeft(h, state & 0x1f);
                }
                rounds = next;
            }
            int t = h ^ (k >> (seed & 0x1f)) + Integer.rotateRight(h, h & 0x1f);
            state -= Integer.rotateRight(k, state & 0x1f);
            int u = t + ((Integer.lowestOneBit(t) ^ t) - (hash + state));
            int passes = 2;
            do {
                // Each of the two passes subtracts u, shifted by its own low bits, from state and
                // adds w = u + k, then XORs w into u.
                int w = u + k;
                state -= (u << (u & 0x1f)) - w;
                u ^= w;
            } while (--passes > 0);
            h = Integer.rotateLeft(k, k & 0x1f);
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 8) + k ^ state) & 0x1f);
            Integer seen = counts.get(key);
            counts.put(key, seen == null ? 1 : seen + 1);
        }
        return counts;
    }

    /**
     * Sorts the first 32 values into buckets 0 to 14 using a mix chain. Each stored entry is the
     * value XORed with the current k, not the value itself. TreeMap returns buckets in ascending
     * key order, empty buckets are absent, and entries within a bucket keep input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 677940051;
        int k = bitCount ^ 0x28688b53;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // A signed comparison of a k/state mix against the element. It decides whether state
            // and h or only k advance.
            if (((k | state) ^ k & 0x234) <= v) {
                state ^= k - state ^ (Integer.reverse(state) ^ h);
                h = k - h + (k >>> (k & 0x1f));
            } else {
                k += (h | k) ^ h & 0xa0;
            }
            int sel = Integer.rotateRight(h, seed & 0x1f) & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    if (sel == 2) {
                        state ^= seed * k;
                    } else {
                        t = Integer.rotateRight(k, state & 0x1f) + (h + k) * 583;
                        state -= t;
                    }
                } else {
                    t = (h | v) ^ h & 0x2b;
                    state -= t;
                }
            } else {
                h = Integer.rotateLeft(h, v & 0x1f);
            }
            int base = seed;
            int u = state - (k + base);
            state = u ^ h * h - (base + u) * 933;
            h = h + k ^ state * k;
            // Masking with 0x7fffffff clears the sign bit, so % 15 yields 0..14. For example, a
            // mixed value of -1 becomes 2147483647, and 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(h, 27) + k ^ state) & 0x7fffffff) % 15;
            List<Integer> group = groups.get(bucket);
            // A list is created on the first use of a bucket, so every list in the map is
            // non-empty.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(v ^ k));
        }
        return groups;
    }

    /**
     * Builds a list of seedVal packed longs, clamped to 0..64: -5 gives an empty list and 100
     * gives 64. seedVal also enters the starting state through seed ^ seedVal. rev counts down
     * from n - 1 to 0, so the same step index sees different inputs for different lengths.
     */
    public List<Long> expandToLongs(int seedVal) {
        int s = seed ^ seedVal;
        int bitCount = Integer.bitCount(s);
        int h = 677940126;
        int q = bitCount ^ 0x28688b9e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int u = 0; u < n; u++) {
            int rev = n - 1 - u;
            int t = s + (s >>> (rev & 0x1f) ^ s * rev);
            int w = t ^ q - rev - (t + t);
            h += (seed ^ q) + (q + rev) * 281;
            q ^= h - h;
            // A square is 0 or 1 mod 4, and wrapping keeps that, so sel is only 0 or 1. The update
            // is therefore either the shift-add into h or w += h * h.
            int sel = w * w & 3;
            int p;
            if (sel != 0) {
                if (sel == 1) {
                    w += h * h;
                } else if (sel != 2) {
                    q += rev + h;
                } else {
                    p = rev + w;
                    h += p;
                }
            } else {
                p = q << (w & 0x1f);
                h += p;
            }
            Integer.rotateLeft(h, w & 0x1f);
            for (int r = 0; r < 2; r++) {
                q += Integer.rotateLeft(h, seed & 0x1f);
            }
            // s carries this step's w and h into the next step's t.
            s = w + (h >> (h & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 5) - q ^ s) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, visited last to first, with salt and seed combined into m.
     * Each character goes through four rounds on m and k, a multiply update of h, a case picked by
     * (k + seed) & 3, and a final fold of ch into m through a shift and two multiplies.
     */
    public int hashString(String text, int salt) {
        int m = salt ^ seed;
        int bitCount = Integer.bitCount(m);
        int h = 677939834;
        int k = bitCount ^ 0x28688a7a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            for (int r = 0; r < 4; r++) {
                // h ^ h is 0, and & binds before ^, so each round adds (seed | h) ^ (h & 0x369) to
                // m.
                m += h ^ h ^ ((seed | h) ^ h & 0x369);
                k ^= Integer.rotateLeft(k, k & 0x1f) ^ (Integer.bitCount(h) ^ k);
            }
            h -= (k + m) * 921 - (Integer.lowestOneBit(k) ^ k);
            // k += k + k makes k three times its value, with wrapping.
            k += k + k;
            int base = seed;
            int sel = k + base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m = k * ch;
                } else {
                    k -= Integer.rotateLeft(m, base & 0x1f) ^ (m ^ h);
                }
            } else {
                h ^= m ^ ch;
            }
            // The shift distance for h comes from ch's low five bits, so characters that differ
            // only above bit 4 still differ through the other terms.
            int t = m + h ^ h << (ch & 0x1f) ^ (k + k) * 599;
            m = t ^ (k + t) * 107;
        }
        return Integer.rotateLeft(h, 11) + k ^ m;
    }

    /**
     * A second string hash over the same reversed 64-character prefix. m, k and h are rebuilt for
     * each character, and ch chooses shift distances through its low five bits.
     */
    public int hashStringAlt(String text, int salt) {
        int m = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 677940043;
        int k = reverseBytes ^ 0x28688b4b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            for (int r = 0; r < 2; r++) {
                m += (m >>> (ch & 0x1f)) - (h << (m & 0x1f));
                k = (Integer.reverseBytes(m) ^ h) - (Integer.reverseBytes(k) ^ m);
            }
            int t = h + (m ^ m);
            int base = seed;
            // The whole sum is masked to 0..31 before the shift, so k becomes m shifted left by
            // that amount.
            k = m << (k + (t ^ base ^ m >>> (ch & 0x1f)) & 0x1f);
            h = m - ch + (k ^ m) ^ ((m | base) ^ m & 0x261) - (t >>> (base & 0x1f));
        }
        return Integer.rotateLeft(h, 3) - k ^ m;
    }

    /**
     * Like expandToLongs with a different mix. count is seedVal clamped to 0..64, size counts down
     * to 0, and each step appends one packed long.
     */
    public List<Long> expandLongs(int seedVal) {
        int m = seed ^ seedVal;
        int reverse = Integer.reverse(m);
        int h = 677940623;
        int k = reverse ^ 0x28688d8f;
        List<Long> spread = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedVal));
        for (int index = 0; index < count; index++) {
            int size = count - 1 - index;
            k ^= (h + k) * 413;
            int shift = k & 0x1f;
            Integer.rotateLeft(k, shift);
            for (int p = 0; p < 4; p++) {
                m ^= k + m;
            }
            int t = h ^ h * h;
            m -= (m << (size & 0x1f)) + Integer.rotateLeft(k, shift);
            for (int p = 0; p < 4; p++) {
                if ((seed + m) * 415 == t) {
                    k += k * k - Integer.rotateLeft(m, t & 0x1f);
                } else {
                    k -= (m | p) ^ m & 0x2ea;
                }
            }
            // h is rebuilt from t, size and k, so each output word depends on its position as well
            // as on the state carried over.
            h = t + ((size | t) ^ t & 0x2e) - (seed + k - k * k);
            spread.add(Long.valueOf((long) (Integer.rotateLeft(h, 9) + k ^ m) << 32 ^ h & 0xffffffffL));
        }
        return spread;
    }

    /**
     * Counts the first 64 characters, visited last to first, into five buckets. Each character
     * adds 1 to 4 to the bucket its mix selects, so the bucket sum lies between n and 4n: a
     * 10-character string sums to 10..40. Null text gives five zeros.
     */
    public int[] histogram5(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        int h = 677940395;
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int base = seed;
            int t = (h | base) ^ h & 0x215;
            int u = t - (t + state);
            state = state + base + (h >> (base & 0x1f));
            int sel = state + base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        Integer.highestOneBit(base);
                    }
                } else {
                    state ^= (state | state) ^ state & 0x13d;
                }
            } else {
                state -= h * state;
            }
            Integer.bitCount(seed);
            int w = state - ch + (state + state) * 293;
            h = w ^ ch * state - Integer.rotateRight(w, u & 0x1f);
            int p = u - ((h ^ u) - (state + u));
            // (p & 3) + 1 is the increment, 1..4. The sign mask keeps the index in 0..4.
            buckets[((Integer.rotateLeft(h, 4) + p ^ state) & 0x7fffffff) % 5] += (p & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long. Each long is first reduced to an
     * int by XORing its halves.
     */
    public long checksumLongArray(long[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 677940611;
        int k = reverse ^ 0x28688d83;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long value = data[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            h = k * state - (h & 0x4a ^ (h | folded));
            k = folded + h;
            int t = state - (Integer.highestOneBit(seed) ^ h);
            for (int r = 0; r < 3; r++) {
                // A signed comparison. When it holds, h *= h squares h with wrapping; otherwise k
                // absorbs a rotation of h.
                if ((Integer.reverseBytes(h) ^ h) < t) {
                    h *= h;
                } else {
                    k += Integer.rotateRight(h, seed & 0x1f) + (t ^ t);
                }
            }
            state = (t ^ (Integer.lowestOneBit(h) ^ k) - (t + h)) - ((Integer.reverse(k) ^ h) - (k - h));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= h - h;
                // next runs 3, 2, 1, 0 and serves as the rotation distance for h before it is
                // XORed into k.
                k ^= Integer.rotateRight(h, next & 0x1f);
                rounds = next;
            }
        }
        return (long) (Integer.rotateLeft(h, 25) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters, in forward order, into 13 buckets. Each character adds (w2 &
     * 3) + 1, that is 1 to 4, to its bucket.
     */
    public int[] histogram13(String text) {
        int u = seed;
        int bitCount = Integer.bitCount(u);
        int w3 = 677940231;
        int w2 = bitCount ^ 0x28688c07;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] cnt = new int[13];
        for (int i1 = 0; i1 < len; i1++) {
            // char plus int is an int sum. The else branch runs only when ch + w3 equals w2
            // exactly.
            if (text.charAt(i1) + w3 != w2) {
                w3 ^= Integer.rotateLeft(w3, w2 & 0x1f);
                u = w2 >> (seed & 0x1f);
            } else {
                w2 += (w2 + w3) * 269 ^ (w3 ^ u);
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                u += w3 + w3;
                w3 = w2 + u;
                rounds = next;
            }
            int b3 = Integer.reverseBytes(seed) ^ w2;
            int base = seed;
            int c2 = (w2 + base) * 327 ^ b3 >> (base & 0x1f);
            u = b3 - (w3 + w3 - b3 * base);
            w2 = c2 - Integer.rotateLeft(c2, base & 0x1f);
            // The sign mask keeps the modulus non-negative, so the index is 0..12.
            cnt[((Integer.rotateLeft(w3, 28) - w2 ^ u) & 0x7fffffff) % 13] += (w2 & 3) + 1;
        }
        return cnt;
    }

    /**
     * Produces one int per element. The branch selector depends only on constants, so every
     * element and every call takes the same branch.
     */
    public int[] mapInts(int[] values) {
        int h = Integer.bitCount(seed) ^ 0x28688bbc;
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
            // The added term depends only on seed, so h grows by the same amount for every
            // element.
            h += (seed + 677940156) * 521;
            int t = 1355880312;
            int sel = (Integer.highestOneBit(1355880312) ^ 0x50d11778) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h -= h * 677940156 - (Integer.highestOneBit(1355880312) ^ 0x28688bbc);
                }
            } else {
                // v enters t only in this case, through an OR with the constant and an XOR with
                // h's top byte.
                t = 1355880312 + ((v | 0x50d11778) ^ 8 ^ h >>> 24);
            }
            int u = (seed | t) ^ t & 0x70;
            int w = 0x28688bbc ^ h;
            int p = t - (u - w);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                p = p + ((Integer.reverseBytes(seed) ^ h) - (Integer.bitCount(h) ^ h)) ^ 677940156 + h + w;
                rounds = next;
            }
            out[idx] = Integer.rotateLeft(677940156, 25) - h ^ p;
        }
        return out;
    }

    public long reduceLongs(long[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 677940052;
        int k = bitCount ^ 0x28688b54;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long value = data[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int t = state * folded;
            k += (state | state) ^ state & 0x284;
            int u = t + (t >>> (t & 0x1f) ^ t * t);
            h = u + (u ^ state ^ ((u | u) ^ u & 0x2d8));
            for (int r = 0; r < 2; r++) {
                if (h - k <= k) {
                    k += Integer.highestOneBit(folded) ^ h;
                } else {
                    state = Integer.rotateLeft(state, seed & 0x1f) + (h + k);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 23) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Creates a new Hasher2 on every call, takes its mixSingle of x, and mixes that with seed. The
     * result is reproducible only as far as Hasher2.mixSingle is.
     */
    public int mixWithHelper(int x) {
        int pre = new Hasher2().mixSingle(x);
        int m = seed ^ pre;
        int bitCount = Integer.bitCount(m);
        int h = 677940751;
        int t = m - 677940751 + Integer.rotateRight(bitCount ^ 0x28688e0f, 15);
        int u = seed + t ^ (Integer.lowestOneBit(m) ^ m) ^ t;
        int w = m - Integer.rotateRight(m, pre & 0x1f);
        // w ^ w is 0, so the first branch runs for positive pre and the else branch runs for zero
        // or negative pre.
        if ((w ^ w) < pre) {
            int shift = u & 0x1f;
            h = 0x28688e0f ^ Integer.rotateRight(w, shift);
            u ^= (h >> shift) - (Integer.bitCount(u) ^ w);
        } else {
            w = w * w + (Integer.highestOneBit(pre) ^ u);
        }
        int rounds = 3;
        do {
            // A signed test with wrapping multiply. It picks whether u absorbs a bitCount and seed
            // * w mix or h doubles and adds w.
            if ((h + u) * 615 <= h) {
                u += Integer.bitCount(u) ^ h ^ seed * w;
            } else {
                h += h + w;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(h, 6) ^ w ^ u;
    }

    /**
     * Combines two ints with seed. V3 is the bit-reversed XOR of both inputs, and three rounds
     * adjust t3 or V4. V3 is then shifted and rotated by its own low five bits into u, and u, V3
     * and V4 form the result.
     */
    public int combineInts(int left, int right) {
        int V4 = right ^ left ^ seed;
        int V3 = Integer.reverse(V4) ^ 0x28688ce7;
        int t3 = 0x28688ce7 ^ V3 * left;
        int a7 = 0;
        for (int E = 0; E < 3; E++) {
            if ((t3 ^ V3) < 7) {
                t3 -= V3 >>> (V4 & 0x1f);
            } else {
                V4 -= t3 - V3;
            }
        }
        // b2 is V3's low five bits. V3 >> b2 is an arithmetic shift, and rotateRight uses the same
        // distance.
        int b2 = V3 & 31;
        Integer.bitCount(V3);
        for (; a7 < 3; a7++) {
            // V3 ^ V3 is 0, so V4 keeps its value through this loop.
            V4 += V3 ^ V3;
        }
        Integer.rotateLeft(V3, left & 31);
        int u = (V3 >> b2) + Integer.rotateRight(V3, b2);
        return Integer.rotateLeft(u, 26) + V3 ^ V4 - (u + V3) * 841;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces that concatenate back to that
     * prefix. A break follows the current character when bit 1 of the mixed test value is clear. A
     * trailing partial piece is kept, and empty or null text gives an empty array.
     */
    public String[] splitWords(String input) {
        int a4 = seed;
        Integer.bitCount(a4);
        if (input == null) {
            input = "";
        }
        int d3 = Math.min(input.length(), 64);
        List<String> out2 = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int V3 = 677940441;
        for (int j1 = 0; j1 < d3; j1++) {
            char ch = input.charAt(j1);
            a4 ^= V3 - V3;
            int rounds = 4;
            int t;
            do {
                a4 += a4 ^ V3;
                // Only the t from the last pass (rounds = 1) survives, while every pass advances
                // a4.
                t = Integer.rotateLeft(a4, rounds & 0x1f) + Integer.rotateLeft(a4, V3 & 0x1f);
            } while (--rounds > 0);
            // reverseBytes moves a char's two bytes to the top, leaving the low byte zero, so sel
            // equals a4 & 3.
            int sel = (Integer.reverseBytes(ch) ^ a4) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            V3 ^= V3 >> (ch & 0x1f);
                        } else {
                            a4 -= seed * t;
                        }
                    } else {
                        t -= t - a4;
                    }
                } else {
                    V3 -= ((a4 | t) ^ a4 & 0x79) + a4 * a4;
                }
            } else {
                t += (t + t) * 905 + (t + V3) * 505;
            }
            int u = ((t | a4) ^ t & 0x25) - (a4 >>> (ch & 0x1f));
            cur = cur.append(ch);
            if (((Integer.rotateLeft(V3, 18) ^ a4 ^ u) & 2) == 0) {
                out2.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out2.add(cur.toString());
        }
        return out2.toArray(new String[out2.size()]);
    }

    /**
     * Tallies items keyed by the trimmed item plus a 0..1f hex suffix, keeping first-seen order.
     * The item's hashCode drives k and state, and a null item hashes as 0.
     */
    public Map<String, Integer> tallyHashed(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 677940316;
        int k = reverseBytes ^ 0x28688c5c;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int t = k + (k - h + (h + hash) * 459);
            // << uses only t's low five bits as its distance, and the rotation distance comes from
            // the item hash.
            k = (t << (t & 0x1f)) + Integer.rotateLeft(state - (k + state) * 751, hash & 0x1f);
            state = k ^ hash;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = state >>> (state & 0x1f) ^ (Integer.lowestOneBit(hash) ^ state);
                k = (u + h) * 263 ^ Integer.rotateLeft(state, u & 0x1f);
                rounds = next;
            }
            h ^= (h + h) * 803 ^ ((seed | h) ^ h & 0xb0);
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 24) - k ^ state) & 0x1f);
            Integer seen = counts.get(key);
            counts.put(key, seen == null ? 1 : seen + 1);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 where rotateLeft(h, 23) ^ acc ^ k equals x, or -1
     * if none does. The comparison is against a derived value, not arr[i] itself. The scan never
     * stops early, so the state passes through every element and a later match overwrites an
     * earlier one.
     */
    public int indexOfMatch(int[] arr, int x) {
        int acc = seed ^ x;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 677940090;
        int k = reverseBytes ^ 0x28688b7a;
        int n1 = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n1; i++) {
            int r = arr[i];
            // acc ^ acc is 0, so h keeps its value here.
            h = acc ^ acc ^ h;
            int base = seed;
            int shift = h & 0x1f;
            acc = h + base + (h >> shift);
            int t = k - (base ^ k ^ (Integer.reverseBytes(r) ^ h));
            int rounds = 3;
            int sel = t >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t = t & 0x266 ^ (t | acc) ^ h + acc;
                    } else {
                        acc += t ^ h;
                    }
                } else {
                    t += (seed | h) ^ h & 0x3ae;
                }
            } else {
                t ^= (h | acc) ^ h & 0xd2 ^ h * h;
            }
            k = t + (acc - seed - (h << (t & 0x1f)));
            do {
                // k + rounds < k holds only when adding rounds (3, 2 or 1) overflows past
                // Integer.MAX_VALUE.
                if (k + rounds < k) {
                    h -= Integer.bitCount(k) ^ h;
                } else {
                    k -= Integer.rotateRight(acc, seed & 0x1f);
                }
            } while (--rounds > 0);
            if ((Integer.rotateLeft(h, 23) ^ acc ^ k) == x) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long. The folded int's low five bits
     * set the rotation applied to k, both for h and for the new state.
     */
    public long digestLongs(long[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 677939805;
        int k = bitCount ^ 0x28688a5d;
        int idx = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        for (; idx < n; idx++) {
            long value = data[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            int rotateLeft = Integer.rotateLeft(k, shift);
            h = (Integer.bitCount(folded) ^ h ^ rotateLeft) + h;
            int rounds = 2;
            do {
                // & binds before ^, so this is (state | rounds) ^ (state & 0xc5) compared against
                // 18.
                if (((state | rounds) ^ state & 0xc5) >= 18) {
                    k += Integer.rotateLeft(h, state & 0x1f);
                } else {
                    // k -= k - state sets k to state.
                    k -= k - state;
                }
            } while (--rounds > 0);
            state = (Integer.lowestOneBit(state) ^ h) + Integer.rotateLeft(k, shift);
        }
        return (long) (Integer.rotateLeft(h, 22) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes n with seed. g3 is XORed in twice and cancels, and zero is always 0, so the result
     * equals rotateLeft(n, 3) - f2. g3 matters only through the branch test, which picks how f2 is
     * built from h2 and g1.
     */
    public int mixIntSeeded(int n) {
        int g1 = seed ^ n;
        int h2 = Integer.bitCount(g1) ^ 0x28688a78;
        int g3 = 677939832 + (h2 - g1 + (Integer.highestOneBit(h2) ^ g1));
        int f2;
        if (g3 * g1 != 9) {
            f2 = h2 + ((Integer.reverse(g1) ^ h2) + (g1 ^ Integer.lowestOneBit(n)));
        } else {
            f2 = h2 - (g1 ^ h2);
        }
        int zero = f2 - f2;
        return Integer.rotateLeft(n ^ g3 ^ g3, 3) - f2 ^ zero;
    }

    /**
     * A per-element chain over h, k and state with one output per element. v enters through the
     * equality test and the k update.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 677940542;
        int k = reverseBytes ^ 0x28688d3e;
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
            if (Integer.rotateLeft(state, seed & 0x1f) > state) {
                state -= h >> (h & 0x1f) ^ h * h;
            } else {
                h += h + state;
            }
            h -= state ^ state;
            int t = k + (Integer.lowestOneBit(h) ^ k);
            // The else branch runs only when state - v equals h exactly. It replaces t with h
            // rotated by seed.
            if (state - v != h) {
                h = Integer.rotateRight(h, h & 0x1f);
                state += state * t;
            } else {
                t = Integer.rotateRight(h, seed & 0x1f);
            }
            k = t ^ ((seed | state) ^ state & 0x1cc) + (v + h);
            out[idx] = Integer.rotateLeft(h, 11) + k ^ state;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where rotateLeft(hA, 13) ^ m ^ hC equals target,
     * or -1. All elements are always processed, and a later match overwrites an earlier one.
     */
    public int findIndex(int[] items, int target) {
        int m = seed ^ target;
        int reverseBytes = Integer.reverseBytes(m);
        int hA = 677940264;
        int hC = reverseBytes ^ 0x28688c28;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int resAcc = -1;
        for (int j = 0; j < n; j += 1) {
            int v = items[j];
            m -= ((hC | hC) ^ hC & 0x2cd) + (Integer.reverse(hA) ^ m);
            int rounds = 2;
            do {
                // & binds before ^. The result picks whether hA absorbs the element or m absorbs
                // hA, on each of two passes.
                if (((hC | m) ^ hC & 0x279) > 22) {
                    hA += hA + v;
                } else {
                    m += hA - rounds;
                }
            } while (--rounds > 0);
            int t = hC + (m * hC - (Integer.bitCount(hC) ^ m)) ^ hA * hA;
            hC = t + (t + hA - (Integer.lowestOneBit(m) ^ m));
            hA += v * hC;
            if ((Integer.rotateLeft(hA, 13) ^ m ^ hC) == target) {
                resAcc = j;
            }
        }
        return resAcc;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into a list of pieces. A break
     * follows the current character when the low two bits of the mixed value are zero. Joined, the
     * pieces give the reversed prefix, and empty or null text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 677940411;
        int k = reverseBytes ^ 0x28688cbb;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = k ^ (Integer.lowestOneBit(h) ^ h);
            // A signed comparison, so any negative seed ^ h takes the first branch.
            if ((seed ^ h) <= 17) {
                h ^= state >>> (t & 0x1f);
                t += state - state;
            } else {
                state -= t - ch;
            }
            k = t - ((h + t) * 839 - Integer.rotateLeft(state, h & 0x1f));
            state += (h + state) * 261 + (k >> (ch & 0x1f));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = seed;
                state += (k + k) * 925 + (h + base);
                h -= base * state;
                rounds = next;
            }
            int u = k * state;
            h = u ^ k * u;
            buf = buf.append(ch);
            if (((Integer.rotateLeft(h, 9) + k ^ state) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Splits the reversed 64-character prefix into pieces. A break follows the current character
     * when bits 1 and 2 of the test value are clear. A leftover piece is kept, and null or empty
     * text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int v1 = seed;
        int m2 = Integer.reverse(v1) ^ 0x28688bab;
        if (text == null) {
            text = "";
        }
        int b2 = Math.min(text.length(), 64);
        List<String> r1 = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i0 = 0; i0 < b2; i0++) {
            char ch = text.charAt(b2 - 1 - i0);
            int t1 = m2 + (Integer.reverseBytes(v1) ^ m2);
            Integer.rotateRight(v1, 11);
            for (int i2 = 0; i2 < 4; i2++) {
                // The four additions are identical, since seed * c - t1 * c equals (seed - t1) *
                // c. v1 therefore grows by four times that product, with wrapping.
                v1 += seed * 677940139 - t1 * 677940139;
            }
            int t2 = ((0x28688bab | v1) ^ 0x80) + (t1 + ch) * 361;
            v1 ^= v1 - seed;
            m2 = t2 - 677940139 - v1 * ch ^ t2;
            buf = buf.append(ch);
            // Rotating the constant gives a fixed value, so the break depends on v1 ^ m2 combined
            // with that value.
            if (((Integer.rotateLeft(677940139, 29) ^ v1 ^ m2) & 6) == 0) {
                r1.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            r1.add(buf.toString());
        }
        return r1;
    }

    /**
     * Combines two ints with seed. Four rounds update h or t depending on a signed test, and then
     * a second test picks whether u or m absorbs p.
     */
    public int combinePair(int i, int j) {
        int m = j ^ i ^ seed;
        Integer.reverse(m);
        int t = m - i;
        int h = 677940231;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // highestOneBit(h) ^ t is compared signed against t. The outcome depends on whether
            // h's top bit flips t's sign or adds to it.
            if ((Integer.highestOneBit(h) ^ t) > t) {
                h ^= seed * m;
            } else {
                t ^= Integer.rotateLeft(t, seed & 0x1f) + ((h | next) ^ h & 0x2b1);
            }
            rounds = next;
        }
        int u = h * m;
        int w = m + u;
        int p = w * 441 ^ u + u;
        if (w * 185 < p) {
            int q = u - (Integer.rotateLeft(m, u & 0x1f) - (p ^ u));
            u = q - (seed + p ^ (q + m) * 759);
        } else {
            m = (p ^ m) - (m & 0x1ec ^ (m | p));
        }
        return Integer.rotateLeft(u, 22) ^ m ^ p;
    }

    /**
     * Hashes the first 64 characters in forward order, with salt and seed in m. sel = (m - h) & 3
     * picks one of four updates to k, h or m for each character.
     */
    public int hashForward(String text, int salt) {
        int m = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 677940449;
        int k = reverseBytes ^ 0x28688ce1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            k -= Integer.highestOneBit(k) ^ m;
            h -= Integer.bitCount(ch) ^ k ^ (m ^ h);
            // - binds before &, so sel = (m - h) & 3.
            int sel = m - h & 3;
            int t;
            if (sel != 0) {
                if (sel != 1) {
                    int u;
                    if (sel != 2) {
                        if (sel == 3) {
                            t = h << (ch & 0x1f);
                            k += t;
                        } else {
                            u = (m + h) * 491;
                            h ^= u;
                        }
                    } else {
                        u = (h + m) * 475;
                        h ^= u;
                    }
                } else {
                    m = Integer.rotateRight(m, m & 0x1f) - (m + h) * 965;
                }
            } else {
                t = Integer.rotateRight(m, k & 0x1f);
                k += t;
            }
            m ^= Integer.bitCount(m) ^ k;
        }
        return Integer.rotateLeft(h, 29) + k ^ m;
    }

    /**
     * Produces a running long per element, with acc XORed by a packed word each step. The low 32
     * bits of that word come from the constant, not from h, so the low half of acc switches
     * between that constant and zero as elements are added. Only the high half carries the input.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x28688d78;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            int rounds = 3;
            do {
                // The constant is rotated by h and compared signed against state. The outcome
                // picks an additive or a multiplicative reset of h.
                if (Integer.rotateRight(677940600, h & 0x1f) <= state) {
                    h += (677940600 >> (state & 0x1f)) + (677940600 - h);
                } else {
                    h = (seed + 677940600) * 985;
                }
            } while (--rounds > 0);
            int t = state - (Integer.rotateRight(h, 24) + (state + v) * 29);
            h -= v * 677940600 ^ ((seed | t) ^ t & 0x287);
            state = t + (Integer.rotateRight(h, t & 0x1f) ^ 0x78000000);
            acc ^= (long) (Integer.rotateLeft(677940600, 1) ^ state ^ h) << 32 ^ 677940600 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Scrambles one int with seed. t, u and w are stirred over three rounds, and a final test
     * picks how p is built before the rotate-and-add result.
     */
    public int scrambleInt(int x) {
        int m = seed ^ x;
        int bitCount = Integer.bitCount(m);
        int h = 677939906;
        int t = (bitCount ^ 0x28688ac2) - ((m | x) ^ m & 0x7a ^ 677939906 << (seed & 0x1f));
        int u = m + ((m ^ x) - (677939906 - x));
        int rounds = 3;
        int w;
        do {
            t += (t | u) ^ t & 0x5c;
            w = t + u;
            h ^= w * 119;
        } while (--rounds > 0);
        int p;
        // When the test holds, h - h is 0, so p = (t + t) ^ h.
        if ((Integer.reverse(seed) ^ h) != u) {
            p = t + t - (h - h) ^ h;
            t += t - p + w;
        } else {
            p = Integer.rotateLeft(t, seed & 0x1f) ^ (Integer.reverse(t) ^ t) ^ h;
        }
        return Integer.rotateLeft(p + (u + t) * 269, 12) + t ^ u;
    }

    /**
     * Hashes the first 64 characters, visited last to first, with salt and seed in m. sel =
     * (highestOneBit(h) ^ t) & 3 chooses the update for each character.
     */
    public int hashReversed(String text, int salt) {
        int m = salt ^ seed;
        int reverse = Integer.reverse(m);
        int h = 677940469;
        int k = reverse ^ 0x28688cf5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = k + ch ^ ((m | k) ^ m & 0x103);
            for (int r = 0; r < 3; r++) {
                // Each pass sets m to h rotated by the previous m's low bits. After three passes,
                // m depends on h and the incoming m only through rotation distances.
                m = Integer.rotateLeft(h, m & 0x1f);
            }
            int sel = (Integer.highestOneBit(h) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m += Integer.lowestOneBit(seed) ^ t ^ (seed ^ h);
                } else {
                    m = m >> (seed & 0x1f) ^ (t + ch) * 803;
                }
            } else {
                h += t + t;
            }
            m += h * m;
            k = t ^ (ch ^ m) - (h + h);
        }
        return Integer.rotateLeft(h, 12) - k ^ m;
    }

    /**
     * Mixes one int with seed through three rotations, then picks one of two final expressions
     * based on a signed comparison.
     */
    public int mixTable(int x) {
        int[] rotations = new int[3];
        int m = x ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 677940106;
        int k = reverseBytes ^ 0x28688b8a;
        int t = m ^ (Integer.highestOneBit(677940106) ^ m) + (m - 677940106);
        // rotations[0] is k - k = 0, so the first pass sets h to h ^ h = 0, and rotating 0 keeps
        // it 0. h is therefore 0 after the loop for any input.
        rotations[0] = k - k;
        rotations[1] = (t + t) * 129;
        rotations[2] = Integer.rotateLeft(t, k & 0x1f);
        for (int idx = 0; idx < 3; idx++) {
            h ^= Integer.rotateRight(h, rotations[idx] & 0x1f);
        }
        int base = seed;
        int u = h + k;
        int w = k + ((u | base) ^ u & 0x39e);
        return Integer.rotateLeft((h ^ base) <= u ? h - (u + u) : h + (base ^ u ^ ((w | base) ^ w & 0x1a8)), 4) ^ u
                ^ w;
    }

    /**
     * Counts the first 64 characters, visited last to first, into eight buckets. Each character
     * adds (k & 3) + 1, that is 1 to 4, to the bucket its mix selects.
     */
    public int[] histogram8(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 677940083;
        int k = reverseBytes ^ 0x28688b73;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = k - seed;
            int shift = ch & 0x1f;
            int u = h ^ t + Integer.rotateRight(h, shift);
            state -= (state + k) * 591;
            int w = u ^ ((state | u) ^ state & 0x3db ^ u >> shift);
            int sel = ((k | w) ^ k & 0x391) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k ^= k * k;
                        } else {
                            k = (state + w) * 35;
                        }
                    } else {
                        w ^= (k + k) * 305 - (w - ch);
                    }
                } else {
                    k += (Integer.highestOneBit(ch) ^ w) + (ch ^ state);
                }
            } else {
                w -= w << (state & 0x1f) ^ seed + k;
            }
            h = w - ((state + w) * 429 ^ state * state);
            // The sign mask keeps the modulus non-negative, giving an index of 0..7.
            counts[((Integer.rotateLeft(h, 27) - k ^ state) & 0x7fffffff) % 8] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes each of the first 32 values into out through h, k and state, then sorts out ascending
     * or descending. The sort uses the same selection pass as sortedMix, so [3, 1, 2] becomes [1,
     * 2, 3] ascending.
     */
    public int[] sortedTransform(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 677940437;
        int k = reverse ^ 0x28688cd5;
        int pos = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int r = 0; r < 4; r++) {
                state ^= k + h + seed * h;
                k -= (state | h) ^ state & 0x3d2 ^ (k ^ h);
            }
            int t = state * h;
            // v's low five bits set the rotation of k, and reverseBytes(v) enters k right after.
            int u = k - (t - Integer.rotateLeft(k, v & 0x1f));
            state -= t;
            int w = h ^ state + h;
            k = u - (Integer.reverseBytes(v) ^ u);
            h = w - ((k | w) ^ k & 0x325 ^ (state ^ w));
            out[idx] = Integer.rotateLeft(h, 6) - k ^ state;
        }
        // Selection sort of the mixed values.
        int next;
        for (; pos < n; pos = next) {
            int j;
            next = j = pos + 1;
            int best = pos;
            for (; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed. r, t, u and w are built in sequence, and a case picked from p
     * updates u or p before the final rotate and XOR.
     */
    public int foldInt(int x) {
        int m = seed ^ x;
        int r = Integer.bitCount(m) ^ 0x28688df5;
        int t = (677940725 - Integer.rotateLeft(r, 21) + m) * 673 + seed * r;
        int u = m ^ Integer.reverseBytes(x) ^ t + m;
        int w = u >>> (x & 0x1f) ^ (t & 0x147 ^ (t | r));
        int p = r ^ w + w;
        // & binds before ^, so the selector is ((p | p) ^ (p & 0x1a5)) & 3.
        int sel = ((p | p) ^ p & 0x1a5) & 3;
        if (sel != 0) {
            if (sel != 1) {
                p ^= w ^ w ^ (u ^ u);
            } else {
                u += w * p;
            }
        } else {
            int base = seed;
            u += (u >>> (base & 0x1f)) + (base ^ u);
        }
        return Integer.rotateLeft(w, 6) ^ u ^ p;
    }

    /**
     * Returns the last index among the first 32 where rotateLeft(h, 13) - k ^ m equals target, or
     * -1. Every element is processed, and a later match replaces an earlier one.
     */
    public int searchIndex(int[] values, int target) {
        int m = seed ^ target;
        int bitCount = Integer.bitCount(m);
        int h = 677940695;
        int k = bitCount ^ 0x28688dd7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            k += (h ^ h) - (m + k) * 567;
            // The element and m together pick one of four updates, so equal values at different
            // positions can take different paths.
            int sel = ((m | v) ^ m & 0x28a) & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    if (sel == 2) {
                        k = (k + v) * 757;
                    } else {
                        t = k + k ^ (Integer.reverseBytes(m) ^ h);
                        h ^= t;
                    }
                } else {
                    t = (seed ^ h) - (m ^ h);
                    h ^= t;
                }
            } else {
                h = (k >>> (seed & 0x1f)) - ((k | v) ^ k & 0xf7);
            }
            int u = (m >> (h & 0x1f)) + ((m | k) ^ k & 0x30e);
            int w = h + v ^ h;
            m = (w >>> (k & 0x1f)) + (u << (w & 0x1f)) + u;
            h = w * v + (m - m);
            if ((Integer.rotateLeft(h, 13) - k ^ m) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts the first 64 characters, visited last to first, into 14 buckets. Each character adds
     * (mod & 3) + 1, that is 1 to 4, so a 5-character string spreads a total of 5..20.
     */
    public int[] histogram14(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int base = 677940496;
        int mod = reverseBytes ^ 0x28688d10;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] res1 = new int[14];
        for (int j0 = 0; j0 < len; j0 += 1) {
            char ch2 = text.charAt(len - 1 - j0);
            int m3 = seed * mod;
            int p1 = m3 ^ (Integer.lowestOneBit(mod) ^ m3);
            base += base + p1;
            int shift = p1 & 0x1f;
            // A signed comparison of p1 rotated by its own low bits against mod. Only the first
            // branch mixes the character into mod.
            if (Integer.rotateLeft(p1, shift) >= mod) {
                base ^= Integer.rotateLeft(base, shift) - (mod - mod);
                mod += ch2 * p1 ^ (Integer.reverseBytes(mod) ^ base);
            } else {
                p1 ^= Integer.rotateRight(mod, base & 0x1f);
            }
            mod ^= mod - base;
            // The sign mask keeps the index in 0..13.
            res1[((Integer.rotateLeft(base, 4) - mod ^ p1) & 0x7fffffff) % 14] += (mod & 3) + 1;
        }
        return res1;
    }
}
