/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into hashes, derived
 * arrays, split pieces, bucket counts or re-keyed maps, using add, xor, rotate and multiply steps
 * seeded from the seed field and per-method literals. Each method keeps its working values in
 * locals and writes no field, so calls do not affect one another and the same seed and arguments
 * always give the same result. Inputs are capped before mixing: 16 rows by 16 columns for
 * matrices, 32 elements for arrays, 64 characters for strings and 64 entries for generated lists.
 * A null array, string or map is treated as empty. Most long results put a mixed word in the high
 * 32 bits and the final x word in the low 32 bits.
 */
package app.hash133;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash148.HashMixer4;

/**
 * Deterministic mixing functions keyed by {@link #seed}. Inputs are truncated to
 * fixed sizes (16, 32 or 64 elements) before they are mixed.
 */
public final class HashMixer12 {
    /**
     * Read afresh on every call and often inside the loops, mostly through its low five bits as a
     * shift or rotate distance; because it is public and not final, assigning it between calls
     * changes every later result.
     */
    public int seed = 242938;
    /**
     * Fixed by the constructor, so it holds the same value in every instance.
     */
    public final long constant;

    public HashMixer12() {
        constant = 53624807L;
    }

    /**
     * Folds up to 16 by 16 elements into one long by running each element through state, x and y
     * in turn; rows are walked top to bottom and each row right to left.
     */
    public long hashIntMatrix(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 53624902;
        int y = bitCount ^ 0x3324046;
        // Only the first 16 rows are read; a null matrix gives zero rows, and the result then
        // depends on seed alone.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            // Null rows are skipped without touching the state, so a null row and an empty row
            // hash the same.
            if (m[row] == null) continue;
            // Each row is capped on its own, so rows of different lengths are allowed.
            int cols = Math.min(m[row].length, 16);
            for (int col = 0; col < cols; col++) {
                // columns are read from the end of each row
                int v = m[row][cols - 1 - col];
                // reverseBytes moves the low byte of v into the top byte before the xor, so small
                // values still reach the high bits of state.
                state = (state ^ Integer.reverseBytes(v)) + (y + x);
                // The rotation distance comes from the low five bits of the element: v = 37
                // rotates y right by 5.
                int t = x ^ Integer.rotateRight(y, v & 0x1f) + (y ^ state);
                y += ((t | y) ^ t & 0xa4) + (y + t) * 427;
                // The just-updated y picks which extra update runs for this element, so the path
                // can change from one element to the next.
                int branch = (y + y) * 211 & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            if (branch != 3) {
                                state ^= (y << (state & 0x1f)) - ((y | state) ^ y & 0x298);
                            } else {
                                y += state ^ state ^ (y ^ y);
                            }
                        } else {
                            t -= (seed | y) ^ y & 0xc4;
                        }
                    } else {
                        t ^= y * v + ((t | t) ^ t & 0x24c);
                    }
                } else {
                    t += (state << (y & 0x1f)) - (t + t);
                }
                // The element enters x a second time here, directly and through state, so x
                // carries it into the next element's mixing.
                x = t - (Integer.reverseBytes(v) ^ y ^ Integer.rotateRight(state, seed & 0x1f));
            }
        }
        // high word from the mixed words, low word from x
        return (long) (Integer.rotateLeft(x, 28) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long, halving each value to 32 bits before mixing it into x, y
     * and state.
     */
    public long hashLongs(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 53625442;
        int y = bitCount ^ 0x3324262;
        // A null array gives n = 0, so the result then depends on seed alone.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long l = arr[idx];
            // fold the 64-bit value into 32 bits
            int folded = (int) (l ^ l >>> 32);
            int t = state ^ (x + y) * 425;
            int u;
            // The comparison is signed and sets t's bit reversal against t itself, so both the top
            // and bottom bits of t decide the branch.
            if ((Integer.reverse(t) ^ x) <= t) {
                y ^= x * y;
                // Only this branch reads the folded element; in the other branch x and y carry the
                // step.
                u = x ^ (folded + x) * 217;
            } else {
                u = x + (((y | y) ^ y & 0x2f5) - (t - y));
            }
            x = u - (((t | u) ^ t & 0x124) + Integer.rotateLeft(u, y & 0x1f));
            // Zeroes y, so each element starts its rounds from y = 0 and the carry into the next
            // element runs through x.
            y -= y;
            for (int round = 0; round < 2; round++) {
                t = y - y;
                // Two rounds of multiply and xor on x, driven by seed and the zeroed y.
                x += (seed + x) * 309 ^ ((y | seed) ^ y & 0x166);
            }
            state = t + (x - x ^ (t ^ t));
        }
        // Same packing as hashIntMatrix, with a rotate of 30 and y subtracted instead of added.
        return (long) (Integer.rotateLeft(x, 30) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int into another through three rounds on an accumulator, with separate terms taken
     * from v and from the original value.
     */
    public int mixInt(int value) {
        // The value meets seed by xor first, so the same value gives different results under
        // different seeds.
        int v = seed ^ value;
        int reversed = Integer.reverse(v) ^ 0x33241aa;
        int acc = 53625258 - v + (reversed & 0x16 ^ (reversed | 0x33241aa));
        // Each round multiplies acc by 508 with wraparound (doubled is 2 * acc, scaled is 254 *
        // doubled) and then xors it with its own bit reversal: acc = 1 gives doubled 2 and scaled
        // 508.
        for (int round = 0; round < 3; round++) {
            int doubled = acc + acc;
            int scaled = doubled + doubled * 253;
            acc = scaled ^ (Integer.reverse(scaled) ^ 0x3328d3a);
        }
        // The shift distance is the low five bits of seed, so the constant is shifted right by 0
        // to 31 places depending on seed.
        int mixed = v ^ ((v | 0x33241aa) ^ v & 0x234) + (53625258 >> (seed & 0x1f));
        int tail = acc + ((Integer.lowestOneBit(mixed) ^ 0x33241aa) + (acc - acc));
        // The last term uses the original argument, not v, so the input reaches the result both
        // through v and directly.
        return Integer.rotateLeft(-53625258, 28) ^ mixed ^ tail + ((value | tail) ^ tail & 0x211);
    }

    /**
     * Generates up to 64 longs from seed and count; each entry comes from the state the earlier
     * entries left behind, so a longer list starts with the same entries as a shorter one for the
     * same count.
     */
    public List<Long> mixToLongList(int count) {
        int v = seed ^ count;
        int reverse = Integer.reverse(v);
        int x = 53624955;
        int y = reverse ^ 0x332407b;
        List<Long> out = new ArrayList<>();
        // Count is clamped to 0..64: a negative count gives an empty list and 100 gives 64
        // entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            y += x;
            int t = x - (v - y);
            // Counts down from 4 and compares the signed y ^ v against 4, 3, 2 and 1 in turn, so a
            // negative y ^ v always takes the else branch.
            for (int round = 4; round > 0; round--) {
                if ((y ^ v) >= round) {
                    y -= seed ^ t;
                } else {
                    // v is rewritten here, so it evolves across entries instead of staying at seed
                    // ^ count.
                    v ^= y + v - (y << (seed & 0x1f));
                }
            }
            // Arithmetic shift, so a negative y gives a negative x unless the distance is zero.
            x = y >> (v & 0x1f);
            for (int k = 0; k < 4; k++) {
                x -= v - v;
                // reverseBytes moves the small counter into the top byte: k = 1 gives 0x01000000.
                y += Integer.reverseBytes(k) ^ y;
            }
            // Packs like the other long results, with a rotate of 1 and v in the high word and x
            // in the low word.
            out.add((long) (Integer.rotateLeft(x, 1) + y ^ v) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one long per input element (up to 32), each the running sum of the per-element
     * hashes so far.
     */
    public long[] cumulativeHashes(int[] a) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 53625115;
        int y = reverse ^ 0x332411b;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // One slot per processed element, so the output is shorter than a when a has more than 32
        // elements.
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // state, y and x advance before the element is read, so even the first element sees
            // mixed values.
            state ^= (state + y) * 561;
            int doubled = x + x;
            y += (state + seed) * 527 ^ doubled * 485;
            x -= doubled;
            // The low two bits of v ^ x pick one of four updates, so the input itself chooses the
            // path: v ^ x = 6 gives branch 2, the reverseBytes step.
            int branch = (v ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y -= y * x ^ x >> (state & 0x1f);
                    } else {
                        x ^= (Integer.reverseBytes(y) ^ y) + (Integer.lowestOneBit(seed) ^ x);
                    }
                } else {
                    y = (Integer.reverse(y) ^ state) + Integer.rotateLeft(x, state & 0x1f);
                }
            } else {
                y ^= ((x | seed) ^ x & 0xcc) + Integer.rotateLeft(x, seed & 0x1f);
            }
            // running sum of the per-element hashes
            acc += (long) (Integer.rotateLeft(x, 5) - y ^ state) << 32 ^ x & 0xffffffffL;
            // out[i] is the sum of the hashes of elements 0..i; long addition wraps on overflow,
            // so out[i] - out[i - 1] always recovers hash i.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces up to 32 longs, each the running xor of per-element hashes built from v, a shift
     * derived from v * seed, and state.
     */
    public long[] foldHashes(int[] a) {
        int state = this.seed;
        Integer.bitCount(state);
        // Caps at 32 elements; a null array gives an empty result.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] res = new long[n];
        int x = 53624942;
        long r = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            // With wraparound, v = 2 * state - a[i]: state 10 and a[i] 3 give 17.
            int v = state + (state - a[i]);
            int product = v * seed;
            parts[0] = v - seed;
            parts[1] = Integer.rotateLeft(v, v & 0x1f);
            parts[2] = x + x;
            // The low five bits of v * seed set the shift, which is used again for the rotation of
            // x.
            int shift = product & 0x1f;
            parts[3] = v << shift;
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
            }
            // x is rebuilt from v alone, so the link to the next element runs through state.
            x = Integer.rotateLeft(v, shift);
            // State mixes the lowest set bits of seed and x with the product, and the next
            // element's v is built from it.
            state = (Integer.lowestOneBit(seed) ^ x) + (Integer.lowestOneBit(x) ^ product);
            // running xor of the per-element hashes
            r ^= (long) (Integer.rotateLeft(x, 20) - product ^ state) << 32 ^ x & 0xffffffffL;
            // Because r is a running xor, res[i] ^ res[i - 1] gives the hash of element i.
            res[i] = r;
        }
        return res;
    }

    /**
     * Produces up to 32 longs, each the running xor of per-element hashes; every element runs
     * three rounds on u and y before it is folded in.
     */
    public long[] chainHashes(int[] a) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 53625728;
        int y = reverse ^ 0x3324380;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // t comes from state and x only, so it is fixed before the element is read.
            int t = state ^ ((x | state) ^ x & 0x234);
            int u = x + (y + y);
            // Three rounds of shifting and squaring on u, each feeding u into y through a rotation
            // by seed's low five bits.
            for (int round = 0; round < 3; round++) {
                u -= u >> (t & 0x1f) ^ t * t;
                y -= Integer.rotateRight(u, seed & 0x1f);
            }
            // The element enters only here, xored after the squaring, and reaches state and the
            // output word through x.
            x = u + (u << (seed & 0x1f) ^ u * u) ^ v;
            state = t + (Integer.rotateRight(t, x & 0x1f) - ((seed | x) ^ x & 0x3d7));
            chain ^= (long) (Integer.rotateLeft(x, 24) + y ^ state) << 32 ^ x & 0xffffffffL;
            // out[i] ^ out[i - 1] recovers the hash of element i, as in foldHashes.
            out[i] = chain;
        }
        return out;
    }

    /**
     * Scatters up to 64 characters, read last to first, into three buckets and returns each
     * bucket's total weight.
     */
    public int[] stringToBuckets(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 53625587;
        int y = reverseBytes ^ 0x33242f3;
        if (s == null) {
            // A null string is treated as empty and gives buckets {0, 0, 0}.
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            // Reads backwards from the end of the capped prefix: in a 100-character string, index
            // 63 comes first and indices 64 to 99 are never read.
            char c = s.charAt(len - 1 - i);
            int t = x - Integer.rotateLeft(x, seed & 0x1f);
            int u = t ^ ((seed | t) ^ t & 0x237);
            for (int j = 0; j < 4; j++) {
                // The shift distance is the low five bits of the character: 'A' (65) shifts by 1.
                state += state >> (c & 0x1f);
                y ^= Integer.lowestOneBit(state) ^ u;
            }
            int w = y ^ (state ^ y) + (Integer.reverseBytes(seed) ^ u);
            x = u - (u << (u & 0x1f) ^ state - seed);
            y = w + ((state ^ seed) + (x << (c & 0x1f)));
            for (int k = 0; k < 3; k++) {
                // Three rounds on state, driven by seed, with no input; they spread the
                // character's effect before the bucket is chosen.
                state -= Integer.lowestOneBit(seed) ^ state ^ (state + seed) * 823;
            }
            // Clearing the sign bit keeps % from going negative, so the index is 0..2. Each
            // character adds 1 to 4, so the three totals sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(x, 3) - y ^ state) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor taken from the mixed state, so every
     * result keeps the sign of its input.
     */
    public double[] scaleDoubles(double[] d) {
        int state = this.seed;
        int x = Integer.reverseBytes(state) ^ 0x3324275;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern; 1.0 and 2.0 both give 0
            // here.
            int bits = (int) Double.doubleToLongBits(d[i]);
            int t = state + (seed + x - (state >> (x & 0x1f)));
            // The number of set bits in those low 32 bits is what the input contributes to x.
            x = (x ^ Integer.reverseBytes(x)) + (Integer.bitCount(bits) ^ t);
            int branch = t - t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        x -= 53625461 - bits ^ t - bits;
                    } else if (branch == 3) {
                        t -= Integer.rotateRight(53625461, x & 0x1f);
                    } else {
                        t += 53625461 >>> (t & 0x1f);
                    }
                } else {
                    t += Integer.reverse(x) ^ t;
                }
            } else {
                t ^= x + 53625461;
            }
            // State for the next element is built from t and x.
            state = t ^ ((x | t) ^ x & 0x8f);
            // The factor is (low 7 bits of the mix) + 1, in 1..128, divided by |x| + 1. Example:
            // mix 5 and x = 3 give d * 6 / 4. Zero, infinite and NaN inputs stay zero, infinite
            // and NaN.
            res[i] = d[i] * (((Integer.rotateLeft(53625461, 1) + x ^ state) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return res;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes; key and seed start v, and each byte
     * is mixed into x, y and v before one byte is emitted.
     */
    public byte[] mixBytes(byte[] b, int key) {
        int v = key ^ seed;
        int bitCount = Integer.bitCount(v);
        int x = 53624936;
        int y = bitCount ^ 0x3324068;
        // A null array gives an empty output array.
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = b[i];
            // The branch depends on x alone, before the current byte is mixed in.
            int branch = x + x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        v ^= (y >>> (y & 0x1f)) - (x + bb) * 107;
                    } else if (branch != 3) {
                        y -= Integer.reverseBytes(x) ^ x;
                    } else {
                        x -= Integer.highestOneBit(v) ^ v;
                    }
                } else {
                    // The byte is sign-extended when added, so 0xFF counts as -1.
                    x = (y + bb) * 509;
                    x -= seed * v;
                }
            } else {
                v -= v + bb + (Integer.highestOneBit(bb) ^ y);
            }
            // The shift comes from the signed byte: -1 gives 31 and 5 gives 5.
            int shift = bb & 0x1f;
            int t = x ^ Integer.rotateLeft(x, shift) + y * v;
            int u = t - (t - v ^ (t + y) * 849);
            v = (u + y) * 447;
            for (int round = 4; round > 0; round--) {
                // Without overflow, y + round >= round reduces to y >= 0, so the sign of y picks
                // the term each round.
                y += y + round >= round ? (Integer.reverseBytes(seed) ^ u) - (u >>> shift)
                        : u - u + (Integer.reverse(u) ^ y);
            }
            x = u + (y - y);
            // The cast keeps only the low 8 bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(x, 11) + y ^ v);
        }
        return out;
    }

    /**
     * Combines two ints into one, using a, b and seed in a fixed number of rounds with no
     * data-dependent loop.
     */
    public int combineInts(int a, int b) {
        // a and b enter symmetrically here; only the use of a in u makes combineInts(a, b) differ
        // from combineInts(b, a).
        int k = b ^ a ^ seed;
        int r = Integer.bitCount(k) ^ 0x3324194;
        Integer.reverse(53625236);
        Integer.rotateLeft(r, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Neither r nor seed changes inside the loop, so the same term is xored three times;
            // an odd count leaves k xored with it once.
            k ^= (r >>> (seed & 0x1f)) - (53625236 - seed);
        }
        int t = Integer.rotateRight(r, k & 0x1f) ^ (k + k) * 801;
        int u = (a | 0x3324194) ^ ((0x3324194 | seed) ^ 0x90) ^ t;
        int mixed = k ^ seed + 53625236 - (u - 53625236);
        int cleared = mixed ^ mixed;
        // The result is mixed xored with a rotated literal minus the scaled u term.
        return mixed ^ Integer.rotateLeft(cleared ^ 0x3324194, 14) - ((u + 53625236) * 201 + cleared);
    }

    /**
     * Mixes up to 32 ints into new values and returns them sorted ascending, or descending when
     * the flag is set.
     */
    public int[] mixAndSort(int[] a, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 53625241;
        int y = reverse ^ 0x3324199;
        // A null array gives an empty result, so the sort below has nothing to do.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = x - ((Integer.lowestOneBit(state) ^ y) - y * state);
            y -= state - v;
            for (int j = 0; j < 2; j++) {
                state -= state >>> (y & 0x1f);
            }
            int u = t + (state + y);
            // Sets state to u, since state - (state - u) equals u even with wraparound.
            state -= state - u;
            int yShift = y & 0x1f;
            x = u ^ Integer.rotateRight(y, yShift);
            int stateShift = state & 0x1f;
            // A signed comparison with the element picks one of two updates, so the input also
            // chooses the path.
            if (Integer.rotateRight(state, stateShift) <= v) {
                int w = Integer.rotateLeft(state, stateShift) + (state & 0x1d9 ^ (state | x));
                state = w - (Integer.rotateRight(w, yShift) ^ y << (x & 0x1f));
            } else {
                y = x << (x & 0x1f);
            }
            // Each slot holds one element's mix; the sort below reorders the slots.
            buf[i] = Integer.rotateLeft(x, 12) + y ^ state;
        }
        // stable insertion sort
        for (int i = 1; i < n; i++) {
            // Each value moves left past larger predecessors (ascending) or smaller ones
            // (descending); an equal value stops the scan, so equal values keep their order.
            int val = buf[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (buf[j] < val) : (buf[j] > val))) {
                buf[j + 1] = buf[j]; j--;
            }
            buf[j + 1] = val;
        }
        // Because the values are sorted, an output position no longer shows which input element
        // produced it.
        return buf;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending a piece wherever a mix of the
     * characters read so far meets a two-bit condition.
     */
    public List<String> splitHashed(String in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 53625559;
        int y = bitCount ^ 0x33242d7;
        // A null string is treated as empty, which gives an empty list.
        String s = (in == null) ? "" : in;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            for (int t = 0; t < 2; t++) {
                // Two signed comparisons per character decide whether y or state takes the update.
                if ((Integer.bitCount(y) ^ y) >= state) {
                    y ^= (Integer.highestOneBit(c) ^ state) - (state >> (y & 0x1f));
                } else {
                    state -= (y + x) * 715 + (Integer.highestOneBit(state) ^ x);
                }
            }
            // Rotating state by seed's low five bits before taking two bits makes the branch
            // depend on seed as well.
            int branch = Integer.rotateLeft(state, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y = Integer.rotateRight(state, state & 0x1f);
                        } else {
                            y ^= state - x;
                        }
                    } else {
                        state = y << (seed & 0x1f);
                    }
                } else {
                    x += y * x;
                }
            } else {
                state = Integer.lowestOneBit(x) ^ x;
            }
            state = ((state ^ ((y | x) ^ y & 0x110) + (y ^ y)) + y) * 295;
            x += state * y;
            // The character enters y here, so the split test below depends on the character just
            // read.
            y += x - c;
            cur.append(c);
            // close the current piece when the mixed value hits the split condition
            if (((Integer.rotateLeft(x, 10) + y ^ state) & 3) == 0) {
                // The character that meets the condition closes its own piece, so no piece is
                // empty and joining the list gives back the capped prefix.
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters left over after the last split form a final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes two ints into one through fixed rounds; x and y meet first by xor and x is then used
     * again on its own.
     */
    public int mixPair(int x, int y) {
        int rr = y ^ x ^ seed;
        int reverse = Integer.reverse(rr);
        int r = 53625726;
        int k = rr + (reverse ^ Integer.rotateLeft(rr, 30));
        int w = (reverse ^ 0x332437e)
                + ((Integer.bitCount(k) ^ 0x332437e) - (Integer.reverseBytes(seed) ^ 0x332437e));
        // Subtracting x breaks the symmetry of the xor above, so swapping the arguments changes
        // the result.
        int acc = k - x;
        for (int i = 0; i < 1; i++) {
            // The single pass compares seed's low bits shifted out of acc against 10 and updates
            // either r or w.
            if (acc >>> (seed & 0x1f) != 10) { r -= w >>> (w & 0x1f) ^ ((w | w) ^ w & 0x335); }
            else { w ^= (seed ^ w) - ((r | w) ^ r & 0x2b); }
        }
        int m = r + Integer.rotateRight(r, acc & 0x1f);
        // Two rounds fold the bit reversals of w and of t into m, with acc and seed added each
        // time.
        for (int i = 0; i < 2; i++) {
            int t = Integer.reverse(w) ^ w ^ m;
            m = (Integer.reverse(t) ^ w) + (seed + acc) * 517 + t;
        }
        return Integer.rotateLeft(m, 18) + (w - (m >>> (m & 0x1f))) ^ acc;
    }

    /**
     * Counts strings by a key made of the trimmed string and a short hex suffix from the mixed
     * state; up to 32 entries are read.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = this.seed;
        Integer.reverse(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int r = 53625526;
        for (int i = 0; i < n; i++) {
            // The string's hashCode drives the mixing; a null entry gets 0, the same as the empty
            // string.
            String s = arr[i]; int h = (s == null) ? 0 : s.hashCode();
            Integer.rotateLeft(state, seed & 0x1f);
            int t = (state >>> (seed & 0x1f)) - (state - h) + seed * state;
            for (int j = 2; j > 0; j--) {
                // The product can wrap, so the sign of the result does not simply follow the size
                // of r + seed.
                if ((r + seed) * 577 > j) {
                    r = t ^ t ^ state - seed;
                } else {
                    state -= (r >>> (seed & 0x1f)) + (t - t);
                }
            }
            Integer.rotateRight(state, r & 0x1f);
            Integer.highestOneBit(seed);
            for (int z = 0; z < 4; z++) {}
            // the key is the trimmed string plus a hex digit from the mixed state
            String key = ((arr[i] == null) ? "" : arr[i].trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(r, 21) + r * state) & 0x1f);
            // Equal keys add to one count, and the LinkedHashMap keeps keys in first-seen order.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Folds up to 32 longs into one long, walking them from the last capped element back to the
     * first.
     */
    public long hashLongArray(long[] a) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 53624840;
        int y = reverse ^ 0x3324008;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads backwards within the first 32: in a 40-element array index 31 comes first and
            // 32 to 39 are never read.
            long l = a[n - 1 - i];
            // Same fold as in hashLongs: the low word xored with the high word.
            int hi = (int) (l ^ l >>> 32);
            for (int j = 2; j >= 0; j--) {
                // y ^ y is zero, so the test is simply x >= 0.
                if ((y ^ y) <= x) {
                    state ^= x << (y & 0x1f) ^ y >>> (x & 0x1f);
                } else {
                    y = x * j;
                }
            }
            y = y & 0x1cd ^ (y | seed) ^ x - y;
            x = hi + state - ((state | seed) ^ state & 0x320);
            state -= y - x - (Integer.reverseBytes(x) ^ x);
        }
        // Packs with a rotate of 16 and y subtracted; the low word is the final x.
        return (long) (Integer.rotateLeft(x, 16) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters over ten bins and returns each bin's total weight.
     */
    public int[] histogramOfString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 53625378;
        int y = bitCount ^ 0x3324222;
        String t = (s == null) ? "" : s;
        int max = Math.min(t.length(), 64);
        // Ten bins indexed 0..9; a null or empty string leaves them all zero.
        int[] bins = new int[10];
        for (int i = 0; i < max; i++) {
            char c = t.charAt(i);
            for (int j = 0; j < 2; j++) {
                int d = x - (state ^ seed);
                x = d ^ seed * y - (d ^ state);
            }
            y += (y | c) ^ y & 0x3bc ^ x + y;
            int u = x + ((x | x) ^ x & 0x171 ^ state * y);
            // State takes both the character and the freshly mixed u, so the bin of each later
            // character depends on every earlier one.
            state = (state - (state + state)) * u - (c + u);
            x = Integer.rotateLeft(u, y & 0x1f) ^ y + state;
            // Clearing the sign bit keeps the index in 0..9, and each character adds 1 to 4, so
            // the bins sum to between max and 4 * max.
            int idx = ((Integer.rotateLeft(x, 28) ^ state ^ y) & 0x7fffffff) % 10;
            bins[idx] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds a string of printable characters from the mixed state, one output character per
     * position of the first 64 input characters.
     */
    public String buildCharString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 53625668;
        int y = reverseBytes ^ 0x3324344;
        // A null string is treated as empty, which gives an empty result.
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            t.charAt(len - 1 - i);
            int k = x + (y >> (seed & 0x1f));
            int[] shifts = {(state | state) ^ state & 0x51, y - y};
            for (int j = 0; j < 2; j++) {
                // The two shift amounts come from state and from y - y, which is zero.
                k -= y - state - Integer.rotateRight(k, shifts[j] & 0x1f);
            }
            int u = state - (y + y);
            int w = u + (k + u);
            for (int j = 2; j >= 0; j--) {
                // The signed comparison of k - seed with w picks which of w and y changes on each
                // of the three rounds.
                if (k - seed < w) {
                    w = w ^ y ^ ((y | k) ^ y & 0x375);
                } else {
                    y ^= y + y - ((w | j) ^ w & 0x129);
                }
            }
            x = k - (((w | y) ^ w & 0x298) - y * k);
            state = w - ((y ^ x) + (x + x));
            // map the mixed value to a printable character in 0x20..0x5f
            char channel = (char) (((Integer.rotateLeft(x, 25) ^ state ^ y) & 0x3f) + 32);
            // One character per position, so the output length equals the capped input length.
            sb.append(channel);
        }
        return sb.toString();
    }

    /**
     * Counts strings by their trimmed text plus a hex suffix from state mixed with the string's
     * hashCode; up to 32 entries are read.
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int state = this.seed;
        int k = Integer.reverseBytes(state) ^ 0x33240ff;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i]; int h = (s == null) ? 0 : s.hashCode();
            // The hashCode is multiplied by a literal with wraparound; a null entry gets 0.
            int t = state - 53625087 * h;
            Integer.reverse(k);
            for (int idx = 0; idx < 2; idx++) {}
            // k and then state take the hash, so each key's suffix depends on all earlier entries.
            k += t - (seed + t) ^ Integer.reverseBytes(h);
            state = (k ^ h) - (53625087 - k);
            // The suffix is one or two hex characters (0..31), and entries whose keys coincide
            // share one count.
            String key = ((arr[i] == null) ? "" : arr[i].trim()) +
                         Integer.toHexString((Integer.rotateLeft(53625087, 16) ^ state ^ k) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Scales up to 32 doubles by a positive factor from the mixed state, divided by |y| + 1, so
     * each result keeps its input's sign.
     */
    public double[] mixDoubles(double[] d) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 53625243;
        int y = reverse ^ 0x332419b;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE pattern are taken, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(d[i]);
            // Four rounds fold those bits into state and x before y is updated.
            for (int j = 0; j < 4; j++) {
                state += (x | bits) ^ x & 0x1a0;
                x = (x + y) * 267 ^ state * state;
            }
            y += Integer.lowestOneBit(bits) ^ y ^ (x ^ y);
            state += Integer.rotateLeft(y, bits & 0x1f) ^ y * x;
            x = (x ^ x + bits - (bits + state) | y) ^ y & 0x107;
            // The factor is (low 7 bits of the mix) + 1, in 1..128; y = 0 gives a divisor of 1.
            out[i] = d[i] * (((Integer.rotateLeft(x, 26) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces at positions chosen by
     * a two-bit test on the mixed state.
     */
    public List<String> splitScrambled(String in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 53625747;
        int y = reverseBytes ^ 0x3324393;
        String s = (in == null) ? "" : in;
        int max = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Characters are taken in reverse, so for "abc" the pieces hold "c", "b" and "a" in
            // that order and joining them gives the reversed prefix.
            char c = s.charAt(max - 1 - i);
            for (int z = 3; z >= 0; z--) {
                // The unsigned shift by seed's low five bits is compared with the round number 3,
                // 2, 1, 0 in turn.
                if (state >>> (seed & 0x1f) > z) state = state + x - (y >> (y & 0x1f));
                else state = Integer.rotateLeft(state, x & 0x1f);
            }
            int xShift = x & 0x1f;
            if (Integer.rotateLeft(x, xShift) <= x) state += Integer.reverse(y) ^ x;
            else y ^= Integer.lowestOneBit(1) ^ x;
            int t = y - (y << (state & 0x1f));
            x ^= t - c + (state << xShift);
            y = t & 0x379 ^ (t | state);
            int u = state + (x ^ state);
            state = u ^ (Integer.reverseBytes(u) ^ u) + (y >> (y & 0x1f));
            cur.append(c);
            // A piece ends when the low two bits of the mix are zero; the current character stays
            // in that piece.
            if (((Integer.rotateLeft(x, 11) - y ^ state) & 3) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A non-empty remainder becomes the last piece; empty input gives an empty list.
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Counts strings by trimmed text plus a hex suffix; k and state carry over between entries, so
     * the same string can get different suffixes at different positions.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int state = this.seed;
        int k = 0x332433d ^ Integer.reverse(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i]; int h = (s == null) ? 0 : s.hashCode();
            int t = k * state;
            for (int j = 0; j < 2; j++) {
                // Two xors with the same rotation of t, since t does not change inside the loop.
                k ^= Integer.rotateRight(t, t & 0x1f);
            }
            int r = k - k * t;
            for (int j = 4; j > 0; j--) {
                // In each of the four rounds, r takes state - t unless seed + t equals the round
                // number 4, 3, 2 or 1.
                if (seed + t != j) {
                    r += state - t;
                } else {
                    t += t ^ state;
                }
            }
            // The entry's hashCode enters k here, multiplied by state.
            k = r + (((t | t) ^ t & 0x35a) - state * h);
            state = (k << (state & 0x1f)) - (t ^ k);
            String baseKey = ((arr[i] == null) ? "" : arr[i].trim()) +
                         Integer.toHexString((Integer.rotateLeft(t + (k - h ^ state >>> (state & 0x1f)), 23) - k ^ state) & 0x1f);
            // Keys that coincide add to one count, kept in first-seen order.
            map.put(baseKey, map.getOrDefault(baseKey, 0) + 1);
        }
        return map;
    }

    /**
     * Runs up to 32 rounds of mixing on state and k, one per element, and packs them into one
     * long.
     */
    public long foldLongs(long[] L) {
        int state = this.seed;
        int k = Integer.reverseBytes(state) ^ 0x33241ed;
        int n = (L == null) ? 0 : Math.min(L.length, 32);
        for (int i = 0; i < n; i++) {
            long v = L[i];
            int t = state ^ Integer.rotateRight(state, k & 0x1f);
            // The unsigned shift applies to the whole difference, since subtraction binds tighter
            // than >>>; state therefore stays in 0..2^19 - 1.
            state = t - ((t ^ 0x33241ed) + (t + t) * 43) >>> 13;
            for (int j = 0; j < 1; j++) {
                if (53625325 - state != state) {
                    k += state;
                } else {
                    k = k + state ^ ((0x33241ed | k) ^ 0x8c);
                }
            }
            // Xoring k with its own set-bit count changes only its low bits, because the count is
            // at most 32.
            k ^= Integer.bitCount(k);
        }
        // The low word comes from the literal, so only the high 32 bits carry the mixed k and
        // state.
        return (long) (Integer.rotateLeft(53625325, 26) - k ^ state) << 32 ^ 53625325 & 0xffffffffL;
    }

    /**
     * Generates up to 64 longs from seed and n; each entry uses the r and x left by the one
     * before.
     */
    public List<Long> expandLongList(int n) {
        int r = seed ^ n;
        int reverse = Integer.reverse(r);
        int x = 53625195;
        int k = reverse ^ 0x332416b;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64: a negative n gives an empty list.
        for (int i = 0, lim = Math.min(64, Math.max(0, n)); i < lim; i++) {
            int a = r ^ ((seed | r) ^ r & 0x22a);
            Integer.highestOneBit(x);
            for (int j = 0; j < 4; j++) {
                // Each round sets a to 2a + seed with wraparound: a = 1 and seed = 1 give 3, 7, 15
                // and 31.
                a += seed + a;
            }
            // The index i enters through x, so each entry gets a different input even when the
            // state would repeat.
            int b = x ^ ((x + x) * 423 ^ x - i);
            r = a - seed * b;
            int c = b ^ r + r - (k + b) * 341;
            x = c - ((c | r) ^ c & 0x1b2 ^ r * r);
            // The high word is (rotateLeft(x, 11) - k) ^ r; the masked x below fills the low word
            // without sign extension.
            long push = (long) (Integer.rotateLeft(x, 11) - k ^ r) << 32;
            push ^= x & 0xffffffffL;
            out.add(push);
        }
        return out;
    }

    /**
     * Returns the index of the element whose mixed value equals target, mixing up to 32 elements
     * in order; target also seeds v.
     */
    public int indexOfMix(int[] a, int target) {
        int v = seed ^ target;
        int reverseBytes = Integer.reverseBytes(v);
        int x = 53624923;
        int k = reverseBytes ^ 0x332405b;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = a[i];
            // The low two bits of k - v pick the update, so the choice comes from the state alone,
            // not from the element.
            int branch = k - v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            v ^= (seed + x) * 927 - Integer.rotateLeft(x, k & 0x1f);
                        } else {
                            v -= (x + k) * 909;
                        }
                    } else {
                        k = x >>> (x & 0x1f);
                    }
                } else {
                    k ^= (k | k) ^ k & 0x195;
                }
            } else {
                k ^= Integer.rotateLeft(v, k & 0x1f) - (Integer.highestOneBit(seed) ^ x);
            }
            x ^= Integer.reverse(seed);
            v += (k | k) ^ k & 0x344;
            for (int t = 0; t < 2; t++) {
                // The element enters v twice through these two rounds, and v feeds x in each
                // round.
                v += (v + val) * 659;
                x ^= v + x - (x - k);
            }
            // k takes v - seed, which links the next element's branch to this one.
            k -= k ^ k ^ v - seed;
            // the last matching index wins
            if ((Integer.rotateLeft(x, 8) + k ^ v) == target) idx = i;
        }
        // Returns -1 when no element matches, or when a is null or empty.
        return idx;
    }

    /**
     * Splits the first 64 characters into pieces, ending one when the low three bits of the mix
     * are zero, so splits come less often than with a two-bit test.
     */
    public List<String> splitByMask(String in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 53625746;
        int y = bitCount ^ 0x3324392;
        String s = (in == null) ? "" : in;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            // k = state + state² with wraparound, computed before the character is used.
            int k = state + state * state;
            for (int j = 3; j >= 0; j--) {
                // Each round compares k rotated left by j (3, 2, 1, 0) with 2 to choose between
                // updating x and y.
                if (Integer.rotateLeft(k, j & 0x1f) != 2) {
                    x ^= x * x + (seed ^ y);
                } else {
                    y = (y + j) * 813;
                }
            }
            // The low five bits of the character set the rotate distance for k.
            int shift = c & 0x1f;
            int r = y + ((y ^ k) - Integer.rotateLeft(k, shift));
            Integer.rotateRight(r, shift);
            Integer.bitCount(c);
            for (int t2 = 0; t2 < 3; t2++) {
                k -= (k | r) ^ k & 0x281 ^ (Integer.lowestOneBit(k) ^ x);
            }
            y = r + (Integer.bitCount(r) ^ x);
            state = k ^ ((x | x) ^ x & 0x35a) + (y - y);
            cur.append(c);
            // Three zero bits are needed, so on evenly spread mix values about one character in
            // eight ends a piece.
            if (((Integer.rotateLeft(x, 18) ^ state ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A non-empty remainder becomes the final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap, turning each key into prefix + key + hex suffix from
     * mixed state, and values into strings; a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 53624831;
        int y = bitCount ^ 0x3323fff;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, not null.
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so it is hashed and prefixed like any
            // other key.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t = x ^ (Integer.reverseBytes(seed) ^ x);
            int r = t - (seed + t);
            for (int j = 0; j < 1; j++) {
                r += Integer.bitCount(seed) ^ state ^ (state + seed) * 387;
                // State changes once per entry, so each key's suffix depends on every entry before
                // it in iteration order.
                state ^= Integer.rotateRight(r, r & 0x1f) ^ y - seed;
            }
            for (int j = 0; j < 2; j++) {
                y ^= (r + y) * 143;
            }
            // The key's hashCode enters x here and y below, tying the suffix to the key.
            x = r - ((Integer.reverse(state) ^ r) - (y - kh));
            y = state + kh;
            // new key: prefix, original key and a hex suffix from the mixed state
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(x, 1) + y ^ state);
            // Values go through String.valueOf, so null becomes "null"; a new key equal to an
            // earlier one overwrites it.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes x by first passing it through a fresh HashMixer4's mixIntFour and then running this
     * class's rounds on that result with seed.
     */
    public int mixWithHelper(int x) {
        int hv = new HashMixer4().mixIntFour(x);
        int k = seed ^ hv;
        int r = Integer.bitCount(k) ^ 0x3323ff4;
        int t = 0x3323ff4 ^ Integer.rotateLeft(53624820, r & 0x1f);
        for (int i = 4; i > 0; i--) {
            // The comparison of seed ^ r with 24 picks which of k and r changes in each of the
            // four rounds.
            if ((seed ^ r) == 24) {
                k += Integer.rotateLeft(t, k & 0x1f) ^ ((r | t) ^ r & 0x2da);
            } else {
                // highestOneBit(i) for i = 4, 3, 2, 1 gives 4, 2, 2, 1.
                r = (Integer.highestOneBit(i) ^ k) + (t - t);
            }
        }
        int u = k ^ Integer.rotateLeft(k, seed & 0x1f) - k * k;
        int mixed = r + (u + u ^ t - r) + (Integer.lowestOneBit(hv) ^ t);
        int tail;
        // The product can wrap, so the signed comparison with hv does not follow the sizes of
        // mixed and u.
        if (mixed * u > hv) {
            u ^= (t | hv) ^ t & 0x2a;
            tail = (t + u) * 581;
        } else {
            tail = t ^ mixed << (t & 0x1f);
        }
        // The helper's value hv is used again in the final expression as well as through k.
        return Integer.rotateLeft(tail - (mixed - seed + (tail - hv)), 26) + mixed ^ u;
    }

    /**
     * Maps each of up to 32 ints to one mixed int; every element forms two derived values that are
     * folded into k in turn.
     */
    public int[] mixIntPairs(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 53625254;
        int k = reverse ^ 0x33241a6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int[] pair = new int[2];
            int v = arr[i];
            // Subtraction binds tighter than xor, so this is state ^ (k - v).
            int val1 = state ^ k - v;
            x = (x ^ Integer.reverse(x)) + (k + val1);
            int mixed = val1 - ((k | val1) ^ k & 0x1f5 ^ Integer.rotateRight(x, x & 0x1f));
            pair[0] = seed ^ mixed;
            pair[1] = mixed + v;
            for (int t = 0; t < 2; t++) {
                int p = pair[t];
                // Each derived value enters k multiplied by 773 and by mixed, with wraparound.
                k += (k + p) * 773 - p * mixed;
            }
            state = mixed + ((x >> (k & 0x1f)) + (x - v));
            // Each output uses x, k and state, which carry over, so an element's output depends on
            // every earlier element.
            res[i] = Integer.rotateLeft(x, 26) - k ^ state;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read last to first, into an array of pieces at positions
     * where the low two bits of the mix are zero.
     */
    public String[] splitToArray(String in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 53624814;
        int y = bitCount ^ 0x3323fee;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reverse reading means the pieces hold the prefix back to front.
            char c = s.charAt(len - 1 - i);
            int t;
            // The unsigned shift keeps the value non-negative, so the test is whether it exceeds
            // 31.
            if (state >>> (seed & 0x1f) > 31) {
                t = state - ((x | x) ^ x & 0x30f);
                y = Integer.rotateRight(t, y & 0x1f) ^ (x ^ x);
            } else {
                t = state ^ (y ^ y);
            }
            x ^= (y + y) * 555;
            // The character is added to t to form the new state.
            state = t + c;
            int u = x - y ^ state - state;
            Integer.rotateRight(state, c & 0x1f);
            Integer.lowestOneBit(c);
            for (int j = 0; j < 3; j++) {
                x += (Integer.reverseBytes(x) ^ u) - (u + state);
            }
            y = x * state ^ seed * x;
            cur.append(c);
            // The character that meets the test closes its piece, so no piece is empty.
            if (((Integer.rotateLeft(x, 2) + y ^ state) & 3) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        // An empty input gives a zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Groups mixed values of up to 32 elements into buckets keyed 0..9, walking the elements from
     * last to first.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int state = this.seed;
        int k = 0x3324033 ^ Integer.reverse(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps the bucket keys in ascending order; only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // Arithmetic shift of state by the element's low five bits.
            int val = state >> (v & 0x1f);
            int r = k * state;
            k = r - (r - r - Integer.rotateLeft(state, r & 0x1f));
            state -= (k | k) ^ k & 0xac;
            for (int t = 0; t < 3; t++) {
                state += val * v ^ (val + k) * 383;
                k -= Integer.rotateRight(val, k & 0x1f) - ((k | val) ^ k & 0x1c1);
            }
            // Clearing the sign bit keeps % 10 in 0..9.
            int key = ((Integer.rotateLeft(val - ((val ^ k) + (Integer.lowestOneBit(seed) ^ state)), 26) + k ^ state)
                    & 0x7fffffff) % 10;
            List<Integer> lst = buckets.get(key);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(key, lst); }
            // Stores the element xored with the current k, not the element itself; each list holds
            // values in the order they were processed, which is the reverse of the input.
            lst.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Generates up to 64 longs from seed and s; x, k and base carry from one entry to the next.
     */
    public List<Long> expandLongsTwo(int s) {
        int base = seed ^ s;
        int reverseBytes = Integer.reverseBytes(base);
        int x = 53625677;
        int k = reverseBytes ^ 0x332434d;
        List<Long> out = new ArrayList<>();
        // s is clamped to 0..64: a negative s gives an empty list.
        for (int i = 0, lim = Math.min(64, Math.max(0, s)); i < lim; i++) {
            int a = (base | k) ^ k & 0x15a ^ (base + base) * 843;
            int b = k - (x + i) * 577;
            for (int j = 0; j < 3; j++) {
                int shift = x & 0x1f;
                // The unsigned shift keeps the value non-negative, so the test compares its size
                // with 18.
                if (b >>> shift > 18) {
                    b -= Integer.rotateLeft(x, i & 0x1f) + Integer.rotateRight(a, shift);
                } else {
                    x = (seed + a) * 593;
                }
            }
            k = b - Integer.rotateLeft(a, a & 0x1f);
            base = (seed | x) ^ x & 0x3e2;
            // High word (rotateLeft(x, 15) + k) ^ base, low word the masked x.
            long push = (long) (Integer.rotateLeft(x, 15) + k ^ base) << 32 ^ x & 0xffffffffL;
            out.add(push);
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap, rewriting each key as prefix + key + hex suffix from
     * mixed state; values only pass through String.valueOf.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map.
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        int x = 53625168;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t = state ^ ((x | x) ^ x & 0xe3);
            int rotated = Integer.rotateLeft(t, x & 0x1f);
            int u = t ^ t - t;
            // The rotate distance comes from the key's hashCode, the only way the key enters the
            // mixing.
            state = u ^ Integer.rotateRight(u, kh & 0x1f);
            for (int j = 0; j < 3; j++) {
                // In each of the three rounds, state becomes seed when state + rotated equals 21;
                // otherwise x grows by seed + rotated.
                if (state + rotated == 21) {
                    state -= state - seed;
                } else {
                    x += seed + rotated;
                }
            }
            for (int j = 0; j < 2; j++) {
                rotated -= Integer.rotateLeft(rotated, seed & 0x1f);
                x = x + x + (Integer.reverse(rotated) ^ rotated);
            }
            // Full unsigned hex of the mix, 1 to 8 characters; a new key equal to an earlier one
            // overwrites it.
            String newKey = pre + key + Integer.toHexString(
                    Integer.rotateLeft(x, 19) + rotated ^ state);
            String vv = String.valueOf(e.getValue());
            out.put(newKey, vv);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 elements into one long; unlike hashIntMatrix, each row is read left to
     * right.
     */
    public long hashIntMatrixAlt(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 53624941;
        int y = reverseBytes ^ 0x332406d;
        // A null grid gives zero rows; null rows are skipped like empty ones.
        int n = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            if (grid[i] == null) continue;
            int m = Math.min(grid[i].length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][j];
                for (int t = 0; t < 3; t++) {
                    // Three rounds on y driven only by x and seed, run before the element is used.
                    y = (x + y) * 239 - (y + seed) * 25;
                }
                state ^= Integer.rotateLeft(state, v & 0x1f) + ((y | x) ^ y & 0x3b8);
                x ^= Integer.rotateRight(state, y & 0x1f);
                // y takes the element directly, so it reaches the next element's rounds.
                y = state ^ v;
            }
        }
        // High word rotateLeft(x, 11) ^ state ^ y, low word the masked x.
        long out = (long) (Integer.rotateLeft(x, 11) ^ state ^ y) << 32;
        out ^= x & 0xffffffffL;
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character derived from the mixed state
     * and that character.
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 53624877;
        int y = reverseBytes ^ 0x332402d;
        // A null string is treated as empty, which gives an empty result.
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            for (int u = 3; u >= 0; u--) {
                state -= (x ^ state) + ((x | y) ^ x & 0x353);
                // Four rounds counting 3 down to 0 update state and then x, with the round number
                // added before the multiply.
                x -= (state + u) * 677 + state * state;
            }
            int k = x + ((state | seed) ^ state & 0xad);
            // The character multiplies the whole term, so a NUL character (0) leaves x equal to k.
            x = k - (state ^ (Integer.reverseBytes(seed) ^ k) + (seed + state) * 619) * c;
            int r = y + x;
            state = r ^ r * 599 + (Integer.lowestOneBit(x) ^ x);
            // map the mixed value to a printable character in 0x20..0x5f
            char trans = (char) (((Integer.rotateLeft(x, 21) ^ state ^ y) & 0x3f) + 32);
            // One output character per input character, each in 0x20..0x5f.
            sb.append(trans);
        }
        return sb.toString();
    }

    /**
     * Mixes two ints into one; a and b meet by xor, and a is used again in a branch and in two
     * rounds.
     */
    public int mixTwo(int a, int b) {
        int k = b ^ a ^ seed;
        Integer.bitCount(k);
        int highestOneBit = Integer.highestOneBit(seed);
        int r = 53625450;
        int t = (highestOneBit ^ 0x332426a) - (k >>> (k & 0x1f));
        // The low two bits of a mix of k pick one of four updates to k or r.
        int branch = ((k | k) ^ k & 0x2cb) & 3;
        if (branch != 0) {
            if (branch == 1) {
                r = 0x332426a ^ 53625450 - seed - (53625450 - k);
            } else if (branch != 2) {
                if (branch == 3) {
                    k += t + a - ((0x332426a | k) ^ 0x48);
                } else {
                    k ^= seed * 53625450;
                }
            } else {
                k ^= Integer.rotateLeft(k, a & 0x1f);
            }
        } else {
            k ^= (Integer.lowestOneBit(k) ^ 0x332426a) + (k >> (t & 0x1f));
        }
        int u = t ^ ((r | t) ^ r & 0x43);
        for (int i = 0; i < 2; i++) {
            // Two rounds add r * a into k and rotations of r into r.
            k += r * a ^ r - seed;
            r += Integer.rotateRight(r, k & 0x1f) + Integer.rotateRight(r, r & 0x1f);
        }
        int w = u + (((seed | k) ^ k & 0x1fc) - Integer.rotateRight(r, r & 0x1f));
        // Result is (rotateLeft(r, 19) + w) ^ k.
        return Integer.rotateLeft(r, 19) + w ^ k;
    }

    /**
     * Produces up to 32 longs, each the running xor of per-element hashes from x, k and state.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 53625010;
        int k = reverse ^ 0x33240b2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state += x;
            int r;
            // A signed comparison of reverseBytes(seed) ^ k with state picks how r is formed.
            if ((Integer.reverseBytes(seed) ^ k) <= state) {
                x = k >>> (seed & 0x1f);
                r = (k + state) * 869;
            } else {
                r = k - ((state | k) ^ state & 0x2f3);
            }
            k = r + (((r | state) ^ r & 0x38e) + Integer.rotateLeft(r, x & 0x1f));
            for (int t = 0; t < 2; t++) {
                // The comparison uses k * x with wraparound, so its outcome can change sign
                // unexpectedly for large values.
                if (k * x <= k) {
                    state *= k;
                } else {
                    x ^= (k + state) * 877;
                }
            }
            x ^= seed + k;
            // A running xor, so out[i] ^ out[i - 1] gives the hash of element i.
            acc ^= (long) (Integer.rotateLeft(x, 24) - k ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, keyed by key ^ seed, carrying x, r
     * and k from byte to byte.
     */
    public byte[] mixBytesWithKey(byte[] b, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 53624937;
        int r = reverseBytes ^ 0x3324069;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = b[i];
            x ^= r + x - r * r;
            for (int j = 0; j < 2; j++) {
                r ^= ((seed | x) ^ x & 0x233) + (k ^ r);
            }
            // k * k is compared with wraparound, so which branch runs depends on overflow as well
            // as on k.
            if (k * k < k) {
                int t = k | r;
                k = (k & 0x324 ^ t) + (k & 0x30a ^ t);
            } else {
                x = ((x | r) ^ x & 0x389) - x;
            }
            // The byte is sign-extended, so 0x80 counts as -128.
            int u = x - bb + (x - k);
            int w = Integer.rotateRight(u, u & 0x1f) - ((u | x) ^ x & 0x364) ^ r;
            k = w * seed;
            r = w ^ (bb + k) * 775 - (seed ^ x);
            // The cast keeps the low 8 bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(x, 1) - r ^ k);
        }
        return out;
    }

    /**
     * Mixes one int into another through four rounds on k, then combines acc, r and k.
     */
    public int mixSingle(int v) {
        int k = seed ^ v;
        int r = Integer.reverse(k) ^ 0x33242b8;
        int acc = 53625528 - k * r;
        for (int i = 0; i < 4; i++) {
            int sum = k + r;
            // k + r equals k exactly when r is zero, so r decides which update runs.
            if (sum == k) k += sum * 725;
            else k = Integer.rotateRight(acc, k & 0x1f) ^ Integer.rotateRight(acc, i & 0x1f);
        }
        int t = acc - (seed + r ^ (Integer.highestOneBit(acc) ^ acc));
        int u = k ^ r * r - (k >> (t & 0x1f));
        // The ternary is evaluated first and then xored with rotateLeft(t, 13) + r, since + binds
        // tighter than ^.
        return (u + t <= t ? r + r : u ^ r - seed - (v + t) * 169) ^ Integer.rotateLeft(t, 13) + r;
    }

    /**
     * Hashes the first 64 characters of s, read last to first, into one int under key ^ seed.
     */
    public int hashStringWithSeed(String s, int key) {
        int k = key ^ seed;
        int reverse = Integer.reverse(k);
        int x = 53624906;
        int r = reverse ^ 0x332404a;
        // A null string is treated as empty, so the result then depends on key and seed alone.
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            int u = r - ((x >>> (r & 0x1f)) + k * k) + (Integer.reverseBytes(x) ^ x);
            // The low two bits of a mix of u and x pick one of four updates.
            int branch = ((u | x) ^ u & 0x1b3) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x ^= u - c - (c + k);
                    } else {
                        k ^= c + u;
                    }
                } else {
                    k = Integer.rotateRight(k, k & 0x1f);
                }
            } else {
                u ^= Integer.rotateLeft(k, u & 0x1f) + seed * u;
            }
            r = u ^ (Integer.reverseBytes(u) ^ k);
            // lowestOneBit(x) is zero or a single set bit, so k mainly takes r here.
            k ^= Integer.lowestOneBit(x) ^ r;
        }
        // Result is rotateLeft(x, 10) ^ k ^ r.
        return Integer.rotateLeft(x, 10) ^ k ^ r;
    }

    /**
     * Takes the gcd of two offsets built from |x|, |y| and the mixed b and c, then xors a mixed
     * int into it.
     */
    public long gcdHash(int x, int y) {
        int k = x ^ y ^ seed;
        int r = Integer.reverse(k) ^ 0x332426e;
        int a = 53625454 + (seed * k - 53625454 * k);
        int b = k + r;
        for (int i = 0; i < 2; i++) {
            b ^= Integer.rotateRight(a, seed & 0x1f);
        }
        int c;
        // The branch compares a mix of a with x, so x picks how c is formed.
        if (((a | seed) ^ a & 0x85) != x) {
            c = b - seed;
        } else {
            c = a + ((r ^ r) + (Integer.highestOneBit(r) ^ a));
        }
        int zero = c ^ c;
        // Working in long makes Math.abs of Integer.MIN_VALUE give 2147483648 rather than a
        // negative number; adding the low byte plus one keeps both operands at least 1, so the gcd
        // loop never divides by zero.
        long la = Math.abs((long) x) + (b & 0xff) + 1L;
        long lb = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        long tmp;
        // Example: 12 and 18 go (12, 18), (18, 12), (12, 6), (6, 0), leaving 6.
        while (lb != 0) {
            tmp = la % lb; la = lb; lb = tmp;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix also flips the
        // upper 32 bits.
        return la ^ (b ^ Integer.rotateLeft(c, 18) + zero);
    }

    /**
     * Splits the first 64 characters into an array of pieces, closing one when bits 1 and 2 of the
     * mix are both zero.
     */
    public String[] splitWords(String in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 53625586;
        int r = reverse ^ 0x33242f2;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                x += state ^ state ^ state - seed;
                state ^= r - r;
            }
            // The character enters r here; the two following rounds mix r with x and state.
            r = state + state ^ ((state | c) ^ state & 0x16f);
            for (int j = 0; j < 2; j++) {
                r = r - (r + state ^ x << (state & 0x1f)) ^ ((x | j) ^ x & 0x3a5) + (x - seed);
            }
            int a = x + (Integer.bitCount(seed) ^ state);
            state = state + ((Integer.reverseBytes(a) ^ r) + (a - state)) ^ a - c;
            // x takes the character again, multiplied by a, so it drives the split test.
            x = r - seed - a * c;
            cur.append(c);
            // The mask 6 tests bits 1 and 2 and ignores bit 0.
            if (((Integer.rotateLeft(x, 24) - r ^ state) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        // An empty input gives a zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs into one long, reading the capped elements from last to first.
     */
    public long hashLongsReverse(long[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 53625182;
        int k = reverse ^ 0x332415e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads backwards within the first 32, as in hashLongArray.
            long v = arr[n - 1 - i];
            // Low and high words xored into one int.
            int hi = (int) (v ^ v >>> 32);
            int r = x ^ (state + hi) * 549;
            for (int t = 0; t < 2; t++) {
                int u = r - ((state ^ r) + (r >>> (seed & 0x1f)));
                r = u - (state >> (u & 0x1f) ^ ((k | k) ^ k & 0x35a));
            }
            x = r ^ (r ^ r ^ (k ^ state));
            state ^= Integer.rotateLeft(state, state & 0x1f) + Integer.rotateLeft(x, x & 0x1f);
            Integer.reverseBytes(hi);
            Integer.rotateLeft(state, hi & 0x1f);
            for (int z = 0; z < 4; z++) {
                // Four rounds on k using seed, state and an arithmetic shift of k.
                k -= seed + state ^ k >> (state & 0x1f);
            }
        }
        // High word (rotateLeft(x, 27) - k) ^ state, low word the masked x.
        long out = (long) (Integer.rotateLeft(x, 27) - k ^ state) << 32;
        out ^= x & 0xffffffffL;
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into an array of pieces where bits 1 and
     * 2 of the mix are zero.
     */
    public String[] splitChunks(String in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 53625272;
        int k = reverse ^ 0x33241b8;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = x ^ seed + state;
            int r = state + (Integer.rotateLeft(t, k & 0x1f) ^ state * t);
            k -= r - seed ^ Integer.rotateLeft(t, r & 0x1f);
            x = t + (r ^ r);
            // r rotated right by x's low five bits gives two bits that pick one of four updates.
            int branch = Integer.rotateRight(r, x & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            r -= (x + r) * 141;
                        } else {
                            r += k + k;
                        }
                    } else {
                        r += (r + r) * 945;
                    }
                } else {
                    x = r + k + (x + k);
                }
            } else {
                x += seed + r - (k ^ k);
            }
            for (int j = 0; j < 4; j++) {
                // Four rounds shift r by its own low bits and subtract the result.
                r -= r << (r & 0x1f) ^ seed + r;
            }
            state = r ^ r - x;
            cur.append(c);
            // Same two-bit mask as splitWords; the character stays in the piece it closes.
            if (((Integer.rotateLeft(x, 20) - k ^ state) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Maps each of up to 32 ints to one mixed int; x and k carry from element to element.
     */
    public int[] mixIntsTwo(int[] a) {
        int reverse = Integer.reverse(seed);
        int x = 53625698;
        int k = reverse ^ 0x3324362;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The element enters r multiplied by 891 with wraparound.
            int r = x + (Integer.rotateLeft(x, x & 0x1f) - (x + v) * 891);
            int t1 = k - seed;
            for (int j = 0; j < 4; j++) {
                r = (k + t1) * 587 + (t1 ^ t1);
            }
            int shifted = r ^ k >> (seed & 0x1f);
            // The element's low five bits rotate t1, so the input also reaches the result through
            // a rotation.
            int t2 = Integer.rotateRight(t1, v & 0x1f) - (shifted ^ Integer.reverse(seed));
            x = (seed + t2) * 813;
            k -= Integer.reverse(k) ^ k;
            // Each output combines t2, rotated x and k.
            out[i] = t2 ^ Integer.rotateLeft(x, 13) ^ k;
        }
        return out;
    }

    /**
     * Returns the index of the element whose mix equals target, with target also seeding k.
     */
    public int findIndexMix(int[] a, int target) {
        int k = seed ^ target;
        int bitCount = Integer.bitCount(k);
        int x = 53625354;
        int r = bitCount ^ 0x332420a;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            x += (k | seed) ^ k & 0x1a4;
            int t = k - ((r ^ r) + (seed + r));
            for (int j = 2; j >= 0; j--) {
                int shift = j & 0x1f;
                // When j reaches 0 the shift is zero and r >> 0 equals r, so the last round always
                // xors in x; for j = 1 or 2 the test fails only when r is 0 or -1.
                if (r >> shift != r) {
                    r += x + x ^ Integer.rotateRight(r, x & 0x1f);
                } else {
                    r ^= Integer.rotateLeft(x, shift);
                }
            }
            // k takes x with wraparound, linking elements to one another.
            k = t - (x + t) * 459;
            int u = r ^ (r + r) * 913;
            r = u + (Integer.highestOneBit(u) ^ k ^ (x + x) * 681);
            // the last matching index wins
            if ((Integer.rotateLeft(x, 12) - r ^ k) == target) res = i;
        }
        // Returns -1 when nothing matches or a is null or empty.
        return res;
    }

    /**
     * Hashes the first 64 characters of s, read last to first, into one int under key ^ seed.
     */
    public int mixStringWithSeed(String s, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 53625338;
        int r = reverseBytes ^ 0x33241fa;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            // x is rebuilt from k each character, so it carries nothing from the previous x.
            x = (k | k) ^ k & 0x35d;
            int u = r + (x + x) * 925;
            // + binds tighter than &, so the branch is 3 & (x + c) and the character picks it.
            int branch = 3 & x + c;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        k ^= u;
                    }
                } else {
                    k += k ^ k;
                }
            } else {
                x += Integer.rotateRight(k, c & 0x1f);
            }
            // r is rebuilt from k and x, which are then used in the final result.
            r = (k | x) ^ k & 0x195;
        }
        // Result is (rotateLeft(x, 3) - r) ^ k.
        return Integer.rotateLeft(x, 3) - r ^ k;
    }

    /**
     * Mixes one int into another with a fixed number of steps.
     */
    public int mixOne(int x) {
        int r = seed ^ x;
        int k = (Integer.bitCount(r) ^ 0x33240aa) - (107250004 + (r >> (r & 0x1f)))
                ^ (Integer.highestOneBit(r) ^ r);
        Integer.rotateRight(r, k & 0x1f);
        for (int i = 0; i < 2; i++) {
            k -= k - r;
        }
        // The argument appears again in (x + k) * 703, alongside r.
        return Integer.rotateLeft(53625002, 10) - k ^ r + ((x + k) * 703 + (r - k));
    }

    /**
     * Takes the gcd of two offsets from |x|, |y| and the low bytes of acc and b, then xors in a
     * mixed int.
     */
    public long gcdHashTwo(int x, int y) {
        int r = x ^ y ^ seed;
        int k = Integer.bitCount(r) ^ 0x332417d;
        int acc = r - (53625213 + k) + (((0x332417d | k) ^ 0x50) - 53625213 * seed);
        int b = 53625213 - ((acc >>> (k & 0x1f)) + ((k | x) ^ k & 0x298));
        // The low two bits of a mix of k and b pick how b changes.
        int branch = ((k | b) ^ k & 0x108) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        b -= Integer.rotateRight(acc, seed & 0x1f);
                    }
                } else {
                    b -= k ^ x;
                }
            } else {
                b += (k + x) * 839 - (b ^ acc);
            }
        }
        for (int i = 0; i < 2; i++) {}
        int top = Integer.highestOneBit(b) ^ b;
        int g = top ^ (seed + top ^ b + acc);
        // Long arithmetic and the added low byte plus one keep both operands positive, as in
        // gcdHash.
        long la = Math.abs((long) x) + (acc & 0xff) + 1L;
        long lb = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        long t;
        while (lb != 0) { t = la % lb; la = lb; lb = t; }
        // The int xor mix is sign-extended to long before being xored with the gcd.
        return la ^ (acc ^ Integer.rotateLeft(b, 25) ^ g);
    }

    /**
     * Takes the gcd of two offsets from |x|, |y| and the low bytes of rr and acc, then xors in a
     * mixed int.
     */
    public long gcdHashThree(int x, int y) {
        int rr = x ^ y ^ seed;
        Integer.reverseBytes(rr);
        int r = 53625526 * rr + ((rr | rr) ^ rr & 4);
        // acc is built from x and literals alone before the branch.
        int acc = 53625526 - (-1233938948 - (53625526 + x) * 877);
        // The signed comparison with rr picks whether r or acc takes the rotation.
        if (((rr | r) ^ rr & 0x26e) < rr) {
            int t = r + rr ^ (Integer.reverse(seed) ^ acc);
            r = t + Integer.rotateLeft(t, t & 0x1f);
        } else {
            acc ^= Integer.rotateLeft(r, acc & 0x1f);
        }
        int diff = acc - r;
        // Offsets use rr for x and acc for y, each at least 1.
        long la = Math.abs((long) x) + (rr & 0xff) + 1L;
        long lb = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        long t;
        while (lb != 0) { t = la % lb; la = lb; lb = t; }
        // The int mix, including acc - r, is sign-extended before the xor.
        return la ^ (rr ^ Integer.rotateLeft(acc, 17) ^ diff);
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes under key ^ seed, with x, r and k
     * carried between bytes.
     */
    public byte[] mixBytesTwo(byte[] b, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 53624810;
        int r = reverseBytes ^ 0x3323fea;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte's low five bits set the rotate distance; the byte is sign-extended first,
            // so -1 rotates by 31.
            x = Integer.rotateRight(x, b[i] & 0x1f) - (x + k);
            int t;
            // A signed comparison with 6 picks how t is formed.
            if (((x | r) ^ x & 0x113) < 6) {
                t = k - (((r | k) ^ r & 0x25c) + (k + r));
            } else {
                t = k + (Integer.highestOneBit(r) ^ x);
            }
            for (int j = 0; j < 2; j++) {
                // x * seed can wrap, so the comparison with 10 depends on overflow.
                if (x * seed >= 10) {
                    x = (x & 0x190 ^ (seed | x)) - r * t;
                } else {
                    r ^= ((r | j) ^ r & 0xb2) - ((r | x) ^ r & 0x3ba);
                }
            }
            k = t + (x - x);
            r = (seed + k) * 343;
            // The cast keeps the low 8 bits of (rotateLeft(x, 8) - r) ^ k.
            out[i] = (byte) (Integer.rotateLeft(x, 8) - r ^ k);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one mixed int; x, k and state carry from element to element.
     */
    public int[] mixIntsThree(int[] a) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 53625106;
        int k = reverse ^ 0x3324112;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int r = k ^ state - k;
            // The product can wrap, so the signed comparison with the element decides the branch.
            if ((x + r) * 149 > v) {
                int u = r - ((r + v) * 361 + (state + x) * 301);
                k = u + ((state & 0x136 ^ (state | v)) - (Integer.reverseBytes(x) ^ u));
            } else {
                k = r * r;
            }
            state = (k | k) ^ k & 0x17c;
            for (int t = 0; t < 2; t++) {
                // The test compares reverseBytes(state) ^ x with 16 in each of two rounds.
                if ((Integer.reverseBytes(state) ^ x) == 16) {
                    x -= (x | v) ^ x & 0x208;
                } else {
                    x ^= (Integer.reverse(seed) ^ k) + (state - t);
                }
            }
            // Each output is rotateLeft(x, 18) ^ state ^ k.
            out[i] = Integer.rotateLeft(x, 18) ^ state ^ k;
        }
        return out;
    }

    /**
     * Produces up to 32 longs, each the running difference of per-element hashes from x, state and
     * w.
     */
    public long[] cumulativeHashesTwo(int[] a) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        int x = 53625178;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int k = Integer.rotateLeft(x, x & 0x1f) - (x ^ x);
            for (int z = 2; z > 0; z--) {
                // Each of the two rounds adds state * z when state ^ z equals x, and (x + k) * 145
                // otherwise.
                x += (state ^ z) != x ? (x + k) * 145 : state * z;
            }
            int r = state ^ ((x | k) ^ x & 0x1b9) + (x + k) * 271;
            state = r + (k - k ^ Integer.rotateLeft(r, x & 0x1f));
            int w = k ^ (Integer.reverseBytes(state) ^ x ^ x - x);
            // running difference of the per-element hashes
            acc -= (long) (state ^ Integer.rotateLeft(x, 29) + w) << 32 ^ x & 0xffffffffL;
            // acc keeps subtracting, so out[i - 1] - out[i] gives the hash of element i.
            out[i] = acc;
        }
        return out;
    }
}
