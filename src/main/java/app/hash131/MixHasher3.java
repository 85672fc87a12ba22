/*
 * Derives deterministic scrambled values from ints, strings, byte, int, long and double arrays,
 * and int matrices, all keyed by the public mutable seed field. Each method is self-contained. It
 * seeds a few local int registers from seed, often through bitCount, reverse or reverseBytes, and
 * a fixed constant. It then steps through the input with shifts, rotations, wrapping
 * multiplications and branches that depend on the data, and folds the registers into its result.
 * Inputs are capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and null inputs
 * are treated as empty. No method here assigns seed, so calls may come in any order, but changing
 * seed changes every later result.
 */
package app.hash131;

import hashing15.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines over ints, strings, arrays and matrices.
 */
public final class MixHasher3 {

    /**
     * Read afresh by every method on each call, so assigning it changes all later results; none of
     * the methods below writes it.
     */
    public int seed = 130479;

    public final long salt;

    public MixHasher3() {
        salt = 829505787L;
    }

    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int rev = Integer.reverseBytes(x);
        int z = 829506670;
        int s = this.seed;
        // Shift binds tighter than XOR, so this is x + (const ^ s ^ (x << 14)); on the next line
        // subtraction likewise binds before XOR.
        int y = x + (0x3171446E ^ s ^ x << 14);
        int w = rev ^ 0x3171446E ^ 829506670 - s;
        // The branch depends only on y & 31. The constant is rotated by that amount and compared
        // as a signed int, so any rotation that lands a set bit in the sign position gives a
        // negative value and takes this branch.
        if (Integer.rotateRight(829506670, y & 31) < 14) {
            int sd = this.seed;
            w += (y ^ w) + (829506670 - sd);
            z = (sd + y) * 11;
        } else {
            y += Integer.rotateRight(w, 14);
        }
        int v = Integer.rotateRight(y, w & 31) + (w - this.seed + a * w);
        int t = w + z;
        int m = t - t;
        // Four rounds with k = 4, 3, 2, 1; each folds v * z into m before z is rotated by v, so m
        // absorbs four successive z values.
        int k = 4;
        do {
            m ^= v * z;
            z ^= Integer.rotateLeft(v, v & 31);
        } while (--k > 0);
        // Addition binds tighter than XOR: (rotateLeft(z, 18) + m) ^ v.
        return Integer.rotateLeft(z, 18) + m ^ v;
    }

    /**
     * Groups the first 32 values into buckets 0 to 2 chosen by the running state, storing each as
     * v ^ y rather than v itself.
     */
    public Map<Integer, List<Integer>> bucketIntsMod3(int[] nums) {
        int x = this.seed;
        int rev = Integer.reverseBytes(x);
        int z = 829506504;
        int y = rev ^ 0x317143C8;
        // Null gives an empty map; longer arrays are read only up to index 31.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        // TreeMap keeps bucket keys ascending, and a key appears only once something has been
        // stored under it.
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            x ^= Integer.rotateRight(y, x & 31) + ((y | y) ^ y & 0x1C2);
            int t = y - (((x | y) ^ x & 0x99) - (z + z) * 811);
            z = (z >> (z & 31)) + (Integer.lowestOneBit(x) ^ t);
            y = (t + z) * 491;
            int k = 4;
            // Four passes; each either reassigns z from x or folds seed into y, depending on
            // whether the bit-reversed counter XOR y differs from k.
            do {
                if ((Integer.reverse(k) ^ y) != k) {
                    z = (x + x) * 483;
                } else {
                    y ^= ((y | z) ^ y & 0x33C) + (this.seed + y);
                }
            } while (--k > 0);
            int u = x + y;
            // u & 3 is always 0 to 3, and case 3 is the one place before the store where the input
            // value v changes the state.
            switch (u & 3) {
                case 0:
                    z += u * 721;
                    break;
                case 1:
                    z -= u ^ (Integer.lowestOneBit(x) ^ y);
                    break;
                case 2:
                    x -= z ^ y;
                    break;
                case 3:
                    z += (z + z) * 211 - (z - v);
                    break;
                default:
                    x = Integer.rotateLeft(y, z & 31);
                    break;
            }
            // Masking with 0x7FFFFFFF clears the sign bit so % 3 yields 0, 1 or 2; a masked value
            // of 10 lands in bucket 1.
            int key = ((Integer.rotateLeft(z, 25) ^ x ^ y) & 0x7FFFFFFF) % 3;
            // The list is created on the first use of a key, so each key maps to one list that
            // grows in input order.
            List<Integer> b = m.get(key);
            if (b == null) {
                b = new ArrayList<Integer>();
                m.put(key, b);
            }
            // Stores v ^ y, not v; XORing again with the same y would give back v.
            b.add(v ^ y);
        }
        return m;
    }

    /**
     * Hashes up to 64 characters of s, walked backwards, with v and seed as the starting key.
     */
    public int hashCharsReverse(String s, int v) {
        int x = v ^ this.seed;
        int bits = Integer.bitCount(x);
        int m = 829506671;
        int h = bits ^ 0x3171446F;
        // Null hashes like the empty string, so the result then depends only on v and seed.
        String z = s == null ? "" : s;
        int n = Math.min(z.length(), 64);
        for (int i = 0; i < n; i++) {
            // With n = min(length, 64), index n - 1 - i walks the first n characters backwards; a
            // 70-character string is read from position 63 down to 0 and its last six are never
            // read.
            char c = z.charAt(n - 1 - i);
            int t = h + (h + m) * 755;
            x += Integer.reverseBytes(x) ^ m;
            int r = x & 31;
            // t >>> r is an unsigned shift, and t << (seed & 31) uses only the low five bits of
            // seed, as Java does for any int shift count.
            int u = t + ((t >>> r) - (t << (this.seed & 31)));
            h = u + (u + m);
            // Parsed as ((m | c) ^ (m & 0x1E5)) == x; the character reaches the state only through
            // this test and, when it holds, through w.
            if (((m | c) ^ m & 0x1E5) == x) {
                int w = (m + m) * 71 - (Integer.bitCount(c) ^ h);
                m = w + (h * w - h * x);
            } else {
                x -= (m >>> r) - (h + h);
            }
        }
        // Addition binds tighter than XOR: (rotateLeft(m, 19) + h) ^ x.
        return Integer.rotateLeft(m, 19) + h ^ x;
    }

    /**
     * Maps each of the first 64 characters to one character in the range 32 to 95, so the output
     * is as long as the capped input and uses only space through underscore.
     */
    public String scrambleString(String in) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int z = 829506473;
        int y = bits ^ 0x317143A9;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parsed as (z >>> (z & 31)) ^ ((z + ch) * 39).
            int t = z >>> (z & 31) ^ (z + ch) * 39;
            int u = y ^ ((y | t) ^ y & 0x290);
            x += (u >>> (x & 31)) - (x + ch);
            int w = t - ((u | ch) ^ u & 0x2EB) - (u - x + (this.seed + u));
            // Evaluated as (u - w) & 3; values 2 and 3 both fall to the default branch.
            int sel = u - w & 3;
            switch (sel) {
                case 0:
                    w -= Integer.reverseBytes(w) ^ u;
                    break;
                case 1:
                    x ^= u + u ^ x >>> (u & 31);
                    break;
                default:
                    // Unsigned shift by the character's low five bits; for 'A' (65) that is 65 &
                    // 31 = 1.
                    u >>>= ch & 31;
                    break;
            }
            y = Integer.rotateLeft(u, u & 31);
            z = w - (x - w);
            // Six bits of the folded state plus 32: a folded value of 0x41 keeps 0x01 and yields
            // char 33, '!'.
            int idx = ((Integer.rotateLeft(z, 3) ^ x ^ y) & 0x3F) + 32;
            out.append((char) idx);
        }
        return out.toString();
    }

    /**
     * Walks the first 32 elements from last to first, mixes each into the state and stores raw ^ t
     * in one of six buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsReversedMod6(int[] data) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int u = 829506537;
        int t = bits ^ 0x317143E9;
        int len = 0;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        Map<Integer, List<Integer>> mm = new TreeMap<Integer, List<Integer>>();
        for (int p = 0; p < len; p++) {
            // len - 1 - p reverses only the capped prefix: for 40 elements it reads indices 31
            // down to 0.
            int raw = data[len - 1 - p];
            int q = u - ((Integer.lowestOneBit(u) ^ t) + ((u | s) ^ u & 0x5C));
            int w = s + q * q - ((t | q) ^ t & 0x144);
            int sd = this.seed;
            s = w + (w + sd + (t >>> (sd & 31)));
            int r = 2;
            // Two passes, with r = 2 then 1.
            do {
                if (q >> (q & 31) == s) {
                    // The element acts here as a shift count (raw & 31); apart from the final
                    // store, this branch is the only place it touches the state.
                    t -= s << (raw & 31);
                } else {
                    q ^= Integer.reverseBytes(r) ^ q;
                }
            } while (--r > 0);
            u = q & 0x3D0 ^ (q | q);
            // Sign bit cleared before % 6, so keys run 0 to 5; a masked value of 17 goes to bucket
            // 5.
            int m = ((Integer.rotateLeft(u, 17) ^ s ^ t) & 0x7FFFFFFF) % 6;
            List<Integer> b = mm.get(m);
            if (b == null) {
                b = new ArrayList<Integer>();
                mm.put(m, b);
            }
            b.add(raw ^ t);
        }
        return mm;
    }

    /**
     * Runs one mixing round per cell of up to 16 rows by 16 columns and packs the three registers
     * into a long.
     */
    public long digestIntMatrix(int[][] mat) {
        int x = this.seed;
        int rev = Integer.reverseBytes(x);
        int z = 829506047;
        int y = rev ^ 0x317141FF;
        // A null matrix gives zero rounds, so the result is the packed starting state.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // Null rows are skipped without touching the state, so they behave like empty rows.
            if (row == null) {
                continue;
            }
            // Each row is capped on its own, so ragged rows of differing lengths are accepted.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int t = x - (x + y);
                // sel is 0 to 3; values 2 and 3 share the last branch.
                int sel = Integer.rotateLeft(y, y & 31) & 3;
                if (sel == 0) {
                    t ^= (t + t) * 631 + (y + t);
                } else if (sel == 1) {
                    y += (t + t) * 207 - z * y;
                } else {
                    t += Integer.rotateRight(y, z & 31);
                }
                int[] k = new int[2];
                int w = z - (Integer.lowestOneBit(z) ^ z);
                z = w - (t - y ^ w - y);
                x = t ^ Integer.rotateLeft(z, y & 31) - (t + y) * 91;
                k[0] = (y + z) * 169;
                k[1] = Integer.highestOneBit(x) ^ y;
                // Two passes that rotate x by k[0] and then by k[1].
                for (int u = 0; u < 2; u++) {
                    x ^= y - z ^ Integer.rotateRight(x, k[u] & 31);
                }
            }
        }
        // Parsed as ((long) folded << 32) ^ (z & 0xFFFFFFFFL): the high word holds ((rotateLeft(z,
        // 24) - y) ^ x) and the low word is z read unsigned, since the mask stops sign extension
        // from reaching the high half.
        return (long) (Integer.rotateLeft(z, 24) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Hashes one int and seed into one int, using a two-entry key array built from the
     * intermediate f and from p.
     */
    public int mixIntTriple(int p) {
        int[] k = new int[2];
        int c = this.seed ^ p;
        int rev = Integer.reverseBytes(c);
        int e = 829506067;
        int d = rev ^ 0x31714213;
        int f = c ^ (c ^ c) + ((c | d) ^ c & 0x14B);
        int g = d ^ d - p + (829506067 + p) * 729;
        k[0] = (829506067 + f) * 747;
        k[1] = p ^ 0x31714213;
        // Two rounds, one per key entry, each adding into e a value derived from k[j], e and g.
        for (int j = 0; j < 2; j++) {
            e += ((k[j] | e) ^ e & 0x54) + (g ^ e);
        }
        // Subtraction binds before XOR: g + (reverse(seed) ^ e ^ (f - e)).
        int h = g + (Integer.reverse(this.seed) ^ e ^ f - e);
        return h ^ f ^ f ^ Integer.rotateLeft(e, 23) ^ h;
    }

    /**
     * Builds one derived int per capped input slot, then sorts those derived values by insertion
     * sort, ascending or, when desc is true, descending; the input values themselves are not
     * returned.
     */
    public int[] insertionSortInts(int[] in, boolean desc) {
        int bits = Integer.bitCount(this.seed);
        int z = 829506634;
        int y = bits ^ 0x3171444A;
        int len = 0;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        // The output is as long as the capped input; null gives an empty array.
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int k = 2;
            int t;
            // Two passes, with k = 2 then 1, so lowestOneBit(k) is 2 and then 1.
            do {
                int w = this.seed + z;
                t = w ^ (Integer.lowestOneBit(k) ^ z ^ z >>> (w & 31));
            } while (--k > 0);
            z = (z ^ Integer.rotateRight(z, t & 31) - Integer.rotateLeft(y, y & 31)) - (y - y);
            out[i] = t - y ^ Integer.rotateLeft(z, 31) ^ y;
        }
        // Insertion sort: each element shifts right past predecessors that are larger (or smaller,
        // with desc). Strict comparison leaves equal values in order. Ascending [5, 2, 4] becomes
        // [2, 5, 4], then [2, 4, 5].
        int i = 1;
        while (i < len) {
            int tmp = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32, each taken from the state just after that byte is
     * mixed in, keyed by k and seed.
     */
    public byte[] transformBytes(byte[] v, int k) {
        int c = k ^ this.seed;
        int bits = Integer.bitCount(c);
        int e = 829506590;
        int d = bits ^ 0x3171441E;
        int n = 0;
        if (v == null) {
            n = 0;
        } else {
            n = Math.min(v.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b0 = v[idx];
            int z = c - c;
            int t = d + z + z;
            int u;
            // Parsed as ((e | b0) ^ (e & 0x303)) > 9; b0 is a signed byte, so values 0x80 to 0xFF
            // sign-extend and set every upper bit of e | b0.
            if (((e | b0) ^ e & 0x303) > 9) {
                t = e << (c & 31);
                u = e + (e + b0 - (Integer.reverseBytes(this.seed) ^ e));
            } else {
                u = e - (this.seed + c - e * t);
            }
            int sd = this.seed;
            e = u - ((t + sd) * 533 - sd * u);
            // The shift count is b0 & 31; for the byte -1 that is 31.
            int w = t + (e << (b0 & 31));
            // Four passes with h = 3, 2, 1, 0; the first branch fires only when w - e equals the
            // current h.
            for (int h = 3; h >= 0; h--) {
                if (w - e == h) {
                    w = w + e ^ (e + b0) * 729;
                } else {
                    w -= c * c - (e << (c & 31));
                }
            }
            d = w ^ Integer.rotateLeft(c, this.seed & 31);
            // The cast keeps the low eight bits of (rotateLeft(e, 3) + d) ^ c.
            out[idx] = (byte) (Integer.rotateLeft(e, 3) + d ^ c);
        }
        return out;
    }

    /**
     * Builds one derived int per capped input slot, then insertion-sorts the derived values
     * ascending or, when desc is true, descending.
     */
    public int[] shiftSortInts(int[] in, boolean desc) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int z = 829506212;
        int y = bits ^ 0x317142A4;
        int len = 0;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = y + ((Integer.bitCount(this.seed) ^ y) - (x ^ z));
            // Signed comparison; when it holds, x is shifted right unsigned by the element's low
            // five bits, so v = 33 shifts by 1.
            if ((x ^ 1) > z) {
                x >>>= v & 31;
            } else {
                t ^= Integer.lowestOneBit(z) ^ t;
            }
            x -= Integer.rotateLeft(x, x & 31) - (Integer.highestOneBit(x) ^ t);
            y = t - (t * t ^ z >>> (t & 31));
            int w = z >> (x & 31);
            for (int q = 0; q < 4; q++) {
                w = y - v;
                x ^= y ^ x;
            }
            z = w - (x + w);
            // Addition binds tighter than XOR: (rotateLeft(z, 12) + y) ^ x.
            out[i] = Integer.rotateLeft(z, 12) + y ^ x;
        }
        // Same insertion sort as insertionSortInts; strict comparison keeps equal values in their
        // order.
        int i = 1;
        while (i < len) {
            int tmp = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Hashes one int and seed into one int through three rounds that pick their update from the
     * data.
     */
    public int mixIntRounds(int q) {
        int t = this.seed ^ q;
        // Parsed as reverse(t) ^ const ^ ((t | t) ^ (t & 0xFA)).
        int u = Integer.reverse(t) ^ 0x31714264 ^ ((t | t) ^ t & 0xFA);
        int v = (q + t) * 151 ^ 0x31714264;
        int w = t + ((u >> (u & 31)) + (t + v)) + (u + v) * 547;
        for (int z = 0; z < 3; z++) {
            // u + v != u holds exactly when v is nonzero, wraparound included, so the else branch
            // runs only while v == 0.
            if (u + v != u) {
                v -= w * w + (u - v);
            } else {
                u += (w >> (this.seed & 31)) + (v + v);
            }
        }
        int r = u - ((u | w) ^ u & 0x261 ^ this.seed + u);
        // Parsed as (rotateLeft(v, 11) - r) ^ w.
        return Integer.rotateLeft(v, 11) - r ^ w;
    }

    /**
     * Walks the first 32 elements from last to first, mixes each into the state and stores raw ^ t
     * in one of ten buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsMod10(int[] data) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int u = 829506066;
        int t = bits ^ 0x31714212;
        int len = 0;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        Map<Integer, List<Integer>> mm = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int raw = data[len - 1 - i];
            // The element enters as a shift count (raw & 31) and again at the store; raw = 35
            // shifts s left by 3.
            int p = t + (s << (raw & 31));
            int w = p ^ (p - s ^ this.seed + s);
            Integer.reverseBytes(s);
            // Three additions of u * w, the same as adding 3 * u * w modulo 2^32, since neither
            // factor changes in the loop.
            for (int k = 0; k < 3; k++) {
                s += u * w;
            }
            u += (w | s) ^ w & 0x2C3;
            int r = w + (this.seed + s) * 483;
            s += s ^ u;
            t = r - ((u ^ s) - (s - s));
            // Sign bit cleared before % 10, so keys run 0 to 9; a masked value of 123 gives bucket
            // 3.
            int m = ((Integer.rotateLeft(u, 30) ^ s ^ t) & 0x7FFFFFFF) % 10;
            List<Integer> bucket = mm.get(m);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                mm.put(m, bucket);
            }
            bucket.add(raw ^ t);
        }
        return mm;
    }

    /**
     * Builds one derived int per capped element and sorts them by insertion sort, ascending or,
     * when desc is true, descending; equal values keep their order.
     */
    public int[] selectionSortInts(int[] inArr, boolean desc) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int z = 829505999;
        int y = bits ^ 0x317141CF;
        int len = 0;
        if (inArr == null) {
            len = 0;
        } else {
            len = Math.min(inArr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int raw = inArr[i];
            // Two passes with j = 0 then 1; each multiplies z forward and folds x, seed and j into
            // y.
            for (int j = 0; j < 2; j++) {
                z = (z + y) * 567;
                y += (this.seed ^ x) - (x - j);
            }
            // idx = tmp & 31 serves as a shift and rotate amount from 0 to 31; tmp = 70 gives 6.
            int tmp = y * y ^ (Integer.reverseBytes(z) ^ z);
            int idx = tmp & 31;
            int w = y + (z >> idx ^ Integer.rotateRight(z, idx));
            // The element enters the state only here, XORed with w; the rest of the expression
            // mixes tmp with its bit reversal and seed.
            x = (raw ^ w) + (z - (tmp - (this.seed ^ tmp ^ (Integer.reverse(tmp) ^ tmp))));
            int off = w & 31;
            Integer.rotateRight(z, off);
            for (int m = 0; m < 4; m++) {
                x ^= (w ^ w) + (x - x);
            }
            y = w - ((x >>> off) + (z - w));
            out[i] = Integer.rotateLeft(z, 2) + y ^ x;
        }
        // Same insertion sort as the other sort methods; strict comparison keeps ties in order.
        int i = 1;
        while (i < len) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32, from state seeded by seedOverride XOR seed; input
     * bytes reach the state through the else branch.
     */
    public byte[] encodeBytes(byte[] data, int seedOverride) {
        int s = seedOverride ^ this.seed;
        int rev = Integer.reverse(s);
        int u = 829506130;
        int t = rev ^ 0x31714252;
        int len = 0;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int sd = this.seed;
            u += u + sd;
            u ^= u * u + t * u;
            s ^= ((s | sd) ^ s & 0x3C2) + u * t;
            // Wrapping makes this differ from u > 0; with s = Integer.MIN_VALUE and u = 1, s - u
            // wraps to the largest int and the test fails.
            if (s - u < s) {
                t -= Integer.bitCount(sd) ^ u;
                s -= t * t ^ this.seed * s;
            } else {
                // b & 31 takes the signed byte's low five bits, and t - b sign-extends b.
                u ^= Integer.rotateRight(u, b & 31) - (t - b);
            }
            int m = Integer.rotateLeft(u, 15);
            m -= t;
            // The cast keeps the low eight bits of m ^ s.
            out[i] = (byte) (m ^ s);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 15 bins with a weight of 1 to 4 each, so bin totals are
     * weighted and sum to between n and 4n.
     */
    public int[] histogramChars15(String s) {
        int seedVal = this.seed;
        int rev = Integer.reverse(seedVal);
        int y = 829506704;
        int x = rev ^ 0x31714490;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            // seedVal starts as seed and is replaced by mixed state after each character, so the
            // same character adds differently at different positions.
            int tmp = seedVal + str.charAt(i) * seedVal;
            y += Integer.reverseBytes(y) ^ x;
            for (int j = 0; j < 4; j++) {
                // The product may wrap; it is compared as a signed int with j = 0, 1, 2, 3.
                if ((tmp + x) * 107 >= j) {
                    y = this.seed + x;
                } else {
                    x -= (Integer.reverseBytes(x) ^ tmp) - (y + j);
                }
            }
            x = x - tmp - (Integer.reverseBytes(x) ^ tmp);
            seedVal = tmp ^ ((x + y) * 671 ^ (Integer.highestOneBit(this.seed) ^ x));
            // Sign bit cleared before % 15, so the index runs 0 to 14 and always fits bins.
            int idx = ((Integer.rotateLeft(y, 15) + x ^ seedVal) & 0x7FFFFFFF) % 15;
            // The weight is (x & 3) + 1, from 1 to 4; x & 3 == 2 adds 3.
            bins[idx] += (x & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns running sums of one packed 64-bit value per position: out[i] is the sum of the first
     * i + 1 terms, with long overflow wrapping.
     */
    public long[] cumulativeLongs(int[] arr) {
        int x = this.seed;
        int rev = Integer.reverseBytes(x);
        int z = 829506568;
        int y = rev ^ 0x31714408;
        int n = 0;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int c = arr[i];
            z -= y - x - (this.seed ^ x);
            Integer.rotateLeft(x, x & 31);
            Integer.rotateLeft(x, c & 31);
            // Four passes of x += (seed ^ y) - x * x.
            for (int k = 0; k < 4; k++) {
                x += (this.seed ^ y) - x * x;
            }
            int t = (y + x) * 231;
            x ^= (x + x) * 301;
            y = t + ((t | z) ^ t & 0x357 ^ (Integer.bitCount(this.seed) ^ z));
            // Each term puts rotateLeft(z, 12) ^ x ^ y in the high word and z, unsigned, in the
            // low word before adding; a high word of 1 and low word of 2 add 0x0000000100000002.
            sum += (long) (Integer.rotateLeft(z, 12) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
            // Stores the running total, so out[0] is the first term and each later entry adds one
            // more.
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps each of the first 32 positions to one derived int from the evolving a, b and c.
     */
    public int[] mapIntsMix(int[] data) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int c = 829505814;
        int b = rev ^ 0x31714116;
        int len = 0;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int raw = data[i];
            c = (c ^ (Integer.rotateRight(b, this.seed & 31) ^ c + c)) - ((a | a) ^ a & 0x2A4);
            a ^= Integer.rotateRight(a, b & 31) - (b - c);
            for (int j = 0; j < 2; j++) {
                // Two passes; the branch compares reverse(b) ^ b with a as signed ints.
                if ((Integer.reverse(b) ^ b) > a) {
                    a += a * b + (Integer.lowestOneBit(c) ^ c);
                } else {
                    int sd = this.seed;
                    a += c * sd - (sd + c);
                }
            }
            // XOR of three terms, so the order of the terms does not matter.
            out[i] = Integer.rotateLeft(c, 23) ^ a ^ b;
        }
        return out;
    }

    /**
     * Counts keys after rewriting each one as its trimmed text plus a hex suffix taken from the
     * state, so equal inputs at different positions may be counted under different keys.
     */
    public Map<String, Integer> countKeysHex(String[] keys) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int z = 829505955;
        int y = bits ^ 0x317141A3;
        // Null gives an empty map; only the first 32 keys are read.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        // LinkedHashMap keeps the composed keys in first-seen order.
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }
            y = y + x * x + (Integer.reverse(this.seed) ^ z);
            if (Integer.rotateRight(x, z & 31) >= x) {
                int t = y ^ y + z + (z - y);
                y = (t & 0x2FB ^ (t | z)) + z * x;
            } else {
                z ^= z * z - (Integer.highestOneBit(this.seed) ^ x);
            }
            int u = x - Integer.rotateRight(z, x & 31);
            int sd = this.seed;
            int w = u + (u << (sd & 31));
            x = w + (sd ^ w);
            for (int q = 4; q > 0; q--) {
                if (((x | y) ^ x & 0x330) > q) {
                    x += x + z + (Integer.highestOneBit(this.seed) ^ y);
                } else {
                    z ^= (z + y) * 719 - (x - this.seed);
                }
            }
            // A null key is counted as empty text plus its suffix.
            String kk = k == null ? "" : k;
            // The suffix is a value from 0 to 31 in unpadded lower-case hex, one or two
            // characters: 5 gives "5" and 26 gives "1a".
            String key = kk.trim() + Integer.toHexString(
                ((Integer.rotateLeft(z, 9) ^ x ^ y) & 31));
            Integer prev = m.get(key);
            // A first sighting stores 1; each repeat of the same composed key adds one.
            int newVal = prev == null ? 1 : (prev + 1);
            m.put(key, Integer.valueOf(newVal));
        }
        return m;
    }

    /**
     * Hashes up to 64 characters in order with v and seed as the starting key, folding z, x and y
     * at the end.
     */
    public int hashCharsMix(String s, int v) {
        int x = v ^ this.seed;
        int rev = Integer.reverseBytes(x);
        int z = 829506334;
        int y = rev ^ 0x3171431E;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            Integer.reverse(z);
            int t = y * x;
            // Four subtractions of t, the same as z -= 4 * t modulo 2^32.
            for (int u = 0; u < 4; u++) {
                z -= t;
            }
            int w = x - y - (Integer.lowestOneBit(y) ^ y);
            z ^= (w ^ w) - (y + w);
            int r = w + (z + y);
            // The shifted value can wrap or flip sign before the signed comparison; when y & 31 is
            // 0 the shift does nothing and the test always holds.
            if (r << (y & 31) <= r) {
                // The character enters the state only here, as the right-shift count c & 31 on z.
                r += (this.seed ^ r) - (z >> (c & 31));
                z ^= Integer.lowestOneBit(r);
            } else {
                int sd = this.seed;
                y ^= (y ^ sd) - (z - sd);
            }
            x = r - (y + y) * 581;
        }
        return Integer.rotateLeft(z, 23) ^ x ^ y;
    }

    /**
     * Folds up to 32 longs, read from last to first, into a 64-bit digest.
     */
    public long digestLongs(long[] xs) {
        int x = this.seed;
        int rev = Integer.reverse(x);
        int z = 829506311;
        int y = rev ^ 0x31714307;
        int len = 0;
        if (xs == null) {
            len = 0;
        } else {
            len = Math.min(xs.length, 32);
        }
        for (int i = 0; i < len; i++) {
            // Reads the capped prefix backwards: 40 elements give indices 31 down to 0.
            long lv = xs[len - 1 - i];
            // Folds the long to 32 bits by XORing its halves; 0x0000000100000003 gives 1 ^ 3 = 2.
            int h = (int) (lv ^ (lv >>> 32));
            x += Integer.rotateRight(z, z & 31);
            int t;
            // z * z may wrap before the signed comparison with x; the element's folded value h is
            // used only on the first branch.
            if (z * z >= x) {
                t = z ^ (h + z ^ (this.seed + y) * 357);
            } else {
                t = z + (x + x);
            }
            int sd = this.seed;
            y = (t >>> (sd & 31)) - (y & 0xED ^ (y | x));
            z = t + (x - x) - (sd + y) * 245;
        }
        // Same packing as the matrix digests: the high word is (rotateLeft(z, 4) - y) ^ x and the
        // low word is z unsigned.
        return (long) (Integer.rotateLeft(z, 4) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Returns the last position among the first 32 whose derived candidate equals target, or -1 if
     * none does; target also keys the starting state.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = this.seed ^ target;
        int y = Integer.reverseBytes(x) ^ 0x31714341;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int[] a = new int[4];
            int v = arr[i];
            int p = v & 31;
            int w = y + (y >>> p);
            a[0] = x - this.seed;
            a[1] = Integer.reverseBytes(w) ^ x;
            a[2] = w ^ w;
            a[3] = x ^ x;
            for (int k = 0; k < 4; k++) {
                w = a[k] + x;
            }
            // Parsed as ((w + v) * 757) & 3, which picks one of four updates.
            int sel = (w + v) * 757 & 3;
            if (sel == 0) {
                w = Integer.rotateLeft(x, this.seed & 31);
            } else if (sel == 1) {
                x = (x >> (this.seed & 31)) - Integer.rotateRight(829506369, 1);
            } else if (sel == 2) {
                // p is v & 31; when p is 0 this XORs x with itself and leaves x at zero.
                x ^= x << p;
            } else {
                w -= w >>> (w & 31);
            }
            int r = w + (w >>> (this.seed & 31));
            int rot = Integer.rotateRight(829506369, r & 31);
            y = r ^ Integer.reverse(829506369) ^ rot;
            int q = x - (((x | 0x31714341) ^ x & 0x2AD) + (x + 829506369) * 395);
            x = q ^ (y ^ v) - (Integer.highestOneBit(v) ^ q);
            int cand = Integer.rotateLeft(829506369, 20) - y ^ x;
            // There is no early exit, so a later match overwrites idx and the last matching index
            // wins.
            if (cand == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Spreads the first 64 characters over 8 bins with a weight of 1 to 4 each.
     */
    public int[] histogramChars8(String s) {
        int base = this.seed;
        int rev = Integer.reverse(base);
        int b = 829505811;
        int a = rev ^ 0x31714113;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] bins = new int[8];
        for (int y = 0; y < n; y++) {
            char ch = x.charAt(y);
            int t = a + (b + a);
            a = t - (this.seed * t - (base ^ ch));
            int u = base - (a ^ ch);
            b = u - u;
            for (int k = 0; k < 4; k++) {
                // u - a != u holds exactly when a is nonzero, so the else branch runs only while a
                // == 0.
                if (u - a != u) {
                    a += Integer.rotateRight(u, ch & 31);
                } else {
                    u += (a ^ b) - (this.seed + a);
                }
            }
            base = u - ((Integer.reverseBytes(u) ^ a) - ch * b);
            // Four passes with z = 4, 3, 2, 1; each folds reverse(z) into b.
            for (int z = 4; z > 0; z--) {
                a -= (b >>> (this.seed & 31)) + (Integer.lowestOneBit(a) ^ a);
                b += (Integer.reverse(z) ^ a) + b * base;
            }
            // Sign bit cleared before % 8, so the index runs 0 to 7; 13 gives 5.
            int idx = ((Integer.rotateLeft(b, 27) + a ^ base) & 0x7FFFFFFF) % 8;
            bins[idx] += (a & 3) + 1;
        }
        return bins;
    }

    /**
     * Emits one byte per input byte, up to 32, keyed by c and seed.
     */
    public byte[] mixBytes(byte[] seq, int c) {
        int k = c ^ this.seed;
        int bits = Integer.bitCount(k);
        int b = 829506006;
        int a = bits ^ 0x317141D6;
        int n = 0;
        if (seq == null) {
            n = 0;
        } else {
            n = Math.min(seq.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte ch = seq[i];
            int t = a + ((k | b) ^ k & 0x3C0 ^ (k + b) * 97);
            // Three passes of b -= b * b.
            for (int j = 0; j < 3; j++) {
                b -= b * b;
            }
            // Three passes that fold the byte into k; the byte is sign-extended, so 0x80
            // contributes 0xFFFFFF80.
            for (int j = 0; j < 3; j++) {
                k ^= b ^ ch;
                b -= this.seed ^ b;
            }
            a = t - (this.seed + b);
            b = a >> (b & 31);
            // The cast keeps the low eight bits of (rotateLeft(b, 27) + a) ^ k.
            out[i] = (byte) (Integer.rotateLeft(b, 27) + a ^ k);
        }
        return out;
    }

    /**
     * Walks the first 32 elements from last to first into nine buckets, storing item ^ t.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] arr) {
        int a = this.seed;
        Integer.reverse(a);
        int n = 0;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        int u = 829506424;
        for (int i = 0; i < n; i++) {
            // n - 1 - i reverses the capped prefix, so with 40 elements index 31 is read first.
            int item = arr[n - 1 - i];
            int[] k = new int[2];
            int t = a + a;
            k[0] = (u + a) * 493;
            k[1] = Integer.rotateLeft(a, t & 31);
            // Two passes that fold u - k[0] and then u - k[1] into a.
            for (int c = 0; c < 2; c++) {
                a ^= u - k[c];
            }
            u -= (Integer.bitCount(t) ^ t) - (Integer.reverseBytes(this.seed) ^ a);
            a = a - (u + u + (u ^ a)) + (t + u) * 753;
            // Sign bit cleared before % 9, so keys run 0 to 8; 20 goes to bucket 2.
            int bucketIdx = ((Integer.rotateLeft(u, 16) ^ a ^ t)
                    & 0x7FFFFFFF) % 9;
            List<Integer> bucket = m.get(bucketIdx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                m.put(bucketIdx, bucket);
            }
            bucket.add(item ^ t);
        }
        return m;
    }

    /**
     * Folds up to 16 by 16 ints into a 64-bit digest, reading each row's capped prefix from right
     * to left; null rows are skipped.
     */
    public long digestIntMatrixAlt(int[][] grid) {
        int p = this.seed;
        int q = Integer.bitCount(p);
        int r = 829506371;
        int s = q ^ 0x31714343;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = grid[i];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks backwards within the first 16 cells of a row; a 20-wide row
                // yields columns 15 down to 0.
                int val = grid[i][cols - 1 - j];
                // Each cell enters p byte-reversed, and val also scales tmp into s on the next
                // lines.
                p ^= Integer.reverseBytes(val);
                int tmp = (r + this.seed) * 355;
                s += (Integer.bitCount(this.seed) ^ tmp) - val * tmp;
                // When tmp ^ seed equals p, s is instead reset from p shifted right by seed's low
                // five bits.
                if ((tmp ^ this.seed) != p) {
                    p = (s + s) * 469;
                    tmp += Integer.reverse(this.seed) ^ tmp;
                } else {
                    s = p >> (this.seed & 31);
                }
                r = tmp + Integer.rotateLeft(s, this.seed & 31);
            }
        }
        // The high word is (rotateLeft(r, 23) - s) ^ p and the low word is r unsigned.
        return (long) (Integer.rotateLeft(r, 23) - s ^ p) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Counts keys made of trimmed text plus a hex suffix from 0 to 31, taken from state that mixes
     * in each key's hashCode; first-seen order is kept.
     */
    public Map<String, Integer> countStringKeys(String[] keys) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x317143C5;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // A null key contributes hash 0 here and empty text to the composed key.
            int h = (k == null) ? 0 : k.hashCode();
            int[] p = new int[2];
            int sd = this.seed;
            x = x - (x * sd ^ ((x | x) ^ x & 0x399)) - (h ^ 0x317143C5 ^ (sd ^ y));
            y -= y ^ y;
            p[0] = Integer.rotateLeft(x, y & 31);
            p[1] = y - x;
            for (int r = 0; r < 2; r++) {
                y += (Integer.reverse(p[r]) ^ y)
                        + (Integer.reverse(p[r]) ^ 0x317143C5);
            }
            // The suffix is ((rotateLeft(const, 10) - y) ^ x) & 31, printed as unpadded lower-case
            // hex.
            String key = (k == null ? "" : k.trim()) + Integer
                    .toHexString((Integer.rotateLeft(829506501, 10) - y ^ x)
                            & 31);
            Integer prev = m.get(key);
            // Counts start at 1; autoboxing stores the int as an Integer.
            int newVal = prev == null ? 1 : prev + 1;
            m.put(key, newVal);
        }
        return m;
    }

    /**
     * Hashes up to 64 characters in order with v and seed as the starting key.
     */
    public int hashCharsForward(String s, int v) {
        int x = v ^ this.seed;
        int rev = Integer.reverse(x);
        int z = 829506330;
        int y = rev ^ 0x3171431A;
        String ss = s == null ? "" : s;
        int len = Math.min(ss.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = ss.charAt(i);
            int sd = this.seed;
            y ^= y * sd ^ z * y;
            int t = z - (y * y - (Integer.lowestOneBit(sd) ^ x));
            z = t - (y << (t & 31));
            // Parsed as (c + z) & 3; values 2 and 3 share the default branch.
            int m = c + z & 3;
            switch (m) {
                case 0:
                    // Adds (y + z) ^ ((y + y) * 327) to y, since addition binds tighter than XOR.
                    y += y + z ^ (y + y) * 327;
                    break;
                case 1:
                    z ^= x * x + ((y | z) ^ y & 0x78);
                    break;
                default:
                    x += y + this.seed - (this.seed ^ z);
                    break;
            }
        }
        // Parsed as (rotateLeft(z, 23) + y) ^ x.
        return Integer.rotateLeft(z, 23) + y ^ x;
    }

    /**
     * Spreads the first 64 characters over 13 bins with a weight of 1 to 4 each.
     */
    public int[] histogramChars13(String s) {
        int base = this.seed;
        int rev = Integer.reverse(base);
        int b = 829506550;
        int a = rev ^ 0x317143F6;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            b ^= a + b;
            base = base - (b ^ b) - (b ^ ch ^ (a ^ a));
            // Unless a ^ b equals 17, base is rebuilt with the character as a multiplier.
            if ((a ^ b) != 17) {
                base = (Integer.reverseBytes(a) ^ b) + (base + (((b | b) ^ b & 0x154)
                        + ((b | ch) ^ b & 0x1A7))) * ch;
            } else {
                a ^= (Integer.bitCount(a) ^ b) + (a + b);
            }
            // Four passes; each either folds base into a or folds a rotation of base into b.
            for (int q = 0; q < 4; q++) {
                if ((b ^ base) != a) {
                    a ^= Integer.reverseBytes(a) ^ base;
                } else {
                    b ^= (b | base) ^ b & 0x4B ^ Integer
                            .rotateLeft(base, base & 31);
                }
            }
            // Sign bit cleared before % 13; 30 lands in bin 4.
            int m = ((Integer.rotateLeft(b, 29) - a ^ base) & 0x7FFFFFFF) % 13;
            bins[m] += (a & 3) + 1;
        }
        return bins;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after any character
     * where three bits of the mixed state are all zero; joining the chunks gives back the capped
     * input.
     */
    public String[] splitChunks(String s) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int c = 829506086;
        int b = rev ^ 0x31714226;
        // Null or empty input gives an empty array, since no chunk is ever added.
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            c = (c ^ (b + a) * 69) + b + ((this.seed | a) ^ a & 0x2B8);
            int t = b + (Integer.rotateLeft(c, a & 31) + a * c);
            int u = a + (t << (c & 31));
            b = t + ((u + c) * 173 + (t - ch));
            // Signed test after b + b may wrap; b = -1 gives -2 < -1 and takes this branch, while
            // b = 1 gives 2 < 1 and does not.
            if (b + b < b) {
                // reverseBytes widens the char to an int first, so its 16 bits move into the top
                // two bytes.
                a = u + (Integer.reverseBytes(ch) ^ u);
                b = a * c + ((a | a) ^ a & 0x3AD);
            } else {
                a = u ^ c - b;
            }
            sb.append(ch);
            // A chunk ends when the low three bits of (rotateLeft(c, 25) - b) ^ a are zero, and
            // the current character belongs to the chunk it closes.
            if (((Integer.rotateLeft(c, 25) - b ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk so no character is lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs one mixing round per position of the capped string, up to 64, starting from v XOR seed.
     */
    public int hashCharsSeeded(String s, int v) {
        int x = v ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x317144D6;
        String ss = s == null ? "" : s;
        int len = Math.min(ss.length(), 64);
        int i = 0;
        for (i = 0; i < len; i++) {
            char ch = ss.charAt(len - 1 - i);
            int[] k = {1659013548, 197, y};
            int m = x ^ (y - this.seed);
            int off = m & 31;
            y -= Integer.rotateRight(y, off);
            k[2] = Integer.rotateRight(y, off);
            int t = 0;
            for (t = 0; t < 3; t++) {
                m = ((k[t] + 829506774) * 783)
                        + (0x317144D6 ^ Integer.lowestOneBit(this.seed));
            }
            m = (0) - Integer.rotateRight(m, this.seed & 31) + m;
            x = m;
        }
        // With an empty string the loop never runs, so the result comes only from the starting x
        // and y.
        y = Integer.rotateLeft(829506774, 23) + y ^ x;
        return y;
    }

    /**
     * Folds up to 16 by 16 ints into a 64-bit digest, reading each row's capped width right to
     * left; null rows are skipped.
     */
    public long digestIntMatrixMix(int[][] mat) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int c = 829506411;
        int b = rev ^ 0x3171436B;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];
                int mix = (b & 0x3C9 ^ (b | b)) - (a + c) * 197;
                b = mix ^ (mix + c) * 319 + (Integer.reverse(c) ^ a);
                // The cell value enters the state only here, XORed with c and the fresh b.
                int t = c ^ (v ^ b);
                int u;
                // Unless t - b equals 27, b is updated and u draws on the bit reversal of b.
                if (t - b != 27) {
                    b += (t | b) ^ t & 0x3E4;
                    u = t ^ (Integer.reverse(b) ^ b) + (t - this.seed);
                } else {
                    u = t & 0x360 ^ (this.seed | t);
                }
                c = u + (u - this.seed - Integer.rotateRight(u, a & 31));
            }
        }
        // The high word is rotateLeft(c, 9) ^ a ^ b and the low word is c unsigned.
        return (long) (Integer.rotateLeft(c, 9) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Hashes two ints and seed into one int; m and n first meet through XOR, but m enters r again,
     * so swapping them can change the result.
     */
    public int mixIntPairAlt(int m, int n) {
        int rev = Integer.reverse(n ^ m ^ this.seed);
        int q = 829506678;
        int z = rev ^ 0x31714476;
        // Four passes with k = 4 down to 1, each subtracting from q a value built from z and q.
        for (int k = 4; k > 0; k--) {
            q -= (z | q) ^ z & 0x245;
            Integer.rotateLeft(q, z & 31);
        }
        int r = Integer.rotateRight(z, z & 31) - (((m | z) ^ z & 0x29F) + z);
        // Parsed as rotateLeft(q - (z >>> (seed & 31)), 28) ^ r ^ z.
        return Integer.rotateLeft(q - (z >>> (this.seed & 31)), 28) ^ r ^ z;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals tag, or -1; tag also
     * seeds a.
     */
    public int indexOfMatchAlt(int[] ints, int tag) {
        int a = this.seed ^ tag;
        int b = 0x317141D6 ^ Integer.bitCount(a);
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int current = ints[k];
            int t = a - Integer.rotateLeft(b, b & 31);
            int w = t + t;
            int v = t ^ this.seed * b;
            int r = 3;
            // Three passes with r = 3, 2, 1; the wrapped product is compared as a signed int with
            // r.
            do {
                if ((v + r) * 169 <= r) {
                    w = (Integer.bitCount(current) ^ v) + (w & 0x3DB ^ (w | current));
                } else {
                    v -= v ^ b;
                }
            } while (--r > 0);
            a = v - (((b | w) ^ b & 0xAA) + (v ^ b));
            // No early exit, so a later match overwrites found.
            if ((Integer.rotateLeft(w, 21) ^ a ^ b) == tag) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Hashes one int and seed into one int through four guarded rounds.
     */
    public int mixIntSteps(int in) {
        int a = this.seed ^ in;
        int c = 829506153;
        int x = ((Integer.reverseBytes(a) ^ 0x31714269) + c) * 939;
        // Parsed as a ^ (c >> (in & 31)); the arithmetic shift copies the sign bit of c.
        int y = a ^ c >> (in & 31);
        int z = y - ((y ^ 1) - y * y);
        // Four rounds with i = 3 down to 0.
        for (int i = 3; i >= 0; i--) {
            if (x - c != z) {
                x ^= c - in + Integer.rotateRight(x, x & 31);
            } else {
                z -= x - i;
            }
        }
        int w = c + Integer.rotateLeft(z, z & 31);
        int t = z - z ^ z;
        return t ^ Integer.rotateLeft(w, 8) ^ x + (t - t);
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|b| + 1), with k from 0 to 127 taken from
     * the state. The factor is always positive, so signs are kept, zero stays zero and NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] d) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 829506349;
        int b = bits ^ 0x3171432D;
        int n = 0;
        if (d == null) {
            n = 0;
        } else {
            n = Math.min(d.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast of the long keeps only the low 32 bits of the double's bit pattern.
            int h = (int) Double.doubleToLongBits(d[i]);
            if ((a ^ h) > 28) {
                a = a * c + c * h;
                c += c >>> (b & 31);
            } else {
                c ^= b - this.seed - this.seed * c;
            }
            int t = a - h - Integer.rotateLeft(a, this.seed & 31);
            b = b - (c + this.seed) * 613 + (t - c);
            a = c + b - (t - this.seed) ^ t;
            // The double Math.abs handles b = Integer.MIN_VALUE without int overflow; a masked
            // value of 3 with b = -4 gives the factor 4 / 5.
            double scaled = d[i] * (((Integer.rotateLeft(c, 17) + b ^ a) & 0x7F) + 1.0)
                    / (Math.abs((double) b) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character in the range 32 to 95, so the output
     * is as long as the capped input.
     */
    public String scrambleChars(String s) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 829506527;
        int b = bits ^ 0x317143DF;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            a -= this.seed;
            // Parsed as b += (c - seed) ^ (b << (ch & 31)); the character sets the shift amount.
            b += c - this.seed ^ b << (ch & 31);
            c -= (b | c) ^ b & 0x2DE;
            // Four passes that choose their update by the signed comparison seed + b <= a.
            for (int j = 0; j < 4; j++) {
                if (this.seed + b <= a) {
                    b = (Integer.highestOneBit(c) ^ a) + (Integer.reverse(a) ^ a);
                } else {
                    c ^= b - b - (a + a);
                }
            }
            int[] off = {c * a, Integer.bitCount(a) ^ b, b - ch};
            // Three rotations of a by amounts taken from off, each subtracted into c.
            for (int k = 0; k < 3; k++) {
                c -= a - c + Integer.rotateLeft(a, off[k] & 31);
            }
            // Low six bits plus 32; a folded value of 0x7F keeps 63 and yields 95, '_'.
            int idx = ((Integer.rotateLeft(c, 4) + b ^ a) & 0x3F) + 32;
            sb.append((char) idx);
        }
        return sb.toString();
    }

    /**
     * Counts keys as trimmed text plus a hex suffix from 0 to 31; the key's hashCode changes y on
     * two of the three branches, and LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int u = 829505988;
        int t = bits ^ 0x317141C4;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String data = keys[i];
            int h = (data == null) ? 0 : data.hashCode();
            Integer.rotateRight(t, this.seed & 31);
            // Three passes of u -= (u | u) ^ (u & 0xF5).
            for (int k = 0; k < 3; k++) {
                u -= (u | u) ^ u & 0xF5;
            }
            int y = s + (Integer.rotateRight(s, this.seed & 31) - (u + s) * 779);
            // sel is 0 to 3; values 2 and 3 take the last branch.
            int sel = Integer.rotateRight(u, this.seed & 31) & 3;
            // The count stored for a new key; a repeat replaces it with prev + 1.
            int add = 1;
            if (sel == 0) {
                u ^= t ^ u;
            } else if (sel == 1) {
                y -= h * u;
            } else {
                y -= h ^ t;
            }
            s = Integer.rotateLeft(t, y & 31) - (y ^ Integer.reverse(t));
            t -= Integer.rotateRight(u, u & 31) - (t + u);
            String base = data == null ? "" : data;
            // The suffix is unpadded lower-case hex; 31 gives "1f".
            String key = base.trim() + Integer.toHexString(
                ((Integer.rotateLeft(u, 10) + t ^ s) & 31));
            Integer prev = m.get(key);
            if (prev != null) {
                add = prev + 1;
            }
            m.put(key, add);
        }
        return m;
    }

    /**
     * Hashes one int and seed into one int, combining bit reversals of t and u with v.
     */
    public int mixIntLoop(int q) {
        int t = this.seed ^ q;
        int u = Integer.reverse(t) ^ 0x31714382;
        int v = 829506434 - (Integer.lowestOneBit(q) ^ t ^ (Integer.reverse(this.seed) ^ t));
        int w = t + ((this.seed + t) * 987 ^ ((v | u) ^ v & 0x332));
        int x = v + u;
        for (int i = 0; i < 3; i++) {
            w ^= w;
        }
        // Parsed as reverse(u) ^ u ^ (x * 507).
        int r = Integer.reverse(u) ^ u ^ x * 507;
        for (int j = 1; j > 0; j--) {
            int k = j - 1;
            int p = u ^ u * u - Integer.rotateLeft(u, u & 31);
            u = p - (w + p - (p << (k & 31)));
        }
        // XOR of rotateLeft(r, 7), w and u.
        return Integer.rotateLeft(r, 7) ^ w ^ u;
    }

    /**
     * Passes the input through hashInt on a new ChecksumMixer, then mixes that value with seed, so
     * the result depends on that helper.
     */
    public int mixWithHelper(int raw) {
        int a = new ChecksumMixer().hashInt(raw);
        int c = this.seed ^ a;
        int e = Integer.reverseBytes(c) ^ 0x3171418F;
        for (int t = 0; t < 2; t++) {
            int p = c - (829505935 + c);
            c = p ^ (p ^ e);
        }
        // sh = e & 31 serves as both shift and rotate amount, so d and f use the same offset.
        int sh = e & 31;
        int d = 829505935 + ((c + 829505935) * 407 - (e << sh));
        int f = c ^ (Integer.rotateLeft(e, sh) ^ ((d | e) ^ d & 0x152));
        int g = f + (Integer.reverseBytes(a) ^ f);
        int h = ((a | g) ^ g & 0x125) - (Integer.highestOneBit(this.seed) ^ g);
        // Subtraction binds before XOR: g ^ (rotateLeft(d, 15) - (h - (((g + g) * 547) ^ (h +
        // g)))).
        return g ^ Integer.rotateLeft(d, 15) - (h - ((g + g) * 547 ^ h + g));
    }

    /**
     * Maps each of the first 32 positions to a derived int from the evolving p, q and r.
     */
    public int[] transformInts(int[] in) {
        int p = this.seed;
        int rev = Integer.reverse(p);
        int r = 829506566;
        int q = rev ^ 0x31714406;
        int len = 0;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int j = 0; j < 4; j++) {
                r = Integer.rotateLeft(p, this.seed & 31);
            }
            p += p * r + (r << (q & 31));
            // The wrapped product is tested as a signed int; the first branch runs when it is
            // positive.
            if ((q + q) * 913 >= 1) {
                r ^= Integer.lowestOneBit(r) ^ r;
            } else {
                q ^= (p >>> (this.seed & 31)) + (r + r);
            }
            int x = r + (r >> (this.seed & 31) ^ ((q | q) ^ q & 0x30A));
            int w = x + Integer.rotateRight(x, this.seed & 31);
            r = w + ((w + this.seed) * 229 - (Integer.bitCount(this.seed) ^ q));
            // XOR of rotateLeft(r, 2), p and q.
            out[i] = Integer.rotateLeft(r, 2) ^ p ^ q;
        }
        return out;
    }

    /**
     * Runs four mixing rounds per cell of up to 16 by 16 and packs r, q and p into a 64-bit
     * digest; null rows are skipped.
     */
    public long digestIntMatrixRounds(int[][] mat) {
        int p = this.seed;
        int rev = Integer.reverse(p);
        int r = 829506460;
        int q = rev ^ 0x3171439C;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];
                r ^= q;
                int t = p - (q + q) * 245;
                q -= (q | t) ^ q & 0x33A;
                p = t ^ r * r;
                // Four passes; q becomes 2q + p, and p loses q arithmetic-shifted by q's own low
                // five bits.
                for (int k = 0; k < 4; k++) {
                    q += q + p;
                    p -= q >> (q & 31);
                }
            }
        }
        // The high word is (rotateLeft(r, 16) + q) ^ p and the low word is r unsigned.
        return (long) (Integer.rotateLeft(r, 16) + q ^ p) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Hashes one int and seed into one int, choosing one of three updates from two bits of the
     * rotated y.
     */
    public int mixBits(int x) {
        int y = this.seed ^ x;
        int bits = Integer.bitCount(y);
        int w = 829506055;
        int z = bits ^ 0x31714207;
        // t is 0 to 3; values 2 and 3 share the last branch.
        int t = Integer.rotateRight(y, z & 31) & 3;
        if (t == 0) {
            w = 829506055 - ((x | 0x31714207) ^ 0x200);
        } else if (t == 1) {
            // Parsed as y += ((seed | y) ^ (y & 0x2A6)) ^ (z << 7).
            y += (this.seed | y) ^ y & 0x2A6 ^ z << 7;
        } else {
            w = 829506055 - Integer.rotateLeft(y, 7);
        }
        int u = y + (w ^ z);
        int v = Integer.lowestOneBit(u) ^ w ^ u;
        // Parsed as (v - (v + v - z * v)) ^ (rotateLeft(w, 20) + z).
        return v - (v + v - z * v) ^ Integer.rotateLeft(w, 20) + z;
    }

    /**
     * Hashes one int and seed into one int through two branch choices that depend on the data.
     */
    public int mixBitsAlt(int in) {
        int x = this.seed ^ in;
        int y = Integer.bitCount(x) ^ 0x317144B5;
        int z = (0x317144B5 ^ (Integer.highestOneBit(in) ^ 0x317144B5)
                - ((0x317144B5 | in) ^ 0xA0)) - x * x;
        int w = x - (x + y);
        int v;
        // Signed comparison; both branches rotate y by in & 31.
        if ((Integer.bitCount(in) ^ y) <= w) {
            z ^= this.seed + y ^ Integer.rotateLeft(y, in & 31);
            v = y + (z + z);
        } else {
            v = y ^ w - this.seed - Integer.rotateLeft(y, in & 31);
        }
        // n is 0 to 3; values 2 and 3 share the last formula.
        int n = (Integer.bitCount(w) ^ z) & 3;
        int t;
        if (n == 0) {
            t = (in ^ z) - (w << (z & 31)) + z;
        } else if (n == 1) {
            t = this.seed * w - (z >>> (in & 31));
        } else {
            t = z + v - Integer.rotateLeft(w, z & 31);
        }
        // Parsed as (rotateLeft(t + 2v, 17) + v) ^ w.
        return Integer.rotateLeft(t + (v + v), 17) + v ^ w;
    }

    /**
     * Combines two ints and seed into one int; a also helps pick the switch case, so the arguments
     * are not interchangeable.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ this.seed;
        Integer.bitCount(x);
        Integer.rotateRight(829505882, a & 31);
        int y = x - x;
        int s = this.seed;
        int z = 0x3171415A ^ 0 - (y >>> (s & 31));
        int w = x - (((z | s) ^ z & 0xED) - (y ^ z));
        // Parsed as ((a + z) * 235) & 3, so every value reaches one of cases 0 to 3.
        int n = (a + z) * 235 & 3;
        switch (n) {
            case 0:
                y += y + z - Integer.rotateLeft(w, z & 31);
                break;
            case 1:
                z += ((y | s) ^ y & 0x350) - y * w;
                break;
            case 2:
                z ^= (y + y) * 289;
                break;
            case 3:
                z -= (w ^ z) - (y + y);
                break;
            default:
                w -= y << (y & 31);
                break;
        }
        int t = (y + z) * 617 + Integer.rotateLeft(z, z & 31);
        // Parsed as (rotateLeft(z, 4) + t) ^ w.
        return Integer.rotateLeft(z, 4) + t ^ w;
    }

    /**
     * Maps each of the first 64 characters, taken in reverse, to one character in the range 32 to
     * 95; the output is as long as the capped input.
     */
    public String encodeString(String s) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int c = 829506701;
        int b = rev ^ 0x3171448D;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] xs = new int[3];
            // n - 1 - i walks the capped prefix backwards, so the first output character comes
            // from the 64th, or last, input character.
            char ch = x.charAt(n - 1 - i);
            int t = c + c + (b + a) * 325;
            xs[0] = a << (this.seed & 31);
            xs[1] = a * ch;
            // The character's low five bits set this shift; the lowest set bit of each xs entry is
            // folded into b.
            xs[2] = a << (ch & 31);
            for (int j = 0; j < 3; j++) {
                b ^= Integer.lowestOneBit(xs[j]);
            }
            b -= t - a;
            int u = t + (t ^ a);
            int w = u + (ch + a ^ ((u | u) ^ u & 0xBE));
            c = w ^ Integer.rotateRight(w, a & 31) + this.seed * b;
            a = (c >>> (b & 31)) + (Integer.bitCount(b) ^ c);
            // Low six bits plus 32; a folded value of 0x40 keeps 0 and yields 32, a space.
            int idx = ((Integer.rotateLeft(c, 27) - b ^ a) & 0x3F) + 32;
            sb.append((char) idx);
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to a derived int; each element enters z bit-reversed, so
     * later outputs also depend on earlier elements through the carried state.
     */
    public int[] transformIntsAlt(int[] in) {
        int x = this.seed;
        int y = Integer.bitCount(x);
        int z = 829505856;
        y ^= 0x31714140;
        int len = 0;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] res = new int[len];
        int i = 0;
        for (i = 0; i < len; i++) {
            int raw = in[i];
            int j = 0;
            for (j = 0; j < 2; j++) {
                // Two passes; x is XORed with (z | x) ^ (z & 0x385) when (y + y) * 629 <= z, and
                // with y - x otherwise.
                x ^= (y + y) * 629 <= z ? ((((z | x) ^ (z & 0x385))))
                        : (y - x);
            }
            z ^= Integer.highestOneBit(y) ^ (Integer.reverse(raw) ^ y);
            y += (((x | x) ^ (x & 0x1B9)) - (x - z)) + (Integer.rotateLeft(x,
                    this.seed & 31));
            // Parsed as (rotateLeft(z, 3) + y) ^ x.
            res[i] = Integer.rotateLeft(z, 3) + y ^ x;
        }
        return res;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals t, or -1; t also keys
     * the starting state.
     */
    public int indexOfMatchSteps(int[] arr, int t) {
        int a = this.seed ^ t;
        int rev = Integer.reverse(a);
        int c = 829506510;
        int b = rev ^ 0x317143CE;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int p = (b + a) * 145;
            // Parsed as (a >> (x & 31)) ^ (c + x).
            int q = a >> (x & 31) ^ c + x;
            int j = 3;
            switch (p + p & 3) {
                case 0:
                    q += p;
                    break;
                case 1:
                    p = p + x - (p + c) * 147;
                    break;
                case 2:
                    c ^= this.seed * q;
                    break;
                case 3:
                    p += Integer.bitCount(q) ^ c;
                    break;
                default:
                    c += (p << (c & 31)) + (c - this.seed);
                    break;
            }
            // Three passes with j = 3, 2, 1; the first branch applies unless c + j equals 1.
            do {
                if (c + j != 1) {
                    q ^= (this.seed | c) ^ c & 0x124 ^ q + p;
                } else {
                    p -= (q + c) * 743 ^ (Integer.highestOneBit(q) ^ p);
                }
            } while (--j > 0);
            int r = (x ^ q) - (q ^ c);
            b = Integer.reverseBytes(c) ^ r ^ (c ^ p);
            a = c << (c & 31) ^ r;
            // No early exit, so a later match replaces found.
            if ((Integer.rotateLeft(c, 14) + b ^ a) == t) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 whose derived test value equals desired, or -1.
     */
    public int indexOfMatchRounds(int[] arr, int desired) {
        int a = this.seed ^ desired;
        int rev = Integer.reverseBytes(a);
        int c = 829505895;
        int b = rev ^ 0x31714167;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int p;
            // a * val wraps; the first branch runs only when the product is exactly 28.
            if (a * val == 28) {
                p = (c + val) * 619;
                a -= (this.seed + b) * 77;
            } else {
                p = c ^ a * b - Integer.rotateLeft(a, c & 31);
            }
            int sh = p + (this.seed + a + Integer.rotateRight(a, val & 31));
            int r = a + val;
            // bitCount returns 0 to 32, so c becomes that small count XORed with a.
            c = Integer.bitCount((sh - ((b + sh) * 41 ^ sh - b)) * this.seed ^ r * 161) ^ a;
            b = r * 57 + val * c;
            int test = Integer.rotateLeft(c, 4) ^ a ^ b;
            if (test == desired) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Computes the greatest common divisor of two offset absolute values and XORs it with mixed
     * state.
     */
    public long gcdMixLong(int p, int q) {
        int a = p ^ q ^ this.seed;
        Integer.reverseBytes(a);
        int b = this.seed;
        int t = a + (a * 829506405 ^ (a + b) * 571);
        int c = t + 829506405;
        int u = t + 1659012810;
        int w = u - Integer.rotateRight(u, b & 31);
        for (int y = 0; y < 3; y++) {
            if (w - 829506405 == c) {
                c -= this.seed ^ c;
            } else {
                w -= Integer.reverse(c) ^ 0x31714365;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); w & 0xFF
        // adds 0 to 255 and the final + 1 makes out at least 1.
        long out = Math.abs((long) p) + (w & 0xFF) + 1L;
        // other is |q| + 102, at least 102, so the first remainder never divides by zero.
        long other = Math.abs((long) q) + 101 + 1L;
        // Euclid's algorithm: out ends as the gcd of both operands
        while (other != 0L) {
            // With out = 12 and other = 18, the pair steps to (18, 12), then (12, 6), then (6, 0),
            // leaving 6.
            long tmp = out % other;
            out = other;
            other = tmp;
        }
        // The int w ^ (rotateLeft(const, 2) - c) is sign-extended to long before the XOR, so a
        // negative value also flips the gcd's upper 32 bits.
        return out ^ (w ^ Integer.rotateLeft(829506405, 2) - c);
    }

    /**
     * Same gcd-then-mix shape as gcdMixLong, with both offsets drawn from the state: |left| + (d &
     * 0xFF) + 1 and |right| + (c & 0xFF) + 1.
     */
    public long gcdMixLongAlt(int left, int right) {
        int a = left ^ right ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x317144D6;
        int c = 0x317144D6 ^ (Integer.reverse(b) ^ b ^ this.seed * 829506774);
        int d = a + ((b + c) * 615 - (b + left));
        int sh = d & 31;
        int rot = Integer.rotateLeft(c, sh);
        int y = b ^ (Integer.rotateLeft(c, sh) ^ rot);
        // Parsed as (y * left) & 3; the value 3 falls to default.
        int n = y * left & 3;
        switch (n) {
            case 0:
                // Arithmetic shift of c by its own low five bits.
                c >>= c & 31;
                c -= Integer.reverseBytes(this.seed) ^ d;
                break;
            case 1:
                d -= Integer.reverse(d) ^ c;
                break;
            case 2:
                c -= c ^ left ^ ((y | c) ^ y & 0xD1);
                break;
            default:
                y += y - d;
                break;
        }
        long out = Math.abs((long) left) + (d & 0xFF) + 1L;
        // Both operands are at least 1, so the loop ends with a positive gcd.
        long other = Math.abs((long) right) + (c & 0xFF) + 1L;
        // Euclid's algorithm: out ends as the gcd of both operands
        while (other != 0L) {
            long tmp = out % other;
            out = other;
            other = tmp;
        }
        // The sign-extended int d ^ (rotateLeft(c, 12) - y) is XORed into the gcd.
        return out ^ (d ^ Integer.rotateLeft(c, 12) - y);
    }

    /**
     * Builds one derived int per capped element and sorts them by selection sort, ascending or,
     * when desc is true, descending.
     */
    public int[] selectionSortIntsAlt(int[] arr, boolean desc) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 829506006;
        int b = bits ^ 0x317141D6;
        int n = 0;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        int i = 0;
        for (i = 0; i < n; i++) {
            int val = arr[i];
            int t = a * b ^ (this.seed + b) * 237;
            a = t + ((Integer.reverseBytes(c) ^ t) + (Integer.reverse(val) ^ c));
            int u = c - ((val | b) ^ b & 0x7D);
            // Parsed as (b << (b & 31)) & 3.
            int s = b << (b & 31) & 3;
            switch (s) {
                case 0:
                    b = this.seed ^ u;
                    break;
                case 1:
                    u ^= (u | b) ^ u & 0x3DD ^ a + a;
                    break;
                case 2:
                    u -= a - b;
                    break;
                case 3:
                    a = (a ^ Integer.reverse(u)) - (u ^ u);
                    break;
                default:
                    b = b * b ^ u >> (this.seed & 31);
                    break;
            }
            c = u - (a + u - a * a) + ((a | b) ^ a & 0x78);
            out[i] = Integer.rotateLeft(c, 14) - b ^ a;
        }
        i = 0;
        // For each i, finds the smallest (with desc, the largest) of out[i..n-1] and swaps it into
        // place. The swap can reorder equal values, so unlike the insertion sorts this one is not
        // stable. Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
        for (i = 0; i < n; i++) {
            int m = i + 1;
            int idx = i;
            for (m = i + 1; m < n; m++) {
                boolean better = desc ? out[m] > out[idx] : out[m] < out[idx];
                if (better) {
                    idx = m;
                }
            }
            // When idx == i the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in order with v and seed as the starting key.
     */
    public int hashCharsTail(String s, int v) {
        int x = v ^ this.seed;
        int rev = Integer.reverseBytes(x);
        int k = 829506762;
        int y = rev ^ 0x317144CA;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            int j = 3;
            // Three passes with j = 3, 2, 1; y >>> sh undoes the left shift except that y's top sh
            // bits are lost.
            do {
                int sh = k & 31;
                y <<= sh;
                x += y >>> sh ^ (Integer.reverseBytes(j) ^ k);
            } while (--j > 0);
            int p = k ^ (Integer.lowestOneBit(y) ^ y) - (k + x);
            y = Integer.rotateLeft(y, p & 31) ^ y * x;
            int t = p + this.seed;
            int m = 3 & Integer.rotateRight(x, this.seed & 31);
            // m is 0 to 3; the value 3 goes to default.
            switch (m) {
                case 0:
                    y = x * y ^ (x ^ t) ^ y;
                    break;
                case 1:
                    // reverse(c) widens the char to an int, so its 16 bits move to the top half.
                    t += x ^ Integer.reverse(c);
                    break;
                case 2:
                    Integer.rotateLeft(x, c & 31);
                    break;
                default:
                    y = y - x + Integer.rotateRight(t, t & 31);
                    break;
            }
            x = this.seed + y + (t >>> (y & 31));
            int r = x + t;
            k = t - (r * 433 - r);
        }
        // Parsed as (rotateLeft(k, 15) - y) ^ x.
        return Integer.rotateLeft(k, 15) - y ^ x;
    }
}
