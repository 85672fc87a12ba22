/*
 * Derives scrambled values from ints, longs, doubles, byte arrays, strings, string maps and int
 * matrices, returning single hashes, transformed arrays, bucket maps, histograms, sorted arrays or
 * string chunks. Each method starts its own local mix, acc and state registers from the public
 * seed and a fixed starting constant. It then walks its input, updating those registers with
 * rotations, bit reversals, wrapping multiplications and XORs, and builds each output from them.
 * Array and string inputs are capped at 32 elements or 64 characters and matrices at 16 by 16
 * cells, while maps are walked in full; null inputs yield empty results or count as empty strings.
 * No working state survives a call, and most long results put a derived int in the high 32 bits
 * and acc in the low 32 bits.
 */
package app.hash101;

import app.hash70.TextHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-level utility mixer.
 * Operates on ints, bytes, strings, and simple collections.
 * Salt: 46000127
 */
public final class BitMixer {

    /**
     * Every method reads this public field when it is called and none assigns it, so callers
     * change all outputs by setting it before a call; two instances with equal seeds compute the
     * same results for the methods that use only local state.
     */
    public int seed = 677215;
    /**
     * Inside mixBytes the parameter of the same name shadows this field, so there the argument is
     * the value that gets mixed in.
     */
    public final long salt = 46000127L;

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix, then the original
     * key, then a hex suffix drawn from the running registers, and whose value is String.valueOf
     * of the original, so null keys and values become the text "null". Null input returns an empty
     * map and a null prefix counts as empty. The suffix depends on every earlier entry, so the
     * same entries iterated in another order get other keys; if two produced keys coincide, the
     * later put replaces the earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x2BDE91B;
        int acc = 46000411;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            Integer.reverse(seed);
            // shift is the low five bits of acc, so it lies in 0..31; on the first entry acc is
            // 46000411, whose low five bits give 27.
            int shift = acc & 0x1f;
            Integer.rotateRight(state, shift);
            // Each pass multiplies mix by 1 + 2^shift modulo 2^32; with shift 1, for example, mix
            // triples on every pass, so four passes multiply it by 81.
            for (int k = 0; k < 4; k++) {
                mix += mix << shift;
            }
            // mix * keyHash wraps on overflow, and the subtraction is evaluated after both
            // additions, giving acc + (acc + keyHash) minus that product.
            int bend = acc + (acc + keyHash) - mix * keyHash;
            state ^= Integer.reverse(bend) ^ bend;
            for (int rounds = 3; rounds > 0; rounds--) {
                state -= (mix + bend) * 109 + (bend - keyHash);
                bend -= mix >> (mix & 0x1f);
            }
            // state | state is just state, and & binds tighter than ^, so the subtracted term is
            // state with the bits of the 0xd3 mask cleared.
            acc = (state ^ keyHash) - ((state | state) ^ state & 0xd3);
            // Additive operators bind tighter than ^, so the printed value is (rotateLeft(acc, 22)
            // - state) ^ mix; toHexString prints it as unsigned lowercase hex without leading
            // zeros, giving a suffix of 1 to 8 characters.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) - state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array with one derived value for each of the first min(length, 32) inputs,
     * where each output depends on its input and all earlier ones; null gives an empty array, and
     * a 40-element input yields 32 outputs.
     */
    public int[] mixInts(int[] input) {
        int mix = seed;
        int acc = 46000780;
        int state = Integer.reverseBytes(mix) ^ 0x2BDEA8C;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            // The unsigned shift binds looser than + and *, so (state + mix * state) is shifted
            // right by acc's low five bits before being XORed into mix.
            mix ^= state + mix * state >>> (acc & 0x1f);
            // Subtraction happens before the arithmetic shift, so this is (mix - value) >> (value
            // & 31), plus a term from seed's lowest set bit.
            state = (mix - value >> (value & 0x1f)) + (Integer.lowestOneBit(seed) ^ acc);
            for (int left = 2; left >= 0; left--) {
                acc ^= Integer.rotateRight(mix, seed & 0x1f);
                // The left shift is applied before ^, so mix grows by (state << (seed & 31)) ^
                // (state ^ left), with left running 2, 1, 0.
                mix += state << (seed & 0x1f) ^ (state ^ left);
            }
            out[idx] = Integer.rotateLeft(acc, 23) ^ mix ^ state;
        }
        return out;
    }

    /**
     * Maps one int to another using a fixed number of steps; every product wraps modulo 2^32, so
     * the branch test compares wrapped values rather than true magnitudes.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int state = Integer.reverseBytes(mixed) ^ 0x2BDE8EC;
        int base;
        // With mixed = 0 the product 46000364 * 231 = 10,626,084,084 wraps to 2,036,149,492, which
        // is greater than 0, so the rotated constant becomes base.
        if ((46000364 + mixed) * 231 > mixed) {
            base = Integer.rotateRight(46000364, 12);
        } else {
            base = (46000364 + x) * 985 + (state - state) ^ state;
        }
        int diff = base - 46000364;
        int scaled = base * 513;
        int spread = (46000364 + x) * 461;
        int mix = seed;
        int acc = scaled - (spread - ((0x2BDE8EC | mix) ^ 0x84));
        // Both shift counts are masked to 0..31, and any bits shifted past the top are lost, so
        // the difference can wrap.
        int tail = 46000364 + ((46000364 << (mix & 0x1f)) - (acc << (x & 0x1f)));
        // The loop body runs exactly once, with acc updated from the step computed from acc, tail
        // and diff.
        for (int rounds = 1; rounds > 0; rounds--) {
            int step = acc + (((acc | tail) ^ acc & 8) + Integer.rotateLeft(diff, tail & 0x1f));
            acc = step - (diff - seed - (tail - step));
        }
        return Integer.rotateLeft(tail, 10) ^ diff ^ acc;
    }

    /**
     * Derives one value per input, up to 32, then returns those derived values sorted ascending,
     * or descending when the flag is set; null gives an empty array. The derived values are
     * sorted, not the inputs, so the result is generally not a permutation of the input.
     */
    public int[] mixAndSort(int[] input, boolean descending) {
        int mix = seed;
        int acc = 46000300;
        int state = Integer.bitCount(mix) ^ 0x2BDE8AC;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int folded = acc ^ acc;
            acc = folded + (folded >>> (folded & 0x1f));
            state -= ((seed | acc) ^ acc & 0x175) + (Integer.reverse(acc) ^ acc);
            int seedNow = seed;
            int next;
            // seedNow is read fresh from the field, and the comparison is signed, so a set sign
            // bit in acc ^ seedNow sends control to the product branch.
            if ((acc ^ seedNow) < acc) {
                acc -= state - state;
                next = mix * value;
            } else {
                next = mix - (acc - state);
            }
            mix = next - ((next | seedNow) ^ next & 0x1e8);
            tmp[idx] = Integer.rotateLeft(acc, 23) ^ mix ^ state;
        }

        // insertion sort, largest first when descending
        int k = 1;
        // Arrays of length 0 or 1 skip the loop; otherwise each pass inserts tmp[k] into the
        // already sorted prefix tmp[0..k-1], costing at most about 32 * 31 / 2 comparisons.
        while (k < tmp.length) {
            int key = tmp[k];
            int m = k - 1;
            // The strict comparison stops at equal values, so equal elements keep their order;
            // descending on [3, 9] takes key 9, sees 3 < 9, moves 3 right and yields [9, 3].
            while (m >= 0 && (descending ? tmp[m] < key : tmp[m] > key)) {
                tmp[m + 1] = tmp[m];
                m = m - 1;
            }
            tmp[m + 1] = key;
            k = k + 1;
        }
        return tmp;
    }

    /**
     * Maps x to an int in constant time by folding three probe values derived from x, seed and the
     * starting constant into acc.
     */
    public int scrambleInt(int x) {
        int[] props = new int[3];
        int state = Integer.reverseBytes(seed ^ x) ^ 0x2BDE86A;
        Integer.rotateLeft(state, 10);
        // state | state is state and & binds before ^, so acc starts as state with the bits of the
        // 0x94 mask cleared.
        int acc = (state | state) ^ state & 0x94;
        int product = state * x - x * 46000234;
        props[0] = Integer.rotateLeft(acc, 10);
        props[1] = product ^ 0x2BDE86A;
        props[2] = 46000234 >>> (product & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Addition binds before ^, so each pass XORs acc with (seed + acc) ^ ((props[k] |
            // 0x2BDE86A) ^ 0x62).
            acc ^= seed + acc ^ ((props[k] | 0x2BDE86A) ^ 0x62);
        }
        // The addition groups first, so the result is reverseBytes(acc) ^ product ^
        // (rotateLeft(46000234, 12) + product).
        return Integer.reverseBytes(acc) ^ product ^ Integer.rotateLeft(46000234, 12) + product;
    }

    /**
     * Transforms up to 32 bytes under the given salt argument and returns them in a new array;
     * null gives an empty array. Each output byte is the low eight bits of an int combination,
     * because the (byte) cast drops the rest.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int mixed = salt ^ seed;
        int acc = 46001091;
        int state = Integer.bitCount(mixed) ^ 0x2BDEBC3;
        int outLen = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[outLen];
        for (int idx = 0; idx < outLen; idx++) {
            byte b = bytes[idx];
            // Subtraction binds before ^, so this is acc ^ (acc - acc), that is acc ^ 0, and base
            // equals acc.
            int base = acc ^ acc - acc;
            // Two rounds that advance state and mixed from each other and seed before the byte is
            // used, so every output byte sees fresh register values.
            for (int rounds = 0; rounds < 2; rounds++) {
                state = (state + mixed) * 857;
                mixed = (Integer.reverseBytes(seed) ^ state) + seed * state;
            }
            int step = base + mixed + (mixed + mixed);
            mixed ^= mixed << (step & 0x1f);
            // b is widened with its sign, so bytes 0x80 to 0xFF compare as -128 to -1 against the
            // left side, which is mixed with the bits of 0x261 cleared.
            if (((mixed | mixed) ^ mixed & 0x261) > b) {
                mixed ^= seed ^ state;
                step ^= (step | mixed) ^ step & 0xbc;
            } else {
                state ^= Integer.rotateRight(state, mixed & 0x1f) ^ (Integer.highestOneBit(step) ^ mixed);
            }
            acc = step + (Integer.reverseBytes(state) ^ step ^ Integer.rotateRight(step, mixed & 0x1f));
            out[idx] = (byte) (Integer.rotateLeft(acc, 7) ^ mixed ^ state);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows, and up to the first 16 cells of each row, in row-major order into a
     * long; a null matrix or null rows contribute nothing, and jagged rows are handled because
     * each row's own length is capped separately.
     */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int acc = 46000152;
        int state = Integer.reverse(mix) ^ 0x2BDE818;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Equivalent to row[c]; c stays below the capped length of this row, so the
                    // index is always in range.
                    int cell = m[r][c];
                    int pivot = Integer.reverse(mix) ^ acc;
                    acc += Integer.reverse(state) ^ pivot ^ acc * pivot;
                    int seedNow = seed;
                    // The product wraps modulo 2^32, so which branch runs depends on the wrapped
                    // value, not on the true size of pivot + seed.
                    if ((pivot + seedNow) * 669 >= state) {
                        pivot = Integer.rotateLeft(pivot, seedNow & 0x1f) + (acc - state);
                        acc ^= (state + cell) * 879;
                    } else {
                        state -= (acc >>> (cell & 0x1f)) - (acc ^ cell);
                    }
                    // Four rounds feed pivot back into acc and state, so one cell influences both
                    // registers several times before the next cell.
                    for (int k = 0; k < 4; k++) {
                        acc ^= pivot * pivot + Integer.rotateLeft(pivot, acc & 0x1f);
                        state -= (pivot ^ state) - ((seed | pivot) ^ pivot & 0x158);
                    }
                    int blend = state ^ (seed + acc) * 287 - state * pivot;
                    mix = (blend + blend) * 653 - (pivot + acc);
                    state = (blend + cell) * 75;
                }
            }
        }
        // Shifts bind before ^ and & binds before ^, so acc is widened and masked to its low 32
        // bits while the parenthesised int is sign-extended, shifted into the high half and loses
        // its extension bits; the long's high half is that int and its low half is acc.
        return (long) (Integer.rotateLeft(acc, 6) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from its bits and the running registers;
     * null gives an empty array.
     */
    public double[] mixDoubles(double[] arr) {
        int mix = seed;
        int acc = 46000947;
        int state = Integer.reverse(mix) ^ 0x2BDEB33;
        int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            // The (int) cast keeps only the low 32 bits of the double's bit pattern, which are low
            // mantissa bits, so for example 1.0 and 2.0 both contribute 0 here.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int drift = acc - (Integer.reverse(seed) ^ acc);
            int rounds = 2;
            // The do-while runs twice, with rounds 2 then 1, before the test ends it.
            do {
                if ((mix + mix) * 805 > drift) {
                    mix = (Integer.highestOneBit(bits) ^ state) - Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    drift -= mix + rounds;
                }
            } while (--rounds > 0);
            state += state - mix;
            int blend = drift ^ ((state | bits) ^ state & 0x37f) - (drift ^ mix);
            int seedNow = seed;
            if (mix - seedNow != state) {
                acc = blend - bits * state ^ ((state | seedNow) ^ state & 0x1d2);
            } else {
                acc = mix - mix;
            }
            // The multiplier is 1 to 128 and the divisor is at least 1; casting state to double
            // before Math.abs keeps Integer.MIN_VALUE positive. NaN stays NaN, infinities stay
            // infinite and zero keeps its sign; when the masked bits are 0 and state is 0, the
            // output equals the input.
            out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 18) ^ mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the same 16 by 16 window as hashMatrix but reads each row from right to left, and
     * uses other register updates.
     */
    public long hashMatrixReverse(int[][] m) {
        int mix = seed;
        int acc = 46000189;
        int state = Integer.reverse(mix) ^ 0x2BDE83D;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row of three cells this visits indexes 2, 1, 0, always within the
                    // capped length.
                    int cell = m[r][cols - 1 - c];
                    int sum = state + cell;
                    int scaled = sum * 409;
                    int probe = scaled + (seed ^ scaled);
                    // The rotation distance comes from probe's own low bits, and the signed
                    // comparison with state picks between updating probe and mix or just rotating
                    // state.
                    if (Integer.rotateLeft(probe, probe & 0x1f) < state) {
                        probe -= state >> (cell & 0x1f) ^ (Integer.bitCount(mix) ^ probe);
                        mix = mix * cell ^ sum * 765;
                    } else {
                        state = Integer.rotateLeft(state, mix & 0x1f);
                    }
                    mix += state;
                    int blend = (Integer.highestOneBit(cell) ^ state) - (probe << (probe & 0x1f)) ^ probe;
                    acc = blend + (Integer.rotateRight(state, mix & 0x1f) ^ blend);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Transforms up to 32 bytes under key; each output byte depends on its input byte, the key,
     * seed and the acc carried from earlier bytes. Null gives an empty array.
     */
    public byte[] mixBytesWithKey(byte[] bytes, int key) {
        int mixed = key ^ seed;
        int acc = 46000328;
        int state = Integer.reverse(mixed) ^ 0x2BDE8C8;
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            int[] pr = new int[3];
            byte byteVal = bytes[idx];
            pr[0] = acc - state;
            pr[1] = mixed ^ acc;
            // byteVal is widened with its sign, so bytes 0x80 to 0xFF add -128 to -1 to acc.
            int shifted = acc + byteVal;
            pr[2] = shifted * 281;
            for (int pi = 0; pi < 3; pi++) {
                int part = pr[pi];
            }
            int blend = acc - acc - ((acc | byteVal) ^ acc & 0x22d);
            mixed = (Integer.bitCount(acc) ^ acc) + shifted;
            // Precedence groups this as mixed - byteVal - ((blend & 0xfd) ^ (byteVal | blend)) -
            // rotateRight(acc, seed & 31).
            state = mixed - byteVal - (blend & 0xfd ^ (byteVal | blend)) - Integer.rotateRight(acc, seed & 0x1f);
            acc += mixed - state ^ (mixed ^ mixed);
            // Addition binds before ^, and the cast keeps the low eight bits of (rotateLeft(acc,
            // 6) + state) ^ mixed.
            out[idx] = (byte) (Integer.rotateLeft(acc, 6) + state ^ mixed);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string, or "" for null, plus a hex
     * suffix of 0 to 1f from the running registers. Because the suffix changes with position,
     * equal strings at different positions can land under different keys; keys keep the order of
     * their first occurrence.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = seed;
        int acc = 46000580;
        int state = Integer.reverse(mix) ^ 0x2BDE9C4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            // A null element contributes hash 0 to the registers instead of failing.
            int hash = (s == null) ? 0 : s.hashCode();
            int sum = acc + (state ^ mix);
            int spread = sum ^ sum - mix;
            int blend = state + ((spread | state) ^ spread & 0x3bb);
            state = blend + ((blend << (blend & 0x1f)) + (spread - spread));
            mix -= (Integer.highestOneBit(spread) ^ mix) + ((mix | state) ^ mix & 0x24a);
            acc = ((state | hash) ^ state & 0x1d0) + (seed * mix + (spread + state) * 263);
            String raw = arr[idx];
            // The & 0x1f keeps five bits, so the suffix is one of "0" to "f" or "10" to "1f".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ mix ^ state) & 0x1f);
            // First sight of a key stores 1, and each repeat stores one more than the stored
            // count.
            Integer prior = counts.get(key);
            int total = 1;
            if (prior != null) {
                total = 1 + prior.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters of s under key; null counts as empty, and then the result
     * comes from the starting registers alone.
     */
    public int hashString(String s, int key) {
        int mixed = key ^ seed;
        int acc = 46000921;
        int state = Integer.bitCount(mixed) ^ 0x2BDEB19;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // state is recomputed from acc, the character's bit count, mixed and seed rather than
            // accumulated, so only acc carries history from one character to the next.
            state = Integer.rotateRight(acc, acc & 0x1f) ^ Integer.bitCount(c) ^ (acc ^ mixed) ^ seed;
            if ((mixed ^ mixed) >= 1) {
                int blend = (mixed | c) ^ mixed & 0x388;
                acc = blend - (mixed << (c & 0x1f) ^ ((mixed | blend) ^ mixed & 0x1e0));
            } else {
                // Subtraction of acc shifted by state's low five bits makes acc depend on both the
                // current character and the previous acc.
                acc = (c ^ state) - (acc >>> (state & 0x1f));
            }
        }
        // Subtraction binds before ^, so the result is (rotateLeft(acc, 28) - state) ^ mixed.
        return Integer.rotateLeft(acc, 28) - state ^ mixed;
    }

    /**
     * Combines a and b into one int; both enter through a ^ b, and a enters again through shifted,
     * so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x2BDEA44;
        for (int left = 3; left >= 0; left--) {
            // The product wraps modulo 2^32, and the branch runs four times with left from 3 down
            // to 0.
            if ((state + left) * 735 != 46000708) {
                int seedNow = seed;
                state += mixed * seedNow - (seedNow + 46000708) * 991;
            } else {
                state ^= mixed << (seed & 0x1f);
            }
        }
        // The unsigned shift binds tighter than ^ and the addition tighter still, so this
        // subtracts (mixed >>> (mixed & 31)) ^ (seed + state) from the constant.
        int base = 46000708 - (mixed >>> (mixed & 0x1f) ^ seed + state);
        int fold = mixed + (state ^ state ^ base - base);
        int shifted = base + a;
        int blend = (shifted + fold) * 733 + Integer.rotateLeft(shifted, shifted & 0x1f);
        int tail = blend - (Integer.rotateRight(blend, blend & 0x1f) - (fold ^ fold));
        // The addition groups first, giving fold ^ (rotateLeft(shifted, 17) + tail).
        return fold ^ Integer.rotateLeft(shifted, 17) + tail;
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets 0 to 7 of a TreeMap, so keys iterate
     * in ascending order; only buckets that receive a value exist, and each holds value ^ state
     * values in processing order rather than the original ints.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int mix = seed;
        int acc = 46000203;
        int state = Integer.reverse(mix) ^ 0x2BDE84B;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Reads from the end of the capped prefix, so for five elements the visit order is
            // indexes 4, 3, 2, 1, 0.
            int value = arr[n - 1 - idx];
            int blend = acc - (Integer.rotateRight(acc, value & 0x1f) ^ mix + state) ^ (mix ^ mix);
            mix = Integer.rotateLeft(state, mix & 0x1f);
            // * binds before &, so the product is formed first and its low two bits pick one of
            // the update branches.
            int sel = (blend + blend) * 753 & 3;
            if (sel == 0) {
                mix ^= state * mix ^ ((mix | mix) ^ mix & 0x3d2);
            } else if (sel == 1) {
                state *= mix;
            } else if (sel == 2) {
                state = state >>> (mix & 0x1f) ^ (blend ^ blend);
            } else {
                state ^= blend - blend ^ ((blend | value) ^ blend & 0x14);
            }
            int scaled = (state + mix) * 963;
            acc = scaled + state ^ scaled - value;
            // Clearing the sign bit makes the dividend non-negative, so % 8 yields 0 to 7; without
            // the mask a negative value would give a remainder from -7 to 0.
            int bucket = ((Integer.rotateLeft(acc, 27) ^ mix ^ state) & 0x7fffffff) % 8;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(value ^ state));
        }
        return buckets;
    }

    /**
     * Mixes a and b into one int through four conditional rounds, then a final blend in which a
     * also sets a shift distance.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = 46000723;
        int state = Integer.reverse(mixed) ^ 0x2BDEA53;
        int rotated = Integer.rotateRight(state, state & 0x1f);
        for (int r = 0; r < 4; r++) {
            // The comparison is signed, so each round either grows mixed or changes acc, depending
            // on how mixed ^ rotated compares with the current acc.
            if ((mixed ^ rotated) >= acc) {
                mixed += (acc | rotated) ^ acc & 0x4e;
            } else {
                // Precedence groups this as acc -= (rotated - r) ^ (acc + mixed), so the round
                // number r alters each update.
                acc -= rotated - r ^ acc + mixed;
            }
        }
        // acc is shifted arithmetically by a's low five bits, and the final ^ joins the left part
        // with mixed - rotated * a, whose product wraps.
        return Integer.rotateLeft(acc, 6) - (rotated + (acc >> (a & 0x1f) ^ ((acc | acc) ^ acc & 0xbd)))
                ^ mixed - rotated * a;
    }

    /**
     * Returns one character for each of the first 64 input characters, so the output length is
     * min(length, 64); null gives "".
     */
    public String scrambleString(String str) {
        int mix = seed;
        int acc = 46000905;
        int state = Integer.reverseBytes(mix) ^ 0x2BDEB09;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = str.charAt(idx);
            // Three rounds advance mix or acc before the character is used; the product in the
            // test wraps, so the branch depends on the wrapped value.
            for (int r = 0; r < 3; r++) {
                if ((state + mix) * 377 > mix) {
                    mix = (mix >> (acc & 0x1f)) - (mix + acc);
                } else {
                    acc ^= acc * state;
                }
            }
            Integer.highestOneBit(seed);
            int seedNow = seed;
            int blend = (mix + c) * 797 + (mix + seedNow) * 951;
            state ^= mix << (c & 0x1f);
            acc = blend + (seedNow + blend) * 967;
            // & 0x3f keeps 0 to 63 and 32 is added, so every output char lies in 32 to 95, space
            // through underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 23) - state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 ints, in input order, into buckets 0 to 14 of an insertion-ordered map;
     * bucket keys appear in order of first use and hold value ^ state values.
     */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] arr) {
        int acc = 46000336;
        int state = Integer.bitCount(seed) ^ 0x2BDE8D0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int[] probes = new int[2];
            int seedNow = seed;
            int blend = (state ^ acc) - (state - seedNow);
            probes[0] = (seedNow + acc) * 913;
            probes[1] = blend - blend;
            for (int pi = 0; pi < 2; pi++) {
                // Addition binds before ^ and blend ^ blend is zero, so each pass sets blend to
                // blend ^ acc ^ (probes[pi] + blend).
                blend ^= blend ^ acc ^ probes[pi] + blend;
            }
            acc ^= blend - state ^ Integer.rotateLeft(blend, blend & 0x1f);
            for (int rounds = 1; rounds > 0; rounds--) {
                int seedThen = seed;
                if (((blend | seedThen) ^ blend & 0x13) < state) {
                    acc ^= (acc << (value & 0x1f)) - (state + value) * 857;
                } else {
                    blend += Integer.rotateRight(acc, seedThen & 0x1f) ^ (acc ^ seedThen);
                }
            }
            // The sign bit is cleared before % 15, so the bucket is always in 0 to 14.
            int bucket = ((Integer.rotateLeft(blend, state & 0x1f) ^ Integer.rotateLeft(acc, 31) + state)
                    & 0x7fffffff) % 15;
            List<Integer> items = map.get(bucket);
            if (items == null) {
                items = new ArrayList<>();
                map.put(bucket, items);
            }
            items.add(Integer.valueOf(value ^ state));
        }
        return map;
    }

    /**
     * Builds a re-keyed copy like rekeyMap, with the same null handling, "null" text for null keys
     * and values, dependence on iteration order and later-wins behaviour on equal keys, but with
     * other register updates and no acc register.
     */
    public Map<String, String> rekeyMapSeeded(Map<String, String> input, String prefix) {
        int mix = seed;
        int state = 0x2BDE92F ^ Integer.reverseBytes(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int doubled = state + state;
            mix -= ((state | doubled) ^ state & 0xc9) + (Integer.bitCount(keyHash) ^ doubled);
            state -= (mix + keyHash) * 523 - (doubled - mix);
            // & binds looser than -, so sel is the low two bits of state - keyHash.
            int sel = state - keyHash & 3;
            if (sel == 0) {
                mix = state * state;
            } else if (sel == 1) {
                mix -= (seed + state) * 381 + Integer.rotateRight(doubled, doubled & 0x1f);
            } else {
                doubled ^= Integer.bitCount(state);
            }
            // Addition groups first, so the hex suffix prints (rotateLeft(doubled, 19) + state) ^
            // mix.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(doubled, 19) + state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 cells per row, left to right, into a long, skipping a null
     * matrix and null rows.
     */
    public long hashMatrixMix(int[][] m) {
        int mix = seed;
        int acc = 46000645;
        int state = Integer.reverse(mix) ^ 0x2BDEA05;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = m[r][c];
                    // An unsigned shift by 1 or more clears the sign bit, so shifted is negative
                    // only when cell's low five bits are 0 and mix is negative.
                    int shifted = mix >>> (cell & 0x1f);
                    int shift = shifted & 0x1f;
                    acc -= state * acc - Integer.rotateRight(state, shift);
                    int rounds = 2;
                    int zero;
                    // zero is always 0, so each of the two passes adds acc - cell when shifted is
                    // non-negative and adds 0 otherwise.
                    do {
                        zero = shifted - shifted;
                        acc += zero <= shifted ? acc - cell : state ^ state;
                    } while (--rounds > 0);
                    state += (shifted ^ state) + zero;
                    if (acc - shifted >= state) {
                        mix = shifted - (seed + shifted) + (cell + state);
                    } else {
                        mix = (shifted >>> (state & 0x1f)) - Integer.rotateLeft(acc, shift);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, initial)) longs, so zero or a negative initial gives an empty list
     * and initial = 100 gives 64; initial also enters mixed. Each long holds a derived int in its
     * high half and acc in its low half.
     */
    public List<Long> expandToLongs(int initial) {
        int mixed = seed ^ initial;
        int acc = 46000278;
        int state = Integer.reverseBytes(mixed) ^ 0x2BDE896;
        List<Long> list = new ArrayList<>();
        int cycles = Math.min(64, Math.max(0, initial));
        for (int i = 0; i < cycles; i++) {
            // pos counts down from cycles - 1 to 0, and band keeps its low five bits for use as a
            // shift and rotation distance.
            int pos = cycles - 1 - i;
            int band = pos & 0x1f;
            // The shift binds before &, so sel is two bits of mixed taken at position band.
            int sel = mixed >> band & 3;
            if (sel == 0) {
                mixed = mixed >>> (seed & 0x1f) ^ (Integer.highestOneBit(acc) ^ acc);
            } else if (sel == 1) {
                int rotated = Integer.rotateRight(state, band);
                mixed = Integer.rotateRight(mixed, band) + rotated;
            } else {
                state += (state + pos) * 545 ^ mixed * mixed;
            }
            // Integer.lowestOneBit returns 0 for pos = 0, so the last element skips that XOR.
            mixed = (mixed ^ Integer.lowestOneBit(pos)) + (state - acc);
            int base = seed + state;
            int shift = mixed & 0x1f;
            int blend = base ^ Integer.rotateRight(mixed, shift);
            int rounds = 2;
            // Two passes; each either squares blend into itself or multiplies state by the pass
            // number, depending on mixed >>> shift.
            do {
                if (mixed >>> shift != state) {
                    blend += blend * blend;
                } else {
                    state *= rounds;
                }
            } while (--rounds > 0);
            acc = blend ^ (blend + mixed ^ Integer.rotateLeft(mixed, blend & 0x1f));
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) + state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits the first 64 characters of str, in order, into consecutive non-empty chunks whose
     * concatenation equals that prefix; two bits of the running hash decide where each chunk ends.
     * Null or "" gives an empty list.
     */
    public List<String> chunkString(String str) {
        int mix = seed;
        int acc = 46000631;
        int state = Integer.reverseBytes(mix) ^ 0x2BDE9F7;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(idx);
            if (acc + state != 27) {
                // The character multiplies acc and is subtracted from state, so each character
                // changes later chunk boundaries.
                state -= acc * c;
            } else {
                acc = (acc + mix) * 373 ^ mix + mix;
            }
            mix ^= acc ^ mix ^ acc + mix;
            for (int r = 0; r < 4; r++) {
                // & binds before ^ and ^ before |, so each of the four rounds sets acc to (acc &
                // 0x2f5) ^ (seed | acc).
                acc = acc & 0x2f5 ^ (seed | acc);
            }
            int blend = acc ^ (state + mix) * 415;
            int merged = blend + ((blend | c) ^ blend & 0x357);
            acc = merged + (Integer.bitCount(c) ^ state ^ ((merged | mix) ^ merged & 0x365));
            sb.append(c);
            // The chunk closes after this character when bits 1 and 2 of the mixed value are both
            // zero; the buffer is then replaced so the next chunk starts empty.
            if (((Integer.rotateLeft(acc, 22) ^ mix ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Whatever follows the last boundary becomes the final chunk, so no character is dropped
        // and no empty chunk is added.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of str under key, visiting them from the 64th (or last) back
     * to the first; null counts as empty.
     */
    public int hashStringSeeded(String str, int key) {
        int mixed = key ^ seed;
        int acc = 46000317;
        int state = Integer.bitCount(mixed) ^ 0x2BDE8BD;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // For "abc" the visit order is c, b, a; for a 70-character string it starts at index
            // 63, so characters past the cap are never read.
            char c = str.charAt(limit - 1 - idx);
            int seedNow = seed;
            int blend = state + (acc ^ seedNow ^ mixed - c);
            state = blend ^ ((acc | acc) ^ acc & 0x29) + mixed * blend;
            mixed -= state - seedNow;
            // Each pass assigns mixed the same value, so after the loop mixed is (acc + state) *
            // 727, with the product wrapping.
            for (int q = 0; q < 4; q++) {
                Integer.bitCount(c);
                mixed = (acc + state) * 727;
            }
            for (int gap = 0; gap < 2; gap++) {
                acc += Integer.lowestOneBit(state) ^ state;
            }
        }
        // Subtraction binds before ^, giving (rotateLeft(acc, 27) - state) ^ mixed.
        return Integer.rotateLeft(acc, 27) - state ^ mixed;
    }

    /**
     * Hashes up to 16 rows and 16 cells per row into a long, reading each row right to left.
     */
    public long hashMatrixWide(int[][] m) {
        int mix = seed;
        int acc = 46000355;
        int state = Integer.reverse(mix) ^ 0x2BDE8E3;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = m[r][cols - 1 - c];
                    int flipped = Integer.reverse(state) ^ mix;
                    // acc | acc is acc and & binds first, so the subtracted term is acc with the
                    // mask bits cleared; acc minus that leaves exactly acc & 0x2a1.
                    acc -= (acc | acc) ^ acc & 0x2a1;
                    state = flipped + (cell ^ acc);
                    if (mix == 6) {
                        state -= state;
                    } else {
                        // Integer.reverseBytes(0) is 0, so this adds mix to acc.
                        acc += Integer.reverseBytes(0) ^ mix;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets 0 to 8 of an insertion-ordered map
     * holding value ^ state values.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] arr) {
        int mix = seed;
        int acc = 46000466;
        int state = Integer.reverse(mix) ^ 0x2BDE952;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < total; idx++) {
            int value = arr[total - 1 - idx];
            // acc is rotated by seed's low five bits, and the low two bits pick one of four
            // updates.
            int sel = Integer.rotateLeft(acc, seed & 0x1f) & 3;
            if (sel == 0) {
                int step = mix >>> (value & 0x1f);
                acc += step;
            } else if (sel == 1) {
                acc ^= (mix + state) * 799 ^ seed * acc;
            } else if (sel == 2) {
                int step = Integer.rotateRight(acc, seed & 0x1f) ^ mix >> (acc & 0x1f);
                acc += step;
            } else {
                state -= (mix + mix) * 419 + (mix + acc) * 661;
            }
            int sum = acc + mix;
            int blend = state ^ (Integer.reverseBytes(seed) ^ state) + (sum + mix) * 207;
            int spread = blend ^ (Integer.lowestOneBit(sum) ^ blend) + (sum + sum) * 607;
            state = spread & 0x124 ^ (spread | value) ^ mix - seed;
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1; each either grows sum or changes mix, compared
            // on signed wrapped values.
            do {
                if (mix + rounds < state) {
                    sum += ((mix | state) ^ mix & 0x104) + (Integer.reverseBytes(state) ^ mix);
                } else {
                    mix ^= ((seed | state) ^ state & 0x75) + (Integer.reverseBytes(rounds) ^ sum);
                }
            } while (--rounds > 0);
            acc = sum + (sum >> (value & 0x1f));
            // Addition binds before ^ and the sign bit is cleared, so the bucket is
            // ((rotateLeft(acc, 21) + state) ^ mix) modulo 9, always in 0 to 8.
            int bucket = ((Integer.rotateLeft(acc, 21) + state ^ mix) & 0x7fffffff) % 9;
            List<Integer> q = map.get(bucket);
            if (q == null) {
                q = new ArrayList<>();
                map.put(bucket, q);
            }
            q.add(Integer.valueOf(value ^ state));
        }
        return map;
    }

    /**
     * Counts weighted hits of up to 64 characters, read last to first, into 12 bins; each
     * character adds 1 to 4 to one bin, so for n characters the bins sum to between n and 4n, and
     * null or "" returns all zeros.
     */
    public int[] histogramChars12(String str) {
        int mix = seed;
        int acc = 46000320;
        int state = Integer.reverseBytes(mix) ^ 0x2BDE8C0;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // Only sel values 1 and 3 change mix here; for 0 and 2 mix enters the later steps
            // unchanged.
            int sel = mix * state & 3;
            if (sel == 1) {
                mix ^= state ^ Integer.reverse(mix) ^ state + c;
            } else if (sel == 3) {
                mix = mix + mix ^ ((seed | acc) ^ acc & 0xa1);
            }
            state = acc * c;
            int blend = (mix ^ mix * mix) + (state + state);
            // Precedence groups this as acc ^= (acc + acc) ^ (state << (c & 31)).
            acc ^= acc + acc ^ state << (c & 0x1f);
            mix = blend - (((seed | blend) ^ blend & 0x1b8) - (c + blend) * 703);
            // Clearing the sign bit keeps the index in 0 to 11, and the weight (state & 3) + 1 is
            // 1 to 4.
            bins[((Integer.rotateLeft(acc, 7) ^ mix ^ state) & 0x7fffffff) % 12] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes the first 64 characters of str under key, last to first; null counts as empty.
     */
    public int hashStringReversed(String str, int key) {
        int mixed = key ^ seed;
        int acc = 46000977;
        int state = Integer.reverse(mixed) ^ 0x2BDEB51;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(limit - 1 - idx);
            state += seed * mixed;
            int product = mixed * state;
            // - binds before &, so sel is the low two bits of acc - c.
            int sel = acc - c & 3;
            if (sel == 0) {
                state += (acc ^ acc) - (state - state);
            } else if (sel == 1) {
                product = (Integer.bitCount(acc) ^ product) - Integer.rotateRight(acc, product & 0x1f);
            } else if (sel == 2) {
                state = (c ^ product) - Integer.rotateRight(state, acc & 0x1f);
            } else {
                state -= acc ^ state;
            }
            int seedNow = seed;
            acc += Integer.rotateLeft(acc, seedNow & 0x1f) ^ state - seedNow;
            // single pass with the counter at zero
            for (int left = 0; left >= 0; left--) {
                // With left at 0 the rotation leaves acc unchanged, so this tests acc >= 9.
                if (Integer.rotateLeft(acc, left & 0x1f) >= 9) {
                    acc += state << (product & 0x1f);
                } else {
                    product = (Integer.lowestOneBit(product) ^ acc) - ((product | acc) ^ acc & 0x28d);
                }
            }
            // mixed is rebuilt from product, state and acc for the next character, with state *
            // state wrapping.
            mixed = product - ((state ^ acc) + state * state);
        }
        return Integer.rotateLeft(acc, 23) + state ^ mixed;
    }

    /**
     * Mixes x after first passing it through hashInt of a newly created TextHasher, then combines
     * that derived value with seed-driven rounds.
     */
    public int mixHashed(int x) {
        int derived = new TextHasher().hashInt(x);
        int acc = 46000670;
        int state = Integer.reverse(seed ^ derived) ^ 0x2BDEA1E;
        int spread = Integer.rotateRight(state, derived & 0x1f) - state * state;
        int rounds = 3;
        int seedNow;
        // Three passes; seedNow is assigned inside the loop, so it is set before the later
        // rotation reads it.
        do {
            seedNow = seed;
            // Over the three passes acc is multiplied by seed three times, that is by seed cubed
            // modulo 2^32.
            acc *= seedNow;
            state -= state + state + (state >> (acc & 0x1f));
        } while (--rounds > 0);
        int blend = state - ((acc + state) * 187 ^ acc << (spread & 0x1f));
        Integer.rotateLeft(blend, seedNow & 0x1f);
        for (int k = 0; k < 2; k++) {
            acc += spread + acc ^ blend * blend;
        }
        int folded = blend - (blend ^ blend);
        // blend ^ blend is 0, so folded equals blend; precedence gives (derived * folded) ^
        // (rotateLeft(acc, 4) - folded).
        return derived * folded ^ Integer.rotateLeft(acc, 4) - folded;
    }

    /**
     * Returns up to 32 running hashes: out[i] is the XOR of the packed longs produced for elements
     * 0 to i, so out[0] is the first packed value alone. Null gives an empty array.
     */
    public long[] cumulativeHashes(int[] arr) {
        int mix = seed;
        int acc = 46000201;
        int state = Integer.reverse(mix) ^ 0x2BDE849;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[total];
        long h2 = 0L;
        for (int i = 0; i < total; i++) {
            int x = arr[i];
            state += (acc + acc) * 661;
            int base = mix - (mix ^ state);
            for (int k = 0; k < 2; k++) {
                // Two passes, each either rotating state by base's low five bits or shifting acc
                // left by state's low five bits, which can push acc's bits out.
                if ((Integer.reverse(acc) ^ base) <= acc) {
                    state = Integer.rotateRight(state, base & 0x1f);
                } else {
                    acc <<= state & 0x1f;
                }
            }
            mix = base + (state - x);
            // The packed value has the derived int in its high half and acc in its low half, and
            // XORing it into h2 makes each output include every earlier element.
            h2 ^= (long) (Integer.rotateLeft(acc, 17) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = h2;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles as mixDoubles does, a multiplier of 1 to 128 over |state| + 1, but
     * with other register updates; null gives an empty array.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int mix = seed;
        int acc = 46000603;
        int state = Integer.reverseBytes(mix) ^ 0x2BDE9DB;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            int blend = acc ^ acc * state - (acc - x);
            int j = 3;
            // Three passes mix x into state and adjust mix, with mix shifted arithmetically by
            // seed's low five bits.
            do {
                state ^= (state + x) * 563 ^ (blend ^ blend);
                mix -= Integer.rotateLeft(blend, mix & 0x1f) - (mix >> (seed & 0x1f));
            } while (--j > 0);
            acc = blend - (mix + x) * 721;
            int spread = state ^ mix * x + (Integer.reverseBytes(state) ^ mix);
            if (mix >>> (mix & 0x1f) <= acc) {
                state = spread - ((mix << (seed & 0x1f)) + (spread ^ acc))
                        - (((mix | acc) ^ mix & 0x56) - Integer.rotateLeft(acc, x & 0x1f));
            } else {
                state = spread + ((spread ^ acc) + Integer.rotateLeft(spread, spread & 0x1f));
            }
            // The divisor is at least 1, and casting state to double before Math.abs keeps it
            // positive even for Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 26) ^ mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long with a derived int in the high half and
     * acc in the low half; null or empty gives the value of the starting registers.
     */
    public long foldLongs(long[] arr) {
        int mix = seed;
        int acc = 46000882;
        int state = Integer.reverseBytes(mix) ^ 0x2BDEAF2;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < total; i++) {
            int[] parts = new int[4];
            long v = arr[total - 1 - i];
            // Folds the long's halves: v = 0x0000000100000002 gives (int) (0x0000000100000002 ^
            // 0x1) = 3.
            int x = (int) (v ^ v >>> 32);
            parts[0] = seed ^ acc;
            parts[1] = mix * x;
            parts[2] = (state | x) ^ state & 0x31;
            parts[3] = Integer.reverseBytes(x) ^ acc;
            // All four parts feed acc, each added to mix and multiplied, so every part changes the
            // result.
            for (int j = 0; j < 4; j++) {
                acc += (parts[j] + mix) * 757;
            }
            state -= x * state ^ (mix + mix) * 743;
            acc -= mix * acc + ((acc | acc) ^ acc & 0x266);
            mix -= (acc | state) ^ acc & 0x281;
        }
        return (long) (Integer.rotateLeft(acc, 18) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns up to 32 running values: each packed long is subtracted from t, so out[i] is minus
     * the sum of packed values 0 to i, wrapping modulo 2^64, and out[0] is the first packed value
     * negated.
     */
    public long[] cumulativeLongs(int[] arr) {
        int mix = seed;
        int acc = 46000286;
        int state = Integer.bitCount(mix) ^ 0x2BDE89E;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[total];
        long t = 0L;
        for (int i = 0; i < total; i++) {
            int x = arr[i];
            // Four passes with left from 3 down to 0; each clears mask bits from state via the
            // subtraction and subtracts mix + left from mix.
            for (int left = 3; left >= 0; left--) {
                state -= (state | acc) ^ state & 0x32d;
                mix -= mix + left;
            }
            int base = mix + x - (state << (mix & 0x1f));
            int blend = base + mix ^ seed + acc ^ base;
            acc -= acc * acc ^ acc - blend;
            int spread = blend ^ acc - mix;
            // The product wraps; when it equals x the spread term is replaced instead of mix.
            if (spread * mix != x) {
                mix = Integer.rotateLeft(spread, x & 0x1f) - ((seed | spread) ^ spread & 0x281);
            } else {
                spread ^= Integer.reverseBytes(acc) ^ spread;
            }
            state = spread ^ (acc ^ spread) - seed * mix;
            t -= (long) (Integer.rotateLeft(acc, 22) - state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = t;
        }
        return out;
    }

    /**
     * Maps x to an int with one of four branch updates followed by a fixed blend.
     */
    public int mixSingle(int x) {
        int mixed = seed ^ x;
        int state = Integer.reverseBytes(mixed) ^ 0x2BDEB6A;
        int acc = (46001002 + x) * 439 + 46045924;
        // & 3 keeps two bits, so s is 0 to 3 and picks one of the four listed updates.
        int s = Integer.rotateRight(acc, x & 0x1f) & 3;
        if (s == 0) {
            int left = state + mixed;
            int right = mixed * x;
            state ^= left ^ right;
        } else if (s == 1) {
            int left = mixed * x;
            int right = Integer.bitCount(mixed) ^ acc;
            state ^= left ^ right;
        } else if (s == 2) {
            int flipped = Integer.reverse(seed) ^ acc;
            state = Integer.rotateLeft(state, mixed & 0x1f) + flipped;
        } else if (s == 3) {
            acc += acc + state;
        } else {
            mixed = acc - x - (acc + state) * 677;
        }
        int blend = acc + ((mixed + acc) * 929 ^ seed * state);
        int square = mixed - blend * blend;
        int spread = blend + (Integer.reverse(x) ^ square);
        int tail = state + (Integer.reverse(spread) ^ state);
        // Subtraction binds before ^, giving (rotateLeft(spread, 27) - tail) ^ square.
        return Integer.rotateLeft(spread, 27) - tail ^ square;
    }

    /**
     * Derives one value per input, up to 32, and returns them sorted ascending, or descending when
     * desc is set; null gives an empty array.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int mix = seed;
        int acc = 46000827;
        int state = Integer.reverseBytes(mix) ^ 0x2BDEABB;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[total];
        for (int i = 0; i < total; i++) {
            int z = arr[i];
            if (Integer.rotateLeft(mix, mix & 0x1f) == state) {
                acc = acc + (mix - state ^ mix + mix) - (mix ^ Integer.reverse(state));
            } else {
                Integer.rotateRight(mix, z & 0x1f);
            }
            mix = acc + acc + Integer.rotateRight(state, state & 0x1f);
            int blend = acc ^ state - z;
            for (int k = 0; k < 2; k++) {
                if (mix >> (seed & 0x1f) > mix) {
                    blend += blend >>> (z & 0x1f);
                } else {
                    blend -= Integer.highestOneBit(state) ^ mix;
                }
            }
            acc = blend - (state + mix ^ mix + z);
            state -= Integer.rotateRight(state, z & 0x1f);
            tmp[i] = Integer.rotateLeft(acc, 4) ^ mix ^ state;
        }

        // selection sort, largest first when desc
        for (int i = 0; i < total; i++) {
            // best starts at i and moves only on a strict improvement, so among equal extremes the
            // first one wins; when best stays i the swap exchanges the element with itself.
            int best = i;
            for (int j = i + 1; j < total; j++) {
                if (desc ? tmp[j] > tmp[best] : tmp[j] < tmp[best]) {
                    best = j;
                }
            }
            int swap = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = swap;
        }
        return tmp;
    }

    /**
     * Returns up to 32 running values, subtracting each packed long from h2 so out[i] is minus the
     * sum of packed values 0 to i, wrapping modulo 2^64.
     */
    public long[] cumulativeHashesAlt(int[] arr) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[total];
        int acc = 46000702;
        long h2 = 0L;
        for (int i = 0; i < total; i++) {
            int x = arr[i];
            int zero = mix ^ mix;
            int blend = (mix | acc) ^ acc & 0x3c3 ^ zero >>> (zero & 0x1f);
            acc += (acc + acc) * 213;
            int masked = zero - (zero & 0xf6 ^ zero);
            int step;
            // The square wraps modulo 2^32, and the branch picks how step is built from masked,
            // seed, blend and x.
            if (blend * blend == acc) {
                step = masked ^ (masked - seed ^ (blend + x) * 83);
            } else {
                step = Integer.rotateRight(masked, blend & 0x1f) + (acc >> (acc & 0x1f));
            }
            int spread = step - ((step + x) * 361 ^ step - seed);
            int shift = x & 0x1f;
            mix = Integer.rotateRight(blend, shift) + (spread >> shift);
            // The packed value carries (rotateLeft(acc, 15) + spread) ^ mix in the high half and
            // acc in the low half.
            h2 -= (long) (Integer.rotateLeft(acc, 15) + spread ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = h2;
        }
        return out;
    }

    /**
     * Returns one derived int for each of up to 32 inputs; null gives an empty array.
     */
    public int[] mixIntsAlt(int[] arr) {
        int mix = seed;
        int acc = 46000384;
        int state = Integer.reverseBytes(mix) ^ 0x2BDE900;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int x = arr[i];
            // Signed comparison of rotated mix with x decides whether x enters acc and state
            // directly or mix is adjusted instead.
            if (Integer.rotateLeft(mix, mix & 0x1f) < x) {
                acc += x;
                state = state + x + Integer.rotateRight(acc, x & 0x1f);
            } else {
                mix -= ((acc | state) ^ acc & 0x2e1) - (Integer.lowestOneBit(mix) ^ acc);
            }
            int blend = state - (Integer.rotateLeft(acc, x & 0x1f) - (mix + state));
            int spread = blend + ((blend + x) * 279 + x * mix);
            Integer.reverseBytes(seed);
            for (int k = 0; k < 4; k++) {
                // Four arithmetic shifts by seed's low five bits; with a shift of 10 that is 40
                // bits in total, so mix ends as 0 if non-negative or -1 if negative.
                mix >>= seed & 0x1f;
            }
            state = spread + (Integer.reverseBytes(seed) ^ spread);
            // Subtraction binds before ^, giving (rotateLeft(acc, 6) - state) ^ mix.
            out[i] = Integer.rotateLeft(acc, 6) - state ^ mix;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of str under key, last to first; null counts as empty.
     */
    public int hashStringMixed(String str, int key) {
        int mixed = key ^ seed;
        int acc = 46000151;
        int state = Integer.reverseBytes(mixed) ^ 0x2BDE817;
        if (str == null) {
            str = "";
        }
        int total = Math.min(str.length(), 64);
        for (int i = 0; i < total; i++) {
            int[] parts = new int[2];
            char c = str.charAt(total - 1 - i);
            int seedNow = seed;
            // acc is shifted arithmetically by seed's low five bits on every character, so with a
            // nonzero shift it tends toward 0 or -1 unless other terms rebuild it.
            acc >>= seedNow & 0x1f;
            int blend = Integer.highestOneBit(seedNow) ^ acc;
            parts[0] = blend + state;
            parts[1] = acc >> (c & 0x1f);
            for (int k = 0; k < 2; k++) {
                state -= (state >>> (blend & 0x1f)) - ((parts[k] | state) ^ state & 0x3bf);
            }
            // & binds before ^, so this compares (state | 1) ^ (state & 0x2a2) with 1 as signed
            // ints.
            if (((state | 1) ^ state & 0x2a2) <= 1) {
                mixed = blend - (acc - blend ^ Integer.rotateLeft(acc, blend & 0x1f));
            } else {
                mixed = (blend >>> (acc & 0x1f)) + acc * state;
            }
            state ^= (acc + mixed) * 335;
        }
        return Integer.rotateLeft(acc, 4) + state ^ mixed;
    }

    /**
     * Groups up to 32 ints, in order, into buckets 0 to 13 of an insertion-ordered map holding x ^
     * state values.
     */
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] arr) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x2BDE993;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < total; idx++) {
            int x = arr[idx];
            mix += mix * mix + (state ^ mix);
            int blend = state ^ (seed + 46000531) * 599;
            state = blend - (Integer.rotateLeft(46000531, blend & 0x1f) - blend * mix);
            int n = 4;
            // Four passes with n from 4 down to 1; each compares mix rotated by n with mix and
            // either mixes x into state or adds a term built from mix and state.
            do {
                if (Integer.rotateRight(mix, n & 0x1f) > mix) {
                    state = (state + x) * 675;
                } else {
                    state += (mix + state) * 379 - (46000531 + mix) * 523;
                }
            } while (--n > 0);
            // The sign bit is cleared before % 14, so the bucket is always 0 to 13.
            int key = ((Integer.rotateLeft(46000531, 7) ^ mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(x ^ state));
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, in order, into one long; its high half is (rotateLeft(46000672, 21) +
     * state) ^ mix and its low half is the constant 46000672.
     */
    public long foldLongsAlt(long[] arr) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x2BDEA20;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < total; i++) {
            int[] t = new int[3];
            long v = arr[i];
            // Each long is folded to an int by XORing its high 32 bits into its low 32 bits.
            int w = (int) (v ^ v >>> 32);
            int shift = state & 0x1f;
            // Precedence groups this as ((mix ^ (state - 46000672)) << shift) ^ 0x2BDE800.
            mix = (mix ^ state - 46000672) << shift ^ 0x2BDE800;
            int blend = state ^ Integer.rotateRight(mix, shift) - mix * w;
            t[0] = seed ^ 0x2BDEA20;
            t[1] = Integer.lowestOneBit(mix) ^ mix;
            t[2] = w ^ blend;
            for (int k = 0; k < 3; k++) {
                mix ^= Integer.rotateRight(mix, t[k] & 0x1f) ^ seed + 46000672;
            }
            // state becomes the negated rotation of blend, with the distance taken from mix's low
            // five bits.
            state = 0 - Integer.rotateLeft(blend, mix & 0x1f);
        }
        return (long) (Integer.rotateLeft(46000672, 21) + state ^ mix) << 32 ^ 46000672 & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows and 16 cells per row into a long, reading each row right to left.
     */
    public long hashMatrixAlt(int[][] m) {
        int mix = seed;
        int acc = 46000665;
        int state = Integer.reverseBytes(mix) ^ 0x2BDEA19;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][cols - 1 - j];
                    int blend = acc + (mix ^ acc ^ state - mix);
                    int seedNow = seed;
                    // & binds before ^, so this compares (state | seed) ^ (state & 0x38) with 5 as
                    // signed ints.
                    if (((state | seedNow) ^ state & 0x38) >= 5) {
                        mix -= mix * state;
                        blend += (blend + v) * 325;
                    } else {
                        state = (blend ^ mix) - (blend << (state & 0x1f));
                    }
                    acc = blend ^ (blend + seedNow) * 43;
                    int diff = mix - state;
                    // The ternary chooses the right operand of the XOR: reverseBytes(mix) ^ acc
                    // unless the masked value equals 15, in which case mix is unsigned-shifted by
                    // diff's low five bits.
                    state = diff ^ (((seedNow | mix) ^ mix & 0x102) != 15
                            ? Integer.reverseBytes(mix) ^ acc
                            : mix >>> (diff & 0x1f));
                    // Integer.bitCount(v) is 0 to 32, so each cell flips only low bits of mix
                    // directly.
                    mix ^= Integer.bitCount(v);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 14) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one character for each of the first 64 input characters, each in 32 to 95 as in
     * scrambleString; null gives "".
     */
    public String scrambleStringAlt(String str) {
        int acc = 46000940;
        int state = Integer.reverseBytes(seed) ^ 0x2BDEB2C;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int diff = acc - state;
            state ^= (Integer.bitCount(diff) ^ diff) + (diff + diff) * 755;
            int rounds = 3;
            // Three passes; the product in the test wraps, and each pass either reduces state or
            // folds acc shifted by its own low bits into diff.
            do {
                if ((state + acc) * 145 <= acc) {
                    state -= diff * state ^ diff * diff;
                } else {
                    diff ^= acc >> (acc & 0x1f);
                }
            } while (--rounds > 0);
            int blend = acc - c * diff;
            acc = blend ^ (Integer.bitCount(blend) ^ blend);
            // Subtraction binds before ^, and & 0x3f plus 32 keeps the char in 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 29) - state ^ diff) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows and 16 cells per row into a long, reading each row right to left.
     */
    public long hashMatrixFold(int[][] m) {
        int mix = seed;
        int acc = 46000850;
        int state = Integer.bitCount(mix) ^ 0x2BDEAD2;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = m[i][cols - 1 - j];
                    mix ^= acc >>> (seed & 0x1f);
                    if (Integer.rotateRight(mix, mix & 0x1f) == acc) {
                        acc -= Integer.rotateLeft(state, cell & 0x1f);
                        mix += acc + acc ^ (Integer.lowestOneBit(state) ^ acc);
                    } else {
                        state -= state * state;
                    }
                    // The product wraps and & binds after *, so sel is the low two bits of (seed +
                    // state) * 111; values 2 and 3 share the last branch.
                    int sel = (seed + state) * 111 & 3;
                    if (sel == 0) {
                        acc = (state >>> (mix & 0x1f)) - (acc - acc);
                    } else if (sel == 1) {
                        acc = mix ^ mix;
                    } else {
                        mix += Integer.highestOneBit(cell) ^ mix;
                    }
                    acc += acc * state;
                    // state is multiplied by seed after every cell, so with seed 0 it is 0 from
                    // the first cell on.
                    state *= seed;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts weighted hits of up to 64 characters, last to first, into 16 bins; each character
     * adds 1 to 4, so n characters give a total between n and 4n.
     */
    public int[] histogramChars16(String str) {
        int mix = seed;
        int acc = 46000528;
        int state = Integer.bitCount(mix) ^ 0x2BDE990;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int blend = acc - ((acc << (acc & 0x1f)) + mix * acc);
            // Three passes in which mix is reduced and state becomes mix rotated by its own low
            // five bits.
            for (int k = 0; k < 3; k++) {
                mix -= (blend + mix) * 619 - (state - seed);
                state = Integer.rotateLeft(mix, mix & 0x1f);
            }
            acc = blend - (state + mix - (state + blend) * 23);
            int spread = mix - ((seed ^ acc) + state * state);
            mix = spread + (acc * acc - spread * c);
            state ^= state - state + (c + acc) * 793;
            // The sign bit is cleared before % 16, so the index is 0 to 15.
            bins[((Integer.rotateLeft(acc, 5) ^ mix ^ state) & 0x7fffffff) % 16] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string, or "" for null, plus a hex
     * suffix of 0 to 1f from the running registers; keys keep first-occurrence order.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 46000739;
        for (int idx = 0; idx < total; idx++) {
            String s = arr[idx];
            if (s != null) {
                s.hashCode();
            }
            Integer.rotateRight(mix, acc & 0x1f);
            int shift = mix & 0x1f;
            int blend = acc ^ (acc >>> shift) + (acc + acc) * 377;
            int spread = Integer.rotateRight(mix, shift) - mix * blend;
            int sum = blend + (blend + mix);
            // acc is rebuilt from sum and spread with wrapping multiplication, so each position
            // gets a new suffix source.
            acc = sum - (sum + spread) * 389;
            String raw = arr[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((mix ^ Integer.rotateLeft(acc, 19) - spread) & 0x1f);
            Integer prior = counts.get(key);
            int count = 1;
            if (prior != null) {
                count = 1 + prior.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Derives one value per input, up to 32, and returns them insertion-sorted ascending, or
     * descending when the flag is set; null gives an empty array.
     */
    public int[] mixAndSortAlt(int[] arr, boolean descending) {
        int mix = seed;
        int acc = 46000147;
        int state = Integer.bitCount(mix) ^ 0x2BDE813;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[total];
        for (int i = 0; i < total; i++) {
            int value = arr[i];
            state -= (acc + acc) * 693;
            int blend = mix ^ (acc + mix) * 823 - acc * state;
            int next;
            // state * state wraps, so this test can hold for values other than 0 and 1.
            if (state * state <= state) {
                int seedNow = seed;
                acc += (acc + seedNow) * 255;
                next = blend + ((seedNow + acc) * 571 + blend * acc);
            } else {
                next = blend ^ (blend - seed ^ (Integer.bitCount(value) ^ blend));
            }
            mix = next + (next >>> (seed & 0x1f) ^ Integer.rotateRight(state, acc & 0x1f));
            int rounds = 2;
            do {
                if ((Integer.reverseBytes(mix) ^ state) >= mix) {
                    mix = mix - value ^ mix - state;
                } else {
                    state = (state | mix) ^ mix & 0x141;
                }
            } while (--rounds > 0);
            tmp[i] = Integer.rotateLeft(acc, 4) ^ mix ^ state;
        }

        // insertion sort, largest first when descending
        for (int k = 1; k < total; k++) {
            int key = tmp[k];
            int m = k - 1;
            // Strict comparison stops at equal values, keeping their order; with descending,
            // elements smaller than key shift right.
            while (m >= 0 && (descending ? tmp[m] < key : tmp[m] > key)) {
                tmp[m + 1] = tmp[m];
                m = m - 1;
            }
            tmp[m + 1] = key;
        }
        return tmp;
    }

    /**
     * Derives one value per input, up to 32, and returns them selection-sorted ascending, or
     * descending when desc is set; null gives an empty array.
     */
    public int[] sortMixedAlt(int[] arr, boolean desc) {
        int mix = seed;
        int acc = 46001050;
        int state = Integer.reverse(mix) ^ 0x2BDEB9A;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[total];
        for (int i = 0; i < total; i++) {
            int value = arr[i];
            mix ^= (acc ^ Integer.highestOneBit(state)) - (mix ^ mix);
            Integer.reverse(seed);
            int rounds = 2;
            do {
                if (mix - rounds > state) {
                    Integer.reverse(seed);
                    Integer.rotateLeft(state, state & 0x1f);
                }
            } while (--rounds > 0);
            // Addition binds before ^, giving reverseBytes(value) ^ mix ^ (mix + mix).
            acc = Integer.reverseBytes(value) ^ mix ^ mix + mix;
            tmp[i] = Integer.rotateLeft(acc, 8) - state ^ mix;
        }

        // selection sort, largest first when desc
        for (int i = 0; i < total; i++) {
            int best = i;
            for (int j = i + 1; j < total; j++) {
                if (desc ? tmp[j] > tmp[best] : tmp[j] < tmp[best]) {
                    best = j;
                }
            }
            int swap = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = swap;
        }
        return tmp;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string, or "" for null, plus a hex
     * suffix of 0 to 1f; keys keep first-occurrence order.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int mix = seed;
        int acc = 46000734;
        int state = Integer.reverseBytes(mix) ^ 0x2BDEA5E;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String s = arr[i];
            int c = (s == null) ? 0 : s.hashCode();
            mix += ((state | acc) ^ state & 0xf6) - mix * state;
            // & binds before ^, and the final & 3 picks one of three updates, with values 2 and 3
            // sharing the last branch.
            int sel = ((state | mix) ^ state & 0x3d2) & 3;
            if (sel == 0) {
                acc = Integer.rotateLeft(acc, mix & 0x1f);
            } else if (sel == 1) {
                acc ^= Integer.rotateLeft(state, acc & 0x1f) - (state - state);
            } else {
                state = seed + mix;
            }
            state -= c * state;
            int rounds = 4;
            // Four passes with rounds 4 to 1, each XORing state with acc's bit reversal and then
            // folding state and mix back into acc.
            do {
                state ^= Integer.reverse(acc);
                acc ^= state + mix - (acc ^ state);
            } while (--rounds > 0);
            // state ^ state is 0, so acc is unchanged here.
            acc -= state ^ state;
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) + state ^ mix) & 0x1f);
            Integer prior = counts.get(key);
            int count = 1;
            if (prior != null) {
                count = 1 + prior.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters of str, read from the 64th (or last) back to the first, into
     * non-empty chunks whose concatenation equals that prefix reversed; null or "" gives an empty
     * list.
     */
    public List<String> chunkStringAlt(String str) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x2BDE938;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            int blend = state - ((mix >>> (seed & 0x1f)) - (mix ^ Integer.highestOneBit(46000440)));
            mix = blend - c;
            // * binds before &, so band is the low two bits of the wrapped product with c.
            int band = 46000440 * c & 3;
            if (band == 0) {
                mix += (blend + blend) * 711;
            } else if (band == 1) {
                mix -= blend >> (seed & 0x1f) ^ 46000440 + blend;
            } else {
                blend += (mix | blend) ^ mix & 0x37d;
            }
            int rounds = 4;
            do {
                // Four passes; precedence gives blend = (blend - (blend + blend)) ^ (46000440 +
                // mix), that is (-blend) ^ (46000440 + mix).
                blend = blend - (blend + blend) ^ 46000440 + mix;
            } while (--rounds > 0);
            state = blend ^ Integer.rotateLeft(blend, c & 0x1f);
            buf.append(c);
            // The chunk closes when the low three bits of the mixed value are all zero; the new
            // buffer starts the next chunk.
            if (((Integer.rotateLeft(46000440, 22) + state ^ mix) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The remainder after the last boundary becomes the final chunk.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns the gcd of two positive values built from a and b, XORed with a blend of a, b and
     * seed.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int state = Integer.bitCount(mixed) ^ 0x2BDEB04;
        int blend = mixed ^ (46000900 + a) * 989 - Integer.rotateLeft(46000900, state & 0x1f);
        int spread = state ^ state - seed;
        for (int left = 2; left >= 0; left--) {
            if (2875056 == left) {
                blend ^= (blend | a) ^ blend & 0x324;
            } else {
                spread -= seed * blend;
            }
        }
        int shift = blend & 0x1f;
        int tail = spread ^ (spread >>> shift) - (spread - seed);
        int folded = tail + Integer.rotateRight(tail, shift);
        // Casting to long before Math.abs keeps a = Integer.MIN_VALUE at 2147483648, and adding
        // blend's low byte plus 1 makes xA at least 1.
        long xA = Math.abs((long) a) + (blend & 0xff) + 1L;
        // xB is |b| + 5, at least 5, so the loop body runs at least once.
        long xB = Math.abs((long) b) + 4 + 1L;
        // Euclid's algorithm
        while (xB != 0L) {
            // With xA = 12 and xB = 18: 12 % 18 = 12 gives (18, 12); 18 % 12 = 6 gives (12, 6); 12
            // % 6 = 0 gives (6, 0), leaving the gcd 6 in xA.
            long tmp = xA % xB;
            xA = xB;
            xB = tmp;
        }
        // The int on the right, blend ^ (rotateLeft(46000900, 24) + folded), is sign-extended to
        // long before XOR with xA.
        return xA ^ (blend ^ Integer.rotateLeft(46000900, 24) + folded);
    }

    /**
     * Folds up to 32 longs, last to first, into one long with a derived int in the high half and
     * acc in the low half.
     */
    public long foldLongsAltTwo(long[] arr) {
        int mix = seed;
        int acc = 46000209;
        int state = Integer.bitCount(mix) ^ 0x2BDE851;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < total; i++) {
            long v = arr[total - 1 - i];
            int w = (int) (v ^ v >>> 32);
            for (int q = 0; q < 4; q++) {
                // Four passes with q from 0 to 3; the sum seed + state wraps, and each pass either
                // subtracts mix + w from acc or changes state.
                if (seed + state >= q) {
                    acc -= mix + w;
                } else {
                    state -= mix ^ acc;
                }
            }
            int sum = mix + seed;
            acc -= Integer.reverse(state) ^ sum;
            mix = sum - ((Integer.bitCount(w) ^ sum) + (seed + sum) * 649);
        }
        return (long) (Integer.rotateLeft(acc, 27) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts weighted hits of up to 64 characters, last to first, into 8 bins; each character adds
     * 1 to 4, so n characters give a total between n and 4n.
     */
    public int[] hashCharsEight(String str) {
        int mix = seed;
        int acc = 46000347;
        int state = Integer.reverseBytes(mix) ^ 0x2BDE8DB;
        if (str == null) {
            str = "";
        }
        int total = Math.min(str.length(), 64);
        int[] bins = new int[8];
        for (int idx = 0; idx < total; idx++) {
            char c = str.charAt(total - 1 - idx);
            acc = (acc ^ state) + Integer.rotateRight(mix, seed & 0x1f);
            int blend = mix ^ (state << (c & 0x1f)) - (mix - acc);
            for (int left = 3; left >= 0; left--) {
                // Four passes with left from 3 down to 0; the ternary adds blend - acc when the
                // reversed counter XOR state is at most left, else the multiplied term.
                state += (Integer.reverse(left) ^ state) <= left
                        ? blend - acc
                        : (blend + left) * 975 ^ state >> (acc & 0x1f);
            }
            mix = (blend + acc) * 527 ^ (Integer.bitCount(acc) ^ state);
            state ^= (Integer.highestOneBit(c) ^ mix) - ((acc | acc) ^ acc & 0x87);
            // The sign bit is cleared before % 8, so the index is 0 to 7.
            bins[((Integer.rotateLeft(acc, 25) ^ mix ^ state) & 0x7fffffff) % 8] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string, or "" for null, plus a hex
     * suffix of 0 to 1f; keys keep first-occurrence order.
     */
    public Map<String, Integer> countStringsFolded(String[] arr) {
        int mix = seed;
        int acc = 46000440;
        int state = Integer.bitCount(mix) ^ 0x2BDE938;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String s = arr[i];
            int hash = (s == null) ? 0 : s.hashCode();
            for (int k = 0; k < 4; k++) {
                // The subtraction wraps, so the test is not simply whether acc is negative.
                if (state - acc > state) {
                    state ^= state * acc ^ mix + hash;
                } else {
                    state += Integer.reverseBytes(state) ^ state ^ (acc + acc) * 127;
                }
            }
            mix -= acc >> (mix & 0x1f);
            acc = Integer.reverseBytes(seed) ^ mix;
            state -= (seed + mix) * 565 - (mix + state) * 287;
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) + state ^ mix) & 0x1f);
            Integer prior = counts.get(key);
            int count = 1;
            if (prior != null) {
                count = 1 + prior.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Maps x to an int through a two-bit branch on state and a second branch on blend rotated by
     * x's low five bits.
     */
    public int scrambleIntAlt(int x) {
        int acc = 46000973;
        int state = Integer.reverse(seed ^ x) ^ 0x2BDEB4D;
        int blend = state + state - (Integer.highestOneBit(seed) ^ 0x2BDEB4D);
        // state | state is state and & binds first, so this takes the low two bits of state with
        // the 0x104 mask bits cleared.
        int sel = ((state | state) ^ state & 0x104) & 3;
        if (sel == 0) {
            state ^= blend * 46000973;
        } else if (sel == 1) {
            int sum = state + blend;
            acc = 46000973 - sum;
        } else if (sel == 2) {
            blend -= 0x15ef ^ blend * state;
        } else if (sel == 3) {
            state = blend - x + ((blend | 0x2BDEB4D) ^ blend & 0x2e4);
        } else {
            int sum = state * x ^ (state ^ blend);
            acc = 46000973 - sum;
        }
        int shift = x & 0x1f;
        // Signed comparison; when it holds, acc is also shifted arithmetically by x's low five
        // bits.
        if (Integer.rotateRight(blend, shift) <= x) {
            blend += blend * acc;
            acc >>= shift;
        } else {
            state ^= (seed + state) * 325;
        }
        int spread = Integer.reverseBytes(x) ^ blend ^ state - seed ^ state;
        // Precedence groups the tail as rotateLeft(spread - blend - (acc + spread), 8) - spread,
        // which is then XORed with blend.
        return blend ^ Integer.rotateLeft(spread - blend - (acc + spread), 8) - spread;
    }
}
