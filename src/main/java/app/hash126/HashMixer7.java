package app.hash126;

import app.hash144.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method reads only seed from the instance and keeps its working state in locals, so a
 * result depends only on the arguments and the seed at call time. All int arithmetic wraps on
 * overflow without error, and the multiplications by constants rely on that wrapping.
 */
public final class HashMixer7 {

    /**
     * This field is public and mutable. Assigning a new value changes the result of every method
     * on this instance, so keys or suffixes produced earlier can only be reproduced with the old
     * seed.
     */
    public int seed = 425648;

    public final long salt;

    public HashMixer7() {
        salt = 453001056L;
    }

    /*
     * HashMixer7.mixPair: Computes a combined hash of two ints using xor/rotate/bitcount ops.
     * Params: x (int) — first input integer; y (int) — second input integer.
     * Returns: combined mixed integer hash.
     */
    public int mixPair(int x, int y) {
        // x and y enter only through x ^ y ^ seed. Swapping the arguments gives the same result,
        // and so does any pair with an equal xor: mixPair(1, 2) equals mixPair(3, 0).
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x1b0041b2;
        int acc = 0x1b0041b2 ^ (bits + mixed ^ (Integer.bitCount(453001650) ^ mixed));
        // Integer.rotateLeft uses only the low five bits of its distance, so the & 0x1f keeps it
        // in 0..31 without changing the result.
        if (Integer.rotateLeft(acc, seed & 0x1f) < mixed) {
            acc ^= seed + mixed - ((mixed | acc) ^ mixed & 0x13);
        } else {
            mixed = acc - seed - (bits >>> 1);
        }
        int left = mixed ^ (mixed ^ acc) + (bits - mixed);
        int right = acc - ((Integer.reverse(seed) ^ bits) + (acc >> (left & 0x1f)));
        return left ^ Integer.rotateLeft(right - ((left | right) ^ left & 0x9d ^ right - seed), 24) + bits;
    }

    /*
     * HashMixer7.countTokenFrequencies: Build frequency map for trimmed tokens with a hash-derived suffix.
     * Params: tokens (String[]) — array of token strings (at most 32 are used).
     * Returns: Map<String,Integer> key -> count.
     */
    public Map<String, Integer> countTokenFrequencies(String[] tokens) {
        int reverse = Integer.reverse(seed);
        int acc = 453001471;
        int mix = reverse ^ 0x1b0040ff;
        // A null array counts as empty. Tokens past index 31 are ignored, so two arrays that share
        // their first 32 tokens give the same map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);

        // LinkedHashMap keeps keys in first-seen order. Counts start at 1, and all counts add up
        // to the number of tokens read.
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // The hash is taken before trimming, and only its low five bits reach the state.
            // Leading or trailing spaces can therefore change the suffix even when the trimmed
            // text is the same.
            int h = (t == null) ? 0 : t.hashCode();

            // acc and mix carry over between iterations. A token's suffix depends on its position
            // and on every earlier token, so the same token can be counted under different keys.
            acc ^= (mix + acc) * 337;
            int shifted = mix >>> (h & 0x1f);
            Integer.lowestOneBit(acc);
            for (int r = 0; r < 2; r++) {
                mix -= shifted ^ mix;
            }
            mix -= (mix + acc) * 701;

            // A null token becomes the empty string, so its key is the suffix alone.
            String tok = (tokens[i] == null) ? "" : tokens[i].trim();
            // The suffix is a value in 0..31 written in hex, "0" to "1f", one or two digits,
            // appended with no separator. Keys can therefore collide: token "a" with suffix "11"
            // and token "a1" with suffix "1" both give "a11" and share one count.
            String key = tok + Integer.toHexString((shifted ^ Integer.rotateLeft(acc, 28) - mix) & 0x1f);

            Integer prev = freq.get(key);
            freq.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return freq;
    }

