/*
 * Deterministic integer mixing routines that turn long and int arrays, strings, int matrices,
 * string maps and int pairs into hashes, scrambled copies, bucket groupings, sorted mixed values
 * or split chunks. Every method builds its local mixing words from the public seed field plus
 * fixed starting constants, reads no other instance state and writes none, so each result depends
 * only on the arguments and the seed at call time. Null arrays, strings and maps are treated as
 * empty, and null matrix rows are skipped. The array and matrix hashes, and the generated longs,
 * pack two 32-bit words into one long with the high word first. One method passes its input
 * through Mixer3 before mixing.
 */
package app.hash2;

import app.hash93.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines over arrays, strings and maps. Every routine caps
 * the amount of input it reads (32 array elements, 16x16 matrix cells or
 * 64 characters).
 */
public final class MixHasher5 {

    /**
     * Starting value for every routine's mixing words; it is public and mutable, so assigning a
     * new value changes the output of every later call on this instance.
     */
    public int seed = 43076;
    public final long baseKey;

    public MixHasher5() {
        baseKey = 508960824L;
    }

    /** Mixed hash of a long array, read from the end. */
    public long hashLongs(long[] data) {
        // state, low and mix are the three running words carried from element to element; mix
        // starts from the byte-swapped seed, so instances with different seeds diverge before the
        // first element is read.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 508961781;
        int mix = swapped ^ 0x1e5623f5;
        int len;
        if (data == null) {
            len = 0;
        } else {
            // At most 32 elements are mixed: a 40-element array gives len 32 and indices 32 to 39
            // are never read.
            len = Math.min(data.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            // Within the capped prefix the elements are taken back to front, so with len 32 the
            // loop reads index 31 first and index 0 last.
            long value = data[len - 1 - idx];
            // The long is folded to 32 bits by xoring its upper half into its lower half before
            // the int cast, so both halves of every element reach step.
            int step = (low + mix) * 549 + (int) (value ^ value >>> 32);
            low ^= (step + mix) * 415 - (step - mix);
            Integer.rotateLeft(step, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                step += mix - step;
            }
            state = step + (Integer.rotateRight(low, seed & 0x1f) - (Integer.reverse(step) ^ mix));
            mix ^= (mix | mix) ^ mix & 0xfa;
        }
        // The high 32 bits hold the rotated low word plus mix, xored with state, and the low 32
        // bits hold low itself; masking low with 0xffffffffL stops its sign extension from
        // overwriting the high word. A null or empty array returns the packed starting words.
        return (long) (Integer.rotateLeft(low, 8) + mix ^ state) << 32 ^ low & 0xffffffffL;
    }

    /** Pair combiner finished with a Euclidean remainder loop. */
    public long hashPair(int x, int y) {
        // The starting mix alone is symmetric in x and y because they meet through xor, but later
        // steps use x and y separately, so swapping them can change the result.
        int reversed = Integer.reverse(x ^ y ^ seed);
        int low = 508961483;
        int mix = reversed ^ 0x1e5622cb;
        int weight = mix * mix + Integer.rotateLeft(508961483, 11);
        for (int round = 3; round >= 0; round--) {
            // This branch runs only when rotating mix by the seed's low five bits leaves it
            // unchanged, for example when that distance is zero or mix is 0 or -1; otherwise low
            // absorbs a shifted weight.
            if (Integer.rotateRight(mix, seed & 0x1f) == mix) {
                mix += mix * weight ^ (low ^ x);
            } else {
                low += weight << (mix & 0x1f);
            }
        }
        for (int round = 0; round < 4; round++) {
            if ((Integer.bitCount(low) ^ mix) > mix) {
                low -= seed * weight;
            } else {
                mix ^= weight + mix;
            }
        }
        int folded = weight + (weight ^ mix);
        int tail = mix + ((low << (low & 0x1f)) - (mix - x));
        // Both gcd operands are made positive: casting to long before Math.abs turns
        // Integer.MIN_VALUE into 2147483648 instead of leaving it negative, and adding a mixed
        // byte plus one makes each operand at least 1, so the loop never starts from a zero
        // divisor.
        long first = Math.abs((long) x) + (folded & 0xff) + 1L;
        long second = Math.abs((long) y) + (low & 0xff) + 1L;
        // Euclid's algorithm: (first, second) becomes (second, first % second) until the divisor
        // is zero, leaving the gcd in prev. Operands 8 and 12 step through (12, 8), (8, 4) and (4,
        // 0), and the method returns 4 xored with the mixed tail. The remainder shrinks strictly
        // each pass, so the loop always ends.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (tail ^ (Integer.rotateLeft(low, 7) ^ folded));
            }
            second = prev % first;
        }
    }

    /** Matrix hash; each row is read from its end. */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 508961126;
        int mix = swapped ^ 0x1e562166;
        // Only the first 16 rows are visited, and a null matrix gives zero rows and returns the
        // packed starting words.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row and an empty row both leave every running word unchanged, so they hash
            // alike.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is capped at 16 cells and read from its last kept cell back: a
                    // 20-cell row contributes cells 15 down to 0, in that order.
                    int value = m[r][cols - 1 - c];
                    Integer.lowestOneBit(mix);
                    int product = mix * low;
                    for (int round = 0; round < 3; round++) {
                        Integer.reverseBytes(mix);
                    }
                    int step = product ^ ((mix | mix) ^ mix & 0x12a) + (low ^ low);
                    for (int round = 0; round < 4; round++) {
                        // The multiplicative update is chosen whenever mix xor round differs from
                        // round, which holds exactly when mix is nonzero; in this step the cell
                        // value enters only through the shift distance, so only its low five bits
                        // matter here.
                        low -= (mix ^ round) != round ? step * low - (mix << (value & 0x1f)) : (step + mix) * 421;
                    }
                    int sum = mix + low;
                    state = step - (sum * 923 - (seed + step) * 751);
                    // The full cell value reaches mix through value | low, and mix then feeds the
                    // product for the next cell, chaining every cell into the final hash.
                    mix = sum * 781 ^ ((value | low) ^ low & 0x37d);
                }
            }
        }
        // Packed like the long-array hash: the high word from low rotated by one plus mix, xored
        // with state, and the unsigned low word beneath it.
        return (long) (Integer.rotateLeft(low, 1) + mix ^ state) << 32 ^ low & 0xffffffffL;
    }

    /** Per-character bucket counts over 8 buckets. */
    public int[] bucketChars(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int low = 508961768;
        int mix = reversed ^ 0x1e5623e8;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read, in forward order.
        int len = Math.min(s.length(), 64);
        // Eight counters, all zero for a null or empty string.
        int[] buckets = new int[8];
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            mix = (mix + low) * 409 + (low ^ low);
            for (int round = 0; round < 4; round++) {
                if (state * low == 30) {
                    state += Integer.rotateLeft(low, seed & 0x1f);
                } else {
                    state = low - seed - (state & 0x151 ^ (state | round));
                }
            }
            int current = seed;
            int step = mix * ch - low * current;
            // step - current differs from step exactly when seed is nonzero, since subtraction
            // wraps but never returns its left operand for a nonzero right operand; with a nonzero
            // seed this first branch always runs.
            if (step - current != step) {
                int adjusted = step - (Integer.reverse(ch) ^ low ^ low + step);
                state = adjusted - (low + adjusted - (mix + mix) * 37);
            } else {
                state = step + (mix >> (mix & 0x1f));
            }
            int shiftSeed = seed;
            low ^= (low >> (shiftSeed & 0x1f)) + Integer.rotateLeft(mix, shiftSeed & 0x1f);
            // The sign bit is cleared before % 8 so the index stays in 0..7 for negative hashes: a
            // hash of -5 becomes 2147483643 and lands in bucket 3. Each character adds 1 to 4
            // according to mix's low two bits, so the eight counts total between len and four
            // times len.
            buckets[((Integer.rotateLeft(low, 17) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** 4-round xor fold on an int. */
    public int mixInt(int x) {
        // No loop over input here: x is xored with seed, its bit count and an offset feed acc, and
        // a comparison then decides whether mixed and low are rebuilt from acc or acc alone is
        // adjusted.
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed);
        int low = 508961571;
        int offset = mixed + 508961571;
        int current = seed;
        // Additive operators bind tighter than shifts and shifts tighter than xor, so this is the
        // whole left sum ((bits ^ c) + x) * 619 + offset + offset xored with ((c | mixed) ^ 1)
        // minus the shifted constant.
        int acc = ((bits ^ 0x1e562323) + x) * 619 + offset + offset ^ ((0x1e562323 | mixed) ^ 1) - (508961571 << (current & 0x1f));
        if (((mixed | x) ^ mixed & 0x234) < acc) {
            mixed = acc - 508961571;
            low = 508961571 + Integer.rotateRight(acc, x & 0x1f);
        } else {
            acc -= (Integer.bitCount(current) ^ mixed) - (mixed >> (x & 0x1f));
        }
        int spread = acc - (mixed - low);
        int key = seed + low ^ mixed;
        // Key and spread stay fixed for all four rounds while low feeds back into itself; each
        // round takes key shifted right unsigned by spread's low five bits.
        for (int round = 0; round < 4; round++) {
            int step = low ^ (key >>> (spread & 0x1f)) + (spread ^ spread);
            low = ((step | step) ^ step & 0x2fa) - ((step | key) ^ key & 0xdd);
        }
        // The result combines the loop-invariant key and spread with the final low rotated by 19.
        return key ^ Integer.rotateLeft(low, 19) ^ spread;
    }

    /** Hash of a long array, read from the end. */
    public long foldLongs(long[] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 508961613;
        int mix = swapped ^ 0x1e56234d;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            // Elements are read from the end of the capped prefix, as in the other reversed long
            // hashes.
            long value = data[len - 1 - idx];
            int current = seed;
            // The element enters by subtraction of its folded halves, so a long and the long with
            // its two halves swapped fold to the same int.
            int step = (mix + current) * 85 + (low - (int) (value ^ value >>> 32));
            // mix - mix is zero, so the first branch runs only when low is zero at this point.
            if (mix - mix == low) {
                int xored = step ^ current;
                low = xored + mix - (step + step) * 135 + xored;
            } else {
                mix -= step ^ step;
            }
            // low gains a copy of itself rotated by mix's low five bits plus step's bit count
            // xored with step, so each element's effect persists into the next iteration.
            low += Integer.rotateLeft(low, mix & 0x1f) + (Integer.bitCount(step) ^ step);
            state = (step ^ low) + step;
        }
        // Same packing as the other long hashes, with low rotated by 17 in the high word.
        return (long) (Integer.rotateLeft(low, 17) + mix ^ state) << 32 ^ low & 0xffffffffL;
    }

    /** Scales each double by a mixed factor. */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int mix = 0x1e5621c8 ^ Integer.reverse(state);
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        // Output length equals the capped input length, so a 50-element input returns 32 scaled
        // values and a null input an empty array.
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The shift comes from the low five bits of the double's raw IEEE 754 bit pattern, so
            // 0.0 and -0.0 both give shift 0, and values differing only in higher bits can share a
            // shift.
            int shift = (int) Double.doubleToLongBits(data[idx]) & 0x1f;
            Integer.rotateRight(mix, shift);
            Integer.bitCount(mix);
            state -= (mix + mix) * 329;
            int rounds = 4;
            int current;
            int step;
            // The do-while body runs exactly four times, with rounds equal to 4, 3, 2 and 1; step
            // keeps only the value from the last pass.
            do {
                state = (state + mix) * 57;
                int product = state * rounds;
                current = seed;
                step = product ^ mix + current;
            } while (--rounds > 0);
            // Here the element's shift acts on mix, carrying it into the factor and into the next
            // element's state.
            mix -= (mix >> shift) + ((step | state) ^ step & 0x1f0);
            Integer.lowestOneBit(current);
            for (int round = 0; round < 2; round++) {
                step += seed + state;
            }
            // The factor is the low seven bits of the mixed word plus one, from 1 to 128, and the
            // divisor is |mix| + 1, at least 1; converting mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive. Both are finite and positive, so every output keeps its
            // input's sign, zeros stay zero and NaN or infinities stay NaN or infinities.
            out[idx] = data[idx] * (((Integer.rotateLeft(step, 2) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Byte-array scrambler keyed by a salt. */
    public byte[] mixBytes(byte[] input, int salt) {
        // salt and seed enter the starting words only through their xor.
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int low = 508960900;
        int mix = reversed ^ 0x1e562084;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        // Output length matches the input capped at 32 bytes; a null input gives an empty array.
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = input[idx];
            for (int round = 3; round > 0; round--) {
                if (seed + low == round) {
                    mixed = Integer.lowestOneBit(mix) ^ mix;
                } else {
                    mixed += mix ^ round;
                }
            }
            // The byte is sign-extended to int before & 0x1f, but the mask keeps only bits 0 to 4,
            // so negative bytes give shift distances in the same 0..31 range.
            int step = mix - ((mix << (b & 0x1f)) - (mix >> (seed & 0x1f)));
            int spread = mixed - (mix - mixed) + step * low;
            for (int round = 0; round < 2; round++) {
                low ^= step << (step & 0x1f) ^ Integer.rotateLeft(step, seed & 0x1f);
            }
            // The whole byte, reversed as a sign-extended int, feeds mix, and mix and low carry
            // into the next byte, so an output byte can depend on every earlier input byte.
            mix = step - (low - seed - (Integer.reverse(b) ^ low));
            mixed = spread - ((spread ^ spread) - (spread + spread));
            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(low, 20) - mix ^ mixed);
        }
        return out;
    }

    /** Int finalizer with a 4-round byte-swap loop. */
    public int finalizeInt(int x) {
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x1e5620cb;
        // Four rounds byte-swap mixed, xor in a constant and fold it through a multiply; x has
        // entered only through the initial xor with seed at this point, and returns in the
        // products below.
        for (int round = 0; round < 4; round++) {
            int swapped = Integer.reverseBytes(mixed) ^ 0x1e5620cb;
            mixed = swapped - (swapped + 508960971) * 219;
        }
        int current = seed;
        int left = bits - (mixed * current ^ bits * x);
        int right = mixed - x * mixed;
        int folded = left - (left - right ^ (Integer.lowestOneBit(current) ^ left));
        // Subtraction binds tighter than xor, so this is the rotated constant xored with (right
        // minus a constant) and then with folded.
        return Integer.rotateLeft(508960971, 15) ^ right - 1600691975 ^ folded;
    }

    /** Maps each character, read from the end, to a printable character. */
    public String hashString(String s) {
        int bits = Integer.bitCount(seed);
        int low = 508961369;
        int mix = bits ^ 0x1e562259;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Characters come from the end of the first 64, so the output corresponds to that
            // prefix reversed.
            char ch = s.charAt(len - 1 - idx);
            // The rotation by the seed's low five bits and the character's difference from mix
            // start each step, so both seed and character affect every branch test.
            int step = Integer.rotateLeft(low, seed & 0x1f) + (mix - ch);
            int acc = (seed + step) * 959 + (step ^ ch);
            int branch = ((acc | acc) ^ acc & 0x392) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    int rotated = Integer.rotateRight(acc, step & 0x1f);
                    acc += Integer.rotateRight(low, ch & 0x1f) ^ rotated;
                } else if (branch == 2) {
                    step += (low >>> (low & 0x1f)) + (ch ^ acc);
                } else if (branch == 3) {
                    low = (Integer.highestOneBit(ch) ^ step) - (step - step);
                } else {
                    acc = (acc | step) ^ step & 0x2a5;
                    delta = (step + step) * 567;
                    acc ^= delta;
                }
            } else {
                delta = low * low - (step ^ low);
                acc ^= delta;
            }
            // mix for the next character depends on both acc and step, so each output character
            // depends on all characters read before it.
            mix = acc * step + step;
            // Each output character is the low six bits of the mixed value plus 32, so it lies
            // between space (32) and underscore (95); one character is emitted per character read.
            builder.append((char) (((acc ^ Integer.rotateLeft(low, 17) - mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes the values, then selection-sorts them. */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 508961147;
        int mix = swapped ^ 0x1e56217b;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        // The array holds mixed values derived from the inputs, not the inputs themselves; its
        // length is the input length capped at 32.
        int[] sorted = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            state += (mix + state) * 347 ^ state * mix;
            mix -= Integer.bitCount(state) ^ mix;
            int next;
            if (((seed | mix) ^ mix & 0x95) <= low) {
                state = (low | mix) ^ low & 0x266;
                next = low + (mix - value + (state >>> (mix & 0x1f)));
            } else {
                next = low - ((low ^ state) + Integer.rotateRight(low, value & 0x1f));
            }
            low = next - (Integer.rotateRight(next, next & 0x1f) ^ (next ^ state));
            // The running words carry from element to element, so the same input value at two
            // positions generally mixes to different outputs.
            sorted[idx] = Integer.rotateLeft(low, 6) - mix ^ state;
        }
        // Selection sort over the mixed values: each pass finds the smallest remaining value, or
        // the largest when descending, and swaps it into position pos. Only strict comparisons
        // move best, so ties keep the earlier candidate, and a swap with itself when best equals
        // pos is harmless. At 32 elements the quadratic cost stays small.
        for (int pos = 0; pos < len; pos++) {
            int best = pos;
            for (int j = pos + 1; j < len; j++) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int tmp = sorted[pos];
            sorted[pos] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /** Groups mixed values into 12 buckets, reading the input from the end. */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int low = 508961663;
        int mix = bits ^ 0x1e56237f;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        // TreeMap keeps bucket keys in ascending order from 0 to 11, and only buckets that receive
        // at least one value appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            // Values are read from the end of the capped prefix, so each bucket list holds its
            // values in reverse input order.
            int value = vals[len - 1 - idx];
            for (int round = 0; round < 2; round++) {
                state = (seed | low) ^ low & 0x268 ^ low;
            }
            // The input enters only through its bit count here; the full value reaches the output
            // in the stored xor below.
            low += low - mix ^ (Integer.bitCount(value) ^ state);
            int step = state + (mix - mix);
            int current = seed;
            state = (step ^ (step ^ step) - (mix << (current & 0x1f)) ^ low << (current & 0x1f)) + mix * low;
            for (int round = 0; round < 2; round++) {
                low += (mix | low) ^ mix & 0xf0 ^ state - seed;
                mix -= (Integer.bitCount(mix) ^ low) + ((seed | low) ^ low & 0x1fd);
            }
            // Clearing the sign bit before % 12 keeps the key in 0..11 for negative hashes: -5
            // becomes 2147483643, which gives key 3.
            int key = ((Integer.rotateLeft(low, 26) - mix ^ state) & 0x7fffffff) % 12;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            // Stored entries are the input xored with the updated mix, not the raw input, so
            // recovering an input needs the mix of that same step.
            bucket.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /** Copies the map with each key prefixed and suffixed by a hex hash. */
    public Map<String, String> hashMapEntries(Map<String, String> in, String pre) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 508960887;
        int mix = swapped ^ 0x1e562077;
        // LinkedHashMap keeps output entries in the input map's iteration order; a null map
        // returns this empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text null, which is then hashed and
            // prefixed like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The running words update for every entry in iteration order, so the same key text
            // can receive a different suffix depending on the entries before it.
            state += Integer.rotateLeft(low, kh & 0x1f) ^ mix - state;
            int next = low + (Integer.reverseBytes(low) ^ state ^ ((state | mix) ^ state & 0x28d));
            int sum = state + mix;
            low = next - (kh ^ mix ^ sum * 757);
            int folded = mix ^ (seed ^ mix) + sum * 639;
            mix = (folded ^ Integer.rotateRight(state, folded & 0x1f)) + (low - state) - (((low | low) ^ low & 0x325) + (low - low));
            // The new key is pre, the original key text and the unsigned hex of the mixed word
            // with no separator. If two entries yield the same text, the later value replaces the
            // earlier one while the earlier insertion position is kept. A null value becomes the
            // text null.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(low, 19) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Matrix hash with a 4-way branch per cell. */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 508961405;
        int mix = swapped ^ 0x1e56227d;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Rows are capped at 16 cells and read from their last kept cell back, as in
                    // hashMatrix.
                    int value = m[r][cols - 1 - c];
                    for (int round = 0; round < 3; round++) {
                        // The same update is applied three times in a row, each time subtracting
                        // (state + value) * 235 and adding the rotated mix, so value affects low
                        // three times per cell.
                        low = low - (state + value) * 235 + Integer.rotateRight(mix, mix & 0x1f);
                    }
                    int step = low - (mix + state) * 11;
                    // The branch is taken from the low two bits of (mix + value) * 467, so it can
                    // change with each cell value.
                    int branch = (mix + value) * 467 & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                state ^= Integer.reverse(mix);
                            } else {
                                mix ^= (state ^ state) - ((seed | step) ^ step & 0x216);
                            }
                        } else {
                            state = state & 0x153 ^ (seed | state);
                        }
                    } else {
                        mix -= mix - value + (Integer.highestOneBit(seed) ^ mix);
                    }
                    low = step - (step + value) - mix ^ (mix ^ mix);
                    state = state + (mix - value) ^ Integer.rotateLeft(low, mix & 0x1f);
                }
            }
        }
        // Packed with the high word from low rotated by 3 xored with state and mix, and low in the
        // low word.
        return (long) (Integer.rotateLeft(low, 3) ^ state ^ mix) << 32 ^ low & 0xffffffffL;
    }

    /** Copies the map with each key prefixed and suffixed by a hex hash. */
    public Map<String, String> hashMapKeys(Map<String, String> in, String pre) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int low = 508961409;
        int mix = reversed ^ 0x1e562281;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key text reaches the suffix only through this rotation by the low five bits of
            // its hashCode, so keys whose hash codes agree in those bits and that sit at the same
            // position after the same earlier entries get the same suffix.
            int rotated = mix - Integer.rotateRight(mix, k.hashCode() & 0x1f);
            int acc = state - (rotated + low);
            for (int round = 0; round < 3; round++) {
                int step = acc ^ low * acc - Integer.rotateLeft(rotated, seed & 0x1f);
                acc = step ^ (step ^ low);
            }
            mix = rotated + (Integer.reverseBytes(rotated) ^ rotated);
            low = mix - low ^ seed + low;
            state = acc ^ mix + mix;
            // Same key format as the other map copies: pre, key text and unsigned hex with no
            // separator; a repeated generated key replaces the earlier value and keeps its
            // position.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(low, 14) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes the values, then insertion-sorts them. */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 508961583;
        int mix = swapped ^ 0x1e56232f;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            // The accumulator starts each element from low rotated by the seed's low five bits
            // plus (low + state) * 941, before the element itself is read.
            int acc = Integer.rotateRight(low, seed & 0x1f) + (low + state) * 941;
            for (int round = 3; round >= 0; round--) {
                if ((state + acc) * 181 < acc) {
                    acc = seed * mix - (acc >> (state & 0x1f));
                } else {
                    state = acc - round;
                }
            }
            int step = acc - mix;
            mix = Integer.rotateRight(state, mix & 0x1f);
            // The mask clears some of acc's low bits before & 3 selects among the four update
            // paths; only the branch that updates state uses value.
            int branch = ((mix | mix) ^ mix & 0x2f9) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step ^= step >> (step & 0x1f);
                    } else {
                        step += Integer.bitCount(state) ^ step;
                    }
                } else {
                    state ^= value + state;
                }
            } else {
                state -= ((mix | step) ^ mix & 0x106) + (state - state);
            }
            low = step - mix * state;
            // The running words carry across elements, so equal inputs at different positions
            // generally give different outputs.
            res[idx] = Integer.rotateLeft(low, 7) - mix ^ state;
        }
        // Insertion sort on the mixed values: each element shifts left past larger ones, or
        // smaller ones when descending. Strict comparisons stop at equal values, so equal values
        // keep their original relative order.
        for (int pos = 1; pos < len; pos++) {
            int key = res[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? res[j] < key : res[j] > key); j--) {
                res[j + 1] = res[j];
            }
            res[j + 1] = key;
        }
        return res;
    }

    /** String hash keyed by a salt. */
    public int hashStringSeeded(String s, int salt) {
        // salt and seed enter the starting words only through their xor; seed also appears inside
        // the loop.
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int low = 508961753;
        int mix = reversed ^ 0x1e5623d9;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read, in forward order, and a null string hashes like
        // the empty one.
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            mixed += (mix >> (mixed & 0x1f)) + (mix - mixed);
            int step = low + (Integer.rotateRight(mixed, seed & 0x1f) - (Integer.reverse(seed) ^ mix));
            for (int round = 1; round >= 0; round--) {
                if (mixed * mix == round) {
                    mixed += mixed - ch + (mixed << (seed & 0x1f));
                } else {
                    mix ^= Integer.reverse(step) ^ mix;
                }
            }
            int next = step + (((mix | ch) ^ mix & 0x7f) - (mix ^ step));
            // An unsigned shift by the character's low five bits: characters 32 apart, such as 'A'
            // and 'a', give the same distance.
            int shifted = mix >>> (ch & 0x1f);
            low = next ^ ((seed | next) ^ next & 0x22c ^ shifted);
            mix += shifted;
        }
        // The result folds low rotated by 12 with the final mixed and mix words.
        return Integer.rotateLeft(low, 12) ^ mixed ^ mix;
    }

    /** Long array hash. */
    public long hashLongsWide(long[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 508960926;
        int mix = swapped ^ 0x1e56209e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < len; idx++) {
            // Unlike the reversed hashes this one reads elements front to back.
            long value = arr[idx];
            // The two halves of the long are folded with xor, and shift below comes from the
            // folded value's low five bits.
            int folded = (int) (value ^ value >>> 32);
            int sum = state + folded;
            low -= sum - (Integer.highestOneBit(state) ^ state);
            for (int round = 0; round < 3; round++) {
                if (((seed | mix) ^ mix & 0x180) <= low) {
                    low ^= (mix << (mix & 0x1f)) - sum;
                } else {
                    low += state * round;
                }
            }
            int acc = state + ((state | low) ^ state & 0x3a8);
            int delta = mix - seed;
            int shift = folded & 0x1f;
            // Addition binds tighter than xor, so state becomes acc xored with the sum of delta
            // and acc rotated right by shift.
            state = acc ^ delta + Integer.rotateRight(acc, shift);
            int next = mix + (folded * mix - (state - mix));
            mix = next - (Integer.rotateLeft(next, shift) ^ (next + low) * 815);
        }
        // Packed with the high word from low rotated by 18 xored with state and mix, and low in
        // the low word.
        return (long) (Integer.rotateLeft(low, 18) ^ state ^ mix) << 32 ^ low & 0xffffffffL;
    }

    /** Groups mixed values into 5 buckets. */
    public Map<Integer, List<Integer>> groupIntsByKey(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 508961246;
        int mix = swapped ^ 0x1e5621de;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending order from 0 to 4, and only filled buckets
        // appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            for (int round = 0; round < 4; round++) {
                low += Integer.rotateLeft(mix, low & 0x1f);
                state -= seed ^ low;
            }
            // The branch comes from the low two bits of state xored with mix's lowest set bit;
            // values 2 and 3 both take the state update.
            int branch = (Integer.lowestOneBit(mix) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (state | mix) ^ state & 0x3d1;
                } else {
                    low -= (mix | state) ^ mix & 0x297;
                }
            } else {
                low += (low | value) ^ low & 0xc ^ (low + low) * 575;
            }
            state += mix;
            int step = mix ^ ((state + state) * 211 ^ seed * state);
            low ^= state >>> (state & 0x1f);
            int scaled = step + step * value;
            mix = scaled - ((low + low) * 525 ^ scaled - low);
            // Clearing the sign bit before % 5 keeps the key in 0..4: a mixed value of -5 becomes
            // 2147483643, giving key 3.
            int key = ((Integer.rotateLeft(low, 11) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            // As in groupIntsByBucket, the stored entry is the input xored with the updated mix,
            // kept in input order within each bucket.
            bucket.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /** 3-round int scrambler. */
    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int reversed = Integer.reverse(mixed) ^ 0x1e5623b2;
        int acc = (mixed + 508961714) * 783 + (508961714 - seed);
        // The comparison uses wrap-around subtraction, so it is not the same as testing acc <= 0
        // when mixed - acc overflows.
        if (mixed - acc >= mixed) {
            mixed ^= Integer.rotateLeft(reversed, x & 0x1f) + (mixed ^ x);
            acc = acc + reversed ^ (mixed ^ mixed);
        } else {
            reversed ^= mixed + acc + (acc + x);
        }
        int folded = Integer.reverse(mixed) ^ acc ^ acc;
        int result = reversed ^ folded + folded;
        for (int round = 0; round < 3; round++) {
            // Each of the three rounds either adds to result or folds into folded, depending on
            // whether folded shifted by the seed's low five bits matches result.
            if (folded << (seed & 0x1f) != result) {
                result += Integer.highestOneBit(mixed) ^ folded ^ Integer.rotateLeft(mixed, x & 0x1f);
            } else {
                folded ^= (mixed | mixed) ^ mixed & 0x38b ^ (result ^ folded);
            }
        }
        // The output folds folded rotated by 12 with mixed and result.
        return Integer.rotateLeft(folded, 12) ^ mixed ^ result;
    }

    /** Maps each int to a mixed value. */
    public int[] mixIntArray(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int low = 508960851;
        int mix = bits ^ 0x1e562053;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            // Each element updates low, mix and state before its output is formed, and the words
            // carry to the next element.
            int value = in[idx];
            low += mix * state ^ Integer.rotateRight(mix, low & 0x1f);
            int shifted = (mix << (mix & 0x1f)) - (low ^ state);
            // The element's low five bits set the shift of state, and the xor takes the sum
            // shifted + low, since addition binds tighter than xor.
            int step = shifted - (state >> (value & 0x1f) ^ shifted + low);
            for (int round = 0; round < 4; round++) {
                low += Integer.lowestOneBit(low) ^ state;
            }
            mix = step ^ (low + state) * 383;
            state += (Integer.highestOneBit(mix) ^ mix) - ((mix | mix) ^ mix & 0x200);
            // Addition binds tighter than xor, so the output is (low rotated by 12 plus mix) xored
            // with state.
            out[idx] = Integer.rotateLeft(low, 12) + mix ^ state;
        }
        return out;
    }

    /** Counts trimmed strings, each suffixed by a small hex hash. */
    public Map<String, Integer> countStrings(String[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 508960950;
        int mix = swapped ^ 0x1e5620b6;
        int len = in == null ? 0 : Math.min(in.length, 32);
        // LinkedHashMap keeps generated keys in the order they first appear.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String s = in[idx];
            int code;
            // A null entry contributes hash code 0 and the empty string as its text.
            if (s == null) {
                code = 0;
            } else {
                code = s.hashCode();
            }
            int next = mix - ((mix + mix) * 431 ^ Integer.rotateRight(mix, state & 0x1f));
            int current = seed;
            mix = next - (state >>> (current & 0x1f) ^ (state + current) * 167);
            low += low * low + (Integer.reverseBytes(current) ^ state);
            int count = 1;
            for (int round = 0; round < 1; round++) {
                if (low * round > 27) {
                    state += (mix + code) * 567 - (mix - code);
                } else {
                    low ^= low + round + Integer.rotateLeft(state, round & 0x1f);
                }
            }
            // Four rounds cross-feed mix and low, so each string's suffix depends on every string
            // read before it.
            for (int round = 0; round < 4; round++) {
                mix -= state + state + low * mix;
                low += mix * state;
            }
            state ^= code + state;
            String original = in[idx];
            // The key is the trimmed string plus one or two hex digits of a five-bit value, 0 to
            // 1f. Because the suffix follows the running words, two equal strings need not get the
            // same key, and two different strings can share one after trimming.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(low, 3) - mix ^ state) & 0x1f);
            Integer prev = out.get(key);
            // An existing key's count rises by one; putting to an existing key keeps its first
            // insertion position.
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /** Splits the reversed string into chunks at hash-chosen points. */
    public String[] splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int low = 508961730;
        int mix = bits ^ 0x1e5623c2;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are considered, taken from the end of that prefix.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int shift = ch & 0x1f;
            int acc = state + (Integer.rotateLeft(low, shift) - Integer.rotateRight(low, low & 0x1f));
            int next = low - (acc - low);
            // The branch compares a rotated acc with next as signed ints; both paths fold the
            // character or its shift into mix.
            if (Integer.rotateRight(acc, seed & 0x1f) >= next) {
                mix = mix + (Integer.lowestOneBit(ch) ^ next) + (next >> shift);
            } else {
                mix -= Integer.rotateLeft(mix, shift) ^ Integer.rotateRight(next, next & 0x1f);
            }
            low = next + Integer.rotateLeft(mix, next & 0x1f);
            int step = acc ^ (low + low ^ acc * mix);
            state = Integer.rotateRight(step, shift) ^ (mix ^ step);
            buf = buf.append(ch);
            // A chunk closes after the current character whenever the low three bits of the mixed
            // value are zero.
            if (((Integer.rotateLeft(low, 22) - mix ^ state) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk, so no chunk is empty; joining the
        // chunks gives the first 64 characters reversed, and a null or empty string gives an empty
        // array.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Scales each double by a mixed factor. */
    public double[] mixDoubles(double[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int low = 508961355;
        int mix = reversed ^ 0x1e56224b;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The int cast keeps the low 32 bits of the double's raw encoding.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int flipped = Integer.reverse(seed) ^ state;
            int current = seed;
            int sum = mix + (flipped ^ (state ^ current));
            mix = sum - (sum - bits);
            // state is rotated by the seed's low five bits and gains itself xored with low's bit
            // count.
            state = Integer.rotateRight(state, current & 0x1f) + (state ^ Integer.bitCount(low));
            if (mix + bits <= low) {
                low += (Integer.reverse(mix) ^ low) - mix * mix;
                mix += mix - bits;
            } else {
                state = state - mix - Integer.rotateRight(low, seed & 0x1f) ^ state;
            }
            for (int round = 2; round >= 0; round--) {
                // Each of the three rounds tests state rotated by round against 23 as a signed
                // int, updating low or mix.
                if (Integer.rotateRight(state, round & 0x1f) >= 23) {
                    low += mix * low ^ Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    mix ^= Integer.rotateRight(low, mix & 0x1f) ^ (low ^ mix);
                }
            }
            // Scaled like scaleDoubles: a factor from 1 to 128 over |mix| + 1, so signs, zeros,
            // NaN and infinities carry through.
            out[idx] = in[idx] * (((Integer.rotateLeft(low, 14) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Maps each int to a mixed value. */
    public int[] transformInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int low = 508961361;
        int mix = bits ^ 0x1e562251;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            // Subtraction binds tighter than xor, so value is state xored with (mix minus the
            // element).
            int value = state ^ mix - in[idx];
            int current = seed;
            mix = ((mix ^ current ^ low << (low & 0x1f)) + low) * 3 - (low + low) * 891;
            int extra;
            // low - current >= low uses wrap-around arithmetic, so the branch depends on seed and
            // low together rather than on the sign of seed alone.
            if (low - current >= low) {
                mix ^= low - value;
                extra = Integer.bitCount(value) ^ mix;
            } else {
                extra = (mix ^ mix) + ((value | value) ^ value & 0x229);
            }
            state = value ^ extra;
            low += seed * mix;
            // The output uses low rotated by 13 plus mix, xored with state.
            out[idx] = Integer.rotateLeft(low, 13) + mix ^ state;
        }
        return out;
    }

    /** Long array hash folding each long's halves, read from the end. */
    public long hashLongPairs(long[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int low = 508960941;
        int mix = reversed ^ 0x1e5620ad;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            // A fresh three-slot array holds this element's rotated mix, masked mix and folded
            // product.
            int[] parts = new int[3];
            long value = in[len - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int masked = (seed | state) ^ state & 0x179;
            state ^= Integer.bitCount(mix);
            // Subtraction binds tighter than xor, so low is masked xored with (state minus seed).
            low = masked ^ state - seed;
            parts[0] = Integer.rotateLeft(mix, folded & 0x1f);
            parts[1] = (mix | mix) ^ mix & 0x23d;
            parts[2] = folded * low;
            // Each round multiplies state by one slot and xors the product back in, in slot order
            // 0, 1, 2.
            for (int round = 0; round < 3; round++) {
                state ^= parts[round] * state;
            }
        }
        // Packed with the high word from low rotated by 25 minus mix, xored with state.
        return (long) (Integer.rotateLeft(low, 25) - mix ^ state) << 32 ^ low & 0xffffffffL;
    }

    /** Mixes the values, then insertion-sorts them. */
    public int[] sortIntsByMix(int[] in, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int low = 508961762;
        int mix = reversed ^ 0x1e5623e2;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            int step = mix - (seed ^ low);
            // Addition binds tighter than xor, so low loses (state * step) xored with (step +
            // value).
            low -= state * step ^ step + value;
            int next = step - (state - step + (Integer.reverse(low) ^ state));
            mix = next + state * next;
            for (int round = 0; round < 4; round++) {
                mix = mix - Integer.rotateRight(low, low & 0x1f) ^ state - seed;
            }
            // state is rebuilt from the element and mix alone, discarding the previous state for
            // the next element.
            state = (value + mix) * 607;
            out[idx] = Integer.rotateLeft(low, 31) - mix ^ state;
        }
        // Insertion sort as in insertionSortInts; equal mixed values keep their order.
        for (int pos = 1; pos < len; pos++) {
            int key = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Mixes the values, then insertion-sorts them. */
    public int[] sortIntsMixed(int[] in, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int low = 508961035;
        int mix = reversed ^ 0x1e56210b;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            // The mixed word is compared with the raw element as signed ints to choose between
            // changing mix and changing state.
            if (((mix | state) ^ mix & 0x32d) <= value) {
                int shifted = mix >>> (mix & 0x1f);
                mix = shifted * seed + (shifted + shifted);
            } else {
                state ^= state * value;
            }
            for (int round = 0; round < 4; round++) {
                state -= (state + value) * 915;
                mix += state ^ low;
            }
            int acc = low + ((seed | low) ^ low & 0xda);
            state += acc * acc;
            low = acc ^ mix - mix + ((acc | mix) ^ acc & 0xc9);
            // The output xors low rotated by 30 with state and mix.
            out[idx] = Integer.rotateLeft(low, 30) ^ state ^ mix;
        }
        // Same stable insertion sort as the other sorting methods.
        for (int pos = 1; pos < len; pos++) {
            int key = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Returns the last index whose mix result equals the target, or -1. */
    public int findFirstMatch(int[] arr, int target) {
        // The target seeds the mixing through seed ^ target, so each element's candidate value
        // depends on the target itself.
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int low = 508961656;
        int mix = bits ^ 0x1e562378;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int step = mixed ^ (mixed + mix) * 445;
            int shift = value & 0x1f;
            low -= step - mix ^ Integer.rotateRight(low, shift);
            mixed = step - Integer.rotateRight(low, step & 0x1f);
            // low + mix is compared as a signed sum, which can wrap, so large positive words can
            // take the first branch.
            if (low + mix < 3) {
                mix += low - mix - Integer.rotateLeft(mixed, mix & 0x1f);
                low ^= (low + value) * 55 ^ (low ^ mixed);
            } else {
                mix += mix << shift ^ ((mix | mix) ^ mix & 0x97);
            }
            for (int round = 0; round < 4; round++) {
                int current = seed;
                if ((mix + current) * 805 < 25) {
                    mixed ^= (mixed | value) ^ mixed & 0x30b;
                } else {
                    low -= (current + mixed) * 473;
                }
            }
            // Each match overwrites found, so the result is the last matching index among the
            // first 32 elements, or -1 when none match or the array is null or empty.
            if ((Integer.rotateLeft(low, 17) + mix ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Splits the reversed string into chunks at hash-chosen points. */
    public List<String> splitStrings(String s) {
        int state = seed;
        int mix = 0x1e5621dd ^ Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read, from the end of that prefix.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[3];
            char ch = s.charAt(len - 1 - idx);
            parts[0] = mix - mix;
            int shift = ch & 0x1f;
            parts[1] = Integer.rotateRight(state, shift);
            parts[2] = Integer.reverse(seed) ^ mix;
            for (int round = 0; round < 3; round++) {
                int part = parts[round];
            }
            int square = mix * mix;
            int rotated = Integer.rotateLeft(state, shift);
            // state takes its rotation by the character's low five bits minus seed times mix
            // squared and a second rotation.
            state = rotated - (seed * square + Integer.rotateLeft(rotated, shift));
            int check = (square & 0x13a ^ (square | mix)) + (seed ^ mix);
            buf = buf.append(ch);
            // A chunk closes after the current character when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(check, 28) - mix ^ state) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The remaining characters form a final non-empty chunk, so joining the list gives the
        // first 64 characters reversed.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Maps each int to a mixed value. */
    public int[] mixIntsWithSalt(int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 508961240;
        int mix = swapped ^ 0x1e5621d8;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            int step = mix - (low - state - (mix + mix));
            for (int round = 0; round < 4; round++) {
                int masked = Integer.lowestOneBit(value) ^ low;
                step = masked - (masked + low) * 515;
            }
            int current = seed;
            // Subtraction binds tighter than &, so the branch is the low two bits of state minus
            // seed.
            int branch = state - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.reverse(current);
                    Integer.rotateLeft(state, low & 0x1f);
                }
            } else {
                Integer.rotateLeft(step, current & 0x1f);
            }
            // mix is rebuilt from the element and low each time, so the element reaches the output
            // through mix and low.
            mix = (value + low) * 189 - (seed ^ low);
            low = state + mix;
            // Addition binds tighter than xor, so the output is (low rotated by 26 plus mix) xored
            // with state.
            out[idx] = Integer.rotateLeft(low, 26) + mix ^ state;
        }
        return out;
    }

    /** Long array hash; the low word of the result is a fixed constant. */
    public long hashLongsSalted(long[] arr) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1e5621b4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = arr[idx];
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            // The constant xored with seed is compared with state as signed ints to choose which
            // word absorbs the other.
            if ((0x1e5621b4 ^ current) >= state) {
                mix += 508961204 * state;
            } else {
                state -= (state >>> (mix & 0x1f)) - (mix << (state & 0x1f));
            }
            int step = mix - (Integer.rotateRight(state, current & 0x1f) ^ mix - folded);
            state = step - state - Integer.rotateRight(508961204, seed & 0x1f);
            mix = step ^ (508961204 + state) * 661 - (folded ^ 0x1e5621b4);
        }
        // The low word is the constant alone, so only the high 32 bits depend on the input and the
        // seed.
        return (long) (Integer.rotateLeft(508961204, 19) ^ state ^ mix) << 32 ^ 508961204 & 0xffffffffL;
    }

    /** Returns the last index whose mix result equals the target, or -1. */
    public int findLastMatch(int[] arr, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int low = 508961349;
        int mix = reversed ^ 0x1e562245;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            for (int round = 0; round < 3; round++) {
                // Three rounds cross-feed mix and mixed before low is updated.
                mix += (Integer.highestOneBit(mix) ^ mix) - ((mixed | low) ^ mixed & 0x28c);
                mixed = mixed + low ^ ((mixed | mix) ^ mixed & 0x25e);
            }
            low += (seed | low) ^ low & 0x14f;
            mix = low ^ low;
            // Later matches overwrite found, so the last matching index is returned, or -1 when
            // none match.
            if ((Integer.rotateLeft(low, 23) - mix ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Byte-array scrambler keyed by a key value. */
    public byte[] mixBytesKeyed(byte[] inp, int key) {
        // The key and seed enter the starting words only through their xor.
        int mixed = key ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int low = 508961818;
        int mix = swapped ^ 0x1e56241a;
        int len;
        if (inp == null) {
            len = 0;
        } else {
            len = Math.min(inp.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = inp[idx];
            int step = low - (Integer.bitCount(mixed) ^ mix ^ (seed ^ mix));
            int rotated = Integer.rotateLeft(step, step & 0x1f);
            // Only the byte's low five bits set this rotation distance, whatever its sign.
            int shift = b & 0x1f;
            int acc = step - (rotated ^ Integer.rotateLeft(step, shift));
            int current = seed;
            // Multiplication binds tighter than &, so the branch is the low two bits of mix times
            // seed.
            int branch = mix * current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 3 takes the first operand of the conditional and branch 2 the second.
                    mix -= branch != 2 ? mixed - current + (Integer.reverseBytes(acc) ^ mix) : (mixed | b) ^ mixed & 0x11c;
                } else {
                    mix ^= (current + mixed) * 551 + (acc + mixed);
                }
            } else {
                mixed ^= (mixed >> shift) - (mixed << (mixed & 0x1f));
            }
            for (int round = 0; round < 3; round++) {
                mix = mix << (mixed & 0x1f) ^ seed + mixed;
                acc ^= mix - mix - (mixed ^ acc);
            }
            low = (acc ^ mix * acc) + (Integer.rotateLeft(mix, mix & 0x1f) - (b + mix) * 829);
            // The cast keeps the low eight bits of low rotated by 14 xored with mixed and mix.
            out[idx] = (byte) (Integer.rotateLeft(low, 14) ^ mixed ^ mix);
        }
        return out;
    }

    /** Pair combiner finished with a Euclidean remainder loop. */
    public long combinePair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed);
        int low = 508961120;
        int mix = bits ^ 0x1e562160;
        // The subtracted term is (mixed & 0x1e8) xored with (mixed | mix), since & binds tighter
        // than ^.
        int base = -254155776 - (mixed & 0x1e8 ^ (mixed | mix));
        int step = base + ((Integer.highestOneBit(x) ^ mix) - seed * base);
        int acc = step - mix ^ step;
        // The branch uses the low two bits of acc's highest set bit xored with a constant.
        int branch = (Integer.highestOneBit(acc) ^ 0x1e562160) & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch == 3) {
                        mix -= Integer.bitCount(mix) ^ mix;
                    } else {
                        delta = (seed + acc) * 273 - Integer.rotateLeft(acc, acc & 0x1f);
                        acc ^= delta;
                    }
                } else {
                    delta = acc ^ acc ^ (acc ^ mix);
                    acc ^= delta;
                }
            } else {
                int shift = acc & 0x1f;
                int rotated = Integer.rotateLeft(mix, shift);
                low = 508961120 + (Integer.rotateRight(508961120, shift) ^ rotated);
            }
        } else {
            low = (acc >> (acc & 0x1f)) - 508961024;
        }
        // Operands are made positive and at least 1 exactly as in hashPair, so the gcd loop always
        // ends.
        long first = Math.abs((long) x) + (acc & 0xff) + 1L;
        long second = Math.abs((long) y) + (low & 0xff) + 1L;
        // Euclid's algorithm as in hashPair; the gcd is xored with the mixed acc, rotated low and
        // mix.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(low, 12) ^ mix);
            }
            second = prev % first;
        }
    }

    /** Copies the map with each key prefixed and suffixed by a hex hash. */
    public Map<String, String> tagMapKeys(Map<String, String> in, String pre) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int low = 508960858;
        int mix = bits ^ 0x1e56205a;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int masked = state - ((mix | mix) ^ mix & 0x3c3);
            low = Integer.rotateRight(mix, kh & 0x1f) + (low ^ low);
            // low ^ kh equals kh only when low is zero; otherwise low is reduced by masked times
            // seed.
            if ((low ^ kh) == kh) {
                Integer.bitCount(masked);
            } else {
                low -= masked * seed;
            }
            // state is rebuilt from low, the key hash and seed, so the suffix depends on the key's
            // full hashCode.
            state = (low + kh) * 503 ^ seed * low;
            int next = (Integer.lowestOneBit(kh) ^ state) + (seed + state) * 307;
            mix = next - (next ^ next);
            // Same key format as the other map copies; a repeated generated key keeps its first
            // position and takes the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(low, 7) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Maps each int to a mixed value using a 4-way branch. */
    public int[] mixIntsBranched(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int low = 508961674;
        int mix = bits ^ 0x1e56238a;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            mix ^= (mix + mix) * 995 + ((low | low) ^ low & 0x15b);
            for (int round = 1; round >= 0; round--) {
                // In each of the two rounds either state is rebuilt from mix, or low is scaled by
                // 727 after adding mix.
                if ((Integer.reverseBytes(seed) ^ low) == round) {
                    state = (mix | mix) ^ mix & 0x285;
                } else {
                    low = (low + mix) * 727 + (state - state);
                }
            }
            low ^= (state + value) * 677 + (Integer.reverseBytes(seed) ^ state);
            int acc = state + ((mix | value) ^ mix & 0x219) + ((seed | mix) ^ mix & 0x3b1);
            // The branch is the low two bits of acc xored with low and selects one of four
            // updates.
            int branch = (acc ^ low) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= (low | low) ^ low & 0x116;
                        } else {
                            mix += acc << (low & 0x1f);
                        }
                    } else {
                        low = low & 0x57 ^ (low | mix);
                    }
                } else {
                    acc += acc * mix ^ mix >> (acc & 0x1f);
                }
            } else {
                low -= Integer.rotateLeft(low, low & 0x1f);
            }
            // Addition and subtraction bind tighter than xor, so state is acc xored with ((low -
            // low) + (value ^ mix)).
            state = acc ^ low - low + (value ^ mix);
            // The output xors low rotated by 26 with state and mix.
            out[idx] = Integer.rotateLeft(low, 26) ^ state ^ mix;
        }
        return out;
    }

    /** Matrix hash with a 4-way branch per cell. */
    public long hashMatrixMixed(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int low = 508961714;
        int mix = bits ^ 0x1e5623b2;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Rows are capped at 16 cells and read from their last kept cell back.
                    int value = m[r][cols - 1 - c];
                    int sum = mix + low;
                    // The branch is the low two bits of mix + low, computed before either changes.
                    int branch = sum & 3;
                    if (branch != 0) {
                        int left;
                        int right;
                        if (branch != 1) {
                            if (branch == 2) {
                                low += low - state - (low ^ state);
                            } else if (branch == 3) {
                                low = sum * 517;
                            } else {
                                left = (seed | state) ^ state & 0x118;
                                right = state * value;
                                mix ^= left - right;
                            }
                        } else {
                            left = mix + state;
                            right = Integer.highestOneBit(value) ^ low;
                            mix ^= left - right;
                        }
                    } else {
                        low -= Integer.bitCount(low) ^ mix;
                    }
                    int acc = (mix ^ low) - (state & 0x3d4 ^ (state | mix));
                    state = acc + (Integer.rotateLeft(mix, low & 0x1f) + (Integer.reverse(value) ^ acc));
                    low += state - seed - Integer.rotateLeft(state, state & 0x1f);
                    for (int round = 3; round >= 0; round--) {
                        // Four rounds test whether mix rotated by the seed's low five bits is
                        // larger as a signed int and move state accordingly.
                        if (Integer.rotateRight(mix, seed & 0x1f) > mix) {
                            state += Integer.rotateLeft(low, seed & 0x1f);
                        } else {
                            state -= (low ^ round) + (Integer.bitCount(seed) ^ low);
                        }
                    }
                }
            }
        }
        // Packed with the high word from low rotated by 17 xored with state and mix, and low in
        // the low word.
        return (long) (Integer.rotateLeft(low, 17) ^ state ^ mix) << 32 ^ low & 0xffffffffL;
    }

    /** Long array hash, read from the end. */
    public long hashLongsAlt(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int low = 508961797;
        int mix = bits ^ 0x1e562405;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            // Elements are read from the end of the capped prefix and folded to 32 bits by xoring
            // their halves.
            long value = arr[len - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int step = low - ((state << (seed & 0x1f)) + (mix ^ low)) + Integer.rotateLeft(state, state & 0x1f)
                    - ((Integer.reverse(state) ^ state) - (state ^ mix));
            // The alternative branch needs mix times folded to equal 19 exactly, under wrap-around
            // multiplication.
            if (mix * folded != 19) {
                mix -= state - step - Integer.rotateLeft(state, seed & 0x1f);
                state += Integer.bitCount(state) ^ mix;
            } else {
                step += seed + step;
            }
            int next = step - (step - step + (Integer.lowestOneBit(seed) ^ mix));
            low = next - (next * state + (folded + next));
        }
        // Packed with the high word from low rotated by 26 xored with state and mix.
        return (long) (Integer.rotateLeft(low, 26) ^ state ^ mix) << 32 ^ low & 0xffffffffL;
    }

    /** Byte-array scrambler keyed by a salt. */
    public byte[] mixBytesAlt(byte[] in, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int low = 508961121;
        int mix = reversed ^ 0x1e562161;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = in[idx];
            // low shifted by the seed's low five bits is reused both for mix and for the rotation
            // inside the round loop.
            int shifted = low << (seed & 0x1f);
            mix += shifted << (mixed & 0x1f);
            for (int round = 3; round >= 0; round--) {
                if (mixed + round != mix) {
                    mixed ^= Integer.rotateLeft(shifted, mixed & 0x1f);
                } else {
                    mix ^= (seed | mix) ^ mix & 0x398 ^ mix - mixed;
                }
            }
            int current = seed;
            int acc = (mix + current) * 131;
            // The byte enters through mixed | b, sign-extended, so negative bytes set the upper
            // bits of that operand.
            mixed += (mixed | b) ^ mixed & 0x30f;
            // Subtraction binds tighter than &, so the branch is the low two bits of mix minus
            // seed.
            int branch = mix - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += (Integer.reverse(mixed) ^ mix) + (mix - b);
                } else {
                    mix -= mix - mixed;
                }
            } else {
                acc -= ((acc | acc) ^ acc & 0x31f) + (mix + acc) * 27;
            }
            low = acc - (acc * mixed ^ acc - mixed);
            // The cast keeps the low eight bits of low rotated by 25 plus mix, xored with mixed.
            out[idx] = (byte) (Integer.rotateLeft(low, 25) + mix ^ mixed);
        }
        return out;
    }

    /** Pair combiner finished with a Euclidean remainder loop. */
    public long combineLongsAlt(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed);
        int low = 508961605;
        int mix = bits ^ 0x1e562345;
        for (int round = 3; round > 0; round--) {
            // low + low is compared with the round number as a signed sum that can wrap.
            if (low + low >= round) {
                low ^= mix + mixed + ((mixed | mixed) ^ mixed & 0x17f);
            } else {
                mix -= Integer.reverseBytes(low) ^ low;
            }
        }
        int acc = ((seed | mix) ^ mix & 0x8c) + (low + x);
        for (int round = 0; round < 4; round++) {
            // Four rounds subtract mixed squared, a total of four times mixed squared with
            // wrap-around: mixed 3 lowers acc by 36.
            acc -= mixed * mixed;
        }
        int tail = seed * mix + (Integer.reverse(mix) ^ mixed) ^ acc - (acc - mix);
        // Operands are made positive and at least 1 as in hashPair, here offset by mixed and tail.
        long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm as in hashPair; the gcd is xored with mixed, tail rotated by 13 and
        // mix.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(tail, 13) ^ mix);
            }
            second = prev % first;
        }
    }

    /** Copies the map with each key prefixed and suffixed by a hex hash. */
    public Map<String, String> suffixMapKeys(Map<String, String> in, String pre) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int low = 508960911;
        int mix = reversed ^ 0x1e56208f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            low ^= (mix ^ state) - (state - mix);
            int scaled = (seed + state) * 517;
            // Xoring state into its own update cancels the old value, leaving the byte-swapped key
            // hash xored with scaled, so earlier state reaches the new state only through scaled.
            state ^= Integer.reverseBytes(kh) ^ state ^ scaled;
            // Four rounds rebuild mix from state and low, shifting low by state's low five bits.
            for (int round = 0; round < 4; round++) {
                int step = mix ^ (state ^ low);
                mix = step - ((low << (state & 0x1f)) + state * step);
            }
            mix -= state - low;
            // Same key format as the other map copies; a repeated generated key keeps its first
            // position and takes the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(low, 19) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Int hash that first passes the value through {@link Mixer3}. */
    public int hashIntChained(int value) {
        // A new Mixer3 is created on each call, and its hashInt result, not value itself, drives
        // the rest; value reaches the output only through that result.
        int pre = new Mixer3().hashInt(value);
        int mixed = seed ^ pre;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1e56204f;
        int acc = 0x1e56204f ^ mixed + swapped;
        for (int round = 0; round < 1; round++) {
            if (acc << (round & 0x1f) > mixed) {
                acc -= Integer.reverseBytes(pre) ^ mixed;
            } else {
                mixed -= (swapped + swapped) * 365;
            }
        }
        int next;
        // The branch compares mixed rotated by acc's low five bits with mixed itself as signed
        // ints.
        if (Integer.rotateRight(mixed, acc & 0x1f) >= mixed) {
            next = mixed + (acc ^ pre);
            acc ^= acc * next;
        } else {
            next = mixed - (Integer.highestOneBit(mixed) ^ acc);
        }
        int product = next - next ^ swapped * pre;
        int current = seed;
        int tail = product + (acc + current ^ (acc ^ product));
        // Subtraction binds tighter than xor, so tail is subtracted from the rotated sum before
        // next is xored in.
        return next ^ Integer.rotateLeft(acc + ((next << (tail & 0x1f)) + next * current) + (current + next ^ next - current), 8) - tail;
    }

    /** Maps each int to a mixed value. */
    public int[] mixIntsFolded(int[] in) {
        int state = seed;
        int low = 0x1e562113 ^ Integer.bitCount(state);
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            // diff is taken before low changes, and it drives both the four-round loop and the
            // final output.
            int diff = low - state;
            low -= diff * low;
            for (int round = 0; round < 4; round++) {
                state ^= state ^ state ^ (diff ^ low);
                low -= Integer.rotateRight(diff, seed & 0x1f);
            }
            state += Integer.rotateRight(state, diff & 0x1f);
            for (int round = 0; round < 1; round++) {
                // The single round rebuilds state from diff, the element and low, so the element
                // reaches the output only here.
                state = diff + value - (low + low) * 459 + (diff + round);
            }
            // The output is (diff rotated by 15 minus low) xored with state.
            out[idx] = Integer.rotateLeft(diff, 15) - low ^ state;
        }
        return out;
    }

    /** Generates up to 64 mixed longs from a count. */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int low = 508961674;
        int mix = swapped ^ 0x1e56238a;
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped: count 100 yields 64
        // longs and count -3 none. count also seeds the mixing through seed ^ count, not just the
        // length.
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            int[] parts = {(mix + idx) * 653, mixed + low, mix ^ mix};
            for (int round = 0; round < 3; round++) {
                mix = parts[round] ^ low;
            }
            mixed ^= Integer.rotateRight(mixed, mixed & 0x1f) + Integer.rotateRight(low, low & 0x1f);
            low += mix >>> (seed & 0x1f);
            // The index sets the rotation of mixed, so each position mixes differently even when
            // the other words repeat.
            mix ^= Integer.rotateRight(mixed, idx & 0x1f) - (Integer.highestOneBit(seed) ^ mixed);
            // Each element is packed like the array hashes: the high word from low rotated by 23
            // minus mix, xored with mixed, and low in the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(low, 23) - mix ^ mixed) << 32 ^ low & 0xffffffffL));
        }
        return list;
    }
}
