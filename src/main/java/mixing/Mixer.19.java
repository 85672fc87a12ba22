/*
 * Scrambles strings, byte arrays, int and long arrays, doubles, maps and single ints into
 * deterministic integer-mixed outputs. Each method keeps its own local working variables, which
 * start from constants and the current seed, and it carries them from one element to the next, so
 * each output element depends on the elements before it. The only state the methods share is the
 * public seed field. Every call therefore returns the same result for the same arguments and seed,
 * and calls can be made in any order. Array-producing methods allocate a new result sized to the
 * capped input length.
 */
package mixing;

import app.hash73.StateHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines keyed by {@link #seed}. Inputs are capped
 * (64 chars, 32 array elements, 16x16 matrices) and null inputs are treated as empty.
 */
public final class Mixer {

    public final long salt;
    /**
     * Read fresh by every method on every call, often several times inside loops, so assigning a
     * new value changes all later results.
     */
    public int seed = 863353;

    public Mixer() {
        salt = 989247136L;
    }

    /**
     * Walks the first n characters from last to first (pos 0 reads index n-1) and emits one
     * character per input character. For example, "abc" yields three characters, the first derived
     * from 'c'. Input past 64 characters is dropped before reversal.
     */
    public String mixText(String s) {
        int state = seed;
        int h1 = 989247140;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b6a4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);
            for (int r = 0; r < 3; r++) {
                // (h1 | h1) is h1, and & binds tighter than ^, so this compares h1 ^ (h1 & 0x1d2)
                // against h2 as signed ints.
                if (((h1 | h1) ^ h1 & 0x1d2) > h2) {
                    h1 += h1 * h2;
                } else {
                    h1 -= h2 >>> (h2 & 0x1f);
                }
            }
            int t = h1 + h1;
            // The selector is the low two bits of t * 517. Any value other than 0 or 1 falls to
            // the default, which replaces h2 instead of updating state.
            switch (t * 517 & 3) {
                case 0:
                    state -= seed * state ^ (h1 ^ c);
                    break;
                case 1:
                    state ^= state + h1 + (state >> (c & 0x1f));
                    break;
                default:
                    h2 = state + c ^ t;
            }
            // state - state is zero, so sum is h1 plus the wrapped square of state.
            int sum = h1 + (state * state + (state - state));
            int g = h2 ^ (state - seed ^ h2 >>> (h2 & 0x1f));
            h2 = g + ((c | g) ^ g & 0x99 ^ g - state);
            state *= h2;
            h1 = sum + (Integer.highestOneBit(state) ^ h2);
            // Masking to six bits and adding 32 keeps every output char in 32..95. For example, a
            // masked value of 33 gives 65, 'A'.
            char outCh = (char) (((Integer.rotateLeft(h1, 3) - h2 ^ state) & 0x3f) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * The caller's x is folded into the starting h0, so the same bytes under a different x give a
     * different result. Output length is min(in.length, 32), and a null input gives an empty
     * array.
     */
    public byte[] mixBytes(byte[] in, int x) {
        int h0 = x ^ seed;
        int h1 = 989247368;
        int h2 = Integer.reverse(h0) ^ 0x3af6b788;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // b is sign-extended before Integer.reverse, so a byte of -1 enters as 0xFFFFFFFF,
            // which reverses to itself.
            int a = h1 + (h1 + h1 ^ (Integer.reverse(b) ^ h2));
            for (int r = 0; r < 3; r++) {
                h2 = h2 ^ Integer.bitCount(a) ^ Integer.rotateLeft(h0, h0 & 0x1f);
            }
            h2 ^= a - h2;
            h0 ^= (a + h0) * 527 - h0 * h0;
            for (int r = 0; r < 2; r++) {
                // a >>> shift is compared as a signed int. When a is negative and the shift is
                // nonzero, the shifted value is positive and therefore larger.
                if (a >>> (h2 & 0x1f) > a) h2 += (a | b) ^ a & 0x2f0;
                else h2 ^= seed * h2 - (Integer.reverse(a) ^ h0);
            }
            // Precedence makes this a ^ (b + a).
            h1 = a ^ b + a;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h1, 31) - h2 ^ h0);
        }
        return out;
    }

    /**
     * Puts each of up to 32 values into one of seven buckets numbered 0..6. What it stores is x ^
     * h2, not x itself, and h2 has already been updated for that element. LinkedHashMap keeps the
     * buckets in the order each was first used, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int h1 = 989247376;
        int h2 = Integer.bitCount(state) ^ 0x3af6b790;
        int m = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int x = values[i];
            // Parsed as (state + h1) & 3. Selectors 2 and 3 both take the final branch.
            int sel = state + h1 & 3;
            int t;
            if (sel == 0) {
                t = h1 ^ (h1 + x - seed * h1);
            } else if (sel == 1) {
                t = h1 ^ ((h2 << (state & 0x1f)) + (state ^ x));
            } else {
                t = h1 + Integer.rotateRight(h1, seed & 0x1f);
            }
            int u = t ^ state ^ h2 * t;
            int r = 3;
            // Runs three times, for r = 3, 2, 1. Both u and h2 change each round.
            do {
                u -= Integer.rotateRight(h2, seed & 0x1f);
                h2 -= Integer.reverseBytes(state) ^ u ^ state + u;
            } while (--r > 0);
            h1 = u + (u - h2 ^ (Integer.reverse(seed) ^ state));
            state = (state >>> (h2 & 0x1f)) + (state ^ x);
            // Clearing the sign bit keeps the remainder non-negative. For example, -1 becomes
            // 2147483647, and 2147483647 % 7 is 1.
            int b = ((Integer.rotateLeft(h1, 24) ^ state ^ h2) & 0x7fffffff) % 7;
            // A bucket's list is created the first time its key appears, so only buckets that
            // receive a value are in the map.
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(b, list);
            }
            list.add(x ^ h2);
        }
        return buckets;
    }

    /**
     * Each output is v[i] times a positive factor (k + 1) / (|h2| + 1) with k in 0..127. The sign
     * of each input is kept, zero stays zero, and NaN and infinities pass through as NaN and
     * infinities.
     */
    public double[] mixDoubles(double[] v) {
        int state = seed;
        int h1 = 989247570;
        int h2 = Integer.reverse(state) ^ 0x3af6b852;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(v[i]);
            int a = h1 ^ Integer.rotateRight(state, state & 0x1f) - h2 * h1;
            int t;
            if ((Integer.highestOneBit(seed) ^ a) >= 14) {
                t = a + h2 * a ^ (h2 + state) * 329;
            } else {
                t = a - ((h2 | state) ^ h2 & 0x303);
            }
            h1 = t - t * h2;
            state -= (h2 | h2) ^ h2 & 0xc8;
            h2 ^= Integer.rotateRight(h2, h2 & 0x1f) - state * h2;
            for (int r = 0; r < 3; r++) {
                int w;
                // True when h2 is negative and the subtraction does not wrap. Int overflow can
                // flip the result either way.
                if (h1 - h2 > h1) {
                    state = seed | h2;
                    w = h2 & 0x2a7;
                } else {
                    int base = seed;
                    w = base + h1 ^ h2 - base;
                }
                state ^= w;
            }
            // h2 is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than staying negative. The divisor is therefore at least 1.0.
            out[i] = v[i] * (((Integer.rotateLeft(h1, 1) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed and no loop over data. The same x and seed always give the same
     * result.
     */
    public int mixInt(int x) {
        int h0 = seed ^ x;
        int h2 = Integer.reverse(h0) ^ 0x3af6b750;
        int[] steps = new int[2];
        int shift = x & 0x1f;
        // >>> binds more loosely than +, so the whole sum h0 + (...) is shifted right by shift.
        // For example, x = 5 shifts it by 5 bits.
        int res = h0 + (((h2 | 0x3af6b750) ^ h2 & 0x28a) + ((h0 | h2) ^ h0 & 0x13d)) >>> shift;
        steps[0] = 989247312 - seed;
        steps[1] = 989247312 >>> shift;
        for (int r = 0; r < 2; r++) {
            h2 ^= (steps[r] + h2) * 727 ^ (seed ^ 0x3af6b750);
        }
        // Parsed as res ^ (rotateLeft(...) - (...)). The last two terms are the masked mix of res
        // and h2.
        return res ^ Integer.rotateLeft(989247312, 14) - ((res | h2) ^ res & 0xf4 ^ h2);
    }

    /**
     * Returns the last index i whose derived value equals target, or -1 when none does. The value
     * compared is a mix of values[i] with h, and h carries over from earlier elements, not
     * values[i] itself. The loop never stops early, so a later match replaces an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int h = Integer.bitCount(seed ^ target) ^ 0x3af6b9c5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            int x = values[i];
            int t = h * x;
            int u = (h ^ h * 989247941) * 989247941 ^ Integer.rotateRight(989247941, t & 0x1f);
            terms[0] = t - u;
            terms[1] = (x + 989247941) * 911;
            terms[2] = 0;
            // Each round sets t to 2t - terms[r]. Because terms[2] is 0, the last round simply
            // doubles t.
            for (int r = 0; r < 3; r++) {
                t += t - terms[r];
            }
            h = u + ((Integer.reverse(u) ^ t) - (Integer.highestOneBit(989247941) ^ u));
            // Only the final matching i is kept, because h must still be advanced through every
            // element.
            if ((Integer.rotateLeft(989247941, 6) + h ^ t) == target) foundIdx = i;
        }
        return foundIdx;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1. The search is
     * a full scan, and h0, h1 and h2 carry over from one element to the next.
     */
    public int findLastIndex(int[] values, int target) {
        int h0 = seed ^ target;
        int h1 = 989248031;
        int h2 = Integer.reverseBytes(h0) ^ 0x3af6ba1f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int t = h2 ^ (h0 << (h0 & 0x1f) ^ ((h2 | h2) ^ h2 & 0x142));
            // Four rounds, each updating t from x and seed and rotating h0 into h1 by h1's low
            // five bits.
            for (int j = 0; j < 4; j++) {
                t -= t * x - (seed + t);
                h1 ^= Integer.rotateLeft(h0, h1 & 0x1f);
            }

            Integer.rotateLeft(t, x & 0x1f);
            for (int k = 0; k < 2; k++) {
                h0 -= t - t + (h1 ^ t);
            }

            h0 ^= (h0 | t) ^ h0 & 0x305;
            h1 = h0 * h0;
            h2 = Integer.rotateLeft(h0, seed & 0x1f) - (t + h0);

            // Compares the mixed state against target, not values[i] itself. A later match
            // overwrites foundIdx.
            if ((Integer.rotateLeft(h1, 3) ^ h0 ^ h2) == target) foundIdx = i;
        }
        return foundIdx;
    }

    /**
     * Scales each value the same way as mixDoubles, but its working state comes from each input's
     * bit pattern. The factor is (k + 1) / (|h2| + 1) with k in 0..127, so signs are kept.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int h1 = 989248093;
        int h2 = Integer.bitCount(state) ^ 0x3af6ba5d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE bits. For 1.0 those bits are 0, so
            // state becomes h2 * h2.
            int bits = (int) Double.doubleToLongBits(in[i]);
            state = h2 * h2 - state * bits;
            int t = h2 + ((Integer.highestOneBit(state) ^ state) + (state - bits));
            for (int r = 0; r < 2; r++) {
                t = state - seed;
                h1 = Integer.rotateRight(state, h1 & 0x1f);
            }
            int u = t + (state << (bits & 0x1f));
            h2 = u + (seed ^ u);
            // The divisor is at least 1.0 because h2 is widened to double before Math.abs.
            out[i] = in[i] * (((Integer.rotateLeft(h1, 29) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * First maps each input to a mixed int, then sorts those mixed ints, not the inputs, using
     * insertion sort. With at most 32 elements, the quadratic worst case stays small. A null input
     * returns an empty array.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int h1 = 989247986;
        int h2 = Integer.bitCount(state) ^ 0x3af6b9f2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            h1 += Integer.reverseBytes(x) ^ h1 ^ (Integer.bitCount(seed) ^ h1);
            int t = h2 + (state + h1);
            for (int r = 0; r < 3; r++) {
                h1 ^= Integer.rotateRight(state, h1 & 0x1f) + (t ^ x);
                state += state + t + (state ^ t);
            }
            h2 = state >>> (state & 0x1f);
            state += (h2 >>> (h1 & 0x1f)) - h2 * h2;
            out[i] = Integer.rotateLeft(h1, 19) + h2 ^ state;
        }
    
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts elements one slot right while they are greater (ascending) or smaller
            // (descending) than key. The strict comparison stops at equal values. Example,
            // ascending [5, 3]: key 3, 5 > 3 shifts to give [5, 5], then j = -1 and out[0] = 3,
            // giving [3, 5].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Consumes values from last to first, so reversing the array changes the result. Only the
     * first 32 elements are read.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int h1 = 989247990;
        int h2 = Integer.reverse(state) ^ 0x3af6b9f6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // XOR of the high and low halves. For example, 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (l ^ l >>> 32);
            int t = state + (state << (seed & 0x1f));
            for (int r = 0; r < 3; r++) {
                h1 ^= h2 - t ^ t >> (seed & 0x1f);
            }
            state = t - (h1 ^ folded) - (Integer.reverse(folded) ^ h1 ^ h2 - h2);
        }
        // The int mix is sign-extended, then shifted 32 bits, which leaves its low half zero. XOR
        // with h1 zero-extended makes the result's low 32 bits exactly h1 and its high 32 bits the
        // mix.
        return (long) (Integer.rotateLeft(h1, 1) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Produces one int per input, up to 32, and state carries from each element into the next.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = state * x;
            int r = 2;
            int base;
            int u;
            // The do-while body runs twice, for r = 2 and r = 1.
            do {
                base = seed;
                u = t + state + t * state;
            } while (--r > 0);
            state += t >>> (x & 0x1f);
            // The selector masks the mix of x and t down to 0..3 to pick one of four updates.
            switch (((x | t) ^ t & 0x30) & 3) {
                case 0: t ^= (t + u) * 691; break;
                case 1: state -= u * u; break;
                case 2: state ^= state ^ state; break;
                case 3: u ^= t >>> (base & 0x1f); break;
                default: state = state * state - (state & 0x1da ^ (state | t));
            }
            int w = u - (t ^ state);
            out[i] = Integer.rotateLeft(t, 20) ^ state ^ w;
        }
        return out;
    }

    /**
     * Mixes a and b with seed. Both start values are folded into h0 by XOR, so swapping a and b
     * changes only the later terms that use a alone.
     */
    public int mixPair(int a, int b) {
        int h0 = b ^ a ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x3af6b6c1;
        int t;
        if ((Integer.bitCount(seed) ^ 0x3af6b6c1) < a) {
            h1 -= (h0 + a) * 123;
            t = 989247169 - (seed + h1);
        } else {
            t = 0x3af6b6c1 ^ h0 * h1 + (989247169 + a);
        }

        int term = t ^ ((seed | h1) ^ h1 & 6 ^ (Integer.reverse(a) ^ h0));
        int round = 3;
        // Runs three times. The post-decrement means round is 2, 1, then 0 inside the body, so the
        // shift of h1 goes 2, 1, 0.
        while (round-- > 0) {
            if ((Integer.reverse(term) ^ h0) < 14) {
                term ^= h0 >> (term & 0x1f);
            } else {
                h0 = Integer.rotateRight(h0, seed & 0x1f) + (h1 << (round & 0x1f));
            }
        }
        int termR = a * term ^ Integer.rotateRight(h0, term & 0x1f);
        // Shift binds tighter than ^, so this is termR ^ (h1 << (termR & 0x1f)).
        int mixed = termR ^ h1 << (termR & 0x1f);
        int sum = h0 - ((Integer.reverse(h1) ^ mixed) - (mixed + mixed) * 425);
        return Integer.rotateLeft(mixed, 18) + h1 ^ sum;
    }

    /**
     * Returns count values clamped to 0..64: a negative count gives an empty list and 100 gives
     * 64. Count also seeds h0, so the first values differ between counts.
     */
    public List<Long> generateLongs(int count) {
        int h0 = seed ^ count;
        int t = 989247988;
        int k = Integer.reverse(h0) ^ 0x3af6b9f4;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            // s runs down from steps - 1 to 0 and supplies rotation and shift amounts.
            int s = steps - 1 - i;
            int base = seed;
            switch (t - base & 3) {
                case 0:
                    k += (base ^ k) + Integer.rotateLeft(t, h0 & 0x1f);
                    break;
                case 1:
                    t -= k ^ k;
                    break;
                case 2:
                    t += Integer.rotateLeft(k, k & 0x1f);
                    break;
                default:
                    t ^= Integer.rotateLeft(k, s & 0x1f) - seed * k;
            }
            t = Integer.rotateRight(k, t & 0x1f);
            h0 -= t + h0 - (k + h0);
            k ^= k >> (s & 0x1f);
            // The high 32 bits hold the mix of t, k and h0, and the low 32 bits are t
            // zero-extended.
            long value = (long) (Integer.rotateLeft(t, 22) - k ^ h0) << 32 ^ t & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Like mixBytes, x is folded in with seed, at most 32 bytes are processed, and each output
     * byte depends on every earlier input byte.
     */
    public byte[] scrambleBytes(byte[] in, int x) {
        int h0 = x ^ seed;
        int t = 989247709;
        int b = Integer.reverse(h0) ^ 0x3af6b8dd;
    
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
    
            for (int r = 0; r < 2; r++) {
                // The signed comparison picks between XOR-ing in the byte and a multiply-based
                // reset of b that depends on r.
                if (Integer.rotateLeft(b, seed & 0x1f) > b) b ^= v;
                else b = t + h0 - (b + r) * 555;
            }
            h0 += (h0 >> (v & 0x1f)) - (h0 - seed);
            // v is sign-extended. For example, a byte of -128 becomes 0xFFFFFF80, whose lowest set
            // bit is 128.
            b -= Integer.lowestOneBit(v) ^ h0;
            t = t - h0 * t - ((h0 >>> (b & 0x1f)) - Integer.rotateRight(b, h0 & 0x1f));
            for (int r = 0; r < 4; r++) {
                int base = seed;
                b = t * base + (h0 - v) - base * t;
            }
    
            out[i] = (byte) (Integer.rotateLeft(t, 26) - b ^ h0);
        }
        return out;
    }

    /**
     * Returns a new map whose keys are prefix + key + a hex tag and whose values are
     * String.valueOf of the originals. The tag depends on all earlier entries, so the input map's
     * iteration order matters. A null map returns empty, and a null prefix counts as empty. If two
     * produced keys are equal, the later entry replaces the earlier one.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int h1 = 989247216;
        int h2 = Integer.bitCount(state) ^ 0x3af6b6f0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // A null key becomes the string "null", and that string's hashCode feeds the mix.
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int shift = h1 & 0x1f;
            if (Integer.rotateRight(h1, shift) <= h1) {
                h1 ^= (h2 | h1) ^ h2 & 0x197;
                state += state << (k & 0x1f);
            } else {
                h2 = h2 >> shift ^ h1 - seed;
            }
            h1 += (h1 << (h2 & 0x1f)) + ((h1 | h1) ^ h1 & 0x25e);
            state -= k * h2 ^ h2 >> (seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                h1 ^= h2 - h2;
            }
            h2 += Integer.bitCount(h2) ^ h1;
            // toHexString prints the int as unsigned lowercase hex without leading zeros. For
            // example, -1 gives "ffffffff" and 255 gives "ff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 13) - h2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines x and y with seed in a single pass without loops, through h0, h2, t and u.
     */
    public int combineInts(int x, int y) {
        int h0 = y ^ x ^ seed;
        int h1 = 989247662;
        int h2 = (Integer.reverse(h0) ^ 0x3af6b8ae) + (seed + h0);
        int t = h0 + (Integer.rotateLeft(h2, h2 & 0x1f) ^ (h2 ^ h0));
        int u = t + ((t ^ x) + (989247662 - seed));
        switch ((h2 ^ h2) & 3) {
            case 0:
                u ^= Integer.bitCount(989247662) ^ 0x3af6b8ae ^ (Integer.highestOneBit(h2) ^ h2);
                break;
            case 1:
                h2 += x ^ 0x3af6b8ae;
                break;
            case 2:
                h1 = 989247662 - (Integer.lowestOneBit(x) ^ u);
                break;
            case 3:
                h1 = (989247662 + u) * 985;
                h1 ^= 60378;
                break;
            default:
                h1 ^= (h2 | h2) ^ h2 & 0x3a0;
        }
        // Parsed as (rotateLeft(...) + h2) ^ u.
        return Integer.rotateLeft(h1 - Integer.rotateRight(h1, h2 & 0x1f), 10) + h2 ^ u;
    }

    /**
     * Returns the greatest common divisor of two offset operands, XOR-ed with a seed-derived mix.
     */
    public long gcdMix(int x, int y) {
        int h0 = x ^ y ^ seed;
        int h2 = Integer.bitCount(h0) ^ 0x3af6b6f5;
        int t = ((h2 | 0x3af6b6f5) ^ h2 & 0x29c) - Integer.rotateRight(989247221, h2 & 0x1f);
        int high = Integer.highestOneBit(t);
        int u = h0 - (t * h0 ^ t + h0);
        int shift = u & 0x1f;
        int w = t ^ Integer.rotateRight(t, shift);
        for (int r = 0; r < 3; r++) {
            high = (Integer.highestOneBit(w) ^ w) - (seed + w) * 863;
        }
        int v = (u + high) * 115 - (high << shift);
        // Euclid's algorithm on the two offsets
        long a = Math.abs((long) x) + (v & 0xff) + 1L;
        long b = Math.abs((long) y) + (high & 0xff) + 1L;
        // Euclid's loop. Example a = 12, b = 8: a goes to 8 and b to 4, then a to 4 and b to 0,
        // then a is 0 and the method returns prev = 4 mixed.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int term is sign-extended to long before the XOR, and it is parsed as v ^
                // (rotateLeft(high, 15) + w).
                return prev ^ (v ^ Integer.rotateLeft(high, 15) + w);
            }
            b = prev % a;
        }
    }

    /**
     * Hashes up to 64 characters, read from last to first. start is folded in with seed, so
     * different starts give unrelated hashes.
     */
    public int hashString(String s, int start) {
        int h0 = start ^ seed;
        int h1 = 989247766;
        int h2 = Integer.reverse(h0) ^ 0x3af6b916;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
    
            int acc = h1 - h2 + ((h2 | h0) ^ h0 & 0x163);
    
            Integer.rotateLeft(h1, c & 0x1f);
    
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds sets acc to 2 * acc + h1 minus acc rotated by seed's low
                // five bits.
                acc += acc + h1 - Integer.rotateLeft(acc, seed & 0x1f);
            }
    
            int current = seed;
            h1 ^= (h0 + current) * 457;
            h2 = acc - Integer.rotateRight(h0 ^ Integer.rotateLeft(acc, current & 0x1f) + c * acc, h1 & 0x1f);
            h0 = (Integer.reverseBytes(seed) ^ h1) + (h1 + h2);
        }
        return Integer.rotateLeft(h1, 20) - h2 ^ h0;
    }

    /**
     * Packs the final h1, h2 and state into one long. The low 32 bits are h1 and the high 32 bits
     * are the rotated mix.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int h1 = 989247503;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b80f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            int base = seed;
            state ^= state * base ^ (h1 + h1) * 727;
            h2 = (Integer.reverse(base) ^ state) - (h2 + h1) + h2;
            h1 += Integer.rotateRight(state, seed & 0x1f);
            int k = 3;
            // Runs with k = 3, 2, 1, and k also scales h2 in each step.
            do {
                int t = state ^ (Integer.bitCount(seed) ^ h2) + ((h2 | h2) ^ h2 & 0x10a);
                state = t + (h2 * k + (t + h1));
            } while (--k > 0);
        }
        return (long) (Integer.rotateLeft(h1, 29) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Keeps a running long ref that is reduced by one 64-bit term per element. out[i] is the total
     * after i + 1 steps, so each entry includes all earlier ones.
     */
    public long[] accumulateLongs(int[] nums) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x3af6b8f8;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long ref = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int b = state * 989247736;
            state = b ^ (Integer.reverse(seed) ^ b) + t * b;
            for (int r = 0; r < 3; r++) {
                // The branch depends on whether state - 989247736 equals the round number r, which
                // is 0, 1 or 2.
                if (state - 989247736 != r) {
                    t ^= (state ^ v) - (Integer.bitCount(989247736) ^ 0x3af6b8f8);
                } else {
                    state ^= Integer.reverse(989247736) ^ t;
                }
            }
            t = (seed + 989247736) * 967;
            // Parsed as ((long) mix << 32) ^ (989247736 & 0xffffffffL), with the low half being
            // the constant zero-extended.
            ref -= (long) (Integer.rotateLeft(989247736, 14) ^ state ^ t) << 32 ^ 989247736 & 0xffffffffL;
            out[i] = ref;
        }
        return out;
    }

    /**
     * Same contract as mixBytes: x combined with seed, at most 32 bytes, and a null input gives an
     * empty array. The state chains through acc, h0 and h2.
     */
    public byte[] mixBytesC(byte[] in, int x) {
        int h0 = x ^ seed;
        int acc = 989247209;
        int h2 = Integer.reverseBytes(h0) ^ 0x3af6b6e9;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte y = in[i];
            // The signed comparison decides whether to rewrite h2 or to rotate acc by the byte's
            // low five bits into h0.
            if ((h0 ^ h2) <= acc) {
                h2 -= acc << (h2 & 0x1f);
                acc ^= h2 ^ h2;
            } else {
                h0 += Integer.rotateLeft(acc, y & 0x1f);
            }
            int t = h2 + (acc << (acc & 0x1f));
            acc -= (t + acc) * 919;
            h0 ^= Integer.rotateRight(acc, acc & 0x1f) + (h0 - h0);
            h2 = t + ((y | acc) ^ acc & 0x3d0);
            out[i] = (byte) (Integer.rotateLeft(acc, 17) + h2 ^ h0);
        }
        return out;
    }

    /**
     * Unlike hashString, this reads characters from first to last, up to 64. start also sets the
     * initial bit count that seeds state.
     */
    public int hashStringSeeded(String s, int start) {
        int x = start ^ seed;
        int acc = 989248044;
        int state = Integer.bitCount(x) ^ 0x3af6ba2c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = seed;
            acc ^= x + base - (acc >>> (base & 0x1f));
            // The equality holds, for example, when acc is 0 or state is 1. Then acc is rebuilt
            // from x instead of x absorbing the character.
            if (state * acc != acc) {
                x = (x ^ Integer.reverse(ch)) + (state - ch);
            } else {
                acc = (x >> (state & 0x1f)) - (base + x);
            }
            // Runs exactly once.
            for (int r = 0; r < 1; r++) {
                state -= (acc + ch) * 561;
                acc -= seed * state ^ (acc ^ state);
            }
            int t = x ^ ((x | x) ^ x & 0x23d) - x * acc;
            x = t + (((t | acc) ^ t & 0x22e) + (state + t));
        }
        return Integer.rotateLeft(acc, 17) ^ x ^ state;
    }

    /**
     * Digests up to 16 rows and up to 16 entries per row, reading each row from its end. Null rows
     * are skipped, and a null matrix returns the packed initial values.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int b = 989247150;
        int fold = Integer.bitCount(state) ^ 0x3af6b6ae;
        int t = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < t; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                // k is min(row.length, 16), so a 20-element row reads indices 15 down to 0 and
                // ignores the rest.
                int x = rows[i][k - 1 - j];

                int prod = fold * b;
                fold -= b + prod ^ prod + prod;
                int u = prod + ((seed | b) ^ b & 0x16b ^ ((fold | x) ^ fold & 0x37c));
                int w = Integer.rotateLeft(u, x & 0x1f) ^ u;
                state = fold ^ w ^ w - b;

                for (int m = 0; m < 4; m++) {
                    int base = seed;
                    b -= (state + base) * 941 - fold * base;
                    fold ^= (base + state) * 171;
                }
                int m = 3;
                // Runs three times, for m = 3, 2, 1.
                do {
                    int base = seed;
                    b -= state + base ^ state + base;
                    fold += (base + b) * 599;
                } while (--m > 0);
            }
        }

        // The low 32 bits are b zero-extended, and the high 32 bits are the mix of b, fold and
        // state.
        return (long) (Integer.rotateLeft(b, 17) - fold ^ state) << 32 ^ b & 0xffffffffL;
    }
}
