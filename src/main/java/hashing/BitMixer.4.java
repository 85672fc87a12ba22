package hashing;

import app.hash121.ChecksumEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}; array inputs are capped
 * at 32 elements (16 rows/columns for matrices), strings at 64 characters.
 */
public final class BitMixer {
    /**
     * Every method reads this field, so changing it changes every output. With the default value,
     * seed & 0x1f is 25 (158105 = 32 * 4940 + 25), and that fixes every shift and rotate amount
     * derived from it.
     */
    public int seed = 158105;
    public final long key;

    public BitMixer() {
        key = 588653129L;
    }

    /**
     * Returns one value per input element, up to 32, and an empty array for null. Each value
     * depends on every earlier element through acc and s, so reordering the input changes later
     * outputs too.
     */
    public int[] scrambleInts(int[] nums) {
        int s = seed;
        Integer.reverseBytes(s);
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        int acc = 588653676;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Doubling shifts s left one bit per element. At the 32nd element, which is the cap, s
            // has wrapped to zero, and the inner test below then takes its else branch.
            s += s;
            // Addition binds tighter than XOR, so this is acc ^ (s + v).
            int x = acc ^ s + v;
            int hi = Integer.highestOneBit(x) ^ s;
            // & binds tighter than ^, so x & 0x7d is computed before it is XORed with (x | s).
            int mix = hi ^ ((x | s) ^ x & 0x7d) - (s + hi);
            int t = x ^ (Integer.lowestOneBit(s) ^ mix) + ((x | v) ^ x & 0x355);

            for (int r = 0; r >= 0; r--) {
                // s ^ s is zero, so this only tests whether s is non-zero.
                if ((s ^ s) != s) {
                    mix += (mix >> (s & 0x1f)) - (Integer.reverse(v) ^ mix);
                } else {
                    mix = Integer.rotateRight(mix, r & 0x1f) ^ seed + s;
                }
            }

            // This holds exactly when (seed - 1) * mix wraps to zero. For the default seed, seed -
            // 1 is 8 times an odd number, so mix must be a multiple of 2^29, zero included.
            if (seed * mix == mix) {
                acc = t ^ s * mix;
                s -= mix >>> (mix & 0x1f) ^ mix >> (acc & 0x1f);
            } else {
                acc = t - ((mix ^ s) - (v + mix));
            }

            out[i] = Integer.rotateLeft(acc, 9) ^ s ^ mix;
        }
        return out;
    }

    public long[] foldToLongs(int[] nums) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 588653926;
        int mix = bits ^ 0x23162566;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long chain = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int t = ((acc | mix) ^ mix & 0x211) - (mix << (s & 0x1f));
            if ((t ^ mix) <= t) {
                int u = mix + (seed + s);
                mix = u - (s - t + (t + u));
            } else {
                t = t + s ^ (Integer.highestOneBit(s) ^ s);
            }

            int mixed = t - (t - mix - (s + mix) * 597) ^ s * s;
            acc = mixed - (mix + mixed);

            // The cast to long happens before the shift, so the mixed int fills the upper 32 bits.
            // The 0xffffffffL mask stops acc from sign-extending: acc = -1 contributes
            // 0x00000000FFFFFFFF, not -1L.
            chain -= (long) (Integer.rotateLeft(acc, 2) + mix ^ s) << 32 ^ acc & 0xffffffffL;
            // Each output is the running difference of all packed values so far, so out[i] depends
            // on every earlier step.
            out[i] = chain;
        }

        return out;
    }

    public int[] sortInts(int[] nums, boolean descending) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 588654058;
        int mix = bits ^ 0x231625ea;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int t = mix ^ (Integer.reverseBytes(s) ^ s) + ((mix | mix) ^ mix & 0xad) ^ Integer.reverse(seed);
            int u = s - ((s | acc) ^ s & 0x3bb);
            int shift = acc & 0x1f;

            int w;
            if (Integer.rotateLeft(t, shift) == v) {
                w = u - (((t | v) ^ t & 0x105) - Integer.rotateLeft(u, shift));
                acc += t * t - (Integer.reverse(acc) ^ t);
            } else {
                w = u - (u >>> (seed & 0x1f));
            }

            int rounds = 2;
            int current;
            // The loop runs exactly twice, and the do-while form makes current definitely assigned
            // before its use after the loop.
            do {
                int next = acc + Integer.rotateRight(w, v & 0x1f);
                current = seed;
                acc = next - (w << (current & 0x1f));
            } while (--rounds > 0);

            s = t - acc;
            mix = t - (s - v ^ acc - current);

            arr[i] = Integer.rotateLeft(acc, 22) + mix ^ s;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep their generated order.
            // Flipping the test lets the same loop serve both directions.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }

        return arr;
    }

    public byte[] mixBytes(byte[] data, int mask) {
        // mask enters only through the bit count of mask ^ seed, so any masks with the same count
        // give identical output.
        int acc = Integer.bitCount(mask ^ seed) ^ 0x231622be;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            byte b = data[i];
            int start = 0x231622be ^ acc;
            parts[0] = Integer.bitCount(seed) ^ acc;
            parts[1] = (b + 588653246) * 569;
            parts[2] = seed ^ acc;

            for (int r = 0; r < 3; r++) {
                int p = parts[r];
                // This reads as acc -= (acc - p) ^ (acc + p).
                acc -= acc - p ^ acc + p;
            }

            int y = start + Integer.rotateRight(588653246, seed & 0x1f);
            acc = acc ^ y ^ seed * 588653246;

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(588653246, 28) + acc ^ y);
        }

        return out;
    }

    public long hashMatrix(int[][] grid) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x2316254b;

        // Rows beyond 16 are ignored, and null grids give the value for an empty grid.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row leaves the state untouched but still counts toward the 16-row cap.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // Columns are read from the last capped one back to the first, so reordering a row
                // changes the result.
                int pick = grid[i][cols - 1 - j];

                // With the default seed the shift is 25, which leaves at most 127. That is below
                // the bound, so for that seed this branch is always taken.
                if (s >>> (seed & 0x1f) < 588653899) {
                    s = s - (s + 588653899) * 311 ^ 0x2316254b;
                } else {
                    acc = s - s - (acc & 0x31f ^ (acc | 0x2316254b));
                }

                int t = acc - -263011335;
                acc = 588653899 << ((t ^ (Integer.rotateRight(t, 11) ^ (Integer.reverse(s) ^ 0x2316254b))) & 0x1f);
                s ^= s >> (pick & 0x1f);
            }
        }

        // Only the upper 32 bits carry the mixed state. The lower half is the constant 588653899
        // masked as unsigned.
        long folded = (long) (Integer.rotateLeft(588653899, 11) + acc ^ s) << 32 ^ 588653899 & 0xffffffffL;
        return folded;
    }

    public int[] selectionSort(int[] nums, boolean descending) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588653409;
        int mix = rev ^ 0x23162361;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] a = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int current = seed;

            // & binds tighter than ^, and the final & 3 limits the selector to 0..3, so default
            // only handles 3.
            switch (((s | current) ^ s & 0x139) & 3) {
                case 0 -> acc += acc - s - acc * mix;
                case 1 -> Integer.rotateRight(acc, mix & 0x1f);
                case 2 -> acc ^= Integer.rotateRight(mix, s & 0x1f);
                default -> acc = acc << (acc & 0x1f) ^ mix - current;
            }

            int t = acc * v - (acc ^ v);
            acc -= (t | v) ^ t & 0x1a1 ^ acc + mix;
            s = t - (acc + v) * 237;
            Integer.highestOneBit(v);
            Integer.reverse(seed);
            Integer.rotateLeft(acc, s & 0x1f);

            for (int m = 0; m < 4; m++) {
                mix ^= Integer.lowestOneBit(mix) ^ acc;
            }

            mix += Integer.rotateLeft(acc, mix & 0x1f);

            a[i] = Integer.rotateLeft(acc, 16) + mix ^ s;
        }

        // Each pass moves the extreme of the unsorted tail to position i. When it is already
        // there, the swap is with itself and changes nothing.
        for (int i = 0; i < n; i++) {
            int bestIndex = i;
            for (int j = i + 1; j < n; j++) {
                boolean swapWanted = descending ? a[j] > a[bestIndex] : a[j] < a[bestIndex];
                if (swapWanted) bestIndex = j;
            }
            int tmp = a[i];
            a[i] = a[bestIndex];
            a[bestIndex] = tmp;
        }

        return a;
    }

    public List<Long> generateSequence(int steps) {
        int mix = seed ^ steps;
        int rev = Integer.reverseBytes(mix);
        int acc = 588653148;
        int t = rev ^ 0x2316225c;
        List<Long> out = new ArrayList<>();
        // Negative steps give an empty list, and more than 64 give 64 items. steps also seeds mix
        // and sets each round's shift, so a longer run is not an extension of a shorter one.
        int n = Math.min(64, Math.max(0, steps));

        for (int i = 0; i < n; i++) {
            // shift counts down from n - 1 to 0, so every element depends on n.
            int shift = (n - 1) - i;

            // The loop runs once, with r = 0.
            for (int r = 0; r >= 0; r--) {
                if (((acc | r) ^ acc & 0xc4) > r) {
                    t = mix + acc;
                } else {
                    mix += acc + mix;
                }
            }

            mix = (t << (seed & 0x1f)) - (mix - ((acc ^ acc) + (mix ^ acc))) * t;
            acc *= t;
            t += Integer.rotateRight(t, shift & 0x1f);

            for (int r = 0; r < 3; r++) {
                t = (t >>> (mix & 0x1f)) - (acc ^ mix);
                mix ^= (acc | mix) ^ acc & 0x35b;
            }

            // The mixed int fills the upper half, and acc, masked as unsigned, fills the lower
            // half without sign extension.
            long next = (long) (Integer.rotateLeft(acc, 22) ^ mix ^ t) << 32 ^ acc & 0xffffffffL;
            out.add(next);
        }

        return out;
    }

    public byte[] mixBytesWithKey(byte[] data, int flip) {
        int mix = flip ^ seed;
        // flip enters only through flip ^ seed, so any flip and seed with the same XOR give the
        // same output.
        int acc = Integer.bitCount(mix) ^ 0x231623d2;

        // For null data the array is empty and data is never read.
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int t = mix - (Integer.bitCount(seed) ^ 0x231623d2);
            acc = acc ^ mix + acc ^ (588653522 << (b & 0x1f) ^ 0x248c9d1c);

            if ((acc ^ b) >= b) {
                int u = Integer.rotateRight(acc, 18) + (acc + 588653522);
                acc = seed * u - ((0x231623d2 | u) ^ 0x352) ^ u;
            } else {
                t ^= Integer.rotateRight(t, t & 0x1f);
            }

            mix = t - (-1891106816 + (588653522 >> (seed & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(588653522, 18) + acc ^ mix);
        }

        return out;
    }

    public int indexOfValue(int[] values, int target) {
        int mix = seed ^ target;
        int rev = Integer.reverseBytes(mix);
        int acc = 588653821;
        int t = rev ^ 0x231624fd;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];
            parts[0] = Integer.rotateRight(mix, seed & 0x1f);
            int shift = v & 0x1f;
            parts[1] = Integer.rotateLeft(mix, shift);
            parts[2] = t + acc;

            for (int r = 0; r < 3; r++) {
                mix ^= (acc ^ acc) + ((parts[r] | t) ^ t & 0x106);
            }

            t ^= mix >> shift ^ (Integer.bitCount(acc) ^ t);
            int u = acc + ((seed | mix) ^ mix & 0xed);

            for (int k = 2; k > 0; k--) {
                if ((Integer.lowestOneBit(t) ^ t) >= 18) {
                    mix ^= (t << shift) - (t + mix) * 421;
                } else {
                    u ^= (t + k) * 479 + (seed + t);
                }
            }

            acc = u + (Integer.lowestOneBit(u) ^ t);

            // Later matches overwrite earlier ones, so this returns the last matching index within
            // the first 32. It returns -1 for null, for empty input or when nothing matches.
            if ((Integer.rotateLeft(acc, 22) - t ^ mix) == target) best = i;
        }

        return best;
    }

    public byte[] transformBytes(byte[] data, int tag) {
        int mix = tag ^ seed;
        int rev = Integer.reverse(mix);
        int acc = 588653297;
        int t = rev ^ 0x231622f1;

        byte[] out = (data == null) ? new byte[0] :
                new byte[Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            t -= acc - seed;

            for (int k = 0; k < 2; k++) {
                // This has the same condition as in scrambleInts: seed * t equals t only when
                // (seed - 1) * t wraps to zero. For the default seed, that means t is a multiple
                // of 2^29.
                if (seed * t == t) {
                    mix += t - b;
                } else {
                    acc ^= (mix | acc) ^ mix & 0x1b2;
                }
            }

            int rot = mix ^ (mix + mix) * 357;
            if (Integer.rotateLeft(t, rot & 0x1f) != acc) {
                t ^= Integer.reverse(b) ^ acc ^ t + rot;
            } else {
                rot = (acc + acc) * 227;
            }

            mix = rot + (acc + t - ((acc | rot) ^ acc & 0x135));
            out[i] = (byte) (Integer.rotateLeft(acc, 25) - t ^ mix);
        }

        return out;
    }

    public List<Long> generateLongs(int steps) {
        int mix = seed ^ steps;
        int rev = Integer.reverseBytes(mix);
        int acc = 588653779;
        int t = rev ^ 0x231624d3;

        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64. steps also feeds mix and the per-round shift, so the
        // sequences for different step counts are unrelated.
        int n = Math.min(64, Math.max(0, steps));

        for (int i = 0; i < n; i++) {
            int shift = (n - 1) - i;
            int u = (acc + t) * 407 ^ mix + shift;

            if ((mix + u) * 867 > u) {
                u = (u ^ (u + shift ^ ((u | mix) ^ u & 0x115))) - (mix + t);
            } else {
                mix = seed * u;
            }

            switch (u - u & 3) {
                case 0 -> mix += u - t;
                case 1 -> mix += Integer.rotateRight(u, t & 0x1f) ^ ((mix | shift) ^ mix & 0x3ac);
                case 2 -> u ^= mix * u;
                case 3 -> t += (t ^ u) - seed * t;
                default -> {
                    int current = seed;
                    u += Integer.rotateLeft(mix, current & 0x1f) ^ u - current;
                }
            }

            t = t * shift + (t ^ mix);
            acc = u - (mix ^ Integer.lowestOneBit(seed));
            mix = Integer.reverseBytes(seed) ^ t;

            long next = (long) (Integer.rotateLeft(acc, 3) - t ^ mix) << 32 ^ acc & 0xffffffffL;
            out.add(next);
        }

        return out;
    }

    public double[] scaleDoubles(double[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 588653873;
        int mix = bits ^ 0x23162531;

        double[] out = new double[(in == null) ? 0 : Math.min(in.length, 32)];

        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(in[i]);

            for (int k = 0; k < 2; k++) {
                if (s - s == mix) {
                    acc ^= Integer.reverse(seed) ^ s;
                } else {
                    acc -= acc - k;
                }
            }

            int t = s + (s >> (acc & 0x1f));
            s = t - ((t | acc) ^ t & 0x2d6) + (((acc | mix) ^ acc & 0x253) + (acc ^ mix));
            acc -= s - seed;
            mix += (mix ^ s) + mix * acc;

            // den is in 1..128 and the divisor below is at least 1, so nothing divides by zero.
            // Both factors are positive, so each output keeps the sign of its input, and NaN or
            // infinite inputs stay NaN or infinite.
            double den = ((Integer.rotateLeft(acc, 24) ^ s ^ mix) & 0x7f) + 1.0;
            // mix is cast to double before Math.abs because the int absolute value of
            // Integer.MIN_VALUE is still negative.
            out[i] = in[i] * den / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    public String scrambleString(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 588653710;
        int mix = bits ^ 0x2316248e;

        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the capped prefix backward.
            char ch = t.charAt((n - 1) - i);
            int current = seed;

            s ^= (s ^ ch) - mix * current;
            int d = acc - current;
            acc = d - (s ^ d ^ (s + d) * 579);

            int m = mix ^ (Integer.rotateRight(mix, ch & 0x1f) ^ (Integer.reverse(acc) ^ acc));

            for (int k = 0; k < 3; k++) {
                if (((acc | acc) ^ acc & 0x248) >= 27) {
                    m += Integer.rotateRight(acc, s & 0x1f);
                } else {
                    acc ^= m - acc + (seed + s);
                }
            }

            mix = m ^ ((ch | acc) ^ acc & 0x34);
            // Every output char lies in 32..95, and the output length equals the capped input
            // length.
            char outCh = (char) (((Integer.rotateLeft(acc, 10) + mix ^ s) & 0x3f) + 32);
            out.append(outCh);
        }

        return out.toString();
    }

    /**
     * The parameter key shadows the field key, so only the argument is mixed here.
     */
    public byte[] hashBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int acc = 0x231624ab ^ Integer.reverse(mix);

        byte[] out = (data == null) ? new byte[0] :
                new byte[Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int k = (seed ^ mix) - (mix >> (b & 0x1f));

            // mix + mix equals mix only when mix is zero, so this branch runs for every non-zero
            // mix.
            if (mix + mix != mix) {
                acc -= mix - mix;
                mix ^= mix + acc + (mix >>> (k & 0x1f));
            } else {
                acc -= mix + k;
            }

            int u = mix + ((Integer.lowestOneBit(b) ^ k) - ((seed | mix) ^ mix & 0x2fb));
            int d = k - (k * k - Integer.rotateRight(acc, u & 0x1f));
            // Shift binds tighter than XOR and d ^ d cancels, so this is u ^ (d >> (seed & 0x1f)).
            mix = u ^ (d ^ d ^ d >> (seed & 0x1f));

            out[i] = (byte) (Integer.rotateLeft(d, 5) ^ mix ^ acc);
        }

        return out;
    }

    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588653910;
        int mix = rev ^ 0x23162556;

        Map<String, String> res = new LinkedHashMap<>();
        if (in == null) return res;

        String pre = (prefix == null) ? "" : prefix;

        // State carries from entry to entry, so each generated key depends on the iteration order
        // of in.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into "null".
            String k = String.valueOf(e.getKey());
            int d = k.hashCode();

            int t = mix ^ (acc - acc ^ mix * acc);
            mix = t + (s * acc - t * t);
            if (mix >> (acc & 0x1f) <= mix) {
                s = s - ((seed | mix) ^ mix & 0x1ce ^ (Integer.reverseBytes(acc) ^ acc)) + (seed + mix) * 21;
            } else {
                acc = Integer.rotateLeft(acc, seed & 0x1f) - ((s | s) ^ s & 0x1b0);
            }

            for (int i = 0; i < 4; i++) {
                mix ^= Integer.rotateLeft(mix, mix & 0x1f);
                s += mix * s;
            }

            s -= Integer.rotateRight(s, d & 0x1f);

            // Generated keys can coincide. A later put then replaces the value but keeps the first
            // entry's position in the LinkedHashMap.
            String code = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ s ^ mix);
            res.put(code, String.valueOf(e.getValue()));
        }

        return res;
    }

    public int combine(int a, int b) {
        int mix = b ^ a ^ seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 588654091;
        int t = rev ^ 0x2316260b;

        // There are three rounds, with i = 2, 1, 0, and i is used only in the ternary's else
        // branch.
        for (int i = 2; i >= 0; i--) {
            acc -= ((t | acc) ^ t & 0x2dc) != mix ? t - acc ^ mix - t : t - i;
        }

        int u = acc ^ seed * t + (acc >>> (mix & 0x1f));
        int w = t - (mix ^ t);

        return Integer.rotateLeft(a + mix ^ w - u ^ u, 30) ^ mix ^ w + mix;
    }

    public long hashLongs(long[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 588653366;
        int mix = bits ^ 0x23162336;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are read from the end of the capped prefix backward.
            long v = in[(n - 1) - i];
            // The upper and lower halves are XOR-folded, so only their XOR reaches the state.
            int hi = (int) (v ^ (v >>> 32));

            for (int k = 0; k < 2; k++) {
                mix = Integer.rotateLeft(mix - ((seed ^ s) + mix * mix), s & 0x1f) - Integer.rotateRight(acc, seed & 0x1f);
            }

            s ^= acc - mix;
            int t = mix ^ mix - mix;
            int rot = Integer.rotateLeft(acc, acc & 0x1f);
            int current = seed;
            mix = t + (Integer.rotateLeft(s, current & 0x1f) - Integer.rotateLeft(t, hi & 0x1f));
            acc = acc - (rot ^ (t ^ current)) - Integer.rotateRight(mix, mix & 0x1f);
        }

        return (long) (Integer.rotateLeft(acc, 18) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int hashInt(int x) {
        int mix = seed ^ x;
        int acc = Integer.bitCount(mix) ^ 0x2316238e;

        for (int i = 3; i >= 0; i--) {
            if (Integer.rotateLeft(acc, seed & 0x1f) <= mix) {
                acc -= acc * acc;
            } else {
                mix = acc + 588653454 ^ 588653454 >> (i & 0x1f);
            }
        }

        int t = 588653454 - (acc + 588653454) * 243;
        int u = mix ^ (acc ^ t);
        int w = acc + (acc - x + Integer.rotateLeft(u, seed & 0x1f));

        for (int i = 3; i > 0; i--) {
            Integer.rotateRight(w, t & 0x1f);
            t = Integer.rotateLeft(u, i & 0x1f);
        }

        return Integer.rotateLeft(t, 18) - w ^ u;
    }

    public Map<Integer, List<Integer>> bucketByTen(int[] in) {
        int s = seed;
        int rev = Integer.reverse(s);
        int acc = 588653658;
        int mix = rev ^ 0x2316245a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            mix ^= (acc | acc) ^ acc & 0x207;
            s -= mix - mix + (acc + mix);
            int shift = s & 0x1f;

            int t;
            if (acc >>> shift < s) {
                mix ^= Integer.rotateLeft(mix, shift) + (acc & 0x181 ^ (acc | mix));
                t = mix - s;
            } else {
                t = acc + (s + acc) * 149;
            }

            int u = t + ((t + mix) * 855 ^ mix * s);

            for (int k = 0; k >= 0; k--) {
                if (((s | k) ^ s & 0x2aa) > 24) {
                    mix ^= Integer.rotateRight(u, v & 0x1f) ^ seed + u;
                } else {
                    s += (s + k) * 73 - (seed + u);
                }
            }

            acc = u ^ ((mix | u) ^ mix & 0xe0) + (u >>> (s & 0x1f)) ^ (s + v) * 509;

            // Clearing the sign bit before % keeps the bucket in 0..9; for example, -7 becomes
            // 2147483641, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 3) + mix ^ s) & 0x7fffffff) % 10;
            // Only buckets that receive a value appear, in order of first use. The stored values
            // are v ^ mix, not the inputs.
            out.computeIfAbsent(bucket, kk -> new ArrayList<>())
                    .add(v ^ mix);
        }

        return out;
    }

    public Map<Integer, List<Integer>> bucketBySix(int[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 588653223;
        int mix = bits ^ 0x231622a7;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // The capped prefix is read from its end, so the last of the first 32 values is mixed
            // first.
            int v = in[(n - 1) - i];

            int t = acc - seed * mix;
            acc = t - ((Integer.lowestOneBit(t) ^ mix) - t * s);
            mix -= Integer.rotateRight(acc, acc & 0x1f);

            for (int k = 2; k >= 0; k--) {
                if (s * s <= mix) acc = s + v;
                else acc += mix + k;
            }

            // Clearing the sign bit before % keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 9) - mix ^ s) & 0x7fffffff) % 6;
            out.computeIfAbsent(bucket, kk -> new ArrayList<>())
                    .add(v ^ mix);
        }

        return out;
    }

    public int[] rehashInts(int[] in) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588653753;
        int mix = rev ^ 0x231624b9;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            mix = (mix & 0x307 ^ (mix | mix)) - ((acc | acc) ^ acc & 0x2d6);
            acc += acc - mix - acc * v;

            int current = seed;
            s -= acc << (current & 0x1f) ^ ((s | acc) ^ s & 0x2d4);

            // (s ^ current) & 3 lies in 0..3, so default covers 3.
            switch ((s ^ current) & 3) {
                case 0 -> acc ^= acc - v - (s + mix) * 317;
                case 1 -> s -= current * acc;
                case 2 -> mix = s - s ^ v + acc;
                default -> acc ^= current * acc;
            }

            out[i] = Integer.rotateLeft(acc, 12) ^ s ^ mix;
        }

        return out;
    }

    public double[] transformDoubles(double[] in) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x2316251c;

        double[] out = new double[(in == null) ? 0 : Math.min(in.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the mixing.
            int chunk = (int) Double.doubleToLongBits(in[i]);

            for (int k = 0; k < 4; k++) {
                if (acc + s != s) {
                    acc ^= Integer.rotateRight(s, 28) + seed * 588653852;
                } else {
                    s -= 588653852 * acc - (Integer.bitCount(588653852) ^ 0x2316251c);
                }
            }

            // For a negative chunk, highestOneBit returns Integer.MIN_VALUE, so the top bit of the
            // low word alone can flip acc's sign bit.
            acc = seed + 588653852 + (s ^ Integer.highestOneBit(chunk));
            // Addition binds tighter than &, so den is ((rotated + acc) & 0x7f) + 1, which lies in
            // 1..128.
            double den = (Integer.rotateLeft(588653852, 13) + acc & 0x7f) + 1.0;

            out[i] = in[i] * den / (Math.abs((double) acc) + 1.0);
            // the local seed copy only applies to the first element
            s = 0;
        }

        return out;
    }

    public long gcdMix(int p, int q) {
        int x = p ^ q ^ seed;
        int acc = Integer.bitCount(x) ^ 0x2316245b;

        int t = x * p;
        int u;
        if (588653659 * acc > 588653659) {
            int current = seed;
            u = t + (588653659 + current + (acc ^ p));
            acc -= u + u + (current ^ 0x2316245b);
        } else {
            u = t + (t * 588653659 ^ (seed + acc) * 333);
        }

        int h = u ^ (588653659 + acc) * 613 - (588653659 - p);
        int g = 588653659 + ((588653659 << (h & 0x1f)) + Integer.rotateLeft(h, 27));
        Integer.highestOneBit(h);

        for (int k = 0; k < 2; k++) {
            h -= (Integer.reverse(g) ^ g) + (g << (g & 0x1f));
        }

        // Casting to long before Math.abs stops Integer.MIN_VALUE from staying negative; for that
        // input the result is 2147483648 plus (h & 0xff) plus 1. With the added 1, num and den are
        // both at least 1, so the loop ends and the gcd is at least 1.
        long num = Math.abs((long) p) + (h & 0xff) + 1L;
        long den = Math.abs((long) q) + (g & 0xff) + 1L;

        // Euclid's algorithm
        while (den != 0) {
            long tmp = num % den;
            num = den;
            den = tmp;
        }

        // The int on the right is sign-extended to long before the XOR. A negative int therefore
        // flips all upper 32 bits of the gcd.
        return num ^ (h ^ Integer.rotateLeft(g, 15) - acc);
    }

    public List<String> tokenize(String text) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588653635;
        int mix = rev ^ 0x23162443;

        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);

            int step = mix + (acc * s + (acc + mix)) - (acc + acc);
            if (s + s >= step) {
                acc ^= Integer.rotateLeft(acc, step & 0x1f);
                mix = step + (step + ch) * 663;
            } else {
                mix = step - (Integer.rotateRight(acc, acc & 0x1f) ^ (acc ^ ch));
            }

            int k = s + (mix - acc);
            int m = k ^ ((k | ch) ^ k & 0x3cb) + ((acc | acc) ^ acc & 0x1f4);
            s = m + (acc ^ mix ^ ((seed | m) ^ m & 0x18d));

            cur.append(ch);

            // split after this character when the mixed state selects it
            if (((Integer.rotateLeft(acc, 9) - mix ^ s) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // This flushes the trailing piece. Null or empty text gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int[] countChars(String text) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588653449;
        int mix = rev ^ 0x23162389;

        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        int[] buckets = new int[8];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);

            int sum = s + ch;
            int u = mix ^ (sum * 667 ^ (Integer.bitCount(mix) ^ acc));
            acc += sum - (acc << (acc & 0x1f));
            int m = u - (acc - ch);

            for (int k = 0; k < 4; k++) {
                if ((acc ^ acc) > 21) {
                    m += (acc | s) ^ acc & 0x246;
                } else {
                    acc ^= (m + acc) * 985 - (m + s);
                }
            }

            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(acc, acc & 0x1f) != 9) s = m * acc - (m - seed);
                else m += Integer.rotateLeft(s, k & 0x1f) + seed * s;
            }

            mix = m ^ (s ^ acc ^ (Integer.reverse(m) ^ s));
            // Clearing the sign bit keeps the index in 0..7. Each character adds 1 to 4, so for 10
            // characters the buckets sum to between 10 and 40.
            buckets[((Integer.rotateLeft(acc, 14) + mix ^ s) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return buckets;
    }

    public int mixSingle(int x) {
        int mix = seed ^ x;
        int acc = Integer.reverse(mix) ^ 0x23162614;
        int shift = acc & 0x1f;

        int t = mix ^ (acc + mix) * 465 - Integer.rotateLeft(mix, shift);

        int rot;
        if (acc * x == t) {
            rot = Integer.rotateRight(acc, shift);
            t ^= t + rot - (acc - rot);
        } else {
            rot = x + acc - Integer.rotateRight(t, t & 0x1f) ^ 0x23162614;
        }

        Integer.rotateLeft(acc, shift);

        for (int i = 0; i < 2; i++) {
            t -= (Integer.reverse(acc) ^ t) + (Integer.reverse(t) ^ rot);
        }

        return Integer.rotateLeft(rot, 16) + (t << shift) ^ (t ^ rot * t);
    }

    public String scrambleText(String text) {
        int acc = Integer.reverse(seed) ^ 0x2316239d;

        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are processed from the end of the capped prefix backward.
            char c = t.charAt((n - 1) - i);

            int x = acc ^ c;
            int y = (x + c) * 31;

            // Addition binds tighter than &, so this switches on (y + x) & 3, which is 0..3;
            // default only handles values outside that range.
            switch (y + x & 3) {
                case 0 -> x += Integer.rotateRight(x, seed & 0x1f) - (c + acc) * 205;
                case 1 -> acc += x - seed + ((acc | acc) ^ acc & 0x31d);
                case 2 -> acc -= x - x;
                case 3 -> x += c ^ x;
                default -> y = ((y | x) ^ x & 0x1d9) + (x - c);
            }

            int joined = acc | x;
            int z = y ^ (acc & 0x301 ^ joined);
            acc += joined ^ acc & 0x290;

            // Every output char lies in 32..95, one per input char.
            out.append((char) (((Integer.rotateLeft(z, 7) ^ x ^ acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    public long[] cumulativeLongs(int[] in) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588653764;
        int mix = rev ^ 0x231624c4;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long cur = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            for (int k = 0; k < 2; k++) {
                acc ^= (Integer.reverse(v) ^ acc) - (Integer.bitCount(mix) ^ acc);
                mix = s + acc;
            }

            Integer.rotateLeft(acc, v & 0x1f);
            Integer.reverseBytes(s);
            int shift = s & 0x1f;
            mix -= Integer.rotateLeft(s, shift) + (s - mix);
            acc = (mix << shift) + (s + v) * 863;
            s = mix * acc ^ (Integer.reverseBytes(seed) ^ mix);

            // The running total wraps silently on long overflow. out[i] is the sum of the packed
            // values for elements 0 through i.
            cur += (long) (Integer.rotateLeft(acc, 10) + mix ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }

        return out;
    }

    public long[] accumulateLongs(int[] in) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588654085;
        int mix = rev ^ 0x23162605;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long run = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = mix + s;
            int u;
            if (t >= mix) {
                acc ^= Integer.rotateLeft(mix, v & 0x1f);
                u = mix + (Integer.highestOneBit(seed) ^ mix);
            } else {
                u = (mix + acc) * 235 + t * 53;
            }

            int w = acc ^ (Integer.lowestOneBit(seed) ^ s);
            s += Integer.rotateLeft(u, w & 0x1f);
            int m = u - (Integer.reverse(w) ^ w);
            mix = m ^ (Integer.highestOneBit(s) ^ m);
            acc = w + (v ^ mix);

            // The running total wraps silently on long overflow, so out[i] covers elements 0
            // through i.
            run += (long) (Integer.rotateLeft(acc, 13) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }

        return out;
    }

    public int mixWithShift(int x) {
        int mix = seed ^ x;
        int rev = Integer.reverse(mix);
        int acc = 588653811;
        int t = rev ^ 0x231624f3;
        int s = seed;

        int u = mix - (t * s ^ 588653811 * s);
        if (t - s >= 3) {
            u += Integer.lowestOneBit(u) ^ t;
            t = (t ^ u) - Integer.rotateLeft(588653811, u & 0x1f);
        } else {
            acc = 0x231624f3 ^ 588653811 - u;
        }

        int w = u - (u + acc);
        int h = w + ((w ^ x) + (seed + w));

        for (int i = 0; i < 1; i++) {
            acc = (acc ^ (Integer.lowestOneBit(x) ^ t) + ((acc | t) ^ acc & 0xf4) ^ seed) - (Integer.reverse(h) ^ h);
        }

        return Integer.rotateLeft(acc, 22) ^ h ^ t;
    }

    public List<Long> generateSeries(int steps) {
        int mix = seed ^ steps;
        int rev = Integer.reverse(mix);
        int acc = 588653878;
        int t = rev ^ 0x23162536;

        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64, and steps also feeds mix through the seed XOR.
        int n = Math.min(64, Math.max(0, steps));

        for (int i = 0; i < n; i++) {
            if ((acc + t) * 769 >= acc) {
                int u = mix - ((seed | acc) ^ acc & 0xfc);
                mix = u ^ (u + acc) * 775;
            } else {
                t = mix - seed;
            }

            int prod = acc * mix;
            int current = seed;
            int w = acc - (prod - (t - current));
            acc = w + (Integer.rotateLeft(t, current & 0x1f) ^ (Integer.reverseBytes(w) ^ w));

            for (int k = 0; k < 3; k++) {
                t += t >> (t & 0x1f) ^ (acc + acc) * 767;
            }

            t -= Integer.rotateLeft(t, seed & 0x1f);

            long payload = (long) (Integer.rotateLeft(acc, 7) - t ^ mix) << 32 ^ acc & 0xffffffffL;
            out.add(payload);
        }

        return out;
    }

    public int finalizeHash(int x) {
        // A fresh ChecksumEngine is built on every call, and its result is folded with seed before
        // any mixing.
        int mix = new ChecksumEngine().mixSeedAlt(x) ^ seed;
        int acc = (Integer.reverseBytes(mix) ^ 0x23162253) - 1122;
        int t = mix + (588653139 * acc + (mix - 588653139));
        int shift = t & 0x1f;
        int u = t - 588653139 + (588653139 >> shift);

        for (int k = 0; k < 2; k++) {
            if ((acc ^ acc) <= k) {
                acc += t >>> (seed & 0x1f);
            } else {
                u += Integer.rotateRight(acc, seed & 0x1f);
            }
        }

        Integer.rotateRight(t, shift);

        for (int k = 0; k < 4; k++) {
            u ^= ((u | acc) ^ u & 0x128) + (u >> (u & 0x1f));
        }

        return t ^ Integer.rotateLeft(u, 1) ^ acc;
    }

    public Map<String, String> hashPrefixKeys(Map<String, String> in, String pfx) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 588653554;
        int mix = bits ^ 0x231623f2;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();

            t = t + ((t + t) * 141 + (Integer.bitCount(seed) ^ s)) - Integer.rotateLeft(s, s & 0x1f);

            int current = seed;
            if (((s | current) ^ s & 0xd8) >= t) {
                t = t + (((s | current) ^ s & 0x362) + (Integer.bitCount(mix) ^ mix)) + Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                s -= (code + s) * 343;
            }

            mix -= Integer.reverseBytes(t) ^ t ^ mix * mix;

            // A repeated tag replaces the earlier value and keeps its original position.
            String tag = pre + k + Integer.toHexString(Integer.rotateLeft(t, 19) - mix ^ s);
            out.put(tag, String.valueOf(e.getValue()));
        }

        return out;
    }

    public byte[] scrambleBytes(byte[] data, int mix) {
        int x = mix ^ seed;
        int rev = Integer.reverse(x);
        int acc = 588653281;
        int t = rev ^ 0x231622e1;

        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte q = data[i];

            Integer.reverseBytes(acc);
            Integer.rotateLeft(t, seed & 0x1f);

            for (int k = 0; k < 3; k++) {
                x += acc;
            }

            acc = acc * seed + (q + x) * 513;
            t += (t ^ acc) + (x << (t & 0x1f));

            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ x ^ t);
        }

        return out;
    }

    public Map<String, Integer> countHashedStrings(String[] keys) {
        Integer.reverseBytes(seed);

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> agg = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int dg = (k == null) ? 0 : k.hashCode();

            int h1 = 0x23162482 ^ dg;
            int h2 = h1 & 0xfe ^ (h1 | 0x23162482);
            int h3 = 588653698 - h2;
            // h4 starts at zero.
            int h4 = h3 ^ h3;
            int h5 = h2 - ((588653698 >>> (dg & 0x1f)) + (Integer.reverseBytes(dg) ^ h2));

            for (int r = 0; r < 3; r++) {
                h4 ^= (h4 | dg) ^ h4 & 0x206;
                int s = seed;
                h5 += h4 - s ^ h4 + s;
            }

            // Trimming makes keys that differ only in surrounding whitespace share the payload,
            // while the suffix still comes from the untrimmed hash.
            String payload = (keys[i] == null) ? "" : keys[i].trim();
            int stamp = h4 + h5 ^ ((0x23162482 | h4) ^ 0x80) ^ h5
                    ^ Integer.rotateLeft(588653698, 13) + h4;

            // stamp & 0x1f gives a suffix of one or two hex digits, "0" through "1f". A null key
            // counts under the suffix alone.
            String tag = payload + Integer.toHexString(stamp & 0x1f);
            int prev = agg.get(tag) != null ? agg.get(tag) : 0;
            agg.put(tag, prev + 1);
        }

        return agg;
    }

    public Map<Integer, List<Integer>> groupSortedByKey(int[] in) {
        int s = seed;
        Integer.reverse(s);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // TreeMap keeps the bucket keys, which are 0..10, in ascending order whatever the input
        // order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int h = 588654003;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // h - h is zero, so sum adds nothing and each stored value equals its input.
            int sum = h - h;
            for (int r = 0; r < 3; r++) {
                h += h - s;
            }

            int m = (h | s) ^ s & 0x3d8;
            int rounds = 3;
            int current;
            // The loop runs exactly three times, and the do-while form makes current definitely
            // assigned before its use after the loop.
            do {
                int next = m - (Integer.bitCount(s) ^ sum ^ sum - m);
                current = seed;
                m = next - (next >> (current & 0x1f));
            } while (--rounds > 0);

            h = m ^ (current + sum) * 579;

            int x = ((Integer.rotateLeft(h, 14) - sum ^ s) & 0x7fffffff) % 11;

            out.computeIfAbsent(x, z -> new ArrayList<>())
                    .add(v ^ sum);
        }

        return out;
    }

    public int indexOfMatch(int[] in, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int h = 588653904;
        int t = bits ^ 0x23162550;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int a = (seed + h) * 549;
            int b = mix + v;
            t = (t ^ a - b) + b * 301;

            for (int r = 0; r < 4; r++) {
                if ((h + r) * 855 >= h) {
                    mix = mix + h - (t + t);
                } else {
                    h ^= h ^ h;
                }
            }

            int z = mix ^ v + mix;
            h -= t >>> (h & 0x1f);
            mix = z - ((z << (t & 0x1f)) + (seed + t) * 689);

            // The last matching index wins. Null or empty input, or no match, leaves -1.
            if ((Integer.rotateLeft(h, 3) ^ mix ^ t) == target) idx = i;
        }

        return idx;
    }

    public Map<String, Integer> countStrings(String[] keys) {
        int bits = Integer.bitCount(seed);
        int acc = 588653368;
        int mix = bits ^ 0x23162338;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> agg = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int dg = (k == null) ? 0 : k.hashCode();

            int h = seed * acc + (acc - dg);
            int shift = dg & 0x1f;
            int x = h ^ acc << shift;
            int rot = Integer.rotateLeft(acc - (((x | acc) ^ x & 0x315) - Integer.rotateRight(mix, mix & 0x1f)), shift);
            int s = seed;
            int m = rot ^ (mix + s) * 509;

            if (x + m >= x) {
                Integer.highestOneBit(dg);
            } else {
                x += Integer.rotateLeft(m, s & 0x1f) + (m - dg);
            }

            acc = (mix + mix) * 159;

            String name = (keys[i] == null) ? "" : keys[i].trim();
            // The suffix is one or two hex digits, "0" through "1f", and null keys contribute an
            // empty name.
            String tag = name + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ x ^ mix) & 0x1f);

            int cur = agg.get(tag) != null ? agg.get(tag) : 0;
            agg.put(tag, cur + 1);
        }

        return agg;
    }
}
