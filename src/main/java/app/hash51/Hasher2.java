/*
 * Provides deterministic mixing functions that turn ints, longs, doubles, bytes, strings, string
 * arrays and int matrices into scrambled ints, longs, arrays, string pieces, bucket counts and
 * grouped maps. Each method builds its local state a, b, c from the public seed field, sometimes
 * combined with a key, hint, target or the input itself, and most then walk the capped input in a
 * single pass. No method writes seed or keeps anything between calls, so calls can come in any
 * order and results depend only on the arguments and seed at call time. The string methods split
 * the capped text into pieces, count characters into fixed buckets, or map characters to printable
 * ones. The key methods count trimmed keys under names that carry a derived hex suffix.
 */
package app.hash51;

import app.hash115.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, longs, doubles, bytes and strings.
 * Arrays are capped at 32 elements (matrices at 16x16) and strings at 64 characters.
 */
public final class Hasher2
{
    /**
     * Every method reads this value when it runs, and none assigns it. Changing it between calls
     * therefore changes all later results of this instance.
     */
    public int seed;
    /**
     * Set once in the constructor and final, unlike seed.
     */
    public final long salt;

    /**
     * Gives every new instance the same fixed seed and salt, so fresh instances behave alike until
     * seed is reassigned.
     */
    public Hasher2()
    {
        this.seed = 0x00059722;
        this.salt = 681606317L;
    }

