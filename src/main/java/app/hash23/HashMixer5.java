/*
 * Computes deterministic mixes of ints, pairs, longs, bytes, strings, int arrays, grids and string
 * maps, each from the method's arguments and the public seed field, using rotations, reversals,
 * XORs and multiplications that wrap modulo 2^32. None of the methods writes seed, so reassigning
 * it between calls changes later outputs. Apart from remixInt, which also runs MixHasher6, a given
 * seed and input always give the same result. Array and string inputs are capped (32 elements, 64
 * chars, 16×16 grid cells), and null arrays, strings and maps are treated as empty. Outputs take
 * several shapes: sorted arrays, printable strings, chunk splits cut on a state bit, key-suffixed
 * maps, ten-bucket maps, a nine-slot histogram and gcd-based pair mixes.
 */
package app.hash23;

import app.hash70.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash-based value mixing transformations.
 */
public final class HashMixer5 {

    /**
     * Read by every method below and written by none of them; callers may reassign it, and every
     * later call then gives different outputs for the same arguments.
     */
    public int seed = 216283;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer.
     */
    public HashMixer5() {
        salt = 51323467L;
    }

    /**
     * Mixes one int with seed; every int is accepted, and all arithmetic wraps without error.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int h2 = Integer.reverseBytes(h) ^ 0x30F227F;
        int h3 = h - h2 - (h + 51323519) * 15;
        // seed & 0x1F keeps the rotation distance in 0..31; for the default seed, 216283 & 31 =
        // 27.
        int h4 = Integer.rotateLeft(h2, seed & 0x1F) + (h3 + h3);
        Integer.reverseBytes(h3);
        Integer.rotateLeft(h3, h4 & 0x1F);
        // Two passes, each feeding h3 back in, so the second pass depends on the first; & binds
        // tighter than ^, so the term is h4 ^ (h4 & 0x23F) ^ (h2 * h3).
        for (int i = 0; i < 2; i++) { h3 += (h4 | h4) ^ h4 & 0x23F ^ h2 * h3; }
        // h3 ^ h3 is zero, so h5 is h3 plus h2 rotated right by the low five bits of x.
        int h5 = h3 + (Integer.rotateRight(h2, x & 0x1F) - (h3 ^ h3));
        // Groups as ((rotateLeft(...) + h2) ^ h4); inside the rotation, h4 + h2 ^ seed + h5 means
        // (h4 + h2) ^ (seed + h5).
        return Integer.rotateLeft(h5 + (h4 + h2 ^ seed + h5), 8) + h2 ^ h4;
    }

    /**
     * x and y enter together through x ^ y ^ seed, but x also enters alone through h2 * x, so
     * swapping the arguments usually changes the result.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int h2 = 51323500;
        int h3 = Integer.reverse(h) ^ 0x30F226C;
        // The loop body runs exactly once.
        for (int i = 0; i < 1; i++) {
            h3 = Integer.rotateLeft(h3, h & 0x1F);
            h2 ^= ((h | h2) ^ h & 0x36D) - (seed + h3) * 143;
        }
        int h4 = (h3 ^ Integer.rotateLeft(h2, h2 & 0x1F)) - h2 * x;
        int h5 = h4 + ((h2 | h4) ^ h2 & 0x4F);
        int shift = h5 & 0x1F;
        // The low two bits of the rotated h pick one of four updates; case 2 changes h itself,
        // which then reaches the final XOR.
        switch (Integer.rotateLeft(h, shift) & 3) {
            case 0:
                h2 ^= (x + h2) * 351 + (seed + h) * 45;
                break;
            case 1:
                h5 += Integer.rotateLeft(h2, h & 0x1F);
                break;
            case 2:
                // >> is arithmetic, so a negative h2 shifts in ones; shift is 0..31 because it
                // comes from h5 & 0x1F.
                h ^= Integer.rotateLeft(h, h & 0x1F) ^ h2 >> shift;
                break;
            default:
                h2 *= h2;
                break;
        }
        return Integer.rotateLeft(h2, 17) ^ h ^ h5;
    }

    /**
     * Takes two ints, builds a three-entry table from them, folds it into h2 with a
     * multiply-by-855 chain, then branches on h6.
     */
    public int mixTriple(int x, int y) {
        int[] t = new int[3];
        int h = y ^ x ^ seed;
        int h2 = 51324278;
        int h3 = (Integer.bitCount(h) ^ 0x30F2576) + (h - x);
        int h4 = h ^ h3 + h - (51324278 >> (h3 & 0x1F));
        // (h3 | h3) is h3, and h3 ^ (h3 & 0x3CA) is h3 with those bits cleared, so subtracting it
        // leaves h5 = h3 & 0x3CA, in 0..970.
        int h5 = h3 - ((h3 | h3) ^ h3 & 0x3CA);
        t[0] = h5 - 51324278;
        t[1] = Integer.rotateLeft(h4, seed & 0x1F);
        t[2] = h4 ^ x;
        // Entries are folded in index order, each using the h2 from the previous step, so
        // reordering t changes h2.
        for (int i = 0; i < 3; i++) {
            h2 ^= (t[i] + h2) * 855;
        }
        // h2 ^ h2 is zero, so h6 equals h4.
        int h6 = h4 ^ (h2 ^ h2);
        int h7 = x * h5 ^ h2;
        int h8;
        // h7 - h7 is always zero, so the first branch runs whenever h6 is nonzero and the else
        // branch only when h6 == 0.
        if (h7 - h7 != h6) {
            h5 += h7 - h6 ^ (h6 ^ h5);
            int s = seed;
            h8 = h7 + ((h7 ^ s) + ((s | h6) ^ h6 & 0x337));
        } else {
            // Groups as h7 ^ (h6 >>> ...); on this branch h6 is 0, so the shift yields 0 and h8
            // equals h7.
            h8 = h7 ^ h6 >>> (h5 & 0x1F);
        }
        // Groups as (rotateLeft(h8, 5) - h5) ^ h6.
        return Integer.rotateLeft(h8, 5) - h5 ^ h6;
    }