    /*
     * HashMixer7.splitChunks: Splits text into chunks based on rolling-hash pattern.
     * Params: text (String) — input text; only the first 64 chars are used; null -> empty.
     * Returns: List<String> — groups of characters; flushes on specific hash condition.
     */
    public java.util.List<String> splitChunks(String text) {
        int state = seed;
        int mix = 0x1b004089 ^ Integer.bitCount(state);

        // Null input gives an empty list. No chunk is ever empty, because a flush only happens
        // right after a char is appended.
        if (text == null) text = "";

        // Only the first 64 chars are read, and the chunks joined in order equal exactly that
        // prefix.
        int max = Math.min(text.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            // charAt returns UTF-16 units, so a surrogate pair can be split between two chunks or
            // cut by the 64-char cap.
            char ch = text.charAt(i);

            int acc = Integer.bitCount(state) ^ state;
            for (int r = 0; r < 2; r++) {
                acc += (mix >>> (acc & 0x1f)) + (state - mix);
            }
            state ^= state - ch + (acc - seed);
            for (int r = 0; r < 3; r++) {
                mix ^= Integer.rotateRight(mix, state & 0x1f);
                acc ^= Integer.rotateRight(mix, acc & 0x1f) ^ ((acc | state) ^ acc & 0x326);
            }

            sb.append(ch);

            // Masking with 5 tests bits 0 and 2, so a chunk ends only when both bits are clear.
            if (((Integer.rotateLeft(acc ^ acc * state, 22) - mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Whatever is left after the last flush becomes the final chunk, so no char of the prefix
        // is lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * HashMixer7.prefixMapKeys: Return a new map whose keys are prefix + key + a hash-derived hex suffix.
     * Params: map — source map; prefix — string prefix to prepend to each key (may be null).
     * Returns: new LinkedHashMap<String,String> with transformed keys and values as strings.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 453001810;
        int mix = bitCount ^ 0x1b004252;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result, and a null prefix acts as "".
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and at the put below it turns a null
            // value into "null".
            String k = String.valueOf(e.getKey());

            // state, acc and mix carry across entries, so each suffix depends on every entry
            // before it. The iteration order of the source map therefore changes the keys
            // produced.
            state ^= (k.hashCode() + acc) * 959 - acc * acc;
            for (int r = 0; r < 4; r++) {
                state ^= (Integer.reverseBytes(mix) ^ acc) - (mix - state);
            }

            int tag = (mix ^ state) - ((mix | mix) ^ mix & 0x31a ^ state + state);
            for (int t = 0; t < 1; t++) {
                int step = tag ^ (Integer.bitCount(state) ^ mix) - (seed + tag) * 895;
                tag = step + (Integer.rotateRight(step, step & 0x1f) - (state - seed));
            }
            acc = tag ^ state;

            // The suffix is the full int in hex with no padding, 1 to 8 chars, joined to k with no
            // separator. Distinct entries can produce the same new key, and put then keeps only
            // the later value, so the result can have fewer entries than the source.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ state ^ mix);

            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /*
     * HashMixer7.indexOfMatch: Finds index where the running mixed value equals target.
     * Params: values (int[]) — input values (at most 32 are used); target — desired computed output.
     * Returns: int index of the last match, -1 if none.
     */
    public int indexOfMatch(int[] values, int target) {
        // target also seeds the running state, so the same values checked against a different
        // target go through a different sequence.
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 453001849;
        int mix = bitCount ^ 0x1b004279;

        // A null array counts as empty. Only indices 0 to 31 are tested, so a match at index 32 or
        // later is never reported.
        int limit = values == null ? 0 : Math.min(values.length, 32);

        int last = -1;

        for (int i = 0; i < limit; i++) {
            int x = values[i];

            int step = mixed ^ mix * seed;
            switch (((step | step) ^ step & 0x15d) & 3) {
                case 0:
                    step += Integer.rotateRight(acc, x & 0x1f);
                    break;
                case 1:
                    step = Integer.rotateLeft(mix, step & 0x1f);
                    break;
                case 2:
                    acc -= ((step | mix) ^ step & 0x122) + (step >>> (seed & 0x1f));
                    break;
                default:
                    step -= (acc + x) * 383;
                    break;
            }

            for (int r = 0; r < 4; r++) {
                step += Integer.rotateRight(acc, seed & 0x1f);
                mix -= mix + acc + Integer.rotateLeft(acc, mix & 0x1f);
            }

            acc += (x | acc) ^ acc & 0xa0;
            int folded = step ^ Integer.rotateRight(mix, mix & 0x1f);
            mixed = (folded ^ folded) + ((mix | acc) ^ mix & 0x32c);

            // The scan does not stop at a match. A later match overwrites last, so the highest
            // matching index is returned.
            if ((Integer.rotateLeft(acc, 25) + mix ^ mixed) == target) {
                last = i;
            }
        }

        return last;
    }

    /*
     * HashMixer7.sortIntArray: Maps each input int through a mixing step, then insertion-sorts the results.
     * Params: values (int[]) — input (at most 32 are used); ascending (boolean) — when true, larger values come first.
     * Returns: new int[] of sorted mapped values (input not modified).
     */
    public int[] sortIntArray(int[] values, boolean ascending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 453001532;
        int mix = reverse ^ 0x1b00413c;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        // The output has min(length, 32) slots. state carries from slot to slot, so the same value
        // at another position usually maps to a different number.
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int step = state + ((values[i] + acc) * 867 + (Integer.bitCount(seed) ^ mix));

            for (int r = 0; r < 3; r++) {
                if (((step | acc) ^ step & 0x2a3) < acc) {
                    step ^= (step + acc) * 433 - (step >> (seed & 0x1f));
                } else {
                    step += step ^ mix;
                }
            }

            int shifted = step + ((mix >> (seed & 0x1f)) - (Integer.highestOneBit(seed) ^ acc));
            int folded = shifted ^ (Integer.bitCount(shifted) ^ shifted);
            mix -= (folded + folded) * 375;

            for (int r = 0; r < 3; r++) {
                if (((acc | folded) ^ acc & 0x131) > folded) {
                    mix = (mix | folded) ^ folded & 0x74;
                } else {
                    acc += (mix | folded) ^ mix & 0x3b2;
                }
            }

            state = folded ^ acc + folded + (mix ^ folded);

            out[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }

        // gap grows by one each pass, so this is a plain insertion sort. With at most 32 elements
        // it makes at most 496 comparisons. The comparison is strict, so equal values are never
        // shifted past each other.
        int gap = 1;
        while (gap < n) {
            int key = out[gap];
            int j = gap - 1;
            while (j >= 0) {
                boolean swap = ascending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            gap++;
        }

        return out;
    }

    /*
     * HashMixer7.transformAndSortInts: Applies a mixing function to each int, then sorts results.
     * Params: values (int[]) — input (at most 32 are used); ascending (boolean) — when true, larger values come first.
     * Returns: new int[] of transformed values sorted (insertion sort). Input not modified.
     */
    public int[] transformAndSortInts(int[] values, boolean ascending) {
        int bitCount = Integer.bitCount(seed);
        int acc = 453001690;
        int mix = bitCount ^ 0x1b0041da;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Only the low five bits of v choose this shift.
            int shifted = acc >>> (v & 0x1f);
            switch (shifted << (mix & 0x1f) & 3) {
                case 0:
                    shifted = shifted * acc + ((mix | v) ^ mix & 0x1b3);
                    break;
                case 1:
                    shifted ^= Integer.rotateRight(acc, seed & 0x1f) + (shifted - v);
                    break;
                case 2:
                    acc ^= ((acc | acc) ^ acc & 0x3de) - (v + mix) * 655;
                    break;
                case 3:
                    mix = acc << (shifted & 0x1f);
                    break;
                default:
                    mix += (acc << (seed & 0x1f)) + (seed + acc) * 941;
                    break;
            }

            int doubled = acc + acc;
            for (int t = 0; t < 2; t++) {
                mix += Integer.rotateLeft(shifted, acc & 0x1f);
            }

            out[i] = doubled ^ Integer.rotateLeft(acc, 6) ^ mix;
        }

        // This is the same insertion sort and ordering rule as in sortIntArray.
        int i = 1;
        while (i < n) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = ascending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }

        return out;
    }

    /*
     * HashMixer7.xorBytes: Derives one output byte per input byte from key, seed and the byte itself.
     * Params: bytes (byte[]) — input (at most 32 are used); key — extra input mixed into the state.
     * Returns: new byte[] of the used length.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        // key enters only through the starting state, yet that state feeds every step, so a
        // different key changes the whole output sequence rather than a single byte.
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 453001559;
        int mix = reverse ^ 0x1b004157;

        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            byte b = bytes[i];

            state -= Integer.reverseBytes(acc) ^ acc ^ ((mix | state) ^ mix & 0x2f2);
            acc ^= (mix | acc) ^ mix & 0x68;
            parts[0] = seed + mix;
            // b is sign-extended when it is added, so byte 0x80 enters as -128, not 128.
            parts[1] = (acc + b) * 247;
            for (int k = 0; k < 2; k++) {
                state += Integer.rotateLeft(acc, mix & 0x1f) + (Integer.reverse(parts[k]) ^ state);
            }

            int step = acc - mix + mix * state;
            int carry = step - (step - seed);
            for (int k = 0; k < 2; k++) {
                state += carry * state;
                carry ^= (state + acc) * 527;
            }

            mix = (acc >> (carry & 0x1f)) - b * acc ^ carry;

            // The cast keeps only the low 8 bits of the int. Java bytes are signed, so each output
            // lies in -128..127.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) ^ state ^ mix);
        }

        return out;
    }

    /*
     * HashMixer7.scrambleInt: Applies HashMixer9 then additional mixing and returns scrambled int.
     * Params: x — input int.
     * Returns: scrambled int.
     */
    public int scrambleInt(int x) {
        // A fresh HashMixer9 is built on every call with its no-argument constructor, and this
        // instance's seed is not passed to it. Only the steps after this call see seed, and any
        // change inside scrambleIntPair changes every result here.
        HashMixer9 helper = new HashMixer9();

        int v = helper.scrambleIntPair(x);

        int mixed = seed ^ v;
        int reversed = Integer.reverse(mixed) ^ 0x1b0040b2;
        int base = 453001394 - (0x1b0040b2 ^ mixed);
        int acc = (base ^ Integer.rotateLeft(mixed, base & 0x1f) - (v ^ mixed)) - mixed * mixed;

        for (int r = 0; r < 1; r++) {
            if (acc - reversed < mixed) {
                acc ^= acc ^ reversed;
            } else {
                acc += reversed;
            }
        }

        return Integer.rotateLeft(acc, 30) + reversed ^ mixed;
    }

    /*
     * HashMixer7.groupByBucket: Buckets transformed values into 16 buckets via a hash output.
     * Params: values (int[]) — input (at most 32 are used).
     * Returns: Map<Integer, List<Integer>> bucket index (0..15) -> list of transformed ints.
     */
    public Map<Integer, java.util.List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 453001974;
        int mix = bitCount ^ 0x1b0042f6;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        // TreeMap returns bucket keys in ascending order. Only buckets that received a value are
        // present, so null or empty input gives an empty map.
        Map<Integer, java.util.List<Integer>> m = new TreeMap<Integer, java.util.List<Integer>>();

        int i = 0;
        while (i < n) {
            int v = values[i];

            int shift = acc & 0x1f;
            state ^= state >>> shift;
            mix ^= seed + state;

            for (int r = 0; r < 3; r++) {
                if (acc + mix >= mix) {
                    state ^= acc - seed + (Integer.reverseBytes(mix) ^ acc);
                } else {
                    mix += state * mix;
                }
            }

            acc = (acc ^ Integer.reverse(state)) + Integer.rotateLeft(state, shift) + (state + mix);

            // The sign bit is cleared first because Java's % on a negative int gives a negative
            // remainder. For example, -17 % 16 is -1, while (-17 & 0x7fffffff) % 16 is 15, so
            // every key stays in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 16;

            java.util.List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                m.put(bucket, list);
            }
            // The stored value is v ^ mix, using the mix left by this element's update, so v can
            // be recovered only by repeating the same steps. Each bucket list keeps input order.
            list.add(v ^ mix);

            i++;
        }

        return m;
    }

    /*
     * HashMixer7.foldMatrix: Hashes a 2D int matrix into a single long.
     * Params: matrix (int[][]) — rows may be null; each row is walked right-to-left.
     * Returns: long composed of high and low 32-bit parts.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 453001146;
        int mix = reverseBytes ^ 0x1b003fba;

        // At most 16 rows and 16 columns per row are read, 256 cells in all. Further rows and
        // columns have no effect.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int c0 = 0; c0 < cols; c0++) {
                // Columns are read from cols - 1 down to 0. Reversing a row's first 16 values
                // therefore generally changes the result.
                int v = matrix[r][(cols - 1) - c0];

                for (int k = 0; k < 4; k++) {
                    if ((state ^ seed) == mix) {
                        acc = acc ^ Integer.bitCount(mix) ^ Integer.rotateRight(state, seed & 0x1f);
                    } else {
                        state = (acc | seed) ^ acc & 0xba;
                    }
                }

                acc = mix + seed - (state >>> (state & 0x1f));
                mix = Integer.bitCount(state) ^ state;
                state -= (mix ^ acc) - (Integer.highestOneBit(mix) ^ acc);
            }
        }

        // The shift and & bind tighter than ^, so this is (high << 32) ^ (acc & 0xffffffffL). The
        // mask blocks sign extension: for acc = -1 the low part is 0x00000000FFFFFFFF, whereas
        // unmasked it would be all ones and flip the whole high half.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /*
     * HashMixer7.transformInts: Produces one mixed int per input slot; the output depends only on the length.
     * Params: arr (int[]) — input (at most 32 are used).
     * Returns: new int[] of transformed values.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 453001436;
        int mix = bitCount ^ 0x1b0040dc;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] r = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            acc ^= (mix + acc) * 587 + ((acc | acc) ^ acc & 0x24d);
            int step = mix - ((mix ^ mix) + Integer.rotateRight(acc, state & 0x1f));
            state = acc ^ step;

            int folded;
            if (state - seed != state) {
                folded = step - (step * step + (step + state));
            } else {
                folded = step + acc;
            }

            int shift = folded & 0x1f;
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.rotateLeft(folded, shift) ^ seed + folded;
            }

            mix = folded ^ folded * acc;

            r[i] = Integer.rotateLeft(acc, 13) - mix ^ state;
        }

        return r;
    }

    /*
     * HashMixer7.histogramChars: Counts chars into 16 buckets using a pseudo-hash, walking the string backwards.
     * Params: s (String) — input string; only the first 64 chars are used; null -> "".
     * Returns: int[16] bucket counts.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 453001601;
        int mix = reverse ^ 0x1b004181;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] counts = new int[16];

        for (int i = 0; i < n; i++) {
            // Chars are read from index n - 1 down to 0 of the capped prefix. For input longer
            // than 64 chars the walk starts at index 63, not at the last char.
            char ch = s.charAt((n - 1) - i);

            int mode = ((acc | acc) ^ acc & 0x2cc) & 3;

            switch (mode) {
                case 0:
                    state += seed * acc;
                    break;
                case 1:
                    acc ^= mix ^ state;
                    break;
                case 2:
                    state += (acc + ch) * 801 ^ (seed ^ acc);
                    break;
                default:
                    mix = mix & 0x37e ^ (mix | ch) ^ (acc ^ acc);
                    break;
            }

            acc = (acc & 0x317 ^ (acc | mix)) + (state >> (mix & 0x1f));
            state ^= (seed | acc) ^ acc & 0x286;
            mix ^= Integer.rotateRight(acc, ch & 0x1f);

            // Clearing the sign bit keeps the index in 0..15. Each char adds (mix & 3) + 1, which
            // is 1 to 4, so the counts sum to between n and 4n: 64 to 256 for a 64-char input.
            counts[((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }

        return counts;
    }

    /*
     * HashMixer7.cumulativeHashes: Returns cumulative running hash after processing each input value.
     * Params: arr (int[]) — input (at most 32 are used).
     * Returns: long[] where index i holds the running xor of all signatures up to i.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 453002033;
        int mix = reverse ^ 0x1b004331;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        // The output length is min(length, 32), and null gives an empty array.
        long[] out = new long[n];
        // Because running starts at 0, out[0] is the first element's signature on its own.
        long running = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int step = acc - (mix + mix) * 877;
            int blend;
            if (state * state != state) {
                mix -= Integer.rotateLeft(step, seed & 0x1f) ^ state >> (seed & 0x1f);
                blend = (seed | mix) ^ mix & 0xd0 ^ (state + seed) * 507;
            } else {
                blend = Integer.highestOneBit(v) ^ step;
            }

            int combined = mix ^ blend;
            int sel = (v ^ state) & 3;
            switch (sel) {
                case 0:
                    state += combined - seed;
                    break;
                case 1:
                    state += (step + combined) * 593;
                    break;
                case 2:
                    combined ^= (step | step) ^ step & 0x2ba;
                    break;
                case 3:
                    combined -= (seed + state) * 399 ^ ((step | state) ^ step & 0x218);
                    break;
                default:
                    step ^= Integer.highestOneBit(state) ^ step;
                    break;
            }

            mix = combined + seed + ((combined | seed) ^ combined & 0x1ee);
            state += step << (seed & 0x1f) ^ mix - seed;
            acc = step ^ state - seed;

            // running is an xor chain, so out[i] ^ out[i - 1] recovers element i's own signature.
            // acc is masked to the low 32 bits for the same sign-extension reason as in
            // foldMatrix.
            running ^= (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;

            out[i] = running;
        }

        return out;
    }

    /*
     * HashMixer7.foldLongs: Folds long[] into one long signature using a mixing routine.
     * Params: arr (long[]) — input (at most 32 are used).
     * Returns: long signature.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 453001330;
        int mix = reverseBytes ^ 0x1b004072;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            // This is the same fold Long.hashCode uses, and v is not read again after it. Values
            // with equal folds are interchangeable: 0L and -1L both fold to 0.
            int h = (int) (v ^ v >>> 32);

            for (int r = 4; r > 0; r--) {
                if (state * seed > mix) {
                    mix += Integer.lowestOneBit(seed) ^ state ^ mix - state;
                } else {
                    state -= acc ^ r ^ (mix ^ acc);
                }
            }

            if (Integer.rotateRight(mix, acc & 0x1f) >= 19) {
                acc = (acc ^ acc + h + Integer.rotateRight(state, state & 0x1f))
                        + (Integer.rotateLeft(mix, mix & 0x1f) ^ ((mix | mix) ^ mix & 0x269));
            } else {
                mix ^= Integer.rotateRight(acc, seed & 0x1f) + ((state | acc) ^ state & 0xd4);
            }

            int next = mix ^ acc << (seed & 0x1f) ^ seed + state;
            state = state + acc ^ acc << (h & 0x1f);
            mix = next + (next * acc - (acc >>> (next & 0x1f)));
        }

        return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /*
     * HashMixer7.mixOne: Scrambles a single int using fixed loops of mixing operations.
     * Params: x (int) — input value.
     * Returns: scrambled int.
     */
    public int mixOne(int x) {
        int mixed = seed ^ x;
        int acc = Integer.reverse(mixed) ^ 0x1b0041b0;
        Integer.rotateRight(453001648, seed & 0x1f);

        for (int i = 0; i < 4; i++) {
            acc -= seed * acc;
        }

        int left = mixed ^ (acc * acc ^ acc - x);
        int right = 453001648 + (acc + left - (Integer.reverseBytes(seed) ^ left));

        for (int i = 4; i > 0; i--) {
            if ((left ^ acc) == acc) {
                right ^= right >>> (acc & 0x1f) ^ right - left;
            } else {
                left ^= right + i;
            }
        }

        return left ^ Integer.rotateLeft(right, 26) + (x ^ acc ^ acc);
    }

    /*
     * HashMixer7.mixTwo: Computes a mixed int output combining x with the seed.
     * Params: x (int) — input.
     * Returns: mixed int.
     */
    public int mixTwo(int x) {
        int mixed = seed ^ x;
        Integer.bitCount(mixed);
        int acc = 453001927;
        int base = 453001927 - seed;
        int left = mixed ^ mixed - base - (mixed + base);
        int right = base - (Integer.rotateRight(base, base & 0x1f) ^ Integer.rotateRight(left, left & 0x1f));
        int product = left * right;
        int sum = product + right;

        if (sum * 757 >= product) {
            acc = 453001927 - (right - right + sum);
            right += (acc >>> (x & 0x1f)) - ((seed | product) ^ product & 0xb3);
        } else {
            product += (x + 453001927) * 895 - (Integer.bitCount(product) ^ 0x1b0042c7);
        }

        return Integer.rotateLeft(acc, 27) ^ product ^ right;
    }

    /*
       HashMixer7.selectionSortInts: Selection sort on a signature-mapped copy.
       Params: arr (int[]) — input (at most 32 are used); ascending (boolean) — when true, larger values come first.
       Returns: new int[] sorted (input not modified).
    */
    public int[] selectionSortInts(int[] arr, boolean ascending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 453001661;
        int mix = reverseBytes ^ 0x1b0041bd;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int step = mix - (state + v) * 505;
            acc ^= step * step;

            for (int r = 0; r < 2; r++) {
                if ((seed ^ state) <= 8) {
                    state = (state & 0xe ^ (state | acc)) - ((step | acc) ^ step & 0x3e5);
                } else {
                    step ^= (acc | r) ^ acc & 0x342 ^ acc - step;
                }
            }

            mix = (state | v) ^ state & 0x164;

            out[i] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }

        // This is a selection sort: each pass moves the best remaining element to index i. It
        // swaps even when best == i and makes at most 496 comparisons for 32 elements.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean isBetter = ascending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (isBetter) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /*
        HashMixer7.countNormalizedFrequencies: Build frequency map for trimmed tokens with a hash-derived suffix.
        Params: tokens (String[]) — input tokens (at most 32 are used).
        Returns: Map<String,Integer> normalized key -> count.
    */
    public Map<String, Integer> countNormalizedFrequencies(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 453001343;
        int mix = reverse ^ 0x1b00407f;

        int n = tokens == null ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }

            // Nothing in this block depends on the token, so the suffix at position i is the same
            // for any input. Equal trimmed tokens share a key only when their positions yield the
            // same suffix.
            int step = state ^ (mix << (seed & 0x1f)) + (state >>> (acc & 0x1f));
            state = step + (mix + step);
            int next = mix ^ (acc + seed) * 17;
            acc += Integer.reverseBytes(seed) ^ next;
            mix = next + (Integer.rotateLeft(next, acc & 0x1f) ^ acc);

            for (int r = 0; r < 4; r++) {
                if ((state ^ state) > acc) {
                    state ^= acc ^ mix;
                } else {
                    mix += (seed + acc) * 709;
                }
            }

            // A null token becomes "" before the suffix is appended.
            String norm = (t == null) ? "" : t.trim();
            String key = norm + Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x1f);

            Integer prev = freq.get(key);
            freq.put(key, prev == null ? 1 : prev + 1);
        }

