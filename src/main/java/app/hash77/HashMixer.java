/*
 * Turns strings, int, long and double arrays, int grids, maps and single ints into derived values:
 * chunk lists, printable strings, sorted or mixed int arrays, rescaled doubles, rekeyed or counted
 * maps, match indices and packed longs. Each method starts its own local int registers from the
 * public seed, often mixed with an argument. It updates them per input element with wrapping int
 * arithmetic, shifts, rotations and xors, then reads its output from them. No state carries
 * between calls, so call order does not matter. Strings are capped at 64 characters, arrays at 32
 * elements and grids at 16 by 16, and null inputs act as empty.
 */
package app.hash77;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash81.HashMixer3;

/** Deterministic bit-mixing routines keyed by {@link #seed}. */
public final class HashMixer {
    /**
     * Read by the methods below and never assigned by them; because it is public and mutable,
     * changing it between calls changes the start state of later calls.
     */
    public int seed = 928837;
    public final long baseKey = 709468640L;

    /**
     * Splits the first 64 characters into chunks read from last to first, so each chunk holds
     * reversed text and the chunks joined equal the reversed prefix. The characters are only
     * appended and never mixed in, so for a given seed the chunk boundaries fall at the same
     * positions, counted from the end, for every input.
     */
    public List<String> splitChunks(String s) {
        int t;
        int u = seed;
        int v = 709469201;
        int w = Integer.reverseBytes(u) ^ 0x2a49a411;
        if (s == null) s = "";
        // For a 100-character string only indexes 63 down to 0 are read.
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int x = 0; x < limit; x++) {
            char c = s.charAt(limit - 1 - x);
            t = (w - (v >>> (v & 31)));
            // Xoring t with its lowest set bit clears that bit, and the mask leaves 0 to 3, with 2
            // and 3 sharing the last arm; for t = 6, 6 ^ 2 = 4 and 4 & 3 = 0, and t = 0 also gives
            // 0.
            int selector = (t ^ Integer.lowestOneBit(t)) & 3;
            if (selector == 0) {
                int current = seed;
                v ^= (t - current) + (current + t);
            } else if (selector == 1) {
                u -= Integer.rotateRight(v, u & 31);
            } else {
                u -= (Integer.rotateLeft(v, u & 31) - (u >>> (u & 31)));
            }
            int y = u - t + (u >> (seed & 31));
            // Multiplication binds before xor, so this is rotateRight(y, y & 31) ^ (y * v); all
            // int arithmetic here wraps instead of throwing.
            v ^= Integer.rotateRight(y, y & 31) ^ y * v;
            int mix = y + (u * y + Integer.rotateLeft(y, seed & 31));
            // mix - (v + mix) wraps to -v, so w becomes the negation of the new v.
            w = mix - (v + mix);
            Integer.lowestOneBit(seed);
            // Three xors with the same v * w cancel pairwise, so u ends up xored with it once.
            for (int k = 0; k < 3; k++) {
                u ^= v * w;
            }
            buf.append(c);
            int word = (Integer.rotateLeft(v, 28) - w) ^ u;
            // A chunk closes when bits 1 and 2 of word are both clear; the character just appended
            // ends that chunk.
            if ((word & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the partial chunk so no character is lost; every added chunk holds at least one
        // character, so the list never contains an empty string.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Uses the same reversed chunking as splitChunks over at most 64 characters and returns an
     * array; here a chunk closes when bit 2 of d is clear.
     */
    public String[] splitToArray(String s) {
        int u = seed;
        int v = 709469287;
        int w = Integer.bitCount(u) ^ 0x2a49a467;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int x = 0; x < limit; x++) {
            char ch = s.charAt(limit - 1 - x);
            // roles is rebuilt for each character from the current v and u, so the two rounds fold
            // v + u and then seed * v into w.
            int[] roles = new int[] { v + u, seed * v };
            for (int mixRound = 0; mixRound < 2; mixRound++) {
                w ^= (v ^ w) - (roles[mixRound] ^ v);
            }
            w -= (v - v);
            // Parsed as (seed + w) ^ ((u + w) * 511), because + and * bind before ^.
            int q = seed + w ^ (u + w) * 511;
            v = q + (q + w + ((w | q) ^ w & 261));
            buf.append(ch);
            int d = (Integer.rotateLeft(v, 23) - w) ^ u;
            if ((d & 4) == 0) { list.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) list.add(buf.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces min(64, max(0, n)) longs from a state that depends only on n and seed; n = -5 gives
     * an empty list and n = 100 gives 64 values.
     */
    public List<Long> generateLongs(int n) {
        int v = 709468787;
        // n enters through bitCount(seed ^ n), so different n values can start from different
        // states even when both are capped at 64.
        int w = Integer.bitCount(seed ^ n) ^ 0x2a49a273;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int x = 0; x < limit; x++) {
            int p = w >> (seed & 31);
            w ^= (v ^ p) + Integer.rotateRight(p, w & 31);
            int q = v >>> (seed & 31);
            int sh = w & 31;
            int t = p ^ q + Integer.rotateRight(v, sh);
            v += (w << sh) + (v - v);
            for (int k = 0; k < 2; k++) {
                // For k = 0 the test holds when v is negative; for k = 1 it holds when v is
                // negative or v equals 1, because v ^ 1 is then at most 0.
                if ((v ^ k) < k) w ^= (w >>> (v & 31));
                else t -= t + t + ((v | k) ^ v & 801);
            }
            for (int half = 0; half < 3; half++) {
                v -= (t >>> (seed & 31));
                t -= Integer.rotateLeft(w, v & 31);
            }
            long pack = ((long) (t ^ Integer.rotateLeft(v, 23) ^ w)) << 32;
            // Masking stops sign extension: for v = -1 the xor adds 0x00000000FFFFFFFF instead of
            // all ones, leaving the high half from the line above intact.
            pack ^= (v & 0xFFFFFFFFL);
            res.add(pack);
        }
        return res;
    }

    /**
     * Builds up to 32 ints from the mixing state, one slot per input element, and returns them
     * sorted; the array holds derived values rather than copies of arr, and arr is only read. Null
     * gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int u = seed;
        int v = 0x2a49a228 ^ Integer.reverseBytes(u);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int d = arr[i];
            int t = u ^ v;
            for (int k = 0; k < 3; k++) {
                // The else arm runs only on a pass where the wrapped product v * u equals that
                // pass's k of 0, 1 or 2.
                if (v * u != k) {
                    v -= (t + t);
                } else {
                    u -= Integer.highestOneBit(seed) ^ u;
                }
            }
            int y = u + seed * u;
            u = y - (y ^ v);
            tmp[i] = Integer.rotateLeft(t, 9) ^ u ^ v;
        }
        // Insertion sort: descending when requested, ascending otherwise.
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            // Strict comparisons keep equal values in their original order. Ascending on {3, 1,
            // 2}: key 1 shifts 3 right, giving {1, 3, 2}, then key 2 shifts 3, giving {1, 2, 3}.
            while (j >= 0 && (descending ? (tmp[j] < key) : (tmp[j] > key))) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix drawn
     * from the key's hash and the running state. String.valueOf turns null keys and values into
     * the text "null". A null map returns an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int u = seed;
        int v = 709469475;
        int w = Integer.reverse(u) ^ 0x2a49a523;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = v - (v ^ seed ^ u >>> (seed & 31));
            v = t - (u - w ^ (t ^ seed));
            // Masking with 3 keeps sel in 0 to 3, so exactly one numbered case runs for each
            // entry.
            int sel = (u + v) & 3;
            switch (sel) {
                case 0: v = w ^ h; break;
                case 1: u = (u << (w & 31)) - 21 * (seed + w); break;
                case 2: u += (u ^ v); break;
                case 3: v ^= ((v + w) * 973 ^ (u | w) ^ (u & 634)); break;
                default: w += (seed + v);
            }
            // By precedence this is w ^ ((w << (v & 31)) - (w - w)) ^ (((h | u) ^ (u & 887)) + (v
            // + u)), so the key hash enters on every entry.
            w = w ^ (w << (v & 31)) - (w - w) ^ ((h | u) ^ u & 887) + (v + u);
            // toHexString prints the int as unsigned hex with no leading zeros, 1 to 8 digits; if
            // two new keys coincide, put keeps only the later value.
            String newKey = prefix + k + Integer.toHexString(((Integer.rotateLeft(v, 17) - w) ^ u));
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1; result is overwritten, so a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] arr, int target) {
        int u = seed;
        // Xoring target into the start state means the derived sequence itself depends on target,
        // not only the final comparison.
        u ^= target;
        int v = 709469365;
        int w = Integer.reverseBytes(u) ^ 0x2a49a4b5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int d = arr[i];
            // w + d wraps, so a large d can turn the sum negative and select the else arm.
            if (w + d >= v) {
                int t = u + (seed * w - ((v | v) ^ v & 0x34d));
                u = (t ^ Integer.reverse(t)) - (w * seed);
            } else {
                Integer.lowestOneBit(d);
            }
            int[] others = new int[4];
            int y = u - u ^ (v ^ Integer.highestOneBit(d));
            // Parsed as (y | d) ^ (y & 0x327), because & binds before ^.
            w = (y | d) ^ y & 0x327;
            v = ((y | y) ^ y & 0xe9) - (y >>> (seed & 31));
            others[0] = u << (d & 31);
            others[1] = w - seed;
            others[2] = d ^ u;
            others[3] = v >> (u & 31);
            for (int k = 0; k < others.length; k++) {
                w -= Integer.bitCount(w) ^ u ^ (Integer.lowestOneBit(others[k]) ^ u);
            }
            // Parsed as ((rotateLeft(v, 16) + w) ^ u) == target.
            if ((Integer.rotateLeft(v, 16) + w ^ u) == target) result = i;
        }
        return result;
    }

    /**
     * Passes x through mixSingle on a new HashMixer3 instance, then folds that result and seed
     * into one int through a fixed sequence of steps with no loop.
     */
    public int mixInt(int x) {
        int m = new HashMixer3().mixSingle(x);
        int u = seed;
        u ^= m;
        int r = 0x2a49a5b1 ^ Integer.reverseBytes(u);
        int k = r + ((u + m) * 815 ^ (Integer.bitCount(r) ^ 0x2a49a5b1));
        int q = k - (seed * k ^ Integer.rotateLeft(u, u & 31));
        // u - u is zero, so the comparison with 31 fails and z takes the second arm, q ^
        // (709469617 + q), with the addition applied before the xor.
        int z = u - u == 31 ? u + seed + (q ^ (q + u) * 245 - ((u | q) ^ u & 0x11d)) * m : q ^ 709469617 + q;
        return 709469617 * seed ^ (Integer.rotateLeft(709469617, 13) - z);
    }

    /**
     * Folds the characters of at most 64 chars of s into one int, reading from last to first, with
     * salt xored into the start state; null is hashed like the empty string.
     */
    public int hashString(String s, int salt) {
        int u = salt ^ seed;
        int v = 709469417;
        int w = Integer.reverse(u) ^ 0x2a49a4e9;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int j = 0; j < limit; j++) {
            char ch = s.charAt(limit - 1 - j);
            // Adds (v | u) ^ (v & 0x1dc) to v; & binds before ^.
            int t = v + ((v | u) ^ v & 0x1dc);
            // The first arm needs (t + ch) * 227 to wrap to exactly u; otherwise v = (t * ch) ^ t.
            if ((t + ch) * 227 == u) {
                v = t - ((w ^ t * u ^ t) + ((t | u) ^ t & 0x118));
            } else {
                v = t * ch ^ t;
            }
            for (int k = 0; k < 3; k++) {
                u -= (seed + v) * 713;
            }
            // u - u - x wraps to -x, so y is the negated arithmetic shift of v by the low five
            // bits of ch.
            int y = u - u - (v >> (ch & 31));
            w = y - (y ^ u);
        }
        return Integer.rotateLeft(v, 3) + w ^ u;
    }

    /**
     * Folds up to 16 rows by 16 columns, row by row, into a long; null rows are skipped, and rows
     * of different lengths are each capped at 16.
     */
    public long hashMatrix(int[][] matrix) {
        int u = seed;
        int v = 709468984;
        int w = Integer.bitCount(u) ^ 0x2a49a338;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int ch = matrix[i][j];
                // v is set to zero at the end of each cell, and zero shifted stays zero, so every
                // cell after the first takes branch 0.
                int branch = (v << (seed & 31)) & 3;
                if (branch == 0) {
                    u += (u + seed) * 611 ^ (Integer.bitCount(seed) ^ v);
                } else if (branch == 1) {
                    v ^= seed * u;
                } else if (branch == 2) {
                    w -= Integer.rotateLeft(u, w & 31) + ((ch | u) ^ u & 0x24b);
                } else {
                    v ^= (v + w) * 379;
                }
                int t = (w ^ (Integer.rotateRight(u, w & 31) ^ u * u)) + (v >> (seed & 31));
                if ((v + v) * 945 <= t) {
                    u -= u + v;
                } else {
                    v ^= u + v;
                }
                int sh = u & 31;
                int rot = Integer.rotateLeft(v, sh);
                w = t ^ Integer.rotateRight(u, sh) - rot * u;
                v = (u - u);
            }
        }
        // Binds as ((long) ((rotateLeft(v, 2) - w) ^ u) << 32) ^ (v & 0xFFFFFFFFL): the mix fills
        // the high half and v fills the low half without sign extension.
        return (long) (Integer.rotateLeft(v, 2) - w ^ u) << 32 ^ v & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 elements where m equals target, or -1; target is
     * folded into the start state.
     */
    public int findIndex(int[] arr, int target) {
        int u = seed;
        u ^= target;
        int v = 709469478;
        int w = Integer.reverseBytes(u) ^ 0x2a49a526;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int d = arr[i];
            for (int k = 0; k < 2; k++) {
                // Parsed as (u | w) ^ (u & 104) and applied twice to the current u.
                u ^= (u | w) ^ (u & 104);
            }
            v ^= (u >> (w & 31) ^ (Integer.reverse(w) ^ v));
            u -= u * w;
            w -= (w << (seed & 31));
            int m = u ^ w ^ Integer.rotateLeft(v, 11);
            if (m == target) ans = i;
        }
        return ans;
    }

    /**
     * Splits at most 64 characters into chunks in reading order, so the chunks joined equal that
     * prefix; each character feeds the state through t, and a chunk closes when bit 1 of word is
     * clear.
     */
    public List<String> splitByMarks(String s) {
        int t;
        int v = 709469637;
        int w = Integer.bitCount(seed) ^ 0x2a49a5c5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            t = (w + c) * 857;
            int p = v + ((seed | v) ^ v & 0xcc);
            int q = (t - t * w);
            // The inner p ^ q ^ (p ^ 1) cancels to q ^ 1, so v = p - (q ^ 1).
            v = p - (p ^ q ^ (p ^ 1));
            int rr = Integer.rotateRight(q, w & 31);
            int y;
            // This arm runs only when (v + rr) * 245 wraps to exactly v.
            if (((v + rr) * 245) == v) {
                y = rr + q ^ v + q;
                v ^= (v + v) * 797 + (q >>> (y & 31));
            } else {
                y = rr - (Integer.highestOneBit(seed) ^ v);
            }
            // y - (y - v) wraps to v, so w takes the current value of v.
            w = y - (y - v);
            int word = (Integer.rotateLeft(v, 20) - w) ^ q;
            buf.append(c);
            if ((word & 2) == 0) { list.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) list.add(buf.toString());
        return list;
    }

    /**
     * Maps each of the first 64 characters to one output character as 32 + (val & 63), which lies
     * between ASCII 32 (space) and 95 (underscore).
     */
    public String toPrintable(String s) {
        int u = seed;
        int v = 709469289;
        int w = Integer.bitCount(u) ^ 0x2a49a469;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = w ^ (w + u);
            // k counts 3, 2, 1, so the rotations by k - 1 are 2, 1 and 0.
            for (int k = 3; k > 0; k--) {
                t += t - v;
                v = v + ((v ^ u) + Integer.rotateLeft(t, (k - 1) & 31));
            }
            // Equals (1 + c) * t * t modulo 2^32; this is the only point where the character
            // enters the state.
            w = t * t + c * (t * t);
            int val = (Integer.rotateLeft(v, 25) + w) ^ u;
            b.append((char)(32 + (val & 63)));
        }
        return b.toString();
    }

