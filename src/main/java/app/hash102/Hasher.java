/*
 * Derives integers, longs, doubles, strings, lists and maps from inputs by mixing each element
 * into local accumulators seeded from the public state field and fixed constants. Each method caps
 * its work (32 array elements, 64 characters, 16 by 16 matrix cells, or 64 outputs from a count),
 * treats null input as empty, and carries its accumulators from one element to the next, so every
 * output depends on all earlier elements. No method assigns state after the constructor, so equal
 * inputs give equal results until a caller reassigns it. Several methods then sort, split, bucket
 * or count the mixed values rather than the inputs.
 */
package app.hash102;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash59.HashMixer2;

public final class Hasher {

    public final long seed;
    /**
     * Read at the start of every method and again inside many loops. Reassigning it changes the
     * output of every method; with the constructor value, state & 31 is 4, which is the shift or
     * rotate distance used wherever that expression appears.
     */
    public int state;

    public Hasher() {
        this.state = 675364;
        this.seed = 528565262L;
    }

    /**
     * Null input gives an empty array, and only the first 32 values are read, so 40 inputs give 32
     * outputs. h1 carries across iterations, so out[i] depends on values[0..i]. The inner loop
     * runs exactly once, with r - 1 equal to zero.
     */
    public int[] transformInts(int[] values) {
        int mix = state;
        int h1 = 0x1F814422 ^ Integer.bitCount(mix);
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int d1 = h1 - v;
            for (int r = 1; r > 0; r--) {
                h1 ^= Integer.rotateLeft(d1, v & 31) + d1 * h1;
                d1 += mix + (r - 1) - (Integer.highestOneBit(d1) ^ h1);
            }
            int d2 = h1 + Integer.rotateLeft(h1, v & 31);
            // Java precedence applies here: + binds tighter than ^ and & tighter than ^, so this
            // reads d1 ^ (d2 + v) - (...). Many expressions in this class rely on the same rules.
            int d3 = d1 ^ d2 + v - ((d2 | d2) ^ d2 & 0x359);
            h1 = d2 + (((v | mix) ^ mix & 0x117) + (d3 ^ d2));
            out[i] = Integer.rotateLeft(d3, 20) ^ mix ^ h1;
        }
        return out;
    }

    /**
     * Each long is folded to an int by XOR-ing its high and low 32 bits before mixing. Null or
     * empty input skips the loop and returns a value built only from the starting accumulators.
     */
    public long foldLongs(long[] values) {
        int h4 = state;
        int h3 = 528566007;
        int h2 = Integer.bitCount(h4) ^ 0x1F8146F7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            h2 += h4 + folded ^ (Integer.reverse(h3) ^ h4);
            h4 ^= (h3 + h2) * 651 + h4 * h3;
            // The selector is masked with 3, so it falls in 0 to 3 and picks one of the numbered
            // cases for each element.
            switch (h2 << (h4 & 31) & 3) {
                case 0 -> h2 += h2 - state ^ (h3 ^ h4);
                case 1 -> h4 ^= Integer.rotateRight(h4, h3 & 31);
                case 2 -> h4 ^= h2 + h2;
                case 3 -> h4 += h2 - folded + (Integer.highestOneBit(folded) ^ h3);
                default -> h3 -= (folded | h3) ^ h3 & 0x2E3 ^ h4 * h3;
            }
            // Runs three times. state does not change between passes, so only h2, h3 and h4 make
            // the branches differ.
            for (int r = 3; r > 0; r--) {
                int current = state;
                if (h2 * current > h4) {
                    h2 = (h2 + h3) * 171;
                } else {
                    h2 += ((current | h3) ^ h3 & 0x2C5) - (h4 << (h4 & 31));
                }
            }
            h3 = h3 - (((h4 | h4) ^ h4 & 0x123) - state * h4) ^ ((h4 | h2) ^ h4 & 0x6E) + (h4 + h4) * 493;
        }
        // Packs two ints into one long: the high 32 bits hold rotateLeft(h3, 27) ^ h4 ^ h2. The
        // mask on h3 is needed because a negative h3 would otherwise sign-extend and overwrite the
        // high half when XOR-ed in.
        return (long) (Integer.rotateLeft(h3, 27) ^ h4 ^ h2) << 32 ^ h3 & 0xFFFFFFFFL;
    }

    /**
     * A new HashMixer2 is built on each call, and its mixScalar result k drives both the switch
     * and the later comparison.
     */
    public int scrambleInt(int value) {
        int k = new HashMixer2().mixScalar(value);
        int mixed = state ^ k;
        int acc = 528566246;
        int low = Integer.reverseBytes(mixed) ^ 0x1F8147E6;
        // Case 1 leaves acc at its starting constant and low unchanged. Only the default case
        // alters low; cases 0 and 2 replace acc.
        switch ((0x1F8147E6 ^ mixed) & 3) {
            case 0:
                acc = 528566246 + (mixed ^ k);
                break;
            case 1:
                break;
            case 2:
                acc = 528566246 - (mixed + mixed) * 977;
                break;
            default:
                low ^= 528566246 - k;
                break;
        }
        int shift = state & 31;
        int shifted = low >>> shift;
        // The product can overflow and wrap, so this comparison is on wrapped int values, not a
        // true magnitude test.
        if ((shifted + acc) * 241 > k) {
            int t = (shifted << shift) - low * low;
            shifted = t ^ Integer.rotateLeft(t, acc & 31);
        } else {
            acc += low * shifted;
        }
        int tail = low - shifted * low;
        return Integer.rotateLeft(acc + (Integer.bitCount(shifted) ^ shifted ^ Integer.rotateRight(tail, state & 31)) + shifted
                - Integer.rotateRight(tail, tail & 31), 24) + tail ^ shifted;
    }

    /**
     * Reads at most 16 rows and 16 columns per row. Null rows are skipped and jagged rows are
     * allowed, because each row's own length bounds its loop.
     */
    public long hashMatrix(int[][] matrix) {
        int h8 = state;
        int h4 = 528566159;
        int h1 = Integer.reverse(h8) ^ 0x1F81478F;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    for (int k = 0; k < 4; k++) {
                        // (h4 ^ h4) is zero, so this tests whether h4 is zero or negative.
                        if ((h4 ^ h4) >= h4) {
                            h4 -= ((h4 | h4) ^ h4 & 0xE9) - Integer.rotateRight(h1, h1 & 31);
                        } else {
                            h8 = h4 >>> (h8 & 31);
                        }
                    }
                    for (int k = 0; k < 4; k++) {
                        h4 -= (h1 >> (state & 31)) - Integer.rotateRight(h1, h4 & 31);
                    }
                    int t = h8 - (Integer.lowestOneBit(h8) ^ h4);
                    h1 = (t | t) ^ t & 0x2C;
                    h8 = t * h1 - (state ^ h1);
                }
            }
        }
        // Same packing as the other long results: a mixed int in the high half and h4
        // zero-extended in the low half.
        return (long) (Integer.rotateLeft(h4, 21) + h1 ^ h8) << 32 ^ h4 & 0xFFFFFFFFL;
    }

    /**
     * seedValue is XOR-ed with state, so the same text hashes differently under different seeds.
     * Null input is treated as "", and only the first 64 characters are read.
     */
    public int hashString(String input, int seedValue) {
        int h5 = seedValue ^ state;
        int h7 = 528565456;
        int h5b = Integer.reverse(h5) ^ 0x1F8144D0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 4; k > 0; k--) {
                if ((Integer.reverse(h7) ^ h5) > h7) { h5 -= state * h7; }
                else { h7 ^= h5b + k + Integer.rotateLeft(h5b, state & 31); }
            }
            int t = h7 & 0x219 ^ (state | h7);
            // Precedence makes this h5 ^= ch ^ h5 ^ (h5b * h5).
            h5 ^= ch ^ h5 ^ h5b * h5;
            h7 = t - ((Integer.reverseBytes(h5b) ^ t) + Integer.rotateRight(h5, h5 & 31));
        }
        return Integer.rotateLeft(h7, 28) - h5b ^ h5;
    }

    /**
     * Produces up to 32 mixed keys, then sorts them in place. The returned order reflects key
     * values, not input positions.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int h10 = state;
        int h11 = 0x1F8146F4 ^ Integer.reverseBytes(h10);
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t2 = (h10 + h10) * 447;
            for (int r = 2; r > 0; r--) {
                int current = state;
                if ((h11 + current) * 277 == h10) {
                    h11 ^= Integer.rotateLeft(h10, h11 & 31);
                } else {
                    // (t2 ^ t2) is zero, so the whole change to h10 is the negated masked term.
                    h10 ^= (t2 ^ t2) - ((current | t2) ^ t2 & 0x38E);
                }
            }
            h11 = t2 ^ t2 ^ h10 * h10;
            int t7 = Integer.reverseBytes(state) ^ h11;
            int shift = t7 & 31;
            int[] t4 = new int[]{h11 << shift, t7 >> shift};
            for (int d = 0; d < t4.length; d++) t7 ^= t4[d] * h10;
            out[i] = Integer.rotateLeft(t7 - ((h10 | h11) ^ h10 & 0x11D), 25) - h11 ^ h10;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < out.length; i++) {
            int x = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Characters are read from index n - 1 down to 0, where n is min(length, 64). Joining the
     * returned chunks therefore gives the first 64 characters reversed: "abc" yields pieces that
     * concatenate to "cba". Input longer than 64 characters reverses its prefix, not its tail.
     */
    public List<String> splitChunks(String input) {
        int h13b = state;
        int h16 = 528566172;
        int h14 = Integer.bitCount(h13b) ^ 0x1F81479C;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            h13b -= (state + h13b) * 549;
            int sum = h14 + h13b;
            if (sum > ch) {
                h13b = h13b + sum * 777 ^ (h14 >>> (ch & 31)) + (Integer.reverse(ch) ^ h14);
            } else {
                h16 = (h16 ^ Integer.reverse(h13b)) + (h16 ^ h16);
            }
            int t4 = h16 + (Integer.rotateRight(h13b, h13b & 31) ^ h16 >>> (state & 31));
            int t5 = h14 ^ (t4 + t4) * 425;
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(state) ^ h13b) < h13b) t5 -= ((t4 | ch) ^ t4 & 0x120) - (Integer.reverse(t4) ^ t5);
                else t5 ^= t4 * t4 + h13b * h13b;
            }
            h16 = t5 * t5;
            h14 = t5 ^ (Integer.lowestOneBit(t5) ^ t5);
            sb.append(ch);
            // A chunk closes whenever the low bit of the mixed value is zero, so chunk lengths
            // vary from one character upward.
            if (((Integer.rotateLeft(h16, 14) - h14 ^ h13b) & 1) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing characters that did not end on a boundary. An empty or null input
        // gives an empty list.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed value equals target, or
     * -1 if none does. A later match overwrites an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int h17 = state ^ target;
        int h19 = 528565471;
        int h18 = Integer.bitCount(h17) ^ 0x1F8144DF;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h18 -= (h19 ^ v) - (h19 - h18);
            h19 = h19 + ((Integer.highestOneBit(v) ^ h17) - Integer.rotateRight(h19, h19 & 31))
                    ^ (h18 ^ h18 ^ h17 << (h18 & 31));
            int[] t4 = new int[]{Integer.rotateRight(h19, h17 & 31), h18 * h18, h17 - h18};
            for (int d = 0; d < t4.length; d++) h18 -= h19 >> (t4[d] & 31);
            if ((Integer.rotateLeft(h19, 14) - h18 ^ h17) == target) idx = i;
        }
        return idx;
    }

    /**
     * Values are visited from the last of the first 32 back to the first. Each stored entry is v ^
     * h22, not v itself.
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int h24 = state;
        int h22 = Integer.bitCount(h24) ^ 0x1F814622;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int shift = h22 & 31;
            int h23 = h22 - (h24 + (528565794 >> shift ^ 0x1F814600)) - Integer.rotateLeft(528565794, shift);
            for (int k = 3; k > 0; k--) {
                if ((h22 + 528565794) * 397 < 10) {
                    h23 -= state + h22 ^ (0x1F814622 | v);
                } else {
                    h22 += state * h23;
                }
            }
            int t7 = h22 + ((state ^ 0x1F814622) - (Integer.reverse(528565794) ^ 0x1F814622));
            h22 = t7 - (Integer.reverse(t7) ^ h23);
            h24 = h23 - (h23 >> (h23 & 31));
            // Clearing the sign bit before % 8 keeps the key in 0 to 7. A negative operand would
            // make % return a negative remainder.
            int bucket = ((Integer.rotateLeft(528565794, 11) + h22 ^ h24) & 0x7FFFFFFF) % 8;
            // The LinkedHashMap keeps buckets in the order each key first appears, and each list
            // grows in visiting order.
            List<Integer> bl = buckets.get(bucket);
            if (bl == null) {
                bl = new ArrayList<>();
                buckets.put(bucket, bl);
            }
            bl.add(v ^ h22);
        }
        return buckets;
    }

    /**
     * k both seeds the mix and sets the length, clamped to 0..64: k = -5 gives an empty list, and
     * k = 100 gives 64 entries.
     */
    public List<Long> sequenceLongs(int k) {
        int h25 = state ^ k;
        int h26 = 528565959;
        int h25b = Integer.reverse(h25) ^ 0x1F8146C7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            for (int r = 4; r > 0; r--) {
                h25b ^= Integer.reverseBytes(h25) ^ h25 ^ (h25 ^ h26);
                // (h25b ^ h25b) is zero, so this is h25 ^= h25 - state.
                h25 ^= h25b ^ h25b ^ h25 - state;
            }
            h25b ^= h25 + i - (h26 - h25b);
            h26 -= (h25 + h25) * 27;
            for (int j = 0; j < 4; j++) {
                // (h26 - h26) is zero, so each pass adds (h26 + h26) * 179 and subtracts the XOR
                // term.
                h26 = h26 + (h26 - h26 + (h26 + h26) * 179) - (h25b ^ j ^ h25b << (state & 31));
            }
            int t6 = h25 ^ ((h25b | h25) ^ h25b & 0x1A0) + (h25b >> (h26 & 31));
            h25 = t6 - (h26 - t6) ^ Integer.reverseBytes(i);
            // Each long packs a mixed int in the high 32 bits over h26 zero-extended in the low
            // 32.
            out.add((long) (Integer.rotateLeft(h26, 11) - h25b ^ h25) << 32 ^ h26 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Only the low 32 bits of each double's bit pattern feed the mix. For 2.0 those bits are all
     * zero.
     */
    public double[] scaleByHash(double[] input) {
        int h32 = state;
        int h34 = 528565440;
        int h33 = Integer.reverse(h32) ^ 0x1F8144C0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(input[i]);
            int t5 = h34 ^ (h34 + raw) * 815 + h33 * h34;
            int t6 = (t5 + raw) * 303 + (Integer.bitCount(t5) ^ t5);
            switch (Integer.rotateRight(t6, state & 31) & 3) {
                case 0 -> t6 -= h32 ^ h32;
                case 1 -> h32 = (t6 + t6) * 625 - (t6 + raw);
                case 2 -> h32 = Integer.rotateLeft(t6, state & 31);
                default -> h32 += t6;
            }
            h33 = t6 - (state + t5) * 987;
            int t8 = t5 + (Integer.rotateRight(h33, h32 & 31) + (h33 ^ h32));
            h34 = t8 - (Integer.reverseBytes(raw) ^ t8);
            // The multiplier is 1 to 128 and the divisor is at least 1, because h33 is converted
            // to double before Math.abs. That also avoids the int overflow of
            // abs(Integer.MIN_VALUE). The sign of each input is kept: zero stays zero, NaN stays
            // NaN, and an infinity stays infinite.
            out[i] = input[i] * (((Integer.rotateLeft(h34, 29) + h33 ^ h32) & 0x7F) + 1.0) / (Math.abs((double) h33) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same 0..64 clamp on k as sequenceLongs, with k also XOR-ed into the starting state.
     */
    public List<Long> generateLongs(int k) {
        int h29b = state ^ k;
        int h29d = 528565411;
        int h29c = Integer.reverseBytes(h29b) ^ 0x1F8144A3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            // By precedence, h29d - h29d is zero and is XOR-ed with state + h29d, so this adds
            // state + h29d to h29c.
            h29c += h29d - h29d ^ state + h29d;
            h29d -= Integer.highestOneBit(h29b) ^ h29b ^ ((h29d | h29b) ^ h29d & 0x131);
            int shift = h29c & 31;
            // The logical and arithmetic shifts differ only in the fill bits, so their XOR is zero
            // for non-negative h29b. For h29b = -8 with shift 28 it is -16, which makes t6 equal
            // to 8.
            int t6 = h29b - (h29b >>> shift ^ h29b >> shift);
            for (int j = 0; j < 2; j++) {
                int t8 = h29c + (h29c + h29d) * 703;
                h29c = t8 + ((t6 | t8) ^ t6 & 0xE6);
            }
            h29b = (h29d + i) * 395 + (Integer.lowestOneBit(h29d) ^ h29d);
            out.add((long) (Integer.rotateLeft(h29d, 27) ^ h29b ^ h29c) << 32 ^ h29d & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * The output count follows the same 0..64 clamp on k as the other generators.
     */
    public List<Long> fillLongs(int k) {
        int h37 = state ^ k;
        int h37b = Integer.reverseBytes(h37) ^ 0x1F8147BA;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            h37 -= ((h37b | h37) ^ h37b & 0x117) - Integer.rotateLeft(h37, i & 31);
            for (int r = 4; r > 0; r--) {
                if (h37b >>> 26 <= r) {
                    h37b -= state ^ 0x1F8147BA;
                } else {
                    h37b = Integer.rotateRight(528566202, h37 & 31) ^ 0x3F028F74;
                }
            }
            // In two's-complement arithmetic, h37b - (h37b - C) is C even when the subtraction
            // wraps. So t5 holds the constant.
            int t5 = h37b - (h37b - 528566202);
            for (int j = 0; j < 4; j++) {
                h37 = (state | t5) ^ t5 & 0x12A ^ 528566202 << (j & 31);
            }
            h37b = 528566202 << (state & 31);
            out.add((long) (Integer.rotateLeft(528566202, 30) ^ h37 ^ h37b) << 32 ^ 528566202 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed keys, then selection-sorts them. The swap can reorder equal keys, so
     * unlike the insertion sorts here this one is not stable.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int h38 = state;
        int h38b = 528565433;
        int h39 = Integer.reverseBytes(h38) ^ 0x1F8144B9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((h38b ^ h38b) != 10) {
                h39 ^= h38b * h38b;
                h38b += h38b - v ^ (h39 ^ h38b);
            } else {
                h38 += h38 * h39;
            }
            int t6 = (h38 >> (h39 & 31) ^ ((h39 | h38b) ^ h39 & 0x116)) - (state + h39) * 177;
            h38 = t6 - ((t6 | t6) ^ t6 & 0x2E1);
            arr[i] = Integer.rotateLeft(h38b, 7) ^ h38 ^ h39;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // Only a strictly better key moves pick, so among equal candidates the first one
                // found is kept.
                boolean better = descending ? arr[j] > arr[pick] : arr[j] < arr[pick];
                if (better) pick = j;
            }
            int tmp = arr[i];
            arr[i] = arr[pick];
            arr[pick] = tmp;
        }
        return arr;
    }

    /**
     * prefix starts at zero and each packed value is subtracted, so out[i] is the negated running
     * sum with long wraparound. Packed values 5 and 7 would give -5 and then -12.
     */
    public long[] cumulativeLongs(int[] values) {
        int h38d = state;
        int h38f = 528565689;
        int h38e = Integer.reverseBytes(h38d) ^ 0x1F8145B9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long prefix = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t5 = (h38d + v) * 887;
            for (int r = 1; r > 0; r--) {
                if (((t5 | h38e) ^ t5 & 0xB4) >= t5) t5 ^= (Integer.reverseBytes(v) ^ t5) + (Integer.reverseBytes(h38f) ^ h38e);
                else h38e ^= (h38e ^ h38e) + h38f * (r - 1);
            }
            int t7;
            if (((h38f + h38f) * 61) == t5) {
                h38f += t5 - h38e + t5 * v;
                t7 = (t5 >> (state & 31)) + (h38e >>> (h38f & 31));
            } else {
                t7 = (t5 + h38e) * 41 - h38f * v;
            }
            h38d = t7 ^ (h38f >>> (v & 31)) + Integer.rotateRight(t7, h38f & 31);
            h38f += (v + h38d) * 213 ^ (h38f + h38e) * 751;
            prefix -= (long) (Integer.rotateLeft(h38f, 26) + h38e ^ h38d) << 32 ^ h38f & 0xFFFFFFFFL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * t4 captures t0[1] before the loop updates h20b, so tmp uses the pre-loop sum h21b + h19b.
     */
    public int combineHash(int salt) {
        int h19b = state ^ salt;
        int h21b = Integer.reverse(h19b) ^ 0x1F814495;
        int h20b = 528565397 + (Integer.reverse(salt) ^ 0x1F814495);
        int[] t0 = new int[]{h21b + h20b, h21b + h19b, Integer.reverseBytes(state) ^ h19b};
        int t4 = t0[1];
        for (int d = 0; d < t0.length; d++) h20b += ((h21b | h19b) ^ h21b & 0x42) - t0[d] * h21b;
        int tmp = t4 - h20b;
        int shift = salt & 31;
        // shift is salt & 31, so salt 32 gives shift 0, where (tmp << 0) + (tmp >>> 0) is 2 * tmp.
        return Integer.rotateLeft(h20b, 4) - (tmp - ((tmp << shift) + (tmp >>> shift))) ^ h19b;
    }

    /**
     * l and r enter symmetrically through l ^ r, but l is used alone later, so swapping the
     * arguments usually changes the result.
     */
    public int mixPair(int l, int r) {
        int h20d = r ^ l ^ state;
        int h21d = Integer.reverseBytes(h20d) ^ 0x1F81464D;
        // The arithmetic shift keeps the sign of h20d, so a negative h20d gives a negative h23f.
        int h23f = h20d >> 13;
        int t = h21d + (1057131674 - ((h23f | l) ^ h23f & 0xE4));
        for (int i = 1; i > 0; i--) {
            int current = state;
            if ((528565837 + current) * 529 > h23f) t ^= Integer.rotateRight(528565837, t & 31) - 1057131674;
            else h23f ^= Integer.highestOneBit(current) ^ 0x1F81464D;
        }
        int t7 = 0x1F81464D ^ (t >>> (h23f & 31)) + ((h23f | t) ^ h23f & 0x54);
        int h22f = t - ((t7 + t) * 555 - (Integer.lowestOneBit(t7) ^ t7));
        int t9 = t7 - h22f;
        int s2;
        if (Integer.rotateLeft(h22f, state & 31) > l) {
            h23f += l ^ h22f;
            s2 = Integer.rotateLeft(h23f, t9 & 31) - Integer.rotateLeft(h23f, state & 31);
        } else {
            h22f = h23f - h22f;
            s2 = h23f - l;
        }
        int s1 = h22f - s2;
        return Integer.rotateLeft(t9, 5) + s1 ^ h23f;
    }

    /**
     * Same 0..64 clamp on k. Each step derives next from start through one of three paths, then
     * feeds next back into hstep, hlen and hpath.
     */
    public List<Long> walkLongs(int k) {
        int hstep = state ^ k;
        int hpath = 528565457;
        int hlen = Integer.reverseBytes(hstep) ^ 0x1F8144D1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int start = hpath ^ (hpath >> (i & 31) ^ (Integer.reverse(hstep) ^ hstep));
            // + binds tighter than &, so this is (start + hstep) & 3. Zero takes the subtract
            // path, 1 the multiply path, and 2 or 3 the square path.
            int branch = start + hstep & 3;
            int next;
            if (branch != 0) {
                next = start + (branch != 1 ? hlen * hlen + (hstep + hstep) : (hlen + hstep) * 829);
            } else {
                next = start - (((hlen | i) ^ hlen & 0x194) - (hstep + hlen) * 691);
            }
            hstep = (hstep + next) * 143 - (next + next);
            hlen ^= hstep * hstep ^ hlen + hstep;
            hpath = next ^ (hstep * hlen ^ (Integer.reverse(next) ^ hlen));
            out.add((long) (Integer.rotateLeft(hpath, 28) - hlen ^ hstep) << 32 ^ hpath & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Scales each input the same way as scaleByHash: a 1-to-128 multiplier over |hscale| + 1, so
     * signs, zeros, NaN and infinities carry through.
     */
    public double[] scaleByMix(double[] input) {
        int hbase = state;
        int hoffset = 528565457;
        int hscale = Integer.reverseBytes(hbase) ^ 0x1F8144D1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(input[i]);
            hbase += hbase * hoffset;
            int current = state;
            hscale = hscale + (hoffset * current + (hoffset - raw)) ^ (hoffset << (hoffset & 31)) - (current + hbase) * 429;
            for (int r = 3; r > 0; r--) {
                int step = r - 1;
                int left;
                int right;
                if (hbase - step <= hscale) {
                    left = state | hoffset;
                    right = hoffset & 0x2E4;
                } else {
                    left = hbase + step;
                    right = hscale - state;
                }
                hscale ^= left ^ right;
            }
            int t6 = hbase * hscale - ((hoffset | hbase) ^ hbase & 0x7D);
            int t7;
            if ((hbase ^ hscale) < hscale) {
                int t8 = hbase + hscale + (Integer.reverse(raw) ^ hbase);
                int t9 = hbase - hbase;
                // t9 is zero, so t8 ^ t9 - t9 equals t8.
                t7 = t8 ^ t9 - t9;
            } else {
                t7 = (hscale ^ t6) + (hbase >>> (hscale & 31));
            }
            hoffset = t7 - (hscale + hscale ^ (hbase ^ t7));
            out[i] = input[i] * (((Integer.rotateLeft(hoffset, 18) - hscale ^ hbase) & 0x7F) + 1.0) / (Math.abs((double) hscale) + 1.0);
        }
        return out;
    }

    /**
     * Returns one character per input character, up to 64. Null input gives "".
     */
    public String encodeString(String input) {
        int hx = state;
        int hn = 528565639;
        int hc = Integer.reverseBytes(hx) ^ 0x1F814587;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int r = 0; r < 3; r++) {
                if ((hn + r) * 821 >= r) hx += hn * hc;
                else hx -= hc;
            }
            if (((hc | ch) ^ hc & 0x2C8) <= ch) {
                hc = hc ^ hx ^ hx - ch;
                hn = (hx + hc) * 427;
            } else {
                hx -= (hx + hn) * 595 ^ (Integer.reverseBytes(state) ^ hc);
            }
            int t3 = hn ^ hc - ch;
            int tmp = hx + ((hx << (ch & 31)) - hc * t3);
            hn = t3 + (tmp ^ Integer.bitCount(tmp));
            hx = hc - hn;
            hc = (hc + hn) * 967;
            // The six-bit mask plus 32 keeps each character between 32 and 95: a masked value of
            // 33 gives 'A'.
            out.append((char) (((Integer.rotateLeft(hn, 22) - hc ^ hx) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Folds each long to an int by XOR-ing its halves, as foldLongs does, then mixes it through
     * h15c, h15d and h15e.
     */
    public long foldLongArray(long[] values) {
        int h15c = state;
        int h15d = Integer.reverse(h15c) ^ 0x1F81457B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            int hi = (int) (raw ^ raw >>> 32);
            int h15e = h15c + (h15d ^ hi);
            for (int j = 0; j < 4; j++) {
                h15d -= (h15d >>> (hi & 31)) - (h15d + 528565627);
                int step = h15d * j;
                h15e ^= step + step;
            }
            // This equality test on wrapped ints chooses between adjusting h15e and shrinking h15d
            // by h15e squared.
            if (h15d - hi == h15e) {
                h15e = h15e + (Integer.rotateRight(528565627, h15d & 31) + (h15d + 528565627) * 263) - (h15d + hi);
            } else {
                h15d -= h15e * h15e;
            }
            int t5 = h15d ^ ((h15e | hi) ^ h15e & 0x241);
            int t6 = t5 ^ t5 * h15e;
            h15c = h15e + (state ^ h15e);
            h15d = t6 ^ t6 >>> (hi & 31);
        }
        return (long) (Integer.rotateLeft(528565627, 16) + h15d ^ h15c) << 32 ^ 528565627 & 0xFFFFFFFFL;
    }

    /**
     * Visits at most 16 rows and 16 columns per row, skipping null rows, as hashMatrix does.
     */
    public long rotateMatrix(int[][] matrix) {
        int h1 = state;
        int h4 = Integer.reverse(h1) ^ 0x1F81474D;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    Integer.rotateRight(528566093, matrix[i][j] & 31);
                    h1 += h1 ^ 0x1F81474D;
                    for (int k = 0; k < 2; k++) {
                        h1 = Integer.rotateRight(528566093, h1 & 31);
                    }
                    h4 = Integer.rotateLeft(h1, h1 & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(528566093, 27) ^ h1 ^ h4) << 32 ^ 528566093 & 0xFFFFFFFFL;
    }

    /**
     * Follows the scaleByHash formula but divides by |h30| + 1.
     */
    public double[] scaleByRatio(double[] input) {
        int h29h = state;
        int h29g = 528565506;
        int h30 = Integer.bitCount(h29h) ^ 0x1F814502;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int t4 = h29g >> (h29h & 31);
            // t4 & 3 is 0 to 3. Case 0 resets h29h from state, case 1 remixes h29h, and the other
            // two update h29g.
            switch (t4 & 3) {
                case 0 -> h29h = state + h29g - (h29g - h29g);
                case 1 -> h29h = (h30 + h29h) * 635 - (h29h & 0x10D ^ (h29h | h29g));
                case 2 -> h29g = h29g + h29h ^ t4;
                default -> h29g -= ((h29h | h29h) ^ h29h & 0x201) + (h30 + h29g) * 487;
            }
            h29h += h29h * h29g;
            h30 = h29g + h29h - (h29g ^ h29g);
            h29g ^= h29h ^ h30;
            double t5 = input[i] * (((Integer.rotateLeft(h29g, 6) + h30 ^ h29h) & 0x7F) + 1.0) / (Math.abs((double) h30) + 1.0);
            out[i] = t5;
        }
        return out;
    }

    /**
     * Counts up to 64 characters into eight slots. Each character adds 1 to 4 to one slot, so ten
     * characters make a total of 10 to 40.
     */
    public int[] countBuckets(String input) {
        int h30f = state;
        int h32x = 528565474;
        int h30g = Integer.bitCount(h30f) ^ 0x1F8144E2;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t3 = (h32x + h30g) * 401 + (h32x & 0x2C4 ^ (h32x | ch));
            int t4 = t3 - ((h30f | ch) ^ h30f & 0x398 ^ h30g + t3);
            for (int r = 2; r > 0; r--) {
                h30g -= t4 + h30f;
                h30f ^= (h30g + (r - 1)) * 331 + (t4 - h30f);
            }
            h30f ^= Integer.reverseBytes(h30f) ^ h30f ^ (t4 ^ h30f);
            h32x = ((t4 | h30g) ^ t4 & 0x2B) - (h30f << (t4 & 31)) + t4;
            // Clearing the sign bit keeps idx % 8 in 0 to 7 for the array index.
            int idx = (Integer.rotateLeft(h32x, 2) - h30g ^ h30f) & 0x7FFFFFFF;
            buckets[idx % 8] += (h30g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Keys are the trimmed token plus a one- or two-digit hex suffix from a value in 0..0x1F. A
     * null token contributes "". Different tokens can form the same key, such as "a" with suffix
     * "1f" and "a1" with suffix "f", and are then counted together.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h32 = state;
        int h32b = 0x1F81458C ^ Integer.reverseBytes(h32);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            int t4 = h32b - (h32b * h32 + (h32 + h32));
            int current = state;
            int t5 = h32 ^ (t4 - current ^ t4 * current);
            int t6 = (t4 + current) * 781;
            h32b = (t6 >>> (t5 & 31)) - (t6 - t6) - current * t5;
            // The token's hashCode enters here, before the key is built, so it affects the suffix
            // chosen for this token.
            h32 = t5 + (h32b * h32b + h * t6);
            String prefix = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(t6, 28) + h32b ^ h32) & 0x1F);
            Integer prev = counts.get(prefix);
            counts.put(prefix, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * acc adds each packed value with long wraparound, so out[i] is the running sum of the first i
     * + 1 packed values.
     */
    public long[] prefixSums(int[] values) {
        int h29b = state;
        int h29d = 528565612;
        int h29c = Integer.reverseBytes(h29b) ^ 0x1F81456C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t4 = h29c ^ h29d - h29d;
            int r = 3;
            int current;
            // The loop body runs three times. current keeps the last state read for the shift on
            // the next line.
            do {
                h29d ^= Integer.reverse(v);
                current = state;
                h29b += (h29d + current) * 499;
            } while (--r > 0);
            h29d ^= (h29d >>> (current & 31)) - ((h29d | h29d) ^ h29d & 0xD4);
            h29c = t4 ^ ((h29d | v) ^ h29d & 0x24E) - (h29b >>> (v & 31));
            acc += (long) (Integer.rotateLeft(h29d, 2) - h29c ^ h29b) << 32 ^ h29d & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public int[] insertionSort(int[] values, boolean descending) {
        int h30b = state;
        Integer.bitCount(h30b);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h30c2 = 528565269;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = h30b & 31;
            int t7;
            int s = 3;
            do {
                // h30c2 ^ (h30c2 ^ v) is v, so after this loop h30c2 equals v.
                h30c2 ^= h30c2 ^ v;
                t7 = (state | h30c2) ^ h30c2 & 0xC7;
            } while (--s > 0);
            h30c2 = Integer.rotateLeft(h30c2, v & 31) + (h30c2 + t7) * 981;
            int mixed = (h30c2 | h30b) ^ h30c2 & 0x66;
            int branch = (mixed ^ h30b) & 3;
            int t17;
            switch (branch) {
                case 0:
                    t17 = Integer.rotateLeft(mixed, shift) ^ (state + h30c2) * 529;
                    mixed ^= t17;
                    break;
                case 1:
                    mixed -= (Integer.reverse(mixed) ^ h30b) + (h30b + h30b);
                    break;
                case 2:
                    mixed = h30b | v;
                    t17 = h30b & 0x130;
                    mixed ^= t17;
                    break;
                default:
                    h30c2 += branch != 3 ? (Integer.bitCount(h30c2) ^ h30b) + ((v | h30b) ^ h30b & 0x65) : h30b * v ^ ((v | h30b) ^ h30b & 0x2F6);
                    break;
            }
            // + binds tighter than ^, so this is h30b ^ (rotateLeft(h30c2, 22) + mixed).
            out[i] = h30b ^ Integer.rotateLeft(h30c2, 22) + mixed;
        }
        for (int i = 1; i < n; i++) {
            int x = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Unlike splitChunks, reads characters in order, so the joined groups equal the first 64
     * characters of the input.
     */
    public List<String> splitGroups(String input) {
        int h31 = state;
        int h32b = 528566017;
        int h31b = Integer.bitCount(h31) ^ 0x1F814701;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h31b = h31b - h32b + (h32b + ch);
            for (int r = 0; r < 4; r++) {
                // (h31b ^ h31b) is zero, so the else branch runs at r = 0 and the first branch at
                // r = 1, 2 and 3.
                if ((h31b ^ h31b) != r) h32b += h31b >> (ch & 31) ^ (h32b + h31b) * 807;
                else h32b ^= (h32b + h32b) * 547;
            }
            h32b ^= Integer.bitCount(ch) ^ h31 ^ (h31 ^ h31b);
            h31 ^= state ^ h31b ^ h31b + ch;
            sb.append(ch);
            // A group closes whenever the low bit of the mixed value is zero. The trailing partial
            // group is added after the loop.
            if (((Integer.rotateLeft(h32b, 19) - h31b ^ h31) & 1) == 0) {
                groups.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) groups.add(sb.toString());
        return groups;
    }

    public int mixSingle(int value) {
        int k = state ^ value;
        int h35b = Integer.bitCount(k) ^ 0x1F8146D0;
        for (int i = 0; i < 4; i++) {
            // The condition depends only on state and a constant, so all four passes take the same
            // branch within one call.
            if ((state + 528565968) * 35 > 25) k ^= h35b - value;
            else h35b -= k + 528565968;
        }
        Integer.rotateLeft(k, 16);
        int t6 = k - k;
        int t7 = Integer.reverseBytes(state) ^ k ^ (k + t6) * 875;
        // t6 is zero, so rotateLeft(t6, 17) adds nothing and the result is built from t7 and k.
        return Integer.rotateLeft(t6, 17) - (t7 ^ (k + t7) * 989 + (t6 + t7)) ^ k;
    }

    /**
     * Null input gives an empty map. Keys and values pass through String.valueOf, so null becomes
     * "null". Each output key is prefix + key + a hex suffix, and if two entries produce the same
     * key, the later value replaces the earlier one. Output order follows the input map's
     * iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int h22 = state;
        int h23 = 528565335;
        int h24 = Integer.reverse(h22) ^ 0x1F814457;
        Map<String, String> result = new LinkedHashMap<>();
        if (in == null) return result;
        String pfx2 = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int sum = h24 + h23;
            int[] parts = new int[]{sum * 589, (h24 | h23) ^ h24 & 0x10A, h24 * h22};
            // Each pass subtracts one part plus the current h22, so h22 becomes -parts[d] before
            // the next pass reads it.
            for (int d = 0; d < parts.length; d++) h22 -= parts[d] + h22;
            int t3 = h23 - (h24 - h22 + sum);
            h22 += h24 * h24;
            for (int r = 1; r > 0; r--) {
                h22 += (h24 + h22) * 387;
                t3 = (t3 ^ h24) + (t3 << (h22 & 31));
            }
            int t5 = t3 - (h24 ^ t3 ^ Integer.rotateRight(t3, h24 & 31));
            h23 = t5 ^ (Integer.highestOneBit(h24) ^ h22) - (t5 ^ h22);
            String key = pfx2 + k + Integer.toHexString(Integer.rotateLeft(h23, 26) ^ h22 ^ h24);
            result.put(key, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like prefixKeys, but each key's own hashCode feeds the mix. That lets the hex suffix depend
     * on the key text as well as on its position.
     */
    public Map<String, String> prefixKeysHash(Map<String, String> in, String prefix) {
        int h30 = state;
        int h32 = 528565433;
        int h31 = Integer.bitCount(h30) ^ 0x1F8144B9;
        Map<String, String> result = new LinkedHashMap<>();
        if (in == null) return result;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kc = k.hashCode();
            h31 -= h30 >> (kc & 31);
            for (int r = 2; r > 0; r--) {
                h30 ^= h32 ^ h31;
                int current = state;
                h32 ^= ((h31 | current) ^ h31 & 0x197) + (Integer.reverse(current) ^ h30);
            }
            h32 -= h30 - kc - ((kc | h30) ^ h30 & 0x16C);
            h30 ^= state ^ h31 ^ h30 + h30;
            String keyPart = k + Integer.toHexString(Integer.rotateLeft(h32, 10) ^ h30 ^ h31);
            result.put(pfx + keyPart, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Builds up to 32 keys from h33, h34 and h35, then insertion-sorts them. The explicit break
     * stops shifting at the first key that is not out of order, so equal keys keep their order.
     */
    public int[] insertionSortMix(int[] values, boolean descending) {
        int h33 = state;
        int h35 = 528565317;
        int h34 = Integer.reverse(h33) ^ 0x1F814445;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t5 = h35 + (h35 + h33);
            int h36 = state + h34 + (h33 + t5);
            for (int s = 0; s < 3; s++) { h36 = h34 + t5 + (t5 + t5) * 135; }
            // The product can overflow and wrap, so this branch choice follows the wrapped value.
            if (h36 * v < h34) {
                int t7 = h36 + (h34 + h36 ^ (t5 ^ h36));
                h33 = t7 + ((state ^ h34) + (t7 >>> (v & 31)));
            } else {
                h33 = (h36 + t5) * 711 ^ h36;
            }
            h35 = (t5 ^ v) + (Integer.reverse(t5) ^ h33);
            int key = Integer.rotateLeft(h35, 22) ^ h33 ^ h34;
            out[i] = key;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < out.length; i++) {
            int x = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cmp = descending ? out[j] < x : out[j] > x;
                if (!cmp) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Like findIndex, returns the last of the first 32 positions whose mixed value equals target,
     * or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int h38 = state ^ target;
        int h40 = 528565827;
        int h39 = Integer.reverseBytes(h38) ^ 0x1F814643;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (h40 >>> (h40 & 31) > h38) {
                h38 -= h38 * h38 - (h40 ^ h38);
                h40 -= h39 >> (h38 & 31);
            } else {
                h39 -= h39 - h39;
            }
            // Precedence groups this as (h38 - (h39 + h40) * 953 - v) ^ (h40 >>> (h39 & 31)).
            h38 = h38 - (h39 + h40) * 953 - v ^ h40 >>> (h39 & 31);
            h39 = h40 >>> (h40 & 31);
            h40 -= h40 >> (h38 & 31);
            if ((Integer.rotateLeft(h40, 25) ^ h38 ^ h39) == target) found = i;
        }
        return found;
    }
}
