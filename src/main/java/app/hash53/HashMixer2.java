/*
 * Turns int arrays, strings, string maps, a matrix and single ints into deterministic scrambled
 * outputs driven by the public seed field, using only int arithmetic that wraps modulo 2^32. Every
 * method reads seed into its own local variables and rebuilds its mixing state on each call, so
 * seed is the only state shared between calls. Changing seed between calls changes later outputs.
 * Inputs are capped: 32 array elements, 64 characters or sequence items, and 16 by 16 matrix
 * cells. A null array, map or string is treated as empty. Each element updates a running state
 * whose outputs are then sorted, summed into running totals, grouped into bucket maps, or appended
 * to keys.
 */
package app.hash53;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
    /**
     * Read by every method. It is public and mutable, so assigning it between calls changes all
     * later results.
     */
    public int seed = 947454;
    public final long salt;

    public HashMixer2() {
        salt = 632914122L;
    }

    /**
     * Derives one int for each of the first 32 values from a chain seeded by seed. It returns them
     * sorted ascending, or descending when descending is true. A null array yields an empty array.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 632914802;
        int offset = bitCount ^ 0x25b98372;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(mix, mix & 0x1f);
            Integer.reverseBytes(state);
            for (int j = 0; j < 3; j++) {
                mix ^= (state << (mix & 0x1f)) + (mix + offset);
            }
            // Subtracting (offset - mix) from offset leaves offset equal to mix. Wrapping
            // arithmetic keeps this exact even on overflow.
            offset -= offset - mix;
            // (state | state) is state, and & binds before ^, so the inner term is state with the
            // bits of 0x2c3 cleared.
            int tmp = state - ((v + mix) * 579 ^ ((state | state) ^ state & 0x2c3));
            // The sum wraps, so this is not the same as tmp <= 0. With offset just below
            // Integer.MAX_VALUE, a small positive tmp overflows and still takes this branch.
            if (tmp + offset <= offset) {
                offset = Integer.highestOneBit(offset) ^ mix ^ mix + tmp;
            } else {
                tmp += Integer.rotateRight(mix, mix & 0x1f) - mix;
            }
            int next = tmp - (Integer.reverse(this.seed) ^ offset ^ (tmp ^ mix));
            mix = mix & 0x3ae ^ (mix | next);
            state = next - (offset + offset) * 659;
            // Evaluates as (rotateLeft(mix, 7) + offset) ^ state, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(mix, 7) + offset ^ state;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Each pass finds the index of the smallest (or largest) value from i onward and swaps
            // it into position i. The swap is harmless when t equals i. Example, ascending on [5,
            // 2, 9]: pass 0 gives [2, 5, 9], and the later passes swap in place.
            int t = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[t] : out[j] < out[t]) t = j;
            }
            int z = out[i];
            out[i] = out[t];
            out[t] = z;
        }
        return out;
    }

    /**
     * Keeps a running 64-bit total. Each element's packed value is subtracted from acc, and out[i]
     * holds acc after element i, so out[0] is the negated first contribution.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 632914883;
        int offset = reverse ^ 0x25b983c3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (offset - offset) is zero, so t is offset minus (bitCount(offset) ^ offset).
            int t = offset - ((Integer.bitCount(offset) ^ offset) - (offset - offset));
            int u;
            // This is t with the 0x62 bits cleared, compared as a signed value, so any negative t
            // takes the first branch.
            if (((t | t) ^ t & 0x62) <= 18) {
                mix ^= (mix ^ t) - (t + mix) * 329;
                u = mix * t;
            } else {
                u = t - state;
            }
            int d = t - u;
            // d - (d + v) wraps to -v whatever d is. For v = Integer.MIN_VALUE it stays
            // Integer.MIN_VALUE.
            int e = d - (d + v);
            offset = e - ((mix ^ e) - (mix ^ Integer.reverse(mix)));
            mix = offset - v;
            state += mix * state;
            // Shift and & both bind before ^. The term therefore puts (rotateLeft(mix, 26) +
            // offset) ^ state in the high 32 bits and mix, read as unsigned, in the low 32 bits.
            // The mask stops a negative mix from sign-extending over the high word.
            acc -= (long) (Integer.rotateLeft(mix, 26) + offset ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds one int for each of the first 32 elements from a chained state. It sorts them with
     * the same selection sort as mixAndSortInts, descending when d is true.
     */
    public int[] transformAndSortInts(int[] values, boolean d) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 632914214;
        int offset = reverseBytes ^ 0x25b98126;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = offset + (state ^ mix);
            mix += Integer.reverseBytes(mix) ^ t;
            for (int j = 0; j < 2; j++) {
                // state & 0x2d4 is evaluated before both XORs.
                t ^= (state | mix) ^ state & 0x2d4;
                state ^= t;
            }
            Integer.bitCount(mix);
            Integer.lowestOneBit(v);
            for (int j = 0; j < 4; j++) {
                mix ^= Integer.rotateLeft(t, state & 0x1f) ^ (t + mix) * 777;
            }
            // seed & 0x1f keeps the shift in 0..31. Java masks an int shift count the same way, so
            // the mask only makes that explicit.
            offset = (state >>> (this.seed & 0x1f)) + (state + mix) * 289;
            state -= Integer.rotateRight(offset, mix & 0x1f) + (mix - offset);
            out[i] = Integer.rotateLeft(mix, 10) - offset ^ state;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            int t = i;
            for (int j = i+1; j < out.length; j++) {
                if (d ? out[j] > out[t] : out[j] < out[t]) t = j;
            }
            // Three-step swap through k. It also runs when t equals i.
            int k = out[i]; out[i] = out[t]; out[t] = k;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to an int without sorting, so output order matches input
     * order.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 632914526;
        int offset = reverse ^ 0x25b9825e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.highestOneBit(state);
            // state is replaced outright from mix and offset at the start of each element, rather
            // than updated from its previous value.
            state = Integer.rotateLeft(mix, mix & 0x1f) + (Integer.reverse(mix) ^ offset);
            mix = Integer.rotateRight(offset, this.seed & 0x1f);
            int repeat = 1;
            while (repeat-- > 0) {
                offset -= offset ^ offset;
                mix ^= Integer.lowestOneBit(state) ^ offset ^ state + mix;
            }
            int s = 3;
            // Runs exactly three times (s = 3, 2, 1). Each pass folds v into offset and then
            // offset into state.
            do {
                offset -= offset << (state & 0x1f) ^ ((mix | v) ^ mix & 0x82);
                state ^= (offset + offset) * 379 ^ this.seed + offset;
            } while (--s > 0);
            out[i] = Integer.rotateLeft(mix, 13) - offset ^ state;
        }
        return out;
    }

    /**
     * Keeps a running 64-bit total from which each packed value is subtracted. out[i] is the total
     * after element i.
     */
    public long[] chainLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 632914369;
        int offset = bitCount ^ 0x25b981c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence gives (mix + v) ^ (offset - v).
            state ^= mix + v ^ offset - v;
            offset -= (mix & 0x312 ^ (mix | offset)) - (Integer.highestOneBit(state) ^ state);
            int base = this.seed;
            int t = v * offset - state * offset;
            mix = t - base ^ t;
            for (int j = 0; j < 2; j++) {
                // mix with its 0x33e bits cleared is tested against j. The first branch runs only
                // when that value is exactly 0 on the first pass, or exactly 1 on the second.
                if (((mix | mix) ^ mix & 0x33e) == j) {
                    mix -= Integer.rotateRight(state, state & 0x1f);
                } else {
                    // >> is an arithmetic shift, so a negative mix keeps its sign here.
                    mix ^= state * state - (mix >> (state & 0x1f));
                }
            }
            sum -= (long) (Integer.rotateLeft(mix, 11) ^ state ^ offset) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns as many bytes as the first 32 of data. key is XORed with seed before the chain
     * starts, so the same key gives different output under a different seed.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int reverseBytes = Integer.reverseBytes(key ^ seed);
        int mix = 632914419;
        int offset = reverseBytes ^ 0x25b981f3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The shift count is ((offset + mix) * 815) masked to 0..31. The shift is arithmetic,
            // so t keeps the sign of mix.
            int t = mix >> ((offset + mix) * 815 & 0x1f);
            offset = t - mix;
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) {
                t -= offset ^ mix;
            }
            int p2 = 2;
            // Runs twice, with p2 = 2 then 1. t -= t * 2 negates t, and t -= t * 1 then sets t to
            // zero, so mix from the last pass is what reaches the output.
            do {
                mix = Integer.reverse(t) ^ offset;
                t -= t * p2;
            } while (--p2 > 0);
            // Evaluates as t ^ (rotateLeft(mix, 13) + offset), and the cast keeps only the low 8
            // bits.
            out[i] = (byte) (t ^ Integer.rotateLeft(mix, 13) + offset);
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns into one long and skips null rows. A null or empty matrix
     * returns a value built only from the seed-derived start state.
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 632914740;
        int offset = bitCount ^ 0x25b98334;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // aux is taken before the loop below changes state, so all three entries use the
                // state from the start of this cell.
                int[] aux = new int[]{state >>> (offset & 0x1f), h >>> (state & 0x1f),
                        Integer.rotateRight(h, seed & 0x1f)};

                for (int k = 0; k < 3; k++) {
                    // Each pass doubles state and subtracts aux[k], wrapping on overflow.
                    state += state - aux[k];
                }
                int shift = h & 0x1f;
                // Rotating offset by the low five bits of h and keeping two bits picks a formula.
                // Values 2 and 3 both fall to default.
                int t = Integer.rotateLeft(offset, shift) & 3,
                        mixed;
                switch (t) {
                    case 1:
                        mixed = offset ^ (state - v);
                        break;
                    case 0:
                        mixed = offset ^ (state >> shift ^ seed * state);
                        break;
                    default:
                        mixed = offset + offset * offset;
                }
                state ^= h + state + (Integer.bitCount(mixed) ^ state);
                offset = (Integer.lowestOneBit(seed) ^ state) - mixed * h;
                h ^= seed + state ^ state * offset;
            }
        }
        // Packs (rotateLeft(h, 27) + offset) ^ state into the high word and h, read as unsigned,
        // into the low word.
        return (long) (Integer.rotateLeft(h, 27) + offset ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Keeps a running 64-bit sum that adds each packed value. out[i] is the sum after element i.
     */
    public long[] accumulateSums(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 632914383;
        int offset = bitCount ^ 0x25b981cf;
        long sum = 0L;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state with the 0x33c bits cleared is compared signed against v. For example, cond is
            // always false when v is Integer.MIN_VALUE.
            boolean cond = ((state | state) ^ state & 0x33c) < v;
            if (cond) {
                h += v + h ^ (Integer.bitCount(v) ^ h);
                offset ^= offset - offset ^ (offset ^ offset);
            } else {
                state ^= h >> (offset & 0x1f);
            }
            int base = this.seed;
            int t = state + (state ^ base);
            int u = offset + (t - h);
            // << binds tighter than ^, so this is t ^ (u << (t & 0x1f)).
            state = t ^ u << (t & 0x1f);
            // (state ^ state) is zero, so h is XORed with the negated arithmetic shift of state.
            h ^= (state ^ state) - (state >> (base & 0x1f));
            // u ^ u ^ (state + u) is state + u, so offset becomes -state (wrapping).
            offset = u - (u ^ u ^ state + u);
            sum += (long) (Integer.rotateLeft(h, 11) - offset ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets 0..4 of a TreeMap, so keys
     * come out ascending and only used buckets appear. Each bucket stores v ^ offset, not v, in
     * processing order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 632914584;
        int offset = reverseBytes ^ 0x25b98298;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // The index walks back from the last kept element. With 40 inputs n is 32, so the walk
            // starts at index 31, not 39.
            int v = values[(n - 1) - i];
            int j = 3;
            while (j-- > 0) {
                int doubled = state + state;
                // state does not change inside this loop, so doubled has the same value on all
                // three passes, while offset can change in the else branch.
                if (doubled <= offset) {
                    h ^= doubled;
                } else {
                    offset -= state + offset - this.seed * offset;
                }
            }
            // r is filled before the loop below changes h. r[0] and r[2] use h as set just above.
            int[] r = new int[4];
            int shift = state & 0x1f;
            offset = state - h ^ Integer.rotateLeft(h, shift);
            int shifted = offset >>> shift;
            h = shifted - (state - this.seed);
            r[0] = Integer.rotateLeft(h, shift);
            r[1] = state + v;
            r[2] = h << (this.seed & 0x1f);
            r[3] = Integer.rotateLeft(state, v & 0x1f);
            for (int k = 0; k < 4; k++) {
                h -= (Integer.reverseBytes(r[k]) ^ h) - (state >>> (this.seed & 0x1f));
            }
            state ^= state >> (this.seed & 0x1f) ^ shifted;
            // Clearing the sign bit before % 5 keeps the bucket in 0..4. For example, a masked
            // value of 17 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(h, 24) - offset ^ state) & 0x7fffffff) % 5;
            List<Integer> bucketList = buckets.get(bucket);
            // The list is created on the first value that lands in a bucket. Later values append
            // to it.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ offset);
        }
        return buckets;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so a negative n gives an empty list and n = 100 gives 64
     * items. n also enters the start state through seed ^ n.
     */
    public List<Long> generateLongSequence(int n) {
        int s = this.seed ^ n;
        Integer.reverseBytes(s);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        int k = 632914565;
        for (int i = 0; i < limit; i++) {
            Integer.bitCount(k);
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(k, this.seed & 0x1f);
            }
            int seedWord = this.seed;
            // (k | k) ^ k & 0x1e5 is k with the 0x1e5 bits cleared.
            int x = k + seedWord + ((k | k) ^ k & 0x1e5);
            k = (s + s) * 63 - (k ^ seedWord);
            s = (x | x) ^ x & 0x315;
            // Packs (rotateLeft(k, 18) ^ s ^ x) into the high word and k into the low word. The
            // mask keeps a negative k from spilling into the high word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(k, 18) ^ s ^ x) << 32 ^ k & 0xffffffffL));
        }
        return result;
    }

    /**
     * A pure function of v and seed: the same pair always gives the same int.
     */
    public int mixInt(int v) {
        int x = v ^ seed, y = Integer.reverse(x) ^ 0x25b98292;
        int z = y - ((y | y) ^ y & 0xcd);
        // (z - z) is zero, so w equals z.
        int w = z + (z - z);
        for (int i = 0; i < 2; i++) {
            // The shift uses the low five bits of seed. The parenthesised term is (w | x) ^ (w &
            // 0x19).
            x -= (x << (seed & 0x1f)) - ((w | x) ^ w & 0x19);
        }
        // Evaluates as x ^ (rotateLeft(...) - w), since - binds tighter than ^.
        return x ^ Integer.rotateLeft((632914578 + w) * 519 ^ ((seed | x) ^ x & 0x27a), 8) - w;
    }

    /**
     * Multiplies each of the first 32 doubles by a positive factor between 1/(|r2|+1) and
     * 128/(|r2|+1). Signs are kept, zeros stay zero, and NaN or infinite inputs stay NaN or
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 632914289;
        int r2 = reverse ^ 0x25b98171;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the value's IEEE 754 bit pattern.
            int v = (int) Double.doubleToLongBits(values[i]);
            int shift = state & 0x1f;
            r2 = Integer.rotateRight(r2 & 0x2c7 ^ (r2 | r2), shift) ^ state + state;
            Integer.rotateLeft(r2, shift);
            Integer.reverse(v);
            for (int j = 0; j < 4; j++) {
                h -= state - h;
            }
            int t = state + ((state << (h & 0x1f)) + state * r2);
            state = (Integer.lowestOneBit(t) ^ r2) - (t & 0x253 ^ (t | t));
            // & 0x7f yields 0..127, so the multiplier is 1.0 to 128.0. Casting r2 to double before
            // Math.abs avoids int overflow at Integer.MIN_VALUE, and + 1.0 keeps the divisor at
            // least 1. Example: value 2.0, masked 3, r2 = -5 gives 2.0 * 4.0 / 6.0 ≈ 1.333.
            out[i] = values[i] * (((Integer.rotateLeft(h, 24) - r2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) r2) + 1.0);
        }
        return out;
    }

    /**
     * Copies input into a new LinkedHashMap in iteration order, renaming each key to prefix + key
     * + a hex suffix. h carries over between entries, so a suffix depends on the entries before
     * it. A later entry that produces an existing new key overwrites it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        Integer.reverse(seed);
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        if (prefix == null) prefix = "";
        int h = 632914366;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of throwing.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int offset = h - seed;
            int shift = hash & 0x1f;
            for (int j = 0; j < 3; j++) {
                // offset ^= seed ^ offset sets offset to seed, so after this loop offset is seed
                // whatever h was.
                offset ^= seed ^ offset;
            }
            int t = offset - (offset * h - (h + h) * 77);
            h -= Integer.rotateRight(t, shift);
            // Integer.toHexString writes the int as unsigned without leading zeros, giving 1 to 8
            // lowercase hex digits.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 13) + hash * h ^ t);
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Fills 10 counters from the first 64 characters, read last to first. Each character adds 1 to
     * 4 to one counter, so the array total lies between len and 4 * len.
     */
    public int[] histogramChars(String s) {
        int o = this.seed;
        int reverseBytes = Integer.reverseBytes(o);
        int x = 632914753;
        int p = reverseBytes ^ 0x25b98341;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int base = this.seed;
            // o never changes in this loop, so it stays equal to seed. Every term wraps modulo
            // 2^32.
            x = x + (o + base) * 879 - (p + p) * 237 + ((p + o) * 67 - base * p);
            int k = 2;
            do {
                x = (x + o + c) * 199;
                p ^= Integer.rotateLeft(x, x & 0x1f) ^ this.seed + o;
            } while (--k > 0);
            // Clearing the sign bit keeps the index in 0..9, and (p & 3) + 1 is the weight, 1..4.
            out[((Integer.rotateLeft(x, 10) + p ^ o) & 0x7fffffff) % 10] += (p & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into h and k and packs the result into one long. Null
     * or empty input returns the packed start values.
     */
    public long digestLongs(long[] v2) {
        int k = this.seed;
        int h = Integer.reverse(k) ^ 0x25b9832f;
        int n = v2 == null ? 0 : Math.min(v2.length, 32);
        for (int i = 0; i < n; i++) {
            long v = v2[n - 1 - i];
            // (int) (v ^ (v >>> 32)) folds both halves of v into one int, the same folding
            // Long.hashCode uses.
            h = h ^ (Integer.rotateLeft(k, h & 0x1f) ^ ((this.seed | h) ^ h & 0x3af)) ^ 0x732722a1 ^ (int) (v ^ (v >>> 32));
            int[] aux = {Integer.rotateRight(k, k & 0x1f), k + k};
            for (int l = 0; l < 2; l++) {
                k = k & 0x195 ^ (aux[l] | k);
            }
            // The bitCount term is fixed, and - binds before ^, so this XORs k with fixed bits and
            // (k - seed).
            k ^= Integer.bitCount(632914735) ^ 0x25b9832f ^ k - this.seed;
        }
        return (long) (Integer.rotateLeft(632914735, 25) + h ^ k) << 32 ^ 632914735 & 0xffffffffL;
    }

    /**
     * Starts from mixIntAlt of a new app.hash8.HashMixer2 instance, created on every call, then
     * XORs with seed. The result therefore also depends on that class.
     */
    public int mixValue(int value) {
        int v = new app.hash8.HashMixer2().mixIntAlt(value) ^ seed;
        int reverse = Integer.reverse(v);
        int s = reverse ^ 0x25b982db;
        // v * v wraps, so only the low 32 bits of the square are compared.
        if (v * v != 632914651) {
            v += (0x25b982db | v) ^ 0x90;
        } else {
            s ^= reverse;
        }
        int x = s ^ 0x25b982db;
        // - binds before ^, so x - x is zero and w equals v.
        int w = v ^ x - x;
        int p = (s + w) * 769 + ((0x25b982db | w) ^ w & 0x249);
        int t = s - (p + s);
        // Three identical subtractions leave p lower by 3 * (t - seed), wrapping.
        for (int k = 0; k < 3; k++)
            p -= t - seed;

        // Evaluates as w ^ (the two rotations XORed) ^ (rotateLeft(p, 31) - t).
        return w ^ (Integer.rotateRight(p, seed & 0x1f) ^ Integer.rotateLeft(t, p & 0x1f))
                ^ Integer.rotateLeft(p, 31) - t;
    }

    /**
     * Keeps a running 64-bit sum of packed values and records it after each element. mode starts
     * as seed and is set to zero whenever the first branch below runs.
     */
    public long[] foldLongs(int[] values) {
        int mode = this.seed;
        int reverseBytes = Integer.reverseBytes(mode);
        int seeded = 632914347;
        int res = reverseBytes ^ 0x25b981ab;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // ^ binds last, so t is (res * v) ^ bitCount(mode).
            int t = res * v ^ Integer.bitCount(mode);
            mode -= Integer.bitCount(v) ^ seeded;
            // Parsed as t ^ (t - seeded - ((t | mode) ^ (t & 0xd3))).
            int u = t ^ t - seeded - ((t | mode) ^ t & 0xd3);
            int k = 2;
            // Runs twice (k = 2, 1). Each pass updates mode from seeded and u, then seeded from u.
            do {
                mode += (seeded + mode) * 119 - Integer.rotateLeft(u, seeded & 0x1f);
                seeded ^= u >> (u & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ u);
            } while (--k > 0);
            int w = u + mode * u;
            // v * seeded wraps, so this test depends on overflow as well as on the signs.
            if (v * seeded < seeded) {
                // mode ^= mode sets mode to zero before res is computed.
                mode ^= mode;
                res = w ^ ((seeded + mode) * 815 ^ (seeded ^ mode));
            } else {
                res = w + (this.seed + w ^ (w ^ seeded));
            }
            acc += (long) (Integer.rotateLeft(seeded, 16) - res ^ mode) << 32 ^ seeded & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..13 of a LinkedHashMap, ordered by first use. Each
     * stored entry is v ^ h, using h after the branch below.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int offset = this.seed;
        int h = Integer.reverseBytes(offset) ^ 0x25b98160;
        int mod = 14;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Rotating by 0 returns offset unchanged, so t is h + offset.
            int t = h + Integer.rotateRight(offset, 0);
            offset = 632914272 * t;
            // + and >> both bind tighter than ^, so the term is bitCount(v) ^ t ^ (632914272 >> (t
            // & 0x1f)).
            h = t + (Integer.bitCount(v) ^ t ^ 632914272 >> (t & 0x1f));
            if ((Integer.highestOneBit(632914272) ^ 0x25b98160) == offset) {
                h = h ^ (632914272 + v) * 483 ^ this.seed + 632914272;
            } else {
                // offset ^= offset sets offset to zero.
                offset ^= offset;
            }
            // Clearing the sign bit keeps result non-negative, so result % 14 is 0..13. For
            // example, 30 % 14 is 2.
            int result = (Integer.rotateLeft(632914272, 9) - h ^ offset) & 0x7fffffff;
            int bucket = result % mod;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Renames each key to prefix + key + hex suffix and keeps input iteration order. hash and
     * seededHash carry across entries, so a suffix depends on seed and on the entry's position.
     */
    public Map<String, String> hashedMapKeys(Map<String, String> input, String prefix) {
        int hash = this.seed;
        Integer.reverse(hash);
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        if (prefix == null) prefix = "";
        int seededHash = 632914263;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int c = 4;
            do {
                // Four passes (c = 4 down to 1). Each adds a mix of hash, seed and hash rotated
                // right by the low five bits of seededHash.
                hash += (this.seed | hash) ^ hash & 0x1ab ^ Integer.rotateRight(hash, seededHash & 0x1f);
            } while (--c > 0);
            int n = (Integer.reverse(hash) ^ hash) + (hash + seededHash);
            // n ^ n is zero, so hash is unchanged here.
            hash += n ^ n;
            seededHash = seededHash * n - (Integer.bitCount(n) ^ hash);
            String newKey = prefix + key + Integer.toHexString(
                    Integer.rotateLeft(seededHash, 28) - (n ^ (n >> (n & 0x1f)) + (n - seededHash)) ^ hash);
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix of 0 to
     * 1f. Null strings count under empty text with hash 0. A repeated key increments its count,
     * and keys stay in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int hash = this.seed;
        int reverseBytes = Integer.reverseBytes(hash);
        int mask = 632914787;
        int k = reverseBytes ^ 0x25b98363;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int stringHash = s == null ? 0 : s.hashCode();
            int t = hash >> (k & 0x1f);
            Integer.rotateRight(t, mask & 0x1f);
            for (int j = 0; j < 4; j++) {
                // hash keeps the seed value for the whole method and mask is fixed within this
                // loop, so t gains the same term four times.
                t += mask >>> (hash & 0x1f);
            }
            // hash - hash is zero and + binds before ^, so k is t + mask.
            k = t + mask ^ hash - hash;
            mask = (mask ^ (stringHash + mask) * 515) + ((hash ^ k) + (this.seed ^ k));
            // & 0x1f limits the suffix to 0..31, written as one or two hex digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 19) - k ^ hash) & 0x1f);
            Integer count = counts.get(key);
            // A missing key starts at 1, and an existing key's count is replaced by count + 1.
            counts.put(key, (count == null) ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Counts the first 32 strings the same way as countTrimmedStrings. Only the chain that
     * produces the 0..1f hex suffix differs.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int msg = this.seed;
        int bitCount = Integer.bitCount(msg);
        int k = 632914484;
        int mask = bitCount ^ 0x25b98234;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int stringHash = s == null ? 0 : s.hashCode();
            int t = k ^ this.seed + k;
            int u = msg + (t - msg + msg * t);
            mask -= Integer.rotateLeft(mask, mask & 0x1f) - mask * u;
            int c = 2;
            do {
                // Rotation leaves t unchanged only when its bits repeat with period c. For c = 1
                // that means t is 0 or -1.
                if (Integer.rotateLeft(t, c & 0x1f) == t) {
                    // Parsed as u ^= u ^ stringHash ^ (mask + mask), which sets u to stringHash ^
                    // (2 * mask).
                    u ^= u ^ stringHash ^ mask + mask;
                } else {
                    mask = t + c - ((t | c) ^ t & 0x2f4);
                }
            } while (--c > 0);
            // t - (t - u) equals u.
            k = t - (t - u);
            msg = mask + mask;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 24) + mask ^ msg) & 0x1f);
            Integer count = counts.get(key);
            counts.put(key, (count == null) ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Returns one int for each of the first 32 values, in input order, from a chain of digest,
     * mask and t.
     */
    public int[] transformInts(int[] values) {
        int digest = this.seed;
        int mask = 0x25b982bc ^ Integer.reverseBytes(digest);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] mapped = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverse(mask);
            int j = 2;
            int t;
            do {
                // Parsed as (digest - v) ^ (reverse(mask) ^ digest). The loop runs twice, and each
                // pass updates mask with that pass's t.
                t = digest - v ^ (Integer.reverse(mask) ^ digest);
                mask = (mask ^ Integer.reverseBytes(this.seed)) + (mask + t);
            } while (--j > 0);
            digest = this.seed * mask;
            // The shift can drop high bits or flip the sign, so this compares the shifted digest
            // with the original as signed values.
            if (digest << (mask & 0x1f) <= digest) {
                int u = digest + (Integer.bitCount(mask) ^ t);
                digest = ((this.seed | t) ^ t & 0x3c1) + (u ^ Integer.bitCount(t));
            } else {
                int u = Integer.lowestOneBit(digest) ^ t;
                t = (Integer.reverseBytes(v) ^ digest) + u;
            }
            mask = mask + this.seed - (t << (v & 0x1f));
            mapped[i] = Integer.rotateLeft(t, 9) - mask ^ digest;
        }
        return mapped;
    }

    public int mixSeed(int value) {
        int x = seed ^ value;
        int r = Integer.reverseBytes(x) ^ 0x25b98122;
        // x ^ seed is value, so this tests value against r.
        if ((x ^ seed) == r) {
            r -= 632914210;
        } else {
            Integer.reverse(r);
        }
        Integer.highestOneBit(r);
        for (int i = 0; i < 2; i++) {
            Integer.highestOneBit(seed);
        }
        int z = (value | 0x25b98122) ^ 0x25b98002;
        Integer.reverseBytes(seed);
        // r - r is zero and the rest is r ^ z, so w is r - (r ^ z).
        int w = r - (r - r ^ (r ^ z));
        int c = Integer.bitCount(w) ^ z;
        // Evaluates as (rotateLeft(z, 27) + w) ^ c.
        return Integer.rotateLeft(z, 27) + w ^ c;
    }

    /**
     * Renames keys to prefix + key + hex suffix in input order. hashRef carries from entry to
     * entry and absorbs each key's hashCode, so reordering the input changes later suffixes.
     */
    public Map<String, String> remapMapKeys(Map<String, String> input, String prefix) {
        int hashRef = Integer.reverse(seed) ^ 0x25b98344;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int rotated = Integer.rotateRight(hashRef, 4);
            int t = hashRef - (seed * rotated - (rotated << (hashRef & 0x1f)));
            // t - t * hash wraps. When the key's hash is 1 the result is zero.
            hashRef = t - t * hash;
            Integer.rotateRight(rotated, 4);
            Integer.rotateLeft(632914756, hash & 0x1f);
            // Two passes cancel each other, so three passes equal one: hashRef becomes -(hashRef +
            // 632914756).
            for (int j = 0; j < 3; j++)
                hashRef = 0 - (hashRef + 632914756);
            String newKey = prefix + key + Integer.toHexString(
                    Integer.rotateLeft(632914756, 6) ^ rotated ^ hashRef);
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 bytes through a chain seeded by inKey ^ seed. b is signed, so
     * bytes 0x80..0xFF enter the arithmetic as -128..-1.
     */
    public byte[] scrambleBytesWithKey(byte[] data, int inKey) {
        int key = inKey ^ seed;
        int reverse = Integer.reverse(key);
        int msg = 632914179;
        int ms = reverse ^ 0x25b98103;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // With wrapping this is not the same as ms < 0. For example, msg = Integer.MIN_VALUE
            // and ms = 1 wrap to Integer.MAX_VALUE and take the first branch.
            if (msg - ms > msg) {
                key = ms - b;
            } else {
                msg += msg >>> (key & 0x1f);
            }
            int t = ms * b;
            // + binds before <<, and << before ^, so this is t + (((t + b) * 369) ^ (msg << (key &
            // 0x1f))).
            ms = t + ((t + b) * 369 ^ msg << (key & 0x1f));
            for (int j = 0; j < 3; j++) {
                ms += ms >> (seed & 0x1f);
            }
            // msg - (msg - b - x) is b + x, so msg becomes b + (ms >> (seed & 0x1f)).
            msg -= msg - b - (ms >> (seed & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(msg, 28) - ms ^ key);
        }
        return out;
    }

    /**
     * Groups the first 32 values, last to first, into buckets 0..3 of a LinkedHashMap ordered by
     * first use, storing val ^ h for each value.
     */
    public Map<Integer, List<Integer>> bucketByRotation(int[] values) {
        int offset = this.seed;
        int h = Integer.reverseBytes(offset) ^ 0x25b98140;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = values[(n - 1) - i];
            // Rotating by 0 returns offset unchanged, so t = h + (offset - (offset + h)), which is
            // zero.
            int t = h + (Integer.rotateRight(offset, 0) - (offset + h));
            int u = t + ((632914240 + t) * 809 + (t << (val & 0x1f)));
            // The ternary uses a value-dependent term when val exceeds 632914240 - seed (computed
            // with wrapping), and a term built from offset alone otherwise.
            h = u + (632914240 - this.seed < val ? offset - (((u | offset) ^ u & 0x4b) + (632914240 + val)) ^ val
                    : (offset | 0x25b98140) ^ 0x100);
            int rotated = Integer.rotateLeft(h, 0);
            offset = rotated + (h + 632914240 - (rotated << (rotated & 0x1f))) + (h + h);
            int result = Integer.rotateLeft(632914240, 16) ^ offset ^ h;
            // % 4 on the non-negative value gives bucket 0..3.
            int bucket = (result & 0x7fffffff) % 4;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(val ^ h);
        }
        return buckets;
    }

    /**
     * Derives one int for each of the first 32 values, then sorts them by insertion sort,
     * descending when desc is true.
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int h = 632914720;
        int m = bitCount ^ 0x25b98320;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (h ^ v) - (Integer.reverse(v) ^ k);
            int base = this.seed;
            int offset = m - (k ^ base);
            h = t ^ ((base | offset) ^ offset & 0x1a ^ t - k);
            // offset ^ (offset ^ k) is k, so m is k * h.
            m = (offset ^ (offset ^ k)) * h;
            out[i] = Integer.rotateLeft(h, 13) + m ^ k;
        }
        // Each pass shifts larger (or, descending, smaller) entries one place right and drops t
        // into the gap. Strict comparisons leave equal values in place. Example, ascending on [3,
        // 1, 2]: i = 1 gives [1, 3, 2] and i = 2 gives [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Subtracts each packed value from sum and records sum after every element.
     */
    public long[] rollingLongs(int[] values) {
        int h = this.seed;
        int k = 0x25b98289 ^ Integer.reverse(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int offset = (Integer.rotateLeft(k, h & 0x1f) ^ (this.seed ^ h)) - ((k | v) ^ k & 0x358);
            int j = 4;
            do {
                // (h ^ k) == h holds exactly when k is 0. k does not change in this loop, so all
                // four passes take the same branch.
                if ((h ^ k) == h) {
                    h += Integer.reverseBytes(v) ^ h ^ Integer.rotateLeft(h, k & 0x1f);
                } else {
                    h -= k * h;
                }
            } while (--j > 0);
            int u = k ^ offset * k;
            int base = this.seed;
            h = (h ^ base) + (v + u);
            if (((u | h) ^ u & 0x4b) != 19) {
                h += offset * offset + (Integer.bitCount(offset) ^ h);
            } else {
                u = (Integer.reverse(base) ^ offset) - (u + offset) * 795;
            }
            k = u - (Integer.rotateRight(h, h & 0x1f) - (offset + u) * 683);
            // & and << both bind before ^. The low word is offset as unsigned, and the high word
            // is (rotateLeft(offset, 10) - k) ^ h.
            sum -= offset & 0xffffffffL ^ (long) (Integer.rotateLeft(offset, 10) - k ^ h) << 32;
            out[i] = sum;
        }
        return out;
    }

    /**
     * A pure function of first, second and seed. The pair is XORed, so swapping the arguments
     * matters only through steps[3] and the lowestOneBit(first) term.
     */
    public int mixPair(int first, int second) {
        int[] steps = new int[4];
        int mix = second ^ first ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x25b983c1;
        int t = mix + (acc + acc) * 93;
        int shift = t & 0x1f;
        // Parsed as acc ^ ((632914881 << shift) - (632914881 >>> shift)), with shift in 0..31.
        int u = acc ^ (632914881 << shift) - (632914881 >>> shift);
        int w = u - (u >> 1);
        steps[0] = (w + w) * 107;
        steps[1] = w ^ t;
        steps[2] = t + 632914881;
        steps[3] = 632914881 - first;
        // Right rotations compose by adding their amounts modulo 32, so t ends rotated by the sum
        // of the four low five-bit values, whatever their order.
        for (int step : steps) {
            t = Integer.rotateRight(t, step & 0x1f);
        }
        int r = w - (Integer.lowestOneBit(first) ^ 0x25b983c1);
        return Integer.rotateLeft(632914881, 9) ^ t ^ r;
    }

    /**
     * Counts strings the same way as countTrimmedStrings, with a different chain producing the
     * 0..1f hex suffix.
     */
    public Map<String, Integer> countHexStrings(String[] strings) {
        int digest = this.seed;
        int bitCount = Integer.bitCount(digest);
        int hash = 632914846;
        int tMask = bitCount ^ 0x25b9839e;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int stringHash = s == null ? 0 : s.hashCode();
            int shift = tMask & 0x1f;
            hash -= ((hash | digest) ^ hash & 0x36d) - Integer.rotateRight(hash, shift);
            // True when stringHash is 1 or digest is 0, and in any other case where the product
            // wraps back to digest.
            if (digest * stringHash == digest) {
                digest = Integer.highestOneBit(tMask) ^ tMask;
            } else {
                hash -= (hash | hash) ^ hash & 0x27 ^ ((digest | digest) ^ digest & 0x26b);
            }
            int t = tMask + ((tMask ^ stringHash) - (hash >>> shift));
            if ((t ^ digest) == 7) {
                digest -= (hash + t) * 509 ^ (Integer.highestOneBit(t) ^ digest);
            } else {
                // seed & 0x1f is the same for every element, so digest is t rotated right by a
                // fixed amount.
                digest = Integer.rotateRight(t, this.seed & 0x1f);
            }
            tMask = t + (((hash | digest) ^ hash & 0x1b6) + (Integer.bitCount(stringHash) ^ digest));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 26) ^ digest ^ tMask) & 0x1f);
            Integer count = counts.get(key);
            counts.put(key, (count == null) ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Returns one character per input character, up to 64. & 0x3f and + 32 put each code in
     * 32..95, from space to underscore.
     */
    public String mixString(String s) {
        int state = this.seed;
        int salt = 0x25b981a3 ^ Integer.bitCount(state);
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] steps = new int[4];
            char c = s.charAt(i);
            // salt ^ salt is zero, so lastStep starts at 0 for each character.
            int lastStep = salt ^ salt;
            steps[0] = Integer.reverseBytes(c) ^ lastStep;
            steps[1] = state << (state & 0x1f);
            steps[2] = state * state;
            steps[3] = state + lastStep;
            for (int j = 0; j < 4; j++) {
                lastStep ^= steps[j] ^ state;
            }
            // Doubles salt and subtracts lastStep, wrapping.
            salt += salt - lastStep;
            int mix = lastStep ^ (lastStep * c ^ state * lastStep);
            int k = 3;
            do {
                // salt does not change in this loop but state can, so later passes may switch
                // branches.
                if ((salt ^ state) <= 27) {
                    state -= mix - c ^ (Integer.bitCount(state) ^ state);
                } else {
                    mix -= (this.seed | state) ^ state & 0x332;
                }
            } while (--k > 0);
            out.append((char) (((Integer.rotateLeft(mix, 9) - salt ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Walks the first 64 characters from last to first and appends each to the current chunk,
     * closing the chunk when two bits of the mixed state are both zero. Concatenating the chunks
     * gives those characters reversed. Null or empty input returns an empty list.
     */
    public List<String> splitMixedString(String s) {
        int s0 = this.seed;
        int bitCount = Integer.bitCount(s0);
        int i = 632914599;
        int t = bitCount ^ 0x25b982a7;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            // t ^ t is zero and - binds first, so start is s0 ^ (s0 - ch).
            int start = s0 ^ (t ^ t ^ s0 - ch);
            int mix = start - ch;
            int j = 3;
            do {
                // mix + mix is even even after wrapping, so among j = 3, 2 and 1 only j = 2 can
                // match.
                if (mix + mix == j) {
                    start <<= start & 0x1f;
                } else {
                    start ^= (start ^ i) + (i - i);
                }
            } while (--j > 0);
            int repeat = 1;
            // The body runs exactly once.
            while (repeat-- > 0) {
                if ((Integer.lowestOneBit(mix) ^ mix) < start) {
                    i *= mix;
                } else {
                    mix += (i | mix) ^ i & 0x1d6;
                }
            }
            t = mix - (i >>> (start & 0x1f) ^ mix * i);
            s0 = start + ((i | ch) ^ i & 0x384);
            sb = sb.append(ch);
            boolean cond = ((Integer.rotateLeft(i, 23) ^ s0 ^ t) & 3) == 0;
            if (cond) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps a trailing partial chunk. Nothing is added when the last character already closed
        // a chunk.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Groups the first 32 values into buckets 0..7 of a LinkedHashMap ordered by first use,
     * storing v ^ tAux.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] values) {
        int digest = this.seed;
        int bitCount = Integer.bitCount(digest);
        int hash = 632914343;
        int tAux = bitCount ^ 0x25b981a7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // aux is built before tAux changes, and digest - digest is zero.
            int[] aux = {digest - digest, hash + digest, hash * hash};
            for (int j = 0; j < 3; j++) {
                // Each pass doubles tAux and subtracts aux[j], wrapping on overflow.
                tAux += tAux - aux[j];
            }
            int t = tAux - digest * v;
            // Integer.lowestOneBit(1) is 1, so the last term is 1 ^ digest.
            tAux = (Integer.reverse(v) ^ t) + t * digest - (Integer.lowestOneBit(1) ^ digest);
            int u = hash ^ Integer.rotateRight(digest, tAux & 0x1f);
            digest -= (this.seed ^ tAux) - ((digest | tAux) ^ digest & 0x2b3);
            hash = u - (Integer.highestOneBit(v) ^ u);
            int bucket = ((Integer.rotateLeft(hash, 14) - tAux ^ digest) & 0x7fffffff) % 8;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ tAux);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters of input, with null treated as empty, starting from in ^
     * seed. An empty string returns a value built from in and seed alone.
     */
    public int hashStringWithSeed(String input, int in) {
        int mix = in ^ seed;
        int h = Integer.reverseBytes(mix) ^ 0x25b98385;
        input = (input == null) ? "" : input;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Parsed as mix - ((h | ch) ^ (h & 0x346)).
            int t = mix - ((h | ch) ^ h & 0x346);
            int u = h + (Integer.bitCount(t) ^ t);
            mix = t ^ u + 632914821;
            for (int j = 0; j < 2; j++) {
                // Parsed as mix ^= (u + u) ^ (seed + 632914821). u does not change in the loop, so
                // the two XORs cancel and mix leaves the loop as it entered.
                mix ^= u + u ^ seed + 632914821;
            }
            // Parsed as u ^ (mix - seed - (ch + u) * 753).
            h = u ^ mix - seed - (ch + u) * 753;
        }
        // Evaluates as (rotateLeft(632914821, 22) + h) ^ mix.
        return Integer.rotateLeft(632914821, 22) + h ^ mix;
    }

}
