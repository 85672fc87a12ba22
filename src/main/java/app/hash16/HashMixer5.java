/*
 * Provides a family of independent, deterministic mixing routines over ints, longs, doubles,
 * bytes, strings, grids and maps. They return 64-bit digests, per-element arrays, sorted arrays,
 * bucket maps, string splits and printable encodings. Every method builds its local state from the
 * seed field and fixed constants. Those that take arrays or strings walk a capped prefix (16 by 16
 * cells, 32 elements or 64 characters), carry that state from element to element, and derive each
 * output from the state reached at that point. No method assigns seed, so a result depends only on
 * the arguments and the seed value at call time. One method also passes its argument through
 * Hasher from app.hash8.
 */
package app.hash16;

import app.hash8.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no state besides its two public fields, so two instances with equal seed give equal
 * results for equal inputs; mixWithHasher is the exception, since its result also goes through
 * Hasher.
 */
public final class HashMixer5 {
    public final long salt = 873256913L;
    /**
     * Every method reads this field and none writes it. Changing it between calls changes later
     * outputs, so values computed before and after a change are not comparable.
     */
    public int seed = 10445;

    public HashMixer5() {}

    /**
     * Returns one scaled double for each of the first 32 elements, and an empty array for null.
     * Each output is the input times a factor from 1 to 128, divided by a magnitude of at least
     * 1.0. The sign of each input is therefore kept, zero stays zero, and NaN or infinities pass
     * through.
     */
    public double[] hashDoubles(double[] xs) {
        int acc = Integer.bitCount(seed) ^ 0x340cdb1b;
        int r = 0;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        double[] ys = new double[n];

        while (r < n) {
            // Keeps only the low 32 bits of the IEEE 754 pattern, so whole numbers such as 1.0
            // (pattern 0x3FF0000000000000) give x = 0.
            int x = (int) Double.doubleToLongBits(xs[r]);
            int s = seed * acc;
            int k = 3;
            // The do-while body runs three times, for k = 3, 2, 1.
            do {
                int t = acc + seed;
                acc = t + (Integer.reverseBytes(seed) ^ t ^ 873257755 - seed);
            } while (--k > 0);
            // s & 0x1f keeps the rotation distance in 0..31. x enters only through acc * x, so an
            // input whose low bit word is 0 adds nothing to mix here.
            int mix = Integer.rotateLeft(s, s & 0x1f) + acc * x;
            int q = 4;
            while (q-- > 0) mix = mix ^ seed ^ (seed ^ mix);

            Integer.rotateRight(mix, x & 0x1f);
            acc = mix ^ mix;
            int d = Integer.rotateLeft(873257755, 3);
            d = d ^ mix;
            d = d ^ acc;

            // (d & 127) + 1 bounds the factor to 1..128: d = -1 gives 128 and d = 0 gives 1.
            double num = xs[r] * ((d & 127) + 1);
            // Taking the absolute value in double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and adding 1.0 keeps the divisor at least 1.0.
            double mag = Math.abs((double) acc) + 1.0;
            ys[r] = num / mag;
            r = r + 1;
        }
        return ys;
    }

