/*
 * Turns arrays, strings, maps and matrices into scrambled integers, longs, bytes, doubles, token
 * lists and tagged maps, each through a fixed chain of XOR, rotate, multiply and bit-count steps.
 * Every method seeds its locals from the public seed field, then updates them once per input
 * element, so the outcome depends on element order as well as content. No method writes seed or
 * any other field, so calls share no state, can run in any order, and give the same result for the
 * same arguments while seed is unchanged. Several methods pack two 32-bit words into a long, and
 * the sorting and counting methods apply ordinary selection sort, insertion sort or tallying to
 * the mixed values.
 */
package app.hash65;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash124.HashMixer;

/** Integer mixing routines over arrays, strings, maps and matrices; inputs are capped in length. */
public final class MixDigest {

    /**
     * Read at the start of every method and folded into many steps, so changing it changes every
     * output. Shift and rotate amounts take only its low five bits (seed & 0x1f), which means seed
     * values that differ only in higher bits give the same amounts there.
     */
    public int seed = 0x7bc34;
    /**
     * Set once in the constructor to the same value for every instance.
     */
    public final long salt;

    public MixDigest() {
        salt = 56009795L;
    }

    /**
     * Builds one output per input from a running accumulator, so out[i] depends on inputs[0..i]
     * and not on inputs[i] alone. Reordering two inputs changes every output from the first
     * swapped position onward.
     */
    public int[] mixIntArray(int[] inputs) {
        int accumulator = seed;
        int reversed = Integer.reverseBytes(accumulator);
        int mix = 56010192;
        int derived = reversed ^ 0x356a5d0;
        // A null array is treated as empty and yields a zero-length result; a 50-element array
        // yields 32 outputs, and entries past index 31 have no effect.
        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = inputs[i];
            derived += Integer.rotateLeft(accumulator, mix & 0x1f);
            int next = accumulator - (((accumulator | accumulator) ^ accumulator & 0x2d9) - (derived >> (seed & 0x1f)));
            int step = mix - (derived - derived);
            int blended;
            // The unsigned shift uses the low five bits of step as its distance, so the test
            // compares the shifted step against 30 rather than step itself.
            if (step >>> (step & 0x1f) >= 30) {
                blended = step ^ Integer.rotateRight(next, x & 0x1f) ^ (derived * next ^ ((seed | next) ^ next & 0x28));
            } else {
                blended = step - (Integer.reverseBytes(step) ^ next);
            }
            mix = blended - (x ^ derived ^ (derived ^ blended));
            accumulator = next + (Integer.reverseBytes(next) ^ derived);
            // Precedence makes this (rotateLeft(mix, 27) + derived) ^ accumulator, because + binds
            // tighter than ^.
            out[i] = Integer.rotateLeft(mix, 27) + derived ^ accumulator;
        }
        return out;
    }

    /**
     * Returns a new LinkedHashMap in the iteration order of data. Each key becomes prefix + key +
     * a hex suffix taken from the running state, and each value passes through String.valueOf. The
     * suffix for one entry depends on the hash codes of all earlier keys.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int ops = 56010373;
        int out = reversed ^ 0x356a685;
        Map<String, String> results = new LinkedHashMap<>();
        // A null map gives an empty map rather than an exception.
        if (data == null) return results;
        // A null prefix is replaced by the empty string, so the new key starts directly with the
        // original key text.
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // A null key becomes the text "null" through String.valueOf, and its hash code is that
            // of the four-letter string.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int folded = mix ^ out;
            ops ^= Integer.rotateLeft(ops, out & 0x1f) + Integer.rotateRight(folded, seed & 0x1f);
            mix = folded + (h * out + (seed ^ folded));
            for (int loop = 0; loop < 3; loop++) {
                mix += out - mix ^ ops + out;
                ops -= (mix | out) ^ mix & 0x2ba ^ (out + mix) * 529;
            }
            // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros,
            // so the suffix is one to eight characters; for example -1 gives "ffffffff".
            String tag = prefix + key + Integer.toHexString(Integer.rotateLeft(ops, 19) + out ^ mix);
            String value = String.valueOf(entry.getValue());
            // If two entries produce the same tagged key, put keeps the later value while the key
            // stays at its first insertion position.
            results.put(tag, value);
        }
        return results;
    }

    /**
     * Places each mixed value into one of three buckets, keyed 0, 1 and 2. The TreeMap keeps the
     * keys in ascending order, and a bucket appears only once something lands in it. The stored
     * numbers are value ^ buckets, not the raw inputs.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] numbers) {
        int mask = seed;
        int reversed = Integer.reverse(mask);
        int parity = 56009878;
        int buckets = reversed ^ 0x356a496;
        // Null counts as empty; only the first 32 entries are considered.
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            // Walks the capped prefix backwards: for a 40-element array it reads indices 31 down
            // to 0, never the last eight.
            int value = numbers[length - 1 - i];
            int choice = buckets - parity & 3;
            switch (choice) {
                case 0:
                    mask ^= (Integer.reverseBytes(mask) ^ parity) - buckets * seed;
                    break;
                case 1:
                    parity ^= (seed | parity) ^ parity & 0x37d;
                    break;
                case 2:
                    mask ^= Integer.rotateRight(parity, buckets & 0x1f);
                    break;
                default:
                    parity = (parity + seed) * 167;
                    break;
            }
            int k = mask - mask;
            mask -= parity * k;
            for (int s = 0; s < 2; s++) {
            }
            int shift = mask & 0x1f;
            parity = (mask + k) * 541 - (k << shift);
            buckets = Integer.rotateLeft(mask, value & 0x1f) + Integer.rotateLeft(mask, shift);
            // Clearing the sign bit before % 3 keeps the key in 0..2, because Java's remainder
            // takes the sign of the dividend; -7 % 3 would be -1.
            int bucket = ((Integer.rotateLeft(parity, 30) ^ mask ^ buckets) & Integer.MAX_VALUE) % 3;
            // Creates the bucket's list lazily on first use, so the lists hold values in
            // processing order, which is reverse array order.
            List<Integer> bucketList = grouped.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(bucket, bucketList);
            }
            // Reuses the buckets value that was just used to choose the key, so the stored number
            // and its bucket come from the same state.
            int encoded = value ^ buckets;
            bucketList.add(encoded);
        }
        return grouped;
    }

    /**
     * Mixes each input into a new value and then sorts the mixed values; the result never contains
     * the original inputs. The state carried in base links each element's mix to all earlier ones.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int base = Integer.reverse(seed) ^ 0x356a6cd;
        // Null input is treated as empty, and at most 32 elements are mixed and sorted.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] data = new int[n];
        for (int i = 0; i < n; i++) {
            int item = input[i];
            int t = 0;
            for (int attempt = 0; attempt < 3; attempt++) {
                int count = Integer.bitCount(item) ^ 0x356a6cd;
                t = count - 56010445 * seed;
                base += Integer.rotateRight(56010445, seed & 0x1f) - (t + base);
            }
            if ((Integer.reverse(56010445) ^ t) > base) {
                base ^= Integer.highestOneBit(seed) ^ base;
            } else {
                t = base - seed - (Integer.bitCount(56010445) ^ base);
            }
            int mix = t ^ seed + t - (item + t) * 321;
            int shift = mix & 0x1f;
            base += Integer.rotateRight(base, shift) ^ ((0x356a6cd | base) ^ 0x2cc);
            // Precedence groups this as ((mix + (base >> shift)) ^ rotateLeft(...)) ^ base; the
            // arithmetic shift keeps base's sign bit.
            data[i] = mix + (base >> shift) ^ Integer.rotateLeft(56010445, 26) ^ base;
        }
        // Selection sort: each pass finds the smallest (or, with descending, the largest)
        // remaining value and swaps it to position i. With n at most 32 this is at most 496
        // comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison leaves the earliest of equal values as best, so ties cause
                // no extra swap.
                boolean better = descending ? data[j] > data[best] : data[j] < data[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = data[i];
            data[i] = data[best];
            data[best] = tmp;
        }
        return data;
    }

    /**
     * Returns running totals: result[i] is the sum so far after subtracting one packed long per
     * element, so each entry depends on every earlier element. Long subtraction wraps on overflow
     * without any error.
     */
    public long[] cumulativeLongs(int[] values) {
        int energy = seed;
        int bits = Integer.bitCount(energy);
        int carry = 56010614;
        int accum = bits ^ 0x356a776;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        // Starts at zero, so result[0] is the negation of the first packed long.
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int next = energy - ((Integer.bitCount(carry) ^ energy) + (seed + accum));
            accum -= Integer.bitCount(carry) ^ accum;
            // The mask & 3 restricts the selector to 0..3, so exactly one of the four arms runs
            // per element.
            switch ((carry ^ next) & 3) {
                case 0:
                    next += ((carry | seed) ^ carry & 0x12b) + (next - seed);
                    break;
                case 1:
                    next += (accum | next) ^ accum & 0x150;
                    break;
                case 2:
                    carry ^= (carry + value) * 349 - ((next | accum) ^ next & 0xf6);
                    break;
                default:
                    accum += (seed ^ carry) - (accum >>> (carry & 0x1f));
                    break;
            }
            energy = next + ((value + accum) * 473 ^ (next + carry) * 877);
            // The compound -= applies to the whole right-hand side. The packed value carries the
            // mixed int in its high 32 bits and carry in its low 32; masking carry with
            // 0xffffffffL stops its sign extension from flipping the high word, for example carry
            // = -1 gives 0x00000000FFFFFFFF.
            running -= (long) (Integer.rotateLeft(carry, 7) ^ energy ^ accum) << 32 ^ carry & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }

    /**
     * Scales each sample by a factor between 1 and 128 and divides by |mix| + 1. Since mix is
     * never reassigned inside the loop, the denominator is the same for every element of a call.
     * NaN stays NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] samples) {
        int reference = seed;
        int bits = Integer.bitCount(reference);
        int delta = 56010537;
        int mix = bits ^ 0x356a729;
        int length = samples == null ? 0 : Math.min(samples.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values with
            // empty low mantissa bits such as 1.0, 0.5 and 2.0 all give packed = 0.
            int packed = (int) Double.doubleToLongBits(samples[i]);
            reference -= reference - seed ^ mix + packed;
            int spread = delta + ((delta << (seed & 0x1f)) + ((delta | mix) ^ delta & 0x106));
            for (int k = 0; k < 2; k++) {
                if (reference + spread < 16) {
                    spread ^= mix + reference;
                } else {
                    reference += reference - mix;
                }
            }
            int blended = spread + ((reference ^ mix) - (Integer.highestOneBit(packed) ^ mix));
            delta = blended - (mix - seed <= blended ? (reference + mix) * 85 - (reference - blended) : reference * mix);
            // Masking with 0x7f yields 0..127 before the conversion to double.
            double blend = (Integer.rotateLeft(delta, 28) - mix ^ reference) & 0x7f;
            // Adding one gives a factor of 1..128, so no sample is ever multiplied by zero.
            blend = blend + 1.0;
            // The + 1.0 keeps the denominator at least 1, so the division never divides by zero
            // even when mix is 0.
            double denom = Math.abs((double) mix) + 1.0;
            // Multiplying before dividing means a very large sample times a factor up to 128 can
            // overflow to infinity before the division.
            out[i] = samples[i] * blend / denom;
        }
        return out;
    }

    /**
     * Mixes one int with the result of HashMixer.mix on it, then scrambles it further with seed. A
     * new HashMixer is created on each call, and the output depends on whatever that method
     * returns.
     */
    public int mixInt(int input) {
        // Every later step derives from this value or from seed, so the input reaches the result
        // only through mixed.
        int mixed = new HashMixer().mix(input);
        int folded = seed ^ mixed;
        int centered = Integer.reverseBytes(folded) ^ 0x356a567;
        int shift = mixed & 0x1f;
        int spread = 56010087 + (Integer.rotateLeft(56010087, shift) ^ 56010087 - centered);
        int tweak = centered - (Integer.rotateRight(folded, spread & 0x1f) + (folded - folded));
        for (int k = 0; k < 4; k++) {
            folded ^= seed * folded;
        }
        // The shift is taken from mixed, so the rotation amount varies with the input and stays
        // within 0..31.
        return Integer.rotateLeft(Integer.rotateRight(tweak, shift) ^ spread, 14) ^ folded ^ tweak;
    }

    /**
     * Combines two ints in an order-sensitive way: primary is used as multiplier, rotation amount
     * and comparison value, while secondary enters only through the initial XOR mask. Swapping the
     * arguments therefore generally changes the result.
     */
    public int combineInts(int primary, int secondary) {
        int mask = secondary ^ primary ^ seed;
        int scaled = (0x356a811 ^ Integer.bitCount(mask)) * primary;
        int spread = Integer.rotateLeft(mask, primary & 0x1f) - (100399155 - ((scaled ^ scaled) - ((scaled | primary) ^ scaled & 0x222))) * primary;
        int sum = mask + (spread - primary + (spread ^ spread));
        int twist = scaled - (Integer.rotateLeft(scaled, sum & 0x1f) + (seed ^ spread));
        int blend = twist ^ (spread + twist) * 441;
        int shift = spread & 0x1f;
        // Picks one of two blends depending on whether spread shifted right by its own low five
        // bits equals primary; both are then XORed with a rotated spread and blend.
        return (spread >> shift != primary ? Integer.rotateLeft(blend, shift) ^ (seed ^ blend) : Integer.rotateLeft(sum, shift) + sum)
                ^ Integer.rotateLeft(spread, 10) ^ blend;
    }

    /**
     * Folds a matrix into one long, cell by cell in row-major order, with each step depending on
     * all earlier cells. The high word is a mix of carry, noise and acc, and the low word is
     * carry.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int carry = 56010700;
        int noise = bits ^ 0x356a7cc;
        // Null matrices give the hash of the initial state. Only the first 16 rows are read, and
        // each row is cut to its first 16 columns.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int x = 0; x < rows; x++) {
            int[] row = matrix[x];
            // A null row is skipped without changing the state, so a null row hashes the same as
            // leaving it out; an empty row behaves the same way.
            if (row == null) continue;
            // Rows may differ in length; each one is bounded by its own length, so jagged matrices
            // cause no index errors.
            int cols = Math.min(row.length, 16);
            for (int y = 0; y < cols; y++) {
                int cell = matrix[x][y];
                int shift = carry & 0x1f;
                int bias = acc + (carry >> shift);
                noise = carry + bias - (bias + cell);
                acc = bias + ((noise >> shift) + ((bias | carry) ^ bias & 0x226));
                switch (noise - acc & 3) {
                    case 0:
                        carry -= carry - noise;
                        break;
                    case 1:
                        noise -= (cell | noise) ^ noise & 0x1e ^ noise + acc;
                        break;
                    default:
                        acc += Integer.lowestOneBit(carry) ^ carry ^ ((seed | carry) ^ carry & 0x2dc);
                        break;
                }
                for (int inner = 0; inner < 3; inner++) {
                    carry ^= noise;
                    noise ^= (noise << (acc & 0x1f)) + (carry + acc) * 183;
                }
            }
        }
        // Packs the mix into the high 32 bits and carry into the low 32; the 0xffffffffL mask
        // keeps a negative carry from spreading ones into the high word.
        return (long) (Integer.rotateLeft(carry, 25) + noise ^ acc) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * Reverses the first 64 characters of the text and cuts the reversed run into pieces wherever
     * the running state's low two bits are zero. Joining the returned pieces gives the capped text
     * backwards; for "abc" the pieces join to "cba".
     */
    public String[] splitChunks(String info) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int stride = 56010725;
        int drift = bits ^ 0x356a7e5;
        // Null text is treated as empty, so the result is then a zero-length array.
        if (info == null) info = "";
        int cap = Math.min(info.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // Index cap - 1 - i walks the capped prefix from its end, so characters past position
            // 63 are never read.
            char ch = info.charAt(cap - 1 - i);
            for (int loop = 0; loop < 4; loop++) {
                state += drift - seed;
            }
            int shift = ch & 0x1f;
            int next = drift + ((drift >>> shift) + ((stride | state) ^ stride & 0x7c));
            state -= (next | ch) ^ next & 0x3bb;
            drift = next ^ stride + next;
            int step = stride ^ (state + drift) * 621 + Integer.rotateLeft(drift, shift);
            stride = step + ((Integer.reverseBytes(step) ^ step) - (state ^ drift));
            current.append(ch);
            // The split is decided after the character is appended, so every piece holds at least
            // one character and no empty piece is produced.
            if (((Integer.rotateLeft(stride, 17) - drift ^ state) & 3) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Whatever remains after the last split becomes a final piece, so no character is lost.
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        // Passing an array sized exactly to the list lets toArray fill it without allocating
        // another one.
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Mixes each input through a chained state, then selection-sorts the mixed values ascending,
     * or descending when reverse is true. The output holds mixed values, not the inputs.
     */
    public int[] sortMixed(int[] arr, boolean reverse) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int charge = 56010211;
        int pressure = reversed ^ 0x356a5e3;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int value = arr[i];
            int shifted = pressure - (state ^ state);
            int sum = state + (charge ^ shifted);
            // The selector is the low two bits after a rotation whose amount comes from charge, so
            // it falls in 0..3 and selects one case.
            switch (Integer.rotateRight(shifted, charge & 0x1f) & 3) {
                case 0:
                    shifted *= charge;
                    break;
                case 1:
                    break;
                case 2:
                    shifted ^= charge - shifted + (sum << (shifted & 0x1f));
                    break;
                case 3:
                    break;
                default:
                    sum += charge * shifted;
                    break;
            }
            int combined = sum + shifted;
            state = ((sum | seed) ^ sum & 0x130) - (sum ^ sum);
            int scaled = seed * state;
            pressure = (shifted ^ combined + (shifted + seed) * 379) - ((state + scaled) * 873 + (scaled + scaled) * 573);
            charge = pressure ^ value ^ scaled;
            out[i] = Integer.rotateLeft(charge, 2) + pressure ^ state;
        }
        // Same selection sort as sortInts: each pass swaps the extreme remaining value into place,
        // and the strict comparison leaves ties where they are.
        for (int i = 0; i < l; i++) {
            int pick = i;
            for (int j = i + 1; j < l; j++) {
                boolean better = reverse ? out[j] > out[pick] : out[j] < out[pick];
                if (better) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Maps each input to one output using state carried across elements through pressure, charge
     * and blend, without sorting. Identical inputs at different positions usually give different
     * outputs.
     */
    public int[] foldInts(int[] values) {
        int pressure = seed;
        int reversed = Integer.reverseBytes(pressure);
        int charge = 56010226;
        int blend = reversed ^ 0x356a5f2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            blend -= blend - blend - Integer.rotateRight(blend, blend & 0x1f);
            int merged = charge | blend;
            int residue = pressure - ((charge & 0x238 ^ merged) + (blend >>> (pressure & 0x1f)));
            // The selector is charge shifted right by an amount taken from blend, masked to 0..3,
            // so which state variable gets updated depends on the state as well as on x.
            switch (charge >> (blend & 0x1f) & 3) {
                case 0:
                    charge ^= Integer.rotateRight(residue, charge & 0x1f);
                    break;
                case 1:
                    blend -= seed ^ blend ^ blend + charge;
                    break;
                case 2:
                    charge = charge & 0x212 ^ merged ^ residue >> (charge & 0x1f);
                    break;
                default:
                    blend += (blend >>> (seed & 0x1f)) + (Integer.highestOneBit(x) ^ residue);
                    break;
            }
            pressure = residue + (charge - blend);
            // Uses only the carried state; the input x affects this output only when the default
            // arm of the switch runs, and later outputs through the state.
            out[i] = Integer.rotateLeft(charge, 15) ^ pressure ^ blend;
        }
        return out;
    }

    /**
     * Returns a LinkedHashMap in input order in which each key becomes tag + key + a hex suffix,
     * while each value is passed through String.valueOf unchanged apart from that conversion. Null
     * input gives an empty map and a null tag counts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String tag) {
        int glow = seed;
        int bits = Integer.bitCount(glow);
        int sigma = 56010792;
        int bias = bits ^ 0x356a828;
        Map<String, String> result = new LinkedHashMap<>();
        // Returning before any state is updated means a null map and an empty map give the same
        // empty result.
        if (input == null) return result;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            for (int i = 0; i < 3; i++) {
                if ((sigma ^ sigma) >= sigma) {
                    bias ^= Integer.rotateRight(bias, glow & 0x1f) ^ ((sigma | bias) ^ sigma & 0x3e);
                } else {
                    sigma -= bias - seed + Integer.rotateRight(bias, glow & 0x1f);
                }
            }
            bias ^= Integer.lowestOneBit(bias) ^ sigma;
            glow -= Integer.rotateLeft(bias, seed & 0x1f) ^ sigma + bias;
            sigma ^= Integer.rotateLeft(bias, hash & 0x1f);
            // The suffix depends on every earlier key's hash through sigma, glow and bias, so the
            // same key can get different suffixes at different positions.
            String tail = key + Integer.toHexString(Integer.rotateLeft(sigma, 5) ^ glow ^ bias);
            String prefixed = tag + tail;
            // When two entries map to the same tagged key, the later value replaces the earlier
            // one.
            result.put(prefixed, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, reading each row right to left. Null rows are
     * skipped, and the long returned carries echo in its low 32 bits.
     */
    public long hashMatrixReverse(int[][] matrix) {
        int noise = seed;
        int bits = Integer.bitCount(noise);
        int echo = 56010715;
        int shade = bits ^ 0x356a7db;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Index cols - 1 - j walks the row backwards, so for a row {1, 2, 3} the cells are
                // seen as 3, 2, 1.
                int cell = matrix[i][cols - 1 - j];
                int spread = 0;
                for (int k = 4; k > 0; k--) {
                    spread = noise >> (shade & 0x1f) ^ shade * k;
                }
                int delta = shade - (noise + noise);
                int mixed;
                if ((delta ^ seed) < noise) {
                    int merged = noise | delta;
                    noise += (noise & 0x248 ^ merged) + (merged ^ noise & 0x2b7);
                    mixed = delta ^ delta * seed + (noise - seed);
                } else {
                    mixed = (noise | noise) ^ noise & 0x27b;
                }
                noise -= mixed * mixed;
                echo = mixed + spread;
                shade = mixed - (mixed + echo);
            }
        }
        // High word is a mix of echo, shade and noise; the 0xffffffffL mask keeps echo's sign bit
        // out of the high word.
        return (long) (Integer.rotateLeft(echo, 24) + shade ^ noise) << 32 ^ echo & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order, splitting
     * wherever the state's low two bits are zero. Joining the result gives back the capped text.
     */
    public String[] splitWords(String info) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int sum = 56010159;
        int bias = bits ^ 0x356a5af;
        if (info == null) info = "";
        int length = Math.min(info.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads the text front to back, unlike splitChunks, so the pieces keep the original
            // character order.
            char ch = info.charAt(i);
            int inject = bias ^ ((sum | sum) ^ sum & 0x222) + (Integer.bitCount(bias) ^ state);
            state ^= (seed + sum) * 735 + inject * ch;
            bias = inject ^ inject + inject - (sum >>> (sum & 0x1f));
            Integer.bitCount(state);
            Integer.reverseBytes(state);
            for (int step = 0; step < 3; step++) {
                sum -= (state + sum) * 193 ^ bias >>> (bias & 0x1f);
            }
            current.append(ch);
            // The check follows the append, so a piece ends with the current character and is
            // never empty.
            if (((Integer.rotateLeft(sum, 24) - bias ^ state) & 3) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The leftover run forms the last piece; an empty or null text yields an empty array.
        if (current.length() > 0) words.add(current.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Produces a list of min(size, 64) longs, empty for zero or negative sizes. Each entry depends
     * on size, seed and the position i.
     */
    public List<Long> longSequence(int size) {
        int seeded = seed ^ size;
        int curvature = Integer.bitCount(seeded) ^ 0x356a4f5;
        List<Long> seq = new ArrayList<>();
        // Clamps size to 0..64, for example -5 gives an empty list and 100 gives 64 entries.
        int total = Math.min(64, Math.max(0, size));
        for (int i = 0; i < total; i++) {
            int step = curvature - (seeded * 56009973 - (56009973 + i));
            seeded -= Integer.rotateRight(step, 21) ^ 56009973 * i;
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(seed) ^ seeded) <= 27) {
                    seeded ^= Integer.lowestOneBit(56009973) ^ 0x356a4f5;
                } else {
                    seeded = (seeded + seeded) * 791 - (step >> (step & 0x1f));
                }
            }
            curvature = step + (step + i);
            // Only the high word varies: the low 32 bits come from the same constant for every
            // entry, so entries differ only in their high halves.
            long hash = (long) (Integer.rotateLeft(56009973, 18) ^ seeded ^ curvature) << 32 ^ 56009973 & 0xffffffffL;
            seq.add(hash);
        }
        return seq;
    }

    /**
     * Mixes one int by deriving four slot values from it, subtracting each into drift in order,
     * and finishing with a multiply-and-rotate step. The same input always gives the same output
     * while seed is unchanged.
     */
    public int mixValue(int input) {
        int[] slots = new int[4];
        int flux = input ^ seed;
        int base = Integer.reverseBytes(flux) ^ 0x356a4ac;
        int drift = flux - 360502160;
        int pivot = base + drift;
        slots[0] = 56009900 + pivot;
        slots[1] = (drift + drift) * 303;
        slots[2] = pivot + drift;
        slots[3] = (drift | pivot) ^ drift & 0x8e;
        // Each pass rewrites drift from its previous value, so the slots are consumed strictly in
        // index order.
        for (int i = 0; i < slots.length; i++) {
            drift -= slots[i] + drift;
        }
        int spin = 1763468460 - (drift * drift + (1763468460 - seed));
        return drift + (spin * seed + (Integer.bitCount(seed) ^ drift)) ^ Integer.rotateLeft(spin, 31) - pivot;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row from its last kept column back to the first
     * and skipping null rows. The returned long packs a mix of span, oddness and sum into the high
     * word and span into the low word.
     */
    public long digestMatrix(int[][] matrix) {
        int sum = seed;
        int reversed = Integer.reverse(sum);
        int span = 56010300;
        int oddness = reversed ^ 0x356a63c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reading from cols - 1 down to 0 means two rows with the same cells in opposite
                // order generally hash differently.
                int cell = matrix[r][cols - 1 - c];
                for (int k = 0; k < 2; k++) {
                    int merged = sum | oddness;
                    oddness -= (sum & 0x99 ^ merged) - (merged ^ sum & 0x10b);
                }
                int interplay = (oddness >>> (seed & 0x1f)) + span;
                for (int m = 3; m > 0; m--) {
                    oddness ^= (oddness ^ interplay) == 6 ? sum >>> (cell & 0x1f) : (sum + m) * 463 ^ sum * sum;
                }
                span = (Integer.reverse(sum) ^ sum ^ interplay * sum) - (oddness - sum);
                sum += ((span | sum) ^ span & 0x18e) + (cell ^ span);
            }
        }
        // The 0xffffffffL mask places span's bits in the low word as an unsigned value.
        return (long) (Integer.rotateLeft(span, 15) + oddness ^ sum) << 32 ^ span & 0xffffffffL;
    }

    /**
     * Mixes each source value with chained state and then insertion-sorts the mixed values,
     * ascending unless desc is true. The sort is stable, and the returned array holds mixed values
     * rather than the source values.
     */
    public int[] insertionSort(int[] source, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int sharpness = 56010172;
        int mag = bits ^ 0x356a5bc;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int item = source[i];
            int drift = mag - sharpness ^ state * sharpness;
            int spread = (sharpness + sharpness) * 395 ^ state * 403;
            for (int j = 0; j < 2; j++) {
                if ((drift ^ state) < drift) {
                    drift -= Integer.rotateRight(spread, spread & 0x1f);
                } else {
                    drift += state;
                }
            }
            int energy = spread ^ state * seed + (drift + state);
            state += energy + seed - (item ^ state);
            mag = drift ^ (energy & 0x360 ^ (energy | seed)) + ((state | seed) ^ state & 0x13f);
            sharpness = (mag + state) * 797;
            out[i] = Integer.rotateLeft(sharpness, 3) + mag ^ state;
        }
        // Insertion sort: each key is moved left past every larger value (or smaller value when
        // desc is true); at most 32 elements keep the quadratic cost small.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparisons stop at equal values, so equal keys keep their relative
            // order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes, with offset folded into the starting key, so the same bytes with
     * different offsets give different outputs. Each output byte depends on all earlier input
     * bytes through mag, energy and key.
     */
    public byte[] mixBytes(byte[] raw, int offset) {
        int key = offset ^ seed;
        int reversed = Integer.reverseBytes(key);
        int mag = 56010714;
        int energy = reversed ^ 0x356a7da;
        int count = raw == null ? 0 : Math.min(raw.length, 32);
        byte[] mixed = new byte[count];
        for (int i = 0; i < count; i++) {
            // Bytes are signed in Java, so a byte of 0xFF is used as -1 in the following int
            // arithmetic.
            byte value = raw[i];
            if (((energy | mag) ^ energy & 0x90) < mag) {
                int shifted = mag ^ mag - value - Integer.rotateRight(mag, value & 0x1f);
                mag = shifted + (key + shifted);
            } else {
                energy += ((key | energy) ^ key & 0x355) + (energy >> (seed & 0x1f));
            }
            energy += seed ^ key;
            int spread = mag - (key * energy + key * mag);
            for (int pass = 3; pass > 0; pass--) {
                if (energy - spread >= 30) {
                    key ^= spread * value;
                } else {
                    key += seed + energy + Integer.rotateLeft(spread, pass & 0x1f);
                }
            }
            mag = spread - (energy - seed);
            // The cast to byte keeps only the low eight bits of the int, for example 0x1234
            // becomes 0x34.
            mixed[i] = (byte) (Integer.rotateLeft(mag, 22) - energy ^ key);
        }
        return mixed;
    }

    /**
     * Returns running sums in which each step adds a long whose high word mixes noise, glow and
     * drift and whose low word is noise. sums[i] covers elements 0..i, and overflow wraps
     * silently.
     */
    public long[] prefixSumLongs(int[] nums) {
        int glow = seed;
        int drift = 0x356a683 ^ Integer.reverse(glow);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] sums = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int span = glow & 0x3a1 ^ (glow | seed);
            glow = Integer.rotateLeft(span, seed & 0x1f);
            if ((drift ^ glow) > drift) {
                glow -= (span | x) ^ span & 0x7f;
                span -= Integer.reverseBytes(span) ^ glow ^ span * glow;
            } else {
                drift ^= (span >> (glow & 0x1f)) + ((span | drift) ^ span & 0x2e7);
            }
            int noise = span - (Integer.rotateRight(drift, glow & 0x1f) - (x + glow) * 825);
            // Adds the packed long to the total; masking noise with 0xffffffffL keeps its sign
            // extension out of the high word before the XOR.
            running += (long) (Integer.rotateLeft(noise, 3) ^ glow ^ drift) << 32 ^ noise & 0xffffffffL;
            sums[i] = running;
        }
        return sums;
    }

    /**
     * Maps up to 32 input bytes to output bytes, with variance mixed into the starting drift. The
     * outputs are chained through drift, bias and mag, so each one depends on every earlier input
     * byte.
     */
    public byte[] mixBytesAlt(byte[] seedsRaw, int variance) {
        int drift = variance ^ seed;
        int reversed = Integer.reverse(drift);
        int mag = 56010006;
        int bias = reversed ^ 0x356a516;
        int size = seedsRaw == null ? 0 : Math.min(seedsRaw.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte item = seedsRaw[i];
            int spread = mag - (bias - item + ((mag | drift) ^ mag & 0x398));
            for (int loop = 0; loop < 4; loop++) {
                spread += Integer.rotateRight(drift, item & 0x1f) ^ ((spread | item) ^ spread & 0x368);
                drift -= drift + drift + (bias ^ bias);
            }
            int tweaked = spread - ((spread + drift) * 641 ^ spread * bias) + (seed + drift);
            bias -= bias - tweaked ^ bias - bias;
            mag = tweaked ^ ((item | bias) ^ bias & 0x171 ^ bias * bias);
            drift ^= drift * bias - Integer.rotateLeft(drift, drift & 0x1f);
            // Only the low eight bits of the final int survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(mag, 7) - bias ^ drift);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive tokens, in original order, ending a token
     * wherever the low bit of the mixed state is zero. Token boundaries depend on the characters
     * seen so far and on seed.
     */
    public List<String> splitTokens(String source) {
        int trail = seed;
        int reversed = Integer.reverseBytes(trail);
        int peak = 56010010;
        int mix = reversed ^ 0x356a51a;
        if (source == null) source = "";
        int length = Math.min(source.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            int dither = ((peak | peak) ^ peak & 0xab) + (trail - trail);
            int step = mix + ((mix >>> (c & 0x1f)) + (dither + dither) * 903);
            mix = dither - dither - step * step;
            for (int remaining = 2; remaining >= 0; remaining--) {
                if ((peak ^ remaining) == mix) {
                    peak = Integer.rotateLeft(dither, mix & 0x1f);
                } else {
                    dither -= Integer.highestOneBit(seed) ^ peak;
                }
            }
            trail = (dither + dither) * 81 ^ (Integer.highestOneBit(dither) ^ mix) ^ dither;
            current.append(c);
            // Testing one bit rather than two, as splitWords does, makes a cut after each
            // character about twice as likely, which gives shorter tokens on average.
            if (((Integer.rotateLeft(peak, 21) ^ trail ^ mix) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Generates min(size, 64) longs, none for sizes of zero or below, with center advanced by
     * drift + i at each step. Each entry's high word mixes drift, bias and center, and its low
     * word is drift.
     */
    public List<Long> longSequenceAlt(int size) {
        int center = seed ^ size;
        int bits = Integer.bitCount(center);
        int drift = 56009886;
        int bias = bits ^ 0x356a49e;
        List<Long> sequence = new ArrayList<>();
        int total = Math.min(64, Math.max(0, size));
        for (int i = 0; i < total; i++) {
            center += drift + i;
            int spread = drift - ((bias | bias) ^ bias & 0x1fa);
            if (center - i < bias) {
                bias = bias + seed - (spread + i);
            } else {
                spread ^= bias << (center & 0x1f);
            }
            drift = spread - ((Integer.reverseBytes(seed) ^ spread) - (spread + center) * 699);
            // The 0xffffffffL mask keeps drift's sign bit out of the high word, so the two halves
            // can be read back independently.
            long hash = (long) (Integer.rotateLeft(drift, 15) + bias ^ center) << 32 ^ drift & 0xffffffffL;
            sequence.add(hash);
        }
        return sequence;
    }

    /**
     * Mixes up to 32 ints, each output built from carrier and vibe, which are updated from the
     * current value and carried to the next. Null input yields an empty array.
     */
    public int[] mixIntsAlt(int[] inputs) {
        int carrier = seed;
        int vibe = Integer.reverse(carrier) ^ 0x356a7b7;
        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = inputs[i];
            int[] derived = {vibe * 56010679, (carrier | carrier) ^ carrier & 0x222, carrier ^ 0x356a7b7};
            for (int helper : derived) {
            }
            // The input enters carrier both directly and through a multiply, so a change to one
            // value changes every output from that position on.
            carrier -= ((carrier | val) ^ carrier & 0x353) + (56010679 + val) * 827 - carrier * seed - seed;
            vibe = (Integer.lowestOneBit(56010679) ^ 0x356a7b7 ^ (val + carrier) * 673) - (Integer.reverse(seed) ^ 0x356a7b7);
            int finalMix = Integer.rotateLeft(56010679, 11) ^ carrier ^ vibe;
            out[i] = finalMix;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long by folding each into 32 bits and updating bias, echo and
     * state. Null or empty input returns the packed initial state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 56010077;
        int echo = bits ^ 0x356a55d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long lv = values[i];
            // XORs the high and low halves, for example 0x0000000100000002L folds to 3; values
            // whose halves XOR to the same int therefore fold identically.
            int folded = (int) (lv ^ (lv >>> 32));
            bias = Integer.rotateRight(state, bias & 0x1f);
            int mixed = state ^ (seed ^ state);
            if (Integer.rotateRight(echo, 0) >= 0) {
                echo ^= echo + echo;
            } else {
                bias += (bias | mixed) ^ bias & 0x358 ^ (mixed & 0x2b3 ^ mixed);
            }
            state = Integer.rotateRight(mixed, folded & 0x1f);
        }
        // Packs the mix into the high word and bias, as unsigned bits, into the low word.
        return (long) (Integer.rotateLeft(bias, 13) + echo ^ state) << 32 ^ bias & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under tags formed from the trimmed string plus a hex suffix of 0..1f
     * taken from the running state. The LinkedHashMap keeps first-seen order, and repeated tags
     * increase the count.
     */
    public Map<String, Integer> countStrings(String[] pool) {
        int soul = seed;
        int bits = Integer.bitCount(soul);
        int tilt = 56010232;
        int orbit = bits ^ 0x356a5f8;
        int cnt = pool == null ? 0 : Math.min(pool.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String s = pool[i];
            // A null entry hashes as 0 and is tagged as the empty string plus its suffix.
            int h = s == null ? 0 : s.hashCode();
            int diff = soul - h;
            int sum = tilt + diff;
            tilt = sum - Integer.rotateLeft(orbit, sum & 0x1f);
            orbit -= (Integer.bitCount(orbit) ^ orbit) - diff;
            if (soul >>> (seed & 0x1f) == soul) {
                orbit += (orbit >> (orbit & 0x1f)) + ((orbit | tilt) ^ orbit & 0x210);
                soul += (h + orbit) * 897 - (orbit - tilt);
            } else {
                tilt += Integer.rotateRight(soul, tilt & 0x1f);
            }
            soul ^= (seed | orbit) ^ orbit & 0xd1;
            for (int vortex = 3; vortex > 0; vortex--) {
                if ((Integer.bitCount(soul) ^ orbit) == orbit) {
                    orbit ^= Integer.reverseBytes(orbit);
                } else {
                    soul += (seed + tilt) * 805;
                }
            }
            String raw = s == null ? "" : s;
            // The & 0x1f bound gives a suffix of one or two hex characters; tags can therefore
            // coincide, for example "a" with "1f" and "a1" with "f", and such strings are counted
            // together.
            String tag = raw.trim() + Integer.toHexString((Integer.rotateLeft(tilt, 4) - orbit ^ soul) & 0x1f);
            Integer prev = counts.get(tag);
            // Starts a new tag at 1 and otherwise adds one to the stored count.
            counts.put(tag, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Produces min(size, 64) longs using three state variables updated by a selector at each step;
     * negative sizes give an empty list. The low 32 bits of each entry are drift.
     */
    public List<Long> longSequenceB(int size) {
        int nucleus = seed ^ size;
        int reversed = Integer.reverse(nucleus);
        int drift = 56010494;
        int neutrino = reversed ^ 0x356a6fe;
        List<Long> sequence = new ArrayList<>();
        int total = Math.min(64, Math.max(0, size));
        for (int i = 0; i < total; i++) {
            int sum = neutrino + nucleus;
            // The & 3 keeps the selector in 0..3, so the cases 0 through 3 between them cover
            // every value it can take.
            switch (sum * 77 & 3) {
                case 0:
                    drift += (nucleus | neutrino) ^ nucleus & 0x1fe;
                    break;
                case 1:
                    drift = neutrino ^ neutrino;
                    drift += Integer.rotateRight(neutrino, seed & 0x1f);
                    break;
                case 2:
                    drift = sum;
                    break;
                case 3:
                    neutrino += nucleus + nucleus ^ (drift ^ nucleus);
                    break;
                default:
                    nucleus -= (drift << (seed & 0x1f)) + sum;
                    break;
            }
            int mixed = neutrino ^ (nucleus + neutrino) * 787;
            int folded = drift ^ (mixed >>> (drift & 0x1f)) + (drift ^ mixed);
            neutrino = (mixed + seed) * 993;
            drift = folded + (Integer.rotateLeft(nucleus, seed & 0x1f) ^ folded << (seed & 0x1f));
            nucleus ^= nucleus * nucleus ^ ((seed | drift) ^ drift & 0x312);
            // High word mixes drift, nucleus and neutrino; the low word is drift masked to 32
            // unsigned bits.
            long hash = (long) (Integer.rotateLeft(drift, 3) ^ nucleus ^ neutrino) << 32 ^ drift & 0xffffffffL;
            sequence.add(hash);
        }
        return sequence;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a state-derived hex suffix of 0..1f. Null
     * entries count under the empty string plus their suffix, and tag order follows first
     * appearance.
     */
    public Map<String, Integer> countTrimmed(String[] pool) {
        int solar = seed;
        int bits = Integer.bitCount(solar);
        int drift = 56010485;
        int pulse = bits ^ 0x356a6f5;
        int cnt = pool == null ? 0 : Math.min(pool.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String s = pool[i];
            int h = s == null ? 0 : s.hashCode();
            for (int loop = 0; loop < 2; loop++) {
                drift -= pulse * pulse;
            }
            drift -= (pulse + h) * 629;
            int lowered = solar - (solar >>> (pulse & 0x1f));
            int shift = drift & 0x1f;
            solar = lowered + (((h | pulse) ^ pulse & 0x2f4) - Integer.rotateLeft(lowered, shift));
            if (Integer.rotateLeft(drift, shift) > drift) {
                pulse += Integer.rotateRight(pulse, seed & 0x1f);
                solar += drift - seed;
            } else {
                drift ^= solar >>> shift;
            }
            String raw = s == null ? "" : s;
            // The suffix depends on all earlier strings through drift, solar and pulse, so the
            // same string at different positions can land under different tags.
            String tag = raw.trim() + Integer.toHexString((Integer.rotateLeft(drift, 20) ^ solar ^ pulse) & 0x1f);
            Integer prev = counts.get(tag);
            counts.put(tag, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with seed in a single pass with no loop. The branch depends only on the
     * initial mix value, which comes from the bit count of seed ^ value.
     */
    public int mixSingle(int value) {
        int flux = seed ^ value;
        int bits = Integer.bitCount(flux);
        int drift = 56010754;
        int mix = bits ^ 0x356a802;
        int base = flux + (56010754 * value + (mix ^ flux));
        int fold;
        // Shifting mix right by its own low five bits and comparing with 3 chooses between a
        // multiply-heavy path and a bit-reverse path.
        if (mix >> (mix & 0x1f) < 3) {
            fold = 56010754 * base;
            drift = 56010754 + (fold + fold) * 991;
        } else {
            fold = mix ^ (Integer.reverse(value) ^ 0x356a802);
        }
        int result = drift - ((Integer.reverse(value) ^ fold) + ((fold | fold) ^ fold & 0x3cd));
        int tail = (fold ^ fold) + ((base | seed) ^ base & 0x2f8);
        return base ^ Integer.rotateLeft(result, 24) - (tail - (result << (seed & 0x1f) ^ ((result | tail) ^ result & 0x260)));
    }

    /**
     * Mixes up to 32 ints, with flux, drift and curve carried between elements, so out[i] depends
     * on inputs 0..i. Null input gives an empty array.
     */
    public int[] mixIntsB(int[] input) {
        int flux = seed;
        int reversed = Integer.reverseBytes(flux);
        int drift = 56010567;
        int curve = reversed ^ 0x356a747;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] mixed = new int[size];
        for (int i = 0; i < size; i++) {
            int val = input[i];
            for (int loop = 2; loop > 0; loop--) {
                flux -= flux << (flux & 0x1f);
                drift ^= curve - drift + Integer.rotateLeft(flux, loop & 0x1f);
            }
            curve ^= (drift | curve) ^ drift & 0x2d4;
            drift = drift - (curve >>> (seed & 0x1f)) - (val + curve) * 303;
            // Each output combines the rotated drift with flux and curve, and the input reaches it
            // only through drift.
            int mixedVal = Integer.rotateLeft(drift, 26) ^ flux ^ curve;
            mixed[i] = mixedVal;
        }
        return mixed;
    }

    /**
     * Scans up to 32 pool values while evolving state from target and seed, and records an index
     * whenever the derived value built from rhythm, core and beat equals target. This compares
     * mixed state, not pool[i] itself, with target.
     */
    public int indexOfHash(int[] pool, int target) {
        int core = seed ^ target;
        int bits = Integer.bitCount(core);
        int rhythm = 56009959;
        int beat = bits ^ 0x356a4e7;
        int pcount = pool == null ? 0 : Math.min(pool.length, 32);
        // Stays -1 when the pool is null, empty, or no step matches.
        int match = -1;
        for (int i = 0; i < pcount; i++) {
            int x = pool[i];
            int v = beat - (beat + x);
            int refine = rhythm ^ core - core - (v ^ core);
            int merged = v | refine;
            if ((v & 0x1d2 ^ merged) == v) {
                int masked = v & 0x1f3 ^ merged;
                int sum = masked + v;
                refine = masked ^ sum * 163 + sum;
            } else {
                core += (x + core) * 253 + ((seed | core) ^ core & 0x39b);
            }
            int combined = v ^ core * seed;
            switch (combined + refine & 3) {
                case 0:
                    core -= (refine ^ combined) + Integer.rotateLeft(combined, seed & 0x1f);
                    break;
                case 1:
                    combined -= refine * combined;
                    break;
                case 2:
                    core = refine * seed ^ refine - seed;
                    break;
                case 3: {
                    int shift = refine & 0x1f;
                    combined += Integer.rotateLeft(combined, shift) + Integer.rotateLeft(refine, shift);
                    break;
                }
                default:
                    combined -= (combined + combined) * 191;
                    break;
            }
            rhythm = core + seed ^ combined >> (combined & 0x1f);
            beat = combined ^ rhythm - rhythm - (core >>> (seed & 0x1f));
            // Later matches overwrite earlier ones, so the method reports the last matching index,
            // not the first.
            if ((Integer.rotateLeft(rhythm, 17) ^ core ^ beat) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Returns min(len, 64) longs, or none for non-positive len, with mirror counting down from
     * total - 1 to 0. The low 32 bits of every entry come from the same constant, so only the high
     * words differ.
     */
    public List<Long> longSequenceC(int len) {
        int center = seed ^ len;
        int flavor = Integer.bitCount(center) ^ 0x356a5a9;
        List<Long> seq = new ArrayList<>();
        int total = Math.min(64, Math.max(0, len));
        for (int i = 0; i < total; i++) {
            // For total = 5 the mirror values run 4, 3, 2, 1, 0.
            int mirror = total - 1 - i;
            flavor ^= Integer.rotateRight(56010153, seed & 0x1f);
            switch (56010153 + center & 3) {
                case 0:
                    break;
                case 1:
                    flavor += Integer.reverseBytes(mirror) ^ 0x356a5a9 ^ (Integer.bitCount(56010153) ^ flavor);
                    break;
                default:
                    flavor = center << (center & 0x1f);
                    break;
            }
            int mixed = (flavor + flavor) * 483 ^ mirror + 56010153;
            center = mixed - (56010153 + mixed) * 123;
            for (int k = 0; k < 4; k++) {
                flavor ^= center ^ center;
            }
            // Packs the mix of flavor and center into the high word; the low word is the same
            // masked constant for every entry.
            long hash = (long) (Integer.rotateLeft(56010153, 8) - flavor ^ center) << 32 ^ 56010153 & 0xffffffffL;
            seq.add(hash);
        }
        return seq;
    }

    /**
     * Scales each double by a factor of 1..128 divided by |reflection| + 1, with reflection
     * updated at each element so the denominator changes along the array. At most 32 values are
     * processed and null gives an empty array.
     */
    public double[] scaleDoublesB(double[] doubles) {
        int glow = seed;
        int reversed = Integer.reverseBytes(glow);
        int span = 56009943;
        int reflection = reversed ^ 0x356a4d7;
        int n = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] scaled = new double[n];
        for (int i = 0; i < n; i++) {
            int packed = (int) Double.doubleToLongBits(doubles[i]);
            int vibe = glow + ((span | seed) ^ span & 0xd2);
            int shift = packed & 0x1f;
            int drift = reflection - (reflection << shift);
            if ((seed + span) * 267 == span) {
                int sum = drift + (span ^ packed);
                drift = sum ^ ((packed + span) * 465 ^ Integer.rotateRight(sum, sum & 0x1f));
            } else {
                span ^= vibe;
            }
            int folded = vibe ^ vibe - seed - Integer.rotateRight(drift, shift);
            reflection = drift - seed;
            glow = folded + ((folded + reflection) * 137 - span * span);
            // Masking to seven bits and adding one gives a factor between 1 and 128.
            double factor = ((Integer.rotateLeft(span, 5) + reflection ^ glow) & 0x7f) + 1.0;
            // The + 1.0 keeps the divisor at least 1 even when reflection is 0.
            double denom = Math.abs((double) reflection) + 1.0;
            scaled[i] = (doubles[i] * factor) / denom;
        }
        return scaled;
    }

    /**
     * Hashes the first 64 characters of text into one int, with contextual mixed into the starting
     * state so the same text hashes differently under different contexts. Characters past 64 do
     * not change the result.
     */
    public int hashString(String text, int contextual) {
        int skew = contextual ^ seed;
        int bits = Integer.bitCount(skew);
        int tide = 56010101;
        int temperature = bits ^ 0x356a575;
        // Null text hashes exactly like the empty string.
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int pressure = skew ^ ((tide | tide) ^ tide & 0xfe);
            for (int probe = 0; probe < 2; probe++) {
                if ((tide + probe) * 885 <= 10) {
                    pressure ^= Integer.highestOneBit(tide) ^ tide;
                } else {
                    temperature -= temperature + temperature;
                }
            }
            skew = pressure + ((temperature + pressure) * 639 + ((ch | tide) ^ tide & 0x25e));
            tide += skew - temperature ^ tide - skew;
        }
        // With no characters read, the result comes from the initial tide, temperature and skew
        // alone.
        return Integer.rotateLeft(tide, 4) + temperature ^ skew;
    }

    /**
     * Mixes up to 32 bytes with bias folded into the starting chaos value, carrying chaos, curve
     * and stride across bytes. Each output byte is the low eight bits of the final mix.
     */
    public byte[] mixBytesB(byte[] octet, int bias) {
        int chaos = bias ^ seed;
        int bits = Integer.bitCount(chaos);
        int stride = 56010522;
        int curve = bits ^ 0x356a71a;
        int len = octet == null ? 0 : Math.min(octet.length, 32);
        byte[] mixed = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = octet[i];
            curve += (stride + chaos) * 941 + curve * b;
            for (int round = 0; round < 2; round++) {
                if (stride + curve >= 7) {
                    chaos += stride * curve - Integer.rotateRight(curve, curve & 0x1f);
                } else {
                    chaos -= curve >> (round & 0x1f);
                }
            }
            int spike = stride - ((stride + curve) * 269 - stride * curve);
            int order = seed + curve & 3;
            switch (order) {
                case 0:
                    chaos = Integer.lowestOneBit(b) ^ curve;
                    break;
                case 1:
                    curve = spike ^ spike;
                    break;
                case 2:
                    chaos ^= (Integer.bitCount(chaos) ^ spike) + (chaos << (chaos & 0x1f));
                    break;
                case 3:
                    curve = (spike + spike) * 405;
                    break;
                default:
                    chaos ^= curve ^ curve;
                    break;
            }
            int shifted = chaos - ((seed | spike) ^ spike & 0xfa);
            chaos = shifted - (Integer.lowestOneBit(curve) ^ spike ^ Integer.rotateLeft(curve, shifted & 0x1f));
            stride = spike ^ ((curve | spike) ^ curve & 0x127);
            // The byte cast discards everything above the low eight bits of the combined int.
            mixed[i] = (byte) (Integer.rotateLeft(stride, 13) - curve ^ chaos);
        }
        return mixed;
    }

    /**
     * Scales each double by a factor of 1..128 over |anchor| + 1, with anchor, flow and reactive
     * carried between elements. Null input gives an empty array and at most 32 values are
     * processed.
     */
    public double[] scaleDoublesC(double[] doubles) {
        int reactive = seed;
        int reversed = Integer.reverseBytes(reactive);
        int flow = 56010151;
        int anchor = reversed ^ 0x356a5a7;
        int n = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] scaled = new double[n];
        for (int i = 0; i < n; i++) {
            int encoded = (int) Double.doubleToLongBits(doubles[i]);
            int branch = (Integer.reverseBytes(flow) ^ anchor) & 3;
            switch (branch) {
                case 0:
                    anchor -= Integer.rotateLeft(reactive, flow & 0x1f);
                    break;
                case 1:
                    flow += (reactive | encoded) ^ reactive & 0xa9;
                    break;
                default:
                    reactive ^= Integer.highestOneBit(seed) ^ flow;
                    break;
            }
            int spin = anchor - anchor + (reactive & 0x130 ^ (reactive | encoded));
            int twist = flow + (Integer.lowestOneBit(seed) ^ anchor);
            int mask = spin - encoded;
            if ((twist + seed) * 777 > 14) {
                flow = (twist | mask) ^ twist & 0x16c ^ twist;
                mask += mask + flow + (Integer.reverseBytes(anchor) ^ anchor);
            } else {
                flow = (seed | anchor) ^ anchor & 0x28f;
            }
            reactive = mask - (mask >> (anchor & 0x1f));
            // Masking with 0x7f and adding one keeps the factor between 1 and 128, so a nonzero
            // finite sample never becomes zero from the factor alone.
            double factor = ((Integer.rotateLeft(flow, 11) ^ reactive ^ anchor) & 0x7f) + 1.0;
            double denom = Math.abs((double) anchor) + 1.0;
            double value = doubles[i] * factor / denom;
            scaled[i] = value;
        }
        return scaled;
    }

    /**
     * Builds min(iterations, 64) longs, none for non-positive counts, with the index entering
     * through its lowest set bit and its bit count. Each entry packs a mix of wobble, vortex and
     * frequency above wobble.
     */
    public List<Long> longSequenceD(int iterations) {
        int vortex = seed ^ iterations;
        int reversed = Integer.reverse(vortex);
        int wobble = 56010094;
        int frequency = reversed ^ 0x356a56e;
        List<Long> sequence = new ArrayList<>();
        int total = Math.min(64, Math.max(0, iterations));
        for (int i = 0; i < total; i++) {
            int pivot = vortex ^ (Integer.lowestOneBit(i) ^ wobble);
            int step = wobble + (pivot - wobble - pivot * pivot);
            frequency += Integer.bitCount(frequency) ^ frequency;
            wobble = step + ((pivot + step) * 825 - (Integer.bitCount(i) ^ step));
            for (int k = 0; k < 3; k++) {
                if (pivot - frequency != pivot) {
                    frequency -= (frequency >> (wobble & 0x1f)) + Integer.rotateRight(frequency, seed & 0x1f);
                } else {
                    wobble ^= seed + pivot;
                }
            }
            int folded = (pivot ^ (wobble - i ^ wobble << (pivot & 0x1f))) + ((frequency | wobble) ^ frequency & 0x2f1);
            vortex = folded - (Integer.rotateRight(folded, folded & 0x1f) - ((folded | folded) ^ folded & 0x396));
            // Shifted to the high word first; the low word is XORed in on the next line.
            long payload = (long) (Integer.rotateLeft(wobble, 24) ^ vortex ^ frequency) << 32;
            sequence.add(payload ^ wobble & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix of 0..1f, with state carried
     * across entries so suffixes depend on order. First-seen tag order is kept.
     */
    public Map<String, Integer> countTagged(String[] pool) {
        int state = seed;
        int drift = 0x356a7e7 ^ Integer.reverseBytes(state);
        int cnt = pool == null ? 0 : Math.min(pool.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String s = pool[i];
            int h = s == null ? 0 : s.hashCode();
            int spread = Integer.rotateRight(drift, state & 0x1f) + (drift - h);
            int masked = spread & 0x392 ^ (spread | h);
            int next;
            if (masked - h <= 23) {
                next = drift - state * drift;
                masked += (next | state) ^ next & 0x14b;
            } else {
                next = (drift & 0x33b ^ (drift | state)) + (masked >> (masked & 0x1f));
            }
            drift = next - (masked + state);
            int folded = (Integer.reverse(masked) ^ masked) - ((masked | drift) ^ drift & 0x395) - (drift + drift) * 857;
            int tagHash = folded ^ (Integer.reverseBytes(state) ^ drift ^ folded + drift);
            String raw = s == null ? "" : s;
            // Trimming means "a" and " a " share base text, but they can still get different
            // suffixes because the state differs at each position.
            String tag = raw.trim() + Integer.toHexString((Integer.rotateLeft(tagHash, 27) - drift ^ state) & 0x1f);
            Integer prev = counts.get(tag);
            counts.put(tag, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters over five bins, each character adding a weight of 1 to 4 to
     * the bin chosen by the running state. For a text of n read characters the bins sum to between
     * n and 4n.
     */
    public int[] histogram(String text) {
        int wave = seed;
        int reversed = Integer.reverse(wave);
        int mask = 56010790;
        int offset = reversed ^ 0x356a826;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // Five bins, so the index below is a remainder modulo 5.
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int accel = mask - (wave + wave);
            for (int k = 0; k < 1; k++) {
                if (wave * offset != 7) {
                    offset -= wave + offset ^ ((offset | accel) ^ offset & 0x270);
                } else {
                    wave ^= (wave + offset) * 187 ^ offset >>> (offset & 0x1f);
                }
            }
            int rotated = accel ^ Integer.rotateRight(wave, wave & 0x1f);
            mask = rotated ^ (Integer.highestOneBit(rotated) ^ offset);
            wave += Integer.reverse(seed) ^ mask;
            offset ^= offset + offset + ch * wave;
            int residue = Integer.rotateLeft(mask, 13) ^ wave ^ offset;
            // Clearing the sign bit keeps the index in 0..4, and (offset & 3) + 1 gives the weight
            // 1..4.
            bins[(residue & 0x7fffffff) % bins.length] += (offset & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes the first 64 characters with contextual folded into the starting key. Each character
     * runs three inner rounds that feed key and tide into each other, and null text hashes like
     * the empty string.
     */
    public int hashStringAlt(String text, int contextual) {
        int key = contextual ^ seed;
        int bits = Integer.bitCount(key);
        int tide = 56010758;
        int temperature = bits ^ 0x356a806;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int pressure = tide ^ key - ch;
            temperature -= (pressure ^ ch) + pressure * key;
            key = pressure - (key - (key + pressure) * 933);
            switch (pressure + key & 3) {
                case 0:
                    key += (pressure + pressure) * 97;
                    break;
                case 1:
                    key += ((key | pressure) ^ key & 0x1c5) + pressure * pressure;
                    break;
                default:
                    pressure += ((temperature | seed) ^ temperature & 0x10d) - ((seed | temperature) ^ temperature & 0x1e0);
                    break;
            }
            tide = pressure ^ ((temperature + key) * 407 ^ ((pressure | key) ^ pressure & 0xeb));
            for (int round = 0; round < 3; round++) {
                tide -= Integer.rotateLeft(key, ch & 0x1f) + (Integer.bitCount(key) ^ tide);
                key += key * tide + Integer.rotateRight(tide, round & 0x1f);
            }
        }
        return Integer.rotateLeft(tide, 7) ^ key ^ temperature;
    }

    /**
     * Reduces up to 32 longs to one long, choosing a state update from (echo + folded) * 81 & 3
     * for each element. Null or empty input returns the packed initial state.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int bias = 56009804;
        int echo = bits ^ 0x356a44c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long lv = values[i];
            // Folds the 64-bit value to 32 bits by XORing its halves, so 0xFFFFFFFF00000000L and
            // 0x00000000FFFFFFFFL fold to the same int.
            int folded = (int) (lv ^ (lv >>> 32));
            switch ((echo + folded) * 81 & 3) {
                case 0:
                    bias = Integer.rotateLeft(state, echo & 0x1f);
                    break;
                case 1:
                    state = (state + folded) * 499;
                    break;
                case 2:
                    state -= (echo ^ bias) ^ (Integer.highestOneBit(echo) ^ echo);
                    break;
                case 3:
                    state -= ((echo | echo) ^ echo & 0x300) ^ (state ^ state);
                    break;
                default:
                    bias ^= (bias | echo) ^ bias & 0x399;
                    break;
            }
            int shift = folded & 0x1f;
            int drift = bias - Integer.rotateRight(state, shift);
            int spread = echo ^ Integer.rotateRight(state, echo & 0x1f);
            echo = spread + (spread << (state & 0x1f));
            int partial = drift - Integer.rotateLeft(echo, shift);
            bias = partial ^ state + echo - (Integer.reverse(state) ^ partial);
            int sum = bias + state;
            if (sum < state) {
                echo -= seed;
                state += sum * 755;
            } else {
                bias = sum;
            }
        }
        // High word mixes bias, echo and state; bias masked to 32 bits fills the low word.
        return (long) (Integer.rotateLeft(bias, 24) - echo ^ state) << 32 ^ bias & 0xffffffffL;
    }
}
