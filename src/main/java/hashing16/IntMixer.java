/*
 * Derives deterministic pseudo-random values from ints, longs, bytes, doubles, strings, grids and
 * string maps, each as a fixed function of the input and the public seed field. Every method
 * copies seed into local state, usually with an int s plus helper words a and b. It then folds the
 * input in one element at a time and returns values built from the final or per-step state. No
 * method writes seed or salt, so calls are independent and their order does not matter. Changing
 * seed between calls changes every later result. Null inputs give empty results, and most methods
 * read at most 32 array elements, 64 characters or a 16 by 16 grid.
 */
package hashing16;

import hashing.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class IntMixer {

    /**
     * Final and set only by the constructor, so it holds the same value for the lifetime of the
     * instance.
     */
    public final long salt;
    /**
     * Public and mutable; each method reads it afresh on every call, so results for the same input
     * change whenever a caller assigns a new value.
     */
    public int seed;

    /**
     * Fixes both fields to constants, so two newly built instances produce identical output until
     * seed is changed on one of them.
     */
    public IntMixer() {
        seed = 869225;
        salt = 855357750L;
    }

    /**
     * Returns one long per element of the first 32 values, and a null array gives an empty array.
     * The state words a and b are carried from element to element, so each output depends on every
     * earlier input as well as its own.
     */
    public long[] mixToLongs(int[] values) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x32FBB94C;
        int b = 855357772;
        // Caps the work at 32 elements; an input of 40 ints yields a 32-long result and ignores
        // the last 8.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        // Running XOR of every packed step value; out[i] stores the accumulator after step i
        // rather than that step alone.
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];

            int t = b - ((a + a) * 551 ^ Integer.rotateLeft(a, s & 31));
            b = t + (a - a ^ s + seed) ^ ((a | seed) ^ a & 0x2B2);

            for (int k = 0; k < 3; k++) {
                b = seed * s;
            }

            a = (a + b) * 817 ^ v * s;
            // Shift binds tighter than & and ^, so the high 32 bits come from the mixed int and
            // the low 32 bits are b read as unsigned.
            acc ^= (long) (Integer.rotateLeft(b, 27) ^ s ^ a) << 32 ^ b & 0xFFFFFFFFL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Replays a keyed mix over the first 32 elements and reports an index whose mixed value equals
     * key, or -1 if none does or arr is null or empty. Because s starts from seed ^ key, the same
     * array can match at different positions for different keys.
     */
    public int indexOf(int[] arr, int key) {
        int s = seed ^ key;
        int a = Integer.reverseBytes(s) ^ 0x32FBB9D4;
        int b = 855357908;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Overwritten on every match and never breaks out of the loop, so the highest matching
        // index is returned. If positions 3 and 9 both match, the result is 9.
        int idx = -1;

        for (int i = 0; i < count; i++) {
            int v = arr[i];

            int t = b ^ Integer.rotateRight(a, seed & 31) - Integer.rotateLeft(s, s & 31);
            int u = t ^ (t + s ^ s - t);
            int w = u ^ (v ^ s) + (u << (seed & 31));

            int k = 2;
            do {
                if (Integer.rotateLeft(w, s & 31) <= w) {
                    s += s - a;
                } else {
                    w ^= Integer.rotateLeft(w, seed & 31);
                }
            } while (--k > 0);

            b = Integer.highestOneBit(s) ^ s;

            // In these expressions + and - bind tighter than ^, so this compares (rotateLeft(b,
            // 15) + a) ^ s against key.
            if ((Integer.rotateLeft(b, 15) + a ^ s) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, with sel mixed into the starting
     * state. The same bytes under a different sel give a different output.
     */
    public byte[] scrambleBytes(byte[] bytes, int sel) {
        int s = sel ^ seed;
        int a = Integer.reverse(s) ^ 0x32FBB9FD;
        int b = 855357949;
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = bytes[i];

            int t = a + (((a | b) ^ a & 0xB7) - (a + v) * 299);
            a = t ^ ((b | seed) ^ b & 0x2B8) - (b + t);

            b ^= b;

            int shift = s & 31;
            int m;
            // v is a byte, so it is sign-extended before the int comparison; a byte of 0x80
            // compares as -128.
            if (a >>> shift == v) {
                b += ((a | s) ^ a & 0x31A) - (b >> shift);
                m = s & 0x374 ^ (s | s);
            } else {
                m = s ^ (Integer.reverseBytes(seed) ^ a);
            }

            s = m - (m >>> (a & 31) ^ b * m);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 5) ^ s ^ a);
        }
        return out;
    }

    /**
     * Mixes two ints and the seed into one int through a short pipeline. The three-entry tmp array
     * feeds x, and x then picks one of four updates. The result is fully determined by a, b and
     * seed.
     */
    public int combineInts(int a, int b) {
        int[] tmp = new int[3];
        int h = b ^ a ^ seed;
        int x = Integer.bitCount(h) ^ 0x32FBBC97;
        int t = h ^ ((h | a) ^ h & 0x25E) + (855358615 >>> (x & 31));

        tmp[0] = t - t;
        tmp[1] = 855358615 + x;
        tmp[2] = 855358615 + t;

        for (int i = 0; i < 3; i++) {
            x += (Integer.reverse(tmp[i]) ^ 0x32FBBC97) + 855358615 * t;
        }

        int u = 855358615 - Integer.rotateLeft(t, t & 31);
        int w = t + (u - t);

        // Multiplying by 727 can overflow, but & 3 still yields 0 to 3 because two's-complement
        // AND keeps the low bits. For example, -5 & 3 is 3, so every case label can be reached.
        switch ((x + a) * 727 & 3) {
            case 0:
                x += seed * x;
                break;
            case 1:
                x = Integer.rotateRight(w, seed & 31);
                break;
            case 2:
                u ^= (w | x) ^ w & 0x1CE;
                break;
            default:
                x -= (u | x) ^ u & 0xB;
                break;
        }

        int m = a ^ u;
        // Parsed as (rotateLeft(...) + x) ^ w. Inside the rotate, & binds tighter than ^, giving
        // (m & 0x7B) ^ (m | m) ^ (seed + w).
        return Integer.rotateLeft(m & 0x7B ^ (m | m) ^ seed + w, 13) + x ^ w;
    }

    /**
     * Maps one int key to one int through a single branch on a shifted copy of u. key enters both
     * through s = seed ^ key and directly through t * key.
     */
    public int scrambleInt(int key) {
        int s = seed ^ key;
        int t = (Integer.reverse(s) ^ 0x32FBB9FC) - ((s | 0x32FBB9FC) ^ s & 0x1B9);
        int h = s + (t * s + (t + seed) * 91);
        int u = 855357948 + t * key;
        int w;

        // Signed comparison: a shift that moves a one into the sign bit makes the left side
        // negative, which selects the first branch.
        if (u << (u & 31) <= u) {
            w = u - (h ^ seed);
            t ^= (h | t) ^ h & 0x3E ^ (Integer.highestOneBit(h) ^ w);
        } else {
            w = u - ((key | u) ^ u & 0x120);
        }

        int r = t - Integer.rotateRight(w, w & 31);
        return Integer.rotateLeft(w, 3) - r ^ h;
    }

    /**
     * Returns one mixed int per input for the first 32 values, with s, a and b carried across
     * elements. Equal inputs at different positions therefore usually give different outputs.
     */
    public int[] transformInts(int[] input) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x32FBBB14;
        int b = 855358228;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];

            // s + v may overflow, and the comparison is signed, so the branch depends on the
            // wrapped sum.
            if (s + v <= a) {
                s += b << (seed & 31) ^ s - v;
                b -= a ^ b;
            } else {
                b = Integer.rotateRight(b, seed & 31) + a * a;
            }

            int t = a - (s - a ^ b * a);
            s -= v ^ b ^ b << (b & 31);
            a = t ^ (b + t ^ s - t);
            out[i] = Integer.rotateLeft(b, 6) - a ^ s;
        }
        return out;
    }

    /**
     * Single-int mix with no loops. The switch picks one of its cases from bits of a, and the
     * final sign test on b decides whether r or m is adjusted before the result is packed.
     */
    public int hashInt(int value) {
        int s = seed ^ value;
        int b = 855358700;
        int a = Integer.bitCount(s) ^ 0x32FBBCEC;
        int t = s - ((a ^ value) + (s + a) * 497);
        int m = t ^ t;

        // a is fixed for a given seed, so this case choice is the same for every value under one
        // seed; only seed changes which case runs.
        switch ((a + 855358700) * 307 & 3) {
            case 0:
                m -= (seed | a) ^ a & 6;
                break;
            case 1:
                a = Integer.rotateLeft(a, seed & 31);
                break;
            case 2:
                b = a - 855358700 ^ a - value;
                break;
            case 3:
                a = a & 0x312 ^ (seed | a);
                break;
            default:
                a *= 855358700;
                break;
        }

        // Computed after the switch so it sees any rotation or masking that the chosen case
        // applied to a.
        int r = a - (a + a) * 801;

        if ((m ^ m) >= b) {
            r += m - seed + (Integer.reverse(b) ^ r);
        } else {
            m -= (b & 0x34E ^ b) + ((m | b) ^ m & 0x37C);
        }

        return Integer.rotateLeft(b, 30) - r ^ m;
    }

    /**
     * Returns a string of printable characters, one per input character, over at most the first 64
     * characters; null is treated as empty and gives "".
     */
    public String hashText(String value) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x32FBBB93;
        int b = 855358355;
        String input = (value == null) ? "" : value;
        int count = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            // Reads the capped prefix back to front. For "abc" the characters are processed as c,
            // b, a, and output position 0 belongs to 'c'.
            char ch = input.charAt(count - 1 - i);

            a ^= s ^ seed ^ ch;
            s = s + a + (b >> (seed & 31));
            b ^= s * b;

            switch ((s + a) * 955 & 3) {
                case 0:
                    a += a + b - (Integer.bitCount(b) ^ s);
                    break;
                case 1:
                    a *= b;
                    break;
                default:
                    b += s + s ^ b * s;
                    break;
            }

            // Masking with 0x3F gives 0 to 63, and adding 32 maps that onto the characters from
            // space through underscore.
            sb.append((char) (((Integer.rotateLeft(b, 23) - a ^ s) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads weights over 12 buckets driven by the first 64 characters, read back to front. Each
     * character adds between 1 and 4 to exactly one bucket, so for n characters the counts sum to
     * between n and 4n.
     */
    public int[] bucketCounts(String text) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x32FBB9BF;
        int b = 855357887;
        String input = (text == null) ? "" : text;
        int count = Math.min(input.length(), 64);
        // The bucket count is taken from counts.length below, so resizing this array alone changes
        // the modulus.
        int[] counts = new int[12];

        for (int i = 0; i < count; i++) {
            char ch = input.charAt(count - 1 - i);

            b += a >>> (b & 31);
            int t = seed + s - (a ^ s);
            s ^= t >> (s & 31);
            a = t - (Integer.reverseBytes(ch) ^ s);

            int k = 2;
            do {
                if ((Integer.bitCount(a) ^ s) <= s) {
                    s = Integer.rotateLeft(b, b & 31) + (seed + a);
                } else {
                    b -= b - k;
                }
            } while (--k > 0);

            // Clearing the sign bit keeps the remainder non-negative. A mixed value of -1 becomes
            // 2147483647, and 2147483647 % 12 is 7.
            int idx = ((Integer.rotateLeft(b, 15) ^ s ^ a) & 0x7FFFFFFF) % counts.length;
            // The weight comes from the low two bits of a, so it is 1, 2, 3 or 4.
            counts[idx] += (a & 3) + 1;
        }
        return counts;
    }

    /**
     * Builds one mixed int per element of the first 32 inputs and returns those mixed values
     * sorted, not the inputs themselves. desc selects descending order.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x32FBBCB1;
        int b = 855358641;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];

            int t = (Integer.reverseBytes(b) ^ b) - a * s;

            // The rotate amount comes from s itself, so the case chosen depends on both the value
            // and the bit count of s.
            switch (Integer.rotateRight(s, s & 31) & 3) {
                case 0:
                    t ^= (t + s) * 251 - (t - t);
                    break;
                case 1:
                    b = Integer.lowestOneBit(v) ^ b;
                    break;
                case 2:
                    t -= b >> (b & 31);
                    break;
                case 3:
                    s = (s | t) ^ t & 0x393;
                    break;
                default:
                    s -= s + s - (s + b);
                    break;
            }

            for (int k = 0; k < 2; k++) {
                int u = b + s;
                if (u != s) {
                    s = t - t ^ u;
                } else {
                    t = ((b | b) ^ b & 0x29D) - (b >> (t & 31));
                }
            }

            a = seed ^ t ^ t;
            s ^= (a + s) * 241;
            // The value stored here is a function of the carried state; the input reaches it
            // through b in case 1 of the switch.
            out[i] = Integer.rotateLeft(b, 22) - a ^ s;
        }

        // Plain insertion sort over at most 32 items. It shifts larger (or smaller, when desc)
        // entries right until key fits.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison never moves past an equal value, so equal outputs keep their
            // generation order.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs into one long, walking them from last to first. Only the
     * final state is packed, so a null or empty array returns a value that depends on seed alone.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x32FBB9C6;
        int b = 855357894;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            // Reverse walk: with three values the order is values[2], values[1], values[0].
            long v = values[(count - 1) - i];
            // Folds the long to an int by XORing its halves. For 0x0000000100000002 the fold is 2
            // ^ 1 = 3.
            int h = (int) (v ^ (v >>> 32));

            int bits = Integer.bitCount(h) ^ b;
            b = b ^ Integer.lowestOneBit(a) ^ bits;
            int t = (s ^ s - a) + (b + b);

            for (int k = 0; k < 3; k++) {
                if (a + b <= t) {
                    t = Integer.rotateLeft(a, seed & 31) - (t & 0x134 ^ (t | b));
                } else {
                    a += seed * a + (Integer.lowestOneBit(a) ^ b);
                }
            }

            s = t + (b - h);

            for (int k = 1; k > 0; k--) {
                int j = k - 1;
                if (Integer.rotateRight(a, j & 31) == j) {
                    a ^= ((seed | a) ^ a & 0xF5) - (Integer.reverse(s) ^ a);
                } else {
                    a = a * b ^ seed * a;
                }
            }
        }
        // High word is rotateLeft(b, 1) ^ s ^ a; low word is b unsigned.
        return (long) (Integer.rotateLeft(b, 1) ^ s ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to a 16 by 16 region of an int grid row by row into one long. Null rows are
     * skipped, and ragged rows are fine because each row uses its own length.
     */
    public long hashMatrix(int[][] matrix) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x32FBBBE7;
        int b = 855358439;
        int rowCount = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rowCount; r++) {
            int[] row = matrix[r];
            // A null row contributes nothing and leaves the state unchanged for the next row.
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);

            for (int c = 0; c < colCount; c++) {
                int v = matrix[r][c];

                int shift = b & 31;
                int t = s - (((b | seed) ^ b & 0x207) - (a >> shift));

                switch (t << shift & 3) {
                    case 0:
                        Integer.rotateRight(a, a & 31);
                        break;
                    case 1:
                        b ^= t - seed + ((a | b) ^ a & 0x34E);
                        break;
                    default:
                        a = t >> (t & 31) ^ (a ^ v) ^ a;
                        break;
                }

                // Runs four times with k from 4 down to 1, so the last term a * (k - 1) is zero on
                // the final pass.
                for (int k = 4; k > 0; k--) {
                    b -= (Integer.rotateRight(b, b & 31) + (a >>> (a & 31))) * seed - a * (k - 1);
                }

                b ^= b >>> (a & 31) ^ (Integer.lowestOneBit(v) ^ a);

                // s is reset from b and the current cell, so the next cell starts from state tied
                // to this one.
                s = b - v;
            }
        }
        // Shift binds tighter than +, so the high word is (rotateLeft(b, 13) + a) ^ s.
        return (long) (Integer.rotateLeft(b, 13) + a ^ s) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Mixes x, y and seed into offsets and then takes a gcd of the offset magnitudes with the
     * Euclidean algorithm. The gcd is XORed with the mix words before it is returned.
     */
    public long gcdLong(int x, int y) {
        int h = x ^ y ^ seed;
        int rev = Integer.reverseBytes(h);
        int a = rev ^ 0x32FBB9FC;
        int d = h - rev;
        int b = a + ((a | a) ^ a & 0x284 ^ (855357948 + seed) * 345);
        int g = (b | d) ^ b & 0x8F;

        int k = 4;
        do {
            int t = g ^ b + d + (b >>> (seed & 31));
            g = (d ^ k) - (t & 0x5F ^ (t | b));
        } while (--k > 0);

        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Each operand is
        // raised by 1 to 256, so both start at 1 or more and the loop always ends.
        long p = Math.abs((long) x) + (d & 0xFF) + 1L;
        long q = Math.abs((long) y) + (g & 0xFF) + 1L;
        // Euclid by remainders. For p = 14 and q = 21: 14 % 21 = 14 gives 21 and 14, 21 % 14 = 7
        // gives 14 and 7, 14 % 7 = 0 gives 7 and 0, so p ends as 7.
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix also
        // flips every bit in the upper half of the gcd.
        return p ^ (d ^ Integer.rotateLeft(g, 3) ^ b);
    }

    /**
     * Folds x, y and seed into one int. x also enters the result directly through the final XOR.
     */
    public int mixWithSeed(int x, int y) {
        int s = y ^ x ^ seed;
        int a = Integer.bitCount(s) ^ 0x32FBBA52;
        int b = 0x32FBBA52 ^ a + seed - Integer.rotateRight(a, seed & 31);

        for (int k = 3; k > 0; k--) {
            int j = k - 1;
            // The conditional has the lowest precedence here, so each of the three passes, with j
            // = 2, 1 and 0, subtracts either s * s or a * j.
            b -= ((s | a) ^ s & 0x202) < j ? s * s : a * j;
        }

        int h = s - (s * seed ^ s >>> (s & 31));
        int m = seed ^ h;
        return x ^ m ^ m ^ (h ^ Integer.rotateLeft(b, 31));
    }

    /**
     * Returns a list of packed longs whose length is length clamped to 0 through 64. length is
     * also XORed into the starting state, so it sets both the list size and its contents.
     */
    public List<Long> sequence(int length) {
        int s = seed ^ length;
        int b = 855358472;
        int a = Integer.bitCount(s) ^ 0x32FBBC08;
        List<Long> list = new ArrayList<Long>();
        // A negative length gives an empty list, and 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, length));

        for (int i = 0; i < limit; i++) {
            int t = s ^ Integer.rotateLeft(a, i & 31) + (s + i) * 355
                    ^ (a + a) * 235 + (Integer.lowestOneBit(i) ^ b);
            int u = t ^ (Integer.reverse(b) ^ t);
            s = u - ((a + u) * 425 ^ u + b);
            a = a ^ s ^ s << (seed & 31);

            int k = 3;
            do {
                b = (b >> (a & 31)) + (seed ^ b);
                a = (b + s) * 557 - (a + s);
            } while (--k > 0);

            // Packs (rotateLeft(b, 7) + a) ^ s into the high word and b, unsigned, into the low
            // word.
            list.add((long) (Integer.rotateLeft(b, 7) + a ^ s) << 32 ^ b & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Produces one printable character per input character for the first 64, read back to front.
     * Each character sets its own shift and rotation amounts, so single-character changes alter
     * how the state moves from that point on.
     */
    public String digestText(String input) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x32FBBC65;
        int b = 855358565;
        String str = (input == null) ? "" : input;
        int count = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = str.charAt((count - 1) - i);

            int t = a - ((b | a) ^ b & 0x380);
            // Uses only the low five bits of the character as a shift, so 'A' (65) shifts by 1.
            int shift = ch & 31;
            int u = s - ((t >> shift) + ((seed | s) ^ s & 0x11A));
            int rot = u & 31;

            switch (Integer.rotateLeft(b, rot) & 3) {
                case 0:
                    u = t - ch;
                    break;
                case 1:
                    t += b * t;
                    break;
                case 2:
                    t -= Integer.rotateLeft(b, b & 31) + t * ch;
                    break;
                case 3:
                    b = Integer.rotateRight(t, rot);
                    break;
                default:
                    b >>>= shift;
                    break;
            }

            int w = (u ^ u) + Integer.rotateLeft(b, t & 31);
            a = t ^ (Integer.lowestOneBit(ch) ^ b ^ w + t);
            s = Integer.rotateRight(w, shift) - ch * a;

            // Like the other text digests, it maps the masked state onto the characters from space
            // through underscore.
            sb.append((char) (((Integer.rotateLeft(b, 26) + a ^ s) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Checksums up to a 16 by 16 region of a grid into one long. Null rows are skipped, and each
     * cell updates a, b and s in turn.
     */
    public long checksumMatrix(int[][] matrix) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x32FBBC4F;
        int b = 855358543;
        int rowCount = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int v = matrix[r][c];

                b -= (Integer.lowestOneBit(a) ^ b) - (a >> (v & 31));

                int t;
                // Signed comparison of a ^ v against b selects how t and a are refreshed before
                // the shared update below.
                if ((a ^ v) <= b) {
                    t = s + b;
                    a = b >> (seed & 31) ^ (t ^ seed);
                } else {
                    t = s ^ b ^ b << (s & 31);
                }

                a = (t ^ v) - (a + b) * 629;

                int k = 2;
                do {
                    t = (t ^ (a + b ^ ((a | v) ^ a & 0x2E3))) * b;
                } while (--k > 0);

                int u = t ^ (t + b) * 667;
                s = u - (u >>> (b & 31) ^ u - a);
            }
        }
        // High word is rotateLeft(b, 30) ^ s ^ a; low word is b unsigned.
        return (long) (Integer.rotateLeft(b, 30) ^ s ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Copies every entry of data into a new LinkedHashMap whose keys become prefix + key + a hex
     * suffix, in the same iteration order as data. The state carries from entry to entry, so an
     * entry's suffix depends on how many entries came before it.
     */
    public Map<String, String> hashKeys(Map<String, String> data, String prefix) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x32FBBB63;
        int b = 855358307;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty, modifiable map; a null prefix is treated as "".
        if (data == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so neither triggers
            // an exception.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            // Updated before each entry is processed, so even the first entry's suffix differs
            // from what the starting state alone would give.
            b ^= (a << (s & 31)) + (b - a);
            s ^= b;

            for (int i = 3; i > 0; i--) {
                int j = i - 1;
                if ((Integer.reverse(j) ^ a) <= b) {
                    s = s ^ Integer.bitCount(kh) ^ (s + a) * 45;
                } else {
                    s ^= s - j - (s + b) * 609;
                }
            }

            a -= seed + s;

            int m = 2;
            do {
                if ((a ^ b) >= b) {
                    b += b * s + (b ^ s);
                } else {
                    a ^= Integer.reverse(seed) ^ a;
                }
            } while (--m > 0);

            // The suffix is unsigned hex of 1 to 8 lowercase digits. If two entries produce the
            // same full key, the later value replaces the earlier one but keeps its original
            // position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 17) - a ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another 16 by 16 grid checksum that skips null rows. Each cell's value enters s through a
     * byte-reversed copy, and b is rebuilt from u and a.
     */
    public long checksumRows(int[][] rows) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x32FBBC51;
        int b = 855358545;
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int v = rows[r][c];

                int t = b - (s << (s & 31));

                for (int i = 4; i > 0; i--) {
                    t ^= (Integer.highestOneBit(t) ^ a) + (t + (i - 1)) * 111;
                }

                int sq = a * a;
                int u = (a + a) * 599 ^ sq ^ t;

                int k = 3;
                do {
                    int w = sq | sq;
                    u = u - a + (sq & 0x1FC ^ w);
                    a -= w ^ sq & 0x390;
                } while (--k > 0);

                // Byte-reversing v moves its low byte into the top of the word before it is mixed
                // with a * a.
                s = sq - (Integer.reverseBytes(v) ^ sq);
                b = u ^ u * a;
            }
        }
        return (long) (Integer.rotateLeft(b, 21) - a ^ s) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Splits the reversed first 64 characters into consecutive pieces; a state bit decides where
     * each piece ends. Joining the returned pieces gives the capped prefix reversed, and an empty
     * or null input gives an empty array.
     */
    public String[] splitString(String input) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x32FBBAD8;
        int b = 855358168;
        String str = (input == null) ? "" : input;
        int count = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            // Characters are taken last to first, so the pieces read in reverse. For "abcd", every
            // piece is drawn from "dcba".
            char ch = str.charAt((count - 1) - i);

            s = s * ch + (s << (s & 31));

            int t = b ^ a ^ (seed + b) * 829;
            b = t & 0x1E5 ^ (t | s) ^ a + a;

            int u = a ^ (s << (ch & 31) ^ (b ^ b));

            for (int k = 2; k > 0; k--) {
                int w = b - b;
                b = w - ((w + seed) * 985 - ((seed | u) ^ u & 0x30D));
            }

            a = u - (b >> (b & 31));
            cur.append(ch);

            // The current piece closes whenever bit 1 of the mixed value is zero, so a piece can
            // be a single character.
            if (((Integer.rotateLeft(b, 2) ^ s ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Emits any characters left after the last split, so no character is ever dropped.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like sequence, but start both sets the list size, clamped to 0 through 64, and seeds the
     * state. Each step also mixes in its index counting down.
     */
    public List<Long> sequenceFrom(int start) {
        int s = seed ^ start;
        int b = 855357985;
        int a = Integer.reverseBytes(s) ^ 0x32FBBA21;
        List<Long> out = new ArrayList<Long>();
        // A start of 0 or below gives an empty list.
        int count = Math.min(64, Math.max(0, start));

        for (int i = 0; i < count; i++) {
            int[] tmp = new int[3];
            // Counts down from count - 1 to 0, so with count 3 the steps see 2, 1, 0.
            int idx = (count - 1) - i;

            int t = b - ((a >> (idx & 31)) + (b + s));
            int shift = s & 31;
            int u = a ^ (Integer.rotateRight(t, shift) ^ s + idx);
            a = u ^ s * seed - (t + t) * 455;

            tmp[0] = (t | t) ^ t & 0xF8;
            tmp[1] = (seed | a) ^ a & 0xE7;
            tmp[2] = s >> (a & 31);

            for (int k = 0; k < 3; k++) {
                t += Integer.highestOneBit(tmp[k]) ^ a;
            }

            // Signed test on the shifted a; any result whose sign bit is set takes the first
            // branch.
            if (a << shift <= 5) {
                b = t - (idx ^ a ^ (seed ^ s));
            } else {
                b = t ^ (Integer.reverseBytes(1) ^ a ^ seed + s);
            }

            // High word is rotateLeft(b, 16) ^ s ^ a; low word is b unsigned.
            out.add((long) (Integer.rotateLeft(b, 16) ^ s ^ a) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Same contract as hashKeys: every entry is copied into an insertion-ordered map with a hex
     * suffix appended to its key. Here the suffix comes from s and a alone, and the key's text
     * does not affect it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> data, String prefix) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x32FBBC13;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());

            int t = s * s + ((s | a) ^ a & 0x2D4);

            for (int i = 0; i < 2; i++) {
                int u = t * 855358483;
                a = a - u + (u - (Integer.lowestOneBit(855358483) ^ 0x32FBBC13));
            }

            int w = t - (t - 855358483 ^ a + a) + (a - a);
            s = 0x32FBBC13 ^ w ^ w;

            // Null keys and values become "null", and a repeated full key keeps its first position
            // but takes the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(855358483, 6) ^ s ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Grid checksum that walks each row's capped cells from right to left, skips null rows and
     * folds the cells into b, s and a.
     */
    public long checksumCells(int[][] grid) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x32FBB96D;
        int b = 855357805;
        int rowCount = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int[] tmp = new int[2];
                // With colCount 3, the cells are read at indices 2, 1 and 0.
                int v = grid[r][(colCount - 1) - c];

                b += (s + b) * 847 - (b + v) * 383;

                tmp[0] = s - b;
                tmp[1] = (b + v) * 243;
                for (int k = 0; k < 2; k++) {
                    int t = tmp[k] + b;
                    s = Integer.rotateRight(s, b & 31) ^ t;
                }

                int u = s + (s ^ a);
                int w = u - ((Integer.reverseBytes(seed) ^ u) - (Integer.highestOneBit(u) ^ a));

                switch ((w ^ a) & 3) {
                    case 0:
                        b -= w + a ^ Integer.rotateLeft(w, w & 31);
                        break;
                    case 1:
                        Integer.rotateRight(a, v & 31);
                        Integer.lowestOneBit(b);
                        break;
                    case 3:
                        Integer.rotateLeft(a, v & 31);
                        break;
                    default:
                        break;
                }

                // s is rebuilt from the cell and a, so each cell's final s does not depend on the
                // s from the previous cell.
                s = (v + a) * 137;
            }
        }
        return (long) (Integer.rotateLeft(b, 24) + a ^ s) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Like gcdLong: a mix of x, y and seed offsets the operands of a Euclidean gcd, and the gcd is
     * XORed with a three-word mix.
     */
    public long gcdMix(int x, int y) {
        int[] tmp = new int[4];
        int h = x ^ y ^ seed;
        int b = 855357945;
        int a = Integer.reverseBytes(h) ^ 0x32FBB9F9;
        int d = h - (a + h);
        int shift = a & 31;
        tmp[0] = 855357945 >> shift;
        tmp[1] = (d | x) ^ d & 0x23D;
        tmp[2] = (seed + 855357945) * 823;
        tmp[3] = Integer.reverseBytes(d) ^ d;

        // Each tmp entry supplies only a shift amount, its low five bits, to the update of b.
        for (int t : tmp) {
            b += d + b ^ b << (t & 31);
        }

        int e = Integer.rotateLeft(d, d & 31) - (d >> shift);

        for (int i = 1; i > 0; i--) {
            e = e + (Integer.reverseBytes(seed) ^ a ^ a * a) + Integer.rotateRight(b, b & 31);
        }

        int g = a - (b + a) * 721;

        // The offsets from e and b are 1 to 256, so p and q are both at least 1 and the remainder
        // loop ends with their gcd in p.
        long p = Math.abs((long) x) + (e & 0xFF) + 1L;
        long q = Math.abs((long) y) + (b & 0xFF) + 1L;
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (Integer.rotateLeft(b, 29) ^ e ^ g);
    }

    /**
     * Returns one mixed int per element of the first 32 values, with a, b and s carried across
     * positions.
     */
    public int[] transformArray(int[] values) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x32FBB9F1;
        int b = 855357937;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];

            a = a - Integer.rotateLeft(s, a & 31) - (b + v);
            int t = b * a + (s + s);
            s = s + (s - v + (Integer.reverseBytes(a) ^ a)) + ((a | a) ^ a & 0x2E5);

            // Four passes, each rotating either s or t by an amount taken from the current state.
            for (int k = 4; k > 0; k--) {
                if (Integer.rotateRight(a, s & 31) <= a) {
                    s = Integer.rotateRight(t, v & 31) ^ seed * t;
                } else {
                    a += Integer.rotateRight(s, t & 31);
                }
            }

            b = t + (s * a + (t << (s & 31)));

            out[i] = Integer.rotateLeft(b, 17) - a ^ s;
        }
        return out;
    }

    /**
     * Feeds x through a MixHasher2 instance and then mixes the result with seed into one int.
     */
    public int mixValue(int x) {
        // A new MixHasher2 is built on every call, and its result replaces x in the state from
        // here on.
        int h = new MixHasher2().mixOne(x);
        int s = seed ^ h;
        int a = Integer.reverse(s) ^ 0x32FBBBFF;
        int t = s - Integer.rotateLeft(a, s & 31);
        int b = 0x32FBBBFF ^ t - a + (h + 855358463) * 273;
        int k = 2;
        do {
            int u = a + t;
            if (u > a) {
                b += (Integer.lowestOneBit(b) ^ t) + u;
            } else {
                b += Integer.rotateLeft(t, seed & 31);
            }
        } while (--k > 0);
        // Parsed as (rotateLeft(seed * a, 9) - a) ^ t.
        return Integer.rotateLeft(seed * a, 9) - a ^ t;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor from 1 to 128 and divides by
     * |a| + 1. A zero input therefore stays zero, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x32FBBB36;
        int b = 855358262;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern; for 1.0 and 2.0 those
            // bits are all zero, so such values feed zero here.
            int bits = (int) Double.doubleToLongBits(in[i]);

            int t = s + (s >>> (a & 31));
            int u = a + t ^ (Integer.highestOneBit(t) ^ t ^ (b ^ b));
            int shift = bits & 31;
            s = t - (b + u ^ Integer.rotateRight(b, shift));
            b ^= Integer.rotateRight(u, shift) - (Integer.lowestOneBit(b) ^ u);

            if (((u | s) ^ u & 0xE6) != 9) {
                s += Integer.rotateLeft(b, u & 31) + (Integer.reverse(b) ^ u);
                a = ((s | u) ^ s & 0x272) - (u - bits);
            } else {
                a = u + (u - seed - (u ^ u));
            }

            int k = 3;
            do {
                if (b + a == k) {
                    b ^= Integer.rotateRight(a, shift) + (s >>> (seed & 31));
                } else {
                    b -= (b + b) * 7 - (a + k) * 913;
                }
            } while (--k > 0);

            // The divisor is at least 1 because a is widened before Math.abs. With a factor of 10
            // and a = -4, an input of 3.0 becomes 3.0 * 10 / 5 = 6.0.
            out[i] = in[i] * (((Integer.rotateLeft(b, 31) + a ^ s) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Rescales each of the first 32 doubles by a factor from 1 to 128 divided by |a| + 1. a and b
     * carry state across positions.
     */
    public double[] transformDoubles(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int b = 855358571;
        int a = bitCount ^ 0x32FBBC6B;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int[] tmp = new int[3];
            int bits = (int) Double.doubleToLongBits(values[i]);

            int t = a << (b & 31);
            tmp[0] = Integer.rotateLeft(b, a & 31);
            tmp[1] = (t + bits) * 265;
            tmp[2] = (seed + t) * 463;
            // Each pass overwrites b, so only the last tmp entry, together with t and a, decides
            // b.
            for (int k = 0; k < 3; k++) {
                b = tmp[k] + t ^ (Integer.bitCount(a) ^ t);
            }

            b += (bits + a) * 221 ^ a << (seed & 31);
            int u = Integer.bitCount(seed) ^ a;

            switch (((u | a) ^ u & 0x30A) & 3) {
                case 0:
                    u ^= a - seed;
                    break;
                case 1:
                    u = a - seed - ((u | b) ^ b & 0x231);
                    break;
                default:
                    a = ((u | u) ^ u & 0x207) - (b ^ b);
                    break;
            }

            // Precedence makes the mask apply to u ^ (rotateLeft(b, 18) - a) before adding 1.0.
            out[i] = values[i] * (((u ^ Integer.rotateLeft(b, 18) - a) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read front to back, into consecutive pieces. A piece ends
     * when bit 0 of the mixed state is zero. Joining the pieces reproduces the capped prefix, and
     * null gives an empty array.
     */
    public String[] splitText(String text) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x32FBBAB0;
        int b = 855358128;
        String str = (text == null) ? "" : text;
        int count = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = str.charAt(i);
            if (a >>> (b & 31) == a) {
                a += seed + b;
            } else {
                s = b >> (a & 31);
            }
            b = b + (((s | seed) ^ s & 0x14A) + (s - a)) ^ seed * s;
            s ^= (b + s) * 297;
            cur.append(ch);

            // Closing a piece resets cur; the character that triggered the split stays in the
            // piece it closed.
            if (((Integer.rotateLeft(b, 22) + a ^ s) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Five-bucket counterpart of bucketCounts: each of the first 64 characters, read back to
     * front, adds 1 to 4 to one bucket.
     */
    public int[] bucketCounts5(String text) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x32FBBA80;
        int b = 855358080;
        String str = (text == null) ? "" : text;
        int count = Math.min(str.length(), 64);
        int[] counts = new int[5];

        for (int i = 0; i < count; i++) {
            char ch = str.charAt((count - 1) - i);

            int t = b + (s ^ Integer.reverseBytes(a) ^ (Integer.reverse(seed) ^ b));
            int u = (a + a) * 289 + (seed ^ a);
            b = t - (ch + a) * 535;

            int k = 3;
            do {
                a += a - b;
                int rot = Integer.rotateLeft(b, u & 31);
                b = b * seed + rot;
            } while (--k > 0);

            s = u + (u - a);

            // Clearing the sign bit before % 5 keeps the index between 0 and 4.
            int idx = ((Integer.rotateLeft(b, 15) ^ s ^ a) & 0x7FFFFFFF) % counts.length;
            counts[idx] += (a & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one printable character per character of the capped, reversed input, using the
     * two-entry temp array to feed s on each step.
     */
    public String hashString(String text) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x32FBBB2D;
        int b = 855358253;
        String input = (text == null) ? "" : text;
        int count = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            int[] temp = new int[2];
            char ch = input.charAt((count - 1) - i);
            int t = b + ((seed + a) * 765 + (Integer.lowestOneBit(ch) ^ a));
            s = (s >>> (seed & 31)) - ((seed + t) * 823 + (t - ch)) ^ (Integer.highestOneBit(a) ^ t);
            b = (s ^ seed) - (t - t);
            temp[0] = (ch | b) ^ b & 0x2BF;
            temp[1] = s >>> (seed & 31);

            for (int k = 0; k < 2; k++) {
                s ^= temp[k] * b;
            }

            for (int k = 0; k < 3; k++) {
                a = a ^ (a ^ s) ^ s + b - ((s | k) ^ s & 0x36F);
            }

            // Maps the masked state onto the characters from space through underscore, as the
            // other text digests do.
            sb.append((char) (((Integer.rotateLeft(b, 25) + a ^ s) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Front-to-back splitter for the first 64 characters. Joining the pieces reproduces that
     * prefix.
     */
    public String[] splitChunks(String input) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x32FBBC9A;
        int b = 855358618;
        String str = (input == null) ? "" : input;
        int count = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = str.charAt(i);

            if ((b + b) * 71 <= s) {
                b += b + a;
            } else {
                a += (a | b) ^ a & 0x3B8;
            }

            int t = a - (s - ch - (a ^ s));
            a = t + t * s;
            s = (s + s * ch >>> (ch & 31)) - Integer.rotateRight(a, a & 31);

            switch ((Integer.highestOneBit(b) ^ a) & 3) {
                case 0:
                    b = b - seed + (a + b);
                    break;
                case 1:
                    a += ((a | b) ^ a & 0x3C8) - (Integer.highestOneBit(seed) ^ b);
                    break;
                default:
                    s -= (a + b) * 863 + (b ^ a);
                    break;
            }

            b += s * s;
            cur.append(ch);

            // A piece closes only when the low three bits of the mixed value are all zero, so
            // pieces tend to be longer than those from splitText.
            if (((Integer.rotateLeft(b, 28) + a ^ s) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Rescales each of the first 32 doubles by a factor from 1 to 128 divided by |t| + 1, where t
     * is rebuilt for each element from the value's low 32 bits and b.
     */
    public double[] normalizeDoubles(double[] data) {
        int s = seed;
        Integer.bitCount(s);
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];
        int b = 855357975;
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int z = s ^ s;

            for (int k = 0; k < 3; k++) {
                if (((s | k) ^ s & 0x20B) <= 22) {
                    b += z - bits;
                } else {
                    s -= s - s;
                }
            }

            int t = (Integer.reverse(bits) ^ b) + (z + b) * 63 ^ z;
            int u = t * seed - (b + t);
            s = u - ((seed | u) ^ u & 0x1CF ^ (t + u) * 455);

            // The widened Math.abs keeps the divisor at 1 or more even when t is
            // Integer.MIN_VALUE.
            out[i] = data[i] * (((Integer.rotateLeft(b, 16) - t ^ s) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the first 32 elements, walked last to first, into buckets 0 to 8. Each element
     * is stored as v ^ a, not v.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x32FBBC21;
        int b = 855358497;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending order. Only buckets that receive a value appear,
        // so three inputs give at most three keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int idx = (count - 1) - i;
            int v = arr[idx];

            a = a + (s * a ^ a + b) + ((s >> (b & 31)) - Integer.rotateRight(b, seed & 31));
            if ((s ^ b) > a) {
                int t = s ^ (b ^ a);
                s = t + (b ^ t);
            } else {
                a = Integer.rotateRight(b, s & 31);
            }
            b ^= b << (s & 31);
            s ^= (a + a) * 917;

            // Clearing the sign bit before % 9 keeps the bucket between 0 and 8.
            int bucket = ((Integer.rotateLeft(b, 12) - a ^ s) & 0x7FFFFFFF) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Because a changes on every step, equal input values can be stored as different
            // numbers, even within one bucket.
            list.add(v ^ a);
        }
        return buckets;
    }
}
