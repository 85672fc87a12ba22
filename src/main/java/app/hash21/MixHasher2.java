/*
 * Turns strings, arrays, matrices, maps and int pairs into deterministic ints, longs, bytes,
 * doubles, strings, splits, histograms and groupings by running small integer mixing loops seeded
 * from the public seed field. Most methods start a few working ints from seed, sometimes xored
 * with an argument, and fixed constants, then fold each input element into them with multiplies,
 * xors, shifts and rotates, and build the result from the final state. No method writes a field,
 * so apart from mixTwo's folding step, each result depends only on seed and the arguments. Inputs
 * are capped at 32 array elements, 64 characters, 16 rows by 16 columns or 64 generated values,
 * and null inputs are read as empty. Several pair mixers finish by running Euclid's algorithm on
 * two positive values derived from x and y and xoring the gcd into a mixed int.
 */
package app.hash21;

import folding.IntFolder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only the two public fields; every method builds its state in locals, so repeated calls
 * with the same seed and arguments repeat their results.
 */
public final class MixHasher2 {

    /**
     * Every method reads this as its starting state, alone or xored with an argument. It is public
     * and mutable, so assigning it between calls changes all later results.
     */
    public int seed = 899353;
    public final long key = 92103195L;

    /**
     * Counts trimmed item strings, each tagged with a hex suffix from 0 to 1f taken from the
     * running state, with keys in first-seen order. Only the first 32 items are read; a null array
     * gives an empty map, and a null item counts as base "" with hash 0. Because a, b and c carry
     * over from item to item, the same string at two positions can get different suffixes and land
     * under different keys, while an equal base and suffix merge into one count. Example: "ab "
     * with salt 26 becomes key "ab1a".
     */
    public java.util.Map<String, Integer> tallyHashes(String[] items) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x57d65cc;
        int c = 92104140;
        int n = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (items[i] == null) ? 0 : items[i].hashCode();
            // A fresh four-slot array per item, filled from the current a, c and seed; the loop
            // below folds all four slots into c in index order.
            int[] r = new int[4];
            r[0] = (a | seed) ^ (a & 0x2fc);
            r[1] = (c + seed) * 689;
            r[2] = seed ^ a;
            r[3] = c * a;
            for (int q = 0; q < r.length; q++) {
                // Parsed as (b - r[q]) ^ (a >> (b & 31)), because subtraction and shift bind
                // tighter than xor; the shift is arithmetic, so a negative a fills with one bits.
                c ^= b - r[q] ^ a >> (b & 31);
            }
            int d = a - (b - a);
            int e = d ^ (c ^ d) + c * h;
            b = c + c - (b ^ e);
            int z = b - b;
            a = e + (c - h) ^ z;
            // Read as (b * seed) & 3 since multiplication binds tighter than &; the mask gives a
            // value from 0 to 3 even when the product is negative.
            if ((b * seed & 3) == 0) {
                b = (b << (a & 31)) + (a << (a & 31));
            } else if ((b * seed & 3) == 1) {
                c = c - (c >> (h & 31));
            } else if ((b * seed & 3) == 2) {
                a = a + z;
            } else if ((b * seed & 3) == 3) {
                b = b - ((c << (seed & 31)) ^ (b >> (a & 31)));
            } else {
                c = a - h + (b - h) ^ c;
            }
            String base = items[i] == null ? "" : items[i].trim();
            // Evaluates as (rotateLeft(c, 16) + b) ^ a; only the low five bits survive the mask on
            // the next line, so the suffix is one or two hex digits.
            int salt = Integer.rotateLeft(c, 16) + b ^ a;
            String key = base + Integer.toHexString(salt & 31);
            // The first time a key appears getOrDefault yields 0 and 1 is stored; each repeat adds
            // one to the stored count.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }


