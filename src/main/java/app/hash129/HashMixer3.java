/*
 * Deterministic mixing routines that turn ints, arrays, grids, strings and maps into hash-like
 * values, chunk lists, counts and rescaled copies. Each method copies the seed and fixed constants
 * into local words (mostly s or state, t and acc), walks a bounded prefix of its input (at most
 * 16x16 grid cells, 32 elements or 64 characters) updating those words with wrapping int
 * arithmetic, rotations and state-chosen branches, and returns a newly built result. Every array,
 * string or map argument that is null is treated as empty. The only shared state is the public
 * seed field, which every method reads and none writes, so calls may come in any order. The packed
 * 64-bit results put a mixed word in the high half and t, read as unsigned, in the low half.
 */
package app.hash129;

import app.hash2.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer3
 * Deterministic mixing utilities driven by a 32-bit seed.
 * Arrays and maps are truncated to a fixed number of leading elements (16, 32 or 64 depending on the method).
 */
public final class HashMixer3 {

    /**
     * Public and mutable, and read at call time by every method, so changing it between calls
     * changes all later outputs; no method assigns it.
     */
    public int seed = 299121;
    /**
     * Set once, to the same fixed value, by the only constructor.
     */
    public final long salt;

    public HashMixer3() {
        salt = 944010793L;
    }

