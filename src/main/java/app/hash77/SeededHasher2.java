/*
 * Implements deterministic mixing functions that turn strings, int, long, double and byte arrays,
 * int grids and string maps into hashes, derived arrays, split strings, re-keyed maps, histograms
 * and bucket maps. Each method starts from fixed constants combined with the salt field, then runs
 * every input element through rotates, shifts, multiplies and XORs held in local variables. No
 * method writes a field, so calls share only salt and don't depend on call order. Null strings,
 * arrays, grids and maps count as empty, and inputs are cut to 64 chars, 32 elements or 16 by 16
 * cells before processing.
 */
package app.hash77;

import app.hash120.BucketHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Seeded mixing functions over strings, int/long/double arrays, grids and string maps.
public final class SeededHasher2 {
    /**
     * Public and mutable, and read afresh by the methods, often several times per element, so
     * assigning a new value changes every later result from that instance.
     */
    public int salt = 717678;
    public final long key;

    /**
     * Sets key once and leaves salt at its initializer, so two fresh instances give identical
     * outputs for identical inputs in every method other than mixWithHelper, whose helper class
     * isn't part of this type.
     */
    public SeededHasher2() {
        key = 693195068L;
    }

    /**
     * Hashes up to the first 64 chars of s into an int seeded by seed ^ salt. For each char, two
     * low bits of a product pick one of four updates to mix, h or accum. mix is then refolded, and
     * h loses a rotated copy of itself. A final rotate and XOR combine all three. The value chosen
     * at each step feeds later branch choices, so changing an early char usually alters every
     * later step.
     */
    public int hashStringSeeded(String s, int seed) {
        int h = seed ^ salt;
        int reversed = Integer.reverse(h);
        int accum = 693195124;
        int mix = reversed ^ 0x29515174;
        // With a null or empty s the loop body never runs, so the result depends only on seed and
        // salt through the starting values.
        if (s == null) {
            s = "";
        }
        // Chars past index 63 are never read, so strings that share their first 64 chars hash the
        // same.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Multiplication binds tighter than & 3, so branch is the low two bits of the product;
            // for example, accum + ch = 5 gives 4355, whose low bits are 3, which selects the
            // final else path.
            int branch = (accum + ch) * 871 & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    mix ^= (salt ^ mix) + (h - accum);
                } else if (branch == 2) {
                    h += h * mix;
                } else {
                    left = accum ^ ch;
                    right = accum + accum;
                    accum += left + right;
                }
            } else {
                left = Integer.rotateLeft(mix, salt & 0x1f);
                right = h * mix;
                accum += left + right;
            }
            // Additions bind tighter than ^, so this is mix ^ (3 * mix - h) with wrapping int
            // arithmetic.
            int folded = mix ^ mix + mix + (mix - h);
            mix = folded ^ ((salt | h) ^ h & 0xf8) - (folded - folded);
            // Masked to five bits, so shift is always 0..31; the same amount drives the rotate
            // below and the unsigned shift in the positive branch.
            int shift = mix & 0x1f;
            h -= Integer.rotateRight(h, shift) + ((accum | accum) ^ accum & 0x15b);
            // When the rotated h is positive, mix and accum are shifted in place; otherwise h is
            // replaced by mix ^ ch and its running value is discarded.
            if (Integer.rotateLeft(h, salt & 0x1f) >= 1) {
                mix ^= mix >>> shift;
                // An arithmetic shift, so a negative accum stays negative while it shrinks toward
                // -1.
                accum >>= accum & 0x1f;
            } else {
                h = mix ^ ch;
            }
        }
        return Integer.rotateLeft(accum, 9) ^ h ^ mix;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a packed long, reading each kept row from its
     * last kept column back to its first. Null rows are skipped without touching state, acc or
     * mix, and rows may have different lengths. Each cell passes through a double state update, a
     * subtraction from acc, and a three-way branch taken from two bits of state.
     */
    public long hashGridMix(int[][] grid) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 693195795;
        int mix = bitCount ^ 0x29515413;
        // A null grid gives zero rows, so the packed result then comes only from the starting
        // state, acc and mix.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Index cols - 1 - c walks the truncated row backwards; for a 20-cell row cols
                    // is 16, so cells 15 down to 0 are read and cells 16..19 are never seen.
                    int value = grid[r][cols - 1 - c];
                    Integer.rotateRight(mix, state & 0x1f);
                    // The second pass feeds the first pass's state back in as the rotate amount,
                    // so the two passes don't produce the same value.
                    for (int step = 0; step < 2; step++) {
                        state = Integer.rotateLeft(mix, state & 0x1f) ^ mix >> (acc & 0x1f);
                    }
                    acc -= salt * mix;
                    int t = mix ^ (Integer.bitCount(state) ^ state ^ (acc ^ mix));
                    state = state & 0x10e ^ (state | t);
                    int saltCopy = salt;
                    // Shift binds tighter than & 3, so branch is the two bits of state that start
                    // at position salt & 0x1f; with salt at its initial 717678 that position is
                    // 14.
                    int branch = state >> (saltCopy & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            acc += t * state ^ (saltCopy + acc) * 193;
                        } else {
                            t = Integer.reverseBytes(state) ^ acc;
                        }
                    } else {
                        t -= Integer.rotateRight(t, acc & 0x1f) - (value ^ state);
                    }
                    // Under wrapping arithmetic t - (t + state) equals -state, so the mix carried
                    // into the next cell is the negated state.
                    mix = t - (t + state);
                }
            }
        }
        // Packs two ints into a long: shift binds tighter than &, which binds tighter than ^, so
        // the high 32 bits hold (rotateLeft(acc, 6) - mix) ^ state and the low 32 hold acc
        // zero-extended; a high part of 1 with acc = -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with salt through a four-round loop, then applies one of several adjustments
     * chosen by (acc + salt) & 3. The result combines mul, acc and offset with a rotate, an add
     * and an XOR. v enters through the initial salt ^ v and again only in branch 3, where it sets
     * mul.
     */
    public int mixInt(int v) {
        int mix = this.salt ^ v;
        int bitCount = Integer.bitCount(mix);
        int mul = 693195240;
        int acc = bitCount ^ 0x295151e8;
        int base = mix + (acc - acc - (this.salt + mix));
        int offset = base - (Integer.reverse(acc) ^ acc ^ (Integer.bitCount(base) ^ base));
        // The loop runs its body exactly rounds times: next is taken before the check and the loop
        // exits once rounds reaches zero, so 4 gives passes with next = 3, 2, 1, 0.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int current = this.salt;
            int t = acc + (acc * acc ^ ((acc | current) ^ acc & 0xe));
            acc = t ^ offset + next + (t - current);
            rounds = next;
        }
        int saltCopy = this.salt;
        // + binds tighter than &, so branch is (acc + saltCopy) & 3 and always lies in 0..3.
        int branch = acc + saltCopy & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc ^= Integer.bitCount(693195240) ^ 0x295151e8;
                    } else {
                        mul = (v + offset) * 375;
                    }
                } else {
                    acc += 693195240 - acc;
                }
            } else {
                offset -= (saltCopy + acc) * 439;
            }
        } else {
            mul = 695730361;
        }
        int result = acc - (offset - offset + (offset + mul) * 57);
        // Addition binds tighter than ^, so the result is (rotateLeft(mul, 10) + result) ^ offset.
        return Integer.rotateLeft(mul, 10) + result ^ offset;
    }

    /**
     * Returns a new array of up to 32 doubles; the input array isn't written. Each value is
     * multiplied by an integer factor in 1..128 and divided by |mix| + 1, where the factor and mix
     * come from a state chain fed with the low 32 bits of each value's bit pattern. Because factor
     * and divisor are positive and finite, zero stays zero, NaN stays NaN and infinities keep
     * their sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 693195284;
        int mix = reversed ^ 0x29515214;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern, so values that differ
            // only in sign, exponent or high mantissa feed identical bits; for example, 1.0 and
            // 2.0 both have a zero low word.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            // + binds tighter than & 3, so branch is (state + mix) & 3; branch 0 is the only path
            // that mixes the element's bits into mix directly.
            int branch = state + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= Integer.rotateLeft(mix, mix & 0x1f) ^ salt * mix;
                } else {
                    state ^= salt ^ mix;
                }
            } else {
                mix += (state + bits) * 757;
            }
            int shifted = mix >> (mix & 0x1f);
            int saltCopy = salt;
            state -= shifted + state * saltCopy;
            int t = (state | bits) ^ state & 0x2f4 ^ saltCopy * acc;
            int u = acc - (t - bits + (acc ^ state));
            acc = u ^ u * u - ((t | state) ^ t & 0x1e6);
            // Each of the four passes compares (state + state) * 831 with k; for example, a state
            // of 0 makes the product 0, which matches only when k is 0, and then t is set to
            // state.
            for (int k = 0; k < 4; k++) {
                if ((state + state) * 831 == k) {
                    t += state - t;
                } else {
                    t -= state * k + (acc ^ state);
                }
            }
            mix = t + ((acc >>> (acc & 0x1f)) - ((state | state) ^ state & 0x27e));
            // Math.abs runs after widening to double, so mix = Integer.MIN_VALUE gives
            // 2147483648.0, not a negative int, and the divisor is always at least 1.0; & 0x7f
            // keeps seven bits, so the multiplier runs from 1.0 to 128.0.
            out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per input element (up to 32) from running state and acc, then sorts the
     * derived values, not the inputs, by insertion sort. descending picks the order. Each derived
     * value depends on every earlier element, so reordering the input usually changes the values
     * themselves, not just their order.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = salt;
        int acc = 0x295154e6 ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int t = (salt + state) * 803 ^ Integer.rotateLeft(state, state & 0x1f);
            int u = acc - ((t | state) ^ t & 0x13c ^ (Integer.lowestOneBit(salt) ^ t));
            // For positive u this holds only when state + u overflows; for negative u it holds
            // unless the sum wraps upward, so u = -1 takes it for every state except
            // Integer.MIN_VALUE.
            if (state + u < state) {
                state ^= u * u ^ ((u | value) ^ u & 0x2ff);
            } else {
                u += t;
            }
            // value & 0x1f picks the shift, so an element of 33 shifts t left by 1, and 32 doesn't
            // shift it at all.
            acc = u ^ (t << (value & 0x1f) ^ (salt ^ u));
            out[idx] = Integer.rotateLeft(t, 29) - acc ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal derived values keep their
            // relative order; ascending turns {3, 1, 2} into {1, 2, 3}, and descending moves
            // larger values left.
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            // Drops tmp into the gap left after the larger (or, when descending, smaller) entries
            // moved one slot right.
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of derived ints, carrying state, acc and mix between
     * elements so each output depends on all earlier inputs. The element value enters only in the
     * else branch through t + (mix - value). When the if branch is taken, that element's value
     * doesn't affect the output.
     */
    public int[] transformInts(int[] arr) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 693195891;
        int mix = bitCount ^ 0x29515473;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            // Two passes of state ^= salt * state, so state follows salt and its own history but
            // not the element.
            for (int k = 0; k < 2; k++) {
                state ^= salt * state;
            }
            acc ^= state - state;
            mix += (mix | mix) ^ mix & 0x313;
            int t = state - Integer.rotateRight(acc, state & 0x1f);
            int u;
            // Compares acc XOR its bit-reversal with t as signed ints to choose between folding t
            // into mix and folding the element's value into u.
            if ((Integer.reverse(acc) ^ acc) <= t) {
                int saltCopy = salt;
                mix ^= (t << (saltCopy & 0x1f)) + mix * acc;
                u = t - (saltCopy + mix);
            } else {
                u = t + (mix - value);
            }
            // The rotate amount comes from u's low five bits, so u steers how far mix is rotated
            // into the next state.
            state = u + Integer.rotateRight(mix, u & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Turns up to 32 ints into an array of running sums. Each element yields a packed 64-bit term
     * (derived int high, acc low) that is added to total, and out[i] holds the sum through element
     * i. The long sum wraps on overflow.
     */
    public long[] cumulativeLongsFromInts(int[] arr) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 693195676;
        int mix = reversed ^ 0x2951539c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            acc -= mix ^ acc;
            int t = mix - (Integer.rotateRight(state, mix & 0x1f) + ((state | value) ^ state & 0x156));
            int u = t - t * value;
            // & binds tighter than ^, so this compares (salt | acc) ^ (acc & 0xa6) with acc; when
            // they differ, u and acc absorb rotated copies, otherwise only state changes.
            if (((salt | acc) ^ acc & 0xa6) != acc) {
                u += Integer.rotateRight(acc, state & 0x1f) + Integer.rotateRight(u, salt & 0x1f);
                acc ^= (u >> (value & 0x1f)) - (acc + u) * 753;
            } else {
                state -= (value | acc) ^ acc & 0x1c5;
            }
            for (int k = 0; k < 2; k++) {
                // u - u is zero, so the test is state != 0: a nonzero state adds to u, and a zero
                // state is replaced by a rotation of itself plus u + acc.
                if (u - u != state) {
                    u += state * state + (Integer.bitCount(salt) ^ acc);
                } else {
                    state = Integer.rotateLeft(state, u & 0x1f) + (u + acc);
                }
            }
            mix = u - (Integer.lowestOneBit(u) ^ state);
            // Adds the packed term: the high 32 bits are (rotateLeft(acc, 22) ^ state ^ mix) and
            // the low 32 are acc zero-extended, so a low part never borrows from the high part
            // through sign extension.
            total += (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Copies a string map into a new LinkedHashMap, keeping the input's iteration order. Each key
     * becomes prefix + key + a hex tag from a hash chain running over the keys. Values go through
     * String.valueOf. Each tag depends on every earlier key, so a different iteration order gives
     * different tags. When two composed keys collide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> map, String prefix) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 693195531;
        int mix = reversedBytes ^ 0x2951530b;
        Map<String, String> result = new LinkedHashMap<String, String>();
        // A null map returns the empty result before prefix is checked, so prefix's value doesn't
        // matter in that case.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            int[] parts = new int[2];
            // String.valueOf turns a null key into "null", so hashCode always runs on a non-null
            // string and a null key is tagged like the text "null".
            String name = String.valueOf(entry.getKey());
            int keyHash = name.hashCode();
            parts[0] = acc >> (salt & 0x1f);
            parts[1] = acc + keyHash;
            // Both passes assign mix from the same state and acc, so the pass that uses parts[1],
            // which includes the key hash, decides mix.
            for (int k = 0; k < 2; k++) {
                mix = (state >>> (acc & 0x1f)) - (parts[k] + state);
            }
            int t = state ^ (Integer.bitCount(acc) ^ acc);
            acc -= t & 0x360 ^ (keyHash | t) ^ acc - salt;
            state = mix - mix;
            // toHexString prints the unsigned value in lowercase without leading zeros, so tags
            // are 1 to 8 chars: -1 gives "ffffffff" and 255 gives "ff"; a null value is stored as
            // "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 chars of s, read from last to first, into pieces. Each char is appended
     * to the current buffer, and the buffer is closed when bits 0 and 2 of a derived value are
     * both zero. Joining the pieces gives the reversed truncated input. No piece is empty, and a
     * null or empty s gives an empty array.
     */
    public String[] splitStringChunks(String s) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 693195490;
        int mix = reversedBytes ^ 0x295152e2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads backwards, so for "abc" the loop sees 'c', then 'b', then 'a'.
            char c = s.charAt(n - 1 - i);
            int t = mix - salt;
            int shift = mix & 0x1f;
            int u = state ^ (t ^ Integer.rotateLeft(acc, shift));
            int w = u + ((salt | mix) ^ mix & 0xe9 ^ u >> shift);
            // A signed comparison, so any rotation that sets the sign bit fails it and takes the
            // else branch.
            if (Integer.rotateLeft(mix, w & 0x1f) >= 26) {
                acc *= c;
            } else {
                acc ^= acc + w - (mix - salt);
            }
            int charShift = c & 0x1f;
            state = w - (Integer.rotateLeft(w, charShift) ^ ((salt | w) ^ w & 0x2b8));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = ((mix | acc) ^ acc & 0xf) - (acc >> charShift);
                state ^= salt ^ mix;
                rounds = next;
            }
            sb.append(c);
            // - binds tighter than ^, so the test value is (rotateLeft(acc, 10) - mix) ^ state; &
            // 5 checks bits 0 and 2, and the buffer closes only when both are clear.
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial buffer; without this the chars after the final split would be
        // dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 cells, read in row-major order with null rows skipped, into
     * a packed long. Each cell updates acc, mix and state, then a two-bit selector from acc - v
     * chooses one more adjustment.
     */
    public long hashGridMix2(int[][] grid) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 693196015;
        int mix = reversed ^ 0x295154ef;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    acc ^= acc - state - (acc << (mix & 0x1f));
                    int saltCopy = salt;
                    int t = mix + (acc ^ saltCopy);
                    mix = t ^ (saltCopy ^ t) + (t ^ v);
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // The loop runs once with next = 0, so the test is simply state > 17 as a
                        // signed int.
                        if (state + next > 17) {
                            mix ^= mix ^ acc;
                        } else {
                            mix += (mix << (mix & 0x1f)) - (state + acc) * 579;
                        }
                        rounds = next;
                    }
                    state = mix - acc - ((Integer.reverse(mix) ^ state) + ((state | mix) ^ mix & 0x27d) - mix);
                    // - binds tighter than &, so sub is (acc - v) & 3 and lies in 0..3.
                    int sub = acc - v & 3;
                    if (sub != 0) {
                        if (sub != 1) {
                            if (sub != 2) {
                                acc += mix >>> (acc & 0x1f) ^ state + mix;
                            } else {
                                mix = (Integer.bitCount(mix) ^ acc) - (mix - salt);
                            }
                        } else {
                            mix += salt ^ state;
                        }
                    } else {
                        state = (mix | acc) ^ mix & 0x11d;
                    }
                }
            }
        }
        // High 32 bits hold (rotateLeft(acc, 12) + mix) ^ state; low 32 hold acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one packed long. Each element is first reduced to 32 bits by
     * XORing its halves, then drives t and state through three inner rounds. A final comparison
     * either doubles state or folds salt into mix.
     */
    public long hashLongs(long[] arr) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 693195113;
        int mix = reversed ^ 0x29515169;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // >>> binds tighter than ^, so lo is the high half XOR the low half, as in
            // Long.hashCode; v = (1L << 32) | 1 gives lo = 0, the same as v = 0.
            int lo = (int) (v ^ v >>> 32);
            int t = acc - (Integer.rotateRight(mix, state & 0x1f) + (state - lo));
            state -= t ^ mix;
            int rounds = 3;
            int saltCopy;
            // Runs three times; saltCopy keeps salt's value after the loop, and the else branch
            // below reuses it.
            do {
                saltCopy = salt;
                t -= mix * saltCopy ^ mix + t;
                state -= state * mix - (state + saltCopy) * 659;
            } while (--rounds > 0);
            acc = t + (mix + lo - ((lo | t) ^ t & 0xb));
            if (((state | mix) ^ state & 0x140) > mix) {
                state += state;
            } else {
                mix ^= saltCopy + mix;
            }
        }
        // High 32 bits hold (rotateLeft(acc, 25) - mix) ^ state, low 32 hold acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars of s, read last to first, into a list of non-empty pieces whose
     * concatenation is the reversed truncated input. A piece closes when bit 0 of a derived value
     * is zero. A null or empty s gives an empty list.
     */
    public List<String> splitStringWords(String s) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 693195309;
        int mix = bitCount ^ 0x2951522d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            state -= ((salt | mix) ^ mix & 0x345) + Integer.rotateRight(mix, ch & 0x1f);
            int t = acc ^ ((acc | ch) ^ acc & 0x137);
            int u = mix + (state - salt);
            int rounds = 4;
            // Four passes; acc is reset to t + t on each, so acc leaves the loop as 2 * t while
            // state keeps absorbing t.
            do {
                u += (state | u) ^ state & 0x2fc;
                acc = t + t;
                state ^= t << (t & 0x1f) ^ acc;
            } while (--rounds > 0);
            mix = u ^ u * u - (state + ch) * 69;
            // The product can overflow, so the sign test follows the wrapped value, not the true
            // product of salt and state.
            if (salt * state > 0) {
                state -= Integer.rotateLeft(mix, mix & 0x1f) - salt * acc;
            } else {
                acc = state - acc;
            }
            current.append(ch);
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Mixes one int with salt through a two-round conditional loop and a two-step arithmetic-shift
     * fold, then combines result, base and acc. v enters through the initial salt ^ v, through
     * base and through offset.
     */
    public int mixIntTwo(int v) {
        int mix = salt ^ v;
        int t = Integer.reverse(mix) ^ 0x2951534b;
        int acc = t - salt * t;
        int base = mix + (693195595 - v);
        int offset = acc - v;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int sum = offset + base;
            // The rounds take next = 1 and then 0, so the first compares sum * 545 with 1 and the
            // second with 0; the wrapped product decides whether acc grows or offset is refolded.
            if (sum * 545 >= next) {
                acc += sum;
            } else {
                offset ^= offset + acc;
            }
            rounds = next;
        }
        int result = offset + (offset - salt);
        for (int i = 0; i < 2; i++) {
            // An arithmetic shift by acc & 0x1f; for example, base 8 with shift 1 becomes 8 - 4 =
            // 4, and shift 0 makes base zero.
            base -= base >> (acc & 0x1f);
            result += Integer.bitCount(base) ^ base;
        }
        // + binds tighter than ^, so the result is rotateLeft(result, 11) ^ (base + ((result |
        // acc) ^ (result & 0x1ac))) ^ acc.
        return Integer.rotateLeft(result, 11) ^ base + ((result | acc) ^ result & 0x1ac) ^ acc;
    }

    /**
     * Returns a new array of up to 32 doubles, each multiplied by a factor in 1..128 and divided
     * by |acc| + 1. Only the low 32 bits of each value's pattern enter the chain, and only at the
     * u step. As in scaleDoubles, zero, NaN and signed infinities keep their kind, and the input
     * array isn't written.
     */
    public double[] mixDoubles(double[] arr) {
        int state = salt;
        int acc = Integer.reverse(state) ^ 0x295154e9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = state ^ ((salt + 693196009) * 313 ^ state >>> (acc & 0x1f));
            // Three passes with next = 2, 1, 0; each multiplies t and resets acc from it, so acc
            // leaves the loop as (t + 0) * 523 from the last pass.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t -= t * 693196009;
                acc = (t + next) * 523;
                rounds = next;
            }
            int u = acc + ((bits | acc) ^ acc & 0x30f);
            acc = u + (u >>> 9);
            state = t + (693196009 + t);
            // Math.abs of the widened acc keeps the divisor at or above 1.0 even for
            // Integer.MIN_VALUE; & 0x7f then + 1.0 gives a multiplier of 1.0 to 128.0.
            out[i] = arr[i] * (((Integer.rotateLeft(693196009, 8) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, in order, into non-empty pieces that concatenate back to the
     * truncated input. A piece closes after a char when bit 0 of (rotateLeft(acc, 1) + mix) ^
     * state is zero. A null or empty s gives an empty array.
     */
    public String[] splitStringBlocks(String s) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 693195257;
        int mix = reversedBytes ^ 0x295151f9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = state ^ Integer.lowestOneBit(salt) ^ acc >> (acc & 0x1f);
            acc -= (salt | mix) ^ mix & 0x24c;
            int u = t - (((acc | t) ^ acc & 0x2b) + t * t);
            for (int k = 0; k < 4; k++) {
                // A signed, wrapping comparison, tested once per k from 0 to 3; when it holds u is
                // rotated by salt's low five bits, otherwise mix is folded with mix - k.
                if ((acc + k) * 231 > 19) {
                    u = Integer.rotateLeft(u, salt & 0x1f);
                } else {
                    mix ^= mix - k;
                }
            }
            int shifted = mix << (u & 0x1f);
            state = (Integer.lowestOneBit(acc) ^ mix) - (shifted ^ Integer.bitCount(shifted));
            // & binds tighter than ^, so this compares (state | mix) ^ (state & 0x23f) with state
            // and either rebuilds state from mix and salt or leaves acc as it is.
            if (((state | mix) ^ state & 0x23f) >= state) {
                Integer.rotateRight(mix, acc & 0x1f);
                int saltCopy = salt;
                state = (mix + saltCopy) * 343 - (saltCopy ^ mix);
            } else {
                acc -= state ^ state;
            }
            block.append(ch);
            if ((1 & (Integer.rotateLeft(acc, 1) + mix ^ state)) == 0) {
                out.add(block.toString());
                block = new StringBuilder();
            }
        }
        if (block.length() > 0) {
            out.add(block.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans up to 32 elements, evolving scan, probe and mix from target and salt, and records i
     * whenever the derived value equals target. Every match overwrites idx, so the last matching
     * index is returned, or -1 if there is none. A null or empty arr gives -1. v affects the chain
     * through branch 1 and the probe update.
     */
    public int findIndexMatch(int[] arr, int target) {
        int mix = this.salt ^ target;
        int reversedBytes = Integer.reverseBytes(mix);
        int scan = 693195445;
        int probe = reversedBytes ^ 0x295152b5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = ((probe | mix) ^ mix & 0x2ef) - (scan << (mix & 0x1f));
            int saltCopy = salt;
            int blend = t ^ (mix >>> (saltCopy & 0x1f)) + (t + mix);
            if (blend + blend > scan) {
                scan += mix - saltCopy;
            } else {
                mix += Integer.rotateLeft(mix, scan & 0x1f);
            }
            scan += (mix << (scan & 0x1f)) - (scan ^ blend);
            // - binds tighter than &, so branch is (blend - scan) & 3.
            int branch = blend - scan & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= mix * mix;
                    } else {
                        int current = salt;
                        blend += (mix ^ current) + (current ^ scan);
                    }
                } else {
                    mix -= Integer.rotateRight(scan, mix & 0x1f) ^ (Integer.reverseBytes(v) ^ mix);
                }
            } else {
                blend += blend >> (scan & 0x1f);
            }
            int latest = salt;
            // Precedence makes this blend ^ ((blend + latest) * 93 + (v + scan)) ^ ((mix | mix) ^
            // (mix & 0x1be) ^ ((latest + scan) * 653)).
            probe = blend ^ (blend + latest) * 93 + (v + scan) ^ ((mix | mix) ^ mix & 0x1be ^ (latest + scan) * 653);
            // Compares all 32 bits of (rotateLeft(scan, 16) + probe) ^ mix with target, and
            // doesn't break, so later matches replace earlier ones.
            if ((Integer.rotateLeft(scan, 16) + probe ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds up to 32 longs, read from the last kept element to the first, into a packed long. Each
     * element is halved-and-XORed to 32 bits and only affects the rotate amount in t. acc and
     * state are then rebuilt from t by clearing its top set bit and acc's lowest set bit.
     */
    public long hashLongsReverse(long[] arr) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 693195930;
        int mix = reversedBytes ^ 0x2951549a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads backwards within the kept range, so for 40 elements it visits indices 31 down
            // to 0.
            long v = arr[n - 1 - i];
            int half = (int) (v ^ v >>> 32);
            // Two passes of the same update on mix; salt and state don't change between them.
            for (int k = 0; k < 2; k++) {
                mix -= Integer.highestOneBit(salt) ^ mix ^ state - salt;
            }
            int t = acc - (mix + ((state ^ mix) + Integer.rotateLeft(mix, half & 0x1f)) ^ Integer.reverseBytes(acc));
            mix = salt ^ state;
            int rounds = 1;
            // Runs once with next = 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += mix << (mix & 0x1f) ^ mix << (t & 0x1f);
                t += state - state - (salt + t) * 779;
                rounds = next;
            }
            // Clears t's highest set bit: for t = 6 (110), highestOneBit is 4, 4 ^ 6 = 2, and 6 -
            // 2 = 4; state then clears acc's lowest set bit, so 4 becomes 0.
            acc = t - (Integer.highestOneBit(t) ^ t);
            state = Integer.lowestOneBit(acc) ^ acc;
        }
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints into a TreeMap keyed 0..14, with keys in ascending order. Each element
     * is stored in its bucket as v ^ mix, using the mix just updated from that element. Buckets
     * that receive nothing are absent. Elements within a bucket keep input order.
     */
    public Map<Integer, List<Integer>> groupIntsByKey(int[] arr) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 693195865;
        int mix = bitCount ^ 0x29515459;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (mix + state) * 553;
            int u = state - (acc ^ v);
            int shift = u & 0x1f;
            if (Integer.rotateRight(u, shift) <= t) {
                acc = (acc + (Integer.highestOneBit(u) ^ acc)) * u ^ u >> (t & 0x1f);
            } else {
                int masked = salt ^ t;
                acc -= Integer.rotateLeft(acc, shift) ^ masked;
            }
            // & binds tighter than ^, so state becomes ((u | t) ^ (u & 0x19a)) - (u ^ v).
            state = ((u | t) ^ u & 0x19a) - (u ^ v);
            int branch = (Integer.highestOneBit(state) ^ t) & 3;
            if (branch != 0) {
                if (branch != 2) {
                    if (branch == 3) {
                        Integer.reverse(acc);
                    }
                } else {
                    state -= state >>> (salt & 0x1f) ^ Integer.rotateRight(t, acc & 0x1f);
                }
            } else {
                Integer.bitCount(salt);
            }
            mix = (state | v) ^ state & 0x1cb;
            // & 0x7fffffff clears the sign bit so % 15 gives 0..14; a derived value of -5 becomes
            // 2147483643, which leaves 3.
            int bucketKey = ((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = groups.get(bucketKey);
            // Creates each bucket the first time its key appears, so the map holds no empty lists.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(bucketKey, bucket);
            }
            bucket.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Counts chars into 5 slots. For each of up to 64 chars, read last to first, a derived slot in
     * 0..4 gains (mix & 3) + 1. Each char therefore adds 1 to 4, and the total across slots lies
     * between the number of chars read and four times that number. A null or empty s gives all
     * zeros.
     */
    public int[] charHistogramBuckets(String s) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 693195342;
        int mix = bitCount ^ 0x2951524e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            // Only highestOneBit of the char enters, so chars in the same power-of-two band
            // contribute equally; 'a' (97) and 'z' (122) both give 64.
            int t = mix + ((Integer.highestOneBit(s.charAt(len - 1 - i)) ^ acc) - (mix >> (state & 0x1f)));
            int saltCopy = salt;
            int u = acc - ((t | saltCopy) ^ t & 0xa1);
            Integer.rotateRight(t, saltCopy & 0x1f);
            for (int k = 0; k < 4; k++) {
                t = (u + state) * 885;
            }
            int w = u - (u - state);
            mix = t + state - (salt + w);
            acc = w ^ ((w | state) ^ w & 0x278) + (w - state);
            // & 0x7fffffff then % 5 keeps the index in 0..4; -5 becomes 2147483643, giving slot 3.
            counts[((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Runs one update of mix, acc and state per element for up to 32 elements, then packs
     * (rotateLeft(acc, 27) + mix) ^ state into the high 32 bits and acc into the low 32.
     */
    public long foldLongs(long[] arr) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 693195335;
        int mix = reversed ^ 0x29515247;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (state ^ state) - (state - acc);
                // Wrapping arithmetic: acc grows as acc * (acc + 1) modulo 2^32.
                acc += acc * acc;
                rounds = next;
            }
            int saltCopy = salt;
            state -= state ^ saltCopy;
            mix = mix - ((saltCopy | state) ^ state & 0x2a) - (Integer.reverse(acc) ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, in row-major order with null rows skipped, into a
     * packed long. Each cell either rebuilds state from a shifted acc or refolds acc, depending on
     * a signed comparison of rotated mix with the cell. Then state, mix and acc all absorb the
     * cell.
     */
    public long hashGridMix3(int[][] grid) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 693195820;
        int mix = bitCount ^ 0x2951542c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    if (Integer.rotateLeft(mix, salt & 0x1f) < v) {
                        Integer.rotateLeft(state, mix & 0x1f);
                        // The cell's low five bits pick the shift, so a cell of 35 shifts acc left
                        // by 3.
                        state = acc << (v & 0x1f);
                    } else {
                        acc ^= (Integer.reverseBytes(acc) ^ state) - (Integer.highestOneBit(mix) ^ acc);
                    }
                    state += Integer.bitCount(v) ^ acc;
                    mix = salt + state;
                    int sum = state + mix;
                    // Precedence makes this (acc - ((mix >> s) - (acc - v))) ^ (sum * 63 + sum *
                    // 369), and the two products add to sum * 432 under wrapping arithmetic.
                    acc = acc - ((mix >> (acc & 0x1f)) - (acc - v)) ^ sum * 63 + sum * 369;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Turns up to 32 ints into an array whose entry i is the XOR of the packed terms for elements
     * 0..i, so a term that equals zero leaves the running value unchanged.
     */
    public long[] cumulativeLongsFromInts2(int[] arr) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 693195666;
        int mix = bitCount ^ 0x29515392;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix + (Integer.rotateRight(acc, salt & 0x1f) + (mix - state));
            int saltCopy = salt;
            state = t * saltCopy;
            mix = t + t * t;
            // For positive salt, acc - saltCopy >= acc holds only when the subtraction wraps past
            // Integer.MIN_VALUE, that is, acc < Integer.MIN_VALUE + salt; for zero salt it always
            // holds.
            acc = acc - saltCopy >= acc ? (((mix | state) ^ mix & 0x3d4) + (acc ^ mix) ^ acc) - (mix - v)
                    : Integer.rotateRight(mix, acc & 0x1f) ^ (Integer.highestOneBit(state) ^ mix);
            // Shift binds tighter than &, which binds tighter than ^, so this is the same packing
            // as elsewhere with the halves written in the other order.
            total ^= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Derives up to 32 ints from running state, acc and mix, then orders them by selection sort,
     * ascending or, with descending, descending. Inputs are only read, and each derived value
     * depends on all earlier elements.
     */
    public int[] selectSortInts(int[] arr, boolean descending) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 693195452;
        int mix = bitCount ^ 0x295152bc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix = (mix + state) * 581 - (state - v);
            // A signed, wrapping product, so large factors can flip sign and change which branch
            // runs.
            if (mix * acc <= v) {
                mix -= Integer.reverse(salt) ^ state;
                state += Integer.rotateLeft(mix, v & 0x1f);
            } else {
                acc += (state + v) * 735;
            }
            acc -= state - state;
            state += v * state + (mix - acc);
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        for (int i = 0; i < n; i++) {
            int pivot = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as pivot, so equal
                // entries aren't swapped past each other.
                boolean better = descending ? out[j] > out[pivot] : out[j] < out[pivot];
                if (better) {
                    pivot = j;
                }
            }
            // Skips the swap when the current slot already holds the extreme of the remaining
            // suffix.
            if (pivot == i) {
                continue;
            }
            int tmp = out[i];
            out[i] = out[pivot];
            out[pivot] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, in order, into non-empty runs that concatenate back to the
     * truncated input. A run closes after a char when bit 1 of (rotateLeft(acc, 14) - mix) ^ state
     * is zero. A null or empty s gives an empty array.
     */
    public String[] splitStringRuns(String s) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 693195587;
        int mix = reversed ^ 0x29515343;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // & binds tighter than ^, and the final & 3 takes two bits; kind 1 updates state,
            // while kinds 0, 2 and 3 add a delta to mix.
            int kind = ((state | ch) ^ state & 0x48) & 3;
            int delta;
            if (kind != 0) {
                if (kind == 1) {
                    state ^= acc - ch;
                } else {
                    delta = acc + ch + state * state;
                    mix += delta;
                }
            } else {
                delta = state - state ^ salt + acc;
                mix += delta;
            }
            int high = Integer.highestOneBit(ch) ^ state;
            mix ^= Integer.rotateRight(state, acc & 0x1f) ^ high;
            // Resets state from salt and acc, so the state each char carries into the next step no
            // longer holds what earlier kinds did to it directly.
            state = salt ^ acc;
            acc += (mix + acc) * 879 ^ ((mix | acc) ^ mix & 0x96);
            run.append(ch);
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 2) == 0) {
                groups.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            groups.add(run.toString());
        }
        return groups.toArray(new String[groups.size()]);
    }

    /**
     * Builds a list of count packed longs, count being n clamped to 0..64, so a negative n gives
     * an empty list and 100 gives 64. mix starts from salt ^ n, and each element depends on the
     * traitTbl and mix left by the one before.
     */
    public List<Long> expandToLongs(int n) {
        int mix = this.salt ^ n;
        Integer.reverse(mix);
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        int traitTbl = 693195237;
        for (int i = 0; i < count; i++) {
            // remaining counts down from count - 1 to 0, so the last element's mix update
            // subtracts no multiple of traitTbl.
            int remaining = count - 1 - i;
            int prev = traitTbl * mix;
            for (int s = 0; s < 2; s++) {
                int saltCopy = this.salt;
                int left;
                int right;
                // s is 0 then 1; a signed, wrapping comparison picks between shift-based and
                // mask-based values for left and right.
                if ((mix + saltCopy) * 671 > s) {
                    left = traitTbl >> (traitTbl & 0x1f);
                    right = mix >>> (prev & 0x1f);
                } else {
                    left = mix | saltCopy;
                    right = mix & 0x1c1;
                }
                traitTbl = left ^ right;
            }
            int spread = prev - Integer.rotateLeft(prev, mix & 0x1f);
            mix = ((traitTbl | traitTbl) ^ traitTbl & 0xec) - remaining * traitTbl;
            // High 32 bits hold (rotateLeft(traitTbl, 15) + spread) ^ mix, low 32 hold traitTbl
            // zero-extended.
            long mixed = (long) (Integer.rotateLeft(traitTbl, 15) + spread ^ mix) << 32 ^ traitTbl & 0xffffffffL;
            out.add(mixed);
        }
        return out;
    }

    /**
     * Mixes one int with salt: base and offset come from shifts and rotates of a constant steered
     * by bits of the reversed value. Two rotate-and-add passes then build acc, and the result
     * combines acc, offset and base.
     */
    public int mixIntThree(int v) {
        int mix = salt ^ v;
        int reversed = Integer.reverse(mix);
        int acc = 693195384;
        int t = reversed ^ 0x29515278;
        // Only the low five bits of t pick the shift, so the constant moves 0..31 places and bits
        // shifted past the top are lost.
        int base = mix + (693195384 << (t & 0x1f));
        int offset = (t ^ (Integer.rotateRight(693195384, base & 0x1f) ^ (Integer.lowestOneBit(salt) ^ t)))
                + (v * base ^ base - base);
        for (int i = 0; i < 2; i++) {
            acc += Integer.rotateRight(offset, acc & 0x1f);
        }
        // + binds tighter than ^, so this returns (rotateLeft(acc, 15) + offset) ^ base.
        return Integer.rotateLeft(acc, 15) + offset ^ base;
    }

    /**
     * Counts up to 64 chars, read last to first, into 15 slots. Each char adds (mix & 3) + 1 to
     * the slot picked by a derived value. A null or empty s gives all zeros.
     */
    public int[] charHistogramSlots(String s) {
        int state = salt;
        int mix = Integer.bitCount(state) ^ 0x2951524e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] tags = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t;
            // Rotating the constant by salt & 0x1f (14 for the initial salt) gives a fixed
            // threshold; state at or above it uses the char, below it t comes from constants and
            // state alone.
            if (Integer.rotateLeft(693195342, this.salt & 0x1f) <= state) {
                int u = state - (((state | 0x2951524e) ^ state & 0x287) + (mix - mix));
                t = u ^ ((0x2951524e | u) ^ 0xa) + (ch + mix);
            } else {
                t = 693195342 >> (state & 0x1f) ^ (Integer.highestOneBit(693195342) ^ 0x2951524e);
            }
            int w = mix - this.salt * t;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                w = t - 693195342;
                rounds = next;
            }
            state = t ^ (t * w ^ (t + 693195342) * 525);
            mix = w ^ (Integer.bitCount(w) ^ w);
            // Clearing the sign bit before % 15 keeps the index in 0..14, so a derived value of -5
            // lands in slot 3.
            tags[((Integer.rotateLeft(693195342, 18) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return tags;
    }

    /**
     * Rebuilds a string map as a LinkedHashMap in input iteration order. Each key is prefix + key
     * + a hex tag from a hash chain that depends on earlier keys. Each value is String.valueOf of
     * the original. Null maps yield an empty map, and a null prefix acts as "".
     */
    public Map<String, String> prefixHashKeysAlt(Map<String, String> input, String prefix) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 693195438;
        int mix = reversedBytes ^ 0x295152ae;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String ek = String.valueOf(e.getKey());
            int eh = ek.hashCode();
            int t = mix + state;
            state ^= acc - t ^ salt * state;
            int u = t ^ acc;
            // Both passes add the same amount, twice rotateLeft(acc, salt & 0x1f), so u grows by
            // four times that rotation.
            for (int k = 0; k < 2; k++) {
                u += Integer.rotateLeft(acc, salt & 0x1f) + Integer.rotateLeft(acc, salt & 0x1f);
            }
            mix = u - ((eh + acc) * 693 ^ state - u);
            acc ^= ((acc | state) ^ acc & 0x3c8) - ((salt | mix) ^ mix & 0x394);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The rounds use next = 2, 1, 0, whose highestOneBit values are 2, 1 and 0, so the
                // last round compares acc with itself.
                if ((Integer.highestOneBit(next) ^ acc) < acc) {
                    state = mix * acc - (acc + mix) * 211;
                } else {
                    acc = (acc + mix) * 543 + mix * next;
                }
                rounds = next;
            }
            // + binds tighter than ^, so the tag is hex of (rotateLeft(acc, 26) + mix) ^ state.
            out.put(prefix + ek + Integer.toHexString(Integer.rotateLeft(acc, 26) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 chars of s, in order, into an int seeded by seed ^ salt. Each char runs a
     * one-pass conditional step, a two-part fold of h1 with h1 * h1 and v + ch, and a final
     * rebuild of acc and h1. A null s hashes like "".
     */
    public int hashStringMixed(String s, int seed) {
        int h1 = seed ^ salt;
        int reversed = Integer.reverse(h1);
        int acc = 693195901;
        int v = reversed ^ 0x2951547d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int m = 1;
            // Runs once with next = 0.
            while (true) {
                int next = m - 1;
                if (m <= 0) {
                    break;
                }
                int sum = h1 + v;
                // h1 + v != v holds exactly when h1 != 0 under wrapping arithmetic, so a zero h1
                // takes the else path and only updates acc.
                if (sum != v) {
                    h1 += sum;
                } else {
                    acc ^= h1 + h1;
                }
                m = next;
            }
            int[] parts = new int[2];
            v ^= (Integer.bitCount(salt) ^ v) + (acc + h1) * 575;
            int t = acc - Integer.rotateLeft(acc, acc & 0x1f);
            parts[0] = h1 * h1;
            parts[1] = v + ch;
            // The first pass folds in h1 * h1 and the second v + ch, so the char reaches h1
            // through the second pass.
            for (int k = 0; k < 2; k++) {
                h1 += h1 << (v & 0x1f) ^ (parts[k] + t) * 925;
            }
            acc = t ^ (v >>> (salt & 0x1f) ^ Integer.rotateRight(v, ch & 0x1f));
            // The char is widened to int before reverseBytes, so its bits move to the top byte;
            // 'A' (0x41) becomes 0x41000000.
            h1 = h1 + (Integer.reverseBytes(ch) ^ acc) + (salt + acc) * 625;
        }
        return Integer.rotateLeft(acc, 15) + v ^ h1;
    }

    /**
     * Produces one output char per input char for up to 64 chars, processed from last to first,
     * each in the range ' ' (32) to '_' (95). The chain of state, h and h2 runs across chars, so
     * each output char depends on all later input chars.
     */
    public String scrambleString(String s) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int h = 693195361;
        int h2 = bitCount ^ 0x29515261;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int sum = state + h2;
            int t = (h ^ (sum * 151 ^ (Integer.lowestOneBit(salt) ^ state))) + (sum * 375 ^ h2 * h2);
            // (t ^ t) is zero, so u starts as rotateLeft(t, h2 & 0x1f).
            int u = t ^ t ^ Integer.rotateLeft(t, h2 & 0x1f);
            // Four passes alternately grow u and set h2 to u - h2.
            for (int i2 = 0; i2 < 4; i2++) {
                u += Integer.reverseBytes(state) ^ h2 ^ (h2 ^ h2);
                h2 = u - h2;
            }
            // The char enters this step only through its low five bits, so chars with equal low
            // bits, such as 'A' (65) and 'a' (97), both giving 1, update the chain and output
            // identically.
            final int r = ch & 0x1f;
            h = u ^ Integer.rotateRight(h2, r) + Integer.rotateRight(h2, r);
            // & 0x3f then + 32 maps the value to 32..95; 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(h, 11) - h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 chars of s into an int seeded by seed ^ salt. Each char either rebuilds h
     * and acc, when h is nonzero, or sets acc to a shifted copy of the char's top bit.
     */
    public int hashStringShifted(String s, int seed) {
        int h = seed ^ salt;
        int reversed = Integer.reverse(h);
        int acc = 693195935;
        int mix = reversed ^ 0x2951549f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = acc - (((h | acc) ^ h & 0x8e) - (acc + ch)) + salt;
            int high = Integer.highestOneBit(ch) ^ h;
            // Since high ^ h is highestOneBit(ch), this test is true exactly when h != 0; a zero h
            // takes the else branch.
            if ((high ^ h) != high) {
                h = t ^ ch ^ (Integer.highestOneBit(salt) ^ high);
                acc = t + ((h >> (t & 0x1f)) + (h ^ t));
            } else {
                // The char's low five bits pick the shift, so 'a' (97) shifts high left by 1.
                acc = high << (ch & 0x1f);
            }
            // mix is reassigned from the current char alone, so only the last char's value reaches
            // the return.
            mix = (ch + high) * 183 ^ high;
        }
        return Integer.rotateLeft(acc, 28) - mix ^ h;
    }

    /**
     * Rebuilds a string map as a LinkedHashMap keyed by prefix + key + a hex tag, keeping
     * iteration order. The tag comes from acc, state and mix updated per key using the key's
     * hashCode. Values are converted with String.valueOf. Colliding composed keys keep the later
     * value.
     */
    public Map<String, String> prefixHashKeysFive(Map<String, String> input, String prefix) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 693195107;
        int mix = reversedBytes ^ 0x29515163;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int slot = name.hashCode();
            int rounds = 2;
            // Two passes; mix is XORed with reverseBytes(salt) twice and so leaves the loop with
            // its value from before the loop, while acc uses the intermediate mix.
            do {
                int saltCopy = salt;
                acc = (mix ^ saltCopy) - (acc - slot);
                mix ^= Integer.reverseBytes(saltCopy);
            } while (--rounds > 0);
            int t = state + acc * state;
            state = t ^ t * slot - slot * mix;
            acc = mix * state;
            // + binds tighter than ^, so the tag is hex of (rotateLeft(acc, 7) + mix) ^ state.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Rebuilds a string map as a LinkedHashMap keyed by prefix + key + a hex tag, keeping
     * iteration order. The branch for each entry depends only on its key's hashCode, while acc and
     * state carry over between entries. Values pass through String.valueOf.
     */
    public Map<String, String> prefixHashKeysThree(Map<String, String> input, String prefix) {
        int state = salt;
        int acc = Integer.reverse(state) ^ 0x295152d2;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int slot = name.hashCode();
            int t = state ^ (Integer.bitCount(693195474) ^ acc);
            int u = acc ^ acc - t + (acc + slot);
            // The selector uses only the constant and the key hash, so two keys with equal
            // hashCode always take the same branch.
            int branch = (693195474 + slot) * 891 & 3;
            int w;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = Integer.reverse(t) ^ 0x295152d2;
                    } else {
                        acc = u - (t - slot);
                    }
                } else {
                    w = Integer.reverse(slot) ^ u ^ (u + slot) * 353;
                    acc = u ^ w;
                }
            } else {
                w = Integer.highestOneBit(slot) ^ 0x295152d2;
                acc = u ^ w;
            }
            state = t + ((salt + t) * 781 + (acc << (acc & 0x1f)));
            // Three passes with k = 0, 1, 2; the k = 0 pass adds no multiple of state, and each
            // pass XORs acc with the constant shifted by the key hash's low five bits.
            for (int k = 0; k < 3; k++) {
                acc ^= 693195474 >>> (slot & 0x1f);
                state += state * k - ((salt | state) ^ state & 0x2d8);
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(693195474, 8) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 32 strings by a composed key: the trimmed text followed by a hex tag in 0..1f
     * from a hash chain that uses each item's hashCode. Null items count as "" with hash 0. The
     * LinkedHashMap keeps first-seen order, and repeated keys increment their count.
     */
    public Map<String, Integer> countStringsByHashAlt(String[] arr) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 693196022;
        int mix = bitCount ^ 0x295154f6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            int itemHash = item == null ? 0 : item.hashCode();
            int saltCopy = salt;
            int t = acc - (((state | saltCopy) ^ state & 0x28f) - mix * mix);
            int u = mix - ((itemHash | state) ^ state & 0xd2 ^ (state + saltCopy) * 581);
            mix = u ^ u * t;
            acc = t - Integer.rotateRight(t, saltCopy & 0x1f) ^ state - state;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A signed, wrapping test; acc = -1 gives 1, which isn't less than -1, so the else
                // branch runs, and acc = 2 gives 4, also taking the else branch.
                if (acc * acc < acc) {
                    mix -= (acc + acc) * 527 + (acc >> (state & 0x1f));
                } else {
                    int current = salt;
                    acc = (acc & 0x251 ^ (current | acc)) + (acc - current);
                }
                rounds = next;
            }
            String text = arr[i];
            // The tag is 1 or 2 hex digits, so composed keys can merge: "ab" with tag 26 ("1a")
            // and "ab1" with tag 10 ("a") both give "ab1a" and share one count.
            String slotKey = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x1f);
            Integer prev = freq.get(slotKey);
            // Starts an absent key at 1 and otherwise adds 1.
            freq.put(slotKey, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Maps up to 32 bytes to the same number of derived bytes, seeded by seed ^ salt. Each output
     * depends on all earlier bytes through acc, mix and h. A null or empty data gives an empty
     * array.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int h = seed ^ salt;
        int bitCount = Integer.bitCount(h);
        int acc = 693195499;
        int mix = bitCount ^ 0x295152eb;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0xFF enters the int arithmetic below as -1, not 255.
            byte b = data[i];
            int t = h - ((mix + acc) * 343 + (mix - h));
            acc ^= (t ^ b) + (acc ^ mix);
            int u = t - ((t + b) * 967 ^ (mix ^ b));
            Integer.bitCount(u);
            for (int k = 0; k < 2; k++) {
                u -= u ^ u;
            }
            mix -= (acc + b) * 301;
            h = u ^ acc - b;
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 14) + mix) ^ h.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) + mix ^ h);
        }
        return out;
    }

    /**
     * Counts up to 32 strings by the trimmed text plus a hex tag in 0..1f; null items count as "".
     * The tag comes from counter, acc and state, which evolve per position without reading the
     * text. Equal strings at different positions can therefore land under different keys.
     */
    public Map<String, Integer> countStringsByHash(String[] arr) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int counter = 693195533;
        int acc = bitCount ^ 0x2951530d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            if (item != null) {
                item.hashCode();
            }
            int slot = state & 0x85 ^ (salt | state);
            for (int t = 0; t < 2; t++) {
                int shift = counter & 0x1f;
                // Rotating by shift leaves acc unchanged when shift is 0 or when acc is 0 or -1;
                // those cases take the else branch and grow acc.
                if (Integer.rotateLeft(acc, shift) != acc) {
                    slot -= acc >>> (acc & 0x1f);
                } else {
                    acc = acc + acc + (slot << shift);
                }
            }
            state = slot - (acc + acc) * 659;
            counter ^= Integer.rotateLeft(state, acc & 0x1f);
            String text = arr[i];
            // As with the other tag, hex of a 5-bit value is 1 or 2 chars, so different text and
            // tag pairs can compose to the same key and merge counts.
            String slotKey = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(counter, 3) - acc ^ state) & 0x1f);
            Integer prev = freq.get(slotKey);
            freq.put(slotKey, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Mixes two ints with salt into one int. v = first ^ second ^ salt, but first is also used on
     * its own in the branch test, the bit count and the rotate amounts. Swapping the arguments
     * keeps v but usually changes the result.
     */
    public int mixPairOne(int first, int second) {
        int v = second ^ first ^ salt;
        int acc = Integer.reverse(v) ^ 0x2951521b;
        int t = acc ^ (Integer.rotateRight(v, acc & 0x1f) ^ 693195291 + acc);
        int scaled = (salt + 693195291) * 549;
        int both = v | v;
        int w = 693195291 - (scaled + (v & 0x37a ^ both));
        int out;
        // The unsigned shift of t by v's low five bits is compared with first; when they differ
        // out is rebuilt from w and t and t becomes v * v.
        if (t >>> (v & 0x1f) != first) {
            out = w - ((t + v) * 521 + (Integer.bitCount(first) ^ w));
            t = v * v;
        } else {
            out = t - w;
        }
        int tail = t - ((v & 0x31f ^ both) + Integer.rotateRight(v, first & 0x1f));
        // - binds tighter than ^, so the result is (rotateLeft(out - ((first | v) ^ (v & 0x12d)),
        // 14) - tail) ^ v.
        return Integer.rotateLeft(out - ((first | v) ^ v & 0x12d), 14) - tail ^ v;
    }

    /**
     * Mixes two ints with salt; the arguments appear only in k = first ^ second ^ salt, so the
     * result is symmetric and depends only on their XOR, making (3, 5) equal to (6, 0).
     */
    public int mixPairTwo(int first, int second) {
        int k = first ^ second ^ salt;
        int acc = Integer.bitCount(k) ^ 0x295151d7;
        int t = k + ((k | 0x295151d7) ^ k & 0x2eb ^ (693195223 + k) * 665);
        // Compares the wrapped product salt * t with 30; otherwise acc is reduced by (constant +
        // acc) * 417.
        if (salt * t == 30) {
            Integer.rotateLeft(acc, t & 0x1f);
        } else {
            acc -= (693195223 + acc) * 417;
        }
        int u = t ^ acc;
        // Two passes fold u, shifted by acc's low five bits, into t.
        for (int i = 0; i < 2; i++) {
            t ^= (u >>> (acc & 0x1f)) + ((t | u) ^ t & 0x362);
        }
        int w = u + (salt + t) * 339;
        int rotated = Integer.rotateLeft(acc, w & 0x1f);
        // + binds tighter than ^, so this returns t ^ (rotateLeft(w, 20) + rotated).
        return t ^ Integer.rotateLeft(w, 20) + rotated;
    }

    /**
     * Splits the first 64 chars of s, read last to first, into a list of non-empty spans whose
     * concatenation is the reversed truncated input. A span closes when bits 0 and 2 of
     * rotateLeft(span, 30) ^ state ^ sub are both zero. A null s gives an empty list.
     */
    public List<String> splitStringSpans(String s) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int span = 693195964;
        int sub = bitCount ^ 0x295154bc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> spans = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = Integer.rotateRight(span, salt & 0x1f) + (sub - ch);
            span -= state + t - (state - state);
            int u = t - Integer.rotateRight(t, span & 0x1f);
            sub = u - (u * u + span * state);
            for (int k = 0; k < 2; k++) {
                // A signed, wrapping test; state = 0 gives 0, which is below 2, so sub takes the
                // XOR path, and larger products add 2 * span instead.
                if ((state + state) * 853 < 2) {
                    sub ^= (state | state) ^ state & 0x2b4;
                } else {
                    sub += span + span;
                }
            }
            word.append(ch);
            if (((Integer.rotateLeft(span, 30) ^ state ^ sub) & 5) == 0) {
                spans.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            spans.add(word.toString());
        }
        return spans;
    }

    /**
     * Derives rotated, spread and step from first ^ second ^ salt. It then runs Euclid's algorithm
     * on two positive longs, built from |first| and |second| plus low bytes of those values. It
     * returns their greatest common divisor XORed with a final mix.
     */
    public long mixPairLong(int first, int second) {
        int v = first ^ second ^ this.salt;
        int reversed = Integer.reverse(v);
        int p = 693195884;
        int t = reversed ^ 0x2951546c;
        int base = v + (t << 12);
        // Four passes, each adding p ^ salt to t and refolding p with the pass index i.
        for (int i = 0; i < 4; i++) {
            int saltCopy = this.salt;
            t += p ^ saltCopy;
            p ^= (t ^ i) - (saltCopy ^ p);
        }
        int rounds = 2;
        int current;
        int step;
        // Two passes with rounds = 2 and then 1; masked doesn't change between them, so step ends
        // as the value computed with rounds = 1.
        do {
            current = this.salt;
            int masked = p ^ current;
            step = (base >>> (masked & 0x1f)) + (masked & 0x33b ^ (masked | rounds));
        } while (--rounds > 0);
        int folded = base ^ step ^ step - base ^ p + (p ^ step ^ current + base);
        int rotated = base ^ Integer.rotateLeft(folded, folded & 0x1f);
        int spread = (this.salt + step) * 641 ^ Integer.rotateLeft(rotated, first & 0x1f);
        // Widening before Math.abs makes Integer.MIN_VALUE give 2147483648, and + 1 keeps the
        // value at least 1, so both operands are in 1..2147483904 and the loop ends.
        long baseA = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long baseB = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = baseA;
            baseA = baseB;
            if (baseA == 0L) {
                // previous is the divisor; from 12 and 18 the pairs go (18, 12), (12, 6), (6, 0)
                // and 6 is returned. The int XOR term is sign-extended to long, so a negative term
                // also flips the high 32 bits.
                return previous ^ (rotated ^ Integer.rotateLeft(spread, 29) - step);
            }
            // Replaces the pair with (divisor, remainder); operands stay positive, so % never
            // divides by zero here.
            baseB = previous % baseA;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 cells, in row-major order with null rows skipped, into a
     * packed long. A selector from state * state chooses how next is built from acc, and then
     * state, mix and acc are rebuilt from the sum.
     */
    public long hashGridMix4(int[][] grid) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 693195197;
        int mix = reversed ^ 0x295151bd;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // Multiplication binds tighter than &, so branch is the low two bits of the
                    // wrapped square of state.
                    int branch = state * state & 3;
                    int delta;
                    int next;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch == 2) {
                                next = acc ^ ((mix | acc) ^ mix & 0x109);
                            } else {
                                delta = state - acc;
                                next = acc + delta;
                            }
                        } else {
                            delta = Integer.rotateLeft(state, v & 0x1f) ^ (mix ^ mix);
                            next = acc + delta;
                        }
                    } else {
                        delta = salt ^ mix ^ state + mix;
                        next = acc + delta;
                    }
                    int sum = next + state;
                    state -= mix + ((sum | sum) ^ sum & 0x2f7) ^ salt;
                    mix = state ^ sum;
                    acc = sum - (state + state);
                    // Two passes; each subtracts state ^ mix from state and adds state - k to acc.
                    for (int k = 0; k < 2; k++) {
                        state -= state ^ mix;
                        acc += state - k;
                    }
                }
            }
        }
        // High 32 bits hold rotateLeft(acc, 16) ^ state ^ mix, low 32 hold acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rebuilds a string map as a LinkedHashMap keyed by prefix + key + a hex tag, keeping
     * iteration order. run, gap and state carry across entries, so each tag depends on all earlier
     * keys. The key's hashCode enters only in branches 1 and 2. Values pass through
     * String.valueOf.
     */
    public Map<String, String> prefixHashKeysFour(Map<String, String> input, String prefix) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int run = 693195575;
        int gap = reversed ^ 0x29515337;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int slot = name.hashCode();
            int w = gap ^ gap - state;
            int rounds = 4;
            // Four passes; w and state feed each other, with state shifted by its own low five
            // bits.
            do {
                w = (state ^ run) - (w + run);
                state ^= w + run - (w >> (state & 0x1f));
            } while (--rounds > 0);
            int u = run ^ run * state - (Integer.reverseBytes(state) ^ state);
            int branch = (Integer.reverse(u) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        w -= Integer.rotateRight(w, w & 0x1f);
                    } else {
                        w ^= (w >>> (u & 0x1f)) - Integer.rotateLeft(state, slot & 0x1f);
                    }
                } else {
                    u ^= (slot | u) ^ u & 0x26b;
                }
            } else {
                w = Integer.rotateLeft(u, u & 0x1f);
            }
            run = u - ((state >>> (w & 0x1f)) + Integer.rotateRight(u, u & 0x1f));
            gap = w - (Integer.highestOneBit(w) ^ run);
            // - binds tighter than ^, so the tag is hex of (rotateLeft(run, 25) - gap) ^ state.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(run, 25) - gap ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 chars of s, read last to first, into non-empty tokens whose
     * concatenation is the reversed truncated input. A token closes when the low three bits of
     * rotateLeft(t, 3) ^ state ^ d are all zero. A null s gives an empty array.
     */
    public String[] splitStringTokens(String s) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int t = 693195174;
        int d = bitCount ^ 0x295151a6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder term = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            d += ((t | d) ^ t & 0x333) - (d - d);
            int size = state ^ Integer.rotateLeft(d, ch & 0x1f);
            // With k = 0 the shift is zero, so the first pass sets d to d ^ d, which is 0; the
            // second pass keeps it 0, and size ends as reverseBytes(0) ^ t, which is t.
            for (int k = 0; k < 2; k++) {
                size = Integer.reverseBytes(d) ^ t;
                d ^= d >>> (k & 0x1f);
            }
            int u = size - d * d;
            state = u ^ (u ^ ch ^ Integer.rotateLeft(d, u & 0x1f));
            // t changes only by shifting with salt's low five bits and never reads the chars.
            t ^= t >>> (salt & 0x1f);
            term.append(ch);
            if (((Integer.rotateLeft(t, 3) ^ state ^ d) & 7) == 0) {
                tokens.add(term.toString());
                term = new StringBuilder();
            }
        }
        if (term.length() > 0) {
            tokens.add(term.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a packed long, reading each row from its last
     * kept column backwards and skipping null rows. A cell's value only picks the shift applied to
     * mix at the start of its step.
     */
    public long hashGridMix5(int[][] grid) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 693195866;
        int mix = reversedBytes ^ 0x2951545a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // >> binds tighter than ^, so t is mix ^ (mix >> (cell & 0x1f)); a cell of 0
                    // makes t zero.
                    int t = mix ^ mix >> (grid[r][cols - 1 - c] & 0x1f);
                    state = ((state | t) ^ t & 0x17e) + (Integer.lowestOneBit(state) ^ t);
                    int u = acc - (((acc | acc) ^ acc & 0x27c) - Integer.rotateRight(t, salt & 0x1f)) + t;
                    acc = u ^ u + t;
                    mix = (t - Integer.rotateLeft(acc, t & 0x1f) + state) * 461;
                }
            }
        }
        // High 32 bits hold (rotateLeft(acc, 4) - mix) ^ state, low 32 hold acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars of s, in order, into non-empty segments that concatenate back to
     * the truncated input. A segment closes when bit 1 of (rotateLeft(acc, 1) + t) ^ state is
     * zero. A null s gives an empty array.
     */
    public String[] splitStringSegments(String s) {
        int state = salt;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> segments = new ArrayList<String>();
        StringBuilder segment = new StringBuilder();
        int acc = 693195130;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int saltCopy = salt;
            int t = saltCopy + state ^ (acc + saltCopy) * 43;
            // Only the lowest set bit of the char enters; for example, 'b' (98) contributes 2 and
            // 'a' (97) contributes 1.
            state -= Integer.lowestOneBit(ch) ^ state;
            // Runs once; it sets state to acc and then refolds acc with salt and t.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += acc - state;
                acc = acc + salt ^ t + t;
                rounds = next;
            }
            // The wrapping product can clear low bits; if state is 0, acc becomes 0.
            acc *= state;
            segment.append(ch);
            if (((Integer.rotateLeft(acc, 1) + t ^ state) & 2) == 0) {
                segments.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        if (segment.length() > 0) {
            segments.add(segment.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Scans up to 32 elements, evolving mix, probe and scan from target and salt, and records i
     * whenever (rotateLeft(scan, 20) + probe) ^ mix equals target. Later matches overwrite earlier
     * ones, so the last match or -1 is returned.
     */
    public int findIndexMatchAlt(int[] arr, int target) {
        int mix = salt ^ target;
        int reversed = Integer.reverse(mix);
        int scan = 693195698;
        int probe = reversed ^ 0x295153b2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Only the lowest set bit of v enters here; v = 12 contributes 4, and v = 0
            // contributes 0.
            mix = (Integer.bitCount(salt) ^ mix) + (mix ^ Integer.lowestOneBit(v));
            int t = probe + (mix ^ v);
            // Two low bits of bitCount(t) ^ t pick the step; branch 1 is the only one that changes
            // scan from v directly.
            int branch = (Integer.bitCount(t) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= (t + scan) * 671 ^ salt * mix;
                    } else {
                        t -= Integer.rotateLeft(t, mix & 0x1f);
                    }
                } else {
                    scan ^= Integer.reverse(v) ^ t;
                }
            } else {
                mix = (salt ^ mix) + mix * t ^ mix;
            }
            probe = t - (v + t) * 303;
            scan -= (Integer.reverseBytes(salt) ^ scan) - (mix << (scan & 0x1f));
            if ((Integer.rotateLeft(scan, 20) + probe ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts up to 64 chars, read last to first, into 14 slots picked by a derived value. alt is
     * set once before the loop and never changed, so every char adds the same amount, (alt & 3) +
     * 1. A null s gives all zeros.
     */
    public int[] charHistogramCounts(String s) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int row = 693196011;
        int alt = bitCount ^ 0x295154eb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state ^= state * alt + ((alt | state) ^ alt & 0x31b);
            int t = row * row;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Precedence makes this t - ((alt - t) ^ (state << (ch & 0x1f))), so the char only
                // picks the shift of state.
                int u = t - (alt - t ^ state << (ch & 0x1f));
                int shift = state & 0x1f;
                t = u + (state >>> shift ^ Integer.rotateLeft(u, shift));
                rounds = next;
            }
            row = t + (state - salt);
            // & 0x7fffffff then % 14 keeps the index in 0..13; -5 becomes 2147483643, which lands
            // in slot 11.
            buckets[((Integer.rotateLeft(row, 20) - alt ^ state) & 0x7fffffff) % 14] += (alt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints, read from the last kept element to the first, into a LinkedHashMap
     * keyed 0..4 in first-seen order. Each element is stored as v ^ key, using the key just
     * updated from that element. Buckets without elements don't appear.
     */
    public Map<Integer, List<Integer>> groupIntsByKeyAlt(int[] arr) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int val = 693195266;
        int key = reversedBytes ^ 0x29515202;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            int v = arr[m - 1 - i];
            int t = key - (key * v ^ Integer.rotateRight(state, v & 0x1f));
            int rounds = 3;
            // Three passes; a signed, wrapping test of val - t against val picks between refolding
            // val and adding state's arithmetic shift to t.
            do {
                if (val - t >= val) {
                    val ^= Integer.bitCount(v) ^ t ^ (t ^ state);
                } else {
                    t += state >> (state & 0x1f);
                }
            } while (--rounds > 0);
            int u = state - (t << (state & 0x1f));
            int w;
            if (Integer.rotateRight(val, salt & 0x1f) == t) {
                t += t * val;
                w = salt ^ u;
            } else {
                w = u >> (salt & 0x1f);
            }
            key = t ^ w;
            state = u ^ u + v;
            // Clearing the sign bit before % 5 keeps idx in 0..4, so -5 maps to 3.
            int idx = ((Integer.rotateLeft(val, 25) ^ state ^ key) & 0x7fffffff) % 5;
            List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(idx, bucket);
            }
            bucket.add(v ^ key);
        }
        return groups;
    }

    public int mixWithHelper(int v) {
        // A new BucketHasher is created on every call, and its mixInt result is combined with
        // salt.
        int mix = new BucketHasher().mixInt(v) ^ this.salt;
        int acc = Integer.reverse(mix) ^ 0x29515447;
        // Runs once with next = 0.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc = (acc ^ (mix + 693195847) * 769) + (Integer.highestOneBit(693195847) ^ 0x29515447);
            rounds = next;
        }
        int saltCopy = this.salt;
        // Precedence makes this rotateLeft(salt + acc, 5) ^ (acc * salt + acc * salt) ^ acc.
        return Integer.rotateLeft(saltCopy + acc, 5) ^ acc * saltCopy + acc * saltCopy ^ acc;
    }

    /**
     * Maps up to 32 bytes to the same number of derived bytes, seeded by seed ^ salt. ops3 carries
     * between bytes; ref2 and ops1 are refreshed from it and from each byte. A null or empty data
     * gives an empty array.
     */
    public byte[] transformBytesAlt(byte[] data, int seed) {
        int ref2 = seed ^ this.salt;
        int ops3 = 0x295151f6 ^ Integer.reverseBytes(ref2);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = 4;
            int ops1;
            // Four passes; ops3 doesn't change inside the loop, so ops1 gets the same value each
            // time and ref2 gains the same increment four times.
            do {
                int doubled = (ops3 + ops3) * 889;
                int saltCopy = this.salt;
                ops1 = doubled ^ ops3 + saltCopy;
                ref2 += Integer.reverse(saltCopy) ^ ops3 ^ ops1 - ops1;
            } while (--t > 0);
            int u = ref2 + ((Integer.reverseBytes(b) ^ ref2) - ref2 * b) + (ops1 >> (ops3 & 0x1f) ^ ops3 - this.salt);
            int mix = u ^ ((ops1 + u) * 863 ^ ops3 * ops3);
            // + before * before &, so branch is ((ops3 + b) * 869) & 3 using the sign-extended
            // byte.
            int branch = (ops3 + b) * 869 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    ops1 += (ops3 | ops3) ^ ops3 & 0x1d7;
                } else {
                    ops1 ^= ops3 ^ ops1;
                }
            } else {
                ops3 = Integer.rotateLeft(mix, b & 0x1f);
            }
            ref2 = mix + (ops3 + ops1);
            ops3 ^= Integer.rotateLeft(ops3, b & 0x1f) ^ ((ops3 | ops1) ^ ops3 & 0x26e);
            // The cast keeps the low 8 bits of (rotateLeft(ops1, 16) - ops3) ^ ref2.
            out[i] = (byte) (Integer.rotateLeft(ops1, 16) - ops3 ^ ref2);
        }
        return out;
    }

    /**
     * Derives up to 32 ints from running step, mix and state, then orders them by selection sort,
     * ascending or descending. The input is only read, and each derived value depends on every
     * earlier element.
     */
    public int[] selectSortIntsAlt(int[] arr, boolean descending) {
        int state = salt;
        Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int step = 693195296;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            step ^= state - state + (Integer.reverse(v) ^ state);
            int mix = (step + v) * 43;
            int rounds = 3;
            // Three passes; since product ^ product is zero, state simply takes the new t each
            // time.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = state + ((mix >> (state & 0x1f)) + ((mix | v) ^ mix & 0x209));
                int product = mix * t;
                state = t ^ (product ^ product);
                rounds = next;
            }
            int countdown = 4;
            // countdown runs 4, 3, 2, 1; in the else branch lowestOneBit gives 4, 1, 2, 1
            // respectively.
            do {
                if (mix * state >= countdown) {
                    mix += this.salt + mix - (mix + state);
                } else {
                    step = Integer.lowestOneBit(countdown) ^ state;
                }
            } while (--countdown > 0);
            state = (state & 0x2df ^ (this.salt | state)) - (mix >> (step & 0x1f));
            out[i] = Integer.rotateLeft(step, 6) - mix ^ state;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best, so equal
                // entries aren't swapped.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            if (best == i) {
                continue;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Turns up to 32 ints into an array of running totals, subtracting one packed term per element
     * with wrapping long arithmetic. acc is set to zero on each element, so the low 32 bits of
     * every term are zero and only (rotateLeft(0, 8) ^ state ^ mix) in the high half is
     * subtracted.
     */
    public long[] cumulativeLongsFromIntsAlt(int[] arr) {
        int state = salt;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 693195421;
        int mix = reversedBytes ^ 0x2951529d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc + (mix ^ state ^ (Integer.bitCount(v) ^ acc));
            Integer.rotateRight(state, 0);
            mix = t + t;
            // Precedence makes this (t ^ (mix - state + (v + mix) * 423)) + salt.
            int u = (t ^ mix - state + (v + mix) * 423) + salt;
            state += u ^ state;
            acc = u - u;
            total -= (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Turns up to 32 ints into an array whose entry i is the XOR of the packed terms for elements
     * 0..i. Each element updates state, t, mix and acc before its term is built.
     */
    public long[] xorFoldLongsFromInts(int[] arr) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int acc = 693195995;
        int mix = bitCount ^ 0x295154db;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // >> binds tighter than ^, so state becomes (state ^ (acc >> (mix & 0x1f))) + (mix +
            // v) * 367.
            state = (state ^ acc >> (mix & 0x1f)) + (mix + v) * 367;
            int shift = acc & 0x1f;
            int t = (Integer.rotateRight(acc, shift) + (acc << shift) + mix) * 273 + v * mix;
            mix = Integer.rotateLeft(mix, state & 0x1f);
            if ((mix ^ mix) != 12) {
                mix ^= (t | t) ^ t & 0x146;
                acc = t + (((mix | mix) ^ mix & 0x2c8) + (t + mix));
            } else {
                acc = mix + t ^ t;
            }
            // High 32 bits hold (rotateLeft(acc, 6) + mix) ^ state, low 32 hold acc zero-extended,
            // and the term is XORed into the running total.
            total ^= (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last kept element to the first, into a packed long. Each
     * element is reduced to 32 bits by XORing its halves, drives t5 and state, then st1 runs four
     * conditional subtraction rounds.
     */
    public long foldLongsAlt(long[] arr) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int st1 = 693195551;
        int st2 = bitCount ^ 0x2951531f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int fold = (int) (v ^ v >>> 32);
            // The folded value enters both as a shift amount for st1 and as an addend to st2, so a
            // long of 0 still alters the chain through salt and the running state.
            int t5 = (st1 + (st1 >>> (fold & 0x1f)) + state) * 983 ^ (st2 + st2) * 21 ^ (st2 + fold) * 929;
            state += Integer.lowestOneBit(fold) ^ t5 ^ ((t5 | st2) ^ t5 & 0x224);
            st1 = (state ^ t5) - (t5 << (salt & 0x1f));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next runs 3, 2, 1, 0; when st1 ^ next is below st1 a rotated state is
                // subtracted, otherwise (st2 + next) * 675 is.
                st1 -= (st1 ^ next) < st1 ? Integer.rotateRight(state, st2 & 0x1f) : (st2 + next) * 675;
                rounds = next;
            }
        }
        return (long) (Integer.rotateLeft(st1, 2) + st2 ^ state) << 32 ^ st1 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, read from the last kept element to the first, into a packed long. Each
     * element is halved-and-XORed to 32 bits and mixed into acc. A single inner round then XORs
     * acc with either a rotated copy or a value built from mix.
     */
    public long foldLongsReverse(long[] arr) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 693195810;
        int mix = reversed ^ 0x29515422;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // The shift comes from acc's low five bits, so mix's high bits fall off when acc is
            // large in those bits.
            int t = acc + (mix << (acc & 0x1f));
            int shift = mix & 0x1f;
            acc = t - (((int) (v ^ v >>> 32) + mix) * 105 + Integer.rotateRight(t, shift));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int rotated;
                // Runs once; when mix shifted by salt's low five bits differs from state, acc is
                // XORed with its own right rotation.
                if (mix << (salt & 0x1f) != state) {
                    rotated = Integer.rotateRight(acc, shift);
                } else {
                    acc ^= state;
                    rotated = mix - next;
                }
                acc ^= rotated;
                rounds = next;
            }
            mix = state >> shift;
        }
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one output char per input char for up to 64 chars, processed from last to first,
     * each in ' ' (32) to '_' (95). state, acc and mix carry across chars, so each output depends
     * on all later input chars. A null s gives "".
     */
    public String scrambleStringAlt(String s) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 693195456;
        int mix = reversed ^ 0x295152c0;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = acc - ((mix >>> (salt & 0x1f)) + (mix >>> (mix & 0x1f)));
            int product = state * ch;
            mix = product + (state - ch + (product + ch) * 49);
            acc = t - (state + state + mix * ch);
            state = state * mix + (acc + acc) * 291;
            int rounds = 2;
            // Two passes with rounds 2 then 1; reverse(2) is 0x40000000 and reverse(1) is
            // 0x80000000, so the second pass XORs acc with the sign bit before comparing with mix.
            do {
                if ((Integer.reverse(rounds) ^ acc) >= mix) {
                    mix ^= (state + ch) * 785 - (salt + mix);
                } else {
                    acc ^= mix + acc + ((acc | state) ^ acc & 0x26d);
                }
            } while (--rounds > 0);
            // - binds tighter than ^, and & 0x3f then + 32 maps (rotateLeft(acc, 18) - mix) ^
            // state into 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
