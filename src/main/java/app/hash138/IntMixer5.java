/*
 * Seeded mixing routines that turn ints, strings, byte and double arrays, integer grids, string
 * arrays and maps into hashes, bucket maps, counters, token lists and scrambled output. Each
 * method copies the public seed field and fixed constants into local accumulators. It then runs a
 * loop over the input elements and folds the accumulators into its result. No method writes a
 * field of this class, so the output depends only on the arguments and the seed value at call
 * time. Input is capped before mixing: arrays at 32 elements, strings at 64 chars, grids at 16 by
 * 16. Null arrays, strings and maps are treated as empty, and many long results pack one mixed int
 * into the high 32 bits over another in the low 32.
 */
package app.hash138;

import app.hash104.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded integer, string and collection mixing functions. */
public final class IntMixer5 {
    /**
     * Public and mutable, and every method reads it at call time. Assigning a new value changes
     * all later results, including those of callers that share this instance.
     */
    public int seed = 765923;
    public final long salt;

    public IntMixer5() {
        salt = 844722544L;
    }

    /**
     * Folds the first 16 rows, and the first 16 cells of each row, into one long. A null row adds
     * nothing, and the column count is taken per row, so ragged grids work. Cells are folded in
     * visit order, so where a value sits feeds the result, not only the value itself.
     */
    public long hashIntGrid(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 844723009;
        int mix = bits ^ 0x32597341;
        // A null grid gives zero rows, so the initial accumulators are packed straight away. A
        // 20-row grid is read only through row 15.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = m[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                // each row is read from its last column backwards
                for (int col = 0; col < cols; col++) {
                    int value = m[row][cols - 1 - col];
                    int rounds = 1;
                    while (rounds-- > 0) {
                        // The low five bits of the cell set the rotation. For example, 37 (binary
                        // 100101) rotates by 5.
                        int shift = value & 0x1f;
                        // Subtraction binds tighter than XOR, so the difference of the two
                        // rotations is XORed with value.
                        state = Integer.rotateRight(acc, shift) - Integer.rotateRight(state, shift) ^ value;
                    }
                    int t = acc ^ state;
                    mix = t - (state - acc);
                    acc ^= t ^ (state + mix) * 527;
                }
            }
        }
        // Shift and & both bind tighter than XOR. The high 32 bits therefore hold the mixed int,
        // and the low 32 bits hold acc read as unsigned. For example, acc = -1 adds 0xffffffff to
        // the low half, not a sign-extended run of ones.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars of s under a tweak t that is XORed with seed. Null s hashes like
     * the empty string: the loop is skipped and the initial acc, x and y are folded directly. x
     * and acc carry from one char to the next, so char order feeds the result.
     */
    public int hashString(String s, int t) {
        int x = t ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 844722954;
        int y = reversed ^ 0x3259730a;
        if (s == null) s = "";
        // Chars past index 63 never affect the hash, so two strings that share their first 64
        // chars hash alike.
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = acc + (x + seed ^ ((acc | y) ^ acc & 0x1a2));
            Integer.bitCount(step);
            for (int r = 0; r < 2; r++) {}
            x = (step | c) ^ step & 0x11e;
            // Masking the shift count to 0..31 matches what Java does to int shift counts anyway.
            // The char's low five bits choose the rotation of y.
            int next = step + ((step >> (x & 0x1f)) + Integer.rotateLeft(y, c & 0x1f));
            acc = next - ((seed ^ next) - (next + x) * 51);
        }
        // The rotated accumulator is XORed with the last x and y, so all three running values
        // reach the result.
        return Integer.rotateLeft(acc, 24) ^ x ^ y;
    }

    /**
     * Spreads up to 32 values over five buckets keyed 0 to 4. Each value is stored XORed with the
     * running x, not as it was given. Only buckets that receive a value appear, TreeMap returns
     * them in ascending key order, and each list keeps input order because values are appended.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 844723519;
        int x = swapped ^ 0x3259753f;
        int n = a == null ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // XOR binds looser than the shift, so state loses the shifted acc XORed with the
            // rotated acc.
            state -= acc >>> (x & 0x1f) ^ Integer.rotateLeft(acc, seed & 0x1f);
            x ^= (x + acc) * 101;
            acc ^= acc + state - (x >>> (x & 0x1f));
            for (int r = 0; r < 2; r++) {
                acc ^= Integer.reverse(x) ^ state ^ ((x | acc) ^ x & 0x3ca);
            }

            // Clearing the sign bit before % 5 keeps the key in 0..4. A negative int would give a
            // negative remainder, for example -7 % 5 == -2.
            int b = ((Integer.rotateLeft(acc, 19) + x ^ state) & 0x7fffffff) % 5;
            // computeIfAbsent creates a bucket's list the first time that key is hit.
            out.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ x);
        }
        return out;
    }

    /**
     * Mixes two ints into one. a and b first enter together through b ^ a ^ seed, but a is used
     * again alone in case 1 and in the final step, so swapping the arguments can change the
     * result.
     */
    public int mixPair(int a, int b) {
        int t = b ^ a ^ seed;
        int bits = Integer.bitCount(t);
        int acc = 844722753;
        int x = bits ^ 0x32597241;
        int h = t ^ (x ^ t ^ (Integer.lowestOneBit(x) ^ x));

        for (int r = 0; r < 2; r++) acc -= x ^ x ^ (seed ^ acc);

        // The shift binds tighter than & 3. Two bits of x, reached by shifting x by its own low
        // five bits, pick one of four updates, and default covers the value 3.
        switch (x >> (x & 0x1f) & 3) {
            case 0 -> x = (x | acc) ^ acc & 0x27b;
            case 1 -> h = (x + a) * 835 - ((acc | acc) ^ acc & 0x119);
            case 2 -> acc += Integer.bitCount(seed) ^ acc;
            default -> x += Integer.rotateRight(acc, acc & 0x1f) - (h + acc);
        }

        // The shift count h & 0x1f comes from h itself; the rotation of x uses seed's low five
        // bits.
        int m = h - ((h >>> (h & 0x1f)) - Integer.rotateLeft(x, seed & 0x1f));
        int e = m + (x - a ^ (Integer.reverse(acc) ^ m));
        return Integer.rotateLeft(acc, 1) ^ e ^ x;
    }

    /**
     * Returns a running digest. out[i] is the XOR of the per-element longs for elements 0 through
     * i, so each entry covers the whole prefix. Null input gives an empty array, and 40 elements
     * give 32 entries.
     */
    public long[] cumulativeHashes(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 844722599;
        int x = reversed ^ 0x325971a7;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n]; long h = 0L;

        for (int i = 0; i < n; i++) { int v = a[i];
            // The low five bits of the element set both the left rotation of state and the right
            // rotation of p.
            int shift = v & 0x1f;
            int p = acc + Integer.rotateLeft(state, shift) - (state & 0x21f ^ (v | state));
            int q = (p ^ p) + x;
            state = (q * 395 ^ q * 271) - ((x + p) * 557 - Integer.rotateRight(p, shift));
            acc = Integer.bitCount(p) ^ state;
            x = acc - x ^ acc;
            // This packs the same way as elsewhere, mixed int high and acc unsigned low. XORing
            // the pair into h is what chains the entries.
            h ^= (long) (Integer.rotateLeft(acc, 9) + x ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix 0 to 1f
     * taken from the mixing state. A null element counts under "" plus a suffix and feeds hash 0.
     * The suffix follows the evolving state, so equal strings at different positions can fall
     * under different keys, and LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 844722657;
        int x = swapped ^ 0x325971e1;
        int n = a == null ? 0 : Math.min(a.length, 32);

        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) { int hc = a[i] == null ? 0 : a[i].hashCode();
            int p = acc - ((state ^ x) + (seed + acc) * 721);
            // Addition binds tighter than XOR, so x is XORed with the whole sum state + p + (...).
            int q = x ^ state + p + ((state | state) ^ state & 0x311);
            int sum = p + q;
            // Three subtracting passes, each reading the state left by the one before.
            for (int r = 0; r < 3; r++) state -= state ^ p;
            x = q - (sum * 825 - (state >> (seed & 0x1f)));
            int e = p + hc * x;
            acc = e ^ e + state;
            int rounds = 1;
            while (rounds-- > 0) {
                state += Integer.highestOneBit(seed) ^ state ^ state + acc;
                x = x + x ^ (acc + acc) * 993;
            }
            // toHexString of a five-bit value gives one or two lowercase digits. For example, 26
            // becomes "1a", so " ab " could be counted as "ab1a".
            String key = (a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ state ^ x) & 0x1f);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1.
            cnt.put(key, cnt.getOrDefault(key, 0) + 1);
        }
        return cnt;
    }

    /**
     * Scales each of up to 32 doubles by a seeded factor from 1 to 128 and divides by |x| + 1,
     * where x is the running mix. The element's own bits also feed the state. Because the factor
     * is positive and the divisor finite and at least 1, NaN stays NaN, zero stays zero and
     * infinities keep their sign.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 844722673;
        int x = reversed ^ 0x325971f1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bits to int keeps their low 32 bits. For example, 1.0 has bits
            // 0x3FF0000000000000, whose low half is 0, so there the other terms alone set p.
            int p = x - ((x + acc) * 531 - (Integer.reverseBytes((int) Double.doubleToLongBits(a[i])) ^ acc));
            // & 3 keeps the selector in 0..3, so default handles the value 3.
            switch (p * acc & 3) {
                case 0 -> {
                    state = Integer.rotateRight(state, acc & 0x1f);
                    state -= Integer.highestOneBit(acc) ^ p;
                }
                case 1 -> acc ^= p - seed;
                case 2 -> state -= (state + acc) * 419;
                default -> state ^= (seed | acc) ^ acc & 0x73;
            }
            x = p + (state + p);
            int q = (Integer.highestOneBit(x) ^ x) - (Integer.bitCount(acc) ^ acc);
            state = q + (x + q) * 139;
            // Math.abs is applied to a double because Math.abs(Integer.MIN_VALUE) stays negative
            // as an int. As a double it is 2147483648.0, so the divisor is never below 1. For
            // example, a[i] = 3.0, masked value 1 and x = -2 give 3.0 * 2 / 3 = 2.0.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 27) - x ^ state) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Running digest built by subtraction: h starts at 0, each element subtracts its packed long,
     * and out[i] holds h after element i. Null input gives an empty array.
     */
    public long[] chainHashes(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 844723379;
        int x = reversed ^ 0x325974b3;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n]; long h = 0L;

        for (int i = 0; i < n; i++) { int v = a[i];
            // & 3 limits the selector to 0..3, so cases 0 to 3 cover every value.
            switch ((state + acc) * 689 & 3) {
                case 0:  acc ^= acc + acc; break;
                case 1: acc += Integer.rotateRight(state, v & 0x1f) - (x >> (state & 0x1f)); break;
                case 2:  state ^= Integer.rotateLeft(state, seed & 0x1f); break;
                case 3: acc += (seed | state) ^ state & 0xb4; break;
                default: x = acc - x - (Integer.lowestOneBit(x) ^ acc); break;
            }
            int p = state + (((state | acc) ^ state & 0x1e) + (acc - acc));
            acc -= (x | v) ^ x & 0xab;
            state = p - acc * v;
            int rounds = 2;
            while (rounds-- > 0) {
                // The signed test on byte-reversed acc XOR acc picks one branch in each of the two
                // rounds. The else branch sees rounds as 1, then 0.
                if ((Integer.reverseBytes(acc) ^ acc) < acc) x = ((acc | v) ^ acc & 0x20) - (acc >> (x & 0x1f));
                else state ^= ((seed | x) ^ x & 0x35d) - Integer.rotateRight(state, rounds & 0x1f);
            }
            // Long subtraction wraps on overflow, so the chain never fails, it only wraps.
            h -= (long) (Integer.rotateLeft(acc, 21) ^ state ^ x) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Combines two ints. The branch depends on whether bits, the popcount of b ^ a ^ seed (0 to
     * 32), equals the mixed h.
     */
    public int combineInts(int a, int b) {
        int t = b ^ a ^ seed;
        int bits = Integer.bitCount(t);
        int x = bits ^ 0x3259752d;
        int acc = 844723501 + x;
        // Inside the outer parentheses, + binds tighter than >>>. So t + (...) is shifted first,
        // then XORed with acc * 937, and only then is rotateRight(x, 13) added.
        int h = (t + (acc * 947 ^ 0x64b2ea5a) >>> (x & 0x1f) ^ acc * 937) + Integer.rotateRight(x, 13);
        int m;
        if (bits != h) {
            // a is multiplied by a fixed constant with int wraparound before being added to bits.
            h ^= bits + a * 844723501;
            m = (Integer.reverseBytes(seed) ^ h) - Integer.rotateRight(h, seed & 0x1f) ^ 0x3259752d;
        } else {
            m = 0x3259752d ^ 1122773481 - ((h | x) ^ h & 0x342);
        }
        int e = x + ((seed | x) ^ x & 0xaf);
        return Integer.rotateLeft(m, 13) + e ^ h;
    }

    /**
     * Scrambles one int through a four-slot table built from v. One of three finishes is then
     * chosen by two bits of e * acc.
     */
    public int scrambleInt(int v) {
        int[] b = new int[4];
        int x = Integer.reverseBytes(seed ^ v) ^ 0x325971f7;
        int acc = (0x325971f7 | v) ^ 0xc4;
        int t = x ^ (x ^ v) - (844722679 - v);
        int e = ((acc | t) ^ acc & 0x69) + Integer.rotateRight(acc, t & 0x1f);
        // The chained assignment gives slots 0 and 1 the same value.
        b[1] = b[0] = 0x325971f7 ^ v;
        b[2] = (acc + v) * 125;
        b[3] = 844722679 - e;
        // Each slot adds only its lowest set bit. lowestOneBit(0) is 0, so a zero slot adds just
        // the constant and the acc - seed term.
        for (int i = 0; i < 4; i++) acc -= acc - seed ^ (Integer.lowestOneBit(b[i]) ^ 0x325971f7);
        int low = Integer.lowestOneBit(e);
        // Selector values 2 and 3 both fall to default.
        switch (e * acc & 3) {
            case 0 -> acc -= v + acc;
            case 1 -> low += Integer.rotateLeft(acc, seed & 0x1f);
            default -> low = (acc >> (seed & 0x1f)) - ((low | e) ^ e & 0x1a8);
        }
        return Integer.rotateLeft(low, 6) ^ acc ^ e;
    }

    /**
     * Runs four rounds over x and t, then folds t, the rotated x and y.
     */
    public int finishInt(int v) {
        int reversed = Integer.reverse(seed ^ v);
        int x = 844722975;
        int y = reversed ^ 0x3259731f;
        int t = (Integer.highestOneBit(v) ^ 0x3259731f) - (y + v) * 844722975;
        int rounds = 4;
        while (rounds-- > 0) {
            x ^= t + y - (t - seed);
            // The post-decrement test has already run, so rounds reads 3, 2, 1, 0 across the four
            // passes.
            t ^= (t + rounds) * 901;
        }
        return t ^ Integer.rotateLeft(x, 21) + y;
    }

    /**
     * Spreads up to 32 values over twelve buckets keyed 0 to 11, each stored XORed with the
     * running x. TreeMap returns the buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] a) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 844722766;
        int x = bits ^ 0x3259724e;
        int n = a == null ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();
        // values are taken from the end of the array backwards
        for (int i = 0; i < n; i++) { int v = a[n - 1 - i];
            int base = seed;
            int p = s - ((x + base) * 337 - ((base | acc) ^ acc & 0x14a));
            // Three passes, with rounds reading 2, 1, 0 inside the body.
            int rounds = 3;
            while (rounds-- > 0) {
                if (((x | p) ^ x & 0x308) != x) p = p + x ^ (acc + acc) * 39;
                else x -= acc + rounds;
            }
            int q = acc ^ acc;
            int w = x ^ x;
            int e = acc - (acc - q ^ w);
            s = q + ((q + e) * 353 ^ ((e | q) ^ e & 0x32b));
            int passes = 2;
            // The do-while with a pre-decrement runs its body twice.
            do {
                if (seed + e > s) e ^= w;
                else s -= (s ^ e) + (s + e);
            } while (--passes > 0);
            acc = e - (Integer.lowestOneBit(e) ^ e);
            // Clearing the sign bit keeps % 12 in 0..11.
            int b = ((Integer.rotateLeft(acc, 30) + x ^ s) & 0x7fffffff) % 12;
            out.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ x);
        }
        return out;
    }

    /**
     * Scores the first 64 chars into 12 bins, reading them last to first. Each char adds 1 to 4 to
     * one bin, so the bins total between n and 4n; "abc", for instance, totals 3 to 12. Null or
     * empty input gives twelve zeros.
     */
    public int[] histogramString(String s) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int acc = 844722873;
        int x = bits ^ 0x325972b9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Bins are indexed 0 to 11 by the modulo below.
        int[] out = new int[12];

        for (int i = 0; i < n; i++) { char c = s.charAt(n - 1 - i);
            int p = acc ^ seed + k;
            k = k - (((p | c) ^ p & 0x380) - (p ^ x)) ^ p >>> (x & 0x1f);
            acc = Integer.reverse(x) ^ x;
            // For c > 0 this holds only when k - c wraps around; k = Integer.MIN_VALUE with c = 1
            // gives Integer.MAX_VALUE. For c == 0 it always holds.
            if (k - c >= k) {
                int shift = k & 0x1f;
                int q = acc - (Integer.rotateRight(k, shift) - Integer.rotateRight(k, c & 0x1f));
                acc = q + (Integer.rotateRight(k, shift) + (q ^ q));
            } else {
                x ^= c + acc;
            }
            for (int r = 0; r < 3; r++) { if (x - x != k) k ^= seed ^ acc; else k += (seed | acc) ^ acc & 0x234; }
            // The bin comes from the sign-cleared value % 12, and the weight (x & 3) + 1 is 1 to
            // 4.
            out[((Integer.rotateLeft(acc, 10) + x ^ k) & 0x7fffffff) % 12] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed value equals target, or -1
     * when none does. A null or empty array also returns -1. Every element is still mixed after a
     * match, because a later match overwrites idx.
     */
    public int findIndexOfValue(int[] a, int target) {
        int t = seed ^ target;
        int x = Integer.reverse(t) ^ 0x32597514;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) { int v = a[i];
            int rounds = 1;
            while (rounds-- > 0) {
                // The while runs once per element with rounds already 0, so the constant is
                // shifted by 0 before the signed compare with t.
                if (844723476 >>> (rounds & 0x1f) < t) t -= 844723476 * x;
                else t = (t >>> (x & 0x1f)) - (t + t);
            }
            int m = x - (Integer.reverse(v) ^ t);
            t ^= (m + 844723476) * 651;
            x = m - m;
            // idx is overwritten, not returned early, so the last matching index wins.
            if ((Integer.rotateLeft(844723476, 14) + x ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Running digest built by addition. out[i] is the wrapping sum of the packed longs for
     * elements 0 through i.
     */
    public long[] accumulateLongs(int[] a) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int acc = 844722788;
        int x = swapped ^ 0x32597264;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n]; long h = 0L;

        for (int i = 0; i < n; i++) { int v = a[i];
            int p = acc - (x + x + (s + v));
            int rounds = 1;
            while (rounds-- > 0) {
                x += p;
                int base = seed;
                // The single pass sets s from p and seed alone, dropping its earlier value.
                s = base * p ^ (p + base) * 621;
            }
            x -= p - p ^ (Integer.bitCount(s) ^ x);
            // The shift count is itself derived: s >>> (v & 0x1f) is masked to 0..31 and then
            // shifts s arithmetically.
            int q = (s >> (s >>> (v & 0x1f) & 0x1f)) + (seed + s) * 93;
            acc = q - ((q + q) * 649 + (q + x) * 33);
            h += (long) (Integer.rotateLeft(acc, 22) - x ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Folds the first 16 by 16 cells in row-major order into one long. Null rows are skipped with
     * continue.
     */
    public long digestGrid(int[][] m) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x32597370;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) { if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) { int g = m[i][j];
                int p = acc ^ (s + 844723056) * 105 - ((acc | 0x32597370) ^ acc & 0x2b5);
                // Each cell's value and p change s through wrapping products.
                s -= (p + g) * 679 + p * g;
                int q = 0x32597370 ^ g;
                // + binds tighter than <<, so p + 2q is shifted left by the cell's low five bits
                // before the subtraction.
                acc = (p + (q + q) << (g & 0x1f)) - (Integer.reverseBytes(s) ^ 0x32597370);
                Integer.rotateRight(acc, s & 0x1f);
                // Three passes, each scaling the sum of s and the current acc.
                for (int r = 0; r < 3; r++) s = (s + acc) * 899;
            }
        }
        return (long) (Integer.rotateLeft(844723056, 2) + acc ^ s) << 32 ^ 844723056 & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under trimmed-string keys with a five-bit hex suffix, in first-seen
     * order. Null elements count under "" plus a suffix and feed hash 0.
     */
    public Map<String, Integer> countTrimmedKeys(String[] a) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int acc = 844723256;
        int x = swapped ^ 0x32597438;
        int n = a == null ? 0 : Math.min(a.length, 32);

        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) { int hc = a[i] == null ? 0 : a[i].hashCode();
            int shift = acc & 0x1f;
            int p = s + (acc >> shift);
            int hashShift = hc & 0x1f;
            s = p + (p >>> hashShift);
            // This holds only when rotateLeft(s, shift) equals the string's hashCode exactly;
            // otherwise only x is updated.
            if (Integer.rotateLeft(s, shift) == hc) {
                int q = s + (x * hc - (hc + s) * 57);
                s = q - Integer.rotateRight(q, shift);
            } else {
                x ^= (acc ^ acc) + (acc << (s & 0x1f));
            }
            // The string's hash sets how far x is shifted before being subtracted.
            x -= x >>> hashShift;
            acc += (s << shift) + (s + x);
            String key = (a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) - x ^ s) & 0x1f);
            cnt.put(key, cnt.getOrDefault(key, 0) + 1);
        }
        return cnt;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key salt + key + hex of the
     * mixed state, and stores each value as String.valueOf of it. The salt parameter hides the
     * field of the same name. A null map returns an empty map and a null salt counts as "". Null
     * keys and values become "null". Output order follows in.entrySet(), and equal output keys
     * make a later put replace an earlier one.
     */
    public Map<String, String> rekeyWithHash(Map<String, String> in, String salt) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 844722918;
        int x = reversed ^ 0x325972e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            // & 3 keeps the selector in 0..3, so default handles the value 3.
            switch (x * s & 3) {
                case 0 -> x ^= s - acc;
                case 1 -> x = (x & 0x25f ^ (x | s)) + ((s | acc) ^ s & 0x2f1);
                case 2 -> s -= Integer.reverse(s) ^ x;
                default -> x = (s + acc) * 965 + (s - hc);
            }
            // Each part feeds only its highest set bit into the three rotations of x.
            int[] parts = {x * acc, hc + acc, Integer.reverse(seed) ^ s};
            for (int r = 0; r < 3; r++) {
                int p = Integer.highestOneBit(parts[r]) ^ x;
                x = Integer.rotateRight(x, seed & 0x1f) ^ p;
            }
            s -= Integer.rotateLeft(s, seed & 0x1f) + (Integer.reverse(acc) ^ s);
            acc -= acc >>> (x & 0x1f);
            int shift = s & 0x1f;
            x -= Integer.rotateRight(x, shift) - (x >> shift);
            // The full 32-bit value goes to hex without padding, one to eight digits: 255 gives
            // "ff", -1 gives "ffffffff".
            String keyOut = salt + k + Integer.toHexString(Integer.rotateLeft(acc, 9) - x ^ s);
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 32 values over fourteen buckets keyed 0 to 13, each stored XORed with the
     * running x. LinkedHashMap returns the buckets in first-used order, not sorted.
     */
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] a) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int acc = 844722796;
        int x = swapped ^ 0x3259726c;
        int n  = a == null ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) { int v = a[i];
            // lowestOneBit(seed) is the same for every element of a call, so only acc moves the
            // selector.
            switch ((Integer.lowestOneBit(seed) ^ acc) & 3) {
                case 0 -> x ^= (Integer.reverseBytes(acc) ^ s) + ((seed | s) ^ s & 0xc2);
                case 1 -> s ^= s << (s & 0x1f) ^ x * acc;
                case 2 -> acc -= (s ^ v) - (s + v) * 931;
                default -> x -= s ^ acc ^ acc >>> (seed & 0x1f);
            }
            x ^= Integer.rotateLeft(s, acc & 0x1f) + (acc ^ x);
            int base = seed;
            acc = base ^ x * base;
            // Clearing the sign bit keeps % 14 in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 29) ^ s ^ x) & 0x7fffffff) % 14;
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ x);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * matches or the array is null.
     */
    public int findMatchIndex(int[] a, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int acc = 844722661;
        int t = reversed ^ 0x325971e5;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) { int v = a[i];
            int p = x ^ acc - x;
            // Four passes, each shifting t left by seed's low five bits and adding p rotated by
            // its own low bits.
            for (int r = 0; r < 4; r++) {
                int rotated = Integer.rotateLeft(p, p & 0x1f);
                t = (t << (seed & 0x1f)) + rotated;
            }
            // Four more passes fold the element v into acc, using the t just built.
            for (int r = 0; r < 4; r++) {
                acc ^= (acc + v) * 575 ^ ((t | acc) ^ t & 0x338);
                t -= p - seed;
            }
            int base = seed;
            acc += (t + acc) * 911 - ((t | base) ^ t & 0x3b);
            t += p * acc;
            x = p ^ ((acc | base) ^ acc & 0x2d);
            if ((Integer.rotateLeft(acc, 24) - t ^ x) == target) match = i;
        }
        return match;
    }

    /**
     * Mixes one int through four rounds in which r, from 0 to 3, sets the rotation of acc, then
     * one of four finishes.
     */
    public int mixWithSeed(int val) {
        int acc = seed ^ val;
        int t = Integer.reverseBytes(acc) ^ 0x32597369;
        for (int r = 0; r < 4; r++) {
            t = acc - val;
            acc = Integer.rotateLeft(acc, r & 0x1f) - ((t | 0x32597369) ^ t & 0xbe);
        }

        int rotated = Integer.rotateRight(t, acc & 0x1f);
        // Subtraction binds tighter than &, so the whole difference is masked to 0..31 to give the
        // rotation.
        int m = Integer.rotateRight(t, 844723049 - (844723049 >> (val & 0x1f)) & 0x1f) ^ rotated;
        int sum = t + m;
        int mix = (acc ^ t - acc) - ((t << (t & 0x1f)) - sum);

        // & 3 keeps the selector in 0..3, so default handles the value 3.
        switch (sum * 295 & 3) {
            case 0 -> mix += t + mix;
            case 1 -> t ^= mix - val ^ t * val;
            case 2 -> t += mix * t + (val + m) * 101;
            default -> mix ^= seed + mix;
        }
        return Integer.rotateLeft(m, 10) + t ^ mix;
    }

    /**
     * Mixes one int through four compare-and-update passes and a four-way finish chosen by the low
     * two bits of acc + x.
     */
    public int reduceInt(int v) {
        int acc = Integer.reverse(seed ^ v) ^ 0x3259735b;
        int x = seed ^ acc;
        int shift = v & 0x1f;
        // + binds tighter than ^, and << tighter than ^, so this is (acc + v) ^ (x << shift).
        int h = acc + v ^ x << shift;

        for (int r = 0; r < 4; r++) {
            // In each pass the signed compare against h picks which value changes.
            if (((acc | acc) ^ acc & 0x4c) > h) acc -= acc >> (x & 0x1f) ^ (Integer.highestOneBit(v) ^ h);
            else h -= h ^ h;
        }

        int sum = acc + x;
        switch (sum & 3) {
            case 0 -> h -= acc;
            case 1 -> x -= h * acc ^ (Integer.bitCount(h) ^ acc);
            case 2 -> h = h & 0xa4 ^ (seed | h) ^ sum;
            default -> acc += Integer.rotateRight(acc, shift) + (x + x);
        }

        int m = h - (Integer.rotateRight(h, seed & 0x1f) - h * h);
        int base = seed;
        // The subtraction binds tighter than the leading XOR, so x is XORed with the whole
        // difference.
        return x ^ Integer.rotateLeft(m, 22) - (acc ^ acc * base - (m << (base & 0x1f)));
    }

    /**
     * Returns one int per element for up to 32 elements. The element enters only through v * base,
     * and s carries into the next element's base, so each output depends on every earlier element.
     */
    public int[] transformInts(int[] a) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x32597413;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) { int v = a[i];
            int base = s + 844723218;
            int p = base ^ (v * base ^ (acc ^ 0x32597413));
            int q = p ^ (p ^ acc);
            int r = q - ((seed | q) ^ q & 0x2b1 ^ acc);
            s = r - (r * r ^ Integer.rotateLeft(acc, acc & 0x1f));
            acc += seed + acc + (acc + acc);
            // The constant is rotated by 25, reduced by acc and XORed with the new s.
            out[i] = Integer.rotateLeft(844723219, 25) - acc ^ s;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-string keys with a five-bit hex suffix, in first-seen
     * order. Null elements count under "" plus a suffix and feed hash 0.
     */
    public Map<String, Integer> countKeyedStrings(String[] a) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int acc = 844722949;
        int x = swapped ^ 0x32597305;
        int n = a == null ? 0 : Math.min(a.length, 32);

        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) { int v = a[i] == null ? 0 : a[i].hashCode();
            x ^= s + s;
            // The else branch runs only when acc ^ x equals s exactly.
            if ((acc ^ x) != s) {
                int base = seed;
                int p = x ^ ((acc | s) ^ acc & 0x104) - ((s | base) ^ s & 0x99);
                x = p - (acc - base - (base ^ p));
            } else {
                acc = x ^ s;
            }
            acc -= Integer.rotateLeft(s, acc & 0x1f) ^ Integer.rotateLeft(acc, x & 0x1f);
            // The two parts' low five bits set the rotations of x in the loop that follows.
            int[] parts = {s - x, (s + v) * 789};
            for (int r = 0; r < 2; r++) x += Integer.rotateLeft(x, parts[r] & 0x1f);
            s -= Integer.rotateRight(acc, v & 0x1f) - Integer.rotateRight(s, seed & 0x1f);
            String key = (a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ s ^ x) & 0x1f);
            cnt.put(key, cnt.getOrDefault(key, 0) + 1);
        }
        return cnt;
    }

    /**
     * Mixes one int through four branch passes and three update passes, then folds acc, q and e.
     */
    public int hashInt(int v) {
        int ms = seed ^ v;
        int swapped = Integer.reverseBytes(ms);
        int acc = 844723086;
        int x = swapped ^ 0x3259738e;

        for (int i = 0; i < 4; i++) {
            // Each pass compares ms + x, which can wrap, against acc as signed ints.
            if (ms + x <= acc) x -= (x ^ x) + Integer.rotateLeft(ms, v & 0x1f);
            else acc = Integer.rotateLeft(x, ms & 0x1f);
        }
        int rounds = 3;
        while (rounds-- > 0) {
            x += (Integer.reverse(x) ^ ms) - (acc - seed);
            // This shift reads acc before acc is replaced, so the next pass sees ms shifted by the
            // old acc's low bits.
            acc = ms >> (acc & 0x1f);
        }

        int p = ms ^ seed ^ x;
        int q = ((p | v) ^ p & 0xe2) + (Integer.lowestOneBit(v) ^ p);
        int m = p + (q - acc);
        int e = m + (Integer.reverseBytes(v) ^ m) + ((acc ^ acc) + (acc + acc) * 537);

        return Integer.rotateLeft(acc, 2) ^ q ^ e;
    }

    /**
     * Hashes the first 64 chars of s under a tweak t. Null s counts as "". Each char's low five
     * bits set the shifts and rotations.
     */
    public int hashStringSeeded(String s, int t) {
        int x = t ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 844722669;
        int y = bits ^ 0x325971ed;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) { char c = s.charAt(i);
            int shift = c & 0x1f;
            // The rotated y is compared to acc as signed ints; one branch resets acc and the other
            // resets x.
            if (Integer.rotateLeft(y, shift) < acc) acc = x >> (y & 0x1f);
            else x = acc << shift;
            int p = x ^ y << shift;
            x = p + Integer.rotateLeft(p, seed & 0x1f);
            acc ^= (Integer.lowestOneBit(c) ^ x) - (Integer.reverse(c) ^ y);
            y -= Integer.rotateLeft(x, shift);
        }
        return Integer.rotateLeft(acc, 5) + y ^ x;
    }

    /**
     * Builds a new IntMixer on every call and runs its scrambleInt on v. That result is then mixed
     * with this instance's seed, so the output depends on both classes.
     */
    public int hashIntWithHelper(int v) {
        IntMixer base = new IntMixer();
        int h = base.scrambleInt(v);
        int x = seed ^ h;
        int acc = Integer.bitCount(x) ^ 0x32597484;

        int e = 844723332 - Integer.rotateRight(844723332, acc & 0x1f) + ((h + x) * 61 + (acc ^ acc));
        int p = acc + ((Integer.highestOneBit(e) ^ acc) + (e >>> (seed & 0x1f)));
        int rounds = 4;
        // The do-while with a pre-decrement runs four times, with rounds reading 4, 3, 2, 1 for
        // the shift.
        do {
            p = p - (x - p) ^ x << (rounds & 0x1f);
        } while (--rounds > 0);
        int q = p + ((seed + x) * 29 - (p ^ x));
        int passes = 3;
        // Three passes, with passes reading 2, 1, 0 inside; the else branch takes that value.
        while (passes-- > 0) {
            if ((Integer.bitCount(seed) ^ q) <= 10) x -= e;
            else q = x - passes;
        }

        return Integer.rotateLeft(e, 12) ^ x ^ q;
    }

    /**
     * Mixes one int by folding four derived parts into acc and then running two compare-and-update
     * rounds.
     */
    public int tweakInt(int v) {
        int[] parts = new int[4];
        int x = seed ^ v;
        int swapped = Integer.reverseBytes(x);
        int acc = 844723018;
        parts[0] = x - 844723018;
        parts[1] = x + v;
        int p = (swapped ^ 0x3259734a) + x;
        parts[2] = p * 775;
        parts[3] = p * 577;
        // Each part adds through a mask of x, and the running acc also feeds back through its own
        // popcount.
        for (int i = 0; i < 4; i++) acc += (Integer.bitCount(acc) ^ acc) + ((parts[i] | x) ^ x & 0xc0);

        int t = (x ^ v) - (v ^ acc);
        int h = (acc << (t & 0x1f)) - (Integer.lowestOneBit(seed) ^ t);
        int rounds = 2;
        while (rounds-- > 0) {
            int base = seed;
            // rounds reads 1 and then 0 here, and h ^ seed is compared against it as a signed int.
            if ((h ^ base) <= rounds) t += (t | t) ^ t & 0x16e;
            else t -= (base + h) * 287 ^ (t ^ rounds);
        }

        return h ^ Integer.rotateLeft(h + t ^ h + h, 5) - t;
    }

    /**
     * Produces a list of packed longs whose length is n clamped to 0..64. n also seeds x, so -5
     * gives an empty list and 100 gives 64 values.
     */
    public List<Long> generateLongList(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int acc = 844722950;
        int t = reversed ^ 0x32597306;
        List<Long> out = new ArrayList<>();
        int trimmed = Math.min(64, Math.max(0, n));
        for (int i = 0; i < trimmed; i++) {
            acc ^= Integer.rotateLeft(acc, t & 0x1f) ^ (x ^ x);
            int sum = acc + x;
            int rounds = 4;
            while (rounds-- > 0) {
                int base = seed;
                // Shifting by seed's low five bits can wrap acc's sign, which changes the signed
                // compare with sum.
                if (acc << (base & 0x1f) <= sum) x ^= base;
                else x += (base + x) * 985;
            }
            t = sum - (x - x);
            // Same packing: the mixed int goes high and acc unsigned goes low, boxed as Long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) ^ x ^ t) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Running digest built by addition. out[i] is the wrapping sum of the packed longs for
     * elements 0 through i.
     */
    public long[] chainLongs(int[] a) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 844722915;
        int x = reversed ^ 0x325972e3;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n]; long h = 0L;

        for (int i = 0; i < n; i++) { int v = a[i];
            x += Integer.bitCount(seed) ^ x;
            for (int r = 0; r < 4; r++) {
                int base = seed;
                // x * seed can wrap before the signed compare with acc.
                if (x * base > acc) acc -= Integer.bitCount(base) ^ s ^ Integer.rotateLeft(x, acc & 0x1f);
                else acc ^= s - acc - (acc + r);
            }
            s -= s - acc ^ s << (s & 0x1f);
            acc = Integer.rotateLeft(x, x & 0x1f) - (x + s) * 817;
            h += (long) (Integer.rotateLeft(acc, 12) ^ s ^ x) << 32 ^ acc & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive pieces. Each char is appended, and a piece closes
     * whenever bit 1 of the mixed value is clear. Joining the pieces gives back the scanned
     * prefix, no piece is empty, and null or empty input gives an empty array.
     */
    public String[] tokenize(String s) {
        int state = seed;
        int acc = 0x325971c3 ^ Integer.reverseBytes(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) { char c = s.charAt(i);
            Integer.highestOneBit(c);
            state -= state << (seed & 0x1f);
            for (int z = 0; z < 3; z++) acc ^= acc - state;
            int zero = acc - acc;
            acc = (zero ^ c) - (state ^ zero);
            // The check runs after the append, so the char that triggers a split ends its own
            // piece.
            cur.append(c); if (((Integer.rotateLeft(zero, 14) - acc ^ state) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }

        // The remaining chars form the last piece; an empty builder is skipped, so no empty token
        // is added.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 chars into consecutive pieces, closing a piece when the low three bits
     * of the mixed value are zero. Joined, the pieces give back the scanned prefix. Null or empty
     * input gives an empty list.
     */
    public List<String> tokenizeToList(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 844723313;
        int x = bits ^ 0x32597471;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) { char c = s.charAt(i);
            switch ((x + c) * 859 & 3) {
                case 0: acc += Integer.highestOneBit(seed) ^ acc; break;
                case 1: { int sum = acc + x; x -= sum - sum; break; }
                case 2: x = (acc >> (acc & 0x1f)) - Integer.rotateRight(acc, x & 0x1f); break;
                case 3: acc += x - seed; break;
                default: state ^= Integer.rotateRight(x, x & 0x1f) - (Integer.reverseBytes(c) ^ x); break;
            }
            int p = state + (state * acc + (state + state));
            int q = ((p ^ (Integer.lowestOneBit(p) ^ p)) + acc) * 357 ^ x;
            state = acc * q;
            x = q ^ Integer.lowestOneBit(state);
            int rounds = 2;
            while (rounds-- > 0) {
                if (acc << (seed & 0x1f) >= x) acc ^= Integer.reverseBytes(acc) ^ state;
                else state = x * acc - (x + rounds);
            }
            cur.append(c);
            // The split test runs after the append, so the closing char belongs to the piece it
            // ends.
            if (((Integer.rotateLeft(acc, 8) + x ^ state) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the greatest common divisor of |a| and |b|, each raised by a small seeded amount,
     * XORed with a mix of h, acc and m.
     */
    public long combineLongs(int a, int b) {
        int t = a ^ b ^ seed;
        int x = Integer.reverseBytes(t) ^ 0x325973c4;
        int acc = (0x325973c4 ^ Integer.reverseBytes(844723140)) + (Integer.highestOneBit(t) ^ x);
        int h = t & 0x190 ^ (t | t);
        int sum = h + x;
        // sum < x as signed ints holds when h is negative and no wrap occurs, or when h + x wraps.
        if (sum < x) {
            x = x + sum * 251 - (h - h);
        } else {
            h ^= (acc + a) * 599 ^ (h ^ h);
        }
        int rounds = 3;
        do {
            acc = acc - ((acc ^ x) - Integer.rotateLeft(acc, a & 0x1f)) ^ (x + h) * 703;
        } while (--rounds > 0);
        int m = acc - acc + Integer.rotateRight(h, h & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // added + 1 makes both values at least 1, so the first % never divides by zero. For
        // example, 12 and 8 step to (8, 4), then (4, 0), giving 4.
        long a1 = Math.abs((long) a) + (h & 0xff) + 1L, a2 = Math.abs((long) b) + (acc & 0xff) + 1L;
        // greatest common divisor of the two adjusted inputs
        while (a2 != 0) { long r = a1 % a2; a1 = a2; a2 = r; }
        return a1 ^ (h ^ Integer.rotateLeft(acc, 16) ^ m);
    }

    /**
     * Emits one printable char per input char, reading the first 64 chars from last to first. The
     * output length is min(length, 64), and each char lies from space (32) to underscore (95).
     */
    public String scrambleString(String s) {
        int t = seed;
        int swapped = Integer.reverseBytes(t);
        int acc = 844723359;
        int x = swapped ^ 0x3259749f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) { char c = s.charAt(n - 1 - i);
            int rounds = 3;
            while (rounds-- > 0) {
                // Three passes in which the masked compare picks whether t or acc changes.
                if (((acc | t) ^ acc & 0x38d) <= acc) t ^= (acc | x) ^ acc & 0x35f;
                else acc ^= Integer.reverseBytes(acc) ^ acc;
            }
            int p = t ^ acc >> (acc & 0x1f);
            acc += Integer.reverseBytes(p) ^ x;
            int base = seed;
            t = p ^ x - base;
            if (acc - t <= acc) {
                x -= x * t - (Integer.reverse(c) ^ t);
                acc -= Integer.reverseBytes(acc) ^ acc ^ (Integer.reverseBytes(acc) ^ x);
            } else {
                t += (acc + x) * 453 - ((base | x) ^ x & 0x3d6);
            }
            // Six masked bits plus 32 map 0 to ' ', 33 to 'A' and 63 to '_'.
            out.append((char) (((Integer.rotateLeft(acc, 28) - x ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 16 by 16 cells in row-major order into one long. Null rows are skipped.
     */
    public long digestIntGrid(int[][] m) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 844722921;
        int x = reversed ^ 0x325972e9;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) { if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) { int g = m[i][j];
                acc = Integer.rotateLeft(s, x & 0x1f) - (acc & 0x13b ^ (acc | g));
                int p = x ^ (x + acc ^ x + s);
                s -= s >>> (acc & 0x1f);
                int q = (acc + p) * 291 + (p + s);
                int passes = 2;
                // The do-while runs twice, and each pass picks one branch by a signed compare of
                // acc - seed with acc.
                do {
                    int base = seed;
                    if (acc - base >= acc) q += base + q;
                    else s -= (acc + s) * 897 - acc * q;
                } while (--passes > 0);
                // x picks up the cell value g through the XOR with s.
                x = q - (s ^ g);
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) + x ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Running digest built by subtraction. out[i] is h after element i, and null input gives an
     * empty array.
     */
    public long[] foldLongs(int[] a) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 844722956;
        int x = bits ^ 0x3259730c;

        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n]; long h = 0L;
        for (int i = 0; i < n; i++) { int v = a[i];
            int shift = x & 0x1f;
            int t = acc + ((x >> shift) - (s + acc) * 183);
            // The low two bits of t ^ s pick the update, and default handles the value 3.
            switch ((t ^ s) & 3) {
                case 0: t -= Integer.rotateRight(s, shift); break;
                case 1: s ^= (Integer.highestOneBit(v) ^ t) - (s << shift); break;
                case 2: s -= seed ^ x; break;
                default: t ^= Integer.reverseBytes(v) ^ x ^ (x + t) * 467;
            }
            int p = t ^ (Integer.lowestOneBit(s) ^ s);
            int rounds = 2;
            // Two passes, each comparing x ^ s against p as signed ints.
            while (rounds-- > 0) {
                if ((x ^ s) >= p) x -= seed;
                else s += x - s - (x >>> (x & 0x1f));
            }
            acc = p ^ x + p + (x ^ x);
            s -= Integer.rotateLeft(s, acc & 0x1f);
            h -= (long) (Integer.rotateLeft(acc, 19) ^ s ^ x) << 32 ^ acc & 0xffffffffL; out[i] = h;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s under the tweak t. Null s counts as "". Each char enters
     * through its highest set bit.
     */
    public int hashStringWithSuffix(String s, int t) {
        int x = t ^ seed;
        int z = Integer.reverse(x);
        int acc = 844723279;
        int y = z ^ 0x3259744f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int k = 0; k < n; k++) { char c = s.charAt(k);
            Integer.rotateRight(acc, y & 0x1f);
            int base = seed;
            int p = (y + base) * 357 + ((base | x) ^ x & 0x2aa);
            acc = p - (p - p);
            y = y * acc - (y ^ Integer.highestOneBit(c));
            int rounds = 3;
            // The do-while runs three times, and x and y feed each other on each pass.
            do {
                y += seed + x;
                x += Integer.highestOneBit(acc) ^ y;
            } while (--rounds > 0);
            x += (x >> (y & 0x1f)) - (x - acc);
            // The product x * 563 can wrap, so the test catches wrapped or negative products.
            if (x * 563 < x) y = acc ^ acc;
            else x -= x * acc;
        }
        return Integer.rotateLeft(acc, 28) ^ x ^ y;
    }

    /**
     * Emits one char in the range 32 to 95 per input char, reading the first 64 chars from last to
     * first. Null input gives "".
     */
    public String scrambleText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 844723348;
        int x = bits ^ 0x32597494;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) { char c = s.charAt(n - 1 - i);
            acc = (acc + x) * 387;
            x = x + (x + x) + (acc ^ c);
            // Two bits of the char's popcount XOR acc pick the update, and values 2 and 3 share
            // the default.
            switch ((Integer.bitCount(c) ^ acc) & 3) {
                case 0 -> x += (seed + acc) * 703;
                case 1 -> acc -= (acc + state) * 561 - (Integer.reverseBytes(seed) ^ x);
                default -> x += (state + acc) * 311;
            }
            if ((acc ^ 1) < x) acc ^= seed ^ x;
            else state = state - seed - Integer.rotateRight(x, x & 0x1f);
            // Six masked bits are shifted up by 32 into the printable range.
            out.append((char) (((Integer.rotateLeft(acc, 3) - x ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 chars of s from last to first under the tweak t. Null s counts as "".
     */
    public int hashWithSuffix(String s, int t) {
        int x = t ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 844723253;
        int y = bits ^ 0x32597435;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) { char c = s.charAt(n - 1 - i);
            int p = (x ^ Integer.rotateRight(y, c & 0x1f)) - (acc ^ y);
            x = p + p * acc;
            acc += y ^ y ^ acc - c;
            y = acc * x;
            // Four passes, each comparing x - r with y to choose whether x or acc changes.
            for (int r = 0; r < 4; r++) {
                if (x - r != y) x ^= acc * x;
                else acc ^= (x << (x & 0x1f)) + (seed ^ x);
            }
        }
        return Integer.rotateLeft(acc, 11) - y ^ x;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * matches or the array is null.
     */
    public int findIndexSeeded(int[] a, int target) {
        int swapped = Integer.reverseBytes(seed ^ target);
        int acc = 844722595;
        int x = swapped ^ 0x325971a3;
        int n = a == null ? 0 : Math.min(a.length, 32);

        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int shift = v & 0x1f;
            int p = x ^ x * v - (x >>> shift);
            int q = (Integer.reverseBytes(seed) ^ p) - ((acc + x) * 23 + p) * 919;
            int y = q + (((acc | q) ^ acc & 0x204) - (acc + v));
            x = p - (acc - acc);
            int sum = x + y;
            // The branch depends on the signed, possibly wrapped, sum x + y.
            if (sum >= 8) {
                int e = acc + Integer.rotateLeft(y, shift);
                acc = e - (e - v ^ y - seed);
            } else {
                x = Integer.rotateLeft(y, shift) + sum * 445;
            }
            if ((Integer.rotateLeft(acc, 19) - x ^ y) == target) match = i;
        }
        return match;
    }

    /**
     * Returns the greatest common divisor of |a| and |b|, each raised by a small seeded amount,
     * XORed with h plus a mix of acc and l.
     */
    public long euclidMixPair(int a, int b) {
        int t = a ^ b ^ seed;
        int bits = Integer.bitCount(t);
        int acc = 844723008;
        int x = bits ^ 0x32597340;
        int p = x - (t - a ^ (Integer.reverse(t) ^ x));
        int h = (t | p) ^ p & 0x19d;
        // Subtracting the negative constant adds it, and p cancels, so l is -a - 2080719488 with
        // int wraparound. For a = 0 that gives -2080719488.
        int l = p - (p + a - -2080719488);
        int e = h + 844723008;
        // & 3 keeps the selector in 0..3, so cases 0 to 3 cover every value.
        switch (e & 3) {
            case 0: h += ((l | 0x32597340) ^ l & 0x171) + e * 217; break;
            case 1: h ^= (h | 0x32597340) ^ h & 0x334 ^ l * a; break;
            case 2: acc = 844723008 - (0x32597340 ^ a); break;
            case 3: h += Integer.reverseBytes(844723008) ^ h; break;
            default: h = 844723008;
        }
        if (Integer.rotateRight(acc, acc & 0x1f) < l) {
            l -= Integer.highestOneBit(acc) ^ acc;
            acc = acc & 0xb0 ^ (acc | l);
        } else {
            h -= (seed ^ h) + (acc - h);
        }
        // Widening before Math.abs and adding 1 keep both values at least 1, so the gcd loop never
        // divides by zero.
        long u = Math.abs((long) a) + (h & 0xff) + 1L;
        long v = Math.abs((long) b) + (acc & 0xff) + 1L;
        // greatest common divisor of the two adjusted inputs
        while (v != 0) { long q = u % v; u = v; v = q; }
        return u ^ (h ^ Integer.rotateLeft(acc, 31) + l);
    }

    /**
     * Returns one byte per input byte for up to 32 bytes. prev tweaks the start through t.
     */
    public byte[] transformBytes(byte[] a, int prev) {
        int t = prev ^ seed;
        int bits = Integer.bitCount(t);
        int acc = 844723360;
        int x = bits ^ 0x325974a0;

        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) { byte b = a[i];
            t ^= x - seed - (Integer.reverseBytes(t) ^ t);
            // b is sign-extended when widened, so a byte of -1 enters the OR as the int -1.
            int p = acc + (acc << (acc & 0x1f)) ^ ((b | t) ^ t & 0x319);
            if (((t | x) ^ t & 0x3be) >= t) t -= p - t ^ x * x;
            else x = Integer.rotateLeft(x, seed & 0x1f);
            acc = t - t;
            // The byte cast keeps only the low 8 bits; for example, 0x1ff becomes -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ t ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from last to first, into pieces closed when bit 1 of the
     * mixed value is clear. Joined, the pieces give the prefix reversed, so "abc" yields pieces
     * that join to "cba".
     */
    public String[] tokenizeByMask(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 844722999;
        int x = swapped ^ 0x32597337;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) { char c = s.charAt(n - 1 - i);
            // k runs 0 and 1, and highestOneBit gives 0 and 1 for them.
            for (int k = 0; k < 2; k++) {
                acc = (state | c) ^ state & 0x3be;
                state -= Integer.highestOneBit(k) ^ state;
            }
            state += Integer.highestOneBit(seed) ^ state;
            if ((x + state) * 843 < state) {
                x += seed ^ x;
                acc *= state;
            } else {
                state ^= Integer.highestOneBit(seed) ^ x;
            }
            acc = ((acc >> (seed & 0x1f)) - (x - x) ^ (Integer.bitCount(state) ^ x)) + (x ^ x);
            // The check runs after the append, so the triggering char closes its own piece.
            cur.append(c); if (((Integer.rotateLeft(acc, 29) ^ state ^ x) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints through three update passes and a four-way finish chosen by two bits of h
     * * m.
     */
    public int combinePair(int a, int b) {
        int t = b ^ a ^ seed;
        int bits = Integer.bitCount(t);
        int acc = 844722980;
        int x = bits ^ 0x32597324;
        int h = t + 844722944 - (x >>> 4);
        int rounds = 3;
        // Each pass overwrites h, so only the value from the last pass carries on, while acc
        // builds up over all three.
        while (rounds-- > 0) {
            h = (x + acc) * 463;
            acc += (seed + acc) * 753;
        }
        int m = acc - Integer.rotateRight(acc, a & 0x1f)
                + ((Integer.lowestOneBit(seed) ^ h) - Integer.rotateRight(x, seed & 0x1f));
        // & 3 keeps the selector in 0..3, so default handles the value 3.
        switch (h * m & 3) {
            case 0 -> x += x * x + (x + h) * 643;
            case 1 -> m += Integer.reverseBytes(h) ^ x;
            case 2 -> m ^= seed * h;
            default -> x = (x & 0x34b ^ (x | h)) + (x >>> (x & 0x1f));
        }
        return Integer.rotateLeft(m, 4) - x ^ h;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is first reduced to 32 bits by XORing
     * its halves.
     */
    public long digestLongs(long[] a) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 844723306;
        int x = reversed ^ 0x3259746a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // For example, 0x0000000100000002L XORed with itself shifted right 32 is ...00000003, and
        // the int cast keeps 3.
        for (int i = 0; i < n; i++) { long v = a[i]; int vh = (int) (v ^ v >>> 32);
            int t = x & 0x25b ^ (x | vh);
            switch ((t ^ t) & 3) {
                case 0: acc ^= seed * acc; break;
                case 1: s ^= (acc + vh) * 899 - (seed + t) * 227; break;
                case 2: t ^= Integer.lowestOneBit(acc) ^ s; break;
                default: s -= Integer.reverseBytes(vh) ^ acc ^ s - seed;
            }
            acc += acc ^ s;
            int m = t - Integer.rotateRight(s, vh & 0x1f);
            x = m - (acc ^ m ^ (Integer.highestOneBit(s) ^ acc));
        }
        // Packs the same way: the mixed int goes high and acc unsigned goes low.
        return (long) (Integer.rotateLeft(acc, 8) ^ s ^ x) << 32 ^ acc & 0xffffffffL;
    }
}
