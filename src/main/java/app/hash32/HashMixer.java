package app.hash32;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer is a deterministic, seeded integer mixer.
 *
 * It provides several hashing-style operations such as combining pairs of integers,
 * converting integer sequences into cumulative hashes, and grouping/sorting integers
 * according to deterministic transformations derived from the seed.
 *
 * Operations always produce the same outputs for the same inputs and seed value.
 */
public final class HashMixer {

    /**
     * Every method reads this field when called, and several reread it inside their loops
     * (seedNow). Results depend on the value seen at each read, and any change to seed changes
     * every output.
     */
    public int seed = 899902;
    public final long salt;

    /**
     * seed keeps its field initializer, and salt is fixed at construction.
     */
    public HashMixer() {
        salt = 145727701L;
    }

    /**
     * Mix two integer values into a single 64-bit hash using the current seed.
     * The result folds in the greatest common divisor of two values derived
     * from the inputs and the mixed state.
     */
    public long mixIntPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x8afa415;
        int seedLocal = seed;
        int z = y - 145728533 * seedLocal;

        // Masked to 0..3 and computed from seed alone, so for a given seed every call takes the
        // same arm.
        int branch = ((0x8afa415 | seedLocal) ^ 1) & 3;
        if (branch != 0) {
            // When branch is 2 or 3 the right-hand side is x - x, which leaves z as it is.
            z ^= branch != 1 ? x - x : z - seedLocal ^ (z ^ x);
        } else {
            x ^= Integer.reverse(a) ^ z;
        }

        int seedNow = seed;
        // Masking the shift amount keeps it in 0..31.
        int mixed = z - (145728533 * seedNow + (145728533 << (z & 0x1f)));
        int bound = 0x8afa415 ^ (seedNow + 145728533) * 907;
        int acc = mixed ^ Integer.bitCount(a) ^ (mixed + x) * 911;
        int fold = x + (Integer.reverse(x) ^ acc);

