/*
 * Deterministic mixers that turn ints, longs, strings, byte arrays, int arrays, matrices and
 * string maps into hashes, packed longs, printable strings, chunk arrays, bucket totals, groups
 * and sorted or cumulative arrays. Each method starts its own local registers from the public seed
 * field and a method-specific constant, then advances them with rotates, xors and wrapping
 * multiplies. No method writes any field, so calls need no particular order, and equal inputs
 * under an equal seed give equal results. Inputs are clamped: null is read as empty, strings to 64
 * characters, arrays to 32 elements, matrices to 16 by 16, and sequence lengths to 0..64.
 */
package app.hash143;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

/**
 * Deterministic mixing functions over ints, longs, strings and arrays, all derived from {@link #seed}.
 */
public final class IntMixer3 {

    /**
     * Start value for every method. It is public and not final, so assigning it changes all later
     * outputs. Methods reread it at each use inside a call instead of copying it once.
     */
    public int seed = 488358;
    public final long salt = 991109727L;

    /**
     * Returns min(64, max(0, n)) longs, so n = -3 gives an empty list and n = 100 gives 64. n also
     * enters the start value through seed ^ n. Each element is built from the registers left by
     * the round before, so the list is a chain rather than a set of independent values.
     */
    public List<Long> mixLongs(int n) {
        int x = seed ^ n;
        int h1 = 991110427;
        int h2 = Integer.bitCount(x) ^ 0x3b13251b;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int t = 0; t < count; t++) {
            int step = h1 - Integer.rotateLeft(x, x & 0x1f);
            h1 = step + (seed * step ^ (h2 + step) * 601);
            int mixed = x - x + step * h2 + (h1 - 1);
            x = mixed + (h2 ^ mixed);
            // << binds tighter than ^ and & binds tighter than ^, so this is (hi << 32) ^ (h1 &
            // 0xffffffffL). The low 32 bits are exactly h1. The mask stops sign extension: h1 = -1
            // becomes 0xffffffff in the low half and leaves the high half untouched.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h1, 16) + h2 ^ x) << 32 ^ h1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * The start x = b ^ a ^ seed treats both arguments alike. a alone also sets the rotate
     * distance in the first branch, so swapping the arguments can change the result when that
     * branch runs.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(x);
        int h1 = 991109903;
        int h2 = (swapped ^ 0x3b13230f) - (seed ^ 0x3b13230f);
        int h3 = h2 ^ (Integer.bitCount(h2) ^ 0x3b13230f) + (991109903 >>> (h2 & 0x1f));
        // Signed comparison, so every negative x takes the first branch.
        if (991109898 >= x) {
            h1 = 991109903 - ((h3 ^ h3) - (seed + x));
            x -= Integer.rotateRight(x, a & 0x1f) - ((seed | x) ^ x & 0x62);
        } else {
            h3 = ((x | h3) ^ x & 0x191) - (x - 991109903);
        }
        int h4 = h1 - (h3 + x);
        // Four rounds that either fold h4 into h3 or pull x down. The test reads x and h3, and the
        // two branches update those same values, so successive rounds can take different branches.
        for (int r = 0; r < 4; r++) {
            if (x >>> (h3 & 0x1f) == 22) {
                h3 ^= h3 + h4;
            } else {
                x -= (h4 + seed) * 799 - (h3 >> (seed & 0x1f));
            }
        }
        // + binds tighter than ^, so the rotated sum plus h3 is xored with x as the last step.
        return Integer.rotateLeft(h4 + (x + h3), 5) + h3 ^ x;
    }

