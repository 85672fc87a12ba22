/*
 * Provides a set of independent integer-mixing routines that turn ints, longs, doubles, bytes,
 * strings, arrays, matrices and string maps into hashed values, printable scrambled text, bucketed
 * groups, chunk splits, prefix sequences or sorted mixed arrays. Each method builds local int
 * state from the public seed (often with its arguments), updates that state with wrapping
 * arithmetic, shifts, rotations and masks, and derives its output from the final or per-step
 * state. The array, string and matrix methods walk only a bounded prefix (32 elements, 64
 * characters or 16 by 16 cells), and null arrays, strings and maps are treated as empty. No method
 * writes any field, so calls need no particular order and share nothing but the seed value read at
 * call time.
 */
package app.hash37;

import hashing14.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher3 {

    /**
     * Read by every method at call time and never written by them; because it is public and
     * mutable, changing it changes the results of all later calls.
     */
    public int seed = 495022;
    /**
     * Assigned once, to the same fixed value for every instance.
     */
    public final long stamp;

    /**
     * Every new instance starts with the same seed value and the same stamp.
     */
    public MixingHasher3() {
        stamp = 847904372L;
    }

    /** Returns the last index (of the first 32) whose mixed state equals target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // Starting x from seed ^ target ties the whole state sequence to target, so the same
        // values can match at different indexes for different targets.
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 847904853;
        int z = bits ^ 0x328A0055;
        // Only the first 32 values are examined; a null or empty array skips the loop and returns
        // -1.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Addition binds tighter than xor, so the inner term is (seed + z) ^ (x + x); y >> (z
            // & 31) is an arithmetic shift that keeps y's sign.
            x = (x ^ (seed + z ^ x + x)) + (y >> (z & 31));
            int m = z - y * z;
            for (int j = 0; j < 2; j++) {
                if (x * m != m) {
                    // Since & binds tighter than ^, this is ((m | y) ^ (m & 0x29F)) - (m ^ v); the
                    // element v reaches the state only through this branch.
                    x = ((m | y) ^ m & 0x29F) - (m ^ v);
                } else {
                    y = (x >> (m & 31)) - (x ^ j);
                }
            }
            z = m ^ (Integer.reverse(x) ^ x) + (x - x);
            // result is overwritten on every later hit, so the last matching index wins; for
            // example hits at indexes 3 and 7 return 7.
            if ((Integer.rotateLeft(y, 4) - z ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    /** Mixes two ints with the seed. */
    public int mixPair(int a, int b) {
        // a and b meet here only by xor, but a alone is reused in the shift, in w and in the loop,
        // so the two arguments do not play symmetric roles.
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x328A00E9;
        // The logical shift uses only a's low five bits, so a = 33 shifts by 1 and a = 32 shifts
        // by 0.
        int z = (x ^ Integer.bitCount(seed)) - (y >>> (a & 31));
        int w = 847905001 + ((z + a) * 649 - (Integer.highestOneBit(y) ^ z));
        // y - (w + y) is exactly -w under two's-complement wraparound, so t is the negation of w.
        int t = y - (w + y);
        int u = t + Integer.rotateRight(z, t & 31);
        // Three rounds, each updating w from a and u and then folding w * u into z, so z depends
        // on every intermediate w.
        for (int k = 3; k > 0; --k) {
            w -= (w + a) * 219 - (w ^ u);
            z ^= w * u;
        }
        // The rotation plus u is computed first and the sum is then xored with z.
        return Integer.rotateLeft(w, 19) + u ^ z;
    }

    /** Mixes one int, first passed through HashMixer, with the seed. */
    public int scrambleInt(int a) {
        // A new HashMixer is created on every call; its mixSingle result seeds x here and enters w
        // again near the end.
        int mixed = new HashMixer().mixSingle(a);
        int x = seed ^ mixed;
        int y = 847904460;
        int z = Integer.reverseBytes(x) ^ 0x3289FECC;

        // Subtraction binds tighter than &, so the arm is (0x3289FECC - seed) & 3, chosen once per
        // call from seed alone; for example the default seed has low bits 2 and the constant has
        // low bits 0, giving (0 - 2) & 3 = 2.
        switch (0x3289FECC - seed & 0x3) {
            case 0 -> y = 847904460 >>> (seed & 31);
            case 1 -> y = 847904460 - (x + 847904460) * 491;
            case 2 -> y = 0x3289FECC ^ (x ^ z ^ Integer.rotateRight(847904460, mixed & 31));
            case 3 -> z += z ^ x;
            default -> y = 847904460 - (seed + z) * 601;
        }

        // Two rounds with k = 2 then 1; subtraction binds before xor, so each round xors in (t -
        // k).
        for (int k = 2; k > 0; --k) {
            int t = z + z * seed;
            z = t ^ (Integer.lowestOneBit(seed) ^ x ^ t - k);
        }

        int t = z ^ x;
        // Parsed as (mixed + y) ^ (lowestOneBit(y) ^ t) ^ x.
        int w = mixed + y ^ (Integer.lowestOneBit(y) ^ t) ^ x;
        int v = (t ^ w * seed) - (Integer.lowestOneBit(seed) ^ w);
        // y & 0x2C6 is evaluated before the xor, and v is added to the rotation before the final
        // xor with w.
        return w ^ Integer.rotateLeft(y + ((y | v) ^ y & 0x2C6), 14) + v;
    }

    /** Spreads the first 64 characters of s over seven mixed buckets. */
    public int[] bucketCounts(String s) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 847904836;
        // z is set here and never reassigned inside the loop, so every character adds the same
        // weight (z & 3) + 1, between 1 and 4, and the seven counts sum to len times that weight.
        int z = rev ^ 0x328A0044;
        // A null string counts as empty and returns seven zeros.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] out = new int[7];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Precedence makes this (y - z) ^ (y + c).
            int t = y - z ^ y + c;
            int u = t + (z - x - (t - seed));
            x = c + z - Integer.rotateRight(x, seed & 31);
            y = u + (u + u + (z + u) * 527) + Integer.rotateLeft(x, x & 31);
            // Masking with 0x7FFFFFFF clears the sign so % 7 gives 0 to 6; for example a mixed
            // value of -1 becomes 2147483647, which lands in slot 1.
            out[((Integer.rotateLeft(y, 7) ^ x ^ z) & 0x7FFFFFFF) % 7] += (z & 3) + 1;
        }

        return out;
    }

    /** Maps the first 64 characters of input to printable characters. */
    public String scrambleText(String input) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847905069;
        int z = rb ^ 0x328A012D;
        if (input == null) input = "";
        // Characters past 64 are dropped, so the output has min(length, 64) characters.
        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Integer.reverse widens the char to int, so its 16 bits land in the top half of the
            // word.
            int t = z + ((x + z) * 475 ^ (Integer.reverse(c) ^ y));
            x = x + (t - y ^ (t + y) * 259) ^ (y >>> (t & 31)) - (y + c);
            // x * y is a wrapping int product compared with the char code, choosing whether y
            // changes for this character.
            if (x * y == c) {
                z = t + (y * c + (Integer.reverse(x) ^ x));
                y ^= x ^ z;
            } else {
                z = t ^ (x ^ t) + seed * x;
            }
            // The rotated z's low two bits pick one of four updates, so the path taken depends on
            // each character.
            switch (Integer.rotateLeft(z, x & 31) & 0x3) {
                case 0 -> x *= x;
                case 1 -> z += x - seed;
                case 2 -> z -= z + x ^ ((z | x) ^ z & 0x36D);
                case 3 -> x += y >>> (z & 31);
                default -> y += z - y + ((c | z) ^ z & 0x14B);
            }
            // & 0x3F keeps 0 to 63 and + 32 moves that to 32 to 95, so each output char is
            // printable ASCII from space to underscore; for example 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(y, 1) + z ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Mixes the gcd of two values derived from a and b with the seed state. */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int y = 847904773;
        int z = bits ^ 0x328A0005;
        // Parsed as z - ((z >> (seed & 31)) + ((0x328A0005 | z) ^ 5)).
        int t = z - ((z >> (seed & 31)) + ((0x328A0005 | z) ^ 5));
        Integer.highestOneBit(seed);
        // Each pass assigns a value built only from t and x, so after the loop y is rotateRight(t,
        // x & 31).
        for (int i = 0; i < 4; i++) {
            y = Integer.rotateRight(t, x & 31);
        }
        int u = x + (t >>> (t & 31) ^ (y ^ y));
        int w = (t & 0x1A9 ^ (t | t)) + (Integer.lowestOneBit(seed) ^ u);
        int v = y + (u >>> (w & 31));
        int r = u ^ v + w ^ (v + a) * 403;
        int tail = w - (seed ^ r ^ r * seed);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative (its long
        // absolute value is 2147483648), and adding the low byte of r plus 1 makes p at least 1.
        long p = Math.abs((long) a) + (r & 0xFF) + 1L;
        // q is likewise at least 1, so the Euclid loop below ends and p finishes as a positive
        // gcd.
        long q = Math.abs((long) b) + (v & 0xFF) + 1L;

        // Euclid's algorithm; for example p = 5, q = 7 passes through (7, 5), (5, 2), (2, 1), (1,
        // 0) and leaves gcd 1.
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // The int part is sign-extended to long before the xor, so a negative state value also
        // flips the upper 32 bits of the gcd.
        return p ^ (r ^ Integer.rotateLeft(v, 26) ^ tail);
    }

    /** Maps the first 64 characters of input, read backwards, to printable characters. */
    public String reverseScramble(String input) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847905092;
        int z = rb ^ 0x328A0144;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads from index len - 1 down to 0, so output position 0 comes from the last of the
            // kept characters.
            char c = input.charAt(len - 1 - i);
            for (int j = 0; j < 4; j++) {
                x ^= Integer.reverseBytes(z);
            }
            int t = y - Integer.rotateRight(y, z & 31);
            // Parsed as (x | z) ^ (z & 0x1E8) ^ (t ^ c); c enters the state here and again through
            // u.
            x = (x | z) ^ z & 0x1E8 ^ (t ^ c);
            int u = t - ((c + t) * 855 + (x ^ t));
            y = u + (u + u) * 23;
            // Same 32 to 95 printable range as the other text scramblers.
            sb.append((char) (((Integer.rotateLeft(y, 28) - z ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Counts trimmed tokens, each suffixed with a mixed hex digit. */
    public Map<String, Integer> countTokens(String[] tokens) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847905028;
        int z = rb ^ 0x328A0104;

        // Only the first 32 tokens count; a null array gives an empty map.
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in the order they were first produced.
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and becomes the empty string before its suffix.
            int th = (t == null) ? 0 : t.hashCode();

            int u = (z + y) * 975 ^ z + th;
            // The sign of the wrapping product (x + x) * 403 decides whether x or u is rewritten.
            if ((x + x) * 403 < 0) {
                x -= (u | x) ^ u & 0x31;
            } else {
                u = x - (u & 0x366 ^ (u | x));
            }

            // A fresh four-slot array per token; every slot is derived from w, x, z and th.
            int[] arr = new int[4];
            int rot = Integer.rotateLeft(x, u & 31);
            int w = y + (rot ^ x);
            z = rot + (rot + th);
            arr[0] = w >> (th & 31);
            arr[1] = w * z;
            arr[2] = (x | w) ^ x & 0x2A4;
            arr[3] = (x + w) * 621;

            // z absorbs each slot plus x and seed ^ w, so all four derived values reach the
            // suffix.
            for (int j = 0; j < arr.length; j++) {
                z -= arr[j] + x + (seed ^ w);
            }

            y = w - th * z;

            // The suffix is the hex of a value from 0 to 31, so one or two characters; for example
            // 26 gives "1a". Trimming happens before the suffix, so " a " and "a" share a key when
            // their suffixes match.
            String key = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(y, 19) ^ x ^ z) & 0x1F);
            Integer prev = out.get(key);
            // Equal keys add one to the existing count; because the suffix follows the running
            // state, repeated tokens can land under different keys.
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return out;
    }

    /** Mixes two ints with the seed using rotations. */
    public int mixRotate(int a, int b) {
        int x = b ^ a ^ seed;
        int rev = Integer.reverse(x);
        int y = 847904819;
        int z = rev ^ 0x328A0033;
        // A signed comparison of reversed x with a chooses whether y and x or only z are
        // rewritten.
        if (rev > a) {
            y = 0x328A0033 ^ ((x | x) ^ x & 0xE6);
            // The left shift uses z's low five bits.
            x = (z << (z & 31)) - (x - y);
        } else {
            z ^= seed + z;
        }

        int t = x + (seed + z) * 777;
        Integer.bitCount((Integer.lowestOneBit(0) ^ t) - z);
        int u = (seed + y) * 715;
        int shift = y & 31;
        // The two rotateLeft(t, shift) terms have opposite signs and cancel, so the left side is u
        // - (t >> (seed & 31)), which is then xored with t ^ rotateLeft(y, 17).
        return u - Integer.rotateLeft(t, shift) - ((t >> (seed & 31)) - Integer.rotateLeft(t, shift))
                ^ (t ^ Integer.rotateLeft(y, 17));
    }

    /** Copies entries under keys made of salt, the key and a mixed hex suffix. */
    public Map<String, String> rekeyMap(Map<String, String> in, String salt) {
        int x = seed;
        int y = 0x328A0060 ^ Integer.bitCount(x);

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null salt is treated as empty.
        if (in == null) return out;
        if (salt == null) salt = "";

        // Entries are visited in the input map's iteration order and the state carries across
        // entries, so reordering the input changes every later suffix.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int unit = Integer.rotateLeft(y, x & 31) & 3;
            if (unit == 1) {
                Integer.bitCount(kh);
            }

            // x is rebuilt from y and the key hash for each entry, while y accumulates across
            // entries.
            x = y ^ kh;
            y -= seed * x - (Integer.highestOneBit(x) ^ x);

            // toHexString of a negative int gives eight two's-complement digits, so the suffix has
            // 1 to 8 characters; distinct input keys that yield equal output keys keep only the
            // later value.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(x << (seed & 31), 25) + y ^ x),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Folds the first 32 values, last first, into a long. */
    public long foldLongs(long[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 847904994;
        int z = rev ^ 0x328A00E2;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Walks the first 32 values from the last of them back to index 0.
            long v = values[len - 1 - i];
            // Folds the long into an int the way Long.hashCode does, xoring its high and low
            // halves.
            int lo = (int) (v ^ (v >>> 32));

            int r;
            // Logical shift of x by y's low five bits; the branch depends on whether that result
            // is below 5.
            if (x >>> (y & 31) < 5) {
                // x - x is 0, so this branch sets r to 0 and rebuilds z from seed.
                r = x - x;
                z = (seed | r) ^ r & 0x3BC;
            } else {
                r = y + ((Integer.lowestOneBit(x) ^ z) - (y - z));
            }
            // z is multiplied by r twice, that is by r squared with wraparound; when r is 0 this
            // zeroes z.
            for (int k = 0; k < 2; k++) {
                z *= r;
            }
            int t = r + (x + z);
            z += Integer.bitCount(lo) ^ z;
            x += Integer.rotateRight(x, z & 31);
            y = t ^ (lo ^ z) + (t << (t & 31));
        }

        // The high word is the mixed int and the low word is y masked to 32 bits; the mask keeps
        // y's sign out of the high word, so y = -1 contributes only 0xFFFFFFFF.
        return (long) (Integer.rotateLeft(y, 26) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** Splits the first 64 characters into chunks where the mixed state says so. */
    public String[] splitChunks(String input) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847904749;
        int z = rb ^ 0x3289FFED;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // The loop runs with j = 1 then 0, so x ends equal to y.
            for (int j = 1; j >= 0; j--) {
                x = y - j;
            }
            int t = z ^ (z >> (z & 31)) + (y ^ x);
            int shift = y & 31;
            int u = x - ((y >> shift) - Integer.rotateLeft(t, seed & 31)) + ((t | y) ^ t & 0x352 ^ t * y);
            int w = y + Integer.rotateLeft(t, shift);
            y = w ^ Integer.rotateLeft(t, w & 31);
            int r = Integer.reverseBytes(y) ^ y;
            z = t - (r + (u & 0x191 ^ (u | seed)));
            x = z * seed;
            // Each character is appended before the test, so every emitted chunk is non-empty.
            current.append(c);
            // A chunk closes when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(y, 24) + z ^ x) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the remainder; joining the chunks gives back the first 64 characters, and empty
        // input gives an empty array.
        if (current.length() > 0) chunks.add(current.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Folds up to 16x16 matrix cells into a long. */
    public long foldMatrix(int[][] m) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 847904764;
        int z = bits ^ 0x3289FFFC;

        // At most 16 rows and 16 cells per row; null rows are skipped and rows may differ in
        // length.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int[] arr = new int[3];
                int v = m[r][i];
                int t = z - ((x << (x & 31)) - (z + v));
                x += Integer.rotateLeft(y, seed & 31);
                arr[0] = x - seed;
                // The cell's low five bits also choose this shift, so v affects arr[1] as well as
                // t.
                arr[1] = x << (v & 31);
                arr[2] = x + x;

                // Three rounds fold the slots into t with wrapping multiplies by y.
                for (int l = 0; l < 3; l++) {
                    t += (t + y) * 191 ^ arr[l] * y;
                }
                z = t - (Integer.reverse(y) ^ y);

                // Two rounds alternating y and x; each x uses the z set just above.
                for (int l = 0; l < 2; l++) {
                    y -= Integer.reverse(x) ^ x ^ ((x | x) ^ x & 0x35);
                    x = (x ^ seed) + (z - seed);
                }
            }
        }

        // Packs the mixed int into the high word and y, masked against sign extension, into the
        // low word.
        return (long) (Integer.rotateLeft(y, 26) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** Scales the first 32 values by factors from the mixed state. */
    public double[] scaleDoubles(double[] in) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847904892;
        int z = rb ^ 0x328A007C;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        // Output length is min(in.length, 32); later values are dropped.
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state; for example 1.0 has an
            // all-zero low word.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // & binds before ^, so the test is ((z | seed) ^ (z & 0x38A)) < z, choosing between
            // rewriting z and x or rotating y.
            if (((z | seed) ^ z & 0x38A) < z) {
                z -= z * seed;
                x -= x * seed + (x - seed);
            } else {
                y = Integer.rotateLeft(y, seed & 31);
            }
            y -= z ^ bits ^ y - x;
            int t = (z & 0x1F3 ^ (z | bits)) + bits * x;
            z = t ^ Integer.rotateRight(y, t & 31) - (x << (y & 31));
            x ^= z * x ^ seed * x;
            // The numerator is 1 to 128 and the denominator |z| + 1 is at least 1; z is widened to
            // double before abs so Integer.MIN_VALUE gives 2147483648. NaN and infinite inputs
            // stay NaN or infinite, and zero stays zero.
            out[i] = in[i] * (((Integer.rotateLeft(y, 18) + z ^ x) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /** Mixes two ints with the seed. */
    public int mixAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = 847904951;
        int z = rb ^ 0x328A00B7;
        Integer.reverseBytes(x);
        for (int k = 0; k < 3; k++) {
            // y - y - (y - x) equals x - y, so each round sets y to x.
            y += y - y - (y - x);
        }
        // Parsed as y ^ (((seed | x) ^ (x & 0x11E)) - (highestOneBit(z) ^ z)).
        int t = y ^ ((seed | x) ^ x & 0x11E) - (Integer.highestOneBit(z) ^ z);
        int rot = Integer.rotateRight(z, x & 31);
        // rotateLeft(...) - z is taken first and the difference is then xored with rot.
        return Integer.rotateLeft(t - (a ^ t), 30) - z ^ rot;
    }

    /** Maps each of the first 32 values through the mixed state. */
    public int[] transformInts(int[] in) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x3289FF28;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            // The arm depends only on y's low five bits rotating the constant; case 3 is the arm
            // that reads v.
            switch (Integer.rotateRight(847904552, y & 31) & 0x3) {
                case 0 -> x ^= Integer.reverseBytes(x) ^ x;
                case 1 -> x ^= y ^ x ^ y >>> (x & 31);
                case 2 -> y -= 847904552 - seed;
                case 3 -> y -= (847904552 + v) * 321 + x * x;
                default -> y += x << (v & 31);
            }

            // v enters here through its bit reversal and through (v | x).
            int t = y + ((Integer.reverse(v) ^ 0x3289FF28) - ((v | x) ^ x & 0x31));
            int u = t ^ (x + t) * 431;
            y = u ^ (seed + x) * 59 + (u >> (u & 31));

            // x and y carry across elements, so changing in[0] can change every later output.
            out[i] = Integer.rotateLeft(847904552, 9) - y ^ x;
        }

        return out;
    }

    /** Builds up to 64 mixed longs, counting down from n. */
    public List<Long> buildLongSeq(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int y = 847904696;
        int z = rev ^ 0x3289FFB8;

        List<Long> out = new ArrayList<>();
        // count is n clamped to 0..64, so negative n gives an empty list and n = 100 gives 64
        // values.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // k runs from count - 1 down to 0 and scales z in t and x in r.
            int k = count - 1 - i;
            int t = y + (Integer.rotateLeft(y, y & 31) - z * k);
            z = (z ^ x) + (z + z);
            int r = t + (x * k - ((x | z) ^ x & 0x1A));
            x ^= r - z + z * r;
            // Wrapping product compared with z; the branch decides whether z or r is rewritten.
            if ((x + z) * 223 != z) {
                z = ((z + z) * 171 + (x + x) * 839 ^ z) - Integer.rotateLeft(x, k & 31);
            } else {
                r -= (z + z) * 371 - (r ^ r);
            }

            y = r - Integer.rotateLeft(x, z & 31);
            for (int j = 4; j > 0; j -= 1) {
                y -= z - z;
                z = z & 0x22F ^ (z | z);
            }

            // Packs the mixed int into the high word and masked y into the low word.
            out.add((long) (Integer.rotateLeft(y, 28) + z ^ x) << 32 ^ y & 0xFFFFFFFFL);
        }

        return out;
    }

    /** Maps the first 64 characters of s, read backwards, to printable characters. */
    public String scrambleReverse(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x328A00B0;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the kept prefix backward.
            char c = s.charAt(len - 1 - i);

            // Parsed as (y - c) & 3, so each character picks one of four x or y updates.
            switch (y - c & 0x3) {
                case 0 -> y = 847904944 - x;
                case 1 -> x += Integer.rotateRight(x, 16) - Integer.rotateLeft(847904944, seed & 31);
                case 2 -> x += (x + 847904944) * 179 + (x - c);
                case 3 -> x = Integer.rotateRight(x, x & 31);
                default -> x += Integer.rotateLeft(x, x & 31);
            }

            int t = y - ((y ^ 0x328A00B0) + (y ^ x));
            // Multiplies x by c + 1 with wraparound.
            x += c * x;
            y = t ^ t * t + (t - x);
            // Output char lies in 32 to 95.
            sb.append((char) (((Integer.rotateLeft(847904944, 23) ^ x ^ y) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Copies entries under keys made of salt, the key and a mixed hex suffix. */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String salt) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 847904829;
        int z = bits ^ 0x328A003D;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = z - (z + x);
            int u = t - Integer.rotateLeft(t, seed & 31);
            int low = Integer.lowestOneBit(u) ^ x;
            int w = y + (low + ((u | seed) ^ u & 0x166));
            int r = x - (((x | kh) ^ x & 0x185) - (w ^ kh));
            y = w + (r - seed);
            // A wrapping product compared with r chooses whether y is remixed before z is set.
            if ((kh + y) * 173 > r) {
                y = r * u + (u + y) * 979 ^ y;
                z = u ^ y * u;
            } else {
                z = u ^ (y ^ seed) - (y >>> (r & 31));
            }
            x = (Integer.rotateRight(y, z & 31) ^ (z ^ y)) * z;

            // The hex suffix has 1 to 8 characters; colliding output keys keep only the later
            // value.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(y, 26) + z ^ x), String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Produces one printable character per character of s (at most 64). */
    public String hashString(String s) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847904449;
        int z = rb ^ 0x3289FEC1;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read last first, so output position 0 comes from the end of the kept
            // prefix.
            char c = s.charAt(len - 1 - i);
            int t = y ^ c ^ (Integer.rotateLeft(y, y & 31) ^ (seed + y) * 859);
            int u = x - (Integer.highestOneBit(t) ^ t ^ Integer.rotateRight(z, z & 31));
            int w = z + (z - u);
            if ((u + u) * 667 != u) {
                z = w + u;
                // Leaves t equal to t * (1 - t) with wraparound.
                t -= t * t;
            } else {
                z = w ^ Integer.reverse(t);
            }
            y = t - (seed + t) * 51;
            int mask = z | u;
            // Three rounds, each rotating y by u's low five bits and adding a multiple of y + u.
            for (int k = 0; k < 3; k++) {
                y -= Integer.rotateLeft(y, u & 31) + (y + u) * 787;
            }
            x = u - (mask ^ u & 0x3A5);
            // Output char lies in 32 to 95.
            sb.append((char) (((Integer.rotateLeft(y, 8) ^ x ^ z) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Folds up to 16x16 matrix cells into a long. */
    public long foldMatrixAlt(int[][] m) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847905313;
        int z = rb ^ 0x328A0221;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // Arithmetic right shift by the cell's low five bits; cells that are multiples of
                // 32 leave x unchanged here.
                x >>= v & 31;
                int t = z - (y ^ y);
                int u = t + t;
                int w;
                if (u * 955 != t) {
                    w = t + (t >>> (seed & 31));
                    y ^= (w | x) ^ w & 0x121;
                } else {
                    w = t ^ u * 619;
                }
                // Four rounds feed v into x and rebuild w from its bit reversal and the new x each
                // time.
                for (int k = 4; k > 0; k--) {
                    x += (x ^ v) - ((x | v) ^ x & 0x1BC);
                    w = Integer.reverse(w) ^ x;
                }
                z = Integer.reverseBytes(w) ^ x;
            }
        }

        // Packs the mixed int into the high word and masked y into the low word.
        return (long) (Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** Scales the first 32 values by factors from the mixed state. */
    public double[] scaleDoublesAlt(double[] in) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x3289FF3E;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);

            int[] arr = {Integer.highestOneBit(seed) ^ y, Integer.rotateRight(y, x & 31)};
            for (int k = 0; k < arr.length; k++) {
                int item = arr[k];
            }

            // The bit pattern enters only as a rotation distance, so only its lowest five bits
            // matter; 1.0, whose low word is zero, rotates by 0.
            int rot = Integer.rotateLeft(847904574, bits & 31);
            int t = rot ^ (Integer.bitCount(rot) ^ rot);
            x = t + (t + y);
            // y carries across elements, so each factor also depends on the earlier values.
            y ^= x >>> (seed & 31);

            // Factor from 1 to 128 over |y| + 1; zero stays zero and NaN stays NaN.
            out[i] = in[i] * (((Integer.rotateLeft(847904574, 14) + y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /** Produces one mixed byte per input byte (at most 32). */
    public byte[] xorBytes(byte[] in, int keyInt) {
        // State starts from keyInt and seed, so the same bytes give different outputs under
        // different keys.
        int y = Integer.reverse(keyInt ^ seed) ^ 0x3289FF18;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];

            // Parsed as (847904536 + y) * 339 - ((0x3289FF18 | y) ^ 0x208).
            int t = (847904536 + y) * 339 - ((0x3289FF18 | y) ^ 0x208);
            Integer.lowestOneBit(y);
            Integer.highestOneBit(y);

            for (int k = 0; k < 2; k++) {
                t ^= Integer.rotateLeft(847904536, 24);
            }

            int u = y ^ y - 847904536 + (seed ^ 0x3289FF18);
            int w = u ^ Integer.rotateRight(847904536, u & 31);
            for (int k = 0; k < 2; k++) {
                if (847904536 + w == t) {
                    t ^= w * b;
                } else {
                    w -= t ^ t;
                }
            }
            y = t - w ^ Integer.rotateRight(847904536, w & 31);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(847904536, 17) - y ^ t);
        }

        return out;
    }

    /** Hashes the first 64 characters of s together with salt. */
    public int hashTextAlt(String s, int salt) {
        // salt and seed together seed x, so equal strings hash differently under different salts.
        int x = salt ^ seed;
        int rev = Integer.reverse(x);
        int y = 847905229;
        int z = rev ^ 0x328A01CD;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = x - (Integer.rotateRight(x, x & 31) + (x >> (z & 31)));
            // Three rounds subtract the same reverse(t) ^ y from z, so z drops by three times that
            // amount with wraparound.
            for (int j = 0; j < 3; j++) {
                z -= Integer.reverse(t) ^ y;
            }

            y -= (c ^ z) + (t ^ Integer.reverse(z));
            int u = y + z;
            // Parsed as (y >>> (y & 31)) & 3.
            switch (y >>> (y & 31) & 0x3) {
                case 0 -> y += z ^ z;
                case 1 -> z = Integer.rotateLeft(z, seed & 31);
                case 2 -> y ^= u;
                case 3 -> z ^= Integer.lowestOneBit(seed) ^ z;
                default -> y >>= seed & 31;
            }
            // u ^ u is 0, so x becomes u ^ ((y + y) * 871).
            x = u ^ (u ^ u ^ (y + y) * 871);
        }

        return Integer.rotateLeft(y, 27) ^ x ^ z;
    }

    /** Maps each of the first 32 values through the mixed state. */
    public int[] transformIntsAlt(int[] in) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 847904982;
        int z = bits ^ 0x328A00D6;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            z -= (Integer.lowestOneBit(v) ^ z) + x * v;
            // Parsed as (seed * x) & 3, picking one of four updates.
            switch (seed * x & 3) {
                case 0 -> z -= (z | z) ^ z & 0x117;
                case 1 -> z -= Integer.highestOneBit(x) ^ x;
                case 2 -> x -= Integer.rotateRight(y, v & 31);
                case 3 -> y += (y + x) * 263 - Integer.rotateLeft(z, y & 31);
                default -> z += Integer.reverseBytes(z) ^ x;
            }
            // Left shift by seed's low five bits; the default seed gives 495022 & 31 = 14.
            x += y << (seed & 31);
            // Four rounds alternating y and z; z gains x + x each round via xor.
            for (int k = 0; k < 4; k++) {
                y ^= z >>> (z & 31) ^ ((z | x) ^ z & 0x26C);
                z ^= x + x;
            }

            y += x - x - Integer.rotateLeft(x, v & 31);

            // x, y and z carry across elements, so each output depends on all earlier values.
            out[i] = Integer.rotateLeft(y, 27) ^ x ^ z;
        }

        return out;
    }

    /** Splits the first 64 characters, read backwards, into chunks where the mixed state says so. */
    public List<String> splitChunksThird(String s) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847904743;
        int z = rb ^ 0x3289FFE7;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder k = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads backward, so chunks hold characters in reversed order.
            char c = s.charAt(len - 1 - i);
            z = (z + y) * 563 + (x - c);
            // Arithmetic shift of y by seed's low five bits, compared with x, picks the branch.
            if (y >> (seed & 31) <= x) {
                x ^= (Integer.lowestOneBit(seed) ^ z) + (x >> (x & 31));
                // Shifting y left by z's low five bits discards its high bits.
                y <<= z & 31;
            } else {
                z = (x + x) * 71;
            }
            int t = z | c;
            // Parsed as ((z & 0x268) ^ t) & 3.
            switch ((z & 0x268 ^ t) & 3) {
                case 0 -> x ^= Integer.rotateRight(z, y & 31);
                case 1 -> x ^= x - y;
                case 2 -> x += (z ^ y) - (Integer.highestOneBit(c) ^ y);
                case 3 -> z -= t ^ z & 0x397;
                default -> z ^= Integer.lowestOneBit(z) ^ y;
            }
            x ^= x * z;

            k.append(c);
            // A chunk closes when bits 1 and 2 of the mixed value are both clear; joining the
            // chunks gives the reversed prefix.
            if (((Integer.rotateLeft(y, 3) - z ^ x) & 6) == 0) {
                chunks.add(k.toString());
                k = new StringBuilder();
            }
        }

        // Flushes the remainder; empty input gives an empty list.
        if (k.length() > 0) chunks.add(k.toString());
        return chunks;
    }

    /** Mixes one int with the seed. */
    public int mixSingleAlt(int a) {
        int x = seed ^ a;
        int y = Integer.reverseBytes(x) ^ 0x328A024A;
        // x ^ (reverse(x) ^ x) equals reverse(x).
        int z = x ^ (Integer.reverse(x) ^ x);
        int t = 847905354 + (Integer.lowestOneBit(y) ^ z);
        int u = (a ^ y) - (z + (Integer.rotateRight(y, y & 31) ^ (y + t) * 985)) * t;
        // Arithmetic shift of t by u's low five bits.
        int w = t >> (u & 31);
        // Parsed as (w - (w << (t & 31))) ^ (rotateLeft(t, 13) - u).
        return w - (w << (t & 31)) ^ Integer.rotateLeft(t, 13) - u;
    }

    /** Mixes the gcd of two values derived from a and b with the seed state. */
    public long gcdMixAlt(int a, int b) {
        int[] arr = new int[4];
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int y = 847905209;
        int z = bits ^ 0x328A01B9;

        arr[0] = (847905209 + a) * 743;
        arr[1] = x - 847905209;
        arr[2] = x & 0x1C ^ (x | 0x328A01B9);
        arr[3] = z - z;

        // z ^ z is 0, so each slot adds ((arr[k] | z) ^ (z & 0x14D)) to y.
        for (int k = 0; k < arr.length; k++) {
            y -= (z ^ z) - ((arr[k] | z) ^ z & 0x14D);
        }

        int t = Integer.rotateLeft(z, a & 31) ^ (z & 0x110 ^ (z | y));
        int u = y >> (t & 31);
        int w = (t - Integer.rotateRight(t, seed & 31)) * y + (y - a);

        // Operands are at least 1, and widening before abs handles Integer.MIN_VALUE.
        long p = Math.abs((long) a) + (u & 0xFF) + 1L;
        long q = Math.abs((long) b) + (y & 0xFF) + 1L;

        // Euclid's algorithm on the two positive operands.
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // Parsed as u ^ (rotateLeft(y, 21) - w), then sign-extended and xored into the gcd.
        return p ^ (u ^ Integer.rotateLeft(y, 21) - w);
    }

    /** Mixes the gcd of two values derived from a and b with the seed state. */
    public long gcdMixThird(int a, int b) {
        int x = a ^ b ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = 847905246;
        int z = rb ^ 0x328A01DE;

        // Each of three rounds recomputes y from x and a alone and adds seed * x to z, so z gains
        // three times seed * x.
        for (int k = 0; k < 3; k++) {
            y = (x | a) ^ x & 0x20A;
            z += seed * x;
        }
        int t = z - x - ((y | z) ^ z & 0x174);
        // t ^ t is 0, so u is t - (t ^ a).
        int u = t + ((t ^ t) - (t ^ a));
        int w = x - (z >> (x & 31));

        // Both operands are at least 1, so the loop below ends with a positive gcd.
        long p = Math.abs((long) a) + (w & 0xFF) + 1L;
        long q = Math.abs((long) b) + (u & 0xFF) + 1L;

        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // Parsed as w ^ (rotateLeft(u, 4) + z), sign-extended before the xor.
        return p ^ (w ^ Integer.rotateLeft(u, 4) + z);
    }

    /** Counts trimmed tokens, each suffixed with a mixed hex digit. */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 847904780;
        int z = rev ^ 0x328A000C;

        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int th = (t == null) ? 0 : t.hashCode();

            // Wrapping square of x, used in both u and the update of x.
            int sq = x * x;
            int u = z + (x - x + sq);
            x += sq - (x + th);
            y ^= y + u + (y - x);
            // Equality of the wrapping product x * seed with y chooses which of x and z are
            // rebuilt.
            if (x * seed == y) {
                x = Integer.rotateLeft(x, u & 31) - ((u | u) ^ u & 0xCF);
                z = ((x | th) ^ x & 0x3D3) + (u - th);
            } else {
                z = u - ((x + x) * 113 ^ (seed ^ y));
            }

            // Suffix is 0 to 31 in hex, one or two characters; trimming comes first.
            String key = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(y, 15) + z ^ x) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return out;
    }

    /** Groups values into eleven mixed buckets, storing each value xor-ed with the state. */
    public Map<Integer, List<Integer>> groupByRemainder(int[] in) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 847904933;
        int z = rev ^ 0x328A00A5;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        // LinkedHashMap orders buckets by first use; buckets that receive no value are absent.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = in[i];

            y += (x + v) * 789;
            int t = z - Integer.rotateRight(z, x & 31);
            z = t - ((y | t) ^ y & 0x2E9);
            x = x - Integer.rotateLeft(x, z & 31) + (Integer.reverseBytes(seed) ^ y);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                // Four rounds add the same y-and-seed term to z.
                z += y + seed - Integer.rotateLeft(y, seed & 31);
            }

            // Sign cleared so % 11 gives 0 to 10.
            int bucket = ((Integer.rotateLeft(y, 14) ^ x ^ z) & 0x7FFFFFFF) % 11;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v xored with the z just computed, not v itself, and z changes per element.
            list.add(v ^ z);
        }

        return out;
    }

    /** Folds the first 32 values into a long. */
    public long foldLongsAlt(long[] in) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 847904960;
        int z = bits ^ 0x328A00C0;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long v = in[i];
            // Same high-low fold as Long.hashCode.
            int lo = (int) (v ^ (v >>> 32));

            // Runs exactly once, with j = 1.
            for (int j = 1; j > 0; j -= 1) {
                z ^= y;
                x += z + seed + (x - seed);
            }

            x += y - seed - (z ^ seed);
            // This shift is reused by all three z rounds below.
            int shift = x & 31;
            y = (y ^ (z << shift) + (y ^ seed)) + (lo + z) * 61;
            Integer.lowestOneBit(seed);

            for (int k = 0; k < 3; k++) {
                z ^= Integer.rotateRight(x, shift) ^ ((z | z) ^ z & 0x3C5);
            }
        }

        // Packs the mixed int into the high word and masked y into the low word.
        return (long) (Integer.rotateLeft(y, 30) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** Maps the first 64 characters of s to printable characters. */
    public String scrambleTextAlt(String s) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847904979;
        int z = rb ^ 0x328A00D3;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // A fresh three-slot array per character, built from t and y.
            int[] arr = new int[3];
            int t = x - (z + z - ((x | seed) ^ x & 0x6D));
            z ^= (c + z) * 635;
            arr[0] = t >> (t & 31);
            arr[1] = (seed + y) * 459;
            arr[2] = t << (y & 31);

            for (int k = 0; k < arr.length; k++) {
                // Each slot is subtracted from y before being xored into t with the byte-swapped
                // z.
                t ^= (Integer.reverseBytes(z) ^ z) + (y - arr[k]);
            }
            x = t - (t + t) * 887;
            // Two rounds with k = 0 and 1; k enters y's update through (x | k).
            for (int k = 0; k < 2; k++) {
                z += x >> (z & 31);
                y ^= (x | k) ^ x & 0x323;
            }

            // Output char lies in 32 to 95.
            sb.append((char) (((Integer.rotateLeft(y, 31) ^ x ^ z) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /** Returns running differences of mixed longs for the first 32 values. */
    public long[] prefixLongsAlt(int[] in) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847905146;
        int z = rb ^ 0x328A017A;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];

        // Each element subtracts its mixed long from acc, so out[i] is the negated wrapping sum of
        // the first i + 1 mixed values.
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = in[i];

            int t = x * v - ((x | z) ^ z & 0x70);
            x = t - (z * z ^ t - z);
            int u;
            // The unsigned shift equals z only when v's low five bits are 0 or z is 0.
            if (z >>> (v & 31) != z) {
                z -= y ^ x;
                u = x - y;
            } else {
                u = seed + x;
            }
            y = y - u ^ x - seed;

            // Mixed int in the high word, masked y in the low word.
            acc -= (long) (Integer.rotateLeft(y, 30) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;

            out[i] = acc;
        }

        return out;
    }

    /** Splits the first 64 characters, read backwards, into chunks where the mixed state says so. */
    public String[] splitChunksAlt(String s) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 847905305;
        int z = rev ^ 0x328A0219;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = y ^ (Integer.highestOneBit(seed) ^ z);
            x -= seed * z;
            // Three rounds: t grows by z + t while (x ^ t) differs from z; otherwise z is remixed.
            for (int j = 0; j < 3; j++) {
                if ((x ^ t) != z) {
                    t += z + t;
                } else {
                    z ^= t * t - (x + t) * 273;
                }
            }

            int u = z - (t + t);
            y = ((seed | x) ^ x & 0x229) - t * u;
            for (int k = 0; k < 3; k++) {
                // Wrapping product compared with x; for k = 0 this holds exactly when x is
                // positive.
                if (x * k < x) {
                    x = (x + u) * 767;
                } else {
                    y -= (seed | x) ^ x & 0x1FA;
                }
            }
            z = u ^ (x << (seed & 31) ^ (y ^ c));

            cur.append(c);
            // A chunk closes when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(y, 27) ^ x ^ z) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the remainder; joining the chunks gives the reversed prefix.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Builds up to 64 mixed longs, counting down from n. */
    public List<Long> buildLongSeqAlt(int n) {
        int rb = Integer.reverseBytes(seed ^ n);
        int y = 847904668;
        int z = rb ^ 0x3289FF9C;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int rot = Integer.rotateRight(z, z & 31);
            // y ^ ((count - 1 - i) ^ y) is count - 1 - i, so y is reset to the countdown index on
            // each step.
            y ^= count - 1 - i ^ y;

            for (int j = 2; j > 0; j -= 1) {
                if (((z | z) ^ z & 0x2A4) != 19) {
                    rot = (y | z) ^ y & 0x3C4;
                } else {
                    rot += z ^ j;
                }
            }

            // Three rounds, each subtracting seed + rot from y and updating z from rot.
            for (int k = 0; k < 3; k++) {
                y -= seed + rot;
                z += ((z | rot) ^ z & 0x29) - (Integer.reverse(rot) ^ z);
            }

            // Mixed int in the high word, masked y in the low word.
            out.add((long) (Integer.rotateLeft(y, 7) - z ^ rot) << 32 ^ y & 0xFFFFFFFFL);
        }

        return out;
    }

    /** Mixes up to 32 values and sorts the result, descending when asked. */
    public int[] sortInts(int[] in, boolean descending) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 847905292;
        int z = bits ^ 0x328A020C;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int[] arr = new int[3];
            // y ^ (y ^ seed) is seed, so y is reset to seed for each element.
            y ^= y ^ seed;
            int t = x - (seed + z) * 821;
            arr[0] = (t + y) * 113;
            arr[1] = Integer.rotateRight(z, t & 31);
            arr[2] = Integer.rotateRight(y, y & 31);

            for (int k = 0; k < 3; k++) {
                z += (arr[k] + y) * 25;
            }

            z += t + t - (y ^ t);
            // x carries the element into the next element's t, so outputs depend on earlier inputs
            // before sorting.
            x = t ^ (v ^ z);
            out[i] = Integer.rotateLeft(y, 4) + z ^ x;
        }

        // insertion sort
        for (int k = 1; k < len; k += 1) {
            // Holds the value being inserted while earlier values that order after it shift one
            // slot right.
            int n = out[k];
            int d;
            // The descending flag swaps the comparison; strict comparisons stop at equal values,
            // so equal entries keep their relative order, and at most 32 entries keep the
            // quadratic cost small.
            for (d = k - 1; d >= 0 && (descending ? out[d] < n : out[d] > n); d -= 1) {
                out[d + 1] = out[d];
            }
            // d + 1 is the first slot whose left neighbour stays in place, or 0.
            out[d + 1] = n;
        }

        return out;
    }

    /** Mixes two ints with the seed. */
    public int mixPairThird(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverse(x);
        int t = x - 847904642 * a;
        int u = t + 847904642;
        int w = (t + t) * 95;
        int r;
        // w - w is 0, so this branch runs only when w is 0.
        if (w - w == w) {
            int q = w - ((Integer.highestOneBit(seed) ^ w) + Integer.rotateRight(t, a & 31));
            r = q + (t ^ q);
        } else {
            // Left shift of w by seed's low five bits.
            r = w - ((w << (seed & 31)) - u);
        }

        for (int k = 2; k > 0; k--) {
            if (((0x3289FF82 | k) ^ 0x82) != 847904642) {
                r = 847904642 >>> (r & 31) ^ (t + r) * 797;
            } else {
                r ^= 847904642 + r - seed * 847904642;
            }
        }

        int s = 847904642 - ((seed ^ t) - Integer.rotateLeft(r, t & 31));
        // The rotation minus r is taken first and then xored with t.
        return Integer.rotateLeft(s + (a * r + (Integer.bitCount(r) ^ s)), 29) - r ^ t;
    }

    /** Mixes one int with the seed. */
    public int mixSingleThird(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int y = 847904875;
        int z = (rev ^ 0x328A006B) - Integer.rotateRight(x, x & 31);
        for (int l = 2; l > 0; l--) {
            int t = y + (Integer.bitCount(x) ^ x);
            y = t - (((t | l) ^ t & 0x21C) + Integer.rotateRight(z, t & 31));
        }

        // A signed comparison with n picks whether z or y is updated.
        if ((Integer.reverse(seed) ^ z) >= n) {
            z = (seed ^ y) + ((y | y) ^ y & 0x309 ^ z);
        } else {
            y ^= seed ^ z;
        }

        // Parsed as ((x + x) - (y * y)) ^ x.
        int t = x + x - y * y ^ x;
        int u = (y + y) * 213 ^ y;
        int w = z - (u - t);
        return t ^ Integer.rotateLeft(u, 1) ^ w;
    }

    /** Prefix xor of mixed longs for the first 32 values. */
    public long[] prefixLongs(int[] in) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 847904921;
        int z = bits ^ 0x328A0099;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];

        long acc = 0L;
        for (int i = 0; i < len; i++) {
            // Parsed as y ^ (y - in[i]).
            int t = y ^ y - in[i];
            x = (x + x) * 315;
            y = t + (z >> (z & 31));
            // Key is ((x | z) ^ (x & 0x136)) & 3; values 2 and 3 both take the default arm.
            switch (((x | z) ^ x & 0x136) & 3) {
                case 0 -> z -= (x >>> (y & 31)) - z * x;
                case 1 -> x ^= y ^ x;
                default -> y ^= Integer.highestOneBit(seed) ^ y;
            }
            // acc is xored with each mixed long, so out[i] is the xor of the first i + 1 values
            // and out[i] ^ out[i - 1] gives back the i-th.
            acc ^= (long) (Integer.rotateLeft(y, 28) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /** Hashes the first 64 characters of s together with salt. */
    public int hashText(String s, int salt) {
        int x = salt ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = 847904837;
        int z = rb ^ 0x328A0045;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = x - Integer.rotateLeft(y, x & 31);
            int u = (t + y) * 849;
            int w = (z & 0x218 ^ (z | t)) - (y - y);
            // The char's low five bits set both the rotation that picks the arm and the shift in
            // arm 2.
            int shift = c & 31;
            switch (Integer.rotateLeft(y, shift) & 3) {
                // reverseBytes widens the char to int first, moving its low byte into the top
                // byte.
                case 0 -> w ^= Integer.reverseBytes(c) ^ y;
                case 1 -> w -= w * y - (c + u) * 857;
                case 2 -> u += u << shift;
                case 3 -> u -= (w + y) * 141;
                default -> w = (u >> (w & 31)) + ((c | w) ^ w & 0x103);
            }
            // Parsed as w ^ ((u ^ seed) + rotateLeft(y, seed & 31)).
            z = w ^ (u ^ seed) + Integer.rotateLeft(y, seed & 31);
            x = u ^ z * seed;
            y = Integer.rotateRight(y, z & 31) + (seed ^ z);
        }

        // The rotation minus z is computed first, then xored with x.
        return Integer.rotateLeft(y, 29) - z ^ x;
    }

    /** Mixes two ints with the seed. */
    public int mixFold(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3289FF97;
        for (int k = 0; k < 2; k++) {
            y += (y + 847904663) * 693;
        }
        // Parsed as (0x3289FF97 | x) ^ 0x317 ^ (y - x).
        int z = (0x3289FF97 | x) ^ 0x317 ^ y - x;
        // Three rounds; z gains x each time, ending at its start plus 3x with wraparound.
        for (int k = 3; k > 0; k--) {
            y -= Integer.rotateRight(y, y & 31);
            z += x;
        }
        int t = y - (z - seed);
        // Parsed as x ^ (rotateLeft(z, 2) - t).
        return x ^ Integer.rotateLeft(z, 2) - t;
    }

    /** Mixes the gcd of two values derived from a and b with the seed state. */
    public long gcdMixFourth(int a, int b) {
        int x = a ^ b ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = 847904684;
        int z = rb ^ 0x3289FFAC;
        int rounds = 4;
        int shift;
        // The do-while runs four times with rounds 4, 3, 2, 1; shift is a's low five bits and is
        // reused below.
        do {
            shift = a & 31;
            y ^= x << shift;
            x = (x + z) * 231 + (x ^ rounds);
        } while (--rounds > 0);
        for (int k = 0; k < 3; k++) {
            x -= (y ^ x) + (z - x);
        }
        int t = y ^ y * z;
        // Parsed as (z - (x + x)) ^ ((x ^ a) + rotateLeft(x, shift)).
        int u = z - (x + x) ^ (x ^ a) + Integer.rotateLeft(x, shift);

        // Both operands are at least 1, so the loop ends with a positive gcd.
        long p = Math.abs((long) a) + (x & 0xFF) + 1L;
        long q = Math.abs((long) b) + (t & 0xFF) + 1L;

        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // Sign-extended state xored into the gcd.
        return p ^ (x ^ Integer.rotateLeft(t, 8) ^ u);
    }

    /** Scales the first 32 values by factors from the mixed state. */
    public double[] scaleDoublesThird(double[] in) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 847904695;
        int z = rev ^ 0x3289FFB7;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = z + ((seed + x) * 809 - Integer.rotateLeft(y, z & 31));
            // Two rounds with k = 1 then 0; the bit pattern enters t in each.
            for (int k = 1; k >= 0; k--) {
                t += (x + bits) * 935;
                x += ((x | y) ^ x & 0x3BE) - (x + k) * 545;
            }
            int u = x - ((Integer.bitCount(t) ^ y) - Integer.rotateRight(t, seed & 31));
            int w = t - (t >>> (y & 31));
            y += (w + seed) * 579;
            z = w - ((w ^ seed) + ((u | y) ^ u & 0x1FD));
            // Equality of reversed seed xored with y against the low bit pattern picks how x and z
            // are rebuilt.
            if ((Integer.reverse(seed) ^ y) == bits) {
                x = u - y;
                z -= bits * z ^ z + x;
            } else {
                x = u + (y * z - (z + z));
            }
            // Factor from 1 to 128 over |z| + 1; zero stays zero and NaN stays NaN.
            out[i] = in[i] * (((Integer.rotateLeft(y, 30) ^ x ^ z) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /** Groups values into five mixed buckets, storing each value xor-ed with the state. */
    public Map<Integer, List<Integer>> groupIntoFive(int[] in) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847905201;
        int z = rb ^ 0x328A01B1;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        // TreeMap orders buckets 0 to 4 ascending whatever the fill order.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = in[i];
            y += seed * x;
            // Four rounds, z growing from x before y absorbs x * z.
            for (int k = 0; k < 4; k++) {
                z += (x | z) ^ x & 0x3F;
                y ^= x * z;
            }
            int t = x + ((x | x) ^ x & 0x247);
            z -= t - t + Integer.rotateLeft(z, t & 31);
            for (int k = 0; k < 3; k++) {
                z = z - (t + z) * 179 ^ (y + y) * 163;
            }
            // The rotation distance is (t - (reverse(t) ^ z)) & 31.
            x = Integer.rotateLeft(y, t - (Integer.reverse(t) ^ z) & 31);

            // Sign cleared so % 5 gives 0 to 4.
            int bucket = ((Integer.rotateLeft(y, 29) + z ^ x) & 0x7FFFFFFF) % 5;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v xored with the current z rather than v.
            list.add(v ^ z);
        }

        return out;
    }

    /** Groups values, last first, into seven mixed buckets, storing each value xor-ed with the state. */
    public Map<Integer, List<Integer>> groupReversedIntoSeven(int[] in) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 847905186;
        int z = bits ^ 0x328A01A2;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            // Reads values from the last kept one back to index 0.
            int v = in[len - 1 - i];
            int t = z - (x - seed);
            // Value 3 falls to the default arm.
            switch ((Integer.bitCount(y) ^ t) & 3) {
                case 0 -> t ^= Integer.bitCount(v) ^ y;
                case 1 -> x ^= ((seed | x) ^ x & 4) + Integer.rotateLeft(t, t & 31);
                case 2 -> x += (t | v) ^ t & 0x19;
                default -> t += x * y ^ seed * t;
            }
            // t + (x - t) is x with wraparound, so z becomes x.
            z = t + (x - t);
            x = x - (z ^ z ^ (Integer.reverse(y) ^ y)) - ((y ^ z) - (y << (seed & 31)));
            for (int k = 0; k < 2; k++) {
                // Two rounds, each adding x - z to y.
                y += x - z;
            }

            // Sign cleared so % 7 gives 0 to 6.
            int bucket = ((Integer.rotateLeft(y, 31) ^ x ^ z) & 0x7FFFFFFF) % 7;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ z);
        }

        return out;
    }

    /** Mixes one int with the seed. */
    public int mixBits(int a) {
        int x = seed ^ a;
        int y = Integer.bitCount(x) ^ 0x3289FF72;
        int z = 847904626 + (Integer.rotateLeft(x, 18) ^ (847904626 + x) * 579);
        int acc = z + (z - z);
        int t = y - y + Integer.rotateRight(x, a & 31);
        for (int k = 0; k < 3; k++) {
            // Each round computes x from t and seed only, so all three rounds give the same x and
            // acc gains seed ^ x three times.
            x = t >>> (t & 31) ^ ((t | seed) ^ t & 0x1AC);
            acc += seed ^ x;
        }
        int u = x - a + ((acc | acc) ^ acc & 0x294);
        for (int k = 3; k > 0; k--) {
            // Wrapping product compared with x chooses whether acc or u changes.
            if ((x + acc) * 991 != x) {
                acc ^= Integer.highestOneBit(a) ^ acc;
            } else {
                u ^= Integer.bitCount(acc) ^ acc;
            }
        }
        // Rotated acc minus u, then xored with x.
        return Integer.rotateLeft(acc, 9) - u ^ x;
    }

    /** Groups values into twelve mixed buckets, storing each value xor-ed with the state. */
    public Map<Integer, List<Integer>> groupIntoTwelve(int[] in) {
        int bits = Integer.bitCount(seed);
        int y = 847905038;
        int z = bits ^ 0x328A010E;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = in[i];
            // Parsed as ((z | v) ^ (z & 0x15A)) - ((y - v) ^ (z << (v & 31))).
            int t = ((z | v) ^ z & 0x15A) - (y - v ^ z << (v & 31));
            y -= y >>> (y & 31);
            int u = t ^ Integer.rotateRight(z, z & 31);
            // z + (y - z) is y, so z becomes y.
            z += y - z;
            for (int k = 0; k < 3; k++) {
                int w = u ^ (z + z) * 677;
                u = w + (w ^ y ^ z * y);
            }

            // Sign cleared so % 12 gives 0 to 11.
            int bucket = ((u ^ Integer.rotateLeft(y, 23) ^ z) & 0x7FFFFFFF) % 12;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v xored with the current z.
            list.add(v ^ z);
        }

        return out;
    }

    /** Maps the first 64 characters of s to printable characters. */
    public String scrambleTextThird(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 847905232;
        int z = bits ^ 0x328A01D0;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // A signed comparison of the wrapping product x * seed with x chooses between remixing
            // z and updating x from c.
            if (x * seed > x) {
                z = (z + ((x ^ seed) + (z + x) * 759) + y) * 839 ^ (y ^ y);
            } else {
                x ^= Integer.rotateRight(y, z & 31) - Integer.rotateLeft(x, c & 31);
            }
            int t = x + (x + x);
            int rot = Integer.rotateLeft(z, z & 31);
            x = t + (rot - (y + seed) * 331);
            // Key is ((x + y) * 393) & 3; value 3 takes the default, which adds seed to y.
            switch ((x + y) * 393 & 3) {
                case 0 -> z = z & 0x12A ^ (z | y) ^ (x ^ seed);
                case 1 -> z ^= ((z | z) ^ z & 0x225) - (seed ^ z);
                case 2 -> x += x * x + ((x | y) ^ x & 0x18);
                default -> y += seed;
            }
            y -= (z + z) * 869;
            // Output char lies in 32 to 95.
            sb.append((char) (((Integer.rotateLeft(y, 5) + z ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Returns the last index (of the first 32) whose mixed state equals target, or -1. */
    public int findMatchIndexAlt(int[] values, int target) {
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int y = 847905242;
        int z = rev ^ 0x328A01DA;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = z ^ z * y - (y + x);
            x ^= (seed + y) * 823;
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(y, x & 31) < k) {
                    y += seed ^ x;
                } else {
                    t -= (Integer.lowestOneBit(seed) ^ y) + Integer.rotateRight(y, y & 31);
                }
            }
            z = t - (x + x ^ x - x);
            // Parsed as ((z + v) * 785) ^ (x >> (v & 31)); v enters the state only here.
            y = (z + v) * 785 ^ x >> (v & 31);
            // The last matching index overwrites any earlier one.
            if ((Integer.rotateLeft(y, 8) - z ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    /** Copies entries under keys made of salt, the key and a mixed hex suffix. */
    public Map<String, String> rekeyMapThird(Map<String, String> in, String salt) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847905293;
        int z = rb ^ 0x328A020D;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            x -= x + kh ^ ((z | y) ^ z & 0x29C);
            // Four rounds with j from 3 to 0, so highestOneBit(j) takes 2, 2, 1, 0.
            for (int j = 3; j >= 0; j--) {
                int t = y ^ (Integer.lowestOneBit(kh) ^ x) + (z + kh) * 781;
                y = t - (Integer.highestOneBit(j) ^ t ^ t >> (t & 31));
            }
            int u = z ^ ((kh | z) ^ z & 0x10C ^ y - x);
            z = u ^ (x ^ y) + Integer.rotateRight(u, x & 31);

            // The hex suffix has 1 to 8 characters; colliding output keys keep only the later
            // value.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(y, 15) - z ^ x), String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Scales the first 32 values by factors from the mixed state. */
    public double[] scaleDoublesFourth(double[] in) {
        int rev = Integer.reverse(seed);
        int y = 847904377;
        int z = rev ^ 0x3289FE79;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = (y | z) ^ y & 0x139;
            // y and z are updated only from each other and constants, so they run the same
            // sequence for every input of the same length.
            y ^= (t >>> (z & 31)) + (Integer.reverse(t) ^ y);
            z -= (t | t) ^ t & 0x3B1;
            Integer.lowestOneBit(t);
            // Input reaches the result only through u; highestOneBit keeps just the top set bit,
            // so for example low words 4 to 7 all give 4.
            int u = Integer.highestOneBit(bits) ^ z;
            out[i] = in[i] * (((u ^ Integer.rotateLeft(y, 11) ^ z) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /** Splits the first 64 characters into chunks where the mixed state says so. */
    public String[] splitChunksFourth(String s) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 847905151;
        int z = rb ^ 0x328A017F;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            y += Integer.bitCount(seed) ^ x;
            int t = z | c;
            x -= (z & 0x3E5 ^ t) + (y ^ y);
            // Arithmetic shift of x by its own low five bits compared with the char code.
            if (x >> (x & 31) >= c) {
                x = x + (y * c + ((x | x) ^ x & 0x138)) + (y + z);
            } else {
                y = (y + z) * 551;
            }
            z -= (t ^ z & 0x10C) - Integer.rotateRight(z, z & 31);

            cur.append(c);
            // A chunk closes when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(y, 14) ^ x ^ z) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the remainder; joining the chunks gives the first 64 characters.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Produces one mixed byte per input byte position (at most 32). */
    public byte[] xorBytesAlt(byte[] in, int keyInt) {
        int x = keyInt ^ seed;
        int rev = Integer.reverse(x);
        int y = 847904892;
        int z = rev ^ 0x328A007C;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];
            // A signed comparison of x ^ y with y decides whether y is rebuilt from z.
            if ((x ^ y) > y) {
                Integer.reverseBytes(x);
                y = (Integer.reverse(z) ^ z) - Integer.rotateRight(z, x & 31);
            }
            int t = (x | y) ^ x & 0x78;
            y += y - t + ((seed | y) ^ y & 0xFA);
            for (int k = 0; k < 3; k++) {
                // Parsed as t -= (x - t) ^ ((t + y) * 355).
                t -= x - t ^ (t + y) * 355;
            }
            z = t - x * x;
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(y, 14) - z ^ x);
        }

        return out;
    }

    /** Maps each of the first 32 values through the mixed state. */
    public int[] transformIntsThird(int[] in) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 847905214;
        int z = rev ^ 0x328A01BE;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = x + (Integer.lowestOneBit(z) ^ y);
            y ^= t >> (z & 31);
            // Four rounds, k = 3 to 0, each shifting y left by v's low five bits.
            for (int k = 3; k >= 0; k--) {
                y = (y << (v & 31) ^ z - z) - ((z << (seed & 31)) - (t + k) * 907);
            }
            // (t - t) ^ (z ^ y) is z ^ y, so x becomes t - (z ^ y).
            x = t - (t - t ^ (z ^ y));
            z ^= ((z | y) ^ z & 0x20E) - (seed ^ z);
            out[i] = Integer.rotateLeft(y, 24) - z ^ x;
        }

        return out;
    }

    /** Mixes the gcd of two values derived from a and b with the seed state. */
    public long gcdMixFifth(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x328A014E ^ Integer.reverse(x);
        int base = 51752;
        if (Integer.rotateRight(51752, 1) == 5) {
            y ^= 51752 - a - (0xCA28 ^ a);
        } else {
            x -= ((0xCA28 | x) ^ 0x208) + (51752 + y) * 301;
        }
        int rot = Integer.rotateLeft(y, x & 31);
        // Key is ((rot + rot) * 329) & 3; values 2 and 3 take the default, which changes rot and
        // leaves base at its start value.
        switch ((rot + rot) * 329 & 3) {
            case 0 -> base = 51752 - (51752 + y ^ (Integer.highestOneBit(y) ^ y));
            case 1 -> base = 51752 + ((y | a) ^ y & 0x11C);
            default -> rot ^= 51752 >>> (seed & 31);
        }
        int t = base - ((Integer.reverseBytes(a) ^ base) - (rot + base) * 287);

        // Both operands are at least 1, so the loop below ends with a positive gcd.
        long p = Math.abs((long) a) + (rot & 0xFF) + 1L;
        long q = Math.abs((long) b) + (t & 0xFF) + 1L;

        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // Sign-extended state xored into the gcd.
        return p ^ (rot ^ Integer.rotateLeft(t, 31) ^ y);
    }
}
