/*
 * Deterministic scrambling routines that turn strings, int, byte and long arrays, int matrices and
 * single ints into derived values: strings split into chunks at hash-chosen points, bucket maps
 * and count bins, six-bit printable encodings, sorted mixed arrays, packed long sequences and
 * GCD-based mixes. Each method seeds local mixing variables from the public field state and a
 * fixed constant. In most methods those variables are updated for each input element with shifts,
 * rotations, multiplies and XORs, so an element's result also depends on the elements before it.
 * No method writes a field, so calls may come in any order; results depend on the arguments, the
 * current value of state and, in mixInt, IntMixer. Inputs are capped at 64 characters, 32 array
 * elements, 16 by 16 matrix cells or counts clamped to 0..64, and null inputs are handled as
 * empty.
 */
package app.hash46;

import app.hash19.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only state and seed; every method works on locals, so one instance can serve any sequence
 * of calls.
 */
public final class HashMixer11 {

    /**
     * Public and mutable; every method reads it when it starts, so changing it between calls
     * changes every later result.
     */
    public int state = 225269;
    public final long seed;

    public HashMixer11() {
        seed = 486387616L;
    }

    /**
     * Splits the first 64 characters of s into consecutive chunks. Each character is appended to
     * the current chunk, and the chunk is closed when bit 0 of the mixed value is zero.
     * Concatenating the returned pieces gives back the truncated input, no piece is empty, and a
     * null or empty string yields an empty array.
     */
    public String[] splitMixed(String s) {
        int a = state;
        int reversed = Integer.reverse(a);
        int x = 486388019;
        int y = reversed ^ 0x1CFDB133;
        String str = s == null ? "" : s;
        // Longer strings are cut to their first 64 characters, so a 100-character string gives the
        // same chunks as its 64-character prefix.
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            y ^= Integer.reverseBytes(state) ^ a;
            // Subtraction binds tighter than ^, so this parses as a += (y - y) ^ (a - x).
            a += y - y ^ a - x;
            int z = x ^ a * x;
            // The low two bits give sel in 0..3. Value 0 reshapes y, 1 XORs z ^ ch into a, and 2
            // or 3 also subtract an arithmetic shift of a.
            int sel = ((y | a) ^ y & 0x175) & 3;
            if (sel != 0) {
                a ^= sel != 1 ? (z ^ ch) - (a >> (z & 31)) : z ^ ch;
            } else {
                y = z >> (a & 31);
            }
            for (int j = 0; j < 4; j++) {
                a = a * state ^ (Integer.bitCount(y) ^ z);
            }
            x = z ^ a * a - (state + y) * 969;
            buf.append(ch);
            // The test runs after the append, so a chunk always holds at least one character.
            if (((Integer.rotateLeft(x, 10) - y ^ a) & 1) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the trailing chunk that no boundary closed; the length check keeps an empty
        // string out of the result.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Maps each of the first 32 values to a mixed int and then sorts those mixed values, not the
     * inputs, in ascending or descending order. The result has min(arr.length, 32) elements, or
     * none for null.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = state;
        int reversedBytes = Integer.reverseBytes(a);
        int x = 486388166;
        int y = reversedBytes ^ 0x1CFDB1C6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // The mixed value depends on v and on x, y and a carried over from earlier elements,
            // so reordering the input changes every later output.
            int v = arr[i];
            for (int t = 0; t < 4; t++) {
                y += x + x ^ ((y | state) ^ y & 0x237);
                x += a - state;
            }
            int p = x * a + y * x;
            int q = state + p - v * x ^ p;
            y = q + q;
            a ^= y;
            out[i] = Integer.rotateLeft(x, 13) ^ a ^ y;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first-found extreme among ties. Ascending [5, 2,
                // 2]: i=0 picks index 1, giving [2, 5, 2]; i=1 picks index 2, giving [2, 2, 5].
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
                    sel = j;
                }
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Groups mixed copies of the first 32 values into buckets keyed 0..9. Each stored entry is v
     * XOR the current y, not v itself. The lists keep the order in which their elements were read.
     */
    public Map<Integer, List<Integer>> bucketize(int[] arr) {
        int a = state;
        int bits = Integer.bitCount(a);
        int x = 486388139;
        int y = bits ^ 0x1CFDB1AB;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // A LinkedHashMap keeps keys in the order each bucket was first hit. Buckets that get no
        // element are absent rather than mapped to empty lists.
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = a & 31;
            int rot = Integer.rotateRight(x + x - (a ^ y), shift);
            int mixed = rot | y;
            a = a ^ (a >>> shift ^ (rot & 0xC9 ^ mixed)) ^ Integer.rotateLeft(rot, v & 31);
            y += (y & 0x1D8 ^ mixed) - Integer.rotateLeft(rot, rot & 31);
            // The comparison is signed, and y - state can wrap around, so the branch can flip for
            // large values.
            if (y - state >= v) {
                a += (y + a) * 99;
                x = rot & 0x30E ^ (rot | y) ^ y >> (state & 31);
            } else {
                x = y * a + ((state | y) ^ y & 0xCF);
            }
            // Masking with 0x7FFFFFFF clears the sign bit, so % 10 lies in 0..9. For example, a
            // mixed value of -7 becomes 2147483641, which is bucket 1.
            int id = ((Integer.rotateLeft(x, 28) ^ a ^ y) & 0x7FFFFFFF) % 10;
            List<Integer> list = m.get(id);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(id, list);
            }
            list.add(v ^ y);
        }
        return m;
    }

