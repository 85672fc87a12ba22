/*
 * Deterministic scrambling helpers turn ints, longs, doubles, strings, int matrices and string
 * maps into derived ints, longs, strings, chunk lists, counts and histograms. Every method seeds
 * its local state from the current seed, fixed constants and its arguments, runs bounded loops of
 * wrapping int arithmetic, and returns a newly built result. No method writes a field, so an
 * output depends only on seed and the arguments, and calls may come in any order. Null inputs act
 * as empty, and work is capped at 64 characters or generated longs, 32 array elements, or 16 by 16
 * matrix cells.
 */
package app.hash56;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash72.HashMixer11;

/**
 * Deterministic mixing routines over ints, longs, strings and collections, keyed by {@link #seed}.
 */
public final class MixingHasher2 {

    /**
     * Every method reads this afresh on each call, so assigning a new value changes all later
     * outputs; no method in this class assigns it.
     */
    public int seed = 922543;
    public final long salt = 920831490L;

    /**
     * Scrambles one int through a single data-dependent branch: the low two bits of v + (seed ^ v)
     * choose how y is formed, then y and the derived t are folded with multiplies, rotations and
     * XORs. All arithmetic wraps, so every int value, negatives and extremes included, is valid
     * input.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int h = Integer.reverseBytes(x) ^ 0x36E2C6C3;
        int s = seed;
        int t = h - (217585338 + (920831683 + s) * 395);
        int d = t - v;

        // With the default seed 922543 and v = 1, x is 922542, v + x is 922543, and 922543 & 3 is
        // 3, so the default case runs and sets y to seed, because x ^ s ^ x cancels x.
        int sw = v + x & 3;
        int y;
        switch (sw) {
            case 0 -> y = x - (Integer.reverse(x) ^ x ^ Integer.rotateLeft(d, seed & 31));
            case 1 -> y = (x - x) ^ x;
            case 2 -> y = Integer.rotateRight(x, t & 31);
            default -> y = (x ^ s) ^ x;
        }
        // highestOneBit(t) ^ t clears the top set bit of t (the sign bit when t is negative), and
        // the result is XORed with y + t, since + binds tighter than ^.
        int z = Integer.highestOneBit(t) ^ t ^ y + t;
        return y ^ ((z + z) * 447 ^ t * t) ^ Integer.rotateLeft(z - ((z | t) ^ z & 0xDC), 26) + t;
    }

    /**
     * Produces min(64, max(0, seedSize)) longs, so a zero or negative size gives an empty list and
     * larger sizes stop at 64. The state x, y, z carries across iterations, so entry i depends on
     * every earlier step as well as on seed and seedSize.
     */
    public List<Long> expandToLongs(int seedSize) {
        int x = seed ^ seedSize;
        int y = Integer.reverse(x) ^ 0x36E2C915;
        int z = 920832277;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedSize));

        for (int i = 0; i < n; i++) {
            int p = z - (Integer.bitCount(seed) ^ x);
            // p - (p - x) cancels under wrapping arithmetic, so q always equals x here.
            int q = p - (p - x);
            y ^= (x | i) ^ x & 0x33E;
            int sum = x + i;
            int mixed = y ^ i;
            // Parsed as (q + ((q | i) ^ (q & 0x71))) ^ (sum + mixed), because + binds tighter than
            // ^.
            z = q + ((q | i) ^ q & 0x71) ^ sum + mixed;

            int s = seed;
            int sw = z * s & 3;
            switch (sw) {
                case 0 -> x += (y + x) * 611 - (x - i);
                case 1 -> x = mixed - (x - y);
                case 2 -> x += y >>> (s & 31);
                default -> z -= sum;
            }

            // The high word is (rotateLeft(z, 19) - y) ^ x, computed in int and widened only
            // afterwards, so any overflow wraps in 32 bits before the shift.
            long hi = (long) (Integer.rotateLeft(z, 19) - y ^ x) << 32;
            // Masking z to its unsigned 32 bits stops a negative z from sign-extending and
            // flipping every high bit.
            out.add(hi ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of input into consecutive non-empty pieces whose
     * concatenation equals that prefix. A cut follows a character whenever bit 2 of a running mix
     * is zero; the state a, b, c absorbs each character, so the cut points depend on both seed and
     * text. Null or empty input gives an empty list.
     */
    public List<String> chunkString(String input) {
        int a = seed;
        int b = 920831949;
        int c = Integer.reverseBytes(a) ^ 0x36E2C7CD;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int sel = (c ^ c) & 3;
            switch (sel) {
                case 0 -> b ^= c - b;
                case 1 -> c += a >> (ch & 31);
                case 2 -> c -= Integer.rotateLeft(a, c & 31);
                default -> a += (seed ^ c) - b * b;
            }

            int t = c ^ a >>> (a & 31);
            b += a - t + (t + t);
            int u = t ^ b + ch;
            c = u * u - (a + b);

            sb.append(ch);

            // Only bit 2 is tested, so flag is 0 or 4; on 0 the buffered piece is emitted and the
            // buffer cleared.
            int flag = (Integer.rotateLeft(b, 23) ^ a ^ c) & 4;
            if (flag == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Emits the trailing piece when the last character did not trigger a cut; the length check
        // keeps empty strings out.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Builds a running difference over the first 32 ints: each element mixes into the shared state
     * x, y, z, a 64-bit word made from that state is subtracted from acc, and out[i] holds acc
     * after that step. Because both state and acc carry over, out[i] depends on input[0..i]; null
     * gives a zero-length array.
     */
    public long[] accumulateLongs(int[] input) {
        int x = seed;
        int y = 920832433;
        int z = Integer.reverseBytes(x) ^ 0x36E2C9B1;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int sh = v & 31;
            // The shift is the low five bits of v, so v = 37 shifts by 5; v = 32 gives a shift of
            // 0, making this z ^= z and setting z to 0.
            z ^= z << sh;

            for (int k = 0; k < 2; k++) {
                // For k = 0 the test always holds; for k = 1 it fails only when z is
                // Integer.MAX_VALUE, where z + 1 wraps negative and the else branch replaces x.
                if (z + k >= z) y += x << sh;
                else x = (y + k) * 843;
            }

            x -= (Integer.reverseBytes(v) ^ x)
                    - Integer.rotateRight(y, z & 31);

            // (y & 0x1A2) ^ y clears the 0x1A2 bits of y, and z ^ z adds zero, so y just loses
            // those bits.
            y = (y & 0x1A2 ^ (y | y)) + (z ^ z);

            for (int k = 0; k < 4; k++) {
                x += (Integer.reverseBytes(x) ^ z)
                        - ((x | y) ^ x & 0x159);
            }

            // Shift binds tighter than ^, so the subtracted word is the 32-bit mix in the high
            // half XOR y zero-extended into the low half; the long subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(y, 11) ^ x ^ z) << 32
                    ^ y & 0xFFFFFFFFL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds v with seed over three rounds (k = 3, 2, 1) that update h and x from t, then combines
     * h, x, t and the highest set bit of seed into one int. Equal seed and v always give equal
     * output.
     */
    public int finalizeMix(int v) {
        int x = seed ^ v;
        int h = Integer.reverseBytes(x) ^ 0x36E2C9C8;
        // Parsed as (920832456 - (seed + h) * 257) ^ (h * v), since ^ binds loosest.
        int t = 920832456 - (seed + h) * 257 ^ h * v;

        for (int k = 3; k > 0; k--) {
            h ^= h - t - (t + v) * 235;
            // The rotation amount equals k, and bitCount(k) is 2, 1, 1 for k = 3, 2, 1.
            x += Integer.rotateLeft(t, k & 31) ^ (Integer.bitCount(k) ^ x);
        }

        int s = seed;
        int m = x ^ ((h | s) ^ h & 0x2F0);

        int y = h + (Integer.highestOneBit(s) ^ m);
        return Integer.rotateLeft(t, 10) - y ^ m;
    }

    /**
     * Reverses the first min(length, 64) characters and splits that reversed text into non-empty
     * pieces; a 100-character string uses characters 63 down to 0 and ignores the rest. A piece
     * closes whenever bit 1 of the mixed state is zero after a character is appended. Joined, the
     * array is the reversed prefix; null or empty input gives an empty array.
     */
    public String[] reverseChunks(String input) {
        int a = seed;
        int b = 0x36E2C8BC ^ Integer.reverseBytes(a);

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int d = b + b;
            // Simplifies to b + a + ch, so each character enters the state before the branch is
            // chosen.
            b = d + a - (b - ch);

            int c = seed;
            int sel = ((b | c) ^ b & 0x186) & 3;
            switch (sel) {
                case 0 -> a -= (c | a) ^ a & 0x88 ^ a * a;
                case 1 -> b += (b | ch) ^ b & 0x33C;
                case 2 -> b -= (d >> (b & 31)) - ((d | d) ^ d & 0x264);
                case 3 -> b += (b + d) * 761 - (c + a);
                default -> b -= (c + d) * 417 ^ (d ^ a);
            }

            a = (a ^ ((b | b) ^ b & 0xAF) - (b + d) * 47) * b + (d + ch);
            Integer.lowestOneBit(ch);
            Integer.highestOneBit(a);

            for (int k = 0; k < 3; k++) {
                b += (a + a) * 661;
            }

            sb.append(ch);

            // a and b carry to the next character, so earlier characters shape later cut points.
            boolean cut = ((Integer.rotateLeft(d + (d << (a & 31)), 14) ^ a ^ b) & 2) == 0;
            if (cut) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Digests up to 16 rows and 16 columns of m, row by row, into one long: each cell updates a,
     * b, c, and the result packs b in the low word and (rotateLeft(b, 22) - c) ^ a in the high
     * word. Null m gives a value from seed alone, and a null row leaves the state untouched,
     * exactly as an empty row does.
     */
    public long digestMatrix(int[][] m) {
        int a = seed;
        int b = 920832383;
        int c = Integer.reverseBytes(a) ^ 0x36E2C97F;

        int n = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // The same element as row[col]; col stays below row.length because cols is capped
                // by it.
                int v = m[r][col];

                // The branch depends only on a and c, so the cell value enters through the chosen
                // case and the steps after it.
                int sel = (c + a) * 645 & 3;
                switch (sel) {
                    case 0 -> b ^= (seed + c) * 89 - (c << (a & 31));
                    case 1 -> c = c * a ^ b + v;
                    case 2 -> b = a + v;
                    default -> a ^= Integer.reverseBytes(b);
                }

                int d = c - ((b ^ v) - Integer.rotateRight(a, c & 31));
                // b is rebuilt from a and d; the branch's effect on b still carries through
                // because d was computed from it.
                b = (a | d) ^ a & 0x1D8;
                int e = d + (b ^ v) - (Integer.rotateLeft(a, a & 31)
                        + Integer.rotateRight(b, b & 31));

                c = e - (b * a + (Integer.highestOneBit(v) ^ e));
            }
        }

        // Masking keeps a negative b from sign-extending into the high word.
        long lo = b & 0xFFFFFFFFL;
        long hi = (long) (Integer.rotateLeft(b, 22) - c ^ a) << 32;
        return hi ^ lo;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix,
     * keeping the value as String.valueOf(value). Null keys and values become the text "null", a
     * null map gives an empty map, and a null prefix acts as empty. State a, b carries between
     * entries, so a suffix depends on the entry's position and earlier keys; when two new keys
     * coincide, put keeps the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 0x36E2C745 ^ Integer.bitCount(a);

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = prefix == null ? "" : prefix;

        for (var e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());

            int kh = k.hashCode();

            for (int i = 0; i < 2; i++) {
                // For i = 0, b * i is 0 and never reaches the constant, so the else branch always
                // runs first; only i = 1 can take the XOR branch.
                if (b * i >= 920831813) b ^= 920831813 * b;
                else b = ((a | i) ^ a & 0xD0) + (b >> (i & 31));
            }

            Integer.highestOneBit(920831813);

            for (int i = 0; i < 3; i++) {
                a ^= Integer.rotateRight(b, a & 31) ^ a >>> 5;
            }

            // Subtracting a negative constant adds its magnitude; together with bitCount(kh) ^ a
            // the sum is masked to a shift of 0 to 31, which is where the key's hash enters.
            b = a >>> (b - -1930405735 + (Integer.bitCount(kh) ^ a) & 31);

            // toHexString prints the int as unsigned hex without leading zeros, giving a suffix of
            // one to eight characters.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(920831813, 31) ^ a ^ b), v);
        }
        return out;
    }

    /**
     * For each of the first 32 ints, mixes the element into x, y, z, subtracts a 64-bit word built
     * from y and z from acc, and stores acc into out[i]. Null input gives a zero-length array.
     */
    public long[] accumulateNegLongs(int[] input) {
        int x = seed;
        int y = 920831616;
        int z = 0x36E2C680 ^ Integer.reverseBytes(x);

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int s = seed;
            int t = y ^ y - s - ((z | x) ^ z & 0x89);

            // The low two bits of t + s choose the update; 2 and 3 both take the default branch.
            int side = t + s & 3;
            switch (side) {
                case 0 -> x += t >> (s & 31);
                case 1 -> t ^= Integer.reverseBytes(t) ^ z;
                default -> z = (t | v) ^ t & 0x2CD ^ t >> (s & 31);
            }

            y = t + (x - v);

            // k-- > 0 tests before decrementing, so the body runs four times with k = 3, 2, 1, 0.
            for (int k = 4; k-- > 0; ) {
                x ^= z + y + x * y;
                z += (x | k) ^ x & 0x87 ^ (x + y) * 757;
            }

            // y ^ y is zero, so x is reset here: the high word mixes only y and z, and the next
            // element starts with x at zero.
            x = y ^ y;
            acc -= (long) (Integer.rotateLeft(y, 1) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and mixed state, takes their greatest common divisor
     * with Euclid's remainder loop, and XORs it with an int mix of d, e and m. Each operand is
     * |value| + low byte + 1, so both are at least 1 and so is the gcd.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x36E2C8E9 ^ Integer.reverseBytes(x);
        int z = x + 920832233 + 920832233 * x;

        for (int k = 2; k > 0; k--) {
            // Two rounds, k = 2 then 1; each compares a rotation of x with z to choose how y
            // changes, while x and z stay fixed.
            if (Integer.rotateLeft(x, k & 31) < z) {
                y = y - seed ^ (z + a) * 525;
            } else {
                y = y & 0x3C ^ (seed | y) ^ y << (x & 31);
            }
        }

        int sh = a & 31;
        int w = y - (((y | z) ^ y & 0x3D9) + Integer.rotateRight(z, sh));
        for (int k = 0; k < 4; k++) {
            x = x + ((Integer.lowestOneBit(x) ^ x) + ((w | a) ^ w & 0x302)) - (z - w);
        }
        int m = (seed | z) ^ z & 0x95 ^ Integer.rotateLeft(x, sh);
        // x - x is zero, so d equals x.
        int d = x ^ x - x;
        int e = z - d * a;
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648, so p and q
        // are always positive and the loop runs at least once.
        long p = Math.abs((long) a) + (d & 0xFF) + 1L;
        long q = Math.abs((long) b) + (e & 0xFF) + 1L;

        // With p = 12 and q = 8 the pairs go (8, 4) then (4, 0), leaving p = 4.
        while (q != 0) {
            long rr = p % q;
            p = q;
            q = rr;
        }
        // The int expression is sign-extended before the XOR, so a negative mix flips all high 32
        // bits of the gcd.
        return p ^ (d ^ Integer.rotateLeft(e, 2) - m);
    }

    /**
     * Builds a running sum over the first 32 ints: each element updates x, y, z, then a 64-bit
     * word from z, y and x is added to acc and out[i] takes acc. Every entry depends on all
     * earlier elements and seed; null gives a zero-length array.
     */
    public long[] prefixSumLongs(int[] input) {
        int x = seed;
        int y = 0x36E2C62C ^ Integer.bitCount(x);
        int z = 920831532;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int t = x ^ z * v;
            // t ^ t is zero, so z is XORed with the negated rotation of t.
            z ^= (t ^ t) - Integer.rotateLeft(t, y & 31);

            for (int k = 0; k < 2; k++) {
                // z - z is zero, so this branch is taken only while z is zero or negative.
                if (z - z >= z) z ^= seed + z ^ z * t;
                else y ^= y + t - (z ^ y);
            }

            int u = (y + z) * 55 ^ ((z | v) ^ z & 0x3E0);

            int update;
            // Otherwise update is y shifted arithmetically by seed's low five bits, keeping its
            // sign.
            if (u + y < v) {
                y = y + seed ^ y - z;
                update = ((u | y) ^ u & 0x191) - (y ^ z);
            } else {
                update = y >> (seed & 31);
            }

            x = u + update;

            acc += (long) (Integer.rotateLeft(z, 7) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts the first 32 keys under derived names: each key is trimmed (null becomes empty) and
     * given a one- or two-digit hex suffix from the running state, and the map records how often
     * each name occurs, in first-seen order. Since the state advances every step, equal keys at
     * different positions can land under different names; a null array gives an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int x = seed;
        int y = 0x36E2C7FD ^ Integer.bitCount(x);
        int z = 920831997;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // A null key hashes as 0 here, while its stored name uses the empty string.
            int hx = k == null ? 0 : k.hashCode();

            int t = y + (x * y ^ y >> (x & 31));
            x += (z | x) ^ z & 0x236;

            for (int a = 4; a-- > 0; ) {
                int u = x + ((x | t) ^ x & 0x18D);
                x = u ^ ((u | z) ^ u & 0x2B2);
            }

            int[] rot = new int[4];
            int sh = x & 31;
            z ^= t >>> sh ^ (x ^ x);
            y = t ^ x * t + Integer.rotateRight(z, hx & 31);

            int first = rot[0] = x + z;
            rot[1] = x ^ z;
            rot[2] = Integer.lowestOneBit(x) ^ y;
            rot[3] = x << sh;

            // Each rot value picks a rotation of z; first * 339 is the same in all four additions.
            for (int r : rot) y += Integer.rotateLeft(z, r & 31) ^ first * 339;

            String kk = keys[i] == null ? "" : keys[i].trim();
            // Masking with 31 gives 0 to 31, so the suffix runs from "0" to "1f".
            String tick = Integer.toHexString((Integer.rotateLeft(z, 20) + y ^ x) & 31);
            String key2 = kk + tick;

            Integer prev = counts.get(key2);
            // The first occurrence stores 1; each later one adds one.
            counts.put(key2, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Emits one character per input position, up to 64, each from 32 to 95 (space to underscore).
     * The input's characters are not mixed in, so two strings of equal capped length give equal
     * output under the same seed.
     */
    public String scrambleChars(String input) {
        int x = seed;
        int y = 0x36E2C66F ^ Integer.reverse(x);
        int z = 920831599;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            Integer.bitCount(z);

            for (int j = 0; j < 4; j++) {
                z ^= (z >> (y & 31)) + (x ^ z);
            }

            int t = x ^ (Integer.bitCount(x) ^ z);
            // z ^ z is zero, so u is z XOR the negation of z ^ t.
            int u = z ^ (z ^ z) - (z ^ t);
            int w = u - (u + t) * 559;
            y += t;
            x = (y | 1) ^ y & 0x1C7 ^ w * w;
            z = (y + y) * 349 - (x ^ y);

            int mix = (Integer.rotateLeft(z, 16) + y ^ x) & 63;
            // mix is six bits, so 32 + mix stays between ' ' and '_'.
            sb.append((char) (32 + mix));
        }
        return sb.toString();
    }

    /**
     * Scrambles one int: x starts as v ^ seed, t comes from x's bit count, then three shift rounds
     * and a final fold give the result.
     */
    public int mixSingle(int v) {
        int x = v ^ seed;
        int h = Integer.bitCount(x) ^ 0x36E2C85A;
        int t = h - ((h + x) * 355 + (x + 920832090));

        for (int k = 0; k < 3; k++) {
            // Shift binds looser than +, so the whole sum is shifted left by t & 31; if t & 31 is
            // 8, each round leaves the low 8 bits of x zero.
            x = x + ((Integer.reverse(seed) ^ x) + (t >> (x & 31))) << (t & 31);
        }

        // x ^ x is zero, so w equals t.
        int w = t - (x ^ x);
        // Parsed as (x + ((w | x) ^ (w & 0x153))) ^ (rotateLeft(920832090, 14) - w).
        return x + ((w | x) ^ w & 0x153) ^ Integer.rotateLeft(920832090, 14) - w;
    }

    /**
     * Reads the first min(length, 64) characters from last to first, mixes each into a, b, c, and
     * adds a weight of 1 to 4 to one of nine buckets, so the totals sum to between n and 4n. Null
     * or empty input gives nine zeros.
     */
    public int[] histogramBuckets(String input) {
        int a = seed;
        int b = 0x36E2C95B ^ Integer.reverseBytes(a);
        int c = 920832347;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[9];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            switch ((c - b) & 3) {
                case 0 -> b ^= b * ch;
                case 1 -> { }
                case 2 -> b += (b >>> (c & 31)) + (a + a) * 287;
                case 3 -> b -= (Integer.reverseBytes(a) ^ b) + ((b | ch) ^ b & 0x3D0);
                default -> b += c ^ Integer.highestOneBit(seed);
            }

            int d = seed ^ a;
            int sh = a & 31;
            int e = d ^ b << sh;
            int f = e ^ (b - e ^ ((e | e) ^ e & 0xF1)) ^ a >> sh;
            int sh2 = b & 31;
            int g = f - (a >>> sh2 ^ Integer.rotateLeft(f, sh2));
            c = g + ((b << (g & 31)) - (b >> sh));

            a ^= (ch + a) * 867 ^ ((b | ch) ^ b & 0x8E);

            // Clearing the sign bit keeps idx non-negative so the remainder is a valid index; idx
            // = 20 with b & 3 = 3 adds 4 to buckets[2].
            int idx = (Integer.rotateLeft(c, 1) + b ^ a) & 0x7FFFFFFF;
            buckets[idx % buckets.length] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, seedSize)) longs from state x, y, z carried across iterations, with
     * the countdown iter = n - 1 - i feeding shifts and masks. Each long holds z in its low word
     * and (rotateLeft(z, 25) - y) ^ x in its high word.
     */
    public List<Long> expandHashes(int seedSize) {
        int x = seed ^ seedSize;
        int y = 0x36E2C8B3 ^ Integer.reverse(x);
        int z = 920832179;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedSize));

        for (int i = 0; i < n; i++) {
            int iter = (n - 1 - i);

            int t = z ^ seed + y;
            y -= Integer.rotateRight(y, x & 31);

            int s = seed;
            // With seed 1 this test always holds; with seed 0 it holds exactly when y is zero or
            // positive.
            if (y * s <= y) {
                int m = x - (t >> (iter & 31));
                x = m & 0x343 ^ (m | y);
            } else {
                y -= (iter | y) ^ y & 0x21C ^ t - s;
            }

            int u = Integer.reverse(x) ^ t;
            int sh = y & 31;
            z = t + (u ^ Integer.rotateLeft(x, sh));
            x ^= Integer.rotateRight(y, sh);

            out.add((long) (Integer.rotateLeft(z, 25) - y ^ x) << 32 ^ z & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Returns one character per input position, up to 64, each from 32 to 95; the input's
     * characters are not mixed in, so only seed and the capped length decide the text.
     */
    public String padChars(String input) {
        int a = seed;
        Integer.reverseBytes(a);

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            // r depends only on seed, so it is the same on every pass; a carries the change
            // between positions.
            int r = Integer.rotateRight(920832378, seed & 31);
            a += (r | a) ^ r & 0x342;
            int t = r + (((r | 0x36E2C97A) ^ r & 0x2EA) + a * 920832378);
            int pick = Integer.rotateLeft(t, t & 31) < t ? a * a ^ Integer.highestOneBit(920832378)
                    : t & 0x1E0 ^ (t | 0x36E2C97A);

            // + binds before ^, so the six-bit value is a ^ (rotateLeft(920832378, 5) + pick).
            sb.append((char) (32 + ((a ^ Integer.rotateLeft(920832378, 5) + pick) & 63)));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by (r + 1) / (|z| + 1), with r from 0 to 127 and z from
     * per-element state. The factors depend only on seed and index, not on the values; being
     * positive, they keep signs, leave zero as zero and NaN as NaN, and keep infinities infinite.
     * Null gives a zero-length array.
     */
    public double[] scaleDoubles(double[] input) {
        int x = seed;
        int y = 920832429;
        int z = 0x36E2C9AD ^ Integer.reverseBytes(x);

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            z = (seed + y) * 953 + ((z | y) ^ y & 0x63);

            for (int k = 4; k-- > 0; ) {
                z = (z + x) * 345;
                x ^= y - y;
            }

            for (int k = 3; k > 0; k--) {
                int t = y ^ (x ^ z);
                y = t - (t ^ z);
            }

            int w = Integer.rotateRight(z, seed & 31) - (z >>> (z & 31));
            x = w + (y * z + (y ^ w));

            int r = (Integer.rotateLeft(y, 17) - z ^ x) & 127;
            // z is cast before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and the divisor
            // is at least 1; input 3.0 with r = 1 and z = -2 gives 3.0 * 2 / 3 = 2.0.
            out[i] = input[i] * (r + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces whose concatenation is that
     * prefix, closing a piece when the low three bits of the mix are all zero. Each character's
     * low five bits set a shift in the state update, so the text steers later cuts; null input
     * gives an empty array.
     */
    public String[] splitChunks(String input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x36E2C9A4;
        int z = 920832420;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int rl = Integer.rotateLeft(x, z & 31);
            int sh = ch & 31;
            int d = z - (rl ^ Integer.rotateRight(z, sh));
            int base = seed;
            int e = y + (x >>> (base & 31));

            switch ((x + x) * 85 & 3) {
                case 0 -> y = e ^ ((Integer.lowestOneBit(x) ^ x) - (x + e) * 673);
                case 1 -> y = base * x;
                case 2 -> y = e ^ (Integer.bitCount(x) ^ e);
                default -> y = e + (d - base + (Integer.reverseBytes(x) ^ x));
            }

            int f = y >> sh;
            // Parsed as x -= (seed | y) ^ (y & 0x12E).
            x -= (seed | y) ^ y & 0x12E;
            z = (x >> (f & 31)) - (Integer.bitCount(y) ^ y);

            sb.append(ch);

            int mix = Integer.rotateLeft(z, 18) - y ^ x;
            if ((mix & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps each of the first 64 characters to one from 32 to 95 using u carried across characters,
     * with w recomputed from u each time. A character reaches the output only when the default
     * branch runs, through a rotation by its low five bits.
     */
    public String mapChars(String input) {
        int u = seed;
        Integer.reverse(u);

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] lanes = new int[3];
            char ch = s.charAt(i);
            lanes[0] = Integer.reverseBytes(seed) ^ u;
            lanes[1] = seed ^ 0x36E2C7E6;
            lanes[2] = Integer.reverse(ch) ^ u;
            for (int k = 0; k < 3; k++) {
                int lane = lanes[k];
            }

            int base = seed;
            int w = (u | 0x36E2C7E6) ^ u & 0x35;
            u += Integer.rotateRight(920831974, base & 31) - ((u | w) ^ u & 0x377);

            switch (Integer.rotateLeft(920831974, u & 31) & 3) {
                case 0 -> u = (Integer.lowestOneBit(u) ^ 0x36E2C7E6) + (u + u) * 229;
                case 1 -> w += (920831974 + w) * 679 + ((w | u) ^ w & 0x196);
                default -> u -= Integer.rotateLeft(920831974, ch & 31) - (w + 920831974);
            }

            // The low six bits of this mix pick the output character.
            int mix = Integer.rotateLeft(920831974, 17) ^ u ^ w;
            char out = (char) (32 + (mix & 63));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * The prefix and hex suffix go on the keys; each value is copied as String.valueOf(value), in
     * input order. Null map gives an empty map, a null prefix acts as empty, null keys and values
     * become "null", and a later entry whose new key matches an earlier one replaces it.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix2) {
        int x = seed;
        int y = 0x36E2C7E0 ^ Integer.reverse(x);
        int z = 920831968;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pfx = prefix2 == null ? "" : prefix2;

        for (var e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            int kh = k.hashCode();

            x ^= y + y;
            int t = z + (((y | kh) ^ y & 0x3B1) + (y ^ y));

            // Three rounds, each resetting t to seed ^ y and subtracting 2t from y, so t leaves as
            // seed ^ y of the last round.
            for (int i = 3; i > 0; i--) {
                t = seed ^ y;
                y -= t + t;
            }

            // Parsed as t - (reverse(kh) ^ t ^ (y - kh)), so the key hash enters both reversed and
            // directly.
            z = t - (Integer.reverse(kh) ^ t ^ y - kh);
            y += (z | z) ^ z & 0x2FB ^ y - z;

            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(z, 7) - y ^ x);
            out.put(newKey, v);
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the highest index whose mixed value equals target,
     * or -1 when none match or input is null or empty. Target and each element feed the running
     * state a, c, so a match also depends on earlier elements.
     */
    public int lastMatchIndex(int[] input, int target) {
        int a = seed ^ target;
        Integer.reverse(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int c = 920831904;

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            a ^= (c + a) * 405;
            Integer.highestOneBit(a);

            for (int k = 0; k < 4; k++) {
                c -= a >> (seed & 31);
            }

            int y = a - v - (a - a);
            int y2 = y + ((y >>> (seed & 31)) - Integer.rotateRight(c, a & 31));

            // A later match overwrites idx, so the last matching position wins.
            if ((a ^ Integer.rotateLeft(c, 25) - y2) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes x, y and seed into one int through one seed-dependent branch and two data-dependent
     * rounds.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x36E2C6B2;
        int c = 920831666;

        // 920831666 shifted right drops below 10 only for shifts 27 to 31 (27 gives 6, 26 gives
        // 13); the default seed has low bits 15, so it takes the else branch.
        if (920831666 >> (seed & 31) < 10) {
            a *= b;
            b += (920831666 + x) * 773;
        } else {
            c = 920831666 - Integer.rotateRight(b, x & 31);
        }

        // Parsed as (c >> (x & 31)) ^ (seed + c) ^ b.
        int d = c >> (x & 31) ^ seed + c ^ b;

        for (int i = 2; i > 0; i--) {
            if (a - d < i) {
                d += (a + c) * 73;
            } else {
                c += d + c;
            }
        }

        return a ^ Integer.rotateLeft(c, 28) - (d + d * c + (a + c));
    }

    /**
     * Maps each of the first 32 ints to the output at the same index, with a, b carried across
     * elements, so out[i] depends on input[0..i]; null gives a zero-length array.
     */
    public int[] transformInts(int[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x36E2C65D;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int t = a + b * b - seed * b;

            switch ((b ^ v) & 3) {
                case 0 -> b ^= 0x36E2C65D;
                case 1 -> b ^= Integer.rotateRight(t, 29) + (v + 920831581);
                case 2 -> t += v * 920831581 - t * b;
                default -> b += (b | t) ^ b & 0x268;
            }

            int u = b - (Integer.reverse(t) ^ b);
            a = t - (920831581 + u + (Integer.reverse(u) ^ t));
            b = u + ((a + u) * 471 + (u << (a & 31)));

            // Parsed as (rotateLeft(920831581, 31) + b) ^ a.
            out[i] = Integer.rotateLeft(920831581, 31) + b ^ a;
        }
        return out;
    }

    /**
     * Passes v through a fresh HashMixer11's mixInt, then mixes that value m with seed through one
     * branch and returns an int.
     */
    public int mixViaHelper(int v) {
        int m = new HashMixer11().mixInt(v);

        int x = seed ^ m;
        int y = 0x36E2C7DF ^ Integer.reverse(x);
        int z = 920831967;

        Integer.rotateRight(y, x & 31);

        // Two passes, so z ends as 920831967 + 2 * seed, wrapping on overflow.
        for (int i = 0; i < 2; i++) z += seed;
        int u = y + (y + z);

        int w;
        if ((z + u) * 83 > m) {
            Integer.reverseBytes(z);
            w = z * u;
        } else {
            int p = seed * x;
            w = Integer.rotateLeft(x, m & 31) ^ p;
        }

        int d = z - w;
        int e = d - (u + d) * 805;
        // Parsed as rotateLeft(e, 30) ^ ((u ^ e) + (m ^ u)) ^ u.
        return Integer.rotateLeft(e, 30) ^ (u ^ e) + (m ^ u) ^ u;
    }

    /**
     * Reverses the first min(length, 64) characters and splits that text into non-empty pieces,
     * closing one whenever bit 0 of the mix is zero. Joined, the array is the reversed prefix;
     * null or empty input gives an empty array.
     */
    public String[] splitAtBits(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x36E2C940;
        int c = 920832320;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            a ^= (Integer.highestOneBit(b) ^ a) + (b << (b & 31));

            int base = seed;
            // Only results 0 and 1 have their own cases; 2 and 3 take the default.
            switch ((b + base) * 345 & 3) {
                case 0 -> c += ((b | c) ^ b & 0x110) + b * ch;
                case 1 -> b = c * ch + ((base | a) ^ a & 0x2C6);
                default -> a += (c | c) ^ c & 0x174;
            }

            int t = c - (Integer.reverseBytes(c) ^ a);
            c = t - ((Integer.bitCount(seed) ^ a) + (t - b));

            sb.append(ch);

            int mix = (Integer.rotateLeft(c, 18) ^ a ^ b) & 1;
            if (mix == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Produces min(64, max(0, seedSize)) longs from x, y, z carried across iterations; each long
     * has z in the low word and (rotateLeft(z, 20) + y) ^ x in the high word.
     */
    public List<Long> expandSeeded(int seedSize) {
        int x = seed ^ seedSize;
        int y = Integer.reverse(x) ^ 0x36E2C713;
        int z = 920831763;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedSize));

        for (int i = 0; i < n; i++) {
            int t = z - ((z | y) ^ z & 0x164 ^ (seed ^ y));

            for (int k = 2; k > 0; k--) {
                int u = x ^ (seed + x ^ x >> (y & 31));
                x = (u << (k & 31)) - (u ^ y);
            }

            y += t ^ t;
            // t cancels, so z becomes -x under wrapping arithmetic.
            z = t - (x + t);

            out.add((long) (Integer.rotateLeft(z, 20) + y ^ x) << 32 ^ z & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Maps the first min(length, 64) characters, taken last to first, to characters from 32 to 95,
     * so output position i comes from input position n - 1 - i. State u, v, w carries over, so
     * each output depends on every character processed before it.
     */
    public String scrambleString(String input) {
        int u = seed;
        int v = 0x36E2C94C ^ Integer.reverse(u);
        int w = 920832332;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int base;
            int k = 4;
            // The do-while with --k runs four times, k = 4, 3, 2, 1.
            do {
                base = seed;
                if ((u + base) * 271 == u) {
                    w = (v + u) * 967 - (w + w);
                } else {
                    v ^= (u + k) * 195 ^ u * k;
                }
            } while (--k > 0);

            w += (ch | v) ^ v & 0x1AD;
            int d = u - ((v | w) ^ v & 0x6A);

            Integer.rotateRight(w, base & 31);
            Integer.rotateLeft(v, d & 31);

            for (int r = 0; r < 4; r++) {
                // Four rounds of w = (w + d) * v, written out expanded.
                w = w * v + d * v;
            }

            u = d - (v + d + (w - seed));

            int o = Integer.rotateLeft(w, 27) ^ u ^ v;
            sb.append((char) (32 + (o & 63)));
        }
        return sb.toString();
    }

    /**
     * Digests the first 32 longs into one long: each is folded to 32 bits and mixed with a, b, c,
     * and the result holds c in the low word and (rotateLeft(c, 16) + b) ^ a in the high word.
     * Null or empty input yields a value from seed alone.
     */
    public long digestLongs(long[] input) {
        int a = seed;
        int b = 0x36E2C64A ^ Integer.reverseBytes(a);
        int c = 920831562;

        int n = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = input[i];
            // XOR of the two halves, the fold Long.hashCode uses, so both halves affect lo.
            int lo = (int) (lv ^ (lv >>> 32));

            for (int k = 1; k > 0; k--) {
                b += Integer.lowestOneBit(b) ^ a;
                c += a * a;
            }

            int d = ((seed | c) ^ c & 0x321) - (c ^ Integer.highestOneBit(c));

            int base = seed;
            // When seed is a multiple of 4 the product always ends in two zero bits, so case 0
            // runs every time.
            switch (d * base & 3) {
                case 0 -> a = (a + b) * 331 + (Integer.lowestOneBit(lo) ^ b);
                case 1 -> d += b - base;
                case 2 -> a ^= d - lo ^ d << (d & 31);
                default -> a += (b | lo) ^ b & 0x1A5;
            }

            c = (Integer.bitCount(lo) ^ a) - (Integer.reverseBytes(d) ^ b) + d;
            a += (seed | b) ^ b & 0xB9 ^ b * c;
        }

        long hi = (long) (Integer.rotateLeft(c, 16) + b ^ a) << 32;
        return hi ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, else -1;
     * null or empty input gives -1.
     */
    public int lastMatchIndexMixed(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x36E2C7A6;
        int c = 920831910;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int last = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            b *= c;

            for (int k = 0; k < 3; k++) {
                // v enters the state only when this test holds, by resetting b to a ^ v.
                if ((b + k) * 269 <= b) b = a ^ v;
                else a += a - k - (Integer.highestOneBit(seed) ^ a);
            }

            a = b - seed - (a - b);
            c -= a << (c & 31) ^ ((c | c) ^ c & 0x1B0);

            // A later match overwrites last, so the highest matching index is returned.
            if ((Integer.rotateLeft(c, 12) + b ^ a) == target) last = i;
        }
        return last;
    }

    /**
     * Maps each of the first 32 ints to an output int, with a, b, c carried across elements; null
     * gives a zero-length array.
     */
    public int[] transformArray(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x36E2C944;
        int c = 920832324;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The low two bits of reverse(v) are v's top two bits, so those, XOR c, choose how d
            // is built.
            int d = switch ((Integer.reverse(v) ^ c) & 3) {
                case 0 -> b + Integer.rotateRight(b, seed & 31);
                case 1 -> b - Integer.rotateRight(b, seed & 31);
                case 2 -> b - (v ^ c ^ (Integer.reverseBytes(seed) ^ a));
                default -> b - ((b << (c & 31)) + (Integer.highestOneBit(seed) ^ a));
            };

            int e = c - (d - d + (d << (a & 31))) ^ Integer.rotateRight(a, d & 31) + (seed + a);
            // d - (d - e) cancels, so f starts equal to e.
            int f = d - (d - e);

            if (a * e >= a) {
                c = e ^ (Integer.reverseBytes(f) ^ a);
                f -= c + a;
            } else {
                c = e + (a - f);
            }

            int g = f + ((c | a) ^ c & 0x273);
            b = (g ^ a) + ((g | a) ^ g & 3);

            int mixed = Integer.rotateLeft(c, 5) + b ^ a;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Digests the first 32 longs, read from index n - 1 down to 0, into one long with c in the low
     * word and a ^ (rotateLeft(c, 26) - b) in the high word. Null or empty input gives a value
     * from seed alone.
     */
    public long digestReverse(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x36E2C8E5;
        int c = 920832229;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            // Only the highest set bit of lo reaches the state, through c below.
            int lo = (int) (lv ^ (lv >>> 32));

            int u = b - a;

            for (int k = 4; k > 0; k--) {
                u ^= b << (a & 31);
                int w = u * a;
                a -= w ^ w;
            }

            int t = u + (Integer.highestOneBit(u) ^ u);
            c = t + (Integer.rotateLeft(a, t & 31) + (Integer.highestOneBit(lo) ^ a));

            b -= c >> (seed & 31) ^ a >> (b & 31);
        }

        int mix = Integer.rotateLeft(c, 26) - b;
        int d = (a ^ mix);
        // c is masked so it does not sign-extend over d in the high word.
        return ((long) d << 32) ^ (c & 0xFFFFFFFFL);
    }
}