    /**
     * Returns a new array of min(length, 32) bytes, or an empty array for null data. Each output
     * byte depends on key, seed, the current input byte and every earlier byte, because h1 and h2
     * carry over from one byte to the next.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int h1 = 991110361;
        int h2 = Integer.bitCount(x) ^ 0x3b1324d9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // A fresh three-slot buffer for each byte. It supplies the rotate distances for the
            // loop below, which uses only the low five bits of each slot.
            int[] rounds = new int[3];
            int h3 = h1 - ((x | h1) ^ x & 0x7a);
            h2 ^= (seed + h2) * 245;
            rounds[0] = Integer.bitCount(h3) ^ h3;
            rounds[1] = h2 - h3;
            rounds[2] = x ^ h2;
            for (int r = 0; r < 3; r++) {
                h2 += Integer.rotateRight(h3, rounds[r] & 0x1f);
            }
            int h4;
            // The test reads only x and seed, and neither changes inside this loop, so every byte
            // of one call takes the same branch.
            if ((Integer.bitCount(seed) ^ x) >= 22) {
                h2 += Integer.rotateRight(x, seed & 0x1f) - (x ^ x);
                int merged = h3 | h2;
                h4 = h3 ^ (h3 & 0x16b ^ merged) - (merged ^ h2 & 0x15c);
            } else {
                h4 = h3 * x - ((h2 | h2) ^ h2 & 0x1d);
            }
            // b is sign-extended from byte to int before the multiply, so input byte 0xFF acts as
            // -1 here.
            h1 = h4 ^ b * h4;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h1, 6) + h2 ^ x);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over three weighted buckets and returns the totals. A null
     * or empty string gives {0, 0, 0}. Each character adds between 1 and 4 to one bucket, so the
     * three totals sum to between len and 4 * len.
     */
    public int[] tripleBuckets(String s) {
        int state = seed;
        int h1 = 991110232;
        int h2 = Integer.reverse(state) ^ 0x3b132458;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = (state | h1) ^ h1 & 0x288;
            int u = t + t * h2;
            // h2 * h2 wraps modulo 2^32, so the square can be negative, and this branch is not
            // limited to small h2.
            if (h2 * h2 <= h1) {
                state = (h1 | h2) ^ h1 & 0x2da;
                h2 += seed ^ state;
            } else {
                state = u + Integer.rotateRight(u, h2 & 0x1f);
            }
            for (int r = 0; r < 3; r++) {
                state -= h2 - h2;
                h2 += (h1 | h2) ^ h1 & 0x295;
            }
            h1 ^= c + h2 ^ (state ^ h1);
            // Masking with 0x7fffffff clears the sign bit before % 3, which keeps the index in
            // 0..2. A plain % on a negative int would give -1 or -2 and throw. Example: a mix of
            // -7 becomes 2147483641, and 2147483641 % 3 = 1. The weight (h2 & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(h1, 15) + h2 ^ state) & 0x7fffffff) % 3] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Visits up to 16 rows and up to 16 columns per row, running one mixing round per visited
     * cell, and packs the registers into one long. A null matrix gives the packing of the start
     * values. Null rows are skipped, and rows of different lengths are each read to min(length,
     * 16).
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int h1 = 991110660;
        int h2 = Integer.bitCount(state) ^ 0x3b132604;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = mat[r][col];
                    int t = state ^ Integer.rotateLeft(state, seed & 0x1f);
                    int u = h2 + (h1 * seed + ((h1 | seed) ^ h1 & 0x1f6));
                    h1 = (seed + u) * 187 - (u + t) * 425 ^ h1;
                    // Do-while with k = 3, 2, 1, so the inner update runs exactly three times per
                    // cell.
                    int k = 3;
                    do {
                        u += t * u - Integer.rotateLeft(u, t & 0x1f);
                        t ^= (h1 | h1) ^ h1 & 0x250;
                    } while (--k > 0);
                    h2 = u + Integer.rotateLeft(t, t & 0x1f);
                    // - binds tighter than &, so sel is (h2 - t) & 3, in 0..3, and one of the four
                    // branches below runs.
                    int sel = h2 - t & 3;
                    if (sel == 0) {
                        h2 += seed * h2 + (h1 + h1);
                    } else if (sel == 1) {
                        h1 = h1 >> (h1 & 0x1f) ^ h1;
                    } else if (sel == 2) {
                        h2 += seed * t ^ (h1 + h1) * 127;
                    } else {
                        h2 -= ((h2 | t) ^ h2 & 0x142) - (t + t) * 7;
                    }
                    state = t ^ h2 - t;
                }
            }
        }
        // Same packing as in mixLongs: h1 fills the low word and the rotated mix fills the high
        // word.
        return (long) (Integer.rotateLeft(h1, 10) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into chunks, reading from last to first, so each chunk holds
     * characters in reverse order. Joining the chunks gives the prefix reversed: for "abc" with no
     * cut the result is {"cba"}. A null or empty string gives an empty array.
     */
    public String[] splitByHash(String s) {
        int state = seed;
        int h1 = 991110435;
        int h2 = Integer.bitCount(state) ^ 0x3b132523;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> split = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For a 70-character string, len is 64, so indices 63 down to 0 are read and
            // characters 64..69 never enter.
            char c = s.charAt(len - 1 - i);
            int t = h1 + (h1 ^ h2);
            h1 = t - (t - c + (state ^ seed));
            h2 ^= (h2 ^ seed) - (state ^ c);
            // Do-while with k = 3, 2, 1. k also sets the shift on h2 in the test.
            int k = 3;
            do {
                if (h2 >> (k & 0x1f) < state) {
                    state -= (h2 + c) * 829;
                } else {
                    h2 ^= (h2 | k) ^ h2 & 0x252 ^ (state ^ h2);
                }
            } while (--k > 0);
            for (int r = 1; r >= 0; r--) {
                h1 ^= state;
                h2 ^= state * h1 - (Integer.reverse(r) ^ h1);
            }
            cur = cur.append(c);
            // A chunk closes after the current character when bits 0 and 2 of the mixed value are
            // both zero (mask 5).
            if (((Integer.rotateLeft(h1, 25) - h2 ^ state) & 5) == 0) {
                split.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, which would otherwise be lost. No chunk is ever
        // empty, because a cut only ever follows an append.
        if (cur.length() > 0) {
            split.add(cur.toString());
        }
        return split.toArray(new String[split.size()]);
    }

    /**
     * Same reversed chunking as splitByHash with a different register update. A four-way branch
     * decides which of state, h1 or h2 moves, and a chunk closes when bits 0 and 2 of the final
     * mix are zero.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int h1 = 991109886;
        int h2 = Integer.reverseBytes(state) ^ 0x3b1322fe;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> split = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            h2 = h2 - (h2 << (h1 & 0x1f)) ^ (h1 ^ state);
            state -= (h1 | h2) ^ h1 & 0x79;
            // >> binds tighter than &, so sel is (h2 >> shift) & 3. An arithmetic shift of a
            // negative h2 brings in ones, but the & 3 still keeps sel in 0..3.
            int sel = h2 >> (state & 0x1f) & 3;
            if (sel == 0) {
                h2 -= state * seed + Integer.rotateLeft(h1, seed & 0x1f);
            } else if (sel == 1) {
                state += ((h1 | c) ^ h1 & 0x154) + (state - state);
            } else if (sel == 2) {
                h1 = (h1 + h2) * 815 ^ ((seed | h2) ^ h2 & 0x15f);
            } else {
                state ^= (seed + h2) * 527 ^ (h1 ^ seed);
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(h1, 9) ^ state ^ h2) & 5) == 0) {
                split.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            split.add(cur.toString());
        }
        return split.toArray(new String[split.size()]);
    }

    /**
     * Counts tokens under derived keys. Each key is the trimmed token followed by one or two
     * lowercase hex digits (0 to 1f) from the running hash, so equal tokens can land under
     * different keys when the hash moves between them. Only the first 32 tokens are read. A null
     * token hashes as 0 and has an empty prefix, and a null array gives an empty map.
     * LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int h1 = 991109853;
        int h2 = Integer.bitCount(state) ^ 0x3b1322dd;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            int shift = state & 0x1f;
            // By precedence this is h2 ^ ((hash + h2) ^ (state >> shift)), so the token hash
            // enters here.
            int u = h2 ^ (hash + h2 ^ state >> shift);
            int w = u ^ state >> (u & 0x1f);
            // Chosen by seed ^ state, so the branch can change only after the first branch has
            // moved state.
            int sel = (seed ^ state) & 3;
            if (sel == 0) {
                state -= h1 * w;
            } else if (sel == 1) {
                h1 = w << shift;
                h1 ^= w ^ w;
            } else if (sel == 2) {
                h1 ^= ((state | w) ^ state & 0x114) - (state ^ h1);
            } else {
                w = w * h1 - Integer.rotateRight(h1, shift);
            }
            for (int r = 0; r < 2; r++) {
                h1 += w * w;
            }
            h2 = w - (Integer.rotateRight(state, seed & 0x1f) + (w - seed));
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 28) + h2 ^ state) & 0x1f);
            // A missing key starts at 1 and an existing key grows by 1. For example, a key
            // produced twice ends at 2.
            Integer total = map.get(key);
            int count = 1;
            if (total != null) {
                count = 1 + total.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters, read in their normal order, into chunks that close when bit 2
     * of the mixed value is zero. Joining the result restores the prefix unchanged. Null or empty
     * input gives an empty array.
     */
    public String[] splitByMask(String s) {
        int state = seed;
        int h1 = 991109963;
        int h2 = Integer.reverse(state) ^ 0x3b13234b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> split = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = (h2 ^ (h2 + seed) * 569) + (h1 ^ state);
            int u = t ^ (t ^ h1);
            h2 = u - (u ^ u);
            state += state - h1 + Integer.rotateLeft(h1, seed & 0x1f);
            // (h2 - state) & 3 is 0..3. Values 2 and 3 both go to the last branch.
            int sel = h2 - state & 3;
            if (sel == 0) {
                h2 += state + c;
            } else if (sel == 1) {
                h1 += (h2 | state) ^ h2 & 0x259 ^ state + state;
            } else {
                h2 ^= state + h1;
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(h1, 28) - h2 ^ state) & 4) == 0) {
                split.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            split.add(cur.toString());
        }
        return split.toArray(new String[split.size()]);
    }

    /**
     * Maps each of the first 32 inputs to a mixed int, then sorts those mixed values, not the
     * inputs, ascending or descending as the flag asks. The input array is only read. A null array
     * gives an empty result.
     */
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int state = seed;
        int h1 = 991110500;
        int h2 = Integer.reverse(state) ^ 0x3b132564;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h2 ^= (h1 + h2) * 183 ^ h1 - h1;
            // The input v enters only here, through h1. h1 carries into every later element, so
            // each derived value depends on all inputs before it.
            h1 -= v + h2 - (state + (Integer.reverse(1) ^ h2) ^ h2);
            int t = h1 ^ h1 ^ ((h2 | h1) ^ h2 & 0x8f);
            state = t - (t >> (seed & 0x1f));
            out[i] = Integer.rotateLeft(h1, 4) ^ state ^ h2;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort. Values greater than key (smaller than key when descending) shift one
            // slot right, and key drops into the gap. The strict comparison leaves equal values in
            // place. Ascending example: {3, 1, 2} becomes {1, 3, 2} after i = 1 and {1, 2, 3}
            // after i = 2.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the first slot whose left neighbour did not move. If the scan ran off the
            // front, j is -1 and key goes to index 0.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns an int built from key, seed and one round per leading character position, up to 64.
     * A null string is read as "", so it matches the result for "" under the same key.
     */
    public int hashString(String s, int key) {
        int x = key ^ seed;
        int h1 = 991110116;
        int h2 = Integer.reverse(x) ^ 0x3b1323e4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = (seed + h2) * 133;
            int u = h2 + (((t | h2) ^ t & 0x39) - (h1 ^ h1));
            x = (t ^ (Integer.reverseBytes(t) ^ t)) - (seed + u - ((u | u) ^ u & 0x10));
            // Two passes. In each, x is rebuilt from u and h1 is recomputed from u.
            for (int k = 0; k < 2; k++) {
                x ^= Integer.reverseBytes(u) ^ x;
                h1 = u * u - (seed ^ u);
            }
            h2 = u + ((u >> (x & 0x1f)) + ((x | u) ^ x & 0x199));
        }
        // + binds tighter than ^, so this is (rotateLeft(h1, 12) + h2) ^ x.
        return Integer.rotateLeft(h1, 12) + h2 ^ x;
    }

    /**
     * Encodes each of the first 64 characters as one printable character, so the output length is
     * min(length, 64). The current character enters h2 and h1 here, and the registers carry across
     * characters, so each output character also depends on all earlier input.
     */
    public String encodeChars(String s) {
        int state = seed;
        int h1 = 991109754;
        int h2 = Integer.reverseBytes(state) ^ 0x3b13227a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = Integer.rotateLeft(state, h1 & 0x1f) ^ h2 * h1;
            int k = 3;
            int sel = h1 - h1 & 3;
            if (sel == 0) {
                h2 ^= (h2 | t) ^ h2 & 0x2cb;
            } else if (sel == 1) {
                t -= h1 + t;
            } else if (sel == 2) {
                h2 += Integer.rotateLeft(h1, h2 & 0x1f) ^ t + c;
            } else {
                t = Integer.rotateRight(h2, c & 0x1f) ^ h1 * h1;
            }
            h2 = h2 * c ^ (Integer.reverseBytes(h1) ^ h2);
            // Do-while with k = 3, 2, 1. Each pass feeds h1 into t for the next pass, and k enters
            // the mask term.
            do {
                h1 ^= t - c + (t & 0x227 ^ (t | t));
                t = (Integer.highestOneBit(h1) ^ h2) - ((h1 | k) ^ h1 & 0x273);
            } while (--k > 0);
            state = t - Integer.rotateRight(h1, h2 & 0x1f);
            h1 ^= state + h1 - (h1 << (h1 & 0x1f));
            // Keeps six bits and adds 32, so each output character is in ' ' (32) to '_' (95). For
            // example, a mix whose low six bits are 000101 gives 37, which is '%'.
            out.append((char) (((Integer.rotateLeft(h1, 6) ^ state ^ h2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds each of the first 32 longs to an int by xoring its two halves: 0x0000000100000002L
     * folds to 3. The folded values are mixed into one long with h1 in the low word. Null gives
     * the packing of the start registers.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int h1 = 991109914;
        int h2 = Integer.reverseBytes(state) ^ 0x3b13231a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            // h1 is rebuilt from h2 each round and state keeps its start value, so only h2 carries
            // information from one element to the next.
            h1 = h2 + h2;
            int t = h1 ^ h1;
            int u = h2 * state ^ t;
            for (int k = 0; k < 4; k++) {
                int w = u + ((h1 | state) ^ h1 & 0x2be);
                u = w + (h1 - w - h1 * w);
            }
            // Three-slot schedule that the loop below xors into u. The folded input enters through
            // the first slot.
            int[] st = {h1 - folded, Integer.rotateLeft(u, h1 & 0x1f), u - u};
            for (int k = 0; k < 3; k++) {
                int w = (seed | u) ^ u & 0x2de;
                u = u ^ st[k] ^ w;
            }
            h2 = u + ((h1 + h1) * 195 ^ t);
        }
        return (long) (Integer.rotateLeft(h1, 15) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Reads the first 32 longs from last to first and folds each to an int as hashLongs does. The
     * result has h1 in the low word and the rotated mix in the high word. Reordering the elements
     * can change the result.
     */
    public long hashLongsReverse(long[] arr) {
        int state = seed;
        int h1 = 991110009;
        int h2 = Integer.reverseBytes(state) ^ 0x3b132379;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = h2 ^ (state >>> (folded & 0x1f) ^ (seed ^ state));
            int u = h1 ^ h1 - 1;
            h1 = u ^ ((state | folded) ^ state & 0x275) - (u + t) * 269;
            state ^= h1 ^ folded ^ h1 + t;
            int w = Integer.lowestOneBit(t) ^ state;
            int sum = h1 + folded;
            int mixed = t + (w - sum * 193);
            // + binds tighter than &, so sel is (seed + mixed) & 3.
            int sel = seed + mixed & 3;
            if (sel == 0) {
                h1 ^= (h1 >> (h1 & 0x1f)) - (h1 ^ state);
            } else if (sel == 1) {
                h1 -= sum * 809;
            } else if (sel == 2) {
                state = h1 + h1;
            } else {
                h1 -= (state << (state & 0x1f)) + (state - folded);
            }
            h2 = mixed - (Integer.lowestOneBit(state) ^ mixed);
        }
        return (long) (Integer.rotateLeft(h1, 12) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int in input order. The registers carry across
     * elements, so output i depends on inputs 0..i. The input array is only read, and null gives
     * an empty array.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int h1 = 991110088;
        int h2 = Integer.reverseBytes(state) ^ 0x3b1323c8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // v picks the rotate distance, so the input steers which register update runs.
            int sel = Integer.rotateLeft(h1, v & 0x1f) & 3;
            if (sel == 0) {
                h1 ^= h2 >> (h2 & 0x1f);
            } else if (sel == 1) {
                h2 = Integer.rotateLeft(h1, h2 & 0x1f) ^ h1 >>> (state & 0x1f);
            } else if (sel == 2) {
                h2 ^= (state | v) ^ state & 0x28e ^ (h2 + v) * 771;
            } else if (sel == 3) {
                h1 ^= (seed ^ h1) - ((h1 | h1) ^ h1 & 0x272);
            } else {
                h2 ^= (state | state) ^ state & 0x35a;
            }
            int t = (Integer.lowestOneBit(seed) ^ state) + Integer.rotateLeft(state, seed & 0x1f) + (h1 ^ h1);
            state = t + (v * t + (h1 >>> (h1 & 0x1f)));
            h2 -= seed + h1;
            out[i] = Integer.rotateLeft(h1, 12) ^ state ^ h2;
        }
        return out;
    }

    /**
     * Like mixLongs, this returns min(64, max(0, n)) chained longs. Here each round's shift counts
     * down with i: shift = (count - 1 - i) & 0x1f. For n = 3 the rounds use shifts 2, 1 and 0. For
     * n = 64 the first round uses 63 & 31 = 31.
     */
    public List<Long> longSequence(int n) {
        int x = seed ^ n;
        int h1 = 991109950;
        int h2 = Integer.reverse(x) ^ 0x3b13233e;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = x - (x >>> (h1 & 0x1f) ^ h1 * x);
            int shift = count - 1 - i & 0x1f;
            int u = h1 - (h2 + h2 + Integer.rotateLeft(h1, shift));
            x = t - ((u >>> shift) + (t + t));
            h2 -= x * x;
            for (int r = 3; r >= 0; r--) {
                u = (x ^ r) + (h2 + r) * 183;
            }
            h1 = u - ((u | x) ^ u & 0x103);
            // Same packing: h1 fills the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h1, 5) + h2 ^ x) << 32 ^ h1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one long per input, for the first 32. Each entry is the xor of the packed longs of
     * all rounds so far, so out[i] = out[i - 1] ^ round(i) and out[0] is round 0 alone.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int h1 = 991110560;
        int h2 = Integer.bitCount(state) ^ 0x3b1325a0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long tmp = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h1 ^ (h2 << (v & 0x1f)) - (h1 - v);
            int sel = (Integer.reverseBytes(h2) ^ h2) & 3;
            if (sel == 0) {
                h2 += state + h2 - (Integer.lowestOneBit(h2) ^ state);
            } else if (sel == 1) {
                h2 ^= Integer.bitCount(state);
                h2 -= t ^ state;
            } else if (sel == 2) {
                t -= Integer.rotateLeft(h2, state & 0x1f);
            } else {
                h2 -= (Integer.bitCount(v) ^ h2) - (h2 + state);
            }
            for (int r = 0; r < 3; r++) {
                t += t & 0x141 ^ (t | h2);
            }
            h1 = (t ^ seed) - (t & 0x62 ^ (seed | t));
            Integer.rotateRight(state, state & 0x1f);
            // state is rebuilt from the bit-reversed input and the new h1, so it carries nothing
            // from earlier rounds except through h1 and h2.
            state = Integer.reverse(v) ^ h1;
            tmp ^= (long) (Integer.rotateLeft(h1, 31) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = tmp;
        }
        return out;
    }

    /**
     * Byte-for-byte scramble of the first 32 bytes under key, with a different schedule from
     * scrambleBytes. Here x grows by its own left shift on every byte, so it changes from byte to
     * byte.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int x = key ^ seed;
        int h1 = 991110439;
        int h2 = Integer.reverse(x) ^ 0x3b132527;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b & 0x1f takes the low five bits of the sign-extended byte, so input 0xFF gives a
            // shift of 31.
            h2 ^= (h1 + x) * 739 ^ h1 >>> (b & 0x1f);
            x += x << (h2 & 0x1f);
            int t = h1 ^ (b + x) * 787 + ((h1 | seed) ^ h1 & 0xe5);
            int u = t + ((t << (seed & 0x1f)) + h2 * seed);
            h1 = u - (((u | seed) ^ u & 0x23) - Integer.rotateLeft(u, seed & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(h1, 21) - h2 ^ x);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs chained through h1. x stays at seed ^ n for the whole call,
     * so only h1 moves from one element to the next.
     */
    public List<Long> longSequenceShifted(int n) {
        int x = seed ^ n;
        int h1 = 0x3b1325e5 ^ Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int t = 0; t < count; t++) {
            Integer.rotateLeft(h1, seed & 0x1f);
            int u = (h1 + h1) * 601;
            for (int r = 0; r < 2; r++) {
                u = u - seed - (u ^ seed);
            }
            h1 = u + (x << (seed & 0x1f));
            int low = x ^ x;
            // low is 0, so each element has a low word of 0 and a high word of h1 ^ x.
            out.add(Long.valueOf((long) (Integer.rotateLeft(low, 9) + h1 ^ x) << 32 ^ low & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same shape as sortIntsInsertion with a different per-element mix. It derives one int from
     * each of the first 32 inputs, chaining the registers across them, and then insertion-sorts
     * the derived values.
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int state = seed;
        int h1 = 991110293;
        int h2 = Integer.reverseBytes(state) ^ 0x3b132495;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h1 ^= state - state ^ seed + h2;
            h2 ^= h1 * 665;
            state = Integer.rotateRight(state + (state * h2 + Integer.rotateRight(h2, h2 & 0x1f)), seed & 0x1f)
                    - (Integer.rotateRight(h2, seed & 0x1f) - (v + h1) * 865);
            out[i] = Integer.rotateLeft(h1, 30) - h2 ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Same insertion sort as in sortIntsInsertion: stable, with the direction chosen by
            // the flag.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Chained sequence of min(64, max(0, n)) longs. Each round runs a three-pass and then a
     * four-pass update of h1 and x. The round index enters through Integer.bitCount(i), so round 3
     * contributes 2.
     */
    public List<Long> accumulateLongs(int n) {
        int x = seed ^ n;
        int h1 = 991110241;
        int h2 = Integer.reverse(x) ^ 0x3b132461;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int k = 3;
            do {
                h1 += Integer.rotateLeft(h1, x & 0x1f);
                x -= (Integer.reverseBytes(h2) ^ h2) + ((x | h1) ^ x & 0x27b);
            } while (--k > 0);
            int t = h2 ^ (h1 >> (x & 0x1f)) - (Integer.bitCount(i) ^ h1);
            Integer.reverseBytes(h1);
            for (int r = 0; r < 4; r++) {
                x += ((h1 | x) ^ h1 & 0x2f0) + (Integer.bitCount(x) ^ h1);
            }
            h1 ^= x - seed;
            h2 = t ^ (x - x ^ (Integer.lowestOneBit(t) ^ x));
            out.add(Long.valueOf((long) (Integer.rotateLeft(h1, 5) + h2 ^ x) << 32 ^ h1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs one round per element for the first 32 longs from a seed-derived start, and packs h1
     * into the low word and the rotated mix into the high word.
     */
    public long hashLongsMix(long[] arr) {
        int state = seed;
        int h1 = 991110094;
        int h2 = Integer.reverseBytes(state) ^ 0x3b1323ce;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int t = (h2 ^ h2) + (h2 + state) * 771;
            h1 = t + (state - t + t * h2);
            int sel = h1 - h1 & 3;
            if (sel == 0) {
                h2 = Integer.rotateLeft(h2, seed & 0x1f);
            } else if (sel == 1) {
                h1 = folded * h2 ^ h1;
            } else if (sel == 2) {
                state -= Integer.lowestOneBit(h1) ^ h2;
            } else {
                h2 *= state;
            }
            state -= (seed | h2) ^ h2 & 0xba;
        }
        return (long) (Integer.rotateLeft(h1, 24) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Encodes each of the first 64 characters as one character in ' '..'_', so the output length
     * is min(length, 64).
     */
    public String encodeString(String s) {
        int state = seed;
        int h1 = 991110200;
        int h2 = Integer.reverse(state) ^ 0x3b132438;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            h2 ^= (Integer.lowestOneBit(state) ^ h1) + Integer.rotateRight(h1, state & 0x1f);
            int t = h1 ^ h2 + h1;
            h1 = t + (state - t);
            // Runs once, with k = 0 only.
            for (int k = 0; k >= 0; k--) {
                // With wrapping subtraction, h2 - state equals h2 exactly when state is 0. Only on
                // that path does the character fold into state.
                if (h2 - state == h2) {
                    state -= h1 ^ c;
                } else {
                    h2 ^= (Integer.reverse(k) ^ h2) + Integer.rotateRight(state, state & 0x1f);
                }
            }
            out.append((char) (((Integer.rotateLeft(h1, 8) + h2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Emits one character in ' '..'_' for each of the first 64 positions, from registers advanced
     * once per position.
     */
    public String encodeAscii(String s) {
        int state = seed;
        int h1 = 991110163;
        int h2 = Integer.bitCount(state) ^ 0x3b132413;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = h1 + (h2 - seed ^ (h2 + h2) * 909);
            h2 = ((state | state) ^ state & 0x276) - (t >> (t & 0x1f));
            h1 = t - (t * state ^ h2 << (seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                // When the low five bits of h1 are 0, the shift is 0 and this subtraction sets
                // state to 0.
                state -= state << (h1 & 0x1f);
                h2 -= (Integer.highestOneBit(h2) ^ h1) + ((seed | h1) ^ h1 & 0x23b);
            }
            out.append((char) (((Integer.rotateLeft(h1, 17) - h2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same idea as tripleBuckets with six buckets. Each of the first 64 characters adds 1 to 4 to
     * one bucket, and clearing the sign bit before % 6 keeps the index in 0..5.
     */
    public int[] countHashBuckets(String s) {
        int state = seed;
        int h1 = 991110245;
        int h2 = Integer.bitCount(state) ^ 0x3b132465;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] b = new int[6];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h2 ^ (Integer.reverseBytes(seed) ^ state);
            Integer.rotateRight(t, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three squarings raise h1 to the eighth power modulo 2^32. An even h1 gains low
                // zero bits quickly: h1 = 2 becomes 256.
                h1 *= h1;
            }
            int rotated = Integer.rotateRight(h1, c & 0x1f);
            state = rotated + seed + (t >>> (seed & 0x1f));
            h2 = t ^ t << (state & 0x1f);
            // By precedence this is state ^ (state & 0xee), which is state with the bits of 0xee
            // cleared. Any negative state passes the signed <= 18 test.
            if (((state | state) ^ state & 0xee) <= 18) {
                h2 ^= seed * rotated;
            } else {
                state = Integer.highestOneBit(seed) ^ h2 ^ (state + state) * 835 ^ state;
            }
            h1 = rotated ^ Integer.rotateRight(h2, h2 & 0x1f);
            b[((Integer.rotateLeft(h1, 9) - h2 ^ state) & 0x7fffffff) % 6] += (h2 & 3) + 1;
        }
        return b;
    }

    /**
     * Groups the first 32 ints into buckets keyed 0..12. TreeMap keeps the keys in ascending
     * order, and each list keeps input order. Stored values are v ^ h1, and h1 is set once before
     * the loop, so every stored value is xored with the same mask and xoring it again gives back
     * v.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int state = seed;
        int h1 = 0x3b132363 ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = 2;
            int shift;
            do {
                shift = state & 0x1f;
            } while (--k > 0);
            for (int r = 0; r < 1; r++) {
            }
            int rotated = Integer.rotateLeft(h1, shift);
            int t = rotated ^ rotated + rotated - (Integer.lowestOneBit(state) ^ state);
            state ^= ((h1 | v) ^ h1 & 0x2ee) + (state - h1);
            // Clearing the sign bit before % 13 keeps the key in 0..12.
            int bucket = ((Integer.rotateLeft(t, 26) - h1 ^ state) & 0x7fffffff) % 13;
            // Creates each bucket list on first use, so only buckets that receive a value appear
            // in the map.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h1));
        }
        return groups;
    }

    /**
     * Returns min(length, 32) scrambled bytes, empty for null data. h1 and h2 carry across bytes,
     * and the current byte enters through the rotate distance and the mask term.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h1 = 991109950;
        int h2 = Integer.bitCount(key ^ seed) ^ 0x3b13233e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = ((h1 | h2) ^ h1 & 0x1c0) + Integer.rotateRight(h2, b & 0x1f);
            int k = 3;
            // Do-while with k = 3, 2, 1, so h1 and h2 each advance three times per byte.
            do {
                h2 += Integer.rotateLeft(h2, seed & 0x1f);
                h1 += seed + t;
            } while (--k > 0);
            int u = h2 - h1 + Integer.rotateLeft(t, h1 & 0x1f);
            // & binds tighter than ^, so this compares h1 with the bits of 0x2f6 cleared against
            // 22.
            if (((h1 | h1) ^ h1 & 0x2f6) != 22) {
                int w = ((u | b) ^ u & 0x2aa) - (u + h1) * 681;
                h2 = w - (u + w) * 403;
            } else {
                u += (seed | u) ^ u & 0x265 ^ Integer.rotateLeft(u, u & 0x1f);
            }
            h2 ^= u + h1;
            out[i] = (byte) (Integer.rotateLeft(h1, 26) + h2 ^ u);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters read from last to first, one output character each, so
     * out[0] comes from s.charAt(len - 1).
     */
    public String encodeReverse(String s) {
        int state = seed;
        int h1 = 991110694;
        int h2 = Integer.reverseBytes(state) ^ 0x3b132626;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shift = state & 0x1f;
            int t = h1 + Integer.rotateLeft(state, shift);
            h2 -= t;
            int u = t ^ (Integer.rotateLeft(h2, h2 & 0x1f) ^ t + h2);
            // + binds tighter than &, so sel is (u + state) & 3.
            int sel = u + state & 3;
            if (sel == 0) {
                h2 -= (h2 >>> (c & 0x1f)) - ((h2 | h2) ^ h2 & 0x3e1);
            } else if (sel == 1) {
                h2 = (h2 | u) ^ u & 0x124;
            } else if (sel == 2) {
                h2 -= (Integer.reverseBytes(seed) ^ state) - Integer.rotateRight(u, c & 0x1f);
            } else {
                u ^= (u >> shift) - (u + h2) * 273;
            }
            h1 = u ^ (state * h2 ^ state + u);
            out.append((char) (((Integer.rotateLeft(h1, 8) - h2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives one mixed int per input, for the first 32, then sorts with selection sort. Unlike
     * the insertion-sort variants, this sort is not stable, though for plain int values that makes
     * no visible difference.
     */
    public int[] sortIntsSelection(int[] arr, boolean descending) {
        int state = seed;
        int h1 = 991110582;
        int h2 = Integer.reverse(state) ^ 0x3b1325b6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] st = {h1 ^ state, h2 - state, (state + h1) * 239, h2 * h1};
            for (int k = 0; k < 4; k++) {
                int w = st[k] ^ h1;
                h1 = h1 ^ Integer.lowestOneBit(seed) ^ w;
            }
            // v * h2 wraps, so large inputs can flip the sign of the product and with it the
            // branch.
            if (v * h2 <= state) {
                state += h1 + state;
                h1 ^= h1 * h2 - ((seed | state) ^ state & 0x5c);
            } else {
                h1 += (seed | h2) ^ h2 & 0x1da ^ Integer.rotateRight(h1, h1 & 0x1f);
            }
            int t = h2 ^ (h2 + h2) * 309;
            int u = t - (t + t) * 665;
            h2 = u + (u + state ^ state - state);
            out[i] = Integer.rotateLeft(h1, 30) - h2 ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Finds the extreme value of out[i..n-1] and swaps it into slot i. When best stays i,
            // the swap leaves the array as it was. Ascending example: {3, 1, 2} becomes {1, 3, 2}
            // at i = 0 and {1, 2, 3} at i = 1.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns an int built from key, seed and one round per position of the first 64 characters,
     * walked from the end. A null string is read as "".
     */
    public int hashStringMixed(String s, int key) {
        int x = key ^ seed;
        int h1 = 991110639;
        int h2 = Integer.reverse(x) ^ 0x3b1325ef;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            x = h2 ^ h1;
            // The test is on the 32-bit wrapped product.
            if ((seed + h1) * 753 == 0) {
                x -= x + h1 - ((h1 | x) ^ h1 & 0x31a);
            } else {
                h2 = Integer.lowestOneBit(h1) ^ x;
            }
            int t = h1 + (Integer.bitCount(x) ^ h1);
            for (int k = 0; k < 2; k++) {
                x -= x - x;
            }
            h1 = t ^ t - h2 + Integer.rotateRight(t, t & 0x1f);
            h2 += h2;
        }
        return Integer.rotateLeft(h1, 18) - h2 ^ x;
    }

    /**
     * Like cumulativeLongs: out[i] is the xor of the packed longs of rounds 0..i over the first 32
     * inputs, with a four-pass pre-mix for each element.
     */
    public long[] xorChainLongs(int[] arr) {
        int state = seed;
        int h1 = 991110339;
        int h2 = Integer.reverse(state) ^ 0x3b1324c3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = 4;
            do {
                state += h1 >>> (v & 0x1f);
                h1 -= h2 - h1 - (h1 ^ h1);
            } while (--k > 0);
            // * binds tighter than &, so sel is the low two bits of the wrapped product, 0..3.
            int sel = h1 * h2 & 3;
            if (sel == 0) {
                state -= v * h2 ^ (seed ^ state);
            } else if (sel == 1) {
                h1 -= ((h1 | h2) ^ h1 & 0x224) + (h2 - h1);
            } else if (sel == 2) {
                h2 -= (h1 >> (seed & 0x1f)) - (seed + h1);
            } else if (sel == 3) {
                h1 += (Integer.bitCount(v) ^ h2) + Integer.rotateLeft(state, h1 & 0x1f);
            } else {
                h1 = h2 * state;
                h1 -= (v | h2) ^ h2 & 0x2a6;
            }
            int t = state - (h1 ^ state ^ (Integer.reverse(h2) ^ state));
            int shift = t & 0x1f;
            Integer.rotateRight(h2, shift);
            Integer.rotateRight(h2, shift);
            h1 = h2 - t;
            state = Integer.bitCount(h2) ^ h2 ^ h1 - h1;
            acc ^= (long) (Integer.rotateLeft(h1, 15) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) chained longs. h1 takes three folds of h2 and x per round, then x
     * and h1 are rebuilt from w.
     */
    public List<Long> longSequenceRotated(int n) {
        int x = seed ^ n;
        int h1 = 991109765;
        int h2 = Integer.reverseBytes(x) ^ 0x3b132285;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int t = 0; t < count; t++) {
            for (int r = 0; r < 3; r++) {
                h1 -= Integer.lowestOneBit(h2) ^ h2 ^ (h1 ^ x);
            }
            int u = x ^ Integer.bitCount(x);
            int w = h1 + Integer.rotateLeft(h2, h1 & 0x1f);
            x = (u + w) * 543 ^ (Integer.lowestOneBit(h2) ^ h2);
            h1 = w + Integer.rotateRight(w, w & 0x1f) ^ x - x;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h1, 7) + h2 ^ x) << 32 ^ h1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Passes value through a newly created IntScrambler and mixes the scrambled int with seed. The
     * scrambled value enters the start x and, on the first branch below, t.
     */
    public int mixWithScrambler(int value) {
        int scrambled = new IntScrambler().scramble(value);
        int x = seed ^ scrambled;
        int h1 = 991109746;
        int h2 = Integer.bitCount(x) ^ 0x3b132272;
        // Two rounds, r = 1 then r = 0. Each round either replaces x or pulls h1 down by an amount
        // that involves r.
        for (int r = 1; r >= 0; r--) {
            if ((Integer.lowestOneBit(x) ^ h2) < x) {
                x = Integer.lowestOneBit(x) ^ h1;
            } else {
                h1 -= x - r - (x - seed);
            }
        }
        int t = (h1 ^ (h1 + seed) * 519 - (h2 + x)) + (h2 + h2);
        int u = x + (x * x + h2 * x);
        int w;
        if (((h2 | seed) ^ h2 & 0x207) <= h2) {
            w = u + (t - u - seed * t);
            t -= scrambled * h2;
        } else {
            w = u + t ^ (Integer.highestOneBit(u) ^ t);
        }
        return Integer.rotateLeft(t, 24) + h2 ^ w;
    }

    /**
     * Folds the arguments as b ^ a ^ seed. a alone also sets the shift for base and feeds h2
     * through reverseBytes, so mixPairRotated(a, b) and mixPairRotated(b, a) can differ.
     */
    public int mixPairRotated(int a, int b) {
        int[] st = new int[2];
        int x = b ^ a ^ seed;
        int h1 = Integer.reverseBytes(x) ^ 0x3b132574;
        st[0] = Integer.rotateRight(h1, h1 & 0x1f);
        st[1] = seed * x;
        for (int k = 0; k < 2; k++) {
            int t = Integer.bitCount(st[k]) ^ x;
            h1 = Integer.rotateLeft(h1, seed & 0x1f) + t;
        }
        int base = 991110516 - (x >> (a & 0x1f));
        int rotated = Integer.rotateLeft(base, h1 & 0x1f);
        int h2 = base - (Integer.reverseBytes(a) ^ h1);
        int mixed = rotated ^ h1;
        // sel is mixed & 3, so it is 0..3.
        int sel = mixed & 3;
        if (sel == 0) {
            h2 -= (h1 ^ h1) + ((seed | rotated) ^ rotated & 0x227);
        } else if (sel == 1) {
            rotated = (Integer.lowestOneBit(h2) ^ h1) + (h1 + h2);
        } else if (sel == 2) {
            rotated ^= h1 * rotated;
        } else if (sel == 3) {
            h2 += Integer.rotateLeft(h2, seed & 0x1f) + mixed;
        } else {
            h2 += h1 - h1;
        }
        int t = (rotated + rotated) * 415 ^ h1;
        return rotated ^ Integer.rotateLeft(h2, 9) - t;
    }

    /**
     * Copies the map into a LinkedHashMap in its iteration order, renaming each key to prefix +
     * key + a hex suffix from the running hash. A null map gives an empty map, and a null prefix
     * is read as "".
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h1 = 991110473;
        int h2 = Integer.reverse(state) ^ 0x3b132549;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            // Values go through the same conversion below.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            h1 += state - hash ^ (Integer.reverse(h1) ^ h2);
            if (((state | h2) ^ state & 0xee) <= hash) {
                state += Integer.rotateLeft(state, h1 & 0x1f) - h1 * state;
            } else {
                state ^= h2 ^ state;
            }
            h2 = state * state - (h1 + state) ^ state - hash - (h1 >> (state & 0x1f));
            // The suffix depends on state carried over from earlier entries, so the same key can
            // get another suffix if entry order changes. If two entries produce the same new key,
            // put keeps the later value at the earlier position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 8) + h2 ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Visits the first 16 rows and, in each non-null row, up to 16 columns from the last one back
     * to column 0. Each cell value enters h2 and h1, and the result is packed with h1 in the low
     * word.
     */
    public long hashMatrixReverse(int[][] mat) {
        int state = seed;
        int h1 = 991110304;
        int h2 = Integer.bitCount(state) ^ 0x3b1324a0;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // For a row of length 20, cols is 16, so columns 15 down to 0 are read.
                    int v = mat[r][cols - 1 - col];
                    int t = Integer.reverse(h1) ^ state;
                    int u = t + (seed ^ t);
                    h2 += state + v ^ state + h2;
                    int w = state - (Integer.lowestOneBit(v) ^ h2);
                    h1 = u - ((v + h2) * 909 ^ u - h2);
                    Integer.rotateRight(w, w & 0x1f);
                    state = seed + h1;
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 18) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 where the derived value equals target, or -1 if
     * there is none. The scan continues after a match, so a later match replaces an earlier one.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int h1 = 991110233;
        int h2 = Integer.reverseBytes(x) ^ 0x3b132459;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = h1 - (Integer.rotateLeft(h2, v & 0x1f) - h2 * h2);
            // The wrapping product x * v feeds h2 and, on one branch, t.
            int product = x * v;
            h2 += product;
            int sel = (Integer.reverse(v) ^ h2) & 3;
            if (sel == 0) {
                x += t ^ h2;
            } else if (sel == 1) {
                h2 = (h2 ^ v) + (t >> (seed & 0x1f));
            } else if (sel == 2) {
                t += product;
            } else if (sel == 3) {
                h2 -= (v + h2) * 285 ^ x - h2;
            } else {
                t -= v * h2;
            }
            // >>> fills with zeros, so t is added to a non-negative shifted copy of itself.
            h1 = t + (t >>> (x & 0x1f));
            if ((Integer.rotateLeft(h1, 5) + h2 ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * out[i] is the wrapping sum of the packed longs of rounds 0..i, so out[i] - out[i - 1] gives
     * round i's packed value modulo 2^64.
     */
    public long[] cumulativeHashLongs(int[] arr) {
        int state = seed;
        int h1 = 991110336;
        int h2 = Integer.reverse(state) ^ 0x3b1324c0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int c = arr[i];
            int t = h2 + ((h2 + c) * 939 ^ Integer.rotateRight(state, state & 0x1f));
            int u = t & 0x6f ^ (t | h1);
            int w;
            // The branch compares the mix with the input value c itself, so the first path runs
            // only on an exact match.
            if ((state ^ u) == c) {
                h1 = Integer.rotateRight(h1, h1 & 0x1f) - Integer.rotateLeft(state, seed & 0x1f) ^ h1;
                w = seed * state;
            } else {
                w = u - seed * h1;
            }
            h2 = w + (w + w);
            acc += (long) (Integer.rotateLeft(h1, 7) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks that close when bits 0 and 1 of the
     * mixed value are both zero. Null or empty input gives an empty array.
     */
    public String[] splitByPattern(String s) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x3b1324a6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> split = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = state ^ (state * 991110310 ^ ((state | h1) ^ state & 0x3d));
            // Three passes with k = 2, 1, 0. Each pass either perturbs t or advances h1, depending
            // on h1 and k.
            for (int k = 2; k >= 0; k--) {
                if (((h1 | k) ^ h1 & 0x6a) <= k) {
                    t ^= (0x3b1324a6 | h1) ^ 0x80;
                } else {
                    h1 ^= (991110310 + t) * 179 - 991110180;
                }
            }
            // highestOneBit(c) keeps only the top set bit of the character, so 'a' (97) and 'q'
            // (113) both give 64.
            int u = t - (Integer.highestOneBit(c) ^ 0x3b1324a6);
            int w = u + (991110310 - u * h1);
            h1 -= (seed + h1) * 757;
            state = w - (Integer.bitCount(991110310) ^ h1);
            cur = cur.append(c);
            if (((Integer.rotateLeft(991110310, 6) + h1 ^ state) & 3) == 0) {
                split.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            split.add(cur.toString());
        }
        return split.toArray(new String[split.size()]);
    }

    /**
     * Mixes one int with seed in three rounds. Each round either reflects x around h2 or folds x
     * and h2 into h1.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int h1 = Integer.bitCount(x) ^ 0x3b13248d;
        int h2 = h1 >> (v & 0x1f) ^ 0x3b13248d;
        for (int k = 0; k < 3; k++) {
            // The shifted x is compared as a signed int, so a shift that sets the sign bit makes
            // it negative.
            if (x << (h1 & 0x1f) > h2) {
                x = h2 - x;
            } else {
                h1 += ((x | h2) ^ x & 0x29a) - (h2 + h1);
            }
        }
        return Integer.rotateLeft(h2, 22) + (h1 - ((x | h1) ^ x & 0x35)) ^ x + (h2 ^ h2);
    }

    /**
     * Cuts the first 64 characters, in order, into chunks that close when bits 1 and 2 of the
     * mixed value are both zero (mask 6).
     */
    public String[] splitAtOffsets(String s) {
        int state = seed;
        int h1 = 991110076;
        int h2 = Integer.bitCount(state) ^ 0x3b1323bc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> split = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            state -= h1 >>> (h1 & 0x1f);
            h1 ^= state << (h2 & 0x1f);
            Integer.reverse(h2);
            Integer.rotateRight(state, state & 0x1f);
            // Three passes, each subtracting state with the bits of 0x6e cleared after or-ing in
            // seed.
            for (int k = 0; k < 3; k++) {
                state -= (seed | state) ^ state & 0x6e;
            }
            h2 = Integer.rotateLeft(h2, h1 & 0x1f) + (h1 + state);
            cur = cur.append(c);
            if (((Integer.rotateLeft(h1, 3) + h2 ^ state) & 6) == 0) {
                split.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            split.add(cur.toString());
        }
        return split.toArray(new String[split.size()]);
    }

    /**
     * Derives one int from each of the first 32 inputs with registers chained across them, then
     * insertion-sorts the derived values in the chosen direction.
     */
    public int[] sortIntsSeeded(int[] arr, boolean descending) {
        int state = seed;
        int h1 = 991110349;
        int h2 = Integer.reverse(state) ^ 0x3b1324cd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h2 + ((state ^ h2) + h1 * h1);
            if (h1 >>> (h1 & 0x1f) != h1) {
                h1 ^= (Integer.lowestOneBit(v) ^ state) + (state + h1) * 709;
            } else {
                state -= state - t + t;
            }
            int u = (state + state) * 559;
            h2 = (Integer.rotateRight(t ^ seed ^ u, state & 0x1f) ^ ((state | state) ^ state & 0x4b))
                    - (((h1 | state) ^ h1 & 0x330) - Integer.rotateRight(state, v & 0x1f));
            out[i] = Integer.rotateLeft(h1, 23) ^ state ^ h2;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Same stable insertion sort as in sortIntsInsertion.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and appends them unchanged, so chunks hold
     * reversed runs of the prefix. A chunk closes when bit 2 of the mix is zero.
     */
    public String[] encodeAndSplit(String s) {
        int state = seed;
        int h1 = 991109990;
        int h2 = Integer.reverseBytes(state) ^ 0x3b132366;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> split = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = h2 ^ (Integer.reverse(state) ^ h1);
            if ((state ^ state) > 0) {
                h1 += (t | t) ^ t & 0x2ea ^ h1 >> (t & 0x1f);
            } else {
                state += Integer.highestOneBit(0) ^ state;
            }
            // The character picks the rotate distance for t, so it enters state here.
            state ^= Integer.rotateLeft(t, c & 0x1f);
            int u;
            // lowestOneBit(c) is 0 only when c is 0, so this test holds only for a NUL character.
            if ((Integer.lowestOneBit(c) ^ h1) == h1) {
                u = Integer.rotateRight(state, h1 & 0x1f) - (h1 >>> (state & 0x1f));
                h1 ^= ((state | c) ^ state & 0x2a3) + (state >> (u & 0x1f));
            } else {
                u = t ^ state - c;
            }
            h2 = u ^ (u + h1 ^ (seed + h1) * 951);
            cur = cur.append(c);
            if (((Integer.rotateLeft(h1, 26) + h2 ^ state) & 4) == 0) {
                split.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            split.add(cur.toString());
        }
        return split.toArray(new String[split.size()]);
    }

    /**
     * Like cumulativeLongs: out[i] is the xor of the packed longs of rounds 0..i over the first 32
     * inputs. Each input enters h2 bit-reversed and state byte-reversed.
     */
    public long[] accumulateHashLongs(int[] arr) {
        int state = seed;
        int h1 = 991110680;
        int h2 = Integer.bitCount(state) ^ 0x3b132618;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long tmp = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = 2;
            // Do-while with k = 2, 1, so h2 and h1 update twice per element.
            do {
                h2 -= seed * h1 + (h1 + h2);
                h1 ^= h1 >>> (h2 & 0x1f);
            } while (--k > 0);
            h2 = h2 + (h2 - state) + (Integer.reverse(v) ^ state);
            h1 = h2 ^ h2;
            state ^= Integer.reverseBytes(v) ^ h2;
            tmp ^= (long) (Integer.rotateLeft(h1, 11) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = tmp;
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and the mix, then returns their greatest common divisor
     * xored with the mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int h1 = Integer.bitCount(x) ^ 0x3b132582;
        int h2 = x ^ (Integer.highestOneBit(seed) ^ 0x3b132582 ^ h1 + x);
        int h3 = h1 + ((0x3b132582 | h1) ^ h1 & 0xd9 ^ 991110530 << (seed & 0x1f));
        int h4 = ((h2 | h3) ^ h2 & 0x2b6) - (h2 + h2);
        int t = h2 ^ Integer.reverse(seed) ^ (h3 ^ h3);
        int mixed = t + (h3 ^ t ^ (h4 ^ a));
        int u;
        if ((Integer.highestOneBit(a) ^ h3) <= a) {
            u = h3 ^ (Integer.lowestOneBit(h3) ^ h4);
            mixed += (seed | u) ^ u & 0x167;
        } else {
            u = h3 - (h4 * h4 ^ (h3 + h4) * 653);
        }
        // The long cast before Math.abs stops overflow: a = Integer.MIN_VALUE gives 2147483648.
        // The +1 makes both operands at least 1.
        long left = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) b) + (h4 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns (left, right) into (right, left % right) until right reaches 0. For
            // example, 12 and 8 pass through (8, 4) and (4, 0), and 4 is returned as previous. The
            // values shrink on every pass, so the loop ends.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is promoted to long with sign extension, so a negative mix
                // sets all the high 32 bits of the result.
                return previous ^ (mixed ^ Integer.rotateLeft(h4, 31) - u);
            }
            right = previous % left;
        }
    }

    /**
     * Cuts the first 64 characters, in order, into chunks that close when bits 0 and 1 of the
     * mixed value are both zero.
     */
    public String[] splitHashed(String s) {
        int state = seed;
        int h1 = 991110636;
        int h2 = Integer.bitCount(state) ^ 0x3b1325ec;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> split = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // bitCount(seed) does not change, so h2 is xored with the same small value for every
            // character.
            h2 ^= Integer.bitCount(seed);
            for (int k = 3; k >= 0; k--) {
                state = (state ^ Integer.rotateLeft(state, c & 0x1f) - h1 * h2)
                        - ((seed + h1) * 997 ^ ((h2 | k) ^ h2 & 0x112));
            }
            state = (h1 >>> (h2 & 0x1f)) - ((h1 | h2) ^ h1 & 0x288);
            int t = h1 ^ Integer.rotateLeft(h1, h1 & 0x1f) - Integer.rotateLeft(state, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                t = Integer.rotateLeft(state, seed & 0x1f) + (h2 - k);
            }
            h1 = t + (t + t);
            cur = cur.append(c);
            if (((Integer.rotateLeft(h1, 27) ^ state ^ h2) & 3) == 0) {
                split.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            split.add(cur.toString());
        }
        return split.toArray(new String[split.size()]);
    }

    /**
     * Reads the first 32 longs from last to first, and each folded long enters state.
     */
    public long hashLongsSeeded(long[] arr) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x3b132405;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = state - (991110149 >> (seed & 0x1f));
            int q = Integer.rotateRight(h1, h1 & 0x1f);
            state = t + ((int) (v ^ v >>> 32) + 991110149);
            int u;
            if (((seed | state) ^ state & 0xb8) > q) {
                state -= (q | 0x3b132405) ^ q & 0x302;
                u = q - (state - q);
            } else {
                u = q + (q ^ q);
            }
            h1 = u - ((Integer.lowestOneBit(u) ^ state) - Integer.rotateRight(991110149, 5));
        }
        // The low word is the same constant on every call, so only the high word varies with the
        // input and seed.
        return (long) (Integer.rotateLeft(991110149, 15) - h1 ^ state) << 32 ^ 991110149 & 0xffffffffL;
    }

    /**
     * Walks the first 64 characters from last to first. Each character enters u through its bit
     * count and h1 through c * x, and x, h1 and h2 carry from one character to the next.
     */
    public int hashStringReverse(String s, int key) {
        int x = key ^ seed;
        int h1 = 991109819;
        int h2 = Integer.bitCount(x) ^ 0x3b1322bb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x - (h1 << (h1 & 0x1f) ^ h1 >> (h2 & 0x1f));
            int u = t ^ (h1 ^ t) - (Integer.bitCount(c) ^ h2);
            x = u - (u - h1);
            h1 -= c * x;
            h2 += seed;
            // Do-while with k = 2, 1. k enters the xor on h1.
            int k = 2;
            do {
                h2 += seed + x;
                h1 -= h2 - x ^ (h1 ^ k);
            } while (--k > 0);
            for (int r = 0; r < 2; r++) {
                h2 += ((h2 | x) ^ h2 & 0x12a) - (h1 << (h2 & 0x1f));
                h1 += h1 + r ^ x - seed;
            }
        }
        return Integer.rotateLeft(h1, 6) - h2 ^ x;
    }

    /**
     * Same contract as findMatchIndex: the last index among the first 32 whose derived value
     * equals target, else -1. The registers advance from h1 and x alone, and v enters only the
     * shift inside the comparison.
     */
    public int findMatchIndexAlt(int[] arr, int target) {
        int x = seed ^ target;
        int h1 = 0x3b132353 ^ Integer.reverseBytes(x);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = (Integer.highestOneBit(seed) ^ h1) - (x + x);
            for (int r = 0; r < 3; r++) {
                t ^= (h1 + h1) * 655 ^ (seed ^ t);
            }
            // Only sel values 0 and 1 change t. For values 2 and 3, t keeps its value from the
            // loop above.
            int sel = (h1 ^ x) & 3;
            if (sel == 0) {
                t -= ((h1 | h1) ^ h1 & 0x1bf) - Integer.rotateRight(h1, t & 0x1f);
            } else if (sel == 1) {
                t ^= h1 >> (x & 0x1f) ^ x << (t & 0x1f);
            }
            h1 += (t | h1) ^ t & 0x2f;
            Integer.rotateRight(h1, h1 & 0x1f);
            x = (h1 + h1) * 763 ^ (h1 ^ h1);
            if ((Integer.rotateLeft(t + (x << (v & 0x1f) ^ h1 - h1), 5) + h1 ^ x) == target) {
                found = i;
            }
        }
        return found;
    }
}