        return freq;
    }

    /*
        HashMixer7.foldMatrixAlt: Alternate matrix folding routine; rows are walked left-to-right.
        Params: matrix (int[][]) — input matrix (may be ragged or null).
        Returns: long composed from folded state (high/low).
    */
    public long foldMatrixAlt(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 453001286;
        int mix = bitCount ^ 0x1b004046;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without changing the state.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // Columns are read left to right, unlike foldMatrix, so the two methods differ on
                // the same matrix.
                int v = matrix[r][c];

                int step = acc - acc;
                int rotated = Integer.rotateLeft(state, v & 0x1f);
                state ^= rotated - (mix << (seed & 0x1f));
                Integer.rotateLeft(mix, seed & 0x1f);
                Integer.lowestOneBit(v);

                for (int k = 0; k < 2; k++) {
                    mix -= mix + state;
                }

                for (int k = 0; k < 3; k++) {
                    if (((seed | mix) ^ mix & 0x358) < 8) {
                        step += Integer.bitCount(state) ^ state;
                    } else {
                        state = (Integer.reverse(mix) ^ step) + Integer.rotateLeft(step, step & 0x1f);
                    }
                }

                int folded = step + ((mix | v) ^ mix & 0x138 ^ seed + state);
                mix = Integer.rotateLeft(folded, state & 0x1f) + (folded + state) ^ mix;
                acc = (seed + state) * 519 - (state - state);
            }
        }

        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /*
    HashMixer7.gcdMix: Mixes two inputs with the seed, then runs Euclid's GCD on values derived from them.
    Params: a (int) — first input; b (int) — second input.
    Returns: long value that mixes the GCD result with the mixed state.
    */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int acc = 0x1b0042f6 ^ Integer.reverse(mixed);
        int step = ((acc | a) ^ acc & 0x8f) + (Integer.bitCount(seed) ^ mixed);

        for (int i = 0; i < 3; i++) {
            if ((Integer.reverseBytes(seed) ^ mixed) <= step) {
                acc += step << (mixed & 0x1f);
            } else {
                step = (step + seed) * 75 - (Integer.highestOneBit(acc) ^ acc);
            }
        }

        int folded = mixed + (mixed - mixed);

        for (int i = 0; i < 4; i++) {
            if (((acc | step) ^ acc & 0x113) == step) {
                folded ^= step - a;
            } else {
                acc -= (Integer.reverseBytes(acc) ^ step) + (Integer.bitCount(seed) ^ step);
            }
        }

        int left = folded - (acc + a ^ acc - a);
        int right = acc + (step + left ^ left - a);
        int tail = step - (step - seed);

        // Widening to long before Math.abs matters: as an int, Math.abs(Integer.MIN_VALUE) stays
        // negative, while the long form gives 2147483648. Adding (left & 0xff) + 1 keeps both
        // operands at least 1; for example, a = 0 with left & 0xff = 7 gives first = 8.
        long first = Math.abs((long) a) + (left & 0xff) + 1L;
        long second = Math.abs((long) b) + (tail & 0xff) + 1L;
        // This is Euclid's loop. The remainder shrinks on every pass, so the loop ends, and when
        // second reaches 0, prev holds the gcd of the two starting operands. Both start at 1 or
        // more, so % never sees a zero divisor.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int expression is sign-extended before the xor with the long gcd, so a
                // negative value sets all 32 high bits.
                return prev ^ (left ^ Integer.rotateLeft(tail, 10) + right);
            }
            second = prev % first;
        }
    }

    /*
    HashMixer7.splitBySeparator: Splits the reversed text into chunks based on a state-dependent check.
    Params: text (String) — input; only the first 64 chars are used, read from the end; null -> empty.
    Returns: List<String> of chunks; flushes when mixed state matches mask condition.
    */
    public java.util.List<String> splitBySeparator(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 453001609;
        int mix = bitCount ^ 0x1b004189;

        if (text == null) text = "";
        int max = Math.min(text.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            // This is the first max chars read in reverse, and the chunks joined in order equal
            // that reversed prefix.
            char ch = text.charAt((max - 1) - i);

            int step = acc ^ seed * acc;
            int shift = state & 0x1f;
            switch (Integer.rotateRight(step, shift) & 3) {
                case 0:
                    state ^= step >> shift ^ (step + step) * 193;
                    break;
                case 1:
                    step += ((step | mix) ^ step & 0x166) - (step >> shift);
                    break;
                case 2:
                    mix -= (state >> (mix & 0x1f)) + (mix >> (seed & 0x1f));
                    break;
                default:
                    state = state * seed + (step >> (step & 0x1f));
                    break;
            }

            state = Integer.rotateLeft(state, state & 0x1f) ^ (step + step) * 43;
            acc = step - (state >> (mix & 0x1f));
            mix += (mix + acc) * 727 - (Integer.reverse(state) ^ state);

            sb.append(ch);

            // Masking with 7 ends a chunk only when the low three bits are all clear.
            if (((Integer.rotateLeft(acc, 16) - mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /*
    HashMixer7.foldLongsReversed: Folds long[] into one long by iterating values from last to first.
    Params: arr (long[]) — input (at most 32 are used).
    Returns: long signature.
    */
    public long foldLongsReversed(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 453001690;
        int mix = bitCount ^ 0x1b0041da;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Only the first n elements are visited, starting from the last of them. For a
            // 40-element array the walk starts at index 31, not 39.
            long v = arr[(n - 1) - i];

            // This uses the same fold as foldLongs, so 0L and -1L are again interchangeable.
            int h = (int) (v ^ v >>> 32);

            int step = (mix + mix) * 601;
            for (int k = 0; k < 3; k++) {
                if ((seed + step) * 495 < k) {
                    step = (step + mix) * 559 ^ (Integer.lowestOneBit(mix) ^ mix);
                } else {
                    state ^= (state + k) * 165 + (state + state);
                }
            }

            mix = (state + h) * 863 ^ (step + step) * 449;
            int next = step - (h + step) * 303;
            state -= seed ^ state ^ next * mix;

            for (int k = 0; k < 1; k++) {
                if ((next ^ state) == 11) {
                    next ^= state * mix ^ Integer.rotateLeft(state, next & 0x1f);
                } else {
                    mix += (state | next) ^ state & 0x1ee;
                }
            }

            acc = next - (next ^ mix);
        }

        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /*
    HashMixer7.encodeString: Character-by-character scramble producing printable chars, reading the text backwards.
    Params: text (String) — input; only the first 64 chars are used; null -> empty.
    Returns: String encoded.
    */
    public String encodeString(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 453001550;
        int mix = reverseBytes ^ 0x1b00414e;

        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Output position i comes from input index n - 1 - i, so the first output char belongs
            // to the last char read. The result always has exactly n chars.
            char ch = text.charAt((n - 1) - i);

            int step = acc ^ acc + ch;
            for (int k = 0; k < 4; k++) {
                if (mix - seed == 20) {
                    state ^= state + mix;
                } else {
                    state = (seed ^ state) - (state + step);
                }
            }

            Integer.rotateLeft(state, seed & 0x1f);
            int shift = ch & 0x1f;
            acc = Integer.rotateRight(mix, shift);
            state ^= Integer.rotateRight(state, shift) - Integer.rotateLeft(state, shift);

            // (x & 0x3f) + 32 lies in 32..95, from space to underscore in ASCII, so every output
            // char is printable.
            sb.append((char) (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /*
    HashMixer7.sortIntsAlt: Maps each int through a mixing step, then insertion-sorts the results.
    Params: arr (int[]) — input (at most 32 are used); ascending (boolean) — when true, larger values come first.
    Returns: new int[] sorted (input not modified).
    */
    public int[] sortIntsAlt(int[] arr, boolean ascending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 453002001;
        int mix = bitCount ^ 0x1b004311;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 2; k >= 0; k--) {
                state += Integer.rotateRight(state, acc & 0x1f) - Integer.rotateRight(state, v & 0x1f);
                acc += (Integer.reverse(k) ^ mix) + (state + k) * 475;
            }

            int step = state ^ acc * acc;
            if (Integer.rotateRight(acc, acc & 0x1f) != acc) {
                int spread = mix ^ ((mix + mix) * 433 ^ Integer.rotateRight(acc, step & 0x1f));
                mix = spread ^ Integer.rotateLeft(step, spread & 0x1f);
            } else {
                step += mix + mix;
            }

            int next = mix + (acc + acc) * 923;
            acc = seed + step;
            state = step ^ (v ^ step);
            mix = next + (state + state) * 935;

            out[i] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = ascending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /*
    HashMixer7.prefixMapWithHash: Returns new map with prefixed keys; key decoration depends on a per-entry hash.
    Params: map (Map<String,String>) — input; prefix (String) — prefix string.
    Returns: new LinkedHashMap<String,String> with transformed keys and values as strings.
    */
    public Map<String, String> prefixMapWithHash(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 453001505;
        int mix = reverseBytes ^ 0x1b004121;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // A null key has already become "null", so this is the hash of that text.
            int hashCode = k.hashCode();

            for (int t = 0; t < 4; t++) {
                if (mix + acc <= acc) {
                    state -= Integer.reverse(acc) ^ mix ^ (acc ^ state);
                } else {
                    acc += (mix | acc) ^ mix & 0x17c;
                }
            }

            state -= (seed | mix) ^ mix & 0x2a5;
            int reversed = Integer.reverse(acc) ^ mix;
            acc = reversed - (state + seed);
            // mix carries into the next entry, so each suffix depends on all earlier entries and
            // on the map's iteration order.
            mix += hashCode * state + (acc << (seed & 0x1f));

            // The suffix is unpadded hex of 1 to 8 chars with no separator. Colliding new keys
            // overwrite earlier values.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 26) + mix ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /*
    HashMixer7.mixThree: Mixes a single int using a sequence of xor/rotate/bitcount operations.
    Params: score (int) — input.
    Returns: mixed int.
    */
    public int mixThree(int score) {
        int mixed = seed ^ score;
        int bits = Integer.bitCount(mixed) ^ 0x1b00418f;
        int base = mixed - (bits - seed ^ ((mixed | seed) ^ mixed & 0x254));
        int offset = bits - 549945344;
        int sum = offset + (base - offset);
        int blend = ((sum | sum) ^ sum & 0x1e1) > 0 ? base + (Integer.reverse(seed) ^ 0x1b00418f)
                : base ^ (453001615 + base ^ 0x1b00418f);

        // The shift uses only score & 0x1f and drops the high bits, so scores that differ by a
        // multiple of 32, such as 1 and 33, share this term.
        return Integer.rotateLeft(453001615 << (score & 0x1f) ^ 0x1b00418f, 15) ^ blend ^ sum;
    }

    /*
    HashMixer7.mixFour: Scrambles input using loop-driven mixing with conditional branches.
    Params: v (int) — input value.
    Returns: mixed int.
    */
    public int mixFour(int v) {
        int mixed = seed ^ v;
        int acc = Integer.reverse(mixed) ^ 0x1b0041a1;
        int step = (Integer.reverseBytes(453001633) ^ mixed) + (v + mixed) * 245;

        for (int r = 0; r < 4; r++) {
            if (mixed * acc > 23) {
                mixed ^= Integer.bitCount(acc) ^ acc ^ step * acc;
            } else {
                acc += mixed + acc;
            }
        }

        return Integer.rotateLeft(step - (acc ^ step ^ acc << (mixed & 0x1f)), 5)
                ^ mixed + ((mixed ^ acc) + (mixed - acc)) ^ acc;
    }

    /*
    HashMixer7.mixFive: Mixes v into a final scrambled int with a short fixed mixing loop.
    Params: v (int) — input.
    Returns: mixed int.
    */
    public int mixFive(int v) {
        int mixed = seed ^ v;
        int reverse = Integer.reverse(mixed);
        int acc = reverse ^ 0x1b00407b;

        if (reverse == 453001339) {
            acc = Integer.rotateLeft(mixed, mixed & 0x1f) ^ acc >> (v & 0x1f);
        } else {
            mixed ^= Integer.rotateRight(453001339, 1) + (Integer.bitCount(seed) ^ mixed);
        }

        int step = mixed ^ acc ^ 453001339 - ((mixed | mixed) ^ mixed & 0x363);
        Integer.bitCount(mixed);
        Integer.lowestOneBit(mixed);

        for (int k = 0; k < 3; k++) {
            step += (mixed + mixed) * 595 ^ step - mixed;
        }

        return Integer.rotateLeft((step ^ mixed + mixed) * acc, 23) - acc ^ mixed;
    }

    /*
    HashMixer7.splitTokens: Tokenizes the reversed input by a flush condition derived from a running value.
    Params: text (String) — input; only the first 64 chars are used, read from the end; null -> empty.
    Returns: List<String> of tokens.
    */
    public java.util.List<String> splitTokens(String text) {
        int state = seed;
        int acc = 0x1b004280 ^ Integer.reverse(state);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c1 = text.charAt((n - 1) - i);

            int step = (acc ^ acc) - (state + c1) * 397;
            int spread = step - (step ^ state);
            parts[0] = Integer.reverse(acc) ^ acc;
            parts[1] = Integer.rotateRight(acc, spread & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc ^= parts[k] * spread;
            }
            int next = acc - (state - c1);
            acc = next ^ (spread ^ next ^ spread - state);

            sb.append(c1);

            // A chunk ends whenever the low bit is clear.
            if (((Integer.rotateLeft(spread, 2) + acc ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /*
    HashMixer7.foldMatrixWide: Folds a matrix into a long hash; rows are walked right-to-left.
    Params: matrix (int[][]) — input matrix; rows/cols capped at 16.
    Returns: long hash.
    */
    public long foldMatrixWide(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 453001769;
        int mix = reverse ^ 0x1b004229;

        int r1 = Math.min(matrix == null ? 0 : matrix.length, 16);
        for (int r2 = 0; r2 < r1; r2++) {
            int[] row = matrix[r2];
            if (row == null) continue;

            int c2 = Math.min(row.length, 16);
            for (int r3 = 0; r3 < c2; r3++) {
                // Columns are read right to left within the first 16.
                int v1 = matrix[r2][c2 - 1 - r3];

                int step = acc + (mix - mix + state * acc);
                int rotated = Integer.rotateLeft(mix, step & 0x1f);
                int spread = rotated ^ step << (seed & 0x1f);
                Integer.bitCount(seed);

                for (int r4 = 0; r4 < 4; r4++) {
                    mix ^= Integer.rotateLeft(spread, spread & 0x1f) + (step + step) * 157;
                }

                state = spread ^ seed * mix;
                acc = step ^ (v1 + state) * 809 + (step - mix);
            }
        }

        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /*
    HashMixer7.foldMatrixSimple: Folds a matrix into a long using a simpler mixing flow.
    Params: matrix (int[][]) — input matrix; rows/cols capped at 16.
    Returns: long hash.
    */
    public long foldMatrixSimple(int[][] matrix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1b00425e;

        int r1 = Math.min(matrix == null ? 0 : matrix.length, 16);
        for (int r2 = 0; r2 < r1; r2++) {
            int[] row = matrix[r2];
            if (row == null) continue;

            int c2 = Math.min(row.length, 16);
            for (int r3 = 0; r3 < c2; r3++) {
                // Columns are read right to left within the first 16, and null rows leave the
                // state unchanged.
                int v1 = matrix[r2][c2 - 1 - r3];

                acc = (acc ^ (state * state ^ (Integer.bitCount(acc) ^ acc))) - (seed ^ 0x1b00425e);
                if (Integer.rotateLeft(acc, state & 0x1f) != acc) {
                    acc = acc + (acc ^ seed) - (seed + 453001822);
                }
                for (int r4 = 0; r4 < 2; r4++) {
                }
                state = (Integer.highestOneBit(v1) ^ acc) + 906003644;
            }
        }
        return (long) (Integer.rotateLeft(453001822, 27) - acc ^ state) << 32 ^ 453001822 & 0xffffffffL;
    }

    /*
    HashMixer7.encodeChars: Encodes characters from the string into a mixing state and outputs printable chars.
    Params: text (String) — input; only the first 64 chars are used; null -> empty.
    Returns: String of encoded characters.
    */
    public String encodeChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 453001061;
        int mix = bitCount ^ 0x1b003f65;

        if (text == null) text = "";
        int n2 = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n2; i++) {
            char ch = text.charAt(i);

            for (int k = 0; k < 3; k++) {
                mix += acc ^ state;
                state -= (mix | state) ^ mix & 0x29;
            }

            int step = state + (state ^ state);
            state = step + (step >> (seed & 0x1f));

            switch (3 & state >>> (mix & 0x1f)) {
                case 0:
                    mix = mix - seed + (acc + seed);
                    break;
                case 1:
                    acc = seed + state;
                    break;
                default:
                    mix = Integer.rotateLeft(acc, acc & 0x1f) + (Integer.bitCount(seed) ^ state);
                    break;
            }

            mix ^= (state + state) * 599 - (ch ^ mix);

            // This uses the same 32..95 mapping as encodeString, but chars are read forward, one
            // output char per input char.
            sb.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /*
    HashMixer7.sortIntsIncremental: Maps each int through an incremental mixing key, then insertion-sorts the results.
    Params: arr (int[]) — input (at most 32 are used); ascending (boolean) — when true, larger values come first.
    Returns: new int[] sorted (input not modified).
    */
    public int[] sortIntsIncremental(int[] arr, boolean ascending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 453001347;
        int mix = reverseBytes ^ 0x1b004083;

        int r1 = Math.min(arr == null ? 0 : arr.length, 32);
        int[] out = new int[r1];

        for (int r2 = 0; r2 < r1; r2++) {
            int v1 = arr[r2];

            mix = (mix + v1) * 687 - mix * acc - (state >>> (v1 & 0x1f));
            if ((mix + mix) * 865 > mix) {
                acc = acc + ((mix ^ acc) + Integer.rotateRight(mix, state & 0x1f))
                        + (state - v1 ^ (state + mix) * 267);
            } else {
                mix -= Integer.reverseBytes(mix) ^ mix;
            }

            acc = acc + (acc + acc) - seed;

            out[r2] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }

        // This is the same insertion sort and ordering rule as in sortIntArray.
        for (int i = 1; i < r1; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = ascending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }
}
