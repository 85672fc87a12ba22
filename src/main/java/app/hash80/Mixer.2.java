package app.hash80;

import app.hash74.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer combines unrelated hash functions over different data shapes
 * (array mixing, key prefixing, grouping, sorting).
 */
public final class Mixer {

    /**
     * Every method reads this field at call time and none writes it, so changing it changes every
     * later result. All other working state is local to each call. All int arithmetic here wraps
     * silently on overflow.
     */
    public int seed = 746_219;

    public final long baseKey;

    public Mixer() {
        baseKey = 154_984_199L;
    }

    /**
     * Returns prefix sums. out[i] is the wrapping sum of the 64-bit terms for elements 0..i, so
     * every entry depends on all earlier ones. A null input gives an empty array, and only the
     * first 32 elements are read.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x93ce2cc;
        int acc = 154_985_164;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            int step = acc - ((acc | mix) ^ acc & 0x113);
            int next = mix ^ state * mix + (mix - mix);
            int joined = state | step;
            mix = next ^ (state & 0x190 ^ joined) - (next + next) * 103;
            int current = seed;
            int mod = mix >> (current & 31) & 3;
            switch (mod) {
                case 0 -> step -= (step + state) * 369;
                case 1 -> mix += state * el + (Integer.lowestOneBit(el) ^ state);
                case 2 -> { int sum = mix + step; state ^= sum ^ sum * 769; }
                case 3 -> mix += Integer.rotateRight(state, step & 31);
                default -> mix = (state & 0x15 ^ joined) - (state << (current & 31));
            }
            acc = step + (Integer.lowestOneBit(mix) ^ state);
            if (((seed | acc) ^ acc & 0x308) < el) {
                int diff = state - (mix - el);
                state = diff + (mix + acc ^ diff * mix);
            } else {
                mix -= Integer.lowestOneBit(acc) ^ state;
            }
            // The shift binds before the mask, and the mask before the XOR. So the high word comes
            // from the left expression and the low word is acc read unsigned. Without the mask, an
            // acc of -1 would sign-extend to 0xFFFFFFFFFFFFFFFF and flip every high bit. The +=
            // also wraps on overflow.
            running += (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = running;
        }
        return out;
    }

    /**
     * The result is a gcd of two derived positive magnitudes, XORed with a mixed int.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int z = 154_984_693;
        int y = Integer.bitCount(x) ^ 0x93ce0f5;
        Integer.reverse(seed);
        int shift = a & 31;
        Integer.rotateLeft(154_984_693, shift);
        for (int i = 0; i < 2; i++) {
            y = ((0x93ce0f5 | y) ^ 0x65) - (y + y);
        }
        int state = seed;
        if (y - state < y) {
            z = 154_984_693 + (state ^ x);
            x = x & 0x137 ^ (x | z);
        } else {
            y = x ^ state;
        }
        int w = y ^ Integer.rotateLeft(z, z & 31);
        int v = x + (x ^ w);
        int u = w + (Integer.rotateRight(z, shift) + Integer.rotateLeft(w, seed & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // masked byte (0..255) plus 1 makes both operands at least 1, so the loop never divides by
        // zero and ends with g >= 1.
        long g = Math.abs((long) a) + (v & 0xFF) + 1L;
        long h = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's algorithm. For example, g = 12 and h = 18 step to (18, 12), (12, 6), (6, 0) and
        // leave g = 6.
        while (h != 0) { long t = g % h; g = h; h = t; }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all upper 32 bits of g.
        return g ^ (v ^ Integer.rotateLeft(z, 27) ^ u);
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 154_985_179;
        int mix = Integer.reverse(state) ^ 0x93ce2db;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            double el = values[i];
            // The narrowing cast keeps only the low 32 bits of the IEEE 754 pattern. For values
            // such as 1.0 (0x3FF0000000000000) these bits are all zero, so raw is 0.
            int raw = (int) Double.doubleToLongBits(el);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(acc, state & 31) <= j) {
                    acc -= (mix | acc) ^ mix & 0x381;
                } else {
                    mix -= acc - seed ^ (Integer.highestOneBit(j) ^ mix);
                }
            }
            int blended = raw * acc - ((mix - (acc + state + (state + mix)) | acc) ^ acc & 0xb0);
            mix = blended + (blended ^ state);
            Integer.lowestOneBit(mix);
            for (int k = 0; k < 4; k++) {
                mix += (state + mix) * 909;
            }
            // The multiplier lies in 1..128 and the divisor is at least 1.0. Each output therefore
            // keeps its input's sign, and 0.0, NaN and infinities map to themselves. Casting to
            // double before Math.abs avoids the negative result that int Math.abs gives for
            // Integer.MIN_VALUE.
            out[i] = el * (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reads at most the first 64 chars, last to first. Null counts as empty, so the result then
     * depends only on offset and seed.
     */
    public int hashString(String text, int offset) {
        int a = offset ^ seed;
        int c = 154_984_458;
        int b = Integer.bitCount(a) ^ 0x93ce00a;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char last = s.charAt(len - 1 - i);
            c = a ^ Integer.highestOneBit(a);
            a = Integer.bitCount(last) ^ b;
            if (Integer.rotateRight(c, seed & 31) <= b) {
                int t = (Integer.lowestOneBit(b) ^ a) - (a - seed);
                a = t ^ ((last | t) ^ t & 0x3ca) + (c << (b & 31));
            } else {
                c -= c - seed ^ (a + c) * 171;
            }
            b = c - a - (a + a) * 681;
        }
        return Integer.rotateLeft(c, 20) + b ^ a;
    }

    /**
     * Only the first 32 values are scanned. Each hit overwrites result, so the last matching index
     * is returned, or -1 for null, empty or no match.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = seed ^ target;
        Integer.bitCount(a);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int c = 154_984_422;
        int result = -1;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            int b = a - c * a;
            int d = c - a + (c + el);
            c ^= Integer.rotateRight(b, c & 31);
            int e = d + ((c | c) ^ c & 0x1c1);
            int f = e | c;
            a = b << (el & 31) ^ (e & 0x375 ^ f);
            if ((Integer.rotateLeft(c, 11) + (e + (f ^ c & 0x280 ^ e + c)) ^ a) == target) result = i;
        }
        return result;
    }

    public byte[] transformBytes(byte[] input, int seedOverride) {
        int a = seedOverride ^ seed;
        int c = 154_984_294;
        int b = Integer.reverseBytes(a) ^ 0x93cdf66;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended wherever it enters int arithmetic. For example, (byte) -1
            // has bitCount 32, not 8.
            byte el = input[i];
            a ^= c >>> (b & 31);
            int current = seed;
            b += a + current - (current + c);
            // The & 3 keeps m in 0..3, and both 2 and 3 take the default branch.
            int m = (Integer.bitCount(el) ^ a) & 3;
            switch (m) {
                case 0: c = (c + seed) * 993 - (Integer.reverseBytes(el) ^ a); break;
                case 1: a ^= b - el - Integer.rotateRight(c, c & 31); break;
                default: b = a + a - (b ^ el); break;
            }
            int t = (c + a) * 737;
            int d = t ^ (b - b ^ (Integer.bitCount(b) ^ t));
            for (int j = 0; j < 4; j++) {
                int u = a ^ Integer.reverseBytes(d) ^ b >>> (el & 31);
                a = u - ((b ^ j) + (d + u) * 577);
            }
            c = d - Integer.rotateRight(a, seed & 31);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 8) ^ a ^ b);
        }
        return out;
    }

    /**
     * The output keeps the input's iteration order. A null input gives an empty map, and a null
     * prefix counts as "". Null keys or values become the string "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int b = 154_985_023;
        int c = Integer.bitCount(state) ^ 0x93ce23f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            c -= (b + c) * 507;
            state = (state >>> (state & 31)) + (b << (c & 31));
            b -= c - b + (state - c);
            int m = Integer.rotateRight(state, h & 31) & 3;
            switch (m) {
                case 0: b ^= ((seed | b) ^ b & 0x3e) + b * b; break;
                case 1: c += state + state + (state ^ state); break;
                case 2: b ^= seed * state; break;
                default: b -= Integer.highestOneBit(c) ^ state; break;
            }
            // The suffix is lowercase hex without leading zeros, 1 to 8 chars. Prefix, key and
            // suffix are simply concatenated, so two entries can produce the same key; the later
            // put then replaces the earlier value.
            String prefixed = p + k + Integer.toHexString(Integer.rotateLeft(b, 7) ^ state ^ c);
            out.put(prefixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] transformInts(int[] input) {
        int state = seed;
        int c = 154_984_332;
        int b = Integer.bitCount(state) ^ 0x93cdf8c;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int el = input[i];
            int a;
            if (c - state > el) a = (c + c) * 765 - (Integer.bitCount(b) ^ c);
            else a = c + (state + el - (state - c));
            // The three XORs on the right cancel to state ^ r, so state ends up exactly
            // rotateLeft(a, oldState & 31). The rotation distance uses the value from before this
            // assignment.
            state ^= state ^ state ^ Integer.rotateLeft(a, state & 31);
            int current = seed;
            b = (a >> (current & 31)) + ((a >>> (el & 31)) + (a ^ state));
            c = current ^ state ^ a;
            out[i] = Integer.rotateLeft(c, 30) + b ^ state;
        }
        return out;
    }

    /**
     * Sorts the derived values, not the inputs. It returns a new array of at most 32 entries,
     * leaves values untouched, and compares as signed ints.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int c = 154_984_761;
        int b = Integer.reverseBytes(state) ^ 0x93ce139;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] buf = new int[len];
        for (int i = 0; i < len; i++) {
            int el = values[i];
            int shift = c & 31;
            int t = b - (Integer.rotateRight(b, shift) ^ (state ^ state));
            c = (el + state) * 243 - Integer.rotateRight(state, shift);
            for (int k = 0; k < 2; k++) t += (Integer.highestOneBit(t) ^ state) + seed * state;
            b = t - (seed + c + (t ^ t));
            buf[i] = Integer.rotateLeft(c, 6) + b ^ state;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? buf[j] > buf[pick] : buf[j] < buf[pick]) pick = j;
            }
            int tmp = buf[i]; buf[i] = buf[pick]; buf[pick] = tmp;
        }
        return buf;
    }

    /**
     * Bucket keys are 0..13 in ascending order, and only buckets that received a value appear.
     * Stored items are value ^ c, not the raw inputs.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int c = Integer.bitCount(state) ^ 0x093ce0f7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            // Values are read last to first, so each bucket list holds its items in reverse input
            // order.
            int value = values[len - 1 - idx];
            c = ((c | c) ^ c & 0xa8) - Integer.rotateRight(c, seed & 31);
            int b = state - (c - 154_984_695 ^ (0x093ce0f7 ^ state));
            for (int k = 0; k < 2; k++) {
                int t = c - (b >> (seed & 31));
                c = t + (((b | t) ^ b & 0x127) - (b << (t & 31)));
            }
            int[] shifts = new int[3];
            state = b - ((b + b) * 27 - (seed + b));
            shifts[0] = Integer.lowestOneBit(154_984_695) ^ state;
            shifts[1] = (state + state) * 907;
            shifts[2] = 154_984_695 >> (c & 31);
            for (int pass = 0; pass < 3; pass++) {
                state = c >> (shifts[pass] & 31);
            }
            // Clearing the sign bit keeps % non-negative. For example, -1 becomes 2147483647, and
            // 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(154_984_695, 13) + c ^ state) & 0x7fffffff) % 14;
            List<Integer> list = result.get(bucket);
            if (list == null) { list = new ArrayList<>(); result.put(bucket, list); }
            list.add(value ^ c);
        }
        return result;
    }

    /**
     * Takes the first 64 chars and reads them last to first. Chunks therefore come out reversed
     * and in reverse order, and concatenating them gives the reversed prefix. Null or empty text
     * gives an empty array.
     */
    public String[] splitChunks(String text) {
        int a = seed; int b = 0x093cdfc3 ^ Integer.bitCount(a);
        String s = text == null ? "" : text; int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>(); StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int x = a - (Integer.rotateLeft(a, b & 31) - (b + ch));
            int y = x + ch + Integer.rotateLeft(x, x & 31);
            int z = y + (Integer.bitCount(b) ^ b ^ (b + y) * 79);
            int mod = (Integer.bitCount(seed) ^ z) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    a = x + (mod != 2 ? z - seed + (z >>> (z & 31))
                            : (z | z) ^ z & 0x3b1 ^ ((b | ch) ^ b & 0x172));
                } else {
                    a = x ^ (Integer.bitCount(ch) ^ z) - (Integer.highestOneBit(z) ^ z);
                }
            } else {
                int current = seed;
                a = b * current - (z >>> (current & 31));
            }
            int w = z + a;
            buf.append(ch);
            // A chunk ends when bits 1 and 2 of the mix are both zero. The char is appended before
            // this test, so no chunk is ever empty.
            if (((Integer.rotateLeft(w, 2) ^ a ^ b) & 6) == 0) { chunks.add(buf.toString()); buf = new StringBuilder(); }
        }
        // This keeps the trailing partial chunk, and the length check stops an empty string being
        // added.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Reads at most 16 rows and 16 columns per row, and ragged rows are fine. Null rows are
     * skipped without touching the state. A null matrix yields a value from seed alone.
     */
    public long checksumMatrix(int[][] matrix) {
        int state = seed;
        int acc = 154_984_287;
        int b = Integer.bitCount(state) ^ 0x093cdf5f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int el = matrix[r][c];
                int d = acc - (b + state) * 963;
                int e = Integer.rotateRight(d, d & 31) ^ d * b;
                for (int k = 0; k < 3; k++) {
                    if ((Integer.lowestOneBit(seed) ^ b) >= b) {
                        state ^= (b + state) * 5 - (Integer.reverseBytes(el) ^ state);
                    } else {
                        state += Integer.highestOneBit(b) ^ e;
                    }
                }
                if ((Integer.reverse(seed) ^ state) == state) {
                    state = (state ^ (state + e) * 687) - (Integer.rotateRight(e, e & 31) + (e + b) * 667);
                }
                b ^= (state + b) * 441;
                int sum = el + b;
                acc = (seed + b) * 539 ^ sum;
            }
        }
        // High word from the left expression, low word acc read unsigned. The mask stops a
        // negative acc from flipping the high bits.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ b) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Unlike hashString, this reads the chars first to last.
     */
    public int hashWithSeed(String text, int offset) {
        int a = offset ^ seed; int b = 154_985_009; int c = Integer.reverseBytes(a) ^ 0x93ce231;
        String s = text == null ? "" : text; int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char last = s.charAt(i);
            int e = c - a + (b ^ b);
            // Only a char's low 5 bits pick the shift, so 'A' (65) and 'a' (97) both give 1.
            int shift = last & 31;
            b = (c >> shift) - (e ^ e);
            int current = seed;
            int d = a + ((b >>> shift) + (b ^ current));
            switch (Integer.rotateLeft(d, current & 31) & 3) {
                case 0 -> c += Integer.reverseBytes(seed) ^ d;
                case 1 -> c ^= b - d ^ (Integer.lowestOneBit(d) ^ c);
                case 2 -> d -= (Integer.highestOneBit(b) ^ b) + (c + d);
                case 3 -> d ^= b - c;
                default -> c = (b | b) ^ b & 0x1a9;
            }
            c ^= Integer.bitCount(b) ^ d ^ (Integer.bitCount(last) ^ b);
            a = d + ((last + c) * 811 - (Integer.highestOneBit(b) ^ c));
        }
        return Integer.rotateLeft(b, 2) ^ a ^ c;
    }

    /**
     * Produces one output char per input char, up to 64, reading the input last to first.
     */
    public String scrambleString(String text) {
        int state = seed; int a = 154_984_723; int b = Integer.reverseBytes(state) ^ 0x93ce113;
        String s = text == null ? "" : text; int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = a - ((state >>> (a & 31)) + (a + b) * 399);
            b = Integer.reverse(b) ^ state;
            int u = t - (state & 0x25b ^ (state | ch));
            state = u - (Integer.highestOneBit(seed) ^ b) + (u >>> (b & 31));
            a = (seed | b) ^ b & 0x328 ^ state - ch;
            // Masking to 6 bits and adding 32 keeps every output char in ' ' (32) to '_' (95).
            out.append((char) (((Integer.rotateLeft(a, 16) - b ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x93ce052;
        int c = (0x93ce052 ^ value) - Integer.rotateLeft(154_984_530, a & 31);
        int d = b - (b - value - ((b | c) ^ b & 0x1b2));
        for (int i = 0; i < 3; i++) {
            c ^= a * d + a * c;
            a ^= d >> (a & 31);
        }
        int current = seed;
        return a ^ (c << (current & 31)) + (current + d) ^ d ^ Integer.rotateLeft(c, 20) + d;
    }

    public String transformString(String text) {
        int state = seed; int a = 154_984_814; int c = Integer.bitCount(state) ^ 0x93ce16e;
        String s = text == null ? "" : text; int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int b = a - (c + state + (Integer.reverseBytes(a) ^ c));
            for (int j = 1; j > 0; j--) {
                if ((Integer.bitCount(seed) ^ b) == 15) c = b + b;
                else b = (b + seed) * 747;
            }
            int shift = state & 31;
            a = b - (state >> shift);
            int current = seed;
            int mod = a * current & 3;
            if (mod != 0) a += mod != 1 ? Integer.highestOneBit(state) ^ state : Integer.rotateRight(c, shift);
            else state ^= ch + state - ((c | current) ^ c & 0x29f);
            c ^= (state + c) * 65;
            // Masking to 6 bits and adding 32 keeps every output char in ' ' (32) to '_' (95).
            out.append((char) (((Integer.rotateLeft(a, 30) + c ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long checksumLongs(long[] values) {
        int state = seed; int b = 154_985_136; int c = Integer.reverse(state) ^ 0x93ce2b0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long el = values[i];
            // Folds 64 bits into 32 by XORing the two halves, since >>> binds tighter than ^. For
            // example, 0x0000000100000001L gives 1 ^ 1 = 0, the same v as 0L.
            int v = (int) (el ^ el >>> 32);
            b += Integer.rotateRight(b, b & 31);
            int t;
            if (b >> (c & 31) == v) {
                b -= c * state ^ (Integer.bitCount(seed) ^ state);
                t = state ^ state;
            } else {
                t = c + Integer.rotateRight(state, seed & 31);
            }
            Integer.reverseBytes(t - (b >> (state & 31) ^ ((t | v) ^ t & 0x3a5)));
            c = (b | v) ^ b & 0x1d8;
            for (int r = 0; r < 4; r++) {
                int shift = c & 31;
                state = state ^ (c << shift) + (state << shift) ^ (Integer.bitCount(b) ^ c) + (b + c);
            }
            state -= v * b - ((seed | state) ^ state & 0x275);
        }
        return (long) (Integer.rotateLeft(b, 3) ^ state ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    public double[] transformDoubles(double[] values) {
        int state = seed; int b = 154_984_977; int a = Integer.reverse(state) ^ 0x93ce211;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double el = values[i];
            int v = (int) Double.doubleToLongBits(el);
            int t = b - state * a;
            int u = a * a - (Integer.bitCount(seed) ^ t);
            a = (t << (u & 31)) - (u + u);
            b = (state + state) * 125;
            if (a << (v & 31) < v) {
                int current = seed;
                b = (state >> (current & 31)) - (b & 0x8e ^ (b | state));
                state ^= state >> (current & 31);
            } else a -= a;
            // Same bounds as in scaleDoubles: the multiplier is 1..128 and the divisor is at least
            // 1.0, so sign, zero, NaN and infinities carry through.
            out[i] = el * (((Integer.rotateLeft(b, 30) + a ^ state) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /** Returns a combined, order-sensitive integer from two inputs. */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        Integer.bitCount(a);
        int b = (a | a) ^ a & 0x155;
        for (int i = 0; i < 2; i++) {
            if ((154_984_244 + a) * 989 >= 31) {
                a -= (seed | b) ^ b & 0x23b;
            } else {
                b = 0;
            }
        }
        int c = 154_984_244 - (Integer.rotateLeft(154_984_244, x & 31) + (a + 154_984_244) * 593);
        return Integer.rotateLeft(c - c * b, 15) - b ^ a;
    }

    /** Counts occurrences of each token's derived key (trimmed token plus a hex suffix). */
    public java.util.Map<String, Integer> countOccurrences(String[] tokens) {
        int state = seed; int b = Integer.reverseBytes(state) ^ 0x93ce122;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int c = b - (b >>> ((t == null ? 0 : t.hashCode()) & 31)) - seed * 154_984_738;
            for (int k = 0; k < 4; k++) {
                c ^= state + state ^ Integer.rotateLeft(c, seed & 31);
                int masked = state ^ 0x93ce122;
                state = masked - masked;
            }
            int d = c ^ ((c | 0x93ce122) ^ c & 0x391);
            int current = seed;
            if (154_984_738 + current < state) {
                d = d ^ (current ^ d) ^ 0x24f3848;
            } else {
                state -= Integer.lowestOneBit(current) ^ 0x93ce122;
            }
            b = d + 154_984_738 ^ Integer.rotateLeft(state, seed & 31);
            // The suffix is the hex of a 5-bit value, "0" to "1f", so it is one or two chars.
            // Different tokens can therefore meet on one key: "a" + "1f" equals "a1" + "f".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(154_984_738, 13) ^ state ^ b) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            // A key's first sighting counts 1, and each later sighting adds 1 to the stored count.
            if (prev != null) count = 1 + prev;
            out.put(key, count);
        }
        return out;
    }

    /**
     * Values are read last to first.
     */
    public long hashLongs(long[] values) {
        int state = seed; int b = 154_984_678; int c = Integer.reverse(state) ^ 0x93ce0e6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long el = values[len - 1 - i];
            int v = (int) (el ^ (el >>> 32));
            int mod = b >> (v & 31) & 3;
            switch (mod) {
                case 0 -> state ^= seed * b + (c + v);
                case 1 -> c += b - b;
                case 2 -> c = b * b;
                case 3 -> c += Integer.bitCount(b) ^ c ^ (b ^ v);
                default -> c -= state ^ c;
            }
            int t = b + b * v;
            // This is an arithmetic shift, so the sign of state is kept.
            state >>= state & 31;
            for (int k = 0; k < 4; k++) {
                int u = t ^ c + state;
                t = u - Integer.rotateRight(u, u & 31);
            }
            b = (t ^ t - seed) + v ^ c;
        }
        return (long) (Integer.rotateLeft(b, 19) + c ^ state) << 32 ^ b & 0xFFFFFFFFL;
    }

    public int mixPair(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.bitCount(c) ^ 0x93cdf40;
        int e = 0x93cdf40 ^ Integer.rotateRight(154_984_256, d & 31);
        int f = e + e;
        for (int i = 0; i < 4; i++) {
            d += Integer.rotateRight(f, f & 31) + (f - seed);
            c += c * f ^ ((f | d) ^ f & 0x398);
        }
        int g = d ^ (f ^ f);
        return Integer.rotateLeft(a ^ g ^ (g ^ g) ^ f, 21) - (g + (g - c)) ^ c;
    }

    /** Returns a deterministic sequence of pseudo-random longs of the given length, capped at 64. */
    public java.util.List<Long> generateSequence(int length) {
        int a = seed ^ length;
        int d = 154_984_580;
        int b = Integer.reverse(a) ^ 0x093ce084;
        java.util.List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 3; k++) {
                d -= d * b;
                a = (a ^ b) + ((d | d) ^ d & 0x2a8);
            }
            int c = b + ((b | a) ^ b & 0x230 ^ (seed + b) * 251);
            a += a - d;
            b = c + (d << (d & 31));
            out.add((long) (Integer.rotateLeft(d, 4) + b ^ a) << 32 ^ d & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Combines two ints into one mixed value. */
    public int foldPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x93ce221 ^ Integer.reverse(x);
        int z = 0 - ((x | 1) ^ x & 0x27b) ^ 1;
        int w = y - (y >>> (z & 31));
        for (int i = 0; i < 4; i++) {
            int t = z - (w - w - (w ^ x));
            z = t ^ x - i + (x + t) * 331;
        }
        return x ^ Integer.rotateLeft(z, 12) - w;
    }

    /** Returns a hash built on the helper's hash of the value. */
    public int mixWithHelper(int value) {
        // The result depends on IntHasher.mixInt as well as seed, and a new helper is built on
        // every call.
        IntHasher helper = new IntHasher();
        int h = helper.mixInt(value); int s = seed ^ h;
        int b = Integer.reverse(s) ^ 0x93ce1b8;
        int mode = (s + s) * 119 & 3;
        switch (mode) {
            case 0 -> b = Integer.rotateLeft(s, h & 31) - -796080624;
            case 1 -> s ^= seed ^ s;
            case 2 -> s -= (154_984_888 << (seed & 31)) - ((h | 0x93ce1b8) ^ 0x120);
            case 3 -> s = 154_984_888 + h;
            default -> b -= b * seed + (seed + s);
        }
        int c = s - (Integer.rotateRight(s, 24) ^ seed * b);
        int d = 154_984_888 - ((c >> (b & 31)) - (c << 24));
        int e = c - (Integer.highestOneBit(d) ^ b);
        return Integer.rotateLeft(d, 4) - b ^ e;
    }

    /** Returns the last index whose derived hash equals target, or -1. */
    public int lastMatchIndex(int[] values, int target) {
        int a = seed ^ target; int d = 154_984_991;
        int b = Integer.bitCount(a) ^ 0x93ce21f;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            int c = b + (d - b ^ b << (b & 31));
            // An unsigned shift fills with zeros, so d never grows here when read as unsigned.
            d >>>= el & 31;
            int e;
            if (((c | el) ^ c & 0x2b0) >= d) {
                d ^= c - d ^ c * d;
                e = c ^ Integer.rotateLeft(c, c & 31);
            } else {
                e = c + ((Integer.reverse(el) ^ d) + (seed ^ a));
            }
            b = e - ((e ^ e) - Integer.rotateRight(a, d & 31));
            if ((Integer.rotateLeft(d, 29) - b ^ a) == target) result = i;
        }
        return result;
    }

    /** Returns a deterministic key derived from one int. */
    public int deriveKey(int seed0) {
        int[] parts = new int[2];
        int a = seed ^ seed0;
        int b = Integer.reverseBytes(a) ^ 0x93ce264;
        int c = a - ((0x93ce264 | a) ^ 0x64 ^ b << 4);
        int x = b + (b - seed + (c + b) * 159) + (Integer.bitCount(c) ^ c);
        parts[0] = Integer.highestOneBit(seed) ^ c;
        parts[1] = Integer.reverseBytes(154_985_060) ^ c;
        for (int i = 0; i < 2; i++) {
            c ^= (c | c) ^ c & 0x1c4 ^ parts[i] + c;
        }
        int y = (c + (Integer.reverse(seed0) ^ 0x93ce264)) * 154_985_060;
        return Integer.rotateRight(154_985_060, x & 31) ^ y ^ (154_985_060 + x) * 907
                ^ Integer.rotateLeft(154_985_060, 2) - x;
    }

    /** Returns the last index whose derived hash equals target, or -1. */
    public int findLastMatch(int[] values, int target) {
        int a = seed ^ target; int d = 154_984_915;
        int b = Integer.bitCount(a) ^ 0x93ce1d3;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            a -= Integer.bitCount(a) ^ b ^ a >> (a & 31);
            int mod = (d ^ d) & 3;
            switch (mod) {
                case 0 -> d ^= (el | b) ^ b & 0x5e;
                case 1 -> b ^= b + b - (b ^ b);
                default -> d = d ^ el ^ a + el;
            }
            int e = b + (a - a ^ (Integer.reverseBytes(b) ^ d));
            d += Integer.rotateLeft(d, a & 31) + (e >> (seed & 31));
            b = e ^ (e ^ e ^ ((a | e) ^ a & 0xa8));
            if ((Integer.rotateLeft(d, 19) ^ a ^ b) == target) result = i;
        }
        return result;
    }

    /** Returns running XOR-folded 64-bit hashes over the values. */
    public long[] chainedHashes(int[] values) {
        int state = seed;
        int b = 154_984_613;
        int c = Integer.bitCount(state) ^ 0x93ce0a5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            state = state - (b - el + (state << (el & 31))) ^ ((c | c) ^ c & 0x103);
            for (int k = 0; k < 3; k++) {
                int current = seed;
                b ^= (b + current) * 601;
                c -= state + c + Integer.rotateLeft(b, current & 31);
            }
            c += (c + b) * 499 - (b >>> (c & 31));
            int mod = seed + c & 3;
            if (mod != 0) {
                state += mod != 1 ? Integer.rotateLeft(c, c & 31) : Integer.rotateRight(b, b & 31);
            } else {
                c = Integer.rotateLeft(b, c & 31) + (b - el);
            }
            b ^= (seed | c) ^ c & 0x1de ^ c + state;
            // XOR accumulation means out[0] is just the first term. XORing out[i-1] with out[i]
            // recovers term i.
            running ^= (long) (Integer.rotateLeft(b, 20) - c ^ state) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = running;
        }
        return out;
    }

    /** Folds the shape of a matrix (up to 16x16) into a 64-bit value. */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int b = 154_984_838;
        int c = Integer.reverseBytes(state) ^ 0x93ce186;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int col = 0; col < cols; col++) {
                int el = matrix[r][col];
                int d = ((seed | b) ^ b & 0x5c) - (c - state);
                int e = Integer.rotateRight(d, b & 31) ^ d;
                int current = seed;
                int f = e - (b ^ state ^ (e ^ current));
                c = f ^ (f ^ current);
                for (int k = 0; k < 4; k++) {
                    b = (state | c) ^ state & 0x277;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 27) - c ^ state) << 32 ^ b & 0xFFFFFFFFL;
    }

    /** Hashes the string's length (up to 64) together with the offset. */
    public int digestString(String text, int offset) {
        int a = offset ^ seed;
        int b = 154_984_283;
        int c = Integer.reverseBytes(a) ^ 0x93cdf5b;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int d = seed * b;
            for (int k = 0; k < 4; k++) {
                d += a + seed - b * b;
                b ^= (d + b) * 329 + (a ^ d);
            }
            c = d - (seed * b - (d - a));
        }
        return Integer.rotateLeft(b, 19) + c ^ a;
    }

    /** Returns derived values sorted by insertion sort; descending when requested. */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed; int b = Integer.reverseBytes(state) ^ 0x93ce0a2;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int mod = state << (v & 31) & 3;
            switch (mod) {
                case 0 -> state += ((seed | 0x93ce0a2) ^ 0x80) - (b + b) * 51;
                case 1 -> state += 154_984_610 - state;
                case 2 -> b += seed + state;
                case 3 -> b += state * b - 154_984_610 * state;
                default -> state -= 154_984_610 * v;
            }
            int t = b - state ^ (state + state) * 245;
            int z = t + (154_984_610 + t);
            b = z ^ (154_984_610 - seed ^ ((z | 0x93ce0a2) ^ z & 0x3b4));
            int w = (state ^ 154_984_610 - v + (Integer.bitCount(v) ^ state)) + (b - b ^ 154_984_610 << (b & 31));
            state = w * b + (w << (seed & 31));
            out[i] = Integer.rotateLeft(154_984_610, 27) ^ state ^ b;
        }
        // Insertion sort runs in place on the derived values. The strict comparison stops at equal
        // keys, so equal values keep their relative order. Lengths 0 and 1 skip the loop.
        for (int j = 1; j < out.length; j++) {
            int key = out[j]; int k = j - 1;
            while (k >= 0 && (descending ? out[k] < key : out[k] > key)) { out[k + 1] = out[k]; k--; }
            out[k + 1] = key;
        }
        return out;
    }

    /** Groups derived values into 16 buckets keyed by hash. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByHash(int[] values) {
        int state = seed; int b = 154_985_081; int c = Integer.bitCount(state) ^ 0x93ce279;
        int length = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> result = new java.util.TreeMap<>();
        for (int i = 0; i < length; i++) {
            int el = values[length - 1 - i];
            b += state * state ^ ((state | c) ^ state & 0x18a);
            int mod = (b ^ b) & 3;
            switch (mod) {
                case 0 -> c += ((c | c) ^ c & 0xeb) - (b - seed);
                case 1 -> b += c * b - (state - c);
                default -> state += seed;
            }
            state ^= (c + b) * 329;
            c = (c >> (state & 31)) - c * seed;
            // Clearing the sign bit keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(b, 26) ^ state ^ c) & 0x7fffffff) % 16;
            java.util.List<Integer> bucketList = result.get(bucket);
            if (bucketList == null) { bucketList = new java.util.ArrayList<>(); result.put(bucket, bucketList); }
            bucketList.add(el ^ c);
        }
        return result;
    }

    /** Folds the shape of a grid (up to 16x16) into a 64-bit checksum. */
    public long checksumGrid(int[][] grid) {
        // Null rows are skipped, and only the first 16 rows and 16 columns of each row are read.
        int state = seed; int b = 154_984_697; int c = Integer.reverse(state) ^ 0x93ce0f9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int col = 0; col < cols; col++) {
                int el = grid[r][col];
                int d = b ^ (Integer.lowestOneBit(state) ^ state);
                state ^= d * d;
                b = d >>> (c & 31) ^ (Integer.reverse(c) ^ d);
                for (int k = 0; k < 4; k++) {
                    if ((b + b) * 715 > 23) state = state & 0x113 ^ (state | c);
                    else c ^= state * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 12) - c ^ state) << 32 ^ b & 0xFFFFFFFFL;
    }

    /** Returns the last index whose derived hash equals target, or -1. */
    public int locateMatch(int[] values, int target) {
        int a = seed ^ target; int d = 154_984_448;
        int b = Integer.bitCount(a) ^ 0x93ce000;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int el = values[i];
            a = (Integer.highestOneBit(a) ^ b) + (Integer.reverseBytes(el) ^ b);
            d -= b + d - (d - d);
            for (int k = 3; k > 0; k--) {
                b += (b << (el & 31)) + (a + b) * 333;
                a = d * k;
            }
            int e = b - (Integer.lowestOneBit(a) ^ d);
            b = e ^ (e >> (e & 31)) + (e + e) * 109;
            if ((Integer.rotateLeft(d, 10) ^ a ^ b) == target) result = i;
        }
        return result;
    }

    /** Folds the values, last to first, into a 64-bit checksum. */
    public long foldLongsReversed(long[] values) {
        int state = seed; int b = 154_984_793; int c = Integer.reverseBytes(state) ^ 0x93ce159;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long el = values[len - 1 - i];
            int v = (int) (el ^ el >>> 32);
            int d = c ^ seed * state;
            state += Integer.rotateRight(d, v & 31) ^ ((b | v) ^ b & 0x36c);
            for (int k = 0; k < 4; k++) {
                d += state ^ d ^ (state ^ v);
                state = b * b;
            }
            int e = b ^ (b ^ d);
            c = d + (seed ^ state);
            b = e + (e - c);
        }
        return (long) (Integer.rotateLeft(b, 28) - c ^ state) << 32 ^ b & 0xFFFFFFFFL;
    }

    /** Returns the last index whose derived hash equals target, or -1. */
    public int searchMatch(int[] values, int target) {
        int a = seed ^ target; int d = 154_984_295;
        int b = Integer.reverseBytes(a) ^ 0x93cdf67;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int shift = values[i] & 31;
            int c = d + (d >>> shift);
            int bShift = b & 31;
            int e = (b ^ b) - (a >>> bShift);
            int f = b - (Integer.rotateRight(c, shift) + Integer.rotateRight(b, bShift));
            int g;
            if ((Integer.highestOneBit(f) ^ f) > c) {
                g = f * f - (c >>> shift) ^ c;
                f ^= (f ^ f) - (g + g);
            } else {
                g = c + c;
            }
            a = (Integer.highestOneBit(e) ^ f) - ((e | g) ^ e & 0x18a) ^ e;
            b = f + f * g;
            d = g ^ ((b | 1) ^ b & 0xb3);
            if ((Integer.rotateLeft(d, 4) + b ^ a) == target) result = i;
        }
        return result;
    }

    /** Mixes two ints with the gcd of their derived magnitudes. */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int z = 154_984_875;
        int y = Integer.reverseBytes(x) ^ 0x93ce1ab;
        int shift = a & 31;
        int w = x ^ x >>> shift;
        int v = w ^ ((w + a) * 9 ^ Integer.rotateLeft(y, y & 31));
        for (int i = 0; i < 3; i++) {
            if (y + z < 4) v = (seed | z) ^ z & 0x13c ^ (z + z) * 973;
            else z *= y;
        }
        int u = y ^ ((z | v) ^ z & 0xd3) + Integer.rotateRight(z, z & 31);
        int t = (v ^ Integer.reverseBytes(seed)) + Integer.rotateLeft(z, shift);
        // Widening before Math.abs and adding at least 1 keeps both operands positive, so the loop
        // below always ends with g >= 1.
        long g = Math.abs((long) a) + (t & 0xFF) + 1L;
        long h = Math.abs((long) b) + (z & 0xFF) + 1L;
        while (h != 0) { long r = g % h; g = h; h = r; }
        // The int on the right is sign-extended before the XOR, so a negative mix flips g's upper
        // 32 bits.
        return g ^ (t ^ Integer.rotateLeft(z, 4) ^ u);
    }
}
