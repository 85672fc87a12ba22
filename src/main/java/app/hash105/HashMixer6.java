/*
 * Computes deterministic 32- and 64-bit hashes, bucketed maps, histograms, chunk lists, sorted
 * arrays of scrambled ints and rescaled double arrays by mixing inputs with the public seed field
 * through wrapping int arithmetic, rotations and bit reversals. Every method starts from seed and
 * its own locals, and none assigns a field. So, apart from whatever HashMixer46.mixTail does,
 * results depend only on the arguments and seed, whatever the order of calls. Inputs are capped at
 * 32 array items, 64 chars or 16 by 16 matrix cells, counts are clamped to 0..64, and null inputs
 * act as empty ones. Many 64-bit results place one mixed int in the high word and another in the
 * low word.
 */
package app.hash105;

import app.obtalix.HashMixer46;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing utilities over numbers, strings, arrays and collections.
 */
public final class HashMixer6 {
    /**
     * Starting value for every method's mixing; it is public and mutable, so assigning a new value
     * changes all later results of this instance.
     */
    public int seed = 944630;
    public final long key;

    public HashMixer6() {
        this.key = 705879090L;
    }

    // Mix two ints through a few rotate/subtract rounds
    public int mixPair(int a, int b) {
        // x starts out symmetric in a and b, but the loop subtracts z ^ a from y, so swapping the
        // arguments can change the result.
        int x = b ^ a ^ seed;
        int y = (Integer.bitCount(x) ^ 0x2a12dd1c) + (seed + 705879324 - (Integer.lowestOneBit(x) ^ x));
        // In Java, minus binds tighter than ^, and & binds tighter than ^, so this reads
        // 0x2a12dd1c ^ ((reverseBytes(y) ^ y) - ((x | 0x2a12dd1c) ^ (x & 0xd1))).
        int z = 0x2a12dd1c ^ (Integer.reverseBytes(y) ^ y) - ((x | 0x2a12dd1c) ^ x & 0xd1);
        // Rotation distances are 2, 1, then 0 as round falls from 3 to 1.
        for (int round = 3; round > 0; round--) {
            y -= z ^ a;
            x -= Integer.rotateLeft(x, (round - 1) & 0x1f) + (seed + z);
        }
        // Parsed as (rotateLeft(x + y, 3) - y) ^ x, since subtraction binds tighter than XOR.
        return Integer.rotateLeft(x + y, 3) - y ^ x;
    }