    /**
     * Folds the top-left 16 by 16 cells of a possibly ragged grid into one long. Null grids and
     * null rows add nothing, so a null grid and an empty grid give the same seed-only result.
     * Cells are visited row by row, left to right, and the carried z and t make the result
     * order-sensitive.
     */
    public long hashMatrix(int[][] grid) {
        int acc = seed;
        int z = Integer.reverse(acc) ^ 0x340cd81a;
        int t = 873256986;

        // Rows are capped at 16 here and columns at 16 per row, so shorter rows simply contribute
        // fewer cells.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int s = seed;
                int u = t + (z ^ t);
                acc = u ^ v;

                // Precedence makes this ((acc | s) ^ (acc & 0x377)) <= u, a signed comparison, so
                // the sign bits of both sides decide the branch.
                if (((acc | s) ^ acc & 0x377) <= u) {
                    u += z + s + (z + v) * 937;
                    z = v ^ z ^ z * u ^ z;
                } else {
                    z -= u ^ u;
                }
                t = u + Integer.rotateRight(u, s & 0x1f);
            }
        }
        long hi = (long) (Integer.rotateLeft(t, 9) ^ acc ^ z);
        // The (long) cast sign-extends, but the shift by 32 pushes those bits out. Masking t with
        // 0xFFFFFFFFL zero-extends it, so t = -1 sets only the low word to 0xFFFFFFFF and leaves
        // the high word as computed.
        return (hi << 32) ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Derives one int for each of the first 32 inputs from the carried u, v and s. It then sorts
     * those derived ints, not the inputs, ascending, or descending when desc is true. Null gives
     * an empty array.
     */
    public int[] mixAndSort(int[] ws, boolean desc) {
        int s = seed;
        int u = 873257282, v = Integer.bitCount(s) ^ 0x340cd942;
        int n = ws == null ? 0 : Math.min(ws.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int a = ws[i];
            int p = u ^ (Integer.lowestOneBit(s) ^ s);
            int q = v ^ Integer.rotateLeft(s, a & 0x1f) + (Integer.highestOneBit(seed) ^ s);
            s ^= p + a;
            for (int k = 0; k < 2; k++) {
                p ^= ((seed | q) ^ q & 0x1ff) + s * s;
            }
            v = q - (s - p - (a + p) * 967);
            u = p + ((s | p) ^ s & 0x132);
            // Precedence groups this as (rotateLeft(u, 5) + v) ^ s.
            out[i] = Integer.rotateLeft(u, 5) + v ^ s;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons leave equal values in place, which keeps the sort stable. j can
            // fall to -1, and then key lands at index 0. For example, ascending on {5, 2, 9}, 2
            // shifts 5 right to give {2, 5, 9}, and 9 stays put.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns a running digest: ps[i] is the accumulator after the first i + 1 keys, so it depends
     * on ks[0] through ks[i]. Input is capped at 32 keys, and null gives an empty array.
     */
    public long[] prefixHashes(int[] ks) {
        int w = seed, x = Integer.reverse(w) ^ 0x340cda02;
        int n = ks == null ? 0 : Math.min(ks.length, 32);
        long[] ps = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int k = ks[i];
            int y = w * x - (x ^ 0x340cda02);
            int z = ((y - (Integer.rotateRight(y, x & 0x1f) - ((x | 0x340cda02) ^ x & 0x23d)) | x) ^ x & 0x102)
                    + (x + k) * 241;
            int r = 1;
            // Runs exactly once, since r starts at 1.
            while (r > 0) {
                int t = x + (x ^ k);
                x = t - (t + seed + (seed + t));
                r = r - 1;
            }
            w = z + (z + 873257474 - (Integer.highestOneBit(k) ^ z));
            // Shift binds tighter than & and ^. The subtracted term is therefore the mixed int
            // shifted into the high 32 bits, xored with the constant masked into the low 32 bits,
            // and the long subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(873257474, 19) ^ w ^ x) << 32 ^ 873257474 & 0xFFFFFFFFL;
            ps[i] = acc;
        }
        return ps;
    }

    /**
     * Scans the first 32 values and returns the index of the last one whose check equals target.
     * It returns -1 when none matches or when vs is null or empty. x starts from target, and x, y
     * and z carry across iterations, so the check at index i depends on every earlier value; equal
     * values at two positions need not both match.
     */
    public int lastIndexOfHash(int[] vs, int target) {
        int y = 873256930, x = seed ^ target;
        int z = Integer.bitCount(x) ^ 0x340cd7e2;
        int last = -1;
        int n = vs == null ? 0 : Math.min(vs.length, 32);

        for (int i = 0; i < n; i++) {
            int b = vs[i];
            int shift = b & 0x1f;
            // >>> binds tighter than ^, giving z ^ (z >>> shift), where shift is the low five bits
            // of the current value.
            int mix = z ^ z >>> shift;
            mix = mix - (Integer.bitCount(b) ^ x ^ ((mix | mix) ^ mix & 0x36c));
            int r = 2;
            while (r > 0) {
                // This signed test decides in each of the two rounds whether mix is rescrambled or
                // only y moves.
                if ((mix ^ y) >= y) {
                    mix ^= mix * b ^ y * mix;
                } else {
                    y += x - x - seed * mix;
                }
                r = r - 1;
            }
            int t;
            if ((mix + y) * 427 >= mix) {
                // The arithmetic shift >> copies the sign bit of y, so a negative y adds a
                // negative amount to x.
                x += y >> (y & 0x1f);
                t = y - (b + x ^ (x + y) * 405);
            } else {
                t = y * mix;
            }
            y = mix - t;
            z = (mix & 0x1c4 ^ (mix | y)) + (mix >>> (y & 0x1f));
            int check = Integer.rotateLeft(y, 17) - z ^ x;
            // Later matches overwrite earlier ones, which is why the result is the last matching
            // index.
            if (check == target) last = i;
        }
        return last;
    }

    /**
     * Folds the first 32 longs into one long, and null or empty input gives a value derived from
     * the seed alone. Each long is first reduced to 32 bits. The result packs a mixed word in the
     * high half and a in the low half.
     */
    public long hashLongs(long[] longs) {
        int t = seed;
        int a = 873257350, b = Integer.reverseBytes(t) ^ 0x340cd986;
        int rows = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < rows; i++) {
            long v = longs[i];
            // XOR of the two halves folds 64 bits to 32; for example, 0x0000000100000001L and 0L
            // both fold to 0.
            int lo = (int) (v ^ (v >>> 32));
            int s = b - ((b ^ t) + (t + b));
            int d = s << (t & 0x1f) ^ s - t;
            // A negative s is never less than s >>> k, and neither is a zero distance. The first
            // branch therefore runs exactly when s > 0 and d & 0x1f is nonzero.
            if (s >>> (d & 0x1f) < s) {
                s ^= s << (s & 0x1f);
                d += d + d + (a << (lo & 0x1f));
            } else {
                a = seed ^ s;
            }
            b = s + (a - seed);
            t = d - (((d | d) ^ d & 0x16e) + Integer.rotateRight(d, seed & 0x1f));
        }
        long hi = (long) (Integer.rotateLeft(a, 25) - b ^ t);
        // Packs the result like the grid digests: the mixed int in the high word and a,
        // zero-extended, in the low word.
        return (hi << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Maps one int to another through three rounds that update a and xi, then makes a final choice
     * between two formulas. The input enters both through seed ^ x and through its lowest set bit.
     */
    public int scramble(int x) {
        int xi = seed ^ x;
        int a = 873257798, b = Integer.reverse(xi) ^ 0x340cdb46;

        for (int i = 0; i < 3; i++) {
            a = b + xi ^ (Integer.lowestOneBit(seed) ^ b);
            xi -= Integer.highestOneBit(b) ^ xi ^ Integer.rotateLeft(b, b & 0x1f);
        }

        int c = b - a * b;
        int s = (Integer.lowestOneBit(x) ^ xi) + (c ^ xi) ^ xi;
        int k = s & 0x1f;
        int t = c ^ (c >>> k) - Integer.rotateRight(s, k);
        int u;
        // highestOneBit(s) is negative exactly when s is negative, so the branch depends on the
        // high bits of both s and t under a signed comparison.
        if ((Integer.highestOneBit(s) ^ t) < 27) {
            int sh = a & 0x1f;
            int w = t + (Integer.rotateLeft(t, sh) + ((s | a) ^ s & 0x5a));
            u = w ^ Integer.rotateLeft(s, sh) - (w ^ s);
        } else {
            u = Integer.reverseBytes(seed) ^ a;
        }
        return s ^ Integer.rotateLeft(a, 1) + u;
    }

    /**
     * Mixes a single int with a four-round loop (i = 4 down to 1) whose branch compares a masked d
     * against g. g and b are fixed from the input before the loop, and only d and c change inside
     * it.
     */
    public int mixBits(int xi) {
        int m = seed ^ xi;
        int b = Integer.reverseBytes(m) ^ 0x340cdb1d;
        int g = 873257757 + (Integer.rotateRight(m, 29) - ((m | 0x340cdb1d) ^ m & 0xb1));
        int c = b - (m + g) * 451;
        int d = m + (g - xi) + c * xi;

        int i = 4;
        do {
            // Precedence reads ((d | i) ^ (d & 0x341)) != g.
            if (((d | i) ^ d & 0x341) != g) {
                d ^= Integer.rotateLeft(g, xi & 0x1f) ^ d + d;
            } else {
                c += d + g;
            }
        } while (--i > 0);

        return d ^ Integer.rotateLeft(g, 20) + (c ^ c ^ c);
    }

    /**
     * Splits the first 64 characters of s into consecutive non-empty pieces, ending a piece after
     * a character when the low two bits of a rolling code are zero. Concatenating the pieces gives
     * back exactly that capped prefix. Null or empty input gives an empty array.
     */
    public String[] splitHashed(String s) {
        int h = seed;
        int a = 873257270, b = Integer.reverse(h) ^ 0x340cd936;
        s = s == null ? "" : s;

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int r = 4;
            do {
                if (((b | b) ^ b & 0x343) > r) {
                    a = a & 0x3d ^ (a | b) ^ (Integer.reverse(b) ^ b);
                } else {
                    h = seed ^ a;
                }
            } while (--r > 0);
            int mix = h + ((a + h) * 601 + (b + h));

            for (int k = 0; k < 2; k++) {
                // The rotation equals mix only when mix is unchanged by it: 0 or -1 for any
                // distance, or any value when the distance is 0.
                if (Integer.rotateLeft(mix, b & 0x1f) == mix)
                    a = a ^ mix ^ Integer.rotateRight(a, seed & 0x1f);
                else a = a * mix;
            }

            int t = mix + a * seed;
            h = t - (((t | b) ^ t & 0x252) - (b >> (seed & 0x1f)));
            a = (Integer.reverseBytes(seed) ^ b) - (h - seed);
            cur.append(c);
            // A zero in the low two bits closes the current piece right after appending c.
            if (((Integer.rotateLeft(a, 25) + b ^ h) & 3) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        // Emits the trailing piece; the length check keeps an empty string out when the last
        // character already closed a piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Encodes the first 64 characters, read from last to first, into one output character each.
     * The output length is min(length, 64), and null maps to an empty string. Each output is a
     * 6-bit code plus 32, so it lies between space (32) and underscore (95).
     */
    public String encodeText(String s) {
        int h = seed;
        int a = 873257120, b = Integer.reverse(h) ^ 0x340cd8a0;
        int i = 0;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        while (i < n) {
            int p = s.charAt(n - 1 - i);
            int x;
            // Signed comparison of b - p against the character value p; it decides whether h is
            // updated before x is derived.
            if (b - p >= p) {
                h += (a | b) ^ a & 0x86;
                x = b - (h - a ^ a * b);
            } else {
                x = b + (a + h) * 71;
            }
            int[] u = new int[3];
            int mix = h ^ Integer.rotateRight(a, a & 0x1f);
            a -= (x + mix) * 463 + (Integer.reverseBytes(x) ^ a);
            u[0] = Integer.reverse(a) ^ a;
            u[1] = (p | mix) ^ mix & 0x3ce;
            u[2] = mix ^ x;

            // Folds all three temporaries into a, scaling each sum with mix by 471.
            for (int k = 0; k < 3; k++) a += (u[k] + mix) * 471;
            h = Integer.rotateLeft(a, x & 0x1f) + (a ^ x);
            b = x - ((x | x) ^ x & 0x2b6);
            // & 0x3f keeps 0..63, and adding 32 maps 0 to ' ' and 63 to '_'.
            out.append((char) (((Integer.rotateLeft(a, 12) + b ^ h) & 0x3f) + 32));
            i = i + 1;
        }
        return out.toString();
    }

    /**
     * Like hashDoubles, scales each of the first 32 values by a factor in 1..128 and divides by
     * |a| + 1.0, so signs, zeros, NaNs and infinities carry through. The state h, a and b evolves
     * with the low 32 bits of each value.
     */
    public double[] transformDoubles(double[] xs) {
        int h = seed;
        int a = Integer.reverseBytes(h) ^ 0x340cdad3, b = 873257683, i = 0;
        double[] out = new double[xs == null ? 0 : Math.min(xs.length, 32)];

        while (i < out.length) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int c;
            // Signed test: any h whose one-bit rotation is negative, 0 or 1 takes the else branch.
            if (Integer.rotateLeft(h, 1) > 1) {
                c = h + (h + h ^ b - bits);
            } else {
                c = (b | b) ^ b & 0x34b ^ a << (b & 0x1f);
            }
            int d = a + (b ^ c);
            int sel = b - b & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b ^= b * b;
                } else {
                    d += (c + d) * 161 + (d + b) * 933;
                }
            } else {
                d -= Integer.rotateLeft(c, d & 0x1f);
            }
            int e = b + ((c | c) ^ c & 0x223);
            a = d + d * c;
            h = c - (Integer.reverseBytes(bits) ^ c ^ a - e);
            b = e - Integer.rotateLeft(e, h & 0x1f);
            // The factor (... & 0x7f) + 1.0 is 1..128, and the expression evaluates left to right,
            // multiplying before dividing.
            out[i] = xs[i] * (((Integer.rotateLeft(b, 20) - a ^ h) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * m treats p and q symmetrically, but p alone enters again through reverseBytes(p) and a shift
     * distance, so combine(p, q) and combine(q, p) can differ.
     */
    public int combine(int p, int q) {
        int m = q ^ p ^ seed;
        int a = 873257247, b = Integer.reverseBytes(m) ^ 0x340cd91f;
        int h = seed;

        int c = m ^ (b ^ b) + ((m | h) ^ m & 0x219);
        // Precedence gives (c + 873257247) & 3, which lies in 0..3 even for a negative sum, so
        // default handles exactly the value 3.
        switch (c + 873257247 & 3) {
            case 0: b = 0x340cd91f ^ c; break;
            case 1: a = 873257247 - ((c | h) ^ c & 0xe); break;
            case 2: b += Integer.reverseBytes(p) ^ c; break;
            default: c = (c + b) * 565 ^ Integer.rotateLeft(b, b & 0x1f);
        }

        int d = a - ((b + seed) * 751 + (a + a));
        int e = d + (d >>> (c & 0x1f));

        // Under wrapping arithmetic, c - b equals c only when b is 0, so the first branch runs for
        // every nonzero b.
        if (c - b != c) {
            b = (e | e) ^ e & 0x2a5;
            c += (b << (p & 0x1f)) - (b ^ c);
        } else {
            e -= b - c + (c - seed);
        }

        return Integer.rotateLeft(e, 7) + b ^ c;
    }

    /**
     * Encodes the first 64 characters in forward order into printable characters from 32 to 95,
     * one per input; unlike encodeText, it does not reverse the input.
     */
    public String scrambleText(String s) {
        int h = seed;
        int a = 873257287, b = Integer.reverse(h) ^ 0x340cd947;
        int i = 0;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        while (i < n) {
            int c = s.charAt(i);
            int z = b - (b - seed + (a >> (a & 0x1f)));
            for (int k = 0; k < 2; k++) {
                a -= h + h + (h - c);
                h ^= (a | h) ^ a & 0x16b;
            }
            int r = 1;
            while (r-- > 0) {
                if (z + r < z) a = (z + h) * 447 - (z ^ h);
                else h -= z * h + (a + h) * 199;
            }
            h = (Integer.highestOneBit(a) ^ h) - (h + z) * 641;
            b = z ^ Integer.reverse(seed);
            // Precedence is ((rotateLeft(a, 16) - b) ^ h) & 0x3f.
            out.append((char) (((Integer.rotateLeft(a, 16) - b ^ h) & 0x3f) + 32));
            i = i + 1;
        }
        return out.toString();
    }

    /**
     * Digests the top-left 16 by 16 cells row by row; a null grid or null rows contribute nothing.
     */
    public long hashNested(int[][] grid) {
        int h = seed;
        int a = 873257098, b = Integer.bitCount(h) ^ 0x340cd88a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                a -= (seed + b) * 709;
                Integer.rotateRight(b, (h ^ h + h) & 0x1f);
                for (int i = 0; i < 2; i++) {
                    // Runs twice with the same b, so v is folded into a twice.
                    a += b + v - b * v;
                }
                h = ((a | seed) ^ a & 0xb1) + v * a;
                b -= Integer.rotateLeft(b, seed & 0x1f) + (a ^ b);
            }
        }
        // Shift binds first, then &, then ^: the mixed int goes to the high word and a,
        // zero-extended, to the low word.
        return (long) (Integer.rotateLeft(a, 11) - b ^ h) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Walks the first 32 values from last to first and files v ^ b, a masked form of each value,
     * under a key in 0..12. LinkedHashMap keeps keys in the order each first appeared, and each
     * list keeps visiting order. A key with no values has no entry rather than an empty list.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] vs) {
        int h = seed;
        int a = 873257666, b = Integer.reverseBytes(h) ^ 0x340cdac2;
        int rows = vs == null ? 0 : Math.min(vs.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int r = 0; r < rows; r++) {
            // rows - 1 - r reverses only the capped prefix: with 40 values, index 31 is read first
            // and index 0 last, and the rest are never read.
            int v = vs[rows - 1 - r];
            int t = h - h * a;
            h = t ^ (t + a) * 477 + (b - seed);
            switch (h * h & 3) {
                case 0: h -= (h | h) ^ h & 0x399; break;
                case 1: b ^= b << (b & 0x1f); break;
                case 2: b = a - b; break;
                default: h ^= h ^ seed;
            }
            int w = b ^ (b + h) * 605 - (seed ^ a);
            for (int q = 0; q < 4; q++) {
                h -= (a | w) ^ a & 0x38f;
                // Arithmetic-shifts a right by its own low five bits, four times in a row.
                a >>= a & 0x1f;
            }
            b = w ^ w * h + ((h | v) ^ h & 0x148);
            // Java's % keeps the dividend's sign, so clearing the sign bit first keeps the key in
            // 0..12 rather than down to -12.
            int key = ((Integer.rotateLeft(a, 15) - b ^ h) & 0x7fffffff) % 13;
            List<Integer> bucket = m.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); m.put(key, bucket); }
            bucket.add(v ^ b);
        }
        return m;
    }

    /**
     * Uses the same last-to-first walk as bucketByHash with seven keys, but the TreeMap returns
     * keys in ascending order 0..6 regardless of when each first appeared.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] in) {
        int h = seed;
        int a = 873257652, b = Integer.reverse(h) ^ 0x340cdab4;
        int rows = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int i = 0;
        while (i < rows) {
            int v = in[rows - 1 - i];
            if (b - v >= h) {
                b = (a | v) ^ a & 0x386;
                a = (a + h) * 615 + ((b | v) ^ b & 0x264);
            } else h = a - v;

            int c = b - ((b + b) * 705 - (h >>> (b & 0x1f)));
            for (int j = 0; j < 4; j++) {
                int t = h ^ (Integer.reverseBytes(seed) ^ h) + (h + v);
                h = t ^ (a - seed ^ t + j);
            }
            b = c + ((c << (a & 0x1f)) - (h + v) * 361);
            a ^= (a >> (seed & 0x1f)) + (Integer.highestOneBit(seed) ^ a);
            // Masking the sign bit before % 7 keeps the key in 0..6.
            int key = ((Integer.rotateLeft(a, 29) + b ^ h) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(key, bucket); }
            bucket.add(v ^ b);
            i++;
        }
        return buckets;
    }

    /**
     * Counts labelled strings: each of the first 32 entries becomes its trimmed text plus a
     * lowercase hex tag from 0 to 1f, and equal labels share a count. For example, " ab " with tag
     * 10 becomes "aba". The state is fed from hashCode of the untrimmed string, so "ab" and " ab "
     * can get different tags. A null entry counts as empty text with hash 0.
     */
    public Map<String, Integer> countHashedStrings(String[] strs) {
        int i = 0;
        int g = seed;
        int p = 873257324, q = Integer.bitCount(g) ^ 0x340cd96c;
        Map<String, Integer> counts = new LinkedHashMap<>();
        int n = strs == null ? 0 : Math.min(strs.length, 32);

        while (i < n) {
            String str = strs[i];
            int h = str == null ? 0 : str.hashCode();

            int[] tmp = new int[]{ q >>> (p & 0x1f), g - seed };
            int t = 0;
            // Runs twice; each pass sets p to 2p + tmp[t], with tmp fixed before the loop.
            while (t < 2) { p += tmp[t] + p; t = t + 1; }
            int e = q + (q + p) * 747;
            g = (Integer.lowestOneBit(h) ^ e) - (g + e);
            p ^= Integer.rotateLeft(p, seed & 0x1f) - (e << (g & 0x1f));
            q = e - (g * g + (e + p) * 955);
            // & 0x1f gives 0..31, so the hex suffix is one or two characters.
            int key = (Integer.rotateLeft(p, 5) + q ^ g) & 0x1f;
            String k = (strs[i] == null ? "" : strs[i].trim()) + Integer.toHexString(key);
            Integer cur = counts.get(k);
            // A first sighting stores 1 and repeats increment. Distinct strings can share a label:
            // "a" with tag 0x11 and "a1" with tag 1 both give "a11".
            counts.put(k, cur == null ? 1 : cur + 1);
            i++;
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over five counters. Each character
     * adds a weight from 1 to 4 to one counter, so for n characters the counters sum to between n
     * and 4n. Null gives five zeros.
     */
    public int[] bucketByFive(String s) {
        int g = seed;
        int a = 873257774, b = Integer.bitCount(g) ^ 0x340cdb2e;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[5];
        int i = 0;

        while (i < n) {
            int c = s.charAt(n - 1 - i);
            int t = a ^ seed * a;
            int w = b + Integer.rotateLeft(t, c & 0x1f);
            b = w ^ w - g + (t >> (t & 0x1f));
            int z = t - (((b | b) ^ b & 0x247) + Integer.rotateRight(g, g & 0x1f));
            // Holds when z is 1, when c is 0, or when (z - 1) * c wraps to a multiple of 2^32.
            if (z * c == c) {
                a = z - ((z + z) * 273 ^ Integer.rotateRight(g, z & 0x1f));
                b = b + Integer.rotateRight(g, b & 0x1f);
            } else {
                a = z - (b + c);
            }
            g += (c ^ g) + (seed + b);

            // Masking the sign before % 5 keeps idx in 0..4, inside the array.
            int idx = ((Integer.rotateLeft(a, 30) ^ g ^ b) & 0x7fffffff) % 5;
            buckets[idx] += (b & 3) + 1;
            i = i + 1;
        }
        return buckets;
    }

    /**
     * Digests up to 16 by 16 cells like hashMatrix, with a three-pass inner loop that adjusts g
     * before each cell is folded in.
     */
    public long hashGrid(int[][] grid) {
        int g = seed;
        int a = 873256929, b = Integer.reverse(g) ^ 0x340cd7e1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int w = b ^ (a + a) * 515;
                int i = 0;
                while (i < 3) {
                    // Signed test; when it fails, g grows by i, that is by 0, 1 and 2 over the
                    // three passes.
                    if ((a + g) * 553 < w) g -= (w + a) * 263;
                    else g += i;
                    i = i + 1;
                }
                int t = Integer.bitCount(v) ^ w ^ ((seed | g) ^ g & 0x18c);
                int sum = t + v;
                int e;
                if (sum * 215 <= v) {
                    e = sum * 99;
                    t += Integer.rotateLeft(t, t & 0x1f);
                } else {
                    e = w - ((g | g) ^ g & 0x25e);
                }
                a = t ^ (t >>> (v & 0x1f)) - e * e;
                b = g * a ^ e;
            }
        }
        long hi = (long) (Integer.rotateLeft(a, 25) + b ^ g);
        return (hi << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Combines p and q with the seed, then takes the gcd of |p| and |q| after each is raised by 1
     * plus a byte of mixed state, and xors that gcd with mixed words.
     */
    public long mixGcd(int p, int q) {
        int m = p ^ q ^ seed;
        int a = 873257697, b = Integer.reverse(m) ^ 0x340cdae1;

        int k = 4;
        do {
            // The do-while runs four rounds, and each compares an unsigned shift of b against m as
            // signed ints.
            if (b >>> (a & 0x1f) > m) {
                m = seed * a - (a + b);
            } else {
                a = (a | m) ^ m & 0x72;
            }
        } while (--k > 0);

        int c = m + (b - a + (a - m));
        int g = seed;
        int d = c + g + a * p;
        int e = d + (Integer.rotateLeft(b, g & 0x1f) - (d - c));

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative int. The +1 keeps both operands at least 1, so the loop starts with y > 0.
        long x = Math.abs((long) p) + (c & 0xFF) + 1L;
        long y = Math.abs((long) q) + (e & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // For example, x = 12 and y = 18 step to (18, 12), then (12, 6), then (6, 0), so x
            // ends as 6.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int on the right is sign-extended to long, so a negative mixed value flips all upper
        // 32 bits of the gcd.
        return x ^ (c ^ Integer.rotateLeft(e, 21) ^ b);
    }

    /**
     * Encodes up to 64 characters, last to first, into one output character from 32 to 95 per
     * input.
     */
    public String encodeReversed(String s) {
        int h = seed;
        Integer.reverse(h);
        StringBuilder out = new StringBuilder();
        int k = 873257659;
        int i = 0;
        s = (s == null ? "" : s);
        int n = Math.min(s.length(), 64);
        while (i < n) {
            int c = s.charAt(n - 1 - i);
            int m = k * c;
            // Signed test of the rotated h against the character code, which is 0..65535.
            if (Integer.rotateLeft(h, seed & 0x1f) < c) {
                int sh = h & 0x1f;
                int t = k - (h << sh);
                k = t ^ (m >> (m & 0x1f)) + (t >>> sh);
            } else {
                // Only m changes in this branch; k keeps its value until the xor below.
                m -= (k | h) ^ k & 0x39e;
            }
            k ^= m - h;
            int v = m + m * h;
            out.append((char) (((Integer.rotateLeft(k, 31) + v ^ h) & 0x3f) + 32));
            i++;
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters in forward order, closing a piece after any character where
     * the low bit of a rolling code is zero. The pieces rejoin to the capped prefix, and none is
     * empty.
     */
    public String[] splitByMask(String s) {
        int h = seed;
        int y = 873257415, z = Integer.reverseBytes(h) ^ 0x340cd9c7;
        s = (s == null ? "" : s);
        int L = Math.min(s.length(), 64);
        int i = 0;
        List<String> r = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        while (i < L) {
            char ch = s.charAt(i);
            int sh = ch & 0x1f;
            // Parses as z ^ ((z >>> sh) ^ (y * h)), where sh is the character's low five bits.
            int t = z ^ (z >>> sh ^ y * h);
            int u;
            if (y - t < t) {
                u = ((seed | y) ^ y & 0x3e3) - Integer.rotateLeft(y, y & 0x1f);
            } else {
                u = t + t * y;
            }
            z = u + (Integer.highestOneBit(seed) ^ u ^ h + y);
            // When the character's low five bits are 0, as for a space (code 32), y ^ y sets y to
            // 0.
            y ^= y << sh;

            cur.append(ch);
            if (((Integer.rotateLeft(y, 23) - z ^ h) & 1) == 0) {
                r.add(cur.toString()); cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) r.add(cur.toString());
        return r.toArray(new String[0]);
    }

    /**
     * Tallies the first 64 characters in forward order into 11 counters, adding 1..4 per
     * character; null gives 11 zeros.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int t = 873257694, a = Integer.reverseBytes(h) ^ 0x340cdade;
        int i = 0, n = s == null ? 0 : Math.min(s.length(), 64);
        int[] counts = new int[11];

        while (i < n) {
            char c = s.charAt(i);
            switch ((a ^ a) & 3) {
                case 0: a += Integer.rotateLeft(a, c & 0x1f); break;
                case 1: h += t - seed; break;
                case 2: t = h + c; break;
                case 3: t += h * a; break;
                default: t ^= Integer.lowestOneBit(c) ^ a;
            }
            a = a + a ^ a - a;
            h = h + (t - a) ^ (Integer.lowestOneBit(c) ^ a) - (Integer.bitCount(t) ^ t);

            // Clearing the sign bit before % 11 keeps bucket in 0..10, a valid index.
            int bucket = (Integer.rotateLeft(t, 29) + a ^ h) & 0x7fffffff;
            bucket = bucket % 11;
            counts[bucket] += (a & 3) + 1;
            i++;
        }
        return counts;
    }

    /**
     * Mixes an int with the first 64 characters of s, read from last to first. A null or empty s
     * skips the loop, so the result then depends only on x and seed.
     */
    public int mixStringInt(String s, int x) {
        int m = x ^ seed;
        int b = 873257362, a = Integer.reverse(m) ^ 0x340cd992;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        int i = 0;

        while (i < limit) {
            char c = s.charAt(limit - 1 - i);
            int k = 3;
            while (k-- > 0) {
                // The post-decrement runs in the test, so the body sees k = 2, 1, 0.
                if (Integer.rotateRight(m, k & 0x1f) == a) {
                    m = b + a + b * a;
                } else {
                    b ^= Integer.lowestOneBit(seed) ^ m;
                }
            }
            b += (a | a) ^ a & 0xb1;
            a -= (Integer.lowestOneBit(b) ^ a) + Integer.rotateRight(a, a & 0x1f);
            m -= c ^ b ^ b * a;
            i++;
        }

        return Integer.rotateLeft(b, 7) - a ^ m;
    }

    /**
     * Passes x through a fresh Hasher's mixValue and mixes that value with the seed; the hasher's
     * output also picks a rotation distance in one branch. A new Hasher is built on every call, so
     * this class keeps no Hasher between calls.
     */
    public int mixWithHasher(int x) {
        Hasher h = new Hasher();
        int hv = h.mixValue(x);
        int m = seed ^ hv;
        int z = (Integer.reverseBytes(m) ^ 0x340cda78) - seed ^ (0x340cda78 | m);

        int i = 3;
        do {
            // Runs for i = 3, 2, 1; the signed test can flip when z + i wraps past
            // Integer.MAX_VALUE.
            if (z + i > i) {
                z += (Integer.highestOneBit(seed) ^ z) + (z - m);
            } else {
                z ^= ((m | i) ^ m & 0x17c) - (m << (z & 0x1f));
            }
        } while (--i > 0);
        int y = z + ((0x340cda78 | z) ^ 8 ^ (Integer.reverse(m) ^ m)) + 873257592;
        int g = seed;
        int c = y - (873257592 + g) ^ 0x340cda78;
        int d = (m + c) * 175;
        int res;
        // Compares 2c with 175 * (m + c) under wrapping arithmetic; the first branch recomputes d
        // and takes res from m alone.
        if (c + c != d) {
            d = (m >> (g & 0x1f)) + g * c;
            res = (m | m) ^ m & 0xa3;
        } else {
            res = Integer.rotateLeft(d, hv & 0x1f) ^ Integer.rotateLeft(c, c & 0x1f) ^ m;
        }

        return res ^ Integer.rotateLeft(c, 24) - d;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex
     * signature. The signature depends on the key's hashCode and on state left by earlier entries,
     * so the same key can get different signatures in different maps. A null map gives an empty
     * map, and a null prefix acts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int g = seed;
        int a = 873256927, b = Integer.bitCount(g) ^ 0x340cd7df;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // like any other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = a ^ Integer.rotateLeft(g, h & 0x1f) + ((g | seed) ^ g & 0x90);
            int u = t + b + b * t;
            int w = Integer.bitCount(seed) ^ u ^ u;
            b = w ^ (t - ((w + 1) * 317 + (t + 1) * 437) ^ h);
            a = b - seed;
            // toHexString prints the unsigned value without leading zeros, so the signature is 1
            // to 8 characters.
            String sig = Integer.toHexString(Integer.rotateLeft(a, 28) ^ g ^ b);
            // A later entry whose built key equals an earlier one replaces its value, and a null
            // value is stored as "null".
            out.put(prefix + k + sig, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes x with the first 64 characters of s, read from last to first; null is treated as
     * empty.
     */
    public int hashStringSeeded(String s, int x) {
        int m = x ^ seed;
        int y = 873257850, z = Integer.reverseBytes(m) ^ 0x340cdb7a;
        s = (s == null ? "" : s);
        int limit = Math.min(s.length(), 64);
        int i = 0;

        while (i < limit) {
            int c = s.charAt(limit - 1 - i);
            int k = 2;
            // Two rounds in which only y changes.
            while (k-- > 0) {
                int t = (y + z) * 467 ^ m + m;
                y = t - (z ^ seed);
            }
            m -= (y << (y & 0x1f)) - (z - c);
            z ^= (y ^ y ^ ((y | y) ^ y & 0x30f)) - z;
            y = z * seed;
            int j = 2;
            while (j-- > 0) {
                // Signed test: any negative z + j moves a rotation of y into z; otherwise m
                // absorbs z.
                if (z + j < 18) z = Integer.rotateRight(y, z & 0x1f);
                else m = (m ^ z) + ((y | j) ^ y & 0x39d);
            }
            i++;
        }

        return Integer.rotateLeft(y, 13) + z ^ m;
    }

    /**
     * Files v ^ b for the first 32 values, in forward order, under keys 0..7; LinkedHashMap keeps
     * the order in which keys first appear.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] in) {
        int a = seed, b = Integer.bitCount(a) ^ 0x340cdb33;
        int rows = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        int i = 0;
        while (i < rows) {
            int v = in[i];
            a -= b - a - (a + 873257779) * 699;
            int c = b ^ ((b | a) ^ b & 0x141 ^ ((b | 0x340cdb33) ^ b & 0x155));
            int q = 2;
            int d;
            do {
                // The do-while runs twice; d is the constant arithmetically shifted by c's low
                // five bits, and the final d is also used for b.
                d = 873257779 >> (c & 0x1f);
                a = a + 873257779 * a + d;
                q = q - 1;
            } while (q > 0);
            b = c - d;
            int key = ((Integer.rotateLeft(873257779, 6) ^ a ^ b) & 0x7fffffff) % 8;
            List<Integer> bucket = map.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); map.put(key, bucket); }
            bucket.add(v ^ b);
            i++;
        }
        return map;
    }

    /**
     * Builds a 14-bin histogram over the first 64 characters, read from last to first; each
     * character adds 1..4 to one bin.
     */
    public int[] hashHistogram(String s) {
        int g = seed;
        int a = 873257768, b = Integer.bitCount(g) ^ 0x340cdb28;
        int i = 0, len = s == null ? 0 : Math.min(s.length(), 64);
        int[] hist = new int[14];

        while (i < len) {
            char c = s.charAt(len - 1 - i);
            int t = g - (g + c - (seed + g));
            int z = 3;
            while (z-- > 0) {
                // When the rotated b is at most 11 (signed), subtracts a * b; otherwise it
                // subtracts a rotation of t itself. The body sees z = 2, 1, 0.
                t -= Integer.rotateRight(b, z & 0x1f) <= 11 ? a * b : Integer.rotateRight(t, a & 0x1f);
            }
            int sh = t & 0x1f;
            int rot = Integer.rotateRight(t, sh);
            int u = t + a;
            int w = b + (rot + u);
            // reverseBytes moves the character's low byte to the top, so 'A' (0x41) gives
            // 0x41000000; a low byte of 0x80 or more makes the left side negative.
            if ((Integer.reverseBytes(c) ^ t) <= w) {
                a += u;
                b = w - (a << sh);
            } else {
                b = w * t ^ w * w;
            }
            g = t - ((t + t) * 463 + (t ^ t)) ^ (b ^ c) + (c + a);

            int key = ((Integer.rotateLeft(a, 29) ^ g ^ b) & 0x7fffffff) % 14;
            hist[key] += (b & 3) + 1;
            i++;
        }
        return hist;
    }

    /**
     * Has the same shape as mixAndSort: it derives one int per input from the state x, y and z,
     * then sorts the derived values, not the inputs, with a stable insertion sort.
     */
    public int[] sortMixed(int[] in, boolean desc) {
        int z = seed;
        int x = Integer.reverseBytes(z) ^ 0x340cdaae;
        int y = 873257646;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Precedence gives z ^ (z + x).
            int p = z ^ z + x;
            y -= p + seed ^ x + x;
            int q = p + (x + seed);
            x ^= y - v + y * y;
            int w = x - (q ^ ((x | q) ^ x & 0x26d)) + (y >>> (y & 0x1f));
            z = w ^ (x ^ y ^ seed + w);
            out[i] = Integer.rotateLeft(y, 29) - x ^ z;
        }

        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes, keyed by x and the seed; null
     * gives an empty array. Each input byte reaches the state only through its low five bits, as a
     * rotation distance.
     */
    public byte[] mixBytes(byte[] in, int x) {
        int m = x ^ seed;
        int a = 873257460, b = Integer.reverseBytes(m) ^ 0x340cd9f4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // A negative byte is sign-extended to int, but k & 0x1f still yields 0..31.
            byte k = in[i];
            for (int r = 0; r < 4; r++) {
                b = a + a - Integer.rotateRight(a, k & 0x1f);
                a += b ^ m;
            }
            b = b & 0x37f ^ (b | a) ^ a * m;
            int t = m ^ a - seed;
            m = t + (a >>> (seed & 0x1f) ^ b + t);
            switch ((b ^ b) & 3) {
                case 0: a ^= Integer.highestOneBit(a) ^ m; break;
                case 1: a -= (b + m) * 175; break;
                case 2: a += (a + b) * 909 - b * b; break;
                default: m ^= b;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 7) - b ^ m);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first, so both the piece order and the
     * characters inside each piece run backwards. Joining the pieces gives the reversed prefix,
     * and null or empty input gives an empty array.
     */
    public String[] splitBySeed(String s) {
        int h = seed;
        int k = 873257225, r = Integer.reverseBytes(h) ^ 0x340cd909;
        s = (s == null ? "" : s);
        int n = Math.min(s.length(), 64);
        int i = 0;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        while (i < n) {
            char t = s.charAt(n - 1 - i);
            int u = r ^ seed * h - (k - t);
            r = u + (u >>> (k & 0x1f));
            h = ((h | u) ^ u & 0x1b5 ^ k * u) - (r - k);
            k ^= (h | t) ^ h & 0x83 ^ (h ^ h);

            cur.append(t);
            /* split when bits 0 and 2 of the rolling code are both clear */
            if (((Integer.rotateLeft(k, 12) + r ^ h) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scales each of the first 32 values by 1..128 and divides by |b| + 1.0, carrying h, a and b
     * across elements.
     */
    public double[] mixDoubles(double[] in) {
        int h = seed;
        int a = 873257770, b = Integer.reverse(h) ^ 0x340cdb2a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            int t = h ^ (Integer.reverseBytes(b) ^ a) + a * a;
            h = (t ^ b * seed - ((b | seed) ^ b & 0x4c)) - ((a | v) ^ a & 0x2a9);
            // Computes (h - a) & 3; cases 0 and 1 are explicit, and default covers both 2 and 3.
            switch (h - a & 3) {
                case 0: b -= (b + v) * 731; break;
                case 1: a -= Integer.bitCount(seed) ^ b ^ Integer.rotateLeft(b, a & 0x1f); break;
                default: b -= (Integer.lowestOneBit(v) ^ a) + seed * h;
            }
            b += v * h + b * h;
            int q = 3;
            // Parses as b ^ (b + seed) ^ (a << (seed & 0x1f)) and runs three times.
            while (q > 0) { b = b ^ b + seed ^ a << (seed & 0x1f); q--; }
            out[i] = in[i] * (((Integer.rotateLeft(a, 9) + b ^ h) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Files v ^ b for the first 32 values under keys 0..14, kept in the order keys first appear.
     */
    public Map<Integer, List<Integer>> groupByMod15(int[] in) {
        int h = seed;
        int a = 873257058, b = Integer.reverseBytes(h) ^ 0x340cd862;
        int rows = in == null ? 0 : Math.min(in.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < rows; i++) {
            int v = in[i];
            h += (b ^ b) + Integer.rotateRight(b, a & 0x1f);
            int k = 4;
            while (k-- > 0) {
                a = a ^ b ^ Integer.rotateRight(b, seed & 0x1f);
                // The body sees k = 3, 2, 1, 0, so the last pass subtracts nothing from h.
                h -= a * k;
            }
            int sh = h & 0x1f;
            a = a + ((a >> sh) - (h ^ b)) - Integer.rotateRight(b, sh);
            int key = ((Integer.rotateLeft(a, 24) ^ h ^ b) & 0x7fffffff) % 15;

            List<Integer> bucket = map.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); map.put(key, bucket); }
            bucket.add(v ^ b);
        }
        return map;
    }

    /**
     * Mixes a single int: four rounds update a and b, c captures m - a, then three rotations of b
     * by a's low bits settle a.
     */
    public int scrambleValue(int x) {
        int m = x ^ seed;
        int b = Integer.bitCount(m) ^ 0x340cda51;
        int a = 873257553 - (b >>> (m & 0x1f));

        int k = 4;
        do {
            b -= (Integer.reverse(seed) ^ a) + (m - b);
            // Parses as (a + seed) ^ (m >>> (a & 0x1f)).
            a = a + seed ^ m >>> (a & 0x1f);
            k = k - 1;
        } while (k > 0);
        int c = m - a;
        k = 3;
        do {
            a = Integer.rotateLeft(b, a & 0x1f);
            k = k - 1;
        } while (k > 0);

        return c ^ Integer.rotateLeft(a, 30) + (b ^ (a + c) * 303);
    }

    /**
     * Returns the index of the last of the first 32 values whose score equals target, or -1,
     * because later matches overwrite z. The state starts from target, so one array can match at
     * different positions for different targets.
     */
    public int indexOfMatch(int[] in, int target) {
        int m = seed ^ target;
        int y = 873257604, x = Integer.reverse(m) ^ 0x340cda84;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int z = -1;

        for (int i = 0; i < n; i++) {
            int b = in[i];
            m ^= y - x - m * m;
            int p = y + (Integer.rotateLeft(m, y & 0x1f) - (x + x));
            int q = x + (Integer.reverseBytes(b) ^ m ^ m - x);

            // (p - seed) & 3 selects one of four updates, and default handles 3.
            switch (p - seed & 3) {
                case 0:  q -= (m | seed) ^ m & 0xd5 ^ (m ^ q); break;
                case 1:  m -= (q >>> (q & 0x1f)) + p * m; break;
                case 2:  q ^= p >> (b & 0x1f); break;
                default: q ^= q >>> (m & 0x1f);
            }
            x = q ^ (Integer.reverseBytes(q) ^ p);
            y = p ^ (m ^ p) + (Integer.highestOneBit(seed) ^ x);
            int r = 1;
            while (r-- > 0) {
                x -= y - x;
                m -= x >>> (y & 0x1f);
            }

            int score = Integer.rotateLeft(y, 14) - x ^ m;
            if (score == target) z = i;
        }
        return z;
    }

    /**
     * Digests up to 16 rows, reading each row's capped columns right to left. With a 20-element
     * row, column 15 comes first and columns 16..19 are never read.
     */
    public long digestRowsReversed(int[][] grid) {
        int t = seed;
        int u = 873257855, r = Integer.bitCount(t) ^ 0x340cdb7f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int w = u ^ ((u | t) ^ u & 0x6f);
                u = w + (w + r);
                r += r - r;
                Integer.rotateRight(r, u & 0x1f);
                Integer.rotateLeft(r, v & 0x1f);
                for (int q = 0; q < 4; q++) {
                    // Four identical subtractions, since t and seed stay fixed, so u drops by 4 *
                    // (seed + t) * 229 with wrapping.
                    u -= (seed + t) * 229;
                }
                int e = (seed | u) ^ u & 0x21d;
                int sh = r & 0x1f;
                t = e + (r << sh) - ((v + r) * 845 ^ u >> sh);
            }
        }
        long hi = (long) (Integer.rotateLeft(u, 31) ^ t ^ r);
        return (hi << 32) ^ (u & 0xFFFFFFFFL);
    }

    /**
     * Returns min(64, max(0, x)) longs: a negative x gives an empty list, and x = 100 gives 64.
     * Each long packs a mixed word above s in the low 32 bits. j counts down from k - 1, so the
     * last element is built with j = 0.
     */
    public List<Long> expandToLongs(int x) {
        int m = seed ^ x;
        int s = 873257044, t = Integer.bitCount(m) ^ 0x340cd854;
        List<Long> res = new ArrayList<>();
        int k = Math.min(64, Math.max(0, x));
        for (int i = 0; i < k; i++) {
            int j = k - 1 - i;
            // Chooses between two formulas by ((seed | t) ^ (t & 0x7b)) == 0; pick affects u only
            // through a shift distance masked to 0..31.
            int pick = ((seed | t) ^ t & 0x7b) == 0 ? t + (s - t ^ Integer.rotateRight(s, t & 0x1f))
                    : t - (((m | m) ^ m & 0xc7) + Integer.rotateRight(t, 0));
            int u = (m >> (pick - ((s + m) * 397 - Integer.rotateRight(s, s & 0x1f)) & 0x1f)) - (s ^ s);
            int q = 1;
            // Runs once, with q already 0 inside, so u * q adds nothing to s.
            while (q-- > 0) {
                int w = s ^ m + j;
                s = w + (u * q + ((u | w) ^ u & 0x36a));
            }
            t = u + (m + m);
            // Precedence makes this (mixed << 32) ^ (s & 0xFFFFFFFFL), placing s zero-extended in
            // the low word.
            res.add((long) (Integer.rotateLeft(s, 1) - t ^ m) << 32 ^ s & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Maps each of the first 32 ints to one output, carrying h and b across elements; the input
     * enters only through Integer.reverse(v) in one branch.
     */
    public int[] mixInts(int[] in) {
        int h = seed;
        int b = Integer.bitCount(h) ^ 0x340cdb68;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = Integer.rotateLeft(873257832, seed & 0x1f) - (b ^ Integer.bitCount(seed));
            h = (h & 0x9b ^ (seed | h)) - Integer.rotateRight(t, 8);
            b = 0x340cdb ^ t;
            int r = 1;
            while (r-- > 0) {
                // The post-decrement leaves r at 0 in the body, so the test reduces to h > 0.
                // Otherwise b changes instead, and that output does not use v.
                if (873257832 * r < h) {
                    h ^= Integer.reverse(v) ^ h ^ (Integer.highestOneBit(seed) ^ h);
                } else {
                    b += (seed + h) * 745;
                }
            }
            out[i] = Integer.rotateLeft(873257832, 5) - b ^ h;
        }
        return out;
    }

    /**
     * m treats p and q symmetrically, but p also enters through e = c * p, f, the branch test and
     * a rotation distance, so swapping the arguments can change the result.
     */
    public int mixPair(int p, int q) {
        int m = q ^ p ^ seed;
        int a = 873257734, b = Integer.reverseBytes(m) ^ 0x340cdb06;
        int c = m + (Integer.reverse(seed) ^ m);
        int d = b ^ 873257734 * b + (seed + b) * 263;

        for (int k = 0; k < 2; k++) {
            a -= c >> (seed & 0x1f) ^ ((c | a) ^ c & 0x142);
            c -= (d + d) * 109 - (a - a);
        }

        int e = c * p;
        int f = d - ((d + a) * 77 + (e + p) * 897);
        int g = seed;
        int w = e ^ (a + g ^ (e ^ p));
        int res;
        // Signed, wrapping test; the first branch also folds f, rotated by p's low bits, into w.
        if (a * g < p) {
            res = a - (w ^ f);
            w = w + p + Integer.rotateRight(f, p & 0x1f);
        } else {
            res = a ^ ((w + w) * 197 ^ (g + f) * 99);
        }
        return Integer.rotateLeft(res, 7) - f ^ w;
    }

    /**
     * Encodes the last character first, producing one output character from 32 to 95 per input for
     * up to 64 characters; null is treated as empty.
     */
    public String encodeMixed(String s) {
        int h = seed;
        int k = 873257480, r = Integer.reverse(h) ^ 0x340cda08;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h ^ (k << (c & 0x1f)) - (Integer.bitCount(r) ^ r);
            // t is shifted left by seed's low five bits before the signed comparison with k.
            if (t << (seed & 0x1f) < k) {
                r -= Integer.reverseBytes(r) ^ k;
                h = t ^ (c + k) * 217 - (k + k);
            } else {
                h = Integer.bitCount(seed) ^ r;
            }
            int u = k + (h << (r & 0x1f));
            int w = (r ^ h) - (Integer.lowestOneBit(seed) ^ u);
            k = u ^ ((h | seed) ^ h & 0x2f8) - (h + h);
            r = w ^ (h >> (seed & 0x1f)) + (Integer.bitCount(seed) ^ k);
            out.append((char) (((Integer.rotateLeft(k, 18) - r ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes x with up to 64 characters read from last to first. Each character enters only through
     * its low five bits, so 'A' (65) and 'a' (97), both 1 after masking, affect the result the
     * same way.
     */
    public int hashStringMixed(String s, int x) {
        int m = x ^ seed;
        int y = 873257853, z = Integer.reverse(m) ^ 0x340cdb7d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = z + seed ^ seed * y;
            int sh = 0x1f & c;
            int u = y - Integer.rotateRight(m, sh);
            int w = u - (m + u);
            y = w + (t + seed + (w >>> sh));
            z = t + (t * y + (seed + t));
        }
        return Integer.rotateLeft(y, 31) + z ^ m;
    }

    /**
     * Files v ^ b for the first 32 values, walked from last to first, under keys 0..6 in the order
     * keys first appear.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] in) {
        int h = seed;
        int a = 873257536, b = Integer.reverseBytes(h) ^ 0x340cda40;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int c = b + ((h + h) * 467 + (b >> (a & 0x1f)));
            for (int j = 0; j < 4; j++) {
                int d;
                if ((c ^ c) > 8) {
                    d = (a ^ c) - (c + v) * 309;
                } else {
                    a = h >>> (c & 0x1f);
                    d = c - j;
                }
                a ^= d;
            }
            // h ^ (bitCount(a) ^ h) reduces to bitCount(a), so h becomes a count from 0 to 32.
            h ^= Integer.bitCount(a) ^ h;
            int e = c - (h >> (h & 0x1f));
            b = e ^ a * v + ((e | seed) ^ e & 0x1ff);
            a = h - seed;
            int key = ((Integer.rotateLeft(a, 1) ^ h ^ b) & 0x7fffffff) % 7;

            List<Integer> bucket = map.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); map.put(key, bucket); }
            bucket.add(v ^ b);
        }
        return map;
    }

    /**
     * Uses the same gcd scheme as mixGcd with different mixing: |p| and |q| are widened to long
     * and raised by 1 plus a byte of m or f. They are then reduced by Euclid's algorithm, and the
     * gcd is xored with mixed words.
     */
    public long gcdMix(int p, int q) {
        int m = p ^ q ^ seed;
        int a = 873257653, b = Integer.reverse(m) ^ 0x340cdab5;

        // Signed, wrapping test; the first branch rebuilds a from p and m, while the other changes
        // only m.
        if (b * m > m) {
            int t = 0x340cdab5 ^ ((b | p) ^ b & 0x1ca) + Integer.rotateLeft(873257653, m & 0x1f);
            a = (t << (seed & 0x1f)) + (t + t);
        } else {
            m -= Integer.rotateLeft(m, b & 0x1f);
        }
        int c = a ^ a + a;
        int d = c ^ Integer.rotateLeft(c, p & 0x1f);
        int e = d ^ (m ^ d);
        int f = e - (Integer.rotateLeft(e, e & 0x1f) ^ b + m);

        // Both operands are at least 1, so the loop always starts with y > 0.
        long x = Math.abs((long) p) + (m & 0xFF) + 1L;
        long y = Math.abs((long) q) + (f & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (m ^ Integer.rotateLeft(f, 16) ^ b);
    }

    /**
     * Like expandToLongs, returns min(64, max(0, x)) packed longs; the index i feeds the state
     * through the | i mask and lowestOneBit(i).
     */
    public List<Long> generateLongs(int x) {
        int m = seed ^ x;
        int s = 873257806, t = Integer.reverseBytes(m) ^ 0x340cdb4e;
        List<Long> res = new ArrayList<>();
        int k = Math.min(64, Math.max(0, x));

        for (int i = 0; i < k; i++) {
            int r = 1;
            while (r-- > 0) {
                s = ((m | i) ^ m & 0x10e) + Integer.rotateLeft(t, t & 0x1f);
                m += Integer.rotateLeft(t, r & 0x1f) ^ t + s;
            }
            for (int j = 0; j < 3; j++) {
                // Chooses per pass between a masked form of t and a rotation of s, by a signed
                // test against 5.
                m -= ((m | t) ^ m & 0x98) >= 5 ? (t | t) ^ t & 0x32e : Integer.rotateRight(s, s & 0x1f);
            }
            m -= t * m + (Integer.reverse(t) ^ m);
            int u = t - (((seed | s) ^ s & 0x67) + (Integer.lowestOneBit(i) ^ t));
            // Shifts by seed's low five bits; with the default seed 10445 the distance is 10445 &
            // 31 = 13.
            s <<= seed & 0x1f;
            t = u ^ Integer.rotateRight(s, s & 0x1f) + (Integer.lowestOneBit(i) ^ m);
            res.add((long) (Integer.rotateLeft(s, 3) + t ^ m) << 32 ^ s & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Maps each of the first 32 ints to one output, carrying h, t and a, so each output also
     * reflects the inputs before it.
     */
    public int[] scanInts(int[] in) {
        int h = seed;
        int t = 873257415, a = Integer.reverse(h) ^ 0x340cd9c7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Precedence gives (h << (a & 0x1f)) & 0x3. For distances of 2 or more the low two
            // bits are zero, so t is updated.
            if ((h << (a & 0x1f) & 0x3) == 0) t = t ^ ((h + h) * 115 - (t ^ v));
            a = Integer.rotateLeft(t, v & 0x1f);
            h -= (t | a) ^ t & 0x32b;
            t -= ((v | a) ^ a & 0x30a) - Integer.rotateLeft(t, h & 0x1f);
            out[i] = Integer.rotateLeft(t, 9) ^ h ^ a;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose test value equals target, or -1. t
     * accumulates across iterations while m stays fixed, so each test depends on position as well
     * as value.
     */
    public int indexOfScan(int[] in, int target) {
        int m = seed ^ target;
        Integer.reverse(m);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int t = 873257246;
        int z = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int q = 4;
            int d;
            // Runs four times without changing m, so d ends as 2m.
            do {
                d = m + m;
                q = q - 1;
            } while (q > 0);
            int e = (m | v) ^ m & 0x265;
            t += d * 367;

            // Compares rotateLeft(t, 15) ^ m ^ (e - (...)) with target, and records i on each
            // match.
            if ((Integer.rotateLeft(t, 15) ^ m ^ e - ((m + e) * 171 + (m - v))) == target) { z = i; }
        }
        return z;
    }
}
