/*
 * Turns ints, strings, arrays, maps and a matrix into scrambled derived values through independent
 * methods that share only the public seed field. Each method copies seed and some fixed constants
 * into local state, then runs shift, rotate, reverse and wrapping-multiply steps for each input
 * element. Most methods carry that state from one element to the next and build their result from
 * it. No method writes seed, so calls can run in any order, and repeated calls with the same seed
 * and arguments return the same result; mixWithHelper also depends on MixHasher3.mixInt. Arrays
 * are cut to 32 elements, strings to 64 characters, counts to 0..64 and matrices to 16 by 16,
 * while maps are read in full; null inputs behave as empty.
 */
package app.hash121;

import app.hash93.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer2 {
    /**
     * Starting value copied into each method's local state; every method reads it and none writes
     * it, so assigning a new value changes all later results.
     */
    public int seed = 489861;
    public final long stamp;

    /**
     * Sets only stamp; seed keeps its field initializer until a caller assigns it.
     */
    public Mixer2() {
        stamp = 946864059L;
    }

    /**
     * Counts strings under keys made of the trimmed text plus a hex suffix taken from the running
     * state, so equal strings at different positions may fall under different keys and split their
     * count. Only the first 32 entries are read; a null entry hashes as 0 and adds no text, so its
     * key is just the suffix.
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int acc = 946864829;
        int mix = seed;
        // k1 starts from the bit-reversed seed; from the second element onward it equals mix,
        // because of the reset at the end of each iteration.
        int k1 = (Integer.reverse(mix) ^ 0x387002bd);
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = inputs[i];
            int h = s == null ? 0 : s.hashCode();
            // All of this arithmetic is 32-bit and wraps on overflow without error, and the
            // comparisons below test the wrapped values.
            int t = (acc + h) + (mix ^ Integer.highestOneBit(h));
            int an = (t ^ Integer.reverseBytes(h));
            int folded;
            if (an > k1) {
                folded = k1 + ((Integer.highestOneBit(seed) ^ k1) - k1 * k1) ^ mix * t;
            } else {
                folded = t ^ Integer.reverse(k1);
            }
            // folded ^ folded is zero, so state starts equal to folded.
            int state = folded + (folded ^ folded);
            // Masking with 3 gives 0 to 3, so the default arm handles pick 3; that arm subtracts
            // mix ^ mix, which is zero.
            int pick = ((mix | t) ^ (mix & 0x71)) & 3;
            switch (pick) {
                case 0:
                    state -= ((seed | mix) ^ (mix & 0x308));
                    break;
                case 1:
                    state ^= state + t - (state >> (state & 31));
                    break;
                case 2:
                    t += ((t + state) * 143) ^ (seed * t);
                    break;
                default:
                    state -= (mix ^ mix);
                    break;
            }
            // The two state terms cancel, so acc carries t into the next element; state ^ (mix ^
            // state) likewise reduces k1 to mix.
            acc = state ^ state ^ t;
            k1 = state ^ (mix ^ state);
            // The suffix is masked to 0..31, so it prints as one or two hex digits; for example "
            // ab " with a suffix value of 26 becomes the key "ab1a".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 23) + k1 ^ mix) & 31);
            // LinkedHashMap keeps keys in first-seen order; a repeated key has its count raised in
            // place and does not move.
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    public int mixInt(int v) {
        int base = (seed ^ v);
        int acc = Integer.reverse(base) ^ 0x38700317;
        // Four derived values are folded into acc one after another; only the highest set bit of
        // each matters, because each passes through Integer.highestOneBit before the XOR.
        int[] mods = new int[]{
                acc ^ seed,
                base - seed,
                Integer.rotateLeft(acc, acc & 31),
                (base + acc) * 21
        };
        for (int i = 0; i < mods.length; i++) {
            acc ^= (base + 946864919) - (Integer.highestOneBit(mods[i]) ^ 0x38700317);
        }
        int r = base - (base ^ seed) + (acc + v) * 9;
        // The multiply wraps and the mask keeps the low two bits, so op is 0 to 3; case 2 falls
        // through to case 3, and both leave r and acc as computed above.
        int op = (((v + 946864919) * 625) & 3);
        switch (op) {
            case 0:
                r = 946864919 * acc;
                break;
            case 1:
                acc = 946864919 - v;
                break;
            case 2:
                // fall through
            case 3:
                break;
            default:
                acc = acc + ((seed ^ 0x38700317) - 946864919 * v);
                break;
        }
        // Addition binds tighter than XOR, so the rotated value plus acc is formed first and then
        // XORed with r.
        return (Integer.rotateLeft((acc + r) - (acc ^ Integer.bitCount(acc)), 23) + acc) ^ r;
    }

    /**
     * Maps each of the first 32 ints to a new int and carries t0, m and aggregate across elements,
     * so out[i] depends on input[0] through input[i], and changing one input changes every later
     * output.
     */
    public int[] transformInts(int[] input) {
        int[] out;
        int m = seed;
        int t0 = 946864094;
        int aggregate = Integer.bitCount(m) ^ 0x386fffde;
        int len = input == null ? 0 : Math.min(input.length, 32);
        out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int k = (t0 + (Integer.lowestOneBit(aggregate) ^ m));
            // The do-while body runs exactly twice, with loop at 2 and then 1.
            int loop = 2;
            do {
                if ((Integer.highestOneBit(m) ^ k) == k) {
                    // m - m is zero, so this adds reverse(seed) ^ aggregate to aggregate.
                    aggregate = aggregate + (m - m + (Integer.reverse(seed) ^ aggregate));
                } else {
                    int shift = aggregate & 31;
                    // shift is masked to 0..31, the range Java uses for int shift counts; >> keeps
                    // aggregate's sign while >>> fills k with zeros.
                    k -= aggregate >> shift ^ k >>> shift;
                }
            } while (--loop > 0);
            int pivot = m - (k + aggregate) * 617;
            t0 = k + (pivot ^ aggregate) - (pivot - seed);
            // This is the only place the input value enters the state, via v * aggregate; m then
            // feeds the mods below and the next element's k.
            m = v * aggregate - seed * t0;
            int[] mods = new int[]{
                    Integer.rotateRight(t0, t0 & 31),
                    t0 << (m & 31),
                    m * aggregate
            };
            for (int j = 0; j < mods.length; j++) {
                m = m + ((Integer.lowestOneBit(m) ^ aggregate) - (mods[j] + t0));
            }
            // By precedence this is (rotateLeft(t0, 28) + aggregate) ^ m.
            out[i] = Integer.rotateLeft(t0, 28) + aggregate ^ m;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |lhs| and |rhs|, each raised by a state-derived offset of 1 to
     * 256, and then XORs the greatest common divisor with more state, so the returned long is not
     * the divisor itself.
     */
    public long gcd(int lhs, int rhs) {
        int mixed = (lhs ^ rhs) ^ seed;
        int classifier = Integer.reverseBytes(mixed) ^ 0x38700237;
        int base = 946864695 + (mixed + 946864695 ^ seed * classifier);
        // A value XORed with itself is zero, so checksum starts at 0.
        int checksum = classifier ^ classifier;
        int spread = base - classifier;
        // Counts i down from 3 to 0, four rounds; the test compares a wrapping product, so which
        // branch runs depends on overflow rather than on true size.
        for (int i = 4; i-- > 0; ) {
            if ((spread + seed) * 389 < spread) {
                checksum += (seed | base) ^ base & 0x2be;
            } else {
                spread -= (base + i) * 647;
            }
        }
        // lhs enters checksum here, after the loop has settled spread.
        checksum = checksum + (seed + spread - (checksum - lhs));
        for (int i = 0; i < 2; i++) {
            int folded = checksum | checksum;
            int step = spread - (spread + spread - (checksum & 0x394 ^ folded));
            spread = step + (Integer.rotateLeft(step, checksum & 31) - (folded ^ checksum & 10));
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: (long) -2147483648
        // gives 2147483648, whereas the int overload returns Integer.MIN_VALUE. Adding at least 1
        // keeps both operands positive, so the loop below always ends with a at least 1.
        long a = Math.abs((long) lhs) + (checksum & 255) + 1L;
        long b = Math.abs((long) rhs) + (base & 255) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            // Example with offsets of 1: lhs 12 and rhs 18 give a = 13 and b = 19; the first pass
            // swaps them to 19 and 13, then come 13 and 6, 6 and 1, 1 and 0, leaving a = 1.
            long t = a;
            a = b;
            b = t % b;
        }
        // The int XOR term is sign-extended when widened to long, so a negative term sets all
        // upper 32 bits of the result.
        return a ^ (checksum ^ Integer.rotateLeft(base, 15) ^ spread);
    }

    /**
     * Copies every entry, with no 32-entry cap, into a new LinkedHashMap under prefix + original
     * key + a hex tag. The tag comes from state that advances once per entry, so it depends on the
     * entry's position in the iteration order of input. Null keys and values become the text
     * "null" through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = 946864517;
        int mask = seed;
        int k = (Integer.reverse(mask) ^ 0x38700185);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is checked; a null prefix is treated as
        // empty.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String keyName = String.valueOf(e.getKey());
            int h = keyName.hashCode();
            k = (k * k) + ((k | mask) ^ (mask & 0x68));
            int shifted = acc - (k << (mask & 31));
            acc = shifted + (shifted + k + (shifted - mask));
            // acc | acc is acc; the key hash h enters k only here and in vals below.
            k = k - (((acc | acc) ^ acc & 0x107) - (acc ^ h));
            int[] vals = new int[]{acc - h, mask ^ acc};
            // Two rounds; each scales acc by 1 + vals[j] with wraparound.
            for (int j = 0; j < vals.length; j++) {
                acc = acc + (vals[j] * acc);
            }
            mask = (k + acc) * 535;
            String newKey = prefix + keyName + Integer.toHexString(Integer.rotateLeft(acc, 29) + k ^ mask);
            // If two entries produce the same new key, put keeps the later value at the earlier
            // key's position.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates one int from state for each of the first 32 inputs and then sorts those generated
     * values, descending when desc is set. The returned array has the capped input's length, but
     * it holds generated values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int out[];
        int mask = seed;
        int acc = 946864504;
        int k = (Integer.reverseBytes(mask) ^ 0x38700178);
        int n = input == null ? 0 : Math.min(input.length, 32);
        out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.reverse(k);
            // mask - mask is zero, so acc is 0 after this loop for every element, whatever it held
            // before.
            for (int j = 0; j < 4; j++) {
                acc = mask - mask;
            }
            // The low two bits pick the arm; values 2 and 3 both reach default.
            switch ((seed ^ k) & 3) {
                case 0:
                    k -= acc * acc ^ ((mask | k) ^ mask & 0x18d);
                    break;
                case 1:
                    mask += mask - v;
                    break;
                default:
                    k -= acc ^ k;
                    break;
            }
            int classifier = mask - (k ^ mask ^ mask + mask);
            mask = acc - (classifier + (Integer.reverseBytes(classifier) ^ k));
            // With acc at 0 the rotation is 0, so out[i] is k ^ mask.
            out[i] = Integer.rotateLeft(acc, 9) + k ^ mask;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort moves each larger value (each smaller one when desc is set) one place
            // right; because the test is strict, equal values keep their order. Example ascending
            // on [3, 1, 2]: i = 1 moves 3 right to give [1, 3, 2], and i = 2 moves 3 right again
            // to give [1, 2, 3].
            int val = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks and closes a chunk after any
     * character where a state bit is 0. Joining the chunks gives that prefix reversed; a null or
     * empty input gives an empty list.
     */
    public List<String> splitString(String in) {
        int mask = seed;
        int acc = (Integer.reverse(mask) ^ 0x387000b4);
        int k0 = 946864308;
        String src = in == null ? "" : in;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks backwards from the last kept character, so for "abcd" the order
            // is d, c, b, a.
            char c = src.charAt(limit - 1 - i);
            int step = k0 + (mask + k0 ^ seed + mask);
            acc += step << (acc & 31);
            int folded = step - (Integer.lowestOneBit(acc) ^ acc);
            k0 = folded ^ ((seed | folded) ^ folded & 0x18);
            int round = 4;
            // Four rounds; each shifts acc right by the low five bits of the character, which is
            // where the character steers the state.
            do {
                acc = (acc >> (c & 31)) + ((acc | acc) ^ (acc & 0x351));
                k0 = k0 - ((mask ^ mask) - (k0 + mask));
            } while (--round > 0);
            sb.append(c);
            // The cut depends only on bit 0 of the mixed value.
            if ((((Integer.rotateLeft(k0, 11) ^ mask) ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk, so no chunk is ever empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Same contract as prefixKeys: every entry is read, a null map gives an empty map, a null
     * prefix counts as empty, and null keys and values become "null"; only the tag arithmetic
     * differs.
     */
    public Map<String, String> hashPrefixKeys(Map<String, String> input, String prefix) {
        int k = 946864803;
        int mask = seed;
        int acc = (Integer.bitCount(mask) ^ 0x387002a3);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int loop = acc * k - (k << (k & 31));
            // On t = 0 the shift is 0, so loop >> 0 < loop is false and the else branch updates
            // mask. On t = 1 the test holds exactly when loop is positive, because only then is
            // loop >> 1 smaller than loop.
            for (int t = 0; t < 2; t++) {
                if (loop >> (t & 31) < loop) {
                    loop ^= k - seed;
                } else {
                    mask -= Integer.rotateRight(mask, mask & 31) ^ mask * mask;
                }
            }
            k = mask * loop + (mask >>> (seed & 31));
            int folded = loop - ((Integer.highestOneBit(loop) ^ loop) + ((h | loop) ^ loop & 0x3d1));
            int[] mods = new int[]{mask + k, (seed | k) ^ (k & 0xb3), (mask | mask) ^ (mask & 0xd9)};
            for (int w = 0; w < mods.length; w++) {
                // k is XORed three times with its own arithmetic right shift, each shift count
                // taken from one mods entry.
                k = k ^ (k >> (mods[w] & 31));
            }
            acc = folded + k + (Integer.bitCount(k) ^ mask);
            // By precedence the tag is (rotateLeft(k, 15) + acc) ^ mask, which Integer.toHexString
            // prints as unsigned hex of up to eight digits.
            String out_k = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 15) + acc ^ mask);
            out.put(out_k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums: acc64 starts at 0, one packed 64-bit term is subtracted per element,
     * and out[i] holds the total after element i, so out[0] is the negated first term.
     */
    public long[] cumulativeLongs(int[] input) {
        int k = 946864648;
        int mask = seed;
        int acc = (Integer.reverse(mask) ^ 0x38700208);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            acc = k + mask + (acc ^ v);
            int recentHi0 = Integer.reverse(v) ^ acc;
            // The product wraps, so this tests the 32-bit result, not the true product.
            if ((recentHi0 + acc) * 329 >= 21) {
                int spread = recentHi0 ^ (seed + acc) * 921;
                recentHi0 = spread ^ Integer.highestOneBit(spread);
            } else {
                acc = acc & 0x106 ^ (acc | recentHi0) ^ (Integer.lowestOneBit(seed) ^ mask);
            }
            // Four rounds; rotating mask right by r, at most 3 places, and comparing it with mask
            // chooses which branch supplies delta.
            for (int r = 0; r < 4; r++) {
                int delta;
                if (Integer.rotateRight(mask, r & 31) <= mask) {
                    delta = Integer.rotateLeft(acc, seed & 31) + (mask + recentHi0) * 29;
                } else {
                    acc = recentHi0 | mask;
                    delta = recentHi0 & 0xfd;
                }
                acc ^= delta;
            }
            k = recentHi0 ^ v + acc;
            mask = mask ^ (k ^ acc ^ seed + k) ^ acc >>> (acc & 31);
            // Shift binds tighter than &, and & tighter than ^, so the term is ((long) X << 32) ^
            // (k & 0xffffffffL), where X = (rotateLeft(k, 16) + acc) ^ mask. Masking k as a long
            // zero-extends it, so a negative k fills only the low 32 bits and leaves the high word
            // alone.
            acc64 -= (long) (Integer.rotateLeft(k, 16) + acc ^ mask) << 32 ^ k & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |step| + 1,
     * which is at least 1 and never zero. Zero stays zero, NaN stays NaN and infinities keep their
     * sign.
     */
    public double[] scaleDoubles(double[] input) {
        int k = 946864733;
        int mask = seed;
        int step = (Integer.bitCount(mask) ^ 0x3870025d);
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = input[i];
            // Casting the long bit pattern to int keeps its low 32 bits, which lie inside the
            // mantissa of d.
            int recentHi0 = (int) Double.doubleToLongBits(d);
            k = (mask * mask + k);
            step -= recentHi0 + k ^ ((mask | recentHi0) ^ mask & 0x310);
            // Counts pass from 3 down to 0, four rounds.
            for (int pass = 4; pass-- > 0; ) {
                k = k + (Integer.rotateRight(k, seed & 31) + (step + step)) - (seed + step);
            }
            mask += mask ^ k;
            // Example: d = 2.0 with a masked value of 4 and step = -3 gives 2.0 * 5.0 / 4.0 = 2.5.
            out[i] = d * (((Integer.rotateLeft(k, 4) + step ^ mask) & 0x7f) + 1.0d) / (Math.abs((double) step) + 1.0d);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int; step, m and k carry across elements, so each
     * output depends on all earlier values.
     */
    public int[] mixInts(int[] values) {
        int m = seed;
        int step = (Integer.reverse(m) ^ 0x38700391);
        int k = 946865041;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Three rounds with round at 3, 2 and 1; the branch depends on a wrapping difference.
            int round = 3;
            do {
                if ((m - round) >= k) {
                    step += step;
                } else {
                    k ^= (k | round) ^ (k & 0x31);
                }
            } while (--round > 0);
            m = step + val;
            // m was just set to step + val, so diff equals val exactly, even when that addition
            // overflowed.
            int diff = m - step;
            // This multiplies step by 1 - seed, with wraparound.
            step -= step * seed;
            int r = diff ^ step - seed - Integer.rotateLeft(diff, diff & 31);
            if ((m + seed) * 425 >= m) {
                step ^= r - val;
                r -= ((seed | m) ^ m & 0x287) - (m - m);
            } else {
                m += Integer.rotateRight(step, m & 31);
            }
            // By precedence, (val + step) * 203 is XORed with reverseBytes(val) ^ r, and the
            // result is added to r.
            k = r + ((val + step) * 203 ^ (Integer.reverseBytes(val) ^ r));
            out[i] = Integer.rotateLeft(k, 7) - step ^ m;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where the value computed from the evolving state
     * equals target. Returns -1 when no index matches or when arr is null or empty; a later match
     * overwrites an earlier one.
     */
    public int indexOfValue(int[] arr, int target) {
        // target seeds m, so the state at each index depends on target and seed and advances once
        // per index.
        int m = seed ^ target;
        int mask = Integer.reverseBytes(m) ^ 0x387002e0;
        int k = 946864864;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int shift = mask & 0x27b ^ (mask | mask) ^ (k + k) * 209;
            int mix = m + k + (shift << (shift & 31)) ^ shift;
            int sum = mix + k;
            int transformed = (Integer.reverse(mix) ^ mix) + sum;
            m = transformed ^ (Integer.reverseBytes(transformed) ^ k) + sum * 271;
            mask = mix + (k >>> (seed & 31) ^ (k ^ mix));
            // m - k <= m compares a wrapping difference, so it is not the same test as k >= 0.
            if (m - k <= m) {
                k ^= k ^ m ^ (mask ^ seed);
                m += (seed + k) * 921;
            } else {
                mask = mask * mask ^ seed * m;
            }
            if ((Integer.rotateLeft(k, 16) - mask ^ m) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Combines a and b with seed into one int; a also enters on its own, so swapping a and b can
     * change the result.
     */
    public int mixPair(int a, int b) {
        int m = (a ^ b) ^ seed;
        int k0 = Integer.reverse(m) ^ 0x38700223;
        int mask = 946864675;
        int n = k0 + ((0x38700223 | k0) ^ 0x21);
        int step = m ^ (946864675 * m ^ 946864675 + a);
        // step | step is step, so the test is the signed comparison step ^ (step & 0xfa) < a.
        if (((step | step) ^ step & 0xfa) < a) {
            int fold = 946864675 - (a ^ n ^ (step + seed) * 399);
            mask = fold + ((step >> (fold & 31)) - seed * step);
        } else {
            n = n ^ n ^ (0x38700223 ^ step);
        }
        int classifier = mask - n;
        // By precedence, rotateLeft(mask, 3) + classifier is formed first and then XORed with
        // step.
        return step ^ Integer.rotateLeft(mask, 3) + classifier;
    }

    /**
     * Uses the same scaling scheme as scaleDoubles: each of the first 32 values is multiplied by 1
     * to 128 and divided by |mask| + 1, which is at least 1.
     */
    public double[] weighDoubles(double[] values) {
        double[] out;
        int state = seed;
        int mask = (Integer.reverseBytes(state) ^ 0x38700261);
        int steps = 946864737;
        int len = values == null ? 0 : Math.min(values.length, 32);
        out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int steps1 = (mask >>> (steps & 31)) - (Integer.bitCount(steps) ^ mask);
            Integer.rotateLeft(mask, seed & 31);
            steps = steps1 + (state << (seed & 31));
            // Three rounds that fold a rotated state into steps; steps | steps is just steps.
            for (int r = 0; r < 3; r++) {
                steps ^= Integer.rotateRight(state, (mask & 31))
                        - ((steps | steps) ^ (steps & 0x2b8));
            }
            // mask is never reassigned inside the loop, so the divisor |mask| + 1 is the same for
            // every element.
            state ^= (mask >> (mask & 31)) + (Integer.lowestOneBit(steps) ^ state);
            out[i] = values[i] * (((Integer.rotateLeft(steps, 7) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, starting from initialSeed ^ seed, and
     * returns one int; a null or empty string returns a value built only from the starting state.
     */
    public int hashString(String in, int initialSeed) {
        int acc = initialSeed ^ seed;
        int mask = (Integer.bitCount(acc) ^ 0x386fffca);
        int steps = 946864074;
        String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mul = ((seed + steps) * 193);
            // Runs twice, with loop at 1 and then 0.
            for (int loop = 2; loop-- > 0; ) {
                // acc + acc is always even, so it can equal loop only when loop is 0, and then
                // only when acc is 0 or Integer.MIN_VALUE, whose doubling wraps to 0.
                if (acc + acc == loop) {
                    acc = acc ^ ((steps | c) ^ (steps & 66)) - (mul + mul) * 603;
                } else {
                    steps ^= (mul * acc) - (mul + acc) * 731;
                }
            }
            acc += mul + acc;
            // The product wraps, so the branch depends on the 32-bit result.
            if ((seed + steps) * 927 >= 28) {
                acc -= Integer.lowestOneBit(c) ^ steps;
                mul -= mul << (c & 31);
            } else {
                steps *= mul;
            }
            // mask is replaced each round, not built up, so the returned mask term comes from the
            // final round's mul and acc.
            mask = Integer.rotateLeft(mul, acc & 31);
        }
        return (acc ^ Integer.rotateLeft(steps, 21)) ^ mask;
    }

    /**
     * Produces one int from initialSeed ^ seed, with one round per character for the first 64, and
     * returns a mix of steps, mask and acc.
     */
    public int digestString(String in, int initialSeed) {
        int acc = initialSeed ^ seed;
        int mask = (Integer.reverseBytes(acc) ^ 0x387001d3);
        int steps = 946864595;
        String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int delta = acc - ((steps + steps) * 589) + (Integer.lowestOneBit(steps) ^ steps);
            int next = steps + (Integer.rotateLeft(delta, delta & 31)
                    ^ ((steps | mask) ^ (steps & 0x380)));
            // mask does not change inside the loop, so acc takes the same value, mask >>> (mask &
            // 31), in every round.
            acc = mask >>> (mask & 31);
            steps = next - ((mask + mask) * 787);
        }
        // By precedence this is (rotateLeft(steps, 13) - mask) ^ acc.
        return Integer.rotateLeft(steps, 13) - mask ^ acc;
    }

    /**
     * Splits the first 64 characters, in order, into chunks and closes one whenever the low three
     * bits of a mixed value are all 0. Joining the chunks gives back that prefix; an empty input
     * gives an empty list.
     */
    public List<String> splitWords(String in) {
        int mask = seed;
        int acc = 0x3870023c ^ Integer.reverseBytes(mask);
        String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // mask ^ mask is zero, so ttt restarts at 0 for each character.
            int ttt = mask ^ mask;
            int round = 4;
            // Four rounds; each chooses a subtract step or a shift-and-multiply step by comparing
            // rotated ttt with round.
            do {
                ttt = (Integer.rotateRight(ttt, ttt & 31) <= round) ? ttt - (Integer.rotateRight(acc, seed & 31) ^ (Integer.lowestOneBit(mask) ^ ttt)) : (ttt << (ttt & 31)) + ttt * acc;
            } while (--round > 0);
            switch ((Integer.lowestOneBit(mask) ^ acc) & 3) {
                case 0:
                    acc = Integer.rotateLeft(acc, seed & 31) - (acc ^ Integer.reverse(mask));
                    break;
                case 1:
                    ttt += Integer.rotateLeft(ttt, ttt & 31) - (mask >>> (c & 31));
                    break;
                case 2:
                    ttt = acc - c - (ttt + mask) * 797;
                    break;
                case 3:
                    // The acc terms cancel, so this sets acc to reverse(seed).
                    acc ^= Integer.reverse(seed) ^ acc;
                    break;
                default:
                    acc += (mask ^ c) - (acc << (acc & 31));
                    break;
            }
            acc = (ttt ^ c) - (acc >> (mask & 31));
            int diff = mask - ttt;
            mask = mask - (diff + (ttt >> (seed & 31))) - seed * acc;
            sb.append(c);
            // A cut needs three zero bits, a stricter test than the single bit in splitString.
            if (((Integer.rotateLeft(ttt, 6) ^ mask ^ acc) & 7) == 0) {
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
     * Splits the first 64 characters, in order, into chunks and closes one when bits 0 and 2 of a
     * mixed value are both clear; mask 5 tests those two bits together.
     */
    public List<String> splitChunks(String in) {
        int mul = seed;
        int k = 946864474;
        int acc = 0x3870015a ^ Integer.bitCount(mul);
        String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step = acc + (mul + c);
            mul = mul - (k - mul) - c;
            // k + step differs from k exactly when step is nonzero, even with wraparound.
            if (k + step != k) {
                k = ((k | mul) ^ mul & 0x17c) + (seed ^ step) + step * step;
            } else {
                mul -= step * mul + (Integer.reverseBytes(c) ^ step);
            }
            // Shift binds tighter than ^, so this is step ^ (mul >>> (c & 31)).
            acc = step ^ mul >>> (c & 31);
            sb.append(c);
            if (((Integer.rotateLeft(k, 29) ^ mul ^ acc)
                    & 5) == 0) {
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
     * Runs Euclid on |lhs| + 1 and |rhs| + (k & 255) + 1 and XORs the result with state; widening
     * to long handles Integer.MIN_VALUE as in gcd.
     */
    public long gcdPair(int lhs, int rhs) {
        int m = (lhs ^ rhs) ^ seed;
        int mask = Integer.reverseBytes(m) ^ 0x387002cd;
        int k = 946864845 + (mask - seed - (m + mask));
        int n = m - (k - m);
        for (int i = 0; i < 4; i++) {
            // Four rounds; each XORs mask with either its own double or n - mask, chosen by a
            // wrapping product.
            mask ^= ((n + k) * 557 > n)
                    ? mask + mask
                    : n - mask;
        }
        // mask ^ mask is zero, so folded is 0, a's offset is exactly 1, and the return term
        // reduces to rotateLeft(k, 8) + mask. Example: lhs = -6 and rhs = 9 with k & 255 = 2 give
        // a = 7 and b = 12, whose divisor is 1.
        int folded = mask ^ mask;
        long a = Math.abs((long) lhs) + (folded & 255) + 1L;
        long b = Math.abs((long) rhs) + (k & 255) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long t = a;
            a = b;
            b = t % b;
        }
        return a ^ (folded ^ Integer.rotateLeft(k, 8) + mask);
    }

    /**
     * Counts the first 32 strings under trimmed text plus a 0..1f hex suffix, as countStrings does
     * but with a different state walk; a null entry counts under the bare suffix.
     */
    public Map<String, Integer> countTrimmed(String[] inputs) {
        int acc = 946864375;
        int mask = seed;
        int k1 = (Integer.reverseBytes(mask) ^ 0x387000f7);
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = inputs[i];
            int h = s == null ? 0 : s.hashCode();
            // The string hash enters acc here as acc = acc - acc * h - (seed + acc), with
            // wraparound.
            acc -= acc * h + (seed + acc);
            mask ^= (Integer.bitCount(acc) ^ mask) + (mask >> (k1 & 31));
            Integer.rotateRight(k1, h & 31);
            // Four rounds that update k1 from acc and mask.
            for (int j = 0; j < 4; j++) {
                k1 -= acc * mask - (k1 - acc);
            }
            // The low two bits choose one of the four numbered arms.
            int pick = (((mask | k1) ^ (mask & 0x269)) & 3);
            switch (pick) {
                case 0:
                    acc += k1 + mask + (mask ^ acc);
                    break;
                case 1:
                    k1 ^= k1 << (mask & 31);
                    break;
                case 2:
                    k1 -= acc - h;
                    break;
                case 3:
                    k1 -= k1 ^ acc ^ mask - seed;
                    break;
                default:
                    acc ^= (k1 + mask) * 993;
                    break;
            }
            // h enters k1 again after the switch, so each element's text affects its suffix.
            k1 = (k1 & 0x21f ^ (h | k1)) - (mask + mask) * 289;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString(((Integer.rotateLeft(acc, 21) ^ mask) ^ k1) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by 1 to 128 and divides by |seedlocal| + 1, which is
     * at least 1; state from earlier elements carries forward.
     */
    public double[] normalizeDoubles(double[] values) {
        double[] out;
        int seedlocal = (Integer.bitCount(seed) ^ 0x3870008a);
        int size = 946864266;
        int n = values == null ? 0 : Math.min(values.length, 32);
        out = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the double's bit pattern feed the state.
            int vbits = (int) Double.doubleToLongBits(values[i]);
            int sq = seedlocal * seedlocal;
            size = size + ((seedlocal * size) - (seedlocal * vbits));
            seedlocal = seedlocal + (size - sq) ^ size * sq - sq;
            size = size - ((Integer.lowestOneBit(vbits) ^ seedlocal) + (seed + sq));
            out[i] = values[i] * (((Integer.rotateLeft(size, 14) + seedlocal ^ sq) & 0x7f) + 1.0d)
                    / (Math.abs((double) seedlocal) + 1.0d);
        }
        return out;
    }

    /**
     * Combines a and b with seed into one int; a also steers the rotations and the switch, so
     * argument order matters.
     */
    public int mixValues(int a, int b) {
        int result = (a ^ b) ^ seed;
        int acc = (Integer.bitCount(result) ^ 0x387000fa);
        int step = (result & 0x3c2 ^ (0x387000fa | result)) - 237269676;
        int stepresult = acc - seed;
        step = step + Integer.rotateLeft(step, seed & 31);
        // Three rounds that rotate acc by a & 31 and by step & 31.
        for (int i = 0; i < 3; i++) {
            acc = acc - (Integer.rotateRight(acc, a & 31) - ((seed | acc) ^ (acc & 0xd8)));
            acc = acc + ((Integer.rotateRight(acc, step & 31)) + (step ^ i));
        }
        // Shifting left by a & 31 pushes zero bits into the bottom, so when a & 31 is 2 or more
        // the low two bits are 0 and case 0 runs; when a & 31 is 1, only cases 0 and 2 can occur.
        switch ((stepresult << (a & 31)) & 3) {
            case 0:
                step -= acc * step;
                break;
            case 1:
                acc += a ^ step;
                break;
            case 2:
                step -= stepresult + stepresult;
                break;
            default:
                acc ^= (a | acc) ^ acc & 0x59;
                break;
        }
        // Rotates the combined step expression by 12 and then XORs in stepresult and acc.
        return Integer.rotateLeft(step - ((stepresult * step) + (acc + step)), 12) ^ stepresult ^ acc;
    }

    /**
     * Scrambles one int with seed through two rotation rounds and returns an XOR of k, acc and
     * mask.
     */
    public int mixSingle(int v) {
        int base = (seed ^ v);
        int mask = (Integer.bitCount(base) ^ 0x3870029e);
        int k = 946864798;
        k = k + ((mask ^ Integer.lowestOneBit(v)) + (mask - base));
        // base << (seed & 31) uses seed's low five bits as the shift count.
        int acc = base ^ ((k) ^ (base << (seed & 31))) ^ (mask);
        k = k + ((acc | seed) ^ (acc & 0x2af));
        int[] mods = new int[]{
                Integer.rotateLeft(k, seed & 31),
                (v + mask) * 651
        };
        for (int i = 0; i < mods.length; i++) {
            k = k - (Integer.rotateRight(k, mods[i] & 31) + (mask * mask));
        }
        return (Integer.rotateLeft(k, 6) ^ acc) ^ mask;
    }

    /**
     * Uses the same running scheme as cumulativeLongs: running starts at 0, one packed term is
     * subtracted per element of the first 32, and out[i] holds the total after element i.
     */
    public long[] prefixSumLongs(int[] values) {
        int step = 946864196;
        int mask = seed;
        int third = (Integer.reverseBytes(mask) ^ 0x38700044);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // By precedence this is mask ^ (mask - third).
            int k = mask ^ mask - third;
            int r = 3;
            // Three rounds; each either folds the input v into third or updates step, depending on
            // a wrapping comparison.
            do {
                if (k + seed > step) {
                    third ^= Integer.reverseBytes(seed) ^ k ^ (third + v) * 811;
                } else {
                    step ^= seed ^ k ^ step >>> (step & 31);
                }
            } while (--r > 0);
            int offset = third - seed;
            // step - step is zero, so third only loses rotateLeft(step, offset & 31).
            third -= Integer.rotateLeft(step, offset & 31) ^ step - step;
            mask = offset * third + ((step | third) ^ (step & 0x330));
            // The high word comes from rotateLeft(step, 29) ^ mask ^ third and the low word from
            // step, zero-extended by the 0xffffffffL mask.
            running -= (long) (Integer.rotateLeft(step, 29) ^ mask ^ third) << 32 ^ (step & 0xffffffffL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Spreads the first 32 ints, visited last to first, over bucket keys 0 to 9 in a TreeMap, so
     * keys iterate in ascending order. Each list stores v ^ third, not v, in visiting order.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int step = 946864545;
        int mask = seed;
        int third = (Integer.bitCount(mask) ^ 0x387001a1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // n - 1 - i visits the capped prefix in reverse, so for [5, 6, 7] the order is 7, 6,
            // 5.
            int v = values[n - 1 - i];
            step ^= Integer.bitCount(seed) ^ mask ^ mask * seed;
            int k = third ^ step;
            // Three rounds with round at 2, 1 and 0.
            for (int round = 3; round-- > 0; ) {
                if ((Integer.reverseBytes(k) ^ mask) >= round) {
                    k ^= step - v - (seed + k);
                } else {
                    mask ^= (seed + k) * 431;
                }
            }
            int folded = k + (mask & 0x5b ^ (mask | step));
            mask = step + step;
            third = folded ^ Integer.rotateRight(mask, mask & 31) + Integer.rotateRight(mask, step & 31);
            // Clearing the sign bit with 0x7fffffff keeps the value non-negative, so % 10 yields
            // 0..9; a negative value would give a negative key.
            int idx = ((Integer.rotateLeft(step, 26) ^ mask ^ third) & 0x7fffffff) % 10;
            List<Integer> lst = out.get(idx);
            // A bucket list is created on first use, so only indexes that receive a value appear
            // as keys.
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(idx, lst);
            }
            lst.add(v ^ third);
        }
        return out;
    }

    /**
     * Generates max(0, min(count, 64)) longs, so a zero or negative count gives an empty list;
     * count also enters the start state through k.
     */
    public List<Long> generateLongs(int count) {
        int k = seed ^ count;
        int m = Integer.bitCount(k) ^ 0x38700218;
        int step = 946864664;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            if ((k + k) * 535 == 5) {
                m = Integer.rotateRight(k, k & 31) + (k * i);
            } else {
                k += seed * step - ((m + k) * 967);
            }
            int sum = k + (k + i);
            // By precedence this is step + (reverseBytes(step) ^ step).
            int third = step + (Integer.reverseBytes(step) ^ step);
            int diff = m - sum;
            step = diff - (third ^ seed);
            int vv = sum + (((sum | m) ^ sum & 0x3d8) - diff);
            int flipped = Integer.reverseBytes(i) ^ m;
            m -= flipped + (m + seed) * 773;
            int folded = vv ^ (vv * vv ^ step >>> (seed & 31));
            k = folded ^ (m - i ^ Integer.rotateLeft(folded, folded & 31));
            // Packs a 64-bit value: the high 32 bits come from rotateLeft(step, 10) ^ k ^ m and
            // the low 32 bits from step, zero-extended.
            out.add((long) (Integer.rotateLeft(step, 10) ^ k ^ m) << 32 ^ (step & 0xffffffffL));
        }
        return out;
    }

    /**
     * Like sortInts, generates one int for each of the first 32 inputs, with val entering through
     * val * mask. It then sorts the generated values, ascending or, when desc is set, descending.
     */
    public int[] sortArray(int[] input, boolean desc) {
        int outint[];
        int mask = seed;
        int maskqq = (Integer.bitCount(mask) ^ 0x386fffec);
        int kk = 946864108;
        int limitjk = input == null ? 0 : Math.min(input.length, 32);
        outint = new int[limitjk];
        for (int index = 0; index < limitjk; ++index) {
            int val = input[index];
            int ku = mask + (((maskqq | kk) ^ maskqq & 0x22f) + (kk + mask));
            int spread = kk - kk * maskqq;
            // The body runs once, with pass at 0.
            for (int pass = 1; pass-- > 0; ) {
                int doubled = ku + ku ^ maskqq - maskqq;
                ku = Integer.rotateRight(doubled, spread & 31) - (doubled >>> (seed & 31));
            }
            mask = (spread >> (seed & 31)) - (spread ^ maskqq);
            // The input value enters only here, scaled by mask.
            kk = maskqq ^ mask ^ val * mask;
            outint[index] = Integer.rotateLeft(kk, 3) - maskqq ^ mask;
        }
        // insertion sort
        for (int index = 1; index < limitjk; ++index) {
            // Insertion sort as in sortInts; the strict comparison keeps equal values in their
            // order.
            int keyword = outint[index];
            int cursor = index - 1;
            while (cursor >= 0 && (desc ? outint[cursor] < keyword : outint[cursor] > keyword)) {
                outint[cursor + 1] = outint[cursor];
                cursor--;
            }
            outint[cursor + 1] = keyword;
        }
        return outint;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks and closes one when bits 0
     * and 2 of a mixed value are clear; joining the chunks gives that prefix reversed.
     */
    public List<String> splitBySignal(String input) {
        int mix = seed;
        int mask = Integer.bitCount(mix) ^ 0x386fffd7;
        int k = 946864087;
        String txt = input == null ? "" : input;
        int lx = Math.min(txt.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < lx; index++) {
            char ch = txt.charAt(lx - 1 - index);
            int round = 3;
            // Three rounds that remix mix from k and mask; the character first enters when mask is
            // updated below.
            do {
                int rotated = Integer.rotateLeft(k, seed & 31)
                        + (Integer.bitCount(mix) ^ k);
                mix = (Integer.reverse(rotated) ^ mask)
                        + (mask >> (round & 31)) ^ rotated;
            } while (--round > 0);
            int shift = k & 31;
            // shift is k & 31, so both shifts stay within Java's 0..31 range.
            mix ^= k >>> shift ^ k << shift;
            int folded = k ^ ((mix | mask) ^ (mix & 0x349));
            mask += (mask >>> (ch & 31)) - (folded >> (folded & 31));
            k = folded ^ ((mix | mask) ^ mix & 0x5c ^ mask - folded);
            sb.append(ch);
            if (((Integer.rotateLeft(k, 4) - mask ^ mix) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /** Like bucketByMod but writes to LinkedHashMap<Integer, List<Integer>> */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] input) {
        // Buckets the first 32 ints, in input order, under keys 0 to 13; each list stores val ^ k,
        // using k as updated for that element.
        int state = seed;
        int k = 0x3870007a ^ Integer.reverse(state);
        int u = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < u; i++) {
            int val = input[i];
            int n1 = state >> (seed & 31);
            int t = state + (Integer.rotateLeft(k, seed & 31) + (n1 >>> (k & 31)));
            int it = 3;
            // Three rounds with it at 3, 2 and 1; each either XORs n1 with a rotation of itself or
            // applies a wrapping multiply-add.
            do {
                if (((k | t) ^ k & 0x34a) != it) {
                    n1 ^= Integer.rotateRight(n1, t & 31);
                } else {
                    n1 += t * n1 + (n1 + t) * 577;
                }
            } while (--it > 0);
            state = Integer.reverseBytes(n1) ^ k;
            // The k terms cancel, so k becomes state.
            k ^= state ^ k;
            // 0x7fffffff clears the sign bit, so % 14 gives 0..13.
            int bucket = ((Integer.rotateLeft(n1, 29) ^ state ^ k) & 0x7fffffff) % 14;
            List<Integer> b = out.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                out.put(bucket, b);
            }
            b.add(val ^ k);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a 0..1f hex suffix derived from prev, k
     * and mask; as in countStrings, equal text can split across suffixes.
     */
    public Map<String, Integer> countWithSeed(String[] inputs) {
        int prev = 946864624;
        int mask = seed;
        int k = (Integer.reverse(mask) ^ 0x387001f0);
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = inputs[i];
            int h = s == null ? 0 : s.hashCode();
            prev += seed ^ mask;
            int spread = k - h - (k + k);
            // The low five bits of the string hash set the rotation of prev.
            int shift = h & 31;
            k = Integer.rotateRight(prev, shift) - (spread + spread);
            mask = (mask + (Integer.rotateRight(mask, prev & 31) + (prev ^ k))) * prev;
            // Four phases; each either adds a shifted prev to k or replaces prev with (prev +
            // seed) * 65, with wraparound.
            for (int phase = 0; phase < 4; phase++) {
                if ((Integer.lowestOneBit(k) ^ k) == prev) {
                    k += prev >>> shift;
                } else {
                    prev = (prev + seed) * 65;
                }
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(prev, 29) + k ^ mask) & 31);
            Integer p0 = out.get(key);
            out.put(key, p0 == null ? 1 : p0 + 1);
        }
        return out;
    }

    /**
     * Combines l and r with seed into one int; l also sets a shift amount and enters the return
     * value directly, so argument order matters.
     */
    public int combineInts(int l, int r) {
        int item = (r ^ l) ^ seed;
        int flipped = Integer.reverse(item) ^ 0x387000fa;
        int idx = 946864378 + (Integer.highestOneBit(item) ^ item);
        // l & 31 keeps the shift within Java's 0..31 int range.
        int shift = l & 31;
        int spread = ((idx | l) ^ idx & 0x3d1) - (item >> shift);
        switch ((flipped + flipped) & 3) {
            case 0:
                spread ^= flipped ^ flipped;
                break;
            case 1:
                spread += (flipped + idx) * 639 ^ Integer.rotateLeft(flipped, idx & 31);
                break;
            case 2:
                flipped += flipped ^ spread;
                break;
            default:
                idx = spread ^ l ^ (seed + flipped) * 517;
                break;
        }
        // By precedence this is (seed + spread) ^ spread.
        int folded = seed + spread ^ spread;
        if (flipped + flipped >= l) {
            idx ^= (idx + l) * 695;
            Integer.rotateLeft(folded, idx & 31);
        } else {
            flipped -= Integer.rotateRight(folded, shift);
        }
        // By precedence this is lowestOneBit(l) ^ idx ^ (rotateLeft(idx, 30) - flipped).
        return Integer.lowestOneBit(l) ^ idx
                ^ Integer.rotateLeft(idx, 30) - flipped;
    }

    /**
     * Generates one int for each of the first 32 inputs and then selection-sorts the generated
     * values, ascending or, when desc is set, descending.
     */
    public int[] selectionSort(int[] input, boolean desc) {
        int idx = 0;
        int out[];
        int m = seed;
        int mask = (Integer.reverse(m) ^ 0x38700110);
        int k = 946864400;
        int len = input == null ? 0 : Math.min(input.length, 32);
        out = new int[len];
        // idx is the fill counter here and the sort position below, where it is reset to 0.
        while (idx < len) {
            int val = input[idx];
            mask += k - k;
            // Two rounds, with round at 1 and then 0.
            for (int round = 2; round-- > 0; ) {
                if (Integer.rotateRight(k, seed & 31) < 6) {
                    m -= k + mask;
                } else {
                    mask -= Integer.rotateLeft(m, seed & 31) - (k + round);
                }
            }
            int vv = k + mask;
            m = m + (mask << (mask & 31)) - ((vv | mask) ^ vv & 0x5e);
            k = vv ^ mask + mask + (vv + m);
            out[idx] = Integer.rotateLeft(k, 23) + mask ^ m;
            idx++;
        }
        // selection sort
        for (idx = 0; idx < len; ++idx) {
            // Selection sort: pick tracks the smallest value (the largest when desc is set) from
            // idx onward, and the swap puts it at idx. Example ascending on [3, 1, 2]: idx 0 picks
            // 1 to give [1, 3, 2], and idx 1 picks 2 to give [1, 2, 3].
            int tActual = idx;
            int pick = tActual;
            while (++tActual < len) {
                if (desc ? out[tActual] > out[pick] : out[tActual] < out[pick])
                    pick = tActual;
            }
            int tmpffff = out[idx];
            out[idx] = out[pick];
            out[pick] = tmpffff;
        }
        return out;
    }

    /**
     * Scrambles one int with seed; m starts fixed and absorbs four derived values before the final
     * branch.
     */
    public int mixRound(int v) {
        int base = seed ^ v;
        int m = 946864682;
        int k = Integer.reverse(base) ^ 0x3870022a;
        int shifted = k - (base << (k & 31));
        int[] mods = new int[]{base ^ Integer.highestOneBit(base), shifted - base, base + base, 946864682 - base};
        // By precedence each round sets m to (m & 0x3c8) ^ (mods[i] | m).
        for (int i = 0; i < mods.length; i++) {
            m = m & 0x3c8 ^ (mods[i] | m);
        }
        // By precedence this is base ^ (shifted * base + (base + seed)) ^ seed ^ (m + v) ^
        // shifted.
        int mixed = base ^ shifted * base + (base + seed) ^ seed ^ m + v ^ shifted;
        int low = Integer.lowestOneBit(v) ^ m;
        int product = m * low;
        // The comparison follows a wrapping multiply, so the branch depends on the 32-bit product.
        if (product < low) {
            low += product;
            m ^= (seed + low) * 421 ^ (Integer.reverse(low) ^ low);
        } else {
            mixed -= Integer.reverseBytes(low) ^ mixed;
        }
        return low ^ Integer.rotateLeft(m, 7) - mixed;
    }

    /**
     * Generates max(0, min(count, 64)) longs from state seeded by seed ^ count; a count that is
     * not positive gives an empty list.
     */
    public List<Long> generateSeries(int count) {
        int h = seed ^ count;
        int m = Integer.bitCount(h) ^ 0x38700196;
        int step = 946864534;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int k = m - (m - seed ^ h + step);
            m = k + (((k | step) ^ k & 0x9d) + (h + k) * 679);
            step -= h + h - (Integer.highestOneBit(h) ^ m);
            h ^= step;
            Integer.lowestOneBit(i);
            // Two rounds; h sets the rotate amount, so the second round uses the h from the first.
            for (int a = 0; a < 2; a++) {
                h = Integer.rotateRight(step, h & 31) ^ ((step | m) ^ (step & 0x306));
            }
            // Packs rotateLeft(step, 20) ^ h ^ m into the high 32 bits and step, zero-extended,
            // into the low 32 bits.
            out.add((long) (Integer.rotateLeft(step, 20) ^ h ^ m) << 32 ^ (step & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds an 11-bucket histogram over the first 64 characters. Each character adds 1 to 4 to
     * one bucket chosen from state, so the buckets sum to between the character count and four
     * times it; an empty input gives all zeros.
     */
    public int[] histogramChars(String inStr) {
        int m = seed;
        int mask = Integer.reverseBytes(m) ^ 0x387001dc;
        int acc = 946864604;
        String s = inStr == null ? "" : inStr;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int shifted = mask ^ acc - c;
            int k = ((shifted | shifted) ^ shifted & 0x13e) - (shifted ^ seed);
            int pivot;
            // m - c wraps, so this is a 32-bit comparison against 29.
            if (m - c < 29) {
                acc = (k << (k & 31)) + Integer.rotateLeft(m, seed & 31);
                pivot = m - (m >>> (c & 31));
            } else {
                pivot = m - (acc >> (acc & 31));
            }
            mask = k * pivot;
            m = pivot + ((acc | pivot) ^ (acc & 0x38c));
            // The low two bits of seed + mask choose one of the four numbered arms.
            switch ((seed + mask)
                    & 3) {
                case 0:
                    mask -= mask * m;
                    break;
                case 1:
                    m -= (m ^ mask) + (c + mask) * 191;
                    break;
                case 2:
                    m += acc - mask;
                    break;
                case 3:
                    mask += acc ^ c;
                    break;
                default:
                    mask -= acc * m + ((c | acc) ^ (acc & 0x1f5));
                    break;
            }
            // Clearing the sign bit keeps the index in 0..10, and mask & 3 adds 1 to 4; for
            // example, with mask & 3 = 2 the chosen bucket grows by 3.
            buckets[((Integer.rotateLeft(acc, 25) - mask ^ m) & 0x7fffffff) % 11] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs Euclid on |lhs| + (base & 255) + 1 and |rhs| + (ll & 255) + 1 and XORs the result with
     * base, rotated ll and k; widening to long keeps Integer.MIN_VALUE positive.
     */
    public long gcdMix(int lhs, int rhs) {
        int m = (lhs ^ rhs) ^ seed;
        int mask = Integer.reverseBytes(m) ^ 0x38700259;
        int k = mask - (0x38700259 ^ Integer.reverseBytes(mask) ^ (m ^ lhs));
        k = k ^ (Integer.reverse(lhs) ^ k) + (k + m);
        int ll = k + lhs;
        int base = m + ((m | lhs) ^ (m & 0x3c9));
        // Runs once, with phase at 0, so reverse(phase) and ll ^ ll both contribute 0.
        for (int phase = 1; phase-- > 0; ) {
            k = (k + ((ll ^ ll) - Integer.rotateRight(k, seed & 31)) ^ Integer.reverse(phase)) + (base + phase) * 65;
        }
        long a = Math.abs((long) lhs) + (base & 255) + 1L;
        long b = Math.abs((long) rhs) + (ll & 255) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long t = a;
            a = b;
            b = t % b;
        }
        // The int term is sign-extended into the long before the XOR.
        return a ^ (base ^ Integer.rotateLeft(ll, 14) ^ k);
    }

    /**
     * Scrambles one int with seed through four rounds on base and a final rotation-based mix.
     */
    public int scrambleInt(int value) {
        int base = seed ^ value;
        int third = Integer.reverse(base) ^ 0x3870009c;
        int k = (value | base) ^ base & 0x272 ^ 0x3870009c;
        // Counts i from 3 down to 0, four rounds; k stays fixed while base is rewritten.
        for (int i = 4; i-- > 0; ) {
            base = base - (base + third) * 275 - (Integer.lowestOneBit(k) ^ k);
        }
        int mask = Integer.rotateLeft(k, seed & 31);
        // By precedence this is (rotateLeft(k, 22) - (mask ^ (k >> (seed & 31)))) ^ (base + ((seed
        // + base) * 495 - k * base)).
        return Integer.rotateLeft(k, 22) - (mask ^ k >> (seed & 31))
                ^ base + ((seed + base) * 495 - k * base);
    }

    /**
     * Maps the first 64 characters, read last to first, to one output character each, so the
     * result is as long as the text read and every output character lies in 32..95.
     */
    public String scrambleString(String text) {
        int state = seed;
        Integer.bitCount(state);
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        int index = 0;
        StringBuilder sb = new StringBuilder();
        int k = 946864651;
        while (index < limit) {
            char c = src.charAt(limit - 1 - index);
            int shift = (state | k) ^ state & 0x226;
            // state - seed < c is a wrapping signed comparison against the character code.
            if (state - seed < c) {
                k = Integer.rotateLeft(k, k & 31);
                Integer.highestOneBit(shift);
            } else {
                k -= shift + state ^ Integer.rotateRight(state, seed & 31);
            }
            int mix = k + c;
            state = (state + mix) * 821 - (state - seed);
            // Four rounds; (state + mix) == state holds exactly when mix is 0.
            int round = 4;
            do {
                if ((state + mix) == state) {
                    k ^= seed + mix - (mix >>> (c & 31));
                } else {
                    state = Integer.bitCount(state) ^ mix;
                }
            } while (--round > 0);
            // Masking with 63 gives 0..63, and adding 32 moves that to 32..95, the printable ASCII
            // run from space to underscore.
            sb.append((char) (((Integer.rotateLeft(k, 3) + mix ^ state) & 63) + 32));
            index++;
        }
        return sb.toString();
    }

    /**
     * Digests up to 16 rows and 16 columns of a matrix into one long; null rows are skipped, and
     * each row is read to its own length, capped at 16.
     */
    public long digest2D(int[][] matrix) {
        int step = 946864199;
        int mask = seed;
        int h = (Integer.bitCount(mask) ^ 0x38700047);
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // Two values, one from step and h and one from the cell v and mask, are each
                // folded into mask by subtraction.
                int[] mods = new int[]{Integer.lowestOneBit(step) ^ h, (mask | v) ^ (mask & 60)};
                for (int it = 0; it < 2; it++) {
                    mask -= (mods[it] ^ h) + (seed + step);
                }
                h ^= seed + step;
                int n1 = mask + (step + mask) * 683;
                step = h - v;
                mask = n1 - (v ^ step);
            }
        }
        // Packs (rotateLeft(step, 10) + h) ^ mask into the high 32 bits and step, zero-extended,
        // into the low 32; a null or empty matrix returns this from the starting values.
        return (long) (Integer.rotateLeft(step, 10) + h ^ mask) << 32 ^ (step & 0xffffffffL);
    }

    /**
     * Passes v through the mixInt of a newly created MixHasher3 and scrambles that result with
     * seed over four rounds, so the result depends on that helper as well as on seed.
     */
    public int mixWithHelper(int v) {
        int u = new MixHasher3().mixInt(v);
        int mixed = seed ^ u;
        int flipped = 0x3870019d ^ Integer.reverseBytes(mixed);
        int count = flipped * mixed;
        // Four rounds; count is fixed before the loop, so only mixed and flipped change.
        for (int i = 0; i < 4; i++) {
            int low = Integer.lowestOneBit(mixed) ^ flipped;
            mixed = Integer.rotateLeft(mixed, seed & 31) + low;
            flipped ^= (seed | count) ^ (count & 0x2c3);
        }
        int folded = count + (Integer.rotateRight(mixed, u & 31) ^ (Integer.reverse(flipped) ^ mixed));
        // By precedence this is (rotateLeft(folded, 20) - (flipped + (((u | mixed) ^ (mixed &
        // 0x153)) + (mixed + folded) * 553))) ^ mixed.
        return Integer.rotateLeft(folded, 20) - (flipped + (((u | mixed) ^ (mixed & 0x153)) + (mixed + folded) * 553)) ^ mixed;
    }

    /**
     * Maps the first 64 characters, read last to first, to one character each in 32..95, as
     * scrambleString does but with its own state walk.
     */
    public String scrambleText(String src) {
        int state = seed;
        int m = Integer.reverse(state) ^ 0x387000a4;
        int k = 946864292;
        String txt = src == null ? "" : src;
        int len = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = txt.charAt(len - 1 - idx);
            int spread = k ^ state - k - (state + m);
            // The choice depends only on m; lowestOneBit(m) ^ m clears m's lowest set bit before
            // the mask.
            switch ((Integer.lowestOneBit(m) ^ m) & 3) {
                case 0:
                    state ^= m + c;
                    break;
                case 1:
                    spread += m ^ m;
                    break;
                case 2:
                    spread += state >>> (seed & 31);
                    break;
                case 3:
                    spread ^= state - state;
                    break;
                default:
                    m = ((m & 72) ^ (c | m)) + ((spread + state) * 975);
                    break;
            }
            int shift = c & 31;
            // By precedence this is state ^ (m >>> (spread & 31)) ^ (rotateRight(m, shift) + (m
            // >>> shift)).
            state = state ^ m >>> (spread & 31)
                    ^ Integer.rotateRight(m, shift) + (m >>> shift);
            k = state ^ c;
            // Masking with 63 and adding 32 keeps each output character in 32..95.
            int ch = ((Integer.rotateLeft(k, 16) + m ^ state) & 63) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }
}