    /**
     * Returns one mixed int for each of the first 32 elements; null gives an empty array.
     */
    public int[] transformInts(int[] arr) {
        int u = seed;
        int v = 709469570;
        int w = Integer.bitCount(u) ^ 0x2a49a582;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int d = arr[i];
            u -= (u + w + (Integer.lowestOneBit(v) ^ v));
            int sh = u & 31;
            v -= (Integer.rotateRight(u, sh));
            // Wraps to 2 * w - d, so the element enters through t.
            int t = w + (w + u - (u + d));
            for (int k = 3; k > 0; k--) {
                int x, y;
                // bitCount(v) is between 0 and 32, so the xor changes only the low six bits of u
                // before the comparison.
                if ((u ^ Integer.bitCount(v)) < u) {
                    x = (t * k);
                    y = ((u | t) ^ (u & 712));
                } else {
                    x = u >> (d & 31);
                    y = u - seed;
                }
                v += (x + y);
            }
            // sh was taken from u before the inner loop, so the shift of v uses that earlier u.
            w = Integer.rotateRight(t ^ (u + t) * 987, seed & 31) ^ (v << sh);
            int z = (Integer.rotateLeft(v, 5) + w) ^ u;
            out[i] = z;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |w| + 1.
     * Both are positive, so signs are kept, zero stays zero, and NaN and infinities carry through.
     */
    public double[] scaleDoubles(double[] arr) {
        int u = seed;
        int v = 709468806;
        int w = Integer.bitCount(u) ^ 0x2a49a286;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern reach the state; 2.0 and 4.0 both have
            // zero low bits and give low = 0.
            long bits = Double.doubleToLongBits(arr[i]);
            int low = (int) bits;
            for (int k = 0; k < 2; k++) {
                u = u & 0xbd ^ (u | v);
                v = Integer.rotateRight(v, k & 31);
            }
            int t = w ^ (v + w ^ seed + v);
            w = (t ^ u) + (u >> (t & 31));
            u = (w >>> (low & 31)) - (low + v);
            v = (v + v) ^ (w ^ v);
            // Example: arr[i] = 2.0, masked bits 4 and w = -3 give 2.0 * 5 / 4 = 2.5; w is cast to
            // double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0.
            out[i] = arr[i] * (((Integer.rotateLeft(v, 31) ^ u ^ w) & 127) + 1.0) / (Math.abs((double)w) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most 64 characters of s in reading order into one int, with salt xored into seed.
     */
    public int hashSeeded(String s, int salt) {
        int u = seed;
        u ^= salt;
        int v = 709468924;
        int w = Integer.reverseBytes(u) ^ 0x2a49a2fc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(v, u & 31);
            for (int j = 0; j < 2; j++) {
                // Integer.reverse moves the char's 16 bits into the high half of the int before
                // the xor with w.
                u = Integer.rotateRight(u - (Integer.reverse(c) ^ w), w & 31);
            }
            v = (w + w);
            w -= Integer.rotateLeft(u, w & 31);
            u ^= ((u + seed + ((seed | v) ^ (v & 0x3df))));
        }
        return (Integer.rotateLeft(v, 7) ^ u) ^ w;
    }

    /**
     * Rescales the first 32 doubles with the same factor and divisor shape as scaleDoubles, driven
     * by its own state update.
     */
    public double[] mapDoubles(double[] arr) {
        int u = seed;
        int v = 709468864;
        int w = Integer.bitCount(u) ^ 0x2a49a2c0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int low = (int) bits;
            int q = v + Integer.rotateLeft(w, low & 31);
            u += ((u | u) ^ u & 0x388) - (w - q);
            v = q ^ Integer.rotateLeft(u, seed & 31);
            // The test holds, for example, when v is 1 or w is 0; the arm then zeroes w, so
            // highestOneBit(w) is 0 and u becomes v + seed.
            if (w * v <= w) { w -= w; u = (Integer.highestOneBit(w) ^ v) + (seed ^ w); }
            else { w -= u + v; }
            res[i] = arr[i] * (((Integer.rotateLeft(v, 1) - w ^ u) & 127) + 1.0) / (Math.abs((double)w) + 1.0);
        }
        return res;
    }

    /**
     * a and b enter only as a ^ b, so swapping them gives the same result, and combineInts(5, 5)
     * equals combineInts(0, 0).
     */
    public int combineInts(int a, int b) {
        int u = a ^ b ^ seed;
        int w = Integer.bitCount(u) ^ 0x2a49a3cd;
        // Wraps to x - u, where x is 709469133 shifted left by u's low five bits.
        int t = 709469133 - (709469133 + u - (709469133 << (u & 31)));
        int v = u + (seed * w - (t ^ w));
        int k = 0;
        while (k < 2) {
            if (v + t > k) w -= (w << (v & 31));
            else t += ((v ^ v) - ((w | w) ^ (w & 556)));
            k++;
        }
        return v + (t ^ v) ^ Integer.rotateLeft(t, 23) + (w - (w + w) * 753);
    }

    /**
     * Folds the first 32 longs, in order, into a long, first reducing each long to 32 bits.
     */
    public long hashLongs(long[] arr) {
        int u = seed;
        int v = 709468813;
        int w = Integer.bitCount(u) ^ 0x2a49a28d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long d = arr[i];
            // Xoring the two halves folds 64 bits into 32: for d = 0x0000000100000002 the halves 1
            // and 2 give low = 3.
            int low = (int)(d ^ (d >>> 32));
            int k = 2;
            while (k > 0) {
                int t = Integer.lowestOneBit(u) ^ u;
                u += w - seed ^ t;
                w = (u + v) * 717 + v * u;
                k--;
            }
            int p = v + ((seed | w) ^ w & 0x26 ^ v - w);
            int sh = w & 31;
            int r = p + (w >> sh ^ Integer.rotateRight(w, sh));
            if ((u << (low & 31)) > r) {
                w = (w ^ w - seed + (w - u)) - ((r >>> (seed & 31)) - (Integer.lowestOneBit(low) ^ r));
            } else {
                w ^= (seed | u) ^ u & 0x114;
            }
            v = (r - ((Integer.lowestOneBit(low)) ^ w) - ((low | w) ^ (w & 605)));
        }
        // Packs the same way as hashMatrix: the mix is shifted into the high half and v is masked
        // into the low half.
        return (long) (Integer.rotateLeft(v, 18) ^ u ^ w) << 32 ^ v & 0xFFFFFFFFL;
    }

