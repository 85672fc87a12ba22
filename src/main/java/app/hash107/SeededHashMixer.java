/*
 * Provides independent, deterministic mixing routines keyed by the public seed. They turn ints,
 * longs, doubles, bytes, strings, int matrices, string maps and arrays into scrambled numbers,
 * text, byte arrays, buckets, counts, sorted arrays or chunk lists. Each method builds fresh local
 * state from seed and fixed constants, then walks a capped prefix of its input: 32 array elements,
 * 64 characters, or 16 rows of 16 cells. Each element is folded into the running state, and the
 * result is read from that state, so no method writes any field and calls may come in any order.
 * Null inputs are treated as empty, and changing seed shifts every result that depends on it.
 */
package app.hash107;

import app.hash139.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed-dependent mixing routines over bounded inputs (at most 16, 32 or 64 elements or characters).
 */
public final class SeededHashMixer {

    /**
     * Mutable key that the mixing methods read on each call, often more than once inside a loop;
     * assigning a new value changes the output of later calls, and no method here writes it.
     */
    public int seed = 419044;
    /**
     * Final, so it keeps the value given in the constructor for the life of the object.
     */
    public final long baseKey;

    public SeededHashMixer() {
        baseKey = 147563018L;
    }

    /**
     * Returns one long per element for up to 32 elements. Each step packs a 32-bit mix into the
     * high word and the updated hi into the low word, then subtracts that pair from acc, so
     * result[i] depends on elements 0..i in order. Null or empty input gives an empty array.
     */
    public long[] toLongHashes(int[] values) {
        int cur = this.seed;
        int swapped = Integer.reverseBytes(cur);
        int hi = 147563424;
        int lo = swapped ^ 0x8cba3a0;
        // Caps the work at 32 elements, so entries past index 31 never affect the result; a null
        // array becomes length 0 instead of throwing.
        int limit = values == null ? 0 : Math.min(values.length, 32);

        long[] result = new long[limit];
        long acc = 0L;
        int idx = 0;
        while (idx < limit) {
            int value = values[idx];
            Integer.rotateRight(hi, hi & 0x1f);
            for (int round = 0; round < 3; round++) {
                cur ^= ((lo | lo) ^ lo & 0x157) + (hi ^ lo);
            }
            // A value XORed with itself, so zero is always 0; lo is therefore 0 from the second
            // element onward.
            int zero = cur ^ cur;
            hi = (lo * value ^ hi + cur ^ hi) + (this.seed + zero);
            // Shift binds tighter than ^, and & binds tighter than ^, so this is ((long) mix <<
            // 32) ^ (hi & 0xffffffffL); masking hi stops its sign extension from flipping the high
            // word. Example: hi = -1 contributes 0x00000000ffffffff only.
            acc -= (long) (Integer.rotateLeft(hi, 29) + zero ^ cur) << 32 ^ hi & 0xffffffffL;
            result[idx] = acc;
            idx++;
            lo = zero;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by the positive factor (k + 1) / (|lo| + 1), with k in
     * 0..127 taken from the state. Signs are therefore kept, zero stays zero, NaN stays NaN and
     * infinities stay infinite. Only the low 32 bits of each double's bit pattern feed the state.
     */
    public double[] mixDoubles(double[] values) {
        int cur = this.seed;
        int bits = Integer.bitCount(cur);
        int hi = 147563670;
        int lo = bits ^ 0x8cba496;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        double[] result = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0
            // (0x3ff0000000000000) and 2.0 (0x4000000000000000) both give low = 0.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t = hi - (Integer.rotateRight(cur, low & 0x1f) ^ hi * lo);
            cur = (Integer.reverse(lo) ^ lo) + Integer.rotateRight(lo, this.seed & 0x1f);
            hi = (cur + low) * 513 - (t - this.seed);
            int next = lo + ((cur + cur) * 281 ^ lo >> (cur & 0x1f));
            // The low two bits pick one of four updates; when low is 0, highestOneBit(0) is 0, so
            // op falls back to cur & 3.
            int op = (Integer.highestOneBit(low) ^ cur) & 3;
            if (op == 0) {
                hi += (this.seed | next) ^ next & 0x53;
            } else if (op == 1) {
                cur -= low * hi;
            } else if (op == 2) {
                hi = Integer.rotateRight(next, hi & 0x1f);
            } else {
                cur += next * hi;
            }
            lo = next + (Integer.lowestOneBit(this.seed) ^ next);
            // The factor runs from 1/(|lo|+1) up to 128: with lo = 0, k = 0 gives 1 and k = 127
            // gives 128. Casting lo to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative.
            result[idx] = values[idx] * (((Integer.rotateLeft(hi, 8) + lo ^ cur) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
        }
        return result;
    }

    /**
     * Maps up to the first 64 characters, read last to first, to a string of the same length made
     * only of codes 32..95. Output position i comes from input character limit-1-i, so for "abc"
     * the first output char is derived from 'c'. Null gives an empty string.
     */
    public String scrambleString(String input) {
        int cur = this.seed;
        int bits = Integer.bitCount(cur);
        int hi = 147563282;
        int lo = bits ^ 0x8cba312;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Reads backwards through the capped prefix; with a 70-character input, only indices
            // 63 down to 0 are visited.
            char ch = source.charAt(limit - 1 - idx);
            hi ^= ch;
            Integer.rotateLeft(cur, ch & 0x1f);
            for (int round = 0; round < 4; round++) {
                hi -= this.seed * hi + (lo >>> (hi & 0x1f));
            }
            lo -= hi + lo;
            Integer.reverse(ch);
            cur = lo * lo;
            // Masking with 0x3f gives 0..63, and adding 32 moves it to printable ASCII: 0 becomes
            // space, 33 becomes 'A' and 63 becomes '_'.
            out.append((char) (((Integer.rotateLeft(hi, 20) + lo ^ cur) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same output alphabet and length rule as scrambleString, but characters are read first to
     * last. Each step takes prod from the old hi and lo before either is updated, so the order of
     * the next two assignments matters.
     */
    public String digestText(String input) {
        int bits = Integer.bitCount(seed);
        int hi = 147563207;
        int lo = bits ^ 0x8cba2c7;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Fresh three-slot array per character; the inner loop folds each slot into prod
            // before the output character is taken.
            int[] schedule = new int[3];
            char ch = source.charAt(idx);
            int prod = hi * lo;
            lo += lo * lo + (prod + hi) * 833;
            hi = (hi ^ ((ch + hi) * 869 ^ (prod ^ ch)) | lo) ^ lo & 0x3d7 ^ (prod ^ lo);
            schedule[0] = hi >>> (seed & 0x1f);
            schedule[1] = Integer.rotateLeft(lo, lo & 0x1f);
            schedule[2] = lo - lo;
            for (int m = 0; m < 3; m++) {
                prod += (prod ^ hi) - (schedule[m] + hi);
            }
            out.append((char) (((prod ^ hi ^ Integer.rotateLeft(hi, 27) - lo) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines two ints into one. left and right first meet through XOR with seed, but left is
     * used again several times afterwards, so the two arguments do not play the same role.
     */
    public int mixIntPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed);
        int hi = 147563211;
        int lo = bits ^ 0x8cba2cb;
        int acc = mixed - (lo >>> 11);

        // Post-decrement makes the loop body run exactly twice (guard 2 then 1); the comparison is
        // a signed test on the wrapped product seed * hi.
        int guard = 2;
        while (guard-- > 0) {
            if (seed * hi > acc) {
                acc = hi + left;
            } else {
                hi -= acc + acc;
            }
        }
        for (int round = 0; round < 2; round++) {
            lo = lo + Integer.rotateLeft(hi, lo & 0x1f) ^ hi + hi;
        }
        // Java keeps only the low five bits of an int shift count, so the explicit & 0x1f masks
        // match the language behaviour and give distances 0..31.
        int folded = acc - (hi >> (seed & 0x1f)) + (Integer.rotateLeft(hi, left & 0x1f) - ((left | hi) ^ hi & 0x158));
        return Integer.rotateLeft(hi, 21) ^ folded ^ lo - (hi + left);
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, visiting rows top to bottom and each
     * row's cells right to left. A null row and an empty row both leave the state unchanged, and
     * ragged rows are allowed because each row's own length bounds its columns.
     */
    public long hashMatrix(int[][] matrix) {
        int cur = this.seed;
        int reversed = Integer.reverse(cur);
        int hi = 147563998;
        int lo = reversed ^ 0x8cba5de;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the same array as row, starting at the last capped column; a 20-cell
                    // row is visited at indices 15 down to 0.
                    int cell = matrix[r][cols - 1 - c];
                    int seedNow = this.seed;
                    cur = cur - seedNow ^ hi >>> (seedNow & 0x1f) ^ cell;
                    int next = lo ^ ((lo | hi) ^ lo & 0x216);
                    hi += next - seedNow + (next ^ hi);
                    for (int step = 0; step < 2; step++) {
                        if (Integer.rotateLeft(hi, this.seed & 0x1f) > hi) {
                            cur -= (next ^ next) - this.seed * next;
                        } else {
                            cur += (Integer.lowestOneBit(this.seed) ^ cur) + Integer.rotateRight(hi, next & 0x1f);
                        }
                    }
                    lo = next + (cur - hi ^ ((cur | hi) ^ cur & 0xb9));
                }
            }
        }
        // Same packing as the long-hash methods: the mixed value fills the high 32 bits and hi,
        // read unsigned, fills the low 32 bits.
        return (long) (Integer.rotateLeft(hi, 12) ^ cur ^ lo) << 32 ^ hi & 0xffffffffL;
    }

    /**
     * Copies the map into a new insertion-ordered map. Each new key is prefix + original key + a
     * hex tag from the running state, and each value is copied as text. The state carries across
     * entries, so a key's tag depends on the entries before it in the input's iteration order. A
     * null map gives an empty map, a null prefix counts as empty, and if two new keys coincide the
     * later put replaces the earlier entry.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int cur = this.seed;
        int reversed = Integer.reverse(cur);
        int hi = 147563367;
        int lo = reversed ^ 0x8cba367;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf(Object) turns a null key into the text "null", so null keys still get
            // a prefixed entry; values are treated the same way below.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            int p = hi ^ lo * cur;
            int sel = (p ^ p) & 3;
            if (sel == 0) {
                cur = p - cur;
            } else if (sel == 1) {
                cur -= this.seed + cur - (lo - code);
            } else if (sel == 2) {
                lo ^= p - code;
            } else {
                p = (lo | code) ^ lo & 0x18a;
            }

            lo += (cur ^ cur) - (p ^ p);
            hi = p - Integer.rotateRight(lo, lo & 0x1f);
            int runway = cur ^ (this.seed + lo) * 55;
            Integer.reverse(lo);
            for (int round = 0; round < 3; round++) {
                hi ^= (runway | runway) ^ runway & 0x9c;
            }
            cur = runway + ((code | hi) ^ hi & 0xd9 ^ runway >>> (this.seed & 0x1f));

            // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros,
            // from 1 to 8 characters: 26 gives "1a" and -1 gives "ffffffff".
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(hi, 9) + lo ^ cur);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single int with seed through three self-dependent rounds and one final rotate.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        Integer.reverse(mixed);
        int pivot = Integer.reverseBytes(value) ^ mixed;
        Integer.highestOneBit(value);
        int state = 147563227;
        for (int round = 0; round < 3; round++) {
            // The shift distance comes from state's own low five bits, so a round can shift by
            // anything from 0 to 31 places.
            state = state << (state & 0x1f) ^ (state ^ pivot);
        }
        int folded = mixed ^ mixed * mixed + ((pivot | pivot) ^ pivot & 0x2ee);
        // Addition binds tighter than XOR, so the result is (rotateLeft(..., 25) + pivot) ^
        // folded.
        return Integer.rotateLeft(state + ((value | pivot) ^ pivot & 0x22e ^ folded * state), 25) + pivot ^ folded;
    }

    /**
     * Has the same contract as prefixMapKeys: ordered copy, prefix + key + hex tag, "null" for
     * null keys or values, later duplicates overwrite. The running state is updated differently,
     * and the branch depends on a signed comparison of the wrapped sum hi + seedNow with lo.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int cur = this.seed;
        int swapped = Integer.reverseBytes(cur);
        int hi = 147563030;
        int lo = swapped ^ 0x8cba216;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            int seedNow = this.seed;
            if (hi + seedNow > lo) {
                lo = (hi + code) * 73;
                hi -= hi - code - (cur >> (seedNow & 0x1f));
            } else {
                cur ^= cur * cur - Integer.rotateRight(hi, code & 0x1f);
            }

            int h = hi ^ hi * hi;
            int pending = 3;
            // The condition post-decrements, so the body runs three times with pending equal to 2,
            // 1 and 0; pending is also used as the rotate distance inside.
            while (pending-- > 0) {
                int t = h - Integer.rotateRight(cur, h & 0x1f);
                h = t - (Integer.rotateRight(t, pending & 0x1f) + Integer.rotateLeft(lo, this.seed & 0x1f));
            }

            int folded = h + (Integer.rotateRight(h, h & 0x1f) + (cur + cur));
            cur += (code | folded) ^ folded & 0x143;
            int seedLater = this.seed;
            lo ^= seedLater;
            int low = Integer.lowestOneBit(seedLater) ^ folded;
            hi = folded * this.seed + low;

            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(hi, 7) + lo ^ cur);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same scaling contract as mixDoubles: each output is the input times (k + 1) / (|lo| + 1),
     * with k in 0..127, so signs and zeros are kept; only the state update differs.
     */
    public double[] scaleDoubles(double[] values) {
        int cur = this.seed;
        int swapped = Integer.reverseBytes(cur);
        int hi = 147563345;
        int lo = swapped ^ 0x8cba351;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        double[] result = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t;
            // Signed comparison of a self-rotated hi against cur picks between a square-based
            // update and a plain XOR mix.
            if (Integer.rotateLeft(hi, hi & 0x1f) < cur) {
                t = cur * cur;
                int seedNow = this.seed;
                hi = (hi & 0x98 ^ (hi | seedNow)) + (Integer.reverseBytes(seedNow) ^ t);
            } else {
                t = lo + cur ^ (hi ^ lo);
            }
            lo = t ^ cur >> (low & 0x1f);
            int u = hi ^ Integer.rotateRight(cur, this.seed & 0x1f);
            hi = u ^ u + lo;
            cur = cur - (lo ^ cur ^ (Integer.bitCount(lo) ^ cur)) - ((Integer.lowestOneBit(low) ^ lo) + lo * hi);
            result[idx] = values[idx] * (((Integer.rotateLeft(hi, 15) ^ cur ^ lo) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of up to 32 bytes to one output byte. bias only enters through bitCount(bias ^
     * seed) in the starting lo, so two biases giving the same population count of bias ^ seed
     * produce the same output for the same input.
     */
    public byte[] mixBytes(byte[] input, int bias) {
        int bits = Integer.bitCount(bias ^ this.seed);
        int hi = 147563174;
        int lo = bits ^ 0x8cba2a6;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            byte value = input[idx];
            if (lo >>> (this.seed & 0x1f) < 0) {
                hi -= Integer.rotateRight(hi, lo & 0x1f) ^ Integer.rotateLeft(lo, value & 0x1f);
            }
            int m = (hi | hi) ^ hi & 0x15e;
            int seedNow = this.seed;
            int t = hi ^ (hi + seedNow) * 409 + (lo ^ lo);
            int mask = t & 0x3b1 ^ (seedNow | t);
            int rounds = 2;
            // The do-while body runs exactly twice (rounds 2, then 1) before hi is rebuilt from
            // mask, lo and the byte.
            do {
                m ^= mask ^ m;
                lo ^= Integer.reverseBytes(mask);
            } while (--rounds > 0);
            hi = mask ^ (mask + lo) * 921 + ((value | m) ^ m & 0x368);
            // The byte cast keeps only the low 8 bits, so 0x1ff becomes -1 and 0x80 becomes -128.
            out[idx] = (byte) (Integer.rotateLeft(hi, 25) + lo ^ m);
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte. Unlike mixBytes, bias enters the full value
     * of seedMix, and seedMix is then rewritten after every byte, so each output depends on all
     * earlier bytes.
     */
    public byte[] transformBytes(byte[] input, int bias) {
        int seedMix = bias ^ this.seed;
        int swapped = Integer.reverseBytes(seedMix);
        int hi = 147563605;
        int lo = swapped ^ 0x8cba455;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            byte b = input[idx];
            // Bytes are sign-extended in int arithmetic, so byte -1 takes part as 0xffffffff, not
            // 0xff.
            int m = seedMix ^ (Integer.reverseBytes(seedMix) ^ seedMix) + ((lo | b) ^ lo & 0x2ba);
            int t;
            if (hi - b >= m) {
                t = m ^ hi;
                m = (hi >> (hi & 0x1f)) + (Integer.reverse(t) ^ t);
            } else {
                t = (lo + m) * 63 + Integer.rotateRight(hi, hi & 0x1f);
            }
            int k = t + (hi ^ t ^ this.seed + m);
            int rounds = 2;
            // Declared outside the do-while so that the last value assigned inside it is still
            // available to the rotate after the loop; the do-while guarantees it is assigned.
            int seedNow;
            do {
                int u = m + ((m ^ hi) + k * hi);
                int w = (k + k) * 539;
                seedNow = this.seed;
                m = u - (w ^ u - seedNow);
            } while (--rounds > 0);
            seedMix = m + (Integer.rotateLeft(m, seedNow & 0x1f) + (m + k));
            hi ^= hi - seedMix - (hi + hi) * 453;
            lo = k + ((this.seed ^ seedMix) + (seedMix << (seedMix & 0x1f)));
            out[idx] = (byte) (Integer.rotateLeft(hi, 18) ^ seedMix ^ lo);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, together with bias ^ seed into one
     * int. Null or empty text gives the value of the final expression over the starting state.
     */
    public int hashStringSeeded(String input, int bias) {
        int mixed = bias ^ seed;
        int reversed = Integer.reverse(mixed);
        int hi = 147563349;
        int lo = reversed ^ 0x8cba355;
        String src = input == null ? "" : input;
        int limit = Math.min(src.length(), 64);

        for (int run = 0; run < limit; run++) {
            char code = src.charAt(limit - 1 - run);
            int p;
            int q;
            if (mixed + mixed == 1) {
                p = (lo + mixed) * 957;
                q = Integer.lowestOneBit(hi) ^ hi;
            } else {
                p = Integer.rotateLeft(mixed, seed & 0x1f);
                q = hi + mixed;
            }
            int t = p + q ^ hi;
            hi = seed ^ mixed ^ t;
            int u = hi ^ code;
            int w = u + ((code | u) ^ u & 0x26f);
            lo = w + (mixed + w) * 447;
        }
        // Rotation binds as a call, and the two XORs combine the final hi, the starting mixed and
        // the last lo.
        return Integer.rotateLeft(hi, 9) ^ mixed ^ lo;
    }

    /**
     * Maps up to 32 bytes one to one. bias enters through byte-swapped bias ^ seed, which becomes
     * the starting lo, and the state carries from byte to byte.
     */
    public byte[] scrambleBytes(byte[] input, int bias) {
        int swapped = Integer.reverseBytes(bias ^ this.seed);
        int hi = 147563270;
        int lo = swapped ^ 0x8cba306;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            byte b = input[idx];
            // bitCount sees the sign-extended byte, so byte -1 counts 32 set bits and byte 127
            // counts 7.
            int h = Integer.bitCount(lo) ^ lo ^ (Integer.bitCount(b) ^ lo);
            int k = hi - ((lo | h) ^ lo & 0x2f8);
            int zero = lo ^ lo;
            int sel = zero & 3;
            if (sel == 0) {
                int delta = lo * b - k * k;
                lo ^= delta;
            } else if (sel == 1) {
                h ^= lo * k - zero;
            } else if (sel == 2) {
                int delta = (k >>> (h & 0x1f)) + (lo - h);
                lo ^= delta;
            } else {
                h = h & 0x196 ^ (this.seed | h);
            }
            int t = h + ((Integer.highestOneBit(h) ^ h) - (k >>> (k & 0x1f)));
            hi = k ^ (t ^ k) + Integer.rotateRight(lo, b & 0x1f);
            int rounds = 4;
            // Four passes (rounds 4 down to 1), each choosing one of two hi adjustments from a
            // signed comparison with lo.
            do {
                if (t - t > lo) {
                    int seedNow = this.seed;
                    hi += t + seedNow - seedNow * t;
                } else {
                    hi -= lo >>> (lo & 0x1f);
                }
            } while (--rounds > 0);
            lo ^= this.seed * hi;
            // Keeps the low 8 bits of the combined value, as in the other byte mixers.
            out[idx] = (byte) (Integer.rotateLeft(hi, 6) + lo ^ t);
        }
        return out;
    }

    /**
     * Mixes a single int with seed: four rounds build state and lane, lane is spread by a
     * value-dependent shift, and two guarded rounds adjust pivot before the final fold.
     */
    public int mixSeed(int value) {
        int state = this.seed ^ value;
        int lane = Integer.reverse(state) ^ 0x8cba250;
        for (int round = 0; round < 4; round++) {
            state = 147563088 * state - (state ^ state);
            lane = this.seed + state + (Integer.reverseBytes(state) ^ 0x8cba250);
        }
        // Both the unsigned shift and the rotate use value's low five bits; with shift 0, both
        // leave lane unchanged, so spread becomes 3 * lane, wrapped to 32 bits.
        int shift = value & 0x1f;
        int spread = lane + ((lane >>> shift) + Integer.rotateRight(lane, shift));
        // Under wrapping int arithmetic, subtracting the difference back out leaves pivot equal to
        // state.
        int pivot = 147563088 - (147563088 - state);
        int folded = state * spread ^ (Integer.reverse(spread) ^ spread);
        for (int round = 0; round < 2; round++) {
            int seedNow = this.seed;
            if (((pivot | seedNow) ^ pivot & 0x248) > 29) {
                pivot -= Integer.rotateLeft(folded, shift) - (folded - pivot);
            } else {
                pivot = seedNow * spread;
            }
        }
        return Integer.rotateLeft(pivot, 3) + spread ^ folded;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a one- or two-digit hex tag
     * (0 to 1f) from the running state. A null element counts under an empty base. The tag changes
     * with position, so equal strings are merged only when their tags also match, and keys keep
     * the order in which they were first seen.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int cur = this.seed;
        int reversed = Integer.reverse(cur);
        int hi = 147563278;
        int lo = reversed ^ 0x8cba30e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String raw = values[i];
            // A null element hashes as 0, so it still drives the state instead of throwing.
            int hash = raw == null ? 0 : raw.hashCode();
            lo -= lo + hi + (Integer.reverse(hi) ^ lo);
            int seedNow = this.seed;
            int m = hi - (lo >> (seedNow & 0x1f));
            int sel = (cur ^ hash) & 3;
            int inc = 1;
            if (sel == 0) {
                lo += lo >> (seedNow & 0x1f);
            } else if (sel == 1) {
                cur -= cur * hash;
            } else if (sel == 2) {
                m ^= seedNow * lo - (Integer.reverse(cur) ^ cur);
            } else if (sel == 3) {
                cur += lo - m ^ cur - m;
            } else {
                m -= Integer.rotateRight(cur, m & 0x1f) - (m ^ cur);
            }
            int t = m + ((cur ^ lo) + (lo >>> (this.seed & 0x1f)));
            int rotated = Integer.rotateLeft(cur, lo & 0x1f);
            int seedLater = this.seed;
            hi = t - (rotated - cur * seedLater) + ((lo | seedLater) ^ lo & 0x158);
            if (lo * seedLater < 1) {
                cur += ((hi | cur) ^ hi & 0xb0) - Integer.rotateLeft(cur, hash & 0x1f);
            } else {
                hi ^= lo ^ seedLater ^ Integer.rotateLeft(hi, cur & 0x1f);
            }

            String entryText = values[i];
            // Masking with 0x1f limits the tag to 0..31, printed as "0" to "1f"; for example, "
            // ab " with tag 26 becomes the key "ab1a".
            String key = (entryText == null ? "" : entryText.trim()) + Integer.toHexString((Integer.rotateLeft(hi, 20) ^ cur ^ lo) & 0x1f);
            // A missing key starts at 1; an existing key stores its old count plus 1.
            Integer old = freq.get(key);
            if (old != null) {
                inc = 1 + old.intValue();
            }
            freq.put(key, inc);
        }
        return freq;
    }

    /**
     * Groups up to 32 ints into at most 15 buckets keyed 0..14, listed in the order they first
     * appear. Elements are read last to first, and each list stores v ^ lo, using lo after that
     * element's update, rather than v itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int cur = this.seed;
        int swapped = Integer.reverseBytes(cur);
        int hi = 147563131;
        int lo = swapped ^ 0x8cba27b;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            hi = hi - v + Integer.rotateLeft(hi, lo & 0x1f);
            int t = lo + (lo - v);
            cur = cur ^ Integer.lowestOneBit(hi) ^ Integer.rotateRight(t, hi & 0x1f);
            int seedNow = this.seed;
            if (t + seedNow > t) {
                lo = t ^ (seedNow ^ hi);
                hi = lo - cur;
            } else {
                lo = t ^ t + hi;
            }
            // Clearing the sign bit keeps the remainder non-negative: -1 becomes 2147483647, and
            // 2147483647 % 15 is 7.
            int code = ((Integer.rotateLeft(hi, 16) + lo ^ cur) & 0x7fffffff) % 15;

            // Creates the bucket list the first time a code appears; later hits append to the same
            // list, keeping encounter order.
            List<Integer> list = buckets.get(code);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(code, list);
            }
            list.add(Integer.valueOf(v ^ lo));
        }
        return buckets;
    }

    /**
     * Splits up to 64 characters, read last to first, into consecutive pieces. A piece closes
     * after a character when the low two bits of the state mix are both zero. The pieces joined
     * together give the reversed prefix (for "abc", they join to "cba"); empty or null text gives
     * an empty list, and no piece is ever empty.
     */
    public List<String> chunkByBits(String text) {
        int cur = this.seed;
        int reversed = Integer.reverse(cur);
        int hi = 147563705;
        int lo = reversed ^ 0x8cba4b9;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            lo -= ((hi | lo) ^ hi & 0x261) - (lo + hi) * 769;
            int t = cur + cur;
            int sel = (Integer.reverse(ch) ^ hi) & 3;
            if (sel == 0) {
                hi = ((t | lo) ^ t & 0x192) - (hi + lo) * 245;
            } else if (sel == 1) {
                hi += Integer.rotateRight(hi, this.seed & 0x1f) + (Integer.bitCount(this.seed) ^ t);
            } else if (sel == 2) {
                t ^= this.seed ^ lo;
            } else {
                t = Integer.rotateRight(t, hi & 0x1f) + lo * lo;
            }
            cur = t ^ (Integer.reverseBytes(ch) ^ hi) + (lo + hi);
            chunk.append(ch);
            // The test is true for one of the four values of the low two bits; when it is, the
            // current piece is saved and a fresh builder starts the next one.
            if (((Integer.rotateLeft(hi, 15) - lo ^ cur) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Saves the unfinished last piece; without this, trailing characters after the last split
        // point would be lost.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Mixes a single int with seed. The branch chosen near the end depends only on seed, so for a
     * fixed seed every call takes the same branch.
     */
    public int foldInt(int value) {
        int mixed = this.seed ^ value;
        int bits = Integer.bitCount(mixed);
        int state = 147563897;
        int lane = bits ^ 0x8cba579;
        // Under wrapping arithmetic, lane + (mixed - lane) equals mixed, so base starts as mixed.
        int base = lane + (mixed - lane);
        int t = mixed ^ (base << (base & 0x1f) ^ 147563897 * value);
        int folded = t - Integer.rotateRight(t, t & 0x1f);
        for (int round = 0; round < 2; round++) {
            folded -= folded * folded + (base ^ folded);
        }
        int low = Integer.lowestOneBit(this.seed) ^ folded;
        int key = base ^ Integer.lowestOneBit(folded) ^ low;
        int seedNow = this.seed;
        // Addition binds tighter than &, so sel is (147563897 + seedNow) & 3, which value does not
        // affect.
        int sel = 147563897 + seedNow & 3;
        if (sel == 0) {
            key = Integer.bitCount(key) ^ 0x8cba579;
        } else if (sel == 1) {
            folded += (folded + 147563897) * 329 - key * 147563897;
        } else if (sel == 2) {
            key = 147563897 + value;
        } else if (sel == 3) {
            folded -= (0x8cba579 | folded) ^ 0x131;
        } else {
            state = 147563897 - ((folded ^ folded) - (Integer.lowestOneBit(seedNow) ^ 0x8cba579));
        }
        return Integer.rotateLeft(state + (Integer.rotateRight(folded, value & 0x1f) + folded * key), 26) - key ^ folded;
    }

    /**
     * Returns up to 32 running sums. Each element adds a packed long to sum (mix in the high word,
     * unsigned hi in the low word), so out[i] is the total over elements 0..i, wrapping on
     * overflow.
     */
    public long[] toLongSums(int[] input) {
        int cur = this.seed;
        int reversed = Integer.reverse(cur);
        int hi = 147563554;
        int lo = reversed ^ 0x8cba422;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        long[] out = new long[limit];
        long sum = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = input[idx];
            int seedNow = this.seed;
            int t = lo + ((cur | seedNow) ^ cur & 0x12);
            int u = hi ^ value;
            Integer.rotateLeft(hi, seedNow & 0x1f);
            for (int round = 0; round < 4; round++) {
                t = this.seed + cur;
            }
            lo = t ^ u - (t - this.seed);
            int rounds = 4;
            do {
                // rounds takes the values 4, 3, 2 and 1, so hi grows only on a pass where seed ^
                // lo equals that pass number; every other pass lowers cur instead.
                if ((this.seed ^ lo) == rounds) {
                    hi += (hi + value) * 211;
                } else {
                    cur -= (hi + hi) * 375;
                }
            } while (--rounds > 0);
            hi = lo - hi ^ cur - cur;
            cur -= value * cur ^ (Integer.highestOneBit(cur) ^ hi);
            // Long addition wraps silently, so a large running total turns negative rather than
            // failing.
            sum += (long) (Integer.rotateLeft(hi, 2) ^ cur ^ lo) << 32 ^ hi & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Derives one mixed int per input element (up to 32), then sorts those derived values
     * ascending, or descending when reverse is true. The output is the sorted list of mixed
     * values, not a permutation of the input, and its positions no longer line up with input
     * positions.
     */
    public int[] sortInts(int[] input, boolean reverse) {
        int cur = this.seed;
        int bits = Integer.bitCount(cur);
        int hi = 147563326;
        int lo = bits ^ 0x8cba33e;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = input[idx];
            int mask = (Integer.highestOneBit(hi) ^ cur) - (cur ^ Integer.reverse(cur));
            int sel = (hi + lo) * 251 & 3;
            if (sel == 0) {
                lo = mask * value ^ lo;
            } else if (sel == 1) {
                hi -= (mask >> (lo & 0x1f)) + (hi ^ value);
            } else if (sel == 2) {
                mask -= Integer.highestOneBit(this.seed) ^ mask ^ lo - hi;
            } else if (sel == 3) {
                lo += Integer.rotateLeft(lo, hi & 0x1f) ^ Integer.rotateLeft(lo, this.seed & 0x1f);
            } else {
                hi ^= (mask + value) * 85 - ((lo | hi) ^ lo & 0x74);
            }
            cur = Integer.rotateLeft(mask, value & 0x1f) ^ mask;
            hi ^= cur;
            out[idx] = Integer.rotateLeft(hi, 6) - lo ^ cur;
        }

        // Insertion sort: at most 32 elements, so at most 496 comparisons. Example ascending on
        // [5, 1, 3]: key 1 shifts 5 right to give [1, 5, 3], then key 3 shifts 5 to give [1, 3,
        // 5].
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j;
            // The comparisons are strict, so equal values never move past each other and the sort
            // is stable; reverse only flips the direction of the test.
            for (j = i - 1; j >= 0 && (reverse ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scans up to 32 ints and returns the index of the last element whose derived value equals
     * probe, because the loop keeps going after a match. Null, empty or no match returns -1. probe
     * also seeds the state, so the same array can match at different places for different probes.
     */
    public int findIndexMatch(int[] values, int probe) {
        int mixed = seed ^ probe;
        int bits = Integer.bitCount(mixed);
        int hi = 147563334;
        int lo = bits ^ 0x8cba346;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int outIdx = -1;

        for (int idx = 0; idx < limit; idx++) {
            int[] schedule = new int[3];
            int v = values[idx];
            int t = lo ^ Integer.rotateRight(hi, mixed & 0x1f) - (lo - seed);
            int u = t + (t ^ v);
            int shift = v & 0x1f;
            schedule[0] = mixed << shift;
            schedule[1] = u - u;
            schedule[2] = mixed - mixed;
            for (int m = 0; m < 3; m++) {
                int entry = schedule[m];
            }
            hi -= (u ^ v) - Integer.rotateLeft(u, shift);
            mixed = ((hi | hi) ^ hi & 0x2c2) - (Integer.reverseBytes(hi) ^ hi);
            lo = u << (mixed & 0x1f);
            // Only equality with probe counts; the derived value depends on every earlier element
            // through hi, lo and mixed.
            if ((Integer.rotateLeft(hi, 26) + lo ^ mixed) == probe) {
                outIdx = idx;
            }
        }
        return outIdx;
    }

    /**
     * Maps each of up to 32 ints to one output int; hi and lo carry between elements, so each
     * output depends on all earlier inputs.
     */
    public int[] transformInts(int[] input) {
        int swapped = Integer.reverseBytes(this.seed);
        int hi = 147563810;
        int lo = swapped ^ 0x8cba522;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = input[idx];
            int m = lo ^ ((lo | hi) ^ lo & 0x2b5);
            int t = m + hi + (value + hi);
            hi ^= t;
            int rounds = 2;
            // Declared outside the do-while so the comparison below can use the seed value read on
            // its last pass.
            int seedNow;
            do {
                int u = m + (m + m) * 139;
                seedNow = this.seed;
                m = u - (t >>> (seedNow & 0x1f) ^ ((hi | hi) ^ hi & 0x2f7));
            } while (--rounds > 0);
            // Compares the wrapped difference hi - seedNow with m to choose between extending t
            // and adjusting hi.
            if (hi - seedNow != m) {
                int sum = hi + m;
                t = t + (Integer.rotateRight(hi, hi & 0x1f) ^ sum) ^ sum - (hi ^ m);
            } else {
                hi ^= (m >> (hi & 0x1f)) - (m >> (m & 0x1f));
            }
            lo = m - (t + hi) * 459;
            out[idx] = Integer.rotateLeft(hi, 29) ^ t ^ lo;
        }
        return out;
    }

    /**
     * Returns up to 32 running sums of packed longs, like toLongSums, but the state is kept in cur
     * and lane, and each element's low five bits set how far the constant is shifted into lane.
     */
    public long[] accumulateLongHashes(int[] input) {
        int cur = this.seed;
        int lane = Integer.bitCount(cur) ^ 0x8cba2b5;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        long[] slots = new long[limit];
        long out = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = input[idx];
            int t = cur - ((0x8cba2b5 | lane) ^ 0x25);
            // The shift distance is value & 0x1f, so only the element's low five bits set how far
            // the constant moves before being added.
            lane += 147563189 << (value & 0x1f);
            cur = t - (147563189 + t) * 765;
            int rounds = 2;
            do {
                if (cur * 147563189 != 147563189) {
                    lane -= ((cur | lane) ^ cur & 0x12a) - (Integer.lowestOneBit(value) ^ 0x8cba2b5);
                } else {
                    cur += (this.seed | lane) ^ lane & 0x3e0;
                }
            } while (--rounds > 0);
            // Precedence again gives ((long) mix << 32) ^ (constant & 0xffffffffL); out
            // accumulates and wraps on overflow.
            out += (long) (Integer.rotateLeft(147563189, 1) - lane ^ cur) << 32 ^ 147563189 & 0xffffffffL;
            slots[idx] = out;
        }
        return slots;
    }

    /**
     * Same scaling contract as mixDoubles: each output is the input times (k + 1) / (|lo| + 1),
     * with k in 0..127, keeping sign and zero, but the state evolves through different steps.
     */
    public double[] weightDoubles(double[] values) {
        int cur = this.seed;
        int reversed = Integer.reverse(cur);
        int hi = 147563332;
        int lo = reversed ^ 0x8cba344;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        double[] result = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            int low = (int) Double.doubleToLongBits(values[idx]);
            int sum = cur + low;
            int t;
            // A signed test on the wrapped sum; without overflow it holds exactly when cur is zero
            // or negative.
            if (sum <= low) {
                t = lo - (hi - low + ((this.seed | lo) ^ lo & 0x155));
                hi ^= (Integer.highestOneBit(hi) ^ t) + sum;
            } else {
                t = ((cur | hi) ^ cur & 0x84) + (cur ^ low);
            }
            int u = cur - (cur + cur) * 565;
            int w = hi ^ (low + hi ^ ((t | hi) ^ t & 0x94));
            lo = t + Integer.rotateRight(w, u & 0x1f);
            hi = Integer.rotateLeft(w, w & 0x1f);
            cur = u ^ (u ^ lo) - (lo ^ lo);
            result[idx] = values[idx] * (((Integer.rotateLeft(hi, 14) - lo ^ cur) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
        }
        return result;
    }

    /**
     * Same counting contract as countTrimmedKeys: trimmed text, or an empty base for null, plus a
     * hex tag in 0..1f, counted in first-seen order. Here the tag comes from cur and lane, which
     * carry across elements.
     */
    public Map<String, Integer> countTaggedKeys(String[] values) {
        int cur = this.seed;
        int lane = Integer.bitCount(cur) ^ 0x8cba32f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String raw = values[i];
            int hash = raw == null ? 0 : raw.hashCode();
            int t = lane ^ (lane + cur ^ lane >> 15);
            // Shift binds tighter than ^, and + binds tighter than ^, so lane becomes (t << (t &
            // 0x1f)) ^ (seed + cur) ^ rotateLeft(cur, 15).
            lane = t << (t & 0x1f) ^ this.seed + cur ^ Integer.rotateLeft(cur, 15);
            int seedNow = this.seed;
            cur = cur + ((147563311 << (seedNow & 0x1f)) + (seedNow ^ 0x8cba32f)) ^ ((hash | lane) ^ lane & 0x2a3);
            String entryText = values[i];
            String base = entryText == null ? "" : entryText.trim();
            int inc = 1;
            String key = base + Integer.toHexString((Integer.rotateLeft(147563311, 1) - lane ^ cur) & 0x1f);
            Integer old = freq.get(key);
            if (old != null) {
                inc = 1 + old.intValue();
            }
            freq.put(key, inc);
        }
        return freq;
    }

    /**
     * Splits up to 64 characters, read last to first, into consecutive non-empty pieces and
     * returns them as an array. A piece closes when bits 1 and 2 of the state mix are both zero,
     * which happens for one in four values of those bits. Null or empty text gives a zero-length
     * array.
     */
    public String[] splitToArray(String text) {
        int cur = this.seed;
        int bits = Integer.bitCount(cur);
        int hi = 147563672;
        int lo = bits ^ 0x8cba498;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int t = cur - Integer.rotateRight(lo, lo & 0x1f) - (Integer.rotateLeft(lo, ch & 0x1f) + this.seed * hi);
            hi ^= (lo + lo) * 55 ^ (Integer.lowestOneBit(t) ^ hi);
            Integer.rotateRight(hi, t & 0x1f);
            for (int round = 0; round < 4; round++) {
                hi -= this.seed + lo;
            }
            cur = t - this.seed * t;
            chunk.append(ch);
            // Masking with 6 tests bits 1 and 2 together; bit 0 has no effect on where a split
            // falls.
            if (((Integer.rotateLeft(hi, 23) ^ cur ^ lo) & 6) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        // Passing a correctly sized array lets toArray fill it in place and return it with the
        // pieces in order.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, rows top to bottom and cells right to
     * left. Null and empty rows leave the state untouched; the result packs the final mix into the
     * high word and hi into the low word.
     */
    public long foldMatrix(int[][] matrix) {
        int cur = this.seed;
        int bits = Integer.bitCount(cur);
        int hi = 147563417;
        int lo = bits ^ 0x8cba399;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][cols - 1 - c];
                    Integer.rotateLeft(lo, cur & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        hi -= (lo + hi) * 797;
                    }
                    int t = hi + Integer.rotateLeft(lo, hi & 0x1f);
                    int mask = (this.seed | t) ^ t & 0x27b;
                    lo -= Integer.rotateLeft(cur, cell & 0x1f) ^ mask;
                    for (int round = 0; round < 2; round++) {
                        int seedNow = this.seed;
                        // Signed comparison of a wrapped product with cur; each of the two passes
                        // either rotates t down or subtracts from cur.
                        if ((t + seedNow) * 759 >= cur) {
                            t -= Integer.rotateRight(t, seedNow & 0x1f);
                        } else {
                            cur -= seedNow * t ^ t * t;
                        }
                    }
                    cur ^= (this.seed ^ lo) - (lo + lo);
                    hi = t * lo;
                }
            }
        }
        return (long) (Integer.rotateLeft(hi, 23) ^ cur ^ lo) << 32 ^ hi & 0xffffffffL;
    }

    /**
     * Splits up to the first 64 characters, read in order, into consecutive pieces; a piece closes
     * when the low bit of the state mix is zero. Joining the pieces gives back the processed
     * prefix unchanged, and empty or null text gives an empty list.
     */
    public List<String> chunkByLowBit(String text) {
        int swapped = Integer.reverseBytes(seed);
        int hi = 147563378;
        int lo = swapped ^ 0x8cba372;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int t = (lo >>> (ch & 0x1f)) - (hi - hi);
            for (int round = 0; round < 4; round++) {
                hi = hi - Integer.rotateLeft(hi, hi & 0x1f) ^ Integer.rotateLeft(t, seed & 0x1f);
            }
            hi ^= Integer.rotateLeft(hi, lo & 0x1f);
            int u = t ^ (lo - lo ^ t + ch);
            int pending = 4;
            // Post-decrement runs the body four times with pending 3, 2, 1, 0, which is the shift
            // distance used when the else branch fires.
            while (pending-- > 0) {
                if (lo - seed != u) {
                    u += (u ^ hi) - (u - u);
                } else {
                    lo += lo << (pending & 0x1f);
                }
            }
            chunk.append(ch);
            if (((Integer.rotateLeft(hi, 11) + lo ^ u) & 1) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long. Each element is first reduced to 32
     * bits by XORing its two halves.
     */
    public long foldLongs(long[] values) {
        int cur = this.seed;
        int bits = Integer.bitCount(cur);
        int hi = 147563929;
        int lo = bits ^ 0x8cba599;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < limit; idx++) {
            long value = values[limit - 1 - idx];
            // >>> binds tighter than ^, so each long is reduced to (int)(value ^ value >>> 32).
            // Example: 0x0000000100000002 gives 1 ^ 2 = 3.
            lo = this.seed * lo + (Integer.bitCount(lo) ^ hi) ^ (int) (value ^ value >>> 32);
            int t = hi + ((lo | hi) ^ lo & 0x2a4);
            for (int round = 0; round < 2; round++) {
                lo += (this.seed | t) ^ t & 0x132;
            }
            int u = Integer.highestOneBit(cur) ^ lo;
            int seedNow = this.seed;
            hi = t + (u - t * seedNow) ^ (seedNow + lo) * 243;
            cur -= (lo << (hi & 0x1f)) + (Integer.reverse(lo) ^ cur);
        }
        return (long) (Integer.rotateLeft(hi, 2) ^ cur ^ lo) << 32 ^ hi & 0xffffffffL;
    }

    /**
     * Counts up to 64 characters into nine counters. Each character adds 1 to 4 to the counter
     * picked by the state hash, so the counters always total between n and 4n for n processed
     * characters. Null or empty text gives nine zeros.
     */
    public int[] tallyNineBuckets(String text) {
        int cur = this.seed;
        int bits = Integer.bitCount(cur);
        int hi = 147563448;
        int lo = bits ^ 0x8cba3b8;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int t = cur ^ lo * lo + (cur ^ cur);
            for (int round = 0; round < 4; round++) {
                lo -= (hi | hi) ^ hi & 0xe6;
                hi += hi - hi ^ hi * round;
            }
            cur = t * hi - Integer.rotateRight(hi, lo & 0x1f);
            lo = ((hi | ch) ^ hi & 0x1dc) - (cur >> (ch & 0x1f));
            // The sign bit is cleared before % 9, so the index is always in 0..8, and (lo & 3) + 1
            // sets the weight from 1 to 4.
            buckets[((Integer.rotateLeft(hi, 30) ^ cur ^ lo) & 0x7fffffff) % 9] += (lo & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 64 characters into seven counters. Each character adds 1 to 4 to a counter
     * chosen by the state mix, so the counters total between n and 4n.
     */
    public int[] tallySevenBuckets(String text) {
        int cur = this.seed;
        int swapped = Integer.reverseBytes(cur);
        int hi = 147563844;
        int lo = swapped ^ 0x8cba544;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int seedNow = this.seed;
            int val = hi - seedNow;
            int mix = lo - cur + (val ^ lo);
            int r = lo + (Integer.rotateLeft(val, seedNow & 0x1f) ^ (lo ^ lo));
            // Addition binds tighter than ^, and r ^ r is 0, so m equals val + ch.
            int m = r ^ r ^ val + ch;
            // XORing with m twice leaves lo equal to ch, so the weight added below is (ch & 3) +
            // 1; for 'a' (97) that is 2.
            lo = m ^ (ch ^ m);
            hi = (val & 0x201 ^ (val | lo)) + (lo >>> (mix & 0x1f));
            cur = mix ^ hi + hi + ((this.seed | hi) ^ hi & 0x2db);
            // The sign bit is cleared so % 7 gives 0..6 and always indexes the array.
            buckets[((Integer.rotateLeft(hi, 12) + lo ^ cur) & 0x7fffffff) % 7] += (lo & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Unlike hashMatrix, cells are read left
     * to right and multiplied by the running acc before mixing. Null and empty rows change
     * nothing.
     */
    public long hashMatrixRows(int[][] rows) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int hi = 147563202;
        int lo = bits ^ 0x8cba2c2;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    // Precedence makes this ((cell * acc) | lo) ^ (lo & 0x33b); the multiplication
                    // wraps to 32 bits.
                    int cell = (rows[i][j] * acc | lo) ^ lo & 0x33b;
                    for (int round = 0; round < 2; round++) {
                        if (Integer.rotateLeft(cell, lo & 0x1f) > 8) {
                            lo -= this.seed * lo;
                        } else {
                            acc -= ((acc | acc) ^ acc & 0x301) - (lo + cell);
                        }
                    }
                    lo ^= Integer.reverse(lo) ^ acc;
                    hi = lo >>> (acc & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(hi, 14) + lo ^ acc) << 32 ^ hi & 0xffffffffL;
    }

    /**
     * Mixes a single int with seed, then applies a data-dependent unsigned shift and a final
     * subtraction.
     */
    public int scrambleInt(int input) {
        int val = input ^ this.seed;
        int helperHash = Integer.reverse(val) ^ 0x8cba30a;
        int state = helperHash ^ (Integer.reverseBytes(helperHash) ^ helperHash ^ ((val | 0x8cba30a) ^ val & 0x27e));
        int seedNow = this.seed;
        int m;
        // Takes the constant-based branch only when the wrapped product state * seed equals val.
        if (state * seedNow == val) {
            m = -1716405148 - (val + 147563274);
        } else {
            m = val - ((state + state) * 31 + (state >> 1));
        }
        // Shifts m right, unsigned, by its own low five bits: m = 33 gives 33 & 31 = 1, so shifted
        // is 16.
        int shifted = m >>> (m & 0x1f);
        int product = seedNow * shifted;
        // Subtraction binds tighter than ^, so this is shifted ^ (rotateLeft(...) - product).
        return shifted ^ Integer.rotateLeft(147563274, 19) - product;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list. count also
     * enters the starting mixed, so its full value, not only the clamped size, shapes the
     * sequence.
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.seed ^ count;
        int bits = Integer.bitCount(mixed);
        int hi = 147563669;
        int lo = bits ^ 0x8cba495;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));

        for (int i = 0; i < size; i++) {
            // Counts down from size - 1 to 0 and feeds one branch of the hi update.
            int rest = size - 1 - i;
            int seedNow = this.seed;
            mixed ^= lo * lo;
            hi = hi + (lo - seedNow) - (seedNow + mixed) * 969;
            int pending = 1;
            // Runs once, with pending already 0 inside the body, so the shift in the test is by 0.
            while (pending-- > 0) {
                if (hi << (pending & 0x1f) > mixed) {
                    hi -= hi + hi - (mixed ^ rest);
                } else {
                    lo += lo >> (hi & 0x1f);
                }
            }
            int rounds = 2;
            do {
                // The ternary picks 0 when hi * mixed wraps back to hi, and otherwise picks hi
                // shifted by the seed's low five bits.
                lo ^= hi * mixed == hi ? mixed - mixed : hi << (this.seed & 0x1f);
            } while (--rounds > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(hi, 22) ^ mixed ^ lo) << 32 ^ hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 ints, read in order, into at most 12 buckets keyed 0..11 in first-seen
     * order. Each list stores value ^ lo, using lo after that element's update.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int swapped = Integer.reverseBytes(seed);
        int hi = 147563344;
        int lo = swapped ^ 0x8cba350;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> lookup = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            hi = lo - (hi ^ (lo ^ value));
            Integer.lowestOneBit(hi);
            for (int round = 0; round < 4; round++) {
                lo -= lo + hi;
            }
            int t = Integer.reverseBytes(lo) ^ lo;
            lo = lo + (seed * lo + lo * lo) + hi * value;
            int sel = t - t & 3;
            if (sel == 0) {
                hi ^= t >>> (lo & 0x1f);
            } else if (sel == 1) {
                t -= lo * value;
            } else {
                t ^= lo * value;
            }
            // Clearing the sign bit keeps the remainder in 0..11, whatever sign the mix has.
            int bucket = ((t ^ Integer.rotateLeft(hi, 10) + lo) & 0x7fffffff) % 12;

            List<Integer> bucketValues = lookup.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                lookup.put(bucket, bucketValues);
            }
            bucketValues.add(Integer.valueOf(value ^ lo));
        }
        return lookup;
    }

    /**
     * Maps up to the first 64 characters, read last to first, to an equal-length string over codes
     * 32..95, like scrambleString but with a different state update.
     */
    public String hashToText(String input) {
        int cur = this.seed;
        int bits = Integer.bitCount(cur);
        int hi = 147563394;
        int lo = bits ^ 0x8cba382;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int t = lo ^ cur << (hi & 0x1f);
            // Unsigned shift by the character's low five bits; for a character whose code ends in
            // 0b00000, such as '@' (64), hi is left unchanged.
            hi >>>= ch & 0x1f;
            int rounds = 3;
            // Declared outside the do-while so the branch below can use the seed read on its last
            // pass.
            int seedNow;
            do {
                seedNow = this.seed;
                cur += t * seedNow ^ cur - seedNow;
                hi -= hi ^ t;
            } while (--rounds > 0);
            int sel = t * t & 3;
            if (sel == 0) {
                hi = (cur | seedNow) ^ cur & 0xa6;
            } else if (sel == 1) {
                hi -= (cur + hi) * 881 + Integer.rotateLeft(hi, seedNow & 0x1f);
            } else if (sel == 2) {
                cur ^= t * hi - t * cur;
            } else if (sel != 3) {
                cur += (hi + cur) * 507 - (Integer.lowestOneBit(t) ^ hi);
            }
            cur += hi - this.seed;
            lo = (cur + cur) * 525 - (cur >>> (hi & 0x1f));
            out.append((char) (((Integer.rotateLeft(hi, 27) + lo ^ cur) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a single int with seed through one signed comparison; either branch feeds result, and
     * state feeds the final combination.
     */
    public int mixIntOnce(int value) {
        int schedule = value ^ this.seed;
        Integer.bitCount(schedule);
        int drift = schedule ^ 281 + ((schedule | schedule) ^ schedule & 0x18c);
        int state = 147563507;
        int anchor = drift + drift + Integer.rotateRight(147563507, 19);
        int result;
        if (295127014 > drift) {
            int seedNow = this.seed;
            state = drift + (((anchor | seedNow) ^ anchor & 0x320) - (147563507 + seedNow) * 877);
            result = state;
        } else {
            // Under wrapping arithmetic, drift - (drift - anchor) equals anchor.
            result = drift - (drift - anchor);
        }
        int sum = anchor + (state + state);
        return result ^ Integer.rotateLeft(state, 15) - sum;
    }

    /**
     * Generates min(64, max(0, count)) longs like generateLongs, starting from byte-swapped seed ^
     * count. v counts down from limit - 1 to 0 and enters probe on each step.
     */
    public List<Long> generateLongsAlt(int count) {
        int seedBlend = this.seed ^ count;
        int helper = Integer.reverseBytes(seedBlend);
        int fold = 147563077;
        int probe = helper ^ 0x8cba245;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int v = limit - 1 - i;
            int seedNow = this.seed;
            int h = probe * seedNow;
            int sel = (seedBlend ^ seedBlend) & 3;
            if (sel == 0) {
                fold ^= Integer.highestOneBit(seedNow) ^ fold ^ seedBlend + seedBlend;
            } else if (sel == 1) {
                fold = Integer.rotateRight(fold, seedBlend & 0x1f) - (fold ^ Integer.reverseBytes(seedBlend));
            } else {
                h = seedBlend - seedNow;
            }
            int m = h - ((seedBlend | fold) ^ seedBlend & 0x156 ^ (fold + h) * 253);
            probe = m + (v + m + (fold - seedBlend));
            seedBlend = Integer.rotateRight(probe, probe & 0x1f);
            // Packs the mix into the high word and fold, read unsigned, into the low word before
            // boxing.
            out.add(Long.valueOf((long) (Integer.rotateLeft(fold, 14) ^ seedBlend ^ probe) << 32 ^ fold & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read last to first. The limit parameter is not a length cap; it
     * only enters the starting state through limit ^ seed, and the cap is always 64.
     */
    public int foldString(String text, int limit) {
        int mixed = limit ^ seed;
        int reversed = Integer.reverse(mixed);
        int hi = 147563272;
        int lo = reversed ^ 0x8cba308;
        String source = text == null ? "" : text;
        int rounds = Math.min(source.length(), 64);

        for (int i = 0; i < rounds; i++) {
            // Each character enters only as a shift distance of hi (its low five bits), inside a
            // term multiplied by 513.
            int t = (mixed + lo) * 585 ^ (lo - hi - (hi >> (source.charAt(rounds - 1 - i) & 0x1f)) + lo) * 513;
            if ((Integer.reverse(mixed) ^ lo) == lo) {
                hi = t - (mixed + t);
            } else {
                hi = t ^ (Integer.reverseBytes(mixed) ^ lo);
            }
            int sum = mixed + hi;
            // Shifting the sum left by hi's low five bits and subtracting makes mixed depend on
            // both the new hi and the previous mixed.
            mixed = sum - (sum << (hi & 0x1f));
        }
        return Integer.rotateLeft(hi, 30) - lo ^ mixed;
    }

    /**
     * Hashes up to the first 64 characters in order with seedBias ^ seed into one int. Each
     * character is XORed straight into mixed before it is multiplied by lo.
     */
    public int mixStringWithSeed(String text, int seedBias) {
        int mixed = seedBias ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int hi = 147563604;
        int lo = swapped ^ 0x8cba454;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);

        for (int i = 0; i < limit; i++) {
            mixed ^= src.charAt(i);
            mixed = Integer.lowestOneBit(mixed) ^ lo ^ mixed * lo;
            int seedNow = this.seed;
            int t = hi - ((mixed | seedNow) ^ mixed & 0x384);
            // Signed right shift by lo's low five bits, compared with 4, decides whether mixed and
            // t are reworked or lo is.
            if (mixed >> (lo & 0x1f) <= 4) {
                mixed -= (t | mixed) ^ mixed & 0x257;
                t = (mixed | seedNow) ^ mixed & 0x377;
            } else {
                lo ^= mixed - lo - (mixed + mixed);
            }
            hi = (t + mixed) * 781;
            // The loop body runs once, with pending 0, so the test compares the masked value with
            // 0.
            int pending = 1;
            while (pending-- > 0) {
                if (((hi | lo) ^ hi & 0x19c) != pending) {
                    lo ^= hi - mixed;
                } else {
                    mixed ^= Integer.rotateRight(hi, lo & 0x1f) ^ ((mixed | hi) ^ mixed & 0x37d);
                }
            }
        }
        return Integer.rotateLeft(hi, 9) ^ mixed ^ lo;
    }

    /**
     * Maps up to the first 64 characters, read last to first, to an equal-length string over codes
     * 32..95. Each character drives two multiply rounds on hi before lo absorbs it.
     */
    public String scrambleText(String text) {
        int cur = this.seed;
        int swapped = Integer.reverseBytes(cur);
        int hi = 147563344;
        int lo = swapped ^ 0x8cba350;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            hi -= ((hi | cur) ^ hi & 0x14c) - hi * hi;
            for (int round = 0; round < 2; round++) {
                hi ^= hi * ch - Integer.rotateRight(cur, cur & 0x1f);
                lo = cur - lo + Integer.rotateRight(cur, this.seed & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                lo -= hi >>> (this.seed & 0x1f);
            }
            int t = lo ^ Integer.rotateLeft(cur, this.seed & 0x1f);
            lo = t + ((t ^ ch) - ((ch | t) ^ t & 0x3db));
            // Masking to six bits and adding 32 keeps every output character printable, from space
            // to '_'.
            out.append((char) (((Integer.rotateLeft(hi, 1) ^ cur ^ lo) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 64 characters, read last to first, with bias ^ seed. Each character enters
     * through its bit count and, in one branch, through its value and low five bits.
     */
    public int hashStringMixed(String text, int bias) {
        int mixed = bias ^ seed;
        int reversed = Integer.reverse(mixed);
        int hi = 147563460;
        int lo = reversed ^ 0x8cba3c4;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            mixed ^= Integer.bitCount(ch) ^ lo ^ (mixed + hi) * 793;
            int t = hi - (lo ^ hi);
            int shift = mixed & 0x1f;
            hi = t ^ (lo << shift ^ t - seed);
            // Compares mixed rotated by its own low five bits with mixed itself, as signed ints;
            // the else branch resets mixed from the character and hi.
            if (Integer.rotateLeft(mixed, shift) > mixed) {
                int u = (seed | hi) ^ hi & 0xb;
                int charShift = ch & 0x1f;
                int w = lo ^ (u ^ hi >>> charShift);
                lo = w + (hi - ch ^ Integer.rotateRight(w, charShift));
            } else {
                mixed = Integer.bitCount(ch) ^ hi;
            }
        }
        return Integer.rotateLeft(hi, 27) + lo ^ mixed;
    }

    /**
     * Combines two ints: both start through right ^ left ^ seed, then left appears again in folded
     * and in a later subtraction.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 147563748;
        int lane = swapped ^ 0x8cba4e4;
        int sig = lane - lane * 147563748;

        int sel = (sig ^ sig) & 3;
        if (sel == 0) {
            int delta = seed * sig + (sig << (sig & 0x1f));
            mixed -= delta;
        } else if (sel == 1) {
            state = 147563748 + (((sig | left) ^ sig & 0x3c2) + ((seed | sig) ^ sig & 0x33a));
        } else {
            int delta = mixed >> (sig & 0x1f);
            mixed -= delta;
        }

        int folded = (sig ^ sig - seed) + left ^ (mixed ^ state) ^ state;
        int rot = Integer.rotateLeft(mixed, folded & 0x1f);
        // Signed test after byte-swapping folded; the else branch makes folded 0, since rot ^ rot
        // is 0.
        if ((Integer.reverseBytes(folded) ^ mixed) > 4) {
            mixed -= left * mixed ^ rot - rot;
        } else {
            folded = rot ^ rot;
        }
        return Integer.rotateLeft(folded, 31) - rot ^ mixed;
    }

    /**
     * Returns the index of the last of up to 32 elements whose derived value equals target, or -1
     * when there is no match or the array is null or empty; target also seeds the state.
     */
    public int findIndexOfValue(int[] values, int target) {
        int sig = this.seed ^ target;
        int bits = Integer.bitCount(sig);
        int hi = 147563572;
        int lo = bits ^ 0x8cba434;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int t = sig ^ (Integer.reverse(value) ^ lo);
            int seedNow = this.seed;
            int u = ((hi | hi) ^ hi & 0x3a4) - lo * seedNow;
            int w = u - (u >>> (value & 0x1f));
            sig = t ^ (hi ^ seedNow);
            hi = w << (hi & 0x1f);
            lo = w - hi + w;
            // Subtraction binds tighter than ^, so the compared value is (rotateLeft(hi, 6) - lo)
            // ^ sig.
            if ((Integer.rotateLeft(hi, 6) - lo ^ sig) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long. Each element is reduced to 32 bits
     * by XORing its halves and then multiplied by lo.
     */
    public long hashLongs(long[] values) {
        int cur = this.seed;
        int swapped = Integer.reverseBytes(cur);
        int hi = 147564000;
        int lo = swapped ^ 0x8cba5e0;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < limit; idx++) {
            long vLong = values[limit - 1 - idx];
            int t = lo - ((hi + hi) * 907 + (int) (vLong ^ vLong >>> 32) * lo);
            int u = cur ^ (hi ^ t);
            int shift = hi & 0x1f;
            int w = t - (hi >>> shift);
            for (int round = 0; round < 3; round++) {
                // shift is fixed for the element, so all three passes rotate w by the same
                // distance; each pass picks a branch from a signed comparison with 15.
                if (Integer.rotateRight(w, shift) <= 15) {
                    w += (this.seed | hi) ^ hi & 0x389;
                } else {
                    w ^= u - w ^ Integer.rotateRight(u, shift);
                }
            }
            // A single pass that updates w and then hi from the new w.
            for (int round = 0; round < 1; round++) {
                int seedNow = this.seed;
                w ^= u ^ seedNow ^ ((w | hi) ^ w & 0x3b7);
                hi = hi + seedNow ^ (w + w) * 733;
            }
            int seedLater = this.seed;
            lo = (u | seedLater) ^ u & 0x10b;
            cur = u - (Integer.lowestOneBit(seedLater) ^ lo);
        }
        return (long) (Integer.rotateLeft(hi, 15) ^ cur ^ lo) << 32 ^ hi & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters in order. limitInput is not a length cap; it only seeds
     * mixed through limitInput ^ seed.
     */
    public int hashStringBounded(String text, int limitInput) {
        int mixed = limitInput ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int hi = 147563203;
        int lo = bits ^ 0x8cba2c3;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        for (int idx = 0; idx < limit; idx++) {
            char code = source.charAt(idx);
            int t = hi ^ mixed + lo;
            for (int round = 0; round < 2; round++) {
                int seedNow = this.seed;
                // A signed wrapped sum compared with t: for a positive seed it holds only when t +
                // seedNow overflows, and for a negative seed only when it does not.
                if (t + seedNow < t) {
                    mixed += t - seedNow;
                } else {
                    mixed = lo - seedNow;
                }
            }
            mixed -= (mixed | t) ^ mixed & 0x153;
            lo = Integer.rotateLeft(t, code & 0x1f) ^ (Integer.highestOneBit(code) ^ t);
            // Takes the heavier update unless lo ^ mixed happens to equal t; the else branch only
            // rotates lo into mixed.
            if ((lo ^ mixed) != t) {
                int seedNow = this.seed;
                int u = t ^ seedNow ^ (t + mixed) * 215;
                t = u + (lo * lo + (Integer.reverseBytes(seedNow) ^ u));
            } else {
                mixed ^= Integer.rotateRight(lo, t & 0x1f);
            }
            hi = t - t * mixed;
        }
        return Integer.rotateLeft(hi, 24) - lo ^ mixed;
    }

    /**
     * Counts up to 64 characters into seven counters. Each character adds 1 to 4 to the counter
     * chosen by the mix, so the counters total between n and 4n.
     */
    public int[] tallyBucketsByChar(String text) {
        int cur = this.seed;
        int swapped = Integer.reverseBytes(cur);
        int hi = 147563738;
        int lo = swapped ^ 0x8cba4da;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int t = cur - (lo + lo);
            // + binds tighter than &, so sel is (lo + ch) & 3 and picks one of three updates, with
            // both 2 and 3 going to the last branch.
            int sel = lo + ch & 3;
            if (sel == 0) {
                int delta = (lo >> (ch & 0x1f)) - (this.seed ^ t);
                hi -= delta;
            } else if (sel == 1) {
                t -= (t >> (t & 0x1f)) + (lo - hi);
            } else {
                hi ^= Integer.reverse(ch);
                int delta = Integer.lowestOneBit(t) ^ lo;
                hi -= delta;
            }
            int u = lo + (hi - this.seed + (Integer.highestOneBit(t) ^ t));
            int seedNow = this.seed;
            lo = u - (hi >>> (seedNow & 0x1f));
            cur = t + ((hi | t) ^ hi & 0x2b7);
            hi ^= Integer.reverseBytes(seedNow) ^ cur;
            // Clearing the sign bit keeps the index in 0..6; the weight (lo & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(hi, 3) ^ cur ^ lo) & 0x7fffffff) % 7] += (lo & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints through a four-slot schedule built from the inputs and folded into acc,
     * then two guarded rounds on pivot and mixed.
     */
    public int blendInts(int left, int right) {
        int[] schedule = new int[4];
        int mixed = right ^ left ^ seed;
        int lane = Integer.reverse(mixed) ^ 0x8cba318;
        int acc = lane - (mixed >>> (lane & 0x1f));
        schedule[0] = Integer.reverse(mixed) ^ mixed;
        schedule[1] = mixed - acc;
        schedule[2] = Integer.rotateRight(acc, left & 0x1f);
        schedule[3] = left * 147563288;
        // Each slot is added to acc and multiplied by 663, so the slots feed in order and
        // reordering them would change the result.
        for (int m = 0; m < 4; m++) {
            acc -= (schedule[m] + acc) * 663 + (mixed + mixed) * 57;
        }
        int pivot = 147563288 - (Integer.lowestOneBit(acc) ^ 0x8cba318);
        for (int round = 0; round < 2; round++) {
            if (pivot + round >= acc) {
                pivot = ((seed | pivot) ^ pivot & 0x20d) - acc * pivot ^ pivot;
            } else {
                mixed -= mixed << (acc & 0x1f);
            }
        }
        int t = mixed << (mixed & 0x1f) ^ acc + pivot;
        int u = Integer.reverseBytes(acc) ^ t ^ Integer.rotateRight(pivot, pivot & 0x1f) ^ pivot;
        return t ^ Integer.rotateLeft(u, 13) ^ (u >>> (acc & 0x1f) ^ acc + t);
    }

    /**
     * Derives one mixed int per element (up to 32), then sorts those values ascending, or
     * descending when reverse is true, with the same stable insertion sort as sortInts; the output
     * does not keep input positions.
     */
    public int[] sortMixedInts(int[] input, boolean reverse) {
        int cur = this.seed;
        int bits = Integer.bitCount(cur);
        int hi = 147563873;
        int lo = bits ^ 0x8cba561;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = input[idx];
            int t = hi - hi ^ lo << (hi & 0x1f);
            hi = t ^ ((t + t) * 955 ^ ((lo | t) ^ lo & 0x298));
            cur = cur + (hi + cur) * 881 - Integer.rotateRight(lo, lo & 0x1f) - (Integer.lowestOneBit(this.seed) ^ hi);
            int sel = (lo + hi) * 543 & 3;
            if (sel == 0) {
                hi += Integer.rotateRight(hi, this.seed & 0x1f) ^ ((cur | lo) ^ cur & 0x34d);
            } else if (sel == 1) {
                cur ^= lo;
            } else if (sel == 2) {
                int delta = Integer.lowestOneBit(value) ^ lo;
                lo -= delta;
            } else if (sel == 3) {
                int delta = this.seed ^ lo ^ (Integer.bitCount(hi) ^ lo);
                lo -= delta;
            } else {
                cur += cur * cur + ((lo | lo) ^ lo & 0x371);
            }
            out[idx] = Integer.rotateLeft(hi, 2) ^ cur ^ lo;
        }

        // Strict comparisons keep equal values in their derived order, and reverse only flips the
        // direction of the test.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (reverse ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int; lane carries between elements, so each output
     * depends on the earlier ones.
     */
    public int[] spreadInts(int[] input) {
        int cur = this.seed;
        int lane = Integer.reverseBytes(cur) ^ 0x8cba20f;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = input[idx];
            // The two identical lowestOneBit terms XOR to 0, and subtraction binds tighter than ^,
            // so t starts as lane ^ value.
            int t = lane - (Integer.lowestOneBit(lane) ^ 0x8cba20f ^ (Integer.lowestOneBit(lane) ^ 0x8cba20f)) ^ value;
            int rounds = 3;
            do {
                int u = t ^ (cur << (this.seed & 0x1f)) + cur * 147563023;
                t = u - (Integer.rotateLeft(u, rounds & 0x1f) + (Integer.bitCount(147563023) ^ u));
            } while (--rounds > 0);
            int seedNow = this.seed;
            // XORing cur with seedNow ^ cur leaves cur equal to seedNow.
            cur ^= seedNow ^ cur;
            lane = t - (-2103242295 - seedNow) - ((Integer.reverseBytes(147563023) ^ cur) - (147563023 + cur) * 209);
            out[idx] = Integer.rotateLeft(147563023, 22) - lane ^ cur;
        }
        return out;
    }

    /**
     * Maps up to the first 64 characters, read last to first, to an equal-length string over codes
     * 32..95. Each character enters only as the distance hi is rotated by.
     */
    public String encodeText(String input) {
        int cur = this.seed;
        Integer.bitCount(cur);
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);

        StringBuilder out = new StringBuilder();
        int hi = 147563398;
        for (int i = 0; i < limit; i++) {
            int rotated = Integer.rotateRight(hi, source.charAt(limit - 1 - i) & 0x1f);
            int pending = 3;
            // The body runs three times with pending 2, 1, 0 inside, and pending is added into the
            // hi update.
            while (pending-- > 0) {
                rotated = rotated & 0x6c ^ (rotated | cur) ^ (cur + cur) * 491;
                hi -= cur + pending - cur * rotated;
            }
            for (int round = 0; round < 2; round++) {
                rotated += rotated - this.seed;
            }
            hi -= (Integer.reverseBytes(this.seed) ^ hi) - (rotated ^ cur);
            cur -= hi - rotated;
            out.append((char) (((cur ^ Integer.rotateLeft(hi, 17) - rotated) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns up to 32 running sums of packed longs, like toLongSums; each element enters lo
     * through its highest set bit, so inputs with the same top bit give the same lo for the same
     * state.
     */
    public long[] accumulateLongs(int[] input) {
        int cur = this.seed;
        int swapped = Integer.reverseBytes(cur);
        int hi = 147563250;
        int lo = swapped ^ 0x8cba2f2;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        long[] out = new long[limit];
        long sum = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = input[idx];
            int t = lo + (hi - lo ^ ((cur | cur) ^ cur & 0x2bd));
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            lo = t + (Integer.highestOneBit(value) ^ hi ^ rotated);
            cur += lo ^ lo;
            hi -= (hi + cur) * 949 + (cur << (lo & 0x1f));
            Integer.reverseBytes(cur);
            for (int round = 0; round < 4; round++) {
                cur += cur + cur + (hi + lo) * 315;
            }
            // Subtraction binds tighter than ^, so the high word is (rotateLeft(hi, 3) - lo) ^
            // cur; the sum wraps on overflow.
            sum += (long) (Integer.rotateLeft(hi, 3) - lo ^ cur) << 32 ^ hi & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, read in order, into consecutive non-empty pieces; a
     * piece closes when bit 1 of the state mix is zero. Joining the pieces gives back the
     * processed prefix, and null or empty text gives an empty list.
     */
    public List<String> chunkByParity(String text) {
        int cur = this.seed;
        int swapped = Integer.reverseBytes(cur);
        int hi = 147563697;
        int lo = swapped ^ 0x8cba4b1;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder bin = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int t = cur >> (this.seed & 0x1f);
            int u = Integer.rotateLeft(cur, lo & 0x1f) ^ t;
            for (int round = 0; round < 3; round++) {
                hi = lo - u ^ (this.seed + lo) * 41;
            }
            cur = u * lo ^ hi - lo;
            int rounds = 4;
            // Four passes (rounds 4 down to 1); the else branch also folds the pass number into
            // lo.
            do {
                if (Integer.rotateRight(lo, hi & 0x1f) > hi) {
                    lo += (lo + lo) * 889 + (Integer.highestOneBit(hi) ^ lo);
                } else {
                    lo -= (hi >>> (cur & 0x1f)) + ((cur | rounds) ^ cur & 0x200);
                }
            } while (--rounds > 0);
            hi = hi + (cur - lo) + (lo << (lo & 0x1f));
            bin.append(ch);
            if (((Integer.rotateLeft(hi, 26) ^ cur ^ lo) & 2) == 0) {
                out.add(bin.toString());
                bin = new StringBuilder();
            }
        }
        if (bin.length() > 0) {
            out.add(bin.toString());
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, starting from bit-reversed seed ^ count; the loop
     * index i is XORed into lo on each step.
     */
    public List<Long> generateLongsSeeded(int count) {
        int mixed = this.seed ^ count;
        int reversed = Integer.reverse(mixed);
        int hi = 147563204;
        int lo = reversed ^ 0x8cba2c4;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int r = mixed - (hi + hi);
            lo = Integer.rotateLeft(r, this.seed & 0x1f) - (lo ^ i);
            Integer.lowestOneBit(r);
            for (int round = 0; round < 4; round++) {
                r ^= lo ^ r;
            }
            int seedNow = this.seed;
            hi = lo + seedNow - (r ^ seedNow);
            mixed = (hi + hi) * 415;
            for (int round = 0; round < 4; round++) {
                // Signed comparison of the wrapped product mixed * lo with mixed decides whether
                // mixed grows by hi on that pass.
                if (mixed * lo >= mixed) {
                    mixed ^= lo ^ lo;
                } else {
                    mixed += hi;
                }
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(hi, 9) ^ mixed ^ lo) << 32 ^ hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs value through a new HashMixer14 instance's mix, then mixes that base with seed; a fresh
     * helper is built on every call, and base is used again in the fold and in the branch test.
     */
    public int mixThroughHelper(int value) {
        int base = new HashMixer14().mix(value);
        int mixed = seed ^ base;
        int lane = 0x8cba458 ^ Integer.bitCount(mixed);
        int t = ((mixed | mixed) ^ mixed & 0x241) - seed * mixed;
        for (int round = 0; round < 4; round++) {
            mixed = mixed + (seed + lane + (mixed ^ t)) - (lane - t);
        }
        int folded = mixed - (mixed - base + Integer.rotateLeft(t, seed & 0x1f));
        int shift = folded & 0x1f;
        int u = lane ^ (lane ^ t) - (lane << shift);
        // Compares a masked combination of seed and t with base; the else branch adds t, shifted
        // right unsigned, to u.
        if (((seed | t) ^ t & 0x1f4) != base) {
            int w = Integer.rotateRight(folded, u & 0x1f) ^ folded;
            folded = w - t ^ (w ^ t);
        } else {
            u += t >>> shift;
        }
        int last = Integer.rotateRight(folded, t & 0x1f) + (folded >> (seed & 0x1f)) ^ u;
        return folded ^ Integer.rotateLeft(t, 28) - last;
    }
}
