/*
 * Hashes, reorders, splits and buckets ints, longs, doubles, strings and string maps using
 * wrapping 32-bit arithmetic driven by the public seed field. Each method copies seed into local
 * registers, usually state, acc and mix. The collection methods walk at most 16, 32 or 64 elements
 * and update those registers per element. Each output comes from a final mix of the registers,
 * most often a left rotation of acc combined with state and mix. No method writes seed or calls
 * another method of this class, so calls may come in any order. mixWithHelper alone also depends
 * on outside code, through MixHasher2.scrambleInt.
 */
package app.hash89;

import app.hash37.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers that hash, reorder, split and bucket
 * their inputs with state derived from {@link #seed}. Inputs are capped at
 * 16, 32 or 64 elements depending on the method.
 */
public final class HashMixer6 {

    /**
     * Every method reads this, often several times per call, and none assigns it. Setting a new
     * value changes every later result. Apart from mixWithHelper, whose helper lives outside this
     * class, equal seeds and equal inputs give equal results.
     */
    public int seed = 935856;
    public final long baseKey;

    public HashMixer6(){
        this.baseKey = 13452542L;
    }

    /** Hash up to 16x16 values of an integer matrix, reading each row from the end. */
    public long digestMatrix(int[][] matrix){
        // The registers start from seed alone: state is seed, mix is its bit reversal XORed with a
        // constant, and acc is fixed. An empty or null matrix therefore still returns a hash that
        // depends on seed.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13453368;
        int mix = reversed ^ 0xcd4838;
        // At most 16 rows are read. A null matrix counts as zero rows, so the loop is skipped and
        // the packed starting registers are returned.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching the registers, so it contributes exactly what
            // an empty row does, and later rows still hash as usual.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read back from the end of the capped width, not from the end of
                    // the row. For a 20-wide row, cols is 16, so c = 0 reads index 15 and c = 15
                    // reads index 0, and indices 16 to 19 are never seen.
                    int value = matrix[r][cols - 1 - c];
                    // Two bits of acc choose one of three updates, at a shift of seed & 0x1f. With
                    // the default seed, 935856 & 31 is 16, so bits 16 and 17 decide: 0 rotates
                    // state, 1 folds the value into state, and 2 or 3 grow acc.
                    int branch = acc >>> (seed & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            acc += acc * mix + ((mix | state) ^ mix & 0x240);
                        } else {
                            state -= acc - value;
                        }
                    } else {
                        state += mix - mix ^ Integer.rotateLeft(state, state & 0x1f);
                    }
                    // A fresh two-slot array is made for each value. The loop below folds both
                    // taps into acc in order: first the rotated mix, then state + acc.
                    int[] taps = new int[2];
                    int shift = value & 0x1f;
                    int t = mix ^ ((state | value) ^ state & 0x2c8) + Integer.rotateLeft(state, shift);
                    mix = t ^ t - value;
                    taps[0] = Integer.rotateRight(mix, shift);
                    taps[1] = state + acc;
                    for (int k = 0; k < 2; k++) {
                        acc ^= state + acc ^ taps[k] * state;
                    }
                    int u = state + Integer.rotateLeft(state, acc & 0x1f);
                    // state is rewritten last, so the next value starts from a state that already
                    // reflects this one. That chains every cell into all the cells read after it.
                    state = u + (seed * u + (u - value));
                }
            }
        }
        // The shift binds tighter than ^, and & binds tighter than ^. So the high word is
        // rotateLeft(acc, 9) ^ state ^ mix, and the low word is acc as 32 unsigned bits. The sign
        // bits from the int-to-long cast are shifted out, so a high word of 1 and acc of -1 give
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Copy a string map, prefixing each key and appending a hex hash to it. */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix){
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 13453442;
        int mix = swapped ^ 0xcd4882;
        // A LinkedHashMap keeps the source's iteration order. A new map is returned on every call,
        // including when source is null.
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        // A null prefix acts as no prefix, so null and "" build the same keys.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()){
            // String.valueOf turns a null key into the text "null", so a null key and the key
            // "null" build the same new key.
            String key = String.valueOf(entry.getKey());
            Integer.highestOneBit(mix);
            for (int k = 0; k < 3; k++) {
                // The per-entry update reads only the registers and seed, never the key or value.
                // The suffix therefore depends only on the entry's position in iteration order and
                // on seed, so two maps of equal size get the same suffix sequence.
                state -= (state ^ seed) - (mix >> (seed & 0x1f));
            }
            state += mix;
            int zero = state - state;
            int t = mix + (acc + seed + zero);
            acc += zero - ((seed | acc) ^ acc & 0x220);
            mix = t - ((state >> (t & 0x1f)) + ((t | state) ^ t & 0x3e1));
            // Integer.toHexString prints the bits as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters: -1 gives "ffffffff" and 26 gives "1a".
            String hash = Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix);
            String rebuilt = safePrefix + key + hash;
            // put replaces the entry for an equal key. If two entries build the same new key, such
            // as "a" + "1b" and "a1" + "b", the later one wins and the result is smaller than the
            // source. A null value is stored as "null".
            out.put(rebuilt, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Hash each value and return the hashes sorted, descending when requested. */
    public int[] sortInts(int[] values, boolean descending){
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 13453405;
        int mix = swapped ^ 0xcd485d;
        // At most the first 32 values are hashed. A null array gives an empty result, which the
        // sort loop leaves as it is.
        int width = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[width];
        for (int i = 0; i < width; i++) {
            // v is the only route from the input into the registers, and the registers carry it
            // forward. So out[i] depends on seed and on values[0] through values[i], never on
            // later values.
            int v = values[i] + mix;
            int t = state - (v * 261 + Integer.rotateRight(mix, state & 0x1f));
            int u = t ^ v * 975 + t * mix;
            state = u - ((acc ^ acc) - (u - seed));
            Integer.highestOneBit(seed);
            for (int k = 0; k < 2; k++) {
                mix += (mix | acc) ^ mix & 0x1ad;
            }
            acc ^= acc - seed + (Integer.reverseBytes(state) ^ state);
            mix ^= acc;
            for (int k = 0; k < 4; k++) {
                acc = Integer.bitCount(state) ^ mix;
                mix -= (state + state) * 163 + Integer.rotateRight(state, state & 0x1f);
            }
            // Each hash is stored at its input position first. The sort that follows rearranges
            // them, so the returned array no longer shows which input gave which hash.
            out[i] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }
        // Insertion sort over at most 32 ints: each key shifts the larger earlier entries (smaller
        // ones when descending) one step right. Ascending [3, 1, 2] becomes [1, 3, 2] after i = 1
        // and [1, 2, 3] after i = 2.
        for (int i = 1; i < width; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is signed, so in ascending order negative hashes come first. The
            // strict test stops at an equal entry, so equal keys never move past each other.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Scale each weight by a hash-derived factor. */
    public double[] weighDoubles(double[] weights){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13453462;
        int mix = reversed ^ 0xcd4896;
        // At most 32 weights are scaled. A null array gives an empty result.
        int len = weights == null ? 0 : Math.min(weights.length, 32);
        double[] scaled = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are kept. 1.0 (0x3FF0000000000000) and
            // 2.0 (0x4000000000000000) both give bits = 0, so from equal register states they
            // drive the registers identically.
            int bits = (int) Double.doubleToLongBits(weights[i]);
            for (int k = 0; k < 2; k++) {
                if (acc + k > mix) {
                    acc += (Integer.reverseBytes(state) ^ state) + (acc + acc) * 573;
                } else {
                    int t = mix * k;
                    acc ^= t - t;
                }
            }
            // Integer.lowestOneBit keeps only the lowest set bit of the pattern, and is 0 when
            // bits is 0.
            int spread = (seed * acc - (Integer.lowestOneBit(bits) ^ acc)) * mix;
            for (int k = 0; k < 3; k++) {
                // The rotation count is the low five bits of the pattern, 0 to 31, and the same
                // count is applied in each of the three passes.
                mix += Integer.rotateLeft(mix, bits & 0x1f);
                spread += spread - acc;
            }
            int t = spread - ((mix | mix) ^ mix & 0x26c);
            acc += Integer.rotateRight(mix, bits & 0x1f);
            state = t - (acc * t - seed * acc);
            // The factor is a numerator of 1 to 128 over |mix| + 1, evaluated left to right as
            // weights[i] * numerator / denominator. mix is cast to double before Math.abs: for
            // Integer.MIN_VALUE the int abs stays negative, while the double abs is 2147483648. A
            // zero weight stays zero, NaN stays NaN, and the magnitude is at most 128 times the
            // weight.
            scaled[i] = weights[i] * (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /** Map each character to a printable signature character. */
    public String scrambleChars(String text){
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 13453503;
        int mix = swapped ^ 0xcd48bf;
        String safe = text == null ? "" : text;
        // Only the first 64 UTF-16 code units are used, so a supplementary character counts as
        // two. The output has exactly min(length, 64) characters.
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            // The char enters through t and u here, and below as a rotation count. The registers
            // keep it, so each output char depends on the text up to and including its position.
            int t = acc + (acc + ch) * 633;
            int u = t - (state + t);
            int round = 2;
            // The do-while runs twice, with round 2 and then 1.
            do {
                // The comparison uses a wrapping product. When state * round equals round, as with
                // state 1 and round 1, state is rebuilt from u. Otherwise mix is rotated by the
                // char's low five bits and XORed with itself minus its highest set bit.
                if (state * round != round) {
                    int high = Integer.highestOneBit(mix) ^ mix;
                    mix = Integer.rotateRight(mix, ch & 0x1f) ^ high;
                } else {
                    state = state - seed + (Integer.reverse(u) ^ mix);
                }
            } while (--round > 0);
            acc = u + mix * mix;
            // Two low bits of mix, rotated by its own low five bits, choose the update: 0 folds
            // mix and state into acc, 1 reduces state, and 2 or 3 reduce mix.
            int branch = Integer.rotateLeft(mix, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= (Integer.highestOneBit(acc) ^ mix) + seed * mix;
                } else {
                    state -= Integer.rotateLeft(mix, acc & 0x1f) + (Integer.highestOneBit(seed) ^ acc);
                }
            } else {
                acc ^= mix + state;
            }
            // Six bits plus 32 give code points 32 to 95, from the space to '_' in ASCII, so every
            // output char is printable.
            sb.append((char) (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Produce one byte per input byte from salt-driven rotations. */
    public byte[] transformBytes(byte[] input, int salt){
        // salt is folded into the starting state together with seed, and seed is read again at
        // every step.
        int state = salt ^ seed;
        int mix = 0xcd45d9 ^ Integer.reverse(state);
        // The result has one byte for each of at most the first 32 input bytes. A null input gives
        // an empty array.
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte current = input[i];
            int rotated = Integer.rotateLeft(state, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each pass replaces state with its highest set bit XORed with mix. That bit is 0
                // when state is 0, so state then becomes mix.
                state = Integer.highestOneBit(state) ^ mix;
            }
            state ^= seed ^ mix;
            int round = 1;
            while (round-- > 0) {
                state += state + rotated ^ rotated - seed;
                mix = (Integer.bitCount(round) ^ rotated) - (seed + rotated);
            }
            mix -= rotated + mix;
            // The byte cast keeps the low 8 bits of the combined int, so 0x1FF becomes (byte)
            // 0xFF, which is -1.
            out[i] = (byte) (Integer.rotateLeft(rotated, 31) ^ state ^ mix);
        }
        return out;
    }

    /** Hash each value with a branch chosen from the running state. */
    public int[] mixInts(int[] values){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 13453469;
        int mix = bits ^ 0xcd489d;
        // The output has one entry for each of at most the first 32 values. A null array gives an
        // empty one.
        int[] output = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < output.length; i++) {
            // The value is read only here, through its low five bits, as the shift of acc. After
            // the same earlier inputs, 3 and 35 at the same position give the same output.
            state += acc << (values[i] & 0x1f);
            int t = acc & 0x261 ^ (acc | acc);
            // The low two bits of t * state choose the update: 0 pulls state down, 1 grows mix
            // through a square, and 2 or 3 change only t.
            int branch = t * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += Integer.lowestOneBit(mix) ^ state;
                } else {
                    mix += mix * mix ^ (seed + mix) * 617;
                }
            } else {
                state -= (Integer.lowestOneBit(mix) ^ state) + (Integer.highestOneBit(t) ^ state);
            }
            // A signed wrapping comparison of state - t against t decides whether mix is rebuilt
            // from seed, state and the reversed mix.
            if (state - t > t) {
                int u = mix ^ seed * state - (Integer.reverse(mix) ^ t);
                mix = u ^ u + state;
            } else {
                mix -= state - state;
            }
            acc = t + ((seed | mix) ^ mix & 0x1ad);
            // + binds tighter than ^, so the output is (rotateLeft(acc, 6) + mix) ^ state.
            output[i] = Integer.rotateLeft(acc, 6) + mix ^ state;
        }
        return output;
    }

    /** Hash a pair of integers into a 32-bit value. */
    public int mixPair(int index, int extra){
        // index and extra are first combined by XOR with seed. index is used again on its own, as
        // a shift count and inside the loop, so swapping the two arguments need not give the same
        // hash.
        int state = extra ^ index ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 13453052;
        int mix = swapped ^ 0xcd46fc;
        int t = state + (swapped - (seed ^ mix));
        int u = mix + (t >>> (index & 0x1f));
        // In each of the four rounds, acc takes in u, index and t shifted by seed's low five bits,
        // and t advances from u rotated by itself and from acc.
        for (int k = 0; k < 4; k++) {
            acc ^= (u | index) ^ u & 0x2cc ^ t << (seed & 0x1f);
            t += Integer.rotateRight(u, u & 0x1f) ^ ((acc | t) ^ acc & 0x11);
        }
        return Integer.rotateLeft(acc, 2) ^ t - t ^ u;
    }

    /** Return running (subtractive) sums of per-value 64-bit hashes. */
    public long[] accumulateLongs(int[] ramp){
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 13453152;
        int mix = swapped ^ 0xcd4760;
        // sink is the running total. Each value's packed hash is subtracted before the total is
        // stored, so out[i] is the negated sum of the first i + 1 hashes modulo 2^64: hashes 5 and
        // 7 give [-5, -12].
        long sink = 0L;
        long[] out = new long[ramp == null ? 0 : Math.min(ramp.length, 32)];
        // At most 32 entries are produced. A null array gives an empty result.
        for (int i = 0; i < out.length; i++) {
            int val = ramp[i];
            int branch = acc - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= state + val;
                    } else {
                        state -= (state | state) ^ state & 0x8a;
                    }
                } else {
                    state += Integer.rotateRight(acc, state & 0x1f);
                }
            } else {
                acc ^= acc + val ^ ((mix | val) ^ mix & 0x360);
            }
            // pivot mixes the byte-reversed value with acc and mix, and its low five bits set the
            // shift that folds state into mix.
            int pivot = acc + ((Integer.reverseBytes(val) ^ mix) - ((acc | mix) ^ acc & 0x296));
            mix += state << (pivot & 0x1f);
            int wedge = pivot - ((Integer.highestOneBit(state) ^ pivot) - (Integer.highestOneBit(val) ^ pivot));
            // acc is rebuilt from seed, state, the value and wedge, so each hash carries the
            // earlier values through state and mix.
            acc = seed + state ^ (Integer.reverse(state) ^ state) ^ val * state + (wedge & 0x2b6 ^ (wedge | state));
            // This uses the same 64-bit packing as the other methods: rotateLeft(acc, 7) ^ state ^
            // mix over acc. The subtraction wraps on overflow.
            sink -= (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sink;
        }
        return out;
    }

    /** Copy a string map, prefixing each key and appending a hex hash of the key. */
    public Map<String, String> prefixHashMap(Map<String, String> data, String prefix){
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 13453297;
        int mix = swapped ^ 0xcd47f1;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map. Otherwise a new LinkedHashMap is filled in the
        // source's iteration order.
        if (data == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()){
            String key = String.valueOf(entry.getKey());
            // The key's String.hashCode feeds u, and u chooses the update below. A null key hashes
            // as the text "null".
            int h = key.hashCode();
            // state moves once per entry before the key is seen, so the suffix also depends on the
            // entry's position.
            state -= Integer.rotateRight(mix, state & 0x1f) + ((seed | state) ^ state & 0x16d);
            int t = (mix ^ state) + (Integer.highestOneBit(acc) ^ state);
            int u = t - (Integer.rotateRight(acc, state & 0x1f) + (t + h) * 995);
            int branch = Integer.rotateLeft(u, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1 && branch != 2 && branch != 3) {
                    state = (state << (u & 0x1f)) - Integer.rotateRight(u, h & 0x1f);
                }
            } else {
                acc -= state - acc;
            }
            // mix becomes acc + state after each entry, so the next entry starts from registers
            // that reflect this one.
            mix = acc + state;
            // The new key is the prefix, then the key text, then the unsigned hex of
            // rotateLeft(acc, 20) ^ state ^ mix. Equal built keys overwrite each other, so the
            // later entry wins, and null values become "null".
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Hash each value against a state that is reset from the seed every step. */
    public int[] mixIntsAlt(int[] source){
        int bits = Integer.bitCount(seed);
        int acc = 13453395;
        int mix = bits ^ 0xcd4853;
        int[] flagged = new int[source == null ? 0 : Math.min(source.length, 32)];
        for (int i = 0; i < flagged.length; i++) {
            int v = source[i];
            // t joins the previous mix with seed. t, mix and acc are the only links between steps.
            int t = mix + seed;
            mix = acc >>> (seed & 0x1f);
            // The inner loop runs for k = 1 and then k = 0, each pass feeding acc back through u.
            for (int k = 1; k >= 0; k--) {
                int u = acc + ((Integer.lowestOneBit(acc) ^ t) + (t + acc) * 373);
                acc = u + (u - seed - (u + k));
            }
            // v appears only in this expression, so changing one input changes only its own
            // output, and the registers depend only on seed and position. By precedence it reads
            // as (t + (t - v)) ^ (rotateLeft(acc, 19) - mix).
            flagged[i] = t + (t - v) ^ Integer.rotateLeft(acc, 19) - mix;
        }
        return flagged;
    }

    /** Spread the values, last first, over up to 7 buckets. */
    public Map<Integer, List<Integer>> bucketInts(int[] source){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 13452680;
        int mix = bits ^ 0xcd4588;
        // At most 32 values are read, last first. With 40 inputs, index 31 is taken first and
        // index 0 last, and indices 32 to 39 are ignored.
        int size = source == null ? 0 : Math.min(source.length, 32);
        // The LinkedHashMap keeps buckets in the order they first receive a value, not in key
        // order. A bucket that gets nothing is absent.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int val = source[size - 1 - i];
            int t = acc ^ (seed + acc ^ acc + val);
            // The value is folded in here as state -= state ^ val. It also feeds t above and one
            // branch below.
            state -= state ^ val;
            Integer.reverseBytes(val);
            int shift = state & 0x1f;
            Integer.rotateLeft(mix, shift);
            for (int k = 0; k < 2; k++) {
                t += state >> (t & 0x1f);
            }
            acc = t + (Integer.rotateLeft(mix, t & 0x1f) ^ t >>> (mix & 0x1f));
            int product = mix * state;
            // The low two bits of the wrapping product mix * state choose one of four updates to
            // mix or state.
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += product - (mix >>> (seed & 0x1f));
                    } else {
                        mix += (mix | val) ^ mix & 0x2b7;
                    }
                } else {
                    mix = (acc | acc) ^ acc & 0x181;
                }
            } else {
                state += mix << shift;
            }
            // Masking with 0x7fffffff clears the sign bit before % 7, so the key is 0 to 6 even
            // for a negative hash. For example, 0x80000003 masks to 3 and lands in bucket 3.
            int bucketKey = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null){
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            // The stored entry is val ^ mix using this step's mix, not the input itself. Reading
            // the original back would take that mix.
            bucket.add(val ^ mix);
        }
        return buckets;
    }

    /** Split a string into chunks at hash-chosen positions. */
    public String[] chunkString(String text){
        // state and mix are the only registers here, and a fixed constant is used where a third
        // would go.
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0xcd483b;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            Integer.rotateLeft(13453371, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes multiplies state by the constant plus one, wrapping.
                state += state * 13453371;
            }
            // The char enters the chain only here, through mix.
            mix = mix - (Integer.reverseBytes(mix) ^ 0x11) - ((state ^ ch) - seed * state);
            state ^= Integer.highestOneBit(13453371) ^ state;
            current.append(ch);
            // A chunk closes after the current char whenever the low bit of the hash is 0, so
            // chunks are never empty.
            if (((Integer.rotateLeft(13453371, 10) ^ state ^ mix) & 1) == 0){
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // A trailing partial chunk is kept, so joining the parts gives back the first min(length,
        // 64) characters. Null or empty text gives an empty array.
        if (current.length() > 0){
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /** Hash a value after passing it through the companion helper. */
    public int mixWithHelper(int value){
        // A new helper is made on every call. Its result feeds both the state and the final
        // expression, so any change to scrambleInt changes this hash.
        int companion = new MixHasher2().scrambleInt(value);
        int state = seed ^ companion;
        int mix = Integer.reverse(state) ^ 0xcd4569;
        // base depends only on the constant, not on value or seed.
        int base = 13452649 + Integer.rotateLeft(13452649, 9);
        int acc;
        // mix * mix < mix is a signed wrapping comparison. It chooses whether acc comes from two
        // rotations of base or from base and the byte-reversed state.
        if (mix * mix < mix) {
            state += state >>> (companion & 0x1f);
            acc = base - (Integer.rotateLeft(base, state & 0x1f) + Integer.rotateRight(base, seed & 0x1f));
        } else {
            acc = base + (Integer.reverseBytes(state) ^ base);
        }
        int left = mix ^ (seed ^ mix ^ ((mix | acc) ^ mix & 0x92));
        int right = state - ((state | state) ^ state & 0x370 ^ Integer.rotateLeft(state, acc & 0x1f));
        int branch = (left ^ left) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        right ^= seed ^ acc;
                    } else {
                        left = acc - acc;
                    }
                } else {
                    right -= acc >> (right & 0x1f);
                }
            } else {
                acc <<= left & 0x1f;
            }
        } else {
            left ^= left >> (seed & 0x1f);
        }
        // By precedence, (companion | right) ^ (right & 0xfe) ^ acc is rotated left by 26. left is
        // then subtracted, and the result is XORed with right.
        return Integer.rotateLeft((companion | right) ^ right & 0xfe ^ acc, 26) - left ^ right;
    }

    /** Copy a string map, prefixing each key and appending a hex hash of the key. */
    public Map<String, String> prefixHashMapAlt(Map<String, String> data, String prefix){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13453250;
        int mix = reversed ^ 0xcd47c2;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix acts as an empty one.
        if (data == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()){
            String key = String.valueOf(entry.getKey());
            // The key's hashCode enters state below. String.valueOf makes a null key hash as the
            // text "null".
            int h = key.hashCode();
            int t = (mix ^ state << (state & 0x1f)) - (state * state ^ state * acc);
            state ^= Integer.rotateRight(state, t & 0x1f) + ((h | acc) ^ acc & 0x204);
            int rotated = Integer.rotateLeft(t, acc & 0x1f);
            mix = rotated ^ state - seed;
            // + binds tighter than &, so the branch is the low two bits of acc + state.
            int branch = acc + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = state * state - (seed ^ state);
                        } else {
                            mix += (acc | acc) ^ acc & 0x17e;
                        }
                    } else {
                        mix = (acc << (mix & 0x1f)) + (mix + state) * 527;
                    }
                } else {
                    state ^= Integer.rotateLeft(mix, mix & 0x1f);
                }
            } else {
                state -= state - mix;
            }
            // This single pass folds acc and an arithmetic shift of mix into state before the
            // suffix is read.
            for (int k = 0; k < 1; k++) {
                int u = state ^ acc ^ mix >> (mix & 0x1f);
                state = u + ((u + u) * 197 - (seed + acc));
            }
            // The suffix is the unsigned hex of (rotateLeft(acc, 10) + mix) ^ state. If two
            // entries build the same key, the later value is kept.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Count trimmed tokens, each suffixed with a hex hash digit pair. */
    public Map<String, Integer> countTokens(String[] tokens){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13452813;
        int mix = reversed ^ 0xcd460d;
        // At most 32 tokens are counted. A null array gives an empty map.
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            // A null token hashes as 0, as "" does, and its base below is also "". Null and empty
            // tokens at the same point in the chain therefore build the same key.
            int h = token == null ? 0 : token.hashCode();
            int t = Integer.rotateLeft(mix, acc & 0x1f) + (acc & 0x164 ^ (acc | acc));
            int branch = (t ^ seed) & 3;
            int reps = 1;
            if (branch != 0) {
                if (branch == 1) {
                    t -= Integer.rotateLeft(mix, seed & 0x1f);
                } else if (branch == 2) {
                    state ^= (Integer.reverse(h) ^ t) + ((state | h) ^ state & 0xb5);
                } else if (branch != 3) {
                    mix -= (mix + h) * 425;
                } else {
                    state -= state - seed;
                }
            } else {
                state -= t * state;
            }
            acc = t + Integer.rotateRight(state, h & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc ^= mix ^ mix;
            }
            mix ^= Integer.bitCount(state) ^ state;
            // trim removes leading and trailing whitespace, so " a" and "a " share a base. The
            // suffix still comes from the untrimmed hashCode and from position, so their keys may
            // differ.
            String base = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix is 0 to 31 in hex, one or two characters: 5 gives "5" and 26 gives "1a".
            // Base and suffix are joined with no separator, so "a" with "1a" and "a1" with "a"
            // both give "a1a" and are counted together.
            String suffix = Integer.toHexString((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x1f);
            String key = base + suffix;
            // A key seen before has its count raised by one, and a new key starts at 1. The map
            // keeps first-seen order.
            Integer current = out.get(key);
            if (current != null){
                reps = 1 + current;
            }
            out.put(key, reps);
        }
        return out;
    }

    /** Fold an array of longs into one 64-bit hash. */
    public long hashLongs(long[] input){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13452704;
        int mix = reversed ^ 0xcd45a0;
        // At most 32 longs are read. Null or empty input returns the packed starting registers.
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long raw = input[i];
            // The long is folded to 32 bits by XOR of its halves. 0x0000000100000002 gives 3, and
            // any long whose halves are equal gives 0.
            int folded = (int) (raw ^ raw >>> 32);
            mix -= state * seed + (acc >>> (mix & 0x1f));
            int t = acc - ((seed | state) ^ state & 0xe7);
            acc = t ^ ((state + t) * 583 ^ Integer.rotateRight(t, mix & 0x1f));
            state = (seed ^ acc) + (state + state) * 123 + state;
            int step = 3;
            // Three rounds. folded reaches the registers only through its lowest set bit, so 6 and
            // 2 act alike. Each round either adds that bit XOR acc to mix or scales acc, depending
            // on whether mix with its lowest set bit cleared equals acc.
            do {
                if ((Integer.lowestOneBit(mix) ^ mix) != acc) {
                    mix += Integer.lowestOneBit(folded) ^ acc;
                } else {
                    acc = (acc + state) * 439;
                }
            } while (--step > 0);
        }
        // The high word is (rotateLeft(acc, 18) - mix) ^ state, and the low word is acc as 32
        // unsigned bits.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Hash each value and return the hashes sorted, descending when requested. */
    public int[] sortIntsOrdered(int[] values, boolean descending){
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xcd450c;
        // At most 32 values are hashed. A null array gives an empty result, which the sort leaves
        // as it is.
        int[] outs = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int idx = 0; idx < outs.length; idx++) {
            int[] taps = new int[2];
            int num = values[idx];
            // state advances from itself and a constant, not from the input.
            state += state ^ 0xcd450c;
            mix = mix - (Integer.highestOneBit(mix) ^ mix) - (state + state) * 557;
            taps[0] = mix << 12;
            // The value num enters here, as the constant minus num.
            taps[1] = 13452556 - num;
            for (int k = 0; k < 2; k++) {
                // Each pass sets mix from the lowest set bit of one tap XOR a constant. The final
                // pass uses taps[1], which sets the mix carried forward.
                mix = Integer.lowestOneBit(taps[k]) ^ 0xcd450c;
            }
            for (int k = 0; k < 1; k++) {
                // Depending on whether mix - seed equals state, mix either takes in seed, state
                // and num or is scaled by a constant.
                if (mix - seed == state) {
                    mix -= Integer.reverseBytes(seed) ^ state ^ state * num;
                } else {
                    mix = (mix + 13452556) * 989 + (13452556 - state);
                }
            }
            // + binds tighter than ^, so the output is (rotateLeft(constant, 29) + mix) ^ state.
            outs[idx] = Integer.rotateLeft(13452556, 29) + mix ^ state;
        }
        // This is the same signed insertion sort as sortInts, and equal keys keep their order.
        for (int i = 1; i < outs.length; i++) {
            int key = outs[i];
            int j = i - 1;
            while (j >= 0 && (descending ? outs[j] < key : outs[j] > key)) {
                outs[j + 1] = outs[j];
                j--;
            }
            outs[j + 1] = key;
        }
        return outs;
    }

    /** Return the index of the last value whose running hash equals the target, or -1. */
    public int lastMatchIndex(int[] values, int target){
        // target is folded into the starting state and is also compared against each step's hash.
        // The same values can therefore match at different indices for different targets.
        int state = seed ^ target;
        int swapped = Integer.reverseBytes(state);
        int acc = 13452789;
        int mix = swapped ^ 0xcd45f5;
        // At most 32 values are scanned. A null or empty array returns -1.
        int span = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < span; i++) {
            int probe = values[i];
            state = state ^ Integer.highestOneBit(seed) ^ acc >> (acc & 0x1f);
            int t = (acc + state) * 659;
            int u = t + mix;
            int step = t - (u ^ u * 507);
            if ((mix ^ seed) != state) {
                state ^= (seed | state) ^ state & 0xdd;
            } else {
                step += Integer.rotateRight(state, seed & 0x1f) - (seed + mix) * 191;
            }
            for (int k = 0; k < 1; k++) {
                mix = seed ^ step ^ (step + step) * 429;
                state ^= (state + step) * 969;
            }
            // The probe value enters only through acc here, after state and mix have already moved
            // for this step.
            acc = step - (probe + step) * 977;
            if ((Integer.rotateLeft(acc, 9) ^ state ^ mix) == target){
                // found is overwritten on each hit and the loop does not stop, so the last
                // matching index is returned: hits at 2 and 7 give 7.
                found = i;
            }
        }
        return found;
    }

    /** Produce one hash per element; the output does not depend on element values. */
    public int[] transformInts(int[] data){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13453045;
        int mix = reversed ^ 0xcd46f5;
        // At most 32 outputs are produced. A null array gives an empty one.
        int[] output = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < output.length; i++) {
            int d = data[i];
            for (int k = 0; k < 2; k++) {
                // Two passes set state to acc rotated by its own low five bits, then grow acc by
                // XOR with acc + mix.
                state = Integer.rotateLeft(acc, acc & 0x1f);
                acc ^= acc + mix;
            }
            acc += state * mix + state * acc;
            int t = state - ((acc << (acc & 0x1f)) - (mix - seed));
            state = t - (acc >>> (t & 0x1f));
            // The output is rotateLeft(acc, 28) ^ state ^ mix, taken from the registers after this
            // step.
            output[i] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
        }
        return output;
    }

    /** Hash a single integer. */
    public int hashInt(int value){
        // value enters twice: XORed with seed into state, and multiplied by a constant into u. mix
        // is a constant XOR the popcount of state, 0 to 32, so only its low six bits vary.
        int state = seed ^ value;
        int mix = Integer.bitCount(state) ^ 0xcd48a3;
        int t = mix ^ Integer.rotateLeft(13453475, seed & 0x1f) - ((mix | value) ^ mix & 0x375);
        int u = state + (state * 35 + (Integer.reverse(t) ^ 0xcd48a3)) + value * 13453475;
        // >> is an arithmetic shift, so a negative u keeps its sign bits, and the low five bits of
        // u set the distance.
        int w = t - seed + (u >> (u & 0x1f)) + 13453475;
        // Evaluated as (rotateLeft(constant, 5) + w) ^ u.
        return Integer.rotateLeft(13453475, 5) + w ^ u;
    }

    /** Map each character to a printable signature character. */
    public String signChars(String text){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13452653;
        int mix = reversed ^ 0xcd456d;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            // t mixes acc with the lowest set bit of state; the char is not involved yet.
            int t = acc - (acc + acc ^ (Integer.lowestOneBit(state) ^ acc));
            for (int k = 0; k < 2; k++) {
                state -= seed ^ t;
            }
            mix = t * state + (mix >> (t & 0x1f));
            int u = t - (state - state);
            int round = 3;
            do {
                mix -= state >> (mix & 0x1f);
                // The shift distance is seed's low five bits, so a seed whose low five bits are
                // zero leaves state unshifted.
                state <<= seed & 0x1f;
            } while (--round > 0);
            // The char enters only here, as the distance ch & 0x1f of an arithmetic shift of
            // state. 'A' (65) and 'a' (97) both give 1, so they affect acc alike.
            acc = u - ((u >>> (seed & 0x1f)) + (state >> (ch & 0x1f)));
            // (rotateLeft(acc, 25) + mix) ^ state is cut to six bits plus 32, giving a char from '
            // ' to '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Map each character to a printable signature character. */
    public String maskChars(String text){
        // There is no state register. mix and acc evolve from seed and position only, never from
        // the text.
        int reversed = Integer.reverse(seed);
        int acc = 13453471;
        int mix = reversed ^ 0xcd489f;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            mix -= mix >> (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                mix ^= (mix + mix) * 283 ^ Integer.rotateRight(acc, mix & 0x1f);
            }
            // ch enters only through t, which feeds only this output char. Each character
            // therefore changes its own output and none of the later ones.
            int t = (seed ^ mix) - (ch + mix);
            acc = Integer.bitCount(acc) ^ mix;
            // Six bits plus 32, so every char is between ' ' and '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 18) ^ t ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Split the reversed string into chunks at hash-chosen positions. */
    public String[] splitReversed(String text){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13452966;
        int mix = reversed ^ 0xcd46a6;
        String safe = text == null ? "" : text;
        // len is capped at 64 and reading runs from len - 1 down. For a 100-char string, chars 63
        // down to 0 are used and 64 to 99 are ignored.
        int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int shift = state & 0x1f;
            acc -= (acc ^ state) + Integer.rotateRight(state, shift);
            // Two bits of state, rotated by its own low five bits, choose among four updates to
            // mix or state.
            int branch = Integer.rotateLeft(state, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= Integer.bitCount(mix);
                    } else {
                        state += (state + state) * 263 + (acc >>> (mix & 0x1f));
                    }
                } else {
                    mix = (mix ^ mix) + (acc + acc) * 339;
                }
            } else {
                mix = (Integer.bitCount(acc) ^ state) - (mix - state);
            }
            mix += Integer.rotateLeft(acc, seed & 0x1f) ^ (Integer.reverseBytes(acc) ^ state);
            int t = state + ((acc ^ mix) + (Integer.highestOneBit(acc) ^ mix));
            state = (t ^ (acc ^ acc ^ (t ^ t))) - (acc + acc) * 49;
            current.append(ch);
            // A chunk closes whenever bit 1 of the hash is clear. Chunks hold the text reversed,
            // so joining them gives the reversed first len chars.
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 2) == 0){
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The last partial chunk is kept. Null or empty text gives an empty array.
        if (current.length() > 0){
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /** Build a 7-slot histogram from the characters, read from the end. */
    public int[] histogramSeven(String text){
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0xcd4692;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        // Seven counters start at 0 and stay 0 for null or empty text.
        int[] hist = new int[7];
        for (int i = 0; i < span; i++) {
            // Chars are read from index span - 1 down to 0 of at most the first 64.
            char ch = src.charAt(span - 1 - i);
            int t = state ^ ((seed | mix) ^ mix & 0x8e);
            state = t ^ (t + 13452946) * 817;
            // The char picks the branch through the low two bits of state ^ ch.
            int branch = (state ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += (Integer.lowestOneBit(state) ^ 0xcd4692) - (seed + mix);
                } else {
                    mix -= Integer.rotateLeft(13452946, mix & 0x1f) - (13452946 + mix) * 229;
                }
            } else {
                int shift = state & 0x1f;
                mix = (state << shift) + Integer.rotateRight(state, shift);
            }
            Integer.highestOneBit(state);
            for (int k = 0; k < 4; k++) {
                mix -= (mix >> (seed & 0x1f)) + (seed + state);
            }
            int u = mix - (state >>> (mix & 0x1f));
            // The char enters again here, subtracted into the new mix.
            mix = u ^ state - ch - (13452946 - u);
            // The slot is the masked hash % 7, from 0 to 6, and the increment is (mix & 3) + 1,
            // from 1 to 4. The counters therefore sum to between span and 4 * span: three chars
            // add 3 to 12 in total.
            hist[((Integer.rotateLeft(13452946, 4) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return hist;
    }

    /** Hash each value with a comparison-driven branch. */
    public int[] transformIntsAlt(int[] data){
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xcd482a;
        int[] output = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < output.length; i++) {
            int v = data[i];
            int rotated = Integer.rotateLeft(mix, 10);
            int t;
            // (state | state) ^ state & 0x1fa is state with the bits of 0x1fa cleared. When v
            // differs from it, t subtracts v from a constant; when they match, t uses a rotation
            // by v's low five bits.
            if (((state | state) ^ state & 0x1fa) != v) {
                t = state + (13453354 - v);
                rotated -= 13453354 + rotated - Integer.rotateRight(t, t & 0x1f);
            } else {
                t = state ^ Integer.rotateLeft(rotated, v & 0x1f);
            }
            // + binds tighter than ^, so mix becomes rotated ^ (v + constant).
            mix = rotated ^ v + 13453354;
            // state becomes (t & 0x16d) ^ (seed | t), so the next step starts from this step's t.
            state = t & 0x16d ^ (seed | t);
            // The output is a fixed rotated constant XORed with state and mix.
            output[i] = Integer.rotateLeft(13453354, 27) ^ state ^ mix;
        }
        return output;
    }

    /** Split the reversed string into chunks at hash-chosen positions. */
    public String[] chunkStringReversed(String text){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 13452573;
        int mix = bits ^ 0xcd451d;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are read from the last of at most the first 64 back to index 0.
            char ch = safe.charAt(len - 1 - i);
            int t = acc - (mix - mix + ((mix | ch) ^ mix & 0x26f))
                    + (Integer.rotateLeft(mix, seed & 0x1f) + (mix + ch));
            int u = seed + t;
            int ored = state | state;
            acc = t ^ u + (state & 0x2fe ^ ored);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes folds state, seed and mix into mix. ored is state
                // itself, computed once per step.
                mix = mix - (state >> (seed & 0x1f) ^ (mix + seed) * 801) + (state & 0x3a ^ ored);
            }
            state ^= (acc ^ acc) - (acc + ch);
            int round = 2;
            // The do-while runs twice, each round feeding acc into mix and then scaling acc.
            do {
                mix ^= ((acc | acc) ^ acc & 0x254) - (state ^ acc);
                acc = seed * acc - (acc + acc) * 657;
            } while (--round > 0);
            current.append(ch);
            // A chunk closes when the low three bits of the hash are all zero. Joining the chunks
            // gives the reversed first min(length, 64) chars.
            if (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 7) == 0){
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0){
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /** Scale each weight by a hash-derived factor. */
    public double[] weighDoublesAlt(double[] weights){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 13453273;
        int mix = bits ^ 0xcd47d9;
        int len = weights == null ? 0 : Math.min(weights.length, 32);
        double[] scaled = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low five bits of the weight's bit pattern reach the registers, as a
            // rotation count. 1.0 and 2.0 have zero low bits, so they act alike from equal
            // register states.
            int t = mix ^ (Integer.rotateLeft(state, (int) Double.doubleToLongBits(weights[i]) & 0x1f) ^ state + mix);
            // Branch 0 subtracts rotations of state from t, 1 changes state, and 2 or 3 XOR t with
            // a product.
            int branch = (state ^ t) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state ^= Integer.highestOneBit(t) ^ acc;
                } else {
                    t ^= (state + acc) * 629 - acc * acc;
                }
            } else {
                t ^= acc - state - Integer.rotateRight(state, t & 0x1f);
            }
            mix = t + ((state + t) * 571 ^ t - acc);
            acc += (Integer.reverseBytes(state) ^ mix) - (mix + state);
            for (int k = 0; k < 4; k++) {
                // acc * acc wraps, so a large acc can square to a negative int and take the else
                // path.
                if (acc * acc > 8) {
                    state -= (state | acc) ^ state & 0x1e1;
                } else {
                    acc = acc - state ^ state * acc;
                }
            }
            // The factor has the same shape as in weighDoubles: a numerator of 1 to 128 over |mix|
            // + 1, where the double abs handles Integer.MIN_VALUE.
            scaled[i] = weights[i] * (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /** Copy a string map, prefixing each key and appending a hex hash of the key. */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> source, String prefix){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13452632;
        int mix = reversed ^ 0xcd4558;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, and a null prefix acts as an empty one.
        if (source == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()){
            String key = String.valueOf(entry.getKey());
            // The key's hashCode enters only at the final state update, after mix and acc have
            // moved for this entry.
            int h = key.hashCode();
            mix ^= mix + state ^ seed * acc;
            acc ^= (acc + acc) * 155 ^ (Integer.reverse(mix) ^ mix);
            int doubled = mix + mix;
            // doubled * 329 wraps, so a large mix can make the product negative and flip this
            // comparison.
            if (doubled * 329 >= state) {
                int t = mix + (Integer.rotateRight(mix, mix & 0x1f) ^ mix * acc);
                mix = t ^ (Integer.highestOneBit(state) ^ t);
            } else {
                state ^= doubled * 189 ^ state * mix;
            }
            state -= mix - h;
            // The suffix is the unsigned hex of (rotateLeft(acc, 19) + mix) ^ state. If two
            // entries build the same key, the later value is kept.
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Return the index of the last value whose running hash equals the target, or -1. */
    public int lastMatchIndexAlt(int[] values, int target){
        // target both sets the starting state and is the value each step's hash is compared
        // against.
        int state = seed ^ target;
        int swapped = Integer.reverseBytes(state);
        int acc = 13452597;
        int mix = swapped ^ 0xcd4535;
        int span = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < span; i++) {
            int probe = values[i];
            for (int k = 0; k < 3; k++) {
                acc ^= mix - mix;
            }
            // By precedence this is acc ^= (state - acc) ^ (state + probe), the first point where
            // the value enters.
            acc ^= state - acc ^ state + probe;
            if ((Integer.lowestOneBit(0) ^ acc) <= acc) {
                mix = mix * acc + (acc ^ acc);
            } else {
                state ^= Integer.rotateLeft(acc, mix & 0x1f);
            }
            int t = state - (seed * acc + (state + mix) * 131);
            // The value enters state again here, through acc | probe.
            state = t ^ ((acc | probe) ^ acc & 0x195 ^ t - acc);
            mix += probe ^ acc;
            // found is overwritten and scanning continues, so the last hit wins. The result is -1
            // when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(acc, 20) ^ state ^ mix) == target){
                found = i;
            }
        }
        return found;
    }

    /** Produce up to 64 64-bit hashes for the given count. */
    public List<Long> listHashes(int count){
        // count sets the starting state and, once clamped, the list length.
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 13453498;
        int mix = bits ^ 0xcd48ba;
        List<Long> rows = new ArrayList<>();
        // The length is clamped to 0 to 64: -3 gives an empty list and 100 gives 64 entries,
        // although the raw count is still in state.
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            // rev counts down from total - 1 to 0 and is folded into acc.
            int rev = total - 1 - i;
            int t = acc - (mix + mix);
            state = state ^ seed ^ ((t | state) ^ t & 0x2c5);
            for (int k = 0; k < 4; k++) {
                mix -= (t + mix) * 723 ^ (state + mix) * 887;
                state -= (state + state) * 425 - (t - state);
            }
            acc = t + (mix - state) + (state * state + (rev ^ state));
            // Each entry packs rotateLeft(acc, 21) ^ state ^ mix in the high word over acc in the
            // low word, boxed as a Long.
            rows.add((long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return rows;
    }

    /** Hash a single integer. */
    public int foldInt(int value){
        int state = seed ^ value;
        int mix = Integer.bitCount(state) ^ 0xcd4843;
        // By precedence, t = state ^ ((seed * mix) - (constant | state)).
        int t = state ^ seed * mix - (0xcd4843 | state);
        int u = t + (0xcd4843 ^ ((mix + mix) * 891 ^ (t + 1) * 19) ^ Integer.reverseBytes(mix));
        // w is (u + value) scaled by a constant, wrapping.
        int w = (u + value) * 811;
        // Four rounds of u ^= u - w, with w fixed throughout.
        for (int k = 0; k < 4; k++) {
            u ^= u - w;
        }
        int result = u + (Integer.lowestOneBit(value) ^ mix ^ (w + w) * 589);
        // Evaluated as (rotateLeft(w * mix, 11) + mix) ^ result, where result also takes in
        // value's lowest set bit.
        return Integer.rotateLeft(w * mix, 11) + mix ^ result;
    }

    /** Count trimmed tokens, each suffixed with a hex hash digit pair. */
    public Map<String, Integer> countTokensAlt(String[] tokens){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 13452723;
        int mix = bits ^ 0xcd45b3;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            // As in countTokens, a null token hashes as 0 and gets base "", so it shares a key
            // with "".
            int h = token == null ? 0 : token.hashCode();
            int t = state + (acc ^ acc);
            int u = mix + (Integer.reverse(mix) ^ t);
            int round = 3;
            do {
                int rotated = Integer.rotateRight(t, seed & 0x1f);
                int shift = t & 0x1f;
                acc ^= rotated - Integer.rotateRight(acc, shift);
                t += Integer.rotateLeft(t, shift) - (acc + t) * 871;
            } while (--round > 0);
            // state comes from t and u only, so it is driven by seed and earlier steps, not by
            // this token.
            state = t + ((seed + t) * 275 - (u + u) * 417);
            // The token's hashCode enters only here, through mix, which also carries into the next
            // token's u.
            mix = u + ((h + u) * 665 + (state ^ state));
            String base = tokens[i] == null ? "" : tokens[i].trim();
            // The key has the same form as in countTokens: trimmed text plus one or two hex chars
            // for 0 to 31, joined with no separator.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x1f);
            Integer current = out.get(key);
            int reps = 1;
            if (current != null){
                reps = 1 + current;
            }
            out.put(key, reps);
        }
        return out;
    }

    /** Hash each value and return the hashes sorted, descending when requested. */
    public int[] sortIntsAlt(int[] values, boolean descending){
        int mix = Integer.reverseBytes(seed) ^ 0xcd4854;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int v = values[idx];
            // t restarts from the constant for every value.
            int t = 13453312;
            for (int k = 0; k < 1; k++) {
                if ((Integer.highestOneBit(t) ^ mix) != mix) {
                    mix -= mix ^ t;
                } else {
                    t += (seed + 13453396) * 467;
                }
            }
            mix ^= 13453396 - mix ^ (Integer.bitCount(13453396) ^ 0xcd4854);
            // v reaches the hash only as the rotation count v & 0x1f, so 3 and 35 at the same
            // position hash alike. By precedence the output is rotateRight(mix, v & 31) ^ t ^
            // (rotateLeft(constant, 2) - mix).
            out[idx] = Integer.rotateRight(mix, v & 0x1f) ^ t ^ Integer.rotateLeft(13453396, 2) - mix;
        }
        // This is the same signed insertion sort as sortInts, over at most 32 entries.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Split a string into chunks at hash-chosen positions. */
    public List<String> splitToList(String text){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 13452710;
        int mix = bits ^ 0xcd45a6;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            // The low two bits of the wrapping product state * acc choose this char's update.
            int branch = state * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int delta;
                        if (branch != 3) {
                            delta = (Integer.bitCount(acc) ^ mix) + (state - seed);
                        } else {
                            int t = state ^ acc;
                            delta = t ^ t;
                        }
                        state ^= delta;
                    } else {
                        state -= (mix + acc) * 517 - (Integer.reverse(ch) ^ mix);
                    }
                } else {
                    mix ^= (mix ^ mix) - (mix + mix);
                }
            } else {
                acc = (seed ^ mix) - mix * mix;
            }
            // The four taps come from state, acc and ch, and are folded into spread in order.
            int[] taps = new int[4];
            int sum = mix + state;
            int spread = (sum ^ state) - (sum ^ Integer.reverseBytes(acc));
            int rotated = Integer.rotateLeft(acc, spread & 0x1f) ^ acc;
            // The char multiplies in here: acc becomes rotated * (ch + 1).
            acc = rotated * ch + rotated;
            taps[0] = (state + acc) * 457;
            taps[1] = state - ch;
            taps[2] = acc ^ state;
            taps[3] = Integer.rotateLeft(acc, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                spread ^= (Integer.reverseBytes(state) ^ spread) + taps[k] * spread;
            }
            int t = spread + state;
            mix = t * 815 ^ t;
            current.append(ch);
            // A chunk closes when the low three bits of (rotateLeft(acc, 28) - mix) ^ state are
            // zero, so chunks are never empty.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 7) == 0){
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0){
            parts.add(current.toString());
        }
        // The working ArrayList is returned itself, so the caller can modify it.
        return parts;
    }

    /** Fold an array of longs, last first, into one 64-bit hash. */
    public long hashLongsReversed(long[] input){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13452723;
        int mix = reversed ^ 0xcd45b3;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            // At most the first 32 longs are read, from last to first.
            long raw = input[len - 1 - i];
            // The halves are XORed into 32 bits, as in hashLongs.
            int folded = (int) (raw ^ raw >>> 32);
            mix ^= state >> (state & 0x1f);
            acc ^= mix + folded;
            for (int k = 0; k < 1; k++) {
                state ^= acc ^ mix;
                acc -= Integer.bitCount(mix) ^ mix;
            }
            state ^= acc - folded;
            int branch = (state ^ state) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc += (mix + mix) * 809;
                        continue;
                    }
                    delta = (mix ^ mix) + Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    delta = Integer.rotateRight(mix, state & 0x1f);
                }
                mix += delta;
            } else {
                state ^= folded * state;
            }
        }
        // The high word is (rotateLeft(acc, 2) - mix) ^ state, and the low word is acc as 32
        // unsigned bits.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Return running sums of per-value 64-bit hashes. */
    public long[] accumulateLongsAlt(int[] ramp){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13453030;
        int mix = reversed ^ 0xcd46e6;
        // sink is a running sum, so out[i] is the sum of the first i + 1 packed hashes modulo
        // 2^64: hashes 5 and 7 give [5, 12].
        long sink = 0L;
        long[] out = new long[ramp == null ? 0 : Math.min(ramp.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int val = ramp[i];
            acc ^= (mix | acc) ^ mix & 0x133;
            state ^= Integer.lowestOneBit(seed);
            mix = (mix ^ Integer.rotateLeft(mix, seed & 0x1f) + (Integer.lowestOneBit(state) ^ mix))
                    - ((Integer.lowestOneBit(val) ^ acc) - Integer.rotateLeft(acc, state & 0x1f));
            // A signed comparison of the value against the byte-reversed state XOR acc chooses
            // which registers absorb this step.
            if ((Integer.reverseBytes(state) ^ acc) <= val) {
                state ^= acc - mix;
                acc -= Integer.rotateRight(mix, state & 0x1f);
            } else {
                mix -= (seed ^ mix) + (Integer.highestOneBit(state) ^ acc);
            }
            for (int k = 0; k < 3; k++) {
                Integer.bitCount(acc);
                mix = (acc | state) ^ acc & 0x2f2;
            }
            // The packed hash, rotateLeft(acc, 17) ^ state ^ mix over acc, is added with silent
            // wraparound.
            sink += (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sink;
        }
        return out;
    }

    /** Fold an array of longs into one 64-bit hash. */
    public long hashLongsAlt(long[] input){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13452725;
        int mix = reversed ^ 0xcd45b5;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long raw = input[i];
            int folded = (int) (raw ^ raw >>> 32);
            int round = 4;
            do {
                // Four rounds. Each overwrites acc with state shifted by mix's low five bits, then
                // XORs acc and seed's lowest set bit into state.
                acc = state << (mix & 0x1f);
                state ^= Integer.lowestOneBit(seed) ^ acc;
            } while (--round > 0);
            for (int k = 0; k < 2; k++) {
                state = (acc << (state & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f))
                        + ((seed + mix) * 11 + (Integer.reverseBytes(acc) ^ acc));
            }
            // folded enters only here, through mix, which sets the shift distances of the next
            // long.
            mix = (state ^ folded) - (seed ^ state ^ state - seed);
        }
        // The high word is (rotateLeft(acc, 30) + mix) ^ state, and the low word is acc as 32
        // unsigned bits.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Spread the values over up to 6 buckets. */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] events){
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 13453167;
        int mix = swapped ^ 0xcd476f;
        // At most 32 events are read, in order. A null array gives an empty map.
        int len = events == null ? 0 : Math.min(events.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int e = events[i];
            int t = state - seed * mix;
            state = t << (t & 0x1f);
            mix += Integer.rotateRight(state, state & 0x1f);
            // The branch depends on whether acc, rotated right by the event's low five bits,
            // equals mix.
            if (Integer.rotateRight(acc, e & 0x1f) == mix){
                acc ^= acc - seed;
                mix ^= (mix | e) ^ mix & 0x4c;
            } else {
                acc -= seed ^ acc;
            }
            int branch = mix >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += mix - acc - (acc ^ e);
                } else {
                    state ^= (mix + e) * 115;
                }
            } else {
                state -= (state >>> (acc & 0x1f)) - (seed ^ state);
            }
            // The masked hash % 6 gives keys 0 to 5. The LinkedHashMap lists buckets in first-use
            // order.
            int bucket = ((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> dest = buckets.get(bucket);
            if (dest == null){
                dest = new ArrayList<>();
                buckets.put(bucket, dest);
            }
            // The stored entry is e ^ mix using this step's mix, not the raw event.
            dest.add(e ^ mix);
        }
        return buckets;
    }

    /** Build an 11-slot histogram from the characters, read from the end. */
    public int[] histogramEleven(String text){
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 13452652;
        int mix = swapped ^ 0xcd456c;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        // Eleven counters start at 0 and stay 0 for null or empty text.
        int[] hist = new int[11];
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(span - 1 - i);
            Integer.bitCount(seed);
            for (int k = 0; k < 2; k++) {
                acc = state >> (state & 0x1f);
            }
            int t;
            // This compares an arithmetic shift of state, by its own low five bits, against acc.
            if (state >> (state & 0x1f) != acc) {
                t = state - ((mix + mix) * 405 + ((mix | seed) ^ mix & 0x3f)) - (mix - seed);
            } else {
                t = (acc | mix) ^ acc & 0x59;
            }
            int u = acc - (mix - mix);
            // The char enters as the shift distance ch & 0x1f of mix, so only its low five bits
            // matter.
            int w = t ^ (mix >> (ch & 0x1f) ^ u + t);
            acc = u + ((u | mix) ^ u & 0x1a8);
            state = w + (w + acc + (mix + w) * 111);
            mix += state;
            // The slot is the masked hash % 11, from 0 to 10, and each char adds 1 to 4.
            hist[((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return hist;
    }

    /** Hash a single integer. */
    public int hashIntAlt(int value){
        // value is XORed with seed into state, and is used again in the return expression.
        int state = seed ^ value;
        int mix = Integer.bitCount(state) ^ 0xcd4859;
        int t = (0xcd4859 ^ Integer.lowestOneBit(state) ^ ((0xcd4859 | mix) ^ 9)) - (seed * mix + (state ^ mix));
        int round = 2;
        // Two rounds. Each sets state to minus u times seed, with u taken from state and mix.
        do {
            int u = (state | mix) ^ mix & 0x341;
            int zero = mix ^ mix;
            state = zero - u * seed;
        } while (--round > 0);
        int w = (t ^ seed) - (state + state) * 693;
        // Evaluated as (rotateLeft(t, 30) + (mix + (value * t - w * mix))) ^ w.
        return Integer.rotateLeft(t, 30) + (mix + (value * t - w * mix)) ^ w;
    }

    /** Hash a single integer. */
    public int hashIntAlt2(int value){
        int state = seed ^ value;
        int mix = Integer.reverse(state) ^ 0xcd453e;
        int t = 13452606 * mix ^ state >> (seed & 0x1f);
        // With wrapping addition, t + state equals state exactly when t is 0, so the first branch
        // runs only for t == 0.
        if (t + state == state) {
            t ^= seed * mix;
        } else {
            mix += mix * state - (mix + state);
        }
        int u = state & 0x190 ^ (state | mix);
        // Two rounds of a wrapping multiply-add that fold seed and mix into u.
        for (int k = 0; k < 2; k++) {
            u = (u + seed) * 557 + (mix + mix);
        }
        int w = seed + t;
        // value is used twice here, as the shift distance of w and as a factor. The sum is rotated
        // left by 11, w is added, and the result is XORed with u.
        return Integer.rotateLeft((t ^ (w >>> (value & 0x1f) ^ t - t)) + (value * w + (u + u) * 939), 11) + w ^ u;
    }

    /** Spread the values, last first, over up to 11 buckets in key order. */
    public Map<Integer, List<Integer>> bucketIntsTree11(int[] values){
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 13453244;
        int mix = swapped ^ 0xcd47bc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap lists bucket keys in ascending order, from 0 to 10, skipping keys that were
        // never used.
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Values are taken last first, from at most the first 32.
            int v = values[len - 1 - i];
            int shift = mix & 0x1f;
            int t = acc + (mix << shift ^ (mix + state) * 477);
            int u = t - (Integer.bitCount(mix) ^ t);
            for (int k = 0; k < 2; k++) {
                state = state ^ Integer.highestOneBit(state) ^ (u + mix) * 883;
                int rotated = Integer.rotateRight(state, seed & 0x1f);
                u = (u ^ Integer.reverseBytes(state)) + rotated;
            }
            // A signed comparison of the value against bitCount(mix) ^ state chooses how mix and u
            // move.
            if ((Integer.bitCount(mix) ^ state) >= v) {
                mix += state << shift;
                u = Integer.reverse(seed) ^ state;
            } else {
                mix += (seed | u) ^ u & 0x13 ^ (state ^ u);
            }
            acc = u + (mix >> (seed & 0x1f));
            // The masked hash % 11 gives a key from 0 to 10, and v ^ mix is stored in that bucket.
            int bucketKey = ((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 11;
            List<Integer> bucket = tree.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                tree.put(bucketKey, bucket);
            }
            bucket.add(v ^ mix);
        }
        return tree;
    }

    /** Produce up to 64 64-bit hashes for the given count. */
    public List<Long> listHashesAlt(int count){
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 13452623;
        int mix = bits ^ 0xcd454f;
        List<Long> rows = new ArrayList<>();
        // The length is clamped to 0 to 64, while the raw count stays in the starting state.
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            int t = acc ^ (acc ^ acc) + ((mix | acc) ^ mix & 0x27a);
            for (int k = 0; k < 1; k++) {
                state ^= (t | seed) ^ t & 0x26b;
                mix -= Integer.rotateLeft(mix, seed & 0x1f) + (t + state) * 231;
            }
            state += state + mix ^ seed * t;
            int u = t - ((mix | t) ^ mix & 0x3d5);
            int w = u ^ mix >>> (u & 0x1f);
            acc = w - (w >> (state & 0x1f));
            // Each entry packs (rotateLeft(acc, 29) - mix) ^ state over acc.
            rows.add((long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return rows;
    }

    /** Spread the values over up to 15 buckets. */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] values){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13452914;
        int mix = reversed ^ 0xcd4672;
        int span = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < span; i++) {
            int v = values[i];
            // The value enters through the product state * v inside t.
            int t = acc + ((seed | state) ^ state & 0x133 ^ state * v);
            for (int k = 0; k < 4; k++) {
                mix ^= seed * t;
                state -= (mix + mix) * 493 ^ (t + t) * 43;
            }
            int u = t ^ t + v - (seed + state) * 941;
            if ((Integer.highestOneBit(mix) ^ u) != state){
                state ^= mix + mix - (mix - v);
                u = state + state;
            } else {
                state -= mix + mix;
            }
            acc = u + state * u;
            mix ^= mix * mix + (state + mix);
            // The masked hash % 15 gives keys 0 to 14, and buckets appear in first-use order.
            int d = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 15;
            List<Integer> target = map.get(d);
            if (target == null){
                target = new ArrayList<>();
                map.put(d, target);
            }
            // The stored entry is v ^ mix using this step's mix.
            target.add(v ^ mix);
        }
        return map;
    }

    /** Split the reversed string into chunks at hash-chosen positions. */
    public String[] splitTokensAlt(String sentence){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 13453479;
        int mix = bits ^ 0xcd48a7;
        String txt = sentence == null ? "" : sentence;
        int len = Math.min(txt.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are read from the last of at most the first 64 back to index 0.
            char ch = txt.charAt(len - 1 - i);
            int t;
            // The comparison uses the wrapping product mix * state. When it holds, the char is
            // multiplied into state.
            if (mix * state > mix) {
                t = acc - (mix - state);
                state ^= ((mix | state) ^ mix & 0x1a8) + t * ch;
            } else {
                t = acc + ((state ^ acc) - (acc ^ mix));
            }
            int shifted = t >>> (ch & 0x1f);
            int u = state ^ (shifted ^ state);
            state = u - (Integer.reverse(shifted) ^ u ^ (Integer.bitCount(mix) ^ mix));
            mix += state - state ^ state * mix;
            acc = shifted - (Integer.rotateRight(state, shifted & 0x1f) - seed * shifted);
            buf.append(ch);
            // A chunk closes when bit 2 of the hash is clear. Joining the chunks gives the
            // reversed first len chars.
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 4) == 0){
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0){
            tokens.add(buf.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /** Spread the values over up to 8 buckets in key order. */
    public Map<Integer, List<Integer>> bucketIntsTree8(int[] test){
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 13452868;
        int mix = bits ^ 0xcd4644;
        int size = test == null ? 0 : Math.min(test.length, 32);
        // A TreeMap lists bucket keys 0 to 7 in ascending order.
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            int v = test[i];
            int t = mix >> (acc & 0x1f) ^ mix * v;
            acc += state;
            if (state << (seed & 0x1f) > state) {
                int u = acc ^ (t ^ state);
                acc = u ^ (Integer.lowestOneBit(u) ^ u) - u * state;
            } else {
                t ^= (state >>> (acc & 0x1f)) + (state - t);
            }
            mix = t + (seed + acc);
            // The do-while runs four times, for j = 4 down to 1, and j enters the comparison.
            int j = 4;
            do {
                if ((state + j) * 123 > acc) {
                    state -= ((acc | acc) ^ acc & 0x3ad) - (state + acc);
                } else {
                    state ^= ((seed | mix) ^ mix & 0x37e) - acc * state;
                }
            } while (--j > 0);
            // state is reset at each step to (mix | v) ^ (mix & 0xa1), so it carries this value
            // into the bucket key.
            state = (mix | v) ^ mix & 0xa1;
            // The masked hash % 8 gives a key from 0 to 7, and v ^ mix is stored.
            int z = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 8;
            List<Integer> bucket = tree.get(z);
            if (bucket == null) {
                bucket = new ArrayList<>();
                tree.put(z, bucket);
            }
            bucket.add(v ^ mix);
        }
        return tree;
    }

    /** Split a string into chunks at hash-chosen positions. */
    public String[] splitWords(String words){
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 13453453;
        int mix = reversed ^ 0xcd488d;
        String safe = words == null ? "" : words;
        int size = Math.min(safe.length(), 64);
        List<String> accumulator = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char val = safe.charAt(i);
            // z mixes state, acc, seed, mix and the char scaled by a constant; & binds tighter
            // than ^ throughout.
            int z = state & 0x301 ^ (state | acc) ^ acc >>> (seed & 0x1f) ^ ((acc + val) * 843 ^ ((mix | acc) ^ mix & 0x1bb));
            int round = 2;
            // Two rounds, each folding the reversed char and mix into acc.
            do {
                int t = acc - (Integer.reverse(val) ^ mix ^ mix >>> (z & 0x1f));
                acc = t - ((seed | t) ^ t & 0x252 ^ ((mix | mix) ^ mix & 0x1a4));
            } while (--round > 0);
            mix = mix ^ val ^ z * z;
            state = acc + acc - (Integer.reverse(val) ^ acc);
            tmp.append(val);
            // A chunk closes when the low two bits of the hash are zero. Joining the chunks gives
            // the first min(length, 64) chars in order.
            if (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 3) == 0){
                accumulator.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }
        if (tmp.length() > 0){
            accumulator.add(tmp.toString());
        }
        return accumulator.toArray(new String[0]);
    }

    /** Hash a pair of integers into a 32-bit value. */
    public int mixTwoInts(int x, int y){
        // x and y are combined by XOR with seed, and x is used again on its own below.
        int state = y ^ x ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 13453005;
        int mix = swapped ^ 0xcd46cd;
        int t = mix + (mix + mix);
        for (int k = 0; k < 1; k++) {
            // A signed comparison of state - seed against acc chooses which register changes.
            if (state - seed >= acc) {
                int u = t + x;
                state += u ^ u;
            } else {
                acc ^= acc;
            }
        }
        int res = state ^ acc * state - x * state;
        // By precedence this is res ^ (res + seed + (seed + t) * 869) ^ rotateLeft(acc, 3) ^ t.
        return res ^ res + seed + (seed + t) * 869 ^ Integer.rotateLeft(acc, 3) ^ t;
    }

    /** Hash a pair of integers into a 32-bit value. */
    public int mixTwoIntsAlt(int x, int y){
        int state = y ^ x ^ seed;
        int mix = 0xcd48d8 ^ Integer.reverseBytes(state);
        // spread starts from seed plus state, scaled, and XORed with a fixed constant.
        int spread = (seed + state) * 733 ^ 0xbe677e98;
        for (int k = 0; k < 1; k++) {
            int t = (mix << (x & 0x1f)) - spread * x;
            state = t - (t + spread) * 583;
        }
        int u = ((mix | state) ^ mix & 0x37e) + (spread + x);
        // u * x wraps, so the test can hold for large x as well as for x of 0 or 1.
        if (u * x <= x) {
            u ^= (mix + state) * 177 ^ state * mix;
            Integer.rotateRight(u, state & 0x1f);
        }
        // x, mix and the byte-reversed seed are XORed with u rotated left by 27.
        return x ^ mix ^ (Integer.reverseBytes(seed) ^ mix) ^ Integer.rotateLeft(u + (mix ^ mix), 27) ^ mix;
    }

    /** Produce up to 64 64-bit hashes for the given count. */
    public List<Long> listHashesTwo(int columns){
        int state = seed ^ columns;
        int bits = Integer.bitCount(state);
        int acc = 13453078;
        int mix = bits ^ 0xcd4716;
        List<Long> rows = new ArrayList<>();
        // The length is clamped to 0 to 64, while the raw columns value stays in the starting
        // state.
        int count = Math.min(64, Math.max(0, columns));
        for (int i = 0; i < count; i++) {
            // rev counts down from count - 1 and sets the rotation of mix that feeds state.
            int rev = count - 1 - i;
            for (int k = 0; k < 3; k++) {
                state -= mix - seed;
                acc -= state + state;
            }
            state = seed * acc ^ Integer.rotateRight(mix, rev & 0x1f);
            Integer.rotateRight(mix + acc, acc & 0x1f);
            mix = acc >>> (state & 0x1f);
            // Each entry packs (rotateLeft(acc, 29) + mix) ^ state over acc, boxed as a Long.
            rows.add((long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return rows;
    }

    /** Hash a string together with an integer key. */
    public int mixStringInts(String text, int key){
        // key is folded into the starting state with seed. Null text counts as empty, so only
        // these registers decide the result.
        int state = key ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 13452732;
        int mix = swapped ^ 0xcd45bc;
        String src = text == null ? "" : text;
        // At most the first 64 chars are hashed.
        int span = Math.min(src.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            acc = state * acc;
            int round = 4;
            do {
                state += state;
                mix ^= ((acc | mix) ^ acc & 0x35f) - (acc - mix);
            } while (--round > 0);
            int t = mix + ((state << (seed & 0x1f)) - (acc >>> (state & 0x1f)));
            int u = t - (seed + acc ^ t * seed);
            int shift = u & 0x1f;
            int w = Integer.rotateLeft(u, shift) + (acc << shift);
            // The char enters only here, as the rotation count ch & 0x1f of w, so chars with equal
            // low five bits act alike.
            mix = w + (Integer.rotateRight(w, ch & 0x1f) + Integer.rotateLeft(state, acc & 0x1f));
        }
        // The result is rotateLeft(acc, 12) ^ state ^ mix after the last char.
        return Integer.rotateLeft(acc, 12) ^ state ^ mix;
    }
}
