/*
 * Offers a set of independent, deterministic mixing routines that turn ints, longs, strings, byte
 * arrays, int matrices and string maps into scrambled ints, packed longs, lists, maps, histograms
 * and sorted arrays. Every method starts its local state from the public seed field, some also
 * from an argument. It then runs a fixed per-element sequence of shifts, rotations,
 * multiplications and XORs. No method writes a field, so results depend only on seed and the
 * arguments. Inputs are capped (arrays at 32 elements, strings and counts at 64, matrices at 16 by
 * 16), and null arrays, strings and maps are treated as empty. Many long results pack two ints as
 * high and low words, and four pair methods finish with Euclid's algorithm on adjusted magnitudes.
 */
package app.hash112;

import app.hash29.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All working state lives in method locals and no method assigns a field, so repeated calls with
 * the same seed and arguments return equal results.
 */
public final class HashMixer8 {
    /**
     * Public and mutable: every method reads it, so assigning a new value changes the output of
     * all later calls. Where it is used as seed & 31 for a shift or rotation, only its low five
     * bits matter.
     */
    public int seed = 964725;
    /**
     * Final, so the constant set by the constructor cannot change afterwards.
     */
    public final long salt;

    public HashMixer8() {
        salt = 162339155L;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n = -5 gives an empty list and n = 100 gives 64
     * entries. n also seeds acc through seed ^ n, so n = 3 and n = 4 start from different states
     * and their common prefix need not match.
     */
    public List<Long> expandLongs(int n) {
        int acc = seed ^ n;
        int reversed = Integer.reverse(acc);
        int shadow = 162339387;
        int tmp = reversed ^ 0x9AD1A3B;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // r counts down from limit - 1 to 0 and serves as a shift in the default branch; r &
            // 31 keeps that shift below 32 because limit can reach 64.
            int r = limit - 1 - i;
            int step = acc + ((tmp + acc) * 445 + (tmp ^ tmp));
            int mix = tmp + ((Integer.lowestOneBit(tmp) ^ shadow) + (step >>> (step & 31)));
            acc = step - Integer.rotateLeft(mix, shadow & 31);
            // & binds before ^, and acc | acc is acc, so the selector is (acc ^ (acc & 0x2BC)) &
            // 3. Bits 0 and 1 of 0x2BC are clear, which leaves acc & 3 as the branch choice, with
            // 2 and 3 sharing the default.
            switch (((acc | acc) ^ acc & 0x2BC) & 3) {
                case 0 -> acc -= Integer.rotateRight(acc, mix & 31) - (seed + mix);
                case 1 -> acc ^= ((shadow | shadow) ^ shadow & 0xBD) + shadow * shadow;
                default -> shadow = shadow - acc + (mix << (r & 31));
            }
            // As a do-while with guard starting at 4, the body runs exactly four times. acc - seed
            // is compared as a signed int, so wraparound can flip the branch.
            int guard = 4;
            do {
                if (acc - seed > 17)
                    shadow -= (mix | r) ^ mix & 0xE0;
                else acc ^= acc - seed ^ acc * acc;
            } while (--guard > 0);
            tmp = mix + (acc * acc + (mix - seed));
            // The left part is cast to long before the shift, so it becomes the high 32 bits and
            // its sign-extension bits fall off. shadow & 0xFFFFFFFFL supplies the low 32 bits
            // unsigned: a high int of 1 and shadow of -1 give 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(shadow, 3) - tmp ^ acc) << 32 ^ shadow & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Mixes one int with seed through a branch on two low bits. The result depends on v both
     * directly and through x = seed ^ v.
     */
    public int scrambleInt(int v) {
        int x = seed ^ v;
        int bits = Integer.bitCount(x);
        int y = 162339217;
        int z = bits ^ 0x9AD1991;
        // Precedence makes this (x - z) & 3; values 2 and 3 both take the default branch.
        switch (x - z & 3) {
            case 0 -> y = z;
            case 1 -> z ^= (0x9AD1991 | x) ^ 0x81 ^ x * 162339217;
            default -> y = z * z + Integer.rotateRight(x, x & 31);
        }
        int p = z + Integer.rotateLeft(y, seed & 31);
        int q = x ^ (y + p) * 399;
        int w = p - (q + v) * 567;
        int result;
        // Compares (q + q) * 285, computed with int wraparound, against the raw input v. The first
        // formula is used only on a match; otherwise the result is q - (y - v).
        if ((q + q) * 285 == v) {
            y = q ^ q ^ seed + w;
            result = (q + w) * 165 ^ (Integer.lowestOneBit(w) ^ q) ^ q;
        } else {
            result = q - (y - v);
        }
        // + binds before ^, so w is added to the rotation of y + result, and that sum is XORed
        // with result.
        return result ^ Integer.rotateLeft(y + result, 16) + w;
    }

    /**
     * Returns one long per element for at most the first 32 elements, and a null array gives a
     * zero-length array. Each entry is the running XOR of all packed words so far, so res[i] ^
     * res[i - 1] recovers the word added at step i.
     */
    public long[] foldToLongs(int[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int shadow = 162339537;
        int tmp = bits ^ 0x9AD1AD1;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[limit];
        long state = 0L;
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int m = (acc | tmp) ^ tmp & 0x61;
            acc = m + (Integer.reverseBytes(m) ^ m ^ (tmp + m) * 231);
            shadow -= (seed + acc) * 161 ^ ((tmp | acc) ^ tmp & 0x7A);
            for (int k = 0; k < 2; k++) {
                // tmp ^ (acc ^ tmp) cancels tmp, so each pass sets tmp to acc.
                tmp ^= acc ^ tmp;
            }
            // XOR-accumulating into state instead of assigning is what makes each entry depend on
            // every earlier step.
            state ^= (long) (Integer.rotateLeft(shadow, 8) ^ acc ^ tmp) << 32 ^ shadow & 0xFFFFFFFFL;
            res[i] = state;
        }
        return res;
    }

    /**
     * Scrambles a and b with seed, runs Euclid's algorithm on |a| and |b| each raised by a byte of
     * the mix plus one, and XORs the resulting gcd with a final int mix.
     */
    public long mixPairGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x9AD1B6D;
        int rounds = 3;
        // Multiplication binds before &, so this is (162339693 * x) & 3.
        switch (162339693 * x & 3) {
            case 0 -> y += ((x | y) ^ x & 0x2E6) + (162339693 - y);
            case 1 -> y += (y + a) * 313 ^ (x ^ a);
            default -> x -= x << 13;
        }
        int w = ((162339693 + x) * 593 ^ (Integer.bitCount(y) ^ x)) - ((seed | x) ^ x & 0x14A);
        // rounds starts at 3 and the do-while tests after each pass, so y and w are updated three
        // times, with w feeding back into y on the next pass.
        do {
            y ^= ((x | x) ^ x & 0x224) - (w + y) * 251;
            w = w * x ^ (Integer.reverseBytes(seed) ^ x);
        } while (--rounds > 0);
        int t = (x + y) * 599;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (t & 0xFF) + 1 makes g, and h on the next line, at least 1, so the first modulo never
        // divides by zero.
        long g = Math.abs((long) a) + (t & 0xFF) + 1L;
        long h = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (h != 0L) {
            // Worked case: a = 7 and t & 0xFF = 4 give g = 12; b = -20 and w & 0xFF = 7 give h =
            // 28. The pairs step (12, 28), (28, 12), (12, 4), (4, 0), and g = 4 is the gcd.
            long tmp = g % h;
            g = h; h = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all upper 32 bits of the gcd.
        return g ^ (t ^ Integer.rotateLeft(w, 26) + y);
    }

    /**
     * Creates a fresh MixHasher on each call and XORs its mixSingle result with seed. That value
     * is then folded through two passes of a branch keyed on out.
     */
    public int mixWithHelper(int s) {
        MixHasher mh = new MixHasher();
        int x = mh.mixSingle(s) ^ seed;

        int y = Integer.bitCount(x) ^ 0x9AD1B94;
        int rotated = Integer.rotateLeft(162339732, 20);
        int out = x + seed ^ rotated;
        int buf = y + (162339732 + y) * 73;

        // The header decrements before the body, so k is 1 and then 0. The test out - k == k means
        // out == 2 on the first pass and out == 0 on the second.
        for (int k = 2; k-- > 0; ) {
            if (out - k == k) {
                out = buf - out + ((out | 0x9AD1B94) ^ out & 0x17B);
            } else {
                buf += 162339732 - out - (out >> (k & 31));
            }
        }
        // out - out is zero, so aux is buf XOR out rotated right by seed's low five bits.
        int aux = (buf ^ Integer.rotateRight(out, seed & 31)) + (out - out);
        // - binds before ^, so aux is subtracted from the 16-bit rotation before the XOR with out.
        return out ^ Integer.rotateLeft(162339732 - ((out >> (seed & 31)) + (0x9AD1B94 ^ aux)), 16) - aux;
    }

    /**
     * Folds up to 16 rows and 16 columns of g in row-major order into one long. Null rows are
     * skipped and ragged rows use their own length. A null or empty matrix returns the packing of
     * the starting state.
     */
    public long foldMatrix(int[][] g) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int r = 162340001;
        int b = bits ^ 0x9AD1CA1;
        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int px = g[i][j];
                // Two update rounds of r for each cell, both driven by the cell value px.
                for (int t = 0; t < 2; t++) {
                    int step = r + (r - px);
                    r = step - ((b + seed) * 507 - ((b | step) ^ b & 0x59));
                }
                // The switch expression picks one of three formulas from (acc ^ seed) & 3, with 2
                // and 3 sharing the default; the result feeds acc, w and b below.
                int mixed = switch ((acc ^ seed) & 3) {
                    case 0 -> b ^ ((Integer.reverse(acc) ^ acc) - (Integer.bitCount(r) ^ r));
                    case 1 -> b ^ (acc + b ^ b * b);
                    default -> b - ((acc | acc) ^ acc & 0x30E);
                };
                acc -= (r + acc) * 439 - r * mixed;
                int u = (acc + px) * 723;
                int w = mixed + (u - ((r | seed) ^ r & 0x246));
                int v = r - (seed + acc) * 931;
                b = w ^ (w ^ px) + (w ^ v);
                r = v ^ (px + b) * 627 - Integer.rotateRight(v, b & 31);
            }
        }
        // Packs rotl(r, 13) ^ acc ^ b as the high word and r as the unsigned low word.
        return (long) (Integer.rotateLeft(r, 13) ^ acc ^ b) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Builds a new LinkedHashMap in the input map's iteration order. Each key becomes prefix + key
     * + a hex suffix from the running state, and each value is passed through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int k = seed;
        int s = Integer.reverseBytes(k) ^ 0x9AD1BD4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before prefix is examined; a null prefix is then
        // treated as empty text.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text null, and the value on the put line is
            // handled the same way.
            String key = String.valueOf(e.getKey());
            int t = s + (162339796 >> (seed & 31));
            k += Integer.rotateLeft(t, 20) - (Integer.lowestOneBit(seed) ^ 0x9AD1BD4);
            for (int i = 0; i < 2; i++) {
                // The constant's bit count is fixed, so this compares a value derived from t with
                // the pass index: the first pass tests > 0 and the second > 1.
                if ((Integer.bitCount(162339796) ^ t) > i) {
                    // t ^ (t ^ 0x9AD1BD4) cancels t, so t becomes lowestOneBit(t) ^ 0x9AD1BD4.
                    t = t ^ Integer.lowestOneBit(t) ^ (t ^ 0x9AD1BD4);
                } else {
                    k += 324679592;
                }
            }
            s = t - ((k ^ t) + (k >> (k & 31)));
            // Integer.toHexString prints the suffix as unsigned lowercase hex without leading
            // zeros. If two entries produce the same final key, put keeps the later value and the
            // result has fewer entries than the input.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(162339796, 11) - s ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) doubles. Each is the input times a factor from 1 to 128, divided by
     * |tmp| + 1, with the element's bits also driving the state for later elements.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int shadow = 162339255;
        int tmp = reversed ^ 0x9AD19B7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern; for 1.0 those bits are
            // all zero, so x and shift are 0.
            int x = (int) Double.doubleToLongBits(arr[i]);
            int shift = x & 31;
            shadow ^= shadow >>> shift ^ tmp >>> (acc & 31);
            tmp = (Integer.highestOneBit(shadow) ^ shadow) - (tmp & 0x18D ^ (tmp | tmp));
            acc ^= (seed + shadow) * 879;
            for (int j = 0; j < 3; j++) {
                if (tmp >> (tmp & 31) < tmp) tmp = tmp ^ acc ^ acc - tmp;
                else tmp += tmp >>> (shadow & 31) ^ seed + shadow;
            }
            switch (((tmp | tmp) ^ tmp & 0x208) & 3) {
                case 0 -> acc -= (acc >>> shift) + seed * tmp;
                case 1 -> tmp = (acc - tmp ^ Integer.rotateLeft(tmp, acc & 31)) ^ tmp;
                case 2 -> tmp += acc - shadow;
                default -> acc ^= x * tmp + (Integer.reverseBytes(acc) ^ tmp);
            }
            // The multiplier (mix & 0x7F) + 1.0 lies in 1..128, and the divisor is at least 1, so
            // it is never zero. Casting tmp to double before abs keeps Integer.MIN_VALUE positive.
            // NaN stays NaN and infinities keep their sign.
            out[i] = arr[i] * (((Integer.rotateLeft(shadow, 5) ^ acc ^ tmp) & 0x7F) + 1.0) / (Math.abs((double) tmp) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 32 inputs over buckets 0 to 9 chosen by the mixed state, storing x ^ tmp
     * rather than x. TreeMap keeps bucket keys ascending, each list keeps input order, and only
     * buckets that received an element appear.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] in) {
        int acc = seed;
        int tmp = Integer.reverseBytes(acc) ^ 0x9AD1CB0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Precedence makes the selector (tmp + x) & 3.
            switch (tmp + x & 3) {
                case 0 -> acc ^= (0x9AD1CB0 | x) ^ 0x80;
                case 1 -> tmp -= (tmp ^ 0x9AD1CB0) - 162340016 * acc;
                default -> tmp = seed + acc;
            }
            int j = acc ^ (Integer.lowestOneBit(162340016) ^ tmp);
            // Subtracts the same rotated constant twice, which is twice that constant with int
            // wraparound.
            for (int k = 0; k < 2; k++) {
                j -= Integer.rotateLeft(162340016, 16);
            }
            int mixed = j + 481296384 ^ (tmp ^ tmp);
            acc = mixed + (mixed + tmp) * 683 ^ (tmp ^ 0x9AD1CB0);
            // Clearing the sign bit before % keeps the bucket in 0..9; a mix of -1 masks to
            // 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(162340016, 1) - tmp ^ acc) & 0x7FFFFFFF) % 10;
            List<Integer> l = g.get(bucket);
            // The list for a bucket is created and stored on its first use.
            if (l == null) { l = new ArrayList<>(); g.put(bucket, l); }
            l.add(x ^ tmp);
        }
        return g;
    }

    /**
     * Like foldToLongs, each entry is the running XOR of the packed words so far. Here the element
     * x enters through the branch shifts and through p.
     */
    public long[] mixLongArray(int[] v) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int s = 162339776;
        int t = reversed ^ 0x9AD1BC0;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long st = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            switch ((Integer.bitCount(t) ^ acc) & 3) {
                case 0 -> s += acc + acc;
                case 1 -> s -= (acc | t) ^ t & 0x9C;
                default -> t -= s >> (s & 31) ^ s >>> (x & 31);
            }
            int p = ((seed | s) ^ s & 0x20D) + (s + x);
            // s - (s - t) reduces to t under wraparound, so q equals t.
            int q = s - (s - t);
            acc = p + Integer.rotateLeft(q, p & 31);
            s = ((acc | acc) ^ acc & 0x282) - (t - q);
            // acc - acc is zero, so the first branch runs when t is zero or negative.
            if (acc - acc >= t) {
                t += (Integer.highestOneBit(x) ^ t) + (t + s) * 201;
                acc ^= t + acc;
            } else {
                s = (seed + s) * 141 + (Integer.reverseBytes(t) ^ s) ^ s;
            }
            // Packs rotl(s, 2) ^ acc ^ t high and s low, then XORs the pair into the running st.
            st ^= (long) (Integer.rotateLeft(s, 2) ^ acc ^ t) << 32 ^ s & 0xFFFFFFFFL;
            out[i] = st;
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) chars from last to first and emits one char per input char.
     * The output has that many chars, and a null string gives an empty string.
     */
    public String mixString(String str) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int s = 162339989;
        int t = swapped ^ 0x9AD1C95;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks backwards through the kept prefix; for "abc" it visits c, b, a.
            char c = str.charAt(len - 1 - i);
            int u = s - ((s ^ acc) - (acc ^ c));
            // The char code and t are masked to 0..31 because they serve as shift distances below.
            int cs = c & 31;
            int ts = t & 31;
            acc ^= (acc << cs) + (u << ts);
            if ((u ^ acc) <= t) {
                u -= t >>> ts;
                acc -= (t + acc) * 925;
            } else {
                t -= (acc | c) ^ acc & 0x11 ^ t - acc;
            }
            int w = seed ^ u;
            int v = u + (Integer.rotateRight(t, cs) ^ w);
            int as = acc & 31;
            t = c * acc ^ Integer.rotateRight(v, as);
            s = v ^ Integer.rotateRight(acc, as);
            // (mix & 0x3F) + 32 maps each step into 32..95, the printable ASCII range from space
            // to underscore.
            sb.append((char) (((Integer.rotateLeft(s, 17) - t ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Each entry is the running XOR of packed words, and each element x enters through its shift,
     * its lowest set bit and the branch formulas.
     */
    public long[] chainLongs(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int s = 162339678;
        int t = reversed ^ 0x9AD1B5E;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long res = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            t ^= s ^ acc;
            // acc - acc < 0 is false, so p takes the second form: acc ^ (seed ^ s ^ (s - t)).
            int p = acc ^ (acc - acc < 0 ? Integer.rotateRight(s, t & 31) : seed ^ s ^ s - t);
            s += (s >>> (x & 31)) + (Integer.lowestOneBit(x) ^ p);
            int q = p - (t + s);
            // The shift binds before &, so the branch uses two bits of s above a seed-chosen
            // shift; the arithmetic shift copies the sign bit when the shift is large.
            switch (s >> (seed & 31) & 3) {
                case 0 -> q ^= t;
                case 1 -> q ^= Integer.rotateRight(t, t & 31) - (q - x);
                case 2 -> t ^= q + t ^ ((q | q) ^ q & 0x12B);
                default -> s = q >> (q & 31);
            }
            int r = (t >> (q & 31)) - (t - x);
            acc = r - (r ^ s);
            res ^= (long) (Integer.rotateLeft(s, 3) - t ^ acc) << 32 ^ s & 0xFFFFFFFFL;
            out[i] = res;
        }
        return out;
    }

    /**
     * Yields min(64, max(0, n)) packed longs; n affects both the count and the start state via
     * seed ^ n.
     */
    public List<Long> expandSeries(int n) {
        int acc = seed ^ n;
        int bits = Integer.bitCount(acc);
        int s = 162339470;
        int b = bits ^ 0x9AD1A8E;
        List<Long> res = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // A fresh two-element array each step holds sum * 959 and sum; the for-each folds both
            // into acc in that order.
            int[] q = new int[2];
            int t = acc - (((seed | s) ^ s & 0xA6) + (b + i) * 589);
            int r = s ^ (b ^ b);
            int shift = t & 31;
            s = r + (Integer.rotateLeft(r, shift) - (t >> shift));
            b -= t - s;
            // t ^ 0 is t, so on the first step (i = 0) acc is reset to zero here before the fold
            // below.
            acc = t - (t ^ i);
            int sum = acc + s;
            q[0] = sum * 959;
            q[1] = sum;
            for (int z : q) {
                acc += z * b ^ (s ^ z);
            }
            // Packs rotl(s, 2) + b ^ acc high and s low.
            res.add((long) (Integer.rotateLeft(s, 2) + b ^ acc) << 32 ^ s & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Splits the first 64 chars into consecutive pieces in reading order. Each char is appended
     * before the cut test, so no piece is empty and joining the pieces gives back that prefix.
     */
    public List<String> splitChunks(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int b = 162340129;
        int t = reversed ^ 0x9AD1D21;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // reverse(acc) ^ b ^ b cancels b, so b becomes Integer.reverse(acc).
            b ^= Integer.reverse(acc) ^ b;
            for (int r = 0; r < 1; r++) {
                b = b + (b - b) + (acc - t ^ Integer.rotateLeft(t, seed & 31));
            }
            int m = acc ^ (acc + acc) * 217 ^ ((b + b) * 755 ^ b - b);
            int k = 2;
            do {
                int d = b - k;
                // d = b - k is below b unless the subtraction wraps, so m is usually multiplied by
                // b on both passes; it is XORed with d only when b sits within k of
                // Integer.MIN_VALUE.
                if (d < b) m *= b;
                else m ^= d;
            } while (--k > 0);
            acc = m - (t * m + (b + m) * 583);
            cur.append(ch);
            int h = Integer.rotateLeft(b, 26) - t ^ acc;
            // Ends the current piece after this char whenever the low bit of h is clear.
            if ((h & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece, so an empty or null input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes the first 64 chars from last to first, starting from base ^ seed, so the same text
     * with a different base gives a different result.
     */
    public int hashStringWithSeed(String s, int base) {
        int acc = base ^ seed;
        int reversed = Integer.reverse(acc);
        int b = 162340104;
        int t = reversed ^ 0x9AD1D08;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Three signed tests per char decide, pass by pass, between lowering acc by t and
            // growing t.
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(acc) ^ b) < b) acc -= t;
                else t += (b + t) * 73;
            }
            int m = t + ((seed | acc) ^ acc & 0x33);
            // Multiplication binds first, so x is acc XOR (m times the char code).
            int x = acc ^ m * ch;
            b ^= Integer.bitCount(x) ^ x;
            acc = x + (m >>> (m & 31));
            t = m + (ch ^ m ^ b * b);
        }
        // - binds before ^: the result is (rotl(b, 13) - t) ^ acc.
        return Integer.rotateLeft(b, 13) - t ^ acc;
    }

    /**
     * Derives one int per element (first 32) from the running state and x, then sorts those
     * derived values. The returned array holds mixed values, not the inputs.
     */
    public int[] sortIntsOrdered(int[] in, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int s = 162339238;
        int t = reversed ^ 0x9AD19A6;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // The signed product t * acc, compared with x, chooses the full formula for p or zero
            // (t ^ t).
            int p = t * acc >= x
                    ? (s ^ (Integer.lowestOneBit(seed) ^ t)) - (acc + t ^ Integer.rotateLeft(acc, seed & 31))
                    : t ^ t;
            acc -= (x + t) * 739;
            s = p ^ Integer.rotateRight(t, t & 31) - (seed ^ acc);
            t -= (s | t) ^ s & 0x3C3;
            out[i] = Integer.rotateLeft(s, 25) ^ acc ^ t;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest remaining value (largest when descending), keeping the
            // earliest of equal values because the comparison is strict, and swaps it into slot i.
            // For [3, 1, 2] ascending the passes give [1, 3, 2], [1, 2, 3], [1, 2, 3].
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[k] : out[j] < out[k]) k = j;
            }
            int tmp = out[i]; out[i] = out[k]; out[k] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to one int. The element's low five bits act as a shift,
     * and four cases chosen from s decide how t advances.
     */
    public int[] transformInts(int[] in) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int s = 162339313;
        int t = swapped ^ 0x9AD19F1;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int shift = x & 31;
            int p = acc - ((t | t) ^ t & 0x37A ^ Integer.rotateRight(s, shift));
            acc = p ^ (p ^ s) + ((seed | t) ^ t & 0x10E);
            // k runs 1 then 0, so s is rebuilt twice, each time from a u computed from the current
            // s.
            for (int k = 1; k >= 0; k--) {
                int u = acc + s + s * s;
                s = (u + k) * 115 - (u + u) * 675 + u;
            }
            // Precedence makes the inner value (seed | s) ^ (s & 0x1F7); its low two bits choose
            // one of the four cases.
            int sel = ((seed | s) ^ s & 0x1F7) & 3;
            int next;
            if (sel == 0) {
                // t ^ t is zero, so x becomes s shifted left by acc's low five bits.
                x = t ^ t ^ s << (acc & 31);
                next = t - x;
            } else if (sel == 1) {
                x = (x + s) * 987 - Integer.rotateLeft(acc, shift);
                next = t - x;
            } else if (sel == 2) {
                next = t - x;
            } else {
                // Unsigned shift of t by its own low five bits; x plays no part in this case.
                next = t >>> (t & 31);
            }
            t = next ^ Integer.bitCount(acc);
            out[i] = Integer.rotateLeft(s, 13) + t ^ acc;
        }
        return out;
    }

    /**
     * Mixes one int through two do-while rounds (k = 2, then 1) and combines v, z, w and y in the
     * result.
     */
    public int scrambleCount(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x9AD1D17;
        // + and - bind before ^, so z is 0x9AD1D17 ^ ((seed + y) - (x + v)).
        int z = 0x9AD1D17 ^ seed + y - (x + v);
        int k = 2;
        do {
            x ^= (z + x) * 325 + ((x | v) ^ x & 0xC0);
            z ^= (z ^ y) + (x ^ k);
        } while (--k > 0);
        int w = x + (Integer.lowestOneBit(z) ^ y);
        // Precedence gives rotl((v * z) ^ z, 21) + (w - z - y * w), all XORed with w.
        return Integer.rotateLeft(v * z ^ z, 21) + (w - z - y * w) ^ w;
    }

    public int mixIntAlternate(int n) {
        int seedLocal = seed ^ n;
        int reversed = Integer.reverse(seedLocal);
        int kept = 162339158;
        int tmp = reversed ^ 0x9AD1956;
        Integer.highestOneBit(tmp);
        int q = tmp + 162339158;
        // The same XOR is applied four times and identical XORs cancel in pairs, so seedLocal
        // leaves the loop unchanged.
        for (int i = 0; i < 4; i++) {
            seedLocal ^= tmp * 162339158;
        }
        int r = seedLocal + (q * 171 + (Integer.bitCount(tmp) ^ seedLocal));
        // sel is 0..3, and only 0 and 3 reassign kept; for 1 and 2 kept keeps its starting
        // constant.
        int sel = (tmp ^ Integer.highestOneBit(n)) & 3;
        if (sel == 0) {
            kept = (n | r) ^ r & 0x25B;
        } else if (sel == 3) {
            kept = 0x9AD1956 ^ n + r + (seed ^ r);
        }
        int w = (kept | seed) ^ kept & 0x260;
        // w - w is zero, so z is (w - seed) ^ w.
        int z = w - seed ^ w - w ^ w;
        return r * z ^ Integer.rotateLeft(kept + (Integer.reverseBytes(r) ^ kept), 4) + z;
    }

    public int reduceInt(int v) {
        int tmp = Integer.reverse(seed ^ v) ^ 0x9AD1B00;
        int cur = v ^ 0x9AD1B00;
        // Rotating by 0 returns tmp, so cur loses tmp rotated right by its own low bits minus tmp
        // itself.
        int out = cur - (Integer.rotateRight(tmp, cur & 31) - Integer.rotateLeft(tmp, 0));
        int acc = 162339584 + ((tmp | tmp) ^ tmp & 0x2D3);
        // A single pass with k = 0, so out ^ k is just out.
        for (int k = 0; k < 1; k++) {
            if ((out ^ k) >= tmp) acc -= Integer.rotateLeft(acc, tmp & 31);
            else acc += Integer.bitCount(seed) ^ acc;
        }
        // The seed-driven unsigned shift of tmp appears twice: inside the rotated term and added
        // after the rotation.
        return out ^ Integer.rotateLeft(acc - ((tmp >>> (seed & 31)) + (tmp ^ tmp)), 17) + (tmp >>> (seed & 31));
    }

    /**
     * Yields min(64, max(0, n)) packed longs. k counts down to 0, and c changes only on the last
     * step.
     */
    public List<Long> expandLongsAlternate(int n) {
        int a = seed ^ n;
        int reversed = Integer.reverse(a);
        int c = 162340081;
        int b = reversed ^ 0x9AD1CF1;
        List<Long> z = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int k = lim - 1 - i;
            // (c ^ k) != c holds exactly when k is nonzero, so every step except the last (k = 0)
            // updates a, and the last one rebuilds c.
            if ((c ^ k) != c) a = (a - ((c + c) * 21 - a * c) | c) ^ c & 0x338 ^ b + b;
            else c = (Integer.reverse(a) ^ a) + (c ^ c);
            int p = b + ((b ^ b) - Integer.rotateRight(a, a & 31));
            int cs = c & 31;
            int q = p + (a + p) - (c >> cs);
            int r = q ^ q >>> (k & 31);
            b = r ^ (k ^ a ^ r + seed);
            Integer.reverse(seed);
            // Two XORs with the same c >>> cs cancel, so b leaves the loop as computed above.
            for (int t = 0; t < 2; t++) {
                b ^= c >>> cs;
            }
            // Packs rotl(c, 16) + b ^ a high and c low.
            z.add((long) (Integer.rotateLeft(c, 16) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return z;
    }

    /**
     * Derives one int per element (first 32) and returns them in order. The sort is stable, with
     * values moving only when strictly greater (or smaller when descending).
     */
    public int[] sortIntsInsertion(int[] in, boolean descending) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int aux = 162340108;
        int tmp = swapped ^ 0x9AD1D0C;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 0; k < 4; k++) {
                // tmp ^ (reverse(x) ^ tmp) sets tmp to Integer.reverse(x), and acc to that XOR
                // aux; repeating the pass four times gives the same pair.
                tmp ^= Integer.reverse(x) ^ tmp;
                acc = tmp ^ aux;
            }
            int p = tmp + (aux ^ tmp);
            tmp = p + ((acc >>> (p & 31)) - acc * acc);
            aux = (acc | x) ^ acc & 0x2BA;
            // The derived value combines the new aux, tmp and acc; x enters through the first
            // three lines of this step.
            a[i] = Integer.rotateLeft(aux, 18) - tmp ^ acc;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Shifts larger values (smaller when descending) one slot right and drops v into the
            // gap. For [3, 1, 2] ascending, inserting 1 gives [1, 3, 2] and inserting 2 gives [1,
            // 2, 3].
            int v = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? a[j] < v : a[j] > v)) {
                a[j + 1] = a[j]; j--;
            }
            a[j + 1] = v;
        }
        return a;
    }

    /**
     * Hashes the first 64 chars in reading order, starting from base ^ seed; a null string hashes
     * like an empty one.
     */
    public int hashStringChars(String s, int base) {
        int a = base ^ seed;
        int swapped = Integer.reverseBytes(a);
        int b = 162339560;
        int c = swapped ^ 0x9AD1AE8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            b ^= b >>> (b & 31) ^ ((c | b) ^ c & 0x24);
            // Integer.reverse moves the char's 16 bits into the top half; 'A' (65) becomes
            // 0x82000000.
            int p = b * a + (c ^ Integer.reverse(ch));
            int as = a & 31;
            int q = p - (p * a + (b << as));
            c = (q >>> (ch & 31)) - (q ^ seed);
            a += Integer.rotateLeft(a, as) + (b - ch);
        }
        // - binds before ^: the result is (rotl(b, 27) - c) ^ a.
        return Integer.rotateLeft(b, 27) - c ^ a;
    }

    public int mixCounter(int x) {
        int acc = seed ^ x;
        int aux = Integer.reverse(acc) ^ 0x9AD19EB;
        // acc + (162339307 - acc) is the constant under wraparound, so base does not depend on x.
        int base = acc + (162339307 - acc);
        int mixed = base + (aux - base ^ 162339307 << (seed & 31));
        int grow = aux - (162339307 + x);
        Integer.highestOneBit(x);
        for (int i = 0; i < 3; i++) mixed -= (mixed | mixed) ^ mixed & 0x32F;
        for (int i = 0; i < 3; i++) {
            grow += Integer.reverse(seed) ^ 0x9AD19EB;
            // mixed ends as 162339307 * seed with wraparound, and grow gains the same
            // reversed-seed term three times.
            mixed = 162339307 * seed;
        }
        return Integer.rotateLeft(162339307, 18) ^ mixed ^ grow;
    }

    /**
     * Splits the first 64 chars, read last to first, into non-empty pieces. Each piece holds chars
     * in reverse reading order, so joining the array gives the kept prefix reversed.
     */
    public String[] splitWords(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int aux = 162339922;
        int tmp = reversed ^ 0x9AD1C52;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int k = 0; k < 4; k++) {
                tmp ^= (aux + acc) * 461;
            }
            int p = acc + (aux - seed + tmp * acc);
            acc = p - (p * p - (p - seed));
            for (int k = 0; k < 4; k++) {
                tmp -= Integer.reverse(seed) ^ tmp ^ seed * tmp;
                aux ^= Integer.rotateLeft(acc, k & 31);
            }
            aux = (aux ^ Integer.highestOneBit(ch)) + ((acc | tmp) ^ acc & 0x353);
            cur.append(ch);
            // Ends the current piece whenever bit 1 of the mix is clear.
            if ((2 & (Integer.rotateLeft(aux, 2) ^ acc ^ tmp)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Converts the collected pieces to a sized String array in the order they were cut.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long. Null rows are skipped, and each row
     * is read from its last kept column back to column 0.
     */
    public long foldNestedInts(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int aux = 162339730;
        int tmp = reversed ^ 0x9AD1B92;
        int lim = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < lim; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j reads each row backwards from index cols - 1, so entries past
                // column 16 are never read.
                int p = rows[i][cols - 1 - j];
                aux = (tmp + p) * 631 + (aux ^ acc);
                int shift = p & 31;
                int m = acc ^ (acc * aux ^ Integer.rotateLeft(aux, shift));
                tmp = tmp - (((m | tmp) ^ m & 0x40) - (aux - p)) - ((Integer.lowestOneBit(aux) ^ m) + (m + aux));
                int q = m ^ m + m;
                acc = q + (q >>> (seed & 31) ^ Integer.rotateRight(q, shift));
                int mask = aux | tmp;
                // & binds before ^, so this compares (aux & 0x33A) ^ mask with tmp as signed ints.
                if ((aux & 0x33A ^ mask) < tmp) {
                    tmp -= Integer.rotateLeft(tmp, tmp & 31);
                    acc += tmp << (tmp & 31) ^ acc + tmp;
                } else {
                    aux -= mask ^ aux & 0xE;
                }
            }
        }
        // Packs rotl(aux, 2) ^ acc ^ tmp high and aux low.
        return (long) (Integer.rotateLeft(aux, 2) ^ acc ^ tmp) << 32 ^ aux & 0xFFFFFFFFL;
    }

    /**
     * Counts how often each derived key occurs among the first 32 strings. A key is the trimmed
     * string followed by a hex suffix in 0..31.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int aux = 162339328;
        int tmp = bits ^ 0x9AD1A00;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element uses 0 as its hash code and the empty string as the key prefix.
            int code = (s == null) ? 0 : s.hashCode();
            int sel = (Integer.highestOneBit(code) ^ acc) & 3;
            if (sel == 0) {
                acc ^= tmp ^ aux;
            } else if (sel == 1) {
                aux -= (aux | code) ^ aux & 7 ^ acc - aux;
            }
            int twice = acc + acc;
            tmp = twice + ((twice ^ seed) - acc * seed);
            int shift = tmp & 31;
            int p = acc + (acc + aux - (tmp >>> shift));
            int q = aux - (p - seed - tmp * aux);
            acc = p + ((tmp | q) ^ tmp & 0x1C ^ p + code);
            if ((Integer.highestOneBit(code) ^ acc) <= code) {
                acc += Integer.rotateLeft(tmp, q & 31) + (q + tmp) * 937;
                aux = q + (q + acc);
            } else {
                aux = q - ((Integer.reverse(tmp) ^ tmp) + Integer.rotateRight(acc, shift));
            }
            // The suffix is one or two hex digits, so distinct elements can share a key: "a1" with
            // suffix f and "a" with suffix 1f both give a1f.
            String sKey = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(aux, 14) - tmp ^ acc) & 31);
            Integer prev = map.get(sKey);
            // Increments the count for the key; LinkedHashMap keeps keys in order of first
            // appearance.
            map.put(sKey, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Splits the first 64 chars, read last to first, into non-empty pieces whose chars are in
     * reverse reading order.
     */
    public List<String> splitSegments(String s) {
        int swapped = Integer.reverseBytes(seed);
        int d = 162339577;
        int c = swapped ^ 0x9AD1AF9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int k = 0; k < 4; k++) {
                if ((Integer.highestOneBit(d) ^ d) <= c) {
                    Integer.bitCount(d);
                } else {
                    c = c * seed - Integer.rotateRight(d, d & 31);
                }
            }
            int p = seed + c;
            int m;
            // Without wraparound this is d >= 0; an overflowing sum flips the outcome.
            if (d + p >= p) {
                int q = p * d ^ Integer.rotateRight(d, c & 31);
                // q ^ q is zero, so m equals q.
                m = q + (q ^ q);
            } else {
                m = p ^ (Integer.bitCount(d) ^ c ^ ((d | ch) ^ d & 0x26));
            }
            d -= c - m - (Integer.bitCount(seed) ^ c);
            c = (c + seed) * 457 + Integer.rotateLeft(d, m & 31);
            cur.append(ch);
            // Ends the current piece whenever bit 1 of the mix is clear.
            if (((Integer.rotateLeft(d, 30) + c ^ (m ^ c >>> (d & 31))) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public long mixPairModulo(int x, int y) {
        int s = x ^ y ^ seed;
        int bits = Integer.bitCount(s);
        int u = 162339655;
        int t = bits ^ 0x9AD1B47;
        for (int i = 0; i < 4; i++) {
            // s << (s & 31) uses s's own low bits as the shift. Over four rounds u is updated from
            // s and then s from u.
            u += ((t | u) ^ t & 0x3CA) - (s << (s & 31));
            s ^= u - seed ^ u * seed;
        }
        int p = s ^ t * x;
        int q = (t ^ (Integer.highestOneBit(x) ^ u)) - (p ^ x);
        // Both magnitudes are at least 1 after the + 1L; x = 0 and y = 0 with both bytes 0 give
        // gcd(1, 1) = 1.
        long g = Math.abs((long) x) + (p & 0xFF) + 1L;
        long h = Math.abs((long) y) + (u & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (h != 0L) {
            long tmp = g % h;
            g = h; h = tmp;
        }
        // The int mix is sign-extended before the XOR, so a negative value flips the gcd's upper
        // 32 bits.
        return g ^ (p ^ Integer.rotateLeft(u, 21) - q);
    }

    /**
     * Scans all of the first 32 elements without stopping. It returns the last index whose mixed
     * value equals target, or -1 when none does or the array is null.
     */
    public int indexOfMatch(int[] arr, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int b = 162339376;
        int tmp = reversed ^ 0x9AD1A30;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int p = acc ^ Integer.rotateLeft(tmp, acc & 31);
            // p - p is zero, so b resets to zero whenever the rotated tmp is zero or negative.
            if (Integer.rotateRight(tmp, b & 31) <= 0) b = p - p;
            else tmp -= b >> (tmp & 31);
            int q = tmp ^ b;
            acc = p + (Integer.reverseBytes(seed) ^ p);
            int rotated = Integer.rotateLeft(q, acc & 31);
            tmp = q - (rotated ^ b + seed);
            b += (seed + acc) * 913;
            // Later matches overwrite idx, so with matches at 2 and 5 the result is 5.
            if ((Integer.rotateLeft(b, 4) ^ acc ^ tmp) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds the first 32 longs into one packed long; each element enters as a 32-bit fold that
     * adjusts p and the rotation of b.
     */
    public long foldLongArray(long[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int b = 162339436;
        int tmp = bits ^ 0x9AD1A6C;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[i];
            // XORs the high half onto the low half before the int cast; 0x0000000100000002L folds
            // to 3.
            int folded = (int) (x ^ x >>> 32);
            for (int j = 1; j >= 0; j--) {
                // j runs 1 then 0. tmp is reset from seed + acc unless b * tmp wraps back to b, as
                // when b is 0 or tmp is 1.
                if (b * tmp != b) tmp = (seed + acc) * 245;
                else tmp ^= Integer.rotateRight(tmp, j & 31);
            }
            int p = tmp - (b + folded) * 943;
            b ^= Integer.rotateLeft(b, folded & 31) ^ b >> (b & 31);
            int q = p + (p * p + (p + p));
            tmp = q + (seed + q);
        }
        // Packs rotl(b, 20) + tmp ^ acc high and b low.
        return (long) (Integer.rotateLeft(b, 20) + tmp ^ acc) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Yields min(64, max(0, n)) packed longs; r counts down from lim - 1 to 0 and multiplies into
     * p.
     */
    public List<Long> expandChain(int n) {
        int a = seed ^ n;
        int reversed = Integer.reverse(a);
        int c = 162339292;
        int b = reversed ^ 0x9AD19DC;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int r = lim - 1 - i;
            int p = b ^ b * r - ((a | b) ^ a & 0x160);
            a ^= r + c - (p + c);
            b = p ^ a - seed;
            c -= b + a;
            int q = c ^ c >> (b & 31);
            // Squares q with int wraparound; c then serves as the low word and the base for the
            // next step.
            c = q * q;
            out.add((long) (Integer.rotateLeft(c, 4) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, walking from index n - 1 down to 0. For a 40-element array it
     * starts at index 31, not 39.
     */
    public long foldLongsReverse(long[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int b = 162339858;
        int tmp = reversed ^ 0x9AD1C12;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            tmp ^= (b ^ seed) + (tmp - acc);
            int p = acc * acc ^ ((acc | tmp) ^ acc & 0x121);
            int q = p + (seed + tmp ^ p >>> (tmp & 31));
            b = ((b - (acc + acc) * 177 | acc) ^ acc & 0x322) - ((tmp | tmp) ^ tmp & 0x39C ^ tmp >> (q & 31));
            // The element enters only here, as its high and low halves XORed, combined with b.
            acc = q - (((int) (x ^ x >>> 32) | b) ^ b & 0x48);
        }
        return (long) (Integer.rotateLeft(b, 23) + tmp ^ acc) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Counts derived keys like countStrings but with a two-round update per element driven by the
     * string's hash code.
     */
    public Map<String, Integer> countStringsSeeded(String[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int b = 162340059;
        int tmp = bits ^ 0x9AD1CDB;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();
            for (int k = 0; k < 2; k++) {
                int p = Integer.rotateLeft(acc, code & 31) + (acc >>> (b & 31));
                acc = tmp + p - (b ^ k) + p;
            }
            // Rotates acc left by its own low bits and right by the hash code's low bits, then
            // adds the two.
            int q = Integer.rotateLeft(acc, acc & 31) + Integer.rotateRight(acc, code & 31);
            acc ^= tmp & 0x207 ^ (seed | tmp) ^ (acc ^ q);
            tmp = acc + q;
            // tmp - tmp is zero, so b is zero after every element and the key suffix depends only
            // on tmp and acc.
            b = tmp - tmp;
            String sKey = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 6) - tmp ^ acc) & 31);
            Integer prev = m.get(sKey);
            m.put(sKey, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Counts derived keys with a four-case update chosen from seed and tmp; a null element is
     * keyed from the empty string.
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int b = 162339394;
        int tmp = reversed ^ 0x9AD1A42;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();

            b += (b << (tmp & 31)) + (Integer.lowestOneBit(acc) ^ b);
            // A signed comparison of a mix of b against the hash code picks between self-shifting
            // acc and rebuilding b from tmp.
            if ((Integer.reverse(b) ^ b) > code) {
                acc ^= acc >>> (acc & 31);
            } else {
                b = (tmp + seed) * 659;
            }
            int p = acc << (seed & 31);
            int q = p - (Integer.rotateRight(acc, b & 31) - (seed ^ p));
            tmp = q ^ (b - b ^ (Integer.reverseBytes(acc) ^ q));
            // Uses the low two bits of the highest set bit of seed XOR tmp, so four distinct
            // updates are possible.
            switch ((Integer.highestOneBit(seed) ^ tmp) & 3) {
                case 0 -> acc += Integer.bitCount(b) ^ acc ^ Integer.rotateRight(tmp, tmp & 31);
                case 1 -> tmp -= Integer.rotateLeft(acc, seed & 31);
                case 2 -> acc -= Integer.rotateRight(b, acc & 31);
                default -> acc += code * b;
            }

            String sKey = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 19) - tmp ^ acc) & 31);
            Integer prev = m.get(sKey);
            m.put(sKey, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Splits the first 64 chars, read last to first, into non-empty pieces; joining them gives the
     * kept prefix reversed.
     */
    public List<String> splitByMask(String s) {
        int acc = seed;
        int b = 0x9AD1BDB ^ Integer.reverseBytes(acc);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            b = (b + (b - b - Integer.rotateLeft(b, b & 31))) * acc;
            int k = 2;
            int diff;
            do {
                // b ^ b is zero, so diff is 0 when the loop ends, and the two passes only rotate
                // and subtract b.
                diff = b ^ b;
                b -= Integer.rotateRight(b, b & 31);
            } while (--k > 0);
            int m;
            // With diff at 0 the left side is 0, so the first branch runs only for char code 0.
            if (((diff | diff) ^ diff & 0xAF) >= ch) {
                b += b + b;
                m = b >> (ch & 31);
            } else {
                m = diff >>> (acc & 31) ^ (diff + acc) * 363;
            }
            int w = m ^ diff;
            cur.append(ch);
            // Ends the current piece when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(w, 1) + b ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns 11 bins filled from the first 64 chars in reading order; a null or empty string
     * gives all zeros.
     */
    public int[] histogramChars(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int b = 162339532;
        int tmp = reversed ^ 0x9AD1ACC;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int p = acc ^ tmp + ch;
            switch ((Integer.lowestOneBit(p) ^ b) & 3) {
                case 0 -> tmp = tmp ^ p ^ b - ch;
                case 1 -> p ^= b * b + (p ^ b);
                default -> b ^= Integer.reverseBytes(tmp);
            }
            int q = Integer.lowestOneBit(b) ^ p;
            tmp ^= (p + seed) * 237;
            acc = p - (q + tmp + tmp * q);
            b = q - (seed + q) * 391;
            // The sign-cleared mix modulo 11 gives a bin in 0..10. Each char adds (tmp & 3) + 1,
            // so the bin total lies between len and 4 * len.
            bins[((Integer.rotateLeft(b, 29) - tmp ^ acc) & 0x7FFFFFFF) % 11] += (tmp & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1; the scan
     * never stops early.
     */
    public int indexOfValue(int[] arr, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int b = 162339321;
        int tmp = reversed ^ 0x9AD19F9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = tmp + (acc - b + (acc + acc));
            b += b ^ acc;
            int q = p + (Integer.lowestOneBit(acc) ^ b);
            // (q * v) & 3 picks the branch; case 1 also mixes the element v into q.
            switch (q * v & 3) {
                case 0 -> b += (b ^ q) + (seed + b);
                case 1 -> q = b ^ v;
                case 2 -> q ^= Integer.reverseBytes(seed) ^ b;
                default -> b = Integer.rotateLeft(b, acc & 31);
            }
            acc += b - b + ((acc | b) ^ acc & 0x2B6);
            tmp = q & 0xE2 ^ (seed | q);
            // - binds before ^: the tested value is (rotl(b, 9) - tmp) ^ acc.
            if ((Integer.rotateLeft(b, 9) - tmp ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes x, y and seed into b, c and d, then runs Euclid's algorithm on |x| and |y| raised by a
     * byte of d or b plus one.
     */
    public long gcdCombine(int x, int y) {
        int s = x ^ y ^ seed;
        int t = Integer.reverse(s) ^ 0x9AD19BA;
        int m = s ^ (Integer.reverse(seed) ^ t);
        int b = (0x9AD19BA ^ ((t | seed) ^ t & 0x19F)) + t ^ (m + x) * 243;
        int c = t ^ b - seed + (seed + b);
        int d;
        // Takes the first formula for d unless the byte-swapped m XOR b is exactly 1.
        if ((Integer.reverseBytes(m) ^ b) != 1) {
            d = m + (Integer.bitCount(x) ^ m);
        } else {
            d = m ^ m * c;
        }
        switch ((b + x) * 629 & 3) {
            case 0 -> b += (c | x) ^ c & 0xA6;
            case 1 -> c -= b << (seed & 31) ^ Integer.rotateRight(c, d & 31);
            default -> c ^= d * c ^ (c + b) * 47;
        }
        // Widening before abs keeps Integer.MIN_VALUE positive, and the + 1L keeps both operands
        // at least 1.
        long ra = Math.abs((long) x) + (d & 0xFF) + 1L;
        long rb = Math.abs((long) y) + (b & 0xFF) + 1L;
        long g = ra, h = rb;
        // Euclid's algorithm on the adjusted magnitudes
        while (h != 0L) {
            long tmp = g % h;
            g = h; h = tmp;
        }
        // The int mix is sign-extended before the XOR with the gcd.
        return g ^ (d ^ Integer.rotateLeft(b, 31) ^ c);
    }

    /**
     * Each entry is the running XOR of packed words; x steers only the branch at each step.
     */
    public long[] mixPrefixLongs(int[] arr) {
        int acc = seed;
        int tmp = Integer.reverseBytes(acc) ^ 0x9AD1C50;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long res = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int p = (tmp + tmp) * 409;
            int q;
            if (Integer.rotateRight(162339920, seed & 31) == 0) {
                q = p - seed ^ p + 162339920;
            } else {
                q = 162339920 - seed;
            }
            tmp = q - (Integer.reverse(q) ^ acc ^ 0x9AD1C50);
            // acc - (acc - 162339920) leaves acc equal to 162339920 at this point of every step.
            acc -= acc - 162339920;
            if ((x ^ acc) >= 162339920) {
                int w = acc ^ ((acc | 0x9AD1C50) ^ acc & 0x234) + (162339920 - tmp);
                acc = w - (((seed | w) ^ w & 0x59) - (Integer.reverseBytes(w) ^ w));
            } else {
                tmp = Integer.rotateRight(acc, acc & 31) - tmp * acc;
            }
            // The low word XORed in is the constant itself, so the low 32 bits of res alternate
            // between that constant and zero from step to step.
            res ^= (long) (Integer.rotateLeft(162339920, 13) ^ acc ^ tmp) << 32 ^ 162339920 & 0xFFFFFFFFL;
            out[i] = res;
        }
        return out;
    }

    /**
     * Derives one int per element (first 32) and returns them sorted by the same stable insertion
     * sort as sortIntsInsertion.
     */
    public int[] sortIntsAlternate(int[] in, boolean descending) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int b = 162339936;
        int tmp = swapped ^ 0x9AD1C60;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            tmp += acc >>> (acc & 31);
            acc += b * b;
            int shift = x & 31;
            if (Integer.rotateLeft(b, shift) < x) {
                int p = acc + tmp;
                tmp -= Integer.rotateRight(b, b & 31);
                // p * 851 - p * 245 equals p * 606 with the same wraparound.
                acc = p * 851 - p * 245;
            } else {
                b -= tmp + acc;
            }
            int q = b + (Integer.rotateLeft(acc, shift) + (b >>> shift));
            b = q + q + Integer.rotateLeft(acc, seed & 31);
            a[i] = Integer.rotateLeft(b, 13) + tmp ^ acc;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Shifts values past v one slot right and places v after the last value that does not
            // exceed it (or fall below it when descending).
            int v = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? a[j] < v : a[j] > v)) {
                a[j + 1] = a[j]; j--;
            }
            a[j + 1] = v;
        }
        return a;
    }

    /**
     * Returns 9 bins filled from the first 64 chars read last to first; each char adds 1 to 4 to
     * one bin.
     */
    public int[] histogramBuckets(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int b = 162339636;
        int tmp = bits ^ 0x9AD1B34;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int p = b - Integer.rotateLeft(tmp, b & 31);
            b = p - ((p | ch) ^ p & 0x337) ^ acc + tmp - ((acc | tmp) ^ acc & 0xD2) ^ (tmp - ch ^ tmp * tmp);
            acc ^= tmp >> (ch & 31);
            for (int k = 0; k < 3; k++) {
                tmp ^= (b | acc) ^ b & 0x13E ^ b * ch;
                acc ^= (b >>> (k & 31)) + (tmp - tmp);
            }
            // The sign-cleared mix modulo 9 picks a bin in 0..8.
            bins[((Integer.rotateLeft(b, 3) ^ acc ^ tmp) & 0x7FFFFFFF) % 9] += (tmp & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, mixing from base ^ seed; null gives an
     * empty array.
     */
    public byte[] scrambleBytes(byte[] in, int base) {
        int acc = base ^ seed;
        int reversed = Integer.reverse(acc);
        int b = 162339793;
        int tmp = reversed ^ 0x9AD1BD1;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte ch = in[i];
            int p = b - (Integer.reverse(tmp) ^ tmp ^ (Integer.reverseBytes(b) ^ b));
            int q = (acc ^ (seed + b ^ acc - seed)) + (p >> (p & 31));
            for (int k = 0; k < 3; k++) {
                // While p + tmp differs from 29, p is rebuilt from tmp and ch alone, so repeated
                // passes give the same p.
                if (p + tmp != 29) {
                    p = Integer.rotateRight(tmp, ch & 31) - (tmp + ch);
                } else {
                    p ^= tmp - p;
                }
            }
            b = (p + tmp) * 305 + p * p;
            // Without wraparound this holds exactly when tmp is negative; an overflowing
            // subtraction flips it.
            if (b - tmp > b) {
                acc = (Integer.reverse(b) ^ q) + Integer.rotateRight(q, q & 31);
                tmp = (tmp >> (b & 31)) - ((tmp | b) ^ tmp & 0x43) ^ tmp;
            } else {
                // ch is a signed byte, so input bytes 0x80 to 0xFF widen to -128..-1 here.
                acc = ch + tmp;
            }
            // The byte cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(b, 6) + tmp ^ acc);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes; the input byte enters only through
     * case 2, and the other cases depend on the state alone.
     */
    public byte[] mixBytes(byte[] in, int base) {
        int acc = base ^ seed;
        Integer.reverse(acc);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int b = 162339623;
        for (int i = 0; i < n; i++) {
            byte ch = in[i];
            int p = b ^ acc;
            // b ^ b is zero, so acc is XORed with p rotated by acc's low five bits.
            acc ^= (b ^ b) + Integer.rotateLeft(p, acc & 31);
            switch (Integer.rotateLeft(p, acc & 31) & 3) {
                case 0 -> b -= acc * acc;
                case 1 -> p *= acc;
                case 2 -> p -= (acc + acc) * 319 + (ch + b);
                default -> b = p * acc ^ seed + acc;
            }
            b = b - ((acc ^ b) - (p >>> (p & 31))) - p * p;
            // b - b is zero, so q equals p.
            int q = p + (b - b);
            out[i] = (byte) (Integer.rotateLeft(b, 18) - q ^ acc);
        }
        return out;
    }

    /**
     * Mixes x, y and seed, then runs Euclid's algorithm on |x| and |y| raised by a byte of w or q
     * plus one.
     */
    public long gcdMixLong(int x, int y) {
        int s = x ^ y ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x9AD1AD6;
        int b = (0x9AD1AD6 ^ Integer.lowestOneBit(s)) - (t - x);
        if (t + t <= s) {
            b += (t | t) ^ t & 0x12B;
        } else {
            t ^= Integer.highestOneBit(b);
        }
        for (int r = 0; r < 4; r++) {
            // Four rounds. A signed test below 10 adds b rotated by its own bits; otherwise it
            // adds (b | b) ^ (b & 0x48), which is b with bits 3 and 6 cleared.
            t += (Integer.reverseBytes(t) ^ t) < 10 ? Integer.rotateRight(b, b & 31) : (b | b) ^ b & 0x48;
        }
        int p = t - (((b | b) ^ b & 0x201) - seed * t);
        int q = b ^ (Integer.reverseBytes(x) ^ p ^ b << (x & 31));
        int w = s - (seed * q ^ s >> (s & 31));
        // Both operands are at least 1, so the loop's first modulo is by a positive value.
        long ra = Math.abs((long) x) + (w & 0xFF) + 1L;
        long rb = Math.abs((long) y) + (q & 0xFF) + 1L;
        long g = ra, h = rb;
        // Euclid's algorithm on the adjusted magnitudes
        while (h != 0L) {
            long tmp = g % h;
            g = h; h = tmp;
        }
        // - binds before ^: the gcd is XORed with the sign-extended w ^ (rotl(q, 23) - p).
        return g ^ (w ^ Integer.rotateLeft(q, 23) - p);
    }
}