    /**
     * Returns one running 64-bit accumulator per element, so result[i] reflects elements 0 through
     * i. Null or empty input gives an empty array, and an input of 40 ints gives 32 results.
     */
    public long[] mixInts(int[] values)
    {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28A07F93, c = 681607059;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++)
        {
            int v = values[i];
            b = b - (c - seed);
            c = c + (b - c);
            c ^= Integer.rotateRight(c, c & 0x1F);
            // The branch depends on v and on the evolving a, so the same value can take different
            // paths at different positions.
            boolean case2 = ((Integer.reverseBytes(v) ^ a) <= v);
            if (case2)
            {
                b += Integer.rotateRight(b, b & 0x1F);
                c ^= Integer.rotateLeft(c, seed & 0x1F);
            }
            else
            {
                a += Integer.rotateRight(c, v & 0x1F) + b * c;
            }
            b = b - (a ^ c);
            a = a ^ (a + v);
            // & 0xFFFFFFFF is an int mask, so all 32 bits remain. Shifting the sign-extended long
            // left by 32 leaves exactly those bits in the high half, while the low half is c as
            // unsigned. The subtraction wraps on overflow.
            acc = acc - (((long) ((Integer.rotateLeft(c, 20) ^ a ^ b) & 0xFFFFFFFF) << 32) ^ (c & 0xFFFFFFFFL));
            result[i] = acc;
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one long. Null or empty input returns the packing of the starting
     * a, b and c, so the result still depends on seed.
     */
    public long mixLongs(long[] values)
    {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28A0802D, c = 681607213;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++)
        {
            long n = values[i];
            // Each long contributes only through the bit count of its two halves xored together,
            // so 1L and 1L << 32 both feed in a count of 1. Precedence makes the right side c ^
            // count ^ (b - a).
            b += c ^ Integer.bitCount((int) (n ^ n >>> 32)) ^ b - a;
            int s = this.seed;
            int d = (a + s) * 21 - (b + s);
            // Parsed as (d * s) & 3, which selects one of four updates; the value 3 goes to
            // default.
            int mode = d * s & 3;
            switch (mode)
            {
                case 0:
                    d -= (Integer.reverseBytes(d) ^ d) + (this.seed ^ d);
                    break;
                case 1:
                    d ^= (d | b) ^ d & 0x371 ^ ((d | a) ^ d & 0x1EA);
                    break;
                case 2:
                    a ^= b + d + (a - s);
                    break;
                default:
                    d -= (a ^ d) - d * d;
                    break;
            }
            c = d - Integer.rotateLeft(a, a & 0x1F);
        }
        // Packs the final state: the high word is (rotateLeft(c, 30) - b) ^ a, and the low word is
        // c as unsigned. & binds tighter than ^, so c is masked before it is xored in.
        return (long) (Integer.rotateLeft(c, 30) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix. Null or empty input gives an empty list, and a 100-character string contributes
     * only its first 64.
     */
    public List<String> chunkString(String s)
    {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28A07D20, c = 681606432;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            int d;
            // a - a is zero, so this branch runs whenever a is nonzero. When a is zero, d is a *
            // ch, which is zero as well.
            if (a - a != a)
            {
                d = b - (a - ch ^ (Integer.reverseBytes(b) ^ b));
                a -= (d + ch) * 953 - (d - ch);
            }
            else
            {
                d = a * ch;
            }
            int e = d ^ (Integer.bitCount(d) ^ d);
            a += c * a;
            int f = e ^ ((e | c) ^ e & 0x11C ^ (c ^ ch));
            b = f ^ a + a - (f ^ ch);
            // Java evaluates & before ^, so the selector is ((seed | a) ^ (a & 0x208)) & 3, giving
            // one of the four cases.
            switch (((this.seed | a) ^ a & 0x208) & 3)
            {
                case 0:
                {
                    int g = b ^ b;
                    c -= g ^ g;
                    break;
                }
                case 1:
                    a ^= c * a;
                    break;
                case 2:
                    c ^= (a << (ch & 0x1F)) + (c ^ c);
                    break;
                case 3:
                    b -= (a | b) ^ a & 0x2A4 ^ b * c;
                    break;
                default:
                    a = b ^ c;
                    break;
            }
            sb.append(ch);
            // A piece closes when the low bit of the mixed state is zero. The cut points therefore
            // depend on seed and on every earlier character, not on the character alone.
            if (((Integer.rotateLeft(c, 31) + b ^ a) & 1) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end on a cut, so no character of the prefix
        // is lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales each value by m / (|b| + 1) with m from 1 to 128. The denominator is at least 1, so
     * no division by zero occurs. Zero gives zero, NaN stays NaN and infinities stay infinite,
     * because the factor is positive and finite.
     */
    public double[] mixDoubles(double[] values)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07EFB, c = 681606907;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++)
        {
            long bits = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of the double's bit pattern steer the mixing; the value itself
            // is used again below for the scaling.
            int u = (int) bits;
            int d = b | u;
            a -= (b & 0x1C4 ^ d) - (a - u);
            int e = c + (b & 0x201 ^ d ^ (b ^ b));
            int f = ((e | a) ^ e & 0x3E4) > b ? Integer.rotateRight(a, e & 0x1F)
                    : e + (a + b - (b & 0x124 ^ (b | e)));
            Integer.reverseBytes(seed);
            c = (a + a) * 125 + f;
            b = c ^ a;
            // & 0x7F gives 0 to 127, and adding 1.0 gives 1 to 128. For example, a masked value of
            // 5 with b = -3 turns 2.0 into 2.0 * 6 / 4 = 3.0.
            double num = values[i] * (((Integer.rotateLeft(c, 20) - b ^ a) & 0x7F) + 1.0);
            double den = Math.abs((double) b) + 1.0;
            result[i] = num / den;
        }
        return result;
    }

    /**
     * Mixes up to 32 bytes under key combined with seed, so different keys start from different
     * state. The output has the same length as the capped input.
     */
    public byte[] mixBytes(byte[] bytes, int key)
    {
        int a = (key ^ seed), b = Integer.reverseBytes(a) ^ 0x28A07F9E, c = 681607070;
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++)
        {
            byte v = bytes[i];
            int d = (b + c) * 171 - (a - seed);
            // Applies the update three times in a row, each round using the a left by the previous
            // one.
            for (int k = 0; k < 3; k++) a ^= a + d;
            int e = d * seed;
            a -= ((c | e) ^ c & 0x35) - c * v;
            // v is a signed byte, so bytes 0x80 to 0xFF enter as negative ints here and in the
            // product c * v above.
            int mask = (v ^ a) & 3;
            switch (mask)
            {
                case 0:
                    c ^= Integer.rotateLeft(a, seed & 0x1F) ^ a * e;
                    break;
                case 1:
                    a = (e >>> (c & 0x1F)) + (a + c);
                    break;
                // Masks 2 and 3 both take this branch.
                default:
                    c -= seed * a;
                    break;
            }
            b = e ^ e - a;
            // The cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(c, 9) - b ^ a);
        }
        return result;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1 when
     * none match or values is null. Besides the comparison, target only sets the starting b,
     * through the bit count of seed ^ target.
     */
    public int findIndex(int[] values, int target)
    {
        int a = seed ^ target, b = Integer.bitCount(a) ^ 0x28A07D94, c = 681606548;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < count; i++)
        {
            int v = values[i];
            int d = c + ((c << (seed & 0x1F)) + (b - b));
            // a ^= (X ^ a) leaves a equal to X, so a becomes the byte-reversed seed here whatever
            // it held before.
            a ^= Integer.reverseBytes(seed) ^ a;
            int e = Integer.rotateLeft(d, b & 0x1F) ^ (a + d) * 725;
            for (int k = 0; k < 2; k++)
            {
                // Precedence makes this (e | v) ^ (e & 0x181). The loop runs twice, and b takes
                // one update from each a it produces.
                a = (e | v) ^ e & 0x181;
                b ^= a - this.seed;
            }
            c = e - (this.seed ^ e);
            // There is no early exit, so a later match overwrites an earlier one. With matches at
            // 3 and 7 the result is 7.
            if ((Integer.rotateLeft(c, 13) ^ a ^ b) == target) index = i;
        }
        return index;
    }

    /**
     * Walks at most 16 rows and at most 16 columns per row, in row order. Null rows are skipped
     * and ragged rows use their own length, so a 20x20 matrix contributes 256 cells.
     */
    public long mixMatrix(int[][] m)
    {
        int n = seed, h = Integer.bitCount(n) ^ 0x28A07FD1;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++)
        {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++)
            {
                int v = m[i][j];
                int d = seed * n + 1955676226;
                // The product d * n can wrap on overflow, and that wrapped value decides the
                // branch. In the else branch, n takes the value-dependent state.
                if (d * n < 681607121)
                {
                    int e = d + Integer.rotateLeft(n, n & 0x1F);
                    d = Integer.rotateRight(e, e & 0x1F) ^ (Integer.bitCount(n) ^ n);
                }
                else
                {
                    n = Integer.reverse(v) ^ d;
                }
                // h is reassigned for each cell rather than accumulated. The returned long
                // therefore depends on the h of the last visited cell and on n as it stands after
                // all cells.
                h = (Integer.reverse(v) ^ n) - (d ^ n);
            }
        }
        // The high word mixes h and n into a rotated constant; the low word is that constant
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(681607121, 13) - h ^ n) << 32 ^ 681607121 & 0xFFFFFFFFL;
    }

    /**
     * Uses the same cutting scheme as chunkString, but a piece closes when bit 2 of the mixed
     * state is clear. The pieces still concatenate back to the first 64 characters.
     */
    public List<String> chunkLines(String s)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07D84, c = 681606532;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            int sh = b & 0x1F;
            int d = a << (this.seed & 0x1F) ^ Integer.rotateRight(a, sh) ^ c;
            int e = ((d | b) ^ d & 0x178) + (Integer.highestOneBit(d) ^ d);
            // This branch is taken unless (e + e) * 859 wraps to exactly the character's code.
            if ((e + e) * 859 != ch)
            {
                d = Integer.rotateLeft(b, sh) ^ (Integer.reverseBytes(this.seed) ^ b);
                a = (Integer.bitCount(d) ^ b) - (e + d) * 403;
            }
            else
            {
                a = e - Integer.rotateRight(b, this.seed & 0x1F);
            }
            int f = d - (d ^ ch);
            c = f >> (this.seed & 0x1F) ^ ((b | this.seed) ^ b & 0x108);
            int rounds = 2;
            // The body runs twice: it runs with rounds at 2, the decrement leaves 1 and the loop
            // repeats, and the next decrement reaches 0 and ends it.
            do
            {
                b = b + (Integer.rotateLeft(c, a & 0x1F) ^ (c ^ ch)) ^ c - c - c * c;
            }
            while (--rounds > 0);
            sb.append(ch);
            if ((((Integer.rotateLeft(c, 2) + b) ^ a) & 0x00000004) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Depends on x and y only through x ^ y. So mixPair(x, y) equals mixPair(y, x), and mixPair(5,
     * 5) equals mixPair(0, 0).
     */
    public int mixPair(int x, int y)
    {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x28A07ECB;
        for (int i = 0; i < 2; i++)
        {
            // The test a - b == b means a equals twice b under wraparound. The loop re-tests
            // before each of its two subtractions, so the two passes may take different arms.
            a -= a - b == b ? 0x28A07ECB ^ a : 681606859 - a - (seed + b) * 905;
        }
        int d = a - Integer.rotateLeft(a, b & 0x1F);
        // ^ binds looser than +, so the last term is rotateLeft(...) + b, which is formed before
        // the xors.
        return d ^ (Integer.reverse(b) ^ d) ^ Integer.rotateLeft(681606859 - (b >> 11), 21) + b;
    }

    // mod 11
    public int[] bucketCounts(String s)
    {
        // Reads the capped string from its last character back to its first, adding 1 to 4 to one
        // of eleven buckets per character. The totals therefore lie between len and 4 * len, for
        // example 10 to 40 for a ten-character string. Null or empty input gives eleven zeros.
        int a = seed;
        Integer.bitCount(a);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++)
        {
            // Index len - 1 - i walks backwards over the capped prefix: for "abc" the order is c,
            // b, a.
            char ch = s.charAt(len - 1 - i);
            a ^= a - seed - (a >> (a & 0x1F));
            int rounds = 4;
            int d;
            // Each of the four rounds recomputes d from the same a, so d ends as (a + a) * 885.
            do
            {
                Integer.reverse(ch);
                d = (a + a) * 885;
            }
            while (--rounds > 0);
            int sh = ch & 0x1F;
            int e = ((d | a) ^ d & 0x16D) - (d << sh);
            int sa = a & 0x1F;
            int f = e >>> sh ^ e << sa;
            for (int t = 0; t < 3; t++)
            {
                if (Integer.rotateRight(f, sa) != 19) f = this.seed ^ a;
                else d = d ^ Integer.reverseBytes(f) ^ Integer.rotateLeft(d, d & 0x1F);
            }
            int c = d + Integer.rotateRight(f, this.seed & 0x1F);
            // Clearing the sign bit keeps the value non-negative, so % 11 yields 0 to 10. A
            // negative value would give a negative index.
            int bucket = (Integer.rotateLeft(f, 5) + c ^ a) & 0x7FFFFFFF;
            // (3 & c) + 1 ranges from 1 to 4; for example, c ending in binary 10 adds 3.
            buckets[bucket % 11] += (3 & c) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the capped string starting from its end, so each piece holds characters in reverse
     * order. The joined pieces give the reversed prefix: for "abcd" they read "dcba".
     */
    public List<String> splitReversed(String s)
    {
        int a = seed, b = Integer.bitCount(a) ^ 0x28A08070, c = 681607280;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(len - 1 - i);
            int d = b + (a ^ c ^ c >> (ch & 0x1F));
            Integer.rotateRight(c, this.seed & 0x1F);
            for (int k = 0; k < 4; k++)
            {
            }
            c -= this.seed + d + ((c | d) ^ c & 0x213);
            int e = (c | ch) ^ c & 0x127;
            a = e ^ (Integer.lowestOneBit(d) ^ e);
            b = d - (a * a - this.seed * a);
            sb.append(ch);
            // A piece closes when the two low bits of the mixed state are both zero.
            if (((Integer.rotateLeft(c, 1) + b ^ a) & 3) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // group by (mod 13)
    public Map<Integer, List<Integer>> groupByBucket(int[] values)
    {
        // Visits values from last to first and files each under a key from 0 to 12. LinkedHashMap
        // keeps keys in the order first seen. Each list holds v ^ b rather than the raw value, in
        // visiting order.
        int a = seed, b = Integer.reverse(a) ^ 0x28A08084;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++)
        {
            int v = values[count - 1 - i];
            int d = a + (a >>> (a & 0x1F));
            // k counts down 2, 1, 0, so b gets three updates, each weighted by the current k.
            for (int k = 2; k >= 0; k--)
            {
                int e = b ^ (Integer.bitCount(d) ^ d);
                b = e - ((e + k) * 145 - (e + d));
            }
            a = d - (b + v) * 521;
            // Masking off the sign bit before % 13 keeps the keys in 0 to 12.
            int bucket = (Integer.rotateLeft(681607300, 2) ^ a ^ b) & 0x7FFFFFFF;
            int mod = bucket % 13;
            List<Integer> list = map.get(mod);
            if (list == null)
            {
                list = new ArrayList<>();
                map.put(mod, list);
            }
            // b here is the state after this element's update, so recovering v needs that same b.
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Derives one int per input element, then insertion-sorts the derived values, not the inputs.
     * The order is ascending unless descending is true, and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07CB0, c = 681606320;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[count];
        for (int i = 0; i < count; i++)
        {
            int v = values[i];
            int d = a ^ Integer.rotateRight(a, v & 0x1F);
            int e = b - (d + v) * 779;
            int f = c ^ (c - v ^ d + d);
            for (int k = 0; k < 2; k++)
            {
                // (e ^ e) is zero, so this branch sets e to e - (d + e), which is -d.
                if (((e | d) ^ e & 0x39C) > d) e += (e ^ e) - (d + e);
                else d += seed + f + ((f | d) ^ f & 0x2E1);
            }
            c = Integer.bitCount(seed) ^ e;
            a = d - ((c + d) * 49 - ((e | c) ^ e & 0x1DC));
            b = e ^ Integer.rotateLeft(a, a & 0x1F);
            arr[i] = Integer.rotateLeft(c, 15) + b ^ a;
        }
        // insertion sort
        for (int i = 1; i < count; i++)
        {
            int key = arr[i], j = i - 1;
            // The strict comparisons stop at equal keys, so equal values keep their relative
            // order. For [5, 2, 9] sorted ascending, the passes give [2, 5, 9].
            while (j >= 0 && (descending ? (arr[j] < key) : (arr[j] > key)))
            {
                arr[j + 1] = arr[j];
                j--;
            }
            // Drops key into the gap left by the shifted elements; j is -1 when key belongs at the
            // front.
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Starts from MixHasher2.mixOne(value), using a new MixHasher2 on each call, then folds that
     * base with seed through a fixed number of rounds.
     */
    public int scrambleInt(int value)
    {
        int base = new MixHasher2().mixOne(value);
        int a = seed ^ base;
        Integer.reverseBytes(a);
        int b = a + base ^ (seed + a) * 537;
        int d = Integer.rotateRight(b, b & 0x1F) - (b + a);
        int c = 681606649;
        // k runs from 3 down to 0, so the shift a >> k uses each of those four distances once.
        for (int k = 3; k >= 0; k--)
        {
            a ^= a + d - a * base;
            c += ((seed | d) ^ d & 0xE8) - (a >> (k & 0x1F));
        }
        int e = a - Integer.rotateLeft(a, seed & 0x1F);
        int f = e + (d >>> (e & 0x1F) ^ e << (base & 0x1F));
        for (int i = 0; i < 3; i++)
        {
            int g = d - (d * base ^ f * base);
            d = g ^ f + g - (g + g);
        }
        // Because ^ binds looser than - and +, this is (rotateLeft(c, 5) - d) ^ f.
        return Integer.rotateLeft(c, 5) - d ^ f;
    }

    /**
     * Maps each of up to 32 ints to one output at the same position. a, b and c carry over between
     * elements, so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07CFA, c = 681606394;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++)
        {
            int v = values[i];
            int d = a - ((b >> (c & 0x1F)) - Integer.rotateRight(a, b & 0x1F));
            b ^= b - c - (d + c) * 691;
            for (int k = 0; k < 2; k++)
            {
                d -= d ^ v;
                c -= Integer.rotateLeft(d, this.seed & 0x1F);
            }
            c ^= d - b ^ b * c;
            a = d + (((seed | c) ^ c & 0x10F) - (c >>> (v & 0x1F)));
            for (int k = 0; k < 2; k++)
            {
                // c - c is zero, so the first branch runs when a is zero or negative.
                if (c - c >= a) c -= a - c;
                else b += c - a + (Integer.lowestOneBit(seed) ^ a);
            }
            // Parsed as (rotateLeft(c, 15) - b) ^ a, since - binds tighter than ^.
            out[i] = Integer.rotateLeft(c, 15) - b ^ a;
        }
        return out;
    }

    /**
     * Has the same shape as transformInts with a different update chain; output i depends on
     * inputs 0 through i.
     */
    public int[] transformIntsAlt(int[] values)
    {
        int a = seed, b = Integer.bitCount(a) ^ 0x28A07EA1, c = 681606817;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++)
        {
            int v = values[i];
            // & 3 keeps two bits of the wrapped product; values 2 and 3 share the default.
            switch ((a + b) * 525 & 3)
            {
                case 0:
                    a ^= (seed ^ a) + (a ^ b);
                    break;
                case 1:
                    b ^= (seed + c) * 903;
                    break;
                default:
                    a += (seed | c) ^ c & 0x1DE;
                    break;
            }
            int d = (c - (v + b) * 431 + b) * 463;
            a = a + (b + c) ^ (b ^ d);
            for (int k = 0; k < 2; k++)
            {
                // d and seed do not change inside this loop, so both passes take the same branch.
                // Unless (d + seed) * 173 wraps to exactly 17, a takes the first update twice.
                if ((d + seed) * 173 != 17) a -= ((b | a) ^ b & 0x3CE) - (d + d) * 935;
                else b -= d >>> (seed & 0x1F) ^ d * seed;
            }
            c = d - (a - d);
            out[i] = Integer.rotateLeft(c, 26) - b ^ a;
        }
        return out;
    }

    /**
     * Counts the first 32 keys under names built from the trimmed key plus one or two lowercase
     * hex digits derived from the state. A null key contributes the empty string as its prefix.
     * Counts start at 1, and LinkedHashMap keeps names in first-seen order.
     */
    public Map<String, Integer> countKeysHex(String[] keys)
    {
        int a = seed, b = Integer.bitCount(a) ^ 0x28A07F0C, c = 681606924;
        int count = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++)
        {
            String key = keys[i];
            // key.hashCode() brings the key's content into the state; null maps to 0.
            int h = key == null ? 0 : key.hashCode();
            c ^= (c ^ c) - (a << (h & 0x1F));
            int d = b + (c + h ^ b - b);
            for (int k = 0; k < 3; k++)
            {
                c += Integer.rotateRight(a, seed & 0x1F) ^ d + h;
                a -= d - a;
            }
            b = d * c;
            for (int k = 0; k < 3; k++)
            {
                c -= ((c | k) ^ c & 0x3BC) == b ? b ^ h : c * c;
            }
            // & 0x1F gives 0 to 31, so the suffix runs from "0" to "1f". For 26, the key " ab "
            // becomes "ab1a".
            String name = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(c, 2) - b ^ a) & 0x1F);
            Integer prev = map.get(name);
            // Increments an existing count or starts a new name at 1.
            map.put(name, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Builds names the same way as countKeysHex, but the suffix depends only on seed and the key's
     * position in the array. The same key at two positions can therefore get two names.
     */
    public Map<String, Integer> countKeysHexThird(String[] keys)
    {
        int a = seed, c = Integer.reverseBytes(a) ^ 0x28A07E87;
        int count = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++)
        {
            String key = keys[i];
            if (key != null) key.hashCode();
            int[] mix = new int[4];
            mix[0] = -1756812495;
            a = c * 681606791 + Integer.rotateLeft(681606791, a & 0x1F);
            mix[1] = Integer.reverse(681606791) ^ 0x28A07E87;
            mix[2] = (c + c) * 607;
            mix[3] = a ^ 0x28A07E87;
            for (int k = 0; k < 4; k++)
            {
                // Runs four passes, each rotating the constant by the low five bits of one mix
                // entry.
                a = Integer.rotateLeft(681606791, mix[k] & 0x1F) - (c - a);
            }
            c = (Integer.rotateRight(c, c & 0x1F) ^ c) - (a >> (a & 0x1F));
            String name = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(681606791, 30) + c ^ a) & 0x1F);
            Integer prev = map.get(name);
            map.put(name, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Scales each value by a factor from 1 to 128 over |b| + 1, as mixDoubles does. The state is
     * driven by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoubles(double[] values)
    {
        int b = Integer.reverseBytes(seed) ^ 0x28A07F59, c = 681607001;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++)
        {
            int u = (int) Double.doubleToLongBits(values[i]);
            int d = c - b;
            // k is 0 on the first pass, so the else branch adds nothing then; on later passes it
            // adds d or 2 * d.
            for (int k = 0; k < 3; k++)
            {
                if (((c | d) ^ c & 0x28E) < b) c = c + u ^ (b ^ d);
                else b += d * k;
            }
            int e = c + ((b + b) * 31 ^ (c ^ d));
            b -= Integer.bitCount(d) ^ d;
            c = e - (Integer.lowestOneBit(b) ^ e);
            double num = values[i] * (((Integer.rotateLeft(c, 15) + b ^ d) & 0x7F) + 1.0);
            double den = Math.abs((double) b) + 1.0;
            out[i] = num / den;
        }
        return out;
    }

    /**
     * Returns prefix sums: arr[i] is the wrapped sum of the packed longs for elements 0 through i,
     * so arr[0] is the first packed value alone.
     */
    public long[] accumulateLongs(int[] values)
    {
        int a = seed;
        Integer.reverse(a);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] arr = new long[count];
        int c = 681606328;
        long acc = 0L;
        for (int i = 0; i < count; i++)
        {
            // Shift binds tighter than ^, so this is rotateRight(a, v & 31) ^ (c >>> (seed & 31)).
            int d = Integer.rotateRight(a, values[i] & 0x1F) ^ c >>> (seed & 0x1F);
            if (Integer.rotateRight(a, seed & 0x1F) == c)
            {
                c = c ^ (Integer.highestOneBit(a) ^ a) ^ d - seed;
            }
            else
            {
                a -= d - c ^ ((a | d) ^ a & 0x1C4);
            }
            c = (c | d) ^ d & 0xEF ^ (seed + d) * 521;
            // k goes 2, 1, 0, and Integer.reverse(k) moves k's bits to the top end, so the
            // subtracted term differs on each pass.
            for (int k = 2; k >= 0; k--)
            {
                c = (Integer.lowestOneBit(a) ^ a) - Integer.rotateLeft(a, c & 0x1F);
                d += d + d - (Integer.reverse(k) ^ c);
            }
            a -= d + d ^ c >>> (c & 0x1F);
            // The high word is a ^ (rotateLeft(c, 11) - d), and the low word is c as unsigned. The
            // sum wraps on overflow.
            acc += (long) (a ^ Integer.rotateLeft(c, 11) - d) << 32 ^ c & 0xFFFFFFFFL;
            arr[i] = acc;
        }
        return arr;
    }

    /**
     * Names and counts keys the same way as countKeysHex. The suffix state advances per key from
     * seed and position alone.
     */
    public Map<String, Integer> countKeysHexFourth(String[] keys)
    {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28A07E90, c = 681606800;
        int count = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++)
        {
            String key = keys[i];
            if (key != null) key.hashCode();
            if ((Integer.reverse(c) ^ c) < a) c -= a * b;
            else b ^= Integer.rotateLeft(b, 0);
            // c - c is zero, so a restarts at zero for each key.
            a = c - c;
            int d = c + ((a + seed) * 987 + (b ^ seed));
            c = d - seed * d;
            String name = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(c, 9) + b ^ a) & 0x1F);
            Integer prev = map.get(name);
            map.put(name, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Returns running differences: acc starts at zero and each packed value is subtracted from it,
     * so arr[0] is the negated first packed value.
     */
    public long[] accumulateLongsAlt(int[] values)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07E1F, c = 681606687;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] arr = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++)
        {
            int v = values[i];
            for (int k = 3; k > 0; k--)
            {
                // k takes 3, 2, 1; the shift on b uses the low five bits of v.
                if (Integer.rotateRight(c, k & 0x1F) < 4) c ^= (b + c) * 363 + (b >> (v & 0x1F));
                else b ^= a * k ^ (Integer.reverseBytes(b) ^ c);
            }
            // Parsed as (c - b) & 3, giving 0 to 3. The chain below handles each value, and its
            // last else covers 3 by xoring b with a + b.
            int mode = c - b & 3;
            if (mode == 0) c -= (b + v) * 433 - (c >> (seed & 0x1F));
            else if (mode == 1) b += b + b - (Integer.highestOneBit(a) ^ c);
            else if (mode == 2) a ^= b ^ c;
            else b ^= mode != 3 ? (a + a) * 45 : a + b;
            int d = b + v * c;
            b = d + Integer.rotateRight(d, c & 0x1F);
            c ^= Integer.rotateLeft(c, seed & 0x1F);
            acc -= (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            arr[i] = acc;
        }
        return arr;
    }

    /**
     * Byte mixer under key combined with seed, as mixBytes is. The output length equals the capped
     * input length.
     */
    public byte[] mixBytesAlt(byte[] bytes, int key)
    {
        int a = key ^ seed, b = Integer.reverseBytes(a) ^ 0x28A07CCB, c = 681606347;
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++)
        {
            byte v = bytes[i];
            int mode = (a ^ b) & 3;
            // Runs for modes 2 and 3 only.
            if (mode != 0 && mode != 1) b += (c | c) ^ c & 0x23E;
            c = v + b;
            a = Integer.rotateLeft(b, seed & 0x1F);
            Integer.bitCount(b);
            // Each of the four rounds feeds the previous c back into the update.
            for (int k = 0; k < 4; k++) c -= (c + c) * 35 - (Integer.reverseBytes(a) ^ b);
            result[i] = (byte) (Integer.rotateLeft(c, 20) - b ^ a);
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one character from 32 to 95, so the output length is
     * min(length, 64). Null input gives an empty string.
     */
    public String mixText(String input)
    {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28A08057, c = 681607255;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char ch = input.charAt(i);
            int d = a - ((c | c) ^ c & 0x389);
            c -= (c | ch) ^ c & 0x31B;
            for (int k = 0; k < 3; k++)
            {
                // Of the three passes, each changes d in the first branch or b in the second, and
                // the test reads both d and b.
                if ((d + d) * 953 < b) d = d + seed ^ (c + ch) * 237;
                else b ^= c ^ b;
            }
            b -= c + b;
            Integer.rotateLeft(d, c & 0x1F);
            for (int k = 0; k < 4; k++) d = (d + b) * 523;
            a = d + (ch ^ b ^ (Integer.bitCount(ch) ^ c));
            // & 0x3F gives 0 to 63, and adding 32 moves that into 32 to 95; a masked value of 1
            // becomes '!'.
            out.append((char) (((Integer.rotateLeft(c, 9) + b ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Emits min(64, max(0, n)) packed longs: n = -3 gives an empty list and n = 100 gives 64. n
     * also enters the starting state through seed ^ n.
     */
    public List<Long> generateSequence(int n)
    {
        int a = seed ^ n, b = Integer.reverse(a) ^ 0x28A07DC4, c = 681606596;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++)
        {
            b += (a >> (b & 0x1F)) - c * c;
            int d = a ^ (a ^ a);
            int e = c + (seed * b - (c - d));
            c = (e + b) * 579;
            a = (Integer.reverseBytes(d + (b << (e & 0x1F))) ^ b) + (c + c) * 69;
            for (int k = 2; k >= 0; k--)
            {
                // k runs 2, 1, 0, and the product (c + k) * 69 may wrap, so the branch taken can
                // change from pass to pass.
                if ((c + k) * 69 > b) b += (Integer.highestOneBit(b) ^ a) - (seed ^ c);
                else a += (a | k) ^ a & 0x000000F7;
            }
            // Each entry packs (rotateLeft(c, 9) - b) ^ a in the high word and c in the low word.
            // Entries are independent values, not a running total.
            long pack = (long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out.add(pack);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long enters as its two halves xored, so 1L
     * and 1L << 32 contribute identically.
     */
    public long foldLongs(long[] values)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07D03, c = 681606403;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++)
        {
            long x = values[i];
            int u = (int) (x ^ (x >>> 32));
            // (c * b) & 3 selects among four updates, and 3 lands in default.
            switch (c * b & 3)
            {
                case 0:
                    c -= c - c + (this.seed + c) * 243;
                    break;
                case 1:
                    c -= u;
                    break;
                case 2:
                    c += Integer.rotateRight(b, this.seed & 0x1F) ^ (a ^ c);
                    break;
                default:
                    a += c ^ a;
                    break;
            }
            int[] mix = new int[4];
            int d = b + (a + b);
            a = this.seed + c;
            mix[0] = a + u;
            mix[1] = Integer.lowestOneBit(u) ^ d;
            mix[2] = (a + a) * 559;
            mix[3] = c - d;
            // Adds four shifts of c, with amounts taken from the low five bits of each mix entry.
            for (int k = 0; k < 4; k++) d += c >>> (mix[k] & 0x1F);
            int sh = a & 0x1F;
            b = d - (d >>> sh ^ Integer.rotateLeft(a, sh));
            int r = Integer.rotateLeft(b, b & 0x1F);
            c = r * r + (b >>> (r & 0x1F));
        }
        return (long) (Integer.rotateLeft(c, 13) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Scales each value by 1 to 128 over |b| + 1, as mixDoubles does. The low 32 bits of each bit
     * pattern drive a, b and c.
     */
    public double[] mixDoublesAlt(double[] values)
    {
        int a = seed, b = Integer.bitCount(a) ^ 0x28A07E12, c = 681606674;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++)
        {
            long bits = Double.doubleToLongBits(values[i]);
            int u = (int) bits;
            int d = (b + (Integer.highestOneBit(a) ^ c) + a) * 677 ^ ((a | c) ^ a & 0x47);
            // Parsed as (a >>> (c & 31)) & 3, which selects among the numbered cases.
            switch (a >>> (c & 0x1F) & 3)
            {
                case 0:
                    a ^= Integer.lowestOneBit(c);
                    break;
                case 1:
                    a += (Integer.reverse(seed) ^ d) + (d + c);
                    break;
                case 2:
                    a -= c * d - (seed ^ a);
                    break;
                case 3:
                    c -= Integer.reverseBytes(u) ^ c;
                    break;
                default:
                    a ^= c + c ^ a << (a & 0x1F);
                    break;
            }
            b = d - (a >>> (d & 0x1F));
            a += (b >>> (a & 0x1F)) + b * u;
            b ^= Integer.lowestOneBit(a) ^ c;
            double num = values[i] * (((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x7F) + 1.0);
            double den = Math.abs((double) b) + 1.0;
            result[i] = num / den;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into pieces in reading order. A piece closes when bits 1 and 2
     * of the mixed state are both clear.
     */
    public List<String> splitTokens(String s)
    {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28A07E8A, c = 681606794;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            int d = b - (Integer.lowestOneBit(c) ^ b);
            int e = d ^ a - d;
            a -= (a + e) * 735 + (Integer.reverseBytes(ch) ^ e);
            int f = e + (a + this.seed) * 873;
            // (f | f) is f, so the test compares f ^ (f & 0x11C) with the character code.
            if (((f | f) ^ f & 0x11C) == ch)
            {
                c ^= (c | ch) ^ c & 0x22;
                f += (f ^ a) - Integer.rotateRight(f, f & 0x1F);
            }
            else
            {
                c += this.seed + f;
            }
            b = f ^ f * ch;
            switch ((b ^ this.seed) & 3)
            {
                case 0:
                    // a - a is zero, so c becomes the negation of c << (seed & 31).
                    c = a - a - (c << (this.seed & 0x1F));
                    break;
                case 1:
                    b ^= ((b | b) ^ b & 0x308) + Integer.rotateLeft(a, c & 0x1F);
                    break;
                default:
                    // a ^= (b ^ a) sets a to b.
                    a ^= b ^ a;
                    break;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 14) + b ^ a) & 6) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last matching index among the first 32 values, or -1. The derived value at each
     * step depends on all earlier values.
     */
    public int findIndexAlt(int[] values, int target)
    {
        int a = seed ^ target, b = Integer.reverse(a) ^ 0x28A07DF7;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++)
        {
            int v = values[i];
            int c = a ^ (a * v ^ (b ^ seed));
            Integer.rotateLeft(681606647, seed & 0x1F);
            Integer.highestOneBit(c);
            for (int k = 0; k < 4; k++) b = (b ^ c) + (c ^ c);
            int d = b + (c - 681606647) + (681606647 + v) * 785;
            b = d + (Integer.reverseBytes(d) ^ d);
            a = (b ^ v) + (b - 681606647);
            // Compares (rotated constant + b) ^ a with target; a later match overwrites an earlier
            // one.
            if ((Integer.rotateLeft(681606647, 24) + b ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Counts trimmed keys with a hex suffix, as countKeysHex does. The key's hash reaches the
     * state only through the else branch below.
     */
    public Map<String, Integer> countKeysHexAlt(String[] keys)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07F14, c = 681606932;
        int count = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++)
        {
            String key = keys[i];
            int h = key == null ? 0 : key.hashCode();
            a ^= (Integer.highestOneBit(b) ^ b) + c * a;
            c += b << (b & 0x1F);
            int d = (c + c) * 209;
            // The else branch, the only place h is used, runs only when rotating a by d's low five
            // bits gives exactly d.
            if (Integer.rotateRight(a, d & 0x1F) != d)
            {
                b = d ^ d - c;
                c ^= c ^ c;
            }
            else
            {
                b = d - ((Integer.highestOneBit(a) ^ c) - (Integer.highestOneBit(h) ^ d));
            }
            String hex = (key == null ? "" : key.trim()) + Integer.toHexString(((Integer.rotateLeft(c, 27) + b ^ a) & 0x1F));
            Integer prev = map.get(hex);
            map.put(hex, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Works like bucketCounts but with ten buckets. Characters are read last to first and each
     * adds (mod & 3) + 1 to one bucket, so a five-character string adds 5 to 20 in total.
     */
    public int[] bucketCountsAlt(String s)
    {
        int a = seed;
        Integer.reverseBytes(a);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        int p = 681606563;
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(len - 1 - i);
            int d = Integer.lowestOneBit(p) ^ a;
            int e = a ^ d * ch - (this.seed + p) * 361;
            p = (p ^ d) - (p + e);
            a = e ^ ((d | p) ^ d & 0xAE) - (p + p);
            for (int k = 0; k < 4; k++)
            {
                // a + p <= a is evaluated with wraparound, so the outcome depends on p's sign and
                // on overflow, not on p <= 0 alone.
                if (a + p <= a) p ^= ((p | a) ^ p & 0xA3) - ((this.seed | d) ^ d & 0x109);
                else a ^= d << (this.seed & 0x1F);
            }
            int mod = d + ((d ^ p) - (ch + a) * 551);
            int bi = (Integer.rotateLeft(p, 27) + mod ^ a) & 0x7FFFFFFF;
            // Clearing the sign bit keeps % 10 within 0 to 9.
            buckets[bi % 10] += (mod & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the capped string starting from its end, as splitReversed does. A piece closes when
     * bits 0 and 2 of the mixed state are both clear.
     */
    public List<String> splitReversedAlt(String s)
    {
        int a = seed;
        Integer.reverseBytes(a);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int c = 681606714;
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(len - 1 - i);
            // c ^ c is zero, so d starts each step at zero and c becomes -(a ^ ch).
            int d = c ^ c;
            c = d - ((a ^ ch) - (d + d));
            // a - a is zero, so a is zero from the first character on and c then equals -ch. Only
            // the first cut test sees seed through c.
            a -= a;
            for (int k = 0; k < 3; k++)
            {
                Integer.rotateLeft(c, ch & 0x1F);
                Integer.rotateLeft(c, a & 0x1F);
            }
            buf.append(ch);
            if (((Integer.rotateLeft(c, 20) - (c + c) ^ a) & 5) == 0)
            {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) res.add(buf.toString());
        return res;
    }

    /**
     * Returns the last index whose derived value equals target, or -1. target enters through a =
     * seed ^ target and so through every later step.
     */
    public int findIndexOther(int[] values, int target)
    {
        int a = seed ^ target, b = Integer.reverse(a) ^ 0x28A07CB5, c = 681606325;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < count; i++)
        {
            int v = values[i];
            int sh = a & 0x1F;
            int d = c ^ (b >>> sh ^ (seed + a) * 359);
            int e = d - (b + b + Integer.rotateLeft(d, b & 0x1F));
            int f = a + v;
            int mode = f * 347 & 3;
            // Modes 2 and 3 leave e unchanged.
            if (mode == 0) e ^= (seed + a) * 393;
            else if (mode == 1) e ^= a << sh;
            b = ((e | a) ^ e & 0x100) + Integer.rotateLeft(e, seed & 0x1F);
            for (int k = 0; k < 3; k++)
            {
                b = b ^ ((e | b) ^ e & 0x8B ^ f) ^ (e + a) * 707;
            }
            c = e ^ b;
            a += a * a - (v + b);
            if ((Integer.rotateLeft(c, 27) ^ a ^ b) == target) index = i;
        }
        return index;
    }

    /**
     * Scales each value by 1 to 128 over |b| + 1, driven by the low 32 bits of each bit pattern.
     */
    public double[] scaleDoublesAlt(double[] values)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07E82, c = 681606786;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++)
        {
            long lb = Double.doubleToLongBits(values[i]);
            int u = (int) lb;
            int d = b + (((c | u) ^ c & 0x18D) + (b >> (u & 0x1F)));
            // k takes 2, then 1.
            for (int k = 2; k > 0; k--)
            {
                if (((a | k) ^ a & 0xB7) > a) a -= seed * a - d * a;
                else c += (c | k) ^ c & 0x1D ^ (seed ^ c);
            }
            int e = c - (c + u ^ ((a | c) ^ a & 0x9E));
            b = d ^ (a ^ e) - (a + d) * 23;
            c = e + ((Integer.reverse(u) ^ a) - (e - seed));
            double num = values[i] * (((Integer.rotateLeft(c, 7) + b ^ a) & 0x7F) + 1.0);
            double den = Math.abs((double) b) + 1.0;
            out[i] = num / den;
        }
        return out;
    }

    /**
     * Distributes the first 64 characters over three groups in reading order. b keeps its starting
     * value throughout, so every character adds the same weight (b & 3) + 1, and a ten-character
     * string adds ten times that weight in total.
     */
    public int[] splitByHash(String s)
    {
        int a = seed, b = Integer.bitCount(a) ^ 0x28A07D19, c = 681606425;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] groups = new int[3];
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            int d = c + b ^ ((a | c) ^ a & 0x181);
            int sh = ch & 0x1F;
            int e = a + (Integer.rotateRight(d, sh) - (Integer.reverse(a) ^ b));
            c = Integer.rotateRight(b, sh) + (d ^ Integer.bitCount(ch));
            // (e ^ b) != b holds exactly when e is nonzero.
            if ((e ^ b) != b) e += Integer.rotateLeft(e, this.seed & 0x1F) ^ c >>> (b & 0x1F);
            else c = e * c + (c + this.seed) * 161;
            int f = e - (e + c) * 35;
            a = f - b * f;
            groups[((Integer.rotateLeft(c, 8) ^ a ^ b) & 0x7FFFFFFF) % 3] += (b & 3) + 1;
        }
        return groups;
    }

    /**
     * Returns the last matching index over the first 32 values, or -1. The state carries across
     * elements.
     */
    public int findIndexThird(int[] values, int target)
    {
        int a = seed ^ target, b = Integer.reverse(a) ^ 0x28A07DC9, c = 681606601;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++)
        {
            int v = values[i];
            c -= a - b;
            int d = b - (c - b);
            // Both passes set a to the same value, reverse(seed) ^ c, and xor d with c * c.
            for (int k = 0; k < 2; k++)
            {
                a = Integer.reverse(seed) ^ c;
                d ^= c * c;
            }
            b = d - a * a;
            for (int t = 0; t < 3; t++)
            {
                a ^= ((a | v) ^ a & 0x378) - (c & 0x1F0 ^ (c | b));
                b ^= (b + a) * 31;
            }
            if ((Integer.rotateLeft(c, 2) - b ^ a) == target) out = i;
        }
        return out;
    }

    /**
     * Like mixPair, depends on x and y only through x ^ y, so swapping the arguments gives the
     * same result.
     */
    public int mixPairAlt(int x, int y)
    {
        int a = x ^ y ^ seed, b = Integer.reverse(a) ^ 0x28A07D52, c = 681606482;
        // Both passes subtract the same seed ^ a, so c drops by twice that value.
        for (int i = 0; i < 2; i++) c -= seed ^ a;
        int d = c - (a + c - ((seed | c) ^ c & 0x369));
        int e = a + (((d | b) ^ d & 0x3D7) + a * b);
        int f = e - ((e >>> (d & 0x1F)) + (d >> (b & 0x1F)));
        return f ^ Integer.rotateLeft(d, 31) + (b + (f + d) * 25);
    }

    /**
     * Returns the last matching index among the first 32 values, or -1; the state carries across
     * elements.
     */
    public int findIndexFourth(int[] values, int target)
    {
        int a = seed ^ target, b = Integer.reverseBytes(a) ^ 0x28A07FC4, c = 681607108;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < len; i++)
        {
            int x = values[i];
            if ((a ^ c) > a)
            {
                int d = a * c - c * x;
                c = (b >> (b & 0x1F)) - (Integer.highestOneBit(b) ^ d) + d;
            }
            else
            {
                b -= b - a - (c << (c & 0x1F));
            }
            int e = c + (c * a - Integer.rotateLeft(b, b & 0x1F));
            // e - e is zero, so b becomes 0 and the next line sets c to 2 * e.
            b = e - e;
            c = e + b - (b - e);
            for (int k = 0; k < 3; k++)
            {
                a ^= (c | c) ^ c & 0x389 ^ (Integer.lowestOneBit(b) ^ a);
                c += a >>> (k & 0x1F);
            }
            a = a + x - (c + b) * 749;
            if ((Integer.rotateLeft(c, 9) + b ^ a) == target) hit = i;
        }
        return hit;
    }

    /**
     * Mixes one int with seed through a single branch and no loops.
     */
    public int mixSingle(int v)
    {
        int a = seed ^ v, b = Integer.reverse(a) ^ 0x28A07F54;
        // + binds tighter than ^, so d is a ^ (constant + b).
        int d = a ^ 681606996 + b;
        int c = 681606996 - (681606996 * v + Integer.rotateLeft(b, 20));
        int e;
        int f;
        int g;
        // The test compares a wrapped product with b, so either branch can run for any sign of b.
        if ((b + this.seed) * 625 < b)
        {
            c -= Integer.highestOneBit(this.seed) ^ d;
            e = b - d;
            f = c | d;
            g = c & 0x2D8;
        }
        else
        {
            e = d >> (d & 0x1F);
            f = b | c;
            g = b & 0x152;
        }
        int h = d ^ e - (f ^ g);
        int k = h + (h - b);
        // Chooses between two expressions on a masked test of c and k, xors the choice with c,
        // rotates left by 25, subtracts b and finally xors k.
        return Integer.rotateLeft((((c | k) ^ c & 0x179) != 1 ? v ^ b ^ c + v : c + k - b) ^ c, 25) - b ^ k;
    }

    /**
     * Scales each value by 1 to 128 over |b| + 1. The low word of each value's bit pattern enters
     * only as the shift amount u & 31 for d.
     */
    public double[] scaleDoublesThird(double[] values)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07F37, c = 681606967;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] arr = new double[len];
        for (int i = 0; i < len; i++)
        {
            long db = Double.doubleToLongBits(values[i]);
            int u = (int) db;
            c = (c ^ a) + (b ^ a);
            b ^= (b >>> (seed & 0x1F)) + a * b;
            for (int t = 0; t < 4; t++)
            {
                // Each round sets c to 2c - b, and b does not change inside the loop.
                c -= b - c;
            }
            int d = b << (u & 0x1F);
            a = d - ((Integer.reverse(c) ^ b) - (d >> (c & 0x1F)));
            double scaled = values[i] * (((Integer.rotateLeft(c, 17) ^ a ^ b) & 0x7F) + 1.0);
            double den = Math.abs((double) b) + 1.0;
            arr[i] = scaled / den;
        }
        return arr;
    }

    /**
     * Visits values last to first and groups them under keys 0 to 14 in first-seen order. Each
     * list stores v ^ b, where b is a + v for that element.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] values)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07F38, c = 681606968;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++)
        {
            int v = values[len - 1 - i];
            int d = (c + b) * 659 ^ (Integer.reverse(this.seed) ^ c);
            if (a >> (a & 0x1F) < d) a = Integer.rotateLeft(b, d & 0x1F);
            else d ^= Integer.rotateRight(d, 1) - (a - d);
            int[] mix = new int[3];
            int sh = a & 0x1F;
            int e = b ^ (a ^ v ^ Integer.rotateLeft(a, sh));
            mix[0] = a >>> sh;
            mix[1] = d - e;
            mix[2] = (this.seed + e) * 159;
            for (int k = 0; k < 3; k++)
            {
                a += (Integer.reverseBytes(d) ^ d) - (mix[k] + d);
            }
            c = d ^ (e << (e & 0x1F)) - (e >>> (d & 0x1F));
            b = a + v;
            int bucket = (Integer.rotateLeft(c, 10) + b ^ a) & 0x7FFFFFFF;
            // % 15 on the non-negative bucket yields 0 to 14.
            int mod = bucket % 15;
            List<Integer> list = map.get(mod);
            if (list == null)
            {
                list = new ArrayList<>();
                map.put(mod, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Visits up to 16 rows and, within each row, up to 16 columns from right to left; null rows
     * are skipped.
     */
    public long mixMatrixAlt(int[][] matrix)
    {
        int a = seed, c = Integer.reverse(a) ^ 0x28A07DD8;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++)
        {
            int[] r = matrix[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++)
            {
                // cols - 1 - j reads the capped row backwards: for a row of 20, columns 15 down to
                // 0.
                int v = matrix[i][cols - 1 - j];
                if ((a + c) * 269 != a) c = a + v;
                int[] mix = new int[2];
                int sh = v & 0x1F;
                // >>> binds tighter than ^, so this is (c * seed) ^ (constant >>> sh).
                c = c * seed ^ 681606616 >>> sh;
                Integer.lowestOneBit(c);
                a = 681606616 - seed;
                mix[0] = v * c;
                mix[1] = c >>> sh;
                for (int k = 0; k < 2; k++)
                {
                    a = a & 0x24F ^ (mix[k] | a);
                }
            }
        }
        return (long) (Integer.rotateLeft(681606616, 12) - c ^ a) << 32 ^ 681606616 & 0xFFFFFFFFL;
    }

    /**
     * Groups values, visited last to first, under keys 0 to 6 in first-seen order, storing v ^ b
     * in each list.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values)
    {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28A07E17, c = 681606679;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++)
        {
            int v = values[len - 1 - i];
            int d = b + (a + c + (a >>> (a & 0x1F)));
            if (d - seed < c)
            {
                c -= seed + d;
                b = d - a - (Integer.bitCount(d) ^ a);
            }
            else
            {
                b = d - (Integer.lowestOneBit(seed) ^ d);
            }
            a -= c + b;
            c += (a + a) * 825;
            for (int k = 3; k >= 0; k--)
            {
                // c ^ c is zero, so each round subtracts (b ^ v) and (a + k) * 827, with k running
                // from 3 down to 0.
                c = c - (c ^ c ^ (b ^ v)) - (a + k) * 827;
            }
            int bucket = ((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x7FFFFFFF) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null)
            {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Folds up to 64 characters into one int, starting from seedHint ^ seed. Null or empty text
     * returns a value from that starting state alone.
     */
    public int mixStringSeed(String text, int seedHint)
    {
        int a = seedHint ^ seed, b = Integer.reverse(a) ^ 0x28A07D97;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt(i);
            b += (Integer.reverseBytes(seed) ^ b) + ((b | a) ^ b & 0x1A5);
            int sh = ch & 0x1F;
            int d = Integer.rotateRight(a, sh) - (a >>> (a & 0x1F));
            for (int k = 0; k < 3; k++)
            {
                b += seed * d;
                // d grows by the constant in each of the three rounds, so b gains seed * d for
                // three successive d values.
                d += 681606551;
            }
            a = d >> sh ^ d;
        }
        return Integer.rotateLeft(681606551, 29) - b ^ a;
    }

    /**
     * Splits the capped text into pieces, cutting when bit 2 of the mixed state is clear, and
     * returns them as an array. Null gives a zero-length array.
     */
    public String[] splitWordsArray(String text)
    {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28A08021, c = 681607201;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt(i);
            int d = c ^ ((this.seed | a) ^ a & 0x21);
            Integer.rotateRight(d, a & 0x1F);
            Integer.bitCount(this.seed);
            for (int k = 0; k < 4; k++)
            {
                b = (b >>> (b & 0x1F)) + (d + b);
            }
            a += d + a;
            c = d - (Integer.bitCount(a) ^ d);
            buf.append(ch);
            if (((Integer.rotateLeft(c, 16) - b ^ a) & 0x00000004) == 0)
            {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) list.add(buf.toString());
        // The array is sized exactly to the list, so toArray fills the given array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns running xors: arr[i] is the xor of the packed values for elements 0 through i, so
     * arr[i] ^ arr[i - 1] recovers element i's packed value.
     */
    public long[] accumulateLongsThird(int[] values)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07F28, c = 681606952;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] arr = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++)
        {
            int v = values[i];
            int d = a ^ Integer.rotateRight(c, b & 0x1F);
            int e = d ^ (d ^ c) + (Integer.reverseBytes(v) ^ d) ^ c * c;
            int f = c + (e * e - (e + this.seed) * 659);
            a = e - (b + f + ((f | v) ^ f & 0x137));
            switch (a * a & 3)
            {
                case 0:
                    c = f - (a * f + (f + a));
                    break;
                case 1:
                    c = f - ((v | a) ^ a & 0x111);
                    break;
                default:
                    c = f + (b >> (this.seed & 0x1F) ^ f - this.seed);
                    break;
            }
            acc ^= (long) (Integer.rotateLeft(c, 27) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            arr[i] = acc;
        }
        return arr;
    }

    /**
     * Returns prefix sums of packed values, as accumulateLongs does, with the update chosen from c
     * and seed.
     */
    public long[] accumulateLongsFourth(int[] values)
    {
        int a = seed, b = Integer.reverse(a) ^ 0x28A07E83, c = 681606787;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] arr = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++)
        {
            int v = values[i];
            // ((c + seed) * 137) & 3 gives 0 to 3, one numbered case each.
            switch ((c + seed) * 137 & 3)
            {
                case 0:
                    b += seed * a + (c + a) * 587;
                    break;
                case 1:
                    c += b + v;
                    break;
                case 2:
                    c -= (a + b) * 635 - (Integer.reverse(c) ^ c);
                    break;
                case 3:
                    a = (Integer.lowestOneBit(a) ^ b) + (b >> (v & 0x1F));
                    break;
                default:
                    c += c - a;
                    break;
            }
            b = (b + v) * 77 + (a >> (this.seed & 0x1F));
            c ^= b - b;
            acc += (long) (Integer.rotateLeft(c, 15) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            arr[i] = acc;
        }
        return arr;
    }

    /**
     * Mixes up to 32 bytes under hint combined with seed. a starts from hint ^ seed directly,
     * while b starts from its bit count.
     */
    public byte[] mixBytesThird(byte[] values, int hint)
    {
        int a = hint ^ seed, b = Integer.bitCount(a) ^ 0x28A07F5D, c = 681607005;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] arr = new byte[len];
        for (int i = 0; i < len; i++)
        {
            byte v = values[i];
            int d = b - b + (c + b) * 957;
            for (int k = 0; k < 2; k++)
            {
                // d >>> s > d holds only when d is negative and seed & 31 is nonzero.
                if (d >>> (seed & 0x1F) > d) a = Integer.bitCount(b) ^ b ^ Integer.rotateRight(b, this.seed & 0x1F);
                else b = ((d | seed) ^ d & 0x2DF) + (d - d);
            }
            c = (d + b) * 905;
            b = c >>> (this.seed & 0x1F);
            a += (a + c) * 703;
            arr[i] = (byte) (Integer.rotateLeft(c, 12) - b ^ a);
        }
        return arr;
    }

    /**
     * Produces one character from 32 to 95 per input position, up to 64, so the output length
     * matches the capped input.
     */
    public String renderText(String input)
    {
        int a = seed, c = Integer.bitCount(a) ^ 0x28A07D93;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            input.charAt(i);
            int d = c ^ (a ^ a) - (681606547 >>> (a & 0x1F));
            if (((0x28A07D93 | a) ^ 0x102) <= 24) a = d - this.seed;
            else a += this.seed * d - (d >>> (d & 0x1F));
            a ^= 0x28A07D93;
            c = d + ((this.seed + a) * 361 + a * 681606547);
            // Takes (rotated constant - c) ^ a, masks it to 0 to 63 and moves it into 32 to 95.
            sb.append((char) (((Integer.rotateLeft(681606547, 29) - c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts trimmed words with a hex suffix, as countKeysHex does. The word's hash enters the
     * state through mix[2] and e.
     */
    public Map<String, Integer> countKeysMixed(String[] words)
    {
        int a = seed, b = Integer.bitCount(a) ^ 0x28A08077, c = 681607287;
        int len = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> tab = new LinkedHashMap<>();
        for (int i = 0; i < len; i++)
        {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            int[] mix = new int[3];
            int d = b | c;
            mix[0] = b & 0x3B6 ^ d;
            mix[1] = d ^ c & 0x3C8;
            mix[2] = Integer.reverseBytes(h) ^ b;
            for (int k = 0; k < 3; k++)
            {
                c += c - a ^ (mix[k] ^ a);
            }
            int e = (Integer.reverseBytes(c) ^ b) + ((c | h) ^ c & 0x1EB);
            for (int k = 0; k < 3; k++)
            {
                // b ^ b is zero, so the first branch runs only when e is zero.
                if ((b ^ b) == e) b = b - this.seed - (Integer.lowestOneBit(h) ^ e);
                else c ^= (c << (this.seed & 0x1F)) + (c << (this.seed & 0x1F));
            }
            int f = e + (b + c + (e >>> (this.seed & 0x1F)));
            a = f + (f + b ^ f + this.seed);
            c *= this.seed;
            String key = w == null ? "" : w.trim();
            key += Integer.toHexString(((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x1F));
            Integer prev = tab.get(key);
            tab.put(key, (prev == null) ? 1 : prev + 1);
        }
        return tab;
    }

    /**
     * Walks up to 16 by 16 cells in row order, skipping null rows, and packs the final c, a and b
     * into one long.
     */
    public long mixMatrixThird(int[][] grid)
    {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x28A07D3E, c = 681606462;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++)
        {
            int[] r = grid[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++)
            {
                int v = grid[i][j];
                for (int k = 0; k < 3; k++)
                {
                    // c is rebuilt from b alone in each cell before v is folded in on the next
                    // line.
                    c = ((b | b) ^ b & 0x3A0) + (b + b) * 909;
                }
                c ^= c + v ^ c - c;
                if (Integer.rotateLeft(b, b & 0x1F) == c) a = Integer.rotateLeft(a, v & 0x1F);
                else b ^= this.seed + a - ((c | b) ^ c & 0xA6);
                b ^= c - b;
                // Precedence makes this (v | b) ^ (b & 7).
                a -= (v | b) ^ b & 7;
            }
        }
        return (long) (Integer.rotateLeft(c, 25) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Returns the last matching index among the first 32 values, or -1; the state carries across
     * elements.
     */
    public int findIndexFifth(int[] arr, int target)
    {
        int a = seed ^ target, b = Integer.reverseBytes(a) ^ 0x28A07FD8, c = 681607128;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int where = -1;
        for (int i = 0; i < n; i++)
        {
            int v = arr[i];
            int d;
            if ((b + c) * 577 >= a)
            {
                int e = a * c ^ b >>> (v & 0x1F);
                d = e + (c - this.seed + e * b);
            }
            else
            {
                d = a ^ a + b;
            }
            for (int t = 0; t < 2; t++)
            {
                // (d | d) is d, so both passes set c to d ^ (d & 0x20F).
                c = (d | d) ^ d & 0x20F;
            }
            b -= c * this.seed;
            c ^= (this.seed + c) * 191 ^ b * c;
            a = d ^ b + b;
            if ((Integer.rotateLeft(c, 17) - b ^ a) == target) where = i;
        }
        return where;
    }
}
