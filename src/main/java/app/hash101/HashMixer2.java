/*
 * Deterministic integer mixing routines that turn arrays, strings, maps and int pairs into hashes,
 * bucket maps, split pieces, and sorted or scaled copies. The methods are independent of one
 * another: each starts local accumulators from the public seed field, usually with a fixed
 * starting constant, then walks its input in a fixed order, carrying every element's effect into
 * the next. Each ends by emitting one value per element or a final 64-bit packing. Inputs are
 * capped at 32 elements, 64 characters, 64 generated values or 16 by 16 cells, and null inputs act
 * as empty. No method writes seed, so results change only when a caller reassigns it.
 */
package app.hash101;

import app.hash58.MixDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines that derive hashes, buckets, splits and scaled values
 * from their inputs and the seed.
 */
public final class HashMixer2 {
    /**
     * Public and non-final, so callers may change it between calls. Every routine reads it afresh
     * on each call, so the same input gives a different result after it changes.
     */
    public int seed = 300852;
    public final long salt;

    /**
     * Assigns salt once; seed keeps its field initializer.
     */
    public HashMixer2() {
        salt = 147309856L;
    }

    /**
     * Produces one mixed int for each of the first 32 elements and returns them sorted. The
     * caller's array is only read. A null array gives an empty result, and elements from index 32
     * on are ignored.
     */
    public int[] sortMixedInts(int[] arr, boolean desc) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 147310712;
        int key = swapped ^ 0x8c7c878;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        // state, acc and key carry over between elements, so each output depends on every earlier
        // element too. Reordering the input changes all outputs after the first moved element.
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            int mix = (Integer.rotateRight(state, key & 0x1f) ^ rotated)
                    - (((acc | 1) ^ acc & 0x352) - (Integer.lowestOneBit(acc) ^ acc)) - (seed ^ acc ^ state * acc);
            key = mix ^ (acc & 0x1d4 ^ (acc | acc)) - Integer.rotateLeft(mix, v & 0x1f);
            // v cancels here, so acc becomes the old state doubled, with int wraparound. The
            // element reaches acc only through the later state update and the rotation in key.
            acc = state + v + (state - v);
            state ^= (v + acc) * 317 ^ ((state | state) ^ state & 0x48);
            // Combines the three values after this element's updates. An equal input at another
            // position therefore still gives a different output.
            out[idx] = Integer.rotateLeft(acc, 28) ^ state ^ key;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: pick ends as the smallest remaining value, or the largest when desc
            // is true, and is swapped into slot i. With n at most 32, the quadratic cost stays
            // small.
            int pick = i;
            for (int k = i + 1; k < n; k++) {
                // The comparison is strict, so among equal values the earliest keeps its place as
                // pick. A self-swap when pick equals i leaves the array unchanged.
                if (desc ? (out[k] > out[pick]) : (out[k] < out[pick])) {
                    pick = k;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs into the running state and returns a 64-bit packing of the
     * final accumulators. A null or empty array skips the loop and packs the starting values.
     */
    public long hashLongs(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 147310488;
        int key = reversed ^ 0x8c7c798;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int r = 0; r < n; r++) {
            long x = arr[r];
            // Folds a long to 32 bits by xoring its halves. For example, 0x0000000100000002L gives
            // 1 ^ 2 = 3, so both halves of the element influence the mix.
            int mix = state ^ Integer.reverse(key) ^ (int) (x ^ x >>> 32);
            key += Integer.reverse(key) ^ key;
            state = mix - (acc * key - (Integer.bitCount(mix) ^ mix));
            // Arithmetic shift halves toward negative infinity, so this holds for every
            // non-negative state and for -1. For example, -2 >> 1 is -1, which is greater than -2,
            // so -2 takes the else branch.
            if (state >> 1 <= state) {
                state += (seed + key) * 957;
            } else {
                acc = (state + key) * 217;
            }
            acc ^= key;
        }
        // Packs the high word from the mixed expression and the low word from acc. Masking with
        // 0xffffffffL stops a negative acc from sign-extending over the high 32 bits after the
        // shift.
        return (long) (Integer.rotateLeft(acc, 18) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies each entry into an insertion-ordered map under a new key: prefix, then the original
     * key, then a hex tag. The tag is computed from the running accumulators only, not from the
     * key text, so it depends on the entry's position in the input's iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 147310663;
        int key = bits ^ 0x8c7c847;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        // A null prefix becomes empty so the concatenation never yields the text "null" at the
        // front.
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys still get an output entry.
            String k = String.valueOf(e.getKey());
            int mix = state + (state * state + (Integer.reverse(seed) ^ acc));
            acc ^= Integer.reverse(mix) ^ mix ^ (Integer.bitCount(mix) ^ key);
            key += Integer.highestOneBit(acc) ^ acc;
            int step = mix - (seed + acc ^ ((key | acc) ^ key & 0x15d));
            Integer.rotateLeft(acc, key & 0x1f);
            // Repeats the subtraction four times, which equals acc -= 4 * step * key with int
            // wraparound.
            for (int i = 0; i < 4; i++) {
                acc -= step * key;
            }
            state = step - ((key ^ acc) + (step + step) * 597);
            // Integer.toHexString gives 1 to 8 lowercase hex digits without leading zeros.
            // Distinct inputs can therefore concatenate to the same string, for example key "a"
            // with tag "1b" and key "a1" with tag "b". In that case the later put replaces the
            // earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns up to 64 mixed longs. count is clamped into 0..64, so a negative count gives an
     * empty list. Because count is also xored into the starting value, the lists for different
     * counts need not share a prefix.
     */
    public List<Long> generateHashes(int count) {
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 147310741;
        int key = reversed ^ 0x8c7c895;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Counts down alongside i: with limit 3, back takes 2, 1, 0. This mixes each value's
            // distance from the end into step.
            int back = limit - 1 - i;
            for (int k = 0; k < 3; k++) {
                acc = acc * key ^ ((acc | mixed) ^ acc & 0x115);
                key = Integer.rotateRight(acc, key & 0x1f);
            }
            int step = key - back - (mixed + (mixed * key - key * back) + acc) * 611;
            key ^= Integer.rotateLeft(step, seed & 0x1f) - (Integer.lowestOneBit(seed) ^ step);
            int t = acc + (Integer.reverse(key) ^ key);
            acc = t ^ (t + step ^ t - step);
            if ((acc + acc) * 35 != 31) {
                mixed = (Integer.rotateLeft(key, acc & 0x1f) ^ step) - acc * acc;
            } else {
                mixed = step * step;
            }
            // Packs as elsewhere in this class: the high word from the rotated and xored
            // expression, the low word from acc with sign extension masked off.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) - key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 64 UTF-16 chars to one printable char, so the output has the same
     * length as the truncated input. A surrogate pair is processed as two separate units.
     */
    public String hashString(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 147310432;
        int key = bits ^ 0x8c7c760;
        if (s == null) {
            s = "";
        }
        // Truncation happens before the loop, so characters after index 63 never influence the
        // result.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(key, (state ^ state - key - (acc & 0xdd ^ (acc | key))) & 0x1f);
            int m = (key ^ ch) - (seed ^ key);
            // m - m is zero, so d is just key rotated right by the low five bits of m. The
            // character reaches d only through that rotation count.
            int d = m - m ^ Integer.rotateRight(key, m & 0x1f);
            state = d - key;
            // Simplifies to 1 plus state rotated left by the low five bits of seed, with
            // wraparound.
            acc = d - (d - 1 - Integer.rotateLeft(state, seed & 0x1f));
            // Negates key: subtracting twice key from key leaves -key, for example 5 becomes -5.
            key -= key + key;
            // clamp to printable
            sb.append((char) (((Integer.rotateLeft(acc, 28) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a copy of the first 32 doubles, each multiplied by a derived factor in 1..128 and
     * divided by |key| + 1. Both parts are positive, so each value keeps its sign: zero, NaN and
     * infinities stay zero, NaN and infinities.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 147310637;
        int key = swapped ^ 0x8c7c82d;
        int m;
        if (arr == null) {
            m = 0;
        } else {
            m = Math.min(arr.length, 32);
        }
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            // Only the low 32 bits of the raw IEEE 754 pattern enter the mix. For example, 1.0 and
            // 2.0 both have a zero low word, so at the same position they drive identical state
            // changes.
            int low = (int) Double.doubleToLongBits(arr[i]);
            acc += key << (key & 0x1f) ^ acc - low;
            int mix = seed * acc;
            // Three rounds; each round either folds acc into mix or adjusts acc from state,
            // depending on a signed comparison with the current mix.
            for (int round = 3; round > 0; round--) {
                if (((acc | state) ^ acc & 0x2f5) >= mix) {
                    mix ^= state - mix + (mix + acc) * 719;
                } else {
                    acc ^= state - acc - Integer.rotateRight(state, round & 0x1f);
                }
            }
            state ^= mix << (acc & 0x1f);
            int branch = 3 & (state + state) * 305;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (Integer.reverseBytes(low) ^ acc) - (acc ^ Integer.reverse(mix));
                } else {
                    mix ^= seed + mix;
                }
            } else {
                mix ^= acc;
            }
            int cross = state ^ acc;
            key = mix + (Integer.rotateLeft(state, low & 0x1f) ^ cross);
            // Converting key to double before Math.abs keeps Integer.MIN_VALUE from staying
            // negative. Its absolute value becomes 2147483648.0, so the divisor is always at least
            // 1.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 27) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Returns up to 64 packed longs, with len clamped into 0..64. Both len, through the starting
     * value, and the index i feed each step.
     */
    public List<Long> generateSequence(int len) {
        int mixed = seed ^ len;
        Integer.bitCount(mixed);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, len));

        for (int i = 0; i < count; i++) {
            // low is recomputed from the carried value on every pass, so only mixed carries state
            // between iterations.
            int low = mixed - seed;
            int t = mixed * low ^ (mixed + i) * 765;
            int u = (Integer.bitCount(i) ^ t) + (low ^ i);
            for (int s = 0; s < 2; s++) {
                low -= low + low;
            }
            mixed = t - ((seed ^ t) + (u - i));
            // The high word combines mixed with the rotated low and u. The low word is low, masked
            // to avoid sign extension.
            out.add(Long.valueOf((long) (mixed ^ Integer.rotateLeft(low, 31) - u) << 32 ^ low & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles, by a factor in 1..128 over |key| + 1, but
     * with a different mixing path. Signs, zeros, NaN and infinities are kept.
     */
    public double[] transformDoubles(double[] in) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 147310160;
        int key = bits ^ 0x8c7c650;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(in[i]);
            int t = key ^ (Integer.lowestOneBit(acc) ^ acc) + (acc + state) * 103;
            // Subtracts the square of state from itself with int wraparound, so state evolves even
            // when the element's bits are zero.
            state -= state * state;
            int mix = t + ((state | low) ^ state & 0x249);
            // acc += mix - acc leaves acc equal to mix; the earlier acc survives only through t
            // and key.
            acc += mix - acc;
            // Subtraction binds tighter than &, so this takes the low two bits of state - seed.
            int branch = state - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc = seed * mix;
                    } else if (branch == 3) {
                        acc += Integer.rotateRight(state, acc & 0x1f);
                    } else {
                        mix += seed ^ state ^ (state + seed) * 773;
                    }
                } else {
                    mix += state - state;
                }
            } else {
                acc += mix - seed;
            }
            // The element's byte-reversed low word enters key here, so it shapes the divisor of
            // the next output as well as this one.
            key = mix - ((Integer.reverseBytes(low) ^ mix) + ((mix | acc) ^ mix & 0x3d7));
            out[i] = in[i] * (((Integer.rotateLeft(acc, 4) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Mixes the first 32 bytes with the extra key k1, which is xored into the seed-derived start.
     * The result has the same length as the truncated input.
     */
    public byte[] mixBytes(byte[] buf, int k1) {
        int mixed = k1 ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 147310090;
        int key = swapped ^ 0x8c7c60a;
        int len;
        if (buf == null) {
            len = 0;
        } else {
            len = Math.min(buf.length, 32);
        }
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = buf[i];
            Integer.rotateLeft(mixed, mixed & 0x1f);
            for (int k = 0; k < 3; k++) {}
            mixed = (Integer.highestOneBit(key) ^ key) + (key >> (key & 0x1f));
            int t = key + (mixed - seed);
            // The byte is sign-extended to int before the xor, so bytes at or above 0x80 flip the
            // upper bits of key as well.
            key = t + (b ^ t);
            for (int k = 0; k < 2; k++) {
                if (mixed + k >= key) {
                    // Negates acc: subtracting twice acc from acc leaves -acc.
                    acc -= acc + acc;
                } else {
                    mixed = seed ^ acc;
                }
            }
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) - key ^ mixed);
        }
        return out;
    }

    /**
     * Computes a 64-bit value for each of the first 32 ints and returns running totals: out[i] is
     * the sum of the contributions for elements 0 through i. For contributions c0 and c1, the
     * output is {c0, c0 + c1}. Long addition wraps on overflow.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 147310324;
        int key = reversed ^ 0x8c7c6f4;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The element's low five bits set the shift and rotation amounts. Elements differing
            // in those bits change how acc is scrambled, not just what is added.
            int shift = v & 0x1f;
            acc = acc * state + (key >>> shift);
            int t = acc ^ state ^ Integer.rotateLeft(acc, shift);
            int mix = t - ((acc | t) ^ acc & 0x31b);
            // The low two bits of reversed acc xor mix choose one of the update paths.
            int branch = (Integer.reverseBytes(acc) ^ mix) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state += Integer.rotateRight(mix, acc & 0x1f);
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc -= (state + state) * 329 ^ mix - mix;
                    } else {
                        acc ^= (state + v) * 935 ^ ((state | acc) ^ state & 0x70);
                    }
                } else {
                    acc += mix * mix - mix * v;
                }
            } else {
                acc += (mix + state) * 477;
            }
            // Multiplying by seed every element ties the whole chain to the seed value.
            state *= seed;
            key = mix + ((v | mix) ^ mix & 0x291);
            total += (long) (Integer.rotateLeft(acc, 1) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int. x and y enter only through their xor with seed,
     * so swapping x and y gives the same result.
     */
    public int combineInts(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x8c7c8d8;
        int acc = 147310808 + (147310808 - mixed ^ Integer.rotateLeft(147310808, bits & 0x1f));
        int t = bits + (bits - acc);
        int state = t ^ (t << (t & 0x1f) ^ (seed ^ acc));

        // Runs exactly once, with next equal to 0.
        for (int round = 1; round > 0; round--) {
            int next = round - 1;
            if (state - acc < 11) {
                state -= acc * seed - (seed + acc);
            } else {
                mixed ^= (Integer.reverse(acc) ^ state) + (Integer.reverseBytes(next) ^ mixed);
            }
        }

        int tail = seed + acc + (state + mixed);
        int result = mixed - (acc + tail);
        // Three passes: each keeps only the lowest set bit of the previous result, xors it with
        // tail, then advances tail.
        for (int i = 0; i < 3; i++) {
            result = Integer.lowestOneBit(result) ^ tail;
            tail -= tail * i - (seed ^ tail);
        }

        // Addition binds tighter than xor, so the result is result xor (acc rotated left 15 plus
        // tail).
        return result ^ Integer.rotateLeft(acc, 15) + tail;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one packed long. Null rows are skipped and
     * contribute nothing. Each row uses its own length, so ragged arrays are fine.
     */
    public long hashIntMatrix(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 147310333;
        int key = bits ^ 0x8c7c6fd;

        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;

            int cols = Math.min(r.length, 16);

            for (int j = 0; j < cols; j++) {
                // Reads each row right to left: a row of length 3 yields indices 2, 1, 0. A row of
                // length 20 is cut to 16 and read from index 15 down, so indices 16 to 19 are
                // never read.
                int val = m[i][cols - 1 - j];

                state -= Integer.reverse(state) ^ acc ^ ((acc | key) ^ acc & 0x1c2);
                // Signed comparison: any negative seed ^ key takes this path.
                if ((seed ^ key) < 14) {
                    state -= key ^ key;
                    acc += acc - acc + Integer.rotateLeft(state, key & 0x1f);
                }
                key = state + val;
                for (int round = 3; round > 0; round--) {
                    int next = round - 1;
                    // The loop runs with next equal to 2, 1 and 0, and the product wraps. Each
                    // round either folds key into acc or advances state.
                    if ((key + state) * 721 >= next) {
                        acc ^= acc - key;
                    } else {
                        state += key * state - (Integer.bitCount(key) ^ acc);
                    }
                }
                acc ^= key - seed;
            }
        }
        // Packs the final state into a long with the low word taken from acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints into one. The argument order matters because x is added in separately
     * beyond the initial xor.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int t = (Integer.reverse(mixed) ^ 0x8c7c704) + (mixed + x);
        // Shifts the constant left by the low five bits of t, so a shift count of zero leaves it
        // whole.
        int shifted = 147310340 << (t & 0x1f);
        int u = t + x;
        int v = mixed + (u - ((shifted | shifted) ^ shifted & 0xc0));

        // v ^ v is zero, so this branch runs exactly when v is positive.
        if ((v ^ v) < v) {
            v = Integer.rotateRight(shifted, seed & 0x1f) + (shifted + x);
            u = (shifted ^ v) + ((x | t) ^ t & 0x11b);
        }

        int w = v ^ u;
        // t + (w - t) equals w, so z and w cancel in the return. The result is the
        // rotated-and-xored form of w and shifted.
        int z = t + (w - t);

        return w ^ Integer.rotateLeft(Integer.rotateLeft(w, shifted & 0x1f) ^ shifted, 5) ^ z;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, reading each row left to right. Null rows are
     * skipped.
     */
    public long hashIntRows(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 147310364;
        int key = bits ^ 0x8c7c71c;

        int maxRows = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < maxRows; i++) {
            int[] cur = rows[i];
            if (cur == null) continue;

            int maxCols = Math.min(cur.length, 16);
            for (int j = 0; j < maxCols; j++) {
                int val = rows[i][j];
                int mix = state + val - Integer.rotateRight(acc, key & 0x1f);

                // Four rounds feed acc and state into each other before the element is folded in
                // below.
                for (int k = 0; k < 4; k++) {
                    acc += mix + acc + (state ^ mix);
                    state -= acc * acc + (acc & 0x203 ^ (acc | state));
                }

                state += acc - mix ^ (mix ^ mix);
                key = acc >> (seed & 0x1f);
                // acc -= acc - val sets acc to the element itself, so the second loop starts from
                // the raw value.
                acc -= acc - val;

                for (int k = 0; k < 4; k++) {
                    key += acc >>> (key & 0x1f) ^ state + key;
                    acc -= acc ^ state;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 18) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the gcd of two positive longs derived from x and y, xored with a mixed int. The
     * mixed int is sign-extended, so a negative value also sets the upper 32 bits.
     */
    public long combineGcd(int x, int y) {
        int mixed = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x8c7c898;
        int acc = 147310744 + mixed * swapped;
        int sum = swapped + acc;
        int t;
        // Signed comparison with wraparound decides how mixed and t are updated before the
        // product.
        if (sum >= mixed) {
            mixed += mixed + acc;
            t = swapped + ((mixed | x) ^ mixed & 0x24e);
        } else {
            t = swapped - (mixed - mixed - sum * 671);
        }
        int prod = acc * mixed;
        int u = prod - ((t ^ (mixed + acc) * 453) >>> (x & 0x1f));
        if ((acc + u) * 985 > 16) {
            prod = u - (mixed + x) * 139;
        }

        // long branch for gcd
        long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        long gcd = first, tmp = second;
        // Euclid's algorithm. For example, with operands 8 and 12 the remainders go 8, 4, 0,
        // leaving gcd 4. Because of the added offsets, it is generally not gcd(x, y).
        while (tmp != 0) {
            long rem = gcd % tmp;
            gcd = tmp;
            tmp = rem;
        }

        return gcd ^ (mixed ^ Integer.rotateLeft(acc, 22) - prod);
    }

    /**
     * Maps one int to another through seed-dependent branches. Every path uses x, both directly
     * and through its xor with seed.
     */
    public int scramble(int x) {
        int mixed = seed ^ x;
        int rev = 0x8c7c7b2 ^ Integer.reverse(mixed);
        int diff = rev - x;

        // A signed comparison on seed ^ diff chooses whether rev and diff or mixed get reworked.
        if ((seed ^ diff) > diff) {
            rev = rev & 0x211 ^ (rev | mixed) ^ diff + rev;
            diff = (Integer.lowestOneBit(rev) ^ mixed) - (rev << (rev & 0x1f));
        } else {
            mixed -= (diff + rev) * 411 + Integer.rotateRight(rev, rev & 0x1f);
        }

        int acc = rev ^ rev - x - ((rev | mixed) ^ rev & 0x28c);

        // Runs exactly once; the signed wraparound check picks between a shift-and-multiply update
        // of acc and an update of mixed.
        for (int i = 0; i < 1; i++) {
            if (diff + mixed >= diff) {
                acc += (mixed << (diff & 0x1f)) - diff * mixed;
            } else {
                mixed ^= Integer.bitCount(mixed) ^ mixed;
            }
        }

        int t = acc - x;
        // The result is t xor (t - seed rotated left 26) xor acc, so seed also enters after all
        // branching.
        return t ^ Integer.rotateLeft(t - seed, 26) ^ acc;
    }

    /**
     * Hashes up to 16 by 16 cells into a packed long, skipping null rows.
     */
    public long hashIntGrid(int[][] g) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 147310553;
        int key = swapped ^ 0x8c7c7d9;

        int rowCount = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = g[r];
            if (row == null) continue;

            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                // Only the cell's low five bits are used, as a shift count. Cells differing by a
                // multiple of 32, such as 3 and 35, affect the hash identically.
                int sh = g[r][c] & 0x1f;
                int mix = state - ((acc >> (state & 0x1f)) - (acc >> sh));
                for (int q = 0; q < 4; q++) {
                    if (((mix | mix) ^ mix & 0x39a) < 3) {
                        acc ^= seed ^ key;
                    } else {
                        mix ^= mix * mix;
                    }
                }
                // t simplifies to acc; mix reaches the next state only through the four rounds
                // above.
                int t = mix - (mix - acc);
                key = acc >> (t & 0x1f);
                acc += (seed + acc) * 497;
                state = t - (acc << sh ^ (Integer.bitCount(acc) ^ acc));
            }
        }

        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int through seed-dependent shifts and rotations.
     */
    public int hashInt(int x) {
        int[] shifts = new int[3];
        int mask = seed ^ x;
        int t = 0x8c7c791 ^ Integer.reverseBytes(mask);
        shifts[0] = t - x;
        shifts[1] = t << (t & 0x1f);
        shifts[2] = 0;
        for (int i = 0; i < 3; i++) {
            t = mask >>> (shifts[i] & 0x1f);
        }
        Integer.rotateLeft(mask, seed & 0x1f);
        int s = t + t ^ (Integer.lowestOneBit(seed) ^ mask);
        int u = (mask >> (x & 0x1f)) + (s >> (seed & 0x1f));
        // Addition and subtraction bind tighter than xor: the result is (u rotated left 13 plus s)
        // xor (mask minus u).
        return Integer.rotateLeft(u, 13) + s ^ mask - u;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces at
     * hash-chosen points. The pieces and their characters come out reversed, so joining them gives
     * the reverse of the truncated input. Null or empty input gives an empty array.
     */
    public String[] splitHashed(String s) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 147309901;
        int key = swapped ^ 0x8c7c54d;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < t; i++) {
            // walk backwards
            char z = s.charAt(t - 1 - i);
            int rot = Integer.rotateLeft(key, acc & 0x1f);
            if (key >> (rot & 0x1f) > key) {
                acc -= rot + key ^ (key + acc) * 891;
            } else {
                rot ^= key - rot;
            }
            int mix = rot - ((Integer.reverse(seed) ^ rot) + ((acc | z) ^ acc & 0x2cc));
            acc -= acc >> (z & 0x1f);

            for (int j = 0; j < 4; j++) {
                if (key + acc != 4) {
                    key ^= acc - key ^ seed + key;
                } else {
                    mix += mix << (acc & 0x1f);
                }
            }

            b.append(z);

            // Cuts when bits 1 and 2 of the mixed value are both zero. The piece ends with the
            // current character, and a new builder starts.
            if (((Integer.rotateLeft(acc, 17) + key ^ mix) & 6) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }

        // The tail piece is added only if non-empty, so the array never holds an empty string.
        if (b.length() > 0)
            parts.add(b.toString());

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups transformed values of the first 32 ints into buckets keyed 0..12, in order of first
     * use. Each bucket stores z ^ key rather than the original element.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 147310291;
        int key = reversed ^ 0x8c7c6d3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int z = arr[i];
            int mix = key ^ (acc + key) * 683;
            int branch = acc + state & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state = Integer.rotateLeft(state, seed & 0x1f) - state * acc;
                } else if (branch == 2) {
                    acc -= mix ^ z;
                } else if (branch == 3) {
                    state += mix * mix - (state ^ z);
                } else {
                    acc = mix >>> (state & 0x1f);
                    acc += (seed | mix) ^ mix & 0xed;
                }
            } else {
                acc += mix >> (seed & 0x1f);
            }

            // Three rounds, with next at 2, 1 and 0; lowestOneBit(0) is 0, so the last round
            // subtracts t ^ t.
            for (int m = 3; m > 0; m--) {
                int next = m - 1;
                int t = mix ^ acc - mix;
                mix = t - (Integer.lowestOneBit(next) ^ t);
            }

            key = mix + (state + acc);
            acc -= key * z ^ Integer.rotateRight(key, key & 0x1f);

            // Masking the sign bit first makes the remainder non-negative, so the key is always in
            // 0..12.
            int hash = ((Integer.rotateLeft(acc, 24) ^ state ^ key) & 0x7fffffff) % 13;
            List<Integer> bucket = out.computeIfAbsent(hash, t -> new ArrayList<>());
            bucket.add(z ^ key);
        }

        return out;
    }

    /**
     * Folds each of the first 32 longs into state and key and returns a packed long.
     */
    public long hashLongArray(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 147310283;
        int key = reversed ^ 0x8c7c6cb;
        int nl = (arr == null ? 0 : Math.min(arr.length, 32));

        for (int i = 0; i < nl; i++) {
            long l = arr[i];
            // acc is rebuilt from the element each time. The previous acc influences later
            // elements only through state and key.
            acc = state ^ seed ^ (int) (l ^ l >>> 32);
            if (key + seed <= 0)
                acc ^= state >> (acc & 0x1f);

            int[] st = new int[4];
            int t = (acc | key) ^ acc & 0x3d0 ^ ((acc | seed) ^ acc & 0x22e);
            key = Integer.lowestOneBit(seed) ^ acc;
            int u = t + (Integer.reverse(key) ^ acc);
            st[0] = acc >> (u & 0x1f);
            st[1] = Integer.bitCount(seed) ^ u;
            st[2] = u >> (key & 0x1f);
            st[3] = (u + u) * 367;

            // Each pass adds st[j] ^ acc to acc, so the four taps are applied in order.
            for (int j = 0; j < 4; j++)
                acc += st[j] ^ acc;

            state = u - (acc ^ key);
        }

        return (long) (Integer.rotateLeft(acc, 15) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int through seed-dependent arithmetic and one signed branch.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x8c7c529;
        int t = a + 147309865 * seed;
        int h = (x + 147309865) * 319 ^ 147309865 >> (b & 0x1f) ^ b;
        int u = t + seed;
        int sum = t + h;
        int w;
        // Signed comparison after wrapping addition: it holds when t is negative and no overflow
        // occurs, or when positive overflow wraps.
        if (sum < h) {
            w = u ^ Integer.rotateLeft(t, t & 0x1f);
            h -= sum;
        } else {
            w = (u & 0x256 ^ (u | u)) + (seed + t) * 513;
        }
        int rotated = Integer.rotateRight(t, t & 0x1f);
        return rotated ^ Integer.rotateLeft(w, 30) + (h ^ h - seed + seed * h);
    }

    /**
     * Buckets transformed values of the first 32 ints into keys 0..9. The TreeMap iterates keys in
     * ascending order. Within a bucket, values stay in processing order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] a) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 147310648;
        int key = reversed ^ 0x8c7c838;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Walks the truncated array backwards: with 40 elements, n is 32 and indices go from
            // 31 down to 0.
            int z = a[n - 1 - i];
            int mix = acc + (Integer.lowestOneBit(acc) ^ state);
            key ^= key + mix - (state + key);

            // Two rounds mix the element into key and keep rotating mix into itself.
            for (int b = 0; b < 2; b++) {
                key = (key + z) * 875 ^ (state ^ mix);
                mix += Integer.rotateRight(mix, mix & 0x1f);
            }

            int t = mix ^ (Integer.highestOneBit(mix) ^ key);
            acc = t - (((t | t) ^ t & 0x158) - key * key);

            for (int b = 1; b > 0; b--) {
                int next = b - 1;
                if (state << (state & 0x1f) == next) {
                    acc ^= Integer.rotateLeft(acc, key & 0x1f);
                } else {
                    state ^= key - key + acc * state;
                }
            }

            // Masking the sign bit keeps the remainder in 0..9.
            int hash = ((Integer.rotateLeft(acc, 2) ^ state ^ key) & 0x7fffffff) % 10;
            List<Integer> bucket = out.computeIfAbsent(hash, k -> new ArrayList<>());
            bucket.add(z ^ key);
        }

        return out;
    }

    /**
     * Returns running 64-bit totals for the first 32 ints, like hashIntsToLongs. out[i]
     * accumulates all contributions up to i, and long addition wraps.
     */
    public long[] prefixHashes(int[] a) {
        Integer.reverseBytes(seed);
        int nl;
        if (a == null) {
            nl = 0;
        } else {
            nl = Math.min(a.length, 32);
        }
        long[] out = new long[nl];
        int h = 147310169;
        long acc = 0L;

        for (int i = 0; i < nl; i++) {
            int v = a[i];
            int q = h - v;
            // The low two bits of q + seed pick the update to h or q.
            int branch = q + seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h = (Integer.lowestOneBit(h) ^ q) + (q - seed);
                } else {
                    q -= h + q;
                }
            } else {
                h -= Integer.reverseBytes(seed) ^ h;
            }

            int sh = seed & 0x1f;
            int u = q - (seed << sh);
            int p = u ^ u * seed ^ Integer.rotateRight(h, seed & 0x1f);
            // h advances by the rotated seed every element, so equal elements at different
            // positions still differ.
            h += Integer.rotateRight(seed, sh);

            int t = p - Integer.rotateLeft(p, v & 0x1f);
            // Packs h into both words, with the low word unsigned, and adds the result to the
            // running total.
            acc += (long) (Integer.rotateLeft(h, 16) + t ^ seed) << 32 ^ h & 0xffffffffL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints into one. x also enters separately after the initial xor, so swapping the
     * arguments generally changes the result.
     */
    public int combinePair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x8c7c8a9;
        int h = b ^ (Integer.reverse(b) ^ 0x8c7c8a9);

        // Three rounds, comparing a seed-derived value with i = 3, 2, 1; each round either
        // subtracts an h-based term or xors a constant-based one into a.
        for (int i = 3; i > 0; i--) {
            if (((seed | 0x8c7c8a9) ^ 0x81) == i) {
                a -= (h | x) ^ h & 0x1a7;
            } else {
                a ^= Integer.rotateLeft(147310761, 9) ^ (147310761 + h) * 775;
            }
        }

        int q = 147310761 + (a * 147310761 - (147310761 + x));
        int w;
        // A signed comparison picks how w is built from h and q.
        if ((x ^ q) > h) {
            w = (h + ((q | h) ^ q & 0x14d)) * q;
        } else {
            w = h ^ ((h | q) ^ h & 0x235);
        }
        int z = a + (seed * w - (a + a) * 869);
        return Integer.rotateLeft(q, 6) ^ z ^ w;
    }

    /**
     * Like hashMapKeys, but the hex tag also depends on the key's hashCode. A null key is hashed
     * as the text "null". Keys that collide after concatenation keep only the later value.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 147310012;
        int q = swapped ^ 0x8c7c5bc;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int v = k.hashCode();

            int t = acc ^ acc - h - (Integer.reverse(q) ^ q);
            int u = q + (h * t - (q >> (t & 0x1f)));
            int w = h - t + (t + h);
            // The key's hashCode enters acc here, so entries with different keys produce different
            // chains even at the same position.
            acc = w + ((w | v) ^ w & 0x306);

            int branch = (h ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            u = h - acc;
                        } else {
                            acc = Integer.reverseBytes(v) ^ acc;
                        }
                    } else {
                        acc -= acc - v;
                    }
                } else {
                    u -= Integer.rotateLeft(h, v & 0x1f);
                }
            } else {
                u -= Integer.bitCount(u) ^ h;
            }

            int z = u ^ ((u | u) ^ u & 0x165) + (h - seed);
            h ^= (z + acc) * 793 + Integer.rotateRight(z, v & 0x1f);
            q = z ^ (h >>> (seed & 0x1f)) + (z - 1);

            // Concatenates prefix, original key and a 1-8 digit lowercase hex tag.
            String outK = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + q ^ h);

            out.put(outK, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Runs x through a fresh MixDigest and mixes only its result. Any two inputs that mixRotate
     * maps to the same value give the same output here.
     */
    public int scrambleWithHelper(int x) {
        MixDigest md = new MixDigest();

        int digest = md.mixRotate(x);
        int mixed = seed ^ digest;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 147310381;
        int key = swapped ^ 0x8c7c72d;
        int b;

        if (((key | seed) ^ key & 0x355) > 147310381) {
            acc = 0x8c7c72d ^ Integer.rotateLeft(147310381, seed & 0x1f);
            b = mixed - ((key ^ digest) - (seed ^ key));
        } else {
            b = mixed + (mixed ^ mixed);
        }

        // Three taps, each reduced to its highest set bit before being folded into b.
        int[] arr = {key - b, key - key, (acc | b) ^ acc & 0x36a};
        for (int i = 0; i < 3; i++)
            b ^= b + acc - (Integer.highestOneBit(arr[i]) ^ key);

        int u = key - (b + acc ^ (key + digest) * 635);
        int v = (seed ^ acc) + b * b;
        int w = v - acc + (u ^ Integer.bitCount(u));
        int z = digest + w ^ acc;
        int finalV = v - (Integer.bitCount(v) ^ z);

        // Returns (z rotated left 8 plus w) xor finalV.
        return Integer.rotateLeft(z, 8) + w ^ finalV;
    }

    /**
     * Same shape as combineGcd: gcd of |x| and |y| plus offsets of 1 to 256 each, xored with a
     * sign-extended mixed int. Long arithmetic keeps Integer.MIN_VALUE positive.
     */
    public long gcdLong(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x8c7c618;
        int c;

        if (147310104 + a <= 5) {
            c = (b + x) * 379;
        } else {
            c = 0x8c7c618 ^ a - b;
        }

        int d = c - ((seed + a) * 977 - (b >> (c & 0x1f)));
        int sh = a & 0x1f;
        int e = d - (b >> sh ^ (a + d) * 927) ^ a - b;
        int f = a ^ (Integer.rotateLeft(b, sh) ^ a << (b & 0x1f));
        Integer.rotateLeft(e, f & 0x1f);

        for (int i = 0; i < 2; i++) {
            f = (Integer.highestOneBit(b) ^ e) + (seed + b) * 653;
        }

        long first = Math.abs((long) x) + (f & 0xff) + 1L;
        long second = Math.abs((long) y) + (e & 0xff) + 1L;

        long m = first, n = second;

        // Euclid's algorithm; second is at least 1, so the first modulo never divides by zero.
        while (n != 0) {
            long t = m % n;
            m = n;
            n = t;
        }

        return m ^ (f ^ Integer.rotateLeft(e, 5) - b);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, left to right, skipping null rows.
     */
    public long hashIntTable(int[][] table) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 147310396;
        int key = bits ^ 0x8c7c73c;

        int rows = table == null ? 0 : Math.min(table.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = table[i];

            if (row == null)
                continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int val = table[i][j];

                // Three rounds stir acc from state and key before the cell value is used.
                for (int k = 0; k < 3; k++) {
                    acc = (acc ^ ((state | key) ^ state & 0x264) - acc * key) + ((key << (state & 0x1f)) - (key - seed));
                }

                int[] taps = new int[3];
                int t = state ^ (acc + val) * 459 - (key + acc) * 935;
                int u = key ^ t - val + (key + seed);
                state = t - acc * t;
                acc = (acc ^ seed) - (u + state);
                key = acc - u ^ (seed + acc) * 17;
                // Three taps whose low five bits set rotation counts for the final stirring of
                // acc.
                taps[0] = acc - key;
                taps[1] = Integer.lowestOneBit(state) ^ state;
                taps[2] = Integer.rotateLeft(state, seed & 0x1f);

                for (int k = 0; k < 3; k++) {
                    acc ^= Integer.rotateLeft(acc, taps[k] & 0x1f);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 28) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs, each folded to 32 bits by xoring its halves, into a packed long.
     */
    public long hashLongValues(long[] vals) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int b = 147310339;
        int q = swapped ^ 0x8c7c703;
        int n = (vals == null ? 0 : Math.min(vals.length, 32));

        for (int i = 0; i < n; i++) {
            long l = vals[i];
            int v = (int) (l ^ l >>> 32);

            b ^= b << (seed & 0x1f);

            for (int k = 0; k < 3; k++) {
                // Three rounds; a signed comparison with h decides whether q or b changes.
                if (((q | q) ^ q & 0x12d) <= h) {
                    q = q + q ^ h >> (b & 0x1f);
                } else {
                    b ^= h * h + (h + b);
                }
            }

            int t = h - (Integer.reverse(b) ^ q);
            int branch = 3 & (b ^ t);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        b -= (q >> (t & 0x1f)) + (b - t);
                    } else {
                        q -= t << (v & 0x1f);
                    }
                }
            } else {
                Integer.rotateLeft(b, seed & 0x1f);
            }

            int w = Integer.rotateLeft(b, b & 0x1f) - (q + b) * 325;
            // The folded element enters h here, multiplied by q, so a zero element still changes h
            // through w.
            h = w ^ (v * q ^ w * b);
        }

        return (long) (Integer.rotateLeft(b, 20) ^ h ^ q) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns one mixed int for each of the first 32 elements, in input order, without sorting.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 147310192;
        int q = reversed ^ 0x8c7c670;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int t = q - ((seed | h) ^ h & 0x20a ^ state >> (q & 0x1f));
            h += Integer.lowestOneBit(t) ^ h;

            int b;
            // The product wraps, so the sign of (seed + h) * 713 decides this branch, not seed + h
            // itself.
            if ((seed + h) * 713 < 1) {
                b = state ^ h - t + (Integer.bitCount(val) ^ t);
                t ^= (Integer.reverseBytes(b) ^ t) + Integer.rotateRight(t, h & 0x1f);
            } else {
                b = state ^ (h ^ t ^ t + state);
            }

            q = Integer.rotateLeft(b, t & 0x1f) + (Integer.reverseBytes(b) ^ h);

            // The low two bits of q rotated right by b's low five bits pick how q or h changes.
            int branch = Integer.rotateRight(q, b & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h += (q ^ b) - (b + h);
                        } else {
                            q = Integer.rotateRight(q, val & 0x1f) ^ q;
                        }
                    } else {
                        q = (q + seed) * 113;
                    }
                }
            } else {
                Integer.lowestOneBit(val);
            }

