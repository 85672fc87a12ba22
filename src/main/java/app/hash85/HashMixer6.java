/*
 * Derives deterministic pseudo-random outputs from ints, strings, doubles, int grids and string
 * maps by running a few int registers through wrapping arithmetic, shifts, rotations and bit
 * reversals. Every method starts its registers from the seed field, often XORed with an argument,
 * and updates them once per input element. Each output element, or the final result, is read from
 * the registers at that point, so earlier elements affect later outputs. No method writes a field
 * of this class, so repeating a call with the same seed and input repeats the result, except that
 * mixWithHelper also depends on HashMixer11. Inputs are cut to a prefix of 32 array elements, 64
 * characters, 64 generated longs or 16 by 16 grid cells, and null inputs act as empty.
 */
package app.hash85;

import app.hash147.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines seeded from {@link #seed}.
 * Inputs are capped to fixed lengths (32 elements, 64 characters, 16x16 grids).
 */
public final class HashMixer6 {
    /**
     * Public and mutable; every method reads it to set up its state, so assigning a new value
     * changes all later results for the same input.
     */
    public int seed = 997131;
    public final long salt;

    public HashMixer6() {
        salt = 154926600L;
    }

    /** Maps each character to a printable character in the range 32..95. */
    public String encodeString(String input) {
        // acc, mix and k carry over from one character to the next, so each output character
        // depends on the current character and on all earlier ones; a null input acts as the empty
        // string and gives an empty result.
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x93C0065;
        int k = 0x93C0065;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = acc + Integer.rotateLeft(k, seed & 31);
            int u = t ^ ((seed | mix) ^ mix & 0x13C) + (t + c) * 497;
            acc = u + (((u | k) ^ u & 0x28E) - (k >>> (c & 31))) ^ (k ^ k);
            // Four rounds fold the updated acc into k; Integer.lowestOneBit(j) is 0, 1, 2, 1 for j
            // = 0, 1, 2, 3.
            for (int j = 0; j < 4; j++) {
                int w = k + (mix - acc + (acc + acc));
                k = w ^ (Integer.lowestOneBit(j) ^ w ^ (Integer.reverse(mix) ^ mix));
            }
            mix += Integer.bitCount(k) ^ mix;
            // After the mask v is 0..63; for example v = 63 gives the character 32 + 63 = 95.
            int v = (Integer.rotateLeft(k, 28) ^ acc ^ mix) & 63;
            sb.append((char) (32 + v));
        }
        return sb.toString();
    }

    public double[] scaleDoubles(double[] a) {
        int mix = seed;
        int k = Integer.reverseBytes(mix) ^ 0x93BFFE0;
        int blocks = 32;
        // One output per input element up to 32; a null array gives a zero-length array, not null.
        int n = a == null ? 0 : Math.min(a.length, blocks);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the state; for 1.0, 2.0 or
            // 0.5 those bits are all zero, so such inputs steer the registers in the same way.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int shift = k & 31;
            int flow = (Integer.highestOneBit(mix) ^ k) + Integer.rotateLeft(mix, shift);
            // The rotated flow picks one of three updates: 0 leaves k as it is, 1 folds the input
            // bits into k, and 2 or 3 both reach default, which rewrites flow instead of k.
            switch (Integer.rotateRight(flow, shift) & 3) {
                case 0 -> k -= k - k;
                case 1 -> k -= (0x93BFFE0 | bits) ^ 0x1C0;
                default -> flow = (154927072 >> (bits & 31)) - (flow - bits);
            }
            k = (flow + 154927072) * 715 ^ Integer.rotateLeft(154927072, k & 31);
            mix = (154927072 << (k & 31)) + flow * seed;
            // Casting to double before Math.abs keeps k = Integer.MIN_VALUE positive
            // (2147483648.0), and adding 1.0 keeps the divisor at least 1.
            double d = Math.abs((double) k) + 1.0;
            // The multiplier is 1..128, so each output is a[i] times a factor between 1/d and
            // 128/d; for example a[i] = 3.0, multiplier 64 and k = 1 give 3.0 * 64 / 2 = 96.0, and
            // zero, NaN and infinite inputs stay zero, NaN and infinite.
            out[i] = a[i] * (((Integer.rotateLeft(154927072, 27) ^ mix ^ k) & 127) + 1.0) / d;
        }
        return out;
    }

    public List<Long> chainLongs(int x) {
        int mix = seed ^ x;
        int k = 154926603;
        int hh = Integer.reverseBytes(mix) ^ 0x93BFE0B;
        List<Long> out = new ArrayList<>();
        // The argument both seeds the state and sets the length, clamped to 0..64: x = -3 gives an
        // empty list, x = 10 gives 10 longs, and x = 500 gives 64.
        int count = Math.min(64, Math.max(0, x));
        for (int i = 0; i < count; i++) {
            // rev counts down from count - 1 to 0; it enters through its bit count and as a
            // rotation distance.
            int rev = count - 1 - i;
            for (int j = 1; j >= 0; j--) {
                if ((Integer.lowestOneBit(mix) ^ mix) >= hh) {
                    mix += (mix + hh) * 251;
                } else {
                    k ^= mix * j;
                }
            }
            int flow = mix + (k + k);
            k -= (Integer.bitCount(rev) ^ k) - Integer.rotateRight(flow, k & 31);
            int t;
            if ((Integer.reverseBytes(hh) ^ k) == k) {
                t = ((seed | flow) ^ flow & 0x2BB) + (Integer.highestOneBit(k) ^ flow);
                k = Integer.rotateLeft(t, seed & 31) - k * t;
            } else {
                t = hh - (Integer.lowestOneBit(flow) ^ hh);
            }
            mix = flow - Integer.rotateLeft(flow, rev & 31);
            int u = Integer.reverseBytes(t) ^ k;
            int w = mix - k;
            hh = w - (t ^ u + w ^ mix);
            // The + binds tighter than ^, so this is (rotateLeft(k, 29) + hh) ^ mix in int
            // arithmetic, then widened to long with sign extension.
            long val = Integer.rotateLeft(k, 29) + hh ^ mix;
            // Shifting by 32 leaves only the low 32 bits of val in the high half, and k &
            // 0xFFFFFFFFL fills the low half without sign extension; for example val = -1 and k =
            // 5 give 0xFFFFFFFF00000005.
            out.add(val << 32 ^ (k & 0xFFFFFFFFL));
        }
        return out;
    }

    public List<Long> spreadLongs(int x) {
        int mix = this.seed ^ x;
        int k = 154927094;
        int hh = Integer.reverse(mix) ^ 0x93BFFF6;
        List<Long> result = new ArrayList<>();
        // Clamped as in chainLongs: the argument seeds the state and fixes the number of longs.
        int limit = Math.min(64, Math.max(0, x));
        for (int i = 0; i < limit; i++) {
            int v = limit - 1 - i;
            // Since hh - hh is zero, the test holds whenever hh is nonzero, and the else branch
            // runs only when hh is 0.
            if (hh - hh != hh) {
                mix = ((hh << (seed & 31) ^ Integer.rotateLeft(hh, k & 31)) + hh) * 521;
            } else {
                hh ^= (Integer.reverseBytes(k) ^ k) + ((k | k) ^ k & 0x255);
            }
            k ^= seed * k ^ hh - seed;
            // Two squaring rounds; hh * hh wraps in 32-bit arithmetic.
            for (int j = 0; j < 2; j++) {
                hh = (seed + k) * 987 - hh * hh;
            }
            int t = hh - ((Integer.reverse(hh) ^ mix) + (mix - v));
            hh = t + (mix - seed - (t + t));
            long val = Integer.rotateLeft(k, 31) + hh ^ mix;
            // Same packing as chainLongs: the high half is the low 32 bits of val and the low half
            // is k read as unsigned.
            result.add(val << 32 ^ (k & 0xFFFFFFFFL));
        }
        return result;
    }

    public List<Long> streamLongs(int x) {
        int mix = seed ^ x;
        int hh = Integer.reverseBytes(mix) ^ 0x93C006B;
        List<Long> result = new ArrayList<>();
        // Same 0..64 clamp on the argument.
        int limit = Math.min(64, Math.max(0, x));
        for (int i = 0; i < limit; i++) {
            // mix is assigned only here, as 302 times itself, so after i + 1 passes it is 302 to
            // the power i + 1 times (seed ^ x), wrapping.
            mix = (mix + mix) * 151;
            int t = hh ^ (Integer.reverseBytes(hh) ^ 0x93C006B);
            for (int j = 0; j < 4; j++) {
                t += (154927211 >>> (t & 31)) - t * t;
            }
            hh = t ^ 0 - (seed + t);
            long val = Integer.rotateLeft(154927211, 30) - hh ^ mix;
            // The low half of every element is the same constant, so only the high half, built
            // from hh and mix, varies between elements.
            result.add(val << 32 ^ (154927211 & 0xFFFFFFFFL));
        }
        return result;
    }

    /** Mixes the values, then sorts them by insertion sort (descending if {@code flag}). */
    public int[] sortInts(int[] x, boolean flag) {
        int mix = seed;
        Integer.reverse(mix);
        // The first loop replaces each value with a mixed int and the second loop sorts those
        // ints, so the output is not a rearrangement of the input.
        int n = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        int k = 154926996;
        for (int i = 0; i < n; i++) {
            int v = x[i];
            Integer.highestOneBit(mix);
            int t = k ^ Integer.lowestOneBit(mix);
            int u = (mix + t) * 255;
            // v enters only here, through k, and k reaches every later output, so out[i] depends
            // on x[0..i] before sorting.
            k = v * u ^ ((u | t) ^ t & 0x130);
            int w = t - (t * t - (t ^ mix));
            // Three additions of seed amount to k += 3 * seed with wrapping.
            for (int j = 0; j < 3; j++) {
                k += seed;
            }
            out[i] = w ^ (Integer.rotateLeft(k, 7) ^ mix);
        }
        // Insertion sort over at most 32 elements, so at most 496 shifts; equal values never pass
        // the strict comparison, so they keep their order. With flag true smaller values move
        // right and [3, 1, 2] becomes [3, 2, 1]; with flag false it becomes [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (flag ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public long[] accumulateLongs(int[] x) {
        int mix = seed;
        int sum = Integer.reverseBytes(mix) ^ 0x93BFE70;
        int hh = 0x93BFE70;
        // A null array gives a zero-length result; only the first 32 values are read.
        int n = x == null ? 0 : Math.min(x.length, 32);
        long[] out = new long[n];
        long poly = 0;
        for (int i = 0; i < n; i++) {
            int v = x[i];
            mix -= ((sum | v) ^ sum & 0x13C) - (hh ^ seed);
            int t = hh + sum;
            int u;
            // t * 551 wraps, so which branch runs does not grow steadily with t.
            if (t * 551 > sum) {
                u = sum - (((sum | seed) ^ sum & 0x106) - (sum >>> (hh & 31)));
                mix -= u - v;
            } else {
                u = sum - (t * 765 + (seed + hh));
            }
            // Only the low five bits of v serve as the shift distance; Java masks int shift
            // distances that way, and the & 31 makes it explicit.
            sum = u + ((mix + v) * 905 - (hh >>> (v & 31)));
            hh -= mix >>> (sum & 31);
            // Parsed as poly = poly - (((long) X << 32) ^ (hh & 0xFFFFFFFFL)) with X =
            // (rotateLeft(hh, 12) + sum) ^ mix; poly wraps in 64 bits, so out[i - 1] - out[i]
            // gives back the packed value for element i.
            poly -= (long) (Integer.rotateLeft(hh, 12) + sum ^ mix) << 32 ^ hh & 0xFFFFFFFFL;
            out[i] = poly;
        }
        return out;
    }

    /** Counts trimmed strings tagged with a hex digit derived from the running state. */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int hh = 0x93BFE56;
        int mix = Integer.reverse(acc) ^ 0x93BFE56;
        // A null array gives an empty map; only the first 32 strings count, and a null element
        // hashes as 0 and is keyed by the empty string plus its tag.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i] == null ? 0 : arr[i].hashCode();
            // acc * seed wraps, so this comparison against the string hash is not a plain size
            // test.
            if (acc * seed > x) {
                int t = hh + (acc - acc);
                hh = t - (t >>> (acc & 31) ^ t - seed);
            } else {
                mix ^= seed + mix;
            }
            int k = acc ^ hh;
            // Three rounds; Integer.reverseBytes(j) is 0, 0x01000000 and 0x02000000 for j = 0, 1
            // and 2.
            for (int j = 0; j < 3; j++) {
                int step;
                if ((Integer.reverseBytes(j) ^ k) <= j) {
                    k = hh - mix;
                    step = mix >> (hh & 31);
                } else {
                    step = k ^ j ^ (k + hh) * 203;
                }
                k -= step;
            }
            acc = k ^ ((hh | mix) ^ hh & 0x2F8);
            hh += Integer.rotateLeft(hh, acc & 31);
            // The tag is a value 0..31 printed as one or two lowercase hex digits (26 gives "1a"),
            // and it comes from the running state, so the same trimmed string can be counted under
            // different keys at different positions.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(hh, 15) ^ acc ^ mix) & 31);
            // A repeated key increments its count, so the counts add up to the number of strings
            // read; keys stay in order of first appearance.
            Integer v = freq.get(key) == null ? 1 : 1 + freq.get(key);
            freq.put(key, v);
        }
        return freq;
    }

    public Map<Integer, List<Integer>> groupByModulo9(int[] a) {
        int mix = seed;
        int hh = 154926775;
        int mh = Integer.reverseBytes(mix) ^ 0x93BFEB7;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = mix ^ (Integer.rotateRight(hh, hh & 31) ^ mh + seed);
            // The + binds tighter than &, so the case is chosen by (hh + mh) & 3.
            switch (hh + mh & 3) {
                case 0 -> mh = (t + v) * 975 ^ hh + hh;
                case 1 -> hh += (mh | hh) ^ mh & 0x32A;
                case 2 -> t -= seed * hh;
                case 3 -> hh -= (mh + mh) * 149 - Integer.rotateRight(hh, v & 31);
                default -> t -= Integer.bitCount(v) ^ hh ^ Integer.rotateLeft(mh, v & 31);
            }
            int u;
            if (hh + seed != mh) {
                u = t ^ t + v;
            } else {
                u = t + (hh >> (seed & 31));
            }
            // mh now depends on v through the shift distance v & 31, and it is the value XORed
            // into the stored element below.
            mh = hh >>> (v & 31);
            hh -= u ^ u;
            mix = u ^ (Integer.reverse(v) ^ hh);
            // Clearing the sign bit keeps the remainder non-negative, so keys are 0..8; for
            // example 0x80000005 becomes 5 and lands in group 5.
            int modulo = ((Integer.rotateLeft(hh, 17) - mh ^ mix) & 0x7FFFFFFF) % 9;
            // Groups appear in the order their key first occurs; each list holds v ^ mh rather
            // than the original value, in input order.
            List<Integer> list = groups.get(modulo);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(modulo, list);
            }
            list.add(v ^ mh);
        }
        return groups;
    }

    /** Copies the map, suffixing each key with the prefix and a hex tag. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int k = 154927023;
        int mix = Integer.reverse(acc) ^ 0x93BFFAF;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result and a null prefix acts as empty; String.valueOf turns
        // null keys and values into the text "null".
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key hash feeds the state, and the state carries over between entries, so a key's
            // tag depends on the map's iteration order.
            int hash = key.hashCode();
            mix ^= (seed + acc) * 611;
            acc ^= Integer.rotateLeft(acc, acc & 31);
            int data = k ^ (mix ^ hash) + ((mix | acc) ^ mix & 0x162);
            if (mix * data < hash) {
                int t = mix - (mix >> (data & 31));
                mix = t - (t + t + ((t | acc) ^ t & 0x80));
            } else {
                acc += (Integer.lowestOneBit(acc) ^ data) - (seed ^ mix);
            }
            k = acc * mix + (data + (seed + mix) * 371) * mix;
            // The + binds tighter than &, so (acc + mix) & 3 picks one of the four numbered cases.
            switch (acc + mix & 3) {
                case 0 -> mix ^= mix >> (k & 31);
                case 1 -> k = acc >>> (hash & 31) ^ k;
                case 2 -> k += Integer.rotateLeft(mix, hash & 31);
                case 3 -> mix = (Integer.bitCount(mix) ^ k) - (mix ^ mix);
                default -> k = ((k | hash) ^ k & 0x17E) + (hash + acc);
            }
            // The new key is the prefix, the original key, then the unsigned hex of the mixed int
            // (1 to 8 digits, so -1 gives "ffffffff"); if two entries build the same new key the
            // later put replaces the earlier, so the result can be smaller than the input.
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 26) ^ acc ^ mix);
            result.put(nk, String.valueOf(entry.getValue()));
        }
        return result;
    }

    public double[] foldDoubles(double[] a) {
        int acc = seed;
        int k = 154927232;
        int mix = Integer.bitCount(acc) ^ 0x93C0080;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the double's bit pattern, as in scaleDoubles.
            int v = (int) Double.doubleToLongBits(a[i]);
            int t = mix ^ (mix + v ^ mix + mix);
            // Parsed as ((t | k) ^ (t & 0xBC)) & 3, because & binds tighter than ^; the value 3
            // reaches default.
            switch (((t | k) ^ t & 0xBC) & 3) {
                case 0 -> acc ^= Integer.bitCount(t);
                case 1 -> t -= (k + acc) * 447 ^ acc * k;
                case 2 -> acc = Integer.rotateRight(acc, acc & 31);
                default -> k -= k - acc ^ Integer.rotateRight(k, seed & 31);
            }
            int u = (k ^ t) + ((v | acc) ^ acc & 0x368);
            mix = t ^ acc;
            k = u ^ (u >>> (mix & 31)) + (u - acc);
            // Here the divisor comes from mix; casting before Math.abs keeps it positive and at
            // least 1.
            double dq = Math.abs((double) mix) + 1.0;
            // The multiplier is 1..128, as in scaleDoubles.
            out[i] = a[i] * (((Integer.rotateLeft(k, 23) ^ acc ^ mix) & 127) + 1.0) / dq;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByModulo10(int[] a) {
        int mix = seed;
        int hh = 154927566;
        int mh = Integer.reverse(mix) ^ 0x93C01CE;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix backwards: for a 40-element array n is 32, so elements 31
            // down to 0 are visited and 32..39 are ignored.
            int v = a[n - 1 - i];
            int t = mix + (seed + mix) + (mh * hh ^ hh >> (mh & 31));
            for (int j = 0; j <= 0; j++) {
                if (mh * j <= 7) t += Integer.rotateRight(mh, v & 31) ^ hh * hh;
                else hh -= Integer.rotateLeft(t, t & 31) + (t + hh) * 113;
            }
            mix = t ^ mh * hh;
            int limit = 3;
            for (int j = 0; j < limit; j++) {
                mix = (seed + mh) * 819;
                hh ^= (mh + hh) * 315;
            }
            // Keys are 0..9 once the sign bit is cleared; groups appear in first-appearance order
            // of this backwards walk.
            int modulo = ((Integer.rotateLeft(hh, 6) ^ mix ^ mh) & 0x7FFFFFFF) % 10;
            List<Integer> list = groups.get(modulo);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(modulo, list);
            }
            // mh is never reassigned after it is set up, so every stored value is v XORed with
            // that same mh, and XORing again with it gives back v.
            list.add(v ^ mh);
        }
        return groups;
    }

    public Map<Integer, List<Integer>> groupTreeByModulo11(int[] a) {
        int mix = this.seed;
        int k = 154926902;
        int hh = Integer.reverse(mix) ^ 0x93BFF36;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // A TreeMap iterates groups by ascending key 0..10, whatever order the keys first appear
        // in.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = mix + (mix * v ^ (Integer.highestOneBit(v) ^ k));
            int u = t + (t + seed ^ k - t);
            hh -= seed + hh ^ k << (hh & 31);
            mix = u ^ u ^ k - k;
            // Four rounds, j = 3 down to 0; j enters only through (mix | j).
            for (int j = 3; j >= 0; j--) {
                mix -= (mix + k) * 119;
                k += Integer.rotateRight(k, seed & 31) ^ ((mix | j) ^ mix & 0x2FC);
            }
            int modulo = ((Integer.rotateLeft(k, 4) ^ mix ^ hh) & 0x7FFFFFFF) % 11;
            List<Integer> list = groups.get(modulo);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(modulo, list);
            }
            // Stores v ^ hh, using hh after this element's update.
            list.add(v ^ hh);
        }
        return groups;
    }

    public double[] blendDoubles(double[] a) {
        int mix = seed;
        int k = 154927567;
        int hh = Integer.bitCount(mix) ^ 0x93C01CF;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(a[i]);
            int t = k - (((k | hh) ^ k & 0x189) + (mix ^ k));
            mix = (mix - (t - hh) + t) * 641;
            k = t - (hh - hh - ((hh | mix) ^ hh & 0x24B));
            // The selector is (bitCount(mix) ^ hh) & 3; cases 0 and 1 fold the input bits v into
            // mix, and the value 3 reaches default.
            switch ((Integer.bitCount(mix) ^ hh) & 3) {
                case 0 -> mix -= mix ^ v;
                case 1 -> mix += (Integer.lowestOneBit(seed) ^ hh) - k * mix;
                case 2 -> mix -= seed;
                default -> hh ^= hh >> (seed & 31);
            }
            hh ^= (hh + k) * 923 + v * mix;
            // Parsed as ((rotateLeft(k, 14) - hh) ^ mix) & 127, giving a multiplier of 1..128,
            // with a divisor |hh| + 1 of at least 1.
            out[i] = a[i] * (((Integer.rotateLeft(k, 14) - hh ^ mix) & 127) + 1.0) / (Math.abs((double) hh) + 1.0);
        }
        return out;
    }

    public double[] scaleDoubles2(double[] a) {
        int mix = seed;
        int k = 154927355;
        int hh = Integer.reverse(mix) ^ 0x93C00FB;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(a[i]);
            mix = mix + (Integer.reverse(k) ^ mix) + ((Integer.lowestOneBit(k) ^ k) + Integer.rotateLeft(hh, k & 31));
            int rot = Integer.rotateLeft(mix, mix & 31);
            k = (k + (rot ^ ((hh | seed) ^ hh & 0xBB)) + mix) * 83;
            // Parsed as (seed * k) & 3, so the case depends only on the low two bits of seed and
            // of k; the values 2 and 3 share default.
            switch (seed * k & 3) {
                case 0 -> mix -= hh - mix ^ Integer.rotateLeft(mix, k & 31);
                // Parsed as (mix & 0xEC) ^ (v | mix); this is the only step where the input bits v
                // enter the state.
                case 1 -> mix = mix & 0xEC ^ (v | mix);
                default -> hh -= (Integer.reverseBytes(k) ^ hh) + (hh + k) * 913;
            }
            hh = mix - hh + (hh ^ mix);
            out[i] = a[i] * (((Integer.rotateLeft(k, 3) + hh ^ mix) & 127) + 1.0) / (Math.abs((double) hh) + 1.0);
        }
        return out;
    }

    /** Splits the string into chunks at positions chosen by the running state. */
    public String[] splitString(String s) {
        int mix = seed;
        int k = 154927559;
        int mh = Integer.reverseBytes(mix) ^ 0x93C01C7;
        if (s == null) s = "";
        // Tokens come from the first 64 characters only, and joining them in order gives that
        // prefix back.
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                mix += mix * mix ^ (k ^ mh);
            }
            mh -= Integer.lowestOneBit(c) ^ mix;
            mix += ((mh | mh) ^ mh & 0x3DA) + (k >> (mh & 31));
            int hh = k ^ (seed ^ mh ^ k << (c & 31));
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateLeft(hh, j & 31) != j) {
                    mh += (seed + hh) * 375 - (Integer.highestOneBit(hh) ^ mix);
                } else {
                    mh ^= (seed + mh) * 291;
                }
            }
            int t = hh + (mh - mix);
            k = t ^ (t >> (seed & 31) ^ t - c);
            // The character is appended before the boundary test, so a cut falls after it and no
            // token is empty.
            sb.append(c);
            // A cut needs bits 1 and 2 of the mixed value to be clear, which holds for 2 of the 8
            // values of its low three bits.
            if (((Integer.rotateLeft(k, 5) - mh ^ mix) & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the text after the last cut; an empty or null input gives a zero-length array.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    public String hashString(String s) {
        int mix = seed;
        int k = 154926702;
        int mh = Integer.reverseBytes(mix) ^ 0x93BFE6E;
        if (s == null) s = "";
        // One output character in 32..95 per input character, up to 64, so "abc" always gives a
        // three-character string.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix + (seed ^ mh);
            mix = t - (t - t);
            // Three rounds each XOR mh with seed, an odd count, so mh leaves the loop XORed with
            // seed once.
            for (int j = 3; j > 0; --j) {
                k -= (k | seed) ^ k & 0x279;
                mh ^= seed;
            }
            if (Integer.rotateRight(mh, mh & 31) < mix) {
                mix = mix - (Integer.reverse(mh) ^ mh) - (k + c) * 687;
            } else {
                mh -= k + c + Integer.rotateLeft(k, k & 31);
            }
            mh = mh - (mh + k) - (c ^ mix);
            // Parsed as ((rotateLeft(k, 14) + mh) ^ mix) & 63, giving 0..63 before the offset of
            // 32.
            out.append((char) (32 + ((Integer.rotateLeft(k, 14) + mh ^ mix) & 63)));
        }
        return out.toString();
    }

    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int mix = seed;
        int hh = 154926716;
        int mh = Integer.reverseBytes(mix) ^ 0x93BFE7C;
        Map<String, String> res = new LinkedHashMap<>();
        // Null handling as in prefixKeys: a null map gives an empty map and a null prefix acts as
        // empty.
        if (in == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            hh ^= mix + mix;
            // Only an exact match of mix + h with mh, after wrapping, takes the first branch; all
            // other keys rotate hh instead.
            if (mix + h == mh) {
                mix += Integer.rotateRight(hh, seed & 31) - (Integer.reverse(mix) ^ mh);
                mh += Integer.rotateLeft(mh, hh & 31);
            } else {
                hh += Integer.rotateLeft(hh, mh & 31);
            }
            int sk = mh + (mix + hh) * 237;
            mix = (mix | sk) ^ sk & 0x97 ^ (sk + sk) * 213;
            // Two rounds with j = 1 then 0, so bitCount(j) is 1 and then 0.
            for (int j = 1; j >= 0; j--) {
                int t = mix ^ (sk - hh ^ ((sk | h) ^ sk & 0x19));
                mix = t - (t - j - (Integer.bitCount(j) ^ sk));
            }
            mh = sk ^ (sk ^ hh);
            // The new key is laid out as in prefixKeys, and new keys that collide keep only the
            // later value.
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(hh, 22) + mh ^ mix);
            res.put(nk, String.valueOf(entry.getValue()));
        }
        return res;
    }

    public Map<String, String> prefixHashed(Map<String, String> map, String prefix) {
        int acc = seed;
        int k = 154927569;
        int mh = Integer.bitCount(acc) ^ 0x93C01D1;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // shift comes from the key's own hash, so it is always 0..31.
            int shift = hash & 31;
            int nk = k ^ (k * k ^ Integer.rotateRight(acc, shift));
            // Four rounds; each either lowers nk or resets acc, depending on how bitCount(mh) ^
            // acc compares with nk as signed ints.
            for (int i = 0; i < 4; i++) {
                if ((Integer.bitCount(mh) ^ acc) < nk) {
                    nk -= ((mh | mh) ^ mh & 0x385) + (nk - acc);
                } else {
                    acc = (mh | nk) ^ mh & 0x29D;
                }
            }
            int t = mh - (hash + mh) * 957;
            int mix = nk - ((Integer.reverseBytes(acc) ^ acc) + t * t);
            if ((Integer.reverseBytes(t) ^ acc) >= acc) {
                mh = t + (t - seed - (mix - mix));
                mix = (mix ^ acc) + (mh ^ mh);
            } else {
                mh = acc - t ^ acc >>> (seed & 31);
            }
            k = ((mix ^ Integer.rotateLeft(acc, shift)) + acc) * 921;
            // The new key is the prefix, the key, then the unsigned hex of the mixed int; values
            // go through String.valueOf, so null values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 25) ^ acc ^ mh),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int mixSingle(int x) {
        int mix = seed ^ x;
        Integer.bitCount(mix);
        int k = 154926791;
        // Parsed as (constant << (mix & 31)) ^ (seed + mix), because + binds tighter than << and
        // << tighter than ^.
        int mk = 154926791 << (mix & 31) ^ seed + mix;
        for (int j = 1; j >= 0; j--) {
            if (mk - mix >= j) {
                mix += 154926791 - seed - (154926791 - mix);
            } else {
                mk ^= Integer.lowestOneBit(154926791) ^ mix;
            }
        }
        int t = mk + (mk << (mix & 31));
        int hh = (t + 154926791) * 871 - (t + seed) * 949;
        hh += (x | hh) ^ hh & 0x358;
        int u = t >>> (seed & 31);
        // Four rounds: while u rotated by seed & 31 stays above 3, u is replaced by a rotation of
        // hh; otherwise k is updated instead.
        for (int j = 0; j < 4; j++) {
            if (Integer.rotateLeft(u, seed & 31) > 3) {
                u = Integer.rotateRight(hh, u & 31);
            } else {
                k -= (u ^ k) - Integer.rotateRight(k, seed & 31);
            }
        }
        // Parsed as hh ^ (rotateLeft(k, 18) - u).
        return hh ^ Integer.rotateLeft(k, 18) - u;
    }

    public int mixValue(int x) {
        int mix = seed ^ x;
        int k = 154926729;
        int hh = Integer.bitCount(mix) ^ 0x93BFE89;
        // Three rounds that change only mix; hh stays fixed, so x reaches this loop only through
        // the starting mix = seed ^ x.
        for (int i = 0; i < 3; i++) {
            int t = mix + (Integer.rotateLeft(154926729, 9) ^ mix * 154926729);
            mix = t + (hh * 154926729 + (t ^ hh));
        }
        int mk = hh + (((mix | mix) ^ mix & 0x1B0) + (154926729 + mix) * 813);
        // The selector is a rotation of a constant, so every call takes the same case whatever
        // seed and x are.
        switch (Integer.rotateLeft(154926729, 9) & 3) {
            case 0 -> mk += 154926729 - x;
            case 1 -> mix += (mk | mk) ^ mk & 0x94;
            default -> k = 154926729 - mix * mix;
        }
        int t = k + ((mix >> (seed & 31)) + Integer.rotateRight(k, x & 31));
        // Parsed as (rotateLeft(t, 5) - (mk - (x * t - (t ^ t)))) ^ mix; t ^ t is zero, so the
        // inner term is x * t.
        return Integer.rotateLeft(t, 5) - (mk - (x * t - (t ^ t))) ^ mix;
    }

    public int mixWithHelper(int x) {
        // A new HashMixer11 is built on every call, and its digestInt result replaces x as the
        // mixed input, so the output depends on that class as well as on seed.
        HashMixer11 helper = new HashMixer11();
        int v = helper.digestInt(x);
        int mix = seed ^ v;
        int mk = Integer.reverseBytes(mix) ^ 0x93C01C9;
        // The subtraction wraps, so this is not a plain comparison of mix with the constant.
        if (154927561 - mix < 7) {
            mk = (mk + v) * 909;
        } else {
            mix = (mix + seed) * 421;
        }
        int mh = mk + (Integer.rotateRight(154927561, v & 31) - (mk - v));
        int t = (154927561 + mh) * 325 ^ mix;
        Integer.reverse(seed);
        // Four rounds of the same update on mh, with t held fixed.
        for (int i = 0; i < 4; i++) {
            mh -= t - mh + (t >>> 9);
        }
        int u = t - (seed ^ t);
        // Parsed as (u - ((C + mh) ^ ((C + u) * 577))) ^ (R + mh), where C is the constant and R
        // rotates (mh | 0x93C01C9) ^ (mh & 0x2A7) left by 11.
        return u - (154927561 + mh ^ (154927561 + u) * 577)
                ^ Integer.rotateLeft((mh | 0x93C01C9) ^ mh & 0x2A7, 11) + mh;
    }

    /** Distributes the reversed characters over 11 buckets. */
    public int[] bucketChars11(String s) {
        int mix = seed;
        int k = 154927106;
        int hh = Integer.reverse(mix) ^ 0x93C0002;
        if (s == null) s = "";
        // Walks the first 64 characters from last to first: "abcd" is read as d, c, b, a, and a
        // 100-character string as characters 63 down to 0.
        int n = Math.min(s.length(), 64);
        // Always 11 counters, all zero for an empty or null string.
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = hh - ((mix ^ seed) + (seed + k));
            k = k & 0x2A0 ^ (k | c);
            if ((t + c) * 275 != mix) {
                mix ^= Integer.rotateLeft(k, c & 31);
                t ^= t - t;
            } else {
                k = mix ^ t;
            }
            int u = t << (mix & 31) ^ (t + c) * 325;
            hh = u - ((u | k) ^ u & 0x2F1);
            for (int j = 0; j <= 0; j++) {
                if ((hh ^ seed) > j) {
                    mix += hh + k - (k + c) * 169;
                } else {
                    hh ^= Integer.highestOneBit(seed) ^ mix ^ Integer.rotateLeft(mix, hh & 31);
                }
            }
            // Each character adds (hh & 3) + 1, between 1 and 4, to the bucket chosen by the
            // sign-cleared mixed value mod 11, so the counters add up to between n and 4n; 10
            // characters give a total of 10 to 40.
            buckets[((Integer.rotateLeft(k, 30) + hh ^ mix) & 0x7FFFFFFF) % 11] += (hh & 3) + 1;
        }
        return buckets;
    }

    public int[] bucketChars9(String s) {
        int mix = seed;
        int hh = 0x93C0008 ^ Integer.reverse(mix);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Only a wrapped difference of exactly 12 skips the hh update for this character.
            if (mix - hh != 12) {
                Integer.rotateRight(mix, c & 31);
                hh -= (mix ^ c) - (hh + hh) * 359;
            } else {
                Integer.rotateLeft(hh, hh & 31);
            }
            int k = hh + c;
            mix = Integer.rotateLeft(k, k & 31);
            hh = hh - c ^ hh * hh;
            int t = k + ((seed + hh) * 589 - hh * mix);
            // Four rounds; each adds t plus mix to mix and then folds a rotation of mix back into
            // t.
            for (int j = 0; j < 4; j++) {
                mix += t + mix;
                t -= Integer.rotateLeft(mix, hh & 31) - (hh + t);
            }
            // Same counting rule as bucketChars11, over 9 buckets in forward character order.
            buckets[((Integer.rotateLeft(t, 4) + hh ^ mix) & 0x7FFFFFFF) % 9] += (hh & 3) + 1;
        }
        return buckets;
    }

    public int[] bucketChars6(String s) {
        int mix = seed;
        int k = 154927191;
        int hh = Integer.bitCount(mix) ^ 0x93C0057;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as ((mix | c) ^ (mix & 0xCF)) != c.
            if (((mix | c) ^ mix & 0xCF) != c) {
                int t = hh ^ (mix + k) * 257;
                hh = t + (k + t);
            } else {
                k ^= (mix | mix) ^ mix & 0x218 ^ k + c;
            }
            k = k ^ seed + mix + Integer.rotateRight(mix, hh & 31) ^ hh - hh;
            hh = (hh ^ hh + hh + k * c) - seed * k;
            Integer.rotateRight(k, hh & 31);
            Integer.lowestOneBit(c);
            for (int j = 0; j < 4; j++) {
                hh -= k * mix;
            }
            // Same counting rule, over 6 buckets, so the counters add up to between n and 4n.
            buckets[((Integer.rotateLeft(k, 22) + hh ^ mix) & 0x7FFFFFFF) % 6] += (hh & 3) + 1;
        }
        return buckets;
    }

    public int mixPair(int first, int second) {
        // The two arguments are combined by XOR here, so swapping them gives the same mix, but
        // first alone later supplies the shift distance, so swapped arguments can give a different
        // result.
        int mix = second ^ first ^ seed;
        int rev = Integer.reverse(mix);
        int hh = rev ^ 0x93BFE5C;
        int k = 154926684 + rev;
        for (int j = 3; j >= 0; j--) {
            // j runs 3 down to 0, and reverseBytes(j) puts j in the top byte (2 becomes
            // 0x02000000).
            if ((Integer.reverseBytes(j) ^ mix) <= k) {
                hh = mix & 0x95 ^ (seed | mix);
            } else {
                k += k * mix ^ Integer.rotateLeft(k, k & 31);
            }
        }
        int shift = first & 31;
        int t = (mix + k) * 87 - (hh >> shift) ^ hh;
        // Parsed as (t << shift) ^ mix ^ rotateLeft(k, 22) ^ t.
        return t << shift ^ mix ^ Integer.rotateLeft(k, 22) ^ t;
    }

    /** Splits the reversed string into chunks at positions chosen by the running state. */
    public String[] splitReversed(String s) {
        int mix = seed;
        int k = 154927214;
        int hh = Integer.bitCount(mix) ^ 0x93C006E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters backwards, so the tokens split the reversed prefix;
            // joining them gives that reversed prefix.
            char c = s.charAt(n - 1 - i);
            int t = mix + ((hh | seed) ^ hh & 0x386 ^ k * mix) - ((seed ^ k) - hh * hh);
            k -= t + k;
            hh = Integer.reverseBytes(k) ^ k ^ k - seed;
            mix = t + (t + c - hh * k);
            for (int j = 3; j > 0; j--) {
                if (mix << (j & 31) > mix) {
                    hh -= (hh | mix) ^ hh & 0x379 ^ seed + k;
                } else {
                    k += seed + hh ^ k - mix;
                }
            }
            sb.append(c);
            // A cut needs only the low two bits clear, unlike the mask 6 used by splitString and
            // chunkReversed.
            if (((Integer.rotateLeft(k, 18) ^ mix ^ hh) & 3) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the remainder; empty or null input gives a zero-length array.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    public List<Long> seriesLongs(int x) {
        int mix = seed ^ x;
        int k = 154927123;
        int hh = Integer.reverse(mix) ^ 0x93C0013;
        List<Long> result = new ArrayList<>();
        // Same 0..64 clamp on the argument, which also seeds mix and hh.
        int limit = Math.min(64, Math.max(0, x));
        for (int i = 0; i < limit; i++) {
            int t = Integer.reverseBytes(seed) ^ mix;
            int u = mix - (t + (mix + seed));
            hh += k ^ k;
            if ((Integer.highestOneBit(seed) ^ k) < k) {
                u += (u | u) ^ u & 0x170;
                k -= hh >> (hh & 31);
            } else {
                hh ^= (k | hh) ^ k & 0x1D7;
            }
            mix = u + ((u | u) ^ u & 0x37F);
            // Each pass sets hh to 2 * hh + k with k fixed, so after three passes hh is 8 * hh + 7
            // * k, wrapping.
            for (int j = 0; j < 3; j++) {
                hh += k + hh;
            }
            // Parsed as rotateLeft(k, 9) ^ mix ^ hh.
            long val = Integer.rotateLeft(k, 9) ^ mix ^ hh;
            result.add(val << 32 ^ (k & 0xFFFFFFFFL));
        }
        return result;
    }

    public int[] transformInts(int[] x) {
        int mix = seed;
        int k = Integer.reverse(mix) ^ 0x93C01E0;
        // A null array gives a zero-length result; only the first 32 values are read.
        int n = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = x[i];
            // This sets mix to mix * (1 - seed) with wrapping, so mix runs through the same
            // sequence for every input, and only k carries the input values forward.
            mix -= seed * mix;
            int scaled = mix * 154927584;
            int t = k + v * 154927584 - scaled;
            int rounds = 3;
            int zero;
            // With rounds starting at 3 the do-while body runs exactly three times, for rounds 3,
            // 2 and 1.
            do {
                int high = Integer.highestOneBit(mix) ^ 0x93C01E0;
                zero = mix ^ mix;
                int u = t ^ (high ^ zero);
                // u - C * u is u * (1 - C) in wrapping arithmetic.
                t = u - 154927584 * u;
            } while (--rounds > 0);
            k = t + (scaled ^ zero);
            // k feeds every later element, so out[i] depends on x[0..i].
            out[i] = Integer.rotateLeft(154927584, 5) ^ mix ^ k;
        }
        return out;
    }

    /** Digests up to 16x16 values, reading each row from its end. */
    public long digestGridReversed(int[][] grid) {
        int mix = seed;
        int k = 154927440;
        int hh = Integer.reverse(mix) ^ 0x93C0150;
        // At most 16 rows; null rows are skipped, and each row keeps its own length, of which at
        // most 16 entries are read.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the row's first cols entries backwards: for a 20-entry row cols is 16,
                    // so entries 15 down to 0 are read and 16..19 are ignored.
                    int v = grid[r][cols - 1 - c];
                    int t = k + (k ^ k);
                    for (int j = 0; j < 2; j++) {
                        mix ^= t * hh ^ (mix + seed) * 189;
                        t = (seed + mix) * 849;
                    }
                    int u = t ^ mix;
                    int w = t * mix - (hh + hh) - (Integer.rotateLeft(t, mix & 31) ^ u);
                    hh = w * t ^ w >>> (w & 31);
                    // t | t is t, so the selector is (t ^ (t & 0x20D)) & 3.
                    switch (((t | t) ^ t & 0x20D) & 3) {
                        case 0 -> t ^= hh * mix + seed * mix;
                        case 1 -> hh ^= v * mix - u;
                        case 2 -> t = hh ^ Integer.bitCount(hh);
                        case 3 -> hh += (t | mix) ^ t & 0x2F7;
                        default -> hh -= mix - v;
                    }
                    k = t - (hh - mix);
                }
            }
        }
        // The high half is rotateLeft(k, 6) ^ mix ^ hh and the low half is k as unsigned; an empty
        // or null grid returns the packing of the starting registers, which depends only on seed.
        return (long) (Integer.rotateLeft(k, 6) ^ mix ^ hh) << 32 ^ k & 0xFFFFFFFFL;
    }

    public long digestGrid(int[][] grid) {
        int mix = seed;
        int k = 154926736;
        int hh = Integer.bitCount(mix) ^ 0x93BFE90;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // Three rounds, j = 2 down to 0, updating hh and mix before the cell value is
                    // used.
                    for (int j = 2; j >= 0; j--) {
                        hh -= (mix + k) * 275 ^ k >> (mix & 31);
                        mix = Integer.rotateRight(mix, seed & 31) - (k + j);
                    }
                    int t = k ^ Integer.rotateRight(hh, k & 31) + (mix + hh);
                    mix ^= v;
                    int shift = t & 31;
                    // shift comes from t itself, and the test compares the rotated t with hh as
                    // signed ints.
                    if (Integer.rotateRight(t, shift) >= hh) {
                        k = Integer.rotateRight(hh, mix & 31) - (hh << shift);
                        mix ^= hh - v;
                    } else {
                        k = t - ((mix ^ mix) + (hh + mix));
                    }
                    hh = (k | mix) ^ mix & 0x10A;
                }
            }
        }
        // The high half is rotateLeft(k, 3) ^ mix ^ hh and the low half is k as unsigned.
        return (long) (Integer.rotateLeft(k, 3) ^ mix ^ hh) << 32 ^ k & 0xFFFFFFFFL;
    }

    public long foldGridReversed(int[][] grid) {
        int mix = seed;
        int k = 154926832;
        int hh = Integer.reverseBytes(mix) ^ 0x93BFEF0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Backwards within the first 16 entries of each row, as in digestGridReversed.
                    int v = grid[r][cols - 1 - c];
                    int t;
                    if (mix * mix != hh) {
                        k -= k ^ mix ^ (seed + mix) * 65;
                        t = hh ^ ((hh | v) ^ hh & 0x335);
                    } else {
                        t = hh + (k + k - (k >>> (hh & 31)));
                    }
                    // Parsed as (k + t) & 3.
                    int sel = k + t & 3;
                    if (sel != 0) {
                        // sel 1 adds (mix - k) + (seed + mix); sel 2 or 3 adds (mix - k) ^ (mix <<
                        // (seed & 31)).
                        k += sel != 1 ? mix - k ^ mix << (seed & 31) : mix - k + (seed + mix);
                    } else {
                        t ^= (mix >> (mix & 31)) - (Integer.reverse(mix) ^ k);
                    }
                    mix += k ^ Integer.reverse(seed) ^ (Integer.highestOneBit(mix) ^ t);
                    k = (t | v) ^ t & 0x188;
                    hh = t - ((t | t) ^ t & 0x2E2);
                }
            }
        }
        // The high half is (rotateLeft(k, 9) + hh) ^ mix and the low half is k as unsigned.
        return (long) (Integer.rotateLeft(k, 9) + hh ^ mix) << 32 ^ k & 0xFFFFFFFFL;
    }

    public long foldGrid(int[][] grid) {
        int mix = seed;
        int k = 154926725;
        int hh = Integer.reverse(mix) ^ 0x93BFE85;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int t;
                    if ((Integer.reverse(k) ^ mix) != hh) {
                        // mix -= mix * mix means mix * (1 - mix), wrapping.
                        mix -= mix * mix;
                        t = hh - ((mix << (v & 31)) - (mix + v) * 503);
                    } else {
                        t = hh + ((Integer.bitCount(hh) ^ mix) + (hh ^ k));
                    }
                    int u = k - (mix - v ^ (k ^ v));
                    int w = mix ^ mix * v;
                    // Parsed as u ^ (((u | w) ^ (u & 0x1BD)) - (w ^ t)).
                    k = u ^ ((u | w) ^ u & 0x1BD) - (w ^ t);
                    mix = (t << (t & 31)) + ((seed | t) ^ t & 0x9D);
                    hh = t + (v * k + (t - mix));
                }
            }
        }
        // The high half is (rotateLeft(k, 27) - hh) ^ mix and the low half is k as unsigned.
        return (long) (Integer.rotateLeft(k, 27) - hh ^ mix) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** Digest over the count of values; the element values themselves do not enter the result. */
    public long digestLongs(long[] values) {
        int mix = seed;
        int k = Integer.bitCount(mix) ^ 0x93BFE7F;
        // Only min(length, 32) matters for a given seed, so a null array and an empty one give the
        // same result, as do arrays of 40 and of 32 elements.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            for (int j = 0; j < 2; j++) {
                int t = k - (k >>> (seed & 31));
                k = t + (t >>> 31);
            }
            for (int j = 0; j < 2; j++) {
                k += 0x93BFE7F ^ k;
                mix += 154926719 >> (k & 31);
            }
            int t = k + (154926719 + k);
            mix += t ^ mix;
            k = t ^ (Integer.rotateRight(154926719, seed & 31) ^ 154926719 + mix);
        }
        // The low 32 bits are always the constant's bits; only the high half, from k and mix,
        // varies.
        return (long) (Integer.rotateLeft(154926719, 9) + k ^ mix) << 32 ^ 154926719 & 0xFFFFFFFFL;
    }

    public List<Long> cascadeLongs(int x) {
        int mix = seed ^ x;
        int k = 154926735;
        int hh = Integer.bitCount(mix) ^ 0x93BFE8F;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, x));
        // Same 0..64 clamp; rev below counts down from limit - 1 to 0.
        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;
            // Four rounds, j = 4 down to 1; the else branch runs only when k - j equals hh
            // exactly.
            for (int j = 4; j > 0; j--) {
                if (k - j != hh) {
                    k = k ^ Integer.reverse(seed) ^ (mix + hh) * 363;
                } else {
                    mix -= (hh + hh) * 951 ^ k * k;
                }
            }
            mix += seed + k;
            hh = (Integer.bitCount(rev) ^ k) + (k + mix) * 601 - (k << (seed & 31));
            int shift = mix & 31;
            // shift is mix & 31; if mix >>> shift exceeds 12, k becomes mix << shift, otherwise hh
            // * hh. For mix = 64, shift is 0 and 64 > 12, so k = 64.
            if (mix >>> shift > 12) {
                k = mix << shift;
            } else {
                k = hh * hh;
            }
            // Parsed as (rotateLeft(k, 15) - hh) ^ mix.
            long val = Integer.rotateLeft(k, 15) - hh ^ mix;
            result.add(val << 32 ^ (k & 0xFFFFFFFFL));
        }
        return result;
    }

    public int hashWithSeed(String s, int x) {
        int mix = x ^ seed;
        int k = 154927281;
        int hh = Integer.reverseBytes(mix) ^ 0x93C00B1;
        if (s == null) s = "";
        // Both the string and x seed the state; an empty or null string returns a value built from
        // the starting registers, which depends only on x and seed.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            mix += (Integer.reverseBytes(k) ^ k) + (mix + hh);
            hh += Integer.rotateLeft(k, hh & 31) ^ (k + mix) * 63;
            int t;
            // mix * seed wraps, so this is not a simple range test on mix.
            if (mix * seed < 30) {
                t = hh * c + (k + k) * 927;
                mix = t * hh + (hh - t);
            } else {
                t = k - (((seed | hh) ^ hh & 0x2E8) + (mix + mix));
            }
            int u = t ^ mix;
            k = u ^ (c * u ^ (hh + mix) * 955);
        }
        // Parsed as (rotateLeft(k, 9) + hh) ^ mix.
        return Integer.rotateLeft(k, 9) + hh ^ mix;
    }

    public int foldPair(int first, int second) {
        // Swapping the arguments gives the same mix, but first is used again in the loop below, so
        // swapped arguments can give a different result.
        int mix = second ^ first ^ seed;
        int hh = Integer.reverse(mix) ^ 0x93C0161;
        int t = hh + (Integer.reverse(hh) ^ hh ^ ((0x93C0161 | mix) ^ 0x160));
        int k = t + Integer.rotateRight(154927457, t & 31);
        int mk = 154927457 - ((Integer.reverseBytes(seed) ^ k) - Integer.rotateRight(154927457, mix & 31)) ^ mix;
        if (k - seed < mk) {
            k += (seed | mk) ^ mk & 0xDC ^ (k ^ mix);
        } else {
            mk -= (seed + k) * 381 ^ mk - mix;
        }
        // Three rounds; the first branch runs unless mk + mk equals mix after wrapping.
        for (int j = 0; j < 3; j++) {
            if (mk + mk != mix) {
                mk += mix * first - ((mix | mix) ^ mix & 0xA8);
            } else {
                mix += mk - seed + (k - mk);
            }
        }
        // Parsed as (rotateLeft(mk, 10) - k) ^ mix.
        return Integer.rotateLeft(mk, 10) - k ^ mix;
    }

    /** Returns the last index whose running hash equals {@code target}, or -1. */
    public int findMatch(int[] values, int target) {
        // target both seeds the state and is the value sought, so the same values can match at
        // different positions for different targets.
        int mix = seed ^ target;
        int k = 154927591;
        int hh = Integer.reverseBytes(mix) ^ 0x93C01E7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                if (hh >>> (hh & 31) != 8) {
                    hh = (Integer.reverse(hh) ^ k) + (hh + k) * 853;
                } else {
                    k ^= mix * hh - (hh ^ hh);
                }
            }
            int t = hh + (k - seed);
            hh = t - (t + v) * 537;
            mix ^= v + hh ^ Integer.rotateLeft(hh, hh & 31);
            k += hh << (k & 31);
            // No early exit: every one of the first 32 values is processed, since each one's state
            // feeds the next comparison; null or empty input returns -1.
            if ((Integer.rotateLeft(k, 25) + hh ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    public Map<Integer, List<Integer>> groupTreeByModulo3(int[] a) {
        int k = 154926847;
        int hh = Integer.bitCount(seed) ^ 0x93BFEFF;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = hh ^ Integer.rotateLeft(k, k & 31);
            int u = (k | v) ^ k & 0x3B6;
            int sel = t + t & 3;
            int w;
            if (sel != 0) {
                w = t + (sel != 1 ? t * t - Integer.rotateRight(t, v & 31) : u + t);
            } else {
                w = t - (k * v + (u - k));
            }
            int d = k - w;
            hh = w ^ u ^ ((d | d) ^ d & 0x29E);
            // d + hh <= d holds when hh is zero or negative and the sum does not wrap; wrapping
            // can flip the outcome.
            if (d + hh <= d) {
                int e = d + (hh - d + (hh ^ hh));
                k = e + (e + e) * 705;
            } else {
                k = d ^ d * v;
            }
            // Parsed as ((u - seed) ^ rotateLeft(k, 6) ^ hh) & 0x7FFFFFFF, then % 3 gives keys
            // 0..2, iterated in ascending order by the TreeMap.
            int modulo = ((u - seed ^ Integer.rotateLeft(k, 6) ^ hh) & 0x7FFFFFFF) % 3;
            List<Integer> list = groups.get(modulo);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(modulo, list);
            }
            // Stores v ^ hh, using hh after this element's update.
            list.add(v ^ hh);
        }
        return groups;
    }

    public long mixGrid(int[][] grid) {
        int mix = seed;
        int k = 154927448;
        int hh = Integer.reverse(mix) ^ 0x93C0158;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // Parsed as k ^ ((mix + mix) * 29 + rotateRight(k, v & 31)).
                    int t = k ^ (mix + mix) * 29 + Integer.rotateRight(k, v & 31);
                    hh -= t * t;
                    int sel = mix + t & 3;
                    // sel = (mix + t) & 3: 0 subtracts (t ^ mix) - (highestOneBit(t) ^ t), 1
                    // subtracts (v + mix) * 249, and 2 or 3 subtract the (hh + t) * 645 term.
                    k = t - (sel != 0 ? sel != 1 ? (hh + t) * 645 + ((seed | mix) ^ mix & 0x11F) : (v + mix) * 249
                            : (t ^ mix) - (Integer.highestOneBit(t) ^ t));
                    // Sets mix to 2 * mix + hh, wrapping.
                    mix += hh + mix;
                }
            }
        }
        // The high half is (rotateLeft(k, 1) + hh) ^ mix and the low half is k as unsigned.
        return (long) (Integer.rotateLeft(k, 1) + hh ^ mix) << 32 ^ k & 0xFFFFFFFFL;
    }

    public int locateMatch(int[] values, int target) {
        int mix = seed ^ target;
        int k = 154927513;
        int hh = Integer.reverse(mix) ^ 0x93C0199;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix += ((mix | v) ^ mix & 0x9D) - (hh - hh);
            // k -= seed ^ k uses neither v nor mix, so k runs through a fixed sequence from seed,
            // and the values reach the test only through mix and hh.
            k -= seed ^ k;
            Integer.reverse(v);
            for (int j = 0; j < 4; j++) {
                Integer.rotateLeft(mix, k & 31);
            }
            hh = k - mix - ((v | k) ^ k & 0x3AD);
            // Parsed as (rotateLeft(k, 2) + hh) ^ mix; a later match replaces an earlier one, and
            // -1 means none of the first 32 values matched.
            if ((Integer.rotateLeft(k, 2) + hh ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    public long[] xorAccumulateLongs(int[] x) {
        int mix = seed;
        int k = 154926794;
        int hh = Integer.bitCount(mix) ^ 0x93BFECA;
        int n = x == null ? 0 : Math.min(x.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = x[i];
            // Three rounds mixing v and hh into mix; k + k doubles k, which stays fixed in this
            // loop.
            for (int j = 0; j < 3; j++) {
                int t = mix + (mix ^ v ^ hh >> (v & 31));
                mix = t + (t ^ t ^ k + k);
            }
            hh = seed + mix;
            mix ^= Integer.rotateLeft(k, v & 31);
            // The selector is a rotation of k by its own low five bits, masked to 0..3, and each
            // value has its own case.
            switch (Integer.rotateRight(k, k & 31) & 3) {
                case 0 -> k = k & 0x1A2 ^ (k | hh) ^ mix - seed;
                case 1 -> k = ((k | mix) ^ mix & 0x28F) - seed * mix;
                case 2 -> mix = mix ^ mix ^ v * hh;
                case 3 -> k = Integer.rotateLeft(hh, mix & 31) + k * hh;
                default -> mix = mix >>> (hh & 31) ^ (k + k) * 731;
            }
            // acc is a running XOR, so out[i] ^ out[i - 1] gives back the packed value for element
            // i, and out[0] is that value itself.
            acc ^= (long) (Integer.rotateLeft(k, 25) ^ mix ^ hh) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public long[] sumAccumulateLongs(int[] x) {
        int mix = seed;
        int k = 0x93C0106 ^ Integer.bitCount(mix);
        int n = x == null ? 0 : Math.min(x.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = x[i];
            int d = mix - v;
            mix ^= ((mix | v) ^ mix & 0xA7) - (k + d);
            int rounds = 4;
            int shift;
            // The body runs with rounds 4, 3, 2, 1 and overwrites k each time, so k leaves as mix
            // * 1, which is mix, and shift is v & 31.
            do {
                shift = v & 31;
                Integer.rotateRight(mix, shift);
                Integer.rotateLeft(k, mix & 31);
                k = mix * rounds;
            } while (--rounds > 0);
            int t = d + (mix + v + (d + v));
            k ^= (mix | v) ^ mix & 0x172;
            // (v ^ mix) & 3 selects: 0 rewrites k using shift from the loop above, 1 adds ((t | t)
            // ^ (t & 0x39E)) - (k ^ mix) to mix, and 2 or 3 add reverse(seed) ^ k.
            int sel = (v ^ mix) & 3;
            if (sel != 0) {
                mix += sel != 1 ? Integer.reverse(seed) ^ k : ((t | t) ^ t & 0x39E) - (k ^ mix);
            } else {
                k = t * mix - (t << shift);
            }
            int u = t + ((k + k) * 125 ^ Integer.rotateRight(mix, mix & 31));
            // Parsed as sum += (u & 0xFFFFFFFFL) ^ ((long) X << 32), wrapping in 64 bits, so
            // out[i] - out[i - 1] gives back element i's packed value.
            sum += u & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(u, 14) + k ^ mix) << 32;
            out[i] = sum;
        }
        return out;
    }

    public String[] chunkReversed(String s) {
        int mix = seed;
        int k = 154927203;
        int hh = Integer.bitCount(mix) ^ 0x93C0063;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The first 64 characters are read backwards, so joining the tokens gives that prefix
            // reversed.
            char c = s.charAt(n - 1 - i);
            // k * mix wraps, so the else branch needs the product to equal 20 modulo 2^32.
            if (k * mix != 20) {
                hh = hh - (k + seed) * 651 + ((seed ^ k) - (mix + mix));
            } else {
                mix ^= (mix + c) * 339 ^ hh - k;
            }
            int t = hh + ((Integer.highestOneBit(k) ^ hh) + hh * mix);
            int u = k + c;
            hh = t ^ (seed ^ u) - (Integer.bitCount(u) ^ u);
            // k becomes the character plus the previous k, XORed with seed's bit count, so each
            // character moves the next boundary test.
            k = u ^ Integer.bitCount(seed);
            sb.append(c);
            // Same boundary rule as splitString: bits 1 and 2 of the mixed value must both be
            // clear.
            if (((Integer.rotateLeft(k, 21) ^ mix ^ hh) & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the remainder; empty or null input gives a zero-length array.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    public Map<Integer, List<Integer>> groupTreeByModulo8(int[] a) {
        int mix = seed;
        int k = 154927537;
        int hh = Integer.reverse(mix) ^ 0x93C01B1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            mix += (hh + hh) * 215;
            int t = k + (mix + k);
            Integer.rotateRight(hh, v & 31);
            for (int j = 0; j < 2; j++) {
                // The first pass leaves mix = -seed and the second adds nothing, since seed + mix
                // is then 0, so mix is -seed after the loop and the earlier update reaches the
                // result only through t.
                mix -= seed + mix;
            }
            for (int j = 0; j < 2; j++) {
                int step;
                // (t ^ hh) == hh holds only when t is 0.
                if ((t ^ hh) == hh) {
                    step = t >> (mix & 31);
                } else {
                    t = Integer.reverse(t) ^ hh;
                    step = (seed + mix) * 833;
                }
                t -= step;
            }
            k = Integer.rotateLeft(t, t & 31) - (t - t);
            // Keys 0..7 once the sign bit is cleared, iterated in ascending order.
            int modulo = ((Integer.rotateLeft(k, 19) + hh ^ mix) & 0x7FFFFFFF) % 8;
            List<Integer> list = groups.get(modulo);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(modulo, list);
            }
            // hh is never reassigned after it is set up, so every stored value is v XORed with
            // that same hh and can be undone with it.
            list.add(v ^ hh);
        }
        return groups;
    }

    public int searchMatch(int[] values, int target) {
        int k = 154927275;
        int hh = Integer.reverse(seed ^ target) ^ 0x93C00AB;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // Each value is XORed with the running k first, so the same input value acts
            // differently at different positions.
            int v = values[i] ^ k;
            int t = hh - k;
            // The shift can push bits into the sign position, making the value negative and the
            // test true even for large inputs.
            if (v << (v & 31) < 5) {
                k = t - ((Integer.lowestOneBit(t) ^ v) + Integer.rotateRight(v, hh & 31));
                hh += v - seed ^ ((v | hh) ^ v & 0x141);
            } else {
                k = (v ^ hh) - (t ^ v);
            }
            hh -= v - seed;
            for (int j = 0; j < 2; j++) {
                hh ^= k >> (seed & 31) != hh ? Integer.reverse(seed) ^ k ^ (Integer.reverse(seed) ^ k) : v + j;
            }
            // The last i whose mixed value equals target is kept; -1 if none of the first 32
            // values match.
            if ((v ^ Integer.rotateLeft(k, 18) ^ hh) == target) {
                found = i;
            }
        }
        return found;
    }

    public int scanMatch(int[] values, int target) {
        int mix = seed ^ target;
        int hh = 0x93BFE7F ^ Integer.reverse(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = ((mix | v) ^ mix & 0x35) + (mix - hh);
            hh *= mix;
            Integer.rotateRight(mix, mix & 31);
            // t and mix stay fixed here, so the four rounds amount to hh -= 4 * (t - mix) with
            // wrapping.
            for (int j = 0; j < 4; j++) {
                hh -= t - mix;
            }
            // Works out to mix = (reverseBytes(hh) ^ hh) - v, so the previous mix drops out here.
            mix -= v + mix - (Integer.reverseBytes(hh) ^ hh);
            // Parsed as (rotateLeft(t, 27) - hh) ^ mix; the last matching index is kept.
            if ((Integer.rotateLeft(t, 27) - hh ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    public int scrambleValue(int x) {
        int mix = seed ^ x;
        int k = 154927550;
        int hh = Integer.reverse(mix) ^ 0x93C01BE ^ (Integer.rotateRight(154927550, seed & 31) ^ mix * x);
        int t = mix - (154927550 >>> (seed & 31));
        // hh and x stay fixed in the loop, so every pass sets k to the same (hh + x) * 53, and
        // only t changes over the four rounds.
        for (int i = 0; i < 4; i++) {
            k = (hh + x) * 53;
            t = t & 0x30B ^ (t | t) ^ (k + hh) * 593;
        }
        int u = t & 0x2B ^ (t | k);
        int sel = (x + hh) * 43 & 3;
        // sel = ((x + hh) * 43) & 3: 0 takes (u | u) ^ (u & 0xF8) ^ (seed * k), 1 takes u - k, and
        // 2 or 3 take hh + rotateRight(k, seed & 31).
        int w = sel != 0 ? sel != 1 ? hh + Integer.rotateRight(k, seed & 31) : u - k : (u | u) ^ u & 0xF8 ^ seed * k;
        // Parsed as (rotateLeft(k, 27) - w) ^ u.
        return Integer.rotateLeft(k, 27) - w ^ u;
    }
}
