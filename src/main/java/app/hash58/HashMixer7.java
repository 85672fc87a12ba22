/*
 * Seeded mixing routines that turn ints, longs, strings, byte arrays, int matrices and string maps
 * into ints, longs, strings, arrays, lists or maps. Each method starts a few local int registers
 * from the public seed and fixed constants, walks its input once (arrays and strings capped as the
 * class comment says), updates the registers with shifts, rotations, multiplies and XORs, and
 * builds its result from the final registers. No method writes seed or keeps other state between
 * calls, so a result depends only on the arguments and the seed in force at call time. Several
 * methods pack two ints into a long, and several run Euclid's gcd on values derived from their
 * arguments.
 */
package app.hash58;

import app.hash123.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing functions over ints, longs, strings and collections.
 * Inputs are capped (32 elements, 16x16 matrices, 64 characters) before mixing.
 */
public final class HashMixer7 {
    /**
     * Every method reads this as its starting state, and none writes it. Because it is public and
     * mutable, reassigning it between calls can change the output for the same arguments.
     */
    public int seed = 236794;
    public final long baseKey = 967716399L;

    /**
     * Maps one int to another: value enters through the XOR with seed, as a rotation distance in
     * the first loop, and directly in the formula for h.
     */
    public int mixInt(int value) {
        int c = seed ^ value;
        int bits = Integer.bitCount(c);
        int d = 967717224;
        int e = bits ^ 0x39ae3168;
        // Masking with & 31 keeps every shift or rotation distance in 0..31; Java would mask an
        // int shift count to five bits anyway.
        int f = e - (e << (seed & 31));
        for (int g = 0; g < 3; g++) {
            d = (f << (f & 31)) + Integer.rotateRight(f, value & 31);
            c -= Integer.rotateRight(d, seed & 31);
        }
        int b = seed ^ c;
        int a = b + (Integer.rotateRight(c, d & 31) + (b ^ d));
        int h = d + (a - value - (a + a) * 115);
        for (int g = 0; g < 4; g++) {
            c ^= Integer.rotateRight(h, h & 31) ^ (c + h) * 923;
        }
        // Rotating h by 15 before the XOR keeps h's bits from lining up with those of c and a.
        return Integer.rotateLeft(h, 15) ^ c ^ a;
    }

    /**
     * Folds at most the first 32 longs into one long. A null or empty array skips the loop, so the
     * result then comes only from seed and the starting constants.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int d = 967717353;
        int c = bits ^ 0x39ae31e9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Each long is folded to 32 bits by XORing its high half into its low half; for
            // example 0x0000000100000002L gives 1 ^ 2 = 3.
            int low = (int) (v ^ (v >>> 32));
            // The low five bits of the folded value serve as the shift distance for this element.
            int s = low & 31;
            int e = a ^ (c >> s ^ (Integer.reverse(a) ^ a)) ^ c >>> s;
            int f = d - d * d;
            a = e - seed * c;
            if (c - a >= 2) {
                f += Integer.rotateRight(a, s) + (a >> (c & 31));
                // Because c ^ c cancels and subtraction binds tighter than ^, c becomes low ^ (a -
                // c), computed with the old c.
                c ^= c ^ low ^ a - c;
            } else {
                a = (c + f) * 139 + (f + f) * 661;
            }
            d = (a << (f & 31)) - ((low | c) ^ c & 0x3bd);
        }
        int high = Integer.rotateLeft(d, 24) - c ^ a;
        // Packs high into the upper 32 bits and d into the lower 32. Masking d stops sign
        // extension: high = 1 and d = -1 give 0x00000001FFFFFFFFL rather than all ones.
        return ((long) high << 32) ^ (d & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index among the first 32 at which the running mixed state, XORed with a
     * fixed constant, equals target, or -1 if none match or values is null or empty. The test
     * compares the state, not values[i], with target, and each element feeds the state seen by
     * later ones through b and c.
     */
    public int findIndex(int[] values, int target) {
        int b = seed ^ target;
        int c = Integer.reverse(b) ^ 0x39ae2f2d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int position = -1;
        for (int i = 0; i < n; i++) {
            int d = c ^ Integer.rotateLeft(b, values[i] & 31);
            for (int j = 0; j < 4; j++) {
                int zero = d - d;
                d = d ^ zero + (967716653 + seed) ^ b << (b & 31);
            }
            int e = b + seed * d;
            b = e - (d ^ e);
            c = d - d * b;
            if ((Integer.rotateLeft(967716653, 6) ^ b ^ c) == target) {
                // The loop never breaks, so a later match overwrites an earlier one.
                position = i;
            }
        }
        return position;
    }

