/*
 * Turns ints, strings, arrays, matrices and maps into repeatable mixed values: ints, packed longs,
 * running sums, scaled doubles, short encoded strings, chunk lists and hash buckets. Each method
 * starts its own local registers from the public seed, plus a key, count or target where one is
 * given, and from fixed constants. Most methods then walk a capped prefix of the input (64
 * characters or list items, 32 array elements, 16 by 16 matrix cells) and fold each step into
 * those registers. No method assigns seed or any other field, so methods are independent of each
 * other and of call order, and the same seed and arguments always give the same result. Null
 * strings, arrays and maps are treated as empty.
 */
package app.hash67;

import app.hash57.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines whose results depend on {@link #seed}.
 */
public final class HashMixer11 {

    public final long salt = 318241416L;
    /**
     * Every method reads this value, and none writes it. Assigning a new seed is therefore the
     * only way to change what the methods return for the same arguments.
     */
    public int seed = 266914;

    public List<Long> mixLongs(int count) {
        // count also enters the start state, so mixLongs(3) is not a prefix of mixLongs(4). Counts
        // 64 and 100 both give 64 elements, but their values differ because seed^64 differs from
        // seed^100.
        int h = seed ^ count;
        int k = Integer.reverseBytes(h) ^ 0x12f7faaa;
        int last = 318241450;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // j runs backwards from n-1 to 0 and feeds both the branch test and the switch
            // selector.
            int j = n - 1 - i;
            int mixed;
            if (h + j > k) {
                // & binds tighter than ^, so (last | seed) ^ last & 0x188 means (last | seed) ^
                // (last & 0x188). The same reading applies to every such mask term in this class.
                mixed = last - (((last | seed) ^ last & 0x188) + (h + seed) * 681) + ((seed | h) ^ h & 0x81);
            } else {
                mixed = ((last | h) ^ last & 0x15b) - (last & 0x35 ^ (seed | last));
            }

            // The selector is masked with & 3, so only cases 0 to 3 can be chosen.
            switch (h * j & 3) {
                case 0:
                    h += Integer.rotateLeft(k, seed & 31);
                    break;
                case 1:
                    mixed = Integer.rotateRight(k, j & 31);
                    break;
                case 2:
                    h ^= Integer.reverseBytes(k) ^ h ^ Integer.rotateRight(mixed, mixed & 31);
                    break;
                case 3:
                    h += h << (j & 31) ^ h - seed;
                    break;
                default:
                    k -= seed * mixed;
                    break;
            }

            int folded = mixed ^ Integer.highestOneBit(seed) ^ (Integer.bitCount(j) ^ k);
            last = folded ^ ((j | folded) ^ folded & 0xfb ^ (Integer.lowestOneBit(j) ^ folded));
            h = (h | k) ^ k & 0x239;

            // Shift binds tighter than ^ and & binds tighter than ^. The upper 32 bits come from
            // rotateLeft(last,15)^h^k, and the lower 32 bits are last read as unsigned. The
            // 0xffffffffL mask keeps a negative last from sign-extending into the upper half.
            out.add((long) (Integer.rotateLeft(last, 15) ^ h ^ k) << 32 ^ last & 0xffffffffL);
        }

        return out;
    }

    public int hashString(String input, int limit) {
        int h = limit ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x12f7fb95;
        int p = 318241685;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            char ch = s.charAt(i);
            // Only the top set bit of ch reaches x: 'a' (97) and 'z' (122) both give 64. The full
            // character code enters through terms[1] instead.
            int x = k ^ (Integer.highestOneBit(ch) ^ k);
            k = (x ^ x * p + (p + seed)) - (h - h ^ h >>> (seed & 31));
            terms[0] = h ^ p;
            terms[1] = k - ch;
            terms[2] = k >>> (seed & 31);
            terms[3] = k << (p & 31);
            // p gains four rotations of the same h, each by the low five bits of a different term.
            for (int t = 0; t < 4; t++) {
                p += Integer.rotateLeft(h, terms[t] & 31);
            }

            for (int j = 3; j > 0; j--) {
                // An arithmetic shift leaves p unchanged only when the shift count h & 31 is 0, or
                // when p is 0 or -1. The first branch changes only k, so once it is taken it is
                // taken on all three passes; the second branch changes h and can flip the test.
                if (p >> (h & 31) != p) {
                    k ^= p * k + (k + k) * 891;
                } else {
                    h += p - p ^ (h + h) * 743;
                }
            }
        }

        return Integer.rotateLeft(p, 28) ^ h ^ k;
    }

    /**
     * Scales up to 32 values, and a null array gives an empty result. Each output is src[i] times
     * a factor in 1..128, divided by a positive denominator.
     */
    public double[] scaleDoubles(double[] src) {
        int s = seed;
        int h0 = Integer.bitCount(s) ^ 0x12f7fd04;
        int h1 = 318242052;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(src[i]);
            int low = (int) bits;

            h1 ^= h0 + h0;

            Integer.rotateRight(h0, low & 31);

            for (int t = 0; t < 3; t++) {
                h1 = h1 & 0xa3 ^ (seed | h1);
            }

            for (int j = 4; j > 0; j--) {
                // The branch compares how far s has drifted from seed with j-1, which is 3, 2, 1
                // and 0 across the four passes.
                if (s - seed == (j - 1)) {
                    s -= h0 - low;
                } else {
                    s ^= h1 - h0 - (s + (j - 1));
                }
            }

            s = s ^ low + h1 - ((s | h1) ^ s & 0x2f8) ^ seed;

            // Masking with 127 gives 0..127, so factor lies in 1..128. For example, 2.0 with
            // factor 3 becomes 6.0 / denom. Because factor is positive, signs, infinities and NaN
            // carry through unchanged.
            double factor = ((Integer.rotateLeft(h1, 15) - h0 ^ s) & 127) + 1.0;
            // Casting to double before Math.abs avoids the int case where abs(Integer.MIN_VALUE)
            // stays negative. Adding 1.0 keeps the denominator at least 1, so it is never zero.
            double denom = (Math.abs((double) h0) + 1.0);
            out[i] = (src[i] * factor) / denom;
        }

        return out;
    }

    /**
     * out[i] is the running total after element i, built by subtracting one packed long per
     * element. Overflow wraps silently.
     */
    public long[] accumulateLongs(int[] input) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x12f7fb3c;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int shifted = s + (s >>> (v & 31));
            int mixed = k + ((v + k) * 623 + ((shifted | seed) ^ shifted & 0x3b6));

            int next;
            // The unsigned shift means the test compares a zero-filled value. The first branch is
            // taken only on an exact match with the constant.
            if ((mixed >>> (shifted & 31)) == 318241596) {
                shifted -= 318241596 + seed;
                next = mixed - 318241580;
            } else {
                next = mixed + (shifted + seed);
            }

            int folded = shifted ^ (Integer.highestOneBit(seed) ^ 0x12f7fb3c);
            k = next ^ (Integer.lowestOneBit(next) ^ 0x12f7fb3c) - (318241596 - folded);
            int d = folded - (k ^ k);
            s = d ^ Integer.reverseBytes(d) ^ k - seed;

            // Precedence gives (X << 32) ^ (constant & 0xffffffffL), so every subtracted term has
            // the same low 32 bits and only its upper half depends on the state.
            acc -= (long) (Integer.rotateLeft(318241596, 26) - k ^ s) << 32 ^ 318241596 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * out[i] is the XOR of all packed values up to element i, so it is not an arithmetic sum. XOR
     * never overflows.
     */
    public long[] cumulativeLongs(int[] in) {
        int s = seed;
        int h = 318241692;
        int k = Integer.reverseBytes(s) ^ 0x12f7fb9c;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int x = s ^ s * v - (h - s);
            h -= k * seed ^ x << (x & 31);
            k ^= Integer.rotateRight(k, seed & 31);

            for (int t = 0; t < 3; t++) {
                k -= (seed | k) ^ k & 0x126;
            }

            s = x ^ v * h - (x - seed);

            // The test is checked again on the second pass because s may have changed on the
            // first.
            for (int t = 0; t < 2; t++) {
                if ((Integer.highestOneBit(h) ^ s) < k) {
                    s += h * h ^ h * k;
                } else {
                    s ^= Integer.reverseBytes(seed) ^ h;
                }
            }

            // The upper half is rotateLeft(h,18)-k^s, and the lower half is h read as unsigned.
            acc ^= (long) (Integer.rotateLeft(h, 18) - k ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    public int foldStringHash(String s, int key) {
        int p0 = key ^ seed;
        int p2 = 318241513;
        int p1 = Integer.bitCount(p0) ^ 0x12f7fae9;

        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        for (int i = 0; i < n; i++) {
            ss.charAt(i);
            int x = p1 - (p0 + p1) * 867;

            for (int k = 3; k > 0; k--) {
                // k counts 3, 2, 1, so p2 is XORed with 2, 1 and then 0 before the signed
                // comparison.
                if ((p2 ^ (k - 1)) > x) {
                    x -= x * p0;
                } else {
                    x = x * seed + (Integer.highestOneBit(k - 1) ^ p0);
                }
            }

            p1 = x - (x + p0);
            p0 = (p0 + p0) * 939 - (Integer.highestOneBit(p2) ^ p2);
            p2 = p2 - p1 - p2 * p1;
        }

        // Evaluated as (rotateLeft(p2,4) + p1) ^ p0, because + binds tighter than ^.
        return Integer.rotateLeft(p2, 4) + p1 ^ p0;
    }

    public int[] sortInts(int[] in, boolean descending) {
        int s = seed;
        int h = 318242302;
        int k = Integer.reverse(s) ^ 0x12f7fdfe;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int x = h >> (s & 31);
            s -= (s >> (x & 31)) - ((x | x) ^ x & 0x16a);
            int y = x + ((Integer.bitCount(v) ^ k) + (seed ^ s));
            int rot = k & 31;
            h = y + (y << rot) ^ (k ^ v) + Integer.rotateRight(k, s & 31);

            // bitCount(k) is 0..32, so this XOR changes only the low six bits of s before the
            // signed comparison.
            if ((Integer.bitCount(k) ^ s) >= s) {
                int z = s + ((v + s) * 373 - Integer.rotateLeft(s, h & 31));
                s = z - ((z | k) ^ z & 0xf1);
            } else {
                h += Integer.rotateRight(k, rot) + ((s | h) ^ s & 0x29a);
            }

            out[i] = Integer.rotateLeft(h, 21) ^ s ^ k;
        }

        // Insertion sort on the derived values. Ascending [5,2,9]: at i=1, key 2 moves 5 right,
        // giving [2,5,9]; at i=2, 5 > 9 is false, so 9 stays put.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparisons stop at equal keys, so equal values keep their relative
                // order.
                boolean swap = descending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns and skips null rows. The result packs h and s into the
     * upper half, with a constant lower half.
     */
    public long digestMatrix(int[][] m) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x12f7fc56;
        int rOuter = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rOuter; r++) {
            int[] row = m[r];
            if (row == null) continue;

            // Each row is bounded by its own length, so ragged arrays work: rows of length 3 and
            // 20 read 3 and 16 cells.
            int cOuter = Math.min(row.length, 16);
            for (int c = 0; c < cOuter; c++) {
                int v = m[r][c];

                if (((seed | h) ^ h & 0x191) > s) {
                    h -= -22188828;
                }

                int x = h + 75;
                int y = s ^ (318241953 + h) * 815;
                h = (h - 318241803 ^ (Integer.lowestOneBit(318241878) ^ y)) + x;
                s = y ^ (y ^ h ^ h + y);
            }
        }

        // The lower 32 bits are the same for every matrix, so only the upper half distinguishes
        // inputs.
        return (long) (Integer.rotateLeft(318241878, 3) - h ^ s) << 32 ^ 318241878 & 0xffffffffL;
    }

    /**
     * Clamps n to 0..64 like mixLongs, and n also seeds h, so different n give different sequences
     * even when both are clamped to 64.
     */
    public List<Long> generateSequence(int n) {
        int h = seed ^ n;
        int k = 318242195;
        int t = Integer.bitCount(h) ^ 0x12f7fd93;

        List<Long> out = new ArrayList<>();
        int nn = Math.min(64, Math.max(0, n));

        for (int i = 0; i < nn; i++) {
            int[] terms = new int[2];
            k ^= (t ^ t) - ((k | h) ^ k & 0x134);
            int x = h - h;
            terms[0] = (x + x) * 515;
            terms[1] = seed + k;
            for (int j = 0; j < 2; j++) {
                x ^= k << (terms[j] & 31);
            }

            // Signed comparison of the masked value against 24. A negative result always takes the
            // else branch.
            if (((seed | x) ^ x & 0x105) >= 24) {
                k += Integer.rotateLeft(t, x & 31);
            } else {
                x += Integer.rotateRight(x, t & 31) + (k - seed);
            }

            h = x ^ (k ^ k) - (t + i);
            // The upper half is rotateLeft(k,28)+t^h, and the lower half is k read as unsigned.
            out.add((long) (Integer.rotateLeft(k, 28) + t ^ h) << 32 ^ k & 0xffffffffL);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks. Joining the chunks in order rebuilds
     * that prefix, and no chunk is empty. A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int h = 318241891;
        int k = Integer.bitCount(state) ^ 0x12f7fc63;

        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = ss.charAt(i);

            for (int j = 2; j > 0; j--) {
                state += k ^ h;
                h ^= k * h;
            }

            int rot = h & 31;
            Integer.rotateLeft(state, rot);
            int x = (state << (state & 31)) - (state ^ h);

            for (int j = 0; j < 3; j++) {
                if (state + seed >= x) {
                    x += Integer.rotateRight(state, seed & 31);
                } else {
                    // An arithmetic shift keeps the sign of state, so a negative state stays
                    // negative.
                    state >>= x & 31;
                }
            }

            int y = x ^ ((h | h) ^ h & 0x16f ^ state + x);
            k = y - ((Integer.reverse(y) ^ y) - Integer.rotateRight(h, rot));
            h -= h << (ch & 31) ^ h << (state & 31);

            sb.append(ch);
            // A chunk closes after the current character whenever the low three bits of the mix
            // are zero. For example, "abcdef" with closes after index 1 and 4 gives
            // ["ab","cde","f"].
            if (((Integer.rotateLeft(h, 30) ^ state ^ k) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the tail. The length check keeps an empty trailing chunk out of the list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds a new insertion-ordered map in the iteration order of in, keyed by prefix + original
     * key + a hex suffix. A null map returns an empty map, and a null prefix acts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String p) {
        int state = seed;
        int h = 318241445;
        int k = Integer.bitCount(state) ^ 0x12f7faa5;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String prefix = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are mixed and stored like
            // any other text.
            String k0 = String.valueOf(e.getKey());
            int hc = k0.hashCode();

            int x = k ^ ((seed | h) ^ h & 0x9b);
            int y = h - (state * state ^ Integer.rotateLeft(state, hc & 31));

            // The selector is masked with & 3, so it is always 0 to 3.
            switch (Integer.rotateRight(state, x & 31) & 3) {
                case 0:
                    state = y - hc;
                    break;
                case 1:
                    y -= (x + y) * 291;
                    break;
                case 2:
                    state += y - state + (x + x) * 505;
                    break;
                case 3:
                    y ^= Integer.lowestOneBit(seed) ^ y ^ (Integer.reverseBytes(y) ^ x);
                    break;
                default:
                    x = (state + hc) * 681 - (x + y);
                    break;
            }

            h = (state >>> (y & 31)) - (y - y);
            for (int j = 0; j < 2; j++) {
                x -= (seed + h) * 315 - (h << (state & 31));
            }

            int z = x - (((hc | h) ^ h & 0x3bc) + (state - state));
            k = z + ((z >> (state & 31)) + (h + h));

            // toHexString prints the int as unsigned lowercase hex without leading zeros. Distinct
            // entries can produce the same output key, for example "a" with suffix "1f" and "a1"
            // with suffix "f" both give "a1f"; the later put then replaces the earlier one, so out
            // can be smaller than in.
            out.put(prefix + k0 + Integer.toHexString(Integer.rotateLeft(h, 24) - k ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scales up to 32 values by a factor in 1..128 and divides by |k|+1. Unlike scaleDoubles, the
     * denominator changes with every element.
     */
    public double[] normalizeDoubles(double[] src) {
        int s = seed;
        int h = 318241865;
        int k = Integer.bitCount(s) ^ 0x12f7fc49;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(src[i]);

            // k is multiplied by seed once per element. With an even seed, each step adds at least
            // one trailing zero bit, so by the 32nd element k has become 0 and the denominator is
            // 1. A zero seed makes k 0 from the first element on.
            k *= seed;
            int x = s - ((h + k) * 571 ^ s + s);
            h = (h ^ (h >>> (h & 31)) + (k + x)) + x;

            for (int j = 2; j > 0; j--) {
                h += h >> (k & 31);
                s = k << (seed & 31);
            }

            double factor = ((Integer.rotateLeft(h, 3) - k ^ s) & 127) + 1.0;
            double denom = Math.abs((double) k) + 1.0;
            out[i] = (src[i] * factor) / denom;
        }

        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0..7, with keys added in order of first use. Each stored
     * entry is v ^ k for the current k, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int state = seed;
        int h = 318242065;
        int k = Integer.reverse(state) ^ 0x12f7fd11;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int x = state ^ (Integer.reverse(seed) ^ k);
            h += k - x;
            state = x - (h - v);
            int y = k + state - (state + v) * 723;
            k = y - ((Integer.reverseBytes(y) ^ state) + ((h | h) ^ h & 0x5f));

            int z = h ^ k;
            if (z != state) {
                k -= (Integer.lowestOneBit(seed) ^ k) - Integer.rotateRight(h, state & 31);
                h ^= (h >>> (v & 31)) - ((h | k) ^ h & 0x351);
            } else {
                state = z;
            }

            // Clearing the sign bit first keeps the remainder in 0..7. Java's % on a negative
            // number is negative, for example -3 % 8 = -3.
            int bucket = ((Integer.rotateLeft(h, 17) ^ state ^ k) & 0x7fffffff) % 8;

            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ k);
        }

        return out;
    }

    /**
     * Running sum of one packed long per element, wrapping on overflow. out[i] includes element i.
     */
    public long[] prefixSums(int[] in) {
        int state = seed;
        Integer.reverse(state);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int k = 318242223;
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int x = k - k;
            state -= Integer.reverse(x) ^ x ^ k + x;

            // Subtraction binds tighter than &, so the selector is (k - seed) & 3, which is always
            // 0 to 3.
            switch (k - seed & 3) {
                case 0:
                    state = (state + x) * 365 ^ state - state;
                    break;
                case 1:
                    x ^= (v | k) ^ k & 0x101 ^ k + k;
                    break;
                case 2:
                    k ^= v + state - x * x;
                    break;
                case 3:
                    x += x - v ^ Integer.rotateRight(state, state & 31);
                    break;
                default:
                    k += (state + k) * 339;
                    break;
            }

            k += (state + state) * 491 ^ seed * k;
            // The upper half is rotateLeft(k,31)^state^x, and the lower half is k read as
            // unsigned. acc adds the whole long, so a carry from the lower half can reach the
            // upper half.
            acc += (long) (Integer.rotateLeft(k, 31) ^ state ^ x) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    public int mixInt(int x) {
        int k = seed ^ x;
        int h = Integer.bitCount(k) ^ 0x12f7fe3f;
        int m = 0x12f7fe3f ^ (318242367 + x) * 605 + (seed + h) * 957;

        // The rotate amount comes from m itself, so the signed comparison depends on both the size
        // and the bit pattern of m.
        if (Integer.rotateRight(m, m & 31) <= m) {
            k = m - (k - ((Integer.reverseBytes(seed) ^ k) - (m ^ k)));
        } else {
            h = h & 0x2ea ^ (seed | h) ^ k - seed;
        }

        int y = h + (h * k ^ m - h);
        int z = y + ((y | k) ^ y & 0x1e6);

        // Only case 2 changes z here. Selector values 0 and 3 go to default, which leaves the
        // registers as they are.
        switch (z + m & 3) {
            case 1:
                Integer.rotateRight(k, z & 31);
                break;
            case 2:
                z += k + k;
                break;
            default:
                break;
        }

        int w = m ^ m;
        // Evaluated as ((x + m) * 883 + (reverse(w) ^ w)) ^ w ^ rotateLeft(m,21) ^ z. x enters
        // directly as well as through m.
        return (x + m) * 883 + (Integer.reverse(w) ^ w) ^ w ^ Integer.rotateLeft(m, 21) ^ z;
    }

    /**
     * Walks the capped prefix backwards, from in[n-1] down to in[0], so reversing the input
     * changes the digest.
     */
    public long digestLongs(long[] in) {
        int state = seed;
        int h = 318242366;
        int k = Integer.bitCount(state) ^ 0x12f7fe3e;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int i = 0;
        while (i < n) {
            long v = in[(n - 1) - i];
            // Folds the two halves of v into 32 bits. For example, 0x0000000100000002 gives 1 ^ 2
            // = 3, and rot becomes 3.
            int v32 = (int) (v ^ (v >>> 32));
            int rot = v32 & 31;
            k = Integer.rotateRight(k, rot);
            int x = state - (state ^ k ^ h >> (k & 31));

            switch (x - seed & 3) {
                case 0:
                    x -= Integer.rotateRight(x, rot);
                    break;
                case 1:
                    h += (seed + k) * 219;
                    break;
                case 2:
                    h += ((seed | x) ^ x & 0x34d) + (k - v32);
                    break;
                case 3:
                    h ^= x + h;
                    break;
                default:
                    x += x >> (h & 31) ^ Integer.rotateRight(x, rot);
                    break;
            }

            int y = k >> (x & 31);
            state = x - (y + k * seed) - (k - h + seed * k);

            for (int j = 4; j > 0; j--) {
                // highestOneBit(state) ^ state is state minus its top bit, so the first pass
                // leaves only the top bit. For example, 12 becomes 12 - 4 = 8. Later passes
                // subtract 0, and a state of 0 stays 0.
                state -= Integer.highestOneBit(state) ^ state;
                h ^= Integer.highestOneBit(h) ^ k;
            }

            i++;
        }

        // The upper half is rotateLeft(h,19)+k^state, and the lower half is h read as unsigned.
        return (long) (Integer.rotateLeft(h, 19) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same bucketing pattern as bucketByHash, but with buckets 0..3 and a different mix. Stored
     * entries are v ^ k.
     */
    public Map<Integer, List<Integer>> partitionByHash(int[] in) {
        int state = seed;
        int h = 318241985;
        int k = Integer.reverseBytes(state) ^ 0x12f7fcc1;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int x = k ^ h - state + (h + h) * 583;

            for (int j = 4; j > 0; j--) {
                int d = h + h;
                h += d * 191 + d;
                state ^= x >>> (x & 31) ^ ((state | h) ^ state & 0x11a);
            }

            int y = x ^ state + state + (state + h);
            state = state - (y - seed) ^ ((h | v) ^ h & 0x372 ^ h >>> (v & 31));
            k = y - (Integer.bitCount(y) ^ y);

            // Only cases 0 and 1 are named. Selector values 2 and 3 both take the default branch.
            switch ((h ^ v) & 3) {
                case 0:
                    h ^= (h >>> (seed & 31)) + (h + v);
                    break;
                case 1:
                    state += h * seed + (Integer.reverseBytes(seed) ^ h);
                    break;
                default:
                    h = ((k | state) ^ k & 0x285) - state * state;
                    break;
            }

            // The sign bit is cleared before % 4 so the bucket is never negative.
            int bucket = ((Integer.rotateLeft(h, 22) + k ^ state) & 0x7fffffff) % 4;

            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ k);
        }

        return out;
    }

    /**
     * Returns the last index i, not the first, whose mixed value equals target, because idx is
     * overwritten on each match. Returns -1 when nothing matches or the input is null or empty.
     * Only the first 32 elements are checked.
     */
    public int indexOfMatch(int[] in, int target) {
        int h = seed ^ target;
        int k = 0x12f7fbba ^ Integer.bitCount(h);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            // Each element enters only through its top set bit, so 5 and 7 (both 4) drive the
            // state the same way.
            int x = k + ((Integer.highestOneBit(in[i]) ^ k) + (k + k));
            int y = x + x * h;
            k = (y ^ (h ^ seed) + (y + y)) - h * seed;

            if ((Integer.rotateLeft(seed * k, 21) ^ h ^ k) == target) idx = i;
        }

        return idx;
    }

    public byte[] transformBytes(byte[] in, int key) {
        int s = key ^ seed;
        int m = 318242350;
        int h = Integer.reverse(s) ^ 0x12f7fe2e;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int x = h + (Integer.rotateLeft(h, m & 31) - Integer.rotateRight(h, h & 31));

            int cand;
            // Signed comparison that can wrap. The input byte b affects this step only through the
            // else branch.
            if (x - m < m) {
                m -= ((seed | s) ^ s & 0xf5) + (s ^ x);
                cand = m + x + ((x | x) ^ x & 0x156);
            } else {
                cand = s ^ Integer.rotateRight(s, b & 31);
            }

            int[] terms = {x - cand, x - seed, (m + m) * 743};
            for (int j = 0; j < 3; j++) {
                m = (m & 0x2e8 ^ (m | cand)) + (terms[j] + cand) * 855;
            }

            h = x + ((x | x) ^ x & 0x12f);
            s = (m + m) * 737 ^ Integer.rotateLeft(m, seed & 31);
            out[i] = (byte) (Integer.rotateLeft(m, 5) + h ^ s);
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first. Joining the returned pieces therefore
     * gives that prefix reversed: "abc" joins back as "cba". Each piece is non-empty.
     */
    public String[] splitWords(String s) {
        int state = seed;
        Integer.bitCount(state);

        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 318242076;

        for (int i = 0; i < n; i++) {
            char ch = ss.charAt(n - 1 - i);

            int v;
            if (((state | h) ^ state & 0x14a) > 25) {
                int r = Integer.rotateRight(state, h & 31) ^ (Integer.highestOneBit(seed) ^ state);
                v = r ^ r - seed;
            } else {
                v = h ^ ch;
            }

            // This loop runs exactly once, with j = 1.
            for (int j = 1; j > 0; j--) {
                int w;
                // For a non-negative seed, this holds only when h + seed wraps past
                // Integer.MAX_VALUE.
                if (h + seed < h) {
                    w = state + v;
                } else {
                    state = state & 0x2db ^ (state | seed);
                    w = seed ^ v;
                }
                state ^= w;
            }

            int rot = state & 31;
            int y = h + (h + ch - Integer.rotateLeft(h, rot));
            int z = Integer.rotateRight(state, seed & 31) + Integer.rotateLeft(y << (seed & 31), v & 31);
            state += Integer.rotateLeft(v, rot) + (v + z) * 115;
            h = z - ((Integer.reverse(v) ^ v) - (Integer.lowestOneBit(v) ^ z));

            sb.append(ch);
            // A piece closes after the current character when the low two bits of the mix are
            // zero.
            if ((3 & (v ^ (Integer.rotateLeft(h, 3) ^ state))) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 64 characters with key and seed into m, h and k. Characters are taken front to
     * back, so order matters.
     */
    public int foldString(String s, int key) {
        int h = key ^ seed;
        int m = 318242226;
        int k = Integer.reverse(h) ^ 0x12f7fdb2;

        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = ss.charAt(i);
            int x = h + Integer.rotateLeft(m, h & 31);
            k = (k ^ k) + (k - x);
            int y = m - (Integer.rotateRight(x, m & 31) + (x - x));
            m = y ^ y - ch + (x >>> (k & 31));

            for (int j = 0; j < 3; j++) {
                // For j = 0 the test is false, so the else branch runs. For j = 1 and 2 it is true
                // unless x - j wraps: x = 5 gives else, then two adds, but x = Integer.MIN_VALUE
                // wraps and takes the else branch again.
                if (x - j < x) {
                    x += (Integer.reverse(ch) ^ m) + k * ch;
                } else {
                    k = k - x - (x + x) * 227;
                }
            }

            h = x + ((m ^ m) + ((seed | x) ^ x & 0x3cb));
        }

        return Integer.rotateLeft(m, 13) ^ h ^ k;
    }

    /**
     * Emits one character per input character for up to 64 characters. A null input gives "".
     */
    public String encodeChars(String s) {
        int state = seed;
        int h = 318241817;
        int k = Integer.reverseBytes(state) ^ 0x12f7fc19;

        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            char ch = ss.charAt(i);
            state -= k - k - (h + h);
            terms[0] = (state + k) * 377;
            terms[1] = (k | ch) ^ k & 0xc8;
            terms[2] = state ^ h;
            for (int j = 0; j < 3; j++) {
                k = h >>> (terms[j] & 31);
            }

            int rot = k & 31;
            int x = h ^ Integer.rotateRight(state, rot) + (k << (state & 31));

            switch ((state ^ state) & 3) {
                case 0:
                    state ^= (Integer.reverseBytes(ch) ^ x) - (x + x);
                    break;
                case 1:
                    state *= x;
                    break;
                default:
                    k ^= (state >> (seed & 31)) - Integer.rotateRight(k, rot);
                    break;
            }

            h = Integer.rotateLeft(x, state & 31) + (state ^ state);
            // Masking with 63 and adding 32 keeps every output character in the range 32..95, from
            // space to underscore.
            sb.append((char) (((Integer.rotateLeft(h, 15) - k ^ state) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Spreads up to 64 characters over five counters. Each character adds 1 to 4 to one counter,
     * so 10 characters give a total between 10 and 40, and an empty string gives all zeros.
     */
    public int[] countBuckets(String s) {
        int state = seed;
        int h = 318241478;
        int k = Integer.bitCount(state) ^ 0x12f7fac6;

        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        int[] counts = new int[5];

        for (int i = 0; i < n; i++) {
            char ch = ss.charAt(i);
            k -= (state | h) ^ state & 0x5d;
            int x = state - (Integer.bitCount(h) ^ h);

            for (int j = 2; j > 0; j--) {
                k = (h + h) * 467;
                h = (k + (j - 1)) * 961;
            }

            int y = (k + k) * 629;
            state = x * y;

            for (int j = 0; j < 4; j++) {
                int rot = Integer.rotateLeft(y, k & 31);
                k = (k ^ Integer.lowestOneBit(ch)) + rot;
                y ^= state * state - (k + state) * 923;
            }

            h = state + ch;
            // Clearing the sign bit before % 5 keeps idx in 0..4, the valid range for counts.
            int idx = ((Integer.rotateLeft(h, 17) + k ^ state) & 0x7fffffff) % 5;
            counts[idx] += (k & 3) + 1;
        }

        return counts;
    }

    /**
     * Builds a fresh IntMixer on every call and starts from its mixIntThree result. The rest is
     * local arithmetic with seed.
     */
    public int mixWithScrambler(int x) {
        IntMixer other = new IntMixer();
        int h0 = other.mixIntThree(x);

        int h1 = seed ^ h0;
        int h2 = Integer.reverse(h1) ^ 0x12f7fe30;
        // rot is the same constant on every call and is recomputed each time.
        int rot = Integer.rotateRight(318242352, 16);
        int h3 = h2 - (Integer.rotateRight(rot, h1 & 31) + (h2 - rot));
        int h4 = h1 - (h1 * rot + (h1 + rot) * 281);
        int h5 = rot + (h4 ^ h3 ^ h4 * h3);

        for (int i = 0; i < 3; i++) {
            // Signed comparison after a multiply that can wrap, so the branch can change between
            // passes as h5 changes.
            if ((h5 + h3) * 673 >= h5) {
                h5 = Integer.rotateRight(h4, h3 & 31) - (seed + h4);
            } else {
                h5 += Integer.rotateRight(h4, h4 & 31);
            }
        }

        for (int i = 2; i > 0; i--) {
            if ((seed ^ h3) > h3) {
                h5 += Integer.rotateLeft(h3, h4 & 31);
            } else {
                h3 += h4 + i ^ h5 - h4;
            }
        }

        return Integer.rotateLeft(h5 - (h4 + h4 + ((h0 | h3) ^ h3 & 0x164)), 30) - h3 ^ h4;
    }

    /**
     * Walks the capped prefix backwards, like digestLongs, and folds each long to 32 bits by
     * XORing its halves.
     */
    public long digestLongsAlt(long[] in) {
        int s = seed;
        int h = 318241853;
        int k = Integer.reverseBytes(s) ^ 0x12f7fc3d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[(n - 1) - i];
            int v32 = (int) (v ^ (v >>> 32));
            int rot = k & 31;

            s ^= ((k | h) ^ k & 0x28e) + Integer.rotateRight(h, rot);
            h = h ^ Integer.rotateLeft(k, rot) ^ k + v32;
            Integer.reverseBytes(v32);

            for (int j = 0; j < 3; j++) {
                k ^= Integer.lowestOneBit(seed) ^ s;
            }

            // Each pass sets k to seed + s first, so the incoming k affects this loop only through
            // h and s.
            for (int j = 0; j < 2; j++) {
                k = seed + s;
                h -= k + j - (s ^ h);
            }

            k -= (seed + s) * 633 + (k ^ s);
        }

        // The upper half is rotateLeft(h,16)^s^k, and the lower half is h read as unsigned.
        return (long) (Integer.rotateLeft(h, 16) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines two ints with seed and no input-length limits. a and b enter h together as b ^ a ^
     * seed, and a enters y a second time.
     */
    public int combineInts(int a, int b) {
        int h = Integer.reverseBytes(b ^ a ^ seed) ^ 0x12f7fc68;

        for (int i = 3; i > 0; i--) {
            // A signed test on a product that can wrap. It is checked on each of the three passes
            // because the XOR can change h.
            if (((h + h) * 9) < 12) {
                h ^= (0x12f7fc68 | h) ^ 8;
            }
        }

        int u = seed;
        int x = h + 318241896 + (318241896 - u - (636483792 + h) * 517);
        int y = (x >> (h & 31)) - (a + x ^ h * x);

        return Integer.rotateLeft(y - (u + y), 13) - h ^ x;
    }

    /**
     * Rows run top to bottom, and within each row columns run right to left. Null rows are
     * skipped, and both dimensions are capped at 16.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int s = seed;
        int h = 318242413;
        int k = Integer.reverseBytes(s) ^ 0x12f7fe6d;

        int rOuter = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rOuter; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cOuter = Math.min(row.length, 16);
            for (int c = 0; c < cOuter; c++) {
                int v = matrix[r][(cOuter - 1) - c];
                for (int i = 0; i < 4; i++) {
                    k ^= s << (h & 31);
                }

                int d = s + s;
                h += s - h;
                k = (k ^ d) + d * 935;
                s -= Integer.rotateLeft(h, seed & 31);
            }
        }

        return (long) (Integer.rotateLeft(h, 27) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same traversal as digestMatrixAlt, with the cell value v added into local.
     */
    public long digestMatrixAltTwo(int[][] matrix) {
        int s = seed;
        int t = 318241777;
        int k = Integer.reverseBytes(s) ^ 0x12f7fbf1;

        int rOuter = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rOuter; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cOuter = Math.min(row.length, 16);
            for (int c = 0; c < cOuter; c++) {
                int v = matrix[r][(cOuter - 1) - c];
                int local = t + v;

                for (int j = 2; j > 0; j--) {
                    // j is 2 and then 1, so the test is t + local != j, compared with wrap.
                    if (t + local != j) {
                        local += local - v - (local ^ k);
                    } else {
                        t ^= t - t ^ local * t;
                    }
                }

                s = local + ((Integer.reverseBytes(t) ^ k) + (seed + local));
                k -= Integer.rotateLeft(s, s & 31);
            }
        }

        return (long) (Integer.rotateLeft(t, 28) ^ s ^ k) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Like indexOfMatch, this returns the highest matching index or -1. Here each full value v
     * enters the mix.
     */
    public int lastMatchIndex(int[] in, int target) {
        int h = seed ^ target;
        int b = 318242319;
        int k = Integer.reverseBytes(h) ^ 0x12f7fe0f;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int last = -1;

        for (int idx = 0; idx < n; idx++) {
            int v = in[idx];
            b ^= h << (h & 31);

            for (int i = 4; i > 0; i--) {
                b += (b + v) * 49 - k * k;
                h -= k + b - h * k;
            }

            k -= seed + k - (k << (h & 31));
            h -= ((k | v) ^ k & 0xde) + (v + h) * 517;

            if ((Integer.rotateLeft(b, 29) ^ h ^ k) == target) {
                last = idx;
            }
        }

        return last;
    }

    /**
     * Scrambles one int with seed, with no loops over input. All three returned terms are built
     * from h0 and x.
     */
    public int scrambleInt(int x) {
        int h0 = seed ^ x;
        int h1 = Integer.reverse(h0) ^ 0x12f7fb20;
        int h2 = 0x12f7fb20 ^ (seed ^ 0x12f7fb20 ^ ((h0 | seed) ^ h0 & 0xb7));
        int h3 = h1 - ((h0 | h1) ^ h0 & 0x10e);

        // h3 - h3 is 0, so this block runs only when h3 is positive.
        if (h3 - h3 < h3) {
            int y = h3 - (h2 + h0);
            h3 = y ^ (h2 >>> (y & 31) ^ ((h0 | x) ^ h0 & 0x7d));
        }

        // Unsigned shift by the low five bits of x, so x = 33 shifts by 1.
        int shifted = h3 >>> (x & 31);
        Integer.bitCount(h3);

        for (int i = 0; i < 4; i++) {
            h0 ^= (seed | shifted) ^ shifted & 0x73;
        }

        return Integer.rotateLeft(shifted, 26) + h3 ^ h0;
    }

    /**
     * Encodes up to 64 characters, last to first, so the first output character comes from the
     * last input character. Each output character lies in 32..95.
     */
    public String encodeString(String s) {
        int h0 = seed;
        int h1 = 318242171;
        int h2 = Integer.reverseBytes(h0) ^ 0x12f7fd7b;

        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = ss.charAt((n - 1) - i);

            int x = h2 - (((h1 | h2) ^ h2 & 0x1c) - (Integer.lowestOneBit(ch) ^ h0));
            h1 = (h0 << (seed & 31)) + (x + x);

            // This loop runs once with j = 1, so the test is h1 * h1 > 0, which can fail when the
            // square wraps.
            for (int j = 1; j > 0; j--) {
                if ((h1 * h1) > (j - 1)) {
                    h1 ^= x >>> (h1 & 31) ^ (seed ^ x);
                } else {
                    h0 -= ((h0 | x) ^ h0 & 0x3c9) - h0 * h1;
                }
            }

            if ((h0 ^ seed) <= h1) {
                x = x + (x ^ h1) - h0 * h0;
            } else {
                h0 -= (x | seed) ^ x & 0x13a;
            }

            h2 = x ^ ((ch | h1) ^ h1 & 0x38d) - (seed + x) * 697;

            sb.append((char) (((Integer.rotateLeft(h1, 31) + h2 ^ h0) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts up to 32 strings, keyed by the trimmed text plus a hex index in 0..1f. A null entry
     * counts under "" plus its index. Counts start at 1.
     */
    public Map<String, Integer> countOccurrences(String[] in) {
        int r = seed;
        int h = 318242161;
        int u = Integer.reverse(r) ^ 0x12f7fd71;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String v = in[i];
            // The hash is taken before trimming, so " a" and "a" share a base key but mix
            // differently.
            int hv = (v == null) ? 0 : v.hashCode();

            int rot = h & 31;
            int x = Integer.rotateLeft(r, rot) ^ h - hv;
            int t = x ^ ((x | u) ^ x & 0x345) + (Integer.bitCount(hv) ^ u);

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(u, u & 31) == u) {
                    t ^= Integer.reverse(hv);
                } else {
                    u += Integer.rotateLeft(u, rot);
                }
            }

            h += Integer.reverseBytes(seed) ^ t ^ u >> (u & 31);
            r = t ^ seed;

            if ((h + h) * 539 > u) {
                u = (u ^ hv) + ((r | seed) ^ r & 0x3b9);
            } else {
                r -= (seed + u) * 819 - ((u | r) ^ u & 0x1cd);
            }

            int idx = (Integer.rotateLeft(h, 16) ^ r ^ u) & 31;
            // The same text can land under different keys because idx depends on the running
            // state. Different texts can also share a key: "a" with idx 16 ("10") and "a1" with
            // idx 0 both give "a10".
            String key = ((v == null) ? "" : v.trim()) + Integer.toHexString(idx);

            Integer prev = out.get(key);
            int next = (prev == null) ? 1 : (prev + 1);
            out.put(key, next);
        }

        return out;
    }
}
