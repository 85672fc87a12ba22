/*
 * A set of independent integer-mixing routines, all driven by the public seed field. Each method
 * copies seed into a local of the same name and mixes it with a few fixed constants and the input,
 * one element at a time. The output is an array, list, map, string or a long built from two ints.
 * Mixing state carries from one element to the next, so each output depends on all earlier inputs,
 * and reordering the input changes the results. No method assigns a field, so calls may be made in
 * any order. Inputs are capped: 32 elements, 64 characters, 16 by 16 matrix cells, or a count
 * clamped to 0..64.
 */
package app.hash57;

import app.hash34.HashMixer7;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Read at the start of every method and inside many mixing steps, so changing it changes every
     * result. Methods only read it; their running state lives in a local copy.
     */
    public int seed = 476070;
    public final long baseKey = 344037627L;

    /**
     * Derives one mixed int per input element, then orders the derived values with the insertion
     * sort below. The input values only steer the mixing; they are not returned.
     */
    public int[] mixAndSort(int[] values, boolean ascending) {
        // A null array gives an empty result, and only the first 32 elements are used, so a
        // 40-element input yields 32 outputs.
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        int seed = this.seed;
        int y = Integer.bitCount(seed) ^ 0x14819C0F;
        int x = 344038415;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // x ^ x is zero, so t is y minus x rotated right by the low five bits of the field
            // seed, not by the evolving local seed.
            int t = y + ((x ^ x) - Integer.rotateRight(x, this.seed & 0x1F));
            x ^= seed + v - (Integer.bitCount(v) ^ t);
            int low = Integer.lowestOneBit(x) ^ seed;
            y = t + (low - seed * this.seed);
            // The low two bits of y + x can only be 0 to 3, so default acts as the fourth case.
            switch ((y + x) & 0x3) {
                // Java binds & tighter than ^, so this reads (y | this.seed) ^ (y & 0x1CB); the
                // same grouping applies to every mask expression in this class.
                case 0 -> x = (y | this.seed) ^ y & 0x1CB;
                case 1 -> seed -= Integer.reverseBytes(y) ^ x;
                case 2 -> y -= (y | x) ^ y & 0x81 ^ v * x;
                default -> x += seed * x;
            }
            // Each output is computed from state that earlier elements updated, so out[i] depends
            // on values[0..i].
            out[i] = Integer.rotateLeft(x, 16) ^ seed ^ y;
        }
        // Insertion sort. A key moves left only past elements that strictly fail the chosen
        // comparison, so equal values never pass each other and keep the order they were mixed in.
        // Work grows with the square of the length, which the 32-element cap bounds.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies each entry under a new key made of the prefix, the original key text and a hex suffix
     * from the running mix. Values are carried over as their string form. The output follows the
     * source's iteration order.
     */
    public Map<String, String> rekeyWithPrefix(Map<String, String> source, String prefix) {
        int seed = this.seed;
        int y = Integer.bitCount(seed) ^ 0x14819A6E;
        int x = 344037998;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map rather than an exception.
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        // A null key or value becomes the text "null" through String.valueOf. The suffix depends
        // on how many entries came before, so the same key gets a different suffix at a different
        // position.
        for (Map.Entry e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            y ^= x - this.seed;
            int mixed = seed ^ (seed + x) * 789 + (x + y) * 93;
            switch ((this.seed + y) * 277 & 0x3) {
                // mixed - mixed is zero, so this case clears y.
                case 0 -> y = mixed - mixed;
                case 1 -> x = Integer.rotateRight(x, x & 0x1F);
                case 2 -> x += (mixed | x) ^ mixed & 0x26A ^ (mixed + mixed) * 75;
                default -> mixed += x - x + Integer.rotateRight(y, x & 0x1F);
            }
            seed = mixed + (y - mixed ^ (y + x) * 193);
            // Integer.toHexString treats the int as unsigned and drops leading zeros, giving 1 to
            // 8 lowercase digits, for example 0 gives "0" and -1 gives "ffffffff". If two
            // generated keys collide, put keeps the first key's position and replaces its value
            // with the later one.
            out.put(safePrefix + k + Integer.toHexString(Integer.rotateLeft(x, 22) - y ^ seed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces a list of longs from a count alone. Each long is formed from the x and z state
     * after one more round of mixing.
     */
    public List<Long> generateLongsA(int count) {
        int seed = this.seed;
        int y = count ^ seed;
        int x = Integer.bitCount(y) ^ 0x14819B07;
        int z = 344038151;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: -5 gives an empty list, 100 gives 64 items.
        int target = Math.min(64, Math.max(0, count));
        for (int i = 0; i < target; i++) {
            // y and x do not change inside this loop, so z leaves it as the wrapped int product y
            // * x.
            for (int r = 0; r < 4; r++) {
                z = y * x;
            }
            x ^= Integer.rotateLeft(z, x & 0x1F) - (y << (i & 0x1F));
            int t = z + (z ^ i);
            z = ((x | t) ^ x & 0x22B) - (t + y) * 517;
            // The high 32 bits come from the first expression and the low 32 bits from z. Masking
            // z with 0xFFFFFFFFL keeps its sign from spreading into the high half, so z = -1 with
            // a high part of 1 gives 0x1FFFFFFFF.
            out.add((long) (Integer.rotateLeft(z, 2) - x ^ y) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Mixes each element into the state and keeps a running 64-bit total, so out[i] is the total
     * after i + 1 steps rather than a value for element i alone.
     */
    public long[] accumulateLongs(int[] values) {
        int seed = this.seed;
        int y = Integer.reverse(seed) ^ 0x14819A90;
        int x = 344038032;
        // A null array gives an empty result; only the first 32 elements are read.
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t = x + y * x;
            // The rotation amount is the low five bits of the previous seed, so each round's
            // rotation depends on the one before.
            seed = Integer.rotateLeft(y, seed & 0x1F);
            for (int r = 0; r < 4; r++) {
                seed -= t ^ seed;
            }
            int shift = seed & 0x1F;
            y = y - (Integer.rotateLeft(y, shift) ^ y * y) - (seed >> shift);
            // The element enters only as the shift amount v & 0x1F, so values that agree in their
            // low five bits, such as 3 and 35, drive the same step.
            x = t - (seed << (v & 0x1F) ^ (Integer.highestOneBit(seed) ^ t));
            // acc is a long and wraps silently on overflow. The subtracted value packs a mixed
            // high word with x zero-extended as the low word.
            acc -= (long) (Integer.rotateLeft(x, 6) - y ^ seed) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each double by a factor taken from the mixing state. The factor is positive, so each
     * result keeps the sign of its input, 0.0 stays zero, and NaN or infinity pass through.
     */
    public double[] scaleDoubles(double[] values) {
        int seed = this.seed;
        int y = Integer.reverse(seed) ^ 0x14819948;
        int x = 344037704;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(values[i]);
            for (int r = 0; r < 3; r++) {
                // On the first round r is 0, so the test is just 0 < y; later rounds compare seed,
                // 2 * seed and wrapped products against y.
                if (seed * r < y) {
                    y -= (seed | seed) ^ seed & 0x303;
                } else {
                    x = Integer.rotateLeft(seed, seed & 0x1F);
                }
            }
            int t;
            if ((Integer.lowestOneBit(seed) ^ y) == 27) {
                t = y - (Integer.bitCount(this.seed) ^ x ^ Integer.rotateRight(x, seed & 0x1F));
            } else {
                t = y + ((y | x) ^ y & 0x1D0);
            }
            int sum = x + t;
            int mixed = (t ^ sum * 455 + sum) - seed * x;
            seed -= (mixed | seed) ^ mixed & 0x129;
            y = mixed + (mixed >> (mixed & 0x1F) ^ this.seed * mixed);
            // The numerator factor is a 7-bit value plus 1, so 1 to 128, and the divisor |y| + 1
            // is at least 1, so there is never a division by zero. For example, input 2.0 with
            // factor 4 and y = -7 gives 2.0 * 4 / 8 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(x, 16) ^ seed ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character chosen by the mixing state. The
     * output length equals min(length, 64), and null is treated as the empty string.
     */
    public String scrambleString(String value) {
        int seed = this.seed;
        int y = Integer.reverseBytes(seed) ^ 0x14819C7F;
        int x = 344038527;
        String safe = value == null ? "" : value;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(safe.length(), 64); i++) {
            char ch = safe.charAt(i);
            int t;
            // The rotation amount is the character's low five bits, so the character itself
            // chooses which bits of y are compared with 9.
            if (Integer.rotateRight(y, ch & 0x1F) > 9) {
                int rotated = Integer.rotateLeft(x, seed & 0x1F);
                // + binds tighter than ^, so this is rotated ^ (ch + rotated + 0). The character
                // value enters only in this branch; the else branch uses it only through the
                // choice above.
                t = rotated ^ ch + rotated + (rotated ^ rotated);
            } else {
                t = x + ((seed >>> (x & 0x1F)) + ((seed | y) ^ seed & 0x9));
            }
            int mixed = seed ^ ((t | this.seed) ^ t & 0x215 ^ (seed ^ this.seed));
            y += (mixed >>> (t & 0x1F)) - (y ^ t);
            seed = mixed ^ (mixed << (this.seed & 0x1F) ^ ((y | this.seed) ^ y & 0x2E6));
            x = t + (Integer.rotateRight(t, seed & 0x1F) - (Integer.bitCount(seed) ^ seed));
            // Six bits of state plus 32 give a code from 32 to 95, so every output character lies
            // between space and underscore.
            sb.append((char) (((Integer.rotateLeft(x, 3) ^ seed ^ y) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs the mixing over the elements and records the index at which the derived value equals
     * target. Returns -1 when nothing matches, when the array is null, or when it is empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int seed = this.seed;
        int y = seed ^ target;
        int x = Integer.bitCount(y) ^ 0x14819B44;
        int z = 344038212;
        int found = -1;
        // The bound is re-evaluated on every pass; it caps the scan at 32 elements and reads as 0
        // for null.
        for (int i = 0; i < (values == null ? 0 : Math.min(values.length, 32)); i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                if (y * z <= z) {
                    // y - y is zero, so this resets z.
                    z = y - y;
                } else {
                    y += x << (z & 0x1F);
                }
            }
            x ^= y + v ^ (seed ^ x);
            z = z ^ Integer.reverse(v) ^ (v ^ y) - (x - seed);
            if ((Integer.rotateLeft(z, 13) + x ^ y) == target) {
                // found is overwritten on each hit without leaving the loop, so the largest
                // matching index within the first 32 is returned.
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines two ints and the seed into one int through a fixed chain of steps with no loop.
     */
    public int mixTwoInts(int a, int b) {
        int value = b ^ a ^ seed;
        int u32 = 344038089;
        int y = Integer.reverseBytes(value) ^ 0x14819AC9;
        int x = y ^ y;
        if (x < u32) {
            value -= (this.seed + u32) * 739;
            x = u32 - (Integer.reverseBytes(a) ^ y ^ (u32 + value) * 823);
        } else {
            x = 0x14819AC9 ^ (y - a);
        }
        value += Integer.rotateLeft(x, this.seed & 0x1F) ^ value >>> (y & 0x1F);
        // The switch value's low two bits select one of three steps; 2 and 3 both fall to default.
        switch ((Integer.bitCount(y) ^ value) & 0x3) {
            case 0 -> value += x - y;
            case 1 -> y -= y << (this.seed & 0x1F);
            default -> value -= (this.seed + y) * 239;
        }
        value += Integer.reverseBytes(value) ^ y;
        // Additive operators bind tighter than ^, so the first term is ((y + value) * 439 -
        // this.seed * x), which is then XORed with value, a rotation of x, and y.
        return (y + value) * 439 - this.seed * x ^ value ^ Integer.rotateLeft(x, 19) ^ y;
    }

    /**
     * Counts characters into 16 buckets chosen by the mixing state. Each of the first 64
     * characters adds 1 to 4 to one bucket, so n characters give a total between n and 4n. An
     * empty or null string gives all zeros.
     */
    public int[] charBuckets(String value) {
        int y = Integer.reverse(this.seed) ^ 0x14819C9C;
        int x = 344038556;
        String safe = value == null ? "" : value;
        int[] buckets = new int[16];
        for (int i = 0; i < Math.min(safe.length(), 64); i++) {
            char c = safe.charAt(i);
            int shifted = x << (x & 0x1F);
            // Reset from the field on every character, so this local never carries state; only x
            // and y do.
            int seed = this.seed;
            int left = shifted - ((shifted | seed) ^ shifted & 0xC);
            int right = y - ((x | seed) ^ x & 0x20B);
            // With an arithmetic shift, a negative right moves toward -1 and stays greater than or
            // equal, zero stays equal, and a positive right drops below itself unless the shift is
            // 0. So this branch is taken when right <= 0 or c & 0x1F is 0.
            if (right >> (c & 0x1F) >= right) {
                int t = left + ((x + seed) * 327 + (c + left) * 255);
                left = t ^ (t + seed) * 685 - Integer.rotateLeft(x, seed & 0x1F);
            } else {
                right ^= left * right;
            }
            x ^= x - left - right * x;
            y = right + (Integer.lowestOneBit(this.seed) ^ x);
            // Clearing the sign bit before % 16 keeps the index in 0..15; a negative int would
            // otherwise give a negative remainder.
            buckets[((Integer.rotateLeft(x, 6) - y ^ left) & 0x7FFFFFFF) % 16] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each element to one mixed int, in input order, using state chained from all earlier
     * elements.
     */
    public int[] transformInts(int[] values) {
        int seed = this.seed;
        int y = 344038480;
        int x = Integer.reverse(seed) ^ 0x14819C50;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // Three-way choice: results 2 and 3 both take default.
            switch ((seed + y) * 991 & 0x3) {
                case 0 -> seed ^= seed + seed;
                // x ^ x is zero, so x is XORed with the negated product (this.seed + y) * 347.
                case 1 -> x ^= (x ^ x) - (this.seed + y) * 347;
                default -> y ^= y + this.seed - (this.seed ^ y);
            }
            y += seed - v ^ Integer.rotateLeft(x, v & 0x1F);
            int t = y - this.seed;
            x -= seed ^ Integer.lowestOneBit(x) ^ t;
            // This reassignment carries into the next element's switch, chaining the outputs.
            seed = Integer.bitCount(x) ^ y;
            out[i] = Integer.rotateLeft(y, 7) + x ^ seed;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a bit reversal and one data-dependent rotation.
     */
    public int scramble(int value) {
        int x = 0x14819B90;
        int v = Integer.reverse(seed ^ value) ^ x;
        for (int i = 0; i < 3; i++) {
            Integer.reverse(v);
        }
        int rotated = Integer.rotateLeft(v, value & 0x1F);
        // (v | v) is v, and the two copies of v cancel under XOR, so the result is (v & 0x21) ^
        // the rotated term. Also rotated ^ (rotated & 0x33A) clears the 0x33A bits, so the rotated
        // term is x + (rotated & ~0x33A), turned left by 26.
        return (v | v) ^ v & 0x21
                ^ Integer.rotateLeft(x + (rotated & 0x33A ^ (rotated | rotated)), 26) ^ v;
    }

    /**
     * Counts the first 32 strings under keys made from the trimmed text and a 0..31 hex suffix
     * taken from the mixing state. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int seed = this.seed;
        int y = Integer.bitCount(seed) ^ 0x14819AA1;
        int x = 344038049;
        int target = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < target; i++) {
            String v = values[i];
            // y ^ y is zero and + binds before ^, so mixed is y ^ (seed - hash). The hash is of
            // the untrimmed string, with 0 for null, so strings that trim to the same text can
            // still steer the mix apart.
            int mixed = y ^ (y ^ y) + (seed - (v == null ? 0 : v.hashCode()));
            // mixed - mixed is zero, so y becomes mixed.
            y = mixed - (mixed - mixed);
            seed ^= y - seed;
            int r = 1;
            // The post-decrement test passes once (1 > 0) and then fails (0 > 0), so the body runs
            // exactly once.
            while (r-- > 0) {
                y += this.seed ^ y;
                x -= Integer.rotateLeft(y, seed & 0x1F);
            }
            // null contributes the empty text. The suffix is five bits, printed as "0" to "1f", so
            // equal trimmed strings merge only when their suffixes match.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(0x1F & (Integer.rotateLeft(x, 31) ^ seed ^ y));
            Integer prev = out.get(key);
            // A key seen for the first time starts at 1; a repeat adds one to the stored count.
            out.put(key, prev == null ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells, row by row, into one long. An empty or null matrix returns the
     * packed initial state.
     */
    public long hashMatrix(int[][] matrix) {
        int seed = this.seed;
        int y = Integer.reverseBytes(seed) ^ 0x14819BE5;
        int x = 344038373;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows count as having no columns, and rows may differ in length, so jagged
            // matrices are accepted.
            int cols = matrix[i] == null ? 0 : Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                seed -= x + y;
                int sum = seed + v;
                int t = x + (sum * 587 + sum);
                // u = t - 2t, which is -t with int wraparound.
                int u = t - (t + t);
                switch (((u | v) ^ u & 0x210) & 0x3) {
                    case 0 -> seed -= (seed ^ seed) - (u + seed);
                    case 1 -> y = (seed | seed) ^ seed & 0x264 ^ sum;
                    case 2 -> y -= y * seed - (u - seed);
                    case 3 -> seed += ((seed | y) ^ seed & 0x283) + ((u | seed) ^ u & 0x42);
                    default -> seed ^= u + u;
                }
                x = u + (seed + y - (u - v));
            }
        }
        // The high word is a rotation of x mixed with seed and y; the low word is x zero-extended.
        return (long) (Integer.rotateLeft(x, 26) ^ seed ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Sorts transformed copies of the first 32 elements into buckets keyed 0..6. The TreeMap
     * returns keys in ascending order, and only keys that received an element are present.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int seed = this.seed;
        int x = 344038058;
        int y = Integer.reverse(seed) ^ 0x14819AAA;
        // Works on a truncated copy; the caller's array is never written.
        int[] src = values == null ? new int[0] : Arrays.copyOf(values, Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<>();
        // Walks from the last element to the first, so mixing state flows backwards and each
        // bucket lists elements in reverse input order.
        for (int i = src.length - 1; i >= 0; i--) {
            int v = src[i];
            int t = y - ((seed + y) * 765 ^ seed + seed);
            int u = t ^ (seed * t ^ seed >> (x & 0x1F));
            switch (x * x & 0x3) {
                case 0 -> x ^= seed * v - (x ^ v);
                case 1 -> x -= ((seed | u) ^ seed & 0xBA) - Integer.rotateLeft(u, seed & 0x1F);
                case 2 -> u += x - this.seed;
                case 3 -> u = Integer.rotateLeft(u, seed & 0x1F) ^ seed + u;
                default -> seed += Integer.rotateRight(x, v & 0x1F) - (x + u) * 769;
            }
            y = u - (u << (v & 0x1F));
            for (int j = 2; j > 0; j--) {
                if ((Integer.lowestOneBit(x) ^ seed) == y) {
                    seed -= seed + v + (Integer.lowestOneBit(x) ^ y);
                } else {
                    x -= Integer.rotateLeft(x, j & 0x1F);
                }
            }
            // Rebuilt from the field and the local seed, so x's value before this line only
            // matters through the steps above.
            x = this.seed + seed;
            // The sign bit is cleared before % 7 so the key is in 0..6.
            int secondary = ((Integer.rotateLeft(x, 3) + y ^ seed) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = out.get(secondary);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(secondary, bucket);
            }
            // Buckets hold v ^ y, not the original element; y at this point depends on earlier
            // elements.
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Builds a list of longs from a count, with several rounds of mixing per item. The count is
     * clamped to 0..64 as in generateLongsA.
     */
    public List<Long> generateLongsB(int count) {
        int y = this.seed ^ count;
        int x = 344037841;
        int z = Integer.reverseBytes(y) ^ 0x148199D1;
        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, count));
        for (int i = 0; i < target; i++) {
            for (int r = 0; r < 4; r++) {
                z ^= z - x;
                x ^= z - x + Integer.rotateLeft(y, y & 0x1F);
            }
            y -= (this.seed + z) * 61;
            for (int k = 0; k < 3; k++) {
                // Subtraction binds before ^, so y - y ^ (...) is 0 ^ (...), making this y -=
                // reverseBytes(this.seed) ^ y.
                y -= y - y ^ (Integer.reverseBytes(this.seed) ^ y);
                int seed = this.seed;
                x ^= ((y | seed) ^ y & 0x19D) + (Integer.reverse(seed) ^ z);
            }
            z = (z ^ x + z) + ((x >>> (this.seed & 0x1F)) - ((x | y) ^ x & 0x300));
            out.add((long) (Integer.rotateLeft(x, 12) + z ^ y) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Rekeys entries like rekeyWithPrefix, but drives the mixing with each key's String hash code.
     */
    public Map<String, String> rekeyWithHashes(Map<String, String> source, String prefix) {
        int seed = this.seed;
        int y = Integer.reverse(seed) ^ 0x14819C3F;
        int x = 344038463;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int high = Integer.highestOneBit(h) ^ y;
            int t = x + (high + (y + this.seed));
            // seed - h wraps on overflow, so a very negative h can make the difference negative
            // and pick the else branch.
            if (seed - h >= 25) {
                seed = Integer.rotateRight(t, h & 0x1F);
                y += (this.seed + y) * 93 - Integer.rotateLeft(seed, y & 0x1F);
            } else {
                y ^= this.seed * seed;
            }
            x = t + y * seed - (y >> (h & 0x1F));
            seed ^= seed - y ^ seed + y;
            // Each round feeds the previous seed into the next, so these are four chained steps.
            for (int r = 0; r < 4; r++) {
                seed = (seed + h ^ y + this.seed) + (Integer.bitCount(this.seed) ^ y);
            }
            out.put(safePrefix + k + Integer.toHexString(Integer.rotateLeft(x, 13) ^ seed ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits the first 64 characters in reverse order, split into chunks at points chosen by the
     * mixing state. Joining the chunks gives the reversed prefix; null or empty input gives an
     * empty list.
     */
    public List<String> chunkText(String text) {
        int seed = this.seed;
        int y = Integer.reverseBytes(seed) ^ 0x14819AD7;
        int x = 344038103;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads backwards from index limit - 1, so "abc" is consumed as c, b, a.
            char ch = safe.charAt(limit - 1 - i);
            // seed - (0 - 2 * seed) is 3 * seed, for example 15 when seed is 5.
            int t = seed - (seed - seed - (seed + seed));
            int rotated = Integer.rotateLeft(x, this.seed & 0x1F);
            int shift = y & 0x1F;
            int u = x - (rotated - (x << shift));
            seed = (Integer.bitCount(ch) ^ t) - Integer.rotateRight(y, t & 0x1F);
            int w = u + (u + u);
            x = (w >>> (seed & 0x1F)) - (w >>> shift) ^ w;
            switch (seed * x & 0x3) {
                case 0 -> y += Integer.highestOneBit(x) ^ x;
                case 1 -> x -= (this.seed | seed) ^ seed & 0x2BB;
                case 2 -> seed = (seed >>> (ch & 0x1F)) - (seed ^ Integer.reverse(ch));
                case 3 -> seed = ((x | x) ^ x & 0x2E) - this.seed * seed ^ seed;
                default -> seed = x - seed ^ seed + this.seed;
            }
            for (int r = 0; r < 4; r++) {
                int m = x ^ (Integer.bitCount(ch) ^ x) - ((y | x) ^ y & 0x356);
                x = m ^ m - y;
            }
            current.append(ch);
            // A chunk closes when the low three bits of the mixed value are zero, so chunk lengths
            // vary from 1 character upward.
            if (((Integer.rotateLeft(x, 10) + y ^ seed) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the final partial chunk; no empty chunk is ever added.
        if (!current.isEmpty()) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Like groupByRemainder but walks forward, so buckets list elements in input order, with keys
     * 0..6.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int seed = this.seed;
        int y = Integer.reverse(seed) ^ 0x14819B28;
        int x = 344038184;
        int[] src = values == null ? new int[0] : Arrays.copyOf(values, Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < src.length; i++) {
            int v = src[i];
            seed += (x + y) * 545;
            for (int r = 0; r < 3; r++) {
                x ^= ((y | y) ^ y & 0xD5) + Integer.rotateRight(seed, this.seed & 0x1F);
                y ^= (seed + x) * 71;
            }
            // Expanding gives t = seed - (x ^ v), which is how the element enters the state.
            int t = x - (x - seed + (x ^ v));
            // t ^ t is zero, so x becomes (this.seed | y) ^ (y & 0xB5).
            x = t ^ t ^ ((this.seed | y) ^ y & 0xB5);
            for (int r = 0; r < 3; r++) {
                seed = (Integer.bitCount(y) ^ x) - (y + y) * 303;
                x -= (y + x) * 663;
            }
            // Sign bit cleared before % 7, so keys are 0..6.
            int secondary = ((Integer.rotateLeft(x, 29) - y ^ seed) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = out.get(secondary);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(secondary, bucket);
            }
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Same contract as indexOfMatch with different mixing: the last matching index among the first
     * 32 elements, or -1.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int seed = this.seed;
        int y = seed ^ target;
        int x = 344038520;
        int z = Integer.reverseBytes(y) ^ 0x14819C78;
        int found = -1;
        for (int i = 0; i < (values == null ? 0 : Math.min(values.length, 32)); i++) {
            int v = values[i];
            int sum = x + y;
            int t = sum - (y * sum - (z - sum));
            x = t ^ ((y | y) ^ y & 0x45) + ((seed | t) ^ t & 0x30F);
            for (int r = 0; r < 3; r++) {
                // (y + x) * 611 is a wrapped product; equality with y selects the rarer branch
                // that rebuilds z from the element.
                if ((y + x) * 611 == y) {
                    z = (x >>> (y & 0x1F)) - (x + v) * 209;
                } else {
                    x ^= y - seed;
                }
            }
            y ^= (v | y) ^ y & 0x37D ^ x >>> (x & 0x1F);
            if ((Integer.rotateLeft(x, 21) + z ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Buckets the first 32 elements, walking last to first, into keys 0..11 in ascending TreeMap
     * order.
     */
    public Map<Integer, List<Integer>> groupByMod12(int[] values) {
        int seed = this.seed;
        int y = Integer.bitCount(seed) ^ 0x14819B83;
        int x = 344038275;
        int[] src = values == null ? new int[0] : Arrays.copyOf(values, Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = src.length - 1; i >= 0; i--) {
            int v = src[i];
            seed = seed - (Integer.lowestOneBit(x) ^ seed ^ (y + v) * 141) + ((x ^ y) + (x + x) * 715);
            int t = x - (((x | x) ^ x & 0x349) - (y ^ seed));
            x = t + ((t + t) * 209 ^ Integer.rotateLeft(y, seed & 0x1F));
            // Four rounds with r = 3, 2, 1, 0. y - seed - (y - r) simplifies to r - seed, so each
            // round adds a different small offset.
            for (int r = 3; r >= 0; r--) {
                x = (x ^ ((this.seed | x) ^ x & 0x280)) + (y - seed - (y - r));
            }
            // Sign bit cleared before % 12 so the key is in 0..11.
            int secondary = ((Integer.rotateLeft(x, 12) - y ^ seed) & 0x7FFFFFFF) % 12;
            List<Integer> bucket = out.get(secondary);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(secondary, bucket);
            }
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Rekeys entries like rekeyWithPrefix, mixing each key's hash code through a short branch loop
     * and a two-part add.
     */
    public Map<String, String> rekeyWithMix(Map<String, String> source, String prefix) {
        int seed = this.seed;
        int y = Integer.reverse(seed) ^ 0x14819AF9;
        int x = 344038137;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = x - ((x | h) ^ x & 0x37);
            seed -= this.seed * seed ^ (Integer.lowestOneBit(t) ^ t);
            x = t + (y * h ^ (seed + y) * 901);
            for (int r = 0; r < 3; r++) {
                if (y >> (x & 0x1F) <= 2) {
                    x -= this.seed + seed;
                } else {
                    seed = (x ^ seed) + (seed >>> (y & 0x1F));
                }
            }
            // Both parts come from y before the loop below changes it, so the second add does not
            // see the first one's effect on y.
            int[] parts = {(y + x) * 91, h + y};
            for (int r = 0; r < 2; r++) {
                y += (parts[r] + seed) * 469 + Integer.rotateLeft(seed, seed & 0x1F);
            }
            // The suffix is unsigned hex; colliding keys behave as in rekeyWithPrefix.
            out.put(safePrefix + k + Integer.toHexString(Integer.rotateLeft(x, 15) - y ^ seed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes the input through HashMixer7.scramble on a fresh instance, then mixes the result with
     * the seed.
     */
    public int mixIntValue(int value) {
        value = new HashMixer7().scramble(value);
        int y = seed ^ value;
        int x = 344038566;
        int u32 = Integer.reverseBytes(y) ^ 0x14819CA6;
        switch ((0x14819CA6 ^ value) & 0x3) {
            case 0 -> y ^= y ^ 0x14819CA6 ^ y >> (u32 & 0x1F);
            case 1 -> x = 344038566 >> (seed & 0x1F) ^ Integer.rotateRight(y, y & 0x1F);
            case 2 -> y += Integer.bitCount(u32) ^ u32 ^ u32 >>> (u32 & 0x1F);
            case 3 -> x = 344038566 - ((u32 | y) ^ u32 & 0x328);
            default -> x = 344038566 - (u32 >>> (u32 & 0x1F));
        }
        int mixed = ((x ^ x + value + seed * x) + u32) * 449 - (u32 + u32) * 721;
        int tail = u32 - (u32 ^ value) - (mixed >> (y & 0x1F));
        // The middle term is tail - tail - (...), which reduces to -((value | tail) ^ (tail &
        // 0x141)); the result is rotateLeft(mixed, 7) XOR that XOR tail.
        return Integer.rotateLeft(mixed, 7) ^ tail - tail - ((value | tail) ^ tail & 0x141) ^ tail;
    }

    /**
     * Takes the greatest common divisor of two positive numbers built from a and b, and XORs it
     * with a mixed int.
     */
    public long euclidMix(int a, int b) {
        int y = a ^ b ^ seed;
        int x = Integer.reverse(y) ^ 0x1481992F;
        x = x + (x >>> 15);
        // Rotating by 0 returns the same int and y ^ y is zero, so u32 is the constant minus
        // itself, which is 0.
        int u32 = 344037679 - (Integer.rotateRight(344037679, 0) ^ (y ^ y));
        // With u32 = 0 this reduces to bitCount(seed), so mid lies in 0..32.
        int mid = u32 - (y - y - (Integer.bitCount(seed) ^ u32));
        int t = x + (x ^ u32) ^ (Integer.rotateRight(y, y & 0x1F) ^ mid - a);
        t = t + ((t ^ a) - ((mid | a) ^ mid & 0x1E4));
        int tail = t + (t + a + (t - y));
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648. Adding at
        // least 1 keeps both operands positive, so the loop below ends and the divisor is at least
        // 1.
        long ax = Math.abs((long) a) + (y & 0xFF) + 1L;
        long ay = Math.abs((long) b) + (mid & 0xFF) + 1L;
        // Euclid's algorithm. For ax = 12 and ay = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // giving 6.
        while (ay != 0L) {
            long temp = ay;
            ay = ax % ay;
            ax = temp;
        }
        // + binds before ^, so this is y ^ (rotateLeft(mid, 2) + tail). The int is sign-extended
        // to long, so a negative value flips all of ax's high 32 bits.
        return ax ^ (y ^ Integer.rotateLeft(mid, 2) + tail);
    }

    /**
     * Splits the first 64 characters, in order, into chunks at points chosen by the mixing state;
     * joining them restores the prefix. Null gives an empty array.
     */
    public String[] splitIntoChunks(String text) {
        int seed = this.seed;
        int y = Integer.bitCount(seed) ^ 0x1481998B;
        int x = 344037771;
        String safe = text == null ? "" : text;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < Math.min(safe.length(), 64); i++) {
            char c = safe.charAt(i);
            // On the first character the local seed still equals the field, so this subtracts 0.
            y -= seed - this.seed;
            int t = seed - y * c;
            int u = t ^ (Integer.reverse(t) ^ y) - (Integer.reverseBytes(this.seed) ^ t);
            seed = u + ((Integer.reverseBytes(this.seed) ^ y) + (Integer.highestOneBit(x) ^ u));
            int r = 1;
            // The post-decrement test lets the body run exactly once.
            while (r-- > 0) {
                seed -= x ^ y;
                y ^= Integer.rotateLeft(seed, x & 0x1F) + (seed << (this.seed & 0x1F));
            }
            x += (y + x) * 255;
            current.append(c);
            // A chunk closes when the low three bits are zero, as in chunkText.
            if (((Integer.rotateLeft(x, 14) ^ seed ^ y) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (!current.isEmpty()) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into one long, packed as a mixed high word over x zero-extended.
     */
    public long hashLongs(long[] values) {
        int seed = this.seed;
        int y = Integer.reverseBytes(seed) ^ 0x14819A93;
        int x = 344038035;
        int rounds = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < rounds; i++) {
            // Folds each long to 32 bits by XORing its halves; 0x0000000100000002 becomes 1 ^ 2 =
            // 3.
            int mix = (int) (values[i] ^ values[i] >>> 32);
            // zero is always 0, so seed becomes x - mix.
            int zero = y - y;
            seed = (x ^ zero) - (zero ^ mix);
            y += seed * seed;
            x ^= mix * y;
            // When this.seed & 31 is 2 or more, the shift clears the two low bits and case 0 is
            // chosen; with the initial seed, 476070 & 31 is 6.
            switch (y << (this.seed & 0x1F) & 0x3) {
                case 0 -> seed = (seed | y) ^ seed & 0x27F;
                case 1 -> y += (this.seed + y) * 847;
                default -> seed = seed ^ seed ^ Integer.rotateRight(y, seed & 0x1F) ^ seed;
            }
        }
        return (long) (Integer.rotateLeft(x, 30) ^ seed ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Builds up to 64 longs from a count clamped to 0..64, each packing x in the low word.
     */
    public List<Long> sequenceLongs(int count) {
        int seed = this.seed;
        int y = count ^ seed;
        int x = 344037661;
        int u32 = Integer.bitCount(y) ^ 0x1481991D;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            switch ((u32 - y) & 0x3) {
                case 0 -> u32 += u32 >>> (i & 0x1F);
                case 1 -> y -= (this.seed | y) ^ y & 0x192;
                case 2 -> x ^= u32 * y + (u32 - u32);
                case 3 -> x = x & 0x268 ^ (x | x) ^ (u32 ^ y);
                default -> y += (y | i) ^ y & 0xFA;
            }
            int t = x - (y >>> (x & 0x1F) ^ x + x);
            // y - y is zero, so y becomes u32 - i.
            y = y - y + (u32 - i);
            int w = u32 - (y + seed - (y ^ t));
            u32 = w ^ (seed + w ^ (Integer.lowestOneBit(w) ^ w));
            // y ^ y is zero, so x takes t.
            x = t ^ (y ^ y);
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateLeft(x, this.seed & 0x1F) < 5) {
                    u32 = (x | y) ^ x & 0x1F9 ^ (Integer.reverseBytes(this.seed) ^ y);
                } else {
                    u32 -= (Integer.reverse(y) ^ u32) + (Integer.reverse(u32) ^ u32);
                }
            }
            out.add((long) (Integer.rotateLeft(x, 15) ^ y ^ u32) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Produces mixed ints, one per element among the first 32, and orders them with the same
     * insertion sort as mixAndSort.
     */
    public int[] sortMixed(int[] values, boolean ascending) {
        int seed = this.seed;
        int y = Integer.reverseBytes(seed) ^ 0x14819C83;
        int x = 344038531;
        int target = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[target];
        for (int i = 0; i < target; i++) {
            int v = values[i];
            Integer.highestOneBit(y);
            for (int r = 0; r < 3; r++) {
                x -= (x + seed) * 719 ^ (Integer.lowestOneBit(this.seed) ^ y);
            }
            int t = y ^ (seed << (seed & 0x1F) ^ y + seed);
            x -= Integer.rotateRight(t, x & 0x1F);
            y = t + ((Integer.highestOneBit(seed) ^ x) - (seed >> (this.seed & 0x1F)));
            out[i] = Integer.rotateLeft(x, 15) - y ^ seed;
        }
        // Equal values never pass each other, and the flag picks which comparison moves a key
        // left.
        for (int i = 1; i < target; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, with a and the seed setting the
     * starting state.
     */
    public byte[] mixBytes(byte[] values, int a) {
        int y = a ^ seed;
        int u32 = Integer.bitCount(y) ^ 0x14819B5C;
        int x = 344038236;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            for (int r = 3; r >= 0; r--) {
                if (x * y >= y) {
                    x ^= x ^ u32 ^ x >>> (seed & 0x1F);
                } else {
                    y -= x << (r & 0x1F) ^ y - u32;
                }
            }
            // Bytes are signed, but & 0x1F still yields 0..31, so a negative byte gives a valid
            // rotation amount.
            int t = u32 ^ Integer.rotateLeft(u32, v & 0x1F) + ((u32 | x) ^ u32 & 0x2BC);
            int w = x - Integer.rotateLeft(y, y & 0x1F);
            x = w ^ ((seed | w) ^ w & 0x102 ^ w * y);
            u32 = t - y ^ t << (t & 0x1F);
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 24) ^ y ^ u32);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into one long. Rows are read top to bottom and each row right to
     * left; null rows are skipped.
     */
    public long checksumMatrix(int[][] matrix) {
        int seed = this.seed;
        int y = Integer.reverseBytes(seed) ^ 0x14819B56;
        int x = 344038230;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int cols = matrix[i] == null ? 0 : Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads from the row's end, so j = 0 takes the last column within the 16-column
                // cap.
                int v = matrix[i][cols - 1 - j];
                int t = seed - (y + this.seed);
                x += x << (this.seed & 0x1F);
                // The product can overflow, so its sign, not the operands' signs, picks the
                // branch.
                if (this.seed * y > 0) {
                    seed = Integer.rotateRight(y, v & 0x1F);
                } else {
                    seed = t + ((y | t) ^ y & 0x119);
                }
                for (int r = 0; r < 2; r++) {
                    x ^= seed + seed - Integer.rotateLeft(x, this.seed & 0x1F);
                }
                y -= v + x + (seed + x) * 229;
            }
        }
        // High word: rotateLeft(x, 14) - y, XORed with seed; low word: x zero-extended.
        return (long) (Integer.rotateLeft(x, 14) - y ^ seed) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 64 characters to an output character from 32 to 95, as scrambleString
     * does, with a different mixing chain.
     */
    public String scrambleText(String text) {
        int seed = this.seed;
        int y = Integer.bitCount(seed) ^ 0x14819C5E;
        int x = 344038494;
        String safe = text == null ? "" : text;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(safe.length(), 64); i++) {
            char ch = safe.charAt(i);
            switch (x << (seed & 0x1F) & 0x3) {
                case 0 -> {
                    int mixed = x ^ ch;
                    seed -= mixed + mixed;
                }
                case 1 -> seed ^= seed * seed;
                case 2 -> y += seed - this.seed;
                default -> y = (seed ^ ch) - (Integer.reverse(x) ^ seed);
            }
            int t = y ^ Integer.rotateLeft(x, this.seed & 0x1F) + (seed + x) * 111;
            // x ^ (h ^ x) leaves h, so u is the highest one bit of the field seed, 262144 for
            // 476070, fixed for the whole call.
            int u = x ^ (Integer.highestOneBit(this.seed) ^ x);
            int shift = seed & 0x1F;
            // t ^ t is zero, so x becomes u + (u >>> shift).
            x = u + (u >>> shift ^ (t ^ t));
            for (int r = 0; r < 4; r++) {
                // seed ^ seed is zero, so each of the four chained rounds adds (seed | ch) ^ (seed
                // & 0xDC) to x and XORs in t rotated by shift.
                x = x - ((seed ^ seed) - ((seed | ch) ^ seed & 0xDC)) ^ Integer.rotateLeft(t, shift);
            }
            y = t * x + (Integer.lowestOneBit(ch) ^ x);
            sb.append((char) (((Integer.rotateLeft(x, 3) + y ^ seed) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with the seed in a fixed sequence with a single branch.
     */
    public int mixValue(int value) {
        int seed = this.seed;
        int y = seed ^ value;
        int shift = y & 0x1F;
        int x = 344038048;
        int mixed = ((Integer.bitCount(y) ^ 0x14819AA0) - (y + seed) ^ (y >>> shift) + (y - seed))
                + (value ^ 0x14819AA0 ^ ((y | 0x14819AA0) ^ y & 0x6F));
        // Case 1 leaves x and y unchanged; results 2 and 3 both replace y.
        switch (mixed >>> shift & 0x3) {
            case 0 -> x = 0x14819AA0 ^ (y ^ seed) + 1398185408;
            case 1 -> { }
            default -> y = seed + 344038048 + mixed * mixed;
        }
        int tail = ((y | x) ^ y & 0x1B6) - (Integer.reverse(x) ^ y);
        // + binds before ^, so this returns y ^ (rotateLeft(x, 6) + tail).
        return y ^ Integer.rotateLeft(x, 6) + tail;
    }

    /**
     * Folds up to 32 longs, each reduced to 32 bits by XORing its halves, into one packed long.
     */
    public long hashLongArray(long[] values) {
        int seed = this.seed;
        int y = Integer.bitCount(seed) ^ 0x14819B46;
        int x = 344038214;
        int rounds = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < rounds; i++) {
            int v = (int) (values[i] ^ values[i] >>> 32);
            int shiftV = v & 0x1F;
            int t = seed + ((y >>> shiftV) + (this.seed ^ y));
            int shiftY = y & 0x1F;
            x = x + y * y ^ (t >>> shiftY) - (y << (t & 0x1F));
            seed = (x >>> shiftY) - Integer.rotateRight(x, shiftY);
            // All four cases are reachable here because the selector XORs in the element.
            switch ((x ^ v) & 0x3) {
                case 0 -> x -= this.seed + seed;
                case 1 -> x += Integer.rotateRight(y, x & 0x1F) - Integer.rotateLeft(x, shiftV);
                case 2 -> seed = y - v;
                case 3 -> y ^= (x << (x & 0x1F)) - (seed + y) * 233;
                default -> seed -= (seed ^ seed) - (Integer.bitCount(x) ^ seed);
            }
        }
        return (long) (Integer.rotateLeft(x, 7) + y ^ seed) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Produces one mixed int per element among the first 32 and orders the results with insertion
     * sort.
     */
    public int[] sortFolded(int[] values, boolean ascending) {
        int seed = this.seed;
        Integer.reverseBytes(seed);
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        int x = 344037824;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t = Integer.rotateRight(x, x & 0x1F) ^ (seed + x) * 597;
            x -= (this.seed | seed) ^ seed & 0x3A0;
            int u = seed - (t - x);
            seed = u + (Integer.highestOneBit(u) ^ u);
            Integer.rotateRight(x, v & 0x1F);
            // Each round uses the previous t, so the three steps chain.
            for (int r = 0; r < 3; r++) {
                t = ((seed | seed) ^ seed & 0x5D) - (t ^ Integer.reverseBytes(this.seed));
            }
            out[i] = Integer.rotateLeft(x, 10) - t ^ seed;
        }
        // Same stable insertion sort as mixAndSort.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds mixed ints for up to 32 elements, then orders them with selection sort.
     */
    public int[] selectionSortMixed(int[] values, boolean ascending) {
        int seed = this.seed;
        int y = Integer.reverseBytes(seed) ^ 0x14819B2D;
        int x = 344038189;
        int target = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[target];
        for (int i = 0; i < target; i++) {
            int key = values[i];
            for (int r = 0; r < 3; r++) {
                if (y - seed == 17) {
                    x -= seed + y ^ (x ^ x);
                } else {
                    y = seed >> (y & 0x1F) ^ Integer.rotateRight(y, x & 0x1F);
                }
            }
            int sum = seed + key;
            y -= sum * 329;
            int t = seed ^ sum - ((x | key) ^ x & 0x37E) ^ x * this.seed;
            // key * t can overflow, so the branch follows the wrapped product's value.
            if (key * t < 29) {
                seed = t ^ (t + x ^ (this.seed + x) * 155);
                x += Integer.bitCount(y) ^ x;
            } else {
                seed = ((x | y) ^ x & 0xAD) - (t - this.seed);
            }
            out[i] = Integer.rotateLeft(x, 26) + y ^ seed;
        }
        // Each pass finds the element that best fits the chosen comparison in the unsorted tail
        // and swaps it into place. Ties keep the earliest index, yet swapping can move equal
        // values past each other, so this sort is not stable.
        for (int i = 0; i < target; i++) {
            int best = i;
            int j = i + 1;
            while (j < target) {
                boolean better = ascending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int through a fixed chain with one two-round loop.
     */
    public int combineInts(int a, int b) {
        int y = b ^ a ^ seed;
        int x = Integer.bitCount(y) ^ 0x148199BE;
        int base = (y >> (seed & 0x1F)) + (y - x);
        int z = (base + a) * 549 ^ 0x148199BE;
        int spread = base + (z * z + (base - a));
        int rev = Integer.reverse(z) ^ y;
        int shift = spread & 0x1F;
        int acc = z - (rev + Integer.rotateRight(z, shift));
        // Both rounds subtract the same spread >>> shift term, but the first part depends on the
        // current acc, so the rounds differ.
        for (int r = 0; r < 2; r++) {
            acc -= (Integer.bitCount(y) ^ acc) + (spread >>> shift);
        }
        int tail = spread - ((y + acc) * 709 ^ (seed ^ acc));
        return Integer.rotateLeft(acc, 26) ^ y ^ tail;
    }

    /**
     * Buckets the first 32 elements, walking last to first, into keys 0..6. The x -= v step feeds
     * each element into the state for the elements before it.
     */
    public Map<Integer, List<Integer>> groupByMod7Reversed(int[] values) {
        int seed = this.seed;
        int y = Integer.bitCount(seed) ^ 0x14819C3C;
        int x = 344038460;
        int[] src = values == null ? new int[0] : Arrays.copyOf(values, Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = src.length - 1; i >= 0; i--) {
            int v = src[i];
            seed -= Integer.highestOneBit(x) ^ x;
            y = y ^ ((y | y) ^ y & 0x1C5) + (y + y) ^ (x + v) * 417 + Integer.rotateRight(x, x & 0x1F);
            for (int r = 0; r < 2; r++) {
                int sum = seed + x;
                y += (x + x) * 915 ^ sum * 127;
                seed = sum - (y + x) * 843;
            }
            x -= v;
            for (int r = 0; r < 2; r++) {
                seed += Integer.rotateLeft(y, this.seed & 0x1F);
            }
            // Sign bit cleared before % 7 so the key is in 0..6.
            int secondary = ((Integer.rotateLeft(x, 29) + y ^ seed) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = out.get(secondary);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(secondary, bucket);
            }
            // Buckets hold v ^ y in reverse input order.
            bucket.add(v ^ y);
        }
        return out;
    }
}
