/*
 * Derives hashes, scrambled copies, tagged key counts, weighted bucket tallies, groupings,
 * chunkings and sorted outputs from strings, ints, longs, bytes, maps and small grids, all driven
 * by the mutable seed field. Most methods start their own local state, mix and acc registers from
 * seed and a method-specific constant. They carry those registers from one element to the next, so
 * an element's result depends on its position as well as its content, and they finish with a
 * rotate, add and xor of the registers. Methods share nothing but seed, so they can be called in
 * any order, and none writes into the arrays or maps it is given. Inputs are bounded before mixing
 * (arrays to 32 elements, strings to 64 chars, grids to 16 by 16, counts to 0..64), and null is
 * treated as empty.
 */
package app.hash18;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Checksum-style mixing utilities. */
public final class ChecksumMixer {

    /**
     * Methods read this afresh on every call, often several times within one call, so assigning a
     * new value changes all later seed-dependent results. Because the field is public and not
     * volatile, a change made from another thread while a call is running can leave that call
     * mixing the old and new values.
     */
    public int seed = 685136;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its declared starting value until a caller assigns it.
     */
    public ChecksumMixer() {
        salt = 143497228L;
    }

    /**
     * Hashes up to the first 64 chars of data. key is xored with seed to start acc, and acc's bit
     * reversal starts state. For each char, state is rotated by the char, acc is stirred from mix
     * and seed, and then mix absorbs acc; when acc is zero, acc is reshaped instead. Because the
     * registers carry over, every step depends on all earlier chars.
     */
    public int hashWithSeed(String data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 143497734;
        int state = reversed ^ 0x88d9a06;

        // A null data hashes exactly like "". The loop is then skipped, and the result comes from
        // the starting registers alone, which depend only on key and seed.
        String value = data == null ? "" : data;
        int limit = Math.min(value.length(), 64);

        for (int idx = 0; idx < limit; idx++) {
            // Only the low five bits of each char reach the hash, as a rotate distance of 0..31.
            // 'A' (65) and 'a' (97) both give a distance of 1, so swapping one for the other at
            // the same position leaves the result unchanged.
            state -= Integer.rotateRight(state, value.charAt(idx) & 0x1f);
            int t = acc - (mix - acc ^ Integer.rotateRight(acc, mix & 0x1f));
            acc = t ^ seed * t - (mix + state);
            for (int j = 0; j < 1; j++) {
                if (mix - mix == acc) {
                    acc -= (Integer.reverse(acc) ^ acc) - Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    mix ^= mix + acc;
                }
            }
        }

        // + binds tighter than ^, so this is (rotateLeft(mix, 25) + state) ^ acc.
        return Integer.rotateLeft(mix, 25) + state ^ acc;
    }

    /**
     * Counts up to 32 keys under derived names: each key's trimmed text plus a one- or two-digit
     * hex tag cut from registers that carry across positions. The same key can therefore land
     * under different tags at different positions. Entries keep the order in which each name was
     * first seen.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 143497322;
        int acc = reversedBytes ^ 0x88d986a;

        // A null array yields an empty map. A longer array is read only up to index 31, so 40 keys
        // give 32 iterations.
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String raw = keys[idx];
            // A null key contributes hash 0 and the base name "", exactly as "" does, since
            // "".hashCode() is 0; only the tag can then separate the two. keyHash uses the
            // untrimmed text, so " a" and "a" mix differently even though they share the base
            // name.
            int keyHash = raw == null ? 0 : raw.hashCode();
            int t = mix ^ (mix >> (acc & 0x1f)) - Integer.rotateLeft(acc, state & 0x1f);
            acc -= Integer.reverseBytes(t) ^ t;

            for (int j = 0; j < 2; j++) {
                acc += (Integer.reverseBytes(this.seed) ^ acc) + (Integer.reverseBytes(this.seed) ^ state);
                state -= t ^ acc;
            }

            mix = t + (state >>> (keyHash & 0x1f));
            int u = state + (state ^ keyHash ^ (Integer.highestOneBit(acc) ^ acc));
            state = u ^ u - keyHash;

            // The tag is the mixed value masked to 0..31 and printed in lowercase hex without
            // padding: 5 becomes "5" and 26 becomes "1a". Because the tag length varies, "a"
            // tagged "11" and "a1" tagged "1" both become "a11" and share one count.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x1f);
            // A first sighting stores 1 and each later one adds 1. Putting to an existing
            // LinkedHashMap key keeps its original position.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Counts names in the same trimmed-name-plus-tag form as countHashedKeys, but with its own
     * register schedule. keyHash is subtracted from state unless seed + state equals mix, and the
     * tag is cut from (rotateLeft(mix, 12) - acc) ^ state.
     */
    public Map<String, Integer> tallyHashedKeys(String[] keys) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143497868;
        int acc = bits ^ 0x88d9a8c;

        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String raw = keys[idx];
            int keyHash = raw == null ? 0 : raw.hashCode();
            state -= this.seed * acc - (state ^ state);

            for (int j = 0; j < 1; j++) {
                if (this.seed + state != mix) {
                    state -= keyHash;
                } else {
                    state += ((state | acc) ^ state & 0x321) + (Integer.reverseBytes(state) ^ mix);
                }
            }

