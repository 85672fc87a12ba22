/*
 * Deterministic hash-style transforms of ints, longs, doubles, bytes, strings, arrays, matrices
 * and string maps, all driven by the instance field seed. Each public method copies seed into
 * local 32-bit state, usually named s, q and r. It then walks a bounded prefix of its input in a
 * fixed order, updating that state with wrapping arithmetic, shifts and rotations for each
 * element. Its result comes from the state: packed longs, sorted hash values, buckets, index
 * lookups, split pieces or re-keyed maps. No method writes a field, so calls can come in any
 * order. Null inputs are treated as empty.
 */
package hashing;

import app.hash129.MixDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Collection of deterministic hash-like transformations. */
public final class Mixer {

    /**
     * Public and mutable. Every method reads it directly, often several times per call, so each
     * result depends on its value during that call, and changing it changes every output.
     */
    public int seed = 0x06EAB4;
    public final long baseKey = 0x2A980FB7L;

    /**
     * Cuts the first 64 characters of the input into consecutive pieces in their original order;
     * joining the returned pieces always rebuilds that prefix, and null or empty input returns an
     * empty list.
     */
    public List<String> chunkString(String input) {
        int s = seed;
        int q = 0x2A981310;
        int r = Integer.bitCount(s) ^ 0x2A981310;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Parsed as r + (lowestOneBit(s) ^ q ^ ((q | s) ^ (q & 0x294))), because & binds
            // tighter than ^.
            int p = r + (Integer.lowestOneBit(s) ^ q ^ ((q | s) ^ q & 0x294));
            s -= (Integer.lowestOneBit(p) ^ p) + (Integer.reverse(q) ^ s);
            q = p + p - Integer.rotateLeft(q - (seed + p + (Integer.lowestOneBit(q) ^ q)), p & 31);
            r = (p | s) ^ s & 0x12F ^ s >>> (seed & 31);
            // (q ^ r) != r holds exactly when q is non-zero, so the branch is chosen by whether q
            // is zero.
            if ((q ^ r) != r) {
                r -= (r | q) ^ r & 0x2E3;
            } else {
                s += Integer.rotateLeft(q, 1) - ((seed | r) ^ r & 0x21);
            }
            // The character is appended before the cut test, so every piece has at least one
            // character.
            sb.append(c);
            // A piece ends whenever bits 1 and 2 of the mixed value are both clear, which is one
            // case in four for each character.
            if (((Integer.rotateLeft(q, 19) - r ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no cut closed; without it they would be dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Replaces each of the first 32 inputs with a seed-dependent hash value and then
     * insertion-sorts those hash values; the output never holds the input numbers themselves.
     */
    public int[] sortInts(int[] input, boolean ascending) {
        int s = seed;
        int q = 0x2A9812BE ^ Integer.reverse(s);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Each value feeds into s and q, so out[i] depends on every earlier input as well as
            // input[i].
            int r = s * v + (Integer.lowestOneBit(s) ^ q);
            q = r - v + (r - seed);
            s = r * v - Integer.rotateRight(q, seed & 31);
            int shift = v & 31;
            int assembled = r - (q ^ r ^ Integer.rotateLeft(s, shift));
            // mode is the low two bits of a rotated s, giving one of four update paths in 0..3;
            // the default branch covers 3.
            int mode = Integer.rotateRight(s, s & 31) & 3;
            switch (mode) {
                case 0:
                    s = q + s + s * s ^ s;
                    break;
                case 1:
                    assembled -= (s | assembled) ^ s & 0x180 ^ Integer.rotateLeft(q, shift);
                    break;
                case 2:
                    assembled += q * s;
                    break;
                default:
                    s += (seed ^ assembled) + (q + assembled) * 951;
                    break;
            }
            // Parsed as (rotateLeft(assembled, 27) + q) ^ s.
            out[i] = Integer.rotateLeft(assembled, 27) + q ^ s;
        }
        // Insertion sort over the hash values. With ascending true, larger values move forward,
        // e.g. [1, 3, 2] becomes [3, 2, 1]; false gives [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values are never shifted past each other.
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Like digestMatrix, folds up to 16×16 cells into a long, but walks each row from right to
     * left and uses different mixing, so the two methods disagree on the same matrix.
     */
    public long hashMatrixRows(int[][] matrix) {
        int s = seed;
        int q = 0x2A98119D;
        int r = Integer.reverseBytes(s) ^ 0x2A98119D;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reverses column order within the capped width: with cols = 3, j = 0, 1, 2 read
                // columns 2, 1, 0.
                int v = matrix[i][cols - 1 - j];
                int[] parts = new int[2];
                int num = q + (q + s);
                r -= (r ^ r) + (Integer.reverseBytes(num) ^ s);
                int x = num ^ seed + r - Integer.rotateRight(s, v & 31);
                // << binds tighter than ^, so this is s ^ (r << (seed & 31)).
                int local = s ^ r << (seed & 31);
                parts[0] = Integer.lowestOneBit(local) ^ r;
                parts[1] = r - seed;
                for (int k = 0; k < 2; k++) {
                    int part = parts[k];
                    local ^= x + part - (part + x);
                }
                // (local ^ local) is zero, so the first branch runs exactly when x is non-zero.
                if ((local ^ local) != x) {
                    int y = local + r;
                    q = x ^ y * 951 + r * x;
                    local = y * 113;
                } else {
                    q = x + (v * x ^ x + v);
                }
                s = local ^ ((seed | r) ^ r & 0x29C);
            }
        }
        int mixed = Integer.rotateLeft(q, 13) ^ s ^ r;
        // Same packing as digestMatrix: mixed in the high half, q unsigned in the low half.
        return (((long) mixed) << 32) ^ (((long) q) & 0xFFFFFFFFL);
    }

    /**
     * Byte scrambler with the same shape as transformBytes: it keeps the length up to 32 and
     * chains state across bytes, but uses different mixing.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int s = key ^ seed;
        int q = 0x2A981233;
        int r = Integer.reverseBytes(s) ^ 0x2A981233;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int t = ((r | seed) ^ r & 0x337) + (r - seed);
            // Parsed as ((s ^ (s + s)) - (s - t)) - (seed + q) * 829, because + and - bind tighter
            // than ^.
            s = (s ^ s + s - (s - t)) - (seed + q) * 829;
            r = t - ((t << (t & 31)) - (q - s));
            q = s - q ^ (r ^ r);
            for (int j = 0; j < 4; j++) {
                s = Integer.rotateRight(s, r & 31) + ((q ^ j) + (r ^ q));
            }
            // Only the low 8 bits of (rotateLeft(q, 15) + r) ^ s survive the cast.
            out[i] = (byte) (Integer.rotateLeft(q, 15) + r ^ s);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read from last to first, to as many output characters in the
     * range 32..95. Output position i corresponds to input character len - 1 - i, and each output
     * also depends on all characters read before it.
     */
    public String scrambleString(String input) {
        int s = seed;
        int q = 0x2A98128B;
        int r = Integer.bitCount(s) ^ 0x2A98128B;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For input longer than 64 only the first 64 are used, still reversed: charAt(63) is
            // read first.
            char c = text.charAt(len - 1 - i);
            int m = q ^ (seed ^ s);
            q = m ^ (r + m ^ (s ^ c));
            for (int j = 0; j < 2; j++) {
                q += r - r + (s ^ c);
                // Parsed as s = (s - s) ^ (r >>> (q & 31)).
                s = s - s ^ r >>> (q & 31);
            }
            r ^= (c + q) * 415 - Integer.rotateRight(s, seed & 31);
            int k = 4;
            do {
                if ((Integer.lowestOneBit(s) ^ r) > q) {
                    q += s + q ^ Integer.rotateLeft(r, seed & 31);
                } else {
                    int sum = r + q;
                    s += sum - sum;
                }
            } while (--k > 0);
            int folded = Integer.rotateLeft(q, 18) ^ s ^ r;
            // folded & 63 is in 0..63, so ch falls between space (32) and underscore (95) and
            // never produces a control character.
            int ch = (folded & 63) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Copies the source map into a new insertion-ordered map, in the source's own iteration order.
     * Each key becomes prefix + key + a hex tag from the running state, and each value becomes its
     * string form. There is no size cap, and a null source returns an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int s = seed;
        int q = 0x2A98123D;
        int r = Integer.bitCount(s) ^ 0x2A98123D;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below cannot be called on
            // null.
            String name = String.valueOf(entry.getKey());
            int c = name.hashCode();
            int m = r - Integer.rotateLeft(s, c & 31);
            switch ((q ^ q) & 3) {
                case 0:
                    s = q + c - (Integer.lowestOneBit(c) ^ m);
                    break;
                case 1:
                    m -= c * s;
                    break;
                case 2: {
                    int shift = m & 31;
                    q = Integer.rotateLeft(s, shift) - (q >> shift);
                    break;
                }
                case 3:
                    m ^= (q | m) ^ q & 0x1B;
                    break;
                default:
                    q ^= s - s;
                    break;
            }
            int j = 4;
            do {
                // The first branch needs m - q to be exactly 17; otherwise q is multiplied and
                // shifted, with j giving shifts of 3, 2, 1 and 0.
                if (m - q == 17) {
                    m = (m + s) * 973 + (m ^ seed);
                } else {
                    q = q * m ^ s << (j & 31);
                }
            } while (--j > 0);
            r = m & 0x51 ^ (m | s);
            // The unsigned shift means s shrinks toward zero across entries whenever seed & 31 is
            // non-zero.
            s >>>= seed & 31;
            // The tag is the unpadded hex of a full int, 1 to 8 digits. If two entries build the
            // same key, the later put replaces the earlier value.
            String key = pre + name + Integer.toHexString(Integer.rotateLeft(q, 6) - r ^ s);
            // Null values are stored as the string "null".
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Pure function of value and seed that returns a 32-bit mix; the branch choice and rotation
     * amounts are derived from the input itself.
     */
    public int mixInt(int value) {
        int q = seed ^ value;
        int h = Integer.reverseBytes(q) ^ 0x2A9812FE;
        int r = h - Integer.rotateRight(h, q & 31);
        // The rotation amount is masked to 0..31, after the multiply and XOR have folded value and
        // r into it.
        int t = Integer.rotateRight(0x2A9812FE, ((q + r) * 403 ^ ((0x2A9812FE | value) ^ 0x274)) & 31);

        int temp = 2;
        while (temp > 0) {
            temp--;
            // >> binds tighter than !=, so this tests (t >> temp) != temp, with temp being 1 and
            // then 0.
            if (t >> (temp & 31) != temp) {
                r += Integer.rotateRight(r, value & 31) + (Integer.reverseBytes(r) ^ t);
            } else {
                Integer.lowestOneBit(t);
            }
        }
        // Parsed as (rotateLeft(rotateLeft(t, r & 31), 19) - r) ^ t.
        return Integer.rotateLeft(Integer.rotateLeft(t, r & 31), 19) - r ^ t;
    }

    /**
     * Pure function of a, b and seed. a and b first meet as a ^ b, so swapping them gives the same
     * result, and a = b behaves like a = b = 0.
     */
    public int combineInts(int a, int b) {
        int r = a ^ b ^ seed;
        int q = Integer.bitCount(r) ^ 0x2A98120C;

        int temp = 2;
        while (temp > 0) {
            temp--;
            // The test needs ((r | constant) ^ (r & 0x374)) to be exactly 15; otherwise r is
            // adjusted by q and the pass counter.
            if (((r | 0x2A98120C) ^ r & 0x374) == 15) {
                q -= q ^ q;
            } else {
                r -= q ^ temp ^ q - temp;
            }
        }
        int x = (0x2A98120C | q) ^ 0x208;
        // Parsed as (r - (((r | q) ^ (r & 0x18A)) - (constant + r))) ^ (rotateLeft(x +
        // rotateRight(x, q & 31), 2) + q).
        return r - (((r | q) ^ r & 0x18A) - (0x2A98120C + r))
                ^ Integer.rotateLeft(x + Integer.rotateRight(x, q & 31), 2) + q;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long in the same layout as
     * the matrix digests.
     */
    public long hashLongs(long[] input) {
        int s = seed;
        int q = 0x2A981263;
        int r = Integer.bitCount(s) ^ 0x2A981263;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[n - 1 - i];
            // Folds the long to 32 bits by XORing its halves, e.g. 0x0000000100000002 gives 1 ^ 2
            // = 3.
            int h = (int) (value ^ value >>> 32);
            // Parsed as (q - r) & 3, so the case is taken from the low two bits of the difference.
            switch (q - r & 3) {
                case 0:
                    q = r * s;
                    break;
                case 1:
                    r ^= Integer.rotateRight(q, r & 31);
                    break;
                case 2:
                    q = q ^ s ^ seed * s;
                    break;
                default:
                    q = (r + r) * 735;
                    break;
            }
            int[] parts = new int[3];
            int t = r ^ (r + q) * 779;
            q ^= t + s;
            // Parsed as t + (q << (seed & 31)).
            int u = t + (q << (seed & 31));
            parts[0] = u - q;
            parts[1] = h + s;
            parts[2] = s + u;
            for (int j = 0; j < 3; j++) {
                q -= Integer.rotateLeft(u, parts[j] & 31) + (Integer.bitCount(seed) ^ u);
            }
            r = u + u * s;
            s ^= s + s + (r ^ q);
        }
        int mixed = Integer.rotateLeft(q, 29) ^ s ^ r;
        return (((long) mixed) << 32) ^ (((long) q) & 0xFFFFFFFFL);
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|r| + 1), where k is in 0..127 and is
     * chosen by the running state. The factor is always positive and finite, so signs are kept,
     * zeros stay zero, and NaN and infinities pass through unchanged.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int q = 0x2A98104B;
        int r = Integer.bitCount(s) ^ 0x2A98104B;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix, so inputs that differ
            // only in their high bits hash alike here.
            int h = (int) Double.doubleToLongBits(input[i]);
            int shift = r & 31;
            int t = q + (Integer.rotateLeft(r, shift) ^ s + r) + (r - s ^ s << shift);
            int u = s + (s - (r + t));
            int mixed = (t >>> shift) + ((t | u) ^ u & 0x100);
            s = (u << (h & 31)) + (u ^ mixed);
            q = mixed - ((mixed >> (mixed & 31)) - ((h | r) ^ r & 0xAC));
            // r is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 instead
            // of staying negative.
            out[i] = input[i] * (((Integer.rotateLeft(q, 23) - r ^ s) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived hash equals target, or -1. Only
     * data[i] & 31 enters the state, as a rotation amount, so elements equal modulo 32 act alike.
     */
    public int findMatchIndex(int[] data, int target) {
        int s = seed ^ target;
        int q = 0x2A98133F ^ Integer.reverse(s);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = s ^ Integer.rotateLeft(s, data[i] & 31);
            int y = x - ((q + q) * 117 + (x + x));
            s = y + seed * y;
            int idx1 = Integer.lowestOneBit(s) ^ s;
            // q is never reassigned inside the loop, so idx2 = (q * seed) & 3 stays the same for
            // every element in a call.
            int idx2 = q * seed & 3;
            if (idx2 != 0) {
                // When idx2 is 2 or 3, idx1 is XORed with q ^ s; when it is 1, idx1 is XORed with
                // 2 × idx1.
                idx1 ^= idx2 != 1 ? q ^ s : (s ^ s) + (idx1 + idx1);
            } else {
                s += q - seed + seed * idx1;
            }
            int h = Integer.rotateLeft(idx1, 9) - q ^ s;
            if (h == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Pure function of value and seed. mode is at most 3, and only modes 2 and 3 change q before
     * the final mix.
     */
    public int shiftMix(int value) {
        int q = seed ^ value;
        int r = Integer.bitCount(q) ^ 0x2A981338;
        int k = (0x2A981338 >>> (seed & 31)) + Integer.rotateRight(r, seed & 31);
        // << binds tighter than &, so mode is (r << (k & 31)) & 3, which is always 0 when k & 31
        // is 2 or more.
        int mode = r << (k & 31) & 3;
        if (mode != 0 && mode != 1) {
            if (mode != 2) {
                q += k * value;
            } else {
                q -= (value | r) ^ r & 0x2A8;
            }
        }
        int shift = q & 31;
        int temp = Integer.rotateRight(q, shift) ^ r >> shift;
        // Parsed as (rotateLeft(temp + (temp + r + (r + r)), 24) - (r - (r << (r & 31)))) ^ q.
        return Integer.rotateLeft(temp + (temp + r + (r + r)), 24) - (r - (r << (r & 31))) ^ q;
    }

    /**
     * Like chunkString, but it reads the first 64 characters from last to first, so each piece is
     * reversed text, and joining the pieces gives the reversed prefix. It cuts when bits 0 and 2
     * of the mix are both clear, and returns an array.
     */
    public String[] splitWords(String input) {
        int s = seed;
        int q = 0x2A98100F;
        int r = Integer.bitCount(s) ^ 0x2A98100F;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int m = r + (q + q);
            int shift = m & 31;
            int h = s ^ (Integer.rotateRight(q, shift) ^ m << shift);
            int x;
            // Case 2 changes only m, which still affects r and s below through y.
            switch ((Integer.highestOneBit(h) ^ m) & 3) {
                case 0:
                    x = h ^ c;
                    h ^= x;
                    break;
                case 1:
                    x = (Integer.reverse(h) ^ m) - (m + q) * 105;
                    h ^= x;
                    break;
                case 2:
                    m = seed * q;
                    break;
                default:
                    q -= q << (c & 31) ^ (Integer.bitCount(h) ^ q);
                    break;
            }
            int y = h + Integer.rotateLeft(q, h & 31);
            r = m ^ (Integer.lowestOneBit(y) ^ q) + (q - c);
            s = y - (y + q ^ Integer.rotateLeft(y, c & 31));
            int j = 4;
            while (j > 0) {
                j--;
                int z = q ^ s - s;
                q = z ^ (Integer.reverse(z) ^ z) + ((s | j) ^ s & 0x2CE);
            }
            sb.append(c);
            // A cut happens on average once in four characters, when the mask 5 leaves no bits
            // set.
            if (((Integer.rotateLeft(q, 14) - r ^ s) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Maps the first 64 characters in forward order to as many output characters in 32..95, each
     * depending on the character and on the state left by earlier ones.
     */
    public String scrambleChars(String input) {
        int s = seed;
        int q = 0x2A9811DA;
        int r = Integer.bitCount(s) ^ 0x2A9811DA;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int m = q - ((r ^ s) - (r >>> (q & 31)));
            int x;
            // Signed test: (seed ^ r) >= 1 is false for zero and for any negative value.
            if ((seed ^ r) >= 1) {
                x = m + (Integer.rotateLeft(r, m & 31) + (m - r));
            } else {
                x = m ^ m - r;
            }
            s = s & 0x3B5 ^ (seed | s);
            q = x - ((r + x) * 859 ^ ((s | r) ^ s & 0x235));
            // << binds tighter than &, so the case is (s << (c & 31)) & 3. Any character whose low
            // five bits are 2 or more shifts those bits out and selects case 0.
            int switchVal = s << (c & 31) & 3;
            switch (switchVal) {
                case 0: q = Integer.lowestOneBit(c) ^ s; break;
                case 1: q -= c + s ^ (s ^ q); break;
                default: s ^= (r | r) ^ r & 0x152; break;
            }
            int folded = Integer.rotateLeft(q, 10) - r ^ s;
            // As in scrambleString, the low six bits are offset by 32, so output stays within
            // printable ASCII.
            int ch = (folded & 63) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first into reversed pieces, cutting whenever bit
     * 2 of the mix is clear. It returns a list whose joined pieces equal the reversed prefix.
     */
    public List<String> splitOnMask(String input) {
        int s = seed;
        int q = 0x2A9810B2;
        int r = Integer.bitCount(s) ^ 0x2A9810B2;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int m = q - Integer.rotateRight(r, q & 31);
            // Parsed as (s ^ (m - (bitCount(r) ^ m))) + seed.
            int x = s ^ m - (Integer.bitCount(r) ^ m) + seed;
            q = Integer.reverseBytes(x) ^ x;
            s = x + ((Integer.highestOneBit(seed) ^ x) - (r + x) * 403);
            sb.append(c);
            if (((Integer.rotateLeft(q, 9) ^ s ^ r) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes each of the first 32 inputs, then insertion-sorts the hash values with the same
     * ordering rule as sortInts: ascending true puts larger values first.
     */
    public int[] insertionSort(int[] input, boolean ascending) {
        int s = seed;
        int q = 0x2A98125D;
        int r = Integer.bitCount(s) ^ 0x2A98125D;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int mix = r ^ ((s | q) ^ s & 0x2F0 ^ ((q | seed) ^ q & 0x264));
            q += mix + s + (seed + q) * 277;
            int x = s ^ (Integer.rotateRight(q, mix & 31) ^ (mix ^ value));
            r = mix ^ q + mix + (q - x);

            int temp = 4;
            do {
                // q * temp may overflow, so the branch follows the wrapped signed product.
                if (q * temp > r) {
                    q ^= x - value;
                } else {
                    q += (q | r) ^ q & 0xAC;
                }
                temp--;
            } while (temp > 0);

            s = x ^ ((x | r) ^ x & 0x191 ^ Integer.rotateLeft(x, value & 31));
            // Parsed as ((s | value) ^ (s & 0x1B0)) < q.
            if (((s | value) ^ s & 0x1B0) < q) {
                q += value + s + ((seed | q) ^ q & 0x356);
                s -= r * q + (r + r) * 261;
            } else {
                r = (r + s) * 267;
            }
            // Parsed as (rotateLeft(q, 2) - r) ^ s.
            out[i] = Integer.rotateLeft(q, 2) - r ^ s;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Array-returning reversed splitter, like splitWords: it reads the first 64 characters from
     * last to first and cuts when bit 0 of the mix is clear, about one character in two.
     */
    public String[] splitReversed(String input) {
        int s = seed;
        int q = 0x2A981285;
        int r = Integer.reverse(s) ^ 0x2A981285;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int p = q - (s + s + r * c);
            // p - p is zero, so t is 0 here and q below becomes -c.
            int t = p - p;
            r += Integer.rotateRight(s, c & 31) + ((s | s) ^ s & 0x92);
            s ^= ((r | t) ^ r & 0x18A) - (t + r) * 705;
            q = t + (t - c);
            // & binds tighter than ^ and |, so this is (((r | c) ^ (r & 0x356)) & 3); cases 2 and
            // 3 share the default.
            int mix = ((r | c) ^ r & 0x356) & 3;
            switch (mix) {
                case 0:
                    s -= r * r;
                    break;
                case 1:
                    s -= q * c - (Integer.reverse(r) ^ s);
                    break;
                default:
                    q ^= r + c;
                    break;
            }
            sb.append(c);
            if (((Integer.rotateLeft(q, 28) ^ s ^ r) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Without this flush, characters after the last cut would be lost, and the joined pieces
        // would no longer rebuild the reversed prefix.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }
}