    /**
     * Emits one printable char per input char, walking the used prefix from its last char back to
     * its first.
     */
    public String mixText(String text) {
        int x = seed;
        int h = 51324174;
        int h2 = Integer.reverseBytes(x) ^ 0x30F250E;
        String safe = text == null ? "" : text;
        // Only the first 64 chars are used: a 100-char input gives a 64-char result, and null or
        // empty input gives an empty string.
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads index n-1-i, so the last char of the used prefix is mixed first and the first
            // output char depends on it.
            x ^= safe.charAt(n - 1 - i);
            int[] tmp = new int[3];
            int u = h2 + (h2 ^ h);
            // & binds tighter than ^, so the subtracted term is (u | h) ^ (u & 0x19A).
            int w = h + (Integer.rotateLeft(u, x & 0x1F) - ((u | h) ^ u & 0x19A));
            tmp[0] = w - seed;
            tmp[1] = Integer.rotateLeft(x, w & 0x1F);
            tmp[2] = (u + x) * 867;
            // x - t*x is x*(1 - t); x changes after each entry, so the three steps chain.
            for (int t : tmp) { x -= t * x; }
            h2 = x * w;
            h = w - (h2 ^ w);
            // Six masked bits plus 32 put every output char in 32..95, space through underscore; a
            // masked value of 33 gives 65, 'A'.
            char out = (char) (32 + ((Integer.rotateLeft(h, 1) + h2 ^ x) & 0x3F));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Each output element depends on its input and, through x and h, on every earlier element.
     */
    public int[] mixArray(int[] values) {
        int x = seed;
        Integer.reverseBytes(x);
        // Null gives an empty array; otherwise the output length is min(length, 32) and later
        // elements are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h = 51323775;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h3 = seed * x - (x - h);
            x -= v + h3;
            // Two passes, rest = 1 then rest = 0; only the else branch uses rest.
            for (int rest = 1; rest >= 0; rest--) {
                if (Integer.rotateLeft(h, h3 & 0x1F) != h3) {
                    // h3 ^ h3 is zero and (h | h) is h, so this sets h to h ^ (h & 0x229), which
                    // is h with bits 0x229 cleared.
                    h = (h & 0x229 ^ (h | h)) + (h3 ^ h3);
                } else {
                    h ^= Integer.rotateLeft(x, h & 0x1F) - (h - rest);
                }
            }
            int h4 = h ^ seed + h;
            // Three passes; each adds reverseBytes(x) ^ h4 using the h4 from the previous pass.
            for (int j = 0; j < 3; j++) {
                h4 += Integer.reverseBytes(x) ^ h4;
            }
            // h is reset from x here, so the next element starts from a rotation of x.
            h = Integer.rotateRight(x, x & 0x1F);
            // h3 - (h3 - h4) equals h4, so out[i] is (rotateLeft(h, 1) + h4) ^ x.
            out[i] = Integer.rotateLeft(h, 1) + (h3 - (h3 - h4)) ^ x;
        }
        return out;
    }