    /**
     * Runs x through IntMixer.mixIntAlt and folds in state. It then modifies r or s in one branch
     * chosen by the low two bits of r + a, and combines t, s and r.
     */
    public int mixInt(int x) {
        int t = new IntMixer().mixIntAlt(x) ^ state;
        Integer.reverseBytes(t);
        int p = Integer.lowestOneBit(state) ^ t;
        int q = 486387859 + (Integer.highestOneBit(t) ^ 0x1CFDB093);
        int a = state;
        int r = (p + a) * 715;
        int s = q ^ q * r - (r ^ r);
        // Parses as (r + a) & 3, so the selector is one of 0 to 3.
        switch (r + a & 3) {
            case 0:
                r += (t << (s & 31)) + s * r;
                break;
            case 1:
                s = r - t - Integer.rotateRight(t, t & 31);
                break;
            case 2:
                r = Integer.rotateLeft(s, r & 31) + (t - a);
                break;
            case 3:
                s ^= Integer.rotateLeft(t, a & 31) ^ ((s | r) ^ s & 0x3DF);
                break;
            default:
                r ^= a + r;
                break;
        }
        // Subtraction binds tighter than ^, so this is t ^ (rotateLeft(s, 28) - r).
        return t ^ Integer.rotateLeft(s, 28) - r;
    }