    /**
     * Emits exactly one output character per input character over the first 64, so the output
     * length is min(length, 64). Null is treated as empty and yields "".
     */
    public String scrambleText(String text) {
        int a = seed;
        int rev = Integer.reverse(a);
        int e = 967716806;
        int d = rev ^ 0x39ae2fc6;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);
            int f = d ^ (d * e ^ Integer.rotateLeft(e, seed & 31));
            // a -= a - f leaves a equal to f.
            a -= a - f;
            // + binds tighter than &, so branch is (a + e) & 3, one of 0..3; 2 and 3 both take the
            // last arm.
            int branch = a + e & 3;
            if (branch == 0) {
                e = (f | a) ^ f & 0x84;
            } else if (branch == 1) {
                f += e >>> (f & 31);
            } else {
                a += a * f;
            }
            e += (ch | a) ^ a & 0x309;
            d = f - f + (Integer.rotateRight(a, a & 31) - ((seed | e) ^ e & 0x181));
            // (x & 63) + 32 keeps each output char in 32..95, the printable ASCII run from space
            // to underscore; 0 maps to space and 63 to 95.
            out.append((char) (((Integer.rotateLeft(e, 26) ^ a ^ d) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes x, y and seed into two registers, takes the gcd of two positive longs built from |x|,
     * |y| and those registers, and XORs that gcd with a further mix.
     */
    public long gcdHash(int x, int y) {
        int a = x ^ y ^ seed;
        int rb = Integer.reverseBytes(a);
        int c = 967716718;
        int d = rb ^ 0x39ae2f6e;
        int rot = d & 31;
        // The branch depends on a after an arithmetic shift by the low five bits of d. It picks
        // either a smaller c with an adjusted d, or an offset a.
        if ((a >> rot) > 967716718) {
            d -= 967716718 << rot ^ Integer.rotateLeft(d, x & 31);
            c = 967716718 >>> (seed & 31);
        } else {
            a += 1935433436;
        }
        int m = Integer.rotateLeft(a, d & 31) + (a >> (seed & 31));
        int mixed = (a - c * x) * c;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte and 1 makes p at least 1.
        long p = Math.abs((long) x) + (mixed & 0xFF) + 1L;
        // q is likewise at least 1, so Euclid's loop runs at least once and never divides by zero.
        // Example: x = 6 with mixed & 0xFF = 5 and y = 3 with c & 0xFF = 5 give p = 12 and q = 9,
        // then 9, 3, 0, so p ends as 3.
        long q = Math.abs((long) y) + (c & 0xFF) + 1L;
        long r;
        // Euclid's algorithm: p ends as gcd of the two values
        while (q != 0L) {
            r = p;
            p = q;
            q = r % q;
        }
        // + binds tighter than ^, so the gcd is XORed with mixed ^ (rotateLeft(c, 22) + m).
        return p ^ (mixed ^ Integer.rotateLeft(c, 22) + m);
    }

    /**
     * Same search shape as findIndex: it returns the last index among the first 32 whose mixed
     * state matches target, else -1. Only the state, never v, is compared.
     */
    public int foldIndexOf(int[] values, int target) {
        int c = seed ^ target;
        int d = Integer.bitCount(c) ^ 0x39ae3099;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int position = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Shifts bind tighter than ^, so e is (c >> s) ^ (constant >> s), with s the low five
            // bits of seed.
            int e = c >> (seed & 31) ^ 967717017 >> (seed & 31);
            int b = e + (e + e + seed * d);
            // Counting down with j-- > 0 runs the body with j = 2, 1, 0.
            for (int j = 3; j-- > 0; ) {
                // This condition depends only on seed and j, not on the element.
                if (((0x39ae3099 | seed) ^ 0x91) >= j) {
                    b = ((0x39ae3099 | d) ^ 0x88) - (b >> (b & 31));
                } else {
                    d += (d >>> 25) + (Integer.reverse(seed) ^ b);
                }
            }
            int f = b - (d >>> (b & 31));
            c = f - (1935434034 + (d >>> (f & 31)));
            if ((Integer.rotateLeft(967717017, 4) ^ c ^ d) == target) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Hashes the first 64 characters; null counts as empty text. base is XORed with seed to start
     * c, so different bases start from different states.
     */
    public int hashString(String text, int base) {
        int c = base ^ seed;
        int bits = Integer.bitCount(c);
        int d = 967716977;
        int b = bits ^ 0x39ae3071;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);
            // Multiplying by 889 spreads each char over higher bits; int overflow wraps silently.
            int a = (c + ch) * 889;
            Integer.rotateLeft(b, ch & 31);
            for (int j = 0; j < 3; j++) {
                a += seed + b ^ b >> (b & 31);
            }
            d = a ^ c * ch - (ch + a) * 555;
            c -= Integer.bitCount(b) ^ b;
        }
        // + binds tighter than ^, so the result is (rotateLeft(d, 30) + b) ^ c.
        return Integer.rotateLeft(d, 30) + b ^ c;
    }

    /**
     * Builds one derived int per element of the first 32 and returns those derived values sorted,
     * in a new array of that length. The input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 967717367;
        int c = bits ^ 0x39ae31f7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((a + c) * 961 > a) {
                b = b - a + Integer.rotateLeft(b, seed & 31);
                c -= c << (c & 31);
            } else {
                c = a >> (v & 31);
            }
            int e = b >> (b & 31);
            a = e ^ (Integer.highestOneBit(e) ^ b) + (Integer.highestOneBit(b) ^ e);
            b ^= v ^ b ^ b * c;
            for (int j = 2; j-- > 0; ) {
                if ((Integer.bitCount(j) ^ a) >= 22) {
                    c += Integer.rotateLeft(b, a & 31);
                } else {
                    b ^= Integer.reverseBytes(j);
                }
            }
            // Each slot holds a derived value from the running state, not the input element.
            result[i] = Integer.rotateLeft(b, 19) - c ^ a;
        }
        // Insertion sort over at most 32 entries. Ascending [3, 1, 2]: key 1 shifts 3 right to
        // give [1, 3, 2], then key 2 shifts 3 right and stops at 1, giving [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = result[i];
            int j = i - 1;
            // Strict comparisons leave equal keys in their order, so the sort is stable.
            // descending flips the test so that smaller elements shift right.
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive pieces at points chosen by the mixed state
     * rather than by whitespace.
     */
    public List<String> splitWords(String text) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 967717134;
        int b = rev ^ 0x39ae310e;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);
            // Folds each char into a; overflow wraps.
            a = (a + ch) * 243;
            for (int j = 4; j-- > 0; ) {
                b -= a - c + (a << (b & 31));
                c -= Integer.rotateLeft(a, c & 31) - Integer.rotateRight(b, a & 31);
            }
            c -= a - seed - (b >> (c & 31));
            int d = b ^ ((b | b) ^ b & 0x24e);
            for (int j = 0; j < 4; j++) {
                c ^= a ^ ch;
                d -= d ^ c;
            }
            int e = d ^ c + c;
            b = e ^ (a ^ e) - (e + e) * 869;
            // The char is appended before the split test, so each char lands in exactly one word,
            // no word is empty, and joining the words rebuilds the processed prefix.
            sb.append(ch);
            // A word closes after the current char when bit 1 of the mixed value is clear.
            if ((2 & (Integer.rotateLeft(c, 2) + b ^ a)) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished tail. A null or empty text gives an empty list.
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        return words;
    }

    /**
     * Mixes the two ints with seed, then XORs the gcd of two positive longs built from |first|,
     * |second| and the registers with a final mix.
     */
    public long combineLong(int first, int second) {
        int c = first ^ second ^ seed;
        int rb = Integer.reverseBytes(c);
        int d = 967716820;
        int b = rb ^ 0x39ae2fd4;
        // c - (highestOneBit(c) ^ c) equals highestOneBit(c): for c = 12 (binary 1100), 8 ^ 12 = 4
        // and 12 - 4 = 8. When c is 0, e is 0.
        int e = c - (Integer.highestOneBit(c) ^ c);
        int f;
        int k = 2;
        // With k starting at 2, the do-while body runs exactly twice.
        do {
            int g0 = d - (Integer.reverseBytes(seed) ^ d);
            int h0 = Integer.bitCount(e) ^ g0;
            f = b + e;
            d = g0 - (h0 + f * 899);
        } while (--k > 0);
        int g = d + (Integer.rotateLeft(d, first & 31) ^ d * d);
        int m = g - g;
        int h = b - f * 501;
        int result;
        // & binds tighter than ^, so the test compares (h | seed) ^ (h & 0x300) with h.
        if (((h | seed) ^ h & 0x300) == h) {
            result = h - (seed ^ m);
            m += Integer.highestOneBit(e) ^ m;
        } else {
            result = h + (((m | first) ^ m & 0x33f) + m * e);
        }
        // Same positivity rule as in gcdHash: p and q are at least 1, so the gcd loop is well
        // defined.
        long p = Math.abs((long) first) + (e & 0xFF) + 1L;
        long q = Math.abs((long) second) + (m & 0xFF) + 1L;
        long r;
        while (q != 0L) {
            r = p;
            p = q;
            q = r % q;
        }
        // Subtraction binds before ^, so the gcd is XORed with e ^ (rotateLeft(m, 17) - result).
        return p ^ (e ^ Integer.rotateLeft(m, 17) - result);
    }

    /**
     * Folds at most 32 longs into one long, processing them first to last. Each is reduced to 32
     * bits by XORing its halves, as in mixLongs.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 967716791;
        int b = bits ^ 0x39ae2fb7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int low = (int) (v ^ (v >>> 32));
            int d = b ^ c - c + b * c;
            int s = low & 31;
            c = (d + c ^ Integer.rotateLeft(a, s)) + c;
            b = d - (d ^ low);
            for (int j = 0; j < 3; j++) {
                b += c >> (seed & 31);
                a ^= b - seed ^ Integer.rotateLeft(b, b & 31);
            }
            for (int j = 0; j < 4; j++) {
                // a | a is a, and & binds before ^, so the left side is a ^ (a & 0x85), which is a
                // with bits 0x85 cleared; for example 0x87 becomes 0x02.
                if (((a | a) ^ a & 0x85) > j) {
                    c += (seed + c) * 61 + Integer.rotateLeft(b, s);
                } else {
                    a -= b + j ^ c + b;
                }
            }
        }
        int high = Integer.rotateLeft(c, 12) - b ^ a;
        // Packs the high word above the masked low word c, as in mixLongs.
        return ((long) high << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Runs four fixed rounds on registers started from first ^ second ^ seed and a byte-reversed
     * copy, then combines them.
     */
    public int mixPair(int first, int second) {
        int c = first ^ second ^ seed;
        int b = Integer.reverseBytes(c) ^ 0x39ae2f0f;
        int d = 967716623;
        for (int i = 0; i < 4; i++) {
            d = d ^ (b - c);
            // d - d is zero, so b is XORed with the negation of b rotated by d's low five bits.
            b = b ^ (d - d - Integer.rotateLeft(b, d & 31));
        }
        c = c - ((b + d) * 729 + (c - seed));
        d = d ^ Integer.rotateRight(c, seed & 31);
        return c ^ (b - c - (d + b) * 595) ^ Integer.rotateLeft(d, 3) ^ b;
    }

    /**
     * Reads the first 64 characters from last to first and splits them into tokens, so joining the
     * tokens gives that prefix reversed; "abc" yields pieces that join to "cba".
     */
    public String[] tokenize(String text) {
        int a = seed;
        int c = Integer.reverse(seed) ^ 0x39ae2ea1;
        int b = 967716513;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // The index (length - 1) - i walks backwards over the capped prefix.
            char ch = safe.charAt((length - 1) - i);
            for (int j = 4; j-- > 0; ) {
                c ^= a - seed;
                a -= seed ^ c;
            }
            c = c ^ b + seed - Integer.rotateLeft(c, b & 31);
            a = c - a;
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(b) ^ c) != j) {
                    c -= Integer.rotateLeft(c, seed & 31) - (a + b);
                } else {
                    c = c ^ (Integer.lowestOneBit(a) ^ c);
                }
            }
            b = (b ^ c) + (c * ch);
            c = c ^ (Integer.reverse(c) ^ b);
            current.append(ch);
            // A token closes after the current char when bit 1 of the mixed value is clear; since
            // the char is appended first, no token is empty.
            if (((Integer.rotateLeft(b, 20) ^ a ^ c) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds an int matrix, capped at 16 rows and 16 columns per row, into one long. Rows of
     * different lengths are handled one by one.
     */
    public long foldMatrix(int[][] matrix) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int c = 967716535;
        int b = rb ^ 0x39ae2eb7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without touching the state; a null matrix skips everything.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // matrix[i][j] is the same element as row[j].
                int v = matrix[i][j];
                // Reads as b ^ (b & 0x171), which is b with bits 0x171 cleared.
                int d = (b | b) ^ b & 0x171;
                Integer.reverseBytes(d);
                Integer.reverseBytes(a);
                for (int k = 0; k < 4; k++) {
                    b ^= Integer.rotateRight(b, a & 31);
                }
                b = (a >> (a & 31)) - (a ^ a);
                int s = v & 31;
                a ^= b << s;
                c = d + (d >>> s ^ d - b);
            }
        }
        int high = Integer.rotateLeft(c, 25) + b ^ a;
        return ((long) high << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Spreads the first 64 characters over five counters and returns the array. A null or empty
     * text gives five zeros.
     */
    public int[] bucketCounts(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 967716927;
        int b = bits ^ 0x39ae303f;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);
            c -= b - ch;
            int d = a - Integer.rotateLeft(c, seed & 31);
            b = b + (c ^ seed ^ c * seed) ^ d ^ Integer.rotateRight(d, ch & 31);
            int e = d ^ d - b;
            for (int j = 0; j < 2; j++) {
                if (c * c <= b) {
                    e -= (e ^ e) - (e + e);
                } else {
                    e = c >> (seed & 31);
                }
            }
            a = e ^ (Integer.reverse(e) ^ e);
            // Clearing the sign bit before % 5 keeps the index in 0..4; for example -1 becomes
            // 2147483647, and % 5 gives 2. Each char adds (b & 3) + 1, between 1 and 4, so the
            // counts total between length and 4 * length.
            buckets[((Integer.rotateLeft(c, 12) - b ^ a) & 0x7FFFFFFF) % 5] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds at most 32 longs, first to last, into one long through registers a, b and c, then
     * packs b into the low word.
     */
    public long mixLongSeq(long[] values) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 967717387;
        int c = rb ^ 0x39ae320b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Reduces each long to 32 bits by XORing its halves.
            int low = (int) (v ^ (v >>> 32));
            int d = c ^ b * c - (c >> (a & 31));
            int e = b ^ (b + a) * 487 + (Integer.lowestOneBit(d) ^ a);
            a -= (a + a) * 19;
            b = Integer.rotateRight(e, e & 31);
            for (int j = 0; j < 3; j++) {
                int f = a * d;
                b = f + f;
            }
            // Only this line feeds the folded element into the state.
            c = d ^ ((low | b) ^ b & 0x204) + (a - seed);
        }
        int high = Integer.rotateLeft(b, 27) + c ^ a;
        return ((long) high << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Derives registers from the arguments and seed, adjusts one of them in a switch, then XORs a
     * gcd built from |first| and |second| with a final mix.
     */
    public long mixGcd(int first, int second) {
        int c = first ^ second ^ seed;
        int b = Integer.reverseBytes(c) ^ 0x39ae2e9c;
        // for (i = 1; i-- > 0;) runs its body once, with i = 0.
        for (int i = 1; i-- > 0; ) {
            int bits;
            if ((b + seed) * 377 > 967716508) {
                c = (0x39ae2e9c | b) ^ 0x84;
                bits = Integer.bitCount(seed);
            } else {
                bits = Integer.bitCount(967716508);
            }
            c ^= bits ^ b;
        }
        int e = 0xE522418C;
        // * binds before &, so the case is ((c - constant) * 585) & 3, the low two bits of the
        // product.
        switch ((c - 450739828) * 585 & 3) {
            case 0:
                e = 0xE522418C ^ (seed * c + Integer.rotateRight(b, c & 31));
                break;
            case 1:
                b ^= Integer.rotateLeft(c, b & 31);
                break;
            case 2:
                c += Integer.rotateRight(e, c & 31);
                break;
            case 3:
                e = 0xE522418C ^ (c + first) * 675;
                break;
            default:
                c -= (0xE522418C ^ first) + (Integer.reverse(c) ^ c);
        }
        int f = c + ((c | first) ^ c & 0x211);
        int g = b * first - (f << (seed & 31));
        // p and q are at least 1, so the gcd loop terminates with a positive result.
        long p = Math.abs((long) first) + (f & 0xFF) + 1L;
        long q = Math.abs((long) second) + (e & 0xFF) + 1L;
        long r;
        while (q != 0L) {
            r = p;
            p = q;
            q = r % q;
        }
        return p ^ (f ^ Integer.rotateLeft(e, 29) + g);
    }

    /**
     * Returns a new array of min(length, 32) mixed bytes; null gives a zero-length array. base is
     * XORed with seed to start a.
     */
    public byte[] mixBytes(byte[] bytes, int base) {
        int a = base ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x39ae3124;
        int c = 967717156;
        int length = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // Bytes sign-extend when widened, so 0xFF becomes -1 and its low five bits are 31.
            int v = bytes[i];
            int d = b + (a ^ Integer.highestOneBit(a) ^ (a ^ Integer.highestOneBit(a)));
            b = ((a - (d ^ (Integer.rotateRight(c, v & 31) - (d << (d & 31)))) - Integer.rotateLeft(a, a & 31)));
            c ^= Integer.rotateLeft(c, c & 31);
            for (int j = 1; j-- > 0; ) {
                c += a - v ^ (c + v) * 767;
                a = c - b - Integer.rotateLeft(b, c & 31);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) ((Integer.rotateLeft(c, 7) - b ^ (a)));
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long, visiting the capped prefix from its last element to
     * its first, so reordering the input changes the state each element sees.
     */
    public long foldLongsReverse(long[] values) {
        int a = seed;
        int c = Integer.bitCount(seed) ^ 0x39ae2e87;
        int b = 967716487;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            int low = (int) (v ^ (v >>> 32));
            int d = c ^ b + b - (c ^ a);
            b -= d - 1 ^ a - a;
            int e = a ^ (a ^ low) + (b - d);
            int s = low & 31;
            c = d - (Integer.rotateLeft(d, s) + (Integer.lowestOneBit(e) ^ d));
            int f = e + (e - low);
            // The first arm runs only when the byte-reversed element XOR f equals c exactly;
            // otherwise a is rebuilt from f and a rotation of b.
            if ((Integer.reverseBytes(low) ^ f) == c) {
                a = f + (f - b);
                c += (seed + c) * 855 - (c >>> s);
            } else {
                a = f ^ Integer.rotateLeft(b, f & 31);
            }
        }
        int high = Integer.rotateLeft(b, 24) - c ^ a;
        return ((long) high << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex
     * signature. The signature comes from state carried across entries, so it depends on the
     * entry's position and on earlier keys' hashes.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int a = seed;
        int c = Integer.bitCount(seed) ^ 0x39ae3069;
        int b = 967716969;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a new empty map, not null.
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf maps a null key to "null", so the hashCode call always has a string.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int d = c * a ^ b;
            // Reads as d ^ (d & 0x207), which is d with bits 0x207 cleared.
            int e = (d | d) ^ d & 0x207;
            if (e - hash != 7) {
                e += (e ^ seed) + (e ^ d);
                b = d ^ d + hash;
            } else {
                b = d - (e + a);
            }
            c = e + (e + b - (a + seed));
            // Multiplication binds before &, so the case is (b * a) & 3.
            switch (b * a & 3) {
                case 0:
                    c = Integer.rotateLeft(a, a & 31) ^ c;
                    break;
                case 1:
                    b = a << (b & 31);
                    break;
                case 2:
                    a = Integer.lowestOneBit(a) ^ c;
                    break;
                case 3:
                    b = seed + c;
                    break;
                default:
                    a += b - hash - (b >> (seed & 31));
            }
            int sig = Integer.rotateLeft(b, 7) + c ^ a;
            // Integer.toHexString writes the signature as unsigned hex without leading zeros:
            // prefix "p", key "k" and signature 255 give "pkff", and -1 gives "ffffffff". If two
            // entries build the same key, the later value replaces the earlier one, which keeps
            // its first position. A null value is stored as "null".
            out.put(safePrefix + key + Integer.toHexString(sig), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Sorts the first 32 values into up to four lists keyed 0..3. Keys appear in the order first
     * used, and each list stores v ^ b, not v itself.
     */
    public Map<Integer, java.util.List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int b = Integer.reverse(seed) ^ 0x39ae315f;
        int c = 967717215;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> groups = new LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d;
            if ((b + b) * 47 == a) {
                d = a ^ Integer.rotateRight(a, b & 31);
                b += Integer.rotateRight(c, c & 31);
            } else {
                d = a - (Integer.bitCount(c) ^ c);
            }
            a = d + v;
            int e = b + (c >>> (seed & 31));
            int f = c + (Integer.reverseBytes(e) ^ e);
            c = f ^ ((seed | f) ^ f & 0x58);
            b = e + (a + e ^ (a + c) * 479);
            // Runs once, with j = 0.
            for (int j = 1; j-- > 0; ) {
                c -= (b ^ b) < j ? (c + a) * 11 : a - c + (b >> (c & 31));
            }
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(c, 23) + b ^ a) & 0x7FFFFFFF) % 4;
            java.util.List<Integer> bucketList = groups.get(bucket);
            // A bucket's list is created on first use, so only buckets that receive a value appear
            // as keys.
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v ^ b);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks that join back to that
     * prefix.
     */
    public String[] chunkWords(String text) {
        int a = seed;
        int c = 0x39ae2f2e ^ Integer.reverse(seed);
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);
            // (a ^ a) is zero, so this adds (seed + a) * 129 to a.
            a -= (a ^ a) - (seed + a) * 129;
            int s = a & 31;
            int rot = Integer.rotateLeft(a, s);
            int t = ch & 31;
            int d = rot + Integer.rotateLeft(c, t);
            int b = Integer.rotateLeft(a, t);
            int branch = (Integer.highestOneBit(a) ^ b) & 3;
            if (branch == 0) {
                d ^= Integer.rotateRight(d, s) + (b - seed);
            } else if (branch == 1) {
                b = (b << s) + ((a | d) ^ a & 0x4d);
            } else {
                b -= (seed + d) * 587 - (b ^ b);
            }
            int e = b - d + (seed + a);
            for (int j = 4; j-- > 0; ) {
                b = b - (seed + b) ^ Integer.rotateRight(a, e & 31) + ((seed | a) ^ a & 0x1ce);
            }
            c = (b + e) * 779;
            current.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(e, 9) + c ^ a) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Like sortInts, this builds one derived int per element of the first 32 and returns them
     * insertion-sorted, stable, ascending or descending.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int a = seed;
        int c = Integer.reverse(seed) ^ 0x39ae318b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int b = a + (a + 967717259) * 897;
            // Shift binds before &, so the case is (constant >> (c & 31)) & 3; results 2 and 3
            // both take the default arm.
            switch (967717259 >> (c & 31) & 3) {
                case 0:
                    b += (b + v) * 393 + v * c;
                    break;
                case 1:
                    c = 967717259 + 967717259;
                    break;
                default:
                    b ^= (b ^ 0x39ae318b) - (967717259 - seed);
            }
            int d = c - 967717259 * b;
            c = d + (Integer.lowestOneBit(d) ^ d ^ (seed + d) * 599);
            a = b - (b + c) * 53;
            result[i] = Integer.rotateLeft(967717259, 30) - c ^ a;
        }
        // Same insertion sort as in sortInts.
        for (int i = 1; i < n; i++) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Walks the first 64 characters from last to first and emits one char in 32..95 for each, so
     * output position i corresponds to input position length - 1 - i.
     */
    public String scrambleReverse(String text) {
        int a = seed;
        int c = Integer.reverseBytes(seed) ^ 0x39ae2efd;
        int b = 967716605;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt((length - 1) - i);
            int d = (seed + b) * 803;
            int s = ch & 31;
            int e = a - (d ^ b >>> s);
            b += b + b + (Integer.bitCount(e) ^ c);
            c += Integer.rotateRight(e, c & 31);
            a = e - Integer.rotateLeft(e, e & 31);
            for (int j = 3; j-- > 0; ) {
                // Counting down, j takes 2, 1 and 0. Each pass compares c rotated right by j with
                // j.
                if (Integer.rotateRight(c, j & 31) > j) {
                    a = Integer.rotateLeft(b, s);
                } else {
                    b += (b | c) ^ b & 0x4c;
                }
            }
            switch (3 & Integer.rotateLeft(c, a & 31)) {
                case 0:
                    c += Integer.reverse(b) ^ a;
                    break;
                case 1:
                    a -= ch * a ^ (a + b) * 67;
                    break;
                default:
                    c = b + a;
            }
            // (x & 63) + 32 keeps the char printable, in 32..95.
            out.append((char) (((Integer.rotateLeft(b, 31) + c ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Counts keys formed from each of the first 32 strings, trimmed, plus a one- or two-digit hex
     * suffix in 0..1f. A null entry uses hash 0 and an empty base, so its key is the suffix alone.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int b = Integer.reverse(seed) ^ 0x39ae2f06;
        int c = 967716614;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 3; j++) {
                if ((b + j) != c) {
                    c += a ^ hash ^ (b ^ a);
                } else {
                    c = (seed + a) * 147;
                }
            }
            c += (b + a) * 381;
            int d = b - a * b;
            b = d ^ Integer.rotateRight(d, seed & 31) - (a ^ c);
            // The hash above comes from the untrimmed string, while the key uses the trimmed one.
            String raw = values[i] == null ? "" : values[i].trim();
            // (x & 31) limits the suffix to 0..31; for example " a " with 26 gives "a1a".
            String key = raw + Integer.toHexString((Integer.rotateLeft(c, 4) - b ^ a) & 31);
            Integer current = counts.get(key);
            // A repeated key increments its count and keeps its first position in the map.
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Like rekeyMap: copies entries into a new insertion-ordered map under prefix + key + hex
     * signature from a running state. Null keys and values become "null", a null map yields an
     * empty map, and colliding keys keep the last value.
     */
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x39ae3180;
        int b = 967717248;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int d = b - (((c | seed) ^ c & 0x154) - (a << (b & 31)));
            a = (Integer.highestOneBit(d) ^ (c << (a & 31)) - (a & 0x302 ^ (seed | a)))
                    + (Integer.highestOneBit(c) ^ d);
            // Four passes; when the rotated d equals a, the key's hash is folded in, and otherwise
            // j, d and seed are.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(d, a & 31) == a) {
                    a ^= (c >>> (seed & 31)) + ((c | hash) ^ c & 0x79);
                } else {
                    a -= Integer.reverse(j) ^ d ^ (seed + a) * 625;
                }
            }
            b = d - (((a | seed) ^ a & 0x282) + (seed ^ c));
            int sig = Integer.rotateLeft(b, 23) + c ^ a;
            out.put(safePrefix + key + Integer.toHexString(sig), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs: limit 100 gives 64 values, and a negative limit
     * gives an empty list. limit also enters the start state through seed ^ limit.
     */
    public java.util.List<Long> generateSequence(int limit) {
        int b = seed ^ limit;
        int rb = Integer.reverseBytes(b);
        int d = 967717047;
        int c = rb ^ 0x39ae30b7;
        java.util.List<Long> values = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < max; i++) {
            if (Integer.rotateRight(b, d & 31) < d) {
                b += (c | b) ^ b & 0x122;
            }
            int e = b + i;
            c = e * 717 - e;
            d = b + b;
            int f = b + ((c >> (b & 31)) + (d + d));
            int g;
            if (Integer.rotateLeft(d, c & 31) != i) {
                d -= d >> (f & 31);
                g = c ^ i;
            } else {
                g = f - (((d | i) ^ d & 31) - (c - c));
            }
            int h = g + g * c;
            b = h ^ c - seed - (seed + d) * 989;
            // The cast binds first, then << 32, then & before ^: the upper word is rotateLeft(d,
            // 23) ^ b ^ c and the lower word is d without sign extension.
            values.add(Long.valueOf((long) (Integer.rotateLeft(d, 23) ^ b ^ c) << 32 ^ d & 0xFFFFFFFFL));
        }
        return values;
    }

    /**
     * Mixes two ints and seed through one seed-dependent branch and two fixed rounds. The
     * arguments enter both as first ^ second and separately through first.
     */
    public int mixPairAlt(int first, int second) {
        int a = second ^ first ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x39ae2ef2;
        int c = (b + b) * 409 ^ ((a | first) ^ a & 0x62);
        int d;
        if ((a + c) * 285 >= a) {
            d = 967716594 - ((a | c) ^ a & 0x1de);
            c -= d - seed;
        } else {
            d = 967716594 + 967716594 * first;
        }
        int e = d - (c + first ^ c - seed);
        // Counting down, j takes 1 and 0, so e is updated twice.
        for (int j = 2; j-- > 0; ) {
            e = e + (e + first) + (a * c + (c + a));
        }
        int f = Integer.reverse(c) ^ c ^ e;
        int g = c - (Integer.lowestOneBit(c) ^ f);
        return Integer.rotateLeft(f, 16) ^ a ^ g;
    }

    /**
     * Visits the first 32 values from last to first and files each, as v ^ b, under a bucket key
     * in 0..10, creating a list on first use.
     */
    public Map<Integer, java.util.List<Integer>> groupByModulo(int[] values) {
        int a = seed;
        int b = Integer.reverse(seed) ^ 0x39ae2f77;
        int c = 967716727;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> groups = new LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            int d = a >>> (b & 31);
            int e = a ^ a - seed;
            c ^= d + d + (Integer.highestOneBit(e) ^ e);
            for (int j = 0; j < 4; j++) {
                c ^= (d + e) * 371 ^ (e ^ e);
                d += (d | j) ^ d & 0x273;
            }
            int f = d + (c - c);
            if (c - e < c) {
                b = f & 0x2e6 ^ (f | e);
                c -= (c | b) ^ c & 0xc9;
            } else {
                b = seed * c;
            }
            a = e - ((c | e) ^ c & 0x4f);
            // Clearing the sign bit before % 11 keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(c, 25) + b ^ a) & 0x7FFFFFFF) % 11;
            java.util.List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v ^ b);
        }
        return groups;
    }

    /**
     * Mixes one int with seed. The switch picks one of four adjustments from the low two bits of c
     * + value.
     */
    public int mixSingle(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x39ae31f5;
        int zero = a - a;
        // zero is always 0, so c starts as the constant itself.
        int c = 0x39ae31f5 ^ zero;
        switch (c + value & 3) {
            case 0:
                c += zero ^ (a ^ b);
                break;
            case 1:
                b -= a + c;
                break;
            case 2:
                b -= (Integer.highestOneBit(seed) ^ a) + (b - c);
                break;
            default:
                a -= ((a | b) ^ a & 0x3a) + ((seed | a) ^ a & 0x15c);
        }
        int d = a ^ b >>> (c & 31);
        int out = b - (((b | c) ^ b & 0x1c) + (c + b));
        for (int i = 0; i < 2; i++) {
            int s = out & 31;
            if (Integer.rotateLeft(out, s) > d) {
                out += c - value + (c << s);
            } else {
                d ^= Integer.reverse(seed);
            }
        }
        // Rotating by 16 swaps the halves of c - (value + out) before the XOR with d and out.
        return Integer.rotateLeft(c - (value + out), 16) ^ d ^ out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks. A chunk closes when the low
     * two bits of the mixed value are both zero.
     */
    public String[] chunkText(String text) {
        int a = seed;
        int b = 0x39ae2e53 ^ Integer.reverseBytes(seed);
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);
            int d = a - ch + (a + a);
            int e = a ^ ((seed | a) ^ a & 0x26c);
            Integer.rotateLeft(d, ch & 31);
            Integer.rotateLeft(b, b & 31);
            for (int j = 0; j < 3; j++) {
                e ^= (Integer.bitCount(d) ^ e) + (seed ^ d);
            }
            a = b << (e & 31) ^ (b + ch) * 415 ^ b - ch;
            for (int j = 3; j-- > 0; ) {
                if ((b + j) * 47 == d) {
                    b ^= a - ch;
                } else {
                    b += a << (b & 31);
                }
            }
            b = (a >> (a & 31)) - (b ^ Integer.bitCount(b));
            sb.append(ch);
            if (((Integer.rotateLeft(d, 24) - b ^ a) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with count also XORed into the start state.
     */
    public java.util.List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int bits = Integer.bitCount(a);
        int c = 967716715;
        int b = bits ^ 0x39ae2f6b;
        java.util.List<Long> values = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            int d = c - ((a + a) * 815 - (b + i) * 579);
            c = (d ^ (b << (d & 31)) + Integer.rotateLeft(d, a & 31)) + (Integer.reverseBytes(b) ^ b);
            for (int j = 0; j < 4; j++) {
                c -= a << (seed & 31) ^ (Integer.lowestOneBit(b) ^ c);
            }
            b = c ^ c ^ (a ^ c) - (b ^ ((seed | c) ^ c & 0x2cb) ^ Integer.reverse(i));
            a ^= (seed + b) * 657;
            // The upper word is (rotateLeft(c, 14) - b) ^ a and the lower word is c, masked
            // against sign extension.
            values.add(Long.valueOf((long) (Integer.rotateLeft(c, 14) - b ^ a) << 32 ^ c & 0xFFFFFFFFL));
        }
        return values;
    }

    /**
     * Feeds base through a fresh MixHasher5's mixInt, then mixes that result with seed through two
     * seed-dependent branches.
     */
    public int mixWithHelper(int base) {
        // A new helper instance is created on every call; its result a enters b and several later
        // steps.
        int a = new MixHasher5().mixInt(base);
        int b = seed ^ a;
        int rev = Integer.reverse(b);
        int d = 967717317;
        int c = rev ^ 0x39ae31c5;

        if (967717317 - c >= 31) {
            c ^= b * a + (967717317 + c) * 25;
        } else {
            d = 967717317 + ((Integer.reverse(seed) ^ 0x39ae31c5) + (b << 5));
        }
        int e = d - (Integer.rotateRight(c, a & 31) ^ (c ^ a));
        int f = c ^ (e ^ e) + (b << (seed & 31));
        int g = b + (Integer.rotateRight(e, seed & 31) + (b ^ b));
        if ((f >> (seed & 31)) == a) {
            f = (f ^ (seed + g) * 303) - (e >> (g & 31));
        } else {
            e = Integer.rotateRight(e, seed & 31) + a * f;
        }
        int h = e - Integer.rotateRight(g, seed & 31);
        return g << (seed & 31) ^ f + seed ^ Integer.rotateLeft(h, 4) - f;
    }

    /**
     * Returns one long per element of the first 32. Each entry is the running XOR of the packed
     * words for elements 0..i, not an arithmetic sum.
     */
    public long[] prefixSums(int[] values) {
        int a = seed;
        int b = Integer.bitCount(seed) ^ 0x39ae2f27;
        int c = 967716647;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b = a >> (b & 31);
            c = c & 0x130 ^ (c | b) ^ c + b;
            Integer.rotateRight(a, v & 31);
            for (int j = 0; j < 3; j++) {
                b += c - a;
            }
            a -= (Integer.reverse(a) ^ c) - (Integer.bitCount(a) ^ a);
            // Precedence gives ((long) X << 32) ^ (c & 0xFFFFFFFFL), which is XORed into running.
            running ^= (long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            sums[i] = running;
        }
        return sums;
    }

    /**
     * Mixes first, second and seed, then XORs the gcd of two positive longs built from |first| and
     * |second| with the mix.
     */
    public long gcdMixLong(int first, int second) {
        int x = first ^ second ^ seed;
        int rev = Integer.reverse(x);
        int c = 967716979;
        int y = rev ^ 0x39ae3073;
        // for (i = 1; i-- > 0;) runs its body once, with i = 0.
        for (int i = 1; i-- > 0; ) {
            y += x + x + Integer.rotateLeft(c, seed & 31);
            c = (y + i) * 129 - (x >>> (c & 31));
        }
        // The three parts are computed from x and c before the loop below, which changes x, so
        // every part uses the earlier x.
        int[] parts = {c + x, Integer.reverseBytes(first) ^ x, x * c};
        for (int k = 0; k < 3; k++) {
            x ^= c - parts[k] - (x + x) * 891;
        }
        int d = c - (Integer.highestOneBit(first) ^ y);
        int e = y * x;
        int f = d - e;
        int g = x + (e - (f - seed)) + y - (f >> (first & 31));
        // Both gcd operands are at least 1, as in gcdHash, so the loop ends with a positive p.
        long p = Math.abs((long) first) + (g & 0xFF) + 1L;
        long q = Math.abs((long) second) + (f & 0xFF) + 1L;
        long r;
        while (q != 0L) {
            r = p;
            p = q;
            q = r % q;
        }
        return p ^ (g ^ Integer.rotateLeft(f, 23) + y);
    }
}