    // 64-bit checksum over a grid of at most 16x16 entries, each row read back to front
    public long checksum2D(int[][] grid) {
        // s, t and acc are the rolling state; they start from the seed and constants, so a null or
        // empty grid still returns a seed-dependent value built from these starting words alone.
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 944011428;
        int acc = bits ^ 0x384478a4;
        final int MAX_ROWS = 16;
        final int MAX_COLS = 16;
        // Rows past the first 16 are ignored; a null row and an empty row both leave the state
        // untouched.
        int rows = (grid == null) ? 0 : Math.min(grid.length, MAX_ROWS);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, MAX_COLS);
            for (int c = 0; c < cols; c++) {
                // Columns are read from cols - 1 down to 0 within the first 16, so a row of length
                // 20 is read at indices 15, 14, ..., 0 and indices 16 to 19 are never read.
                int v = grid[r][(cols - 1 - c)];
                // Java precedence matters here: + and - bind tighter than ^, so each ^ combines
                // already-summed operands; regrouping any of these terms would change the
                // checksum.
                acc = (acc - (s * acc - (s + t) * 939) ^ t - v) + (s - v ^ (Integer.highestOneBit(seed) ^ t));
                int m = s - (((v | s) ^ s & 0x1bf) - (acc + acc));
                // Which update runs depends on the fresh m and acc, so the path varies per
                // element; both paths feed s below, which carries into the next element.
                if ((Integer.lowestOneBit(m) ^ t) < acc) {
                    t ^= seed * t ^ m >>> (seed & 0x1f);
                    m = (m | t) ^ t & 0x3a9;
                } else {
                    acc -= (seed | acc) ^ acc & 0x23f;
                }
                s = m ^ (Integer.reverse(acc) ^ m) - Integer.rotateLeft(m, t & 0x1f);
            }
        }
        // Because << binds tighter than ^ and & tighter than ^, this is (hi << 32) ^ (t &
        // 0xffffffffL): the high word is (rotateLeft(t, 14) - acc) ^ s and the low word is t as
        // unsigned. For hi = 1 and t = -1 the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(t, 14) - acc ^ s) << 32 ^ t & 0xffffffffL;
    }

    // Last index (within the first 32 elements) whose mixed state matches target, or -1
    public int findIndexXor(int[] arr, int target) {
        final int MAX = 32;
        // target is folded into the starting state, so searching one array for two different
        // targets runs through different states, not merely a different final comparison.
        int sDyn = seed ^ target;
        int swapped = Integer.reverseBytes(sDyn);
        int t = 944011033;
        int acc = swapped ^ 0x38447719;
        // For a null or empty array the loop never runs and -1 is returned; elements past index 31
        // are never read.
        int n = (arr == null) ? 0 : Math.min(arr.length, MAX);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = t - (sDyn - v);
            int y = sDyn ^ (Integer.bitCount(x) ^ acc);
            // y >>> (y & 0x1f) shifts y right by its own low five bits; Java masks int shift
            // counts to 0..31 in any case.
            if (y >>> (y & 0x1f) < acc) {
                sDyn = (acc | x) ^ acc & 0x134;
                acc += Integer.lowestOneBit(sDyn) ^ sDyn;
            } else {
                sDyn = y ^ ((x | x) ^ x & 0x12d);
            }
            t = x + (x ^ acc ^ (Integer.reverseBytes(seed) ^ sDyn));
            // res is overwritten on each match instead of returning early, so the last matching
            // index wins; the state keeps evolving after a match, so whether element i matches
            // depends on every earlier element too.
            if ((Integer.rotateLeft(t, 25) ^ sDyn ^ acc) == target) {
                res = i;
            }
        }
        return res;
    }

    // Produces min(64, max(0, value)) composite 64-bit values
    public List<Long> expandBits(int value) {
        final int MAX_ITER = 64;
        // value both seeds the state and sets how many entries are produced.
        int sDyn = seed ^ value;
        int bits = Integer.bitCount(sDyn);
        int t = 944011068;
        int acc = bits ^ 0x3844773c;
        List<Long> out = new ArrayList<>();
        // Negative values give an empty list and values above 64 are capped: value = 5 yields 5
        // entries, value = -3 yields none, value = 100 yields 64.
        int iter = Math.min(MAX_ITER, Math.max(0, value));
        for (int i = 0; i < iter; i++) {
            // idx counts down from iter - 1 to 0 and is only read on the branch-0 path.
            int idx = iter - 1 - i;
            // Parsed as (sDyn - seed) & 3, so branch is 0..3: 0 resets t from idx, 1 uses the
            // delta below, and 2 and 3 share the path that first resets t from acc.
            int branch = sDyn - seed & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    t = acc + seed;
                    delta = (sDyn | seed) ^ sDyn & 0x357;
                } else {
                    // t - t cancels, so delta = -(t + acc) and the following t -= delta leaves t =
                    // 2t + acc; for t = 3 and acc = 4 that gives t = 10.
                    delta = t - t - (t + acc);
                }
                t -= delta;
            } else {
                t = sDyn - idx;
            }
            Integer.rotateRight(t, sDyn + (acc + sDyn - Integer.rotateLeft(t, t & 0x1f)) & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds of t = t * (1 - acc) with wrapping multiplication; if acc is 1, t
                // becomes 0 in the first round and stays 0.
                t -= t * acc;
            }
            sDyn = acc * t + (acc + seed) * 595 + (acc >>> (seed & 0x1f));
            // Each entry has (rotateLeft(t, 27) ^ sDyn ^ acc) in the high 32 bits and t as
            // unsigned in the low 32 bits, the same layout as the grid checksums.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 27) ^ sDyn ^ acc) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    // Small bitwise hash of a single int
    public int scramble(int v) {
        // A pure function of v and the seed; nothing depends on input length.
        int sDyn = v ^ seed;
        int reversed = Integer.reverse(sDyn);
        int t = 944011379;
        int acc = reversed ^ 0x38447873;

        // Exactly two rounds, with remaining = 1 then 0, so the threshold drops on the second
        // round; seed * sDyn can wrap, so a large positive product may compare as negative.
        for (int remaining = 1; remaining >= 0; remaining--) {
            if (seed * sDyn >= remaining) {
                t ^= sDyn * t + Integer.rotateLeft(acc, sDyn & 0x1f);
            } else {
                t += (t + sDyn) * 729 ^ (t ^ acc);
            }
        }

        int spread = acc - Integer.rotateLeft(acc, acc & 0x1f);
        int mixed = sDyn ^ ((seed | spread) ^ spread & 0x305);
        // + binds tighter than ^, so this is mixed ^ (rotateLeft(t, 27) + ((spread ^ (t ^ spread))
        // - (mixed - t))).
        return mixed ^ Integer.rotateLeft(t, 27) + ((spread ^ (t ^ spread)) - (mixed - t));
    }

    // Byte array of the input's length (at most 32); the bytes come from the mixing state only
    public byte[] xorBytes(byte[] data, int mod) {
        final int MAX = 32;
        // mod enters the starting key, so the same data with a different mod gives different
        // bytes.
        int k = mod ^ seed;
        int acc = 0x38447753 ^ Integer.reverse(k);
        // Output length is min(data.length, 32), and 0 for null.
        int n = (data == null) ? 0 : Math.min(data.length, MAX);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = (Integer.bitCount(k) ^ k) - (k ^ acc);
            int u = k + (((k | k) ^ k & 0x14d) - Integer.rotateRight(acc, k & 0x1f));
            int shift = t & 0x1f;
            Integer.rotateLeft(u, shift);
            Integer.highestOneBit(acc);
            // Four rounds, each using the acc left by the previous one while t and u stay fixed.
            for (int j = 0; j < 4; j++) {
                acc += (t >>> (u & 0x1f)) - (seed ^ acc);
            }
            acc ^= seed * u;
            // Two bits of the rotated acc pick the case: 0 and 1 update acc, while 2 and 3 both
            // reach default, which updates t instead.
            switch (Integer.rotateRight(acc, shift) & 3) {
                case 0:
                    acc += u;
                    break;
                case 1:
                    acc ^= (seed + t) * 281 + (acc - t);
                    break;
                default:
                    t ^= u - seed ^ ((u | u) ^ u & 0x3d7);
            }
            // k is re-derived for every byte, so each output byte depends on all earlier
            // positions.
            k = u ^ acc + acc + (seed + acc);
            // The cast keeps only the low 8 bits of (rotateLeft(t, 13) - acc) ^ k; a value of
            // 0x1FF becomes (byte) 0xFF, which is -1.
            out[i] = (byte) (Integer.rotateLeft(t, 13) - acc ^ k);
        }
        return out;
    }

    // Splits the reversed text (at most 64 chars) into chunks at state-dependent positions
    public String[] splitByParity(String text) {
        final int MAX_CHARS = 64;
        // A null text is treated as empty and yields an empty array.
        String s = (text == null) ? "" : text;
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int t = 944011462;
        int acc = swapped ^ 0x384478c6;
        // Only the first 64 characters are used, walked from index len - 1 down to 0: for "abc"
        // the chunks concatenate to "cba", and in a 70-char text indices 64 to 69 are never read.
        int len = Math.min(s.length(), MAX_CHARS);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            acc ^= t - seed;
            int l = acc - state ^ t >>> (ch & 0x1f);
            t = (t + acc) * 889;
            state = l ^ ((seed | t) ^ t & 0x15d ^ acc + ch);
            // Rotates acc by its own low five bits; the <= 11 test is signed, so any negative
            // rotated value takes the first branch.
            if (Integer.rotateLeft(acc, acc & 0x1f) <= 11) {
                int x = t ^ state;
                t = x ^ acc - state - (state + x);
            } else {
                acc ^= (acc + acc) * 993 ^ ((acc | acc) ^ acc & 0x19c);
            }
            cur.append(ch);
            // A chunk closes right after its character is appended, so no chunk is empty; the cut
            // happens when the low bit of the mixed word is 0.
            if (((Integer.rotateLeft(t, 6) ^ state ^ acc) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, so the chunks always concatenate to every processed
        // character in processing order.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    // Splits the text (at most 64 chars) into chunks at state-dependent positions
    public String[] splitWords(String text) {
        final int MAX_CHARS = 64;
        String s = (text == null) ? "" : text;
        int state = seed;
        int reversed = Integer.reverse(state);
        int t = 944011159;
        int acc = reversed ^ 0x38447797;
        // At most the first 64 chars, front to back; splitting works on UTF-16 chars, so a
        // surrogate pair can straddle two chunks.
        int n = Math.min(s.length(), MAX_CHARS);
        List<String> parts = new ArrayList<>();
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc -= (state + seed) * 151 + ((t | ch) ^ t & 0xdb);
            // Parsed as (t << (acc & 0x1f)) & 3; any shift of 2 or more clears both low bits and
            // selects case 0.
            switch (t << (acc & 0x1f) & 3) {
                case 0:
                    acc ^= Integer.bitCount(acc) ^ t ^ (state + acc) * 741;
                    break;
                case 1:
                    state -= acc + ch;
                    break;
                case 2:
                    state ^= (seed | t) ^ t & 0x22b;
                    break;
                default:
                    state += acc;
            }
            // Integer.reverseBytes(ch) widens the char to int first, so its bits move into the top
            // bytes.
            t = t * ch - ((state >> (state & 0x1f)) + (Integer.reverseBytes(ch) ^ state));
            w.append(ch);
            // A cut needs the low three bits to be zero, which is a stricter test than the
            // single-bit one in splitByParity.
            if (((Integer.rotateLeft(t, 27) + acc ^ state) & 7) == 0) {
                parts.add(w.toString());
                w = new StringBuilder();
            }
        }
        if (w.length() > 0) {
            parts.add(w.toString());
        }
        return parts.toArray(new String[0]);
    }

    // Mixes the value produced by BitMixer with the seed
    public int mixInt(int x) {
        // A new BitMixer is built on each call, and its result, not x itself, drives the rest of
        // the mix.
        int mixed = new BitMixer().mixValue(x);
        int k = seed ^ mixed;
        Integer.reverseBytes(k);
        // (k | k) is k, so t = (k & 0x187) ^ k, which is k with the bits of 0x187 cleared.
        int t = k & 0x187 ^ (k | k);
        // u = 2t + rotateRight(t, 19), with wrapping arithmetic.
        int u = t + t + Integer.rotateRight(t, 19);
        int v = (mixed + u) * 197 ^ u;
        Integer.highestOneBit(seed);
        Integer.rotateLeft(v, seed & 0x1f);
        int acc = 944011763;
        for (int i = 0; i < 3; i++) {
            acc ^= acc ^ v;
        }
        // Parsed as v ^ (rotateLeft(acc, 12) + t).
        return v ^ Integer.rotateLeft(acc, 12) + t;
    }

    // Alternative single-int mix
    public int mixIntAlt(int x) {
        // For x = 0, lowestOneBit(0) is 0, so low starts equal to k.
        int k = seed ^ x;
        Integer.reverseBytes(k);
        int low = Integer.lowestOneBit(x) ^ k;
        // Only seed's low five bits set the shift, so seeds that differ by 32 shift by the same
        // amount.
        int t = 944010804 + (k << (seed & 0x1f));
        int u = k + (Integer.rotateRight(t, t & 0x1f) - (Integer.bitCount(x) ^ k));

        for (int i = 0; i < 4; i++) {
            // Each round replaces t outright with low arithmetically shifted by a count taken from
            // the previous t, so only the last round's value survives, and it has the same sign as
            // low.
            t = low >> ((t ^ (Integer.lowestOneBit(low) ^ low) - (t + t)) & 0x1f);
        }
        int v = u + (Integer.rotateRight(t, u & 0x1f) ^ (Integer.reverseBytes(seed) ^ low));

        int result;
        // Taken only when the rotated v equals the input exactly; it also bumps low, which reaches
        // the final XOR.
        if (Integer.rotateRight(v, v & 0x1f) == x) {
            low += (low | seed) ^ low & 0x9f;
            result = t - (Integer.reverseBytes(seed) ^ v);
        } else {
            result = (low + low) * 693;
        }
        // low is in the final XOR, so both the branch choice and any change to low in the branch
        // affect the output.
        return Integer.rotateLeft(result, 24) ^ v ^ low;
    }

    // Groups masked values (at most 32, read back to front) into 4 hash buckets
    public Map<Integer, List<Integer>> bucketByHash(int[] src) {
        final int MAX = 32;
        int s = seed;
        int acc = 0x384477bc ^ Integer.reverseBytes(s);
        // At most the first 32 elements, visited from index n - 1 down to 0.
        int n = (src == null) ? 0 : Math.min(src.length, MAX);
        // TreeMap keeps bucket keys ascending; a bucket exists only once something lands in it, so
        // a null or empty array gives an empty map and there are never more than four keys.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[(n - 1 - i)];
            acc -= acc - v;
            int x = s + (acc ^ acc);
            int round = 2;
            int t;
            // The body runs twice, with round = 2 then 1; t is reassigned each pass, so only the
            // round-1 value is used below.
            do {
                Integer.rotateLeft(x, acc & 0x1f);
                t = (Integer.reverse(round) ^ acc) - (acc ^ x);
            } while (--round > 0);
            s = Integer.rotateRight(acc, seed & 0x1f);
            // Clearing the sign bit before % 4 keeps idx in 0..3; without the mask a negative
            // value would give keys -3 to -1.
            int idx = ((Integer.rotateLeft(t - (s ^ t ^ s * t) + (acc - s), 17) - acc ^ s) & 0x7fffffff) % 4;
            // Each bucket list is created on first use and filled in processing order, which is
            // the reverse of array order.
            List<Integer> lst = map.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(idx, lst);
            }
            lst.add(Integer.valueOf(v ^ acc));
        }
        return map;
    }

    // Copies the map, each key becoming prefix + key + hex hash
    public Map<String, String> prefixKeys(Map<String, String> src, String pfx) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int t = 944010894;
        int acc = swapped ^ 0x3844768e;
        // LinkedHashMap keeps the source map's iteration order in the output.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as the empty string.
        if (src == null) {
            return out;
        }
        String prefix = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", and does the same for null
            // values below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // t, acc and s carry from entry to entry, so a key's suffix depends on every earlier
            // entry, and reordering src changes the generated keys.
            t = (t ^ acc + t) - (((acc | s) ^ acc & 0xe4) - Integer.rotateLeft(acc, acc & 0x1f));
            // Runs exactly once; acc - acc is 0, so acc is unchanged and only s moves.
            for (int i = 1; i > 0; i--) {
                acc += acc - acc;
                s += t >>> (seed & 0x1f);
            }
            Integer.rotateRight(s, kh & 0x1f);
            s = acc + t + (acc - acc);
            // toHexString prints the int as unsigned lowercase hex without padding, so the suffix
            // has 1 to 8 characters; prefix "p", key "k" and a hash of 0x1f give "pk1f". If two
            // entries produce the same string, the later value overwrites the earlier one.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(t, 29) + acc ^ s);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Scales up to 32 doubles by seed-derived factors
    public double[] scaleDoubles(double[] values) {
        final int MAX = 32;
        int swapped = Integer.reverseBytes(seed);
        int t = 944011378;
        int acc = swapped ^ 0x38447872;
        // At most the first 32 values; a null array gives an empty result.
        int n = (values == null) ? 0 : Math.min(values.length, MAX);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // The cast keeps only the low 32 bits of the raw IEEE 754 pattern, so doubles that
            // differ only in their upper 32 bits feed identical bits into the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int swappedAcc = Integer.reverseBytes(acc) ^ seed;
            int square = seed * seed;
            int m = swappedAcc ^ square;
            int p = t + (square ^ (m + bits) * 715);
            int q = p + ((p + p) * 65 - (m ^ Integer.highestOneBit(seed)));
            acc = Integer.rotateLeft(q, seed & 0x1f);
            parts[0] = Integer.reverse(seed) ^ q;
            parts[1] = (q + seed) * 385;
            // Both passes overwrite q, so only the parts[1] pass determines q afterwards; acc -
            // acc adds 0.
            for (int j = 0; j < 2; j++) {
                q = ((parts[j] | seed) ^ seed & 0x391) + (acc - acc);
            }
            if (Integer.rotateLeft(acc, q & 0x1f) > 14) {
                t = Integer.rotateLeft(seed, seed & 0x1f) - q * seed + (Integer.reverse(bits) ^ seed);
            } else {
                t = q + (Integer.reverse(bits) ^ q ^ seed + acc);
            }
            // The low seven bits plus 1.0 give a factor from 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(t, 26) - acc ^ seed) & 0x7f) + 1.0;
            // The divisor |acc| + 1 is computed in double, so it is at least 1 and stays exact
            // even for Integer.MIN_VALUE; zero stays zero with its sign, and NaN or infinities
            // pass through normal double arithmetic.
            res[i] = values[i] * scale / (Math.abs((double) acc) + 1.0);
        }
        return res;
    }

    // Copies the map, each key becoming prefix + key + hex hash
    public Map<String, String> prefixEntries(Map<String, String> src, String pfx) {
        int reversed = Integer.reverse(seed);
        int t = 944011257;
        int acc = reversed ^ 0x384477f9;
        // Null handling and ordering match prefixKeys: a null map gives an empty result, a null
        // prefix becomes "", and null keys and values become "null".
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String prefix = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // t and acc carry across entries, and the key's characters never enter the state, so
            // the suffix depends only on the seed and the entry's position.
            t -= t ^ seed;
            // Four rounds; (seed ^ acc) >= seed is signed, so the branch taken can change between
            // rounds as acc changes.
            for (int i = 4; i > 0; i--) {
                if ((seed ^ acc) >= seed) {
                    t = (seed + t) * 433 - t * seed;
                } else {
                    acc ^= Integer.highestOneBit(seed);
                }
            }
            // Parsed as acc ^ (seed >> (seed & 0x1f)), an arithmetic shift that keeps seed's sign.
            int x = acc ^ seed >> (seed & 0x1f);
            acc = x ^ (x - seed ^ x + t);
            String outKey = prefix + k
                    + Integer.toHexString(Integer.rotateLeft(t, 4) + acc ^ seed);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Last index (within the first 32 elements) whose mixed state matches target, or -1
    public int indexOfMatch(int[] arr, int target) {
        final int MAX = 32;
        int sDyn = seed ^ target;
        int bits = Integer.bitCount(sDyn);
        int t = 944011178;
        int acc = bits ^ 0x384477aa;
        int n = (arr == null) ? 0 : Math.min(arr.length, MAX);
        int res = -1;
        for (int i = 0; i < n; i++) {
            // Wrapping int addition, so large elements simply wrap.
            int v = arr[i] + acc;
            int d = acc - (v + v);
            // d ^ (t ^ d) cancels d, so acc is set to the current t.
            acc = d ^ (t ^ d);
            t += sDyn >>> (sDyn & 0x1f);
            // Runs once, with j = 0.
            for (int j = 0; j >= 0; j--) {
                if ((t + seed) * 761 != t) {
                    acc -= Integer.rotateLeft(acc, seed & 0x1f) ^ acc + sDyn;
                } else {
                    sDyn += t >>> (j & 0x1f);
                }
            }

            int u = sDyn & 0x1e9 ^ (sDyn | t) ^ Integer.rotateLeft(sDyn, t & 0x1f);
            // Two rounds, with j = 2 then 1; the first branch sets t from u, the second multiplies
            // acc by u.
            for (int j = 2; j > 0; j--) {
                if ((seed + u) * 21 >= j) {
                    t = Integer.rotateRight(u, u & 0x1f);
                } else {
                    acc *= u;
                }
            }
            sDyn = u - ((seed | u) ^ u & 0x338);
            // Compares the full 32-bit word, so a match needs every bit equal.
            if ((Integer.rotateLeft(t, 25) + acc ^ sDyn) == target) {
                res = i;
            }
        }
        return res;
    }

    // One output per input element (at most 32); the values come from the mixing state only
    public int[] mapInts(int[] src) {
        final int MAX = 32;
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 944011197;
        int acc = reversed ^ 0x384477bd;
        // One output per processed element, at most 32; null gives an empty array.
        int n = (src == null) ? 0 : Math.min(src.length, MAX);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // t, s and acc carry over, so each output depends on its position in the sequence.
            int x = t + ((seed | t) ^ t & 0x146);
            int y = x ^ acc * x;
            t = y + (Integer.highestOneBit(s) ^ y);
            for (int j = 3; j > 0; j--) {
                // Three rounds; each picks one of two updates by a signed comparison of a rotation
                // of acc with t.
                s += Integer.rotateLeft(acc, s & 0x1f) > t ? (Integer.reverse(acc) ^ t) + (s - seed)
                        : (Integer.reverseBytes(t) ^ acc) - Integer.rotateLeft(s, acc & 0x1f);
            }
            // Rotating left by 31 is the same as rotating right by 1.
            out[i] = Integer.rotateLeft(t, 31) ^ s ^ acc;
        }
        return out;
    }

    // Running XOR of 64-bit values derived from up to 32 ints
    public long[] expandInts(int[] src) {
        final int MAX = 32;
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 944011507;
        int acc = bits ^ 0x384478f3;
        int n = (src == null) ? 0 : Math.min(src.length, MAX);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // t >> (t & 0x1f) is an arithmetic shift by t's own low five bits.
            int x = t >> (t & 0x1f) ^ ((t | v) ^ t & 0x25f);
            int y = s - (acc << (v & 0x1f));
            // Three rounds with j = 2, 1, 0; x -= x + y sets x to -y every time, so x leaves the
            // loop as -y while acc takes three updates.
            for (int j = 2; j >= 0; j--) {
                x -= x + y;
                acc += (x | j) ^ x & 0x1ab;
            }
            // y - y is always 0, so that slot adds (0 + y) * 397 to acc.
            int[] parts = {x >>> (y & 0x1f), y - y, acc - v, (v + y) * 223};
            for (int j = 0; j < 4; j++) {
                acc ^= (parts[j] + y) * 397;
            }
            t = x + (seed + x);
            s = y - (y * acc - (t + y) * 67);
            // acc64 is a running XOR, so out[i] ^ out[i - 1] recovers element i's word: with words
            // w0 and w1 the output is [w0, w0 ^ w1].
            acc64 ^= (long) (Integer.rotateLeft(t, 28) + acc ^ s) << 32 ^ t & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    // Copies the map, each key becoming prefix + key + hex hash
    public Map<String, String> prefixValues(Map<String, String> src, String pfx) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 944011514;
        int acc = reversed ^ 0x384478fa;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String prefix = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x;
            if (Integer.rotateLeft(s, 0) <= s) {
                x = s ^ ((kh | t) ^ t & 0x2b6 ^ ((s | acc) ^ s & 0x3b9));
            } else {
                x = s + (acc * t + ((seed | t) ^ t & 0x247));
            }
            int y = x - (x - seed);
            s = y - (seed + y + Integer.rotateLeft(t, y & 0x1f));
            // Parsed as (t - acc) & 3; each case updates a different state word.
            switch (t - acc & 3) {
                case 0: t ^= (s | t) ^ s & 0x155; break;
                case 1: acc = t + t; break;
                case 2: s ^= acc - t; break;
                default: t -= (seed | s) ^ s & 0x43 ^ acc + s;
            }
            acc += acc ^ s;
            String outKey =
                    prefix + k + Integer.toHexString(Integer.rotateLeft(t, 27) - acc ^ s);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // GCD of two derived operands, mixed with the state
    public long gcdMix(int a, int b) {
        // a, b and seed are combined by XOR, so swapping a and b gives the same starting word,
        // although a and b are used differently below.
        int mixed = a ^ b ^ seed;
        int acc = (Integer.reverse(mixed) ^ 0x38447687) - (944010887 + mixed);
        int t = mixed << (acc & 0x1f);
        for (int j = 0; j < 2; j++) {
            if (((0x38447687 | t) ^ 0x281) <= acc) {
                acc = acc ^ 0x38447687 ^ (Integer.reverse(seed) ^ 0x38447687);
            } else {
                t = t ^ Integer.bitCount(seed) ^ (seed ^ acc);
            }
        }
        for (int j = 2; j >= 0; j--) {
            if (((acc | j) ^ acc & 0x267) >= acc) {
                acc -= Integer.rotateLeft(944010887, seed & 0x1f) + t * a;
            } else {
                t -= t >>> (t & 0x1f);
            }
        }
        int hh = t ^ seed + acc;
        // Computed in long because Math.abs of Integer.MIN_VALUE overflows int but is 2147483648
        // as a long; left is at least 1 and right at least 136, so the loop never divides by zero.
        long left = Math.abs((long) a) + (hh & 0xff) + 1L;
        long right = Math.abs((long) b) + 135 + 1L;
        // Euclid's algorithm ends with right at 0 and the gcd in left. For a = 0, b = 0 and hh &
        // 0xff = 7: (8, 136), then 8 % 136 = 8 gives (136, 8), then 136 % 8 = 0 gives (8, 0), so
        // the gcd is 8.
        while (right != 0) {
            long tmp = left % right;
            left = right;
            right = tmp;
        }
        // Parsed as left ^ (hh ^ (rotateLeft(944010887, 1) - acc)); the int part is sign-extended
        // to long, so a negative mix also flips left's upper 32 bits.
        return left ^ (hh ^ Integer.rotateLeft(944010887, 1) - acc);
    }

    // Splits the reversed text (at most 64 chars) into chunks at state-dependent positions
    public String[] splitWordsB(String text) {
        final int MAX_CHARS = 64;
        String s = (text == null) ? "" : text;
        int bits = Integer.bitCount(seed);
        int t = 944011542;
        int acc = bits ^ 0x38447916;
        // Characters are taken from index n - 1 down to 0 within the first 64.
        int n = Math.min(s.length(), MAX_CHARS);
        List<String> parts = new ArrayList<>();
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1 - i));
            int x = Integer.lowestOneBit(ch) ^ acc ^ t * acc;
            // Four rounds with j = 3 down to 0; in the else path t also grows by t * j, so at j =
            // 0 it adds only x - 0.
            for (int j = 3; j >= 0; j--) {
                if ((acc + x) * 615 > t) {
                    t -= acc - x;
                } else {
                    t += x - j + t * j;
                }
            }
            acc += t + (t + t) + x - (acc + ch);
            t = seed + x;
            w.append(ch);
            // & 6 tests bits 1 and 2, and a chunk closes when both are zero.
            if (((Integer.rotateLeft(t, 21) + acc ^ (acc >>> (ch & 0x1f)) + (x - t)) & 6) == 0) {
                parts.add(w.toString());
                w = new StringBuilder();
            }
        }
        if (w.length() > 0) {
            parts.add(w.toString());
        }
        return parts.toArray(new String[0]);
    }

    // Hash of the reversed text (at most 64 chars) combined with a key
    public int hashStringB(String text, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverse(k);
        int t = 944011318;
        int acc = reversed ^ 0x38447836;
        String ss = (text == null) ? "" : text;
        // At most the first 64 characters, read last to first; for null or empty text the result
        // depends only on key and seed.
        int len = Math.min(ss.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = ss.charAt((len - 1 - i));
            // Three rounds comparing k + j with acc; the comparison is signed and k + j can wrap.
            for (int j = 0; j < 3; j++) {
                if (k + j >= acc) {
                    acc -= t + k;
                } else {
                    t ^= k - k - (acc ^ j);
                }
            }
            k += t - acc;
            // Parsed as acc ^ (rotateLeft(t, ch & 0x1f) - seed * k); only ch's low five bits
            // choose the rotation.
            int x = acc ^ Integer.rotateLeft(t, ch & 0x1f) - seed * k;
            acc = x - (Integer.highestOneBit(ch) ^ x);
        }
        return Integer.rotateLeft(t, 17) - acc ^ k;
    }

    // Last index (within the first 32 elements) whose mixed state matches target, or -1
    public int findIndexA(int[] haystack, int needle) {
        int mixed = seed ^ needle;
        int reversed = Integer.reverse(mixed);
        int t = 944011447;
        int acc = reversed ^ 0x384478b7;
        int arrMax = 32;
        int n = (haystack == null) ? 0 : Math.min(haystack.length, arrMax);
        int current = -1;
        for (int i = 0; i < n; i++) {
            int val = haystack[i];
            // t * t can wrap to a negative value, so this is not a plain magnitude test.
            if (t * t <= acc) {
                acc = acc - (Integer.reverse(mixed) ^ acc) - (t >> (seed & 0x1f));
            } else {
                mixed -= acc - t;
            }
            int step = t ^ (mixed - val ^ ((mixed | t) ^ mixed & 0xa3));
            for (int j = 0; j < 4; j++) {
                int sum = mixed + (step - acc);
                // Parsed as sum - (((sum + sum) * 415) ^ (step << (seed & 0x1f))); the four rounds
                // reuse one step.
                mixed = sum - ((sum + sum) * 415 ^ step << (seed & 0x1f));
            }
            t = step + (mixed ^ step);
            acc += (mixed >>> (seed & 0x1f)) + seed * t;
            // needle both seeds mixed and serves as the match value; current keeps the last
            // matching index.
            if ((Integer.rotateLeft(t, 24) + acc ^ mixed) == needle) {
                current = i;
            }
        }
        return current;
    }

    // Single-int scrambler with two small loops
    public int scrambleA(int x) {
        int mixState = seed ^ x;
        Integer.bitCount(mixState);
        int t = 944011220;
        // acc starts at the constant minus x, so x enters both acc and mixState.
        int acc = 944011220 - x;
        int twist = (mixState ^ ((mixState + 944011220) * 635 ^ Integer.rotateRight(944011220, mixState & 0x1f)))
                - seed * 944011220;
        // Three rounds: t gains acc, then acc becomes 2 * acc - seed; for acc = 5 and seed = 1,
        // acc goes to 9, 17, then 33.
        for (int j = 0; j < 3; j++) {
            t += acc;
            acc += acc - seed;
        }
        for (int j = 0; j < 4; j++) {
            // acc - j <= 9 is signed, so a negative acc adds its own logical right shift, while a
            // larger acc makes t double and add twist.
            if (acc - j <= 9) {
                acc += acc >>> (x & 0x1f);
            } else {
                t += t + twist;
            }
        }
        return Integer.rotateLeft(t, 4) - (acc - (t + twist)) ^ twist;
    }

    // Splits the reversed text (at most 64 chars) into chunks at state-dependent positions
    public String[] splitByParityA(String inp) {
        final int MAX_CHARS = 64;
        String s = (inp == null) ? "" : inp;
        int state = seed;
        int reversed = Integer.reverse(state);
        int t = 944011456;
        int acc = reversed ^ 0x384478c0;
        int len = Math.min(s.length(), MAX_CHARS);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int round = 4;
            int current;
            // Four rounds; step ^ (step ^ current) reduces to current, which is seed, so after the
            // loop both acc and current equal seed.
            do {
                int step = acc ^ Integer.rotateLeft(state, acc & 0x1f) - (acc - ch);
                current = seed;
                acc = step ^ (step ^ current);
            } while (--round > 0);
            int shifted = t + (state + current ^ t << (state & 0x1f));
            t = shifted + (current + shifted);
            acc = t - state;
            state ^= acc + acc;
            cur.append(ch);
            // & 6 tests bits 1 and 2 of the mixed word.
            if (((Integer.rotateLeft(t, 24) + acc ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    // Splits the text (at most 64 chars) into chunks at state-dependent positions
    public String[] splitWordsA(String inp) {
        final int MAX_CHARS = 64;
        String s = (inp == null) ? "" : inp;
        int state = seed;
        // There is no separate t word; the fixed constant 944011190 fills that role throughout.
        int acc = Integer.reverse(state) ^ 0x384477b6;
        int len = Math.min(s.length(), MAX_CHARS);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc ^= Integer.rotateLeft(944011190, state & 0x1f) ^ seed + state;
            }
            int step = acc + (Integer.rotateLeft(944011190, acc & 0x1f) ^ state + state) + (Integer.bitCount(c) ^ state);
            for (int j = 4; j > 0; j--) {
                // A signed comparison against a constant; the else branch adds step minus the
                // constant to state.
                if ((step ^ 0x384477b6) > 8) {
                    step ^= Integer.reverseBytes(seed) ^ step ^ step >>> (c & 0x1f);
                } else {
                    state += step - 944011190;
                }
            }
            state += (seed ^ step) + (step - 944011190);
            acc = (step + c) * 825 + (state >>> (c & 0x1f));
            cur.append(c);
            // rotateLeft(944011190, 26) is the same for every character, so the cut depends only
            // on acc and state, and needs the low three bits clear.
            if (((Integer.rotateLeft(944011190, 26) + acc ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    // Scales up to 32 doubles by seed-derived factors
    public double[] scaleDoublesA(double[] arr) {
        final int MAX = 32;
        int state = seed;
        int acc = 0x384478b1 ^ Integer.reverse(state);
        double[] out;
        int count = (arr == null) ? 0 : Math.min(arr.length, MAX);
        out = new double[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            // Only the low 32 bits of the double's raw bits enter the mix.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int base = (acc + acc) * 815;
            parts[0] = state - acc;
            parts[1] = state + bits;
            parts[2] = (acc + bits) * 639;
            for (int j = 0; j < 3; j++) {
                // acc - acc is 0, so each round subtracts (parts[j] + state) * 691 from acc.
                acc -= acc - acc + (parts[j] + state) * 691;
            }
            int h = base + ((acc + bits) * 831 ^ base + base);
            for (int j = 0; j < 2; j++) {
                h = h + ((h ^ bits) - state * acc) ^ state;
            }
            // state changes only here, so it is seed for even-indexed elements and 0 for
            // odd-indexed ones.
            state ^= seed;
            // A factor from 1.0 to 128.0, divided by |acc| + 1 as in scaleDoubles.
            double mul = ((Integer.rotateLeft(h, 5) - acc ^ state) & 0x7f) + 1.0;
            out[i] = arr[i] * mul / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // Counts the text's characters (at most 64) into 9 bins
    public int[] histogramA(String inp) {
        final int MAX = 64;
        String s = (inp == null) ? "" : inp;
        int state = seed;
        int reversed = Integer.reverse(state);
        int t = 944010968;
        int acc = reversed ^ 0x384476d8;
        int len = Math.min(s.length(), MAX);
        // Nine bins; null or empty text returns all zeros.
        int[] b = new int[9];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Four rounds that feed state and acc into each other.
            for (int j = 4; j > 0; j--) {
                state ^= (t ^ acc) + ((acc | state) ^ acc & 0xe9);
                acc += state;
            }
            state -= t ^ t;
            int x = (state | t) ^ state & 0x41;
            for (int j = 3; j >= 0; j--) {
                // Four rounds with j = 3 down to 0; the first branch replaces state outright, the
                // second subtracts from it.
                if (((t | j) ^ t & 0x1ca) >= 19) {
                    state = Integer.lowestOneBit(seed) ^ x;
                } else {
                    state -= x + state + Integer.rotateLeft(t, seed & 0x1f);
                }
            }
            t += x - t ^ (Integer.lowestOneBit(seed) ^ t);
            acc = x - (ch + state ^ x * t);
            // Clearing the sign bit keeps bin non-negative, so bin % 9 lies in 0..8.
            int bin = (Integer.rotateLeft(t, 7) ^ state ^ acc) & 0x7fffffff;
            // Each character adds 1 to 4 to one bin, so the total over n processed characters is
            // between n and 4n; "ab" gives a total of 2 to 8.
            b[bin % 9] += (acc & 3) + 1;
        }
        return b;
    }

    // Last index (within the first 32 elements) whose mixed state matches target, or -1
    public int findIndexB(int[] arr, int target) {
        final int MAX = 32;
        int mixed = seed ^ target;
        int swapped = Integer.reverseBytes(mixed);
        int t = 944011279;
        int acc = swapped ^ 0x3844780f;
        int n = (arr == null) ? 0 : Math.min(arr.length, MAX);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as rotateRight(t, mixed & 0x1f) ^ (mixed + mixed).
            t = Integer.rotateRight(t, mixed & 0x1f) ^ mixed + mixed;
            int x = t * acc - (mixed + v) * 875;
            for (int j = 0; j < 2; j++) {
                t -= (x + t) * 25 + (Integer.highestOneBit(x) ^ acc);
            }
            mixed = x - ((x | acc) ^ x & 0x1a6 ^ (Integer.lowestOneBit(t) ^ acc));
            // Full 32-bit equality with target; best is overwritten on each later match.
            if ((Integer.rotateLeft(t, 30) - acc ^ mixed) == target) {
                best = i;
            }
        }
        return best;
    }

    // Counts up to 32 trimmed tokens, each suffixed with a small hex tag
    public Map<String, Integer> countTokens(String[] tokens) {
        final int MAX = 32;
        int reversed = Integer.reverse(seed);
        int t = 944011479;
        int acc = reversed ^ 0x384478d7;
        // At most the first 32 tokens; a null array gives an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, MAX);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hash;
            // A null token hashes as 0, and its key starts with the empty string.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int base = (seed | acc) ^ acc & 0x2ba;
            int spread = acc - (((t | base) ^ t & 0x24d) - (base ^ acc));
            // Three rounds with j = 2 down to 0.
            for (int j = 2; j >= 0; j--) {
                if ((seed ^ spread) >= 18) {
                    t = (spread | spread) ^ spread & 0x383;
                } else {
                    t += t >>> (base & 0x1f);
                }
            }
            int tail = base ^ (Integer.rotateRight(base, spread & 0x1f) ^ base * hash);
            // Parsed as ((t + spread) * 321) & 3, so branch is 0..3.
            int branch = (t + spread) * 321 & 3;
            int occurrences = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        spread = seed * t;
                    } else if (branch == 3) {
                        t = tail - hash;
                    } else {
                        delta = seed ^ t;
                        spread += delta;
                    }
                } else {
                    delta = (tail >> (tail & 0x1f)) + ((spread | hash) ^ spread & 0xca);
                    spread += delta;
                }
            } else {
                tail ^= tail >> (hash & 0x1f);
            }
            acc = spread + (((spread | spread) ^ spread & 0x13d) + (spread >>> (hash & 0x1f)));
            String raw = tokens[i];
            // The tag is five bits printed as hex, "0" to "1f", appended to the trimmed token; "
            // ab " with tag 0x1a becomes "ab1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 9) - acc ^ tail) & 0x1f);
            // Equal keys are counted together, and LinkedHashMap keeps the position of a key's
            // first insertion. Different tokens can share a key: "a" with tag 0x11 and "a1" with
            // tag 0x1 both give "a11".
            Integer existing = map.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    // 64-bit fold of up to 32 longs, read back to front
    public long foldLongsReverse(long[] values) {
        final int MAX = 32;
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 944011674;
        int acc = bits ^ 0x3844799a;
        int n = (values == null) ? 0 : Math.min(values.length, MAX);
        for (int i = 0; i < n; i++) {
            // Walks the first 32 longs from index n - 1 down to 0.
            long l = values[n - 1 - i];
            // Folds the two halves together: 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (l ^ l >>> 32);
            int sum = t + acc;
            int x = s - (sum * 15 + (Integer.bitCount(t) ^ t));
            t += sum * 855 - (t + folded);
            int y = x - ((t | acc) ^ t & 0x255) ^ (t ^ seed) + ((acc | seed) ^ acc & 0x26b);
            // An exact-equality test; the first branch also resets t from acc.
            if (acc - y == t) {
                s = y ^ (seed + acc) * 603;
                t = Integer.rotateRight(acc, folded & 0x1f) + (acc >>> (acc & 0x1f));
            } else {
                s = Integer.rotateLeft(y, acc & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(t, 12) ^ s ^ acc) << 32 ^ t & 0xffffffffL;
    }

    // 64-bit checksum over a grid of at most 16x16 entries
    public long checksumGrid(int[][] grid) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 944011005;
        int acc = bits ^ 0x384476fd;
        final int MAX_ROWS = 16;
        final int MAX_COLS = 16;
        // Same bounds as checksum2D (first 16 rows and columns, null rows skipped), but columns
        // are read front to back.
        int rows = (grid == null) ? 0 : Math.min(grid.length, MAX_ROWS);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, MAX_COLS);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // Runs once.
                for (int j = 1; j > 0; j--) {
                    if (Integer.rotateRight(t, acc & 0x1f) <= s) {
                        s ^= s >>> (seed & 0x1f) ^ (Integer.lowestOneBit(v) ^ t);
                    } else {
                        t -= t - seed ^ ((acc | acc) ^ acc & 0x39e);
                    }
                }
                t ^= (v | acc) ^ acc & 0x177 ^ ((acc | seed) ^ acc & 0x2b4);
                int rotated = Integer.rotateRight(acc, acc & 0x1f);
                s = s * seed + (rotated ^ acc + seed);
                // Only t ^ seed == 10 takes the second branch.
                if ((t ^ seed) != 10) {
                    s += (acc ^ seed) - (s - acc);
                    acc += acc * acc ^ acc + t;
                } else {
                    acc ^= acc * t;
                }
            }
        }
        return (long) (Integer.rotateLeft(t, 25) + acc ^ s) << 32 ^ t & 0xffffffffL;
    }

    // Splits the text (at most 64 chars) into chunks at state-dependent positions
    public List<String> splitToList(String text) {
        final int MAX_CHARS = 64;
        String s = (text == null) ? "" : text;
        int state = seed;
        int reversed = Integer.reverse(state);
        int t = 944011525;
        int acc = reversed ^ 0x38447905;
        int len = Math.min(s.length(), MAX_CHARS);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Two rounds, each updating acc and then t.
            for (int j = 0; j < 2; j++) {
                acc -= t - seed;
                t ^= Integer.bitCount(acc) ^ acc;
            }
            int x = state + ((state << (t & 0x1f)) + acc * t);
            int y = x - (x ^ ch);
            state = y - (seed * y + (t + y) * 69);
            acc ^= acc + ch ^ (state + state) * 829;
            cur.append(ch);
            // & 4 tests bit 2 alone; the ArrayList itself is returned, not an array.
            if (((Integer.rotateLeft(t, 31) - acc ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    // 64-bit fold of up to 32 longs
    public long foldLongs(long[] values) {
        final int MAX = 32;
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 944011624;
        int acc = bits ^ 0x38447968;
        int n = (values == null) ? 0 : Math.min(values.length, MAX);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // The same 32-bit fold as foldLongsReverse, but values are read front to back.
            int folded = (int) (l ^ l >>> 32);
            int x = acc + ((Integer.bitCount(s) ^ acc) - (s + acc));
            if ((Integer.reverseBytes(s) ^ s) <= t) {
                // t - t is 0, so s becomes 0 and the next line sets t = (0 >> 0) ^ rotateRight(0,
                // ...) = 0.
                s = t - t;
                t = s >> (s & 0x1f) ^ Integer.rotateRight(s, seed & 0x1f);
            } else {
                s ^= seed + x;
            }
            int y = x ^ ((s | x) ^ s & 0x343 ^ Integer.rotateLeft(x, seed & 0x1f));
            int[] parts = new int[2];
            int z = s ^ t;
            acc = y - z;
            parts[0] = z;
            parts[1] = folded ^ s;
            // Two rounds, each parsed as (acc - s) ^ (parts[j] ^ t).
            for (int j = 0; j < 2; j++) {
                acc = acc - s ^ (parts[j] ^ t);
            }
        }
        return (long) (Integer.rotateLeft(t, 5) ^ s ^ acc) << 32 ^ t & 0xffffffffL;
    }

    // 64-bit checksum over a grid of at most 16x16 entries, each row read back to front
    public long digestGrid(int[][] grid) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 944011708;
        int acc = bits ^ 0x384479bc;
        final int MAX_ROWS = 16;
        final int MAX_COLS = 16;
        int rows = (grid == null) ? 0 : Math.min(grid.length, MAX_ROWS);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, MAX_COLS);
            for (int c = 0; c < cols; c++) {
                // Reverse column order within the first 16 columns, as in checksum2D.
                int v = grid[r][cols - 1 - c];
                int x = s - (s >>> (s & 0x1f));
                int y = t ^ ((seed | acc) ^ acc & 0x1d1) - (acc + v);
                // Four rounds; x changes only by ^= j, and 4 ^ 3 ^ 2 ^ 1 = 4, so x leaves the loop
                // as its entry value XOR 4, while y sees each intermediate x.
                for (int j = 4; j > 0; j--) {
                    y ^= acc >> (v & 0x1f) ^ x << (y & 0x1f);
                    x ^= j;
                }
                s = x + ((v | x) ^ x & 0x9c ^ (Integer.reverse(x) ^ acc));
                int z = y - ((acc << (seed & 0x1f)) - (s >>> (s & 0x1f)));
                // Parsed as z + ((acc >>> (z & 0x1f)) + (seed ^ z)).
                t = z + ((acc >>> (z & 0x1f)) + (seed ^ z));
            }
        }
        return (long) (Integer.rotateLeft(t, 12) + acc ^ s) << 32 ^ t & 0xffffffffL;
    }

    // Hash of the text (at most 64 chars) combined with a key
    public int hashString(String text, int key) {
        int k = key ^ seed;
        int swapped = Integer.reverseBytes(k);
        int t = 944011658;
        int acc = swapped ^ 0x3844798a;
        String ss = (text == null) ? "" : text;
        // At most the first 64 characters, front to back; null is treated as empty.
        int len = Math.min(ss.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            char ch = ss.charAt(i);
            int x = t - ((Integer.reverse(seed) ^ k) + (Integer.lowestOneBit(t) ^ k));
            // Squaring wraps in int, and the square of an even acc is always a multiple of 4.
            acc *= acc;
            parts[0] = Integer.reverse(k) ^ acc;
            parts[1] = ch + acc;
            for (int j = 0; j < 2; j++) {
                // Two rounds; only the low five bits of parts[j] choose the rotation.
                acc += (seed ^ acc) + Integer.rotateLeft(acc, parts[j] & 0x1f);
            }
            k -= seed * acc - ((acc | k) ^ acc & 0x360);
            t = x ^ ((x + x) * 325 ^ acc + acc);
        }
        // Parsed as (rotateLeft(t, 14) + acc) ^ k.
        return Integer.rotateLeft(t, 14) + acc ^ k;
    }
}