    /**
     * Like mixArray it chains state across elements, so out[i] depends on values[0..i]; null gives
     * an empty array and at most 32 elements are read.
     */
    public int[] mixInts(int[] values) {
        int x = seed;
        int h = 51324207;
        int h2 = Integer.bitCount(x) ^ 0x30F252F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x ^ Integer.rotateLeft(h2, x & 0x1F);
            h2 ^= Integer.rotateLeft(h2, v & 0x1F);
            x = t - ((Integer.lowestOneBit(h2) ^ h2) + (h - t));
            // x ^ x is zero, so h gains h + x, making h = 2h + x.
            h += h + x ^ (x ^ x);
            for (int i2 = 0; i2 < 3; i2++) {
                // At i2 = 0 both sides are 0, so the first pass always takes this branch; i2 = 1
                // needs h2 == 1, and i2 = 2 needs 2*h2 to wrap to 2, meaning h2 is 1 or 1 + 2^31.
                if (h2 * i2 == i2) {
                    h += h * v + Integer.rotateRight(x, h2 & 0x1F);
                } else {
                    int u = x >>> (seed & 0x1F);
                    h = Integer.rotateRight(x, h & 0x1F) ^ u;
                }
            }
            // Groups as (rotateLeft(h, 15) - h2) ^ x.
            out[i] = Integer.rotateLeft(h, 15) - h2 ^ x;
        }
        return out;
    }

    /**
     * Maps the first 64 chars in forward order to printable chars, each depending on the char and
     * on every earlier one.
     */
    public String mixString(String input) {
        int x = seed;
        int h = 51323661;
        int h2 = Integer.reverse(x) ^ 0x30F230D;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            // The body does not depend on j and h ^ h is zero, so every pass sets h2 to reverse(x)
            // ^ h.
            for (int j = 0; j < 4; j++) {
                h2 = (Integer.reverse(x) ^ h) - (h ^ h);
            }
            x += Integer.reverse(h2) ^ h;
            int t = Integer.reverse(c) ^ x;
            int s = seed;
            // (h - h) is zero; h gains t, the term (x | s) ^ (x & 0x33C), and a char-weighted term
            // with multiplier 513.
            h = h + (h - h) + (t + ((x | s) ^ x & 0x33C)) + ((c + h2) * 513 + (h2 ^ s));
            h2 -= h2 - h2;
            // Masked to six bits plus 32, so each output char lies in 32..95.
            char out = (char) (32 + ((Integer.rotateLeft(h, 22) + h2 ^ x) & 0x3F));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * key ^ seed starts the state, so the same bytes under different keys give different output;
     * output length is min(length, 32), empty for null.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int x = key ^ seed;
        int h = 51323685;
        int h2 = Integer.bitCount(x) ^ 0x30F2325;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // Runs once per byte.
            for (int j = 0; j < 1; j++) {
                // Groups as (x | h2) ^ (x & 0x2A9).
                h ^= (x | h2) ^ x & 0x2A9;
                h2 += h >>> (x & 0x1F);
            }
            h ^= x ^ x;
            h2 ^= h2 - seed - (h2 + h) * 701;
            // b is sign-extended, so bytes 0x80..0xFF enter as -128..-1.
            x -= b * h2 + (x + h) * 621;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 27) + h2 ^ x);
        }
        return out;
    }

    /**
     * Keyed like mixBytes, but each byte's value also sets a rotation distance and the branch
     * taken.
     */
    public byte[] mixBytesKeyed(byte[] input, int key) {
        int x = key ^ seed;
        int h = 51323801;
        int h2 = Integer.bitCount(x) ^ 0x30F2399;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // h2 ^ (2 * h2); for example h2 = 3 becomes 3 ^ 6 = 5.
            h2 ^= h2 + h2;
            // x >> 1 < x holds exactly when x > 0: at 0 both sides are 0, and for negative x the
            // arithmetic shift moves toward zero, giving a value that is not smaller.
            if (x >> 1 < x) {
                x += seed ^ h;
            } else {
                x = x >>> (x & 0x1F) ^ (h ^ 1);
            }
            // b & 0x1F takes the low five bits of the sign-extended byte, so the rotation stays in
            // 0..31 even for negative bytes.
            h = x * b + Integer.rotateRight(h + ((h2 + x) * 7 + (h - b)), b & 0x1F);
            for (int rest = 1; rest >= 0; rest--) {
                // Signed comparison of the rotated h against h2; each of the two passes subtracts
                // whichever term it selects from h.
                h -= Integer.rotateLeft(h, rest & 0x1F) >= h2 ? (x | h2) ^ x & 0xF2 ^ (x + h) * 265
                        : Integer.reverse(seed) ^ h2;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 15) ^ x ^ h2);
        }
        return out;
    }

    /**
     * Sorts the mixed values, not the inputs, so the result does not tell which input produced
     * which entry; at most 32 inputs, empty for null.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int x = seed;
        int h = 51323987;
        int h2 = Integer.reverse(x) ^ 0x30F2453;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            // & binds tighter than ^, so this is h2 ^ ((input[i] | x) ^ (x & 0x2B7)).
            int t = h2 ^ ((input[i] | x) ^ x & 0x2B7);
            int u = h ^ t - x - (h + h);
            h2 = t + (t ^ u ^ u >>> (t & 0x1F));
            h = u + (x + h2 * h2 ^ seed);
            // Shifts by 0..31, dropping the high bits of h2.
            x = h2 << (h2 & 0x1F);
            arr[i] = Integer.rotateLeft(h, 9) ^ x ^ h2;
        }
        // Insertion sort, descending when requested.
        for (int i = 1; i < arr.length; i++) {
            int keyVal = arr[i];
            int j = i - 1;
            // Strict comparisons leave equal values in their original relative order, so the sort
            // is stable; descending only flips the comparison.
            while (j >= 0 && (descending ? arr[j] < keyVal : arr[j] > keyVal)) {
                arr[j + 1] = arr[j];
                j--;
            }
            // Drops the held value into the gap left after larger (or, descending, smaller)
            // entries shifted right.
            arr[j + 1] = keyVal;
        }
        return arr;
    }

    /**
     * Same shape as sortInts: mix up to 32 inputs in order, then insertion-sort the mixed values.
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int x = seed;
        int h = 51324416;
        int h2 = Integer.reverse(x) ^ 0x30F2600;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int rounds = 2;
            int shift;
            // The do-while runs exactly twice: once with rounds at 2, then once more after it
            // drops to 1.
            do {
                shift = h & 0x1F;
                if (Integer.rotateLeft(x, shift) != h) {
                    // h - h is zero, so h2 becomes h - h2.
                    h2 = h - h - (h2 - h);
                } else {
                    x ^= (h2 ^ x) - (seed + x) * 787;
                }
            } while (--rounds > 0);
            // shift still holds the value computed in the second round.
            int t = h - (h >>> shift);
            // Groups as (t | v) ^ (t & 0x344).
            x = (t | v) ^ t & 0x344;
            h = t - ((Integer.reverseBytes(v) ^ h2) + (seed + t));
            arr[i] = Integer.rotateLeft(h, 10) + h2 ^ x;
        }
        // Insertion sort, descending when requested.
        for (int i = 1; i < arr.length; i++) {
            int keyVal = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < keyVal : arr[j] > keyVal)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = keyVal;
        }
        return arr;
    }

    /**
     * Walks the first 64 chars in reverse and cuts a chunk after any char whose state bit is zero,
     * so concatenating the chunks gives that prefix reversed, with every char present once.
     */
    public String[] splitChunks(String input) {
        int x = seed;
        int h = 51324149;
        int h2 = Integer.bitCount(x) ^ 0x30F24F5;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int v;
            // >>> binds tighter than &, so the selector is (h >>> (h & 0x1F)) & 3, always 0..3.
            switch (h >>> (h & 0x1F) & 3) {
                case 0:
                    v = x ^ (((h | h) ^ h & 0x296) + (h2 << (c & 0x1F)));
                    break;
                case 1:
                    v = x + (Integer.rotateLeft(h, h2 & 0x1F) - (h ^ h));
                    break;
                case 2:
                    v = x - (h2 - h);
                    break;
                default:
                    v = x ^ (h2 - h - (Integer.reverseBytes(x) ^ h));
                    break;
            }
            int t = h ^ (h2 + h) * 291;
            h2 -= v;
            int u = t - ((seed | h2) ^ h2 & 0x10B);
            for (int j = 0; j < 3; j++) {
                // Signed comparison of v shifted right by its own low five bits against 17 chooses
                // between scaling h2 and growing v.
                if (v >> (v & 0x1F) >= 17) {
                    h2 ^= h2 * v;
                } else {
                    v += Integer.rotateRight(h2, j & 0x1F) ^ h2 + v;
                }
            }
            // h depends on c only through x, which the previous char set.
            h = u + (v ^ Integer.reverseBytes(u));
            x = h + c;
            cur.append(c);
            // The cut happens after the char is appended, so every chunk holds at least one char.
            if (((Integer.rotateLeft(h, 19) ^ x ^ h2) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail no cut closed; skipping it when empty means the array never holds an
        // empty string, and null or empty input gives a zero-length array.
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 chars in forward order, so concatenating the parts gives back that
     * prefix unchanged.
     */
    public String[] splitByFlag(String input) {
        int h = 51323496;
        int h2 = Integer.bitCount(seed) ^ 0x30F2268;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            for (int j = 0; j < 1; j++) {
                if (h2 + h2 == 1) {
                    h2 -= seed ^ h2;
                } else {
                    h2 ^= h >>> (h2 & 0x1F);
                }
            }
            // bitCount(c) is 0..16, so it changes only the low five bits of h.
            int t = Integer.bitCount(c) ^ h;
            int u = (h + t) * 191 ^ t - h;
            h = u - (u + h2);
            cur.append(c);
            // Tests bit 1 (value 2), not bit 0, to decide whether to close the chunk after this
            // char.
            if (((Integer.rotateLeft(h, 17) + h2 ^ t) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 chars taken in reverse, so the parts joined give that prefix reversed.
     */
    public String[] splitByHash(String input) {
        int x = seed;
        int h = 51323761;
        int h2 = Integer.bitCount(x) ^ 0x30F2371;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            for (int shift : new int[] { Integer.rotateLeft(x, h2 & 0x1F), Integer.highestOneBit(h) ^ x }) {
                h = h << (0x1F & shift) ^ h << (shift & 0x1F);
            }
            int rotated = Integer.rotateLeft(h, seed & 0x1F);
            h ^= h2 ^ seed ^ rotated;
            // The first h ^ h cancels, leaving x ^ highestOneBit(c) ^ h.
            int t = x ^ (h ^ h ^ (Integer.highestOneBit(c) ^ h));
            int bits = t & 0x1F;
            int u = h - c;
            // u - u cancels, so h2 is t >>> bits.
            h2 = (t >>> bits) + u - u;
            x = t + Integer.rotateRight(h2, bits);
            cur.append(c);
            // A zero low bit closes the current chunk after this char.
            if (((Integer.rotateLeft(h, 31) + h2 ^ x) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[0]);
    }

    /**
     * Maps the first 64 chars in forward order to printable chars in 32..95; null gives an empty
     * string.
     */
    public String encodeString(String input) {
        int x = seed;
        Integer.bitCount(x);
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 51324219;
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            for (int j = 0; j < 3; j++) {
            }
            // h2 is recomputed from x and h for every char, so it carries no state between chars.
            int h2 = (x + h) * 673;
            switch ((h + h) & 3) {
                case 0:
                    h -= (c + x) * 187 ^ h2 << (c & 0x1F);
                    break;
                case 1:
                    h2 -= ((seed | h) ^ h & 0x329) + (x - h2);
                    break;
                default:
                    x ^= x - c - (h + h2);
                    break;
            }
            // (h | h) is h, so the first term is h with bits 0x8F cleared.
            h -= ((h | h) ^ h & 0x8F) + (h2 ^ h);
            int u = seed + x ^ h * x;
            // Groups as x ^ (rotateLeft(h, 23) + u).
            char out = (char) (32 + ((x ^ Integer.rotateLeft(h, 23) + u) & 0x3F));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Walks the first 64 chars from last to first, mixing each with x, h and h2, and emits one
     * char in 32..95 per input char.
     */
    public String scrambleString(String input) {
        int x = seed;
        int h = 51323514;
        int h2 = Integer.reverse(x) ^ 0x30F227A;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int t = h2 - ((x | h2) ^ x & 0x322);
            if ((Integer.highestOneBit(x) ^ h) == x) {
                int u = Integer.reverse(x) ^ h;
                int s = seed;
                // Reads seed once into s for the whole branch.
                t += u - (t ^ s);
                x += t - s;
            } else {
                // t ^ t is zero, so h becomes (t | c) ^ (t & 0x327).
                h = (t | c) ^ t & 0x327 ^ (t ^ t);
            }
            switch (((t | h) ^ t & 0x329) & 3) {
                case 0:
                    h -= (t + seed) * 631 ^ x >> (x & 0x1F);
                    break;
                case 1:
                    h -= h - t ^ h + h;
                    break;
                case 2:
                    // x becomes 2x + c.
                    x += x + c;
                    break;
                default:
                    x ^= h - x;
                    break;
            }
            h ^= x + c + ((h | c) ^ h & 0xEC);
            int w = seed * x;
            h2 = x + w - Integer.rotateLeft(w, h & 0x1F);
            // The rotation distance comes from the char, so equal states with different chars
            // diverge.
            x -= Integer.rotateRight(h2, c & 0x1F);
            char out = (char) (32 + ((Integer.rotateLeft(h, 10) ^ x ^ h2) & 0x3F));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one long; null or empty input gives the long built from the
     * starting state.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int h = 51323615;
        int h2 = Integer.reverse(x) ^ 0x30F22DF;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the high 32 bits onto the low 32 by XOR; for example v = 0x1_00000001 gives
            // low = 0.
            int low = (int) (v ^ (v >>> 32));
            int t = h ^ ((h2 | h) ^ h2 & 0x2A5);
            int shift = low & 0x1F;
            x ^= Integer.rotateLeft(h2, shift) ^ (x ^ t);
            // With shift above 0, t >> shift equals t only when t is 0 or -1; with shift 0 the
            // test always holds.
            if (t >> shift == t) {
                int u = h2 ^ (Integer.lowestOneBit(x) ^ t) + (x >> (x & 0x1F));
                h2 = u + (u + low) * 65;
            } else {
                int tShift = t & 0x1F;
                x -= Integer.rotateRight(h2, tShift) + Integer.rotateRight(x, tShift);
            }
            h = t - (Integer.reverse(t) ^ t);
            switch (Integer.rotateLeft(h, shift) & 3) {
                case 0:
                    h += h - low ^ ((h | h2) ^ h & 0x31F);
                    break;
                case 1:
                    h2 -= seed * h2;
                    break;
                case 2:
                    h = Integer.rotateRight(h2, seed & 0x1F);
                    break;
                case 3:
                    x ^= (h2 >> (x & 0x1F)) + ((seed | x) ^ x & 0x39D);
                    break;
                default:
                    h ^= x + h2 + (h2 + h);
                    break;
            }
        }
        // Masking takes h unsigned, so a negative h cannot fill the high word through sign
        // extension.
        long lowPart = h & 0xFFFFFFFFL;
        int high = Integer.rotateLeft(h, 24) ^ x ^ h2;
        // High word from the rotated h mixed with x and h2, low word from h alone.
        return (((long) high) << 32) ^ lowPart;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a state-dependent hex suffix, so
     * equal tokens can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int x = seed;
        int h = 51324356;
        int h2 = Integer.bitCount(x) ^ 0x30F25C4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = input[i];
            // A null token hashes as 0 and later gives an empty key prefix.
            int l = tok == null ? 0 : tok.hashCode();
            int t = x * h;
            for (int j = 0; j < 2; j++) {
                // Two passes, each setting h2 = h + 2*h2.
                h2 += h + h2;
            }
            h2 += (x >>> (h2 & 0x1F)) + t;
            int mix = h >> (h2 & 0x1F) ^ h2 << (l & 0x1F);
            int rounds = 3;
            // Three rounds; each reads the h2 written by the previous round.
            do {
                x -= (mix | h2) ^ mix & 0x2A3;
                h2 = seed + mix - (mix >>> (h2 & 0x1F));
            } while (--rounds > 0);
            x = (x + l) * 99 ^ (Integer.reverse(mix) ^ h2);
            int u = mix ^ mix >>> (h2 & 0x1F);
            h = u + ((seed | u) ^ u & 0x38D);
            // & 0x1F gives 0..31, so the suffix is one or two hex digits: 5 gives "5", 26 gives
            // "1a".
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) - h2 ^ x) & 0x1F);
            Integer v = map.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeat key raises its count by one.
            map.put(key, (v == null ? 1 : v + 1));
        }
        return map;
    }

    /**
     * Buckets up to 32 values into keys 0..9; TreeMap returns the buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int x = seed;
        int h = 51324387;
        int h2 = Integer.reverse(x) ^ 0x30F25E3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x = (h2 ^ v) - ((x | h2) ^ h2 & 0x3B1);
            // Integer.reverse(1) is Integer.MIN_VALUE, so this flips the sign bit of h before the
            // signed comparison with 4.
            if ((Integer.reverse(1) ^ h) < 4) {
                h ^= seed ^ h2 ^ x - v;
            } else {
                h2 += x - x * x;
            }
            int t = h - ((x ^ x) - (x + v) * 529);
            int u;
            if (h2 + h2 != x) {
                int s = seed;
                u = t ^ s;
                x -= s * u;
            } else {
                u = (x + x) * 645 ^ Integer.rotateRight(x, h2 & 0x1F);
            }
            h2 = u ^ (t & 0x288 ^ (t | x));
            h = (x + x) * 237 - ((seed | h2) ^ h2 & 0x2E5);
            // Clearing the sign bit keeps the remainder in 0..9; a negative operand would give a
            // negative bucket.
            int bucket = ((Integer.rotateLeft(h, 18) ^ x ^ h2) & 0x7FFFFFFF) % 10;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // Stores v ^ h2, the input combined with the current state, not v itself.
            bucketList.add(v ^ h2);
        }
        return map;
    }

    /**
     * Like bucketByMod, but buckets come back in first-seen order and h stays fixed for the whole
     * call.
     */
    public Map<Integer, List<Integer>> groupByModAlt(int[] data) {
        int x = seed;
        int h = Integer.bitCount(x) ^ 0x30F24FD;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = x ^ h * 51324157;
            // Groups as t ^ (1675927814 - (t + t) * 547).
            int y = t ^ 1675927814 - (t + t) * 547;
            int w;
            if (h * y != 51324157) {
                // Groups as y ^ (y - seed).
                int z = y ^ y - seed;
                w = z - (Integer.bitCount(h) ^ h ^ 51324157 * z);
            } else {
                w = y ^ (y + h) * 991;
            }
            // (w | w) is w, so x = w - (w & ~0x314), which is w & 0x314, in 0..788.
            x = w - ((w | w) ^ w & 0x314);
            // h is assigned only before the loop, so only x changes the bucket from one element to
            // the next.
            int bucket = ((Integer.rotateLeft(51324157, 8) ^ x ^ h) & 0x7FFFFFFF) % 10;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // Every stored value is v XORed with the same h.
            bucketList.add(v ^ h);
        }
        return map;
    }

    /**
     * Maps the first 64 chars, last to first, to printable chars in 32..95.
     */
    public String mixStringChars(String input) {
        int x = seed;
        int h = 51323799;
        int h2 = Integer.reverse(x) ^ 0x30F2397;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            // h ^ h is zero, so t is always 0.
            int t = h ^ h;
            int u = x ^ t - (h + c);
            switch (((u | h2) ^ u & 0x3D9) & 3) {
                case 0: h2 += h - h2 + ((h2 | h2) ^ h2 & 0x398); break;
                case 1: u ^= h2 - c; break;
                case 2: u -= h2 - seed; break;
                // Shifts by the char's low five bits, then subtracts the product of u and h2.
                case 3: h ^= (h2 << (c & 0x1F)) - u * h2; break;
                default: u += t - Integer.rotateRight(h, u & 0x1F); break;
            }
            for (int j = 0; j < 2; j++) {
                // u cancels itself, so after each pass u equals h ^ (h2 - seed).
                u ^= h ^ u ^ h2 - seed;
                h2 += Integer.rotateRight(h2, h2 & 0x1F) ^ h2 + u;
            }
            h2 += u - seed;
            // The shift count is the low five bits of (h2 + u) * 183.
            h = u << ((h2 + u) * 183 & 0x1F);
            // Groups as u ^ (u - h).
            x = u ^ u - h;
            char out = (char) (32 + ((Integer.rotateLeft(h, 4) - h2 ^ x) & 0x3F));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Copies entries in input iteration order into a new LinkedHashMap, renaming each key to
     * prefix + key + hex of the running state.
     */
    public Map<String, String> saltMapKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int h = 51324225;
        int h2 = Integer.reverseBytes(x) ^ 0x30F2541;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, so callers always get a map they can modify.
        if (input == null) { return out; }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null".
            String k = String.valueOf(e.getKey());
            int idx = k.hashCode();
            int t = h - (h2 >>> (x & 0x1F) ^ (h + idx) * 423);
            h = (t ^ x) + (t - t);
            for (int i = 0; i < 4; i++) {
                // At i = 0, h * i is 0 and below 21, so the first pass always subtracts h2 << (idx
                // & 0x1F).
                x -= h * i < 21 ? h2 << (idx & 0x1F) : seed + h2;
            }
            h2 = h2 + idx - (idx + x) * 791;
            // The hex suffix has no separator and can be one to eight digits; if two entries yield
            // the same outKey, put keeps the later value.
            String outKey = p + k + Integer.toHexString(Integer.rotateLeft(h, 27) ^ x ^ h2);
            // A null value is stored as "null".
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as saltMapKeys, with the tag as prefix and a different mixing of each key's
     * hash.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String tag) {
        int x = seed;
        int h = 51323543;
        int h2 = Integer.reverseBytes(x) ^ 0x30F2297;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) { return out; }
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int idx = k.hashCode();
            // A signed comparison, so every negative rotation takes the first branch.
            if (Integer.rotateLeft(x, h & 0x1F) < 18) {
                int rotated = Integer.rotateLeft(h2, idx & 0x1F);
                int s = seed;
                int u = rotated + (x ^ s);
                h2 = u + (Integer.highestOneBit(s) ^ u ^ (seed + x) * 577);
            } else {
                h ^= h >>> (h2 & 0x1F) ^ h2 * x;
            }
            int shift = x & 0x1F;
            h += Integer.rotateLeft(h, shift) ^ Integer.rotateRight(h, seed & 0x1F);
            switch (Integer.rotateRight(x, shift) & 3) {
                case 0: x += x ^ x; break;
                case 1: h = x * h2 - (h2 + x); break;
                case 2: h += h ^ h; break;
                case 3: x -= ((x | x) ^ x & 0x2CF) - (h2 - idx); break;
                default: h += (h2 + x) * 997 - (Integer.reverseBytes(x) ^ x); break;
            }
            // Uses the h just updated, so each entry's x depends on all earlier keys.
            x = (x ^ ((seed | h) ^ h & 0x129 ^ (h2 ^ x))) + h;
            // Groups as (rotateLeft(h, 16) - h2) ^ x.
            String outKey = t + k + Integer.toHexString(Integer.rotateLeft(h, 16) - h2 ^ x);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * found is overwritten on every match, so the result is the highest matching index among the
     * first 32 elements, or -1 when none matches or data is null.
     */
    public int firstMatchIndex(int[] data, int key) {
        // key also seeds the state, so it shapes the mixed values as well as the value they are
        // compared to.
        int x = seed ^ key;
        int h = 51324058;
        int h2 = Integer.reverse(x) ^ 0x30F249A;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h & 0x347 ^ (h | v);
            int u = h2 + (t * v + (h2 + t));
            for (int j = 0; j < 3; j++) {
                // Multiplication wraps, so the equality test is modulo 2^32.
                if ((t + j) * 495 == x) {
                    t ^= u ^ x;
                } else {
                    x += Integer.rotateLeft(u, x & 0x1F);
                }
            }
            // Signed comparison: any negative value also takes the first branch.
            if (((seed | x) ^ x & 0x3AE) <= 1) {
                t += Integer.rotateLeft(t, v & 0x1F);
            } else {
                x += Integer.rotateLeft(u, u & 0x1F);
            }
            h2 = u ^ seed * x - (x ^ u);
            x = t - h2 - (x ^ t);
            // t ^ t is zero, so h becomes t.
            h = t ^ (t ^ t);
            // Tests the mixed state for element i against key.
            if ((Integer.rotateLeft(h, 2) ^ x ^ h2) == key) { found = i; }
        }
        return found;
    }

    /**
     * Also keeps the last match, returning the highest matching index among the first 32 elements,
     * or -1.
     */
    public int lastMatchIndex(int[] data, int key) {
        int x = seed ^ key;
        int h = 51323633;
        int h2 = Integer.reverse(x) ^ 0x30F22F1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // >> is arithmetic, so a negative h2 stays negative after the shift.
            int t = h2 - (h2 >> (h2 & 0x1F));
            int u;
            // x + t can wrap, which changes which branch is taken.
            if (x + t > h) {
                int w = x ^ (Integer.reverse(t) ^ x) + (t >>> (x & 0x1F));
                u = w - (Integer.bitCount(v) ^ w);
            } else {
                u = x - (seed + h - Integer.rotateRight(x, v & 0x1F));
            }
            for (int j = 0; j < 3; j++) {
                // Three chained passes, each using the u from the previous pass.
                u = h - (u ^ (Integer.bitCount(seed) ^ t));
            }
            h2 = t * h ^ (Integer.reverse(u) ^ u);
            h -= h * u;
            x = u + (seed + h) * 829;
            if ((Integer.rotateLeft(h, 23) + h2 ^ x) == key) { found = i; }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one long, reading them from last to first, so element order
     * changes the result.
     */
    public long mixLongs(long[] input) {
        int x = seed;
        int h = 51324266;
        int h2 = Integer.reverseBytes(x) ^ 0x30F256A;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[n - 1 - i];
            // value ^ (value >>> 32) is truncated to int, folding the high word onto the low word.
            int v = (int) (value ^ value >>> 32);
            h2 ^= Integer.reverse(seed) ^ x;
            int t = x ^ ((h2 | h2) ^ h2 & 0x25E ^ (Integer.reverse(v) ^ h2));
            int u = h + (h ^ h2);
            int w = t ^ (Integer.bitCount(t) ^ h2) - Integer.rotateLeft(t, v & 0x1F);
            x = w ^ (w + v) * 27 + ((seed | h2) ^ h2 & 0x236);
            // Signed comparison after the XOR decides how h is rebuilt.
            if ((Integer.highestOneBit(x) ^ u) < x) {
                h = u + ((Integer.lowestOneBit(h2) ^ x) + (v + u));
            } else {
                h = u - (seed ^ x);
            }
            switch ((Integer.bitCount(h) ^ h) & 3) {
                case 0:
                    x -= Integer.rotateLeft(h2, h & 0x1F) ^ (Integer.lowestOneBit(seed) ^ h2);
                    break;
                case 1:
                    x = ((h2 | h) ^ h2 & 0x346) + (seed + h2);
                    break;
                case 2:
                    h -= x >>> (h2 & 0x1F);
                    break;
                default:
                    h = x >> (h2 & 0x1F);
                    break;
            }
        }
        // << and & bind tighter than ^, so this is (high << 32) ^ (h & 0xFFFFFFFFL), with the mask
        // blocking sign extension.
        return (long) (Integer.rotateLeft(h, 27) ^ x ^ h2) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Reads at most 16 rows and 16 columns per row; null rows are skipped.
     */
    public long foldGridSigned(int[][] data) {
        int x = seed;
        int h = 51324300;
        int h2 = Integer.bitCount(x) ^ 0x30F258C;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = data[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int s = seed;
                h2 -= x + s;
                h ^= h2 - h;
                x += x - h + (h2 >> (s & 0x1F));
                // Subtraction binds tighter than &, so (x - s) & 3 selects the case.
                switch (x - s & 3) {
                    case 0: h2 ^= h2 >>> (x & 0x1F); break;
                    case 1: h2 = h ^ s; break;
                    case 2: x += (h >>> (h & 0x1F)) - (h + x); break;
                    case 3: h2 ^= x * h2; break;
                    default: h -= h2 + h; break;
                }
            }
        }
        // High word from the rotated h, h2 and x; low word is h taken unsigned.
        long hi = ((long) (Integer.rotateLeft(h, 11) - h2 ^ x)) << 32;
        long lo = h & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Walks each row from its last used column to its first, mixing the cell values with the
     * running state.
     */
    public long foldGridSignedAlt(int[][] data) {
        int x = seed;
        int h = 51324464;
        int h2 = Integer.reverse(x) ^ 0x30F2630;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = data[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is capped at 16, so the last column read is index 15 for longer rows.
                int v = data[i][cols - 1 - j];
                int t = x ^ Integer.rotateRight(h, h2 & 0x1F) + (h2 + v) * 137;
                h = (h + v) * 31;
                int u = t ^ ((h2 | h2) ^ h2 & 0x356);
                x = u + (u - h);
                // Runs once, with k = 0.
                for (int k = 0; k >= 0; k--) {
                    int s = seed;
                    // The wrapped product is compared signed with k, so a negative product takes
                    // the second choice.
                    h -= (h + s) * 583 >= k ? s ^ x : Integer.reverseBytes(k) ^ h2;
                }
                h2 -= Integer.reverseBytes(h) ^ h;
            }
        }
        long hi = ((long) (Integer.rotateLeft(h, 21) ^ x ^ h2)) << 32;
        long lo = h & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Mixes grid cells in row-major order into one long.
     */
    public long mixGrid(int[][] data) {
        int x = seed;
        int h = 51324130;
        int h2 = Integer.reverseBytes(x) ^ 0x30F24E2;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = data[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = data[i][j];
                h2 = Integer.rotateLeft(x, x & 0x1F);
                x += Integer.rotateLeft(x, seed & 0x1F) + Integer.rotateLeft(h, h2 & 0x1F);
                // Two passes; the second rotates x right by 1 when refreshing h2.
                for (int k = 0; k < 2; k++) {
                    x += h >> (h2 & 0x1F) ^ (Integer.lowestOneBit(seed) ^ h);
                    h2 = Integer.rotateRight(x, k & 0x1F);
                }
                int t = h - (Integer.reverse(h2) ^ h2);
                // Groups as t - ((v + h2) ^ (t >>> (x & 0x1F))).
                h = t - (v + h2 ^ t >>> (x & 0x1F));
            }
        }
        long hi = ((long) (Integer.rotateLeft(h, 26) + h2 ^ x)) << 32;
        long lo = h & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Builds two positive longs from the inputs and mixed state, takes their greatest common
     * divisor, and XORs it with the mixed ints.
     */
    public long mixLongPair(int x, int y) {
        int h = x ^ y ^ seed;
        int h2 = Integer.reverse(h) ^ 0x30F2577;
        int shift = x & 0x1F;
        int rotated = Integer.rotateLeft(51324279, shift);
        int s = seed;
        int h3 = h2 + (h2 - s + (rotated ^ s));
        int h4 = rotated ^ (Integer.rotateRight(h, s & 0x1F) ^ h);
        int h5 = h - (h3 ^ h3 ^ h3 >> shift);
        Integer.rotateRight(h5, shift);
        Integer.rotateLeft(h4, shift);
        for (int i = 0; i < 2; i++) {
            h5 -= h4 * h5;
        }
        int h6 = h5 - h4;
        int h7 = h3 ^ h6 - h6;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding 1..256
        // makes both operands at least 1.
        long first = Math.abs((long) x) + (h5 & 0xFF) + 1L;
        long second = Math.abs((long) y) + (h4 & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values.
        while (second != 0L) {
            long rem = first % second;
            first = second;
            second = rem;
        }
        // The int expression is sign-extended to long before the XOR with first.
        return first ^ (h5 ^ Integer.rotateLeft(h4, 24) + h7);
    }

    /**
     * Same gcd pattern as mixLongPair, with a different derivation of the two offsets.
     */
    public long mixModPair(int x, int y) {
        int h = x ^ y ^ seed;
        int h2 = Integer.reverseBytes(h) ^ 0x30F22DE;
        int h3 = 51323614;
        for (int i = 0; i < 2; i++) {
            if (h * h3 > h2) {
                h3 ^= (h3 ^ x) + (h - seed);
            } else {
                h2 -= (h3 + h3) * 615 - Integer.rotateRight(h2, h2 & 0x1F);
            }
        }
        // h3 ^ h3 cancels, so h4 equals h.
        int h4 = h ^ h3 ^ h3;
        int h5;
        int rounds = 3;
        // The body does not depend on rounds, so all three passes give the same h5.
        do {
            int t = seed ^ h;
            h5 = t ^ Integer.rotateRight(t, h4 & 0x1F);
        } while (--rounds > 0);
        // Shifts by the low five bits of seed, dropping h5's high bits.
        int h6 = h + (h5 << (seed & 0x1F));
        int h7 = h6 * h5 - (h6 + h5) * 407;
        // Both operands are at least 1, so the remainder loop below always divides by a nonzero
        // value.
        long first = Math.abs((long) x) + (h6 & 0xFF) + 1L;
        long second = Math.abs((long) y) + (h7 & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values.
        while (second != 0L) {
            long rem = first % second;
            first = second;
            second = rem;
        }
        return first ^ (h6 ^ Integer.rotateLeft(h7, 31) - h5);
    }

    /**
     * Mixes one int with seed through a comparison of its byte reversal and fixed offsets.
     */
    public int shuffleInt(int x) {
        int h = seed ^ x;
        int rev = Integer.reverseBytes(h);
        int h2 = rev ^ 0x30F2329;
        // Signed comparison between the reversed bytes and that value XORed with a constant.
        if (rev >= h2) {
            h2 ^= Integer.rotateLeft(h, h2 & 0x1F) + Integer.rotateRight(51323689, h & 0x1F);
        } else {
            h += 51323689 >> (h2 & 0x1F) ^ 0x30F2001;
        }
        int h3 = h + (seed + 51323689) * 483 ^ (0x30F2329 ^ h2);
        int h4 = h2 + 51323689;
        int h5 = h3 + h4 * 513 - ((x + 51323689) * 497 + h4);
        // Groups as rotateLeft(...) ^ h5 ^ (h2 - h5 * h2).
        return Integer.rotateLeft(51323689, 2) ^ h5 ^ h2 - h5 * h2;
    }

    /**
     * Another gcd mix: two rounds build h5 and h2, a branch adjusts h3 or h2, and their low bytes
     * offset the gcd operands.
     */
    public long gcdMixPair(int x, int y) {
        int h = x ^ y ^ seed;
        int h2 = 51323843;
        int h3 = Integer.reverseBytes(h) ^ 0x30F23C3;
        int t = (h + h3) * 329;
        // t - (t - h3) equals h3 even with wrapping.
        int h4 = t - (t - h3);
        int h5 = h4 ^ ((h3 | h4) ^ h3 & 0x278 ^ 0xD962F806);
        int rounds = 2;
        // Runs twice; h5 is rebuilt each round from the updated h2.
        do {
            h2 += h2 - x - (Integer.reverse(seed) ^ h2);
            h5 = h2 + h3 - (h5 + h2) * 959;
        } while (--rounds > 0);
        int h6 = h5 ^ h2;
        if (h6 >= h3) {
            h3 = h3 + (h2 + h5) * 805 ^ (h6 ^ (seed ^ h5));
        } else {
            h2 += Integer.rotateLeft(h2, h3 & 0x1F);
        }
        int h7 = h2 - (h3 - h3 + h3 * h2);
        // Adding 1..256 to the widened absolute values keeps both operands positive.
        long first = Math.abs((long) x) + (h5 & 0xFF) + 1L;
        long second = Math.abs((long) y) + (h7 & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values.
        while (second != 0L) {
            long rem = first % second;
            first = second;
            second = rem;
        }
        return first ^ (h5 ^ Integer.rotateLeft(h7, 24) ^ h3);
    }

    /**
     * Returns one running XOR value per input slot, at most 32; null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x30F2513;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int rounds = 4;
            do {
                // Signed, wrapped comparison with the round counter picks between a product and a
                // rotation of h.
                x ^= (seed + x) * 227 <= rounds ? h * 51324179 : Integer.rotateLeft(h, rounds & 0x1F);
            } while (--rounds > 0);
            int t = x + 51324179;
            x += t;
            h = t ^ (Integer.highestOneBit(x) ^ t ^ (x + 51324179) * 119);
            // << and & bind tighter than ^, so the same low-word constant is XORed in each time,
            // and the low 32 bits of out[i] alternate between that constant (even i) and zero (odd
            // i).
            acc ^= (long) (Integer.rotateLeft(51324179, 24) + h ^ x) << 32 ^ 51324179 & 0xFFFFFFFFL;
            // Each entry includes every earlier contribution.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same shape as sortInts: mix up to 32 inputs, then stable insertion sort of the mixed values.
     */
    public int[] sortShuffledInts(int[] input, boolean descending) {
        int x = seed;
        int h = 51323547;
        int h2 = Integer.bitCount(x) ^ 0x30F229B;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // h2 ^ h2 is zero, so t equals h2.
            int t = h2 ^ (h2 ^ h2);
            // Compares the wrapped square of t with t as signed ints.
            if (t * t <= t) {
                int shift = x & 0x1F;
                h += Integer.rotateLeft(h >> shift, shift);
            } else {
                x = h - seed - h * v;
            }
            int s = seed;
            // Groups as (h | s) ^ (h & 0x132).
            h2 = (h | s) ^ h & 0x132;
            int u = x + ((x ^ s) + (x + s));
            h += Integer.highestOneBit(s) ^ h;
            switch ((Integer.bitCount(seed) ^ h) & 3) {
                case 0:
                    h2 = Integer.reverseBytes(v) ^ h ^ h2;
                    break;
                case 1:
                    u -= (h2 | v) ^ h2 & 0x3C6 ^ h - h2;
                    break;
                default:
                    h -= (u | h2) ^ u & 0x368;
                    break;
            }
            x = u - (v + h2 + (u >>> (h & 0x1F)));
            arr[i] = Integer.rotateLeft(h, 27) ^ x ^ h2;
        }
        // Insertion sort, descending when requested.
        for (int i = 1; i < arr.length; i++) {
            int keyVal = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < keyVal : arr[j] > keyVal)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = keyVal;
        }
        return arr;
    }

    /**
     * Counts characters into nine slots chosen by the mixed state; the result always has length 9,
     * all zero for null or empty input.
     */
    public int[] charHistogram(String input) {
        int x = seed;
        int h = 51323583;
        int h2 = Integer.reverse(x) ^ 0x30F22BF;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            char c = safe.charAt(i);
            tmp[0] = x + h;
            tmp[1] = Integer.reverseBytes(h) ^ h2;
            tmp[2] = h + h;
            tmp[3] = h >> (c & 0x1F);
            // The two x terms cancel and each pass replaces h, so after the loop h equals h2 ^
            // tmp[3].
            for (int j = 0; j < 4; j++) {
                h = h2 ^ x ^ (tmp[j] ^ x);
            }
            int u = x - Integer.rotateLeft(h2, h & 0x1F);
            h2 -= Integer.reverseBytes(h + (seed + h2)) ^ u ^ h2 * h2;
            h = (seed | h2) ^ h2 & 0x370 ^ ((u | u) ^ u & 0x3BC);
            x = u ^ Integer.reverse(u);
            // Clearing the sign bit keeps the slot in 0..8; each char adds 1..4, so the counts sum
            // to between n and 4n.
            counts[((Integer.rotateLeft(h, 19) + h2 ^ x) & 0x7FFFFFFF) % 9] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with seed; the branch compares the reversed bytes against seed subtracted from
     * a constant.
     */
    public int twistInt(int x) {
        int h = seed ^ x;
        int h2 = Integer.reverseBytes(h) ^ 0x30F2324;
        int s = seed;
        int h3;
        if (51323684 - s == h2) {
            h3 = 51323684 - (h + x - (h2 + h2) * 491);
            h ^= h ^ h;
        } else {
            h3 = 51323684 - (h >> (s & 0x1F));
        }
        // Four passes; each rebuilds h2 from h3 and the h updated by the previous pass.
        for (int i = 0; i < 4; i++) {
            h2 = Integer.rotateLeft(h3, x & 0x1F) ^ h3 - h;
            h += (seed | h2) ^ h2 & 0x14B;
        }
        int h4 = h3 - seed * h3;
        // & binds tighter than ^, so the first terms are (h | h4) ^ (h & 0x2E7).
        return (h | h4) ^ h & 0x2E7 ^ h2 ^ (h ^ (h ^ h) ^ Integer.rotateLeft(h4, 8));
    }

    /**
     * Passes x through MixHasher6.mixInt first, so the result also depends on that class.
     */
    public int remixInt(int x) {
        int pre = new MixHasher6().mixInt(x);
        int h = seed ^ pre;
        int h2 = Integer.reverse(h) ^ 0x30F2588;
        int h3 = (Integer.reverseBytes(pre) ^ h2) + (51324296 + h) ^ 0x30F2588;
        // Three passes; each shift distance comes from the h2 updated by the previous pass.
        for (int i = 0; i < 3; i++) {
            h -= h3 >> (h2 & 0x1F);
            h2 ^= (h | h2) ^ h & 0x2FA;
        }
        int h4 = (h3 >>> (seed & 0x1F)) + (h3 + h2);
        int h5 = h2 + (h4 - h);
        // Adds the same h three times, so h4 grows by 3h.
        for (int i = 0; i < 3; i++) {
            h4 += h;
        }
        // Groups as (rotateLeft(h4, 13) - h5) ^ h.
        return Integer.rotateLeft(h4, 13) - h5 ^ h;
    }
}