    /**
     * Replaces each of the first 64 characters with a character from 32 to 95, so the output
     * length is min(length, 64); null gives an empty string.
     */
    public String encodeText(String s) {
        int u = seed;
        int v = 709468838;
        int w = Integer.bitCount(u) ^ 0x2a49a2a6;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            v += (v | w) ^ v & 0x290;
            u -= w + w + (w - w);
            int t = Integer.reverseBytes(u) ^ u;
            // t & 3 values 0 and 1 have their own cases, and 2 and 3 share the default.
            switch (t & 3) {
                case 0: v -= Integer.lowestOneBit(w) ^ u; break;
                case 1: v = (v + u) * 645; break;
                default: u -= w * c ^ Integer.rotateRight(u, seed & 31);
            }
            for (int j = 0; j < 3; j++) {
                if ((w ^ u) >= u) u -= (w | c) ^ (w & 73);
                else v ^= v - seed + (w >>> (w & 31));
            }
            w ^= (w * c) ^ (v >> (u & 31));
            int q = (Integer.rotateLeft(v, 13) + w) ^ u;
            // c is reused for the output character after its input value has been mixed into w
            // above.
            c = (char)(32 + (q & 63));
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Combines seed and seedVal into one int through four rotate rounds and a fixed tail; seedVal
     * also sets a shift distance at the end.
     */
    public int mixSeed(int seedVal) {
        int u = seed;
        u ^= seedVal;
        int v = 0x2a49a5a8 ^ Integer.reverseBytes(u);
        int k = 4;
        while (k > 0) {
            int t = u + (Integer.bitCount(u) ^ u);
            int sh = v & 31;
            int rr = Integer.rotateRight(t, sh);
            // v does not change inside the loop, so each round rotates by the same sh, and u
            // becomes twice rotateRight(t, sh).
            u = Integer.rotateRight(t, sh) + rr;
            k--;
        }
        int w = 709469608 - (seed * v - (Integer.rotateLeft(v, 8)));
        int p = w ^ (v + w) * 627 + ((seed | u) ^ u & 0xc3);
        int q = ((u ^ Integer.rotateRight(p, u & 31) + (Integer.reverseBytes(u) ^ v)) + v) * 25 ^ (v + v) * 971;
        // Parsed as (rotateLeft(..., 29) + v) ^ q.
        return Integer.rotateLeft(p + ((q + p) * 631 - (v << (seedVal & 31))), 29) + v ^ q;
    }

    /**
     * Counts the first 32 strings as trimmed text plus the hex of a 5-bit value (0 to 1f), in
     * first-seen order; null entries count under an empty text part.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int u = seed;
        int v = 709469343;
        int w = Integer.reverseBytes(u) ^ 0x2a49a49f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int d = arr[i] == null ? 0 : arr[i].hashCode();
            int t = u + (w - w);
            u = t - t * w + (v - v);
            for (int k = 0; k < 4; k++) {
                v += (Integer.reverseBytes(u) ^ u) - ((seed + u) * 23);
            }
            int z = (u) ^ (Integer.rotateLeft(v, 12)) ^ w;
            // Text and suffix are joined with no separator, so "a1" with suffix f and "a" with
            // suffix 1f both form "a1f" and share one count.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(z & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Rescales the first 32 doubles by a 1 to 128 factor over |v| + 1, stepping u and v per
     * element from the low 32 bits of each value.
     */
    public double[] normalizeDoubles(double[] arr) {
        int u = seed;
        int v = 0x2a49a524 ^ Integer.reverse(u);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int low = (int) bits;
            int mask = Integer.reverse(709469476) ^ v;
            int q = v - (((v | v) ^ v & 0x373) - (v ^ v));
            u = u + (mask - (u ^ seed)) + 709469476 * low - (709469476 - seed);
            int rev = Integer.reverse(u) ^ 0x2a49a524;
            // rev > 11 picks the arm; the first arm replaces u with a constant shifted right by
            // u's low five bits.
            if (rev > 11) {
                u = 709469476 >>> (u & 31);
                v = q + (q - low);
            } else {
                v = 709469476 >> (q & 31);
            }
            out[i] = arr[i] * (((Integer.rotateLeft(709469476, 22) ^ u ^ v) & 127) + 1.0) / (Math.abs((double)v) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into a long, skipping null rows; each cell value q chooses which
     * update v gets.
     */
    public long hashMatrixRows(int[][] matrix) {
        int u = seed;
        int v = 709468930;
        int w = Integer.bitCount(u) ^ 0x2a49a302;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int q = matrix[i][j];
                // Parsed as u - ((u | q) ^ (u & 0x318)).
                int x = u - ((u | q) ^ u & 0x318);
                if (v - seed <= q) {
                    v -= x + seed + (seed + x) * 597;
                    w = x - w;
                } else {
                    v += v + (v - (x ^ x));
                }
                u = x + (Integer.rotateLeft(v, v & 31) ^ (Integer.bitCount(seed) ^ x));
                w += seed ^ w;
            }
        }
        // Packs the same way as hashMatrix, with rotateLeft(v, 31) in the high mix.
        return (long) (Integer.rotateLeft(v, 31) - w ^ u) << 32 ^ v & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1;
     * target also seeds u.
     */
    public int findIndexOf(int[] arr, int target) {
        int u = seed;
        u ^= target;
        int v = 709469266;
        int w = Integer.bitCount(u) ^ 0x2a49a452;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int d = arr[i];
            int t = u - ((v ^ seed) + (u + d) * 837);
            v -= Integer.rotateRight(w, seed & 31);
            u = t - (t + v + Integer.rotateLeft(t, w & 31)) + w;
            w ^= v;
            // The mask leaves 0 to 3; value 3 takes the default arm.
            switch ((seed ^ w) & 3) {
                case 0: v -= Integer.rotateRight(u, u & 31) - (w >> (v & 31)); break;
                case 1: w += w ^ w; break;
                case 2: u ^= d ^ w ^ ((u | u) ^ u & 0x36b); break;
                default: u -= w << (u & 31);
            }
            for (int k = 4; k > 0; k--) {
                // u - seed wraps, so a large u with a negative seed can overflow to a small value
                // and take the first arm.
                if (u - seed < 4) {
                    v -= ((u + u) * 431);
                } else {
                    w = Integer.rotateRight(w, k & 31) - (u - v);
                }
            }
            if ((Integer.rotateLeft(v, 16) - w ^ u) == target) ans = i;
        }
        return ans;
    }

    /**
     * Maps val and seed to an int through four fixed passes and one data-dependent choice.
     */
    public int hashInt(int val) {
        int t = seed ^ val;
        int r = 0x2a49a445 ^ Integer.reverseBytes(t);
        int s = 709469253;
        int q = t - (seed + s);
        for (int i = 4; i > 0; i--) {
            // The first arm changes only q, so once it runs, r keeps its value and the same test
            // holds for every later pass.
            if (r * r >= r) {
                q ^= q + r;
            } else {
                r += r - r - ((seed | 0x2a49a445) ^ 1);
            }
        }
        int y;
        if ((Integer.reverseBytes(val) ^ q) == r) {
            q -= s - q - (seed + s) * 135;
            y = Integer.highestOneBit(q) ^ q;
        } else {
            y = (s << (seed & 31)) - (r >> (q & 31));
        }
        int z = r + y;
        int sh = val & 31;
        // sh is val's low five bits, so val also sets how far z is rotated.
        return Integer.rotateLeft(((s + z) * 653 ^ Integer.rotateLeft(z, sh))
                + (Integer.rotateLeft(z, sh) - (z + q)), 14) ^ q ^ z;
    }

    /**
     * Rescales the first 32 doubles by a 1 to 128 factor over |w| + 1, with u rebuilt from z on
     * each element.
     */
    public double[] weightDoubles(double[] arr) {
        int u = seed;
        int v = 709469536;
        int w = Integer.bitCount(u) ^ 0x2a49a560;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long b = Double.doubleToLongBits(arr[i]);
            int low = (int) b;
            int p = Integer.rotateLeft(v, u & 31) + Integer.rotateRight(u, w & 31);
            int z = (Integer.reverse(p) ^ p) - ((w | v) ^ w & 0x34) ^ p;
            v ^= Integer.reverse(z);
            u = (z + (((seed + w) * 965) + ((w + v) * 357)));
            for (int k = 0; k < 2; k++) {
                // When w ^ v equals u, the else arm xors v with w - w, which is 0, so v is
                // unchanged on that pass.
                if ((w ^ v) != u) v -= ((w + low) * 87) + Integer.rotateLeft(v, v & 31);
                else v ^= w - (w);
            }
            out[i] = arr[i] * (((Integer.rotateLeft(v, 5) + w ^ u) & 127) + 1.0) / (Math.abs((double)w) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 trimmed strings with 5-bit hex suffixes; the hash comes from the
     * untrimmed string, so " a" and "a" share a text part but may get different suffixes.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int u = seed;
        int v = 709469137;
        int w = Integer.reverseBytes(u) ^ 0x2a49a3d1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int dh = arr[i] == null ? 0 : arr[i].hashCode();
            v ^= w * dh;
            for (int k = 0; k < 4; k++) {
                w ^= (Integer.rotateRight(v, seed & 31) + ((u + u) * 857));
            }
            u ^= (u ^ (Integer.lowestOneBit(w)) ^ Integer.rotateLeft(u, w & 31));
            w ^= (v << (dh & 31)) - (v - dh);
            int inner = 3;
            int q = inner;
            while (q > 0) {
                // On each of the three passes, the test chooses between multiplying v by seed and
                // adding a v-based term to w.
                if ((u ^ Integer.highestOneBit(seed)) >= 18) v *= seed;
                else w += (seed + v) ^ (v >>> ((q - 1) & 31));
                q--;
            }
            int out = (Integer.rotateLeft(v, 10) + w ^ u) & 31;
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(out);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Folds up to 16 by 16 cells into a long in row order, skipping null rows.
     */
    public long hashGrid(int[][] grid) {
        int u = seed;
        int v = 709469181;
        int w = Integer.reverseBytes(u) ^ 0x2a49a3fd;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = grid[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int c = grid[i][j];
                int t = v - ((w ^ u) + u - Integer.rotateRight(u, v & 31));
                // w depends only on u here: (u + 1) * 67 with wrapping.
                w = (u + 1) * 67;
                int y = t + (u + w + (Integer.reverse(w) ^ t));
                v = y ^ (y - w);
            }
        }
        return (long) (Integer.rotateLeft(v, 26) + w ^ u) << 32 ^ v & 0xFFFFFFFFL;
    }

    /**
     * Rescales the first 32 doubles by a 1 to 128 factor over |w| + 1, with u started from the
     * bit-reversed seed.
     */
    public double[] shiftDoubles(double[] arr) {
        int u = Integer.reverse(seed);
        int v = 709469368;
        int w = u ^ 0x2a49a4b8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int low = (int) bits;
            int rr = v - ((v | w) ^ (v & 524));
            int tmp;
            int k = 3;
            // --k is tested after each pass, so the body runs three times (k goes 3, 2, 1), and
            // tmp keeps its last value for the factor below.
            do {
                tmp = rr ^ w;
                rr = (rr ^ Integer.reverse(tmp)) + (tmp + tmp) * 509;
            } while (--k > 0);
            v = rr - (Integer.reverse(low) ^ w ^ w - seed);
            int q = Integer.rotateLeft(w, v & 31);
            w = w * seed ^ q;
            // Parsed as (tmp ^ (rotateLeft(v, 14) - w)) & 127.
            out[i] = arr[i] * (((tmp ^ Integer.rotateLeft(v, 14) - w) & 127) + 1.0) / (Math.abs((double)w) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 ints, mixing each element in through d, and returns them sorted; arr is only
     * read and null gives an empty array.
     */
    public int[] sortIntsCopy(int[] arr, boolean descending) {
        int u = seed;
        int v = 709468744;
        int w = Integer.reverse(u) ^ 0x2a49a248;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int d = arr[i];
            int x = u - (w ^ u) - v;
            int y = v ^ x - x + (x - w);
            for (int k = 1; k > 0; k--) {
                if ((seed ^ y) == 2) {
                    y += x ^ y;
                } else {
                    // The loop runs only with k = 1, so reverseBytes(0) is 0, and w ^= 0 ^ w
                    // clears w to zero.
                    w ^= Integer.reverseBytes(k - 1) ^ w;
                }
            }
            int z = x + ((x >> (y & 31)) - Integer.rotateLeft(w, d & 31));
            // With wrapping, this holds for z from -2^30 to 0 and for z at or above 2^30, where
            // doubling overflows to a negative value.
            if (z + z <= z) {
                v = y ^ (z + seed) * 779;
                w += w >>> (seed & 31);
            } else {
                v = y - (Integer.reverseBytes(d) ^ y ^ ((z | y) ^ z & 0x24b));
            }
            u = z ^ (seed ^ v) - (v - v);
            int mix = Integer.rotateLeft(v, 30) + w;
            out[i] = mix ^ u;
        }
        // Insertion sort: descending when requested, ascending otherwise.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     */
    public int searchIndex(int[] arr, int target) {
        int u = seed;
        u ^= target;
        int v = 709469549;
        int w = Integer.reverse(u) ^ 0x2a49a56d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int d = arr[i];
            for (int k = 3; k > 0; k--) {
                u = (u + seed) * 121 + (v + w) * 191;
                // v is fixed during this loop, so w - (v + w) leaves w = -v after every round.
                w -= (v + w);
            }
            int y = u ^ ((w | d) ^ w & 0x3d5);
            int twice = v + v;
            w += twice * 271 ^ ((v | w) ^ v & 0x107);
            int z = v + ((seed ^ w) - twice);
            v = z ^ Integer.rotateRight(z, w & 31);
            u = y ^ ((d | y) ^ y & 0x57);
            // Parsed as ((rotateLeft(v, 19) - w) ^ u) == target.
            if ((Integer.rotateLeft(v, 19) - w ^ u) == target) ans = i;
        }
        return ans;
    }

    /**
     * Reverses and chunks up to 64 characters like splitChunks, but a chunk closes when bit 1 of
     * the mix is clear; the state never reads c, so the boundaries depend on seed alone.
     */
    public String[] splitTokens(String s) {
        int u = seed;
        int v = 709468879;
        int w = Integer.reverseBytes(u) ^ 0x2a49a2cf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] t = new int[3];
            int p = w ^ Integer.rotateLeft(w, v & 31);
            int q = v ^ ((u | seed) ^ u & 0x17f);
            t[0] = (seed | q) ^ q & 0x37e;
            t[1] = q ^ u;
            t[2] = (u | p) ^ u & 0x2f4;
            for (int k = 0; k < t.length; k++) {
                // u + t[k] + p - (u + p) wraps to t[k], so after the loop u equals t[2].
                u += t[k] + p - (u + p);
            }
            v = q + (u + u);
            w = p - (p * seed - (v ^ seed));
            // Holds when w is negative or zero, or when w's low five bits are zero so the shift is
            // by zero places.
            if (w >> (w & 31) >= w) {
                // The two u terms cancel and w - w is 0, so this resets u to seed.
                u ^= u ^ seed ^ w - w;
                v = w + w;
            } else {
                u += Integer.reverse(seed) ^ w ^ w >>> (u & 31);
            }
            buf.append(c);
            if ((((Integer.rotateLeft(v, 7) - w) ^ u) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives x, w and y from a, b and seed, offsets |a| and |b| by small positive amounts, and
     * returns the gcd of those values xored with a mix.
     */
    public long gcdHash(int a, int b) {
        int u = a ^ b ^ seed;
        int v = Integer.reverseBytes(u) ^ 0x2a49a1e7;
        int w = (v + u) * 683 ^ u - v ^ 0x2a49a1e7;
        int y = ((seed | u) ^ u & 0x10e) + (Integer.reverse(w) ^ w);
        int diff = y - a;
        int p = u + (Integer.rotateRight(w, y & 31) ^ diff);
        int x = p ^ p >> (w & 31);
        // Multiplication binds before &, so branch is in 0 to 3 and one of the four numbered cases
        // runs.
        int branch = (x + w) * 231 & 3;
        switch (branch) {
            case 0: w = x >>> (x & 31); break;
            case 1: y -= diff; break;
            case 2: x -= w + y - (x ^ x); break;
            case 3: y ^= (Integer.bitCount(a) ^ w) - (seed + y) * 895; break;
            default: w -= (seed | w) ^ (w & 681);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, and adding (x & 255) +
        // 1 makes first at least 1.
        long first = Math.abs((long) a) + (x & 255) + 1L;
        long second = Math.abs((long) b) + (w & 255) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // prev holds the gcd here; the int x ^ (rotateLeft(w, 2) + y) is sign-extended to
                // long before the xor, so a negative value sets all 32 high bits.
                return prev ^ (x ^ Integer.rotateLeft(w, 2) + y);
            }
            // Trace with 12 and 8: second becomes 4, then 0, and the next pass returns prev = 4
            // xored with the mix.
            second = prev % first;
        }
    }

    /**
     * Counts the first 32 trimmed strings with 5-bit hex suffixes that depend on each untrimmed
     * string's hash, in first-seen order.
     */
    public Map<String, Integer> countTrimmedEntries(String[] arr) {
        int u = seed;
        int v = 709469252;
        int w = Integer.reverseBytes(u) ^ 0x2a49a444;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int dh = arr[i] == null ? 0 : arr[i].hashCode();
            v += v - seed - (u + v) * 735;
            int q = 1;
            // q is 1, so this body runs once per string.
            for (int k = 0; k < q; k++) {
                u ^= w - dh - w * dh;
                v -= u * v;
            }
            // The two u terms cancel, leaving u equal to lowestOneBit(v): a single set bit, or 0
            // when v is 0.
            u ^= Integer.lowestOneBit(v) ^ u;
            w -= u << (u & 31) ^ ((seed | u) ^ u & 0x37a);
            String s = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(v, 1) + w ^ u) & 31);
            Integer prev = m.get(s);
            m.put(s, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Copies entries into an insertion-ordered map under prefix + key + a hex suffix; null keys
     * and values become "null", a null map gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> rekeyWithPrefix(Map<String, String> map, String prefix) {
        int u = seed;
        int v = 709468711;
        int w = Integer.bitCount(u) ^ 0x2a49a227;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = w - (((h | u) ^ u & 441) + (w + w));
            // t ^ (t ^ u) cancels to u, so w is set to u here.
            w = t ^ (t ^ u);
            int sel = ((w + u) * 745) & 3;
            switch (sel) {
                case 0: w += (v << (u & 31)); break;
                case 1: v += (Integer.rotateLeft(w, seed & 31)); break;
                case 2: w = (v - v); break;
                default: w ^= (v - u);
            }
            v -= (w << (seed & 31));
            String newKey = prefix + k + Integer.toHexString(((Integer.rotateLeft(v, 27)) + w ^ u));
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs into a long, visiting them from the last of those 32 back to the
     * first.
     */
    public long hashLongsReversed(long[] arr) {
        int u = seed;
        int v = 709468864;
        int w = Integer.reverse(u) ^ 0x2a49a2c0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // n is capped first, so for a 40-element array this reads indexes 31 down to 0 and
            // never reaches 32 to 39.
            long d = arr[n - 1 - i];
            int low = (int)(d ^ (d >>> 32));
            int k = 3;
            int mode = (v + v) * 625 & 3;
            switch (mode) {
                case 0: v ^= v + w - (v << (u & 31)); break;
                case 1: w = (v << (u & 31)) - (w + w) ^ w; break;
                case 2: Integer.rotateRight(w, v & 31); break;
                case 3: v ^= u ^ Integer.reverseBytes(u); break;
                default: w = w * low ^ (w ^ low);
            }
            // w ^ w is 0, so z starts at zero for each element.
            int z = w ^ w;
            do {
                // With z at zero, the first arm sets v to 0 and the second leaves z at 0; the body
                // runs three times.
                if (w + k > z) v = (z + z) * 903;
                else z ^= v ^ v;
            } while (--k > 0);
            int p = z + ((v + w) * 21 ^ (seed + z) * 23);
            u = p - p * w;
        }
        return (long) (Integer.rotateLeft(v, 2) - w ^ u) << 32 ^ v & 0xFFFFFFFFL;
    }

    /**
     * Spreads at most 64 characters, read from last to first, over seven counters by a mixed
     * value; each character adds a weight of 1 to 4.
     */
    public int[] histogram(String s) {
        int u = seed;
        int v = 709468786;
        int w = Integer.bitCount(u) ^ 0x2a49a272;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Null or empty s leaves all seven counters at zero.
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.rotateRight(v, v & 31);
            for (int k = 0; k < 3; k++) {
                w ^= w ^ v;
            }
            int p = v ^ v >> (w & 31);
            int q = p - (w << (p & 31) ^ (Integer.highestOneBit(seed) ^ u));
            w ^= q - w - q * c;
            int h = q + (u + u);
            v = h ^ ((c | h) ^ (h & 116));
            // Clearing the sign bit first keeps the index in 0 to 6, because Java's % keeps the
            // dividend's sign; the counters total between n and 4n.
            buckets[(((Integer.rotateLeft(v, 18) + w ^ u) & 0x7fffffff) % 7)] += (w & 3) + 1;
        }
        return buckets;
    }
}