    /**
     * Same contract as tallyHashes (32-item cap, null items read as "" with hash 0, first-seen key
     * order, suffix 0 to 1f), but the state is mixed with rotations and a multiplied mix term, so
     * the same input usually yields different suffixes than tallyHashes.
     */
    public java.util.Map<String, Integer> tallyHashesRotated(String[] items) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x57d63b1;
        int c = 92103601;
        int n = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (items[i] == null) ? 0 : items[i].hashCode();
            // Evaluated as a ^ (rotateRight(a, seed & 31) ^ ((c + b) * 443)); mix is computed once
            // per item and reused by both the loop below and the update of a.
            int mix = a ^ (Integer.rotateRight(a, seed & 31) ^ (c + b) * 443);
            // Runs four times; each pass rebuilds c from itself and b, and the unsigned shift
            // amount comes from the current c.
            for (int j = 0; j < 4; j++) {
                int t = c - (b * b - (b >>> (c & 31)));
                c = t - seed * t;
            }
            for (int k = 2; k > 0; k--) {
                // The test compares the wrapped product (b + c) * 81 with 10, so either branch can
                // run on a pass, and the outcome can change between the two passes because the
                // first branch alters c.
                if ((b + c) * 81 != 0xA) {
                    c ^= c + mix - (seed ^ mix);
                } else {
                    b ^= Integer.reverseBytes(k - 1) ^ c ^ ((mix | mix) ^ mix & 0x136);
                }
            }
            a = mix + (b - b + ((mix | h) ^ mix & 0x317));
            b = ((b | a) ^ a & 0x2c7) + (h + c) * 259;
            c += seed ^ a;
            String base = items[i] == null ? "" : items[i].trim();
            int salt = Integer.rotateLeft(c, 28) + b ^ a;
            // Masking here keeps only the low five bits, so the hex suffix ranges from "0" to
            // "1f".
            salt &= 31;
            String key = base + Integer.toHexString(salt);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }


    /**
     * Mixes x, y and seed into the ints p, n and o, then returns the gcd of two positive values
     * built from x and y, xored with a combination of those three ints.
     */
    public long mixPairToLong(int x, int y) {
        int a = x ^ y ^ seed;
        int b = ((Integer.reverseBytes(a) ^ 0x57d624f));
        // Three rounds that subtract seed-dependent and multiplied terms from a; b stays fixed
        // through the loop, so only a evolves here.
        for (int i = 0; i < 3; i++) {
            a = a - ((b ^ b) ^ (b ^ seed));
            a = a - ((a + seed) * 695 + (b + seed) * 309);
        }
        int m = a - (b - b - Integer.rotateLeft(b, x & 31));
        int n = 92103247 - (b + b - (b ^ x));
        int o = b ^ Integer.rotateRight(b, m & 31);
        int p = m + ((n + o) * 935);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: it
        // becomes 2147483648. Adding (p & 255) + 1 makes u at least 1 and at most |x| + 256; v is
        // built the same way from y and n.
        long u = Math.abs((long) x) + (p & 255) + 1L;
        long v = Math.abs((long) y) + (n & 255) + 1L;
        // Euclid's algorithm, written to check for zero after the swap. Example u = 5, v = 8: u
        // becomes 8 and v 5; then 5 and 3; 3 and 2; 2 and 1; 1 and 0, at which point t = 1 is the
        // gcd that is returned.
        while (true) {
            long t = u;
            u = v;
            if (u == 0) {
                // The int mix is sign-extended to long before the xor, so a negative mix sets all
                // upper 32 bits of the result.
                return t ^ (p ^ Integer.rotateLeft(n, 27) ^ o);
            }
            v = t % u;
        }
    }


    /**
     * Returns the index, among the first 32 elements, of the last element whose mixed value s
     * equals target, or -1 when none match or arr is null or empty. The state depends on target
     * through a, so the same array can match at different positions for different targets.
     */
    public int findMatchIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x57d63bb;
        int c = 92103611;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int t = 0; t < 4; t++) {
                // Four passes that either grow a by a multiple of b or adjust b, chosen by
                // comparing the wrapped sum c + a with the pass number.
                if (c + a >= t) {
                    a += b * a;
                } else {
                    b -= (b ^ a) - ((c | a) ^ c & 0xf3);
                }
            }
            c = a ^ a;
            b = c * v;
            int s = Integer.rotateLeft(c, 15) ^ a ^ b;
            // A later match overwrites best, so the highest matching index wins.
            if (s == target) {
                best = i;
            }
        }
        return best;
    }


    /**
     * Produces min(64, max(0, count)) longs from state seeded by count and seed; a negative count
     * gives an empty list. Each element depends on all earlier ones through x, y and salt, and
     * because count feeds both x and the countdown m, the first elements of generateLongs(3) and
     * generateLongs(4) generally differ.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int y = Integer.reverse(x) ^ 0x57d641a;
        int salt = 92103706;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // m counts down from n - 1 to 0; for count 3 it takes the values 2, 1 and 0.
            int m = (n - 1 - i);
            for (int k = 1; k > 0; k--) {
                x -= (salt | m) ^ salt & 0x284 ^ ((x | m) ^ x & 0x1bc);
                salt ^= salt >> (seed & 31);
            }
            int w = x - (salt >>> (seed & 31));
            // The branch compares a rotated copy of salt with salt itself, deciding whether salt
            // absorbs a shifted y or y absorbs seed and w.
            if (Integer.rotateLeft(salt, salt & 31) < salt) {
                salt ^= y << (seed & 31);
            } else {
                y += seed + w;
            }
            y ^= w + salt;
            int z = Integer.reverseBytes(m) ^ y;
            x = z + ((salt << (seed & 31)) - (Integer.reverse(seed) ^ y));
            long hi = Integer.rotateLeft(salt, 28) + y ^ x;
            // The low 32 bits of each long are exactly salt, since hi << 32 has zero low bits;
            // masking salt stops its sign extension from flipping the upper half.
            out.add((hi << 32) ^ (salt & 0xffffffffL));
        }
        return out;
    }


    /**
     * Returns a new array of min(length, 32) bytes, each mixed from its input byte, seedK, seed
     * and the state left by earlier bytes; null data gives an empty array and the input is not
     * modified.
     */
    public byte[] scramble(byte[] data, int seedK) {
        int a = seedK ^ seed;
        int b = Integer.bitCount(a) ^ 0x57d623c;
        int c = 92103228;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so 0xFF enters the mix as -1, not 255.
            int d = data[i];
            c = c + (b ^ b) - (b - b);
            int e = (b | c) ^ c & 0xd9;
            a += (e >> (seed & 31)) - (a - e);
            for (int t = 0; t < 3; t++) {
                // (c - a) == c holds exactly when a is zero, so the multiply branch runs only for
                // a zero a; otherwise c is xored with a byte-reversed e mixed with a.
                c ^= (c - a) == c ? (c + a) * 283 + ((c + d) * 301) : Integer.reverseBytes(e) ^ a ^ ((e | a) ^ (e & 0x2a2));
            }
            b = e ^ d + e;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 30) ^ a ^ b);
        }
        return out;
    }


    /**
     * Hashes up to the first 64 characters of s in order, with salt and seed seeding a; null s is
     * hashed as "". Each character selects one of three updates through the low two bits of a * a,
     * and the final int combines a rotated c with a and b.
     */
    public int hashString(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a) ^ 0x57d6478;
        int c = 92103800;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int q = b ^ ((b | a) ^ (b & 498));
            int w = (a ^ ((Integer.rotateRight(a, (seed & 31)))));

            b = (q - ((q | c) ^ (q & 997)));
            a = w + ((b + c) * 469 ^ (w + b) * 495);

            int u = (a * a) & 3;
            if (u == 0) {
                c -= ((b | ch) ^ b & 0x1f4) + (ch + c) * 909;
            } else if (u == 1) {
                c = (a * a) - Integer.rotateLeft(b, (ch & 31));
            } else {
                b -= ((a | c) ^ a & 0x2d2) - Integer.rotateRight(b, (a & 31));
            }
        }
        // Evaluated as (rotateLeft(c, 30) ^ a) ^ b, so all three state words reach the result.
        return (Integer.rotateLeft(c, 30) ^ a) ^ b;
    }


    /**
     * Hashes at most 16 rows and 16 columns per row, reading each row from its last counted column
     * back to the first. Null rows are skipped without touching the state and jagged rows are
     * allowed. The long's upper half comes from a rotated c, b and a, and its lower half is c.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x57d6450;
        int c = 92103760;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                // Indexing uses cols, not row.length: for a row of 20 values the loop reads
                // indexes 15 down to 0, and indexes 16 to 19 are never read.
                int v = m[r][(cols - 1) - k];
                b = b + (Integer.rotateLeft(c, (v & 31)) - (c - a));
                c = c - (v + a);
                a = a ^ c + a - (a + b);
                a = (a - (seed ^ a));
                // The low two bits of c - a pick the update; 0 and 1 have their own branches and 2
                // and 3 share the last one.
                if ((((c - a) & 3) == 0)) {
                    c = c - (b * a);
                } else if (((c - a) & 3) == 1) {
                    c = (c + b) + a;
                } else {
                    a = a + c;
                }
            }
        }
        long hi = (Integer.rotateLeft(c, 25) - b) ^ a;
        long lo = (long) (c);
        // hi is sign-extended from int, but the shift drops its upper bits; masking lo keeps a
        // negative c from filling the upper half with ones.
        return (hi << 32) ^ (lo & 0xffffffffL);
    }


    /**
     * Same limits and null-row handling as hashMatrix, but reads each row left to right and feeds
     * every value into b before rotating it into c.
     */
    public long hashMatrixSum(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x57d659d;
        int c = 92104093;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = m[r][k];
                int x = b + ((seed | a) ^ (a & 891) ^ (a * c));
                b = x + (v ^ a ^ ((x + a) * 291));
                // The rotate distance comes from the old c, so c depends on both its previous
                // value and the new b.
                c = Integer.rotateLeft(b, (c & 31));
                for (int t = 0; t < 3; t++) {
                    a = c >>> (c & 31);
                }
            }
        }
        // The upper 32 bits mix a rotated c with b and a; the lower 32 bits are c unchanged.
        long hi = (Integer.rotateLeft(c, 10) - b) ^ a;
        long lo = (long) (c);
        return (hi << 32) ^ (lo & 0xffffffffL);
    }


    /**
     * Returns each of the first 32 values multiplied by a bias from 1 to 128 and divided by |b| +
     * 1, where both come from the state mixed from earlier and current values. A null array gives
     * an empty result.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x57d659d;
        int c = 92104093;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = arr[i];
            long ll = (Double.doubleToLongBits(d));
            // Only the low 32 bits of the IEEE bit pattern feed the mixer; for 1.0 those bits are
            // all zero, so 1.0 and 2.0 enter the state with the same v.
            int v = (int) ll;

            int z = c ^ c;
            a = a - z;
            int sh = c & 31;
            int w = b - v ^ z ^ Integer.rotateRight(c, sh) + (a + v) * 149;
            c = (c ^ (a >>> sh));
            b = w ^ w + a - (c - w);
            if (((c * a)) > v) {
                b ^= seed ^ b ^ b * a;
                c = (v + c) - (c >> (c & 31));
            } else {
                a = (a ^ (a >> (a & 31)));
            }
            Integer.rotateLeft(a, (b & 31));
            for (int t = 0; t < 3; t++) {
                b = (b ^ ((a >>> (seed & 31)) - (seed + c)));
            }
            // Masking with 127 gives 0 to 127, so bias ranges from 1.0 to 128.0.
            double bias = (((Integer.rotateLeft(c, 20) + b) ^ a) & 127) + 1.0;
            // Casting b to double before Math.abs keeps Integer.MIN_VALUE positive, and the + 1.0
            // keeps the divisor at least 1. Zero stays zero, NaN stays NaN and infinities keep
            // their sign, since bias and divisor are positive and finite.
            out[i] = d * bias / (Math.abs((double) b) + 1.0);
        }
        return out;
    }


    /**
     * Spreads up to 64 characters over four bins, adding 1 to 4 per character, so the bin total
     * lies between n and 4n. A null or empty string gives four zeros.
     */
    public int[] countChars(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x57d65cf;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            // Characters are visited from n - 1 down to 0, where n is capped first: a
            // 100-character string is read from index 63 back to index 0, not from its last
            // character.
            char ch = text.charAt((n - 1 - i));
            int q = (Integer.reverse(92104143) ^ 0x57d65cf) + (b ^ 0x57d65cf);
            b = q - ((ch + a) * 965 - (q ^ 0x57d65cf));
            for (int k = 1; k > 0; k--) {
                b += (k + 92104142) * 599 ^ (seed + b) * 779;
            }
            a ^= a - b;
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0 to 3; the
            // expression is (rotateLeft(92104143, 23) - b) ^ a, since subtraction binds tighter
            // than xor.
            bins[((Integer.rotateLeft(92104143, 23) - b ^ a) & 0x7fffffff) % 4] += ((b & 3) + 1);
        }
        return bins;
    }


    /**
     * Maps each of the first 64 characters to one output character, so the result has the same
     * length as that prefix. Every output code is the mixed value's low six bits plus 32, giving
     * characters from space (32) through underscore (95).
     */
    public String mixChars(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x57d6469;
        int c = 92103785;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = a ^ (ch * b ^ (b - c));
            a = t ^ ((t + c) * 363 ^ Integer.rotateRight(t, (b & 31)));
            int d = c ^ (Integer.bitCount(a) ^ b);
            int e;
            // The squared d is compared as a wrapped int, so the branch can flip with overflow;
            // the first branch also alters a before c is rebuilt from d and e.
            if ((d * d) >= a) {
                a -= Integer.rotateLeft(a, d & 31);
                e = b + b;
            } else {
                e = (a + a) * 747;
            }
            c = d ^ e;
            sb.append((char) ((((Integer.rotateLeft(c, 3) ^ a) ^ b) & 63) + 32));
        }
        return sb.toString();
    }


    /**
     * Hashes up to 32 longs into one long, folding each value to an int by xoring its halves. The
     * upper half of the result mixes a rotated c with a and b, and the lower half is c.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int b = (Integer.bitCount(a)) ^ 0x57d63c3;
        int c = 92103619;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            b = (b >>> (seed & 31)) + (b + b) * 689;
            a -= a * c;
            // Xors the high word into the low word and keeps 32 bits; for v = (1L << 32) | 5 this
            // gives 1 ^ 5 = 4.
            int hi = (int) (v ^ (v >>> 32));
            // Parsed as (c << (b & 31)) ^ (hi ^ b), because shift binds tighter than xor.
            c = c << (b & 31) ^ (hi ^ b);
            Integer.highestOneBit(b);
            for (int t = 0; t < 4; t++) {
                a -= Integer.rotateRight(b, (c & 31));
            }
        }
        long hi = (Integer.rotateLeft(c, 28) ^ a) ^ b;
        long lo = (long) (c);
        return (hi << 32) ^ (lo & 0xffffffffL);
    }


    /**
     * Spreads up to 64 characters over five buckets, adding 1 to 4 per character; a null or empty
     * string gives five zeros.
     */
    public int[] bucketChars(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x57d634c;
        int c = 92103500;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bucket = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = c ^ (Integer.lowestOneBit(c) ^ c) - (c - a);
            int e = b - (b + a) * 903 ^ (seed + d) * 745;
            c = d * ch ^ (d ^ e);
            // Four passes that alternately pull a down by e * seed and rebuild e from the new a
            // and c.
            for (int t = 0; t < 4; t++) {
                a -= e * seed;
                e = (a | c) ^ a & 0xf7 ^ (c ^ c);
            }
            b = e + (e * a ^ a + a);
            // The sign bit is cleared before the remainder, so the index is 0 to 4 even when the
            // mixed value is negative.
            bucket[((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x7fffffff) % 5] += ((b & 3) + 1);
        }
        return bucket;
    }


    /**
     * Cuts the first 64 characters, read in reverse, into pieces at points chosen by the mixing
     * state. Each character joins exactly one piece, every piece is non-empty, and joining the
     * pieces gives the reversed prefix; null or empty input gives an empty list.
     */
    public List<String> splitString(String s) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 92103425;
        b = b ^ 0x57d6301;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int d = b - (c + b) * 47;
            b = d ^ (Integer.reverse(d) ^ c) + (Integer.reverseBytes(a) ^ c);
            c = c ^ (c >>> (a & 31));
            // mode takes the low two bits of seed + a and selects how c is updated for this
            // character.
            int mode = (seed + a) & 3;
            if (mode == 1) {
                c = Integer.highestOneBit(c) ^ a;
            } else if (mode == 2) {
                c = c - a;
            } else if (mode == 3) {
                c = c + (a ^ b);
            } else if (mode != 0) {
                b = Integer.rotateLeft(b, (ch & 31)) ^ ((b) + c ^ b);
            }
            a = (c + ch);
            sb.append(ch);
            // Masking with 5 keeps bits 0 and 2, so flush is 0, 1, 4 or 5 and a piece ends only
            // when both bits are clear.
            int flush = ((Integer.rotateLeft(c, 22) ^ a) ^ b) & 5;
            if (flush == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The last piece is added only if characters remain after the final cut, which keeps empty
        // strings out of the list.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }


    /**
     * Groups up to 32 mixed values under keys 0 to 5, with keys in ascending order because of the
     * TreeMap. Each stored value is b ^ v, not the element itself, and within a key values follow
     * array order.
     */
    public Map<Integer, List<Integer>> groupByModSix(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 92103295;
        b = b ^ 0x57d627f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int t = 0; t < 2; t++) {
                b = b + ((a + b) * 777);
                c = c + (Integer.lowestOneBit(seed) ^ c);
            }
            b = b - (b * seed + (a + b));
            c = c ^ (c ^ ((c) - (seed + b) * 993));
            // Clearing the sign bit before % 6 keeps the key between 0 and 5.
            int key = ((Integer.rotateLeft(c, 19) - b) ^ a) & 0x7fffffff;
            key = key % 6;
            // A list is created and registered only the first time a key comes up, so absent keys
            // never appear in the map.
            List<Integer> bag = g.get(key);
            if (bag == null) {
                bag = new ArrayList<>();
                g.put(key, bag);
            }
            bag.add(b ^ (v));
        }
        return g;
    }


    /**
     * Mixes x, y and seed, then xors the gcd of two positive values derived from x and y into a
     * final int mix.
     */
    public long gcdMix(int x, int y) {
        int a = (x ^ y) ^ seed;
        int b = (Integer.reverseBytes(a) ^ 0x57d63b9);
        int d = (b >>> (seed & 31)) + (a ^ b);
        int e = Integer.reverseBytes(seed) - b - (b << (b & 31));
        switch (d - d & 3) {
            case 0:
                d ^= b * e;
                break;
            case 1:
                e = e - x ^ (d + d) * 687;
                break;
            case 2:
                d += b ^ b ^ e * b;
                break;
            case 3:
                e -= e + e;
                break;
            default:
                int f = e | d;
                d += (e & 0x1f4 ^ f) + (f ^ d & 0x3ab);
                break;
        }
        int s = d - (e + e) * 963;
        int w2 = b + (Integer.reverseBytes(x) ^ s);
        // Math.abs on the widened value avoids the Integer.MIN_VALUE overflow, and adding (s &
        // 255) + 1 keeps u at least 1; v is built the same way from y and e. Example: u = 12 and v
        // = 18 become 18 and 12, then 12 and 6, then 6 and 0, leaving u = 6.
        long u = Math.abs((long) x) + ((s & 255)) + 1L;
        long v = Math.abs((long) y) + (e & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // Evaluated as u ^ ((rotateLeft(e, 20) + w2) ^ s), with the int part sign-extended to long
        // before the outer xor.
        return u ^ (Integer.rotateLeft(e, 20) + w2 ^ s);
    }


    /**
     * Groups up to 32 mixed values under keys 0 to 6, visiting the array from its last counted
     * element back to the first, so keys appear in first-seen order of that reversed walk. Stored
     * values are b ^ v.
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 92103938;
        b = b ^ 0x57d6502;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // With the 32 cap applied first, a 40-element array is read from index 31 down to 0.
            int v = arr[n - 1 - i];
            int m = ((c - ((c | a) ^ (c & 373))));
            // Read as (b - a) & 3: mode 0 and 1 get their own updates of c and both remaining
            // values share the last one.
            int mode = b - a & 3;
            if (mode == 0) {
                c = (b ^ Integer.reverse(v)) + (m ^ Integer.bitCount(a));
            } else if (mode == 1) {
                c = m + a * v;
            } else {
                c = ((m | a) ^ (m & 34)) + (m ^ v) ^ m;
            }
            a += c * v + (c ^ c);
            b = seed ^ a ^ ((a | v) ^ a & 0x2ad);
            // The sign bit is cleared before % 7, so the key lies between 0 and 6.
            int key = ((Integer.rotateLeft(c, 11) ^ a ^ b) & 0x7fffffff) % 7;
            List<Integer> bag = g.get(key);
            if (bag == null) {
                bag = new ArrayList<>();
                g.put(key, bag);
            }
            bag.add(b ^ (v));
        }
        return g;
    }


    /**
     * Hashes up to the first 64 characters of s from last to first, with salt and seed seeding a;
     * null s is hashed as "".
     */
    public int hashChars(String s, int salt) {
        int a = salt ^ seed;
        int b = (Integer.reverse(a) ^ 0x57d6233);
        int c = 92103219;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1 - i));
            int d = c * ch - ((a | a) ^ (a & 829));
            Integer.highestOneBit(a);
            int sq = (d * d);
            c = (sq ^ seed + sq);
            int e;
            // Compares the lowest set bit of a, xored with d, against the character code to choose
            // how e is formed.
            if ((Integer.lowestOneBit(a) ^ d) > ch) {
                d ^= (d | d) ^ (d & 441);
                e = (ch | d) ^ (d & 208);
            } else {
                e = Integer.bitCount(a) ^ c;
            }
            b = d - e;
            // Simplifies to a = seed - (a << (seed & 31)), so the new a depends on the old one
            // only through the shifted copy.
            a -= a - seed + (a << (seed & 31));
        }
        return (Integer.rotateLeft(c, 8) ^ a) ^ b;
    }


    /**
     * Copies src into a new insertion-ordered map whose keys are prefix + key text + a hex mix of
     * the key hash and the running state, with values turned to strings. Null src gives an empty
     * map, a null prefix acts as "", and null keys or values become the text "null". Since b
     * carries across entries, results depend on src's iteration order, and if two built keys
     * coincide the later value replaces the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x57d6486;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int p = Integer.reverseBytes(kh) ^ b;
            int q = p + ((b | seed) ^ (b & 729));
            int r = q - (q >>> (b & 31));
            // b advances once per entry, before its new value feeds w and mixed, so the same key
            // gets a different suffix at a different position.
            b = (b + a) * 409 ^ Integer.rotateRight(a, (seed & 31));
            int w = (b ^ seed) - (r << (seed & 31));
            int z = w + ((w ^ kh) + Integer.rotateLeft(w, (w & 31)));
            int mixed = z ^ (b + z) * 895 + (kh ^ b);
            for (int t = 0; t < 3; t++) {
                b = (b + (Integer.reverseBytes(b) ^ a));
                mixed = (mixed ^ ((seed | a) ^ (a & 193)));
            }
            // Integer.toHexString treats the int as unsigned, giving 1 to 8 lowercase hex digits
            // with no leading zeros.
            String mixKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mixed - b, 5) + b ^ a);
            out.put(mixKey, String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Same limits, null-row skipping and right-to-left column order as hashMatrix, with a
     * different mix per value.
     */
    public long hashMatrixAlt(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x57d64c2;
        int c = 92103874;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = m[r][(cols - 1) - k];
                int d = b + (Integer.bitCount(b) ^ c);
                int e = c ^ d * seed - (d ^ d);
                int f = a + (e + e);
                a = f ^ f;
                b = d + ((seed + a) * 901 + (d ^ v));
                // Compares a rotated copy of a with a to decide whether c and b are rebuilt from v
                // or c is rebuilt from e.
                if ((Integer.rotateRight(a, b & 31)) >= a) {
                    c = b * v;
                    b = a * c ^ Integer.rotateLeft(c, (a & 31));
                } else {
                    c = e + ((a | e) ^ a & 0x215);
                }
            }
        }
        // The upper half mixes a rotated c with b and a; the lower half is c, masked so its sign
        // does not spread.
        long hi = (Integer.rotateLeft(c, 3) - b) ^ a;
        long lo = (long) (c);
        return (hi << 32) ^ (lo & 0xffffffffL);
    }


    /**
     * Cuts the first 64 characters, read in order, into non-empty pieces whose concatenation
     * equals that prefix; a piece ends where the low two bits of the mixed state are both zero.
     */
    public List<String> splitByMask(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 92103711;
        b = b ^ 0x57d641f;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Three passes, with q from 3 down to 1, so the term a ^ (q - 1) uses 2, 1 and 0.
            for (int q = 3; q > 0; q--) {
                a = a + ch - c * ch;
                c += (seed + a) * 833 + (a ^ (q - 1));
            }
            c -= seed + a;
            int d = a - (a + c - b * c);
            for (int z = 2; z > 0; z--) {
                if (d << (seed & 31) < b) {
                    b = seed + c;
                } else {
                    c = (Integer.bitCount(c) ^ b) + Integer.rotateRight(c, c & 31);
                }
            }
            int e = d ^ Integer.rotateLeft(d, d & 31);
            a = e - (b + c + ((e | e) ^ e & 0x3b8));
            sb.append(ch);
            // Masking with 3 makes flush 0 to 3, and only 0 closes the current piece.
            int flush = ((Integer.rotateLeft(c, 4) ^ a) ^ b) & 3;
            if (flush == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }


    /**
     * Returns min(length, 32) bytes, each mixed from its input byte, keyMix, seed and the state
     * left by earlier bytes; null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int keyMix) {
        int a = keyMix ^ seed;
        int b = Integer.bitCount(a) ^ 0x57d659b;
        int c = 92104091;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int d = data[i];
            int q = (b ^ b);
            int tmp = a ^ (a ^ q);
            for (int k = 2; k > 0; k--) {
                tmp = (tmp ^ c ^ Integer.rotateLeft(tmp, c & 31)) + q;
            }
            int[] r = new int[2];
            // The shift amount comes from the signed byte's low five bits, so a byte of -1 shifts
            // by 31.
            int sh = d & 31;
            a = tmp ^ (tmp - c ^ tmp >> sh);
            r[0] = q >> sh;
            r[1] = Integer.reverse(seed) ^ a;
            for (int t = 0; t < 2; t++) {
                q -= (r[t] | a) ^ a & 0x377;
            }
            b = q - d ^ ((c | seed) ^ c & 0x3a8);
            c -= Integer.rotateRight(b, seed & 31);
            // Evaluated as (rotateLeft(c, 13) + b) ^ a, then narrowed to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(c, 13) + b ^ (a));
        }
        return out;
    }


    /**
     * Same counting contract as tallyHashes, but b is a fresh local for each item, so only a and c
     * carry state between items.
     */
    public java.util.Map<String, Integer> tallyHashesAlt(String[] items) {
        int a = seed;
        int c = Integer.reverse(a) ^ (0x57d6515);
        int n = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (items[i] == null) ? 0 : items[i].hashCode();
            c = c + ((seed + a) * 829);
            int s = a + a;
            int b = s ^ (Integer.reverse(c) ^ a);
            // Xoring b with its bit reversal and comparing with 9 chooses between rebuilding a and
            // b from the item hash or only rebuilding c.
            if ((Integer.reverse(b) ^ b) >= 9) {
                a = (b * h) + (a * seed);
                b = (a | h) ^ (a & 176);
            } else {
                c = Integer.rotateLeft(a, (c & 31)) - (c + a) * 801;
            }
            b = b + (((h | c) ^ (c & 692)) - (b * c));
            String base = items[i] == null ? "" : items[i].trim();
            // The sum of the rotated b and c is xored with a, and the next line keeps five bits
            // for a suffix from "0" to "1f".
            int salt = ((Integer.rotateLeft(b, 4) + c) ^ a);
            salt &= 31;
            String key = base + Integer.toHexString(salt);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }


    /**
     * Spreads up to 64 characters over fifteen bins. Only c carries state between characters,
     * while a and b are rebuilt for each one. Each character adds 1 to 4, taken from the low two
     * bits of c ^ ch.
     */
    public int[] histogramFifteen(String s) {
        Integer.bitCount(seed);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[15];
        int c = 92103644;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int mix = (c ^ ch);
            int a = (ch + c) * 377 + ((seed | mix) ^ (mix & 933));
            for (int k = 3; k > 0; k--) {
                // Three passes that either grow a or grow c, chosen by comparing a rotated mix
                // with a.
                if (Integer.rotateLeft(mix, (c & 31)) > a) {
                    a = a + (seed + c);
                } else {
                    c = c + (a + c - (seed + mix));
                }
            }
            int b = a + (Integer.lowestOneBit(c) ^ a);
            c = c - ((Integer.rotateRight(c, (c & 31))));
            // Parsed as b ^ (rotateLeft(c, 16) - mix), since subtraction binds tighter than xor;
            // the mask and % 15 give a bin from 0 to 14.
            bins[((b ^ Integer.rotateLeft(c, 16) - mix) & 0x7fffffff) % 15] += ((mix & 3) + 1);
        }
        return bins;
    }


    /**
     * Hashes up to the first 64 characters in order with salt and seed seeding a; each character
     * picks one of four updates through the low two bits of b ^ c.
     */
    public int hashCharsAlt(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0x57d6286;
        int c = 92103302;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int k = Integer.bitCount(a) ^ b;
            c = (c ^ (c << (ch & 31))) - (k - (a * seed));
            int mode = (b ^ c) & 3;
            if (mode == 0) {
                a -= c - c;
            } else if (mode == 1) {
                a = a ^ ((b << (c & 31)) - (c - ch));
            } else if (mode == 2) {
                c = (c + c) * 443 - (b + a);
            } else {
                b = b ^ (b + a) * 851;
            }
            // The unsigned shift of c and the product ch * c both feed a, so each character
            // reaches a even when the chosen branch did not use it.
            a = a + ((c >>> (seed & 31)) + ch * c);
        }
        return (Integer.rotateLeft(c, 10) - b) ^ a;
    }


    /**
     * Mixes x, y and seed through four fixed passes and a final rotate into one int; there is no
     * input-length dependence.
     */
    public int mixInts(int x, int y) {
        int a = (x ^ y) ^ seed;
        int b = (Integer.reverseBytes(a) ^ 0x57d6381) - ((a | x) ^ (a & 580) ^ (a * 92103553));
        int c = a + x;
        c = c ^ (0x57d6381);
        int d = (b * seed);

        for (int i = 0, lim = 4; i < lim; i++) {
            // The sum d + i is compared with c on each pass, so the branch can switch as i goes
            // from 0 to 3.
            if ((d + i) != c) {
                b = (b ^ ((((c + seed)) * 879) - Integer.rotateRight(d, (seed & 31))));
            } else {
                d = (d ^ (Integer.rotateLeft(b, (seed & 31))));
            }
        }
        return Integer.rotateLeft(d - x ^ Integer.rotateRight(b, (b & 31)) ^ (c - (((c | d) ^ (c & 210)) + (d ^ c))), 19) - b ^ (d);
    }


    /**
     * Same 16 by 16 limits and null-row skipping as hashMatrix, reading each row left to right; a
     * is replaced by b + v for each value.
     */
    public long hashMatrixTwo(int[][] m) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x57d64e9;
        int c = 92103913;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = m[r][k];
                for (int kk = 1; kk > 0; kk--) {
                    // b + c < c holds when the wrapped sum falls below c: a negative b without
                    // overflow, or a positive b whose sum overflows.
                    if (b + c < c) {
                        b = (Integer.lowestOneBit(a) ^ b) - (c - b);
                    } else {
                        c += (a << (b & 31)) + (b ^ b);
                    }
                }
                int e = a - a * a;
                b -= e + e ^ ((b | c) ^ (b & 141));
                a = b + v;
                int f = c + ((b ^ b) - (a >>> (b & 31)));
                c = f ^ ((f | f) ^ (f & 13)) + (b + b);
            }
        }
        long hi = (Integer.rotateLeft(c, 18) ^ a) ^ b;
        long lo = (long) (c);
        return (hi << 32) ^ (lo & 0xffffffffL);
    }


    /**
     * Mixes x, y and seed through a three-pass loop and a four-way switch into one int.
     */
    public int mixIntsAlt(int x, int y) {
        int a = (x ^ y) ^ seed;
        int b = (Integer.reverseBytes(a) ^ 0x57d65aa);
        int c = 0x57d65aa ^ a >>> (a & 31);
        int k = 3;
        // The do-while runs with k equal to 3, 2 and 1, and the test c * k >= c depends on the
        // sign of c and on overflow.
        do {
            if (c * k >= c) {
                b = (b ^ Integer.rotateLeft(c, (x & 31)));
            } else {
                a = (b - k ^ (b - c));
            }
        } while (--k > 0);
        int d = a - c;
        int e = c ^ (c - d);
        int f = d ^ e * seed;
        // The low two bits of f ^ seed choose the case; 3 falls to default and scales b.
        switch (3 & (f ^ seed)) {
            case 0:
                f += (x | e) ^ e & 0x375;
                break;
            case 1:
                int sh = e & 31;
                e = (f >>> sh) + Integer.rotateRight(b, sh);
                break;
            case 2:
                b = (Integer.reverse(seed) ^ e) + (f ^ e);
                break;
            default:
                b = (b + f) * 745;
                break;
        }
        return Integer.rotateLeft(e, 16) + b ^ f;
    }


    /**
     * Returns min(length, 32) ints, each mixed from its element and the state left by earlier
     * elements; a null array gives an empty array.
     */
    public int[] mixArray(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x57d640f;
        int c = 92103695;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Read as (b - seed) & 3; values 2 and 3 both reach default, which resets b from a.
            switch (b - seed & 3) {
                case 0:
                    c ^= (seed + a) * 465 ^ ((c | a) ^ c & 0x9e);
                    break;
                case 1:
                    c = (a + a) - (c + seed);
                    break;
                default:
                    b = (a + a) * 127;
                    break;
            }
            a = a + (c + v) * 665 + ((c >> (c & 31)) - (Integer.bitCount(v) ^ b)) - v * c;
            // Evaluated as (rotateLeft(c, 17) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 17) + b ^ (a);
        }
        return out;
    }


    /**
     * Returns min(length, 32) bytes mixed from each input byte, keyMix, seed and the state left by
     * earlier bytes; null data gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] data, int keyMix) {
        int a = keyMix ^ seed;
        int b = (Integer.bitCount(a)) ^ 0x57d6436;
        int c = 92103734;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int d = (data[i]);
            int z = b + c;
            int y = a + z;

            // The low two bits of y rotated by its own low five bits select which state word
            // changes before a and c are rebuilt.
            switch ((Integer.rotateRight(y, (y & 31))) & 3) {
                case 0:
                    c += c - b ^ (c + d) * 649;
                    break;
                case 1:
                    c += seed + y;
                    break;
                case 2:
                    // Only this case changes y, and y then feeds a on the following line.
                    y = (y + (Integer.reverse(seed) ^ c));
                    break;
                case 3:
                    b = (c | d) ^ c & 0x28a;
                    b -= z;
                    break;
                default:
                    b -= z;
                    break;
            }

            a = (y - (c + d) * 893);
            c = Integer.rotateRight(a, c & 31) + (d + a) * 113;
            out[i] = (byte) ((Integer.rotateLeft(c, 30) + b) ^ a);
        }
        return out;
    }


    /**
     * Mixes one int with seed through three passes and a final combination; the result is an int.
     */
    public int mixInt(int x) {
        int a = x ^ seed;
        int b = 0x57d6425 ^ (Integer.reverseBytes(a));
        int c = (a ^ x) + 92103717;
        for (int i = 0, lim = 3; i < lim; i++) {
            // The wrapped product (a + a) * 649 is compared with the pass index 0, 1 or 2,
            // choosing which formula updates a.
            if ((a + a) * 649 < i) {
                a -= Integer.lowestOneBit(seed) ^ b ^ (b ^ a);
            } else {
                a = (a + ((b >>> (b & 31)) - (Integer.rotateRight(b, (c & 31)))));
            }
        }
        int m = (a) - ((b + c) * 779 + (x + b));
        int p = b - (m * c + b * c);
        return (seed | p) ^ p & 0x201 ^ (Integer.lowestOneBit(p) ^ p) ^ m ^ Integer.rotateLeft(c, 2) - p;
    }


    /**
     * Mixes x, y and seed, then xors the gcd of two positive values derived from x and y into a
     * final int mix.
     */
    public long mixLong(int x, int y) {
        int a = (x ^ y) ^ seed;
        int c = 92103522;
        int b = (Integer.reverseBytes(a) ^ 0x57d6362) - Integer.rotateRight(a, (a & 31));
        int d = b - ((0x57d6362 ^ a) + (b - x));
        // The low two bits of a ^ d pick the case; for 3 default leaves c at its starting
        // constant.
        switch ((a ^ d) & 3) {
            case 0:
                c = 92103522 - ((92103522 + d) * 523);
                break;
            case 1:
                c = (d ^ Integer.reverseBytes(seed));
                break;
            case 2:
                d += a & 0xe3 ^ (seed | a);
                break;
            default:
                break;
        }
        int v = d * x;
        int w = v + d - (d ^ x);
        int z = w - ((Integer.highestOneBit(x) ^ w) - v * v);
        for (int lim = 3; lim > 0; lim--) {
            // Three passes that rebuild c from z or from z ^ v, depending on whether seed's bit
            // reversal xored with c is at most 17.
            c = ((Integer.reverse(seed) ^ c) <= 17) ? (c - (c - c - (c + z))) : z ^ v;
        }
        // Both operands of Euclid's loop are at least 1, so the loop ends with u holding a
        // positive gcd.
        long u = Math.abs((long) x) + ((v & 255)) + 1L;
        long t = Math.abs((long) y) + (c & 255) + 1L;
        while (t != 0) {
            long q = u % t;
            u = t;
            t = q;
        }
        return u ^ (v ^ Integer.rotateLeft(c, 11) + z);
    }


    /**
     * Mixes x, y and seed through three passes and a switch on the doubled, scaled d into one int.
     */
    public int mixIntPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 0x57d65a3 ^ Integer.reverse(a);
        int c = 92104099;
        for (int i = 0; i < 3; i++) {
            int t;
            // When a - b is at most the constant, t is a fixed value; otherwise b is first
            // replaced by a rotated a and t comes from a and its bit reversal.
            if (a - b <= 92104099) {
                t = 92103683;
            } else {
                b = Integer.rotateRight(a, 3);
                t = Integer.reverse(a) ^ a;
            }
            b ^= t;
        }
        int d = b - ((a ^ a) - Integer.rotateRight(92104099, 3));
        switch (3 & (d + d) * 279) {
            case 0:
                c = 92104099 - 92104099 * a;
                break;
            case 1:
                a ^= Integer.rotateRight(d, x & 31) - (seed + 92104099) * 489;
                break;
            case 2:
                a ^= d - d - (d ^ 0x57d65a3);
                break;
            default:
                c = Integer.highestOneBit(seed) ^ a;
                break;
        }
        int e = a + ((x | a) ^ a & 0x117);
        int f = ((e | e) ^ e & 0x2a7) - (c & 0x108 ^ (c | e));
        int g = e - (f >> (seed & 31) ^ ((e | seed) ^ e & 0x35c)) - (Integer.lowestOneBit(seed) ^ f ^ f - d);
        // Evaluated as rotateLeft(f, 1) ^ g ^ d.
        return Integer.rotateLeft(f, 1) ^ g ^ d;
    }


    /**
     * Mixes x, y and seed with fixed shifts, then xors the gcd of two positive values derived from
     * x and y into the mix of w, z and b.
     */
    public long mixLongPair(int x, int y) {
        int a = x ^ y ^ seed;
        // Parsed as bitCount(a) ^ 0x57d6358 ^ (92103512 >>> (a & 31)), since shift binds tighter
        // than xor.
        int b = Integer.bitCount(a) ^ 0x57d6358 ^ 92103512 >>> (a & 31);
        int d = a - (92103512 << (seed & 31) ^ b - a);
        int z = 0x57d6358 ^ (b >> (x & 31) ^ b - b);
        int shift = b & 31;
        for (int i = 0, lim = 3; i < lim; i++) {
            // Three arithmetic shifts by the same amount: with shift 0 z is unchanged, and with
            // shift 31 the total of 93 bits leaves z at 0 or -1 depending on its sign.
            z = z >> (shift);
        }
        int w = d - (seed ^ b) + (Integer.reverse(b) ^ z);
        long u = Math.abs((long) x) + ((w & 255)) + 1L;
        long t = Math.abs((long) y) + (z & 255) + 1L;
        while (t != 0) {
            long q = u % t;
            u = t;
            t = q;
        }
        return u ^ (w ^ Integer.rotateLeft(z, 15) ^ b);
    }


    /**
     * Hashes up to the first 64 characters in order with salt and seed seeding a; null s is hashed
     * as "".
     */
    public int hashStringB(String s, int salt) {
        int a = salt ^ seed;
        int b = (Integer.reverseBytes(a) ^ 0x57d62b2);
        int c = 92103346;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = a - ((b + a) * 287 - (a + ch) * 533);
            switch ((b + b) & 3) {
                case 0:
                    break;
                case 1:
                    c = c + (d + ch);
                    break;
                case 2:
                    c = c + (d ^ Integer.reverseBytes(d));
                    break;
                default:
                    c ^= d ^ ch ^ (b ^ b);
                    break;
            }
            int rot = Integer.rotateLeft(c, (ch & 31));
            // c is rebuilt from b alone here, so its earlier value reaches later steps only
            // through rot.
            c = ((Integer.reverseBytes(b)) ^ b);
            b = b + ((Integer.rotateRight(b, (c & 31))) - ((rot | c) ^ (rot & 316)));
            a = (rot - (seed * rot));
            for (int k = 4; k > 0; k--) {
                // a + seed <= a holds when seed is zero or negative without overflow, or positive
                // with overflow; four passes each adjust c accordingly.
                if (a + seed <= a) {
                    c = c + (c * seed - ((seed + b) * 615));
                } else {
                    c = c - ((Integer.highestOneBit(k - 1) ^ b) + (((Integer.highestOneBit(a) ^ a))));
                }
            }
        }
        return Integer.rotateLeft(c, 11) + b ^ a;
    }


    /**
     * Spreads up to 64 characters over sixteen bins, visiting them from index n - 1 down to 0 and
     * adding 1 to 4 per character.
     */
    public int[] histogramSixteen(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x57d63f6;
        int c = 92103670;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            int d = c - ((Integer.lowestOneBit(seed) ^ b) + (c - a));
            int e = a - ((d | ch) ^ (d & 436) ^ (b + d) * 135);
            Integer.rotateLeft(b, seed & 31);
            for (int t = 0; t < 2; t++) {
                b -= e * seed - Integer.rotateRight(b, seed & 31);
            }
            a = e + (e + e - Integer.rotateRight(b, e & 31));
            c = d + ((Integer.rotateRight(a, (ch & 31)) ^ (Integer.highestOneBit(seed) ^ b)));
            int f = b ^ c - a;
            b = f ^ (c >>> (seed & 31)) + c * f;
            // After clearing the sign bit, % 16 equals the low four bits, giving bins 0 to 15.
            bins[((Integer.rotateLeft(c, 7) ^ a ^ b) & 0x7fffffff) % 16] += ((b & 3) + 1);
        }
        return bins;
    }


    /**
     * Splits the first 64 characters, read in order, into non-empty pieces whose concatenation
     * equals that prefix, and returns them as an array; null or empty input gives an empty array.
     */
    public String[] splitOnMask(String s) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 92103836;
        b = b ^ 0x57d649c;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            b ^= (Integer.highestOneBit(c) ^ a) + ((b | a) ^ (b & 37));
            int[] r = new int[2];
            r[0] = c - seed;
            r[1] = seed + c;
            for (int j = 0; j < 2; j++) {
                b = r[j] * a;
            }
            int d = a + ((a | b) ^ a & 0x35f);
            c -= b * seed;
            int e;
            // Compares b minus the character code with 12; the first branch rebuilds d and sets e
            // from b, the second builds e from seed, d and a shifted b.
            if (b - ch > 12) {
                d = Integer.rotateRight(b, d & 31) ^ ((c | c) ^ c & 0x282);
                e = b - b;
            } else {
                e = seed + d ^ b >> (ch & 31);
            }
            a = d + e;
            sb.append(ch);
            // Masking with 6 keeps bits 1 and 2, so a piece ends only when both are clear.
            int what = (Integer.rotateLeft(c, 15) - b ^ a) & 6;
            if (what == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }


    /**
     * Same contract as prefixKeys (null src gives an empty map, null prefix becomes "", null keys
     * and values become "null", later collisions replace earlier ones), with a different per-entry
     * mix carried through a, b and c.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x57d659c;
        int c = 92104092;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int q = ((c & 875) ^ (c | c) ^ ((seed | b) ^ (b & 461)));
            a = a ^ ((q) + a);
            int r = b ^ (a ^ b);
            int w = r - q * r;
            if ((Integer.highestOneBit(0) ^ w) >= a) {
                w += (Integer.reverse(kh) ^ q) + (w + a) * 945;
            } else {
                a = (seed + q) * 923;
            }
            b = w * q;
            // Compares a scaled a with the key's hash, choosing how c and b are set before they
            // form the suffix.
            if (((a + a)) * 673 == kh) {
                c = q - a * q;
                b = b - (b - a);
            } else {
                c = (q - (((b >>> (q & 31)) + (a << (seed & 31)))));
            }
            // The suffix is toHexString of (rotateLeft(c, 13) - b) ^ a, 1 to 8 lowercase hex
            // digits.
            String mixKey = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 13) - b ^ a);
            out.put(mixKey, String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Splits the first 64 characters, read from index n - 1 down to 0, into non-empty pieces;
     * joining them gives the reversed prefix.
     */
    public String[] splitOnMaskAlt(String s) {
        int a = seed;
        int b = 0x57d64ef ^ (Integer.bitCount(a));
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int d = b - (seed * 92103919 - (a ^ a));
            switch (Integer.rotateRight(92103919, 15) & 3) {
                case 0:
                    d ^= (seed | d) ^ d & 0x267;
                    break;
                case 1:
                    d -= (Integer.bitCount(a) ^ 0x57d64ef) + (a >>> (a & 31));
                    break;
                default:
                    a = a ^ d;
                    break;
            }
            int e = d + Integer.rotateLeft(92103919, a & 31);
            int f = e - (seed + a + (e - a));
            // Parsed as f ^ (0 - (a ^ f)), since subtraction binds tighter than xor.
            b = f ^ 0 - (a ^ f);
            sb.append(ch);
            // Masking with 7 keeps three bits, and a piece ends only when all three are clear.
            int what = (Integer.rotateLeft(92103919, 15) ^ a ^ b) & 7;
            if (what == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }


    /**
     * Mixes x, y and seed through a short chain and one branch, then xors the gcd of two positive
     * values derived from x and y into the mix of h, c and e.
     */
    public long mixLongC(int x, int y) {
        int a = (x ^ y) ^ seed;
        int b = 0x57d644d ^ Integer.bitCount(a);
        int d = a - (b >>> 13 ^ (Integer.reverseBytes(92103757) ^ a));
        int e = b + ((b + x) * 467 - 184207514);
        int f = d - (e - x);
        int g = 92103757 - ((0x57d644d | e) ^ 1);
        int h;
        // The branch compares g shifted by seed's low five bits with e; when they differ e and h
        // get the mixed update.
        if (g << (seed & 31) != e) {
            e += f - e - ((g | e) ^ g & 0x321);
            h = f ^ (e + e) * 903;
        } else {
            h = f - f * f;
        }
        int c = g ^ ((h | h) ^ h & 0x2a7);
        // Both Euclid operands are at least 1, so the gcd in u is positive.
        long u = Math.abs((long) x) + ((h & 255)) + 1L;
        long t = Math.abs((long) y) + (c & 255) + 1L;
        while (t != 0) {
            long w = u % t;
            u = t;
            t = w;
        }
        return u ^ (h ^ Integer.rotateLeft(c, 17) + e);
    }


    /**
     * Returns min(length, 32) ints, each mixed from its element and the state left by earlier
     * ones; a null array gives an empty array.
     */
    public int[] mixIntArray(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 92103534;
        b = b ^ 0x57d636e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] r = new int[4];
            int v = arr[i];
            int t = a + (Integer.reverse(c) ^ b ^ Integer.rotateLeft(a, v & 31));
            c = c ^ ((c + t) * 639);
            r[0] = b - c;
            r[1] = seed + b;
            r[2] = Integer.reverseBytes(b) ^ t;
            r[3] = t - v;
            // Folds all four slots into b in index order, each time with the current c and t.
            for (int j = 0; j < 4; j++) {
                b -= Integer.lowestOneBit(r[j]) ^ c ^ (b + t) * 363;
            }
            a = t ^ b - c;
            out[i] = Integer.rotateLeft(c, 27) - b ^ a;
        }
        return out;
    }


    /**
     * Groups up to 32 mixed values under keys 0 to 3, walking the array from its last counted
     * element back to the first; keys appear in first-seen order and stored values are b ^ v.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 92103333;
        b = b ^ 0x57d62a5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int d = (b * c) ^ (a ^ v);
            if (d - c >= a) {
                a -= c >> (v & 31) ^ (a ^ d);
            } else {
                c = (c ^ (((a) ^ (c)) - Integer.rotateLeft(d, (d & 31))));
            }
            int e = d + (seed + c - (a >> (v & 31)));
            b = e + (c ^ e);
            // The sign bit is cleared before % 4, so keys lie between 0 and 3.
            int key = ((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x7fffffff) % 4;
            List<Integer> bag = g.get(key);
            if (bag == null) {
                bag = new ArrayList<>();
                g.put(key, bag);
            }
            bag.add(b ^ (v));
        }
        return g;
    }


    /**
     * Hashes up to 32 longs, folding each by xoring its halves into mix. The upper half of the
     * result combines a rotated c with b and a; the lower half is c.
     */
    public long hashLongsB(long[] arr) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 92103910;
        b = b ^ 0x57d64e6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] r = new int[3];
            long v = arr[i];
            int mix = (int) (v ^ (v >>> 32));
            r[0] = a ^ mix;
            r[1] = c >> (a & 31);
            r[2] = (b | c) ^ b & 0xb8;
            // Three passes subtracting unsigned shifts of a, with distances from the low five bits
            // of each slot.
            for (int j = 0; j < 3; j++) {
                c -= a >>> (r[j] & 31);
            }
            int d = a + (Integer.rotateLeft(b, c & 31) - (a ^ a));
            int e = c + (b ^ b);
            c = e + (e << (seed & 31));
            b += Integer.rotateLeft(b, c & 31) - Integer.rotateRight(b, b & 31);
            // The low two bits of highestOneBit(d) ^ c choose the update; 0 and 1 have their own
            // branches and 2 and 3 share the last.
            int mode = (Integer.highestOneBit(d) ^ c) & 3;
            if (mode == 0) {
                c += b + d;
            } else if (mode == 1) {
                d = (c | c) ^ c & 0x18b ^ (Integer.reverseBytes(b) ^ c);
            } else {
                c += d * mix;
            }
            a = ((d | b) ^ b & 0x269) + ((mix | c) ^ c & 0x3b);
        }
        long hi = ((Integer.rotateLeft(c, 11) + b) ^ a);
        long lo = (long) (c);
        return (hi << 32) ^ (lo & 0xffffffffL);
    }


    /**
     * Produces min(64, max(0, count)) longs from state seeded by count and seed; each element
     * depends on the earlier ones through x, y and salt, and its lower 32 bits are salt.
     */
    public List<Long> generateLongsB(int count) {
        int x = count ^ seed;
        int y = Integer.reverse(x) ^ 0x57d655b;
        int salt = 92104027;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            y = (y + ((salt << (salt & 31)) ^ (x << (x & 31))));
            int mixByte = (y) & 31;
            int z = (x + i) * 853 - (y << mixByte);
            for (int j = 2; j > 0; j--) {
                if ((Integer.highestOneBit(j - 1) ^ z) == 17) {
                    z = z - (((seed + y) * 51));
                } else {
                    salt = (salt ^ (salt - (j - 1)));
                }
            }
            salt = (salt - ((Integer.reverse(z) ^ salt) - (z ^ z)));
            int w = (z | y) ^ (y & 0x241) ^ ((y + i) * 723);
            x = w + (w + i) * 553;
            int k = 3;
            // Three passes with k from 3 to 1, each comparing x rotated by k with 27.
            do {
                if (Integer.rotateLeft(x, k & 31) < 27) {
                    x = (x ^ ((y >> mixByte) - (x + y) * 5));
                } else {
                    salt = (salt + (Integer.highestOneBit(y) ^ y));
                }
            } while (--k > 0);
            long hi = (Integer.rotateLeft(salt, 20) - y ^ x);
            long lo = (long) (((salt)));
            // Masking lo keeps a negative salt from filling the upper half.
            out.add((hi << 32) ^ (lo & 0xffffffffL));
        }
        return out;
    }


    /**
     * Same counting contract as tallyHashes, with a, b and c carried from item to item and a
     * three-pass inner loop.
     */
    public java.util.Map<String, Integer> tallyHashesB(String[] items) {
        int a = seed;
        int b = (Integer.reverseBytes(a) ^ (0x57d6476));
        int c = 92103798;
        int n = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (items[i] == null) ? 0 : items[i].hashCode();
            // Parsed as c ^ (c >> (seed & 31)).
            int d = c ^ c >> (seed & 31);
            int e = a + ((seed + a) * 375 ^ d - h);
            for (int t = 0; t < 3; t++) {
                d -= e;
                b = (Integer.lowestOneBit(b) ^ e) + (e >> (e & 31));
            }
            int f = d ^ ((h | e) ^ e & 0x185) + ((seed | d) ^ d & 0x1d2);
            // Parsed as f ^ ((f + b) ^ (e << (f & 31))), since addition binds tighter than shift
            // and shift tighter than xor.
            c = f ^ (f + b ^ e << (f & 31));
            a = e ^ (Integer.reverseBytes(e) ^ c);
            String base = items[i] == null ? "" : items[i].trim();
            int salt = ((Integer.rotateLeft(c, 10) ^ a) ^ b) & 31;
            String key = base + Integer.toHexString(salt);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }


    /**
     * Mixes each of the first 32 elements with the running state, then sorts the mixed values
     * ascending, or descending when the flag is set. The returned values are the mixed ints, not
     * the input elements; a null array gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        Integer.reverse(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int c = 92104115;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = 3;
            int d;
            do {
                d = a & 0x398 ^ (a | c);
                a = d - d;
            } while (--t > 0);
            a = (d | a) ^ d & 0x3be ^ (a ^ Integer.reverseBytes(c));
            int e = d + (Integer.rotateRight(c, c & 31) ^ (c ^ d));
            c = (c ^ c << (a & 31)) - (Integer.rotateRight(a, v & 31) - a * a);
            out[i] = e ^ (Integer.rotateLeft(c, 5) ^ a);
        }
        // insertion sort of the mixed values
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison never moves past an equal value, so equal mixed values keep
            // their order; for 32 values the worst case is 496 shifts.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }


    /**
     * Mixes one int with seed and fixed constants into an int without loops over input.
     */
    public int mixOne(int x) {
        int a = x ^ seed;
        int b = 0x57d62e9 ^ Integer.reverseBytes(a);
        int c = b + (a + 92103401 - (b ^ x));

        for (int i = 0; i < 4; i++) {
            a = -675203055;
        }
        int d = c ^ (Integer.reverseBytes(x) ^ a ^ Integer.rotateLeft(92103401, seed & 31));
        int e = a ^ Integer.bitCount(x);
        return Integer.rotateLeft((92103401 + (a >> (a & 31)) + x) * 183, 21) ^ e ^ d;
    }


    /**
     * Creates an IntFolder on each call and uses its foldInt result y in place of x throughout,
     * including as the rotate distance y & 31.
     */
    public int mixTwo(int x) {
        IntFolder t = new IntFolder();
        int y = t.foldInt(x);
        int a = seed ^ y;
        int c = 92103530;
        int b = Integer.reverseBytes(a) ^ 0x57d636a ^ ((seed | 0x57d636a) ^ 0x122);
        for (int d = 3; d > 0; d--) {
            int next = d - 1;
            // Shifts a by 2, 1 and then 0 and compares with that count, so each pass either mixes
            // a with c or doubles c.
            if (a << (next & 31) < next) {
                a = a ^ (a - c);
            } else {
                c = c + c;
            }
        }
        int e = a + (b - b);
        if ((e & 5 ^ (e | c)) == y) {
            Integer.rotateRight(c, y & 31);
        } else {
            c ^= c - b ^ b - c;
        }
        int f = (c + b) * 549;
        int g = c - (Integer.rotateLeft(c, seed & 31) - (f + b) * 267);
        return Integer.rotateLeft(g + (Integer.rotateLeft(g, y & 31) ^ (b ^ b)), 14) ^ f ^ b;
    }


    /**
     * Maps each of the first 64 characters to one output character from space (32) to underscore
     * (95), so the output length equals that prefix length.
     */
    public String mixCharsB(String s) {
        int a = seed;
        int b = Integer.bitCount(a);
        b = b ^ (0x57d6324);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int c = 92103460;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int k = 4;
            do {
                if ((Integer.reverse(a) ^ a) >= c) {
                    b = b + (c ^ ch);
                } else {
                    a = b + b;
                }
            } while (--k > 0);
            c = c + (b - a);
            a = b << (seed & 31);
            b = b ^ b - a ^ (Integer.rotateLeft(a, ch & 31) ^ ((seed | c) ^ (c & 734)));

            for (int t = 0; t < 4; t++) {
                // Parsed as a -= (seed + a >= c ? ... : ...); the comparison binds tighter than
                // the conditional, and four passes apply it.
                a -= seed + a >= c ? ((a | b) ^ a & 0x175) - c * c : a + c ^ a * c;
            }
            sb.append((char) ((((Integer.rotateLeft(c, 20) - b) ^ a) & 63) + 32));
        }
        return sb.toString();
    }


    /**
     * Mixes one int with seed into an int in a single pass.
     */
    public int mixThree(int x) {
        int a = (Integer.bitCount(seed ^ x) ^ 0x57d62f0) + x;
        int mixed = 92103408 + ((a ^ x) + 92103408) * 785;
        // Parsed as a ^ (rotateLeft(mixed, 10) - (mixed << (x & 31))), since subtraction binds
        // tighter than xor.
        return a ^ Integer.rotateLeft(mixed, 10) - (mixed << (x & 31));
    }


    /**
     * Mixes x, y and seed, then xors the gcd of two positive values derived from x and y into the
     * mix of s, k and w.
     */
    public long mixLongD(int x, int y) {
        int a = (x ^ y) ^ seed;
        int m = Integer.bitCount(a);
        m = m ^ (0x57d6305);

        int c = 92103429;

        int b = m + m * a;
        for (int i = 0, lim = 2; i < lim; i++) {
            a ^= (a + b) * 663;
            b ^= Integer.reverseBytes(92103429) ^ a;
        }
        int w = (Integer.highestOneBit(seed) ^ a) - (b >>> (a & 31));
        int k = b - (92103429 + w - ((0x57d6305 | b) ^ 0x101));
        // Four passes that add a rotated c xored with c * c; this part depends only on the
        // starting constant, not on x or y.
        for (int n = 0; n < 4; n++) {
            c += Integer.rotateLeft(c, c & 31) ^ c * c;
        }
        int s = c - (c >> (seed & 31));
        // Both operands are at least 1, so Euclid's loop ends with a positive gcd in u.
        long u = Math.abs((long) x) + ((w & 255)) + 1L;
        long v = Math.abs((long) y) + ((s & 255)) + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (Integer.rotateLeft(s, 12) - k ^ w);
    }


    /**
     * Same counting contract as tallyHashes: 32-item cap, null items read as "" with hash 0,
     * suffix from "0" to "1f", and state carried from item to item.
     */
    public java.util.Map<String, Integer> tallyHashesC(String[] items) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 92103416;
        b = b ^ 0x57d62f8;
        int n = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (items[i] == null) ? 0 : items[i].hashCode();
            int d = c ^ (b + c) * 891;
            c = d + (h + d) * 875;
            // Three passes that fold seed, c and b into a and xor the new a back into c.
            for (int kk = 3; kk > 0; kk--) {
                a ^= seed + c ^ (a ^ b);
                c ^= a;
            }
            b += a * b ^ a >>> (a & 31);
            String base = items[i] == null ? "" : items[i].trim();
            int salt = (Integer.rotateLeft(c, 18) + b ^ a);
            salt &= 31;
            String key = base + Integer.toHexString(salt);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }


    /**
     * Mixes x, y and seed, picks one of four updates, then xors the gcd of two positive values
     * derived from x and y into the mix of a, c and e.
     */
    public long mixLongE(int x, int y) {
        int a = (x ^ y) ^ seed;
        int b = Integer.reverse(a);
        b = (b ^ 0x57d6421);
        int c = 0x57d6421 ^ 92103713 + x - (92103713 + a) * 269;
        int d = b - a ^ c >> (x & 31);
        int e = (Integer.lowestOneBit(d) ^ d) + (d + a);
        // Read as (e + a) & 3, choosing among four updates of e, a or c.
        int mode = e + a & 3;
        if (mode == 0) {
            e ^= Integer.rotateRight(c, c & 31) - (e >>> (seed & 31));
        } else if (mode == 1) {
            a -= Integer.lowestOneBit(c) ^ c;
        } else if (mode == 2) {
            c = e >>> (c & 31);
        } else {
            a -= (Integer.highestOneBit(c) ^ a) - (Integer.bitCount(seed) ^ a);
        }
        long t = Math.abs((long) x) + ((a & 255)) + 1L;
        long u = Math.abs((long) y) + (c & 255) + 1L;
        while (u != 0) {
            long s = t % u;
            t = u;
            u = s;
        }
        // Evaluated as t ^ (a ^ (rotateLeft(c, 6) - e)), with the int part sign-extended to long.
        return t ^ (a ^ Integer.rotateLeft(c, 6) - e);
    }
}
