/*
 * Deterministic mixing routines that turn numbers, arrays, strings and string maps into scrambled
 * ints, longs, doubles, split strings, sorted arrays and bucketed maps. Each method starts from
 * the shared seed field plus its own constants and walks a capped prefix of its input. It updates
 * a few local int registers that carry from one element to the next, and builds each output from
 * them. No method writes a field, so calls are independent of one another and of call order; only
 * a change to seed alters later results. Several methods pack two 32-bit values into a long, and
 * the pair methods finish with a greatest-common-divisor step.
 */
package app.hash37;

import app.hash144.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over numbers, arrays, strings and maps.
 * Inputs are capped (32 array elements, 16x16 matrix cells, 64 characters or items).
 */
public final class HashMixer {

    /**
     * Shared starting value read by every method below. Nothing in the class assigns it after
     * initialization, so results repeat exactly until a caller changes this public field, which
     * alters every later output.
     */
    public int seed = 251784;
    public final long baseKey;

    public HashMixer() {
        baseKey = 233539700L;
    }

    /**
     * Scales each of up to 32 doubles by a factor drawn from the running registers. The low 32
     * bits of each input's bit pattern feed those registers, so an element's factor depends on
     * every element before it. Null or empty input yields an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 233539964;
        int mix = reverse ^ 0xdeb897c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, that is 0, so doubles that differ only in the high word feed
            // identical bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 4; round++) {
                if (((state | acc) ^ state & 0xad) == state) {
                    mix = Integer.bitCount(bits) ^ state;
                } else {
                    acc -= (seed + acc) * 885;
                }
            }
            acc -= state ^ bits;
            int blend = state * bits ^ acc + mix;
            state = blend ^ mix + mix - (acc - blend);
            mix -= Integer.lowestOneBit(seed) ^ state;
            // The masked sum lies in 0..127, so the multiplier is 1..128, and the divisor is at
            // least 1. Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive.
            // Example: value 2.0, masked sum 3 and mix -1 give 2.0 * 4 / 2 = 4.0. NaN stays NaN
            // and infinities stay infinite.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose boundaries come from the mixed
     * registers. Joining the returned chunks in order reproduces that prefix, and null or empty
     * input returns an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int acc = 0xdeb89f3 ^ Integer.reverse(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            Integer.rotateRight(acc, acc & 0x1f);
            int mix = (state | c) ^ state & 0x3e;
            for (int round = 0; round < 4; round++) {
                acc = (mix ^ mix) - ((mix | mix) ^ mix & 0x378);
            }
            state += acc - state;
            switch ((Integer.lowestOneBit(c) ^ state) & 3) {
                case 0:
                    mix += (seed ^ state) + (Integer.reverse(mix) ^ state); break;
                case 1:
                    state += (acc + c) * 363; break;
                case 2:
                    mix += mix - mix; break;
                case 3:
                    acc = (acc ^ state) + ((mix | mix) ^ mix & 0x63); break;
                default:
                    mix = acc * state;
            }
            acc ^= Integer.lowestOneBit(c) ^ acc;
            // Appending before the boundary test means each emitted chunk holds at least the
            // current character, so no empty chunk is added.
            builder.append(c);
            // close the current chunk when the mixed state says so
            if (((Integer.rotateLeft(mix, 31) + acc ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk only if it has text. For "abc" with a boundary only
        // after 'a', the result is ["a", "bc"].
        if (builder.length() > 0) chunks.add(builder.toString());
        return chunks;
    }

    /**
     * Combines two ints into a long. Registers derived from x, y and seed perturb the low byte of
     * each operand's magnitude, the greatest common divisor of the two results is taken, and that
     * divisor is XORed with a final register mix.
     */
    public long combinePair(int x, int y) {
        int mix = x ^ y ^ seed;
        int rev = Integer.reverse(mix) ^ 0xdeb8b48;
        int base = 233540424 + mix;
        int spread = 233540424 - (base * 573 + base);
        int acc = (rev - ((0xdeb8b48 | rev) ^ 0x348) + mix) * 233 - (spread + spread) * 727;
        int tail = spread + (mix - mix);
        if ((mix ^ mix) > acc) {
            mix ^= seed + tail ^ acc >>> (seed & 0x1f);
        } else {
            acc ^= (Integer.highestOneBit(acc) ^ acc) - seed * mix;
        }
        if (tail * 225 <= 0) {
            acc -= tail ^ acc;
        } else {
            tail -= seed ^ mix ^ acc + seed;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // overflowing. Adding the masked byte plus 1 (1..256) makes both operands at least 1, so
        // the remainder loop never divides by zero and ends with a divisor no larger than
        // 2147483904.
        long first = Math.abs((long) x) + (mix & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is kept
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // Precedence gives mix ^ (rotateLeft(tail, 2) - acc). That int is sign-extended to long
        // before the XOR, so a negative value sets all 32 high bits of the result.
        return first ^ (mix ^ Integer.rotateLeft(tail, 2) - acc);
    }

    /**
     * Produces a list of packed longs whose length is n clamped to 0..64. Because the registers
     * start from seed ^ n, changing n changes the values as well as the length.
     */
    public List<Long> expandLongs(int n) {
        int mix = seed ^ n;
        int reverse = Integer.reverse(mix);
        int acc = 233540270;
        int state = reverse ^ 0xdeb8aae;
        List<Long> out = new ArrayList<>();
        // Example: n = -5 gives an empty list, n = 10 gives ten elements, and n = 100 is capped at
        // 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = state ^ state - state;
            // The low two bits of mix, rotated by seed's low five bits, pick one of four updates.
            // The path can change from element to element as mix evolves.
            switch (Integer.rotateLeft(mix, seed & 0x1f) & 3) {
                case 0:
                    acc ^= mix << (acc & 0x1f); break;
                case 1:
                    acc = Integer.rotateLeft(mix, acc & 0x1f) ^ mix * i; break;
                case 2:
                    t ^= Integer.highestOneBit(mix) ^ t; break;
                case 3:
                    t -= (acc | t) ^ acc & 0x1d6 ^ Integer.rotateRight(acc, i & 0x1f); break;
                default:
                    t += t << (mix & 0x1f);
            }
            state = t ^ Integer.rotateRight(mix, t & 0x1f) + (Integer.reverseBytes(i) ^ mix);
            mix += acc * acc + (acc + state) * 399;
            for (int round = 0; round < 2; round++) {
                state -= mix >> (mix & 0x1f);
                acc += Integer.highestOneBit(acc) ^ mix ^ mix + state;
            }
            // Packs two ints into one long: the left value shifted by 32 forms the high word and
            // acc & 0xffffffffL the low word, since << and & bind tighter than ^. For example,
            // high 1 and acc -1 give 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value's two halves are XORed into a 32-bit
     * word that drives the registers. Null or empty input returns the packing of the starting
     * registers.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 233540640;
        int mix = reverse ^ 0xdeb8c20;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // value >>> 32 brings the high word down with zero fill, and the int cast keeps low ^
            // high. For 0x0000000100000002 this is 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            mix = Integer.lowestOneBit(seed) ^ state;
            int t = state ^ (Integer.rotateLeft(state, folded & 0x1f) ^ ((acc | folded) ^ acc & 0x14e));
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateLeft(mix, acc & 0x1f);
                acc ^= (seed + t) * 83;
            }
            for (int round = 0; round < 2; round++) {
                acc = acc + seed * t - (mix - t);
            }
            state = t + (folded + acc) * 963;
        }
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s together with an offset o, which enters only through the
     * starting registers. Each character feeds state through the step that multiplies by 125.
     * Three taps taken from acc and mix are then folded back into state.
     */
    public int hashStringOffset(String s, int o) {
        int mix = o ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 233540568;
        int state = reverseBytes ^ 0xdeb8bd8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            switch ((state ^ state) & 3) {
                case 0:
                    acc += mix ^ mix ^ (acc ^ state); break;
                case 1:
                    state = seed ^ acc ^ mix - seed; break;
                case 2:
                    mix = acc + c - mix * state; break;
                default:
                    acc = Integer.reverse(state) ^ mix;
            }
            // A fresh three-element array per character. The taps snapshot acc and mix after this
            // character's update, before the loop below changes state.
            int[] taps = new int[3];
            int t = state + ((state ^ acc) + state * seed);
            acc -= mix - acc + (t - acc);
            state = t - (c ^ t ^ (acc + t) * 125);
            taps[0] = Integer.rotateLeft(acc, seed & 0x1f);
            taps[1] = Integer.highestOneBit(mix) ^ mix;
            taps[2] = mix + acc;
            // Subtracts the taps in index order. Each step also rotates state by mix's low bits,
            // so reordering the taps would change the result.
            for (int k = 0; k < 3; k++) {
                state -= Integer.rotateLeft(state, mix & 0x1f) - (taps[k] + state);
            }
        }
        // Parsed as (rotateLeft(acc, 25) + state) ^ mix. For null or empty s the loop is skipped
        // and this combines only the starting registers.
        return Integer.rotateLeft(acc, 25) + state ^ mix;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a packed long. Rows are visited top to bottom, and
     * each row's kept cells from last to first; cells beyond the caps are ignored.
     */
    public long foldMatrix(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 233540327;
        int mix = bitCount ^ 0xdeb8ae7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            // Null rows are skipped without touching the registers, so a null row and a
            // zero-length row give the same result. Jagged rows are allowed because each row is
            // capped separately.
            if (cells == null) continue;
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                // With cols = 3 the cells are read at indexes 2, 1, 0. For a 20-cell row cols is
                // 16, so indexes 15 down to 0 are read.
                int val = cells[cols - 1 - col];
                acc = state - mix - (mix + state);
                mix = state * val;
                int t = state ^ Integer.rotateLeft(state, mix & 0x1f) - (state ^ mix);
                int shift = acc & 0x1f;
                if (Integer.rotateLeft(mix, shift) > acc) {
                    int u = t - (Integer.rotateLeft(t, shift) ^ acc - t);
                    t = u ^ (Integer.bitCount(val) ^ acc) - (Integer.reverseBytes(u) ^ mix);
                } else {
                    mix -= (mix | t) ^ mix & 0x328;
                }
                int diff = mix - acc;
                state = Integer.rotateRight(t, val & 0x1f) ^ diff;
            }
        }
        // The high word comes from the rotated acc, mix and state, and acc alone supplies the low
        // word. Two grids that end with equal acc therefore share the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one scrambled int per input element (up to 32) and returns those derived values
     * sorted, ascending unless descending is true. The output holds derived values, not the
     * inputs.
     */
    public int[] hashSortInts(int[] v, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 233539979;
        int mix = reverse ^ 0xdeb898b;
        int count = v == null ? 0 : Math.min(v.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int[] taps = new int[2];
            int value = v[index];
            int shift = state & 0x1f;
            mix += mix * value - (state << shift);
            acc = (acc - (mix ^ acc)) * mix * value;
            taps[0] = Integer.rotateLeft(mix, shift);
            taps[1] = mix >> (acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                // state is updated twice per element, once per tap, so both snapshots of mix shape
                // the stored value.
                state -= state >>> (taps[k] & 0x1f) ^ acc << (state & 0x1f);
            }
            result[index] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            int current = result[i];
            int j;
            // Strict comparisons stop at equal values, so equal derived values keep their original
            // order. Example, ascending [3, 1, 2]: at i = 1, 3 shifts right and 1 is placed,
            // giving [1, 3, 2]. At i = 2, 3 shifts, the scan stops at 1 and 2 is placed, giving
            // [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Splits the first 64 characters into non-empty pieces, closing a piece when the low three
     * bits of the mixed value are zero. Joining the pieces in order restores that prefix.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 233540596;
        int mix = bitCount ^ 0xdeb8bf4;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            int round = 3;
            // The body runs with round = 3, 2 and 1 before --round reaches 0, so there are three
            // passes per character.
            do {
                if ((Integer.bitCount(round) ^ acc) < 17) {
                    mix -= (acc | state) ^ acc & 0x239;
                } else {
                    state = Integer.rotateRight(state, state & 0x1f) ^ mix + round;
                }
            } while (--round > 0);
            int t = mix - ((state | mix) ^ state & 0x65);
            acc ^= seed * t;
            mix = t - (Integer.rotateLeft(state, t & 0x1f) - (acc >> (state & 0x1f))) ^ (seed ^ acc) - (state + acc) * 949;
            state ^= (acc ^ state) - (Integer.bitCount(mix) ^ mix);
            builder.append(c);
            if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 7) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) words.add(builder.toString());
        return words;
    }

    /**
     * Mixes two ints into one. Both enter through x ^ y ^ seed, but x is read again in the branch
     * test and in the final steps while y is not, so the arguments are not treated symmetrically.
     */
    public int mixIntPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int state = Integer.reverse(mix) ^ 0xdeb8890;
        int product = seed * mix;
        state = product + (((0xdeb8890 | product) ^ 0x90) - (mix + mix));
        int acc = 233539728 - ((mix | mix) ^ mix & 0x3d6 ^ Integer.rotateRight(233539728, 16));
        int blend;
        // The equality uses the wrapped 32-bit product state * x. It can therefore hold when the
        // true product differs from acc by a multiple of 2^32.
        if (state * x == acc) {
            blend = mix + (mix + state) * 733;
            acc += acc + acc - (state + acc) * 31;
        } else {
            blend = mix - (Integer.rotateRight(state, x & 0x1f) - seed * state);
        }
        int result = blend ^ (state - blend ^ (state + x) * 417);
        return Integer.rotateLeft(acc + x * result, 5) ^ result ^ state;
    }

    /**
     * Like expandLongs, emits n clamped to 0..64 packed longs. It starts from the byte-reversed
     * seed ^ n and uses the index i in each step, so element i depends on its position as well as
     * on earlier elements.
     */
    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 233540684;
        int state = reverseBytes ^ 0xdeb8c4c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = mix + (acc ^ i);
            int round = 3;
            // Three passes with round 3, 2, 1. The test reads only t, and each pass either adds
            // into acc or XORs round-dependent bits into t.
            do {
                if (((t | t) ^ t & 0x8f) > 26) {
                    acc += Integer.rotateLeft(t, acc & 0x1f) + (acc ^ state);
                } else {
                    t ^= (acc | round) ^ acc & 0x2a1;
                }
            } while (--round > 0);
            state = state - (acc + i) * 253 ^ (t + acc) * 537;
            mix = t ^ Integer.rotateLeft(t, state & 0x1f) - (state - seed);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a scrambled int at the same position. The value enters through
     * t and then through mix, so result[i] depends on a[0] through a[i] and on seed.
     */
    public int[] mixIntArrayKeyed(int[] a) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 233540634;
        int mix = reverseBytes ^ 0xdeb8c1a;
        int count = a == null ? 0 : Math.min(a.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = a[i];
            int t = acc + ((acc | value) ^ acc & 0x2d3);
            // This branch depends only on seed and the running mix, not on the current value.
            if ((seed ^ mix) <= mix) {
                int u = state - (mix ^ mix);
                state = u ^ (u + t) * 567;
            } else {
                state -= Integer.rotateLeft(mix, mix & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                state ^= (t | mix) ^ t & 0xfa;
                t ^= t - t + Integer.rotateLeft(mix, t & 0x1f);
            }
            acc = t - (mix * t + (Integer.lowestOneBit(mix) ^ mix)) ^ state + mix;
            mix ^= value ^ state;
            result[i] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Copies a string map into a new insertion-ordered map. Each key becomes prefix + original key
     * + a hex suffix derived from the key's hashCode and the running registers, and each value is
     * copied as a string.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String p) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 233539853;
        int mix = reverseBytes ^ 0xdeb890d;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is examined; a null prefix is treated
        // as empty.
        if (m == null) return result;
        if (p == null) p = "";
        for (Map.Entry<String, String> entry : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // renamed like any other key. A null value is likewise stored as "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = acc ^ (mix ^ seed) + (state ^ acc);
            int shifted = mix << (seed & 0x1f);
            int u;
            // shifted is mix moved left by seed's low five bits. The branch decides whether hash
            // enters u here (else branch) or only later through acc.
            if ((Integer.lowestOneBit(shifted) ^ state) != shifted) {
                u = t ^ (seed ^ shifted);
                shifted ^= Integer.rotateLeft(state, u & 0x1f) - (Integer.lowestOneBit(u) ^ state);
            } else {
                u = t - (state - hash);
            }
            // Three passes with remaining = 2, 1, 0. Each pass either grows u or reduces state,
            // and the test re-reads state, so the choice can switch between passes.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (state - remaining < 26) {
                    u += (shifted >>> (state & 0x1f)) + (u + shifted) * 529;
                } else {
                    state -= (u | shifted) ^ u & 0x3a7;
                }
            }
            mix = shifted ^ (Integer.reverse(seed) ^ state);
            acc = u ^ mix - hash;
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros:
            // 255 becomes ff and -1 becomes ffffffff. Registers carry across entries, so a suffix
            // depends on all earlier entries. If two renamed keys coincide, the later put replaces
            // the value but keeps the first position.
            result.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scans up to 32 elements and returns the index of the last element whose derived check value
     * equals target. It returns -1 if none matches or if v is null or empty.
     */
    public int findMatchIndex(int[] v, int target) {
        int mix = Integer.reverse(seed ^ target) ^ 0xdeb8b88;
        int count = v == null ? 0 : Math.min(v.length, 32);
        int idx = -1;
        for (int k = 0; k < count; k++) {
            int value = v[k];
            int t = mix ^ 0xdeb8b;
            int u = (t | t) ^ t & 0x3be;
            Integer.rotateRight(t, u & 0x1f);
            for (int round = 0; round < 4; round++) {
                t -= u - 233540488;
            }
            int check = -1003623632 - Integer.rotateLeft(u, seed & 0x1f);
            mix = t ^ Integer.rotateRight(t, 8) - (value + 233540488) * 387;
            // Later matches overwrite idx and the scan never stops early, which is why the last
            // matching index is returned.
            if ((Integer.rotateLeft(233540488, 21) ^ check ^ mix) == target) idx = k;
        }
        return idx;
    }

    /**
     * Assigns each of up to 32 ints, visited from the last kept element to the first, to one of
     * twelve buckets, storing value ^ mix in that bucket's list. The TreeMap iterates buckets in
     * ascending order and holds only buckets that received an element.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 233540451;
        int mix = reverseBytes ^ 0xdeb8b63;
        int count = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int k = 0; k < count; k++) {
            // For a 40-element array count is 32, so indexes 31 down to 0 are read and later
            // elements never are.
            int value = a[count - 1 - k];
            int t = mix ^ (acc + mix ^ (mix ^ mix));
            int u = t + ((acc | t) ^ acc & 0x19d);
            state ^= acc - acc;
            acc ^= Integer.rotateRight(u, value & 0x1f) - (u - state);
            mix = u ^ seed + u;
            for (int round = 0; round < 3; round++) {
                acc += state - acc - (Integer.bitCount(mix) ^ mix);
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..11. A mixed
            // value of -1 masks to 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 12;
            List<Integer> elements = m.get(bucket);
            if (elements == null) {
                elements = new ArrayList<>();
                m.put(bucket, elements);
            }
            // The stored number is value XORed with the current mix rather than the value itself;
            // each list keeps visiting order.
            elements.add(Integer.valueOf(value ^ mix));
        }
        return m;
    }

    /**
     * Like hashSortInts, derives one int per element (up to 32) from the running registers and
     * returns the derived values ascending, or descending when requested.
     */
    public int[] hashSortDirected(int[] a, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 233540450;
        int mix = reverse ^ 0xdeb8b62;
        int count = a == null ? 0 : Math.min(a.length, 32);
        int[] t = new int[count];
        for (int i = 0; i < count; i++) {
            int e = a[i];
            int h = acc ^ mix + state + ((acc | acc) ^ acc & 0x362);
            int c = h ^ ((state | h) ^ state & 0x2b1) - (mix - h);
            int w;
            // mix >>> (c & 0x1f) is an unsigned shift, so a negative mix becomes a large positive
            // number before the signed comparison with c.
            if (mix >>> (c & 0x1f) <= c) {
                w = mix - (c >>> (e & 0x1f));
                c = state * w;
            } else {
                w = mix ^ (state >>> (state & 0x1f) ^ c - mix);
            }
            for (int round = 0; round < 4; round++) {
                // Each of the four passes either lowers c using the element e, or changes w when
                // the rotated w equals state. The test is recomputed every pass because both
                // branches change its inputs.
                if (Integer.rotateLeft(w, c & 0x1f) != state) {
                    c -= (seed + w) * 843 + ((w | e) ^ w & 0x125);
                } else {
                    w ^= (c << (w & 0x1f)) + ((seed | state) ^ state & 0x34f);
                }
            }
            state -= (c | c) ^ c & 0x331;
            mix = w * state ^ (w ^ c);
            acc = c - (Integer.rotateRight(c, seed & 0x1f) + ((e | c) ^ c & 0x3a7));
            t[i] = Integer.rotateLeft(acc, 1) + mix ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            int current = t[i];
            int k;
            // Same stable insertion sort as hashSortInts, applied to t in place. With count 0 or 1
            // the outer loop body never runs.
            for (k = i - 1; k >= 0 && (descending ? t[k] < current : t[k] > current); k--) {
                t[k + 1] = t[k];
            }
            t[k + 1] = current;
        }
        return t;
    }

    /**
     * Mixes one int with seed through three fixed rounds. n enters as seed ^ n, as its bit
     * reversal in reg and directly in temp, and is not read after these opening lines.
     */
    public int hashIntSimple(int n) {
        int accum  = seed ^ n;
        int state  = Integer.reverse(accum) ^ 0xdeb8bbc;
        int reg    = 0xdeb8bbc ^ (Integer.reverse(n) ^ accum);
        int temp   = accum - (seed * reg - (n ^ reg));
        int idx    = 0;
        // Three rounds, idx 0 to 2. state is updated from temp, then temp from the new state, so
        // swapping the two lines would change results.
        while (idx < 3) {
            state -= (seed + state) * 103 ^ state >>> (temp & 0x1f);
            temp -= reg - state + (state + state);
            ++idx;
        }
        // Parsed as (rotateLeft(reg + reg * temp, 4) + state) ^ temp.
        return Integer.rotateLeft(reg + reg * temp, 4) + state ^ temp;
    }

    /**
     * Runs min(length, 64) rounds over registers seeded from k ^ seed. For null or empty s the
     * loop is skipped and the result comes from the starting values.
     */
    public int hashStringRound(String s, int k) {
        int y = k ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 233540326;
        int m = reverseBytes ^ 0xdeb8ae6;
        s = (null != s) ? s : "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            s.charAt(lim - 1 - i);
            m = Integer.rotateRight(m, y & 0x1f);
            int shifted = y >> (x & 0x1f);
            for (int r = 0; r < 3; r++) {
                m = x - m - (m + x);
            }
            // The arithmetic right shifts keep the sign, so a negative y keeps producing negative
            // shifted values that lower x.
            x += shifted >> (seed & 0x1f);
            y = shifted + (shifted - shifted - (Integer.bitCount(seed) ^ shifted));
            for (int sRound = 0; sRound < 4; sRound++) {
                int rem = m * m;
                y = rem ^ rem >> (m & 0x1f);
            }
        }
        return Integer.rotateLeft(x, 1) + m ^ y;
    }

    /**
     * Buckets up to 32 ints, visited from the last kept element back to the first, into eleven
     * buckets. The LinkedHashMap lists buckets in the order they first receive an element, and
     * each list stores val ^ h in visiting order.
     */
    public Map<Integer, List<Integer>> groupByBucket11(int[] a) {
        int n = seed;
        int reverse = Integer.reverse(n);
        int acc = 233540060;
        int h = reverse ^ 0xdeb89dc;
        int l = (null == a) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> mm = new LinkedHashMap<>();
        for (int q = 0; q < l; ++q) {
            int val = a[l - 1 - q];
            int t = Integer.rotateLeft(h, acc & 0x1f) + n * val;
            int u = t ^ t;
            for (int pass = 0; pass < 3; ++pass) {
                u += (t + t) * 387;
                // n starts as a copy of seed and is rotated into on every pass, so it carries
                // state between elements while the seed field stays unchanged.
                n ^= Integer.rotateLeft(t, n & 0x1f);
            }
            // Precedence gives ((t | n) ^ (t & 0x3c6)) & 3, a value 0..3 that picks how acc is
            // rebuilt.
            int choice = ((t | n) ^ t & 0x3c6) & 3;
            switch (choice) {
                case 0:
                    acc = t + (n ^ n); break;
                case 1:
                    acc = t - (u + val + (n >>> (t & 0x1f))); break;
                case 2:
                    acc = t ^ ((n | u) ^ n & 0x367); break;
                default:
                    acc = t ^ ((n + val) * 261 + (n - t));
            }
            h = u ^ (n + n) * 207 + (n - seed);
            // The sign mask keeps the remainder in 0..10. A mixed value of -1 masks to 2147483647,
            // which goes to bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 21) - h ^ n) & 0x7fffffff) % 11;
            List<Integer> b = mm.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                mm.put(bucket, b);
            }
            b.add(Integer.valueOf(val ^ h));
        }
        return mm;
    }

    /**
     * Hashes up to 64 characters with q. Each character's low five bits set how far m is rotated
     * before it is folded into z, and z then drives two rounds of m.
     */
    public int hashStringMix(String s, int q) {
        int p = q ^ seed;
        int y = Integer.reverseBytes(p);
        int m = 233540447;
        int z = y ^ 0xdeb8b5f;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            // Only the low five bits of each char enter, so characters 32 apart, such as 'A'
            // (0x41) and 'a' (0x61), both rotate m by 1.
            z ^= Integer.rotateLeft(m, s.charAt(i) & 0x1f);
            int shift = z & 0x1f;
            p = z << shift;
            for (int r = 0; r < 2; r++) {
                m += Integer.reverseBytes(m) ^ m ^ Integer.rotateRight(z, shift);
            }
        }
        // p holds only the value from the last character. For null or empty s it is still q ^
        // seed, and z and m keep their starting values.
        return Integer.rotateLeft(m, 10) ^ p ^ z;
    }

    /**
     * Folds a grid of up to 16 by 16 cells into a packed long. Each row's kept cells are read from
     * last to first, and null rows are skipped.
     */
    public long foldMatrixTail(int[][] grid) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int t = 233540056;
        int u = bitCount ^ 0xdeb89d8;
        int e = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < e; r++) {
            if (grid[r] == null) continue;
            int len = Math.min(grid[r].length, 16);
            for (int c = 0; c < len; c++) {
                int n = grid[r][len - 1 - c];
                // These three rounds read neither the cell nor its position, so every cell
                // advances m and t the same way before n enters on the next line.
                for (int count = 0; count < 3; ++count) {
                    m -= (m + t) * 907 ^ m - seed;
                    t ^= (t | t) ^ 0x158;
                }
                m -= (t >> (m & 0x1f)) + (t - n);
                u = u + ((u | u) ^ u & 0x2ee ^ (Integer.bitCount(m) ^ u)) ^ (m ^ t);
            }
        }
        // Here t, not acc, fills the low word, and the high word is (rotateLeft(t, 8) - u) ^ m.
        return (long) (Integer.rotateLeft(t, 8) - u ^ m) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Pair combiner in the same shape as combinePair with different register steps. It perturbs
     * the low byte of |p| and |q|, takes their greatest common divisor and XORs it with a mix of
     * tail, spread and f.
     */
    public long combinePairA(int p, int q) {
        int u = p ^ q ^ seed;
        int s = Integer.reverse(u) ^ 0xdeb8b31;
        int m;
        // s - s is 0, so the else branch runs only when p is 0.
        if (s - s != p) {
            m = u - (u - seed + (Integer.reverseBytes(seed) ^ u)) + (Integer.highestOneBit(p) ^ 0xdeb8b31);
        } else {
            m = u ^ (s + 233540401 ^ s - u);
        }
        int f = s - ((s ^ p) + (m >>> (s & 0x1f)));
        int acc = Integer.rotateRight(233540401, seed & 0x1f) + (233540401 + f) * 569;
        int product = m * f;
        int spread = acc + (acc + product) * 345;
        int tail = product + (f + p - (spread << (seed & 0x1f)));
        // The masked bytes add 0..255, plus 1, so both operands are at least 1 and the loop
        // terminates. With p = 0 the first operand is just the masked byte plus 1.
        long first = Math.abs((long) p) + (tail & 0xff) + 1L;
        long second = Math.abs((long) q) + (spread & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is kept
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // Parsed as tail ^ (rotateLeft(spread, 24) - f). The result is sign-extended before the
        // XOR with the long divisor.
        return first ^ (tail ^ Integer.rotateLeft(spread, 24) - f);
    }

    /**
     * Produces one byte per input byte, up to 32. Offset and seed set the starting registers, and
     * each byte both sets a shift amount and enters the arithmetic. Each output byte is the low
     * eight bits of a register mix.
     */
    public byte[] mixBytes(byte[] data, int offset) {
        int mix = offset ^ seed;
        int state = Integer.reverse(mix) ^ 0xdeb8b8f;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            // Bytes are signed and sign-extend to int, so -1 gives shift 31 and 0x41 gives shift
            // 1.
            int shift = value & 0x1f;
            int t = mix + (state << shift) + (state + state + (Integer.reverse(state) ^ 0xdeb8b8f));
            int u = state ^ (Integer.bitCount(233540495) ^ t);
            int w;
            // Precedence gives ((t | value) ^ (t & 0x3a1)) >= u, so the current byte decides
            // whether t is multiplied by it.
            if (((t | value) ^ t & 0x3a1) >= u) {
                t += t * value;
                w = Integer.bitCount(233540495) ^ 0xdeb8b8f;
            } else {
                w = t << shift ^ (t ^ t);
            }
            state = u ^ w;
            mix = t - ((value ^ 0xdeb8b8f) - state * seed) + (0 - (Integer.lowestOneBit(seed) ^ 0xdeb8b8f));
            // The cast keeps the low eight bits: 0x1234 becomes 0x34, and 0xff becomes -1 as a
            // byte.
            result[i] = (byte) (Integer.rotateLeft(233540495, 8) + state ^ mix);
        }
        return result;
    }

    /**
     * Folds up to 16 by 16 cells into a packed long, taking each row's last kept cell first. The
     * rotation applied to u for state uses seed's low five bits on every cell.
     */
    public long foldMatrixShifted(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 233540082;
        int mix = reverse ^ 0xdeb89f2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells == null) continue;
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                int val = cells[cols - 1 - col];
                int t = mix - state;
                int u = mix + (t + t);
                state += (Integer.bitCount(acc) ^ u) - Integer.rotateLeft(u, seed & 0x1f);
                Integer.reverseBytes(u);
                Integer.rotateRight(acc, u & 0x1f);
                // Four rounds of u ^= (u + acc) ^ (state ^ acc), since + binds tighter than ^. acc
                // and state stay fixed during them.
                for (int round = 0; round < 4; round++) {
                    u ^= u + acc ^ (state ^ acc);
                }
                // The cell value enters only here, both as an unsigned shift amount for u and
                // through val ^ state.
                mix = u ^ (u >>> (val & 0x1f)) + (val ^ state);
                acc -= (mix | mix) ^ mix & 8 ^ (Integer.reverse(state) ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Renames map keys like hashMapKeys with its own register steps. Output keys are prefix + key
     * + hex suffix, values are stringified, order follows src iteration, and a null src gives an
     * empty map.
     */
    public Map<String, String> hashMapKeysShifted(Map<String, String> src, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 233539969;
        int mix = reverse ^ 0xdeb8981;
        Map<String, String> res = new LinkedHashMap<>();
        if (src == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int high = Integer.highestOneBit(acc) ^ state;
            int square = acc * acc;
            int t = mix ^ (high ^ square);
            int u = state + ((hash | acc) ^ acc & 0x99);
            // The test reads t and seed only. acc changes in this loop only on the taken path,
            // where its square is subtracted.
            if (((t | seed) ^ t & 0xda) < t) {
                u -= (acc | acc) ^ acc & 0x306;
                acc -= square;
            } else {
                t ^= seed ^ u;
            }
            mix = t - (acc >> (t & 0x1f));
            // rotateLeft(acc, 0) equals acc, so this is u - (acc + t) + acc in wrapped arithmetic.
            state = u - (acc + t) + Integer.rotateLeft(acc, 0);
            // The hex suffix is unsigned and unpadded, so 0x0000ab3c prints as ab3c and suffix
            // lengths range from 1 to 8 characters.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return res;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces and returns them as an
     * array. Joining the pieces restores the prefix, and null or empty input returns a zero-length
     * array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int acc = 0xdeb8884 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            Integer.rotateLeft(acc, state & 0x1f);
            int t = (acc + acc) * 563;
            // The unsigned shift of state is compared with the signed acc. The result chooses
            // between updating state from t and subtracting the character from acc.
            if (state >>> (acc & 0x1f) < acc) {
                state = (state + t) * 615;
                t ^= acc - state + (acc ^ state);
            } else {
                acc -= acc + c;
            }
            int u = t + (state << (t & 0x1f));
            acc += Integer.lowestOneBit(state) ^ acc;
            // state is reset to u times the character, so each character also steers the next
            // step's branch.
            state = u * c;
            builder.append(c);
            // Only bit 0 is tested, and the piece closes when it is 0. The character is already
            // appended, so pieces are never empty.
            if (((Integer.rotateLeft(u, 18) - acc ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) parts.add(builder.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans up to 32 positions and returns the last index where the running check equals target.
     * It returns -1 when none matches or v is null or empty, and target also seeds the registers
     * through seed ^ target.
     */
    public int findIndexByHash(int[] v, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 233540231;
        int state = bitCount ^ 0xdeb8a87;
        int count = v == null ? 0 : Math.min(v.length, 32);
        int idx = -1;
        for (int k = 0; k < count; k++) {
            int value = v[k];
            acc = acc ^ (state * seed ^ ((state | mix) ^ state & 0x26d)) ^ ((seed | mix) ^ mix & 0x3b4);
            for (int round = 0; round < 4; round++) {
                int doubled = mix + mix;
                // Each of the four rounds either grows state, when the wrapped product doubled *
                // 447 equals mix (as it does when mix is 0), or reworks mix using the round
                // number.
                if (doubled * 447 == mix) {
                    state += doubled * 109 ^ state << (seed & 0x1f);
                } else {
                    mix ^= state * round - (Integer.reverseBytes(seed) ^ mix);
                }
            }
            state -= Integer.rotateRight(state, acc & 0x1f);
            // Parsed as (rotateLeft(acc, 11) - state) ^ mix; a later match overwrites idx.
            if ((Integer.rotateLeft(acc, 11) - state ^ mix) == target) idx = k;
        }
        return idx;
    }

    /**
     * Folds up to 16 by 16 cells into a packed long, reading each row left to right, unlike
     * foldMatrix, which starts from each row's last kept cell.
     */
    public long foldMatrixForward(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 233539741;
        int mix = reverseBytes ^ 0xdeb889d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells == null) continue;
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                int val = cells[col];
                int round = 3;
                // Three passes with round 3, 2, 1. (acc + round) * 509 wraps, so the comparison
                // with state is made on the 32-bit product.
                do {
                    if ((acc + round) * 509 > state) {
                        mix -= (state + acc) * 511 ^ mix * state;
                    } else {
                        state -= seed + mix ^ (mix + round) * 445;
                    }
                } while (--round > 0);
                // acc is rebuilt from state alone before the cell enters through t = acc - val.
                acc = state + state;
                int t = acc - val;
                mix = t ^ Integer.rotateLeft(acc, state & 0x1f) - (t - seed);
                for (int k = 0; k < 2; k++) {
                    state -= mix + state - (Integer.reverseBytes(seed) ^ state);
                }
                state = state - (Integer.highestOneBit(acc) ^ mix) - acc + (mix << (mix & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds each long to low ^ high as foldLongs does, but visits values from the last kept one to
     * the first and uses different register steps.
     */
    public long foldLongsReverse(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 233540104;
        int mix = reverseBytes ^ 0xdeb8a08;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // For an array of 40 longs count is 32, and the indexes read are 31 down to 0.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            state += (Integer.highestOneBit(folded) ^ acc) - (state ^ folded);
            for (int round = 0; round < 2; round++) {
                // Two rounds that mix acc and state bits into mix. Precedence makes each term (a |
                // b) ^ (a & constant).
                mix += ((acc | mix) ^ acc & 0xd0) + ((mix | state) ^ mix & 0xe1);
            }
            int t = mix ^ Integer.rotateLeft(mix, state & 0x1f);
            acc -= (t + state) * 469;
            int u = t + (acc << (folded & 0x1f));
            mix = u ^ ((acc | u) ^ acc & 0x1cf) + (Integer.highestOneBit(folded) ^ state);
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Another renaming copy. Output key is prefix + key + a hex suffix from registers that carry
     * across entries. A null src returns an empty map, a null prefix counts as empty, and null
     * keys and values become the text "null".
     */
    public Map<String, String> hashMapKeysBranched(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 233540465;
        int mix = bitCount ^ 0xdeb8b71;
        Map<String, String> res = new LinkedHashMap<>();
        if (src == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = mix ^ (Integer.highestOneBit(mix) ^ state) + ((seed | acc) ^ acc & 0x43);
            int sum = t + hash;
            int u;
            // sum * 75 wraps at 32 bits, so the branch does not follow the sign of sum. sum =
            // 30000000 gives 2250000000, which wraps to -2044967296 and takes the else branch.
            if (sum * 75 > 2) {
                state ^= t * state;
                u = acc - hash ^ t + t;
            } else {
                u = acc << (acc & 0x1f);
            }
            state -= u;
            // Three rounds rebuild state from itself, t, sum and seed; sum carries hash into them.
            for (int round = 0; round < 3; round++) {
                int w = state ^ (t >> (acc & 0x1f)) + sum;
                state = w - (((w | seed) ^ w & 0x3b4) + (t - seed));
            }
            acc = t - seed;
            mix = (t ^ ((acc | t) ^ acc & 0x5f)) - (acc - hash);
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 25) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return res;
    }

    /**
     * Pair combiner. Registers built from x ^ y ^ seed and from x give tail and spread, which add
     * 1..256 to |x| and |y| before the gcd loop. The gcd is then XORed with a mix of spread, w and
     * tail.
     */
    public long combinePairB(int x, int y) {
        int mix = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 233540327;
        int state = reverseBytes ^ 0xdeb8ae7;
        int t;
        // The wrapped product (state + mix) * 395 is compared with x. Only on equality is acc left
        // at its starting constant.
        if ((state + mix) * 395 != x) {
            acc = 233540327 - x - (state & 0x247 ^ (state | seed));
            t = seed + mix;
        } else {
            t = Integer.highestOneBit(x) ^ 0xdeb8ae7 ^ (233540327 + x) * 245 ^ state;
        }
        int u = acc + (acc ^ x);
        int product = mix * x - (mix - t);
        int masked = (product | x) ^ product & 0x2c9;
        int w = t + (masked ^ product - seed);
        int spread = (u ^ seed) - Integer.rotateRight(u, w & 0x1f) ^ u;
        int tail = product + (w >>> (spread & 0x1f));
        // Example: x = 12 and y = 18 with both masked bytes 0 give operands 13 and 19, whose gcd
        // is 1.
        long first = Math.abs((long) x) + (tail & 0xff) + 1L;
        long second = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is kept
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // Parsed as (rotateLeft(spread, 31) - w) ^ tail, sign-extended before the XOR with the
        // gcd.
        return first ^ (Integer.rotateLeft(spread, 31) - w ^ tail);
    }

    /**
     * Pair combiner whose first step picks one of three register updates. It then derives spread
     * and w, adds their low bytes plus 1 to |x| and |y|, and XORs the gcd with a mix of spread, w
     * and state.
     */
    public long combinePairC(int x, int y) {
        int mix = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 233539861;
        int state = bitCount ^ 0xdeb8915;
        // state comes only from the bit count of x ^ y ^ seed, so the case depends on how many
        // bits are set in mix. Values 2 and 3 share the default path.
        switch (((state | 0xdeb8915) ^ state & 0x2bb) & 3) {
            case 0:
                acc = mix + mix + (state << (seed & 0x1f)); break;
            case 1:
                mix = Integer.reverseBytes(state) ^ 0xdeb8915; break;
            default:
                state -= Integer.rotateLeft(mix, mix & 0x1f);
        }
        // Rotating by 0 leaves state unchanged, so this tests state == 0.
        if (Integer.rotateRight(state, 0) == 0) {
            state = mix >> (acc & 0x1f);
        } else {
            mix -= (mix + mix) * 79 - ((state | mix) ^ state & 0x359);
        }
        int t = mix - (state - x - (Integer.bitCount(state) ^ mix));
        int u = t + (t + acc);
        int w = acc - (acc << (seed & 0x1f));
        int spread = Integer.rotateLeft(u ^ state * u, state & 0x1f) ^ (Integer.reverse(state) ^ w);
        // Example: x = -8 and y = 12 with both masked bytes 3 give operands 12 and 16, whose gcd
        // is 4.
        long first = Math.abs((long) x) + (spread & 0xff) + 1L;
        long second = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm; the last non-zero remainder is kept
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // Parsed as spread ^ rotateLeft(w, 31) ^ state, sign-extended before the XOR with the gcd.
        return first ^ (spread ^ Integer.rotateLeft(w, 31) ^ state);
    }

    /**
     * Folds up to 16 by 16 cells into a packed long, taking each row's last kept cell first. The
     * low two bits of acc * mix choose the update for each cell.
     */
    public long foldMatrixBranching(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 233539980;
        int mix = reverse ^ 0xdeb898c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells == null) continue;
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                int val = cells[cols - 1 - col];
                int branch = acc * mix & 3;
                if (branch != 0) {
                    // Branch 1 subtracts (acc + val) ^ (acc ^ state), while branches 2 and 3
                    // subtract a rotation of acc. In this step the cell value is read only on
                    // branch 1.
                    acc -= branch != 1 ? Integer.rotateLeft(acc, state & 0x1f) : acc + val ^ (acc ^ state);
                } else {
                    state += (Integer.highestOneBit(mix) ^ state) + (state << (mix & 0x1f));
                }
                int t = mix ^ (state * state ^ acc - acc);
                int u = t - (t >>> (state & 0x1f));
                state = (state + state) * 65 - (state ^ val);
                // The wrapped product state * seed is compared with the cell value to decide
                // whether mix reads val again.
                if (state * seed < val) {
                    mix = u + (seed ^ acc) - (acc + acc - val * state);
                } else {
                    mix = u + (Integer.reverseBytes(acc) ^ u);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from the end back to the start and groups them into non-empty
     * chunks in that reversed order. For "abc" the characters c, b, a are appended, so a boundary
     * after b gives ["cb", "a"].
     */
    public List<String> splitReversedChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 233540198;
        int mix = reverseBytes ^ 0xdeb8a66;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            int rotated = Integer.rotateRight(acc, mix & 0x1f);
            int shift = state & 0x1f;
            acc = Integer.rotateRight(acc, shift) ^ rotated;
            int t = mix + (mix - c - Integer.rotateRight(state, shift));
            mix = (t - ((state + t) * 987 ^ t - t)) * state - (state ^ state);
            int round = 4;
            // Four passes with round 4, 3, 2, 1, whose lowest set bits are 4, 1, 2, 1. Each pass
            // either feeds the character into state or grows mix from acc.
            do {
                if ((Integer.lowestOneBit(round) ^ state) != round) {
                    state += mix - c;
                } else {
                    mix += acc + round ^ acc * acc;
                }
            } while (--round > 0);
            state ^= mix + c - ((state | state) ^ state & 0x20d);
            builder.append(c);
            // A chunk closes when the low three bits of the mixed value are zero.
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) chunks.add(builder.toString());
        return chunks;
    }

    /**
     * Maps up to 32 ints to scrambled ints in the same order. Each input contributes only its low
     * five bits, used as a shift amount, so inputs 1 and 33 at the same position give the same
     * output when the earlier inputs match.
     */
    public int[] mixIntArray(int[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 233539824;
        int mix = reverse ^ 0xdeb88f0;
        int count = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[count];
        for (int i = 0; i < count; i++) {
            int shift = a[i] & 0x1f;
            int z = mix ^ (mix >> shift) + mix * seed;
            // Precedence makes this state -= (state | seed) ^ (state & 0x1cc).
            state -= (state | seed) ^ state & 0x1cc;
            switch (state * state & 3) {
                case 0:
                    acc -= (z | state) ^ z & 0x3a2; break;
                case 1:
                    state = state - acc + (z ^ state); break;
                default:
                    z -= Integer.rotateRight(z, z & 0x1f);
            }
            int t = z + (state ^ z);
            mix = t - ((Integer.lowestOneBit(t) ^ acc) + (t >> shift));
            mix += mix >> (acc & 0x1f) ^ (state ^ state);
            // The arithmetic shift keeps mix's sign, so when the shift is 31 state becomes 0 or
            // -1.
            state = mix >> (state & 0x1f);
            r[i] = Integer.rotateLeft(acc, 5) ^ state ^ mix;
        }
        return r;
    }

    /**
     * Maps up to 32 ints to scrambled ints by position using registers x, k and m. Each value
     * enters both k and m, and the low two bits of a rotated m select one of four extra updates.
     */
    public int[] mixIntArrayAlt(int[] data) {
        int x   = seed;
        int k   = Integer.reverse(x) ^ 0xdeb8b6f;
        int m   = 233540463;
        // Sizing r first and looping to r.length puts the null check and the cap of 32 in one
        // expression; data is indexed only when r is non-empty.
        int[] r = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < r.length; ++i) {
            int value = data[i];
            k ^= x * value - Integer.rotateLeft(x, value & 0x1f);
            int t = x - (k - k);
            int n = m + ((k ^ m) + (value ^ m));
            m = n - Integer.rotateRight(n, seed & 0x1f);
            x = t ^ (t + t) * 689;
            int choice = Integer.rotateLeft(m, k & 0x1f) & 3;
            switch (choice) {
                case 0: m = m - k + (m + seed); break;
                case 1: k ^= Integer.rotateRight(k, m & 0x1f) + (k ^ m); break;
                case 2: m = x - m ^ (seed ^ k); break;
                default: x = (m | k) ^ m & 0x329;
            }
            // Parsed as (rotateLeft(m, 31) + k) ^ x.
            r[i] = Integer.rotateLeft(m, 31) + k ^ x;
        }
        return r;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into non-empty segments. Joining the
     * segments gives the reversed prefix.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 233540428;
        int r = bitCount ^ 0xdeb8b4c;
        s = null == s ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int n = 0; n < len; ++n) {
            char c = s.charAt(len - 1 - n);
            for (int m = 0; m < 3; m++) {
                r ^= q ^ r;
            }
            int t = state ^ Integer.rotateRight(state, state & 0x1f);
            q += (t + r) * 951 + (q + r) * 207;
            state = t - (t - c - r * c);
            b.append(c);
            // The segment ends after this character when ((rotateLeft(q, 5) - r) ^ state) & 3 is
            // 0.
            if (((Integer.rotateLeft(q, 5) - r ^ state) & 3) == 0) {
                l.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) l.add(b.toString());
        return l;
    }

    /**
     * Emits n clamped to 0..64 packed longs. The position term y runs from limit - 1 down to 0, so
     * the last element always sees y = 0.
     */
    public List<Long> deriveLongs(int n) {
        int m = seed ^ n;
        int reverseBytes = Integer.reverseBytes(m);
        int e = 233540028;
        int h = reverseBytes ^ 0xdeb89bc;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; ++i) {
            // Example: limit 3 gives y = 2, 1, 0 for i = 0, 1, 2.
            int y = limit - 1 - i;
            int[] seq = new int[4];
            seq[0] = Integer.reverse(seed) ^ e;
            seq[1] = Integer.reverse(e) ^ e;
            seq[2] = (seed + e) * 241;
            seq[3] = Integer.reverse(y) ^ e;
            // The four terms are subtracted from m in array order. Only seq[3] depends on the
            // position.
            for (int t : seq) {
                m -= t * e ^ ((seed | e) ^ e & 0x224);
            }
            // When m + e exceeds h, h is scaled by e and e is lowered by a rotation of h;
            // otherwise only m changes before the shared steps below.
            if (m + e > h) {
                h += h * e;
                e -= Integer.rotateLeft(h, y & 0x1f);
            } else {
                m += e >>> (e & 0x1f);
            }
            int x = e - Integer.rotateRight(m, h & 0x1f);
            m -= ((y | x) ^ x & 0x34a) - (h + h);
            e = x * h ^ (Integer.reverse(m) ^ h);
            // High word is rotateLeft(e, 21) ^ m ^ h, low word is e.
            out.add(Long.valueOf((long) (Integer.rotateLeft(e, 21) ^ m ^ h) << 32 ^ e & 0xffffffffL));
        }
        return out;
    }

    /**
     * Renaming copy like hashMapKeys. Keys become prefix + key + hex suffix, values their string
     * form, and order follows src. The key's hashCode enters only when h is recomputed, so it
     * shapes this entry's suffix and, through h, the later ones.
     */
    public Map<String, String> hashMapKeysThird(Map<String, String> src, String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int c = 233539706;
        int h = bitCount ^ 0xdeb887a;
        Map<String, String> res = new LinkedHashMap<>();
        if (src == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int md = h ^ (Integer.highestOneBit(seed) ^ s ^ Integer.rotateRight(c, h & 0x1f));
            c = (c + md) * 617 + md * c;
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 2; ++round) {
                md = seed * s ^ (s ^ s);
            }
            int idx = c >>> (md & 0x1f) ^ ((s + c) * 423 ^ c >>> (seed & 0x1f));
            h = idx ^ (idx >>> (hash & 0x1f)) + (hash + idx);
            // The suffix is (rotateLeft(c, 30) + h) ^ s printed as unsigned hex.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 30) + h ^ s), String.valueOf(entry.getValue()));
        }
        return res;
    }

    /**
     * Hashes one int. MixHasher6's mixInt result for value is combined with seed, run through
     * three rounds and a branch, and finished with a rotation whose distance comes from the
     * intermediate t.
     */
    public int hashWithMixer(int value) {
        // A new MixHasher6 is created on every call, and value reaches the rest of the method only
        // through mixed.
        int mixed = new MixHasher6().mixInt(value);
        int mix = seed ^ mixed;
        int spread = Integer.bitCount(mix) ^ 0xdeb8c54;
        int acc = 233540692 + (mix ^ 0xdeb8c54);
        for (int round = 0; round < 3; round++) {
            acc ^= mix - acc - acc * mixed;
            mix += (seed ^ acc) + acc * acc;
        }
        // Precedence gives ((acc | acc) ^ (acc & 0x2f4)) <= acc, which decides whether acc or mix
        // absorbs spread and mixed.
        if (((acc | acc) ^ acc & 0x2f4) <= acc) {
            acc = acc + (mix - seed ^ (mix ^ seed)) - (mixed + spread - Integer.rotateLeft(spread, seed & 0x1f));
        } else {
            mix -= Integer.rotateRight(acc, spread & 0x1f) - mixed * spread;
        }
        int t = acc + ((mix >> (seed & 0x1f)) + (mix - seed));
        return Integer.rotateLeft(t + Integer.rotateLeft(spread, t & 0x1f), 4) ^ mix ^ spread;
    }

    /**
     * Hashes one int with seed. key is the byte-reversed seed ^ value XORed with a constant, sum
     * is mix + key, and four rounds add key + value while subtracting a round-dependent rotation
     * of sum.
     */
    public int hashIntShifted(int value) {
        int mix = seed ^ value;
        int key = 0xdeb8a9d ^ Integer.reverseBytes(mix);
        int sum = mix + key;
        int acc = (Integer.reverseBytes(seed) ^ sum) * key;
        for (int round = 0; round < 4; round++) {
            acc = acc + (key + value) - (Integer.rotateLeft(sum, sum & 0x1f) ^ sum + round);
        }
        // Parsed as (rotateLeft(acc - ((sum >> (seed & 31)) ^ (acc ^ key)), 27) - key) ^ sum.
        return Integer.rotateLeft(acc - (sum >> (seed & 0x1f) ^ (acc ^ key)), 27) - key ^ sum;
    }

    /**
     * Second double scaler with the same output form as mixDoubles, the value times 1..128 divided
     * by |mix| + 1, but with different register updates driven by the low 32 bits of each value.
     */
    public double[] mixDoublesAlt(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 233540138;
        int mix = reverseBytes ^ 0xdeb8a2a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 2; round++) {
                if ((acc + acc) * 941 > state) {
                    mix -= mix ^ state;
                } else {
                    acc += seed * mix;
                }
            }
            // mix - bits == bits holds when mix equals 2 * bits in wrapped arithmetic. That case
            // resets state; otherwise acc is reduced.
            if (mix - bits == bits) {
                state = (acc << (bits & 0x1f)) + (mix - seed - Integer.rotateRight(mix, seed & 0x1f));
            } else {
                acc -= (state << (bits & 0x1f)) + (Integer.lowestOneBit(seed) ^ acc);
            }
            mix ^= mix + bits ^ (state ^ bits);
            int t = acc - (Integer.reverse(seed) ^ state);
            acc = t + ((t ^ bits) - (Integer.reverse(bits) ^ t));
            state ^= Integer.bitCount(bits) ^ state ^ state * acc;
            // Example: value -3.0 with masked sum 0 and mix 2 gives -3.0 * 1 / 3 = -1.0. The
            // input's sign is kept because factor and divisor are positive.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Puts up to 32 ints, in array order, into four buckets listed in first-use order. Each list
     * stores value ^ mix, where mix may already have been updated with this value.
     */
    public Map<Integer, List<Integer>> groupByBucket4(int[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 233540449;
        int mix = reverse ^ 0xdeb8b61;
        int count = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int k = 0; k < count; k++) {
            int value = a[k];
            int t = state + (Integer.highestOneBit(value) ^ state);
            state = t - (t * t - (Integer.reverseBytes(t) ^ t)) - (mix - mix);
            switch (state - state & 3) {
                case 0:
                    mix = (state ^ value) + (mix ^ acc); break;
                case 1:
                    acc += mix ^ value ^ state << (state & 0x1f); break;
                default:
                    acc -= Integer.rotateLeft(acc, acc & 0x1f);
            }
            // The masked value modulo 4 is its low two bits, so -1 masks to 2147483647 and lands
            // in bucket 3.
            int bucket = ((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> elements = m.get(bucket);
            if (elements == null) {
                elements = new ArrayList<>();
                m.put(bucket, elements);
            }
            elements.add(Integer.valueOf(value ^ mix));
        }
        return m;
    }

    /**
     * Returns running totals: m[k] is the wrapped long sum of the packed per-element values for
     * src[0] through src[k], for up to 32 elements. Null or empty input gives an empty array.
     */
    public long[] accumulateLongs(int[] src) {
        int b = seed;
        Integer.bitCount(b);
        int l = src == null ? 0 : Math.min(src.length, 32);
        long[] m = new long[l];
        int h = 233540659;
        long acc = 0L;
        for (int k = 0; k < l; ++k) {
            int q = src[k];
            int t = h - ((h ^ h ^ q) + (seed ^ h));
            int u = b - (Integer.rotateRight(t, t & 0x1f) + t * b);
            b = u ^ u - q + (Integer.lowestOneBit(q) ^ t);
            int round = 4;
            int last;
            do {
                last = (Integer.lowestOneBit(t) ^ b) * round;
            } while (--round > 0);
            h = t - (last + last);
            // running total of the per-element values
            acc += (long) (Integer.rotateLeft(h, 23) + last ^ b) << 32 ^ h & 0xffffffffL;
            // Long addition wraps on overflow without error, so a total can turn negative. Each
            // slot stores the total after its own element.
            m[k] = acc;
        }
        return m;
    }

}
