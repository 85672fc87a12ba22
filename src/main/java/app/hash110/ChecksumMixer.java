/*
 * Derives deterministic ints, longs, bytes, doubles, string pieces and maps from its inputs by
 * running them through seeded arithmetic mixing. Each method starts from the shared seed field,
 * keeps its running state in locals and writes no field, so calls do not affect one another.
 * Inputs are capped (32 elements, 16 by 16 for matrices, 64 characters for strings), and a null
 * input is treated as empty. The locate methods return the last index whose mixed check equals the
 * target. The bucketize methods group transformed values by a hash modulo a fixed count. The split
 * methods cut a string where a mixed bit test is zero, and the key methods append a hex tag to
 * each map key.
 */
package app.hash110;

import app.hash145.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing, bucketing and splitting routines driven by {@link #seed}.
 */
public final class ChecksumMixer {
    public final long stamp;
    /**
     * Every method reads this as its starting key and none assigns it, so changing it between
     * calls changes every later result.
     */
    public int seed = 560512;

    public ChecksumMixer() {
        stamp = 914404894L;
    }

    /**
     * Scans at most the first 32 values and returns the index of the last one whose mixed check
     * value equals target. It returns -1 when nothing matches, or when values is null or empty.
     * The mixing state carries across iterations, so the check at one index depends on every
     * earlier element as well as on seed and target.
     */
    public int locateValue(int[] values, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int k = 914405256;
        int j = bitCount ^ 0x3680b788;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Two rounds stir k from seed, x and j before the element is used.
            for (int r = 0; r < 2; r++) {
                k ^= seed + k + (x + j) * 447;
            }
            int base = seed;
            int t = j + (k + base);
            // Masking with 3 keeps the selector in 0..3, and the selector depends on both the
            // running k and the current element v.
            switch ((k + v) * 717 & 3) {
                case 0: x = (x + k) * 869; break;
                case 1: k += (base + x) * 509 ^ ((t | x) ^ t & 0x57); break;
                case 2: k -= Integer.highestOneBit(t) ^ t ^ t << (k & 0x1f); break;
                case 3: t = t * k + ((k | t) ^ k & 0xb0); break;
                default: t -= (base | k) ^ k & 0x147;
            }
            int u = k + (k + t) * 473;
            j = t + (x >> (u & 0x1f));
            int zero = x - x;
            // The bit-reversed element is folded into x here, and that x feeds the next index's
            // rounds and shift.
            x = (x ^ Integer.reverse(v)) + zero;
            k = u ^ (j + u) * 99 - (seed + j);
            // A later match overwrites result, so when several indexes match, the highest one is
            // returned.
            if ((Integer.rotateLeft(k, 25) + j ^ x) == target) result = idx;
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each into one long, skipping null rows. With a null
     * or empty matrix the result comes from the seed alone.
     */
    public long mixRows(int[][] rows) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3680b912;
        int rowsCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowsCount; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = rows[i][j];
                b ^= Integer.highestOneBit(b) ^ b;
                switch ((b ^ b) & 3) {
                    case 0: b = Integer.rotateRight(b, b & 0x1f); break;
                    case 1: a += (Integer.lowestOneBit(b) ^ 0x3680b912) + (914405650 - seed); break;
                    case 2: a += Integer.highestOneBit(a) ^ 0x3680b912; break;
                    default: {
                        int current = seed;
                        b -= 914405650 + current + (current + b) * 345;
                    }
                }
                // The element enters only through the rotation amount v & 0x1f, so two values that
                // agree in their low five bits update a the same way.
                a = ((a + 914405650) * 303 ^ Integer.rotateRight(b, v & 0x1f)) - (b - 914405650);
            }
        }
        // The shift puts the mixed int in the high word. Because & binds tighter than ^, the low
        // word is the masked constant alone.
        return (long) (Integer.rotateLeft(914405650, 1) - b ^ a) << 32 ^ 914405650 & 0xffffffffL;
    }

    /**
     * Builds a 16-slot weighted histogram from at most the first 64 characters, walking them from
     * last to first. Each character adds between 1 and 4 to one slot, so the counts sum to between
     * n and 4n. For example, a 3-character string gives a total of 3 to 12.
     */
    public int[] hashBuckets(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x3680b9d7;
        int z = 914405847;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks only the capped prefix backward, so for a 100-character string it
            // reads indexes 63 down to 0 and never reads past 63.
            char ch = s.charAt(n - 1 - i);
            int t = y + x * z;
            // The char widens to int before reverseBytes, so its bits land in the high bytes of
            // the term.
            int u = z - (t - seed - (Integer.reverseBytes(ch) ^ t));
            for (int r = 0; r < 4; r++) {
                u ^= (u + x) * 879;
                t ^= x - u;
            }
            // Each round's x, y and z come from the previous character's state, so character order
            // matters.
            x = u << (seed & 0x1f);
            y = t - (Integer.lowestOneBit(u) ^ u);
            z = u + (seed + x);
            // Clearing the sign bit before % 16 keeps the slot in 0..15, and (y & 3) + 1 gives the
            // weight in 1..4.
            counts[((Integer.rotateLeft(z, 4) ^ x ^ y) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 16 rows, reading each row's first 16 columns from right to left, into a long.
     * The high word mixes x, y and z, and the low word is z. Null rows are skipped.
     */
    public long foldRows(int[][] m) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x3680b7a4;
        int z = 914405284;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j reverses the order within the capped width. For a 20-column row
                // this reads indexes 15 down to 0 and ignores 16..19.
                int v = m[i][cols - 1 - j];
                for (int k = 0; k < 1; k++) {
                    int w = y - y + (x + v);
                    x = w - (y - z ^ w - w);
                }
                int current = seed;
                int t = y + (y + x ^ (y ^ current));
                // The low two bits of t ^ current choose the update. In case 1, z keeps its value
                // for this element.
                switch ((t ^ current) & 3) {
                    case 0: z += Integer.rotateRight(t, z & 0x1f); break;
                    case 1: break;
                    case 2: z = t - v; break;
                    case 3: x ^= (z >> (current & 0x1f)) - (t + t) * 497; break;
                    default: z -= t * x;
                }
                // y and x are both rebuilt from the new z, so the next element sees every earlier
                // one through them.
                y = (x + z) * 29 + (Integer.reverse(x) ^ z);
                x = Integer.rotateRight(x, y & 0x1f) + (seed + z) * 331;
            }
        }
        // The rotated z combined with x and y forms the high word, and z's 32 bits unsigned form
        // the low word.
        return (long) (Integer.rotateLeft(z, 31) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Returns a new array of at most 32 values and leaves the input unchanged. Each output is the
     * input times a factor in 1..128, divided by |y| + 1, where y is the mixing state after that
     * element. A null input gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x3680b8bc;
        int z = 914405564;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int w;
            if ((z ^ z) == y) {
                w = z + (Integer.rotateLeft(y, seed & 0x1f) + (z ^ x)) ^ seed + x;
            } else {
                w = z + (x * x ^ y + y);
            }
            int u = y + (w + x + (Integer.bitCount(w) ^ y));
            int p = u * u + x * x;
            int q = w ^ w * p;
            for (int r = 0; r < 1; r++) {
                if ((p + p) * 337 == r) {
                    q += (x | x) ^ x & 0x1db;
                } else {
                    x = x ^ p ^ seed + x;
                }
            }
            y = p + (seed + p ^ x - q);
            z = q + (Integer.reverseBytes(y) ^ q);
            // y is cast to double before Math.abs, so Integer.MIN_VALUE stays positive, and adding
            // 1.0 keeps the divisor at least 1. For example, a factor of 5 with y = -3 scales 2.0
            // to 2.0 * 5 / 4 = 2.5. NaN stays NaN, and infinities keep their sign.
            out[i] = input[i] * (((Integer.rotateLeft(z, 12) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Has the same contract as locateValue, with its own mixing. It returns the last index among
     * the first 32 whose check value equals target, and -1 otherwise or for null input.
     */
    public int locateMixed(int[] array, int target) {
        int x = seed ^ target;
        int y = Integer.bitCount(x) ^ 0x3680b9ea;
        int z = 914405866;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = array[i];
            int t = x + (x * z ^ x >> (x & 0x1f));
            // z absorbs y + v, so each element changes the state used at every later index.
            z ^= y + v;
            if (z + t == z) {
                t += z * z;
            }
            int u = Integer.rotateLeft(z, z & 0x1f) + t * y;
            // x is rebuilt from u and z, both of which already reflect the current element.
            x = u - (z - u - (z ^ u));
            switch ((x ^ x) & 3) {
                case 0: y -= ((y | x) ^ y & 0x272) + Integer.rotateLeft(x, seed & 0x1f); break;
                case 1: x += seed + y; break;
                case 2: z -= (z >>> (v & 0x1f)) - (y + y); break;
                case 3: z = seed ^ x; break;
            }
            // A later match replaces an earlier one, so the highest matching index is kept.
            if ((Integer.rotateLeft(z, 21) + y ^ x) == target) result = i;
        }
        return result;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, keyed by both key and seed.
     * Each output depends on the current byte and, through x, y and z, on all earlier bytes. A
     * null input gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int x = key ^ seed;
        int y = Integer.reverse(x) ^ 0x3680b97e;
        int z = 914405758;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // Two rounds run with r = 1 and then r = 0, each updating either z or x.
            for (int r = 1; r >= 0; r--) {
                if ((y ^ r) == r) {
                    z -= x - y;
                } else {
                    x += z + r ^ ((seed | z) ^ z & 0x25b);
                }
            }
            // b is sign-extended, so bytes 0x80..0xFF enter as negative ints (0xFF enters as -1).
            y += (b + x) * 861 ^ (x + y) * 449;
            int p = seed * y;
            int shift = x & 0x1f;
            int w = z - (p ^ x >>> shift);
            // Two rounds either fold w into y or shift x into w, depending on the comparison.
            for (int r = 0; r < 2; r++) {
                if ((x + w) * 109 <= w) {
                    y ^= Integer.rotateLeft(w, shift);
                } else {
                    w ^= x >> (y & 0x1f);
                }
            }
            z = w - (Integer.highestOneBit(x) ^ x);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(z, 30) - y ^ x);
        }
        return out;
    }

    /**
     * Maps each of at most 32 inputs to a mixed int and then sorts those mixed values, not the
     * inputs, ascending or descending by the flag. A null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int x = seed;
        Integer.bitCount(x);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int z = 914405082;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int y = z - x;
            // Each input reaches the output only through x, which also carries the state from
            // earlier inputs.
            x -= (v ^ z) + (Integer.lowestOneBit(seed) ^ x);
            for (int r = 1; r >= 0; r--) {
                x -= (z | x) ^ z & 0xc0;
                z += z + r;
            }
            z += (z | z) ^ z & 0x11a;
            int mix = Integer.rotateRight(x, seed & 0x1f) ^ (y ^ z);
            out[i] = x ^ Integer.rotateLeft(z, 15) - mix;
        }
        // Insertion sort: entries greater than key (or less than key when descending) move one
        // slot right until key's place is found. For example, [3, 1, 2] ascending becomes [1, 3,
        // 2] and then [1, 2, 3]. Strict comparisons leave equal values in their original order,
        // and nothing moves when n is below 2.
        for (int i = 1; i < n; i++) {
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

    /**
     * Mixes one int with the seed through four rounds with i counting down from 3 to 0. z drops by
     * seed each round, so after the loop it equals its starting value minus 4 * seed, with int
     * wraparound.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x3680b6f3;
        int z = 914405107;
        for (int i = 3; i >= 0; i--) {
            z -= seed;
            x ^= (z ^ i) + Integer.rotateRight(y, z & 0x1f);
        }
        // This simplifies to u = x - 2 * y in wrapping arithmetic, because the z terms cancel.
        int u = z - (z + y - (x - y));
        int w = u - value;
        int t = w - (Integer.reverse(x) ^ w);
        // Subtraction binds tighter than ^, so the rotated u minus t is XORed with x.
        return x ^ Integer.rotateLeft(u, 12) - t;
    }

    /**
     * Passes value through MixHasher3.mixSeed first and mixes that result with the seed. A new
     * MixHasher3 is created on every call.
     */
    public int scramble(int value) {
        int base = new MixHasher3().mixSeed(value);
        int x = seed ^ base;
        int y = 0x3680b87f ^ Integer.bitCount(x);
        int w = x | y;
        int z = x & 0xd1 ^ w ^ (y ^ x);
        if ((y ^ y) <= x) {
            y += seed ^ z;
            x += Integer.rotateRight(z, y & 0x1f);
        } else {
            // base also sets the unsigned shift amount on this branch, through its low five bits.
            z ^= (w ^ y & 0x27d) + (y >>> (base & 0x1f));
        }
        int current = seed;
        int u = y ^ (y + current ^ x * current);
        // The rotated u ^ current, the rest of the expression and z's masked bits are joined by
        // one XOR chain, with + and - applied before ^.
        return Integer.rotateLeft(u ^ current, 7) - u ^ x + ((base + u) * 217 ^ (z & 0x267 ^ (z | x)));
    }

    /**
     * Combines two ints with the seed. Beyond the shared a ^ b term, a also enters through
     * highestOneBit(a) and the rotation amount a & 0x1f, so the two arguments are not treated
     * symmetrically.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int z = 914404957;
        int y = Integer.reverseBytes(x) ^ 0x3680b65d;
        int w = x - (914404957 - y ^ (Integer.highestOneBit(a) ^ 0x3680b65d));
        for (int i = 0; i < 1; i++) {
            y -= w;
            z -= seed + y - (Integer.reverseBytes(y) ^ w);
        }
        // mix is fixed from here on and is reused in every round below.
        int mix = w - (seed ^ w ^ (Integer.reverse(y) ^ z)) + ((seed ^ y) + (z & 0x198 ^ (z | z)));
        int rot = Integer.rotateLeft(y, a & 0x1f);
        // Four rounds: each either folds mix into rot or, when the masked mix equals y, subtracts
        // mix ^ i from y.
        for (int i = 0; i < 4; i++) {
            if (((mix | mix) ^ mix & 0x17b) != y) {
                rot ^= (rot ^ mix) - (rot - y);
            } else {
                y -= mix ^ i;
            }
        }
        return Integer.rotateLeft(rot, 4) ^ mix ^ y;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + original key + a hex tag, with
     * values passed through String.valueOf. The tag comes from the key's hashCode and the running
     * state. A null input gives an empty map, a null prefix counts as empty, and entries are
     * processed in the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3680b774;
        int c = 914405236;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below always has
            // an object.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int sel = Integer.rotateLeft(c, a & 0x1f) & 3;
            if (sel != 0 && sel != 1) {
                c -= b + seed - (a ^ a);
            }
            int t = a - ((a + h) * 897 - Integer.rotateRight(a, c & 0x1f) * h);
            b = c ^ t;
            int u;
            // This comparison picks between rebuilding t from c and deriving u from b; the first
            // branch also changes b.
            if (c - h <= h) {
                b += t + c;
                t = Integer.rotateRight(c, b & 0x1f);
                u = b ^ b;
            } else {
                u = b - seed ^ (Integer.lowestOneBit(b) ^ c);
            }
            a = t ^ u;
            // The tag depends on state carried from earlier entries, so the same key can get a
            // different tag at a different position. If two tagged keys coincide, the later put
            // replaces the earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 1) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Has the same output shape and null handling as prefixKeys, but with a smaller running state
     * of b and c. c decreases by seed ^ b on each entry.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int b = Integer.bitCount(seed) ^ 0x3680b854;
        int c = 914405460;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The masked test decides whether the key's hash is folded into b for this entry.
            if (((b | b) ^ b & 0x37) > 29) {
                b ^= b * b - (h ^ b);
            }
            int t = c | c;
            int u = b * b - (c & 0xa7 ^ t) + ((t ^ c & 0x3a2) + (b - c));
            c -= seed ^ b;
            // u is computed before c changes, and the new c goes into the tag, so each tag
            // reflects the updated state.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 4) + b ^ u), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Digests at most the first 32 longs, read from last to first, each folded to an int by XORing
     * its high and low halves. The result's high word mixes a and b, and its low word is a
     * constant.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3680b68a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // For v = 0x0000000100000002, the fold gives 1 ^ 2 = 3, because the int cast keeps
            // only the low word of v ^ (v >>> 32).
            int w = (int) (v ^ v >>> 32);
            Integer.rotateLeft(a, seed & 0x1f);
            int t = Integer.reverse(seed) ^ b ^ ((0x3680b68a | w) ^ 0x20a);
            // Four rounds feed the folded element w into t on each pass.
            for (int r = 0; r < 4; r++) {
                int u = ((seed | t) ^ t & 0x139) + (t + w);
                t = u - b - 1828810004 ^ u;
            }
            a = (t + b) * 703;
        }
        return (long) (Integer.rotateLeft(914405002, 10) ^ a ^ b) << 32 ^ 914405002 & 0xffffffffL;
    }

    /**
     * Counts at most the first 32 tokens under keys made of the trimmed token plus a hex tag. A
     * null token becomes the empty string before tagging, and keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3680b696;
        int c = 914405014;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // A null token hashes as 0 here but still advances the state and gets counted.
            int h = tok == null ? 0 : tok.hashCode();
            int current = seed;
            int t = b ^ a - current - (current + b);
            a ^= t + a + Integer.rotateLeft(c, a & 0x1f);
            int zero = a - a;
            int u = t + zero;
            for (int r = 0; r < 2; r++) {
                c += Integer.rotateLeft(c, c & 0x1f) ^ (a + h) * 371;
                u = (c + c) * 329 - zero;
            }
            b = u - (c >> (c & 0x1f));
            // Masking with 0x1f gives a tag from 0 to 1f with no padding, so 26 appends "1a" and 5
            // appends "5".
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(c, 21) ^ a ^ b) & 0x1f);
            Integer old = out.get(key);
            // The first occurrence stores 1, and each repeat of the same key adds 1.
            out.put(key, old == null ? 1 : (old.intValue() + 1));
        }
        return out;
    }

    /**
     * Groups at most 32 values, read from last to first, into buckets numbered 0..13, with map
     * keys in first-use order. Each stored entry is v ^ y, where y is the state just computed for
     * that value, not v itself.
     */
    public Map<Integer, List<Integer>> bucketizeMod14(int[] values) {
        int y = Integer.reverseBytes(seed) ^ 0x3680b910;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // z is recomputed from y for each element, while y carries over from the previous
            // element.
            int z = 914405632 - (y + 914405648);
            for (int r = 0; r < 4; r++) {
                if (y << (y & 0x1f) != 5) {
                    z ^= z - seed;
                } else {
                    y ^= 914405648 * r;
                }
            }
            int w = z - (((y | v) ^ y & 0xdd) - (Integer.lowestOneBit(y) ^ 0x3680b910));
            int x = (w + v) * 429 - (w ^ Integer.reverse(w));
            y = x * 914405648;
            // Clearing the sign bit before % 14 keeps the bucket in 0..13, even when the mixed
            // value is negative.
            int bucket = ((x ^ Integer.rotateLeft(914405648, 29) ^ y) & 0x7fffffff) % 14;
            // A bucket's list is created the first time that bucket is hit, so only buckets that
            // were used appear.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Builds a 4-slot weighted histogram over the first 64 characters, in forward order. Each
     * character adds 1..4 to one slot, so the counts sum to between n and 4n.
     */
    public int[] charBuckets(String s) {
        Integer.reverse(seed);
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[4];
        int z = 914405362;
        for (int i = 0; i < n; i++) {
            int c = (s.charAt(i) | z) ^ z & 0x95;
            int r = 2;
            int y;
            // The do-while runs twice, with r = 2 and then r = 1, and y ends as twice the z seen
            // at the start of the second pass.
            do {
                y = z + z;
                z ^= y - r;
            } while (--r > 0);
            for (int k = 0; k < 4; k++) {
                c = c + y + (y - z - (y + z) * 599);
            }
            int x = seed;
            int w = y + (c + x + (Integer.reverse(x) ^ y));
            int u = w + (z + w) * 895;
            // Clearing the sign bit keeps the slot in 0..3, and (u & 3) + 1 is the weight.
            hist[((c ^ Integer.rotateLeft(z, 18) + u) & 0x7fffffff) % 4] += (u & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. Each character joins
     * the current piece, and the piece closes when bit 1 of the mixed value is clear. Joining the
     * pieces gives the capped prefix reversed, so "abc" always rebuilds to "cba". Null or empty
     * input gives an empty list.
     */
    public List<String> splitByMarker(String s) {
        int y = Integer.reverseBytes(seed) ^ 0x3680b921;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int qx = (seed + y) * 679;
            int t;
            if ((Integer.lowestOneBit(qx) ^ qx) > y) {
                t = qx - Integer.rotateRight(qx, seed & 0x1f);
            } else {
                t = qx * y;
            }
            int x = seed;
            y = t * x;
            buf.append(ch);
            if (((Integer.rotateLeft((x | t) ^ t & 0x180, 30) - y ^ t) & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // The leftover piece is added at the end. Every piece holds at least one character, so no
        // empty strings appear.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Has the same contract as locateValue: it returns the last index among the first 32 whose
     * check equals target, and -1 otherwise.
     */
    public int locateTagged(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.bitCount(x) ^ 0x3680b77b;
        int z = 914405243;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                if ((x + r) * 705 <= z) {
                    y ^= Integer.rotateRight(z, v & 0x1f);
                } else {
                    z += y + r;
                }
            }
            // A fresh three-element array holds the rotation sources for this element's rounds.
            int[] shuf = new int[3];
            int p = seed * y;
            int shift = x & 0x1f;
            int w = Integer.rotateLeft(z, shift) ^ p;
            // y - (y + v) leaves y equal to -v (wrapping), so after this step the current element
            // reaches the state through y.
            y -= y + v;
            z = w + x + Integer.rotateRight(x, shift);
            shuf[0] = v * x;
            shuf[1] = Integer.lowestOneBit(x) ^ x;
            shuf[2] = y + z;
            // Three rounds rotate x by each term's low five bits and subtract seed ^ y.
            for (int k = 0; k < 3; k++) {
                x -= Integer.rotateLeft(x, shuf[k] & 0x1f) + (seed ^ y);
            }
            if ((Integer.rotateLeft(z, 15) ^ x ^ y) == target) result = i;
        }
        return result;
    }

    /**
     * Returns running sums over at most 32 inputs. out[i] is the sum of the 64-bit step values for
     * elements 0..i, and the addition wraps on overflow as Java long addition does.
     */
    public long[] cumulativeLongs(int[] input) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        int c = 914405781;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = Integer.bitCount(a) ^ a;
            // The low two bits of the shifted a choose the update, and the default branch is the
            // one where v enters.
            switch (a << (a & 0x1f) & 3) {
                case 0: t -= (seed | c) ^ c & 0x351; break;
                case 1: c += a + c - (a >>> (t & 0x1f)); break;
                default: t -= (v | t) ^ t & 0x335;
            }
            int u = t + (c >> (c & 0x1f));
            // c is rebuilt from seed and a, which pulls it toward a value determined by those two
            // on each element.
            c -= c - seed - ((a | c) ^ a & 0x28d);
            // Each step puts the rotated c, u and a in the high word and c in the low word before
            // adding it to acc.
            acc += (long) (Integer.rotateLeft(c, 30) + u ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters of s, starting from start ^ seed. A null s is treated
     * as empty, so the result then comes from the initial state alone.
     */
    public int hashText(String s, int start) {
        int x = start ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3680b889;
        int z = 914405513;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int current = seed;
            z = x * current + (y + x) * 527;
            int w = y ^ x - y - (Integer.reverse(current) ^ x);
            int zero = x ^ x;
            y = w ^ w * w;
            x = zero - ((Integer.reverse(zero) ^ z) + (z + zero) * 71);
            // The character is used only in this comparison, so it steers which update runs rather
            // than being mixed in directly.
            if ((y + ch) * 27 < ch) {
                x = z + y - (z - z) - (Integer.bitCount(seed) ^ y);
            } else {
                y = (x + z) * 219;
            }
            // Two rounds with r = 2 and then r = 1 either stir y or rebuild z.
            for (int r = 2; r > 0; r--) {
                if ((x + r) * 171 >= x) {
                    y ^= (seed + y) * 291;
                } else {
                    z = (Integer.highestOneBit(y) ^ x) + (x - y);
                }
            }
        }
        return Integer.rotateLeft(z, 20) ^ x ^ y;
    }

    /**
     * Has the same output shape and null handling as prefixKeys, with its own running state. Each
     * entry's hash updates c and is mixed into a over four rounds.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3680b796;
        int c = 914405270;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            b = b + (seed * c + (Integer.highestOneBit(a) ^ b)) - ((Integer.reverse(c) ^ c) + a * a);
            c = (c ^ c + b) - h;
            // Four rounds feed the key's hash h into a together with seed and b.
            for (int r = 0; r < 4; r++) {
                int current = seed;
                a = a - (a + h + (a - current)) ^ (current + b) * 761;
            }
            a ^= ((a | h) ^ a & 0x1ec) + (c - h);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 12) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines p and q only through p ^ q, so the result depends only on their XOR. Swapping them
     * gives the same value, and (5, 3) and (6, 0), both XORing to 6, also give the same value.
     */
    public int mixTwo(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.bitCount(x) ^ 0x3680b96d;
        // Two rounds rebuild x from y and the previous x.
        for (int i = 0; i < 2; i++) {
            int t = y - x - (y ^ y);
            x = t + (Integer.rotateLeft(t, seed & 0x1f) + ((seed | t) ^ t & 0x1c6));
        }
        int w = y + (Integer.bitCount(914405741) ^ x);
        return x ^ Integer.rotateLeft(914405741, 7) + (((w | 0x3680b96d) ^ w & 0xfe) - (x >>> (w & 0x1f)));
    }

    /**
     * Returns running differences over at most 32 inputs: out[i] is minus the sum of the step
     * values for elements 0..i, wrapping on overflow.
     */
    public long[] foldLongs(int[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3680b8a5;
        int c = 914405541;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh three-element array holds the terms folded into c for this element.
            int[] terms = new int[3];
            int v = input[i];
            c ^= a >> (seed & 0x1f);
            terms[0] = c * b;
            terms[1] = (b | c) ^ b & 0x115;
            terms[2] = a >> (v & 0x1f);
            for (int t : terms) {
                c ^= t + b;
            }
            int w = a ^ ((c | c) ^ c & 0x234);
            a = w - (b + w) ^ Integer.rotateLeft(c, c & 0x1f);
            // acc is reduced by each step, so the entries of out run downward from 0 by the
            // accumulated steps.
            acc -= (long) (Integer.rotateLeft(c, 5) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups at most 32 values, read from last to first, into buckets 0..12 with map keys in
     * first-use order. Each stored entry is v ^ w for that element's w.
     */
    public Map<Integer, List<Integer>> bucketizeMod13(int[] values) {
        int x = seed;
        Integer.reverse(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        int z = 914405170;
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int current = seed;
            int w = x - v + x * current;
            // Only the product x * v decides the branch, and the product wraps on overflow.
            if (x * v != 25) {
                w += z ^ w ^ ((w | current) ^ w & 0xa5);
                z = current * z + (z + w) * 849;
            } else {
                z = (Integer.lowestOneBit(v) ^ z) + (x ^ Integer.lowestOneBit(z));
            }
            x = Integer.highestOneBit(seed) ^ w;
            // Clearing the sign bit keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(z, 23) + w ^ x) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ w);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces returned as an array. A
     * piece closes when bits 1 and 2 of the mixed value are both clear, so joining the pieces
     * gives the capped prefix reversed.
     */
    public String[] splitTokens(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x3680b907;
        int z = 914405639;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            switch (x >> (z & 0x1f) & 3) {
                case 0: y += (Integer.bitCount(x) ^ y) - (x + x); break;
                case 1: z -= x & 0x2be ^ (seed | x); break;
                default: break;
            }
            x = z - z;
            // Three rounds with r = 2, 1 and 0 rebuild x and z from y.
            for (int r = 2; r >= 0; r--) {
                x += (Integer.reverse(y) ^ x) + ((y | y) ^ y & 0xd4);
                z = z * y - ((y | r) ^ y & 0x217);
            }
            y = ((z + x) * 21 | x) ^ x & 0x330;
            buf.append(ch);
            if (((Integer.rotateLeft(z, 3) + y ^ x) & 6) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // The trailing piece is kept, and an empty string produces an empty array.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 columns each, skipping null rows, into a long whose high
     * word mixes x and y and whose low word is a constant.
     */
    public long checksumRows(int[][] m) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x3680b6e3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // The element enters only through the shift amount m[i][j] & 0x1f, so values with
                // equal low five bits shift y alike.
                int t = y ^ (y >> (m[i][j] & 0x1f)) - (seed + x) * 601;
                int a = x + (Integer.reverseBytes(t) ^ 0x3680b6e3);
                for (int r = 0; r < 3; r++) {
                    if ((a ^ a) < 14) {
                        t -= (t + a) * 595 - Integer.rotateLeft(t, 3);
                    } else {
                        a += t >>> (a & 0x1f);
                    }
                }
                y = t + (a ^ t);
                // The rotation amount comes from the new y, so each element's result also sets how
                // the next x is rotated.
                x = a - (seed + a - (a + y)) + Integer.rotateLeft(914405091, y & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(914405091, 4) + y ^ x) << 32 ^ 914405091 & 0xffffffffL;
    }

    /**
     * Combines p and q with the seed. p also enters through terms[1] = p + z, so the two arguments
     * are not symmetric.
     */
    public int blendInts(int p, int q) {
        int x = q ^ p ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3680b9bd;
        int z = 914405821;
        for (int i = 0; i < 2; i++) {
            y ^= z * y;
            z ^= Integer.rotateRight(x, x & 0x1f) ^ z - i;
        }
        int[] terms = new int[3];
        int w = z + x;
        terms[0] = w * 117;
        terms[1] = p + z;
        terms[2] = x ^ x;
        // Each term is byte-reversed and folded into y in order, so the order of terms matters.
        for (int t : terms) {
            y ^= (Integer.reverseBytes(t) ^ y) + Integer.rotateRight(x, seed & 0x1f);
        }
        int u = y + (z - seed + w * 919);
        // The unsigned shift uses the low five bits of 2 * u, which makes the amount always even.
        return z >>> (u + u & 0x1f) ^ (x ^ Integer.rotateLeft(z, 28));
    }

    /**
     * Mixes one int with the seed, and value is used again both in the branch test and in the
     * arithmetic after it.
     */
    public int mixOne(int value) {
        int x = seed ^ value;
        int y = 0x3680b770 ^ Integer.reverseBytes(x);
        int t = y * value;
        int w;
        // value's low five bits set the rotation, and the comparison with t picks which formula
        // builds w.
        if (Integer.rotateRight(x, value & 0x1f) <= t) {
            y = y + value ^ x + x;
            w = t - (value + x) * 427;
        } else {
            w = x - t + (t >> (t & 0x1f));
        }
        int u = (Integer.reverseBytes(y) ^ w) + ((y | x) ^ x & 0x318);
        int p = u - (seed + w - (u ^ x));
        int mix = p ^ w + p - ((x | p) ^ x & 0x3c4);
        // Subtraction binds tighter than ^, so x is XORed with the rotated term minus mix.
        return x ^ Integer.rotateLeft(w - (w ^ mix ^ (x + mix) * 171), 10) - mix;
    }

    /**
     * Has the same contract as locateValue: it returns the last index among the first 32 whose
     * check equals target, and -1 otherwise.
     */
    public int locateSeeded(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.bitCount(x) ^ 0x3680b9d4;
        int z = 914405844;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The state advances before the element is read, and the element affects neither z nor
            // the check directly.
            z += x + y;
            int t;
            if ((Integer.reverseBytes(x) ^ z) > 2) {
                int u = y + (y - y + (Integer.lowestOneBit(y) ^ x));
                t = u ^ u >> (z & 0x1f);
            } else {
                t = Integer.rotateRight(x, x & 0x1f);
            }
            int w = x + (z - t);
            int current = seed;
            // h combines t and the new w and z, then x is rebuilt from h for the next index.
            int h = (t + current) * 733 + (w + z) * 125;
            x = ((h | h) ^ h & 0x319) + h;
            y = z ^ current;
            if ((Integer.rotateLeft(z, 11) ^ x ^ y) == target) result = i;
        }
        return result;
    }

    /**
     * Maps each of at most 32 inputs to a mixed int and sorts those mixed values ascending or
     * descending. A null input gives an empty array.
     */
    public int[] selectionSort(int[] input, boolean descending) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x3680b77a;
        int z = 914405242;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int current = seed;
            z = ((z | y) ^ y & 0x2ef) + (x + current) * 709;
            // The selector takes two bits of x shifted by y's low five bits. Only case 0 uses the
            // element directly.
            switch (x >> (y & 0x1f) & 3) {
                case 0: y += y - v; break;
                case 1: x += current * x + (y + x) * 607; break;
                default: x ^= y << (current & 0x1f);
            }
            int t = x - (y + z) * 845;
            int shift = z & 0x1f;
            Integer.rotateLeft(y, shift);
            for (int r = 0; r < 3; r++) {
                t -= y - seed;
            }
            x = t ^ (z >>> shift) + (seed ^ t);
            out[i] = Integer.rotateLeft(z, 14) + y ^ x;
        }
        // Selection sort: the smallest remaining entry (largest when descending) is swapped into
        // slot i. For example, [4, 2, 3] ascending becomes [2, 4, 3] and then [2, 3, 4]. A swap of
        // i with itself leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Produces one mixed int per input for at most 32 inputs, with the state carried from element
     * to element. A null input gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x3680b9b8;
        int z = 914405816;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The masked test chooses whether v's low bits shift z into y or whether z is rebuilt
            // from y and x.
            if (((x | y) ^ x & 0x3b) != x) {
                y += z >> (v & 0x1f);
            } else {
                z = Integer.highestOneBit(y) ^ x;
            }
            int p = z * x + (y ^ y);
            int q = (z + seed) * 155;
            int t = q - (q + q);
            y = p - t - (t << (t & 0x1f)) ^ p;
            z = t - (Integer.rotateRight(x, v & 0x1f) + (t >>> (y & 0x1f)));
            // Each output combines the rotated z, y and x after this element's update.
            out[i] = Integer.rotateLeft(z, 31) + y ^ x;
        }
        return out;
    }

    /**
     * Combines a and b with the seed. b affects the result only through the number of set bits in
     * b ^ a ^ seed, while a also enters acc directly.
     */
    public int mixSeeded(int a, int b) {
        int bitCount = Integer.bitCount(b ^ a ^ seed);
        int z = 914405161;
        int y = bitCount ^ 0x3680b729;
        int acc = y - a ^ (seed ^ y);
        // Four rounds stir z with seed and fold z and acc into y.
        for (int r = 0; r < 4; r++) {
            int current = seed;
            z ^= (z + current) * 501;
            y ^= current * z ^ z + acc;
        }
        return acc ^ Integer.rotateLeft(z, 4) - y;
    }

    /**
     * Groups at most 32 values, read from last to first, into buckets 0..2. Each stored entry is v
     * ^ y. The TreeMap returns bucket keys in ascending numeric order rather than first-use order.
     */
    public Map<Integer, List<Integer>> bucketizeSorted(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x3680b798;
        int z = 914405272;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int current = seed;
            y -= ((z | current) ^ z & 0x355) - ((z | z) ^ z & 0x2cd);
            int t;
            // x + y >= x can fail when the sum wraps, which routes the element to the second
            // formula.
            if (x + y >= x) {
                int shift = x & 0x1f;
                x = Integer.rotateRight(z, shift) - (z >>> shift);
                t = z * v;
            } else {
                t = (x ^ v) + (x - current);
            }
            int mix = t ^ ((x | v) ^ x & 0x53);
            z = mix + (x + v - (mix + mix) * 553);
            x += Integer.rotateLeft(y, seed & 0x1f) + (y + x);
            // Clearing the sign bit keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(z, 10) + y ^ x) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces returned as an array. A piece
     * closes when bit 2 of the mixed value is clear, so joining the pieces gives back the capped
     * prefix.
     */
    public String[] splitWords(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x3680b70e;
        int z = 914405134;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder valfloat = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char value = s.charAt(i);
            // Four rounds with r from 4 down to 1 update y or x, depending on whether z ^ r equals
            // y.
            for (int r = 4; r > 0; r--) {
                if ((z ^ r) == y) {
                    y -= z ^ x ^ x * z;
                } else {
                    x = x * z + (y >>> (y & 0x1f));
                }
            }
            y ^= z - x;
            // The character is mixed into z here, and that z then sets x and the split test.
            z ^= y * y ^ (y + value) * 771;
            int t = x ^ z;
            x = t + (t << (t & 0x1f));
            valfloat.append(value);
            int var = (Integer.rotateLeft(z, 6) + y ^ x);
            if ((var & 4) == 0) {
                out.add(valfloat.toString());
                valfloat.setLength(0);
            }
        }
        // The trailing piece is kept, and a null or empty string gives an empty array.
        if (valfloat.length() > 0) {
            out.add(valfloat.toString());
        }
        return out.toArray(new String[out.size()]);
    }
}