        for (int i = 0; i < 2; i++) {
            if (fold + acc < bound) {
                fold ^= (bound + acc) * 41;
            } else {
                acc -= seed ^ bound;
            }
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the masked byte plus 1 makes g at least 1 even when a is 0.
        long g = Math.abs((long) a) + (fold & 0xff) + 1L;
        // h is likewise at least 1, so the first remainder never divides by zero and the loop ends
        // with g >= 1.
        long h = Math.abs((long) b) + (bound & 0xff) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            // With g = 6 and h = 9 the pairs become (9, 6), then (6, 3), then (3, 0), leaving g =
            // 3.
            long t = g % h;
            g = h;
            h = t;
        }
        // Subtraction binds tighter than XOR, so acc is taken from the rotated bound first. The
        // int part is sign-extended to long, so a negative mix sets all upper 32 bits of the
        // result.
        return g ^ (fold ^ Integer.rotateLeft(bound, 10) - acc);
    }

    /**
     * Mix a single integer into a deterministic integer hash using the current seed.
     * This is an avalanche-style mixer with several nonlinear steps.
     */
    public int mixInt(int a) {
        int x = seed ^ a;
        int y = Integer.reverseBytes(x) ^ 0x8afa461;
        int z = x - (y + y) * 599;
        int seedLocal = seed;
        int w = 145728609 - (z + seedLocal);
        Integer.reverse(seedLocal);

        for (int i = 0; i < 4; i++) {
            // & binds before ^, and ^ before |, and w ^ w is 0. Each pass therefore XORs y with (w
            // | y) ^ (w & 0x2c5).
            y ^= (w | y) ^ w & 0x2c5 ^ (w ^ w);
        }

        int t = y - (Integer.highestOneBit(a) ^ y);
        // Subtraction binds before XOR, so t is subtracted from the rotated value and the
        // difference is then XORed with z.
        return Integer.rotateLeft((((t | z) ^ t & 0x359) + z) * 225 ^ (Integer.bitCount(seed) ^ z), 14) - t ^ z;
    }

    /**
     * Convert an array of integers (at most 32) into a cumulative sequence of
     * 64-bit hashes. Each returned entry is the XOR of all hashes so far.
     */
    public long[] cumulativeHashes(int[] arr) {

        int seedLocal = seed;
        int reversed = Integer.reverseBytes(seedLocal);
        int lo = 145728298;
        int x = reversed ^ 0x8afa32a;

        // Null gives an empty array, and only the first 32 entries are hashed, so arrays that
        // share that prefix yield identical results.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long cum = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = x - ((lo | v) ^ lo & 0x16e ^ seedLocal * seedLocal);
            int seedNow = seed;
            seedLocal += (lo + seedNow) * 421;
            lo ^= t + lo ^ ((lo | lo) ^ lo & 0x19f);
            x = (lo << (v & 0x1f)) + seedNow * seedLocal;

            for (int c = 0; c < 2; c++) {
                x = x * seedLocal ^ x + x;
            }

            // combine into a 64-bit value
            cum ^= (long) (Integer.rotateLeft(lo, 21) ^ seedLocal ^ x) << 32 ^ lo & 0xffffffffL;
            // Each entry is the running XOR, so the per-element hash at i is out[i] ^ out[i - 1],
            // or out[0] when i is 0.
            out[i] = cum;
        }

        return out;
    }

    /**
     * Compute a nested-hash aggregation over a two-dimensional array of integers
     * (at most 16 rows of 16 entries). Entries of each row are processed from last
     * to first; null rows are skipped.
     */
    public long hashNested(int[][] nested) {

        int seedLocal = seed;
        int bits = Integer.bitCount(seedLocal);
        int lo = 145728420;
        int x = bits ^ 0x8afa3a4;

        // Null rows are skipped but still use up the 16-row limit, since r walks the first 16
        // slots of the outer array.
        int rows = nested == null ? 0 : Math.min(nested.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = nested[r];
            if (row == null) {
                continue;
            }

            int len = Math.min(row.length, 16);
            for (int idx = 0; idx < len; idx++) {
                // Only the first 16 entries of a row are read, and in reverse: a row of 20 entries
                // visits indices 15 down to 0 and never touches 16..19.
                int v = row[len - 1 - idx];

                int gate = x - seed;
                for (int k = 0; k < 2; k++) {
                    int step;
                    if ((x + lo) * 935 > gate) {
                        step = gate - v - Integer.rotateRight(gate, lo & 0x1f);
                    } else {
                        x = seed + lo;
                        step = (gate + gate) * 811;
                    }
                    x += step;
                }

                lo ^= ((x | lo) ^ x & 0x322) - (Integer.bitCount(x) ^ lo);
                seedLocal = (v | x) ^ x & 0x300;
                int t = x + ((seedLocal + lo) * 897 - (x - seedLocal));
                x = t + (t + seedLocal) * 59;
            }
        }

        // The int term is shifted into the high 32 bits, and lo is zero-extended by the
        // 0xffffffffL mask so a negative lo cannot spill ones into the high half. Null or empty
        // input returns the packing of the initial state.
        return (long) (Integer.rotateLeft(lo, 5) ^ seedLocal ^ x) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Group integers (at most 32, taken from last to first) into 11 buckets based
     * on a numeric mixing. Returns a mapping from bucket id to the list of mixed values.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {

        int seedLocal = seed;
        int reversed = Integer.reverseBytes(seedLocal);
        int lo = 145728611;
        int x = reversed ^ 0x8afa463;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        // LinkedHashMap keeps buckets in the order each key is first hit. Only buckets that
        // receive a value appear, and each holds mixed values v ^ x, not the inputs.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // The first n entries (at most 32) are visited from index n - 1 down to 0, so each
            // list holds values in reverse input order.
            int v = arr[n - 1 - i];

            int seedNow = seed;
            int t = (seedLocal ^ seedNow) - lo * seedNow;
            int u = x + ((lo | t) ^ lo & 0x129);
            seedLocal = t * lo;
            x = u ^ ((lo | seedNow) ^ lo & 0x301) + (seedNow ^ u);

            for (int k = 0; k < 2; k++) {
                int w = lo + (seed + x ^ seedLocal - lo);
                lo = w + ((x + k) * 573 + (seedLocal + w) * 749);
            }

            for (int k = 2; k >= 0; k--) {
                if (seedLocal << (k & 0x1f) < x) {
                    x += x >>> (lo & 0x1f);
                } else {
                    // Shift binds before XOR and x ^ x cancels, so this XORs x with the shifted
                    // seedLocal.
                    x ^= x ^ x ^ seedLocal >>> (seedLocal & 0x1f);
                }
            }

            // Clearing the sign bit before % 11 keeps keys in 0..10; a negative mix would
            // otherwise produce a negative key.
            int key = ((Integer.rotateLeft(lo, 14) - x ^ seedLocal) & 0x7fffffff) % 11;

            buckets.computeIfAbsent(key, kk -> new ArrayList<>()).add(v ^ x);
        }

        return buckets;
    }

    /**
     * Mix each input integer (at most 32) and return the mixed values sorted.
     * If {@code dir} is true the result is descending, otherwise ascending.
     */
    public int[] sortIntsSeeded(int[] arr, boolean dir) {

        int seedLocal = seed;
        int bits = Integer.bitCount(seedLocal);
        int lo = 145727837;
        int x = bits ^ 0x8afa15d;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int b = seedLocal + (Integer.rotateRight(seedLocal, seed & 0x1f) + (lo ^ v));
            int a = lo ^ (lo ^ b ^ lo * x);

            if ((x ^ a) == 22) {
                b = a + a - (b & 0x3f ^ (b | b));
            } else {
                a -= Integer.rotateRight(x, seed & 0x1f) + (x + b);
            }

            int c = b + (Integer.rotateRight(x, x & 0x1f) ^ x + x);
            int seedNow = seed;
            lo = a ^ (c + seedNow) * 5;
            seedLocal = (Integer.lowestOneBit(seedNow) ^ x) - c * v;

            // Addition binds before XOR, so the rotated lo plus x is XORed with seedLocal.
            vals[i] = Integer.rotateLeft(lo, 11) + x ^ seedLocal;
        }

        // selection sort according to dir
        for (int i = 0; i < vals.length; i++) {
            // Selection sort is quadratic, which is acceptable for at most 32 values. With dir
            // true the largest remaining value is picked first, giving descending order.
            int best = i;
            for (int j = i + 1; j < vals.length; j++) {
                if (dir) {
                    if (vals[j] > vals[best]) {
                        best = j;
                    }
                } else {
                    if (vals[j] < vals[best]) {
                        best = j;
                    }
                }
            }
            int tmp = vals[i];
            vals[i] = vals[best];
            vals[best] = tmp;
        }

        return vals;
    }

    /**
     * Alternative sorting mechanism that applies a deterministic mixing function
     * to each integer and then performs a selection sort on the mixed values.
     */
    public int[] sortIntsMixed(int[] arr, boolean dir) {
        int seedLocal = seed;
        int reversed = Integer.reverse(seedLocal);
        int lo = 145728420;
        int x = reversed ^ 0x8afa3a4;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int seedNow = seed;
            // Masking with 3 keeps the selector in 0..3.
            switch ((x - seedNow) & 3) {
                case 0:
                    seedLocal = seedLocal - x ^ ((lo | lo) ^ lo & 0x39e);
                    break;
                case 1:
                    seedLocal = (lo + lo) * 939;
                    break;
                case 2:
                    lo -= x >>> (lo & 0x1f) ^ (lo + v) * 717;
                    break;
                case 3:
                    seedLocal = x * seedNow - (x + seedNow) * 817;
                    break;
                default:
                    lo ^= (seedLocal + seedNow) * 583 ^ x - x;
                    break;
            }

            int t = seedLocal - ((seedLocal ^ lo) + (seedLocal ^ x));
            x ^= lo - lo;
            int u = t + ((seedNow | t) ^ t & 0x2f8);
            seedLocal = u + ((lo ^ x) + Integer.rotateRight(u, v & 0x1f));

            out[i] = Integer.rotateLeft(lo, 19) ^ seedLocal ^ x;
        }

        // selection sort according to dir
        for (int i = 0; i < out.length; i++) {
            // With dir true the largest remaining value moves to position i, giving descending
            // order; otherwise the order is ascending.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (dir) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Search for a given target hash in a list of source integers (at most 32)
     * using a deterministic mixing function. Returns the index of the last entry
     * whose mixed output equals the target, or -1 if none matched.
     */
    public int findIndexOfHash(int[] src, int target) {
        int reversed = Integer.reverseBytes(seed ^ target);
        int lo = 145728168;
        int x = reversed ^ 0x8afa2a8;

        int candidates = src == null ? 0 : Math.min(src.length, 32);
        // The state starts from seed ^ target, so the same array can match at different indices
        // for different targets.
        int res = -1;

        for (int i = 0; i < candidates; i++) {
            int candidate = src[i];
            Integer.highestOneBit(seed);
            int shift = lo << (candidate & 0x1f);
            for (int loop = 2; loop >= 0; loop--) {
                if (Integer.rotateRight(lo, loop & 0x1f) > shift) {
                    lo -= lo + lo;
                } else {
                    x += shift >>> (seed & 0x1f);
                }
            }

            // All four values are fixed before the loop below runs, so changes to lo inside it do
            // not alter later entries of magic.
            int[] magic = {seed ^ lo, (lo + lo) * 111, (candidate + x) * 715, shift - x};
            for (int m = 0; m < 4; m++) {
                lo ^= magic[m] + x - (seed ^ x);
            }
            int rt = Integer.rotateLeft(lo, shift & 0x1f);
            x = x & 0xc4 ^ (seed | x) ^ rt;

            // check match
            if ((Integer.rotateLeft(lo, 31) - x ^ shift) == target) {
                // Later matches overwrite res, so the last matching index wins.
                res = i;
            }
        }
        // return last matching index or -1
        return res;
    }

    /**
     * Produce a deterministic byte sequence derived from the current seed and
     * {@code bias}. The result is a new byte array of the input's length, capped
     * at 32.
     */
    public byte[] scrambleBytes(byte[] buf, int bias) {

        int seq = bias ^ seed;
        int reversed = Integer.reverse(seq);
        int lo = 145728438;
        int mod = reversed ^ 0x8afa3b6;

        // Null gives an empty array; otherwise the output length is min(buf.length, 32).
        int lim = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            byte c = buf[i];
            int k = 3;
            // The loop makes three passes, with k = 3, 2 and 1.
            do {
                if (lo * k >= 7) {
                    seq ^= mod ^ mod;
                } else {
                    seq = mod ^ mod;
                }
            } while (--k > 0);

            int t = seq ^ seed + lo;
            int u = t - lo ^ t + t;
            mod = t + u - (mod + t) * 435;
            lo = u - (mod * mod - (mod + mod));
            seq = t - (lo - t - (t + mod));

            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(lo, 28) ^ seq ^ mod);
        }

        return out;
    }

    /**
     * Turn a string into a deterministic printable string by iteratively
     * mixing an internal state once per character (at most 64). Result
     * characters are ASCII in the range 32..95 inclusive.
     */
    public String scrambleText(String text) {

        int seq = seed;
        int mod = Integer.reverse(seq) ^ 0x8afa44e;

        // Null and the empty string both produce an empty result.
        String sequence = text == null ? "" : text;
        int lim = Math.min(sequence.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            sequence.charAt(lim - 1 - i);

            int[] keys = {seq - seed, (mod + seq) * 223};
            for (int k : keys) {
                mod -= mod >>> (k & 0x1f) ^ (seed ^ 0x8afa44e);
            }
            int seedNow = seed;
            seq -= mod - seedNow;
            mod = Integer.lowestOneBit(seedNow) ^ seq;

            // The low six bits give 0..63, and adding 32 maps them to ' ' (32) through '_' (95).
            // The result length is min(text.length(), 64).
            sb.append((char) (((Integer.rotateLeft(145728590, 6) ^ seq ^ mod) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mix characters of a string (at most 64, from last to first) into a
     * printable ASCII sequence (32..95) using deterministic transformations
     * driven by the character stream and current seed.
     */
    public String mixText(String text) {
        int seq = seed;
        int bits = Integer.bitCount(seq);
        int lo = 145728532;
        int mod = bits ^ 0x8afa414;

        String sequence = text == null ? "" : text;
        int lim = Math.min(sequence.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            // Reads the first 64 chars from index lim - 1 down to 0. For example, a 70-char string
            // uses indices 63..0 and ignores 64..69.
            char c = sequence.charAt(lim - 1 - i);

            int t;
            // Masking with 3 keeps the selector in 0..3.
            switch ((lo - mod) & 3) {
                case 0:
                    t = seq + ((seq + mod) * 895 + (lo - c));
                    break;
                case 1:
                    t = ((mod | c) ^ mod & 0x39e) - (seq - mod);
                    break;
                case 2:
                    t = seq ^ (seq * lo + (mod ^ mod));
                    break;
                default:
                    t = seq ^ (seq + c);
                    break;
            }

            int un = Integer.rotateLeft(lo, seed & 0x1f);
            seq = t ^ (Integer.rotateLeft(t, lo & 0x1f) ^ un);
            lo = seq >>> (c & 0x1f) ^ (seed ^ mod) ^ Integer.bitCount(c);

            // Same 32..95 mapping as scrambleText. Characters are UTF-16 units, so a surrogate
            // pair is mixed as two separate chars.
            sb.append((char) (((Integer.rotateLeft(lo, 17) ^ seq ^ mod) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Produce a 64-bit hash for a sequence of long values (at most 32, from last
     * to first) by folding their high and low 32-bit halves and applying several
     * transformations driven by control variables derived from the current seed.
     */
    public long hashLongs(long[] arr) {
        int seq = seed;
        int bits = Integer.bitCount(seq);
        int lo = 145728154;
        int mod = bits ^ 0x8afa29a;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);

        for (int idx = 0; idx < limit; idx++) {
            // Reads the first limit entries (at most 32) from index limit - 1 down to 0.
            long lv = arr[limit - 1 - idx];
            // Folds the high half into the low half. For example, lv = 0x0000000100000002 gives
            // ctrl = 1 ^ 2 = 3, and any two values with the same half-XOR give the same ctrl.
            int ctrl = (int) (lv ^ lv >>> 32);
            int swap = lo - (lo ^ lo);
            int arg = seq + (seed + seq) * 843;

            // mix by state
            switch ((arg >>> (mod & 0x1f)) & 3) {
                case 0:
                    mod = mod + swap + (swap - swap);
                    break;
                case 1:
                    mod += Integer.rotateLeft(mod, swap & 0x1f);
                    break;
                case 2:
                    swap ^= swap - ctrl;
                    break;
                default:
                    swap ^= (ctrl + mod) * 589;
                    break;
            }

            for (int step = 3; step >= 0; step--) {
                if ((swap ^ mod) != step) {
                    mod = mod * seed + (swap >>> (swap & 0x1f));
                } else {
                    int seedNow = seed;
                    swap += seedNow * swap ^ ((swap | seedNow) ^ swap & 0x201);
                }
            }

            int pre = swap - ((swap | swap) ^ swap & 0x369);
            pre = arg - ((swap | swap) ^ swap & 0x369);
            seq = (pre >>> (pre & 0x1f)) + ((swap | mod) ^ swap & 0x19);
            lo = swap ^ mod * seq + (seq + swap);
        }

        // The high half comes from the rotated mix and the low half is lo zero-extended. An empty
        // or null array returns the packing of the initial state.
        return (long) (Integer.rotateLeft(lo, 16) + mod ^ seq) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Compute a deterministic integer hash for a string (at most 64 characters)
     * using per-character mixing guided by the seed and a bias value.
     */
    public int hashString(String s, int bias) {

        int seq = bias ^ seed;
        int reversed = Integer.reverseBytes(seq);
        int lo = 145728275;
        int mod = reversed ^ 0x8afa313;

        // Null hashes the same as "" for a given bias, and strings that agree on their first 64
        // chars hash equal.
        String s1 = s == null ? "" : s;
        int lim = Math.min(s1.length(), 64);

        for (int i = 0; i < lim; i++) {
            char ch = s1.charAt(i);

            // Arithmetic shift copies the sign bit, so a negative lo stays negative after the
            // shift.
            int c2 = lo >> (seed & 0x1f);
            int folded = lo ^ lo >> (ch & 0x1f);
            mod = c2 + (c2 + ch);
            for (int tc = 0; tc < 3; tc++) {
                int adj = mod ^ (Integer.lowestOneBit(ch) ^ folded ^ folded - folded);
                mod = (adj + folded) * 313 + ((seed | adj) ^ adj & 0xa9);
            }
            lo = (Integer.lowestOneBit(mod) ^ folded) - Integer.rotateRight(mod, folded & 0x1f)
                    - ((Integer.reverseBytes(mod) ^ seq) + Integer.rotateLeft(mod, mod & 0x1f));
        }

        return Integer.rotateLeft(lo, 5) - mod ^ seq;
    }

    /**
     * Bucket a sequence of integers (at most 32, from last to first) into 9
     * buckets by a deterministic mixing routine. Buckets are stored in a
     * {@code TreeMap} for consistent ordering of keys.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] arr) {
        int seq = seed;
        int bits = Integer.bitCount(seq);
        int lo = 145728152;
        int mod = bits ^ 0x8afa298;

        int n1 = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n1; i++) {
            // The first n1 entries are visited last to first, so each bucket lists values in
            // reverse input order.
            int val = arr[n1 - 1 - i];

            switch ((Integer.highestOneBit(val) ^ seq) & 3) {
                case 0:
                    lo -= Integer.rotateLeft(seq, seq & 0x1f);
                    break;
                case 1:
                    lo -= (lo + val) * 669;
                    break;
                case 2:
                    mod = Integer.rotateLeft(mod, seed & 0x1f) - (Integer.bitCount(seed) ^ seq);
                    break;
                case 3:
                    seq = lo >>> (lo & 0x1f);
                    break;
                default:
                    lo -= Integer.rotateRight(mod, lo & 0x1f);
                    break;
            }

            seq ^= (mod | lo) ^ mod & 0x32e;
            lo = lo - ((Integer.reverseBytes(mod) ^ lo) - (seq >> (lo & 0x1f))) ^ mod >> (val & 0x1f);

            for (int k = 0; k < 2; k++) {
                if (seq >>> (k & 0x1f) < mod) {
                    mod = seed * seq;
                } else {
                    mod -= seed * mod + (lo + seq) * 393;
                }
            }

            // Masking the sign bit keeps bucket ids in 0..8, and the TreeMap iterates them in
            // ascending order.
            int bucket = ((Integer.rotateLeft(lo, 18) - mod ^ seq) & 0x7fffffff) % 9;

            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(val ^ mod);
        }

        return out;
    }

    /**
     * Generate a sequence of 64-bit hash values for a given integer
     * {@code bias}. The number of generated hashes equals {@code bias},
     * clamped to 0..64.
     */
    public List<Long> hashSequence(int bias) {
        // The starting state also depends on bias, so the list for bias 3 is not in general a
        // prefix of the list for bias 4.
        int seq = seed ^ bias;
        int reversed = Integer.reverse(seq);
        int lo = 145728590;
        int mod = reversed ^ 0x8afa44e;

        List<Long> res = new ArrayList<>();
        // Negative bias yields an empty list and anything above 64 is capped. For example, bias =
        // -5 gives no entries and bias = 100 gives 64.
        int genCount = Math.min(64, Math.max(0, bias));

        for (int i = 0; i < genCount; i++) {

            // g counts down from genCount - 1 to 0 and feeds both the branch and the final XOR, so
            // each position mixes in its own index.
            int g = genCount - 1 - i;

            if ((mod + mod) * 677 == mod) {
                int shifted = mod << (seq & 0x1f);
                lo = shifted ^ shifted * g;
            } else {
                seq += Integer.rotateLeft(mod, lo & 0x1f) - (mod ^ seq);
            }

            seq -= mod + g - (seq ^ seq);

            int block = 4;
            int seedNow;
            // The do-while body always runs at least once, which is what lets seedNow count as
            // definitely assigned when t is computed below; a plain while loop here would not
            // compile.
            do {
                int group = seq + lo;
                seedNow = seed;
                mod -= group ^ lo << (seedNow & 0x1f);
                lo += (seq | seedNow) ^ seq & 0x34;
            } while (--block > 0);

            mod ^= g ^ lo;
            int t = lo - ((seq | seedNow) ^ seq & 0x102);
            int u = t ^ t + mod + (seedNow + seq);
            lo = u - (seq ^ u);

            res.add((long) (Integer.rotateLeft(lo, 30) ^ seq ^ mod) << 32 ^ lo & 0xffffffffL);
        }

        return res;
    }

    /**
     * Bucket integers (at most 32) into 14 buckets. The map returned is a
     * TreeMap keyed by bucket index holding lists of mixed values observed
     * for that bucket.
     */
    public Map<Integer, List<Integer>> bucketByHashMod(int[] arr) {
        int seq = seed;
        int reversed = Integer.reverse(seq);
        int lo = 145728275;
        int mod = reversed ^ 0x8afa313;

        int newLength = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> mp = new TreeMap<>();

        for (int j = 0; j < newLength; j++) {
            int v = arr[j];

            int t = mod - ((Integer.lowestOneBit(seed) ^ mod) - Integer.rotateLeft(mod, seq & 0x1f));
            int u = t | lo;
            switch ((t & 0x226 ^ u) & 3) {
                case 0: {
                    int seedNow = seed;
                    seq -= seq + seedNow - ((seedNow | lo) ^ lo & 0x232);
                    break;
                }
                case 1:
                    lo ^= t >> (t & 0x1f);
                    break;
                case 2:
                    lo += (seq ^ t) + (u ^ lo & 0x1fd);
                    break;
                default:
                    seq += Integer.reverse(seed) ^ seq;
                    break;
            }

            int w = seq - (Integer.reverse(seq) ^ t);
            lo += w & 0x1c0 ^ (w | v);
            mod = (t + v) * 279;
            seq = lo + lo;

            // Bucket ids are 0..13 after clearing the sign bit. The stored value uses the mod just
            // recomputed from this element's v.
            int bucket = ((Integer.rotateLeft(lo, 27) + mod ^ seq) & 0x7fffffff) % 14;
            mp.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ mod);
        }

        return mp;
    }

    /**
     * Find the index of a target value in the input array (at most 32 entries)
     * by running a deterministic mixing routine and selecting the last matching
     * index, or -1 if none matched.
     *
     * This mirrors {@code findIndexOfHash} but uses a different internal
     * sequence of transformations.
     */
    public int findIndexOfValue(int[] arr, int tv) {
        int seq = seed ^ tv;
        int mod = Integer.reverse(seq) ^ 0x8afa36d;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);

        int res = -1;

        for (int i = 0; i < lim; i++) {
            int v = arr[i];

            int min = (seq ^ (Integer.bitCount(mod) ^ 0x8afa36d)) - 2008041338;

            if (mod * 145728365 >= min) {
                mod ^= (v ^ mod) - 291456730;
                seq = min + min + mod * mod;
            } else {
                seq = mod - seed;
            }

            int mask = mod - ((seed + seq) * 961 + (145728365 >>> (seq & 0x1f)));
            mod = mask - Integer.rotateLeft(145728365, mask & 0x1f);

            // matching case
            if ((Integer.rotateLeft(145728365, 25) - mod ^ seq) == tv) {
                // Later matches overwrite res, so the last matching index is returned.
                res = i;
            }
        }

        return res;
    }

    /**
     * Count characters from a string (at most 64) into 3 buckets based on a
     * character-level mixing function. Returns the weighted counts per bucket.
     */
    public int[] countCharBuckets(String query) {
        int seq = seed;
        int reversed = Integer.reverseBytes(seq);
        int lo = 145728597;
        int mod = reversed ^ 0x8afa455;

        String q = query == null ? "" : query;
        int len = Math.min(q.length(), 64);
        int[] out = new int[3];

        for (int i = 0; i < len; i++) {
            char ch = q.charAt(i);

            int jFactor = mod - Integer.rotateRight(seq, mod & 0x1f);
            int t = jFactor - ((jFactor | ch) ^ jFactor & 0x211);
            int u = seed ^ seq;
            mod = t ^ (Integer.rotateLeft(t, ch & 0x1f) ^ u);
            if (seq * lo != mod) {
                lo += seq + mod;
                seq = (seq | lo) ^ lo & 0x3cd;
            } else {
                mod ^= mod + lo ^ Integer.rotateLeft(seq, lo & 0x1f);
            }

            // Clearing the sign bit keeps the bucket index in 0..2 for any mix.
            int bucket = ((Integer.rotateLeft(lo, 22) ^ seq ^ mod) & 0x7fffffff) % 3;
            // Each character adds a weight of 1..4 to one bucket, so the counts sum to between len
            // and 4 * len; ten characters give a total of 10 to 40.
            out[bucket] += (mod & 3) + 1;
        }

        return out;
    }

    /**
     * Nested-hash variant over at most 16 rows of 16 entries, processing each
     * row from first to last entry. This produces a different sequence of mixing
     * operations compared to {@link #hashNested(int[][])}.
     */
    public long hashNestedRows(int[][] rows) {

        int seq = seed;
        int bits = Integer.bitCount(seq);
        int vol = 145728696;
        int mod = bits ^ 0x8afa4b8;

        int len2 = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < len2; r++) {
            int[] subarr = rows[r];
            if (subarr == null) {
                continue;
            }

            int len = Math.min(subarr.length, 16);

            for (int c = 0; c < len; c++) {
                int val = subarr[c];

                int bound = seq ^ (seq ^ seq);
                for (int hold = 3; hold >= 0; hold--) {
                    if (seed * vol != hold) {
                        vol -= bound ^ val ^ bound >> (vol & 0x1f);
                    } else {
                        mod ^= bound ^ bound;
                    }
                }

                seq = bound - (vol - val ^ (vol ^ val));
                int tg = mod + ((seed + seq) * 523 - (Integer.highestOneBit(val) ^ mod));
                vol += Integer.bitCount(val) ^ seq ^ vol * seq;

                if (tg - seq < tg) {
                    tg -= Integer.reverse(vol) ^ vol;
                    vol = Integer.rotateLeft(vol, tg & 0x1f) - (val + seq) * 117;
                } else {
                    seq += tg - val + (tg ^ tg);
                }

                mod = tg - (Integer.highestOneBit(seq) ^ seq);
            }
        }

        return (long) (Integer.rotateLeft(vol, 30) - mod ^ seq) << 32 ^ vol & 0xffffffffL;
    }

    /**
     * Search for a match position using an alternate mixing function and
     * comparisons against the provided {@code tv} target value. Returns the
     * last matching index or -1 when no match is found.
     */
    public int findMatchIndex(int[] values, int tv) {

        int seq = seed ^ tv;
        int mod = Integer.bitCount(seq) ^ 0x8afa468;

        int lim = values == null ? 0 : Math.min(values.length, 32);

        int bit = -1;

        for (int i = 0; i < lim; i++) {
            int v = values[i];

            mod = mod ^ Integer.lowestOneBit(145728616) ^ 145728616 * seq;
            int selector = Integer.bitCount(v) ^ 0x8afa468;

            switch (selector & 3) {
                case 0:
                    seq -= (145728616 >>> (mod & 0x1f)) - Integer.rotateLeft(145728616, v & 0x1f);
                    break;
                case 1:
                    mod = Integer.reverse(mod) ^ seq;
                    break;
                case 2:
                    mod ^= (Integer.reverse(mod) ^ mod) - (mod + 145728616);
                    break;
                default:
                    mod += seq >> (v & 0x1f);
                    break;
            }

            int seedNow = seed;
            int t = seq + ((mod | seedNow) ^ mod & 0x1b3);
            seq = t ^ t - seedNow;
            for (int j = 3; j > 0; j--) {
                int diff = mod - 145728616;
                if (diff != mod) {
                    seq = diff;
                } else {
                    mod ^= seq * seq;
                }
            }

            if ((Integer.rotateLeft(145728616, 1) - mod ^ seq) == tv) {
                // Later matches overwrite bit, so the last matching index is returned, or -1 if
                // none matched.
                bit = i;
            }
        }
        return bit;
    }

    /**
     * Count strings (at most 32) into a map keyed by the trimmed string followed
     * by a short hexadecimal tag derived from internal mixing; null strings count
     * as empty. Returns a LinkedHashMap mapping keys to counts.
     */
    public Map<String, Integer> countStrings(String[] strs) {
        int seq = seed;
        int reversed = Integer.reverse(seq);
        int mult = 145727890;
        int mod = reversed ^ 0x8afa192;

        int lim = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();

        for (int j = 0; j < lim; j++) {
            String s = strs[j];
            // A null entry uses 0 as its hash input here and is keyed as the empty string below.
            int size = s == null ? 0 : s.hashCode();

            switch (Integer.rotateLeft(mod, seed & 0x1f) & 3) {
                case 0:
                    mod += (size | mult) ^ mult & 0x2d4 ^ mult + mult;
                    break;
                case 1:
                    mult -= (Integer.highestOneBit(seed) ^ seq) - (mod - size);
                    break;
                case 2:
                    mod -= mod << (size & 0x1f);
                    break;
                case 3:
                    seq -= Integer.rotateLeft(mod, seq & 0x1f);
                    break;
                default:
                    seq ^= (seq ^ mod) - (mult - seed);
                    break;
            }

            mod -= seq ^ mod;
            int t = mult + (mult - mod);
            mult = t ^ Integer.rotateLeft(seq, seed & 0x1f) - (mod - t);

            int it = 3;
            do {
                if (mult - seed <= it) {
                    seq ^= Integer.rotateRight(mod, mod & 0x1f);
                } else {
                    mod = seq + mod - (mod - it);
                }
            } while (--it > 0);

            // The key base is trimmed, but the hash input above came from the untrimmed string, so
            // " a" and "a" share a base yet may get different tags.
            String nakey = strs[j] == null ? "" : strs[j].trim();
            // Masking to 0..31 makes the tag one or two lowercase hex digits, from "0" to "1f".
            String nb = Integer.toHexString((Integer.rotateLeft(mult, 6) ^ seq ^ mod) & 0x1f);

            String key = nakey + nb;
            Integer vi = mp.get(key);
            // Repeated keys accumulate their counts, and the LinkedHashMap keeps keys in
            // first-seen order.
            int next = 1 + (vi == null ? 0 : vi);
            mp.put(key, next);
        }

        return mp;
    }

    /**
     * Apply a sequence of ordered mixing steps to each integer in the input
     * array (at most 32) using the current seed as a base and return the
     * resulting array.
     */
    public int[] mixInts(int[] elms) {
        int seq = seed;
        int bits = Integer.bitCount(seq);
        int lo = 145728186;
        int mod = bits ^ 0x8afa2ba;

        int len = elms == null ? 0 : Math.min(elms.length, 32);
        int[] int2 = new int[len];

        for (int i = 0; i < len; i++) {
            int val = elms[i];

            for (int t = 0; t < 3; t++) {
                if (Integer.rotateLeft(lo, seq & 0x1f) >= lo) {
                    lo ^= (seq | val) ^ seq & 0x289;
                } else {
                    seq ^= seq ^ t;
                }
            }

            lo ^= lo << (seq & 0x1f);
            seq -= seq - lo ^ (Integer.reverseBytes(lo) ^ mod);

            if (((lo | seq) ^ lo & 0x2b) == mod) {
                lo -= mod + seq;
                seq ^= Integer.rotateRight(lo, mod & 0x1f) ^ Integer.rotateRight(mod, seq & 0x1f);
            } else {
                mod ^= Integer.rotateLeft(mod, seed & 0x1f) - (seq + mod);
            }

            mod ^= seq - mod;

            int2[i] = Integer.rotateLeft(lo, 10) ^ seq ^ mod;
        }

        return int2;
    }

    /**
     * Generate a sequence of 64-bit hashes for a value {@code n} similar to
     * {@link #hashSequence(int)} but with a different initial mixing seed and
     * different internal operations.
     *
     * The number of items returned equals {@code n}, clamped to 0..64.
     */
    public List<Long> hashSequenceAlt(int n) {

        int seq = seed ^ n;
        int reversed = Integer.reverse(seq);
        int start = 145727846;
        int mod = reversed ^ 0x8afa166;

        List<Long> list = new ArrayList<>();

        // The length is n clamped to 0..64: n = -1 gives an empty list and n = 80 gives 64
        // entries. Since seq starts from seed ^ n, different n values produce unrelated sequences.
        int li = Math.min(64, Math.max(0, n));

        for (int i = 0; i < li; i++) {
            // pos counts down from li - 1 to 0 and is mixed into seq and d2 for this entry.
            int pos = li - 1 - i;
            seq += (Integer.lowestOneBit(pos) ^ seq) - (seq + start) * 765;
            for (int pa = 0; pa < 2; pa++) {
                start = (seq + seq) * 907 + Integer.rotateRight(mod, seed & 0x1f);
            }
            int d2 = mod ^ (pos ^ seq);
            for (int k = 0; k < 3; k++) {
                int diff = seq ^ start;
                seq = diff - ((diff >>> (start & 0x1f)) - diff * start);
            }
            mod = d2 - d2 * d2;

            list.add((long) (Integer.rotateLeft(start, 27) - mod ^ seq) << 32 ^ start & 0xffffffffL);
        }

        return list;
    }

    /**
     * Scale a series of double values (at most 32) using a deterministic
     * sequence of mixing steps derived from the seed and the low bits of each
     * value. Returns a new array of transformed doubles.
     */
    public double[] scaleDoubles(double[] values) {

        int seq = seed;
        int reversed = Integer.reverse(seq);
        int factor = 145727722;
        int mod = reversed ^ 0x8afa0ea;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Casting the raw IEEE bits to int keeps only their low 32 bits, so values whose low
            // mantissa bits are all zero share eb = 0. For example, 1.0 (0x3FF0000000000000) and
            // 2.0 (0x4000000000000000) both give 0.
            int eb = (int) Double.doubleToLongBits(values[i]);

            int sk = Integer.bitCount(mod) ^ seq ^ (seq + factor) * 803;
            for (int x = 0; x < 4; x++) {
                seq -= Integer.rotateLeft(seq, eb & 0x1f);
                factor -= (seed ^ factor) + sk * sk;
            }

            seq ^= Integer.rotateLeft(seq, eb & 0x1f);
            mod = seed * factor;
            // The multiplier is always 1..128 and the divisor is at least 1.0, because mod is
            // widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483649.0 rather
            // than a negative value. NaN and infinite inputs stay NaN or infinite, and a zero
            // input keeps its sign.
            out[i] = values[i] * (((Integer.rotateLeft(factor, 2) ^ seq ^ mod) & 0x7f) + 1.0)
                    / (Math.abs((double) mod) + 1.0);
        }

        return out;
    }

    /**
     * Produce a single mixed integer for an integer {@code bias} using a
     * mixing sequence parameterized by the current seed.
     */
    public int mixSingle(int bias) {
        int seq = seed ^ bias;
        int reversed = Integer.reverseBytes(seq);
        int mx = 145728402;
        int mod = reversed ^ 0x8afa392;

        for (int i = 0; i < 4; i++) {
            if (mx * mx == i) {
                mod += mod * mod + (mx ^ bias);
            } else {
                mx = ((seq | seq) ^ seq & 0x129) + seq * i;
            }
        }

        int marker;
        if ((mx ^ mod) == seq) {
            seq += seq - mx;
            marker = mx - bias - (mx & 0x390 ^ (mx | mod));
        } else {
            marker = (mod + bias) * 21 - (mx >> (seq & 0x1f)) ^ mx;
        }

        int between = seq * seed + (mod + mod);
        int rot = mod + (Integer.rotateLeft(between, bias & 0x1f) - (between - between));

        return between ^ Integer.rotateLeft((mod + marker) * 465 ^ marker, 13) + ((bias + rot) * 245 ^ rot);
    }

    /**
     * Produce a single mixed integer for {@code n}, using a mixing sequence
     * distinct from {@link #mixSingle(int)}.
     */
    public int mixSingleAlt(int n) {
        int seq = seed ^ n;
        int mod = Integer.bitCount(seq) ^ 0x8afa17f;

        int base = seq * n - (145727871 + n);
        int mult = ((mod | mod) ^ mod & 0x3e5) + ((seed | mod) ^ mod & 0x3ac);
        int mixed = mult + ((base + mult) * 121 - (mod >>> (base & 0x1f)));
        int s1 = mixed - Integer.rotateRight(mixed, n & 0x1f);

        // branch variety
        int seedLocal = seed;
        int diff = mod - (mod ^ seedLocal);
        int r;
        switch ((diff + diff) & 3) {
            case 0:
                r = (n ^ diff) + seedLocal * base;
                break;
            case 1:
                r = diff + ((s1 + base) * 529 - ((n | s1) ^ s1 & 0x185));
                break;
            default:
                r = (n + diff) * 677 ^ diff;
                break;
        }

        return r ^ (Integer.rotateLeft(base, 15) ^ s1);
    }

    /**
     * Mix two ints into a 64-bit value; the result folds in the greatest common
     * divisor of two values derived from the inputs and the mixed state.
     */
    public long mixPairWide(int first, int second) {
        int reversed = Integer.reverseBytes(first ^ second ^ seed);
        int prime = 145727976;
        int mod = reversed ^ 0x8afa1e8;
        int tc = Integer.highestOneBit(first) ^ 0x8afa1e8;
        int xor = mod ^ Integer.rotateLeft(mod, first & 0x1f) + Integer.rotateLeft(mod, mod & 0x1f);

        // Since xor ^ xor is 0, the pass with j = 1 updates prime and the pass with j = 0 updates
        // tc, in that order.
        for (int j = 1; j >= 0; j--) {
            if ((xor ^ xor) != j) {
                prime += tc ^ xor ^ ((seed | prime) ^ prime & 0x2b4);
            } else {
                tc ^= Integer.highestOneBit(xor) ^ prime ^ (tc ^ xor);
            }
        }

        int mult = prime ^ (xor + prime) * 41;
        for (int j = 0; j < 3; j++) {
            mult ^= Integer.rotateLeft(xor, tc & 0x1f) + Integer.rotateLeft(tc, 0x1f & seed);
            tc = tc * mult - (mult - seed);
        }

        // The numerator is at least 1 even for first = 0, and Integer.MIN_VALUE stays positive
        // after widening.
        long numerator = Math.abs((long) first) + (tc & 0xff) + 1L;
        // The denominator is at least 1, so the remainder loop below never divides by zero.
        long denominator = Math.abs((long) second) + (mult & 0xff) + 1L;
        // Euclid's algorithm
        while (denominator != 0) {
            long t = numerator % denominator;
            numerator = denominator;
            denominator = t;
        }

        // Shift and rotate results are ints sign-extended to long before the XOR with the gcd, so
        // a negative mix fills the high half with ones.
        return numerator ^ (xor ^ (Integer.rotateLeft(mult, 31) ^ tc));
    }

    /**
     * Scramble bytes using a secondary keyed mixing variant distinct from
     * {@link #scrambleBytes(byte[], int)}. At most 32 bytes are produced.
     */
    public byte[] scrambleBytesKeyed(byte[] bytes, int key) {
        int seq = key ^ seed;
        int reversed = Integer.reverseBytes(seq);
        int mold = 145728072;
        int mod = reversed ^ 0x8afa248;

        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] newBytes = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bytes[i];

            int r = mold - (mold * seq + (Integer.highestOneBit(mod) ^ mold));
            int m = mod ^ mod * seq;
            seq -= r - m;
            mod = m ^ (seed * m ^ seq >> (seq & 0x1f));
            mold = r ^ ((r | r) ^ r & 0x3d4);

            // b is sign-extended to int before its bytes are reversed: b = 1 gives 0x01000000,
            // while b = -1 stays 0xFFFFFFFF.
            if ((Integer.reverseBytes(b) ^ mod) > mod) {
                int r2 = mod ^ seed + mold;
                mod = r2 * mold ^ (seq + r2) * 415;
            } else {
                mold += ((seed | mold) ^ mold & 0xcc) - Integer.rotateLeft(mold, mold & 0x1f);
            }

            // The cast keeps only the low 8 bits of the mix.
            newBytes[i] = (byte) (Integer.rotateLeft(mold, 21) ^ seq ^ mod);
        }

        return newBytes;
    }

    /**
     * Bucket integers (at most 32, from last to first) into 9 buckets by a
     * deterministic mixing routine. Returns a TreeMap from bucket index to the
     * list of mixed values.
     */
    public Map<Integer, List<Integer>> countTokenBuckets(int[] img) {
        int seq = seed;
        int reversed = Integer.reverseBytes(seq);
        int mean = 145728694;
        int mod = reversed ^ 0x8afa4b6;

        int n = img == null ? 0 : Math.min(img.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = img[n - 1 - i];

            if ((Integer.bitCount(v) ^ seq) != v) {
                int sum = mod + (mean + seq + (seq ^ v));
                mod = sum - (sum + sum);
            } else {
                seq -= mean - seq ^ mod * v;
            }

            for (int k = 0; k < 4; k++) {
                mean += Integer.lowestOneBit(mean) ^ seq;
                seq += (mod + seq) * 383;
            }

            int t = mod + (((mod | mod) ^ mod & 0x126) - (mean - mod));
            mod = t - (t >> (t & 0x1f));
            mean ^= (mod >> (seed & 0x1f)) - Integer.rotateLeft(mod, mean & 0x1f);

            // Bucket ids are 0..8. Entries are visited last to first, so each list is in reverse
            // input order.
            int bucket = ((Integer.rotateLeft(mean, 2) - mod ^ seq) & 0x7fffffff) % 9;
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ mod);
        }

        return out;
    }

    /**
     * Mix each integer of the input (at most 32) through a state carried from
     * element to element and return the resulting array. The mixing is
     * call-scoped and does not alter the seed.
     */
    public int[] mixIntsWithState(int[] src) {
        int seq = seed;
        int reversed = Integer.reverseBytes(seq);
        int mult = 145728649;
        int mod = reversed ^ 0x8afa489;

        int lima = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[lima];

        for (int i = 0; i < lima; i++) {
            int v = src[i];

            mod ^= mult - seed;
            int hold;
            if ((mod + mult) * 467 <= mult) {
                int adjusted = Integer.reverseBytes(v) ^ mult;
                int seedNow = seed;
                seq = adjusted - (mult ^ seedNow);
                hold = mult - (seedNow + mult ^ mod - seedNow);
            } else {
                hold = mult + (mod + mod) * 245;
            }

            seq ^= (mod + hold) * 481 ^ hold * mod;
            mult = (hold | seq) ^ seq & 0x3b4 ^ hold << (seed & 0x1f);

            int it = 2;
            do {
                if ((seq + mod) * 537 == it) {
                    mult -= mod * v;
                } else {
                    seq += seed * mult;
                }
            } while (--it > 0);

            out[i] = Integer.rotateLeft(mult, 1) ^ seq ^ mod;
        }

        return out;
    }

    /**
     * Maintain a cumulative sequence of 64-bit hashes for an array of ints
     * (at most 32); each entry is the XOR of all per-value hashes so far.
     */
    public long[] cumulativeHashesAlt(int[] rsi) {
        int seq = seed;
        int reversed = Integer.reverse(seq);
        int factorial = 145727762;
        int mod = reversed ^ 0x8afa112;

        int len = rsi == null ? 0 : Math.min(rsi.length, 32);
        long[] cumArr = new long[len];
        long cum = 0L;
        for (int c = 0; c < len; c++) {
            int pv = rsi[c];

            int bset = seq + (seq - factorial ^ mod - seed);
            int folded = (bset & 0x305 ^ (bset | factorial)) + (Integer.reverse(pv) ^ factorial);
            for (int k = 0; k < 4; k++) {
                int seedNow = seed;
                factorial -= (mod ^ seedNow) + (factorial - seedNow);
            }
            seq = folded ^ (factorial ^ folded) + seed * folded;
            cum ^= (long) (Integer.rotateLeft(factorial, 7) - mod ^ seq) << 32 ^ factorial & 0xffffffffL;
            // As in cumulativeHashes, entry c is the XOR of all per-value hashes up to c, so
            // neighbouring entries differ by exactly one value's hash.
            cumArr[c] = cum;
        }
        return cumArr;
    }

    /**
     * Run the value through the secondary mixer, then mix its result with the
     * current seed.
     */
    public int mixViaHelper(int value) {
        // Inside this class the simple name HashMixer means this class, so the helper from
        // app.hash66 has to be named in full. A new helper instance is created on every call.
        app.hash66.HashMixer h = new app.hash66.HashMixer();
        int val = h.mixInteger(value);

        int seq = seed ^ val;
        int mod = Integer.reverseBytes(seq) ^ 0x8afa48b;
        int b = 145728651 - (seq - seq - seq * val);
        int c = b ^ b + seq;
        int d = mod - (seq >> (val & 0x1f));
        int e = d + (d * d ^ c - d);
        // The shift is 0..31. For any shift above 0, e >>> shift fills with zeros, so that term is
        // non-negative.
        int shift = e & 0x1f;

        return Integer.rotateLeft(c ^ Integer.rotateLeft(e, shift), 16) + (e + (e >>> shift)) ^ seq;
    }

    /**
     * Count characters from a string (at most 64) into 8 buckets based on a
     * character-level mixing function. Returns the weighted counts per bucket.
     */
    public int[] countCharBucketsWide(String query) {
        int seq = seed;
        int reversed = Integer.reverseBytes(seq);
        int lo = 145728212;
        int mod = reversed ^ 0x8afa2d4;

        String q = query == null ? "" : query;
        int len = Math.min(q.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < len; i++) {
            char ch = q.charAt(i);

            int k = 2;
            do {
                seq = seq - (mod - mod - (mod + mod)) + ((lo | k) ^ lo & 0x1d4);
            } while (--k > 0);

            int t = mod ^ mod - seed + (mod + ch);
            lo = seq * ch;
            mod = t - t - (lo >>> (t & 0x1f));
            seq += seq << (seq & 0x1f);

            // The bucket index is 0..7 after clearing the sign bit. Weights are 1..4 per
            // character, so the totals lie between len and 4 * len.
            out[((Integer.rotateLeft(lo, 21) + mod ^ seq) & 0x7fffffff) % 8] += (mod & 3) + 1;
        }

        return out;
    }

    /**
     * Mix each input integer (at most 32) with yet another folding routine and
     * return the mixed values sorted; descending if {@code dir} is true,
     * otherwise ascending.
     */
    public int[] sortIntsFolded(int[] arr, boolean dir) {
        int seq = seed;
        int reversed = Integer.reverse(seq);
        int lo = 145727862;
        int mod = reversed ^ 0x8afa176;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = lo ^ (lo - lo ^ ((lo | mod) ^ lo & 0x313));
            if ((t + seq) * 69 < t) {
                mod = mod + t + Integer.rotateLeft(seq, v & 0x1f);
            } else {
                seq = seq & 0x370 ^ (seq | seq);
            }

            mod ^= (t | v) ^ t & 0x3a1;
            lo = t + ((seq + mod) * 243 ^ (mod ^ v));
            seq ^= Integer.highestOneBit(seq) ^ lo ^ (Integer.reverse(lo) ^ mod);

            for (int k = 0; k < 3; k++) {
                mod ^= (mod | v) ^ mod & 0x3ac;
                seq += mod - seed;
            }

            vals[i] = Integer.rotateLeft(lo, 21) + mod ^ seq;
        }

        // selection sort according to dir
        for (int i = 0; i < vals.length; i++) {
            // With dir true the largest remaining value moves to position i, giving descending
            // order; otherwise the order is ascending.
            int best = i;
            for (int j = i + 1; j < vals.length; j++) {
                if (dir) {
                    if (vals[j] > vals[best]) {
                        best = j;
                    }
                } else {
                    if (vals[j] < vals[best]) {
                        best = j;
                    }
                }
            }
            int tmp = vals[i];
            vals[i] = vals[best];
            vals[best] = tmp;
        }

        return vals;
    }

    /**
     * Split the reversed string (at most its last 64 characters) into pieces
     * whose boundaries are chosen by a seeded mixing function.
     */
    public String[] splitText(String text) {
        int seq = seed;
        int reversed = Integer.reverse(seq);
        int lo = 145728343;
        int mod = reversed ^ 0x8afa357;

        String sequence = text == null ? "" : text;
        int lim = Math.min(sequence.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            // The first 64 characters are read last to first, so joining the returned pieces gives
            // that prefix reversed; for example, "abc" yields pieces that concatenate to "cba".
            char c = sequence.charAt(lim - 1 - i);

            int t = mod + (lo << (seq & 0x1f) ^ ((lo | mod) ^ lo & 0x31));
            lo -= seq + c;
            int u = lo ^ t - seq;
            lo = u ^ (u * 0 ^ t + t);
            mod = t - (lo + seq) * 731;

            sb.append(c);
            // A piece closes after the current character whenever bit 1 of the mix is clear. Each
            // piece therefore holds at least one character.
            if (((Integer.rotateLeft(lo, 12) + mod ^ seq) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing piece. Null or empty input returns an empty array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produce a single mixed integer for {@code value} using a short folding
     * loop over the seed.
     */
    public int mixIntFolded(int value) {
        int[] parts = new int[2];
        int seq = seed ^ value;
        int mod = Integer.bitCount(seq) ^ 0x8afa139;
        int t = mod - (Integer.rotateLeft(mod, 25) + Integer.rotateRight(145727801, mod & 0x1f));
        parts[0] = (t | t) ^ t & 0x3a7;
        parts[1] = t * value;
        for (int k = 0; k < 2; k++) {
            int part = parts[k];
        }

        int product = 145727801 * seq;
        // A value XORed with itself is 0, so acc starts at 0 whatever the seed.
        int acc = product ^ product;
        int base = 145727801 - ((value | acc) ^ acc & 0x8f);
        for (int k = 0; k < 4; k++) {
            int diff = base - acc;
            acc = (base >>> (diff & 0x1f)) - (Integer.bitCount(diff) ^ seq) ^ diff;
        }
        return Integer.rotateLeft(base, 24) - acc ^ seq;
    }

    /**
     * Return the last index (among at most 32 entries) at which the mixed state
     * equals {@code target}, or -1. The state evolves per position but does not
     * depend on the entries' values.
     */
    public int findIndexByRotation(int[] arr, int target) {
        int seq = seed ^ target;
        int reversed = Integer.reverse(seq);
        int lo = 145727751;
        int mod = reversed ^ 0x8afa107;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mod = (mod - (mod + mod - ((lo | mod) ^ lo & 0x15d)) - ((seq | lo) ^ seq & 0x2f8) + seq) * 639;

            for (int k = 2; k >= 0; k--) {
                mod ^= seq >> (seed & 0x1f);
                seq += lo ^ k ^ (Integer.highestOneBit(lo) ^ seq);
            }

            for (int k = 0; k < 2; k++) {
                lo += (Integer.reverseBytes(seed) ^ mod) - (Integer.bitCount(lo) ^ mod);
            }

            if ((Integer.rotateLeft(lo, 16) + mod ^ seq) == target) {
                // Later matches overwrite res, so the last matching index is returned.
                res = i;
            }
        }
        return res;
    }
}