    // Bucket values into 3 groups keyed by a mixed hash
    public Map<Integer, List<Integer>> bucketByModulo3(int[] data) {
        // Up to 32 leading values are hashed in order; state and mix carry over from one value to
        // the next, so a value's bucket depends on every value before it.
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2a12de2b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Four rounds alter state or mix, depending on whether state rotated by its own low
            // five bits (a distance of 0..31) matches mix.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(state, state & 0x1f) != mix) {
                    state -= (seed + mix) * 313;
                } else {
                    mix -= state * mix - (mix - seed);
                }
            }
            // state is rebuilt from mix and the current value as (mix | v) ^ (mix & 0x10c),
            // because & binds tighter than ^.
            state = (mix | v) ^ mix & 0x10c;
            // Clearing the sign bit before % 3 keeps m in 0..2; for instance, a masked value of 7
            // gives bucket 1.
            int m = ((Integer.rotateLeft(705879595, 10) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> bin = out.get(m);
            // Buckets are created on first use, so only non-empty keys appear, and the TreeMap
            // returns them in ascending order.
            if (bin == null) { bin = new ArrayList<Integer>(); out.put(m, bin); }
            // The stored item is v ^ mix, using this step's mix, not v itself; XORing again with
            // that same mix restores v.
            bin.add(v ^ mix);
        }
        return out;
    }

    // Scramble an int using another mixer's output and nested rotations
    public int scrambleInt(int x) {
        // A fresh HashMixer46 is built on each call and its mixTail output seeds the rest, so this
        // result depends on that class as well as on seed.
        int base = new HashMixer46().mixTail(x) ^ seed;
        int rev = Integer.reverseBytes(base) ^ 0x2a12dd53;
        int prod = 705879379 - base * rev;
        int mixed = rev - ((Integer.reverse(prod) ^ rev) - ((prod | rev) ^ prod & 0xeb));
        int diff = mixed - base - (base + prod) * 529;
        int rotated = mixed + Integer.rotateRight(mixed, seed & 0x1f);
        int acc = prod + (diff + diff + (seed ^ prod));
        // shift is 0..31 from diff's low bits; acc >> shift below is an arithmetic shift, so a
        // negative acc fills with ones.
        int shift = diff & 0x1f;
        Integer.rotateLeft(diff, shift);
        for (int i = 0; i < 3; i++) {
            acc -= (acc >> shift) - (rotated ^ acc);
        }
        // Evaluated as (rotateLeft(acc, 5) + rotated) ^ diff.
        return Integer.rotateLeft(acc, 5) + rotated ^ diff;
    }

    // Scale doubles by factors derived from their low bits
    public double[] scaleDoubles(double[] arr) {
        // prev and mix carry from element to element, so each output factor depends on all earlier
        // inputs as well as the current one; the result has min(length, 32) entries, and null
        // gives an empty array.
        int rev = Integer.reverseBytes(seed);
        int prev = 705879432;
        int mix = rev ^ 0x2a12dd88;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; values such as 1.0
            // or 0.5 have those bits all zero, so for them bits is 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int sum = prev + mix;
            mix = sum ^ bits;
            int rounds = 2;
            int folded;
            do {
                Integer.lowestOneBit(seed);
                // Because mix was just set to sum ^ bits, folded equals bits on every pass.
                folded = sum ^ mix;
            } while (--rounds > 0);
            prev = folded - (bits * sum - Integer.rotateRight(sum, folded & 0x1f));
            // The numerator factor is a 7-bit value plus one, so 1..128. The divisor is |mix| + 1
            // taken in double, which avoids the negative result Math.abs gives for
            // Integer.MIN_VALUE as an int. Both factors are positive, so sign, zero, infinity and
            // NaN pass through; for example, factor 1 with mix = 3 gives arr[i] * 0.25.
            out[i] = arr[i] * (((sum ^ Integer.rotateLeft(prev, 12) + mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Build up to 64 longs from a drifting state
    public List<Long> buildLongSequence(int count) {
        // count both seeds x and fixes the length: n is count clamped to 0..64, so a zero or
        // negative count returns an empty list and 100 returns 64 items.
        int x = seed ^ count;
        int rev = Integer.reverse(x);
        int y = 705879226;
        int z = rev ^ 0x2a12dcba;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0, so lowestOneBit(idx) below is 0 only for the last
            // item.
            int idx = (n - 1) - i;
            int rounds = 3;
            for (int j = 0; j < 3; j++) {
                x += (y + y) * 745 ^ (Integer.lowestOneBit(idx) ^ x);
                y -= y;
            }
            // z is shifted left by x's low five bits (0..31), which zero-fills its low bits.
            x += z << (x & 0x1f);
            int t = z ^ (x + x) * 323;
            z = t - (seed * t ^ x - t);
            // The do-while runs three times, with rounds equal to 3, 2 and 1, and each of those
            // values enters u | rounds.
            do {
                int u = ((z | y) ^ y & 0x1b7) - y * idx;
                z = u - ((u | rounds) ^ u & 0x22f);
            } while (--rounds > 0);
            // The int is cast to long before << 32, and & binds tighter than ^, so the high word
            // is rotateLeft(y, 12) ^ x ^ z and the low word is exactly y's 32 bits. Masking with
            // 0xffffffffL stops y's sign from spreading into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 12) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    // Fold up to 16x16 matrix cells into a 64-bit hash
    public long foldMatrix(int[][] mat) {
        // rows and cols are each capped at 16, and null rows are skipped instead of throwing;
        // ragged rows work because cols is taken per row.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 705879255;
        int hi = bitCount ^ 0x2a12dcd7;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells of a row are visited from right to left, so c = 0 reads the last kept
                    // column.
                    int v = mat[r][(cols - 1) - c];
                    int t = lo + (hi ^ lo);
                    int u = state + (((t | state) ^ t & 0x29d) - (t ^ seed));
                    hi = u ^ t;
                    // The shift and the rotation both use seed & 0x1f, so the distance is the same
                    // for every cell.
                    lo = hi << (seed & 0x1f) ^ Integer.rotateRight(u, seed & 0x1f);
                    int rounds = 2;
                    do {
                        state = ((hi | hi) ^ hi & 0x324) + ((lo + hi) * 557 ^ hi >> (lo & 0x1f));
                    } while (--rounds > 0);
                }
            }
        }
        // The high word is rotateLeft(lo, 7) ^ state ^ hi, and the low word is lo with its sign
        // masked off.
        return (long) (Integer.rotateLeft(lo, 7) ^ state ^ hi) << 32 ^ lo & 0xffffffffL;
    }

    // Split the reversed string (up to 64 chars) into chunks at hash-chosen points
    public List<String> splitIntoChunks(String s) {
        // Characters are taken from the first 64 in reverse order, so joining the returned chunks
        // gives that prefix reversed; a null or empty string yields an empty list.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 705879263;
        int y = bitCount ^ 0x2a12dcdf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            state = state + (Integer.lowestOneBit(ch) ^ y) - ((x ^ ch) - Integer.rotateLeft(y, seed & 0x1f));
            for (int k = 0; k < 2; k++) {
                x ^= (Integer.bitCount(seed) ^ y) - ((seed | state) ^ state & 0x31e);
            }
            y ^= state * y;
            cur.append(ch);
            // A chunk ends after the current char when the low three bits of the hash are zero, so
            // no chunk is ever empty and a split can follow a single character.
            if (((Integer.rotateLeft(x, 17) + y ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end on a split point.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Hash an integer deterministically
    public int digestInt(int x) {
        // x enters only through y = seed ^ x here, so x equal to seed makes y zero.
        int y = seed ^ x;
        int bitCount = Integer.bitCount(y);
        int acc = 705879636;
        int mix = bitCount ^ 0x2a12de54;
        Integer.rotateRight(705879636, 20);
        Integer.rotateLeft(mix, 20);
        // y and mix stay fixed in this loop, so acc ends as 705879636 - 4 * (y ^ mix), wrapping on
        // overflow.
        for (int i = 0; i < 4; i++) {
            acc -= y ^ mix;
        }
        // Parsed as y ^ ((y + acc) - (mix - x)), because + and - bind tighter than ^.
        int p = y ^ y + acc - (mix - x);
        int q = mix - (mix - seed ^ p * mix);
        int r = q ^ p * q - (q + q);
        // The two passes interleave acc and r; highestOneBit(x) is 0 for x = 0 and
        // Integer.MIN_VALUE for any negative x.
        for (int i = 0; i < 2; i++) {
            acc += Integer.highestOneBit(x) ^ r;
            r -= Integer.lowestOneBit(seed) ^ acc ^ ((acc | acc) ^ acc & 0x23e);
        }
        int t = r - Integer.rotateRight(acc, seed & 0x1f);
        int u = p - (Integer.bitCount(t) ^ p);
        return Integer.rotateLeft(acc, 9) ^ u ^ t;
    }

    // Count trimmed strings, each suffixed with a hex digit from a running hash
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        // state and acc carry from item to item, so a string's suffix depends on its position and
        // on every earlier item; up to 32 items are read.
        int state = seed;
        Integer.bitCount(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int acc = 705879408;
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            // A null item contributes hash 0 here and the empty string as its text below.
            int h = v == null ? 0 : v.hashCode();

            int a = state + ((seed + state) * 855 - ((state | state) ^ state & 0x160));
            for (int t = 0; t < 3; t++) {
                Integer.reverse(seed);
            }
            int b = (a | acc) ^ a & 0xb;
            // a + b != a holds exactly when b is non-zero, even with wrapping.
            if (a + b != a) {
                acc ^= seed ^ b;
                a = b - b - (a ^ a);
            } else {
                acc += Integer.reverseBytes(h) ^ a;
            }
            // Parsed as ((a - (acc + h) * 97) >>> (acc & 0x1f)) + (b - h); >>> shifts in zeros, so
            // a negative difference becomes non-negative for any shift of 1 or more.
            state = (a - (acc + h) * 97 >>> (acc & 0x1f)) + (b - h);
            String t = arr[i] == null ? "" : arr[i].trim();
            // The suffix is toHexString of a value 0..31, so one or two hex digits from "0" to
            // "1f"; "a" and " a " trim alike but share a key only when their suffixes also match.
            String kStr = t + Integer.toHexString((state ^ Integer.rotateLeft(acc, 1) - b) & 0x1f);

            // Counts start at 1 and grow by one for each later item that yields the same key; the
            // LinkedHashMap keeps keys in first-seen order.
            int count = 1;
            Integer c = out.get(kStr);
            if (c != null) {
                count = 1 + c.intValue();
            }
            out.put(kStr, count);
        }
        return out;
    }

    // Histogram of up to 64 chars over 5 buckets
    public int[] histogramBuckets5(String s) {
        // Reads up to 64 chars in forward order; the returned array always has five entries, all
        // zero for null or empty input.
        int base = seed;
        int rev = Integer.reverse(base);
        int x = 705879701;
        int hsh = rev ^ 0x2a12de95;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int a = base * x + (hsh - ch);
            int b = hsh + ((x | a) ^ x & 0x109);
            // Parsed as (x - b) ^ (a << (seed & 0x1f)); the shift distance depends only on seed.
            x = x - b ^ a << (seed & 0x1f);
            // m keeps two bits of b ^ seed, 0..3, and picks how a or b is altered.
            int m = (b ^ seed) & 3;
            switch (m) {
                case 0: a = a ^ Integer.lowestOneBit(x) ^ Integer.rotateLeft(b, seed & 0x1f); break;
                case 1: a -= (b + b) * 33; break;
                case 2: b = (Integer.lowestOneBit(seed) ^ a) - x * x; break;
                case 3: a += (x | ch) ^ x & 0x34f ^ b << (ch & 0x1f); break;
                default: b ^= (Integer.reverse(a) ^ x) - (b + x); break;
            }

            hsh = b - (x ^ a);

            // Each pass sets hsh from the current x before adding a * a, so hsh ends as seed * (x
            // - a * a) in terms of the final x.
            for (int k = 0; k < 3; k++) {
                hsh = seed * x;
                x += a * a;
            }

            base = a - (x >> (ch & 0x1f) ^ (Integer.reverseBytes(hsh) ^ a));
            // Each char adds 1..4 to one of five bins, chosen by a sign-cleared hash mod 5, so the
            // bins total between n and 4n.
            bins[((Integer.rotateLeft(x, 17) - hsh ^ base) & 0x7fffffff) % 5] += (hsh & 3) + 1;
        }
        return bins;
    }

    // Fold up to 16x16 matrix cells into a 64-bit hash
    public long foldMatrixLong(int[][] a) {
        // Walks at most 16 rows and 16 cells per row, skipping null rows and reading each row
        // right to left; state and mix carry across all cells, and lo keeps the last cell's value.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int lo = 705880051;
        int mix = rev ^ 0x2a12dff3;
        int rows = a == null ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = a[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = a[i][(cols - 1) - j];
                    int t = mix + mix ^ (state ^ v);
                    int u = v * mix ^ (t + mix) * 225 ^ t;
                    int rounds = 3;
                    do {
                        // Three rounds either lower mix by its top bit XOR state or, when u
                        // rotated by state's low bits equals mix, subtract mix ^ rounds from u.
                        if (Integer.rotateRight(u, state & 0x1f) != mix) {
                            mix -= Integer.highestOneBit(mix) ^ state;
                        } else {
                            u -= mix ^ rounds;
                        }
                    } while (--rounds > 0);
                    state += (mix + u) * 775;
                    lo = u + (u - state + Integer.rotateRight(state, u & 0x1f));
                }
            }
        }
        // The high word is (rotateLeft(lo, 17) + mix) ^ state, and the low word is lo as unsigned
        // 32 bits.
        return (long) (Integer.rotateLeft(lo, 17) + mix ^ state) << 32 ^ lo & 0xffffffffL;
    }

    // Scramble up to 32 ints, then selection-sort them
    public int[] selectionSortInts(int[] data, boolean descending) {
        // The returned array holds scrambled values, not the inputs; data is only read, and a new
        // array of min(length, 32) entries is returned.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int x = 705879324;
        int y = rev ^ 0x2a12dd1c;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = x - (Integer.rotateLeft(state, y & 0x1f) + (seed ^ y));
            for (int k = 0; k < 3; k++) {
                t -= seed + t;
            }
            int u = t - (state >> (seed & 0x1f));
            int w = y - (state + u);
            int shift = w & 0x1f;
            // branch is two bits (0..3) of u rotated by w's low five bits.
            int branch = Integer.rotateRight(u, shift) & 3;
            if (branch == 0) {
                state -= seed * w;
            } else if (branch == 1) {
                state -= seed + state;
            } else if (branch == 3) {
                w += w >>> shift;
            }
            x = w * w;
            y = x * v;
            // Evaluated as (rotateLeft(x, 5) - y) ^ state, with x and y just reset from w and the
            // input v.
            arr[i] = Integer.rotateLeft(x, 5) - y ^ state;
        }

        // Selection sort over at most 32 items, so at most 496 comparisons. Each pass swaps the
        // smallest (or largest, when descending) remaining value into place, and the swap is a
        // no-op when the value is already there.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    // Weigh doubles by factors derived from their low bits
    public double[] weighDoubles(double[] w) {
        // As in scaleDoubles, only the low 32 bits of each double enter the state, and x, y and
        // state carry across elements.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 705879744;
        int y = bitCount ^ 0x2a12dec0;
        int n = w == null ? 0 : Math.min(w.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(w[i]);
            // Precedence gives (y * x) & 3; values 2 and 3 both take the last branch.
            int branch = y * x & 3;
            if (branch == 0) {
                state ^= seed + x ^ x + seed;
            } else if (branch == 1) {
                x ^= state - bits;
            } else {
                state += ((x | y) ^ x & 0x22a) - Integer.rotateRight(x, state & 0x1f);
            }
            state ^= y * state - seed * state;
            int rounds = 2;
            do {
                // A signed comparison of y ^ state with state decides whether y or x is updated in
                // each of the two rounds.
                if ((y ^ state) <= state) {
                    y += (y << (seed & 0x1f)) + ((state | state) ^ state & 0x125);
                } else {
                    x ^= Integer.reverse(rounds) ^ y ^ ((seed | y) ^ y & 0x2eb);
                }
            } while (--rounds > 0);
            y += Integer.lowestOneBit(x) ^ state;
            x = (x >> (state & 0x1f)) + y * y;
            // The factor is 1..128 over |y| + 1, computed in double; for example, a masked value
            // of 127 with y = 0 multiplies w[i] by 128.
            out[i] = w[i] * (((Integer.rotateLeft(x, 7) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Fold a long array into a 64-bit hash; only the element count affects the result
    public long foldLongs(long[] arr) {
        // Walks up to 32 slots from last to first; x, y and state carry between steps, with four
        // inner rounds each time.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int x = 705879942;
        int y = rev ^ 0x2a12df86;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[(n - 1) - i];
            x = (Integer.reverseBytes(seed) ^ y) + (x + ((state | y) ^ state & 0x19d));
            for (int j = 0; j < 4; j++) {
                // Tests (x + x) * 367 == y with a wrapping multiplication; otherwise state absorbs
                // x ^ y.
                if ((x + x) * 367 == y) {
                    y -= x >>> (state & 0x1f);
                } else {
                    state += x ^ y;
                }
            }
            y += (x | y) ^ x & 0x36c;
        }
        // The high word is (rotateLeft(x, 6) - y) ^ state, and the low word is x masked to 32
        // bits; a null or empty array returns the value built from the starting state alone.
        return (long) (Integer.rotateLeft(x, 6) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    // Euclid's gcd of the adjusted inputs, xored with a mixed value
    public long gcdMix(int aIn, int bIn) {
        // XOR makes a the same if aIn and bIn are swapped, but later steps use aIn and bIn
        // separately.
        int a = aIn ^ bIn ^ seed;
        int bitCount = Integer.bitCount(a);
        int shiftSource = 705879367;
        int b = bitCount ^ 0x2a12dd47;
        int state = seed;
        b = b ^ ((b + state) * 343 ^ a * a);

        // branch is two bits of (a | b) ^ (a & 0xd3); inside the else, branch != 2 means branch 3.
        int branch = ((a | b) ^ a & 0xd3) & 3;
        if (branch == 0) {
            shiftSource = state;
        } else if (branch == 1) {
            b = 705879367 * a - Integer.rotateRight(a, state & 0x1f);
        } else {
            b ^= branch != 2 ? state + 705879367 : b ^ a ^ (a + b) * 877;
        }

        int ga = a + ((Integer.bitCount(seed) ^ b) + (a >>> (shiftSource & 0x1f)));
        int gb = b ^ (Integer.highestOneBit(b) ^ ga) + (shiftSource ^ ga);
        int gc = Integer.rotateRight(ga, aIn & 0x1f) + (ga >> (seed & 0x1f));
        // Math.abs on the long avoids overflow for Integer.MIN_VALUE, and adding a byte of ga plus
        // 1 makes x at least 1. y is built the same way from bIn and gc, so both are positive and
        // the loop ends.
        long x = Math.abs((long) aIn) + (ga & 0xFF) + 1L;
        long y = Math.abs((long) bIn) + (gc & 0xFF) + 1L;
        // Euclid's loop leaves the gcd in x; for example, x = 7, y = 10 steps through (10, 7), (7,
        // 3), (3, 1) and (1, 0), yielding 1.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets all high 32
        // bits of the result.
        return x ^ (ga ^ Integer.rotateLeft(gc, 10) ^ gb);
    }

    // Normalize doubles by factors from a running state; the values' bits are not used
    public double[] normalizeDoubles(double[] d) {
        // s, x and y carry from element to element; output i scales d[i] by a factor of 1..128
        // over |y| + 1, as in the other double methods.
        int s = seed;
        int rev = Integer.reverse(s);
        int x = 705879976;
        int y = rev ^ 0x2a12dfa8;

        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(d[i]);
            x += (y + seed) * 979 + seed * x;
            for (int j = 0; j < 4; j++) {
                // A signed comparison; when it fails, s is recomputed from y, the round number j
                // and seed.
                if (((s | x) ^ s & 0x67) >= s) {
                    y ^= seed ^ y;
                } else {
                    s = y - j + (s + seed) * 519;
                }
            }
            // An arithmetic shift by x's low bits, then a rotation by s's low bits taken before s
            // is updated.
            int shifted = s >> (x & 0x1f);
            int rot = s & 0x1f;
            y = shifted ^ Integer.rotateLeft(shifted, rot) + (seed + shifted) * 645;
            s -= Integer.rotateLeft(y, rot);
            out[i] = d[i] * (((Integer.rotateLeft(x, 20) + y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Histogram of up to 64 chars over 6 buckets
    public int[] charHistogram6(String s) {
        // Six bins over up to 64 chars in forward order, each char adding 1..4 to one bin; base
        // and acc carry across chars.
        int base = seed;
        int acc = Integer.reverseBytes(base) ^ 0x2A12DD89;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[6];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc = ((acc | base) ^ acc & 0x57) + acc * seed;
            base = (base ^ (Integer.lowestOneBit(ch) ^ base ^ (Integer.lowestOneBit(seed) ^ base)) ^ Integer.bitCount(acc))
                    - ((0x2A12DD89 | ch) ^ 0x189);
            if ((acc ^ acc) < 705879433) {
                base -= Integer.highestOneBit(base) ^ 0x2A12DD89;
            } else {
                acc -= base - seed;
            }
            // The bin index is the sign-cleared hash mod 6, so 0..5, and the weight (acc & 3) + 1
            // is 1..4.
            bins[((Integer.rotateLeft(705879433, 29) - acc ^ base) & 0x7FFFFFFF) % 6] += (acc & 3) + 1;
        }
        return bins;
    }

    // Split up to 64 chars into chunks at hash-chosen points
    public String[] chunkStringsByMask(String text) {
        // Chars are read in forward order and the List is turned into an array at the end; null or
        // empty text gives a zero-length array.
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int x = 705879201;
        int y = rev ^ 0x2A12DCA1;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Parsed as bitCount(seed) ^ s ^ (s + y).
            x += Integer.bitCount(seed) ^ s ^ s + y;
            int run = s + (y - ch) - (x - y - Integer.rotateRight(x, y & 0x1f));
            // A signed test: the first branch runs when x + y, after wrapping, is 4 or less,
            // including every negative sum.
            if (x + y <= 4) {
                x += Integer.rotateRight(run, seed & 0x1f);
                s = run ^ ((y | run) ^ y & 0x3ad ^ (Integer.bitCount(run) ^ x));
            } else {
                int k = run & 0x1f;
                s = run - ((y << k) - Integer.rotateRight(run, k));
            }

            cur.append(ch);
            // Mask 5 checks bits 0 and 2: a chunk closes after this char when both are zero, so
            // chunks are never empty.
            if (((Integer.rotateLeft(x, 29) + y ^ s) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Mix one int through a few conditional rounds
    public int mixBits(int base) {
        // p and q start from h, which is derived from base ^ seed, its bit reversal and a
        // rotation.
        int x = base ^ seed;
        int rev = Integer.reverse(x) ^ 0x2A12DD88;
        int h = Integer.rotateLeft(x, 8) - (Integer.highestOneBit(rev) ^ 0x2A12DD88);
        int p = 1411758864 + h;
        int q = 705879432 - (h + 2117638296);
        for (int pairs = 0; pairs < 3; pairs++) {
            // The product wraps, so this is a signed comparison on the low 32 bits; the first
            // branch changes p and the other changes x.
            if ((p + seed) * 695 < 28) {
                p += Integer.lowestOneBit(q) ^ q;
            } else {
                x -= (x ^ seed) - (seed ^ q);
            }
        }
        // Evaluated as x ^ (rotateLeft(q, 26) + p).
        return x ^ Integer.rotateLeft(q, 26) + p;
    }

    // Combine two ints through branch-selected mixing paths
    public int combineInts(int a, int b) {
        // base is symmetric in a and b, but shift = a & 0x1f and later uses of a make the result
        // depend on argument order.
        int base = b ^ a ^ seed;
        int bitCount = Integer.bitCount(base);
        int z = 705879530;
        int s = bitCount ^ 0x2A12DDEA;
        int shift = a & 0x1f;
        int t = base + (s >> shift);
        int q = s + ((705879530 >>> shift) - Integer.rotateLeft(705879530, 10)) ^ Integer.rotateRight(t, t & 0x1f);
        int state = seed;
        // The switch value is (q + state) & 3; default handles 3.
        switch (q + state & 3) {
            case 0: z = 705879530 + (t ^ a); break;
            case 1: t ^= Integer.rotateRight(t, shift); break;
            case 2: z = 705879530 - ((705879530 << (state & 0x1f)) + ((state | q) ^ q & 0xd5)); break;
            default: q -= t * t ^ ((q | t) ^ q & 0x157); break;
        }

        int r = q - z * q;
        // An arithmetic shift of t by r's low bits, compared signed with 6, chooses whether t or r
        // absorbs the remaining mix.
        if (t >> (r & 0x1f) >= 6) {
            int u = t + (t >>> (z & 0x1f));
            t = u + ((Integer.lowestOneBit(a) ^ u) + (r - seed));
        } else {
            r += r * z - (t + t) * 397;
        }
        // Evaluated as (rotateLeft(z, 14) + r) ^ t.
        return Integer.rotateLeft(z, 14) + r ^ t;
    }

    // Scale doubles using four derived shift lanes
    public double[] shiftDoubles(double[] d) {
        // Each element feeds its low 32 bits into x and y; s, x and y carry across elements.
        int s = seed;
        int rev = Integer.reverse(s);
        int x = 705879197;
        int y = rev ^ 0x2A12DC9D;

        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // lanes is refilled for each element; first keeps lanes[0] for the update of s below.
            int[] lanes = new int[4];
            int bits = (int) Double.doubleToLongBits(d[i]);
            x = x - (y & 0x2b2 ^ (y | bits) ^ ((s | bits) ^ s & 0x344)) - (s << (bits & 0x1f));
            y = x + bits - (((s | seed) ^ s & 0x2d8) - (x + seed) * 323);
            int first = lanes[0] = y ^ s;
            lanes[1] = (seed | y) ^ y & 0x10b;
            lanes[2] = Integer.reverse(bits) ^ s;
            lanes[3] = x >> (x & 0x1f);

            // x is shifted left four times, by a lane-derived distance of 0..31 each time.
            for (int j = 0; j < 4; j++) {
                x <<= lanes[j] & 0x1f;
            }

            s ^= (s | y) ^ s & 0x138 ^ first;
            // The same scaling form as the other double methods: a factor of 1..128 over |y| + 1.
            out[i] = d[i] * (((Integer.rotateLeft(x, 22) + y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Copy map entries under keys made of prefix, key and a hex hash suffix
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        // Entries are visited in src's iteration order, and s and tag carry between entries, so a
        // key's suffix depends on the entries before it.
        int s = seed;
        Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source returns an empty map; a null prefix is treated as empty text.
        if (src == null) return out;
        if (prefix == null) prefix = "";
        int tag = 705879099;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way
            // below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            tag -= s >> (tag & 0x1f);
            int mix = s - kh;
            s -= tag - kh;
            int selector = s * tag & 3;
            if (selector == 0) {
                mix = Integer.rotateRight(tag, mix & 0x1f) ^ ((kh | mix) ^ mix & 0xe5);
            } else if (selector == 1) {
                s += kh * tag ^ (tag + s) * 45;
            } else {
                mix ^= tag >> (s & 0x1f);
            }
            // toHexString prints the int as unsigned, so the suffix has 1 to 8 hex digits and no
            // sign; if two entries build the same key, the later put replaces the earlier value.
            String idxStr = prefix + k + Integer.toHexString(Integer.rotateLeft(tag, 4) ^ s ^ mix);
            out.put(idxStr, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Scramble up to 32 ints, then insertion-sort them (descending when direction is true)
    public int[] insertionSortInts(int[] data, boolean direction) {
        // Produces min(length, 32) scrambled values in a new array, leaving data untouched, and
        // then sorts that array.
        int s = seed;
        int rev = Integer.reverse(s);
        int x = 705879248;
        int u = rev ^ 0x2A12DCD0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int w = u - s + (s ^ u);
            // Parsed as (w * v) & 3, so the input value chooses which of w or u is altered.
            int branch = w * v & 3;
            if (branch == 0) {
                w += (x >> (seed & 0x1f)) + (w + x);
            } else if (branch == 1) {
                u += (u + w) * 687 - (u + u);
            } else if (branch == 2) {
                u += Integer.rotateLeft(u, x & 0x1f) - (seed + x);
            } else {
                u = Integer.rotateRight(w, u & 0x1f);
            }
            s = (u ^ x) + (x + x) * 435 ^ w;
            x = s ^ v;
            a[i] = Integer.rotateLeft(x, 30) - u ^ s;
        }

        // Insertion sort: larger elements (or smaller ones, when direction is true) shift right
        // until key's slot is found; equal values are never moved past each other, so the sort is
        // stable.
        for (int i = 1; i < n; i++) {
            int key = a[i];

            int j = i - 1;
            while (j >= 0 && (direction ? (a[j] < key) : (a[j] > key))) {
                a[j + 1] = a[j]; j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    // Fold up to 32 longs into a 64-bit hash
    public long foldLongsMixed(long[] arr) {
        // Reads up to 32 longs in forward order; x and s carry between elements while mark keeps
        // its starting value.
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 705879446;
        int mark = bitCount ^ 0x2A12DD96;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // (int) (v ^ v >>> 32) folds the long's two halves into one int, the same fold
            // Long.hashCode uses.
            int mask = x - (((int) (v ^ v >>> 32) | x) ^ x & 0x305);
            for (int j = 0; j < 3; j++) {
                // In each of three rounds, mask loses a value built from itself and seed when mask
                // - s equals mark; otherwise it loses mark rotated by its own low bits.
                mask -= mask - s == mark ? ((mask | mask) ^ mask & 0x202) - Integer.rotateLeft(mask, seed & 0x1f)
                        : Integer.rotateRight(mark, mark & 0x1f);
            }
            s = mask * mark;
            x = mask ^ (mask * s ^ mark + mask);
        }
        // The high word is (rotateLeft(x, 10) + mark) ^ s, and the low word is x as unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(x, 10) + mark ^ s) << 32 ^ x & 0xffffffffL;
    }

    // Scramble up to 32 ints, then selection-sort them
    public int[] selectionSortIntsAlt(int[] arr, boolean descending) {
        // s, x and y carry from value to value, so each scrambled output depends on all earlier
        // inputs.
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 705879915;
        int y = bitCount ^ 0x2A12DF6B;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s = (y ^ x) - ((s | x) ^ x & 0x6f);
            y = (x + s) * 917 + (v + x);
            x ^= (y + y) * 867;
            // branch uses two bits of lowestOneBit(s) ^ y and selects one of four updates to s or
            // x.
            int branch = (Integer.lowestOneBit(s) ^ y) & 3;
            if (branch == 0) {
                s = (y | x) ^ y & 0x39f;
            } else if (branch == 1) {
                s = x >> (s & 0x1f);
            } else if (branch == 2) {
                s ^= Integer.rotateRight(s, seed & 0x1f) - seed * x;
            } else {
                x -= (s | s) ^ s & 0x264;
            }
            a[i] = Integer.rotateLeft(x, 15) - y ^ s;
        }

        // Selection sort over at most 32 items, ascending unless descending is true.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (a[j] > a[best]) : (a[j] < a[best])) best = j;
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    // Count trimmed strings, each suffixed with a hex digit from a running hash
    public Map<String, Integer> countHexKeys(String[] arr) {
        // Keys are trimmed text (null counts as "") followed by a one- or two-digit hex suffix
        // from 0 to 1f; s and m carry between items.
        int s = seed;
        int m = Integer.bitCount(s) ^ 0x2A12DEC7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String val = arr[i];
            int h = val == null ? 0 : val.hashCode();
            int t = m + (Integer.rotateLeft(705879751, m & 0x1f) + (m + m));
            // h is subtracted in each of three rounds; t ^ t - h parses as t ^ (t - h).
            for (int j = 0; j < 3; j++) {
                t = (t ^ t - h) + ((s | s) ^ s & 0x10b);
            }

            int newM = s - (705879751 >> (s & 0x1f) ^ (Integer.reverse(705879751) ^ s));
            for (int j = 0; j < 3; j++) {
                // Each of three rounds XORs newM with one of two constants, depending on whether
                // (newM | 0x2A12DEC7) ^ (newM & 0x1d1) differs from newM.
                newM ^= ((newM | 0x2A12DEC7) ^ newM & 0x1d1) != newM ? 705879751 - seed ^ 0x61d9beb1 : -1217172842;
            }

            s = (newM ^ (Integer.reverse(h) ^ t) ^ h) + (t ^ 0x2A12DEC7);
            m = t - (Integer.lowestOneBit(705879751) ^ t ^ ((s | 0x2A12DEC7) ^ s & 0x180));

            // Parsed as ((rotateLeft(705879751, 15) - m) ^ s) & 0x1F.
            String key = (val == null ? "" : val.trim()) + Integer.toHexString((Integer.rotateLeft(705879751, 15) - m ^ s) & 0x1F);
            Integer c = out.get(key);
            int count = 1;
            if (c != null) {
                count = 1 + c.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    // Bucket values (read in reverse) into 10 groups keyed by a mixed hash
    public Map<Integer, List<Integer>> bucketByModulo10(int[] arr) {
        // Values are read from the last of the first 32 back to the first; m, s and t carry
        // between them.
        int m = seed;
        int rev = Integer.reverse(m);
        int s = 705879828;
        int t = rev ^ 0x2A12DF14;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // shifts is rebuilt for each value; its two entries supply only shift distances,
            // through & 0x1f.
            int[] shifts = new int[2];
            int v = arr[(n - 1) - i];
            t -= Integer.rotateRight(m, m & 0x1f);
            shifts[0] = Integer.rotateLeft(m, s & 0x1f);
            shifts[1] = (m + v) * 961;
            for (int j = 0; j < 2; j++) {
                s ^= (t >> (shifts[j] & 0x1f)) - (Integer.lowestOneBit(t) ^ s);
            }
            int sc = s * t;
            m = m - sc + (sc - (s >>> (s & 0x1f)));
            // The sign-cleared hash mod 10 gives bucket 0..9; for example, a masked value of 23
            // lands in bucket 3.
            int idx = ((Integer.rotateLeft(s, 27) ^ m ^ t) & 0x7FFFFFFF) % 10;

            List<Integer> bin = out.get(idx);
            if (bin == null) { bin = new ArrayList<Integer>(); out.put(idx, bin); }
            // Stores v ^ t, not v; the TreeMap lists the non-empty buckets in ascending key order.
            bin.add(v ^ t);
        }
        return out;
    }

    // Fold up to 32 longs (read in reverse) into a 64-bit hash
    public long foldLongsShift(long[] arr) {
        // Walks up to 32 longs from the end back to the start; a, c and s carry across steps.
        int s = seed;
        int rev = Integer.reverse(s);
        int a = 705879767;
        int c = rev ^ 0x2A12DED7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[(n - 1) - i];
            // Folds the long to an int as in foldLongsMixed, adds c and multiplies by 137 with
            // wrapping.
            int b = a ^ ((int) (v ^ v >>> 32) + c) * 137;
            // A signed comparison of b with b rotated by its own low bits picks the branch.
            if (Integer.rotateLeft(b, b & 0x1f) > b) {
                c = (c + c) * 51;
                a = Integer.rotateRight(c, seed & 0x1f) + (b - b);
            } else {
                a = b ^ (Integer.highestOneBit(s) ^ b) - (s ^ c);
            }
            // c - (s + c) reduces to -s; s is then replaced by a shifted left by seed's low bits.
            c -= s + c;
            s = a << (seed & 0x1f);
        }
        // The high word is (rotateLeft(a, 17) + c) ^ s, and the low word is a as unsigned 32 bits.
        return (long) (Integer.rotateLeft(a, 17) + c ^ s) << 32 ^ a & 0xffffffffL;
    }

    // Histogram of up to 64 chars (read in reverse) over 16 buckets
    public int[] charHistogram16(String s) {
        // Sixteen bins over up to 64 chars read last to first; last and lane0 carry across chars.
        int last = seed;
        int lane0 = Integer.reverse(last) ^ 0x2A12DCD4;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            int[] lanes = new int[4];
            char ch = s.charAt((n - 1) - i);
            int t = last - (Integer.bitCount(last) ^ 0x2A12DCD4) + Integer.rotateRight(705879252, 20);
            last = t ^ Integer.rotateLeft(t, t & 0x1f) + (0x2A12DCD4 ^ t);
            lanes[0] = lane0 ^ 0x2A12DCD4;
            lanes[1] = 0x2A12DCD4 ^ last;
            lanes[2] = Integer.highestOneBit(705879252) ^ lane0;
            // ctrl is the char OR'd with a constant; it feeds lanes[3] and the branch-3 reset of
            // lane0.
            int ctrl = 0x2a12dcd4 | ch;
            lanes[3] = ctrl ^ 0x94;
            // lane0 absorbs each of the four lanes in turn, each step using last and the lane's
            // top set bit.
            for (int j = 0; j < 4; j++) {
                int lane = lanes[j];
                lane0 -= last - lane + (Integer.highestOneBit(lane) ^ lane0);
            }
            int branch = (Integer.lowestOneBit(lane0) ^ 0x2A12DCD4) & 3;
            if (branch == 0) {
                last -= lane0 * last - (lane0 + 705879252) * 517;
            } else if (branch == 1) {
                last = 705879252 - ch;
                last -= 705879252 * lane0;
            } else if (branch == 2) {
                lane0 -= 705879252 + lane0;
            } else {
                lane0 = ctrl ^ 0xd0;
            }
            // The bin index is a sign-cleared hash mod 16, that is its low four bits, and the
            // weight (lane0 & 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(705879252, 1) + lane0 ^ last) & 0x7FFFFFFF) % 16] += (lane0 & 3) + 1;
        }
        return bins;
    }

    // Build up to 64 longs from a drifting state
    public List<Long> buildLongList(int count) {
        // The length is count clamped to 0..64, and count also enters ref, so lists for different
        // counts need not share a prefix.
        int ref = seed ^ count;
        int bitCount = Integer.bitCount(ref);
        int second = 705879358;
        int first = bitCount ^ 0x2A12DD3E;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // t counts down from n - 1 to 0; lowestOneBit(t) is 0 only for the final item.
            int t = (n - 1) - i;
            if ((Integer.reverse(second) ^ ref) != t) {
                int shifted = ref - ((first | t) ^ first & 0x2b8);
                ref = (shifted >>> (first & 0x1f)) - shifted * t;
            } else {
                first += ref - t + Integer.rotateRight(second, second & 0x1f);
            }
            int a = ref + (second - second ^ first - first);
            int state = seed;
            first += second + state ^ (state + a) * 587;
            int variable = (Integer.reverse(first) ^ a) + (first - a);
            ref = a ^ a + first;
            second = variable - (Integer.lowestOneBit(t) ^ first);
            // The high word is (rotateLeft(second, 8) - first) ^ ref, and the low word is second
            // as unsigned 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(second, 8) - first ^ ref) << 32 ^ second & 0xffffffffL));
        }
        return out;
    }

    // Bucket values into 14 groups keyed by a mixed hash
    public Map<Integer, List<Integer>> bucketByModulo14(int[] data) {
        // Buckets live in a LinkedHashMap, so keys appear in the order they were first hit, not
        // sorted.
        int state = seed;
        Integer.bitCount(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        int acc = 705879107;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            Integer.rotateLeft(state, seed & 0x1f);
            int t = (state | v) ^ state & 0xea ^ (state + v) * 875;
            for (int j = 0; j < 2; j++) {
                // A wrapping product compared signed with t; the first branch updates state and
                // the other updates acc.
                if ((t + state) * 489 > t) {
                    state = (state ^ acc) + t * t;
                } else {
                    acc ^= Integer.highestOneBit(t) ^ acc;
                }
            }
            int u = acc - (state - t - (Integer.lowestOneBit(acc) ^ acc));
            acc = u - (u + u - (Integer.highestOneBit(u) ^ t));
            // The sign-cleared hash mod 14 gives bucket 0..13; the value stored is v ^ t.
            int idx = ((Integer.rotateLeft(acc, 3) + t ^ state) & 0x7fffffff) % 14;
            List<Integer> bin = out.get(idx);
            if (bin == null) { bin = new ArrayList<Integer>(); out.put(idx, bin); }
            bin.add(v ^ t);
        }
        return out;
    }

    // Build up to 64 longs from a drifting state
    public List<Long> buildLongListMixed(int count) {
        // x, y and z carry between items while state is reset to seed at each step; the length is
        // count clamped to 0..64.
        int x = seed ^ count;
        int rev = Integer.reverse(x);
        int y = 705879163;
        int z = rev ^ 0x2a12dc7b;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int state = seed;
            int t = x + (x ^ state);
            // Parsed as (y + state) & 3.
            int branch = y + state & 3;
            if (branch == 0) {
                z = y + state;
            } else if (branch == 1) {
                t -= y - t ^ (t ^ state);
            } else if (branch == 2) {
                z -= (t + i) * 101;
            } else {
                z += (t + state) * 395;
            }
            x = t ^ (state + t) * 925;
            // factors is computed before the loop, so its first entry uses y as it was before
            // either XOR.
            int[] factors = {y * z, z ^ i};
            for (int j = 0; j < 2; j++) {
                y ^= factors[j] * x;
            }
            y -= (Integer.bitCount(i) ^ z) + y * i;
            // The high word is rotateLeft(y, 11) ^ x ^ z, and the low word is y as unsigned 32
            // bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 11) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    // Build up to 64 longs from a drifting state
    public List<Long> buildLongListTwo(int count) {
        // ref, first and variable carry between items; the length is count clamped to 0..64.
        int ref = seed ^ count;
        int rev = Integer.reverseBytes(ref);
        int first = 705880074;
        int variable = rev ^ 0x2A12E00A;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The shift distance is (n - 1 - i) & 0x1f, since - binds tighter than &; for n = 64
            // it runs from 31 down to 0 twice, and each shift zero-fills ref's low bits.
            ref = (ref ^ (Integer.reverse(ref) ^ first ^ (ref + variable) * 527)) << (n - 1 - i & 0x1f);
            // variable ^ (reverseBytes(seed) ^ variable) cancels to reverseBytes(seed), so a is
            // the same on every step.
            int a = variable ^ (Integer.reverseBytes(seed) ^ variable);
            variable = a + (((ref | a) ^ ref & 0xde) + (first - seed));

            for (int k = 0; k < 3; k++) {
                variable = variable + (ref >>> (ref & 0x1f)) + (ref ^ first);
            }
            first ^= ref - ref - (ref >> (first & 0x1f));

            // The high word is rotateLeft(first, 21) ^ ref ^ variable, and the low word is first
            // as unsigned 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(first, 21) ^ ref ^ variable) << 32 ^ first & 0xffffffffL));
        }
        return out;
    }

    // Mix one int through four rotations and a branch-selected step
    public int mixFour(int a) {
        // shifts holds four values whose low five bits give the rotation distances of s in the
        // loop; only shifts[0] and shifts[1] vary with the input.
        int[] shifts = new int[4];
        int s = seed ^ a;
        int rev = Integer.reverse(s);
        int h = rev ^ 0x2A12DD9D;
        shifts[0] = Integer.rotateRight(h, seed & 0x1f);
        shifts[1] = rev;
        shifts[2] = Integer.lowestOneBit(seed) ^ 0x2A12DD9D;
        shifts[3] = Integer.reverse(705879453) ^ 0x2A12DD9D;
        for (int i = 0; i < 4; i++) {
            // h - h is zero, so each pass XORs h with s rotated right by that slot's distance.
            h ^= Integer.rotateRight(s, shifts[i] & 0x1f) - (h - h);
        }
        int p = 705879453 + (Integer.rotateLeft(h, h & 0x1f) + (Integer.lowestOneBit(705879453) ^ h));

        int t = s ^ p;
        // branch takes two bits of s ^ p; values 2 and 3 share the last path.
        int branch = t & 3;
        if (branch == 0) {
            s -= (seed + h) * 127;
        } else if (branch == 1) {
            h -= ((h | h) ^ h & 0x3b2) - (s + s);
        } else {
            s ^= s * s - t;
        }
        int delta = h + ((a ^ h) + (s + h) * 213);
        int r = p + (s - seed);
        // Parsed as (rotateLeft(r, 13) - (delta - (r ^ delta))) ^ s.
        return Integer.rotateLeft(r, 13) - (delta - (r ^ delta)) ^ s;
    }

    // Hash up to 64 chars of a string (read in reverse) together with a caller seed
    public int hashStringSeeded(String s, int seeded) {
        // The caller's seeded value is XORed with the field seed, so the same arguments can hash
        // differently on instances with different seed values; null acts as an empty string.
        int x = seeded ^ seed;
        int rev = Integer.reverseBytes(x);
        int z = 705879617;
        int y = rev ^ 0x2A12DE41;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Chars of the first 64 are read from last to first.
            char ch = s.charAt((n - 1) - i);

            for (int j = 0; j < 4; j++) {
                int cleared = z - z;
                z = cleared ^ (Integer.reverse(x) ^ x) - (cleared + j) * 483;
            }
            int q = x + (Integer.rotateRight(y, z & 0x1f) ^ (z ^ ch));
            for (int t = 0; t < 3; t++) {
                y = y - (q - y + (y ^ y)) + q;
            }
            int r = q + (z + ch);
            x = r + (r - seed);
            // Parsed as rotateLeft(x, x & 0x1f) ^ (ch + x).
            z = Integer.rotateLeft(x, x & 0x1f) ^ ch + x;
        }
        // Evaluated as (rotateLeft(z, 16) + y) ^ x; an empty string returns this from the starting
        // x, y and z alone.
        return Integer.rotateLeft(z, 16) + y ^ x;
    }

}
