/*
 * Deterministic integer scramblers that turn ints, int matrices, longs, strings, string arrays and
 * maps into hashes, mixed arrays, generated sequences, split strings, buckets and counts. Each
 * method copies the public seed field and a few fixed constants into local int registers. It then
 * steps them through rotations, shifts, multiplies and state-chosen branches once per input
 * element, folding the element in as it goes. No state carries between calls except seed, so the
 * methods may be called in any order, and changing seed changes every later result. Inputs are
 * capped (arrays at 32 elements, matrices at 16 by 16, strings at 64 characters, requested lengths
 * at 64), and null arrays, strings and maps are handled like empty ones.
 */
package app.hash68;

import app.hash105.HashMixer2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class HashMixer7 {
    /**
     * Public and mutable; every method reads it at call time, so assigning it changes the output
     * of all later calls on this instance.
     */
    public int seed = 218710;
    public final long key = 663451140L;

    /**
     * Folds up to the first 16 rows and 16 columns, row by row, into three registers and packs
     * combinations of them into one long. A null outer array and null rows contribute nothing, so
     * they hash the same as empty ones.
     */
    public long hashMatrix(int[][] values) {
        int a = seed;
        int b = 663451604;
        int c = Integer.reverseBytes(a) ^ 0x278b77d4;
        int limit = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }
            // Columns past the sixteenth are ignored, so two rows that differ only there hash
            // equal.
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int v = values[i][j];
                // Masking with 3 keeps mode in 0..3; it is recomputed from c and a before each
                // element, so the branch taken depends on every earlier element.
                int mode = (Integer.reverse(c) ^ a) & 3;
                if (mode == 0) {
                    b -= c >>> (v & 31) ^ ((c | a) ^ c & 0x1fb);
                } else if (mode == 1) {
                    // c ^ c is zero, so this sets c to b rotated left by the low five bits of a.
                    c = (c ^ c) + Integer.rotateLeft(b, a & 31);
                } else if (mode == 2) {
                    a = (a ^ seed) + (b + b) * 313;
                } else if (mode == 3) {
                    int s3 = Integer.reverse(c) ^ a;
                    a = a + seed + s3;
                } else {
                    c = c ^ Integer.reverseBytes(b) ^ (a ^ b);
                }
                // Runs after whichever branch was taken, so c absorbs twice a on every element.
                c = a + a + c;
                b += Integer.rotateLeft(a, v & 31);
                // b + b can overflow and turn negative, so this signed test works on wrapped
                // values, not true magnitudes.
                if (b + b <= a) {
                    b = a - c ^ (Integer.lowestOneBit(a) ^ c);
                }
                a = c + b;
            }
        }
        // Binary + binds tighter than ^, so the high half is (rotated b plus c) xor a. Masking b
        // with 4294967295L keeps its sign out of the high half: for b = -1 the low term is
        // 4294967295 rather than the long -1, which would set all 64 bits.
        return ((long)(Integer.rotateLeft(b, 1) + c ^ a) << 32) ^ (b & 4294967295L);
    }

    /**
     * Returns one mixed int per input position for up to 32 positions; each output depends on the
     * current element and, through a, b and c carried across iterations, on earlier ones.
     */
    public int[] mixArray(int[] values) {
        int a = seed;
        int b = 663451821;
        int c = Integer.bitCount(a) ^ 0x278b78ad;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds tighter than ^, so the first term is (c & 0x1f5) xor (c | seed); the shift b
            // << (b & 31) uses only b's low five bits as its count.
            int e = (c & 0x1f5 ^ (c | seed)) - (b << (b & 31));
            int f = e ^ (e ^ b) + (b >> (e & 31));
            // Parsed as (a >> (a & 31)) & 3. With the default seed 218710, a & 31 is 22 and 218710
            // >> 22 is 0, so the first element takes mode 0 unless seed is changed.
            int mode = a >> (a & 31) & 3;
            if (mode == 0) {
                b ^= b - f;
            } else if (mode == 1) {
                b -= f ^ v;
            } else if (mode == 2) {
                b += a >> (seed & 31) ^ f + f;
            } else if (mode == 3) {
                a += Integer.bitCount(seed) ^ a ^ ((f | b) ^ f & 0x1d5);
            } else {
                a -= a ^ v;
            }
            int d = f + ((Integer.highestOneBit(seed) ^ a) + (seed + a) * 187);
            // Folds the element in after the branch, so v reaches a even in modes 0, 2 and 3,
            // whose branches do not read it.
            a -= b - v;
            c = d + Integer.rotateRight(a, b & 31);
            out[i] = Integer.rotateLeft(b, 12) ^ a ^ c;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces while walking them from last to
     * first, so each piece holds characters in reversed order and joining all pieces gives the
     * reversed prefix. Cut points come from the evolving state, so piece lengths vary; a null or
     * empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = 663451427;
        int d = Integer.bitCount(a) ^ 0x278b7723;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int e = b - (d ^ ch ^ (d + d) * 659);
            a -= seed * e;
            // The do-while runs exactly four times with loop taking 4, 3, 2, 1; on the else path
            // that value scales d.
            int loop = 4;
            do {
                // Signed comparison, so the result depends on whether xoring seed sets or clears
                // high bits, the sign bit included.
                if ((d ^ seed) > d) {
                    a += Integer.reverse(seed) ^ d;
                } else {
                    d += d * loop - ((seed | d) ^ d & 0x8c);
                }
            } while (--loop > 0);
            int f = d + Integer.rotateLeft(a, a & 31);
            b = e - ((f | a) ^ f & 0x2dc ^ e + a);
            d = f ^ ((a | a) ^ a & 0x76) + (b - a);
            sb.append(ch);
            // Parsed as ((rotateLeft(b, 7) - d) ^ a) & 6; a cut follows this character when bits 1
            // and 2 of that value are both clear.
            if (((Integer.rotateLeft(b, 7) - d ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece left without a cut; pieces are only added after a character
        // was appended, so no empty string is ever added.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes the two ints with seed in a few registers, takes the greatest common divisor of the
     * adjusted magnitudes of a and b, and xors that divisor with a final register mix.
     */
    public long mixPair(int a, int b) {
        int d = a ^ b ^ seed;
        int e = Integer.reverseBytes(d) ^ 0x278b7692;
        // Only the low five bits of a steer this shift and the right rotation below, so values of
        // a that differ by a multiple of 32 steer them alike.
        int shift = a & 31;
        int c = 663451282 - ((d >>> shift) + (e ^ d));
        int f = e - (e + e) * 975;
        for (int i = 0; i < 3; i++) {
            // c * d wraps on overflow and i is 0, 1 or 2, so this tests whether the wrapped
            // product is below i.
            if (c * d < i) {
                d -= (Integer.reverse(a) ^ d) + Integer.rotateRight(c, shift);
            } else {
                // For small i, reverseBytes moves i into the top byte: i = 1 gives 0x01000000
                // (16777216) and i = 0 gives 0.
                f -= (Integer.reverseBytes(i) ^ f) - Integer.rotateRight(f, i & 31);
            }
        }
        int g = f - (d - c);
        // round takes 3, 2, 1, so the test shifts c left by those counts in turn.
        int round = 3;
        do {
            if (c << (round & 31) <= g) {
                d ^= seed * c ^ ((c | a) ^ c & 0x304);
            } else {
                d ^= (c | round) ^ c & 0x2dd ^ ((seed | g) ^ g & 0x351);
            }
        } while (--round > 0);
        int h = d - ((d | g) ^ d & 0x224);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative; its long
        // magnitude is 2147483648.
        long m = Math.abs((long) a);
        long p = Math.abs((long) b);
        // Adding a low byte of h or c plus 1 keeps both operands at least 1, so the loop always
        // starts with a non-zero divisor and ends with a result of at least 1. The names do not
        // order the values; when maxAbs is smaller the first step simply swaps them.
        long maxAbs = m + (h & 255) + 1;
        long minAbs = p + (c & 255) + 1;
        // Euclid's algorithm on the two adjusted magnitudes
        while (minAbs != 0) {
            // Worked example: starting from 12 and 18 the pair goes (12, 18), (18, 12), (12, 6),
            // (6, 0), leaving 6 in maxAbs.
            long t = maxAbs;
            maxAbs = minAbs;
            minAbs = t % minAbs;
        }
        // The divisor is at most 2147483904 and fits in the low 32 bits; the int mix on the right
        // is sign-extended when widened, so a negative mix sets all upper 32 bits of the result.
        return maxAbs ^ (h ^ Integer.rotateLeft(c, 28) ^ g);
    }

    /**
     * Produces min(64, max(0, length)) longs; length is xored into the starting state, so the
     * values, not just their count, depend on length.
     */
    public List<Long> generateSequence(int length) {
        int b = seed ^ length;
        int c = 663451907;
        int d = Integer.reverseBytes(b) ^ 0x278b7903;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int e;
            if (d * d == 24) {
                e = b + ((Integer.bitCount(i) ^ c) - (c >> (b & 31)));
            } else {
                e = (seed + d) * 327;
            }
            d *= e;
            int f = e + (d + c - ((c | i) ^ c & 0x270));
            // f - f is zero, so b simply becomes f.
            int g = f - f;
            b = f + (g + g);
            // Three passes feed c back into itself through h, each using the d fixed for this
            // element.
            for (int j = 0; j < 3; j++) {
                int h = c ^ Integer.rotateLeft(d, c & 31);
                c = h + (((seed | b) ^ b & 0x3c0) + (Integer.reverseBytes(h) ^ d));
            }
            // High half from rotated c xor b xor d, low half the unsigned bits of c.
            out.add(((long)(Integer.rotateLeft(c, 22) ^ b ^ d) << 32) ^ (c & 4294967295L));
        }
        return out;
    }

    /**
     * Walks the first 32 longs from last to first, folding each to an int and mixing it into three
     * registers; the result packs a combination of all three into the high half and b into the low
     * half.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = 663451209;
        int c = Integer.bitCount(a) ^ 0x278b7649;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Xoring the two halves folds each long to 32 bits, so longs with equal halves fold to
            // 0; 0x100000001L folds to 1 ^ 1 = 0, the same as 0L.
            int mixed = (int)(v ^ (v >>> 32));
            // j takes 2 then 1, so (j - 1) adds 1 on the first pass and 0 on the second.
            for (int j = 2; j > 0; j--) {
                // Without overflow this holds exactly when b <= 0; a wrapped sum can flip it,
                // making it true for a positive b that overflows past Integer.MAX_VALUE.
                if (b + c <= c) {
                    a = (seed | c) ^ c & 0x24a;
                } else {
                    c += Integer.rotateRight(b, seed & 31) + (a + (j - 1)) * 317;
                }
            }
            int e = c ^ ((a | b) ^ a & 0x35) - a * c;
            int f = e + ((a << (e & 31)) + ((b | e) ^ b & 0x155));
            int mode = (f + f) * 805 & 3;
            if (mode == 0) {
                b ^= (Integer.highestOneBit(b) ^ f) - ((seed | b) ^ b & 0x290);
            } else if (mode == 1) {
                f ^= (f >>> (a & 31)) - (seed + b) * 359;
            } else if (mode == 2) {
                b += f >> (seed & 31) ^ (b + b) * 457;
            } else if (mode == 3) {
                a += (a + f) * 491 - (f >>> (seed & 31));
            } else {
                b ^= mixed + f;
            }
            c = f ^ b * b ^ mixed;
            // With the default seed, seed & 31 is 22, so only the low ten bits of c reach a here.
            a ^= c << (seed & 31);
        }
        return ((long)(Integer.rotateLeft(b, 7) - c ^ a) << 32) ^ (b & 4294967295L);
    }

    /**
     * Sends each of up to 32 values to one of nine buckets chosen by the evolving state, not by
     * the value; the stored entry is the value xored with the current b. The TreeMap iterates
     * buckets in ascending key order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x278b7915;
        int e = 663451925;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int f = a * e;
            a = Integer.rotateRight(b, e & 31) - (f & 0x92 ^ (f | b));
            int g = b * a;
            int h = g - (Integer.reverse(g) ^ g);
            e = (h ^ seed) + (b ^ h);
            b ^= seed * b;
            // Clearing the sign bit keeps d non-negative, so d % 9 lies in 0..8; Java's remainder
            // of a negative number would be negative.
            int d = (Integer.rotateLeft(e, 6) + b ^ a) & Integer.MAX_VALUE;
            int key = d % 9;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            // Entries in a bucket keep input order, and duplicate values are kept as separate
            // entries.
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Returns a running xor: out[i] is the xor of the packed 64-bit step values for elements 0
     * through i, so out[i] ^ out[i - 1] recovers step i alone.
     */
    public long[] cumulativeHashes(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x278b783b;
        int c = 663451707;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            // Parsed as c += (values[i] + c) ^ (a + a), because + binds tighter than ^.
            c += values[i] + c ^ a + a;
            // Runs exactly once per element, updating c before a so that a sees the new c.
            for (int j = 1; j > 0; j--) {
                c -= a + b + (c - seed);
                a -= Integer.rotateLeft(b, b & 31) - Integer.rotateRight(c, a & 31);
            }
            a = (b + b) * 931 + (c - seed) - (Integer.highestOneBit(b) ^ b);
            b += (a + seed) * 913;
            // acc starts at 0, so out[0] equals the first step value.
            acc ^= ((long)(Integer.rotateLeft(c, 22) - b ^ a) << 32) ^ (c & 4294967295L);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns 12 weighted counts from the first 64 characters, read last to first; each character
     * adds 1 to 4 to one bucket, so for n characters the counts sum to between n and 4n, and an
     * empty text leaves all twelve at zero.
     */
    public int[] histogramString(String text) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x278b78b8;
        int d = 663451832;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int e = a - (((d | c) ^ d & 0x2c3) + (d >>> (d & 31)));
            // Only modes 0 and 1 change state; values 2 and 3 leave d and c as they were for this
            // character.
            int mode = (d + seed) * 775 & 3;
            if (mode == 0) {
                d += (d | d) ^ d & 0x138;
            } else if (mode == 1) {
                c = d * d ^ (e & 0x82 ^ (e | d));
            }
            a = c * c;
            d = d + ((d + d) * 409 - (d >> (c & 31))) + ((c << (a & 31)) - ((seed | c) ^ c & 0x147));
            for (int j = 0; j < 4; j++) {
                // c ^ c is zero, so each pass xors a + ch into d; a and ch stay fixed within the
                // loop.
                d ^= (c ^ c) + (a + ch);
                c -= seed ^ c;
            }
            // Clearing the sign bit keeps bucket % 12 in 0..11, and the weight (c & 3) + 1 is 1 to
            // 4.
            int bucket = (Integer.rotateLeft(d, 21) ^ a ^ c) & Integer.MAX_VALUE;
            counts[bucket % 12] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, length)) longs; b counts down from n - 1 to 0, so the reversed
     * index, not i, is mixed in.
     */
    public List<Long> generateLongs(int length) {
        int a = seed ^ length;
        int c = 663452025;
        int d = Integer.bitCount(a) ^ 0x278b7979;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int b = n - 1 - i;
            // reverseBytes moves the small index into the top byte: b = 2 becomes 0x02000000.
            int e = a ^ (c - (d * a - c * a) ^ Integer.reverseBytes(b));
            int shift = d & 31;
            int f = e ^ Integer.rotateRight(e, shift);
            Integer.lowestOneBit(d);
            c = Integer.rotateLeft(d, shift) - Integer.rotateLeft(f, b & 31);
            // c - c is zero, so a is 0 after each element and only the first element's e sees seed
            // ^ length through a.
            a = c - c;
            // With a zero, the high half is rotated c xor d and the low half holds the unsigned
            // bits of c.
            out.add(((long)(Integer.rotateLeft(c, 17) ^ a ^ d) << 32) ^ (c & 4294967295L));
        }
        return out;
    }

    /**
     * Returns one mixed int for each of up to 32 elements; each element enters through a, which
     * carries into the next element's e and f.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x278b7866;
        int c = 663451750;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int e = (b + a) * 795 + c * a;
            int f = b + ((Integer.lowestOneBit(seed) ^ a) - (a - b));
            // Rotating by v's own low five bits and then xoring v makes a depend on v twice; with
            // a = 1 and v = 3, a becomes 8 ^ 3 = 11.
            a = Integer.rotateLeft(a, v & 31) ^ v;
            for (int j = 0; j < 3; j++) {
                // e and a stay fixed here, so only f changes across the three passes.
                f ^= Integer.rotateLeft(e, a & 31) + (a ^ f);
            }
            c = e - (((e | a) ^ e & 0x7a) - (e + a));
            for (int j = 0; j < 3; j++) {
                // Neither c nor a changes inside this loop, so all three passes take the same
                // branch.
                if (c >> (seed & 31) == a) {
                    f ^= f + f;
                } else {
                    f = (f & 0x125 ^ (seed | f)) - ((a | c) ^ a & 0x197);
                }
            }
            int g = f + (a * f - (a << (f & 31)));
            b = g ^ c + a - ((g | c) ^ g & 0xba);
            out[i] = Integer.rotateLeft(c, 2) ^ a ^ b;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 entries into three registers and packs them into a long; null arrays
     * and rows add nothing, so they hash the same as empty ones.
     */
    public long hashNestedArray(int[][] values) {
        int a = seed;
        int d = Integer.reverse(a) ^ 0x278b7967;
        int c = 663452007;
        int limit = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int value = values[i][j];
                int e = (Integer.reverse(a) ^ a) + (Integer.lowestOneBit(a) ^ a);
                c ^= c - e;
                d = e - (seed * c - (a + e) * 75);
                // The entry reaches the state only through a; d picks it up at once in the loop
                // below, c on the next entry.
                a ^= value;
                // Each of the four passes rebuilds d from a and the previous d.
                for (int k = 0; k < 4; k++) {
                    d = Integer.rotateRight(a, a & 31) - (d + a) * 431;
                }
            }
        }
        // Packs ((rotateLeft(c, 11) - d) ^ a) into the high half and the unsigned bits of c into
        // the low half.
        return ((long)(Integer.rotateLeft(c, 11) - d ^ a) << 32) ^ (c & 4294967295L);
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable character in 32..95 (space
     * through underscore), so the output is as long as the capped input; state carries from each
     * character to the next through a, b and c.
     */
    public String encodeString(String text) {
        int c = seed;
        int b = Integer.bitCount(c) ^ 0x278b770c;
        int a = 663451404;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            // a - a is zero, so e is c minus ((b | ch) ^ (b & 0x2c2)).
            int e = c - (a - a + ((b | ch) ^ b & 0x2c2));
            int t;
            // b * seed wraps; it equals b when, among other cases, b is 0 or seed is 1, and then
            // the else branch runs.
            if (b * seed != b) {
                int f = b + Integer.rotateRight(b, seed & 31);
                t = f + ((f ^ a) + (a - seed));
            } else {
                t = b ^ e - ch + (b - e);
            }
            int iter = 3;
            do {
                a -= (a << (a & 31)) - ((a | t) ^ a & 0x1a9);
                // t ^ t is zero, so each pass sets t to t xor (a + t).
                t ^= (t ^ t) + (a + t);
            } while (--iter > 0);
            int f = t - (e ^ e);
            c = e - (((e | e) ^ e & 0x4b) - (f - f));
            b = f ^ Integer.rotateRight(a, a & 31);
            // Masking with 63 and adding 32 keeps every output character in 32..95.
            sb.append((char)(((Integer.rotateLeft(a, 13) + b ^ c) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1; target is also xored into the starting state, so the mixed values themselves depend on
     * it.
     */
    public int findMatchIndex(int[] values, int target) {
        int d = seed ^ target;
        int c = Integer.reverse(d) ^ 0x278b76a9;
        int a = 663451305;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int e = d + d * d;
            Integer.rotateRight(e, seed & 31);
            for (int j = 0; j < 4; j++) {
                e -= a - c + (Integer.reverseBytes(c) ^ a);
            }
            // & binds tighter than ^, so c becomes (c & 0x187) ^ (c | v), the first step where the
            // element enters.
            c = c & 0x187 ^ (c | v);
            int f = e + c * a;
            int iter = 3;
            do {
                // v enters again, bit-reversed, on each pass; iter runs 3, 2, 1, so (iter - 1)
                // adds 2, 1, 0 to f.
                a -= (seed ^ a) - (Integer.reverse(v) ^ a);
                f = (f + (iter - 1)) * 921 ^ (c ^ a);
            } while (--iter > 0);
            d = f - (c - f - (f << (c & 31)));
            // A later equal value overwrites match, so the last matching index wins.
            if ((Integer.rotateLeft(a, 19) + c ^ d) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Produces min(64, max(0, length)) longs from two registers started from seed ^ length and a
     * constant, mixing in the index i each step.
     */
    public List<Long> expandSequence(int length) {
        int c = seed ^ length;
        Integer.reverseBytes(c);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        int d = 663451492;
        for (int i = 0; i < n; i++) {
            int r = c - (Integer.highestOneBit(d) ^ c ^ ((d | d) ^ d & 0x202));
            int e = (d + i) * 711;
            c = (r + d) * 955;
            int shift = e & 31;
            Integer.rotateLeft(e, shift);
            // Rotates right by e's own low five bits; shift is reused in the branches and in f
            // below.
            d = Integer.rotateRight(e, shift);
            // Only modes 0 and 1 have their own branches; 2 and 3 both take the last one.
            int mode = Integer.rotateRight(d, c & 31) & 3;
            if (mode == 0) {
                int shifted = Integer.rotateLeft(e, shift);
                d = Integer.rotateRight(e, d & 31) ^ shifted;
            } else if (mode == 1) {
                c += e << (d & 31) ^ (d + i) * 203;
            } else {
                c = c & 0x5b ^ (c | e) ^ e << (seed & 31);
            }
            // In the first arm, d - d ^ c - d parses as (d - d) ^ (c - d), which is c - d.
            int f = (c + d) * 43 != e
                    ? Integer.bitCount(i) ^ d ^ e ^ (d - d ^ c - d)
                    : e - ((c << shift) - (c + c) * 37);
            // Parsed as c ^ (rotateLeft(d, 12) - f) for the high half, since - binds tighter than
            // ^; the low half is d's unsigned bits.
            out.add(((long)(c ^ Integer.rotateLeft(d, 12) - f) << 32) ^ (d & 4294967295L));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string (or "" for null) plus a
     * lowercase hex suffix for a state value in 0..31, so equal strings can be counted under
     * different keys. The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x278b792a;
        int d = 663451946;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            // A null string hashes as 0 here, as does the empty string.
            int hash = value == null ? 0 : value.hashCode();
            int e = d - (d << (d & 31));
            if (e << 1 != 1) {
                c <<= hash & 31;
            } else {
                c += c ^ 1;
            }
            int mode = ((e | seed) ^ e & 0x22a) & 3;
            if (mode == 0) {
                b -= c + e;
            } else if (mode == 1) {
                c ^= (hash | e) ^ e & 0x170;
            } else if (mode == 2) {
                e -= Integer.rotateRight(e, b & 31) + (b >> (seed & 31));
            } else if (mode == 3) {
                e -= hash + c ^ e * b;
            } else {
                c -= (c << (c & 31)) - (Integer.reverseBytes(seed) ^ b);
            }
            // box, the low five bits of b, serves as both the rotate count and the shift count on
            // the next line.
            int box = b & 31;
            int f = (b << (e & 31)) + Integer.rotateLeft(b, box);
            d = f ^ (f << box) + (b + b) * 573;
            String raw = values[i];
            // Example: if the masked value is 26 and the string is " ab ", the key is "ab1a";
            // values 0 to 15 give one hex digit, 16 to 31 give two.
            String base = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(d, 22) ^ b ^ c) & 31);
            Integer current = counts.get(base);
            // The first hit on a key stores 1; later hits add 1.
            counts.put(base, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, walking from last to first, into pieces cut where bit 2 of a
     * state-derived value is clear; pieces hold characters reversed and none is empty.
     */
    public List<String> splitString(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x278b76a5;
        int d = 663451301;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // Parsed as d -= ((b + d) * 347) ^ (a >> (seed & 31)).
            d -= (b + d) * 347 ^ a >> (seed & 31);
            for (int j = 0; j < 2; j++) {
                int e = b | a;
                // Compares (b & 0x2d2) ^ (b | a) with b; b stays fixed over both passes while a
                // changes between them.
                if ((b & 0x2d2 ^ e) == b) {
                    a ^= b - a;
                } else {
                    a -= (e ^ b & 0x337) + (d >> (j & 31));
                }
            }
            int c = b - ((d | a) ^ d & 0x14);
            // c - c is zero, so f starts equal to a.
            int f = a ^ c - c;
            // Parsed as (f - d) & 3; only modes 0 and 1 have their own branches, and 2 and 3 both
            // change d.
            int mode = f - d & 3;
            if (mode == 0) {
                c ^= f - f;
            } else if (mode == 1) {
                // reverseBytes moves the character into the top byte: 'A' (65) becomes 0x41000000.
                f ^= Integer.reverseBytes(ch) ^ c;
            } else {
                d ^= (f + ch) * 47;
            }
            a = f ^ (Integer.lowestOneBit(ch) ^ d) + Integer.rotateLeft(d, c & 31);
            b = c ^ (d << (d & 31)) + (c >>> (seed & 31));
            sb.append(ch);
            // A cut follows this character when bit 2 of ((rotateLeft(d, 3) - b) ^ a) is clear.
            if (((Integer.rotateLeft(d, 3) - b ^ a) & 4) == 0) {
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
     * Maps the first 64 characters, read last to first, to printable characters in 32..95; output
     * character i comes from input character n - 1 - i plus state carried from the characters read
     * before it.
     */
    public String hashString(String text) {
        int a = seed;
        Integer.reverse(a);
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int d = 663451657;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // b is rebuilt from seed and the running d for each character rather than carried
            // over.
            int b = (seed | d) ^ d & 0x1e8;
            for (int j = 0; j < 4; j++) {
                // The character enters here, bit-reversed, on each of the four passes that rewrite
                // d.
                int e = d ^ (b + b ^ (Integer.reverse(ch) ^ b));
                d = b - j - (e & 0x345 ^ (e | j));
            }
            int c = b - (seed + a - (b >>> (b & 31)));
            int iter = 3;
            do {
                c += Integer.rotateLeft(d, seed & 31);
                // iter runs 3, 2, 1, so c and d each update three times, alternately.
                d += (c + c) * 729;
            } while (--iter > 0);
            int f = c + (d >>> (seed & 31));
            a += a >> (d & 31);
            // The low six bits of the mix plus 32 keep the character in 32..95.
            sb.append((char)(((Integer.rotateLeft(d, 28) - f ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(64, max(0, length)) longs; each element gathers four candidate values in parts
     * and folds them into d.
     */
    public List<Long> generateHashes(int length) {
        int d = seed ^ length;
        int a = 663452015;
        int c = Integer.reverseBytes(d) ^ 0x278b796f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int e = a - (Integer.rotateRight(a, a & 31) ^ c + d);
            // d ^ d is zero, so c is left as it was.
            c += d ^ d;
            parts[0] = d * e;
            parts[1] = Integer.rotateLeft(d, e & 31);
            parts[2] = (c | e) ^ c & 0x34c;
            parts[3] = seed * c;
            for (int j = 0; j < 4; j++) {
                d = (e ^ e) - ((parts[j] | c) ^ c & 0x3bc);
            }
            a = e - (Integer.bitCount(c) ^ e);
            int iter = 3;
            do {
                c -= (Integer.reverseBytes(a) ^ d) + (Integer.bitCount(d) ^ c);
                // d ends with one net xor of the byte-reversed seed, but c reads d in each of its
                // three states.
                d ^= Integer.reverseBytes(seed);
            } while (--iter > 0);
            // High half (rotateLeft(a, 20) ^ d ^ c), low half the unsigned bits of a.
            out.add(((long)(Integer.rotateLeft(a, 20) ^ d ^ c) << 32) ^ (a & 4294967295L));
        }
        return out;
    }

    /**
     * Builds one mixed int for each of up to 32 positions, then sorts them ascending, or
     * descending when the flag is set; the output is as long as the capped input.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x278b7786;
        int c = 663451526;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int e = a ^ (seed + c) * 349;
            int shift = b & 31;
            int rotated = Integer.rotateLeft(e, shift);
            int f = e + (rotated ^ ((e | seed) ^ e & 0x1d0));
            int cShift = c & 31;
            // Parsed as (b >> cShift) & 3.
            int mode = b >> cShift & 3;
            if (mode == 0) {
                f ^= c ^ seed ^ c >> shift;
            } else if (mode == 1) {
                f = Integer.rotateRight(c, cShift);
            } else if (mode == 2) {
                // (f + b) * 227 and f * f wrap silently on overflow.
                c ^= (f + b) * 227 + f * f;
            } else {
                b = (b + f) * 873 ^ f - b;
            }
            a = f ^ c + c + (c ^ b);
            // Parsed as (rotateLeft(c, 13) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 13) + b ^ a;
        }
        // insertion sort; descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal ints keep their relative order; j
            // reaching -1 places key at the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap, in the input's iteration order, under prefix
     * plus the key's text plus a hex suffix from state that depends on every key seen so far. A
     * null input gives an empty map, a null prefix counts as "", and String.valueOf turns null
     * keys or values into the text "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int a = seed;
        int d = Integer.reverseBytes(a) ^ 0x278b763b;
        int c = 663451195;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            int[] buf = new int[4];
            Map.Entry<String, String> entry = it.next();
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            buf[0] = (a + c) * 697;
            buf[1] = (seed | d) ^ d & 0x1c9;
            buf[2] = a ^ d;
            buf[3] = c - keyHash;
            for (int i = 0; i < 4; i++) {
                d -= a * a + (buf[i] + d) * 273;
            }
            c += (seed + a) * 805 ^ d - seed;
            for (int i = 4; i > 0; i--) {
                // Signed test, so any negative d ^ i passes, not only 0..31.
                if ((d ^ i) <= 31) {
                    c ^= a - d;
                } else {
                    c = (Integer.highestOneBit(seed) ^ d) + (Integer.bitCount(i) ^ d);
                }
            }
            a = a * keyHash ^ (c + d) * 829;
            d ^= ((d | c) ^ d & 0x185) + ((a | d) ^ a & 0x382);
            String value = String.valueOf(entry.getValue());
            // toHexString renders the mix as unsigned, one to eight lowercase hex digits; -1 gives
            // "ffffffff".
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(c, 24) - d ^ a);
            // If two built keys coincide, put replaces the earlier value, so the output can have
            // fewer entries than the input.
            out.put(newKey, value);
        }
        return out;
    }

    /**
     * One mixed int per element for up to 32 elements; the element reaches the state only through
     * the choice in the loop over rep.
     */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x278b770b;
        int b = 663451403;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = values[i];
            int[] parts = new int[2];
            int e = (a + c) * 379;
            // Mixes c with its double; c = 1 gives 1 ^ 2 = 3.
            c ^= c + c;
            parts[0] = e * seed;
            parts[1] = (seed | e) ^ e & 0xf0;
            for (int k = 0; k < 2; k++) {
                b += (Integer.bitCount(e) ^ c) + (parts[k] + b);
            }
            for (int rep = 4; rep > 0; rep--) {
                // rep - 1 runs 3 down to 0; when e ^ (rep - 1) is at least e, the element enters
                // as e ^ t, otherwise a value from b is added. On the last pass the test is e >=
                // e, so e ^ t is always added once.
                c += (e ^ (rep - 1)) >= e ? e ^ t : (b >> (seed & 31)) + (b + b) * 961;
            }
            a = e ^ ((b + c) * 463 ^ ((b | e) ^ b & 0x239));
            // Parsed as (rotateLeft(b, 29) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 29) - c ^ a;
        }
        return out;
    }

    /**
     * Mixes one int with seed through four registers and returns a rotated combination.
     */
    public int mixInt(int value) {
        int a = Integer.bitCount(seed ^ value) ^ 0x278b78d7;
        int b = a + (a + 663451863);
        int c = seed * b;
        int d = 663451863 - c * 663451863;
        for (int i = 0; i < 4; i++) {
            // b + c == c holds exactly when b is 0, since the addition wraps modulo 2^32.
            if (b + c == c) {
                c ^= b - value;
            } else {
                // d does not change in this loop, so the shift count is fixed: b = 8 with a count
                // of 1 leaves 4, and a count of 0 makes b 0, after which later passes take the
                // first branch.
                b -= b >> (d & 31);
            }
        }
        int e = c - ((value | d) ^ d & 0x21f ^ (d ^ c));
        int rounds = 3;
        do {
            // highestOneBit gives Integer.MIN_VALUE for negative e and 0 for e = 0.
            if ((Integer.highestOneBit(e) ^ d) < 1) {
                d ^= d ^ e ^ (Integer.reverseBytes(seed) ^ e);
            } else {
                e ^= b * d;
            }
        } while (--rounds > 0);
        // Parsed as (rotateLeft(d, 15) + b) ^ e.
        return Integer.rotateLeft(d, 15) + b ^ e;
    }

    /**
     * Hashes the first 64 characters, read last to first, starting from seedValue xored with seed,
     * so the same text hashes differently under different seed values.
     */
    public int hashStringSeeded(String value, int seedValue) {
        int a = seedValue ^ seed;
        int b = Integer.bitCount(a) ^ 0x278b793e;
        int c = 663451966;
        String input = value == null ? "" : value;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int rounds = 4;
            do {
                if (Integer.rotateLeft(b, b & 31) < b) {
                    // The two ch terms cancel, so this sets a to a + b, wrapping.
                    a = a + ch + (b - ch);
                } else {
                    // rounds is 4, 3, 2, 1 here, so the multiplier on a shrinks each pass.
                    b ^= b + rounds - a * rounds;
                }
            } while (--rounds > 0);
            for (int j = 0; j < 4; j++) {
                // b * c wraps, so this is a signed test on the wrapped product.
                if (b * c <= b) {
                    c -= b >> (b & 31) ^ ((c | a) ^ c & 0x1f0);
                } else {
                    b += Integer.highestOneBit(a) ^ a;
                }
            }
            b -= (a >> (seed & 31)) - (b + ch) * 859;
            int e = a - ((b | b) ^ b & 0x3c8);
            c ^= Integer.rotateLeft(b, ch & 31) ^ ((b | e) ^ b & 0x322);
            a = e - (b + b + Integer.rotateRight(c, b & 31));
        }
        // Parsed as (rotateLeft(c, 15) - b) ^ a.
        return Integer.rotateLeft(c, 15) - b ^ a;
    }

    /**
     * Mixes the two ints with seed, takes the gcd of their magnitudes each raised by a state byte
     * plus 1, and xors it with a register mix.
     */
    public long mixTwo(int a, int b) {
        int d = a ^ b ^ seed;
        int c = Integer.reverse(d) ^ 0x278b78d9;
        int e = 663451865;
        int iter = 4;
        // iter-- > 0 starting from 4 runs the body exactly four times.
        while (iter-- > 0) {
            e -= Integer.highestOneBit(d) ^ c;
            c -= (c | e) ^ c & 0x3d0;
        }
        // Clears the top set bit of d; d = 12 (binary 1100) gives from = 4.
        int from = Integer.highestOneBit(d) ^ d;
        for (int i = 0; i < 3; i++) {
            d += (Integer.bitCount(seed) ^ d) - (e ^ d);
            e -= (Integer.reverse(d) ^ d) - Integer.rotateRight(from, d & 31);
        }
        int f = e + ((from ^ seed) - ((e | seed) ^ e & 0x353));
        // from - from is zero, so g is the negation of from rotated by seed's low five bits.
        int g = from - from - Integer.rotateLeft(from, seed & 31);
        long m = Math.abs((long) a);
        long p = Math.abs((long) b);
        // Both operands are at least 1, so the loop below ends with a divisor of at least 1.
        long maxAbs = m + (g & 255) + 1;
        long minAbs = p + (f & 255) + 1;
        // Euclid's algorithm on the two adjusted magnitudes
        while (minAbs != 0) {
            long t = maxAbs;
            maxAbs = minAbs;
            minAbs = t % minAbs;
        }
        // Parsed as (rotateLeft(f, 10) + from) ^ g; that int is sign-extended when widened, so a
        // negative mix sets all upper 32 bits.
        return maxAbs ^ (Integer.rotateLeft(f, 10) + from ^ g);
    }

    /**
     * Produces one printable character in 32..95 for each of the first 64 characters, read last to
     * first, so the output is as long as the capped input.
     */
    public String mangleString(String text) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x278b7682;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            Integer.rotateLeft(a, ch & 31);
            int shift = c & 31;
            Integer.reverse(c);
            for (int j = 0; j < 4; j++) {
                // Four passes, each xoring a with the byte-reversed seed and adding c plus a
                // constant.
                a = (a ^ Integer.reverseBytes(seed)) + (c + 663451266);
            }
            int e = (Integer.bitCount(663451266) ^ c) - Integer.rotateLeft(a, shift);
            // e - e is zero, so a restarts at 0 for the next character.
            a = e - e;
            c += Integer.bitCount(663451266) ^ a;
            // The low six bits plus 32 keep the character in 32..95.
            sb.append((char)(((Integer.rotateLeft(663451266, 12) ^ a ^ c) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in order, into pieces cut when the low two bits of a
     * state-derived value are zero, and returns them as an array; no piece is empty and joining
     * them gives back the capped text.
     */
    public String[] splitTokens(String text) {
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x278b774c;
        int d = 663451468;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int e = d - (((b | c) ^ b & 0x369) + (c ^ b));
            for (int j = 0; j < 4; j++) {
                if ((e + e) * 383 != e) {
                    b ^= e ^ e;
                } else {
                    e -= Integer.rotateRight(e, b & 31);
                }
            }
            int shift = b & 31;
            // Parsed as seed ^ c ^ ((c << shift) + ((e & 0x26a) ^ (e | ch))), since + and & bind
            // tighter than ^.
            d = seed ^ c ^ (c << shift) + (e & 0x26a ^ (e | ch));
            c = b >> shift ^ ((c | ch) ^ c & 0x326) + (c + ch);
            sb.append(ch);
            if (((Integer.rotateLeft(d, 8) + c ^ b) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Sizing the array to out.size() lets toArray fill it directly; an empty list gives a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters, read last to first, starting from salt xored with seed, and
     * returns a rotated combination of three registers.
     */
    public int digestString(String text, int salt) {
        int b = salt ^ seed;
        int a = 663451667;
        int d = Integer.reverseBytes(b) ^ 0x278b7813;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            b ^= (b + seed) * 127;
            int e = a - (a + ch);
            // The character's low five bits set this rotation and the shift that picks mode below.
            int shift = ch & 31;
            d += d - seed + Integer.rotateRight(b, shift);
            // Set before the mode branch but counts only the do-while below, which runs three
            // times.
            int iter = 3;
            // Parsed as (d >>> shift) & 3.
            int mode = d >>> shift & 3;
            if (mode == 0) {
                e -= (seed + b) * 891 ^ e >> (b & 31);
            } else if (mode == 1) {
                e += Integer.rotateRight(e, b & 31);
            } else if (mode == 2) {
                b += (d | d) ^ d & 0xc0;
            } else if (mode == 3) {
                b ^= b ^ ch ^ (e + b) * 425;
            } else {
                b += (Integer.highestOneBit(ch) ^ b) - (seed ^ e);
            }
            a = e ^ b + b - (ch ^ b);
            do {
                int rot = d & 31;
                // d changes only on the else path, so successive passes can take different
                // branches.
                if (Integer.rotateLeft(d, rot) >= b) {
                    a ^= (seed | b) ^ b & 0x2ba;
                } else {
                    d = (d ^ Integer.highestOneBit(seed)) + Integer.rotateLeft(a, rot);
                }
            } while (--iter > 0);
        }
        // Parsed as rotateLeft(a, 26) ^ b ^ d.
        return Integer.rotateLeft(a, 26) ^ b ^ d;
    }

    /**
     * Splits the first 64 characters, in order, into pieces cut when the low two bits of a
     * state-derived value are zero; joining the pieces gives back the capped text.
     */
    public java.util.List<String> splitWords(String text) {
        int c = seed;
        Integer.reverse(c);
        int d = 663451752;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int rotated = Integer.rotateRight(c, seed & 31);
            // Parsed as rotated ^ (rotated >> (ch & 31)), so the character only sets the shift
            // count.
            int b = rotated ^ rotated >> (ch & 31);
            for (int j = 3; j > 0; j--) {
                // Neither d nor c changes in this loop, so all three passes take the same branch.
                if (d >> (c & 31) != 25) {
                    b -= c ^ c;
                } else {
                    b += d + b ^ Integer.rotateRight(d, (j - 1) & 31);
                }
            }
            // Parsed as d -= (c * seed) - ((seed | c) ^ (c & 0x181)).
            d -= c * seed - ((seed | c) ^ c & 0x181);
            sb.append(ch);
            if (((Integer.rotateLeft(d, 22) + b ^ c) & 3) == 0) {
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
     * Counts up to 32 strings under the trimmed string (or "" for null) plus a hex suffix for a
     * state value in 0..31; keys keep first-appearance order and repeated keys add 1.
     */
    public java.util.Map<String, Integer> countStringHashes(String[] values) {
        int a = seed;
        int d = Integer.reverse(a) ^ 0x278b7966;
        int c = 663452006;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            // Two passes add bitCount(d) ^ d to c, both from the same d.
            for (int j = 0; j < 2; j++) {
                c += Integer.bitCount(d) ^ d;
            }
            // seed + c wraps, so an overflowing sum can flip this signed test.
            if (seed + c < d) {
                a -= Integer.reverseBytes(hash) ^ a ^ (d ^ d);
            } else {
                c ^= a << (d & 31);
            }
            // The string's hash enters c here, multiplied by d, whichever branch ran above.
            c -= hash * d + (d - c);
            d -= c * c;
            a += (a | c) ^ a & 0xc6;
            String raw = values[i];
            String base = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(c, 21) ^ a ^ d) & 31);
            Integer current = counts.get(base);
            counts.put(base, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, length)) longs from a, c and d, with the index i entering c each
     * step.
     */
    public java.util.List<Long> generateValues(int length) {
        int a = seed ^ length;
        int d = Integer.reverse(a) ^ 0x278b77ce;
        int c = 663451598;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            Integer.lowestOneBit(d);
            for (int j = 0; j < 2; j++) {
                a ^= seed;
            }
            // a grows by (a + seed) * 225, wrapping modulo 2^32.
            a += (a + seed) * 225;
            int e = c + seed * d;
            c = e + (e + i - a * e);
            // a - a is zero, so d just adds e ^ a.
            d = d + (e ^ a) + (a - a);
            // High half ((rotateLeft(c, 23) - d) ^ a), low half the unsigned bits of c.
            out.add(((long)(Integer.rotateLeft(c, 23) - d ^ a) << 32) ^ (c & 4294967295L));
        }
        return out;
    }

    /**
     * Combines two ints with seed in a fixed number of steps, with one of four tweaks chosen by
     * the low two bits of seed * d.
     */
    public int combineInts(int a, int b) {
        int d = b ^ a ^ seed;
        int c = Integer.reverse(d) ^ 0x278b7789;
        int e = 663451529;
        Integer.rotateRight(c, c & 31);
        int f = Integer.highestOneBit(a) ^ 0x278b7789;
        int g = 663451529 - a;
        // Parsed as f ^ ((d - 663451529) + g), since + and - bind tighter than ^.
        int h = f ^ d - 663451529 + g;
        int mode = seed * d & 3;
        if (mode == 0) {
            h -= d >>> (a & 31);
        } else if (mode == 1) {
            e = 648;
        } else if (mode == 2) {
            e = 663451529 - Integer.rotateLeft(h, a & 31);
        } else if (mode == 3) {
            h += 663451529;
        } else {
            e = 663451529 - g;
        }
        // The product wraps modulo 2^32.
        int product = h * e;
        // Parsed as rotateLeft(e, 30) ^ d ^ product.
        return Integer.rotateLeft(e, 30) ^ d ^ product;
    }

    /**
     * Counts up to 32 strings under the trimmed string (or "" for null) plus a hex suffix for a
     * state value in 0..31, keeping first-appearance order; the string's hash sets the rotation
     * amounts used on e, f and c.
     */
    public java.util.Map<String, Integer> countKeys(String[] values) {
        int a = seed;
        int d = Integer.reverse(a) ^ 0x278b7609;
        int c = 663451145;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String key = values[i];
            int hash = key == null ? 0 : key.hashCode();
            int e = a - ((c ^ a) + (c - seed));
            int shift = hash & 31;
            int f = d ^ Integer.rotateRight(e, shift);
            a = e - Integer.rotateRight(f, shift);
            int g = c ^ f - c - Integer.rotateLeft(c, shift);
            // Signed comparison of f rotated by the hash's low five bits with f itself; with a
            // shift of 0 the test is false.
            if (Integer.rotateLeft(f, shift) > f) {
                c = f + seed;
                a = (a ^ hash) + (seed ^ c);
            } else {
                c = g - (((hash | a) ^ a & 0x217) + (g + g) * 81);
            }
            for (int iter = 2; iter > 0; iter--) {
                a ^= f - c + (Integer.reverse(a) ^ f);
                // iter runs 2 then 1, so f * (iter - 1) is f on the first pass and 0 on the
                // second.
                c -= f * (iter - 1) ^ f * f;
            }
            d = f - ((seed | a) ^ a & 0x369);
            String raw = values[i];
            String base = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(c, 9) + d ^ a) & 31);
            Integer current = counts.get(base);
            counts.put(base, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Returns 15 weighted counts from the first 64 characters, read last to first; each character
     * adds 1 to 4 to one bucket, and an empty text leaves all counts at zero.
     */
    public int[] histogramChars(String text) {
        int a = seed;
        int d = 663451329;
        int c = Integer.bitCount(a) ^ 0x278b76c1;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            d += c * d;
            int twice = a + a;
            // Parsed as bitCount(ch) ^ d ^ (twice * 411); the character enters only through its
            // bit count, so 'a' and 'b', both with three set bits, affect e alike.
            int e = Integer.bitCount(ch) ^ d ^ twice * 411;
            int f = e ^ Integer.rotateLeft(d, e & 31);
            int mode = (f + a) * 371 & 3;
            if (mode == 0) {
                a = twice;
            } else if (mode == 1) {
                // a - a is zero, so mode 1 resets d to 0.
                d = a - a;
            } else if (mode == 2) {
                d = (f | f) ^ f & 0x293 ^ f >>> (seed & 31) ^ d;
            } else {
                d += (d | d) ^ d & 0x2d7;
            }
            c = f - (d - a);
            int bucket = (Integer.rotateLeft(d, 4) ^ a ^ c) & Integer.MAX_VALUE;
            // Clearing the sign bit keeps the index in 0..14, and the weight (c & 3) + 1 is 1 to
            // 4.
            counts[bucket % 15] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, length)) longs; c is repeatedly replaced by c - c * c, and the index
     * i enters a and the rotation of c.
     */
    public java.util.List<Long> generateStream(int length) {
        int c = seed ^ length;
        int a = Integer.reverse(c) ^ 0x278b788e;
        int b = 663451790;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            Integer.reverseBytes(b);
            Integer.bitCount(b);
            for (int j = 0; j < 4; j++) {
                // Each pass maps c to c - c * c, wrapping; 0 stays 0 and 1 becomes 0, so once c
                // reaches 0 it never changes again.
                c -= c * c;
            }
            int d = b + (c << (seed & 31));
            // For i = 0 this sets a to a - a, which is 0.
            a -= a ^ i;
            b = d >> (d & 31) ^ Integer.rotateRight(c, i & 31);
            // High half ((rotateLeft(b, 22) + a) ^ c), low half the unsigned bits of b.
            out.add(((long)(Integer.rotateLeft(b, 22) + a ^ c) << 32) ^ (b & 4294967295L));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1;
     * target is xored into the starting state as well.
     */
    public int findIndex(int[] values, int target) {
        int d = seed ^ target;
        int a = Integer.reverseBytes(d);
        int c = 663451610;
        int b = a ^ 0x278b77da;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            d ^= Integer.rotateLeft(Integer.rotateRight(c, b & 31) ^ (c ^ c), seed & 31);
            Integer.rotateRight(d, 0);
            Integer.rotateLeft(d, v & 31);
            // Parsed as (d << (seed & 31)) - (d + c) * 393; the element has not entered yet.
            b = (d << (seed & 31)) - (d + c) * 393;
            // The element enters only through its lowest set bit: v = 12 contributes 4, and v = 0
            // contributes 0.
            c = (c ^ (b + d) * 551 + (b << (c & 31))) + (Integer.lowestOneBit(v) ^ b);
            // A later equal value overwrites found, so the last match wins.
            if ((Integer.rotateLeft(c, 24) - b ^ d) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Runs the value through a new HashMixer2's scrambleInt first, then mixes that result with
     * seed in a fixed number of steps, so the answer depends on both.
     */
    public int deriveValue(int value) {
        int a = new HashMixer2().scrambleInt(value);
        int d = seed ^ a;
        int c = 0x278b7729 ^ Integer.bitCount(d);
        int e = (d ^ a) + (d << (c & 31));
        int f = c + (((d | c) ^ d & 0x185) - (Integer.lowestOneBit(d) ^ c));
        // highestOneBit of a negative a is Integer.MIN_VALUE, which flips the sign bit of d in
        // this test.
        if ((Integer.highestOneBit(a) ^ d) >= d) {
            int g = f - (Integer.lowestOneBit(a) ^ d);
            f = g - (d + d ^ (Integer.highestOneBit(g) ^ e));
        } else {
            e -= d * f;
        }
        Integer.reverse(a);
        // Parsed as ((e - a) ^ rotateLeft(e, 14)) ^ f.
        return e - a ^ Integer.rotateLeft(e, 14) ^ f;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1;
     * target is xored into the starting state.
     */
    public int findTarget(int[] values, int target) {
        int b = seed ^ target;
        int c = Integer.bitCount(b) ^ 0x278b768e;
        int d = 663451278;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(c, c & 31);
            for (int j = 0; j < 4; j++) {
                // Each pass sets b to 2b - d plus a term from c and d, wrapping on overflow.
                b += b - d + ((c | d) ^ c & 0x37d);
            }
            int e = (seed | d) ^ d & 0xc4;
            int shift = d & 31;
            int f = c - (e - Integer.rotateLeft(d, shift)) + Integer.rotateLeft(b, shift);
            // Runs exactly once per element.
            for (int k = 1; k > 0; k--) {
                b -= ((d | d) ^ d & 0x1f1) + f * d;
                f ^= b + b;
            }
            int g = d - ((d | d) ^ d & 0x27f);
            c = f - (g + g ^ g >>> (f & 31));
            // The element enters only here, through (v | b) ^ (b & 0x182).
            d = g - ((v | b) ^ b & 0x182);
            // A later equal value overwrites hit, so the last match wins.
            if ((Integer.rotateLeft(d, 24) - c ^ b) == target) {
                hit = i;
            }
        }
        return hit;
    }

}