    /**
     * Folds at most the first 16 rows and 16 columns into one 64-bit value. Null rows are skipped,
     * ragged rows contribute only their own length, and a null or empty matrix returns the value
     * built from the initial x, y and a.
     */
    public long hashMatrix(int[][] mat) {
        int a = state;
        int reversedBytes = Integer.reverseBytes(a);
        int x = 486388236;
        int y = reversedBytes ^ 0x1CFDB20C;
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = mat[i][j];
                y -= y * y;
                int z = (Integer.reverseBytes(y) ^ a) + (a + y) * 995;
                a -= y - a;
                int t = 2;
                // The post-decrement runs the body twice, with t equal to 1 and then 0 inside.
                while (t-- > 0) {
                    if ((Integer.reverseBytes(t) ^ z) > z) {
                        z = y + v;
                    } else {
                        y += (state + a) * 275;
                    }
                }
                x = z - (((state | a) ^ a & 0x34) - y * z);
            }
        }
        // The high word is (rotateLeft(x, 5) + y) ^ a. The low word is x zero-extended by the
        // mask, so a negative x does not fill the upper 32 bits with ones before the XOR.
        return ((long) (Integer.rotateLeft(x, 5) + y ^ a) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Uses the same chunking scheme as splitMixed but returns a List. Its boundary test needs bits
     * 0 and 2 of the mixed value to be clear.
     */
    public List<String> splitToList(String s) {
        int a = state;
        int bits = Integer.bitCount(a);
        int x = 486387877;
        int y = bits ^ 0x1CFDB0A5;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            a += x - x;
            int t = 2;
            // The do-while runs exactly twice, with t equal to 2 and then 1.
            do {
                if (y + t != t) {
                    x -= (y >> (state & 31)) - a * x;
                } else {
                    y += x >>> (t & 31);
                }
            } while (--t > 0);
            int z = x + (y - state + (y >>> (state & 31)));
            // Three rounds; the multiply by 865 can overflow, so the signed comparison may go
            // either way regardless of the sign of z + y.
            for (int j = 0; j < 3; j++) {
                if ((z + y) * 865 > y) {
                    y = state * a;
                } else {
                    y -= z * z;
                }
            }
            x = z ^ (state + z) * 453;
            buf.append(ch);
            // & 5 is zero only when bit 0 and bit 2 are both clear.
            if (((Integer.rotateLeft(x, 20) + y ^ a) & 5) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Derives two offsets c and e from p, q and state. It runs Euclid's algorithm on |p| + (c &
     * 0xFF) + 1 and |q| + (e & 0xFF) + 1, then XORs the resulting divisor with more mixed bits.
     */
    public long gcd(int p, int q) {
        int s = p ^ q ^ state;
        int u = Integer.reverse(s) ^ 0x1CFDB23B;
        int w = (0x1CFDB23B | p) ^ 0x39FB645E;
        int v = s ^ (u ^ w);
        int c = v ^ ((v | u) ^ v & 0x2C9) - (v + p) ^ (Integer.reverse(state) ^ w) - (u + 1);
        int d = u - c * u;
        int e = w - ((d >> (c & 31)) - d * c);
        int f = d - (Integer.highestOneBit(e) ^ d ^ (e + p) * 435);
        // Widening to long before Math.abs stops Integer.MIN_VALUE from staying negative (it
        // becomes 2147483648). The + 1 makes both operands at least 1, so the modulo never divides
        // by zero.
        long x = Math.abs((long) p) + (c & 0xFF) + 1L;
        long y = Math.abs((long) q) + (e & 0xFF) + 1L;
        // Euclid's loop: with x = 12 and y = 8, 12 % 8 = 4 gives (8, 4), then 8 % 4 = 0 gives (4,
        // 0), so x ends as 4.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression parses as c ^ (rotateLeft(e, 4) + f) and is sign-extended to long
        // before it is XORed with the divisor.
        return x ^ (c ^ Integer.rotateLeft(e, 4) + f);
    }

    /**
     * Mixes n with state into one int through a fixed sequence of XORs, rotations and multiplies,
     * with no data-dependent branches.
     */
    public int scramble(int n) {
        int a = state ^ n;
        int reversed = Integer.reverse(a);
        int z = 486387646;
        int c = reversed ^ 0x1CFDAFBE;
        int d = c - (972775292 + (a ^ c));
        Integer.rotateRight(486387646, a & 31);
        Integer.rotateLeft(486387646, n & 31);
        for (int i = 0; i < 2; i++) {
            z = (state + a) * 181;
        }
        int e = a - (z ^ z ^ z + d) + Integer.rotateLeft(z, d & 31);
        int f = e - (e - e);
        return f ^ Integer.rotateLeft(z, 27) - (f - f ^ d - (e >> (z & 31)));
    }

    /**
     * Works like bucketize, but reads the first min(length, 32) elements from last to first and
     * uses keys 0..8. For a 40-element array it reads indices 31 down to 0.
     */
    public Map<Integer, List<Integer>> bucketizeReversed(int[] arr) {
        int a = state;
        int reversedBytes = Integer.reverseBytes(a);
        int x = 486388033;
        int y = reversedBytes ^ 0x1CFDB141;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = 4;
            // Four rounds with t = 3, 2, 1, 0 inside; in the last round y * t is zero.
            while (t-- > 0) {
                x = x + (((a | x) ^ a & 0x24B) - ((y | y) ^ y & 0xB4)) ^ y * t;
            }
            y = y - (y + x - (y >> (state & 31))) ^ x + v;
            x -= state * x;
            // Clearing the sign bit keeps the key in 0..8.
            int id = ((Integer.rotateLeft(x, 19) - y ^ a) & 0x7FFFFFFF) % 9;
            List<Integer> list = m.get(id);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(id, list);
            }
            list.add(v ^ y);
        }
        return m;
    }

    /**
     * Scans the first 32 elements and returns the largest index whose mixed value equals key, or
     * -1. The test compares the mixed value with key, not a[i] with key, so -1 also results for a
     * null or empty array.
     */
    public int findLastIndex(int[] a, int key) {
        int c = state ^ key;
        int reversedBytes = Integer.reverseBytes(c);
        int e = 486388291;
        int d = reversedBytes ^ 0x1CFDB243;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int shift = e & 31;
            int t = d + (Integer.rotateLeft(e, shift) - (e << shift));
            int j = 4;
            do {
                if (Integer.rotateLeft(c, shift) == t) {
                    t -= state + e - (c - v);
                } else {
                    c += state * t - Integer.rotateLeft(c, j & 31);
                }
            } while (--j > 0);
            int mix1 = Integer.highestOneBit(t) ^ t;
            int valueShift = v & 31;
            d = t ^ mix1 + (e >>> valueShift);
            c ^= (state | c) ^ c & 0x222;
            e = c >>> valueShift;
            // Later matches overwrite idx, so the last matching position wins.
            if ((Integer.rotateLeft(e, 14) + d ^ c) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, derived from key, state and every
     * earlier byte. The cast keeps only the low 8 bits of the mixed int.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int p = key ^ state;
        int reversedBytes = Integer.reverseBytes(p);
        int r = 486388194;
        int q = reversedBytes ^ 0x1CFDB1E2;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int shift = q & 31;
            r -= Integer.rotateLeft(p, shift) + (q >>> shift);
            if (Integer.rotateLeft(p, shift) < r) {
                p ^= Integer.rotateRight(r, shift) - (p ^ p);
                // q ^ q cancels, so this sets q to b sign-extended; byte -1 gives q = -1.
                q ^= b ^ q;
            } else {
                r = r & 0x3C ^ (state | r);
            }
            int t = p ^ q + q;
            p = t + (t ^ q);
            out[i] = (byte) (Integer.rotateLeft(r, 16) + q ^ p);
        }
        return out;
    }

    /**
     * Mixes a, b and state into one int. hi takes the top 18 bits of x (range 0..262143), and its
     * square is added before four rotation rounds.
     */
    public int combineBits(int a, int b) {
        int x = b ^ a ^ state;
        Integer.bitCount(x);
        int hi = x >>> 14;
        int y = x + hi * hi;
        int t = 486388494;
        int z = (y >>> (a & 31)) + ((state | 0x1CFDB30E) ^ 0x10A) ^ y;
        for (int i = 0; i < 4; i++) {
            int u = t + (Integer.reverse(t) ^ t);
            t = u + (Integer.rotateRight(z, u & 31) + Integer.rotateLeft(z, state & 31));
        }
        return z ^ Integer.rotateLeft(z * t + Integer.rotateLeft(t, state & 31), 16) ^ hi;
    }

    /**
     * Distributes the first 64 characters into nine bins. Each character adds a weight of (y & 3)
     * + 1, from 1 to 4, to the bin chosen by the masked hash modulo 9. The bins therefore sum to
     * between len and 4 * len.
     */
    public int[] countBuckets9(String s) {
        int a = state;
        int bits = Integer.bitCount(a);
        int x = 486387959;
        int y = bits ^ 0x1CFDB0F7;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < len; i++) {
            // A fresh pair holds x shifted by the character and a ^ ch, which are subtracted into
            // a in that order.
            int[] parts = new int[2];
            char ch = str.charAt(i);
            y ^= ((y | a) ^ y & 0x3D) + (state ^ a);
            parts[0] = x << (ch & 31);
            parts[1] = a ^ ch;
            for (int j = 0; j < 2; j++) {
                a -= a - parts[j] - (y >> (y & 31));
            }
            // & binds tighter than ^, so the selector is ((a | y) ^ (a & 0x2E4)) & 3; both 2 and 3
            // fall to default.
            switch (((a | y) ^ a & 0x2E4) & 3) {
                case 0:
                    a += ((a | x) ^ a & 0x2EF) - (y + a);
                    break;
                case 1:
                    y -= (state + x) * 7;
                    break;
                default:
                    a = Integer.rotateRight(y, state & 31);
                    break;
            }
            int z = (ch | y) ^ y & 0x1D5;
            int w = a * state ^ z;
            x -= w << (w & 31) ^ y * y;
            a = w ^ (Integer.reverseBytes(x) ^ w ^ (Integer.reverse(state) ^ x));
            bins[((Integer.rotateLeft(x, 6) + y ^ a) & 0x7FFFFFFF) % 9] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Emits one character per input character, up to 64. & 0x3F keeps six bits before adding 32,
     * so every output lies between ' ' (32) and '_' (95); for example 0x3F gives 95 and 33 gives
     * 'A'.
     */
    public String toPrintable(String in) {
        int a = state;
        int reversedBytes = Integer.reverseBytes(a);
        int x = 486388330;
        int y = reversedBytes ^ 0x1CFDB26A;
        String str = (in == null) ? "" : in;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = a - y + (state + a) * 333 ^ x;
            int shift = ch & 31;
            // The character's low five bits set the shift, so characters differing only above bit
            // 4 still shift by the same amount.
            int u = (a << shift) + (t >> shift);
            x = a + a ^ Integer.rotateRight(u, u & 31);
            Integer.rotateLeft(a, state & 31);
            Integer.rotateLeft(u, state & 31);
            for (int j = 0; j < 4; j++) {
                a += Integer.rotateLeft(x, x & 31);
            }
            y = u - ((a + x) * 867 - (u + a));
            out.append((char) (((Integer.rotateLeft(x, 1) + y ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Maps x and state to one int through a four-way branch on the low two bits of e.
     */
    public int mixSingle(int x) {
        int a = x ^ state;
        int b = Integer.reverseBytes(a) ^ 0x1CFDB2FF;
        int c = 486388479 - (state + b) * 985;
        int d = (b * c >= 13 ? c ^ a * a : c) + b;
        int e = d + b;
        int f = e * 783 + (Integer.lowestOneBit(b) ^ b);
        // sel 0 scales f, sel 1 rebuilds f from a shift of b and a rotation of d, sel 2 adds (d |
        // b) ^ (d & 0x6C) to b, and sel 3 adds f + b to b.
        int sel = e & 3;
        if (sel != 0) {
            if (sel != 1) {
                b += sel != 2 ? f + b : (d | b) ^ d & 0x6C;
            } else {
                int shift = f & 31;
                f = (b << shift) + Integer.rotateRight(d, shift);
            }
        } else {
            f = (f + b) * 923;
        }
        int g = d - (Integer.lowestOneBit(b) ^ f);
        return Integer.rotateLeft(f, 25) + b ^ g;
    }

    /**
     * Reads the first 64 characters from last to first and splits them into chunks. The boundary
     * test uses only state and constants, so for a given state either every character becomes its
     * own chunk or the whole reversed prefix forms one chunk.
     */
    public List<String> splitReversed(String s) {
        Integer.reverse(state);
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len is already capped, so a 70-character string is read at indices 63 down to 0, not
            // from its end.
            char ch = str.charAt(len - 1 - i);
            for (int z = 0; z < 4; z++) {
            }
            int q = Integer.rotateRight(486387921, 0);
            int zero = q - q;
            int s3 = q - (zero + ((Integer.reverse(state) ^ 0x1CFDB0D1) + (zero ^ 0x1CFDB0D1)))
                    ^ (q + 486387921) * 309;
            buf.append(ch);
            if (((Integer.rotateLeft(486387921, 26) ^ s3 ^ q) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Maps each of the first 32 values to a mixed int in its original position; an element's
     * output depends on every earlier element through t, p and q.
     */
    public int[] mapInts(int[] a) {
        int p = state;
        int reversed = Integer.reverse(p);
        int t = 486387765;
        int q = reversed ^ 0x1CFDB035;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int w = t - v;
            for (int y = 0; y < 3; y++) {
                q += t + p;
            }
            int shift = t & 31;
            // Shifts bind tighter than ^, so this is q ^= w ^ (t << shift).
            q ^= w ^ t << shift;
            // Parses as (p >>> shift) & 3; values 2 and 3 both take the default branch.
            switch (p >>> shift & 3) {
                case 0:
                    q += (q << (p & 31)) - (q ^ p);
                    break;
                case 1:
                    q ^= (v | p) ^ p & 0xF5;
                    break;
                default:
                    t -= (p >>> (q & 31)) + (t + t);
                    break;
            }
            t = (t + t) * 81;
            p = Integer.highestOneBit(p) ^ t;
            r[i] = Integer.rotateLeft(t, 3) - q ^ p;
        }
        return r;
    }

    /**
     * Distributes the first 64 characters, read last to first, into eight bins. a stays equal to
     * state, so d is zero and each character adds exactly 1; the bins sum to the number of
     * characters read.
     */
    public int[] countBuckets8(String s) {
        int a = state;
        Integer.reverseBytes(a);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[8];
        int z = 486388544;
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int d = a - state;
            for (int t = 0; t < 4; t++) {
                z ^= z * z;
            }
            int u = z ^ d - ch;
            z = u ^ (u >> (state & 31)) - (d + a);
            // For a non-negative value, % 8 keeps only the low three bits, giving bins 0..7.
            bins[((Integer.rotateLeft(z, 23) + d ^ a) & 0x7FFFFFFF) % 8] += (d & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps each of the first 32 values to a mixed int in place. The value's low five bits drive
     * both the branch rotation and the shifts.
     */
    public int[] mixArray(int[] a) {
        int b = state;
        int reversed = Integer.reverse(b);
        int c = 486388509;
        int d = reversed ^ 0x1CFDB31D;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int shift = v & 31;
            switch (Integer.rotateRight(c, shift) & 3) {
                case 0:
                    d += (d + b) * 803 ^ d >> (b & 31);
                    break;
                case 1:
                    b -= Integer.rotateLeft(d, shift);
                    break;
                default:
                    c ^= Integer.bitCount(d) ^ d;
                    break;
            }
            c ^= (state | c) ^ c & 0x107;
            // Two rounds, with t equal to 2 and then 1, feeding c + t into b.
            int t = 2;
            do {
                int sum = d + c;
                d = sum ^ b - state;
                b = (b ^ state) + (c + t) * 351;
            } while (--t > 0);
            int e = (d ^ v) + (Integer.rotateRight(b, shift) + b * c) * d;
            d -= (c + d) * 849;
            b = e + (d << (d & 31) ^ c + c);
            r[i] = Integer.rotateLeft(c, 30) + d ^ b;
        }
        return r;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, mixed from key, state and all
     * earlier bytes.
     */
    public byte[] scrambleBytes(byte[] a, int key) {
        int r = key ^ state;
        int reversedBytes = Integer.reverseBytes(r);
        int s = 486388283;
        int q = reversedBytes ^ 0x1CFDB23B;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            q = q ^ (Integer.lowestOneBit(b) ^ s) ^ (Integer.reverseBytes(state) ^ r);
            // 645 = 4 * 161 + 1, so ((r + b) * 645) & 3 equals (r + b) & 3. For example, r + b = 6
            // gives case 2.
            switch ((r + b) * 645 & 3) {
                case 0:
                    r ^= state + q - (Integer.reverse(r) ^ s);
                    break;
                case 1:
                    r -= state + r;
                    break;
                // The braces scope w to this case.
                case 2: {
                    int w = Integer.rotateLeft(s, state & 31);
                    r = (r ^ Integer.bitCount(q)) + w;
                    break;
                }
                default:
                    s -= ((q | r) ^ q & 0x200) + (s >> (b & 31));
            }
            r = r + ((q << (b & 31)) + (s ^ s)) - (Integer.rotateLeft(q, q & 31) + (s - s));
            out[i] = (byte) (Integer.rotateLeft(s, 16) + q ^ r);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into four bins, each adding (a & 3) + 1.
     */
    public int[] countBuckets4(String s) {
        int z = state;
        int a = 0x1CFDB340 ^ Integer.reverseBytes(z);
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int b = z - ch;
            int h = (b ^ (b >>> (b & 31) ^ (b ^ ch))) + (a * ch - (Integer.reverse(ch) ^ a));
            Integer.rotateLeft(a, h & 31);
            for (int j = 0; j < 4; j++) {
                a ^= z - h ^ (z + z) * 39;
            }
            a = z >> (a & 31);
            z += (h + h) * 395;
            // % 4 on the masked value keeps its low two bits.
            bins[((Integer.rotateLeft(h, 14) ^ z ^ a) & 0x7FFFFFFF) % 4] += (a & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns min(64, max(0, size)) packed longs; a negative or zero size gives an empty list.
     */
    public List<Long> expandLongs(int size) {
        int u = state ^ size;
        int reversed = Integer.reverse(u);
        int w = 486388533;
        int t = reversed ^ 0x1CFDB335;
        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            // Subtraction binds tighter than &, so the shift is (n - 1 - i) & 31.
            if (u >> (n - 1 - i & 31) != w) {
                t += w ^ w;
                w = Integer.rotateLeft(w, state & 31);
            } else {
                w = state * t;
            }
            u = u - (u - state) + ((w + t) * 609 + state * t) ^ (w ^ t);
            for (int j = 0; j < 3; j++) {
                t -= (Integer.lowestOneBit(t) ^ t) - ((u | w) ^ u & 0x1DC);
            }
            int hi = Integer.rotateLeft(w, 7) ^ u ^ t;
            // The high word is hi. The low word is w masked to 32 bits, so a negative w does not
            // sign-extend into the high half.
            long packed = ((long) hi << 32) ^ (w & 0xFFFFFFFFL);
            res.add(packed);
        }
        return res;
    }

    /**
     * Same count rule as expandLongs, applied to seed; each long packs a mixed word above t.
     */
    public List<Long> expandLongsAlt(int seed) {
        int s = state ^ seed;
        int bits = Integer.bitCount(s);
        int t = 486388509;
        int u = bits ^ 0x1CFDB31D;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int x = Integer.rotateRight(t, state & 31) - (state + u);
            int y = s - Integer.rotateRight(u, s & 31);
            int z = x + (Integer.bitCount(state) ^ y);
            s = Integer.rotateLeft(u, y & 31) ^ (u + z) * 423;
            t = z - (Integer.rotateRight(z, u & 31) ^ Integer.rotateRight(u, s & 31));
            int packed = Integer.rotateLeft(t, 16) + u ^ s;
            long outVal = ((long) packed << 32) ^ (t & 0xFFFFFFFFL);
            out.add(outVal);
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed values of elements 0..i, so out[i] ^ out[i - 1] recovers
     * element i's own contribution.
     */
    public long[] prefixHashes(int[] arr) {
        int a = state;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 486388330;
        int b = reversedBytes ^ 0x1CFDB26A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long h = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = c - (c - a);
            b ^= a - b;
            c = t ^ Integer.highestOneBit(t) ^ a << (b & 31);
            // The signed comparison with a decides whether b or c absorbs the element.
            if ((Integer.bitCount(b) ^ b) == a) {
                b = b - (b * c ^ (b + c) * 993) ^ c >>> (x & 31);
            } else {
                c = a * x + (c + x);
            }
            a -= b << (x & 31);
            int sum = Integer.rotateLeft(c, 18) + b ^ a;
            // Packs sum into the high word and c, zero-extended, into the low word before XORing
            // into the running hash.
            h = h ^ (((long) sum << 32) ^ (c & 0xFFFFFFFFL));
            out[i] = h;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long. A null or empty array returns a value built only
     * from state and the starting constants.
     */
    public long foldLongs(long[] vals) {
        int a0 = state;
        int reversed = Integer.reverse(a0);
        int c = 486388008;
        int b = reversed ^ 0x1CFDB128;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // Each long is folded to 32 bits; v = 0x0000000100000002 gives (int) (v ^ (v >>> 32))
            // = 3.
            b = Integer.rotateLeft(b, 7) ^ (int) (v ^ (v >>> 32));
            int zero = a0 ^ a0;
            int d;
            if ((b ^ state) >= zero) {
                d = zero + (zero - state);
                a0 = (d + d) * 437;
            } else {
                d = zero + (zero + b);
            }
            c = (d + b) * 763 + (state + b) + (a0 - a0);
        }
        int hi = Integer.rotateLeft(c, 23) - b ^ a0;
        return ((long) hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Emits one printable character in 32..95 per input character, up to 64, processing left to
     * right.
     */
    public String encodeString(String in) {
        String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 486388410;
        int c = bits ^ 0x1CFDB2BA;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = c + (b + b + (Integer.highestOneBit(ch) ^ c));
            int u = a + ch;
            c = t ^ Integer.reverse(b) ^ u;
            int w;
            // The unsigned shift makes the left side non-negative before the comparison with the
            // character code.
            if (b >>> (a & 31) > ch) {
                b ^= (state | c) ^ c & 0x30F;
                w = a * b ^ u;
            } else {
                w = (Integer.highestOneBit(c) ^ b) - (state + a) * 667;
            }
            int z = b ^ w;
            int j = 3;
            // Three rounds, with j equal to 3, 2 and 1.
            do {
                if ((a ^ c) >= c) {
                    c += a ^ z;
                } else {
                    c ^= (c >>> (state & 31)) - ((a | a) ^ a & 0x160);
                }
            } while (--j > 0);
            int q = a * c + (z + z);
            b = z ^ (q ^ state);
            a = q + (state ^ b);
            sb.append((char) (((Integer.rotateLeft(b, 31) - c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Like gcd, but the offsets come from w and p: Euclid's algorithm runs on |a| + (w & 0xFF) + 1
     * and |b| + (p & 0xFF) + 1, and the divisor is XORed with w, rotated p and q.
     */
    public long gcdMix(int a, int b) {
        int s = a ^ b ^ state;
        int u = Integer.reverse(s) ^ 0x1CFDAFE2;
        int v = 0x1CFDAFE2 ^ u * 486387682 + (486387682 + u);
        int w = s ^ (Integer.lowestOneBit(u) ^ v);
        int p;
        // (w + w) * 61 can overflow to a negative value, so either branch may run for any w.
        if ((w + w) * 61 > 30) {
            p = v ^ (u - state ^ Integer.rotateRight(v, a & 31));
            u ^= state * u;
        } else {
            p = v + u;
        }
        int q = u + (u + a ^ u * a);
        int j = 4;
        do {
            q += (q + p) * 527;
            w -= Integer.rotateRight(w, j & 31);
        } while (--j > 0);
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + (p & 0xFF) + 1L;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (w ^ Integer.rotateLeft(p, 15) ^ q);
    }

    /**
     * Produces one byte for each of the first 32 input bytes, driven by key, state and the bit
     * count and value of each byte.
     */
    public byte[] xorBytes(byte[] a, int key) {
        int mix = key ^ state;
        int reversedBytes = Integer.reverseBytes(mix);
        int w = 486387794;
        int u = reversedBytes ^ 0x1CFDB052;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            int acc = w + (Integer.bitCount(b) ^ mix);
            int d = acc ^ acc;
            int e = (d ^ d) + (u ^ b);
            int t = 3;
            do {
                if (d + mix < t) {
                    d += d - mix ^ d - state;
                } else {
                    mix += d - d;
                }
            } while (--t > 0);
            u = e - (d + e) * 737;
            w = Integer.highestOneBit(state) ^ mix;
            // The cast keeps only the low 8 bits of the combined int.
            r[i] = (byte) (Integer.rotateLeft(w, 26) ^ mix ^ u);
        }
        return r;
    }

    /**
     * Splits the first 64 characters into chunks closed when bit 0 of the mixed value is zero.
     * Pieces keep input order and concatenate back to the truncated string.
     */
    public String[] splitWords(String s) {
        int a = state;
        int reversedBytes = Integer.reverseBytes(a);
        int b = 486388523;
        int c = reversedBytes ^ 0x1CFDB32B;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = c + (Integer.reverse(ch) ^ c);
            int u = a ^ a << (a & 31);
            int v = b ^ b + u + Integer.rotateRight(t, b & 31);
            int w = Integer.bitCount(t) ^ u;
            c = t - (w ^ (t + state) * 185);
            // The unsigned shift gives a non-negative value, so for a negative v this test is
            // always false and the else branch runs.
            if (v >>> (c & 31) <= v) {
                c += v + c + (state + v) * 575;
                a = u + (v * c + (u - c));
            } else {
                a = u - ((Integer.lowestOneBit(ch) ^ u) - c * c);
            }
            b = a - ch;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 17) + c ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(64, max(0, seed)) packed longs; each long has b zero-extended in its low word.
     */
    public List<Long> expandLongsWide(int seed) {
        int a = state ^ seed;
        int bits = Integer.bitCount(a);
        int b = 486387748;
        int c = bits ^ 0x1CFDB024;
        List<Long> res = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int d = c + (c - b ^ a + b);
            int e = a ^ (Integer.reverseBytes(a) ^ a) - (Integer.reverse(b) ^ a);
            // e + i > e is false when i is 0 or when adding i overflows, and then b is recomputed
            // instead.
            if (e + i > e) {
                e ^= d - b ^ (Integer.reverseBytes(b) ^ e);
                d = e >>> (i & 31);
            } else {
                b = d * e;
            }
            c = d + (e & 0x183 ^ (e | i));
            a = (c | b) ^ c & 0x228;
            long val = ((long) (Integer.rotateLeft(b, 30) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            res.add(val);
        }
        return res;
    }

    /**
     * Produces one byte for each of the first 32 input bytes; the byte's low five bits set the
     * rotations of b and c.
     */
    public byte[] rotateBytes(byte[] a, int key) {
        int a0 = key ^ state;
        int bits = Integer.bitCount(a0);
        int c = 486388417;
        int b = bits ^ 0x1CFDB2C1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = a[i];
            int s = a0 + b;
            int d = c + (Integer.rotateRight(c, state & 31) + ((b | c) ^ b & 0x49));
            for (int j = 0; j < 3; j++) {
                // The shifted d can come out smaller through overflow or sign change, which picks
                // the branch.
                if (d << (state & 31) < d) {
                    d = d & 0x2F6 ^ (d | s) ^ b - s;
                } else {
                    b += (s + d) * 455;
                }
            }
            int shift = v & 31;
            c = d - (d * d - Integer.rotateRight(b, shift));
            a0 = s - Integer.rotateLeft(c, shift);
            switch ((a0 + a0) * 833 & 3) {
                case 0:
                    b += (c + c) * 361 ^ Integer.rotateLeft(c, state & 31);
                    break;
                case 1:
                    b = (a0 << (b & 31)) - Integer.rotateRight(c, c & 31);
                    break;
                case 2:
                    a0 -= (v | c) ^ c & 0x3C3;
                    break;
                case 3:
                    b += (a0 ^ state) - (Integer.bitCount(state) ^ b);
                    break;
                default:
                    b += c ^ a0;
                    break;
            }
            out[i] = (byte) (Integer.rotateLeft(c, 18) ^ a0 ^ b);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a mixed int and sorts the results with a stable
     * insertion sort.
     */
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 486388071;
        int b = reversed ^ 0x1CFDB167;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = c - (Integer.bitCount(state) ^ c);
            int shift = b & 31;
            int q = p ^ (a << shift) + (state + b);
            int w = Integer.rotateRight(q, q & 31) - ((a ^ b) - q ^ b);
            int d = q + (w + q);
            a = w ^ (v + d) * 247;
            c = d + Integer.rotateRight(d, shift);
            out[i] = Integer.rotateLeft(c, 16) - b ^ a;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so ties keep their order. Ascending [3, 1,
            // 2]: i=1 inserts 1 to give [1, 3, 2], then i=2 inserts 2 to give [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Like encodeString, but it reads the first 64 characters from last to first, so output
     * position 0 comes from the 64th (or last) character.
     */
    public String encodeStringAlt(String in) {
        String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 486388367;
        int c = bits ^ 0x1CFDB28F;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int shift = b & 31;
            int rot;
            // An arithmetic shift leaves a unchanged only when the shift is 0, or when a is 0 or
            // -1.
            if (a >> shift == a) {
                a = c - ch;
                rot = Integer.rotateRight(c, shift);
            } else {
                rot = (Integer.highestOneBit(b) ^ c) + (a - state);
            }
            int t = b - rot;
            int u = c >>> (a & 31) ^ a - t;
            int w = u | u;
            b = t - ((u & 0x364 ^ w) - (state + u));
            switch (((u | a) ^ u & 0x216) & 3) {
                case 0:
                    u ^= a + ch;
                    break;
                case 1:
                    u += b + u;
                    break;
                default:
                    b -= (w ^ u & 0x37E) - (a ^ u);
                    break;
            }
            c = u ^ Integer.rotateRight(u, ch & 31) - (a ^ u);
            out.append((char) (((Integer.rotateLeft(b, 15) + c ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Distributes the first 64 characters, read last to first, into seven bins, each adding (b &
     * 3) + 1.
     */
    public int[] countBuckets7(String s) {
        int reversed = Integer.reverse(state);
        int a = 486387840;
        int b = reversed ^ 0x1CFDB080;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[7];
        for (int k = 0; k < len; k++) {
            char ch = str.charAt(len - 1 - k);
            int r = ch & 31;
            int t = a - (Integer.rotateLeft(b, r) ^ b << (a & 31));
            int u = b * ch;
            int w = u - (u << r ^ b >>> (u & 31));
            if (Integer.rotateRight(w, state & 31) <= t) {
                w = ((ch | b) ^ b & 0xEF) + (state ^ t);
            } else {
                b ^= t - ch ^ b * w;
            }
            a = t ^ w - b;
            int hmix = Integer.rotateLeft(a, 7) ^ w ^ b;
            bins[(hmix & 0x7FFFFFFF) % 7] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Reads the first 32 elements from last to first into buckets keyed 0..8, storing v ^ b.
     */
    public Map<Integer, List<Integer>> bucketizeNine(int[] arr) {
        int m = state;
        int bits = Integer.bitCount(m);
        int a = 486387851;
        int b = bits ^ 0x1CFDB08B;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int mixT = a + ((m | m) ^ m & 0x6D ^ ((b | v) ^ b & 0xDE));
            b ^= mixT ^ v;
            int t = 4;
            // Four rounds in which b absorbs mixT and state.
            do {
                b = b + ((Integer.reverseBytes(mixT) ^ m) + (state + mixT)) - (mixT ^ mixT);
            } while (--t > 0);
            a = b << (b & 31);
            int bucketKey = ((Integer.rotateLeft(a, 16) - b ^ m) & 0x7FFFFFFF) % 9;
            List<Integer> list = buckets.get(bucketKey);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucketKey, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and splits them into chunks, so each
     * chunk's characters are in reverse order. A chunk closes when bit 2 of the mixed value is
     * clear.
     */
    public String[] splitWordsAlt(String s) {
        int a = state;
        int reversedBytes = Integer.reverseBytes(a);
        int b = 486387712;
        int m = reversedBytes ^ 0x1CFDB000;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            m ^= (a ^ state) + ((state | a) ^ a & 0x17C);
            if (((a | b) ^ a & 0xFA) != 1) {
                b ^= (Integer.reverse(a) ^ m) + (b - b);
            } else {
                m -= b - b - (a ^ 1);
            }
            int t = a + b ^ Integer.highestOneBit(ch);
            a = t + (((b | state) ^ b & 0x2C4) + (state ^ m));
            b += Integer.rotateLeft(m, m & 31) - (Integer.highestOneBit(m) ^ b);
            cur.append(ch);
            // & 4 tests bit 2 only.
            if (((Integer.rotateLeft(b, 5) - m ^ a) & 4) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        String[] arr = new String[tokens.size()];
        return tokens.toArray(arr);
    }
}