            // keyHash enters t here, so it reaches acc, mix and the tag even when the branch above
            // skipped it.
            int t = mix + (acc ^ keyHash);
            int u = acc + ((t >> (state & 0x1f)) + (t >>> (keyHash & 0x1f)));
            acc = u & 0x34 ^ (u | keyHash) ^ keyHash + state;
            mix = t + (acc - acc ^ Integer.rotateRight(t, acc & 0x1f));

            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 12) - acc ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Returns the gcd of two positive values built from the arguments, xored with a term from the
     * mixing rounds. h treats first and second alike, but first also feeds t and x while second
     * feeds only y, so swapping the arguments can change the result.
     */
    public long mixedGcd(int first, int second) {
        int h = first ^ second ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x88d9ad2;
        int acc = h - (seed * 143497938 - (143497938 + mix) * 923);

        for (int i = 0; i < 2; i++) {
            mix ^= (acc >>> (acc & 0x1f)) + seed * mix;
            acc -= mix - acc + (Integer.bitCount(acc) ^ acc);
        }

        int t = mix - ((143497938 + acc) * 125 - (mix - seed)) ^ ((0x88d9ad2 | first) ^ 0x52);

        // The last pass runs with next = 0, so acc ends equal to that pass's u. The earlier passes
        // matter only through the acc they hand to it.
        for (int next = 3; next >= 0; next--) {
            int u = acc ^ ((143497938 + t) * 585 ^ acc - acc);
            acc = u - u * next;
        }

        int tail = t - Integer.rotateRight(t, 18);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of overflowing. x is at least 1 and y is at least 211, so Euclid's loop always runs on
        // two positive values and ends with their gcd in x.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + 210 + 1L;

        // Euclid's algorithm
        while (y != 0) {
            // Trace with first = 10, second = 0 and acc & 0xff = 0: x = 11 and y = 211. The (x, y)
            // pairs then go (211, 11), (11, 2), (2, 1), (1, 0), leaving gcd 1.
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The int on the right is sign-extended to long before the xor, so a negative mixing term
        // also flips the upper 32 bits of the gcd.
        return x ^ (acc ^ Integer.rotateLeft(143497938, 15) - tail);
    }

    /**
     * Hashes up to 32 longs into one long. Each value is folded to 32 bits and enters state at the
     * end of its step, after the two-pass branch has reshaped acc or state.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143497703;
        int acc = bits ^ 0x88d99e7;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[idx];
            // Xoring the high half into the low half, as Long.hashCode does, lets both halves
            // count. For example, 1L << 32 folds to 1, the same as 1L, so those two inputs hash
            // alike at the same position.
            int folded = (int) (value ^ value >>> 32);
            for (int next = 1; next >= 0; next--) {
                if (((state | acc) ^ state & 0x3ce) != state) {
                    acc -= ((this.seed | acc) ^ acc & 0x197) - (state ^ state);
                } else {
                    state -= (mix | next) ^ mix & 0xbc ^ mix << (state & 0x1f);
                }
            }
            int t = state + (mix + mix) * 985;
            int u = mix ^ acc + this.seed - Integer.rotateRight(acc, this.seed & 0x1f);
            int w = u ^ u - this.seed;
            state = (t >> (mix & 0x1f)) - (mix - t) - (this.seed + w ^ folded + acc);
            mix = w;
        }

        // The upper 32 bits take the rotate-add-xor result and the lower 32 bits take mix. Masking
        // mix with 0xffffffffL stops its sign extension; otherwise a negative mix such as -1 would
        // flip every upper bit.
        return (long) (Integer.rotateLeft(mix, 28) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Copies each entry under pfx + key + a hex suffix, passing values through String.valueOf. The
     * suffix registers never read the key or the value, so the suffix sequence depends only on
     * seed and on each entry's position in the input's iteration order.
     */
    public Map<String, String> prefixEntryKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143497748;
        int acc = bits ^ 0x88d9a14;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map rather than null, and a null prefix acts as "".
        if (input == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into the text "null".
            String key = String.valueOf(e.getKey());
            acc ^= state >>> (this.seed & 0x1f);
            int shift = mix & 0x1f;
            mix = (acc << shift) + Integer.rotateLeft(acc, shift);
            int t = state + (state >>> (state & 0x1f) ^ ((mix | acc) ^ mix & 0x1c1));
            state = t - (mix + mix ^ Integer.rotateRight(t, this.seed & 0x1f));

            for (int j = 0; j < 2; j++) {
                mix = mix + state ^ (mix + this.seed) * 297;
                acc += (this.seed + state) * 977;
            }

            // toHexString prints the whole 32-bit int as unsigned with no padding, so the suffix
            // is 1 to 8 hex digits: -1 gives "ffffffff" and 255 gives "ff".
            String mapped = pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 30) ^ state ^ acc);
            // If two mapped keys coincide, the later value replaces the earlier one, and the entry
            // keeps the earlier position.
            out.put(mapped, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Builds one derived int per position (up to 32), then insertion-sorts those derived ints. The
     * returned array holds mixed values, not the inputs, and is always a new array of length
     * min(values.length, 32), which is empty for null.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x88d99bc;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int t = 0x88d99bc | value;
            int u = state + (0x88d9904 ^ t);
            int w = u ^ (mix ^ u);
            state = (w ^ mix) - w * this.seed;
            // + binds tighter than &, so this is (143497660 + state) & 3, a value in 0..3. Branch
            // 0 reshapes mix using the input value, branch 1 resets state to a fixed rotation, and
            // branches 2 and 3 reshape state from mix.
            int branch = 143497660 + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= (Integer.reverse(mix) ^ mix) + ((mix | state) ^ mix & 0x13c);
                } else {
                    state = Integer.rotateLeft(143497660, 28);
                }
            } else {
                mix = Integer.rotateRight(143497660, value & 0x1f) - (t ^ 0xb8) ^ mix;
            }
            // out is filled in input order here and reordered only by the sort below.
            out[idx] = Integer.rotateLeft(143497660, 13) ^ state ^ mix;
        }

        // insertion sort
        for (int i = 1; i < out.length; i++) {
            // Trace ascending on [3, 1, 2]: at i = 1, 3 shifts right and 1 is placed, giving [1,
            // 3, 2]. At i = 2, 3 shifts again and 2 lands after 1, giving [1, 2, 3].
            int key = out[i];
            int j = i - 1;
            // With descending set, the test becomes out[j] < key, so [3, 1, 2] becomes [3, 2, 1].
            // The strict comparison stops the shifting at an equal value.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Counts names in the same name-plus-tag form as the other counting methods. Here keyHash
     * enters mix inside the three-pass loop and again before the multiply by 541. parts holds
     * three int snapshots taken before the loop edits mix, so those edits do not change them.
     */
    public Map<String, Integer> countKeyOccurrences(String[] keys) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143498177;
        int acc = bits ^ 0x88d9bc1;

        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String raw = keys[idx];
            int keyHash = raw == null ? 0 : raw.hashCode();
            int[] parts = {Integer.bitCount(mix) ^ acc, Integer.rotateLeft(acc, state & 0x1f), acc ^ state};
            for (int j = 0; j < 3; j++) {
                mix -= Integer.reverseBytes(parts[j]) ^ acc;
            }

            int t = acc ^ (acc - state ^ (Integer.bitCount(mix) ^ mix));
            for (int k = 3; k > 0; k--) {
                if (((mix | mix) ^ mix & 0x116) < mix) {
                    mix ^= (mix ^ keyHash) - (Integer.bitCount(t) ^ t);
                } else {
                    mix = mix ^ mix ^ Integer.rotateLeft(mix, k & 0x1f);
                }
            }

            mix = (mix + keyHash) * 541;
            int u = t + ((mix << (mix & 0x1f)) - (Integer.lowestOneBit(t) ^ t));
            acc = u + (((keyHash | state) ^ state & 0x2a) + (u ^ mix));

            // The tag is ((rotateLeft(mix, 13) + acc) ^ state) & 0x1f, in the range 0..31.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 13) + acc ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Returns running totals: out[i] is the sum of the packed 64-bit values of elements 0..i.
     * out[i] - out[i - 1] therefore recovers element i's packed value, and long overflow wraps
     * around modulo 2^64.
     */
    public long[] prefixSumLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143497446;
        int acc = bits ^ 0x88d98e6;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        // The output length equals the number of elements read, so a null or empty input gives an
        // empty array.
        long[] out = new long[limit];
        long sum = 0L;

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            for (int j = 0; j < 3; j++) {
                state += this.seed + mix;
                mix ^= acc + mix - (state >>> (mix & 0x1f));
            }
            acc = state * this.seed;
            int t = state - ((this.seed + state) * 119 ^ acc - mix);
            for (int j = 0; j < 2; j++) {
                if (t + t <= 3) {
                    t += mix & 0x1cf ^ (mix | value);
                } else {
                    mix ^= this.seed + t - acc * t;
                }
            }
            state = t + Integer.rotateLeft(t, t & 0x1f);
            // & and << both bind tighter than ^. The unsigned mix forms the low half, the
            // rotate-xor result forms the high half, and then the two are combined.
            sum += mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 10) ^ state ^ acc) << 32;
            out[idx] = sum;
        }

        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived value equals target, or -1
     * when none matches or values is null or empty. target also starts acc, so a different target
     * changes every derived value, not just the comparison.
     */
    public int lastIndexOfHash(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int mix = 143497374;
        int state = reversed ^ 0x88d989e;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;

        for (int idx = 0; idx < limit; idx++) {
            int[] parts = new int[2];
            int value = values[idx];
            acc += Integer.rotateLeft(state, acc & 0x1f);
            int t = mix ^ acc + state;
            parts[0] = Integer.highestOneBit(value) ^ t;
            parts[1] = Integer.rotateRight(acc, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc ^= parts[j] ^ t;
            }
            for (int k = 2; k > 0; k--) {
                acc ^= acc * k < 1 ? (acc | state) ^ acc & 0x244 : (state + acc) * 903;
            }
            mix = t + (value + state);
            // The loop has no break, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(mix, 2) + state ^ acc) == target) {
                last = idx;
            }
        }

        return last;
    }

    /**
     * Hashes a jagged grid of up to 16 rows, and up to 16 columns per row, into one long. Null
     * rows are skipped without touching the registers, and shorter rows contribute only the cells
     * they have.
     */
    public long hashMatrix(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143497906;
        int acc = bits ^ 0x88d9ab2;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            // Each row is capped on its own, so a row of 3 and a row of 40 contribute 3 and 16
            // cells.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                for (int j = 0; j < 4; j++) {
                    if (mix * state < j) {
                        mix ^= this.seed ^ mix;
                    } else {
                        acc = (acc ^ Integer.bitCount(j)) + (state + j) * 667;
                    }
                }
                int t = acc + acc ^ (acc ^ v);
                state = Integer.lowestOneBit(t) ^ mix ^ mix * v;
                acc = t - ((this.seed | state) ^ state & 4 ^ (Integer.lowestOneBit(mix) ^ t))
                        - ((mix + state) * 521 + (Integer.highestOneBit(v) ^ mix));
            }
        }

        // Packed like hashLongs: the mixed value fills the upper half and the unsigned mix fills
        // the lower half.
        return (long) (Integer.rotateLeft(mix, 20) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns min(values.length, 32) ints, one per position, built from state, mix and acc as they
     * carry over from step to step. A null input gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143497845;
        int acc = bits ^ 0x88d9a75;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            for (int j = 0; j < 2; j++) {
                if (acc + mix >= acc) {
                    state ^= mix * mix ^ (mix + state) * 153;
                } else {
                    mix = (mix | state) ^ state & 0x121 ^ ((acc | acc) ^ acc & 0x191);
                }
            }
            int[] parts = {mix << (state & 0x1f), state - v, (acc + mix) * 159, acc - acc};
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            acc = (((state | mix) ^ state & 0x3ad) + ((Integer.reverseBytes(this.seed) ^ mix) + (this.seed ^ state))) * mix;
            // Each output is rotateLeft(mix, 30) ^ state ^ acc for the registers left by this
            // step.
            out[idx] = Integer.rotateLeft(mix, 30) ^ state ^ acc;
        }

        return out;
    }

    /**
     * Uses the same row and column limits and null-row skipping as hashMatrix, but reads each row
     * right to left over its first cols cells.
     */
    public long hashMatrixReversed(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 143498136;
        int acc = reversed ^ 0x88d9b98;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row of 20 ints, cols is 16, so c = 0..15 reads indices 15 down to 0; cells
                // 16 to 19 never enter the hash.
                int v = grid[r][cols - 1 - c];
                // state ^ (state ^ v) equals v, so state restarts from the cell value at every
                // cell.
                state ^= state ^ v;
                int t = mix - ((acc ^ this.seed) - mix * state);
                mix = (t ^ Integer.highestOneBit(v)) + (this.seed + t) * 853;
                acc = Integer.rotateRight(acc, v & 0x1f);
                for (int j = 0; j < 1; j++) {
                    int u = state - state ^ (Integer.reverse(v) ^ mix);
                    state = u ^ mix * u;
                }
            }
        }

        return (long) (Integer.rotateLeft(mix, 2) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns a new array of min(data.length, 32) bytes, one per input byte, mixed with key and
     * seed; a null array gives an empty one.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 143498183;
        int state = reversed ^ 0x88d9bc7;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            // Bytes are signed, so 0xFF enters arithmetic as -1, and Integer.highestOneBit of any
            // negative byte is Integer.MIN_VALUE.
            byte b = data[i];
            int t = acc + ((seed ^ acc) - ((acc | state) ^ acc & 0x69));
            int u;
            if ((Integer.bitCount(t) ^ t) >= 23) {
                state += Integer.bitCount(t) ^ t;
                u = t ^ (Integer.bitCount(t) ^ t);
            } else {
                u = t + (Integer.lowestOneBit(state) ^ state ^ ((t | mix) ^ t & 0x283));
            }
            int w = Integer.rotateRight(mix, mix & 0x1f) + u * mix;
            acc = w ^ w;
            mix = (Integer.highestOneBit(b) ^ state) - Integer.rotateRight(state, w & 0x1f) ^ w;

            for (int j = 0; j < 1; j++) {
                if (acc - mix != 31) {
                    state += (seed | state) ^ state & 0x44;
                } else {
                    acc += (acc + acc) * 169 - (mix >>> (mix & 0x1f));
                }
            }

            // The byte cast keeps only the low 8 bits of the mixed int, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(mix, 10) + state ^ acc);
        }

        return out;
    }

    /**
     * Splits the first 64 chars of input into chunks, reading them backwards, and returns the
     * chunks as an array. A chunk closes whenever bits 1 and 2 (mask 6) of the mixed value are
     * both clear. No chunk is ever empty, and a null or empty input gives an empty array.
     */
    public String[] splitByHash(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 143497351;
        int acc = reversed ^ 0x88d9887;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Chars are taken from limit - 1 down to 0, so "abc" yields chunks that join to "cba".
            // For a 100-char input, only chars 63 down to 0 are read.
            char ch = data.charAt(limit - 1 - i);
            mix = mix ^ acc * state ^ (Integer.highestOneBit(ch) ^ acc);
            if ((acc ^ acc) >= 10) {
                acc = mix << (mix & 0x1f);
            } else {
                acc += state >> (acc & 0x1f);
            }
            state = state & 0x3aa ^ (state | mix) ^ this.seed + mix;

            current.append(ch);
            if (((Integer.rotateLeft(mix, 20) + acc ^ state) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // The trailing partial chunk is kept, so the chunks always join to the reversed first 64
        // chars with nothing lost.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts names in the same name-plus-tag form as the others, but the tag registers never read
     * the key. The tag sequence thus depends only on seed and position, and the trimmed key text
     * alone separates entries.
     */
    public Map<String, Integer> countKeyHashes(String[] keys) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143498158;
        int acc = bits ^ 0x88d9bae;

        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String raw = keys[idx];
            if (raw != null) {
                raw.hashCode();
            }

            for (int j = 0; j < 3; j++) {
                acc += Integer.rotateLeft(acc, mix & 0x1f);
                // Arithmetic right shifts by 0, 1 and 2 keep mix's sign while dropping its low
                // bits.
                mix >>= j & 0x1f;
            }

            int t = state - (Integer.rotateRight(state, this.seed & 0x1f) + acc * state);
            for (int j = 0; j < 2; j++) {
                mix -= (mix + mix) * 625;
                t += mix ^ this.seed;
            }
            state = t - (mix - mix);
            mix += Integer.highestOneBit(this.seed) ^ mix ^ acc >> (state & 0x1f);

            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 1) - acc ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Scans up to 32 values for one whose derived value equals target. The loop never breaks, so a
     * later match replaces an earlier one: the result is the last matching index, or -1 when none
     * matches or values is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int acc = this.seed ^ target;
        Integer.reverse(acc);

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int mix = 143497913;
        int match = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = mix + mix - (Integer.lowestOneBit(this.seed) ^ mix);
            int u = acc + this.seed ^ t;
            int w;
            if ((Integer.reverse(1) ^ mix) > 23) {
                w = mix - (mix + u) * 93;
            } else {
                w = mix + (mix - this.seed - (this.seed ^ u));
            }
            int shifted = u >> (w & 0x1f);
            int folded = shifted ^ (u ^ this.seed);
            // + binds tighter than &, so branch is (u + w) & 3. The element v enters only on
            // branch 0, through folded; branches 1 to 3 adjust w instead.
            int branch = u + w & 3;
            if (branch != 0) {
                w += branch != 1 ? u - this.seed - (u + folded) * 981 : (folded | w) ^ folded & 0xf6;
            } else {
                folded = (v | w) ^ w & 0x264;
            }
            acc = folded - ((w | this.seed) ^ w & 0xc7 ^ w >> (u & 0x1f));
            mix = w + ((u ^ this.seed) + (w ^ u));

            // target takes part only in this test, unlike lastIndexOfHash where it also starts
            // acc.
            if ((acc ^ Integer.rotateLeft(mix, 5) - u) == target) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Mixes up to 32 bytes with key and seed. Each byte's step runs four passes that fold mix into
     * state, then three that multiply acc and stir mix, before the low 8 bits are taken.
     */
    public byte[] mixBytesRounds(byte[] data, int key) {
        int acc = key ^ this.seed;
        int bits = Integer.bitCount(acc);
        int mix = 143497304;
        int state = bits ^ 0x88d9858;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int t = Integer.reverse(mix) ^ state ^ (b + state) * 747;
            int u = acc - (t >>> (this.seed & 0x1f));
            acc = u ^ ((this.seed | u) ^ u & 0x32e);
            mix = t + (acc << (acc & 0x1f));
            for (int j = 0; j < 4; j++) {
                state += mix ^ state;
            }
            for (int j = 0; j < 3; j++) {
                acc = (acc + this.seed) * 755;
                mix ^= state + acc - Integer.rotateRight(state, state & 0x1f);
            }

            // The byte cast keeps the low 8 bits of ((rotateLeft(mix, 6) - state) ^ acc).
            out[i] = (byte) (Integer.rotateLeft(mix, 6) - state ^ acc);
        }

        return out;
    }

    /**
     * Chunks the first 64 chars in their original order and returns a List whose parts join back
     * to those chars unchanged. A null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 143498200;
        int acc = reversed ^ 0x88d9bd8;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            mix -= (mix >> (mix & 0x1f)) + (mix ^ acc);
            int tmp = (state | mix) ^ mix & 0x286 ^ acc - this.seed;

            for (int j = 0; j < 2; j++) {
                int t = tmp ^ (tmp ^ ch) + (Integer.reverseBytes(ch) ^ acc);
                tmp = t - (acc + t);
            }

            state = tmp << (this.seed & 0x1f);

            current.append(ch);
            // A chunk closes when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(mix, 9) ^ state ^ acc) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Chars left after the last boundary form a final non-empty chunk.
        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    /**
     * Copies entries under pfx + key + a hex suffix, as prefixEntryKeys does, but here the key's
     * hashCode drives the mixing. Registers still carry across entries, so the same keys in a
     * different iteration order get different suffixes.
     */
    public Map<String, String> rekeyEntries(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 143497964;
        int acc = reversedBytes ^ 0x88d9aec;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = acc ^ this.seed * state;
            // h & 0x1f is a rotate distance of 0..31, used both in the branch test and in w below.
            int shift = h & 0x1f;

            if (Integer.rotateLeft(mix, shift) <= 8) {
                int u = t - (state * mix - (t + state));
                acc = u - ((Integer.lowestOneBit(h) ^ mix) - u * u);
            } else {
                acc = t + state;
            }

            for (int i = 0; i < 3; i++) {
                if (((mix | acc) ^ mix & 0x18c) >= acc) {
                    state -= state - mix;
                } else {
                    state = acc >> (mix & 0x1f) ^ this.seed * mix;
                }
            }

            int w = mix - (Integer.rotateLeft(state, shift) - (h ^ state));
            mix = w ^ w * w;

            // The suffix is the full unsigned hex of rotateLeft(mix, 31) ^ state ^ acc: 1 to 8
            // digits, unpadded.
            String mapped = pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 31) ^ state ^ acc);
            out.put(mapped, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs: a negative count gives an empty list, and 100 gives
     * 64. The raw count, not the clamped one, is mixed with seed at the start, so counts 64 and
     * 100 yield different sequences of the same length.
     */
    public List<Long> generateLongs(int count) {
        int reversedBytes = Integer.reverseBytes(seed ^ count);
        int mix = 143497512;
        int acc = reversedBytes ^ 0x88d9928;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // i & 0x1f wraps the shift for i of 32 and above, so i = 40 shifts by 8, matching
            // Java's own masking of int shift counts.
            int tmp = ((Integer.rotateRight(acc, acc & 0x1f) ^ acc << (i & 0x1f)) + mix) * 69;
            for (int stage = 0; stage < 3; stage++) {
                if (Integer.rotateRight(mix, mix & 0x1f) >= mix) {
                    tmp ^= (seed ^ tmp) - (acc ^ acc);
                } else {
                    mix ^= mix + mix - (mix + acc);
                }
            }

            // Adding the index makes mix, and so the low half of each output, depend on the
            // position.
            mix += i;
            // The upper half is tmp ^ rotateLeft(mix, 11) ^ acc, and the lower half is the
            // unsigned mix.
            out.add((long) (tmp ^ Integer.rotateLeft(mix, 11) ^ acc) << 32 ^ mix & 0xffffffffL);
        }

        return out;
    }

    /**
     * Tallies up to 64 chars into 8 weighted buckets. Each step adds 1 to 4 to the bucket picked
     * by the mixed value, so the totals sum to between limit and 4 × limit. A null or empty input
     * returns eight zeros.
     */
    public int[] bucketCounts8(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143497954;
        int acc = bits ^ 0x88d9ae2;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < limit; i++) {
            Integer.rotateRight(mix, data.charAt(i) & 0x1f);

            for (int j = 0; j < 2; j++) {
                mix += acc ^ mix;
            }

            mix -= state >> (mix & 0x1f);
            int t = (mix + mix) * 417;
            state = t + (this.seed + t);

            for (int j = 0; j < 2; j++) {
                int u = mix + state - (acc - acc);
                int rotated = Integer.rotateLeft(acc, u & 0x1f);
                mix = Integer.rotateRight(u, this.seed & 0x1f) ^ rotated;
            }

            // Clearing the sign bit before % 8 keeps the index in 0..7. Without it, a negative
            // value gives a negative remainder: -1 % 8 is -1, whereas 0x7fffffff % 8 is 7.
            int key = ((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x7fffffff) % 8;
            // acc & 3 is 0..3, so each step adds a weight of 1..4 rather than a plain count of
            // one.
            buckets[key] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns running sums in the same form as prefixSumLongs. Each value feeds mix through the
     * bit reversal and, depending on the branch, either acc or state.
     */
    public long[] prefixMixLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 143497589;
        int acc = reversed ^ 0x88d9975;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            if (((state | acc) ^ state & 0xe0) < 20) {
                acc = acc + (mix >> (mix & 0x1f)) - ((state + v) * 785 ^ state - mix);
            } else {
                state = acc * v;
            }
            mix = Integer.reverse(mix + (v ^ mix)) ^ state ^ (Integer.rotateLeft(acc, this.seed & 0x1f) ^ state - state);
            // Each packed term is added to sum, so overflow wraps modulo 2^64, and out[i] - out[i
            // - 1] gives back that term.
            sum += (long) (Integer.rotateLeft(mix, 4) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Builds up to 32 derived ints and then sorts them in place, ascending or, with descending
     * set, from largest to smallest. The result is a new array of those derived ints.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 143497282;
        int acc = reversedBytes ^ 0x88d9842;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            mix -= mix ^ state ^ acc - acc;
            int t = acc - ((mix + acc) * 895 - (acc - state));

            for (int k = 2; k > 0; k--) {
                t ^= Integer.rotateRight(mix, mix & 0x1f);
                state ^= t + t - (mix ^ mix);
            }

            for (int j = 0; j < 2; j++) {
                state += Integer.reverse(state) ^ mix;
                Integer.reverse(mix);
            }

            acc = mix * mix;
            out[i] = Integer.rotateLeft(mix, 2) - acc ^ state;
        }

        // out.length equals limit, so the sort covers exactly the derived ints. It shifts larger
        // (or, when descending, smaller) neighbours right until key fits, as traced in sortInts.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Tallies up to 64 chars into 16 weighted buckets. Each char's low five bits set the left
     * shift of mix and the rotation that becomes the new state. Weights are (k0 & 3) + 1, so each
     * char adds 1 to 4.
     */
    public int[] bucketCounts16(String input) {
        int state = this.seed;
        Integer.bitCount(state);

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        int[] buckets = new int[16];
        int mix = 143497602;

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            int shift = ch & 0x1f;
            int t = mix << shift ^ mix - state;
            int u = Integer.rotateLeft(mix, this.seed & 0x1f) - (state ^ Integer.highestOneBit(t));
            int w = Integer.highestOneBit(this.seed) ^ t ^ mix;
            int r = (this.seed | u) ^ u & 0x19f ^ t;
            int k0 = r - (u >> (r & 0x1f));
            if ((Integer.lowestOneBit(ch) ^ k0) != u) {
                w ^= u * u;
            }
            state = Integer.rotateLeft(w, shift);
            mix = w ^ (k0 + k0) * 123;

            // The 0x7fffffff mask clears the sign, so idx % 16 falls in 0..15.
            int idx = (Integer.rotateLeft(mix, 17) - k0 ^ state) & 0x7fffffff;
            buckets[idx % 16] += (k0 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Tallies up to 64 chars into 3 weighted buckets, adding 1 to 4 per char. The char enters
     * through u and, from there, the next state.
     */
    public int[] bucketCounts3(String input) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 143497582;
        int acc = reversedBytes ^ 0x88d996e;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            int t = state + (state + mix ^ state - this.seed);

            for (int k = 4; k > 0; k--) {
                if (t << (k & 0x1f) > t) {
                    mix = (t | t) ^ t & 0x1e2;
                } else {
                    t ^= mix + k;
                }
            }

            // This loop runs exactly once, with next = 0.
            for (int next = 0; next >= 0; next--) {
                if (t - next != next) {
                    acc += acc - mix ^ t * acc;
                } else {
                    t = (mix + next) * 879;
                }
            }

            int u = t - (mix - ch ^ Integer.rotateRight(mix, acc & 0x1f));
            state = (Integer.reverse(mix) ^ mix) - Integer.rotateLeft(acc, u & 0x1f);

            // With the sign cleared, idx % 3 is 0, 1 or 2.
            int idx = (Integer.rotateLeft(mix, 19) ^ state ^ acc) & 0x7fffffff;
            buckets[idx % 3] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes up to 32 bytes with key and seed into a new array of the same length. mix takes in
     * state - b at the start of each step, and the byte's low five bits rotate acc inside t.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int mix = 143497510;
        int state = reversedBytes ^ 0x88d9926;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            mix = state - b ^ mix;

            for (int k = 4; k > 0; k--) {
                if (mix + acc >= k) {
                    mix = acc * acc;
                } else {
                    acc ^= Integer.rotateRight(acc, acc & 0x1f) - (mix + k) * 41;
                }
            }

            int t = Integer.rotateRight(mix, mix & 0x1f) + (Integer.rotateLeft(acc, b & 0x1f) ^ (mix + mix) * 147);
            state = t - (Integer.lowestOneBit(b) ^ t ^ t * t);
            // Only the low 8 bits of ((rotateLeft(mix, 5) + state) ^ acc) survive the cast.
            out[i] = (byte) (Integer.rotateLeft(mix, 5) + state ^ acc);
        }

        return out;
    }

    /**
     * Builds up to 32 derived ints, then orders them by selection sort, ascending or, with
     * descending set, from largest to smallest.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143498136;
        int acc = bits ^ 0x88d9b98;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            for (int next = 1; next >= 0; next--) {
                if ((state ^ mix) > acc) {
                    state -= acc ^ value;
                } else {
                    mix = (acc + next) * 329;
                }
            }
            state -= Integer.rotateLeft(acc, acc & 0x1f);
            int rotated = Integer.rotateRight(acc, mix + ((Integer.highestOneBit(state) ^ mix) + (mix + value) * 335) & 0x1f);
            if (rotated >> (this.seed & 0x1f) < 4) {
                int t = rotated + (acc + rotated) * 65;
                rotated = t ^ state + t;
            } else {
                state ^= this.seed * state;
            }
            mix = (rotated ^ (Integer.reverseBytes(state) ^ rotated) - rotated * value) - (value + state ^ acc - this.seed);
            out[idx] = Integer.rotateLeft(mix, 26) - acc ^ state;
        }

        // Each pass finds the extreme of out[i..limit-1] and swaps it into position i. Ascending
        // on [3, 1, 2]: at i = 0, 1 is picked, giving [1, 3, 2]; at i = 1, 2 is picked, giving [1,
        // 2, 3]; at i = 2, out[2] swaps with itself.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // The strict comparison keeps the first of equal values as best.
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
     * Hashes up to 64 chars with key and seed, with a null string treated as "". Each char enters
     * only as a shift distance, through its low five bits, so 'A' (65) and 'a' (97) both shift by
     * 1 and hash alike at the same position.
     */
    public int rollingHashWithSeed(String data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 143498025;
        int state = reversed ^ 0x88d9b29;

        String value = data == null ? "" : data;
        int limit = Math.min(value.length(), 64);

        for (int idx = 0; idx < limit; idx++) {
            char ch = value.charAt(idx);
            acc ^= Integer.highestOneBit(state) ^ mix;
            state += (seed + mix) * 665;
            for (int j = 0; j < 3; j++) {
                if (((state | mix) ^ state & 0x166) >= mix) {
                    mix ^= acc * mix;
                } else {
                    mix -= (state | acc) ^ state & 0xd2;
                }
            }
            int t = mix + (acc - acc ^ seed * state);
            // The char shifts acc before the result is added into the next mix, so the next char's
            // step sees it.
            mix = t + (acc >>> (ch & 0x1f) ^ t + state);
        }

        // Evaluates as (rotateLeft(mix, 9) + state) ^ acc.
        return Integer.rotateLeft(mix, 9) + state ^ acc;
    }

    /**
     * Mixes up to 32 bytes with key and seed into a new array of the same length, choosing one of
     * four mix or acc updates per byte before the shared tail.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int acc = key ^ this.seed;
        int reversed = Integer.reverse(acc);
        int mix = 143497469;
        int state = reversed ^ 0x88d98fd;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // * binds tighter than &, so branch is (mix * b) & 3. A zero byte makes the product
            // zero and always takes branch 0.
            int branch = mix * b & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += mix - b;
                    } else {
                        acc ^= mix - acc;
                    }
                } else {
                    int t = (state + state) * 491;
                    mix -= t;
                }
            } else {
                int t = mix + acc ^ acc - mix;
                mix -= t;
            }
            int u = mix ^ state * this.seed;
            state ^= state + state;
            mix = u ^ (state << (b & 0x1f) ^ (Integer.reverse(this.seed) ^ state));
            // The cast keeps the low 8 bits of ((rotateLeft(mix, 13) + state) ^ acc).
            out[i] = (byte) (Integer.rotateLeft(mix, 13) + state ^ acc);
        }

        return out;
    }

    /**
     * Sorts up to 32 values into 14 buckets keyed 0..13 and stores a transformed value in each
     * list. The map is a LinkedHashMap, so buckets appear in the order they were first hit.
     */
    public Map<Integer, List<Integer>> groupIntsIntoFourteen(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143497722;
        int acc = bits ^ 0x88d99fa;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            // Values are read from last to first, so [5, 6, 7] is processed as 7, 6, 5, and each
            // list holds its items in reverse input order.
            int value = values[limit - 1 - idx];
            int t = mix ^ (mix + acc) * 789 + (state + acc);
            // acc is set to zero for every element, so the acc left by the loop depends on t
            // alone, not on the previous element's acc.
            acc -= acc;
            for (int j = 0; j < 3; j++) {
                state = (t + value) * 973;
                acc ^= acc - t;
            }
            int u = t ^ Integer.rotateRight(acc, t & 0x1f);
            state = state - ((Integer.bitCount(state) ^ u) + (this.seed + acc) * 69) - Integer.rotateRight(u, u & 0x1f);
            mix = u + (this.seed ^ u);
            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x7fffffff) % 14;
            // A bucket's list is created on first use, so the map holds only buckets that received
            // at least one value.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The list holds value ^ acc, not the raw value.
            list.add(value ^ acc);
        }

        return groups;
    }

    /**
     * Returns one scrambled int per position, up to 32, in a new array. A three-level branch picks
     * one of four register updates, then acc, state and mix are rebuilt from value before the
     * output is formed.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 143497454;
        int acc = reversed ^ 0x88d98ee;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // * binds tighter than &, so branch is ((mix + value) * 433) & 3, a value in 0..3.
            int branch = (mix + value) * 433 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc += this.seed + mix;
                    } else {
                        state -= (state + mix) * 671 - (acc + value) * 401;
                    }
                } else {
                    state -= state * acc;
                }
            } else {
                acc ^= state - state;
            }
            acc -= (acc ^ mix) - (mix ^ value);
            int t = state ^ ((mix | mix) ^ mix & 0x19 ^ Integer.rotateLeft(acc, value & 0x1f));
            state = t ^ (mix ^ t);
            Integer.rotateLeft(acc, state & 0x1f);
            mix = state ^ value ^ (state + acc) * 919;
            Integer.rotateLeft(mix, mix & 0x1f);
            Integer.lowestOneBit(mix);
            for (int j = 0; j < 3; j++) {
                acc ^= (state + mix) * 281;
            }
            // Evaluates as (rotateLeft(mix, 29) + acc) ^ state.
            out[idx] = Integer.rotateLeft(mix, 29) + acc ^ state;
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, seeding acc from seed ^ count with the raw
     * count. Each step also uses rev, the index counted from the end.
     */
    public List<Long> generateLongsReversed(int count) {
        int acc = seed ^ count;
        int reversedBytes = Integer.reverseBytes(acc);
        int mix = 143497885;
        int state = reversedBytes ^ 0x88d9a9d;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < limit; idx++) {
            // For limit 3, rev runs 2, 1, 0, while outputs are still appended in index order.
            int rev = limit - 1 - idx;
            for (int j = 0; j < 2; j++) {
                if (state + acc >= state) {
                    mix ^= Integer.rotateRight(acc, rev & 0x1f);
                } else {
                    mix += mix >> (mix & 0x1f);
                }
            }
            int t = state >>> (mix & 0x1f);
            int u = t + Integer.rotateLeft(t, t & 0x1f);
            int shift = state & 0x1f;
            if (Integer.rotateRight(mix, shift) <= state) {
                int w = u ^ (mix + mix ^ Integer.rotateLeft(state, rev & 0x1f));
                acc = w ^ (rev * w ^ seed * mix);
            } else {
                acc = (mix >>> (u & 0x1f)) - (u + seed);
            }
            state += mix >>> shift ^ mix + state;
            // The upper half is (rotateLeft(mix, 11) + state) ^ acc, and the lower half is the
            // unsigned mix.
            out.add((long) (Integer.rotateLeft(mix, 11) + state ^ acc) << 32 ^ mix & 0xffffffffL);
        }

        return out;
    }

    /**
     * Splits the first 64 chars, in original order, into parts and returns them as an array. Every
     * part is non-empty, the parts join back to those chars, and a null or empty input gives an
     * empty array.
     */
    public String[] splitIntoParts(String input) {
        int reversedBytes = Integer.reverseBytes(seed);
        int mix = 143497712;
        int acc = reversedBytes ^ 0x88d99f0;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            int doubled = acc + acc;
            // The char is multiplied into t here, so it shapes both the optional rotation below
            // and the next mix.
            int t = doubled - (mix * ch + doubled * ch);
            if (((t | ch) ^ t & 0x203) >= acc) {
                t = Integer.rotateRight(t, acc & 0x1f);
            }
            mix = t - t - Integer.rotateRight(acc + t - (acc ^ ch), t & 0x1f);

            current.append(ch);
            // A part closes whenever bit 1 (mask 2) of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 17) ^ t ^ acc) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // The remainder after the last boundary becomes the final part.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies entries under pfx + key + a hex suffix. Each key's hashCode enters acc and state, and
     * registers carry across entries, so suffixes depend on the key, seed and iteration order.
     */
    public Map<String, String> remapEntryKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 143497734;
        int acc = reversedBytes ^ 0x88d9a06;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // h uses the String.valueOf text, so a null key hashes as "null".
            int h = key.hashCode();
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(this.seed) ^ mix) >= 9) {
                    acc -= acc + mix - (state + h);
                } else {
                    state ^= Integer.highestOneBit(acc);
                }
            }
            int t = acc + ((Integer.reverseBytes(state) ^ acc) - ((this.seed | mix) ^ mix & 0x277));
            int u = mix ^ Integer.rotateRight(t, t & 0x1f);
            state -= state + h ^ state >> (this.seed & 0x1f);
            acc = t - (h ^ state);
            mix = u + Integer.rotateRight(acc, u & 0x1f);

            // The suffix is the unsigned, unpadded hex of (rotateLeft(mix, 17) + acc) ^ state: 1
            // to 8 digits.
            String mapped = pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 17) + acc ^ state);
            out.put(mapped, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Encodes up to 64 chars as an equal number of printable chars; a null input gives "". Each
     * output char comes from the registers after the input char is mixed in.
     */
    public String encodeString(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143498014;
        int acc = bits ^ 0x88d9b1e;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            // branch is (bitCount(acc) ^ mix) & 3, so it lies in 0..3.
            int branch = (Integer.bitCount(acc) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            Integer.reverse(state);
                        } else {
                            acc ^= state;
                        }
                    } else {
                        acc -= state - ch;
                    }
                }
            } else {
                acc += (acc << (state & 0x1f)) + (mix ^ ch);
            }
            int rotated = Integer.rotateLeft(state, this.seed & 0x1f);
            state += (acc + rotated) * 761;
            mix = rotated + ((Integer.lowestOneBit(ch) ^ acc) + ((state | state) ^ state & 0x209));
            // Masking with 0x3f gives 0..63, and adding 32 maps it to chars 32..95: 0 becomes ' '
            // and 63 becomes '_'.
            builder.append((char) (((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Hashes up to 32 longs into one packed long. Each value is folded like Long.hashCode and
     * enters both mix and state before three passes churn them.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 143497840;
        int acc = reversed ^ 0x88d9a70;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[idx];
            // Folding xors the high half into the low half, so 1L << 32 and 1L both fold to 1.
            int folded = (int) (value ^ value >>> 32);
            mix -= acc - folded;
            state += folded ^ state;
            for (int k = 3; k > 0; k--) {
                state -= state * state ^ (state ^ state);
                mix += acc + k - (acc - acc);
            }
            Integer.rotateRight(acc, state & 0x1f);
            acc = mix ^ state;
        }

        // Evaluates as ((rotateLeft(mix, 20) - acc) ^ state) << 32, xored with the unsigned mix.
        return (long) (Integer.rotateLeft(mix, 20) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines two ints and seed into one int without a data-driven loop. h treats first and
     * second alike, but first is used again in u and q, so combineInts(a, b) and combineInts(b, a)
     * can differ.
     */
    public int combineInts(int first, int second) {
        int h = second ^ first ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x88d9862;
        int u = (t & 0x28 ^ (t | first)) - (h >> 2);
        int w = u ^ u - 143497314;

        for (int k = 4; k > 0; k--) {
            if (143497314 >> (h & 0x1f) >= k) {
                h += (Integer.reverse(w) ^ 0x88d9862) + (w - w);
            } else {
                h ^= 143497314 >>> (k & 0x1f);
            }
        }

        int p = w + (h * w + (143497314 - w));
        int q = h - (143497282 - first * p);
        int r = 143497314 - (((p | 0x88d9862) ^ p & 0x124) - (q << 2));

        for (int j = 0; j < 2; j++) {
            r -= (p ^ r) + Integer.rotateRight(p, seed & 0x1f);
            p -= (q + r) * 527 ^ p + p;
        }

        // Evaluates as (rotateLeft(r, 6) + p) ^ q.
        return Integer.rotateLeft(r, 6) + p ^ q;
    }

    /**
     * Scrambles one int with seed. The bit count of seed ^ value, which is 0..32, seeds state, and
     * (state - seed) & 3 then picks one of four adjustments.
     */
    public int mixInt(int value) {
        int acc = seed ^ value;
        int bits = Integer.bitCount(acc);
        int mix = 143497719;
        int state = bits ^ 0x88d99f7;

        // - binds tighter than &, so branch is (state - seed) & 3.
        int branch = state - seed & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state ^= state << (state & 0x1f);
                } else {
                    acc -= (0x88d99f7 ^ value) - (acc - acc);
                }
            } else {
                mix = 143497719 - (Integer.rotateLeft(143497719, 23) + acc * value);
            }
        } else {
            acc ^= acc * state + (state - acc);
        }

        int t = acc ^ ((mix | state) ^ mix & 0x3c8) - (acc >>> (state & 0x1f));
        int u = t - ((state << (mix & 0x1f)) - (mix + t));
        int shift = value & 0x1f;
        int w = mix - Integer.rotateRight(u, shift);
        if ((state + u) * 703 > 29) {
            w -= (value + state) * 977 + (u - seed);
            u += u >>> shift;
        } else {
            state ^= state - seed;
        }

        // The rotate of w, u and state are xored with no addition, so the order of these terms
        // does not matter.
        return Integer.rotateLeft(w, 29) ^ u ^ state;
    }

    /**
     * Counts names in the same trimmed-name-plus-tag form as the other counting methods. keyHash
     * feeds acc directly and can set the rotate distance used for u, and the tag is cut from
     * (rotateLeft(mix, 23) + acc) ^ w.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int reversed = Integer.reverse(this.seed);
        int mix = 143497600;
        int acc = reversed ^ 0x88d9980;

        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String raw = keys[idx];
            int keyHash = raw == null ? 0 : raw.hashCode();
            int t = acc - keyHash;
            int u = t - (mix ^ this.seed);
            acc ^= u + keyHash;
            if (((mix | acc) ^ mix & 0x222) <= acc) {
                u = Integer.rotateLeft(mix, keyHash & 0x1f);
            } else {
                mix = (mix & 0x33a ^ (mix | mix)) + this.seed * acc;
            }
            Integer.reverseBytes(keyHash);
            for (int j = 0; j < 3; j++) {
                mix ^= (u + u) * 683;
            }
            int w = (acc >> (this.seed & 0x1f)) - ((this.seed | mix) ^ mix & 0x2a1);
            mix -= mix << (w & 0x1f);

            // Here the tag mixes in w instead of state, masked to 0..31.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 23) + acc ^ w) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Tallies up to 64 chars into 3 weighted buckets, reading them backwards. Each char adds 1 to
     * 4 to the bucket chosen by the mixed value.
     */
    public int[] bucketCounts3Reversed(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143497788;
        int acc = bits ^ 0x88d9a3c;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < limit; i++) {
            // For a 100-char input, only chars 63 down to 0 are read.
            char ch = data.charAt(limit - 1 - i);
            int t = acc + ((mix | ch) ^ mix & 0x94);
            mix -= t - this.seed ^ state - this.seed;
            int u = state + ((t ^ state) + mix * ch);
            if (((t | ch) ^ t & 0x2b3) != u) {
                u = mix + this.seed;
            } else {
                mix = (t ^ ch) + (mix ^ this.seed);
            }
            state = (u + u) * 615;
            acc = (mix | this.seed) ^ mix & 0x23f;
            // The sign bit is cleared before % 3, so the index is 0..2. The weight (acc & 3) + 1
            // is 1..4.
            buckets[((Integer.rotateLeft(mix, 29) + acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from seed ^ count, using the index counted from
     * the end in u. Each step chooses w by branch.
     */
    public List<Long> deriveLongs(int count) {
        int acc = this.seed ^ count;
        int reversed = Integer.reverse(acc);
        int mix = 143497369;
        int state = reversed ^ 0x88d9899;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < limit; idx++) {
            int t = state + ((mix | state) ^ mix & 0x2b6);
            int u = acc + ((limit - 1 - idx + acc) * 921 - (mix - t));
            // branch is (highestOneBit(t) ^ t) & 3, which selects one of three formulas for w
            // (values 2 and 3 share one).
            int branch = (Integer.highestOneBit(t) ^ t) & 3;
            int w;
            if (branch != 0) {
                if (branch != 1) {
                    w = ((this.seed | t) ^ t & 0x29f) - ((mix | t) ^ t & 0x13d);
                } else {
                    w = (mix + mix) ^ mix;
                }
            } else {
                w = (this.seed * t ^ t >>> (this.seed & 0x1f)) ^ mix;
            }
            acc = u - t * t;
            state = t + w * t;
            mix = ((state | acc) ^ state & 0x262) - (Integer.reverse(acc) ^ acc);
            // Packs ((rotateLeft(mix, 13) - state) ^ acc) into the upper half and the unsigned mix
            // into the lower half.
            out.add((long) (Integer.rotateLeft(mix, 13) - state ^ acc) << 32 ^ mix & 0xffffffffL);
        }

        return out;
    }

    /**
     * Sorts up to 32 values into 9 buckets keyed 0..8, storing value ^ u. Because the map is a
     * TreeMap, buckets come back in ascending key order whatever order they were first hit.
     */
    public Map<Integer, List<Integer>> groupIntsIntoNine(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int mix = 143497274;

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int shift = state & 0x1f;
            // t captures mix before the loop below replaces it with a rotation of state.
            int t = mix >>> shift;
            for (int j = 0; j < 4; j++) {
                mix = Integer.rotateLeft(state, shift);
            }
            for (int j = 0; j < 2; j++) {
                state = (state ^ mix * mix + (state + mix)) - (mix >> (mix & 0x1f));
            }
            int u = (t ^ mix) - (Integer.bitCount(this.seed) ^ state);
            mix += (u + state) * 23;
            // Clearing the sign bit before % 9 keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(mix, 6) ^ state ^ u) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The list receives value ^ u, and values within a bucket keep input order.
            list.add(value ^ u);
        }

        return groups;
    }

    /**
     * Counts names in the same trimmed-name-plus-tag form as the others. A four-way branch on (mix
     * << (keyHash & 0x1f)) & 3 decides which register takes the key first, and a three-pass loop
     * then settles mix and t.
     */
    public Map<String, Integer> countSuffixedKeys(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 143498104;
        int acc = reversed ^ 0x88d9b78;

        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String raw = keys[idx];
            int keyHash = raw == null ? 0 : raw.hashCode();
            int shift = keyHash & 0x1f;
            // << binds tighter than &, so branch is (mix << shift) & 3, in 0..3.
            int branch = mix << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= (mix | acc) ^ mix & 0x17b;
                        } else {
                            mix += (state + state) * 209;
                        }
                    } else {
                        mix = (mix ^ acc) + (state >> shift);
                    }
                } else {
                    state = mix ^ keyHash;
                }
            } else {
                acc ^= (mix + acc) * 551;
            }
            int t = acc ^ this.seed * state;
            for (int next = 2; next >= 0; next--) {
                if (this.seed + t > mix) {
                    mix += state ^ keyHash ^ mix + t;
                } else {
                    t -= (mix + next) * 557;
                }
            }
            acc = t + (state << (this.seed & 0x1f) ^ mix + t) - (keyHash ^ state ^ (this.seed ^ mix));

            // The tag is ((rotateLeft(mix, 9) - acc) ^ state) & 0x1f, printed as one or two hex
            // digits.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 9) - acc ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Sorts up to 32 values into 8 buckets keyed 0..7, storing value ^ acc. The TreeMap returns
     * buckets in ascending key order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupIntsIntoEight(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 143498138;
        int acc = bits ^ 0x88d9b9a;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int t = state ^ (Integer.reverseBytes(state) ^ acc);
            int u = (acc + this.seed) * 327 ^ acc + t;
            acc = u ^ u << (this.seed & 0x1f);
            Integer.rotateLeft(mix, value & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc ^= (this.seed | t) ^ t & 0x154;
            }
            Integer.reverse(this.seed);
            // state is rebuilt from acc at every element, so the previous state reaches this
            // element only through t and acc.
            state = acc >>> (this.seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix += this.seed ^ acc;
                state += state - state;
            }
            // The sign bit is cleared before % 8, so the bucket is 0..7.
            int bucket = ((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ acc);
        }

        return groups;
    }

    /**
     * Encodes up to 64 chars as the same number of printable chars in 32..95. Each char's bit
     * count enters acc, a three-way branch then adjusts state or mix, and a sign-dependent step
     * follows.
     */
    public String encodeChars(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 143497523;
        int acc = reversed ^ 0x88d9933;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            int t = acc >> (mix & 0x1f);
            acc = (t ^ mix >>> (t & 0x1f)) - (Integer.bitCount(ch) ^ state) - mix * mix;
            int branch = mix - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (Integer.lowestOneBit(state) ^ state) + (acc ^ mix);
                } else {
                    mix ^= acc;
                    mix += Integer.lowestOneBit(state) ^ state;
                }
            } else {
                mix += (mix | state) ^ mix & 0x8c;
            }
            if (acc + acc < acc) {
                acc ^= mix ^ mix;
                state ^= (ch + state) * 777 ^ state >> (this.seed & 0x1f);
            } else {
                mix ^= this.seed * acc;
            }
            state ^= Integer.highestOneBit(acc) ^ acc ^ acc - acc;
            // The result is masked to 0..63 and shifted by 32, as in encodeString, so every output
            // char lies between ' ' and '_'.
            builder.append((char) (((Integer.rotateLeft(mix, 17) + acc ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Returns running sums of packed longs, one per element up to 32. The element value enters t,
     * u and state, and a four-way branch on (bitCount(value) ^ t) & 3 decides how mix is rebuilt.
     */
    public long[] runningSumLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 143497755;
        int acc = reversed ^ 0x88d9a1b;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            acc += (acc >> (this.seed & 0x1f)) + (state >>> (acc & 0x1f));
            // This loop runs exactly once, with next = 0.
            for (int next = 0; next >= 0; next--) {
                if (mix >> (state & 0x1f) == next) {
                    acc ^= acc - state;
                } else {
                    mix -= mix >>> (next & 0x1f);
                }
            }
            int t = mix + (mix - value) + ((state | acc) ^ state & 0x174);
            int u = state ^ (Integer.lowestOneBit(value) ^ state);
            int branch = (Integer.bitCount(value) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix = t - u * t;
                    } else {
                        mix = t + t * value;
                    }
                } else {
                    mix = t + (t - t);
                }
            } else {
                mix = t - (((acc | u) ^ acc & 0x193) + (u >> (this.seed & 0x1f)));
            }
            state = u ^ ((u | value) ^ u & 0x1be) + (value + acc);
            // Adding into sum wraps modulo 2^64, and out[i] - out[i - 1] recovers the term for
            // element i.
            sum += (long) (Integer.rotateLeft(mix, 9) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = sum;
        }

        return out;
    }

    /**
     * Returns running xors: out[i] is the xor of the packed values of elements 0..i. Xor is its
     * own inverse, so out[i] ^ out[i - 1] gives back element i's packed value.
     */
    public long[] runningXorLongs(int[] values) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 143497327;
        int acc = reversedBytes ^ 0x88d986f;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            Integer.lowestOneBit(mix);
            int shift = acc & 0x1f;
            for (int j = 0; j < 3; j++) {
                state += acc + state - (this.seed ^ acc);
            }
            int t = (state | mix) ^ mix & 0x247 ^ (acc ^ acc);
            int u = mix + ((mix + value) * 325 - (acc + t) * 743);
            state = t + ((acc + value) * 289 - (t >>> (value & 0x1f)));
            mix = u ^ Integer.rotateRight(u, shift) - (value ^ state);
            // The upper half is rotateLeft(mix, 16) ^ state ^ acc, and the lower half is the
            // unsigned mix.
            sum ^= (long) (Integer.rotateLeft(mix, 16) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[idx] = sum;
        }

        return out;
    }

    /**
     * Produces one printable char in 32..95 per position for up to 64 positions, with registers
     * driven by seed. A null input gives "".
     */
    public String encodeReversed(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 143497507;
        int acc = reversed ^ 0x88d9923;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            data.charAt(limit - 1 - i);
            state -= (acc >>> (this.seed & 0x1f)) + (acc + state) * 771;
            for (int j = 0; j < 4; j++) {
                if (state + mix == 31) {
                    state -= Integer.rotateRight(acc, this.seed & 0x1f);
                } else {
                    mix ^= this.seed + acc;
                }
            }
            mix ^= (state | mix) ^ state & 0xc2;
            acc -= Integer.rotateRight(acc, this.seed & 0x1f);
            // The mixed value is ((rotateLeft(mix, 13) - acc) ^ state) masked to 0..63 plus 32.
            builder.append((char) (((Integer.rotateLeft(mix, 13) - acc ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Mixes up to 32 bytes with key and seed into a new array of the same length. A per-byte
     * comparison decides whether state and acc absorb w or w absorbs acc and state.
     */
    public byte[] rotateBytes(byte[] data, int key) {
        int acc = key ^ this.seed;
        int state = 0x88d98f1 ^ Integer.reverseBytes(acc);

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int t = state - acc;
            acc ^= Integer.rotateRight(acc, t & 0x1f) - (state << (this.seed & 0x1f));
            int u = t ^ (Integer.reverse(acc) ^ state);
            int w = u ^ acc - b - (u >> (acc & 0x1f));
            // b is signed, so a negative byte such as 0x80 (-128) takes this path only when state
            // ^ seed is even smaller.
            if ((state ^ this.seed) < b) {
                int shift = b & 0x1f;
                state -= Integer.rotateLeft(acc, shift) ^ state + w;
                acc ^= w << shift;
            } else {
                w ^= (Integer.reverse(this.seed) ^ acc) + (state << (w & 0x1f));
            }
            // w is xored with its own rotation by the byte's low five bits and then rotated by 31.
            // The byte cast keeps the low 8 bits of the final value.
            out[i] = (byte) (Integer.rotateLeft(Integer.rotateRight(w, b & 0x1f) ^ w, 31) - state ^ acc);
        }

        return out;
    }

    /**
     * Scrambles one int with seed through a fixed sequence: one setup, three passes that fold w
     * into t, then four that square w and rebuild h from t.
     */
    public int scrambleInt(int value) {
        int acc = seed ^ value;
        Integer.bitCount(acc);
        int h = seed + acc;
        int t = 143497923 + (h * acc ^ (143497923 + h) * 307);
        int u = h - value ^ acc;
        int shift = t & 0x1f;
        int w = u + (Integer.rotateLeft(u, shift) + ((h | h) ^ h & 0x211));
        Integer.rotateRight(t, shift);

        for (int j = 0; j < 3; j++) {
            t ^= ((w | w) ^ w & 0x286) - (Integer.bitCount(t) ^ h);
        }

        for (int j = 0; j < 4; j++) {
            w -= ((h | t) ^ h & 0x169) - w * w;
            // h is replaced on each pass, so only the last pass's t shift reaches the result.
            h = t >>> (t & 0x1f);
        }

        // Evaluates as w ^ (rotateLeft(((t - seed) - (h + h)) ^ t, 9) + h).
        return w ^ Integer.rotateLeft(t - seed - (h + h) ^ t, 9) + h;
    }

    /**
     * Fills 9 weighted buckets over up to 64 positions of input. The registers start from seed,
     * and each step adds 1 to 4 to the chosen bucket; a null or empty input returns nine zeros.
     */
    public int[] bucketCounts9(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 143497372;
        int acc = reversed ^ 0x88d989c;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            data.charAt(i);
            int shift = acc & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int j = 0; j < 3; j++) {
                state ^= state ^ acc;
            }
            state = state + Integer.rotateRight(acc, shift) - (Integer.bitCount(acc) ^ mix) - (acc - this.seed);
            mix = acc >>> (mix & 0x1f) ^ Integer.rotateRight(state, state & 0x1f);
            // The sign bit is cleared before % 9, so the index is 0..8. The weight (acc & 3) + 1
            // is 1..4.
            buckets[((Integer.rotateLeft(mix, 19) + acc ^ state) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Scrambles one int with seed, without loops, by reversing and xoring, rotating by value's low
     * five bits, and a final square-and-rotate combine.
     */
    public int twistInt(int value) {
        int t = Integer.reverse(seed ^ value) ^ 0x88d9aa7;
        int u = 0x88d9aa7 ^ Integer.rotateRight(t, value & 0x1f);
        int w = t + ((t | t) ^ t & 0x12f ^ u - u);
        int branch = (w + w) * 317 & 3;
        if (branch != 0 && branch != 1) {
            if (branch != 2) {
                u ^= w + u ^ seed * w;
            } else {
                Integer.rotateLeft(w, u & 0x1f);
            }
        }
        // Evaluates as ((value ^ u) + u * u) ^ (rotateLeft(u, 1) - w).
        return (value ^ u) + u * u ^ Integer.rotateLeft(u, 1) - w;
    }

    /**
     * Passes value through HashMixer.mix, then scrambles that result with seed. A comparison and a
     * four-way branch on (q - seed) & 3 shape w and q.
     */
    public int mixWithHelper(int value) {
        // A new HashMixer is built on every call, and value reaches the rest of the method only
        // through this mix result.
        int mixed = new HashMixer().mix(value);
        int acc = this.seed ^ mixed;
        int reversed = Integer.reverse(acc);
        int mix = 143497402;
        int state = reversed ^ 0x88d98ba;
        int t = acc + 143497402;
        if (t * 11 > state) {
            mix = 143497402 + Integer.rotateLeft(state, 26);
            state += (mix | state) ^ mix & 0x317 ^ Integer.rotateRight(mix, mixed & 0x1f);
        } else {
            acc ^= t * 513;
        }
        int u = acc ^ acc - acc;
        int w = mix - (u + mixed + (state - mixed));
        int r = u + (Integer.rotateRight(state, u & 0x1f) ^ w >> (state & 0x1f));
        int q = state - (r + this.seed);
        int branch = q - this.seed & 3;
        if (branch != 0) {
            if (branch != 1) {
                q += (r ^ this.seed) - w * r;
            } else {
                q -= w * q - Integer.rotateLeft(r, this.seed & 0x1f);
            }
        } else {
            w = w + w ^ (Integer.lowestOneBit(mixed) ^ w);
        }
        return Integer.rotateLeft(w, 21) - q ^ r;
    }

    /**
     * Splits the first 64 chars, read backwards, into a List of non-empty chunks that join to
     * those chars reversed. A null or empty input gives an empty list.
     */
    public List<String> splitByMask(String input) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x88d9a49;

        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Chars run from limit - 1 down to 0, so "abc" is appended as c, b, a.
            char ch = data.charAt(limit - 1 - i);
            int t = (mix ^ mix) + (Integer.reverse(this.seed) ^ 0x88d9a49);
            int u = state + 143497801 ^ t >>> (this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                u ^= (u + u) * 581;
            }
            state = u - (t - ch + (Integer.reverseBytes(t) ^ 0x88d9a49));
            mix = (state ^ t) - Integer.rotateLeft(t, state & 0x1f);

            current.append(ch);
            // A chunk closes when the low three bits of rotateLeft(143497801, 22) ^ state ^ mix
            // are all zero.
            if (((Integer.rotateLeft(143497801, 22) ^ state ^ mix) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Chars after the last boundary form the final chunk, so no char is dropped.
        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }
}
