/*
 * Turns byte arrays, int matrices, long arrays, doubles, strings, string maps, key arrays and
 * single ints into deterministic scrambled outputs, 64-bit hashes, derived lists and counts. Each
 * public method starts from the current seed plus its own constants and runs local accumulators
 * over a capped prefix of its input. Each one then builds and returns a new result. No method
 * assigns seed or key, so a call's result depends only on its arguments and the seed's value at
 * call time, and calls may run in any order. A null array, string or map is treated as empty.
 */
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
     * Public and mutable, and read on every call, so changing it between calls changes every later
     * output.
     */
    public int seed = 158105;

    private long key;

    public BitMixer() {
        key = 588653129L;
    }

    /**
     * Emits one byte for each of the first 32 input bytes. acc carries across positions, so each
     * output byte depends on every earlier byte. mask enters only through the bit count of mask ^
     * seed. Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int mask) {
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
                // Additive operators bind tighter than XOR, so this is acc -= (acc - p) ^ (acc +
                // p).
                acc -= acc - p ^ acc + p;
            }

            // seed & 0x1f keeps the rotation distance within 0..31.
            int y = start + Integer.rotateRight(588653246, seed & 0x1f);
            acc = acc ^ y ^ seed * 588653246;

            // Parses as (rotated constant + acc) ^ y, and the cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(588653246, 28) + acc ^ y);
        }

        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns, reading each row from right to left through index cols
     * - 1 - j. Null rows are skipped and longer rows are truncated. Null or empty input leaves the
     * initial state.
     */
    public long hashMatrix(int[][] grid) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x2316254b;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int pick = grid[i][cols - 1 - j];

                // The unsigned shift by seed's low five bits picks which of the two state updates
                // runs for this cell.
                if (s >>> (seed & 0x1f) < 588653899) {
                    s = s - (s + 588653899) * 311 ^ 0x2316254b;
                } else {
                    acc = s - s - (acc & 0x31f ^ (acc | 0x2316254b));
                }

                int t = acc - -263011335;
                acc = 588653899 << ((t ^ (Integer.rotateRight(t, 11) ^ (Integer.reverse(s) ^ 0x2316254b))) & 0x1f);
                // This is the only place a cell value is used, and only its low five bits matter.
                // So cells 3 and 35 affect the hash identically.
                s ^= s >> (pick & 0x1f);
            }
        }

        // Because & binds tighter than ^, the low 32 bits are always the constant's bits and only
        // the high word depends on acc and s.
        long folded = (long) (Integer.rotateLeft(588653899, 11) + acc ^ s) << 32 ^ 588653899 & 0xffffffffL;
        return folded;
    }

    /**
     * steps is clamped to 0..64. For example, 100 yields 64 longs and -3 yields an empty list.
     * shift counts down from n - 1 to 0 across the iterations.
     */
    public List<Long> generateLongs(int steps) {
        int mix = seed ^ steps;
        int rev = Integer.reverseBytes(mix);
        int acc = 588653779;
        int t = rev ^ 0x231624d3;

        List<Long> out = new ArrayList<>();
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

            // The high word is (rotated acc - t) ^ mix and the low word is acc. Masking acc with
            // 0xffffffffL stops a negative acc from sign-extending into the high word.
            long next = (long) (Integer.rotateLeft(acc, 3) - t ^ mix) << 32 ^ acc & 0xffffffffL;
            out.add(next);
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 values by den / (|mix| + 1). The state updates never read
     * the input values, so the factor sequence is fixed by seed and position alone. NaN and
     * infinite inputs carry through the arithmetic.
     */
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

            // & 0x7f yields 0..127, and adding 1 gives a numerator factor in 1..128.
            double den = ((Integer.rotateLeft(acc, 24) ^ s ^ mix) & 0x7f) + 1.0;
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than staying negative. The divisor is therefore at least 1.
            out[i] = in[i] * den / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Reads the first 64 characters at most, last to first, and emits exactly one output character
     * for each.
     */
    public String scrambleString(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 588653710;
        int mix = bits ^ 0x2316248e;

        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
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
            // & 0x3f gives 0..63, and adding 32 maps each output into the printable ASCII range
            // 32..95.
            char outCh = (char) (((Integer.rotateLeft(acc, 10) + mix ^ s) & 0x3f) + 32);
            out.append(outCh);
        }

        return out.toString();
    }

    /**
     * Builds a LinkedHashMap in the input's iteration order. Each new key is prefix + original key
     * + a hex suffix, and values are copied with String.valueOf, so null becomes "null". A null
     * prefix acts as "". If two generated keys collide, the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588653910;
        int mix = rev ^ 0x23162556;

        Map<String, String> res = new LinkedHashMap<>();
        if (in == null) return res;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hash is used only for the rotation below, so its content reaches the
            // suffix only through the hash's low five bits. The state carries over between
            // entries, so the suffixes also depend on iteration order.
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

            // Integer.toHexString renders the value unsigned, in lowercase, without leading zeros,
            // so the suffix is 1 to 8 characters long.
            String code = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ s ^ mix);
            res.put(code, String.valueOf(e.getValue()));
        }

        return res;
    }

    /**
     * Hashes at most the first 32 longs, taking them from last to first. The high word mixes acc,
     * s and mix, and the low word is acc. Null or empty input returns the packed initial state.
     */
    public long hashLongs(long[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 588653366;
        int mix = bits ^ 0x23162336;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[(n - 1) - i];
            // XORs the upper half into the lower half, the same fold that Long.hashCode uses. Only
            // the low five bits of the result are used, as a rotation distance.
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

    public double[] transformDoubles(double[] in) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x2316251c;

        double[] out = new double[(in == null) ? 0 : Math.min(in.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0
            // (0x3FF0000000000000) chunk is 0, and highestOneBit(0) is 0.
            int chunk = (int) Double.doubleToLongBits(in[i]);

            for (int k = 0; k < 4; k++) {
                if (acc + s != s) {
                    acc ^= Integer.rotateRight(s, 28) + seed * 588653852;
                } else {
                    s -= 588653852 * acc - (Integer.bitCount(588653852) ^ 0x2316251c);
                }
            }

            acc = seed + 588653852 + (s ^ Integer.highestOneBit(chunk));
            // & 0x7f plus 1 keeps den in 1..128, and the divisor below is at least 1.
            double den = (Integer.rotateLeft(588653852, 13) + acc & 0x7f) + 1.0;

            out[i] = in[i] * den / (Math.abs((double) acc) + 1.0);
            // the local seed copy only applies to the first element
            s = 0;
        }

        return out;
    }

    /**
     * Combines its two arguments with seed into one 64-bit result. It derives two positive longs,
     * takes their greatest common divisor and XORs the result with the mixed state.
     */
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

        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648. Adding at
        // least 1 keeps num and den positive, so the loop ends and the gcd is at least 1.
        long num = Math.abs((long) p) + (h & 0xff) + 1L;
        long den = Math.abs((long) q) + (g & 0xff) + 1L;

        // Euclid's algorithm
        while (den != 0) {
            // For num 12 and den 18 the pairs go (18,12), (12,6), (6,0), and the result is 6.
            long tmp = num % den;
            num = den;
            den = tmp;
        }

        // This parses as num ^ (h ^ (rotated g - acc)). The int operand is sign-extended to long,
        // so a negative one flips all 32 high bits.
        return num ^ (h ^ Integer.rotateLeft(g, 15) - acc);
    }

    /**
     * Splits the first 64 characters at most into consecutive tokens. Every token holds at least
     * one character, and joining them rebuilds the truncated text. An empty or null text gives an
     * empty list.
     */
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

        // Keeps the trailing characters that followed the last split. The split test above needs
        // bits 0 and 2 of the mixed value to be zero.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * A pure function of x and seed, with no loop over input.
     */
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

        // Parses as (rotateLeft(rot, 16) + (t << shift)) ^ (t ^ rot * t).
        return Integer.rotateLeft(rot, 16) + (t << shift) ^ (t ^ rot * t);
    }

    /**
     * Uses the same reversed 64-character window and 32..95 output range as scrambleString, but
     * with its own state updates.
     */
    public String scrambleText(String text) {
        int acc = Integer.reverse(seed) ^ 0x2316239d;

        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);

            int x = acc ^ c;
            int y = (x + c) * 31;

            // The low two bits of y + x choose among the four numbered cases.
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

            out.append((char) (((Integer.rotateLeft(z, 7) ^ x ^ acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Produces one byte for each of the first 32 input bytes. x, acc and t carry over between
     * positions, and mix seeds x together with seed.
     */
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
                // This equals x += 3 * acc with int wraparound.
                x += acc;
            }

            acc = acc * seed + (q + x) * 513;
            t += (t ^ acc) + (x << (t & 0x1f));

            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ x ^ t);
        }

        return out;
    }

    /**
     * Does not compare elements with target directly. It compares a state value derived from the
     * elements read so far, so the index returned is the last position where that value equals
     * target. Null, empty or no match returns -1.
     */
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

            // Later matches overwrite idx, so the last match wins.
            if ((Integer.rotateLeft(h, 3) ^ mix ^ t) == target) idx = i;
        }

        return idx;
    }

    /**
     * Counts tags in first-seen order over the first 32 keys. A tag is the trimmed key, or "" for
     * null, followed by one or two hex digits for a value in 0..0x1f. The hash is taken before
     * trimming, so "a" and " a" share a name but can get different suffixes.
     */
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
            String tag = name + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ x ^ mix) & 0x1f);

            // A tag seen for the first time starts at 0 and is stored as 1, and each repeat adds
            // 1.
            int cur = agg.get(tag) != null ? agg.get(tag) : 0;
            agg.put(tag, cur + 1);
        }

        return agg;
    }
}
