/*
 * Deterministic mixing routines that turn int and long arrays, doubles, strings, string maps,
 * string arrays, int matrices and single ints into hash values, derived arrays, keyed counts,
 * buckets and character chunks. Each method copies the public seed into local accumulators (state,
 * mix, h1, h2), starts them from fixed constants, and updates them from each input element in
 * turn, so a value produced for one position depends on every element read before it. No method
 * writes seed or any other field, so calls share no state and can run in any order. Aside from
 * mixWithHelper, which also depends on what IntHasher.mixIntValue returns, the same seed and input
 * always give the same result. Null arrays, strings and maps are read as empty; scalar methods
 * work on their arguments and seed alone.
 */
package app.hash83;

import hashing20.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Every method reads at most 32 array elements, 16x16 matrix cells or 64 characters.
public final class MixHasher4 {
    /**
     * Every method copies this value into its accumulators at the start of each call, so changing
     * it between calls changes every later result; no method assigns it.
     */
    public int seed = 102539;
    public final long key = 453882686L;

    /**
     * Produces one int per element of the first 32 values. h1, h2 and state carry over from
     * element to element, so out[x] depends on values[0..x] and on seed. A null or empty array
     * gives an empty array.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 453883614;
        int h2 = reversed ^ 0x1b0db6de;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int x = 0; x < n; x++) {
            // A fresh four-slot buffer per element holds the terms folded into h1 below, in index
            // order.
            int[] tmp = new int[4];
            int v = values[x];
            // This slot is zero for the first element, because state still equals seed at that
            // point.
            tmp[0] = state - seed;
            tmp[1] = v ^ state;
            tmp[2] = (seed + state) * 501;
            tmp[3] = h1 ^ state;
            for (int i = 0; i < 4; i++) {
                // Parsed as h1 += (tmp[i] + h1) ^ (highestOneBit(h2) ^ h2); the xor clears the top
                // set bit of h2, e.g. h2 = 0b1011 gives 0b0011.
                h1 += tmp[i] + h1 ^ (Integer.highestOneBit(h2) ^ h2);
            }
            // Since & binds tighter than ^, this is (h1 - state) ^ ((seed | h2) ^ (h2 & 0x26c)).
            state = h1 - state ^ ((seed | h2) ^ h2 & 0x26c);
            int t = h2 - h1 * h2;
            for (int i = 2; i >= 0; i--) {
                // The product may wrap around, so the branch depends on the wrapped signed value,
                // not on the true product.
                if (t * state > state) {
                    int shift = t & 0x1f;
                    h1 ^= (t << shift) + (t >>> shift);
                } else {
                    // Because h1 - h1 is zero, this branch only rotates state right by i, which
                    // takes the values 2, 1 and 0.
                    state = Integer.rotateRight(state, i & 0x1f) ^ h1 - h1;
                }
            }
            h2 = (t ^ Integer.rotateLeft(t, state & 0x1f)) - (state + h1);
            // The output mixes all three accumulators: (rotateLeft(h1, 22) - h2) ^ state.
            out[x] = Integer.rotateLeft(h1, 22) - h2 ^ state;
        }
        return out;
    }

    /**
     * Walks the first 32 values, derives a hash for each from the running state, and returns the
     * index of the last element whose hash equals target, or -1 if none matches. target also
     * enters through the starting h2, so the same array gives different hashes for different
     * targets.
     */
    public int findIndex(int[] values, int target) {
        int reversed = Integer.reverseBytes(seed ^ target);
        int h1 = 453883086;
        int h2 = reversed ^ 0x1b0db4ce;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int x = 0; x < n; x++) {
            int v = values[x];
            int t = h2 - h1;
            // Runs twice with i = 2 and i = 1; the test t - i == i holds only when t equals 2 * i.
            for (int i = 2; i > 0; i--) {
                if (t - i == i) {
                    t = (h2 + v) * 941;
                } else {
                    // This leaves h1 equal to its lowest set bit: for h1 = 12 (0b1100),
                    // lowestOneBit is 4, 4 ^ 12 = 8, and 12 ^ 8 = 4.
                    h1 ^= Integer.lowestOneBit(h1) ^ h1;
                }
            }
            int u = t + (h1 + v + (t - seed));
            int w = h1 * v;
            h1 = w + (Integer.rotateRight(u, w & 0x1f) ^ u + u);
            // Parsed as (h1 - h2) & 3, so the branch below picks one of four updates from the two
            // low bits.
            int branch = h1 - h2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 2 applies (v | h2) ^ (h2 & 0x2a9) and branch 3 applies (h2 + h2) *
                    // 275, both xored into h2.
                    h2 ^= branch != 2 ? (h2 + h2) * 275 : (v | h2) ^ h2 & 0x2a9;
                } else {
                    u += Integer.rotateRight(u, h1 & 0x1f) - (seed + h1) * 193;
                }
            } else {
                // Parsed as u -= (v * u) ^ (h1 >>> (h1 & 0x1f)).
                u -= v * u ^ h1 >>> (h1 & 0x1f);
            }
            if (((u + h1) * 249 ^ u ^ Integer.rotateLeft(h1, 6) ^ h2) == target) {
                // A later match overwrites an earlier one, which is why the last matching index is
                // the one returned.
                best = x;
            }
        }
        return best;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, using input and seed as the key. The
     * accumulators carry over, so each output byte depends on all earlier bytes.
     */
    public byte[] transformBytes(byte[] values, int input) {
        int mix = input ^ seed;
        // bitCount returns 0 to 32, so only the low six bits of the starting h2 can vary with
        // input.
        int bitCount = Integer.bitCount(mix);
        int h1 = 453883354;
        int h2 = bitCount ^ 0x1b0db5da;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int x = 0; x < n; x++) {
            // The byte is sign-extended when used as an int, so (byte) 0xFF takes part as -1.
            byte v = values[x];
            h1 += (h1 | seed) ^ h1 & 0x106 ^ (h2 + seed) * 671;
            // (mix & 0x1df) ^ mix clears exactly the bits of mix that are set in 0x1df.
            mix = mix & 0x1df ^ (mix | mix);
            // Parsed as (h1 >> (seed & 0x1f)) & 3.
            int branch = h1 >> (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h2 -= mix + h2;
                } else {
                    h1 += (h1 | v) ^ h1 & 0xb8;
                }
            } else {
                h1 ^= (h1 + mix) * 845 - ((h2 | h1) ^ h2 & 0x1b0);
            }
            h2 += h2 - v - (h2 + h2) * 433;
            for (int i = 0; i < 4; i++) {
                // The shift uses the low five bits of the sign-extended byte, so v = -1 shifts mix
                // right by 31.
                int t = mix - ((mix >> (v & 0x1f)) + (h1 + v));
                mix = t - ((h1 + h2) * 149 + t * h1);
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[x] = (byte) (Integer.rotateLeft(h1, 16) ^ mix ^ h2);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a fixed sequence of shifts, rotations and a four-round
     * loop; nothing outside the argument and seed is read.
     */
    public int mixInt(int x) {
        int mix = x ^ seed;
        int h2 = Integer.reverseBytes(mix) ^ 0x1b0db54a;
        int t = mix - (((mix | 0x1b0db54a) ^ mix & 0x106) + (453883210 - seed));
        int u = h2 + (0x1b0db54a ^ t);
        int w = t ^ (t >> (u & 0x1f)) - (453883210 + u);
        for (int i = 0; i < 4; i++) {
            // The test reads only u, and u does not change in this branch, so once it holds it
            // holds for every remaining round.
            if ((Integer.lowestOneBit(u) ^ 0x1b0db54a) >= 453883210) {
                w -= u * 453883210 - (Integer.bitCount(u) ^ 0x1b0db54a);
            } else {
                // Only this branch alters u, shifting w right by u's low five bits before xoring
                // it in.
                u ^= w >> (u & 0x1f);
            }
        }
        return w ^ Integer.rotateLeft(453883210 + (Integer.lowestOneBit(u) ^ 0x1b0db54a), 10) ^ u;
    }

    /**
     * Passes x through IntHasher.mixIntValue, then mixes the result with seed. A new helper is
     * created on every call.
     */
    public int mixWithHelper(int x) {
        IntHasher helper = new IntHasher();
        int hashed = helper.mixIntValue(x);
        int mix = seed ^ hashed;
        int reversed = Integer.reverse(mix);
        int h1 = 453883340;
        int h2 = reversed ^ 0x1b0db5cc;
        // h2 and mix stay fixed across these four rounds, so each round adds the same term to h1
        // before subtracting highestOneBit(t) ^ mix.
        for (int i = 0; i < 4; i++) {
            int t = h1 + (Integer.rotateLeft(h2, h2 & 0x1f) ^ (seed ^ h2));
            h1 = t - (Integer.highestOneBit(t) ^ mix);
        }
        int t = h1 * h2;
        // Since h1 - h1 is zero, this reduces to u = t - (lowestOneBit(hashed) ^ t).
        int u = t - (h1 - h1 ^ (Integer.lowestOneBit(hashed) ^ t));
        int shift = hashed & 0x1f;
        int w = h1 * u - (u << shift);
        Integer.rotateLeft(w, shift);
        Integer.rotateRight(h1, w & 0x1f);
        // Four rounds that update h2 alone from its own byte-reversed value.
        for (int i = 0; i < 4; i++) {
            h2 += Integer.reverseBytes(h2) ^ h2;
        }
        return Integer.rotateLeft(h1, 20) ^ w ^ h2;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks, so each chunk
     * holds characters in reverse order and joining the chunks gives the reversed prefix. A chunk
     * ends when the low two bits of the mixed value are zero, and a null or empty text gives an
     * empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 453883318;
        int h2 = bitCount ^ 0x1b0db5b6;
        String str = text == null ? "" : text;
        int m = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            // With m = 3 and text "abc", i = 0, 1, 2 reads 'c', 'b', 'a'.
            char ch = str.charAt(m - 1 - i);
            for (int j = 4; j > 0; j--) {
                // The product can wrap, so either branch can run whatever the sign of h1.
                if (h1 * h2 > h1) {
                    h2 -= (h2 | ch) ^ h2 & 0x319;
                } else {
                    h2 ^= (h2 | j) ^ h2 & 0x212 ^ Integer.rotateLeft(state, h1 & 0x1f);
                }
            }
            int t = h1 << (h2 & 0x1f) ^ h2 * state;
            // Since state ^ state is zero, this adds (t + ch) * 201 to h2.
            h2 += state ^ state ^ (t + ch) * 201;
            h1 = t + ((h2 | t) ^ h2 & 0x3c4 ^ (Integer.lowestOneBit(state) ^ state));
            for (int j = 0; j < 4; j++) {
                h1 ^= state - h2 + (state - state);
            }
            sb.append(ch);
            // Every chunk gets at least one character before this test, so no empty chunk is ever
            // added.
            if (((Integer.rotateLeft(h1, 2) ^ state ^ h2) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps trailing characters that did not reach a boundary, so no character is dropped.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, reading each row from its last cell to its
     * first and skipping null rows, into a long whose high half mixes h1, h2 and state and whose
     * low half is h1.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 453883033;
        int h2 = bitCount ^ 0x1b0db499;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < n; row++) {
            if (matrix[row] == null) continue;
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                // Columns are read from the right end of the row, cols - 1 down to 0.
                int v = matrix[row][cols - 1 - col];
                // t depends on seed and h2 only; the cell value reaches t through h2 on the next
                // cell.
                int t = Integer.reverse(seed) ^ h2 ^ (h2 & 0xcb ^ (seed | h2));
                // (t | t) ^ t & 0x35 equals t with the bits of 0x35 cleared.
                h1 -= (t | t) ^ t & 0x35;
                for (int i = 2; i > 0; i--) {
                    // The unsigned shift gives a non-negative value, so this is a plain magnitude
                    // test on t shifted by 2, then 1.
                    if (t >>> (i & 0x1f) > 13) {
                        h1 = (h1 + state) * 17;
                    }
                    h1 -= seed * t;
                }
                h2 = t ^ (v + state) * 601;
            }
        }
        // Parsed as ((long) (...) << 32) ^ (h1 & 0xffffffffL); the mask stops sign extension, so
        // h1 = -1 gives 0x00000000FFFFFFFF in the low half instead of all ones.
        return (long) (Integer.rotateLeft(h1, 23) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, renaming the key
     * to prefix + key + a hex suffix derived from the running state. Because the state carries
     * across entries, the same key gets a different suffix at a different position. A null map
     * gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 453883321;
        int h2 = reversed ^ 0x1b0db5b9;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to a null value
            // below.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            h1 -= h2 - h1 ^ (state ^ h1);
            int shift = hash & 0x1f;
            int t = h2 - Integer.rotateLeft(h1, shift);
            h2 = t + (t + t) + ((state >> shift) - (h1 ^ state));
            for (int i = 3; i > 0; i--) {
                // state changes here on every entry, so later suffixes depend on all earlier keys.
                state ^= Integer.rotateRight(state, h1 & 0x1f);
                h2 ^= state + state;
            }
            // toHexString prints the value as unsigned without leading zeros, so the suffix is one
            // to eight hex digits; -1 gives "ffffffff".
            String nk = pre + key + Integer.toHexString(Integer.rotateLeft(h1, 29) - h2 ^ state);
            String value = String.valueOf(e.getValue());
            // If two entries build the same new key, the later value replaces the earlier one.
            out.put(nk, value);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |h2| + 1. The
     * factor and divisor come from seed and the element's position; the element enters only
     * through the final multiplication, so NaN and infinities pass through.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 453883617;
        int h2 = reversed ^ 0x1b0db6e1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int x = 0; x < n; x++) {
            Double.doubleToLongBits(values[x]);
            for (int i = 2; i > 0; i--) {
                h2 += h2 ^ seed;
                state -= (h2 + h1) * 309 + (state + i);
            }
            h1 -= (state + seed) * 119;
            state += state - seed - Integer.rotateRight(state, h1 & 0x1f);
            h2 -= Integer.lowestOneBit(h1) ^ h2;
            // (... & 0x7f) + 1.0 lies in 1.0 to 128.0, and taking abs of h2 as a double avoids int
            // overflow: Math.abs((double) Integer.MIN_VALUE) is 2147483648.0.
            out[x] = values[x] * (((Integer.rotateLeft(h1, 26) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x with seed into one int; the result is built from t, u and mix, where h2 depends on x
     * and seed only through the bit count of seed ^ x.
     */
    public int mixSeed(int x) {
        int mix = seed ^ x;
        int bitCount = Integer.bitCount(mix);
        int h1 = 453883169;
        int h2 = bitCount ^ 0x1b0db521;
        for (int i = 1; i > 0; i--) {
            int shift = h1 & 0x1f;
            h1 ^= mix >> shift != i - 1 ? (h1 >>> (x & 0x1f)) + (mix + h2) : h1 >> shift;
        }
        int t = x ^ h2;
        // (t | t) ^ t & 0xba equals t with the bits of 0xba cleared, so u is h2 xored with that.
        int u = h2 ^ ((t | t) ^ t & 0xba);
        // Parsed as (rotateLeft(t, 13) + (u ^ ((t | u) ^ (t & 0x126)))) ^ mix.
        return Integer.rotateLeft(t, 13) + (u ^ ((t | u) ^ t & 0x126)) ^ mix;
    }

    /**
     * Maps each of the first 32 ints to one output int, choosing one of four updates per element
     * from the low two bits of h1 * v. The accumulators carry over between elements.
     */
    public int[] mixInts(int[] seqSeq) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 453882800;
        int h2 = reversed ^ 0x1b0db3b0;
        int n = seqSeq == null ? 0 : Math.min(seqSeq.length, 32);
        int[] out = new int[n];
        for (int x = 0; x < n; x++) {
            int v = seqSeq[x];
            // Parsed as state ^ (h1 - state).
            int t = state ^ h1 - state;
            // When v is a multiple of 4, h1 * v has both low bits clear, so v = 0 or v = 4 always
            // picks case 0.
            switch (h1 * v & 3) {
                case 0:
                    h2 += (h1 + h1) * 49;
                    break;
                case 1:
                    h1 ^= t + t;
                    break;
                case 2:
                    // Parsed as h1 ^= (h1 << (seed & 0x1f)) ^ (h1 + h1).
                    h1 ^= h1 << (seed & 0x1f) ^ h1 + h1;
                    break;
                case 3:
                    h1 -= (v | t) ^ t & 0x250 ^ h1 << (h1 & 0x1f);
                    break;
            }
            state = t ^ h2 * t;
            h1 += seed ^ h2;
            out[x] = Integer.rotateLeft(h1, 17) + h2 ^ state;
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32 inputs, then sorts those derived values, not the
     * inputs, ascending or descending. After sorting, a position no longer tells which input
     * produced its value.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 453882712;
        int h2 = reversed ^ 0x1b0db358;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h1 + (h2 + h1 ^ (seed ^ h2));
            for (int j = 1; j > 0; j--) {
                // This sets t to state, so the next step applies state ^= h2 * h2 - state.
                t += state - t;
                state ^= h2 * h2 - (t ^ (j - 1));
            }
            int u = t + (t ^ h2);
            int w = u - ((state + u) * 935 ^ (h2 + seed) * 405);
            h2 = h2 * w - state * state;
            h1 = w - (h2 + state + (w << (state & 0x1f)));
            // The case depends only on h2 and seed; v is used only in case 0, where it multiplies
            // h1.
            switch (h2 * seed & 3) {
                case 0:
                    h1 *= v;
                    break;
                case 1:
                    state -= state << (h2 & 0x1f);
                    break;
                case 2:
                    h1 ^= (state ^ h1) - ((state | seed) ^ state & 0x22c);
                    break;
                case 3:
                    h1 += state * h2;
                    break;
            }
            out[i] = Integer.rotateLeft(h1, 13) + h2 ^ state;
        }
        // Insertion sort: each value shifts left past strictly larger (or, when descending,
        // strictly smaller) ones, so equal values keep their order; at most 32 values keeps the
        // quadratic cost small.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Returns a list of count longs, clamped to 0 to 64; count also seeds mix, so different counts
     * give different sequences, not longer prefixes of one sequence.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int h1 = 453883386;
        int h2 = bitCount ^ 0x1b0db5fa;
        List<Long> out = new ArrayList<>();
        // count = 100 yields 64 values and count = -5 yields an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = mix ^ h1;
            h2 += (h1 + h1) * 751 + (h2 >> (t & 0x1f));
            for (int j = 0; j < 2; j++) {
                // On the first value i is 0, so the h2 * i term is zero and h1 comes only from t.
                h1 = (t + t) * 395 ^ h2 * i;
                t -= Integer.rotateRight(h2, j & 0x1f) ^ h1 + h1;
            }
            for (int j = 0; j < 4; j++) {
                // t - t is zero, so each of the four rounds applies h1 ^= seed + h1 using the h1
                // left by the previous round.
                h1 ^= t - t + (seed + h1);
            }
            int u = t + (Integer.rotateLeft(t, seed & 0x1f) + (h1 >>> (h2 & 0x1f)));
            int w = seed * h2;
            mix = u ^ Integer.reverseBytes(h1) ^ w;
            // High half is (rotateLeft(h1, 22) - h2) ^ mix; the mask keeps h1's sign from filling
            // the high half.
            long value = (long) (Integer.rotateLeft(h1, 22) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text from last to first with salt and seed; a null text
     * hashes as empty and returns the value from the starting state.
     */
    public int hashString(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 453883105;
        int h2 = reversed ^ 0x1b0db4e1;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Parsed as mix ^ (rotateLeft(mix, seed & 0x1f) ^ (mix << (h2 & 0x1f))).
            int t = mix ^ (Integer.rotateLeft(mix, seed & 0x1f) ^ mix << (h2 & 0x1f));
            for (int j = 1; j > 0; j--) {
                if (h2 >> (h1 & 0x1f) > 22) {
                    h1 -= h2 << (ch & 0x1f);
                } else {
                    h2 = h1 - t;
                }
            }
            for (int j = 0; j < 4; j++) {
                // The comparison is signed, so any negative h2 ^ h1 takes the else branch.
                if ((h2 ^ h1) >= 30) {
                    t = Integer.rotateLeft(h2, t & 0x1f);
                } else {
                    h1 ^= Integer.rotateLeft(t, h1 & 0x1f) ^ seed * h1;
                }
            }
            h2 += seed + t;
            // Parsed as h1 += (t >> (ch & 0x1f)) ^ rotateLeft(h2, h2 & 0x1f), so the character
            // picks the shift.
            h1 += t >> (ch & 0x1f) ^ Integer.rotateLeft(h2, h2 & 0x1f);
            mix = (t ^ h1) - (h2 - seed);
        }
        return Integer.rotateLeft(h1, 19) - h2 ^ mix;
    }

    /**
     * Maps each of the first 32 ints to one output int, with state, h1 and h2 carried across
     * elements so each output depends on all earlier inputs.
     */
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 453883275;
        int h2 = reversed ^ 0x1b0db58b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = seed + state;
            int shift = state & 0x1f;
            h1 ^= t + Integer.rotateLeft(h2, shift);
            // The product can wrap, so the branch follows the signed wrapped result.
            if (h1 * h2 <= state) {
                // Parsed as h1 ^= (h1 + v) ^ (state >>> (v & 0x1f)).
                h1 ^= h1 + v ^ state >>> (v & 0x1f);
                state ^= h1;
            } else {
                h2 = (h2 << shift) - (Integer.lowestOneBit(seed) ^ h1);
            }
            for (int j = 4; j > 0; j--) {
                state ^= Integer.rotateRight(h1, v & 0x1f);
                // Parsed as h1 ^= ((h1 | j) ^ (h1 & 0x3e4)) - h1 * seed, for j from 4 down to 1.
                h1 ^= ((h1 | j) ^ h1 & 0x3e4) - h1 * seed;
            }
            // Parsed as h2 ^ (state + h2) ^ (state + state).
            int u = h2 ^ state + h2 ^ state + state;
            h2 = Integer.rotateLeft(u + (u >> (seed & 0x1f)), h1 & 0x1f) - (Integer.reverse(h1) ^ h1);
            out[i] = Integer.rotateLeft(h1, 10) - h2 ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from 0
     * to 1f taken from the running state, so equal strings at different positions can land under
     * different keys. A null entry counts as "" and adds 0 to the hash.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 453883539;
        int h2 = reversed ^ 0x1b0db693;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = strings[i];
            // Parsed as h1 ^ (h1 + state + hash * h2).
            int t = h1 ^ h1 + state + (raw == null ? 0 : raw.hashCode()) * h2;
            for (int j = 2; j > 0; j--) {
                if ((state ^ t) == 5) {
                    h2 += (h2 | state) ^ h2 & 0x2d;
                } else {
                    state += (state | h2) ^ state & 0x142;
                }
            }
            state -= state * h2;
            int u = h2 | state;
            h1 = h2 & 0x261 ^ u;
            switch (state >> (h1 & 0x1f) & 3) {
                case 0:
                    // (h2 | h2) ^ h2 & 0x288 is h2 ^ (h2 & 0x288), so the xor leaves h2 with only
                    // the bits of 0x288 it already had.
                    h2 ^= (h2 | h2) ^ h2 & 0x288;
                    break;
                case 1:
                    state ^= u ^ h2 & 0x2dc;
                    break;
                default:
                    h1 = Integer.highestOneBit(h2) ^ h1 ^ (Integer.reverse(seed) ^ state);
                    break;
            }
            String token = strings[i] == null ? "" : strings[i].trim();
            // The & 0x1f limits the suffix to 0 through 31, written as "0" to "1f".
            String key = token + Integer.toHexString((Integer.rotateLeft(h1, 13) + h2 ^ state) & 0x1f);
            Integer previous = out.get(key);
            // LinkedHashMap keeps keys in the order they were first seen while the count grows by
            // one per hit.
            out.put(key, previous == null ? 1 : previous + 1);
        }
        return out;
    }

    /**
     * Builds a string with one character for each of the first 64 input characters, read from last
     * to first. Each output character lies between ' ' (32) and '_' (95).
     */
    public String scrambleString(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 453883449;
        int h2 = bitCount ^ 0x1b0db639;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            h2 -= Integer.reverse(ch) ^ state;
            for (int j = 1; j > 0; j--) {
                // Runs once with j = 1, setting h2 to state with the bits of 0x23f cleared.
                h2 = (state | (j - 1)) ^ state & 0x23f;
            }
            // The old h1 cancels: h1 - (X + ch + h1) is -(X + ch), which is then xored with state
            // + state.
            h1 = h1 - (((h2 | state) ^ h2 & 0x2d7) + (ch + h1)) ^ (state + state ^ state - state);
            for (int j = 3; j > 0; j--) {
                if (((h1 | h2) ^ h1 & 0x3b6) >= h2) {
                    // state ^ h1 ^ state is h1, so this branch sets state to h1.
                    state ^= h1 ^ state;
                } else {
                    state = Integer.rotateRight(state, seed & 0x1f);
                }
            }
            // Masking to six bits and adding 32 maps 0 to ' ' and 63 to '_'.
            int value = ((Integer.rotateLeft(h1, 2) ^ state ^ h2) & 0x3f) + 32;
            sb.append((char) value);
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into reversed chunks, closing
     * a chunk when bits 1 and 2 of the mixed value are both zero.
     */
    public List<String> splitByMask(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 453883242;
        int h2 = reversed ^ 0x1b0db56a;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            if (((h2 | state) ^ h2 & 0x10a) >= h1) {
                // h2 ^ h2 is zero, so state is just rotated left by the low five bits of h1.
                state = Integer.rotateLeft(state, h1 & 0x1f) - (h2 ^ h2);
                h2 ^= Integer.lowestOneBit(seed);
            } else {
                h1 = (h1 + h2) * 377;
            }
            state ^= (seed | state) ^ state & 0x383 ^ Integer.rotateRight(h1, h2 & 0x1f);
            h1 = h1 - ((h2 | h1) ^ h2 & 0x140) + (h2 - h2);
            current.append(ch);
            // The mask 6 tests bits 1 and 2 only; bit 0 does not affect the cut.
            if (((Integer.rotateLeft(h1, 3) + h2 ^ state) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 characters, in their original order, into chunks whose concatenation
     * equals that prefix; a chunk ends when the low two bits of the mixed value are zero.
     */
    public List<String> splitHashed(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 453883556;
        int h2 = bitCount ^ 0x1b0db6a4;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = h2 + (h1 ^ h1) - (state * h1 - (h1 >> (h1 & 0x1f)));
            int u;
            // bitCount(state) ^ h1 differs from h1 exactly when bitCount(state) is non-zero, so
            // this branch runs whenever state is not zero.
            if ((Integer.bitCount(state) ^ h1) != h1) {
                u = h1 - ((t | h1) ^ t & 0x155);
                state ^= (t + t) * 99 - Integer.rotateRight(u, t & 0x1f);
            } else {
                // Reached only when state is zero.
                u = h1 + h1 * h1;
            }
            h2 = t ^ Integer.rotateLeft(u, seed & 0x1f);
            state -= (u + h2) * 387;
            // The character's low five bits set how far u is shifted left.
            h1 = u - ((u << (ch & 0x1f)) + ((seed | h2) ^ h2 & 0x358));
            sb.append(ch);
            if (((Integer.rotateLeft(h1, 13) - h2 ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Reads the first 32 values from last to first and groups them into buckets 0 to 11 chosen
     * from the running state. Each stored entry is v ^ h2, not v, and buckets appear in the order
     * they are first used.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 453883087;
        int h2 = reversed ^ 0x1b0db4cf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(h2, state & 0x1f) >= state) {
                    h2 -= h1 + h1;
                } else {
                    h1 = (Integer.highestOneBit(h1) ^ h2) + (Integer.highestOneBit(h2) ^ state);
                }
            }
            // Since + binds tighter than <<, this is (h1 + ((h2 >>> (h1 & 0x1f)) ^ (h2 * seed)))
            // << (v & 0x1f).
            h1 = h1 + (h2 >>> (h1 & 0x1f) ^ h2 * seed) << (v & 0x1f);
            h2 = Integer.bitCount(state) ^ h1 ^ seed * h1;
            state += h1 * v;
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                h2 ^= seed * h1 ^ ((state | seed) ^ state & 0x37b);
            }
            // Clearing the sign bit makes % 12 fall in 0 to 11; for -1, 0x7fffffff % 12 is 7.
            int key = ((Integer.rotateLeft(h1, 22) ^ state ^ h2) & 0x7fffffff) % 12;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // The stored value depends on h2 after this element's update.
            bucket.add(v ^ h2);
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the longs derived from values[0..i]. acc starts
     * at 0, so an empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 453883032;
        int h2 = reversed ^ 0x1b0db498;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h1 ^= (Integer.reverseBytes(seed) ^ h1) + Integer.rotateLeft(state, state & 0x1f);
            if (h2 >> (seed & 0x1f) != 19) {
                h1 ^= state - h2;
                state -= (Integer.highestOneBit(seed) ^ h2) - (Integer.reverse(state) ^ h1);
            } else {
                h2 += h1 + h1;
            }
            h2 = (h2 ^ (h1 * h2 ^ h2 * h2)) + (h1 + h1);
            // Parsed as (h2 << (v & 0x1f)) & 3; a shift of 2 or more clears both low bits, so only
            // v & 0x1f of 0 or 1 can reach cases 1, 2 or 3.
            switch (h2 << (v & 0x1f) & 3) {
                case 0:
                    h2 += state ^ state;
                    break;
                case 1:
                    state += (state ^ h1) + h1 * h2;
                    break;
                case 2:
                    // Parsed as state -= (state << (state & 0x1f)) + ((h2 | state) ^ (h2 &
                    // 0x39b)).
                    state -= (state << (state & 0x1f)) + ((h2 | state) ^ h2 & 0x39b);
                    break;
                case 3:
                    state ^= h2 ^ h2;
                    break;
            }
            // The derived long is xored into acc, so each output also carries every earlier
            // contribution.
            acc ^= (long) (Integer.rotateLeft(h1, 15) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into reversed chunks, closing
     * a chunk when the low three bits of the mixed value are zero.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 453883445;
        int h2 = bitCount ^ 0x1b0db635;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int[] tmp = new int[4];
            int t = h1 - ((state | h1) ^ state & 0x1d7 ^ (state + h2) * 231);
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            int u = rotated + (t ^ seed);
            // The four slots are filled from u, t, h2 and seed and then folded into t in index
            // order.
            tmp[0] = (u + h2) * 109;
            tmp[1] = (t + seed) * 177;
            tmp[2] = Integer.rotateRight(h2, seed & 0x1f);
            tmp[3] = seed + u;
            for (int j = 0; j < 4; j++) {
                // Parsed as t ^= (tmp[j] * h2) ^ (t >> (u & 0x1f)).
                t ^= tmp[j] * h2 ^ t >> (u & 0x1f);
            }
            for (int j = 1; j > 0; j--) {
                // Runs once; (u | 0) ^ u & 0x2b8 is u with the bits of 0x2b8 cleared, compared
                // signed to h2.
                if (((u | (j - 1)) ^ u & 0x2b8) >= h2) {
                    u ^= ((t | ch) ^ t & 0xd6) + (t - ch);
                } else {
                    t ^= (t >> (h2 & 0x1f)) - (seed ^ t);
                }
            }
            h1 = t - (Integer.rotateLeft(h2, ch & 0x1f) - (u + ch) * 907);
            // state is u rotated by the low five bits of the new h1.
            state = Integer.rotateRight(u, h1 & 0x1f);
            h2 ^= (seed | h1) ^ h1 & 0x363;
            sb.append(ch);
            if (((Integer.rotateLeft(h1, 24) + h2 ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into chunks, closing a chunk when the low two bits
     * of the mixed value are zero, and returns them as an array.
     */
    public String[] splitTokensAlt(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 453883212;
        int h2 = reversed ^ 0x1b0db54c;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Since h2 - h2 is zero, this is (state + rotateLeft(h2, ch & 0x1f)) ^ (h1 + h2).
            state = state + (Integer.rotateLeft(h2, ch & 0x1f) ^ h2 - h2) ^ h1 + h2;
            h2 -= (seed | h1) ^ h1 & 0x184;
            for (int j = 0; j < 2; j++) {
                // h2 + seed may wrap, so the test is on the signed wrapped sum.
                if (h2 + seed <= 6) {
                    h1 -= (state >>> (seed & 0x1f)) - Integer.rotateRight(h1, h1 & 0x1f);
                } else {
                    h2 ^= (h1 | j) ^ h1 & 0x6b;
                }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(h1, 28) ^ state ^ h2) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // The zero-length array tells toArray the element type; it allocates one of the right
        // size.
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters in order into chunks, closing a chunk when bit 1 of the mixed
     * value is zero, and returns them as an array.
     */
    public String[] splitTokensAltTwo(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 453883070;
        int h2 = reversed ^ 0x1b0db4be;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = state ^ (Integer.reverseBytes(seed) ^ h2) - Integer.rotateLeft(h2, ch & 0x1f);
            int u = t - Integer.rotateLeft(t, t & 0x1f);
            for (int j = 0; j < 4; j++) {
                // u ^ u is zero and zero is never greater than j in 0 to 3, so each round takes
                // the else branch and h1 ends up reduced by 4 * h2.
                if ((u ^ u) > j) {
                    h1 ^= ((h1 | ch) ^ h1 & 0x333) + (h1 + h1) * 249;
                } else {
                    h1 -= h2;
                }
            }
            for (int j = 1; j > 0; j--) {
                int shift = (j - 1) & 0x1f;
                // With j = 1 the shift is 0, so h1 >>> 0 <= h1 holds and h2 is updated from u and
                // h1.
                if (h1 >>> shift <= h1) {
                    h2 = ((u | h1) ^ u & 0x47) - Integer.rotateRight(h2, seed & 0x1f);
                } else {
                    u -= (u ^ h1) - (h1 >> shift);
                }
            }
            // state = u - (seed ^ u), and it then feeds h1 through (state + h2) * 389.
            state = u - (seed ^ u);
            h1 ^= (state + h2) * 389;
            sb.append(ch);
            if (((Integer.rotateLeft(h1, 25) - h2 ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Derives one int per element of the first 32 inputs, then selection-sorts the derived values
     * ascending or descending.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 453882781;
        int h2 = reversed ^ 0x1b0db39d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h1 * h2;
            state -= (Integer.reverse(seed) ^ state) - (t ^ h2);
            Integer.rotateRight(h2, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // h2 - h2 is zero and state is fixed in this loop, so t grows by three times
                // rotateLeft(state, seed & 0x1f).
                t += Integer.rotateLeft(state, seed & 0x1f) + (h2 - h2);
            }
            h2 -= state * state + (seed + t) * 891;
            // state - state is zero, so this is (t ^ -((v | state) ^ (state & 0x1a9))) * state.
            h1 = (t ^ state - state - ((v | state) ^ state & 0x1a9)) * state;
            out[i] = Integer.rotateLeft(h1, 7) + h2 ^ state;
        }
        // Each pass finds the smallest (or largest) remaining value and swaps it into slot i; the
        // strict comparison keeps the first of equal extremes.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int; x also enters on its own through h1 and
     * highestOneBit(x), so swapping x and y can change the result.
     */
    public int combineInts(int x, int y) {
        int[] tmp = new int[2];
        int mix = y ^ x ^ seed;
        int reversed = Integer.reverse(mix);
        int h2 = reversed ^ 0x1b0db6f4;
        // Parsed as 453883636 + (reversed ^ (mix + x)).
        int h1 = 453883636 + (reversed ^ mix + x);
        tmp[0] = (mix | h1) ^ mix & 0x2ec;
        // (mix | mix) ^ mix & 0x2e0 is mix with the bits of 0x2e0 cleared.
        tmp[1] = (mix | mix) ^ mix & 0x2e0;
        for (int i = 0; i < 2; i++) {
            // Parsed as mix -= (tmp[i] | mix) ^ (mix & 0x10d) ^ (mix + mix).
            mix -= (tmp[i] | mix) ^ mix & 0x10d ^ mix + mix;
        }
        for (int i = 0; i < 2; i++) {
            // The product can wrap, so the branch follows the signed wrapped value.
            if ((h2 + mix) * 551 >= h2) {
                mix += (Integer.bitCount(h1) ^ h1) + ((h2 | h1) ^ h2 & 0xe8);
            } else {
                h2 = (seed | mix) ^ mix & 0x22f ^ h1 << (mix & 0x1f) ^ h2;
            }
        }
        int t = mix - ((seed | mix) ^ mix & 0xde);
        int u = h2 - h1 * h2;
        int w = t + (Integer.highestOneBit(x) ^ h1);
        // Parsed as (rotateLeft(h1 - (u ^ w), 20) + u) ^ w.
        return Integer.rotateLeft(h1 - (u ^ w), 20) + u ^ w;
    }

    /**
     * Hashes the first 32 longs, read from last to first, into one long whose low half is h1.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 453883009;
        int h2 = reversed ^ 0x1b0db481;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the high half into the low half: v = 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            h2 -= Integer.rotateLeft(h1, folded & 0x1f);
            // state - (h1 + state) is -h1, so state's old value is replaced.
            state -= h1 + state;
            int t = seed * h1;
            int shift = h2 & 0x1f;
            int u = h1 - (t + Integer.rotateRight(state, shift));
            // Cases 2 and 3 share the default update.
            switch ((state ^ folded) & 3) {
                case 0:
                    u -= (h2 + h2) * 977;
                    break;
                case 1:
                    state = u - state;
                    break;
                default:
                    state -= seed ^ h2 ^ u << shift;
                    break;
            }
            // Parsed as u ^ ((state + seed) ^ ((h2 + u) * 147)).
            h1 = u ^ (state + seed ^ (h2 + u) * 147);
            if ((seed + state) * 609 < 26) {
                state += h2 - h2;
                h2 -= folded * h2;
            } else {
                h1 += state ^ h1;
            }
        }
        return (long) (Integer.rotateLeft(h1, 12) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to
     * 1f derived from the running state; null tokens count as "" with hash 0.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 453883328;
        int h2 = reversed ^ 0x1b0db5c0;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int hash = s == null ? 0 : s.hashCode();
            for (int j = 4; j > 0; j--) {
                // Parsed as h2 ^ (rotateLeft(state, seed & 0x1f) ^ (h1 - h2)) ^ (h1 << (seed &
                // 0x1f)), repeated four times.
                h2 = h2 ^ (Integer.rotateLeft(state, seed & 0x1f) ^ h1 - h2) ^ h1 << (seed & 0x1f);
            }
            // This simplifies to t = rotateLeft(h2, state & 0x1f) - hash.
            int t = h2 - (h2 + hash - Integer.rotateLeft(h2, state & 0x1f));
            h1 -= t * h1;
            int shift = h1 & 0x1f;
            // Parsed as (state >> shift) & 3, where shift comes from the new h1.
            switch (state >> shift & 3) {
                case 0:
                    state = Integer.rotateRight(state, seed & 0x1f);
                    break;
                case 1:
                    state += Integer.rotateRight(state, shift) + (t ^ t);
                    break;
                case 2:
                    state += Integer.rotateLeft(state, hash & 0x1f);
                    break;
                case 3:
                    h1 = Integer.rotateLeft(h1, t & 0x1f) - (state ^ hash) ^ h1;
                    break;
            }
            h2 = (Integer.reverse(state) ^ state) + (h1 >>> (hash & 0x1f));
            String token = tokens[i] == null ? "" : tokens[i].trim();
            // Only five bits survive the mask, so the suffix is "0" to "1f".
            String key = token + Integer.toHexString((Integer.rotateLeft(h1, 7) ^ state ^ h2) & 0x1f);
            Integer previous = out.get(key);
            out.put(key, previous == null ? 1 : previous + 1);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, each row left to right and null rows skipped, into a
     * long whose low half is h1.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 453882810;
        int h2 = bitCount ^ 0x1b0db3ba;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < n; row++) {
            if (matrix[row] == null) continue;
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                // Each cell is multiplied by h2, so a zero cell contributes only through state.
                int t = state + matrix[row][col] * h2;
                h2 = h2 - (h1 ^ t) + (seed ^ h1);
                // (t | t) ^ t & 0x26a is t with the bits of 0x26a cleared.
                h1 += (t | t) ^ t & 0x26a;
                state = t - ((h2 | h1) ^ h2 & 0x2e2);
                // Runs for i = 2, 1 and 0; at i = 0 the h2 * i term vanishes.
                for (int i = 2; i >= 0; i--) {
                    h1 += h2 >>> (state & 0x1f);
                    state ^= h2 * i + (state + i) * 255;
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 16) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns running sums: out[i] adds the long derived from values[i] to out[i - 1], wrapping on
     * overflow like any long addition.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 453882817;
        int h2 = bitCount ^ 0x1b0db3c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - (h1 * state ^ (Integer.reverseBytes(h2) ^ state));
            int u = t + ((h1 + t) * 801 ^ h2 - h1);
            int w;
            if ((h2 ^ u) != h1) {
                w = (h2 + seed) * 319;
                h2 += ((w | seed) ^ w & 0x6d) - (seed + h2) * 355;
            } else {
                // This simplifies to w = h2 + (h1 << (v & 0x1f)).
                w = u - (u - h2 - (h1 << (v & 0x1f)));
            }
            // w - w is zero, so mixed is v * h1.
            int mixed = w - w ^ v * h1;
            state = mixed - (h2 << (mixed & 0x1f));
            h1 ^= Integer.rotateLeft(h2, state & 0x1f) + (Integer.bitCount(h2) ^ h1);
            for (int j = 4; j > 0; j--) {
                state -= Integer.rotateRight(state, h1 & 0x1f) - (state + h2) * 481;
                h1 ^= h1 >>> (seed & 0x1f) ^ h2 * j;
            }
            // Unlike cumulativeLongs, contributions are added, so carries from the low half can
            // change the high half.
            acc += (long) (Integer.rotateLeft(h1, 1) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scrambles one int with seed through four rounds that may reset mix to a fixed constant, then
     * combines t, u and w.
     */
    public int scrambleInt(int x) {
        int mix = seed ^ x;
        int h2 = Integer.reverseBytes(mix) ^ 0x1b0db4ac;
        for (int i = 4; i > 0; i--) {
            if ((Integer.reverseBytes(h2) ^ mix) >= 453883052) {
                h2 ^= 453883052 + x;
            } else {
                // After this reset, mix no longer reflects x; x still reaches the result through
                // h2 and the shifts below.
                mix = 907766104;
            }
        }
        int t = (Integer.lowestOneBit(seed) ^ h2) + (453883052 - mix);
        int u = mix + (mix << (mix & 0x1f));
        int w = h2 ^ Integer.rotateLeft(t, h2 & 0x1f);
        Integer.bitCount(seed);
        Integer.rotateLeft(w, x & 0x1f);
        Integer.bitCount(u);
        for (int i = 0; i < 4; i++) {
            // w is fixed here, so t grows by four times w >> (w & 0x1f).
            t += w >> (w & 0x1f);
        }
        return Integer.rotateRight(t, u & 0x1f) ^ u ^ Integer.rotateLeft(t, 20) ^ w;
    }

    /**
     * Derives one int per element of the first 32 values and selection-sorts the derived values
     * ascending or descending.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int h2 = Integer.bitCount(state) ^ 0x1b0db45d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[2];
            int v = values[i];
            tmp[0] = h2 * v;
            tmp[1] = seed ^ h2;
            for (int j = 0; j < 2; j++) {
                // Parsed as state -= state * h2 - (tmp[j] + h2) * 5, using tmp[0] then tmp[1].
                state -= state * h2 - (tmp[j] + h2) * 5;
            }
            state ^= 453882973 - seed;
            // The new h2 depends on the previous h2, v and seed, not on state.
            h2 = (h2 & 0x1cb ^ (h2 | 0x1b0db45d)) + ((v | 0x1b0db45d) ^ 0x50) ^ Integer.bitCount(453882973)
                    ^ ((seed | 0x1b0db45d) ^ 0x48);
            out[i] = Integer.rotateLeft(453882973, 21) + h2 ^ state;
        }
        // Same selection sort as in selectionSortInts: strict comparison and one swap per pass.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |h2| + 1, where
     * the factors depend on the low 32 bits of each value and of all earlier values.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 453882922;
        int h2 = bitCount ^ 0x1b0db42a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern; for 1.0 (bits
            // 0x3FF0000000000000) they are zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // h2 ^ h2 cancels, so this sets h2 to Integer.reverse(h1).
            h2 ^= Integer.reverse(h1) ^ h2;
            Integer.highestOneBit(state);
            for (int j = 0; j < 2; j++) {
                // h2 ^ h2 is zero, so each pass sets h2 to state rotated by the previous h2's low
                // five bits.
                h2 = Integer.rotateLeft(state, h2 & 0x1f) ^ (h2 ^ h2);
            }
            int t = h1 - (h2 - h1 ^ state >>> (h2 & 0x1f));
            state = Integer.rotateRight(state, seed & 0x1f) - (state ^ Integer.reverseBytes(bits));
            h1 = t ^ (Integer.rotateLeft(state, state & 0x1f) ^ t - seed);
            // Same scaling as in scaleDoubles, from a different mix of h1, h2 and state.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 2) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Returns count longs, clamped to 0 to 64; count is also mixed into mix.
     */
    public List<Long> longSequenceAlt(int count) {
        int mix = seed ^ count;
        int h2 = 0x1b0db403 ^ Integer.reverse(mix);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int j = 3;
            int t;
            // The body runs three times, as j goes 3, 2, 1, 0, and computes the same t each time.
            do {
                t = (seed + mix) * 173;
            } while (--j > 0);
            // The shift uses i & 0x1f, so i = 33 shifts by 1.
            int u = h2 << (i & 0x1f) ^ (t ^ t);
            int w = (mix ^ u) - mix * i;
            for (int k = 0; k < 4; k++) {
                // Signed test: any negative u ^ mix takes the first branch.
                if ((u ^ mix) < 9) {
                    u ^= u - i;
                } else {
                    w = Integer.rotateLeft(w, mix & 0x1f);
                }
            }
            h2 = w ^ (Integer.highestOneBit(mix) ^ mix ^ ((w | mix) ^ w & 0x3ae));
            // High half is rotateLeft(u, 14) ^ mix ^ h2 and low half is u.
            out.add((long) (Integer.rotateLeft(u, 14) ^ mix ^ h2) << 32 ^ u & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives two positive longs from x, y and seed, runs Euclid's algorithm on them, and xors the
     * GCD with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int h2 = Integer.reverse(mix) ^ 0x1b0db432;
        // Parsed as h2 ^ (453882896 + (h2 + mix) * 253).
        int p = h2 ^ 453882896 + (h2 + mix) * 253;
        int q = mix - (453882930 + p);
        int state = seed;
        // (q | q) ^ q & 0x3a9 is q with the bits of 0x3a9 cleared.
        int r = 453882930 - ((q | q) ^ q & 0x3a9);
        int m = p + ((q + 453882930) * 117 - ((0x1b0db432 | state) ^ 2)) ^ r + x;
        int k = (state + r) * 161 - m * m;
        // Widening before abs avoids overflow: Math.abs((long) Integer.MIN_VALUE) is 2147483648.
        // Adding at least 1 makes both operands positive, so the loop ends.
        long first = Math.abs((long) x) + (q & 0xff) + 1L;
        long second = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // With 12 and 18: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), and 6 is
            // returned.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int on the right is sign-extended, so a negative mix sets all 32 high bits
                // of the xor.
                return previous ^ (q ^ Integer.rotateLeft(r, 28) ^ k);
            }
            second = previous % first;
        }
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, each row left to right and null rows skipped, into a
     * long whose low half is h1.
     */
    public long hashMatrixBranching(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 453883277;
        int h2 = reversed ^ 0x1b0db58d;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < n; row++) {
            if (matrix[row] == null) continue;
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[row][col];
                state += state - seed - Integer.rotateRight(h2, state & 0x1f);
                switch (h2 * h2 & 3) {
                    case 0:
                        h2 ^= state;
                        break;
                    case 1:
                        // state - state is zero, so h1 becomes -(state + state).
                        h1 = state - state - (state + state);
                        break;
                    case 2:
                        h1 += Integer.reverseBytes(h2) ^ h2;
                        break;
                    case 3:
                        h2 ^= (Integer.reverse(state) ^ state) + (h2 ^ state);
                        break;
                }
                int[] tmp = {(seed + h1) * 19, Integer.reverse(state) ^ h2};
                for (int j = 0; j < 2; j++) {
                    // Each pass overwrites h1, so after the loop h1 = tmp[1] * state + seed *
                    // state.
                    h1 = tmp[j] * state + seed * state;
                }
                // The shift operand h2 ^ h1 ^ h2 ^ seed ^ h1 reduces to seed, so state shifts
                // right by seed & 0x1f.
                h2 = state >> ((h2 ^ (h1 ^ h2 ^ (seed ^ h1))) & 0x1f);
            }
        }
        // High half is rotateLeft(h1, 22) ^ state ^ h2.
        return (long) (Integer.rotateLeft(h1, 22) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of text, in order, with salt and seed into one int.
     */
    public int hashStringAlt(String text, int salt) {
        int mix = salt ^ seed;
        int h2 = Integer.bitCount(mix) ^ 0x1b0db4c0;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            for (int j = 0; j < 2; j++) {
                // The constant is positive, so this holds only when adding it wraps past
                // Integer.MAX_VALUE.
                if (453883072 + mix <= mix) {
                    mix = seed ^ 0x1b0db4c0;
                } else {
                    h2 ^= h2 * mix - (h2 ^ j);
                }
            }
            int t = h2 - (mix + (mix * 453883072 + (453883072 + mix) * 903));
            // t ^ t is zero, so the first term is t ^ 1692189750, then the character is added
            // before multiplying.
            h2 = ((t ^ (t ^ t) + 1692189750) + ch) * 795 + (seed ^ 0x1b0db4c0);
            // mix is reset after every character, so each later character starts from the same
            // mix.
            mix = 846094875;
        }
        return Integer.rotateLeft(453883072, 6) - h2 ^ mix;
    }

    /**
     * Hashes the first 64 characters of text, in order, with salt and seed into one int.
     */
    public int hashChars(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int h1 = 453883617;
        int h2 = reversed ^ 0x1b0db6e1;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Clears mix's lowest set bit: 12 becomes 8, and 0 stays 0.
            mix ^= Integer.lowestOneBit(mix);
            int t = h2 ^ (h2 ^ h1) - h1 * mix;
            // h1 is overwritten from mix and the character, so its previous value survives only
            // through t.
            h1 = mix * ch;
            for (int j = 0; j < 3; j++) {
                // Each pass overwrites mix without reading it, so the pass with j = 2 decides the
                // result.
                mix = Integer.rotateRight(h1, t & 0x1f) + (h1 + ch) - Integer.rotateRight(h1, j & 0x1f);
            }
            int u = t * ch;
            if ((h1 + h1) * 711 > ch) {
                h1 ^= ch ^ mix ^ mix * h1;
                // mix ^ mix and u ^ u are zero, so this sets h2 to u.
                h2 = u ^ (mix ^ mix) + (u ^ u);
            } else {
                // highestOneBit(ch) is zero only for ch = 0.
                h2 = u + (Integer.highestOneBit(ch) ^ u);
            }
        }
        return Integer.rotateLeft(h1, 17) ^ mix ^ h2;
    }

    /**
     * Walks the first 64 characters from last to first and runs three rounds per character that
     * update mix, h2 and h1, starting from salt and seed, then returns one int.
     */
    public int hashCharsReversed(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int h1 = 453883474;
        int h2 = reversed ^ 0x1b0db652;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = mix - ((h1 | h2) ^ h1 & 0x2ed ^ Integer.rotateLeft(mix, h1 & 0x1f));
            mix = t - (((seed | t) ^ t & 0x332) + (h2 ^ Integer.reverse(h2)));
            for (int j = 3; j > 0; j--) {
                // Each pass shifts h1 by the mix from the pass before.
                mix = h1 >>> (mix & 0x1f);
            }
            // h1 ^ h1 is zero, so h2 = h1 >> (seed & 0x1f).
            h2 = h1 ^ h1 ^ h1 >> (0x1f & seed);
            Integer.reverse(ch);
            for (int j = 0; j < 4; j++) {
                // mix ^ mix is zero, so the four passes lower h1 by four times seed * h2.
                h1 -= seed * h2 ^ (mix ^ mix);
            }
        }
        return Integer.rotateLeft(h1, 31) - h2 ^ mix;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, each row read right to left and null rows skipped,
     * into a long whose low half is h1; h2 keeps its starting value.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 453882714;
        int h2 = reversed ^ 0x1b0db35a;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < n; row++) {
            if (matrix[row] == null) continue;
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[row][cols - 1 - col];
                state -= h1 + seed;
                for (int j = 3; j >= 0; j--) {
                    if (((seed | h2) ^ h2 & 3) > j) {
                        Integer.bitCount(state);
                    }
                }
                // Both v and its bit reversal are mixed with state, then added to h2 with the bits
                // of 0x1dd cleared.
                h1 = (state ^ v) + (Integer.reverse(v) ^ state) + ((h2 | state) ^ h2 & 0x1dd);
            }
        }
        return (long) (Integer.rotateLeft(h1, 10) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns running XORs of one long per element of the first 32 values. The low half of each
     * long is the same constant, so the low half of out[i] is that constant when i is even and
     * zero when i is odd.
     */
    public long[] xorChainLongs(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Arithmetic shift keeps state's sign.
            int half = state >> 1;
            int t = ((v | 0x1b0db581) ^ 0x181) + (state ^ Integer.lowestOneBit(seed));
            // half cancels, so u = -(453883265 + rotateRight(t, t & 0x1f)).
            int u = half - (half + 453883265 + Integer.rotateRight(t, t & 0x1f));
            for (int j = 3; j >= 0; j--) {
                // Only constants and j enter this test, so each j takes the same branch on every
                // call.
                if (Integer.rotateRight(453883265, j & 0x1f) < 453883265) {
                    // u ^ u ^ t is t, so this branch sets u to t.
                    u ^= u ^ t;
                } else {
                    t = t + u + Integer.rotateLeft(u, seed & 0x1f);
                }
            }
            state = (Integer.highestOneBit(t) ^ u) + (t - t) + t;
            // Parsed as ((long) (state ^ (rotated - (...))) << 32) ^ (453883265 & 0xffffffffL), so
            // the constant fills the low half.
            acc ^= (long) (state ^ Integer.rotateLeft(453883265, 24) - ((state | state) ^ state & 0x2ff ^ u)) << 32
                    ^ 453883265 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks whose concatenation equals that
     * prefix, closing a chunk when the mixed value is even.
     */
    public List<String> splitChunksAlt(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 453883172;
        int h2 = bitCount ^ 0x1b0db524;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // t is twice h1, so it is always even.
            int t = h1 + h1;
            switch (t * 755 & 3) {
                case 0:
                    state += Integer.rotateLeft(h2, h2 & 0x1f) ^ h2 << (ch & 0x1f);
                    break;
                case 1:
                    h2 += state ^ ch;
                    break;
                case 2:
                    h2 += h2 * ch;
                    break;
                case 3:
                    h1 -= t ^ (Integer.highestOneBit(seed) ^ state);
                    break;
            }
            int u = h1 + (Integer.rotateLeft(h2, h1 & 0x1f) - (Integer.lowestOneBit(state) ^ h2));
            h1 = u + ((u ^ ch) + ((h2 | state) ^ h2 & 0x124));
            // (state & 0x4a) ^ state is state with the bits of 0x4a cleared.
            if ((state & 0x4a ^ state) != h2) {
                h1 += (h1 >> (ch & 0x1f)) + (state + h2) * 739;
            } else {
                h2 = Integer.rotateRight(h1, h2 & 0x1f) - (state & 0x23b ^ state);
            }
            // Parsed as h2 ^ ((h2 + h2) ^ (h1 + state)).
            int w = h2 ^ (h2 + h2 ^ h1 + state);
            h2 = (w >>> (h1 & 0x1f)) + (Integer.reverse(seed) ^ state);
            state += (h2 + h2) * 677;
            sb.append(ch);
            if (((Integer.rotateLeft(h1, 13) - h2 ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived hash equals target, or
     * -1; target enters only the starting h2, through a bit count.
     */
    public int findIndexAlt(int[] values, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int h1 = 453882952;
        int h2 = bitCount ^ 0x1b0db448;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int x = 0; x < n; x++) {
            int[] tmp = new int[4];
            int v = values[x];
            int t = h1 * seed - (seed ^ h1);
            tmp[0] = Integer.rotateRight(h1, t & 0x1f);
            tmp[1] = Integer.rotateLeft(h2, v & 0x1f);
            tmp[2] = Integer.lowestOneBit(seed) ^ h1;
            // t ^ t is zero, so the last fold shifts h2 by zero.
            tmp[3] = t ^ t;
            for (int j = 0; j < 4; j++) {
                h1 ^= (seed ^ h2) - (h2 << (tmp[j] & 0x1f));
            }
            int u = Integer.reverse(v) ^ h1;
            h2 -= u - h1;
            int w = u - (h2 + h2 + h1 * h1);
            for (int j = 0; j < 3; j++) {
                if (h2 - w <= 12) {
                    h1 = (h1 | w) ^ w & 0x3dd ^ h2 * v;
                } else {
                    // h2 + rotateRight(h2, j) - (h2 + j) sets h2 to rotateRight(h2, j) - j; with j
                    // = 0 h2 is unchanged.
                    h2 += Integer.rotateRight(h2, j & 0x1f) - (h2 + j);
                }
            }
            // Later matches overwrite earlier ones, so the last matching index wins.
            if ((Integer.rotateLeft(h1, 21) - h2 ^ w) == target) {
                best = x;
            }
        }
        return best;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's order with the key renamed to
     * prefix + key + a hex suffix; a null map gives an empty map and null keys and values become
     * "null".
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 453883645;
        int h2 = reversed ^ 0x1b0db6fd;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int shift = hash & 0x1f;
            h1 -= h2 << shift;
            int t = state >>> (state & 0x1f);
            int j = 3;
            int u;
            // Runs three times with the same result, u = h1 + seed + h1 - seed, which is 2 * h1.
            do {
                u = h1 + seed + (h1 - seed);
            } while (--j > 0);
            for (int k = 1; k > 0; k--) {
                // 0 >= t holds when t is zero or negative; t can be negative only when state is
                // negative and the shift is 0.
                if ((u ^ u) >= t) {
                    t ^= (seed + t) * 137 + Integer.rotateLeft(u, shift);
                } else {
                    u += (u + u) * 117;
                }
            }
            // t cancels, so h2 is the key's hash.
            h2 = t - (t - hash);
            state = u + h2;
            String nk = pre + key + Integer.toHexString(Integer.rotateLeft(h1, 9) + h2 ^ state);
            String value = String.valueOf(e.getValue());
            out.put(nk, value);
        }
        return out;
    }

    /**
     * Returns running sums: out[i] adds the long derived from values[i] to out[i - 1] with
     * wrapping long addition.
     */
    public long[] sumChainLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 453882978;
        int h2 = bitCount ^ 0x1b0db462;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state += h2 - v - (h2 << (state & 0x1f));
            h2 = h2 * seed - (h1 + state) * 341;
            for (int j = 2; j >= 0; j--) {
                Integer.rotateLeft(h2, seed & 0x1f);
                // The last pass has j = 0, so state is zero when the loop ends.
                state = h2 * j;
            }
            // state is zero here, so t = rotateLeft(h2, v & 0x1f).
            int t = state << (h1 & 0x1f) ^ Integer.rotateLeft(h2, v & 0x1f);
            for (int j = 0; j < 2; j++) {
                state = state + ((t >>> (state & 0x1f)) - (state & 0x38d ^ (state | t))) + (seed + h2);
            }
            h1 = t - (((state | v) ^ state & 0x5d) - (state - state));
            // Added, not xored, so carries can cross from low to high half.
            acc += (long) (Integer.rotateLeft(h1, 2) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int with a single branch; x also enters separately, so
     * swapping x and y can change the result.
     */
    public int combineIntsAlt(int x, int y) {
        int mix = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 453883398;
        // highestOneBit(mix) ^ mix is mix with its top set bit cleared.
        int h2 = reversed ^ 0x1b0db606 ^ (Integer.highestOneBit(mix) ^ mix);
        if ((Integer.reverseBytes(seed) ^ mix) <= mix) {
            mix = h2 + x ^ Integer.rotateLeft(h2, h2 & 0x1f);
            h2 = h2 & 0x238 ^ (h2 | mix);
        } else {
            h1 = mix ^ x;
        }
        // h2 - h2 is zero, so t equals h2.
        int t = h2 ^ h2 - h2;
        int u = mix + (h1 - t - h1 * t) + (h1 >>> (x & 0x1f));
        return Integer.rotateLeft(h1, 28) + t ^ u;
    }

    /**
     * Like groupByBucket but with 16 buckets in a TreeMap, so keys come back in ascending order
     * from 0 to 15; values are read from last to first and stored as v ^ h2.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 453883642;
        int h2 = reversed ^ 0x1b0db6fa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            for (int j = 3; j > 0; j--) {
                // Three rounds updating h1 from itself and state; state is not changed inside the
                // loop.
                int t = h1 + ((h1 + h1) * 613 ^ state + h1);
                h1 = t + (Integer.rotateRight(state, t & 0x1f) ^ t + t);
            }
            int u = h2 - ((h1 ^ seed) - (Integer.highestOneBit(seed) ^ h2)) - (state ^ Integer.bitCount(seed));
            int w = seed ^ h1;
            h2 = u - (Integer.lowestOneBit(w) ^ u);
            state = w - (w - h1 ^ (seed ^ h2));
            Integer.rotateRight(state, state & 0x1f);
            Integer.bitCount(h2);
            for (int j = 0; j < 4; j++) {
                h2 -= (h1 | state) ^ h1 & 0x107;
            }
            // For a non-negative int, % 16 keeps the low four bits, so the key is 0 to 15.
            int key = ((Integer.rotateLeft(h1, 8) - h2 ^ state) & 0x7fffffff) % 16;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ h2);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text, in order, with salt and seed into one int.
     */
    public int hashCharsMixed(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int h1 = 453883479;
        int h2 = reversed ^ 0x1b0db657;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = h1 + ch;
            h2 += t * 593 - (h1 >> (h2 & 0x1f));
            int u = mix + (((seed | mix) ^ mix & 0x2f0) + t * 87);
            for (int j = 4; j > 0; j--) {
                u += seed * h2 + (Integer.lowestOneBit(ch) ^ h1);
                // h1 ^ h1 is zero, so h2 loses u with its lowest set bit cleared.
                h2 -= (h1 ^ h1) + (Integer.lowestOneBit(u) ^ u);
            }
            // Bit 0 of reverse(h2) ^ h2 is bit 0 xor bit 31 of h2, and bit 1 is bit 1 xor bit 30.
            switch ((Integer.reverse(h2) ^ h2) & 3) {
                case 0:
                    h1 = (h1 + h2) * 443;
                    break;
                case 1:
                    // h1 ^ h1 cancels, so this sets h1 to reverseBytes(u).
                    h1 ^= Integer.reverseBytes(u) ^ h1;
                    break;
                default:
                    h2 -= u - ch;
                    break;
            }
            int w = u + (((h1 | ch) ^ h1 & 0x11c) - (h2 + h2) * 165);
            mix = w - (h2 - ch ^ (Integer.reverse(w) ^ w));
        }
        return Integer.rotateLeft(h1, 12) - h2 ^ mix;
    }

    /**
     * Mixes x with seed into one int; x reaches the result only through t.
     */
    public int mixIntAlt(int x) {
        int h2 = Integer.reverse(x ^ seed) ^ 0x1b0db5ac;
        Integer.reverse(seed);
        // t = h2 + (453883308 + h2) * 341, wrapping on overflow.
        int t = h2 + (453883308 + h2) * 341;
        int i = 4;
        while (--i > 0) {}
        // Parsed as highestOneBit(seed) ^ 0x1b0db5ac ^ (rotateLeft(453883308, 5) - t).
        return Integer.highestOneBit(seed) ^ 0x1b0db5ac ^ Integer.rotateLeft(453883308, 5) - t;
    }

    /**
     * Counts the first 32 tokens under keys of the trimmed token plus a hex suffix from 0 to 1f;
     * null tokens count as "" with hash 0.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 453883673;
        int h2 = reversed ^ 0x1b0db719;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int hash = s == null ? 0 : s.hashCode();
            h1 += h1 ^ seed;
            h2 ^= h1 >>> (seed & 0x1f);
            int t = state - state * h1;
            int u = h2 ^ t;
            // Signed comparison of the mixed value with the token's hash picks the state update.
            if (u >= hash) {
                h2 += u - (h1 >> (seed & 0x1f));
                state = (h2 + h1) * 303;
            } else {
                state = t ^ (Integer.reverseBytes(h1) ^ t) + (Integer.lowestOneBit(hash) ^ h2);
            }
            int[] tmp = {(h1 | h2) ^ h1 & 0x372, (seed + state) * 433};
            for (int j = 0; j < 2; j++) {
                // The second pass overwrites the first, so state = (tmp[1] + h2) * 459 + (h1 >>
                // (h1 & 0x1f)), with tmp[1] built from the earlier state.
                state = (tmp[j] + h2) * 459 + (h1 >> (h1 & 0x1f));
            }
            String token = tokens[i] == null ? "" : tokens[i].trim();
            String key = token + Integer.toHexString((Integer.rotateLeft(h1, 18) - h2 ^ state) & 0x1f);
            Integer previous = out.get(key);
            out.put(key, previous == null ? 1 : previous + 1);
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int, picking one of four updates from the low two bits of q
     * rotated by x's low five bits.
     */
    public int combineIntsThird(int x, int y) {
        int mix = y ^ x ^ seed;
        int h2 = Integer.reverse(mix) ^ 0x1b0db3c6;
        int p = 453882822 - ((mix ^ x) + (453882822 + h2) * 171);
        int q = mix - (p + h2);
        int shiftP = p & 0x1f;
        int rotated = Integer.rotateLeft(p, shiftP);
        int shiftX = x & 0x1f;
        int r = rotated - (h2 << shiftX);
        // x's low five bits set the rotation that chooses the case.
        switch (Integer.rotateRight(q, shiftX) & 3) {
            case 0:
                p = (seed | r) ^ r & 0x130;
                break;
            case 1:
                q = Integer.rotateRight(r, r & 0x1f);
                break;
            case 2:
                r ^= p >> shiftP;
                break;
            case 3:
                // Parsed as r ^= (seed + p) ^ (p + p).
                r ^= seed + p ^ p + p;
                break;
        }
        int w = q + Integer.rotateRight(r, q & 0x1f);
        // Parsed as (rotateLeft(p, 27) + r) ^ w.
        return Integer.rotateLeft(p, 27) + r ^ w;
    }

    /**
     * Derives two positive longs from x, y and seed, finds their GCD with Euclid's algorithm, and
     * xors it with a mixed int.
     */
    public long gcdMixAlt(int x, int y) {
        int mix = x ^ y ^ seed;
        int reversed = Integer.reverse(mix);
        int h1 = 453882999;
        int h2 = reversed ^ 0x1b0db477;
        int p = mix - (h2 & 0x138 ^ (h2 | x));
        // p - p is zero, so q starts equal to p.
        int q = p - (p - p);
        int r = (seed + q) * 713 + (453882999 + x);
        if ((Integer.reverse(x) ^ 0x1b0db477) >= x) {
            int t = 0x1b0db477 ^ (Integer.reverseBytes(seed) ^ r);
            // h1 = t - (t ^ r), computed from seed and r.
            h1 = t - (t ^ r);
        } else {
            q -= 453882999 >>> (r & 0x1f) ^ (r + x) * 597;
        }
        int k = Integer.rotateLeft(q, r & 0x1f) - (h1 >> (h1 & 0x1f));
        // Widening before abs keeps Integer.MIN_VALUE from overflowing, and adding at least 1
        // keeps both operands positive so the loop ends.
        long first = Math.abs((long) x) + (q & 0xff) + 1L;
        long second = Math.abs((long) y) + (k & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The xored int is sign-extended to long, so its sign sets the high 32 bits.
                return previous ^ (q ^ Integer.rotateLeft(k, 26) ^ r);
            }
            second = previous % first;
        }
    }

    /**
     * Returns count longs, clamped to 0 to 64, with count mixed into mix.
     */
    public List<Long> longSequenceThird(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 453883569;
        int h2 = reversed ^ 0x1b0db6b1;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int[] tmp = new int[3];
            // h1 ^ h1 is zero, so t = mix + (mix - h1).
            int t = mix + ((h1 ^ h1) + (mix - h1));
            mix = t + (t ^ h2);
            tmp[0] = Integer.rotateRight(h1, h2 & 0x1f);
            tmp[1] = Integer.rotateRight(mix, h1 & 0x1f);
            tmp[2] = (seed | mix) ^ mix & 0x14f;
            for (int j = 0; j < 3; j++) {
                // Each pass sets h2 = 2 * h2 - mix + tmp[j].
                h2 = h2 - mix + (tmp[j] + h2);
            }
            h1 -= h2 ^ i;
            h2 -= seed ^ h1 ^ (h2 + i) * 815;
            // High half is (rotateLeft(h1, 18) + h2) ^ mix and low half is h1.
            out.add((long) (Integer.rotateLeft(h1, 18) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns count longs, clamped to 0 to 64, with count mixed into mix.
     */
    public List<Long> longSequenceFourth(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 453883261;
        int h2 = reversed ^ 0x1b0db57d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // The product may wrap, so this is a signed test on the wrapped value.
            if ((h1 + seed) * 215 >= 5) {
                int t = mix + (h1 + i);
                mix = t - (t >>> (i & 0x1f) ^ Integer.rotateLeft(t, t & 0x1f));
            } else {
                h1 -= h2 >>> (seed & 0x1f) ^ (h2 ^ mix);
            }
            int shift = i & 0x1f;
            int u = h1 - (h2 * h2 - Integer.rotateLeft(h1, shift));
            // On the first value i is 0, so u * i is 0, u << 0 is u, and w = h2 + u.
            int w = h2 - (u * i - (u << shift));
            h2 = w + w * seed;
            // Parsed as h1 = u ^ ((mix << (seed & 0x1f)) - (reverse(h2) ^ mix)).
            h1 = u ^ (mix << (seed & 0x1f)) - (Integer.reverse(h2) ^ mix);
            out.add((long) (Integer.rotateLeft(h1, 22) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes x with seed into one int, taking one of two paths for u and r.
     */
    public int mixIntThird(int x) {
        int mix = seed ^ x;
        int h2 = Integer.reverseBytes(mix) ^ 0x1b0db62f;
        // mix ^ mix is zero, so p equals mix.
        int p = mix ^ (mix ^ mix);
        // h2 cancels, so q = -(x + rotateRight(p, seed & 0x1f)).
        int q = h2 - (h2 + x + Integer.rotateRight(p, seed & 0x1f));
        int r = 453883439 + (p - p ^ (453883439 + q) * 147);
        int t = p - (p ^ r);
        int u;
        // The rotation leaves q unchanged when seed & 0x1f is 0 or when q is 0 or -1.
        if (Integer.rotateRight(q, seed & 0x1f) == q) {
            int shift = x & 0x1f;
            u = t - ((q >>> shift) - (t >>> (q & 0x1f)));
            r -= (r << (seed & 0x1f)) + Integer.rotateRight(q, shift);
        } else {
            u = t - (x ^ t);
        }
        int w = q - ((Integer.reverseBytes(q) ^ r) - (r + q) * 161);
        // The three values are combined as rotateLeft(r, 3) ^ u ^ w.
        return Integer.rotateLeft(r, 3) ^ u ^ w;
    }
}
