/*
 * Deterministic mixing routines over ints, longs, doubles, strings, string maps and int matrices,
 * all started from the public seed field plus per-method constants. Each method copies seed into
 * local state words, folds every visited input through shifts, rotations, byte or bit reversals
 * and multiplications, and derives its output from the per-step or final state. No method writes a
 * field, so calls can come in any order, but assigning seed changes every later result. Most array
 * and string inputs are capped (32 elements, 16×16 matrix cells, 64 characters, 64 generated
 * values) and null containers are read as empty.
 */
package ui;

import hashing19.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer: integer and data post-processing mixer.
 * Every operation looks at no more than a fixed number of input elements.
 */
public final class Mixer {
    public final long baseKey;
    /**
     * Starting state for every method; public and mutable, so assigning it between calls changes
     * all later outputs while values already returned stay as they were.
     */
    public int seed;

    /**
     * Fixed starting values, so two fresh instances give identical results for identical inputs
     * until seed is reassigned.
     */
    public Mixer() {
        this.seed = 472282;
        this.baseKey = 411508027L;
    }

    /**
     * Maps each input value to a mixed value.
     */
    public int[] scrambleInts(int[] data) {
        int st = seed;
        int acc = 411508126;
        int mix = Integer.reverseBytes(st) ^ 0x18871d9e;
        // Output length is the input length capped at 32, so 50 inputs give 32 outputs and null
        // gives an empty array.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // Binary + binds tighter than ^, so this reads acc + (rotated st ^ (seed + acc)).
            int step = acc + (Integer.rotateLeft(st, st & 0x1f) ^ seed + acc);
            // Parsed as (st - (v + step)) ^ (mix >> (step & 31)); the arithmetic shift copies
            // mix's sign bit into the vacated high bits.
            st = st - (v + step) ^ mix >> (step & 0x1f);
            acc = step ^ Integer.rotateRight(st, mix & 0x1f) - (Integer.reverse(step) ^ st);
            // The do-while runs three times, for k = 3, 2 and 1, rotating st by acc's low five
            // bits each time.
            int k = 3;
            do {
                st = Integer.rotateLeft(st, acc & 0x1f);
                acc += (acc + k) * 379;
            } while (--k > 0);
            mix += Integer.rotateLeft(st, st & 0x1f) + mix * acc;
            // st, acc and mix carry over between elements, so changing one input changes its own
            // output and every later one.
            out[i] = Integer.rotateLeft(acc, 22) ^ st ^ mix;
        }
        return out;
    }

    /**
     * Mixes one int with seed through four feedback rounds and a branch chosen by a signed
     * comparison; no cap applies since only one value is read.
     */
    public int mixValue(int v) {
        int r = seed ^ v;
        int h = Integer.reverseBytes(r) ^ 0x18871eb7;
        for (int k = 0; k < 4; k++) {
            // Since r ^ r is zero, each round computes h ^ (r * h) and then adds back its top nine
            // bits via the unsigned shift by 23.
            int t = h ^ (r ^ r) + r * h;
            h = t + (t >>> 23);
        }

        int delta = 411508407 - ((Integer.reverseBytes(r) ^ r) + (Integer.reverseBytes(seed) ^ r));
        int mixed = h + ((delta + delta) * 535 + (r ^ r)) - delta;
        int rotated = mixed - Integer.rotateRight(delta, mixed & 0x1f);
        int diff = r ^ rotated - seed;

        int tail;
        // Signed comparison of the byte-reversed input, xored with rotated, against the raw input
        // chooses which tail formula is used.
        if ((Integer.reverseBytes(v) ^ rotated) > v) {
            delta ^= delta - delta;
            tail = (rotated >>> (delta & 0x1f)) + (delta + diff) * 531;
        } else {
            tail = (diff + diff) * 95 ^ delta * rotated ^ rotated;
        }
        // Subtraction binds tighter than ^, so the result is diff ^ (rotateLeft(delta, 6) - tail).
        return diff ^ Integer.rotateLeft(delta, 6) - tail;
    }

    /**
     * Mixes the inputs and returns them insertion-sorted, descending when requested.
     */
    public int[] sortInsertion(int[] input, boolean descending) {
        int st = seed;
        int acc = 411508818;
        int mix = Integer.reverseBytes(st) ^ 0x18872052;

        // Inputs past the 32nd are ignored; null yields an empty array, which skips both loops.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];

            // Parsed as (mix - acc) & 3, giving 0 to 3; values 2 and 3 both fall through to the
            // last branch.
            int sel = mix - acc & 3;
            // Parsed as st -= ((seed | st) ^ (st & 0x39b)) - (mix ^ mix); the pattern (x | y) ^ (x
            // & M), with & binding tighter than ^, recurs throughout this class.
            if (sel == 0) st -= ((seed | st) ^ st & 0x39b) - (mix ^ mix);
            else if (sel == 1) mix -= Integer.rotateLeft(st, v & 0x1f) ^ (mix ^ v);
            else acc ^= (seed | st) ^ st & 0x2f1;

            acc -= ((v | mix) ^ mix & 0x2ee) - acc * st;

            int t = st + mix ^ (seed + acc) * 15;
            // The shift binds tighter than <, so the test is (acc >> (acc & 31)) < mix; the chosen
            // branch either replaces acc or grows t.
            if (acc >> (acc & 0x1f) < mix) acc = t >> (t & 0x1f);
            else t += mix * acc;

            st = t + ((t | mix) ^ t & 0x23);
            // Outputs are filled before sorting, so the order reflects these mixed values, not the
            // raw inputs.
            out[i] = Integer.rotateLeft(acc, 9) + mix ^ st;
        }

        // Insertion sort in place: ascending [5, 2, 4] becomes [2, 5, 4] at i = 1 and [2, 4, 5] at
        // i = 2.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            // Strict comparisons stop at equal values, so equal keys keep their relative order;
            // the descending flag only flips the comparison.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed state equals the target, or -1.
     */
    public int findMatchingIndex(int[] input, int target) {
        // The target is folded into the starting state, so changing the target changes the whole
        // state sequence, not just the final comparison.
        int r = seed ^ target;
        int acc = 411508524;
        int mix = Integer.bitCount(r) ^ 0x18871f2c;

        // foundIndex stays -1 when the input is null, empty or never matches.
        int len = input == null ? 0 : Math.min(input.length, 32), foundIndex = -1;

        for (int i = 0; i < len; i++) {
            int num = input[i];
            int t = r + ((acc | acc) ^ acc & 0x78 ^ acc * num);
            mix -= Integer.rotateLeft(t, acc & 0x1f) + t * seed;
            int low = Integer.lowestOneBit(mix) ^ mix;
            acc += mix + num;

            for (int j = 0; j < 2; j++) {
                acc ^= acc * mix;
                mix -= seed ^ mix ^ Integer.rotateLeft(low, mix & 0x1f);
            }

            if ((acc ^ num) >= acc) acc = low - (acc * mix + mix * low) - num ^ acc;
            else mix = low ^ mix ^ mix;

            // Because (acc | acc) is acc, this equals acc with the bits of mask 0x306 cleared.
            r = (acc | acc) ^ acc & 0x306;

            // Each match overwrites foundIndex and the scan continues, so matches at positions 2
            // and 5 return 5.
            if ((Integer.rotateLeft(acc, 4) ^ r ^ mix) == target) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Hashes an int matrix; rows are read back to front.
     */
    public long matrixDigest(int[][] m) {
        int st = seed;
        int acc = 411508867;
        int mix = Integer.bitCount(st) ^ 0x18872083;

        // At most 16 rows and 16 columns per row are read; rows may differ in length.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without touching the state, so they count the same as missing
            // rows.
            if (m[i] == null) continue;
            int innerLen = Math.min(m[i].length, 16);

            for (int j = 0; j < innerLen; j++) {
                // Columns are visited from innerLen - 1 down to 0, so a 20-element row contributes
                // indices 15 through 0: its first 16, reversed.
                st ^= m[i][innerLen - 1 - j] + st;
                mix += mix * st;
                acc -= st >> (mix & 0x1f);
                int sum = acc + mix;
                // The selector is (sum * 401) & 3; values 2 and 3 both take the final branch.
                int sel = sum * 401 & 3;
                if (sel == 0) st ^= ((acc | mix) ^ acc & 0x10c) - (Integer.reverseBytes(mix) ^ mix);
                else if (sel == 1) st += seed + mix;
                else acc -= (st + st) * 463 + sum * 771;
            }
        }
        // Packs two words: the high 32 bits hold rotateLeft(acc, 21) ^ st ^ mix and the low 32
        // hold acc masked, so acc = -1 adds 0x00000000FFFFFFFF rather than sign-extending into the
        // high word.
        return (long) (Integer.rotateLeft(acc, 21) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Build cumulative digests of the input, yielding intermediate checksum trails.
     */
    public long[] cumulativeHashes(int[] input) {
        int st = seed;
        int acc = 411508219;
        int mix = Integer.bitCount(st) ^ 0x18871dfb;

        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        // Running total; each output slot receives the sum of all packed words so far.
        long prev = 0L;

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = st + (Integer.rotateLeft(st, acc & 0x1f) - (Integer.highestOneBit(mix) ^ mix));
            int f;
            // highestOneBit(mix) is zero only when mix is zero, so this branch runs exactly when
            // mix is nonzero.
            if ((Integer.highestOneBit(mix) ^ acc) != acc) {
                // (t | t) ^ (t & 0x36e) is t with the mask bits cleared, so f is (acc ^ t) minus
                // that value.
                f = (acc ^ t) - ((t | t) ^ t & 0x36e);
                mix ^= f + v + (mix >> (seed & 0x1f));
            } else {
                f = acc + t * t;
            }

            int w = t - (t ^ f);
            acc = (f + mix) * 235;

            for (int k = 0; k < 2; k++) {
                // Signed comparison against the current mix picks, on each of the two passes,
                // whether w or acc is changed.
                if ((Integer.lowestOneBit(seed) ^ w) >= mix) w += Integer.lowestOneBit(mix) ^ acc;
                else acc ^= (acc + acc) * 441;
            }

            st = w ^ (seed + w) * 233;
            // The st terms cancel, leaving v with its lowest set bit cleared: v = 12 (binary 1100)
            // gives mix = 8.
            mix = st ^ v ^ (Integer.lowestOneBit(v) ^ st);
            // Long addition wraps silently on overflow; out[i] is the wrapped sum of packed words
            // 0 through i.
            prev += (long) (Integer.rotateLeft(acc, 13) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;

            out[i] = prev;
        }
        return out;
    }

    /**
     * Count trimmed tokens and include a seed-based suffix in the map keys.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int st = seed;
        int acc = Integer.reverseBytes(st) ^ 0x18871f7e;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps keys in first-seen order, so results iterate in input order of first
        // appearance.
        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = input[i];
            // A null element hashes as zero and is later keyed as the empty string plus its
            // suffix.
            int h = (s == null ? 0 : s.hashCode());

            for (int t = 0; t < 3; t++) {
                if ((acc ^ t) < st) {
                    st = seed ^ acc;
                } else {
                    int p = 411508606 * acc;
                    acc ^= p - p;
                }
            }
            for (int t = 0; t < 2; t++) {
                st -= st ^ 0x18871f7e;
            }

            int q = st ^ 0x18871f7e;
            // Parsed as st - ((411508606 - h) ^ (st << (seed & 31))), which is where the string's
            // hash enters the state.
            int r = st - (411508606 - h ^ st << (seed & 0x1f));
            st = r ^ (411508606 >>> (r & 0x1f) ^ (q + r) * 423);
            acc = q + (st - st);

            // Only the low five bits are kept, so the suffix is one or two lowercase hex digits,
            // "0" to "1f"; 26 gives "1a".
            String suffix = Integer.toHexString((Integer.rotateLeft(411508606, 25) ^ st ^ acc) & 0x1f);
            // Trimming means " a " and "a" count together when their positions yield the same
            // suffix; a differing suffix makes separate keys.
            String token = (s == null ? "" : s.trim()) + suffix;
            Integer cur = res.get(token);

            // First occurrence stores 1 and each repeat of the exact key adds 1.
            res.put(token, (cur == null) ? 1 : cur + 1);
        }
        return res;
    }

    /**
     * Produce a chained hash trail by folding data into accumulators.
     */
    public long[] chainHashes(int[] input) {
        int st = seed;
        int acc = 411508698;
        int mix = Integer.bitCount(st) ^ 0x18871fda;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long prev = 0L;

        for (int i = 0; i < len; i++) {
            int v = input[i];

            // Parsed as mix -= bitCount(st) ^ st.
            mix -= Integer.bitCount(st) ^ st;
            for (int k = 0; k < 3; k++) {
                st -= (mix + st) * 367 - (st + st) * 351;
                acc = st - st;
            }
            Integer.highestOneBit(acc);
            for (int k = 0; k < 4; k++) {
                mix -= (acc ^ mix) - Integer.rotateLeft(acc, st & 0x1f);
            }
            acc = (mix + mix) * 325;
            // The two st terms cancel, so t is acc with its four bytes reversed.
            int t = st ^ (Integer.reverseBytes(acc) ^ st);
            // Equals t * (1 + v) with int wraparound, the only place the input value enters the
            // state.
            st = t + v * t;
            // Each packed word is xored into prev, so out[i] is the XOR of words 0 through i and a
            // word appearing twice cancels.
            prev ^= (long) (Integer.rotateLeft(acc, 20) - mix ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Count trimmed tokens and attach a hex suffix derived from the mixed state.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int st = seed;
        int acc = 411508513;
        int mix = Integer.bitCount(st) ^ 0x18871f21;

        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = input[i];
            if (s != null) {
                s.hashCode();
            }

            // No string value enters st, acc or mix, so the suffixes follow only from seed and
            // position; equal trimmed strings at different positions may still get different keys.
            int t = mix ^ st >> (mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                t += t ^ st;
                acc -= ((acc | st) ^ acc & 0x5d) + (acc ^ t);
            }
            mix = t ^ (seed + t ^ (Integer.reverseBytes(st) ^ st)) ^ (acc ^ acc);

            // Low five bits become a one- or two-digit hex suffix appended after the trimmed text.
            String suffix = Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ st) & 0x1f);
            String token = (s == null ? "" : s.trim()) + suffix;
            Integer cur = res.get(token);
            res.put(token, (cur == null) ? 1 : cur + 1);
        }
        return res;
    }

    /**
     * Mixes the inputs and returns them selection-sorted, descending when requested.
     */
    public int[] sortSelection(int[] input, boolean descending) {
        int st = seed;
        int acc = 411508350;
        int mix = Integer.bitCount(st) ^ 0x18871e7e;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = acc + st;
            int[] parts = new int[3];
            // mix ^ mix is zero, so the first pass only keeps mix with mask bits 0x38 toggled by
            // the combined or.
            parts[0] = mix ^ mix;
            parts[1] = seed + t;
            parts[2] = st ^ mix;
            for (int k = 0; k < 3; k++) {
                // & binds tighter than ^ and the or is parenthesised, so this reads (mix & 0x38) ^
                // (parts[k] | mix).
                mix = mix & 0x38 ^ (parts[k] | mix);
            }

            // (seed ^ mix) & 3 selects one of four updates to mix, st or t.
            int sel = (seed ^ mix) & 3;
            if (sel == 0) {
                mix += t - v;
            } else if (sel == 1) {
                st += Integer.rotateRight(st, st & 0x1f);
            } else if (sel == 2) {
                mix ^= Integer.bitCount(t) ^ t;
            } else if (sel == 3) {
                t -= st - v;
            } else {
                st ^= (t + t) * 981 + Integer.rotateLeft(st, t & 0x1f);
            }

            int u = t + ((t ^ seed) - (st ^ mix));
            mix ^= st >>> (v & 0x1f);
            acc = u + Integer.rotateLeft(mix, seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 24) ^ st ^ mix;
        }

        // Selection sort: ascending [3, 1, 2] swaps 1 to the front, giving [1, 3, 2], then 2 into
        // place, giving [1, 2, 3]; when ix equals i the swap leaves the array as it was.
        for (int i = 0; i < len; i++) {
            int ix = i;
            for (int j2 = i + 1; j2 < len; j2++)
                if (descending ? out[j2] > out[ix] : out[j2] < out[ix])
                    ix = j2;
            int tmp = out[i];
            out[i] = out[ix];
            out[ix] = tmp;
        }
        return out;
    }

    /**
     * Delta hashing with reversed seed, emitting a rolling delta trace.
     */
    public long[] deltaHashes(int[] input) {
        int st = seed;
        int acc = 411509013;
        // Seeded with the bit-reversed seed rather than the byte-reversed one.
        int mix = Integer.reverse(st) ^ 0x18872115;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long prev = 0L;

        for (int i = 0; i < len; i++) {
            int v = input[i];

            // Parsed as acc ^ ((reverseBytes(v) ^ mix) - (lowestOneBit(seed) ^ acc)).
            int e = acc ^ (Integer.reverseBytes(v) ^ mix) - (Integer.lowestOneBit(seed) ^ acc);

            // (st * e) & 3 selects which of st, e or mix absorbs the element.
            int sel = st * e & 3;
            if (sel == 0) {
                st -= ((e | st) ^ e & 0x27b) + ((e | e) ^ e & 0x13e);
            } else if (sel == 1) {
                e ^= v;
            } else if (sel == 2) {
                st ^= (e + v) * 609;
            } else if (sel == 3) {
                mix ^= seed * mix - (Integer.reverseBytes(e) ^ mix);
            } else {
                mix = e >> (st & 0x1f);
            }

            mix = mix - (Integer.reverseBytes(mix) ^ e ^ Integer.rotateRight(st, e & 0x1f)) ^ e + e;
            acc = (seed ^ st) + (v ^ st);
            // Each packed word is subtracted, so out[i] is the negated wrapped sum of words 0
            // through i.
            prev -= (long) (Integer.rotateLeft(acc, 13) - mix ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Reads the string back to front and breaks it into chunks where the mixed state says so.
     */
    public String[] splitIntoChunks(String data) {
        int st = seed;
        int acc = 411508644;
        int mix = Integer.reverseBytes(st) ^ 0x18871fa4;

        if (data == null) {
            data = "";
        }
        // Only the first 64 characters are considered; a null string becomes empty and yields an
        // empty array.
        int len = Math.min(data.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder model = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads from index len - 1 down to 0, so for a 70-character string characters 63 to 0
            // are visited, and each chunk holds its characters in reverse order.
            char ch = data.charAt(len - 1 - i);

            int t = acc ^ ((st | mix) ^ st & 0x125);
            mix -= (t | st) ^ t & 0x3a7 ^ seed + mix;
            st -= st - st + (Integer.highestOneBit(st) ^ st);
            int k = 3;
            do {
                int u = st ^ mix - ch;
                st = (Integer.reverse(seed) ^ u) - Integer.rotateLeft(u, t & 0x1f);
            } while (--k > 0);
            acc = t + (t - mix) + ((st ^ mix) + (mix << (mix & 0x1f)));

            model.append(ch);

            // A chunk closes whenever the low three bits of the mixed value are zero: "abc" with
            // no break gives ["cba"], a break after the first character gives ["c", "ba"].
            if (((Integer.rotateLeft(acc, 9) - mix ^ st) & 7) == 0) {
                output.add(model.toString());
                model = new StringBuilder();
            }
        }
        // Leftover characters after the last break form a final chunk; an empty builder adds
        // nothing.
        if (model.length() > 0) output.add(model.toString());
        return output.toArray(new String[0]);
    }

    /**
     * Multiplies each value by a state-derived factor of k / (|mix| + 1) with k from 1 to 128; the
     * denominator is at least 1, so no division by zero occurs, and NaN or infinite inputs stay
     * NaN or infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int st = seed;
        int acc = 411508551;
        int mix = Integer.bitCount(st) ^ 0x18871f47;

        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i2 = 0; i2 < len; i2++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern; 1.0 has pattern
            // 0x3FF0000000000000, so it contributes 0.
            int bits = (int) Double.doubleToLongBits(input[i2]);
            mix -= (mix | acc) ^ mix & 0xfc ^ mix - bits;
            int k = 4;
            do {
                st += acc - seed - ((st | bits) ^ st & 0x98);
                mix = (mix + acc) * 869;
            } while (--k > 0);
            st += st * st;
            acc += ((acc | mix) ^ acc & 0x2fc) - (acc ^ st);
            // Math.abs is applied after widening to double, so mix = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative value.
            out[i2] = input[i2] * (((Integer.rotateLeft(acc, 4) + mix ^ st) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Generate a sequence of long values that depends on the current seed.
     */
    public List<Long> generateLongs(int input) {
        int acc = 411508906;
        // The requested count is also folded into the starting state, so generateLongs(5) is not
        // the first five values of generateLongs(10).
        int mix = Integer.reverse(seed ^ input) ^ 0x188720aa;

        List<Long> list = new ArrayList<>();
        // Clamped to 0 to 64: a negative input gives an empty list and 100 gives 64 values.
        int count = Math.min(64, Math.max(0, input));

        for (int i = 0; i < count; i++) {
            int[] parts = new int[4];
            int sh = mix & 0x1f;
            int rot = Integer.rotateLeft(mix, sh);
            int t = rot - (Integer.rotateLeft(mix, i & 0x1f) + (rot + mix));
            int u = acc - (t - acc ^ (Integer.reverseBytes(seed) ^ acc));
            int w = t - (Integer.bitCount(u) ^ mix);
            parts[0] = (w | u) ^ w & 0x149;
            parts[1] = Integer.highestOneBit(seed) ^ w;
            int ush = u & 0x1f;
            // Both shift amounts come from the low five bits of u and mix, so they stay in 0 to
            // 31.
            parts[2] = w >>> ush;
            parts[3] = u << sh;
            for (int k = 0; k < 4; k++) {
                mix += parts[k] + mix;
            }
            if ((u ^ 1) > w) {
                mix -= u >>> ush;
            } else {
                mix = Integer.rotateRight(mix, seed & 0x1f);
            }
            acc = u * u ^ Integer.rotateLeft(w, mix & 0x1f);

            // Same packing as elsewhere: the mixed word fills the high half and acc's unsigned
            // bits fill the low half.
            long combined = (long) (Integer.rotateLeft(acc, 24) ^ w ^ mix) << 32 ^ acc & 0xffffffffL;
            list.add(combined);
        }
        return list;
    }

    /**
     * Returns the last index whose mixed state equals the target, or -1.
     */
    public int locateIndex(int[] input, int target) {
        int r = seed ^ target;
        int acc = 411508721;
        int mix = Integer.reverseBytes(r) ^ 0x18871ff1;

        int len = input == null ? 0 : Math.min(input.length, 32), foundIndex = -1;

        for (int i = 0; i < len; i++) {
            int v = input[i];

            // (r ^ acc) & 3 picks one of four updates; every selector value has its own branch
            // here.
            int sel = (r ^ acc) & 3;
            if (sel == 0) {
                acc += mix + v ^ ((r | v) ^ r & 0x172);
            } else if (sel == 1) {
                acc ^= r - seed + (seed ^ r);
            } else if (sel == 2) {
                r ^= (seed + r) * 507 ^ acc - v;
            } else {
                mix += acc * r + (mix >> (v & 0x1f));
            }

            int c = mix + (r ^ acc);
            for (int k = 0; k < 3; k++) {
                acc -= (acc + v) * 149;
                c -= (Integer.highestOneBit(seed) ^ acc) + (seed + acc) * 649;
            }
            // Parsed as r -= (c + c) - rotateRight(r, seed & 31).
            r -= c + c - Integer.rotateRight(r, seed & 0x1f);

            int d = c + (Integer.rotateRight(c, r & 0x1f) ^ (acc + v) * 55);
            mix = d ^ (Integer.reverseBytes(v) ^ acc ^ (d + d) * 637);

            acc ^= Integer.rotateLeft(r, acc & 0x1f);

            // Later matches overwrite earlier ones, so the last matching position is returned.
            if ((Integer.rotateLeft(acc, 5) + mix ^ r) == target) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Combine two inputs with a Euclid-flavored hash.
     */
    public long euclidMix(int x, int y) {
        int r = x ^ y ^ seed;
        int t = 0x18871f7a ^ Integer.reverse(r);
        // Always zero, so u * zero > u holds exactly when u is negative.
        int zero = r ^ r;
        int u = t - (Integer.reverse(seed) ^ t);
        int k = 2;
        do {
            int step;
            if (u * zero > u) {
                r |= u;
                step = u & 0x140;
            } else {
                step = r + u - (u + zero) * 531;
            }
            r ^= step;
        } while (--k > 0);
        int w = zero + (r + u) * 433;

        // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive at 2147483648;
        // adding the low byte plus 1 makes both operands at least 1, up to |x| + 256.
        long a = Math.abs((long) x) + (r & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;

        // greatest common divisor of a and b
        while (b != 0L) {
            // For a = 12, b = 18: remainders give (18, 12), then (12, 6), then (6, 0), ending with
            // a = 6.
            long rem = a % b;
            a = b;
            b = rem;
        }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all upper 32 bits of the divisor.
        return a ^ (r ^ Integer.rotateLeft(w, 2) - u);
    }

    /**
     * Euclid variant with conditional logic.
     */
    public long euclidHash(int x, int y) {
        int r = x ^ y ^ seed;
        int t = Integer.reverseBytes(r) ^ 0x18872036;
        int u = t ^ r + t;

        // Equality under a 22-bit rotation implies equality under a 2-bit rotation, since gcd(22,
        // 32) is 2, so only 0, -1, 0x55555555 and 0xAAAAAAAA take this branch.
        if (Integer.rotateLeft(u, 22) == u) {
            // The shift binds more loosely than +, so the entire sum is shifted left by x & 31
            // before the or-term is xored in.
            r = r + ((Integer.highestOneBit(411508790) ^ r) + (Integer.bitCount(u) ^ 0x18872036)) << (x & 0x1f)
                    ^ ((0x18872036 | x) ^ 0x20);
        } else {
            // Subtracting the negative constant adds 899396980 to u, with wraparound.
            u -= -899396980;
        }

        int w = 411508790 + r + (411508790 + x);
        int d = r ^ u;
        // d & 3 chooses the update: 0 rotates and masks w, 1 adds d to u, and 2 or 3 rebuild w
        // from u and a rotation of r.
        int sel = d & 3;
        if (sel != 0) {
            if (sel == 1) {
                u += d;
            } else {
                int rot = Integer.rotateLeft(r, w & 0x1f);
                w = u - seed + rot;
            }
        } else {
            int masked = (w | r) ^ w & 0x30a;
            w = Integer.rotateRight(w, u & 0x1f) + masked;
        }

        int v = r * r ^ w;
        long a = Math.abs((long) x) + (r & 0xff) + 1L;
        // Both operands stay at least 1, so the remainder loop never divides by zero.
        long b = Math.abs((long) y) + (v & 0xff) + 1L;

        // greatest common divisor of a and b
        while (b != 0L) {
            long rem = a % b;
            a = b;
            b = rem;
        }
        return a ^ (r ^ Integer.rotateLeft(v, 7) - u);
    }

    /**
     * Digest an int matrix via stateful blending.
     */
    public long matrixChecksum(int[][] m) {
        int st = seed;
        int acc = 411508879;
        int mix = Integer.bitCount(st) ^ 0x1887208f;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            // Unlike matrixDigest, cells are read front to back within each row, so the two
            // methods differ on the same matrix.
            int len = Math.min(m[i].length, 16);

            for (int j = 0; j < len; j++) {
                int v = m[i][j];

                int t = mix ^ (Integer.lowestOneBit(st) ^ acc);
                st = st * st ^ t * v;
                // acc - (acc - v + x) simplifies to v - x, so acc is replaced by the cell value
                // minus the unsigned-shifted t.
                acc -= acc - v + (t >>> (seed & 0x1f));

                for (int en = 0; en < 2; en++) {
                    // Signed comparison of bitCount(t) ^ st against 10 chooses, on each of the two
                    // passes, whether t or st changes.
                    if ((Integer.bitCount(t) ^ st) <= 10) {
                        t += Integer.rotateLeft(st, acc & 0x1f) ^ t >> (t & 0x1f);
                    } else {
                        st += (t >> (en & 0x1f)) + (st ^ acc);
                    }
                }
                mix = Integer.lowestOneBit(seed) ^ acc ^ st * acc;
            }
        }
        // High word rotateLeft(acc, 15) + mix ^ st, low word acc's unsigned bits; an all-null or
        // null matrix returns the packing of the starting state.
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Shift and fold input data, emitting one value per input.
     */
    public int[] shiftInts(int[] input) {
        int st = seed;
        int acc = 411508938;
        int mix = Integer.reverseBytes(st) ^ 0x188720ca;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            // The shift amount comes from st, not from the input, so it is the same for every
            // element until st changes.
            int sh = st & 0x1f;

            // Equals acc * (1 + 2^sh) with wraparound; for sh = 0 it doubles acc.
            acc += acc << sh;
            mix = mix + (st >>> (v & 0x1f)) ^ Integer.reverseBytes(seed);
            // co is zero exactly when acc is below 2^sh as an unsigned value; with sh = 0 that
            // means acc is zero.
            int co = acc >>> sh;

            if (co == 0) mix -= (acc + mix) * 285 - co;
            else st += seed;
            out[i] = Integer.rotateLeft(acc, 15) + mix ^ st;
        }
        return out;
    }

    /**
     * Mixes the inputs and returns them selection-sorted, descending when requested.
     */
    public int[] sortByMixing(int[] input, boolean descending) {
        int st = seed;
        int acc = 411508653;
        int mix = Integer.reverse(st) ^ 0x18871fad;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];

            int t = st - (Integer.bitCount(acc) ^ mix);
            for (int k = 0; k < 2; k++) {
                mix = (mix >> (t & 0x1f)) + seed * mix;
            }
            int u = acc + (t - v);
            int w;
            // The signed comparison of rotated t against u chooses how w is built; lowestOneBit(1)
            // in the other branch is 1, so it uses 1 ^ t.
            if (Integer.rotateLeft(t, seed & 0x1f) < u) {
                w = u - ((u ^ v) - mix * mix);
            } else {
                w = u + ((Integer.lowestOneBit(1) ^ t) - (u >>> (seed & 0x1f)));
            }
            // Unsigned shift of w by its own low five bits; w = 5 shifts right by 5, giving 0.
            int shifted = w >>> (w & 0x1f);
            mix = shifted ^ t - seed;
            st = t - (mix - seed);
            acc = w ^ (v ^ w) - st * mix;
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ st;
        }

        // Same ascending or descending selection sort as sortSelection, applied to this method's
        // mixed values.
        for (int i = 0; i < len; i++) {
            int ix = i;
            for (int j2 = i + 1; j2 < len; j2++)
                if (descending ? out[j2] > out[ix] : out[j2] < out[ix])
                    ix = j2;
            int tmp = out[i];
            out[i] = out[ix];
            out[ix] = tmp;
        }
        return out;
    }

    /**
     * Bucketize values (read back to front) by hash class into 11 buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] input) {
        int st = seed;
        int acc = 411508095;
        int mix = Integer.bitCount(st) ^ 0x18871d7f;

        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            // Inputs are visited from the last capped element back to the first, so each bucket
            // lists values in reverse input order.
            int v = input[len - 1 - i];

            for (int j2 = 2; j2 >= 0; j2--) {
                // Signed comparison of (acc + acc) * 147 with 2, 1 and 0 in turn decides whether
                // acc or st changes on each pass.
                if ((acc + acc) * 147 >= j2) {
                    int d = st - v;
                    acc += d + d;
                } else {
                    st -= Integer.bitCount(acc) ^ acc;
                }
            }

            int[] rots = new int[2];
            st += Integer.reverseBytes(acc) ^ mix;
            int t = mix ^ (st ^ acc) - (seed + acc) * 345;
            rots[0] = Integer.rotateLeft(acc, st & 0x1f);
            rots[1] = Integer.rotateLeft(t, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.rotateRight(t, rots[k] & 0x1f);
            }
            mix = t - (acc >>> (v & 0x1f));

            // Clearing the sign bit keeps the remainder in 0 to 10: a mixed value of -5 becomes
            // 2147483643, and 2147483643 % 11 is 8.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ st ^ mix) & 0x7fffffff) % 11;

            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is the input xored with the current mix, not the raw input.
            list.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Prefix keys and append a hex suffix from the mixed state.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int st = seed;
        int acc = 411508559;
        int mix = Integer.bitCount(st) ^ 0x18871f4f;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty result; there is no entry cap, so every entry is processed.
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the value below likewise.
            String k3 = String.valueOf(e.getKey());

            int h = k3.hashCode();
            int t = mix + (acc - h - acc * mix);
            int u = h ^ st;
            for (int k = 0; k < 4; k++) {
                acc ^= st - seed ^ (acc + t) * 683;
            }
            // State carries over between entries, so the same map contents in a different
            // iteration order produce different suffixes.
            mix = t + (acc ^ seed ^ st + t);
            acc = acc ^ u ^ (mix + mix) * 559;
            st += seed * mix + (st + 1);

            // The hex suffix is unpadded, one to eight digits, so distinct keys can produce the
            // same output key; a later put then replaces the value while keeping the first
            // insertion position.
            out.put(prefix + k3 + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ st),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixScalar(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x18871e5d;

        // Parsed as (b + (b >> (seed & 31))) ^ lowestOneBit(a) ^ (reverseBytes(a) ^ a).
        int scrambler = b + (b >> (seed & 0x1f)) ^ Integer.lowestOneBit(a) ^ (Integer.reverseBytes(a) ^ a);

        for (int loop = 0; loop < 4; loop++) {
            // a ^ a is zero, below the threshold, so each of the four rounds adds (seed +
            // scrambler) * 799 + 2041572809 to a.
            a += (a ^ a) >= 411508317 ? 411508317 >>> (seed & 0x1f) : (seed + scrambler) * 799 + 2041572809;
        }

        int folded = a - Integer.rotateRight(scrambler, seed & 0x1f);
        int mixed = scrambler + ((folded + scrambler) * 197 + (Integer.reverse(411508317) ^ scrambler))
                - ((Integer.highestOneBit(x) ^ folded) - Integer.rotateLeft(411508317, 29));

        // Subtraction binds tighter than ^, so this is (rotateLeft(411508317, 28) - mixed) ^
        // folded.
        return Integer.rotateLeft(411508317, 28) - mixed ^ folded;
    }

    /**
     * Combine seed and input, then run a bounded transform loop.
     */
    public int foldValue(int x) {
        int r = seed ^ x;
        int s = Integer.reverseBytes(r) ^ 0x1887205c;
        int u = 411508828 + (Integer.lowestOneBit(r) ^ 0x1887205c);

        int scaled = (s + u) * 293;
        int v = scaled - ((scaled | s) ^ scaled & 0x231);
        // Parsed as s ^ ((v + v) * 87 - (u << (x & 31))), so the input's low five bits pick a
        // shift of u.
        int w = s ^ (v + v) * 87 - (u << (x & 0x1f));

        for (int i = 0; i < 4; i++) {
            // Signed comparison of v + seed against 0 to 3; v and seed do not change inside the
            // loop, so the chosen branch can switch at most once across the four passes.
            if (v + seed < i) {
                w -= Integer.rotateRight(v, seed & 0x1f);
            } else {
                u += v << (seed & 0x1f);
            }
        }
        // Parsed as v ^ (rotateLeft(u, 9) + w).
        return v ^ Integer.rotateLeft(u, 9) + w;
    }

    /**
     * Hash a string via stateful blend; at most 64 characters are visited.
     */
    public int hashString(String input, int r) {
        int k = r ^ seed;
        int k1 = Integer.reverse(k) ^ 0x18871f2f;

        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are hashed; null hashes like the empty string, returning
        // the constant combined with the starting k and k1.
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            // The char widens to its UTF-16 code unit before being added to k.
            k1 ^= input.charAt(i) + k;
            Integer.rotateRight(k1, seed & 0x1f);
            k = (seed + k1) * 905;

            int j = 3;
            do {
                // The test depends only on seed, so the same branch runs in all three rounds for
                // every character.
                if (Integer.rotateRight(411508527, seed & 0x1f) < 411508527) {
                    k = (411508527 >> (seed & 0x1f)) - (k ^ k1);
                } else {
                    k1 += (k1 + 411508527) * 641 + (k1 + k1) * 481;
                }
            } while (--j > 0);
        }

        return Integer.rotateLeft(411508527, 12) ^ k ^ k1;
    }

    /**
     * Bucketize values (read back to front) by hash class into 7 buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByHashAlt(int[] input) {
        int st = seed;
        int acc = 411508786;
        int mix = Integer.bitCount(st) ^ 0x18872032;

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            // Inputs are read from the last capped element back to the first.
            int v = input[len - 1 - i];

            st += acc * mix - ((acc | mix) ^ acc & 0x2bd);
            int d = acc + st * mix;
            // Parsed as ((st | v) ^ (st & 0x150)) & 3; selector values 2 and 3 both take the final
            // branch.
            int h = ((st | v) ^ st & 0x150) & 3;
            if (h == 0) {
                mix ^= d + st;
            } else if (h == 1) {
                Integer.reverseBytes(v);
            } else {
                st = d + this.seed;
            }

            // Arithmetic shift by the value's low five bits; a negative st stays negative in acc.
            acc = st >> (v & 0x1f);

            // Masking the sign bit keeps the remainder in 0 to 6, and TreeMap returns buckets in
            // ascending order.
            int bucket = ((Integer.rotateLeft(acc, 24) - mix ^ st) & 0x7fffffff) % 7;

            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Iteratively expand a seed-derived state into many long values.
     */
    public List<Long> expandLongs(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x18871ee8;
        int c = 411508456;

        List<Long> out = new ArrayList<>();
        // Clamped to 0 to 64 outputs; the count also seeds a, so different counts yield different
        // sequences.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            a += a << (seed & 0x1f);
            for (int s = 2; s >= 0; s--) {
                int t = b - ((seed | a) ^ a & 0x3d);
                b = t ^ (Integer.bitCount(s) ^ t);
            }

            int sh = a & 0x1f;
            c += Integer.rotateRight(c, sh) - (Integer.reverse(seed) ^ c);
            b ^= c;

            // The byte-reversed loop counter is compared with a as signed ints to choose between
            // updating a and folding a into c.
            if ((Integer.reverseBytes(i) ^ b) < a) {
                a = (a ^ ((a | c) ^ a & 0x1b6) - (a + b)) * c + (b - seed);
            } else {
                c ^= Integer.rotateRight(a, sh);
            }

            // High half rotateLeft(c, 27) + b ^ a, low half c's unsigned bits.
            out.add((long) (Integer.rotateLeft(c, 27) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Fold a list of longs into a single digest; only the count of values matters.
     */
    public long foldLongs(long[] input) {
        int a = seed;
        int j = 411508985;
        int k = Integer.bitCount(a) ^ 0x188720f9;

        // Only the number of elements, capped at 32, drives the loop; null gives the packed
        // starting state.
        int len = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long v = input[i];

            int r = 3;
            do {
                int t = j ^ k + j;
                j = t ^ (Integer.bitCount(a) ^ t) - (a + a) * 649;
            } while (--r > 0);

            for (int k2 = 1; k2 >= 0; k2--) {
                // For k2 = 1 the test is true only when j is even, since xoring 1 raises an even j
                // and lowers an odd j; for k2 = 0 it is always false, so a -= seed * a runs.
                if ((j ^ k2) > j) {
                    j += a << (a & 0x1f);
                } else {
                    a -= seed * a;
                }
            }

            int u = j - ((j + j) * 967 + Integer.rotateLeft(a, a & 0x1f)) - (seed ^ a);
            j = u ^ Integer.rotateLeft(k, k & 0x1f) + (u >>> (seed & 0x1f));
            a += Integer.reverse(k) ^ a;
        }
        return (long) (Integer.rotateLeft(j, 26) + k ^ a) << 32 ^ j & 0xffffffffL;
    }

    /**
     * Fold longs into a mixed digest with slightly different mechanics.
     */
    public long digestLongs(long[] input) {
        int a = seed;
        int k = 411508119;
        int j = Integer.bitCount(a) ^ 0x18871d97;

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long v = input[i];
            // Folds the two halves of the long: 0x0000000100000002 gives 1 ^ 2 = 3.
            int v2 = (int) (v ^ v >>> 32);

            int t = j - ((k >>> (k & 0x1f)) - (a - j));
            // ((a + k) * 219) & 3 selects which of four updates changes k or a.
            int sel = (a + k) * 219 & 3;
            if (sel == 0) {
                k ^= t << (v2 & 0x1f);
            } else if (sel == 1) {
                a += a * v2 + (this.seed + k);
            } else if (sel == 2) {
                k += k * t;
            } else if (sel == 3) {
                k -= this.seed * a + (a + t) * 573;
            } else {
                k += t - this.seed;
            }

            for (int r = 1; r >= 0; r--) {
                a ^= t + a ^ t - v2;
                t ^= (t + r) * 415 ^ ((a | r) ^ a & 0x36);
            }

            // Parsed as t - ((k << (v2 & 31)) ^ (t + t)).
            j = t - (k << (v2 & 0x1f) ^ t + t);
            a += ((a | j) ^ a & 0x42) - (j ^ k);
        }

        return (long) (Integer.rotateLeft(k, 11) ^ a ^ j) << 32 ^ k & 0xffffffffL;
    }

    public double[] normalizeDoubles(double[] input) {
        int a = seed;
        int i = 411508505;
        int k = Integer.reverseBytes(a) ^ 0x18871f19;
        int len = (input == null) ? 0 : Math.min(input.length, 32);

        double[] out = new double[len];

        for (int i2 = 0; i2 < len; i2++) {
            int bits = (int) Double.doubleToLongBits(input[i2]);

            // i - (i - k) simplifies to k, so r always equals the current k.
            int r = i - (i - k);
            int d;
            // Exact equality of r - a with 26 chooses the branch that also adjusts k.
            if (r - a == 26) {
                k -= r ^ seed ^ ((a | seed) ^ a & 0x223);
                d = Integer.reverse(seed) ^ a;
            } else {
                d = (a ^ k) - (a + k);
            }
            k += d;

            i = Integer.reverseBytes(k) ^ k;
            Integer.rotateRight(i, a & 0x1f);

            a = seed ^ k ^ Integer.rotateLeft(i, bits & 0x1f);

            // Same scaling shape as scaleDoubles: a factor from 1 to 128 over |k| + 1, which is
            // never zero.
            out[i2] = input[i2] * (((Integer.rotateLeft(i, 2) ^ a ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Prefix keys and append a hex suffix that also folds in the key's hash.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int a = seed;
        int k = 411508145;
        int i = Integer.reverseBytes(a) ^ 0x18871db1;

        Map<String, String> out = new LinkedHashMap<>();
        // Null map gives an empty result and a null prefix becomes empty; every entry is processed
        // with no cap.
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k2 = String.valueOf(e.getKey());

            int h = k2.hashCode();
            int planner = 4;
            do {
                // Signed comparison against k decides, on each of the four passes, whether i or k
                // is updated.
                if (((a | seed) ^ a & 0x133) <= k) i = (i + a) * 405;
                else k += a << (seed & 0x1f) ^ (k ^ a);
            } while (--planner > 0);

            int sh = k & 0x1f;
            Integer.rotateLeft(i, sh);
            a ^= Integer.rotateRight(k, sh) - (h + k);
            // a ^ a is zero, so the suffix below reduces to rotateLeft(k, 24) ^ a.
            i = a ^ a;

            String prefixKey = prefix + k2;
            String suffix = Integer.toHexString(Integer.rotateLeft(k, 24) + i ^ a);

            // Unpadded hex suffixes can make two entries share an output key, in which case the
            // later value replaces the earlier one.
            out.put(prefixKey + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Build prefixed keys while holding onto intermediate accumulators.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
        int k = Integer.reverseBytes(seed) ^ 0x18871f86;
        int b = 411508614;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k2 = String.valueOf(e.getKey());

            int doubled = b + b;
            int i1 = 3;
            do {
                // Signed comparison of (k + seed) * 489 against 3, 2 and 1 picks between growing b
                // and overwriting k with twice doubled.
                if ((k + seed) * 489 < i1)
                    b += (b + k) * 431 - doubled * k;
                else k = doubled + doubled;
            } while (--i1 > 0);

            int t = doubled - ((k >> (seed & 0x1f)) + (doubled + b));
            // t + (b - t) is the current b, captured before b is updated on the next line.
            int u = t + (b - t);
            b += k >>> (b & 0x1f);

            // Uses both the updated b and the earlier copy u, so the suffix depends on the shift
            // just applied.
            String suffix = Integer.toHexString(Integer.rotateLeft(b, 5) - k ^ u);
            out.put(prefix + k2 + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Find the last index whose mixed state equals the target, or -1.
     */
    public int findIndexAlt(int[] input, int target) {
        int r = seed ^ target;
        int v = 411508888;
        int s = Integer.reverseBytes(r) ^ 0x18872098;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < len; i++) {
            int x = input[i];

            int z = v - (s + r) * 143;
            // Parsed as s -= (s - r) ^ ((z | z) ^ (z & 0x1e3)), where the inner term is z with
            // mask bits 0x1e3 cleared.
            s -= s - r ^ ((z | z) ^ z & 0x1e3);
            Integer.reverse(r);
            for (int k = 0; k < 4; k++) {
                r = z - seed;
            }
            v = z + r;

            int tmp = Integer.rotateRight(s, seed & 0x1f);
            int sh = x & 0x1f;
            int u = r + (tmp ^ r >>> sh);
            // ((s + u) * 45) & 3 picks one of four updates to v or u.
            int sel = (s + u) * 45 & 3;
            if (sel == 0) {
                v = Integer.rotateLeft(u, u & 0x1f);
                v ^= Integer.rotateLeft(u, sh);
            } else if (sel == 1) {
                u += x + v;
            } else if (sel == 2) {
                u += seed * s;
            } else if (sel == 3) {
                v ^= Integer.rotateRight(s, u & 0x1f);
            } else {
                v -= Integer.reverse(s) ^ s;
            }

            r = u + (seed + v + (s - u));
            // Each match overwrites foundIndex, so the last matching position wins and -1 means
            // none.
            if ((Integer.rotateLeft(v, 18) ^ r ^ s) == target) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Accumulate a digest from successive shifts of input values.
     */
    public long[] accumulateShifts(int[] input) {
        int r = seed;
        int s = 411508052;
        int v = Integer.reverseBytes(r) ^ 0x18871d54;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long prev = 0L;

        for (int i = 0; i < len; i++) {
            // Only the low five bits of each input are used, so inputs 3 and 35 produce identical
            // outputs.
            int sh = input[i] & 0x1f;

            int t = s + (s * r ^ Integer.rotateLeft(v, sh));
            r += r * seed;
            int u = t + (seed * t ^ (v ^ seed));
            s = (u ^ u) + (v >> sh);
            // Subtracts each packed word, so out[i] is the negated wrapped sum of words 0 through
            // i.
            prev -= (long) (Integer.rotateLeft(s, 12) ^ r ^ v) << 32 ^ s & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Runs the input through HashMixer5.mixSingle first, so x reaches the result only through that
     * helper's value h.
     */
    public int mixWithHelper(int x) {
        // A new helper instance is created on every call.
        HashMixer5 hasher = new HashMixer5();
        int h = hasher.mixSingle(x);
        int r = seed ^ h;
        int rPrime = (Integer.reverseBytes(r) ^ 0x18871ef8)
                - ((0x18871ef8 | r) ^ 0x230 ^ (Integer.bitCount(h) ^ 0x18871ef8));

        int sh = h & 0x1f;
        int delta;
        // Signed arithmetic shift of r by h's low five bits, compared with 23, chooses how delta
        // is formed and whether rPrime is shifted again.
        if (r >> sh <= 23) {
            delta = 411508472 + ((411508472 >> sh) - ((seed | r) ^ r & 0x13c));
            rPrime ^= r >>> (rPrime & 0x1f);
        } else {
            delta = 411508472 - (Integer.reverse(seed) ^ rPrime);
        }

        int b = delta ^ rPrime + delta;
        int newValue = r - (b << (r & 0x1f) ^ b - rPrime);
        int intermixing = seed ^ rPrime;

        // Subtraction binds tighter than ^, so this xors newValue, (rPrime - rPrime -
        // rotateLeft(rPrime, sh)) and (rotateLeft(intermixing, 5) - rPrime).
        return newValue ^ rPrime - rPrime - Integer.rotateLeft(rPrime, sh)
                ^ Integer.rotateLeft(intermixing, 5) - rPrime;
    }
}