            int sh = q & 0x1f;
            Integer.rotateRight(q, sh);
            state = h >> sh;

            // The output uses h, state and q after all updates for this element.
            out[i] = Integer.rotateLeft(h, 13) ^ state ^ q;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into non-empty pieces. A cut falls after a
     * character whose mixed value has both low bits zero. Joining the pieces gives the reversed
     * truncated input.
     */
    public String[] splitWords(String s) {
        int bits = Integer.bitCount(seed);
        int h = 147310266;
        int q = bits ^ 0x8c7c6ba;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        List<String> outList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int a = q - ((h + q) * 203 ^ q - q);
            Integer.bitCount(h);
            h ^= a - a ^ (a ^ a);
            // a cancels, so k is the character minus seed, with wraparound.
            int k = a + c - (a + seed);
            Integer.rotateRight(h, h & 0x1f);

            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(k, seed & 0x1f);
            }

            // The character also sets a rotation count, so it affects q twice.
            q = (k + h) * 229 - Integer.rotateRight(k, c & 0x1f);
            sb.append(c);

            if (((Integer.rotateLeft(h, 26) + q ^ q - h + ((k | q) ^ q & 0x372)) & 3) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            outList.add(sb.toString());
        }

        return outList.toArray(new String[outList.size()]);
    }

    /**
     * Returns one mixed int for each of the first 32 elements, using a signed comparison against
     * the element to choose the update.
     */
    public int[] mixIntsSeeded(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 147310005;
        int q = reversed ^ 0x8c7c5b5;
        int r;
        if (arr == null) {
            r = 0;
        } else {
            r = Math.min(arr.length, 32);
        }
        int[] en = new int[r];

        for (int i = 0; i < r; i++) {
            int v = arr[i];

            if (Integer.rotateLeft(h, seed & 0x1f) < v) {
                state = state * q ^ (Integer.bitCount(h) ^ q);
                h -= q * h ^ state + v;
            } else {
                state ^= (h << (v & 0x1f)) - Integer.rotateRight(q, h & 0x1f);
            }

            int t = h + (h >> (state & 0x1f));
            int sh = v & 0x1f;
            int u = t - (t >> sh ^ state * t);
            Integer.rotateLeft(state, seed & 0x1f);

            int round = 2;
            int w;
            // Runs exactly twice. Afterwards w equals u as it was before the loop, and u has grown
            // by twice state.
            do {
                w = u - state;
                u += state;
            } while (--round > 0);

            h = u - ((u << sh) + (Integer.highestOneBit(u) ^ w));
            q = state * v;

            // Subtraction binds tighter than xor: the output is (h rotated left 18 minus q) xor
            // state.
            en[i] = Integer.rotateLeft(h, 18) - q ^ state;
        }

        return en;
    }

    /**
     * Searches the first 32 elements for positions whose mixed value equals target and returns the
     * last match, or -1 for none, null or empty. Because the loop never stops early, a later match
     * replaces an earlier one.
     */
    public int indexOfHash(int[] arr, int target) {
        int a = seed ^ target;
        int reversed = Integer.reverse(a);
        int h = 147310841;
        int q = reversed ^ 0x8c7c8f9;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int index = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = h ^ (Integer.bitCount(a) ^ a);
            h = t ^ (Integer.highestOneBit(q) ^ a) - (t + a);

            // The element v affects the state only in branches 1 and 2, through q.
            int branch = q + seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        a = q * q;
                    } else {
                        q -= (h + h) * 251 + (v ^ h);
                    }
                } else {
                    q -= q - v ^ a - q;
                }
            } else {
                a += a - seed;
            }

            a = h >> ((a ^ h * q) & 0x1f) ^ q - q;
            for (int k = 0; k < 2; k++) {
                q = h - h - (h + a);
            }

            if ((Integer.rotateLeft(h, 18) - q ^ a) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces, cutting after a
     * character when bits 1 and 2 of the mixed value are both zero. Joining the list gives back
     * the truncated input.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 147309979;
        int b = swapped ^ 0x8c7c59b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> outList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h - (b * c - (Integer.lowestOneBit(c) ^ h));
            h = t ^ (t >>> (b & 0x1f)) - (Integer.highestOneBit(t) ^ b);
            int cr = seed * h - (acc - (acc + seed ^ ((b | h) ^ b & 0x321)) + b);

            // Two rounds feed the character into b and the derived cr into h.
            for (int j = 0; j < 2; j++) {
                b -= (b + c) * 833 + (cr ^ seed);
                h -= (cr << (seed & 0x1f)) - (h + cr);
            }

            acc = h + h ^ cr;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 20) + b ^ h) & 6) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            outList.add(sb.toString());
        }
        return outList;
    }

    /**
     * Hashes the first 64 chars together with an extra key k1 into one int. A null string acts as
     * empty and returns the packing of the start values.
     */
    public int hashStringWith(String s, int k1) {
        int q = k1 ^ seed;
        int swapped = Integer.reverseBytes(q);
        int h = 147310025;
        int b = swapped ^ 0x8c7c5c9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            q -= h - seed;
            int t = b ^ b >> (h & 0x1f);
            for (int j = 3; j > 0; j--) {
                int next = j - 1;
                // Three rounds; when the seed-derived test is below 26 the character is mixed into
                // q, otherwise h is reset from t.
                if (((seed | q) ^ q & 0x2d1) < 26) {
                    q -= ((q | t) ^ q & 0x327) + (t + c) * 341;
                } else {
                    h = Integer.rotateLeft(t, next & 0x1f);
                }
            }
            int u = seed * q;
            h -= Integer.rotateLeft(h, h & 0x1f);
            b = u - ((seed ^ q) - (q ^ q));
        }

        return Integer.rotateLeft(h, 3) ^ q ^ b;
    }

    /**
     * Same structure as sortMixedInts with a different mixing chain. desc true sorts largest first
     * and false smallest first, with a selection sort over at most 32 values.
     */
    public int[] sortMixedIntsDesc(int[] arr, boolean desc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 147310644;
        int q = bits ^ 0x8c7c834;
        int r;
        if (arr == null) {
            r = 0;
        } else {
            r = Math.min(arr.length, 32);
        }

        int[] out = new int[r];

        for (int i = 0; i < r; i++) {
            int v = arr[i];
            int t = h ^ (seed + h) * 409;
            Integer.highestOneBit(v);
            Integer.highestOneBit(q);
            // state does not change inside the loop, so this subtracts the same shifted state four
            // times.
            for (int k = 0; k < 4; k++) {
                t -= state >>> (state & 0x1f);
            }
            h = t - (v ^ t);
            q *= h;
            int u = state + (Integer.lowestOneBit(state) ^ h ^ (h ^ h));
            state = u - ((h << (seed & 0x1f)) + (u - q));
            out[i] = Integer.rotateLeft(h, 6) - q ^ state;
        }

        int tmp = 0;

        for (int i = 0; i < r; i++) {
            int pick = i;

            for (int j = i + 1; j < r; j++) {
                // Strict comparison, so equal values never replace the current pick.
                boolean cond = desc ? (out[j] > out[pick])
                        : (out[j] < out[pick]);

                if (cond) {
                    pick = j;
                }
            }

            tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }

        return out;
    }

    /**
     * Like hashMapEntries but with a different chain. The key's hashCode is subtracted into acc,
     * and the values are copied as strings, null becoming "null".
     */
    public Map<String, String> hashMapValues(Map<String, String> map, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 147310020;
        int q = bits ^ 0x8c7c5c4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            acc -= h - k.hashCode() - Integer.rotateLeft(q, seed & 0x1f);
            q *= acc;

            for (int i = 2; i > 0; i--) {
                // Signed comparison against q, evaluated with i = 2 and then 1.
                if (acc - i > q) {
                    acc ^= acc << (seed & 0x1f);
                } else {
                    acc += acc + h + (q + acc);
                }
            }

            h = acc * q;
            String outK = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + q ^ h);
            out.put(outK, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to a printable char in the range 32 to 95, so the output
     * length matches the truncated input.
     */
    public String hashStringChars(String s) {
        int bits = Integer.bitCount(seed);
        int h = 147310272;
        int q = bits ^ 0x8c7c6c0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int b = Integer.rotateLeft(h, c & 0x1f);

            for (int j = 3; j > 0; j--) {
                int next = j - 1;
                if ((q ^ next) > next) {
                    h = (b + q) * 259 - Integer.rotateLeft(h, seed & 0x1f);
                } else {
                    b += h - next - (seed ^ h);
                }
            }

            int t = b ^ h * b + (q + c) * 867;
            for (int k = 0; k < 3; k++) {
                h -= (t + h) * 195 + (t - h);
                t ^= (Integer.reverse(q) ^ h) + (seed ^ h);
            }
            int u = t - ((q | h) ^ q & 0xff);
            int w = h - h ^ (c + u) * 499;
            h = w + u * w;
            // The low six bits give 0 to 63, and adding 32 keeps each output char between space
            // and underscore.
            sb.append((char) (((Integer.rotateLeft(h, 17) + q ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Distributes the first 64 chars, read in reverse, over 12 counters. Each char adds 1 to 4 to
     * one counter. With n chars the total is between n and 4n; for example, "ab" adds up to 2
     * through 8. Null or empty input gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 147310828;
        int q = reversed ^ 0x8c7c8ec;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Multiplies state by one plus the character code, with wraparound.
            state += state * c;

            for (int j = 0; j < 2; j++) {
                if (h * seed == h) {
                    q ^= (Integer.bitCount(c) ^ q) - Integer.rotateRight(h, seed & 0x1f);
                } else {
                    h = q >> (seed & 0x1f);
                }
            }

            for (int x = 0; x < 3; x++) {
                h += (h + q) * 957 + (h ^ q);
                state += state >>> (q & 0x1f) ^ q + h;
            }

            h += q + h ^ ((seed | q) ^ q & 0x10b);
            int t = q - (q * q - (Integer.highestOneBit(q) ^ state));
            q = t - (t >>> (state & 0x1f) ^ (seed + t) * 271);

            // Masking the sign bit keeps the index in 0..11. The increment (q & 3) + 1 ranges from
            // 1 to 4.
            buckets[((Integer.rotateLeft(h, 30) ^ state ^ q) & 0x7fffffff) % 12] += (q & 3) + 1;
        }

        return buckets;
    }

    /**
     * Hashes up to 16 arrays of up to 16 ints each, reading every array from its last kept index
     * down to 0. Null arrays are skipped.
     */
    public long hashIntArrays(int[][] arrs) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 147310447;
        int q = swapped ^ 0x8c7c76f;
        int n = (arrs == null ? 0 : Math.min(arrs.length, 16));

        for (int i = 0; i < n; i++) {
            int[] arr = arrs[i];

            if (arr == null)
                continue;

            int r = Math.min(arr.length, 16);

            for (int j = 0; j < r; j++) {
                int val = arrs[i][r - 1 - j];

                // highestOneBit(a) ^ a clears a's top set bit, and the low two bits of what
                // remains pick the update.
                int branch = (Integer.highestOneBit(a) ^ a) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            h += seed * h ^ Integer.rotateLeft(a, q & 0x1f);
                        } else {
                            a = Integer.reverseBytes(a) ^ q;
                        }
                    } else {
                        q = Integer.reverseBytes(q) ^ a ^ ((h | h) ^ h & 0x2c8);
                    }
                } else {
                    q ^= (q + q) * 479;
                }

                if (((q | h) ^ q & 0x2ad) <= h) {
                    int t = q ^ h;
                    q = t ^ (a + a) * 277 + (Integer.bitCount(a) ^ t);
                } else {
                    a += ((h | val) ^ h & 0x3a1) + Integer.rotateRight(h, a & 0x1f);
                }

                q = q * a - (Integer.reverse(a) ^ h);
                int u = a - (val + a ^ Integer.rotateLeft(h, q & 0x1f));
                // Rotating u right by its own low five bits makes the rotation depend on the value
                // being rotated.
                a = Integer.rotateRight(u, u & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(h, 19) ^ a ^ q) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns up to 64 packed longs, with len clamped into 0..64; len also enters the start value.
     */
    public List<Long> generateLongSeries(int len) {
        int q = seed ^ len;
        int swapped = Integer.reverseBytes(q);
        int h = 147310752;
        int b = swapped ^ 0x8c7c8a0;

        List<Long> out = new ArrayList<>();

        int limit = Math.max(0, len);
        limit = Math.min(limit, 64);

        for (int i = 0; i < limit; i++) {
            // z counts down from limit - 1 to 0, so each value also depends on its distance from
            // the end.
            int z = limit - 1 - i;
            int t = q ^ (h ^ q) - (h - q);
            int sum = t + b;
            // Signed comparison after wrapping addition picks whether h or b absorbs t.
            if (sum < h) {
                h ^= b + z ^ (h ^ t);
                t -= sum;
            } else {
                int sh = h & 0x1f;
                b += (t << sh) + Integer.rotateRight(t, sh);
            }
            h -= (seed | t) ^ t & 0x151 ^ ((t | h) ^ t & 0x356);
            int u = b + (t - h ^ (h + b) * 131);
            b = u + (u - z);
            q = t - Integer.rotateRight(b, t & 0x1f);

            long packed = (long) (Integer.rotateLeft(h, 14) + b ^ q) << 32 ^ h & 0xffffffffL;

            out.add(packed);
        }
        return out;
    }
}
