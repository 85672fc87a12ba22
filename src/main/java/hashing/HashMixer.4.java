/*
 * Turns ints, int arrays and matrices, strings, string maps and byte arrays into derived values
 * using seed-dependent integer mixing: mixed arrays, sorted mixed values, string chunks, hash
 * buckets, printable text, match indexes and packed longs. Each method starts its running
 * variables from seed and its own fixed constants, then walks a capped prefix of the input (16, 32
 * or 64 elements). The running variables carry from one element to the next, so each output
 * depends on every earlier element as well as the current one. Methods share nothing but seed and
 * keep no state between calls, so identical input and seed always give identical output.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash120.Scrambler;

/**
 * Deterministic mixing routines for ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class HashMixer {
    /**
     * Every method reads this afresh on each call, so assigning a new value changes all later
     * results.
     */
    public int seed = 218308;

    private final long tag;

    public HashMixer() {
        tag = 338766967L;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order, so the same key gets a different
     * suffix at a different position. A null input gives an empty map and a null prefix acts as
     * empty. Null keys and values become the text "null" through String.valueOf. If two rewritten
     * keys coincide, the later put replaces the earlier entry.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int w = 0x14312df6 ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            w ^= k.hashCode() + state;
            int rotated = Integer.rotateLeft(w, seed & 0x1f);
            // Each of the three passes overwrites state, so only the last one counts: with i = 1,
            // state ends equal to w.
            for (int i = 3; i > 0; i--) {
                state = w + (i - 1);
            }
            // Since + binds tighter than ^, the suffix is the hex of (rotateLeft(rotated, 21) + w)
            // ^ state, written without leading zeros, so it is one to eight characters long.
            String prefixed = prefix + k + Integer.toHexString(Integer.rotateLeft(rotated, 21) + w ^ state);
            out.put(prefixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, walking each row right to left. Null rows
     * count as empty, and a null matrix returns a value built only from the starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int g = seed;
        int k = 338767772;
        int h = Integer.bitCount(g) ^ 0x14312f9c;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            // Rows may differ in length, so each row is capped on its own.
            int c = matrix[i] == null ? 0 : Math.min(matrix[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = matrix[i][c - 1 - j];
                int p = g ^ Integer.reverse(k);
                int q = p - (k - seed);
                if (q - seed >= k) {
                    h = (Integer.highestOneBit(v) ^ q) - (h ^ q);
                } else {
                    // The two q terms cancel, so q becomes h ^ ((q | k) ^ (q & 0x1ff)).
                    q ^= h ^ q ^ ((q | k) ^ q & 0x1ff);
                }
                int u = k - (k << (h & 0x1f) ^ Integer.rotateLeft(k, v & 0x1f));
                k = (q | u) ^ q & 0x1ae ^ u;
                g = q + Integer.rotateRight(q, q & 0x1f);
                h = Integer.highestOneBit(k) ^ k;
                int d = g ^ v;
                if (d >= h) {
                    k += v * g + (k + k) * 243;
                    h += (h + k) * 503 + d;
                } else {
                    g ^= (h + k) * 897;
                }
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so the high word is rotateLeft(k, 9) ^
        // g ^ h and the low word is k taken unsigned.
        return (long) (Integer.rotateLeft(k, 9) ^ g ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Gives one output per input for up to 32 inputs, dropping the rest; a null array gives an
     * empty one. The state carries forward, so changing one input changes every later output.
     */
    public int[] transformInts(int[] values) {
        int g = seed;
        int k = 338767962;
        int h = Integer.reverseBytes(g) ^ 0x1431305a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = k + h * k;
            g += g >>> (h & 0x1f);
            int p = h * g - (h ^ m);
            // Because + binds tighter than ^, h becomes ((p >>> s) + (g >>> t)) ^ p.
            h = (p >>> (seed & 0x1f)) + (g >>> (v & 0x1f)) ^ p;
            k = m + (Integer.rotateRight(m, h & 0x1f) ^ seed * h);
            out[i] = Integer.rotateLeft(k, 8) ^ g ^ h;
        }
        return out;
    }

    /**
     * Sorts the mixed values, not the inputs, so the result holds derived numbers in ascending or
     * descending order. Only the first 32 inputs are used.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int g = seed;
        int k = 338767560;
        int h = Integer.bitCount(g) ^ 0x14312ec8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = h & 0x1f;
            int m = g + (((g | k) ^ g & 0x17d) + (h >> shift));
            g = m + (((m | h) ^ m & 0x33d) + (m ^ h));
            int t = k + (h + k + (Integer.highestOneBit(seed) ^ h));
            // Shift binds tighter than &, so branch is nonzero only for small shifts. For example,
            // shift 0 gives t & 3, shift 1 gives 0 or 2, and any shift of 2 or more always gives
            // 0.
            int branch = t << shift & 3;
            if (branch == 0) {
                h += g * h - (Integer.bitCount(h) ^ g);
            } else if (branch == 1) {
                g = (t + v) * 267 - (h << (v & 0x1f));
            } else if (branch == 2) {
                t += (h + h) * 175 ^ t + h;
            } else {
                t = t & 0x3d0 ^ (seed | t);
            }

            k = t + ((Integer.lowestOneBit(h) ^ h) + Integer.rotateRight(t, h & 0x1f))
                    - (Integer.reverseBytes(seed) ^ h);
            out[i] = Integer.rotateLeft(k, 3) ^ g ^ h;
        }
        // Insertion sort with a strict comparison, so equal values keep their order; the input cap
        // of 32 keeps the quadratic cost small.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * A cut is made only after a character has been appended, so no piece is empty. Null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int g = seed;
        int k = 338767655;
        int h = Integer.reverseBytes(g) ^ 0x14312f27;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int d = h - (k >>> (g & 0x1f));
            int rot = Integer.rotateRight(g, seed & 0x1f);
            int m = g + d;
            // Since + binds tighter than <<, the whole sum rot + m * 407 is shifted.
            int t = rot + m * 407 << (seed & 0x1f) ^ (g ^ g);
            int round = 3;
            // Runs exactly three times, with round taking the values 3, 2 and 1. Each pass picks
            // the reversed-bits term or the product term by comparing t >>> (t & 0x1f) with 10.
            do {
                t += t >>> (t & 0x1f) <= 10 ? Integer.reverse(t) ^ d : m * 981 ^ g * round;
            } while (--round > 0);

            int v = t + c + (Integer.bitCount(t) ^ g);
            k = t + v * g;
            if ((v ^ g) <= g) {
                g -= (v + k) * 879 ^ Integer.rotateRight(k, k & 0x1f);
                h = v ^ (k + c) * 95;
            } else {
                h = v - (k + g) * 901;
            }

            cur.append(c);
            // A piece is closed when the two low bits of the mixed value are zero.
            if (((Integer.rotateLeft(k, 21) - h ^ g) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Emits the trailing characters that no cut closed.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Uses the same chunking scheme as splitChunks, but a single low bit decides each cut, and the
     * mixing differs.
     */
    public List<String> splitTokens(String input) {
        int g = seed;
        int k = 338767204;
        int h = Integer.bitCount(g) ^ 0x14312d64;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int r = Integer.rotateRight(k, g & 0x1f);
            // This holds for h = -1, where the product is 0, and for any h whose product is
            // negative after overflow.
            if ((h + 1) * 569 <= 1) {
                r += r ^ h ^ r - c;
            } else {
                h -= Integer.bitCount(seed) ^ g;
            }
            int u = h ^ ((g | h) ^ g & 0x2e) + (h ^ r);
            // c is widened to int first, so reverseBytes moves its two low bytes into the top two,
            // in swapped order.
            int v = r - ((seed ^ r) - (Integer.reverseBytes(c) ^ r));
            for (int j = 2; j > 0; j--) {
                u -= (v ^ v) + ((u | g) ^ u & 0x1f0);
                v ^= v - seed;
            }
            h = u + v;
            k = v + ((g ^ g) - (g + h) * 441);
            cur.append(c);
            if (((Integer.rotateLeft(k, 30) + h ^ g) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Depends only on a and seed. The low two bits of a mixed value, z in 0..3, choose one of four
     * adjustments, and the final else handles z == 3.
     */
    public int mixInt(int a) {
        int w = Integer.reverseBytes(seed ^ a) ^ 0x14312fd0;
        int k = (338767824 + w) * 643 - w * a;
        int z = ((w | k) ^ w & 0x224) & 3;
        if (z == 0) {
            w ^= w * 338767824;
        } else if (z == 1) {
            k += (w ^ a) - (w + w) * 967;
        } else if (z == 2) {
            w += Integer.lowestOneBit(seed) ^ 0x14312fd0;
        } else {
            k += z != 3 ? seed + 338767824 : (0x14312fd0 | a) ^ 0x300;
        }
        // This simplifies to g = 2 * k - seed, wrapping on overflow.
        int g = 338767824 + (k - seed - (338767824 - k));
        int h = k ^ Integer.rotateRight(g, g & 0x1f) + (k - k);
        // Over four rounds g grows by 4 * (w - a) in total, but h is updated with each
        // intermediate g.
        for (int i = 0; i < 4; i++) {
            g += w - a;
            h += Integer.reverseBytes(w) ^ g;
        }
        return Integer.rotateLeft(g, 29) ^ h ^ w;
    }

    /**
     * Walks the first n inputs from the last to the first. Each stored number is the mixed value v
     * ^ h, filed under a bucket from 0 to 13. The TreeMap returns the buckets in ascending order
     * and holds only buckets that received values.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int g = seed;
        int k = 338767309;
        int h = Integer.reverseBytes(g) ^ 0x14312dcd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int m = (h >> (h & 0x1f)) + Integer.rotateLeft(g, seed & 0x1f);
            int[] parts = new int[4];
            parts[0] = k ^ seed;
            parts[1] = (h | seed) ^ h & 0x39b;
            parts[2] = seed ^ k;
            parts[3] = (k + k) * 917;
            for (int j = 0; j < 4; j++) {
                k = k ^ parts[j] ^ Integer.rotateLeft(k, seed & 0x1f);
            }

            int p = m * h ^ h;
            g = p + v ^ m;
            h = p ^ (p * v ^ seed + g);
            // Clearing the sign bit keeps the remainder non-negative, in 0..13.
            int bucket = ((Integer.rotateLeft(k, 3) - h ^ g) & 0x7fffffff) % 14;
            List<Integer> b = buckets.get(bucket);
            if (b == null) {
                b = new ArrayList<Integer>();
                buckets.put(bucket, b);
            }
            b.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from the last to the first and emits one character per input,
     * so the output length is min(length, 64).
     */
    public String encodeText(String input) {
        int g = seed;
        int k = 338767943;
        int h = Integer.reverse(g) ^ 0x14313047;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] tmp = new int[3];
            tmp[0] = seed ^ k;
            tmp[1] = k + h;
            int shift = k & 0x1f;
            tmp[2] = k >>> shift;
            for (int j = 0; j < 3; j++) {
                h += k - h ^ tmp[j] * h;
            }
            int d = g ^ Integer.rotateRight(k, shift);
            int m = k + ((d | c) ^ d & 0x268);
            g = d ^ ((m | c) ^ m & 0x2fb);
            k = m ^ ((c + m) * 825 ^ h - m);
            // The low six bits plus 32 give a code from 32 to 95, which is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(k, 27) ^ g ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 values whose mixed result equals target, or -1. w
     * starts from target, so target shapes the mixing and is also compared against.
     */
    public int indexOfHash(int[] values, int target) {
        int w = seed ^ target;
        int k = 338767510;
        int h = Integer.reverse(w) ^ 0x14312e96;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int t = values[i];
            for (int j = 0; j < 2; j++) {
                if (k + j == 19) {
                    w ^= k - h;
                } else {
                    h += (Integer.bitCount(w) ^ w) + (Integer.lowestOneBit(j) ^ k);
                }
            }

            int p = k + (w >> (t & 0x1f));
            h ^= (t + h) * 799 + Integer.rotateRight(h, w & 0x1f);
            k = p + (w * p ^ w * h);

            // A later match overwrites found, so the highest matching index is returned.
            if ((Integer.rotateLeft(k, 23) - h ^ w) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Each out[i] is the XOR of the packed words of elements 0 through i. For example, out[2] ^
     * out[1] recovers element 2's word.
     */
    public long[] prefixHashes(int[] values) {
        int g = seed;
        int k = 338767881;
        int h = Integer.reverse(g) ^ 0x14313009;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(g);
            int s = g + g;
            // s is 2 * g, so four additions raise h by 8 * g.
            for (int j = 0; j < 4; j++) {
                h += s;
            }

            int base = k - seed * g;
            // Runs with j = 2, 1 and 0. At j = 0 the test becomes 0 > base, so the first branch
            // runs then only when base is negative.
            for (int j = 2; j >= 0; j--) {
                if (h * j > base) {
                    h ^= Integer.rotateRight(g, v & 0x1f) + (g ^ g);
                } else {
                    g = (g + h) * 545 - Integer.rotateLeft(g, base & 0x1f);
                }
            }

            int f = base ^ ((v | base) ^ base & 0x1a6);
            g ^= (h + f) * 347 - (f + f);
            k = f - ((Integer.highestOneBit(g) ^ f) + seed * f);
            // Packed like hashMatrix, with the high word rotateLeft(k, 2) - h ^ g and the low word
            // k taken unsigned.
            acc ^= (long) (Integer.rotateLeft(k, 2) - h ^ g) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Gives one byte per input for up to 32 inputs, keyed by a together with seed. The cast keeps
     * only the low 8 bits of each mixed int.
     */
    public byte[] mixBytes(byte[] values, int a) {
        int w = a ^ seed;
        int k = 338767495;
        int h = Integer.bitCount(w) ^ 0x14312e87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int p = k - (k - k);
            k = p ^ (seed ^ p ^ (Integer.reverseBytes(p) ^ w));
            h -= k - seed + (k + seed);
            // (w | w) is w, so this compares w with the bits of 0x15d cleared against 30; any
            // negative w passes.
            if (((w | w) ^ w & 0x15d) < 30) {
                int m = v ^ k;
                w = h - w + m;
                h -= m;
            } else {
                k -= (w + w) * 89;
            }

            w = (w + h) * 969 + (k ^ seed);
            out[i] = (byte) (Integer.rotateLeft(k, 22) + h ^ w);
        }
        return out;
    }

    /**
     * a is both part of the starting key and the count, clamped to 0..64, so a zero or negative a
     * gives an empty list.
     */
    public List<Long> generateLongs(int a) {
        int w = seed ^ a;
        int k = 338767949;
        int h = Integer.reverseBytes(w) ^ 0x1431304d;
        List<Long> res = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, a));
        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0 and feeds the else branch of the z step below.
            int back = limit - 1 - i;
            w -= h + k - (Integer.lowestOneBit(seed) ^ w);
            Integer.rotateLeft(w, back & 0x1f);
            int shift = k & 0x1f;
            h = (w >>> (seed & 0x1f)) + Integer.rotateLeft(w, shift);
            if (((k | k) ^ k & 0x2ee) >= w) {
                w = w - ((h + k) * 941 ^ ((h | w) ^ h & 0xbc)) ^ k << shift;
            } else {
                h = (h + k) * 681;
            }
            k = w ^ w ^ k;
            // Shift binds tighter than &, so z is the low two bits of h >> (w & 0x1f); values 2
            // and 3 both take the last branch.
            int z = h >> (w & 0x1f) & 3;
            if (z == 0) {
                k ^= w * h + ((h | h) ^ h & 0x38f);
            } else if (z == 1) {
                h = h * h ^ (h + seed) * 663;
            } else {
                w = (w + back) * 53;
            }
            // Packed as a high word of rotateLeft(k, 17) ^ w ^ h and a low word of k taken
            // unsigned.
            res.add((long) (Integer.rotateLeft(k, 17) ^ w ^ h) << 32 ^ k & 0xffffffffL);
        }
        return res;
    }

    /**
     * b enters only through w, while a is used on its own in later steps, so the two arguments
     * play different roles.
     */
    public int combineInts(int a, int b) {
        int w = b ^ a ^ seed;
        Integer.bitCount(w);
        // h starts at zero, so the test below compares w * 871 with a.
        int h = w - w;
        if ((h + w) * 871 <= a) {
            w += w * w - (0x14312eeb ^ h);
        } else {
            h -= w - a ^ (0x14312eeb ^ h);
        }
        int p = h - ((h | h) ^ h & 0x305 ^ h + h);
        // z is in 0..3, and values 2 and 3 share the last branch.
        int z = w + h & 3;
        int out;
        if (z == 0) {
            out = (a + p ^ w - w) + h;
        } else if (z == 1) {
            out = (Integer.rotateRight(h, a & 0x1f) ^ w + a) + h;
        } else {
            out = w - seed ^ h;
        }
        return out ^ (w ^ Integer.rotateLeft(p, 3));
    }

    /**
     * Mirrors transformInts with one output per input for up to 32 inputs, but seed enters only
     * through the arithmetic and h's starting value, since there is no g.
     */
    public int[] mixIntsAlt(int[] values) {
        int k = 338767290;
        int h = Integer.reverseBytes(seed) ^ 0x14312dba;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = (k + h) * 855 + k * v;
            int p = h - (h + h - ((h | m) ^ h & 0x38d));
            // The product is masked to its low two bits, so t is in 0..3 and picks one of the
            // branches.
            int t = p * k & 3;
            if (t == 0) {
                k ^= (k + k) * 31;
            } else if (t == 1) {
                k += v * m;
            } else if (t == 2) {
                m ^= k - m;
            } else if (t != 3) {
                p -= Integer.highestOneBit(m) ^ p;
            } else {
                k += (Integer.bitCount(seed) ^ m) - (Integer.reverse(k) ^ m);
            }

            k -= seed + m ^ (k + m) * 231;
            int top = Integer.highestOneBit(m) ^ m;
            h = p + (top - ((k | seed) ^ k & 0x105)) + (Integer.lowestOneBit(seed) ^ k ^ m - m);
            out[i] = Integer.rotateLeft(k, 6) ^ m ^ h;
        }
        return out;
    }
}
